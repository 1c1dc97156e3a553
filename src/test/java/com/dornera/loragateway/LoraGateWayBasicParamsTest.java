/*
 * Drives the basic-parameter tab of the 2016 gateway screen against a simulated Bluetooth device
 * and checks the frames written, the values that land in the device's parameter store, and the
 * toasts shown. Each test starts from a reset simulator with a fresh static settings bean, starts
 * the main activity and opens the basic tab. The tests cover reading and then editing through
 * preset and custom frequency dialogs, refusing input that is too long or too large before any
 * frame is written, filling the host address from the QR scanner, clock sync, and the IP encoding
 * helper.
 */
package com.dornera.loragateway;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.OtherDevice;
import com.dornera.utils.SpUtils;
import com.zxinglibrary.android.CaptureActivity;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Gateway 2016, basic tab: network and radio parameters (30 05 / 30 06), frequency presets and custom points, QR host address, clock sync. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWayBasicParamsTest {
    OtherDevice device = new OtherDevice();
    LoraGateWayMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Simulator state is static, so it is cleared before each test; otherwise frames and
        // parameters from an earlier test would show up in this one.
        OtherDevice.reset();
        // The settings bean is a static field on the activity and would otherwise carry the device
        // type and values from one test into the next.
        LoraGateWayMainActivity.deviceSystemSetBean = new com.dornera.loragateway.bean.DeviceSystemSetBean();
        device.install("DN-2016");
        device.gateway();
        // Answers only frames whose byte 10 is 0x04, the clock-sync command, with a fixed reply;
        // null leaves every other command to the simulator's default handling.
        device.other = w -> w[10] == 0x04 ? frame(0x04, 0, 0, 0, 0, 1) : null;
        main = device.start(LoraGateWayMainActivity.class);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(2);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Reads the current text of a TextView or EditText on the main activity, so assertions can
     * compare plain strings.
     */
    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void readsEditsAndWritesTheParameters() {
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        // The first frame written after the click is the read request; later frames are not
        // checked here.
        byte[] read = device.ble.written().get(0);
        assertEquals(0x05, read[10]);
        // The read request carries 24 in byte 12, while the send frame checked further down
        // carries 21 in the same position.
        assertEquals(24, read[12]);
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("iot.example.com", text(R.id.edit_upload_url));
        assertEquals("192.168.1.100", text(R.id.edit_staticIP));
        assertEquals("1234", text(R.id.edit_host_address));
        assertEquals("V1.12", text(R.id.tv_version));
        assertEquals(3, ((Spinner) main.findViewById(R.id.spinner_485_baud_rate)).getSelectedItemPosition());   // 9600
        assertEquals("479700", text(R.id.tv_received_frequency_collect));

        // preset group 3 sets both collector frequencies
        main.findViewById(R.id.tv_select_frequency_group_collect).performClick();
        // Row index 2 is the third row, preset group 3, which fills both the emission and the
        // receive frequency of the collector.
        OtherDevice.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 2).performClick();
        OtherDevice.idle(1);
        assertEquals("470700", text(R.id.tv_emission_frequency_collect));
        assertEquals("480300", text(R.id.tv_received_frequency_collect));

        // a custom receive point is kept and can be picked
        main.findViewById(R.id.tv_received_frequency_control).performClick();
        // The points dialog is kept in a local because opening the add dialog makes
        // getLatestDialog return the input dialog instead.
        Dialog points = ShadowDialog.getLatestDialog();
        points.findViewById(R.id.img_frequency_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("481000");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // The custom point is saved to shared preferences under this key, so one add gives a list
        // of one entry that outlives the dialog.
        assertEquals(1, SpUtils.getInstance(main).getFrequencyBeanList("key_point_Custom1_Control").size());
        RecyclerView custom = points.findViewById(R.id.recyclerview_custom);
        OtherDevice.row(custom, 0).performClick();
        OtherDevice.idle(1);
        assertEquals("481000", text(R.id.tv_received_frequency_control));

        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // Only the last frame is checked: byte 12 is 21 for the basic-parameter write.
        assertEquals(21, device.ble.lastWritten()[12]);
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());
        // Parameter 5610 received the emission frequency from preset group 3, and 5615 received
        // the custom receive point picked from the custom list.
        assertEquals(470700, device.u32(5610));
        assertEquals(481000, device.u32(5615));
        // The host address text "1234" is stored in parameter 4831 as hex digit pairs, so two
        // characters go into each byte: 0x12, 0x34.
        assertArrayEquals(new byte[]{0x12, 0x34}, device.params.get((short) 4831));
        // Parameter 5606 holds the same address as ASCII, padded with spaces to eight characters.
        assertEquals("1234    ", new String(device.params.get((short) 5606), StandardCharsets.US_ASCII));

        main.findViewById(R.id.tv_timing).performClick();
        OtherDevice.idle(2);
        assertEquals(0x04, device.ble.lastWritten()[10]);
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        ((EditText) main.findViewById(R.id.edit_upload_port)).setText("99999999999");
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(device.ble.written().isEmpty());
    }

    @Test
    public void scansTheHostAddressAndRefusesIncompleteOrLongInput() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.image_scan_address).performClick();
        OtherDevice.idle(1);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner hands its result back in the "codedContent" extra, and the activity copies
        // that text into the host address field.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "A1B2C3"));
        OtherDevice.idle(1);
        assertEquals("A1B2C3", text(R.id.edit_host_address));

        // No read has filled the form in this test yet, so the send stops at the
        // incomplete-parameters toast.
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        ((EditText) main.findViewById(R.id.edit_password)).setText("123456789");
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        assertEquals("密码最多8位", ShadowToast.getTextOfLatestToast());
        assertTrue(device.ble.written().isEmpty());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // An IP item encodes as the id in two big-endian bytes, a length of 4, then one byte per
        // octet; the part "x" is not a number and becomes 0, so 192.168.1.x gives 192,168,1,0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
