/*
 * Reads a device's live measurements on demand. The button sends the request from
 * BlueToothCodeUtil.callRealTimeData through DataTransmissionManager, shows a loading dialog and
 * arms a 10-second timeout. The host later passes the decoded reply to refreshData, which closes
 * the dialog and fills five text views. Two of those values get unit names looked up by index in
 * the select_unit_2028 string array. A BLE send failure also closes the dialog and shows a
 * warning, and onDestroy clears both the timeout and the dialog.
 */
package com.dornera.wirelessliquidlevel.fragment;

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
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.wirelessliquidlevel.BlueToothCodeUtil;
import com.dornera.wirelessliquidlevel.WireLessLiquidLevelTabActivity;
import com.dornera.wirelessliquidlevel.bean.RealTimeDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {

    private Activity activity;
    private View mContentView;
    private TextView btn_read_realtime;
    private TextView tv_sensor_original_value;
    private TextView tv_numerical_value;
    private TextView tv_electric_quantity;
    private TextView tv_signal_intensity;
    /**
     * Replaced in onCreateView by a fixed-size list backed by the resource array. refreshData
     * indexes it by the bean's unit codes, and an index outside the array throws
     * IndexOutOfBoundsException.
     */
    private List<String> units = new ArrayList<>();
    private TextView tv_number_current_storage;
    protected Dialog loadingDialog;

    //Loading倒计时
    protected Handler timeHandler = new Handler(msg -> {
        //关闭Loading
        closeDialog();
        return false;
    });

    /**
     * 显示Dialog
     */
    protected void showDialog(Activity activity) {
        // Only one dialog exists at a time, so repeated taps reuse it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity,
                    getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭Dialog
     */
    protected void closeDialog() {
        // Leaves timeHandler untouched. Pending timeouts are cleared by the button handler and by
        // onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. Any other type throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.wirelessliquidlevel.R.layout.fragment_realtime_data, null, false);
        // Reads resources through activity, so onAttach must already have run. The array's order
        // defines what each unit index means.
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_2028));
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {

        btn_read_realtime.setOnClickListener(v -> {

            //loading动画持续10s
            showDialog(activity);
            //提交读取命令
            timeHandler.removeCallbacksAndMessages(null);
            // Clearing first leaves only the latest tap's timeout, so the 10 seconds count from
            // the most recent tap.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Success only logs. The dialog stays open until refreshData, a failure or the timeout
            // closes it.
            DataTransmissionManager.getInstance().sendDataToChannel(
                    WireLessLiquidLevelTabActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(),
                    new DataSendCallBack() {

                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total,
                                                     byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken,
                                                     Throwable throwable) {
                            //关闭loading框
                            closeDialog();
                            // Every failure closes the dialog, but a failure with isMqtt
                            // set shows no toast.
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.realtime_data_call_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });

        });

    }

    private void initView(View mContentView) {
        tv_sensor_original_value = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_sensor_original_value);
        tv_numerical_value = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_numerical_value);
        tv_electric_quantity = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_electric_quantity);
        tv_signal_intensity = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_signal_intensity);
        tv_number_current_storage = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_number_current_storage);
        btn_read_realtime = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_read_realtime);
    }

    /**
     * 刷新数据
     */
    public void refreshData(RealTimeDataBean bean) {
        // The update is posted to the main thread, so the host may deliver the reply from another
        // thread. The dialog closes on both success and failure.
        activity.runOnUiThread(() -> {
            //关闭
            closeDialog();
            if (bean != null) {

                // Value and unit name are joined with no space, so value 1.5 with unit index 0
                // shows "1.5" followed by the first array entry.
                tv_sensor_original_value.setText(bean.getOriginalValue() + units.get(bean.getOriginalUnit()));
                tv_numerical_value.setText(bean.getPressureValue() + units.get(bean.getPressureUnit()));
                // Battery, signal and stored-record count are shown as bare numbers with no unit
                // appended.
                tv_electric_quantity.setText(String.valueOf(bean.getElectricQuantity()));
                tv_signal_intensity.setText(String.valueOf(bean.getSignalIntensity()));
                tv_number_current_storage.setText(String.valueOf(bean.getCurrentStorageCount()));

                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_successfully_2028));

            } else {

                // A null bean leaves the previous readings on screen and only shows the warning.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_failed_2028));
            }
        });
    }

    /**
     * Confirming posts an ActionBleConnectEvent on the default EventBus and closes the dialog.
     * Cancelling only closes it.
     */
    public void showBlueDialog() {
        ImgAlertDialog dialog = new ImgAlertDialog(activity);
        dialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect));
        dialog.setSureText(getString(R.string.tip_reconnection));
        dialog.setConfirmClickListener(dialog1 -> {
            //选择重新连接
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog1.dismiss();
        });
        dialog.setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        dialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout and closes the loading dialog, so neither outlives the
        // fragment.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
