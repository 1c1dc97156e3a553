/*
 * Fetches a device parameter template by the code passed in the Intent, shows its values in a
 * list, and lets the user hand the template to EventBus subscribers. onCreate reads the "code" and
 * "deviceType" extras, binds the views and the adapter to the shared params list, and then starts
 * initData. initData loads the parameter dictionary for the device type, and only when that
 * succeeds does initModuleData request the template by code. As a result, the dictionary is filled
 * before putDataForView maps the template's values onto it. Network callbacks run off the main
 * thread, and every view update is posted through runOnUiThread.
 */
package com.dornera.nbwanghumiture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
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
    private TextView tv_import,tv_config_name;
    private RecyclerView recyclerView_basic_param;
    /**
     * Parameter definitions from the dictionary query. They are filled before the template request
     * starts, then read and updated by putDataForView.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The adapter keeps this same list instance, so it is rebuilt in place with clear and add
     * rather than replaced, and the adapter is then told to refresh.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private String mCode;
    private int deviceType;
    /**
     * Holds a value only when the template query returns code 1000 with a device type matching the
     * Intent's. Otherwise it stays null or is reset to null, which the import handler checks.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode= getIntent().getStringExtra("code");
        // Defaults to 0 when the extra is absent. It is sent with the dictionary query and later
        // compared with the template's device type.
        deviceType =getIntent().getIntExtra("deviceType",0);
        // Runs first because the listeners and network callbacks use the views and the adapter it
        // assigns.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);
        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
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
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Until the template query succeeds the field is still null and nothing
                        // is posted. The loaded template is posted to EventBus subscribers, and
                        // the screen closes after the confirmation.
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
        // Cleared so that running the query again does not duplicate definitions.
        dictionaryBeans.clear();
        String url="https://api.example/api/DeviceConfig/query";
        // The callback runs on a background thread, so every toast or view change is wrapped in
        // runOnUiThread.
        OkUtils.getInstance().getAsync(url, "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if(response.body()!=null){
                    // The body is read here, on the background thread, because string() performs
                    // blocking I/O. Only the resulting text is passed to the UI thread.
                    String BodyStr = response.body().string();
                    runOnUiThread(() -> {
                        if(!TextUtils.isEmpty(BodyStr)){
                            try {
                                JSONObject js=new JSONObject(BodyStr);
                                // A code of 1000 means success. Only then does the template
                                // request start, which chains the two queries; any other code
                                // shows the server's message instead.
                                if(js.optInt("code")==1000){
                                    String Data=js.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean=new Gson().fromJson(Data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    initModuleData();
                                }else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,js.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                            }
                        }

                    });
                }
            }
        });
    }

    private void initModuleData() {
        // Starts only after the dictionary has loaded and sends mCode as the extraction code.
        OkUtils.getInstance().getAsync("https://api.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if(response.body()!=null){
                    String BodyStr = response.body().string();
                    if(!TextUtils.isEmpty(BodyStr)){
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens on the background thread. On failure the method
                            // toasts and returns, so the UI lambda below never runs without a
                            // parsed result.
                            paramModuleHttpResultBean=new Gson().fromJson(BodyStr, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left the screen, so the
                            // UI update is skipped for a finishing or destroyed activity.
                            if(isFinishing() || isDestroyed()) return;
                            if(paramModuleHttpResultBean.getCode()==1000){
                                deviceParamsModuleBean=paramModuleHttpResultBean.getData();
                                // If the Intent's deviceType is 3 and the template reports 5, the
                                // field is reset to null, the import button is hidden, and
                                // confirming the error dialog closes the screen.
                                if(deviceType==deviceParamsModuleBean.getDeviceType()){
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    if(deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }
                                }else {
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
                            }else {
                                // When the code is not 1000, the title falls back to a fixed text
                                // if the message is empty, and the screen stays open after the
                                // dialog is dismissed.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ?"提取码错误":paramModuleHttpResultBean.getMessage())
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
     * Builds one row per dictionary entry, named after it, and takes its value from the template's
     * paramInfo map keyed by dictId; entries missing from the map show an empty value. If an entry
     * has a non-empty valueDescription map, the raw value is looked up there: a raw value found as
     * a key shows its mapped text, and one not found shows an empty string. Entries without
     * descriptions show the raw value itself. The raw value is also written back onto the
     * dictionary bean.
     */
    private void putDataForView() {
        if(dictionaryBeans==null)return;
        // Cleared so a second call replaces the rows instead of appending to them.
        params.clear();
        for(DictionaryBean bean: dictionaryBeans){
            DIctShowBean dIctShowBean=new DIctShowBean(bean.getDictName(),"");
            //补充参数
            if(deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())){
                bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                //有值描述需要查询map集合
                if(bean.getValueDescription()!=null&&bean.getValueDescription().size()>0){
                    dIctShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()),""));
                }else {
                    dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                }
            }
            params.add(dIctShowBean);
        }
        // The whole list was rebuilt, so a full refresh is used rather than per-item
        // notifications.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }
}
