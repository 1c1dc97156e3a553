/*
 * Drives the wireless liquid-level tab activity under Robolectric against a Tpl device filled in
 * setUp, tab by tab. The network tab is shown first; the basic-parameter and realtime tabs are
 * reached by clicking their tab views. Each test reads, edits and sends, then checks the ids and
 * values written, the toast, and what the screen shows. Reply hooks set on dev.other answer the
 * clock (0x04) and realtime (0x09) commands. Other tests cover the delete-storage dialog, template
 * import with and without a server, a frame that fails its check, the hidden upgrade button, and
 * IP encoding.
 */
package com.dornera.wirelessliquidlevel;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.wirelessliquidlevel.fragment.NetworkParamsFragment;
import com.dornera.wirelessliquidlevel.fragment.ParamsSetFragment;
import com.dornera.wirelessliquidlevel.fragment.RealTimeDataFragment;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Wireless liquid level (2028), opened as ConnectDeviceActivity opens it (network tab first). */
@RunWith(RobolectricTestRunner.class)
public class WireLessLiquidLevelTest {
    Tpl dev;
    WireLessLiquidLevelTabActivity a;
    View content;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // Address bytes 12 34 56 78 are shown as the digits "12345678"; the password under 0x15E6
        // is padded with spaces to eight characters.
        dev.put(0x12df, new byte[]{0x12, 0x34, 0x56, 0x78}).put(0x12e3, str("89860012")).put(0x14, str("lv.test"))
                .put(0x15, u16(5683)).put(0x1390, u8(1)).put(0x12b1, str("cmnet")).put(0x12b3, str("u")).put(0x12b5, str("apnpw"));
        // Device-parameter values, mostly keyed by decimal id; 248 (0xF8) is the high alarm and
        // 0xd76 {1, 0x23} is the version.
        dev.put(274, f32(0f)).put(273, f32(10f)).put(260, f32(0.5f)).put(259, f32(8f)).put(248, f32(7.5f)).put(249, f32(1f))
                .put(250, f32(0.2f)).put(0xFC, f32(0f)).put(19, u16(30)).put(32, u16(5)).put(51, u16(10)).put(38, u16(60))
                .put(39, u16(10)).put(5020, f32(1f)).put(0x3A, u8(1)).put(0x1391, u8(0)).put(40, u8(2)).put(0x2496, u8(1))
                .put(270, u16(0)).put(0xf5, u16(1)).put(0x138e, u32(0)).put(0xd76, new byte[]{1, 0x23})
                .put(0x2487, str("861234567890123")).put(0x15E6, str("abc     "));
        a = dev.open(WireLessLiquidLevelTabActivity.class);
        content = a.findViewById(android.R.id.content);
    }

    @Test
    public void networkParametersReadAndSend() {
        View n = tab(a, NetworkParamsFragment.class);
        click(n, R.id.btn_read);
        // A network read asks for 8 ids in one frame.
        assertEquals(8, ids(dev.take().get(0)).length);
        assertEquals("网络参数读取成功", toast());
        assertEquals("12345678", text(n, R.id.edit_address));
        assertEquals("cmnet", text(n, R.id.edit_apn_name));
        assertTrue(((SwitchCompat) n.findViewById(R.id.switch_upload_4g)).isChecked());

        // "1234" fails the address rule, and an empty target address is refused next; neither
        // attempt writes a frame.
        type(n, R.id.edit_address, "1234");
        click(n, R.id.btn_send);
        assertEquals("设备地址不符合规范", toast());
        type(n, R.id.edit_address, "87654321");
        type(n, R.id.edit_url, "");
        click(n, R.id.btn_send);
        assertEquals("目标地址 不能为空", toast());
        assertTrue(dev.take().isEmpty());

        type(n, R.id.edit_url, "new.test");
        click(n, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // "87654321" goes out as the four bytes 0x87 0x65 0x43 0x21 under 4831 (0x12DF), the
        // reverse of how the read is shown.
        assertArrayEquals(new byte[]{(byte) 0x87, 0x65, 0x43, 0x21}, w.get(4831));
        assertEquals("new.test", str(w.get(20)));
        assertArrayEquals(u16(5683), w.get(21));
        // 5008 is 0x1390; the value 1 read in setUp is sent back.
        assertArrayEquals(u8(1), w.get(5008));
        assertEquals("网络参数下发成功", toast());
    }

    @Test
    public void aPortOrLevelThatDoesNotReadIsRefusedNotSentAsZero() {
        View n = tab(a, NetworkParamsFragment.class);
        click(n, R.id.btn_read);
        dev.take();
        // A port too large to parse is refused, and so is a high alarm of just "-"; the final
        // check shows that neither send wrote a frame.
        type(n, R.id.edit_port, "99999999999");
        click(n, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        // Moves to the basic-parameter tab before that fragment's view is looked up.
        click(content, R.id.ly_tab_basic_param);
        View p = tab(a, ParamsSetFragment.class);
        click(p, R.id.btn_read);
        dev.take();
        type(p, R.id.edit_high_alarm_set, "-");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void deviceParametersReadAndSend() {
        click(content, R.id.ly_tab_basic_param);
        View p = tab(a, ParamsSetFragment.class);
        click(p, R.id.btn_read);
        // A device-parameter read asks for 24 ids.
        assertEquals(24, ids(dev.take().get(0)).length);
        assertEquals("参数读取成功", toast());
        assertEquals("7.5", text(p, R.id.edit_high_alarm_set));
        // The version bytes {1, 0x23} are shown as "1.23".
        assertEquals("1.23", text(p, R.id.tv_device_version));
        // The trailing spaces of the stored password are not shown.
        assertEquals("abc", text(p, R.id.edit_password));
        assertEquals("正常数据上报间隔(秒)", text(p, R.id.tv_normal_data_upload_interval));
        assertEquals("30", ((Spinner) p.findViewById(R.id.spinner_normal_upload_interval)).getSelectedItem());
        assertEquals(1, ((Spinner) p.findViewById(R.id.spinner_data_store_type)).getSelectedItemPosition());
        assertEquals("cm", ((Spinner) p.findViewById(R.id.spinner_unit)).getSelectedItem());

        type(p, R.id.edit_password, "xyz");
        ((Spinner) p.findViewById(R.id.spinner_data_collect_interval)).setSelection(3);
        // The collect-interval spinner was set to index 3 just above; this send carries 10 under
        // 0x33.
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Fifteen entries go out; the APN password (0x12B5) belongs to the network tab and is not
        // part of this send.
        assertEquals(15, w.size());
        // The new password is padded back to eight characters with spaces.
        assertEquals("xyz     ", str(w.get(0x15E6)));
        assertNull(w.get(0x12B5));
        assertArrayEquals(u16(30), w.get(0x13));
        assertArrayEquals(u16(10), w.get(0x33));
        assertArrayEquals(u8(2), w.get(0x28));
        assertArrayEquals(u8(1), w.get(0x3A));
        assertArrayEquals(f32(7.5f), w.get(0xF8));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void clearStorageAndClockSync() {
        // Clock replies end in status byte 1, which the app reports as success.
        dev.other = w -> w[10] == 0x04 ? reply(0x04, new byte[]{0, 0, 0, 0, 1}) : null;
        click(content, R.id.ly_tab_basic_param);
        View p = tab(a, ParamsSetFragment.class);
        click(p, R.id.tv_del_storage);
        AlertDialog ask = (AlertDialog) dialog();
        // Delete storage only goes out after the dialog's positive button; the 200 ms idle lets
        // the delayed write happen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        byte[] del = dev.take().get(0);
        assertTrue(crcOk(del));
        // The delete request is a frame with a valid CRC that sets id 0x31 to 1.
        assertArrayEquals(u8(1), entries(del).get(0x31));
        assertEquals("删除存储数据成功", toast());

        click(p, R.id.image_calibration_action);
        byte[] t = dev.take().get(0);
        // The clock frame is 20 bytes long, with the command at byte 10.
        assertEquals(20, t.length);
        assertEquals(0x04, t[10]);
        assertTrue(crcOk(t));
        assertEquals("校时成功", toast());
    }

    @Test
    public void realTimeValuesWithUnits() {
        // The realtime hook answers command 0x09 with seven entries built by rt.
        dev.other = w -> w[10] == 0x09 ? realtime(rt(0, 6, f32(12.5f)), rt(1, 3, u16(0)), rt(2, 6, f32(0.3f)),
                rt(3, 3, u16(4)), rt(4, 1, u8(90)), rt(5, 2, u16(25)), rt(6, 5, u32(1200))) : null;
        click(content, R.id.ly_tab_realtime_data);
        View r = tab(a, RealTimeDataFragment.class);
        click(r, R.id.btn_read_realtime);
        byte[] req = dev.take().get(0);
        // The realtime request is a bare 16-byte frame with command 0x09.
        assertEquals(16, req.length);
        assertEquals(0x09, req[10]);
        assertTrue(crcOk(req));
        // The values are shown with unit suffixes, for example 12.5 as "12.5m" and 0.3 as
        // "0.3kPa".
        assertEquals("12.5m", text(r, R.id.tv_sensor_original_value));
        assertEquals("0.3kPa", text(r, R.id.tv_numerical_value));
        assertEquals("90", text(r, R.id.tv_electric_quantity));
        assertEquals("1200", text(r, R.id.tv_number_current_storage));
    }

    @Test
    public void importBeforeTheTemplateArrivesOnlyClosesTheList() {
        // Imports before any VendorServer runs: the module name is confirmed and the list activity
        // is built from the intent the tab activity started.
        a.findViewById(R.id.btn_import_set_module).performClick();
        idle(200);
        confirm("LL2028");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        list.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        idle(200);
        // With no template to apply, the second confirmation only closes the list.
        confirm(null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void templateUpgradeAndBadFrame() throws Exception {
        click(content, R.id.ly_tab_basic_param);
        View p = tab(a, ParamsSetFragment.class);
        // The template fills both tabs; the server is stopped in finally even if the import fails.
        VendorServer server = VendorServer.start();
        try {
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "LL2028", 2028);
        } finally {
            server.stop();
        }
        assertEquals("4.5", text(p, R.id.edit_high_alarm_set));
        assertEquals("60", ((Spinner) p.findViewById(R.id.spinner_normal_upload_interval)).getSelectedItem());
        assertEquals("level.example.com", text(tab(a, NetworkParamsFragment.class), R.id.edit_url));

        // After the import the send is refused with the "fill in all parameters" toast.
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());

        // A 0x05 reply with bytes 8 and 12 overwritten no longer passes the check, and the app
        // shows "data check failed".
        byte[] bad = reply(0x05, new byte[]{0, 0});
        bad[12] = 0x05;
        bad[8] = 1;
        dev.ble.reply(bad);
        idle(100);
        assertEquals("数据校验失败", toast());

        // A triple tap on the title shows the upgrade button, which opens
        // DeviceFirmwareUpdateActivityO.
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
        // An empty IP gives a part count of 0 and no part bytes; a non-numeric part is sent as 0.
        assertArrayEquals(new byte[]{0, 13, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168.1.x";
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
