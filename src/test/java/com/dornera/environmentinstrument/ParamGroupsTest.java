/*
 * Drives each parameter screen of the environment instrument under Robolectric against an
 * EnvDevice. Each test seeds parameter ids with values, opens the screen from the settings tab,
 * presses read and checks the fields. It then edits some fields, presses send and checks what the
 * device holds. Every test reaches its screen through screen(), and each button press goes through
 * click(), which idles one step so the write and its answer are handled before the asserts. Two
 * tests type an oversized number and check that send is refused with a toast and that nothing is
 * written.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.environmentinstrument.activity.BasicParamsActivity;
import com.dornera.environmentinstrument.activity.CircumscribeParamsActivity;
import com.dornera.environmentinstrument.activity.LEDParamsActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.activity.NetworkParamsActivity;
import com.dornera.environmentinstrument.activity.NodeParamsActivity;
import com.dornera.environmentinstrument.activity.RelayNameParamEditActivity;
import com.dornera.environmentinstrument.activity.RelayParamsActivity;
import com.dornera.environmentinstrument.activity.SlotParamsActivity;
import com.dornera.environmentinstrument.activity.YaoTiaoParamsSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each parameter screen reads its group from the device and sends it back edited. */
@RunWith(RobolectricTestRunner.class)
public class ParamGroupsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own EnvDevice
     * through this field.
     */
    EnvDevice device = new EnvDevice();
    /**
     * Holds the settings activity from the latest screen() call.
     */
    MainTabActivity main;

    /**
     * The device field is already built when this runs, because field initialisers run at
     * construction. reset() is static, so it acts on the class, not on that instance.
     */
    @Before
    public void setUp() throws Exception {
        EnvDevice.reset();
    }

    <T extends Activity> T screen(int row, Class<T> type) {
        // Opens the settings tab on every call, so each screen starts from a new MainTabActivity.
        main = device.openSettings();
        main.findViewById(row).performClick();
        // The row click only asks for the child screen; next(main, type) is where the caller gets
        // it, typed as the class it expects.
        return EnvDevice.next(main, type);
    }

    /**
     * idle(1) after every press gives the queued work a step to run. Without it, the toast and
     * field asserts that follow would see the screen as it was before the reply.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        EnvDevice.idle(1);
    }

    /**
     * Works for EditText too, since EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text without idling; the value is only read when a later send is pressed.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void basic() {
        // Each setter returns the device, so the whole group is seeded in one chain. The password
        // at 5606 is padded with spaces to eight characters.
        device.s(5606, "1234    ").u8(35, 0).f(33, 117.5f).f(34, 36.25f).u8(42, 3).u32(37, 9600).u8(46, 1).u32(36, 4800)
                .u8(48, 5).u16(3473, 500).u16(3474, 1000).u16(38, 2).u16(39, 1).u8(40, 3).u8(44, 1);
        BasicParamsActivity a = screen(R.id.layout_basics_params, BasicParamsActivity.class);
        click(a, R.id.btn_read);
        assertEquals("参数已召唤成功", ShadowToast.getTextOfLatestToast());
        // The screen shows the padded "1234    " trimmed to "1234".
        assertEquals("1234", text(a, R.id.edit_password));
        // Float 117.5f from id 33 is shown as 117.5, with no trailing zeros.
        assertEquals("117.5", text(a, R.id.edit_lng));
        assertEquals("9600", text(a, R.id.tv_baud_rate_slave485));
        type(a, R.id.edit_485_address, "7");
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // The typed address 7 replaces the 3 seeded at id 42.
        assertEquals(7, device.number(42));
        // The password goes back with its padding, eight characters long.
        assertEquals("1234    ", device.string(5606));
        // Id 40 was never touched on screen and keeps its 3, so send carries the whole group, not
        // only the edited field.
        assertEquals(3, device.number(40));
    }

    @Test
    public void aBasicIntervalTooLargeToReadIsRefusedNotACrash() {
        device.s(5606, "1234    ").u8(42, 3).u32(37, 9600).u32(36, 4800).u8(48, 5).u16(3473, 500).u16(3474, 1000).u16(38, 2).u16(39, 1);
        BasicParamsActivity a = screen(R.id.layout_basics_params, BasicParamsActivity.class);
        click(a, R.id.btn_read);
        // Eleven digits are more than an int can hold (its maximum is 2147483647), so send has to
        // stop with the fill-in toast.
        type(a, R.id.edit_polling_interval, "99999999999");
        // Cleared after the read, so the count below sees only what send writes.
        device.ble.clearWritten();
        click(a, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        // Zero frames: the refusal comes before anything is written.
        assertEquals(0, device.ble.written().size());
    }

    @Test
    public void network() {
        // The URL, port 8045 and other numbers go through the typed setters.
        device.s(20, "iot.example.com").u16(21, 8045).u16(19, 60).u16(3, 8040).u8(16, 0);
        // The addresses at ids 13 to 15 go straight into params as four raw bytes each. The casts
        // are needed because 192 and 255 are outside Java's signed byte range.
        device.params.put((short) 13, new byte[]{(byte) 192, (byte) 168, 1, 10});
        device.params.put((short) 14, new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
        device.params.put((short) 15, new byte[]{(byte) 192, (byte) 168, 1, 1});
        NetworkParamsActivity a = screen(R.id.layout_network_params, NetworkParamsActivity.class);
        click(a, R.id.btn_read);
        assertEquals("192.168.1.10", text(a, R.id.edit_staticIP));
        assertEquals("255.255.255.0", text(a, R.id.edit_subnet_mask));
        type(a, R.id.edit_gateway_address, "192.168.1.254");
        type(a, R.id.edit_port, "9000");
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, (byte) 254}, device.params.get((short) 15));
        assertEquals(9000, device.number(21));
        // The URL was not edited and goes back unchanged.
        assertEquals("iot.example.com", device.string(20));
    }

    @Test
    public void led() {
        // Seeds a 64 by 32 size at ids 51 and 52, a count of 4 at id 54, and texts at 57 and 59.
        device.u16(51, 64).u16(52, 32).u32(3476, 9600).u8(5506, 1).u8(3477, 1).u8(53, 0).s(57, "环境").u8(58, 1)
                .s(59, "监测").u8(60, 0).u8(54, 4).u8(55, 2).u16(56, 5);
        LEDParamsActivity a = screen(R.id.layout_led_params, LEDParamsActivity.class);
        click(a, R.id.btn_read);
        assertEquals("64", text(a, R.id.edit_x));
        assertEquals("环境", text(a, R.id.edit_prefix_value));
        assertEquals("4", text(a, R.id.tv_node_show_count));
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_led_font)).getSelectedItemPosition());
        // Tapping the count opens a dialog list. Row 7 (zero-based) sets the count to 8, as the
        // check on id 54 shows.
        click(a, R.id.tv_node_show_count);
        EnvDevice.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_slot), 7);
        type(a, R.id.edit_end_value, "数据");
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, device.number(54));
        // The retyped suffix replaces the text at 59, and the width 64 at 51 goes back untouched.
        assertEquals("数据", device.string(59));
        assertEquals(64, device.number(51));
    }

    @Test
    public void anLedSizeTooLargeToReadIsRefusedNotACrash() {
        device.u16(51, 64).u16(52, 32).u32(3476, 9600).s(57, "环境").s(59, "监测").u8(54, 4).u8(55, 2).u16(56, 5);
        LEDParamsActivity a = screen(R.id.layout_led_params, LEDParamsActivity.class);
        click(a, R.id.btn_read);
        // Eleven digits for the width are more than an int holds, so this is the same refusal as
        // in the basic test.
        type(a, R.id.edit_x, "99999999999");
        device.ble.clearWritten();
        click(a, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.ble.written().size());
    }

    @Test
    public void circumscribe() {
        // Seeds channel 2 at id 1845 and address 17 at id 1846.
        device.u8(1845, 2).u8(1846, 17);
        CircumscribeParamsActivity a = screen(R.id.layout_circumscribe_params, CircumscribeParamsActivity.class);
        click(a, R.id.btn_read);
        assertEquals("通道2", text(a, R.id.tv_channel_resource));
        assertEquals("17", text(a, R.id.edit_485_address));
        click(a, R.id.tv_channel_resource);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking channel 5 only takes effect with the dialog's confirm button; the check on id
        // 1845 depends on both clicks.
        dialog.findViewById(R.id.img_channel_5).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, device.number(1845));
        // The address was not edited and goes back as 17.
        assertEquals(17, device.number(1846));
    }

    @Test
    public void relaysAndNames() {
        // The relay names sit two ids apart from 6534 up, so relay 1 is at 6534, relay 2 at 6536
        // and relay 8 at 6548.
        device.relays().s(6534, "水泵").s(6548, "报警器");
        RelayParamsActivity a = screen(R.id.layout_relay_params, RelayParamsActivity.class);
        click(a, R.id.btn_read);
        ListView list = a.findViewById(R.id.listView_relay);
        assertEquals(8, list.getAdapter().getCount());
        // getView with a null convertView builds a new row outside any layout pass, so its buttons
        // can be clicked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("继电器1", ((TextView) row.findViewById(R.id.tv_relay_name)).getText().toString());
        row.findViewById(R.id.radio_button3).performClick();
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // Choosing the third radio button of relay 1 stores 2 at id 221, so the buttons count from
        // zero.
        assertEquals(2, device.number(221));
        // Id 244 was not touched on screen and comes back as 27.
        assertEquals(27, device.number(244));

        click(a, R.id.btn_next_relay_name);
        RelayNameParamEditActivity names = EnvDevice.next(a, RelayNameParamEditActivity.class);
        click(names, R.id.btn_read);
        // The names screen has its own success wording, which differs slightly from the basic
        // screen's read toast.
        assertEquals("参数召唤成功", ShadowToast.getTextOfLatestToast());
        assertEquals("水泵", text(names, R.id.edit_relay1_name));
        assertEquals("报警器", text(names, R.id.edit_relay8_name));
        type(names, R.id.edit_relay2_name, "风机");
        click(names, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        assertEquals("风机", device.string(6536));
        // Only relay 2 was retyped; relay 1 keeps its name.
        assertEquals("水泵", device.string(6534));
    }

    @Test
    public void nodesWithYaoTiao() {
        // node 1 reads slot 1 (temperature and humidity), node 2 reads slot 2 (a "yaotiao" switch)
        device.s(245, "温湿度1").u8(246, 1).u16(247, 0).s(248, "温度").s(249, "℃").f(250, 0.1f).f(252, 50f)
                .s(3609 + 34, "湿度").u8(4791, 15)
                .s(270, "开关2").u8(271, 1).u16(272, 1).u8(4792, 14);
        // Data type 15 at 4791 and 14 at 4792 decide which blocks each node shows: the second
        // analog block for node 1, the yaotiao entry for node 2, as the visibility asserts check.
        NodeParamsActivity a = screen(R.id.layout_node_params, NodeParamsActivity.class);
        click(a, R.id.btn_read);
        EnvDevice.idle(2);
        assertEquals("温湿度1", text(a, R.id.edit_node_name));
        // Float 0.1f is shown with six decimals, "0.100000", unlike the plain 117.5 on the basic
        // screen.
        assertEquals("0.100000", text(a, R.id.edit_1a));
        assertEquals("湿度", text(a, R.id.edit_analog_quantity2_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_analog2).getVisibility());

        click(a, R.id.tv_select_action);
        RecyclerView nodes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_slot);
        // Row 1 is node 2. The screen switches to node 2's values without read being pressed
        // again.
        EnvDevice.clickRow(nodes, 1);
        assertEquals("开关2", text(a, R.id.edit_node_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv1_yaotiao).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_analog2).getVisibility());

        // Saving on the yaotiao screen only feeds the node screen. The write log is cleared after
        // it, so the count below covers the node send alone.
        click(a, R.id.tv1_yaotiao);
        YaoTiaoParamsSettingActivity yaoTiao = EnvDevice.next(a, YaoTiaoParamsSettingActivity.class);
        type(yaoTiao, R.id.edit_1, "1");
        type(yaoTiao, R.id.edit_1_content, "开");
        click(yaoTiao, R.id.btn_save);

        device.ble.clearWritten();
        click(a, R.id.btn_send);
        EnvDevice.idle(2);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // One press of send writes 89 frames.
        assertEquals(89, device.ble.written().size());
        // The yaotiao entry starts at id 3646: the value 1 is stored there as float bits, and its
        // text is stored at 3647.
        assertEquals("开", device.string(3646 + 1));
        assertEquals(Float.floatToIntBits(1f), (int) device.number(3646));
        // Node 1's name and node 2's value 1 at id 272 go out unchanged, so send covers every
        // node, not only the one on screen.
        assertEquals("温湿度1", device.string(245));
        assertEquals(1, device.number(272));
    }

    @Test
    public void slots() {
        // The slot fields step 32 ids apart, one id per slot within each field, so 4727 is slot
        // 1's address and 4727 + 31 is slot 32's.
        device.u8(4631, 1).u8(4663, 2).u8(4695, 4).u8(4727, 12).u16(4759, 100).u8(4791, 1);
        SlotParamsActivity a = screen(R.id.layout_slot_params, SlotParamsActivity.class);
        click(a, R.id.btn_read);
        assertEquals("参数已召唤成功", ShadowToast.getTextOfLatestToast());
        assertEquals("槽位1", text(a, R.id.tv_slot_name));
        assertEquals("12", text(a, R.id.edit_485_address));
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_action_code)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_hardware_channel)).getSelectedItemPosition());

        // a second read asks for the selected slot only
        device.u8(4727, 13);
        click(a, R.id.btn_read);
        // The u16 at offset 11 of the last frame is 6, which matches the six per-slot fields
        // seeded above.
        assertEquals(6, EnvDevice.u16(device.ble.lastWritten(), 11));
        assertEquals("13", text(a, R.id.edit_485_address));

        type(a, R.id.edit_register_start_address, "300");
        device.ble.clearWritten();
        click(a, R.id.btn_send);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // Sending one slot writes four frames.
        assertEquals(4, device.ble.written().size());
        assertEquals(300, device.number(4759));
        assertEquals(13, device.number(4727));
        // Fields not edited, such as 4 at id 4695, go back as they were read.
        assertEquals(4, device.number(4695));
    }
}
