/*
 * Runs the handheld recorder tab activity under Robolectric against a UsbDevice of type 1203 whose
 * parameter table is filled in setUp, with a VendorServer started before each test and stopped
 * after it. setUp logs the device in, builds the activity, waits for the stored dictionary row and
 * clears the written frames. Each test therefore sees only the frames it causes. The tests press a
 * fragment's read button and compare the fields with the table, then edit and send, checking both
 * the refusal toasts and the bytes written back into the table. The last test carries a cloud
 * template through YunParamSetModuleActivity back into the channel tab.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.UsbDevice;
import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.host.VendorServer;
import com.dornera.testing.BrokenReplies;
import com.dornera.otherprojrct.bean.InfoBean;
import com.dornera.utils.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The handheld recorder (type 1203) behind the USB device stand-in, with its dictionary and templates from the vendor server. */
@RunWith(RobolectricTestRunner.class)
public class HandheldRecorderTabActivityTest {
    private VendorServer server;
    private UsbDevice d;
    private HandheldRecorderTabActivity a;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so that tearDown stops whichever server a test leaves there, including
        // the one a test swaps in.
        server = VendorServer.start();
        d = new UsbDevice(1203, "PASS1234");
        // Read back as "V2.01" by the config fragment: the first byte gives the major part and the
        // second the two-digit minor part.
        d.table.put(5500, new byte[]{0x02, 0x01});
        d.table.put(5501, new byte[]{0x01, 0x00});
        d.table.put(5502, u32(1700000000L));
        d.table.put(5505, u8(1));
        d.table.put(5506, u8(0));
        d.table.put(5507, u8(88));
        d.table.put(5508, u8(1));
        // Shown in tv_storage_count among other text, which is why the test strips non-digits
        // before comparing with "1234".
        d.table.put(5509, u32(1234));
        d.table.put(38, u16(60));
        d.table.put(39, u16(10));
        d.table.put(3473, u16(5));
        d.table.put(3474, u16(3));
        d.table.put(48, u16(2));
        d.table.put(6827, u16(30));
        d.table.put(7328, u16(4));
        // Eight characters long, so the send checks it stays "PASS1234" with no padding.
        d.table.put(5606, str("PASS1234"));
        d.table.put(3468, u32(9600));
        d.table.put(3469, u8(1));
        d.table.put(6831, CodeUtils.getBytesBig(1f));
        d.table.put(6832, CodeUtils.getBytesBig(0f));
        d.table.put(9384, CodeUtils.getBytesBig(50f));
        d.table.put(6833, CodeUtils.getBytesBig(-5f));
        // Selects the entry at position 1 of the sensor type spinner; a send after setSelection(2)
        // writes u16(2) back here.
        d.table.put(6830, u16(1));
        // Every frame the app writes is answered from the table, so values the app sends are
        // stored and can be asserted later.
        d.device = d::fromTable;
        d.login();
        a = Robolectric.buildActivity(HandheldRecorderTabActivity.class).setup().get();
        // Building the activity stores the dictionary through LitePal; the wait ends once exactly
        // one InfoBean row exists, so the spinners have their entries before any test runs.
        waitFor(() -> LitePal.findAll(InfoBean.class).size() == 1);
        idle(10);
        // Drops the frames written during startup so that index 0 of written() is the first frame
        // a test causes.
        d.usb.clearWritten();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsAConfigurationWhoseDataIsNotAnObject() throws Exception {
        // The working server is stopped before a server built from the broken replies for type
        // 1203 takes its place in the field, where tearDown stops it.
        server.stop();
        server = BrokenReplies.serve(BrokenReplies.folder(1203));
        ShadowToast.reset();
        Robolectric.buildActivity(HandheldRecorderTabActivity.class).setup();
        // Passes once any toast appears, so a configuration whose data is not an object is
        // reported to the user.
        waitFor(() -> toast() != null);
    }

    @Test
    public void readsAndWritesTheDeviceConfiguration() throws Exception {
        View f = tab(a, DeviceConfigFragment.class);
        click(f, R.id.btn_read);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        // The first frame after clearing is the read request itself.
        assertArrayEquals(UsbCodeUtil.callHandheldDeviceConfig(), d.usb.written().get(0));
        assertEquals("V2.01", text(f, R.id.tv_software_version));
        assertEquals("1234", text(f, R.id.tv_storage_count).replaceAll("\\D", ""));
        assertEquals("30", text(f, R.id.edit_automatic_shutdown_time));

        // An empty polling interval is refused before anything is sent.
        type(f, R.id.edit_polling_interval, "");
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028), toast());
        type(f, R.id.edit_polling_interval, "15");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        // A successful send takes two frames; the password in 5606 stays unchanged because it was
        // not edited.
        assertEquals(2, d.usb.written().size());
        assertArrayEquals(u16(15), d.table.get(3473));
        assertEquals("PASS1234", new String(d.table.get(5606)));

        click(f, R.id.image_calibration_action);
        assertEquals(a.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028), toast());
        // Only the first seven bytes of the last frame are compared; the pressure test checks the
        // same prefix for its calibration.
        assertArrayEquals(new byte[]{0x55, 9, 0x21, 1, 0x13, (byte) 0x8E, 4}, java.util.Arrays.copyOf(d.usb.lastWritten(), 7));
    }

    @Test
    public void anIntervalTooLargeToReadIsRefusedNotSentAsZero() throws Exception {
        View f = tab(a, DeviceConfigFragment.class);
        click(f, R.id.btn_read);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        // 99999999999 does not fit an int, so the send must refuse it with a toast and write no
        // frame at all.
        type(f, R.id.edit_polling_interval, "99999999999");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(d.usb.written().isEmpty());
    }

    @Test
    public void readsAndWritesTheChannelWithTheSensorTypesOfTheDictionary() throws Exception {
        click(root(a), R.id.ly_tab_channel_params);
        View f = tab(a, ChannelParamsFragment.class);
        Spinner types = f.findViewById(R.id.spinner_device_type);
        // The five entries come from the dictionary the server supplied, not from the device.
        assertEquals(5, types.getCount());
        click(f, R.id.btn_read);
        assertEquals(a.getString(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        assertEquals("湿度传感器", types.getSelectedItem());
        // Read from the u32 9600 in 3468; the float 50 in 9384 shows as "50.0".
        assertEquals("9600", ((Spinner) f.findViewById(R.id.spinner_modbus_baud_rate)).getSelectedItem());
        assertEquals("50.0", text(f, R.id.edit_high_alarm_set));

        // 255 lies outside the accepted slave address range 1 to 254, so the send is refused with
        // that message.
        type(f, R.id.edit_slave_address, "255");
        click(f, R.id.btn_send);
        assertEquals("从站地址范围1~254", toast());
        type(f, R.id.edit_slave_address, "7");
        // Position 2 is written to 6830 as a u16, as the last assertion checks.
        types.setSelection(2);
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(toast()));
        assertArrayEquals(u8(7), d.table.get(3469));
        assertArrayEquals(u16(2), d.table.get(6830));
    }

    @Test
    public void importsACloudTemplateIntoTheChannel() throws Exception {
        click(root(a), R.id.ly_tab_channel_params);
        // The channel tab is opened first, so the channel fragment exists when the template is
        // later imported into it.
        click(root(a), R.id.ly_tab_other_setting);
        View o = tab(a, OtherSetFragment.class);
        // upgradeMode 2 offers the USB firmware upgrade.
        click(o, R.id.btn_update);
        assertEquals(UsbDeviceUpgradeFirmwareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(o, R.id.btn_import_set_module);
        // The dialog takes the template code; the activity then starts the template activity whose
        // intent is replayed below.
        confirm("FBP1203");
        Intent next = shadowOf(a).getNextStartedActivity();
        YunParamSetModuleActivity y = Robolectric.buildActivity(YunParamSetModuleActivity.class, next).setup().get();
        waitFor(() -> text(root(y), R.id.tv_config_name).equals("文件名称：手持记录仪模板"));
        assertEquals("压力传感器", text(root(y), R.id.tv_device_type));
        assertEquals("开启", text(root(y), R.id.tv_sound_enable));
        click(root(y), R.id.tv_import);
        // After the import confirmation the channel tab shows the template's sensor type and slave
        // address 5, and the template activity finishes.
        confirm(null);
        assertEquals("参数导入成功", toast());
        View f = tab(a, ChannelParamsFragment.class);
        assertEquals("压力传感器", ((Spinner) f.findViewById(R.id.spinner_device_type)).getSelectedItem());
        assertEquals("5", text(f, R.id.edit_slave_address));
        assertTrue(y.isFinishing());
    }
}
