package com.dornera.wifitransmissionrecorder_c3;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** Wi-Fi recorder C3 (2021), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class WifitransmissionTabMainActivityTest {
    private BleDeviceStandIn dev;
    private WifitransmissionTabMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        a = open(WifitransmissionTabMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    private void read() {
        click(root(a), R.id.btn_read);
        idle(600);
        assertEquals(28, ids(dev.lastWritten()).length);
        // 0x12DF with bytes 0x20, 0x21 fills the address. 0x10 with 1 selects automatic
        // addressing, and 0x15E7 holds the upgrade URL that is read back.
        dev.reply(readReply(0x12DF, new byte[]{0x20, 0x21}, 0x0D, new byte[]{10, 0, 0, 9}, 0x0E, new byte[]{(byte) 255, (byte) 255, 0, 0},
                0x0F, new byte[]{10, 0, 0, 1}, 0x10, u8(1), 0x13, u16(30), 0x39, str("冷库"), 0x14, str("c3.example.com"), 0x15, u16(6001),
                0x15E6, str("12345678"), 0x0D76, new byte[]{2, 1}, 0x138E, u32(1_700_000_000L), 0x2C, u8(1), 0x26, u16(5), 0x27, u16(60),
                0x28, u8(2), 0x118, u8(0), 0xF8, f32(8f), 0xF9, f32(-20f), 0xFC, f32(0f), 0x103, f32(95f), 0x104, f32(5f), 0x107, f32(0f),
                0x1717, str("wifi"), 0x1718, str("wpass"), 0x1719, str("11:22:33"), 0x15E7, str("http://fw.example/c3"), 0x06A7, str("FW2.1")));
        idle(100);
    }

    /** Sends the form, acknowledging each packet; returns every parameter written. */
    private Map<Integer, byte[]> sendAll() {
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> all = new LinkedHashMap<>();
        // Each packet is acknowledged before the next is expected, and five is an upper bound on
        // the loop.
        for (int n = 0; n < 5 && !dev.written().isEmpty(); n++) {
            byte[] w = dev.written().get(0);
            dev.clearWritten();
            all.putAll(entries(w));
            dev.reply(ack(w));
            idle(100);
        }
        return all;
    }

    @Test
    public void readsThenSendsInPackets() {
        read();
        assertEquals("参数读取成功", toast());
        assertEquals("冷库", text(root(a), R.id.edit_device_name));
        assertEquals("FW2.1", text(root(a), R.id.tv_firmware_version));
        assertEquals(1, pos(root(a), R.id.spinner_data_store_type));
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.radio_auto)).isChecked());

        Map<Integer, byte[]> all = sendAll();
        assertEquals("参数下发成功", toast());
        // 23 parameters go out, without the unchanged upgrade URL 5607. 57 is 0x39, the device
        // name, and 40 is 0x28, which read as 2.
        assertEquals(23, all.size());
        assertArrayEquals(str("冷库"), all.get(57));
        assertArrayEquals(u8(2), all.get(40));
        assertFalse(all.containsKey(5607));
    }

    @Test
    public void aLongUpgradeUrlDoesNotDropTheLaterPackets() {
        read();
        // 18 + 200 = 218 characters. The send must still deliver every packet: 24 entries, the 23
        // above plus the URL.
        String url = "http://fw.example/" + "u".repeat(200);
        type(root(a), R.id.edit_module_upgrade_url, url);
        Map<Integer, byte[]> all = sendAll();
        assertEquals("参数下发成功", toast());
        assertEquals(24, all.size());
        assertArrayEquals(str(url), all.get(5607));
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        read();
        // Too large for a two-byte port, so the send is refused and nothing is written.
        type(root(a), R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void calibratesClockScansAddressAndChecksFields() {
        click(root(a), R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        // A final payload byte of 0 is taken as failure, so the retry toast is shown.
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 0}));
        assertEquals("时间校准失败，请重试", toast());

        grantCamera();
        click(root(a), R.id.image_scan_address);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scan result "2022" fills the address. Without a read the other fields are empty, so
        // the send is refused.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2022"));
        idle(0);
        assertEquals("2022", text(root(a), R.id.edit_address));
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    @Test
    public void importButtonOpensCloudTemplateOfItsType() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            confirm("TPL11-2021");
            Intent i = shadowOf(a).getNextStartedActivity();
            // The started intent carries device type 2021 for the template list.
            assertEquals(2021, i.getIntExtra("deviceType", 0));
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, i).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("C3模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("c3.tpl11.example", text(root(a), R.id.edit_url));
            // The import fills the URL and the device name from the "C3" template.
            assertEquals("仓库1", text(root(a), R.id.edit_device_name));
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
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
