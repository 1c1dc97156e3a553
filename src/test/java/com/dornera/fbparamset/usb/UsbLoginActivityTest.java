/*
 * Checks the USB login screen against the simulated device. On opening, the screen asks the device
 * for its type and then for its password. The password the user enters decides whether a next
 * screen opens, and the device type decides which one. The submit helper opens the password panel,
 * types, confirms and returns the next started intent, or null when nothing was started.
 */
package com.dornera.fbparamset.usb;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.otherusb.handheldrecorder.HandheldRecorderTabActivity;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.activity.LiquidMainActivity;
import com.dornera.fbparamset.usb.otherusb.pressure.PressureMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbLoginActivityTest {

    private static Intent submit(UsbLoginActivity a, String password) {
        click(root(a), R.id.tv_connect_device);
        type(root(a), R.id.et_device_connectpassword, password);
        click(root(a), R.id.tv_connect_device_sure);
        // Robolectric returns null here when the confirm click started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void asksTypeAndPasswordAndOpensTheProjectScreenForTheRightPassword() {
        UsbDevice d = new UsbDevice(1101, "A1B2C3D4");
        UsbLoginActivity a = d.login();
        assertEquals(a.getString(R.string.device_has_been_connected), toast());
        // The type request goes first and the password request second.
        assertArrayEquals(UsbCodeUtil.callDeviceType(), d.usb.written().get(0));
        assertArrayEquals(UsbCodeUtil.callDevicePassword(), d.usb.written().get(1));
        assertTrue(UsbDevice.crcOk(d.usb.written().get(1)));

        click(root(a), R.id.tv_connect_device);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_submit).getVisibility());
        // A wrong password and an empty one are both refused with the same toast.
        assertNull(submit(a, "12345678"));
        assertEquals(a.getString(R.string.please_enter_correct_password), toast());
        assertNull(submit(a, ""));
        assertEquals(a.getString(R.string.please_enter_correct_password), toast());

        // The device password followed by ",note" is accepted, and the password extra carries the
        // typed text unchanged.
        Intent next = submit(a, "A1B2C3D4,note");
        assertEquals(UsbMainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1101, next.getIntExtra("deviceType", 0));
        assertEquals("A1B2C3D4,note", next.getStringExtra("password"));
    }

    @Test
    public void opensTheTransmitterAndRecorderScreensByDeviceType() {
        // Each row pairs a device type with the screen expected for it; these devices get the
        // password "P" plus their type, yet "master" is accepted for all three.
        Object[][] types = {{1004, PressureMainActivity.class}, {1005, LiquidMainActivity.class}, {1203, HandheldRecorderTabActivity.class}};
        for (Object[] t : types) {
            UsbLoginActivity a = new UsbDevice((Integer) t[0], "P" + t[0]).login();
            assertEquals(((Class<?>) t[1]).getName(), submit(a, "master").getComponent().getClassName());
        }
    }

    @Test
    public void withoutADeviceNothingOpens() {
        // With the connection cleared and no UsbDevice attached, the screen has no device to talk
        // to.
        App.connection = null;
        UsbLoginActivity a = Robolectric.buildActivity(UsbLoginActivity.class).setup().get();
        // Runs pending work first so the screen's failed search for a device is over before the
        // password is submitted.
        idle(600);
        assertNull(submit(a, "master"));
        assertEquals(a.getString(R.string.check_device_connection_and_try_again), toast());
    }
}
