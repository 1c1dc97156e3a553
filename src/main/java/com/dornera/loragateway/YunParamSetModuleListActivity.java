/*
 * Shows a cloud-stored parameter template for review before it is imported into the gateway
 * settings. On start it loads the parameter dictionary for the device type passed in the intent.
 * Only after that load succeeds does it fetch the template for the intent's code. If the
 * template's device type matches, its values are joined to the dictionary entries by id to build
 * the displayed rows. Confirming the import posts the template object on the default EventBus and
 * closes the screen. The dictionary list, the row list shared with the adapter and the current
 * template are the state passed between these steps.
 */
package com.dornera.loragateway;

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

/**
 * 云参数看板
 */
public class YunParamSetModuleListActivity extends AppCompatActivity {
    private ImageView img_back;
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Extraction code from the intent extra "code", sent as the query value of the template
     * request.
     */
    private String mCode;
    private int deviceType;//设备类型

    /**
     * Filled by initData and read by putDataForView, which also writes each matched raw template
     * value back into its entry.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it must be cleared and refilled in place
     * before notifying; assigning a new list would leave the adapter showing stale rows.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    /**
     * Null until a template with a matching device type arrives, and reset to null on a mismatch;
     * import does nothing while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        // Falls back to 0 when the extra is missing, and that value is then both sent to the
        // dictionary query and compared with the template's type.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // Views must be found before listeners are bound to them, and the adapter must exist
        // before the network callbacks can refresh it.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = findViewById(com.dornera.utils.R.id.img_back);
        tv_import = findViewById(com.dornera.utils.R.id.tv_import);
        tv_config_name = findViewById(com.dornera.utils.R.id.tv_config_name);
        recyclerView_basic_param = findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_import.setOnClickListener(v -> {
            // 3: warning dialog
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否导入当前参数模板")
                    .showCancelButton(true).setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // The user can confirm before the template response arrives or after a
                        // type mismatch, so there may be nothing to post.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // Hands the template to whichever EventBus subscribers are registered for
                        // this type, then closes this screen.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData() {
        // Cleared so that a repeated load does not append duplicate dictionary entries.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://config-server.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp callbacks run off the main thread, so every toast and view update is
                // posted through runOnUiThread.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here on the background thread, before switching threads,
                    // because reading it is blocking I/O and it can be consumed only once.
                    String string_msg = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(string_msg)) {
                            try {
                                JSONObject jsonObject = new JSONObject(string_msg);
                                int code = jsonObject.optInt("code");
                                // Only code 1000 takes the success path; any other code shows the
                                // server's message field instead.
                                if (code == 1000) {
                                    String data_msg = jsonObject.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictObbBean = gson.fromJson(data_msg, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictObbBean.getDictConfig());

                                    // The template is fetched only after the dictionary has
                                    // loaded, so putDataForView always has entries to match
                                    // against; a failed dictionary load means no template request
                                    // is made.
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // A malformed body or a data field Gson cannot map is reported as
                                // a toast, and no template is fetched.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://config-server.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String string = response.body().string();
                    if (!TextUtils.isEmpty(string)) {
                        Gson gson = new Gson();
                        final ParamModuleHttpResultBean resultBean;
                        try {
                            // Parsing happens off the main thread; a parse error is shown on the
                            // UI thread and the callback stops.
                            resultBean = gson.fromJson(string, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The activity may already be closed by the time the response is
                            // delivered, so the result is dropped.
                            if (isFinishing() || isDestroyed()) return;
                            if (resultBean.getCode() == 1000) {
                                deviceParamsModuleBean = resultBean.getData();
                                // The template is used only when its device type equals the
                                // intent's; for example, a screen opened with type 3 that receives
                                // a template of type 5 clears the template, hides import and
                                // closes once the error dialog is confirmed.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without a parameter map the row list stays empty, although
                                    // the file name is still shown.
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    // 1: error dialog
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码").setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }).show();
                                }
                            } else {
                                // Unlike a type mismatch, a failed lookup keeps the screen open;
                                // confirming only dismisses the dialog.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage())
                                        .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void putDataForView() {
        if (dictionaryBeans != null) {
            params.clear();
            // Every dictionary entry yields one row in dictionary order, even when the template
            // has no value for it, in which case the value stays blank.
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // An entry that has a value-description map shows the description for the raw
                    // value, and a raw value missing from that map shows as blank rather than as
                    // the raw value; an entry without descriptions shows the raw value directly.
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // The whole list was rebuilt, so the adapter is told to redraw every row.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
