/*
 * Drives one screen that reads, edits and writes a device's settings over a data channel that is
 * either Bluetooth LE or MQTT, chosen by the mqttRemote flag from the launching intent. initConfig
 * stores that flag and the auth code. initView binds the views and posts message 1 to
 * connentHandler, which opens the channel. Each button sends a command through
 * DataTransmissionManager while a loading dialog shows, and timeHandler closes that dialog after a
 * timeout. Replies arrive in onCharacteristicChanged and dataChange routes them: a parameter reply
 * fills deviceConfigSetBean and the form, and other replies show a toast. Saved parameter modules
 * can also be pasted into the form through an EventBus event.
 */
package com.dornera.fireproofing;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FireproofingMainActivity extends BaseAppTabActivity {

    /**
     * Static, so the value read from the intent stays visible to the handlers and callbacks. It
     * picks MQTT (true) or Bluetooth LE (false) for every connect and send call in this screen.
     */
    public static boolean mqttRemote = false;
    public static int deviceType = 0;
    /**
     * Passed to connectDataChannel when the channel opens. It is null when the intent carries no
     * "authCode" extra.
     */
    public static String authCode;
    /**
     * This screen's own request dialog; connection progress uses the inherited progress dialog
     * instead. It is non-null exactly while a request dialog is up.
     */
    protected Dialog loadingDialog;
    /**
     * Timeout for requests. Each sender posts empty message 0 here after showing the dialog, so if
     * no reply or failure closes the dialog first, it closes itself after 6 or 8 seconds.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });
    private TextView btn_import_set_module;
    private TextView tv_more;
    private EditText edit_address;
    private TextView tv_device_version;
    private TextView tv_iccid;
    private TextView tv_human_detector_status;
    private TextView tv_device_date;
    private TextView tv_current_time;
    private ImageView image_calibration_action;
    private EditText edit_upload_url;
    private EditText edit_upload_port;
    private SwitchCompat switch_relay_status;
    private EditText edit_alarm_content;
    private EditText edit_delay_time;
    private EditText edit_upload_interval;
    private EditText edit_voice_alarm_interval;
    private EditText edit_password;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * Null until the device answers a parameter read. btn_send refuses to send until then, and the
     * send edits this same object.
     */
    private DeviceConfigSetBean deviceConfigSetBean;

    /**
     * Does nothing while a dialog is already up, so a request made during an earlier one reuses
     * the open dialog.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // A reply or failure that closes the dialog also drops its timeout, so the timeout cannot
        // close the dialog of a request made soon after.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // Also copies the flag into the inherited mqttRemote_Base. initView reads mqttRemote, so
        // this has to run before it.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    /**
     * Copies a parsed reply into the form. It does nothing while the bean is null, so the call at
     * the end of initView has no effect until a read has succeeded.
     */
    private void refreshData() {
        if (deviceConfigSetBean != null) {
            edit_address.setText(deviceConfigSetBean.getAddress());
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            tv_device_date.setText(DateUtil.formatDatetime(deviceConfigSetBean.getDeviceTime()));
            tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
            tv_iccid.setText(deviceConfigSetBean.getIccid());
            // A status of 1 shows online; any other value shows offline.
            tv_human_detector_status.setText(getString(deviceConfigSetBean.getHumanBodyDetectorStatus() == 1 ? com.dornera.utils.R.string.online : com.dornera.utils.R.string.off_line));
            edit_upload_url.setText(deviceConfigSetBean.getUrl());
            edit_upload_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
            // Same rule for the relay: a status of 1 checks the switch, and any other value clears
            // it.
            switch_relay_status.setChecked(deviceConfigSetBean.getRelayStatus() == 1);
            edit_alarm_content.setText(String.valueOf(deviceConfigSetBean.getAlarmContent()));
            edit_delay_time.setText(String.valueOf(deviceConfigSetBean.getAlarmDelay()));
            edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getUploadInterval()));
            edit_voice_alarm_interval.setText(String.valueOf(deviceConfigSetBean.getVoiceAlarmInterval()));
            edit_password.setText(deviceConfigSetBean.getPassword());
            // The reply that fills the form also ends the read request, and closeDialog drops its
            // pending timeout.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    @Override
    protected void initListener() {
        btn_import_set_module.setOnClickListener(view -> {
            // The entered code goes to the module list together with device type 2006. An empty
            // entry keeps the dialog open and starts nothing.
            new EditAlertDialog(this).setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        if (!TextUtils.isEmpty(text)) {
                            Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", text);
                            intent.putExtra("deviceType", 2006);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });
        // isChecked already reflects the click, so the new state is sent: switching on sends 1 and
        // switching off sends 0.
        switch_relay_status.setOnClickListener(view -> {
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 6000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.relayAction((byte) (switch_relay_status.isChecked() ? 1 : 0)), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write only logs the packet count. The dialog stays open until a
                    // failure, a reply that closes it, or the 6-second timeout.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // Over MQTT a failure only closes the dialog. The toast and the exception log
                    // happen on the Bluetooth path alone.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, getString(R.string.relay_operation_failure_2006));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Sends the time-sync command. The outcome comes back as a reply that dataChange turns
        // into a success or failure toast.
        image_calibration_action.setOnClickListener(view -> {
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 6000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_read.setOnClickListener(view -> {
            // Reading goes through connentHandler message 2 after 500 ms, which is the same
            // request path the handler serves.
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });
        btn_send.setOnClickListener(view -> {
            // Sending needs a prior read. The bean from that read, which also holds fields the
            // form does not edit such as version and ICCID, is updated and passed whole to
            // setDeviceParam.
            if (deviceConfigSetBean != null) {
                if (!TextUtils.isEmpty(edit_address.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_upload_url.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_upload_port.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_alarm_content.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_delay_time.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_voice_alarm_interval.getText().toString().trim())
                        && !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                    // Checked before any parsing. A 9-character password is rejected and nothing
                    // in the bean changes.
                    if (edit_password.getText().toString().trim().length() > 8) {
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.password_limit_max_8));
                    } else {
                        deviceConfigSetBean.setAddress(edit_address.getText().toString().trim());
                        deviceConfigSetBean.setUrl(edit_upload_url.getText().toString().trim());
                        // A non-numeric port, delay or interval lands in the catch, which shows
                        // the incomplete-parameters warning and returns before any dialog or send.
                        try {
                        deviceConfigSetBean.setPort(Integer.parseInt(edit_upload_port.getText().toString().trim()));
                        // Every send sets the device time to the phone's current time; the form
                        // does not supply it.
                        deviceConfigSetBean.setDeviceTime(DateUtil.currentTimeMillisLong());
                        deviceConfigSetBean.setAlarmContent(edit_alarm_content.getText().toString().trim());
                        deviceConfigSetBean.setAlarmDelay(Integer.parseInt(edit_delay_time.getText().toString().trim()));
                        deviceConfigSetBean.setUploadInterval(Integer.parseInt(edit_upload_interval.getText().toString().trim()));
                        deviceConfigSetBean.setVoiceAlarmInterval(Integer.parseInt(edit_voice_alarm_interval.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                            return;
                        }
                        // Pads the password on the right with spaces to 8 characters: "1234"
                        // becomes "1234" followed by four spaces, and an 8-character password is
                        // unchanged.
                        String newStr = String.format("%-8s", edit_password.getText().toString().trim());
                        deviceConfigSetBean.setPassword(newStr);
                        showDialog();
                        // The parameter write gets 8 seconds, instead of the 6 used elsewhere,
                        // before the dialog closes on its own.
                        timeHandler.sendEmptyMessageDelayed(0, 8000);
                        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.setDeviceParam(deviceConfigSetBean), new DataSendCallBack() {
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
                                    ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                }
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.read_parameters_first_2006));
            }
        });
    }

    @Override
    protected void initView() {
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_address = findViewById(R.id.edit_address);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_iccid = findViewById(R.id.tv_iccid);
        tv_human_detector_status = findViewById(R.id.tv_human_detector_status);
        tv_device_date = findViewById(R.id.tv_device_date);
        tv_current_time = findViewById(R.id.tv_current_time);
        image_calibration_action = findViewById(R.id.image_calibration_action);
        edit_upload_url = findViewById(R.id.edit_upload_url);
        edit_upload_port = findViewById(R.id.edit_upload_port);
        switch_relay_status = findViewById(R.id.switch_relay_status);
        edit_alarm_content = findViewById(R.id.edit_alarm_content);
        edit_delay_time = findViewById(R.id.edit_delay_time);
        edit_upload_interval = findViewById(R.id.edit_upload_interval);
        edit_voice_alarm_interval = findViewById(R.id.edit_voice_alarm_interval);
        edit_password = findViewById(R.id.edit_password);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);
        // Only the Bluetooth path shows the connection progress dialog here, labelled with the
        // device name. BlueBoothInfo must already hold a device, because getName is called on it.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Opens the channel 500 ms later through connentHandler message 1 rather than inline.
        connentHandler.sendEmptyMessageDelayed(1, 500);
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fireproofing_main;
    }

    /**
     * Message 1 opens the data channel and registers the callbacks that receive every reply.
     * Message 2 asks the device for its parameters. Both cases return false.
     */
    Handler connentHandler = new Handler(msg -> {

        if (msg.what == 1) {
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt) {
                        // Skipped when initView already put up the progress dialog, so a second
                        // one is not stacked.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // MQTT failures show a fixed text. The Bluetooth path also closes the
                    // connection progress dialog before its toast.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(FireproofingMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Only an unexpected Bluetooth disconnect prompts the user. A disconnect this
                    // screen asked for (isActiveDisConnected), or any MQTT drop, is ignored.
                    if (!isMqtt && !isActiveDisConnected) {
                        new ImgAlertDialog(FireproofingMainActivity.this).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                                .setConfirmClickListener(dialog -> {
                                    // Reconnecting tears down BleManager, removes any pending
                                    // connect and posts a fresh message 1, so at most one connect
                                    // is ever waiting.
                                    BleManager.getInstance().destroy();
                                    connentHandler.removeMessages(1);
                                    connentHandler.sendEmptyMessageDelayed(1, 500);
                                    dialog.dismiss();
                                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
                    }
                }

                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    // Over MQTT the device bytes travel inside the bean's dict value; over
                    // Bluetooth the raw notification is used. Both reach dataChange in the same
                    // form.
                    if (isMqtt) {
                        byte[] dataTransmission = bean.getDictValue();
                        dataChange(dataTransmission);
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
            // Uses the same dialog and 6-second timeout pattern as the buttons. The device's
            // answer is handled in dataChange.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 6000);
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
                        ToastUtils.showToastWarningWithIcon(FireproofingMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        return false;
    });

    /**
     * A reply that fails the CRC check only raises a warning. Otherwise bytes 11 and 12 select the
     * reply type: 0x30,0x04 is the time calibration result, 0x30,0x05 carries the parameters, and
     * 0x30,0x06 confirms a parameter write. Any other type is ignored silently. Requiring a length
     * over 13 keeps indexes 11 and 12 in range.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // Byte 17 equal to 1 counts as success. A frame of 18 bytes or fewer is also
                // reported as a failure.
                if (data.length > 18 && data[17] == 0x01) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                // Replaces the previous bean with a fresh parse, and refreshData then overwrites
                // every form field from it.
                deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(data);
                refreshData();
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Runs on the main thread because it writes to views. Only events carrying device type 2006,
     * the type the import button requests, are applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (deviceParamsModuleBean.getDeviceType() == 2006) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }


    /**
     * Each known key fills one field, and an absent key leaves that field's current text. Address
     * and password are never touched. The values reach the bean only on the next send.
     */
    private void putDataForView(Map<Short, String> map) {
        if (map.containsKey((short) 0x0014)) {
            edit_upload_url.setText(map.get((short) 0x0014));
        }
        if (map.containsKey((short) 0x0015)) {
            edit_upload_port.setText(map.get((short) 0x0015));
        }

        if (map.containsKey((short) 0x1717)) {
            edit_alarm_content.setText(map.get((short) 0x1717));
        }
        if (map.containsKey((short) 0x00f7)) {
            edit_delay_time.setText(map.get((short) 0x00f7));
        }
        if (map.containsKey((short) 0x0013)) {
            edit_upload_interval.setText(map.get((short) 0x0013));
        }
        if (map.containsKey((short) 0x0110)) {
            edit_voice_alarm_interval.setText(map.get((short) 0x0110));
        }
    }

    /**
     * Unregisters from EventBus, drops the pending connect and read messages and all timeouts, and
     * closes the request dialog, so nothing queued on these handlers runs against a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        // 取消订阅者
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroy();
    }
}
