/*
 * Exercises the LED host's system-setting tab against a vendor server started fresh for each test
 * and stopped after it. It covers exporting device values to a compressed .prm file and importing
 * that file back from local storage. It also covers importing a cloud file or a cloud template,
 * and the error paths for unparsable server replies and an unknown template code. Successful
 * imports end in a frame written to the device, whose entries are checked by id, and tests that
 * expect the success toast acknowledge that frame first.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.testing.BrokenReplies;
import com.dornera.utils.GZIP;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.indoorcontrolpanel.activity.YunParamSetModuleListActivity;
import dornera.com.indoorcontrolpanel.fragment.SystemSettingFragment;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest extends LedHostTestBase {
    VendorServer server;
    View page;

    @Before
    public void openSystemTab() {
        server = VendorServer.start();
        click(host.getWindow().getDecorView(), R.id.ly_tab_system_setting);
        page = tab(host, SystemSettingFragment.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Exports: dictionary over HTTP, values read from the device, written to <name>.prm. */
    File export(String name) throws Exception {
        click(page, R.id.btn_export_setting);
        confirm(null);
        // The read request is polled for because the dictionary is fetched over HTTP first, so the
        // request appears only after that fetch finishes.
        waitFor(() -> dev.lastWritten() != null);
        assertArrayEquals(new int[]{20, 21, 7326, 7004, 4838}, ids(dev.lastWritten()));
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(20, "led.example".getBytes(StandardCharsets.US_ASCII));
        // Port 8080 as two bytes (0x1F90); the exported JSON below must show it as "8080".
        m.put(21, b(0x1F, 0x90));
        m.put(7326, b(0, 64));
        m.put(7004, "A".getBytes(StandardCharsets.US_ASCII));
        m.put(4838, b(1));
        answer(readReply(m));
        confirm(name);
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file's path is taken from the first SettingParamsShowBean record in the
        // database.
        return new File(LitePal.findAll(SettingParamsShowBean.class).get(0).getFileUrl());
    }

    @Test
    public void exportsAndImportsLocalFile() throws Exception {
        File prm = export("led1");
        assertTrue(prm.getName().endsWith("led1.prm"));
        // The .prm file holds GZIP-compressed text, read here as UTF-8 and decompressed back to
        // JSON keyed by parameter id.
        String json = GZIP.decompress(new String(Files.readAllBytes(prm.toPath()), StandardCharsets.UTF_8));
        assertTrue(json, json.contains("\"21\":\"8080\"") && json.contains("\"deviceType\":3030"));

        // Cleared so the entries checked below come from the import's write, not from the export's
        // read.
        dev.clearWritten();
        click(page, R.id.btn_import_local_set);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Local imports are started for result with request code 101; cloud files use 102 in
        // importsCloudFile.
        assertEquals(101, request.requestCode);
        LocalParamsListActivity list = open(LocalParamsListActivity.class, request.intent);
        RecyclerView files = list.findViewById(com.dornera.utils.R.id.recyclerview);
        click(row(files, 0), com.dornera.utils.R.id.btn_import);
        confirm(null);
        // Robolectric does not route the list screen's result back by itself, so the host receives
        // it by hand with the list's own code and intent.
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(50);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(b(0x1F, 0x90), w.get(21));
        assertArrayEquals(b(1), w.get(4838));
        // Acknowledging the written frame lets the send finish with the success toast.
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsCloudFile() throws Exception {
        click(page, R.id.btn_import_yun_set);
        confirm("led3030");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        YunParamsListActivity list = open(YunParamsListActivity.class, request.intent);
        RecyclerView files = list.findViewById(com.dornera.utils.R.id.recyclerview);
        // The cloud list fills asynchronously from the vendor server, so the test waits for its
        // single file.
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        click(row(files, 0), com.dornera.utils.R.id.tv_import);
        confirm(null);
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // no dictionary loaded yet: it is fetched first, then the file's values are written
        waitFor(() -> dev.lastWritten() != null);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Exactly two entries are sent: id 21 as 0x1B58 (7000) and id 7326 as 96.
        assertEquals(2, w.size());
        assertArrayEquals(b(0x1B, 0x58), w.get(21));
        assertArrayEquals(b(0, 96), w.get(7326));
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        click(page, R.id.btn_import_set_module);
        confirm("led3030");
        YunParamSetModuleListActivity module = started(YunParamSetModuleListActivity.class, host);
        RecyclerView rows = module.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        // The template's five rows load from the server before the import button is used.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("文件名称：LED显示主机模板", text(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_config_name));
        click(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_import);
        confirm(null);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals("led.example.com".getBytes(StandardCharsets.US_ASCII), w.get(20));
        // 0x1770 is 6000 as two bytes.
        assertArrayEquals(b(0x17, 0x70), w.get(21));
        assertArrayEquals(b(2), w.get(4838));
        answer(ack(dev.lastWritten()));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        BrokenReplies.areReported(YunParamSetModuleListActivity.class);
        server.stop();
        // Replaces the normal server with one serving replies for device type 3030 that the app
        // cannot parse.
        server = BrokenReplies.serve(BrokenReplies.folder(3030));
        click(page, R.id.btn_export_setting);
        confirm(null);
        // The export's dictionary fetch fails, and the parse error text surfaces in the toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("BEGIN_OBJECT"));
        ShadowToast.reset();
        click(page, R.id.btn_import_yun_set);   // a cloud file with no dictionary loaded fetches it first
        confirm("led3030");
        Intent file = new Intent().putExtra("importParams", GZIP.compress("{\"deviceType\":3030,\"dicMap\":{\"21\":\"8080\"}}"));
        // Delivers a compressed cloud file directly with result code 1, skipping the list screen.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, 1, file);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("BEGIN_OBJECT"));
        // Because the dictionary fetch fails, the imported values are never written to the device.
        assertNull(dev.lastWritten());
    }

    @Test
    public void unknownTemplateCodeIsRejected() throws Exception {
        click(page, R.id.btn_import_set_module);
        confirm("led-none");
        YunParamSetModuleListActivity module = started(YunParamSetModuleListActivity.class, host);
        // An unknown code leaves the template screen without its import button, and nothing is
        // sent.
        waitFor(() -> module.findViewById(com.dornera.utils.R.id.tv_import).getVisibility() == View.GONE);
        assertNull(dev.lastWritten());
    }
}
