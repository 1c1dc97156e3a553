/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (the library is not served), written from the
 * app's calls: BLE central work over Android's own API. connect = connectGatt + service discovery
 * (with the connect timeout and the reconnect count/interval App sets), setMtu = requestMtu,
 * notify/stopNotify = setCharacteristicNotification + the CCC descriptor, write = packets of
 * setSplitWriteNum bytes written one after another with one onWriteSuccess(current, total, packet)
 * each, plus isConnected, disconnect, removeConnectGattCallback and destroy. GATT operations of a
 * device run one at a time, each bounded by the operate timeout. Every callback reaches the app on
 * the main thread. Connections are kept by device address, since the app wraps the same
 * BluetoothDevice in a new BleDevice for each call. Requests may come from any thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();

    private boolean log;
    private int splitWriteNum = 20;
    private int reConnectCount;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    /** Binds the manager to the application and starts with no connections. */
    public void init(Application app) {
        context = app;
        handler = new Handler(Looper.getMainLooper());
        connections.clear();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /**
     * Any count is stored here, including zero or a negative one, and write then sends the whole
     * data as a single packet. FastBle's setSplitWriteNum ignores a count that is not above zero
     * and keeps the previous one.
     */
    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /**
     * This connect returns nothing and accepts a null callback. FastBle's connect throws
     * IllegalArgumentException when the callback is null, and it returns the BluetoothGatt, or
     * null when it fails at once.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        Connection conn = new Connection(bleDevice, callback);
        handler.post(() -> {
            if (callback != null) callback.onStartConnect();
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (bleDevice.getDevice() == null || adapter == null || !adapter.isEnabled()) {
            handler.post(() -> {
                if (callback != null) callback.onConnectFail(bleDevice, new BleException("Bluetooth not enable!"));
            });
            return;
        }
        connections.put(bleDevice.getMac(), conn);
        conn.connectGatt();
    }

    /**
     * The size is passed to requestMtu unchecked. FastBle answers onSetMTUFailure without asking
     * the device when the size is above 512 or below 23.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection conn = connected(bleDevice);
        if (conn == null) {
            handler.post(() -> callback.onSetMTUFailure(new BleException("This device not connect!")));
            return;
        }
        conn.enqueue(new Op() {
            @Override
            void start() {
                if (!conn.gatt.requestMtu(mtu)) {
                    conn.fail("gatt requestMtu fail");
                }
            }

            @Override
            void onMtu(int newMtu, int status) {
                conn.finish();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(newMtu);
                } else {
                    callback.onSetMTUFailure(new BleException("Gatt Exception Occurred! status: " + status));
                }
            }

            @Override
            void failed(BleException e) {
                callback.onSetMTUFailure(e);
            }
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection conn = connected(bleDevice);
        if (conn == null) {
            handler.post(() -> callback.onNotifyFailure(new BleException("This device not connect!")));
            return;
        }
        conn.enqueue(conn.notifyOp(serviceUuid, notifyUuid, true, callback));
    }

    public void stopNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid) {
        Connection conn = connected(bleDevice);
        if (conn != null) {
            conn.notifyCallbacks.remove(uuid(notifyUuid));
            conn.enqueue(conn.notifyOp(serviceUuid, notifyUuid, false, null));
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException("data is Null!")));
            return;
        }
        Connection conn = connected(bleDevice);
        if (conn == null) {
            handler.post(() -> callback.onWriteFailure(new BleException("This device not connect!")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = splitWriteNum > 0 ? splitWriteNum : data.length;
        for (int i = 0; i < data.length; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        conn.enqueue(new Op() {
            BluetoothGattCharacteristic characteristic;
            int written;

            @Override
            void start() {
                characteristic = conn.characteristic(serviceUuid, writeUuid);
                if (characteristic == null) {
                    conn.fail("this characteristic not support write!");
                    return;
                }
                characteristic.setWriteType((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                writeNext();
            }

            void writeNext() {
                characteristic.setValue(packets.get(written));
                if (!conn.gatt.writeCharacteristic(characteristic)) {
                    conn.fail("gatt writeCharacteristic fail");
                }
            }

            @Override
            void onWrite(BluetoothGattCharacteristic c, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    conn.fail("Gatt Exception Occurred! status: " + status);
                    return;
                }
                written++;
                boolean last = written == packets.size();
                if (last) {
                    conn.finish();
                } else {
                    conn.restartTimeout();
                }
                callback.onWriteSuccess(written, packets.size(), packets.get(written - 1));
                if (!last) {
                    writeNext();
                }
            }

            @Override
            void failed(BleException e) {
                callback.onWriteFailure(e);
            }
        });
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connected(bleDevice) != null;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection conn = connections.get(bleDevice.getMac());
        if (conn != null && conn.gatt != null) {
            conn.activeDisconnect = true;
            conn.gatt.disconnect();
        }
    }

    public void removeConnectGattCallback(BleDevice bleDevice) {
        Connection conn = connections.get(bleDevice.getMac());
        if (conn != null) {
            conn.gattCallback = null;
        }
    }

    /** Drops every connection without reporting it. */
    public void destroy() {
        for (Connection conn : new ArrayList<>(connections.values())) {
            conn.close();
        }
        connections.clear();
    }

    private Connection connected(BleDevice bleDevice) {
        Connection conn = connections.get(bleDevice.getMac());
        return conn != null && conn.connected ? conn : null;
    }

    /** Null for a string that is no UUID (e.g. DeviceConfig's before a device was chosen): nothing matches it. */
    private static UUID uuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private void log(String msg) {
        if (log) {
            Log.i(TAG, msg);
        }
    }

    /** One GATT request; the Connection hands it the answer that belongs to it. */
    private abstract static class Op {
        abstract void start();

        abstract void failed(BleException e);

        void onMtu(int mtu, int status) {
        }

        void onDescriptor(BluetoothGattDescriptor descriptor, int status) {
        }

        void onWrite(BluetoothGattCharacteristic characteristic, int status) {
        }
    }

    /** One device: its gatt, its callbacks and its queue of GATT requests. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        BleGattCallback gattCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        boolean closed;
        int reConnectLeft = reConnectCount;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final LinkedList<Op> ops = new LinkedList<>();
        Op current;
        boolean startPosted;
        final Runnable connectTimeout = () -> connectFailed(new BleException("Timeout Exception Occurred!"));
        final Runnable operateTimeoutRunnable = () -> fail("Timeout Exception Occurred!");

        Connection(BleDevice bleDevice, BleGattCallback gattCallback) {
            this.bleDevice = bleDevice;
            this.gattCallback = gattCallback;
        }

        void connectGatt() {
            log("connect " + bleDevice.getMac());
            gatt = bleDevice.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            handler.postDelayed(connectTimeout, connectOverTime);
        }

        /** A failed attempt: tries again while the reconnect count lasts, else reports. */
        void connectFailed(BleException e) {
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            if (reConnectLeft > 0) {
                reConnectLeft--;
                log("reconnect " + bleDevice.getMac() + " in " + reConnectInterval + " ms");
                handler.postDelayed(() -> {
                    if (!closed) connectGatt();
                }, reConnectInterval);
                return;
            }
            log("connect fail " + bleDevice.getMac() + ": " + e.getDescription());
            close();
            connections.remove(bleDevice.getMac());
            if (gattCallback != null) gattCallback.onConnectFail(bleDevice, e);
        }

        void closeGatt() {
            if (gatt != null) {
                BluetoothGatt g = gatt;
                gatt = null;
                g.disconnect();
                g.close();
            }
        }

        void close() {
            closed = true;
            connected = false;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(operateTimeoutRunnable);
            ops.clear();
            current = null;
            closeGatt();
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String uuid) {
            UUID characteristicUuid = uuid(uuid);
            BluetoothGattService service = gatt.getService(uuid(serviceUuid));
            return service == null || characteristicUuid == null ? null : service.getCharacteristic(characteristicUuid);
        }

        Op notifyOp(String serviceUuid, String notifyUuid, boolean enable, BleNotifyCallback callback) {
            return new Op() {
                @Override
                void start() {
                    BluetoothGattCharacteristic c = characteristic(serviceUuid, notifyUuid);
                    if (c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                        fail("this characteristic not support notify!");
                        return;
                    }
                    if (!gatt.setCharacteristicNotification(c, enable)) {
                        fail("gatt setCharacteristicNotification fail");
                        return;
                    }
                    if (enable) {
                        notifyCallbacks.put(c.getUuid(), callback);
                    }
                    BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (d == null) {
                        onDescriptor(null, BluetoothGatt.GATT_SUCCESS);
                        return;
                    }
                    d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    if (!gatt.writeDescriptor(d)) {
                        fail("gatt writeDescriptor fail");
                    }
                }

                @Override
                void onDescriptor(BluetoothGattDescriptor descriptor, int status) {
                    finish();
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        notifyCallbacks.remove(uuid(notifyUuid));
                        callback.onNotifyFailure(new BleException("Gatt Exception Occurred! status: " + status));
                    }
                }

                @Override
                void failed(BleException e) {
                    if (callback != null) {
                        notifyCallbacks.remove(uuid(notifyUuid));
                        callback.onNotifyFailure(e);
                    }
                }
            };
        }

        void enqueue(Op op) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(() -> enqueue(op));
                return;
            }
            ops.add(op);
            scheduleNext();
        }

        /** The next request starts from the main loop, never inside the caller or a callback. */
        void scheduleNext() {
            if (current == null && !startPosted && !ops.isEmpty()) {
                startPosted = true;
                handler.post(() -> {
                    startPosted = false;
                    if (closed || current != null || ops.isEmpty()) return;
                    current = ops.poll();
                    handler.postDelayed(operateTimeoutRunnable, operateTimeout);
                    current.start();
                });
            }
        }

        void restartTimeout() {
            handler.removeCallbacks(operateTimeoutRunnable);
            handler.postDelayed(operateTimeoutRunnable, operateTimeout);
        }

        void finish() {
            handler.removeCallbacks(operateTimeoutRunnable);
            current = null;
            scheduleNext();
        }

        void fail(String description) {
            Op op = current;
            finish();
            log(description);
            if (op != null) op.failed(new BleException(description));
        }

        /** Runs a gatt event on the main thread, unless it belongs to a gatt no longer in use. */
        void onMain(BluetoothGatt g, Runnable r) {
            handler.post(() -> {
                if (!closed && g == gatt) r.run();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(g, () -> {
                log("state " + newState + " status " + status + " " + bleDevice.getMac());
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connected && !g.discoverServices()) {
                        connectFailed(new BleException("gatt discoverServices fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        connectFailed(new BleException("Gatt Exception Occurred! status: " + status));
                        return;
                    }
                    BleGattCallback cb = gattCallback;
                    close();
                    connections.remove(bleDevice.getMac());
                    if (cb != null) cb.onDisConnected(activeDisconnect, bleDevice, g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(g, () -> {
                if (connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new BleException("Gatt Exception Occurred! status: " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                log("connected " + bleDevice.getMac());
                if (gattCallback != null) gattCallback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            onMain(g, () -> {
                if (current != null) current.onMtu(mtu, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onMain(g, () -> {
                if (current != null) current.onDescriptor(descriptor, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onMain(g, () -> {
                if (current != null) current.onWrite(characteristic, status);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] data = value.clone();
            onMain(g, () -> {
                BleNotifyCallback cb = notifyCallbacks.get(characteristic.getUuid());
                if (cb != null) cb.onCharacteristicChanged(data);
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    }
}
