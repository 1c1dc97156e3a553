/*
 * Exercises the infrared air-conditioner tab of device type 3046 against a simulated device:
 * learning and sending codes, refusing to act with no channel chosen or with an empty import, and
 * a full backup, restore and share round trip. setUp opens the tab with the channel count set to
 * 20. Each test then installs a handler in device.other that answers the infrared functions and
 * records what the app sends. The learned field lets a test switch the learn and send replies
 * between success and failure.
 */
package com.dornera.otherprojrct;

import static com.dornera.otherprojrct.OtherDevice.clickInDialog;
import static com.dornera.otherprojrct.OtherDevice.frame;
import static com.dornera.otherprojrct.OtherDevice.frameOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.otherprojrct.activity.InfraredBackupsActivity;
import com.dornera.otherprojrct.activity.InfraredLocalParamsListActivity;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.GZIP;
import com.dornera.utils.bean.SettingParamsShowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** IR air conditioner (3046): learn/send (30 11 / 30 12), code backup (30 13), restore (30 14), share. */
@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
    OtherDevice device = new OtherDevice();
    OtherProjrctMainActivity main;
    /**
     * Last byte of each learn or send reply: 1 reports success, 0 reports failure.
     */
    int learned = 1;

    @Before
    public void setUp() throws Exception {
        OtherDevice.reset();
        device.install("DN-3046");
        // Id 29 gets the one-byte value 20, giving 20 channels here and 20 codes in the backup
        // test.
        device.params.put((short) 29, new byte[]{20});
        main = device.open(3046);
        main.findViewById(R.id.ly_tab_study_air_control).performClick();
        OtherDevice.idle(3);   // the channel count (dict 29) is read when the tab opens
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Searches a view tree depth first for the first ListView and returns null if there is none;
     * used to reach the list inside the channel picker dialog.
     */
    static ListView listIn(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void learnsAndSendsCodes() {
        // The tab's first write is the 30 05 read, and its byte 14 is the low byte of the first
        // requested id, here 29.
        assertEquals(29, device.ble.written().get(0)[14]);
        // Answers only functions 0x11 and 0x12, echoing request bytes 13 and 14 followed by
        // learned; any other frame gets no reply from this handler.
        device.other = w -> w[10] == 0x11 || w[10] == 0x12 ? frame(w[10], 0, 0, w[13], w[14], learned) : null;
        main.findViewById(R.id.btn_refrigeration_study).performClick();
        OtherDevice.idle(2);
        // Compares only the first 15 bytes of the learn frame, leaving out the trailing check
        // bytes.
        assertArrayEquals(OtherDevice.hex("AA 01 00 00 0A 00 00 00 00 30 11 00 00 13 00"), Arrays.copyOf(device.ble.lastWritten(), 15));
        assertEquals("指令学习成功", ShadowToast.getTextOfLatestToast());
        // With learned at 0 the next reply reports failure, so the heating learn must show the
        // failure toast.
        learned = 0;
        main.findViewById(R.id.btn_heating_study).performClick();
        OtherDevice.idle(2);
        assertEquals("指令学习失败", ShadowToast.getTextOfLatestToast());

        // custom channel 5 is code index 7 (after cooling, heating, off)
        learned = 1;
        main.findViewById(R.id.constraintlayout_channel_spinner).performClick();
        // Item positions start at 0, so position 4 picks channel 5.
        shadowOf(listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(4);
        OtherDevice.idle(1);
        assertEquals("通道5", ((TextView) main.findViewById(R.id.tv_channel_num)).getText().toString());
        main.findViewById(R.id.btn_custom_send).performClick();
        OtherDevice.idle(2);
        // Bytes 9 to 15 of the send frame: function 30 12, then code index 7 as the last byte,
        // which is channel 5 plus the three fixed codes ahead of it.
        assertArrayEquals(OtherDevice.hex("30 12 00 00 00 13 07"), Arrays.copyOfRange(device.ble.lastWritten(), 9, 16));
        assertEquals("指令发射成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customLearnBeforeAChannelIsPickedSendsNothing() {
        device.ble.clearWritten();
        main.findViewById(R.id.btn_custom_study).performClick();
        OtherDevice.idle(2);
        assertEquals(0, device.ble.written().size());   // type 0 would overwrite the cooling code
    }

    @Test
    public void importOfAFileWithNoCodesSendsNothing() throws Exception {
        // Writes a .prm file holding the GZIP text of an empty JSON array and registers it as a
        // local infrared record for DN-3046, so the list activity shows it as row 0.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "空.prm");
        Files.write(file.toPath(), GZIP.compress("[]").getBytes());
        new SettingParamsShowBean("DN-3046", "空", "txt_infrared", 0, file.getAbsolutePath()).save();
        InfraredLocalParamsListActivity files = Robolectric.buildActivity(InfraredLocalParamsListActivity.class).setup().get();
        device.ble.clearWritten();
        // Importing a file with an empty code list must write nothing, even after the
        // confirmation.
        OtherDevice.row(files.findViewById(com.dornera.utils.R.id.recyclerview), 0).findViewById(com.dornera.utils.R.id.btn_import).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        assertEquals(0, device.ble.written().size());
    }

    @Test
    public void backsUpRestoresAndSharesTheCodes() {
        // each 30 13 read answers the next 250 bytes of the entry's code: code[k] = index + k
        int[] served = new int[256];
        ByteArrayOutputStream restored = new ByteArrayOutputStream();
        device.other = w -> {
            if (w[10] == 0x13) {
                // Byte 12 of the request is taken as the code index and echoed, together with byte
                // 11, in the reply; body byte 4 gives the 250-byte length.
                int index = w[12];
                byte[] body = new byte[5 + 250];
                body[0] = w[11];
                body[1] = w[12];
                body[4] = (byte) 250;
                for (int k = 0; k < 250; k++) body[5 + k] = (byte) (index + served[index] + k);
                served[index] += 250;
                return frameOf(0x13, body);
            }
            if (w[10] == 0x14) {
                // Restore writes carry their payload length in byte 15 and the payload from byte
                // 16; each payload is collected in order and acknowledged with body 1.
                restored.write(w, 16, w[15] & 0xff);
                return frame(0x14, 1);
            }
            return null;
        };
        main.findViewById(R.id.btn_backup).performClick();
        InfraredBackupsActivity backup = OtherDevice.next(main, InfraredBackupsActivity.class);
        backup.findViewById(R.id.tv_infrared_code_export).performClick();
        // Gives the export 2 s of looper time to run all its reads.
        OtherDevice.idle(20);
        // 2048 bytes take 9 reads of 250, since 8 reads give only 2000; 20 codes times 9 is 180
        // reads, so served sums to 45000.
        assertEquals(20 * 9, Arrays.stream(served).sum() / 250);   // 20 codes of 2048 bytes, 9 reads each
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.dornera.utils.R.id.edit_text)).setText("空调码");
        // Saves the backup under the name typed into the dialog, which becomes row 0 of the local
        // file list.
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());

        backup.findViewById(R.id.tv_infrared_code_import).performClick();
        InfraredLocalParamsListActivity files = OtherDevice.next(backup, InfraredLocalParamsListActivity.class);
        RecyclerView list = files.findViewById(com.dornera.utils.R.id.recyclerview);
        OtherDevice.row(list, 0).findViewById(com.dornera.utils.R.id.btn_import).performClick();
        clickInDialog(com.dornera.utils.R.id.confirm_button);
        OtherDevice.idle(30);
        byte[] sent = restored.toByteArray();
        // Restore sends exactly 2048 bytes per code, fewer than the 2250 served for each during
        // export.
        assertEquals(20 * 2048, sent.length);
        for (int index : new int[]{0, 19}) {
            // Checks the first, a middle and the last byte of the first and the last code; for
            // example, index 19 with k 2047 expects (byte) 2066, which is 18.
            for (int k : new int[]{0, 200, 2047}) assertEquals((byte) (index + k), sent[index * 2048 + k]);
        }
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("指令成功导入设备", ((TextView) done.findViewById(com.dornera.utils.R.id.title_text)).getText().toString());

        OtherDevice.row(list, 0).findViewById(com.dornera.utils.R.id.btn_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, with the
        // file passed as EXTRA_STREAM.
        Intent chooser = shadowOf(files).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        // The URI must come from the app's file provider authority and end with the encoded .prm
        // file name.
        assertTrue(uri.toString().startsWith("content://com.dornera.fbparamset.fileProvider/") && uri.toString().endsWith("%E7%A9%BA%E8%B0%83%E7%A0%81.prm"));
    }
}
