/*
 * Displays a parameter template fetched by an extraction code and lets the user import it.
 * onCreate reads the "code" and "deviceType" extras, then initData loads the dictionary entries
 * for that device type. Only after a 1000 reply does initData chain into initModuleData, so the
 * dictionary is in place before the template is mapped. If the template's type matches,
 * putDataForView turns each dictionary entry into a display row from the template's paramInfo map.
 * Confirming import posts the template on the default EventBus and closes the screen.
 */
package com.dornera.wifitransmissionrecorderpoint;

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
    /**
     * Null until a matching template arrives and reset to null on a type mismatch; the import
     * confirm handler does nothing while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;


    /**
     * Dictionary entries for the device type; their order fixes the row order on screen.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    private String mCode;
    private int deviceType;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        // Absent extras give a null code and device type 0, and both are used as is in the
        // requests.
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // Views are looked up before listeners are attached to them, and loading starts last.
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
        img_back.setOnClickListener(view -> finish());

        tv_import.setOnClickListener(view -> {
            // 3: warning dialog
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Guards taps made before the template loads or after a mismatch; the
                        // dialog is then only dismissed.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    })
                    .show();
        });

    }


    private void initData() {
        // Cleared before appending so a repeated load does not duplicate rows.
        dictionaryBeans.clear();
        String url = "https://config.example/api/DeviceConfig/query";


        // OkHttp runs these callbacks off the main thread, so every UI change below goes through
        // runOnUiThread.
        OkUtils.getInstance().getAsync(url, "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null ) {
                    // The body is read on the background thread before switching to the UI thread;
                    // a null body ends the load with no message.
                    final String json = response.body().string();

                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Only code 1000 counts as success; any other code shows the
                                // server's message and the template is never requested.
                                if (jsonObject.optInt("code") == 1000) {
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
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

    private void initModuleData(){
        String url = "https://config.example/app/queryParamInfo";
        OkUtils.getInstance().getAsync(url,mCode, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }
                // Empty bodies end the load silently.
                final String json = response.body().string();
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                ParamModuleHttpResultBean httpResultBean;
                // Parsed off the UI thread; a JsonParseException, which also covers syntax errors,
                // is shown as a toast.
                try {
                    httpResultBean = new Gson().fromJson(json, ParamModuleHttpResultBean.class);
                } catch (JsonParseException e) {
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                    return;
                }
                runOnUiThread(() -> {
                    // The request can finish after the screen closes, so UI work is skipped then.
                    if (isFinishing() || isDestroyed()) return;
                    if (httpResultBean.getCode().intValue() == 1000) {

                        deviceParamsModuleBean = httpResultBean.getData();

                        // The template must match the launching device type: for example, extra 5
                        // and template 5 fill the list, while template 3 takes the error branch.
                        if (deviceType == deviceParamsModuleBean.getDeviceType()){

                            if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                            }
                            // 填充新参数集合
                            if (deviceParamsModuleBean.getParamInfo() != null) {
                                // Rows are built only when paramInfo exists; otherwise the list
                                // stays empty while import remains available.
                                putDataForView();
                            }
                        }else {
                            // Cleared and hidden so the rejected template cannot be imported;
                            // confirming the dialog closes the screen.
                            deviceParamsModuleBean = null;
                            tv_import.setVisibility(View.GONE);
                            // 1: error dialog
                            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("设备类型不匹配，请重新填写提取码")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }).show();
                        }
                    } else {
                        // Any other reply code hides import but leaves the screen open after the
                        // dialog is dismissed.
                        tv_import.setVisibility(View.GONE);
                        new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(TextUtils.isEmpty(httpResultBean.getMessage()) ? "提取码错误" : httpResultBean.getMessage())
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                }).show();
                    }
                });
            }
        });

    }


    private void putDataForView() {
        if (dictionaryBeans == null) {
            return;
        }
        params.clear();

        // One row per dictionary entry, including entries missing from paramInfo, which show an
        // empty value.
        for (DictionaryBean dictBeen : dictionaryBeans) {
            DIctShowBean dIctShowBean = new DIctShowBean(dictBeen.getDictName(), "");
            if (deviceParamsModuleBean.getParamInfo().containsKey(dictBeen.getDictId())) {
                // Also writes the raw value back into the shared dictionary entry.
                dictBeen.setValue(deviceParamsModuleBean.getParamInfo().get(dictBeen.getDictId()));

                // A non-empty description map translates the raw value: a value "1" with {"1" →
                // "On"} shows "On", and an unmapped value shows "".
                if (dictBeen.getValueDescription() != null && dictBeen.getValueDescription().size() > 0) {
                    dIctShowBean.setValue(dictBeen.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictBeen.getDictId()), ""));
                } else {
                    dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictBeen.getDictId()));

                }
            }
            params.add(dIctShowBean);
        }
        // Full refresh, since the whole list was rebuilt.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }


}
