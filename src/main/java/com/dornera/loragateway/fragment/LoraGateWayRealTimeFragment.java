/*
 * Shows real-time gateway data in two child fragments, collect and control, which the radio group
 * swaps through `switchFragment`. The two buttons send request commands through
 * `DataTransmissionManager`, passing the `mqttRemote` flag from `LoraGateWayMainActivity`. Each
 * request shows one loading dialog and schedules a 10 s message on `timeHandler` that closes it.
 * Replies are handed in from outside through `updateRealTimeData`, which accumulates them in
 * `sourceData`. Once the expected count arrives, the list is sorted and split between the two
 * children, and the dialog is closed.
 */
package com.dornera.loragateway.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class LoraGateWayRealTimeFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private GateWayCollectRealTimeFragment gateWayCollectRealTimeFragment;
    private GateWayControlRealTimeFragment gateWayControlRealTimeFragment;

    private RadioGroup radio_group;
    private RadioButton radio_collect_module;
    private RadioButton radio_control_module;

    private TextView btn_read_realtime_data ;
    private TextView btn_call_data_action ;
    /**
     * Non-null exactly while a loading dialog is on screen; `closeDialog` nulls it so the next
     * `showDialog` can create a new one.
     */
    protected Dialog loadingDialog;

    /**
     * Any message closes the dialog; the buttons post what=0 as a 10 s timeout. Returning false
     * lets the Handler's own `handleMessage` run too.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    /**
     * 显示加载对话框
     */
    protected void showDialog(Activity activity) {
        // Repeated clicks while loading do not stack dialogs; the existing one is kept.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Removing the pending what=0 message cancels the timeout once a reply or failure has
        // closed the dialog, so an old timer cannot close a later request's dialog early.
        timeHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending message is dropped first, so the timeout cannot fire after destruction;
        // `closeDialog` then dismisses any open dialog.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.loragateway.R.layout.fragment_lora_gateway_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        // Both children are kept across new views, reusing restored ones when present.
        // switchFragment adds each one the first time it is selected.
        if (gateWayCollectRealTimeFragment == null) {
            // `findChild` also sets `currentFragment` to a restored visible child, so
            // `switchFragment` hides it rather than adding a second one.
            gateWayCollectRealTimeFragment = findChild(GateWayCollectRealTimeFragment.class);
            gateWayControlRealTimeFragment = findChild(GateWayControlRealTimeFragment.class);
            if (gateWayCollectRealTimeFragment == null) gateWayCollectRealTimeFragment = new GateWayCollectRealTimeFragment();
            if (gateWayControlRealTimeFragment == null) gateWayControlRealTimeFragment = new GateWayControlRealTimeFragment();
        }

        radio_group = mContentView.findViewById(com.dornera.loragateway.R.id.radio_group);
        radio_collect_module = mContentView.findViewById(com.dornera.loragateway.R.id.radio_collect_module);
        radio_control_module = mContentView.findViewById(com.dornera.loragateway.R.id.radio_control_module);
        btn_call_data_action = mContentView.findViewById(com.dornera.loragateway.R.id.btn_call_data_action);
        btn_read_realtime_data = mContentView.findViewById(com.dornera.loragateway.R.id.btn_read_realtime_data);
    }

    private void initListener() {
        // The listener must be registered before `setChecked(true)` below, because that call is
        // what fires it. The first check therefore shows the collect child and sets the button
        // text.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i == com.dornera.loragateway.R.id.radio_collect_module){
                switchFragment(gateWayCollectRealTimeFragment);
                btn_call_data_action.setText(getString(com.dornera.loragateway.R.string.call_collect_data_2016));
            }else if(i == com.dornera.loragateway.R.id.radio_control_module){
                switchFragment(gateWayControlRealTimeFragment);
                btn_call_data_action.setText(getString(com.dornera.loragateway.R.string.call_control_data_2016));
            }
        });

        radio_collect_module.setChecked(true);

        // The command is chosen from whichever radio is checked at click time.
        btn_call_data_action.setOnClickListener(v -> {
            showDialog(activity);
            // 10 * 1000 = 10000 ms; if no reply closes the dialog sooner, the handler closes it.
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    LoraGateWayMainActivity.mqttRemote,
                    false,
                    radio_collect_module.isChecked() ? BlueToothCodeUtil.callRealTimeDataCollectAction() : BlueToothCodeUtil.callRealTimeDataControlAction(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, final int current, final int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // 发送数据到设备成功
                            if(!isMqtt) Log.i("total", "--->" + total);
                        }

                        // The dialog closes on failure over either channel, but only a BLE failure
                        // shows a toast and logs the BLE exception.
                        @Override
                        public void sendDataFailure(boolean isMqtt, final BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // 发送数据到设备失败
                            closeDialog();
                            if(!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_read_realtime_data.setOnClickListener(v -> {
            // Clearing first starts a fresh batch for `updateRealTimeData`; the call-data button
            // above does not clear it.
            sourceData.clear();
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    LoraGateWayMainActivity.mqttRemote,
                    false,
                    BlueToothCodeUtil.callRealTimeData() ,
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, final int current, final int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // 发送数据到设备成功
                            if(!isMqtt) Log.i("total", "--->" + total);
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, final BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // 发送数据到设备失败
                            closeDialog();
                            if(!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
    }

    /**
     * Shared between the read button, which empties it, and `updateRealTimeData`, which fills it
     * across several calls.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();
    public void updateRealTimeData(List<RealTimeValue> values) {
        if(values != null){
            sourceData.addAll(values);
            // Distribution happens only at exactly 72 * 4 = 288 entries. If batches push the size
            // past 288 without hitting it, nothing is shown until the read button clears the list.
            if(sourceData.size() == 72 * 4){
                // 按id升序排序
                Collections.sort(sourceData, (o1, o2) -> (o1.getId() - o2.getId()));
                // After sorting, indices 0–191 (48 * 4 = 192 entries) go to the collect child and
                // the remaining 96 go to the control child. `subList` returns views backed by
                // `sourceData`, not copies.
                gateWayCollectRealTimeFragment.updateData(sourceData.subList(0, 48 * 4));
                gateWayControlRealTimeFragment.updateData(sourceData.subList(48 * 4, sourceData.size()));
                // Closing here also removes the pending 10 s timeout.
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));
            }
        }
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(imgAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    imgAlertDialog.dismiss();
                }).setCancelClickListener(imgAlertDialog -> imgAlertDialog.dismiss()).show();
    }


    /**
     * Null until the first switch, unless `findChild` found a restored visible child.
     */
    private Fragment currentFragment;

    /**
     * Returns an already added child of the given class, or null. A visible one becomes currentFragment.
     */
    private <T extends Fragment> T findChild(Class<T> cls) {
        // Only fragments already in the child manager are checked, so after a fresh start this
        // returns null and `initView` creates new instances.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                // A hidden restored child is returned for reuse but does not become current.
                if (!f.isHidden()) currentFragment = f;
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * 交换Fragment
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // add ==>当前fragment没有添加 show ===》当前fragment已经添加 却隐藏了
        if (currentFragment == null) {// 当前一个fragment都没有
            // With no current child, the chosen one is simply added to the container.
            transaction.add(com.dornera.loragateway.R.id.frame_layout, fragment).commit();
        } else {
            // 判断fragment是否添加
            if (!fragment.isAdded()) {// 当前fragment没有添加
                // A child not yet added is added and the current one hidden in the same
                // transaction, so both stay in the manager and keep their state.
                transaction.hide(currentFragment).add(com.dornera.loragateway.R.id.frame_layout, fragment).commit();
            } else {// 当前fragment是添加了的
                // Selecting the already current child commits nothing.
                if (currentFragment != fragment) {// 当前的fragment不是选择的fragment
                    transaction.hide(currentFragment).show(fragment).commit();
                }
            }
        }
        // Updated in every branch, so the next switch hides this child.
        currentFragment = fragment;
    }

}
