/*
 * Opens the RTU host main activity for 2034 on a simulated device filled in setUp, and checks the
 * basic and node tabs. It covers which ids each read asks for, how answers appear in the views,
 * how edits are split into send batches, and which inputs are refused. dev.take() returns the
 * frames written since the previous take, so each test counts its requests through it. The last
 * tests cover template import, scanning, a corrupted reply and the IP encoding of one parameter.
 */
package com.dornera.rtuhostdevice;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.rtuhostdevice.fragment.BasicParamSetFragment;
import com.dornera.rtuhostdevice.fragment.RtuHostNodeParamFragment;
import com.dornera.testing.Tpl;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** RTU host (2034), opened as ConnectDeviceActivity opens it: basic and node tabs. */
@RunWith(RobolectricTestRunner.class)
public class RTUHostDeviceTest {
    Tpl dev;
    RTUHostDeviceMainActivity a;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // These are exactly 22 basic ids, matching the 22 the basic read asks for, and a send
        // splits them into 15 plus 7.
        dev.put(17, u16(60)).put(18, u16(30)).put(19, u16(300)).put(20, str("rtu.test")).put(21, u16(7001))
                .put(56, u16(5)).put(247, u16(10)).put(248, f32(3.5f)).put(250, f32(0.1f)).put(6806, u16(600))
                .put(3446, new byte[]{2, 0x10}).put(0x1CD5, str("一区")).put(0x1CEB, new byte[0]).put(0x1D01, str("三区"))
                .put(0x1D17, str("四区")).put(0x15E7, str("up.test")).put(0x15E8, u16(9000)).put(0x12DF, new byte[]{0x34, 0x20})
                .put(0x12E3, str("89860")).put(0x15E6, str("1234    ")).put(51, u16(7)).put(52, u16(3));
        // Ids 7100 to 7227 hold four fields for each of 32 channels: k is the channel and
        // (id-7100)%4 picks the field. For example, id 7105 gives k=1 and index 1, so bytes 10 01,
        // shown as id 1001; id 7106 gives u16(101), shown as node number 101.
        for (int id = 7100; id <= 7227; id++) {
            int k = (id - 7100) / 4;
            byte[][] v = {u8(k % 2), new byte[]{0x10, (byte) k}, u16(100 + k), u8(2 + k % 2)};
            dev.put(id, v[(id - 7100) % 4]);
        }
        // Channel k's name and unit sit at 253+25k and 254+25k. Together with the 128 field ids
        // this makes the 192 ids that the node read asks for in two requests of 96.
        for (int k = 0; k < 32; k++) dev.put(253 + 25 * k, str("水位" + k)).put(254 + 25 * k, str("m"));
        a = dev.open(RTUHostDeviceMainActivity.class);
    }

    @Test
    public void basicParametersReadAndSendInBatchesOf15() {
        View b = tab(a, BasicParamSetFragment.class);
        click(b, R.id.btn_read);
        assertEquals(22, ids(dev.take().get(0)).length);
        assertEquals("参数读取成功", toast());
        // The address bytes 34 20 are shown as the hex digits 3420, and the empty array at 0x1CEB
        // as an empty field.
        assertEquals("3420", text(b, R.id.edit_address));
        assertEquals("", text(b, R.id.edit_subarea2_fixed_text));
        assertEquals("7", text(b, R.id.edit_broadcast_volume));
        // Version bytes 2 and 0x10 show as V2.10, with the first byte below 0x80 written without a
        // leading zero.
        assertEquals("V2.10", text(b, R.id.tv_device_version));

        type(b, R.id.edit_subarea2_fixed_text, "二区");
        type(b, R.id.edit_broadcast_speed, "5");
        click(b, R.id.btn_send);
        List<byte[]> w = dev.take();
        assertEquals(2, w.size());
        assertEquals(15, entries(w.get(0)).size());
        Map<Integer, byte[]> rest = entries(w.get(1));
        // The typed speed 5 goes to id 0x34 (52, read as 3) and lands in the second batch, while
        // the new 0x1CEB text is in the first.
        assertArrayEquals(u16(5), rest.get(0x34));
        assertEquals("二区", str(entries(w.get(0)).get(0x1CEB)));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aSpeedTooLargeToReadIsRefusedBeforeAnyBatchIsSent() {
        View b = tab(a, BasicParamSetFragment.class);
        click(b, R.id.btn_read);
        dev.take();
        // Eleven digits exceed the int range. The send is refused with the incomplete-parameters
        // toast, and take() finds nothing, so not even the first batch went out.
        type(b, R.id.edit_broadcast_speed, "99999999999");
        click(b, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void versionBytesOf0x80AndAboveShowAsTwoHexDigits() {
        // With first byte 0x81 the version shows two hex digits, giving V81.10.
        dev.put(3446, new byte[]{(byte) 0x81, 0x10});
        View b = tab(a, BasicParamSetFragment.class);
        click(b, R.id.btn_read);
        assertEquals("V81.10", text(b, R.id.tv_device_version));
    }

    @Test
    public void nodeChannelsReadInTwoRequestsEditAndSendInPagesOf30() {
        click(a.findViewById(android.R.id.content), R.id.ly_tab_node_param);
        View n = tab(a, RtuHostNodeParamFragment.class);
        click(n, R.id.btn_read);
        List<byte[]> reads = dev.take();
        assertEquals(2, reads.size());
        assertEquals(96, ids(reads.get(0)).length);
        assertEquals(96, ids(reads.get(1)).length);
        assertEquals("参数读取成功", toast());
        RecyclerView list = n.findViewById(R.id.recyclerView_channel_param);
        assertEquals(32, list.getAdapter().getItemCount());
        // Row 1 is expanded before its fields are read or edited.
        row(list, 1).findViewById(R.id.img_down).performClick();
        idle(100);
        View r = row(list, 1);
        assertEquals("1001", text(r, R.id.tv_id));
        assertEquals("101", text(r, R.id.tv_node_num));
        assertEquals("水位1", text(r, R.id.tv_node_analog1_name));
        assertTrue(((SwitchCompat) r.findViewById(R.id.switch_enable)).isChecked());

        r.findViewById(R.id.tv_data_type).performClick();
        idle(100);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking list item 0 and confirming makes field 7107 go out as 2, where setUp stored 3
        // for channel 1.
        choose.getListView().performItemClick(null, 0, 0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        row(list, 1).findViewById(R.id.tv_node_analog1_unit).performClick();
        idle(100);
        confirm("cm");

        click(n, R.id.btn_send);
        List<byte[]> w = dev.take();
        // The 192 node ids in pages of 30 give 7 writes, the last with 12 entries.
        assertEquals(7, w.size());
        Map<Integer, byte[]> first = entries(w.get(0));
        assertEquals(30, first.size());
        assertArrayEquals(u8(2), first.get((7104 + 3)));
        assertEquals("cm", str(first.get((254 + 25))));
        // The untouched id field 7105 is sent back with the bytes that were read.
        assertArrayEquals(new byte[]{0x10, 1}, first.get(7105));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void nodeNumberOutOfIntRangeKeepsTheOldNumber() {
        click(a.findViewById(android.R.id.content), R.id.ly_tab_node_param);
        View n = tab(a, RtuHostNodeParamFragment.class);
        click(n, R.id.btn_read);
        RecyclerView list = n.findViewById(R.id.recyclerView_channel_param);
        row(list, 1).findViewById(R.id.img_down).performClick();
        idle(100);
        row(list, 1).findViewById(R.id.tv_node_num).performClick();
        idle(100);
        confirm("99999999999");
        // A node number beyond the int range is dropped, and the row keeps 101.
        assertEquals("101", text(row(list, 1), R.id.tv_node_num));
    }

    @Test
    public void importTappedBeforeTemplateLoadsPostsNothing() {
        // Import is tapped in the module list before its template has loaded. After the
        // confirmation the list is still not finishing, so it posted no result.
        a.findViewById(R.id.btn_import_set_module).performClick();
        idle(200);
        confirm("RTU2034");
        Activity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        list.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        idle(200);
        confirm(null);
        assertFalse(list.isFinishing());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void scanTemplateAndRejectedInput() throws Exception {
        View b = tab(a, BasicParamSetFragment.class);
        scan(a, b.findViewById(R.id.image_scan_address), "5566");
        assertEquals("5566", text(b, R.id.edit_address));
        // The vendor server runs only for the template import and is stopped in finally even if
        // the import fails.
        VendorServer server = VendorServer.start();
        try {
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "RTU2034", 2034);
        } finally {
            server.stop();
        }
        assertEquals("120", text(b, R.id.edit_gprs_login_interval));
        assertEquals("rtu.example.com", text(b, R.id.edit_upload_url));
        assertEquals("欢迎光临", text(b, R.id.edit_subarea1_fixed_text));

        // After the template import, send is refused with the incomplete-parameters toast and
        // nothing is written.
        click(b, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
        // A helper-built reply to 0x06 has its last byte zeroed and its first byte set to 0x56,
        // which gives the check-failure toast.
        byte[] bad = reply(0x06, new byte[]{0, 1, 0, 17});
        bad[bad.length - 1] = 0;
        bad[0] = 0x56;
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
        // The expected bytes are id 13 as 00 0D, then 4, then the four address parts, with the
        // non-numeric "x" sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
