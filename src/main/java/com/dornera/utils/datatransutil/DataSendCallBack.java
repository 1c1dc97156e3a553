/*
 * Abstract callback that reports how one send turned out. isMqtt names the transport, and the
 * arguments that belong only to the other transport arrive as null or zero.
 */
package com.dornera.utils.datatransutil;

import com.clj.fastble.exception.BleException;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public abstract class DataSendCallBack<T> {

    public abstract void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken);

    public abstract void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken,Throwable throwable);
}
