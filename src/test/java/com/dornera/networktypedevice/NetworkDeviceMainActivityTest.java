/*
 * Drives the network collector screen (type 2009) under Robolectric by exchanging BLE frames with
 * a simulated device. Each test clicks a control and checks the frame the activity wrote. It then
 * answers with a built reply and checks the toast and the views that reply filled. basicItems and
 * slotItems hold id/value pairs that readReply turns into read replies, and the export test joins
 * both lists. Cloud tests start a VendorServer, which close stops. The list activities they open
 * are built on their own, so their results are passed back to the main activity by hand.
 */
package com.dornera.networktypedevice;

import com.dornera.testing.Support;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.GZIP;
import com.dornera.utils.activity.YunParamsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Network collector (2009), opened as ConnectDeviceActivity opens it over BLE: no extras. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDeviceMainActivityTest {
    /**
     * Records every frame the activity writes and plays back the replies the test builds; it is
     * created again for each test in open.
     */
    private BleDeviceStandIn dev;
    private NetworkDeviceMainActivity a;
    /**
     * Only the cloud tests set this; it stays null otherwise, which is why close checks it before
     * stopping the server.
     */
    private VendorServer server;

    @Before
    public void open() {
        dev = device();
        a = Support.open(NetworkDeviceMainActivity.class, new Intent());
        // Opening the activity must leave the device notifying, or no reply below would reach the
        // activity.
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        if (server != null) server.stop();
    }

    @Test
    public void readsRealTimeDataOfEightNodes() {
        click(root(a), R.id.btn_read_realtime);
        // Offset 10 of the written frame holds the command byte, 0x09 here, the same code the
        // replies below are built with.
        assertEquals(0x09, dev.lastWritten()[10]);
        // Reply payload: three leading bytes, then items; the third byte, 5, matches the five item
        // calls that follow.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(1);
        b.write(5);
        item(b, 10002, new byte[]{0, 1, 100});
        item(b, 10010, new byte[]{0, 1, 1});
        item(b, 10011, new byte[]{0, 1, 0});
        // In this node item the last four bytes read as two big-endian 16-bit values, 0x000C = 12
        // and 0x0022 = 34, which the row shows as 模拟量1 and 模拟量2.
        item(b, 0, new byte[]{0, 9, 0, 12, 0, 34});
        item(b, 1, new byte[]{0, 3, 0, 7});
        dev.reply(reply(0x09, b.toByteArray()));
        assertEquals(a.getString(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        RecyclerView rv = a.findViewById(R.id.recyclerView_realtime_data);
        // Nine rows are expected: the connection row at position 0, then node rows; position 2 got
        // no item and shows 未启用.
        assertEquals(9, rv.getAdapter().getItemCount());
        // A RecyclerView only creates child views during layout, so without this measure and
        // layout pass findViewByPosition would return null.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        View signal = rv.getLayoutManager().findViewByPosition(0), n1 = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("已连接WIFI，已连接服务器", text(signal, R.id.tv_param_value1));
        assertEquals("模拟量1：12", text(n1, R.id.tv_param_value1));
        assertEquals("模拟量2：34", text(n1, R.id.tv_param_value2));
        assertEquals("未启用", text(rv.getLayoutManager().findViewByPosition(2), R.id.tv_param_value1));

        dev.reply(reply(0x09, new byte[]{0, 1, 0}));   // byte 15 = 0: no data
        idle(0);
        // A reply with no data empties the list instead of keeping the rows of the earlier reply.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void realTimeRowsStayWhenNoReplyComes() {
        click(root(a), R.id.btn_read_realtime);
        // Ten seconds pass with no reply, and the nine rows shown after the click are still there.
        idle(10000);
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.recyclerView_realtime_data)).getAdapter().getItemCount());
    }

    /**
     * Eighteen id/value pairs. The views read them back as follows: 4836 {0x12, 0x34} becomes
     * address 1234, 3446 {2, 5} becomes V2.5, and 4837 = 115200 selects baud spinner position 7.
     */
    private static Object[] basicItems() {
        return new Object[]{1, u16(8080), 2, str("iot.example.com"), 13, new byte[]{(byte) 192, (byte) 168, 1, 20},
                14, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0}, 15, new byte[]{(byte) 192, (byte) 168, 1, 1}, 16, u8(0),
                32, u16(60), 3446, new byte[]{2, 5}, 3473, u16(30), 3474, u16(500), 4833, str("wifi-ap"), 4834, str("wifipw"),
                4835, str("AA:BB:CC:DD:EE:FF"), 4836, new byte[]{0x12, 0x34}, 4837, u32(115200), 4838, u8(1),
                5606, str("pw1234"), 5878, u16(10)};
    }

    @Test
    public void readsAndSendsBasicParametersWithScannedAddress() {
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, BasicParamFragment.class);
        click(t, R.id.btn_read);
        // Offset 12 of the read request holds the number of ids asked for: 18, one per pair in
        // basicItems.
        assertEquals(18, dev.lastWritten()[12]);
        dev.reply(readReply(basicItems()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("1234", text(t, R.id.edit_address));
        assertEquals("192.168.1.20", text(t, R.id.edit_staticIP));
        assertEquals("wifi-ap", text(t, R.id.edit_wifi_account));
        assertEquals("AA:BB:CC:DD:EE:FF", text(t, R.id.tv_device_mac_address));
        assertEquals("V2.5", text(t, R.id.tv_device_version));
        assertEquals(7, pos(t, R.id.spinner_485_baud_rate));

        // The camera permission is granted before the scan click, and the activity that click
        // starts is then taken as a started-for-result activity.
        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanner answers under the extra codedContent; 5678 is later written as bytes 0x56,
        // 0x78 under id 4836, the id the address was read from.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "5678"));
        idle(0);
        // Choosing auto sends id 16 as 1, where the read gave 0.
        click(t, R.id.radio_auto);
        type(t, R.id.edit_gateway_address, "192.168.1.x");   // a part that is no number goes out as 0
        click(t, R.id.btn_send);
        byte[] sent = dev.lastWritten();
        Map<Integer, byte[]> e = entries(sent);
        // Sixteen entries go out, two fewer than the eighteen read.
        assertEquals(16, e.size());
        assertArrayEquals(new byte[]{0x56, 0x78}, e.get(4836));
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 20}, e.get(13));
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 0}, e.get(15));
        assertArrayEquals(u8(1), e.get(16));
        assertArrayEquals(u32(115200), e.get(4837));
        // The device acknowledges with an ack built from the exact frame that was sent.
        dev.reply(ack(sent));
        assertEquals(a.getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded), toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, BasicParamFragment.class);
        click(t, R.id.btn_read);
        dev.reply(readReply(basicItems()));
        idle(0);
        // Eleven nines exceed the int maximum of 2147483647, so the send must stop with the tip
        // toast rather than write a port.
        type(t, R.id.edit_port, "99999999999");
        // Writes from the earlier read request are cleared, so the empty check sees only what the
        // send produced.
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    /**
     * Ninety-six entries: for each slot k from 0 to 7, six id/value pairs (twelve entries) are
     * copied in at offset 12*k. For slot 8 (k = 7) the ids are 96, 97, 99, 100, 3507 and 4798.
     */
    private static Object[] slotItems() {
        Object[] o = new Object[96];
        for (int k = 0; k < 8; k++) {
            // Only slot 1 is enabled. Slot 8 gets address 8, begin address 100*7 = 700, register
            // count 2 and data type 7 % 3 = 1.
            Object[] s = {61 + 5 * k, u8(k + 1), 62 + 5 * k, u8(k == 0 ? 1 : 0), 64 + 5 * k, u16(100 * k), 65 + 5 * k, u16(2),
                    3479 + 4 * k, u8(3), 4791 + k, u8(k % 3)};
            System.arraycopy(s, 0, o, 12 * k, 12);
        }
        return o;
    }

    @Test
    public void readsAndSendsEightSlots() {
        click(root(a), R.id.ly_tab_slot_params);
        View t = tab(a, SlotParamFragment.class);
        click(t, R.id.btn_read);
        // 48 ids are asked for: eight slots with six ids each.
        assertEquals(48, dev.lastWritten()[12]);
        dev.reply(readReply(slotItems()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertTrue(((SwitchCompat) t.findViewById(R.id.switch_enable_slot1)).isChecked());
        assertEquals("8", text(t, R.id.edit_slot8_modbus_cong));
        assertEquals("700", text(t, R.id.edit_slot8_register_begin_address));
        assertEquals(1, pos(t, R.id.spinner_slot8_data_type));

        // Slot 2's parameter panel is expanded before its switch is changed.
        click(t, R.id.img_down2);
        assertEquals(View.VISIBLE, t.findViewById(R.id.linear_slot2_params).getVisibility());
        ((SwitchCompat) t.findViewById(R.id.switch_enable_slot2)).setChecked(true);
        click(t, R.id.btn_send);
        byte[] sent = dev.lastWritten();
        Map<Integer, byte[]> e = entries(sent);
        assertEquals(48, e.size());
        // Id 67 = 62 + 5 is slot 2's enable id, now 1 after the switch; id 99 below is slot 8's
        // begin address.
        assertArrayEquals(u8(1), e.get(67));
        assertArrayEquals(u8(3), e.get(3479));
        assertArrayEquals(u16(700), e.get(99));
        dev.reply(ack(sent));
        assertEquals("槽位参数下发成功", toast());
    }

    /**
     * Opens the tab that holds export, import, restart and upgrade.
     */
    private void otherTab() {
        click(root(a), R.id.ly_tab_other_setting);
    }

    @Test
    public void exportsAllParametersToPrmFile() throws Exception {
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_export_setting);
        // 66 ids = 18 basic ids + 48 slot ids, and the reply below answers all of them at once.
        assertEquals(66, dev.lastWritten()[12]);
        Object[] basic = basicItems(), slots = slotItems(), all = new Object[basic.length + slots.length];
        System.arraycopy(basic, 0, all, 0, basic.length);
        System.arraycopy(slots, 0, all, basic.length, slots.length);
        dev.reply(readReply(all));
        idle(0);
        // The confirm dialog takes the file name; the file checked below is that name plus .prm.
        confirm("net2009");
        assertEquals("文件保存成功", toast());
        File f = new File(ContextCompat.getExternalFilesDirs(a, Environment.DIRECTORY_DOCUMENTS)[0],
                a.getString(com.dornera.utils.R.string.app_name) + "SetParams/net2009.prm");
        // The file holds GZIP-compressed text; after decompressing, registerCount 2 comes from the
        // u16(2) under each 65 + 5k.
        String json = GZIP.decompress(new String(Files.readAllBytes(f.toPath())));
        assertTrue(json, json.contains("\"deviceType\":2009") && json.contains("\"url\":\"iot.example.com\"") && json.contains("\"registerCount\":2"));
    }

    @Test
    public void importsParameterSetFromCloudListIntoTabs() throws Exception {
        server = VendorServer.start();
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_yun_set);
        // The code typed into the confirm dialog goes with the request that the list activity
        // below makes to the server.
        confirm("PRM2009");
        ShadowActivity.IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
        // Request code 102 is the one the cloud list is started with.
        assertEquals(102, go.requestCode);
        YunParamsListActivity list = Robolectric.buildActivity(YunParamsListActivity.class, go.intent).setup().get();
        RecyclerView rv = list.findViewById(com.dornera.utils.R.id.recyclerview);
        // The list fills from the server, so the test waits until it holds exactly one row.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.getLayoutManager().findViewByPosition(0).findViewById(com.dornera.utils.R.id.tv_import).performClick();
        idle(0);
        confirm(null);
        // The list was built apart from the main activity, so its result code and intent are
        // handed over here.
        shadowOf(a).receiveResult(go.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("参数导入成功", toast());

        click(root(a), R.id.ly_tab_basic_param);
        assertEquals("cloud.example.com", text(tab(a, BasicParamFragment.class), R.id.edit_url));
        click(root(a), R.id.ly_tab_slot_params);
        // Both values, the URL and the slot 1 address 17, come from the server's parameter set,
        // not from the device.
        assertEquals("17", text(tab(a, SlotParamFragment.class), R.id.edit_slot1_modbus_cong));
    }

    @Test
    public void restartsTheDevice() {
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_restart_device);
        // Accepting the dialog with no text is what sends the restart frame.
        confirm(null);
        // The restart is the single id 35 set to 1.
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(35));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("重启设备操作成功,请等待设备重启", toast());
    }

    @Test
    public void upgradesFirmwareFromEnteredServer() {
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_update);
        NetDeviceFirmwareUpdateActivity up = Robolectric.buildActivity(NetDeviceFirmwareUpdateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        type(root(up), R.id.ed_url_value, "fw.example.com");
        click(root(up), R.id.btn_send);
        // With only the URL entered, the send is refused with the tip toast.
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        type(root(up), R.id.ed_port_value, "9000");
        type(root(up), R.id.ed_file_value, "net2009.bin");
        click(root(up), R.id.btn_send);
        confirm(null);
        // The first frame writes the server: the URL under 5607 and the port under 5608.
        byte[] f = dev.lastWritten();
        assertArrayEquals(str("fw.example.com"), entries(f).get(5607));
        assertArrayEquals(u16(9000), entries(f).get(5608));
        dev.reply(ack(f));
        idle(0);
        // After the first ack, a second frame sets id 44 to 1; the success toast waits for that
        // frame's ack.
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(44));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("固件升级命令下发成功", toast());
    }

    @Test
    public void importsCloudTemplateIntoOpenedTabs() throws Exception {
        server = VendorServer.start();
        // The basic tab is opened first so that its fragment exists to take the imported values.
        click(root(a), R.id.ly_tab_basic_param);
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_set_module);
        confirm("NET2009");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("网络型采集仪模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());   // the slot tab was never opened: only the basic tab takes the values
        assertEquals("tpl.example.com", text(tab(a, BasicParamFragment.class), R.id.edit_url));
        assertEquals("120", text(tab(a, BasicParamFragment.class), R.id.edit_upload_interval));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Shared check that this list activity reports server replies it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void cloudTemplateIsNotReportedImportedWhenNoParameterTabIsOpen() throws Exception {
        server = VendorServer.start();
        otherTab();
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_set_module);
        confirm("NET2009");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("网络型采集仪模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        // With no parameter tab opened, the import is refused with this prompt instead of a
        // success toast.
        assertEquals("请先打开参数页面后再导入", toast());
    }
}
