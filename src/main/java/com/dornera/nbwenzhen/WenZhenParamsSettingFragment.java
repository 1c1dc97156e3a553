/*
 * Runs a device-parameter screen. It reads the device's settings into text fields, lets the user
 * edit them and write them back, calibrates the device clock, and fills coordinates from the
 * phone's location or the address from a scanned code. Each device request is built by a
 * BlueToothCodeUtil method and passed to DataTransmissionManager.sendDataToChannel. One loading
 * dialog is shared by all requests; it is closed by a failure callback, by the 10-second
 * timeHandler, or when upDateParams, resultForSend or timingForResult is called from outside this
 * class. Sending and importing map each field to the same numeric parameter id, so the two paths
 * must be edited together.
 */
package com.dornera.nbwenzhen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GPS2BD;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class WenZhenParamsSettingFragment extends Fragment {
    /**
     * Holds only the most recent disconnect dialog from showBlueDialog; closeBlueDialog dismisses
     * just that one.
     */
    private ImgAlertDialog imgDisConnectedDialog;

    /**
     * Set in onAttach and used as the context for dialogs, toasts, intents and the location
     * service, so it is only valid between attach and detach.
     */
    private Activity activity;
    /**
     * Request code for the runtime location-permission request, matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1011;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    private View mContentView;
    private TextView tv_device_online_state, tv_acceleration_sensor_status, tv_device_version, tv_device_date, tv_current_time, tv_iccid, tv_imei;

    /**
     * Sixteen of these fields (all but none) must be non-empty before btn_send builds a parameter
     * list, and each one maps to exactly one parameter id there.
     */
    private EditText edit_address,
            edit_url,
            edit_port,
            edit_normal_record_interval,
            edit_temp_standardization,
            edit_temp_coefficient_a,
            edit_temp_coefficient_b,
            edit_x_v_coefficient_a,
            edit_x_v_coefficient_b,
            edit_y_v_coefficient_a,
            edit_y_v_coefficient_b,
            edit_z_v_coefficient_a,
            edit_z_v_coefficient_b,
            edit_lng, edit_lat, edit_password;
    private ImageView image_scan_address, image_calibration_action, img_location_alignment;
    private TextView btn_read, btn_send;
    /**
     * Divider shown together with btn_upgrade by showUpgradeView.
     */
    View view_line;
    private TextView btn_upgrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        mContentView = inflater.inflate(R.layout.fragment_nbwenzhen_params_set, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        /**
         * 固件升级
         */
        btn_upgrade.setOnClickListener(v -> {
            // Opens the firmware-update screen with no extras, so that activity must find its
            // device connection on its own.
            Intent intent = new Intent(activity, DeviceFirmwareUpdateActivityO.class);
            startActivity(intent);
        });
        /**
         * 扫描地址
         */
        image_scan_address.setOnClickListener(v -> {
            // Camera and storage permissions are both requested before the scanner opens; the scan
            // result comes back through onActivityResult under REQUEST_CODE_SCAN.
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // Full-screen scanning is turned off and the config travels to
                        // CaptureActivity as the "zxingConfig" extra.
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        // Started from the fragment rather than the activity so the result reaches
                        // this fragment's onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // 用户拒绝权限，跳转到权限设置界面。
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        // On denial the user is sent to this app's system settings page and also
                        // shown a warning toast.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // NEW_TASK makes the settings screen open as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    }).start();
        });
        /**
         * 时间校准
         */
        image_calibration_action.setOnClickListener(v -> {
            // showDialog creates a dialog only when none is open, so repeated taps do not stack
            // dialogs.
            showDialog(activity);
            // Safety timeout: if neither a failure callback nor timingForResult closes the dialog
            // within 10000 ms, timeHandler does.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The same static NBWenZhenTabActivity.mqttRemote value is read at every send, so
            // changing it there redirects every request from this screen.
            DataTransmissionManager.getInstance().sendDataToChannel(NBWenZhenTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write only logs the BLE packet count; the dialog stays open
                    // until timingForResult or the timeout closes it.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on any failure, but the toast and log appear only for the
                    // non-MQTT path because only that path carries a BleException to describe.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        /**
         * 定位校准
         */
        img_location_alignment.setOnClickListener(v -> {
            // Both coarse and fine permissions are required; if either is missing, both are
            // requested again.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                // The request goes through the activity, and onRequestPermissionsResult re-checks
                // the granted state before starting location.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            }
        });

        /**
         * 读参数
         */
        btn_read.setOnClickListener(v -> {
            // Opens the dialog and arms the same 10-second timeout that the read reply
            // (upDateParams) clears.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Asks the device for its full parameter set; the reply is shown through upDateParams.
            DataTransmissionManager.getInstance().sendDataToChannel(NBWenZhenTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure closes the dialog immediately instead of waiting for the 10-second
                    // timeout.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }

                }
            });
        });
        /**
         * 发参数
         */
        btn_send.setOnClickListener(v -> {
            // All sixteen fields must be non-empty after trimming; one blank field skips sending
            // entirely and shows the "complete the parameters" toast.
            if (!TextUtils.isEmpty(edit_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_url.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_port.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_temp_standardization.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_temp_coefficient_a.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_temp_coefficient_b.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_x_v_coefficient_a.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_lng.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_lat.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_x_v_coefficient_b.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_y_v_coefficient_a.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_y_v_coefficient_b.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_z_v_coefficient_a.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_z_v_coefficient_b.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                // Passwords longer than 8 characters are refused here because the value is padded
                // to exactly 8 characters below.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                } else {
                    // Each entry pairs a numeric parameter id with the field's trimmed text and a
                    // dataType tag that BlueToothCodeUtil.setParams receives together with the id.
                    List<OneparanBean> list = new ArrayList<>();

                    // Address goes out as HEXSTRING under id 4831, an id that putDataForView does
                    // not handle, so importParam never fills this field.
                    OneparanBean addressbean = new OneparanBean();
                    addressbean.id = 4831;
                    // The trailing + "" only converts the already-trimmed text to a String again
                    // and adds nothing.
                    addressbean.value = edit_address.getText().toString().trim() + "";
                    addressbean.dataType = "HEXSTRING";
                    list.add(addressbean);

                    OneparanBean urlbeen = new OneparanBean();
                    urlbeen.id = 20;
                    urlbeen.value = edit_url.getText().toString().trim() + "";
                    urlbeen.dataType = "STRING";
                    list.add(urlbeen);

                    OneparanBean portbean = new OneparanBean();
                    portbean.id = 21;
                    portbean.value = edit_port.getText().toString().trim() + "";
                    portbean.dataType = "INT16U";
                    list.add(portbean);

                    // Ids 19, 20 and 21 match the keys that putDataForView reads for interval, url
                    // and port, so imported and sent values line up.
                    OneparanBean intervalbeen = new OneparanBean();
                    intervalbeen.id = 19;
                    intervalbeen.value = edit_normal_record_interval.getText().toString().trim() + "";
                    intervalbeen.dataType = "INT16U";
                    list.add(intervalbeen);

                    // Longitude and latitude use ids 33 and 34 as FLOAT, matching putDataForView
                    // and the values written by the location listener.
                    OneparanBean lngbean = new OneparanBean();
                    lngbean.id = 33;
                    lngbean.value = edit_lng.getText().toString().trim() + "";
                    lngbean.dataType = "FLOAT";
                    list.add(lngbean);

                    OneparanBean latbean = new OneparanBean();
                    latbean.id = 34;
                    latbean.value = edit_lat.getText().toString().trim() + "";
                    latbean.dataType = "FLOAT";
                    list.add(latbean);

                    // Temperature ids are 250 for coefficient a, 251 for standardization and 252
                    // for coefficient b; the list order here follows those ids, not the screen
                    // order.
                    OneparanBean temp_coefficient_a_bean = new OneparanBean();
                    temp_coefficient_a_bean.id = 250;
                    temp_coefficient_a_bean.value = edit_temp_coefficient_a.getText().toString().trim() + "";
                    temp_coefficient_a_bean.dataType = "FLOAT";
                    list.add(temp_coefficient_a_bean);

                    OneparanBean temp_standardization_bean = new OneparanBean();
                    temp_standardization_bean.id = 251;
                    temp_standardization_bean.value = edit_temp_standardization.getText().toString().trim() + "";
                    temp_standardization_bean.dataType = "FLOAT";
                    list.add(temp_standardization_bean);

                    OneparanBean temp_coefficient_b_bean = new OneparanBean();
                    temp_coefficient_b_bean.id = 252;
                    temp_coefficient_b_bean.value = edit_temp_coefficient_b.getText().toString().trim() + "";
                    temp_coefficient_b_bean.dataType = "FLOAT";
                    list.add(temp_coefficient_b_bean);

                    OneparanBean x_v_coefficient_a_bean = new OneparanBean();
                    x_v_coefficient_a_bean.id = 276;
                    x_v_coefficient_a_bean.value = edit_x_v_coefficient_a.getText().toString().trim() + "";
                    x_v_coefficient_a_bean.dataType = "FLOAT";
                    list.add(x_v_coefficient_a_bean);

                    OneparanBean x_v_coefficient_b_bean = new OneparanBean();
                    x_v_coefficient_b_bean.id = 277;
                    x_v_coefficient_b_bean.value = edit_x_v_coefficient_b.getText().toString().trim() + "";
                    x_v_coefficient_b_bean.dataType = "FLOAT";
                    list.add(x_v_coefficient_b_bean);


                    // X, Y and Z pairs use ids 276/277, 301/302 and 326/327, the same pairs
                    // putDataForView reads back.
                    OneparanBean y_v_coefficient_a_bean = new OneparanBean();
                    y_v_coefficient_a_bean.id = 301;
                    y_v_coefficient_a_bean.value = edit_y_v_coefficient_a.getText().toString().trim() + "";
                    y_v_coefficient_a_bean.dataType = "FLOAT";
                    list.add(y_v_coefficient_a_bean);

                    OneparanBean y_v_coefficient_b_bean = new OneparanBean();
                    y_v_coefficient_b_bean.id = 302;
                    y_v_coefficient_b_bean.value = edit_y_v_coefficient_b.getText().toString().trim() + "";
                    y_v_coefficient_b_bean.dataType = "FLOAT";
                    list.add(y_v_coefficient_b_bean);

                    OneparanBean z_v_coefficient_a_bean = new OneparanBean();
                    z_v_coefficient_a_bean.id = 326;
                    z_v_coefficient_a_bean.value = edit_z_v_coefficient_a.getText().toString().trim() + "";
                    z_v_coefficient_a_bean.dataType = "FLOAT";
                    list.add(z_v_coefficient_a_bean);

                    OneparanBean z_v_coefficient_b_bean = new OneparanBean();
                    z_v_coefficient_b_bean.id = 327;
                    z_v_coefficient_b_bean.value = edit_z_v_coefficient_b.getText().toString().trim() + "";
                    z_v_coefficient_b_bean.dataType = "FLOAT";
                    list.add(z_v_coefficient_b_bean);

                    // The %-8s format left-justifies and pads with spaces to exactly 8 characters,
                    // e.g. "1234" becomes "1234" followed by four spaces; longer input was already
                    // rejected above.
                    String password = String.format("%-8s", edit_password.getText().toString().trim());
                    OneparanBean password_bean = new OneparanBean();
                    // Id 5606 is not read by putDataForView, so importing never overwrites the
                    // password field.
                    password_bean.id = 5606;
                    password_bean.value = password + "";
                    password_bean.dataType = "PASSWORD";
                    list.add(password_bean);

                    // The dialog and timeout are set up only after the list is complete, so
                    // validation failures above never show a loading dialog.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0,10000);
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        DataTransmissionManager.getInstance().sendDataToChannel(NBWenZhenTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // On failure the dialog closes at once; on success it stays until
                                // resultForSend or the 10-second timeout closes it.
                                closeDialog();
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Closes the dialog and cancels the pending timeout opened just above,
                        // since no request went out.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    }
                }
            } else {
                // Shown when any of the sixteen fields is blank after trimming.
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Request code for the QR scanner started from image_scan_address and checked in
     * onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;

    private void initView(View view) {
        // The location service and listener are created before the views are looked up; the
        // listener reads edit_lng and edit_lat only when a fix arrives, by which time they are
        // set.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // One listener serves both the GPS and the network path, so the first fix from either one
        // ends the whole location attempt.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // wgs2bd's result is read as index 0 = latitude and index 1 = longitude; any
                    // length other than 2 writes 0.0 into both fields.
                    double[] doubles = GPS2BD.wgs2bd(location.getLatitude(), location.getLongitude());
                    if (doubles.length == 2) {
                        // The string round-trip avoids binary noise from new BigDecimal(double);
                        // the value is rounded half-up to 6 decimals.
                        BigDecimal longitude = new BigDecimal(String.valueOf(doubles[1])).setScale(6, BigDecimal.ROUND_HALF_UP);
                        BigDecimal latitude = new BigDecimal(String.valueOf(doubles[0])).setScale(6, BigDecimal.ROUND_HALF_UP);
                        // floatValue keeps only about seven significant digits, so a rounded
                        // 121.123456 may show as 121.12346 in the field.
                        edit_lng.setText(String.valueOf(longitude.floatValue()));
                        edit_lat.setText(String.valueOf(latitude.floatValue()));
                    } else {
                        edit_lng.setText("0.0");
                        edit_lat.setText("0.0");
                    }
                } else {
                    // Fallback for a null location; the code still stops updates afterwards.
                    ToastUtils.showToastWarningWithIcon(activity, "定位失败");
                }
                // Stopping updates after the first fix makes location alignment a one-shot fill
                // rather than continuous tracking.
                stopLocationUpdates();
                // Clears the pending 4-second GPS timeout so it cannot stop updates or start a
                // network request after a fix has already arrived.
                locationTimeOutHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
                // Provider changes just defer to the interface defaults; losing a provider does
                // not cancel the attempt or the timeout.
                LocationListener.super.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                LocationListener.super.onProviderDisabled(provider);
            }
        };
        // Read-only status views filled by upDateParams and upDateIMEI.
        tv_acceleration_sensor_status = view.findViewById(R.id.tv_acceleration_sensor_status);
        tv_device_online_state = view.findViewById(R.id.tv_device_online_state);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        tv_device_date = view.findViewById(R.id.tv_device_date);
        tv_current_time = view.findViewById(R.id.tv_current_time);
        tv_iccid = view.findViewById(R.id.tv_iccid);
        tv_imei = view.findViewById(R.id.tv_imei);

        // Editable parameter fields shared by upDateParams, putDataForView, the location listener
        // and the send validation.
        edit_address = view.findViewById(R.id.edit_address);
        edit_url = view.findViewById(R.id.edit_url);
        edit_port = view.findViewById(R.id.edit_port);
        edit_normal_record_interval = view.findViewById(R.id.edit_normal_record_interval);
        edit_temp_standardization = view.findViewById(R.id.edit_temp_standardization);
        edit_temp_coefficient_a = view.findViewById(R.id.edit_temp_coefficient_a);
        edit_temp_coefficient_b = view.findViewById(R.id.edit_temp_coefficient_b);
        edit_x_v_coefficient_a = view.findViewById(R.id.edit_x_v_coefficient_a);
        edit_x_v_coefficient_b = view.findViewById(R.id.edit_x_v_coefficient_b);
        edit_y_v_coefficient_a = view.findViewById(R.id.edit_y_v_coefficient_a);
        edit_y_v_coefficient_b = view.findViewById(R.id.edit_y_v_coefficient_b);
        edit_z_v_coefficient_a = view.findViewById(R.id.edit_z_v_coefficient_a);
        edit_z_v_coefficient_b = view.findViewById(R.id.edit_z_v_coefficient_b);
        edit_lng = view.findViewById(R.id.edit_lng);
        edit_lat = view.findViewById(R.id.edit_lat);
        edit_password = view.findViewById(R.id.edit_password);

        image_scan_address = view.findViewById(R.id.image_scan_address);
        image_calibration_action = view.findViewById(R.id.image_calibration_action);
        img_location_alignment = view.findViewById(R.id.img_location_alignment);
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
        view_line = view.findViewById(R.id.view_line);
        btn_upgrade = view.findViewById(R.id.btn_upgrade);
    }

    /**
     * 设置数据
     */
    public void upDateParams(DeviceConfigSetBean bean) {
        // A null bean skips all UI updates and leaves the dialog to the timeout, but the IMEI
        // request below is still sent.
        if (bean != null) {
            closeDialog();
            // Marks the end of a successful read, so the dialog and its 10-second timeout are
            // cleared first.
            tv_iccid.setText(bean.getIccid());
            tv_device_version.setText(bean.getVersion());
            // Only value 1 counts as normal for the acceleration sensor and as online for the
            // device; any other value shows abnormal or offline.
            tv_acceleration_sensor_status.setText(bean.getAccelerationSensorState() == 1 ? getString(com.dornera.utils.R.string.normal) : getString(com.dornera.utils.R.string.abnormal));
            tv_device_online_state.setText(bean.getOnlineState() == 1 ? "在线" : "离线");
            // Shows the device's own clock next to the phone's current time so the user can see
            // whether time calibration is needed.
            tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(bean.getDatetime())));
            tv_current_time.setText(DateUtil.formatDatetime(Long.valueOf(DateUtil.currentTimeMillisLong())));
            edit_temp_standardization.setText(String.valueOf(bean.getTempStandardization()));
            edit_address.setText(bean.getAddress());
            edit_url.setText(bean.getUrl());
            edit_port.setText(String.valueOf(bean.getPort()));
            edit_password.setText(bean.getPassword());
            edit_normal_record_interval.setText(String.valueOf(bean.getNormalRecordInterval()));
            edit_temp_coefficient_a.setText(String.valueOf(bean.getTempCoefficientA()));
            edit_temp_coefficient_b.setText(String.valueOf(bean.getTempCoefficientB()));
            edit_x_v_coefficient_a.setText(String.valueOf(bean.getXvCoefficientA()));
            edit_x_v_coefficient_b.setText(String.valueOf(bean.getXvCoefficientB()));
            edit_y_v_coefficient_a.setText(String.valueOf(bean.getYvCoefficientA()));
            edit_y_v_coefficient_b.setText(String.valueOf(bean.getYvCoefficientB()));
            edit_z_v_coefficient_a.setText(String.valueOf(bean.getZvCoefficientA()));
            edit_z_v_coefficient_b.setText(String.valueOf(bean.getZvCoefficientB()));
            edit_lng.setText(String.valueOf(bean.getLng()));
            edit_lat.setText(String.valueOf(bean.getLat()));
            // Password is set a second time with the same value; the earlier set on the password
            // field has no extra effect.
            edit_password.setText(bean.getPassword());
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
        // The IMEI is requested only after a parameter read reply, and the value is shown through
        // upDateIMEI.
        DataTransmissionManager.getInstance().sendDataToChannel(NBWenZhenTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceIMEI(), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed IMEI request reuses the "parameter call failed" message because it is
                // issued from the read flow.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Only sets the text; the caller supplies the value and must run it on the UI thread, since
     * unlike resultForSend it does not post itself there.
     */
    public void upDateIMEI(String imei) {
        tv_imei.setText(imei);
    }

    public void showBlueDialog() {
        // Builds a new dialog on every call, replacing the stored reference without dismissing any
        // dialog already showing.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // Reconnection is requested through an ActionBleConnectEvent on the default
                    // EventBus; whichever subscriber handles it performs the reconnect.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Null check covers the case where showBlueDialog was never called.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    public void resultForSend() {
        // Posted to the UI thread so it can be called from a transport callback thread; it closes
        // the dialog opened by btn_send.
        activity.runOnUiThread(() -> {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        });
    }

    public void timingForResult(boolean success) {
        // Same UI-thread posting as resultForSend; it closes the dialog opened by
        // image_calibration_action and reports the outcome.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (success) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
            }
        });
    }

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Prefers GPS, with a 4-second fallback to network; network is used directly only when GPS is
     * off.
     */
    private void getLocation() {
        // Provider state is read here and again in isLocationEnabled; both reads only use system
        // state and share no fields.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isLocationEnabled()) {
            ToastUtils.showToastWarningWithIcon(activity, "请开启GPS或网络定位");
        } else {
            if (isGPSEnabled) {
                // Updates at most every 3000 ms and only after 10 m of movement, but the listener
                // removes itself after the first fix anyway.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
                // If no GPS fix arrives within 4000 ms, locationTimeOutHandler stops GPS and tries
                // the network provider.
                locationTimeOutHandler.sendEmptyMessageDelayed(0, 4000);
            } else {
                if (isNetworkEnabled) {
                    // The network path arms no timeout, so it waits until a fix arrives, the
                    // fragment is destroyed, or a later attempt replaces it.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
                }
            }
        }
    }

    /**
     * True when at least one of GPS or network location is on; when both are off, getLocation only
     * shows a toast.
     */
    private boolean isLocationEnabled() {
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSEnabled || isNetworkEnabled;
    }

    /**
     * Unregisters the shared listener from every provider it was added to; the null check guards
     * calls before initView.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Fires only from the message armed in getLocation; onLocationChanged and onDestroy remove it
     * when it is no longer needed.
     */
    Handler locationTimeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 超时后停止定位
            stopLocationUpdates();
            // 检查网络定位是否可用
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Starts the network fallback with the same listener; if network is also off,
                // nothing more happens and the fields stay unchanged.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            }
            return false;
        }
    });

    /**
     * Delayed what=0 messages close the loading dialog after 10 seconds when no reply arrives;
     * closeDialog removes them.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * At most one loading dialog exists at a time; it is null whenever no request is pending.
     */
    protected Dialog loadingDialog;

    protected void showDialog(final Activity context) {
        // A second request while the dialog is up reuses it, while each request still queues its
        // own 10-second timeout.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog
                    .createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Removes every pending what=0 timeout so an old timer cannot close the dialog of a later
        // request.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Resetting to null lets the next showDialog create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            // Re-checks the actual granted state instead of reading grantResults, so location
            // starts only when both permissions are now held.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan usually returns no data and exits here; resultCode is never checked.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            // The scanner returns its text in the "codedContent" extra; an empty value shows a
            // scan-failed toast and leaves the address unchanged.
            String content = data.getStringExtra("codedContent");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
                return;
            }
            // The scanned text goes straight into the address field without a format check;
            // btn_send later sends it as HEXSTRING.
            edit_address.setText(data.getStringExtra("codedContent"));
        }
    }

    /**
     * In this class the upgrade button and its divider become visible only through this call.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts and location updates are cancelled so no callback touches views or
        // dialogs after destroy.
        timeHandler.removeCallbacksAndMessages(null);
        locationTimeOutHandler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
    }

    /**
     * Fills the form from a saved parameter set without sending anything; the user still has to
     * press send.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        // A null edit_address means the view has not been created yet, and the import is then
        // dropped rather than queued.
        if (edit_address != null) {
            putDataForView(bean.getParamInfo());
        }
    }
    /**
     * Each branch sets a field only when its id is present, so ids missing from the map keep what
     * the user already typed.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // Keys are Short, so each literal is cast to short; a plain int would box to Integer and
        // never match.
        if (paramInfo.containsKey((short)20)){
            edit_url.setText(paramInfo.get((short)20));
        }
        if (paramInfo.containsKey((short)21)){
            edit_port.setText(paramInfo.get((short)21));
        }
        if (paramInfo.containsKey((short)19)){
            edit_normal_record_interval.setText(paramInfo.get((short)19));
        }
        if (paramInfo.containsKey((short)251)){
            edit_temp_standardization.setText(paramInfo.get((short)251));
        }
        if (paramInfo.containsKey((short)250)){
            edit_temp_coefficient_a.setText(paramInfo.get((short)250));
        }
        if (paramInfo.containsKey((short)252)){
            edit_temp_coefficient_b.setText(paramInfo.get((short)252));
        }
        if (paramInfo.containsKey((short)276)){
            edit_x_v_coefficient_a.setText(paramInfo.get((short)276));
        }
        if (paramInfo.containsKey((short)277)){
            edit_x_v_coefficient_b.setText(paramInfo.get((short)277));
        }
        if (paramInfo.containsKey((short)301)){
            edit_y_v_coefficient_a.setText(paramInfo.get((short)301));
        }
        if (paramInfo.containsKey((short)302)){
            edit_y_v_coefficient_b.setText(paramInfo.get((short)302));
        }
        if (paramInfo.containsKey((short)326)){
            edit_z_v_coefficient_a.setText(paramInfo.get((short)326));
        }
        if (paramInfo.containsKey((short)327)){
            edit_z_v_coefficient_b.setText(paramInfo.get((short)327));
        }
        // Ids 33 and 34 hold longitude and latitude as text; they are written as-is, without the
        // 6-decimal rounding the location listener applies.
        if (paramInfo.containsKey((short)33)){
            edit_lng.setText(paramInfo.get((short)33));
        }
        if (paramInfo.containsKey((short)34)){
            edit_lat.setText(paramInfo.get((short)34));
        }
    }
}
