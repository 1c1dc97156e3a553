/*
 * Shows a parameter template fetched by extraction code and lets the user import it into the
 * device screen. initData first loads the parameter dictionary for deviceType, and only a
 * successful load (code 1000) starts initModuleData. That second request fetches the template for
 * mCode, so dictionaryBeans is already filled when putDataForView merges the two into rows for the
 * adapter. deviceParamsModuleBean stays null until a template of the matching device type arrives,
 * and the import button posts it on EventBus and closes the screen.
 */
package com.dornera.rtuhostdevice;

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
    private DeviceParamsModuleBean deviceParamsModuleBean;

    private RecyclerView recyclerView_basic_param;
    /**
     * Dictionary entries from the first request, in server order; that order sets the row order,
     * and putDataForView writes each matched template value back into the entry.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    private int deviceType;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        // A missing extra gives device type 0, which then goes into the dictionary query and the
        // template type check.
        deviceType = getIntent().getIntExtra("deviceType",0);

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
        img_back.setOnClickListener(v -> {
            finish();
        });

        tv_import.setOnClickListener(v -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).showCancelButton(true).setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // With no matching template loaded, confirming only closes the dialog and
                        // the screen stays open.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // Subscribers such as RTUHostDeviceMainActivity.importDicParamModule
                        // receive the bean, and this screen then finishes.
                        EventBus.getDefault().post(deviceParamsModuleBean);

                        finish();
                    }).show();
        });
    }

    private void initData() {
        // Clearing first keeps the list to a single response's entries.
        dictionaryBeans.clear();

        OkUtils.getInstance().getAsync("https://ds.device-cloud.example/api/DeviceConfig/query",
                "master",
                "deviceType",
                String.valueOf(deviceType),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(()->{
                            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.body() != null){
                            // The body is read on the HTTP callback thread, and only the parsing
                            // and UI work are posted to the main thread.
                            String result = response.body().string();

                            runOnUiThread(()->{
                                if (!TextUtils.isEmpty(result)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Any code other than 1000 shows the server's message, and
                                        // the template request is never sent.
                                        if (jsonObject.optInt("code") == 1000){
                                            String data = jsonObject.optString("data");
                                            DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data,DictionaryInfoBean.class);
                                            dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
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

    private void initModuleData() {
        // This runs only from initData's success path, which is what guarantees the dictionary is
        // loaded before the template is merged.
        OkUtils.getInstance().getAsync("https://ds.device-cloud.example/app/queryParamInfo", mCode, new Callback() {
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
                    if (!TextUtils.isEmpty(result)){
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens off the main thread; a parse failure posts a toast
                            // and stops before any state changes.
                            paramModuleHttpResultBean = new Gson().fromJson(result,ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(()->{
                            // The request can finish after the user has left, so the result is
                            // dropped rather than updating views or opening a dialog on a closing
                            // activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000){
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // On a type mismatch the bean is cleared and import is hidden, so
                                // a template for another device can never be posted; closing the
                                // error dialog also closes the screen.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()){
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+ deviceParamsModuleBean.getConfigName());
                                    }
                                    // A template without paramInfo is kept importable, but the
                                    // list stays empty.
                                    if (deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }
                                }else{
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();

                                                finish();
                                            }).show();
                                }
                            }else{
                                // An unsuccessful result hides import and shows the server
                                // message, or a fixed fallback when that message is empty. Unlike
                                // a type mismatch, the screen stays open.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage())?"提取码错误":paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void putDataForView() {
        // Each dictionary entry becomes one row with its name and an empty value. When the
        // template has that dict id, the raw value is stored on the entry and shown either through
        // the entry's non-empty description map or as is. A value with no description match shows
        // empty, and template keys missing from the dictionary are not listed.
        if (dictionaryBeans != null){
            params.clear();
            for (DictionaryBean bean:dictionaryBeans){
                DIctShowBean dIctShowBean = new DIctShowBean(bean.getDictName(),"");
                if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())){
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    if (bean.getValueDescription()!=null&&bean.getValueDescription().size()>0){
                        dIctShowBean.setValue(bean.getValueDescription()
                                .getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()), ""));
                    }else{
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
