/*
 * Drives the 4G screen under Robolectric for types 2026, 2027 and 2035, opened through goActivity
 * with the device type, location and 小泰云盒 flags. Each test writes frames to a simulated BLE
 * device, replies with built frames and checks toasts, views and the ids that were sent.
 * basicItems and slotItems build the read replies, and the export test joins them. The cloud,
 * template and firmware-code tests start a VendorServer, which close stops. The last test calls
 * BlueToothCodeUtil.getBytes directly, with no activity.
 */
package com.dornera.networktypedevice_4g;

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
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

/** 4G devices (2026 level/flow, 2027 surface displacement, 2035 小泰云盒), opened through Main4GTabActivity.goActivity as ConnectDeviceActivity does. */
@RunWith(RobolectricTestRunner.class)
public class Main4GTabActivityTest {
    private BleDeviceStandIn dev;
    private Main4GTabActivity a;
    private VendorServer server;

    /**
     * The launcher is a plain activity; goActivity starts the 4G screen from it, and the started
     * intent is then opened as the device screen. The device is set up before the screen opens.
     */
    private void open(int type, boolean location, boolean xiaoTai) {
        dev = device();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Main4GTabActivity.goActivity(launcher, type, location, xiaoTai);
        a = Support.open(Main4GTabActivity.class, shadowOf(launcher).getNextStartedActivity());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        if (server != null) server.stop();
    }

    @Test
    public void readsRealTimeDataWithLocationRowOfSurfaceDisplacementDevice() {
        open(2027, true, false);
        click(root(a), R.id.btn_read_realtime);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(1);
        b.write(4);
        item(b, 10002, new byte[]{0, 1, 20});
        // Eleven bytes: byte 1 holds 11, and big-endian floats (ByteBuffer's default order) sit at
        // offsets 2 and 6, read back as longitude 113.5 and latitude 22.5.
        item(b, 10003, ByteBuffer.allocate(11).put(1, (byte) 11).putFloat(2, 113.5f).putFloat(6, 22.5f).array());
        item(b, 10010, new byte[]{0, 0, 1});
        // Bytes 0x41 0x20 0x00 0x00 are the big-endian IEEE 754 float 10.0, the node 1 value shown
        // below.
        item(b, 0, new byte[]{0, 6, 0x41, 0x20, 0, 0});
        dev.reply(reply(0x09, b.toByteArray()));
        assertEquals(a.getString(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        RecyclerView rv = a.findViewById(R.id.recyclerView_realtime_data);
        // Ten rows are expected; the location flag set at open puts the 位置信息 row at position 1,
        // which moves node 1 to position 2.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        View loc = rv.getLayoutManager().findViewByPosition(1), n1 = rv.getLayoutManager().findViewByPosition(2);
        assertEquals("位置信息", text(loc, R.id.tv_param_title));
        assertEquals("经度：113.5", text(loc, R.id.tv_param_value1));
        assertEquals("纬度：22.5", text(loc, R.id.tv_param_value2));
        assertEquals("10.0", text(n1, R.id.tv_param_value1));
        // Node 1's status icon is tinted with the theme green.
        assertEquals(a.getColor(com.dornera.utils.R.color.themeGreen), ((android.widget.ImageView) n1.findViewById(R.id.img_status)).getImageTintList().getDefaultColor());

        dev.reply(reply(0x09, new byte[]{0, 1, 0}));   // byte 15 = 0: no readings
        idle(0);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /**
     * Twelve pairs. 4831 {0x12, 0x34} shows as address 1234, 4835 as the ICCID, and 4837 = 4800
     * selects baud spinner position 2.
     */
    private static Object[] basicItems() {
        return new Object[]{19, u16(60), 20, str("iot.example.com"), 21, u16(8080), 3446, new byte[]{1, 2}, 3473, u16(30),
                3474, u16(500), 4831, new byte[]{0x12, 0x34}, 4835, str("89860012345678901234"), 4837, u32(4800), 4838, u8(1),
                5606, str("pw1234"), 5878, u16(10)};
    }

    @Test
    public void readsAndSendsBasicParametersWithScannedAddress() {
        open(2026, false, false);
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, BasicParamFragment.class);
        click(t, R.id.btn_read);
        // 12 ids are asked for, one per pair in basicItems.
        assertEquals(12, dev.lastWritten()[12]);
        dev.reply(readReply(basicItems()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("1234", text(t, R.id.edit_address));
        assertEquals("89860012345678901234", text(t, R.id.tv_iccid));
        assertEquals(2, pos(t, R.id.spinner_485_baud_rate));

        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "abcd"));
        idle(0);
        // An empty upload interval blocks the send with the tip toast; the next send goes out once
        // 90 is entered.
        type(t, R.id.edit_upload_interval, "");
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        type(t, R.id.edit_upload_interval, "90");
        click(t, R.id.btn_send);
        byte[] sent = dev.lastWritten();
        Map<Integer, byte[]> e = entries(sent);
        // Ten entries go out, two fewer than the twelve read.
        assertEquals(10, e.size());
        assertArrayEquals(new byte[]{(byte) 0xab, (byte) 0xcd}, e.get(4831));   // the address is written where it is read
        assertArrayEquals(u16(90), e.get(19));
        dev.reply(ack(sent));
        assertEquals(a.getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded), toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        open(2026, false, false);
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, BasicParamFragment.class);
        click(t, R.id.btn_read);
        dev.reply(readReply(basicItems()));
        idle(0);
        type(t, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(t, R.id.btn_send);
        // Here an out-of-range port ends with the delivery-failed toast, not the tip toast the
        // 2009 screen shows.
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_delivery_failed), toast());
        assertTrue(dev.written().isEmpty());
    }

    /**
     * Only slot 8 (k = 7) is enabled; its begin address is 10*7 = 70, and every slot has register
     * count 4.
     */
    private static Object[] slotItems() {
        Object[] o = new Object[96];
        for (int k = 0; k < 8; k++) {
            Object[] s = {61 + 5 * k, u8(k + 1), 62 + 5 * k, u8(k == 7 ? 1 : 0), 64 + 5 * k, u16(10 * k), 65 + 5 * k, u16(4),
                    3479 + 4 * k, u8(4), 4791 + k, u8(2)};
            System.arraycopy(s, 0, o, 12 * k, 12);
        }
        return o;
    }

    @Test
    public void readsAndSendsEightSlots() {
        open(2026, false, false);
        click(root(a), R.id.ly_tab_slot_params);
        View t = tab(a, SlotParamFragment.class);
        click(t, R.id.btn_read);
        dev.reply(readReply(slotItems()));
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertTrue(((SwitchCompat) t.findViewById(R.id.switch_enable_slot8)).isChecked());
        assertEquals("70", text(t, R.id.edit_slot8_register_begin_address));
        assertEquals(1, pos(t, R.id.spinner_slot1_function_code));
        type(t, R.id.edit_slot1_register_count, "6");
        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertEquals(48, e.size());
        // Id 65 is slot 1's register count (65 + 5*0), now the 6 typed above.
        assertArrayEquals(u16(6), e.get(65));
        assertArrayEquals(u8(4), e.get(3479));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("槽位参数下发成功", toast());
    }

    @Test
    public void slotSendRefusesAnAddressThatIsNoNumberOfItsField() {
        open(2026, false, false);
        click(root(a), R.id.ly_tab_slot_params);
        View t = tab(a, SlotParamFragment.class);
        click(t, R.id.btn_read);
        dev.reply(readReply(slotItems()));
        idle(0);
        dev.clearWritten();
        // 70000 is above 65535, the largest 16-bit value; the send fails and writes nothing.
        type(t, R.id.edit_slot1_modbus_cong, "70000");
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_delivery_failed), toast());
        assertTrue("no slave address 0 is written in its place", dev.written().isEmpty());
    }

    @Test
    public void exportsAllParametersAndRestartsTheDevice() throws Exception {
        open(2026, false, false);
        click(root(a), R.id.ly_tab_other_setting);
        View t = tab(a, OtherSettingFragment.class);
        click(t, R.id.btn_export_setting);
        // 60 ids = 12 basic ids + 48 slot ids.
        assertEquals(60, dev.lastWritten()[12]);
        Object[] basic = basicItems(), slots = slotItems(), all = new Object[basic.length + slots.length];
        System.arraycopy(basic, 0, all, 0, basic.length);
        System.arraycopy(slots, 0, all, basic.length, slots.length);
        dev.reply(readReply(all));
        idle(0);
        confirm("dev2026");
        assertEquals("文件保存成功", toast());
        File f = new File(ContextCompat.getExternalFilesDirs(a, Environment.DIRECTORY_DOCUMENTS)[0],
                a.getString(com.dornera.utils.R.string.app_name) + "SetParams/dev2026.prm");
        String json = GZIP.decompress(new String(Files.readAllBytes(f.toPath())));
        assertTrue(json, json.contains("\"deviceType\":2026") && json.contains("\"iccid\":\"89860012345678901234\""));

        // The restart runs on the same tab view, after the export.
        click(t, R.id.btn_restart_device);
        confirm(null);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(35));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("重启设备操作成功,请等待设备重启", toast());
    }

    @Test
    public void importsLocalParameterFileIntoTabs() throws Exception {
        open(2026, false, false);
        // The basic tab must be opened before the import, so its fragment can show the imported
        // values.
        click(root(a), R.id.ly_tab_basic_param);
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_local_set);
        ShadowActivity.IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
        // Request code 101 marks a local file pick.
        assertEquals(101, go.requestCode);
        String json = "{\"deviceType\":2026,\"deviceConfigSetBean\":{\"address\":\"0a0b\",\"url\":\"local.example.com\",\"port\":7000,"
                + "\"baud_rate\":9600},\"slotParamsBeans\":[]}";
        // The result code is 1, not RESULT_OK (which is -1), and the JSON arrives GZIP-compressed
        // under importParams.
        shadowOf(a).receiveResult(go.intent, 1, new Intent().putExtra("importParams", GZIP.compress(json)));
        assertEquals("参数导入成功", toast());
        assertEquals("local.example.com", text(tab(a, BasicParamFragment.class), R.id.edit_url));
        assertEquals("7000", text(tab(a, BasicParamFragment.class), R.id.edit_port));
    }

    @Test
    public void upgradesFirmwareByDownloadCode() throws Exception {
        server = VendorServer.start();
        open(2026, false, false);
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_update);
        NetDeviceFirmwareUpdateActivity up = Robolectric.buildActivity(NetDeviceFirmwareUpdateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        type(root(up), R.id.ed_code_value, "NOSUCHCODE");
        // Old toasts are cleared so the wait below ends only on the server's answer to this send.
        org.robolectric.shadows.ShadowToast.reset();
        dev.clearWritten();
        click(root(up), R.id.btn_send);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);   // unknown code: the server's message
        assertTrue(dev.written().isEmpty());
        type(root(up), R.id.ed_code_value, "FW2026");
        click(root(up), R.id.btn_send);
        // A known code makes the server supply the firmware location, and the activity then asks
        // for confirmation in this dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
        confirm(null);
        byte[] f = dev.lastWritten();
        assertArrayEquals(str("firmware.example"), entries(f).get(5607));
        assertArrayEquals(str("dev2026.bin"), entries(f).get(5609));
        dev.reply(ack(f));
        idle(0);
        // 0x2C is id 44, the same trigger the other screen sets after the server frame is
        // acknowledged.
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(0x2C));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("固件升级命令下发成功", toast());
    }

    @Test
    public void importBeforeATemplateArrivedKeepsTheList() throws Exception {
        // The list activity is built directly from an intent, with no device screen behind it.
        server = VendorServer.start();   // it has no dictionary for type 2019, so no template is asked for
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class,
                new Intent().putExtra("code", "XT2035").putExtra("deviceType", 2019)).setup().get();
        // Waits for the server's answer to show as a toast before the import is tried.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        // With no template loaded, accepting the import leaves the list open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void xiaoTaiBoxImportsCloudTemplateOfItsType() throws Exception {
        server = VendorServer.start();
        open(2035, false, true);
        // Opening with the 小泰云盒 flag sets the screen title.
        assertEquals("小泰云盒", text(root(a), R.id.tv_title));
        click(root(a), R.id.ly_tab_basic_param);
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_set_module);
        confirm("XT2035");
        Intent go = shadowOf(a).getNextStartedActivity();
        // The device type handed to the template list is the 2035 this screen was opened with.
        assertEquals(2035, go.getIntExtra("deviceType", 0));
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, go).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("小泰云盒模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        View basic = tab(a, BasicParamFragment.class);
        assertEquals("tpl.example.com", text(basic, R.id.edit_url));   // keys 20, 21, 19: the ids this device reads and writes
        assertEquals("9001", text(basic, R.id.edit_port));
        assertEquals("300", text(basic, R.id.edit_upload_interval));
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The bytes are the id 13 as two bytes, a length of 4, then the four address parts, with
        // the part x sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
