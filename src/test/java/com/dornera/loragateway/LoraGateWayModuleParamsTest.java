/*
 * Exercises the module tab of the 2016 gateway, where collector and controller channel tables are
 * read from the simulated device, edited cell by cell through input dialogs, written back in
 * batches and filled from a numbering template. The setup seeds 64 collector channels of three
 * parameters each and 32 controller channels of two parameters each, and the assertions rely on
 * those seeded numbers. Switching the module radio changes which table the read and send buttons
 * work on, and whether the import button is shown. Values that are too long or too large are
 * refused in the dialog or before the first batch goes out.
 */
package com.dornera.loragateway;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway.fragment.LoraGateWayModuleCollectFragment;
import com.dornera.loragateway.fragment.LoraGateWayModuleControlFragment;
import com.dornera.loragateway.fragment.LoraGateWayModuleFragment;
import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2016, module tab: collector (64 x 3) and controller (32 x 2) channel tables, template fill. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWayModuleParamsTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        LoraGateWayMainActivity.deviceSystemSetBean = new com.dornera.loragateway.bean.DeviceSystemSetBean();
        device.install("DN-2016");
        // Collector channel i takes three consecutive ids from 5620: a 16-bit source set to i+1, a
        // byte set to 1, and a byte set to i % 4. This covers ids 5620 to 5811.
        for (int i = 0; i < 64; i++) device.u16(5620 + 3 * i, i + 1).u8(5621 + 3 * i, 1).u8(5622 + 3 * i, i % 4);
        // Controller channel j takes two ids from 5812: a 16-bit source 500+j and a byte 1,
        // covering ids 5812 to 5875.
        for (int j = 0; j < 32; j++) device.u16(5812 + 2 * j, 500 + j).u8(5813 + 2 * j, 1);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Returns the device-source text shown in one row of a channel list.
     */
    static String source(RecyclerView list, int row) {
        return ((TextView) OtherDevice.row(list, row).findViewById(R.id.tv_device_source)).getText().toString();
    }

    @Test
    public void readsEditsSendsAndFillsFromTemplate() {
        // The activity is started inside the test, so the seeded parameters from setUp are already
        // in place when it opens.
        LoraGateWayMainActivity main = device.start(LoraGateWayMainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_import).getVisibility());
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        assertEquals(2, device.ble.written().size());   // 96 + 96 ids
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        RecyclerView collect = OtherDevice.child(main, LoraGateWayModuleCollectFragment.class).findViewById(R.id.recyclerView_collect_data);
        assertEquals(64, collect.getAdapter().getItemCount());
        // Row 63 is channel 64, whose seeded source is 63+1.
        assertEquals("64", source(collect, 63));

        // Tapping a source cell opens an input dialog, and confirming writes the value back into
        // that row.
        OtherDevice.row(collect, 1).findViewById(R.id.tv_device_source).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("77");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        assertEquals("77", source(collect, 1));
        OtherDevice.row(collect, 2).findViewById(R.id.tv_device_source).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("99999999999");
        clickInDialog(com.dornera.utils.R.id.confirm_button);   // too long: the dialog stays, the value too
        ShadowDialog.getLatestDialog().dismiss();
        // The rejected entry leaves row 2 at its seeded source 2+1 = 3.
        assertEquals("3", source(collect, 2));
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        // 192 collector parameters split into batches of 45 give 45, 45, 45, 45 and 12.
        assertEquals(5, device.ble.written().size());   // 192 parameters in batches of 45
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        // Row 1 is channel 2, whose source id is 5620 + 3·1 = 5623; the 16-bit value 77 is stored
        // big-endian as 0, 77.
        assertArrayEquals(new byte[]{0, 77}, device.params.get((short) 5623));

        // template: 4 factors per device -> devices 7801..7816
        main.findViewById(R.id.tv_import).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.layout_2).performClick();
        OtherDevice.idle(1);
        // With four rows per device, rows 0 to 3 get 7801 and row 4 starts device 7802; 64 rows
        // give devices 7801 to 7816.
        assertEquals("7802", source(collect, 4));

        // The radio sits in the module fragment, not the activity, so it is looked up through that
        // child fragment.
        OtherDevice.child(main, LoraGateWayModuleFragment.class).findViewById(R.id.radio_control_module).performClick();
        OtherDevice.idle(1);
        // The template import applies only to the collector table and is hidden once the
        // controller table is shown.
        assertEquals(View.GONE, main.findViewById(R.id.tv_import).getVisibility());
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        RecyclerView control = OtherDevice.child(main, LoraGateWayModuleControlFragment.class).findViewById(R.id.recyclerView_control_data);
        assertEquals(32, control.getAdapter().getItemCount());
        // Row 31 is controller 32, seeded with source 500 + 31.
        assertEquals("531", source(control, 31));
        OtherDevice.row(control, 0).findViewById(R.id.tv_device_source).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("99999999999");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("500", source(control, 0));
    }

    @Test
    public void aFactorSourceTooLargeIsRefusedBeforeAnyBatchIsSent() {
        LoraGateWayMainActivity main = device.start(LoraGateWayMainActivity.class);
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(2);
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        RecyclerView collect = OtherDevice.child(main, LoraGateWayModuleCollectFragment.class).findViewById(R.id.recyclerView_collect_data);
        // Row 20 is channel 21, ids 5680 to 5682, which falls in the second batch of 45. Refusing
        // it with nothing written shows that validation covers every batch before the first one is
        // sent.
        OtherDevice.row(collect, 20).findViewById(R.id.tv_factor_source).performClick();   // channel 21: in the second batch
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("40000");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.ble.written().size());
    }
}
