/*
 * Reads, edits and writes the parameter set of one recorder device over a data channel that is
 * either Bluetooth LE or MQTT, depending on the mqttRemote intent extra. At start-up
 * connentHandler opens the channel. The read button, the send button and the clock-calibration
 * icon then each write a request frame through DataTransmissionManager, and every device reply
 * arrives in dataChange, which routes it by the command bytes at offsets 11 and 12. Read replies
 * collect in dataMap until the set is complete and are then shown by refreshData. A write is split
 * by submitSend into chunks of about 200 encoded bytes, and each chunk goes out only after the
 * device acknowledges the previous one. An operation dialog with a timeout posted on timeHandler
 * covers each exchange, and saved parameter templates can be pulled into the form through an
 * extraction code and an EventBus event.
 */
package com.dornera.wifitransmissionrecorder_c3;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form fields map one to one onto device parameter ids, and the same ids appear in the send list,
 * in putDataForView and, through DeviceConfigSetBean, in refreshData, so a new field has to be
 * added in all of these places.
 */
public class WifitransmissionTabMainActivity extends BaseAppTabActivity {

    private EditText edit_device_name;
    private EditText edit_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_upload_interval;
    private EditText edit_wifi_account;
    private EditText edit_wifi_password;
    private EditText edit_password;
    private EditText edit_normal_record_interval;
    private EditText edit_alarm_record_interval;
    private EditText edit_staticIP;
    private EditText edit_subnet_mask;
    private EditText edit_gateway_address;
    private EditText edit_temp_max;
    private EditText edit_temp_min;
    private EditText edit_temp_calibration;
    private EditText edit_hum_max;
    private EditText edit_hum_min;
    private EditText edit_hum_calibration;
    private TextView tv_device_version;
    private TextView tv_firmware_version;
    private TextView tv_device_date;
    private TextView tv_current_time;
    private TextView tv_mac_address;
    private TextView tv_more;
    private Spinner spinner_data_store_type;
    private SwitchCompat switch_data_upload;
    private SwitchCompat switch_alarm_enable;
    private TextView btn_send;
    private TextView btn_read;
    private ImageView image_scan_address;
    private ImageView image_calibration_action;
    private RadioButton radio_manual;
    private RadioButton radio_auto;
    private EditText edit_module_upgrade_url;
    /**
     * Last upgrade URL known to be on the device, set by refreshData and again after a full
     * successful send; the send button includes id 5607 only when the field text differs from it,
     * so an unchanged URL is not rewritten.
     */
    private String module_upgrade_url = "";
    /**
     * Parameter values gathered from read replies, keyed by parameter id; several reply frames add
     * to it, a repeated id overwrites rather than grows it, and the read button clears it before
     * each new read.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Position in sendQueue of the chunk whose acknowledgement is awaited; submitSend resets it to
     * 0 and dataChange advances it on each 0x30 0x06 reply.
     */
    private int sendIndex = 0;
    /**
     * Chunks of the current send request in sending order, rebuilt by submitSend and consumed one
     * chunk per acknowledgement.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    /**
     * These three are copied from the launching intent in initConfig each time the activity is
     * configured; being static they outlive the instance and are visible to any other code that
     * reads them.
     */
    public static boolean mqttRemote = false;
    public static int deviceType = 0;//产品型号
    public static String authCode;//授权码
    private TextView btn_import_set_module;

    /**
     * Operation dialog for read, write and calibration, kept apart from the base class progress
     * dialog used while connecting; it is null whenever it is not showing.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows a dialog only when none is up, so overlapping requests share one dialog
     * and a single closeDialog removes it.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels any pending timeout first, so a timer left from an earlier request cannot close a
     * dialog opened later, then dismisses and forgets the dialog; with nothing showing it only
     * removes the timer.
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

    /**
     * Timeout for the operation dialog: callers post message 0 with a delay (10 s for read and
     * calibration, 20 s for a send), and if no reply has closed the dialog by then it is closed
     * here.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });


    @Override
    protected void initConfig() {
        // Registered before anything else so importDicParamModule can receive template events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The channel choice is also written into the base class field mqttRemote_Base so both
        // classes see the same value.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_device_name = findViewById(R.id.edit_device_name);
        edit_address = findViewById(R.id.edit_address);
        edit_url = findViewById(R.id.edit_url);
        edit_port = findViewById(R.id.edit_port);
        edit_upload_interval = findViewById(R.id.edit_upload_interval);
        edit_wifi_account = findViewById(R.id.edit_wifi_account);
        edit_wifi_password = findViewById(R.id.edit_wifi_password);
        edit_module_upgrade_url = findViewById(R.id.edit_module_upgrade_url);
        edit_password = findViewById(R.id.edit_password);
        edit_normal_record_interval = findViewById(R.id.edit_normal_record_interval);
        edit_alarm_record_interval = findViewById(R.id.edit_alarm_record_interval);
        edit_staticIP = findViewById(R.id.edit_staticIP);
        edit_subnet_mask = findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = findViewById(R.id.edit_gateway_address);
        tv_mac_address = findViewById(R.id.tv_mac_address);
        edit_temp_max = findViewById(R.id.edit_temp_max);
        edit_temp_min = findViewById(R.id.edit_temp_min);
        edit_temp_calibration = findViewById(R.id.edit_temp_calibration);
        edit_hum_max = findViewById(R.id.edit_hum_max);
        edit_hum_min = findViewById(R.id.edit_hum_min);
        edit_hum_calibration = findViewById(R.id.edit_hum_calibration);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        tv_device_date = findViewById(R.id.tv_device_date);
        tv_current_time = findViewById(R.id.tv_current_time);
        image_scan_address = findViewById(R.id.image_scan_address);
        image_calibration_action = findViewById(R.id.image_calibration_action);
        spinner_data_store_type = findViewById(R.id.spinner_data_store_type);
        switch_data_upload = findViewById(R.id.switch_data_upload);
        switch_alarm_enable = findViewById(R.id.switch_alarm_enable);
        radio_manual = findViewById(R.id.radio_manual);
        radio_auto = findViewById(R.id.radio_auto);

        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);

        // Over Bluetooth a progress dialog names the target device while the link is being
        // verified; the MQTT path shows none.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Connecting is started by message 1 half a second later rather than directly, so it runs
        // after this setup returns; the reconnect prompt reposts the same message.
        connentHandler.sendEmptyMessageDelayed(1, 500);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifitransmission_tab_main;
    }

    @Override
    protected void initListener() {
        // Asks for an extraction code; a non-empty code opens the template list for device type
        // 2021, whose choice comes back as a DeviceParamsModuleBean event to importDicParamModule.
        // An empty code leaves the dialog open.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(WifitransmissionTabMainActivity.this).setTitleText("请输入提取码").setCancelClickListener((dialog, text) -> {
            dialog.dismiss();
        }).setConfirmClickListener((dialog, text) -> {
            if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent(WifitransmissionTabMainActivity.this, YunParamSetModuleListActivity.class);
                intent.putExtra("code", text);
                intent.putExtra("deviceType", 2021);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show());
        tv_more.setOnClickListener(view -> {
            // Hands the tap to disBleConnect from the base class.
            disBleConnect();
        });
        // Scanning needs camera and storage permission; the scanner's result goes to launcher,
        // which fills the address field.
        image_scan_address.setOnClickListener(view -> {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(WifitransmissionTabMainActivity.this, CaptureActivity.class);
                        /**
                         * 二维码解析扫描配置
                         */
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);  //全屏扫描
                        intent.putExtra("zxingConfig", config);
                        launcher.launch(intent);
                    })
                    .onDenied(permissions -> {
                        // 权限被拒绝时跳转到应用设置页
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        // The settings page is opened as a new task with this package's details,
                        // so the user can grant the permission there and try again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    })
                    .start();
        });

        // Sends the time-sync frame from BlueToothCodeUtil.timingDevice; the device's 0x30 0x04
        // reply closes the dialog in dataChange, otherwise the 10 s timeout does.
        image_calibration_action.setOnClickListener(view -> {
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    mqttRemote, false,
                    BlueToothCodeUtil.timingDevice(),
                    new DataSendCallBack() {

                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // A successful write only logs; the dialog stays up until the device
                            // reply or the timeout closes it.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // A failed write ends the operation at once: the dialog closes on both
                            // paths, but only the Bluetooth path reports it and reads the
                            // BleException.
                            closeDialog();
                            if (!isMqtt)
                            {
                                ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_read.setOnClickListener(v -> {
            // Old values are cleared so the 28-entry completion check in dataChange counts only
            // this read's replies; message 2 then sends the request after 500 ms.
            dataMap.clear();
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });
        btn_send.setOnClickListener(v -> {
            // Every field except Wi-Fi account, Wi-Fi password and module upgrade URL is required;
            // the checks run in order and only the first failure is reported.
            if (TextUtils.isEmpty(edit_device_name.getText().toString().trim())
                    || TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_alarm_record_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_temp_max.getText().toString().trim())
                    || TextUtils.isEmpty(edit_temp_min.getText().toString().trim())
                    || TextUtils.isEmpty(edit_temp_calibration.getText().toString().trim())
                    || TextUtils.isEmpty(edit_hum_max.getText().toString().trim())
                    || TextUtils.isEmpty(edit_hum_min.getText().toString().trim())
                    || TextUtils.isEmpty(edit_hum_calibration.getText().toString().trim())
                    || TextUtils.isEmpty(edit_staticIP.getText().toString().trim())
                    || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.password_limit_max_8));
            } else if (!isFloatText(edit_temp_max) || !isFloatText(edit_temp_min) || !isFloatText(edit_temp_calibration)
                    || !isFloatText(edit_hum_max) || !isFloatText(edit_hum_min) || !isFloatText(edit_hum_calibration)) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else {
                // One entry per parameter: id is the device parameter id, value its text form, and
                // dataType names the encoding BlueToothCodeUtil applies. List order is the order
                // in which values are sent and decides where submitSend splits them into chunks.
                List<OneparanBean> newList = new ArrayList<>();
                OneparanBean bean57 = new OneparanBean();
                bean57.id = 57;
                bean57.value = "" + edit_device_name.getText().toString().trim();
                bean57.dataType = "STRING";
                newList.add(bean57);

                OneparanBean bean4831 = new OneparanBean();
                bean4831.id = 4831;
                bean4831.value = "" + edit_address.getText().toString().trim();
                bean4831.dataType = "HEXSTRING";
                newList.add(bean4831);

                OneparanBean bean20 = new OneparanBean();
                bean20.id = 20;
                bean20.value = "" + edit_url.getText().toString().trim();
                bean20.dataType = "STRING";
                newList.add(bean20);

                OneparanBean bean21 = new OneparanBean();
                bean21.id = 21;
                bean21.value = "" + edit_port.getText().toString().trim();
                bean21.dataType = "INT16U";
                newList.add(bean21);

                OneparanBean bean5911 = new OneparanBean();
                bean5911.id = 5911;
                // Optional field: an empty Wi-Fi account is sent as an empty string.
                bean5911.value = !TextUtils.isEmpty(edit_wifi_account.getText().toString().trim()) ? edit_wifi_account.getText().toString().trim() : "";
                bean5911.dataType = "STRING";
                newList.add(bean5911);

                OneparanBean bean5912 = new OneparanBean();
                bean5912.id = 5912;
                bean5912.value = !TextUtils.isEmpty(edit_wifi_password.getText().toString().trim()) ? edit_wifi_password.getText().toString().trim() : "";
                bean5912.dataType = "STRING";
                newList.add(bean5912);

                // Upgrade URL is sent only when it differs from the value last read or last sent;
                // after a read with the field left unchanged, no id 5607 entry is added.
                if (!module_upgrade_url.equals(edit_module_upgrade_url.getText().toString().trim())) {
                    OneparanBean bean5607 = new OneparanBean();
                    bean5607.id = 5607;
                    bean5607.value = !TextUtils.isEmpty(edit_module_upgrade_url.getText().toString().trim()) ? edit_module_upgrade_url.getText().toString().trim() : "";
                    bean5607.dataType = "STRING";
                    newList.add(bean5607);
                }

                OneparanBean bean5606 = new OneparanBean();
                bean5606.id = 5606;
                bean5606.value = "" + edit_password.getText().toString().trim();
                bean5606.dataType = "STRING";
                newList.add(bean5606);

                OneparanBean bean19 = new OneparanBean();
                bean19.id = 19;
                bean19.value = "" + edit_upload_interval.getText().toString().trim();
                bean19.dataType = "INT16U";
                newList.add(bean19);

                OneparanBean bean38 = new OneparanBean();
                bean38.id = 38;
                bean38.value = "" + edit_normal_record_interval.getText().toString().trim();
                bean38.dataType = "INT16U";
                newList.add(bean38);

                OneparanBean bean39 = new OneparanBean();
                bean39.id = 39;
                bean39.value = "" + edit_alarm_record_interval.getText().toString().trim();
                bean39.dataType = "INT16U";
                newList.add(bean39);

                OneparanBean bean13 = new OneparanBean();
                bean13.id = 13;
                bean13.value = "" + edit_staticIP.getText().toString().trim();
                bean13.dataType = "IP";
                newList.add(bean13);

                OneparanBean bean14 = new OneparanBean();
                bean14.id = 14;
                bean14.value = "" + edit_subnet_mask.getText().toString().trim();
                bean14.dataType = "IP";
                newList.add(bean14);

                OneparanBean bean15 = new OneparanBean();
                bean15.id = 15;
                bean15.value = "" + edit_gateway_address.getText().toString().trim();
                bean15.dataType = "IP";
                newList.add(bean15);

                OneparanBean bean248 = new OneparanBean();
                bean248.id = 248;
                // The float round trip normalises the text, e.g. "25" is sent as "25.0" and "1e1"
                // as "10.0".
                bean248.value = "" + Float.parseFloat(edit_temp_max.getText().toString().trim());
                bean248.dataType = "FLOAT";
                newList.add(bean248);

                OneparanBean bean249 = new OneparanBean();
                bean249.id = 249;
                bean249.value = "" + Float.parseFloat(edit_temp_min.getText().toString().trim());
                bean249.dataType = "FLOAT";
                newList.add(bean249);

                OneparanBean bean252 = new OneparanBean();
                bean252.id = 252;
                bean252.value = "" + Float.parseFloat(edit_temp_calibration.getText().toString().trim());
                bean252.dataType = "FLOAT";
                newList.add(bean252);

                OneparanBean bean259 = new OneparanBean();
                bean259.id = 259;
                bean259.value = "" + Float.parseFloat(edit_hum_max.getText().toString().trim());
                bean259.dataType = "FLOAT";
                newList.add(bean259);

                OneparanBean bean260 = new OneparanBean();
                bean260.id = 260;
                bean260.value = "" + Float.parseFloat(edit_hum_min.getText().toString().trim());
                bean260.dataType = "FLOAT";
                newList.add(bean260);

                OneparanBean bean263 = new OneparanBean();
                bean263.id = 263;
                bean263.value = "" + Float.parseFloat(edit_hum_calibration.getText().toString().trim());
                bean263.dataType = "FLOAT";
                newList.add(bean263);

                OneparanBean bean40 = new OneparanBean();
                bean40.id = 40;
                // Spinner positions are 0-based while the device value is 1-based: the first item
                // gives "1", and refreshData and putDataForView subtract 1 going the other way.
                bean40.value = "" + (spinner_data_store_type.getSelectedItemPosition() + 1);
                bean40.dataType = "INT8U";
                newList.add(bean40);

                OneparanBean bean44 = new OneparanBean();
                bean44.id = 44;
                // Switches become "1" when on and "0" when off.
                bean44.value = "" + (switch_data_upload.isChecked() ? "1" : "0");
                bean44.dataType = "INT8U";
                newList.add(bean44);

                OneparanBean bean280 = new OneparanBean();
                bean280.id = 280;
                bean280.value = "" + (switch_alarm_enable.isChecked() ? "1" : "0");
                bean280.dataType = "INT8U";
                newList.add(bean280);

                OneparanBean bean16 = new OneparanBean();
                bean16.id = 16;
                // IP mode is "1" when auto is checked and "0" otherwise, matching refreshData,
                // where ipFrom 1 checks auto and 0 checks manual.
                bean16.value = "" + (!radio_auto.isChecked() ? "0" : "1");
                bean16.dataType = "INT8U";
                newList.add(bean16);

                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                try {
                    // NumberFormatException is a subclass of IllegalArgumentException, so a parse
                    // failure raised while encoding is caught here too.
                    submitSend(newList);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                }
            }
        });
    }

    /**
     * Message 1 opens the data channel and installs the callback that receives every device reply;
     * message 2 requests the full parameter set. The handler is created with the activity, so both
     * run on the main thread.
     */
    Handler connentHandler = new Handler(msg -> {
        if (msg.what == 1) {
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode,false, new DataChannelActionCallBack() {

                @Override
                public void onStartConnect(boolean isMqtt) {
                    // Over Bluetooth the progress dialog is shown again only if it is not already
                    // up, e.g. on a reconnect after the first one was dismissed.
                    if (!isMqtt) {
                        if (!loadingDialLogIsShowing())
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // An MQTT failure only shows a message; the Bluetooth path also clears the
                    // progress dialog that initView or onStartConnect put up.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Only a Bluetooth drop that the app did not ask for triggers the prompt; an
                    // active disconnect or an MQTT event is ignored.
                    if (!isMqtt && !isActiveDisConnected) {
                        new ImgAlertDialog(WifitransmissionTabMainActivity.this)
                                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                                .setConfirmClickListener(dialog -> {
                                    // A reconnect tears down the BLE manager state and drops any
                                    // queued connect, so only one runs, then reposts message 1.
                                    BleManager.getInstance().destroy();
                                    connentHandler.removeMessages(1);
                                    connentHandler.sendEmptyMessageDelayed(1, 500);
                                    dialog.dismiss();
                                })
                                .setCancelClickListener(dialog1 -> {
                                    dialog1.dismiss();
                                })
                                .show();
                    }
                }

                // Left empty: replies are handled only in onCharacteristicChanged.
                @Override
                public void onNotifySuccess(boolean isMqtt) {
                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {
                }

                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    // Both transports feed the same parser: MQTT carries the frame in the bean's
                    // dict value, Bluetooth passes the raw bytes.
                    if (isMqtt) {
                        dataChange(bean.getDictValue());
                    } else {
                        dataChange(data);
                    }
                }
            });
        } else if (msg.what == 2) {
            // Same dialog and 10 s timeout as calibration; the 0x30 0x05 reply frames are gathered
            // in dataChange.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam()
                    , new DataSendCallBack() {

                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            closeDialog();
                            if (!isMqtt)
                            {
                                ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    }
            );
        }

        return false;
    });

    /**
     * Returns true when the trimmed text parses as a float, accepting whatever Float.parseFloat
     * accepts, e.g. "-3.5" or "1e2"; empty text fails, so the check also covers presence.
     */
    private boolean isFloatText(EditText editText) {
        try {
            Float.parseFloat(editText.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Fills every form field from a decoded read result and records the module upgrade URL so the
     * next send can tell whether it changed; tv_current_time shows the phone's time at the moment
     * of reading beside the device time.
     */
    private void refreshData(DeviceConfigSetBean deviceConfigSetBean) {
        module_upgrade_url = deviceConfigSetBean.getModuleUpgradeUrl();
        edit_module_upgrade_url.setText(deviceConfigSetBean.getModuleUpgradeUrl());
        edit_device_name.setText(deviceConfigSetBean.getDeviceName());
        edit_address.setText(deviceConfigSetBean.getAddress());
        edit_url.setText(deviceConfigSetBean.getUrl());
        edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
        edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getDataUploadInterval()));
        edit_normal_record_interval.setText(String.valueOf(deviceConfigSetBean.getNormalRecordInterval()));
        edit_alarm_record_interval.setText(String.valueOf(deviceConfigSetBean.getAlarmRecordInterval()));
        edit_wifi_account.setText(deviceConfigSetBean.getWifiAccount());
        edit_wifi_password.setText(deviceConfigSetBean.getWifiPassword());
        edit_password.setText(deviceConfigSetBean.getPassword());
        edit_staticIP.setText(deviceConfigSetBean.getStaticIP());
        edit_subnet_mask.setText(deviceConfigSetBean.getSubnetMask());
        edit_gateway_address.setText(deviceConfigSetBean.getGatewayAddress());
        tv_mac_address.setText(deviceConfigSetBean.getMacAddress());
        edit_temp_max.setText(String.valueOf(deviceConfigSetBean.getTempMax()));
        edit_temp_min.setText(String.valueOf(deviceConfigSetBean.getTempMin()));
        edit_temp_calibration.setText(String.valueOf(deviceConfigSetBean.getTempCalibration()));
        edit_hum_max.setText(String.valueOf(deviceConfigSetBean.getHumMax()));
        edit_hum_min.setText(String.valueOf(deviceConfigSetBean.getHumMin()));
        edit_hum_calibration.setText(String.valueOf(deviceConfigSetBean.getHumCalibration()));
        tv_device_version.setText(deviceConfigSetBean.getVersion());
        tv_firmware_version.setText(deviceConfigSetBean.getFirmwareVersion());
        tv_device_date.setText(DateUtil.formatDatetime(deviceConfigSetBean.getDeviceTime()));
        tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
        // Device store type is 1-based and the spinner position 0-based: type 1 selects the first
        // item.
        spinner_data_store_type.setSelection(deviceConfigSetBean.getDataStoreType() - 1);
        switch_data_upload.setChecked(deviceConfigSetBean.getStoreDataUploadAction() == 1);
        switch_alarm_enable.setChecked(deviceConfigSetBean.getAlarmEnable() == 1);
        // Both radio buttons are set explicitly, so an ipFrom other than 0 or 1 leaves both
        // unchecked.
        radio_manual.setChecked(deviceConfigSetBean.getIpFrom() == 0);
        radio_auto.setChecked(deviceConfigSetBean.getIpFrom() == 1);
        ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * Splits the list into consecutive chunks, closing a chunk before the item that would take its
     * running total of BlueToothCodeUtil.getBytes sizes past 200, and records each chunk's end
     * index in index. With sizes 120, 90, 50: at i=1 the sum would be 210, so 1 is recorded and
     * the count restarts at 90; at the last item 90+50=140 fits, so 3 is recorded, giving chunks
     * [0,1) and [1,3).
     */
    private void submitSend(List<OneparanBean> list) {
        List<Integer> index = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            OneparanBean b = list.get(i);
            if (size <= 200 && size + BlueToothCodeUtil.getBytes(b).length <= 200 && i == list.size() - 1) {
                index.add(i + 1);
            } else if (size + BlueToothCodeUtil.getBytes(b).length > 200) {
                index.add(i);
                // When the overflowing item is also the last one it gets a chunk of its own, e.g.
                // sizes 150, 100 end as [0,1) and [1,2).
                if (i == list.size() - 1) {
                    index.add(i + 1);
                }
                // The count restarts at zero and the current item's size is added just below,
                // since that item opens the new chunk.
                size = 0;
            }
            size += BlueToothCodeUtil.getBytes(b).length;
        }
        // Chunks are subList views of list, so list must not change structurally while the queue
        // is in use.
        sendQueue.clear();
        for (int i = 0; i < index.size(); i++) {
            if (i == 0) {
                sendQueue.add(list.subList(0, index.get(i)));
            } else {
                sendQueue.add(list.subList(index.get(i - 1), index.get(i)));
            }
        }
        // Only the first chunk is sent here; each later one goes out from dataChange after the
        // device acknowledges the previous one, all under this one 20 s timeout, which is not
        // renewed per chunk.
        sendIndex = 0;
        showDialog();
        timeHandler.sendEmptyMessageDelayed(0, 20000);
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    /**
     * Writes one encoded chunk. A successful write alone does not advance the queue, only the
     * device's 0x30 0x06 reply does, and a failed write closes the dialog, so no further chunk is
     * sent.
     */
    private void sendParams(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, data
                , new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if (!isMqtt)
                        {
                            ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                }
        );

    }


    /**
     * Single entry point for device replies from either transport. Frames failing the CRC check
     * close any operation dialog and are reported; passing frames are routed by the command pair
     * at bytes 11 and 12, with a length guard before those bytes are read. Frames with any other
     * command pair are ignored.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            // 0x30 0x04 answers time calibration; byte 17 equal to 1 means success, and a frame
            // too short to hold byte 17 counts as failure.
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                closeDialog();
                if (data.length > 18 && data[17] == 1) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                dataMap.putAll(BlueToothCodeUtil.getDataMap(data));
                if (dataMap.size() == 28) {
                    closeDialog();
                    DeviceConfigSetBean deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(dataMap);
                    refreshData(deviceConfigSetBean);
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                sendIndex++;
                // After the last chunk is acknowledged the new upgrade URL is recorded so it is
                // not resent unchanged; an acknowledgement past the end of the queue does nothing.
                if (sendIndex == sendQueue.size()) {
                    closeDialog();
                    module_upgrade_url = edit_module_upgrade_url.getText().toString().trim();
                    ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
                } else if (sendIndex < sendQueue.size()) {
                    sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
                }
            }
        } else {
            closeDialog();
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Registered as a field initialiser because activity-result launchers must be registered
     * before the activity is started. A scan that returns no Intent is ignored, and an Intent
     * without codedContent text is reported as a failed scan.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    //把返回数据显示出来
                    if (data != null) {
                        if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                            ToastUtils.showToastWarningWithIcon(WifitransmissionTabMainActivity.this, getString(com.dornera.utils.R.string.scan_failed_tip));
                        } else {
                            edit_address.setText(data.getStringExtra("codedContent"));
                        }
                    }
                }
            });

    /**
     * Receives a chosen template on the main thread and applies it to the form only for device
     * type 2021, the type the import dialog asks for; nothing reaches the device until the send
     * button is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (deviceParamsModuleBean.getDeviceType() == 2021) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
    }

    /**
     * Copies template values into the form by parameter id, using the same ids as the send button;
     * an id missing from the map leaves its field unchanged. Ids 16, 40, 44 and 280 are parsed as
     * numbers before use.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 57)) {
            edit_device_name.setText(paramInfo.get((short) 57));
        }
        if (paramInfo.containsKey((short) 13)) {
            edit_staticIP.setText(paramInfo.get((short) 13));
        }
        if (paramInfo.containsKey((short) 14)) {
            edit_subnet_mask.setText(paramInfo.get((short) 14));
        }
        if (paramInfo.containsKey((short) 15)) {
            edit_gateway_address.setText(paramInfo.get((short) 15));
        }
        if (paramInfo.containsKey((short) 16)) {
            // IP mode 1 checks auto and 0 checks manual, as in refreshData.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 0);
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 5911)) {
            edit_wifi_account.setText(paramInfo.get((short) 5911));
        }
        if (paramInfo.containsKey((short) 5912)) {
            edit_wifi_password.setText(paramInfo.get((short) 5912));
        }
        if (paramInfo.containsKey((short) 5607)) {
            edit_module_upgrade_url.setText(paramInfo.get((short) 5607));
        }
        if (paramInfo.containsKey((short) 38)) {
            edit_normal_record_interval.setText(paramInfo.get((short) 38));
        }
        if (paramInfo.containsKey((short) 39)) {
            edit_alarm_record_interval.setText(paramInfo.get((short) 39));
        }
        if (paramInfo.containsKey((short) 248)) {
            edit_temp_max.setText(paramInfo.get((short) 248));
        }
        if (paramInfo.containsKey((short) 249)) {
            edit_temp_min.setText(paramInfo.get((short) 249));
        }
        if (paramInfo.containsKey((short) 252)) {
            edit_temp_calibration.setText(paramInfo.get((short) 252));
        }
        if (paramInfo.containsKey((short) 259)) {
            edit_hum_max.setText(paramInfo.get((short) 259));
        }
        if (paramInfo.containsKey((short) 260)) {
            edit_hum_min.setText(paramInfo.get((short) 260));
        }
        if (paramInfo.containsKey((short) 263)) {
            edit_hum_calibration.setText(paramInfo.get((short) 263));
        }
        if (paramInfo.containsKey((short) 40)) {
            // Store type is 1-based, e.g. "2" selects spinner position 1.
            spinner_data_store_type.setSelection(Integer.parseInt(paramInfo.get((short) 40)) - 1);
        }
        if (paramInfo.containsKey((short) 44)) {
            // Switch values are parsed as bytes; 1 turns the switch on and any other number turns
            // it off.
            switch_data_upload.setChecked(Byte.parseByte(paramInfo.get((short) 44)) == 1);
        }
        if (paramInfo.containsKey((short) 280)) {
            switch_alarm_enable.setChecked(Byte.parseByte(paramInfo.get((short) 280)) == 1);
        }
    }

    @Override
    protected void onDestroy() {

        // Unregisters from EventBus, drops a pending connect or read so neither fires on a
        // destroyed activity, and closes the operation dialog with its timeout before the base
        // class tears down.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        closeDialog();
        super.onDestroy();
    }
}
