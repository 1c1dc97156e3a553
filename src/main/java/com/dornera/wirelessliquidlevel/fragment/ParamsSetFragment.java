/*
 * A device parameter screen: it reads, edits and writes a device's settings and sends clear-store
 * and time-setting commands over the channel that WireLessLiquidLevelTabActivity.mqttRemote
 * selects. The listeners set up in initListener encode each command through BlueToothCodeUtil and
 * hand the bytes to DataTransmissionManager. Every command first shows one shared loading dialog
 * and posts a 10-second timeout to timeHandler. Replies come back through refreshData,
 * delForResult, timingForResult and sendActionForResult, which switch to the UI thread, close the
 * dialog (which also cancels the timeout) and show a toast. Spinner positions are turned into
 * device values and back through three string lists loaded in onCreateView, and the widget fields
 * are set only there, so the view must exist before the refresh methods run.
 */
package com.dornera.wirelessliquidlevel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.StringUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.wirelessliquidlevel.BlueToothCodeUtil;
import com.dornera.wirelessliquidlevel.WireLessLiquidLevelTabActivity;
import com.dornera.wirelessliquidlevel.bean.LiquidDeviceConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 无线液位参数设置
 */

public class ParamsSetFragment extends Fragment {
    private View mContentView;
    private TextView tv_range_begin;
    private TextView tv_range_end;
    private TextView tv_factory_default_unit;
    private TextView tv_device_version;
    private EditText edit_range_set_begin;
    private EditText edit_range_set_end;
    private EditText edit_high_alarm_set;
    private EditText edit_low_alarm_set;
    private EditText edit_data_step_value;
    private EditText edit_liquid_density;
    private EditText edit_calibration;
    private EditText edit_password;
    private SwitchCompat switch_step_upload;
    private SwitchCompat switch_led;
    private TextView tv_normal_data_upload_interval;
    private TextView tv_out_limit_data_upload_interval;
    private TextView tv_data_acquisition_interval;
    private Spinner spinner_normal_upload_interval;
    private Spinner spinner_outlimit_upload_interval;
    private Spinner spinner_data_collect_interval;
    private Spinner spinner_normal_save_interval;
    private Spinner spinner_outlimit_save_interval;
    private Spinner spinner_data_store_type;
    private Spinner spinner_unit;
    private TextView tv_device_date;
    private TextView tv_current_date;
    private TextView tv_imei;
    private TextView tv_del_storage;
    private ImageView image_calibration_action;
    private TextView btn_read;
    private TextView btn_send;
    View view_line;
    private TextView btn_upgrade;
    /**
     * Holds the most recent disconnect dialog built by showBlueDialog, so closeBlueDialog can
     * dismiss it; stays null until the first call.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Host set in onAttach and used for resources, dialogs, toasts and runOnUiThread, so every
     * public method here depends on the fragment having been attached.
     */
    private Activity activity;

    /**
     * Replaced in onCreateView by fixed-size lists from string-array resources. When sending, a
     * spinner position indexes one of these lists; when reading, indexOf maps a device value back
     * to a position. Each spinner's entries must therefore line up with its list: dataIntervals
     * serves four interval spinners, dataCollectIntervals serves the collect spinner, and units
     * serves the factory-default unit label.
     */
    private List<String> units = new ArrayList<>();
    private List<String> dataIntervals = new ArrayList<>();
    private List<String> dataCollectIntervals = new ArrayList<>();

    /**
     * The one shared loading dialog; null means none is showing, and both showDialog and
     * closeDialog rely on that.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows the dialog only when none is open, so repeated taps do not stack dialogs.
     * Each caller still posts its own timeout message every time; closeDialog clears them all at
     * once.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Called both by the timeout and by every reply path. It removes all pending messages first,
     * so an older 10-second timeout cannot fire later and close a dialog opened by a newer
     * command.
     */
    protected void closeDialog() {
        timeHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 超时handler
    protected Handler timeHandler = new Handler(msg -> {
        // Any message sent to this handler closes the dialog, whatever its what value. Commands
        // post message 0 with a 10000 ms delay, so a device that never answers leaves the dialog
        // up for at most ten seconds. The handler is bound to the looper of the thread that
        // constructs the fragment.
        closeDialog();
        // Returning false lets the handler's own handleMessage run as well; the base Handler
        // implementation does nothing.
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root and attachToRoot false; the returned view is handed back to
        // the fragment framework rather than attached here.
        mContentView = inflater.inflate(com.dornera.wirelessliquidlevel.R.layout.fragment_liquid_params_set, null, false);
        /**
         * @description 设置显示内容
         */
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_2028));
        // The lists are filled before initView and initListener run, so every listener and refresh
        // method finds them loaded.
        dataIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_interval_2028));
        dataCollectIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_collect_interval_2028));
        // initView must come before initListener, because initListener attaches click handlers to
        // the views that initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Looks up each widget once and stores it in a field. The listeners, the result methods and
     * putDataForView then use these fields directly, without checking for null.
     */
    private void initView(View mContentView) {
        tv_range_begin =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_range_begin);
        tv_imei = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_imei);
        tv_range_end =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_range_end);
        tv_factory_default_unit =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_factory_default_unit);
        tv_device_version =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_device_version);
        tv_current_date =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_current_date);
        tv_device_date =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_device_date);
        edit_range_set_begin =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_range_set_begin);
        edit_range_set_end =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_range_set_end);
        edit_high_alarm_set =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_high_alarm_set);
        edit_low_alarm_set =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_low_alarm_set);
        edit_data_step_value =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_data_step_value);
        edit_liquid_density =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_liquid_density);
        edit_calibration =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_calibration);
        edit_password =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_password);
        switch_step_upload =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.switch_step_upload);
        switch_led =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.switch_led);
        tv_normal_data_upload_interval =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_normal_data_upload_interval);
        tv_out_limit_data_upload_interval =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_out_limit_data_upload_interval);
        tv_data_acquisition_interval =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_data_acquisition_interval);
        spinner_normal_upload_interval = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_normal_upload_interval);
        spinner_outlimit_upload_interval = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_outlimit_upload_interval);
        spinner_data_collect_interval =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_data_collect_interval);
        spinner_normal_save_interval = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_normal_save_interval);
        spinner_outlimit_save_interval = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_outlimit_save_interval);
        spinner_data_store_type =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_data_store_type);
        spinner_unit =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.spinner_unit);
        tv_del_storage =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_del_storage);
        image_calibration_action =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.image_calibration_action);
        btn_read =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_read);
        btn_send =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_send);
        view_line = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.view_line);
        btn_upgrade =  mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_upgrade);
    }

    /**
     * Wires the five clickable controls. Four of them send a command, and each follows the same
     * steps: open the loading dialog, post the 10-second timeout, then send. A failed send closes
     * the dialog at once. A successful send only logs, and the dialog stays open until a result
     * method or the timeout runs closeDialog.
     */
    private void initListener() {
        // Opens the firmware update screen; nothing is sent to the device from this listener.
        btn_upgrade.setOnClickListener(view -> {
            //跳转固件升级页面
            startActivity(new Intent(activity, DeviceFirmwareUpdateActivityO.class));
        });

        // Sends the clear-store command only after the user confirms in an alert dialog;
        // cancelling just dismisses that dialog.
        tv_del_storage.setOnClickListener(view -> {
            //删除储存
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(activity.getString(com.dornera.wirelessliquidlevel.R.string.dialog_hint_2028));
            alertDialog.setMessage(activity.getString(com.dornera.wirelessliquidlevel.R.string.whether_delete_stored_data_2028)).
                    setCancelable(true).
                    setNegativeButton(activity.getString(R.string.cancel),
                            (dialog, which) -> dialog.dismiss()).setPositiveButton(activity.getString(R.string.sure),
                    (dialog, which) -> {
                        showDialog(activity);
                        timeHandler.sendEmptyMessageDelayed(0, 10000);
                        DataTransmissionManager.getInstance().sendDataToChannel(WireLessLiquidLevelTabActivity.mqttRemote, false, BlueToothCodeUtil.clearStore(), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                // Success only means the bytes were handed off. On the non-MQTT
                                // path it logs the packet total, and the loading dialog is left
                                // open for the reply or the timeout to close.
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // The loading dialog is closed on every failure. The toast and the
                                // BleException log appear only when isMqtt is false, and the
                                // exception is read only in that branch.
                                closeDialog();
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });

                        // The confirm dialog is dismissed right after the send starts, without
                        // waiting for either callback; the loading dialog opened above stays up
                        // independently.
                        dialog.dismiss();
                    });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        });

        // Sends the command built by BlueToothCodeUtil.timingDevice with no confirmation step. The
        // flow matches clear-store apart from its own failure message.
        image_calibration_action.setOnClickListener(view -> {
            //时间校准
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(WireLessLiquidLevelTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Requests the device parameters with callLiquidDeviceBasicParams. This listener fills
        // nothing itself; the form is filled when refreshData is called with the decoded config.
        btn_read.setOnClickListener(view -> {
            //读取
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(WireLessLiquidLevelTabActivity.mqttRemote, false, BlueToothCodeUtil.callLiquidDeviceBasicParams(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Checks run in order. First the five numeric fields must be non-empty after trimming,
        // then the password must be non-empty, then it must be at most 8 characters. The first
        // check that fails shows its toast and nothing is sent. Only after all three pass is a
        // OneparanBean built for each setting and all of them encoded as one setParams command.
        btn_send.setOnClickListener(view -> {
            //下载参数
            if (!TextUtils.isEmpty(edit_high_alarm_set.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_low_alarm_set.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_liquid_density.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_data_step_value.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_calibration.getText().toString().trim())
            ) {
                //密码判断
                if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.operation_password_cannot_empty_2028));
                } else if (edit_password.getText().toString().trim().length() > 8) {
                    // The 8-character limit pairs with the fixed-width padding applied to the
                    // password below.
                    ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.password_8_characters_2028));
                } else {
                    // The list order here is the order handed to setParams. Each bean pairs a
                    // parameter id with its value as text and a dataType name. The five numeric
                    // fields go out as FLOAT strings exactly as typed, after trimming.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean bean1 = new OneparanBean();
                    bean1.id = 0xf8;
                    bean1.value = "" + edit_high_alarm_set.getText().toString().trim();
                    bean1.dataType = "FLOAT";
                    list.add(bean1);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 0xf9;
                    bean2.value = "" + edit_low_alarm_set.getText().toString().trim();
                    bean2.dataType = "FLOAT";
                    list.add(bean2);

                    OneparanBean bean3 = new OneparanBean();
                    bean3.id = 0xfa;
                    bean3.value = "" + edit_data_step_value.getText().toString().trim();
                    bean3.dataType = "FLOAT";
                    list.add(bean3);

                    OneparanBean bean4 = new OneparanBean();
                    bean4.id = 0x139c;
                    bean4.value = "" + edit_liquid_density.getText().toString().trim();
                    bean4.dataType = "FLOAT";
                    list.add(bean4);

                    OneparanBean bean5 = new OneparanBean();
                    bean5.id = 0xfc;
                    bean5.value = "" + edit_calibration.getText().toString().trim();
                    bean5.dataType = "FLOAT";
                    list.add(bean5);

                    // Left-justified to width 8 with trailing spaces, so "1234" becomes "1234
                    // ". The format never cuts longer input, which is why the length check above
                    // rejects anything over 8 characters.
                    String pwd = String.format("%-8s", edit_password.getText().toString().trim());

                    OneparanBean bean6 = new OneparanBean();
                    bean6.id = 0x15e6;
                    bean6.value = pwd;
                    bean6.dataType = "STRING";
                    list.add(bean6);

                    OneparanBean bean7 = new OneparanBean();
                    bean7.id = 0x3a;
                    // Switches are sent as "1" for on and "0" for off. putDataForView reads the
                    // same ids back and treats 1 as on.
                    bean7.value = switch_step_upload.isChecked() ? "1" : "0";
                    bean7.dataType = "INT8U";
                    list.add(bean7);

                    OneparanBean bean8 = new OneparanBean();
                    bean8.id = 0x1391;
                    bean8.value = switch_led.isChecked() ? "1" : "0";
                    bean8.dataType = "INT8U";
                    list.add(bean8);

                    OneparanBean bean9 = new OneparanBean();
                    bean9.id = 0x13;
                    // The value sent is the text of the dataIntervals entry at the selected
                    // position, not the position itself; if the third entry reads "60", position 2
                    // sends "60". The normal, out-limit and both save interval spinners all use
                    // this same list.
                    bean9.value = dataIntervals.get(spinner_normal_upload_interval.getSelectedItemPosition());
                    bean9.dataType = "INT16U";
                    list.add(bean9);

                    OneparanBean bean10 = new OneparanBean();
                    bean10.id = 0x20;
                    bean10.value = dataIntervals.get(spinner_outlimit_upload_interval.getSelectedItemPosition());
                    bean10.dataType = "INT16U";
                    list.add(bean10);

                    OneparanBean bean11 = new OneparanBean();
                    bean11.id = 0x33;
                    // The collect interval spinner takes its text from its own list,
                    // dataCollectIntervals, instead of dataIntervals.
                    bean11.value = dataCollectIntervals.get(spinner_data_collect_interval.getSelectedItemPosition());
                    bean11.dataType = "INT16U";
                    list.add(bean11);

                    OneparanBean bean12 = new OneparanBean();
                    bean12.id = 0x26;
                    bean12.value = dataIntervals.get(spinner_normal_save_interval.getSelectedItemPosition());
                    bean12.dataType = "INT16U";
                    list.add(bean12);


                    OneparanBean bean13 = new OneparanBean();
                    bean13.id = 0x27;
                    bean13.value = dataIntervals.get(spinner_outlimit_save_interval.getSelectedItemPosition());
                    bean13.dataType = "INT16U";
                    list.add(bean13);

                    OneparanBean bean14 = new OneparanBean();
                    bean14.id = 0x28;
                    // Sent 1-based: the int addition runs before the string concatenation, so
                    // position 0 sends "1" and position 2 sends "3". refreshData and
                    // putDataForView subtract 1 on the way back.
                    bean14.value = spinner_data_store_type.getSelectedItemPosition() + 1 + "";
                    bean14.dataType = "INT8U";
                    list.add(bean14);

                    OneparanBean bean15 = new OneparanBean();
                    bean15.id = 0xf5;
                    // The unit goes out as the raw 0-based spinner position; both read paths
                    // select the position by that same number.
                    bean15.value = spinner_unit.getSelectedItemPosition() + "";
                    bean15.dataType = "INT16U";
                    list.add(bean15);

                    // A number field that does not parse (e.g. a lone "-") is refused before anything is sent.
                    byte[] bytes;
                    try {
                        bytes = BlueToothCodeUtil.setParams(list);
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // The dialog and timeout start only after encoding succeeds, so a rejected
                    // form leaves no dialog or pending timeout behind.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    DataTransmissionManager.getInstance().sendDataToChannel(WireLessLiquidLevelTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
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
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
                }
            } else {
                // Reached when any of the five numeric fields is blank; in that case the password
                // is never checked.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028));
            }
        });
    }

    /**
     * 刷新参数
     *
     * @param deviceParamsBean
     */
    public void refreshData(LiquidDeviceConfigBean deviceParamsBean) {
        // Posts its work to the UI thread, so it can be called from any thread. closeDialog comes
        // first to cancel the pending read timeout. A null bean means the read failed, and only a
        // warning toast is shown.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (null != deviceParamsBean) {
                // Range and alarm values pass through StringUtils.scientificToDecimal before
                // display, while step, density and calibration are shown with String.valueOf.
                tv_range_begin.setText(StringUtils.scientificToDecimal(deviceParamsBean.getRangeBegin()));
                tv_range_end.setText(StringUtils.scientificToDecimal(deviceParamsBean.getRangeEnd()));
                // The factory default unit is used as an index into units, so it must fall within
                // the unit array.
                tv_factory_default_unit.setText(units.get(deviceParamsBean.getFactoryDefaultUnit()));
                tv_device_version.setText(deviceParamsBean.getVersion());

                edit_range_set_begin.setText(StringUtils.scientificToDecimal(deviceParamsBean.getRangeSetBegin()));
                edit_range_set_end.setText(StringUtils.scientificToDecimal(deviceParamsBean.getRangeSetEnd()));
                edit_high_alarm_set.setText(StringUtils.scientificToDecimal(deviceParamsBean.getAlarmMax()));
                edit_low_alarm_set.setText(StringUtils.scientificToDecimal(deviceParamsBean.getAlarmMin()));
                edit_data_step_value.setText(String.valueOf(deviceParamsBean.getDataStepUpload()));
                edit_liquid_density.setText(String.valueOf(deviceParamsBean.getLiquidDensity()));
                edit_calibration.setText(String.valueOf(deviceParamsBean.getCalibration()));

                // The password is shown as received. If it arrives padded to 8 characters, the
                // trim in the send path strips the trailing spaces before padding it again.
                edit_password.setText(deviceParamsBean.getPassword());
                switch_step_upload.setChecked(deviceParamsBean.getStepUploadEnable() == 1 ? true : false);
                switch_led.setChecked(deviceParamsBean.getLedSwitch() == 1 ? true : false);
                // A power supply mode of 1 picks the _s caption strings for all three interval
                // labels; any other value picks the _m ones. Only the captions change; the
                // spinners keep the same lists either way.
                tv_normal_data_upload_interval.setText(getString(deviceParamsBean.getPowerSupplyMode() == 1 ? R.string.normal_data_upload_interval_s : R.string.normal_data_upload_interval_m));
                tv_out_limit_data_upload_interval.setText(getString(deviceParamsBean.getPowerSupplyMode() == 1 ? R.string.out_limit_data_upload_interval_s : R.string.out_limit_data_upload_interval_m));
                tv_data_acquisition_interval.setText(getString(deviceParamsBean.getPowerSupplyMode() == 1 ? com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_s_2028 : com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_m_2028));

                // Each interval is turned into text and looked up in the list its spinner sends
                // from. A device value of 30 selects the entry whose text is exactly "30"; an
                // entry written as "030" would not match.
                spinner_normal_upload_interval.setSelection(dataIntervals.indexOf(String.valueOf(deviceParamsBean.getNormalUploadInterval())));
                spinner_outlimit_upload_interval.setSelection(dataIntervals.indexOf(String.valueOf(deviceParamsBean.getOutlimitUploadInterval())));
                spinner_data_collect_interval.setSelection(dataCollectIntervals.indexOf(String.valueOf(deviceParamsBean.getDataCollectInterval())));

                spinner_normal_save_interval.setSelection(dataIntervals.indexOf(String.valueOf(deviceParamsBean.getNormalSaveInterval())));
                spinner_outlimit_save_interval.setSelection(dataIntervals.indexOf(String.valueOf(deviceParamsBean.getOutlimitSaveInterval())));

                // Reverses the 1-based send encoding: mode 1 selects position 0 and mode 3 selects
                // position 2, while a mode of 0 or less is clamped to position 0.
                spinner_data_store_type.setSelection(Math.max(deviceParamsBean.getStorageMode() - 1, 0));

                // The unit option is used directly as the spinner position, matching the raw
                // position the send path writes.
                spinner_unit.setSelection(deviceParamsBean.getUnitOption());

                // Shows the device clock next to the phone's current time, which is read at the
                // moment of this refresh.
                tv_device_date.setText(DateUtil.formatDatetime(deviceParamsBean.getDeviceDateTime()));
                tv_current_date.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
                tv_imei.setText(deviceParamsBean.getImei());
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_failed_2028));
            }

        });
    }

    /**
     * 删除信息
     *
     * @param isSuccessful
     */
    public void delForResult(boolean isSuccessful) {
        // Closes the dialog, cancelling its timeout, on the UI thread before the toast. A result
        // that arrives after the timeout has fired therefore still shows its toast.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccessful) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_failed_2028));
            }
        });
    }

    /**
     * 是否校准成功
     *
     * @param isSuccessful
     */
    public void timingForResult(boolean isSuccessful) {
        // Result of the time-setting command; it follows the same steps as delForResult with its
        // own messages.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccessful) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_failed_2028));
            }
        });
    }

    /**
     * 是否发送数据成功
     *
     * @param isSuccessful
     */
    public void sendActionForResult(boolean isSuccessful) {
        // Result of the parameter send; as with the other result methods, the toast appears even
        // if the loading dialog has already timed out.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccessful) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_failed_2028));
            }
        });
    }

    /**
     * 导入
     *
     * @param deviceParamsModuleBean
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Skips the import when the views have not been looked up yet, because putDataForView
        // writes to them directly. The bean itself must be non-null.
        if (null != edit_range_set_begin) {
            Map<Short, String> paramInfos = deviceParamsModuleBean.getParamInfo();
            putDataForView(paramInfos);
        }

    }

    /**
     * Fills only the controls whose id appears in the map; a missing key leaves that control
     * unchanged, so a partial import overlays the current form. The keys are cast to short because
     * the map is keyed by Short; an int literal would box to Integer and never match.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // 0x0104 and 0x0103 fill the range-set fields. Every other id here matches the id the send
        // path assigns to the same control.
        if (paramInfo.containsKey((short) 0x0104)) {
            edit_range_set_begin.setText(paramInfo.get((short) 0x0104));
        }

        if (paramInfo.containsKey((short) 0x0103)) {
            edit_range_set_end.setText(paramInfo.get((short) 0x0103));
        }

        if (paramInfo.containsKey((short) 0x00f8)) {
            edit_high_alarm_set.setText(paramInfo.get((short) 0x00f8));
        }

        if (paramInfo.containsKey((short) 0x00f9)) {
            edit_low_alarm_set.setText(paramInfo.get((short) 0x00f9));
        }

        if (paramInfo.containsKey((short) 0x00fa)) {
            edit_data_step_value.setText(paramInfo.get((short) 0x00fa));
        }

        if (paramInfo.containsKey((short) 0x139c)) {
            edit_liquid_density.setText(paramInfo.get((short) 0x139c));
        }

        if (paramInfo.containsKey((short) 0x00fc)) {
            edit_calibration.setText(paramInfo.get((short) 0x00fc));
        }

        if (paramInfo.containsKey((short) 0x003a)) {
            // Switch values must parse as integers: 1 turns the switch on and any other number
            // turns it off, while non-numeric text throws NumberFormatException.
            switch_step_upload.setChecked(Integer.parseInt(paramInfo.get((short) 0x003a)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1391)) {
            switch_led.setChecked(Integer.parseInt(paramInfo.get((short) 0x1391)) == 1);
        }
        if (paramInfo.containsKey((short) 0x0013)) {
            // Interval values are matched by exact text against the spinner's list, just as
            // refreshData does.
            spinner_normal_upload_interval.setSelection(dataIntervals.indexOf(paramInfo.get((short) 0x0013)));
        }
        if (paramInfo.containsKey((short) 0x0020)) {
            spinner_outlimit_upload_interval.setSelection(dataIntervals.indexOf(paramInfo.get((short) 0x0020)));
        }
        if (paramInfo.containsKey((short) 0x0033)) {
            spinner_data_collect_interval.setSelection(dataCollectIntervals.indexOf(paramInfo.get((short) 0x0033)));
        }
        if (paramInfo.containsKey((short) 0x0026)) {
            spinner_normal_save_interval.setSelection(dataIntervals.indexOf(paramInfo.get((short) 0x0026)));
        }
        if (paramInfo.containsKey((short) 0x0027)) {
            spinner_outlimit_save_interval.setSelection(dataIntervals.indexOf(paramInfo.get((short) 0x0027)));
        }
        if (paramInfo.containsKey((short) 0x0028)) {
            // Parsed as a byte and shifted to a 0-based position, clamped at 0; "2" selects
            // position 1 and "0" selects position 0.
            spinner_data_store_type.setSelection(Math.max(Byte.parseByte(paramInfo.get((short) 0x0028)) - 1, 0));
        }
        if (paramInfo.containsKey((short) 0xf5)) {
            // The unit value is taken as the spinner position itself; text that does not parse as
            // an integer throws NumberFormatException.
            spinner_unit.setSelection(Integer.parseInt(paramInfo.get((short) 0xf5)));
        }
    }

    /**
     * Builds a new dialog on every call and keeps only the newest in imgDisConnectedDialog.
     * Confirming posts an ActionBleConnectEvent on the default EventBus and then dismisses;
     * cancelling only dismisses.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            sweetAlertDialog.dismiss();
        }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();

    }

    /**
     * Dismisses only the dialog from the latest showBlueDialog call; does nothing if
     * showBlueDialog has never run.
     */
    public void closeBlueDialog() {
        if (null != imgDisConnectedDialog) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Makes the divider and the firmware upgrade button visible; the view must already be created.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout, so the handler cannot call closeDialog after the fragment is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
