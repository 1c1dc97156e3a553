/*
 * Loads a saved parameter template by its extraction code, shows it against the parameter
 * dictionary for the device type, and lets the user import it. onCreate reads the "code" and
 * "deviceType" extras, builds the views, then calls initData to fetch the dictionary. Only a
 * successful dictionary reply starts initModuleData, which fetches the template, so putDataForView
 * always has the dictionary entries when it runs. The activity fields dictionaryBeans, params and
 * deviceParamsModuleBean are shared across these steps. Confirming the import dialog posts the
 * loaded template on the default EventBus and closes the screen.
 */
package com.dornera.wirelessliquidlevel;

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
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Extraction code from the "code" extra, passed to getAsync in initModuleData; null when the
     * extra is absent.
     */
    private String mCode;
    /**
     * Falls back to 0 without the extra; used both as the dictionary query value and as the type
     * the template must match.
     */
    private int deviceType;

    /**
     * Filled by initData and read by putDataForView, which also writes each matched raw value back
     * into these entries.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The very list given to the adapter in initView, so it must be changed in place (clear/add)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    /**
     * Stays null until a template of the matching device type arrives, and is reset to null on a
     * mismatch, which turns the import confirm into a plain close.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode=getIntent().getStringExtra("code");
        deviceType=getIntent().getIntExtra("deviceType",0);
        // Views and the adapter must exist before initData, because its callbacks write to the
        // adapter list and the views.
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
        // Back closes the screen without posting anything.
        img_back.setOnClickListener(v -> finish());
        tv_import.setOnClickListener(v -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .showCancelButton(true)
                .setTitleText("是否导入当前参数模板")
                .setCancelClickListener(SweetAlertDialog::dismiss)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // With no matching template loaded, confirming just closes the screen and
                    // nothing is posted.
                    if (deviceParamsModuleBean != null)
                        EventBus.getDefault().post(deviceParamsModuleBean);
                    finish();
                })
                .show());

    }

    private void initData() {
        // Starts from an empty list so the addAll below holds only this reply's entries.
        dictionaryBeans.clear();
        String url = "https://server.example/api/DeviceConfig/query";
        // deviceType goes as a string value. These callbacks are treated as running off the UI
        // thread, so every toast and view change is wrapped in runOnUiThread.
        OkUtils.getInstance().getAsync(url, "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read into a string here, before the hop to the UI thread; the
                    // lambda below only parses the string.
                    String s = response.body().string();
                    runOnUiThread(() -> {
                        // An empty body does nothing: no toast and no template request.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject object= null;
                            try {
                                object = new JSONObject(s);
                                // Only code 1000 counts as success; any other code shows the
                                // server's "message" as a toast.
                                if (object.optInt("code") == 1000) {
                                    String data = object.optString("data");
                                    // The "data" field is taken as a JSON string and mapped by
                                    // Gson; its dictConfig list supplies the dictionary entries.
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template request is chained here so it starts only after
                                    // the dictionary entries are in place.
                                    initModuleData();
                                } else {
                                    String msg = object.optString("message");
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, msg);
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Both org.json and Gson parse failures end up here and show the
                                // exception message.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initModuleData() {
        String url = "https://server.example/app/queryParamInfo";
        OkUtils.getInstance().getAsync(url, mCode, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // Here Gson parsing runs on the callback thread, and only the UI work is
                    // posted below.
                    String s = response.body().string();
                    if (!TextUtils.isEmpty(s)) {
                        ParamModuleHttpResultBean bean;
                        try {
                            bean = new Gson().fromJson(s, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            // Stops here, so the UI block never runs without a parsed bean.
                            return;
                        }
                        runOnUiThread(() -> {
                            // The reply may arrive after the user has left; touching views or
                            // opening a dialog on a closing activity is skipped.
                            if (isFinishing() || isDestroyed()) return;
                            if (bean.getCode() == 1000) {
                                deviceParamsModuleBean = bean.getData();
                                // Example: opened with deviceType 3, a template of type 3 is
                                // shown, while a template of type 5 takes the mismatch branch.
                                if(deviceType==deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName()))
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    if (deviceParamsModuleBean.getParamInfo() != null)
                                        putDataForView();
                                }else{
                                    // Clearing the template and hiding the import button together
                                    // keep a mismatched template from being imported.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    // Confirming this dialog also closes the activity, so the user
                                    // has to start again with another code.
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                // On a failed lookup the screen stays open but the import button
                                // is hidden. The dialog shows the server message, or the fixed
                                // fallback title when that is empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(bean.getMessage())?"提取码错误":bean.getMessage())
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
            // Rebuilt from scratch on each call, so rows are never duplicated.
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                // Each dictionary entry becomes one row, in dictionary order. The value stays
                // blank unless the template's paramInfo holds that dictId.
                DIctShowBean bean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // Stores the raw template value on the dictionary entry itself, not only on
                    // the display row.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // A non-empty valueDescription maps the raw value to a label. For example,
                    // paramInfo {7:"1"} with descriptions {"1":"On"} shows "On", while a raw "9"
                    // shows "". Without descriptions, the raw value is shown.
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0)
                        bean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    else
                        bean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                }
                params.add(bean);
            }
            // A full refresh, since every row may have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
