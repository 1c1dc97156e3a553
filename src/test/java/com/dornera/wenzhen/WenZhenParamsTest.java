package com.dornera.wenzhen;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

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

/** Temperature-vibration sensor (2007), opened as ConnectDeviceActivity opens it: parameter page. */
@RunWith(RobolectricTestRunner.class)
public class WenZhenParamsTest {
    Tpl dev;
    WenZhenMainActivity a;
    View p;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // Fourteen ids are stored, matching the 14 requested on read. 0x12DF holds the raw bytes
        // 0x12 0x34, which the screen shows as the hex digits "1234". 0x15E6 is an eight-character
        // value padded with spaces.
        dev.put(0xFD, str("WZ-01")).put(0x12DF, new byte[]{0x12, 0x34}).put(0x15F4, u16(7))
                .put(0x15EA, u32(480100)).put(0x15EB, u32(470300)).put(0x29, u16(60))
                .put(0xFC, f32(1.25f)).put(0x114, f32(1f)).put(0x115, f32(2f)).put(0x12D, f32(3f))
                .put(0x12E, f32(4f)).put(0x146, f32(5f)).put(0x147, f32(6f)).put(0x15E6, str("123456  "));
        a = dev.open(WenZhenMainActivity.class);
        p = tab(a, WenZhenParamsSettingFragment.class);
    }

    @Test
    public void readsThenSendsParameters() {
        click(p, R.id.btn_read);
        // As used here, take() hands back the frames written since the last call, so index 0 is
        // the read request.
        byte[] req = dev.take().get(0);
        assertTrue(crcOk(req));
        assertEquals(14, ids(req).length);
        assertEquals("WZ-01", text(p, R.id.tv_device_name));
        assertEquals("1234", text(p, R.id.edit_host_device_address));
        assertEquals("480100", text(p, R.id.tv_emission_frequency));
        assertEquals("1.25", text(p, R.id.edit_temp_coefficient_b));

        type(p, R.id.edit_device_id, "9");
        type(p, R.id.edit_password, "abc");
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Thirteen ids go out, one fewer than are read. The keys 5620, 4831, 5606 and 5611 below
        // are the decimal forms of 0x15F4, 0x12DF, 0x15E6 and 0x15EB from setUp.
        assertEquals(13, w.size());
        // Device id "9" is written as two big-endian bytes, the same width as the u16(7) it
        // replaces.
        assertArrayEquals(new byte[]{0, 9}, w.get(5620));
        assertArrayEquals(new byte[]{0x12, 0x34}, w.get(4831));
        // "abc" is padded with spaces to eight characters, the same width as the stored "123456
        // ".
        assertEquals("abc     ", str(w.get(5606)));
        assertArrayEquals(u32(470300), w.get(5611));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aDeviceIdTooLargeToReadIsRefusedNotSentAsZero() {
        click(p, R.id.btn_read);
        // Drains the read request so that the emptiness check below sees only what the send
        // produced.
        dev.take();
        // Eleven digits exceed the two-byte device id, so the page must refuse the form rather
        // than write a zero.
        type(p, R.id.edit_device_id, "99999999999");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void sendChecksFieldsAndReplyChecksCrcAndCount() {
        // Sending before any read finds empty fields, so nothing is written.
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());

        click(p, R.id.btn_read);
        type(p, R.id.edit_password, "123456789");
        click(p, R.id.btn_send);
        // Nine characters break the eight-character password limit.
        assertEquals("密码最多8位", toast());

        byte[] bad = reply(0x05, new byte[]{0, 14});
        // Flipping one bit near the end of the frame makes its check fail while the rest of the
        // reply stays well-formed.
        bad[bad.length - 2] ^= 1;
        dev.ble.reply(bad);
        idle(100);
        assertEquals("数据校验失败", toast());
        // a reply that does not carry all 14 parameters is not taken as the parameter answer
        type(p, R.id.edit_device_id, "");
        // The payload counts one parameter (0, 1), then id 0x15F4, length 2 and value 0, 5.
        // Because 14 were requested, the page must ignore it and leave the cleared field empty.
        dev.ble.reply(reply(0x05, new byte[]{0, 1, 0x15, (byte) 0xF4, 2, 0, 5}));
        idle(100);
        assertEquals("", text(p, R.id.edit_device_id));
    }

    @Test
    public void frequencyPresetsGroupsAndCustomPoints() {
        // Row 3 of the fixed preset list picks 480600 as the emission frequency.
        click(p, R.id.tv_emission_frequency);
        RecyclerView fixed = dialog().findViewById(R.id.recyclerview);
        row(fixed, 3).performClick();
        idle(100);
        assertEquals("480600", text(p, R.id.tv_emission_frequency));

        click(p, R.id.tv_received_frequency);
        RecyclerView custom = dialog().findViewById(R.id.recyclerview_custom);
        // Adding a custom point asks for its value in a confirm dialog. The value becomes the only
        // row of the custom list and can then be picked like a preset.
        dialog().findViewById(R.id.img_frequency_add).performClick();
        idle(100);
        confirm("471050");
        assertEquals(1, custom.getAdapter().getItemCount());
        row(custom, 0).performClick();
        idle(100);
        assertEquals("471050", text(p, R.id.tv_received_frequency));

        // Choosing group 0 sets both frequencies at once, overwriting the preset and the custom
        // point chosen above.
        click(p, R.id.tv_select_frequency_group);
        row(dialog().findViewById(R.id.recyclerview), 0).performClick();
        idle(100);
        assertEquals("479700", text(p, R.id.tv_emission_frequency));
        assertEquals("470100", text(p, R.id.tv_received_frequency));

        // the custom point is kept for the next screen
        WenZhenMainActivity again = dev.open(WenZhenMainActivity.class);
        // A second activity still lists the custom point, so it is stored outside the first
        // activity. Deleting it after a confirmation empties the list again.
        View q = tab(again, WenZhenParamsSettingFragment.class);
        click(q, R.id.tv_received_frequency);
        RecyclerView kept = dialog().findViewById(R.id.recyclerview_custom);
        assertEquals(1, kept.getAdapter().getItemCount());
        row(kept, 0).findViewById(R.id.img_frequency_del).performClick();
        idle(100);
        confirm(null);
        assertEquals(0, kept.getAdapter().getItemCount());
    }

    @Test
    public void importsCloudTemplateByCode() throws Exception {
        VendorServer server = VendorServer.start();
        try {
            // Imports template code "WZ2007" for device type 2007. The values asserted below come
            // from that template and replace the ones setUp stored.
            importTemplate(a, a.findViewById(R.id.btn_import_set_module), "WZ2007", 2007);
        } finally {
            server.stop();
        }
        assertEquals("参数导入成功", toast());
        assertEquals("5678", text(p, R.id.edit_host_device_address));
        assertEquals("481200", text(p, R.id.tv_emission_frequency));
        assertEquals("300", text(p, R.id.edit_upload_time_interval));
    }

    @Test
    public void tripleTapOnTitleOffersFirmwareUpgrade() {
        assertEquals(View.GONE, p.findViewById(R.id.btn_upgrade).getVisibility());
        // Three taps on the title reveal the hidden upgrade button. Clicking it then starts the
        // firmware update activity.
        tripleTap(a.findViewById(R.id.title_layout));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_upgrade).getVisibility());
        click(p, R.id.btn_upgrade);
        assertEquals(DeviceFirmwareUpdateActivityO.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The expected bytes are id 13 as two bytes, a length of 4, then one byte per address
        // part, with the non-numeric "x" sent as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Checks, through a shared helper, that the template list activity reports cloud replies
        // it cannot parse.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }
}
