/*
 * Shows a stored parameter template for one device type and lets the user import it. onCreate
 * reads the template code and device type from the intent, builds the views, then initData
 * requests the dictionary of parameter definitions for that device type. Only when that succeeds
 * does initModuleData request the template by code, so the dictionary is already filled when the
 * template arrives. A template whose device type matches is kept in deviceParamsModuleBean and
 * merged with the dictionary by putDataForView into the list the adapter shows. Confirming the
 * import posts that bean on the default EventBus and closes the screen.
 */
package com.dornera.ultrasonicweatherstation;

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


    /**
     * Template code from the "code" intent extra, sent as the lookup key of the template request.
     */
    private String mCode;
    private RecyclerView recyclerView_basic_param;
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    private ImageView img_back;
    private TextView tv_import;
    /**
     * Taken from the "deviceType" extra, defaulting to 0; it selects the dictionary and must equal
     * the template's device type.
     */
    private int deviceType;
    private TextView tv_config_name;

    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    /**
     * Same list instance the adapter holds, so putDataForView refills it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<DIctShowBean> params=new ArrayList<>();
    /**
     * Stays null until a template with the matching device type loads, and is set back to null on
     * a mismatch; the import click does nothing while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);

        mCode= getIntent().getStringExtra("code");
        deviceType= getIntent().getIntExtra("deviceType",0);
        // Views and the adapter must exist before initData starts, because its callbacks write to
        // tv_config_name and notify the adapter.
        initView();

        initListener();

        initData();

    }

    private void initView(){
        img_back=findViewById(R.id.img_back);
        tv_import=findViewById(R.id.tv_import);
        tv_config_name=findViewById(R.id.tv_config_name);

        recyclerView_basic_param=findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter=new YunParamSetModuleAdapter(this,params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);

    }
    private void initListener(){

        img_back.setOnClickListener(view -> finish());

        tv_import.setOnClickListener(view -> {
            if(deviceParamsModuleBean==null){
                return;
            }

            new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        //调用EventBus传递参数
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData(){

        // Emptied before the request so the list holds only the entries from this response.
        dictionaryBeans.clear();

        OkUtils.getInstance().getAsync("https://station.example/api/DeviceConfig/query",
                "master", "deviceType", String.valueOf(this.deviceType), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs callbacks on a background thread, so the toast is posted to
                        // the UI thread.
                        runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.body()!=null){
                            // The body is read here, off the UI thread, because string() does I/O
                            // and consumes the body, so it can be read only once.
                            String result= response.body().string();
                            runOnUiThread(() -> {
                                if(!TextUtils.isEmpty(result)){
                                    try {
                                        JSONObject jsonObject=new JSONObject(result);
                                        // 1000 is treated as success; any other code shows the
                                        // server's "message" field instead.
                                        if(jsonObject.optInt("code")==1000){
                                            String data=jsonObject.optString("data");
                                            DictionaryInfoBean dictionaryBean=new Gson().fromJson(data,DictionaryInfoBean.class);
                                            dictionaryBeans.addAll(dictionaryBean.getDictConfig());
                                            // The template request is chained here, so it never
                                            // starts unless the dictionary request succeeded and
                                            // its entries were added.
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
        // Asks the server for the template stored under mCode.
        OkUtils.getInstance().getAsync("https://station.example/app/queryParamInfo",mCode,new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()!=null){
                    String result= response.body().string();
                    if(!TextUtils.isEmpty(result)){

                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens on the background thread; malformed JSON shows a
                            // toast and stops without touching the views.
                            paramModuleHttpResultBean= new Gson().fromJson(result,ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage()));
                            return;
                        }

                        runOnUiThread(() -> {
                            // The response may arrive after the user has left, so UI updates are
                            // skipped for a finishing or destroyed activity.
                            if(isFinishing() || isDestroyed()) return;
                            if(paramModuleHttpResultBean.getCode()==1000){

                                deviceParamsModuleBean=paramModuleHttpResultBean.getData();

                                // With deviceType 2 and a template of type 3, the template is
                                // dropped, the import button is hidden and the error dialog closes
                                // the screen when confirmed.
                                if(deviceType==deviceParamsModuleBean.getDeviceType()){
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }

                                    // Without parameter info the list stays empty, though the name
                                    // is shown and the import button stays active.
                                    if(deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }

                                }else{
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

                            }else{

                                // A rejected code hides import and shows the server message, or a
                                // default title when it is empty; the screen stays open so the
                                // user can dismiss it.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage())?"提取码错误":paramModuleHttpResultBean.getMessage())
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
     * Builds one row for each dictionary entry, in dictionary order, from the entry name and its
     * template value, then refreshes the whole list.
     */
    private void putDataForView(){

        if(dictionaryBeans!=null){
            params.clear();
            for(DictionaryBean dictionaryBean:dictionaryBeans){
                DIctShowBean dIctShowBean=new DIctShowBean(dictionaryBean.getDictName(),"");
                // Entries that the template does not contain keep an empty value but still get a
                // row.
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    // The raw template value is also stored on the dictionary entry itself.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // When the entry has a value-description map, the raw value is shown through
                    // it: raw "1" shows the label mapped to "1", and an unmapped raw value shows
                    // an empty string; otherwise the raw value is shown as is.
                    if (dictionaryBean.getValueDescription()!=null&&dictionaryBean.getValueDescription().size()>0){
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()),""));
                    }else{
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // The list is rebuilt as a whole, so a full refresh is used instead of per-item
            // notifications.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }

}
