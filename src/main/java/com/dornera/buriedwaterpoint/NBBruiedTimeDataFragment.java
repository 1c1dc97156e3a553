/*
 * Runs the real-time data tab: tapping the read button shows a loading dialog, starts a 10-second
 * timeout and sends a real-time data request through DataTransmissionManager on the channel picked
 * by the activity's static mqttRemote. The reply does not come back through the send callback. The
 * hosting NBBuriedMeasuringTabActivity parses incoming frames and calls updateRealTimeData, which
 * fills the text views and closes the dialog. The activity also calls showBlueDialog after an
 * unexpected Bluetooth drop so the user can ask for a reconnect.
 */
package com.dornera.buriedwaterpoint;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class NBBruiedTimeDataFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private TextView tv_location;
    private TextView tv_device_waterout_state;
    private TextView tv_liquidlevel_height;
    private TextView tv_batterylevel;
    private TextView tv_signalvalue;
    private TextView btn_read;

    protected Dialog loadingDialog;
    /**
     * Any message closes the loading dialog. The read button posts what=0 with a 10-second delay,
     * so the dialog is closed even if no reply ever arrives.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            closeDialog();
            return false;
        }
    });

    /**
     * A dialog is created only when none is held, so repeated taps while waiting do not stack
     * dialogs. closeDialog sets the field back to null, so the next call builds a fresh one.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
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
        // Kept for dialogs and toasts. The cast assumes the host is an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_nbburied_realtimedata, null, false);
        initView(mContentView);
        initListener();

        return mContentView;
    }

    private void initView(View mContentView) {
        tv_location = (TextView) mContentView.findViewById(R.id.tv_location);
        tv_device_waterout_state = (TextView) mContentView.findViewById(R.id.tv_device_waterout_state);
        tv_liquidlevel_height = (TextView) mContentView.findViewById(R.id.tv_liquidlevel_height);
        tv_batterylevel = (TextView) mContentView.findViewById(R.id.tv_batterylevel);
        tv_signalvalue = (TextView) mContentView.findViewById(R.id.tv_signalvalue);
        btn_read = (TextView) mContentView.findViewById(R.id.btn_read);
    }

    private void initListener() {
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Drops any pending timeout before posting a new one, so each tap restarts the full
            // 10-second window instead of keeping an earlier, shorter deadline.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The request goes over MQTT or Bluetooth depending on the activity's static
            // mqttRemote, which is set in its initConfig before this tab can be used.
            DataTransmissionManager.getInstance().sendDataToChannel(NBBuriedMeasuringTabActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write only logs, and only for Bluetooth. The dialog stays up
                    // until a reply reaches updateRealTimeData or the timeout fires.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure closes the dialog on either channel, but only a Bluetooth failure
                    // shows a toast.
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
     * A null bean is ignored, which leaves the dialog open until the timeout closes it.
     */
    public void updateRealTimeData(RealTimeDataBean realTimeDataBean) {
        if (realTimeDataBean != null) {
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
            tv_location.setText(realTimeDataBean.getLocation());
            tv_liquidlevel_height.setText(String.valueOf(realTimeDataBean.getLiquidLevelHeight()));
            tv_batterylevel.setText(String.valueOf(realTimeDataBean.getBatteryLevel()));
            tv_signalvalue.setText(String.valueOf(realTimeDataBean.getSignalValue()));
            // A state code of exactly 1000 shows the have_water text. Any other value, 0 included,
            // shows the anhydrous text.
            tv_device_waterout_state.setText(realTimeDataBean.getWaterOutState() == 1000 ? getString(R.string.have_water_2023) : getString(R.string.anhydrous_2023));
            // The pending timeout message is not removed here. When it fires later, closeDialog
            // finds the field null and does nothing.
            closeDialog();
        }
    }

    /**
     * Confirming posts ActionBleConnectEvent, which the activity handles by tearing down
     * BleManager and scheduling a new connect.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending timeout so the handler does not touch a dialog after the fragment is
        // gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
