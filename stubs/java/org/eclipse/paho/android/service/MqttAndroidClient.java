// Stand-in for Paho's MqttAndroidClient (org.eclipse.paho.android.service; the served 1.1.1 lacks
// setForegroundService): the members com.dornera.utils.mqttutil.MqttClientManager calls, handed on
// to Paho's MqttAsyncClient (in-memory persistence) with the callbacks delivered on the main thread
// as the Android service does. The system property "dornera.mqtt" (e.g. tcp://127.0.0.1:1883), when
// set, replaces the server URI. The foreground-service notification is shown while connected.
package org.eclipse.paho.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Every Paho callback wrapped here is re-posted to the main looper, so listeners never run on
 * Paho's own threads. connect() shows the notification handed earlier to setForegroundService(),
 * and disconnect() or a lost connection cancels it under the same id. setForegroundService()
 * therefore has to be called before connect() to have any effect.
 */
public class MqttAndroidClient {
    private static final int NOTIFICATION_ID = 77;

    private final Context context;
    private final MqttAsyncClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Notification foregroundNotification;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.context = context.getApplicationContext();
        String override = System.getProperty("dornera.mqtt");
        try {
            client = new MqttAsyncClient(override != null && !override.isEmpty() ? override : serverURI,
                    clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                mainHandler.post(() -> {
                    hideNotification();
                    callback.connectionLost(cause);
                });
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                mainHandler.post(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                mainHandler.post(() -> callback.deliveryComplete(token));
            }
        });
    }

    public void setForegroundService(Notification notification) {
        this.foregroundNotification = notification;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                mainHandler.post(() -> {
                    if (foregroundNotification != null) {
                        notificationManager().notify(NOTIFICATION_ID, foregroundNotification);
                    }
                    if (callback != null) {
                        callback.onSuccess(asyncActionToken);
                    }
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(asyncActionToken, exception));
                }
            }
        });
    }

    public IMqttToken subscribe(String topic, int qos) throws MqttException {
        return client.subscribe(topic, qos);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.publish(topic, message, userContext, callback == null ? null : new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                mainHandler.post(() -> callback.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                mainHandler.post(() -> callback.onFailure(asyncActionToken, exception));
            }
        });
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken disconnect() throws MqttException {
        hideNotification();
        return client.disconnect();
    }

    // The Android service binding and receivers that this releases have no counterpart here.
    public void unregisterResources() {
    }

    private void hideNotification() {
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
