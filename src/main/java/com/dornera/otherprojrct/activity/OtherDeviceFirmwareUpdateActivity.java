/*
 * Lets the user type a firmware code, fetches the matching parameter record over HTTP, and sends
 * the upgrade location to the connected Bluetooth LE device. After a successful response whose
 * device type matches, the gzipped parameter data is unpacked to JSON and its download URL is
 * split into host, port and file path. Those three parts are kept in fields, and the confirm
 * dialog reads them to build a parameter frame for the BLE write. EventBus subscriptions cover the
 * other paths: one event writes a code passed in by the caller, and disconnect events drive a
 * reconnect dialog. Registration in onCreate is matched by unregistering in onDestroy.
 */
package com.dornera.otherprojrct.activity;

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
import com.google.gson.JsonParseException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.GZIP;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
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

/**
 * Reached with intent extras "deviceType" (int) and "upgradeCode" (string); both are read before
 * any request or event is handled.
 */
public class OtherDeviceFirmwareUpdateActivity extends AppCompatActivity {


    private ImageView img_back;
    private EditText ed_code_value;
    private Button btn_send;
    protected Dialog loadingDialog;
    /**
     * Replaced in initView by the "upgradeCode" intent extra; only upDateAction reads it.
     */
    private String upgradeCode = "";
    /**
     * Blocking progress dialog for reconnection; it stays up until a type 1 disconnect event or
     * onDestroy dismisses it.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Defaults to 0 when the extra is absent; compared in text form with the server's device type.
     */
    private int deviceType;
    // Closes the loading dialog when the request times out
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Set from the last successful response and read later by the confirm listener, so a newer
     * response overwrites what an open dialog will send.
     */
    private String url_value;
    private String port_value;
    private String file_value;


    /**
     * Creates a dialog only when none is held, so repeated taps do not stack spinners; the
     * activity argument supplies the dialog's context.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference lets showDialog build a new dialog next time; a second call does
     * nothing.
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

        // Registered before the layout is built so that subscriber methods can receive events for
        // the whole life of the screen.
        EventBus.getDefault().register(this);
        setContentView(com.dornera.otherprojrct.R.layout.activity_update_deviceprocedure_other);
        // Built once and reused by every showProgressDialog call; only the message changes.
        jnrsLoadingDialog = new ProgressDialog(this);
        deviceType = getIntent().getIntExtra("deviceType", 0);

        initView();
        initListener();

    }

    /**
     * Indeterminate and not cancelable, so the user cannot close it; only the event handlers or
     * onDestroy do.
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

            // Whitespace-only input counts as empty and gets the code hint instead of a request.
            if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())){
                showDialog(this);
                // Removing the old message before posting a new one means only the latest tap's 6
                // s timeout is pending.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 6000);
                // The trimmed code is passed with the request; both callbacks move UI work onto
                // the main thread through runOnUiThread.
                OkUtils.getInstance().getAsync("https://dc.vendor.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(() -> {
                            closeDialog();
                            ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, "升级信息获取失败");
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read on the callback thread, before the hop to the UI
                        // thread, and its string can only be consumed once.
                        String responBeanStr = response.body() != null ? response.body().string() : null;
                        runOnUiThread(() -> {
                            closeDialog();
                            if (responBeanStr != null) {
                                // An empty body closes the spinner and shows nothing.
                                if (!TextUtils.isEmpty(responBeanStr)) {
                                    HttpResultBean bean;
                                    try {
                                        // Malformed JSON shows the fetch-failure toast and stops;
                                        // no fields are changed.
                                        bean = (new Gson()).fromJson(responBeanStr, HttpResultBean.class);
                                    } catch (JsonParseException e) {
                                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, "升级信息获取失败");
                                        return;
                                    }
                                    // Success means code 1000 and a non-empty data list; only the
                                    // first entry is used. Any other result shows the server's
                                    // message, or a fallback text when the message is empty.
                                    if (bean.getCode() == 1000 && bean.getData() != null && !bean.getData().isEmpty()) {
                                            // The int extra is turned into text for the
                                            // comparison, e.g. deviceType 3 matches only the
                                            // string "3".
                                            if (String.valueOf(deviceType).equals(bean.getData().get(0).getDeviceType())) {

                                                String paramData = bean.getData().get(0).getParamData();
                                                try {
                                                    // paramData holds gzip-compressed JSON;
                                                    // GZIP.decompress returns the JSON text that Gson
                                                    // maps to FirmwareInfoBean.
                                                    String decompress = GZIP.decompress(paramData);

                                                    FirmwareInfoBean firmwareInfoBean = (new Gson()).fromJson(decompress, FirmwareInfoBean.class);
                                                    // "http://host:port/file" -> host, port, file
                                                    String downLoadUrl = "";
                                                    if (firmwareInfoBean.getDownLoadUrl().contains("http://")){
                                                        downLoadUrl = firmwareInfoBean.getDownLoadUrl().substring(7);
                                                    }
                                                    // Every colon becomes a slash, so
                                                    // "host:8080/fw/a.bin" turns into
                                                    // "host/8080/fw/a.bin", and any colon in the path is
                                                    // changed too.
                                                    downLoadUrl = downLoadUrl.replace(":", "/");

                                                    // Limit 3 keeps the rest of the path whole:
                                                    // "host/8080/fw/a.bin" gives ["host", "8080",
                                                    // "fw/a.bin"].
                                                    String[] split = downLoadUrl.split("/", 3);
                                                    url_value = split.length > 0 ? split[0] : "";
                                                    port_value = split.length > 1 ? split[1] : "";
                                                    file_value = split.length > 2 ? split[2] : "";
                                                    
                                                    // All three parts must be non-empty before the
                                                    // confirm dialog is offered; otherwise the user is
                                                    // told to complete the parameters.
                                                    if (!TextUtils.isEmpty(url_value)
                                                            &&!TextUtils.isEmpty(port_value)
                                                            &&!TextUtils.isEmpty(file_value)){

                                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OtherDeviceFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                                .setTitleText(getString(R.string.whether_to_upgrade_firmware))
                                                                .showCancelButton(true)
                                                                .setCancelClickListener(SweetAlertDialog::dismiss)
                                                                .setConfirmClickListener(sweetAlertDialog1 -> {

                                                                    // Three entries with fixed ids and data types are
                                                                    // sent in this order. The port is still a string
                                                                    // value but is tagged INT16U for encoding.
                                                                    List<OneparanBean> beans = new ArrayList<>();

                                                                    OneparanBean oneparanBean = new OneparanBean();
                                                                    oneparanBean.id = 5607;
                                                                    oneparanBean.value = url_value;
                                                                    oneparanBean.dataType = "STRING";
                                                                    beans.add(oneparanBean);

                                                                    OneparanBean oneparanBean1 = new OneparanBean();
                                                                    oneparanBean1.id = 5608;
                                                                    oneparanBean1.value = port_value;
                                                                    oneparanBean1.dataType = "INT16U";
                                                                    beans.add(oneparanBean1);

                                                                    OneparanBean oneparanBean2 = new OneparanBean();
                                                                    oneparanBean2.id = 5609;
                                                                    oneparanBean2.value = file_value;
                                                                    oneparanBean2.dataType = "STRING";
                                                                    beans.add(oneparanBean2);
                                                                    
                                                                    byte[] frame;
                                                                    try {
                                                                        // setParams signals bad parameters with
                                                                        // IllegalArgumentException; that case shows the
                                                                        // completion toast and closes the dialog without
                                                                        // writing.
                                                                        frame = BlueToothCodeUtil.setParams(beans);
                                                                    } catch (IllegalArgumentException e) {
                                                                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, getString(R.string.tip_please_complete_the_parameters));
                                                                        sweetAlertDialog1.dismiss();
                                                                        return;
                                                                    }
                                                                    // The target is the device held by the BlueBoothInfo
                                                                    // singleton; writes use the service and
                                                                    // characteristic UUIDs from DeviceConfig.
                                                                    BleManager.getInstance().write(
                                                                            new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                                                            DeviceConfig.MY_BLE_SERVICE_UUID,
                                                                            DeviceConfig.MY_BLE_WRITE_UUID,
                                                                            frame,
                                                                            new BleWriteCallback() {
                                                                                @Override
                                                                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                                                    Log.i("total", "--->" + total);
                                                                                }

                                                                                @Override
                                                                                public void onWriteFailure(BleException exception) {
                                                                                    // A failed write toasts and logs here; success is
                                                                                    // only logged.
                                                                                    ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                                                                    Log.i("exception", "--->" + exception.getDescription());
                                                                                }
                                                                            });

                                                                    // The dialog closes as soon as the write is queued,
                                                                    // without waiting for the write callback.
                                                                    sweetAlertDialog1.dismiss();
                                                                });
                                                        sweetAlertDialog.show();
                                                    }else {
                                                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, getString(R.string.tip_please_complete_the_parameters));

                                                    }


                                                } catch (UnsupportedEncodingException e) {
                                                    // An encoding failure from decompression is rethrown
                                                    // unchecked, so it propagates out of the UI
                                                    // runnable.
                                                    throw new RuntimeException(e);
                                                }
                                            } else {
                                                ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, "设备类型不匹配");

                                            }
                                    }else {
                                        // Covers a non-1000 code or an empty data list.
                                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this,
                                                (TextUtils.isEmpty(bean.getMessage())? "提取码错误":bean.getMessage()));
                                    }


                                }
                            }
                        });



                    }
                });
            }else {
                // Shown instead of a request when the trimmed input is empty.
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.hint_firmware_download_code_specification));
            }



        });

    }

    /**
     * Besides binding the three views, initView stores the upgradeCode extra that upDateAction
     * writes later.
     */
    private void initView() {
        upgradeCode = getIntent().getStringExtra("upgradeCode");
        img_back = findViewById(com.dornera.otherprojrct.R.id.img_back);
        ed_code_value = findViewById(com.dornera.otherprojrct.R.id.ed_code_value);
        btn_send = findViewById(com.dornera.otherprojrct.R.id.btn_send);

    }

    /**
     * Runs on the main thread when an UpdateDeviceFirmwareEvent is posted. Spaces are removed
     * before conversion, e.g. "AA 01" becomes "AA01" before CodeUtils.getBytes builds the frame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent event) {

        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                CodeUtils.getBytes(upgradeCode.replace(" ", "")),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        ToastUtils.showToastWarningWithIcon(OtherDeviceFirmwareUpdateActivity.this, "升级设备操作失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    /**
     * The loading dialog is closed for every event type. Type 2 opens the reconnect dialog and
     * type 1 dismisses the reconnect progress; other types only close the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent event) {
        closeDialog();
        //显示蓝牙重连对话框
        if (event.getType() == 2) {
            showBlueDialog();
            //蓝牙重新连接成功
        } else if (event.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }

        }
    }

    /**
     * Confirming shows the blocking progress dialog with the device name and posts
     * ActionBleConnectEvent for another subscriber to act on. The progress dialog then waits for a
     * type 1 event in bleDisconnect; cancel only closes this dialog.
     */
    public void showBlueDialog() {
        ImgAlertDialog blueDialog = new ImgAlertDialog(this);
        blueDialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * Unregistering stops events from reaching a destroyed activity. Clearing the handler drops a
     * pending timeout, and both dialogs are dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        if (jnrsLoadingDialog != null) {
            jnrsLoadingDialog.dismiss();
        }

    }
}
