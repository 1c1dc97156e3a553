package com.dornera.ultrasonicweatherstation;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Ultrasonic weather station (2020), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class UltrasonicWeatherMainActivityTest {
    private BleDeviceStandIn dev;
    private UltrasonicWeatherMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        a = open(UltrasonicWeatherMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    /**
     * Clicks the basic-parameter tab on the activity root before looking the fragment up, so tests
     * reach the form through the same tab switch a user makes.
     */
    private View params() {
        click(root(a), R.id.ly_tab_basic_param);
        return tab(a, UltrasonicWeatherBasicParamFragment.class);
    }

    @Test
    public void readsRealTimeData() {
        View r = tab(a, UltrasonicWeatherRealTimeFragment.class);
        click(r, R.id.btn_read);
        // Byte 10 is the position where Tpl.answer checks 0x05 and 0x06. A real-time read puts
        // 0x09 there, and the frame must also pass crcOk.
        assertEquals(0x09, dev.lastWritten()[10]);
        assertTrue(crcOk(dev.lastWritten()));
        // Items 4, 6 and 7 are left out of the reply. For example, f32 3.5 for item 0 must show as
        // "3.5", and u32 12000 for item 8 as "12000".
        dev.reply(realtime(rt(0, 6, f32(3.5f)), rt(1, 3, u16(270)), rt(2, 6, f32(21.5f)), rt(3, 6, f32(55f)), rt(5, 3, u16(35)), rt(8, 5, u32(12000))));
        idle(100);
        assertEquals("3.5", text(r, R.id.tv_wind_speed));
        assertEquals("270", text(r, R.id.tv_wind_direction));
        assertEquals("21.5", text(r, R.id.tv_temperature));
        assertEquals("35", text(r, R.id.tv_pm25));
        assertEquals("12000", text(r, R.id.tv_illumination));
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View p = params();
        click(p, R.id.btn_read);
        // A full read fills the form first, so the port typed below is the only bad field.
        dev.reply(readReply(4831, new byte[]{0x20, 0x20}, 4835, str("898603"), 19, u16(60), 20, str("wx.example.com"), 21, u16(9000),
                5606, str("12345678"), 3446, new byte[]{1, 0x10}, 3486, u32(9600)));
        idle(100);
        // Eleven digits do not fit a 32-bit int. The send must show the fill-in-all-parameters
        // toast and write nothing, which is why the written list is cleared just before.
        type(p, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void readsThenSendsParameters() {
        View p = params();
        click(p, R.id.btn_read);
        assertEquals(9, ids(dev.lastWritten()).length);
        dev.reply(readReply(4831, new byte[]{0x20, 0x20}, 4835, str("898603"), 19, u16(60), 20, str("wx.example.com"), 21, u16(9000),
                5606, str("12345678"), 3446, new byte[]{1, 0x10}, 3486, u32(9600)));
        idle(100);
        // Id 4831 with 0x20 0x20 shows as "2020", 3446 with {1, 0x10} as "V1.10", and 3486 = 9600
        // selects spinner position 3. The network-state row stays hidden while id 9528 is absent.
        assertEquals("2020", text(p, R.id.edit_address));
        assertEquals("V1.10", text(p, R.id.tv_device_version));
        assertEquals(3, pos(p, R.id.spinner_485_baud_rate));
        assertEquals(View.GONE, p.findViewById(R.id.rela_network_state).getVisibility());
        // The same reply plus 9528 = 1 makes the network-state row visible with the online text.
        dev.reply(readReply(4831, new byte[]{0x20, 0x20}, 4835, str("898603"), 19, u16(60), 20, str("wx.example.com"), 21, u16(9000),
                5606, str("12345678"), 3446, new byte[]{1, 0x10}, 3486, u32(9600), 9528, u8(1)));
        idle(100);
        assertEquals(View.VISIBLE, p.findViewById(R.id.rela_network_state).getVisibility());
        assertEquals("在线", text(p, R.id.tv_network_state));

        type(p, R.id.edit_password, "abc");
        click(p, R.id.btn_send);
        // Six entries go out. The typed password "abc" is padded with spaces to eight bytes, and
        // the baud rate keeps the value that was read.
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertEquals(6, w.size());
        assertArrayEquals(str("abc     "), w.get(5606));
        assertArrayEquals(u32(9600), w.get(3486));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());
        // Emptying the data-frame field alone is enough to refuse the next send.
        type(p, R.id.edit_data_frame, "");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    @Test
    public void scansAddressAndImportsCloudTemplate() throws Exception {
        View p = params();
        grantCamera();
        click(p, R.id.image_scan_address);
        // The scanner is not run. Its result comes back with codedContent "2021", which must land
        // in the address field.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2021"));
        idle(0);
        assertEquals("2021", text(p, R.id.edit_address));

        // Stopped in finally, so the server does not outlive a failed assertion.
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            confirm("TPL11-2020");
            // Robolectric only records started activities, so the template list is built here from
            // the intent the import button started.
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("气象站模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            // The imported template replaces the URL and moves the baud-rate spinner to position
            // 4.
            assertEquals("wx.tpl11.example", text(p, R.id.edit_url));
            assertEquals(4, pos(p, R.id.spinner_485_baud_rate));
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
