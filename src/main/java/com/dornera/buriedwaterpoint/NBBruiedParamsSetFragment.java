/*
 * Edits and exchanges a device's configuration through DataTransmissionManager. The read button
 * asks the device for its parameters, and the send button checks eleven form fields, packs them as
 * id/value/type records and sends them. One loading dialog with a ten-second timeout covers both
 * requests: a send failure, the timeout, or the public updateBasicParams and resultForSend close
 * it. The form can also be filled from a QR scan, from a location fix converted by GPS2BD, or from
 * an imported parameter map. Location prefers GPS with a four-second fallback to network, and
 * onDestroy drops pending timers and location updates.
 */
package com.dornera.buriedwaterpoint;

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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * The listeners share state: loadingDialog and timeHandler drive the request spinner, while
 * locationManager, locationListener and locationTimeOutHandler drive the position lookup.
 */
public class NBBruiedParamsSetFragment  extends Fragment {
    /**
     * Set in onAttach and used as the context for dialogs, toasts, permission checks and the
     * location service.
     */
    private Activity activity;
    private View mContentView;
    private EditText edit_address;//中心地址
    private EditText edit_url;//平台地址
    private EditText edit_port;//生产端口
    private EditText edit_normal_record_interval;//正常记录间隔
    private EditText edit_alarm_record_interval;//告警记录间隔
    private EditText edit_water_level_calibrationvalue_k;
    private EditText edit_water_level_calibrationvalue_b;
    private EditText edit_water_out_threshold_value;//溢水告警阈值
    private EditText edit_lng;//经度
    private EditText edit_lat;//纬度
    private EditText edit_password;//平台密码

    private ImageView image_scan_address;//扫码中心地址
    private ImageView image_calibration_action;//校准
    private ImageView img_location_alignment;//定位校准

    private TextView tv_iccid;
    private TextView tv_imei;
    private TextView tv_device_version;//设备版本号
    private TextView tv_device_online_state;//设备在线状态
    private TextView tv_device_date;//设备时间
    private TextView tv_current_time;//手机时间
    private TextView btn_read;//读取参数
    private TextView btn_send;//下发参数
    private TextView btn_upgrade;
    private ImgAlertDialog imgDisConnectedDialog;

    /**
     * Request code passed to requestPermissions for the coarse plus fine location pair;
     * onRequestPermissionsResult acts only on this code.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1011;
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Request code for the scan activity; onActivityResult reads the scanned text only when the
     * result carries this code.
     */
    private int REQUEST_CODE_SCAN = 111;
    private int alignmentLimit = 3;
    View view_line;

    /**
     * Only one loading dialog exists at a time: showDialog does nothing while this is non-null,
     * and closeDialog nulls it, so read and send share it.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows the dialog only if none is open. A second click while waiting reuses the
     * open dialog, though its caller still queues another timeout message.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * Does nothing when no dialog is open. Otherwise it also removes every pending timeHandler
     * message, so timeouts queued by earlier clicks cannot fire on a later request's dialog.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            timeHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Any message on this handler closes the dialog. The read and send paths post message 0 with a
     * 10000 ms delay, so a device that never answers leaves the spinner up for at most ten
     * seconds. The handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity; the cast throws ClassCastException for any
        // other context.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent and not attached; the fragment manager adds the returned view.
        // initView must run before initListener because the listeners use the views it looks up.
        mContentView = inflater.inflate(R.layout.fragment_nbburied_params_set, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }


    private void initView(View view) {

        // The manager and the single listener built here are reused for GPS, network and the
        // timeout fallback, so removeUpdates in stopLocationUpdates cancels whichever one is
        // active.
        locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only the first fix is used. After filling the fields, the listener unregisters
                // itself and cancels the fallback timer, so a later fix cannot overwrite a value
                // the user has since edited.
                if (location != null) {
                    // The converted pair is read as index 0 latitude and index 1 longitude; an
                    // array of any other length writes 0.0 into both fields.
                    double[] doubles = GPS2BD.wgs2bd(location.getLatitude(), location.getLongitude());
                    if (doubles.length == 2) {
                        BigDecimal b1 = new BigDecimal(String.valueOf(doubles[1]));
                        BigDecimal b2 = new BigDecimal(String.valueOf(doubles[0]));
                        // Going through the decimal string with HALF_UP keeps six places, e.g.
                        // 116.3974567 becomes 116.397457. The float conversion that follows may
                        // not hold every one of those digits exactly.
                        float longitude = b1.setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
                        float latitude = b2.setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();

                        edit_lng.setText(String.valueOf(longitude));
                        edit_lat.setText(String.valueOf(latitude));
                    } else {
                        edit_lng.setText("0.0");
                        edit_lat.setText("0.0");
                    }

                } else {
                    // A null fix only warns the user; the listener is still removed below.
                    ToastUtils.showToastWarningWithIcon(activity, "定位失败");
                }
                stopLocationUpdates();
                locationTimeOutHandler.removeCallbacksAndMessages(null);

            }

            // Both provider callbacks defer to the interface defaults and change nothing here.
            @Override
            public void onProviderEnabled(@NonNull String provider) {
                LocationListener.super.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                LocationListener.super.onProviderDisabled(provider);
            }
        };

        edit_address = view.findViewById(R.id.edit_address);
        edit_url = view.findViewById(R.id.edit_url);
        edit_port = view.findViewById(R.id.edit_port);
        edit_normal_record_interval = view.findViewById(R.id.edit_normal_record_interval);
        edit_alarm_record_interval = view.findViewById(R.id.edit_alarm_record_interval);
        edit_water_level_calibrationvalue_k = view.findViewById(R.id.edit_water_level_calibrationvalue_k);
        edit_water_level_calibrationvalue_b = view.findViewById(R.id.edit_water_level_calibrationvalue_b);
        edit_water_out_threshold_value = view.findViewById(R.id.edit_water_out_threshold_value);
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
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
        // view_line and btn_upgrade are made visible together by showUpgradeView.
        view_line = view.findViewById(R.id.view_line);
        btn_upgrade = view.findViewById(R.id.btn_upgrade);


    }


    private void initListener() {

        // Camera and storage permission are requested through AndPermission before the scanner
        // starts; the scanned text comes back through onActivityResult under REQUEST_CODE_SCAN.
        image_scan_address.setOnClickListener(view -> {
            AndPermission.with(activity)
                    .permission(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {

                        Intent intent = new Intent(activity, CaptureActivity.class);

                        ZxingConfig config = new ZxingConfig();
                        /**
                         * 是否支持全屏扫码
                         */
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);

                    })
                    .onDenied(permissions -> {
                        // On denial, the app details settings page opens so the user can grant the
                        // permission by hand, and a toast explains that scanning is unavailable.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.cannot_scan_without_permission))));
                    })
                    .start();


        });


        // Sends the timing command without showing the loading dialog or arming a timeout;
        // closeDialog in the failure path does nothing when no dialog is open.
        image_calibration_action.setOnClickListener(view -> {
            DataTransmissionManager.getInstance().sendDataToChannel(NBBuriedMeasuringTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write is only logged, and only for the Bluetooth channel;
                    // nothing is shown to the user.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);

                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();

                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.time_calibration_failed_try_again))));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Location is read only when both coarse and fine permission are already held. Otherwise
        // the request goes out, and onRequestPermissionsResult continues the same path.
        img_location_alignment.setOnClickListener(view -> {


            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            }

        });
        // Opens the firmware update screen; showUpgradeView controls whether this button is
        // visible.
        btn_upgrade.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DeviceFirmwareUpdateActivityO.class);
            startActivity(intent);
        });

        btn_read.setOnClickListener(view -> {
            //调用读取参数
            showDialog(activity);
            // Arms the ten-second timeout right after the dialog, so the spinner closes even when
            // no reply comes back.
            timeHandler.sendEmptyMessageDelayed(0,10000);

            // The first argument selects the channel through
            // NBBuriedMeasuringTabActivity.mqttRemote. The callback only reports the transport
            // result; the parameter values are written into the form by updateBasicParams, which
            // also closes the dialog.
            DataTransmissionManager.getInstance().sendDataToChannel(NBBuriedMeasuringTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);

                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed write closes the dialog at once instead of waiting for the timeout;
                    // the toast and log appear for the Bluetooth channel only.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again))));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(view -> {
            //下发参数

            if (
                    TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_alarm_record_interval.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_lng.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_lat.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_water_level_calibrationvalue_k.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_water_level_calibrationvalue_b.getText().toString().trim()) ||
                            TextUtils.isEmpty(edit_water_out_threshold_value.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.tip_please_complete_the_parameters))));
            } else {
                // The password is limited to eight characters after trimming; nine or more stop
                // the send with a warning before any record is built.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, String.valueOf(getString(com.dornera.utils.R.string.password_limit_max_8)));
                    return;
                }
                // The list order fixes the order of records handed to setParams. Each record pairs
                // a numeric id with the trimmed text and a type name. The ids for url, port, both
                // intervals, coordinates, both calibration values and the threshold are the same
                // keys putDataForView reads when importing.
                List<OneparanBean> params = new ArrayList<>();
                OneparanBean bean1 = new OneparanBean();
                bean1.id = 4831;
                bean1.value = "" + edit_address.getText().toString().trim();
                bean1.dataType = "HEXSTRING";
                params.add(bean1);

                OneparanBean bean2 = new OneparanBean();
                bean2.id = 20;
                bean2.value = "" + edit_url.getText().toString().trim();
                bean2.dataType = "STRING";
                params.add(bean2);

                OneparanBean bean3 = new OneparanBean();
                bean3.id = 21;
                bean3.value = "" + edit_port.getText().toString().trim();
                bean3.dataType = "INT16U";
                params.add(bean3);

                OneparanBean bean4 = new OneparanBean();
                bean4.id = 5606;
                bean4.value = "" + edit_password.getText().toString().trim();
                bean4.dataType = "STRING";
                params.add(bean4);

                OneparanBean bean5 = new OneparanBean();
                bean5.id = 19;
                bean5.value = "" + edit_normal_record_interval.getText().toString().trim();
                bean5.dataType = "INT16U";
                params.add(bean5);

                OneparanBean bean6 = new OneparanBean();
                bean6.id = 32;
                bean6.value = "" + edit_alarm_record_interval.getText().toString().trim();
                bean6.dataType = "INT16U";
                params.add(bean6);

                OneparanBean bean7 = new OneparanBean();
                bean7.id = 33;
                bean7.value = "" + edit_lng.getText().toString().trim();
                bean7.dataType = "FLOAT";
                params.add(bean7);

                OneparanBean bean8 = new OneparanBean();
                bean8.id = 34;
                bean8.value = "" + edit_lat.getText().toString().trim();
                bean8.dataType = "FLOAT";
                params.add(bean8);

                OneparanBean bean9 = new OneparanBean();
                bean9.id = 251;
                bean9.value = "" + edit_water_level_calibrationvalue_k.getText().toString().trim();
                bean9.dataType = "FLOAT";
                params.add(bean9);

                OneparanBean bean10 = new OneparanBean();
                bean10.id = 252;
                bean10.value = "" + edit_water_level_calibrationvalue_b.getText().toString().trim();
                bean10.dataType = "FLOAT";
                params.add(bean10);


                OneparanBean bean11 = new OneparanBean();
                bean11.id = 3470;
                try {
                    // The threshold is sent in hundredths: 1.5 becomes 150, and 1.234 becomes
                    // 123.400, which intValue truncates to 123. Text that is not a decimal number
                    // makes the BigDecimal constructor throw NumberFormatException, which ends the
                    // click before the dialog opens.
                    bean11.value = "" + new BigDecimal(edit_water_out_threshold_value.getText().toString().trim()).multiply(new BigDecimal(100)).intValue();
                } catch (NumberFormatException e) {
                    ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.tip_please_complete_the_parameters))));
                    return;
                }
                bean11.dataType = "INT16U";
                params.add(bean11);

                // The dialog and timeout start only after every field has passed, so a rejected
                // form never leaves a spinner behind.
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0,10000);
                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                try {
                    // Success of the write is only logged. The dialog stays open until
                    // resultForSend reports delivery or the timeout closes it.
                    DataTransmissionManager.getInstance().sendDataToChannel(NBBuriedMeasuringTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(params), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("wellset", "-->" + Arrays.toString(justWrite));
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Failure closes the dialog immediately; the error toast and log
                            // appear for the Bluetooth channel only.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.command_delivery_failure))));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // NumberFormatException is a subclass of IllegalArgumentException, so an
                    // encoding failure on any field also lands here. The dialog opened above is
                    // closed right away instead of waiting out the ten seconds.
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.tip_please_complete_the_parameters))));
                }
            }


        });
    }

    /**
     * Fills the form from a device reply and closes the loading dialog; a null bean changes
     * nothing and leaves the dialog to its timeout. It touches views directly, so it must run on
     * the main thread, unlike resultForSend, which posts its work there itself.
     */
    public void updateBasicParams(DeviceConfigSetBean deviceConfigSetBean) {

        if (deviceConfigSetBean != null) {
            closeDialog();

            ToastUtils.showToastSuccessWithIcon(activity,getString(com.dornera.utils.R.string.parameter_read_succeeded));

            edit_address.setText(deviceConfigSetBean.getAddress());
            edit_url.setText(deviceConfigSetBean.getUrl());
            edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
            edit_password.setText(deviceConfigSetBean.getPassword());

            tv_iccid.setText(deviceConfigSetBean.getIccid());
            tv_imei.setText(deviceConfigSetBean.getImei());
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            edit_normal_record_interval.setText(String.valueOf(deviceConfigSetBean.getNormalRecordInterval()));
            edit_alarm_record_interval.setText(String.valueOf(deviceConfigSetBean.getAlarmRecordInterval()));
            // Only the value 1 shows as online (在线); any other value shows offline (离线).
            tv_device_online_state.setText((deviceConfigSetBean.getOnlineState() == 1) ? "在线" : "离线");
            // Device time and the phone's current time are shown side by side; the calibration
            // button is what sends timingDevice to the device.
            tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDatetime())));
            tv_current_time.setText(DateUtil.formatDatetime(Long.valueOf(DateUtil.currentTimeMillisLong())));

            edit_water_level_calibrationvalue_k.setText(String.valueOf(deviceConfigSetBean.getWaterCalibrationValueK()));
            edit_water_level_calibrationvalue_b.setText(String.valueOf(deviceConfigSetBean.getWaterCalibrationValueB()));
            edit_lng.setText(String.valueOf(deviceConfigSetBean.getLng()));
            edit_lat.setText(String.valueOf(deviceConfigSetBean.getLat()));
            edit_water_out_threshold_value.setText(String.valueOf(deviceConfigSetBean.getWaterOutThresholdValue()));
        }
    }

    /**
     * Runs its work through runOnUiThread, so it may be called from a background callback. It
     * closes the dialog and reports successful delivery.
     */
    public void resultForSend() {
        activity.runOnUiThread(() -> {
            closeDialog();

            ToastUtils.showToastSuccessWithIcon(activity, (String.valueOf(getString(com.dornera.utils.R.string.parameter_delivery_succeeded))));
        });

    }

    /**
     * Each call builds a new dialog and replaces the reference, so closeBlueDialog dismisses only
     * the most recent one. Confirming posts ActionBleConnectEvent on the default EventBus for
     * whichever subscriber handles reconnection; cancelling just dismisses the dialog.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // The reference is null until showBlueDialog has run once, so calling this earlier does
        // nothing.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    //启动GPS
    private void getLocation() {

        // Both flags are read before the combined check; GPS wins when both providers are on.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither provider on, only a warning is shown and no updates are requested.
        if (!isLocationEnabled()) {
            ToastUtils.showToastWarningWithIcon(activity, "请开启GPS或网络定位");
            return;
        }
        //开启
        if (gps) {
            // GPS updates use a minimum interval of 3000 ms and a minimum distance of 10 m. A 4000
            // ms timer falls back to network if no fix arrives, and the listener cancels that
            // timer on its first fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
            locationTimeOutHandler.sendEmptyMessageDelayed(0, 4000);
        } else if (network) {
            // With only network available, no fallback timer is armed; updates continue until a
            // fix arrives or onDestroy removes them.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
        }


    }

    /**
     * Fires 4 s after a GPS request that got no fix. It drops the GPS updates and, when the
     * network provider is on, registers the same listener there; if network is off, the lookup
     * ends with no message.
     */
    Handler locationTimeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            stopLocationUpdates();
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            //开启
            if (network) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            }
            return false;
        }
    });

    /**
     * True when at least one of the two providers is enabled.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    //停止定位
    private void stopLocationUpdates() {
        // Guards calls made before initView has created the manager, such as onDestroy on a
        // fragment whose view was never built.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            // The actual permission state is checked again instead of grantResults, and both
            // coarse and fine must be held; a denial ends the flow with nothing shown.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        if (null != data) {
            // A null intent is ignored, and the result code is not checked. Only the text under
            // codedContent is used; empty text gives a scan-failed toast instead of clearing the
            // field.
            if (requestCode == REQUEST_CODE_SCAN) {
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, String.valueOf(getString(com.dornera.utils.R.string.scan_failed_tip)));

                    return;
                }

                edit_address.setText(data.getStringExtra("codedContent"));


            }
        }

    }

    //参数导入，填充界面
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // edit_address stands in for all the views: before onCreateView has run it is null, and
        // the import is skipped entirely.
        if (edit_address != null) {
            Map<Short, String> paraminfo = deviceParamsModuleBean.getParamInfo();
            putDataForView(paraminfo);
        }
    }
    //填充界面
    private void putDataForView(Map<Short, String> paramInfo) {

        // Keys are boxed Short, so each lookup casts to short; an int literal would box to Integer
        // and never match. A missing key leaves its field unchanged, and center address and
        // password are never filled from an import.
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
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
            edit_water_level_calibrationvalue_k.setText(paramInfo.get((short) 251));
        }
        if (paramInfo.containsKey((short) 252)) {
            edit_water_level_calibrationvalue_b.setText(paramInfo.get((short) 252));
        }
        if (paramInfo.containsKey((short) 3470)) {
            edit_water_out_threshold_value.setText(paramInfo.get((short) 3470));
        }
        if (paramInfo.containsKey((short) 33)) {
            edit_lng.setText(paramInfo.get((short) 33));
        }
        if (paramInfo.containsKey((short) 34)) {
            edit_lat.setText(paramInfo.get((short) 34));
        }

    }

    /**
     * Makes the upgrade button and its divider visible; nothing in this class hides them again.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts are cleared so neither handler runs after destruction. Otherwise the
        // dialog timeout would touch a finished dialog, and the location timeout would register a
        // new listener.
        timeHandler.removeCallbacksAndMessages(null);
        locationTimeOutHandler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
        EventBus.getDefault().unregister(this);
    }


}
