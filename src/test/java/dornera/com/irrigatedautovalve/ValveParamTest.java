/*
 * Tests the valve's parameter tabs against the device and the vendor server that ValveTestBase
 * starts. It covers the basic list's dictionary and its offline reuse, and reading, editing
 * (including a QR scan) and sending basic parameters. It also covers version formatting, input
 * validation, the water-source selectors and the sensor height and area fields. readAll() ticks
 * every row, then reads and answers the six ids in a fixed order, and row positions 0 to 5 show
 * ids 20, 21, 3446, 4831, 4632 and 4633 in that order. pick() and find() drive the list dialogs
 * that the selectors open.
 */
package dornera.com.irrigatedautovalve;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.CameraStandIn;
import com.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.irrigatedautovalve.bean.InfoBean;
import dornera.com.irrigatedautovalve.fragment.AutoValveBasicParamFragment;
import dornera.com.irrigatedautovalve.fragment.AutoValveSensorParamFragment;
import dornera.com.irrigatedautovalve.fragment.AutoValveSourceSetFragment;

@RunWith(RobolectricTestRunner.class)
public class ValveParamTest extends ValveTestBase {

    RecyclerView basicRows() {
        return tab(host, AutoValveBasicParamFragment.class).findViewById(R.id.recyclerView_basic_param);
    }

    /** Reads all six dictionary parameters (select all, read, device answers). */
    void readAll() {
        // Version bytes 0x01, 0x02 display as V1.2.
        readAll(b(0x01, 0x02));
    }

    void readAll(byte[] version) {
        View page = tab(host, AutoValveBasicParamFragment.class);
        click(page, R.id.img_select_all);
        click(page, R.id.btn_read);
        // Ticking all rows must request exactly these six ids in this order.
        assertArrayEquals(new int[]{20, 21, 3446, 4831, 4632, 4633}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(20, "valve.example".getBytes(StandardCharsets.US_ASCII));
        m.put(21, b(0x1F, 0x90));
        m.put(3446, version);
        m.put(4831, "SN0001".getBytes(StandardCharsets.US_ASCII));
        m.put(4632, b(1));
        m.put(4633, b(0));
        answer(readReply(m));
    }

    @Test
    public void dictionaryComesFromServerAndIsCachedForOffline() {
        assertEquals(View.VISIBLE, host.findViewById(R.id.ly_tab_other_setting).getVisibility());
        assertEquals("服务器地址", text(row(basicRows(), 0), R.id.tv_param_name));
        // The fetched dictionary is stored as a single InfoBean record.
        assertEquals(1, LitePal.findAll(InfoBean.class).size());

        close(host);
        server.stop();
        // The connectivity manager now reports no active network before the host is reopened.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server = com.dornera.host.VendorServer.start();
        host = open(AutoValveMainTabActivity.class, new Intent().putExtra("deviceType", 3041).putExtra("password", "1234"));
        idle(1000);
        // All six rows must still appear after reopening with no network reported.
        assertEquals(6, basicRows().getAdapter().getItemCount());
        assertEquals("工作模式", text(row(basicRows(), 5), R.id.tv_param_name));
    }

    @Test
    public void readsEditsWithScanAndSends() throws Exception {
        View page = tab(host, AutoValveBasicParamFragment.class);
        click(page, R.id.btn_read);
        // Reading with no rows ticked shows a toast asking to tick parameters.
        assertEquals("请勾选参数", ShadowToast.getTextOfLatestToast());
        readAll();
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = basicRows();
        assertEquals("V1.2", text(row(rows, 2), R.id.tv_param_value));
        // Row 4 (id 4632, answered 1) shows as a ticked switch; row 5 (id 4633, answered 0) shows
        // a text value.
        assertEquals(View.VISIBLE, row(rows, 4).findViewById(R.id.layout_switch_show).getVisibility());
        assertTrue(((CheckBox) row(rows, 4).findViewById(R.id.switch_show)).isChecked());
        assertEquals("手动", text(row(rows, 5), R.id.tv_param_value));

        // device number: the scan icon opens the camera; the regex group fills the field
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(row(rows, 3), R.id.layout_param_value);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_param_exaction).getVisibility());
        // The scan icon in the edit dialog starts CaptureActivity for result.
        d.findViewById(R.id.img_param_exaction).performClick();
        idle(100);
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // CameraStandIn presents this QR text, from which only AB12 must reach the field.
        CameraStandIn.showQr("VALVE SN:AB12 V2");
        CaptureActivity camera = open(CaptureActivity.class, scan.intent);
        waitFor(camera::isFinishing);
        // Cleared so no later capture screen sees the same QR text.
        CameraStandIn.clear();
        shadowOf(host).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle(50);
        assertEquals("AB12", ((EditText) d.findViewById(R.id.edit_params)).getText().toString());
        d.findViewById(R.id.btn_sure).performClick();
        idle(50);
        // Confirming the dialog copies the scanned value into row 3.
        assertEquals("AB12", text(row(rows, 3), R.id.tv_param_value));

        dev.clearWritten();
        click(page, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals("AB12".getBytes(StandardCharsets.US_ASCII), w.get(4831));
        // Unedited id 21 is sent with the value read earlier.
        assertArrayEquals(b(0x1F, 0x90), w.get(21));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionBytesOf0x80AndAboveShowAsTwoHexDigits() {
        readAll(b(0xA0, 0x85));
        // 0xA0 shows as a0 and 0x85 as 85, while the default 0x01, 0x02 shows as V1.2 without
        // leading zeros.
        assertEquals("Va0.85", text(row(basicRows(), 2), R.id.tv_param_value));
    }

    @Test
    public void rejectsOutOfTypeInput() {
        readAll();
        // Row 1 is id 21; 80a is rejected as not matching its type and an empty value as not
        // allowed, and the dialog is kept open.
        click(row(basicRows(), 1), R.id.layout_param_value);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_params)).setText("80a");
        d.findViewById(R.id.btn_sure).performClick();
        assertEquals("填写内容不符合规范", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edit_params)).setText("");
        d.findViewById(R.id.btn_sure).performClick();
        assertEquals("该参数不能设置为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    /**
     * Clicks the item at position in the latest dialog's ListView, passing the position as the id
     * and a fresh view from the adapter.
     */
    static void pick(int position) {
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(50);
    }

    /**
     * Depth-first search of v and its descendants for the first view of class c; returns null when
     * none matches.
     */
    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void setsWaterSources() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_slotparams);
        View page = tab(host, AutoValveSourceSetFragment.class);
        click(page, R.id.btn_read);
        // The source page reads exactly these four ids.
        assertArrayEquals(new int[]{245, 270, 295, 320}, ids(dev.lastWritten()));
        byte[] bad = readReply(245, b(0, 2));
        // Flipping one bit in the second-to-last byte must make the reply fail its data check.
        bad[bad.length - 2] ^= 1;
        answer(bad);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(245, b(0, 2));
        m.put(270, b(0, 0));
        m.put(295, b(0, 12));
        answer(readReply(m));
        // A reply missing id 320 counts as a failed read and asks for a retry.
        assertEquals("参数召测失败，请重试", ShadowToast.getTextOfLatestToast());
        m.put(320, b(0, 6));
        answer(readReply(m));
        // Once all four ids have arrived, the fields are filled from their codes.
        assertEquals("闸前投入式液位计", text(page, R.id.edit_1));
        assertEquals("水工法", text(page, R.id.edit_3));

        click(page, R.id.edit_2);
        // Picking list position 7 for the second field sends code 7 for id 270, while id 295 keeps
        // the 12 read earlier.
        pick(7);
        assertEquals("闸后雷达水位计", text(page, R.id.edit_2));
        click(page, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(b(0, 7), w.get(270));
        assertArrayEquals(b(0, 12), w.get(295));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownWaterSourceCodeLeavesItsFieldAsItWas() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_slotparams);
        View page = tab(host, AutoValveSourceSetFragment.class);
        click(page, R.id.btn_read);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(245, b(0, 2));
        m.put(270, b(0, 0));
        m.put(295, b(0, 12));
        m.put(320, b(0, 13));
        answer(readReply(m));
        assertEquals("闸前投入式液位计", text(page, R.id.edit_1));
        // Code 13 has no name, so edit_4 stays empty while the known codes still fill their
        // fields.
        assertEquals("", text(page, R.id.edit_4));
    }

    @Test
    public void setsSensorHeightAndArea() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_sensor_params);
        View page = tab(host, AutoValveSensorParamFragment.class);
        // No sensor type is chosen yet, and the read button starts disabled.
        assertFalse(page.findViewById(R.id.btn_read).isEnabled());
        click(page, R.id.tv_sensor_type);
        pick(3);
        assertEquals("闸前多普勒流量计", text(page, R.id.tv_sensor_type));
        // The type at position 3 shows the area field, which must then be filled before a send.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_area).getVisibility());
        ((EditText) page.findViewById(R.id.edit_sensor_install_high)).setText("120");
        click(page, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edit_area)).setText("2.5");
        click(page, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Height 120 is written as the two bytes 0, 120.
        assertArrayEquals(b(0, 120), w.get(7350));
        // Area 2.5 is written as its 4-byte IEEE 754 float, 0x40200000.
        assertArrayEquals(b(0x40, 0x20, 0, 0), w.get(8671));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());

        click(page, R.id.btn_read);
        assertArrayEquals(new int[]{7350, 8671}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(7350, b(0, 90));
        // 0x3FC00000 is the float 1.5 and displays as 1.5; height 90 displays without decimals.
        m.put(8671, b(0x3F, 0xC0, 0, 0));
        answer(readReply(m));
        assertEquals("90", text(page, R.id.edit_sensor_install_high));
        assertEquals("1.5", text(page, R.id.edit_area));
    }

    @Test
    public void aSensorHeightTooLargeToReadIsRefusedNotSentAsZero() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_sensor_params);
        View page = tab(host, AutoValveSensorParamFragment.class);
        click(page, R.id.tv_sensor_type);
        pick(1);
        ((EditText) page.findViewById(R.id.edit_sensor_install_high)).setText("99999999999");
        dev.clearWritten();
        click(page, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(dev.written().isEmpty());
    }
}
