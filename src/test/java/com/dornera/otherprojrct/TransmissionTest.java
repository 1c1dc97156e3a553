/*
 * Checks the pass-through screen opened from the other-settings tab. Text typed as hex is sent
 * inside a 0x0F frame, and the device's answer is written back as spaced hex. The setUp hook
 * answers every 0x0F with the same frame, so the expected answer text is fixed.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dornera.otherprojrct.activity.OtherDeviceTransmissionActivity;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Pass-through: hex typed in goes out in a 30 0F frame, the device's 30 0F answer comes back as hex. */
@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        // The last three bytes of this canned answer are the ones expected later in the answer
        // field.
        device.other = w -> w[10] == 0x0F ? frame(0x0F, 3, 0x01, 0x03, 0x02) : null;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void sendsHexAndShowsTheAnswer() {
        OtherProjrctMainActivity main = device.open(3001);
        main.findViewById(R.id.ly_tab_other_setting).performClick();
        OtherDevice.idle(2);
        main.findViewById(R.id.btn_unvarnished_transmission).performClick();
        OtherDeviceTransmissionActivity t = OtherDevice.next(main, OtherDeviceTransmissionActivity.class);
        EditText send = t.findViewById(R.id.edit_send_content);

        send.setText("123");   // odd number of hex digits
        device.ble.clearWritten();
        t.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(2);
        assertEquals("请输入正确的格式", ShadowToast.getTextOfLatestToast());
        // The odd digit count is rejected before anything is written, so the cleared log stays
        // empty.
        assertEquals(0, device.ble.written().size());

        send.setText("01 03 00 00\n00 01");
        t.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(2);
        // Spaces and the line break are dropped: six data bytes go out after a 06, and the answer
        // appears as "01 03 02 " with a space after each byte.
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 0D 00 00 00 00 30 0F 06 01 03 00 00 00 01"), Arrays.copyOf(device.ble.lastWritten(), 18));
        assertEquals("数据透传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("01 03 02 ", ((EditText) t.findViewById(R.id.edit_accept_content)).getText().toString());
    }
}
