/*
 * Drives the indoor voice alarm activity under Robolectric against a device object that records
 * each frame the activity writes and takes replies the tests script. Each test starts from the
 * activity opened in setUp and switches to one tab. It then clicks read or send, answers the
 * captured frame with a reply or an ack, and checks toasts, view text and the decoded entries of
 * written frames. Tests that need cloud data start a VendorServer and keep it in a field so that
 * close can stop it. Helpers build the real-time reply frame and the basic-settings answer, and
 * find a ListView inside a dialog.
 */
package com.dornera.indoorvoicealarm;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmBasicParamFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmChannelFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmOtherSetFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmRealTimeFragment;
import com.dornera.utils.SpUtils;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import top.defaults.view.DateTimePickerView;

/** Indoor voice alarm (2030), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class IndoorVoiceAlarmMainActivityTest {
    /**
     * Records each frame the activity writes (lastWritten, written, clearWritten) and takes the
     * replies each test scripts; a new one is made before every test.
     */
    private BleDeviceStandIn dev;
    private IndoorVoiceAlarmMainActivity a;
    /**
     * Set only by tests that need cloud data; in every other test it stays null.
     */
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(IndoorVoiceAlarmMainActivity.class, new Intent());
    }

    @After
    public void close() {
        // Skipped when no server was started; JUnit runs this after every test, passed or failed,
        // so a started server is always stopped.
        if (server != null) server.stop();
    }

    /** A 0x09 frame with ids from..to-1: id 1 is the link status, 2..17 analog values, 18..33 status codes. */
    private static byte[] realtime(int from, int to) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The payload starts with two zero bytes and an item count of to - from: realtime(0, 20)
        // announces 20 items and realtime(20, 34) announces 14.
        b.write(0);
        b.write(0);
        b.write(to - from);
        for (int id = from; id < to; id++) {
            // Ids below 2 take one byte, 25 for id 0 and 3 for id 1; ids 2..17 take two bytes
            // holding 10 * id, so id 2 is 20 and id 3 is 30; from 18 on each id takes one byte, 1
            // for id 18, 0 for id 19 and 7 for the rest.
            if (id < 2) b.writeBytes(rt(id, 1, u8(id == 0 ? 25 : 3)));
            else if (id < 18) b.writeBytes(rt(id, 3, u16(10 * id)));
            else b.writeBytes(rt(id, 1, u8(id == 18 ? 1 : id == 19 ? 0 : 7)));
        }
        // Wrapped under function code 0x09, the code the read request carries at its byte 10.
        return reply(0x09, b.toByteArray());
    }

    @Test
    public void readsLiveStatusOfEightChannels() {
        View t = tab(a, VoiceAlarmRealTimeFragment.class);
        click(t, R.id.btn_read_realtime);
        // Byte 10 of the written request holds its function code.
        assertEquals(0x09, dev.lastWritten()[10]);
        // The 34 values are answered in two frames, ids 0..19 first, to check that nothing is
        // shown until all of them have arrived.
        dev.reply(realtime(0, 20));
        idle(0);
        RecyclerView rv = t.findViewById(R.id.recyclerView_realtime_data);
        assertEquals(0, rv.getAdapter().getItemCount());   // 20 of 34 values: not shown yet
        dev.reply(realtime(20, 34));
        assertEquals(res(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        // All 34 values together make ten rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Row 0 shows 25, the value of id 0.
        assertEquals("25", text(row(rv, 0), R.id.tv_param_value1));
        assertEquals("4G上传数据正常 读取数据正常", text(row(rv, 1), R.id.tv_param_value1));
        // Traced from realtime: ids 2 and 3 carry 20 and 30, and status ids 18 and 19 carry 1 and
        // 0, which this row shows as 超上限 and 正常.
        assertEquals("模拟量1 20;模拟量2 30", text(row(rv, 2), R.id.tv_param_value1));
        assertEquals("模拟量1 超上限;模拟量2 正常", text(row(rv, 2), R.id.tv_param_value2));
        assertEquals("未启用", text(row(rv, 3), R.id.tv_param_value2));
    }

    /**
     * Answers the basic read with 37 id/value pairs, one for each id the request asks for, laid
     * out as an id followed by its encoded value. Bytes 0x20,0x30 under 0x12df appear as address
     * 2030, and 0x1a87 = 1 with 0x1a88 "08:00~12:00" fills work period 1.
     */
    private Object[] basicItems() {
        return new Object[]{0x12df, new byte[]{0x20, 0x30}, 0x13, u16(300), 0x14, str("voice.example.com"), 0x15, u16(8080),
                0x0d76, new byte[]{1, 2}, 0x0d91, u16(10), 0x0d92, u16(500), 0x12e3, str("8986"), 0x12e5, u32(9600), 0x12e6, u8(2),
                0x15e6, str("pw"), 0x16f6, u16(5), 0x1aa1, str("请注意"), 0x1581, u8(1), 0x16, str("13800000001"), 0x17, str(""),
                0x18, str(""), 0x19, str(""), 0x1a, str(""), 0x1a94, u8(1), 0x1a95, u8(3), 0x1a96, u16(20), 0x1a91, u8(6), 0x1a92, u8(5),
                0x1a97, str("comm.example.com"), 0x1a98, u16(9000), 0x1b58, u16(60), 0x1a87, u8(1), 0x1a88, str("08:00~12:00"),
                0x1a89, u8(0), 0x1a8a, str(""), 0x1a8b, u8(0), 0x1a8c, str(""), 0x1a8d, u8(0), 0x1a8e, str(""), 0x1a8f, u8(0), 0x1a90, str("")};
    }

    @Test
    public void readsAndWritesBasicSettingsWithScannedAddressAndWorkPeriods() {
        // The basic tab is clicked before its view is looked up.
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, VoiceAlarmBasicParamFragment.class);
        click(t, R.id.btn_read);
        // All 37 basic ids go out in one read frame.
        assertEquals(37, ids(dev.lastWritten()).length);
        dev.reply(readReply(basicItems()));
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("2030", text(t, R.id.edit_address));
        assertEquals("V1.2", text(t, R.id.tv_device_version));
        assertEquals(3, ((Spinner) t.findViewById(R.id.spinner_485_baud_rate)).getSelectedItemPosition());
        assertEquals("08:00~12:00", text(t, R.id.tv_time_bucket_1));
        assertTrue(((SwitchCompat) t.findViewById(R.id.switch_working_1)).isChecked());

        // Camera permission is granted first; the scan icon then starts an activity for a result,
        // answered here with codedContent 2031, which replaces the address in the field.
        grantCamera();
        click(t, R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "2031"));
        idle(0);
        assertEquals("2031", text(t, R.id.edit_address));

        click(t, R.id.img_edit_name2);
        confirm("午间");
        assertEquals("午间", text(t, R.id.tv_working_2_name));
        // The name is stored under a key ending in 2030, the address read from the device, not the
        // 2031 now in the field.
        assertEquals("午间", SpUtils.getInstance(a).get("WORKING_2_NAME_2030", ""));
        click(t, R.id.tv_time_bucket_2);
        Dialog d = ShadowDialog.getLatestDialog();
        // One Calendar sets both pickers, first to 13:30 and then to 17:00; confirming joins them
        // as start~end.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 30);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView1)).setSelectedDate(c);
        c.set(Calendar.HOUR_OF_DAY, 17);
        c.set(Calendar.MINUTE, 0);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView2)).setSelectedDate(c);
        click(d.getWindow().getDecorView(), R.id.btn_sure);
        assertEquals("13:30~17:00", text(t, R.id.tv_time_bucket_2));

        Map<Integer, byte[]> sent = new HashMap<>();
        click(t, R.id.btn_send);
        // Send takes three frames; each pass keeps the entries of the latest frame and acks it so
        // the next one can follow.
        for (int chunk = 0; chunk < 3; chunk++) {
            sent.putAll(entries(dev.lastWritten()));
            dev.reply(ack(dev.lastWritten()));
            idle(0);
        }
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
        // 32 ids are written back out of the 37 that were read.
        assertEquals(32, sent.size());
        // The scanned 2031 is sent as bytes 0x20,0x31, the same form the address was read in.
        assertArrayEquals(new byte[]{0x20, 0x31}, sent.get(0x12df));
        assertArrayEquals(u32(9600), sent.get(0x12e5));
        assertArrayEquals(str("13:30~17:00"), sent.get(0x1a8a));
        // The password is padded with spaces to eight bytes: pw plus six spaces.
        assertArrayEquals(str("pw      "), sent.get(0x15e6));

        // Nine characters are more than the eight allowed, so send stops with the length toast.
        type(t, R.id.edit_password, "123456789");
        click(t, R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.password_limit_max_8), toast());
        // An empty broadcast count is refused as an incomplete form.
        type(t, R.id.edit_broadcast_count, "");
        click(t, R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
    }

    @Test
    public void aBroadcastIntervalTooLargeToReadIsRefusedBeforeAnyChunk() {
        click(root(a), R.id.ly_tab_basic_param);
        View t = tab(a, VoiceAlarmBasicParamFragment.class);
        click(t, R.id.btn_read);
        dev.reply(readReply(basicItems()));
        idle(0);
        // 99999999999 does not fit in an int (largest 2147483647), so the field cannot be read as
        // a number; send must refuse with a toast and write nothing.
        type(t, R.id.edit_broadcast_interval, "99999999999");
        // Cleared after the read so that only frames written by the send would be seen.
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void readsEditsAndWritesChannelSettingsAndAlarmTexts() {
        click(root(a), R.id.ly_tab_module_params);
        View t = tab(a, VoiceAlarmChannelFragment.class);
        // Before any read, send writes nothing.
        int before = dev.written().size();
        click(t, R.id.btn_send);
        assertEquals(before, dev.written().size());
        click(t, R.id.btn_read);
        int[] asked = ids(dev.lastWritten());
        // 8 channels of 13 parameters each give 104 ids.
        assertEquals(104, asked.length);
        Object[] items = new Object[208];
        // Values follow request order with ch = i / 13 and pos = i % 13: pos 0 is a flag
        // alternating 0/1, pos 1 is bytes 0x10 and ch, pos 2 is ch + 1, pos 3..8 are floats ch +
        // pos / 10, pos 9..11 are alarm texts and pos 12 is a zero byte.
        for (int i = 0; i < 104; i++) {
            int ch = i / 13, pos = i % 13;
            byte[] v = pos == 0 ? u8(ch % 2) : pos == 1 ? new byte[]{0x10, (byte) ch} : pos == 2 ? u16(ch + 1)
                    : pos < 9 ? f32(ch + pos / 10f) : pos < 12 ? str("通道" + (ch + 1) + "报警" + pos) : u8(0);
            items[2 * i] = asked[i];
            items[2 * i + 1] = v;
        }
        dev.reply(readReply(items));
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        RecyclerView rv = t.findViewById(R.id.recyclerView_channel_param);
        assertEquals(8, rv.getAdapter().getItemCount());
        View row0 = row(rv, 0);
        // Channel 0's pos 1 bytes 0x10,0x00 show as id 1000.
        assertEquals("1000", text(row0, R.id.tv_id));
        // Rows start collapsed, and img_down opens the parameter section.
        assertEquals(View.GONE, row0.findViewById(R.id.linear_channel_params).getVisibility());
        row0.findViewById(R.id.img_down).performClick();
        idle(0);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.linear_channel_params).getVisibility());
        String node = text(row(rv, 0), R.id.tv_node_num), upper = text(row(rv, 0), R.id.tv_analog1_upper);
        // 1.5 is not accepted as a node number and 3,5 is not accepted as an upper limit, so both
        // texts keep the values read; each dialog is dismissed by hand before the next field is
        // opened.
        row(rv, 0).findViewById(R.id.tv_node_num).performClick();
        confirm("1.5");
        ShadowDialog.getLatestDialog().dismiss();
        row(rv, 0).findViewById(R.id.tv_analog1_upper).performClick();
        confirm("3,5");
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(node, text(row(rv, 0), R.id.tv_node_num));
        assertEquals(upper, text(row(rv, 0), R.id.tv_analog1_upper));

        row(rv, 0).findViewById(R.id.tv_upper_alarm_content).performClick();
        confirm("水位超限");
        row(rv, 0).findViewById(R.id.tv_analog_order).performClick();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Picking list item 1 sets the order to 模拟量2在前.
        shadowOf(list).performItemClick(1);
        idle(0);
        assertEquals("模拟量2在前", text(row(rv, 0), R.id.tv_analog_order));

        Map<Integer, byte[]> sent = new HashMap<>();
        click(t, R.id.btn_send);
        int frames = 0;
        // Acks frames until the success toast shows and gives up after 40; the 104 values take 28
        // frames.
        while (!res(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(ShadowToast.getTextOfLatestToast()) && frames < 40) {
            sent.putAll(entries(dev.lastWritten()));
            dev.reply(ack(dev.lastWritten()));
            idle(0);
            frames++;
        }
        assertEquals(28, frames);
        assertEquals(104, sent.size());
        // The edited upper alarm text and order choice 1 go out with the rest.
        assertArrayEquals(str("水位超限"), sent.get(0x177f));
        assertArrayEquals(u8(1), sent.get(0x34e6));
        // asked[7 * 13 + 1] is the pos 1 id of channel 7; its read bytes 0x10,7 are sent
        // unchanged.
        assertArrayEquals(new byte[]{0x10, 7}, sent.get(asked[7 * 13 + 1]));
    }

    /**
     * Depth-first search of a view tree for the first ListView; returns null when there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Switches to the other-settings tab and returns its view.
     */
    private View other() {
        click(root(a), R.id.ly_tab_other_setting);
        return tab(a, VoiceAlarmOtherSetFragment.class);
    }

    @Test
    public void restartsTheDevice() {
        click(other(), R.id.btn_restart_device);
        // Confirming the dialog writes id 0x23 = 1, and the wait-for-restart toast follows the
        // ack.
        confirm(null);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(0x23));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(R.string.tip_wait_restart_device_successfully_2030), toast());
    }

    @Test
    public void upgradesFirmwareByDownloadCode() throws Exception {
        server = VendorServer.start();
        click(other(), R.id.btn_update);
        VoiceAlarmFirmwareUpdateActivity up = Robolectric.buildActivity(VoiceAlarmFirmwareUpdateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // With no download code the send is refused with the format hint.
        click(root(up), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.hint_firmware_download_code_specification), toast());
        type(root(up), R.id.ed_code_value, "HYDRO2030FW");
        click(root(up), R.id.btn_send);
        // Polls until the server's answer brings up the SweetAlertDialog to confirm.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
        confirm(null);
        // Confirming writes the download host, port and file name under ids 5607, 5608 and 5609;
        // once that frame is acked, a second frame writes id 44 = 1, and its ack ends with the
        // success toast.
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertArrayEquals(str("fw.example.com"), e.get(5607));
        assertArrayEquals(u16(9000), e.get(5608));
        assertArrayEquals(str("voice2030.bin"), e.get(5609));
        dev.reply(ack(dev.lastWritten()));
        idle(0);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(44));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(R.string.firmware_upgrade_succeed_2030), toast());
    }

    @Test
    public void importsCloudTemplateIntoBasicTab() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.ly_tab_basic_param);
        // The basic tab is opened first; the import button on the other tab then takes code
        // HYDRO2030.
        click(other(), R.id.btn_import_set_module);
        confirm("HYDRO2030");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("室内语音报警模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        View t = tab(a, VoiceAlarmBasicParamFragment.class);
        // Values from the server's template now fill the basic tab.
        assertEquals("voice.example.com", text(t, R.id.edit_upload_url));
        assertEquals("600", text(t, R.id.edit_upload_interval));
        // An empty 0x09 reply with its second-to-last byte flipped fails its check and gives the
        // data-check toast.
        byte[] bad = reply(0x09, new byte[]{0, 0, 0});
        bad[bad.length - 2] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());
    }

    /**
     * Looks up a string resource from the test application, so asserts compare against the text
     * the app itself uses.
     */
    private static String res(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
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
        // An IP goes out as a two-byte id, a length of 4 and one byte per part; the non-numeric x
        // becomes 0, so 192.168.1.x gives 192, 168, 1, 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
