/*
 * Shows live gateway data with a radio group that switches between a collect child fragment and a
 * control child fragment. Two buttons send request commands through DataTransmissionManager.
 * Incoming RealTimeValue batches are gathered until the expected total arrives, then sorted and
 * split by id range for the two children. One loading dialog is shared by both buttons. It closes
 * on a send failure, on a complete batch, or when a delayed message 0 reaches timeHandler.
 * updateRealTimeData calls into both child fragments, so onCreateView must have run first.
 */
package com.dornera.loragateway_128and64.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.dornera.loragateway_128and64.BlueToothCodeUtil;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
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
    private RadioGroup radio_group;
    private RadioButton radio_collect_module, radio_control_module;
    private TextView btn_call_data_action, btn_read_realtime_data;
    private Activity activity;

    //当前fragment
    private Fragment currentFragment;
    /**
     * Set in initView, either to the instance restored under its tag or to a new one.
     */
    private GateWayCollectRealTimeFragment gateWayCollectRealTimeFragment;
    private GateWayControlRealTimeFragment gateWayControlRealTimeFragment;

    protected Dialog loadingDialog;

    /**
     * A dialog is created only when none exists, so repeated clicks do not stack dialogs.
     * closeDialog resets the field to null, which allows the next call to show one again.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Any message reaching this handler closes the dialog. Both buttons post message 0 as a
     * timeout. Returning false lets the Handler's own handleMessage run as well.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Removing pending message 0 cancels an outstanding timeout. Without this, an old timeout
     * could close a dialog opened by a later request.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws. It is kept for dialogs and toasts.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        // These tags are the same ones switchFragment uses. After the screen is recreated,
        // restored children are reused instead of being added a second time.
        Fragment restoredCollect = getChildFragmentManager().findFragmentByTag("collect");
        Fragment restoredControl = getChildFragmentManager().findFragmentByTag("control");
        gateWayCollectRealTimeFragment = restoredCollect instanceof GateWayCollectRealTimeFragment ? (GateWayCollectRealTimeFragment) restoredCollect : new GateWayCollectRealTimeFragment();
        gateWayControlRealTimeFragment = restoredControl instanceof GateWayControlRealTimeFragment ? (GateWayControlRealTimeFragment) restoredControl : new GateWayControlRealTimeFragment();
        if (currentFragment == null) {
            // The restored control child becomes current only if it exists and is visible;
            // otherwise the restored collect child is used. If nothing was restored this stays
            // null, and switchFragment then adds without hiding anything.
            currentFragment = restoredControl != null && !restoredControl.isHidden() ? restoredControl : restoredCollect;
        }

        radio_group = view.findViewById(com.dornera.loragateway_128and64.R.id.radio_group);
        radio_collect_module = view.findViewById(com.dornera.loragateway_128and64.R.id.radio_collect_module);
        radio_control_module = view.findViewById(com.dornera.loragateway_128and64.R.id.radio_control_module);

        btn_call_data_action = view.findViewById(com.dornera.loragateway_128and64.R.id.btn_call_data_action);
        btn_read_realtime_data = view.findViewById(com.dornera.loragateway_128and64.R.id.btn_read_realtime_data);
    }

    private void initListener() {
        // The listener must be registered before the setChecked call below, so that the initial
        // check fires it and shows the first child along with its button text.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == com.dornera.loragateway_128and64.R.id.radio_collect_module) {
                switchFragment(gateWayCollectRealTimeFragment);
                btn_call_data_action.setText(getString(com.dornera.loragateway_128and64.R.string.call_collect_data_2037));
            } else if (i == com.dornera.loragateway_128and64.R.id.radio_control_module) {
                switchFragment(gateWayControlRealTimeFragment);
                btn_call_data_action.setText(getString(com.dornera.loragateway_128and64.R.string.call_control_data_2037));
            }
        });
        radio_collect_module.setChecked(true);

        // The command is chosen from the radio state at click time. Success does not close the
        // dialog, so for this request it stays up until the 10-second timeout or another
        // closeDialog call.
        btn_call_data_action.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    LoraGateWay128and64MainActivity.mqttRemote,
                    false,
                    radio_collect_module.isChecked() ? BlueToothCodeUtil.callRealTimeDataCollectAction() : BlueToothCodeUtil.callRealTimeDataControlAction(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt){
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // The dialog closes on any failure, but the warning toast appears only
                            // when isMqtt is false.
                            closeDialog();
                            if (!isMqtt){
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_read_realtime_data.setOnClickListener(v -> {
            // Clearing first makes each read count its items from zero. Otherwise items left from
            // an incomplete earlier read would count toward totalNum.
            sourceData.clear();
            showDialog(activity);
            // The 40-second timeout is only a fallback. On a complete batch, updateRealTimeData
            // closes the dialog and cancels this message.
            timeHandler.sendEmptyMessageDelayed(0, 40000);
            DataTransmissionManager.getInstance().sendDataToChannel(
                    LoraGateWay128and64MainActivity.mqttRemote,
                    false,
                    BlueToothCodeUtil.callRealTimeData(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt){
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            closeDialog();
                            if (!isMqtt){
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
    }

    /**
     * sourceData accumulates across calls until a read completes. The three lists below are
     * rebuilt from it on each completed batch.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();
    List<RealTimeValue> collectData = new ArrayList<>();
    List<RealTimeValue> controlData = new ArrayList<>();
    List<RealTimeValue> controlStateData = new ArrayList<>();

    //更新实时数据
    public void updateRealTimeData(List<RealTimeValue> dataList, int totalNum) {
        // A null batch is ignored. Completion requires the size to equal totalNum exactly. For
        // example, with totalNum 300 and batches of 100, the third call triggers the split.
        if (dataList != null) {
            sourceData.addAll(dataList);
            if (sourceData.size() == totalNum) {
                collectData.clear();
                controlData.clear();
                controlStateData.clear();
                //排序
                Collections.sort(sourceData, (o1, o2) -> o1.getId() - o2.getId());
                // An id goes to collect if it is at most 191, or lies in 256–447, 512–703 or
                // 768–959. It goes to control if it lies in 192–255 or 448–511, and to control
                // state if it lies in 15000–15063. The ranges do not overlap, so id 200 goes to
                // control, id 300 to collect, and id 720 to no list.
                for (int i = 0; i < sourceData.size(); i++) {
                    //采集模块
                    if (sourceData.get(i).getId() <= 191 ||
                            (sourceData.get(i).getId() >= 256 && sourceData.get(i).getId() <= 447) ||
                            (sourceData.get(i).getId() >= 512 && sourceData.get(i).getId() <= 703) ||
                            (sourceData.get(i).getId() >= 768 && sourceData.get(i).getId() <= 959)
                    ) {
                        collectData.add(sourceData.get(i));
                    }

                    //控制模块
                    if ((sourceData.get(i).getId() >= 192 && sourceData.get(i).getId() <= 255) ||
                            sourceData.get(i).getId() >= 448 && sourceData.get(i).getId() <= 511
                    ) {
                        controlData.add(sourceData.get(i));
                    }

                    //控制模块状态
                    if (sourceData.get(i).getId() >= 15000 && sourceData.get(i).getId() <= 15063){
                        controlStateData.add(sourceData.get(i));
                    }
                }
                gateWayCollectRealTimeFragment.updateData(collectData);
                gateWayControlRealTimeFragment.updateData(controlData, controlStateData);
                // Closing here also removes the pending timeout. sourceData keeps this batch until
                // the next read click clears it.
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));
            }
        }
    }

    //蓝牙连接断开
    public void showBlueDialog() {
        // Confirm posts an ActionBleConnectEvent on the default EventBus for a subscriber to act
        // on. Both confirm and cancel dismiss the dialog.
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    //切换子fragment
    private void switchFragment(final Fragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag is chosen by identity: any target other than the collect child is tagged
        // "control". This matches the lookups in initView.
        String tag = to == gateWayCollectRealTimeFragment ? "collect" : "control";
        // With no current child there is nothing to hide, so the target is only added.
        if (currentFragment == null) {
            transaction.add(com.dornera.loragateway_128and64.R.id.frame_layout, to, tag).commit();
        } else {
            // A target not yet attached is added once under its tag. Later switches only toggle
            // visibility, so each child keeps its view and data while hidden.
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(com.dornera.loragateway_128and64.R.id.frame_layout, to, tag).commit(); // 隐藏当前的fragment，add下一个
            } else {
                // When the target is already current, no transaction is committed and the begun
                // transaction is simply discarded.
                if (currentFragment != to) {
                    transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
        }

        // Updated even when nothing was committed, so currentFragment always names the last
        // requested child.
        currentFragment = to;
    }
}
