/*
 * Loads a cloud parameter template for one extraction code and device type, shows it as a list of
 * labelled values, and lets the user import it. Two requests run in sequence: the dictionary list
 * for the device type comes first, and only when it succeeds is the template for the code fetched.
 * The template's values are then matched to the dictionary entries to build the rows that the
 * adapter shows. The loaded template is kept in a field. Confirming the import posts that field on
 * the EventBus and closes the screen, but only when it is non-null.
 */
package com.dornera.gnssdatamodule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.DictionaryInfoBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端参数设置模板
 **/
public class YunParamSetModuleListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_import, tv_config_name;

    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    /**
     * Dictionary entries for the device type, filled by initData. putDataForView also writes each
     * matched entry's value back into these beans.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();


    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();


    /**
     * Stays null until a template with a matching device type arrives, and is reset to null on a
     * mismatch.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;//云端同步下来的配置参数


    /**
     * Extraction code taken from the "code" intent extra and sent with the template query.
     */
    private String mCode;

    /**
     * Falls back to 0 when the intent has no "deviceType" extra. It is both the dictionary query
     * value and the value the template's device type must equal.
     */
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);

        // Views are looked up before listeners are attached to them, and the network loading
        // starts last.
        initView();

        initListener();

        initData();
    }


    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);

        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());

        // 3: warning dialog type
        tv_import.setOnClickListener(v -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .showCancelButton(true)
                .setTitleText("是否导入当前参数模板")
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // When the template was rejected or never arrived, confirming just closes the
                    // screen without posting anything.
                    if (deviceParamsModuleBean != null) {
                        EventBus.getDefault().post(deviceParamsModuleBean);//导入到其他页面
                    }
                    finish();//关闭当前页面
                }).show());
    }


    //获取基本参数配置所有的字典列表
    private void initData() {

        // Clearing first keeps a repeated load from appending a second copy of the dictionaries.
        dictionaryBeans.clear();

        OkUtils.getInstance().getAsync("https://ds.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The toast goes through runOnUiThread so it is shown from the main thread, not
                // the network callback thread.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read on the callback thread before switching threads; it can be
                    // consumed only once.
                    String s = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                // Only code 1000 continues; any other code shows the server's
                                // "message" text.
                                if (code == 1000) {
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // Chaining the template request here ensures dictionaries are
                                    // loaded before putDataForView matches template values to
                                    // them.
                                    initModuleData();
                                } else
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                            } catch (JSONException | JsonSyntaxException e) {
                                // Malformed JSON or a "data" value that Gson cannot map ends the
                                // load with a toast, and the template is never requested.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });

                }
            }
        });

    }


    //获取云端参数模板
    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://ds.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String s = response.body().string();
                    if (!TextUtils.isEmpty(s)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens on the callback thread. JsonSyntaxException is a
                            // subclass of JsonParseException, so it is caught here too.
                            paramModuleHttpResultBean = new Gson().fromJson(s, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The request may finish after the screen closed, so UI work is
                            // skipped then.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // A template for another device type is discarded: the import
                                // button is hidden and the error dialog closes the screen once
                                // confirmed.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    //设备配置参数
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    // 1: error dialog type
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                tv_import.setVisibility(View.GONE);//提取码有误则不需要导入到其他页面
                                // A blank server message is replaced by a fixed title. Dismissing
                                // this dialog leaves the screen open, with import hidden.
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                        })
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }


    //展示到相应的控件
    private void putDataForView() {
        // Builds one row per dictionary entry, in dictionary order, so rows follow the dictionary
        // list and not the template.
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                // Each row starts with an empty value, so entries whose id is absent from the
                // template show blank.
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));//现有字典对应的值
                    // With a non-empty description map, the stored value is shown through it. For
                    // example, stored "1" with descriptions {"1"→"on"} shows "on", while a stored
                    // value missing from the map shows "". With no descriptions the raw stored
                    // value is shown.
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                }
                params.add(dIctShowBean);
            }
            // The whole list is refreshed because every row may have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }


}
