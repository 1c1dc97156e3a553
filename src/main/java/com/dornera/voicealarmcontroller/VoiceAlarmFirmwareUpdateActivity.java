/*
 * Takes an extraction code, fetches firmware information for it over HTTP, and after the user
 * confirms, writes the firmware host, port and file name to the connected BLE device. Pressing
 * send shows a loading dialog. The HTTP callback closes it, or timeHandler closes it after 6
 * seconds. The callback decompresses and parses the response and splits its download URL into
 * url_value, port_value and file_value, which the confirm listener reads later. The activity is
 * registered on the default EventBus from onCreate to onDestroy. An UpdateDeviceFirmwareEvent
 * writes a separate command frame, and a BleDisconnectEvent either offers reconnection or
 * dismisses the reconnection progress dialog.
 */
package com.dornera.voicealarmcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.GZIP;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.bean.FirmwareInfoBean;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceAlarmFirmwareUpdateActivity extends AppCompatActivity {
    /**
     * Non-null only while a dialog created by showDialog is open; showDialog and closeDialog use
     * null as the flag, so at most one loading dialog exists at a time.
     */
    protected Dialog loadingDialog;
    /**
     * Any message it receives closes the loading dialog, which makes it the request timeout;
     * returning false lets the default handleMessage run too.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected void showDialog(Activity context) {
        // A second call while a dialog is open does nothing, so repeated sends never stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showDialog builds a new dialog; with the null check, calling
            // closeDialog twice (callback plus timeout) is harmless.
            loadingDialog = null;
        }
    }

    private ImageView img_back;
    private Button btn_send;
    private EditText ed_code_value;
    /**
     * Created once in onCreate and reused by every showProgressDialog call; the only dismiss call
     * is in bleDisconnect for event type 1.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Written by the HTTP response handler and read by the confirm listener when it is clicked, so
     * a later response overwrites what the dialog will send.
     */
    private String url_value, port_value, file_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view setup so events posted while the screen is open reach the two
        // @Subscribe methods; the matching unregister is in onDestroy.
        EventBus.getDefault().register(VoiceAlarmFirmwareUpdateActivity.this);
        setContentView(R.layout.activity_update_deviceprocedure_voice);
        // Must exist before showProgressDialog runs, since that method dereferences it without a
        // check.
        jnrsLoadingDialog = new ProgressDialog(this);
        initView();
        initListener();
    }

    /**
     * Indeterminate and not cancelable, so the dialog stays up until a BleDisconnectEvent of type
     * 1 arrives.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        btn_send.setOnClickListener(v -> {
            // A blank or whitespace-only code gets the hint toast and sends no request.
            if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
                showDialog(this);
                // Drops any pending timeout from an earlier press, then arms a fresh 6000 ms one;
                // whichever of timeout or callback comes first closes the dialog.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 6000);
                OkUtils.getInstance().getAsync("https://dc.devicecloud.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp callbacks run off the main thread, so the dialog and toast work
                        // is posted to the UI thread.
                        runOnUiThread(() -> {
                            closeDialog();
                            ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, "升级信息获取失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the callback thread, before switching threads,
                        // because string() consumes it and should not block the UI thread.
                        final String params = response.body() != null ? response.body().string() : null;
                        runOnUiThread(() -> {
                            closeDialog();
                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(params)) {
                                    HttpResultBean resultBean = (new Gson()).fromJson(params, HttpResultBean.class);
                                    // Only a result whose code is 1000 and whose data list is
                                    // non-empty goes on, and only the first entry's paramData is
                                    // used.
                                    if (resultBean.getCode() == 1000 && resultBean.getData() != null && !resultBean.getData().isEmpty()) {
                                        String info = resultBean.getData().get(0).getParamData();

                                        FirmwareInfoBean firmwareInfoBean = null;
                                        try {
                                            // paramData goes through GZIP.decompress and the
                                            // resulting text is parsed as a FirmwareInfoBean.
                                            firmwareInfoBean = (new Gson()).fromJson(GZIP.decompress(info), FirmwareInfoBean.class);
                                            String url = "";
                                            if (firmwareInfoBean.getDownLoadUrl().contains("http://")) {
                                                url = firmwareInfoBean.getDownLoadUrl().substring(7);
                                                url = url.replace(":", "/");
                                            }
                                            // The example splits into "example.com", "8080" and
                                            // "fw.bin"; an empty url gives one empty element, and
                                            // only the first three segments are ever kept.
                                            String[] urlSplit = url.split("/");
                                            url_value = urlSplit.length > 0 ? urlSplit[0] : "";
                                            port_value = urlSplit.length > 1 ? urlSplit[1] : "";
                                            file_value = urlSplit.length > 2 ? urlSplit[2] : "";
                                            // All three parts must be non-empty before the confirm
                                            // dialog is offered; otherwise a toast asks to
                                            // complete the parameters.
                                            if (!TextUtils.isEmpty(url_value) && !TextUtils.isEmpty(port_value) && !TextUtils.isEmpty(file_value)) {

                                                new SweetAlertDialog(VoiceAlarmFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                        .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                                                        .showCancelButton(true)
                                                        .setCancelClickListener(sDialog -> sDialog.dismiss())
                                                        .setConfirmClickListener(sDialog -> {
                                                            // Builds three entries with ids 5607, 5608 and 5609
                                                            // carrying host, port and file name; the port is
                                                            // tagged INT16U but is still passed as its string.
                                                            List<OneparanBean> params1 = new ArrayList<>();
                                                            OneparanBean oneparanBean2 = new OneparanBean();
                                                            oneparanBean2.id = 5607;
                                                            oneparanBean2.value = url_value;
                                                            oneparanBean2.dataType = "STRING";
                                                            params1.add(oneparanBean2);
                                                            OneparanBean oneparanBean3 = new OneparanBean();
                                                            oneparanBean3.id = 5608;
                                                            oneparanBean3.value = port_value;
                                                            oneparanBean3.dataType = "INT16U";
                                                            params1.add(oneparanBean3);
                                                            OneparanBean oneparanBean4 = new OneparanBean();
                                                            oneparanBean4.id = 5609;
                                                            oneparanBean4.value =  file_value;
                                                            oneparanBean4.dataType = "STRING";
                                                            params1.add(oneparanBean4);
                                                            byte[] frame;
                                                            try {
                                                                // If building the frame throws
                                                                // IllegalArgumentException, the dialog closes, a
                                                                // warning toast shows, and nothing is written to the
                                                                // device.
                                                                frame = BlueToothCodeUtil.setParams(params1);
                                                            } catch (IllegalArgumentException e) {
                                                                sDialog.dismiss();
                                                                ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                                                return;
                                                            }
                                                            // Writes the frame to the device held by
                                                            // BlueBoothInfo through the configured service and
                                                            // write characteristic UUIDs.
                                                            BleManager.getInstance().write(
                                                                    new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                                                    DeviceConfig.MY_BLE_SERVICE_UUID,
                                                                    DeviceConfig.MY_BLE_WRITE_UUID,
                                                                    frame,
                                                                    new BleWriteCallback() {
                                                                        @Override
                                                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                                            // Success is only logged; the user gets no
                                                                            // confirmation.
                                                                            Log.i("total", "--->" + total);
                                                                        }

                                                                        @Override
                                                                        public void onWriteFailure(BleException e) {
                                                                            ToastUtils.showToastWarningWithIcon(
                                                                                    VoiceAlarmFirmwareUpdateActivity.this,
                                                                                    "固件升级命令下发失败"
                                                                            );
                                                                            Log.i("exception", "--->" + e.getDescription());
                                                                        }
                                                                    }
                                                            );
                                                            // Dismissed right after the write is started,
                                                            // without waiting for its result; a failure is
                                                            // reported only by the toast in onWriteFailure.
                                                            sDialog.dismiss();
                                                        })
                                                        .show();
                                            } else {
                                                ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                            }

                                        } catch (UnsupportedEncodingException e) {
                                            // The checked exception from GZIP.decompress is
                                            // rethrown unchecked on the UI thread.
                                            throw new RuntimeException(e);
                                        }
                                    } else {
                                        // A missing or non-1000 code, or empty data, shows the
                                        // server message, or the fixed fallback text when the
                                        // message is empty.
                                        ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.hint_firmware_download_code_specification));
            }
        });
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_code_value = findViewById(R.id.ed_code_value);
        btn_send = findViewById(R.id.btn_send);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent upDateAction) {
        // Each UpdateDeviceFirmwareEvent writes the frame from
        // BlueToothCodeUtil.deviceAction((short) 44, (byte) 0x0001) to the same device and
        // characteristic; a failure toasts the failed_to_restart_the_device string.
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                BlueToothCodeUtil.deviceAction((short) 44, (byte) 0x0001),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(BleException e) {
                        ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                        Log.i("exception", "--->" + e.getDescription());
                    }
                }
        );
    }

    //蓝牙断开连接或弹出告警框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent bleDisconnectEvent) {
        // The loading dialog is closed for every event type, including types other than 1 and 2.
        closeDialog();
        // Type 2 offers reconnection; type 1 dismisses the progress dialog opened by a
        // reconnection attempt.
        if (bleDisconnectEvent.getType() == 2) {
            showBlueDialog();
        } else if (bleDisconnectEvent.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }
        }
    }

    public void showBlueDialog() {
        new ImgAlertDialog(this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sDialog -> {
                    // The progress message shows the device name, so BlueBoothInfo must still hold
                    // a device at this point.
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    // The reconnect itself is left to whichever subscriber handles
                    // ActionBleConnectEvent; this screen only waits for a later
                    // BleDisconnectEvent.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                })
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
