/*
 * Exercises the humiture sensor's activity against a device that setUp preloads with twelve
 * parameter values, opened on its basic-parameter tab. Tests read those values and check how each
 * is shown, then edit them, send them back and check the written entries. Further tests cover
 * refusal of oversized or missing input, the loading timeout of each read, real-time values, QR
 * scan, cloud templates, custom frequencies and the hidden upgrade entry. The last test calls the
 * protocol encoder directly to check how an IP value becomes bytes.
 */
package com.dornera.lorahumiture;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.testing.Tpl;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** LoRa humiture sensor (2033), opened as ConnectDeviceActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoraHumitureTest {
    Tpl dev;
    LoraHumitureMainActivity a;
    View p;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // Twelve ids are preloaded here, which is why a read request must list exactly 12.
        dev.put(4831, new byte[]{0x0A, 0x0B}).put(7645, u16(3)).put(5610, u32(480300)).put(5611, u32(470400))
                .put(41, u16(300)).put(5606, str("pw      ")).put(3446, new byte[]{1, 0x12}).put(56, u16(60))
                .put(252, f32(-0.5f)).put(263, f32(1.5f)).put(5006, u32(0)).put(4790, u8(1));
        a = dev.open(LoraHumitureMainActivity.class);
        p = tab(a, BasicParamSetFragment.class);
    }

    @Test
    public void readsThenSendsParameters() {
        click(p, R.id.btn_read);
        byte[] req = dev.take().get(0);
        assertTrue(crcOk(req));
        assertEquals(12, ids(req).length);
        assertEquals("参数读取成功", toast());
        // Address bytes 0x0A, 0x0B show as the four hex digits "0a0b"; letter case is not
        // asserted, hence toLowerCase.
        assertEquals("0a0b", text(p, R.id.edit_address).toLowerCase());
        assertEquals("3", text(p, R.id.edit_slave_address));
        assertEquals("480300", text(p, R.id.tv_emission_frequency));
        // Version bytes {1, 0x12} show as "V1.12": the second byte is printed in hex, so it reads
        // 12, not 18.
        assertEquals("V1.12", text(p, R.id.tv_device_version));
        assertEquals(1, ((Spinner) p.findViewById(R.id.spinner_lora_communication_protocol)).getSelectedItemPosition());

        ((Spinner) p.findViewById(R.id.spinner_lora_communication_protocol)).setSelection(0);
        type(p, R.id.edit_upload_interval, "120");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Ten entries go out, two fewer than were read. The edited interval 120 is sent as u16,
        // and the spinner moved from position 1 to 0 is sent as u8(0). Untouched values, such as
        // the offset -0.5 and the eight-character password with its trailing spaces, pass through
        // unchanged.
        assertEquals(10, w.size());
        assertArrayEquals(u16(120), w.get(41));
        assertArrayEquals(u8(0), w.get(4790));
        assertArrayEquals(f32(-0.5f), w.get(252));
        assertEquals("pw      ", str(w.get(5606)));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        dev.take();
        // 99999999999 is above the int maximum of 2147483647 and cannot be parsed; the send must
        // be refused with the incomplete-parameters toast rather than written as 0.
        type(p, R.id.edit_upload_interval, "99999999999");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void aSecondReadKeepsItsLoadingDialogUntilItsOwnTimeout() {
        click(p, R.id.btn_read);
        assertEquals("参数读取成功", toast());
        // Timeline: the first read starts at 0 ms and the second at 6000 ms. At 11000 ms the first
        // read's 10 s are over, yet the second dialog must stay; at 16100 ms, 10.1 s after the
        // second read, it must be gone.
        idle(6000);
        dev.ble.setResponder(w -> null);   // the second reply is lost
        click(p, R.id.btn_read);
        android.app.Dialog loading = dialog();
        idle(5000);                        // the first read's 10 s have passed
        assertTrue(loading.isShowing());
        idle(5100);
        assertFalse(loading.isShowing());
    }

    @Test
    public void realTimeTemperatureHumidityAndBattery() {
        // Only a real-time request (0x09 at index 10) gets this reply; -53 and 655 are expected in
        // tenths as -5.3 and 65.5, and 97 as it is.
        dev.other = w -> w[10] == 0x09 ? realtime(rt(0, 2, u16(-53)), rt(1, 3, u16(655)), rt(2, 1, u8(97))) : null;
        click(a.findViewById(android.R.id.content), R.id.btn_option2);
        View r = tab(a, RealTimeDataFragment.class);
        click(r, R.id.btn_read);
        byte[] req = dev.take().get(0);
        assertEquals(0x09, req[10]);
        assertTrue(crcOk(req));
        assertEquals("-5.3", text(r, R.id.tv_temperature_value));
        assertEquals("65.5", text(r, R.id.tv_humidity_value));
        assertEquals("97", text(r, R.id.tv_batterylevel));
    }

    @Test
    public void scanTemplateFrequencyAndUpgrade() throws Exception {
        scan(a, p.findViewById(R.id.image_scan_address), "00C8");
        assertEquals("00C8", text(p, R.id.edit_address));

        VendorServer server = VendorServer.start();
        try {
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "LH2033", 2033);
        } finally {
            server.stop();
        }
        assertEquals("12", text(p, R.id.edit_slave_address));
        assertEquals("600", text(p, R.id.edit_upload_interval));
        assertEquals(1, ((Spinner) p.findViewById(R.id.spinner_lora_communication_protocol)).getSelectedItemPosition());

        // Adds 470550 as a custom frequency in the dialog, then picks it from row 0 of the custom
        // list.
        click(p, R.id.tv_received_frequency);
        RecyclerView custom = dialog().findViewById(R.id.recyclerview_custom);
        dialog().findViewById(R.id.img_frequency_add).performClick();
        idle(100);
        confirm("470550");
        row(custom, 0).performClick();
        idle(100);
        assertEquals("470550", text(p, R.id.tv_received_frequency));

        // The upgrade button can be reached only after three quick taps on the title.
        tripleTap(a.findViewById(R.id.title_layout));
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importWithNoTemplateLoadedLeavesTheParametersAsTheyAre() throws Exception {
        // no vendor server: the template request fails, then the user still taps import
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        android.content.Intent i = new android.content.Intent(a, YunParamSetModuleListActivity.class)
                .putExtra("deviceType", 2033).putExtra("code", "LH2033");
        YunParamSetModuleListActivity list = org.robolectric.Robolectric.buildActivity(YunParamSetModuleListActivity.class, i).setup().get();
        // Without a server the template request fails and raises a toast; waiting for the toast
        // count to rise makes sure that failure was handled before import is tapped.
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        list.findViewById(com.dornera.utils.R.id.tv_import).performClick();
        idle(200);
        confirm(null);
        // No read happened in this test, so an interval that is still empty shows the import
        // changed nothing.
        assertEquals("", text(p, R.id.edit_upload_interval));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void rejectsBadFramesAndIncompleteInput() {
        byte[] bad = realtime(rt(0, 2, u16(1)));
        // Flipping the low bit of byte 14 must make the frame fail its check and raise the
        // check-failure toast.
        bad[14] ^= 1;
        dev.ble.reply(bad);
        idle(100);
        assertEquals("数据校验失败", toast());

        // With no prior read the fields are empty, so the send is refused and nothing is written.
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // Expected bytes: id 13 as two bytes (0, 13), then the length 4, then one byte per octet;
        // the part "x" is no number and goes out as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
