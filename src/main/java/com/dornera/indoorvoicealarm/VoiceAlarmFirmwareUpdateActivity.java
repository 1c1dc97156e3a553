/*
 * Lets the user type a download code, fetch a gzip-compressed firmware description for it over
 * HTTP and, after confirming, write the firmware server host, port and file name to the connected
 * Bluetooth device as three parameters. The send button's click handler drives this whole chain.
 * It shows a loading dialog with a 6-second auto-close timeout and parses the response on the UI
 * thread. It then stores the split address in three fields, which the confirm button reads back.
 * EventBus events, registered in onCreate and unregistered in onDestroy, trigger a separate device
 * command write and handle Bluetooth disconnects with a reconnect prompt.
 */
package com.dornera.indoorvoicealarm;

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
    private ImageView img_back;
    private EditText ed_code_value;
    private Button btn_send;
    protected Dialog loadingDialog;
    /**
     * Any message posted here closes the loading dialog, and the send button uses it as a timeout
     * so the spinner goes away after the delay even if the request hangs. Returning false lets the
     * Handler fall through to its own handleMessage, which does nothing here.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Creates and shows the loading dialog only when none is open, so repeated taps reuse one
     * dialog instead of stacking several. closeDialog resets the field to null so the next call
     * can create a fresh one.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Both the timeout message and the response path call this. Whichever runs second finds the
     * field null and does nothing.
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
        // Registered before any view is set up so the @Subscribe methods below receive events for
        // the activity's whole life. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure_indoor);
        // The progress dialog is created once here and reused by showProgressDialog. It is only
        // dismissed from bleDisconnect.
        jnrsLoadingDialog = new ProgressDialog(this);
        initView();
        initListener();
    }

    private ProgressDialog jnrsLoadingDialog;

    /**
     * Shows a non-cancelable spinner with the given text. Because the user cannot dismiss it, it
     * stays up until a disconnect event of type 1 dismisses it.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        btn_send.setOnClickListener(view -> {
            // The trimmed code must be non-empty. Otherwise a hint toast is shown and no request
            // is made.
            if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
                showDialog(VoiceAlarmFirmwareUpdateActivity.this);
                // Removing any pending timeout before posting a new one restarts the 6000 ms
                // countdown from this tap rather than an earlier one.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 6000);
                OkUtils.getInstance().getAsync("https://dc.vendor.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> {
                            closeDialog();
                            ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, "升级信息获取失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on OkHttp's callback thread, before switching to
                        // the UI thread. A read error is routed to onFailure so the user sees the
                        // same failure toast, while a null body just closes the dialog without a
                        // message.
                        final String bodyData;
                        try {
                            bodyData = response.body() != null ? response.body().string() : null;
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        runOnUiThread(() -> {
                            closeDialog();
                            if (bodyData != null) {
                                if (!TextUtils.isEmpty(bodyData)) {
                                    HttpResultBean resultBean = new Gson().fromJson(bodyData, HttpResultBean.class);
                                    // 1000 is treated as success, and only the first data entry's
                                    // paramData is used. Any other code, or missing data, shows
                                    // the server message, or a fixed fallback text when that
                                    // message is empty.
                                    if (resultBean.getCode() == 1000 && resultBean.getData() != null) {
                                        String gData = resultBean.getData().get(0).getParamData();
                                        //解压操作
                                        try {
                                            // paramData is decompressed from gzip and the result
                                            // is parsed as the JSON of a FirmwareInfoBean. An
                                            // encoding failure here is rethrown as an unchecked
                                            // exception.
                                            String decompressString = GZIP.decompress(gData);
                                            //转换成GsonBean对象
                                            FirmwareInfoBean firmwareInfoBean = new Gson().fromJson(decompressString, FirmwareInfoBean.class);
                                            String value = "";
                                            if (firmwareInfoBean.getDownLoadUrl().contains("http://")) {
                                                value = firmwareInfoBean.getDownLoadUrl().substring(7).replace(":", "/");
                                            }
                                            String[] split = value.split("/");
                                            if (split.length < 3) {
                                                ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                return;
                                            }
                                            // Only the first three segments are kept, so a deeper
                                            // path such as "host:80/dir/fw.bin" gives the file
                                            // value "dir". These fields are read later by the
                                            // confirm listener, so they hold whatever the latest
                                            // successful fetch stored.
                                            url_value = split[0];
                                            port_value = split[1];
                                            file_value = split[2];

                                            if(TextUtils.isEmpty(url_value)||TextUtils.isEmpty(port_value)||TextUtils.isEmpty(file_value)){
                                                ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                return;
                                            }

                                            new SweetAlertDialog(VoiceAlarmFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                                                    .showCancelButton(true)
                                                    .setCancelClickListener(sweetAlertDialog -> {
                                                        sweetAlertDialog.dismiss();
                                                    })
                                                    .setConfirmClickListener(sweetAlertDialog -> {
                                                        //固件网络升级
                                                        List<OneparanBean> oneparanList = new ArrayList<>();
                                                        // Each address part becomes one parameter with a
                                                        // fixed id and a data type tag. The port is tagged
                                                        // INT16U and the host and file STRING, and the list
                                                        // keeps the order host, port, file.
                                                        OneparanBean oneparanBean2 = new OneparanBean();
                                                        oneparanBean2.id = 5607;
                                                        oneparanBean2.value = url_value;
                                                        oneparanBean2.dataType = "STRING";
                                                        oneparanList.add(oneparanBean2);
                                                        OneparanBean oneparanBean3 = new OneparanBean();
                                                        oneparanBean3.id = 5608;
                                                        oneparanBean3.value = port_value;
                                                        oneparanBean3.dataType = "INT16U";
                                                        oneparanList.add(oneparanBean3);
                                                        OneparanBean oneparanBean4 = new OneparanBean();
                                                        oneparanBean4.id = 5609;
                                                        oneparanBean4.value = file_value;
                                                        oneparanBean4.dataType = "STRING";
                                                        oneparanList.add(oneparanBean4);
                                                        // A port that does not read as a number is refused before anything is sent.
                                                        try {
                                                            // The write targets the device held by BlueBoothInfo
                                                            // through the configured service and write
                                                            // characteristic. Its callbacks come back later,
                                                            // while the confirm dialog is dismissed right after
                                                            // this call returns, whatever the write's outcome.
                                                            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, BlueToothCodeUtil.setParams(oneparanList), new BleWriteCallback() {
                                                                @Override
                                                                public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                                                    // Success is only logged with the total count, so
                                                                    // the user gets feedback only when the write fails.
                                                                    Log.i("total", "--->" + total);
                                                                }

                                                                @Override
                                                                public void onWriteFailure(BleException exception) {
                                                                    ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                                                    Log.i("exception", "--->" + exception.getDescription());
                                                                }
                                                            });
                                                        } catch (IllegalArgumentException e) {
                                                            ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                        }
                                                        sweetAlertDialog.dismiss();
                                                    }).show();

                                        } catch (UnsupportedEncodingException e) {
                                            throw new RuntimeException(e);
                                        }
                                    } else {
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

    /**
     * Host, port and file split from the firmware download URL. They are written by the HTTP
     * response and read by the confirm listener, so they stay null until the first successful
     * fetch.
     */
    private String url_value;
    private String port_value;
    private String file_value;

    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_code_value = findViewById(R.id.ed_code_value);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * Runs on the main thread whenever an UpdateDeviceFirmwareEvent is posted and writes one
     * device action command, with a fixed action id and value, to the connected device. Only a
     * failed write produces a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent event) {
        BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, BlueToothCodeUtil.deviceAction((short) 44, (byte) 1), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.i("total", "--->" + total);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                ToastUtils.showToastWarningWithIcon(VoiceAlarmFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                Log.i("exception", "--->" + exception.getDescription());
            }
        });
    }

    /**
     * Every disconnect event first closes the loading dialog. Type 2 opens the reconnect prompt,
     * and type 1 dismisses the progress spinner that the prompt's confirm button shows; any other
     * type does nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent event) {
        closeDialog();
        if (event.getType() == 2) {
            showBlueDialog();
        } else if (event.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Confirming shows the non-cancelable progress spinner with the device name and posts
     * ActionBleConnectEvent for its subscriber to act on. The spinner then stays until a type 1
     * disconnect event arrives.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout messages are removed so the handler lambda cannot run after the activity
        // is gone, and the loading dialog is closed before its window goes away. Unregistering
        // pairs with the register call in onCreate.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
