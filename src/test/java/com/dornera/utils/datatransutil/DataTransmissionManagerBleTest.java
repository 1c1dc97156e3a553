/*
 * Runs the BLE data channel against a scripted test device under Robolectric, with every callback
 * recorded as a string in `events`. Each test opens the link through `connect()` or its own setup
 * and drains the main looper so that queued callbacks run. It then checks the exact order of
 * events for connecting, writing, receiving, a dropped link and a connect timeout. The manager is
 * reached through `getInstance()`, so every test drives the same instance the app uses.
 */
package com.dornera.utils.datatransutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.testing.Support;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The BLE data channel: FastBle replacement against the BLE device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataTransmissionManagerBleTest {

    /**
     * Holds one string per callback in arrival order, so a single `assertEquals` on the list
     * checks both which callbacks fired and their sequence.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each channel callback into a short tagged string; the connect entry carries the first
     * GATT service UUID, so the test proves the services were discovered.
     */
    private final DataChannelActionCallBack channel = new DataChannelActionCallBack() {
        @Override
        public void onStartConnect(boolean isMqtt) {
            events.add("start");
        }

        @Override
        public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
            events.add("connected " + bluetoothGatt.getServices().get(0).getUuid());
        }

        @Override
        public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException e, IMqttToken mqttToken, Throwable throwable) {
            events.add("fail " + e.getDescription());
        }

        @Override
        public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
            events.add("disconnected active=" + isActiveDisConnected);
        }

        @Override
        public void onNotifySuccess(boolean isMqtt) {
            events.add("notify");
        }

        @Override
        public void onNotifyFailure(boolean isMqtt, BleException e) {
            events.add("notify fail " + e.getDescription());
        }

        @Override
        public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
            events.add("rx " + Arrays.toString(data));
        }
    };

    private final DataSendCallBack sent = new DataSendCallBack() {
        @Override
        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken token) {
            events.add("sent " + current + "/" + total + " " + justWrite.length);
        }

        @Override
        public void sendDataFailure(boolean isMqtt, BleException e, IMqttToken token, Throwable throwable) {
            events.add("send fail " + e.getDescription());
        }
    };

    /**
     * Installs the device, asks for a BLE (not MQTT) channel with an empty code, then idles the
     * main looper so connect, service discovery and notify setup have all reported before the test
     * continues.
     */
    private BleDeviceStandIn connect() {
        BleDeviceStandIn device = Support.device();
        DataTransmissionManager.getInstance().connectDataChannel(false, RuntimeEnvironment.getApplication(), "", false, channel);
        ShadowLooper.idleMainLooper();
        return device;
    }

    @Test
    public void connectsEnablesNotifyWritesAndReceivesFrames() {
        BleDeviceStandIn device = connect();
        // The order start, connected, notify shows that notifications are switched on only after
        // the connection succeeds.
        assertEquals(Arrays.asList("start", "connected " + BleDeviceStandIn.SERVICE, "notify"), events);

        events.clear();
        byte[] request = ConnectCodeUtil.callDevicePasswordAndType();
        DataTransmissionManager.getInstance().sendDataToChannel(false, false, request, sent);
        ShadowLooper.idleMainLooper();
        // The device records the bytes it received, so this proves the frame reached the
        // characteristic unchanged, and the single `1/1` callback shows a short frame goes out in
        // one packet.
        assertArrayEquals(request, device.lastWritten());
        assertEquals(Arrays.asList("sent 1/1 " + request.length), events);

        events.clear();
        byte[] reply = {(byte) 0xAA, 0x00, 0x30, 0x08, 0x01};
        device.reply(reply);
        ShadowLooper.idleMainLooper();
        // Bytes pushed by the device come back in `onCharacteristicChanged` exactly as sent.
        assertEquals(Arrays.asList("rx " + Arrays.toString(reply)), events);
    }

    @Test
    public void longFramesGoOutIn240BytePackets() {
        BleDeviceStandIn device = connect();
        events.clear();
        // A 300-byte frame with a marked last byte: 300 = 240 + 60, so it needs two packets, and
        // the marker makes a lost or trimmed tail fail the array compare.
        byte[] frame = new byte[300];
        frame[299] = 0x55;
        DataTransmissionManager.getInstance().sendDataToChannel(false, false, frame, sent);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("sent 1/2 240", "sent 2/2 60"), events);
        // Although two packets were sent, the device holds one written entry equal to the whole
        // frame.
        assertEquals(1, device.written().size());
        assertArrayEquals(frame, device.lastWritten());
    }

    @Test
    public void aDroppedLinkIsReportedAsNotActive() {
        BleDeviceStandIn device = connect();
        events.clear();
        device.drop();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("disconnected active=false"), events);

        DataTransmissionManager.getInstance().sendDataToChannel(false, false, new byte[]{1}, sent);
        ShadowLooper.idleMainLooper();
        // Index 1 because index 0 is the disconnect event; a send after the drop fails at once
        // with the not-connected description.
        assertEquals("send fail This device not connect!", events.get(1));
    }

    @Test
    public void aDeviceOutOfRangeFailsAfterTheTimeoutAndOneRetry() {
        // Points the shared Bluetooth info at an address and installs the device by name without
        // `Support.device()`, so the connection is never answered.
        BlueBoothInfo.getInstance().setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BleDeviceStandIn.install("DN-TEST");
        DataTransmissionManager.getInstance().connectDataChannel(false, RuntimeEnvironment.getApplication(), "", false, channel);
        // After 80 seconds of looper time only "start" is recorded; within 6 more seconds the
        // timeout failure arrives.
        ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start"), events);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start", "fail Timeout Exception Occurred!"), events);
    }
}
