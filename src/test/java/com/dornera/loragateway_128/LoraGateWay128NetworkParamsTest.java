/*
 * Checks the network tab against a simulated gateway. A read fills the address, mask and mode
 * fields, and an edited set is written back. Bad input is either refused or sent with a fallback.
 * The single test runs read, edit and send in order, so each send also carries the values left by
 * the step before.
 */
package com.dornera.loragateway_128;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

/** Gateway 2031, network tab: the 8 network parameters read (30 05) and written (30 06). */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128NetworkParamsTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // Replaced because the static bean outlives the activity and would keep an earlier test's
        // values.
        LoraGateWay128MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128.bean.DeviceSystemSetBean();
        device.install("DN-2031").gateway();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void readsAndWritesTheNetworkParameters() {
        LoraGateWay128MainActivity main = device.start(LoraGateWay128MainActivity.class);
        main.findViewById(R.id.ly_tab_network_param).performClick();
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        // Byte 12 of the read request carries the parameter count, 8 here.
        assertEquals(8, device.ble.written().get(0)[12]);
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("iot.example.com", ((TextView) main.findViewById(R.id.edit_upload_url)).getText().toString());
        assertEquals("255.255.255.0", ((TextView) main.findViewById(R.id.edit_subnet_mask)).getText().toString());
        // The simulated gateway reports manual mode, so that radio is checked after the read.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_manual)).isChecked());

        ((EditText) main.findViewById(R.id.edit_upload_url)).setText("gw.example.com");
        main.findViewById(R.id.radio_auto).performClick();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        assertEquals(8, device.ble.lastWritten()[12]);
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());
        // The URL is stored at parameter 20 as GBK text, so it is decoded with that charset.
        assertEquals("gw.example.com", new String(device.params.get((short) 20), Charset.forName("GBK")));
        // Choosing auto mode writes 1 as the first byte of parameter 16.
        assertEquals(1, device.params.get((short) 16)[0]);

        ((EditText) main.findViewById(R.id.edit_staticIP)).setText("");
        // Cleared so the empty check below counts only frames from the refused send.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        // An empty static IP stops the send before any frame goes out.
        assertTrue(device.ble.written().isEmpty());

        // a part that is no number goes out as 0, as the number types do, instead of crashing the send
        ((EditText) main.findViewById(R.id.edit_staticIP)).setText("192.168.1.x");
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // Parameter 13 holds the static IP as four bytes, one per dotted part.
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 0}, device.params.get((short) 13));
    }
}
