package com.dornera.tpl10;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.CameraStandIn;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.content.DeviceConfig;
import com.zxinglibrary.android.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test support of the template device modules (helper tpl10): a device behind the BLE stand-in that
 * answers 30 05 reads from {@link #params}, stores and acknowledges 30 06 writes (count + ids), and
 * hands every other request to {@link #other}. Reply frames: 55 01 00 00 00 len(2) addr(4) 30 fn
 * body key(2) crcHi crcLo 16, len = 6 + body (the modules' codec).
 */
public class Tpl {
    public static final Charset GBK = Charset.forName("GBK");
    public final Map<Short, byte[]> params = new HashMap<>();
    public Function<byte[], byte[]> other = w -> null;
    /** When set, a 30 06 acknowledgement carries each written id with this value (id, len, value). */
    public Function<Short, byte[]> ackValue;
    public BleDeviceStandIn ble;

    /** The device in range and chosen, as ConnectDeviceActivity leaves it; the event bus starts empty. */
    public static Tpl device() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Tpl t = new Tpl();
        t.ble = BleDeviceStandIn.install("DN-TEST");
        BlueBoothInfo.getInstance().setDevice(t.ble.getDevice());
        DeviceConfig.MY_BLE_SERVICE_UUID = BleDeviceStandIn.SERVICE.toString();
        DeviceConfig.MY_BLE_NOTIFY_UUID = BleDeviceStandIn.NOTIFY.toString();
        DeviceConfig.MY_BLE_WRITE_UUID = BleDeviceStandIn.WRITE.toString();
        t.ble.setResponder(t::answer);
        return t;
    }

    /** Opens a module screen as ConnectDeviceActivity does (no extras) and lets it connect. */
    public <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c, new Intent()).setup().get();
        idle(2000);
        if (!ble.isNotifying()) throw new AssertionError("not connected");
        ble.clearWritten();
        return a;
    }

    /** Sets a parameter the device holds. */
    public Tpl put(int id, byte[] v) {
        params.put((short) id, v);
        return this;
    }

    public byte[] get(int id) {
        return params.get((short) id);
    }

    byte[] answer(byte[] w) {
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x05) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n = 0;
            b.write(0);
            b.write(0);
            for (short id : ids(w)) {
                byte[] v = params.get(id);
                if (v == null) continue;
                b.write(id >> 8);
                b.write(id);
                b.write(v.length);
                b.write(v, 0, v.length);
                n++;
            }
            byte[] body = b.toByteArray();
            body[0] = (byte) (n >> 8);
            body[1] = (byte) n;
            return frame(0x05, body);
        }
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x06) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n = u16(w, 11);
            b.write(n >> 8);
            b.write(n);
            int p = 13;
            for (int i = 0; i < n; i++) {
                int len = w[p + 2] & 0xff;
                byte[] v = new byte[len];
                System.arraycopy(w, p + 3, v, 0, len);
                params.put((short) u16(w, p), v);
                b.write(w, p, 2);
                if (ackValue != null) {
                    byte[] a = ackValue.apply((short) u16(w, p));
                    b.write(a.length);
                    b.write(a, 0, a.length);
                }
                p += 3 + len;
            }
            return frame(0x06, b.toByteArray());
        }
        return other.apply(w);
    }

    /** The parameters of a 30 06 write frame, id → value. */
    public static Map<Short, byte[]> items(byte[] w) {
        Map<Short, byte[]> m = new java.util.LinkedHashMap<>();
        int p = 13;
        for (int i = 0; i < u16(w, 11); i++) {
            int len = w[p + 2] & 0xff;
            byte[] v = new byte[len];
            System.arraycopy(w, p + 3, v, 0, len);
            m.put((short) u16(w, p), v);
            p += 3 + len;
        }
        return m;
    }

    /** The ids a 30 05 read frame asks for. */
    public static short[] ids(byte[] w) {
        short[] s = new short[u16(w, 11)];
        for (int i = 0; i < s.length; i++) s[i] = (short) u16(w, 13 + 2 * i);
        return s;
    }

    public static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    /** A reply frame with function fn and the given body, CRC sealed. */
    public static byte[] frame(int fn, byte[] body) {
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

    /** True when a frame the app wrote carries a correct CRC and the end byte. */
    public static boolean crcOk(byte[] f) {
        short crc = CRC16.getCRC(f, f.length - 3);
        return f[f.length - 3] == CRC16.gethi(crc) && f[f.length - 2] == CRC16.getlo(crc) && f[f.length - 1] == 0x16;
    }

    /** One 30 09 entry: id, length, [0, data type, value…]. */
    public static byte[] rt(int id, int type, byte... value) {
        byte[] e = new byte[5 + value.length];
        e[0] = (byte) (id >> 8);
        e[1] = (byte) id;
        e[2] = (byte) (2 + value.length);
        e[4] = (byte) type;
        System.arraycopy(value, 0, e, 5, value.length);
        return e;
    }

    /** A 30 09 reply: total (2), count (1), entries. */
    public static byte[] realtime(byte[]... entries) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(entries.length);
        b.write(entries.length);
        for (byte[] e : entries) b.write(e, 0, e.length);
        return frame(0x09, b.toByteArray());
    }

    public static byte[] u8(int v) {
        return new byte[]{(byte) v};
    }

    public static byte[] s16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static byte[] s32(long v) {
        return ByteBuffer.allocate(4).putInt((int) v).array();
    }

    public static byte[] f32(float v) {
        return ByteBuffer.allocate(4).putFloat(v).array();
    }

    public static byte[] gbk(String s) {
        return s.getBytes(GBK);
    }

    public static String str(byte[] b) {
        return new String(b, GBK);
    }

    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) ShadowLooper.idleMainLooper(Math.min(100, ms - t), TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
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

    /** Root view of the fragment of class c (tabs are hidden, not removed, so ids repeat). */
    public static View tab(FragmentActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) return f.getView();
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                if (c.isInstance(g) && g.getView() != null) return g.getView();
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(200);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The frames the app wrote since the last clear, then clears them. */
    public List<byte[]> take() {
        List<byte[]> w = new java.util.ArrayList<>(ble.written());
        ble.clearWritten();
        return w;
    }

    /** Lays a list out as on a screen and returns the view of row pos. */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Types text into the latest EditAlertDialog and confirms it. */
    public static void enter(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(com.dornera.utils.R.id.edit_text)).setText(text);
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        idle(200);
    }

    /** Confirms the latest utils dialog (SweetAlertDialog, ImgAlertDialog, EditAlertDialog). */
    public static void confirm() {
        dialog().findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        idle(200);
    }

    /**
     * Cloud template by extraction code: the import button asks for the code, the module's template
     * list screen fetches the dictionary and the template from the vendor server stand-in, and its
     * import button hands the template back to the module. Returns the list screen.
     */
    public static Activity importTemplate(Activity a, View importButton, String code, int deviceType) {
        importButton.performClick();
        idle(200);
        enter(code);
        Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        if (i.getIntExtra("deviceType", 0) != deviceType || !code.equals(i.getStringExtra("code"))) {
            throw new AssertionError("template list opened with " + i.getExtras());
        }
        Activity list;
        try {
            list = (Activity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        RecyclerView rows = list.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        list.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        idle(200);
        confirm();
        return list;
    }

    /** Three taps on the title within 1.5 s: the hidden upgrade button of the parameter page. */
    public static void tripleTap(View title) {
        for (int i = 0; i < 3; i++) {
            title.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * QR scan: the scan icon asks for the camera (granted here), starts the scanner, the camera
     * stand-in shows a QR code holding text, and the scanner's result goes back to the screen.
     */
    public static void scan(Activity a, View scanButton, String text) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraStandIn.showQr(text);
        try {
            scanButton.performClick();
            idle(200);
            Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            if (i == null || !CaptureActivity.class.getName().equals(i.getComponent().getClassName())) {
                throw new AssertionError("scanner not started: " + i);
            }
            CaptureActivity cam = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
            idle(1000);
            if (!cam.isFinishing()) throw new AssertionError("no code read");
            org.robolectric.Shadows.shadowOf(a).receiveResult(i, org.robolectric.Shadows.shadowOf(cam).getResultCode(),
                    org.robolectric.Shadows.shadowOf(cam).getResultIntent());
            idle(100);
        } finally {
            CameraStandIn.clear();
        }
    }
}
