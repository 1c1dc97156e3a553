package com.dornera.gnssdisplancement;

import com.dornera.testing.Support;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornera.gnssdisplancement.version1.GNSSTabMainActivity;
import com.dornera.gnssdisplancement.version1.fragment.GnssBasicParamsFragment;
import com.dornera.gnssdisplancement.version1.fragment.GnssRealTimeDataFragment;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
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

/** GNSS displacement monitor 2012, firmware minor version below 3: ConnectDeviceActivity opens version 1 with no extras. */
@RunWith(RobolectricTestRunner.class)
public class GNSSTabMainActivityTest {
    private BleDeviceStandIn dev;
    private GNSSTabMainActivity a;
    private VendorServer server;

    @Before
    public void open() {
        dev = device();
        a = Support.open(GNSSTabMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        // Only tests that start the vendor server set this field, so it is null-checked.
        if (server != null) server.stop();
    }

    /**
     * Encodes a double as 8 big-endian bytes for the location values in the replies.
     */
    static byte[] f64(double v) {
        return CodeUtils.getBytesBig(v);
    }

    @Test
    public void readsRealTimePositionAndSetsTheClock() {
        View t = tab(a, GnssRealTimeDataFragment.class);
        click(t, R.id.btn_read_realtime);
        byte[] req = dev.lastWritten();
        // The real-time read uses function 0x05 and asks for the 8 items answered below.
        assertEquals(0x05, req[10]);
        assertEquals(8, req[12]);
        long seconds = 1_700_000_000L;
        // The reply carries the seconds shifted by the zone's raw offset. The shown date must
        // equal formatting the unshifted 1_700_000_000 s. Version bytes {1, 0x10} show as "V1.10".
        // 9528 = 1 shows as normal and 5117 = 0 shows as abnormal.
        dev.reply(readReply(5114, f64(113.25), 5115, f64(22.5), 5116, f64(35.5), 3446, new byte[]{1, 0x10},
                5006, u32(seconds + DateUtil.getTimeZoneRawOffset() / 1000), 5507, u8(87), 9528, u8(1), 5117, u8(0)));
        assertEquals(a.getString(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        assertEquals("113.25", text(t, R.id.tv_current_lng));
        assertEquals("22.5", text(t, R.id.tv_current_lat));
        assertEquals("35.5", text(t, R.id.tv_current_altitude));
        assertEquals("V1.10", text(t, R.id.tv_device_version));
        assertEquals(DateUtil.formatDatetime(seconds * 1000), text(t, R.id.device_date));
        assertEquals("87", text(t, R.id.tv_battery_level));
        assertEquals(a.getString(com.dornera.utils.R.string.normal), text(t, R.id.tv_network_state));
        assertEquals(a.getString(com.dornera.utils.R.string.abnormal), text(t, R.id.tv_location_state));

        click(t, R.id.image_calibration_action);
        byte[] clock = dev.lastWritten();
        // Calibration writes a function 0x04 frame with a big-endian unsigned seconds value at
        // offset 11. It must be within 5 s of the current zone-adjusted time.
        assertEquals(0x04, clock[10]);
        assertTrue(crcOk(clock));
        assertEquals(DateUtil.currentTimeZoneMillisLong() / 1000, CodeUtils.getIntBigU(clock, 11), 5);
        // The last reply byte decides the toast: 1 gives success and 0 gives failure.
        dev.reply(reply(0x04, new byte[]{0, 1, 0, 0, 1}));
        assertEquals(a.getString(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());
        dev.reply(reply(0x04, new byte[]{0, 1, 0, 0, 0}));
        assertEquals(a.getString(com.dornera.utils.R.string.time_calibration_failed_try_again), toast());
    }

    /**
     * Holds 26 id/value pairs in 52 elements, matching the count of 26 in the read request. The
     * first 20 elements (10 pairs) and the remaining 32 elements (16 pairs) are used as two
     * partial replies.
     */
    private static Object[] basicItems() {
        return new Object[]{4831, new byte[]{0x20, 0x12}, 20, str("gnss.example.com"), 21, u16(7000), 5606, str("pw12"),
                19, u16(600), 5109, u32(120), 5110, f64(113.1), 5111, f64(22.1), 5112, f64(10.5), 5113, CodeUtils.getBytesBig(1.5f),
                38, u16(300), 41, u16(5), 40, u8(2), 44, u8(1), 4836, new byte[]{0x00, 0x01}, 13, new byte[]{10, 0, 0, 2},
                14, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0}, 15, new byte[]{10, 0, 0, 1}, 16, u8(0), 3469, u8(247),
                3468, u32(9600), 5108, u8(1), 5612, u8(3), 5119, f64(113.2), 5120, f64(22.2), 5122, f64(12.5)};
    }

    private View basicTab() {
        click(root(a), R.id.ly_tab_basic_param);
        return tab(a, GnssBasicParamsFragment.class);
    }

    @Test
    public void aPortTooLargeToReadIsRefusedBeforeAnyChunk() {
        // Reads all values first so that only the oversized port blocks the send, before any chunk
        // is written.
        View t = basicTab();
        click(t, R.id.btn_read);
        dev.reply(readReply(basicItems()));
        idle(0);
        type(t, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void readsAndSendsBasicParametersInChunksWithScannedAddress() throws Exception {
        View t = basicTab();
        click(t, R.id.btn_read);
        assertEquals(26, dev.lastWritten()[12]);
        Object[] items = basicItems(), first = new Object[20], rest = new Object[items.length - 20];
        System.arraycopy(items, 0, first, 0, 20);
        System.arraycopy(items, 20, rest, 0, rest.length);
        // After 10 of the 26 values arrive, the fields stay empty. The second part completes the
        // set and fills them.
        dev.reply(readReply(first));   // a partial reply: nothing is shown until all 26 values are in
        idle(0);
        assertEquals("", text(t, R.id.edit_url));
        dev.reply(readReply(rest));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        // Address bytes 20 12 show as "2012", host id bytes 00 01 as "0001", and the 3469 value
        // 247 as the Modbus address.
        assertEquals("2012", text(t, R.id.edit_address));
        assertEquals("gnss.example.com", text(t, R.id.edit_url));
        assertEquals("113.1", text(t, R.id.edit_lng));
        assertEquals("1.5", text(t, R.id.edit_pole_high));
        assertEquals("0001", text(t, R.id.edit_host_id));
        assertEquals("10.0.0.2", text(t, R.id.edit_staticIP));
        assertEquals("247", text(t, R.id.edit_modbus_address));
        assertEquals(2, pos(t, R.id.spinner_channel));
        assertEquals(1, pos(t, R.id.spinner_data_store_type));
        assertEquals(1, pos(t, R.id.spinner_base_station_mode));
        assertEquals("12.5", text(t, R.id.edit_initial_altitude));

        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "3344"));
        idle(0);
        dev.clearWritten();
        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // 23 of the 26 values are sent: 20 in this first chunk and 3 in the second, which carries
        // 5612 = 3.
        assertEquals(20, e.size());
        assertArrayEquals(new byte[]{0x33, 0x44}, e.get(4831));
        assertArrayEquals(f64(113.1), e.get(5110));
        assertArrayEquals(u8(2), e.get(40));
        dev.reply(ack(dev.lastWritten()));
        waitFor(() -> dev.written().size() == 2);   // the next chunk goes out on the acknowledgement
        e = entries(dev.lastWritten());
        assertEquals(3, e.size());
        assertArrayEquals(u8(3), e.get(5612));
        dev.reply(ack(dev.lastWritten()));
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
    }

    @Test
    public void sendsInitialPositionCommand() throws Exception {
        View t = basicTab();
        // The initial-position command needs no prior read and writes entry 5508 = 1.
        click(t, R.id.image_initial_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertArrayEquals(u8(1), e.get(5508));
        dev.reply(ack(dev.lastWritten()));
        waitFor(() -> a.getString(R.string.initial_position_delivered_successfully_2012).equals(toast()));
    }

    @Test
    public void rejectsBadCrcAndBlankOrLongFields() {
        View t = basicTab();
        click(t, R.id.btn_read);
        byte[] bad = readReply(basicItems());
        // Flipping one bit near the end of the frame fails the check. The toast reports it and the
        // fields stay empty.
        bad[bad.length - 3] ^= 0x10;
        dev.reply(bad);
        assertEquals(a.getString(com.dornera.utils.R.string.data_check_failure), toast());
        assertEquals("", text(t, R.id.edit_url));
        dev.reply(readReply(basicItems()));
        idle(0);
        dev.clearWritten();
        // A blank pole height and a 9-character password are each refused with their own toast.
        // Since the record was cleared first, neither attempt writes a frame.
        type(t, R.id.edit_pole_high, "");
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        type(t, R.id.edit_pole_high, "1.5");
        type(t, R.id.edit_password, "123456789");
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.password_limit_max_8), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        server = VendorServer.start();
        View t = basicTab();
        // The import button is on the activity root. The confirmed code "GNSS2012" opens the list
        // for device type 2012, and importing the template fills URL, longitude, station mode,
        // channel and Modbus address.
        click(root(a), R.id.btn_import_set_module);
        confirm("GNSS2012");
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals(2012, go.getIntExtra("deviceType", 0));
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, go).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("GNSS位移模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("tpl.example.com", text(t, R.id.edit_url));
        assertEquals("113.7", text(t, R.id.edit_lng));
        assertEquals(1, pos(t, R.id.spinner_base_station_mode));
        assertEquals(3, pos(t, R.id.spinner_channel));
        assertEquals("7", text(t, R.id.edit_modbus_address));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importsNothingWhileNoTemplateIsLoaded() throws Exception {
        server = VendorServer.start();
        View t = basicTab();
        String url = text(t, R.id.edit_url);
        click(root(a), R.id.btn_import_set_module);
        // An unknown code loads no template. The import then closes the list, and the URL read
        // before stays unchanged.
        confirm("NOSUCHCODE");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertTrue(list.isFinishing());
        assertEquals(url, text(t, R.id.edit_url));
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 0}, entries(BlueToothCodeUtil.setParams(java.util.Collections.singletonList(ip))).get(13));
    }
}
