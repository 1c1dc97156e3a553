/*
 * Covers the valve's other-setting tab. Export is refused until parameters have been read on the
 * basic tab, and exported files, cloud files and templates import into the basic parameter list. A
 * truncated file is not imported, the restart and clock frames are checked, and the firmware
 * upgrade follows the device config's upgrade mode. other() switches to the tab whenever it is
 * needed and returns its fragment view, and basicRows() returns the basic tab's list; both rely on
 * the host that ValveTestBase opens. Two tests restart the vendor server with altered data and
 * reopen the host so that the new device config is fetched.
 */
package dornera.com.irrigatedautovalve;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.irrigatedautovalve.fragment.AutoValveBasicParamFragment;
import dornera.com.irrigatedautovalve.fragment.OtherSettingFragment;

@RunWith(RobolectricTestRunner.class)
public class ValveOtherSettingTest extends ValveTestBase {
    /**
     * Holds the edited device config for upgradeType2OpensBootloaderScreen; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    View other() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_other_setting);
        return tab(host, OtherSettingFragment.class);
    }

    RecyclerView basicRows() {
        return tab(host, AutoValveBasicParamFragment.class).findViewById(R.id.recyclerView_basic_param);
    }

    @Test
    public void exportsAfterReadAndImportsFiles() throws Exception {
        View page = other();
        click(page, R.id.btn_export_setting);
        // With nothing read yet, export only shows a toast asking for a read first.
        assertEquals("请先读取配置参数", ShadowToast.getTextOfLatestToast());

        // read the parameters on the basic tab, then export them
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        View basic = tab(host, AutoValveBasicParamFragment.class);
        click(basic, R.id.img_select_all);
        click(basic, R.id.btn_read);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        // Every requested id is answered with the two bytes 0, 1 before id 20 is overridden with a
        // text value.
        for (int id : ids(dev.lastWritten())) m.put(id, b(0, 1));
        m.put(20, "valve.example".getBytes(StandardCharsets.US_ASCII));
        answer(readReply(m));
        // The tab is reopened to get its view after the basic tab was shown.
        page = other();
        click(page, R.id.btn_export_setting);
        confirm("valve1");
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());

        // local file: the values come back into the basic list
        click(page, R.id.btn_import_local_set);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        LocalParamsListActivity local = open(LocalParamsListActivity.class, request.intent);
        click(row(local.findViewById(com.dornera.utils.R.id.recyclerview), 0), com.dornera.utils.R.id.btn_import);
        confirm(null);
        shadowOf(host).receiveResult(request.intent, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        idle(50);
        // A local import ends with the import-success toast, without any device acknowledgement
        // being answered.
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());

        // cloud file with other values
        click(page, R.id.btn_import_yun_set);
        confirm("valve3041");
        request = shadowOf(host).getNextStartedActivityForResult();
        YunParamsListActivity cloud = open(YunParamsListActivity.class, request.intent);
        RecyclerView files = cloud.findViewById(com.dornera.utils.R.id.recyclerview);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        click(row(files, 0), com.dornera.utils.R.id.tv_import);
        confirm(null);
        shadowOf(host).receiveResult(request.intent, shadowOf(cloud).getResultCode(), shadowOf(cloud).getResultIntent());
        idle(50);
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        // The first basic row, id 20, must now show the cloud file's value instead of the one read
        // from the device.
        assertEquals("cloud.example", text(row(basicRows(), 0), R.id.tv_param_value));
    }

    @Test
    public void truncatedParameterFileImportsNothing() throws Exception {
        click(other(), R.id.btn_import_local_set);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The JSON is cut off inside a string value before compression, so it cannot parse.
        String cut = com.dornera.utils.GZIP.compress("{\"deviceType\":3041,\"dicMap\":{\"20\":\"valve.ex");
        // The local list screen is skipped: the host gets result code 1 with the compressed text
        // as the importParams extra.
        shadowOf(host).receiveResult(request.intent, 1, new android.content.Intent().putExtra("importParams", cut));
        idle(50);
        // Either no toast or a different one is accepted; only the success toast is ruled out.
        assertNotEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsTemplateIntoSelection() throws Exception {
        View page = other();
        click(page, R.id.btn_import_set_module);
        confirm("valve3041");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        YunParamSetModuleListActivity module = open(YunParamSetModuleListActivity.class, request.intent);
        RecyclerView rows = module.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        click(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_import);
        confirm(null);
        // The template screen finishes with result code 101, which is passed on unchanged.
        assertEquals(101, shadowOf(module).getResultCode());
        shadowOf(host).receiveResult(request.intent, 101, shadowOf(module).getResultIntent());
        idle(50);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        View basic = tab(host, AutoValveBasicParamFragment.class);
        dev.clearWritten();
        click(basic, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // After the template import, sending writes exactly two entries: id 20 with the template's
        // host text and id 4633 set to 1.
        assertEquals(2, w.size());
        assertArrayEquals("valve.example.com".getBytes(StandardCharsets.US_ASCII), w.get(20));
        assertArrayEquals(b(1), w.get(4633));
    }

    @Test
    public void restartsAndSyncsClock() {
        View page = other();
        assertEquals("重启阀门", text(page, R.id.btn_restart_device));
        click(page, R.id.btn_restart_device);
        confirm(null);
        // The restart frame must match this exact byte string.
        assertArrayEquals(CodeUtils.getBytes("AA01000009000000003006000124A401010000000016"), dev.lastWritten());

        click(page, R.id.btn_timing);
        // For the clock frame, only byte 10 and the CRC are checked.
        assertEquals(0x04, dev.lastWritten()[10]);
        assertTrue(crcOk(dev.lastWritten()));
    }

    @Test
    public void upgradesFirmwareByAddressThenCommand() throws Exception {
        click(other(), R.id.btn_update);
        AutoValveFirmwareUpdateActivity up = started(AutoValveFirmwareUpdateActivity.class, host);
        View v = up.getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.ed_code_value)).setText("valve3041-fw");
        click(v, R.id.btn_send);
        // The confirmation dialog shows up asynchronously, so the test waits for it before
        // confirming.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
        confirm(null);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Confirming writes the upgrade address: text for id 5607, 0x1F90 (8080) for id 5608 and a
        // file name for id 5609.
        assertArrayEquals("fw.example".getBytes(StandardCharsets.US_ASCII), w.get(5607));
        assertArrayEquals(b(0x1F, 0x90), w.get(5608));
        assertArrayEquals("valve3041.bin".getBytes(StandardCharsets.US_ASCII), w.get(5609));
        // once the device has stored the address, the configured upgrade command follows
        answer(ack(dev.lastWritten()));
        assertArrayEquals(CodeUtils.getBytes("AA01000009000000003006000115E001010000000016"), dev.lastWritten());
    }

    @Test
    public void aConfigurationWhoseDataIsNotAnObjectIsReported() throws Exception {
        server.stop();
        // The broken folder for 3041 serves a device configuration whose data is not a JSON
        // object.
        server = com.dornera.testing.BrokenReplies.serve(com.dornera.testing.BrokenReplies.folder(3041));
        // The host is reopened so the configuration is fetched again from the broken server.
        close(host);
        ShadowToast.reset();
        host = open(AutoValveMainTabActivity.class, new android.content.Intent().putExtra("deviceType", 3041).putExtra("password", "1234"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The error toast appears and the other-setting tab stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.ly_tab_other_setting).getVisibility());
    }

    @Test
    public void upgradeType2OpensBootloaderScreen() throws Exception {
        // the same valve, configured for upgrade mode 2
        File dir = tmp.newFolder();
        new File(dir, "deviceconfig").mkdirs();
        // The stub config is copied with upgradeMode changed from 1 to 2; String.replace leaves
        // the text unchanged if the spacing differs.
        String json = new String(Files.readAllBytes(new File("stubs/data/deviceconfig/3041.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "deviceconfig/3041.json").toPath(), json.replace("\"upgradeMode\": 1", "\"upgradeMode\": 2").getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The data folder property is set just around the server start, so this server serves the
        // edited copy.
        System.setProperty("dornera.data", dir.getPath());
        server = VendorServer.start();
        System.clearProperty("dornera.data");
        close(host);
        host = open(AutoValveMainTabActivity.class, new android.content.Intent().putExtra("deviceType", 3041).putExtra("password", "1234"));
        // The other tab becomes visible once the config has been fetched; the wait covers replies
        // that arrive after the fixed idle.
        idle(1000);
        waitFor(() -> host.findViewById(R.id.ly_tab_other_setting).getVisibility() == View.VISIBLE);

        click(other(), R.id.btn_update);
        DeviceFirmwareUpdateActivityO boot = started(DeviceFirmwareUpdateActivityO.class, host);
        View v = boot.getWindow().getDecorView();
        click(v, com.dornera.utils.R.id.tv_call_version);
        // Only the first five bytes of the version request are compared.
        assertArrayEquals(b(0x55, 0xAA, 0, 1, 0xE4), java.util.Arrays.copyOf(dev.lastWritten(), 5));
        // version frames (55 AA) reach the upgrade screen through the valve's host: F4 with zero
        // address means the boot loader runs no application
        answer(b(0x55, 0xAA, 0, 9, 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // settle() lets the frame pass through worker threads before the restart button is
        // checked.
        settle();
        assertEquals(View.VISIBLE, v.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility());
    }
}
