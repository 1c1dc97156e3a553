/*
 * Tests the LED parameter pages of the host: the basic LED tab, the custom text editor, the
 * per-area screen, and its width, copy, colour and table cell sub-screens. Each step clicks a
 * view, gets the ids the app asked for with ids(), and answers with readReply() built from an
 * id-to-bytes map. For sends, each step gathers the written entries with entries() and
 * acknowledges them with ack() or ackAll(). openAndReadArea1 is the shared start for the area
 * tests: it fills area 1 through a chunked read and leaves areas and rows set for what follows.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.view.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import dornera.com.indoorcontrolpanel.activity.EditCustomContentActivity;
import dornera.com.indoorcontrolpanel.activity.ScreenNumSubAreaActivity;
import dornera.com.indoorcontrolpanel.activity.SubAreaSelectActivity;
import dornera.com.indoorcontrolpanel.activity.TableInfoSetActivity;
import dornera.com.indoorcontrolpanel.activity.TableWidthSetActivity;
import dornera.com.indoorcontrolpanel.fragment.DeviceLedParamFragment;

@RunWith(RobolectricTestRunner.class)
public class LedParamTest extends LedHostTestBase {
    /**
     * Texts are GBK-encoded both in replies and in the checks of sent bytes, so each Chinese
     * character takes two bytes.
     */
    static final Charset GBK = Charset.forName("GBK");
    View page;

    void openLedTab() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_led_params);
        page = tab(host, DeviceLedParamFragment.class);
    }

    @Test
    public void readsAndSendsLedBasics() {
        openLedTab();
        click(page, R.id.btn_send);
        // Sending before any read is refused with a prompt toast.
        assertEquals("请先读取参数", ShadowToast.getTextOfLatestToast());
        click(page, R.id.btn_read);
        int[] ids = ids(dev.lastWritten());
        assertEquals(21, ids.length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Each asked id first gets a filler chosen by parity, then five ids are overwritten with
        // the values the assertions follow.
        for (int id : ids) m.put(id, id % 2 == 0 ? b(1) : b(0x03, 0x12));
        m.put(7326, b(0, 64));
        m.put(7327, b(0, 32));
        m.put(7328, b(0, 5));
        m.put(7329, b(0, 3));
        m.put(7346, b(0, 0, 0, 1));
        answer(readReply(m));
        // The width comes from 7326 = 0x1C9E with bytes 0, 64; the screen 1 group and id show 3
        // and 12 from the filler bytes 0x03, 0x12, so the id byte is shown as hex digits, not as
        // 18.
        assertEquals("64", text(page, R.id.edit_led_width));
        assertEquals("3", text(page, R.id.edit_screen_1_group));
        assertEquals("12", text(page, R.id.edit_screen_1_id));
        // 7346 is read as 0, 0, 0, 1: only the last byte is set, and only switch 1 is checked.
        assertTrue(((CustomSwitch) page.findViewById(R.id.switch_action_num1)).isChecked());
        assertFalse(((CustomSwitch) page.findViewById(R.id.switch_action_num2)).isChecked());

        ((EditText) page.findViewById(R.id.edit_screen_2_id)).setText("7");
        click(page, R.id.switch_action_num2);
        dev.clearWritten();
        click(page, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertEquals(21, w.size());
        assertArrayEquals(b(0, 64), w.get(0x1C9E));
        assertArrayEquals(b(0x03, 0x07), w.get(0x1CA5));
        // After screen 2's id is set to 7, the pair at 0x1CA5 keeps the read group 3 and becomes
        // 0x03, 0x07; turning switch 2 on sets the byte before switch 1's, giving 0, 0, 1, 1.
        assertArrayEquals(b(0, 0, 1, 1), w.get(0x1CB2));
        answer(ack(dev.lastWritten()));
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsAndSendsCustomTexts() {
        openLedTab();
        click(page, R.id.tv_edit_custom_content);
        EditCustomContentActivity edit = started(EditCustomContentActivity.class, host);
        View v = edit.getWindow().getDecorView();
        click(v, R.id.btn_read);
        int[] ids = ids(dev.lastWritten());
        // The 32 custom texts take consecutive ids 7004 to 7035, so id - 7003 is the text number.
        assertEquals(7004, (int) ids[0]);
        assertEquals(32, ids.length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        for (int id : ids) m.put(id, ("文本" + (id - 7003)).getBytes(GBK));
        answer(readReply(m));
        assertEquals("文本1", text(v, R.id.edit_1));
        assertEquals("文本32", text(v, R.id.edit_32));
        ((EditText) v.findViewById(R.id.edit_2)).setText("欢迎光临");
        dev.clearWritten();
        click(v, R.id.btn_send);
        // Edit field 2 maps to id 7005.
        assertArrayEquals("欢迎光临".getBytes(GBK), entries(dev.lastWritten()).get(7005));
        // ackAll answers each written frame in turn, and a count above 1 means the texts went out
        // over several frames.
        assertTrue(ackAll() > 1);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsEveryCustomTextAfterOneLongerThanAPacket() {
        openLedTab();
        click(page, R.id.tv_edit_custom_content);
        EditCustomContentActivity edit = started(EditCustomContentActivity.class, host);
        View v = edit.getWindow().getDecorView();
        click(v, R.id.btn_read);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        for (int id : ids(dev.lastWritten())) m.put(id, ("文本" + (id - 7003)).getBytes(GBK));
        answer(readReply(m));
        ((EditText) v.findViewById(R.id.edit_2)).setText(String.join("", Collections.nCopies(105, "欢")));
        dev.clearWritten();
        click(v, R.id.btn_send);
        ackAll();
        Map<Integer, byte[]> all = new LinkedHashMap<>();
        for (byte[] f : dev.written()) all.putAll(entries(f));
        // All 32 ids, including the last one, 7035, appear across the frames, so the texts after
        // the long one were still sent.
        assertEquals(32, all.size());
        assertArrayEquals("文本32".getBytes(GBK), all.get(7035));
    }

    ScreenNumSubAreaActivity areas;
    RecyclerView rows;

    /** Opens the sub-area screen and reads area 1 (333 ids in chunks of 90). */
    void openAndReadArea1() {
        openLedTab();
        ((EditText) page.findViewById(R.id.edit_led_width)).setText("128");
        click(page, R.id.tv_single_screen_subarea);
        areas = started(ScreenNumSubAreaActivity.class, host);
        // settle() runs the posted work so that the screen's first read has been written before
        // lastWritten is checked.
        settle();
        int[] enable = ids(dev.lastWritten());
        assertEquals(8, enable.length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Only 0x1CB3 gets 1, so only area 1 shows as enabled.
        for (int id : enable) m.put(id, b(id == 0x1CB3 ? 1 : 0));
        answer(readReply(m));
        rows = areas.findViewById(R.id.recycler_num_subarea_info);
        assertTrue(((CustomSwitch) row(rows, 0).findViewById(R.id.switch_enable)).isChecked());
        assertFalse(((CustomSwitch) row(rows, 1).findViewById(R.id.switch_enable)).isChecked());

        click(row(rows, 0), R.id.img_down);
        dev.clearWritten();
        click(row(rows, 0), R.id.btn_read);
        // The loop bound is reread on each pass: each answered chunk makes the screen ask for the
        // next one, so the list grows until all 333 ids are asked in four chunks (90, 90, 90, 63).
        for (int chunk = 0; chunk < dev.written().size(); chunk++) {
            m.clear();
            int[] asked = ids(dev.written().get(chunk));
            for (int id : asked) m.put(id, b(0, 1));
            m.put(0x1CB3, b(1));     // enabled
            m.put(0x1CC3, b(1));     // table mode
            m.put(0x1CC4, b(1));     // one line
            m.put(0x1CC5, b(2));     // two columns
            m.put(0x1D74, b(1));     // own column widths
            m.put(0x1CD5, "欢迎".getBytes(GBK));
            // retainAll drops the fixed overrides from chunks that did not ask for them, so each
            // reply carries only the asked ids.
            m.keySet().retainAll(Arrays.stream(asked).boxed().collect(Collectors.toList()));
            answer(readReply(m));
        }
        assertEquals(4, dev.written().size());
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        // The column count of 2 comes from 0x1CC5 and the content from 0x1CD5.
        assertEquals("2", text(row(rows, 0), R.id.tv_table_column_count));
        assertEquals("欢迎", text(row(rows, 0), R.id.tv_content));
    }

    @Test
    public void setsTableWidthsAndSendsArea() {
        openAndReadArea1();
        click(row(rows, 0), R.id.tv_table_width_set);
        TableWidthSetActivity widths = started(TableWidthSetActivity.class, areas);
        ((EditText) widths.findViewById(R.id.edit_column_11)).setText("30");
        click(widths.getWindow().getDecorView(), R.id.tv_apply_to_other_action_1);
        click(widths.getWindow().getDecorView(), R.id.btn_save);
        close(widths);

        dev.clearWritten();
        click(row(rows, 0), R.id.btn_send);
        assertArrayEquals(b(1), entries(dev.written().get(0)).get(0x1CB3));
        int sent = ackAll();
        Map<Integer, byte[]> all = new LinkedHashMap<>();
        for (int i = 0; i < sent; i++) all.putAll(entries(dev.written().get(i)));
        // Group 4's first column is 48 ids after group 1's (0x3217 - 0x31E7), so the groups are 16
        // ids apart.
        assertArrayEquals(b(0, 30), all.get(0x31E7));   // group 1, column 1
        assertArrayEquals(b(0, 30), all.get(0x3217));   // copied to group 4
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesAreaToOtherAreas() {
        openAndReadArea1();
        click(row(rows, 0), R.id.tv_apply_to_other_subarea_action);
        ShadowActivity.IntentForResult request = shadowOf(areas).getNextStartedActivityForResult();
        SubAreaSelectActivity select = open(SubAreaSelectActivity.class, request.intent);
        ((CheckBox) select.findViewById(R.id.checkbox_8)).setChecked(true);
        click(select.getWindow().getDecorView(), R.id.btn_sure);
        // The result code and intent are passed back with receiveResult, because activities built
        // separately by Robolectric do not deliver results to each other.
        assertEquals(20011, shadowOf(select).getResultCode());
        shadowOf(areas).receiveResult(request.intent, 20011, shadowOf(select).getResultIntent());
        settle();
        // Checkbox 8 is area 8, at row index 7, which now holds area 1's content and column count.
        click(row(rows, 7), R.id.img_down);
        assertEquals("欢迎", text(row(rows, 7), R.id.tv_content));
        assertEquals("2", text(row(rows, 7), R.id.tv_table_column_count));
    }

    @Test
    public void showsTheThirdTextColourOnceChosen() {
        openAndReadArea1();
        click(row(rows, 0), R.id.tv_content_color);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Row index 2 is the third option in the colour dialog.
        row(d.findViewById(com.dornera.utils.R.id.recycler_option), 2).performClick();
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        idle(50);
        assertEquals("黄色", text(row(rows, 0), R.id.tv_content_color));
    }

    @Test
    public void tableCellsAreNotSavedWithoutTheCustomTexts() {
        openAndReadArea1();
        click(row(rows, 0), R.id.tv_table_source_set);
        TableInfoSetActivity info = started(TableInfoSetActivity.class, areas);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        for (int id : ids(dev.lastWritten())) m.put(id, b(0));
        answer(readReply(m));
        // Only the data type read is answered; the custom text read stays unanswered through
        // idle(15000), so saving the cells is refused with the retry toast.
        idle(15000);
        click(info.getWindow().getDecorView(), R.id.btn_save);
        assertEquals("参数召测失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksTableCellContentAndColour() {
        openAndReadArea1();
        click(row(rows, 0), R.id.tv_table_source_set);
        TableInfoSetActivity info = started(TableInfoSetActivity.class, areas);
        View v = info.getWindow().getDecorView();
        // the screen reads the 32 channel data types, then the 32 custom texts
        int[] types = ids(dev.lastWritten());
        assertEquals(4791, types[0]);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Only data type 4791 gets 15; every other type gets 0.
        for (int id : types) m.put(id, b(id == 4791 ? 15 : 0));
        answer(readReply(m));
        m.clear();
        for (int id : ids(dev.lastWritten())) m.put(id, ("自定" + (id - 7003)).getBytes(GBK));
        answer(readReply(m));
        assertEquals(View.VISIBLE, v.findViewById(R.id.linear_1_1_2).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linear_1_1_3).getVisibility());
        assertEquals("自定1", text(v, R.id.tv_1_1_1_content));   // key 1 = custom content 1

        // cell 2: 通道 -> 通道2 -> 数值 (channel 2 is not a temperature channel)
        click(v, R.id.tv_1_1_2_content);
        ShadowDialog.getLatestDialog().findViewById(R.id.re_3).performClick();
        idle(50);
        RecyclerView level2 = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        row(level2, 1).performClick();
        idle(50);
        RecyclerView level3 = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(3, level3.getAdapter().getItemCount());
        row(level3, 1).performClick();
        idle(50);
        // Level 2 row 1 picks channel 2 and level 3 row 1 picks its value, and the cell shows the
        // combined label.
        assertEquals("485通道2数值", text(v, R.id.tv_1_1_2_content));
        click(v, R.id.tv_1_1_2_color);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_5).performClick();
        idle(50);
        assertEquals("报警为红色", text(v, R.id.tv_1_1_2_color));
        click(v, R.id.btn_save);
        close(info);

        dev.clearWritten();
        click(row(rows, 0), R.id.btn_send);
        ackAll();
        Map<Integer, byte[]> all = new LinkedHashMap<>();
        for (byte[] f : dev.written()) all.putAll(entries(f));
        assertArrayEquals(b(0x01, 0x85), all.get(0x29E8));   // key 389 = 384 + 3 * 1 + 2
        // The content key and the colour for the same cell are 0x400 ids apart (0x29E8 and
        // 0x2DE8); the red-on-alarm choice is sent as 4.
        assertArrayEquals(b(4), all.get(0x2DE8));
    }
}
