/*
 * Drives the gateway's module tab through a simulated device to check that collector channel
 * parameters are read into four pages, edited in a dialog and written back. setUp seeds all 64
 * rows of every page at that page's own base address. Each test then starts the main activity,
 * opens the module tab and works through its read and send buttons. The first test runs a full
 * read, edit and send on page 1, then switches to page 4 and reads again. The second presses send
 * on every page before any read.
 */
package com.dornera.loragateway_128;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway_128.fragment.LoraGateWayModuleCollectFragment;
import com.dornera.loragateway_128.fragment.LoraGateWayModuleCollectFragment4;
import com.dornera.loragateway_128.fragment.LoraGateWayModuleFragment;
import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2031, module tab: four collector channel pages of 64 x 3 parameters. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128ModuleParamsTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The bean is a static field, so without a fresh instance the values read in an earlier
        // test would still be present.
        LoraGateWay128MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128.bean.DeviceSystemSetBean();
        device.install("DN-2031");
        // Row i of page p starts at bases[p] + 3 * i and holds 1000 * p + i in its first slot,
        // then 1 and 0; so page 1 row 63 reads 63 and page 4 row 1 reads 3001, the values asserted
        // below.
        int[] bases = {5620, 8695, 8887, 9079};
        for (int p = 0; p < 4; p++) {
            for (int i = 0; i < 64; i++) device.u16(bases[p] + 3 * i, 1000 * p + i).u8(bases[p] + 3 * i + 1, 1).u8(bases[p] + 3 * i + 2, 0);
        }
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Returns the source column of one list row, the field the tests read and click to edit.
     */
    static TextView source(RecyclerView list, int row) {
        return OtherDevice.row(list, row).findViewById(R.id.tv_device_source);
    }

    @Test
    public void readsEditsAndSendsPages() {
        LoraGateWay128MainActivity main = device.start(LoraGateWay128MainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(1);
        android.view.View tab = OtherDevice.child(main, LoraGateWayModuleFragment.class);
        tab.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        // A read of one page goes out as two frames here, against five frames for the send below.
        assertEquals(2, device.ble.written().size());
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        RecyclerView page1 = OtherDevice.child(main, LoraGateWayModuleCollectFragment.class).findViewById(R.id.recyclerView_collect_data);
        assertEquals("63", source(page1, 63).getText().toString());
        // Clicking row 0's source opens an input dialog; confirming 55 changes only that row
        // before the send.
        source(page1, 0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("55");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // Cleared so the count below holds only the send's frames.
        device.ble.clearWritten();
        tab.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        assertEquals(5, device.ble.written().size());
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // Row 0 of page 1 sits at base 5620, and the written value comes back as two bytes, high
        // byte first, so 55 is {0, 55}.
        assertArrayEquals(new byte[]{0, 55}, device.params.get((short) 5620));

        tab.findViewById(R.id.radio_collect_module4).performClick();
        OtherDevice.idle(1);
        device.ble.clearWritten();
        tab.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        byte[] first = device.ble.written().get(0);
        // Bytes 13 and 14 of the first request, read high byte first, equal 9079, page 4's base,
        // so the read follows the selected page.
        assertEquals(9079, ((first[13] & 0xff) << 8) | (first[14] & 0xff));
        RecyclerView page4 = OtherDevice.child(main, LoraGateWayModuleCollectFragment4.class).findViewById(R.id.recyclerView_collect_data);
        assertEquals("3001", source(page4, 1).getText().toString());
        // Row index 1 on page 4 is channel 3 * 64 + 2 = 194, so channel names count on across
        // pages.
        assertEquals("采集通道194", ((TextView) OtherDevice.row(page4, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void sendBeforeAnyReadSendsNothingAndClosesTheDialog() {
        LoraGateWay128MainActivity main = device.start(LoraGateWay128MainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(1);
        android.view.View tab = OtherDevice.child(main, LoraGateWayModuleFragment.class);
        device.ble.clearWritten();
        for (int page : new int[]{R.id.radio_collect_module1, R.id.radio_collect_module2, R.id.radio_collect_module3, R.id.radio_collect_module4}) {
            tab.findViewById(page).performClick();
            OtherDevice.idle(1);
            tab.findViewById(R.id.btn_send).performClick();
            OtherDevice.idle(1);
            // The progress dialog opened by send must be closed again even though nothing was
            // sent.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Cleared once before the loop, so zero means none of the four pages sent a frame.
        assertEquals(0, device.ble.written().size());
    }
}
