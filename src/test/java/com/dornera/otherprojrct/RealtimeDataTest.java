/*
 * Checks the real-time tab of the 3001 main activity. A read sends 30 09, values that arrive
 * spread over several reply frames are shown only once all have come, and the two enquiry buttons
 * send 0x0A and 0x0B. The setUp hook answers only the two enquiries; real-time values are pushed
 * by the test through ble.reply, so their arrival is under test control.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Real-time tab: 30 09 values (possibly in several frames) and the 30 0A / 30 0B enquiries. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeDataTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        // Byte 10 of each written frame is matched; 0x0A and 0x0B are echoed with a 0 argument,
        // and anything else gets no answer.
        device.other = w -> w[10] == 0x0A || w[10] == 0x0B ? frame(w[10], 0) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Reads the node value text of one row of the given list, which starts as "--" before any
     * read.
     */
    String value(RecyclerView list, int pos) {
        return ((TextView) OtherDevice.row(list, pos).findViewById(R.id.tv_node_value)).getText().toString();
    }

    @Test
    public void readsValuesAcrossFramesAndSendsEnquiries() {
        OtherProjrctMainActivity main = device.open(3001);
        RecyclerView list = main.findViewById(R.id.recyclerView_realtime_data);
        assertEquals("--", value(list, 0));
        device.ble.clearWritten();
        main.findViewById(R.id.btn_read_realtime).performClick();
        OtherDevice.idle(1);
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 06 00 00 00 00 30 09"), Arrays.copyOf(device.ble.lastWritten(), 11));

        // Both frames pass 2 as realtime's first argument while each carries a single entry, so
        // after the first one the row still shows the placeholder.
        device.ble.reply(realtime(2, rt(0x2001, 6, 0x41, 0xBC, 0, 0)));   // 23.5 (float)
        OtherDevice.idle(1);
        assertEquals("--", value(list, 0));   // waits for the second value
        device.ble.reply(realtime(2, rt(0x2002, 1, 1)));
        OtherDevice.idle(1);
        assertEquals("23.5", value(list, 0));
        // Row 1's entry carries value 1 and is shown as the alarm text.
        assertEquals("报警", value(list, 1));
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());

        // The enquiry buttons are visible once a read has succeeded.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_enquiry_action).getVisibility());
        main.findViewById(R.id.btn_enquiry_collect_action).performClick();
        OtherDevice.idle(2);
        assertEquals(0x0A, device.ble.lastWritten()[10]);
        assertEquals("召唤采集数据下发成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_enquiry_control_action).performClick();
        OtherDevice.idle(2);
        assertEquals(0x0B, device.ble.lastWritten()[10]);
        assertEquals("召唤控制数据下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void valuesThatFollowAnEnquiryAreShownAfterAFullRead() {
        OtherProjrctMainActivity main = device.open(3001);
        RecyclerView list = main.findViewById(R.id.recyclerView_realtime_data);
        main.findViewById(R.id.btn_read_realtime).performClick();
        OtherDevice.idle(1);
        device.ble.reply(realtime(2, rt(0x2001, 6, 0x41, 0xBC, 0, 0), rt(0x2002, 1, 1)));
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_enquiry_collect_action).performClick();
        OtherDevice.idle(2);
        // The enquiry itself is answered by the hook; the values pushed afterwards in one frame
        // still replace the earlier 23.5.
        device.ble.reply(realtime(2, rt(0x2001, 6, 0x41, 0xC8, 0, 0), rt(0x2002, 1, 0)));   // 25.0
        OtherDevice.idle(1);
        assertEquals("25.0", value(list, 0));
    }
}
