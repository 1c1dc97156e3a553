/*
 * Lets a user read and write a device's network settings. The read button sends the fixed request
 * from BlueToothCodeUtil.callNetWorkParam. The send button validates the form, packs seven
 * id/value/dataType entries with BlueToothCodeUtil.setParams and sends the bytes through
 * DataTransmissionManager on the channel picked by WireLessLiquidLevelTabActivity.mqttRemote. Both
 * buttons share one loading dialog and a 10-second timeout on timeHandler. The dialog closes on
 * that timeout, on a BLE send failure, or when the host calls refreshData or sendActionForResult.
 * importParam fills the form from a parameter map without sending anything.
 */
package com.dornera.wirelessliquidlevel.fragment;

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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.wirelessliquidlevel.BlueToothCodeUtil;
import com.dornera.wirelessliquidlevel.WireLessLiquidLevelTabActivity;
import com.dornera.wirelessliquidlevel.bean.NetworkParamBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class NetworkParamsFragment extends Fragment {

    private TextView btn_read;
    private TextView btn_send;
    private EditText edit_address;
    private EditText edit_port;
    private EditText edit_url;
    private EditText edit_apn_name;
    private EditText edit_apn_password;
    private EditText edit_username;
    private TextView tv_iccid;
    private View mContentView;
    /**
     * Set in onAttach and used for dialogs, toasts and runOnUiThread, so callbacks that reach it
     * before attach would fail.
     */
    private Activity activity;
    private SwitchCompat switch_upload_4g;
    /**
     * Non-null only while a loading dialog is on screen. showDialog and closeDialog use it as the
     * flag that keeps a second dialog from opening.
     */
    protected Dialog loadingDialog;

    //Loading倒计时
    protected Handler timeHandler = new Handler(msg -> {
        //关闭Loading
        closeDialog();
        // Any message closes the dialog. Returning false passes the message on to the Handler's
        // own handleMessage, which does nothing here.
        return false;
    });

    /**
     * 显示Dialog
     */
    protected void showDialog(Activity activity) {
        // A second tap while loading keeps the dialog already open, but the caller still arms
        // another timeout.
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
        // Removes every pending timeout, since all of them use what 0. A timer armed for an
        // earlier request therefore cannot later close a dialog opened by a newer tap.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. Any other context type throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root are not resolved against
        // the container.
        mContentView = inflater.inflate(com.dornera.wirelessliquidlevel.R.layout.fragment_network_params, null, false);
        // initView must run first, because initListener sets listeners on the buttons it looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {

        btn_read.setOnClickListener(v -> {
            // The timeout is armed without clearing earlier ones, so repeated taps each add a
            // message. closeDialog removes them all at once.
            showDialog(activity);
            //提交读取命令
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Success only logs the packet count. The dialog stays open until refreshData, a
            // failure or the timeout closes it.
            DataTransmissionManager.getInstance().sendDataToChannel(
                    WireLessLiquidLevelTabActivity.mqttRemote, false, BlueToothCodeUtil.callNetWorkParam(), new DataSendCallBack() {

                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            //关闭loading框
                            closeDialog();
                            // Every failure closes the dialog, but a failure with isMqtt
                            // set shows no toast.
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                                // exception is read only on the BLE path, where it carries the
                                // failure description.
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });

        });

        btn_send.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure, so one warning shows per tap:
            // URL, port, device address, address length of exactly 8 trimmed characters, then APN
            // password length.
            if (TextUtils.isEmpty(edit_url.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_port.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_port) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.device_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (edit_address.getText().toString().trim().length() != 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.device_code_not_complies_specification_2028));
            } else if (!TextUtils.isEmpty(edit_apn_password.getText().toString().trim()) && edit_apn_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.apn_password_max_length_8_2028));
            } else {
                // Entries go into the list in this order: device address, URL, port, APN name,
                // user name, APN password, 4G switch. Each pairs an id with the trimmed text and a
                // dataType tag for setParams.
                List<OneparanBean> list = new ArrayList<>();
                OneparanBean address = new OneparanBean();
                address.id = 4831;
                // The value is the same trimmed text that passed the 8-character check, so "
                // 0A1B2C3D " is sent as "0A1B2C3D".
                address.value = edit_address.getText().toString().trim() + "";
                address.dataType = "HEXSTRING";
                list.add(address);

                OneparanBean url = new OneparanBean();
                url.id = 20;
                url.value = edit_url.getText().toString().trim() + "";
                url.dataType = "US_ASCII";
                list.add(url);

                OneparanBean port = new OneparanBean();
                port.id = 21;
                port.value = edit_port.getText().toString().trim() + "";
                // The port is only checked for being non-empty. Text such as "70000" is passed to
                // setParams as is, tagged INT16U; text that does not parse is refused below.
                port.dataType = "INT16U";
                list.add(port);

                OneparanBean apnName = new OneparanBean();
                apnName.id = 4785;
                apnName.value = edit_apn_name.getText().toString().trim() + "";
                apnName.dataType = "US_ASCII";
                list.add(apnName);

                OneparanBean usernName = new OneparanBean();
                usernName.id = 4787;
                usernName.value = edit_username.getText().toString().trim() + "";
                usernName.dataType = "US_ASCII";
                list.add(usernName);

                OneparanBean pwdName = new OneparanBean();
                pwdName.id = 4789;
                pwdName.value = edit_apn_password.getText().toString().trim();
                pwdName.dataType = "US_ASCII";
                list.add(pwdName);

                //是否开启4G上传
                OneparanBean enableFor4G;
                enableFor4G = new OneparanBean();
                enableFor4G.id = 5008;
                // A checked switch sends "1" and an unchecked one "0". refreshData and
                // putDataForView turn only 1 back into checked.
                enableFor4G.value = switch_upload_4g.isChecked() ? "1" : "0";
                enableFor4G.dataType = "INT8U";
                list.add(enableFor4G);

                // A port that does not parse (e.g. too large) is refused before anything is sent.
                byte[] bytes;
                try {
                    bytes = BlueToothCodeUtil.setParams(list);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // Loading and the timeout start only after encoding succeeds, so a refused port
                // leaves no dialog open.
                showDialog(activity);
                //提交发送命令
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                // Success only logs. The dialog stays open until sendActionForResult, a send
                // failure or the 10-second timeout closes it.
                DataTransmissionManager.getInstance().sendDataToChannel(
                        WireLessLiquidLevelTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {

                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                //关闭loading框
                                closeDialog();
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });

            }
        });

    }

    /**
     * Looks up each widget once. The fields stay null until onCreateView runs, which importParam
     * detects through edit_address.
     */
    private void initView(View mContentView) {
        edit_address = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_address);
        edit_url = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_url);
        edit_port = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_port);
        edit_apn_name = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_apn_name);
        edit_username = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_username);
        edit_apn_password = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.edit_apn_password);
        tv_iccid = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.tv_iccid);
        btn_read = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.btn_send);
        switch_upload_4g = mContentView.findViewById(com.dornera.wirelessliquidlevel.R.id.switch_upload_4g);
    }

    /**
     * 刷新数据
     */
    public void refreshData(NetworkParamBean bean) {
        // The UI work is posted to the main thread, so the host may call this from another thread.
        // The dialog closes whether or not data arrived.
        activity.runOnUiThread(() -> {
            //关闭
            closeDialog();
            // A null bean counts as a failed read, and the fields keep their current text.
            if (bean != null) {

                edit_address.setText(bean.getDeviceAddress());
                edit_url.setText(bean.getTargetAddress());
                // The port is shown in decimal, so 502 becomes "502".
                edit_port.setText(String.valueOf(bean.getTargetPort()));
                edit_apn_name.setText(bean.getApnName());
                edit_username.setText(bean.getApnUserName());
                edit_apn_password.setText(bean.getApnPassword());
                tv_iccid.setText(bean.getIccid());
                // Only 1 turns the switch on. 0 or any other value turns it off.
                switch_upload_4g.setChecked(bean.getEnableFor4G() == 1);

                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_successfully_2028));
            } else {
                //数据获取失败
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_failed_2028));
            }
        });
    }

    /**
     * 发送成功反馈
     */
    public void sendActionForResult(boolean isSuccess) {
        // Posted to the main thread like refreshData. The dialog closes before either toast shows.
        activity.runOnUiThread(() -> {
            //关闭
            closeDialog();
            if (isSuccess) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_failed));
            }
        });
    }

    /**
     * 导入参数
     */
    public void importParam(DeviceParamsModuleBean bean) {
        // A null edit_address means the view is not built yet, and the import is skipped. bean
        // itself is not null-checked.
        if (edit_address != null) {
            Map<Short, String> paramInfo = bean.getParamInfo();
            putDataForView(paramInfo);
        }
    }

    /**
     * 将数据填充到控件上
     */
    private void putDataForView(Map<Short, String> paramInfo) {

        //上位机URL (20）
        if (paramInfo.containsKey((short) 20)) {
            // Keys are Short, so each lookup casts the int literal to short, and an Integer key
            // would never match. Id 4831 is never looked up, so an import leaves edit_address
            // unchanged.
            edit_url.setText(paramInfo.get((short) 20));
        }
        //上位机端口(21）
        if (paramInfo.containsKey((short) 21)) {
            // Port text is copied as it is, without the checks btn_send applies. Those checks run
            // only on the next send.
            edit_port.setText(paramInfo.get((short) 21));
        }

        //APN name (4785)
        if (paramInfo.containsKey((short) 4785)) {
            edit_apn_name.setText(paramInfo.get((short) 4785));
        }

        //用户名 (4787)
        if (paramInfo.containsKey((short) 4787)) {
            edit_username.setText(paramInfo.get((short) 4787));
        }

        //APN 密码 (4789)
        if (paramInfo.containsKey((short) 4789)) {
            edit_apn_password.setText(paramInfo.get((short) 4789));
        }

        //是否开启4G上传 (5008)
        if (paramInfo.containsKey((short) 5008)) {
            // parseInt throws NumberFormatException for text that is not a whole number, such as
            // "1.0". "1" checks the switch, while "0" or "2" clears it.
            int enableFor4G = Integer.parseInt(paramInfo.get((short) 5008));
            switch_upload_4g.setChecked(enableFor4G == 1);
        }

    }

    /**
     * Confirming posts an ActionBleConnectEvent on the default EventBus for its subscribers, then
     * closes the dialog. Cancelling only closes it.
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
        // Drops pending timeouts so the handler does not call closeDialog after the fragment is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
