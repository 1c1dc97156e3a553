package com.dornera.otherprojrct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.otherprojrct.fragment.BasicParamFragment;
import com.dornera.utils.bean.DictionaryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import top.defaults.view.DateTimePickerView;

/** Parameter tab: read (30 05) and write (30 06) the configured dictionary, and its editors. */
@RunWith(RobolectricTestRunner.class)
public class BasicParamsTest {
    /**
     * Encodes the text values the device holds and decodes them again after a write.
     */
    static final Charset GBK = Charset.forName("GBK");
    /**
     * 120 'a' characters; two such values plus the small ones don't fit one 200-byte packet.
     */
    static final String LONG = new String(new char[120]).replace('\0', 'a');
    OtherDevice device = new OtherDevice();
    OtherProjrctMainActivity main;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        // Values for ids 100 to 109 in order. Read back, 100 shows "5", 101 {0,60} shows "60", 104
        // {1} the option "低功耗", 107 {0,125} "12.5", 108 {1,0x12} "V1.12", and 109 {1} a checked
        // switch.
        byte[][] values = {{5}, {0, 60}, LONG.getBytes(GBK), LONG.getBytes(GBK), {1}, "08:00~18:00".getBytes(GBK),
                "861234567890123".getBytes(GBK), {0, 125}, {1, 0x12}, {1}};
        for (int i = 0; i < values.length; i++) device.params.put((short) (100 + i), values[i]);
        main = device.open(3001);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(2);
        list = main.findViewById(R.id.recyclerView_basic_param);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Row positions follow dictionary order here: position 0 is id 100 and position 7 is id 107.
     */
    String value(int pos) {
        return ((TextView) OtherDevice.row(list, pos).findViewById(R.id.tv_param_value)).getText().toString();
    }

    /**
     * Opens the row's editor dialog, enters text and confirms; the row text and the next send use
     * the new value.
     */
    void edit(int pos, String text) {
        OtherDevice.row(list, pos).findViewById(R.id.layout_param_value).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_params)).setText(text);
        d.findViewById(R.id.btn_sure).performClick();
        OtherDevice.idle(1);
    }

    @Test
    public void readsAllAndWritesInPacketsOf200Bytes() {
        main.findViewById(R.id.img_select_all).performClick();
        // Cleared so that written().get(0) is the read request.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(5);
        byte[] read = device.ble.written().get(0);
        assertEquals(0x05, read[10]);
        // Bytes 11 and 12 hold the id count, 10, followed by each id in two bytes: 100, 101 and so
        // on.
        assertArrayEquals(new byte[]{0, 10, 0, 100, 0, 101}, java.util.Arrays.copyOfRange(read, 11, 17));
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", value(0));
        assertEquals("60", value(1));
        assertEquals("低功耗", value(4));
        assertEquals("12.5", value(7));
        assertEquals("V1.12", value(8));
        assertTrue(((CompoundButton) OtherDevice.row(list, 9).findViewById(R.id.switch_show)).isChecked());

        edit(1, "120");
        // 13 times 10 gives the 130 checked below.
        edit(7, "13"); // shown /10, stored x10
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        List<byte[]> writes = device.ble.written();
        // Ids 100 to 102 carry 1, 2 and 120 value bytes; adding 103's 120 would pass 200, so 103
        // starts a second packet of seven ids.
        assertEquals(2, writes.size());
        assertEquals(3, writes.get(0)[12]);   // 100..102, then 103..109
        assertEquals(7, writes.get(1)[12]);
        assertArrayEquals(new byte[]{0, 120}, device.params.get((short) 101));
        assertArrayEquals(new byte[]{0, (byte) 130}, device.params.get((short) 107));
        // The long GBK text of id 103 arrives whole in the second packet.
        assertEquals(LONG, new String(device.params.get((short) 103), GBK));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCoefficientTooLargeForItsTypeIsRefusedNotSentAsZero() {
        main.findViewById(R.id.img_select_all).performClick();
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(5);
        // 4000 times 10 is 40000, above 32767, the largest INT16S.
        edit(7, "4000"); // shown /10, stored x10: 40000 is no INT16S
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(5);
        assertEquals("填写内容不符合规范", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any packet is written.
        assertTrue(device.ble.written().isEmpty());
    }

    @Test
    public void editorsFillTimeRangeOptionAndScannedValue() {
        // time range (time_sorter / date_select)
        OtherDevice.row(list, 5).findViewById(R.id.layout_param_value).performClick();
        // The same Calendar is reused and only the hour changes, so the minute stays 30 and the
        // range ends at 19:30.
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView1)).setSelectedDate(c);
        c.set(Calendar.HOUR_OF_DAY, 19);
        ((DateTimePickerView) d.findViewById(R.id.datePickerView2)).setSelectedDate(c);
        d.findViewById(R.id.btn_sure).performClick();
        OtherDevice.idle(1);
        assertEquals("07:30~19:30", value(5));

        // option list from the value descriptions
        OtherDevice.row(list, 4).findViewById(R.id.layout_param_value).performClick();
        d = ShadowDialog.getLatestDialog();
        RecyclerView options = d.findViewById(com.dornera.utils.R.id.recycler_option);
        // Position 1 in the option list is "低功耗".
        OtherDevice.row(options, 1).performClick();
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        OtherDevice.idle(1);
        assertEquals("低功耗", value(4));

        // QR scan into the IMEI field: the regex's named group is kept
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        OtherDevice.row(list, 6).findViewById(R.id.layout_param_value).performClick();
        d = ShadowDialog.getLatestDialog();
        // Row 6's dialog shows the scan icon.
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_param_exaction).getVisibility());
        d.findViewById(R.id.img_param_exaction).performClick();
        OtherDevice.idle(1);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started with a zxingConfig extra.
        assertNotNull(scan.intent.getSerializableExtra("zxingConfig"));
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SN:77;IMEI:861234567890999"));
        OtherDevice.idle(1);
        // Only the IMEI part of the scanned text reaches the editor.
        assertEquals("861234567890999", ((EditText) d.findViewById(R.id.edit_params)).getText().toString());
    }

    @Test
    public void aConfigurationGivenAfterTheTabIsOpenFormatsByItsExtInfo() {
        BasicParamFragment tab = null;
        // Finds the tab's fragment among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BasicParamFragment) tab = (BasicParamFragment) f;
        }
        Gson gson = new Gson();
        List<DictionaryBean> dicts = gson.fromJson("[{\"dictId\": 101, \"dictName\": \"上报间隔\", \"dictType\": \"INT16U\"}]",
                new TypeToken<List<DictionaryBean>>() {}.getType());
        dicts.get(0).setValue("60");
        List<ExtInfoBean> ext = gson.fromJson("[{\"type\": \"format_dict\", \"config\": {\"formatType\": \"expansionFactor_10\", \"dictId\": \"101\"}}]",
                new TypeToken<List<ExtInfoBean>>() {}.getType());
        // expansionFactor_10 for id 101 divides 60 by 10, giving "6.0" at row 0, since the new
        // list holds only this entry.
        tab.updateDictionaryCount(3001, dicts, ext);
        assertEquals("6.0", value(0));
    }
}
