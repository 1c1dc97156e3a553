/*
 * Tests the channel page of the indoor control panel's device-parameter tab, using the host
 * activity, device and reply helpers from LedHostTestBase. openChannels answers the enable read
 * that opening the page sends, then each test works on the 32 channel rows or on the rainfall,
 * telecommand and unit-table activities those rows start. Every read is checked by the ids
 * requested and the values shown, and every send by the entries written and the success toast once
 * it is acknowledged. Text fields go to and from the device as GBK bytes.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.indoorcontrolpanel.activity.ChannelSelectActivity;
import dornera.com.indoorcontrolpanel.activity.DeviceUnitComparisonTableActivity;
import dornera.com.indoorcontrolpanel.activity.RainFallParamSetActivity;
import dornera.com.indoorcontrolpanel.activity.TeleCommandParamSetActivity;
import dornera.com.indoorcontrolpanel.fragment.DeviceParamChannelFragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceParamSetFragment;

@RunWith(RobolectricTestRunner.class)
public class ChannelParamTest extends LedHostTestBase {
    /**
     * Channel names, units and telecommand texts are encoded as GBK on both read and send.
     */
    static final Charset GBK = Charset.forName("GBK");
    View page;
    RecyclerView rows;

    /** Basic tab, channel page: answers the rainfall/telecommand enable read, waits for the 32 rows. */
    void openChannels(int total, int telecommand) {
        // Clicking the channel radio reads five ids; only the first two take the given values, and
        // the other three are answered with 0.
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        click(tab(host, DeviceParamSetFragment.class), R.id.radio_channel_param);
        assertArrayEquals(new int[]{0xff, 0x100, 0x10a, 0x10b, 0x118}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(0xff, b(total));
        m.put(0x100, b(telecommand));
        m.put(0x10a, b(0));
        m.put(0x10b, b(0));
        m.put(0x118, b(0));
        answer(readReply(m));
        settle();
        page = tab(host, DeviceParamChannelFragment.class);
        rows = page.findViewById(R.id.recyclerView_relay_control);
        // The list always holds 32 channel rows, whatever the enable values.
        assertEquals(32, rows.getAdapter().getItemCount());
    }

    @Test
    public void readsSendsAndCopiesChannel() {
        openChannels(0, 0);
        // Expands row 0 so its read and send buttons can be used.
        click(row(rows, 0), R.id.img_down);
        click(row(rows, 0), R.id.btn_read);
        int[] ids = ids(dev.lastWritten());
        // One channel read asks for 42 ids.
        assertEquals(42, ids.length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Every id is answered with four zero bytes, except the name 0xfd and the register count
        // 0x41 = {0, 10}, shown as "10".
        for (int id : ids) m.put(id, b(0, 0, 0, 0));
        m.put(0xfd, "温度".getBytes(GBK));
        m.put(0x41, b(0, 10));
        answer(readReply(m));
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("温度", text(row(rows, 0), R.id.tv_channel_name));
        assertEquals("10", text(row(rows, 0), R.id.tv_register_count));

        // Clears earlier writes so lastWritten holds only this send.
        dev.clearWritten();
        click(row(rows, 0), R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals("温度".getBytes(GBK), w.get(0xfd));
        assertArrayEquals(b(0, 10), w.get(0x41));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());

        // apply to other channels: ChannelSelectActivity returns the picked channels
        click(row(rows, 0), R.id.tv_apply_to_other_channel_action);
        // The request is kept so ChannelSelectActivity is built from the same intent and its
        // result can be handed back to the host.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        ChannelSelectActivity select = open(ChannelSelectActivity.class, request.intent);
        ((CheckBox) select.findViewById(R.id.checkbox_3)).setChecked(true);
        click(select.getWindow().getDecorView(), R.id.btn_sure);
        // Confirming the selection returns result code 10011.
        assertEquals(10011, shadowOf(select).getResultCode());
        shadowOf(host).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
        // checkbox_3 maps to row index 2, which gets the copied name; row 1 stays unchanged.
        assertEquals("温度", text(row(rows, 2), R.id.tv_channel_name));
        assertNotEquals("温度", text(row(rows, 1), R.id.tv_channel_name));
    }

    @Test
    public void rainfallAndTelecommandSettings() {
        openChannels(1, 1);
        // enabled rainfall/telecommand rows (27, 31) cannot be expanded
        assertFalse(row(rows, 31).findViewById(R.id.img_down).isEnabled());
        // With rainfall enabled, the rainfall settings button is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_rainfall_param_set).getVisibility());

        click(page, R.id.btn_rainfall_param_set);
        RainFallParamSetActivity rain = started(RainFallParamSetActivity.class, host);
        View r = rain.getWindow().getDecorView();
        // The day section stays hidden because 0x118 was answered with 0.
        assertEquals(View.GONE, r.findViewById(R.id.linear_day).getVisibility());
        // Sending before any read is refused.
        click(r, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        click(r, R.id.btn_read);
        int[] ids = ids(dev.lastWritten());
        assertEquals(10, ids.length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // 0x41 0x20 0 0 is 10.0 as a big-endian IEEE 754 float, which is why the upper limit shows
        // "10.0".
        for (int id : ids) m.put(id, b(0x41, 0x20, 0, 0));
        m.put(1028, "总雨量".getBytes(GBK));
        m.put(1029, "mm".getBytes(GBK));
        m.put(3604, b(1));
        m.put(1032, b(2));
        m.put(1033, b(0));
        answer(readReply(m));
        assertEquals("总雨量", text(r, R.id.edit_total_name));
        assertEquals("10.0", text(r, R.id.edit_total_upper));
        // 1032 = 2 is shown as relay 2 and is sent back unchanged.
        assertEquals("继电器2", text(r, R.id.tv_total_upper_relay));
        dev.clearWritten();
        click(r, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(b(0x41, 0x20, 0, 0), w.get(1023));
        assertArrayEquals(b(2), w.get(1032));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // clear the host's rainfall data: id 50 = 1, acknowledged with id 0x32
        click(r, R.id.tv_more);
        confirm(null);
        // Clearing rainfall data asks for confirmation first, then writes 1 under id 50.
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(50));
        answer(ack(dev.lastWritten()));
        assertEquals("主机清除雨量数据成功", ShadowToast.getTextOfLatestToast());
        close(rain);

        click(page, R.id.btn_telecommand_param_set);
        TeleCommandParamSetActivity tele = started(TeleCommandParamSetActivity.class, host);
        View t = tele.getWindow().getDecorView();
        click(t, R.id.btn_read);
        // The telecommand read asks for the name and the on and off texts.
        assertArrayEquals(new int[]{928, 4606, 4607}, ids(dev.lastWritten()));
        m.clear();
        m.put(928, "门禁".getBytes(GBK));
        m.put(4606, "开".getBytes(GBK));
        m.put(4607, "关".getBytes(GBK));
        answer(readReply(m));
        assertEquals("门禁", text(t, R.id.edit_tele_name));
        ((EditText) t.findViewById(R.id.edit_on_content)).setText("打开");
        click(t, R.id.btn_send);
        w = entries(dev.lastWritten());
        assertArrayEquals("打开".getBytes(GBK), w.get(4606));
        // The send also carries 4818 = 13 next to the edited texts.
        assertArrayEquals(b(13), w.get(4818));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void looksUpAndCopiesUnit() {
        openChannels(0, 0);
        click(row(rows, 0), R.id.img_down);
        click(row(rows, 0), R.id.img_analog_unit_go);
        DeviceUnitComparisonTableActivity units = started(DeviceUnitComparisonTableActivity.class, host);
        View v = units.getWindow().getDecorView();
        RecyclerView list = v.findViewById(R.id.recycler_device_unit);
        ((EditText) v.findViewById(R.id.edit_search_content)).setText("土壤");
        click(v, R.id.img_search_name);
        // Searching for "土壤" yields five entries.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("土壤温度", text(row(list, 0), R.id.tv_device_name));
        click(row(list, 0), R.id.tv_copy_action);
        // Copy puts the unit of the first hit on the clipboard and shows the "copied" toast.
        assertEquals("℃", ((ClipboardManager) units.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("无单位", text(row(list, 3), R.id.tv_unit_value));
        // An entry without a unit shows "无单位" and hides its copy action.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tv_copy_action).getVisibility());
    }

    @Test
    public void enableSwitchWritesOneId() {
        openChannels(0, 0);
        dev.clearWritten();
        // Toggling day rainfall writes only 0x118 = 1 and shows the rainfall settings button.
        click(page, R.id.switch_day_rainfall_enable);
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(0x118));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_rainfall_param_set).getVisibility());
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }
}
