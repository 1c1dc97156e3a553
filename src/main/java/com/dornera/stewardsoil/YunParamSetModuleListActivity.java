/*
 * Fetches a parameter template by the code in the launch intent, shows it, and lets the user
 * import it. Two asynchronous GET requests run in a chain: the first loads the parameter
 * dictionary for deviceType into dictionaryBeans, and only a success code there starts the second,
 * which loads the template for mCode. A template of the same device type has its name shown and
 * its values mapped onto the dictionary rows in params, the list the adapter displays. A type
 * mismatch or an error code hides the import button. Confirming the import posts the template on
 * EventBus and closes the screen.
 */
package com.dornera.stewardsoil;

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
    private ImageView img_back;
    private TextView tv_import, tv_config_name;
    /**
     * Filled by the first request and read by putDataForView, so the dictionary is always loaded
     * before template values are mapped onto it.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in initView, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private String mCode;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private RecyclerView recyclerView_basic_param;
    /**
     * Defaults to 0 when the extra is missing. It serves both as the first request's query value
     * and as the value the template's type must equal.
     */
    private int deviceType;
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        // Both extras are read before initData, because both requests depend on them.
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // The adapter is created in initView before any response can call notifyDataSetChanged on
        // it.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = findViewById(com.dornera.utils.R.id.img_back);
        tv_import = findViewById(com.dornera.utils.R.id.tv_import);
        tv_config_name = findViewById(com.dornera.utils.R.id.tv_config_name);
        recyclerView_basic_param = findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(YunParamSetModuleListActivity.this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(YunParamSetModuleListActivity.this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });
        tv_import.setOnClickListener(view -> {
            // The dialog can be opened before any data has arrived. Confirming always finishes the
            // activity, whether or not anything was posted, and cancel only closes the dialog.
            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // This field is only set once the template query succeeds. Before that it
                        // is still null and nothing is posted.
                        if (deviceParamsModuleBean != null) {
                            // The bean itself is the event, so subscribers that take a
                            // DeviceParamsModuleBean receive it.
                            EventBus.getDefault().post(deviceParamsModuleBean);
                        }
                        finish();
                    }).show();

        });
    }

    private void initData() {
        dictionaryBeans.clear();
        // OkHttp runs these callbacks on a background thread, so every UI and list change below is
        // moved onto the UI thread.
        OkUtils.getInstance().getAsync("https://soil.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here, off the UI thread, and only the resulting string is
                    // passed on.
                    String data = response.body().string();
                    runOnUiThread(() -> {
                        // An empty body leaves the screen empty, with no message.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(data);
                                int code = jObject.optInt("code");
                                // Code 1000 counts as success and is the only path that starts the
                                // template request; any other code shows the server's message and
                                // stops there.
                                if (code == 1000) {
                                    String result = jObject.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictionaryInfoBean = gson.fromJson(result, DictionaryInfoBean.class);
                                    // The entries are appended to the list that was cleared at the
                                    // start of initData.
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // A parse failure in either the outer JSON or the Gson step shows
                                // its message, and the template is never requested.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }

            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://soil.example/app/queryParamInfo",
                mCode, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        YunParamSetModuleListActivity.this.runOnUiThread(() -> {
                            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.body() != null) {
                            // The template is parsed on the background thread; a syntax error
                            // shows a toast and stops before any UI change.
                            String result = response.body().string();
                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                ParamModuleHttpResultBean paramModuleHttpResultBean;
                                try {
                                    paramModuleHttpResultBean = gson.fromJson(result, ParamModuleHttpResultBean.class);
                                } catch (JsonSyntaxException e) {
                                    YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                                    return;
                                }
                                YunParamSetModuleListActivity.this.runOnUiThread(() -> {
                                    // The activity may have closed while the request was in
                                    // flight, so the UI update is skipped in that case.
                                    if (isFinishing() || isDestroyed()) return;
                                    if (paramModuleHttpResultBean.getCode() == 1000) {
                                        // Stored before the type check. On a mismatch it is dropped
                                        // again and import hidden, so it is never posted, and the
                                        // dialog finishes the activity.
                                        deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                        // The template must belong to the same device type
                                        if (deviceType==deviceParamsModuleBean.getDeviceType()){
                                            // When the config name is empty, the label keeps
                                            // whatever the layout set.
                                            if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                                tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                            }
                                            // Without a paramInfo map the list stays empty, but
                                            // import remains available.
                                            if (deviceParamsModuleBean.getParamInfo() != null) {
                                                putDataForView();
                                            }
                                        } else {
                                            deviceParamsModuleBean = null;
                                            tv_import.setVisibility(View.GONE);
                                            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("设备类型不匹配，请重新填写提取码")
                                                    .setConfirmClickListener(sweetAlertDialog -> {
                                                        sweetAlertDialog.dismiss();
                                                        finish();
                                                    }).show();
                                        }
                                    } else {
                                        // A non-success code hides import and shows the server
                                        // message, or a fixed fallback title when the message is
                                        // empty. Unlike a type mismatch, closing this dialog
                                        // leaves the activity open.
                                        tv_import.setVisibility(View.GONE);
                                        new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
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
            // The rows are rebuilt from scratch: one row per dictionary entry, in dictionary
            // order. Entries the template does not contain still appear, with an empty value.
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                // paramInfo is looked up by the dictionary ID of each entry.
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // The raw template value is also written back into the shared dictionary bean.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // Show the readable description of the value when one exists
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        // Example: a value "1" with the description map {"1": "On"} shows "On". A
                        // value that has no key in a non-empty map shows an empty string rather
                        // than the raw value.
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        // Without a description map, the raw template value is shown as it is.
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // A full refresh is used because the whole list has been replaced.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
