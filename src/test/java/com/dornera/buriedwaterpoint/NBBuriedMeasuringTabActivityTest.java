/*
 * Drives the NB buried water-point screen under Robolectric against a simulated BLE device: each
 * test opens a tab, presses a control, checks the frame the device received, then feeds a reply
 * and checks the resulting views and toasts. Shared Support helpers do the clicking, typing,
 * idling and frame building. setUp asserts that the device is already notifying after the activity
 * opens, because every later reply is fed through it. The cloud-template test also starts a local
 * vendor server and stops it in finally. The last test calls the codec directly, with no screen.
 */
package com.dornera.buriedwaterpoint;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** NB buried water-logging point (2023), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class NBBuriedMeasuringTabActivityTest {
    /**
     * Exposes the frames the app wrote through lastWritten, written and clearWritten, and pushes
     * frames back through reply; setUp makes a fresh one for each test.
     */
    private BleDeviceStandIn dev;
    private NBBuriedMeasuringTabActivity a;

    /**
     * The device is created before the activity opens, and notifications are confirmed on because
     * each test's replies are delivered afterwards.
     */
    @Before
    public void setUp() {
        dev = device();
        a = open(NBBuriedMeasuringTabActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    /**
     * Switches to the basic-parameter tab and returns its fragment view; the real-time test finds
     * its fragment without any click.
     */
    private View params() {
        click(root(a), R.id.ly_tab_basic_param);
        return tab(a, NBBruiedParamsSetFragment.class);
    }

    @Test
    public void readsRealTimeDataAndSkipsShortEntries() {
        View r = tab(a, NBBruiedTimeDataFragment.class);
        click(r, R.id.btn_read);
        // Index 10 of the request holds the command code, here 0x09 for the real-time read.
        assertEquals(0x09, dev.lastWritten()[10]);
        // Entry 0 carries one byte where a four-byte float belongs, so it is skipped and the level
        // shows 0.0; entry 3 holds -65 as the unsigned 16-bit value 65471 and must be shown
        // signed.
        dev.reply(realtime(rt(0, 6, new byte[]{1}), rt(1, 3, u16(1000)), rt(2, 1, u8(76)), rt(3, 2, u16(-65 & 0xffff)), rt(4, 10, str("东门"))));
        // Lets 100 ms pass so the reply is parsed and the views are updated before they are read.
        idle(100);
        assertEquals("有水", text(r, R.id.tv_device_waterout_state));
        assertEquals("0.0", text(r, R.id.tv_liquidlevel_height));
        assertEquals("76", text(r, R.id.tv_batterylevel));
        assertEquals("-65", text(r, R.id.tv_signalvalue));
        assertEquals("东门", text(r, R.id.tv_location));
        // A full float and a zero in entry 1 now change both the level and the water state, so the
        // earlier 0.0 came from skipping rather than from parsing.
        dev.reply(realtime(rt(0, 6, f32(0.35f)), rt(1, 3, u16(0))));
        idle(100);
        assertEquals("0.35", text(r, R.id.tv_liquidlevel_height));
        assertEquals("无水", text(r, R.id.tv_device_waterout_state));
    }

    @Test
    public void readsThenSendsParameters() {
        View p = params();
        click(p, R.id.btn_read);
        // A parameter read names sixteen ids, one for each entry in the reply below.
        assertEquals(16, ids(dev.lastWritten()).length);
        // The bytes 0x20 0x23 under 4831 come back as the address text 2023, their hex digits;
        // 3470 holds 250, which shows as the threshold 2.5.
        dev.reply(readReply(4831, new byte[]{0x20, 0x23}, 4835, str("898601"), 19, u16(60), 32, u16(5), 20, str("nb.example.com"), 21, u16(5683),
                33, f32(113.5f), 34, f32(22.5f), 5606, str("12345678"), 3446, new byte[]{1, 2}, 5621, u8(0), 5006, u32(1_700_000_000L),
                251, f32(1.2345f), 252, f32(-0.5f), 3470, u16(250), 9351, str("860000000000001")));
        idle(100);
        assertEquals("2023", text(p, R.id.edit_address));
        assertEquals("860000000000001", text(p, R.id.tv_imei));
        assertEquals("离线", text(p, R.id.tv_device_online_state));
        // 1.2345 is shown rounded to three decimals.
        assertEquals("1.235", text(p, R.id.edit_water_level_calibrationvalue_k));
        assertEquals("2.5", text(p, R.id.edit_water_out_threshold_value));

        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Send writes eleven of the sixteen read entries; 3470 goes back as 250, the shown 2.5
        // times 100, so the threshold survives the round trip.
        assertEquals(11, w.size());
        assertArrayEquals(u16(250), w.get(3470));
        assertArrayEquals(u16(5), w.get(32));
        assertArrayEquals(f32(22.5f), w.get(34));
        // Echoing the written frame as the ack produces the success toast.
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());

        // Nine characters exceed the eight-character password limit.
        type(p, R.id.edit_password, "123456789");
        click(p, R.id.btn_send);
        assertEquals("密码最多8位", toast());
        // An emptied URL is reported as incomplete parameters.
        type(p, R.id.edit_url, "");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    /**
     * A port that does not fit must stop at validation rather than being encoded as zero.
     */
    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View p = params();
        click(p, R.id.btn_read);
        dev.reply(readReply(4831, new byte[]{0x20, 0x23}, 4835, str("898601"), 19, u16(60), 32, u16(5), 20, str("nb.example.com"), 21, u16(5683),
                33, f32(113.5f), 34, f32(22.5f), 5606, str("12345678"), 3446, new byte[]{1, 2}, 5621, u8(0), 5006, u32(1_700_000_000L),
                251, f32(1.2345f), 252, f32(-0.5f), 3470, u16(250), 9351, str("860000000000001")));
        idle(100);
        // Eleven digits exceed an int, let alone a 16-bit port.
        type(p, R.id.edit_port, "99999999999");
        // Drops the read's frames so the emptiness check covers only the send.
        dev.clearWritten();
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void aThresholdOfJustAMinusIsRefusedNotACrash() {
        View p = params();
        // Each listed field gets a valid 1, which leaves the lone minus in the threshold as the
        // only bad input.
        for (int id : new int[]{R.id.edit_address, R.id.edit_url, R.id.edit_port, R.id.edit_password, R.id.edit_normal_record_interval,
                R.id.edit_alarm_record_interval, R.id.edit_lng, R.id.edit_lat, R.id.edit_water_level_calibrationvalue_k, R.id.edit_water_level_calibrationvalue_b}) {
            type(p, id, "1");
        }
        // A lone minus parses as no number; send must report incomplete parameters instead of
        // throwing.
        type(p, R.id.edit_water_out_threshold_value, "-");
        dev.clearWritten();
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void calibratesClockAndFillsAddressAndPosition() {
        View p = params();
        click(p, R.id.image_calibration_action);
        // Clock calibration sends command 0x04; the reply's last payload byte is 1.
        assertEquals(0x04, dev.lastWritten()[10]);
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals("设备时间校准成功", toast());

        // Camera permission is granted first so that the scan button starts the scanner for a
        // result.
        grantCamera();
        click(p, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanned text travels in the codedContent extra and lands in the address field.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2024"));
        idle(0);
        assertEquals("2024", text(p, R.id.edit_address));

        // Both location permissions and an enabled GPS provider are set before the click, so the
        // simulated fix can reach the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(p, R.id.img_location_alignment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        shadowOf(lm).simulateLocation(fix);
        idle(100);
        // The fix is at 113.9, and the shown longitude passes anywhere from 113.89 to 113.93.
        assertEquals(113.91, Float.parseFloat(text(p, R.id.edit_lng)), 0.02);
    }

    @Test
    public void importsCloudTemplateAndOpensUpgrade() throws Exception {
        View p = params();
        // Local vendor server, stopped in finally so that a failed assertion cannot leave it
        // running for the next test.
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            // Enters the template code in the confirm dialog; the list activity is then built from
            // the recorded intent, because Robolectric only records started activities.
            confirm("TPL11-2023");
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            // The list loads over the network, so the test waits for the template name to appear.
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("水浸模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("buried.tpl11.example", text(p, R.id.edit_url));
            assertEquals("2.5", text(p, R.id.edit_water_out_threshold_value));
        } finally {
            server.stop();
        }
        // Three taps on the title layout come before the upgrade click in this flow.
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Shared check that the template list reports cloud replies it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The entry is the two-byte id 13, the length 4, then four octets; the non-numeric last
        // part x becomes 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
