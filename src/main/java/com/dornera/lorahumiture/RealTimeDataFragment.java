/*
 * Shows the device's latest temperature, humidity and battery level and lets the user request
 * them. Pressing read shows a loading dialog, arms a 10 s timeout and sends the request over the
 * channel chosen by LoraHumitureMainActivity.mqttRemote. The activity decodes the reply and hands
 * it to updateRealTimeData, which fills the fields and closes the dialog. A send failure or the
 * timeout closes it instead.
 */
package com.dornera.lorahumiture;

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

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {
    private View mContentView;
    private Activity activity;

    private TextView tv_temperature_value;
    private TextView tv_humidity_value;
    private TextView tv_batterylevel;
    private TextView btn_read;


    /**
     * Non-null exactly while a loading dialog is open. showDialog does nothing then, and
     * closeDialog nulls it so the next showDialog creates a fresh one.
     */
    protected Dialog loadingDialog;
    /**
     * 关闭Loading dialog
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示带有信息的Loading dialog
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Any message closes the loading dialog, serving as the timeout for a read that gets no reply.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs and toasts; the cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_lora_humiture_realtime_data, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        tv_temperature_value = mContentView.findViewById(R.id.tv_temperature_value);
        tv_humidity_value = mContentView.findViewById(R.id.tv_humidity_value);
        tv_batterylevel = mContentView.findViewById(R.id.tv_batterylevel);
        btn_read = mContentView.findViewById(R.id.btn_read);
    }

    private void initListener() {
        btn_read.setOnClickListener(view -> {
            showDialog(activity);//显示加载框防止用户重复操作
            // Cancels the previous timeout before arming a new 10 s one, so a repeated tap
            // restarts the full wait.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);

            // The request bytes come from BlueToothCodeUtil.callRealTimeData. Success here means
            // only that they were sent; the data arrives later through the activity.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraHumitureMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite,     IMqttToken asyncActionToken) {
                    //发送成功回调
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    //发送失败回调
                    closeDialog();
                    // The dialog closes on any failure, but the toast and log appear only for
                    // Bluetooth.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }


    public void updateRealTimeData(RealTimeDataBean realTimeDataBean) {
        // A null bean leaves the fields and dialog unchanged, and the dialog then closes when the
        // timeout fires.
        if (realTimeDataBean != null) {
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
            tv_temperature_value.setText(String.valueOf(realTimeDataBean.getTemperatureValue()));
            tv_humidity_value.setText(String.valueOf(realTimeDataBean.getHumidityValue()));
            tv_batterylevel.setText(String.valueOf(realTimeDataBean.getBatteryLevel()));
            closeDialog();
        }

    }


    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
            // Confirming asks the activity, through EventBus, to rebuild the Bluetooth connection.
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener(dialog -> {
            dialog.dismiss();
        }).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot fire after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
