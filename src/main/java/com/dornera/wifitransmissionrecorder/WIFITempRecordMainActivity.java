/*
 * Configures a temperature-and-humidity recorder over either Bluetooth LE or an MQTT relay, chosen
 * by the "mqttRemote" intent extra, through the shared DataTransmissionManager channel. Shortly
 * after the view is built, connentHandler opens the channel, and every reply from the device comes
 * back through onCharacteristicChanged into dataChange. Reading sends a parameter request and
 * gathers the replies in dataMap until the full set arrives, then fills the form. Sending checks
 * the form, turns it into id/value/type beans, splits them into packets of about 200 encoded
 * bytes, and sends one packet per write reply. A single loading dialog with a timeout on
 * timeHandler covers the read, the send and the time calibration.
 */
package com.dornera.wifitransmissionrecorder;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
 * Fills in the base class hooks: configuration from the intent, view lookup, listeners and the
 * layout id.
 */
public class WIFITempRecordMainActivity extends BaseAppTabActivity {

    private TextView btn_import_set_module;
    private TextView tv_more;
    private EditText edit_address;
    private EditText edit_module_upgrade_url;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_wifi_account;
    private EditText edit_wifi_password;
    private EditText edit_password;
    private EditText edit_upload_interval;
    private EditText edit_normal_record_interval;
    private EditText edit_alarm_record_interval;
    private EditText edit_staticIP;
    private EditText edit_subnet_mask;
    private EditText edit_gateway_address;
    private TextView tv_mac_address;
    private EditText edit_temp_max;
    private EditText edit_temp_min;
    private EditText edit_temp_backlash;
    private EditText edit_temp_calibration;
    private EditText edit_hum_max;
    private EditText edit_hum_min;
    private EditText edit_hum_backlash;
    private EditText edit_hum_calibration;
    private TextView tv_device_version;
    private TextView tv_firmware_version;
    private TextView tv_device_date;
    private TextView tv_current_time;
    private ImageView image_scan_address;
    private ImageView image_calibration_action;
    private Spinner spinner_data_store_type;
    private Spinner spinner_temp_max_relay;
    private Spinner spinner_temp_min_relay;
    private Spinner spinner_hum_max_relay;
    private Spinner spinner_hum_min_relay;
    private SwitchCompat switch_data_upload;
    private SwitchCompat switch_relay1_status;
    private SwitchCompat switch_relay2_status;
    private SwitchCompat switch_alarm_enable;
    private SwitchCompat switch_auto_timing;
    private RadioButton radio_manual;
    private RadioButton radio_auto;
    private TextView btn_read;
    private TextView btn_send;

    /**
     * Non-null only while the loading dialog is on screen, so showDialog and closeDialog can each
     * be called more than once without stacking or double-dismissing dialogs.
     */
    protected Dialog loadingDialog;
    /**
     * Upgrade URL last read from or sent to the device. Send compares the field against it and
     * includes parameter 0x15E7 only when the text has changed.
     */
    private String module_upgrade_url = "";
    /**
     * Parameter id to raw bytes, merged from every read reply. It is cleared before each read so
     * that replies from an earlier read don't count toward the 36 entries needed to finish.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Static, so every send, relay and calibration call in this screen passes the same mode: true
     * routes through MQTT, false through BLE.
     */
    public static boolean mqttRemote;
    /**
     * Set from the "deviceType" intent extra, default 0. Static like mqttRemote.
     */
    public static int deviceType;
    /**
     * Passed to connectDataChannel when the channel is opened. Null if the intent has no
     * "authCode" extra.
     */
    public static String authCode;
    /**
     * Index in sendQueue of the packet waiting for its write reply. It is reset to 0 by submitSend
     * and advanced by dataChange.
     */
    private int sendIndex = 0;
    /**
     * Packets of the current send. Each is a subList view over the bean list built by that send.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Creates and shows the loading dialog only when none exists. A second read or send while one
     * is running reuses the dialog on screen.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes any pending timeout before dismissing, so a stale 10 s or 20 s timeout can't close a
     * dialog opened later.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Float.parseFloat accepts more than plain decimals: "1e3" passes here and is later sent as
     * "1000.0". Text with spaces inside, or an empty string, fails.
     */
    private boolean isFloat(EditText editText) {
        try {
            Float.parseFloat(editText.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Timeout for the loading dialog. Each operation posts message 0 with its own delay, and when
     * it fires the dialog is closed without any error toast. The handler is built as a field of
     * the Activity, so it uses the looper of the thread that creates the Activity.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    protected void initConfig() {
        // Registers for DeviceParamsModuleBean events posted after a module is chosen in the
        // import screen. onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The mode is read once per screen and is also assigned into the inherited mqttRemote_Base
        // field.
        mqttRemote_Base = WIFITempRecordMainActivity.mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        WIFITempRecordMainActivity.deviceType = getIntent().getIntExtra("deviceType", 0);
        WIFITempRecordMainActivity.authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_address = findViewById(R.id.edit_address);
        edit_module_upgrade_url = findViewById(R.id.edit_module_upgrade_url);
        edit_url = findViewById(R.id.edit_url);
        edit_port = findViewById(R.id.edit_port);
        edit_wifi_account = findViewById(R.id.edit_wifi_account);
        edit_wifi_password = findViewById(R.id.edit_wifi_password);
        edit_password = findViewById(R.id.edit_password);
        edit_upload_interval = findViewById(R.id.edit_upload_interval);
        edit_normal_record_interval = findViewById(R.id.edit_normal_record_interval);
        edit_alarm_record_interval = findViewById(R.id.edit_alarm_record_interval);
        edit_staticIP = findViewById(R.id.edit_staticIP);
        edit_subnet_mask = findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = findViewById(R.id.edit_gateway_address);
        tv_mac_address = findViewById(R.id.tv_mac_address);
        edit_temp_max = findViewById(R.id.edit_temp_max);
        edit_temp_min = findViewById(R.id.edit_temp_min);
        edit_temp_backlash = findViewById(R.id.edit_temp_backlash);
        edit_temp_calibration = findViewById(R.id.edit_temp_calibration);
        edit_hum_max = findViewById(R.id.edit_hum_max);
        edit_hum_min = findViewById(R.id.edit_hum_min);
        edit_hum_backlash = findViewById(R.id.edit_hum_backlash);
        edit_hum_calibration = findViewById(R.id.edit_hum_calibration);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        tv_device_date = findViewById(R.id.tv_device_date);
        tv_current_time = findViewById(R.id.tv_current_time);
        image_scan_address = findViewById(R.id.image_scan_address);
        image_calibration_action = findViewById(R.id.image_calibration_action);
        spinner_data_store_type = findViewById(R.id.spinner_data_store_type);
        spinner_temp_max_relay = findViewById(R.id.spinner_temp_max_relay);
        spinner_temp_min_relay = findViewById(R.id.spinner_temp_min_relay);
        spinner_hum_max_relay = findViewById(R.id.spinner_hum_max_relay);
        spinner_hum_min_relay = findViewById(R.id.spinner_hum_min_relay);
        switch_data_upload = findViewById(R.id.switch_data_upload);
        switch_relay1_status = findViewById(R.id.switch_relay1_status);
        switch_relay2_status = findViewById(R.id.switch_relay2_status);
        switch_alarm_enable = findViewById(R.id.switch_alarm_enable);
        switch_auto_timing = findViewById(R.id.switch_auto_timing);
        radio_manual = findViewById(R.id.radio_manual);
        radio_auto = findViewById(R.id.radio_auto);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);
        // Only the BLE path has a local device name to show. The MQTT path shows no connecting
        // dialog here.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message 1 opens the data channel after 500 ms in both modes. onDestroy removes it if the
        // screen closes first.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifitemp_record_main;
    }

    @Override
    protected void initListener() {
        // Asks for a code and opens the module list for device type 2008. The chosen parameters
        // come back through importDicParamModule. Confirming with empty text leaves the dialog
        // open and starts nothing.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(WIFITempRecordMainActivity.this).setTitleText("请输入提取码").setCancelClickListener((dialog, text) -> {
            dialog.dismiss();
        }).setConfirmClickListener((dialog, text) -> {
            if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent(WIFITempRecordMainActivity.this, YunParamSetModuleListActivity.class);
                intent.putExtra("code", text);
                // Must stay equal to the 2008 checked in importDicParamModule, or imports are
                // rejected as the wrong device type.
                intent.putExtra("deviceType", 2008);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show());
        // disBleConnect belongs to the base class. This screen only binds it to the "more" view.
        tv_more.setOnClickListener(v -> disBleConnect());
        // Camera and storage permission are requested before each scan. When both are granted, the
        // scanner starts through launcher, whose result fills edit_address.
        image_scan_address.setOnClickListener(v -> AndPermission.with(this).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(permissions -> {
            Intent intent = new Intent(WIFITempRecordMainActivity.this, CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setFullScreenScan(false);//是否全屏识别
            intent.putExtra("zxingConfig", config);
            launcher.launch(intent);
        }).onDenied(permissions -> {
            // When permission is refused, the app's system settings page opens so the user can
            // grant it, and a warning toast explains that scanning can't work.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intentDenied = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            intentDenied.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentDenied);
            ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
        }).start());
        // Sends the device-time calibration command with a 10 s timeout. The device's answer
        // arrives in dataChange under command 0x30 0x04, where byte 17 equal to 1 means success.
        image_calibration_action.setOnClickListener(v -> {
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Progress is logged only on BLE. The success callback doesn't close the
                    // dialog, because only the device reply or the timeout does that.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // exception is read only when the send was over BLE, where the BleException is
                    // the failure detail. The MQTT path gets no toast here.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Writes register 0x0123 with the switch state after the click has toggled it. For
        // example, turning the switch on sends 0x01. No loading dialog is shown, and success is
        // reported when the reply reaches dataChange.
        switch_relay1_status.setOnClickListener(v -> {
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.relayAction((short) 0x0123, (byte) (switch_relay1_status.isChecked() ? 0x01 : 0x00)), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // closeDialog is harmless here even with no dialog open, because it checks for
                    // null. It also stops any pending timeout, such as one from a read still
                    // running.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, "继电器1操作失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Same as relay 1 but for register 0x0124. The reply is told apart in dataChange by byte
        // 16 being 0x24.
        switch_relay2_status.setOnClickListener(v -> {
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.relayAction((short) 0x0124, (byte) (switch_relay2_status.isChecked() ? 0x01 : 0x00)), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, "继电器2操作失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_read.setOnClickListener(v -> {
            // Cleared first so the 36-entry completion check in dataChange counts only this read's
            // replies.
            dataMap.clear();
            // The read runs as message 2 of connentHandler after 500 ms. The request and its 10 s
            // timeout are started there.
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });
        btn_send.setOnClickListener(v -> {
            // Every field except the Wi-Fi account, the Wi-Fi password and the module upgrade URL
            // must be filled. Those three may be sent empty.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_alarm_record_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_backlash.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_backlash.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_staticIP.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Counts characters after trimming: "12345678" passes and "123456789" is refused.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }
            // Only the eight threshold, backlash and calibration fields are parsed as floats here.
            // Port and intervals are passed on as text without a number check.
            if (!isFloat(edit_temp_max) || !isFloat(edit_temp_min) || !isFloat(edit_temp_backlash) || !isFloat(edit_temp_calibration) ||
                    !isFloat(edit_hum_max) || !isFloat(edit_hum_min) || !isFloat(edit_hum_backlash) || !isFloat(edit_hum_calibration)) {
                ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Each bean carries a parameter id, its value as text, and a dataType name that
            // BlueToothCodeUtil.getBytes uses to encode it. The same ids are read back in
            // putDataForView.
            List<OneparanBean> beanList = new ArrayList<>();
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = 0x12DF;
            oneparanBean.value = edit_address.getText().toString().trim() + "";
            oneparanBean.dataType = "HEXSTRING";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x14;
            oneparanBean.value = edit_url.getText().toString().trim() + "";
            oneparanBean.dataType = "STRING";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x15;
            oneparanBean.value = edit_port.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1717;
            oneparanBean.value = !TextUtils.isEmpty(edit_wifi_account.getText().toString().trim()) ? edit_wifi_account.getText().toString().trim() : "";
            oneparanBean.dataType = "STRING";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1718;
            oneparanBean.value = !TextUtils.isEmpty(edit_wifi_password.getText().toString().trim()) ? edit_wifi_password.getText().toString().trim() : "";
            oneparanBean.dataType = "STRING";
            beanList.add(oneparanBean);

            // The upgrade URL is sent only if it differs from the value last read or sent.
            // Clearing a field that was read as non-empty therefore sends an empty string for
            // 0x15E7.
            if (!module_upgrade_url.equals(edit_module_upgrade_url.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x15E7;
                oneparanBean.value = !TextUtils.isEmpty(edit_module_upgrade_url.getText().toString().trim()) ? edit_module_upgrade_url.getText().toString().trim() : "";
                oneparanBean.dataType = "STRING";
                beanList.add(oneparanBean);
            }

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x15E6;
            oneparanBean.value = edit_password.getText().toString().trim() + "";
            oneparanBean.dataType = "STRING";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x13;
            oneparanBean.value = edit_upload_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x26;
            oneparanBean.value = edit_normal_record_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x27;
            oneparanBean.value = edit_alarm_record_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0D;
            oneparanBean.value = edit_staticIP.getText().toString().trim() + "";
            oneparanBean.dataType = "IP";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0E;
            oneparanBean.value = edit_subnet_mask.getText().toString().trim() + "";
            oneparanBean.dataType = "IP";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0F;
            oneparanBean.value = edit_gateway_address.getText().toString().trim() + "";
            oneparanBean.dataType = "IP";
            beanList.add(oneparanBean);

            // Text that is not a number has been rejected above, so parsing cannot throw here.
            // Parsing also normalises the text: "25" is sent as "25.0".
            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xF8;
            oneparanBean.value = Float.parseFloat(edit_temp_max.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xF9;
            oneparanBean.value = Float.parseFloat(edit_temp_min.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xFA;
            oneparanBean.value = Float.parseFloat(edit_temp_backlash.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xFC;
            oneparanBean.value = Float.parseFloat(edit_temp_calibration.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0101;
            // The spinner position itself is sent as the relay choice, so position 0 maps to
            // device value 0. refreshData and putDataForView set the position from the same
            // number.
            oneparanBean.value = (spinner_temp_max_relay.getSelectedItemPosition()) + "";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0102;
            oneparanBean.value = (spinner_temp_min_relay.getSelectedItemPosition()) + "";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0103;
            oneparanBean.value = Float.parseFloat(edit_hum_max.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0104;
            oneparanBean.value = Float.parseFloat(edit_hum_min.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0105;
            oneparanBean.value = Float.parseFloat(edit_hum_backlash.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x0107;
            oneparanBean.value = Float.parseFloat(edit_hum_calibration.getText().toString().trim()) + "";
            oneparanBean.dataType = "FLOAT";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x010C;
            oneparanBean.value = (spinner_hum_max_relay.getSelectedItemPosition()) + "";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x010D;
            oneparanBean.value = (spinner_hum_min_relay.getSelectedItemPosition()) + "";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x28;
            // The device counts store types from 1 but spinner positions start at 0. Position 0 is
            // sent as 1, and refreshData and putDataForView subtract 1 again.
            oneparanBean.value = (spinner_data_store_type.getSelectedItemPosition() + 1) + "";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x2C;
            oneparanBean.value = switch_data_upload.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x118;
            oneparanBean.value = switch_alarm_enable.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x119;
            oneparanBean.value = switch_auto_timing.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x10;
            // The IP source is sent as 1 when radio_auto is checked and 0 otherwise, matching the
            // reverse mapping in refreshData.
            oneparanBean.value = radio_auto.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            beanList.add(oneparanBean);

            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                submitSend(beanList);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Splits the beans into packets of whole beans whose encoded size stays within 200 bytes, then
     * sends the first packet. dataChange sends each later packet when the previous one's write
     * reply arrives.
     */
    private void submitSend(List<OneparanBean> beanList) {
        List<Integer> sizeList = new ArrayList<>();
        int initSize = 0;
        for (int i = 0; i < beanList.size(); i++) {
            OneparanBean oneparanBean = beanList.get(i);
            // sizeList holds end indices. Example with sizes 120, 90 and 50: at i=1, 120+90=210 is
            // over 200, so end 1 is recorded and the count restarts at 90. At i=2, the last bean,
            // 90+50=140 fits, so end 3 is recorded. The packets are [0,1) and [1,3).
            if (initSize <= 200 && ((BlueToothCodeUtil.getBytes(oneparanBean).length + initSize) <= 200) && i == beanList.size() - 1) {
                sizeList.add(i + 1);
            } else if ((BlueToothCodeUtil.getBytes(oneparanBean).length + initSize) > 200) {
                sizeList.add(i);
                initSize = 0;
                if (i == beanList.size() - 1) {
                    sizeList.add(i + 1);
                }
            }
            // Runs after any reset, so the new count starts with the bean that opened the packet.
            initSize = initSize + BlueToothCodeUtil.getBytes(oneparanBean).length;
        }
        // The queue from an earlier send is dropped before the new packets are built.
        sendQueue.clear();
        // Consecutive end indices become subList bounds: the first packet starts at 0, and each
        // later one starts at the previous end.
        for (int i = 0; i < sizeList.size(); i++) {
            if (i == 0) {
                sendQueue.add(beanList.subList(0, sizeList.get(i)));
            } else {
                sendQueue.add(beanList.subList(sizeList.get(i - 1), sizeList.get(i)));
            }
        }
        // Reset before the first packet goes out, so dataChange counts write replies for this send
        // only.
        sendIndex = 0;
        showDialog();
        // One 20 s timeout covers the whole sequence of packets, not each packet. A long send that
        // runs past it loses the dialog but keeps sending.
        timeHandler.sendEmptyMessageDelayed(0, 20000);
        byte[] data = BlueToothCodeUtil.setParams(sendQueue.get(sendIndex));
        sendParams(data);
    }

    /**
     * Fills the form from a parsed read. Setting switches with setChecked doesn't fire their click
     * listeners, so showing the relay states sends no relay command.
     */
    private void refreshData(DeviceConfigSetBean deviceConfigSetBean) {
        // Stored as the new baseline, so an unchanged upgrade URL is left out of the next send.
        module_upgrade_url = deviceConfigSetBean.getModuleUpgradeUrl();
        edit_address.setText(deviceConfigSetBean.getAddress());
        edit_module_upgrade_url.setText(deviceConfigSetBean.getModuleUpgradeUrl());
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
        edit_temp_backlash.setText(String.valueOf(deviceConfigSetBean.getTempBacklash()));
        edit_temp_calibration.setText(String.valueOf(deviceConfigSetBean.getTempCalibration()));
        spinner_temp_max_relay.setSelection(deviceConfigSetBean.getTempMaxRelay());
        spinner_temp_min_relay.setSelection(deviceConfigSetBean.getTempMInRelay());
        edit_hum_max.setText(String.valueOf(deviceConfigSetBean.getHumMax()));
        edit_hum_min.setText(String.valueOf(deviceConfigSetBean.getHumMin()));
        edit_hum_backlash.setText(String.valueOf(deviceConfigSetBean.getHumBacklash()));
        edit_hum_calibration.setText(String.valueOf(deviceConfigSetBean.getHumCalibration()));
        spinner_hum_max_relay.setSelection(deviceConfigSetBean.getHumMaxRelay());
        spinner_hum_min_relay.setSelection(deviceConfigSetBean.getHumMinRelay());

        tv_device_version.setText(deviceConfigSetBean.getVersion());
        tv_firmware_version.setText(deviceConfigSetBean.getFirmwareVersion());
        // The device clock is shown next to the phone's current time, so any drift can be seen
        // before pressing calibrate.
        tv_device_date.setText(DateUtil.formatDatetime(deviceConfigSetBean.getDeviceTime()));
        tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
        // The device's 1-based store type becomes a 0-based spinner position. Example: device
        // value 2 selects position 1.
        spinner_data_store_type.setSelection(deviceConfigSetBean.getDataStoreType() - 1);
        switch_data_upload.setChecked(deviceConfigSetBean.getStoreDataUploadAction() == 1 ? true : false);
        switch_alarm_enable.setChecked(deviceConfigSetBean.getAlarmEnable() == 1 ? true : false);
        switch_auto_timing.setChecked(deviceConfigSetBean.getAutoTimingEnable() == 1 ? true : false);

        // Any value other than 1, including 0, shows the relay as off.
        switch_relay1_status.setChecked(deviceConfigSetBean.getRelay1Status() == 1 ? true : false);
        switch_relay2_status.setChecked(deviceConfigSetBean.getRelay2Status() == 1 ? true : false);
        // Only 0 checks manual and only 1 checks auto. Another value leaves both unchecked.
        radio_manual.setChecked(deviceConfigSetBean.getIpFrom() == 0 ? true : false);
        radio_auto.setChecked(deviceConfigSetBean.getIpFrom() == 1 ? true : false);
        ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * Sends one encoded packet over the current channel. The next packet is not started here but
     * in dataChange, after the device's write reply.
     */
    private void sendParams(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed packet ends the sequence: the dialog and timeout are cleared, and
                // sendIndex stays where it was until the next send resets it.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Sorts replies by the command bytes at offsets 11 and 12, after a CRC check. The relay branch
     * must stay before the generic 0x30 0x06 write-reply branch, because relay replies carry the
     * same command. Placed later, a relay reply would advance sendIndex and could send a parameter
     * packet.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame that fails the CRC only raises a toast. No dialog or send state changes, so a
        // running read or send waits for the next reply or the timeout.
        if (ConnectCodeUtil.crcVerify(data)) {
            // The calibration reply is recognised by command 0x30 0x04 alone. The 0x55 first byte
            // is not checked for it.
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                //设备时间校准应答
                closeDialog();
                // The result byte is read only when the frame has more than 18 bytes. A shorter
                // frame is reported as a failed calibration.
                if (data.length > 18 && data[17] == (byte) 1) {
                    ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                //读取参数
                dataMap.putAll(BlueToothCodeUtil.getDataMap(data));
                // The read is complete only when the merged map holds exactly 36 ids. A partial
                // set keeps the dialog open until more replies arrive or the 10 s timeout closes
                // it.
                if (dataMap.size() == 36) {
                    closeDialog();
                    // dataMap is not cleared after parsing. It stays until the next read button
                    // press.
                    DeviceConfigSetBean deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(dataMap);
                    refreshData(deviceConfigSetBean);
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[13] == 0x00 && data[14] == 0x01
                    && data[15] == 0x01 && (data[16] == 0x23 || data[16] == 0x24)) {
                //继电器行为定义
                if (data[16] == 0x23) {
                    // Bytes 15 and 16 echo the relay register: 0x0123 for relay 1, 0x0124 for
                    // relay 2. Any other register is taken as a write reply below.
                    ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, "继电器1操作成功");
                } else {
                    ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, "继电器2操作成功");
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                // Each write reply moves to the next packet. Example with two packets: the first
                // reply makes sendIndex 1 and sends packet 1, and the second makes it 2, which
                // ends the send.
                sendIndex++;
                //参数下发应答 全部分包发送完成后记录当前升级地址 否则发送下一包
                if (sendIndex == sendQueue.size()) {
                    closeDialog();
                    module_upgrade_url = edit_module_upgrade_url.getText().toString().trim();
                    ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
                    return;
                } else if (sendIndex < sendQueue.size()) {
                    sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
                }
            }
        } else {
            // The warning is shown for every bad frame, including replies that arrive while no
            // operation is running.
            ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Delivered on the main thread by EventBus. Only modules of device type 2008 are applied, and
     * any other type leaves the form as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (deviceParamsModuleBean.getDeviceType() == 2008) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, "设备类型不匹配");
        }
    }

    /**
     * Overwrites only the fields whose ids are in the map, so an imported module may change part
     * of the form. The ids match those built in the send handler.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 0x0D)) {
            edit_staticIP.setText(paramInfo.get((short) 0x0D));
        }
        if (paramInfo.containsKey((short) 0x0E)) {
            edit_subnet_mask.setText(paramInfo.get((short) 0x0E));
        }
        if (paramInfo.containsKey((short) 0x0F)) {
            edit_gateway_address.setText(paramInfo.get((short) 0x0F));
        }
        if (paramInfo.containsKey((short) 0x10)) {
            // The value is parsed twice, once for each radio. Only 1 checks auto and only 0 checks
            // manual.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x10))) == 1 ? true : false);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x10))) == 0 ? true : false);
        }
        if (paramInfo.containsKey((short) 0x13)) {
            edit_upload_interval.setText(paramInfo.get((short) 0x13));
        }
        if (paramInfo.containsKey((short) 0x14)) {
            edit_url.setText(paramInfo.get((short) 0x14));
        }
        if (paramInfo.containsKey((short) 0x15)) {
            edit_port.setText(paramInfo.get((short) 0x15));
        }
        if (paramInfo.containsKey((short) 0x1717)) {
            edit_wifi_account.setText(paramInfo.get((short) 0x1717));
        }
        if (paramInfo.containsKey((short) 0x1718)) {
            edit_wifi_password.setText(paramInfo.get((short) 0x1718));
        }
        if (paramInfo.containsKey((short) 0x15E7)) {
            edit_module_upgrade_url.setText(paramInfo.get((short) 0x15E7));
        }
        if (paramInfo.containsKey((short) 0x26)) {
            edit_normal_record_interval.setText(paramInfo.get((short) 0x26));
        }
        if (paramInfo.containsKey((short) 0x27)) {
            edit_alarm_record_interval.setText(paramInfo.get((short) 0x27));
        }
        if (paramInfo.containsKey((short) 0xF8)) {
            edit_temp_max.setText(paramInfo.get((short) 0xF8));
        }
        if (paramInfo.containsKey((short) 0xF9)) {
            edit_temp_min.setText(paramInfo.get((short) 0xF9));
        }
        if (paramInfo.containsKey((short) 0xFA)) {
            edit_temp_backlash.setText(paramInfo.get((short) 0xFA));
        }
        if (paramInfo.containsKey((short) 0xFC)) {
            edit_temp_calibration.setText(paramInfo.get((short) 0xFC));
        }
        if (paramInfo.containsKey((short) 0x0103)) {
            edit_hum_max.setText(paramInfo.get((short) 0x0103));
        }
        if (paramInfo.containsKey((short) 0x0104)) {
            edit_hum_min.setText(paramInfo.get((short) 0x0104));
        }
        if (paramInfo.containsKey((short) 0x0105)) {
            edit_hum_backlash.setText(paramInfo.get((short) 0x0105));
        }
        if (paramInfo.containsKey((short) 0x0107)) {
            edit_hum_calibration.setText(paramInfo.get((short) 0x0107));
        }
        if (paramInfo.containsKey((short) 0x28)) {
            // Module values use the same 1-based store type as the device, so 1 is subtracted to
            // get the spinner position.
            spinner_data_store_type.setSelection(Integer.parseInt(paramInfo.get((short) 0x28)) - 1);
        }
        if (paramInfo.containsKey((short) 0x0101)) {
            // Relay choices are spinner positions as stored, with no offset.
            spinner_temp_max_relay.setSelection(Integer.parseInt(paramInfo.get((short) 0x0101)));
        }
        if (paramInfo.containsKey((short) 0x0102)) {
            spinner_temp_min_relay.setSelection(Integer.parseInt(paramInfo.get((short) 0x0102)));
        }
        if (paramInfo.containsKey((short) 0x010C)) {
            spinner_hum_max_relay.setSelection(Integer.parseInt(paramInfo.get((short) 0x010C)));
        }
        if (paramInfo.containsKey((short) 0x010D)) {
            spinner_hum_min_relay.setSelection(Integer.parseInt(paramInfo.get((short) 0x010D)));
        }
        if (paramInfo.containsKey((short) 0x2C)) {
            // setChecked changes only the switch. No command goes to the device until the user
            // presses send.
            switch_data_upload.setChecked(Byte.parseByte(paramInfo.get((short) 0x2C)) == 1 ? true : false);
        }
        // The relay switches are set from the module too. Because setChecked doesn't fire their
        // click listeners, no relay command is sent on import.
        if (paramInfo.containsKey((short) 0x0123)) {
            switch_relay1_status.setChecked(Byte.parseByte(paramInfo.get((short) 0x0123)) == 1 ? true : false);
        }
        if (paramInfo.containsKey((short) 0x0124)) {
            switch_relay2_status.setChecked(Byte.parseByte(paramInfo.get((short) 0x0124)) == 1 ? true : false);
        }
        if (paramInfo.containsKey((short) 0x0118)) {
            switch_alarm_enable.setChecked(Byte.parseByte(paramInfo.get((short) 0x0118)) == 1 ? true : false);
        }
        if (paramInfo.containsKey((short) 0x0119)) {
            switch_auto_timing.setChecked(Byte.parseByte(paramInfo.get((short) 0x0119)) == 1 ? true : false);
        }
    }

    /**
     * Removes pending connect and read messages and the loading dialog with its timeout before
     * handing off to the base class.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        closeDialog();
        super.onDestroy();
    }

    /**
     * Message 1 opens the data channel and message 2 sends a parameter read. Both are posted with
     * a 500 ms delay by initView, the read button and the reconnect dialog.
     */
    Handler connentHandler = new Handler(msg -> {
        if (msg.what == 1) {
            // The callback set here is how device replies reach dataChange in both modes.
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, WIFITempRecordMainActivity.this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt) {
                        // The connecting dialog is shown only when the base class reports none on
                        // screen, avoiding a second one after the one from initView.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // On MQTT the failure only raises a toast. On BLE the connecting dialog is
                    // also closed.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }

                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    if (!isMqtt) {
                        // Only a disconnect the app didn't ask for offers a reconnect. The
                        // reconnect clears the BLE manager, drops any queued message 1, and posts
                        // a fresh one so exactly one connect runs.
                        if (!isActiveDisConnected) {
                            new ImgAlertDialog(WIFITempRecordMainActivity.this).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
                                BleManager.getInstance().destroy();
                                connentHandler.removeMessages(1);
                                connentHandler.sendEmptyMessageDelayed(1, 500);
                                dialog.dismiss();
                            }).setCancelClickListener(dialog -> {
                                dialog.dismiss();
                            }).show();
                        }
                    }
                }

                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    // MQTT replies carry the frame inside the bean's dictValue, while BLE replies
                    // give the raw bytes. Both go through the same dataChange parsing.
                    if (isMqtt) {
                        dataChange(bean.getDictValue());
                    } else {
                        dataChange(data);
                    }
                }

                @Override
                public void onNotifySuccess(boolean isMqtt) {

                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {

                }
            });
        } else if (msg.what == 2) {
            // Reads use a 10 s timeout. The dialog closes earlier once dataChange has all 36
            // parameters or the request fails.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        return false;
    });

    /**
     * Registered as a field initializer, so the launcher exists before the Activity starts, as the
     * Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // No data, as when the scan is backed out of, does nothing. Data without text
                    // raises the scan-failed toast, and otherwise the scanned text replaces the
                    // address field.
                    Intent data = result.getData();
                    if (data != null) {
                        if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                            ToastUtils.showToastWarningWithIcon(WIFITempRecordMainActivity.this, getString(com.dornera.utils.R.string.scan_failed_tip));
                        } else {
                            edit_address.setText(data.getStringExtra("codedContent"));
                        }
                    }
                }
            });

}
