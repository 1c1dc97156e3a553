/*
 * Requests real-time data from the host and shows it as rows of three readings each. The read
 * button clears the buffer, shows a loading dialog, arms an 8-second timeout and sends the request
 * over the channel the activity chose. The activity then calls updateRealTimeData once per
 * incoming frame. Non-final frames append readings to list. The final call groups them into
 * threes, rebuilds mDataList and refreshes the adapter. The loading dialog closes on the final
 * frame, on a send failure or when the timeout fires, whichever happens first.
 */
package com.dornera.undergroundhydrops;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class UndergroundHostRealTimeFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private TextView btn_read;
    private RecyclerView recyclerview;
    private UndergroundHostRealTimeDataAdapter undergroundHostRealTimeDataAdapter;
    /**
     * list buffers readings across frames, result holds them split into groups of limit, and
     * mDataList holds one merged row per group for the adapter.
     */
    List<List<RealTimeValue>> result = new ArrayList<>();
    /**
     * Three matches the three fields a merged row takes from each group.
     */
    int limit = 3;
    List<RealTimeValue> list = new ArrayList<>();
    List<MergeRealTimeValue> mDataList = new ArrayList<>();
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        // A dialog is created only when none exists, so a second tap during a read does not stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            // Setting the field to null lets the next showDialog create a new dialog, and makes
            // repeated closes from the timeout and the final frame harmless.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.geographyhydrops.R.layout.fragment_undergroundhost_realtimedata, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Old readings are cleared before a new read. The 8 s message closes the dialog if the
        // final frame never arrives. It is not cancelled on success, so the next read removes it
        // before queuing its own.
        btn_read.setOnClickListener(v -> {
            list.clear();
            showDialog(activity);
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 8000);
            // The request goes over MQTT or BLE according to the activity's static mqttRemote
            // flag.
            DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any send failure closes the dialog. Only BLE failures also show a toast and
                    // log the exception.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }

                }
            });
        });
    }

    /**
     * Whatever message arrives, it just closes the loading dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    private void initView(View mContentView) {
        recyclerview = mContentView.findViewById(com.dornera.geographyhydrops.R.id.recyclerview);
        undergroundHostRealTimeDataAdapter = new UndergroundHostRealTimeDataAdapter(activity, mDataList);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(undergroundHostRealTimeDataAdapter);
        btn_read = mContentView.findViewById(com.dornera.geographyhydrops.R.id.btn_read);
    }

    public void updateRealTimeData(List<RealTimeValue> realData, boolean complete) {
        // Example: six buffered readings give groups [0,3) and [3,6), so two rows. Each row takes
        // data, electric quantity and signal from positions 0, 1 and 2 of its group.
        if (complete) {
            closeDialog();
            result.clear();
            for (int i = 0; i < list.size(); i += limit) {
                int toIndex = Math.min(i + limit, list.size());
                // Each chunk is a view over list, not a copy. It is read only within this call,
                // before the next read clears list.
                List<RealTimeValue> chunk = list.subList(i, toIndex);
                result.add(chunk);
            }
            mDataList.clear();
            for (int i = 0; i < result.size(); i++) {
                MergeRealTimeValue mergeRealTimeValue = new MergeRealTimeValue(result.get(i).get(0).getValue(), result.get(i).get(1).getValue(), result.get(i).get(2).getValue());
                mDataList.add(mergeRealTimeValue);
            }
            undergroundHostRealTimeDataAdapter.notifyDataSetChanged();
        } else {
            // Non-final frames only add to the buffer. The screen does not change until the final
            // frame.
            list.addAll(realData);
        }
    }

    public void showBlueDialog() {
        // Confirming posts ActionBleConnectEvent, which the activity handles by destroying
        // BleManager and reconnecting.
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }
}
