package com.dornera.host;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.*;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.*;
import com.st.st25sdk.type5.st25dv.ST25DVTag;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInThrowawayTest {
    @Test public void usb() {
        UsbDeviceStandIn usb = UsbDeviceStandIn.attach("USB-DEV");
        usb.setResponder(out -> new byte[]{(byte) 0xAA, out[1]});
        UsbManager m = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbDevice d = m.getDeviceList().values().iterator().next();
        assertTrue(m.hasPermission(d));
        UsbDeviceConnection c = m.openDevice(d);
        UsbInterface i = d.getInterface(0);
        assertTrue(c.claimInterface(i, true));
        UsbEndpoint out = null, in = null;
        for (int k = 0; k < i.getEndpointCount(); k++) { UsbEndpoint ep = i.getEndpoint(k);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) { if (ep.getDirection() == UsbConstants.USB_DIR_OUT) out = ep; else in = ep; } }
        byte[] cmd = new byte[64]; cmd[0] = 0x55; cmd[1] = 7;
        assertEquals(64, c.bulkTransfer(out, cmd, 64, 1000));
        byte[] buf = new byte[64];
        assertEquals(2, c.bulkTransfer(in, buf, 64, 1000));
        assertEquals(7, buf[1]);
        assertEquals(-1, c.bulkTransfer(in, buf, 64, 1000));
        assertEquals(1, usb.written().size());
        System.out.println("usb ok " + d.getProductName() + " " + d.getInterfaceCount());
    }

    @Test public void nfc() throws Exception {
        NfcTagStandIn tag = NfcTagStandIn.install();
        tag.setResponder(msg -> new byte[]{(byte) 0xAA, 0x05, 0x28, 1, 2, 3});
        Tag t = tag.intent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        AndroidReaderInterface r = AndroidReaderInterface.newInstance(t);
        assertEquals(NFCTag.NfcTagTypes.NFC_TAG_TYPE_V, r.mTagType);
        byte[] uid = Helper.reverseByteArray(t.getId());
        TagHelper.ProductID p = TagHelper.identifyTypeVProduct(r, uid);
        assertEquals(TagHelper.ProductID.PRODUCT_ST_ST25DV64K_I, p);
        ST25DVTag dv = new ST25DVTag(r, uid);
        assertEquals("STMicroelectronics", dv.getManufacturerName());
        assertEquals(0, dv.readMailboxMessageLength());
        dv.writeMailboxMessage(new byte[]{0x55, 1, 0x28, 0, 0});
        int len = dv.readMailboxMessageLength();
        byte[] m = dv.readMailboxMessage(0, len);
        System.out.println("nfc " + len + " " + Arrays.toString(m));
        assertEquals(6, len);
        assertEquals(7, m.length);
        tag.remove();
        try { dv.readMailboxMessageLength(); fail(); } catch (STException e) { assertEquals(STException.STExceptionCode.TAG_NOT_IN_THE_FIELD, e.getError()); }
    }

    public static class NfcAct extends Activity {
        Intent got;
        @Override protected void onResume() { super.onResume();
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, android.app.PendingIntent.getActivity(this, 0, new Intent(this, NfcAct.class), android.app.PendingIntent.FLAG_MUTABLE), null, null); }
        @Override protected void onNewIntent(Intent i) { super.onNewIntent(i); got = i; }
    }
    @Test public void tap() {
        NfcTagStandIn tag = NfcTagStandIn.install();
        NfcAct a = Robolectric.buildActivity(NfcAct.class).setup().get();
        assertSame(a, tag.tap());
        assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, a.got.getAction());
        assertNotNull(a.got.getParcelableExtra(NfcAdapter.EXTRA_TAG));
    }
    @Test public void bleSearch() {
        java.util.List<String> seen = new java.util.ArrayList<>();
        android.bluetooth.BluetoothAdapter ad = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        BleDeviceStandIn dev = BleDeviceStandIn.install("DN-X");
        ad.startLeScan((d, rssi, rec) -> seen.add("le " + d.getName()));
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) { seen.add("found " + ((android.bluetooth.BluetoothDevice) i.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE)).getName()); }
        }, new android.content.IntentFilter(android.bluetooth.BluetoothDevice.ACTION_FOUND));
        ad.startDiscovery();
        dev.announce();
        ShadowLooper.idleMainLooper();
        System.out.println(seen);
        assertEquals(2, seen.size());
    }
    @Test public void qr() {
        CameraStandIn.showQr("tcp://10.0.0.5:1883");
        ZxingConfig cfg = new ZxingConfig(); cfg.setFullScreenScan(false);
        ActivityController<CaptureActivity> ac = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("zxingConfig", cfg)).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(ac.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac.get()).getResultCode());
        assertEquals("tcp://10.0.0.5:1883", shadowOf(ac.get()).getResultIntent().getStringExtra("codedContent"));
        CameraStandIn.clear();
        ActivityController<CaptureActivity> ac2 = Robolectric.buildActivity(CaptureActivity.class).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(ac2.get().isFinishing());
        CameraStandIn.showQr("late");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("late", shadowOf(ac2.get()).getResultIntent().getStringExtra("codedContent"));
    }
}
