package com.dornera.noisedetection;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import top.defaults.view.DateTimePickerView;

/** Noise detector (2005), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class NoiseDetectionMainActivityTest {
    private BleDeviceStandIn dev;
    private NoiseDetectionMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        // Same path as the Bluetooth connect screen: an empty Intent, with notifications expected
        // on afterwards.
        a = open(NoiseDetectionMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @Test
    public void readsInTwoFramesThenSendsInTwoBatches() {
        click(root(a), R.id.btn_read);
        idle(200);
        // The read request lists 30 ids, the same 30 whose id/value pairs are held in all below.
        assertEquals(30, ids(dev.lastWritten()).length);
        // Ids and values alternate, 60 entries for 30 ids; 3609 to 3618 alternate a noise limit
        // and its time range.
        Object[] all = {4831, new byte[]{0x20, 0x05}, 4835, str("898605"), 19, u16(1), 20, str("noise.example.com"), 21, u16(7000),
                5006, u32(1_700_000_000L), 3446, new byte[]{1, 1}, 5606, str("12345678"), 247, u16(10), 248, f32(70f),
                250, f32(40f), 252, f32(0.5f), 57, str("噪声监测"), 272, u16(30), 47, u8(1),
                62, u8(1), 67, u8(0), 72, u8(0), 77, u8(0), 82, u8(1),
                3609, f32(65f), 3610, str("08:00~12:00"), 3611, f32(60f), 3612, str("12:00~14:00"), 3613, f32(60f), 3614, str("14:00~18:00"),
                3615, f32(55f), 3616, str("18:00~22:00"), 3617, f32(50f), 3618, str("22:00~08:00")};
        // Entries 0 to 39 are the first 20 ids; the screen must hold them until the rest arrive.
        dev.reply(readReply(Arrays.copyOfRange(all, 0, 40)));
        idle(100);
        assertEquals("a part of the parameters fills nothing", "", text(root(a), R.id.edit_address));
        // Entries 40 to 59 carry the last 10 ids, which completes the 30 requested.
        dev.reply(readReply(Arrays.copyOfRange(all, 40, 60)));
        idle(100);
        assertEquals("参数读取成功", toast());
        assertEquals("2005", text(root(a), R.id.edit_address));
        assertEquals("噪声监测", text(root(a), R.id.edit_led_title));
        assertEquals("12:00~14:00", text(root(a), R.id.tv_time_bucket_2));
        // Id 47, read as u8(1), turns the relay switch on.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) a.findViewById(R.id.switch_relay)).isChecked());

        dev.clearWritten();
        // Emptying a single field must block the whole send before anything is written.
        type(root(a), R.id.edit_working_time_max5, "");
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
        type(root(a), R.id.edit_working_time_max5, "50");
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> first = entries(dev.lastWritten());
        // The first batch carries 20 ids, including the 5606 string, which is sent back unchanged.
        assertEquals(20, first.size());
        assertArrayEquals(str("12345678"), first.get(5606));
        // Only the ack of the first batch sends the second.
        dev.reply(ack(dev.lastWritten()));
        idle(100);
        Map<Integer, byte[]> second = entries(dev.lastWritten());
        // The second batch holds six ids: 3617 first, then the even ids 3610 to 3618 that hold the
        // time ranges. Because the order is asserted, the item order in the frame matters.
        assertEquals(Arrays.asList(3617, 3610, 3612, 3614, 3616, 3618), Arrays.asList(second.keySet().toArray()));
        assertArrayEquals(str("22:00~08:00"), second.get(3618));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aNoiseLimitThatIsNoNumberIsRefusedBeforeAnyBatchIsSent() {
        click(root(a), R.id.btn_read);
        idle(200);
        // All 30 ids come in one frame this time, so the form is filled at once.
        dev.reply(readReply(4831, new byte[]{0x20, 0x05}, 4835, str("898605"), 19, u16(1), 20, str("noise.example.com"), 21, u16(7000),
                5006, u32(1_700_000_000L), 3446, new byte[]{1, 1}, 5606, str("12345678"), 247, u16(10), 248, f32(70f),
                250, f32(40f), 252, f32(0.5f), 57, str("噪声监测"), 272, u16(30), 47, u8(1),
                62, u8(1), 67, u8(0), 72, u8(0), 77, u8(0), 82, u8(1),
                3609, f32(65f), 3610, str("08:00~12:00"), 3611, f32(60f), 3612, str("12:00~14:00"), 3613, f32(60f), 3614, str("14:00~18:00"),
                3615, f32(55f), 3616, str("18:00~22:00"), 3617, f32(50f), 3618, str("22:00~08:00")));
        idle(100);
        // "." is no number, so the send is refused with the same toast and neither batch goes out.
        type(root(a), R.id.edit_working_time_max5, ".");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void relaySwitchAndClockCalibration() {
        // Without any read, clicking the switch writes only id 47 with value 1.
        click(root(a), R.id.switch_relay);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertEquals(1, w.size());
        assertArrayEquals(u8(1), w.get(47));
        click(root(a), R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        // This payload differs from the GNSS one, yet it is still reported as success.
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals("设备时间校准成功", toast());
        // Nothing has been read, so the send is still refused.
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    @Test
    public void workingPeriodNameIsKeptLocallyAndTimeRangeIsPicked() {
        click(root(a), R.id.img_edit_name2);
        confirm("泵房夜间");
        assertEquals("泵房夜间", text(root(a), R.id.tv_working_2_name));
        // A second instance shows the name saved through the first, so the name is kept outside
        // the activity.
        NoiseDetectionMainActivity again = open(NoiseDetectionMainActivity.class, new Intent());
        assertEquals("泵房夜间", text(root(again), R.id.tv_working_2_name));

        // The same Calendar is reused with hour and minute reset: 08:30 for the first picker,
        // 17:00 for the second, joined as "08:30~17:00".
        click(root(a), R.id.tv_time_bucket_1);
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 30);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView1)).setSelectedDate(c);
        c.set(Calendar.HOUR_OF_DAY, 17);
        c.set(Calendar.MINUTE, 0);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView2)).setSelectedDate(c);
        d.findViewById(R.id.btn_sure).performClick();
        assertEquals("08:30~17:00", text(root(a), R.id.tv_time_bucket_1));
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        // This class has no @After, so the server is stopped in the finally block.
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            confirm("TPL11-2005");
            // Robolectric only records the list activity, so it is built from the recorded intent.
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("噪声模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("noise.tpl11.example", text(root(a), R.id.edit_upload_url));
            assertEquals("08:00~12:00", text(root(a), R.id.tv_time_bucket_1));
            // The import also switches on working period 1.
            assertTrue(((androidx.appcompat.widget.SwitchCompat) a.findViewById(R.id.switch_working_1)).isChecked());
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // Same encoding as the GNSS test: two id bytes, length 4, and 0 for the octet that is no
        // number.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
