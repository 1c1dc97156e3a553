/*
 * Tests RemoteAssistanceUIActivity relaying frames between an MQTT technician client and a BLE
 * device. setUp starts VendorServer and a Broker, fixes ANDROID_ID and allows exact alarms. The
 * first test opens the screen with deviceType 2022 and waits for the device to notify. It reads
 * the six-character auth code from the dialog, connects a Paho client subscribed to
 * android_<code>, and confirms. Both sides exchange JSON PhoneRemoteAssistanceBean objects on that
 * topic; technician messages carry clientType technicist and the phone's carry customer. Only
 * customer messages are kept.
 */
package com.dornera.utils.activity;

import static com.dornera.testing.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dornera.testing.Support;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.Broker;
import com.dornera.host.VendorServer;
import com.dornera.utils.R;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceUIActivityTest {

    private VendorServer server;
    private Broker broker;
    private MqttClient technician;
    private ActivityController<RemoteAssistanceUIActivity> controller;
    private final Gson gson = new Gson();
    /**
     * Filled on the Paho callback thread and read by waitFor on the test thread, hence a
     * copy-on-write list.
     */
    private final List<PhoneRemoteAssistanceBean> received = new CopyOnWriteArrayList<>();
    /**
     * The auth code from the dialog; the topic android_<code> is built from it.
     */
    private String code;

    @Before
    public void setUp() {
        server = VendorServer.start();
        broker = Broker.start();
        // A fixed ANDROID_ID; the second test sets it to null to show that the auth code depends
        // on it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        if (technician != null && technician.isConnected()) {
            technician.disconnect();
        }
        broker.stop();
        server.stop();
    }

    /**
     * Publishes a technicist bean with the action and byte payload to the shared topic, at QoS 2
     * and not retained.
     */
    private void technicianSends(String action, byte[] data) throws Exception {
        PhoneRemoteAssistanceBean bean = new PhoneRemoteAssistanceBean();
        bean.setClientType("technicist");
        bean.setAction(action);
        bean.setDictValue(data);
        technician.publish("android_" + code, gson.toJson(bean).getBytes(), 2, false);
    }

    @Test
    public void relaysFramesBetweenTheTechnicianAndTheDevice() throws Exception {
        BleDeviceStandIn device = Support.device();
        controller = Robolectric.buildActivity(RemoteAssistanceUIActivity.class, new Intent().putExtra("deviceType", 2022)).setup();
        RemoteAssistanceUIActivity activity = controller.get();
        // Advances the paused main-looper clock by 600 ms, so work the activity delays at start
        // runs before the wait for notifications.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(device::isNotifying);

        activity.findViewById(R.id.tv_remote_assistance).performClick();
        // The code dialog is ready once its hint_text view exists; its title text is the code.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hint_text) != null);
        code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString();
        assertEquals(6, code.length());

        // The broker URI comes from the dornera.mqtt system property; the client ID joins
        // technicist_ and the code.
        technician = new MqttClient(System.getProperty("dornera.mqtt"), "technicist_" + code, new MemoryPersistence());
        technician.connect();
        // The subscription is made before the confirm click, so no customer message sent after the
        // channel opens is missed.
        technician.subscribe("android_" + code, 2, (topic, message) -> {
            PhoneRemoteAssistanceBean bean = gson.fromJson(new String(message.getPayload()), PhoneRemoteAssistanceBean.class);
            if ("customer".equals(bean.getClientType())) {
                received.add(bean);
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "通道连接成功".equals(ShadowToast.getTextOfLatestToast()));
        // The waiting dialog shown after the connection must display the same auth code.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(code, ((TextView) waiting.findViewById(R.id.tv_authcode)).getText().toString());

        // A request frame starting AA and an answer starting 55, both ending 16. The responder
        // returns answer for every write.
        byte[] readParams = {(byte) 0xAA, 0, 1, 0, 6, 0, 0, 0, 0, 0x30, 0x05, 0x12, 0x34, 0x56, 0x78, 0x16};
        byte[] answer = {0x55, 0, 1, 0, 9, 0, 0, 0, 0, 0, 0, 0x30, 0x05, 1, 2, 0x16};
        device.setResponder(frame -> answer);
        technicianSends("byteData", readParams);
        waitFor(() -> !received.isEmpty());
        // The technician's bytes reach the device unchanged, and the device's answer returns as a
        // customer byteData message stamped with the auth code.
        assertArrayEquals(readParams, device.lastWritten());
        assertEquals("byteData", received.get(0).getAction());
        assertArrayEquals(answer, received.get(0).getDictValue());
        assertEquals(code, received.get(0).getAuthCode());

        // callDeviceType, sent with an empty payload, is answered with the deviceType extra from
        // the launch intent, 2022.
        technicianSends("callDeviceType", new byte[0]);
        waitFor(() -> received.size() == 2);
        assertEquals("callDeviceType", received.get(1).getAction());
        assertEquals(2022, received.get(1).getDeviceType());

        // A finish action with a null payload closes the waiting dialog.
        technicianSends("finish", null);
        waitFor(() -> !waiting.isShowing());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void noAuthCodeWithoutTheDeviceId() throws Exception {
        Support.device();
        // With ANDROID_ID null, clicking remote assistance ends in a toast naming androidId
        // instead of a code dialog.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        controller = Robolectric.buildActivity(RemoteAssistanceUIActivity.class).setup();
        controller.get().findViewById(R.id.tv_remote_assistance).performClick();
        waitFor(() -> "缺少参数androidId".equals(ShadowToast.getTextOfLatestToast()));
    }
}
