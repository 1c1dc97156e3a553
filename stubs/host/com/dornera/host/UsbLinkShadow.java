/*
 * Robolectric shadow of android.hardware.usb.UsbDeviceConnection for the USB device stand-in (test
 * scope): Robolectric's own shadow sends every bulk transfer into one pipe and never fills a read
 * buffer, so transfers go to UsbDeviceStandIn instead: OUT endpoints hand it the data, IN
 * endpoints take its answers. Registered in src/test/resources/com/dornera/robolectric.properties
 * (shadows=com.dornera.host.UsbLinkShadow), or with @Config(shadows = UsbLinkShadow.class).
 */
package com.dornera.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class UsbLinkShadow extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new IllegalArgumentException("Buffer start or length out of bounds.");
        }
        UsbDeviceStandIn device = UsbDeviceStandIn.current();
        if (device == null || !device.isAttached()) {
            return -1;
        }
        return endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                ? device.received(buffer, offset, length)
                : device.send(buffer, offset, length, timeout);
    }
}
