/*
 * Keeps one process-wide instance holding the Bluetooth adapter, the device and a connection flag
 * for other code to read. getInstance is synchronized, so concurrent first calls create only one
 * instance, but the getters and setters themselves are not synchronized.
 */
package com.dornera.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙连接成功后保存的基础数据
 */

public class BlueBoothInfo {
    private BluetoothAdapter mBluetoothAdapter;

    private static BlueBoothInfo blueBoothInfo;
    public static synchronized BlueBoothInfo getInstance() {
        if (blueBoothInfo == null) {
            blueBoothInfo = new BlueBoothInfo();
        }
        return blueBoothInfo;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setmBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    //蓝牙设备
    private BluetoothDevice device;

    //蓝牙是否连接成功
    private boolean BluetoothConnected;

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isBluetoothConnected() {
        return BluetoothConnected;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
