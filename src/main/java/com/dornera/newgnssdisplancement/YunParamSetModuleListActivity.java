/*
 * Shows a cloud parameter template, looked up by the "code" extra, as a list of named values, and
 * lets the user import it. onCreate reads the "code" and "deviceType" extras, and initData then
 * fetches the parameter dictionary for that device type. Only after that succeeds does
 * initModuleData fetch the template, so the dictionary is ready before the template values are
 * matched against it. putDataForView joins the two into rows in the params list, which the adapter
 * shares. Confirming the import dialog posts the template on the default EventBus and closes the
 * screen.
 */
package com.dornera.newgnssdisplancement;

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
    private TextView tv_import, tv_config_name;
    private RecyclerView recyclerView_basic_param;
    /**
     * Dictionary entries for the device type, filled by initData; their order sets the order of
     * the displayed rows.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Stays null until a template of the matching device type has loaded, and is reset to null on
     * a mismatch; while null, confirming the import does nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    private String mCode;
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        // Falls back to 0 when the extra is absent; the value is both the query parameter for the
        // dictionary and what the template's device type must equal.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        initView();
        initListener();
        // Must come after initView and initListener, because the callbacks write into the views
        // and the adapter created there.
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
        tv_import.setOnClickListener(v -> {
            SweetAlertDialog dialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.showCancelButton(true).setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Without a loaded template the dialog just closes and the screen stays
                        // open.
                        if (deviceParamsModuleBean == null) return;
                        // The bean instance itself is posted, so subscribers receive the same
                        // object this screen holds.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData() {
        // Clearing first keeps entries from doubling if this is run again on the same instance.
        dictionaryBeans.clear();
        // The callback runs off the main thread, so every UI touch below goes through
        // runOnUiThread.
        OkUtils.getInstance().getAsync("https://service.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body ends the request silently, without a toast, and the template is
                // then never requested.
                if (response.body() == null) return;
                String result = response.body().string();
                // Parsing and the list update happen on the main thread, so dictionaryBeans is
                // only changed there.
                runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            // 1000 marks success here and in the template request; any other code
                            // shows the server message.
                            if (jsonResult.optInt("code") == 1000) {
                                String data = jsonResult.optString("data");
                                DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                // Chaining the template request here means a failed dictionary
                                // request also leaves the template unloaded.
                                initModuleData();
                            } else
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonResult.optString("message"));
                        } catch (JSONException | JsonSyntaxException e) {
                            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                        }
                    }
                });
            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://service.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        ParamModuleHttpResultBean resultBean;
                        try {
                            // Unlike initData, the JSON is parsed on the network thread, and only
                            // the UI work is posted.
                            resultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left; updating views or
                            // showing dialogs then is skipped.
                            if (isFinishing() || isDestroyed()) return;
                            if (resultBean.getCode() == 1000) {
                                deviceParamsModuleBean = resultBean.getData();
                                // For example, opened with deviceType 2 and a template of type 3,
                                // the else branch clears the template, hides import and closes the
                                // screen once the error is confirmed.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName()))
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    if (deviceParamsModuleBean.getParamInfo() != null)
                                        putDataForView();
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("设备类型不匹配，请重新填写提取码").setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }).show();
                                }
                            } else {
                                // On a failed lookup the import button is hidden but the screen
                                // stays open after the dialog is dismissed.
                                tv_import.setVisibility(View.GONE);
                                // The server message is shown when present; an empty one falls
                                // back to the fixed wrong-code title.
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage()).setConfirmClickListener(SweetAlertDialog::dismiss).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void putDataForView() {
        if (dictionaryBeans == null) return;
        params.clear();
        for (DictionaryBean bean : dictionaryBeans) {
            // Each row starts with an empty value, which remains when the template has no entry
            // for this dictionary id.
            DIctShowBean diCtShowBean = new DIctShowBean(bean.getDictName(), "");
            if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())) {
                // 模板参数包含当前项时写入参数值；有参数描述则显示描述，否则显示原始值
                bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                // With a description map the raw value is shown as its label, e.g. raw "1" mapped
                // to its description; a raw value absent from the map shows as an empty string.
                if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0)
                    diCtShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()), ""));
                else
                    diCtShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
            }
            // Every dictionary entry yields a row, so the list length matches the dictionary, not
            // the template.
            params.add(diCtShowBean);
        }
        // A full refresh is used because the whole list was rebuilt.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }
}
