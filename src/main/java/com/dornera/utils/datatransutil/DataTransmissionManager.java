/*
 * Sends connection and data requests to one of two transports, chosen on each call by isMqtt: an
 * MQTT client run by MqttClientManager, or a BLE link made through fastble to the device stored in
 * BlueBoothInfo. connectDataChannel must run first, because it stores the auth code, the UI
 * context and the listener that later sends and incoming events depend on. Each transport event
 * becomes a DataChannelActionCallBack call tagged with its transport, and every such call first
 * checks that the listener has not been removed. On BLE the steps run in a chain: connect, then
 * set the MTU, then enable notifications. sendDataToChannel wraps MQTT payloads in a JSON bean,
 * while BLE writes the raw bytes.
 */
package com.dornera.utils.datatransutil;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.R;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.ImgAlertDialog;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DataTransmissionManager {


    /**
     * The single instance is created lazily. getInstance is synchronized, so two threads calling
     * it for the first time still create only one manager.
     */
    private static DataTransmissionManager dataTransmissionManager = null;
    /**
     * Set by connectDataChannel and cleared by removeDataChannelActionCallBack. Every transport
     * callback checks it for null before using it.
     */
    private DataChannelActionCallBack channelActionCallBack;

    public static synchronized DataTransmissionManager getInstance() {
        if (dataTransmissionManager == null) {
            dataTransmissionManager = new DataTransmissionManager();
        }
        return dataTransmissionManager;
    }

    /**
     * Only detaches the listener and the UI context; the open MQTT or BLE connection stays up.
     * After this, incoming events are dropped by the null checks, and the MQTT logout dialog can
     * no longer show because UIContext is no longer an Activity.
     */
    public void removeDataChannelActionCallBack() {
        channelActionCallBack = null;
        UIContext = null;
    }

    /**
     * Kept exactly as the caller passed it, so the logout dialog can be shown over that Activity.
     * The context field below holds the application context for MqttClientManager instead.
     */
    private Context UIContext;
    private Context context;
    /**
     * Stored at connect time and written into every outgoing MQTT message by sendDataToChannel.
     */
    private String authCode;

    /**
     * 连接渠道通道
     *
     * @param context                requireContext
     * @param auth                   校验码
     * @param channelActionCallBack  通道回调
     */
    public void connectDataChannel(boolean isMqtt, Context context,String auth,boolean isSource, DataChannelActionCallBack channelActionCallBack) {
        // All fields are set before either transport starts, so callbacks that fire early already
        // find the listener and the contexts in place.
        this.authCode = auth;
        this.UIContext = context;
        this.context = context.getApplicationContext();
        this.channelActionCallBack = channelActionCallBack;
        if (isMqtt) {
            // MqttClientManager builds and connects a client only when none exists yet. If one is
            // already there, this call just replaces its listener and reuses the existing
            // connection, even when auth differs.
            MqttClientManager.getInstance(this.context).createMqttClient(authCode, isSource, new MqttClientManager.MqttMessageCallbackExtended() {
                @Override
                public void connectSuccess(IMqttToken asyncActionToken) {
                    // The method parameter channelActionCallBack hides the field with the same
                    // name. Reading the field through DataTransmissionManager.this means a later
                    // removeDataChannelActionCallBack also silences these callbacks.
                    if (DataTransmissionManager.this.channelActionCallBack != null){
                        // An MQTT success carries only the token: the BLE device and GATT are null
                        // and the status is 0.
                        DataTransmissionManager.this.channelActionCallBack.onConnectSuccess(true,null, null,0,asyncActionToken);
                    }
                }

                @Override
                public void connectFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (DataTransmissionManager.this.channelActionCallBack != null) {
                        DataTransmissionManager.this.channelActionCallBack.onConnectFail(true,null,null,asyncActionToken,exception);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (DataTransmissionManager.this.channelActionCallBack != null) {
                        // A lost MQTT connection is reported as not initiated by this side
                        // (isActiveDisConnected false), with the loss cause passed as the
                        // throwable.
                        DataTransmissionManager.this.channelActionCallBack.onDisConnected(true,false, null,null,0,cause);
                    }
                }

                @Override
                public void messageArrived(String topic, String message) {
                    // Each message is parsed from JSON into a new bean that replaces receiveBean.
                    // That bean goes to the listener and stays in the field until the next message
                    // arrives.
                    receiveBean = gson.fromJson(message, PhoneRemoteAssistanceBean.class);
                    // Messages are routed by clientType. "customer" messages carry payload bytes
                    // in dictValue for the listener, and "server" messages are control messages.
                    // Any other type, such as the "technicist" messages this class publishes,
                    // falls through and is ignored.
                    if ("customer".equals(receiveBean.getClientType())) { //客户发的
                        if (DataTransmissionManager.this.channelActionCallBack != null) {
                            DataTransmissionManager.this.channelActionCallBack.onCharacteristicChanged(true, receiveBean.getDictValue(), receiveBean);
                        }
                    } else if ("server".equals(receiveBean.getClientType())) { //服务端发的
                        // The dialog appears only when the server reports a logout whose authCode
                        // contains "customer" and the stored UIContext is an Activity that is
                        // neither finishing nor destroyed. A dialog needs a live Activity window
                        // to attach to.
                        if (receiveBean.getAuthCode().contains("customer") && "logout".equals(receiveBean.getAction())
                                && UIContext instanceof Activity && !((Activity) UIContext).isFinishing() && !((Activity) UIContext).isDestroyed()) { //用户端断开，且连接的页面还在
                            // Cancel only closes the dialog and keeps the MQTT session; confirm
                            // closes it and then disconnects MQTT.
                            new ImgAlertDialog(UIContext)
                                    .setImageViewMipmap(R.mipmap.icon_remote_assistance2)
                                    .setTitleText("用户端已断开连接，是否结束任务？")
                                    .setSureText("结束")
                                    .setCancelClickListener(new ImgAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(ImgAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new ImgAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(ImgAlertDialog dialog) {
                                            dialog.dismiss();
                                            // Passing false clears MqttClientManager's reconnect
                                            // flag, so a later failed connect does not grow the
                                            // retry interval.
                                            MqttClientManager.getInstance(DataTransmissionManager.this.context).disconnect(false);
                                        }
                                    })
                                    .show();
                        }
                    }
                }

                // Delivery confirmations are not forwarded; callers learn how a send went through
                // the DataSendCallBack given to sendDataToChannel.
                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
        } else {
            // BLE always targets whichever device BlueBoothInfo holds right now, wrapped in a new
            // BleDevice on each call.
            BluetoothDevice device = BlueBoothInfo.getInstance().getDevice();
            BleDevice bleDevice = new BleDevice(device);
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    if (DataTransmissionManager.this.channelActionCallBack != null){
                        DataTransmissionManager.this.channelActionCallBack.onStartConnect(false);
                    }
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    if (DataTransmissionManager.this.channelActionCallBack != null){
                        DataTransmissionManager.this.channelActionCallBack.onConnectFail(false,bleDevice,exception,null,null);
                    }
                }
                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                    if (DataTransmissionManager.this.channelActionCallBack != null){
                        // Success is reported before the MTU request, so the listener hears of the
                        // connection even if the MTU or notify step fails later.
                        DataTransmissionManager.this.channelActionCallBack.onConnectSuccess(false,bleDevice,bluetoothGatt,status,null);
                    }
                    //设置最大传输单元
                    BleManager.getInstance().setMtu(bleDevice, 240, new BleMtuChangedCallback() {
                        @Override
                        public void onSetMTUFailure(BleException exception) {
                            if (DataTransmissionManager.this.channelActionCallBack != null) {
                                // A failed MTU request is reported through onNotifyFailure,
                                // because on this path notifications never get enabled.
                                DataTransmissionManager.this.channelActionCallBack.onNotifyFailure(false, exception);
                            }
                        }

                        // The MTU value actually granted is not checked; notifications are opened
                        // whatever size was negotiated.
                        public void onMtuChanged(int mtu) {
                            //开启通知
                            BleManager.getInstance().notify(bleDevice, DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_NOTIFY_UUID, new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    if (DataTransmissionManager.this.channelActionCallBack != null) {
                                        DataTransmissionManager.this.channelActionCallBack.onNotifySuccess(false);
                                    }
                                    Log.i("sss","success");
                                }

                                @Override
                                public void onNotifyFailure(BleException exception) {
                                    if (DataTransmissionManager.this.channelActionCallBack != null) {
                                        DataTransmissionManager.this.channelActionCallBack.onNotifyFailure(false,exception);
                                    }
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    if (DataTransmissionManager.this.channelActionCallBack != null) {
                                        // BLE data comes as raw bytes with no JSON envelope, so
                                        // the bean argument is null.
                                        DataTransmissionManager.this.channelActionCallBack.onCharacteristicChanged(false, data,null);
                                    }
                                }
                            });
                        }
                    });

                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                    if (DataTransmissionManager.this.channelActionCallBack != null){
                        // Passes on fastble's active-disconnect flag and GATT status; the
                        // throwable is null on this path.
                        DataTransmissionManager.this.channelActionCallBack.onDisConnected(false, isActiveDisConnected, bleDevice, bluetoothGatt,status,null);
                    }
                }
            });
        }
    }

    /**
     * Shared state for parsing incoming MQTT messages. The Gson instance is reused, and
     * receiveBean holds the message parsed last.
     */
    PhoneRemoteAssistanceBean receiveBean = new PhoneRemoteAssistanceBean();
    Gson gson = new Gson();
    /**
     * Reused for every outgoing MQTT message. The four fields set in sendDataToChannel are
     * overwritten on each call before the bean is serialized.
     */
    private PhoneRemoteAssistanceBean pushBean = new PhoneRemoteAssistanceBean();

    /**
     * isCmd matters only for MQTT. On the MQTT path, callBack still hears of a failure even when
     * no client is connected, because MqttClientManager reports it as not connected. On BLE, the
     * write result from fastble goes straight to callBack.
     */
    public void sendDataToChannel(boolean isMqtt,boolean isCmd,byte[] data,DataSendCallBack callBack) {
        if (isMqtt) {
            pushBean.setAuthCode(authCode);
            pushBean.setClientType("technicist");
            // The action tells the receiver how to read dictValue: "callDeviceType" when isCmd is
            // set, "byteData" for a plain payload.
            pushBean.setAction(isCmd
                    ? "callDeviceType" : "byteData");
            pushBean.setDictValue(data);
            // Passes a null context, so the manager must already exist, as created by an earlier
            // MQTT connectDataChannel; its constructor calls getApplicationContext on the context
            // it is given.
            MqttClientManager.getInstance(null).mqttPublish(new Gson().toJson(pushBean), callBack);
        } else {
            BluetoothDevice device =
                    BlueBoothInfo.getInstance().getDevice();
            BleDevice bleDevice = new BleDevice(device);
            // Writes to the write characteristic under the same service UUID. current, total and
            // justWrite from fastble are passed through unchanged, with isMqtt false.
            BleManager.getInstance().write(bleDevice, DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    if (callBack != null) {
                        callBack.sendDataSuccess(isMqtt, current, total, justWrite, null);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    if (callBack != null) {
                        callBack.sendDataFailure(isMqtt, exception,null,null);
                    }
                }
            });
        }
    }

    /**
     * context is set only by connectDataChannel, so before any connect attempt this returns false
     * without touching MqttClientManager. After that it reports the MQTT client's own connected
     * state.
     */
    public boolean isMqttConnected() {
        if (context == null) {
            return false;
        }
        return MqttClientManager.getInstance(null).isConnected();
    }

}
