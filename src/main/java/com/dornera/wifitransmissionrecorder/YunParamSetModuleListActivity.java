/*
 * Shows a parameter template fetched by an extraction code and lets the user import it. onCreate
 * reads the code and a device type from the intent, then runs two chained requests. The first
 * loads dictionary entries for the device type, and only on success does initModuleData fetch the
 * template. If the template's device type matches, putDataForView turns each dictionary entry into
 * a display row using the template's values. The import button then posts the stored template on
 * EventBus and closes the screen.
 */
package com.dornera.wifitransmissionrecorder;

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
    private TextView tv_import,tv_config_name;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    private RecyclerView recyclerView_basic_param;


    /**
     * Holds the template from initModuleData. It stays null until a template arrives and is reset
     * to null on a device type mismatch, which the import confirm handler relies on.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    /**
     * The extraction code from the launching intent. It is the only value sent with the template
     * request.
     */
    private String mCode;
    /**
     * Defaults to 0 when the intent has no deviceType extra. It is sent with the dictionary query
     * and later compared with the template's type.
     */
    private int deviceType;
    /**
     * Entries from the first request. They decide which rows appear and in what order.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * This is the same list instance given to the adapter in initView, so it must be cleared and
     * refilled in place rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);

        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        // Views and the adapter must exist before listeners attach and before any response tries
        // to fill the list.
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
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this,params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());

        // Import first asks for confirmation, and only the confirm path posts anything.
        tv_import.setOnClickListener(view -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();

                    })
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        // Posts whatever initModuleData last stored; until that request succeeds
                        // the field is still null and nothing is posted.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // Subscribers on the default EventBus receive the template object itself,
                        // after which this screen closes.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    })
                    .show();
        });
    }

    private void initData() {
        // Cleared so that a repeated call does not append a second copy of the dictionary.
        dictionaryBeans.clear();
        String url = "https://ds.device-cloud.example/api/DeviceConfig/query";
        OkUtils.getInstance().getAsync(url, "master","deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    // The body is read on the OkHttp callback thread, and only the resulting
                    // string is handed to the UI thread.
                    String result = response.body().string();
                    runOnUiThread(()->{
                        if(!TextUtils.isEmpty(result)){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // Only code 1000 counts as success. Any other code shows the
                                // server's message as a toast.
                                if(jsonObject.optInt("code") == 1000){
                                    String data = jsonObject.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictionaryInfoBean = gson.fromJson(data,DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template request starts only after the dictionary has
                                    // loaded, so putDataForView has the entries it maps from.
                                    initModuleData();
                                }else{
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,jsonObject.optString("message"));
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

    private void initModuleData(){
        String url = "https://ds.device-cloud.example/app/queryParamInfo";
        OkUtils.getInstance().getAsync(url, mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String result = response.body().string();
                    if(!TextUtils.isEmpty(result)){
                        Gson gson = new Gson();
                        ParamModuleHttpResultBean httpResultBean;
                        try {
                            // Parsing runs off the UI thread. A parse error is shown as a toast
                            // and no state changes.
                            httpResultBean = gson.fromJson(result,ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(()-> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
                            return;
                        }
                        runOnUiThread(()->{
                            // A response can arrive after the user has left. Returning here avoids
                            // touching views or showing dialogs on a closing activity.
                            if(isFinishing() || isDestroyed()) return;
                            if(httpResultBean.getCode() == 1000){
                                deviceParamsModuleBean = httpResultBean.getData();
                                // The template is accepted only when its type equals the intent's.
                                // For example, intent type 0 and template type 3 take the mismatch
                                // branch.
                                if(deviceType == deviceParamsModuleBean.getDeviceType()){
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without a parameter map, the file name is still shown but
                                    // the list stays empty.
                                    if(deviceParamsModuleBean.getParamInfo() != null)
                                        putDataForView();
                                }else{
                                    // Cleared so the import handler's null check blocks a template
                                    // for another device type. Confirming the dialog also closes
                                    // this screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sDialog -> {
                                                sDialog.dismiss();
                                                finish();
                                            });
                                    sweetAlertDialog.show();
                                }
                            }else{
                                // On a failed lookup, import is hidden and the server message (or
                                // a default title) is shown. The screen stays open.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(httpResultBean.getMessage())?"提取码错误":httpResultBean.getMessage())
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

    private void putDataForView(){
        if(dictionaryBeans != null){
            params.clear();
            for (DictionaryBean bean :
                    dictionaryBeans) {
                // Each dictionary entry yields one row labelled with its name. The row's value
                // stays empty unless the template has a value for that entry's id.
                DIctShowBean dIctShowBean = new DIctShowBean(bean.getDictName(),"");
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())){
                    // The raw value is also written back into the dictionary entry, so
                    // dictionaryBeans carries the template values after this loop.
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    //处理枚举
                    if(bean.getValueDescription() != null && bean.getValueDescription().size()>0){
                        // The raw value is looked up in the description map. For example, raw "1"
                        // with descriptions {"1"→"On"} shows "On", and a value missing from the
                        // map shows an empty string.
                        dIctShowBean.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()),""));
                    }else{

                        // Entries without descriptions show the raw template value unchanged.
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }

                }
                params.add(dIctShowBean);

            }

            // A full refresh, because the whole list was rebuilt.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }

    }
}
