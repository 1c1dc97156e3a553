/*
 * Downloads a firmware image over HTTP using a user-entered extraction code, streams it to a
 * USB-attached device in fixed-size slices, and checks a CRC the device reports before telling the
 * device to upgrade. On open it reads the device's version through the USB connection and
 * endpoints held statically in App. The upgrade button calls downLoadFirmware, which resolves the
 * code to a download link, fetches the file and sets sendSource. showSendView then splits
 * sendSource into result and starts sendByteValue on a worker thread, whose final device reply
 * goes to checkVerify on the UI thread. A delayed handler message closes the transfer dialog after
 * five minutes.
 */
package com.dornera.fbparamset.usb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.GZIP;
import com.dornera.utils.MetaData;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.FirmwareInfoBean;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.YunSettingParamsShowBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * UsbDeviceUpgradeFirmwareActivity
 * Usb方式固件升级
 */
public class UsbDeviceUpgradeFirmwareActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_current_device_version;
    private EditText ed_code_value;
    private TextView tv_upgrade;
    private ProgressDialog progressDialog;
    private ProgressDialog trProgressDialog;
    /**
     * Gate for sending: set true only after a download with a recognised extension succeeds, and
     * the confirm button in showSendView refuses to split or send while it is false.
     */
    private boolean isFirmwareDownComplete = false;
    /**
     * Firmware bytes exactly as they go to the device: the whole .bin file, or the FileData taken
     * out of an .rkp container. checkVerify also computes its CRC over these bytes.
     */
    private byte[] sendSource;
    /**
     * Slices of sendSource, each exactly limit bytes long, rebuilt on every confirm and then read
     * by the worker thread in sendByteValue.
     */
    private List<byte[]> result = new ArrayList<>();
    /**
     * Unpadded length of sendSource, used as the transfer dialog's maximum and sent to the device
     * as the firmware size after the last slice.
     */
    private int firmwareSourceLength = 0;
    /**
     * Firmware bytes per slice. The offsets and progress in sendByteValue assume 54 bytes per
     * slice, so both must agree.
     */
    private int limit = 54;

    /**
     * Called by the timeout handler and at the start of checkVerify, so the transfer dialog closes
     * on whichever happens first.
     */
    protected void closeDialog() {
        if (trProgressDialog != null) trProgressDialog.dismiss();
    }

    /**
     * Any message closes the transfer dialog. Only message 0 is posted, delayed by five minutes
     * from showSendView. Returning false lets the Handler's own handleMessage run as well.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usbdevice_upgrade_firmware);
        initView();
        initListener();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_current_device_version = findViewById(R.id.tv_current_device_version);

        // 通讯
        if (App.connection != null && App.epIn != null && App.epOut != null) {
            // 获取信息
            App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callFirmwareVersion(), 64, 1000);
            // The reply buffer matches the 64-byte transfer length. Both transfers block the UI
            // thread for up to 1000 ms each.
            byte[] bytesIn = new byte[64];
            App.connection.bulkTransfer(App.epIn, bytesIn, 64, 1000);
            // The version is shown as the hex text of reply bytes 6 and 7 joined by a dot.
            tv_current_device_version.setText(CodeUtils.getHexString(new byte[]{bytesIn[6]}) + "." + CodeUtils.getHexString(new byte[]{bytesIn[7]}));
        }
        ed_code_value = findViewById(R.id.ed_code_value);
        tv_upgrade = findViewById(R.id.tv_upgrade);
        // Download dialog that cannot be cancelled. Its maximum is set later by the setMax
        // download callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        // Transfer dialog. Its maximum becomes firmwareSourceLength just before slices are sent.
        trProgressDialog = new ProgressDialog(this);
        trProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        trProgressDialog.setTitle("正在传输固件资源");
        trProgressDialog.setMessage("请稍候...");
        trProgressDialog.setProgress(0);
        trProgressDialog.setCancelable(false);
    }

    private void initListener() {

        img_back.setOnClickListener(v -> {
            finish();
        });

        // Without a live connection and both endpoints, a click does nothing and shows no message.
        tv_upgrade.setOnClickListener(v -> {
            // 判断通讯
            if (App.connection != null && App.epIn != null && App.epOut != null) {
                // 下载固件
                downLoadFirmware();
            }
        });
    }

    private void downLoadFirmware() {
        // The trimmed code must be non-empty; otherwise the hint toast at the else branch is shown
        // and no request is made.
        if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
            // The trimmed code is passed with the request. The callback methods post all UI work
            // through runOnUiThread.
            OkUtils.getInstance().getAsync("https://api.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("http", "request failed", e);
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(UsbDeviceUpgradeFirmwareActivity.this, getString(com.dornera.utils.R.string.upgrade_firmware_download_failed_try_again)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        // The body is read fully as a string; a missing or empty body ends here
                        // without any toast.
                        String json = response.body().string();
                        if (!TextUtils.isEmpty(json)) {
                            // JSON is parsed before switching threads; only the parsed result is
                            // used inside the UI lambda.
                            HttpResultBean httpResultBean = new Gson().fromJson(json, HttpResultBean.class);
                            runOnUiThread(() -> {
                                // Code 1000 with non-null data means the extraction code resolved.
                                // The first entry's paramData is GZIP-compressed JSON describing
                                // the firmware, including its download URL. Any other code shows
                                // the server message, or a fallback text when that message is
                                // empty.
                                if (httpResultBean.getCode() == 1000 && httpResultBean.getData() != null) {
                                    // 获取到固件资源
                                    YunSettingParamsShowBean yunSettingParamsShowBean = httpResultBean.getData().get(0);
                                    String paramData = yunSettingParamsShowBean.getParamData();
                                    try {
                                        // Kept in a field so the download callbacks below can read
                                        // the URL again.
                                        firmwareInfoBean = new Gson().fromJson(GZIP.decompress(paramData), FirmwareInfoBean.class);
                                        progressDialog.setProgress(0);
                                        progressDialog.show();
                                        // The listener reports the total size, progress, and then
                                        // exactly one of success or failure.
                                        OkUtils.getInstance().downFile(firmwareInfoBean.getDownLoadUrl(), new OkUtils.DownLoadListener() {
                                            @Override
                                            public void downFail(String msg) {
                                                runOnUiThread(() -> {
                                                    if (progressDialog != null && progressDialog.isShowing())
                                                        progressDialog.cancel();
                                                    ToastUtils.showToastWarningWithIcon(UsbDeviceUpgradeFirmwareActivity.this, getString(com.dornera.utils.R.string.upgrade_firmware_download_failed_try_again));
                                                    // A failed download clears the gate, so an earlier
                                                    // successful file cannot be sent by mistake.
                                                    isFirmwareDownComplete = false;
                                                });
                                            }

                                            @Override
                                            public void setMax(long max) {
                                                // The long total is narrowed to int because
                                                // ProgressDialog takes an int maximum.
                                                runOnUiThread(() -> progressDialog.setMax((int) max));
                                            }

                                            @Override
                                            public void downSuccess(ByteArrayOutputStream outputStream) {
                                                runOnUiThread(() -> {
                                                    if (progressDialog != null && progressDialog.isShowing())
                                                        progressDialog.dismiss();

                                                    // File type is chosen by a substring of the URL, and
                                                    // ".bin" is tested first. For example, a URL ending
                                                    // "fw.rkp" takes the MetaData branch, while any
                                                    // other extension reaches the warning at the else
                                                    // branch.
                                                    if (firmwareInfoBean.getDownLoadUrl().contains(".bin") || firmwareInfoBean.getDownLoadUrl().contains(".rkp")) {

                                                        if (firmwareInfoBean.getDownLoadUrl().contains(".bin")) {
                                                            // bin
                                                            // 发送的数据
                                                            sendSource = outputStream.toByteArray();
                                                        } else if (firmwareInfoBean.getDownLoadUrl().contains(".rkp")) {
                                                            // rkp, 把metaData的FileData取出就是源固件文件
                                                            sendSource = outputStream.toByteArray();

                                                            try {
                                                                // The .rkp file is a container, and its FileData is
                                                                // the raw firmware that the device receives.
                                                                MetaData metaData = MetaData.fromBytes(outputStream.toByteArray());
                                                                sendSource = metaData.getFileData();
                                                            } catch (Exception exception) {
                                                                // The return skips the success toast and the send
                                                                // dialog, so nothing can be sent from a malformed
                                                                // container.
                                                                isFirmwareDownComplete = false;
                                                                ToastUtils.showToastWarningWithIcon(UsbDeviceUpgradeFirmwareActivity.this, "文件格式不正确");
                                                                return;
                                                            }
                                                        }

                                                        ToastUtils.showToastSuccessWithIcon(UsbDeviceUpgradeFirmwareActivity.this, getString(com.dornera.utils.R.string.upgrade_firmware_downloaded_successfully));
                                                        // Set before showSendView so that the confirm check
                                                        // inside it passes.
                                                        isFirmwareDownComplete = true;

                                                        try {
                                                            outputStream.close();
                                                        } catch (IOException e) {
                                                            throw new RuntimeException(e);
                                                        }

                                                        showSendView();
                                                    } else {
                                                        // Unrecognised extensions only warn and leave the
                                                        // gate flag as it was.
                                                        ToastUtils.showToastWarningWithIcon(UsbDeviceUpgradeFirmwareActivity.this, "文件格式不正确");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void downLoading(int progress) {
                                                runOnUiThread(() -> {
                                                    progressDialog.setProgress(progress);
                                                });
                                            }
                                        });
                                    } catch (UnsupportedEncodingException e) {
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    // 解析错误
                                    ToastUtils.showToastWarningWithIcon(UsbDeviceUpgradeFirmwareActivity.this, TextUtils.isEmpty(httpResultBean.getMessage()) ? "提取码错误" : httpResultBean.getMessage());
                                }
                            });
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.hint_firmware_download_code_specification));
        }
    }

    private void showSendView() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, false).setContentText(getString(com.dornera.utils.R.string.firmware_downloaded_ok_next_transferred)).showCancelButton(true).setConfirmText(getString(com.dornera.utils.R.string.upgrade)).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).setConfirmClickListener(sweetAlertDialog -> {
            // 把sendSource按limit字节拆分成多包发送
            sweetAlertDialog.dismiss();
            // Reset on each confirm so a stale length is never used for progress or for the size
            // command.
            firmwareSourceLength = 0;
            if (isFirmwareDownComplete) {
                result.clear();
                if (sendSource != null) {
                    firmwareSourceLength = sendSource.length;
                    // Example: 120 bytes with limit 54 gives slices starting at 0, 54 and 108. The
                    // last slice copies 12 bytes.
                    for (int start = 0; start < sendSource.length; start += limit) {
                        int end = Math.min(start + limit, sendSource.length);
                        // Every slice has the full limit length. Java zero-fills new arrays, so in
                        // the 120-byte case the last slice ends with 42 zero bytes.
                        byte[] chunk = new byte[limit];
                        System.arraycopy(sendSource, start, chunk, 0, end - start);
                        result.add(chunk);
                    }
                    if (result.size() > 0) {
                        trProgressDialog.setProgress(0);
                        trProgressDialog.setMax(firmwareSourceLength);
                        trProgressDialog.show();
                        // Removes any earlier timeout before arming a new one, so a repeated send
                        // gets a full five minutes.
                        timeHandler.removeMessages(0);
                        // 300000 ms is five minutes.
                        timeHandler.sendEmptyMessageDelayed(0, 300000); // 5分钟发送不完
                        sendByteValue();
                    }
                }
            } else {
                ToastUtils.showToastWarningWithIcon(this, "请先下载完整的固件资源包");
            }
        }).show();
    }

    private void sendByteValue() {
        // 通讯
        if (App.connection != null && App.epIn != null && App.epOut != null) {
            // Runs off the UI thread because bulkTransfer blocks. Each slice is followed by a
            // 64-byte read, so sends and replies strictly alternate. Each reply is only logged.
            new Thread(() -> {
                for (int i = 0; i < result.size(); i++) {
                    // Each slice goes with its byte offset i * 54; for example, i = 2 sends offset
                    // 108.
                    App.connection.bulkTransfer(App.epOut, UsbCodeUtil.sendFirmwareSlice(i * 54L, result.get(i)), 64, 1000);
                    byte[] bytesIn = new byte[64];
                    App.connection.bulkTransfer(App.epIn, bytesIn, 64, 1000);
                    Log.i("inputStream1", "-->" + i + " :   " + CodeUtils.getHexString(bytesIn, " "));
                    // The loop index is copied because the lambda needs an effectively final
                    // value.
                    int finalI = i;
                    runOnUiThread(() -> {
                        // Progress shows the start offset of the slice just sent, capped at the
                        // firmware length.
                        trProgressDialog.setProgress(Math.min(finalI * 54, firmwareSourceLength));
                    });
                }

                // 发送结束
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.sendFirmwareSize(firmwareSourceLength), 64, 1000);
                // The reply to the size command is awaited for 2000 ms, twice the per-slice
                // timeout.
                byte[] bytesPkZip = new byte[64];
                App.connection.bulkTransfer(App.epIn, bytesPkZip, 64, 2000);
                // The result goes back to the UI thread because checkVerify closes and shows
                // dialogs.
                runOnUiThread(() -> {
                    // 校验
                    checkVerify(bytesPkZip);
                });
            }).start();
        } else {
            ToastUtils.showToastWarningWithIcon(this, "连接断开，数据传输中断");
        }
    }

    // 校验
    private void checkVerify(byte[] bytesPkZip) {
        // The transfer dialog closes whether verification passes or fails.
        closeDialog();
        // The CRC covers the unpadded sendSource, not the padded slices. Its high and low bytes
        // must equal bytes 4 and 5 of the device's final reply.
        short crc = CRC16.getCRC(sendSource, sendSource.length);
        // 校验成功
        if (bytesPkZip[4] == CRC16.gethi(crc) && bytesPkZip[5] == CRC16.getlo(crc)) {
            // Only on a match does the dialog offer the upgrade. Its confirm sends the update
            // command without reading any reply.
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true).setTitleText(getString(com.dornera.utils.R.string.firmware_transferred_can_upgraded)).setConfirmClickListener(sweetAlertDialog -> {
                // 开始升级
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.updateFirmware(), 64, 1000);
                ToastUtils.showToastSuccessWithIcon(this, "设备升级中，请等待一段时间后再连接");
                sweetAlertDialog.dismiss();
            }).show();
        } else {
            // On a mismatch no upgrade command is sent. The user can confirm the send dialog again
            // only after a new download.
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.firmware_verification_failed));
        }
    }

    /**
     * Assigned in onResponse and read by the download callbacks to choose the file type.
     */
    FirmwareInfoBean firmwareInfoBean = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending five-minute timeout so it cannot touch the dialog after the activity
        // is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
