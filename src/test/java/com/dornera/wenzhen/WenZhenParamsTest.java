package com.dornera.wenzhen;

import static com.dornera.tpl10.Tpl.*;
import static org.junit.Assert.*;

import android.view.View;

import com.dornera.tpl10.Tpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Temperature-vibration sensor (2007): read and send parameters over BLE. */
@RunWith(RobolectricTestRunner.class)
public class WenZhenParamsTest {
    Tpl dev;
    WenZhenMainActivity a;
    View p;

    @Before
    public void setUp() {
        dev = Tpl.device();
        dev.put(0xFD, gbk("WZ-01")).put(0x12DF, new byte[]{0x12, 0x34}).put(0x15F4, s16(7))
                .put(0x15EA, s32(480100)).put(0x15EB, s32(470300)).put(0x29, s16(60))
                .put(0xFC, f32(1.25f)).put(0x114, f32(1f)).put(0x115, f32(2f)).put(0x12D, f32(3f))
                .put(0x12E, f32(4f)).put(0x146, f32(5f)).put(0x147, f32(6f)).put(0x15E6, gbk("123456  "));
        a = dev.open(WenZhenMainActivity.class);
        p = tab(a, WenZhenParamsSettingFragment.class);
    }

    @Test
    public void readsThenSendsParameters() {
        click(p, R.id.btn_read);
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
        Map<Short, byte[]> w = items(dev.take().get(0));
        assertEquals(13, w.size());
        assertArrayEquals(new byte[]{0, 9}, w.get((short) 5620));
        assertEquals("abc     ", str(w.get((short) 5606)));
        assertArrayEquals(s32(470300), w.get((short) 5611));
        assertEquals("参数下发成功", toast());
    }
}
