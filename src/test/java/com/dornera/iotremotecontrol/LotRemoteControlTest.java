/*
 * Tests the IoT remote controller screens under Robolectric, using a Tpl device preloaded with
 * id/value pairs. Reads are answered from that table, and take() returns the frames written since
 * the last call and clears them. setUp fills the basic settings, 32 relay name/flag pairs and 16
 * percentage channels of six values each, and then opens the tab activity. Each test reads a tab,
 * edits fields or list rows, sends, and checks the frame count, the decoded entries and the toast.
 * Other tests cover template import, a corrupted reply, IP encoding and cloud replies that cannot
 * be parsed.
 */
package com.dornera.iotremotecontrol;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.iotremotecontrol.fragment.LotRemoteBasicFragment;
import com.dornera.iotremotecontrol.fragment.LotRemoteModuleFragment;
import com.dornera.iotremotecontrol.fragment.LotRemoteModulePercentageFragment;
import com.dornera.iotremotecontrol.fragment.LotRemoteModuleSwitchFragment;
import com.dornera.testing.Tpl;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** IoT remote controller (2022), opened as ConnectDeviceActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LotRemoteControlTest {
    /**
     * Reads are answered from this table; take() returns the written frames and clears them.
     */
    Tpl dev;
    LotRemoteControlTabActivity a;
    View content;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // Ten basic values; the basic read asks for exactly these ten ids.
        dev.put(29, u8(200)).put(4835, str("89860")).put(19, u16(60)).put(20, str("iot.test")).put(21, u16(1883))
                .put(4831, new byte[]{0x20, 0x22}).put(3446, new byte[]{1, 2}).put(5002, str("大棚一号"))
                .put(5606, str("666666  ")).put(6790, u16(10));
        // Relay i uses id 6534 + 2i for its name and 6535 + 2i for a flag alternating 0/1, so
        // relay 3 (i = 2) uses ids 6538 and 6539.
        for (int i = 0; i < 32; i++) dev.put(6534 + 2 * i, str("继电器" + (i + 1))).put(6535 + 2 * i, u8(i % 2));
        // Channel i uses six ids from 6150 + 6i, holding 2i + 1, 2i + 2, a flag, a name, a flag
        // and 90; channel 16 (i = 15) starts at 6240 with 31.
        for (int i = 0; i < 16; i++) {
            dev.put(6150 + 6 * i, u16(2 * i + 1)).put(6151 + 6 * i, u16(2 * i + 2)).put(6152 + 6 * i, u8(1))
                    .put(6153 + 6 * i, str("卷帘" + (i + 1))).put(6154 + 6 * i, u8(1)).put(6155 + 6 * i, u16(90));
        }
        a = dev.open(LotRemoteControlTabActivity.class);
        // Root view used to click the tab buttons.
        content = a.findViewById(android.R.id.content);
    }

    @Test
    public void basicParametersReadAndSend() {
        View b = tab(a, LotRemoteBasicFragment.class);
        click(b, R.id.btn_read);
        assertEquals(10, ids(dev.take().get(0)).length);
        assertEquals("大棚一号", text(b, R.id.edit_device_name));
        assertEquals("200", text(b, R.id.edit_channel_num));
        assertEquals("V1.2", text(b, R.id.tv_device_version));

        type(b, R.id.edit_closeallrelay_delay, "25");
        click(b, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Eight of the ten values are sent, including the edited delay 25 and the channel count
        // 200 that was read.
        assertEquals(8, w.size());
        assertArrayEquals(u16(25), w.get(6790));
        assertArrayEquals(u8(200), w.get(29));
        assertEquals("大棚一号", str(w.get(5002)));
        assertEquals("基本参数下发成功", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        View b = tab(a, LotRemoteBasicFragment.class);
        click(b, R.id.btn_read);
        // Drains the read frames so the empty check below sees only what send writes.
        dev.take();
        // 99999999999 is larger than an int can hold, so the field cannot be read and send must be
        // refused.
        type(b, R.id.edit_port, "99999999999");
        click(b, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void switchModuleReadEditAndSendInChunksOf20() {
        click(content, R.id.ly_tab_module_params);
        View m = tab(a, LotRemoteModuleFragment.class);
        click(m, R.id.btn_read);
        // 32 relays with a name and a flag each make 64 ids.
        assertEquals(64, ids(dev.take().get(0)).length);
        assertEquals("参数读取成功", toast());
        RecyclerView list = tab(a, LotRemoteModuleSwitchFragment.class).findViewById(R.id.recyclerView_switch_data);
        assertEquals(32, list.getAdapter().getItemCount());
        View row = row(list, 2);
        // A row is expanded with img_down before its fields are edited, and it is looked up again
        // after idling instead of reusing the old view.
        row.findViewById(R.id.img_down).performClick();
        idle(100);
        row = row(list, 2);
        assertEquals("继电器3", text(row, R.id.tv_relay_name_value));
        row.findViewById(R.id.tv_relay_name_value).performClick();
        idle(100);
        confirm("水泵");
        row(list, 2).findViewById(R.id.radio_enable).performClick();
        idle(100);

        click(m, R.id.btn_send);
        List<byte[]> w = dev.take();
        // 64 values in chunks of 20 make four frames, the last holding 4.
        assertEquals(4, w.size());
        assertEquals(4, entries(w.get(3)).size());
        // Relay 3's ids carry the new name 水泵 and its flag, read as 0 and now 1.
        assertEquals("水泵", str(entries(w.get(0)).get(6538)));
        assertArrayEquals(u8(1), entries(w.get(0)).get(6539));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void percentageModuleReadAndSend() {
        click(content, R.id.ly_tab_module_params);
        View m = tab(a, LotRemoteModuleFragment.class);
        ((RadioButton) m.findViewById(R.id.radio_percentage_module)).setChecked(true);
        idle(100);
        // With the percentage module selected, the read asks for 96 ids, 16 channels of six.
        click(m, R.id.btn_read);
        assertEquals(96, ids(dev.take().get(0)).length);
        RecyclerView list = tab(a, LotRemoteModulePercentageFragment.class).findViewById(R.id.recyclerView_percentage_data);
        assertEquals(16, list.getAdapter().getItemCount());
        View row = row(list, 15);
        row.findViewById(R.id.img_down).performClick();
        idle(100);
        assertEquals("卷帘16", text(row(list, 15), R.id.tv_channel_name_value));
        assertEquals("31", text(row(list, 15), R.id.tv_zheng_relay_num_value));
        row(list, 15).findViewById(R.id.radio_no).performClick();
        idle(100);

        click(m, R.id.btn_send);
        List<byte[]> w = dev.take();
        // 96 values in chunks of 20 make five frames, the last holding 16.
        assertEquals(5, w.size());
        Map<Integer, byte[]> last = entries(w.get(4));
        // Channel 16 starts at id 6240; radio_no sets its flag at 6242 to 0 while 6245 keeps 90.
        assertArrayEquals(u8(0), last.get((6152 + 90)));
        assertArrayEquals(u16(90), last.get(6245));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void templateBeforeTheModulePageWasOpenedAndBadFrame() throws Exception {
        View b = tab(a, LotRemoteBasicFragment.class);
        VendorServer server = VendorServer.start();
        try {
            // The template is imported without the module tab ever being opened; the server is
            // stopped even if the import throws.
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "IOT2022", 2022);
        } finally {
            server.stop();
        }
        assertEquals("参数导入成功", toast());
        assertEquals("iot.example.com", text(b, R.id.edit_url));
        assertEquals("30", text(b, R.id.edit_closeallrelay_delay));

        // After the import, send is still refused as incomplete.
        click(b, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        // An empty 0x05 reply with its second-to-last byte changed fails its check.
        byte[] bad = reply(0x05, new byte[]{0, 0});
        bad[bad.length - 2]++;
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
        // Same IP encoding: id 13 and length 4, then 192, 168, 1, 0 for 192.168.1.x.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
