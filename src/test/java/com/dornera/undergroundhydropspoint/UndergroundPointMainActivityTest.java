package com.dornera.undergroundhydropspoint;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.geographyhydropspoint.R;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.utils.SpUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Groundwater RTU point (2003), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class UndergroundPointMainActivityTest {
    private BleDeviceStandIn dev;
    private UndergroundPointMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        a = open(UndergroundPointMainActivity.class, new Intent());
    }

    @Test
    public void readsAndSendsParametersWithScannedAddress() {
        click(root(a), R.id.btn_read);
        idle(100);
        assertEquals(15, ids(dev.lastWritten()).length);
        // 0x12E4 (4836) with 0x20 0x03 must become the address "2003", 0x15EA (5610) the emission
        // frequency, and 0x0D76 (3446) with {1, 5} the version "V1.5".
        dev.reply(readReply(0x12E4, new byte[]{0x20, 0x03}, 0x15F4, u16(7), 0x15EA, u32(480300), 0x15EB, u32(470700), 41, u16(300),
                0x138E, u32(1_700_000_000L), 0x0D76, new byte[]{1, 5}, 0x0D8E, u16(500), 0x0D8F, u16(120), 251, f32(1.5f)));
        idle(0);
        assertEquals("", text(root(a), R.id.edit_address));   // 10 of 15 ids: the form waits for the rest
        dev.reply(readReply(252, f32(-2f), 253, str("DN-POINT"), 0x15E6, str("pw"), 0x1583, u8(88), 0x0D86, u16(3000)));
        // Completing all 15 ids shows the success toast. 0x1583 (5507) with 88 fills the battery
        // level.
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("2003", text(root(a), R.id.edit_address));
        assertEquals("480300", text(root(a), R.id.tv_emission_frequency));
        assertEquals("V1.5", text(root(a), R.id.tv_device_version));
        assertEquals("88", text(root(a), R.id.tv_batterylevel));

        grantCamera();
        click(root(a), R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanned text "2004" replaces the address that was read as 2003.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2004"));
        idle(0);
        click(root(a), R.id.btn_send);
        // Nine entries go out. They include the scanned address as 0x20 0x04 under 4836, the
        // emission frequency kept from the read, coefficient id 252 as -2, and the password padded
        // to eight bytes.
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertEquals(9, e.size());
        assertArrayEquals(new byte[]{0x20, 0x04}, e.get(4836));
        assertArrayEquals(u32(480300), e.get(5610));
        assertArrayEquals(f32(-2f), e.get(252));
        assertArrayEquals(str("pw      "), e.get(5606));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());

        // Emptying coefficient a alone refuses the next send.
        type(root(a), R.id.edit_coefficient_a, "");
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.btn_read);
        idle(100);
        dev.reply(readReply(0x12E4, new byte[]{0x20, 0x03}, 0x15F4, u16(7), 0x15EA, u32(480300), 0x15EB, u32(470700), 41, u16(300),
                0x138E, u32(1_700_000_000L), 0x0D76, new byte[]{1, 5}, 0x0D8E, u16(500), 0x0D8F, u16(120), 251, f32(1.5f)));
        dev.reply(readReply(252, f32(-2f), 253, str("DN-POINT"), 0x15E6, str("pw"), 0x1583, u8(88), 0x0D86, u16(3000)));
        idle(0);
        // Eleven digits exceed the int range. After a full two-part read this is the only bad
        // field, and clearing the written list first makes the emptiness check cover just the
        // send.
        type(root(a), R.id.edit_upload_interval, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void calibratesClockAndRejectsShortOrBadReplies() {
        click(root(a), R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        // A reply payload of {0, 0, 0, 0, 1} means success, and a single byte {1} means failure.
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals(res(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());
        dev.reply(reply(0x04, new byte[]{1}));
        assertEquals(res(com.dornera.utils.R.string.time_calibration_failed_try_again), toast());
        byte[] bad = reply(0x04, new byte[]{0, 0, 0, 0, 1});
        // Flips the low bit of the byte three places before the end of an otherwise valid success
        // reply, so the data check must fail.
        bad[bad.length - 3] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());
    }

    @Test
    public void picksFrequencyGroupAndKeepsCustomFrequencies() {
        click(root(a), R.id.tv_select_frequency_group);
        // Row 2 of the group list gives 480300 for emission and 470700 for received.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 2);
        assertEquals("480300", text(root(a), R.id.tv_emission_frequency));
        assertEquals("470700", text(root(a), R.id.tv_received_frequency));

        click(root(a), R.id.tv_emission_frequency);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("481050");
        // Custom emission entries persist under key_point_Custom2, and their rows show a delete
        // icon.
        assertEquals("481050", SpUtils.getInstance(a).getFrequencyBeanList("key_point_Custom2").get(0).getValue());
        RecyclerView custom = picker.findViewById(R.id.recyclerview_custom);
        assertEquals(View.VISIBLE, row(custom, 0).findViewById(R.id.img_frequency_del).getVisibility());
        clickRow(custom, 0);
        assertEquals("481050", text(root(a), R.id.tv_emission_frequency));
    }

    @Test
    public void reopensEmissionPickerAfterDeletingThePickedCustomEntry() {
        click(root(a), R.id.tv_emission_frequency);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("481050");
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("481150");
        RecyclerView custom = picker.findViewById(R.id.recyclerview_custom);
        clickRow(custom, 1);
        assertEquals("481150", text(root(a), R.id.tv_emission_frequency));

        click(root(a), R.id.tv_emission_frequency);
        // Deleting the picked custom entry and reopening must show the same dialog with one entry
        // left.
        row(custom, 1).findViewById(R.id.img_frequency_del).performClick();
        confirm(null);
        click(root(a), R.id.tv_emission_frequency);
        assertTrue(picker.isShowing());
        assertEquals(1, custom.getAdapter().getItemCount());
    }

    @Test
    public void opensFirmwareUpgradeAfterThreeTitleTaps() throws Exception {
        // Three title taps reveal the upgrade button. The update activity is then built from the
        // intent that button started.
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        click(root(a), R.id.btn_upgrade);
        DeviceFirmwareUpdateActivityO up = Robolectric.buildActivity(DeviceFirmwareUpdateActivityO.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(up), com.dornera.utils.R.id.tv_call_version);
        // Byte 4 of the version request must be 0xE4. The canned reply must make the update screen
        // show its restart view.
        assertEquals((byte) 0xE4, dev.lastWritten()[4]);
        dev.reply(new byte[]{0x55, (byte) 0xAA, 0, 9, (byte) 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        waitFor(() -> up.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility() == View.VISIBLE);
    }

    /**
     * Resolves a string resource through the application, so toasts are compared with the text the
     * app shows.
     */
    private static String res(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }


    /**
     * Clicks a list row and idles, so the pick has taken effect before the next assertion.
     */
    private static void clickRow(RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        idle(0);
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Runs the shared check for unparseable cloud replies against this module's template list
        // activity.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
