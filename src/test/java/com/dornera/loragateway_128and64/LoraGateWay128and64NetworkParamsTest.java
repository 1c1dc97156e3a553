/*
 * Checks the 2037 gateway's network tab. A read fills the fields and an edited port is written
 * back. A malformed gateway address still goes out, while a blank URL blocks the send. The steps
 * share one activity and run in order, so each send also carries the values set by the steps
 * before it.
 */
package com.dornera.loragateway_128and64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dornera.otherprojrct.OtherDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gateway 2037, network tab: the 8 network parameters read (30 05) and written (30 06). */
@RunWith(RobolectricTestRunner.class)
public class LoraGateWay128and64NetworkParamsTest {
    OtherDevice device = new OtherDevice();

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        // The static bean is reset so no earlier test's values remain.
        LoraGateWay128and64MainActivity.deviceSystemSetBean = new com.dornera.loragateway_128and64.bean.DeviceSystemSetBean();
        device.install("DN-2037").gateway();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void readsAndWritesTheNetworkParameters() {
        LoraGateWay128and64MainActivity main = device.start(LoraGateWay128and64MainActivity.class);
        main.findViewById(R.id.ly_tab_network_param).performClick();
        OtherDevice.idle(1);
        main.findViewById(R.id.btn_read).performClick();
        OtherDevice.idle(3);
        // Byte 12 of the read request holds 8, the number of parameters asked for.
        assertEquals(8, device.ble.written().get(0)[12]);
        assertEquals("192.168.1.1", ((TextView) main.findViewById(R.id.edit_gateway_address)).getText().toString());
        ((EditText) main.findViewById(R.id.edit_upload_port)).setText("9100");
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        assertEquals("基本参数下发成功", ShadowToast.getTextOfLatestToast());
        // Parameter 21 holds the port as two bytes, high byte first: 0x23 and 0x8C give 9100.
        assertEquals(9100, ((device.params.get((short) 21)[0] & 0xff) << 8) | (device.params.get((short) 21)[1] & 0xff));
        // a part that is no number goes out as 0, as the number types do, instead of crashing the send
        ((EditText) main.findViewById(R.id.edit_gateway_address)).setText("192.168.1.x");
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(3);
        // Parameter 15 holds the gateway address, one byte per dotted part.
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 0}, device.params.get((short) 15));

        ((EditText) main.findViewById(R.id.edit_upload_url)).setText(" ");
        // Cleared so the empty check covers only the refused send.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_send).performClick();
        OtherDevice.idle(1);
        // A URL made only of a space counts as not filled in.
        assertEquals("请把参数填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(device.ble.written().isEmpty());
    }
}
