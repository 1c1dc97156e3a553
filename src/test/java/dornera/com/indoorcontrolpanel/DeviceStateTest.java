/*
 * Drives the device-state screens of the host opened by LedHostTestBase with realtime reads
 * (command 0x09). The replies are hand-built by realtime(), and the tests then check the 485
 * channel list, the relay list and the frame a relay switch writes. Each test clicks a button,
 * checks what dev recorded as written, feeds a reply through answer() and asserts on views and the
 * latest toast. The last test sends replies that must be dropped and checks that no toast or rows
 * appear.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dornera.com.indoorcontrolpanel.fragment.DeviceState485Fragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceStateFragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceStateRelayFragment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest extends LedHostTestBase {

    /** 0x09 entry: id, then [marker, type, payload]. */
    static byte[] realtime(int total, int... idTypeValue) {
        // Integer division drops a trailing partial triple; each full triple becomes one 6-byte
        // entry after the 3-byte header, so two triples give a 15-byte body.
        int n = idTypeValue.length / 3;
        byte[] body = new byte[3 + n * 6];
        body[1] = (byte) total;
        body[2] = (byte) n;
        for (int i = 0; i < n; i++) {
            int p = 3 + i * 6;
            // The id is stored big-endian: 15000 = 0x3A98 gives 0x3A then 0x98, the same bytes the
            // relay write below carries; body[0] and byte p+3 stay 0.
            body[p] = (byte) (idTypeValue[i * 3] >> 8);
            body[p + 1] = (byte) idTypeValue[i * 3];
            body[p + 2] = 3;
            body[p + 4] = (byte) idTypeValue[i * 3 + 1];
            body[p + 5] = (byte) idTypeValue[i * 3 + 2];
        }
        return reply(0x09, body);
    }

    @Test
    public void readsStateAndSwitchesRelay() {
        View state = tab(host, DeviceStateFragment.class);
        click(state, R.id.btn_read_realtime);
        // Byte 10 of the written frame holds the command code, as the 0x0C relay write below also
        // shows.
        assertEquals(0x09, dev.lastWritten()[10]);
        // channel 1 state (id 0) and value (id 32) in one frame, relay 1 (id 15000) in the next
        answer(realtime(3, 0, 0, 1, 32, 0, 57));
        // A total of 3 counts the entries over both frames; the success toast is checked only
        // after the second one.
        answer(realtime(3, 15000, 0, 1));
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        View row485 = row(tab(host, DeviceState485Fragment.class).findViewById(R.id.recyclerView_channel_485), 0);
        assertEquals("通道1", text(row485, R.id.tv_channel_name));
        assertEquals("正常", text(row485, R.id.tv_state));
        assertEquals("57", text(row485, R.id.tv_original_value));

        click(state, R.id.radio_button_relay);
        RecyclerView relays = tab(host, DeviceStateRelayFragment.class).findViewById(R.id.recyclerView_relay_control);
        assertEquals("闭合", text(row(relays, 0), R.id.tv_state));
        // Relay 1 was read with value 1, so toggling it writes value 0 for id 0x3A98, as bytes 9
        // to 16 show.
        click(row(relays, 0), R.id.switch_action);
        byte[] w = dev.lastWritten();
        assertArrayEquals(b(0x30, 0x0C, 1, 0x3A, 0x98, 0, 0, 0), java.util.Arrays.copyOfRange(w, 9, 17));
        answer(reply(0x0C, b(0, 0x3A, 0x98, 1, 0)));
        assertEquals("断开", text(row(relays, 0), R.id.tv_state));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    /** Lays the list out as a screen that shows only some of the eight rows. */
    private static void fiveRowsHigh(RecyclerView rows) {
        // The EXACTLY specs fix the list at 1080 by 300 so the RecyclerView lays out rows;
        // getChildAt and getChildCount see only laid-out rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
    }

    @Test
    public void emptiesShownRowsWhenStateAndValueCountsDiffer() {
        View state = tab(host, DeviceStateFragment.class);
        click(state, R.id.btn_read_realtime);
        // The 48 ints are 16 triples: for channel i, state id i with value 1 and value id 32 + i
        // with value 50 + i, hence a total of 16.
        int[] eight = new int[48];
        for (int i = 0; i < 8; i++) {
            eight[i * 6] = i;
            eight[i * 6 + 2] = 1;
            eight[i * 6 + 3] = 32 + i;
            eight[i * 6 + 5] = 50 + i;
        }
        answer(realtime(16, eight));
        RecyclerView rows = tab(host, DeviceState485Fragment.class).findViewById(R.id.recyclerView_channel_485);
        fiveRowsHigh(rows);
        assertEquals("通道1", text(rows.getChildAt(0), R.id.tv_channel_name));
        // two states (ids 0, 1) but one value (id 32): no rows are kept, the list shows none and
        // scrolling it asks for none of the old rows
        click(state, R.id.btn_read_realtime);
        answer(realtime(3, 0, 0, 1, 1, 0, 1, 32, 0, 58));
        fiveRowsHigh(rows);
        // Scrolling far past the end after the mismatched reply must bind no old rows, and a child
        // count of 0 shows the list holds none.
        rows.scrollBy(0, 2000);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void rejectsBadCrcAndEmptyRealtime() {
        byte[] f = realtime(1, 0, 0, 1);
        // Flipping one bit near the end of the frame makes the checksum check fail.
        f[f.length - 2] ^= 1;
        answer(f);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        // count byte 0: no permission / factory state, nothing is shown
        ShadowToast.reset();
        answer(reply(0x09, b(0, 0, 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) tab(host, DeviceState485Fragment.class).findViewById(R.id.recyclerView_channel_485)).getAdapter().getItemCount());
    }
}
