/*
 * Loads a cloud parameter template and shows it as a list, then lets the user import it into the
 * caller by posting it on EventBus. onCreate reads the "code" and "deviceType" extras, builds the
 * views and the adapter, and starts two chained requests. The first request fetches the parameter
 * dictionary for the device type into dictionaryBeans. Only when that succeeds does initModuleData
 * fetch the template for the code. When the template's device type matches and it has paramInfo,
 * putDataForView joins dictionary and template into the params list that the adapter displays.
 */
package com.dornera.loragateway_128and64;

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
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    /**
     * Code taken from the "code" extra; it is the only input to the template request, and a wrong
     * code leads to the error dialog branch.
     */
    private String mCode;
    /**
     * Defaults to 0 when the extra is absent; it is sent with the dictionary request and later
     * compared against the template's own device type.
     */
    private int deviceType;
    /**
     * Filled by initData and read by putDataForView, so the template request must not be started
     * before this list is loaded.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Stays null until a matching template arrives and is reset to null on a type mismatch; the
     * import confirm handler returns early while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * The adapter holds this same list instance, so putDataForView clears and refills it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the view ids come from the shared utils module's R, not from this
        // package's R.
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);

        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);

        // Views must exist before listeners are attached and before any network callback tries to
        // update them, so this order matters.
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
        img_back.setOnClickListener(view -> {
            finish();
        });
        tv_import.setOnClickListener(view -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Covers a tap before the template has loaded, and a template that was
                        // rejected for a device-type mismatch.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        //导入数据 关闭当前页面
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    })
                    .show();
        });
    }

    private void initData() {
        // Clearing first keeps a repeated call from appending a second copy of the dictionary.
        dictionaryBeans.clear();
        // The callback runs off the main thread, so every UI change below is posted through
        // runOnUiThread.
        OkUtils.getInstance().getAsync("https://params.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    // The body is read on the callback thread before switching threads, since
                    // OkHttp's string() blocks and consumes the body, so it can be read only once.
                    String result = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(result)){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only code 1000 counts as success; any other code shows the
                                // server's message and the template request is never started.
                                if (jsonObject.optInt("code") == 1000){
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);

                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // Chaining here guarantees the dictionary is present when the
                                    // template arrives and gets mapped.
                                    initModuleData();
                                }else {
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
        OkUtils.getInstance().getAsync("https://params.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    // Reading and parsing stay on the background thread; only the already-parsed
                    // result is handed to the UI thread.
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)){
                        final ParamModuleHttpResultBean resultBean;
                        try {
                            resultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            // On a parse failure the user sees the parser's message, and return
                            // skips all UI updates for this response.
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left the page, and then
                            // dialogs and views must not be touched.
                            if (isFinishing() || isDestroyed()) return;
                            if (resultBean.getCode() == 1000){
                                deviceParamsModuleBean = resultBean.getData();
                                // For example, deviceType 0 from a missing extra never matches a
                                // template of another type, so it falls into the mismatch branch.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()){
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    if (deviceParamsModuleBean.getParamInfo() != null){
                                        putDataForView();
                                    }
                                }else {
                                    // Dropping the bean and hiding the import button together
                                    // ensure that a template for another device type can never be
                                    // posted; confirming the dialog also closes the page.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                YunParamSetModuleListActivity.this.finish();
                                            })
                                            .show();
                                }
                            }else {
                                // An unknown code hides import but keeps the page open; the title
                                // falls back to a fixed text when the server sends no message.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                        })
                                        .show();
                            }
                        });

                    }
                }
            }
        });
    }

    private void putDataForView() {
        if (dictionaryBeans != null){
            params.clear();
            // One row is built per dictionary entry, in dictionary order; an entry with no value
            // in the template keeps an empty value.
            for (DictionaryBean bean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(bean.getDictName(), "");
                // paramInfo is keyed by dictId and compared as a map key, so the ids must match
                // exactly.
                if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())){
                    // The raw value is also written back onto the shared dictionary bean, so
                    // dictionaryBeans carries the template values after this loop.
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    // With a description map, the raw value is looked up in it: a value "2" with
                    // the map {"2":"On"} shows "On", and a value missing from the map shows "".
                    // Without a description map, "2" is shown as it is.
                    if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0){
                        dIctShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()), ""));
                    }else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // The list is rebuilt as a whole, so the adapter is told to refresh everything rather
            // than single items.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
