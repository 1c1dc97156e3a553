/*
 * Simulates the instrument behind the BLE test device. answer() parses each written request and
 * replies from the shared params map, the batches list and storedCount. Tests call reset(), fill
 * params with the chainable u8/u16/u32/f/s setters, then call open() or openSettings(), which
 * install answer as responder. The static helpers click dialogs, menus and rows, or build the next
 * started activity, and each then calls idle() so posted and delayed work runs. Writes land back
 * in params, so number() and string() show what the app sent.
 */
package com.dornera.environmentinstrument;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.testing.Support;
import com.dornera.utils.CRC16;
import com.dornera.utils.DateUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test support: an environment instrument (type 2000) behind the BLE stand-in. It keeps a
 * parameter table: read requests (30 05) are answered from it (an id it lacks comes back empty),
 * writes (30 06) go into it and are acknowledged; state (01), stored count (02), history batches
 * (03), clock (04) and transfer start (07) are answered as BlueToothCodeUtil reads them.
 */
public class EnvDevice {
    /**
     * Setters and string() must use the same charset, since values go over the wire as GBK bytes.
     * Each Chinese character takes two bytes.
     */
    static final Charset GBK = Charset.forName("GBK");

    /**
     * Keyed by the 16-bit id as sent on the wire. An int id above 32767 becomes a negative short,
     * but it still matches because every access casts the same way.
     */
    public final Map<Short, byte[]> params = new HashMap<>();
    /**
     * Each entry is the whole payload of one 03 reply; entries are handed out first to last and
     * removed.
     */
    public final List<byte[]> batches = new ArrayList<>();
    public long storedCount;
    /**
     * While true, answer returns null for every request, so the app gets no reply.
     */
    public boolean silent;
    public BleDeviceStandIn ble;

    /** Opens MainTabActivity as ConnectDeviceActivity does (no extras, BLE device set) and lets it connect and read the state. */
    public MainTabActivity open() {
        ble = Support.device();
        // The responder is installed before the activity is built, because building it connects
        // and starts the state read.
        ble.setResponder(this::answer);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
        // Three seconds of looper time cover the automatic read that starts two seconds after the
        // page opens.
        idle(3);
        return activity;
    }

    /** Static state outlives a Robolectric test: a fresh collector and screen holders for each. */
    public static void reset() throws Exception {
        com.dornera.utils.ActivityCollector.activities.clear();
        com.dornera.environmentinstrument.activity.BasicParamsActivity.mBasicParamsBean = null;
        com.dornera.environmentinstrument.activity.NetworkParamsActivity.mNetworkParamsBean = null;
        com.dornera.environmentinstrument.activity.LEDParamsActivity.mLedParamsBean = null;
        com.dornera.environmentinstrument.activity.CircumscribeParamsActivity.mCircumscribeParams = null;
        com.dornera.environmentinstrument.activity.RelayParamsActivity.mRelayParamsBean = null;
        // List holders get fresh empty lists rather than null; HistoryDataActivity's two lists are
        // emptied in place instead.
        com.dornera.environmentinstrument.activity.NodeParamsActivity.nodeParamsBeans = new ArrayList<>();
        com.dornera.environmentinstrument.activity.NodeParamsActivity.slotDataTypeBeans = new ArrayList<>();
        com.dornera.environmentinstrument.activity.SlotParamsActivity.mSlotParamsBeans = new ArrayList<>();
        com.dornera.environmentinstrument.activity.HistoryDataActivity.historyDataBeans.clear();
        com.dornera.environmentinstrument.activity.HistoryDataActivity.nodeParamsBeans.clear();
    }

    /** Opens the main screen on its system setting tab. */
    public MainTabActivity openSettings() {
        MainTabActivity main = open();
        main.findViewById(R.id.ly_tab_menu_setting).performClick();
        idle(1);
        return main;
    }

    /** Clicks row pos of a RecyclerView (laid out first, as on a screen). */
    public static void clickRow(androidx.recyclerview.widget.RecyclerView list, int pos) {
        // Without measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null. The 1080 by 4000 area leaves room for
        // many rows.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle(1);
    }

    /** Relays 1..8: action mode, start interval, start duration. */
    public EnvDevice relays() {
        // Relay k+1 uses ids 221+3k, 222+3k and 223+3k. Relay 8 (k=7) gets ids 242 to 244 with
        // mode 7 mod 3 = 1, interval 17 and duration 27.
        for (int k = 0; k < 8; k++) {
            u8(221 + 3 * k, k % 3).u16(222 + 3 * k, 10 + k).u16(223 + 3 * k, 20 + k);
        }
        return this;
    }

    /** Picks an item of the latest popup menu. */
    public static void menu(int itemId) {
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The item goes straight to the menu's registered click listener, and one idle second then
        // lets its work run.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle(1);
    }

    /** Types into the latest EditAlertDialog and confirms it. */
    public static void enter(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.dornera.utils.R.id.edit_text)).setText(text);
        dialog.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        idle(1);
    }

    /** Confirms the latest SweetAlertDialog. */
    public static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        idle(1);
    }

    public static void idle(int seconds) {
        // Advances the main looper in 100 ms steps, ten per second, so delayed tasks run in time
        // order. For example, idle(3) takes 30 steps.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Builds the activity that the given one asked to start, with the intent it used. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Throws when nothing or another activity was started. getNextStartedActivity consumes the
        // intent, so a second call sees the following start.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected start of " + type.getSimpleName() + " but got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1);
        return activity;
    }

    /**
     * A request carries 0x30 at byte 9 and the command at byte 10, with its payload from byte 11.
     * Frames shorter than 16 bytes, frames with another marker, and unknown commands all get null,
     * meaning no reply.
     */
    public byte[] answer(byte[] request) {
        if (silent || request.length < 16 || request[9] != 0x30) {
            return null;
        }
        int cmd = request[10];
        // A read has a two-byte count at 11, then that many two-byte ids. The reply repeats the
        // count and, per id, the id, one length byte and the value. So asking for 21 after u16(21,
        // 8045) gives 00 01 00 15 02 1F 6D.
        if (cmd == 0x05) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = u16(request, 11);
            out.write(count >> 8);
            out.write(count);
            for (int i = 0; i < count; i++) {
                short id = (short) u16(request, 13 + 2 * i);
                // An unknown id answers with a zero-length value rather than being dropped, so the
                // count still matches the entries.
                byte[] value = params.getOrDefault(id, new byte[0]);
                out.write(id >> 8);
                out.write(id);
                out.write(value.length);
                out.write(value, 0, value.length);
            }
            return frame(0x05, out.toByteArray());
        } else if (cmd == 0x06) {
            // A write has its count at 11, then records of id (2 bytes), length (1) and value from
            // byte 13. Each value replaces the table entry, and i moves past 3 plus its length.
            int count = u16(request, 11);
            int i = 13;
            for (int k = 0; k < count; k++) {
                int len = request[i + 2] & 0xff;
                byte[] value = new byte[len];
                System.arraycopy(request, i + 3, value, 0, len);
                params.put((short) u16(request, i), value);
                i += 3 + len;
            }
            return frame(0x06, new byte[]{0, 1});
        } else if (cmd == 0x01) {
            // The state reply lists these seven ids in this fixed order, each from the table and
            // empty if unset.
            return frame(0x01, payload(5913, 5006, 3446, 5007, 5009, 5010, 5011));
        } else if (cmd == 0x02) {
            // storedCount goes out as four big-endian bytes, so only its low 32 bits are sent.
            return frame(0x02, new byte[]{(byte) (storedCount >> 24), (byte) (storedCount >> 16), (byte) (storedCount >> 8), (byte) storedCount});
        } else if (cmd == 0x07) {
            return frame(0x07, new byte[]{0, 1});
        } else if (cmd == 0x03) {
            // Each 03 request takes the next queued batch; with none left there is no reply.
            return batches.isEmpty() ? null : frame(0x03, batches.remove(0));
        } else if (cmd == 0x04) {
            // The clock reply echoes the four seconds bytes the request carried, followed by 1.
            return frame(0x04, new byte[]{request[11], request[12], request[13], request[14], 1});
        }
        return null;
    }

    /** Parameters payload: count, then id, length, value for each id of the table. */
    public byte[] payload(int... ids) {
        // Uses the same layout as a read reply; the count is the number of ids passed, duplicates
        // included.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ids.length >> 8);
        out.write(ids.length);
        for (int id : ids) {
            byte[] value = params.getOrDefault((short) id, new byte[0]);
            out.write(id >> 8);
            out.write(id);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** A reply frame: 55 AA 01 00 00 LEN(2) 00 00 00 00 30 CMD payload, key word, CRC, 16. */
    public static byte[] frame(int cmd, byte[] payload) {
        // The frame is 13 header bytes, the payload, then a two-byte key word left zero, two CRC
        // bytes and the end byte. A 2-byte payload thus gives a 20-byte frame with length field 8.
        byte[] f = new byte[13 + payload.length + 5];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[2] = 0x01;
        int len = 6 + payload.length;
        f[5] = (byte) (len >> 8);
        f[6] = (byte) len;
        f[11] = 0x30;
        f[12] = (byte) cmd;
        System.arraycopy(payload, 0, f, 13, payload.length);
        // The CRC covers every byte before the last three, including the zero key word; bytes 3, 4
        // and 7 to 10 also stay zero.
        short crc = CRC16.getCRC(f, f.length - 3);
        f[f.length - 3] = CRC16.gethi(crc);
        f[f.length - 2] = CRC16.getlo(crc);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** One history batch: count, then node, type, local seconds, value 1, value 2, trouble bits. */
    public static byte[] batch(long[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(records.length >> 8);
        out.write(records.length);
        for (long[] r : records) {
            // r[2] is epoch milliseconds, but the batch holds local seconds, so the raw zone
            // offset is added. At UTC+8, an instant of 0 ms becomes 28800.
            long seconds = r[2] / 1000 + DateUtil.getTimeZoneRawOffset() / 1000;
            // Each record takes eleven bytes: node, type, four seconds bytes, two bytes for each
            // value and one for trouble bits. A value above 65535 loses its high bits.
            byte[] b = {(byte) r[0], (byte) r[1], (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds,
                    (byte) (r[3] >> 8), (byte) r[3], (byte) (r[4] >> 8), (byte) r[4], (byte) r[5]};
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    public EnvDevice u8(int id, int v) {
        params.put((short) id, new byte[]{(byte) v});
        return this;
    }

    public EnvDevice u16(int id, int v) {
        params.put((short) id, new byte[]{(byte) (v >> 8), (byte) v});
        return this;
    }

    public EnvDevice u32(int id, long v) {
        params.put((short) id, new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        return this;
    }

    /**
     * Stores the float's IEEE 754 bit pattern as four big-endian bytes, so 0.1f becomes 3D CC CC
     * CD.
     */
    public EnvDevice f(int id, float v) {
        return u32(id, Float.floatToIntBits(v) & 0xffffffffL);
    }

    public EnvDevice s(int id, String v) {
        params.put((short) id, v.getBytes(GBK));
        return this;
    }

    public String string(int id) {
        // Throws NullPointerException for an id that was never set or written.
        return new String(params.get((short) id), GBK);
    }

    /**
     * Folds the stored bytes big-endian into a long, so 1F 6D gives 8045. An absent id throws
     * NullPointerException.
     */
    public long number(int id) {
        long v = 0;
        for (byte b : params.get((short) id)) {
            v = (v << 8) | (b & 0xff);
        }
        return v;
    }

    /**
     * Unsigned big-endian 16-bit value from b[i] and b[i+1].
     */
    static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }
}
