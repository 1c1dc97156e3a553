/*
 * Checks the temperature-vibration sensor's real-time tab: reading nine values and showing them
 * decoded, and sending a temperature calibration value. Both tests switch tabs with btn_option2
 * before looking up the fragment view. The second test shows that a lone minus sign is refused and
 * that nothing is written.
 */
package com.dornera.wenzhen;

import static com.dornera.testing.Support.*;
import static com.dornera.testing.Tpl.*;
import static org.junit.Assert.*;

import android.view.View;

import com.dornera.testing.Tpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Temperature-vibration sensor (2007): real-time values and temperature calibration. */
@RunWith(RobolectricTestRunner.class)
public class WenZhenRealTimeTest {

    @Test
    public void readsRealTimeValuesAndSendsTemperatureCalibration() {
        Tpl dev = Tpl.device();
        dev.put(0x0D85, u16(-105)).put(0x0110, u16(12)).put(0x0129, u16(34)).put(0x0142, u16(56))
                .put(0x1583, u8(88)).put(0x138E, u32(0)).put(0x0D76, new byte[]{1, 5}).put(0x0D7D, u16(3))
                .put(0x00FB, f32(0.125f));
        WenZhenMainActivity a = dev.open(WenZhenMainActivity.class);
        click(a.findViewById(android.R.id.content), R.id.btn_option2);
        View r = tab(a, WenZhenRealTimeFragment.class);
        click(r, R.id.btn_read);
        // Nine ids are requested, one for each value stored above.
        assertEquals(9, ids(dev.take().get(0)).length);
        // Scaled values are shown in tenths: u16(-105) becomes "-10.5", and 34 under 0x0129
        // becomes "3.4". Version bytes 1, 5 show as "V1.5", and 0.125 is shown to two places as
        // "0.13".
        assertEquals("-10.5", text(r, R.id.tv_temp_value));
        assertEquals("3.4", text(r, R.id.tv_y_velocity));
        assertEquals("88", text(r, R.id.tv_batterylevel));
        assertEquals("V1.5", text(r, R.id.tv_device_version));
        assertEquals("0.13", text(r, R.id.tv_temp_coefficient_a));
        assertEquals("3", text(r, R.id.edit_temp_demarcate));

        type(r, R.id.edit_temp_demarcate, "-2");
        click(r, R.id.btn_temp_demarcate_send);
        Map<Integer, byte[]> w = entries(dev.take().get(0));
        // 3453 is the decimal form of 0x0D7D, the id read as 3, so the calibration is written back
        // under that id as a signed two-byte value.
        assertArrayEquals(u16(-2), w.get(3453));
        assertEquals("参数下发成功", toast());
    }

    @Test
    public void temperatureCalibrationRefusesALoneMinusSign() {
        Tpl dev = Tpl.device();
        WenZhenMainActivity a = dev.open(WenZhenMainActivity.class);
        click(a.findViewById(android.R.id.content), R.id.btn_option2);
        View r = tab(a, WenZhenRealTimeFragment.class);
        type(r, R.id.edit_temp_demarcate, "-");
        click(r, R.id.btn_temp_demarcate_send);
        assertEquals("请把参数填写完整", toast());
        assertTrue(dev.take().isEmpty());
    }
}
