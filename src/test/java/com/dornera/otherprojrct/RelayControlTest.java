/*
 * Checks the relay tab of the 3001 main activity. A read fills each relay row from the 0x09
 * answer, and relays are set either one row at a time or as all selected rows in a single 0x0C
 * frame. The setUp hook reports states for relays 0x3001 and 0x3002 and acknowledges every 0x0C,
 * so each send in the first test is answered.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Relay tab: states from 30 09, one relay or the selected ones set with 30 0C. */
@RunWith(RobolectricTestRunner.class)
public class RelayControlTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        // Relay 0x3001 is reported as 1 and 0x3002 as 0; the read expects the closed text for row
        // 0 and the open text for row 1.
        device.other = w -> w[10] == 0x09 ? realtime(2, rt(0x3001, 1, 1), rt(0x3002, 1, 0))
                : w[10] == 0x0C ? frame(0x0C, 0) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    String state(RecyclerView list, int pos) {
        return ((TextView) OtherDevice.row(list, pos).findViewById(R.id.tv_relay_state)).getText().toString();
    }

    @Test
    public void readsStatesAndSetsOneOrSelectedRelays() {
        OtherProjrctMainActivity main = device.open(3001);
        main.findViewById(R.id.ly_tab_relay_params).performClick();
        OtherDevice.idle(2);
        RecyclerView list = main.findViewById(R.id.recyclerView_relay_control);
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        // The read is the first frame written after the tab opens, and it carries command 0x09 at
        // byte 10.
        assertEquals(0x09, device.ble.written().get(0)[10]);
        assertEquals("闭合", state(list, 0));
        assertEquals("断开", state(list, 1));
        assertEquals("继电器状态召唤成功", ShadowToast.getTextOfLatestToast());

        // one relay: pick "闭合" for relay 2 and send that row
        OtherDevice.row(list, 1).findViewById(R.id.layout_relay_value).performClick();
        // The option dialog is the latest one shown; option row 1 is picked in it, then confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        OtherDevice.row(d.findViewById(com.dornera.utils.R.id.recycler_option), 1).performClick();
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        OtherDevice.idle(1);
        // The log is cleared after the choice so that lastWritten is the row send and not a frame
        // from the read.
        device.ble.clearWritten();
        OtherDevice.row(list, 1).findViewById(R.id.tv_send_action).performClick();
        OtherDevice.idle(3);
        // 30 0C, 1 action: relay 0x3002, value 1, keep time 0
        assertArrayEquals(OtherDevice.hex("30 0C 01 30 02 01 00 00"), Arrays.copyOfRange(device.ble.lastWritten(), 9, 17));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());

        // the selected relays in one frame
        main.findViewById(R.id.img_select_all).performClick();
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // After select all, both relays go out in one frame with count 2. 0x3001 keeps the 1 from
        // the read and 0x3002 carries the 1 picked above, each followed by 00 00. The 13 bytes are
        // the command pair, the count and five bytes per relay.
        assertArrayEquals(OtherDevice.hex("30 0C 02 30 01 01 00 00 30 02 01 00 00"), Arrays.copyOfRange(device.ble.lastWritten(), 9, 22));
    }

    @Test
    public void keepsTheStateOfARelayTheReplyLeavesOut() {
        // Two states, but the second for relay 0x3003, which is not in the list.
        device.other = w -> w[10] == 0x09 ? realtime(2, rt(0x3001, 1, 1), rt(0x3003, 1, 1)) : null;
        OtherProjrctMainActivity main = device.open(3001);
        main.findViewById(R.id.ly_tab_relay_params).performClick();
        OtherDevice.idle(2);
        RecyclerView list = main.findViewById(R.id.recyclerView_relay_control);
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        assertEquals("闭合", state(list, 0));
        // Row 1 still shows the open text even though the reply held two entries, and the read
        // still reports success.
        assertEquals("断开", state(list, 1));
        assertEquals("继电器状态召唤成功", ShadowToast.getTextOfLatestToast());
    }
}
