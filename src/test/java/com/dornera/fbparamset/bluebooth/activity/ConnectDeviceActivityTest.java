/*
 * Tests the connect screen. It refuses a password until a device has been connected and checked,
 * reports a handshake whose checksum fails, hands type and password to remote assistance, and
 * opens the module screen chosen by the device type from the handshake. connected() builds a new
 * screen and feeds it a search result shaped like SearchBTActivity's. Each test then answers the
 * password-and-type request with handshake(), which is public so the launcher test can use it as
 * well.
 */
package com.dornera.fbparamset.bluebooth.activity;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dornera.fbparamset.R;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.utils.activity.RemoteAssistanceUIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceActivityTest {
    /**
     * Installed again before each test; a test that calls connected() several times reuses the
     * same one.
     */
    private BleDeviceStandIn dev;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        dev = BleDeviceStandIn.install("DN-BLE");
    }

    /** The device's answer to 30 08: password (8 ASCII bytes) and device type, version byte 2 = minor. */
    public static byte[] handshake(String password, int type, int minor) {
        // Payload layout: 8 password bytes, then the type as two bytes, high first. For example,
        // 2006 gives 0x07, 0xD6.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The password needs at least 8 bytes, or write throws IndexOutOfBoundsException; a longer
        // one is cut to 8.
        b.write(password.getBytes(), 0, 8);
        // write(int) keeps only the low eight bits, so type >> 8 gives the high byte and type
        // gives the low one.
        b.write(type >> 8);
        b.write(type);
        byte[] f = reply(0x08, b.toByteArray());
        // Byte 2 is set after framing, so the checksum is worked out again over the first length -
        // 3 bytes to cover the change.
        f[2] = (byte) minor;
        short crc = com.dornera.utils.CRC16.getCRC(f, f.length - 3);
        // The checksum sits third and second from the end, high byte first.
        f[f.length - 3] = com.dornera.utils.CRC16.gethi(crc);
        f[f.length - 2] = com.dornera.utils.CRC16.getlo(crc);
        return f;
    }

    /** A chosen device handed back as SearchBTActivity does; the screen connects and asks for password and type. */
    private ConnectDeviceActivity connected() {
        // Built without extras; the device arrives through the result below.
        ConnectDeviceActivity a = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        click(root(a), R.id.tv_connect_device);
        Intent search = shadowOf(a).getNextStartedActivity();
        // RESULT_OK with address and name extras, the same shape the search screen returns.
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(SearchBTActivity.EXTRA_DEVICE_ADDRESS, BleDeviceStandIn.ADDRESS)
                .putExtra(SearchBTActivity.EXTRA_DEVICE_NAME, "DN-BLE"));
        // A long idle, so the connection and the request write finish before the caller replies.
        idle(2000);
        return a;
    }

    /**
     * Returns the intent the submit started, or null when the screen refused it.
     */
    static Intent submit(ConnectDeviceActivity a, String password) {
        type(root(a), R.id.et_device_connectpassword, password);
        click(root(a), R.id.tv_connect_submit);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void refusesAWrongOrEmptyPasswordAndNeedsACheckedDevice() {
        ConnectDeviceActivity a = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        // Nothing is connected yet, so submit starts nothing.
        assertNull(submit(a, "12345678"));
        assertEquals(a.getString(R.string.scan_and_connect_the_device_first), toast());
        a = connected();
        dev.reply(handshake("12345678", 2006, 0));
        idle(10);
        assertNull(submit(a, "87654321"));
        assertEquals(a.getString(R.string.please_enter_the_correct_password), toast());
        assertNull(submit(a, ""));
        assertEquals(a.getString(R.string.please_enter_the_correct_password), toast());
        // Refused passwords do not close the link.
        assertTrue(dev.isConnected());
        // The link drops unexpectedly: the user is asked to reconnect.
        dev.drop();
        idle(10);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.dornera.utils.view.ImgAlertDialog && d.isShowing());
        assertEquals(a.getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect),
                ((android.widget.TextView) d.findViewById(com.dornera.utils.R.id.title_text)).getText().toString());
        // Its reconnect button connects again.
        d.findViewById(com.dornera.utils.R.id.confirm_button).performClick();
        // The reconnect button connects again within the idle.
        idle(2000);
        assertTrue(dev.isConnected());
    }

    @Test
    public void aBadChecksumIsReportedAndTheDeviceStaysUnchecked() {
        ConnectDeviceActivity a = connected();
        byte[] f = handshake("12345678", 2006, 0);
        // Flips the checksum's low byte, which handshake() places at length - 2.
        f[f.length - 2] ^= 1;
        dev.reply(f);
        assertEquals(a.getString(com.dornera.utils.R.string.data_check_failure), toast());
        assertNull(submit(a, "12345678"));
        // The rejected frame leaves the device unchecked, so even the right password gets the
        // connect-first toast.
        assertEquals(a.getString(R.string.scan_and_connect_the_device_first), toast());
    }

    @Test
    public void theRemoteAssistanceIconHandsTheCheckedDeviceOn() {
        ConnectDeviceActivity a = connected();
        // Type 3001, with "master" typed instead of the device's 12345678.
        dev.reply(handshake("12345678", 3001, 0));
        idle(10);
        type(root(a), R.id.et_device_connectpassword, "master");
        click(root(a), R.id.img_remote_customer);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RemoteAssistanceUIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3001, next.getIntExtra("deviceType", 0));
        assertEquals("master", next.getStringExtra("password"));
    }

    @Test
    public void opensTheModuleOfEveryDeviceTypeItDispatches() {
        // Each row pairs a device type with the screen class that submit must start.
        Object[][] table = {
                {2000, com.dornera.environmentinstrument.activity.MainTabActivity.class},
                {2001, com.dornera.watermonitoring.JiShuiMainActivity.class},
                {2002, com.dornera.undergroundhydrops.UndergroundHostMainActivity.class},
                {2003, com.dornera.undergroundhydropspoint.UndergroundPointMainActivity.class},
                {2004, com.dornera.stewardsoil.StewardSoilMainTabActivity.class},
                {2005, com.dornera.noisedetection.NoiseDetectionMainActivity.class},
                {2007, com.dornera.wenzhen.WenZhenMainActivity.class},
                {2008, com.dornera.wifitransmissionrecorder.WIFITempRecordMainActivity.class},
                {2009, com.dornera.networktypedevice.NetworkDeviceMainActivity.class},
                {2010, com.dornera.wifitransmissionrecorderpoint.WifiTempPointMainActivity.class},
                {2011, com.dornera.wificoncentratordevice.WIFiConcentratorMainActivity.class},
                {2013, com.dornera.loraanglecollector.LoraAngleCollectorTabMainActivity.class},
                {2014, com.dornera.nbmodelhumiture.NBHumitureTabMainActivity.class},
                {2015, com.dornera.nbwanghumiture.NBWangHumitureTabMainActivity.class},
                {2016, com.dornera.loragateway.LoraGateWayMainActivity.class},
                {2017, com.dornera.wirelesswelllidsensor.WellLidSensorTabMainActivity.class},
                {2020, com.dornera.ultrasonicweatherstation.UltrasonicWeatherMainActivity.class},
                {2021, com.dornera.wifitransmissionrecorder_c3.WifitransmissionTabMainActivity.class},
                {2022, com.dornera.iotremotecontrol.LotRemoteControlTabActivity.class},
                {2023, com.dornera.buriedwaterpoint.NBBuriedMeasuringTabActivity.class},
                {2024, com.dornera.voicealarmcontroller.VoiceAlarmControllerActivity.class},
                {2025, com.dornera.newgnssdisplancement.NewGnssDisplancementActivity.class},
                {2028, com.dornera.wirelessliquidlevel.WireLessLiquidLevelTabActivity.class},
                {2029, com.dornera.nbwenzhen.NBWenZhenTabActivity.class},
                {2030, com.dornera.indoorvoicealarm.IndoorVoiceAlarmMainActivity.class},
                {2031, com.dornera.loragateway_128.LoraGateWay128MainActivity.class},
                {2032, com.dornera.gnssdatamodule.GnssDataModuleMainActivity.class},
                {2033, com.dornera.lorahumiture.LoraHumitureMainActivity.class},
                {2034, com.dornera.rtuhostdevice.RTUHostDeviceMainActivity.class},
                {2036, com.dornera.wormhost.WormHostMainActivity.class},
                {2037, com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity.class},
                {2038, dornera.com.vibrationwirecollection.VibrationWireCollectionActivity.class},
                {3017, com.dornera.speechbroadcast.activity.SpeechMainTabActivity.class},
                {3018, com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity.class},
                {3030, dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity.class},
        };
        // A new screen for each type, on the same installed device.
        for (Object[] row : table) {
            ConnectDeviceActivity a = connected();
            dev.reply(handshake("12345678", (Integer) row[0], 0));
            idle(10);
            // Every type is submitted with "master", not the device's 12345678, and still opens.
            // The message names the type, so a failing row shows which one.
            assertEquals("type " + row[0], ((Class<?>) row[1]).getName(), submit(a, "master").getComponent().getClassName());
        }
        // GNSS: version byte 2 >= 3 selects the second version of the screen.
        for (int minor : new int[]{2, 3}) {
            ConnectDeviceActivity a = connected();
            dev.reply(handshake("12345678", 2012, minor));
            idle(10);
            Class<?> gnss = minor >= 3 ? com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2.class
                    : com.dornera.gnssdisplancement.version1.GNSSTabMainActivity.class;
            assertEquals(gnss.getName(), submit(a, "master").getComponent().getClassName());
        }
        // 2026 / 2027 / 2035 share the 4G screen with location and "XiaoTai" flags.
        int[][] fourG = {{2026, 0, 0}, {2027, 1, 0}, {2035, 0, 1}};
        for (int[] t : fourG) {
            ConnectDeviceActivity a = connected();
            dev.reply(handshake("12345678", t[0], 0));
            idle(10);
            Intent i = submit(a, "master");
            assertEquals(com.dornera.networktypedevice_4g.Main4GTabActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(t[0], i.getIntExtra("deviceType", 0));
            assertEquals(t[1] == 1, i.getBooleanExtra("location", false));
            assertEquals(t[2] == 1, i.getBooleanExtra("isXiaoTai", false));
        }
        // 3041 and every other type from 3000 on get type and password.
        int[][] extras = {{3041, 0}, {3099, 1}};
        for (int[] t : extras) {
            ConnectDeviceActivity a = connected();
            dev.reply(handshake("12345678", t[0], 0));
            idle(10);
            // Submitted here with the device's own password, which the intent must carry.
            Intent i = submit(a, "12345678");
            assertEquals((t[1] == 0 ? dornera.com.irrigatedautovalve.AutoValveMainTabActivity.class
                    : com.dornera.otherprojrct.activity.OtherProjrctMainActivity.class).getName(), i.getComponent().getClassName());
            assertEquals(t[0], i.getIntExtra("deviceType", 0));
            assertEquals("12345678", i.getStringExtra("password"));
        }
    }
}
