/*
 * Ends the current BLE session and returns the user to the connect-device screen. It disconnects
 * the device from BlueBoothInfo if it is connected, removes its GATT callback and stops
 * notifications on the DeviceConfig service and notify UUIDs. Then it starts ConnectDeviceActivity
 * and finishes the calling activity.
 */
package com.dornera.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dornera.utils.content.DeviceConfig;

public class DisconnectManager {
    public static void disconnectAction(Activity activity) {
        if (BleManager.getInstance().isConnected(new BleDevice(BlueBoothInfo.getInstance().getDevice()))) {
            BleManager.getInstance().disconnect(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
        }
        BleManager.getInstance().removeConnectGattCallback(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
        BleManager.getInstance().stopNotify(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,DeviceConfig.MY_BLE_NOTIFY_UUID);

        // The target is named by class-name string, so it is resolved only when startActivity
        // runs.
        ComponentName componentName = new ComponentName(activity, "com.dornera.fbparamset.bluebooth.activity.ConnectDeviceActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        activity.startActivity(intent);
        activity.finish();
    }
}
