/*
 * Requests real-time readings from the alarm device, collects the decoded values and shows them as
 * rows in a list. A button click clears both lists, shows a loading dialog, arms a 10-second
 * timeout on timeHandler and sends the request over the transport selected by
 * IndoorVoiceAlarmMainActivity.mqttRemote. Each received frame goes through the public
 * updateRealTimeData, which closes the dialog and appends values until exactly 34 have arrived,
 * then converts them into display rows. showDialog and closeDialog share the single loadingDialog
 * field, and showBlueDialog offers a Bluetooth reconnect through EventBus.
 */
package com.dornera.indoorvoicealarm.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.indoorvoicealarm.BlueToothCodeUtil;
import com.dornera.indoorvoicealarm.IndoorVoiceAlarmMainActivity;
import com.dornera.indoorvoicealarm.adapter.VoiceAlarmRealtimeDataAdapter;
import com.dornera.indoorvoicealarm.bean.RealTimeDataBean;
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

public class VoiceAlarmRealTimeFragment extends Fragment {
    private Activity activity;
    private View mContentView;
    private Button btn_read_realtime;
    private RecyclerView recyclerView_realtime_data;
    private VoiceAlarmRealtimeDataAdapter adapter;
    /**
     * Raw decoded values, accumulated across frames until a full set of 34 is present.
     */
    private List<RealTimeValue> realTimeValueBeans = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    protected Dialog loadingDialog;

    /**
     * loadingdialog
     *
     * @param context 上下文
     */
    protected void showDialog(Activity context) {
        // The null check keeps repeated calls from stacking a second dialog on top of the first.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Resetting to null lets the next showDialog create a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 超时记录
     */
    protected Handler timeHandler = new Handler(msg -> {
        // Any message closes the dialog, so a timeout only hides the spinner and shows no error;
        // returning false lets the Handler's own handleMessage run as well.
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; it is kept for dialogs, toasts and the adapter.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used for the root's layout params.
        mContentView = inflater.inflate(com.dornera.indoorvoicealarm.R.layout.fragment_indoor_voice_realtime_data, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(v -> {
            realTimeDataBeans.clear();
            realTimeValueBeans.clear();
            showDialog(activity);
            // Dropping any pending timeout first makes a repeated click restart the 10-second
            // window instead of letting an earlier one close the new dialog.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorVoiceAlarmMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on failure for both transports, but the toast and log run
                    // only on the Bluetooth path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView(View view) {
        recyclerView_realtime_data = view.findViewById(com.dornera.indoorvoicealarm.R.id.recyclerView_realtime_data);
        adapter = new VoiceAlarmRealtimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_realtime_data.setAdapter(adapter);
        btn_read_realtime = view.findViewById(com.dornera.indoorvoicealarm.R.id.btn_read_realtime);
    }

    public void updateRealTimeData(byte[] data) {
        closeDialog();
        // Values from each frame are appended; with frames of 20 and then 14 values, nothing is
        // converted after the first, and rows are built after the second.
        realTimeValueBeans.addAll(BlueToothCodeUtil.readRealTimeData(data));
        // Only an exact count of 34 triggers conversion; a count that passes 34 without equaling
        // it waits until the next click clears the list.
        if (realTimeValueBeans.size() == 34) {
            realTimeDataBeans.clear();
            realTimeDataBeans.addAll(BlueToothCodeUtil.getRealTimeData(realTimeValueBeans));
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));
        }
        // Runs on every frame, even when the rows have not changed.
        adapter.notifyDataSetChanged();
    }
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // The reconnect is left to whichever subscriber handles ActionBleConnectEvent.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout so it cannot fire closeDialog after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
