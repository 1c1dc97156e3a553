/*
 * Fragment that requests a real-time reading on demand and shows it. Tapping btn_read opens a
 * loading dialog, arms a 10 second timeout on timeHandler and sends the
 * BlueToothCodeUtil.callRealTimeData command through DataTransmissionManager. The reading is
 * handed to updateRealTimeData, which fills the text views and closes the dialog; a send failure
 * or the timeout closes it too. The activity stored in onAttach supplies the context for dialogs
 * and toasts, and showBlueDialog offers a reconnect that posts an ActionBleConnectEvent.
 */
package com.dornera.wirelesswelllidsensor;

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

public class WellLidRealTimeDataFragment extends Fragment {
    private Activity activity;
    private View mContentView;
    protected Dialog loadingDialog;
    private TextView tv_location, tv_x, tv_device_waterout_state, tv_water_height, tv_liquidlevel_height, tv_batterylevel, tv_signalvalue;
    private TextView btn_read;
    // Closes the loading dialog when the request times out
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any message closes the dialog, and closeDialog does nothing when none is open, so a
            // timeout that fires after a successful update is harmless.
            WellLidRealTimeDataFragment.this.closeDialog();
            return false;
        }
    });


    protected void showDialog(Activity activity) {
        // Creates a dialog only when none is open, so repeated taps never stack dialogs;
        // loadingDialog is the one open-dialog marker shared with closeDialog.
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            this.loadingDialog.show();
        }
    }

    protected void closeDialog() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog call create a fresh dialog.
            this.loadingDialog = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent and not attached; the fragment framework adds the returned view
        // itself.
        this.mContentView = layoutInflater.inflate(R.layout.fragment_well_lid_realtimedata, null, false);
        initView(this.mContentView);
        initListener();
        return this.mContentView;
    }


    private void initView(View view) {
        this.tv_location = (TextView) view.findViewById(R.id.tv_location);
        this.tv_x = (TextView) view.findViewById(R.id.tv_x);
        this.tv_device_waterout_state = (TextView) view.findViewById(R.id.tv_device_waterout_state);
        this.tv_water_height = (TextView) view.findViewById(R.id.tv_water_height);
        this.tv_liquidlevel_height = (TextView) view.findViewById(R.id.tv_liquidlevel_height);
        this.tv_batterylevel = (TextView) view.findViewById(R.id.tv_batterylevel);
        this.tv_signalvalue = (TextView) view.findViewById(R.id.tv_signalvalue);
        this.btn_read = (TextView) view.findViewById(R.id.btn_read);
    }

    private void initListener() {
        this.btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WellLidRealTimeDataFragment.this.showDialog(WellLidRealTimeDataFragment.this.activity);
                // 10秒为超时时间
                WellLidRealTimeDataFragment.this.timeHandler.removeMessages(0);
                WellLidRealTimeDataFragment.this.timeHandler.sendEmptyMessageDelayed(0, 10000L);
                DataTransmissionManager.getInstance().sendDataToChannel(WellLidSensorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        // Success only logs, on the non-MQTT path; the dialog stays open until
                        // updateRealTimeData or the timeout closes it.
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // The timeout is left pending here, which is harmless because closeDialog
                        // then finds no dialog; on the non-MQTT path the exception is dereferenced
                        // for its description.
                        WellLidRealTimeDataFragment.this.closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(WellLidRealTimeDataFragment.this.activity, WellLidRealTimeDataFragment.this.getString(com.dornera.utils.R.string.realtime_data_call_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }
        });
    }

    /**
     * Must run after onCreateView, since the text views are bound there; a null bean is ignored
     * and leaves the dialog open until the timeout.
     */
    public void updateRealTimeData(RealTimeDataBean realTimeDataBean) {
        if (realTimeDataBean != null) {
            ToastUtils.showToastSuccessWithIcon(this.activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
            this.tv_location.setText(realTimeDataBean.getLocation());
            this.tv_x.setText(String.valueOf(realTimeDataBean.getDipAngle()));
            this.tv_water_height.setText(String.valueOf(realTimeDataBean.getWaterLevel()));
            this.tv_liquidlevel_height.setText(String.valueOf(realTimeDataBean.getLiquidLevelHeight()));
            this.tv_batterylevel.setText(String.valueOf(realTimeDataBean.getBatteryLevel()));
            this.tv_signalvalue.setText(String.valueOf(realTimeDataBean.getSignalValue()));
            TextView textView = this.tv_device_waterout_state;
            // For example, a waterOutState of 1000 shows have_water_2017, while 0 shows
            // anhydrous_2017.
            textView.setText(getString(realTimeDataBean.getWaterOutState() == 1000 ? R.string.have_water_2017 : R.string.anhydrous_2017));
            closeDialog();
        }
    }


    public void showBlueDialog() {
        // Confirm posts an ActionBleConnectEvent on the default EventBus and then dismisses;
        // cancel only dismisses.
        new ImgAlertDialog(this.activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise it throws
        // ClassCastException.
        this.activity = (Activity) context;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so the timeout cannot call closeDialog after
        // the fragment is destroyed.
        this.timeHandler.removeCallbacksAndMessages(null);
    }
}
