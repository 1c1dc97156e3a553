/*
 * Shows a preview of a cloud parameter template before it is imported. initData first loads the
 * dictionary entries for the current device type. Only after that succeeds does it call
 * initModuleData, which loads the template for mCode and checks that the template's device type
 * matches. putDataForView then pairs each dictionary entry with the template value for its id and
 * fills the rows that the adapter shares through the params list. Confirming the import posts the
 * template bean on EventBus and closes the screen.
 */
package com.dornera.wifitransmissionrecorder_c3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 云参数预览
 */
public class YunParamSetModuleListActivity extends AppCompatActivity {
    private ImageView img_back;
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Comes from the "code" intent extra and is sent unchanged as the argument of the template
     * request.
     */
    private String mCode;
    /**
     * Read from the "deviceType" extra, defaulting to 0 when it is absent. It is used both as the
     * query value of the dictionary request and as the value the template's own type must equal.
     */
    private int deviceType;// 设备类型
    /**
     * Set only when a successful response arrives, and reset to null on a device-type mismatch, so
     * the import confirm does nothing until a matching template is loaded.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * Filled by the dictionary response, and its order decides the order of the preview rows.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The adapter is given this same list instance, so rows are changed in place and followed by a
     * notify instead of handing over a new list.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // initView must run before initData, because the network callbacks write to the views and
        // the adapter that it creates.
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
        tv_import.setOnClickListener(v -> new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                .showCancelButton(true)
                .setTitleText("是否导入当前参数模板")
                .setCancelClickListener(SweetAlertDialog::dismiss)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // The dialog can be confirmed before the template response arrives or after a
                    // mismatch cleared the bean. In that case only the dialog closes and nothing
                    // is posted.
                    if (deviceParamsModuleBean == null) {
                        return;
                    }
                    // Subscribers get the same bean instance, and the activity finishes right
                    // after the post.
                    EventBus.getDefault().post(deviceParamsModuleBean);
                    finish();
                }).show());
    }

    private void initData() {
        // Cleared first so that a repeated call does not append a second copy of the dictionary.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks off the main thread, so every toast and view change is
                // posted with runOnUiThread.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here on the background thread, because it can be consumed
                    // only once. Only the resulting string is passed to the UI thread.
                    String result = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject root = new JSONObject(result);
                                // Only a response code of 1000 continues. Any other code shows the
                                // server's message.
                                if (root.optInt("code") == 1000) {
                                    String data = root.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template request is chained here, so it is never sent
                                    // unless the dictionary loaded. The ordering lets
                                    // putDataForView always find dictionaryBeans filled.
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, root.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Parse failures only show a toast, and the template request is
                                // then never made.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://cloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing is done on the background thread. JsonParseException also
                            // covers JsonSyntaxException.
                            paramModuleHttpResultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The activity may have closed while the request was in flight, so the
                            // views and dialogs are skipped.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // For example, if deviceType is 2 and the template reports 3, the
                                // template is rejected and the screen closes once the error dialog
                                // is dismissed.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    // When paramInfo is missing, only the config name is shown and
                                    // the row list keeps whatever it had.
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                // When the code is not 1000, the import button is hidden but the
                                // screen stays open. The title falls back to a fixed text when the
                                // message is empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(SweetAlertDialog::dismiss)
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 模板数据填充
     */
    private void putDataForView() {
        // Builds one row per dictionary entry, and a row stays empty when the template has no
        // value for that id. For example, an entry whose value is "1" shows "On" if its
        // description map holds "1"→"On". It shows "1" if the entry has no description map, and ""
        // if the map exists but lacks "1".
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean bean : dictionaryBeans) {
                DIctShowBean diCtShowBean = new DIctShowBean(bean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())) {
                    // The raw template value is also written into the dictionary bean, apart from
                    // the text shown in the row.
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0) {
                        diCtShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()), ""));
                    } else {
                        diCtShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }
                }
                params.add(diCtShowBean);
            }
            // A full refresh is used because the whole list was rebuilt.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
