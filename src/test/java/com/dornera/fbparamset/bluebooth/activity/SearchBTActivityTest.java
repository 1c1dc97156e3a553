/*
 * Covers the Bluetooth search screen with both Bluetooth permissions granted. With the adapter
 * off, opening the screen toasts a turn-on request and leaves the button at start scan. With the
 * adapter on, a click switches the button to stop scan. Once the search period passes with nothing
 * found, a long-wait toast appears, the button returns to start scan and the device list stays
 * empty, and the back button then finishes the activity.
 */
package com.dornera.fbparamset.bluebooth.activity;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.dornera.fbparamset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchBTActivityTest {

    @Test
    public void needsBluetoothOnAndStopsAnEmptySearchAfterItsPeriod() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchBTActivity s = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
        assertEquals(s.getString(R.string.please_turn_on_bluetooth_first), toast());
        assertEquals(s.getString(R.string.start_scan), text(root(s), R.id.buttonSearch));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(root(s), R.id.buttonSearch);
        assertEquals(s.getString(R.string.stop_scan), text(root(s), R.id.buttonSearch));
        // Ten seconds of idle time must cover the search period, because the next three checks
        // expect the timed stop to have run already.
        idle(10000);
        assertEquals(s.getString(R.string.waiting_time_becomes_long), toast());
        assertEquals(s.getString(R.string.start_scan), text(root(s), R.id.buttonSearch));
        assertEquals("", texts(s.findViewById(R.id.lv_bt)));

        click(root(s), R.id.btn_scan_back);
        assertTrue(s.isFinishing());
    }
}
