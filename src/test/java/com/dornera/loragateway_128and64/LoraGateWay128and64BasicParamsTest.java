/*
 * Exercises the 2037 gateway's basic tab: reading system parameters, choosing frequencies from a
 * preset group and from a custom point list, scanning the host address, writing everything back
 * and syncing the clock. setUp starts the activity on the basic tab and has device.other answer
 * command 0x04, so the timing button gets a reply. The first test runs its steps in order and
 * checks the written parameters only at the end, so each pick must last until the send. The second
 * test shows that one value that cannot be parsed blocks the whole send.
 */
package com.dornera.loragateway_128and64;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2037, basic tab: two collector and two controller boards' frequencies, system parameters, QR, clock sync. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128and64BasicParamsTest {
    OtherDevice device = new OtherDevice();
    /**
     * Activity started in setUp and read through the text helper.
     */
    LoraGateWay128and64MainActivity main;

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The static bean is reset so values from an earlier test do not carry over.
        LoraGateWay128and64MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128and64.bean.DeviceSystemSetBean();
        device.install("DN-2037").gateway();
        // Only requests whose command byte, index 10, is 0x04 get a reply frame; the lambda
        // returns null for the rest.
        device.other = w -> w[10] == 0x04 ? frame(0x04, 0, 0, 0, 0, 1) : null;
        main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(1);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Text of any TextView on the main activity, looked up by id.
     */
    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void readsPicksFrequenciesScansAndWrites() {
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("481200", text(R.id.tv_received_frequency_control2));   // id 9348
        assertEquals("910", text(R.id.edit_valve_offline_judgment_interval));

        main.findViewById(R.id.tv_select_frequency_group_control1).performClick();
        // Row 31 of the group dialog sets both control 1 frequencies at once, as the next two
        // checks show.
        OtherDevice.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 31).performClick();
        OtherDevice.idle(1);
        assertEquals("479400", text(R.id.tv_emission_frequency_control1));
        assertEquals("489000", text(R.id.tv_received_frequency_control1));

        main.findViewById(R.id.tv_received_frequency_collect2).performClick();
        Dialog points = ShadowDialog.getLatestDialog();
        // Adding a point opens a second dialog for its value; after it is confirmed, the new point
        // is row 0 of the custom list and is clicked to apply it.
        points.findViewById(R.id.img_frequency_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("482222");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        OtherDevice.row(points.findViewById(R.id.recyclerview_custom), 0).performClick();
        OtherDevice.idle(1);
        assertEquals("482222", text(R.id.tv_received_frequency_collect2));

        // Permissions are granted up front so the scan button goes straight to the scanner.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.image_scan_address).performClick();
        OtherDevice.idle(1);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scan result comes back with RESULT_OK in the codedContent extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "0A0B"));
        OtherDevice.idle(1);
        assertEquals("0A0B", text(R.id.edit_host_address));

        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // Byte 12 of the last write carries 16, the count of basic parameters sent.
        assertEquals(16, device.ble.lastWritten()[12]);
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());
        // The emission frequency picked for control 1 is written at 5614, and the custom collector
        // 2 point at 9336.
        assertEquals(479400, device.u32(5614));
        assertEquals(482222, device.u32(9336));
        // The scanned text 0A0B is written as two bytes, one for each pair of hex digits.
        assertArrayEquals(new byte[]{0x0A, 0x0B}, device.params.get((short) 4831));

        main.findViewById(R.id.tv_timing).performClick();
        OtherDevice.idle(2);
        // The timing button sends command 0x04, which device.other answers.
        assertEquals(0x04, device.ble.lastWritten()[10]);
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() {
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        ((EditText) main.findViewById(R.id.edit_collection_device_time_interval)).setText("99999999999");
        // Cleared so the size check counts only frames from this send.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any frame, so the device keeps its previous values.
        assertEquals(0, device.ble.written().size());
    }
}
