/*
 * Shows the parameter values of a cloud template looked up by an extraction code, and lets the
 * user hand that template back to the previous screen. Loading uses two chained asynchronous GET
 * requests. The first fetches the parameter dictionary for the intent's device type. Only when
 * that returns code 1000 does the second fetch the template for mCode. If the template's device
 * type matches, putDataForView pairs each dictionary entry with its template value and refreshes
 * the adapter. Otherwise the import button is hidden and an error dialog appears. Confirming
 * import posts the template bean on EventBus and closes the screen.
 */
package com.dornera.wificoncentratordevice;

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
 * 设备参数设置，提取码参数设置列表
 */
public class YunParamSetModuleListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_import;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private RecyclerView recyclerView_basic_param;
    private String mCode;//提取码
    /**
     * Filled by initData and read by putDataForView. Its order becomes the order of the rows on
     * screen.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Passed to the adapter in initView. putDataForView clears and refills this same list in
     * place, then calls notifyDataSetChanged.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    /**
     * Stays null until a template of the matching type arrives, and is reset to null on a type
     * mismatch. The import confirm checks it, so nothing is posted in those cases.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    private TextView tv_config_name;
    /**
     * Defaults to 0 when the intent has no deviceType extra. It serves both as the dictionary
     * query value and as the value the template's type must equal.
     */
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // initView must come before initData, because the response handlers write into
        // tv_config_name, tv_import and the adapter.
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
        img_back.setOnClickListener(v -> finish());

        tv_import.setOnClickListener(v -> {
            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        dialog.dismiss();
                        // Covers the time before a template has loaded and the time after a
                        // mismatch. The dialog is dismissed first, so it closes even when nothing
                        // is imported.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // The bean itself is posted, so any subscriber for DeviceParamsModuleBean
                        // receives it. This screen then finishes.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData() {
        // Empties earlier entries so that a repeated call does not duplicate dictionary rows.
        dictionaryBeans.clear();
        //获取参数字典字段
        OkUtils.getInstance().getAsync("https://cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read on the callback thread, and only the resulting string is
                    // passed to the UI thread.
                    String result = response.body().string();
                    YunParamSetModuleListActivity.this.runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // 1000 is the success code checked by both requests. Any other
                                // code shows the server's message, and the template request is
                                // never made.
                                if (jsonObject.optInt("code") == 1000) {
                                    String data = jsonObject.optString("data");
                                    // The data member is taken as text and mapped by Gson.
                                    // Malformed JSON there raises JsonSyntaxException, which the
                                    // catch below turns into a toast.
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // Chaining the template request here ensures the dictionary is
                                    // already loaded before the template values are mapped onto
                                    // it.
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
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
        OkUtils.getInstance().getAsync("https://cloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Gson parsing runs off the UI thread. On failure the error is toasted
                            // and the method returns, so nothing below runs with an unparsed
                            // result.
                            paramModuleHttpResultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        YunParamSetModuleListActivity.this.runOnUiThread(() -> {
                            // The response may arrive after the user has left the screen.
                            // Returning then avoids touching views or opening dialogs on a
                            // finishing or destroyed activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // The template is accepted only when its type equals the intent's.
                                // For example, deviceType 3 with a template of type 3 fills the
                                // list, while a template of type 5 goes to the mismatch branch.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName()))
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    // Without paramInfo the list stays empty, but the bean is
                                    // kept, so import is still possible.
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    // Cleared so the import confirm cannot post a template of the
                                    // wrong type. The dialog's confirm also closes this screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(dialog -> {
                                                dialog.dismiss();
                                                finish();
                                            }).show();
                                }
                            } else {
                                // A non-1000 code hides import and leaves deviceParamsModuleBean
                                // as it was. The title falls back to the extraction-code error
                                // text when the server message is empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(dialog -> dialog.dismiss()).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void putDataForView() {
        if (dictionaryBeans == null) {
            return;
        }
        // The rows are rebuilt from scratch: one row per dictionary entry, in dictionary order,
        // whether or not the template has a value for it.
        params.clear();
        for (DictionaryBean dictionaryBean : dictionaryBeans) {
            // Each row starts with an empty value. Entries whose dictId is missing from paramInfo
            // keep it.
            DIctShowBean temp = new DIctShowBean(dictionaryBean.getDictName(), "");
            if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                // The raw template value is also stored back on the dictionary bean, on top of
                // being shown in the row.
                dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));

                // With a non-empty description map, the raw value is shown as its label: raw "1"
                // mapped to "On" displays "On". A raw value missing from the map displays empty.
                // Without a map, the raw value is shown as is.
                if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                    temp.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                } else {
                    temp.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                }
            }
            params.add(temp);
        }
        // A full refresh, since every row of params was replaced.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }
}
