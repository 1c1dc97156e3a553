package com.dornera.testing;

import static com.dornera.testing.Support.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornera.host.VendorServer;
import com.dornera.utils.OkUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Vendor replies the screens cannot parse: a device configuration whose "data" is a list, and a
 * template answer that is not JSON (the stand-in answers a broken template file with an error page).
 */
public final class BrokenReplies {
    /** A data folder for the stand-in: deviceconfig/TYPE.json holds a list, templates/broken.json is not JSON. */
    public static Path folder(int deviceType) throws Exception {
        Path dir = Files.createTempDirectory("vendor");
        dir.toFile().deleteOnExit();
        write(dir.resolve("deviceconfig/" + deviceType + ".json"), "[]");
        write(dir.resolve("templates/broken.json"), "{");
        return dir;
    }

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent()).toFile().deleteOnExit();
        Files.write(file, text.getBytes()).toFile().deleteOnExit();
    }

    /** Starts the stand-in on the folder (it sends every request there, as VendorServer.start does). */
    public static VendorServer serve(Path dir) {
        System.setProperty("dornera.data", dir.toString());
        try {
            return VendorServer.start();
        } finally {
            System.clearProperty("dornera.data");
        }
    }

    /** Runs the main looper until no HTTP call is running and the replies' UI work has run. */
    public static void settle() throws Exception {
        Field client = OkUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkUtils.getInstance())).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && ShadowLooper.shadowMainLooper().isIdle());
    }

    /**
     * Opens a template list screen (a module's YunParamSetModuleListActivity) with the list as its
     * configuration, then with a usable configuration and the broken template, and checks that it
     * warns with the parser's message each time.
     */
    public static void areReported(Class<? extends Activity> screen) throws Exception {
        Path dir = folder(1);
        String old = System.getProperty("dornera.server");
        VendorServer server = serve(dir);
        Field client = OkUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkUtils.getInstance())).dispatcher();
        try {
            for (String data : new String[]{"[]", "{\"dictConfig\":[]}"}) {
                Files.write(dir.resolve("deviceconfig/1.json"), data.getBytes());
                ShadowToast.reset();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("code", "broken").putExtra("deviceType", 1)).setup();
                // Both requests are answered and their callbacks have run before the screen closes.
                waitFor(() -> ShadowToast.shownToastCount() > 0 && calls.runningCallsCount() == 0);
                ShadowLooper.idleMainLooper();
                assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("BEGIN_OBJECT"));
                c.pause().stop().destroy();
            }
        } finally {
            server.stop();
            if (old != null) System.setProperty("dornera.server", old);
        }
    }
}
