/*
 * Runs the NB humiture activity over a BLE device, which must be notifying once the activity is
 * open. The main test requests all 18 parameters and feeds back a matching reply, then checks how
 * the values are shown. It then replaces the address with a QR scan and checks the 15 entries
 * sent, the password length limit and a corrupted reply. Other tests cover an oversized port,
 * template import with and without the vendor server, cloud replies that cannot be parsed, the
 * hidden upgrade entry and the IP encoder.
 */
package com.dornera.nbmodelhumiture;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** NB modular temperature/humidity collector (2014), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class NBHumitureTabMainActivityTest {
    private BleDeviceStandIn dev;
    private NBHumitureTabMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        a = open(NBHumitureTabMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @Test
    public void readsThenSendsParametersWithScannedAddress() {
        click(root(a), R.id.btn_read);
        idle(600);
        assertEquals(18, ids(dev.lastWritten()).length);
        // One value for each of the 18 requested ids; address bytes 0x20, 0x14 must show as "2014"
        // and version bytes {3, 1} as "V3.1".
        dev.reply(readReply(0x12DF, new byte[]{0x20, 0x14}, 0x12E3, str("898602"), 0x2487, str("860000000000002"), 0x13, u16(30), 0x20, u16(5),
                0x14, str("hum.example.com"), 0x15, u16(5683), 0x15E6, str("pw"), 0x0D76, new byte[]{3, 1}, 0x38, u16(60), 0xFC, f32(0.5f),
                0x107, f32(-1.5f), 0xF8, f32(40f), 0xF9, f32(-10f), 0x103, f32(90f), 0x104, f32(10f), 0xFA, f32(2f), 0x3A, u8(1)));
        idle(100);
        assertEquals("2014", text(root(a), R.id.edit_address));
        assertEquals("V3.1", text(root(a), R.id.tv_device_version));
        assertEquals("-1.5", text(root(a), R.id.edit_hum_deviation));
        assertEquals(3, pos(root(a), R.id.spinner_normal_record_interval));
        assertEquals(0, pos(root(a), R.id.spinner_alarm_record_interval));

        grantCamera();
        click(root(a), R.id.image_scan_address);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // Returns "00A1" as the scan activity's result; idle(0) lets the result reach the address
        // field before the send.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "00A1"));
        idle(0);
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // The write map is keyed by decimal id: 4831 is 0x12DF, 19 is 0x13, 58 is 0x3A and 5606 is
        // 0x15E6. Here the password goes out as read, two bytes with no padding.
        assertEquals(15, w.size());
        assertArrayEquals(new byte[]{0x00, (byte) 0xA1}, w.get(4831));
        assertArrayEquals(u16(30), w.get(19));
        assertArrayEquals(u8(1), w.get(58));
        assertArrayEquals(str("pw"), w.get(5606));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());

        // Nine characters exceed the eight allowed, so the send is refused with its own toast.
        type(root(a), R.id.edit_password, "123456789");
        click(root(a), R.id.btn_send);
        assertEquals("密码最多8位", toast());
        byte[] bad = readReply(0x13, u16(5));
        // Flipping the low bit of the second-to-last byte must make the reply fail its check.
        bad[bad.length - 2] ^= 1;
        dev.reply(bad);
        assertEquals("数据校验失败", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.btn_read);
        idle(600);
        dev.reply(readReply(0x12DF, new byte[]{0x20, 0x14}, 0x12E3, str("898602"), 0x2487, str("860000000000002"), 0x13, u16(30), 0x20, u16(5),
                0x14, str("hum.example.com"), 0x15, u16(5683), 0x15E6, str("pw"), 0x0D76, new byte[]{3, 1}, 0x38, u16(60), 0xFC, f32(0.5f),
                0x107, f32(-1.5f), 0xF8, f32(40f), 0xF9, f32(-10f), 0x103, f32(90f), 0x104, f32(10f), 0xFA, f32(2f), 0x3A, u8(1)));
        idle(100);
        // 99999999999 does not fit an int, so the send must be refused rather than writing port 0;
        // clearWritten first ensures that any write seen comes from this send.
        type(root(a), R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void importConfirmedBeforeTheTemplateArrivesKeepsTheList() {
        // No vendor server runs here, so no template has loaded when import is confirmed; the list
        // activity must stay open.
        click(root(a), R.id.btn_import_set_module);
        confirm("TPL11-2014");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertFalse(list.isFinishing());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importsCloudTemplateAndOpensUpgrade() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            confirm("TPL11-2014");
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            // Waits until the named template appears in the list before import is tapped.
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("NB温湿度模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("hum.tpl11.example", text(root(a), R.id.edit_url));
            assertEquals(4, pos(root(a), R.id.spinner_normal_record_interval));
        } finally {
            server.stop();
        }
        // Three taps on the title reveal the upgrade button.
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        click(root(a), R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // 0, 13 hold the id and 4 the octet count; the unparsable fourth part is sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
