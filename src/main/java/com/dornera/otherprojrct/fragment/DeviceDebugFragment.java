/*
 * Shows live device readings on a debug screen and sends device commands from two switches and two
 * buttons. Polling is a chain built on one Handler message (what 0). delayCall posts it after 1000
 * ms, and the handler then runs readRealTimeData, which requests the value of every id in dictIds.
 * setData, given the reply bytes, fills the views and posts the next poll after 1500 ms. Each user
 * command first removes the pending poll; a failed send restarts polling through delayCall, and
 * sendActionForResult restarts it after a success. Hiding the fragment, the Bluetooth dialog and
 * destruction stop the chain, and showing the fragment again resumes it.
 */
package com.dornera.otherprojrct.fragment;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class DeviceDebugFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for every toast and for the reconnect dialog.
     */
    private Activity activity;
    private View mContentView;

    private Button btn_device_initialize, btn_snow_depth_zero_adjusting;

    private SwitchCompat switch_location_enable, switch_snow_depth_measure_enable;

    protected Dialog loadingDialog;

    private TextView tv_di1, tv_di2, tv_di3, tv_dr1, tv_dr2, tv_dr3, tv_device_initialization_state,
            tv_device_high, tv_snow_depth_calibration_state;

    /**
     * Reply values keyed by id. setData clears and refills this map on each call, so a value left
     * out of a reply is never carried over from an earlier reply.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Ids requested on every poll, filled once in initView. setData reads each of them back; the
     * two text ids may be absent, but the others must be present.
     */
    private List<Short> dictIds = new ArrayList<>();

    /**
     * Lets only the first onStart post a poll. Later visibility changes are handled in
     * onHiddenChanged, and nothing cancels the chain on stop.
     */
    boolean isFirst = true;

    /*延时请求数据*/
    protected Handler callRealTimeHandler = new Handler(msg -> {
        // Runs for each message 0, whether posted by delayCall or setData, and sends one request
        // per message.
        readRealTimeData();
        return false;
    });

    /**
     * Removing first keeps at most one poll pending. Repeated calls push the request back to 1000
     * ms after the latest call instead of stacking several requests.
     */
    public void delayCall() {
        callRealTimeHandler.removeMessages(0);
        callRealTimeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host Context is not an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_device_debug_other_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A repeated start does not post again, so returning to the screen cannot start a second
        // poll chain alongside one that is still running.
        if (isFirst && callRealTimeHandler != null) delayCall();
        isFirst = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes only the pending message. A poll reply that arrives afterwards still
        // reaches setData, which posts the next poll again.
        if (hidden) {
            if (callRealTimeHandler != null) {
                callRealTimeHandler.removeMessages(0);
            }
        } else {
            if (callRealTimeHandler != null) delayCall();
        }
    }

    private void initView(View view) {
        // These eleven ids are passed to callDebugDevice in this order. The switch ids 13535 and
        // 13532 are among them, so each poll also reports the switch states.
        dictIds.add((short) 13307);
        dictIds.add((short) 13308);
        dictIds.add((short) 13309);
        dictIds.add((short) 13310);
        dictIds.add((short) 13311);
        dictIds.add((short) 13312);
        dictIds.add((short) 9544);
        dictIds.add((short) 13535);
        dictIds.add((short) 13381);
        dictIds.add((short) 9547);
        dictIds.add((short) 13532);

        tv_di1 = view.findViewById(R.id.tv_di1);
        tv_di2 = view.findViewById(R.id.tv_di2);
        tv_di3 = view.findViewById(R.id.tv_di3);

        tv_dr1 = view.findViewById(R.id.tv_dr1);
        tv_dr2 = view.findViewById(R.id.tv_dr2);
        tv_dr3 = view.findViewById(R.id.tv_dr3);

        tv_device_initialization_state = view.findViewById(R.id.tv_device_initialization_state);
        tv_device_high = view.findViewById(R.id.tv_device_high);
        tv_snow_depth_calibration_state = view.findViewById(R.id.tv_snow_depth_calibration_state);

        switch_location_enable = view.findViewById(R.id.switch_location_enable);
        switch_snow_depth_measure_enable = view.findViewById(R.id.switch_snow_depth_measure_enable);

        btn_device_initialize = view.findViewById(R.id.btn_device_initialize);
        btn_snow_depth_zero_adjusting = view.findViewById(R.id.btn_snow_depth_zero_adjusting);
    }

    private void initListener() {
        switch_location_enable.setOnClickListener(v -> {
            // Cancelling the pending poll first stops the timer from sending a poll right after
            // the command. Polling resumes only through delayCall on failure or through
            // sendActionForResult.
            callRealTimeHandler.removeMessages(0);
            // The switch has already toggled when its click listener runs, so isChecked is the new
            // state: turning it on sends 1 for id 13535 and turning it off sends 0. Because the
            // same id is polled, the next reply confirms what the device holds.
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                    BlueToothCodeUtil.deviceAction((short) 13535,
                            (byte) (switch_location_enable.isChecked() ? 1 : 0)), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // Callbacks with isMqtt true are ignored.
                            if (!isMqtt) {
                                Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            if (!isMqtt) {
                                // On failure the switch keeps its toggled position until the poll
                                // that delayCall schedules returns and resets it from the device
                                // value.
                                ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                                delayCall();
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        switch_snow_depth_measure_enable.setOnClickListener(v -> {
            // Follows the same steps as the location switch but writes id 13532, which is also one
            // of the polled ids.
            callRealTimeHandler.removeMessages(0);
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                    BlueToothCodeUtil.deviceAction((short) 13532,
                            (byte) (switch_snow_depth_measure_enable.isChecked() ? 1 : 0)), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                                delayCall();
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_device_initialize.setOnClickListener(v -> {
            callRealTimeHandler.removeMessages(0);
            // Both buttons send the fixed byte 0x01 to their own id, and their success callbacks
            // log only the total count.
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                    BlueToothCodeUtil.deviceAction((short) 13317,
                            (byte) 0x01), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                                delayCall();
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_snow_depth_zero_adjusting.setOnClickListener(v -> {
            callRealTimeHandler.removeMessages(0);
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                    BlueToothCodeUtil.deviceAction((short) 13420,
                            (byte) 0x01), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                                delayCall();
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
    }

    /*读取调试数据*/
    private void readRealTimeData() {
        // The reply to this request is not read here. setData handles it, and after a successful
        // read setData is what posts the next poll.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                BlueToothCodeUtil.callDebugDevice(dictIds), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        if (!isMqtt) {
                            // A failed poll is only logged, so no further poll is posted until
                            // delayCall or setData runs again.
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Handles a poll reply and schedules the next poll 1500 ms later. Any parse error or missing
     * required id throws before that line runs, so no next poll is posted.
     */
    public void setData(byte[] data) {
        dataMap.clear();
        dataMap.putAll(BlueToothCodeUtil.getDataMap(data)); //分解数据
        // Each float is decoded from offset 0 of its value by CodeUtils.getFloatBig and shown with
        // String.valueOf; for example, 1.5f shows as "1.5".
        tv_di1.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13307)), 0)));
        tv_di2.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13308)), 0)));
        tv_di3.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13309)), 0)));

        tv_dr1.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13310)), 0)));
        tv_dr2.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13311)), 0)));
        tv_dr3.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13312)), 0)));

        tv_device_high.setText(String.valueOf(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 13381)), 0)));

        try {
            // These ids hold GBK text. A reply may leave either out; it is then shown empty.
            tv_device_initialization_state.setText(new String(dataMap.getOrDefault((short) 9544, new byte[0]), "GBK"));
            tv_snow_depth_calibration_state.setText(new String(dataMap.getOrDefault((short) 9547, new byte[0]), "GBK"));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the runtime has no GBK charset, in which case both text fields are
            // blanked.
            tv_device_initialization_state.setText("");
            tv_snow_depth_calibration_state.setText("");
        }

        // Only a first byte of exactly 1 checks the switch, so [0x01] is on while [0x00] and
        // [0x02] are off. Reading index 0 also requires the value to be non-empty. setChecked does
        // not fire the click listeners, so refreshing from a reply sends no command.
        switch_location_enable.setChecked(Objects.requireNonNull(dataMap.get((short) 13535))[0] == 1);
        switch_snow_depth_measure_enable.setChecked(Objects.requireNonNull(dataMap.get((short) 13532))[0] == 1);

        // Replacing any pending message means that a reply arriving while a timer is already set
        // still leaves a single poll, scheduled 1500 ms out.
        callRealTimeHandler.removeMessages(0);
        callRealTimeHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Confirms a command with a success toast and restarts polling after 1000 ms, so the next
     * reply also refreshes the switches from the device.
     */
    public void sendActionForResult() {
        ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        delayCall();
    }


    public void showBlueDialog() {
        // Polling stops while the dialog is shown, and neither of the dialog's buttons restarts
        // it.
        callRealTimeHandler.removeMessages(0);
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // Posts the reconnect request on the default EventBus for any subscriber to
                    // handle, then closes the dialog.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so no poll fires once the
        // fragment is destroyed.
        callRealTimeHandler.removeCallbacksAndMessages(null);
    }
}
