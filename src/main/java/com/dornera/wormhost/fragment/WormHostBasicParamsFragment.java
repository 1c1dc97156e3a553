/*
 * Shows a form for a device's basic settings and reads them from, and writes them to, the device
 * through DataTransmissionManager, on the channel that WormHostMainActivity.mqttRemote selects.
 * The read button sends a query and shows a loading dialog. refreshData then closes the dialog and
 * fills the form when it is handed a decoded DeviceConfigSetBean. The send button checks the
 * fields, packs them into id/value/type beans, encodes them with BlueToothCodeUtil.setParams and
 * sends the bytes; resultForSend then closes the dialog with a success toast. Both flows share one
 * loading dialog, which closes on a reply, a send failure, a timeout or destruction. Two scan
 * icons open a QR scanner whose result fills the address or the character device id.
 */
package com.dornera.wormhost.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.wormhost.BlueToothCodeUtil;
import com.dornera.wormhost.WormHostMainActivity;
import com.dornera.wormhost.bean.DeviceConfigSetBean;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * refreshData, resultForSend and showBlueDialog are public entry points through which the host
 * reports a read reply, a send confirmation or a Bluetooth disconnect to this form.
 */
public class WormHostBasicParamsFragment extends Fragment {
    /**
     * Form inputs for the device parameters. Every one of them is refilled by refreshData, and all
     * but edit_character_device_id must be non-blank before a send.
     */
    private EditText edit_address, edit_gprs_login_interval, edit_gprs_heartbreat_interval, edit_gprs_upload_interval, edit_url, edit_port, edit_character_device_id, edit_keepwork_time, edit_tempt_worm_time, edit_light_trap_keep_duration, edit_postrain_delay_duration, edit_insecticidal_warehouse_temp_upper, edit_insecticidal_warehouse_temp_error_scope, edit_drying_warehouse_temp_upper, edit_drying_warehouse_temp_error_scope, edit_password;
    /**
     * tv_device_version and tv_iccid are display-only: refreshData sets them and they are never
     * sent. tv_start_time holds the start time text, which the picker writes as HH:mm:00 and which
     * is sent as text. btn_read and btn_send are TextViews used as buttons.
     */
    private TextView tv_device_version, tv_start_time, btn_read, btn_send, tv_iccid;
    private ImageView image_scan_address, image_scan_character_device;
    /**
     * Non-null only while a loading dialog is showing. showDialog and closeDialog use this null
     * state as the open/closed flag, so showDialog never stacks a second dialog on an open one.
     */
    protected Dialog loadingDialog;

    private View mContentView;
    /**
     * Host activity stored in onAttach. It is the context for dialogs, toasts, permission requests
     * and intents.
     */
    private Activity activity;
    private RadioButton radio_auto, radio_manual;
    private SwitchCompat switch_light_condition_enable, switch_rain_condition_enable, switch_time_condition_enable;
    /**
     * Hour and minute at the moment the view was created. They are used only as the time picker's
     * first time.
     */
    private int mhourOfDay;
    private int mminute;
    /**
     * Built once in initView and reused. Each time it opens, it is moved to the time shown in
     * tv_start_time.
     */
    TimePickerDialog pickerDialog;
    /**
     * Last picked time as "HH:mm", without seconds. It is rebuilt from scratch on each pick.
     */
    String startTime = "";

    /**
     * Timeout for the loading dialog: any message closes it. Each read or send queues its own
     * delayed message, and closing the dialog removes any message still queued, so a timeout only
     * closes the dialog it was queued for.
     */
    protected Handler timeHandler = new Handler(msg -> {
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        closeDialog();
        return false;
    });

    /**
     * Does nothing when a dialog is already open. Callers queue their timeout message right after
     * this call, so a repeated click adds one more queued message for the same dialog.
     */
    protected void showDialog(Activity activity) {//加载dialog
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Called from the reply handlers, the send failures, the timeout and onDestroy. The null check
     * makes any extra call do nothing once the dialog is gone.
     */
    protected void closeDialog() {//关闭dialog
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            timeHandler.removeMessages(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other kind throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the root's layout params are not
        // resolved against the container.
        mContentView = inflater.inflate(com.dornera.wormhost.R.layout.fragment_wormhost_params_set, null, false);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        edit_address = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_address);
        edit_gprs_login_interval = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_gprs_login_interval);
        edit_gprs_heartbreat_interval = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_gprs_heartbreat_interval);
        edit_gprs_upload_interval = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_gprs_upload_interval);
        edit_url = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_url);
        edit_port = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_port);
        edit_character_device_id = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_character_device_id);
        edit_keepwork_time = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_keepwork_time);
        edit_tempt_worm_time = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_tempt_worm_time);
        edit_light_trap_keep_duration = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_light_trap_keep_duration);
        edit_postrain_delay_duration = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_postrain_delay_duration);
        edit_insecticidal_warehouse_temp_upper = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_insecticidal_warehouse_temp_upper);
        edit_insecticidal_warehouse_temp_error_scope = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_insecticidal_warehouse_temp_error_scope);
        edit_drying_warehouse_temp_upper = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_drying_warehouse_temp_upper);
        edit_drying_warehouse_temp_error_scope = (EditText) view.findViewById(com.dornera.wormhost.R.id.edit_drying_warehouse_temp_error_scope);
        tv_start_time = view.findViewById(com.dornera.wormhost.R.id.tv_start_time);
        radio_auto = view.findViewById(com.dornera.wormhost.R.id.radio_auto);
        radio_manual = view.findViewById(com.dornera.wormhost.R.id.radio_manual);
        switch_light_condition_enable = view.findViewById(com.dornera.wormhost.R.id.switch_light_condition_enable);
        switch_rain_condition_enable = view.findViewById(com.dornera.wormhost.R.id.switch_rain_condition_enable);
        switch_time_condition_enable = view.findViewById(com.dornera.wormhost.R.id.switch_time_condition_enable);
        edit_password = view.findViewById(com.dornera.wormhost.R.id.edit_password);
        tv_device_version = view.findViewById(com.dornera.wormhost.R.id.tv_device_version);
        tv_iccid = view.findViewById(com.dornera.wormhost.R.id.tv_iccid);
        image_scan_address = (ImageView) view.findViewById(com.dornera.wormhost.R.id.image_scan_address);
        image_scan_character_device = (ImageView) view.findViewById(com.dornera.wormhost.R.id.image_scan_character_device);
        btn_read = (TextView) view.findViewById(com.dornera.wormhost.R.id.btn_read);
        btn_send = (TextView) view.findViewById(com.dornera.wormhost.R.id.btn_send);

        final Calendar c = Calendar.getInstance();
        // 获取小时和分钟
        mhourOfDay = c.get(Calendar.HOUR_OF_DAY);
        mminute = c.get(Calendar.MINUTE);
        // The picker runs in 24-hour mode. The callback zero-pads the hour and minute and the
        // label adds ":00". For example, hour 7 and minute 5 give startTime "07:05" and the label
        // "07:05:00".
        pickerDialog = new TimePickerDialog(activity, (view1, hourOfDay, minute) -> {
            //设置当前时间
            if (hourOfDay < 10) {
                startTime = "0" + hourOfDay + ":";
            } else {
                startTime = hourOfDay + ":";
            }
            if (minute < 10) {
                startTime = startTime.concat("0" + minute);
            } else {
                startTime = startTime.concat(minute + "");
            }
            tv_start_time.setText(startTime + ":00");
        }, mhourOfDay, mminute, true);

    }

    private void initListener() {
        // Each scan icon first asks for camera and storage permission. When granted, it opens
        // CaptureActivity with a non-fullscreen scan config and a request code; onActivityResult
        // routes the result by that code (111 here, for the address). When denied, it opens this
        // app's system settings page and shows a warning toast.
        image_scan_address.setOnClickListener(v -> {
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, 111);
                    })
                    .onDenied(permissions -> {
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    })
                    .start();
        });
        // Same flow as the address scan, but with request code 112, whose result onActivityResult
        // reads as JSON.
        image_scan_character_device.setOnClickListener(v -> {
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, 112);
                    })
                    .onDenied(permissions -> {
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    })
                    .start();
        });
        // Opens the picker only when the label has text, and starts it at the shown time. Spaces
        // are stripped, the text is split on ":", and the first two parts are parsed as hour and
        // minute; for example, "08:30:00" gives 8 and 30. An empty label leaves the picker closed.
        tv_start_time.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tv_start_time.getText().toString())) {
                String timeExist = tv_start_time.getText().toString().replace(" ", "");
                String[] finalTimeArray = timeExist.split(":");
                int mhour = Integer.parseInt(finalTimeArray[0]);
                int mmin = Integer.parseInt(finalTimeArray[1]);
                pickerDialog.updateTime(mhour, mmin);
                pickerDialog.show();
            }
        });

        // Read flow: the loading dialog opens with a 10 s timeout, then the query from
        // BlueToothCodeUtil.callDeviceParam is sent. Success here only logs. The dialog is closed
        // by refreshData when the parsed reply arrives, by a send failure, or by the timeout.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // What 0 matches the removeMessages(0) call in closeDialog, so a reply that arrives in
            // time cancels this timeout.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            byte[] bytes = BlueToothCodeUtil.callDeviceParam();
            DataTransmissionManager.getInstance().sendDataToChannel(WormHostMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Only non-MQTT sends log the progress total; a successful send does nothing
                    // else here.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog. The toast and log appear only when isMqtt is
                    // false.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        //发送设置参数
        btn_send.setOnClickListener(v -> {
            // Every text field except the character device id must be non-blank after trimming.
            // The start time label, the switches and the mode radios are not checked.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gprs_login_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gprs_heartbreat_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gprs_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_keepwork_time.getText().toString().trim())
                    || TextUtils.isEmpty(edit_tempt_worm_time.getText().toString().trim())
                    || TextUtils.isEmpty(edit_light_trap_keep_duration.getText().toString().trim())
                    || TextUtils.isEmpty(edit_postrain_delay_duration.getText().toString().trim())
                    || TextUtils.isEmpty(edit_insecticidal_warehouse_temp_upper.getText().toString().trim())
                    || TextUtils.isEmpty(edit_insecticidal_warehouse_temp_error_scope.getText().toString().trim())
                    || TextUtils.isEmpty(edit_drying_warehouse_temp_upper.getText().toString().trim())
                    || TextUtils.isEmpty(edit_drying_warehouse_temp_error_scope.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            } else {
                // The limit is checked on the trimmed text: exactly 8 characters passes, while 9
                // shows a warning and nothing is sent.
                if(edit_password.getText().toString().trim().length()>8){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                }else {
                    // Each bean carries the parameter id, its value as text and a type name. No
                    // range check is made here; values go as typed, trimmed, and one that does not
                    // read as a number is refused below. The list order is the order handed to
                    // setParams.
                    List<OneparanBean> params = new ArrayList<>();
                    OneparanBean bean1 = new OneparanBean();
                    // The device address goes out as HEXSTRING. Ids 17 to 21 below carry the three
                    // GPRS intervals, the URL and the port, in that order.
                    bean1.id = 0x12DF;
                    bean1.value = edit_address.getText().toString().trim() + "";
                    bean1.dataType = "HEXSTRING";
                    params.add(bean1);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 17;
                    bean2.value = edit_gprs_login_interval.getText().toString().trim() + "";
                    bean2.dataType = "INT16U";
                    params.add(bean2);

                    OneparanBean bean3 = new OneparanBean();
                    bean3.id = 18;
                    bean3.value = edit_gprs_heartbreat_interval.getText().toString().trim() + "";
                    bean3.dataType = "INT16U";
                    params.add(bean3);

                    OneparanBean bean4 = new OneparanBean();
                    bean4.id = 19;
                    bean4.value = edit_gprs_upload_interval.getText().toString().trim() + "";
                    bean4.dataType = "INT16U";
                    params.add(bean4);

                    OneparanBean bean5 = new OneparanBean();
                    bean5.id = 20;
                    bean5.value = edit_url.getText().toString().trim() + "";
                    bean5.dataType = "STRING";
                    params.add(bean5);

                    OneparanBean bean6 = new OneparanBean();
                    bean6.id = 21;
                    bean6.value = edit_port.getText().toString().trim() + "";
                    bean6.dataType = "INT16U";
                    params.add(bean6);

                    OneparanBean bean7 = new OneparanBean();
                    bean7.id = 0x2488;
                    // The optional character device id is sent as an empty string when blank; it
                    // is not left out of the list.
                    bean7.value = TextUtils.isEmpty(edit_character_device_id.getText().toString().trim()) ? "" : edit_character_device_id.getText().toString().trim();
                    bean7.dataType = "STRING";
                    params.add(bean7);

                    OneparanBean bean8 = new OneparanBean();
                    bean8.id = 0x2489;
                    // The start time is sent as whatever text the label holds. It is not checked
                    // for emptiness above, so it can be empty if neither a read nor a pick has set
                    // it.
                    bean8.value = tv_start_time.getText().toString().trim() + "";
                    bean8.dataType = "STRING";
                    params.add(bean8);

                    OneparanBean bean9 = new OneparanBean();
                    bean9.id = 0x248a;
                    bean9.value = edit_keepwork_time.getText().toString().trim() + "";
                    bean9.dataType = "INT16U";
                    params.add(bean9);

                    OneparanBean bean10 = new OneparanBean();
                    bean10.id = 0x248b;
                    bean10.value = edit_tempt_worm_time.getText().toString().trim() + "";
                    bean10.dataType = "INT16U";
                    params.add(bean10);

                    OneparanBean bean11 = new OneparanBean();
                    bean11.id = 0x248c;
                    bean11.value = edit_light_trap_keep_duration.getText().toString().trim() + "";
                    bean11.dataType = "INT16U";
                    params.add(bean11);

                    OneparanBean bean12 = new OneparanBean();
                    bean12.id = 0x248d;
                    bean12.value = edit_postrain_delay_duration.getText().toString().trim() + "";
                    bean12.dataType = "INT16U";
                    params.add(bean12);

                    OneparanBean bean13 = new OneparanBean();
                    bean13.id = 0x248e;
                    bean13.value = edit_insecticidal_warehouse_temp_upper.getText().toString().trim() + "";
                    bean13.dataType = "FLOAT";
                    params.add(bean13);

                    OneparanBean bean14 = new OneparanBean();
                    bean14.id = 0x248f;
                    bean14.value = edit_insecticidal_warehouse_temp_error_scope.getText().toString().trim() + "";
                    bean14.dataType = "FLOAT";
                    params.add(bean14);

                    OneparanBean bean15 = new OneparanBean();
                    bean15.id = 0x2490;
                    bean15.value = edit_drying_warehouse_temp_upper.getText().toString().trim() + "";
                    bean15.dataType = "FLOAT";
                    params.add(bean15);

                    OneparanBean bean16 = new OneparanBean();
                    bean16.id = 0x2491;
                    bean16.value = edit_drying_warehouse_temp_error_scope.getText().toString().trim() + "";
                    bean16.dataType = "FLOAT";
                    params.add(bean16);

                    OneparanBean bean17 = new OneparanBean();
                    bean17.id = 0x2492;
                    // The three condition switches and the work mode are sent as INT8U "1" or "0".
                    // For bean20, "1" means auto, and "0" means manual or no radio checked.
                    bean17.value = switch_light_condition_enable.isChecked() ? "1" : "0";
                    bean17.dataType = "INT8U";
                    params.add(bean17);

                    OneparanBean bean18 = new OneparanBean();
                    bean18.id = 0x2493;
                    bean18.value = switch_rain_condition_enable.isChecked() ? "1" : "0";
                    bean18.dataType = "INT8U";
                    params.add(bean18);

                    OneparanBean bean19 = new OneparanBean();
                    bean19.id = 0x2494;
                    bean19.value = switch_time_condition_enable.isChecked() ? "1" : "0";
                    bean19.dataType = "INT8U";
                    params.add(bean19);

                    OneparanBean bean20 = new OneparanBean();
                    bean20.id = 0x2495;
                    bean20.value = radio_auto.isChecked() ? "1" : "0";
                    bean20.dataType = "INT8U";
                    params.add(bean20);

                    // Left-justified to width 8 with trailing spaces. Because the length is capped
                    // at 8 above, this value is always exactly 8 characters; for example, "abc"
                    // becomes "abc" followed by five spaces.
                    String finalPass = String.format("%-8s", edit_password.getText().toString().trim());
                    OneparanBean bean21 = new OneparanBean();
                    bean21.id = 0x15e6;
                    bean21.value = finalPass;
                    bean21.dataType = "PASSWORD";
                    params.add(bean21);
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    byte[] bytes;
                    try {
                        bytes = BlueToothCodeUtil.setParams(params);
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }

                    // The dialog opens only after encoding succeeds, so a refused value leaves no
                    // dialog or timeout behind. Sending uses a 6 s timeout, shorter than the
                    // read's 10 s.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0, 6000);
                    sendParams(bytes);
                }
            }
        });
    }

    /**
     * Fills the form from a decoded read reply. A null bean is ignored, which leaves any open
     * dialog waiting for its timeout. Numeric getters are turned to text by string concatenation,
     * so each field shows that value's default string form.
     */
    public void refreshData(DeviceConfigSetBean deviceParam) {
        if (deviceParam != null) {
            closeDialog();
            edit_address.setText(deviceParam.getAddress());
            edit_gprs_login_interval.setText(deviceParam.getGprsLoginInterval() + "");
            edit_gprs_heartbreat_interval.setText(deviceParam.getGprsHeartInterval() + "");
            edit_gprs_upload_interval.setText(deviceParam.getGprsDataInterval() + "");
            edit_url.setText(deviceParam.getUrl());
            edit_character_device_id.setText(deviceParam.getCharacterDeviceId());
            edit_keepwork_time.setText(deviceParam.getKeepWorkTime() + "");
            edit_tempt_worm_time.setText(deviceParam.getTemptWormTime() + "");
            edit_light_trap_keep_duration.setText(deviceParam.getLightTrapKeepDuration() + "");
            edit_postrain_delay_duration.setText(deviceParam.getPostrainDelayDuration() + "");
            edit_insecticidal_warehouse_temp_upper.setText(deviceParam.getInsecticidalWarehouseTempUpper() + "");
            edit_insecticidal_warehouse_temp_error_scope.setText(deviceParam.getInsecticidalWarehouseTempErrorScope() + "");
            edit_drying_warehouse_temp_upper.setText(deviceParam.getDryingWarehouseTempUpper() + "");
            edit_drying_warehouse_temp_error_scope.setText(deviceParam.getDryingWarehouseTempErrorScope() + "");
            edit_password.setText(deviceParam.getPassword());
            edit_port.setText(deviceParam.getPort() + "");

            // Work mode 1 checks auto and 0 checks manual. Any other value leaves both radios
            // unchecked, and the next send then encodes the mode as "0".
            radio_auto.setChecked(deviceParam.getWorkMode() == 1);
            radio_manual.setChecked(deviceParam.getWorkMode() == 0);

            // A flag of exactly 1 turns a switch on; any other value turns it off.
            switch_light_condition_enable.setChecked(deviceParam.getLightConditionEnable() == 1);
            switch_rain_condition_enable.setChecked(deviceParam.getRainConditionEnable() == 1);
            switch_time_condition_enable.setChecked(deviceParam.getTimeConditionEnable() == 1);
            tv_start_time.setText(deviceParam.getStartTime());
            tv_device_version.setText(deviceParam.getVersion());
            tv_iccid.setText(deviceParam.getIccid());
            // The success toast appears only for a non-null bean, after every field and label has
            // been set.
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        }
    }

    /**
     * Sends the encoded parameters on the same channel as the read button. Success only logs; the
     * dialog then waits for resultForSend, a failure or the 6 s timeout.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(WormHostMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any failure closes the dialog. The warning toast and the log appear only when
                // isMqtt is false.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }
    /**
     * Ends the send flow: it closes the loading dialog, clears its pending timeout and shows the
     * success toast. It does not check that a send was in progress, so the toast shows on every
     * call.
     */
    public void resultForSend() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    /**
     * Asks the user to reconnect Bluetooth. Confirming posts an ActionBleConnectEvent on the
     * default EventBus and closes the prompt; cancelling only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is ignored, and resultCode is never checked. Any returned intent is
        // therefore routed only by its request code.
        if (data != null) {
            if (requestCode == 111) {
                // Request 111 puts the raw scanned text into the address field unchanged; blank
                // content gives a warning and leaves the field as it was.
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                } else {
                    edit_address.setText(data.getStringExtra("codedContent"));
                }
            } else if (requestCode == 112) {
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                } else {
                    try {
                        // Request 112 expects a JSON object and puts its "DeviceName" value into
                        // the character device id field. optString returns an empty string when
                        // the key is missing, so valid JSON without that key clears the field and
                        // shows no warning.
                        JSONObject qrResult = new JSONObject(data.getStringExtra("codedContent"));
                        String DeviceName = qrResult.optString("DeviceName");
                        edit_character_device_id.setText(DeviceName);
                    } catch (JSONException e) {
                        // scanned code is not JSON
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every queued message and callback first, so no timeout fires after destruction,
        // then closes any dialog still open.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
