/*
 * Drives the wireless well-lid sensor tab activity under Robolectric. setUp fills a Tpl device and
 * switches to the basic-parameter tab, whose fragment view each test works on. Tests read and send
 * parameters and check the scaling between the device's integer values and the decimals shown.
 * They follow the tilt-calibration polling to success and to failure, decode realtime values, and
 * check refused input. Clock sync, address scan, a simulated GPS fix, template import and the
 * hidden upgrade button are exercised as well.
 */
package com.dornera.wirelesswelllidsensor;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Wireless well-lid sensor (2017), opened as ConnectDeviceActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class WellLidSensorTest {
    Tpl dev;
    WellLidSensorTabMainActivity a;
    View p;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // The address bytes {0x20, 0x17} show as "2017"; 0x0d79 = 125 and 0x0d7a = -30 are tilt
        // limits in tenths, and 0x0d8e = 150 is shown divided by 100.
        dev.put(0x12df, new byte[]{0x20, 0x17}).put(0x12e3, str("8986001")).put(0x13, u16(30)).put(0x20, u16(5))
                .put(0x14, str("lid.test")).put(0x15, u16(9000)).put(0x21, f32(113.25f)).put(0x22, f32(22.5f))
                .put(0x15e6, str("1234    ")).put(0x0d76, new byte[]{1, 3}).put(0x15f5, u8(1)).put(0x138e, u32(0))
                .put(0xfb, f32(1f)).put(0xfc, f32(0f)).put(0x12d, f32(2f)).put(0x12e, f32(0.5f)).put(0x0d79, u16(125))
                .put(0x0d7a, u16(-30)).put(0x0d8e, u16(150)).put(0x0d99, u16(400)).put(0x2487, str("86123"));
        // Write acknowledgements carry u8(1) for id 3453 and an empty value for any other id.
        dev.ackValue = id -> id == 3453 ? u8(1) : new byte[0];
        a = dev.open(WellLidSensorTabMainActivity.class);
        click(a.findViewById(android.R.id.content), R.id.ly_tab_basic_param);
        p = tab(a, WellLidParamsSetFragment.class);
    }

    @Test
    public void readsThenSendsParameters() {
        click(p, R.id.btn_read);
        // A parameter read asks for 21 ids.
        assertEquals(21, ids(dev.take().get(0)).length);
        assertEquals("2017", text(p, R.id.edit_address));
        assertEquals("lid.test", text(p, R.id.edit_url));
        // 125 / 10 gives "12.5"; 150 / 100 gives "1.5" for the water-out threshold.
        assertEquals("12.5", text(p, R.id.edit_dipangle_max));
        assertEquals("1.5", text(p, R.id.edit_water_out_threshold_value));
        assertEquals("在线", text(p, R.id.tv_device_online_state));

        type(p, R.id.edit_dipangle_min, "-2.5");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        assertEquals(16, w.size());
        // "-2.5" is multiplied by 10 and goes out as -25 under 3450 (0x0D7A).
        assertArrayEquals(u16(-25), w.get(3450));
        // 3481 (0x0D99) carries the value 400 read in setUp, unchanged.
        assertArrayEquals(u16(400), w.get(3481));
        assertEquals("lid.test", str(w.get(20)));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        dev.take();
        // A port too large to parse is refused with no frame written.
        type(p, R.id.edit_port, "99999999999");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void aTiltLimitOfOnlyASignIsRefusedInsteadOfCrashing() {
        click(p, R.id.btn_read);
        dev.take();
        // A tilt max of only "-" is refused like other incomplete input.
        type(p, R.id.edit_dipangle_max, "-");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void tiltCalibrationPollsUntilTheDeviceIsDone() {
        click(p, R.id.tv_horizontal_alignment);
        // Starting calibration writes 1 to id 3453 and shows the "calibrating" state.
        assertArrayEquals(u16(1), entries(dev.take().get(0)).get(3453));
        assertEquals("倾角水平校准中", text(p, R.id.tv_alignment_state));
        idle(600);
        // 600 ms later only id 3453 is queried again; while it is not 0, calibration goes on.
        assertArrayEquals(new int[]{3453}, ids(dev.take().get(0)));
        assertEquals("倾角水平校准中", text(p, R.id.tv_alignment_state));
        // Once the device reports 0, the next poll shows success.
        dev.put(3453, u16(0));
        idle(600);
        assertEquals("倾角水平校准已成功", text(p, R.id.tv_alignment_state));
        // Polling stops after success: only the query made before it was taken.
        idle(1500);
        assertEquals(1, dev.take().size());

        // a device that never finishes: four follow-up queries, then failure
        click(p, R.id.tv_horizontal_alignment);
        idle(3000);
        // One write plus four follow-up queries makes five frames in 3 s.
        assertEquals(5, dev.take().size());
        assertEquals("倾角水平校准失败", text(p, R.id.tv_alignment_state));
    }

    @Test
    public void realTimeValues() {
        // The realtime hook answers command 0x09; entry 4 carries -71 as a signed 16-bit value.
        dev.other = w -> w[10] == 0x09 ? realtime(rt(0, 2, u16(35)), rt(1, 3, u16(1000)), rt(2, 3, u16(123)),
                rt(3, 1, u8(80)), rt(4, 2, u16(-71)), rt(6, 3, u16(45))) : null;
        click(a.findViewById(android.R.id.content), R.id.ly_tab_realtime_data);
        View r = tab(a, WellLidRealTimeDataFragment.class);
        click(r, R.id.btn_read);
        assertEquals(0x09, dev.take().get(0)[10]);
        assertEquals("实时数据召测成功", toast());
        // 35 is shown as 3.5 and 123 as 12.3, both divided by 10.
        assertEquals("3.5", text(r, R.id.tv_x));
        assertEquals("有水", text(r, R.id.tv_device_waterout_state));
        assertEquals("12.3", text(r, R.id.tv_water_height));
        assertEquals("-71", text(r, R.id.tv_signalvalue));
    }

    @Test
    public void clockScanLocationTemplateAndUpgrade() throws Exception {
        // A final status byte of 1 leads to the "device time calibrated" toast.
        dev.other = w -> w[10] == 0x04 ? reply(0x04, new byte[]{0, 0, 0, 0, 1}) : null;
        click(p, R.id.image_calibration_action);
        byte[] t = dev.take().get(0);
        assertEquals(0x04, t[10]);
        assertTrue(crcOk(t));
        assertEquals("设备时间校准成功", toast());

        scan(a, p.findViewById(R.id.image_scan_address), "A1B2");
        assertEquals("A1B2", text(p, R.id.edit_address));

        // Location permission and an enabled GPS provider are needed before the location click;
        // the simulated fix then fills longitude and latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(p, R.id.img_location_alignment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        shadowOf(lm).simulateLocation(fix);
        idle(100);
        // Only the leading digits are checked, so the number of decimals shown does not matter.
        assertTrue(text(p, R.id.edit_lng).startsWith("113.9"));
        assertTrue(text(p, R.id.edit_lat).startsWith("22.5"));

        // The template sets URL and record interval; the server is stopped in finally.
        VendorServer server = VendorServer.start();
        try {
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "WL2017", 2017);
        } finally {
            server.stop();
        }
        assertEquals("lid.example.com", text(p, R.id.edit_url));
        assertEquals("15", text(p, R.id.edit_normal_record_interval));

        // A triple tap on the title shows the upgrade button, which opens the firmware update
        // activity.
        tripleTap(a.findViewById(R.id.title_layout));
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyIpHasNoPartsAndABadPartIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "";
        // An empty IP has a part count of 0; "x" in a part is sent as 0.
        assertArrayEquals(new byte[]{0, 13, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168.1.x";
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
