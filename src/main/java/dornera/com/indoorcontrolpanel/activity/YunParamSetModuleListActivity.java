/*
 * Shows a cloud parameter template for one device type and can push its values to the device in
 * batches. `initData` first fetches the list of parameter definitions for `deviceType`, and only
 * on success does `initModuleData` fetch the template named by `mCode`. `putDataForView` merges
 * the template values into those definitions, and those values are what a later import sends. On
 * import, `neatenSendDictionary` encodes the parameters, splits them into groups of at most 200
 * encoded bytes and sends the first group. Each `YunSetModuleEvent` with action type 1 then sends
 * the next group until `sendIndex` reaches the end of `sendQueue`.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.DictionaryInfoBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.event.YunSetModuleEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class YunParamSetModuleListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_config_name,tv_import;
    private RecyclerView recyclerView_basic_param;

    /**
     * Non-null while loading or a batch send is in progress; `sendActionForResult` only advances
     * the queue while it is showing.
     */
    protected Dialog loadingDialog;//加载动画

    /**
     * Template code taken from the intent extra "code" and passed unchanged to the template query.
     */
    private String mCode;//配置码
    /**
     * Defaults to 0 when the intent has no "deviceType" extra; used both for the definition query
     * and to reject a template for another device type.
     */
    private int deviceType;
    private DeviceParamsModuleBean deviceParamsModuleBean;

    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Filled from the definition query; `putDataForView` writes template values into these same
     * objects, and `neatenSendDictionary` reads them back when sending.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * then followed by `notifyDataSetChanged`.
     */
    private List<DIctShowBean> params = new ArrayList<>();

    /**
     * Position in `sendQueue` of the batch whose confirmation is awaited; reset to 0 at the start
     * of each import.
     */
    private int sendIndex = 0;

    //数据分组
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Message 0 is the overall timeout; closing the dialog also stops batch sending, because later
     * events no longer advance `sendIndex`.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels the pending timeout before dismissing, so a stale timer cannot close a dialog opened
     * by a later action.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
        // Runs after `initView`, because the callbacks it triggers update `tv_config_name`,
        // `tv_import` and the adapter.
        initData();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);
        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(YunParamSetModuleListActivity.this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener(){
        img_back.setOnClickListener(view -> finish());
        tv_import.setOnClickListener(view -> {
            SweetAlertDialog confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        //发送
                        neatenSendDictionary();
                    });
            confirmDialog.show();
        });
    }

    private void initData() {
        // The dialog opened here stays up across both requests and is closed by whichever step
        // ends the chain.
        showDialog();
        dictionaryBeans.clear();
        //根据类型查询字典表
        OkUtils.getInstance().getAsync("https://api.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                // Only code 1000 continues; any other code shows the server's
                                // "message" field and stops the chain.
                                if (code == 1000) {
                                    String data = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    //根据模板码获取其他参数
                                    initModuleData();
                                } else {
                                    closeDialog();
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                closeDialog();
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        } else {
                            closeDialog();
                        }
                    });
                } else {
                    runOnUiThread(() -> closeDialog());
                }
            }
        });
    }

    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://api.example/app/queryParamInfo",mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    closeDialog();
                    // Every failure path hides the import button, so an import cannot run without
                    // a loaded template.
                    tv_import.setVisibility(View.GONE);
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing runs off the UI thread; on malformed JSON the error is
                            // reported on the UI thread and the method returns before the normal
                            // UI branch.
                            paramModuleHttpResultBean = new Gson().fromJson(result, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> {
                                closeDialog();
                                tv_import.setVisibility(View.GONE);
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            });
                            return;
                        }
                        runOnUiThread(() -> {
                            closeDialog();
                            // The dialog is closed first; the rest is skipped if the activity is
                            // finishing or destroyed, so no alert is built on a dead window.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000 && paramModuleHttpResultBean.getData() != null) {
                                deviceParamsModuleBean = paramModuleHttpResultBean.getData();
                                // A template for another device type is discarded and the user is
                                // sent out of the screen through an error dialog that calls
                                // `finish`.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    //获取成功，解析数据
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    SweetAlertDialog confirmDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            });
                                    confirmDialog.show();
                                }
                            } else {
                                tv_import.setVisibility(View.GONE);
                                SweetAlertDialog confirmDialog = new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage())?"提取码错误":paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
                                confirmDialog.show();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            closeDialog();
                            tv_import.setVisibility(View.GONE);
                        });
                    }
                } else {
                    runOnUiThread(() -> {
                        closeDialog();
                        tv_import.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    private void putDataForView() {
        // Builds one row per definition in definition order; a definition with no value in the
        // template keeps an empty display value but still gets a row.
        if (dictionaryBeans != null) {
            params.clear();
            for (DictionaryBean b : dictionaryBeans) {
                DIctShowBean dIctShowBean = new DIctShowBean(b.getDictName(), "");
                if (deviceParamsModuleBean.getParamInfo().containsKey(b.getDictId())) {
                    // Stores the raw template value on the definition itself, which is what
                    // `neatenSendDictionary` later sends.
                    b.setValue(deviceParamsModuleBean.getParamInfo().get(b.getDictId()));
                    if (b.getValueDescription() != null && b.getValueDescription().size() > 0) {
                        // When the definition has value descriptions, the row shows the
                        // description for the raw value, or "" if it has none; for example, with
                        // descriptions {"1":"On"} a value "1" shows "On" and "2" shows an empty
                        // row value.
                        dIctShowBean.setValue(b.getValueDescription().getOrDefault((deviceParamsModuleBean.getParamInfo().get(b.getDictId())),""));
                    } else {
                        dIctShowBean.setValue(deviceParamsModuleBean.getParamInfo().get(b.getDictId()));
                    }
                }
                params.add(dIctShowBean);
            }
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }

    //参数下发
    private void neatenSendDictionary() {
        List<OneparanBean> oneparanBeanDatas = new ArrayList<>();
        for (DictionaryBean d : dictionaryBeans) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = d.getDictId();
            oneparanBean.value = d.getValue();
            oneparanBean.dataType = d.getDictType();
            // `STRING` parameters are sent even when empty, while parameters of other types are
            // sent only when they carry a value.
            if (oneparanBean.dataType.equals("STRING") || !TextUtils.isEmpty(oneparanBean.value)) {
                oneparanBeanDatas.add(oneparanBean);
            }
        }

        // A template value that does not parse as its number type is refused before anything is sent.
        try {
            // The encoded bytes are discarded here; a failure returns before the dialog or timeout
            // is started.
            BlueToothCodeUtil.setParams(oneparanBeanDatas);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, getString(R.string.parameter_delivery_failed));
            return;
        }
        List<Integer> dataIndex = new ArrayList<>();
        // Running byte count of the group being built; groups are closed by recording an end index
        // in `dataIndex`.
        int dataSize = 0;
        //数据分组
        for (int i = 0; i < oneparanBeanDatas.size(); i++) {
            OneparanBean oneparanBean = oneparanBeanDatas.get(i);
            // Closes the last group when the final parameter still fits; for example, encoded
            // sizes 120, 90, 50 give `dataIndex` [1, 3], so groups are [0,1) and [1,3).
            if (dataSize <= 200 && dataSize + BlueToothCodeUtil.getBytes(oneparanBean).length <= 200 && i == oneparanBeanDatas.size() - 1) {
                dataIndex.add(i + 1);
            } else if (dataSize + BlueToothCodeUtil.getBytes(oneparanBean).length > 200) {
                // At index 0 there is no earlier group to close, so a first parameter larger than
                // 200 bytes simply forms its own group.
                if (i > 0) {
                    dataIndex.add(i);
                }
                // The final parameter overflowed into a new group, which the first branch cannot
                // close, so it is closed here.
                if (i == oneparanBeanDatas.size() - 1) {
                    dataIndex.add(i + 1);
                }
                dataSize = 0;
            }
            dataSize = dataSize + BlueToothCodeUtil.getBytes(oneparanBean).length;
        }

        sendQueue.clear();

        for (int i = 0; i < dataIndex.size(); i++) {
            if (i == 0) {
                // Each group runs from the previous end index to this one, which turns `dataIndex`
                // into consecutive non-overlapping ranges that cover every parameter.
                sendQueue.add(oneparanBeanDatas.subList(0, dataIndex.get(i)));
            } else {
                sendQueue.add(oneparanBeanDatas.subList(dataIndex.get(i - 1), dataIndex.get(i)));
            }
        }

        //无可下发的参数
        if (sendQueue.isEmpty()) {
            // With nothing to send, no dialog or timeout is started.
            return;
        }

        sendIndex = 0;
        showDialog();
        // A single 50-second timeout covers the whole sequence; it is not restarted between
        // batches.
        timeHandler.sendEmptyMessageDelayed(0,50000);
        // Only the first batch is sent here; each later one is sent from `sendActionForResult`
        // after the previous batch is confirmed.
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    private void sendParams(byte[] sendData) {
        Log.i("show", CodeUtils.getHexString(sendData, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, sendData, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // A successful write does not advance the queue; only the confirmation event does.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failure closes the dialog, which makes later confirmations stop advancing the
                // queue; the warning is shown only on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    //结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendActionForResult(YunSetModuleEvent event){
        if(event.getActionType() == 1) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // Counts the confirmed batch; reaching `sendQueue.size()` means every group has
                // been confirmed.
                sendIndex++;
                if (sendIndex == sendQueue.size()) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(YunParamSetModuleListActivity.this, getString(R.string.parameter_delivery_succeeded));
                } else if (sendIndex < sendQueue.size()) {
                    // Sends the next group, and the guard against indexes past the end keeps an
                    // extra confirmation from reading outside the queue.
                    sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
                }
            } else {
                // A confirmation that arrives after the dialog has closed, through timeout or
                // failure, only shows a short "task ended" toast.
                ToastUtils.showToast(this, "任务结束");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot run `closeDialog` after the activity is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(this);
    }
}
