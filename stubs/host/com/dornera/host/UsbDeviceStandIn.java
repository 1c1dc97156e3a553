/*
 * Stand-in for the USB device the app talks to (test scope), over Robolectric's ShadowUsbManager
 * and UsbLinkShadow: a device with interface 0 holding an interrupt OUT endpoint (0x01) and an
 * interrupt IN endpoint (0x81) of 64 bytes, as UsbLoginActivity looks for. No protocol logic of
 * its own: it records every OUT transfer and answers IN transfers with the frames handed to it,
 * in order (a read with nothing queued times out: -1, at once on the main thread, after the
 * transfer's timeout on a worker thread).
 *
 * Usage:
 *   UsbDeviceStandIn usb = UsbDeviceStandIn.attach("USB-DEVICE");   // plugged in, permission granted
 *   usb.setResponder(out -> answer);                                // answer per OUT transfer, or
 *   usb.reply(frame);                                               // queue a frame for the next IN read
 *   ... start UsbLoginActivity, idle the looper (its device check runs 500 ms after onStart) ...
 *   usb.written(); usb.lastWritten();                               // what the app sent
 *   usb.detach();                                                   // unplugged
 */
package com.dornera.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

public final class UsbDeviceStandIn {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5750;
    private static final int PACKET = 64;

    private static UsbDeviceStandIn current;

    private final UsbDevice device;
    private final List<byte[]> written = new ArrayList<>();
    private final LinkedList<byte[]> toSend = new LinkedList<>();
    private Function<byte[], byte[]> responder;
    private volatile boolean attached = true;

    /** Plugs the device in with the app's permission and makes it the current one. */
    public static UsbDeviceStandIn attach(String productName) {
        current = new UsbDeviceStandIn(productName);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(current.device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, current.device));
        return current;
    }

    public static UsbDeviceStandIn current() {
        return current;
    }

    private UsbDeviceStandIn(String productName) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_HID, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, PACKET, 1),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, PACKET, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0,
                "Dornera", productName, "1.0", new UsbConfiguration[]{configuration}, "0001",
                false, false, false, false, false).build((IUsbSerialReader) Proxy.newProxyInstance(
                IUsbSerialReader.class.getClassLoader(), new Class<?>[]{IUsbSerialReader.class},
                (proxy, method, args) -> "getSerial".equals(method.getName()) ? "0001" : null));
    }

    public UsbDevice getDevice() {
        return device;
    }

    public boolean isAttached() {
        return attached;
    }

    /** Unplugs the device: transfers fail and the app gets ACTION_USB_DEVICE_DETACHED. */
    public void detach() {
        attached = false;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Every OUT transfer the app made, oldest first. */
    public synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    public synchronized byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    public synchronized void clearWritten() {
        written.clear();
    }

    /** Queues a frame for the app's next IN transfer. */
    public synchronized void reply(byte[] frame) {
        toSend.add(frame.clone());
        notifyAll();
    }

    /** Answers each OUT transfer with f(data), when that is not null. */
    public synchronized void setResponder(Function<byte[], byte[]> f) {
        responder = f;
    }

    synchronized int received(byte[] buffer, int offset, int length) {
        byte[] data = Arrays.copyOfRange(buffer, offset, offset + length);
        written.add(data);
        if (responder != null) {
            byte[] answer = responder.apply(data);
            if (answer != null) {
                reply(answer);
            }
        }
        return length;
    }

    synchronized int send(byte[] buffer, int offset, int length, int timeout) {
        long end = System.currentTimeMillis() + Math.max(timeout, 0);
        boolean worker = Looper.myLooper() != Looper.getMainLooper();
        while (toSend.isEmpty() && attached && worker && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        if (toSend.isEmpty() || !attached) {
            return -1;
        }
        byte[] frame = toSend.poll();
        int n = Math.min(frame.length, length);
        System.arraycopy(frame, 0, buffer, offset, n);
        return n;
    }
}
