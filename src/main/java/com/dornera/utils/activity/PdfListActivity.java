/*
 * Lists the PDF records stored in the LitePal database and lets the user filter them by name, open
 * one in PdfLookDetailsActivity, share it, delete it, or delete every record and the PDF folder.
 * pdfShowBeanList1 holds all loaded records and pdfShowBeanList the filtered subset the adapter
 * displays, so each change updates those lists and then calls notifyDataSetChanged. initView loads
 * the data and creates the adapter, so it must run before initListener, which registers the
 * adapter's item callbacks.
 */
package com.dornera.utils.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.adapter.PdfAdapter;
import com.dornera.utils.bean.PdfShowBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * PDF文档查看列表
 */

public class PdfListActivity extends AppCompatActivity {

    //Adapter
    private PdfAdapter pdfAdapter;
    /**
     * pdfShowBeanList is the list the adapter displays; pdfShowBeanList1 is the full set that
     * searches filter from.
     */
    private List<PdfShowBean> pdfShowBeanList = new ArrayList<>();
    List<PdfShowBean> pdfShowBeanList1 = new ArrayList<>();
    //控件
    private EditText edit_search_content;
    private ImageView btn_search;
    private RecyclerView recyclerView;
    private TextView tv_all_clear;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);
        // initView must run first: it creates pdfAdapter, which initListener needs when it sets
        // the item listener.
        initView();

    initListener();}


    protected void initListener() {

        img_back.setOnClickListener(v -> finish());
        tv_all_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(PdfListActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.del_all_hint))
                        .showCancelButton(true)
                        .setCancelClickListener(SweetAlertDialog::dismiss)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Removes every PdfShowBean row with no condition, then deletes
                                // the PDF folder on primary external storage, named after the app
                                // with "PDF" appended.
                                LitePal.deleteAll(PdfShowBean.class);
                                File[] files = ContextCompat.getExternalFilesDirs(PdfListActivity.this, Environment.DIRECTORY_DOCUMENTS);
                                String path = files[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "PDF/";
                                deleteDir(path);
                                // Both lists are cleared, so an empty search afterwards cannot
                                // bring back the deleted entries.
                                pdfShowBeanList1.clear();
                                pdfShowBeanList.clear();
                                pdfAdapter.notifyDataSetChanged();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
            }
        });

        // An empty or blank query shows every record again; otherwise the match is a
        // case-sensitive substring on the name, so "rep" keeps "report1" but not "Report1".
        btn_search.setOnClickListener(v -> {
            pdfShowBeanList.clear();
            if (TextUtils.isEmpty(edit_search_content.getText().toString().trim())) {
                pdfShowBeanList.addAll(pdfShowBeanList1);
            } else {
                for (PdfShowBean item : pdfShowBeanList1) {
                    if (item.getName().contains(edit_search_content.getText().toString().trim())) {
                        pdfShowBeanList.add(item);
                    }
                }
            }
            pdfAdapter.notifyDataSetChanged();
        });

        //Adpater
        pdfAdapter.setPdfItemClickListener(new PdfAdapter.PdfItemClickListener() {
            @Override
            public void lookActionListener(int position, PdfShowBean bean) {
                // Passes the name for the title and the path the viewer opens from its "fileName"
                // and "fileUrl" extras.
                PdfLookDetailsActivity.goLookActivity(PdfListActivity.this,bean.getName(),bean.getPdfFileUrl());
            }

            @Override
            public void shareActionListener(int position, PdfShowBean bean) {
                Uri uri;
                // Throws IllegalArgumentException unless a FileProvider with authority
                // "<package>.fileProvider" covers this file's location.
                uri = FileProvider.getUriForFile(PdfListActivity.this, getPackageName() + ".fileProvider", new File(bean.getPdfFileUrl()));
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("application/*");//此处可发送多种文件
                startActivity(Intent.createChooser(sendIntent, "选择分享应用"));
            }

            @Override
            public void delActionListener(int position, PdfShowBean pdfShowBean) {
                new SweetAlertDialog(PdfListActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.delete))
                        .showCancelButton(true)
                        .setContentText(getString(R.string.hint_delete))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The row is deleted by id and then the file. The full list drops
                                // the bean by object, while the shown list drops it by adapter
                                // position, since position indexes the filtered list.
                                LitePal.delete(PdfShowBean.class, pdfShowBean.getId());
                                deleteSingleFile(pdfShowBean.getPdfFileUrl());
                                pdfShowBeanList1.remove(pdfShowBean);
                                pdfShowBeanList.remove(position);
                                pdfAdapter.notifyDataSetChanged();
                                sweetAlertDialog.dismiss();
                            }
                        }).setCancelClickListener(SweetAlertDialog::dismiss).show();
            }
        });

    }

    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tv_all_clear = findViewById(R.id.tv_all_clear);
        edit_search_content = findViewById(R.id.edit_searchcontent);
        btn_search = findViewById(R.id.img_search_action);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //取数据
        pdfShowBeanList1 = LitePal.findAll(PdfShowBean.class);
        pdfShowBeanList.addAll(pdfShowBeanList1);
        // The adapter keeps this list reference, so the list is only ever changed in place.
        pdfAdapter = new PdfAdapter(this, pdfShowBeanList);
        recyclerView.setAdapter(pdfAdapter);
    }

    /**
     * 删除单个文件
     *
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath$Name) {
        File file = new File(filePath$Name);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            // Returns true only when an existing regular file was deleted; a missing path or a
            // directory gives false.
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     * 递归删除
     *
     */
    private void deleteDir(String filePath) {
        File dir = new File(filePath);
        deleteDirWihtFile(dir);
    }

    private void deleteDirWihtFile(File dir) {
        // A null, missing or non-directory path returns silently, so clearing with no PDF folder
        // does nothing on disk.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Files and subfolders are removed first, because File.delete fails on a directory that
        // still has entries.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }
}
