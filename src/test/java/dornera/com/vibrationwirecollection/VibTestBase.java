package dornera.com.vibrationwirecollection;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dornera.host.BleDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import dornera.com.vibrationwirecollection.activity.BasicParamsSetActivity;
import dornera.com.vibrationwirecollection.activity.VIbWireCollectionChannelConfigActivity;
import dornera.com.vibrationwirecollection.activity.VibRationWireCollectionEditActivity;

/** Opens the vibrating-wire collector (2038) as ConnectDeviceActivity does and speaks its frames with the stand-in. */
abstract class VibTestBase {
    BleDeviceStandIn dev;
    VibrationWireCollectionActivity host;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        idle(100);
    }

    @Before
    public void openHost() {
        // the screens keep what they read or imported in static holders
        BasicParamsSetActivity.staticDeviceConfigParamBean = null;
        VibRationWireCollectionEditActivity.staticDataMap = null;
        VIbWireCollectionChannelConfigActivity.staticChannelBeans = null;
        dev = device();
        host = open(VibrationWireCollectionActivity.class, new android.content.Intent());
        idle(1000);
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
