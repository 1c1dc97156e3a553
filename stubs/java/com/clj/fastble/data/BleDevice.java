/*
 * Stand-in for FastBle's com.clj.fastble.data.BleDevice (the library is not served): wraps the
 * Android BluetoothDevice the app hands to BleManager. Only what the callers and BleManager use.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The address that BleManager keeps connections under (null for no device). */
    public String getMac() {
        return device == null ? null : device.getAddress();
    }
}
