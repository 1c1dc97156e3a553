/*
 * Exercises the elevator character display screen under Robolectric, with a simulated BLE device
 * and a local vendor server. The tests open a tab, press a control, inspect the ids or entries of
 * the frame the device received, then feed a reply and check views and toasts. The tabs cover
 * network, camera and display settings, a floor table read in pages and written as running
 * heights, live-state polling once a second, and other settings filled from cloud info. Tests that
 * need the cloud store their server in a field so that the @After method stops it even when an
 * assertion fails.
 */
package com.dornera.elevatorcharactersupercharger;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity;
import com.dornera.elevatorcharactersupercharger.activity.YunParamSetModuleListActivity;
import com.dornera.elevatorcharactersupercharger.fragment.BasicParamFragment;
import com.dornera.elevatorcharactersupercharger.fragment.FloorParamFragment;
import com.dornera.elevatorcharactersupercharger.fragment.OtherSettingFragment;
import com.dornera.elevatorcharactersupercharger.fragment.RealTimDataFragment;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** Elevator character display (3018), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class ElevatorCharSuperchargerActivityTest {
    private BleDeviceStandIn dev;
    private ElevatorCharSuperchargerActivity a;
    /**
     * Set only by tests that use the cloud and null otherwise, which is why close checks it before
     * stopping.
     */
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(ElevatorCharSuperchargerActivity.class, new Intent());
    }

    /**
     * Runs after every test, failed or not, so no server outlives its test.
     */
    @After
    public void close() {
        if (server != null) server.stop();
    }

    /**
     * Static IP bytes for id 13 in the read reply, shown back as 192.168.1.20.
     */
    private static final byte[] IP = {(byte) 192, (byte) 168, 1, 20};

    @Test
    public void readsAndWritesNetworkCameraAndDisplaySettings() {
        View t = tab(a, BasicParamFragment.class);
        click(t, R.id.btn_read);
        // The basic tab asks for 26 ids in one request.
        assertEquals(26, ids(dev.lastWritten()).length);
        // The bytes 0x30 0x18 under 9370 appear as the address text 3018, their hex digits;
        // strings, IPs and 8- and 16-bit values are mixed so that each decoder is used.
        dev.reply(readReply(5606, str("pw"), 3446, new byte[]{3, 1}, 13, IP, 14, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0},
                15, new byte[]{(byte) 192, (byte) 168, 1, 1}, 16, u8(0), 9537, u16(554), 9538, new byte[]{(byte) 192, (byte) 168, 1, 64},
                9539, u16(8000), 9540, str("admin"), 9541, str("cam"), 9542, u8(1), 9543, u8(2), 9544, str("欢迎"), 9545, u16(10),
                9546, u16(20), 9547, str("第二行"), 9548, u16(10), 9549, u16(60), 9550, str(""), 9551, u16(0), 9552, u16(0),
                9553, str(""), 9554, u16(0), 9555, u16(0), 9370, new byte[]{0x30, 0x18}));
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("3018", text(t, R.id.tv_address));
        assertEquals("192.168.1.20", text(t, R.id.edit_staticIP));
        assertEquals(1, ((Spinner) t.findViewById(R.id.spinner_show_line)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, t.findViewById(R.id.layout_line2).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.layout_line3).getVisibility());

        type(t, R.id.edit_camera_ip, "192.168.1.65");
        type(t, R.id.edit_line2_content, "请扶好");
        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // The static IP entry 13 is left out of this write, while camera IP 9538 carries the typed
        // 192.168.1.65.
        assertNull(e.get(13));
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 65}, e.get(9538));
        // 9543 is re-sent unchanged from the read.
        assertArrayEquals(u8(2), e.get(9543));
        assertArrayEquals(str("请扶好"), e.get(9547));
        // 9550, the next string slot after the line-2 content 9547, is not sent.
        assertNull(e.get(9550));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());

        // An emptied camera username blocks the send.
        type(t, R.id.edit_camera_username, "");
        click(t, R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
    }

    @Test
    public void aPortTooLargeOrALoneMinusIsRefusedNotSentAsZero() {
        View t = tab(a, BasicParamFragment.class);
        // Every address field gets a valid IP, so the port is the invalid field that matters.
        for (int id : new int[]{R.id.edit_staticIP, R.id.edit_subnet_mask, R.id.edit_gateway_address, R.id.edit_camera_ip}) type(t, id, "192.168.1.1");
        // Eleven digits exceed an int as well as a 16-bit port.
        type(t, R.id.edit_camera_port, "99999999999");
        type(t, R.id.edit_camera_local_port, "8000");
        type(t, R.id.edit_camera_username, "admin");
        type(t, R.id.edit_camera_password, "cam");
        type(t, R.id.edit_password, "pw");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        // The same rule applies on the floor tab, where a lone minus is typed as the floor number.
        View f = floors();
        type(f, R.id.edit_floor_num, "-");
        click(f, R.id.btn_floor_floor_num);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        // Neither refused send reached the device.
        assertTrue(dev.written().isEmpty());
    }

    /**
     * Switches to the floor tab and returns its fragment view.
     */
    private View floors() {
        click(root(a), R.id.ly_tab_floor_params);
        return tab(a, FloorParamFragment.class);
    }

    @Test
    public void readsFloorTableInPagesOfFiftyFloors() {
        View t = floors();
        click(t, R.id.btn_read);
        // The header read asks for six ids and skips 9560, which is written only when forcing the
        // floor number.
        assertArrayEquals(new int[]{9556, 9557, 9558, 9559, 9561, 9562}, ids(dev.lastWritten()));
        // 9562 holds -3 as the unsigned 16-bit value 65533 and is shown signed.
        dev.reply(readReply(9556, u16(60), 9557, u16(2), 9558, u8(1), 9559, u8(0), 9561, u16(5), 9562, u16(-3 & 0xffff)));
        idle(0);
        assertEquals("60", text(t, R.id.tv_total_floors));
        assertEquals("-3", text(t, R.id.edit_floor2));
        assertTrue(((SwitchCompat) t.findViewById(R.id.switch_floor_calibration)).isChecked());
        // Once the header reports 60 floors, the screen requests the table by itself in two
        // frames, 100 ids and then 22; each pass answers exactly the ids that were asked for.
        for (int page = 0; page < 2; page++) {
            int[] asked = ids(dev.lastWritten());
            assertEquals(page == 0 ? 100 : 22, asked.length);
            Object[] items = new Object[2 * asked.length];
            for (int i = 0; i < asked.length; i++) {
                int id = asked[i];
                items[2 * i] = id;
                // Ids below 10301 get the alias L plus their offset from 10000; the rest get 3.2
                // times their offset from 10301, which rises 3.2 per id, so every row's height
                // comes out as 3.2.
                items[2 * i + 1] = id < 10301 ? str("L" + (id - 10000)) : f32(3.2f * (id - 10301));
            }
            dev.reply(readReply(items));
            idle(0);
        }
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        RecyclerView rv = t.findViewById(R.id.recycle_floor_config);
        assertEquals(60, rv.getAdapter().getItemCount());
        // Row 59 takes its alias from id 10059; its height is the 3.2 step between consecutive
        // height ids.
        assertEquals("L59", text(row(rv, 59), R.id.tv_alias));
        assertEquals("3.2", text(row(rv, 59), R.id.tv_high));
    }

    @Test
    public void generatesEditsAndSendsFloorTable() {
        View t = floors();
        // The generator dialog builds the whole table from a total, a ground-floor level and a
        // common height.
        click(t, R.id.btn_auto_create);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.getWindow().getDecorView(), R.id.edit_total_level, "5");
        type(d.getWindow().getDecorView(), R.id.edit_ground_floor_level, "2");
        type(d.getWindow().getDecorView(), R.id.edit_floor_high, "3");
        click(d.getWindow().getDecorView(), R.id.confirm_button);
        RecyclerView rv = t.findViewById(R.id.recycle_floor_config);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("B3", text(row(rv, 0), R.id.tv_alias));
        assertEquals("F2", text(row(rv, 4), R.id.tv_alias));

        // Clicking a row opens that row's dialog for alias and height.
        clickRow(rv, 1);
        Dialog one = ShadowDialog.getLatestDialog();
        type(one.getWindow().getDecorView(), R.id.edit_floor_level_alias, "车库");
        type(one.getWindow().getDecorView(), R.id.edit_floor_high, "4.5");
        click(one.getWindow().getDecorView(), R.id.confirm_button);
        assertEquals("车库", text(row(rv, 1), R.id.tv_alias));

        click(t, R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // The generator's 5 and 2 are written as totals; row 1's alias goes to 10001, so aliases
        // sit at 10000 plus the row.
        assertArrayEquals(u16(5), e.get(9556));
        assertArrayEquals(u16(2), e.get(9557));
        assertArrayEquals(str("车库"), e.get(10001));
        // Heights are sent as running totals: 10302 is row 0's 3, 10303 adds row 1's edited 4.5 to
        // reach 7.5, and three more rows of 3 reach 16.5 at 10306.
        assertArrayEquals(f32(3f), e.get(10302));
        assertArrayEquals(f32(7.5f), e.get(10303));
        assertArrayEquals(f32(16.5f), e.get(10306));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
    }

    @Test
    public void forcesFloorNumberCalibratesAndSwitchesCalibration() {
        View t = floors();
        // -2 is sent under 9560 as the 16-bit two's complement 0xFFFE.
        type(t, R.id.edit_floor_num, "-2");
        click(t, R.id.btn_floor_floor_num);
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xfe}, entries(dev.lastWritten()).get(9560));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
        // Calibrating floor 1 writes the typed 12 under 9561.
        type(t, R.id.edit_floor1, "12");
        click(t, R.id.btn_floor1_c);
        assertArrayEquals(u16(12), entries(dev.lastWritten()).get(9561));

        // Toggling automatic calibration writes 1 under 9559 at once, and its ack gives a
        // different toast from parameter sends.
        click(t, R.id.switch_automatic_calibration);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(9559));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("操作成功", toast());
    }

    @Test
    public void pollsLiveStateEverySecondWhileShown() {
        click(root(a), R.id.ly_tab_realtime_data);
        // Within 30 ms the first live-state request, command 0x09 at index 10, has gone out.
        idle(30);
        assertEquals(0x09, dev.lastWritten()[10]);
        // Writes so far; each later poll adds exactly one.
        int n = dev.written().size();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Three leading bytes, the last being the count 5, then five items written out of index
        // order, so the views must match items by index rather than by position.
        b.write(0);
        b.write(0);
        b.write(5);
        item(b, 4, new byte[]{0, 1, 2});
        item(b, 0, new byte[]{0, 3, 0, 12});
        item(b, 1, new byte[]{0, 0, (byte) -1});
        // Item 2 ends in 0x447D2000, the IEEE-754 float 1012.5 that is shown as the pressure.
        item(b, 2, new byte[]{0, 6, 0x44, 0x7D, 0x20, 0});
        item(b, 3, new byte[]{0, 1, 1});
        dev.reply(reply(0x09, b.toByteArray()));
        idle(0);
        View t = tab(a, RealTimDataFragment.class);
        assertEquals("12", text(t, R.id.tv_current_floor_level));
        assertEquals("下行", text(t, R.id.tv_operating_state));
        assertEquals("1012.5", text(t, R.id.tv_atmosphere_pressure));
        assertEquals("校准", text(t, R.id.tv_auto_calibration_condition));
        // One second later exactly one more request has been sent.
        idle(1000);
        assertEquals(n + 1, dev.written().size());
        // Leaving the tab stops polling, so three more seconds add nothing.
        click(root(a), R.id.ly_tab_basic_param);
        idle(3000);
        assertEquals(n + 1, dev.written().size());
    }

    /**
     * With no reply at all, the screen still polls once per second.
     */
    @Test
    public void keepsPollingWhenAReplyIsLost() {
        click(root(a), R.id.ly_tab_realtime_data);
        idle(30);
        int n = dev.written().size();
        idle(1000);
        assertEquals(n + 1, dev.written().size());
        idle(1000);
        assertEquals(n + 2, dev.written().size());
    }

    private View other() {
        click(root(a), R.id.ly_tab_other_setting);
        return tab(a, OtherSettingFragment.class);
    }

    @Test
    public void takesRestartCommandFromCloudInfoAndKeepsItOffline() throws Exception {
        server = VendorServer.start();
        View t = other();
        // The restart button's label comes from cloud info, so the test waits for it.
        waitFor(() -> "重启叠加器".equals(text(t, R.id.btn_restart_device)));
        assertEquals("升级固件", text(t, R.id.btn_update));
        click(t, R.id.btn_restart_device);
        confirm(null);
        // The restart frame is compared byte for byte with a fixed hex string.
        assertArrayEquals(CodeUtils.getBytes("AA0100000A0000000030060001002301010000000016"), dev.lastWritten());

        // With no active network and no server, the reopened screen must show the label kept from
        // the first visit.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        server = null;
        ElevatorCharSuperchargerActivity again = open(ElevatorCharSuperchargerActivity.class, new Intent());
        click(root(again), R.id.ly_tab_other_setting);
        assertEquals("重启叠加器", text(tab(again, OtherSettingFragment.class), R.id.btn_restart_device));
    }

    @Test
    public void opensFirmwareUpgrade() throws Exception {
        // The firmware activity is built from the recorded intent, since Robolectric only records
        // it.
        click(other(), R.id.btn_update);
        DeviceFirmwareUpdateActivityO up = Robolectric.buildActivity(DeviceFirmwareUpdateActivityO.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(up), com.dornera.utils.R.id.tv_call_version);
        // Index 4 of the version request is 0xE4; the reply below carries 0xF4 at the same index.
        assertEquals((byte) 0xE4, dev.lastWritten()[4]);
        dev.reply(new byte[]{0x55, (byte) 0xAA, 0, 9, (byte) 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // The restart control becomes visible once that reply is handled.
        waitFor(() -> up.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility() == View.VISIBLE);
    }

    @Test
    public void importsCloudTemplateIntoBasicAndFloorTabs() throws Exception {
        // The floor tab is opened first so its table exists when the import fills it.
        View floor = floors();
        click(root(a), R.id.ly_tab_basic_param);
        server = VendorServer.start();
        click(other(), R.id.btn_import_set_module);
        // Template code typed into the confirm dialog.
        confirm("HYDRO3018");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("电梯字符叠加模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        View basic = tab(a, BasicParamFragment.class);
        assertEquals("192.168.1.50", text(basic, R.id.edit_staticIP));
        assertEquals(1, ((Spinner) basic.findViewById(R.id.spinner_show_line)).getSelectedItemPosition());
        RecyclerView rv = floor.findViewById(R.id.recycle_floor_config);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("F2", text(row(rv, 2), R.id.tv_alias));
        // An otherwise valid 0x05 reply with one bit flipped near its end fails the frame check
        // and shows the check-failure toast.
        byte[] bad = reply(0x05, new byte[]{0, 0});
        bad[bad.length - 3] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());
    }

    /**
     * Resolves a string resource so that assertions match the app's own text.
     */
    private static String res(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }


    /**
     * Clicks a list row, then lets pending work run so the row's dialog is open afterwards.
     */
    private static void clickRow(RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        idle(0);
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
        // Serves the broken replies stored for device type 3018; the server is kept in the field
        // so close stops it.
        server = com.dornera.testing.BrokenReplies.serve(com.dornera.testing.BrokenReplies.folder(3018));
        other();
        // Passes once a parse error mentioning BEGIN_OBJECT is logged under the exception tag.
        waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("exception").stream().anyMatch(l -> l.msg.contains("BEGIN_OBJECT")));
    }

    /**
     * A template code for another device type is refused with a dialog; after Back closes it,
     * import must still fail to finish the list.
     */
    @Test
    public void templateOfAnotherTypeCannotBeImportedAfterItsRefusalIsClosedWithBack() throws Exception {
        server = VendorServer.start();
        // Remembered so the wait can tell when a new dialog has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, new Intent().putExtra("code", "TPL11-2008").putExtra("deviceType", 3018)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().onBackPressed();
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertFalse(list.isFinishing());
    }

    @Test
    public void templateReplyAfterLeavingShowsNoDialog() throws Exception {
        server = VendorServer.start();
        Dialog before = ShadowDialog.getLatestDialog();
        // The list is finished right after create, before the cloud reply arrives.
        Robolectric.buildActivity(YunParamSetModuleListActivity.class, new Intent().putExtra("code", "NOPE").putExtra("deviceType", 3018)).create().get().finish();
        com.dornera.testing.BrokenReplies.settle();
        // A reply that arrives after finishing must not show any dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The entry is the two-byte id 13, the length 4, then four octets, with the non-numeric x
        // sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
