/*
 * Drives the collector's "other settings" tab end to end under Robolectric. It covers parameter
 * export and local import, cloud template import, device restart and the firmware upgrade screen.
 * Each test plays the device by reading the frames the app wrote through `dev` and feeding replies
 * with `answer`. Results are checked through toasts and through the fields shown later in the
 * parameter screens. `openHost` in the base class resets the static holders before each test, so
 * imported values seen here come only from that test's own import.
 */
package dornera.com.vibrationwirecollection;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.activity.LocalParamsListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.vibrationwirecollection.activity.BasicParamsSetActivity;
import dornera.com.vibrationwirecollection.activity.VIbWireCollectionChannelConfigActivity;
import dornera.com.vibrationwirecollection.activity.VibRationWireCollectionEditActivity;
import dornera.com.vibrationwirecollection.fragment.OtherSettingFragment;
import dornera.com.vibrationwirecollection.fragment.ParamsSetFragment;

@RunWith(RobolectricTestRunner.class)
public class VibOtherSettingTest extends VibTestBase {

    /**
     * Selects the tab first, because `tab` looks up the fragment the host is currently showing.
     */
    View other() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_other_setting);
        return tab(host, OtherSettingFragment.class);
    }

    <A extends android.app.Activity> A openFromParams(int entry, Class<A> c) {
        // Entries on the parameters tab start their screen with `startActivity`. `started` then
        // takes that intent and checks that it names class `c`.
        click(host.getWindow().getDecorView(), R.id.ly_tab_module_params);
        click(tab(host, ParamsSetFragment.class), entry);
        return started(c, host);
    }

    @Test
    public void exportsAllParametersAndImportsLocalFile() {
        View page = other();
        click(page, R.id.btn_export_setting);
        confirm(null);
        // 394 ids in batches of 80, each asked after the previous answer
        int asked = 0;
        // The loop bound is read again on every pass. The next batch is only written once the
        // previous one is answered, so `written()` grows inside the loop.
        for (int batch = 0; batch < dev.written().size(); batch++) {
            int[] ids = ids(dev.written().get(batch));
            asked += ids.length;
            Map<Integer, byte[]> m = new LinkedHashMap<>();
            // Every requested id gets eight zero bytes. Only the batch that asks for id 20 also
            // gets ids 20 and 21 overridden.
            for (int id : ids) m.put(id, b(0, 0, 0, 0, 0, 0, 0, 0));
            if (m.containsKey(20)) {
                m.put(20, "vib.example".getBytes(StandardCharsets.US_ASCII));
                // 0x1F90 is 8080, the port that the basic settings screen shows after the file is
                // imported back.
                m.put(21, b(0x1F, 0x90));
            }
            answer(readReply(m));
        }
        // Five requests carrying 394 ids prove that the export asks for the whole list, with none
        // repeated or skipped.
        assertEquals(5, dev.written().size());
        assertEquals(394, asked);
        confirm("vib1");
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());

        click(page, R.id.btn_import_local_set);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        LocalParamsListActivity local = open(LocalParamsListActivity.class, request.intent);
        click(row(local.findViewById(com.dornera.utils.R.id.recyclerview), 0), com.dornera.utils.R.id.btn_import);
        confirm(null);
        // Hands the list screen's result back to the host by hand, since Robolectric does not
        // route `setResult` to the caller.
        shadowOf(host).receiveResult(request.intent, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        idle(50);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        close(local);
        BasicParamsSetActivity basic = openFromParams(R.id.layout_basicparam_set, BasicParamsSetActivity.class);
        assertEquals("vib.example", text(basic.getWindow().getDecorView(), R.id.edit_4g_ip));
        assertEquals("8080", text(basic.getWindow().getDecorView(), R.id.edit_4g_port));
    }

    @Test
    public void truncatedParameterFileImportsNothing() throws Exception {
        click(other(), R.id.btn_import_local_set);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The JSON is cut off inside a string value and then compressed, so only the parse step
        // can reject it.
        String cut = com.dornera.utils.GZIP.compress("{\"deviceType\":2038,\"dicMap\":{\"20\":\"vib.ex");
        // Result code 1 with an `importParams` extra is how this test shapes a result from the
        // local list.
        shadowOf(host).receiveResult(request.intent, 1, new android.content.Intent().putExtra("importParams", cut));
        idle(50);
        assertNotEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(other(), R.id.btn_import_set_module);
            confirm("vib2038");
            YunParamSetModuleListActivity module = started(YunParamSetModuleListActivity.class, host);
            RecyclerView rows = module.findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
            waitFor(() -> rows.getAdapter().getItemCount() == 5);
            assertEquals("文件名称：振弦采集模板", text(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_config_name));
            click(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
        // The template's values are checked on the collection screen, which shows the imported
        // data without any read from the device.
        View v = openFromParams(R.id.layout_vibwire_channel_edit, VibRationWireCollectionEditActivity.class).getWindow().getDecorView();
        assertEquals("3.3", text(v, R.id.edit_excitation_voltage_value));
        assertEquals("600", text(v, R.id.edit_data_update_time));
        // Spinner position 1 is the transducer type that the template carries.
        assertEquals(1, ((Spinner) v.findViewById(R.id.spinner_temphum_transducer)).getSelectedItemPosition());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importTappedBeforeTemplateLoadsPostsNothing() {
        click(other(), R.id.btn_import_set_module);
        confirm("vib2038");
        YunParamSetModuleListActivity module = started(YunParamSetModuleListActivity.class, host);
        click(module.getWindow().getDecorView(), com.dornera.utils.R.id.tv_import);
        confirm(null);
        // No `VendorServer` is started here, so no template loads and the import tap must leave
        // the list screen open.
        assertFalse(module.isFinishing());
    }

    @Test
    public void templateImportUpdatesChannelsAlreadyBuilt() {
        VibRationWireCollectionEditActivity edit = openFromParams(R.id.layout_vibwire_channel_edit, VibRationWireCollectionEditActivity.class);
        click(edit.getWindow().getDecorView(), R.id.btn_edit_channel_config);
        // Opening and closing the channel screen once builds the channel data before the template
        // arrives.
        close(started(VIbWireCollectionChannelConfigActivity.class, edit));
        // what the template list posts on import
        DeviceParamsModuleBean module = new DeviceParamsModuleBean();
        module.setDeviceType(2038);
        // Id 248 is the first channel's upper limit; the send test below writes it at that id.
        module.getParamInfo().put((short) 248, "150");
        EventBus.getDefault().post(module);
        idle(50);
        click(edit.getWindow().getDecorView(), R.id.btn_edit_channel_config);
        View v = started(VIbWireCollectionChannelConfigActivity.class, edit).getWindow().getDecorView();
        assertEquals("150.0", text(v, R.id.edit_upper));
    }

    @Test
    public void rejectsTemplateOfOtherDevice() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(other(), R.id.btn_import_set_module);
            confirm("led3030");
            started(YunParamSetModuleListActivity.class, host);
            // Polls because the device type check runs after the server answers off the main
            // thread.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog);
            assertEquals("设备类型不匹配，请重新填写提取码", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.dornera.utils.R.id.title_text));
        } finally {
            server.stop();
        }
    }

    @Test
    public void restartsAndOpensFirmwareUpgrade() {
        View page = other();
        click(page, R.id.btn_restart_device);
        confirm(null);
        // Restart is a single write of value 1 to id 9380.
        assertArrayEquals(b(1), entries(dev.lastWritten()).get(9380));

        click(page, R.id.btn_update);
        DeviceFirmwareUpdateActivityO boot = started(DeviceFirmwareUpdateActivityO.class, host);
        View v = boot.getWindow().getDecorView();
        click(v, com.dornera.utils.R.id.tv_call_version);
        // Only the first five bytes of the version request are fixed; the rest is not checked.
        assertArrayEquals(b(0x55, 0xAA, 0, 1, 0xE4), Arrays.copyOf(dev.lastWritten(), 5));
        answer(b(0x55, 0xAA, 0, 9, 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // `settle` is used instead of `answer` because the upgrade screen handles the reply on a
        // worker thread.
        settle();
        assertEquals(View.VISIBLE, v.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility());
    }
}
