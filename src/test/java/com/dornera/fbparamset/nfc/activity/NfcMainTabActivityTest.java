/*
 * Tests the NFC main tab screen end to end. Each test opens it with the extras
 * DeviceVerificationActivity passes, waits for its configuration from a VendorServer over HTTP,
 * and then drives its tabs. NFC reads and writes go through an installed NfcTagStandIn whose
 * responder answers the app's mailbox messages, and results are read from the hint dialog, toasts
 * and recycler rows. Relay tests instead use a logged-in UsbDevice, or no USB connection at all.
 * Several tests leave the screen while HTTP, NFC or USB work is still running and only require
 * that nothing fails afterwards.
 */
package com.dornera.fbparamset.nfc.activity;

import static com.dornera.fbparamset.nfc.activity.DeviceVerificationActivityTest.hint;
import static com.dornera.fbparamset.usb.UsbDevice.concat;
import static com.dornera.fbparamset.usb.UsbDevice.item;
import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.fbparamset.nfc.NfcFrames;
import com.dornera.fbparamset.nfc.fragment.BasicParamFragment;
import com.dornera.fbparamset.nfc.fragment.OtherSetFragment;
import com.dornera.fbparamset.nfc.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.nfc.fragment.RelayControlFragment;
import com.dornera.fbparamset.usb.UsbDevice;
import com.dornera.host.NfcTagStandIn;
import com.dornera.host.VendorServer;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.OkUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class NfcMainTabActivityTest {
    private VendorServer server;
    private NfcTagStandIn tag;
    private ActivityController<NfcMainTabActivity> c;
    private NfcMainTabActivity a;

    @Before
    public void setUp() throws Exception {
        // The dictionary map is shared state; clearing it here and in tearDown makes each open()
        // depend only on the server answer of that test.
        com.dornera.utils.DictionaryManager.instance().getDictionaryMap().clear();
        server = VendorServer.start();
        tag = NfcTagStandIn.install();
    }

    @After
    public void tearDown() {
        server.stop();
        com.dornera.utils.DictionaryManager.instance().getDictionaryMap().clear();
    }

    /** Opens the screen as DeviceVerificationActivity does and waits for the configuration over HTTP. */
    private View open(int deviceType) throws InterruptedException {
        // Passes the same three extras DeviceVerificationActivity sends. The wait on frame_layout
        // ends once the configuration has been applied, and idle(10) runs the fragment work posted
        // after it.
        Intent i = new Intent().putExtra("deviceType", deviceType).putExtra("version", "V1.05").putExtra("password", "A1B2C3D4");
        c = Robolectric.buildActivity(NfcMainTabActivity.class, i).setup();
        a = c.get();
        waitFor(() -> a.findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE);
        idle(10);
        return root(a);
    }

    /** Holds the tag to the screen with the device answering, and waits for the result hint. */
    private void tap(Function<byte[], byte[]> device, String expectedHint) throws InterruptedException {
        // The responder is set before newIntent so the first write is already answered; the wait
        // needs the exact hint text, so any other result dialog makes the test time out.
        tag.setResponder(device);
        c.newIntent(tag.intent());
        waitFor(() -> expectedHint.equals(hint()));
    }

    /** 0x20 answer with the three parameters of device type 1101: interval 60, server iot.example, port 5683. */
    private static byte[] paramsAnswer() {
        // The leading {0, 3} comes before three items built by item(), for ids 19, 20 and 21.
        return NfcFrames.reply(0x20, concat(new byte[]{0, 3}, item(19, u16(60)), item(20, str("iot.example")), item(21, u16(5683))));
    }

    @Test
    public void loadsItsConfigurationAndReadsRealTimeDataPageByPage() throws Exception {
        View r = open(1101);
        // The title and all four tabs come from the configuration for type 1101, with the realtime
        // tab selected first.
        assertEquals("NFC测试终端", text(r, R.id.tv_title));
        for (int id : new int[]{R.id.ly_tab_realtime_data, R.id.ly_tab_basic_param, R.id.ly_tab_relay_params, R.id.ly_tab_other_setting}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertTrue(a.findViewById(R.id.tv_tab_realtime_data).isSelected());
        View f = tab(a, RealTimeDataFragment.class);
        // rtdCmd "300A": the collect enquiry is offered, the control one is not.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_enquiry_collect_action).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.btn_enquiry_control_action).getVisibility());

        click(f, R.id.btn_read_realtime);
        // Item 8193 holds {0, 6} followed by the big-endian bytes of 23.5f.
        byte[] temperature = concat(new byte[]{0, 1, 1}, item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(23.5f))));
        // The device answers the 0x27 enquiry with one page and any 0x29 message with end(), which
        // closes the paged exchange.
        tap(m -> m[2] == 0x27 ? NfcFrames.reply(0x27, temperature) : m[2] == 0x29 ? NfcFrames.end() : null,
                a.getString(com.dornera.utils.R.string.realtime_data_call_succeed));
        List<byte[]> w = tag.written();
        // The first write is the enquiry and the second is controlSend(0x27), sent after the first
        // page to ask for more.
        assertArrayEquals(NFCCodeParamsUtil.callRealTimeData(), w.get(0));
        assertTrue(NfcFrames.crcOk(w.get(0)));
        assertArrayEquals(NFCCodeParamsUtil.controlSend((byte) 0x27), w.get(1));
        String rows = texts(f.findViewById(R.id.recyclerView_realtime_data));
        // The first row is the program version taken from the extras, ahead of the temperature
        // read from the tag.
        assertTrue(rows, rows.startsWith("程序版本|V1.05|温度|23.5|"));
    }

    @Test
    public void usesTheStoredConfigurationWhenTheServerAnswersWithAnErrorPageOrAnEmptyList() throws Exception {
        open(1101);
        // A one-element array lets the handler lambda read the body that the loop sets for each
        // round.
        String[] answer = {"<html><body>502 Bad Gateway</body></html>"};
        // Port 0 lets the system pick a free loopback port.
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", x -> {
            byte[] b = answer[0].getBytes();
            // Bodies starting with "<" are sent with status 502, and the JSON body with 200.
            x.sendResponseHeaders(answer[0].startsWith("<") ? 502 : 200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        page.start();
        // The property is pointed at this server for the reopenings and set back to the
        // VendorServer url in the finally block.
        System.setProperty("dornera.server", "http://127.0.0.1:" + page.getAddress().getPort());
        try {
            // The first open() already received the configuration from the VendorServer. Each
            // round destroys the screen and reopens it against an error page, then against a code
            // 1000 answer with an empty data list, and the title must still appear both times.
            for (String body : new String[]{answer[0], "{\"code\":1000,\"data\":[]}"}) {
                answer[0] = body;
                c.pause().stop().destroy();
                View r = open(1101);
                assertEquals("NFC测试终端", text(r, R.id.tv_title));
            }
        } finally {
            page.stop(0);
            System.setProperty("dornera.server", server.url());
        }
    }

    @Test
    public void keepsTheRelayAReplyLeavesOut() throws Exception {
        // The relay tab talks to the device over the USB connection of the USB login.
        UsbDevice d = new UsbDevice(1101, "A1B2C3D4");
        d.login();
        open(1101);
        click(root(a), R.id.ly_tab_relay_params);
        View r = tab(a, RelayControlFragment.class);
        // One state, but for relay 0x3002, which is not in the list.
        d.device = out -> out[2] == 0x22 ? UsbDevice.reply(0x22, concat(new byte[]{0, 1, 1}, item(12290, new byte[]{0, 1, 1}))) : null;
        click(r, R.id.btn_read);
        waitFor(() -> "继电器状态召唤成功".equals(toast()));
        // Relay 1 is still listed with a state although the reply left it out.
        assertTrue(texts(r).contains("继电器1|断开|"));
    }

    @Test
    public void buildsThePageWhenTheConfigurationArrivesAfterTheScreenIsLeft() throws Exception {
        Intent i = new Intent().putExtra("deviceType", 1101).putExtra("version", "V1.05").putExtra("password", "A1B2C3D4");
        // Left for another app, then back.
        c = Robolectric.buildActivity(NfcMainTabActivity.class, i).create().start().resume();
        c.pause().stop();
        // The OkHttp dispatcher has no running call once the configuration request has finished,
        // which here happens while the activity is stopped.
        waitFor(() -> calls().runningCallsCount() == 0);
        idle(10);
        c.start().resume();
        a = c.get();
        // After resuming, the page must already be built from the configuration that arrived while
        // the activity was stopped.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_layout).getVisibility());
        tab(a, RealTimeDataFragment.class);
    }

    @Test
    public void dropsAReadThatEndsAfterTheScreenIsLeft() throws Exception {
        byte[] temperature = concat(new byte[]{0, 1, 1}, item(8193, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(23.5f))));
        // The device answers, then it does not.
        for (Function<byte[], byte[]> device : java.util.Arrays.<Function<byte[], byte[]>>asList(
                m -> m[2] == 0x27 ? NfcFrames.reply(0x27, temperature) : m[2] == 0x29 ? NfcFrames.end() : null, m -> null)) {
            open(1101);
            click(tab(a, RealTimeDataFragment.class), R.id.btn_read_realtime);
            // Clearing the writes lets the wait below detect the first write of this round.
            tag.clearWritten();
            tag.setResponder(device);
            c.newIntent(tag.intent());
            waitFor(() -> !tag.written().isEmpty());
            idle(10);
            // The screen is destroyed right after the first write. The 4 s sleep lets the exchange
            // finish or give up, and the idle runs whatever it posted, which must not throw.
            c.pause().stop().destroy();
            Thread.sleep(4000);
            idle(10);
        }
    }

    @Test
    public void dropsARelaySendThatEndsAfterTheScreenIsLeft() throws Exception {
        UsbDevice d = new UsbDevice(1101, "A1B2C3D4");
        d.login();
        open(1101);
        click(root(a), R.id.ly_tab_relay_params);
        View r = tab(a, RelayControlFragment.class);
        // The device takes each packet but never answers, and the screen is destroyed right after
        // the batch send.
        d.device = out -> null;
        click(r, R.id.img_select_all);
        click(r, R.id.btn_send);
        c.pause().stop().destroy();
        Thread.sleep(1500);
        idle(10);
    }

    @Test
    public void aRelaySendTheDeviceDoesNotAnswerReportsFailure() throws Exception {
        UsbDevice d = new UsbDevice(1101, "A1B2C3D4");
        d.login();
        open(1101);
        click(root(a), R.id.ly_tab_relay_params);
        View r = tab(a, RelayControlFragment.class);
        click(r, R.id.img_select_all);
        // The device takes each packet but never answers: the single switch, then the batch.
        for (int id : new int[]{com.dornera.otherprojrct.R.id.tv_send_action, R.id.btn_send}) {
            // Resetting clears the earlier toast, so the wait matches only the toast from this
            // click.
            ShadowToast.reset();
            click(r, id);
            waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_failed).equals(toast()));
        }
    }

    @Test
    public void aRelaySendWithoutAUsbLoginReportsFailure() throws Exception {
        // Straight from the NFC screen: no USB login, so there is no USB connection.
        App.connection = null;
        open(1101);
        click(root(a), R.id.ly_tab_relay_params);
        View r = tab(a, RelayControlFragment.class);
        click(r, R.id.img_select_all);
        for (int id : new int[]{com.dornera.otherprojrct.R.id.tv_send_action, R.id.btn_send}) {
            ShadowToast.reset();
            click(r, id);
            waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_failed).equals(toast()));
        }
    }

    private static Dispatcher calls() {
        // Reads the private client field of the OkUtils singleton to reach its dispatcher. A
        // reflection failure becomes an AssertionError, so callers need no checked exception.
        try {
            Field client = OkUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkUtils.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void readsAndWritesTheSelectedParameters() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        // Without a selection, read stops at the select-parameters toast.
        assertTrue(texts(f).contains("上报间隔"));
        click(f, R.id.btn_read);
        assertEquals("请勾选参数", toast());

        click(f, R.id.img_select_all);
        click(f, R.id.btn_read);
        tap(m -> m[2] == 0x20 ? paramsAnswer() : m[2] == 0x29 ? NfcFrames.end() : null,
                a.getString(com.dornera.utils.R.string.parameter_read_succeeded));
        // 55 08 20 03 0013 0014 0015 CRC, then the "continue" message for the next page.
        byte[] ask = tag.written().get(0);
        // The length 8 counts all ten bytes before the CRC except the first two.
        assertArrayEquals(new byte[]{0x55, 8, 0x20, 3, 0, 19, 0, 20, 0, 21}, java.util.Arrays.copyOf(ask, 10));
        assertTrue(NfcFrames.crcOk(ask));
        assertArrayEquals(NFCCodeParamsUtil.controlSend((byte) 0x20), tag.written().get(1));
        String rows = texts(f.findViewById(R.id.recyclerView_basic_param));
        // Each of the three values read from the tag must appear in the rows.
        assertTrue(rows, rows.contains("60") && rows.contains("iot.example") && rows.contains("5683"));

        tag.clearWritten();
        // The send writes back the three values just read, each in the same item form as the
        // device answer.
        click(f, R.id.btn_send);
        tap(m -> m[2] == 0x21 ? NfcFrames.reply(0x21, (byte) 0) : null,
                a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        byte[] set = tag.written().get(0);
        assertTrue(NfcFrames.crcOk(set));
        // The length byte is the total minus 4, because neither the CRC nor the first two bytes
        // are counted.
        assertArrayEquals(concat(new byte[]{0x55, (byte) (set.length - 4), 0x21, 3}, item(19, u16(60)), item(20, str("iot.example")), item(21, u16(5683))),
                java.util.Arrays.copyOf(set, set.length - 2));
    }

    @Test
    public void aCoefficientTooLargeForItsTypeIsRefusedNotSentAsZero() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        Gson gson = new Gson();
        // Replaces the configuration with one INT16S parameter, id 19, which its
        // expansionFactor_10 format shows divided by 10.
        List<DictionaryBean> dicts = gson.fromJson("[{\"dictId\": 19, \"dictName\": \"温度系数\", \"dictType\": \"INT16S\"}]",
                new TypeToken<List<DictionaryBean>>() {}.getType());
        List<ExtInfoBean> ext = gson.fromJson("[{\"type\": \"format_dict\", \"config\": {\"formatType\": \"expansionFactor_10\", \"dictId\": \"19\"}}]",
                new TypeToken<List<ExtInfoBean>>() {}.getType());
        ((BasicParamFragment) a.getSupportFragmentManager().getFragments().stream().filter(g -> g instanceof BasicParamFragment).findFirst().get())
                .updateDictionaryCount(1101, dicts, ext, false);
        idle(10);
        click(f, R.id.img_select_all);
        // Opening the value of row 0 brings up the edit dialog, which becomes the latest dialog.
        row(f.findViewById(R.id.recyclerView_basic_param), 0).findViewById(com.dornera.otherprojrct.R.id.layout_param_value).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(com.dornera.otherprojrct.R.id.edit_params)).setText("4000"); // shown /10, stored x10: 40000 is no INT16S
        edit.findViewById(com.dornera.otherprojrct.R.id.btn_sure).performClick();
        click(f, R.id.btn_send);
        // INT16S holds at most 32767, so 4000 times 10 = 40000 fails the check and send stops at
        // the format toast.
        assertEquals("填写内容不符合规范", toast());
        // Even with an answering tag delivered, nothing may be written within 1 s.
        tag.setResponder(m -> m[2] == 0x21 ? NfcFrames.reply(0x21, (byte) 0) : null);
        c.newIntent(tag.intent());
        Thread.sleep(1000);
        idle(10);
        assertTrue(tag.written().isEmpty());
    }

    @Test
    public void aSendWhoseEarlierPacketIsNotAnsweredReportsFailure() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        click(f, R.id.img_select_all);
        click(f, R.id.btn_read);
        // A 44-character address: the send goes out in two packets, ids 19 and 20, then id 21.
        byte[] answer = NfcFrames.reply(0x20, concat(new byte[]{0, 3}, item(19, u16(60)), item(20, str("iot.example".repeat(4))), item(21, u16(5683))));
        tap(m -> m[2] == 0x20 ? answer : m[2] == 0x29 ? NfcFrames.end() : null,
                a.getString(com.dornera.utils.R.string.parameter_read_succeeded));
        tag.clearWritten();
        click(f, R.id.btn_send);
        // Only the last packet gets an answer.
        tag.setResponder(m -> m[2] == 0x21 && m[3] == 1 ? NfcFrames.reply(0x21, (byte) 0) : null);
        c.newIntent(tag.intent());
        // The 7 s sleep lets the unanswered packet's exchange run out before the hint is read.
        Thread.sleep(7000);
        waitFor(() -> hint() != null);
        assertEquals(a.getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), hint());
    }

    @Test
    public void aConfigurationGivenAfterTheTabIsOpenFormatsByItsExtInfo() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        BasicParamFragment tab = null;
        // The loop keeps the last BasicParamFragment among the manager's fragments.
        for (Fragment g : a.getSupportFragmentManager().getFragments()) {
            if (g instanceof BasicParamFragment) tab = (BasicParamFragment) g;
        }
        Gson gson = new Gson();
        List<DictionaryBean> dicts = gson.fromJson("[{\"dictId\": 19, \"dictName\": \"上报间隔\", \"dictType\": \"INT16U\"}]",
                new TypeToken<List<DictionaryBean>>() {}.getType());
        // The raw value 60 goes in before formatting; expansionFactor_10 shows it divided by 10,
        // so the row must read 6.0.
        dicts.get(0).setValue("60");
        List<ExtInfoBean> ext = gson.fromJson("[{\"type\": \"format_dict\", \"config\": {\"formatType\": \"expansionFactor_10\", \"dictId\": \"19\"}}]",
                new TypeToken<List<ExtInfoBean>>() {}.getType());
        tab.updateDictionaryCount(1101, dicts, ext, false);
        idle(100);
        String rows = texts(tab(a, BasicParamFragment.class).findViewById(R.id.recyclerView_basic_param));
        assertTrue(rows, rows.contains("上报间隔|6.0|"));
    }

    @Test
    public void aReadWithoutAnswerAsksToApproachAgain() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        click(f, R.id.img_select_all);
        click(f, R.id.btn_read);
        // A silent tag ends the read with the approach-again hint, and none of the values
        // paramsAnswer would give reach the list.
        tap(m -> null, a.getString(com.dornera.utils.R.string.please_leave_and_approach_again));
        assertTrue(!texts(f.findViewById(R.id.recyclerView_basic_param)).contains("iot.example"));
    }

    @Test
    public void callsTheDictionaryOfAnOldDeviceAndSyncsItsClock() throws Exception {
        open(1);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        // Old devices (type <= 9) list nothing until their dictionary is called.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_call_dic).getVisibility());
        assertEquals("", texts(f.findViewById(R.id.recyclerView_basic_param)));
        click(f, R.id.btn_call_dic);
        // After the leading bytes the answer lists two ids, 19 and 21, so the rows name the
        // interval and the port but not the server address.
        byte[] ids = new byte[]{0, 0, 2, 0, 19, 0, 21};
        tap(m -> m[2] == 0x26 ? NfcFrames.reply(0x26, ids) : m[2] == 0x29 ? NfcFrames.end() : null,
                a.getString(com.dornera.utils.R.string.call_dict_successful));
        assertArrayEquals(NFCCodeParamsUtil.callDictionaryList(), tag.written().get(0));
        String rows = texts(f.findViewById(R.id.recyclerView_basic_param));
        assertTrue(rows, rows.contains("上报间隔") && rows.contains("服务器端口") && !rows.contains("服务器地址"));

        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        assertEquals(View.VISIBLE, o.findViewById(com.dornera.otherprojrct.R.id.btn_timing).getVisibility());
        tag.clearWritten();
        // Seconds of the time-zone-adjusted clock, taken before the click so the sent value can be
        // compared within 2 s.
        long before = com.dornera.utils.DateUtil.currentTimeZoneMillisLong() / 1000;
        click(o, com.dornera.otherprojrct.R.id.btn_timing);
        // The timing hint appears even though the tag never answers.
        tap(m -> null, "校时成功");
        byte[] set = tag.written().get(0);
        // The header is 55, length 9, command 0x21 and count 1, then a two-byte id and length 4.
        // The four bytes from index 7 hold the seconds big-endian, and 11 bytes before the CRC
        // give a length of 11 - 2 = 9.
        assertArrayEquals(new byte[]{0x55, 9, 0x21, 1, 0x13, (byte) 0x8E, 4}, java.util.Arrays.copyOf(set, 7));
        assertTrue(Math.abs(CodeUtils.getIntBigU(set, 7) - before) <= 2);
        assertTrue(NfcFrames.crcOk(set));
        // rtdCmd "2DH" offers the valve controller test.
        click(o, com.dornera.otherprojrct.R.id.btn_valve_test);
        assertEquals(ControllerTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartsTheDeviceWithTheConfiguredCommand() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        assertEquals("重启终端", text(o, com.dornera.otherprojrct.R.id.btn_restart_device));
        click(o, com.dornera.otherprojrct.R.id.btn_restart_device);
        // confirm(null) accepts the restart question without entering text.
        confirm(null);
        // The restart hint appears with a silent tag, so the command counts as sent without any
        // answer.
        tap(m -> null, "重启设备，请退出并等待一段时间重新进入");
        // The whole message is five bytes: 55, length 1 for the lone 0x22 command, and its two CRC
        // bytes.
        assertArrayEquals(new byte[]{0x55, 0x01, 0x22, (byte) 0xE0, 0x59}, tag.lastWritten());
        // upgradeMode 1: the NFC firmware upgrade screen.
        click(o, com.dornera.otherprojrct.R.id.btn_update);
        assertEquals(NFCDeviceFirmwareUpdateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportsTheReadParametersAndImportsThemBack() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        View f = tab(a, BasicParamFragment.class);
        click(f, R.id.img_select_all);
        click(f, R.id.btn_read);
        tap(m -> m[2] == 0x20 ? paramsAnswer() : m[2] == 0x29 ? NfcFrames.end() : null,
                a.getString(com.dornera.utils.R.string.parameter_read_succeeded));

        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        click(o, com.dornera.otherprojrct.R.id.btn_export_setting);
        // The name typed into the export dialog gets a .prm extension, and the file's path is kept
        // in a LitePal record.
        confirm("fbp-nfc");
        assertEquals("文件保存成功", toast());
        SettingParamsShowBean saved = LitePal.findAll(SettingParamsShowBean.class).get(0);
        File file = new File(saved.getFileUrl());
        assertEquals("fbp-nfc.prm", file.getName());

        // Back through the local list: it hands the file text back with result code 1.
        click(o, com.dornera.otherprojrct.R.id.btn_import_local_set);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalParamsListActivity.class.getName(), list.getComponent().getClassName());
        // The exported file's text is handed back as importParams, so the import parses exactly
        // what the export wrote.
        shadowOf(a).receiveResult(list, 1, new Intent().putExtra("importParams", new String(Files.readAllBytes(file.toPath()))));
        idle(10);
        assertEquals("参数导入成功", toast());
    }

    @Test
    public void importsACloudTemplateIntoTheParameterList() throws Exception {
        open(1101);
        click(root(a), R.id.ly_tab_basic_param);
        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        click(o, com.dornera.otherprojrct.R.id.btn_import_set_module);
        // The typed template code and the device type go to the cloud list screen as extras.
        confirm("FBP1101");
        Intent yun = shadowOf(a).getNextStartedActivity();
        assertEquals("FBP1101", yun.getStringExtra("code"));
        assertEquals(1101, yun.getIntExtra("deviceType", 0));
        com.dornera.otherprojrct.activity.YunParamSetModuleListActivity y =
                Robolectric.buildActivity(com.dornera.otherprojrct.activity.YunParamSetModuleListActivity.class, yun).setup().get();
        // Waits for the template name fetched from the VendorServer.
        waitFor(() -> text(root(y), R.id.tv_config_name).equals("文件名称：NFC终端模板"));
        click(root(y), R.id.tv_import);
        confirm(null);
        shadowOf(a).receiveResult(yun, shadowOf(y).getResultCode(), shadowOf(y).getResultIntent());
        idle(10);
        assertEquals("参数导入成功", toast());
        click(root(a), R.id.ly_tab_basic_param);
        String rows = texts(tab(a, BasicParamFragment.class).findViewById(R.id.recyclerView_basic_param));
        // The imported template values must show in the basic parameter list.
        assertTrue(rows, rows.contains("120") && rows.contains("tpl.example"));
    }
}
