/*
 * Runs a firmware update of a Bluetooth LE device from one screen. A user-entered code goes to an
 * HTTP endpoint whose gzip-compressed reply names a firmware file; the file is downloaded, its
 * payload extracted if it is an .rkp package, and kept in sendSource. A version query is then
 * written to the device, and the device's replies arrive as VersionInfoEvent posts. A 0xF4 reply
 * chooses between offering the transfer and offering a restart into upgrade mode, each 0xF3 reply
 * acknowledges one 128-byte slice and triggers the next, and an 0xF1 reply carries a CRC that must
 * match before the upgrade command is written. Three Handlers supply delayed work: a per-slice
 * timeout, a 10-second close for the non-closable dialog, and a version query after a disconnect
 * that follows a restart.
 */
package com.dornera.utils.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.MetaData;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.bean.FirmwareInfoBean;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.YunSettingParamsShowBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from onCreate until onDestroy, so device replies reach actionResult and
 * disconnect notices reach bleDisconnect only while the screen exists.
 */
public class DeviceFirmwareUpdateActivityO extends AppCompatActivity {

    private EditText ed_code_value;
    private ImageView img_back;
    private TextView tv_call_version;
    private TextView tv_restart;
    private TextView tv_download_firmware;
    /**
     * Horizontal download progress; its maximum comes later from the download listener's setMax.
     */
    private ProgressDialog progressDialog;
    /**
     * Horizontal transfer progress counted in firmware bytes; its maximum is set to the unpadded
     * length when a transfer starts.
     */
    private ProgressDialog trProgressDialog;
    /**
     * Indeterminate spinner shown while reconnecting; it is created in onCreate and dismissed when
     * a type 1 disconnect event arrives.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * 是否处于升级发送模式
     */
    private boolean isUpgradingModel = false;
    /**
     * 标识固件下载是否完成
     */
    private boolean isFirmwareDownComplete = false;
    /**
     * 最后发送的数据
     */
    private byte[] sendSource;
    /**
     * 固件切片
     */
    private List<byte[]> result = new ArrayList<>();
    /**
     * Slice size in bytes; it is also the factor that turns a slice index into the byte offset
     * sent with each slice and into the progress value.
     */
    private int limit = 128;
    /**
     * Count of slices the device has acknowledged; it is reset to 0 when a transfer starts, so it
     * is also the index of the next slice to send.
     */
    private int index = 0;
    /**
     * Set true only when the restart command is written successfully; a later type 1 disconnect
     * event then leads to an automatic version query.
     */
    private boolean hyperchannel = false;
    /**
     * Unpadded firmware length; because the last slice is zero-padded to 128 bytes, this value,
     * not result.size() * limit, caps the progress and is sent as the final size.
     */
    private int firmwareSourceLength = 0;
    //下载网络请求上来的数据
    FirmwareInfoBean firmwareInfoBean = null;
    /**
     * The non-closable dialog; it is null whenever none is showing, and showDialog1 uses that as
     * its guard.
     */
    protected Dialog loadingDialog;

    /**
     * Depends on jnrsLoadingDialog having been created in onCreate; the spinner cannot be
     * cancelled by the user.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    /**
     * 不可关闭的Dialog
     */
    protected void showDialog1(String msg) {
        // While a dialog is already showing the call is ignored, so a second message is not shown
        // until closeDialog1 has cleared the field.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(DeviceFirmwareUpdateActivityO.this, msg);
            loadingDialog.show();
        }
    }

    protected void closeDialog1() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();//关闭加载Dialog
            // Clearing the field is what lets the next showDialog1 build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 更新固件传输数据等待时间
     */
    protected android.os.Handler timeHandler = new android.os.Handler(msg -> {
        // Any message closes the transfer dialog; the transfer posts what 0 five seconds ahead and
        // re-posts it on each acknowledgement, so it fires only when the device stays silent that
        // long for one slice.
        closeDialog();
        return false;
    });
    protected android.os.Handler dialogHandler = new android.os.Handler(msg -> {
        // Closes the non-closable dialog ten seconds after a restart or upgrade shows it, unless a
        // disconnect event closes it earlier.
        closeDialog1();
        return false;
    });
    /**
     * Posted one second after a type 1 disconnect event; the version query is written only if the
     * restart write succeeded before, so an ordinary disconnect sends nothing.
     */
    protected android.os.Handler hyperchannelHandler = new android.os.Handler(msg -> {
        if (hyperchannel) {
            //检验设备版本
            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                    DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, ConnectCodeUtil.callDeviceVersion(), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.i("total", "--->" + total);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    });
        }
        // Cleared whether or not the query ran, so each successful restart yields at most one
        // automatic query.
        hyperchannel = false;
        return false;
    });

    /**
     * 关闭固件传输进度Dialog
     */
    protected void closeDialog() {
        if (trProgressDialog != null) {
            trProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so no reply is missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_update_firmware);
        // Built before the listeners are wired so showProgressDialog can be used from any of them.
        jnrsLoadingDialog = new ProgressDialog(this);
        initView();
        initListener();
    }

    private void initListener() {
        //返回
        img_back.setOnClickListener(v -> finish());
        //获取版本按钮逻辑
        tv_call_version.setOnClickListener(v -> {
            //检验设备版本
            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                    DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, ConnectCodeUtil.callDeviceVersion(), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.i("total", "--->" + total);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    });
        });
        //重启
        hyperchannel = false;
        // The restart button only re-runs the version query; the device's 0xF4 reply then decides
        // whether the restart confirmation appears.
        tv_restart.setOnClickListener(v -> {
            tv_call_version.performClick();
            //检验设备版本
            hyperchannel = false;
        });

        //下载最新固件
        tv_download_firmware.setOnClickListener(v -> downLoadFirmware());
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_code_value = findViewById(R.id.ed_code_value);
        tv_call_version = findViewById(R.id.tv_call_version);
        tv_restart = findViewById(R.id.tv_restart);
        tv_download_firmware = findViewById(R.id.tv_download_firmware);
        //固件下载
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        //固件数据传输
        trProgressDialog = new ProgressDialog(this);
        trProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        trProgressDialog.setTitle("正在传输固件资源");
        trProgressDialog.setMessage("请稍候...");
        trProgressDialog.setProgress(0);
        trProgressDialog.setCancelable(false);
    }

    private void callParams(byte[] sends) {
        // Writes one transfer command; success only logs, because the transfer advances only when
        // the device's 0xF3 reply arrives.
        BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                sends, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write ends the transfer UI and removes the pending timeout so
                        // it cannot fire afterwards.
                        closeDialog();
                        timeHandler.removeMessages(0);
                        ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    private void downLoadFirmware() {
        // The trimmed code must be non-empty; the same trimmed text is sent as the request
        // parameter.
        if (TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.hint_firmware_download_code_specification));
            return;
        }
        /**
         * 下载固件以及版本升级
         */
        OkUtils.getInstance().getAsync("https://firmware.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the UI thread, so the toast is posted to it.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_download_failed_try_again)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A missing body or an empty JSON string ends the request without any message to
                // the user.
                if (null != responseBody) {
                    String json = responseBody.string();
                    if (!TextUtils.isEmpty(json)) {
                        // Parsing happens on the network thread; only the UI work below is posted.
                        HttpResultBean resultBean = new Gson().fromJson(json, HttpResultBean.class);
                        runOnUiThread(() -> {
                            // Only code 1000 with data present counts as success, and only the
                            // first entry's paramData is used: gzip-compressed JSON whose download
                            // URL is fetched next.
                            if (resultBean.getCode() == 1000 && resultBean.getData() != null) {
                                String paramsStr = resultBean.getData().get(0).getParamData();
                                try {
                                    firmwareInfoBean = new Gson().fromJson(GZIP.decompress(paramsStr), FirmwareInfoBean.class);
                                    // Reset before showing so a value left from an earlier
                                    // download is not displayed.
                                    progressDialog.setProgress(0);
                                    progressDialog.show();
                                    OkUtils.getInstance().downFile(firmwareInfoBean.getDownLoadUrl(), new OkUtils.DownLoadListener() {
                                        @Override
                                        public void downFail(String msg) {
                                            runOnUiThread(() -> {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.cancel();
                                                }
                                                ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_download_failed_try_again));
                                                isFirmwareDownComplete = false;
                                            });
                                        }

                                        @Override
                                        public void setMax(long max) {
                                            runOnUiThread(() -> {
                                                // The long length is narrowed to int for the dialog.
                                                progressDialog.setMax((int) max);
                                            });
                                        }

                                        @Override
                                        public void downSuccess(ByteArrayOutputStream outputStream) {
                                            //下载成功
                                            runOnUiThread(() -> {
                                                //关闭Dialog
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                //校验固件文件类型
                                                if (firmwareInfoBean.getDownLoadUrl().contains(".bin")
                                                        || firmwareInfoBean.getDownLoadUrl().contains(".rkp")) {
                                                    if (firmwareInfoBean.getDownLoadUrl().contains(".bin")) {
                                                        sendSource = outputStream.toByteArray();
                                                    } else if (firmwareInfoBean.getDownLoadUrl().contains(".rkp")) {
                                                        // The whole package is stored first and then
                                                        // replaced by the payload MetaData extracts; if
                                                        // extraction throws, the raw package stays in
                                                        // sendSource, but the completion flag is false, so
                                                        // showSendView refuses to transfer it.
                                                        sendSource = outputStream.toByteArray();
                                                        try {
                                                            MetaData metaData = MetaData.fromBytes(outputStream.toByteArray());
                                                            sendSource = metaData.getFileData();
                                                        } catch (Exception e) {
                                                            isFirmwareDownComplete = false;
                                                            ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, "文件格式不正确");
                                                            return;
                                                        }
                                                    }
                                                    ToastUtils.showToastSuccessWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_downloaded_successfully));
                                                    // showSendView checks this flag before slicing
                                                    // anything.
                                                    isFirmwareDownComplete = true;
                                                    try {
                                                        outputStream.close();
                                                    } catch (IOException e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                    //获取版本
                                                    tv_call_version.performClick();
                                                    hyperchannel = false;
                                                } else {
                                                    ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, "文件格式不正确");
                                                }
                                            });
                                        }

                                        @Override
                                        public void downLoading(int progress) {
                                            //更新进度
                                            runOnUiThread(() -> {
                                                progressDialog.setProgress(progress);
                                            });
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    throw new RuntimeException(e);
                                }
                            } else {
                                // Falls back to the fixed code-error text when the server message
                                // is empty.
                                ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Confirming slices sendSource, shows the transfer dialog, arms the timeout and sends slice 0;
     * every later slice is sent from the 0xF3 branch of actionResult.
     */
    private void showSendView() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, false)
                .setContentText(getString(R.string.firmware_downloaded_ok_next_transferred))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.upgrade))
                .setCancelClickListener(sDialog -> sDialog.dismiss())
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    //重置发送总长度
                    firmwareSourceLength = 0;
                    /**
                     * 传输新的固件资源
                     */
                    if (isFirmwareDownComplete) {
                        result.clear();
                        if (sendSource != null) {
                            firmwareSourceLength = sendSource.length;
                            // For 300 bytes with limit 128, i takes 0, 128 and 256, giving three
                            // slices; the last copies bytes 256 to 299 (44 bytes) into a 128-byte
                            // array, leaving its other 84 bytes zero.
                            for (int i = 0; i < sendSource.length; i = i + limit) {
                                int start = i;
                                int end = Math.min((start + limit), sendSource.length);
                                byte[] bs = new byte[limit];
                                System.arraycopy(sendSource, start, bs, 0, end - start);
                                result.add(bs);
                            }
                            // A zero-length sendSource yields no slices, so the dialog is not
                            // shown and nothing is written.
                            if (result.size() > 0) {
                                trProgressDialog.setProgress(0);
                                trProgressDialog.setMax(firmwareSourceLength);
                                trProgressDialog.show();
                                // Armed before the first write; callParams removes it if that
                                // write fails.
                                timeHandler.sendEmptyMessageDelayed(0, 5000);
                                index = 0;
                                // Slice 0 carries offset 0; later offsets are index * limit.
                                callParams(ConnectCodeUtil.sendFirmwareSlice(0L, result.get(0)));
                            }
                        }
                    } else {
                        ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, "请先下载完整的固件资源包");
                    }
                })
                .show();
    }

    private void showBootUI() {
        // Confirming shows the non-closable dialog for at most ten seconds and writes the restart
        // command; only a successful write sets hyperchannel, so the disconnect that follows
        // triggers a version query via hyperchannelHandler.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定重启当前设备，进入升级模式。\n(升级模式中部分功能不可用，请联系技术人员确认！！！)")
                .showCancelButton(true)
                .setCancelClickListener(sDialog -> sDialog.dismiss())
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    showDialog1("重启设备中\n(重启后请点击 重新连接)");
                    dialogHandler.sendEmptyMessageDelayed(0, 10000);
                    //重启
                    BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                            DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, ConnectCodeUtil.restartDevice(), new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.i("total", "--->" + total);
                                    hyperchannel = true;
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            });
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void actionResult(VersionInfoEvent event) {
        // ASYNC delivery runs on a background thread, so the whole body is posted to the UI thread
        // where the dialogs and slice state are handled.
        runOnUiThread(() -> {
            if (event.getActionType() == (byte) 0xF4) {
                byte[] data = event.getData();
                // Here result is a local boolean that hides the slice list field; any non-zero
                // byte among indices 9 to 12 means upgrade mode, so the reply must be at least 13
                // bytes long.
                boolean result = (data[9] != 0) || (data[10] != 0) || (data[11] != 0) || (data[12] != 0);
                isUpgradingModel = result;
                if (result) {
                    //进入升级模式
                    showSendView();
                } else {
                    // Not in upgrade mode: the restart button replaces the download button and the
                    // restart confirmation is offered.
                    tv_restart.setVisibility(View.VISIBLE);
                    tv_download_firmware.setVisibility(View.GONE);
                    showBootUI();
                }
            } else if (event.getActionType() == (byte) 0xF1) {//固件传输完成校验
                byte[] data = event.getData();
                closeDialog();
                // The CRC covers the unpadded sendSource, not the padded slices; byte 5 must equal
                // its high byte and byte 6 its low byte, and any mismatch stops before the upgrade
                // command is written.
                short crc = CRC16.getCRC(sendSource, sendSource.length);
                if (data[5] != CRC16.gethi(crc) || data[6] != CRC16.getlo(crc)) {
                    ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.firmware_verification_failed));
                    return;
                }
                // The upgrade command is written only after the user confirms; a successful write
                // shows the non-closable dialog, closed ten seconds later.
                new SweetAlertDialog(DeviceFirmwareUpdateActivityO.this, SweetAlertDialog.SUCCESS_TYPE, false)
                        .setTitleText(getString(R.string.firmware_transferred_can_upgraded))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            /**
                             * 开始升级
                             */
                            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                    DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, ConnectCodeUtil.updateFirmware(), new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            showDialog1(getString(R.string.upgrading) + "\n(升级后设备会重启，请点击 重新连接)");
                                            dialogHandler.sendEmptyMessageDelayed(0, 10000);
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            ToastUtils.showToastWarningWithIcon(DeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    });
                        })
                        .show();
            } else if (event.getActionType() == (byte) 0xF3) {
                //更新进度
                index = index + 1;
                // With 300 bytes, acknowledgements bring index to 1, 2 and 3 and progress to 128,
                // 256 and min(384, 300) = 300.
                trProgressDialog.setProgress(Math.min(index * limit, firmwareSourceLength));
                // Once every slice is acknowledged the total length is sent, and the device's 0xF1
                // reply leads to the CRC check; acknowledgements beyond that only update progress.
                if (index == result.size()) {
                    callParams(ConnectCodeUtil.sendFirmwareSize(firmwareSourceLength));
                } else if (index < result.size()) {
                    // Re-arming per slice keeps the five-second limit measured from the latest
                    // acknowledgement.
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0, 5000);
                    // The offset is multiplied as a long, so large firmware cannot overflow int.
                    callParams(ConnectCodeUtil.sendFirmwareSlice(index * (long) limit, result.get(index)));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent bleDisconnectEvent) {
        // Any disconnect closes the non-closable dialog, even before its ten-second timer.
        closeDialog1();
        // Type 2 prompts for reconnection; type 1 drops the spinner and schedules the delayed
        // query; other types only close the dialog.
        if (bleDisconnectEvent.getType() == 2) {
            showBlueDialog();
        } else if (bleDisconnectEvent.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }
            hyperchannelHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    public void showBlueDialog() {
        // Confirming shows the spinner with the device name and posts ActionBleConnectEvent to
        // request a connection; the spinner stays until a type 1 disconnect event dismisses it.
        new ImgAlertDialog(this).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so no delayed dialog close or version write runs after the
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        hyperchannelHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
