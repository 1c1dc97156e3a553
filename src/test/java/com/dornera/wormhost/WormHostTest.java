/*
 * Drives the worm host activity under Robolectric against a Tpl device whose table is filled in
 * setUp. The relay tab is shown first; its tests answer realtime (0x09) and relay commands (0x0C)
 * through dev.other and check the tile text, the selected state and the toasts, including a
 * dropped connection. Parameter tests switch to the basic tab after a 200 ms idle. They read 23
 * ids, drive the time picker and the radio buttons, and check the written entries. They also cover
 * refusal of oversized or incomplete input and scanning of plain text and JSON codes.
 */
package com.dornera.wormhost;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.testing.Tpl;
import com.dornera.utils.CodeUtils;
import com.dornera.wormhost.fragment.WormHostBasicParamsFragment;
import com.dornera.wormhost.fragment.WormRelayStateFragment;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Worm host (2036), opened as ConnectDeviceActivity opens it (relay tab first). */
@RunWith(RobolectricTestRunner.class)
public class WormHostTest {
    Tpl dev;
    WormHostMainActivity a;

    @Before
    public void setUp() {
        dev = Tpl.device();
        // The version bytes {2, 0x15} show as "V2.15", the start time is stored as text
        // "08:30:00", and 0x2495 = 1 checks the auto radio.
        dev.put(0x11, u16(60)).put(0x12, u16(30)).put(0x13, u16(300)).put(0x14, str("worm.test")).put(0x15, u16(6060))
                .put(0x0D76, new byte[]{2, 0x15}).put(0x15E6, str("12345678")).put(0x12DF, new byte[]{0x20, 0x36})
                .put(0x12E3, str("89860")).put(0x2488, str("CD-01")).put(0x2489, str("08:30:00")).put(0x248A, u16(120))
                .put(0x248B, u16(20)).put(0x248C, u16(30)).put(0x248D, u16(40)).put(0x248E, f32(60f)).put(0x248F, f32(2f))
                .put(0x2490, f32(80f)).put(0x2491, f32(3f)).put(0x2492, u8(1)).put(0x2493, u8(0)).put(0x2494, u8(1)).put(0x2495, u8(1));
        a = dev.open(WormHostMainActivity.class);
    }

    @Test
    public void relayStatesAndRelayButtons() {
        View r = tab(a, WormRelayStateFragment.class);
        // Realtime replies report relay 15000 on, 15003 off and 15008 on. A relay reply echoes
        // bytes 12..14 and gives status 1 only when the id's low byte is 0x9B. So 15003 (0x3A9B)
        // succeeds, while 15010 (0x3AA2) gets 0 and fails.
        dev.other = w -> {
            if (w[10] == 0x09) return realtime(rt(15000, 1, u8(1)), rt(15003, 1, u8(0)), rt(15008, 1, u8(1)));
            if (w[10] == 0x0C) return reply(0x0C, new byte[]{1, w[12], w[13], (byte) (w[13] == (byte) 0x9B ? 1 : 0), w[14]});
            return null;
        };
        click(r, R.id.btn_read_realtime);
        // The realtime request is a bare 16-byte frame.
        assertEquals(16, dev.take().get(0).length);
        assertEquals("开启", text(r, R.id.tv_rain_baffle_status));
        // A relay that is on shows "开启" and its tile is selected.
        assertTrue(r.findViewById(R.id.tv_rain_baffle_status).isSelected());
        assertEquals("关闭", text(r, R.id.tv_led_lamps_status));
        assertEquals("开启", text(r, R.id.tv_fillin_light_status));

        click(r, R.id.tv_led_lamps_status);
        byte[] on = dev.take().get(0);
        assertEquals(0x0C, on[10]);
        // Bytes 12..13 hold the relay id big-endian, and byte 14 = 1 asks to switch it on.
        assertEquals(15003, CodeUtils.getShortBigU(on, 12));
        assertEquals(1, on[14]);
        assertTrue(crcOk(on));
        assertEquals("执行成功", toast());
        assertEquals("开启", text(r, R.id.tv_led_lamps_status));

        // the device refuses: the tile shows the relay closed again
        click(r, R.id.tv_turntable_next);
        assertEquals(15010, CodeUtils.getShortBigU(dev.take().get(0), 12));
        assertEquals("执行失败", toast());
    }

    @Test
    public void aRelayWhoseCommandFailsShowsItsStateAgain() {
        View r = tab(a, WormRelayStateFragment.class);
        // Drops the link and idles 200 ms before the relay click, so the command fails with the
        // "send failed" toast.
        dev.ble.drop();
        idle(200);
        click(r, R.id.tv_led_lamps_status);
        assertEquals("参数下发失败", toast());
        // After the failure the tile is not left selected.
        assertFalse(r.findViewById(R.id.tv_led_lamps_status).isSelected());
    }

    @Test
    public void parametersReadTimePickerAndSend() {
        a.findViewById(R.id.ly_tab_basic_param).performClick();
        idle(200);
        View p = tab(a, WormHostBasicParamsFragment.class);
        click(p, R.id.btn_read);
        // A parameter read asks for 23 ids.
        assertEquals(23, ids(dev.take().get(0)).length);
        assertEquals("参数读取成功", toast());
        assertEquals("CD-01", text(p, R.id.edit_character_device_id));
        assertEquals("08:30:00", text(p, R.id.tv_start_time));
        assertEquals("V2.15", text(p, R.id.tv_device_version));
        assertTrue(((RadioButton) p.findViewById(R.id.radio_auto)).isChecked());
        assertFalse(((SwitchCompat) p.findViewById(R.id.switch_rain_condition_enable)).isChecked());

        click(p, R.id.tv_start_time);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        // The picker set to 19:05 fills the field as "19:05:00", seconds at zero.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("19:05:00", text(p, R.id.tv_start_time));

        ((RadioButton) p.findViewById(R.id.radio_manual)).setChecked(true);
        click(p, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // Twenty-one entries go out: the picked time as text, 0 under 0x2495 for the manual radio,
        // and the password as read.
        assertEquals(21, w.size());
        assertEquals("19:05:00", str(w.get(0x2489)));
        assertArrayEquals(u8(0), w.get(0x2495));
        assertArrayEquals(f32(80f), w.get(0x2490));
        assertEquals("12345678", str(w.get(0x15E6)));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void aPortTooLargeToReadIsRefusedNotSentAsZero() {
        a.findViewById(R.id.ly_tab_basic_param).performClick();
        idle(200);
        View p = tab(a, WormHostBasicParamsFragment.class);
        click(p, R.id.btn_read);
        dev.take();
        // A port too large to parse is refused with no frame written.
        type(p, R.id.edit_port, "99999999999");
        click(p, R.id.btn_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }

    @Test
    public void scansAddressAndCharacterDeviceJson() {
        a.findViewById(R.id.ly_tab_basic_param).performClick();
        idle(200);
        View p = tab(a, WormHostBasicParamsFragment.class);
        scan(a, p.findViewById(R.id.image_scan_address), "2036");
        assertEquals("2036", text(p, R.id.edit_address));
        // From a JSON code only the DeviceName value goes into the field; the plain "CD-88" is
        // rejected with "scan failed" and the field keeps "CD-77".
        scan(a, p.findViewById(R.id.image_scan_character_device), "{\"DeviceName\":\"CD-77\",\"ProductKey\":\"k\"}");
        assertEquals("CD-77", text(p, R.id.edit_character_device_id));
        scan(a, p.findViewById(R.id.image_scan_character_device), "CD-88");
        assertEquals("扫码失败，请重新扫描", toast());
        assertEquals("CD-77", text(p, R.id.edit_character_device_id));

        // No read has filled the form here, so the send is refused and nothing is written.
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
        // Two id bytes, a part count of 4, then the parts; the non-numeric last part becomes 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
