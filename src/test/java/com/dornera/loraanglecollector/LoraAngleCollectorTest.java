/*
 * Tests the LoRa angle collector screens under Robolectric, using a Tpl device preloaded with the
 * 15 parameter values that reads are answered from. The tests read and send the parameter tab and
 * refuse an interval that is too large. They check the standardization tab's clock, its
 * calibration values and its action commands. They also cover the frequency-group pickers with
 * custom entries, template import, a corrupted reply, the upgrade button, IP encoding and cloud
 * replies that cannot be parsed.
 */
package com.dornera.loraanglecollector;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TimeZone;

/** LoRa angle collector (2013), opened as ConnectDeviceActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoraAngleCollectorTest {
    /**
     * Reads are answered from this table; take() returns the written frames and clears them.
     */
    Tpl dev;
    LoraAngleCollectorTabMainActivity a;
    View p;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // Worked values: 0x0E19 holds 1.23456, shown as 1.235; 0x0D85 holds 231, shown as 23.1;
        // 0x157C bytes 2,1 show as V2.1; 0x2C = 1 checks the vertical radio.
        dev.put(0x12DF, new byte[]{0x11, 0x22}).put(0x15EA, u32(481500)).put(0x15EB, u32(471600)).put(0x15F4, u16(5))
                .put(0x29, u16(600)).put(0x2C, u8(1)).put(0x15E6, str("8888    ")).put(0x0D85, u16(231))
                .put(0x0E19, f32(1.23456f)).put(0x0E1B, f32(-2f)).put(0x0E1D, f32(90f)).put(0x1583, u8(76))
                .put(0x157C, new byte[]{2, 1}).put(0x138E, u32(0)).put(0xFD, str("ANGLE"));
        a = dev.open(LoraAngleCollectorTabMainActivity.class);
        p = tab(a, AngleParamsSetFragment.class);
    }

    @Test
    public void readsThenSendsParameters() {
        click(p, R.id.btn_read);
        // One read frame asks for all 15 preloaded ids.
        assertEquals(15, ids(dev.take().get(0)).length);
        assertEquals("ANGLE", text(p, R.id.tv_device_name));
        assertEquals("1.235", text(p, R.id.tv_x_angle));
        assertEquals("23.1", text(p, R.id.tv_temp_value));
        assertEquals("V2.1", text(p, R.id.tv_device_version));
        assertTrue(((RadioButton) p.findViewById(R.id.radio_vertical)).isChecked());

        ((RadioButton) p.findViewById(R.id.radio_horizontal)).setChecked(true);
        type(p, R.id.edit_device_id, "6");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Seven values are sent: the new orientation 0x2C = 0 and device id 6, along with
        // unchanged ones such as the received frequency 471600.
        assertEquals(7, w.size());
        assertArrayEquals(u8(0), w.get(0x2C));
        assertArrayEquals(u16(6), w.get(0x15F4));
        assertArrayEquals(u32(471600), w.get(0x15EB));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        // Drains the read frames so the empty check below sees only what send writes.
        dev.take();
        // 99999999999 is larger than an int can hold, so the field cannot be read and send must be
        // refused.
        type(p, R.id.edit_upload_time_interval, "99999999999");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void standardizationTimeCalibrationValuesAndViewportActions() {
        // A zone three hours ahead of UTC makes local and UTC seconds differ; the default zone is
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            // Calibration values for the standardization read to return.
            dev.put(0x13CE, f32(0.0125f)).put(0x13CF, f32(-0.5f)).put(0x13D0, f32(1.0004f));
            click(a.findViewById(android.R.id.content), R.id.btn_option2);
            View s = tab(a, AngleStandardizationFragment.class);
            click(s, R.id.btn_send_device_created_time);
            String shown = text(s, R.id.edit_device_create_time);
            byte[] t = entries(dev.take().get(0)).get(3447);
            // local-zone seconds, as the device keeps its clock
            long secs = CodeUtils.getIntBigU(t, 0);
            // Taking 3 * 3600 off turns the local seconds into UTC, which formatDatetime in GMT+3
            // prints as the shown text.
            assertEquals(shown, DateUtil.formatDatetime((secs - 3 * 3600) * 1000));
            assertEquals("参数下发成功", toast());

            // Id 3447 is 0x0D77, the first id the read asks for, so emptying the field and reading
            // brings back the time just sent.
            type(s, R.id.edit_device_create_time, "");
            click(s, R.id.btn_read);
            assertArrayEquals(new int[]{0x0D77, 0x13CE, 0x13CF, 0x13D0}, ids(dev.take().get(0)));
            assertEquals(shown, text(s, R.id.edit_device_create_time));
            // 0.0125 is shown with three decimals as 0.013.
            assertEquals("0.013", text(s, R.id.tv_x_g));
            assertEquals("-0.5", text(s, R.id.tv_y_g));

            // Each action writes one frame with id 0x1D: btn_4 sends 4 and horizontal alignment
            // sends 7; the check value of the second frame is verified.
            click(s, R.id.btn_4);
            click(s, R.id.tv_horizontal_alignment);
            java.util.List<byte[]> acts = dev.take();
            assertArrayEquals(u8(4), entries(acts.get(0)).get(0x1D));
            assertArrayEquals(u8(7), entries(acts.get(1)).get(0x1D));
            assertTrue(crcOk(acts.get(1)));
        } finally {
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void frequencyGroupAndCustomEmissionPoint() {
        click(p, R.id.tv_select_frequency_group);
        // Picking group row 1 fills both frequencies, 480100 emission and 470400 received.
        row(dialog().findViewById(R.id.recyclerview), 1).performClick();
        idle(100);
        assertEquals("480100", text(p, R.id.tv_emission_frequency));
        assertEquals("470400", text(p, R.id.tv_received_frequency));

        click(p, R.id.tv_emission_frequency);
        androidx.recyclerview.widget.RecyclerView custom = dialog().findViewById(R.id.recyclerview_custom);
        // A custom emission frequency 488250 is added and then picked from the custom list.
        dialog().findViewById(R.id.img_frequency_add).performClick();
        idle(100);
        confirm("488250");
        row(custom, 0).performClick();
        idle(100);
        assertEquals("488250", text(p, R.id.tv_emission_frequency));
    }

    @Test
    public void reopensThePickersAfterThePickedCustomEntryIsDeleted() {
        click(p, R.id.tv_select_frequency_group);
        android.app.Dialog picker = dialog();
        androidx.recyclerview.widget.RecyclerView groups = picker.findViewById(R.id.recyclerview_custom);
        // Two custom groups are added, both with a received frequency of 470600.
        for (String f : new String[]{"488250", "488450"}) {
            picker.findViewById(R.id.img_frequencygroup_add).performClick();
            idle(100);
            type(dialog().getWindow().getDecorView(), com.dornera.utils.R.id.edit_text1, f);
            type(dialog().getWindow().getDecorView(), com.dornera.utils.R.id.edit_text2, "470600");
            confirm(null);
        }
        // Row 1 is the second custom group, so its 488450 becomes the emission frequency.
        row(groups, 1).performClick();
        idle(100);
        assertEquals("488450", text(p, R.id.tv_emission_frequency));

        click(p, R.id.tv_select_frequency_group);
        // Deleting the picked group leaves one, and on reopening the remaining row 0 is marked
        // selected.
        row(groups, 1).findViewById(R.id.img_frequencygroup_del).performClick();
        idle(100);
        confirm(null);
        click(p, R.id.tv_select_frequency_group);
        assertEquals(1, groups.getAdapter().getItemCount());
        assertTrue(row(groups, 0).findViewById(R.id.img_frequencygroup).isSelected());
    }

    @Test
    public void templateUpgradeAndRejectedInput() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            // Imports template LA2013 under 2013; the server is stopped even if the import throws.
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "LA2013", 2013);
        } finally {
            server.stop();
        }
        // Template values fill the form: interval 900 and the vertical orientation.
        assertEquals("900", text(p, R.id.edit_upload_time_interval));
        assertTrue(((RadioButton) p.findViewById(R.id.radio_vertical)).isChecked());

        // Send is refused after the import and writes nothing.
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());

        // A 0x06 reply with its third-to-last byte flipped fails its check.
        byte[] bad = reply(0x06, new byte[]{0, 1, 0, 0x1D});
        bad[bad.length - 3] ^= 1;
        dev.ble.reply(bad);
        idle(100);
        assertEquals("数据校验失败", toast());

        // After a triple tap on the title, the upgrade button opens DeviceFirmwareUpdateActivityO.
        tripleTap(a.findViewById(R.id.title_layout));
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // Same IP encoding: id 13 and length 4, then 192, 168, 1, 0 for 192.168.1.x.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
