/*
 * Drives the device status part of MainTabActivity against an EnvDevice whose parameter table
 * setUp fills. The test checks three things in order: the fields shown after the automatic read,
 * the clock sync request, and the storage-clear write. The test needs that order, because each
 * step's toast and written frame are checked right after it.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.utils.view.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device status page: state read on opening, clock sync, clearing the device storage. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty parameter
     * table.
     */
    EnvDevice device = new EnvDevice();

    @Before
    public void setUp() throws Exception {
        // Static screen holders and the activity collector outlive a Robolectric test, so they are
        // cleared before the table is filled.
        EnvDevice.reset();
        // Each value is one that an assertion expects back. For example, 0x0123 under 3446 appears
        // as V1.23, 8045 under 21 as the port text, and 120 under 5008 as the stored count.
        device.s(5913, "C8:47:8C:00:20:01").u32(5006, System.currentTimeMillis() / 1000).u16(3446, 0x0123)
                .u8(5007, 0).u8(5009, 1).u8(5010, 0).u8(5011, 1)
                .s(4835, "89860012345678901234").s(20, "iot.example.com").u16(21, 8045).u32(5008, 120).s(5002, "一号仪表");
    }

    @Test
    public void readsStateThenClockAndClearStore() {
        MainTabActivity main = device.open();
        // read automatically 2 s after the page opened: state (30 01), then address and port (30 05)
        assertEquals(0x01, device.ble.written().get(0)[10]);
        assertEquals("召唤设备信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("C8:47:8C:00:20:01", text(main, R.id.edit_address));
        assertEquals("iot.example.com", text(main, R.id.tv_url));
        assertEquals("8045", text(main, R.id.tv_port));
        assertEquals("V1.23", text(main, R.id.tv_device_version));
        assertEquals("120", text(main, R.id.tv_current_store));
        assertEquals("89860012345678901234", text(main, R.id.tv_device_iccid));
        assertEquals("异常", text(main, R.id.tv_sim_status));
        assertEquals("电池", text(main, R.id.tv_power_supply_mode));
        // Besides filling the fields, the read copies the address into the static
        // NodeStartIDContent.deviceAddress.
        assertEquals("C8:47:8C:00:20:01", NodeStartIDContent.deviceAddress);

        // The clock button sends command 04, and one idle second lets its reply be handled.
        main.findViewById(R.id.image_calibration_action).performClick();
        EnvDevice.idle(1);
        byte[] timing = device.ble.lastWritten();
        assertEquals(0x04, timing[10]);
        // Bytes 11 to 14 form a big-endian seconds count. Masking the top byte with 0xffL keeps
        // the shift in long range, so bytes 65 00 00 00 give 0x65000000.
        long seconds = ((timing[11] & 0xffL) << 24) | ((timing[12] & 0xff) << 16) | ((timing[13] & 0xff) << 8) | (timing[14] & 0xff);
        // The sent value is local time, so the check adds the zone's raw offset to UTC. The 60
        // second margin absorbs the time the test itself takes.
        assertTrue(Math.abs(seconds - (System.currentTimeMillis() + com.dornera.utils.DateUtil.getTimeZoneRawOffset()) / 1000) < 60);
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.image_clear_store).performClick();
        // Clearing shows a confirmation dialog first, and only its confirm button sends the write.
        ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        EnvDevice.idle(1);
        // The clear arrives as a 30 06 write that sets id 5014 to 1. number() folds the stored
        // bytes back into that integer.
        assertEquals(1, device.number(5014));
        assertEquals("删除设备存储数据成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the shown text of the TextView with this id. A missing view or another view type
     * fails the test.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
