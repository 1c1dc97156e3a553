/*
 * Shows a cloud parameter template chosen by an extraction code and lets the user import it for
 * the current device type. onCreate reads the code and device type from the launching intent, then
 * two requests run in sequence: first the parameter dictionary for the device type, and only after
 * that succeeds, the template for the code. Both HTTP callbacks move their work to the UI thread
 * before touching views or fields. putDataForView joins the two results into display rows, and
 * confirming import posts the template on the default EventBus and closes the screen.
 */
package com.dornera.nbmodelhumiture;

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
     * Template from the last accepted reply. It is set by a code-1000 reply and set back to null
     * when the device type does not match.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * Device type from the intent extra, 0 when the extra is absent. It is sent as the dictionary
     * query value and compared with the template's own type.
     */
    private int deviceType;
    private ImageView img_back;
    /**
     * Extraction code from the intent extra named code, passed to the template request;
     * getStringExtra gives null when the extra is missing.
     */
    private String mCode;
    private RecyclerView recyclerView_basic_param;
    private TextView tv_config_name;
    private TextView tv_import;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Dictionary entries for the device type, filled by the first request. putDataForView later
     * writes template values into these same entries.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList();
    /**
     * Rows shown by the list. The adapter receives this list in initView, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.dornera.utils.R.layout.activity_yunparamsst_module);
        this.mCode = getIntent().getStringExtra("code");
        this.deviceType = getIntent().getIntExtra("deviceType", 0);
        // Views must be bound before initListener attaches click handlers and before initData's
        // callbacks write to tv_config_name or the adapter.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        this.img_back = (ImageView) findViewById(com.dornera.utils.R.id.img_back);
        this.tv_import = (TextView) findViewById(com.dornera.utils.R.id.tv_import);
        this.tv_config_name = (TextView) findViewById(com.dornera.utils.R.id.tv_config_name);
        this.recyclerView_basic_param = (RecyclerView) findViewById(com.dornera.utils.R.id.recyclerView_basic_param);
        this.recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        YunParamSetModuleAdapter yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, this.params);
        this.yunParamSetModuleAdapter = yunParamSetModuleAdapter;
        this.recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                YunParamSetModuleListActivity.this.onBackClick(view);
            }
        });
        this.tv_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                YunParamSetModuleListActivity.this.onImportClick(view);
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Asks for confirmation first. Cancel only dismisses, and confirm goes to onImportConfirm.
     */
    public void onImportClick(View view) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.showCancelButton(true).setTitleText("是否导入当前参数模板").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                YunParamSetModuleListActivity.this.onImportConfirm(sweetAlertDialog);
            }
        }).show();
    }

    // Hands the loaded template to the subscriber and closes this screen
    public void onImportConfirm(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // Posts the field only once handleModuleResult has accepted a code-1000 reply; until
        // then it is still null and nothing is posted.
        if (this.deviceParamsModuleBean == null) {
            return;
        }
        EventBus.getDefault().post(this.deviceParamsModuleBean);
        finish();
    }

    /**
     * Clears earlier entries so a repeated call does not duplicate rows, then requests the
     * dictionary for deviceType. The template request starts from this callback only on success,
     * so a failure here leaves nothing to import.
     */
    private void initData() {
        this.dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://ds.cloud.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(this.deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException iOException) {
                YunParamSetModuleListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, iOException.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body ends the call without any message. The body is read here on the
                // callback thread, and only the handling runs on the UI thread.
                if (response.body() != null) {
                    final String string = response.body().string();
                    YunParamSetModuleListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            handleDictionaryResponse(string);
                        }
                    });
                }
            }

            public void handleDictionaryResponse(String str) {
                // An empty reply is ignored silently. Any code other than 1000 shows the server's
                // message field as a toast; with code 1000 the data field is parsed with Gson and
                // its dictConfig entries are appended before the template request begins.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        if (jSONObject.optInt("code") == 1000) {
                            DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(jSONObject.optString("data"), DictionaryInfoBean.class);
                            YunParamSetModuleListActivity.this.dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                            YunParamSetModuleListActivity.this.initModuleData();
                            return;
                        }
                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jSONObject.optString("message"));
                    } catch (JSONException | JsonSyntaxException e) {
                        // Malformed JSON is shown as a toast on the UI thread.
                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                    }
                }
            }
        });
    }

    // Loads the parameter template that belongs to the extraction code
    private void initModuleData() {
        // Sends mCode as the query value; every outcome, including parse errors, is shown on the
        // UI thread.
        OkUtils.getInstance().getAsync("https://ds.cloud.example/app/queryParamInfo", this.mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException iOException) {
                YunParamSetModuleListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, iOException.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String string = response.body().string();
                    if (!TextUtils.isEmpty(string)) {
                        final ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens on the callback thread, and a Gson failure is
                            // reported by toast without reaching handleModuleResult.
                            paramModuleHttpResultBean = new Gson().fromJson(string, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            YunParamSetModuleListActivity.this.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        YunParamSetModuleListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                handleModuleResult(paramModuleHttpResultBean);
                            }
                        });
                    }
                }
            }

            public void handleModuleResult(final ParamModuleHttpResultBean paramModuleHttpResultBean) {
                // Skips all view and dialog work once the screen is closing or gone, since the
                // reply can arrive after the user has left it.
                if (YunParamSetModuleListActivity.this.isFinishing() || YunParamSetModuleListActivity.this.isDestroyed()) return;
                if (paramModuleHttpResultBean.getCode().intValue() == 1000) {
                    YunParamSetModuleListActivity.this.deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                    // A template for another device type is refused. The bean is dropped and import
                    // hidden, and the dialog closes the screen on confirm.
                    if (YunParamSetModuleListActivity.this.deviceType == YunParamSetModuleListActivity.this.deviceParamsModuleBean.getDeviceType()) {
                        // A blank configuration name leaves the label as it was.
                        if (!TextUtils.isEmpty(YunParamSetModuleListActivity.this.deviceParamsModuleBean.getConfigName())) {
                            YunParamSetModuleListActivity.this.tv_config_name.setText("文件名称：" + YunParamSetModuleListActivity.this.deviceParamsModuleBean.getConfigName());
                        }
                        // Without paramInfo no rows are built, but the template is still kept and
                        // import stays visible, so confirming can still post it.
                        if (YunParamSetModuleListActivity.this.deviceParamsModuleBean.getParamInfo() != null) {
                            YunParamSetModuleListActivity.this.putDataForView();
                            return;
                        }
                        return;
                    }
                    YunParamSetModuleListActivity.this.deviceParamsModuleBean = null;
                    // 8 is View.GONE, so the import action disappears.
                    YunParamSetModuleListActivity.this.tv_import.setVisibility(8);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("设备类型不匹配，请重新填写提取码").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public final void onClick(SweetAlertDialog sweetAlertDialog) {
                            onTypeMismatchConfirm(sweetAlertDialog);
                        }
                    }).show();
                    return;
                }
                // Any code other than 1000 hides import and shows the server message, or a fixed
                // fallback title when the message is empty. This dialog only dismisses and leaves
                // the screen open.
                YunParamSetModuleListActivity.this.tv_import.setVisibility(8);
                SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog2.setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public final void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
            }

            // Unlike the bad-code dialog, this one closes the dialog and then the whole screen.
            public void onTypeMismatchConfirm(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                YunParamSetModuleListActivity.this.finish();
            }
        });
    }

    /**
     * Builds one row per dictionary entry in dictionary order, labelled with dictName and holding
     * an empty value by default.
     */
    private void putDataForView() {
        List<DictionaryBean> list = this.dictionaryBeans;
        if (list != null) {
            this.params.clear();
            for (DictionaryBean dictionaryBean : list) {
                DIctShowBean dIctShowBean = new DIctShowBean(dictionaryBean.getDictName(), "");
                // Only keys present in paramInfo get a value, so entries the template does not
                // mention show as blank rows. The raw value is also written back into the shared
                // DictionaryBean.
                if (this.deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(this.deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    // Without a value description the raw value is shown. With one, the raw value
                    // is looked up as a key: a map pairing 1 with On turns a stored 1 into On, and
                    // a value missing from the map shows an empty string.
                    if (dictionaryBean.getValueDescription() == null || dictionaryBean.getValueDescription().size() <= 0) {
                        dIctShowBean.setValue(this.deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    } else {
                        dIctShowBean.setValue(dictionaryBean.getValueDescription().getOrDefault(this.deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()), ""));
                    }
                }
                this.params.add(dIctShowBean);
            }
            // Refreshes the whole list after the in-place refill.
            this.yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}
