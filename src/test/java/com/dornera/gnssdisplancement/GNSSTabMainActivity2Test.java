package com.dornera.gnssdisplancement;

import com.dornera.testing.Support;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.gnssdisplancement.version2.activity.BaseStationLocationConfigActivity;
import com.dornera.gnssdisplancement.version2.activity.MeasureStationLocationConfigActivity;
import com.dornera.gnssdisplancement.version2.fragment2.GnssBasicInfoFragment2;
import com.dornera.gnssdisplancement.version2.fragment2.GnssBasicParamsFragment2;
import com.dornera.gnssdisplancement.version2.fragment2.GnssLocationConfigFragment2;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** GNSS displacement monitor 2012, firmware minor version 3 or later: ConnectDeviceActivity opens version 2 with no extras. */
@RunWith(RobolectricTestRunner.class)
public class GNSSTabMainActivity2Test {
    private BleDeviceStandIn dev;
    private GNSSTabMainActivity2 a;
    private VendorServer server;

    @Before
    public void open() {
        dev = device();
        a = Support.open(GNSSTabMainActivity2.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        // The server field stays null unless a test started the vendor server.
        if (server != null) server.stop();
    }

    /**
     * Encodes a double as 8 big-endian bytes, the form the location values use.
     */
    private static byte[] f64(double v) {
        return CodeUtils.getBytesBig(v);
    }

    /**
     * Requests 14 items and answers with exactly 14. readsDeviceBasicInfo and station() both rely
     * on this to set the name "监测点A". Version bytes {3, 1} show as "V3.1", and the big-endian u32
     * 305419896 appears as its decimal text.
     */
    private void readInfo() {
        View t = tab(a, GnssBasicInfoFragment2.class);
        click(t, R.id.btn_read);
        assertEquals(14, dev.lastWritten()[12]);
        dev.reply(readReply(5002, str("监测点A"), 5125, u8(2), 5126, u32(305419896L), 5118, u8(1), 5124, u8(0), 5117, u8(1),
                5123, u8(4), 4835, str("89860099"), 9528, u8(1), 5114, f64(113.5), 5115, f64(22.5), 5116, f64(30.25),
                5507, u8(66), 3446, new byte[]{3, 1}));
        idle(0);
    }

    @Test
    public void readsDeviceBasicInfo() {
        readInfo();
        View t = tab(a, GnssBasicInfoFragment2.class);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("监测点A", text(t, R.id.tv_device_name));
        assertEquals("正常", text(t, R.id.tv_lora_module_state));
        assertEquals("305419896", text(t, R.id.tv_lora_data_verify));
        assertEquals("成功", text(t, R.id.tv_network_timing_state));
        assertEquals("异常", text(t, R.id.tv_gnss_orientation_module_state));
        assertEquals("RTK固定解", text(t, R.id.tv_gnss_orientation_currect_module));
        assertEquals("89860099", text(t, R.id.tv_4g_iccid));
        assertEquals("30.25", text(t, R.id.tv_current_altitude));
        assertEquals("66", text(t, R.id.tv_battery_level));
        assertEquals("V3.1", text(t, R.id.tv_device_version));
    }

    @Test
    public void readsAndSendsBasicParametersWithScannedAddress() {
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, GnssBasicParamsFragment2.class);
        click(t, R.id.btn_read);
        assertEquals(16, dev.lastWritten()[12]);
        // This reply holds 16 items, matching the count of 16 in the request. Address bytes 56 78
        // show as "5678", host id byte 0x0a shows as "0a", and baud 57600 selects spinner position
        // 6.
        dev.reply(readReply(4831, new byte[]{0x56, 0x78}, 20, str("v2.example.com"), 21, u16(7001), 5606, str("pw"), 19, u16(60),
                38, u16(120), 40, u8(1), 44, u8(0), 4836, new byte[]{0x0a}, 13, new byte[]{10, 1, 1, 2},
                14, new byte[]{(byte) 255, (byte) 255, 0, 0}, 15, new byte[]{10, 1, 1, 1}, 16, u8(1), 3469, u8(5),
                3468, u32(57600), 5612, u8(1)));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("5678", text(t, R.id.edit_address));
        assertEquals("v2.example.com", text(t, R.id.edit_url));
        assertEquals("0a", text(t, R.id.edit_host_id));
        assertTrue(((RadioButton) t.findViewById(R.id.radio_auto)).isChecked());
        assertEquals(6, pos(t, R.id.spinner_485_baud_rate));

        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanned text "9abc" becomes the two address bytes 0x9a 0xbc. All 16 entries are
        // sent, including the IP entry 13 unchanged.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "9abc"));
        idle(0);
        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertEquals(16, e.size());
        assertArrayEquals(new byte[]{(byte) 0x9a, (byte) 0xbc}, e.get(4831));
        assertArrayEquals(new byte[]{10, 1, 1, 2}, e.get(13));
        assertArrayEquals(u8(5), e.get(3469));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, GnssBasicParamsFragment2.class);
        click(t, R.id.btn_read);
        // Reads the same 16 values first so that the port is the only field out of range. It is
        // too large for an int, so nothing may be written.
        dev.reply(readReply(4831, new byte[]{0x56, 0x78}, 20, str("v2.example.com"), 21, u16(7001), 5606, str("pw"), 19, u16(60),
                38, u16(120), 40, u8(1), 44, u8(0), 4836, new byte[]{0x0a}, 13, new byte[]{10, 1, 1, 2},
                14, new byte[]{(byte) 255, (byte) 255, 0, 0}, 15, new byte[]{10, 1, 1, 1}, 16, u8(1), 3469, u8(5),
                3468, u32(57600), 5612, u8(1)));
        idle(0);
        type(t, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    /**
     * Reads device info first because the location tab shows the device name and passes it as the
     * "title" extra. The started intent is then used to build the station activity of type c.
     */
    private <T extends Activity> T station(int rowId, Class<T> c) {
        readInfo();
        click(root(a), R.id.ly_tab_location_config);
        View t = tab(a, GnssLocationConfigFragment2.class);
        assertEquals("监测点A", text(t, R.id.tv_device_name));
        click(t, rowId);
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals("监测点A", go.getStringExtra("title"));
        return Robolectric.buildActivity(c, go).setup().get();
    }

    @Test
    public void readsAndSendsBaseStationConfiguration() throws Exception {
        BaseStationLocationConfigActivity b = station(R.id.layout_location_base_station, BaseStationLocationConfigActivity.class);
        click(root(b), R.id.btn_read);
        // The base station reads 7 items. 5109 fills the auto-measure interval "90", 5112 fills
        // the height "8.5", and 5108 = 1 checks the auto radio button.
        assertEquals(7, dev.lastWritten()[12]);
        dev.reply(readReply(5109, u32(90), 5110, f64(113.1), 5111, f64(22.1), 5112, f64(8.5), 5113, CodeUtils.getBytesBig(2.0f),
                41, u16(10), 5108, u8(1)));
        // The fields fill in after the reply is handled, so the test waits for the height before
        // checking the others.
        waitFor(() -> "8.5".equals(text(root(b), R.id.edit_high)));
        assertEquals("90", text(root(b), R.id.edit_auto_measure));
        assertTrue(((RadioButton) b.findViewById(R.id.radio_auto)).isChecked());

        // Recognising the pasted "23.25°N 114.5°E" fills latitude 23.25 and longitude 114.5. The
        // longitude is then sent as entry 5110.
        type(root(b), R.id.edit_copy_content, "23.25°N 114.5°E");
        click(root(b), R.id.tv_recognition);
        assertEquals("23.25", text(root(b), R.id.edit_lat));
        click(root(b), R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertEquals(7, e.size());
        assertArrayEquals(f64(114.5), e.get(5110));
        assertArrayEquals(u16(10), e.get(41));
        dev.reply(ack(dev.lastWritten()));
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
    }

    @Test
    public void aBaseStationHeightOfJustAMinusIsRefusedNotSentAsZero() throws Exception {
        BaseStationLocationConfigActivity b = station(R.id.layout_location_base_station, BaseStationLocationConfigActivity.class);
        click(root(b), R.id.btn_read);
        dev.reply(readReply(5109, u32(90), 5110, f64(113.1), 5111, f64(22.1), 5112, f64(8.5), 5113, CodeUtils.getBytesBig(2.0f),
                41, u16(10), 5108, u8(1)));
        waitFor(() -> "8.5".equals(text(root(b), R.id.edit_high)));
        // A lone minus sign is not a number. The send must be refused instead of writing a height
        // of zero.
        type(root(b), R.id.edit_high, "-");
        dev.clearWritten();
        click(root(b), R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void readsMeasureStationAndSendsModeAndInitialPosition() throws Exception {
        MeasureStationLocationConfigActivity m = station(R.id.layout_location_measure_station, MeasureStationLocationConfigActivity.class);
        click(root(m), R.id.btn_read);
        // The measure station reads 4 items. Mode 5000 = 1 shows as auto, and choosing manual
        // sends 5000 = 0.
        assertEquals(4, dev.lastWritten()[12]);
        dev.reply(readReply(5000, u8(1), 5119, f64(113.3), 5120, f64(22.3), 5122, f64(15.0)));
        waitFor(() -> "22.3".equals(text(root(m), R.id.edit_initial_lat)));
        assertEquals("15.0", text(root(m), R.id.edit_initial_altitude));
        assertTrue(((RadioButton) m.findViewById(R.id.radio_auto)).isChecked());

        click(root(m), R.id.radio_manual);
        click(root(m), R.id.btn_send);
        assertArrayEquals(u8(0), entries(dev.lastWritten()).get(5000));
        dev.reply(ack(dev.lastWritten()));
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        // The initial-position button writes its own frame with entry 5508 = 1.
        click(root(m), R.id.image_initial_send);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(5508));
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, GnssBasicParamsFragment2.class);
        // On this screen the import button is on the activity's root rather than inside the tab.
        // The template sets the record interval to 600, channel to position 3 and Modbus address
        // to 7.
        click(root(a), R.id.btn_import_set_module);
        confirm("GNSS2012");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("GNSS位移模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("tpl.example.com", text(t, R.id.edit_url));
        assertEquals("600", text(t, R.id.edit_record_interval));
        assertEquals(3, pos(t, R.id.spinner_channel));
        assertEquals("7", text(t, R.id.edit_modbus_address));
    }
}
