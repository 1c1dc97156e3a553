/*
 * Checks how the generic device screen is built from the configuration for its type, fetched over
 * HTTP through OkUtils. One test opens type 3001 and checks the title and which tabs show. It then
 * turns the network off and rebuilds the screen from what the first opening stored. Other tests
 * change what VendorServer serves, either through the dornera.data property or through
 * BrokenReplies. They check that an answer arriving while the screen is stopped still builds it,
 * that unparsable answers leave the default title, and that an added row is shown.
 */
package com.dornera.otherprojrct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dornera.host.VendorServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.OkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The screen is built from the device type's configuration, fetched over HTTP and kept for offline use. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    OtherDevice device = new OtherDevice();
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void configurationBuildsTheTabsAndIsCachedForOffline() {
        OtherProjrctMainActivity a = device.open(3001);
        assertEquals("通用配置终端", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The tabs configured for 3001 show, the debug and air-control tabs stay gone, and the
        // real-time tab starts selected.
        for (int tab : new int[]{R.id.ly_tab_realtime_data, R.id.ly_tab_basic_param, R.id.ly_tab_relay_params, R.id.ly_tab_other_setting}) {
            assertEquals(View.VISIBLE, a.findViewById(tab).getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.ly_tab_device_debug).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_tab_study_air_control).getVisibility());
        assertTrue(a.findViewById(R.id.tv_tab_realtime_data).isSelected());
        assertTrue(device.ble.isConnected());

        // no network: the row cached by the first opening builds the page
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network leaves the screen unable to fetch.
        shadowOf(cm).setActiveNetworkInfo(null);
        device.stop();
        // Type and password are passed as extras directly, as device.open is not used here.
        Intent intent = new Intent().putExtra("deviceType", 3001).putExtra("password", "123456");
        ActivityController<OtherProjrctMainActivity> offline = Robolectric.buildActivity(OtherProjrctMainActivity.class, intent).setup();
        OtherDevice.idle(10);
        assertEquals("通用配置终端", ((TextView) offline.get().findViewById(R.id.tv_title)).getText().toString());
        // The relay tab still shows, though the page now comes from the stored copy.
        assertEquals(View.VISIBLE, offline.get().findViewById(R.id.ly_tab_relay_params).getVisibility());
    }

    @Test
    public void thePageIsBuiltWhenTheConfigurationArrivesAfterTheScreenIsLeft() {
        device.server = VendorServer.start();
        Intent intent = new Intent().putExtra("deviceType", 3001).putExtra("password", "123456");
        // Left for another app, then back.
        ActivityController<OtherProjrctMainActivity> c = Robolectric.buildActivity(OtherProjrctMainActivity.class, intent).create().start().resume();
        // Paused and stopped straight after resume, before the configuration answer is handled.
        c.pause().stop();
        // Waits until OkHttp has no running calls, so the answer is handled while the screen is
        // stopped.
        OtherDevice.waitFor(() -> calls().runningCallsCount() == 0);
        OtherDevice.idle(10);
        c.start().resume();
        // After returning, the frame is visible and holds the real-time fragment.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.frame_layout).getVisibility());
        OtherDevice.child(c.get(), com.dornera.otherprojrct.fragment.RealTimeDataFragment.class);
    }

    /**
     * Reads OkUtils's private client field by reflection to reach its OkHttp Dispatcher; a
     * reflection failure becomes an AssertionError, so the test fails.
     */
    private static Dispatcher calls() {
        try {
            Field client = OkUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkUtils.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aConfigurationAnswerThatIsNotJsonIsReported() throws Exception {
        // "{" alone is not valid JSON.
        Files.write(data.newFolder("deviceconfig").toPath().resolve("3001.json"), "{".getBytes());   // the server answers with an error page
        // Set only around start() and cleared in finally, so later tests get the default data.
        System.setProperty("dornera.data", data.getRoot().getPath());
        try {
            device.server = VendorServer.start();
        } finally {
            System.clearProperty("dornera.data");
        }
        Intent intent = new Intent().putExtra("deviceType", 3001).putExtra("password", "123456");
        OtherProjrctMainActivity a = Robolectric.buildActivity(OtherProjrctMainActivity.class, intent).setup().get();
        // Waits for the toast that reports the bad answer.
        OtherDevice.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("设备", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());   // no page is built
    }

    @Test
    public void aConfigurationWhoseDataIsNotAnObjectIsReported() throws Exception {
        // BrokenReplies serves a 3001 configuration whose data is not an object.
        device.server = com.dornera.testing.BrokenReplies.serve(com.dornera.testing.BrokenReplies.folder(3001));
        Intent intent = new Intent().putExtra("deviceType", 3001).putExtra("password", "123456");
        OtherProjrctMainActivity a = Robolectric.buildActivity(OtherProjrctMainActivity.class, intent).setup().get();
        OtherDevice.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("设备", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aShowRowWhoseValuesAreNotZeroAndOneIsListedWithItsOptions() throws Exception {
        // Starts from the stubs file and adds dict 110, whose value descriptions are 1 and 2
        // rather than 0 and 1.
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/deviceconfig/3001.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        config.getAsJsonArray("dictConfig").add(JsonParser.parseString("{\"dictId\": 110, \"dictName\": \"是否显示湿度\", \"dictType\": \"INT8U\", \"valueDescription\": {\"1\": \"显示\", \"2\": \"不显示\"}}"));
        Files.write(data.newFolder("deviceconfig").toPath().resolve("3001.json"), config.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("dornera.data", data.getRoot().getPath());
        try {
            device.server = VendorServer.start();
        } finally {
            System.clearProperty("dornera.data");
        }
        OtherProjrctMainActivity a = device.open(3001);
        a.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(2);
        // Row 10 is the added entry; its value layout shows, so it is listed with its options.
        View row = OtherDevice.row(a.findViewById(R.id.recyclerView_basic_param), 10);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_param_value).getVisibility());
    }
}
