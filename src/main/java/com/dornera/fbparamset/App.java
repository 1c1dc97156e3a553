/*
 * Starts LitePal and the BLE manager once per process and keeps the application context in a
 * static field for getmContext. The public static USB fields and blueToothStatus are shared state
 * that this class only declares.
 */
package com.dornera.fbparamset;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.clj.fastble.BleManager;

import org.litepal.LitePal;

public class App extends Application {

    public static UsbDevice device;
    public static UsbInterface myInterface;
    public static UsbEndpoint epOut;
    public static UsbEndpoint epIn;
    public static UsbManager mUsbManager;
    public static UsbDeviceConnection connection;

    public static boolean blueToothStatus = false;

    private static Context mContext;
    @Override
    public void onCreate() {
        super.onCreate();

        LitePal.initialize(this);

        mContext = getApplicationContext();

        BleManager.getInstance().init(this);
        // BLE writes are split into 240-byte packets, a failed connection is retried once after
        // 5000 ms, connecting times out after 40000 ms and other operations after 10000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setSplitWriteNum(240)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(40000)
                .setOperateTimeout(10000);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getmContext() {
        return mContext;
    }
}
