/*
 * Shows a cloud parameter template, looked up by an extraction code, as a list of dictionary names
 * with their values, and lets the user import it. onCreate reads the code and deviceType extras.
 * initData then loads the dictionary for that device type, and only after a success reply does
 * initModuleData load the template, so rows are always built against a loaded dictionary. A
 * template whose device type differs from the extra is discarded. Confirming import posts the held
 * bean on the default EventBus and closes the screen.
 */
package com.dornera.lorahumiture;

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

    private ImageView img_back;

    private TextView tv_config_name,tv_import;

    private RecyclerView recyclerView_basic_param;

    private YunParamSetModuleAdapter yunParamSetModuleAdapter;

    /**
     * Extraction code sent with the template request; getStringExtra gives null when the launching
     * intent has no code extra.
     */
    private String mCode;

    /**
     * Falls back to 0 without the extra; it both selects which dictionary is loaded and decides
     * whether a fetched template is accepted.
     */
    private int deviceType;

    /**
     * Set from a success reply and kept only if its device type matches; it is null before that or
     * after a mismatch, and then confirming import posts nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    /**
     * Filled by initData and walked in order by putDataForView, so list rows follow the
     * dictionary's order, not the template's.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();

    /**
     * Same list instance the adapter was built with; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);
        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener(){
        img_back.setOnClickListener(view -> finish());

        tv_import.setOnClickListener(view -> {
            // dialog type 3: warning
            new SweetAlertDialog(YunParamSetModuleListActivity.this,
                    SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        // Before a matching template has arrived, confirming closes only the
                        // dialog and leaves the screen open.
                        if(deviceParamsModuleBean == null){
                            return;
                        }
                        // Subscribers for DeviceParamsModuleBean receive the template object
                        // itself; the screen closes right after posting.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData(){
        dictionaryBeans.clear();
        // Dictionary request filtered by device type; the body is read on the callback thread, and
        // parsing plus any toast are posted to the UI thread.
        OkUtils.getInstance().getAsync("https://cloud.example/api/DeviceConfig/query",
                "master","deviceType", String.valueOf(deviceType), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String result = response.body().string();
                    runOnUiThread(()->{
                        // An empty body fails silently: no toast, no template request, and the
                        // list stays empty.
                        if(!TextUtils.isEmpty(result)){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only code 1000 is success; any other code shows the reply's
                                // message field, and the template is never fetched.
                                if(jsonObject.optInt("code") == 1000){
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfo = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfo.getDictConfig());
                                    // Chaining the template request here guarantees
                                    // dictionaryBeans is filled before putDataForView reads it.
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
        OkUtils.getInstance().getAsync("https://cloud.example/app/queryParamInfo",mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String result = response.body().string();
                    // Unlike initData, Gson parsing runs here on the callback thread, and only the
                    // parsed bean is handed to the UI thread.
                    if(!TextUtils.isEmpty(result)){
                        final ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            paramModuleHttpResultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(()->{
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                            });
                            // The return is required: the bean is final and unassigned on this
                            // path, so the posted block below could not use it.
                            return;
                        }
                        runOnUiThread(()->{
                            // The activity may have closed while the request was in flight;
                            // skipping avoids updating views or opening a dialog for a finished
                            // screen.
                            if(isFinishing() || isDestroyed()) return;
                            if(paramModuleHttpResultBean.getCode() == 1000){
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // For example, launched with deviceType 3, a template of type 3 is
                                // displayed while one of type 5 takes the mismatch branch.
                                if(deviceType == deviceParamsModuleBean.getDeviceType()){
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // A template without paramInfo leaves the list empty but stays
                                    // importable.
                                    if(deviceParamsModuleBean.getParamInfo() != null){
                                        putDataForView();
                                    }
                                }else{
                                    // Dropping the bean and hiding tv_import together block
                                    // import; confirming this dialog closes the screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    // dialog type 1: error
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sDialog -> {
                                                sDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            }else{
                                // A rejected code also hides import, but dismissing this dialog
                                // leaves the screen open; with no message the title falls back to
                                // a fixed text.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" :  paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(sDialog -> sDialog.dismiss())
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds one row per dictionary entry whether or not the template sets it; entries absent from
     * paramInfo show an empty value. With a non-empty valueDescription map the raw value is shown
     * through it, and a raw value missing from that map shows empty; otherwise the raw value is
     * shown as is.
     */
    private void putDataForView(){
        if(dictionaryBeans != null){
            params.clear();
            for (DictionaryBean dictionaryBean1 : dictionaryBeans){
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean1.getDictName(),"");
                if(deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean1.getDictId())){
                    // The raw value is also written back onto the shared dictionary entry, so
                    // dictionaryBeans carries the template's values after this call.
                    dictionaryBean1.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean1.getDictId()));
                    if(dictionaryBean1.getValueDescription() != null && dictionaryBean1.getValueDescription().size() > 0){
                        dIctShowBean.setValue(dictionaryBean1.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean1.getDictId()),""));
                    }else{
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean1.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
