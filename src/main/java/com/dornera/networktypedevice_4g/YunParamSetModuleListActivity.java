/*
 * Loads a parameter template from the cloud and lets the user import it. onCreate reads the
 * template code and device type from the Intent, and then initData fetches the parameter
 * dictionary for that device type. Only after the dictionary arrives does initModuleData fetch the
 * template for the code, because putDataForView needs the dictionary to label each value. A
 * template whose device type differs from the Intent's is rejected and the import button is
 * hidden; confirming an import posts the DeviceParamsModuleBean on the default EventBus and closes
 * the screen.
 */
package com.dornera.networktypedevice_4g;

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

    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Dictionary entries from the first request; each supplies a parameter id, a display name and
     * an optional map from raw value to description.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Rows the adapter shows, one per dictionary entry, rebuilt by putDataForView.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private String mCode;
    private int deviceType;//设备type
    private TextView tv_import;
    /**
     * Set from a successful template response and reset to null on a device-type mismatch; import
     * does nothing while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    private ImageView img_back;
    private TextView tv_config_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        // Defaults to 0 when the extra is absent; it is sent as the dictionary query value and
        // later compared with the template's type.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        initView();
        initListener();
        // initView and initListener run first, so the adapter and the import button exist before
        // any response arrives.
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
        tv_import.setOnClickListener(view ->
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .showCancelButton(true)
                        .setTitleText("是否导入当前参数模板")
                        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            // Blocks an import before the template has loaded or after it was
                            // rejected.
                            if (deviceParamsModuleBean == null) return;
                            EventBus.getDefault().post(deviceParamsModuleBean);
                            finish();
                        })
                        .show()
        );
    }


    private void initData() {
        dictionaryBeans.clear();
        // The callbacks post all UI work through runOnUiThread.
        OkUtils.getInstance().getAsync("https://device-cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read before switching threads, because string() consumes the
                    // OkHttp response body and can be read only once.
                    final String body = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject result = new JSONObject(body);
                                // A code of 1000 marks success, and the data field is parsed again
                                // as a DictionaryInfoBean. The template request starts only from
                                // here, so a failed or rejected dictionary load never fetches the
                                // template.
                                if (result.optInt("code") == 1000) {
                                    String data = result.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, result.optString("message"));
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
        // Queries the template by the code taken from the Intent.
        OkUtils.getInstance().getAsync("https://device-cloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    final String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        final ParamModuleHttpResultBean httpResultData;
                        try {
                            // Parsing runs on the callback thread; malformed JSON only shows a
                            // toast, and the screen keeps its current state.
                            httpResultData = new Gson().fromJson(body, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The screen may have closed while the request was running, and in
                            // that case the result is dropped.
                            if (isFinishing() || isDestroyed()) return;
                            if (httpResultData.getCode() == 1000) {
                                deviceParamsModuleBean = httpResultData.getData();
                                // Example: an Intent deviceType of 3 and a template type of 3 show
                                // the template. A template type of 5 clears the bean, hides import
                                // and closes the screen once the error dialog is confirmed.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName()))
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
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
                                // Any code other than 1000 hides import and shows the server
                                // message, or a default title when it is empty; the screen stays
                                // open.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(httpResultData.getMessage()) ? "提取码错误" : httpResultData.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds one row per dictionary entry, in dictionary order, labelled with the entry's name.
     * When the template has a value for the entry's id, that value is stored on the entry. The row
     * then shows its description from valueDescription, an empty string if no description matches,
     * or the raw value when the entry has no descriptions. Entries without a template value keep
     * an empty row value.
     */
    private void putDataForView() {
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean bean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(bean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())) {
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0) {
                        // A raw value that is not a key in the description map shows as an empty
                        // string rather than the raw value.
                        dIctShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()), ""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // A single refresh runs after the whole list has been rebuilt.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }

}
