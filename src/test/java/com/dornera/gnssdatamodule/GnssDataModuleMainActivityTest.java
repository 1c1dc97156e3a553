package com.dornera.gnssdatamodule;

import com.dornera.testing.Support;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/** GNSS data module (2032), opened as ConnectDeviceActivity opens it over BLE: no extras. */
@RunWith(RobolectricTestRunner.class)
public class GnssDataModuleMainActivityTest {
    private BleDeviceStandIn dev;
    private GnssDataModuleMainActivity a;
    /**
     * Only tests that use the cloud assign the server, so it stays null in the other tests.
     */
    private VendorServer server;

    @Before
    public void open() {
        dev = device();
        a = Support.open(GnssDataModuleMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        // The null check covers tests that never started a server.
        if (server != null) server.stop();
    }

    /** 0x09 frame with the values of ids from..to-1 of: 10002 signal, 10003 position, 10010+n status, n value. */
    private static byte[] realtime(int from, int to) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(1);
        // This third payload byte is the item count for this part. The empty-part test sends the
        // same byte as zero.
        b.write(to - from);
        for (int k = from; k < to; k++) {
            if (k == 0) item(b, 10002, new byte[]{0, 1, 25});
            else if (k == 1) item(b, 10003, ByteBuffer.allocate(11).put(1, (byte) 11).putFloat(2, 113.5f).putFloat(6, 22.5f).array());
            else if (k < 34) item(b, 10010 + k - 2, new byte[]{0, 0, (byte) (k % 2)});
            else item(b, k - 34, new byte[]{0, 3, 0, (byte) (100 + k - 34)});
        }
        // reply() wraps the payload in a frame with function code 0x09 and a checksum.
        return reply(0x09, b.toByteArray());
    }

    @Test
    public void readsRealTimeDataOfSignalAndThirtyTwoNodes() {
        click(root(a), R.id.btn_read_realtime);
        byte[] req = dev.lastWritten();
        // A single click sends one request with function code 0x09 at byte 10 and a valid CRC.
        assertEquals(0x30, req[9]);
        assertEquals(0x09, req[10]);
        assertTrue(crcOk(req));

        // The two halves together carry all 66 items, but the list shows only 33 rows: the signal
        // plus 32 nodes.
        dev.reply(realtime(0, 33));
        dev.reply(realtime(33, 66));
        idle(0);
        assertEquals(a.getString(com.dornera.utils.R.string.realtime_data_call_succeed), toast());
        RecyclerView rv = a.findViewById(R.id.recyclerView_realtime_data);
        assertEquals(33, rv.getAdapter().getItemCount());
        // The RecyclerView has no child views until it is measured and laid out. The 9000-pixel
        // height is large enough for the first rows to exist for findViewByPosition.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        View signal = rv.getLayoutManager().findViewByPosition(0), node1 = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("信号强度", text(signal, R.id.tv_param_title));
        assertEquals("25", text(signal, R.id.tv_param_value1));
        assertEquals("节点1", text(node1, R.id.tv_param_title));
        assertEquals("100", text(node1, R.id.tv_param_value1));
        // node 1's status entry (10010) is 0, node 2's (10011) is 1
        int gray = a.getColor(com.dornera.utils.R.color.themeGray), green = a.getColor(com.dornera.utils.R.color.themeGreen);
        // The status tints come from realtime's k % 2: k = 2 (id 10010) gives 0, which is gray,
        // and k = 3 (id 10011) gives 1, which is green.
        assertEquals(gray, ((ImageView) node1.findViewById(R.id.img_status)).getImageTintList().getDefaultColor());
        assertEquals(green, ((ImageView) rv.getLayoutManager().findViewByPosition(2).findViewById(R.id.img_status)).getImageTintList().getDefaultColor());
    }

    @Test
    public void realTimeReadShowsNothingUntilAllSixtySixValuesArrive() {
        click(root(a), R.id.btn_read_realtime);
        // Only 33 of the 66 items ever arrive, because the second part is empty. Idling 10 s then
        // lets the timeout run out, and the list must still be empty.
        dev.reply(realtime(0, 33));
        dev.reply(reply(0x09, new byte[]{0, 1, 0}));   // an empty part: byte 15 is 0
        idle(10_000);
        RecyclerView rv = a.findViewById(R.id.recyclerView_realtime_data);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the 10 s timeout closed the loading dialog
    }

    /**
     * Switches to the basic tab and returns the view of its BasicParamFragment.
     */
    private View basicTab() {
        click(root(a), R.id.ly_tab_basic_param);
        return tab(a, BasicParamFragment.class);
    }

    /**
     * These are 12 items, matching the count of 12 in the read request. Address bytes 12 34 56 78
     * show as "12345678". Version bytes {1, 0x23} show as "V1.23". Baud 9600 and parity 2 select
     * spinner positions 3 and 2.
     */
    private static byte[] basicReply() {
        return readReply(19, u16(60), 20, str("iot.example.com"), 21, u16(8080), 3446, new byte[]{1, 0x23},
                3473, u16(30), 3474, u16(500), 4831, new byte[]{0x12, 0x34, 0x56, 0x78}, 4835, str("89860012345678901234"),
                4837, u32(9600), 4838, u8(2), 5606, str("pw1234"), 5878, u16(10));
    }

    @Test
    public void readsAndSendsBasicParametersWithScannedAddress() {
        View t = basicTab();
        click(t, R.id.btn_read);
        byte[] req = dev.lastWritten();
        assertEquals(0x05, req[10]);
        // Byte 12 holds the low byte of the requested entry count.
        assertEquals(12, req[12]);
        dev.reply(basicReply());
        idle(0);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("12345678", text(t, R.id.edit_address));
        assertEquals("iot.example.com", text(t, R.id.edit_url));
        assertEquals("8080", text(t, R.id.edit_port));
        assertEquals("89860012345678901234", text(t, R.id.tv_iccid));
        assertEquals("V1.23", text(t, R.id.tv_device_version));
        assertEquals(3, pos(t, R.id.spinner_485_baud_rate));
        assertEquals(2, pos(t, R.id.spinner_485_parity_check));

        // The camera permission is granted first so that the scan click starts the zxing
        // CaptureActivity. Its result extra "codedContent" then replaces the address text.
        grantCamera();
        click(t, R.id.image_scan_address);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.zxinglibrary.android.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "a1b2c3d4"));
        idle(0);
        assertEquals("a1b2c3d4", text(t, R.id.edit_address));

        // Clearing the record means the frames checked next are only those caused by the send
        // click.
        dev.clearWritten();
        click(t, R.id.btn_send);
        byte[] sent = dev.lastWritten();
        assertTrue(crcOk(sent));
        Map<Integer, byte[]> e = entries(sent);
        // Only 10 of the 12 values read are written back.
        assertEquals(10, e.size());
        assertArrayEquals(new byte[]{(byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4}, e.get(4831));   // the address is written where it is read
        assertArrayEquals(str("iot.example.com"), e.get(20));
        assertArrayEquals(u16(8080), e.get(21));
        assertArrayEquals(u32(9600), e.get(4837));
        assertArrayEquals(u8(2), e.get(4838));
        // Acknowledging the exact frame sent produces the basic-delivery success toast.
        dev.reply(ack(sent));
        assertEquals(a.getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded), toast());
    }

    @Test
    public void basicFrameWithBadCrcIsDroppedAndBlankFieldBlocksSending() {
        View t = basicTab();
        click(t, R.id.btn_read);
        byte[] bad = basicReply();
        // Flipping one bit near the end of the frame makes its check fail. The activity then shows
        // the check-failure toast and leaves the fields empty.
        bad[bad.length - 2] ^= 0x01;
        dev.reply(bad);
        assertEquals(a.getString(com.dornera.utils.R.string.data_check_failure), toast());
        assertEquals("", text(t, R.id.edit_url));

        dev.reply(basicReply());
        idle(0);
        // A lone space counts as blank. Sending is refused with a toast, and no frame is written.
        type(t, R.id.edit_address, " ");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View t = basicTab();
        click(t, R.id.btn_read);
        dev.reply(basicReply());
        idle(0);
        // This value does not fit in an int. The test requires a refusal rather than a frame with
        // port 0.
        type(t, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    /**
     * The slot views are looked up by name because each slot has its own ids, such as
     * switch_enable_slot1 or edit_slot32_modbus_cong.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** 0x05 reply for slots from..to: enable, slave address, function code, start, count, data type. */
    private static byte[] slotReply(int from, int to) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int n = (to - from + 1) * 6;
        b.write(n >> 8);
        b.write(n);
        for (int s = from; s <= to; s++) {
            int base = 7644 + 8 * (s - 1);
            item(b, base, u8(s % 2));
            item(b, base + 1, u8(s));
            item(b, base + 2, u8(4));
            item(b, base + 3, u16(1000 + s));
            item(b, base + 4, u16(2));
            item(b, base + 5, u8(1));
        }
        return reply(0x05, b.toByteArray());
    }

    @Test
    public void readsAndSendsThirtyTwoSlotsInBatchesOfThirty() {
        click(root(a), R.id.ly_tab_slot_params);
        View t = tab(a, SlotParamFragment.class);
        click(t, R.id.btn_read);
        // Reading is split into two requests of 16 slots × 6 = 96 entries. The second request goes
        // out only after the first reply is handled.
        assertEquals(96, entriesOfRead(dev.lastWritten()));
        dev.reply(slotReply(1, 16));
        idle(0);
        byte[] second = dev.lastWritten();
        assertEquals(96, entriesOfRead(second));
        // The second request starts at 7644 + 8 * 16 = 7772, whose big-endian value is at offset
        // 13.
        assertEquals(7772, com.dornera.utils.CodeUtils.getShortBigU(second, 13));   // slot 17 enable
        dev.reply(slotReply(17, 32));
        idle(0);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        // From slotReply, slot 1 is enabled because 1 % 2 = 1. Slot 32 has slave address 32 and
        // start register 1000 + 32 = 1032.
        assertTrue(((SwitchCompat) t.findViewById(id(a, "switch_enable_slot1"))).isChecked());
        assertEquals("32", text(t, id(a, "edit_slot32_modbus_cong")));
        assertEquals("1032", text(t, id(a, "edit_slot32_register_begin_address")));
        assertEquals(1, pos(t, id(a, "spinner_slot32_function_code")));   // code 4 shown as position 1

        type(t, id(a, "edit_slot2_register_count"), "5");
        dev.clearWritten();
        click(t, R.id.btn_send);
        // 32 slots × 6 entries = 192 entries, sent as six batches of 30 plus one of 12. Each later
        // batch is written only after the previous frame is acknowledged.
        for (int batch = 0; batch < 7; batch++) {
            byte[] f = dev.lastWritten();
            Map<Integer, byte[]> e = entries(f);
            assertEquals(batch < 6 ? 30 : 12, e.size());
            if (batch == 0) {
                assertArrayEquals(u8(4), e.get(7646));    // function code = position + 3
                assertArrayEquals(u16(5), e.get(7656));   // slot 2 register count
            }
            dev.reply(ack(f));
            idle(0);
        }
        // Because the record was cleared before the send, exactly the 7 batch frames are counted.
        assertEquals(7, dev.written().size());
        assertEquals("槽位参数下发成功", toast());
    }

    @Test
    public void aLastSlotCountTooLargeToReadIsRefusedBeforeAnyBatch() {
        click(root(a), R.id.ly_tab_slot_params);
        View t = tab(a, SlotParamFragment.class);
        // Both read halves are completed before the bad count is typed. The check must refuse the
        // send before even the first batch is written.
        click(t, R.id.btn_read);
        dev.reply(slotReply(1, 16));
        idle(0);
        dev.reply(slotReply(17, 32));
        idle(0);
        type(t, id(a, "edit_slot32_register_count"), "99999999999");
        dev.clearWritten();
        click(t, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    /**
     * Reads the unsigned big-endian 16-bit entry count at offset 11 of a read request.
     */
    private static int entriesOfRead(byte[] f) {
        return com.dornera.utils.CodeUtils.getShortBigU(f, 11);
    }

    @Test
    public void restartsTheDevice() {
        click(root(a), R.id.ly_tab_other_setting);
        // The restart asks for confirmation first. Confirming writes entry 0x23 = 1, and
        // acknowledging it shows the restart toast.
        click(tab(a, OtherSettingFragment.class), R.id.btn_restart_device);
        confirm(null);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertArrayEquals(u8(1), e.get(0x23));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("重启设备操作成功,请等待设备重启", toast());
    }

    @Test
    public void upgradesFirmwareByDownloadCode() throws Exception {
        // The upgrade screen sends the download code "FW2032" to the vendor server. Host, port and
        // file name in the frame are not typed in the test, so they come from the server's answer.
        // The test waits for the SweetAlertDialog because that answer arrives asynchronously.
        server = VendorServer.start();
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_update);
        Intent next = shadowOf(a).getNextStartedActivity();
        NetDeviceFirmwareUpdateActivity up = Robolectric.buildActivity(NetDeviceFirmwareUpdateActivity.class, next).setup().get();
        type(root(up), R.id.ed_code_value, "FW2032");
        click(root(up), R.id.btn_send);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
        confirm(null);
        byte[] f = dev.lastWritten();
        Map<Integer, byte[]> e = entries(f);
        assertArrayEquals(str("firmware.example"), e.get(0x15E7));
        assertArrayEquals(u16(8080), e.get(0x15E8));
        assertArrayEquals(str("gnss2032.bin"), e.get(0x15E9));
        dev.reply(ack(f));   // 3 parameters acknowledged: the upgrade command follows
        idle(0);
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(0x2C));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("固件升级命令下发成功", toast());
    }

    @Test
    public void importsCloudTemplateIntoBasicAndSlotTabs() throws Exception {
        // Both tabs are opened before the import so their views exist. The import must fill the
        // basic tab (URL, port, baud position 4) and the slot tab (slot 2 enabled, address 7).
        server = VendorServer.start();
        View basic = basicTab();
        click(root(a), R.id.ly_tab_slot_params);
        View slots = tab(a, SlotParamFragment.class);
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_set_module);
        confirm("GNSS2032");
        Intent next = shadowOf(a).getNextStartedActivity();
        // The code confirmed in the dialog leads to a template list for device type 2032.
        assertEquals(2032, next.getIntExtra("deviceType", 0));
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, next).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("GNSS汇聚模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("tpl.example.com", text(basic, R.id.edit_url));
        assertEquals("9001", text(basic, R.id.edit_port));
        assertEquals(4, pos(basic, R.id.spinner_485_baud_rate));
        assertTrue(((SwitchCompat) slots.findViewById(id(a, "switch_enable_slot2"))).isChecked());
        assertEquals("7", text(slots, id(a, "edit_slot2_modbus_cong")));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // The shared helper checks that the list activity reports cloud replies it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importsNothingWhileNoTemplateIsLoaded() throws Exception {
        server = VendorServer.start();
        View basic = basicTab();
        String url = text(basic, R.id.edit_url);
        click(root(a), R.id.ly_tab_other_setting);
        click(tab(a, OtherSettingFragment.class), R.id.btn_import_set_module);
        // An unknown code loads no template. The import confirmation then only closes the list,
        // and the URL read earlier stays unchanged.
        confirm("NOSUCHCODE");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertTrue(list.isFinishing());
        assertEquals(url, text(basic, R.id.edit_url));
    }
}
