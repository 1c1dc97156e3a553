/*
 * Shows a parameter template fetched with an extraction code and lets the user import it into the
 * calling screen. onCreate reads the code and device type from the intent, builds the list, then
 * initData loads the parameter dictionary for that device type. Only after the dictionary arrives
 * does initModuleData request the template, so putDataForView can always match template values
 * against a filled dictionary. A template whose device type matches becomes
 * deviceParamsModuleBean, which the import button posts on EventBus before closing. A mismatched
 * or failed template hides the import button instead.
 */
package com.dornera.buriedwaterpoint;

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
    private TextView tv_import,tv_config_name;
    private RecyclerView recyclerView_basic_param;
    //列表适配器
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Defaults to 0 when the intent has no "deviceType" extra. It selects the dictionary and must
     * equal the template's own device type for the template to be kept.
     */
    private int deviceType;
    /**
     * Sent as the request argument that selects the template in initModuleData.
     */
    private String mCode;
    /**
     * Stays null until a template with a matching device type arrives, and is reset to null on a
     * mismatch, so import does nothing in those states.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * Filled by the dictionary response. putDataForView writes each entry's raw template value
     * back into these beans.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place,
     * followed by notifyDataSetChanged, and never reassigned.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
        // Runs last because the response callbacks touch tv_import, tv_config_name and the
        // adapter, which must exist by then.
        initData();
    }
    private void initView(){
        img_back = findViewById(com.dornera.utils.R.id.img_back);
        tv_import = findViewById(com.dornera.utils.R.id.tv_import);
        tv_config_name = findViewById(com.dornera.utils.R.id.tv_config_name);
        recyclerView_basic_param = findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this,params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }
    private void initListener(){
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
                        // Null when the template has not loaded yet, failed to load, or was
                        // dropped for a wrong device type. In these cases the dialog just closes.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // The template object itself is posted, so subscribers for
                        // DeviceParamsModuleBean receive it before this screen finishes.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    })
                    .show();

        });
    }
    private void initData() {
        // Cleared so that a repeated call does not append a second copy of the dictionary.
        dictionaryBeans.clear();
        //获取字典
        OkUtils.getInstance().getAsync("https://cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers callbacks off the main thread, so toasts are posted through
                // runOnUiThread.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (response.body() != null) {
                    // The body is read on the network thread. An empty body shows nothing and does
                    // not start the template request.
                    final String s = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Only a code of 1000 counts as success. Any other code shows the
                                // server's message, and the template is never requested.
                                if(jsonObject.optInt("code")==1000){
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // Starting the template request here orders the two calls, so
                                    // the dictionary is complete before putDataForView runs.
                                    initModuleData();
                                }else{
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Malformed JSON or data that Gson cannot map is reported as a
                                // toast, and the chain stops here.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }
    private void initModuleData() {
        // Unlike initData, this response is parsed with Gson on the network thread, and only the
        // UI work is posted.
        OkUtils.getInstance().getAsync("https://cloud.example/app/queryParamInfo",mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (response.body() != null) {
                    final String s = response.body().string();
                    if (!TextUtils.isEmpty(s)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            paramModuleHttpResultBean = new Gson().fromJson(s, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // Skips all view and dialog work if the screen was closed while the
                            // request was in flight.
                            if(isFinishing() || isDestroyed()) return;
                            if(paramModuleHttpResultBean.getCode()==1000){
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // On a type mismatch the template is dropped and import hidden, and
                                // the screen closes once the user confirms the dialog.
                                if(deviceType!=deviceParamsModuleBean.getDeviceType()){
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    //设备类型不匹配
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }else{
                                    // An empty config name leaves the label with its layout text.
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without a paramInfo map no rows are built, and the list
                                    // stays empty. Import is still offered because the template
                                    // was kept.
                                    if(deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }
                                }
                            }else{
                                // Unlike the type mismatch, a failed lookup keeps the screen open
                                // after the dialog. The title falls back to an invalid-code
                                // message when the server sends none.
                                tv_import.setVisibility(View.GONE);
                                //接口请求失败
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage())?"提取码错误":paramModuleHttpResultBean.getMessage())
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
    /**
     * Rebuilds params with one row per dictionary entry, in dictionary order, named by dictName.
     * The value stays empty unless paramInfo has the entry's dictId. Example: a raw value "1" with
     * valueDescription {"1":"On"} shows "On". A raw "2" that is not in the mapping shows "". With
     * no mapping at all, the row shows the raw "1".
     */
    private void putDataForView(){
        if(dictionaryBeans!=null){
            params.clear();
            //设备直参数配置项
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(),"");
                if(deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())){
                    // The raw value is stored on the dictionary bean even when the row displays a
                    // mapped description.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    //有值和映射
                    if(dictionaryBean.getValueDescription()!=null&&dictionaryBean.getValueDescription().size()>0){
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()),""));
                    }else{
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // The whole list changed, so the adapter gets a full refresh.
            yunParamSetModuleAdapter.notifyDataSetChanged();

        }
    }
}
