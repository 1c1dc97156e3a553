/*
 * Shows a parameter template, fetched from a cloud service by the code passed in the Intent, as a
 * list of named values, and lets the user import it. onCreate reads the code and device type,
 * builds the views, then calls initData to load the parameter dictionary for that device type.
 * Only when that succeeds does initModuleData fetch the template by code. A template whose device
 * type matches is kept in deviceParamsModuleBean, and putDataForView pairs each dictionary entry
 * with its template value for the adapter. The import button posts the kept template on the
 * default EventBus and closes the screen.
 */
package com.dornera.gnssdisplancement;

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

public class YunParamSetModuleListActivity extends AppCompatActivity{

    private ImageView img_back;
    private TextView tv_import,tv_config_name;
    private RecyclerView recyclerView_basic_param;
    /**
     * Dictionary entries for the device type, filled on the UI thread by initData; putDataForView
     * walks them in order and writes each matched template value into the entry itself.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Handed to the adapter at construction; putDataForView clears and refills this same list,
     * then notifies the adapter.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Read from the "code" extra and sent with the template request; null if the extra is absent.
     */
    private String mCode;
    /**
     * Defaults to 0 when the extra is missing; used both to query the dictionary and to reject a
     * template of another device type.
     */
    private int deviceType;
    /**
     * Stays null until a template with a matching device type arrives, and importing posts nothing
     * while it is null.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        // Views must exist before listeners attach to them and before the network callbacks touch
        // tv_config_name or the adapter.
        initView();
        initListener();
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
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_import.setOnClickListener(v -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                        // Confirming always closes the screen; the template is posted only when
                        // one was accepted.
                        if (deviceParamsModuleBean != null){
                            EventBus.getDefault().post(deviceParamsModuleBean);
                        }
                        finish();
                    })
                    .show();
        });
    }

    private void initData() {
        // Starts from an empty list so that a repeated call does not append the same entries
        // twice.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://ds.device-cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks off the main thread, so the toast is posted to the UI
                // thread.
                YunParamSetModuleListActivity.this.runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body()!=null){
                    // The body is read here on the callback thread because string() blocks and can
                    // consume the body only once; the resulting String is what the UI-thread
                    // lambda captures.
                    String body = response.body().string();
                    YunParamSetModuleListActivity.this.runOnUiThread(()->{
                        if (!TextUtils.isEmpty(body)){
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // 1000 is the success code for both requests; any other code shows
                                // the server's message instead.
                                if (jsonObject.optInt("code") == 1000){
                                    String data = jsonObject.optString("data");
                                    Gson gson = new Gson();
                                    DictionaryInfoBean dictionaryInfoBean = gson.fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template request starts only after the dictionary has
                                    // loaded, so putDataForView has entries to pair values with;
                                    // if this request fails, no template is fetched and the list
                                    // stays empty.
                                    initModuleData();
                                }else {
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
        // Fetches the template identified by mCode.
        OkUtils.getInstance().getAsync("https://ds.device-cloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YunParamSetModuleListActivity.this.runOnUiThread(()->{
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body()!=null){
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)){
                        Gson gson = new Gson();
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing runs on the callback thread; on failure only the toast is
                            // posted and no UI update follows.
                            paramModuleHttpResultBean = gson.fromJson(body, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            YunParamSetModuleListActivity.this.runOnUiThread(()->{
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                            });
                            return;
                        }
                        YunParamSetModuleListActivity.this.runOnUiThread(()->{
                            // Skips all UI work once the activity is closing, since a dialog
                            // cannot be shown for a finished window.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode()==1000){
                                DeviceParamsModuleBean moduleBean = paramModuleHttpResultBean.getData();
                                // A template for another device type is never kept; the error
                                // dialog closes the screen when confirmed.
                                if (deviceType == moduleBean.getDeviceType()){
                                    deviceParamsModuleBean = moduleBean;
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without paramInfo only the file name is shown and the list
                                    // stays empty.
                                    if (deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }
                                }else {
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener((sweetAlertDialog) -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            })
                                            .show();
                                }
                            }else {
                                // Any non-success code hides the import button so nothing can be
                                // imported, and the dialog falls back to its default title when
                                // the message is empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage())?"提取码错误": paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener((sweetAlertDialog) -> {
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
     * Builds one row per dictionary entry, in dictionary order. For example, if an entry's id maps
     * to "1" in paramInfo and its valueDescription maps "1" to a label, the row shows that label;
     * with no valueDescription it shows "1"; with no mapping for the id it shows an empty value.
     */
    private void putDataForView(){
        if (dictionaryBeans != null){
            params.clear();
            for (DictionaryBean dictionaryBean :dictionaryBeans){
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(),"");
                // Entries whose id is absent from the template still get a row, with the empty
                // value set in the constructor.
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())){
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    if (dictionaryBean.getValueDescription()!=null && dictionaryBean.getValueDescription().size() > 0){
                        // A raw value missing from a non-empty description map shows as an empty
                        // string rather than the raw value.
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()),""));
                    }else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // One full refresh after the loop, because every row may have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }

    }
}
