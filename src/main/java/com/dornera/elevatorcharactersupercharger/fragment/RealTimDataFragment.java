/*
 * Polls a device for live elevator readings through DataTransmissionManager and writes each reply
 * into five text views. onAttach keeps the host activity for toasts and dialogs. onCreateView
 * inflates the layout, binds the views and starts polling. onHiddenChanged stops or restarts
 * polling, and onDestroy clears the handler queue. Callers pass each parsed reply to
 * updateRealTimeData, which renders it and schedules the next request. showBlueDialog offers a
 * reconnect that is posted on EventBus as an ActionBleConnectEvent.
 */
package com.dornera.elevatorcharactersupercharger.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.elevatorcharactersupercharger.BlueToothCodeUtil;
import com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity;
import com.dornera.elevatorcharactersupercharger.bean.RealTimeDataBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Shows live readings. Message 0 on timeHandler sends one real-time data request and queues a
 * fallback request 1000 ms later. Each reply to updateRealTimeData replaces that with the next
 * request 1000 ms later, so only one request is ever queued.
 */
public class RealTimDataFragment extends Fragment {

    private View mContentView;
    /**
     * Filled from getCurrentFloorLever as plain decimal text.
     */
    private TextView tv_current_floor_level;

    /**
     * 操作状态 上行 下行 停止
     */
    private TextView tv_operating_state;

    /**
     * 大气压已读取的类容
     */
    private TextView tv_atmosphere_pressure;

    /**
     * 自动校准状况 已校准 未校准
     */
    private TextView tv_auto_calibration_condition;

    /**
     * 自动校准前已读取楼层
     */
    private TextView tv_beforehand_auto_calibration_floor;

    /**
     * Assigned in onAttach and used as the context for toasts and the reconnect dialog, so it is
     * null before the fragment is attached.
     */
    private Activity activity;

    /**
     * Limits Bluetooth failure toasts to one per run of failures: the first failure sets it and
     * the next Bluetooth success clears it. Example: fail, fail, success, fail shows two toasts.
     */
    private boolean failureShown;

    /**
     * 获取实时数据Handle
     */
    protected Handler timeHandler = new Handler(message -> {
        // The handler queues a fallback message 0 after sending, so polling continues when a
        // request fails or its reply never arrives. A reply replaces it in updateRealTimeData.
        DataTransmissionManager.getInstance().sendDataToChannel(
                ElevatorCharSuperchargerActivity.mqttRemote,
                false,
                BlueToothCodeUtil.callRealTimeData(),
                new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // MQTT successes leave failureShown unchanged, so only a Bluetooth success re-arms
                // the failure toast.
                if (!isMqtt) {
                    //如果是传输方式为蓝牙
                    failureShown = false;
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Only Bluetooth failures show a toast. On the MQTT path a failure passes without
                // notice, and exception is read only in this branch.
                if (!isMqtt){
                    //如果是传输方式为蓝牙
                    if (!failureShown) {
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.realtime_data_call_failed));
                    }
                    failureShown = true;
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
        RealTimDataFragment.this.timeHandler.sendEmptyMessageDelayed(0, 1000);
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler like this one.
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root element's layout_ attributes in the XML are not applied, and
        // the fragment manager attaches the returned view itself.
        mContentView = inflater.inflate(com.dornera.elevatorcharactersupercharger.R.layout.fragment_elevatorchar_realtime_data, null, false);

        initView();

        // The first request goes out 20 ms later on the main looper, after this method has
        // returned the view.
        timeHandler.sendEmptyMessageDelayed(0, 20);
        return mContentView;
    }

    private void initView() {
        tv_current_floor_level = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_current_floor_level);
        tv_operating_state = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_operating_state);
        tv_atmosphere_pressure = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_atmosphere_pressure);
        tv_auto_calibration_condition = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_auto_calibration_condition);
        tv_beforehand_auto_calibration_floor = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_beforehand_auto_calibration_floor);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (timeHandler != null) {
                // Dropping the queued request stops polling, because updateRealTimeData ignores
                // replies while the fragment is hidden and so does not reschedule.
                timeHandler.removeMessages(0);
            }
        } else {
            if (timeHandler != null) {
                // Removing before queuing keeps a single pending request even if the fragment is
                // shown several times in a row.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 20);
            }
        }
    }

    /**
     * 更新界面上的实时数据
     */
    public void updateRealTimeData(RealTimeDataBean data) {
        // While hidden, a reply is neither shown nor used to schedule the next request.
        if (!isHidden()) {
            if (timeHandler != null) {
                // Cancels the fallback queued when the request was sent, so the next request is
                // timed from this reply.
                timeHandler.removeMessages(0);
            }
            // A null reply leaves the views as they are but still falls through to reschedule, so
            // polling continues.
            if (data != null) {
                tv_current_floor_level.setText(String.valueOf(data.getCurrentFloorLever()));
                String state = "上行";
                // Only -1 and 0 are mapped explicitly. Any other value, such as 1 or 5, shows 上行.
                if (data.getOperatingState() == -1) {
                    state = "下行";
                } else if (data.getOperatingState() == 0) {
                    state = "停止";
                }
                tv_operating_state.setText(state);
                tv_atmosphere_pressure.setText(String.valueOf(data.getAtmospherePressure()));
                String condition = "校准";
                // Only exactly 1 counts as calibrated. Values such as 0 or 2 show 未校准.
                if (data.getAutoCalibrationCondition() != 1) {
                    condition = "未校准";
                }
                tv_auto_calibration_condition.setText(condition);
                tv_beforehand_auto_calibration_floor.setText(String.valueOf(data.getBeforehandAutoCalibrationFloor()));
            }
            // With the fallback removed above, this is the only pending request.
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 弹出蓝牙断开连接dialog
     */
    public void showBlueDialog() {
        // Uses the activity saved in onAttach. Confirm posts the reconnect event and then
        // dismisses the dialog; cancel only dismisses it.
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> {
            dialog.dismiss();
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message so that no request is sent after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
