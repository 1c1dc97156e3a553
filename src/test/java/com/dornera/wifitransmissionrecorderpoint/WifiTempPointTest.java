/*
 * Drives the WiFi recorder point screen under Robolectric against a Tpl device that answers from a
 * table of parameter ids and values. The tests check what the screen shows after a read and which
 * id/value entries it writes when sending. setUp fills the device table and fixes the default time
 * zone at GMT+03:00, which the date display and the clock-sync check depend on. tearDown resets
 * the zone so later test classes are not shifted. Further tests cover oversized input being
 * refused, clock sync through a custom reply hook, address scan, template import and IP encoding.
 */
package com.dornera.wifitransmissionrecorderpoint;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** WiFi recorder point (2010), opened as ConnectDeviceActivity opens it: one screen. */
@RunWith(RobolectricTestRunner.class)
public class WifiTempPointTest {
    /**
     * Device time in UTC seconds; the device table stores it with three hours added (id 0x138E),
     * and the screen must still show this instant.
     */
    static final long EPOCH = 1_700_000_000L;
    Tpl dev;
    WifiTempPointMainActivity a;
    View s;

    @Before
    public void setUp() {
        // Pins the zone so the stored local seconds (EPOCH + 3*3600) and the clock-sync value (now
        // + 3*3600) line up with the asserts below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        dev = Tpl.device();
        dev.put(0x12DF, new byte[]{0x20, 0x10}).put(0x0D, new byte[]{10, 0, 0, 2}).put(0x0E, new byte[]{(byte) 255, (byte) 255, 0, 0})
                .put(0x0F, new byte[]{10, 0, 0, 1}).put(0x10, u8(1)).put(0x13, u16(60)).put(0x14, str("point.test")).put(0x15, u16(8000))
                .put(0x15E6, str("pw")).put(0x0D76, new byte[]{3, 1}).put(0x138E, u32(EPOCH + 3 * 3600)).put(0x2C, u8(1))
                .put(0x26, u16(300)).put(0x27, u16(60)).put(0x28, u8(2)).put(0x118, u8(0)).put(0x119, u8(1))
                .put(0x1717, str("ssid")).put(0x1718, str("wifipw")).put(0x1719, str("AA:BB:CC")).put(0x157F, u32(30))
                .put(0x15E7, str("http://up.test/fw")).put(0x06A7, str("FW-2.0"));
        // Four sensor blocks, each 25 ids apart, with n = 0..3: base holds temperature max 40+n,
        // base+1 temperature min -10-n, base+11 humidity max 90, and base+15 a calibration of -1.
        // For example sensor 4 (n=3) starts at 0x143, so its calibration id is 0x143+15 = 0x152,
        // which the send test checks.
        int[] sensors = {0xF8, 0x111, 0x12A, 0x143};
        for (int n = 0; n < 4; n++) {
            int b = sensors[n];
            dev.put(b, f32(40 + n)).put(b + 1, f32(-10 - n)).put(b + 4, f32(0.5f)).put(b + 11, f32(90)).put(b + 12, f32(10)).put(b + 15, f32(-1));
        }
        a = dev.open(WifiTempPointMainActivity.class);
        s = a.findViewById(android.R.id.content);
    }

    @org.junit.After
    public void tearDown() {
        TimeZone.setDefault(null);
    }

    @Test
    public void readsSensorsLimitsAndDeviceTimeThenSendsInPacketsOf200Bytes() {
        click(s, R.id.btn_read);
        idle(600); // the read goes out 500 ms after the click
        // The whole read goes out as one request frame listing 47 ids.
        assertEquals(47, ids(dev.take().get(0)).length);
        // Sensor 3 is n=2, so its max is 40+2 = 42; sensor 4 is n=3, so its min is -10-3 = -13.
        assertEquals("42.0", text(s, R.id.edit_sensor3_temp_max));
        assertEquals("-13.0", text(s, R.id.edit_sensor4_temp_min));
        assertEquals("90.0", text(s, R.id.edit_sensor2_hum_max));
        assertEquals("FW-2.0", text(s, R.id.tv_firmware_version));
        assertEquals("10.0.0.2", text(s, R.id.edit_staticIP));
        // The device holds EPOCH+10800 local seconds; under GMT+03:00 the screen shows the instant
        // EPOCH, formatted from milliseconds.
        assertEquals(DateUtil.formatDatetime(EPOCH * 1000), text(s, R.id.tv_device_date));
        assertEquals(1, ((Spinner) s.findViewById(R.id.spinner_data_store_type)).getSelectedItemPosition());
        assertTrue(((SwitchCompat) s.findViewById(R.id.switch_auto_timing)).isChecked());

        type(s, R.id.edit_sensor4_hum_calibration, "2.5");
        click(s, R.id.btn_send);
        List<byte[]> w = dev.take();
        // The send is split over several frames, and each frame's payload, beyond 18 bytes of
        // framing, stays at 200 bytes or less.
        assertTrue(w.size() > 1);
        Map<Integer, byte[]> all = new java.util.HashMap<>();
        for (byte[] f : w) {
            assertTrue(f.length - 18 <= 200);
            all.putAll(entries(f));
        }
        // Merged over all frames there are 43 ids, and the upgrade URL (0x15E7) is left out while
        // it still equals the value that was read.
        assertEquals(43, all.size());
        assertNull(all.get(0x15E7));
        // The edited humidity calibration of sensor 4 goes out under 0x152 as a 4-byte float.
        assertArrayEquals(f32(2.5f), all.get(0x152));
        assertArrayEquals(new byte[]{10, 0, 0, 2}, all.get(0x0D));
        assertEquals("参数下发成功", toast());

        // Once the upgrade URL is edited, the next send includes it.
        type(s, R.id.edit_module_upgrade_url, "http://up.test/fw2");
        click(s, R.id.btn_send);
        all.clear();
        for (byte[] f : dev.take()) all.putAll(entries(f));
        assertEquals("http://up.test/fw2", str(all.get(0x15E7)));
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(s, R.id.btn_read);
        idle(600);
        dev.take();
        // A port that cannot be parsed is refused with the "fill in all parameters" toast, and no
        // frame is written.
        type(s, R.id.edit_port, "99999999999");
        click(s, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void clockSyncScanTemplateAndRejectedInput() throws Exception {
        // The hook answers clock command 0x04 with a final status byte of 0, and the app then
        // shows the calibration-failed toast.
        dev.other = w -> w[10] == 0x04 ? reply(0x04, new byte[]{0, 0, 0, 0, 0}) : null;
        click(s, R.id.image_calibration_action);
        byte[] t = dev.take().get(0);
        assertEquals(0x04, t[10]);
        // Bytes 11..14 carry big-endian seconds: the current UTC time plus 3 h for GMT+03:00,
        // allowing 5 s of slack.
        assertTrue(Math.abs(CodeUtils.getIntBigU(t, 11) - (System.currentTimeMillis() / 1000 + 3 * 3600)) < 5);
        assertEquals("时间校准失败，请重试", toast());

        scan(a, s.findViewById(R.id.image_scan_address), "1020");
        assertEquals("1020", text(s, R.id.edit_address));
        // The template comes from VendorServer; stopping it in finally keeps a failed import from
        // leaving it running.
        VendorServer server = VendorServer.start();
        try {
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "WP2010", 2010);
        } finally {
            server.stop();
        }
        assertEquals("point.example.com", text(s, R.id.edit_url));
        assertEquals("35.5", text(s, R.id.edit_sensor1_temp_max));

        // Even after the import, sending is refused and nothing is written.
        click(s, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // Expected layout: the id as two big-endian bytes (0, 13), a part count of 4, then one
        // byte per part; the part "x" is no number and becomes 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // The shared helper checks that unparseable cloud replies are reported on the template
        // list screen.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
