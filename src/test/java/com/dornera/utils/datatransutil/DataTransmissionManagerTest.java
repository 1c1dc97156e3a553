/*
 * Tests the technician side of remote assistance, with the MQTT data channel running through a
 * real broker and the customer played by a plain Paho client. Frames the manager publishes arrive
 * at the customer as JSON `PhoneRemoteAssistanceBean`s on the topic built from the auth code.
 * Frames the customer publishes come back through `onCharacteristicChanged`. A logout published by
 * a server client makes the manager show an `ImgAlertDialog`, but only while the Activity it was
 * given is still alive. `waitFor` bridges the broker's threads and Robolectric's paused main
 * looper.
 */
package com.dornera.utils.datatransutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.host.Broker;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The technician side: the MQTT data channel through the real broker, the customer a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class DataTransmissionManagerTest {

    /**
     * JUnit builds a new test instance for each method, so each test starts its own broker, and
     * `tearDown` stops it.
     */
    private final Broker broker = Broker.start();
    private final Gson gson = new Gson();
    /**
     * Copy-on-write lists because MQTT callbacks add to them from client threads while `waitFor`
     * reads them from the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<PhoneRemoteAssistanceBean> atCustomer = new CopyOnWriteArrayList<>();
    private byte[] fromCustomer;

    @After
    public void tearDown() {
        // Releases the singleton MQTT client before the broker stops, so the next test's manager
        // does not reuse a client bound to a dead broker.
        MqttClientManager.getInstance(null).release();
        broker.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about 5 seconds
     * in all. Idling is needed because the manager's callbacks are posted to the main looper. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private final DataChannelActionCallBack channel = new DataChannelActionCallBack() {
        public void onStartConnect(boolean isMqtt) {
        }

        public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt gatt, int status, IMqttToken token) {
            events.add("connected " + isMqtt);
        }

        public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException e, IMqttToken token, Throwable t) {
            events.add("failed " + isMqtt);
        }

        public void onDisConnected(boolean isMqtt, boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status, Throwable t) {
        }

        public void onNotifySuccess(boolean isMqtt) {
        }

        public void onNotifyFailure(boolean isMqtt, BleException e) {
        }

        public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
            fromCustomer = data;
        }
    };

    private final DataSendCallBack sent = new DataSendCallBack() {
        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken token) {
            events.add("sent " + isMqtt);
        }

        public void sendDataFailure(boolean isMqtt, BleException e, IMqttToken token, Throwable t) {
            events.add("send failed " + isMqtt);
        }
    };

    @Test
    public void publishesToTheCustomerAndReceivesItsFrames() throws Exception {
        // The customer's client id and topic both end in the auth code 654321 that the manager is
        // later given, so both sides meet on `android_654321`.
        MqttClient customer = new MqttClient(System.getProperty("dornera.mqtt"), "customer_654321", new MemoryPersistence());
        customer.connect();
        customer.subscribe("android_654321", 2, (topic, message) ->
                atCustomer.add(gson.fromJson(new String(message.getPayload()), PhoneRemoteAssistanceBean.class)));

        DataTransmissionManager manager = DataTransmissionManager.getInstance();
        // `true` selects MQTT, and the auth code fixes the topic; the test waits for the connect
        // callback before sending.
        manager.connectDataChannel(true, RuntimeEnvironment.getApplication(), "654321", false, channel);
        waitFor(() -> events.contains("connected true"));
        assertTrue(manager.isMqttConnected());

        byte[] readParams = {(byte) 0xAA, 0, 1, 0, 6, 0, 0, 0, 0, 0x30, 0x05, 0x12, 0x34, 0x56, 0x78, 0x16};
        // The second flag picks the kind of message: `false` sends the bytes as a "byteData"
        // action carrying them in `dictValue`, and `true` sends a "callDeviceType" action.
        manager.sendDataToChannel(true, false, readParams, sent);
        manager.sendDataToChannel(true, true, new byte[]{0}, sent);
        // Both published frames must reach the customer and at least one send callback must report
        // success.
        waitFor(() -> atCustomer.size() == 2 && events.contains("sent true"));
        assertEquals("technicist", atCustomer.get(0).getClientType());
        assertEquals("654321", atCustomer.get(0).getAuthCode());
        assertEquals("byteData", atCustomer.get(0).getAction());
        assertArrayEquals(readParams, atCustomer.get(0).getDictValue());
        assertEquals("callDeviceType", atCustomer.get(1).getAction());

        PhoneRemoteAssistanceBean answer = new PhoneRemoteAssistanceBean();
        answer.setClientType("customer");
        answer.setAction("byteData");
        answer.setDictValue(new byte[]{0x55, 0, 1, 0x30, 0x05, 0x16});
        // The customer's answer goes out on the same topic; only its `dictValue` bytes are
        // expected back in `onCharacteristicChanged`.
        customer.publish("android_654321", gson.toJson(answer).getBytes(), 2, false);
        waitFor(() -> fromCustomer != null);
        assertArrayEquals(answer.getDictValue(), fromCustomer);
        customer.disconnect();
    }

    @Test
    public void asksToEndOnTheCustomersLogoutOnlyWhileTheScreenLives() throws Exception {
        MqttClient server = new MqttClient(System.getProperty("dornera.mqtt"), "server_654321", new MemoryPersistence());
        server.connect();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DataTransmissionManager manager = DataTransmissionManager.getInstance();
        // The Activity itself is passed as the context, so the logout prompt has a window to show
        // on.
        manager.connectDataChannel(true, screen.get(), "654321", false, channel);
        waitFor(() -> events.contains("connected true"));
        // A device-type call is sent and confirmed before the logout is published.
        manager.sendDataToChannel(true, true, new byte[]{0}, sent);
        waitFor(() -> events.contains("sent true"));

        PhoneRemoteAssistanceBean logout = new PhoneRemoteAssistanceBean();
        logout.setClientType("server");
        logout.setAuthCode("customer_654321");
        logout.setAction("logout");
        server.publish("android_654321", gson.toJson(logout).getBytes(), 2, false);
        // A logout from the server client, naming the customer, makes the manager show an
        // `ImgAlertDialog`, which must actually be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImgAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.dismiss();

        // the screen closes while the channel stays up; the next logout has no window to ask on
        screen.pause().stop().destroy();
        PhoneRemoteAssistanceBean frame = new PhoneRemoteAssistanceBean();
        frame.setClientType("customer");
        frame.setAction("byteData");
        frame.setDictValue(new byte[]{0x55, 0x16});
        // The second logout is followed by a byte frame from the same publisher on the same topic
        // at QoS 2, which MQTT delivers in order. So once the frame has arrived, the logout before
        // it has been handled too.
        server.publish("android_654321", gson.toJson(logout).getBytes(), 2, false);
        server.publish("android_654321", gson.toJson(frame).getBytes(), 2, false);
        waitFor(() -> fromCustomer != null);
        // The latest dialog is still the one already dismissed, so no new prompt was opened after
        // the screen was destroyed.
        assertSame(asked, ShadowDialog.getLatestDialog());
        server.disconnect();
    }
}
