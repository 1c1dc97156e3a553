package dornera.com.irrigatedautovalve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.content.DeviceConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Opens the irrigation valve (3041) as ConnectDeviceActivity does (extras deviceType, password),
 * with the vendor server answering its dictionary, and speaks its frames with the BLE stand-in.
 */
abstract class ValveTestBase {
    BleDeviceStandIn dev;
    AutoValveMainTabActivity host;
    VendorServer server;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        idle(100);
        server.stop();
    }

    @Before
    public void openHost() {
        server = VendorServer.start();
        dev = BleDeviceStandIn.install("DN-3041");
        BlueBoothInfo.getInstance().setDevice(dev.getDevice());
        DeviceConfig.MY_BLE_SERVICE_UUID = BleDeviceStandIn.SERVICE.toString();
        DeviceConfig.MY_BLE_WRITE_UUID = BleDeviceStandIn.WRITE.toString();
        DeviceConfig.MY_BLE_NOTIFY_UUID = BleDeviceStandIn.NOTIFY.toString();
        host = open(AutoValveMainTabActivity.class, new android.content.Intent()
                .putExtra("deviceType", 3041).putExtra("password", "1234"));
        idle(1000);
        RecyclerView rows = fragment(host, dornera.com.irrigatedautovalve.fragment.AutoValveBasicParamFragment.class).getView().findViewById(R.id.recyclerView_basic_param);
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        dev.clearWritten();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads that post back to the main thread finish. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
            idle(60);
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on OkHttp threads). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    void reply(byte[] frame) {
        dev.reply(frame);
        idle(50);
    }

    /** Reply frame: 55 01 00 00 00 LL LL 00 00 00 00 30 cmd body, sum(2), CRC(2), 16. */
    static byte[] frame(int cmd, byte[] body) {
        byte[] f = new byte[13 + body.length + 5];
        f[0] = 0x55;
        f[1] = 0x01;
        f[5] = (byte) ((body.length + 6) >> 8);
        f[6] = (byte) (body.length + 6);
        f[11] = 0x30;
        f[12] = (byte) cmd;
        System.arraycopy(body, 0, f, 13, body.length);
        short crc = CRC16.getCRC(f, f.length - 3);
        f[f.length - 3] = CRC16.gethi(crc);
        f[f.length - 2] = CRC16.getlo(crc);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** Read reply (0x05): count, then id, length, value for each entry. */
    static byte[] readReply(Map<Short, byte[]> values) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(values.size() >> 8);
        b.write(values.size());
        for (Map.Entry<Short, byte[]> e : values.entrySet()) {
            b.write(e.getKey() >> 8);
            b.write(e.getKey());
            b.write(e.getValue().length);
            b.write(e.getValue(), 0, e.getValue().length);
        }
        return frame(0x05, b.toByteArray());
    }

    /** Write acknowledgement (0x06): count, then the ids written. */
    static byte[] ack(int... ids) {
        byte[] body = new byte[2 + ids.length * 2];
        body[1] = (byte) ids.length;
        for (int i = 0; i < ids.length; i++) {
            body[2 + i * 2] = (byte) (ids[i] >> 8);
            body[3 + i * 2] = (byte) ids[i];
        }
        return frame(0x06, body);
    }

    /** The ids a read request (AA .. 30 05) asks for. */
    static List<Short> requestedIds(byte[] f) {
        assertEquals(0x05, f[10]);
        List<Short> ids = new ArrayList<>();
        int n = ((f[11] & 0xff) << 8) | (f[12] & 0xff);
        for (int i = 0; i < n; i++) {
            ids.add((short) (((f[13 + i * 2] & 0xff) << 8) | (f[14 + i * 2] & 0xff)));
        }
        return ids;
    }

    /** The id/value pairs a write request (AA .. 30 06) carries. */
    static Map<Short, byte[]> written(byte[] f) {
        assertEquals(0x06, f[10]);
        Map<Short, byte[]> m = new LinkedHashMap<>();
        int n = ((f[11] & 0xff) << 8) | (f[12] & 0xff), p = 13;
        for (int i = 0; i < n; i++) {
            short id = (short) (((f[p] & 0xff) << 8) | (f[p + 1] & 0xff));
            int len = f[p + 2] & 0xff;
            byte[] v = new byte[len];
            System.arraycopy(f, p + 3, v, 0, len);
            m.put(id, v);
            p += 3 + len;
        }
        return m;
    }

    /** Answers a read request with the same value for every id asked. */
    static byte[] answerAll(byte[] request, byte[] value) {
        Map<Short, byte[]> m = new LinkedHashMap<>();
        for (Short id : requestedIds(request)) {
            m.put(id, value);
        }
        return readReply(m);
    }

    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = (byte) v[i];
        }
        return r;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                if (c.isInstance(g)) return c.cast(g);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(50);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row view at a position of a RecyclerView (laid out). */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Acknowledges every write frame until no new one comes; returns how many were written. */
    int ackAll() {
        int done = 0;
        while (dev.written().size() > done && done < 50) {
            byte[] f = dev.written().get(done++);
            Map<Short, byte[]> w = written(f);
            int[] ids = new int[w.size()];
            int k = 0;
            for (Short id : w.keySet()) ids[k++] = id & 0xffff;
            reply(ack(ids));
        }
        return done;
    }

    /** Presses a button of the latest SweetAlert/Edit/List dialog (utils ids). */
    static void dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle(50);
    }

    /** Closes a screen as the back button does (finish, then destroyed). */
    void close(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                opened.remove(c);
                c.pause().stop().destroy();
                idle(50);
                return;
            }
        }
    }

    <A extends Activity> A open(Class<A> c, android.content.Intent i) {
        ActivityController<A> controller = Robolectric.buildActivity(c, i).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity that {@code from} started last, with its intent. */
    <A extends Activity> A started(Class<A> c, Activity from) {
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }
}
