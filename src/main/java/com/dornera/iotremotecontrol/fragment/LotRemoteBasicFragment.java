/*
 * Shows a device's basic parameters and lets the user read or write them through
 * DataTransmissionManager: terminal address, server URL and port, upload interval, name, password,
 * channel count and close-all-relay delay, plus read-only version and ICCID. Each Read or Send
 * opens one loading dialog and posts a 10-second timeout to timeHandler. The success callbacks
 * leave the dialog open, so it closes on a failure callback, on that timeout, or when updateData
 * or sendParamsComplete is called. importParam fills the same fields from a map keyed by the short
 * parameter ids also used when sending. The host must be an Activity, since onAttach casts the
 * context to one.
 */
package com.dornera.iotremotecontrol.fragment;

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
import com.dornera.iotremotecontrol.BlueToothCodeUtil;
import com.dornera.iotremotecontrol.LotRemoteControlTabActivity;
import com.dornera.iotremotecontrol.bean.DeviceConfigSetBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class LotRemoteBasicFragment extends Fragment {

    private Activity activity;
    protected Dialog loadingDialog;

    /**
     * Every message it receives closes the loading dialog, whatever its what value. The read and
     * send paths post message 0 with a 10000 ms delay, so a missing reply ends the wait after 10
     * s.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Creates and shows a dialog only when none is open, so a second tap while waiting reuses the
     * open dialog instead of stacking another.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * The pending timeout is removed first, so a reply that arrives in time cancels the 10 s
     * message and it cannot fire later against a newly opened dialog. Resetting the field to null
     * lets showDialog build a fresh dialog next time.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private View mContentView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity; the stored activity is
        // used for every dialog and toast.
        this.activity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.iotremotecontrol.R.layout.fragment_basic_param, null, false);
        // initView must run before initListener, because the listeners are attached to the buttons
        // that initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private EditText edit_terminal_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_upload_interval;
    private EditText edit_device_name;
    private EditText edit_password;
    private EditText edit_channel_num;
    private EditText edit_closeallrelay_delay;
    private TextView tv_device_version;
    private TextView tv_iccid;

    private TextView btn_read;
    private TextView btn_send;


    private void initView(View contentView) {
        edit_terminal_address = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_terminal_address);
        edit_url = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_url);
        edit_port = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_port);
        edit_upload_interval = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_upload_interval);
        edit_device_name = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_device_name);
        edit_password = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_password);
        edit_channel_num = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_channel_num);
        edit_closeallrelay_delay = contentView.findViewById(com.dornera.iotremotecontrol.R.id.edit_closeallrelay_delay);
        tv_device_version = contentView.findViewById(com.dornera.iotremotecontrol.R.id.tv_device_version);
        tv_iccid = contentView.findViewById(com.dornera.iotremotecontrol.R.id.tv_iccid);

        btn_read = contentView.findViewById(com.dornera.iotremotecontrol.R.id.btn_read);
        btn_send = contentView.findViewById(com.dornera.iotremotecontrol.R.id.btn_send);
    }

    private void initListener() {
        // Sends the device-parameter query. The fields are filled later by updateData, not by this
        // callback.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(LotRemoteControlTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Only the BLE path logs the packet count; an MQTT success does nothing here.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure ends the wait at once, but the warning toast and the log entry
                    // appear only for the non-MQTT (BLE) path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {
            // Every text field must be non-blank after trimming. Otherwise a toast is shown and
            // the method returns before any dialog or send.
            if (TextUtils.isEmpty(edit_terminal_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_device_name.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel_num.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_closeallrelay_delay.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }

            // Passwords longer than 8 characters are refused here, so the 8-wide padding below
            // cannot yield a longer value.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                return;
            }

            // Each OneparanBean carries a parameter id, the trimmed text and a dataType name, all
            // passed to BlueToothCodeUtil.setParams. The ids match the keys putDataForView reads
            // back; for example 4831 is 0x12DF and 6790 is 0x1A86.
            List<OneparanBean> writeBeans = new ArrayList<>();

            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = 4831;
            oneparanBean.value = "" + edit_terminal_address.getText().toString().trim();
            oneparanBean.dataType = "HEXSTRING";
            writeBeans.add(oneparanBean);

            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = 5002;
            oneparanBean1.value = "" + edit_device_name.getText().toString().trim();
            oneparanBean1.dataType = "STRING";
            writeBeans.add(oneparanBean1);

            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = 20;
            oneparanBean2.value = "" + edit_url.getText().toString().trim();
            oneparanBean2.dataType = "STRING";
            writeBeans.add(oneparanBean2);

            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = 21;
            oneparanBean3.value = "" + edit_port.getText().toString().trim();
            // Port, upload interval and close-all-relay delay are sent as INT16U and the channel
            // count as INT8U. The address goes as HEXSTRING, and the name and URL as STRING.
            oneparanBean3.dataType = "INT16U";
            writeBeans.add(oneparanBean3);

            OneparanBean oneparanBean4 = new OneparanBean();
            oneparanBean4.id = 19;
            oneparanBean4.value = "" + edit_upload_interval.getText().toString().trim();
            oneparanBean4.dataType = "INT16U";
            writeBeans.add(oneparanBean4);

            OneparanBean oneparanBean5 = new OneparanBean();
            oneparanBean5.id = 6790;
            oneparanBean5.value = "" + edit_closeallrelay_delay.getText().toString().trim();
            oneparanBean5.dataType = "INT16U";
            writeBeans.add(oneparanBean5);

            OneparanBean oneparanBean6 = new OneparanBean();
            oneparanBean6.id = 29;
            oneparanBean6.value = "" + edit_channel_num.getText().toString().trim();
            oneparanBean6.dataType = "INT8U";
            writeBeans.add(oneparanBean6);

            // Left-justifies the password in 8 characters with trailing spaces, so "abc" becomes
            // "abc" plus five spaces. With the length check above, the value always comes out
            // exactly 8 characters long.
            String pwdStr = String.format("%-8s", edit_password.getText().toString().trim());
            String valuePwd = pwdStr;
            OneparanBean oneparanBean7 = new OneparanBean();
            // Id 5606 has no matching key in putDataForView, so an import leaves the password
            // field unchanged.
            oneparanBean7.id = 5606;
            oneparanBean7.value = valuePwd;
            oneparanBean7.dataType = "PASSWORD";
            writeBeans.add(oneparanBean7);

            // The dialog and its timeout start before encoding, so the catch below must close them
            // if encoding throws.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // A number field that does not parse (e.g. a port too large) is refused before
            // anything is sent.
            try {
                DataTransmissionManager.getInstance().sendDataToChannel(LotRemoteControlTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(writeBeans), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }


    /**
     * A null bean is ignored and leaves the dialog and its timeout running. Otherwise the wait
     * ends and every field is overwritten, including the read-only version and ICCID, with numbers
     * converted by String.valueOf.
     */
    public void updateData(DeviceConfigSetBean deviceConfigSetBean) {
        if (deviceConfigSetBean != null) {
            closeDialog();
            edit_terminal_address.setText(deviceConfigSetBean.getAddress());
            edit_url.setText(deviceConfigSetBean.getUrl());
            edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
            edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getDataUploadInterval()));
            edit_device_name.setText(deviceConfigSetBean.getDeviceName());
            edit_password.setText(deviceConfigSetBean.getPassword());
            edit_channel_num.setText(String.valueOf(deviceConfigSetBean.getChannelCount()));
            edit_closeallrelay_delay.setText(String.valueOf(deviceConfigSetBean.getCloseAllRelayDelay()));
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            tv_iccid.setText(deviceConfigSetBean.getIccid());
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        }
    }

    /**
     * Ends the wait started by Send, which its own success callback leaves open.
     */
    public void sendParamsComplete() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameterbasic_delivery_succeeded));
    }

    /**
     * Confirm posts an ActionBleConnectEvent on the default EventBus for a subscriber to act on;
     * both buttons dismiss the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener((dialog) -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Before onCreateView has run the fields are null, so an import that early is dropped, not
        // stored.
        if (edit_terminal_address != null) {
            Map<Short, String> dataHashMap = deviceParamsModuleBean.getParamInfo();
            putDataForView(dataHashMap);
        }
    }

    /**
     * Only ids present in the map overwrite a field; the others keep their text. Each key is cast
     * to short so it boxes to Short and can match the map's keys; for example 0x14 becomes Short
     * 20, the id sent for the URL.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        Short addressHs = (short) 0x12DF;//终端地址查询
        if (paramInfo.containsKey(addressHs)) {
            edit_terminal_address.setText(paramInfo.get(addressHs));
        }
        if (paramInfo.containsKey((short)0x14)) {
            edit_url.setText(paramInfo.get((short)0x14));
        }
        if (paramInfo.containsKey((short)0x15)) {
            edit_port.setText(paramInfo.get((short)0x15));
        }
        if (paramInfo.containsKey((short)0x13)) {
            edit_upload_interval.setText(paramInfo.get((short)0x13));
        }
        if (paramInfo.containsKey((short)0x138A)) {
            edit_device_name.setText(paramInfo.get((short)0x138A));
        }
        if (paramInfo.containsKey((short)0x1A86)) {
            edit_closeallrelay_delay.setText(paramInfo.get((short)0x1A86));
        }
        if (paramInfo.containsKey((short)0x1D)) {
            edit_channel_num.setText(paramInfo.get((short)0x1D));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued timeout before closing the dialog, so the handler cannot run after the
        // fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

}
