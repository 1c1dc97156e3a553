/*
 * Shows and edits the settings of a well-lid sensor device. The fields are filled from a device
 * reply or from an imported parameter map. Edited values are packed into a list of id/value/type
 * entries and sent through DataTransmissionManager. Read, send and tilt-calibration requests show
 * a loading dialog and post a 10-second timeout on timeHandler; the closeDialog call in
 * updateBasicParams or resultForSend cancels that timeout. While the device reports calibration
 * still running, the screen re-queries every 500 ms up to a counter limit. A one-shot location
 * lookup tries GPS first and falls back to the network provider after four seconds.
 */
package com.dornera.wirelesswelllidsensor;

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
import androidx.annotation.Nullable;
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

/**
 * View fields are set only by initView, which runs from onCreateView. importParam checks
 * edit_address for null so that an import arriving before then is skipped.
 */
public class WellLidParamsSetFragment extends Fragment {
    /**
     * Set in onAttach. Used as the context for toasts, dialogs, permission requests, intents and
     * the LocationManager.
     */
    private Activity activity;
    private View mContentView;
    //地址，URL，端口号，正常记录间隔，报警记录间隔
    private EditText edit_address, edit_url, edit_port, edit_normal_record_interval, edit_alarm_record_interval;
    //经度
    private EditText edit_lng;
    //纬度
    private EditText edit_lat;
    //需要输入密码
    private EditText edit_password;
    // 二维码扫描添加地址
    private ImageView image_scan_address,
            //校准时间
    image_calibration_action;

    /**
     * Starts a location lookup once both location permissions are held.
     */
    private ImageView img_location_alignment;



    //ICCID,IMEI,终端版本,在线状态,终端时间,当前时间,倾角水平校准
    private TextView tv_iccid, tv_imei, tv_device_version, tv_device_online_state,
            tv_device_date, tv_current_time, tv_horizontal_alignment;

    /**
     * Non-null only while a loading dialog is open. showDialog uses it to avoid stacking a second
     * dialog, and closeDialog resets it to null.
     */
    protected Dialog loadingDialog;

    //激光测距量程
    private EditText edit_laser_ranging_range;
    //水位阀值
    private EditText edit_water_out_threshold_value;
    //水位测量校准值k
    private EditText edit_water_level_calibrationvalue_k;
    //水位测量校准值b
    private EditText edit_water_level_calibrationvalue_b;
    //倾斜角度最大值
    private EditText edit_dipangle_max;
    //倾斜角度最小值
    private EditText edit_dipangle_min;
    //X轴k值
    private EditText edit_x_k;
    //X轴b值
    private EditText edit_x_b;

    //读取和发送
    private TextView btn_read, btn_send;
    //扫码requestCode
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Holds the dialog from the latest showBlueDialog call so closeBlueDialog can dismiss it.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Message 0 is the 10-second timeout posted by read, send and tilt calibration, and it only
     * closes the dialog. Message 1 sends one more query for the tilt calibration result;
     * resultForSend posts it 500 ms after the device reports calibration still running.
     */
    protected Handler timeHandler = new Handler(msg -> {
        if (msg.what == 0) {
            //关闭进度框
            closeDialog();
        } else if (msg.what == 1) {//继续查询倾角水平校准结果
            // The follow-up query goes out without a new loading dialog or timeout, so only a
            // failure or the next resultForSend call changes the screen.
            DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceHorizontalAlignment(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Data may go out in several packages, and isMqtt is false only on the last
                    // one, so only the final package is logged.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                        // Counts follow-up queries. resultForSend stops re-polling once this
                        // passes 3.
                        alignmentLimit++;
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed send ends the wait at once instead of leaving the dialog up until
                    // the 10-second timeout.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, "校准失败");
                        tv_alignment_state.setText("倾角水平校准失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // here.
        return false;
    });
    private TextView tv_alignment_state;
    /**
     * Starts at 3, is reset to 0 when calibration is started, and each follow-up query adds 1.
     * Trace: 0, 1, 2, 3, 4. So after the start, four follow-up queries go out while the device
     * keeps answering 1 or -1, and the next such answer shows failure. A type-1 reply with no
     * calibration started finds 3, sends one query and then stops.
     */
    private int alignmentLimit = 3;
    View view_line;
    /**
     * Shown together with the divider view_line by showUpgradeView; a tap opens the firmware
     * update screen.
     */
    private TextView btn_upgrade;

    /**
     * Opens a dialog only when none is open, so repeated taps reuse one dialog. Each caller still
     * posts its own timeout message, and closeDialog removes all of them at once.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * Removes every pending timeout message (what 0) before dismissing, so a timeout left from an
     * earlier request cannot close a later dialog. Pending calibration queries (what 1) are not
     * removed here.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached. initView must run before initListener,
        // because the listeners are set on the views that initView finds.
        mContentView = inflater.inflate(R.layout.fragment_welllid_params_set, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private LocationManager locationManager;
    /**
     * Request code passed with the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1011;
    /**
     * One listener serves both the GPS and the network request, so a single removeUpdates call
     * stops whichever is active.
     */
    private LocationListener locationListener;

    /**
     * Gets the LocationManager through the activity stored in onAttach, then builds the location
     * listener and looks up every view by id.
     */
    private void initView(View view) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // 定义LocationListener监听器
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // 当位置更新时调用此方法
                if (location != null) {
                    // WGS84坐标转换为百度坐标
                    double[] doubles = GPS2BD.wgs2bd(location.getLatitude(), location.getLongitude());
                    // The code reads latitude at index 0 and longitude at index 1 of the converted
                    // pair. Any other length writes 0.0 into both fields.
                    if (doubles.length == 2) {
                        // The double goes through String.valueOf before BigDecimal so its decimal
                        // text is rounded half-up to six places, e.g. 39.9150923 becomes
                        // 39.915092. floatValue then gives the number written into the field.
                        BigDecimal bigDecimalLng = new BigDecimal(String.valueOf(doubles[1])).setScale(6, BigDecimal.ROUND_HALF_UP);
                        BigDecimal bigDecimalLat = new BigDecimal(String.valueOf(doubles[0])).setScale(6, BigDecimal.ROUND_HALF_UP);
                        edit_lng.setText(String.valueOf(bigDecimalLng.floatValue()));
                        edit_lat.setText(String.valueOf(bigDecimalLat.floatValue()));
                    } else {
                        edit_lng.setText(String.valueOf(0.0));
                        edit_lat.setText(String.valueOf(0.0));
                    }
                } else {
                    // 位置信息不可用
                    ToastUtils.showToastWarningWithIcon(activity, "定位失败");
                }
                // One fix is enough: updates stop after the first callback. The pending 4-second
                // GPS timeout is also removed so it does not start a network request afterwards.
                stopLocationUpdates();
                locationTimeOutHandler.removeMessages(0);
            }

            @Override
            public void onProviderEnabled(String provider) {
                LocationListener.super.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                LocationListener.super.onProviderDisabled(provider);
            }
        };
        edit_address = view.findViewById(R.id.edit_address);
        edit_url = view.findViewById(R.id.edit_url);
        edit_port = view.findViewById(R.id.edit_port);
        edit_normal_record_interval = view.findViewById(R.id.edit_normal_record_interval);
        edit_alarm_record_interval = view.findViewById(R.id.edit_alarm_record_interval);
        edit_x_k = view.findViewById(R.id.edit_x_k);
        edit_x_b = view.findViewById(R.id.edit_x_b);
        edit_water_level_calibrationvalue_k = view.findViewById(R.id.edit_water_level_calibrationvalue_k);
        edit_water_level_calibrationvalue_b = view.findViewById(R.id.edit_water_level_calibrationvalue_b);
        edit_dipangle_max = view.findViewById(R.id.edit_dipangle_max);
        edit_dipangle_min = view.findViewById(R.id.edit_dipangle_min);
        edit_water_out_threshold_value = view.findViewById(R.id.edit_water_out_threshold_value);
        edit_laser_ranging_range = view.findViewById(R.id.edit_laser_ranging_range);
        edit_lng = view.findViewById(R.id.edit_lng);
        edit_lat = view.findViewById(R.id.edit_lat);
        edit_password = view.findViewById(R.id.edit_password);
        image_scan_address = view.findViewById(R.id.image_scan_address);
        image_calibration_action = view.findViewById(R.id.image_calibration_action);
        img_location_alignment = view.findViewById(R.id.img_location_alignment);
        tv_iccid = view.findViewById(R.id.tv_iccid);
        tv_imei = view.findViewById(R.id.tv_imei);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        tv_device_online_state = view.findViewById(R.id.tv_device_online_state);
        tv_device_date = view.findViewById(R.id.tv_device_date);
        tv_current_time = view.findViewById(R.id.tv_current_time);
        tv_horizontal_alignment = view.findViewById(R.id.tv_horizontal_alignment);
        tv_alignment_state = view.findViewById(R.id.tv_alignment_state);
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
        view_line = view.findViewById(R.id.view_line);
        btn_upgrade = view.findViewById(R.id.btn_upgrade);
    }

    private void initListener() {
        // Asks for camera and storage through AndPermission. On grant, opens the scanner with
        // request code 111, and onActivityResult writes its text into the address field. On
        // denial, opens this app's system settings page and shows a warning.
        image_scan_address.setOnClickListener(v -> AndPermission.with(activity)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    // ZxingConfig是扫描配置类
                    ZxingConfig config = new ZxingConfig();
                    config.setFullScreenScan(false);//只在扫描框中扫描
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                })
                .onDenied(permissions -> {
                    // The package: URI names this app, so the settings screen opens on its own
                    // details page.
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                })
                .start());

        // Time calibration sends a single command with no loading dialog or timeout; only a
        // failure is shown to the user.
        image_calibration_action.setOnClickListener(v -> {
            DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Starts tilt calibration by writing parameter 3453 as a signed 16-bit value of 1. The
        // poll counter is reset first so the retry budget in resultForSend starts over for each
        // tap.
        tv_horizontal_alignment.setOnClickListener(v -> {
            alignmentLimit = 0;
            List<OneparanBean> list = new ArrayList<>();
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = 3453;
            oneparanBean.value = "1";
            oneparanBean.dataType = "INT16S";
            list.add(oneparanBean);
            showDialog(activity);
            // If no reply arrives within 10 seconds, message 0 closes the dialog; an earlier reply
            // cancels it through closeDialog.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // resultForSend receives the result with type 1 and then drives the polling through
            // message 1.
            DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, "校准失败");
                        tv_alignment_state.setText("倾角水平校准失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Both coarse and fine permission must be held. If either is missing, both are requested,
        // and the lookup resumes from onRequestPermissionsResult.
        img_location_alignment.setOnClickListener(v -> {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheckFine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheckFine != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the activity with code 1011.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            } else {
                getLocation();
            }
        });

        btn_upgrade.setOnClickListener(v -> {
            //跳转升级
            startActivity(new Intent(activity, DeviceFirmwareUpdateActivityO.class));
        });

        // Asks the device for all its parameters. When updateBasicParams gets the reply, it fills
        // the fields and its closeDialog call cancels this timeout.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);

            // Only a send failure is handled here: it closes the dialog and shows a retry warning.
            DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });

        btn_send.setOnClickListener(v -> {
            // The first check covers ten basic fields. fieldEmpty2 already includes fieldEmpty, so
            // the test below refuses the send when any of the sixteen fields is blank after
            // trimming.
            boolean fieldEmpty = TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_alarm_record_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_x_k.getText().toString().trim())
                    || TextUtils.isEmpty(edit_x_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_lng.getText().toString().trim())
                    || TextUtils.isEmpty(edit_lat.getText().toString().trim());
            boolean fieldEmpty2 = fieldEmpty
                    || TextUtils.isEmpty(edit_water_level_calibrationvalue_k.getText().toString().trim())
                    || TextUtils.isEmpty(edit_water_level_calibrationvalue_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_dipangle_max.getText().toString().trim())
                    || TextUtils.isEmpty(edit_dipangle_min.getText().toString().trim())
                    || TextUtils.isEmpty(edit_laser_ranging_range.getText().toString().trim())
                    || TextUtils.isEmpty(edit_water_out_threshold_value.getText().toString().trim());
            if (fieldEmpty || fieldEmpty2) {
                //参数不全，请填写完整参数
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else {
                // Counts characters of the trimmed text: "12345678" passes and "123456789" is
                // refused with a warning.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                } else {
                    // A number field that does not parse (e.g. "-" or too large) is refused before
                    // anything is sent.
                    try {
                        // Each entry pairs a device parameter id with a text value and a data type
                        // name, and BlueToothCodeUtil.setParams packs the whole list into one
                        // command.
                        List<OneparanBean> list = new ArrayList<>();
                        OneparanBean oneparanBean1 = new OneparanBean();
                        // The address is taken as typed or scanned and sent with the HEXSTRING
                        // type.
                        oneparanBean1.id = 4831;
                        oneparanBean1.value = "" + edit_address.getText().toString().trim();
                        oneparanBean1.dataType = "HEXSTRING";
                        list.add(oneparanBean1);

                        OneparanBean oneparanBean2 = new OneparanBean();
                        oneparanBean2.id = 20;
                        oneparanBean2.value = "" + edit_url.getText().toString().trim();
                        oneparanBean2.dataType = "STRING";
                        list.add(oneparanBean2);

                        OneparanBean oneparanBean3 = new OneparanBean();
                        oneparanBean3.id = 21;
                        oneparanBean3.value = "" + edit_port.getText().toString().trim();
                        oneparanBean3.dataType = "INT16U";
                        list.add(oneparanBean3);

                        OneparanBean oneparanBean4 = new OneparanBean();
                        // The password has already been limited to 8 characters above and is sent
                        // as a STRING.
                        oneparanBean4.id = 5606;
                        oneparanBean4.value = "" + edit_password.getText().toString().trim();
                        oneparanBean4.dataType = "STRING";
                        list.add(oneparanBean4);

                        OneparanBean oneparanBean10 = new OneparanBean();
                        oneparanBean10.id = 19;
                        oneparanBean10.value = "" + edit_normal_record_interval.getText().toString().trim();
                        oneparanBean10.dataType = "INT16U";
                        list.add(oneparanBean10);

                        OneparanBean oneparanBean11 = new OneparanBean();
                        oneparanBean11.id = 32;
                        oneparanBean11.value = "" + edit_alarm_record_interval.getText().toString().trim();
                        oneparanBean11.dataType = "INT16U";
                        list.add(oneparanBean11);

                        OneparanBean oneparanBean12 = new OneparanBean();
                        oneparanBean12.id = 251;
                        oneparanBean12.value = "" + edit_x_k.getText().toString().trim();
                        oneparanBean12.dataType = "FLOAT";
                        list.add(oneparanBean12);

                        OneparanBean oneparanBean13 = new OneparanBean();
                        oneparanBean13.id = 252;
                        oneparanBean13.value = "" + edit_x_b.getText().toString().trim();
                        oneparanBean13.dataType = "FLOAT";
                        list.add(oneparanBean13);

                        OneparanBean oneparanBean14 = new OneparanBean();
                        // Longitude and latitude are sent as the text in the fields, for example
                        // the six-place values written by the location lookup.
                        oneparanBean14.id = 33;
                        oneparanBean14.value = "" + edit_lng.getText().toString().trim();
                        oneparanBean14.dataType = "FLOAT";
                        list.add(oneparanBean14);

                        OneparanBean oneparanBean15 = new OneparanBean();
                        oneparanBean15.id = 34;
                        oneparanBean15.value = "" + edit_lat.getText().toString().trim();
                        oneparanBean15.dataType = "FLOAT";
                        list.add(oneparanBean15);

                        OneparanBean oneparanBean16 = new OneparanBean();
                        oneparanBean16.id = 301;
                        oneparanBean16.value = "" + edit_water_level_calibrationvalue_k.getText().toString().trim();
                        oneparanBean16.dataType = "FLOAT";
                        list.add(oneparanBean16);

                        OneparanBean oneparanBean17 = new OneparanBean();
                        oneparanBean17.id = 302;
                        oneparanBean17.value = "" + edit_water_level_calibrationvalue_b.getText().toString().trim();
                        oneparanBean17.dataType = "FLOAT";
                        list.add(oneparanBean17);

                        OneparanBean oneparanBean18 = new OneparanBean();
                        oneparanBean18.id = 3449;
                        // Sent in tenths as INT16U: 12.5 becomes 125. The int cast truncates, so 12.34
                        // becomes 123. Float.parseFloat throws NumberFormatException on anything that is no
                        // number, and the catch below refuses the send.
                        oneparanBean18.value = "" + (int) (Float.parseFloat(edit_dipangle_max.getText().toString().trim()) * 10);
                        oneparanBean18.dataType = "INT16U";
                        list.add(oneparanBean18);

                        OneparanBean oneparanBean19 = new OneparanBean();
                        oneparanBean19.id = 3450;
                        // Same tenths scaling as the maximum: 3 becomes 30.
                        oneparanBean19.value = "" + (int) (Float.parseFloat(edit_dipangle_min.getText().toString().trim()) * 10);
                        oneparanBean19.dataType = "INT16U";
                        list.add(oneparanBean19);

                        OneparanBean oneparanBean20 = new OneparanBean();
                        oneparanBean20.id = 3470;
                        // Scaled by 100, not by 10: 1.5 becomes 150 and 0.25 becomes 25.
                        oneparanBean20.value = "" + (int) (Float.parseFloat(edit_water_out_threshold_value.getText().toString().trim()) * 100);
                        oneparanBean20.dataType = "INT16U";
                        list.add(oneparanBean20);

                        OneparanBean oneparanBean21 = new OneparanBean();
                        oneparanBean21.id = 3481;
                        // Scaled to tenths like the tilt angles: 8 becomes 80.
                        oneparanBean21.value = "" + (int) (Float.parseFloat(edit_laser_ranging_range.getText().toString().trim()) * 10);
                        oneparanBean21.dataType = "INT16U";
                        list.add(oneparanBean21);

                        // The dialog and timeout start only after every value has been parsed, so
                        // a parse failure never opens a dialog for this send.
                        showDialog(activity);
                        timeHandler.sendEmptyMessageDelayed(0, 10000);

                        DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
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
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Also clears any dialog and timeout still open from an earlier request
                        // before the warning is shown.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    }
                }
            }
        });
    }

    /**
     * Fills every field from a device reply and ends the wait. A null bean changes nothing and
     * leaves the dialog to the 10-second timeout. Numeric values are shown with String.valueOf
     * exactly as the bean holds them.
     */
    public void updateBasicParams(DeviceConfigSetBean bean) {
        if (bean != null) {
            // Closing first cancels the pending read timeout, so it cannot fire after the fields
            // are filled.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));

            edit_address.setText(bean.getAddress());
            edit_url.setText(bean.getUrl());
            edit_port.setText(String.valueOf(bean.getPort()));
            edit_password.setText(bean.getPassword());
            tv_iccid.setText(bean.getIccid());
            tv_imei.setText(bean.getImei());
            tv_device_version.setText(bean.getVersion());
            edit_normal_record_interval.setText(String.valueOf(bean.getNormalRecordInterval()));
            edit_alarm_record_interval.setText(String.valueOf(bean.getAlarmRecordInterval()));
            // Only 1 counts as online; any other value shows offline.
            tv_device_online_state.setText(bean.getOnlineState() == 1 ? "在线" : "离线");
            tv_device_date.setText(DateUtil.formatDatetime(bean.getDatetime()));
            // The phone's current time, formatted the same way as the device time on the line
            // above.
            tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
            edit_x_k.setText(String.valueOf(bean.getxKValue()));
            edit_x_b.setText(String.valueOf(bean.getxBValue()));
            edit_water_level_calibrationvalue_k.setText(String.valueOf(bean.getWaterCalibrationValueK()));
            edit_water_level_calibrationvalue_b.setText(String.valueOf(bean.getWaterCalibrationValueB()));
            edit_lng.setText(String.valueOf(bean.getLng()));
            edit_lat.setText(String.valueOf(bean.getLat()));
            edit_dipangle_max.setText(String.valueOf(bean.getDipAngleMax()));
            edit_dipangle_min.setText(String.valueOf(bean.getDipAngleMin()));
            edit_water_out_threshold_value.setText(String.valueOf(bean.getWaterOutThresholdValue()));
            edit_laser_ranging_range.setText(String.valueOf(bean.getLaserRangingRange()));
        }
    }


    /**
     * Posts its work to the UI thread, so callers may be on any thread. Type 1 is the tilt
     * calibration result: 0 shows success, 1 or -1 shows calibrating and queues another query
     * unless the counter is above 3, and any other result leaves the status text as it was. Every
     * other type shows the parameter-sent success toast.
     */
    public void resultForSend(int type, int result) {
        activity.runOnUiThread(() -> {
            // Closing first cancels the 10-second timeout even when another query is about to go
            // out; follow-up queries run without a dialog.
            closeDialog();
            if (type == 1) {
                if (result == 1 || result == -1) {
                    if (alignmentLimit <= 3) {
                        tv_alignment_state.setText("倾角水平校准中");
                        // After 500 ms, message 1 in timeHandler sends the next query and adds 1
                        // to alignmentLimit.
                        timeHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        tv_alignment_state.setText("倾角水平校准失败");
                    }
                } else if (result == 0) {
                    tv_alignment_state.setText("倾角水平校准已成功");
                }
            } else {
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            }
        });
    }

    /**
     * Builds a new dialog on every call and keeps only the latest one. Confirm posts
     * ActionBleConnectEvent on the default EventBus and closes the dialog; cancel only closes it.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                })
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                });
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Dismisses the dialog from the latest showBlueDialog call. Does nothing if none has been
        // built.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Prefers GPS, with updates every 3 s or 10 m and a 4-second fallback timer. The network
     * provider is used directly, with no timer, only when GPS is off. The listener stops all
     * updates after its first fix.
     */
    private void getLocation() {
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // isLocationEnabled checks both providers again; when both are off, only a warning is
        // shown.
        if (!isLocationEnabled()) {
            // 如果GPS和网络定位都不可用，提示用户去开启
            ToastUtils.showToastWarningWithIcon(activity, "请开启GPS或网络定位");
        } else {
            // 请求GPS定位更新
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
                // If no GPS fix arrives within 4 s, locationTimeOutHandler switches to the network
                // provider. onLocationChanged removes this message when a fix comes first.
                locationTimeOutHandler.sendEmptyMessageDelayed(0, 4000);
            }
            // 请求网络定位更新
            else if (networkEnabled) {
                // Network updates every 5 s or 10 m. This path has no timeout, so it waits until a
                // fix arrives or stopLocationUpdates runs.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            }
        }
    }

    // GPS定位超时后改用网络定位
    Handler locationTimeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Any message stops the GPS request before asking the network provider. If that
            // provider is off too, nothing more is requested and the fields keep their text.
            stopLocationUpdates();
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            }
            return false;
        }
    });

    /**
     * True when at least one of GPS or network location is switched on.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void stopLocationUpdates() {
        // locationManager is set only in initView, so it is still null if the view was never
        // created.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the permission state again instead of using grantResults. The lookup starts only
        // when both location permissions are now held; a denial does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheckFine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheckFine == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描二维码/条码回传
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            // Handles only request code 111 with non-null data. The scanner returns its text under
            // the codedContent key, and empty text shows a scan failure instead of clearing the
            // field.
            String content = data.getStringExtra("codedContent");
            if (TextUtils.isEmpty(content)) {
                //二维码解析失败
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }

    /**
     * A null edit_address means initView has not run yet, and the import is then dropped. Only the
     * map from getParamInfo is used.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        if (edit_address != null) {
            putDataForView(bean.getParamInfo());
        }
    }

    //将导入的参数填入界面
    private void putDataForView(Map<Short, String> paramInfo) {
        //URL地址
        if (paramInfo.containsKey((short) 20)) {
            // The (short) casts make each key box to Short; an int literal would box to Integer
            // and never match a Map<Short, String> key. A field is set only when its id is
            // present, so missing ids keep the current text. Ids 4831 (address) and 5606
            // (password) are not read from the map.
            edit_url.setText(paramInfo.get((short) 20));
        }
        //port端口号
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_normal_record_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 32)) {
            edit_alarm_record_interval.setText(paramInfo.get((short) 32));
        }
        if (paramInfo.containsKey((short) 251)) {
            edit_x_k.setText(paramInfo.get((short) 251));
        }
        if (paramInfo.containsKey((short) 252)) {
            edit_x_b.setText(paramInfo.get((short) 252));
        }
        if (paramInfo.containsKey((short) 301)) {
            edit_water_level_calibrationvalue_k.setText(paramInfo.get((short) 301));
        }
        if (paramInfo.containsKey((short) 302)) {
            edit_water_level_calibrationvalue_b.setText(paramInfo.get((short) 302));
        }

        if (paramInfo.containsKey((short) 3449)) {
            edit_dipangle_max.setText(paramInfo.get((short) 3449));
        }

        if (paramInfo.containsKey((short) 3450)) {
            edit_dipangle_min.setText(paramInfo.get((short) 3450));
        }

        if (paramInfo.containsKey((short) 3470)) {
            edit_water_out_threshold_value.setText(paramInfo.get((short) 3470));
        }

        if (paramInfo.containsKey((short) 3481)) {
            edit_laser_ranging_range.setText(paramInfo.get((short) 3481));
        }
        if (paramInfo.containsKey((short) 33)) {
            edit_lng.setText(paramInfo.get((short) 33));
        }
        if (paramInfo.containsKey((short) 34)) {
            edit_lat.setText(paramInfo.get((short) 34));
        }
    }

    /**
     * Makes the firmware upgrade button and its divider visible.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts, calibration queries and the GPS fallback so none of them runs
        // after the fragment is destroyed, then stops any active location request.
        timeHandler.removeCallbacksAndMessages(null);
        locationTimeOutHandler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
        EventBus.getDefault().unregister(this);
    }
}
