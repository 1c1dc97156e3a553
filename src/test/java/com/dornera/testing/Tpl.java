package com.dornera.testing;

import static com.dornera.testing.Support.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.CameraStandIn;
import com.zxinglibrary.android.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Test support of the template device modules, beside the shared
 * {@link com.dornera.testing.Support}: a device behind the BLE stand-in that answers 30 05 reads from
 * {@link #params}, stores and acknowledges 30 06 writes (count + ids), and hands every other request
 * to {@link #other}.
 */
public class Tpl {
    public final Map<Integer, byte[]> params = new HashMap<>();
    public Function<byte[], byte[]> other = w -> null;
    /** When set, a 30 06 acknowledgement carries each written id with this value (id, len, value). */
    public Function<Integer, byte[]> ackValue;
    public BleDeviceStandIn ble;

    /** The device in range and chosen, as ConnectDeviceActivity leaves it. */
    public static Tpl device() {
        Tpl t = new Tpl();
        t.ble = com.dornera.testing.Support.device();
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
        params.put(id, v);
        return this;
    }

    byte[] answer(byte[] w) {
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x05) {
            Map<Integer, byte[]> m = new LinkedHashMap<>();
            for (int id : ids(w)) if (params.containsKey(id)) m.put(id, params.get(id));
            return readReply(m);
        }
        if (w.length > 12 && w[9] == 0x30 && w[10] == 0x06) {
            Map<Integer, byte[]> m = entries(w);
            params.putAll(m);
            if (ackValue == null) return ack(w);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(w[11]);
            b.write(w[12]);
            m.keySet().forEach(id -> item(b, id, ackValue.apply(id)));
            return reply(0x06, b.toByteArray());
        }
        return other.apply(w);
    }

    public static String str(byte[] b) {
        return new String(b, GBK);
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

    /**
     * Cloud template by extraction code: the import button asks for the code, the module's template
     * list screen fetches the dictionary and the template from the vendor server stand-in, and its
     * import button hands the template back to the module. Returns the list screen.
     */
    public static Activity importTemplate(Activity a, View importButton, String code, int deviceType) throws InterruptedException {
        importButton.performClick();
        idle(200);
        confirm(code);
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
        confirm(null);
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
        grantCamera();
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
