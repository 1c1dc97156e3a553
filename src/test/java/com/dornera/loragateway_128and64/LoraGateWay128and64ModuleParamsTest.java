/*
 * Checks the 2037 gateway's module tab, which mixes two collector pages of three slots per row
 * with two controller pages of two slots per row. setUp seeds collector page 1 and controller page
 * 2 at their base addresses. The first test switches pages with the tab's radio buttons, then
 * reads, edits and sends each page. The second test presses send on all four pages before any
 * read. Both rely on a read filling a page before send has anything to write.
 */
package com.dornera.loragateway_128and64;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway_128and64.fragment.LoraGateWayModuleCollectFragment;
import com.dornera.loragateway_128and64.fragment.LoraGateWayModuleControlFragment2;
import com.dornera.loragateway_128and64.fragment.LoraGateWayModuleFragment;
import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2037, module tab: two collector pages (64 x 3) and two controller pages (32 x 2). */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128and64ModuleParamsTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The static bean is reset so each test starts without values read earlier.
        LoraGateWay128and64MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128and64.bean.DeviceSystemSetBean();
        device.install("DN-2037");
        // Collector row i starts at 5620 + 3 * i with value i, followed by 1 and 2, so row 63
        // reads 63 and row 2 sits at 5626.
        for (int i = 0; i < 64; i++) device.u16(5620 + 3 * i, i).u8(5621 + 3 * i, 1).u8(5622 + 3 * i, 2);
        // Controller row j starts at 9271 + 2 * j with value 900 + j and a 0 in its second slot,
        // so row 31 reads 931 and row 0's second slot is 9272.
        for (int j = 0; j < 32; j++) device.u16(9271 + 2 * j, 900 + j).u8(9272 + 2 * j, 0);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Source column of one row, used for both the collector and controller lists.
     */
    static TextView source(RecyclerView list, int row) {
        return OtherDevice.row(list, row).findViewById(R.id.tv_device_source);
    }

    @Test
    public void readsEditsAndSendsCollectorAndControllerPages() {
        LoraGateWay128and64MainActivity main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(1);
        View tab = OtherDevice.child(main, LoraGateWayModuleFragment.class);
        tab.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        RecyclerView collect = OtherDevice.child(main, LoraGateWayModuleCollectFragment.class).findViewById(R.id.recyclerView_collect_data);
        assertEquals("63", source(collect, 63).getText().toString());
        // Row 2 is edited to 66 through the input dialog.
        source(collect, 2).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("66");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // Cleared so later checks see only what the send writes.
        device.ble.clearWritten();
        tab.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // Row 2's first slot is at 5620 + 3 * 2 = 5626, written high byte first.
        assertArrayEquals(new byte[]{0, 66}, device.params.get((short) 5626));

        // Controller page 2 needs its own read before its rows are filled.
        tab.findViewById(R.id.radio_control_module2).performClick();
        OtherDevice.idle(1);
        tab.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        RecyclerView control = OtherDevice.child(main, LoraGateWayModuleControlFragment2.class).findViewById(R.id.recyclerView_control_data);
        // A controller page holds 32 rows.
        assertEquals(32, control.getAdapter().getItemCount());
        assertEquals("931", source(control, 31).getText().toString());
        OtherDevice.row(control, 0).findViewById(R.id.switch_enable).performClick();   // enable channel 1
        device.ble.clearWritten();
        tab.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // The switch turns row 0's second slot at 9272 from the seeded 0 to 1.
        assertEquals(1, device.params.get((short) 9272)[0]);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendBeforeAnyReadSendsNothingAndClosesTheDialog() {
        LoraGateWay128and64MainActivity main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(1);
        View tab = OtherDevice.child(main, LoraGateWayModuleFragment.class);
        device.ble.clearWritten();
        for (int page : new int[]{R.id.radio_collect_module1, R.id.radio_collect_module2, R.id.radio_control_module1, R.id.radio_control_module2}) {
            tab.findViewById(page).performClick();
            OtherDevice.idle(1);
            tab.findViewById(R.id.btn_send).performClick();
            OtherDevice.idle(1);
            // The send's progress dialog closes even when nothing goes out.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Cleared before the loop, so zero covers all four pages.
        assertEquals(0, device.ble.written().size());
    }
}
