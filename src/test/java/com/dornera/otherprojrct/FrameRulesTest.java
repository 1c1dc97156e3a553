/*
 * Checks the value codec of BlueToothCodeUtil directly, then uses the main screen of a simulated
 * 3001 device to test how the app treats faulty read replies and sends with empty values. The
 * codec cases encode a bean with an id, data type and text value, then decode the value bytes and
 * expect the same text back. The screen test removes the automatic responder and feeds each reply
 * frame by hand.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.realtime;
import static com.dornera.otherprojrct.OtherDevice.rt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the value codec of each data type, and frames or inputs the app must refuse. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    OtherDevice device = new OtherDevice();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void codecKeepsEveryDataType() {
        // Each pair is a data type with a text value near that type's range; for example, 60000
        // for INT16U and 4000000000 for INT32U both lie above the signed maximum.
        String[][] cases = {{"INT8S", "-5"}, {"INT8U", "200"}, {"INT16S", "-300"}, {"INT16U", "60000"}, {"INT32S", "-70000"},
                {"INT32U", "4000000000"}, {"FLOAT", "1.5"}, {"DOUBLE", "2.25"}, {"STRING", "雪深ab"}, {"BCD", "12345678"}, {"IP", "192.168.1.10"}};
        for (String[] c : cases) {
            OneparanBean b = new OneparanBean();
            b.id = 0x1234;
            b.dataType = c[0];
            b.value = c[1];
            byte[] e = BlueToothCodeUtil.getBytes(b);
            // Encoded layout is id high byte, id low byte, value length, then the value; with id
            // 0x1234 the first byte is 0x12, and byte 2 counts the bytes after this 3-byte header.
            assertEquals(c[0], 0x12, e[0]);
            assertEquals(c[0], e.length - 3, e[2]);
            // Decoding only the value bytes must return the exact input text, so a change of
            // format, such as 1.5 coming back as 1.50, fails the case.
            assertEquals(c[0], c[1], BlueToothCodeUtil.getValue(Arrays.copyOfRange(e, 3, e.length), c[0]));
        }
        OneparanBean pwd = new OneparanBean();
        pwd.id = 5606;
        pwd.dataType = "PASSWORD";
        pwd.value = "1234";
        // PASSWORD values go out as their characters' ASCII codes; id 5606 is 0x15E6, which gives
        // the first two bytes 0x15 and 0xE6.
        assertArrayEquals(new byte[]{0x15, (byte) 0xE6, 4, '1', '2', '3', '4'}, BlueToothCodeUtil.getBytes(pwd));

        // real-time text (type 10) in the device's charset
        List<RealTimeValue> v = BlueToothCodeUtil.readRealTimeData(realtime(1, rt(3, 10, 0xD1, 0xA9)));
        assertEquals("雪", v.get(0).getValue());
    }

    @Test
    public void emptyOrBadIpAndRepliesOfMoreThan127ValuesAreKept() {
        OneparanBean ip = new OneparanBean();
        ip.id = 0x1234;
        ip.dataType = "IP";
        ip.value = "";
        // An empty IP still produces the header, with length 0 and no value bytes.
        assertArrayEquals(new byte[]{0x12, 0x34, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168..x";   // parts that are no number go out as 0
        assertArrayEquals(new byte[]{0x12, 0x34, 4, (byte) 192, (byte) 168, 0, 0}, BlueToothCodeUtil.getBytes(ip));
        // 130 one-byte entries; realtime writes the count as a single byte, and (byte) 130 is
        // -126, so the reader must treat it as unsigned to return all 130.
        byte[][] entries = new byte[130][];
        for (int i = 0; i < entries.length; i++) entries[i] = rt(i, 1, i);
        assertEquals(130, BlueToothCodeUtil.readRealTimeData(realtime(130, entries)).size());
    }

    @Test
    public void badChecksumTruncatedReplyAndEmptyValuesAreRefused() throws Exception {
        OtherDevice.reset();
        device.install("DN-3001");
        OtherProjrctMainActivity main = device.open(3001);
        main.findViewById(R.id.ly_tab_basic_param).performClick();
        OtherDevice.idle(2);
        RecyclerView list = main.findViewById(R.id.recyclerView_basic_param);
        // Removes the responder set by install, so replies come only from the ble.reply calls
        // below.
        device.ble.setResponder(null);

        // A read with nothing ticked is refused with a toast; select-all then ticks every row for
        // the next read.
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(1);
        assertEquals("请勾选参数", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.img_select_all).performClick();
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(1);

        // A read reply with one entry, id 100 holding the single byte 7; flipping the lowest bit
        // of the CRC low byte, second from last in frameOf, must fail the check.
        byte[] reply = frame(0x05, 0, 1, 0, 100, 1, 7);
        reply[reply.length - 2] ^= 1;
        device.ble.reply(reply);
        OtherDevice.idle(1);
        assertEquals("数据校验失败", ShadowToast.getTextOfLatestToast());
        // 10 entries announced, the second runs past the frame: only the first is taken, the read stays open
        device.ble.reply(frame(0x05, 0, 10, 0, 100, 1, 7, 0, 101, 2, 0));
        OtherDevice.idle(1);
        assertNotEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        // No value from the refused frames reaches row 0.
        assertEquals("", ((TextView) OtherDevice.row(list, 0).findViewById(R.id.tv_param_value)).getText().toString());

        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        // Sending ticked rows whose values are empty asks for confirmation first; cancelling must
        // leave the write record, emptied by clearWritten above, with no entries.
        assertEquals("勾选的参数中有值未输入，是否继续下发",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.title_text)).getText().toString());
        OtherDevice.clickInDialog(com.dornera.utils.R.id.cancel_button);
        assertEquals(0, device.ble.written().size());
    }
}
