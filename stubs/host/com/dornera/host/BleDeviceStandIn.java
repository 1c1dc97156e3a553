/*
 * Stand-in for the BLE device the app talks to (test scope), over Robolectric's Bluetooth shadows.
 * It has no protocol logic: it is found by a search (LE scan result, legacy LE scan callback,
 * ACTION_FOUND while discovering), accepts a GATT connection offering service
 * 0000fff0-0000-1000-8000-00805f9b34fb with a notify characteristic (fff1, with its CCC descriptor)
 * and a write-without-response characteristic (fff2), records every frame the app writes and
 * notifies the app with the frames handed to it.
 *
 * Usage:
 *   BleDeviceStandIn dev = BleDeviceStandIn.install("DN-TEST");   // adapter on, device in range
 *   BlueBoothInfo.getInstance().setDevice(dev.getDevice());         // as ConnectDeviceActivity does
 *   ... start the screen, ShadowLooper.idleMainLooper() ...          // the app connects, sets MTU, enables notify
 *   dev.lastWritten();                                              // the frame the app sent
 *   dev.reply(frame); ShadowLooper.idleMainLooper();                // the app gets it
 *   dev.setResponder(f -> answer);                                  // or answer every frame automatically
 *   dev.drop();                                                     // unexpected disconnect
 * A frame is what one BleManager.write call sent: its split packets are joined. Packets arriving
 * before the main looper has run the app's next step belong to one frame.
 */
package com.dornera.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

public final class BleDeviceStandIn {

    public static final String ADDRESS = "C8:47:8C:00:20:01";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** GATT_CONN_TIMEOUT, the status a link lost out of range reports. */
    private static final int STATUS_LINK_LOST = 8;

    private static BleDeviceStandIn current;
    private static int inRange;
    private static BluetoothAdapter inRangeOf;

    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> written = new ArrayList<>();
    private ByteArrayOutputStream openFrame;
    private int packetSeq;
    private Function<byte[], byte[]> responder;

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean connected;
    private boolean notifying;

    /**
     * Puts a device with this name in range, with its own address (the first one ADDRESS, then
     * ...:02, ...:03); the first one is the current one until the app connects to one.
     */
    public static BleDeviceStandIn install(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        if (adapter != inRangeOf) { // a new adapter: a new test, nothing in range yet
            inRange = 0;
            inRangeOf = adapter;
        }
        String address = ADDRESS.substring(0, 15) + String.format("%02X", inRange + 1);
        BleDeviceStandIn dev = new BleDeviceStandIn(name, adapter.getRemoteDevice(address));
        if (inRange++ == 0) current = dev;
        dev.announce();
        return dev;
    }

    /** The device the app connected to last, or else the first one in range. */
    public static BleDeviceStandIn current() {
        return current;
    }

    private BleDeviceStandIn(String name, BluetoothDevice device) {
        this.name = name;
        this.device = device;
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    /** Every frame the app wrote, one entry per write call, oldest first. */
    public List<byte[]> written() {
        return new ArrayList<>(written);
    }

    public byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    public void clearWritten() {
        written.clear();
        openFrame = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Whether the app has enabled notifications (written the CCC descriptor). */
    public boolean isNotifying() {
        return notifying;
    }

    /** Sends a frame to the app on the notify characteristic. */
    public void reply(byte[] frame) {
        if (!connected || !notifying) {
            throw new IllegalStateException("BLE stand-in: the app is not connected with notifications on");
        }
        notifyCharacteristic.setValue(frame);
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, frame.clone());
    }

    /** Answers each frame the app writes with f(frame), when that is not null. */
    public void setResponder(Function<byte[], byte[]> f) {
        responder = f;
    }

    /** The link drops without the app asking (as out of range). */
    public void drop() {
        if (!connected) {
            return;
        }
        connected = false;
        notifying = false;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback wrapper = shadow.getGattCallback();
        shadow.setGattCallback(null);
        shadow.notifyDisconnection(device.getAddress());
        shadow.setGattCallback(wrapper);
        appCallback.onConnectionStateChange(gatt, STATUS_LINK_LOST, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Shows the device to a search running now: active LE scans, legacy LE scan callbacks and
     * classic discovery (ACTION_FOUND). A scan started later finds it by itself; legacy LE scans
     * and discovery started later need announce() again.
     */
    public void announce() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = advertisement();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
            shadowScanner.addScanResult(result);
            for (ShadowBluetoothLeScanner.ScanParams params : shadowScanner.getActiveScans()) {
                ScanCallback callback = params.scanCallback();
                if (callback != null && (params.scanFilters() == null || params.scanFilters().isEmpty()
                        || params.scanFilters().stream().anyMatch(filter -> filter.matches(result)))) {
                    callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        for (BluetoothAdapter.LeScanCallback callback : shadowAdapter.getLeScanCallbacks()) {
            callback.onLeScan(device, -50, record);
        }
        if (adapter.isDiscovering()) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, name)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
            RuntimeEnvironment.getApplication().sendBroadcast(found);
        }
    }

    /** Advertising data: flags, complete local name, 16-bit service UUID fff0. */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(3);
        out.write(0x03);
        out.write(0xf0);
        out.write(0xff);
        return out.toByteArray();
    }

    /** A connectGatt from the app: offer the service and accept the link from the main loop. */
    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);

        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        current = this;
        gatt = newGatt;
        notifyCharacteristic = notify;
        appCallback = shadow.getGattCallback();
        connected = false;
        notifying = false;
        openFrame = null;
        shadow.setGattCallback(new Link(newGatt, appCallback));
        main.post(() -> {
            if (gatt == newGatt) shadow.notifyConnection(device.getAddress());
        });
    }

    /** A packet the app wrote: it joins the open frame until the app's next step runs. */
    private void received(byte[] packet) {
        if (openFrame == null) {
            openFrame = new ByteArrayOutputStream();
            written.add(packet);
        }
        openFrame.write(packet, 0, packet.length);
        written.set(written.size() - 1, openFrame.toByteArray());
    }

    private void closeFrame() {
        if (openFrame == null) {
            return;
        }
        byte[] frame = openFrame.toByteArray();
        openFrame = null;
        if (responder != null && connected && notifying) {
            byte[] answer = responder.apply(frame);
            if (answer != null) {
                reply(answer);
            }
        }
    }

    /** Sits between the shadow gatt and the app's callback, seeing what the app sends. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt link;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt link, BluetoothGattCallback app) {
            this.link = link;
            this.app = app;
        }

        private boolean live() {
            return gatt == link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (live()) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                notifying = notifying && connected;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (live() && CCC.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            boolean mine = live() && WRITE.equals(characteristic.getUuid());
            if (mine) {
                received(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(g, characteristic, status);
            if (mine) {
                // Posted after the app's own step: a following packet of the same write comes first.
                int seq = ++packetSeq;
                main.post(() -> {
                    if (seq == packetSeq) closeFrame();
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
