/*
 * Keeps one MQTT client for the whole process on the Paho Android service, tied to an auth code.
 * createMqttClient builds the client, sets its options and a foreground notification, then
 * connects. On success it subscribes to "android_" plus the auth code, which is also the topic
 * every publish uses. Connect results and broker events go to a single MqttMessageCallbackExtended
 * listener, and each forwarding call first checks that the listener is set. release clears the
 * listener, disconnects and unregisters the client, so the next guarded createMqttClient builds a
 * fresh one.
 */
package com.dornera.utils.mqttutil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dornera.utils.R;
import com.dornera.utils.datatransutil.DataSendCallBack;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClientManager {
    private final String serviceUrl = "tcp://mqtt.broker.example:1883";
    /**
     * The role prefix plus the auth code, built in createMqttClient.
     */
    private String clientId;
    private MqttConnectOptions mqttConnectOptions;
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Replaced by createMqttClient or the setter, and cleared by release.
     */
    private MqttMessageCallbackExtended mqttMessageCallbackExtended;
    private String authCode;
    /**
     * Written only by disconnect(). Read when a connect attempt fails, to decide whether to grow
     * reconnectInterval.
     */
    private boolean reconnect;

    public void setMqttMessageCallbackExtended(MqttMessageCallbackExtended mqttMessageCallbackExtended) {
        this.mqttMessageCallbackExtended = mqttMessageCallbackExtended;
    }

    // 连接失败后的重连间隔
    private int reconnectInterval = 1;
    /**
     * The application context taken from the first getInstance call. The client and the
     * notification are built from it.
     */
    private Context cxt;
    private static MqttClientManager mqttClientManager = null;

    /**
     * Not synchronized. The first call must pass a non-null context because the constructor
     * dereferences it. Later calls ignore the argument, which is why callers can pass null once
     * the manager exists.
     */
    public static MqttClientManager getInstance(Context context) {
        if (mqttClientManager == null) {
            mqttClientManager = new MqttClientManager(context);
        }
        return mqttClientManager;
    }

    private MqttClientManager(Context context) {
        this.cxt = context.getApplicationContext();
    }

    /**
     * Always replaces the listener, but builds a client only when none exists. A second call with
     * a different auth therefore keeps the old client id and topic until release clears the
     * client.
     */
    public void createMqttClient(String auth, boolean isCustomer, MqttMessageCallbackExtended mqttMessageCallbackExtended) {
        this.mqttMessageCallbackExtended = mqttMessageCallbackExtended;
        if (mqttAndroidClient == null) {
            createMqttClient(auth, isCustomer);
        }
    }

    /**
     * Creates and connects a new client on every call; the overload above is the one that skips
     * creation when a client already exists.
     */
    public void createMqttClient(String auth, boolean isCustomer) {
        this.authCode = auth;
        // For example, auth "A1" with isCustomer false gives the id "technicist_A1".
        clientId = (isCustomer ? "customer" : "technicist") + "_" + auth;
        mqttAndroidClient = new MqttAndroidClient(cxt, serviceUrl, clientId);
        // The callback is set before connect, so events from the moment the connection opens reach
        // mqttCallback.
        mqttAndroidClient.setCallback(mqttCallback);
        mqttConnectOptions = new MqttConnectOptions();
        // Runs the Paho service in the foreground with this ongoing notification.
        mqttAndroidClient.setForegroundService(getNotification(cxt, "正在运行", R.mipmap.icon_remote_assistance2));
        // No automatic reconnect and a clean session. Connect timeout is 20 seconds, keepalive 10
        // seconds, and at most 3 messages may be in flight at once, using MQTT 3.1.1.
        mqttConnectOptions.setAutomaticReconnect(false);
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setConnectionTimeout(20);
        mqttConnectOptions.setKeepAliveInterval(10);
        mqttConnectOptions.setMaxInflight(3);
        mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        this.connectMqtt();
    }

    /**
     * The connect is asynchronous. On success the listener is told and then the topic is
     * subscribed; on failure the interval may grow and then the listener is told. An MqttException
     * thrown directly by connect is rethrown unchecked.
     */
    private void connectMqtt() {
        try {
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i("mqttAndroidClient", "onSuccess:连接成功,clientID: " + asyncActionToken.getClient().getClientId());
                    if (mqttMessageCallbackExtended != null) {
                        mqttMessageCallbackExtended.connectSuccess(asyncActionToken);
                    }
                    mqttSubscribe();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i("mqttAndroidClient", "onFailure: " + exception.getMessage());
                    // The flag only doubles the interval here; this path starts no new connect
                    // attempt.
                    if (reconnect) {
                        mqttReConnectOperation();
                    }
                    if (mqttMessageCallbackExtended != null) {
                        mqttMessageCallbackExtended.connectFailure(asyncActionToken, exception);
                    }
                }
            });
        } catch (MqttException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Subscribes with QoS 2 to the same topic that mqttPublish sends to.
     */
    public void mqttSubscribe() {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.subscribe("android_" + authCode, 2);
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Publishes without reporting back: when no client exists or it is not connected, nothing is
     * sent and the caller is not told, and the publish result is ignored.
     */
    public void mqttPublish(String msg) {
        if (mqttAndroidClient != null && isConnected()) {
            // getBytes uses the platform default charset, and messageArrived decodes with the same
            // default, so text survives the round trip.
            MqttMessage mqttMessage = new MqttMessage(msg.getBytes());
            mqttMessage.setQos(2);
            try {
                mqttAndroidClient.publish("android_" + authCode, mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                    }
                });
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * When no client exists or it is not connected, failure is reported at once with
     * REASON_CODE_CLIENT_NOT_CONNECTED and nothing is sent. On success, current and total are 0
     * and the bytes are null, because MQTT gives no per-packet progress.
     */
    public void mqttPublish(String msg, DataSendCallBack dataSendCallBack) {
        if (mqttAndroidClient != null && isConnected()) {
            MqttMessage mqttMessage = new MqttMessage(msg.getBytes());
            mqttMessage.setQos(2);
            try {
                mqttAndroidClient.publish("android_" + authCode, mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        if (dataSendCallBack != null) {
                            dataSendCallBack.sendDataSuccess(true, 0, 0, null, asyncActionToken);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        if (dataSendCallBack != null) {
                            dataSendCallBack.sendDataFailure(true, null, asyncActionToken, exception);
                        }
                    }
                });
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        } else if (dataSendCallBack != null) {
            dataSendCallBack.sendDataFailure(true, null, null, new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
        }
    }

    /**
     * Receives broker events from the client and passes them to the listener, turning each payload
     * into a String first.
     */
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            Log.i("MqttCallbackExtended", "connectionLost: 断开连接");
            if (mqttMessageCallbackExtended != null) {
                mqttMessageCallbackExtended.connectionLost(cause);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            String reviceMsg = new String(message.getPayload());
            Log.i("MqttCallbackExtended", "messageArrived:" + reviceMsg);
            if (mqttMessageCallbackExtended != null) {
                mqttMessageCallbackExtended.messageArrived(topic, reviceMsg);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i("MqttCallbackExtended", "deliveryComplete: 发送成功;token:" + token.getTopics());
            if (mqttMessageCallbackExtended != null) {
                mqttMessageCallbackExtended.deliveryComplete(token);
            }
        }
    };

    /**
     * False before the first client is created and after release.
     */
    public boolean isConnected() {
        if (mqttAndroidClient != null) {
            return mqttAndroidClient.isConnected();
        } else {
            return false;
        }
    }

    /**
     * The flag is stored first. Disconnect is attempted only while connected, so calling this when
     * already disconnected just updates reconnect.
     */
    public void disconnect(boolean reconnect) {
        this.reconnect = reconnect;
        if (mqttAndroidClient != null) {
            try {
                if (mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.disconnect();
                }
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The listener is cleared first and the disconnect runs with reconnect false. The service
     * resources are then unregistered and the client set to null, so isConnected returns false and
     * the next guarded createMqttClient builds a new client.
     */
    public void release() {
        this.mqttMessageCallbackExtended = null;
        this.disconnect(false);
        if (this.mqttAndroidClient != null) {
            this.mqttAndroidClient.unregisterResources();
        }
        this.mqttAndroidClient = null;
    }

    /**
     * 连接失败
     */
    private void mqttReConnectOperation() {
        // Doubles the interval and caps it at 60: 1, 2, 4, 8, 16, 32, then 64 is capped to 60, and
        // it stays there.
        reconnectInterval *= 2;
        if (reconnectInterval >= 1 * 60) {
            reconnectInterval = 1 * 60;
        }
    }

    /**
     * Listener for connect results and broker events; at most one is held at a time.
     */
    public interface MqttMessageCallbackExtended {
        void connectSuccess(IMqttToken asyncActionToken);

        void connectFailure(IMqttToken asyncActionToken, Throwable exception);

        void connectionLost(Throwable cause);

        void messageArrived(String topic, String message);

        void deliveryComplete(IMqttDeliveryToken token);
    }

    /**
     * The channel id is the app's package name and the importance is NONE. This is called only on
     * API 26 and later, where notification channels exist.
     */
    private String createNotificationChannel(Context context, String channelName) {
        String channelId = context.getPackageName();
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    private Notification getNotification(Context context, String content, int resId) {
        Notification notification;
        String notificationChannelId = "";
        // Below API 26 no channel is created; the builder still gets an id, but channels only take
        // effect from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel(context, content);
        }

        // The notification is ongoing, has minimum priority and the service category, matching its
        // use as the foreground-service notice.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId) // 构建的通知所在的渠道id
                .setOngoing(true)
                .setContentText(content)
                .setSmallIcon(resId)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE);
        notification = builder.build(); // 获取构建好的通知
        //没有设置PendingIntent，点击通知无反应
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }
}
