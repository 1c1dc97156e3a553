/*
 * Shows one PDF file in a PDFView. The file name and path arrive as the intent extras set by
 * goLookActivity. onCreate reads those extras in initView and then loads the file from a file URI
 * with page-change, load and page-error callbacks pointing back to this activity. onPageChanged
 * records the current page, and the load and error callbacks take no action.
 */
package com.dornera.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dornera.utils.R;

import java.io.File;

public class PdfLookDetailsActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    public static final String SAMPLE_FILE = "sample.pdf";
    PDFView pdfView;
    /**
     * The zero-based page index last reported by onPageChanged; it starts at the first page.
     */
    Integer pageNumber = 0;


    private ImageView backImg;
    private TextView titleName;

    //数据
    private String fileName;
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_look);
        initView();
        // Relies on initView having set fileUrl and pdfView. A missing "fileUrl" extra leaves
        // fileUrl null, and new File(null) then throws NullPointerException.
        displayFromUri(Uri.fromFile(new File(fileUrl)));
    }

    private void initView() {
        // 属性初始化
        fileName = getIntent().getStringExtra("fileName");
        fileUrl = getIntent().getStringExtra("fileUrl");

        //基本页面
        backImg = findViewById(R.id.img_back);
        titleName = findViewById(R.id.tv_pdf_name);
        titleName.setText(fileName);
        pdfView = findViewById(R.id.pdfView);
        backImg.setOnClickListener(v -> finish());
    }

    private void displayFromAsset() {
        // Loads the bundled asset named SAMPLE_FILE with the same options as displayFromUri, plus
        // FitPolicy.BOTH.
        pdfView.fromAsset(SAMPLE_FILE)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }

    private void displayFromUri(Uri uri) {
        // Opens at page 0, with 10 dp between pages and annotations rendered; unlike
        // displayFromAsset, no page fit policy is set here.
        pdfView.fromUri(uri)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    /**
     * The extra keys must match the "fileName" and "fileUrl" keys read in initView.
     */
    public static void goLookActivity(Activity context, String fileName, String fileUrl) {
        Intent intent = new Intent(context, PdfLookDetailsActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileUrl", fileUrl);
        context.startActivity(intent);
    }
}
