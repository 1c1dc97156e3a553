/*
 * Loads a saved parameter template by its extraction code and lets the user import it. onCreate
 * reads the code and the device type from the launching intent. initData then fetches the
 * parameter definitions for that device type. Only when that request succeeds does initModuleData
 * fetch the template, so the definitions are already in place when putDataForView pairs each one
 * with the template's value. A template for a different device type is discarded and the screen
 * closes after an error dialog. Confirming the import posts the held template on the default
 * EventBus and closes the activity.
 */
package com.dornera.fireproofing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
    private ImageView img_back;
    private TextView tv_import,tv_config_name;
    private RecyclerView recyclerView_basic_param;
    /**
     * Parameter definitions from the first request, appended on the UI thread; each one becomes
     * one row in putDataForView.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced, and the adapter is then notified.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Set only when the template request reports success, and reset to null on a device type
     * mismatch; while null, confirming the import does nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    private String mCode;
    /**
     * Falls back to 0 when the intent carries no device type.
     */
    private int deviceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);

        // Views must be found before listeners are attached to them, and initData comes last
        // because its callbacks write into those views.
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
        img_back.setOnClickListener(v -> finish());

        tv_import.setOnClickListener(view -> {
            // dialog type 3: warning
            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Before a template has loaded, or after a mismatch, confirming only
                        // closes the dialog and the screen stays open.
                        if (deviceParamsModuleBean != null) {
                            EventBus.getDefault().post(deviceParamsModuleBean);
                            finish();
                        }
                    })
                    .show();
        });


    }

    private void initData() {
        // Emptied first so that a repeated load does not append duplicate definitions.
        dictionaryBeans.clear();
        // The device type is sent as a string parameter. OkHttp runs these callbacks off the main
        // thread, so every view or toast call below is wrapped in runOnUiThread.
        OkUtils.getInstance().getAsync("https://api.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here on the background thread because string() blocks and
                    // an OkHttp body can be consumed only once.
                    String string = response.body().string();
                    runOnUiThread(() -> {
                        // An empty body shows nothing and does not start the template request.
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject json = new JSONObject(string);
                                // Only code 1000 counts as success; any other code shows the
                                // server's message field as a toast.
                                if (json.optInt("code") == 1000) {
                                    String data = json.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template request is chained here so that it starts only
                                    // after the definitions have been added.
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, json.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Malformed text from either the JSON parser or Gson ends up in a
                                // warning toast instead of crashing.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initModuleData(){
        // Requests the template for the extraction code taken from the intent.
        OkUtils.getInstance().getAsync("https://api.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String string = response.body().string();
                    if (!TextUtils.isEmpty(string)) {
                        ParamModuleHttpResultBean moduleHttpResultBean;
                        try {
                            // Parsed off the main thread; on a parse failure the method returns,
                            // so the UI block below never runs with an unset result.
                            moduleHttpResultBean = new Gson().fromJson(string, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The reply can arrive after the user has left the screen, and this
                            // guard keeps dialogs and views from being touched on a dying
                            // activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (moduleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = moduleHttpResultBean.getData();
                                // For example, if the screen was opened with device type 3 and the
                                // template reports 5, the template is dropped, the import button
                                // is hidden, and confirming the error dialog closes the screen.
                                if (YunParamSetModuleListActivity.this.deviceType == YunParamSetModuleListActivity.this.deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(YunParamSetModuleListActivity.this.deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // A template without parameter values still shows its name,
                                    // but the list stays empty.
                                    if (YunParamSetModuleListActivity.this.deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                }else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    // dialog type 1: error
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                YunParamSetModuleListActivity.this.finish();
                                            })
                                            .show();
                                }
                            } else {
                                // On a failed lookup the import button is hidden and the server
                                // message is shown, or a fixed title if that message is empty; the
                                // screen stays open so the user can go back.
                                tv_import.setVisibility(View.GONE);
                                SweetAlertDialog errorDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE);
                                errorDialog.setTitleText(TextUtils.isEmpty(moduleHttpResultBean.getMessage()) ? "提取码错误" : moduleHttpResultBean.getMessage())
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

    /**
     * Rebuilds the rows from the definitions, reading values from the template's parameter map
     * keyed by definition id. It also stores each raw value on its definition.
     */
    private void putDataForView() {
        if (dictionaryBeans == null) return;
        params.clear();
        for (DictionaryBean dictionaryBean : dictionaryBeans) {
            DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
            if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                    // Value descriptions turn a raw value into a label. For example, if the
                    // template maps an id to "1" and that definition describes "1" with a label,
                    // the row shows the label. A value with no description shows an empty string,
                    // and a definition with no descriptions shows the raw value.
                    dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                } else {
                    dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                }
            }
            // Every definition gets a row even when the template has no value for it, so the rows
            // follow the order of the definitions.
            params.add(dIctShowBean);
        }
        // A full refresh is used because the whole list was rebuilt.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }
}
