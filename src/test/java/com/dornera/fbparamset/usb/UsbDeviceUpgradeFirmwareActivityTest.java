/*
 * Drives the firmware upgrade screen against the simulated USB device and a local vendor server.
 * Each test logs in as device type 1101, then the screen asks the device for its version,
 * downloads firmware for a typed code and pushes it to the device in slices. The private device
 * helper answers only command 25 packets, switching on the sub-command in byte 3. The download
 * helper runs the shared steps up to the download toast, so the first two tests differ only in the
 * CRC the device reports for what it received.
 */
package com.dornera.fbparamset.usb;

import static com.dornera.fbparamset.usb.UsbDevice.reply;
import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornera.fbparamset.R;
import com.dornera.host.VendorServer;
import com.dornera.utils.CRC16;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbDeviceUpgradeFirmwareActivityTest {
    private VendorServer server;
    private UsbDevice d;
    private byte[] firmware;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens so the download has a server to answer it; tearDown
        // stops it again.
        server = VendorServer.start();
        // The expected slices and the matching CRC are computed from these bytes.
        firmware = Files.readAllBytes(new File("stubs/data/firmware/fbp-usb.bin").toPath());
        d = new UsbDevice(1101, "A1B2C3D4");
        d.login();
        // Login already wrote the type and password requests; clearing them makes index 0 of
        // written() the version request.
        d.usb.clearWritten();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Version E4 → 01.05; slices E3 acknowledged; size E1 answered with the CRC the device computed (hi, lo at 4, 5). */
    private byte[] device(byte[] out, short crc) {
        // Returning null means the simulated device sends no answer to that packet.
        if (out[2] != 0x25) return null;
        switch (out[3] & 0xFF) {
            // The version answer carries the payload E4 00 00 01 05, which the screen shows as
            // "01.05", as download asserts.
            case 0xE4: return reply(0x25, new byte[]{(byte) 0xE4, 0, 0, 0x01, 0x05});
            // The size answer carries the device's CRC high byte first; when it differs from the
            // CRC of the downloaded file the upgrade stops, as the mismatch test shows.
            case 0xE1: return reply(0x25, (byte) 0xE1, CRC16.gethi(crc), CRC16.getlo(crc));
            // Any other sub-command, such as a slice, is acknowledged by echoing it back.
            default: return reply(0x25, out[3]);
        }
    }

    private UsbDeviceUpgradeFirmwareActivity download(short deviceCrc) throws InterruptedException {
        // Installed before the activity is built, because setup already sends the version request.
        d.device = out -> device(out, deviceCrc);
        UsbDeviceUpgradeFirmwareActivity a = Robolectric.buildActivity(UsbDeviceUpgradeFirmwareActivity.class).setup().get();
        assertEquals("01.05", text(root(a), R.id.tv_current_device_version));
        type(root(a), R.id.ed_code_value, "FBP-USB-FW");
        click(root(a), R.id.tv_upgrade);
        waitFor(() -> a.getString(com.dornera.utils.R.string.upgrade_firmware_downloaded_successfully).equals(toast()));
        // Accepts the dialog raised after the download without entering any text.
        confirm(null);
        return a;
    }

    @Test
    public void downloadsTheFirmwareSendsItInSlicesAndStartsTheUpgrade() throws Exception {
        // The CRC of the whole file makes the device's size answer agree with the app's own check.
        UsbDeviceUpgradeFirmwareActivity a = download(CRC16.getCRC(firmware, firmware.length));
        // A second confirmation dialog comes before the upgrade order is sent.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornera.utils.view.SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        confirm(null);
        List<byte[]> w = d.usb.written();
        // E4 version, three 54-byte slices at 0, 54, 108, the size (120) and the upgrade order.
        assertArrayEquals(UsbCodeUtil.callFirmwareVersion(), w.get(0));
        for (int i = 0; i < 3; i++) {
            byte[] chunk = new byte[54];
            // Slices are zero-padded: with the 120-byte size sent below, the slice at 108 holds 12
            // file bytes followed by 42 zeros.
            System.arraycopy(firmware, i * 54, chunk, 0, Math.min(54, firmware.length - i * 54));
            assertArrayEquals(UsbCodeUtil.sendFirmwareSlice(i * 54L, chunk), w.get(1 + i));
        }
        assertArrayEquals(UsbCodeUtil.sendFirmwareSize(120), w.get(4));
        assertArrayEquals(UsbCodeUtil.updateFirmware(), w.get(5));
        // The upgrade order must also carry a valid CRC in its last two bytes.
        assertTrue(UsbDevice.crcOk(w.get(5)));
        assertEquals("设备升级中，请等待一段时间后再连接", toast());
    }

    @Test
    public void aMismatchedChecksumStopsTheUpgrade() throws Exception {
        // Any reported CRC other than the file's own takes the failure path.
        UsbDeviceUpgradeFirmwareActivity a = download((short) 0x1234);
        waitFor(() -> a.getString(com.dornera.utils.R.string.firmware_verification_failed).equals(toast()));
        // Version, three slices and the size make five packets; no upgrade order follows a failed
        // check.
        assertEquals(5, d.usb.written().size());
        assertEquals((byte) 0xE1, d.usb.lastWritten()[3]);
    }

    @Test
    public void anEmptyOrUnknownCodeDownloadsNothing() throws Exception {
        // With nothing typed, the click only shows the hint about the code format.
        UsbDeviceUpgradeFirmwareActivity a = Robolectric.buildActivity(UsbDeviceUpgradeFirmwareActivity.class).setup().get();
        click(root(a), R.id.tv_upgrade);
        assertEquals(a.getString(com.dornera.utils.R.string.hint_firmware_download_code_specification), toast());
        type(root(a), R.id.ed_code_value, "FBP-NONE");
        click(root(a), R.id.tv_upgrade);
        // Waits for a toast other than that hint, namely the one reporting the unknown code.
        waitFor(() -> toast() != null && !toast().equals(a.getString(com.dornera.utils.R.string.hint_firmware_download_code_specification)));
        // Only the version request went to the device.
        assertEquals(1, d.usb.written().size());
    }
}
