/*
 * Runs a firmware update for a BLE device, starting from a download code that is sent to a server.
 * The gzip-compressed parameter data in the first result gives a download address, and the
 * downloaded .bin or .rkp payload is kept in memory as sendSource. After each download a version
 * request is written, and the device's -12 reply decides whether it must first restart into
 * upgrade mode or can receive the firmware now. Transfer is driven by acknowledgements: each -13
 * event sends the next 128-byte slice, the size command follows the last slice, and a -15 reply
 * carrying a CRC16 gates the final upgrade command. Three main-looper Handlers provide timeouts
 * and delayed version requests, while EventBus delivers device replies and disconnects.
 */
package com.dornera.otherprojrct.activity;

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
import com.google.gson.JsonParseException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event and download callbacks switch to the UI thread with runOnUiThread before they change the
 * transfer fields, so index, result and sendSource are changed from the same thread as the click
 * handlers and dialogs.
 */
public class OtherDeviceFirmwareUpdateActivityO extends AppCompatActivity {

    private ImageView img_back;
    private EditText ed_code_value;
    private TextView tv_call_version;
    private TextView tv_restart;
    private TextView tv_download_firmware;
    ProgressDialog progressDialog;
    ProgressDialog trProgressDialog;
    ProgressDialog jnrsLoadingDialog;
    /**
     * Set from bytes 9 to 12 of the -12 reply: true as soon as any of those four bytes is
     * non-zero.
     */
    private boolean isUpgradingModel = false;//当前是否是升级模式

    /**
     * Read from the "deviceType" intent extra, 0 if absent. It is compared as a string with the
     * server's device type, and the value 3046 selects different restart texts and an automatic
     * version request after restarting.
     */
    private int deviceType;//设备类型
    /**
     * Becomes true only after a .bin or .rkp payload has been stored; showSendView refuses to
     * slice anything while it is false.
     */
    private boolean isFirmwareDownComplete = false;//固件包是否下载完成
    /**
     * Holds either the raw .bin bytes or the file data taken out of an .rkp package; the -15 CRC
     * check runs over this whole array, without padding.
     */
    private byte[] sendSource;//发送的资源内容
    /**
     * Slices of sendSource, each exactly limit bytes long; the last slice is zero-padded up to
     * that length.
     */
    private List<byte[]> result = new ArrayList<>();
    /**
     * Slice size in bytes; it also converts the acknowledgement count into a byte offset and a
     * progress value.
     */
    private final int limit = 128;
    /**
     * Counts the slices the device has acknowledged, which is also the position of the next slice
     * to send; it is reset to 0 when a transfer starts.
     */
    private int index = 0;
    /**
     * Set to true only after the restart command was written successfully. hyperchannelHandler
     * sends a version request only while it is true and clears it on every run, so one successful
     * restart write leads to at most one automatic request.
     */
    private boolean hyperchannel = false;
    /**
     * Unpadded byte count of sendSource, used as the transfer progress maximum, as the cap on
     * progress and as the value of the size command.
     */
    private int firmwareSourceLength = 0;//固件的大小
    /**
     * The plain waiting dialog; closeDialog1 sets it back to null so that showDialog1 can build a
     * new one.
     */
    protected Dialog loadingDialog;//弹窗等待
    /**
     * Transfer timeout: message 0 is posted 5 s after each slice is sent, and unless the next -13
     * acknowledgement removes it first, it dismisses the transfer progress dialog. This Handler,
     * like the other two, is built with only a callback, so it runs on the looper of the thread
     * that constructs the activity.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * Does nothing while a loading dialog is already open, so the message of a second call is not
     * shown until closeDialog1 has run.
     */
    protected void showDialog1(String message) {
        if (  loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this,
                    message);
            loadingDialog.show();
        }
    }


    /**
     * Reuses the dialog built in onCreate, so it needs onCreate to have run first; the dialog is
     * indeterminate, cannot be cancelled, and is dismissed by a type 1 disconnect event.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    /**
     * Posted 10 s after the restart or upgrade command, to close the loading dialog if a
     * disconnect event has not closed it already.
     */
    protected Handler dialogHandler = new Handler(message -> {
        closeDialog1();
        return false;
    });

    protected void closeDialog1() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * Only dismisses the dialog and keeps the object, because trProgressDialog is reset and shown
     * again for every transfer.
     */
    protected void closeDialog() {
        if (  trProgressDialog != null) {
            trProgressDialog.dismiss();
        }
    }


    /**
     * Runs 4 s after a successful restart write on type 3046, or 1 s after a type 1 disconnect
     * event. When the flag is set, it closes the waiting dialog and writes the version request,
     * whose -12 reply decides the next step.
     */
    protected Handler hyperchannelHandler = new Handler(message -> {
        if (hyperchannel) {
            closeDialog1();
            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                    ConnectCodeUtil.callDeviceVersion(), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.i("total", "--->" + total);

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));

                            Log.i("exception", "--->" + exception.getDescription());

                        }
                    });
        }
        // Cleared even when it was already false, so a later delayed message cannot repeat the
        // request.
        hyperchannel = false;
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any BLE write can be made, so device replies reach actionResult;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_update_firmware);
        jnrsLoadingDialog = new ProgressDialog(this);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        // Requests the device version; the write callback only logs or shows a toast, and the
        // reply arrives later as a -12 VersionInfoEvent in actionResult.
        tv_call_version.setOnClickListener(v -> {
            BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                    ConnectCodeUtil.callDeviceVersion(), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));

                            Log.i("exception", "--->" + exception.getDescription());

                        }
                    });
        });
        // Asks for the version again by hand and clears hyperchannel, so a still-pending
        // hyperchannelHandler message will not send a second request.
        tv_restart.setOnClickListener(v -> {
            tv_call_version.performClick();
            hyperchannel = false;
        });
        tv_download_firmware.setOnClickListener(v -> {
            downLoadFirmware();
        });
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_code_value = findViewById(R.id.ed_code_value);
        tv_call_version = findViewById(R.id.tv_call_version);
        tv_restart = findViewById(R.id.tv_restart);
        tv_download_firmware = findViewById(R.id.tv_download_firmware);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);

        trProgressDialog = new ProgressDialog(this);
        trProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        trProgressDialog.setTitle("正在传输固件资源");
        trProgressDialog.setMessage("请稍候...");
        trProgressDialog.setProgress(0);
        trProgressDialog.setCancelable(false);

    }

    /**
     * Sends the slice and size commands during a transfer. A failed write stops the timeout and
     * closes the progress dialog, because no acknowledgement will come to drive the next step.
     */
    private void callParams(byte[] command) {
        BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                command, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        closeDialog();
                        timeHandler.removeMessages(0);
                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.command_delivery_failure));

                        Log.i("exception", "--->" + exception.getDescription());

                    }
                });
    }

    /**
     * Set on the UI thread from the decompressed paramData; the download callbacks read its URL to
     * decide how to treat the payload.
     */
    FirmwareInfoBean firmwareInfoBean = null;

    /**
     * The trimmed code is passed as the request value. Every step from server reply to stored
     * payload shows a toast and stops when it fails; an empty or null body ends the chain
     * silently.
     */
    private void downLoadFirmware() {
        //下载码为空时直接提示
        if (TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.hint_firmware_download_code_specification));

        } else {
            OkUtils.getInstance().getAsync("https://firmware.example/Api/paramList",
                    ed_code_value.getText().toString().trim(),
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_download_failed_try_again)));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read on OkHttp's callback thread; only the JSON parsing
                            // happens here, and all dialog and field changes are posted to the UI
                            // thread.
                            if (response.body() != null) {
                                String result = response.body().string();
                                if (!TextUtils.isEmpty(result)) {
                                    Gson gson = new Gson();
                                    HttpResultBean resultBean;
                                    try {
                                        // Malformed JSON ends the chain with the failure toast,
                                        // before anything is posted for the result.
                                        resultBean = gson.fromJson(result, HttpResultBean.class);
                                    } catch (JsonParseException e) {
                                        runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_download_failed_try_again)));
                                        return;
                                    }
                                    runOnUiThread(() -> {
                                        // Accepts only the result code 1000 together with
                                        // non-empty data, and uses only the first data entry.
                                        if (resultBean.getCode() == 1000 && resultBean.getData() != null && !resultBean.getData().isEmpty()) {
                                            //先判断类型是否匹配
                                            if (String.valueOf(deviceType).equals(resultBean.getData().get(0).getDeviceType())) {//类型匹配
                                                String paramData = resultBean.getData().get(0).getParamData();
                                                // The compressed paramData is unpacked and parsed
                                                // into FirmwareInfoBean before any download starts;
                                                // an encoding error is rethrown unchecked.
                                                try {
                                                    //解压数据
                                                    firmwareInfoBean = gson.fromJson(GZIP.decompress(paramData), FirmwareInfoBean.class);
                                                    //按下载地址下载固件包
                                                    progressDialog.setProgress(0);
                                                    progressDialog.show();
                                                    // Every download callback posts its work to the UI
                                                    // thread, where the progress dialog and the payload
                                                    // fields are updated.
                                                    OkUtils.getInstance().downFile(firmwareInfoBean.getDownLoadUrl(), new OkUtils.DownLoadListener() {
                                                        @Override
                                                        public void setMax(long max) {
                                                            runOnUiThread(() -> {
                                                                progressDialog.setMax((int) max);
                                                            });
                                                        }

                                                        @Override
                                                        public void downSuccess(ByteArrayOutputStream outputStream) {
                                                            runOnUiThread(() -> {
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();

                                                                }
                                                                // The payload type is chosen by a substring of the
                                                                // download URL, not by the content. A URL containing
                                                                // neither extension shows a format error and leaves
                                                                // isFirmwareDownComplete unchanged.
                                                                if (firmwareInfoBean.getDownLoadUrl().contains(".bin")||firmwareInfoBean.getDownLoadUrl().contains(".rkp")) {//数据写入缓存
                                                                    if (firmwareInfoBean.getDownLoadUrl().contains(".bin")){
                                                                        sendSource = outputStream.toByteArray();

                                                                    }else if (firmwareInfoBean.getDownLoadUrl().contains(".rkp")){
                                                                        sendSource = outputStream.toByteArray();
                                                                        try {
                                                                            // 解析 .rkp 包，取出其中的文件数据
                                                                            MetaData metaData = MetaData.fromBytes(outputStream.toByteArray());
                                                                            // For .rkp only the file data inside the package is
                                                                            // kept; if parsing throws, the flag is cleared and
                                                                            // the method returns before the version request.
                                                                            sendSource=metaData.getFileData();
                                                                        } catch (Exception  e) {
                                                                            isFirmwareDownComplete = false;
                                                                            ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, "固件包格式不正确");
                                                                            return;
                                                                        }

                                                                    }
                                                                    ToastUtils.showToastSuccessWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_downloaded_successfully));
                                                                    isFirmwareDownComplete = true;
                                                                    try {
                                                                        outputStream.close();
                                                                    } catch (IOException e) {
                                                                        throw new RuntimeException(e);
                                                                    }
                                                                    //开启获取版本号
                                                                    tv_call_version.performClick();
                                                                    // After a download the version request decides
                                                                    // between the restart and the transfer, and clearing
                                                                    // hyperchannel keeps a pending delayed message from
                                                                    // asking a second time.
                                                                    hyperchannel = false;
                                                                } else {
                                                                    ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, "固件包格式不正确");
                                                                }

                                                            });
                                                        }

                                                        @Override
                                                        public void downLoading(int progress) {
                                                            runOnUiThread(() -> {
                                                                progressDialog.setProgress(progress);
                                                            });
                                                        }

                                                        @Override
                                                        public void downFail(String msg) {
                                                            runOnUiThread(() -> {
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    progressDialog.cancel();
                                                                }
                                                                ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.upgrade_firmware_download_failed_try_again));

                                                                isFirmwareDownComplete = false;
                                                            });
                                                        }
                                                    });
                                                } catch (UnsupportedEncodingException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            } else {
                                                //类型不匹配
                                                ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, "设备类型不匹配");

                                            }
                                        } else {
                                            ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage());
                                        }
                                    });
                                }
                            }


                        }
                    });
        }
    }

    /**
     * Asks for confirmation, then slices the payload and starts the transfer. For example, 300
     * bytes give offsets 0, 128 and 256, copying 128, 128 and 44 bytes; the last slice gets 84
     * zero bytes, result has 3 entries and firmwareSourceLength is 300.
     */
    private void showSendView() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, false)
                .setContentText(getString(R.string.firmware_downloaded_ok_next_transferred))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.upgrade))
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                }).setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    // Reset before the check, so a refused transfer leaves the length at 0.
                    firmwareSourceLength = 0;
                    if (isFirmwareDownComplete && sendSource != null) {//已经下载完成
                        result.clear();

                        if (sendSource != null) {
                            firmwareSourceLength = sendSource.length;

                            for (int i = 0; i < sendSource.length; i += limit) {
                                int end = Math.min(i + limit, sendSource.length);
                                // Always allocating limit bytes keeps every slice the same size,
                                // and the tail of the last slice stays zero.
                                byte[] byteArr = new byte[limit];
                                System.arraycopy(sendSource, i, byteArr, 0, end - i);
                                result.add(byteArr);
                            }
                            if (result.size() > 0) {
                                //切分成功
                                trProgressDialog.setProgress(0);
                                trProgressDialog.setMax(firmwareSourceLength);
                                trProgressDialog.show();
                                // The first timeout is armed before the first slice is written,
                                // and each -13 acknowledgement re-arms it.
                                timeHandler.sendEmptyMessageDelayed(0, 5000);
                                index = 0;
                                // The first slice goes out at offset 0; later offsets are computed
                                // as index times limit in the -13 branch.
                                callParams(ConnectCodeUtil.sendFirmwareSlice(index, result.get(index)));
                            }

                        }
                    } else {
                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, "请先下载完整的固件资源包");
                    }
                }).show();
    }

    /**
     * Type 3046 gets different confirm and waiting texts. After confirmation the restart command
     * is written, and the waiting dialog closes after 10 s or on a disconnect event.
     */
    private void showBootUI() {
        String dialogTitle = "确定重启当前设备，进入升级模式。\n(升级模式中部分功能不可用，请联系技术人员确认！！！)";
        String showMessage = "重启设备中\n(重启后请点击 重新连接)";
        if (deviceType == 3046){
             dialogTitle = "确定进入升级模式。\n(升级模式中部分功能不可用，请联系技术人员确认！！！)";
             showMessage = "设备进入升级模式中...";

        }
        // A copy of showMessage that the confirm lambda can capture.
        String finalShowMessage = showMessage;
        new SweetAlertDialog(OtherDeviceFirmwareUpdateActivityO.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(dialogTitle)
                .showCancelButton(true)
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                }).setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    showDialog1(finalShowMessage);
                    dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                            ConnectCodeUtil.restartDevice(), new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.i("total", "--->" + total);
                                    // Set only after a successful write. For type 3046 the version
                                    // request follows after 4 s without waiting for a disconnect;
                                    // other types depend on the type 1 disconnect event in
                                    // bleDisconnect.
                                    hyperchannel = true;
                                    if (deviceType == 3046) {
                                        hyperchannelHandler.sendEmptyMessageDelayed(0, 4000);
                                    }
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));

                                    Log.i("exception", "--->" + exception.getDescription());

                                }
                            });
                }).show();
    }

    /**
     * EventBus delivers this on a background thread, but the whole body runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void actionResult(VersionInfoEvent event) {
        runOnUiThread(() -> {
            int actionType = event.getActionType();
            if (actionType == -12) {//固件资源信息
                byte[] value = event.getData();
                // In the -12 reply, bytes 9 to 12 all zero mean normal mode; the payload must
                // therefore be at least 13 bytes long.
                if (value[9] == 0 && value[10] == 0 && value[11] == 0 && value[12] == 0) {//正常模式
                    isUpgradingModel = false;
                } else {//升级模式
                    isUpgradingModel = true;
                }
                // In upgrade mode the transfer is offered. In normal mode the restart button is
                // shown, the download button is hidden and the restart is proposed.
                if (isUpgradingModel) {//开始传输
                    showSendView();
                } else {
                   //进入升级模式
                    tv_restart.setVisibility(View.VISIBLE);
                    tv_download_firmware.setVisibility(View.GONE);
                    showBootUI();
                }

            } else if (actionType == -15) {//传输资源完毕
                // The -15 reply compares value[5] with the high byte and value[6] with the low
                // byte of a CRC16 over unpadded sendSource, so the zero padding of the last slice
                // is not counted.
                byte[] value = event.getData();
                closeDialog();
                //传输完成
                short crc = CRC16.getCRC(sendSource, sendSource.length);

                if (value[5] == CRC16.gethi(crc) && value[6] == CRC16.getlo(crc)) {
                    //校验成功

                    new SweetAlertDialog(OtherDeviceFirmwareUpdateActivityO.this, SweetAlertDialog.SUCCESS_TYPE, false)
                            .setTitleText(getString(R.string.firmware_transferred_can_upgraded))
                            .setConfirmClickListener(sDialog1 -> {
                                sDialog1.dismiss();
                                //升级固件
                                BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID,
                                        ConnectCodeUtil.updateFirmware(), new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                // The waiting dialog is closed by dialogHandler
                                                // after 10 s if nothing closes it first.
                                                showDialog1(getString(R.string.upgrading) + "\n(升级后设备会重启，请点击 重新连接)");
                                                dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.parameter_delivery_failed));

                                                Log.i("exception", "--->" + exception.getDescription());

                                            }
                                        });
                            }).show();
                } else {
                    ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivityO.this, getString(R.string.firmware_verification_failed));
                }

            } else if (actionType == -13) {//传输过程中每响应一次增加一次
                // For example, with 300 bytes in 3 slices: the first ack sets index 1 and progress
                // 128 and sends offset 128; the second sets index 2 and progress 256 and sends
                // offset 256; the third sets index 3, clamps progress to 300 and sends the size.
                // Acks beyond that only clamp the progress.
                index++;
                int sentLength = index * limit;
                trProgressDialog.setProgress(Math.min(sentLength, firmwareSourceLength));
                // After the last ack the timer is not re-armed, so the message posted with the
                // last slice stays pending; either it or the -15 reply closes the progress dialog.
                if (index == result.size()) {
                    //发送固件大小进行校验
                    callParams(ConnectCodeUtil.sendFirmwareSize(firmwareSourceLength));
                } else if (index < result.size()) {
                    //重置
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0, 5000);
                    callParams(ConnectCodeUtil.sendFirmwareSlice(index * (long) limit, result.get(index)));
                }
            }
        });
    }

    /**
     * Runs on the main thread and always closes the loading dialog. Type 2 offers a reconnect;
     * type 1 dismisses the connecting dialog and schedules hyperchannelHandler, which sends a
     * version request only if a restart write succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent disconnectEvent) {
        closeDialog1();
        if (disconnectEvent.getType() == 2) {
            showBlueDialog();
        } else if (disconnectEvent.getType() == 1) {
            if (jnrsLoadingDialog != null){
                jnrsLoadingDialog.dismiss();
            }
            // Removing first replaces a pending 4 s message with this 1 s one, so only one runs.
            hyperchannelHandler.removeMessages(0);
            hyperchannelHandler.sendEmptyMessageDelayed(0, 1000);//1秒后获取版本号
        }

    }


    /**
     * The connect itself is left to subscribers of ActionBleConnectEvent; the connecting dialog
     * stays open until a type 1 disconnect event dismisses it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(this)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sDialog -> {
                    // Reads the device name directly, so the stored device must be set when the
                    // user confirms.
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages stops delayed dialog closes and BLE writes from running
        // after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        hyperchannelHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
