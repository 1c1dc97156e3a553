/*
 * Requests real-time values from a device and shows them in a list. A tap on the read button
 * clears earlier values, shows a loading dialog, arms a 10 s timeout on timeHandler and sends the
 * request through DataTransmissionManager, passing GnssDataModuleMainActivity.mqttRemote. Replies
 * come in through updateRealTimeData, which is called from outside this fragment. It adds each
 * part to realTimeValues until there are 66, then rebuilds realTimeDataBeans, which the adapter
 * displays. The loading dialog closes when the data is complete, when sending fails or when the
 * timeout fires, whichever happens first.
 */
package com.dornera.gnssdatamodule;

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
import android.widget.Button;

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

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {
    private Activity activity;
    private NetDeviceRealTimeDataAdapter adapter;
    private Button btn_read_realtime;
    protected Dialog loadingDialog;
    private View mContentView;
    private RecyclerView recyclerView_realtime_data;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the current rows.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    /**
     * Message what 0 is the read timeout. Returning false from the callback also lets the
     * Handler's own handleMessage run.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            return RealTimeDataFragment.this.onReadTimeout(message);
        }
    });
    /**
     * Raw parts gathered across several updateRealTimeData calls; each new read starts this list
     * from empty.
     */
    private List<RealTimeValue> realTimeValues = new ArrayList<>();

    // Closes the loading dialog once the read request has timed out.
    private boolean onReadTimeout(Message msg) {
        closeDialog();
        return false;
    }

    protected void showDialog(Activity activity) {
        // While a dialog is showing, further calls do nothing, so repeated taps do not stack
        // dialogs.
        if (this.loadingDialog == null) {
            Dialog createLoadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            this.loadingDialog = createLoadingDialog;
            createLoadingDialog.show();
        }
    }

    protected void closeDialog() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog, and makes a
            // second closeDialog call do nothing.
            this.loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity; the adapter, dialogs and toasts all use it.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent and attachToRoot false, the view is not attached here; the fragment
        // framework attaches the returned view.
        View inflate = inflater.inflate(R.layout.fragment_netdevice_realtime_data_gnss, null, false);
        this.mContentView = inflate;
        initView(inflate);
        initListener();
        return this.mContentView;
    }

    private void initView(View mContentView) {
        this.recyclerView_realtime_data = (RecyclerView) mContentView.findViewById(R.id.recyclerView_realtime_data);
        this.adapter = new NetDeviceRealTimeDataAdapter(this.activity, this.realTimeDataBeans);
        this.recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView_realtime_data.setAdapter(this.adapter);
        this.btn_read_realtime = (Button) mContentView.findViewById(R.id.btn_read_realtime);
    }

    private void initListener() {
        this.btn_read_realtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RealTimeDataFragment.this.onReadRealtimeClick(view);
            }
        });
    }

    private void onReadRealtimeClick(View view) {
        // Without this clear, values from an earlier read would count toward the 66 and mix with
        // the new ones.
        this.realTimeValues.clear();
        showDialog(this.activity);
        // After 10 seconds (10000 ms) the dialog closes even if not all parts came in. The message
        // is not removed on success, so one left from an earlier read is removed before it is sent.
        this.timeHandler.removeMessages(0);
        this.timeHandler.sendEmptyMessageDelayed(0, 10000L);
        DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // The pending timeout message stays queued; when it fires later, closeDialog finds
                // no dialog and does nothing.
                RealTimeDataFragment.this.closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(RealTimeDataFragment.this.activity, RealTimeDataFragment.this.activity.getString(com.dornera.utils.R.string.realtime_data_call_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    // Values arrive in several parts; the list is shown once all 66 have been collected.
    public void updateRealTimeData(List<RealTimeValue> realTimeDataValuestatus) {
        this.realTimeValues.addAll(realTimeDataValuestatus);
        // The check is for exactly 66, so the total must land on that count. For example, parts of
        // 30, 30 and 6 display on the third call, while the same read passing straight from 60 to
        // 70 values would not.
        if (this.realTimeValues.size() == 66) {
            this.realTimeDataBeans.clear();
            // Rows are built from the whole collected list at once, not from each part as it
            // arrives.
            this.realTimeDataBeans.addAll(BlueToothCodeUtil.adjustmentReadRealTimeData(this.realTimeValues));
            this.adapter.notifyDataSetChanged();
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this.activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
        }
    }

    public void showBlueDialog() {
        // Confirm posts an ActionBleConnectEvent on EventBus for some subscriber to handle; both
        // buttons dismiss the dialog.
        new ImgAlertDialog(this.activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }
}
