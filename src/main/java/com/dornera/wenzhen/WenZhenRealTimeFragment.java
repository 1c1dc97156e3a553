/*
 * Shows a device's real-time readings and lets the user send one temperature calibration value.
 * Both buttons build a command with BlueToothCodeUtil and send it through the shared
 * DataTransmissionManager. The channel is picked by WenZhenMainActivity.mqttRemote. Each send
 * opens one loading dialog and arms a timeout on timeHandler. A reported failure or a call to the
 * public updateRealTimeData closes that dialog earlier. showBlueDialog asks the user to reconnect
 * and passes the request on as an EventBus event.
 */
package com.dornera.wenzhen;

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

public class WenZhenRealTimeFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private EditText edit_temp_demarcate;
    private TextView tv_temp_value,tv_x_velocity,tv_y_velocity,tv_z_velocity,tv_device_version,tv_device_date,tv_batterylevel,tv_temp_coefficient_a,btn_temp_demarcate_send,btn_read;
    protected Dialog loadingDialog;

    /**
     * Used only as a timeout: any message it gets, sent here as what 0, closes the loading dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * At most one dialog exists at a time. If one is already showing, the call does nothing, so
     * repeated taps do not stack dialogs.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            // The reference is cleared so the next showDialog builds a fresh dialog instead of
            // doing nothing.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and dialogs. The cast throws ClassCastException if the fragment is
        // attached to a context that is not an Activity.
        activity=(Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the layout's root view are ignored.
        mContentView=inflater.inflate(R.layout.fragment_wenzhen_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_temp_demarcate_send.setOnClickListener(v->{
            // Empty or whitespace-only input only shows a warning and sends nothing.
            if(!TextUtils.isEmpty(edit_temp_demarcate.getText().toString().trim())){
                List<OneparanBean> oneparanBeanList=new ArrayList<>();
                OneparanBean oneparanBean=new OneparanBean();
                oneparanBean.id = 3453;
                try {
                    // Must fit a signed 16-bit value to match the INT16S type below. For example,
                    // "-15" is stored as "-15", while "40000" throws and shows the same warning as
                    // empty input.
                    oneparanBean.value = ""+ Short.parseShort(edit_temp_demarcate.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                oneparanBean.dataType = "INT16S";
                oneparanBeanList.add(oneparanBean);
                showDialog(activity);
                // Cancels any timeout left from an earlier tap so it cannot close this dialog
                // early, then closes this dialog after 2 s unless a failure comes first.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 2000);
                DataTransmissionManager.getInstance().sendDataToChannel(WenZhenMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(oneparanBeanList), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        // Success only logs. The dialog stays until the timeout or until
                        // updateRealTimeData runs.
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // The dialog closes on every failure, but the warning toast appears only
                        // for the non-MQTT path.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }else {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
        btn_read.setOnClickListener(v->{
            showDialog(activity);
            timeHandler.removeMessages(0);
            // Reading waits 4 s, longer than the send above. The reply is expected to arrive
            // through updateRealTimeData, which closes the dialog as soon as data comes in.
            timeHandler.sendEmptyMessageDelayed(0, 4000);
            DataTransmissionManager.getInstance().sendDataToChannel(WenZhenMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    public void updateRealTimeData(WenZhenRealTimeDataBean wenZhenRealTimeDataBean) {
        // A null bean leaves the dialog open until the timeout.
        if (wenZhenRealTimeDataBean!=null){
            closeDialog();
            tv_temp_value.setText(String.valueOf(wenZhenRealTimeDataBean.getTempValue()));
            tv_x_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getxVelocity()));
            tv_y_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getyVelocity()));
            tv_z_velocity.setText(String.valueOf(wenZhenRealTimeDataBean.getzVelocity()));
            tv_device_version.setText(String.valueOf(wenZhenRealTimeDataBean.getVersion()));
            // The device date is turned into a Long and then formatted by DateUtil.
            tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(wenZhenRealTimeDataBean.getDeviceData())));
            tv_batterylevel.setText(String.valueOf(wenZhenRealTimeDataBean.getBatteryLevel()));
            // Fills the calibration field with the device's current value, so the next send starts
            // from what the device holds.
            edit_temp_demarcate.setText(String.valueOf(wenZhenRealTimeDataBean.getTempDemarcate()));
            tv_temp_coefficient_a.setText(String.valueOf(wenZhenRealTimeDataBean.getTempCoefficientA()));
        }
    }

    private void initView(View view) {
        edit_temp_demarcate=view.findViewById(R.id.edit_temp_demarcate);
        tv_temp_value=view.findViewById(R.id.tv_temp_value);
        tv_x_velocity=view.findViewById(R.id.tv_x_velocity);
        tv_y_velocity=view.findViewById(R.id.tv_y_velocity);
        tv_z_velocity=view.findViewById(R.id.tv_z_velocity);
        tv_device_version=view.findViewById(R.id.tv_device_version);
        tv_device_date=view.findViewById(R.id.tv_device_date);
        tv_batterylevel=view.findViewById(R.id.tv_batterylevel);
        tv_temp_coefficient_a=view.findViewById(R.id.tv_temp_coefficient_a);
        btn_temp_demarcate_send=view.findViewById(R.id.btn_temp_demarcate_send);
        btn_read=view.findViewById(R.id.btn_read);
    }

    /**
     * Both buttons dismiss the dialog. Only confirm posts ActionBleConnectEvent on the default
     * EventBus for whatever subscriber handles reconnection.
     */
    public void showBlueDialog() {
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect));
        imgAlertDialog.setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            sweetAlertDialog.dismiss();
        });
        imgAlertDialog.setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot try to close a dialog after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
