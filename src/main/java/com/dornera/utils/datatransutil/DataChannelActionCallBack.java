package com.dornera.utils.datatransutil;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public abstract class DataChannelActionCallBack {

    public abstract void onStartConnect(boolean isMqtt);

    /**
     * 连接成功
     *
     * @param isMqtt     是否是Mqtt
     * @param bleDevice  蓝牙
     * @param bluetoothGatt
     * @param status
     * @param mqttToken
     */
    public abstract void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken);

    /**
     * 连接失败
     * @param isMqtt is Mqtt
     * @param bleDevice ble BleDevice
     * @param exception BleException for ble
     * @param mqttToken token for mqtt
     */
    public abstract void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception,IMqttToken mqttToken,Throwable throwable);

    public abstract void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status,Throwable throwable);

    public abstract void onNotifySuccess(boolean isMqtt);

    public abstract void onNotifyFailure(boolean isMqtt, BleException exception);

    public abstract void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean);
}
