package com.dornera.otherprojrct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;

/** Debug tab (3051): polled values (30 05) and the device actions (30 06). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDebugTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3051");
        Charset gbk = Charset.forName("GBK");
        for (int id = 13307; id <= 13312; id++) device.params.put((short) id, new byte[]{0x3F, (byte) 0x80, 0, 0});   // 1.0
        device.params.put((short) 13381, new byte[]{0x42, 0x48, 0, 0});   // 50.0
        device.params.put((short) 9544, "已初始化".getBytes(gbk));
        device.params.put((short) 9547, "未校准".getBytes(gbk));
        // 13535 is stored on and 13532 off, matching the location switch checked and the
        // snow-depth switch unchecked below.
        device.params.put((short) 13535, new byte[]{1});
        device.params.put((short) 13532, new byte[]{0});
    }

    @After
    public void tearDown() {
        device.stop();
    }

    String text(OtherProjrctMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pollsValuesAndSendsActions() {
        OtherProjrctMainActivity main = device.open(3051);
        main.findViewById(R.id.ly_tab_device_debug).performClick();
        OtherDevice.idle(15);
        byte[] read = device.ble.written().get(0);
        assertEquals(0x05, read[10]);
        // Byte 12 gives 11 polled ids.
        assertEquals(11, read[12]);
        assertEquals("1.0", text(main, R.id.tv_di1));
        assertEquals("50.0", text(main, R.id.tv_device_high));
        assertEquals("已初始化", text(main, R.id.tv_device_initialization_state));
        assertTrue(((CompoundButton) main.findViewById(R.id.switch_location_enable)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.switch_snow_depth_measure_enable)).isChecked());

        main.findViewById(R.id.switch_snow_depth_measure_enable).performClick();
        OtherDevice.idle(1);
        // Bytes 9 to 16 are command 30 06, count 1, id 0x34DC (13532, the snow-depth id stored off
        // in setUp), length 1 and value 1.
        assertArrayEquals(OtherDevice.hex("30 06 00 01 34 DC 01 01"), Arrays.copyOfRange(device.ble.lastWritten(), 9, 17));
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
        OtherDevice.idle(15);   // the next poll shows the new state
        assertTrue(((CompoundButton) main.findViewById(R.id.switch_snow_depth_measure_enable)).isChecked());

        main.findViewById(R.id.btn_device_initialize).performClick();
        OtherDevice.idle(1);
        // Same frame shape, for id 0x3405 (13317) with value 1.
        assertArrayEquals(OtherDevice.hex("30 06 00 01 34 05 01 01"), Arrays.copyOfRange(device.ble.lastWritten(), 9, 17));
    }

    @Test
    public void anActionAnsweredWhileAPollReplyIsOnItsWayLeavesOnePollChain() {
        OtherProjrctMainActivity main = device.open(3051);
        main.findViewById(R.id.ly_tab_device_debug).performClick();
        OtherDevice.idle(15);
        // A one-element array, so the lambda can store the held reply.
        byte[][] held = new byte[1][];
        device.ble.setResponder(w -> {
            // Non-poll frames, and any poll after the one held, are answered at once.
            if (w[10] != 0x05 || held[0] != null) return device.answer(w);
            held[0] = device.answer(w);
            return null;
        });
        OtherDevice.idle(20);   // a poll is sent, its reply held back
        main.findViewById(R.id.btn_device_initialize).performClick();
        OtherDevice.idle(1);
        // The held poll reply arrives after the action was answered; restarting polling on both
        // replies would leave two chains running.
        device.ble.reply(held[0]);
        device.ble.clearWritten();
        OtherDevice.idle(25);
        // Only one poll request goes out during the wait.
        assertEquals(1, device.ble.written().size());
    }

    /** The poll request w with id left out, as a device that does not report it would read it. */
    static byte[] without(byte[] w, short id) {
        byte[] r = w.clone();
        // The id count is in bytes 11 and 12, and the ids follow from byte 13 in two-byte pairs.
        int n = ((w[11] & 0xff) << 8) | (w[12] & 0xff);
        for (int i = 0; i < n; i++) {
            int p = 13 + 2 * i;
            // For the matching id, the copy drops its two bytes and lowers the count byte; when no
            // id matches, an unchanged clone is returned.
            if ((short) (((w[p] & 0xff) << 8) | (w[p + 1] & 0xff)) == id) {
                r = new byte[w.length - 2];
                System.arraycopy(w, 0, r, 0, p);
                System.arraycopy(w, p + 2, r, p, w.length - p - 2);
                r[12] = (byte) (n - 1);
            }
        }
        return r;
    }

    @Test
    public void aReplyWithoutTheCalibrationStateShowsItEmptyAndPollsOn() {
        // Polls (byte 10 = 0x05) are answered as if 9547 had not been asked; the length check
        // makes sure bytes 11 and 12 exist.
        device.ble.setResponder(w -> device.answer(w.length > 12 && w[10] == 0x05 ? without(w, (short) 9547) : w));
        OtherProjrctMainActivity main = device.open(3051);
        main.findViewById(R.id.ly_tab_device_debug).performClick();
        OtherDevice.idle(15);
        assertEquals("已初始化", text(main, R.id.tv_device_initialization_state));
        // The missing calibration state shows as empty text.
        assertEquals("", text(main, R.id.tv_snow_depth_calibration_state));
        device.ble.clearWritten();
        OtherDevice.idle(15);
        // One request during the next wait shows that polling went on.
        assertEquals(1, device.ble.written().size());
    }
}
