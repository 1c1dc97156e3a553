package com.dornera.wifitransmissionrecorder;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Wi-Fi temperature/humidity recorder (2008), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class WIFITempRecordMainActivityTest {
    private BleDeviceStandIn dev;
    private WIFITempRecordMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        a = open(WIFITempRecordMainActivity.class, new Intent());
        // The activity is expected to enable notifications when it opens, since replies arrive
        // that way.
        assertTrue(dev.isNotifying());
    }

    private void read() {
        click(root(a), R.id.btn_read);
        // Advances 600 ms of simulated time before the request is checked, as the test expects the
        // write only after that.
        idle(600);
        assertEquals(36, ids(dev.lastWritten()).length);
        // 4831 with bytes 0x20, 0x08 fills the address as "2008". 291 and 292 (0x0123 and 0x0124)
        // hold the two relay states, 1 and 0.
        dev.reply(readReply(4831, new byte[]{0x20, 0x08}, 13, new byte[]{(byte) 192, (byte) 168, 1, 10}, 14, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0},
                15, new byte[]{(byte) 192, (byte) 168, 1, 1}, 16, u8(0), 19, u16(60), 20, str("rec.example.com"), 5607, str("http://fw.example/up"),
                1703, str("FW1.0"), 21, u16(6000), 5606, str("12345678"), 3446, new byte[]{1, 3}, 5006, u32(1_700_000_000L), 44, u8(1), 38, u16(5),
                39, u16(60), 40, u8(1), 280, u8(1), 281, u8(0), 248, f32(40f), 249, f32(-10f), 250, f32(1f), 252, f32(0.5f), 257, u8(1), 258, u8(2),
                259, f32(90f), 260, f32(10f), 261, f32(2f), 263, f32(-1f), 268, u8(0), 269, u8(1), 291, u8(1), 292, u8(0),
                5911, str("wifi"), 5912, str("wpass"), 5913, str("AA:BB:CC")));
        idle(100);
    }

    /** Sends the form, acknowledging each packet; returns every parameter written. */
    private Map<Integer, byte[]> sendAll() {
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> all = new LinkedHashMap<>();
        // Each packet goes out only after the previous one is acknowledged, so the loop answers
        // one at a time. The bound of five stops it if writes never end.
        for (int n = 0; n < 5 && !dev.written().isEmpty(); n++) {
            byte[] w = dev.written().get(0);
            // Cleared before the ack so that the next packet is the only entry in the list.
            dev.clearWritten();
            // Allows 200 bytes of payload plus 18 of framing per packet.
            assertTrue(w.length <= 200 + 18);
            all.putAll(entries(w));
            dev.reply(ack(w));
            idle(100);
        }
        return all;
    }

    @Test
    public void readsThenSendsInPacketsAndUpgradeUrlOnlyWhenChanged() {
        read();
        assertEquals("2008", text(root(a), R.id.edit_address));
        assertEquals("192.168.1.10", text(root(a), R.id.edit_staticIP));
        assertEquals("AA:BB:CC", text(root(a), R.id.tv_mac_address));
        assertEquals(2, pos(root(a), R.id.spinner_temp_min_relay));
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_relay1_status)).isChecked());

        Map<Integer, byte[]> w = sendAll();
        assertEquals("参数下发成功", toast());
        // 29 parameters are sent, without the upgrade URL 5607, because it is unchanged since the
        // read.
        assertEquals(29, w.size());
        assertFalse(w.containsKey(5607));
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 10}, w.get(13));
        assertArrayEquals(u8(1), w.get(40));

        type(root(a), R.id.edit_module_upgrade_url, "http://fw.example/new");
        w = sendAll();
        // Once edited, the URL is sent one time. The next send leaves it out again, so the
        // comparison is against the last value sent.
        assertArrayEquals(str("http://fw.example/new"), w.get(5607));
        assertFalse(sendAll().containsKey(5607));
    }

    @Test
    public void aLongUpgradeUrlGoesOutInAPacketOfItsOwnAndTheSendCompletes() {
        read();
        // 18 + 172 = 190 characters, a URL that fills a packet on its own. The test checks that
        // the send still finishes and reports success.
        String url = "http://fw.example/" + "u".repeat(172);
        type(root(a), R.id.edit_module_upgrade_url, url);
        Map<Integer, byte[]> all = sendAll();
        assertEquals("参数下发成功", toast());
        assertArrayEquals(str(url), all.get(5607));
    }

    @Test
    public void aLoneSignInATemperatureFieldIsRefused() {
        read();
        // A bare "-" is not a number, so the send must be refused.
        type(root(a), R.id.edit_temp_max, "-");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        read();
        // Too large for a two-byte port, so the send is refused instead of writing 0.
        type(root(a), R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void relaysSwitchOneByOne() {
        read();
        // Relay 1 read as on, so clicking writes 0 under 0x0123 at once. Relay 2 read as off and
        // writes 1 under 0x0124. Each success toast follows its ack.
        click(root(a), R.id.switch_relay1_status);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(u8(0), w.get(0x0123));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("继电器1操作成功", toast());
        click(root(a), R.id.switch_relay2_status);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(0x0124));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("继电器2操作成功", toast());
    }

    @Test
    public void calibratesClockScansAddressAndChecksFields() {
        click(root(a), R.id.image_calibration_action);
        // Byte 10 of the written frame carries command 0x04, the same code the reply uses.
        assertEquals(0x04, dev.lastWritten()[10]);
        // A final payload byte of 1 is taken as success.
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals("设备时间校准成功", toast());

        // Camera permission is needed before the scan activity starts. Its result's "codedContent"
        // extra fills the address.
        grantCamera();
        click(root(a), R.id.image_scan_address);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2009"));
        idle(0);
        assertEquals("2009", text(root(a), R.id.edit_address));
        // Without a read the other fields are empty, so the send is refused.
        click(root(a), R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            // Template code "TPL11-2008" is entered in the confirm dialog, and the list is built
            // from the intent the screen started.
            confirm("TPL11-2008");
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            // Waits until the list shows the template name before importing.
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("记录仪模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("rec.tpl11.example", text(root(a), R.id.edit_url));
            assertTrue(((android.widget.RadioButton) a.findViewById(R.id.radio_auto)).isChecked());
            assertEquals(1, pos(root(a), R.id.spinner_data_store_type));
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void templateReplyAfterLeavingShowsNoDialog() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            // The list activity is finished right after create, before its lookup of the unknown
            // code "NOPE" returns. settle() lets the pending reply arrive, and no new dialog may
            // appear for the finished activity.
            Robolectric.buildActivity(YunParamSetModuleListActivity.class, new Intent().putExtra("code", "NOPE").putExtra("deviceType", 2008)).create().get().finish();
            com.dornera.testing.BrokenReplies.settle();
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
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
