/*
 * Covers the other-settings tab of the 2016 gateway: exporting the configuration to a file and
 * importing it back through the local list screen, applying a cloud template that changes both the
 * basic and the module tabs, reporting cloud replies that cannot be parsed, and restarting the
 * device. Setup seeds 64 collector channels, reads the basic parameters so the form holds device
 * values, and then switches to the other tab. Because the tabs share one activity, the fields of
 * the basic tab remain reachable from here with findViewById.
 */
package com.dornera.loragateway;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway.fragment.LoraGateWayModuleCollectFragment;
import com.dornera.loragateway.fragment.LoraGateWayModuleFragment;
import com.dornera.otherprojrct.OtherDevice;
import com.dornera.utils.activity.LocalParamsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Gateway 2016, other tab: export/import, cloud template, restart, firmware parameters. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWayOtherSettingTest {
    OtherDevice device = new OtherDevice();
    LoraGateWayMainActivity main;

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        LoraGateWayMainActivity.deviceSystemSetBean = new com.dornera.loragateway.bean.DeviceSystemSetBean();
        device.install("DN-2016");
        device.gateway();
        // Seeds 64 collector channels with source i+1, so the cloud template's effect on row 0,
        // from 1 to 321, can be seen.
        for (int i = 0; i < 64; i++) device.u16(5620 + 3 * i, i + 1).u8(5621 + 3 * i, 1).u8(5622 + 3 * i, 0);
        main = device.start(LoraGateWayMainActivity.class);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(1);
        // Reading before the tab switch fills the form, so the export writes real values such as
        // the upload URL.
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(1);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void exportsAndImportsTheWholeConfiguration() throws Exception {
        main.findViewById(R.id.btn_export_setting).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("网关1");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // The export is named after the dialog text and saved with a .prm extension in the app's
        // documents folder, under a fixed subfolder.
        File file = new File(ContextCompat.getExternalFilesDirs(main, Environment.DIRECTORY_DOCUMENTS)[0], "参数设置SetParams/网关1.prm");
        assertTrue(file.exists());

        ((EditText) main.findViewById(R.id.edit_upload_url)).setText("changed.example.com");
        main.findViewById(R.id.btn_import_local_set).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocalParamsListActivity.class.getName(), pick.intent.getComponent().getClassName());
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file text goes back as the "importParams" extra with result code 1, which is the
        // code the activity takes as a picked file.
        shadowOf(main).receiveResult(pick.intent, 1, new Intent().putExtra("importParams", content));
        OtherDevice.idle(1);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        // Importing also sets the device type in the static settings bean to 2016.
        assertEquals(2016, LoraGateWayMainActivity.deviceSystemSetBean.getDeviceType());
        assertEquals("iot.example.com", text(R.id.edit_upload_url));
    }

    @Test
    public void appliesCloudTemplateToBasicAndModuleTabs() {
        main.findViewById(R.id.ly_tab_module_params).performClick();
        OtherDevice.idle(1);
        // The module table is read first so the collector list has rows for the template to
        // overwrite.
        OtherDevice.child(main, LoraGateWayModuleFragment.class).findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        main.findViewById(R.id.btn_import_set_module).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("GW2016");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        YunParamSetModuleListActivity yun = OtherDevice.next(main, YunParamSetModuleListActivity.class);
        RecyclerView rows = yun.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        // The cloud list fills in the background; waitFor polls until all three template rows are
        // there.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        yun.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        // Confirming the import dialog applies the template and goes back to the main activity,
        // whose fields are checked next.
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cloud.example.com", text(R.id.edit_upload_url));
        RecyclerView collect = OtherDevice.child(main, LoraGateWayModuleCollectFragment.class).findViewById(R.id.recyclerView_collect_data);
        assertEquals("321", ((TextView) OtherDevice.row(collect, 0).findViewById(R.id.tv_device_source)).getText().toString());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // A shared helper checks that this list screen reports cloud replies it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void restartsTheGateway() {
        main.findViewById(R.id.btn_restart_device).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        OtherDevice.idle(2);
        // Unlike the other commands, restart is checked at byte 14, which must be 0x23.
        assertEquals(0x23, device.ble.lastWritten()[14]);
        assertEquals("重启设备操作成功，请等待设备重启", ShadowToast.getTextOfLatestToast());
    }
}
