package dornera.com.irrigatedautovalve;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
    public void openHost() throws Exception {
        server = VendorServer.start();
        dev = device();
        host = open(AutoValveMainTabActivity.class, new android.content.Intent()
                .putExtra("deviceType", 3041).putExtra("password", "1234"));
        idle(1000);
        RecyclerView rows = tab(host, dornera.com.irrigatedautovalve.fragment.AutoValveBasicParamFragment.class).findViewById(R.id.recyclerView_basic_param);
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        dev.clearWritten();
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

    void answer(byte[] frame) {
        dev.reply(frame);
        idle(50);
    }

    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = (byte) v[i];
        }
        return r;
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
