/*
 * Connects BleManager to the test device and sends its notifications to EventBus, giving utils
 * screens the link they expect on opening. Each step starts in the previous step's success
 * callback: connect, then an MTU request of 240, then notify on DeviceConfig's service and notify
 * UUIDs. connect blocks until the device reports notifications on. The failure callbacks are
 * empty, so a failed step only leaves the device not notifying.
 */
package com.dornera.utils.activity;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.testing.Support;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.content.DeviceConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Test helper: the BLE link a device module sets up before it opens a utils screen
 * (ConnectDeviceActivity picks the device and its UUIDs; the module's main screen connects, enables
 * notifications and posts firmware replies 0x55 0xAA as VersionInfoEvent).
 */
final class ModuleLink {

    private ModuleLink() {
    }

    /** Connects as a module main screen does, relaying firmware replies as VersionInfoEvent. */
    static BleDeviceStandIn connect() throws InterruptedException {
        BleDeviceStandIn device = Support.device();
        BleManager.getInstance().connect(new BleDevice(device.getDevice()), new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Asked only after the connection succeeds; notifications are enabled only once
                // the MTU change is reported.
                BleManager.getInstance().setMtu(bleDevice, 240, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        BleManager.getInstance().notify(bleDevice, DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_NOTIFY_UUID, new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                // Only frames starting 55 AA are posted; any other notification is
                                // dropped here.
                                if (data[0] == (byte) 0x55 && data[1] == (byte) 0xaa) {
                                    // The event carries byte 4, the command byte the firmware
                                    // tests key on, together with the whole frame.
                                    EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        // Returning only once notifications are on means replies to the caller's first write
        // already reach EventBus.
        Support.waitFor(device::isNotifying);
        return device;
    }
}
