/*
 * Shows live sensor readings in a list that the user refreshes by pulling down. A pull sends a
 * request over the data channel chosen by StewardSoilMainTabActivity.mqttRemote, shows a loading
 * dialog and arms a six-second timeout. Answers arrive in parts: the activity calls
 * updateRealTimeData once per packet with the expected total, and values build up in list until
 * the count reaches that total. The values are then split into groups of three, one
 * MergeRealTimeValue row per group, and the adapter is refreshed. The timeout, a failed send and a
 * complete answer each close the dialog and stop the refresh animation.
 */
package com.dornera.stewardsoil;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {

    private Activity activity;
    private View mContentView;
    protected Dialog loadingDialog;

    private TextView tv_empty_hint;
    private RefreshLayout mRefreshLayout;


    private RecyclerView recyclerview;
    private StewardSoilRealTImeDataAdapter stewardSoilRealTImeDataAdapter;

    /**
     * Rebuilt on each complete answer; each entry is a subList view backed by list, not a copy.
     */
    List<List<RealTimeValue>> result = new ArrayList<>();
    /**
     * Group size for the split; the merge loop reads exactly three entries per group, so this must
     * stay in step with it.
     */
    int limit = 3;

    /**
     * Values received for the current refresh; cleared at the start of each pull so an earlier
     * answer is not counted toward the new total.
     */
    List<RealTimeValue> list = new ArrayList<>();

    /**
     * The same list instance the adapter holds, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<MergeRealTimeValue> mDataList = new ArrayList<>();

    /**
     * Any message closes the dialog and ends the refresh; closeDialog removes only message 0, the
     * timeout posted on refresh.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        return false;
    });

    /**
     * Creates a dialog only when none is held, so repeated pulls never stack dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels the pending timeout first so it cannot fire after a complete answer, then drops the
     * dialog reference so the next showDialog can create one.
     */
    protected void closeDialog() {
        if (null != timeHandler) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the dialogs and toasts below need it.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_soil_realtime_data, null,false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            list.clear();
            showDialog(activity);
            // Closes the loading dialog if no complete answer arrives in time
            timeHandler.sendEmptyMessageDelayed(0, 6000);
            // The channel flag is the activity's static mqttRemote, set from its launch intent.
            DataTransmissionManager.getInstance().sendDataToChannel(StewardSoilMainTabActivity.mqttRemote,false,BlueToothCodeUtil.callRealTimeData(),new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total", "--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure on either channel ends the dialog and refresh; only a Bluetooth
                    // failure is also shown to the user.
                    closeDialog();
                    mRefreshLayout.finishRefresh();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                        Log.i("exception", "--->"+exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView(View view) {

        tv_empty_hint = view.findViewById(R.id.tv_empty_hint);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        stewardSoilRealTImeDataAdapter = new StewardSoilRealTImeDataAdapter(activity, mDataList);
        recyclerview.setAdapter(stewardSoilRealTImeDataAdapter);
    }

    public void updateRealTimeData(List<RealTimeValue> realTimeValueList,short total) {
        list.addAll(realTimeValueList);
        // Only an exact match rebuilds the rows. Example: total 6, one packet of 3 values then
        // another of 3; the list size reaches 6 on the second call. A count past total waits until
        // the next pull clears list.
        if (list.size() == total) {
            closeDialog();
            result.clear();
            // Values come in groups of three per sensor
            for (int i = 0; i < list.size(); i += limit) {
                // Math.min caps the last group at the end of list; with 6 values the groups are
                // [0,3) and [3,6).
                List<RealTimeValue> sublist = list.subList(i, Math.min(i + limit, list.size()));
                result.add(sublist);
            }
            mDataList.clear();
            for (int i = 0; i < result.size(); i++) {
                // Positions 0, 1 and 2 of a group become the three constructor arguments, in that
                // order.
                MergeRealTimeValue mergeRealTimeValue = new MergeRealTimeValue(result.get(i).get(0).getValue(),
                        result.get(i).get(1).getValue(),
                        result.get(i).get(2).getValue());
                mDataList.add(mergeRealTimeValue);
            }
            mRefreshLayout.finishRefresh();
            stewardSoilRealTImeDataAdapter.notifyDataSetChanged();
        }
        // Runs on every call, complete or not, so the hint hides as soon as any value has arrived.
        tv_empty_hint.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Confirming posts ActionBleConnectEvent, which the activity's actionBle subscriber handles by
     * resetting Bluetooth and reconnecting.
     */
    public void showBlueDialog(){
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                        }
                )
                .show();
    }
}
