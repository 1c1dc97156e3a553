package com.dornera.newgnssdisplancement;

import com.dornera.testing.Support;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.newgnssdisplancement.fragment.GnssBasicParamsFragment;
import com.dornera.newgnssdisplancement.fragment.GnssRealTimeDataFragment;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** BeiDou smart measuring instrument (2025), opened as ConnectDeviceActivity opens it over BLE: no extras. */
@RunWith(RobolectricTestRunner.class)
public class NewGnssDisplancementActivityTest {
    private BleDeviceStandIn dev;
    private NewGnssDisplancementActivity a;
    private VendorServer server;

    @Before
    public void open() {
        dev = device();
        // Opened with an empty Intent, so the activity must turn on notifications by itself, which
        // the next assert checks.
        a = Support.open(NewGnssDisplancementActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        // Only importsCloudTemplate sets server, so the other tests leave it null here.
        if (server != null) server.stop();
    }

    /**
     * Eight bytes from CodeUtils.getBytesBig, used both to build reply values and to compare sent
     * ones, so the tests hold for whatever byte order that method uses.
     */
    private static byte[] f64(double v) {
        return CodeUtils.getBytesBig(v);
    }

    @Test
    public void readsRealTimeDisplacement() {
        View t = tab(a, GnssRealTimeDataFragment.class);
        click(t, R.id.btn_read_realtime);
        assertEquals(0x09, dev.lastWritten()[10]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The third header byte, 10, equals the number of items appended below (ids 0 to 9).
        b.write(0);
        b.write(1);
        b.write(10);
        double[] d = {22.5, 113.25, 40.5, 0.012, -0.004};
        // Items 0 to 4 are ten-byte values with 7 in byte 1 and the double in bytes 2 to 9; ids 1
        // (113.25), 3 (0.012) and 4 (-0.004) are checked below.
        for (int id = 0; id < 5; id++) {
            byte[] v = new byte[10];
            v[1] = 7;
            System.arraycopy(f64(d[id]), 0, v, 2, 8);
            item(b, id, v);
        }
        // Status items 5 to 9 hold their state in the last byte; as the asserts trace, 80 shows as
        // the battery level, then 1 maps to normal, 0 to abnormal, 1 to succeed and 0 to off_line.
        int[] s = {80, 1, 0, 1, 0};
        for (int id = 5; id < 10; id++) item(b, id, new byte[]{0, 1, (byte) s[id - 5]});
        dev.reply(reply(0x09, b.toByteArray()));
        assertEquals(a.getString(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        assertEquals("113.25", text(t, R.id.tv_current_lng));
        assertEquals("0.012", text(t, R.id.tv_h_displacement));
        assertEquals("-0.004", text(t, R.id.tv_v_displacement));
        assertEquals("80", text(t, R.id.tv_battery_level));
        assertEquals(a.getString(com.dornera.utils.R.string.normal), text(t, R.id.tv_gnss_module_state));
        assertEquals(a.getString(com.dornera.utils.R.string.abnormal), text(t, R.id.tv_gnss_data_state));
        assertEquals(a.getString(com.dornera.utils.R.string.succeed), text(t, R.id.tv_network_timing_state));
        assertEquals(a.getString(com.dornera.utils.R.string.off_line), text(t, R.id.tv_network_state));
    }

    /**
     * Switches to the basic-parameter tab and returns that fragment's view.
     */
    private View basicTab() {
        click(root(a), R.id.ly_tab_basic_param);
        return tab(a, GnssBasicParamsFragment.class);
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View t = basicTab();
        click(t, R.id.btn_read);
        // The same fifteen-id reply as the full read test, so the form is complete before the port
        // is edited.
        dev.reply(readReply(4831, new byte[]{0x20, 0x25}, 8668, new byte[]{0x00, 0x07}, 20, str("bd.example.com"), 21, u16(7100),
                19, u16(300), 3468, u32(19200), 3469, u8(3), 6143, f64(113.4), 6144, f64(22.4), 6145, f64(9.5),
                3446, new byte[]{1, 5}, 4835, str("8986001"), 5606, str("pw25"), 5006, u32(1_700_000_000L), 5002, str("北斗1号")));
        idle(0);
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it can't be parsed as an int;
        // the send must be refused rather than write zero.
        type(t, R.id.edit_port, "99999999999");
        // Cleared so that the empty check below sees only writes made by the send.
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void readsAndSendsBasicParametersWithScannedAddressAndSetsClock() throws Exception {
        View t = basicTab();
        click(t, R.id.btn_read);
        // Byte 12 is the low byte of the id count: 15, matching the fifteen id/value pairs in the
        // reply.
        assertEquals(15, dev.lastWritten()[12]);
        // The reply adds the raw zone offset in seconds, so the device clock holds local time; the
        // screen must take it off again to show formatDatetime(seconds * 1000).
        long seconds = 1_700_000_000L;
        dev.reply(readReply(4831, new byte[]{0x20, 0x25}, 8668, new byte[]{0x00, 0x07}, 20, str("bd.example.com"), 21, u16(7100),
                19, u16(300), 3468, u32(19200), 3469, u8(3), 6143, f64(113.4), 6144, f64(22.4), 6145, f64(9.5),
                3446, new byte[]{1, 5}, 4835, str("8986001"), 5606, str("pw25"), 5006, u32(seconds + DateUtil.getTimeZoneRawOffset() / 1000),
                5002, str("北斗1号")));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("北斗1号", text(t, R.id.edit_device_name));
        // Bytes 0x20, 0x25 show as "2025" and 0x00, 0x07 as "0007": each byte's two hex digits are
        // shown as they are.
        assertEquals("2025", text(t, R.id.edit_address));
        assertEquals("0007", text(t, R.id.edit_host_id));
        assertEquals("113.4", text(t, R.id.edit_lng));
        assertEquals("V1.5", text(t, R.id.tv_device_version));
        assertEquals(DateUtil.formatDatetime(seconds * 1000), text(t, R.id.tv_device_date));
        // u32(19200) for id 3468 selects spinner position 4.
        assertEquals(4, pos(t, R.id.spinner_485_baud_rate));

        // Camera permission is granted first so that the scan click starts the scanner for a
        // result.
        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanned "1122" replaces the address and goes out as bytes 0x11, 0x22 under id 4831.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "1122"));
        idle(0);
        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // The send writes 12 of the 15 ids that were read.
        assertEquals(12, e.size());
        assertArrayEquals(new byte[]{0x11, 0x22}, e.get(4831));
        assertArrayEquals(str("北斗1号"), e.get(5002));
        assertArrayEquals(f64(9.5), e.get(6145));
        // The ack is built from the frame just written; only after it does the success toast
        // appear.
        dev.reply(ack(dev.lastWritten()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());

        click(t, R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        // A calibration reply with payload {0, 1, 0, 0, 1} is taken as success.
        dev.reply(reply(0x04, new byte[]{0, 1, 0, 0, 1}));
        assertEquals(a.getString(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());
    }

    @Test
    public void dropsBadCrcFrameAndBlocksBlankSend() {
        View t = basicTab();
        click(t, R.id.btn_read);
        // A valid reply to the 0x05 read, then the byte before last is incremented so its check
        // fails and the frame is dropped with data_check_failure.
        byte[] bad = reply(0x05, new byte[]{0, 0});
        bad[bad.length - 2]++;
        dev.reply(bad);
        assertEquals(a.getString(com.dornera.utils.R.string.data_check_failure), toast());
        // Nothing was read into the form, so the send must stop at the completeness check.
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        // Kept in the field so that close() stops it even when an assert fails.
        server = VendorServer.start();
        View t = basicTab();
        click(root(a), R.id.btn_import_set_module);
        confirm("BD2025");
        Intent go = shadowOf(a).getNextStartedActivity();
        // The list activity learns device type 2025 from the intent the screen started.
        assertEquals(2025, go.getIntExtra("deviceType", 0));
        // Robolectric only records started activities, so the list is built from that intent here.
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, go).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("北斗测量仪模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        // The imported values land in the GNSS tab t, which is still open: URL, Modbus address 6
        // and baud position 3.
        assertEquals("tpl.example.com", text(t, R.id.edit_url));
        assertEquals("6", text(t, R.id.edit_modbus_address));
        assertEquals(3, pos(t, R.id.spinner_485_baud_rate));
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
        // Expected bytes: id 13 in two bytes, length 4, then the octets 192, 168 and 1, and 0 for
        // the part "x" that is no number.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
