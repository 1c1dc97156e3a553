package com.dornera.otherprojrct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.content.DeviceConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test support for the configurable devices (type >= 3000), the LoRa gateways use it too: a device
 * behind the BLE stand-in that answers 30 05 reads from its table and acknowledges 30 06 writes
 * (id list echoed); other functions go to {@link #other}. Reply frames: 55 01 00 00 00 len(2)
 * addr(4) 30 fn body sum(2) crcHi crcLo 16, len = 6 + body.
 */
public class OtherDevice {
    public final Map<Short, byte[]> params = new HashMap<>();
    public Function<byte[], byte[]> other = w -> null;
    public BleDeviceStandIn ble;
    public VendorServer server;

    /** Fresh static state for each Robolectric test. */
    public static void reset() throws Exception {
        DeviceConfig.MY_BLE_SERVICE_UUID = BleDeviceStandIn.SERVICE.toString();
        DeviceConfig.MY_BLE_WRITE_UUID = BleDeviceStandIn.WRITE.toString();
        DeviceConfig.MY_BLE_NOTIFY_UUID = BleDeviceStandIn.NOTIFY.toString();
        com.dornera.utils.DictionaryManager.instance().getDictionaryMap().clear();
    }

    /** The BLE device in range and chosen, as ConnectDeviceActivity leaves it. */
    public OtherDevice install(String name) {
        ble = BleDeviceStandIn.install(name);
        BlueBoothInfo.getInstance().setDevice(ble.getDevice());
        ble.setResponder(this::answer);
        return this;
    }

    /** Opens the configurable-device screen as ConnectDeviceActivity does, then lets it fetch its configuration and connect. */
    public OtherProjrctMainActivity open(int deviceType) {
        if (server == null) server = VendorServer.start();
        Intent intent = new Intent().putExtra("deviceType", deviceType).putExtra("password", "123456");
        OtherProjrctMainActivity a = Robolectric.buildActivity(OtherProjrctMainActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE);
        idle(10);
        return a;
    }

    /** Opens a gateway screen as ConnectDeviceActivity does (no extras) and lets it connect. */
    public <T extends Activity> T start(Class<T> type) {
        if (server == null) server = VendorServer.start();
        T a = Robolectric.buildActivity(type, new Intent()).setup().get();
        idle(10);
        return a;
    }

    /** The network, radio and system parameters of the LoRa gateways (2016, 2031, 2037). */
    public OtherDevice gateway() {
        str(5606, "1234    ").u16(3, 8040).u16(19, 60).str(20, "iot.example.com").u16(21, 9000)
                .u32(13, 0xC0A80164L).u32(14, 0xFFFFFF00L).u32(15, 0xC0A80101L).u8(16, 0).u8(42, 1).u32(3468, 9600)
                .u8(46, 1).u16(3446, 0x0112).str(4835, "89860000000000000001").u32(5006, 1700000000L).u16(4831, 0x1234)
                .u16(5618, 300).u16(5619, 900).u16(5876, 310).u16(5877, 910);
        int[] freq = {5610, 5611, 5614, 5615, 9335, 9336, 9339, 9340, 9343, 9344, 9347, 9348};
        for (int i = 0; i < freq.length; i++) u32(freq[i], (i % 2 == 0 ? 470100 : 479700) + 300 * (i / 2));
        return this;
    }

    public OtherDevice u8(int id, int v) {
        params.put((short) id, new byte[]{(byte) v});
        return this;
    }

    public OtherDevice u16(int id, int v) {
        params.put((short) id, new byte[]{(byte) (v >> 8), (byte) v});
        return this;
    }

    public OtherDevice u32(int id, long v) {
        params.put((short) id, new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        return this;
    }

    public OtherDevice str(int id, String v) {
        params.put((short) id, v.getBytes(java.nio.charset.Charset.forName("GBK")));
        return this;
    }

    public long u32(int id) {
        byte[] b = params.get((short) id);
        return ((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public void stop() {
        if (server != null) server.stop();
    }

    byte[] answer(byte[] w) {
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x05) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n = ((w[11] & 0xff) << 8) | (w[12] & 0xff);
            b.write(n >> 8);
            b.write(n);
            for (int i = 0; i < n; i++) {
                short id = (short) (((w[13 + 2 * i] & 0xff) << 8) | (w[14 + 2 * i] & 0xff));
                byte[] v = params.getOrDefault(id, new byte[0]);
                b.write(id >> 8);
                b.write(id);
                b.write(v.length);
                b.write(v, 0, v.length);
            }
            return frameOf(0x05, b.toByteArray());
        }
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x06) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n = ((w[11] & 0xff) << 8) | (w[12] & 0xff);
            b.write(n >> 8);
            b.write(n);
            int p = 13;
            for (int i = 0; i < n; i++) {
                int len = w[p + 2] & 0xff;
                byte[] v = new byte[len];
                System.arraycopy(w, p + 3, v, 0, len);
                params.put((short) (((w[p] & 0xff) << 8) | (w[p + 1] & 0xff)), v);
                b.write(w, p, 2);
                p += 3 + len;
            }
            return frameOf(0x06, b.toByteArray());
        }
        return other.apply(w);
    }

    public static byte[] frame(int fn, int... body) {
        byte[] b = new byte[body.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) body[i];
        return frameOf(fn, b);
    }

    /** A reply frame with function fn and the given body, CRC sealed. */
    public static byte[] frameOf(int fn, byte[] body) {
        byte[] f = new byte[13 + body.length + 5];
        f[0] = 0x55;
        f[1] = 0x01;
        f[5] = (byte) ((6 + body.length) >> 8);
        f[6] = (byte) (6 + body.length);
        f[11] = 0x30;
        f[12] = (byte) fn;
        System.arraycopy(body, 0, f, 13, body.length);
        short crc = CRC16.getCRC(f, f.length - 3);
        f[f.length - 3] = CRC16.gethi(crc);
        f[f.length - 2] = CRC16.getlo(crc);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** One 30 09 entry: id, length, [0, data type, value…]. */
    public static byte[] rt(int id, int type, int... value) {
        byte[] e = new byte[5 + value.length];
        e[0] = (byte) (id >> 8);
        e[1] = (byte) id;
        e[2] = (byte) (2 + value.length);
        e[4] = (byte) type;
        for (int i = 0; i < value.length; i++) e[5 + i] = (byte) value[i];
        return e;
    }

    /** A 30 09 reply: total (2), count (1), entries. */
    public static byte[] realtime(int total, byte[]... entries) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(total >> 8);
        b.write(total);
        b.write(entries.length);
        for (byte[] e : entries) b.write(e, 0, e.length);
        return frameOf(0x09, b.toByteArray());
    }

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static void idle(int tenths) {
        for (int i = 0; i < tenths; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits (up to 5 s of real time) for work of other threads, such as HTTP callbacks, to reach the main looper. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Clicks a view of the latest dialog. */
    public static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle(2);
    }

    /** Lays a list out as on a screen and returns the view of row pos. */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The view of the fragment of the given type: a tab of the activity or a child of one. */
    public static View child(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return c.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Builds the activity that the given one asked to start. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected start of " + type.getSimpleName() + " but got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(5);
        return activity;
    }
}
