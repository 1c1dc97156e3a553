/*
 * Covers the 2037 gateway's other-settings tab. It exports the configuration to a .prm file and
 * imports it back, applies a template chosen from the cloud list, and ignores an import whose
 * content is not a parameter file. setUp reads the network tab so the form and the static bean
 * hold the device's values, then moves to the other-settings tab. Every test judges the outcome by
 * the upload URL field on the already built network tab.
 */
package com.dornera.loragateway_128and64;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.OtherDevice;
import com.dornera.utils.GZIP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Gateway 2037, other tab: export/import of the whole configuration and the cloud template. */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128and64OtherSettingTest {
    OtherDevice device = new OtherDevice();
    /**
     * Activity started in setUp and shared by the url helper and every test.
     */
    LoraGateWay128and64MainActivity main;

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The static bean is reset so one test's export or import cannot leak into the next.
        LoraGateWay128and64MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128and64.bean.DeviceSystemSetBean();
        device.install("DN-2037").gateway();
        main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.ly_tab_network_param).performClick();
        OtherDevice.idle(1);
        // Read first so iot.example.com is in the form and bean before anything is exported or
        // imported.
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(1);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Current upload URL text, showing whether an import changed the form.
     */
    String url() {
        return ((TextView) main.findViewById(R.id.edit_upload_url)).getText().toString();
    }

    @Test
    public void exportsAndImportsTheConfiguration() throws Exception {
        // The name typed in the export dialog becomes the file's base name.
        main.findViewById(R.id.btn_export_setting).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("网关128and64");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        // The exported file sits in the first external Documents directory, inside the folder
        // given in the path.
        File file = new File(ContextCompat.getExternalFilesDirs(main, Environment.DIRECTORY_DOCUMENTS)[0], "参数设置SetParams/网关128and64.prm");
        assertTrue(file.exists());
        // After the export the shared bean carries gateway type 2037.
        assertEquals(2037, LoraGateWay128and64MainActivity.deviceSystemSetBean.getDeviceType());

        ((EditText) main.findViewById(R.id.edit_upload_url)).setText("changed.example.com");
        main.findViewById(R.id.btn_import_local_set).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The import result arrives with request code 1, carrying the file's text in the
        // importParams extra.
        shadowOf(main).receiveResult(pick.intent, 1, new Intent().putExtra("importParams", new String(Files.readAllBytes(file.toPath()))));
        OtherDevice.idle(1);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("iot.example.com", url());
    }

    @Test
    public void appliesTheCloudTemplate() {
        main.findViewById(R.id.ly_tab_basic_param).performClick();   // the template fills the tabs already built
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_import_set_module).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("GW2037");
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        YunParamSetModuleListActivity yun = OtherDevice.next(main, YunParamSetModuleListActivity.class);
        RecyclerView rows = yun.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        // Rows come in after the list activity starts, so the test waits until all three are
        // present.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        yun.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        // Import is confirmed in a dialog before the tabs are filled.
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cloud.example.com", url());
        // The modbus address is on the basic tab, built earlier in this test for that reason.
        assertEquals("9", ((TextView) main.findViewById(R.id.edit_modbus_address)).getText().toString());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Runs the same shared cloud-reply check as the 2031 gateway's test.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void keepsTheConfigurationWhenTheImportIsNotAParameterFile() throws Exception {
        // Kept so a rejected import can be shown to leave the same bean object by identity.
        Object before = LoraGateWay128and64MainActivity.deviceSystemSetBean;
        main.findViewById(R.id.btn_import_local_set).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Compressed text that is not a parameter file, delivered in the same extra as a real
        // export.
        shadowOf(main).receiveResult(pick.intent, 1, new Intent().putExtra("importParams", GZIP.compress("not a parameter file")));
        OtherDevice.idle(1);
        assertSame(before, LoraGateWay128and64MainActivity.deviceSystemSetBean);
        // The form still shows the value from setUp's read.
        assertEquals("iot.example.com", url());
    }
}
