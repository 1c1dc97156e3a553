/*
 * Shows a cloud parameter template for one device type and lets the user import it. The "code" and
 * "deviceType" intent extras drive two chained requests. The first loads the parameter dictionary
 * for the device type into dictionaryBeans. Only after it succeeds does the second fetch the
 * template for the code. putDataForView then pairs each dictionary entry with the template's value
 * and fills the adapter's list. Import posts the loaded DeviceParamsModuleBean on the default
 * EventBus and finishes the activity.
 */
package com.dornera.voicealarmcontroller;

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
    private RecyclerView recyclerView_basic_param;
    private TextView tv_config_name,tv_import;
    private String mCode;
    /**
     * Filled once by initData and read by putDataForView, which also writes each matched raw value
     * back into its entries.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Also the adapter's backing list, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private int deviceType;
    /**
     * Null until a template of the matching device type loads; set back to null on a type mismatch
     * so import then posts nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        // Passed as the second request's parameter; deviceType defaults to 0 when the extra is
        // absent.
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
        // Runs after initView because the response handlers write to the views and adapter it
        // creates.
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
        tv_import.setOnClickListener(view -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        // Confirming without a loaded template still closes the screen, just
                        // without posting anything.
                        if (deviceParamsModuleBean != null) {
                            EventBus.getDefault().post(deviceParamsModuleBean);
                        }
                        finish();
                    })
                    .show();
        });
    }

    private void initData() {
        // Cleared so the dictionary is not appended twice if the load runs again.
        dictionaryBeans.clear();
        // Sends "master" and the device type with the request; getAsync's parameter handling lives
        // in OkUtils.
        OkUtils.getInstance().getAsync("https://ds.devicecloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // Read on the callback thread before posting, since string() consumes the
                    // body; a null body ends silently.
                    String params = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(params)) {
                            JSONObject jsonObject = null;
                            try {
                                // Malformed JSON or an unparsable data object land in the catch
                                // below as a toast with the exception message.
                                jsonObject = new JSONObject(params);
                                int code = jsonObject.optInt("code");
                                if (code == 1000) {
                                    String dataStr = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = (new Gson()).fromJson(dataStr, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // Started only after the dictionary is in place, so
                                    // putDataForView always has the entries to map against.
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
        // Fetches the template for the extraction code passed in the intent.
        OkUtils.getInstance().getAsync("https://ds.devicecloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String params = response.body().string();
                    if (!TextUtils.isEmpty(params)) {
                        ParamModuleHttpResultBean paramBaseHttpResultBean;
                        try {
                            // Parsed on the callback thread; a JsonSyntaxException is toasted and
                            // the method returns before any UI update.
                            paramBaseHttpResultBean = (new Gson()).fromJson(params, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> {
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            });
                            return;
                        }
                        runOnUiThread(() -> {
                            // Skips the update when the user has already left, so no dialog is
                            // shown on a finishing activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramBaseHttpResultBean.getCode() == 1000 && paramBaseHttpResultBean.getData() != null) {
                                deviceParamsModuleBean = paramBaseHttpResultBean.getData();
                                // A template for another device type is rejected: the bean is
                                // cleared, import is hidden, and confirming the error closes the
                                // screen.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    //对照获取到的数据显示
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sDialog -> {
                                                sDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            } else {
                                // A non-1000 code or missing data hides import and shows the
                                // server message, or the fixed fallback when it is empty, without
                                // closing the screen.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramBaseHttpResultBean.getMessage()) ? "提取码错误" : paramBaseHttpResultBean.getMessage())
                                        .setConfirmClickListener(sDialog -> {
                                            sDialog.dismiss();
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
     * 设置数值
     */
    private void putDataForView() {
        // Builds one row per dictionary entry in dictionary order; an entry with no key in
        // paramInfo keeps an empty value.
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // The raw value is stored on the dictionary entry as well, so later readers of
                    // dictionaryBeans see the template's values.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    //显示前先确认是value还是选择描述
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        // Entries without descriptions show the raw value unchanged.
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // One full refresh after the loop, since every row may have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
