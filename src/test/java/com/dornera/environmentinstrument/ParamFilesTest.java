/*
 * Covers saving, loading and applying parameter sets for type 2000. readAll() reads every setting
 * from EnvDevice into the static screen holders. Each test then moves a set through a .prm file,
 * an activity result, or a VendorServer whose replies fill those holders. The holders are static
 * and outlive each screen, so setUp resets them and the tests check them directly after an import.
 * R here is the utilities library's R, and ids of the app itself are written out in full.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.environmentinstrument.activity.BasicParamsActivity;
import com.dornera.environmentinstrument.activity.CircumscribeParamsActivity;
import com.dornera.environmentinstrument.activity.LEDParamsActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.activity.NetworkParamsActivity;
import com.dornera.environmentinstrument.activity.NodeParamsActivity;
import com.dornera.environmentinstrument.activity.RelayParamsActivity;
import com.dornera.environmentinstrument.activity.SlotParamsActivity;
import com.dornera.environmentinstrument.activity.YunParamSetModuleListActivity;
import com.dornera.host.VendorServer;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.testing.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Parameter sets: export to a .prm file and import it, import from the cloud list and from a cloud template. */
@RunWith(RobolectricTestRunner.class)
public class ParamFilesTest {
    EnvDevice device = new EnvDevice();

    @Before
    public void setUp() throws Exception {
        EnvDevice.reset();
        // The password is eight characters padded with spaces, and 42 holds 4, the expected 485
        // address. relays() adds the eight relay configs the import checks count.
        device.s(5606, "1357    ").u8(42, 4).relays();
    }

    MainTabActivity readAll() {
        MainTabActivity main = device.openSettings();
        // The read-all button fetches every parameter group, and three idle seconds let all
        // replies be handled.
        main.findViewById(com.dornera.environmentinstrument.R.id.btn_call_params).performClick();
        EnvDevice.idle(3);
        return main;
    }

    @Test
    public void exportsPrmFileAndImportsItBack() throws Exception {
        MainTabActivity main = readAll();
        main.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
        EnvDevice.menu(R.id.menu_action_export);
        EnvDevice.enter("env1");
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());
        // The file lands under the app's first external documents directory, in a fixed subfolder,
        // named after the entered text plus .prm.
        File file = new File(ContextCompat.getExternalFilesDirs(main, Environment.DIRECTORY_DOCUMENTS)[0], "参数设置SetParams/env1.prm");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The saved text is GZIP-compressed JSON. The exported password appears trimmed, without
        // its padding.
        String json = GZIP.decompress(saved);
        assertTrue(json, json.contains("\"deviceType\":2000") && json.contains("\"operationPassWord\":\"1357\""));
        assertEquals(file.getAbsolutePath(), LitePal.findAll(SettingParamsShowBean.class).get(0).getFileUrl());

        // Clearing these holders means the assertions below pass only if the import refills them.
        BasicParamsActivity.mBasicParamsBean = null;
        RelayParamsActivity.mRelayParamsBean = null;
        main.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
        EnvDevice.menu(R.id.menu_action_import_local);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocalParamsListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The list activity is never run; its result is delivered directly with code 1 and the
        // saved text as importParams.
        shadowOf(main).receiveResult(started.intent, 1, new Intent().putExtra("importParams", saved));
        EnvDevice.idle(1);
        assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, BasicParamsActivity.mBasicParamsBean.getCong_485Address());
        assertEquals(8, RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().size());
    }

    @Test
    public void importOfAnotherDevicesFileLeavesTheScreensAsTheyAre() throws Exception {
        MainTabActivity main = readAll();
        main.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
        EnvDevice.menu(R.id.menu_action_import_local);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // A compressed body that is not JSON must fail and leave the address read from the device
        // in the holder.
        shadowOf(main).receiveResult(started.intent, 1, new Intent().putExtra("importParams", GZIP.compress("<html>502 Bad Gateway</html>")));
        EnvDevice.idle(1);
        assertEquals("参数导入失败", ShadowToast.getTextOfLatestToast());
        assertEquals(4, BasicParamsActivity.mBasicParamsBean.getCong_485Address());

        main.findViewById(com.dornera.environmentinstrument.R.id.layout_basics_params).performClick();
        BasicParamsActivity basic = EnvDevice.next(main, BasicParamsActivity.class);
        basic.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
        EnvDevice.menu(R.id.menu_action_import_local);
        started = shadowOf(basic).getNextStartedActivityForResult();
        // Well-formed JSON naming device type 3018 is refused as well, and the basic screen keeps
        // showing 4.
        shadowOf(basic).receiveResult(started.intent, 1, new Intent().putExtra("importParams", GZIP.compress("{\"deviceType\":3018,\"deviceName\":\"电梯字符叠加器\"}")));
        EnvDevice.idle(1);
        assertEquals("参数导入失败", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ((TextView) basic.findViewById(com.dornera.environmentinstrument.R.id.edit_485_address)).getText().toString());
    }

    @Test
    public void importsFromCloudList() throws Exception {
        // The server answers the cloud calls during the test; finally stops it even when an
        // assertion fails.
        VendorServer server = VendorServer.start();
        try {
            MainTabActivity main = device.openSettings();
            main.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
            EnvDevice.menu(R.id.menu_action_import_yun);
            EnvDevice.enter("PRM2000");
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // The cloud list is started for a result with request code 102.
            assertEquals(102, started.requestCode);
            YunParamsListActivity list = Robolectric.buildActivity(YunParamsListActivity.class, started.intent).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerview);
            Support.waitFor(() -> rows.getAdapter().getItemCount() == 1);
            // measure(0, 0) and layout bind the holders so the first row's import button can be
            // clicked.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 2000);
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_import).performClick();
            EnvDevice.confirm();
            // The result the list activity set is handed to the main screen with code 1, as a
            // returning activity would.
            shadowOf(main).receiveResult(started.intent, 1, shadowOf(list).getResultIntent());
            EnvDevice.idle(1);
            assertEquals("参数导入成功", ShadowToast.getTextOfLatestToast());
            assertEquals(6, BasicParamsActivity.mBasicParamsBean.getCong_485Address());
            assertEquals("cloud.example.com", NetworkParamsActivity.mNetworkParamsBean.getUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void importsCloudTemplateIntoTheScreens() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            MainTabActivity main = readAll();
            main.findViewById(com.dornera.environmentinstrument.R.id.img_more).performClick();
            EnvDevice.menu(R.id.menu_action_import_set_module);
            EnvDevice.enter("HJ2000");
            YunParamSetModuleListActivity template = EnvDevice.next(main, YunParamSetModuleListActivity.class);
            TextView name = template.findViewById(R.id.tv_config_name);
            // The template has finished loading once its name is shown.
            Support.waitFor(() -> name.getText().toString().equals("文件名称：环境数据采集仪模板"));
            RecyclerView rows = template.findViewById(R.id.recyclerView_basic_param);
            // The template fills eleven rows of basic parameters.
            assertEquals(11, rows.getAdapter().getItemCount());
            template.findViewById(R.id.tv_import).performClick();
            // After confirming, every screen holder is filled from the template, and the password
            // keeps its trailing spaces.
            EnvDevice.confirm();

            assertEquals("5678    ", BasicParamsActivity.mBasicParamsBean.getOperationPassWord());
            assertEquals(9, BasicParamsActivity.mBasicParamsBean.getCong_485Address());
            assertEquals("tpl.example.com", NetworkParamsActivity.mNetworkParamsBean.getUrl());
            assertEquals(128, LEDParamsActivity.mLedParamsBean.getSizeX());
            assertEquals(4, CircumscribeParamsActivity.mCircumscribeParams.getChannelResource());
            assertEquals(8, RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().size());
            assertEquals(1, RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(0).getActionMode());
            assertEquals(0, SlotParamsActivity.mSlotParamsBeans.get(0).getSlotEnable());
            assertEquals(15, NodeParamsActivity.slotDataTypeBeans.get(0).getDataType());
            assertEquals("模板节点1", NodeParamsActivity.nodeParamsBeans.get(0).getNodeName());
            assertEquals(2.5f, NodeParamsActivity.nodeParamsBeans.get(0).getYaoTiaoSettingBean().s1, 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // The shared check drives YunParamSetModuleListActivity with replies it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
