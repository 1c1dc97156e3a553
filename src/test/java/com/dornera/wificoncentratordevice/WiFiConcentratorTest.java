/*
 * Exercises the WiFi concentrator's three tabs against a simulated device: basic network and
 * serial settings, slot parameters, and other settings with restart and firmware upgrade. setUp
 * stores seventeen basic parameters, including two 90-character strings that force a basic send to
 * split, and opens the main activity. Each test picks a tab by its fragment class, clicks read or
 * send, and reads the written frames back with take() and entries(). Template import, code
 * scanning, a broken reply and IP encoding are covered at the end.
 */
package com.dornera.wificoncentratordevice;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** WiFi concentrator (2011), opened as ConnectDeviceActivity opens it: basic, slot and other tabs. */
@RunWith(RobolectricTestRunner.class)
public class WiFiConcentratorTest {
    /**
     * Ninety 'w' characters. Two such strings alone take 180 bytes, so the basic send cannot fit
     * in one 200-byte packet.
     */
    static final String LONG = new String(new char[90]).replace('\0', 'w');
    Tpl dev;
    WIFiConcentratorMainActivity a;
    View content;

    @Before
    public void setUp() {
        dev = Tpl.device();
        dev.put(1, u16(8080)).put(2, str("hub.test")).put(0x0d, new byte[]{(byte) 192, (byte) 168, 1, 9})
                .put(0x0e, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0}).put(0x0f, new byte[]{(byte) 192, (byte) 168, 1, 1})
                .put(0x10, u8(0)).put(0x20, u16(60)).put(0x0d76, new byte[]{1, 0x20}).put(0x12e1, str(LONG))
                .put(0x12e2, str(LONG)).put(0x12e4, new byte[]{0x00, 0x11}).put(0x12e5, u32(9600)).put(0x12e6, u8(2))
                .put(0x15e6, str("88888888")).put(0x12e3, str("AA:BB")).put(0x12e7, u8(1)).put(0x12e8, u8(8));
        a = dev.open(WIFiConcentratorMainActivity.class);
        content = a.findViewById(android.R.id.content);
    }

    @Test
    public void basicParametersReadAndSendInPacketsOf200Bytes() {
        View b = tab(a, WiFiConcentratorBasicFragment.class);
        click(b, R.id.btn_read);
        // Seventeen ids are requested, one for each value put in setUp.
        assertEquals(17, ids(dev.take().get(0)).length);
        assertEquals("192.168.1.9", text(b, R.id.edit_staticIP));
        // Version bytes 1, 0x20 show as "V1.20", with the second byte written as hex digits.
        assertEquals("V1.20", text(b, R.id.tv_device_version));
        // Value 0 under 0x10 selects manual addressing.
        assertTrue(((RadioButton) b.findViewById(R.id.radio_manual)).isChecked());
        assertEquals(3, ((Spinner) b.findViewById(R.id.spinner_485_baud_rate)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) b.findViewById(R.id.spinner_485_data_bit)).getSelectedItemPosition());

        ((Spinner) b.findViewById(R.id.spinner_485_stop_bit)).setSelection(1);
        type(b, R.id.edit_staticIP, "10.0.0.7");
        click(b, R.id.btn_send);
        List<byte[]> w = dev.take();
        assertEquals(2, w.size());
        // Taking 18 bytes as frame overhead, each frame's payload stays within 200 bytes.
        for (byte[] f : w) assertTrue(f.length - 18 <= 200);
        // The entries of both packets are merged so each id can be looked up whichever packet
        // carried it.
        Map<Integer, byte[]> all = entries(w.get(0));
        all.putAll(entries(w.get(1)));
        assertArrayEquals(new byte[]{10, 0, 0, 7}, all.get(0x0d));
        assertArrayEquals(u8(2), all.get(0x12e7));
        assertArrayEquals(u32(9600), all.get(0x12e5));
        assertEquals(LONG, str(all.get(0x12e1)));
        assertEquals("基本参数下发成功", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View b = tab(a, WiFiConcentratorBasicFragment.class);
        click(b, R.id.btn_read);
        dev.take();
        // Eleven digits exceed the port's two bytes, so the send is refused and nothing is
        // written.
        type(b, R.id.edit_port, "99999999999");
        click(b, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void slotParametersReadAndSendInBatchesOf25() {
        // Takes the slot ids from the request frame the production code builds, so the test
        // follows that list.
        int[] slotIds = ids(com.dornera.wificoncentratordevice.BlueToothCodeUtil.callDeviceSlotParam());
        dev.put(0x1d, u8(3));
        // Ids below 0xf8 hold their own id as one byte, and the rest hold id/10 as a float.
        // Expected text can therefore be computed: 66 for one field, and 273/10 = 27.3 for
        // another.
        for (int id : slotIds) if (id != 0x1d) dev.put(id, id < 0xf8 ? u8(id) : f32(id / 10f));
        click(content, R.id.ly_tab_slot_params);
        View s = tab(a, WiFiConcentratorSlotFragment.class);
        click(s, R.id.btn_read);
        assertEquals(41, ids(dev.take().get(0)).length);
        // Channel count 3 appears at spinner position 2.
        assertEquals(2, ((Spinner) s.findViewById(R.id.spinner_channel_count)).getSelectedItemPosition());
        assertEquals("66", text(s, R.id.edit_slot2_modbus_cong));
        assertEquals("27.3", text(s, R.id.edit_slot2_analog1_max));

        // Expanding slot 2 shows its hidden parameter block.
        click(s, R.id.img_down2);
        assertEquals(View.VISIBLE, s.findViewById(R.id.linear_slot2_params).getVisibility());
        type(s, R.id.edit_slot8_analog2_min, "-1.5");
        click(s, R.id.btn_send);
        List<byte[]> w = dev.take();
        // The 41 ids go out as 25 then 16, so each packet carries at most 25 entries. 0x1d lands
        // in the first packet and 0x1b3 in the second.
        assertEquals(2, w.size());
        assertEquals(25, entries(w.get(0)).size());
        assertEquals(16, entries(w.get(1)).size());
        assertArrayEquals(u8(3), entries(w.get(0)).get(0x1d));
        assertArrayEquals(f32(-1.5f), entries(w.get(1)).get(0x1b3));
        assertEquals("槽位参数下发成功", toast());
    }

    @Test
    public void restartAndUrlPortFileUpgrade() {
        click(content, R.id.ly_tab_other_setting);
        View o = tab(a, WIFiConcentratorOtherSettingFragment.class);
        click(o, R.id.btn_restart_device);
        // Restart waits for a confirmation, then writes 1 under id 35.
        confirm(null);
        assertArrayEquals(u8(1), entries(dev.take().get(0)).get(35));
        assertEquals("设备重启成功，请稍候", toast());

        click(o, R.id.btn_update);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The update activity is built from the intent the other-settings tab started, so it gets
        // whatever extras the tab put there.
        WiFiConcentratorFirmwareUpdateActivity up = Robolectric.buildActivity(WiFiConcentratorFirmwareUpdateActivity.class, i).setup().get();
        click(up.findViewById(android.R.id.content), R.id.btn_send);
        // With the URL, port and file fields empty, the send is refused.
        assertEquals("请把参数填写完整", toast());
        type(up.findViewById(android.R.id.content), R.id.ed_url_value, "fw.test");
        type(up.findViewById(android.R.id.content), R.id.ed_port_value, "8899");
        type(up.findViewById(android.R.id.content), R.id.ed_file_value, "hub.bin");
        click(up.findViewById(android.R.id.content), R.id.btn_send);
        confirm(null);
        // The upgrade writes its URL, port and file (5607 to 5609) in a first frame, then 1 under
        // id 44 in a second.
        idle(500);
        List<byte[]> w = dev.take();
        Map<Integer, byte[]> start = entries(w.get(0));
        assertEquals("fw.test", str(start.get(5607)));
        assertArrayEquals(u16(8899), start.get(5608));
        assertEquals("hub.bin", str(start.get(5609)));
        assertArrayEquals(u8(1), entries(w.get(1)).get(44));
        assertEquals("固件升级成功", toast());
    }

    @Test
    public void importBeforeATemplateLoadedStaysOnTheList() throws Exception {
        // Points the cloud lookup at a local port where the template request is expected to fail,
        // so the list has no template, and importing then leaves the list open. The property is
        // cleared in finally.
        System.setProperty("dornera.server", "http://127.0.0.1:1");
        try {
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class,
                    new Intent().putExtra("code", "WC2011").putExtra("deviceType", 2011)).setup().get();
            // Waits for the failure toast so that the import click comes after the request has
            // ended.
            waitFor(() -> toast() != null);
            click(list.findViewById(android.R.id.content), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertFalse(list.isFinishing());
        } finally {
            System.clearProperty("dornera.server");
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void templateScanAndBadFrame() throws Exception {
        View b = tab(a, WiFiConcentratorBasicFragment.class);
        // A scanned "0099" fills the address field.
        scan(a, b.findViewById(R.id.image_scan_address), "0099");
        assertEquals("0099", text(b, R.id.edit_address));

        click(content, R.id.ly_tab_other_setting);
        View o = tab(a, WIFiConcentratorOtherSettingFragment.class);
        VendorServer server = VendorServer.start();
        try {
            // The import starts from the other-settings tab but fills fields on the basic tab,
            // checked through view b found earlier.
            importTemplate(a, o.findViewById(R.id.btn_import_set_module), "WC2011", 2011);
        } finally {
            server.stop();
        }
        assertEquals("hub.example.com", text(b, R.id.edit_url));
        assertEquals("7070", text(b, R.id.edit_port));
        assertEquals(2, ((Spinner) b.findViewById(R.id.spinner_485_parity_check)).getSelectedItemPosition());

        byte[] bad = reply(0x06, new byte[]{0, 1, 0, 35});
        // Changing one byte after the reply is built makes its check fail.
        bad[15] = 1;
        dev.ble.reply(bad);
        idle(100);
        assertEquals("数据校验失败", toast());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The expected bytes are a two-byte id, a length of 4, then four address bytes, with "x"
        // sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
