/*
 * Drives DeviceFirmwareUpdateActivityO through downloading firmware from VendorServer and sending
 * it to a BLE device connected through ModuleLink. The responder acts as a unit in upgrade mode.
 * It records the command byte of every frame, answers E4 with an F4 version reply, and appends the
 * data of each E3 slice to image. It answers E1 with an F1 frame carrying the CRC of the first
 * size bytes collected, with the high byte raised by one when corruptCrc is set. Tests type a
 * code, click download and confirm dialogs, then check the command order and the bytes received.
 */
package com.dornera.utils.activity;

import static com.dornera.testing.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.CRC16;
import com.dornera.utils.R;
import com.dornera.utils.view.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFirmwareUpdateActivityOTest {

    private VendorServer server;
    private BleDeviceStandIn device;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final List<Integer> commands = new ArrayList<>();
    /**
     * Set only by the second test, to make the CRC check in the activity fail.
     */
    private boolean corruptCrc;
    private ActivityController<DeviceFirmwareUpdateActivityO> controller;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        device = ModuleLink.connect();
        // A device in upgrade mode: version reply F4 with bytes 9..12 set, slice acks F3, size -> F1 with its CRC.
        device.setResponder(frame -> {
            // Byte 4 holds the command; commands keeps every one in arrival order for the
            // assertions.
            int cmd = frame[4] & 0xFF;
            commands.add(cmd);
            if (cmd == 0xE4) {
                return reply(0xF4, 0, 0, 0, 0, 1, 0, 0, 0);
            } else if (cmd == 0xE3) {
                // Byte 3 counts the body from byte 4, and the slice data starts at byte 9, so its
                // length is byte 3 minus the five body bytes 4 to 8.
                image.write(frame, 9, (frame[3] & 0xFF) - 5);
                return reply(0xF3);
            } else if (cmd == 0xE1) {
                // The E1 frame carries the file size big-endian in bytes 11 and 12; for example,
                // 0x01 0x80 gives 384.
                int size = ((frame[11] & 0xFF) << 8) | (frame[12] & 0xFF);
                short crc = CRC16.getCRC(image.toByteArray(), size);
                // The sum is an int and reply narrows it to a byte, so a high byte of 0xFF plus
                // one wraps to 0x00.
                return reply(0xF1, CRC16.gethi(crc) + (corruptCrc ? 1 : 0), CRC16.getlo(crc));
            }
            return null;
        });
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * Lays out a reply as 55 AA, a zero byte 2, the body length in byte 3 and the body from byte
     * 4. The CRC of all earlier bytes follows, high byte first. For example, reply(0xF3) is 7
     * bytes: 55 AA 00 01 F3 and two CRC bytes.
     */
    private static byte[] reply(int... body) {
        byte[] frame = new byte[body.length + 6];
        frame[0] = 0x55;
        frame[1] = (byte) 0xAA;
        frame[3] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            frame[4 + i] = (byte) body[i];
        }
        short crc = CRC16.getCRC(frame, frame.length - 2);
        frame[frame.length - 2] = CRC16.gethi(crc);
        frame[frame.length - 1] = CRC16.getlo(crc);
        return frame;
    }

    /**
     * Keeps the controller so tearDown can destroy the activity, then enters the code and starts
     * the download.
     */
    private DeviceFirmwareUpdateActivityO download(String code) {
        controller = Robolectric.buildActivity(DeviceFirmwareUpdateActivityO.class).setup();
        DeviceFirmwareUpdateActivityO activity = controller.get();
        ((EditText) activity.findViewById(R.id.ed_code_value)).setText(code);
        activity.findViewById(R.id.tv_download_firmware).performClick();
        return activity;
    }

    /**
     * Waits until the latest dialog is a showing SweetAlertDialog whose title or content contains
     * text. It then clicks confirm and runs pending main-looper work so the click's effects are
     * done on return.
     */
    private static void confirm(String text) throws InterruptedException {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing() && dialogText(dialog).contains(text);
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Title and content are joined with | so one contains check covers both.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title_text)).getText() + "|" + ((TextView) dialog.findViewById(R.id.content_text)).getText();
    }

    @Test
    public void downloadsTheFirmwareAndSendsItInSlices() throws Exception {
        DeviceFirmwareUpdateActivityO activity = download("FW1001");
        confirm(activity.getString(R.string.firmware_downloaded_ok_next_transferred));
        confirm(activity.getString(R.string.firmware_transferred_can_upgraded));
        // E2 goes out after the last confirm, so the test waits for it before comparing the whole
        // sequence.
        waitFor(() -> commands.contains(0xE2));

        byte[] file = Files.readAllBytes(new File("stubs/data/firmware/utils-demo.bin").toPath());
        // Only the first file.length bytes of the 384 received are compared with the file on disk.
        assertEquals(List.of(0xE4, 0xE3, 0xE3, 0xE3, 0xE1, 0xE2), commands);
        byte[] sent = image.toByteArray();
        assertEquals(3 * 128, sent.length);
        assertArrayEquals(file, Arrays.copyOf(sent, file.length));
        // The fifth frame written is the E1 size frame, after E4 and three E3 slices.
        byte[] size = device.written().get(4);
        assertEquals(file.length, ((size[11] & 0xFF) << 8) | (size[12] & 0xFF));
    }

    @Test
    public void unknownCodeAndBadChecksumStopTheUpgrade() throws Exception {
        DeviceFirmwareUpdateActivityO activity = download("FW0000");
        waitFor(() -> "提取码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must stop the activity before any frame reaches the device.
        assertEquals(List.of(), commands);

        // The same activity is reused with a valid code, while the device now returns a CRC that
        // does not match.
        corruptCrc = true;
        ((EditText) activity.findViewById(R.id.ed_code_value)).setText("FW1001");
        activity.findViewById(R.id.tv_download_firmware).performClick();
        confirm(activity.getString(R.string.firmware_downloaded_ok_next_transferred));
        String failed = activity.getString(R.string.firmware_verification_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The sequence ends at E1: after the CRC mismatch no E2 is sent.
        assertEquals(List.of(0xE4, 0xE3, 0xE3, 0xE3, 0xE1), commands);
    }
}
