/*
 * Tests PdfListActivity over PDF reports written with com.lowagie's Document and PdfWriter into
 * the app's external Documents folder under app_name + PDF. Each report has a PdfShowBean row in
 * LitePal. The tests open a report's details screen from its row, share a report through a chooser
 * with a FileProvider URI, delete one report and its row after a confirm, and clear all reports.
 * FileProvider's cached roots are dropped before each test so it resolves this test's folder.
 */
package com.dornera.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.bean.PdfShowBean;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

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

@RunWith(RobolectricTestRunner.class)
public class PdfListActivityTest {

    @Before
    public void forgetOldRoots() throws ReflectiveOperationException {
        FileProviderRoots.forget();
    }

    /** A PDF report of the given pages in the folder the history screens write to, with its row. */
    private File report(String name, int pages) throws Exception {
        File dir = new File(ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), Environment.DIRECTORY_DOCUMENTS)[0],
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "PDF");
        dir.mkdirs();
        File file = new File(dir, name + ".pdf");
        // The PDF on disk is only complete after document.close below.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 0; i < pages; i++) {
            document.newPage();
            document.add(new Paragraph("page " + i));
        }
        document.close();
        PdfShowBean bean = new PdfShowBean();
        bean.setName(name);
        bean.setDeviceName("环境数据采集仪");
        bean.setType("PDF");
        bean.setCreatedDate(1700000000000L);
        bean.setPdfFileUrl(file.getAbsolutePath());
        bean.save();
        return file;
    }

    private static void click(RecyclerView list, int position, int id) {
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensSharesAndDeletesReports() throws Exception {
        File first = report("历史数据1", 2);
        report("历史数据2", 3);
        PdfListActivity activity = Robolectric.buildActivity(PdfListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());

        // Clicking row 1 starts the details screen. Launching PdfLookDetailsActivity with that
        // intent shows the second report's name, so rows keep the order they were saved in.
        click(list, 1, 0);
        Intent look = shadowOf(activity).getNextStartedActivity();
        PdfLookDetailsActivity details = Robolectric.buildActivity(PdfLookDetailsActivity.class, look).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("历史数据2", ((TextView) details.findViewById(R.id.tv_pdf_name)).getText().toString());

        click(list, 0, R.id.btn_share);
        // The started intent is the chooser, and EXTRA_INTENT holds the send intent inside it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.dornera.fbparamset.fileProvider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        click(list, 0, R.id.btn_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The report at position 0 was the first one saved, so its file and its row are the ones
        // removed.
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, LitePal.findAll(PdfShowBean.class).size());
    }

    @Test
    public void deleteAllLeavesAnEmptyList() throws Exception {
        File file = report("历史数据1", 1);
        PdfListActivity activity = Robolectric.buildActivity(PdfListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.tv_all_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing deletes each report file as well as every PdfShowBean row.
        assertFalse(file.exists());
        assertEquals(0, LitePal.findAll(PdfShowBean.class).size());
    }
}
