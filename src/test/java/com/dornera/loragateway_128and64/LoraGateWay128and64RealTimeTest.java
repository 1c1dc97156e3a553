/*
 * Drives the gateway's main activity through one real-time read and the call command of each tab.
 * The device object's static state is reset before each test, and its other handler answers only
 * call frames. The first test switches to the control tab so that both fragments exist. It then
 * feeds one real-time reply of six entries, checks one control row and one collect row, and checks
 * which command byte each tab's call button writes. The second test checks that a reply whose
 * entry count needs all eight bits of its byte still fills every collector row.
 */
package com.dornera.loragateway_128and64;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway_128and64.fragment.GateWayCollectRealTimeFragment;
import com.dornera.loragateway_128and64.fragment.GateWayControlRealTimeFragment;
import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2037, real-time tab: collectors (ids 0..) and controllers (ids 192.., switch states 15000..), call commands. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128and64RealTimeTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        // Static device state is cleared and the shared settings bean replaced, so nothing set by
        // an earlier test carries into this one.
        OtherDevice.reset();
        LoraGateWay128and64MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128and64.bean.DeviceSystemSetBean();
        device.install("DN-2037");
        // Answers a written frame only when its byte at index 10 is 0x0A or 0x0B, returning that
        // byte with 0; any other write gets null, so this handler sends no reply.
        device.other = w -> w[10] == 0x0A || w[10] == 0x0B ? frame(w[10], 0) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    static String cell(RecyclerView list, int row, int id) {
        // Reads one cell as text; a wrong id gives null and a NullPointerException, not an
        // assertion failure.
        return ((TextView) OtherDevice.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsCollectorsAndControllersAndSendsCalls() {
        LoraGateWay128and64MainActivity main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.radio_control_module).performClick();   // both children attached
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_read_realtime_data).performClick();
        OtherDevice.idle(1);
        device.ble.reply(realtime(6, rt(0, 3, 0, 21), rt(1, 1, 88), rt(2, 1, 31), rt(192, 1, 77), rt(193, 1, 0), rt(15000, 1, 1)));
        OtherDevice.idle(1);
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        RecyclerView control = OtherDevice.child(main, GateWayControlRealTimeFragment.class).findViewById(R.id.recyclerView_realtime_data);
        assertEquals("控制器1设备", cell(control, 0, R.id.tv_param_title));
        assertEquals("未启用", cell(control, 0, R.id.tv_param_value3));   // signal 0
        main.findViewById(R.id.btn_call_data_action).performClick();
        OtherDevice.idle(2);
        // The control tab's call writes 0x0B at index 10; the handler in setUp answers it, which
        // produces the success toast.
        assertEquals(0x0B, device.ble.lastWritten()[10]);
        assertEquals("召唤控制数据下发成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.radio_collect_module).performClick();
        OtherDevice.idle(1);
        RecyclerView collect = OtherDevice.child(main, GateWayCollectRealTimeFragment.class).findViewById(R.id.recyclerView_realtime_data);
        // Ids 0 to 2 make one collector row: the 88 carried by id 1 shows in the first value
        // column, and the 21 from id 0 shows in the third.
        assertEquals("电量：88", cell(collect, 0, R.id.tv_param_value1));
        assertEquals("21", cell(collect, 0, R.id.tv_param_value3));
        main.findViewById(R.id.btn_call_data_action).performClick();
        OtherDevice.idle(2);
        // The same button on the collect tab now writes 0x0A instead.
        assertEquals(0x0A, device.ble.lastWritten()[10]);
        assertEquals("召唤采集数据下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsAReplyOf128OrMoreEntries() {
        LoraGateWay128and64MainActivity main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.btn_read_realtime_data).performClick();
        OtherDevice.idle(1);
        // 43 collectors of three ids each: 129 entries, a count byte above 127
        byte[][] entries = new byte[129][];
        for (int k = 0; k < 43; k++) {
            // For k = 42 the ids are 126, 127 and 128, so the last collector crosses 127; its
            // value k shows as "42" in row 42.
            entries[3 * k] = rt(3 * k, 3, 0, k);
            entries[3 * k + 1] = rt(3 * k + 1, 1, 90);
            entries[3 * k + 2] = rt(3 * k + 2, 1, 40);
        }
        // 129 is 0x81 in one byte, which a signed Java byte holds as -127; 43 rows show that the
        // count is read unsigned.
        device.ble.reply(realtime(129, entries));
        OtherDevice.idle(1);
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = OtherDevice.child(main, GateWayCollectRealTimeFragment.class).findViewById(R.id.recyclerView_realtime_data);
        assertEquals(43, list.getAdapter().getItemCount());
        assertEquals("42", cell(list, 42, R.id.tv_param_value3));
    }
}
