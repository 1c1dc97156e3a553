/*
 * Lets the user enter a download code, fetches firmware parameters for that code over HTTP and,
 * after the user confirms, writes them to the connected Bluetooth device. A click on the send
 * button starts an async request. The response body is read inside the callback, and the rest runs
 * on the UI thread: the JSON envelope is checked, its gzip-compressed payload is unpacked into a
 * firmware description, and the download URL is split into host, port and file. Those three values
 * are kept in fields until the confirm dialog writes them as three parameters. A loading dialog is
 * shared by the request path and a 6-second timeout, and whichever finishes first closes it. The
 * activity is registered on EventBus from onCreate to onDestroy, where events either send a device
 * action command or react to Bluetooth disconnects by offering reconnection.
 */
package com.dornera.gnssdatamodule;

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
import com.dornera.utils.bean.YunSettingParamsShowBean;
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

public class NetDeviceFirmwareUpdateActivity extends AppCompatActivity {
    private ImageView img_back;
    private EditText ed_code_value;
    private Button btn_send;
    protected Dialog loadingDialog;
    /**
     * Host, port and file parsed from the firmware download URL. They are fields because the
     * confirm dialog's listener reads them after the response handler has returned, and each
     * successful parse overwrites them.
     */
    private String url_value,port_value,file_value;

    /**
     * Non-cancelable progress dialog shown while a reconnect runs; it is created once in onCreate
     * and dismissed when a type-1 disconnect event arrives.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Any message closes the loading dialog. The send button posts message 0 after 6000 ms, so a
     * request that never answers does not leave the loading dialog up.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Creates and shows the loading dialog only when none is held, so repeated clicks do not stack
     * dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Setting the field to null is what lets the next showDialog create a fresh dialog, and it
     * makes a second call do nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; the subscriber methods below
        // receive events only in between.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure_gnss);
       // Built once and reused by showProgressDialog; bleDisconnect still checks it for null
       // before dismissing.
       jnrsLoadingDialog = new ProgressDialog(this);
        initView();
        initListener();
    }
    /**
     * Reuses the single progress dialog, made indeterminate and not cancelable, so it stays on
     * screen until code dismisses it.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }
    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });
        btn_send.setOnClickListener(view -> {
            // A code that is blank after trimming is rejected with a hint toast, and no request is
            // made.
            if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())){
                showDialog(this);
                // Clears any earlier pending timeout before arming a new 6-second one, so each
                // click leaves only one timeout outstanding.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0,6000);
                // The trimmed code is passed as the request argument. Both callbacks below end by
                // closing the loading dialog on the UI thread.
                OkUtils.getInstance().getAsync("https://dc.device-cloud.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The warning text means the upgrade information could not be fetched.
                        runOnUiThread(() -> {
                            closeDialog();
                            ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, "升级信息获取失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String body;
                        try {
                            // The body is read to a string before switching threads. A null body
                            // yields null, and the UI step then only closes the dialog.
                            body = response.body() != null ? response.body().string() : null;
                        } catch (IOException e) {
                            // A read failure is handled exactly like a network failure: the dialog
                            // is closed and the fetch-failed warning is shown.
                            onFailure(call, e);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeDialog();
                                if (body != null) {
                                    String result = body;
                                    if (!TextUtils.isEmpty(result)){
                                        HttpResultBean httpResultBean = new Gson().fromJson(result, HttpResultBean.class);
                                        // Only result code 1000 with data present counts as
                                        // success. Anything else shows the server's message, or a
                                        // default wrong-code text when that message is empty.
                                        if (httpResultBean.getCode() == 1000 && httpResultBean.getData() != null) {
                                            // Only the first data entry's paramData is used. It
                                            // holds gzip-compressed JSON that decompresses into
                                            // the firmware description.
                                            String json_paramData = httpResultBean.getData().get(0).getParamData();
                                            try {
                                                String str = GZIP.decompress(json_paramData);
                                                FirmwareInfoBean firmwareInfoBean = new Gson().fromJson(str, FirmwareInfoBean.class);
                                                // "http://host:port/file" -> host, port, file
                                                String downLoadUrl = firmwareInfoBean.getDownLoadUrl().contains("http://")?firmwareInfoBean.getDownLoadUrl().substring(7):"";
                                                String downLoadUrlArray[] = downLoadUrl.replace(":", "/").split("/");
                                                url_value = downLoadUrlArray.length > 0 ? downLoadUrlArray[0] : "";
                                                port_value = downLoadUrlArray.length > 1 ? downLoadUrlArray[1] : "";
                                                file_value = downLoadUrlArray.length > 2 ? downLoadUrlArray[2] : "";
                                                // All three parts must be non-empty before the
                                                // upgrade confirmation is offered.
                                                if (TextUtils.isEmpty(url_value) || TextUtils.isEmpty(port_value) || TextUtils.isEmpty(file_value)){
                                                    ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                }else {
                                                    new SweetAlertDialog(NetDeviceFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                            .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                                                            .showCancelButton(true)
                                                            .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                                // On confirm, the three values are packed as
                                                                // parameter entries with fixed ids and data types
                                                                // and sent in one write: host and file as strings,
                                                                // and the port as a 16-bit unsigned int.
                                                                List<OneparanBean> writeBeans = new ArrayList<>();
                                                                OneparanBean byteDataBean = new OneparanBean();
                                                                byteDataBean.id = 0x15E7;
                                                                byteDataBean.value = url_value;
                                                                byteDataBean.dataType = "STRING";
                                                                writeBeans.add(byteDataBean);

                                                                OneparanBean oneparanBean = new OneparanBean();
                                                                oneparanBean.id = 0x15E8;
                                                                oneparanBean.value = port_value;
                                                                oneparanBean.dataType = "INT16U";
                                                                writeBeans.add(oneparanBean);

                                                                OneparanBean oneparanBean1 = new OneparanBean();
                                                                oneparanBean1.id = 0x15E9;
                                                                oneparanBean1.value = file_value;
                                                                oneparanBean1.dataType = "STRING";
                                                                writeBeans.add(oneparanBean1);

                                                                // A port that does not read as a number is refused before anything is sent.
                                                                try {
                                                                    // Writes to the device currently held by
                                                                    // BlueBoothInfo through the configured service and
                                                                    // write characteristic. Success is only logged;
                                                                    // failure shows a warning that the upgrade command
                                                                    // could not be sent.
                                                                    BleManager.getInstance().write(
                                                                            new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                                                            DeviceConfig.MY_BLE_SERVICE_UUID,
                                                                            DeviceConfig.MY_BLE_WRITE_UUID,
                                                                            BlueToothCodeUtil.setParams(writeBeans),
                                                                            new BleWriteCallback() {
                                                                                @Override
                                                                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                                                    Log.i("total", "--->" + total);
                                                                                }
                                                                                @Override
                                                                                public void onWriteFailure(BleException exception) {
                                                                                    ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                                                                    Log.i("exception", "--->" + exception.getDescription());
                                                                                }
                                                                            });
                                                                } catch (IllegalArgumentException e) {
                                                                    ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                                }
                                                                // The confirmation closes right away, whether the
                                                                // write went out, failed or was refused.
                                                                sweetAlertDialog.dismiss();
                                                            }).show();
                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                // An encoding failure during decompression is
                                                // rethrown unchecked on the UI thread.
                                                throw new RuntimeException(e);
                                            }
                                        }else {
                                            ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, TextUtils.isEmpty(httpResultBean.getMessage())?"提取码错误":httpResultBean.getMessage());
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }else {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.hint_firmware_download_code_specification));
            }
        });
    }
    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_code_value = findViewById(R.id.ed_code_value);
        btn_send = findViewById(R.id.btn_send);
    }
    /**
     * Runs on the main thread when an UpdateDeviceFirmwareEvent is posted. It sends a fixed device
     * action command to the connected device, logs success, and on failure warns with the
     * restart-failed message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent updateDeviceFirmwareEvent) {
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                BlueToothCodeUtil.deviceAction((short) 0x2C, (byte) 0x01),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }
                    @Override
                    public void onWriteFailure(BleException exception) {
                        ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });

    }
    /**
     * Every disconnect event closes the loading dialog. Type 2 offers reconnection, type 1
     * dismisses the reconnect progress dialog, and other types do nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent bleDisconnectEvent) {
        closeDialog();
        if (bleDisconnectEvent.getType() == 2) {
            showBlueDialog();
        } else if (bleDisconnectEvent.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }
        }
    }
    /**
     * Confirming shows the progress dialog with the device name and posts ActionBleConnectEvent so
     * a subscriber elsewhere reconnects. The progress dialog stays until a type-1 disconnect event
     * arrives.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
    }

    /**
     * 解绑
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot touch a dialog after destruction, then closes any
        // loading dialog and stops receiving events.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
