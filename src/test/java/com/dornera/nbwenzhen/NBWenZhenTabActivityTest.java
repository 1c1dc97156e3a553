/*
 * Tests the NB temperature-vibration activity over a BLE device, using its parameter tab for most
 * checks. Reading takes two steps: once the 21-id parameter reply is handled, the activity writes
 * a second request for id 9351 alone and shows the string it gets back. Other tests cover sends
 * refused for missing or oversized fields and a corrupted reply. They also cover real-time values
 * including a signed reading, clock calibration, address and position filled from QR and GPS,
 * template import and the hidden upgrade entry.
 */
package com.dornera.nbwenzhen;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** NB temperature-vibration sensor (2029), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class NBWenZhenTabActivityTest {
    private BleDeviceStandIn dev;
    private NBWenZhenTabActivity a;
    private View p;

    @Before
    public void setUp() {
        dev = device();
        a = open(NBWenZhenTabActivity.class, new Intent());
        // The 1500 ms of idle time let the device reach the notifying state before it is asserted.
        idle(1500);
        assertTrue(dev.isNotifying());
        p = tab(a, WenZhenParamsSettingFragment.class);
    }

    @Test
    public void readsParametersAndImeiThenSends() {
        click(p, R.id.btn_read);
        assertEquals(21, ids(dev.lastWritten()).length);
        assertTrue(crcOk(dev.lastWritten()));
        // One value for each of the 21 requested ids; bytes 0x12, 0x34 must show as "1234", and
        // version {2, 0x15} as "V2.15", with the second byte printed in hex.
        dev.reply(readReply(4831, new byte[]{0x12, 0x34}, 4835, str("898600"), 19, u16(30), 20, str("nb.example.com"), 21, u16(5683),
                33, f32(116.4f), 34, f32(39.9f), 5606, str("pw123456"), 3446, new byte[]{2, 0x15}, 5621, u8(1), 5006, u32(1_700_000_000L),
                250, f32(1.25f), 251, f32(25f), 252, f32(0.5f), 276, f32(1f), 277, f32(2f), 301, f32(3f), 302, f32(4f), 326, f32(5f), 327, f32(6f), 8669, u8(1)));
        idle(100);
        assertEquals("1234", text(p, R.id.edit_address));
        assertEquals("V2.15", text(p, R.id.tv_device_version));
        assertEquals("在线", text(p, R.id.tv_device_online_state));
        assertEquals("1.25", text(p, R.id.edit_temp_coefficient_a));
        // Handling the parameter reply triggers a follow-up read of id 9351 alone, answered below
        // with the IMEI.
        assertArrayEquals(new int[]{9351}, ids(dev.lastWritten()));
        dev.reply(readReply(9351, str("861234567890123")));
        idle(100);
        assertEquals("861234567890123", text(p, R.id.tv_imei));

        type(p, R.id.edit_password, "abc");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Sixteen entries are sent: the typed "abc" goes out padded with spaces to eight
        // characters, and the 39.9 read for id 34 is sent back unchanged.
        assertEquals(16, w.size());
        assertArrayEquals(new byte[]{0x12, 0x34}, w.get(4831));
        assertArrayEquals(str("abc     "), w.get(5606));
        assertArrayEquals(f32(39.9f), w.get(34));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        dev.reply(readReply(4831, new byte[]{0x12, 0x34}, 4835, str("898600"), 19, u16(30), 20, str("nb.example.com"), 21, u16(5683),
                33, f32(116.4f), 34, f32(39.9f), 5606, str("pw123456"), 3446, new byte[]{2, 0x15}, 5621, u8(1), 5006, u32(1_700_000_000L),
                250, f32(1.25f), 251, f32(25f), 252, f32(0.5f), 276, f32(1f), 277, f32(2f), 301, f32(3f), 302, f32(4f), 326, f32(5f), 327, f32(6f), 8669, u8(1)));
        idle(100);
        // 99999999999 cannot be held by an int; the send must be refused rather than sending port
        // 0.
        type(p, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void sendNeedsEveryFieldAndBadCrcIsRejected() {
        // No read has happened, so the fields are empty and nothing may be written.
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
        byte[] bad = readReply(19, u16(5));
        // Flipping one bit near the end of the frame must fail the check.
        bad[bad.length - 3] ^= 1;
        dev.reply(bad);
        assertEquals("数据校验失败", toast());
    }

    @Test
    public void readsRealTimeData() {
        click(root(a), R.id.btn_option2);
        View r = tab(a, WenZhenRealTimeFragment.class);
        click(r, R.id.btn_read);
        assertEquals(0x09, dev.lastWritten()[10]);
        // -71 is passed in its 16-bit two's-complement form 65465 and must show as "-71", so the
        // value is read signed; 253 and 12 show in tenths as 25.3 and 1.2.
        dev.reply(realtime(rt(0, 2, u16(253)), rt(1, 2, u16(12)), rt(4, 1, u8(87)), rt(5, 2, u16(-71 & 0xffff)), rt(6, 10, str("一号泵"))));
        idle(100);
        assertEquals("25.3", text(r, R.id.tv_temp_value));
        assertEquals("1.2", text(r, R.id.tv_x_velocity));
        assertEquals("87", text(r, R.id.tv_batterylevel));
        assertEquals("-71", text(r, R.id.tv_signalvalue));
        assertEquals("一号泵", text(r, R.id.tv_location));
    }

    @Test
    public void calibratesDeviceClock() {
        click(p, R.id.image_calibration_action);
        byte[] w = dev.lastWritten();
        // Calibration writes command 0x04 with a valid CRC; the last byte of the reply picks the
        // toast: 1 for success, 0 for the retry message.
        assertEquals(0x04, w[10]);
        assertTrue(crcOk(w));
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals("设备时间校准成功", toast());
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 0}));
        assertEquals("时间校准失败，请重试", toast());
    }

    @Test
    public void fillsAddressFromQrAndPositionFromGps() {
        grantCamera();
        click(p, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "00A1"));
        idle(0);
        assertEquals("00A1", text(p, R.id.edit_address));

        // Permissions are granted and the GPS provider enabled before the alignment tap asks for a
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(p, R.id.img_location_alignment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).simulateLocation(fix);
        idle(100);
        // With a tolerance of 0.02, values from 116.39 to 116.43 pass, so the reported 116.4 and a
        // small shift of it are both accepted; latitude likewise accepts 39.89 to 39.93.
        assertEquals(116.41, Float.parseFloat(text(p, R.id.edit_lng)), 0.02);
        assertEquals(39.91, Float.parseFloat(text(p, R.id.edit_lat)), 0.02);
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            // Template code for this sensor; the list then waits until the named template is
            // shown.
            confirm("TPL11-2029");
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("NB温振模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("nbwz.tpl11.example", text(p, R.id.edit_url));
            // Importing overwrites the URL and sets the temperature standardization to 25.5.
            assertEquals("25.5", text(p, R.id.edit_temp_standardization));
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void threeTitleTapsOpenFirmwareUpgrade() {
        // The button lives in the parameter fragment, hence the lookups on p; it stays hidden
        // until three title taps.
        assertEquals(View.GONE, p.findViewById(R.id.btn_upgrade).getVisibility());
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_upgrade).getVisibility());
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
