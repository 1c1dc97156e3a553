/*
 * Loads a parameter template from a server using a code from the launching intent, checks that it
 * belongs to the same device type as the caller, lists every dictionary entry with the template's
 * value, and returns the template to the caller when the user confirms the import. onCreate reads
 * the extras, then initView binds the adapter to the shared params list, initListener wires the
 * buttons, and initData starts the request. The response sets deviceParamsModuleBean and fills
 * params through putDataForView. The import button does nothing until that field holds a matching
 * template.
 */
package dornera.com.irrigatedautovalve;

import android.content.Intent;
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
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YunParamSetModuleListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_import;
    /**
     * Code from the launching intent, sent as the query argument of the template request.
     */
    private String mCode;
    Bundle mBundle;
    private TextView tv_config_name;
    private RecyclerView recyclerView_basic_param;

    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Same list instance the adapter holds, so it is refilled in place and never reassigned.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    private List<DictionaryBean> dictionaryBeans;
    /**
     * Defaults to 0 when the intent has no such extra; compared with the template's device type.
     */
    private int deviceType;

    /**
     * Stays null until a successful response of the matching device type, and is reset to null on
     * a mismatch.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        mBundle = getIntent().getExtras();
        // Precondition: the intent must carry extras; if the list is absent, putDataForView shows
        // no rows.
        dictionaryBeans = (List<DictionaryBean>) mBundle.getSerializable("dictionaryBeans");

        // Views must exist before initData, because the response handler writes to tv_config_name
        // and the adapter.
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
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        tv_import.setOnClickListener(v -> {
            // Ignores taps until a matching template has been loaded.
            if (deviceParamsModuleBean == null) {
                return;
            }
            SweetAlertDialog pDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true).setTitleText("是否导入当前参数模板");
            pDialog.setCancelClickListener(dialog -> pDialog.dismiss()).setConfirmClickListener(dialog -> {
                pDialog.dismiss();
                // Hand the fetched template back to the caller
                Intent intent = getIntent();
                // The template is added to the incoming extras bundle, so the caller gets the
                // original extras plus importParams under result code 101.
                mBundle.putSerializable("importParams", deviceParamsModuleBean);
                intent.putExtras(mBundle);
                setResult(101, intent);
                YunParamSetModuleListActivity.this.finish();
            }).show();

        });
    }


    private void initData() {
        // The callbacks use runOnUiThread before touching any view or showing a toast.
        OkUtils.getInstance().getAsync("https://params.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null or empty body ends the request silently, with no message to the user.
                if (response.body() != null) {
                    String httpResult = response.body().string();
                    if (!TextUtils.isEmpty(httpResult)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        // A malformed body shows the parser's message and stops before any UI
                        // change.
                        try {
                            paramModuleHttpResultBean = new Gson().fromJson(httpResult, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        YunParamSetModuleListActivity.this.runOnUiThread(() -> {
                            // The activity may have closed while the request was in flight, so UI
                            // work is skipped.
                            if (isFinishing() || isDestroyed()) return;
                            // 1000 is treated as success; any other code hides import and shows
                            // the server's message, or a default text if it is empty.
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();

                                // Example: an intent deviceType of 3 and a template type of 5
                                // clear the template, hide import and show a dialog whose confirm
                                // closes the screen.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {

                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }

                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    SweetAlertDialog pDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码");
                                    pDialog.setConfirmClickListener(dialog -> {
                                        pDialog.dismiss();
                                        YunParamSetModuleListActivity.this.finish();
                                    }).show();

                                }


                            } else {
                                tv_import.setVisibility(View.GONE);
                                SweetAlertDialog pDialog1 = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage());
                                pDialog1.setConfirmClickListener(dialog -> pDialog1.dismiss()).show();
                            }
                        });


                    }
                }
            }
        });
    }

    private void putDataForView() {
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeans) {
                // Each dictionary entry yields one row labelled with its name; the value stays
                // empty unless the template's paramInfo has its dictId.
                boolean containsKey = deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId());
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");

                if (containsKey) {
                    // The raw template value is also stored on the dictionary entry itself.
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // When the entry has a value-description map, the row shows the description
                    // for the raw value; a raw value missing from the map shows blank. Otherwise
                    // the raw value is shown as is.
                    if (dictionaryBean.getValueDescription() != null && (dictionaryBean.getValueDescription().size() > 0)) {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()),""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }

            // Full refresh, since the whole list was rebuilt.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
