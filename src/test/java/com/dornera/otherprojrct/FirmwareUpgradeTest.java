/*
 * Drives the two firmware upgrade screens of the configurable devices end to end under
 * Robolectric, against a simulated BLE device from OtherDevice and a vendor HTTP server. Each test
 * installs a device model, opens the main screen and its other-setting tab, presses the update
 * button and builds the upgrade activity that press starts. It then types a code and confirms the
 * dialogs that follow. Type 1 checks the host, port and path values written into the device table
 * and the frame sent after them. Type 2 replaces the device's extra-function handler to record
 * each upgrade command and the streamed image, and the overloaded openOtherTab can first lay out a
 * data folder for the server to answer from.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.otherprojrct.activity.OtherDeviceFirmwareUpdateActivity;
import com.dornera.otherprojrct.activity.OtherDeviceFirmwareUpdateActivityO;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.CRC16;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Firmware upgrade type 1 (server address handed to the device) and type 2 (image streamed over BLE). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    /**
     * One simulated device per test; JUnit builds a new instance of the class for each test
     * method, so its params table and handlers start empty every time.
     */
    OtherDevice device = new OtherDevice();
    /**
     * Gives each test a fresh empty folder, deleted afterwards, which the two-argument
     * openOtherTab fills with the server's data.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Resets the BLE UUIDs and clears the dictionary cache, so static state from earlier tests
        // cannot leak into this one.
        OtherDevice.reset();
    }

    @After
    public void tearDown() {
        // Stops the vendor server that open started; it does nothing in a test that never opened a
        // screen.
        device.stop();
    }

    /**
     * Opens the main screen for the device type, switches to the other-setting tab, then runs the
     * main looper for two 100 ms steps so the tab settles before any button is pressed.
     */
    OtherProjrctMainActivity openOtherTab(int type) {
        OtherProjrctMainActivity main = device.open(type);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(2);
        return main;
    }

    /** Opens the tab with the vendor server answering from the type's configuration and the given files (path, text). */
    OtherProjrctMainActivity openOtherTab(int type, String... files) throws Exception {
        // Lays out the data folder: the type's configuration JSON under deviceconfig, plus each
        // extra file given as a path/text pair relative to the folder.
        Path root = data.getRoot().toPath();
        Files.createDirectories(root.resolve("deviceconfig"));
        Files.copy(Paths.get("stubs/data/deviceconfig/" + type + ".json"), root.resolve("deviceconfig/" + type + ".json"));
        // Steps two at a time over the pairs, so files must hold an even number of strings; an odd
        // count leaves the last path without text and throws an index error.
        for (int i = 0; i < files.length; i += 2) {
            // Creates parent folders such as paramlist first, because a pair may name a nested
            // path.
            Files.createDirectories(root.resolve(files[i]).getParent());
            Files.write(root.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // The data root is published through a system property only while the screen opens; the
        // finally block removes it even if opening throws, so later tests never see this folder.
        System.setProperty("dornera.data", root.toString());
        try {
            return openOtherTab(type);
        } finally {
            System.clearProperty("dornera.data");
        }
    }

    /**
     * Polls until the latest dialog is showing and its title and content, joined with "|", contain
     * text, then presses its confirm button. For example, title A and content B give "A|B", so the
     * text can sit in either part.
     */
    static void confirmWhenShown(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(com.dornera.utils.R.id.title_text) != null
                    && (((TextView) d.findViewById(com.dornera.utils.R.id.title_text)).getText() + "|"
                    + ((TextView) d.findViewById(com.dornera.utils.R.id.content_text)).getText()).contains(text);
        });
        clickInDialog(com.dornera.utils.R.id.confirm_button);
    }

    /**
     * Covers both outcomes of the send button: a code for another device type is refused with a
     * toast, while a matching code leads to a confirm dialog and then the parameter writes.
     */
    @Test
    public void type1HandsTheServerAddressToTheDeviceThenSendsTheUpgradeCommand() {
        device.install("DN-3001");
        OtherProjrctMainActivity main = openOtherTab(3001);
        main.findViewById(R.id.btn_update).performClick();
        OtherDeviceFirmwareUpdateActivity fw = OtherDevice.next(main, OtherDeviceFirmwareUpdateActivity.class);
        EditText code = fw.findViewById(R.id.ed_code_value);

        code.setText("P1001");   // another device type's entry
        fw.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "设备类型不匹配".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("other3001-fw");
        // Empties the write record, so lastWritten below can only be a frame sent after this
        // second press.
        device.ble.clearWritten();
        fw.findViewById(R.id.btn_send).performClick();
        confirmWhenShown("是否升级固件");
        // Gives the three parameter writes and their acknowledgements 300 ms of looper time before
        // the stored values are checked.
        OtherDevice.idle(3);
        assertEquals("192.168.1.10", new String(device.params.get((short) 5607), StandardCharsets.US_ASCII));
        // The port goes out as two big-endian bytes: 0x1F * 256 + 0x90 = 31 * 256 + 144 = 8080.
        assertArrayEquals(new byte[]{0x1F, (byte) 0x90}, device.params.get((short) 5608));   // 8080
        assertEquals("fw3001.bin", new String(device.params.get((short) 5609), StandardCharsets.US_ASCII));
        // the three ids acknowledged -> the configured upgrade command follows
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 0C 00 00 00 00 30 06 00 01 00 2C 01 01 00 00 78 BA 16"), device.ble.lastWritten());
        assertEquals("固件升级命令下发成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each code typed names the paramlist file of that name written into the data folder: an empty
     * list, unparsable text, and an entry whose URL path has two segments.
     */
    @Test
    public void type1ToleratesAnEmptyOrBrokenAnswerAndKeepsTheWholeFilePath() throws Exception {
        device.install("DN-3001");
        OtherProjrctMainActivity main = openOtherTab(3001, "paramlist/empty.json", "[]", "paramlist/broken.json", "{",
                "paramlist/deep.json", "[{\"deviceType\": \"3001\", \"param\": {\"downLoadUrl\": \"http://192.168.1.10:8080/fw/3001.bin\"}}]");
        main.findViewById(R.id.btn_update).performClick();
        OtherDeviceFirmwareUpdateActivity fw = OtherDevice.next(main, OtherDeviceFirmwareUpdateActivity.class);
        EditText code = fw.findViewById(R.id.ed_code_value);
        code.setText("empty");
        fw.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));   // the server's message
        code.setText("broken");
        fw.findViewById(R.id.btn_send).performClick();
        // Unparsable JSON ends in the failure toast instead of a crash, and the screen stays
        // usable for the next code.
        waitFor(() -> "升级信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("deep");
        fw.findViewById(R.id.btn_send).performClick();
        confirmWhenShown("是否升级固件");
        OtherDevice.idle(3);
        assertEquals("fw/3001.bin", new String(device.params.get((short) 5609), StandardCharsets.US_ASCII));
    }

    /**
     * Builds a reply in the type 2 upgrade protocol: 55 AA, a zero byte, the body length in one
     * byte, the body, then the CRC16 of everything before it, high byte first. For example,
     * reply(0xF3) is 7 bytes: 55 AA 00 01 F3 crcHi crcLo.
     */
    static byte[] reply(int... body) {
        byte[] f = new byte[body.length + 6];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[3] = (byte) body.length;
        for (int i = 0; i < body.length; i++) f[4 + i] = (byte) body[i];
        short crc = CRC16.getCRC(f, f.length - 2);
        f[f.length - 2] = CRC16.gethi(crc);
        f[f.length - 1] = CRC16.getlo(crc);
        return f;
    }

    /**
     * Type 2 downloads the image itself and pushes it to the device; the handler below acts as the
     * device, logging each command byte and collecting the image bytes.
     */
    @Test
    public void type2StreamsTheDownloadedImageInSlices() throws Exception {
        device.install("DN-3046");
        // Dictionary id 29 gets a one-byte value of 20, so reads of that id by this model's
        // screens get an answer.
        device.params.put((short) 29, new byte[]{20});
        List<Integer> commands = new ArrayList<>();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        device.other = w -> {   // a device already in upgrade mode
            // Only frames starting with 0x55 are treated as upgrade commands; the command byte
            // sits at offset 4.
            if (w[0] != 0x55) return null;
            int cmd = w[4] & 0xff;
            commands.add(cmd);
            if (cmd == 0xE4) return reply(0xF4, 0, 0, 0, 0, 1, 0, 0, 0);
            if (cmd == 0xE3) {
                // Appends the slice payload, which starts at offset 9 and has a length of byte 3
                // minus 5; a length byte of 133 appends 128 bytes.
                image.write(w, 9, (w[3] & 0xff) - 5);
                return reply(0xF3);
            }
            if (cmd == 0xE1) {
                // Answers with the CRC16 of the first N collected bytes, where N is bytes 11 and
                // 12 taken big-endian.
                short crc = CRC16.getCRC(image.toByteArray(), ((w[11] & 0xff) << 8) | (w[12] & 0xff));
                return reply(0xF1, CRC16.gethi(crc), CRC16.getlo(crc));
            }
            // Other upgrade commands, E2 included, get no reply; the test only watches for E2
            // being sent.
            return null;
        };
        OtherProjrctMainActivity main = openOtherTab(3046);
        main.findViewById(R.id.btn_update).performClick();
        OtherDeviceFirmwareUpdateActivityO fw = OtherDevice.next(main, OtherDeviceFirmwareUpdateActivityO.class);
        ((EditText) fw.findViewById(com.dornera.utils.R.id.ed_code_value)).setText("other3046-fw");
        // Starts the download for the typed code; two confirmations then follow in order, first
        // after the download and then after the transfer to the device.
        fw.findViewById(com.dornera.utils.R.id.tv_download_firmware).performClick();
        confirmWhenShown(fw.getString(com.dornera.utils.R.string.firmware_downloaded_ok_next_transferred));
        confirmWhenShown(fw.getString(com.dornera.utils.R.string.firmware_transferred_can_upgraded));
        // Waiting for E2 lets the last command arrive before the full order is checked.
        waitFor(() -> commands.contains(0xE2));
        // Exact order: one E4, two E3 slices, one E1 check, then E2; a different slice size would
        // change the number of E3 entries.
        assertEquals(Arrays.asList(0xE4, 0xE3, 0xE3, 0xE1, 0xE2), commands);
        byte[] file = Files.readAllBytes(new File("stubs/data/firmware/other3046.bin").toPath());
        // Compares only the first file.length bytes of what was received, so any bytes sent past
        // the end of the file are not checked.
        assertArrayEquals(file, Arrays.copyOf(image.toByteArray(), file.length));
    }

    /**
     * Two failure paths of type 2: an unparsable server answer, and a downloaded package holding
     * three zero bytes.
     */
    @Test
    public void type2ReportsABrokenAnswerOrPackage() throws Exception {
        device.install("DN-3046");
        device.params.put((short) 29, new byte[]{20});
        // The cut entry's URL path, firmware/cut.rkp, is the same path as the three-byte file
        // written here.
        OtherProjrctMainActivity main = openOtherTab(3046, "paramlist/broken.json", "{", "firmware/cut.rkp", "\0\0\0",
                "paramlist/cut.json", "[{\"deviceType\": \"3046\", \"param\": {\"downLoadUrl\": \"http://any.host/firmware/cut.rkp\"}}]");
        main.findViewById(R.id.btn_update).performClick();
        OtherDeviceFirmwareUpdateActivityO fw = OtherDevice.next(main, OtherDeviceFirmwareUpdateActivityO.class);
        EditText code = fw.findViewById(com.dornera.utils.R.id.ed_code_value);
        code.setText("broken");
        fw.findViewById(com.dornera.utils.R.id.tv_download_firmware).performClick();
        // The unparsable answer is reported with the download-failed string resource.
        waitFor(() -> fw.getString(com.dornera.utils.R.string.upgrade_firmware_download_failed_try_again).equals(ShadowToast.getTextOfLatestToast()));
        code.setText("cut");
        fw.findViewById(com.dornera.utils.R.id.tv_download_firmware).performClick();
        // The three-byte package ends in the package-format toast rather than a transfer.
        waitFor(() -> "固件包格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }
}
