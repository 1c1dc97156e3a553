/*
 * Drives the other-settings tab of the 3001 main activity against a simulated device. It checks
 * parameter export, local and cloud import, module template import, and the restart,
 * zero-calibration and clock-sync commands. Every test starts from the same setUp: ten parameters
 * with ids 100 to 109 are placed on the device, the basic tab selects and reads all of them, and
 * only then is the other-settings tab opened. Results are observed through basic list rows, the
 * latest toast, the frame the BLE stub last wrote, and activity results delivered by hand through
 * Robolectric shadows.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.activity.YunParamSetModuleListActivity;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Other-settings tab: export/import of parameter sets, module template, configured commands. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {
    OtherDevice device = new OtherDevice();
    OtherProjrctMainActivity main;
    RecyclerView list;
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        // Values go in order under ids 100 upward, so row 0 of the basic list starts as 5 and the
        // tests can tell a re-read value from an imported one.
        byte[][] values = {{5}, {0, 5}, "a".getBytes(), "b".getBytes(), {1}, "08:00~09:00".getBytes(), "1".getBytes(), {0, 5}, {0, 5}, {1}};
        for (int i = 0; i < values.length; i++) device.params.put((short) (100 + i), values[i]);
        // Only written frames whose byte 10 is 0x04 get a canned answer from this hook; any other
        // command gets none.
        device.other = w -> w[10] == 0x04 ? frame(0x04, 0, 0, 0, 0, 1) : null;
        main = device.open(3001);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(2);
        list = main.findViewById(R.id.recyclerView_basic_param);
        // Selecting all before the read makes every row take part, so the later export carries all
        // ten read values.
        main.findViewById(R.id.img_select_all).performClick();
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(2);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * The list field is captured in setUp from the basic tab, so this helper reads the basic rows
     * even while another tab is showing.
     */
    String value(int pos) {
        return ((TextView) OtherDevice.row(list, pos).findViewById(R.id.tv_param_value)).getText().toString();
    }

    @Test
    public void exportsToFileAndImportsItBack() throws Exception {
        main.findViewById(R.id.btn_export_setting).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("备份1");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // The exported file sits in the app's first external Documents directory, in the parameter
        // subfolder, named after the dialog input plus .prm; the import step below reads this same
        // file.
        File file = new File(ContextCompat.getExternalFilesDirs(main, Environment.DIRECTORY_DOCUMENTS)[0], "参数设置SetParams/备份1.prm");
        assertTrue(file.exists());
        // The export also stores a LitePal row of type 'txt' named after the dialog input.
        List<SettingParamsShowBean> saved = LitePal.where("type = 'txt' ").find(SettingParamsShowBean.class);
        assertEquals("备份1", saved.get(0).getName());

        // Changing parameter 100 on the device and re-reading makes row 0 show 9, which differs
        // from the exported 5, so the import has something to restore.
        device.params.put((short) 100, new byte[]{9});
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        assertEquals("9", value(0));

        main.findViewById(R.id.ly_tab_other_setting).performClick();
        main.findViewById(R.id.btn_import_local_set).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocalParamsListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker activity is never run; its answer is faked with result code 1 and the
        // exported file's text as the importParams extra.
        String content = new String(Files.readAllBytes(file.toPath()));
        shadowOf(main).receiveResult(pick.intent, 1, new Intent().putExtra("importParams", content));
        OtherDevice.idle(1);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is back to the exported 5, not the 9 just read.
        assertEquals("5", value(0));

        // cloud parameters are picked by extraction code in the same way
        main.findViewById(R.id.btn_import_yun_set).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("P3001");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YunParamsListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The typed extraction code reaches the cloud list as its code extra.
        assertEquals("P3001", pick.intent.getStringExtra("code"));
    }

    @Test
    public void importsModuleTemplateAndSelectsItsParameters() {
        main.findViewById(R.id.btn_import_set_module).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("other3001");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The module list is built from the very intent the tab started, so it sees the same code
        // extra.
        YunParamSetModuleListActivity module = org.robolectric.Robolectric.buildActivity(YunParamSetModuleListActivity.class, pick.intent).setup().get();
        TextView name = module.findViewById(com.dornera.utils.R.id.tv_config_name);
        // The template loads asynchronously; waitFor polls until the name view shows the template
        // title.
        waitFor(() -> name.getText().toString().contains("配置终端模板"));
        module.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // The list finishes with result code 101, and that code and its result intent are handed
        // back to the tab by hand.
        assertEquals(101, shadowOf(module).getResultCode());
        shadowOf(main).receiveResult(pick.intent, 101, shadowOf(module).getResultIntent());
        OtherDevice.idle(1);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        // The template sets row 0 to 9 and row 4 to its status text. It marks only its own
        // parameters as selected: row 0 is selected, row 1 is not, although setUp selected all.
        assertEquals("9", value(0));
        assertEquals("正常", value(4));
        assertTrue(OtherDevice.row(list, 0).findViewById(R.id.img_selected).isSelected());
        assertFalse(OtherDevice.row(list, 1).findViewById(R.id.img_selected).isSelected());
    }

    @Test
    public void aModuleTemplateAnswerThatIsNotJsonIsReported() throws Exception {
        // This replaces the vendor server with one whose template folder holds a file containing
        // only "{". The data property is cleared in finally because system properties are JVM-wide
        // and would otherwise reach later tests.
        device.stop();
        Files.write(data.newFolder("templates").toPath().resolve("broken.json"), "{".getBytes());   // the server answers with an error page
        System.setProperty("dornera.data", data.getRoot().getPath());
        try {
            device.server = VendorServer.start();
        } finally {
            System.clearProperty("dornera.data");
        }
        main.findViewById(R.id.btn_import_set_module).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("broken");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Toasts are reset so that the count waited on below comes only from the module list.
        ShadowToast.reset();
        YunParamSetModuleListActivity module = org.robolectric.Robolectric.buildActivity(YunParamSetModuleListActivity.class, pick.intent).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // confirming the import now hands no empty template back to the tab
        module.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // Whatever result code and intent the list left are passed on; the test has no assertion
        // after this and passes as long as handling them throws nothing.
        shadowOf(main).receiveResult(pick.intent, shadowOf(module).getResultCode(), shadowOf(module).getResultIntent());
        OtherDevice.idle(1);
    }

    @Test
    public void restartZeroCalibrationAndClockSyncSendTheirCommands() {
        assertEquals("重启终端", ((TextView) main.findViewById(R.id.btn_restart_device)).getText().toString());
        // Clearing the write log makes lastWritten the restart frame rather than a frame left from
        // setUp's read.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_restart_device).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        OtherDevice.idle(2);
        // Comparing with the next assertion, the restart frame carries 0x23 at byte 14 where zero
        // calibration carries 0x24.
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 0C 00 00 00 00 30 06 00 01 00 23 01 01 00 00 79 EE 16"), device.ble.lastWritten());
        assertEquals("重启设备操作成功,请等待设备重启", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_zero_calibration).performClick();
        OtherDevice.idle(2);
        assertEquals(0x24, device.ble.lastWritten()[14]);
        assertEquals("设备零点校准成功", ShadowToast.getTextOfLatestToast());

        long before = System.currentTimeMillis() / 1000;
        main.findViewById(R.id.btn_timing).performClick();
        OtherDevice.idle(2);
        byte[] t = device.ble.lastWritten();
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 0A 00 00 00 00 30 04"), Arrays.copyOf(t, 11));
        // Bytes 11 to 14 are joined big-endian into seconds. The top byte is masked as a long so
        // that a value of 0x80 or above is not sign-extended. Example: 00 00 01 2C gives 300.
        long sent = ((t[11] & 0xffL) << 24) | ((t[12] & 0xff) << 16) | ((t[13] & 0xff) << 8) | (t[14] & 0xff);
        long offset = java.util.TimeZone.getDefault().getRawOffset() / 1000;
        // The sent time minus the zone's raw offset must be within 5 s of the clock read before
        // the click, so the device receives local seconds. For a UTC+8 zone the offset is 28800.
        // The raw offset leaves daylight saving out.
        assertTrue(Math.abs(sent - offset - before) < 5);
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());
    }
}
