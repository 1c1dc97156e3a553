/*
 * Shows a cloud parameter template, fetched by the extraction code passed in the intent, against
 * the parameter dictionary for the intent's device type, and lets the user import it. onCreate
 * reads both extras, wires the views and starts two chained requests. The dictionary query runs
 * first, and the template query is started only after it succeeds, so putDataForView finds the
 * dictionary already loaded. A template of the matching type fills params, the list the adapter
 * was built on, and is kept in deviceParamsModuleBean. Confirming the import posts that bean on
 * the default EventBus and closes the screen.
 */
package com.dornera.undergroundhydrops;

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
    private TextView tv_import;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Dictionary entries for the device type, appended by initData. putDataForView walks them in
     * order, so their order is the row order on screen.
     */
    private List<DictionaryBean> dictionaryBeans =new ArrayList<>();
    /**
     * Given to the adapter in initView. putDataForView refills this same instance before notifying
     * the adapter.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private String mCode;//提取码
    /**
     * Defaults to 0 when the intent lacks the extra. The template's own type must equal it, or the
     * template is rejected.
     */
    private int deviceType;//设备类型
    /**
     * Set from a successful template response and cleared again on a type mismatch.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode=getIntent().getStringExtra("code");
        deviceType=getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        img_back=findViewById(R.id.img_back);
        tv_import=findViewById(R.id.tv_import);
        tv_config_name=findViewById(R.id.tv_config_name);

        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this,params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);

    }
    private void initListener(){
        img_back.setOnClickListener(v -> finish());
        tv_import.setOnClickListener(v -> {
            new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    }).setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                // Null before the template arrives or after a type mismatch; then nothing is
                // posted and the screen simply closes.
                if(deviceParamsModuleBean != null){
                    EventBus.getDefault().post(deviceParamsModuleBean);
                }
                finish();
            }).show();
        });
    }
    private void initData(){
        // Emptied first so the dictionary response appends to a fresh list.
        dictionaryBeans.clear();
        //提取字典选项
        OkUtils.getInstance().getAsync("https://config.example/api/DeviceConfig/query", "master","deviceType",String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()==null){
                    return;
                }
                // The body is read here on the OkHttp callback thread because reading it performs
                // network I/O; only the parsing and view work move to the UI thread.
                String data =response.body().string();
                runOnUiThread(()->{
                    if(TextUtils.isEmpty(data)){
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a code of 1000 continues to the template request; any other code
                        // shows the server's message.
                        if(jsonObject.optInt("code") == 1000){
                            String data2 = jsonObject.optString("data");
                            DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data2,DictionaryInfoBean.class);
                            // The entries are appended before initModuleData is called, so the
                            // template request starts only once the dictionary is in place.
                            dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                            //初始化具体信息
                            initModuleData();
                        }else{
                            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,jsonObject.optString("message"));
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                    }
                });
            }
        });



    }

    private void initModuleData() {

        //提取具体参数模板信息
        OkUtils.getInstance().getAsync("https://config.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()==null){
                    return;
                }
                String data = response.body().string();
                if(TextUtils.isEmpty(data)){
                    return;
                }
                ParamModuleHttpResultBean httpResult;
                try {
                    // Gson parsing happens off the UI thread; a malformed body shows the parser's
                    // message and stops here.
                    httpResult =new Gson().fromJson(data,ParamModuleHttpResultBean.class);
                } catch (JsonParseException e) {
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
                    return;
                }
                runOnUiThread(() -> {
                    // The response may arrive after the user has left, so touching views or
                    // showing a dialog is skipped then.
                    if(isFinishing() || isDestroyed()) return;
                    if(httpResult.getCode()==1000){
                        deviceParamsModuleBean = httpResult.getData();
                        // Example: opened with deviceType 3 and handed a template of type 5, the
                        // else branch clears the bean, hides import and shows a dialog whose
                        // confirm closes the screen.
                        if(deviceType == deviceParamsModuleBean.getDeviceType()){
                            if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                            }
                            // Rows are built only when the template carries a parameter map.
                            if(deviceParamsModuleBean.getParamInfo() != null){
                                putDataForView();
                            }
                        }else{
                            deviceParamsModuleBean = null;
                            tv_import.setVisibility(View.GONE);
                            //类型不匹配
                            new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("设备类型不匹配，请重新填写提取码")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }).show();
                        }
                    }else{
                        // A failed lookup hides import but keeps the screen open. The dialog shows
                        // the server message, or a fixed text when that message is empty.
                        tv_import.setVisibility(View.GONE);
                        new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(TextUtils.isEmpty(httpResult.getMessage())?"提取码错误":httpResult.getMessage())
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                }).show();
                    }
                });
            }
        });
    }
    //显示参数模板数据到view上
    private void putDataForView(){
        if(dictionaryBeans == null){
            return;
        }
        // Cleared so that a repeated call does not duplicate rows.
        params.clear();
        for (DictionaryBean temp:dictionaryBeans
        ) {
            // Every dictionary entry yields a row that starts with an empty value, so entries
            // missing from the template stay blank but are still listed.
            DIctShowBean diCtShowBean=new DIctShowBean(temp.getDictName(),"");
            if(deviceParamsModuleBean.getParamInfo().containsKey(temp.getDictId())){
                // The raw template value is also stored on the dictionary entry itself.
                temp.setValue(deviceParamsModuleBean.getParamInfo().get(temp.getDictId()));
                // With a value description map, the row shows the label for the raw value. For
                // example, raw "1" mapped to "on" shows "on", and an unmapped raw value shows an
                // empty string. Without such a map, the raw value is shown as it is.
                if(temp.getValueDescription()!=null&&temp.getValueDescription().size()>0){
                    diCtShowBean.setValue(temp.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(temp.getDictId()),""));
                }else{
                    diCtShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(temp.getDictId()));
                }
            }
            params.add(diCtShowBean);
        }
        // A full refresh is used because every row may have changed.
        yunParamSetModuleAdapter.notifyDataSetChanged();
    }
}
