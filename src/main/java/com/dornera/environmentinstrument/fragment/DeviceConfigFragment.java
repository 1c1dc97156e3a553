/*
 * Shows a device's status and sends it commands through the channel DataTransmissionManager picks
 * for MainTabActivity.mqttRemote. Two seconds after the view is built, handler fakes a tap on
 * btn_read, which shows a loading dialog, arms a ten-second timeout on timeHandler and sends the
 * device-state request. The reply body reaches refreshData, which writes it into the bean given by
 * setData, fills every view and closes the dialog; setData must come first or the reply is
 * dropped. Two other buttons send clock-calibration and clear-storage commands, the latter only
 * after confirmation, and onDestroy cancels pending messages.
 */
package com.dornera.environmentinstrument.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.activity.HistoryDataActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.bean.DeviceStateBean;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DeviceConfigFragment extends Fragment {
    private View mContentView;
    private EditText edit_address;
    private TextView tv_url;
    private TextView tv_port;
    private TextView tv_device_version;
    private TextView tv_device_date;
    private TextView tv_current_time;
    private TextView tv_chip_status;
    private TextView tv_current_store;
    private TextView tv_sim_status;
    private TextView tv_device_iccid;
    private TextView tv_device_network_status;
    private TextView tv_power_supply_mode;
    private ImageView image_scan_address;
    private ImageView image_calibration_action;//校准时钟
    private ImageView image_clear_store;//删除存储数据
    private TextView btn_read;
    private Dialog loadingDialog;
    private ImageView img_history;

    /**
     * Host activity captured in onAttach, used for toasts, dialogs and starting the history
     * screen.
     */
    private Activity activity;
    /**
     * Bean that refreshData changes in place; it stays null until setData is called, and while
     * null every reply is ignored.
     */
    private DeviceStateBean mDeviceStateBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_device_config, null, false);
        initView(mContentView);
        initListener();
        // Auto-reads the device state once, two seconds after the view exists, by clicking
        // btn_read through handler.
        handler.sendEmptyMessageDelayed(0, 2000);
        return mContentView;
    }

    protected void showDialog(Activity activity) {
        // Creates a dialog only when none is showing, so repeated reads do not stack dialogs;
        // closeDialog nulls the field so the next read builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Fallback that closes the loading dialog when no reply arrives before the timeout set by the
     * read button.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });


    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets showDialog create a new dialog later and makes repeated
            // closes harmless.
            loadingDialog = null;
        }
    }

    public void setData(DeviceStateBean deviceStateBean) {
        this.mDeviceStateBean = deviceStateBean;
    }

    /**
     * Any message here clicks btn_read, so the delayed message from onCreateView runs the same
     * path as a manual read.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            btn_read.performClick();
            return false;
        }
    });

    /**
     * Parses a comma-separated reply in the order iccid, url, port, store count, device name,
     * using empty or zero for missing fields; "A,host,8080,12,N" fills all five, while "A,host"
     * leaves port and count at 0 and name empty.
     */
    public void refreshData(String body) {
        if (mDeviceStateBean == null) return;
        // A body without any comma is treated as not being a state reply and changes nothing.
        if (!body.contains(",")) return;
        // String.split drops trailing empty fields, so "A," gives one element and url becomes
        // empty.
        String[] split = body.split(",");
        mDeviceStateBean.setIccid(split.length > 0 ? split[0] : "");
        mDeviceStateBean.setUrl(split.length > 1 ? split[1] : "");
        mDeviceStateBean.setPort(split.length > 2 ? Integer.parseInt(split[2]) : 0);
        mDeviceStateBean.setStoreCount(split.length > 3 ? Long.parseLong(split[3]) : 0);
        mDeviceStateBean.setDeviceName(split.length > 4 ? split[4] : "");

        edit_address.setText(mDeviceStateBean.getMacAddress());
        tv_url.setText(mDeviceStateBean.getUrl());
        tv_port.setText(String.valueOf(mDeviceStateBean.getPort()));
        tv_device_version.setText(mDeviceStateBean.getSoftwareVersion());
        tv_device_date.setText(DateUtil.formatDatetime(mDeviceStateBean.getDeviceDate()));
        tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
        // A status value of 1 shows the abnormal string; any other value shows normal, and the
        // same rule holds for the SIM and network lines below.
        tv_chip_status.setText(getString(mDeviceStateBean.getStoreStatus() == 1 ? com.dornera.utils.R.string.abnormal : com.dornera.utils.R.string.normal));
        tv_current_store.setText(String.valueOf(mDeviceStateBean.getStoreCount()));
        tv_sim_status.setText(getString(mDeviceStateBean.getSimStatus() == 1 ? com.dornera.utils.R.string.abnormal : com.dornera.utils.R.string.normal));
        tv_device_iccid.setText(mDeviceStateBean.getIccid());
        tv_device_network_status.setText(getString(mDeviceStateBean.getNetworkStatus() == 1 ? com.dornera.utils.R.string.abnormal : com.dornera.utils.R.string.normal));
        // Picks one of two fixed labels: mode 1 gets the first, every other value the second.
        tv_power_supply_mode.setText(mDeviceStateBean.getPowerSupplyMode() == 1 ? "电池" : "电源");
        ToastUtils.showToastSuccessWithIcon(getActivity(), "召唤设备信息成功");
        // A successful reply closes the dialog before the ten-second timeout would.
        closeDialog();
    }

    private void initView(View view) {
        img_history = (ImageView) view.findViewById(R.id.img_history);
        edit_address = (EditText) view.findViewById(R.id.edit_address);
        tv_url = (TextView) view.findViewById(R.id.tv_url);
        tv_port = (TextView) view.findViewById(R.id.tv_port);
        tv_device_version = (TextView) view.findViewById(R.id.tv_device_version);
        tv_device_date = (TextView) view.findViewById(R.id.tv_device_date);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        tv_chip_status = (TextView) view.findViewById(R.id.tv_chip_status);
        tv_current_store = (TextView) view.findViewById(R.id.tv_current_store);
        tv_sim_status = (TextView) view.findViewById(R.id.tv_sim_status);
        tv_device_iccid = (TextView) view.findViewById(R.id.tv_device_iccid);
        tv_device_network_status = (TextView) view.findViewById(R.id.tv_device_network_status);
        tv_power_supply_mode = (TextView) view.findViewById(R.id.tv_power_supply_mode);
        image_scan_address = (ImageView) view.findViewById(R.id.image_scan_address);
        image_calibration_action = (ImageView) view.findViewById(R.id.image_calibration_action);
        image_clear_store = (ImageView) view.findViewById(R.id.image_clear_store);
        btn_read = (TextView) view.findViewById(R.id.btn_read);
    }

    private void initListener() {
        // Opens the history screen with no extras.
        img_history.setOnClickListener(view -> activity.startActivity(new Intent(activity, HistoryDataActivity.class)));

        image_calibration_action.setOnClickListener(view -> {
            // Sends the clock-calibration command without showing a loading dialog; only a failure
            // gives feedback.
            DataTransmissionManager.getInstance()
                    .sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Failure also dismisses any loading dialog left over from a read, and
                            // shows a toast and log line only for the non-MQTT path.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        image_clear_store.setOnClickListener(view -> {
            // Asks for confirmation first; the clear-storage command is sent only from the confirm
            // button.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("删除会清空设备内的存储数据\n请谨慎操作")
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Same send-and-report pattern as calibration, with the clear-storage
                        // command.
                        DataTransmissionManager.getInstance()
                                .sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.clearStore(), new DataSendCallBack() {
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
                                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    }
                                });
                    })
                    .show();
        });
        btn_read.setOnClickListener(view -> {
            showDialog(getActivity());
            // Dropping any earlier timeout means a second tap restarts the ten-second window
            // instead of letting an older timer close the new dialog.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 10);
            DataTransmissionManager.getInstance()
                    .sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceState(), new DataSendCallBack() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps the timeout and the delayed auto-read from touching
        // views and the dialog after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
