/*
 * Drives SpeechMainTabActivity, and the CreateVoiceFileActivity it starts, through Robolectric
 * with dev in place of the BLE device. Each test clicks or types into views and inspects the frame
 * the screen last wrote, with the function code at byte 10 and items parsed by ids() or entries().
 * It then feeds back a reply frame built by Support and checks the toast or view text. setUp calls
 * device() before open() so the device and its UUIDs are registered before the activity is built.
 */
package com.dornera.speechbroadcast.activity;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.speechbroadcast.R;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Speech broadcaster (3017), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class SpeechMainTabActivityTest {
    private BleDeviceStandIn dev;
    private SpeechMainTabActivity a;
    /**
     * Stays null except in tests that start a server, so close() only stops one that exists.
     */
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(SpeechMainTabActivity.class, new Intent());
    }

    @After
    public void close() {
        if (server != null) server.stop();
    }

    @Test
    public void readsAndWritesSettingsWithVolume() {
        click(root(a), R.id.btn_read);
        // The read frame asks for five ids in this order; ids() takes the count from bytes 11-12
        // and the ids from byte 13 on.
        assertArrayEquals(new int[]{9370, 3473, 9383, 6801, 5606}, ids(dev.lastWritten()));
        // The id bytes 0x30 0x17 are expected to show as "3017", and the one-byte volume 20 as
        // "20".
        dev.reply(readReply(9370, new byte[]{0x30, 0x17}, 3473, u16(5), 9383, u16(60), 6801, u8(20), 5606, str("pw")));
        assertEquals("读取成功", toast());
        assertEquals("3017", text(root(a), R.id.edit_device_id));
        assertEquals("20", text(root(a), R.id.tv_value_volume));

        ((SeekBar) a.findViewById(R.id.seekbar_volume)).setProgress(25);
        assertEquals("25", text(root(a), R.id.tv_value_volume));
        click(root(a), R.id.btn_send);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        // The written ids are in hex but are the same items the read asked for: 0x1A91 is 6801
        // (volume), 0x24A7 is 9383 and 0x15E6 is 5606.
        assertArrayEquals(u8(25), e.get(0x1A91));
        assertArrayEquals(u16(60), e.get(0x24A7));
        // The two-byte password read back is written padded with spaces to eight bytes.
        assertArrayEquals(str("pw      "), e.get(0x15E6));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());

        type(root(a), R.id.edit_polling_interval, "");
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() {
        click(root(a), R.id.btn_read);
        dev.reply(readReply(9370, new byte[]{0x30, 0x17}, 3473, u16(5), 9383, u16(60), 6801, u8(20), 5606, str("pw")));
        idle(0);
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so it cannot be read as an
        // int; clearing written() first means only this send is checked.
        type(root(a), R.id.edit_polling_interval, "99999999999");
        dev.clearWritten();
        click(root(a), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void testBroadcastAckGivesNoDeliveryToast() {
        click(root(a), R.id.tv_test);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertArrayEquals(u8(1), e.get(0x2538));
        // toast() idles the looper, so a toast caused by the ack would raise this count; equal
        // counts prove none was shown.
        int shown = ShadowToast.shownToastCount();
        dev.reply(ack(dev.lastWritten()));
        toast();
        assertEquals(shown, ShadowToast.shownToastCount());
        byte[] bad = ack(dev.lastWritten());
        // Byte length-2 is the CRC low byte in Support.reply, so flipping one bit makes the check
        // fail.
        bad[bad.length - 2] ^= 1;
        dev.reply(bad);
        assertEquals(res(com.dornera.utils.R.string.data_check_failure), toast());
    }

    @Test
    public void makesVoiceFileAndSendsItInSlices() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_send_voice_file);
        CreateVoiceFileActivity v = Robolectric.buildActivity(CreateVoiceFileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((SeekBar) v.findViewById(R.id.seekbar_speed)).setProgress(15);
        assertEquals("5", text(root(v), R.id.tv_value_speed));
        click(root(v), R.id.tts_compound);
        assertEquals("文字内容不能为空", toast());
        type(root(v), R.id.tts_text, "火");
        click(root(v), R.id.tts_compound);
        // waitFor polls up to 250 times with 20 ms sleeps, about five seconds, since synthesis
        // answers arrive on other threads.
        waitFor(() -> "语音合成结束".equals(ShadowToast.getTextOfLatestToast()));
        byte[] mp3 = Files.readAllBytes(Paths.get(v.getFilesDir().getPath(), "speech.mp3"));
        assertEquals(4170, mp3.length);

        click(root(v), R.id.tts_send);
        assertEquals(0x07, dev.lastWritten()[10]);
        dev.reply(reply(0x07, new byte[]{1, 0, 0, 0, 0, 0}));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The 4170-byte file is expected in exactly 21 slices, each acknowledged before the next
        // is written.
        for (int i = 0; i < 21; i++) {
            idle(150);
            byte[] f = dev.lastWritten();
            assertEquals(0x10, f[10]);
            // Every slice carries the whole file size as four bytes at 11 and its own length as
            // two bytes at 15, with its data from 17.
            assertEquals(4170, CodeUtils.getIntBigU(f, 11));
            got.write(f, 17, CodeUtils.getShortBigU(f, 15));
            dev.reply(reply(0x10, new byte[]{1, 0, 0}));
        }
        assertEquals("文件传输完成", toast());
        assertArrayEquals(mp3, got.toByteArray());

        v.onBackPressed();
        // A new instance shows the earlier text again, so the text outlives the screen.
        CreateVoiceFileActivity again = Robolectric.buildActivity(CreateVoiceFileActivity.class).setup().get();
        assertEquals("火", text(root(again), R.id.tts_text));
    }

    @Test
    public void sendsASecondVoiceFileWholeWithinTenMinutesOfTheFirst() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_send_voice_file);
        CreateVoiceFileActivity v = Robolectric.buildActivity(CreateVoiceFileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        type(root(v), R.id.tts_text, "火");
        click(root(v), R.id.tts_compound);
        waitFor(() -> "语音合成结束".equals(ShadowToast.getTextOfLatestToast()));
        byte[] mp3 = Files.readAllBytes(Paths.get(v.getFilesDir().getPath(), "speech.mp3"));
        for (int round = 0; round < 2; round++) {
            // Round 0 already idled 21 × 150 = 3150 ms; adding 595000 gives 598150 ms, still under
            // ten minutes, and the second file must still go out whole.
            if (round == 1) idle(595000);
            click(root(v), R.id.tts_send);
            dev.reply(reply(0x07, new byte[]{1, 0, 0, 0, 0, 0}));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int i = 0; i < 21; i++) {
                idle(150);
                byte[] f = dev.lastWritten();
                got.write(f, 17, CodeUtils.getShortBigU(f, 15));
                dev.reply(reply(0x10, new byte[]{1, 0, 0}));
            }
            assertArrayEquals(mp3, got.toByteArray());
        }
    }

    @Test
    public void opensFirmwareUpgradeAfterThreeTitleTaps() throws Exception {
        for (int i = 0; i < 3; i++) click(root(a), R.id.title_layout);
        click(root(a), R.id.btn_upgrade);
        DeviceFirmwareUpdateActivityO up = Robolectric.buildActivity(DeviceFirmwareUpdateActivityO.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(root(up), com.dornera.utils.R.id.tv_call_version);
        assertEquals((byte) 0xE4, dev.lastWritten()[4]);
        dev.reply(new byte[]{0x55, (byte) 0xAA, 0, 9, (byte) 0xF4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        waitFor(() -> up.findViewById(com.dornera.utils.R.id.tv_restart).getVisibility() == View.VISIBLE);
    }

    private static String res(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void emptyIpHasNoPartsAndABadPartIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "";
        // An IP item is the id in two bytes, then a part count; an empty value gives count 0 and
        // no parts.
        assertArrayEquals(new byte[]{0, 13, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168.1.x";
        // Four dot-separated parts are written; "x" is not a number and goes out as 0.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
