/*
 * Exercises the real-time tab of the 2016 gateway. The simulated device answers the 30 09 read
 * with 288 values sent in three parts, and the two lists fill only once all parts have arrived
 * with a valid checksum. A builder makes one 96-value part from a given first id, with values
 * chosen so that each collector status case shows up in known rows. The call button sends a
 * different command depending on whether the collector or the controller list is selected.
 */
package com.dornera.loragateway;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway.fragment.GateWayCollectRealTimeFragment;
import com.dornera.loragateway.fragment.GateWayControlRealTimeFragment;
import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2016, real-time tab: 64 collectors and 32 controllers from 288 values (30 09), call commands 30 0A / 30 0B. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWayRealTimeTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        LoraGateWayMainActivity.deviceSystemSetBean = new com.dornera.loragateway.bean.DeviceSystemSetBean();
        device.install("DN-2016");
        // Replies to the 0x0A and 0x0B call commands with a frame that echoes the command byte and
        // a 0 payload.
        device.other = w -> w[10] == 0x0A || w[10] == 0x0B ? frame(w[10], 0) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Values id..id+95: collectors (address, charge, signal) then controllers (charge, signal) and switches. */
    static byte[] part(int first) {
        // Each entry holds one encoded value; realtime then wraps the 96 entries into a frame
        // announcing 288 values in all.
        byte[][] e = new byte[96][];
        for (int k = 0; k < 96; k++) {
            int id = first + k;
            // The collector index for ids up to 192 is (id−1)/3, and the slot is (id−1) % 3; for
            // example, id 9 gives collector 2, slot 2 (the signal).
            int i = (id - 1) / 3;
            if (id <= 192) {
                int slot = (id - 1) % 3;
                // Slot 0 is a 3-byte address 100+i, slot 1 is charge 90, and slot 2 is signal 0
                // for collector 0, 200 for collector 1 and 25 for the rest. This makes row 0 show
                // one status, row 1 another, and row 2 the address 102.
                e[k] = slot == 0 ? rt(id, 3, 0, 100 + i) : slot == 1 ? rt(id, 1, 90) : rt(id, 1, i == 0 ? 0 : i == 1 ? 200 : 25);
            } else {
                // Ids 193 to 256 are the 32 controllers' charge and signal, all 30. From 257 the
                // switch states follow: 257 is 1, so controller 1 reads open, and the ones after
                // it are 0.
                e[k] = rt(id, 1, id == 257 ? 1 : id > 256 ? 0 : 30);
            }
        }
        return realtime(288, e);
    }

    static String cell(RecyclerView list, int row, int id) {
        return ((TextView) OtherDevice.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsCollectorsAndControllersAndSendsCalls() {
        LoraGateWayMainActivity main = device.start(LoraGateWayMainActivity.class);
        main.findViewById(R.id.radio_control_module).performClick();   // both lists are filled while both are attached
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_read_realtime_data).performClick();
        OtherDevice.idle(1);
        assertEquals(0x09, device.ble.lastWritten()[10]);
        byte[] bad = part(1);
        // Flipping one bit in the third-last byte makes the frame fail its check, so it is refused
        // with a toast and the full part is sent again afterwards.
        bad[bad.length - 3] ^= 1;
        device.ble.reply(bad);
        OtherDevice.idle(1);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        device.ble.reply(part(1));
        // Parts start at ids 1, 97 and 193, with 96 values each.
        device.ble.reply(part(97));
        OtherDevice.idle(1);
        RecyclerView collect = OtherDevice.child(main, GateWayCollectRealTimeFragment.class).findViewById(R.id.recyclerView_realtime_data);
        RecyclerView control = OtherDevice.child(main, GateWayControlRealTimeFragment.class).findViewById(R.id.recyclerView_realtime_data);
        assertEquals(0, collect.getAdapter().getItemCount());   // 192 of 288 values so far
        device.ble.reply(part(193));
        OtherDevice.idle(1);
        assertEquals("实时数据召测成功", ShadowToast.getTextOfLatestToast());
        assertEquals(32, control.getAdapter().getItemCount());
        assertEquals("控制器1设备", cell(control, 0, R.id.tv_param_title));
        // Controller 1 takes its switch from id 257, which is 1, while controller 2 takes it from
        // 258, which is 0.
        assertEquals("打开", cell(control, 0, R.id.tv_param_value3));
        assertEquals("关闭", cell(control, 1, R.id.tv_param_value3));
        assertEquals("召唤控制数据", ((TextView) main.findViewById(R.id.btn_call_data_action)).getText().toString());
        main.findViewById(R.id.btn_call_data_action).performClick();
        OtherDevice.idle(2);
        // With the controller list selected, the call button sends command 0x0B; with the
        // collector list selected it sends 0x0A.
        assertEquals(0x0B, device.ble.lastWritten()[10]);
        assertEquals("召唤控制数据下发成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.radio_collect_module).performClick();
        OtherDevice.idle(1);
        assertEquals(64, collect.getAdapter().getItemCount());
        // Row 2 is collector 3: charge 90, address 100+2. Rows 0 and 1 take the signal values 0
        // and 200 that the builder sets for them.
        assertEquals("设备3状态", cell(collect, 2, R.id.tv_param_title));
        assertEquals("电量：90", cell(collect, 2, R.id.tv_param_value1));
        assertEquals("102", cell(collect, 2, R.id.tv_param_value3));
        assertEquals("未启用", cell(collect, 0, R.id.tv_param_value3));
        assertEquals("离线", cell(collect, 1, R.id.tv_param_value3));
        main.findViewById(R.id.btn_call_data_action).performClick();
        OtherDevice.idle(2);
        assertEquals(0x0A, device.ble.lastWritten()[10]);
        assertEquals("召唤采集数据下发成功", ShadowToast.getTextOfLatestToast());
    }
}
