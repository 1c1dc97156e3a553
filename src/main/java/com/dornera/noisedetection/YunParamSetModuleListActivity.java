/*
 * Loads a parameter template for one device type and lets the user import it into the previous
 * screen. onCreate reads the extras "code" and "deviceType" and then wires the views, listeners
 * and data in that order. initData first fetches the dictionary of parameter definitions for the
 * device type; only after that succeeds does initModuleData fetch the template by code. If the
 * template's device type matches, putDataForView rebuilds the shared params list that the adapter
 * displays. Confirming the import posts the loaded template on EventBus and closes the screen.
 */
package com.dornera.noisedetection;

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
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.OkUtils;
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

public class YunParamSetModuleListActivity extends AppCompatActivity {
    private RecyclerView recyclerView_basic_param;
    /**
     * Filled by initData and read by putDataForView, which also writes each matched value back
     * into these entries.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The same list instance is passed to the adapter, so rows are refreshed by changing this list
     * and notifying the adapter; reassigning the field would disconnect it from the adapter.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private ImageView img_back;
    private TextView tv_import, tv_config_name;
    private String mCode;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private int deviceType;
    /**
     * Stays null until a template with a matching device type is loaded, and is set back to null
     * on a mismatch; the import action does nothing while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        // mCode is null if the extra is missing, and deviceType falls back to 0.
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        // initView must run first because initListener attaches to the views it finds, and the
        // adapter has to exist before any response can fill params.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = findViewById(com.dornera.utils.R.id.img_back);
        tv_import = findViewById(com.dornera.utils.R.id.tv_import);
        tv_config_name = findViewById(com.dornera.utils.R.id.tv_config_name);
        recyclerView_basic_param = findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView_basic_param.setLayoutManager(layoutManager);
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);


    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());


        // Asks for confirmation before importing; cancelling only closes the dialog.
        tv_import.setOnClickListener(view -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).showCancelButton(true)
                .setTitleText("是否导入当前参数模板")
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                })
                .setConfirmClickListener(dialog -> {
                    dialog.dismiss();
                    // If the user confirms before the template has loaded, or after a type
                    // mismatch, the dialog closes but the activity stays open.
                    if (deviceParamsModuleBean != null) {
                        // Posts the bean itself on the default bus for whichever subscriber
                        // handles DeviceParamsModuleBean, then closes this screen.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }

                })
                .show());

    }

    private void initData() {
        // Clears the list so it holds only the entries from this response.
        dictionaryBeans.clear();
        // Queries the dictionary filtered by deviceType; both network callbacks hand their UI work
        // to runOnUiThread.
        OkUtils.getInstance().getAsync("https://api.vendor.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read into a string before the UI post, because the lambda needs
                    // a plain value rather than the response.
                    String result = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // Only code 1000 continues; any other code shows the server's
                                // message and the template is never requested.
                                if (object.optInt("code") == 1000) {
                                    String data = object.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictionaryInfoBean = gson.fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template is requested only after the dictionary is
                                    // loaded, so putDataForView has definitions to match the
                                    // template values against.
                                    initModuleData();

                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, object.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://api.vendor.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    // Unlike initData, this parses the JSON in the callback itself and posts only
                    // the result; a parse failure shows a toast and stops.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        ParamModuleHttpResultBean moduleHttpResultBean;
                        try {
                            moduleHttpResultBean = gson.fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left the screen, so the
                            // UI is not touched on a finishing or destroyed activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (moduleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = moduleHttpResultBean.getData();
                                // The template is applied only if it was saved for the same device
                                // type that this screen was opened with.
                                if(deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                }else {
                                    // Clearing the template and hiding import ensures that a
                                    // mismatched template cannot be posted; confirming the error
                                    // also closes the screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(dialog -> {
                                                dialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                // For a failed lookup, the import button is hidden and the server
                                // message is shown, or a default text if the message is empty;
                                // unlike a mismatch, the screen stays open.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(moduleHttpResultBean.getMessage()) ? "提取码错误" : moduleHttpResultBean.getMessage())
                                        .setConfirmClickListener(SweetAlertDialog::dismiss)
                                        .show();
                            }

                        });
                    }
                }
            }
        });
    }


    private void putDataForView() {
        if (dictionaryBeans != null) {
            // Rebuilds the rows from scratch so that repeated loads do not append duplicates.
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                // One row is added for each dictionary entry, in dictionary order; entries with no
                // key in paramInfo keep an empty value.
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                // Template values are matched to definitions by dictId.
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // Stores the raw value on the dictionary entry, so dictionaryBeans keeps the
                    // template values after this call.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));

                    // 有取值说明时显示说明文字，否则显示原始值
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        // For example, if paramInfo maps this dictId to "1" and the description
                        // map has "1" mapped to "On", the row shows "On"; a raw value missing from
                        // the map shows "".
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        // With no descriptions, the raw template value is shown as it is.
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }

                }

                params.add(dIctShowBean);

            }
            // A full refresh is used because the whole list was rebuilt.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }


}
