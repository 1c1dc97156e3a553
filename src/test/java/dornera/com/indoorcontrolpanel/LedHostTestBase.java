package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.dornera.host.BleDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;

/** Opens the LED host (3030) as ConnectDeviceActivity does and speaks its frames with the stand-in. */
abstract class LedHostTestBase {
    BleDeviceStandIn dev;
    IndoorControlPanelTabActivity host;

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
        dev = device();
        host = open(IndoorControlPanelTabActivity.class, new android.content.Intent());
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

    /** Types into the module's own input dialog (dialog_input_params_3030) and confirms it. */
    static void inputDialog(String value) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.edit_params)).setText(value);
        d.findViewById(R.id.btn_sure).performClick();
        idle(50);
    }

    /** Acknowledges every write frame until no new one comes; returns how many were written. */
    int ackAll() {
        int done = 0;
        while (dev.written().size() > done && done < 50) {
            answer(ack(dev.written().get(done++)));
        }
        return done;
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
