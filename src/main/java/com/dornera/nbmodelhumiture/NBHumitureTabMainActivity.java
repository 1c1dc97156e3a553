/*
 * Lets a user read, edit and write the settings of a temperature and humidity device, either over
 * Bluetooth LE or over an MQTT channel, depending on the "mqttRemote" launch extra. Shortly after
 * the view is built, connentHandler opens the channel (message 1), and the read button later
 * requests the current settings through it (message 2). The send button encodes the form into a
 * parameter frame with BlueToothCodeUtil and writes it to the channel. Every reply, from either
 * transport, arrives in dataChange, which tells version, read and write-ack frames apart and
 * updates the form or closes the pending dialog. Settings can also be filled from an imported
 * parameter module received over EventBus, or the address can be filled from a scanned code.
 */
package com.dornera.nbmodelhumiture;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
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
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NBHumitureTabMainActivity extends BaseAppTabActivity {

    /**
     * The text of this field is sent as parameter 4831 in HEXSTRING form, and it can also be
     * filled by the code scanner through launcher.
     */
    private EditText edit_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_temp_deviation;
    private EditText edit_hum_deviation;
    private EditText edit_data_update_interval;
    private EditText edit_temp_max;
    private EditText edit_temp_min;
    private EditText edit_hum_max;
    private EditText edit_hum_min;
    private EditText edit_temp_step_value;
    private EditText edit_password;
    private ImageView image_scan_address;
    private TextView tv_iccid;
    private TextView tv_imei;
    private TextView tv_device_version;
    /**
     * Positions of both spinners are turned into minutes through the minute list, so each position
     * must have a matching entry in that list.
     */
    private Spinner spinner_normal_record_interval;
    private Spinner spinner_alarm_record_interval;
    private SwitchCompat switch_step_up;
    private TextView btn_read;
    private TextView btn_send;
    private TextView btn_upgrade;
    private TextView btn_import_set_module;

    /**
     * Three taps on this title bar within 1500 ms reveal view_line and btn_upgrade. See the click
     * listener that uses mHits.
     */
    private RelativeLayout title_layout;
    private TextView tv_more;
    View view_line;


    /**
     * These static fields are reset from the launching intent in every initConfig call, so a newer
     * instance overwrites the values an older one set.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;

    /**
     * Holds the record-interval values in spinner order. Index i is the minutes for spinner
     * position i, and selectInterval maps minutes back to a position with indexOf.
     */
    private List<Integer> minute = new ArrayList<>();

    /**
     * Holds the uptime of the last three title taps, oldest first. A slot stays 0 until it has
     * been written.
     */
    long[] mHits = new long[3];

    /**
     * There is at most one loading dialog at a time. It is non-null only while it is shown, which
     * is how showDialog and closeDialog tell whether one is open.
     */
    protected Dialog loadingDialog;

    /**
     * Acts as the timeout for a request. Whatever message arrives, it closes the loading dialog,
     * so a reply that never comes still ends the wait.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * If a dialog is already open, nothing happens, so a second request does not stack a second
     * dialog on top of the first.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulling the field after dismiss lets the next showDialog create a new dialog. Calling this
     * twice is harmless.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    protected void initConfig() {
        // This registration is paired with the unregister in onDestroy. The subscriber methods
        // importDicParamModule and actionBle depend on it.
        EventBus.getDefault().register(this);
        // The same flag is also stored in the base class field mqttRemote_Base. A missing extra
        // falls back to false, which selects Bluetooth.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        // There are ten entries in total. For example, index 4 is 60 and index 5 is 60 * 2 = 120.
        minute.add(5);
        minute.add(10);
        minute.add(15);
        minute.add(30);
        minute.add(60);
        minute.add(60 * 2);
        minute.add(60 * 4);
        minute.add(60 * 6);
        minute.add(60 * 12);
        minute.add(60 * 24);
    }

    @Override
    protected void initView() {
        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_address = findViewById(R.id.edit_address);
        edit_url = findViewById(R.id.edit_url);
        edit_port = findViewById(R.id.edit_port);
        edit_temp_deviation = findViewById(R.id.edit_temp_deviation);
        edit_hum_deviation = findViewById(R.id.edit_hum_deviation);
        edit_data_update_interval = findViewById(R.id.edit_data_update_interval);
        edit_temp_max = findViewById(R.id.edit_temp_max);
        edit_temp_min = findViewById(R.id.edit_temp_min);
        edit_hum_max = findViewById(R.id.edit_hum_max);
        edit_hum_min = findViewById(R.id.edit_hum_min);
        edit_temp_step_value = findViewById(R.id.edit_temp_step_value);
        edit_password = findViewById(R.id.edit_password);
        image_scan_address = findViewById(R.id.image_scan_address);
        tv_iccid = findViewById(R.id.tv_iccid);
        tv_imei = findViewById(R.id.tv_imei);
        tv_device_version = findViewById(R.id.tv_device_version);
        spinner_normal_record_interval = findViewById(R.id.spinner_normal_record_interval);
        spinner_alarm_record_interval = findViewById(R.id.spinner_alarm_record_interval);
        // Position 4 maps to 60 in the minute list. This is the default until a read or an import
        // replaces it.
        spinner_normal_record_interval.setSelection(4);
        spinner_alarm_record_interval.setSelection(4);
        switch_step_up = findViewById(R.id.switch_step_up);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);

        view_line = findViewById(R.id.view_line);
        btn_upgrade = findViewById(R.id.btn_upgrade);


        // Only the Bluetooth path shows the connecting dialog with the device name. MQTT sessions
        // connect without it.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connection itself runs in connentHandler message 1, half a second after the views
        // are bound.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nbhumiture_tab_main;
    }

    @Override
    protected void initListener() {

        //升级固件
        title_layout.setOnClickListener(view -> {
            // Shifts the tap times one slot left, dropping the oldest, so that the next line can
            // store the newest time at the end.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //数组左移一位，末尾记录本次点击时间
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // The oldest of the last three taps must fall within 1500 ms of the newest. For
            // example, taps at 1000, 1600 and 2200 give 1000 >= 700, so the button is shown, but
            // taps at 1000, 2000 and 3000 give 1000 < 1500, so it is not.
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                view_line.setVisibility(View.VISIBLE);
                btn_upgrade.setVisibility(View.VISIBLE);

            }

        });

        //提取码
        btn_import_set_module.setOnClickListener(view -> {
            // The code entered here is handed to YunParamSetModuleListActivity. An imported module
            // is expected to come back through importDicParamModule.
            EditAlertDialog editAlertDialog;
            editAlertDialog = new EditAlertDialog(NBHumitureTabMainActivity.this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, s) -> {
                        // Blank input leaves the dialog open and starts nothing.
                        if (!TextUtils.isEmpty(s)) {
                            Intent intent = new Intent(NBHumitureTabMainActivity.this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", s);
                            // This 2014 is the same device type that importDicParamModule accepts.
                            // A module of any other type is refused there.
                            intent.putExtra("deviceType", 2014);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            editAlertDialog.show();
        });

        //断开连接
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        //扫码
        image_scan_address.setOnClickListener(view -> {
            // The scanner opens only once both permissions are granted, and its result is
            // delivered to the launcher callback.
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        //是否全屏显示扫描
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        launcher.launch(intent);
                    })
                    .onDenied(permissions -> {
                        // 用户点击了拒绝
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        // On denial, the app's system settings page opens so the user can grant
                        // the permissions by hand, and a warning toast explains why scanning
                        // cannot run.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    }).start();
        });
        //升级
        btn_upgrade.setOnClickListener(view -> {
            Intent intent = new Intent(this, DeviceFirmwareUpdateActivityO.class);
            startActivity(intent);
        });

        //读取
        btn_read.setOnClickListener(view -> {
            // A read is requested through connentHandler message 2 after 500 ms, which shows the
            // loading dialog and sends the request frame.
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });

        //配置
        btn_send.setOnClickListener(view -> {
            // All twelve text fields must be non-blank after trimming. Otherwise a warning is
            // shown and nothing is sent.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_data_update_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_deviation.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_deviation.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_temp_step_value.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else {
                // A password longer than 8 characters after trimming is refused before any frame
                // is built.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.password_limit_max_8));
                } else {

                    // Each entry pairs a parameter id and a data type with the text value. The ids
                    // used here are the same keys that putDataForView reads from an imported
                    // module.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean oneparanBean = new OneparanBean();
                    oneparanBean.id = 4831;
                    oneparanBean.value = "" + edit_address.getText().toString().trim();
                    oneparanBean.dataType = "HEXSTRING";
                    list.add(oneparanBean);

                    OneparanBean oneparanBean1 = new OneparanBean();
                    oneparanBean1.id = 20;
                    oneparanBean1.value = "" + edit_url.getText().toString().trim();
                    oneparanBean1.dataType = "STRING";
                    list.add(oneparanBean1);

                    OneparanBean oneparanBean2 = new OneparanBean();
                    oneparanBean2.id = 21;
                    oneparanBean2.value = "" + edit_port.getText().toString().trim();
                    oneparanBean2.dataType = "INT16U";
                    list.add(oneparanBean2);

                    OneparanBean oneparanBean3 = new OneparanBean();
                    oneparanBean3.id = 5606;
                    oneparanBean3.value = "" + edit_password.getText().toString().trim();
                    oneparanBean3.dataType = "STRING";
                    list.add(oneparanBean3);

                    OneparanBean oneparanBean4 = new OneparanBean();
                    oneparanBean4.id = 56;
                    oneparanBean4.value = "" + edit_data_update_interval.getText().toString().trim();
                    oneparanBean4.dataType = "INT16U";
                    list.add(oneparanBean4);

                    OneparanBean oneparanBean5 = new OneparanBean();
                    oneparanBean5.id = 19;
                    // The selected position is turned into minutes. For example, position 5 sends
                    // "120".
                    oneparanBean5.value = "" + minute.get(spinner_normal_record_interval.getSelectedItemPosition());
                    oneparanBean5.dataType = "INT16U";
                    list.add(oneparanBean5);

                    OneparanBean oneparanBean6 = new OneparanBean();
                    oneparanBean6.id = 32;
                    oneparanBean6.value = "" + minute.get(spinner_alarm_record_interval.getSelectedItemPosition());
                    oneparanBean6.dataType = "INT16U";
                    list.add(oneparanBean6);

                    OneparanBean oneparanBean7 = new OneparanBean();
                    oneparanBean7.id = 252;
                    oneparanBean7.value = "" + edit_temp_deviation.getText().toString().trim();
                    oneparanBean7.dataType = "FLOAT";
                    list.add(oneparanBean7);

                    OneparanBean oneparanBean8 = new OneparanBean();
                    oneparanBean8.id = 263;
                    oneparanBean8.value = "" + edit_hum_deviation.getText().toString().trim();
                    oneparanBean8.dataType = "FLOAT";
                    list.add(oneparanBean8);

                    OneparanBean oneparanBean9 = new OneparanBean();
                    oneparanBean9.id = 248;
                    oneparanBean9.value = "" + edit_temp_max.getText().toString().trim();
                    oneparanBean9.dataType = "FLOAT";
                    list.add(oneparanBean9);

                    OneparanBean oneparanBean10 = new OneparanBean();
                    oneparanBean10.id = 249;
                    oneparanBean10.value = "" + edit_temp_min.getText().toString().trim();
                    oneparanBean10.dataType = "FLOAT";
                    list.add(oneparanBean10);

                    OneparanBean oneparanBean11 = new OneparanBean();
                    oneparanBean11.id = 259;
                    oneparanBean11.value = "" + edit_hum_max.getText().toString().trim();
                    oneparanBean11.dataType = "FLOAT";
                    list.add(oneparanBean11);

                    OneparanBean oneparanBean12 = new OneparanBean();
                    oneparanBean12.id = 260;
                    oneparanBean12.value = "" + edit_hum_min.getText().toString().trim();
                    oneparanBean12.dataType = "FLOAT";
                    list.add(oneparanBean12);

                    OneparanBean oneparanBean13 = new OneparanBean();
                    oneparanBean13.id = 250;
                    oneparanBean13.value = "" + edit_temp_step_value.getText().toString().trim();
                    oneparanBean13.dataType = "FLOAT";
                    list.add(oneparanBean13);

                    OneparanBean oneparanBean14 = new OneparanBean();
                    oneparanBean14.id = 58;
                    // The switch is sent as "1" or "0". A read maps it back with getStepSwitch()
                    // == 1.
                    oneparanBean14.value = switch_step_up.isChecked() ? "1" : "0";
                    oneparanBean14.dataType = "INT8U";
                    list.add(oneparanBean14);

                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    byte[] frame;
                    try {
                        // Encoding happens before showDialog and before the timer is armed, so a
                        // refused frame leaves no dialog open. NumberFormatException is a subclass
                        // of IllegalArgumentException, so it is caught here too.
                        frame = BlueToothCodeUtil.setParams(list);
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // Any earlier pending timeout is removed first, so an older timer cannot close
                    // this new dialog early. The dialog then closes on the device's reply, on a
                    // send failure, or after 10 seconds.
                    showDialog();
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    DataTransmissionManager.getInstance().sendDataToChannel(
                            mqttRemote,
                            false,
                            frame,
                            new DataSendCallBack() {
                                @Override
                                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                    // A successful write only logs. The dialog stays open until
                                    // the device acknowledges in dataChange or until the timeout
                                    // fires.
                                    if (!isMqtt) {
                                        Log.i("total", "--->" + total);
                                    }
                                }

                                @Override
                                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                    // On a failed send the dialog closes at once instead of
                                    // waiting out the timeout. Only the Bluetooth path shows a
                                    // toast and reads exception.
                                    closeDialog();
                                    if (!isMqtt) {
                                        ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Handles every incoming frame from both transports. It tells the kind of frame apart by its
     * leading bytes and by bytes 11 and 12.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame that fails the CRC check is still let through when its first two bytes are 85
        // and -86. Any other failing frame is dropped with a toast.
        if (!ConnectCodeUtil.crcVerify(data)) {
            if (data[0] != 85 || data[1] != -86) {
                ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
                return;
            }
        }
        // Frames starting with 85 and -86 go out as a VersionInfoEvent built from byte 4.
        // Otherwise, a frame longer than 13 bytes that starts with 85 and has 48 at byte 11 is a
        // read reply when byte 12 is 5, and a write acknowledgement when byte 12 is 6. Any other
        // frame is ignored.
        if (data[0] == 85 && data[1] == -86) {
            //版本信息
            EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
        } else if (data.length > 13 && data[0] == 85 && data[11] == (byte) 48 && data[12] == (byte) 5) {
            //参数获取
            closeDialog();
            // The raw frame is turned into a parameter map and then into a DeviceConfigSetBean,
            // which fills the form. The loading dialog is closed just before.
            refreshData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
        } else if (data.length > 13 && data[0] == 85 && data[11] == (byte) 48 && data[12] == (byte) 6) {
            //参数下发成功
            boolean istimeSend = false;
            // When bytes 13 to 16 are 0x00, 0x01, 0x13 and 0x8e, the acknowledgement is treated as
            // a time push. It shows its own toast and leaves the loading dialog as it is.
            if (data.length > 16 && data[13] == (byte) 0x00
                    && data[14] == (byte) 0x01
                    && data[15] == (byte) 0x13
                    && data[16] == (byte) 0x8e) {
                //设备推送时间
                istimeSend = true;
                ToastUtils.showToastSuccessWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
            }

            // Only an ordinary write acknowledgement closes the dialog and reports that the
            // settings were delivered.
            if (!istimeSend) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            }
        }
    }

    /**
     * Copies every field of a read reply into the form and spinners. Numbers go through
     * String.valueOf, so a float shows in Java's default form, for example "25.0".
     */
    private void refreshData(DeviceConfigSetBean deviceConfigSetBean) {
        edit_address.setText(deviceConfigSetBean.getAddress());
        edit_url.setText(deviceConfigSetBean.getUrl());
        edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
        edit_temp_deviation.setText(String.valueOf(deviceConfigSetBean.getTempDeviationValue()));
        edit_hum_deviation.setText(String.valueOf(deviceConfigSetBean.getHumDeviationValue()));
        edit_data_update_interval.setText(String.valueOf(deviceConfigSetBean.getDataUpdateInterval()));
        edit_temp_max.setText(String.valueOf(deviceConfigSetBean.getTempMax()));
        edit_temp_min.setText(String.valueOf(deviceConfigSetBean.getTempMin()));
        edit_hum_max.setText(String.valueOf(deviceConfigSetBean.getHumMax()));
        edit_hum_min.setText(String.valueOf(deviceConfigSetBean.getHumMin()));
        edit_temp_step_value.setText(String.valueOf(deviceConfigSetBean.getTempStepValue()));
        edit_password.setText(deviceConfigSetBean.getPassword());
        tv_iccid.setText(deviceConfigSetBean.getIccid());
        tv_imei.setText(deviceConfigSetBean.getImei());
        tv_device_version.setText(deviceConfigSetBean.getVersion());
        // If the device reports an interval that is not in the minute list, the spinner keeps its
        // current position.
        selectInterval(spinner_normal_record_interval, deviceConfigSetBean.getNormalRecordInterval());
        selectInterval(spinner_alarm_record_interval, deviceConfigSetBean.getAlarmRecordInterval());
        switch_step_up.setChecked(deviceConfigSetBean.getStepSwitch() == 1);
        ToastUtils.showToastSuccessWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * 参数导入回调
     *
     * @param deviceParamsModuleBean 返回参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only modules of device type 2014, the type requested from the extraction-code dialog,
        // are applied. Any other type leaves the form unchanged and shows a warning.
        if (deviceParamsModuleBean.getDeviceType() == 2014) {
            Map<Short, String> importData = deviceParamsModuleBean.getParamInfo();
            putDataForView(importData);
            ToastUtils.showToastSuccessWithIcon(NBHumitureTabMainActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, "设备类型不匹配");
        }
    }

    /**
     * 根据导入的参数展示数据
     *
     * @param paramInfo 参数编号与参数值
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // Only keys present in the map overwrite a field, so a partial module leaves all other
        // fields as they are. Keys 4831 (address) and 5606 (password) are not read, so those two
        // fields are never replaced by an import.
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }

        if (paramInfo.containsKey((short) 252)) {
            edit_temp_deviation.setText(paramInfo.get((short) 252));
        }
        if (paramInfo.containsKey((short) 263)) {
            edit_hum_deviation.setText(paramInfo.get((short) 263));
        }
        if (paramInfo.containsKey((short) 56)) {
            edit_data_update_interval.setText(paramInfo.get((short) 56));
        }

        if (paramInfo.containsKey((short) 248)) {
            edit_temp_max.setText(paramInfo.get((short) 248));
        }
        if (paramInfo.containsKey((short) 249)) {
            edit_temp_min.setText(paramInfo.get((short) 249));
        }
        if (paramInfo.containsKey((short) 259)) {
            edit_hum_max.setText(paramInfo.get((short) 259));
        }
        if (paramInfo.containsKey((short) 260)) {
            edit_hum_min.setText(paramInfo.get((short) 260));
        }
        if (paramInfo.containsKey((short) 250)) {
            edit_temp_step_value.setText(paramInfo.get((short) 250));
        }
        if (paramInfo.containsKey((short) 58)) {
            // The value must parse as a number. For example, "1" turns the switch on and "0" turns
            // it off. A non-numeric value makes parseByte or parseInt throw out of this method.
            switch_step_up.setChecked(Byte.parseByte(paramInfo.get((short) 58)) == 1);
        }
        if (paramInfo.containsKey((short) 19)) {
            selectInterval(spinner_normal_record_interval, Integer.parseInt(paramInfo.get((short) 19)));
        }
        if (paramInfo.containsKey((short) 32)) {
            selectInterval(spinner_alarm_record_interval, Integer.parseInt(paramInfo.get((short) 32)));
        }
    }

    /**
     * Selects the spinner position of the given minutes. An interval that is not in the minute
     * list leaves the spinner where it is.
     */
    private void selectInterval(Spinner spinner, int minutes) {
        // indexOf compares by boxed Integer equality. For example, 120 finds index 5 and 7 finds
        // -1.
        int index = minute.indexOf(minutes);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /**
     * Holds the reconnect prompt. It is kept in a field so that a later successful connection or
     * onDestroy can dismiss it.
     */
    private ImgAlertDialog imgDisConnectedDialog;

    public void showBlueDialog() {
        // A new dialog is built and assigned on every call. Only the most recent one is held in
        // the field for closeBlueDialog.
        imgDisConnectedDialog = new ImgAlertDialog(NBHumitureTabMainActivity.this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The reconnect button calls the subscriber method directly, so it follows the
                    // same reset-and-reconnect path as a posted ActionBleConnectEvent.
                    actionBle(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // If the prompt was never shown, this does nothing.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // 代码控制连接蓝牙
        BleManager.getInstance().destroy();
        // BleManager is destroyed first, and any still-pending connect message is dropped, so
        // repeated requests collapse into a single connect attempt 100 ms later.
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Dispatches on msg.what. A value of 1 opens the data channel, and 2 sends the parameter-read
     * request. Any other value is ignored.
     */
    Handler connentHandler = new Handler(msg -> {
        //链接蓝牙或MQTT通道
        if (msg.what == 1) {
            // The same callback serves both transports. Each method receives an isMqtt flag and
            // branches on it.
            DataTransmissionManager.getInstance().connectDataChannel(
                    mqttRemote,
                    NBHumitureTabMainActivity.this,
                    authCode,
                    false,
                    new DataChannelActionCallBack() {
                        @Override
                        public void onStartConnect(boolean isMqtt) {
                            if (!isMqtt) {
                                // The connecting dialog may already be open from initView, so it
                                // is only shown when it is not showing yet.
                                if (!loadingDialLogIsShowing()) {
                                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                                }
                            }
                        }

                        @Override
                        public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                            // An MQTT failure only shows a toast. A Bluetooth failure also
                            // dismisses the connecting dialog.
                            if (isMqtt) {
                                ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, "通道连接失败");
                            } else {
                                loadingDialLogDismiss();
                                ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                            }
                        }

                        @Override
                        public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                            // On a Bluetooth connection, any open reconnect prompt is closed,
                            // BleDisconnectEvent(1) is posted, and the connecting dialog is
                            // dismissed before the success toast.
                            if (!isMqtt) {
                                closeBlueDialog();
                                EventBus.getDefault().post(new BleDisconnectEvent(1));
                                loadingDialLogDismiss();
                                ToastUtils.showToastSuccessWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                            }
                        }

                        @Override
                        public void onNotifySuccess(boolean isMqtt) {

                        }

                        @Override
                        public void onNotifyFailure(boolean isMqtt, BleException exception) {
                        }

                        @Override
                        public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                            // MQTT delivers its payload inside the bean, while Bluetooth delivers
                            // the raw bytes. Both end up in dataChange.
                            if (isMqtt) {
                                dataChange(bean.getDictValue());
                            } else {
                                dataChange(data);
                            }
                        }

                        @Override
                        public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                            if (!isMqtt) {
                                // Only a Bluetooth disconnect that was not started by the app
                                // posts BleDisconnectEvent(2) and shows the reconnect prompt. MQTT
                                // disconnects are not handled here.
                                if (!isActiveDisConnected) {
                                    EventBus.getDefault().post(new BleDisconnectEvent(2));
                                    showBlueDialog();
                                }
                            }
                        }
                    });
        } else if (msg.what == 2) {
            // Same pattern as the send button: show the dialog, re-arm the 10-second timeout, then
            // write the request frame. The reply is handled by the read-reply branch of
            // dataChange.
            showDialog();
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    mqttRemote,
                    false,
                    BlueToothCodeUtil.callDeviceParam(),
                    new DataSendCallBack() {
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
                                ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        }
        // Returning false marks the message as not handled by this callback.
        return false;
    });

    //扫描地址
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer, before the activity starts, as AndroidX
                // requires. A null result intent, for example when the scanner is closed without a
                // result, leaves the address unchanged.
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    if (data != null) {
                        String stringExtra = data.getStringExtra("codedContent");
                        // A result without decoded text shows a warning. Otherwise the scanned
                        // text replaces the address field.
                        if (TextUtils.isEmpty(stringExtra)) {
                            ToastUtils.showToastWarningWithIcon(NBHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.scan_failed_tip));
                        } else {
                            edit_address.setText(data.getStringExtra("codedContent"));
                        }
                    }
                }
            });


    @Override
    protected void onDestroy() {
        // Unregistering and clearing the pending handler messages stops connect, read and timeout
        // work from running against the finished activity. Closing both dialogs keeps them from
        // outliving it.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        timeHandler.removeMessages(0);
        closeDialog();
        closeBlueDialog();
        super.onDestroy();
    }
}
