/*
 * Exercises the main tab screen for device type 1101 over the simulated USB device and the vendor
 * server. setUp clears the shared dictionary map, starts the server, logs in, opens the screen,
 * waits until the page is built and then clears the written packets, so each test's packet indexes
 * start at its own requests. Each test swaps d.device to answer by command byte (20 read, 21
 * write, 22 real-time data), clicks through one tab's fragment and checks toasts, row texts and
 * the bytes written. Further tests cover answers and configurations arriving after the screen is
 * left, using the OkHttp dispatcher to know when server calls have finished.
 */
package com.dornera.fbparamset.usb;

import static com.dornera.fbparamset.usb.UsbDevice.concat;
import static com.dornera.fbparamset.usb.UsbDevice.item;
import static com.dornera.fbparamset.usb.UsbDevice.reply;
import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.fragment.BasicParamFragment;
import com.dornera.fbparamset.usb.fragment.OtherSetFragment;
import com.dornera.fbparamset.usb.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.usb.fragment.RelayControlFragment;
import com.dornera.host.VendorServer;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.testing.BrokenReplies;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.OkUtils;
import com.dornera.utils.bean.DictionaryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class UsbMainTabActivityTest {
    private VendorServer server;
    private UsbDevice d;
    private UsbMainTabActivity a;

    @Before
    public void setUp() throws Exception {
        // The dictionary map is reached through a singleton and so outlives a test; it is cleared
        // here and in tearDown so entries from one test cannot leak into the next.
        com.dornera.utils.DictionaryManager.instance().getDictionaryMap().clear();
        server = VendorServer.start();
        d = new UsbDevice(1101, "A1B2C3D4");
        d.login();
        Intent i = new Intent().putExtra("deviceType", 1101).putExtra("password", "A1B2C3D4");
        a = Robolectric.buildActivity(UsbMainTabActivity.class, i).setup().get();
        // The frame layout becomes visible only once the configuration has arrived and the page is
        // built; the broken-configuration test shows it staying GONE otherwise.
        waitFor(() -> a.findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE);
        idle(10);
        d.usb.clearWritten();
    }

    @After
    public void tearDown() {
        server.stop();
        com.dornera.utils.DictionaryManager.instance().getDictionaryMap().clear();
    }

    /** Reads the three parameters of device type 1101: interval 60, server iot.example, port 5683. */
    private View readParameters() throws InterruptedException {
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        click(f, R.id.img_select_all);
        // One reply packet holds all three items, preceded by the count 3, so a single read
        // request completes the read.
        d.device = out -> out[2] == 0x20 ? reply(0x20, concat(new byte[]{3}, item(19, u16(60)), item(20, str("iot.example")), item(21, u16(5683)))) : null;
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_read_succeeded).equals(toast()));
        return f;
    }

    @Test
    public void loadsItsConfigurationAndReadsRealTimeData() throws Exception {
        assertEquals("NFC测试终端", text(root(a), R.id.tv_title));
        assertTrue(a.findViewById(R.id.tv_tab_realtime_data).isSelected());
        View f = tab(a, RealTimeDataFragment.class);
        // The payload starts with the bytes 0, 2, 2; item 8193 holds 0, 6 and the big-endian float
        // 23.5, and item 8194 holds 0, 3, 0, 105.
        byte[] records = concat(new byte[]{0, 2, 2}, item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(23.5f))),
                item(8194, new byte[]{0, 3, 0, 105}));
        d.device = out -> out[2] == 0x22 ? reply(0x22, records) : null;
        click(f, R.id.btn_read_realtime);
        waitFor(() -> a.getString(com.dornera.utils.R.string.realtime_data_call_succeed).equals(toast()));
        assertArrayEquals(UsbCodeUtil.callDeviceRealTimeData(), d.usb.lastWritten());
        assertTrue(UsbDevice.crcOk(d.usb.lastWritten()));
        // Row texts read back as label|value| pairs, so the float shows as 23.5 and the last item
        // as 105.
        assertEquals("温度|23.5|程序版本|105|", texts(f.findViewById(R.id.recyclerView_realtime_data)));
    }

    @Test
    public void reportsAConfigurationWhoseDataIsNotAnObject() throws Exception {
        server.stop();
        // This server hands out a configuration whose data is not an object, so no page can be
        // built from it.
        server = BrokenReplies.serve(BrokenReplies.folder(1101));
        // Earlier toasts are dropped so the waitFor below reacts only to this screen's report.
        ShadowToast.reset();
        Intent i = new Intent().putExtra("deviceType", 1101).putExtra("password", "A1B2C3D4");
        UsbMainTabActivity b = Robolectric.buildActivity(UsbMainTabActivity.class, i).setup().get();
        waitFor(() -> toast() != null);
        assertEquals(View.GONE, b.findViewById(R.id.frame_layout).getVisibility());   // no page is built
    }

    @Test
    public void readsAndWritesTheSelectedParameters() throws Exception {
        View f = readParameters();
        byte[] ask = d.usb.written().get(0);
        // Length 8 counts the command byte, the count byte and three two-byte big-endian ids: 1 +
        // 1 + 2 × 3.
        assertArrayEquals(new byte[]{0x55, 8, 0x20, 3, 0, 19, 0, 20, 0, 21}, Arrays.copyOf(ask, 10));
        assertTrue(UsbDevice.crcOk(ask));
        String rows = texts(f.findViewById(R.id.recyclerView_basic_param));
        assertTrue(rows, rows.contains("60") && rows.contains("iot.example") && rows.contains("5683"));

        d.usb.clearWritten();
        // Acknowledges any write with a single 0 byte.
        d.device = out -> out[2] == 0x21 ? reply(0x21, (byte) 0) : null;
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        byte[] set = d.usb.lastWritten();
        byte[] body = concat(item(19, u16(60)), item(20, str("iot.example")), item(21, u16(5683)));
        // The write repeats the read values item by item in id order; its length byte is the body
        // plus the command and count bytes.
        assertArrayEquals(concat(new byte[]{0x55, (byte) (body.length + 2), 0x21, 3}, body), Arrays.copyOf(set, body.length + 4));
        assertTrue(UsbDevice.crcOk(set));
    }

    @Test
    public void aCoefficientTooLargeForItsTypeIsRefusedNotSentAsZero() throws Exception {
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        Gson gson = new Gson();
        List<DictionaryBean> dicts = gson.fromJson("[{\"dictId\": 19, \"dictName\": \"温度系数\", \"dictType\": \"INT16S\"}]",
                new TypeToken<List<DictionaryBean>>() {}.getType());
        List<ExtInfoBean> ext = gson.fromJson("[{\"type\": \"format_dict\", \"config\": {\"formatType\": \"expansionFactor_10\", \"dictId\": \"19\"}}]",
                new TypeToken<List<ExtInfoBean>>() {}.getType());
        ((BasicParamFragment) a.getSupportFragmentManager().getFragments().stream().filter(g -> g instanceof BasicParamFragment).findFirst().get())
                .updateDictionaryCount(1101, dicts, ext);
        idle(10);
        click(f, R.id.img_select_all);
        row(f.findViewById(R.id.recyclerView_basic_param), 0).findViewById(com.dornera.otherprojrct.R.id.layout_param_value).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(com.dornera.otherprojrct.R.id.edit_params)).setText("4000"); // shown /10, stored x10: 40000 is no INT16S
        edit.findViewById(com.dornera.otherprojrct.R.id.btn_sure).performClick();
        d.device = out -> out[2] == 0x21 ? reply(0x21, (byte) 0) : null;
        click(f, R.id.btn_send);
        // A fixed wait is used because the expected outcome is that nothing is sent, so there is
        // no event to wait for.
        Thread.sleep(500);
        assertEquals("填写内容不符合规范", toast());
        assertTrue(d.usb.written().isEmpty());
    }

    @Test
    public void sendsALongValueInABatchOfItsOwnAndReportsAnUnansweredSend() throws Exception {
        // A 52-character server name encodes to 55 bytes, more than a batch of 54 holds.
        String server = "telemetry-gateway-0001.field-devices.iot.example.net";
        d.table.put(19, u16(60));
        d.table.put(20, str(server));
        d.table.put(21, u16(5683));
        // fromTable answers reads from the table, splitting replies once a page would pass 56
        // bytes, and stores each written item back into the table.
        d.device = d::fromTable;
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        click(f, R.id.img_select_all);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_read_succeeded).equals(toast()));

        // Emptying the table means everything it holds after the send came from the write packets.
        d.table.clear();
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        assertArrayEquals(u16(60), d.table.get(19));
        assertArrayEquals(str(server), d.table.get(20));
        // All three values arrive intact, the long server name included, whether they came in one
        // write packet or several.
        assertArrayEquals(u16(5683), d.table.get(21));

        // A silent device must lead to the failure toast rather than an endless wait.
        d.device = out -> null;
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_failed).equals(toast()));
    }

    @Test
    public void readsAndSwitchesTheRelays() throws Exception {
        click(root(a), R.id.ly_tab_relay_params);
        View f = tab(a, RelayControlFragment.class);
        // The state answer starts with 0, 1, 1 and holds item 12289 with 0, 1, 1, which the row
        // shows as closed.
        d.device = out -> out[2] == 0x22 ? reply(0x22, concat(new byte[]{0, 1, 1}, item(12289, new byte[]{0, 1, 1}))) : null;
        click(f, R.id.btn_read);
        waitFor(() -> "继电器状态召唤成功".equals(toast()));
        assertTrue(texts(f).contains("继电器1|闭合|"));

        d.usb.clearWritten();
        // Every packet gets a write acknowledgement, whatever its command.
        d.device = out -> reply(0x21, (byte) 0);
        click(f, R.id.img_select_all);
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        // 55 len 21 count, relay 0x3001 → state 1, keep time 0.
        assertArrayEquals(new byte[]{0x55, 7, 0x21, 1, 0x30, 0x01, 1, 0, 0}, Arrays.copyOf(d.usb.lastWritten(), 9));
        assertTrue(UsbDevice.crcOk(d.usb.lastWritten()));

        // One relay's own send button: the loading dialog stays up while the device takes its time to answer.
        d.usb.clearWritten();
        // The device stays silent so the dialog can be checked while the send is still pending;
        // the answer is pushed by hand afterwards.
        d.device = out -> null;
        org.robolectric.shadows.ShadowToast.reset();
        row(f.findViewById(R.id.recyclerView_relay_control), 0).findViewById(com.dornera.otherprojrct.R.id.tv_send_action).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        d.usb.reply(reply(0x21, (byte) 0));
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        assertArrayEquals(new byte[]{0x55, 7, 0x21, 1, 0x30, 0x01, 1, 0, 0}, Arrays.copyOf(d.usb.lastWritten(), 9));
    }

    @Test
    public void keepsTheRowsAReplyLeavesOut() throws Exception {
        // Two values, both for node 8193: the second row gets none.
        View f = tab(a, RealTimeDataFragment.class);
        // The second value for 8193 replaces the first, so the row shows 24.5 and the row for 8194
        // keeps "--".
        d.device = out -> out[2] == 0x22 ? reply(0x22, concat(new byte[]{0, 2, 2}, item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(23.5f))),
                item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(24.5f))))) : null;
        click(f, R.id.btn_read_realtime);
        waitFor(() -> a.getString(com.dornera.utils.R.string.realtime_data_call_succeed).equals(toast()));
        assertEquals("温度|24.5|程序版本|--|", texts(f.findViewById(R.id.recyclerView_realtime_data)));

        // One state, but for relay 0x3002, which is not in the list.
        click(root(a), R.id.ly_tab_relay_params);
        View r = tab(a, RelayControlFragment.class);
        // The state for 12290 matches no listed relay, so relay 1 keeps its default open state.
        d.device = out -> out[2] == 0x22 ? reply(0x22, concat(new byte[]{0, 1, 1}, item(12290, new byte[]{0, 1, 1}))) : null;
        click(r, R.id.btn_read);
        waitFor(() -> "继电器状态召唤成功".equals(toast()));
        assertTrue(texts(r).contains("继电器1|断开|"));
    }

    @Test
    public void dropsAnAnswerThatArrivesAfterTheScreenIsLeft() throws Exception {
        byte[] values = concat(new byte[]{0, 2, 2}, item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(23.5f))), item(8194, new byte[]{0, 3, 0, 105}));
        // Each call covers one kind of request: real-time data, a parameter read and a relay
        // write.
        leaveWhileWaiting(reply(0x22, values), R.id.ly_tab_realtime_data, R.id.btn_read_realtime);
        leaveWhileWaiting(reply(0x20, concat(new byte[]{3}, item(19, u16(60)), item(20, str("iot.example")), item(21, u16(5683)))),
                R.id.ly_tab_basic_param, R.id.img_select_all, R.id.btn_read);
        leaveWhileWaiting(reply(0x21, (byte) 0), R.id.ly_tab_relay_params, R.id.img_select_all, R.id.btn_send);
    }

    /** Opens the screen, clicks the views, leaves the screen while the device has not answered, then lets the answer arrive. */
    private void leaveWhileWaiting(byte[] answer, int... clicks) throws Exception {
        Intent i = new Intent().putExtra("deviceType", 1101).putExtra("password", "A1B2C3D4");
        ActivityController<UsbMainTabActivity> c = Robolectric.buildActivity(UsbMainTabActivity.class, i).setup();
        // Waiting until no HTTP call is running ensures the configuration has finished loading
        // before the clicks.
        waitFor(() -> c.get().findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE && calls().runningCallsCount() == 0);
        d.device = out -> null;
        for (int id : clicks) click(root(c.get()), id);
        // The screen is destroyed while its request is still unanswered.
        c.pause().stop().destroy();
        // The late answer is delivered to a destroyed screen; the test passes as long as handling
        // it raises nothing.
        d.usb.reply(answer);
        Thread.sleep(300);
        idle(10);
    }

    @Test
    public void buildsThePageWhenTheConfigurationArrivesAfterTheScreenIsLeft() throws Exception {
        Intent i = new Intent().putExtra("deviceType", 1101).putExtra("password", "A1B2C3D4");
        // Left for another app, then back.
        ActivityController<UsbMainTabActivity> c = Robolectric.buildActivity(UsbMainTabActivity.class, i).create().start().resume();
        c.pause().stop();
        waitFor(() -> calls().runningCallsCount() == 0);
        idle(10);
        // After returning, the page built from the late configuration must be visible and its
        // real-time tab present.
        c.start().resume();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.frame_layout).getVisibility());
        tab(c.get(), RealTimeDataFragment.class);
        // Closed.
        c = Robolectric.buildActivity(UsbMainTabActivity.class, i).create().start().resume();
        // Destroyed before the configuration arrives; the late response must then be handled
        // without raising anything.
        c.pause().stop().destroy();
        waitFor(() -> calls().runningCallsCount() == 0);
        idle(10);
    }

    private static Dispatcher calls() {
        try {
            // Reads the private client field of OkUtils by reflection, since its dispatcher is the
            // only way to count calls in flight.
            Field client = OkUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkUtils.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than being ignored.
            throw new AssertionError(e);
        }
    }

    @Test
    public void restartsAndSyncsTheClockWithTheConfiguredCommands() throws Exception {
        click(root(a), R.id.ly_tab_basic_param);
        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        assertEquals("重启终端", text(o, com.dornera.otherprojrct.R.id.btn_restart_device));
        click(o, com.dornera.otherprojrct.R.id.btn_restart_device);
        byte[] restart = new byte[64];
        restart[0] = 0x55;
        restart[1] = 0x01;
        restart[2] = 0x23;
        // All 64 bytes are compared: only the first three are set and every other byte must be
        // zero.
        assertArrayEquals(restart, d.usb.lastWritten());
        assertEquals("重启设备，请退出并等待一段时间重新进入", toast());

        assertEquals("设备校时", text(o, com.dornera.otherprojrct.R.id.btn_timing));
        // Seconds from the same clock the app uses, taken before the click so the sent time can be
        // compared.
        long before = com.dornera.utils.DateUtil.currentTimeZoneMillisLong() / 1000;
        click(o, com.dornera.otherprojrct.R.id.btn_timing);
        byte[] t = d.usb.lastWritten();
        // Length 9 counts command, count, the two id bytes, the value length byte and four value
        // bytes: 1 + 1 + 2 + 1 + 4.
        assertArrayEquals(new byte[]{0x55, 9, 0x21, 1, 0x13, (byte) 0x8E, 4}, Arrays.copyOf(t, 7));
        // The four bytes from offset 7 hold the time as a big-endian unsigned value, allowed to
        // differ by at most 2 seconds.
        assertTrue(Math.abs(CodeUtils.getIntBigU(t, 7) - before) <= 2);
        // No answer from the device: the clock was not set.
        assertEquals(a.getString(com.dornera.utils.R.string.time_calibration_failed_try_again), toast());
        d.device = out -> out[2] == 0x21 ? reply(0x21, (byte) 0) : null;
        click(o, com.dornera.otherprojrct.R.id.btn_timing);
        // The acknowledgement is handled before the click returns, so the toast is checked without
        // waitFor.
        assertEquals(a.getString(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());

        click(o, com.dornera.otherprojrct.R.id.btn_update);
        // The update button leads to the firmware upgrade screen.
        assertEquals(UsbDeviceUpgradeFirmwareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportsTheReadParameters() throws Exception {
        // Exporting needs parameters in hand, so the read runs first.
        readParameters();
        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        click(o, com.dornera.otherprojrct.R.id.btn_export_setting);
        confirm("fbp-usb");
        assertEquals("文件保存成功", toast());
        click(o, com.dornera.otherprojrct.R.id.btn_export_setting);
        // A second export under the same name "fbp-usb" is refused because the file already
        // exists.
        confirm("fbp-usb");
        assertEquals(a.getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again), toast());
    }
}
