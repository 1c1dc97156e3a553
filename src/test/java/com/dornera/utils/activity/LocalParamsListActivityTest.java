/*
 * Tests LocalParamsListActivity over parameter files saved under the app's external Documents
 * folder, each paired with a SettingParamsShowBean row in LitePal. Only rows of type txt are
 * listed. The tests click row buttons to share a file through a chooser with a FileProvider URI,
 * delete a file and its row after a confirm, and import a file's text as the activity result. They
 * also clear everything at once. FileProvider's cached roots are dropped before each test so it
 * resolves this test's folder.
 */
package com.dornera.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.bean.SettingParamsShowBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LocalParamsListActivityTest {

    @Before
    public void forgetOldRoots() throws ReflectiveOperationException {
        FileProviderRoots.forget();
    }

    /**
     * Writes text as UTF-8 to <name>.txt in the folder app_name + SetParams and saves a row with a
     * fixed timestamp and the file's path. The type only goes into the row, so a pdf row still
     * points at a .txt file.
     */
    private File save(String name, String type, String text) throws IOException {
        File dir = new File(ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), Environment.DIRECTORY_DOCUMENTS)[0],
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "SetParams");
        dir.mkdirs();
        File file = new File(dir, name + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        new SettingParamsShowBean("网络型设备", name, type, 1700000000000L, file.getAbsolutePath()).save();
        return file;
    }

    /**
     * Clicks a view inside the row at position, then runs pending main-looper work before the next
     * step.
     */
    private static void click(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Confirms the dialog the preceding click opened.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsSharesDeletesAndImportsTxtFiles() throws IOException {
        File first = save("参数一", "txt", "H4sIAAAAfirst");
        File second = save("参数二", "txt", "H4sIAAAAsecond");
        // A pdf row next to two txt rows; the count of 2 below shows that it is filtered out.
        save("报告", "pdf", "x");
        LocalParamsListActivity activity = Robolectric.buildActivity(LocalParamsListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());

        click(list, 0, R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is the chooser, which wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's FileProvider, not as a file path.
        assertEquals("com.dornera.fbparamset.fileProvider", uri.getAuthority());

        click(list, 0, R.id.btn_del);
        confirmDialog();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The deleted file's row is gone from LitePal; the pdf row is left out by the type filter.
        assertEquals(1, LitePal.where("type = 'txt' ").find(SettingParamsShowBean.class).size());

        // After the delete, the former second item sits at position 0, so importing it returns the
        // second file's text.
        click(list, 0, R.id.btn_import);
        confirmDialog();
        assertTrue(activity.isFinishing());
        // Result code 1 and the importParams extra carry the text back to the caller, and the file
        // itself is kept.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("H4sIAAAAsecond", shadowOf(activity).getResultIntent().getStringExtra("importParams"));
        assertTrue(second.exists());
    }

    @Test
    public void deleteAllEmptiesTheListAndTheFolder() throws IOException {
        File file = save("参数一", "txt", "a");
        LocalParamsListActivity activity = Robolectric.buildActivity(LocalParamsListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        activity.findViewById(R.id.tv_all_clear).performClick();
        confirmDialog();
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing removes the folder itself, not just the files in it.
        assertFalse(file.getParentFile().exists());
        assertEquals(0, LitePal.where("type = 'txt' ").find(SettingParamsShowBean.class).size());
        // A search after clearing must not bring back any rows.
        activity.findViewById(R.id.img_search_action).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
