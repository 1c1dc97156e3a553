/*
 * Shows a list of real-time device readings and lets the user request fresh ones. The list starts
 * with nine fixed rows, each holding 0 and empty strings. Pressing the read button empties the
 * list, opens a loading dialog, arms a 10-second timeout and sends a real-time-data request
 * through DataTransmissionManager, passing Main4GTabActivity.mqttRemote as the channel. A call to
 * updateRealTimeData delivers the reply, replaces the rows and closes the dialog; the timeout
 * Handler, send failures and updateRealTimeData all share the one loadingDialog field.
 */
package com.dornera.networktypedevice_4g;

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
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {

    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_realtime_data;
    private NetDeviceRealTimeDataAdapter adapter;
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    private Button btn_read_realtime;
    /**
     * Null whenever no loading dialog is shown; showDialog and closeDialog rely on that null
     * check, so at most one dialog exists and a second dismiss does nothing.
     */
    protected Dialog loadingDialog;
    protected Handler timeHandler;

    public RealTimeDataFragment() {
        // Any message that reaches this Handler closes the loading dialog, so it acts as the
        // timeout for a read request; returning false leaves the message unmarked as handled.
        timeHandler = new Handler(message -> {
            closeDialog();
            return false;
        });
    }

    //加载dialog
    protected void showDialog(Activity context) {
        // Skipped when a dialog already exists, so repeated taps never stack a second dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    //关闭加载掉框
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be attached to an Activity; this
        // reference feeds the adapter, dialogs and toasts.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_netdevice_realtime_data_4g, null, false);
        // These rows go into the list the adapter is built from, so the screen first shows these
        // nine entries.
        realTimeDataBeans.add(new RealTimeDataBean("信号强度", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点一", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点二", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点三", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点四", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点五", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点六", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点七", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点八", 0, "", ""));
        // initView must run before initListener, because the listener uses the button and adapter
        // that initView sets up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_realtime_data = mContentView.findViewById(R.id.recyclerView_realtime_data);
        adapter = new NetDeviceRealTimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_realtime_data.setAdapter(adapter);
        btn_read_realtime = mContentView.findViewById(R.id.btn_read_realtime);
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(view -> {
            // The old readings are removed before the request, so they are not shown while the app
            // waits for the reply.
            realTimeDataBeans.clear();
            adapter.notifyDataSetChanged();
            showDialog(activity);
            // Removing any pending message first restarts the 10000 ms countdown on each tap; if
            // no reply arrives within 10 seconds, the Handler closes the dialog.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The request bytes come from BlueToothCodeUtil.callRealTimeData. Success does not
            // close the dialog, which stays open until updateRealTimeData runs or the timeout
            // fires.
            DataTransmissionManager.getInstance().sendDataToChannel(Main4GTabActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Only the Bluetooth path logs the total reported by the sender.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on every failure, but the toast and the log, which reads
                    // exception, run only on the Bluetooth path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }


    /**
     * Replaces the rows with dataList, refreshes the list, closes the dialog and shows a success
     * toast. The pending timeout message stays queued; when it fires, closeDialog finds no dialog,
     * and a new tap removes it before arming another.
     */
    public void updateRealTimeData(final List<RealTimeDataBean> dataList) {
        realTimeDataBeans.clear();
        realTimeDataBeans.addAll(dataList);
        adapter.notifyDataSetChanged();
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
    }

    public void showBlueDialog() {
        // Confirming posts an ActionBleConnectEvent on the default EventBus for a subscriber to
        // act on and then dismisses the dialog; cancelling only dismisses it.
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }
}
