/*
 * Shows a searchable list of cloud parameter sets fetched by an extraction code, and returns the
 * chosen set to the caller. goResultForActivity starts it for a result; onCreate builds the views,
 * requests the list and wires the listeners. datas1 keeps the full fetched list, while datas is
 * the filtered list the adapter shows, rebuilt from datas1 on each search. Confirming an item puts
 * its paramData into the launching Intent as "importParams" and finishes with result code 1.
 */
package com.dornera.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunSettingParamsShowAdapter;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.YunSettingParamsShowBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YunParamsListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_all_clear;
    private EditText edit_searchcontent;
    private ImageView img_search_action;
    private RecyclerView recyclerview;
    private YunSettingParamsShowAdapter adapter;
    private String mCode;
    /**
     * datas1 is the unfiltered source; datas is the list the adapter was given, so it must be
     * changed in place rather than replaced.
     */
    private List<YunSettingParamsShowBean> datas1 = new ArrayList<>();
    private List<YunSettingParamsShowBean> datas = new ArrayList<>();
    /**
     * Request code callers can pass to goResultForActivity.
     */
    public static final int YUNPARAMS_REQUESTCODE = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_list);
        mCode = getIntent().getStringExtra("code");
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        img_search_action.setOnClickListener(v -> {
            // Case-sensitive substring match on the trimmed query; an empty query keeps every
            // item, since contains("") is true.
            datas.clear();
            for (YunSettingParamsShowBean item : datas1) {
                if (item.getConfigName().contains(edit_searchcontent.getText().toString().trim()))
                    datas.add(item);
            }
            adapter.notifyDataSetChanged();
        });
        adapter.setSettingItemClickListener((position, bean) -> new SweetAlertDialog(YunParamsListActivity.this, SweetAlertDialog.WARNING_TYPE).showCancelButton(true).setTitleText("是否导入当前参数")
                .setCancelClickListener(SweetAlertDialog::dismiss)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    Intent intent = getIntent();
                    intent.putExtra("importParams", bean.getParamData());
                    // The result code is 1 rather than RESULT_OK, so the caller must check for 1;
                    // the launching Intent is reused, so its "code" extra also comes back.
                    setResult(1, intent);
                    finish();
                }).show());
    }

    private void initData() {
        OkUtils.getInstance().getAsync("https://api.vendor.example/Api/paramList", mCode, new Callback() {



            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamsListActivity.this, "网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes the response and shows a failure toast; an empty body is
                // silently ignored.
                if (!response.isSuccessful()) {
                    response.close();
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamsListActivity.this, "网络请求失败"));
                    return;
                }
                if (response.body() != null) {
                    String responseStr = response.body().string();
                    if (!TextUtils.isEmpty(responseStr)) {
                        Gson gson = new Gson();
                        HttpResultBean bean = gson.fromJson(responseStr, HttpResultBean.class);
                        runOnUiThread(() -> {
                            // Code 1000 replaces both the shown and the full list with the fetched
                            // data; otherwise the server message is shown, or a fallback text when
                            // it is empty.
                            if (bean.getCode() == 1000) {
                                datas.clear();
                                datas.addAll(bean.getData());
                                datas1.clear();
                                datas1.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastWarningWithIcon(
                                        YunParamsListActivity.this,
                                        TextUtils.isEmpty(bean.getMessage()) ? "提取码错误" : bean.getMessage()
                                );
                            }
                        });
                    }
                }
            }
        });
    }


    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("导入云端参数");
        tv_all_clear = findViewById(R.id.tv_all_clear);
        // The clear-all action is hidden on this screen.
        tv_all_clear.setVisibility(View.GONE);
        edit_searchcontent = findViewById(R.id.edit_searchcontent);
        img_search_action = findViewById(R.id.img_search_action);
        recyclerview = findViewById(R.id.recyclerview);
        adapter = new YunSettingParamsShowAdapter(YunParamsListActivity.this, datas);
        recyclerview.setLayoutManager(new LinearLayoutManager(YunParamsListActivity.this));
        recyclerview.setAdapter(adapter);
    }

    /**
     * Starts the list for a result, passing the extraction code that initData sends with the
     * request.
     */
    public static void goResultForActivity(Activity activity,String code,int requestCode){
        Intent intent = new Intent(activity, YunParamsListActivity.class);
        intent.putExtra("code",code);
        activity.startActivityForResult(intent,requestCode);
    }
}
