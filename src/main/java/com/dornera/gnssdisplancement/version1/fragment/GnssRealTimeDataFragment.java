/*
 * Shows a device's real-time longitude, latitude, altitude, version, device clock, battery,
 * network and positioning state, filled in when a caller passes a RealTimeDataBean to
 * updateRealTimeData. The read button sends a real-time data request through
 * DataTransmissionManager, using MQTT or Bluetooth according to GNSSTabMainActivity.mqttRemote,
 * and opens a loading dialog. That dialog closes when data arrives, when the send fails, or after
 * ten seconds through timeHandler. The calibration icon sends a timing command the same way.
 * loadingDialog is shared by every path: showDialog creates it only when it is null, and
 * closeDialog clears it.
 */
package com.dornera.gnssdisplancement.version1.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.RealTimeDataBean;
import com.dornera.gnssdisplancement.version1.GNSSTabMainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 实时数据 GnssRealTimeDataFragment
 */

public class GnssRealTimeDataFragment extends Fragment {

    private View mContentView;
    /*当前经度*/
    private TextView tv_current_lng;
    /*当前纬度*/
    private TextView tv_current_lat;
    /*当前高度*/
    private TextView tv_current_altitude;
    /*设备版本*/
    private TextView tv_device_version;
    /*设备时间*/
    private TextView device_date;
    /*现在时间*/
    private TextView tv_current_time;
    /*当前电池电量*/
    private TextView tv_battery_level;
    /*当前网络状态*/
    private TextView tv_network_state;
    /*当前定位状态*/
    private TextView tv_location_state;
    /*校准操作*/
    private ImageView image_calibration_action;
    /*读取实时数据*/
    private Button btn_read_realtime;

    /**
     * Set in onAttach and used for the dialog, the toasts and the alert, including inside send
     * callbacks.
     */
    private Activity activity;
    protected Dialog loadingDialog;

    /**
     * Opens a dialog only when none is held, so a second click while one is open keeps the
     * existing dialog instead of stacking another.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference after dismissing lets the next showDialog build a fresh dialog; with
     * no dialog held this does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other Context throws
        // ClassCastException here.
        this.activity= (Activity) context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.gnssdisplancement.R.layout.fragment_gnss_realtimedata, null, false);
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(v -> {
            showDialog(activity);
            // Removing the pending timeout before scheduling a new one restarts the ten seconds on
            // every click. For example, with clicks at 0 s and 6 s, the dialog now closes at 16 s
            // rather than at 10 s, which would be only 4 s after the second request.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // The reply does not arrive through this callback. On success it only logs the chunk
            // total, so the dialog stays open until updateRealTimeData or the timeout closes it.
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog at once, but only Bluetooth failures toast and
                    // log; an MQTT failure closes it silently. The exception is read only in the
                    // Bluetooth branch.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Calibration opens no dialog of its own, yet its failure path still calls closeDialog,
        // which closes a dialog left open by a pending read.
        image_calibration_action.setOnClickListener(v -> {
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView(View mContentView) {
        tv_current_lng = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_lng);
        tv_current_lat = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_lat);
        tv_current_altitude = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_altitude);
        tv_device_version = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_device_version);
        device_date = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.device_date);
        tv_current_time = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_time);
        tv_battery_level = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_battery_level);
        tv_network_state = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_network_state);
        tv_location_state = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.tv_location_state);
        image_calibration_action = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.image_calibration_action);
        btn_read_realtime = mContentView.findViewById(com.dornera.gnssdisplancement.R.id.btn_read_realtime);
    }

    /**
     * A null bean is ignored, so the dialog stays open until the ten-second timeout. Otherwise
     * every field is filled, and the device time is shown beside the phone's own clock so the two
     * can be compared.
     */
    public void updateRealTimeData(RealTimeDataBean realTimeDataBean) {
        if (realTimeDataBean != null) {
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.realtime_data_call_succeed));
            tv_current_lng.setText(String.valueOf(realTimeDataBean.getLng()));
            tv_current_lat.setText(String.valueOf(realTimeDataBean.getLat()));
            tv_current_altitude.setText(String.valueOf(realTimeDataBean.getAltitude()));
            tv_device_version.setText(realTimeDataBean.getVersion());
            device_date.setText(DateUtil.formatDatetime(Long.valueOf(realTimeDataBean.getDeviceDate())));
            tv_current_time.setText(DateUtil.formatDatetime(Long.valueOf(DateUtil.currentTimeMillisLong())));
            tv_battery_level.setText(String.valueOf(realTimeDataBean.getBatteryLevel()));
            // Only the value 1 shows normal; any other value, for example 0 or 2, shows abnormal.
            // The same rule applies to the location state below.
            tv_network_state.setText(getString(realTimeDataBean.getNetworkState() == 1 ? R.string.normal : R.string.abnormal));
            tv_location_state.setText(getString(realTimeDataBean.getLocationState() == 1 ? R.string.normal : R.string.abnormal));
            closeDialog();
        }
    }
    /**
     * Closes the dialog for any message it receives; the read button always posts message 0
     * delayed by ten seconds. Returning false leaves the message to Handler's own handleMessage as
     * well.
     */
    protected Handler timeHandler = new Handler((msg) -> {
        closeDialog();
        return false;
    });
    /**
     * Confirming posts ActionBleConnectEvent so a subscriber can rebuild the connection;
     * cancelling only dismisses the alert.
     */
    public void showBlueDialog() {
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {//重新连接
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {//取消连接
            sweetAlertDialog.dismiss();
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a queued timeout from running after destruction, and
        // closeDialog dismisses a dialog that is still open.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
