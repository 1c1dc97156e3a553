/*
 * Tests the collector's device info, realtime, basic and collection parameter screens, along with
 * frame checking and IP encoding. Requests are decoded with `ids`/`entries` from the frame the app
 * last wrote. Replies are built with `readReply`, `reply` or `ack` and delivered with `answer`.
 * Multi-channel reads and writes go one request at a time, each sent after the previous reply, so
 * the loops answer `dev.written().get(i)` in order.
 */
package dornera.com.vibrationwirecollection;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.vibrationwirecollection.activity.BasicParamsSetActivity;
import dornera.com.vibrationwirecollection.activity.VIbWireCollectionChannelConfigActivity;
import dornera.com.vibrationwirecollection.activity.VibRationWireCollectionEditActivity;
import dornera.com.vibrationwirecollection.fragment.BasicParamShowFragment;
import dornera.com.vibrationwirecollection.fragment.ParamsSetFragment;
import dornera.com.vibrationwirecollection.fragment.RealTimeDataFragment;
import com.dornera.utils.bean.OneparanBean;

@RunWith(RobolectricTestRunner.class)
public class VibrationWireTest extends VibTestBase {

    @Test
    public void showsDeviceInfoSyncsClockAndClearsStorage() {
        View page = tab(host, BasicParamShowFragment.class);
        click(page, R.id.btn_read);
        // The app asks for exactly these eight ids, in this order, with one read.
        assertArrayEquals(new int[]{3446, 4835, 9351, 9370, 8669, 5013, 9528, 5006}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Bytes 1 and 0x12 are shown as "V1.12", so the second byte is printed as its hex digits.
        m.put(3446, b(1, 0x12));
        m.put(4835, "898600".getBytes(StandardCharsets.US_ASCII));
        m.put(9351, "861234".getBytes(StandardCharsets.US_ASCII));
        // The address is the four bytes written as hex digits: 20 38 00 01 gives "20380001".
        m.put(9370, b(0x20, 0x38, 0, 1));
        m.put(8669, b(1));
        // Big-endian 0x00000100 is 256, the stored count shown.
        m.put(5013, b(0, 0, 1, 0));
        m.put(9528, b(0));
        m.put(5006, b(0x60, 0, 0, 0));
        answer(readReply(m));
        assertEquals("召唤设备信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("V1.12", text(page, R.id.tv_device_version));
        assertEquals("20380001", text(page, R.id.tv_device_address));
        assertEquals("256", text(page, R.id.tv_current_store));
        assertEquals("异常", text(page, R.id.tv_device_network_status));

        click(page, R.id.image_calibration_action);
        // Byte 10 of a written frame is the command code; the reply below uses the same code 0x04.
        assertEquals(0x04, dev.lastWritten()[10]);
        answer(reply(0x04, b(0, 0, 0, 0, 1)));
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());

        click(page, R.id.image_clear_store);
        confirm(null);
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(49));
        // `ack` answers with the frame just written, which is what the app waits for before
        // showing the toast.
        answer(ack(dev.lastWritten()));
        assertEquals("存储数据清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectsBadCrcAndShortFrames() {
        byte[] f = reply(0x04, b(0, 0, 0, 0, 1));
        // Flipping one bit near the frame's end must be refused with the same toast as a one-byte
        // frame.
        f[f.length - 3] ^= 1;
        answer(f);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        answer(b(0x55));
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
    }

    /** 0x09: total, count, then id, length 6, [0, type 6 (float), value]. */
    static byte[] realtime(int total, int id, int f0, int f1) {
        // f0, f1, 0, 0 form a big-endian float. 0x41200000 is 10.0 and 0x42480000 is 50.0, the
        // values checked below.
        return reply(0x09, b(0, total, 1, id >> 8, id, 6, 0, 6, f0, f1, 0, 0));
    }

    @Test
    public void readsRealtimeValues() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_realtime_data);
        View page = tab(host, RealTimeDataFragment.class);
        click(page, R.id.btn_read_realtime);
        assertEquals(0x09, dev.lastWritten()[10]);
        answer(realtime(2, 1, 0x41, 0x20));
        RecyclerView rows = page.findViewById(R.id.recyclerView_realtime_data);
        // With a total of 2, the list stays empty until the second frame arrives.
        assertEquals(0, rows.getAdapter().getItemCount());
        answer(realtime(2, 2, 0x42, 0x48));
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        assertEquals("设备1数据", text(row(rows, 0), R.id.tv_node_name));
        assertEquals("10.0", text(row(rows, 0), R.id.tv_real_value));
        assertEquals("50.0", text(row(rows, 1), R.id.tv_real_value));
    }

    @Test
    public void readsAndSendsBasicSettings() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_module_params);
        click(tab(host, ParamsSetFragment.class), R.id.layout_basicparam_set);
        BasicParamsSetActivity basic = started(BasicParamsSetActivity.class, host);
        View v = basic.getWindow().getDecorView();
        click(v, R.id.btn_send);
        // Sending before any read is refused because the fields are still empty.
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        click(v, R.id.btn_read);
        assertArrayEquals(new int[]{9370, 5606, 42, 4839, 38, 40, 19, 20, 21}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(9370, b(0x20, 0x38, 0, 1));
        // The password is eight bytes padded with spaces. It is shown trimmed as "1234" and sent
        // back with its padding.
        m.put(5606, "1234    ".getBytes(StandardCharsets.US_ASCII));
        m.put(42, b(0xF0));
        // 0x00002580 is 9600, shown as the slave 485 baud rate.
        m.put(4839, b(0, 0, 0x25, 0x80));
        m.put(38, b(0, 30));
        // Value 2 at id 40 checks the always-store radio; choosing the no-store radio later sends
        // 1.
        m.put(40, b(2));
        m.put(19, b(0, 60));
        m.put(20, "vib.example".getBytes(StandardCharsets.US_ASCII));
        m.put(21, b(0x1F, 0x90));
        answer(readReply(m));
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("240", text(v, R.id.edit_485_address));
        assertEquals("9600", text(v, R.id.tv_baud_rate_slave485));
        assertEquals("1234", text(v, R.id.edit_password));
        assertTrue(((RadioButton) v.findViewById(R.id.radio_store_alltime)).isChecked());

        click(v, R.id.tv_baud_rate_slave485);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView options = d.findViewById(com.dornera.utils.R.id.recycler_option);
        // Option row 7 is 115200, which is sent as 0x0001C200.
        row(options, 7).performClick();
        confirm(null);
        assertEquals("115200", text(v, R.id.tv_baud_rate_slave485));
        ((EditText) v.findViewById(R.id.edit_4g_port)).setText("9000");
        click(v, R.id.radio_store_no);
        click(v, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(b(0x20, 0x38, 0, 1), w.get(9370));
        assertEquals("1234    ", new String(w.get(5606), StandardCharsets.US_ASCII));
        assertArrayEquals(b(0xF0), w.get(42));
        assertArrayEquals(b(0, 1, 0xC2, 0), w.get(4839));
        assertArrayEquals(b(1), w.get(40));
        // The port typed as 9000 goes out as 0x2328.
        assertArrayEquals(b(0x23, 0x28), w.get(21));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    VibRationWireCollectionEditActivity openCollection() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_module_params);
        click(tab(host, ParamsSetFragment.class), R.id.layout_vibwire_channel_edit);
        return started(VibRationWireCollectionEditActivity.class, host);
    }

    @Test
    public void readsSendsCollectionSettingsAndResetsFrequency() {
        View v = openCollection().getWindow().getDecorView();
        click(v, R.id.btn_read);
        assertArrayEquals(new int[]{10662, 10663, 9373}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // 0x40400000 is the float 3.0 shown as excitation voltage. Id 9373 carries 0x258, which is
        // 600.
        m.put(10662, b(0x40, 0x40, 0, 0));
        m.put(10663, b(0, 1));
        m.put(9373, b(0, 0, 0x02, 0x58));
        answer(readReply(m));
        assertEquals("3.0", text(v, R.id.edit_excitation_voltage_value));
        assertEquals("600", text(v, R.id.edit_data_update_time));
        assertEquals(1, ((Spinner) v.findViewById(R.id.spinner_temphum_transducer)).getSelectedItemPosition());
        ((EditText) v.findViewById(R.id.edit_data_update_time)).setText("");
        click(v, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.edit_data_update_time)).setText("300");
        click(v, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // 300 seconds is 0x12C. The spinner's position 1 is sent back unchanged at id 10663.
        assertArrayEquals(b(0, 0, 1, 0x2C), w.get(9373));
        assertArrayEquals(b(0, 1), w.get(10663));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());

        click(v, R.id.btn_reset_frequency);
        // 0x299E is 10654, the id that the reset writes with value 1.
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(0x299E));
        answer(ack(dev.lastWritten()));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoltageThatIsNoNumberIsRefusedNotSentAsZero() {
        View v = openCollection().getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.edit_excitation_voltage_value)).setText(".");
        ((EditText) v.findViewById(R.id.edit_data_update_time)).setText("300");
        // Clearing first means any frame the send writes would show up in `written()`.
        dev.clearWritten();
        click(v, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void channelCountAbove127WarnsInsteadOfCrashing() {
        VibRationWireCollectionEditActivity edit = openCollection();
        click(edit.getWindow().getDecorView(), R.id.btn_edit_channel_config);
        View v = started(VIbWireCollectionChannelConfigActivity.class, edit).getWindow().getDecorView();
        // Every other required field gets a valid "1", so the channel count of 200 is the only
        // thing that can be refused.
        for (int id : new int[]{R.id.edit_upper, R.id.edit_lower, R.id.edit_temp_calibration_k, R.id.edit_temp_calibration_b,
                R.id.edit_original_frequency, R.id.edit_initial_temperature, R.id.edit_pressure_k, R.id.edit_pull_k, R.id.edit_temp_correction}) {
            ((EditText) v.findViewById(id)).setText("1");
        }
        ((EditText) v.findViewById(R.id.edit_relevance_channel_count)).setText("200");
        click(v, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configures32ChannelsAndRecordsInitialValue() {
        VibRationWireCollectionEditActivity edit = openCollection();
        click(edit.getWindow().getDecorView(), R.id.btn_edit_channel_config);
        VIbWireCollectionChannelConfigActivity channels = started(VIbWireCollectionChannelConfigActivity.class, edit);
        View v = channels.getWindow().getDecorView();
        dev.clearWritten();
        click(v, R.id.btn_read);
        // one request of 12 ids per channel, each sent after the previous answer
        for (int i = 0; i < 32; i++) {
            int[] ids = ids(dev.written().get(i));
            // Each channel's ids start 25 apart: channel 0 at 246, channel 31 at 1021.
            assertEquals(246 + 25 * i, ids[0]);
            Map<Integer, byte[]> m = new LinkedHashMap<>();
            for (int id : ids) m.put(id, b(0, 0, 0, 0, 0, 0, 0, 0));
            // Value 1 in the first id turns the enable switch on. 0x42C80000 in the second id is
            // the float 100.0 shown as the upper limit.
            m.put(ids[0], b(1));
            m.put(ids[1], b(0x42, 0xC8, 0, 0));
            answer(readReply(m));
        }
        assertEquals(32, dev.written().size());
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((SwitchCompat) v.findViewById(R.id.switch_channel_enable)).isChecked());
        assertEquals("100.0", text(v, R.id.edit_upper));

        ((EditText) v.findViewById(R.id.edit_upper)).setText("120");
        dev.clearWritten();
        click(v, R.id.btn_send);
        for (int i = 0; i < 32; i++) {
            Map<Integer, byte[]> w = entries(dev.written().get(i));
            // Each send frame carries all 12 ids of one channel. The edited upper limit of 120
            // appears as 0x42F00000 at id 248 in channel 0's frame.
            assertEquals(12, w.size());
            if (i == 0) assertArrayEquals(b(0x42, 0xF0, 0, 0), w.get(248));
            answer(ack(dev.written().get(i)));
        }
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());

        click(v, R.id.tv_action_record);
        // Recording the initial value for channel 1 writes 1 to id 255.
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(255));
        answer(ack(dev.lastWritten()));
        assertEquals("通道1初始值记录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyIpHasNoPartsAndABadPartIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "";
        // The id goes out as two big-endian bytes followed by a part count; an empty IP gives a
        // count of 0 and no parts.
        assertArrayEquals(new byte[]{0, 13, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168.1.x";
        // "192.168.1.x" still gives four parts, and the part that is not a number is written as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
