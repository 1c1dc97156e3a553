/*
 * Tests the electrical fire detector screen over BLE: setUp opens FireproofingMainActivity with an
 * empty intent and checks that dev has notifications on. The read helper checks the ids of the
 * read request and answers it with a full reply. Other tests then edit fields, send, and answer
 * the written frame with an acknowledgement. The tests check toasts for success, failed checks and
 * refused input, and compare the sent entries with the ids in the frame. Two tests start a
 * VendorServer to load cloud templates through YunParamSetModuleListActivity; close stops it only
 * when one was started.
 */
package com.dornera.fireproofing;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Electrical fire detector (2006), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class FireproofingMainActivityTest {
    private BleDeviceStandIn dev;
    private FireproofingMainActivity a;
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(FireproofingMainActivity.class, new Intent());
        assertTrue(dev.isNotifying());
    }

    @After
    public void close() {
        // Only the template tests assign server, so the null check keeps the other tests from
        // failing here.
        if (server != null) server.stop();
    }

    private void read() {
        click(root(a), R.id.btn_read);
        idle(600);
        // The read request must ask for exactly these thirteen ids in this order; the reply below
        // answers each of them so every field gets a value.
        assertArrayEquals(new int[]{4831, 4835, 19, 20, 21, 5606, 3446, 5006, 247, 5911, 272, 255, 5621}, ids(dev.lastWritten()));
        dev.reply(readReply(4831, new byte[]{0x12, 0x34}, 4835, str("89860012345678901234"), 19, u16(30), 20, str("fire.example.com"),
                21, u16(8080), 5606, str("pw"), 3446, new byte[]{1, 0x12}, 5006, u32(1_700_000_000L), 247, u16(10),
                5911, str("有人入侵"), 272, u16(60), 255, u8(1), 5621, u8(1)));
        // Runs the queued main-thread work so the reply is shown before the caller asserts.
        idle(0);
    }

    @Test
    public void readsAndWritesParameters() {
        read();
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("1234", text(root(a), R.id.edit_address));
        // The version bytes 1 and 0x12 show as "V1.12", and the bytes 0x12, 0x34 in 4831 show as
        // the address "1234".
        assertEquals("V1.12", text(root(a), R.id.tv_device_version));
        assertEquals("在线", text(root(a), R.id.tv_human_detector_status));
        assertEquals("有人入侵", text(root(a), R.id.edit_alarm_content));
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_relay_status)).isChecked());

        type(root(a), R.id.edit_upload_port, "9000");
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // Only eight entries go out in the write frame, among them the edited port, the password
        // and the alarm text.
        assertEquals(8, e.size());
        assertArrayEquals(u16(9000), e.get(21));
        // "pw" is padded with spaces to eight bytes before sending.
        assertArrayEquals(str("pw      "), e.get(5606));
        assertArrayEquals(str("有人入侵"), e.get(5911));
        // The success toast appears only after the acknowledgement of the written frame is
        // received.
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
    }

    @Test
    public void switchesRelayAndCalibratesClock() {
        click(root(a), R.id.switch_relay_status);
        // No read has happened, so the switch starts unchecked and the click sends 1 for id 255
        // straight away.
        assertArrayEquals(u8(1), entries(dev.lastWritten()).get(255));

        click(root(a), R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        assertTrue(crcOk(dev.lastWritten()));
        // The same reply code decides the toast by its last data byte: 1 shows success, and 0
        // below shows failure.
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals(res(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 0}));
        assertEquals(res(com.dornera.utils.R.string.time_calibration_failed_try_again), toast());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_import_set_module);
        confirm("HYDRO2006");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("电气防火模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("fire.example.com", text(root(a), R.id.edit_upload_url));
        assertEquals("90", text(root(a), R.id.edit_voice_alarm_interval));
    }

    @Test
    public void refusesBadFramesAndIncompleteInput() {
        click(root(a), R.id.btn_send);
        // Sending before any read is refused.
        assertEquals(res(R.string.read_parameters_first_2006), toast());
        byte[] bad = reply(0x06, new byte[]{0, 0});
        // Flipping the low bit of the second-to-last byte makes the frame fail its check, which
        // the screen reports as a data check failure.
        bad[bad.length - 2] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());

        read();
        type(root(a), R.id.edit_alarm_content, "");
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        type(root(a), R.id.edit_alarm_content, "x");
        // Nine characters go past the eight-character password limit, so nothing is written, as
        // the frame count shows.
        type(root(a), R.id.edit_password, "123456789");
        int before = dev.written().size();
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.password_limit_max_8), toast());
        assertEquals(before, dev.written().size());
        type(root(a), R.id.edit_password, "pw");
        // A port too large to parse is refused like an empty field, again with no frame written.
        type(root(a), R.id.edit_upload_port, "99999999999");
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertEquals(before, dev.written().size());
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void importsNothingWhileNoTemplateIsLoaded() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_import_set_module);
        confirm("NOSUCHCODE");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // No template was loaded for this code, so importing leaves the list activity open and the
        // upload URL field still empty.
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertFalse(list.isFinishing());
        assertEquals("", text(root(a), R.id.edit_upload_url));
    }

    private static String res(int id) {
        // Looks the string up through the application, so it works without an activity instance.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
