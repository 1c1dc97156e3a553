/*
 * Drives a sensor calibration screen that sends commands to a device and shows values read back
 * from it. Each button click opens one loading dialog, schedules a 10-second timeout on
 * timeHandler, and passes an encoded frame to DataTransmissionManager. A send failure closes the
 * dialog at once. A successful send only logs and leaves the dialog open until another caller
 * invokes refreshData or resultForSend, or the timeout fires. The loadingDialog field and
 * timeHandler's message 0 are the shared state that showDialog, closeDialog and onDestroy keep in
 * step.
 */
package com.dornera.loraanglecollector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the single click listener for the six numbered buttons and the horizontal alignment
 * view, and attaches lambdas to the send-time and read buttons.
 */
public class AngleStandardizationFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private EditText edit_device_create_time;
    private TextView btn_send_device_created_time,btn_read;

    private TextView btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,tv_horizontal_alignment;
    private View mContentView;

    /**
     * Holds at most one dialog at a time: it is non-null only while a request is waiting, and
     * closeDialog sets it back to null.
     */
    protected Dialog loadingDialog;
    /**
     * Implements the request timeout: any message that reaches this callback closes the dialog. It
     * runs on the looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    private TextView tv_x_g,tv_y_g,tv_z_g;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so dialogs and toasts have an Activity. The cast throws ClassCastException if the
        // host context is not an Activity.
        activity=(Activity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_angle_standardization, null, false);
        // Must run before initListener, which dereferences the views found here.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Does nothing while a dialog is already showing, so repeated clicks never stack dialogs. Each
     * caller still queues its own timeout message.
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
            // Removes every pending timeout message (what 0), so an earlier timeout cannot close a
            // later request's dialog.
            timeHandler.removeMessages(0);
            loadingDialog = null;
        }
    }

    private void initListener() {
        btn_send_device_created_time.setOnClickListener(v -> {
            // The same millisecond reading both fills the text field and produces the value sent,
            // so what the user sees matches what is sent.
            long timeStamp=DateUtil.currentTimeMillisLong();
            edit_device_create_time.setText(DateUtil.formatDatetime(timeStamp));
            if (TextUtils.isEmpty(edit_device_create_time.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }else{
                // seconds in the local zone, as getCalibrationValueBean reads them back
                long time_stamp=(timeStamp/1000)+DateUtil.getTimeZoneRawOffset()/1000;
                List<OneparanBean> listParam = new ArrayList<>();
                OneparanBean timeStampBean = new OneparanBean();
                // Sends a single parameter, id 3447, with the decimal seconds carried as a string
                // and typed as an unsigned 32-bit integer for BlueToothCodeUtil.setParams.
                timeStampBean.id = 3447;
                timeStampBean.value = ""+time_stamp;
                timeStampBean.dataType = "INT32U";
                listParam.add(timeStampBean);
                showDialog(activity);
                // Falls back to closing the dialog after 10 seconds if no result or failure
                // arrives.
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                DataTransmissionManager.getInstance().sendDataToChannel(LoraAngleCollectorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(listParam), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total","--->"+total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Closes the dialog on both transport paths, but warns the user only on
                        // the non-MQTT path.
                        closeDialog();
                        if(!isMqtt){
                            ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception","--->"+exception.getDescription());
                        }
                    }
                });
            }
        });

        // Requests the calibration values. The reply is shown through refreshData, which also
        // closes the dialog.
        btn_read.setOnClickListener(v->{
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(LoraAngleCollectorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callCalibrationValue(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });

        // All seven views share onClick, which tells them apart by view id.
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        tv_horizontal_alignment.setOnClickListener(this);
    }

    private void initView(View rootView) {
        edit_device_create_time=rootView.findViewById(R.id.edit_device_create_time);
        btn_send_device_created_time=rootView.findViewById(R.id.btn_send_device_created_time);

        btn_1=rootView.findViewById(R.id.btn_1);
        btn_2=rootView.findViewById(R.id.btn_2);
        btn_3=rootView.findViewById(R.id.btn_3);
        btn_4=rootView.findViewById(R.id.btn_4);
        btn_5=rootView.findViewById(R.id.btn_5);
        btn_6=rootView.findViewById(R.id.btn_6);
        tv_horizontal_alignment=rootView.findViewById(R.id.tv_horizontal_alignment);

        tv_x_g=rootView.findViewById(R.id.tv_x_g);
        tv_y_g=rootView.findViewById(R.id.tv_y_g);
        tv_z_g=rootView.findViewById(R.id.tv_z_g);
        btn_read=rootView.findViewById(R.id.btn_read);
    }


    /**
     * Offers a reconnect prompt. Confirming posts an ActionBleConnectEvent on the default EventBus
     * for any subscriber, and both buttons dismiss the dialog.
     */
    public void showBlueDialog() {
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect));
        imgAlertDialog.setSureText(getString(com.dornera.utils.R.string.tip_reconnection));
        imgAlertDialog.setConfirmClickListener(dialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view to an action code: btn_1 to btn_6 give 1 to 6, and the horizontal
        // alignment view gives 7. The value 0 is only the starting value, because no other view
        // registers this listener.
        int what=0;
        if(v.getId()==R.id.btn_1){
            what=1;
        }else if(v.getId()==R.id.btn_2){
            what=2;
        }else if(v.getId()==R.id.btn_3){
            what=3;
        }else if(v.getId()==R.id.btn_4){
            what=4;
        }else if(v.getId()==R.id.btn_5){
            what=5;
        }else if(v.getId()==R.id.btn_6){
            what=6;
        }else if(v.getId()==R.id.tv_horizontal_alignment){
            what=7;
        }
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0, 10000);
        // The code is cast to a byte before BlueToothCodeUtil.viewportAction builds the frame. For
        // example, a btn_4 click sends action 4.
        DataTransmissionManager.getInstance().sendDataToChannel(LoraAngleCollectorTabMainActivity.mqttRemote, false, BlueToothCodeUtil.viewportAction((byte)what), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total","--->"+total);
                }
            }
            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                if(!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.relay_action_failed_2013));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }


    /**
     * A null bean is ignored, so the dialog then stays open until the timeout closes it.
     */
    public void refreshData(CalibrationValueBean calibrationValueBean) {
        if(calibrationValueBean!=null){
            closeDialog();
            tv_x_g.setText(String.valueOf(calibrationValueBean.getxEarthAcceleration()));
            tv_y_g.setText(String.valueOf(calibrationValueBean.getyEarthAcceleration()));
            tv_z_g.setText(String.valueOf(calibrationValueBean.getzEarthAcceleration()));
            // Formats the device creation time from the bean with the same DateUtil.formatDatetime
            // used for the value shown when sending.
            edit_device_create_time.setText(DateUtil.formatDatetime(calibrationValueBean.getDeviceCreatedTime()));
            ToastUtils.showToastSuccessWithIcon(activity,getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * Marks the end of a parameter send: it closes the dialog, which also cancels its pending
     * timeout, and then confirms success to the user.
     */
    public void resultForSend() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity,getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Clears every queued message with a null token, so no timeout callback runs after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
