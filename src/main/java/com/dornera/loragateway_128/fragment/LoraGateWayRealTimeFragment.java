/*
 * Hosts one child fragment that shows collected real-time values, and two buttons that send
 * commands over the shared channel: one starts real-time data collection, the other requests the
 * collected values. Both buttons open a loading dialog. The dialog closes when a send fails or
 * when timeHandler fires its delayed timeout. Replies arrive in chunks through updateRealTimeData,
 * which accumulates them until the expected total is reached. It then sorts them by id, splits
 * them into id-range lists and passes the collect list to the child.
 */
package com.dornera.loragateway_128.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128.BlueToothCodeUtil;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class LoraGateWayRealTimeFragment extends Fragment {
    private TextView btn_call_data_action,btn_read_realtime_data;
    private Activity activity;
    private View mContentView;
    private Fragment currentFragment;
    private GateWayCollectRealTimeFragment gateWayCollectRealTimeFragment;

    /**
     * Null means no dialog is showing. showDialog builds a new dialog only while this is null, so
     * repeated clicks never stack dialogs, and closeDialog resets it to null so the next
     * showDialog works again.
     */
    protected Dialog loadingDialog;


    protected void showDialog(Activity mActivity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(mActivity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Any message closes the dialog, so this acts as a timeout. Each button removes the pending
     * message 0 before posting a new one, so a second click restarts the countdown instead of
     * letting the older one close the new dialog early.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        // A child the child fragment manager restored is reused. Otherwise currentFragment is still
        // null here, so switchFragment adds this child instead of hiding anything.
        Fragment restored = getChildFragmentManager().findFragmentByTag("collect");
        gateWayCollectRealTimeFragment = restored instanceof GateWayCollectRealTimeFragment ? (GateWayCollectRealTimeFragment) restored : new GateWayCollectRealTimeFragment();
        // When a restored child exists, currentFragment becomes that same instance. switchFragment
        // then finds it already added and equal to currentFragment, so it commits nothing.
        if (currentFragment == null) currentFragment = restored;
        switchFragment(gateWayCollectRealTimeFragment);
        btn_call_data_action=mContentView.findViewById(com.dornera.loragateway_128.R.id.btn_call_data_action);
        btn_read_realtime_data=mContentView.findViewById(com.dornera.loragateway_128.R.id.btn_read_realtime_data);
    }


    private void initListener() {
        btn_call_data_action.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.removeMessages(0);
            // The timeout is 10 s; a successful send only logs, so the dialog stays open until
            // this timeout closes it.
            timeHandler.sendEmptyMessageDelayed(0,10*1000);
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote,false,BlueToothCodeUtil.callRealTimeDataCollectAction(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+ Arrays.toString(justWrite));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // A toast appears only when isMqtt is false. Otherwise the dialog just
                    // closes silently.
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
        //读取实时数据
        btn_read_realtime_data.setOnClickListener(v -> {
            // This drops chunks from an earlier read so the size check in updateRealTimeData
            // counts only this request's values.
            sourceData.clear();
            showDialog(activity);
            timeHandler.removeMessages(0);
            // The window is 40 s because the reply comes back in chunks; updateRealTimeData closes
            // the dialog earlier once every value has arrived.
            timeHandler.sendEmptyMessageDelayed(0,40*1000);
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote,false,BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+ total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
    }

    /**
     * sourceData keeps growing across calls to updateRealTimeData and is cleared only by the read
     * button.
     */
    List<RealTimeValue> sourceData=new ArrayList<>();
    List<RealTimeValue> collectData=new ArrayList<>();
    List<RealTimeValue> controlData=new ArrayList<>();
    List<RealTimeValue> controlStateData=new ArrayList<>();
    /**
     * total is the number of values the whole reply should hold. For example, with chunks of 100,
     * 100 and 56 and total 256, the first two calls only append, and the third makes the size 256
     * and triggers processing. A null chunk is ignored. If duplicates push the size past total,
     * the equality never holds and the dialog waits for the timeout.
     */
    public void updateRealTimeData(List<RealTimeValue> realTimeValueList, int total) {
        if (realTimeValueList!=null){
            sourceData.addAll(realTimeValueList);
            if (sourceData.size()==total){
                collectData.clear();
                controlData.clear();
                controlStateData.clear();
                Collections.sort(sourceData,(o1, o2) -> o1.getId()-o2.getId());
                for (int i = 0; i < sourceData.size(); i++) {
                    // The collect ranges are 192-id blocks at a 256 stride: 0–191 (plus any
                    // negative id), 256–447, 512–703 and 768–959. For example, id 300 lands here,
                    // id 200 goes to controlData, id 15010 to controlStateData, and id 1000 to no
                    // list.
                    if (sourceData.get(i).getId() <= 191||
                            (sourceData.get(i).getId() >= 256 && sourceData.get(i).getId() <= 447)||
                            (sourceData.get(i).getId() >= 512 && sourceData.get(i).getId() <= 703)||
                            (sourceData.get(i).getId() >= 768 && sourceData.get(i).getId() <= 959)){
                        collectData.add(sourceData.get(i));
                    }
                    // These are the 64-id blocks that sit between the first collect blocks, so no
                    // id falls into two lists.
                    if ((sourceData.get(i).getId() >= 192 && sourceData.get(i).getId() <= 255)||
                            (sourceData.get(i).getId() >= 448 && sourceData.get(i).getId() <= 511)){
                        controlData.add(sourceData.get(i));
                    }
                    if ( sourceData.get(i).getId() >= 15000 && sourceData.get(i).getId() <= 15063){
                        controlStateData.add(sourceData.get(i));
                    }
                }
                // Only collectData reaches the child, and the success toast appears only once the
                // full total has arrived.
                gateWayCollectRealTimeFragment.updateData(collectData);
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.realtime_data_call_succeed));
            }
        }
    }

    /**
     * Confirming posts ActionBleConnectEvent on the default EventBus, leaving the reconnect to its
     * subscriber; either button just dismisses the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * There are three cases. With no current fragment, the given one is added. If it is not yet
     * added, the current one is hidden and it is added. If it is added and differs, the current
     * one is hidden and it is shown. Every add uses the tag "collect", which is the tag initView
     * looks up on recreation.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            transaction.add(com.dornera.loragateway_128.R.id.frame_layout, fragment, "collect").commit();
        } else {
            if (!fragment.isAdded()) {
                // 隐藏当前的fragment，add下一个到容器中
                transaction.hide(currentFragment)
                        .add(com.dornera.loragateway_128.R.id.frame_layout, fragment, "collect")
                        .commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                if (currentFragment!=fragment){
                    transaction
                            .hide(currentFragment)
                            .show(fragment)
                            .commit();
                }

            }
        }
        // This is updated even when no transaction was committed, so later calls compare against
        // the last requested fragment.
        currentFragment = fragment;
    }
}
