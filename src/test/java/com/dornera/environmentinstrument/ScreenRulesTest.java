/*
 * Checks how the screens guard their exchanges. On the names screen, a reply with one flipped
 * checksum bit is rejected and leaves the fields empty, a reply too short for eight names fails,
 * and a later intact reply still fills the fields. The basic screen checks its fields before
 * writing: send before read, an empty or too long password, and an empty timeout are each refused
 * with their own toast. The write count shows that only the read went out. With silent set, each
 * reply is fed by hand through ble.reply, one after another against the same read.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dornera.environmentinstrument.activity.BasicParamsActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.activity.RelayNameParamEditActivity;
import com.dornera.environmentinstrument.activity.RelayParamsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the screens do with a frame that fails its CRC, a short reply and empty fields. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    EnvDevice device = new EnvDevice();

    @Before
    public void setUp() throws Exception {
        EnvDevice.reset();
    }

    @Test
    public void badCrcIsRefusedAndShortNameReplyFails() {
        MainTabActivity main = device.openSettings();
        main.findViewById(R.id.layout_relay_params).performClick();
        RelayParamsActivity relays = EnvDevice.next(main, RelayParamsActivity.class);
        // From here the device does not answer by itself, so every reply below is chosen by the
        // test.
        device.silent = true;
        relays.findViewById(R.id.btn_next_relay_name).performClick();
        RelayNameParamEditActivity names = EnvDevice.next(relays, RelayNameParamEditActivity.class);
        names.findViewById(R.id.btn_read).performClick();
        EnvDevice.idle(1);
        // A separate EnvDevice builds the payload: the eight name ids, with only relay 1's name
        // seeded, wrapped in a 0x05 frame.
        byte[] reply = EnvDevice.frame(0x05, new EnvDevice().s(6534, "水泵").payload(6534, 6536, 6538, 6540, 6542, 6544, 6546, 6548));
        byte[] broken = reply.clone();
        // Flips the low bit of a checksum byte, so only the check fails.
        broken[broken.length - 2] ^= 1;
        device.ble.reply(broken);
        EnvDevice.idle(1);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        // A failed check leaves every field unfilled.
        assertEquals("", ((EditText) names.findViewById(R.id.edit_relay1_name)).getText().toString());
        // five ids without names: a frame under 44 bytes
        device.ble.reply(EnvDevice.frame(0x05, new EnvDevice().payload(6534, 6536, 6538, 6540, 6542)));
        EnvDevice.idle(1);
        // The read is still waiting after these two failures, so the good frame below is accepted.
        assertEquals("参数召唤失败", ShadowToast.getTextOfLatestToast());
        device.ble.reply(reply);
        EnvDevice.idle(1);
        assertEquals("水泵", ((EditText) names.findViewById(R.id.edit_relay1_name)).getText().toString());
    }

    @Test
    public void basicParamsAreCheckedBeforeSending() {
        device.s(5606, "1234    ");
        MainTabActivity main = device.openSettings();
        main.findViewById(R.id.layout_basics_params).performClick();
        BasicParamsActivity basic = EnvDevice.next(main, BasicParamsActivity.class);
        // Counted before any press, so the final check can tell the read apart from any send.
        int before = device.ble.written().size();
        basic.findViewById(R.id.btn_send).performClick();
        // Send before any read is refused.
        assertEquals("请先召唤参数", ShadowToast.getTextOfLatestToast());
        basic.findViewById(R.id.btn_read).performClick();
        EnvDevice.idle(1);
        ((EditText) basic.findViewById(R.id.edit_password)).setText("");
        basic.findViewById(R.id.btn_send).performClick();
        assertEquals("操作密码 不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) basic.findViewById(R.id.edit_password)).setText("123456789");
        basic.findViewById(R.id.btn_send).performClick();
        // Nine characters are over the eight-character limit.
        assertEquals("密码最多8位", ShadowToast.getTextOfLatestToast());
        ((EditText) basic.findViewById(R.id.edit_password)).setText("12");
        ((EditText) basic.findViewById(R.id.edit_out_time)).setText("");
        basic.findViewById(R.id.btn_send).performClick();
        assertEquals("超时时间 不能为空", ShadowToast.getTextOfLatestToast());
        EnvDevice.idle(1);
        // only the read went out
        assertEquals(before + 1, device.ble.written().size());
    }
}
