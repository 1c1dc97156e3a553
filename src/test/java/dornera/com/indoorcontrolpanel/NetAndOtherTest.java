/*
 * Tests the network-and-other tab: refusing a send before a read, reading 16 parameters into
 * fields and spinners, the checks and encoding on send, and clock sync through command 0x04. Reads
 * are answered with readReply() from an id-to-bytes map, and sends are checked with entries(). The
 * last test calls BlueToothCodeUtil.getBytes directly for an IP value, with no screen involved.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.indoorcontrolpanel.fragment.DeviceParamNetAndOtherFragment;
import com.dornera.utils.bean.OneparanBean;

@RunWith(RobolectricTestRunner.class)
public class NetAndOtherTest extends LedHostTestBase {

    @Test
    public void readsWritesAndSyncsClock() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        View net = tab(host, DeviceParamNetAndOtherFragment.class);
        click(net, R.id.btn_send);
        assertEquals("请先读取参数", ShadowToast.getTextOfLatestToast());

        click(net, R.id.btn_read);
        assertEquals(16, ids(dev.lastWritten()).length);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(4835, "89860012".getBytes(StandardCharsets.US_ASCII));
        m.put(9370, b(0x12, 0x34));
        // The version bytes 1, 0x23 are shown as V1.23.
        m.put(3446, b(1, 0x23));
        m.put(5606, "12345678".getBytes(StandardCharsets.US_ASCII));
        m.put(19, b(0, 60));
        m.put(20, "iot.example".getBytes(StandardCharsets.US_ASCII));
        m.put(21, b(0x1F, 0x90));
        // 0x2580 = 9600 at 4837 and 0x01C200 = 115200 at 7002 go into the two baud spinners,
        // selected at positions 3 and 7.
        m.put(4837, b(0, 0, 0x25, 0x80));
        m.put(4838, b(1));
        m.put(7001, b(5));
        m.put(7002, b(0, 1, 0xC2, 0));
        m.put(7003, b(2));
        m.put(29, b(8));
        m.put(3473, b(0, 1));
        m.put(3474, b(0, 2));
        m.put(3475, b(0, 3));
        answer(readReply(m));
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("iot.example", text(net, R.id.edit_platform_url));
        assertEquals("V1.23", text(net, R.id.tv_device_version));
        assertEquals(3, ((Spinner) net.findViewById(R.id.spinner_485_host_baud_rate)).getSelectedItemPosition());
        assertEquals(7, ((Spinner) net.findViewById(R.id.spinner_485_baud_rate)).getSelectedItemPosition());

        ((EditText) net.findViewById(R.id.edit_password)).setText("123456789");
        click(net, R.id.btn_send);
        // A nine-character password is refused before anything is sent.
        assertEquals("密码最多8位", ShadowToast.getTextOfLatestToast());
        ((EditText) net.findViewById(R.id.edit_password)).setText("abc");
        ((EditText) net.findViewById(R.id.edit_platform_port)).setText("9000");
        ((EditText) net.findViewById(R.id.edit_485_po_in)).setText("");
        dev.clearWritten();
        click(net, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        // Port 9000 is sent as 0x2328, and the password abc is padded with spaces to eight bytes.
        assertArrayEquals(b(0x23, 0x28), w.get(21));
        assertEquals("abc     ", new String(w.get(5606), StandardCharsets.US_ASCII));
        // 7002 is sent back unchanged, as it was read.
        assertArrayEquals(b(0, 1, 0xC2, 0), w.get(7002));
        // Emptying the 485 field leaves id 3473 out of the frame.
        assertFalse(w.containsKey(3473));
        answer(ack(dev.lastWritten()));
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());

        click(net, R.id.tv_timing);
        assertEquals(0x04, dev.lastWritten()[10]);
        // The last byte of the clock reply picks the toast, 1 for success and 0 for failure, and
        // each reply is handled on its own.
        answer(reply(0x04, b(0, 0, 0, 0, 1)));
        assertEquals("设备时间校准成功", ShadowToast.getTextOfLatestToast());
        answer(reply(0x04, b(0, 0, 0, 0, 0)));
        assertEquals("时间校准失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortOrAddressTooLargeToReadIsRefusedNotSent() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        View net = tab(host, DeviceParamNetAndOtherFragment.class);
        click(net, R.id.btn_read);
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        m.put(4835, "89860012".getBytes(StandardCharsets.US_ASCII));
        m.put(9370, b(0x12, 0x34));
        m.put(3446, b(1, 0x23));
        m.put(5606, "12345678".getBytes(StandardCharsets.US_ASCII));
        m.put(19, b(0, 60));
        m.put(20, "iot.example".getBytes(StandardCharsets.US_ASCII));
        m.put(21, b(0x1F, 0x90));
        m.put(4837, b(0, 0, 0x25, 0x80));
        m.put(4838, b(1));
        m.put(7001, b(5));
        m.put(7002, b(0, 1, 0xC2, 0));
        m.put(7003, b(2));
        m.put(29, b(8));
        m.put(3473, b(0, 1));
        m.put(3474, b(0, 2));
        m.put(3475, b(0, 3));
        answer(readReply(m));
        ((EditText) net.findViewById(R.id.edit_platform_port)).setText("99999999999");
        dev.clearWritten();
        click(net, R.id.btn_send);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) net.findViewById(R.id.edit_platform_port)).setText("9000");
        ((EditText) net.findViewById(R.id.edit_modbus_address)).setText("99999999999");
        click(net, R.id.btn_send);
        assertEquals("485从站设备地址最大不可超过254", ShadowToast.getTextOfLatestToast());
        // dev was cleared before both sends, so an empty list shows that neither one was written.
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void ipPartThatIsNoNumberIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "192.168.1.x";
        // The expected bytes are id 13 as two bytes, 4 as the IP length, then the four parts, with
        // x giving 0; 192 and 168 are cast to fit a signed byte.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
