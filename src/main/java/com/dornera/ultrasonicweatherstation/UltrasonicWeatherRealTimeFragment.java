/*
 * Shows the station's real-time readings and lets the user request them. The read button shows a
 * loading dialog, arms a 10-second timeout on timeHandler, and sends the request frame over the
 * channel chosen by the activity's static mqttRemote. The reply reaches this fragment through the
 * activity's updateRealTimeData call, which fills the text views and closes the dialog. If no
 * reply arrives, the timeout closes the dialog instead. The activity calls showBlueDialog after an
 * unexpected Bluetooth disconnect, and that dialog's confirm button posts a reconnect event.
 */
package com.dornera.ultrasonicweatherstation;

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

/**
 * 超声波气象站 - 实时数据
 */
public class UltrasonicWeatherRealTimeFragment extends Fragment {

    private View mContentView;
    //风速
    private TextView tv_wind_speed;
    //风向
    private TextView tv_wind_direction;
    //温度
    private TextView tv_temperature;
    //湿度
    private TextView tv_humidity;
    //噪音
    private TextView tv_noise;
    //PM2.5
    private TextView tv_pm25;
    //PM10
    private TextView tv_pm10;
    //大气压
    private TextView tv_air_pressure;
    //光照强度
    private TextView tv_illumination;
    //读取参数
    private TextView btn_read;
    /**
     * This is set in onAttach and used as the context for dialogs and toasts.
     */
    private Activity activity;
    /**
     * It is non-null only while a dialog is showing, so at most one loading dialog exists at a
     * time.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        // Repeated taps while a dialog is open do not stack further dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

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
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_ultrasonicw_realtime_data, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View rootView) {
        tv_wind_speed = rootView.findViewById(R.id.tv_wind_speed);
        tv_wind_direction = rootView.findViewById(R.id.tv_wind_direction);
        tv_temperature = rootView.findViewById(R.id.tv_temperature);
        tv_humidity = rootView.findViewById(R.id.tv_humidity);
        tv_noise = rootView.findViewById(R.id.tv_noise);
        tv_pm25 = rootView.findViewById(R.id.tv_pm25);
        tv_pm10 = rootView.findViewById(R.id.tv_pm10);
        tv_air_pressure = rootView.findViewById(R.id.tv_air_pressure);
        tv_illumination = rootView.findViewById(R.id.tv_illumination);
        btn_read = rootView.findViewById(R.id.btn_read);
    }

    private void initListener() {
        //读取实时数据
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            //发送数据到蓝牙模块
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(UltrasonicWeatherMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success only logs, and the dialog stays until a reply or the timeout closes
                    // it.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    //数据发送失败
                    closeDialog();
                    // The dialog closes on failure for both channels, but the warning toast
                    // appears only for Bluetooth.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    public void updateRealTimeData(RealTimeDataBean realTimeDataBean) {
        // A null bean is ignored, and the dialog then stays until the timeout fires.
        if (realTimeDataBean != null) {
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
            tv_wind_speed.setText(realTimeDataBean.getWindSpeed());
            tv_wind_direction.setText(realTimeDataBean.getWindDirection());
            tv_temperature.setText(realTimeDataBean.getTemperature());
            tv_humidity.setText(realTimeDataBean.getHumidity());
            tv_noise.setText(realTimeDataBean.getNoise());
            tv_pm25.setText(realTimeDataBean.getPm25());
            tv_pm10.setText(realTimeDataBean.getPm10());
            tv_air_pressure.setText(realTimeDataBean.getAirPressure());
            tv_illumination.setText(realTimeDataBean.getIllumination());
            closeDialog();
        }
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The main activity's actionBle receives this event, destroys the BLE manager
                    // and reconnects.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).show();
    }


    /**
     * Any message closes the dialog, which acts as the read timeout. Closing again is harmless
     * because closeDialog checks for null.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts are cleared so that none runs after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
