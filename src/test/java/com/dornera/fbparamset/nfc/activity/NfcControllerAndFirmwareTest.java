/*
 * Exercises ControllerTestActivity and NFCDeviceFirmwareUpdateActivity, with the tag installed
 * anew before each test. The controller tests click open or close, deliver the tag, and read the
 * outcome from the result dialog through DeviceVerificationActivityTest.hint(). They also cover a
 * second tap while a reply is pending and an answer that arrives after the activity is destroyed.
 * The firmware test runs a VendorServer, sends a download code, confirms the cloud dialog, then
 * checks the two messages written to the tag and the return to the device check.
 */
package com.dornera.fbparamset.nfc.activity;

import static com.dornera.fbparamset.nfc.activity.DeviceVerificationActivityTest.hint;
import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.fbparamset.nfc.NfcFrames;
import com.dornera.host.NfcTagStandIn;
import com.dornera.host.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** The valve controller test and the NFC firmware upgrade, both reached from the other-settings tab. */
@RunWith(RobolectricTestRunner.class)
public class NfcControllerAndFirmwareTest {
    private NfcTagStandIn tag;

    @Before
    public void setUp() {
        tag = NfcTagStandIn.install();
    }

    @Test
    public void opensTheValveControllerAndReportsItsState() throws Exception {
        ActivityController<ControllerTestActivity> c = Robolectric.buildActivity(ControllerTestActivity.class).setup();
        ControllerTestActivity a = c.get();
        click(root(a), R.id.btn_open);
        // The 0x2D answer echoes the state byte the app sent at index 3, so the reported state
        // follows the button that was pressed.
        tag.setResponder(m -> m[2] == 0x2D ? NfcFrames.reply(0x2D, m[3]) : null);
        c.newIntent(tag.intent());
        waitFor(() -> hint() != null);
        // The hint is the success text with the open state appended.
        assertEquals(a.getString(com.dornera.utils.R.string.sending_the_command_succeeded_the_current_controller) + "打开", hint());
        assertArrayEquals(NFCCodeParamsUtil.testController((byte) 1), tag.lastWritten());
        assertTrue(NfcFrames.crcOk(tag.lastWritten()));

        // A controller that does not answer: the command counts as failed.
        click(root(a), R.id.btn_close);
        // The tag accepts the write but gives no answer.
        tag.setResponder(m -> null);
        c.newIntent(tag.intent());
        waitFor(() -> a.getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again).equals(hint()));
        // The close command still goes out with state 0 before the failure is reported.
        assertArrayEquals(NFCCodeParamsUtil.testController((byte) 0), tag.lastWritten());
    }

    @Test
    public void aSecondTapWhileTheReplyIsOnItsWayStillReportsTheState() throws Exception {
        ControllerTestActivity a = Robolectric.buildActivity(ControllerTestActivity.class).setup().get();
        click(root(a), R.id.btn_open);
        tag.setResponder(m -> m[2] == 0x2D ? NfcFrames.reply(0x2D, m[3]) : null);
        // tap() delivers the tag without going through an activity controller; idle(0) then runs
        // the main-looper work that starts the first exchange.
        tag.tap();
        idle(0);
        // The first exchange has its answer and waits for the screen; the tag is held again meanwhile.
        for (int i = 0; i < 200 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        tag.tap();
        waitFor(() -> hint() != null);
        assertEquals(a.getString(com.dornera.utils.R.string.sending_the_command_succeeded_the_current_controller) + "打开", hint());
        // The second tap's own exchange ends before the screen goes.
        waitFor(() -> tag.written().size() == 2);
        // The sleep and the idle give the second exchange time to end and run what it posted
        // before the test returns.
        Thread.sleep(800);
        idle(0);
    }

    @Test
    public void anAnswerThatArrivesAfterTheUserLeftShowsNoDialog() throws Exception {
        ActivityController<ControllerTestActivity> c = Robolectric.buildActivity(ControllerTestActivity.class).setup();
        click(root(c.get()), R.id.btn_open);
        tag.setResponder(m -> m[2] == 0x2D ? NfcFrames.reply(0x2D, m[3]) : null);
        c.newIntent(tag.intent());
        // The user leaves while the exchange is still on its way.
        c.get().finish();
        c.pause().stop().destroy();
        // Waiting for the single write, then 1 s and an idle, lets the answer come back and any
        // posted work run; the latest dialog must exist and must not be showing.
        waitFor(() -> tag.written().size() == 1);
        Thread.sleep(1000);
        idle(0);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passesTheFirmwareAddressFromTheCloudAndStartsTheUpgrade() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            ActivityController<NFCDeviceFirmwareUpdateActivity> c = Robolectric.buildActivity(NFCDeviceFirmwareUpdateActivity.class).setup();
            NFCDeviceFirmwareUpdateActivity a = c.get();
            // With no code typed, send only toasts the code format hint.
            click(root(a), R.id.btn_send);
            assertEquals(a.getString(com.dornera.utils.R.string.hint_firmware_download_code_specification), toast());

            type(root(a), R.id.ed_code_value, "FBP-NFC-FW");
            click(root(a), R.id.btn_send);
            // The cloud lookup on the VendorServer ends in a SweetAlertDialog, and confirm(null)
            // accepts it without entering text.
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
            confirm(null);
            // Both the 0x21 parameter set and the 0x2A upgrade order get a zero-payload answer;
            // nothing else is answered.
            tag.setResponder(m -> m[2] == 0x21 || m[2] == 0x2A ? NfcFrames.reply(m[2], (byte) 0) : null);
            c.newIntent(tag.intent());
            waitFor(() -> a.getString(com.dornera.utils.R.string.exit_and_wait_for_a_period_of_time_to_re_enter).equals(hint()));
            // http://firmware.example:8080/fbp1101.bin → 5607 host, 5608 port, 5609 file; then the 0x2A upgrade order.
            List<byte[]> w = tag.written();
            ByteArrayOutputStream set = new ByteArrayOutputStream();
            // The expected set message is rebuilt as 55, a length placeholder, command 0x21 and an
            // item count of 3, followed by each item as a two-byte id, a length byte and the
            // value.
            set.write(new byte[]{0x55, 0, 0x21, 3}, 0, 4);
            byte[] host = "firmware.example".getBytes();
            set.write(new byte[]{0x15, (byte) 0xE7, (byte) host.length}, 0, 3);
            set.write(host, 0, host.length);
            set.write(new byte[]{0x15, (byte) 0xE8, 2, 0x1F, (byte) 0x90, 0x15, (byte) 0xE9, 11}, 0, 8);
            set.write("fbp1101.bin".getBytes(), 0, 11);
            byte[] expected = set.toByteArray();
            // The length leaves out the first two bytes. The 4 header bytes, 3 + 16 for the host
            // item, 8 for the port item and the file item header, and 11 for the file name make 42
            // bytes, so the length is 40.
            expected[1] = (byte) (expected.length - 2);
            // The written message is compared without its last two CRC bytes.
            assertArrayEquals(expected, java.util.Arrays.copyOf(w.get(0), w.get(0).length - 2));
            assertArrayEquals(NFCCodeParamsUtil.updateOrder(), w.get(1));
            // The success hint closes after 2 s and the app goes back to the device check.
            idle(2100);
            // After 2.1 s of idle time, the next started activity must be
            // DeviceVerificationActivity.
            assertEquals(DeviceVerificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
