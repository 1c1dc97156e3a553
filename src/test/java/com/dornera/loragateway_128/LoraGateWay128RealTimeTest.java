/*
 * Tests the real-time tab of the 2031 gateway: a read request, replies spread over several frames,
 * and the separate call command. device.other answers the call command, while the test pushes
 * real-time data itself with device.ble.reply, so it controls when each frame arrives. The list
 * fills only once all the entries announced in a reply have been received. Only collector ids
 * produce rows.
 */
package com.dornera.loragateway_128;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2031, real-time tab: collectors from the ids 0..191 (and later banks), total from the frame; call command 30 0A. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128RealTimeTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The static bean is reset so no values from an earlier test remain.
        LoraGateWay128MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128.bean.DeviceSystemSetBean();
        device.install("DN-2031");
        // Byte 10 of each written frame is its command; the lambda returns a reply frame only for
        // 0x0A and null for anything else.
        device.other = w -> w[10] == 0x0A ? frame(0x0A, 0) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Text of one view inside one list row.
     */
    static String cell(RecyclerView list, int row, int id) {
        return ((TextView) OtherDevice.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsCollectorsOnceTheAnnouncedTotalArrived() {
        LoraGateWay128MainActivity main = device.start(LoraGateWay128MainActivity.class);
        main.findViewById(R.id.btn_read_realtime_data).performClick();
        OtherDevice.idle(1);
        // The read request uses command 0x09.
        assertEquals(0x09, device.ble.lastWritten()[10]);
        // collector 1 (ids 0..2) online, collector 2 (ids 3..5) offline; a controller value (id 192) is not listed
        device.ble.reply(realtime(7, rt(0, 3, 0x12, 0x34), rt(1, 1, 95), rt(2, 1, 40)));
        OtherDevice.idle(1);
        RecyclerView list = main.findViewById(R.id.recyclerView_realtime_data);
        // Only three of the seven announced entries have arrived, so nothing is listed yet.
        assertEquals(0, list.getAdapter().getItemCount());
        // Four more entries bring the total to seven; id 192 is among them but yields no row.
        device.ble.reply(realtime(7, rt(3, 3, 0, 7), rt(4, 1, 0), rt(5, 1, 200), rt(192, 1, 1)));
        OtherDevice.idle(1);
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        // Ids 0..5 give two collectors, and the controller value adds no row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("设备1状态", cell(list, 0, R.id.tv_param_title));
        assertEquals("电量：95", cell(list, 0, R.id.tv_param_value1));
        // 4660 is 0x12 << 8 | 0x34, the two data bytes of the first entry read high byte first.
        assertEquals("4660", cell(list, 0, R.id.tv_param_value3));
        assertEquals("离线", cell(list, 1, R.id.tv_param_value3));

        main.findViewById(R.id.btn_call_data_action).performClick();
        OtherDevice.idle(2);
        // The call button sends 0x0A, which device.other answers.
        assertEquals(0x0A, device.ble.lastWritten()[10]);
        assertEquals("召唤采集数据下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsAReplyOf128OrMoreEntries() {
        LoraGateWay128MainActivity main = device.start(LoraGateWay128MainActivity.class);
        main.findViewById(R.id.btn_read_realtime_data).performClick();
        OtherDevice.idle(1);
        // 43 collectors of three ids each: 129 entries, a count byte above 127
        byte[][] entries = new byte[129][];
        for (int k = 0; k < 43; k++) {
            entries[3 * k] = rt(3 * k, 3, 0, k);
            entries[3 * k + 1] = rt(3 * k + 1, 1, 90);
            entries[3 * k + 2] = rt(3 * k + 2, 1, 40);
        }
        // All 129 entries arrive in a single frame.
        device.ble.reply(realtime(129, entries));
        OtherDevice.idle(1);
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.recyclerView_realtime_data);
        // The 129 entries make 43 rows of three ids each.
        assertEquals(43, list.getAdapter().getItemCount());
        // The last row, k = 42, shows its data bytes 0 and 42, that is 42.
        assertEquals("42", cell(list, 42, R.id.tv_param_value3));
    }
}
