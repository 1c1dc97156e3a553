/*
 * Covers the NB logger activity's parameter read and write, cloud template import, firmware
 * upgrade entry and IP encoding over a BLE device. The read test checks the exact ten ids
 * requested and their order, then feeds their values back. It then scans a new address, sends, and
 * checks that an empty password and a corrupted reply are both refused. Expected toasts are looked
 * up through res in the app's string resources, so they follow the resource text. A vendor server
 * started by a test is kept in a field and stopped in close().
 */
package com.dornera.nbwanghumiture;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** NB temperature/humidity logger (2015), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class NBWangHumitureTabMainActivityTest {
    private BleDeviceStandIn dev;
    private NBWangHumitureTabMainActivity a;
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(NBWangHumitureTabMainActivity.class, new Intent());
    }

    @After
    public void close() {
        // Runs even when a test fails, so a started server never outlives its test.
        if (server != null) server.stop();
    }

    private int interval() {
        // Spinner position of the normal record interval: 4 before any read and 3 after the read
        // in the first test.
        return ((Spinner) a.findViewById(R.id.spinner_normal_record_interval)).getSelectedItemPosition();
    }

    @Test
    public void readsAndWritesParametersWithScannedAddress() {
        assertEquals(4, interval());
        click(root(a), R.id.btn_read);
        idle(600);
        // The request must list these ten ids in exactly this order; any other order fails the
        // test.
        assertArrayEquals(new int[]{0x12DF, 0x12E3, 0x2487, 0x13, 0x14, 0x15, 0x15E6, 0x0D76, 0xFC, 0x107}, ids(dev.lastWritten()));
        // Address bytes 0x20, 0x15 are expected back as "2015" and version bytes {2, 3} as "V2.3".
        dev.reply(readReply(0x12DF, new byte[]{0x20, 0x15}, 0x12E3, str("8986"), 0x2487, str("8612"), 0x13, u16(30), 0x14, str("nb.example.com"),
                0x15, u16(5683), 0x15E6, str("pw"), 0x0D76, new byte[]{2, 3}, 0xFC, f32(0.5f), 0x107, f32(-1.5f)));
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("2015", text(root(a), R.id.edit_address));
        assertEquals("V2.3", text(root(a), R.id.tv_device_version));
        assertEquals("-1.5", text(root(a), R.id.edit_hum_deviation));
        assertEquals(3, interval());

        grantCamera();
        click(root(a), R.id.image_scan_address);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "00A1"));
        idle(0);
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // The scanned "00A1" becomes the two bytes 0x00, 0xA1 under 0x12DF, while 30 and -1.5 read
        // earlier pass through unchanged.
        assertArrayEquals(new byte[]{0x00, (byte) 0xA1}, e.get(0x12DF));
        assertArrayEquals(u16(30), e.get(0x13));
        assertArrayEquals(f32(-1.5f), e.get(0x107));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());

        // An empty password counts as a missing parameter.
        type(root(a), R.id.edit_password, "");
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        byte[] bad = readReply(0x13, u16(5));
        // Flipping the low bit of the third-to-last byte must be caught by the check.
        bad[bad.length - 3] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.btn_read);
        idle(600);
        dev.reply(readReply(0x12DF, new byte[]{0x20, 0x15}, 0x12E3, str("8986"), 0x2487, str("8612"), 0x13, u16(30), 0x14, str("nb.example.com"),
                0x15, u16(5683), 0x15E6, str("pw"), 0x0D76, new byte[]{2, 3}, 0xFC, f32(0.5f), 0x107, f32(-1.5f)));
        idle(0);
        // 99999999999 exceeds the int range, so the send must be refused instead of writing 0;
        // clearWritten makes sure any write seen comes from this send.
        type(root(a), R.id.edit_port, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_import_set_module);
        confirm("HYDRO2015");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("NB温湿度模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("nb.example.com", text(root(a), R.id.edit_url));
        assertEquals("1.5", text(root(a), R.id.edit_hum_deviation));
        // The template moves the interval spinner from its default of 4 to 5 and sets the
        // deviation to 1.5.
        assertEquals(5, interval());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importBeforeATemplateLoadedPostsNothing() throws Exception {
        server = VendorServer.start();
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class,
                new Intent().putExtra("code", "HYDRO2015").putExtra("deviceType", 9)).setup().get();
        waitFor(() -> "未找到该设备类型的配置".equals(toast()));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertFalse(list.isFinishing());
    }

    @Test
    public void opensFirmwareUpgradeAfterThreeTitleTaps() throws Exception {
        View upgrade = a.findViewById(R.id.btn_upgrade);
        // The upgrade button starts hidden.
        assertEquals(View.GONE, upgrade.getVisibility());
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        click(root(a), R.id.btn_upgrade);
        DeviceFirmwareUpdateActivityO up = Robolectric.buildActivity(DeviceFirmwareUpdateActivityO.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(up), com.dornera.utils.R.id.tv_call_version);
        // The version call must write 0xE4 at index 4; once the reply below is handled, the
        // restart control becomes visible.
        assertEquals((byte) 0xE4, dev.lastWritten()[4]);
        dev.reply(new byte[]{0x55, (byte) 0xAA, 0, 9, (byte) 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        waitFor(() -> up.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility() == View.VISIBLE);
    }

    private static String res(int id) {
        // Resolves text from the application's resources so that assertions match whatever those
        // strings hold.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // Bytes 0 and 13 hold the id, 4 is the octet count, and the non-numeric "x" goes out as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
