/*
 * Fetches a parameter template from a server using the code passed in the intent, checks it
 * against the intent's deviceType, and lists each dictionary entry together with the template's
 * value for it. onCreate reads the extras, sets up the list and starts the asynchronous request.
 * The OkHttp callback parses the JSON with Gson and then switches to the UI thread to update
 * views. A successful, matching response is kept in deviceParamsModuleBean, which the import
 * dialog returns to the caller. A device-type mismatch or an error code hides the import button
 * and shows an error dialog.
 */
package com.dornera.otherprojrct.activity;

import android.content.Intent;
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
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YunParamSetModuleListActivity extends AppCompatActivity {
    private ImageView img_back;
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * The adapter holds this same list instance. putDataForView must therefore refill it in place
     * and notify the adapter, not replace it.
     */
    private final List<DIctShowBean> params = new ArrayList<>();
    private String mCode;
    private List<DictionaryBean> dictionaryBeans;
    Bundle mBundle;
    private int deviceType;
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        mBundle = getIntent().getExtras();
        // Callers must pass extras. If dictionaryBeans is absent, putDataForView does nothing and
        // the list stays empty.
        dictionaryBeans = (List<DictionaryBean>) mBundle.getSerializable("dictionaryBeans");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(com.dornera.utils.R.id.img_back);
        tv_import = (TextView) findViewById(R.id.tv_import);
        tv_config_name = (TextView) findViewById(R.id.tv_config_name);
        recyclerView_basic_param = (RecyclerView) findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        tv_import.setOnClickListener(v -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .showCancelButton(true)
                .setTitleText("是否导入当前参数模板")
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // Nothing is returned until a successful response has set the template.
                    if (deviceParamsModuleBean == null) {
                        return;
                    }
                    // Returns the launching intent with code 101. It carries the original extras
                    // plus importParams.
                    Intent intent = getIntent();
                    // This is the same Bundle read in onCreate, so putting importParams also
                    // changes the activity's own extras.
                    Bundle bundle = mBundle;
                    bundle.putSerializable("importParams", deviceParamsModuleBean);
                    intent.putExtras(bundle);
                    setResult(101, intent);
                    finish();
                }).show());
    }

    private void initData() {
        // mCode is passed as the request argument. The callback runs off the UI thread, so every
        // view change below goes through runOnUiThread.
        OkUtils.getInstance().getAsync("https://params.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body or an empty string ends handling silently: no toast, no dialog, and
                // both the list and deviceParamsModuleBean stay empty.
                if ((response.body() != null)) {
                    String responseString = response.body().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new Gson();
                        //将数据解析为实体类
                        ParamModuleHttpResultBean bean;
                        // Malformed JSON is reported as a toast with the parser's message, and
                        // nothing else changes.
                        try {
                            bean = gson.fromJson(responseString, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left the screen, so UI
                            // work for a finishing or destroyed activity is skipped.
                            if (isFinishing() || isDestroyed()) return;
                            // Only code 1000 counts as success. Any other code shows the server's
                            // message, or a fallback title when that message is empty.
                            if (bean.getCode() == 1000) {
                                deviceParamsModuleBean = bean.getData();
                                // The template is kept only when its device type equals the
                                // intent's deviceType (default 0). Otherwise it is cleared and the
                                // import button is hidden, so a mismatched template can never be
                                // returned.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    // The config name and the list are filled independently, so a
                                    // template with no paramInfo still shows its name but leaves
                                    // the list empty.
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
                                            }).show();
                                }
                            } else {
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(bean.getMessage()) ? "提取码错误" : bean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    //给view填充数据
    private void putDataForView() {
        // Each dictionary entry becomes one row, in dictionary order, even when the template has
        // no value for its dictId; such rows keep the empty value.
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // When a value-description map exists, the raw template value is looked up as
                    // a key. For example, if the map holds X → "label", a raw X shows "label", and
                    // a raw value missing from the map shows empty. Without a map, the raw value
                    // is shown as is.
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // A full refresh is used because the list is rebuilt from scratch on every call.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
