/*
 * Shows a fixed list of real-time rows (a signal-strength row and eight node rows) in a
 * RecyclerView and lets the user ask the device for fresh values. The read button shows a loading
 * dialog, arms a 10-second timeout on timeHandler and sends the request bytes from
 * BlueToothCodeUtil through DataTransmissionManager. The success callback only logs; the shown
 * values change only when updateRealTimeData is called with new rows. The failure path,
 * updateRealTimeData and the timeout all end in closeDialog, and they share the single
 * loadingDialog field.
 */
package com.dornera.networktypedevice;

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
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

//实时数据
public class RealTimeDataFragment extends Fragment {

    private View mContentView;
    private RecyclerView recyclerView_realtime_data;
    private NetDeviceRealTimeDataAdapter adapter;

    /**
     * Owned by this fragment and handed to the adapter by reference, so the in-place clear and
     * addAll in updateRealTimeData are what the adapter sees. The list outlives the view, which is
     * why onCreateView seeds it only when it is empty.
     */
    private List<RealTimeDataBean> realTimeDataBeans=new ArrayList<>();
    private Activity activity;

    private Button btn_read_realtime;

    /**
     * At most one loading dialog exists at a time; null means none is showing.
     */
    protected Dialog loadingDialog;
    /* 显示圆形进度条 */
    protected void showDialog(Activity activity) {
        // A second call while a dialog is up does nothing, so repeated taps on the read button do
        // not stack dialogs.
        if (loadingDialog==null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /* 关闭圆形进度条 */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Reset to null so the next showDialog creates a fresh dialog and a later closeDialog,
            // for example from the timeout, does nothing.
            loadingDialog=null;
        }

    }
    /**
     * Any message closes the dialog. The read button posts what=0 with a 10000 ms delay, so a
     * request with no answer within 10 seconds stops showing progress.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; the field is the context for the dialog,
        // adapter, toasts and alert.
        activity= (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView=inflater.inflate(R.layout.fragment_netdevice_realtime_data,null,false);
        // Seeds nine placeholder rows holding 0 and empty strings only on first creation; after
        // the view is recreated the last received data stays.
        if (realTimeDataBeans.isEmpty()){
            realTimeDataBeans.add(new RealTimeDataBean("信号强度",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点一",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点二",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点三",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点四",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点五",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点六",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点七",0,"",""));
            realTimeDataBeans.add(new RealTimeDataBean("节点八",0,"",""));
        }

        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_realtime_data=mContentView.findViewById(R.id.recyclerView_realtime_data);
        adapter=new NetDeviceRealTimeDataAdapter(activity,realTimeDataBeans);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_realtime_data.setAdapter(adapter);

        btn_read_realtime=mContentView.findViewById(R.id.btn_read_realtime);

    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(view -> {
            showDialog(activity);
            // Removing the pending timeout before posting a new one restarts the 10-second window
            // on every tap, so an earlier tap cannot close the dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10000);
            DataTransmissionManager.getInstance().sendDataToChannel(NetworkDeviceMainActivity.mqttRemote,false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure closes the dialog on both channels, but the toast and the log appear
                    // only on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
    }

    /**
     * Replaces the rows in place and refreshes the whole list. It needs onCreateView to have run,
     * since adapter is set there. Closing the dialog here leaves the pending timeout harmless
     * because closeDialog ignores a null dialog.
     */
    public void updateRealTimeData(List<RealTimeDataBean> realTimeDataBeanList){
        realTimeDataBeans.clear();
        realTimeDataBeans.addAll(realTimeDataBeanList);
        adapter.notifyDataSetChanged();
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
    }

    public void showBlueDialog(){
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // Reconnection is only requested by event; the subscriber that receives
                    // ActionBleConnectEvent does the connecting.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }
}
