/*
 * Requests real-time readings from a device and shows them in a list. Pressing the read button
 * clears both lists, shows a loading dialog, arms a 10-second timeout on timeHandler and sends the
 * request through DataTransmissionManager, using the activity's mqttRemote flag. Replies come in
 * through updateRealTimeData, which is called from outside; it gathers parsed values and, once 34
 * have arrived, turns them into display beans for the adapter. The loading dialog is shared state,
 * closed by the timeout, by a send failure, by any reply or by onDestroy.
 */
package com.dornera.voicealarmcontroller.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dornera.voicealarmcontroller.BlueToothCodeUtil;
import com.dornera.voicealarmcontroller.VoiceAlarmControllerActivity;
import com.dornera.voicealarmcontroller.adapter.VoiceAlarmRealtimeDataAdapter;
import com.dornera.voicealarmcontroller.bean.RealTimeDataBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class VoiceAlarmRealTimeFragment extends Fragment {
    private View mContentView;
    private RecyclerView recyclerView_realtime_data;
    private Button btn_read_realtime;
    /**
     * Raw values pile up here across reply packets. realTimeDataBeans is the list the adapter was
     * built with, so it is changed in place and never replaced.
     */
    private List<RealTimeValue> realTimeValueBeans = new ArrayList<>();
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    private VoiceAlarmRealtimeDataAdapter adapter;
    private Activity activity;
    /**
     * Null means no dialog is showing, so repeated showDialog calls don't stack dialogs and
     * closeDialog never dismisses twice.
     */
    protected Dialog loadingDialog;

    /**
     * The callback closes the loading dialog for any message it gets, so a delayed message acts as
     * the request timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to Activity and kept for dialogs, toasts and the adapter. A host that
        // is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.voicealarmcontroller.R.layout.fragment_voice_realtime_data, null, false);
        // initView must run before initListener, because the listener is set on btn_read_realtime,
        // which initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(view -> {
            // Clearing both lists restarts the count that updateRealTimeData checks against 34 for
            // this request.
            realTimeDataBeans.clear();
            realTimeValueBeans.clear();
            showDialog(activity);
            // Dropping any pending timeout before re-arming restarts the full 10 * 1 * 1000 ms
            // window when the button is pressed again.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1 * 1000);
            DataTransmissionManager.getInstance().sendDataToChannel(VoiceAlarmControllerActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write leaves the dialog open; only a reply or the timeout
                    // closes it. The non-MQTT path just logs the total.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken,Throwable throwable) {
                    // The dialog closes on failure on either channel, but the warning toast is
                    // shown only on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView(View view) {
        recyclerView_realtime_data = (RecyclerView) view.findViewById(com.dornera.voicealarmcontroller.R.id.recyclerView_realtime_data);
        adapter = new VoiceAlarmRealtimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_realtime_data.setAdapter(adapter);

        btn_read_realtime = (Button) view.findViewById(com.dornera.voicealarmcontroller.R.id.btn_read_realtime);
    }

    public void updateRealTimeData(byte[] bytes) {
        // Every reply packet closes the dialog, even when the set of values is still incomplete.
        closeDialog();
        realTimeValueBeans.addAll(BlueToothCodeUtil.readRealTimeData(bytes));
        // Display beans are rebuilt only when the count is exactly 34. Otherwise the displayed
        // list stays as the button press left it, yet the adapter is still refreshed.
        if (realTimeValueBeans.size() == 34) {
            realTimeDataBeans.clear();
            realTimeDataBeans.addAll(BlueToothCodeUtil.getRealTimeData(realTimeValueBeans));
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));
        }
        adapter.notifyDataSetChanged();
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // The reconnection is done by whichever EventBus subscriber handles this
                    // event; the dialog only posts it.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so the timeout can't touch the
        // dialog after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
