/*
 * Tests the launcher screen. On first run a consent dialog appears, and accepting it clears a flag
 * kept in SpUtils; tests that skip the dialog call putFirst() before building. The BLE test chains
 * the launcher, connect and search screens by hand. Each started Intent is taken from the shadow
 * and built with Robolectric, and the search result is handed back with receiveResult. Robolectric
 * does not launch started activities itself.
 */
package com.dornera.fbparamset;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dornera.fbparamset.bluebooth.activity.ConnectDeviceActivity;
import com.dornera.fbparamset.bluebooth.activity.ConnectDeviceActivityTest;
import com.dornera.fbparamset.bluebooth.activity.SearchBTActivity;
import com.dornera.fbparamset.nfc.activity.DeviceVerificationActivity;
import com.dornera.fbparamset.usb.UsbLoginActivity;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: first-run consent, the three ways in, and a BLE device from the search to its module screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceConnectModeActivityTest {

    /**
     * Takes the next started intent, so each call uses one up. If none is queued, the null result
     * throws at getComponent().
     */
    private static String started(SelectDeviceConnectModeActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void asksForConsentOnTheFirstRunOnly() {
        SelectDeviceConnectModeActivity a = Robolectric.buildActivity(SelectDeviceConnectModeActivity.class).setup().get();
        assertEquals("1.0", text(root(a), R.id.tv_version));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The two links open the texts while the dialog stays open; only sure closes it and clears
        // the first-run flag.
        d.findViewById(R.id.tv_1).performClick();
        assertEquals(AgreementActivity.class.getName(), started(a));
        d.findViewById(R.id.tv_2).performClick();
        assertEquals(PrivacyActivity.class.getName(), started(a));
        d.findViewById(R.id.btn_sure).performClick();
        assertFalse(d.isShowing());
        assertFalse(SpUtils.getInstance(a).isFirst());

        // Reset so that getLatestDialog can only see a dialog from the second launch; the stored
        // flag keeps that launch from showing one.
        ShadowDialog.reset();
        Robolectric.buildActivity(SelectDeviceConnectModeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        SelectDeviceConnectModeActivity a = Robolectric.buildActivity(SelectDeviceConnectModeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancel finishes the activity without saving consent, so isFirst stays true for the next
        // launch.
        assertTrue(SpUtils.getInstance(a).isFirst());
    }

    @Test
    public void opensTheThreeWaysInAndTheTexts() {
        // The first-run flag is cleared before the build, so no dialog covers the buttons.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putFirst();
        SelectDeviceConnectModeActivity a = Robolectric.buildActivity(SelectDeviceConnectModeActivity.class).setup().get();
        click(root(a), R.id.btn_usb);
        assertEquals(UsbLoginActivity.class.getName(), started(a));
        click(root(a), R.id.btn_nfc);
        assertEquals(DeviceVerificationActivity.class.getName(), started(a));
        click(root(a), R.id.tv_agreement);
        assertEquals(AgreementActivity.class.getName(), started(a));
        click(root(a), R.id.tv_privacy);
        assertEquals(PrivacyActivity.class.getName(), started(a));
    }

    @Test
    public void takesABleDeviceFromTheSearchToItsModuleScreen() {
        // Both permissions are granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putFirst();
        BleDeviceStandIn dev = BleDeviceStandIn.install("DN-2006");
        SelectDeviceConnectModeActivity launcher = Robolectric.buildActivity(SelectDeviceConnectModeActivity.class).setup().get();
        click(root(launcher), R.id.btn_bluetooth);
        Intent toConnect = shadowOf(launcher).getNextStartedActivity();
        ConnectDeviceActivity a = Robolectric.buildActivity(ConnectDeviceActivity.class, toConnect).setup().get();

        click(root(a), R.id.tv_connect_device);
        Intent search = shadowOf(a).getNextStartedActivity();
        SearchBTActivity s = Robolectric.buildActivity(SearchBTActivity.class, search).setup().get();
        // announce() brings the device into the scan; during the 100 idle steps the button shows
        // the stop-scan label.
        dev.announce();
        idle(100);
        assertEquals(a.getString(R.string.stop_scan), text(root(s), R.id.buttonSearch));
        // A single row is expected: the name, then the address.
        assertEquals("DN-2006|" + BleDeviceStandIn.ADDRESS + "|", texts(s.findViewById(R.id.lv_bt)));
        // Picking the row finishes the search screen, and its result code and intent are passed to
        // the connect screen by hand.
        shadowOf((ListView) s.findViewById(R.id.lv_bt)).performItemClick(0);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // A long idle, so the connection completes before the checks.
        idle(2000);

        // Connected over service fff0: the app asks for password and type (AA … 30 08 …).
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_layout).getVisibility());
        // The first write after connecting must match the password-and-type request byte for byte,
        // and its checksum must hold.
        assertArrayEquals(ConnectCodeUtil.callDevicePasswordAndType(), dev.lastWritten());
        assertTrue(crcOk(dev.lastWritten()));
        // The device answers with password 12345678 and type 2006.
        dev.reply(ConnectDeviceActivityTest.handshake("12345678", 2006, 0));
        idle(10);
        // Accepted even with ",note" after the device password.
        type(root(a), R.id.et_device_connectpassword, "12345678,note");
        click(root(a), R.id.tv_connect_submit);
        // Type 2006 opens the fireproofing screen. The connect screen then finishes, and after
        // idling the link is closed.
        assertEquals(com.dornera.fireproofing.FireproofingMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        idle(100);
        assertFalse(dev.isConnected());
    }
}
