/*
 * Exercises StewardSoilMainTabActivity with dev in place of the BLE device. setUp opens the
 * screen, requires notifications to be on and keeps the parameter tab's root as p. Parameter tests
 * read items, then check how replies fill the views and which items a send writes. Other tests
 * switch to the real-time and pass-through tabs, or import a cloud template from a VendorServer
 * whose answers are awaited with waitFor.
 */
package com.dornera.stewardsoil;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Soil moisture steward (2004), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class StewardSoilMainTabActivityTest {
    private BleDeviceStandIn dev;
    private StewardSoilMainTabActivity a;
    /**
     * Found by tab(), which also searches child fragments; hidden tabs keep their views, so ids
     * repeat and lookups need this root.
     */
    private View p;

    @Before
    public void setUp() {
        dev = device();
        a = open(StewardSoilMainTabActivity.class, new Intent());
        // The screen must have turned on notifications during start-up.
        assertTrue(dev.isNotifying());
        p = tab(a, ParamsSettingFragment.class);
    }

    @Test
    public void reads4gParametersThenSends() {
        click(p, R.id.btn_send);
        // Until a read has filled the form, send writes nothing.
        assertTrue("nothing is sent before a read", dev.written().isEmpty());
        click(p, R.id.btn_read);
        assertEquals(17, ids(dev.lastWritten()).length);
        // Type 1 is expected to show the 4G label and hide the 485 block; version bytes 1, 2 read
        // as "V1.2", and item 18's value 30 lands in edit_dianchi.
        dev.reply(readReply(28, u8(1), 4831, new byte[]{0x20, 0x04}, 3446, new byte[]{1, 2}, 29, u8(3), 3473, u16(60), 18, u16(30), 19, u16(10),
                20, str("soil.example.com"), 21, u16(8080), 3448, u8(1), 3471, u8(200), 63, u8(1), 5011, u8(80), 4835, str("898604"), 45, u8(1)));
        idle(100);
        assertEquals("4G多设备", text(p, R.id.tv_device_type));
        assertEquals("V1.2", text(p, R.id.tv_version));
        assertEquals("200", text(p, R.id.tv_signalstrength));
        assertEquals("电池供电", text(p, R.id.tv_powertypes));
        assertEquals("30", text(p, R.id.edit_dianchi));
        assertEquals(View.GONE, p.findViewById(R.id.layout_485).getVisibility());

        type(p, R.id.edit_slavenum, "4");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // entries() keeps frame order, so this checks both which seven items are sent and their
        // order.
        assertEquals(Arrays.asList(29, 3473, 18, 19, 20, 21, 45), Arrays.asList(w.keySet().toArray()));
        assertArrayEquals(u8(4), w.get(29));
        assertArrayEquals(u8(1), w.get(45));
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void rs485VariantSendsModbusAddressAndBaudRate() {
        click(p, R.id.btn_read);
        // Type 3 shows the 485 block, and a send then writes only the Modbus address and the
        // four-byte baud rate.
        dev.reply(readReply(28, u8(3), 4831, new byte[]{0x20, 0x04}, 3469, u8(200), 3468, u32(9600)));
        idle(100);
        assertEquals("485设备", text(p, R.id.tv_device_type));
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_485).getVisibility());
        assertEquals("200", text(p, R.id.edit_modbus_address));
        type(p, R.id.edit_baudrate, "19200");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertEquals(2, w.size());
        assertArrayEquals(u32(19200), w.get(3468));
        type(p, R.id.edit_baudrate, "");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        dev.reply(readReply(28, u8(1), 4831, new byte[]{0x20, 0x04}, 3446, new byte[]{1, 2}, 29, u8(3), 3473, u16(60), 18, u16(30), 19, u16(10),
                20, str("soil.example.com"), 21, u16(8080), 3448, u8(1), 3471, u8(200), 63, u8(1), 5011, u8(80), 4835, str("898604"), 45, u8(1)));
        idle(100);
        // 99999999999 exceeds the int range, so the send is refused and nothing is written.
        type(p, R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void pullToRefreshShowsOneRowPerLayer() {
        click(root(a), R.id.btn_option2);
        View r = tab(a, RealTimeDataFragment.class);
        ((RefreshLayout) r.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh leads to the 0x09 real-time request, found at byte 10 after 1500 ms of
        // looper time.
        idle(1500);
        assertEquals(0x09, dev.lastWritten()[10]);
        // The layer value bytes 0x00FD = 253 and 0x0259 = 601 show as 25.3 and 60.1, one decimal
        // place.
        byte[] layer = new byte[]{0, (byte) 253, 2, 89};
        dev.reply(realtime(rt(0, 9, layer), rt(1, 3, u16(36)), rt(2, 3, u16(35))));
        idle(100);
        assertEquals(View.GONE, r.findViewById(R.id.tv_empty_hint).getVisibility());
        View row = row(r.findViewById(R.id.recyclerview), 0);
        assertEquals("第1层数据", text(row, R.id.tv_item_name));
        assertEquals("25.3", text(row, R.id.tv_1value));
        assertEquals("60.1", text(row, R.id.tv_2value));
        assertEquals("35", text(row, R.id.tv_4value));
    }

    @Test
    public void refreshWithoutAnswerStopsAtTheTimeout() {
        click(root(a), R.id.btn_option2);
        RefreshLayout rl = tab(a, RealTimeDataFragment.class).findViewById(R.id.refreshLayout);
        rl.autoRefresh();
        idle(1500);
        assertTrue(rl.isRefreshing());
        // With no answer, the refresh is still running at 1.5 s and has stopped by 8.5 s.
        idle(7000);
        assertFalse(rl.isRefreshing());
    }

    @Test
    public void passesHexThroughAndShowsTheAnswer() {
        click(root(a), R.id.btn_option3);
        View t = tab(a, TransferFragment.class);
        // An odd number of hex digits is rejected before anything is written.
        type(t, R.id.edit_send_content, "01 03 0");
        click(t, R.id.btn_send);
        assertEquals("请输入正确格式的十六进制数据", toast());
        // Spaces and a line break both separate bytes; six bytes go out, with the count at 13 and
        // the data from 14.
        type(t, R.id.edit_send_content, "01 03 00 00\n00 01");
        click(t, R.id.btn_send);
        byte[] w = dev.lastWritten();
        assertEquals(0x0A, w[10]);
        assertEquals(6, w[13]);
        assertArrayEquals(new byte[]{1, 3, 0, 0, 0, 1}, Arrays.copyOfRange(w, 14, 20));
        // The third payload byte, 5, matches the five data bytes after it; in the later reply, 9
        // does not match the two bytes present and the check fails.
        dev.reply(reply(0x0A, new byte[]{0, 5, 5, 1, 3, 2, 0, 0x7B}));
        assertEquals("数据透传成功", toast());
        assertEquals("01 03 02 00 7B ", text(t, R.id.edit_accept_content));
        dev.reply(reply(0x0A, new byte[]{0, 5, 9, 1, 3}));
        assertEquals("数据校验失败", toast());
    }

    @Test
    public void importsCloudTemplateOfItsOwnType() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            // The template code is typed into the dialog before confirming.
            confirm("TPL11-2004");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(2004, i.getIntExtra("deviceType", 0));
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, i).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("土壤墒情模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            // confirm(null) presses confirm without typing anything.
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("soil.tpl11.example", text(p, R.id.edit_url));
            assertEquals("120", text(p, R.id.edit_pollinginterval));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // BrokenReplies opens the list screen against vendor answers it cannot parse and expects
        // the parser's message as a toast.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
