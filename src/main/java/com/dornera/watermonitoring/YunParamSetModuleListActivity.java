/*
 * Shows the parameters of one remote template, found by an extraction code from the launching
 * Intent, and lets the user hand that template back to the calling page. onCreate reads the code
 * and device type, builds the list, then starts two chained requests. The first loads the
 * dictionary items for the device type, and only after it succeeds does the second load the
 * template itself. A template is kept only when its device type matches, and its values are then
 * mapped onto the dictionary items for display. Confirming import posts the template through
 * EventBus and closes the page.
 */
package com.dornera.watermonitoring;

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

/**
 * 功能： 提取参数模板
 * 使用： 将具体模板（json 数据）导入到上级参数设置页面
 */
public class YunParamSetModuleListActivity extends AppCompatActivity {
    /**
     * Filled by the first response; putDataForView later writes each item's raw template value
     * back into it with setValue.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();//字典项数据
    /**
     * Handed to the adapter in initView; putDataForView clears and refills this same list and then
     * calls notifyDataSetChanged.
     */
    private List<DIctShowBean> params = new ArrayList<>();//列表中显示的数据
    /**
     * Sent as the argument of the template query in initModuleData.
     */
    private String mCode;//提取码
    /**
     * Used twice: as the dictionary query value and to check the returned template's device type.
     */
    private int deviceType;//设备类型
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Null until the template request returns code 1000 with a matching device type, and set back
     * to null on a mismatch; while it is null the import confirmation posts nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;//具体模板（json 数据）封装类

    //控件
    private ImageView img_back;
    private TextView tv_import;//导入字典项参数 按钮
    private TextView tv_config_name;//模块名称
    private RecyclerView recyclerView_basic_param;//显示字典项参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        // 获取 上一页页面数据：参数模板中提取码和 设备类型
        mCode = getIntent().getStringExtra("code");
        // Falls back to 0 when the extra is absent, and 0 is then used for both the query and the
        // type check.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // initView must come before initData, since the response handlers write to tv_config_name
        // and the adapter that it creates.
        initView();
        initListener();
        initData();//初始化点设备字典码集合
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
        //返回
        img_back.setOnClickListener(view -> finish());
        //导入字典项参数
        tv_import.setOnClickListener(view ->
                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .showCancelButton(true)
                        .setTitleText("是否导入当前参数模板")
                        .setCancelClickListener(SweetAlertDialog::dismiss)
                        .setConfirmClickListener(sweetAlertDialog -> {
                            //通过 EventBus 发送当前参数模板
                            sweetAlertDialog.dismiss();
                            // Posts the template field only once it is filled, which happens when
                            // the template request returns code 1000.
                            if (deviceParamsModuleBean == null) {
                                return;
                            }
                            // EventBus delivers the event by its class, so subscribers receive it
                            // as a DeviceParamsModuleBean.
                            EventBus.getDefault().post(deviceParamsModuleBean);
                            finish();
                        })
                        .show()
        );
    }

    /**
     * The clear keeps a repeated call from appending a second copy of the dictionary.
     */
    private void initData() {
        dictionaryBeans.clear();
        //获取设备类型对应的字典项配置集合
        // master deviceType 设备类型
        OkUtils.getInstance().getAsync("https://monitor.example/api/DeviceConfig/query",
                "master", "deviceType", String.valueOf(deviceType), new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs callbacks on a background thread, so the toast is moved to
                        // the main thread.
                        runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.body() != null) {
                            // The body is read here on the callback thread because string()
                            // performs blocking I/O; only parsing and UI work move to the main
                            // thread.
                            String str = response.body().string();
                            runOnUiThread(() -> {
                                if (!TextUtils.isEmpty(str)) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(str);
                                        // optInt yields 0 when "code" is missing, so a body
                                        // without it takes the failure branch and shows its
                                        // "message" text.
                                        if (jsonObject.optInt("code") == 1000) {//code = 1000 为请求成功
                                            String data = jsonObject.optString("data");//解析 data 字段
                                            Gson gson = new Gson();
                                            //解析字典项配置
                                            DictionaryInfoBean dictionaryInfoBean = gson.fromJson(data, DictionaryInfoBean.class);
                                            //保存字典项配置集合
                                            dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                            // The template request starts only after the
                                            // dictionary is stored, so the two results never
                                            // arrive in the wrong order for putDataForView.
                                            initModuleData();//获取具体模板数据
                                        } else {
                                            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                        }
                                    } catch (JSONException | JsonSyntaxException e) {
                                        // A malformed body is shown as a warning toast.
                                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                                    }

                                }
                            });
                        }
                    }
                });

    }

    /**
     * Loads the template for mCode and decides whether it may be imported. The outcomes are a list
     * display, a type-mismatch dialog that closes the page, or an error dialog that leaves the
     * page open.
     */
    private void initModuleData() {
        //获取 具体模板 json 数据
        OkUtils.getInstance().getAsync("https://monitor.example/app/queryParamInfo",
                mCode, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.body() != null) {
                            String body = response.body().string();
                            if (!TextUtils.isEmpty(body)) {
                                //获取 具体模板 json 数据 结果 字符串，并封装为 javabean
                                ParamModuleHttpResultBean paramModuleHttpResultBean;
                                try {
                                    // Parsed on the background thread; a syntax error shows a
                                    // toast and stops before any UI state changes.
                                    paramModuleHttpResultBean = new Gson().fromJson(body, ParamModuleHttpResultBean.class);
                                } catch (JsonSyntaxException e) {
                                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                                    return;
                                }
                                runOnUiThread(() -> {
                                    // The response can arrive after the user has left the page, so
                                    // dialogs and views are not touched then.
                                    if (isFinishing() || isDestroyed()) return;
                                    if (paramModuleHttpResultBean.getCode() == 1000) {//code = 1000 为成功
                                        deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                        //校验设备类型是否匹配
                                        if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                            if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                                tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                            }
                                            //存在 具体模板 json 数据
                                            if (deviceParamsModuleBean.getParamInfo() != null) {
                                                //将 具体模板 数据 展示在 list 界面中
                                                putDataForView();
                                            }
                                        } else {
                                            // Clearing it means a later tap on import cannot post
                                            // a template meant for another device type.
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
                                    } else {
                                        // Here the page stays open after the dialog, with import
                                        // hidden; the title falls back to a fixed text when the
                                        // server sends no message.
                                        tv_import.setVisibility(View.GONE);
                                        new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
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
     * Builds one row per dictionary item, in dictionary order, starting from the item's name and
     * an empty value. When paramInfo holds that item's dictId, the raw value is stored on the item
     * and the row shows either its description or the raw value. For example, raw "3" with
     * descriptions {"3": "Medium"} shows "Medium"; raw "9" with the same map shows ""; with no
     * description map, "3" is shown as is. Items absent from paramInfo keep "". Template keys that
     * match no dictionary item are not shown.
     */
    private void putDataForView() {
        //具体数据 展示在 页面 list 中 yunParamSetModuleAdapter
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // An empty description map is treated like no map, so the raw value is
                    // displayed.
                    if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            // Refreshes the list only after all rows are built, so the adapter never sees a partly
            // filled list.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
