/*
 * Checks the weather-station screen of the 3037 main activity. setUp grants location permissions
 * and sets a fixed last-known position on the passive provider, so the screen can request hourly
 * weather and rainfall for it. The device hook answers each 0x09 read with seven values and counts
 * the reads. The first test checks the weather list, the rainfall chart and the polling rhythm.
 * The other two point the data property at a temporary folder holding error or non-JSON answers
 * and wait for the matching toasts.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static com.dornera.otherprojrct.OtherDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Weather station (3037/3038): polled device values, hourly weather and rainfall for the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDashboardTest {
    OtherDevice device = new OtherDevice();
    /**
     * Incremented by the hook on each 0x09 request; the polling checks compare it after each idle
     * step.
     */
    int reads;
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3037");
        device.other = w -> {
            // Frames with another command byte get no answer and are not counted as reads.
            if (w[10] != 0x09) return null;
            reads++;
            return realtime(7, rt(0, 1, 90), rt(1, 6, 0x40, 0x20, 0, 0), rt(2, 3, 0, 180), rt(4, 6, 0x41, 0xC8, 0, 0),
                    rt(5, 1, 60), rt(7, 6, 0x44, 0x7C, 0x80, 0), rt(9, 6, 0, 0, 0, 0));
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLongitude(113.26);
        here.setLatitude(23.13);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void pollsDeviceValuesAndShowsWeatherAndRainfall() {
        OtherProjrctMainActivity main = device.open(3037);
        RecyclerView weather = main.findViewById(R.id.recyclerView_weather_data);
        // The weather list fills asynchronously; waitFor polls until it holds three rows.
        waitFor(() -> weather.getAdapter().getItemCount() == 3);
        assertEquals("19°", ((TextView) OtherDevice.row(weather, 1).findViewById(R.id.tv_temp_value)).getText().toString());
        LineChart chart = main.findViewById(R.id.rainfull_line_chart);
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 3);
        assertEquals(12f, chart.getData().getDataSets().get(0).getValues().get(2).getY(), 0.01f);   // 1.2 mm plotted x10

        OtherDevice.idle(25);   // the first read follows the BLE connection by 2 s
        assertEquals(1, reads);
        RecyclerView values = main.findViewById(R.id.recyclerView_realtime_data);
        // Rows 3 and 5 show the fourth and sixth entries of the hook's answer, whose four bytes
        // read as floats 25.0 and 1010.0.
        assertEquals("25.0", ((TextView) OtherDevice.row(values, 3).findViewById(R.id.tv_node_value)).getText().toString());
        assertEquals("1010.0", ((TextView) OtherDevice.row(values, 5).findViewById(R.id.tv_node_value)).getText().toString());
        OtherDevice.idle(600);   // then every 60 s
        // The count reaches 2 only after the much longer idle step, so the poll does not repeat
        // within the first step.
        assertEquals(2, reads);
    }

    @Test
    public void showsTheWeatherServicesErrors() throws Exception {
        // Copies the stub 3037 device config and writes answers carrying errcode 100 and an errmsg
        // for both weather services into the temporary folder.
        Files.copy(Paths.get("stubs/data/deviceconfig/3037.json"), data.newFolder("deviceconfig").toPath().resolve("3037.json"));
        Path weather = data.newFolder("weather").toPath();
        Files.write(weather.resolve("rain.json"), "{\"errcode\":100,\"errmsg\":\"降水接口错误\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(weather.resolve("hourly.json"), "{\"errcode\":100,\"errmsg\":\"天气接口错误\"}".getBytes(StandardCharsets.UTF_8));
        // The property is set only around open and cleared in finally even if open throws, because
        // it is JVM-wide.
        System.setProperty("dornera.data", data.getRoot().getPath());
        try {
            device.open(3037);
        } finally {
            System.clearProperty("dornera.data");
        }
        // Both errmsg texts must appear as toasts; waitFor polls because both requests complete
        // asynchronously.
        waitFor(() -> ShadowToast.showedToast("降水接口错误") && ShadowToast.showedToast("天气接口错误"));
    }

    @Test
    public void weatherServicesAnsweringWithoutJsonAreReported() throws Exception {
        Files.copy(Paths.get("stubs/data/deviceconfig/3037.json"), data.newFolder("deviceconfig").toPath().resolve("3037.json"));
        Path weather = data.newFolder("weather").toPath();
        Files.write(weather.resolve("rain.json"), "<html>".getBytes(StandardCharsets.UTF_8));
        Files.write(weather.resolve("hourly.json"), "<html>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("dornera.data", data.getRoot().getPath());
        try {
            device.open(3037);
        } finally {
            System.clearProperty("dornera.data");
        }
        // With bodies that are not JSON, the screen shows its two update-in-progress messages
        // instead of an error text.
        waitFor(() -> ShadowToast.showedToast("降水数据更新中") && ShadowToast.showedToast("天气数据更新中"));
    }
}
