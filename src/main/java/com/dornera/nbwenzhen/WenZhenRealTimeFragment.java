/*
 * Shows one set of real-time sensor readings and requests them from the device on demand. Tapping
 * the read button opens a loading dialog, arms a ten-second timeout on timeHandler and sends the
 * real-time request through DataTransmissionManager, with NBWenZhenTabActivity.mqttRemote as the
 * channel flag. The dialog closes on a send failure, on the timeout, or on a call to
 * updateRealTimeData with a non-null bean, whichever comes first. loadingDialog is the state these
 * paths share.
 */
package com.dornera.nbwenzhen;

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

public class WenZhenRealTimeFragment extends Fragment {
    private View mContentView;
    private TextView tv_location;
    private TextView tv_temp_value;
    private TextView tv_x_velocity;
    private TextView tv_y_velocity;
    private TextView tv_z_velocity;
    private TextView tv_batterylevel;
    private TextView tv_signalvalue;
    private TextView btn_read;
    private Activity activity;
    protected Dialog loadingDialog;

    // Closes the loading dialog when no answer arrives in time
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Any message closes the dialog; if a reply has already closed it, closeDialog does
            // nothing.
            closeDialog();
            return false;
        }
    });

    protected void showDialog(Activity context) {
        // Repeated taps while waiting reuse the open dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; this reference is the context for every dialog
        // and toast here.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes are ignored.
        mContentView = inflater.inflate(R.layout.fragment_nbwenzhen_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // Removing the pending timeout first restarts the ten-second window on each tap, so at
            // most one timeout is queued.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(NBWenZhenTabActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful send only logs for the non-MQTT path; the dialog stays open
                    // until data arrives or the timeout fires.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure on either channel closes the dialog, but only the non-MQTT path
                    // shows the retry toast and logs the BleException description.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());

                    }
                }

            });
        });

    }

    /**
     * A null bean changes nothing and leaves the dialog to the timeout. A non-null bean fills each
     * reading as text, closes the dialog and confirms with a toast; the queued timeout later finds
     * no dialog to close.
     */
    public void updateRealTimeData(WenZhenRealTimeDataBean wenZhenRealTimeDataBean) {
        if (wenZhenRealTimeDataBean != null) {
            this.tv_location.setText(wenZhenRealTimeDataBean.getLocation());
            this.tv_temp_value.setText(String.valueOf(wenZhenRealTimeDataBean.getTempValue()));
            this.tv_x_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getxVelocity()));
            this.tv_y_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getyVelocity()));
            this.tv_z_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getzVelocity()));
            this.tv_batterylevel.setText(String.valueOf(wenZhenRealTimeDataBean.getBatteryLevel()));
            this.tv_signalvalue.setText(String.valueOf(wenZhenRealTimeDataBean.getSignalValue()));
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
        }

    }

    private void initView(View mContentView) {
        this.tv_location = (TextView) mContentView.findViewById(R.id.tv_location);
        this.tv_temp_value = (TextView) mContentView.findViewById(R.id.tv_temp_value);
        this.tv_x_velocity = (TextView) mContentView.findViewById(R.id.tv_x_velocity);
        this.tv_y_velocity = (TextView) mContentView.findViewById(R.id.tv_y_velocity);
        this.tv_z_velocity = (TextView) mContentView.findViewById(R.id.tv_z_velocity);
        this.tv_batterylevel = (TextView) mContentView.findViewById(R.id.tv_batterylevel);
        this.tv_signalvalue = (TextView) mContentView.findViewById(R.id.tv_signalvalue);
        this.btn_read = (TextView) mContentView.findViewById(R.id.btn_read);
    }

    /**
     * Confirming posts an ActionBleConnectEvent on the default EventBus for its subscribers to
     * handle; cancelling only dismisses the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the queued timeout so it cannot touch the dialog after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
