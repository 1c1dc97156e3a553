/*
 * Exercises the pressure main activity against a UsbDevice of type 1004 whose parameters sit in a
 * table filled by fill, which the liquid-level test reuses. setUp routes the device's answers by
 * the byte at index 2 of each written frame: one code gets a fixed real-time reply, another a
 * one-byte zero reply, and all others are answered from the table. The tests cover each tab in
 * turn: basic parameters, real-time values, network parameters, and clearing storage, clock
 * calibration and the hidden upgrade button. Written frames are cleared before each send, so
 * packet counts and lastWritten refer only to the action under test.
 */
package com.dornera.fbparamset.usb.otherusb.pressure;

import static com.dornera.fbparamset.usb.UsbDevice.concat;
import static com.dornera.fbparamset.usb.UsbDevice.item;
import static com.dornera.fbparamset.usb.UsbDevice.reply;
import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.UsbDevice;
import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.NetworkParamsFragment;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.ParamsSetFragment;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The wireless pressure transmitter (type 1004) behind the USB device stand-in; its parameters live in a table. */
@RunWith(RobolectricTestRunner.class)
public class PressureMainActivityTest {
    private UsbDevice d;
    private PressureMainActivity a;

    /**
     * Public and static so other screens' tests can start from the same parameter set before
     * adding their own ids.
     */
    public static void fill(Map<Integer, byte[]> t) {
        t.put(19, u16(5));
        t.put(32, u16(1));
        t.put(5606, str("PASS1234"));
        t.put(9351, str("860000000000001"));
        // Shown as "V1.05": the first byte gives the major part and the second the two-digit minor
        // part.
        t.put(3446, new byte[]{0x01, 0x05});
        t.put(252, CodeUtils.getBytesBig(0.5f));
        t.put(248, CodeUtils.getBytesBig(80f));
        t.put(249, CodeUtils.getBytesBig(10f));
        t.put(250, CodeUtils.getBytesBig(1f));
        t.put(58, u8(1));
        t.put(5006, u32(1700000000L));
        t.put(5009, u8(0));
        t.put(38, u16(10));
        t.put(39, u16(5));
        t.put(40, u8(1));
        t.put(56, u16(30));
        t.put(51, u16(2));
        t.put(270, u16(1));
        t.put(245, u16(1));
        t.put(259, CodeUtils.getBytesBig(100f));
        t.put(260, CodeUtils.getBytesBig(0f));
        t.put(273, CodeUtils.getBytesBig(200f));
        t.put(274, CodeUtils.getBytesBig(0f));
        t.put(9366, u8(0));
        // Shown as the hex digits "12345678" in edit_address; sending "87654321" stores the bytes
        // 0x87, 0x65, 0x43, 0x21 here.
        t.put(4831, new byte[]{0x12, 0x34, 0x56, 0x78});
        t.put(4835, str("89860000000000000001"));
        t.put(20, str("iot.example"));
        t.put(21, u16(5683));
        t.put(5008, u8(1));
        t.put(4785, str("CMNET"));
        t.put(4787, str("user"));
        t.put(4789, str("apn"));
    }

    /** Real-time ids 0..6: raw value, raw unit, value, unit, battery, signal, stored count. */
    static byte[] realtime() {
        // The stored count item ends in the four bytes 0, 0, 1, 0, which read big-endian as 256,
        // the value tv_number_current_storage must show.
        return reply(0x22, concat(new byte[]{0, 7, 7},
                item(0, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(12.5f))), item(1, new byte[]{0, 3, 0, 1}),
                item(2, concat(new byte[]{0, 6}, CodeUtils.getBytesBig(0.3f))), item(3, new byte[]{0, 3, 0, 0}),
                item(4, new byte[]{0, 1, 90}), item(5, new byte[]{0, 1, 27}), item(6, new byte[]{0, 5, 0, 0, 1, 0})));
    }

    @Before
    public void setUp() throws Exception {
        d = new UsbDevice(1004, "PASS1234");
        fill(d.table);
        // Frames with 0x22 at index 2 get the real-time reply built above and frames with 0x2A get
        // reply(0x2A, 0); all others are answered from the table.
        d.device = out -> out[2] == 0x22 ? realtime() : out[2] == 0x2A ? reply(0x2A, (byte) 0) : d.fromTable(out);
        d.login();
        a = Robolectric.buildActivity(PressureMainActivity.class).setup().get();
        idle(10);
        // Drops the startup frames so the first frame of a read is at index 0.
        d.usb.clearWritten();
    }

    @Test
    public void readsAndWritesTheBasicParameters() throws Exception {
        assertEquals("无线压力变送器", text(root(a), R.id.tv_title));
        assertTrue(a.findViewById(R.id.tv_tab_basic_param).isSelected());
        View f = tab(a, ParamsSetFragment.class);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028).equals(toast()));
        assertArrayEquals(UsbCodeUtil.callPressureDeviceBasicParams(), d.usb.written().get(0));
        assertEquals("V1.05", text(f, R.id.tv_device_version));
        assertEquals("860000000000001", text(f, R.id.tv_imei));
        assertEquals("kPa", text(f, R.id.tv_factory_default_unit));
        assertEquals(StringUtils.scientificToDecimal(80f), text(f, R.id.edit_high_alarm_set));
        // The table's eight-character password is shown as it stands, with no trailing padding.
        assertEquals("PASS1234", text(f, R.id.edit_password));

        // An empty password is refused before any parameter is checked or sent.
        type(f, R.id.edit_password, "");
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.wirelessliquidlevel.R.string.operation_password_cannot_empty_2028), toast());
        type(f, R.id.edit_password, "NEWPASS");
        type(f, R.id.edit_high_alarm_set, "90");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_send_successfully_2028).equals(toast()));
        // 15 parameters in packets of at most 6.
        assertEquals(3, d.usb.written().size());
        // Checks that the last of the three frames carries a valid CRC, so the device accepts the
        // packet.
        assertTrue(UsbDevice.crcOk(d.usb.written().get(2)));
        assertArrayEquals(CodeUtils.getBytesBig(90f), d.table.get(248));
        // "NEWPASS" is padded with one space to eight bytes, as on the liquid-level screen.
        assertEquals("NEWPASS ", new String(d.table.get(5606)));
    }

    @Test
    public void anAlarmLimitThatIsNoNumberIsRefusedNotSentAsZero() throws Exception {
        View f = tab(a, ParamsSetFragment.class);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028).equals(toast()));
        // A lone minus sign is no number, so the send is refused and nothing is written.
        type(f, R.id.edit_high_alarm_set, "-");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(d.usb.written().isEmpty());
    }

    @Test
    public void readsTheRealTimeValues() throws Exception {
        click(root(a), R.id.ly_tab_realtime_data);
        View f = tab(a, RealTimeDataFragment.class);
        click(f, R.id.btn_read_realtime);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_successfully_2028).equals(toast()));
        // The read is a single frame, so the last one written is the real-time request.
        assertArrayEquals(UsbCodeUtil.callDeviceRealTimeData(), d.usb.lastWritten());
        // 12.5 takes its unit from raw unit item 1 and 0.3 from unit item 3; the tests expect the
        // labels "kPa" and "MPa" for the values 1 and 0 in those items.
        assertEquals("12.5kPa", text(f, R.id.tv_sensor_original_value));
        assertEquals("0.3MPa", text(f, R.id.tv_numerical_value));
        assertEquals("90", text(f, R.id.tv_electric_quantity));
        assertEquals("27", text(f, R.id.tv_signal_intensity));
        assertEquals("256", text(f, R.id.tv_number_current_storage));
    }

    @Test
    public void readsAndWritesTheNetworkParameters() throws Exception {
        click(root(a), R.id.ly_tab_network_params);
        View f = tab(a, NetworkParamsFragment.class);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_successfully_2028).equals(toast()));
        assertArrayEquals(UsbCodeUtil.callNetWorkParam(), d.usb.written().get(0));
        assertEquals("12345678", text(f, R.id.edit_address));
        assertEquals("89860000000000000001", text(f, R.id.tv_iccid));
        assertEquals("5683", text(f, R.id.edit_port));

        // A four-digit device code is refused; the eight-digit one below goes through.
        type(f, R.id.edit_address, "1234");
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.wirelessliquidlevel.R.string.device_code_not_complies_specification_2028), toast());
        type(f, R.id.edit_address, "87654321");
        type(f, R.id.edit_url, "new.example");
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_successfully_2028).equals(toast()));
        assertArrayEquals(new byte[]{(byte) 0x87, 0x65, 0x43, 0x21}, d.table.get(4831));
        // The URL is stored as its plain string bytes with no padding.
        assertEquals("new.example", new String(d.table.get(20)));
    }

    @Test
    public void clearsTheStorageSyncsTheClockAndOffersTheUpgrade() throws Exception {
        View f = tab(a, ParamsSetFragment.class);
        click(f, R.id.tv_del_storage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_successfully_2028).equals(toast()));
        assertArrayEquals(UsbCodeUtil.delDeviceStoreData(), d.usb.lastWritten());

        click(f, R.id.image_calibration_action);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028).equals(toast()));
        // Same seven-byte prefix as the handheld recorder's calibration frame; the rest of the
        // frame is not compared.
        assertArrayEquals(new byte[]{0x55, 9, 0x21, 1, 0x13, (byte) 0x8E, 4}, java.util.Arrays.copyOf(d.usb.lastWritten(), 7));

        // Three taps on the title show the hidden upgrade button.
        for (int i = 0; i < 3; i++) click(root(a), R.id.tv_title);
        // The button stays hidden until the title has been tapped three times.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_upgrade).getVisibility());
        click(f, R.id.btn_upgrade);
        assertEquals(UsbDeviceUpgradeFirmwareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
