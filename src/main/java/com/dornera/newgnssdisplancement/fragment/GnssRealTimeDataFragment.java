/*
 * Shows one snapshot of GNSS device readings (position, displacement, battery, module and network
 * states) and lets the user request a fresh one. A button press shows a loading dialog, starts a
 * ten-second timeout on timeHandler, and sends the request through DataTransmissionManager on the
 * channel chosen by NewGnssDisplancementActivity.mqttRemote. The reply is not read here: other
 * code must call updateRealTimeData, which fills the views and closes the dialog. A failed send or
 * the timeout also closes the dialog, and showBlueDialog offers a Bluetooth reconnect by posting
 * an ActionBleConnectEvent on EventBus.
 */
package com.dornera.newgnssdisplancement.fragment;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.newgnssdisplancement.BlueToothCodeUtil;
import com.dornera.newgnssdisplancement.NewGnssDisplancementActivity;
import com.dornera.newgnssdisplancement.RealTimeDataBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class GnssRealTimeDataFragment extends Fragment {

    private Activity activity;
    private TextView tv_current_lng, tv_current_lat, tv_current_altitude, tv_h_displacement, tv_v_displacement;
    private TextView tv_gnss_module_state, tv_gnss_data_state, tv_network_timing_state, tv_battery_level, tv_network_state;
    private Button btn_read_realtime;

    private View mContentView;
    /**
     * Null means no dialog is showing; showDialog and closeDialog keep this rule so at most one
     * loading dialog exists at a time.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity context) {
        // A second tap while loading creates no new dialog; the one already shown stays up while
        // the timeout is restarted.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Resetting to null lets the next showDialog create a fresh dialog, and makes repeat
            // calls harmless, such as the timeout firing after data has already arrived.
            loadingDialog = null;
        }
    }

    // Closes the loading dialog if no response arrives in time
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to Activity and kept for the dialogs and toasts, which are shown only
        // after the fragment is attached.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.newgnssdisplancement.R.layout.fragment_new_gnss_realtimedata,null,false);
        // initView must run first, because initListener sets a listener on the button that
        // initView finds.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(view -> {
            showDialog(activity);
            // Removing any pending message 0 before posting again restarts the 10 * 1000 = 10000
            // ms timeout on each tap, so a timeout left from an earlier tap cannot close the
            // dialog of the new request early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            DataTransmissionManager.getInstance().sendDataToChannel(NewGnssDisplancementActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(),new DataSendCallBack(){
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful send does not close the dialog; that waits for
                    // updateRealTimeData or the timeout. Only BLE sends log the total.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // Only BLE failures show the warning toast and log the exception description;
                    // an MQTT failure just closes the dialog.
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView(View view) {
        tv_current_lng = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_current_lng);
        tv_current_lat = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_current_lat);
        tv_current_altitude = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_current_altitude);
        tv_h_displacement = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_h_displacement);
        tv_v_displacement = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_v_displacement);

        tv_gnss_module_state = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_gnss_module_state);
        tv_gnss_data_state = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_gnss_data_state);
        tv_network_timing_state = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_network_timing_state);
        tv_battery_level = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_battery_level);
        tv_network_state = view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_network_state);

        btn_read_realtime = view.findViewById(com.dornera.newgnssdisplancement.R.id.btn_read_realtime);
    }

    /**
     * A null bean changes nothing, and the dialog stays up until the timeout closes it. Each
     * status code maps 1 to normal, succeed or online and any other value to abnormal, failed or
     * off_line; for example, getNetworkState() returning 0 shows off_line.
     */
    public void updateRealTimeData(RealTimeDataBean dataBean) {
        if (dataBean != null) {
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.realtime_data_call_succeed));
            tv_current_lng.setText(String.valueOf(dataBean.getLng()));
            tv_current_lat.setText(String.valueOf(dataBean.getLat()));
            tv_current_altitude.setText(String.valueOf(dataBean.getAltitude()));
            tv_h_displacement.setText(String.valueOf(dataBean.getHorizontalDisplace()));
            tv_v_displacement.setText(String.valueOf(dataBean.getVerticalDisplace()));

            tv_battery_level.setText(String.valueOf(dataBean.getBatteryLevel()));
            tv_gnss_module_state.setText(getString((dataBean.getGnssModuleState() == 1) ? R.string.normal : R.string.abnormal));
            tv_gnss_data_state.setText(getString((dataBean.getGnssDataState() == 1) ? R.string.normal : R.string.abnormal));
            tv_network_timing_state.setText(getString((dataBean.getNetworkTimingState() == 1) ? R.string.succeed : R.string.failed));
            tv_network_state.setText(getString((dataBean.getNetworkState() == 1) ? R.string.online : R.string.off_line));
            closeDialog();
        }
    }

    public void showBlueDialog() {
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener((dialog) -> {
            // The reconnect itself is done by whatever subscribes to ActionBleConnectEvent; this
            // dialog only posts the event and then dismisses itself.
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener((dialog) -> {
            dialog.dismiss();
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages stops a timeout that is still queued from calling closeDialog
        // after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
