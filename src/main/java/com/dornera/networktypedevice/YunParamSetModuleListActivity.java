/*
 * Loads a cloud parameter template for one device and shows it as name/value rows that the user
 * may import. onCreate reads the code and device type from the Intent. initData then fetches the
 * parameter dictionary for that device type and, only after that succeeds, initModuleData fetches
 * the template for the code. The order matters because putDataForView walks dictionaryBeans to
 * build the rows. A template is kept only when its device type equals the requested one, and
 * import posts it on the EventBus and closes the screen.
 */
package com.dornera.networktypedevice;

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

public class YunParamSetModuleListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * Filled only by the dictionary request; its order is the row order on screen.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Display rows shared by reference with the adapter and rebuilt in place by putDataForView.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    /**
     * Read from the "code" extra and passed to the template request; a missing extra leaves it
     * null.
     */
    private String mCode;
    /**
     * Defaults to 0 when the extra is absent; it selects the dictionary and is compared with the
     * template's own type.
     */
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        initView();
        initListener();
        // Listeners are set before data loads, so import can be tapped before any template
        // arrives; the null check in the confirm handler covers that case.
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
        img_back.setOnClickListener(view -> finish());
        tv_import.setOnClickListener(view -> {
            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        dialog.dismiss();
                        // 参数模板尚未加载成功时不导入
                        if (deviceParamsModuleBean != null) {
                            EventBus.getDefault().post(deviceParamsModuleBean);
                        }
                        // The screen closes on confirm even when nothing was posted.
                        finish();
                    })
                    .show();
        });
    }

    private void initData() {
        // Cleared before each request so that a repeated load does not append a second copy of the
        // dictionary.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://device-service.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so toasts and view work are posted
                // with runOnUiThread.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read on the network thread; string() consumes it, so it can be
                    // read only once.
                    String res = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(res)) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // Only code 1000 counts as a usable dictionary; any other code
                                // shows the server message, and the template is never requested.
                                if (jsonObject.optInt("code") == 1000) {
                                    String data = jsonObject.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictionaryInfoBean = gson.fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    //查询设备参数
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // A body that is not valid JSON is reported as a warning.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://device-service.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String res = response.body().string();
                    if (!TextUtils.isEmpty(res)) {
                        Gson gson = new Gson();
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsed on the network thread. JsonParseException also covers
                            // malformed syntax, and on failure only the message is shown.
                            paramModuleHttpResultBean = gson.fromJson(res, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // Stops if the activity is closing or gone, so no dialog is shown on a
                            // dead window.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                // Stored only after the device type check.
                                DeviceParamsModuleBean loadedBean = paramModuleHttpResultBean.getData();
                                // Example: opened with deviceType 3 and given a template of type
                                // 5, the error dialog appears, deviceParamsModuleBean stays null,
                                // and confirming finishes the activity.
                                if (deviceType == loadedBean.getDeviceType()) {
                                    deviceParamsModuleBean = loadedBean;
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without paramInfo the name may still show, but the list
                                    // stays empty.
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(dialog -> {
                                                dialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                // Hiding import on a rejected code leaves no way to post anything;
                                // the dialog uses its default text when the server message is
                                // empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(dialog -> dialog.dismiss())
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds one row per dictionary entry, in dictionary order, named by dictName. When paramInfo
     * holds the entry's dictId, the value is shown mapped through valueDescription, or raw if
     * there are no descriptions; entries absent from paramInfo show an empty value. Example:
     * paramInfo maps dictId "7" to "1" and the entry's valueDescription maps "1" to "On", so the
     * row shows "On"; a value "2" with no mapping shows "".
     */
    private void putDataForView() {
        if (dictionaryBeans != null) {
            // Clearing first keeps the rows from doubling if the template is shown again.
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // Writes the template value onto the shared dictionary entry itself, so the
                    // entry keeps it after display.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // Full refresh, since any row may have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
