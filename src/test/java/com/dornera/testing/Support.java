package com.dornera.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.content.DeviceConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper shared by the module tests: the BLE device as ConnectDeviceActivity leaves it, reply frames, screen actions. */
public final class Support {
    public static final Charset GBK = Charset.forName("GBK");

    /** Device stand-in connected the way ConnectDeviceActivity sets it up for the module. */
    public static BleDeviceStandIn device() {
        BleDeviceStandIn dev = BleDeviceStandIn.install("DN-GNSS");
        BlueBoothInfo.getInstance().setDevice(dev.getDevice());
        DeviceConfig.MY_BLE_SERVICE_UUID = BleDeviceStandIn.SERVICE.toString();
        DeviceConfig.MY_BLE_NOTIFY_UUID = BleDeviceStandIn.NOTIFY.toString();
        DeviceConfig.MY_BLE_WRITE_UUID = BleDeviceStandIn.WRITE.toString();
        return dev;
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle(600);
        return a;
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Root view of the tab fragment of class c, or of a page inside a tab (tabs are hidden, not removed, so ids repeat). */
    public static View tab(FragmentActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f.getView();
            for (Fragment g : f.getChildFragmentManager().getFragments()) if (c.isInstance(g)) return g.getView();
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row view at a position of a RecyclerView, laid out as a frame would (rows up to 20000 px). */
    public static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Every TextView text under v, in view order (list rows included), joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    public static int pos(View root, int spinnerId) {
        return ((Spinner) root.findViewById(spinnerId)).getSelectedItemPosition();
    }

    public static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the latest dialog's edit field (if any) and presses its confirm button. */
    public static void confirm(String input) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (input != null) ((EditText) d.findViewById(com.dornera.utils.R.id.edit_text)).setText(input);
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Reply frame: 55 01 00 00 00 LEN(2) 00 00 00 00 30 FN payload CRC16(hi, lo) 16. */
    public static byte[] reply(int fn, byte[] payload) {
        byte[] f = new byte[13 + payload.length + 3];
        f[0] = 0x55;
        f[1] = 0x01;
        byte[] len = CodeUtils.getBytesBig((short) (payload.length + 6));
        f[5] = len[0];
        f[6] = len[1];
        f[11] = 0x30;
        f[12] = (byte) fn;
        System.arraycopy(payload, 0, f, 13, payload.length);
        short crc = CRC16.getCRC(f, f.length - 3);
        f[f.length - 3] = CRC16.gethi(crc);
        f[f.length - 2] = CRC16.getlo(crc);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** 0x05 read reply: count(2) then id(2) len(1) value per item; pairs of (Integer id, byte[] value). */
    public static byte[] readReply(Object... idValue) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(idValue.length / 2);
        for (int i = 0; i < idValue.length; i += 2) item(b, (Integer) idValue[i], (byte[]) idValue[i + 1]);
        return reply(0x05, b.toByteArray());
    }

    /** The same 0x05 read reply for values kept in a map (id -> value, in the map's order). */
    public static byte[] readReply(Map<Integer, byte[]> idValue) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(idValue.size());
        idValue.forEach((id, v) -> item(b, id, v));
        return reply(0x05, b.toByteArray());
    }

    public static void item(ByteArrayOutputStream b, int id, byte[] v) {
        b.write(id >> 8);
        b.write(id);
        b.write(v.length);
        b.write(v, 0, v.length);
    }

    /** 0x06 acknowledgement of a written frame: its count and ids echoed. */
    public static byte[] ack(byte[] written) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(written[11]);
        b.write(written[12]);
        for (int id : entries(written).keySet()) {
            b.write(id >> 8);
            b.write(id);
        }
        return reply(0x06, b.toByteArray());
    }

    /** Items of a written 0x06 frame (id -> value), parsed from byte 13 up to the 5-byte trailer. */
    public static Map<Integer, byte[]> entries(byte[] f) {
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        for (int i = 13; i < f.length - 5; ) {
            int id = CodeUtils.getShortBigU(f, i), len = f[i + 2] & 0xff;
            byte[] v = new byte[len];
            System.arraycopy(f, i + 3, v, 0, len);
            m.put(id, v);
            i += 3 + len;
        }
        return m;
    }

    public static byte[] u8(int v) {
        return new byte[]{(byte) v};
    }

    public static byte[] u16(int v) {
        return CodeUtils.getBytesBigShortU(v);
    }

    public static byte[] u32(long v) {
        return CodeUtils.getBytesIntBigU(v);
    }

    public static byte[] str(String s) {
        return s.getBytes(GBK);
    }

    /** Checks the request frame's trailer: CRC16 over everything before it and the end byte 0x16. */
    public static boolean crcOk(byte[] f) {
        short crc = CRC16.getCRC(f, f.length - 3);
        return f[f.length - 3] == CRC16.gethi(crc) && f[f.length - 2] == CRC16.getlo(crc) && f[f.length - 1] == 0x16;
    }

    /** Ids a written 0x05 read frame asks for (count at 11, ids from 13). */
    public static int[] ids(byte[] f) {
        int[] r = new int[CodeUtils.getShortBigU(f, 11)];
        for (int i = 0; i < r.length; i++) r[i] = CodeUtils.getShortBigU(f, 13 + 2 * i);
        return r;
    }

    public static byte[] f32(float v) {
        return CodeUtils.getBytesBig(v);
    }

    /** One 0x09 real-time entry: id(2) len(1) then [0, data type, value...]. */
    public static byte[] rt(int id, int type, byte[] value) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(id >> 8);
        b.write(id);
        b.write(2 + value.length);
        b.write(0);
        b.write(type);
        b.write(value, 0, value.length);
        return b.toByteArray();
    }

    /** 0x09 real-time reply: total(2) count(1) entries (see {@link #rt}). */
    public static byte[] realtime(byte[]... entries) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(entries.length);
        b.write(entries.length);
        for (byte[] e : entries) b.write(e, 0, e.length);
        return reply(0x09, b.toByteArray());
    }

    public static void grantCamera() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
