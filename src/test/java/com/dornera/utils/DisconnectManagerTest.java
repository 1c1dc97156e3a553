/*
 * Verifies that DisconnectManager.disconnectAction starts the connect screen and finishes the
 * activity it was given. A remote device is first stored in the BlueBoothInfo singleton, so a
 * device is set when the call runs.
 */
package com.dornera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisconnectManagerTest {

    @Test
    public void disconnectOpensThisAppsConnectScreen() {
        // Robolectric's default adapter hands back a device object for any well-formed address, so
        // no hardware is needed.
        BlueBoothInfo.getInstance().setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisconnectManager.disconnectAction(activity);
        // Only the component's class name is compared, so the target screen's class need not be
        // loaded by the test.
        assertEquals("com.dornera.fbparamset.bluebooth.activity.ConnectDeviceActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
