/*
 * Checks the device verification screen against an installed NfcTagStandIn whose responder
 * supplies the device answers. A click on read followed by a new intent carrying the tag starts
 * the mailbox exchange, and the outcome shows in the tv_hint text of the latest dialog. Each test
 * builds a fresh activity in open(), then either sets a responder that answers the 0x28 info
 * request with deviceInfo() or leaves an answer waiting with tag.reply. The password check runs
 * through edit_password and btn_sure. Success is seen as a started NfcMainTabActivity intent
 * carrying device type, version and password.
 */
package com.dornera.fbparamset.nfc.activity;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.fbparamset.nfc.NfcFrames;
import com.dornera.host.NfcTagStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceVerificationActivityTest {
    private NfcTagStandIn tag;
    private ActivityController<DeviceVerificationActivity> c;
    private DeviceVerificationActivity a;

    /** 0x28 answer: device type 1101, version 105 ("V1.05"), device code (password) "A1B2C3D4". */
    static byte[] deviceInfo() {
        // The eight ASCII characters fill payload bytes 4 to 11, so the 12-byte payload gives a
        // length byte of 13 once reply() counts the command.
        byte[] code = "A1B2C3D4".getBytes(StandardCharsets.US_ASCII);
        byte[] p = new byte[12];
        // Bytes 0 and 1 carry the device type and byte 3 the version number, which the screen
        // shows as "V1.05"; byte 2 stays zero.
        p[0] = 0x04;
        p[1] = 0x4D;
        p[3] = 105;
        System.arraycopy(code, 0, p, 4, 8);
        return NfcFrames.reply(0x28, p);
    }

    @Before
    public void open() {
        tag = NfcTagStandIn.install();
        c = Robolectric.buildActivity(DeviceVerificationActivity.class).setup();
        a = c.get();
    }

    /** Text of the NFC result dialog (dialog_nfc_action_hint) when it is the latest dialog. */
    static String hint() {
        // Returns null while no dialog exists or the latest one has no tv_hint, which lets
        // waitFor(() -> hint() != null) wait for any result dialog.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_hint);
        return t == null ? null : t.getText().toString();
    }

    private void tapAndRead() throws InterruptedException {
        // The read click must come first so the screen is waiting when the new intent hands it the
        // tag; the exchange ends asynchronously, hence the poll instead of an immediate check.
        click(root(a), R.id.btn_read);
        c.newIntent(tag.intent());
        waitFor(() -> hint() != null);
    }

    @Test
    public void readsTheDeviceInfoThroughTheMailboxAndOpensTheMainScreenWithTheRightPassword() throws Exception {
        // Only a request with 0x28 at index 2 gets an answer; any other message is left
        // unanswered.
        tag.setResponder(m -> m[2] == 0x28 ? deviceInfo() : null);
        tapAndRead();
        // The app asked for the device info (55 01 28 CRC) and shows the success hint.
        assertArrayEquals(NFCCodeParamsUtil.callDeviceInfo(), tag.written().get(0));
        assertTrue(NfcFrames.crcOk(tag.written().get(0)));
        assertEquals(a.getString(com.dornera.utils.R.string.read_successful), hint());

        type(root(a), R.id.edit_password, "WRONG");
        click(root(a), R.id.btn_sure);
        assertEquals(a.getString(com.dornera.utils.R.string.the_password_is_inconsistent_with_the_device), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Text that starts with the device code and goes on after a comma is accepted, and the
        // password extra carries the whole typed text unchanged.
        type(root(a), R.id.edit_password, "A1B2C3D4,remark");
        click(root(a), R.id.btn_sure);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NfcMainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1101, next.getIntExtra("deviceType", 0));
        assertEquals("V1.05", next.getStringExtra("version"));
        assertEquals("A1B2C3D4,remark", next.getStringExtra("password"));
    }

    @Test
    public void aWaitingAnswerIsReadAtOnceAndMasterPasses() throws Exception {
        // The answer already waits on the tag, so the app reads it without writing a request, as
        // the next check confirms.
        tag.reply(deviceInfo());
        tapAndRead();
        assertTrue(tag.written().isEmpty());
        // "master" is accepted although it differs from the device code.
        type(root(a), R.id.edit_password, "master");
        click(root(a), R.id.btn_sure);
        assertEquals(1101, shadowOf(a).getNextStartedActivity().getIntExtra("deviceType", 0));
    }

    @Test
    public void refusesWithoutAReadOrAPasswordAndReportsALostTag() throws Exception {
        // Before any read has succeeded, confirming only toasts read_failed and starts nothing.
        click(root(a), R.id.btn_sure);
        assertEquals(a.getString(com.dornera.utils.R.string.read_failed), toast());

        tag.reply(deviceInfo());
        tapAndRead();
        // An empty password gets the same mismatch toast as a wrong one.
        type(root(a), R.id.edit_password, "");
        click(root(a), R.id.btn_sure);
        assertEquals(a.getString(com.dornera.utils.R.string.the_password_is_inconsistent_with_the_device), toast());

        // The tag leaves the field while the app waits for the answer to its request.
        tag.reply(new byte[]{0x00});
        // The tag is removed as soon as the app writes its request, so no answer ever comes and
        // the screen reports the tag as out of the sensing area.
        tag.setResponder(m -> {
            tag.remove();
            return null;
        });
        click(root(a), R.id.btn_read);
        c.newIntent(tag.intent());
        waitFor(() -> a.getString(com.dornera.utils.R.string.label_is_not_in_sensing_area).equals(hint()));

        // The tag is gone before it can be identified.
        Intent lost = tag.intent();
        // The intent is taken before removal, so it still names the tag while the tag itself is
        // gone when the screen handles it.
        tag.remove();
        click(root(a), R.id.btn_read);
        c.newIntent(lost);
        waitFor(() -> a.getString(com.dornera.utils.R.string.read_failed_please_try_again).equals(hint()));
    }
}
