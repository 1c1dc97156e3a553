/*
 * Checks the liquid-level main activity against a UsbDevice of type 1005 whose table is filled by
 * PressureMainActivityTest.fill plus a float density in 5020. Each test logs the device in, builds
 * the activity, idles and clears the written frames before using the basic parameter fragment. One
 * test reads and checks the shown values, refuses an empty density, then sends a new density and
 * password and checks the packet count and stored bytes. The other shows that a density of "." is
 * refused with no frame written.
 */
package com.dornera.fbparamset.usb.otherusb.liquidlevel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.UsbDevice;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.activity.LiquidMainActivity;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment.ParamsSetFragment;
import com.dornera.fbparamset.usb.otherusb.pressure.PressureMainActivityTest;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wireless liquid-level transmitter (type 1005): the pressure screens' parameters plus the liquid density. */
@RunWith(RobolectricTestRunner.class)
public class LiquidMainActivityTest {

    @Test
    public void readsAndWritesTheBasicParametersWithTheLiquidDensity() throws Exception {
        UsbDevice d = new UsbDevice(1005, "PASS1234");
        PressureMainActivityTest.fill(d.table);
        // Stored as a big-endian float; the fragment shows it through
        // StringUtils.scientificToDecimal, which the assertion reuses.
        d.table.put(5020, CodeUtils.getBytesBig(1.2f));
        d.device = d::fromTable;
        d.login();
        LiquidMainActivity a = Robolectric.buildActivity(LiquidMainActivity.class).setup().get();
        idle(10);
        d.usb.clearWritten();
        assertEquals("无线液位变送器", text(root(a), R.id.tv_title));
        assertTrue(a.findViewById(R.id.tv_tab_basic_param).isSelected());

        View f = tab(a, ParamsSetFragment.class);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028).equals(toast()));
        assertArrayEquals(UsbCodeUtil.callLiquidDeviceBasicParams(), d.usb.written().get(0));
        // The same fill gives "kPa" on the pressure screen; this screen labels its default unit
        // "cm".
        assertEquals("cm", text(f, R.id.tv_factory_default_unit));
        assertEquals(StringUtils.scientificToDecimal(1.2f), text(f, R.id.edit_liquid_density));

        // Clearing the density field is enough to refuse the send.
        type(f, R.id.edit_liquid_density, "");
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028), toast());
        type(f, R.id.edit_liquid_density, "1.05");
        type(f, R.id.edit_password, "NEWPASS");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_send_successfully_2028).equals(toast()));
        // 16 parameters in packets of at most 6.
        assertEquals(3, d.usb.written().size());
        assertArrayEquals(CodeUtils.getBytesBig(1.05f), d.table.get(5020));
        // "NEWPASS" has seven characters and is stored padded with one space to eight.
        assertEquals("NEWPASS ", new String(d.table.get(5606)));
    }

    @Test
    public void aDensityThatIsNoNumberIsRefusedNotSentAsZero() throws Exception {
        UsbDevice d = new UsbDevice(1005, "PASS1234");
        PressureMainActivityTest.fill(d.table);
        d.table.put(5020, CodeUtils.getBytesBig(1.2f));
        d.device = d::fromTable;
        d.login();
        LiquidMainActivity a = Robolectric.buildActivity(LiquidMainActivity.class).setup().get();
        idle(10);
        View f = tab(a, ParamsSetFragment.class);
        click(f, R.id.btn_read);
        waitFor(() -> a.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028).equals(toast()));
        // A lone dot cannot be parsed as a number, so the send is refused and the frame list stays
        // empty.
        type(f, R.id.edit_liquid_density, ".");
        d.usb.clearWritten();
        click(f, R.id.btn_send);
        assertEquals(a.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(d.usb.written().isEmpty());
    }
}
