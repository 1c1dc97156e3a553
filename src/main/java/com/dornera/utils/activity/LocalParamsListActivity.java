/*
 * Shows the saved parameter text files recorded in the LitePal database (rows whose type is 'txt')
 * and lets the user filter them by name, share one, delete one or all of them, or import one back
 * into the screen that started this activity. datas1 holds every loaded record and datas holds the
 * subset on screen; the adapter is built on datas, so every change is made to those lists and then
 * followed by notifyDataSetChanged. onCreate must run initData, then initView, then initListener.
 * An import reads the whole file as text and returns it in the "importParams" extra with result
 * code 1, then finishes.
 */
package com.dornera.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.SettingParamsShowAdapter;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 查看参数的
 */
public class LocalParamsListActivity extends AppCompatActivity {

    private TextView tv_all_clear;
    private EditText edit_searchcontent;
    private ImageView img_back, img_search_action;
    private RecyclerView recyclerview;

    /**
     * datas1 is the full list loaded from the database, and datas is the filtered copy the adapter
     * displays. Searches rebuild datas from datas1, so anything deleted must be removed from both.
     */
    private SettingParamsShowAdapter adapter;
    private List<SettingParamsShowBean> datas1 = new ArrayList<>();
    private List<SettingParamsShowBean> datas = new ArrayList<>();

    public static final int LOCALPARAMS_REQUESTCODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_list);
        // Order matters: initView builds the adapter on datas, so initData must fill it first.
        // initListener calls adapter and the views, which stay null until initView has run.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        tv_all_clear.setOnClickListener(v -> new SweetAlertDialog(LocalParamsListActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.del_all_hint)).showCancelButton(true)
                .setCancelClickListener(SweetAlertDialog::dismiss).setConfirmClickListener(sweetAlertDialog -> {
            // Deletes only the 'txt' rows, the same filter initData uses to load the list.
            LitePal.deleteAll(SettingParamsShowBean.class, "type = 'txt' ");
            File[] files = ContextCompat.getExternalFilesDirs(LocalParamsListActivity.this, Environment.DIRECTORY_DOCUMENTS);
            // The first entry of getExternalFilesDirs is the primary external storage; the saved
            // files sit in the app name followed by "SetParams" under its Documents folder.
            deleteDir(files[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "SetParams/");
            // Both lists are cleared, so a later empty search cannot bring back the deleted
            // entries from datas1.
            datas1.clear();
            datas.clear();
            adapter.notifyDataSetChanged();
            sweetAlertDialog.dismiss();
        }).show());
        // Rebuilds the visible list from datas1. An empty or blank query restores every item;
        // otherwise the match is a case-sensitive substring on the name, so "ab" keeps "xabc" but
        // not "AB".
        img_search_action.setOnClickListener(v -> {
            datas.clear();
            if (TextUtils.isEmpty(edit_searchcontent.getText().toString().trim())) {
                datas.addAll(datas1);
            } else {
                for (SettingParamsShowBean item : datas1) {
                    if (item.getName().contains(edit_searchcontent.getText().toString().trim()))
                        datas.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        });
        adapter.setSettingItemClickListener(new SettingParamsShowAdapter.SettingItemClickListener() {
            @Override
            public void shareActionListener(int position, SettingParamsShowBean bean) {
                // getUriForFile throws IllegalArgumentException unless a FileProvider with
                // authority "<package>.fileProvider" covers this file's directory.
                Uri uri = FileProvider.getUriForFile(LocalParamsListActivity.this, getPackageName() + ".fileProvider",
                        new File(bean.getFileUrl()));
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("application/*");//此处可发送多种文件
                startActivity(Intent.createChooser(sendIntent, "选择分享应用"));
            }

            @Override
            public void importActionListener(int position, SettingParamsShowBean bean) {
                new ImgAlertDialog(LocalParamsListActivity.this).setTitleText("您将使用文件 " + bean.getName() + "\n作为配置文件导入到参数列表中")
                        .setImageView(R.drawable.icon_gantanhao).setCancelText("返回文件列表").setSureText("确认导入")
                        .setConfirmClickListener(alertDialog -> {
                            // The launching intent is reused to carry the text back. The result
                            // code is 1, not RESULT_OK (-1), so the caller must test for 1.
                            Intent intent = getIntent();
                            // If the file is missing or unreadable, importSetting shows a toast
                            // and returns the text read so far, possibly empty, and that is still
                            // sent back.
                            String content = importSetting(bean.getFileUrl());
                            intent.putExtra("importParams", content);
                            LocalParamsListActivity.this.setResult(1, intent);
                            LocalParamsListActivity.this.finish();
                            alertDialog.dismiss();
                        }).setCancelClickListener(alertDialog -> alertDialog.dismiss()).show();
            }

            @Override
            public void delActionListener(int position, final SettingParamsShowBean settingParamsShowBean) {
                new SweetAlertDialog(LocalParamsListActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定要删除此文件？")
                        .showCancelButton(true).setCancelClickListener(SweetAlertDialog::dismiss)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The database row is removed by id, then the file on disk. datas1
                                // drops the bean by object, while datas drops it by adapter
                                // position, because position indexes the filtered list the adapter
                                // shows.
                                LitePal.delete(SettingParamsShowBean.class, settingParamsShowBean.getId());
                                deleteSingleFile(settingParamsShowBean.getFileUrl());
                                datas1.remove(settingParamsShowBean);
                                datas.remove(position);
                                adapter.notifyDataSetChanged();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    private void initData() {
        // Replaces the initial empty list with the 'txt' rows only; datas gets a copy of the same
        // references.
        datas1 = LitePal.where("type = 'txt' ").find(SettingParamsShowBean.class);
        datas.addAll(datas1);
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_all_clear = findViewById(R.id.tv_all_clear);
        edit_searchcontent = findViewById(R.id.edit_searchcontent);
        img_search_action = findViewById(R.id.img_search_action);
        recyclerview = findViewById(R.id.recyclerview);

        // The adapter keeps this datas reference, so datas must be changed in place and never
        // reassigned.
        adapter = new SettingParamsShowAdapter(LocalParamsListActivity.this, datas);
        recyclerview.setLayoutManager(new LinearLayoutManager(LocalParamsListActivity.this));
        recyclerview.setAdapter(adapter);
    }

    /**
     * 获取文件内容 String
     */
    private String importSetting(String address_txt) {
        // Reads the whole file into a string in 1024-character chunks. On a missing file or read
        // error it shows a warning toast and returns the partial or empty text, never null.
        String result = "";
        File file = new File(address_txt);
        StringBuffer buffer = new StringBuffer("");
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            int len;
            char[] buf = new char[1024];
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            InputStreamReader reader = new InputStreamReader(is);
            while ((len = reader.read(buf)) != -1) {
                String str = new String(buf, 0, len);
                buffer.append(str);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToastWarningWithIcon(LocalParamsListActivity.this,"文件已删除或损坏");
        } catch (IOException i) {
            i.printStackTrace();
            ToastUtils.showToastWarningWithIcon(LocalParamsListActivity.this,"文件已删除或损坏");
        } finally {
            // Closes the stream on every path. If close fails, a second warning toast can follow
            // one already shown for a read error.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWarningWithIcon(LocalParamsListActivity.this,"文件已删除或损坏");
                }
            }
        }
        result = buffer.toString();
        return result;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     * 递归删除
     */
    private void deleteDir(String filePath) {
        File dir = new File(filePath);
        // The recursive helper deletes the folder itself along with its contents.
        deleteDirWihtFile(dir);
    }

    private void deleteDirWihtFile(File dir) {
        // A null, missing or non-directory path returns with nothing deleted, so clearing when no
        // files were ever saved is harmless.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children are deleted first, because File.delete fails on a directory that still has
        // entries.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 删除单个文件
     *
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath$Name) {
        // Returns false for a missing path or a directory, and true only when the file itself was
        // deleted.
        File file = new File(filePath$Name);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Started for a result; the import action answers with code 1 and the "importParams" extra.
     */
    public static void goResultForActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,LocalParamsListActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
}
