/*
 * Shows a parameter template, fetched by the code passed in the intent, as a list of named values
 * and lets the user hand it to another screen over EventBus. Loading is a two-step chain: initData
 * fetches the parameter dictionary for the device type, and only when that succeeds does
 * initModuleData fetch the template. This ensures putDataForView always has the dictionary to
 * label and translate values with. The template is accepted only when its device type equals the
 * intent's, and a mismatch or an error code hides the import action. The adapter shares the params
 * list, which putDataForView refills before notifying it.
 */
package com.dornera.indoorvoicealarm;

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
    /**
     * Holds the loaded template. It is null until the second request succeeds with a matching
     * device type and is reset to null on a mismatch, and while it is null the import click does
     * nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    private ImageView img_back;
    private TextView tv_import, tv_config_name;
    private RecyclerView recyclerView_basic_param;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Comes from the intent, defaulting to 0. It selects the dictionary in initData and must equal
     * the template's type for the template to be shown.
     */
    private int deviceType;
    private String mCode;
    /**
     * Dictionary entries, in server order, decide which rows appear and in what order. params
     * holds one display row per entry and is the list the adapter was built with.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    private List<DIctShowBean> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = findViewById(com.dornera.utils.R.id.img_back);
        tv_import = findViewById(com.dornera.utils.R.id.tv_import);

        tv_config_name = findViewById(com.dornera.utils.R.id.tv_config_name);

        recyclerView_basic_param = findViewById(com.dornera.utils.R.id.recyclerView_basic_param);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView_basic_param.setLayoutManager(layoutManager);

        // The adapter keeps this same params list, so clearing and refilling it and then calling
        // notifyDataSetChanged is enough to refresh the screen.
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);

    }

    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });
        tv_import.setOnClickListener(view -> {
            if (deviceParamsModuleBean == null) {
                return;
            }
            // Confirming posts the template bean itself as the event and closes this screen,
            // leaving its subscriber to apply it.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).
                    showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    }).setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    private void initData() {
        // Cleared first so the dictionary holds only this response's entries.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://ds.vendor.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread. A missing body ends the chain
                // silently, and the template is never requested.
                if (response.body() != null) {
                    String megBody = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(megBody)) {
                            try {
                                //最外层解析
                                JSONObject jsonObject = new JSONObject(megBody);
                                // optInt gives 0 when code is absent, so such a response takes the
                                // error branch. That branch shows message, which optString turns
                                // into an empty string when it is missing.
                                int code = jsonObject.optInt("code");//1000
                                if (code == 1000) {//成功状态
                                    String dataStr = jsonObject.optString("data");
                                    //data对应处理
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(dataStr, DictionaryInfoBean.class);
                                    // The template is requested only after the dictionary is
                                    // stored, and this call runs on the UI thread.
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    initModuleData();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // A malformed outer JSON or data object shows the parser's message
                                // and stops the chain before the template request.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }

        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://ds.vendor.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String bodyStr = response.body().string();
                    if (!TextUtils.isEmpty(bodyStr)) {
                        //GsonBean对象转换
                        final ParamModuleHttpResultBean resultBean;
                        try {
                            // Parsing happens on the background thread. JsonParseException also
                            // covers JsonSyntaxException, so any malformed body shows a toast and
                            // returns before touching the UI.
                            resultBean = new Gson().fromJson(bodyStr, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> {
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            });
                            return;
                        }
                        runOnUiThread(() -> {
                            // The response can arrive after the user has left the screen, and this
                            // check skips the UI work and dialogs on a finishing or destroyed
                            // activity.
                            if (isFinishing() || isDestroyed()) return;
                            if (resultBean.getCode() == 1000) {
                                deviceParamsModuleBean = resultBean.getData();
                                // With a matching type the file name and rows are shown and
                                // tv_import keeps its visibility. The rows are rebuilt only when
                                // paramInfo is present.
                                if(deviceType ==deviceParamsModuleBean.getDeviceType()){
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                }else{
                                    // On a mismatch the bean is cleared and the import button
                                    // hidden, so nothing can be imported. Confirming the error
                                    // dialog closes the screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }).show();
                                }
                            } else {
                                // For an error code the import button is hidden and the dialog
                                // shows the server message or a fixed fallback. Unlike the
                                // mismatch case, confirming keeps the screen open.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                        }).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds one row per dictionary entry, in dictionary order, with the entry's name and an empty
     * value. When the template holds a value for the entry's id, that raw value is stored on the
     * entry and shown either directly or, if the entry has a non-empty description map, through
     * that map. Example: raw "1" with descriptions {"1" → "On"} shows "On", raw "3" missing from
     * that map shows empty, and an id absent from the template also shows empty. Template ids
     * missing from the dictionary get no row.
     */
    private void putDataForView() {
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean bean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        bean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        bean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(bean);
            }
            // Redraws every row, since the whole list was cleared and refilled above.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }

}
