/*
 * Tests the water-logging monitor screen, opened through `goActivity` as the app opens it, against
 * the BLE test device. Parameters are read and written only for ticked boxes. A read with nothing
 * ticked writes nothing, and a write sends just the ticked ids in order. The tests also cover the
 * tick-all box, frame-check failure, an out-of-range value, cloud template import, and how an IP
 * parameter with a part that is not a number is encoded.
 */
package com.dornera.watermonitoring;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Water-logging monitor (2001), opened through JiShuiMainActivity.goActivity as ConnectDeviceActivity does. */
@RunWith(RobolectricTestRunner.class)
public class JiShuiMainActivityTest {
    private BleDeviceStandIn dev;
    private JiShuiMainActivity a;

    @Before
    public void setUp() {
        dev = device();
        // A plain Activity calls `goActivity`, and the intent it started is used to open the
        // screen, so the test uses the same extras the app passes.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JiShuiMainActivity.goActivity(from);
        a = open(JiShuiMainActivity.class, shadowOf(from).getNextStartedActivity());
        // The device must already be notifying once the screen is open, before any button is
        // pressed.
        assertTrue(dev.isNotifying());
    }

    @Test
    public void readsAndWritesOnlyTickedParameters() {
        click(root(a), R.id.btn_read);
        // With no box ticked, a read only shows the tick prompt and nothing reaches the device.
        idle(600);
        assertEquals("请勾选参数", toast());
        assertTrue(dev.written().isEmpty());

        click(root(a), R.id.img_selected_address);
        click(root(a), R.id.img_selected_url);
        click(root(a), R.id.img_selected_threshold);
        click(root(a), R.id.img_selected_broadcast_content);
        click(root(a), R.id.btn_read);
        idle(600);
        // The ids are requested in tick order: address, URL, threshold, broadcast content.
        assertArrayEquals(new int[]{4831, 20, 248, 3610}, ids(dev.lastWritten()));
        // The reply also carries id 3446, which was not asked for; the version field stays empty,
        // so values for unticked ids are ignored.
        dev.reply(readReply(4831, new byte[]{0x20, 0x01}, 20, str("water.example.com"), 248, f32(0.25f), 3610, str("积水注意"), 3446, new byte[]{1, 2}));
        idle(100);
        assertEquals("参数读取成功", toast());
        assertEquals("2001", text(root(a), R.id.edit_address));
        assertEquals("0.25", text(root(a), R.id.edit_water_level_threshold));
        assertEquals("积水注意", text(root(a), R.id.edit_broadcast_content));
        assertEquals("unticked version stays empty", "", text(root(a), R.id.tv_device_version));

        type(root(a), R.id.edit_broadcast_content, "");
        type(root(a), R.id.edit_upload_interval, "15");
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Only the four ticked ids are written, in the same order; the changed upload interval is
        // left out because its box is not ticked.
        assertEquals(Arrays.asList(4831, 20, 248, 3610), Arrays.asList(w.keySet().toArray()));
        assertArrayEquals(f32(0.25f), w.get(248));
        // The cleared broadcast text is still sent, as a zero-length value.
        assertEquals(0, w.get(3610).length);
        dev.reply(ack(dev.lastWritten()));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void refusesAnOutOfRangeIntervalWithoutSending() {
        click(root(a), R.id.img_selected_upload_interval);
        // 99999999999 is ticked but out of range, so the send fails with a toast and nothing is
        // written.
        type(root(a), R.id.edit_upload_interval, "99999999999");
        click(root(a), R.id.btn_send);
        assertEquals("参数下发失败", toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void tickAllFollowsTheSingleBoxes() {
        click(root(a), R.id.img_selected_all);
        assertTrue(a.findViewById(R.id.img_selected_password).isSelected());
        click(root(a), R.id.btn_read);
        idle(600);
        // Tick-all ticks every box, so the read asks for all 17 ids.
        assertEquals(17, ids(dev.lastWritten()).length);
        // Unticking any single box clears tick-all, and ticking it again restores it.
        click(root(a), R.id.img_selected_iccid);
        assertFalse(a.findViewById(R.id.img_selected_all).isSelected());
        click(root(a), R.id.img_selected_iccid);
        assertTrue(a.findViewById(R.id.img_selected_all).isSelected());
        byte[] bad = readReply(20, str("x"));
        // Flipping one bit near the end of the reply breaks its check and shows the check-failure
        // toast.
        bad[bad.length - 3] ^= 1;
        dev.reply(bad);
        assertEquals("数据校验失败", toast());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            click(root(a), R.id.btn_import_set_module);
            confirm("TPL11-2001");
            YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("积水模板"));
            click(root(list), com.dornera.utils.R.id.tv_import);
            confirm(null);
            assertEquals("参数导入成功", toast());
            assertEquals("water.tpl11.example", text(root(a), R.id.edit_upload_url));
            assertEquals("积水请绕行", text(root(a), R.id.edit_broadcast_content));
        } finally {
            // The server is local to this test, so it is stopped in `finally` even when an
            // assertion fails.
            server.stop();
        }
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // "192.168.1.x" encodes as the id 13 in two bytes, then 4, then the four parts: 192, 168,
        // 1, and 0 for the "x".
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
