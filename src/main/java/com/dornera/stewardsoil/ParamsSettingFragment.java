/*
 * Shows a soil device's settings in a fragment, lets the user edit them, and exchanges them with
 * the device through DataTransmissionManager. The read button opens a loading dialog, arms a
 * ten-second timeout on timeHandler and sends a parameter request. A caller then passes the parsed
 * reply to refreshData, which closes the dialog, keeps the bean in mBean and switches between the
 * network (4G/2G) layout and the 485 layout. The send button uses mBean's device type to pick
 * which fields to check, then packs them into OneparanBean entries keyed by short IDs and passes
 * them to BlueToothCodeUtil.setParams. importParam fills the same fields from a map keyed by the
 * same IDs, so the send keys and the import keys must stay in step.
 */
package com.dornera.stewardsoil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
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

/**
 * The views are bound once in onCreateView, and refreshData, importParam and the click handlers
 * all use them afterwards. Of these, only importParam checks first that they have been bound.
 */
public class ParamsSettingFragment extends Fragment {
    private View mContentView;
    private Activity activity;

    private TextView tv_device_type;
    private LinearLayoutCompat layout_485;
    private LinearLayoutCompat layout_4g;

    private TextView tv_address;
    private EditText edit_modbus_address;
    private EditText edit_baudrate;

    //4g模式下
    private TextView tv_version;
    private TextView tv_network_status;
    private TextView tv_signalstrength;
    private TextView tv_powertypes;
    private TextView tv_batterylevel;
    private TextView tv_iccid;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_dianyuan;
    private EditText edit_dianchi;
    private EditText edit_slavenum;  //从设备数量
    private EditText edit_pollinginterval;
    private SwitchCompat switch_location;


    private TextView btn_read;
    private TextView btn_send;

    /**
     * Holds the last bean passed to refreshData and is null until a read reply arrives. While it
     * is null the send button does nothing at all, not even a toast.
     */
    StewardSoilParamsSetBean mBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the hosting context to be an Activity. The stored reference is later used
        // for dialogs and toasts.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout parameters are not resolved
        // against the container.
        mContentView = inflater.inflate(R.layout.fragment_stewardsoil_paramsset, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog does nothing if a dialog already exists, but every click queues
                // another timeout. The removeMessages(0) call in closeDialog clears all of them at
                // once.
                showDialog(activity);
                // After 10000 ms, or ten seconds, without a reply reaching refreshData, the
                // handler closes the dialog and no error toast is shown.
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                DataTransmissionManager.getInstance().sendDataToChannel(StewardSoilMainTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // A failure on either channel ends the wait at once. The toast and the log
                        // appear only on the non-MQTT path, so an MQTT failure just closes the
                        // dialog without a message.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 5 and 2 share the network field set, which matches refreshData showing
                // layout_4g for them. Any other non-null type goes to the 485 branch below.
                if (mBean != null && (mBean.getDeviceType() == 1 || mBean.getDeviceType() == 5 || mBean.getDeviceType() == 2)) {

                    // This only checks that all six text fields are non-empty after trimming; it
                    // does not check their format or range here. The location switch always has a
                    // value, so it is not checked.
                    if (!TextUtils.isEmpty(edit_url.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_port.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_dianyuan.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_dianchi.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_slavenum.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_pollinginterval.getText().toString().trim())
                    ) {

                        List<OneparanBean> mSetList = new ArrayList<>();
                        //首先设置从设备数量
                        OneparanBean bean11 = new OneparanBean();
                        // ID 29 is paired with edit_slavenum, the same key that putDataForView
                        // reads back. For example, entering "3" gives the entry {29, "3", INT8U}.
                        bean11.id = (short) 29;
                        bean11.value = edit_slavenum.getText().toString().trim() + "";
                        bean11.dataType = "INT8U";
                        mSetList.add(bean11);

                        OneparanBean bean12 = new OneparanBean();
                        bean12.id = (short) 3473;
                        bean12.value = edit_pollinginterval.getText().toString().trim() + "";
                        bean12.dataType = "INT16U";
                        mSetList.add(bean12);

                        OneparanBean bean1 = new OneparanBean();
                        // IDs 18 and 19 take the edit_dianchi and edit_dianyuan values, matching
                        // the key-to-field pairing in putDataForView.
                        bean1.id = (short) 18;
                        bean1.value = edit_dianchi.getText().toString().trim();
                        bean1.dataType = "INT16U";
                        mSetList.add(bean1);

                        OneparanBean bean2 = new OneparanBean();
                        bean2.id = (short) 19;
                        bean2.value = edit_dianyuan.getText().toString().trim();
                        bean2.dataType = "INT16U";
                        mSetList.add(bean2);


                        OneparanBean bean3 = new OneparanBean();
                        bean3.id = (short) 20;
                        bean3.value = edit_url.getText().toString().trim() + "";
                        // The URL is the only entry sent as STRING, as trimmed text. Every other
                        // entry in this list is a number type.
                        bean3.dataType = "STRING";
                        mSetList.add(bean3);

                        OneparanBean bean4 = new OneparanBean();
                        bean4.id = (short) 21;
                        bean4.value = edit_port.getText().toString().trim() + "";
                        bean4.dataType = "INT16U";
                        mSetList.add(bean4);

                        OneparanBean bean5 = new OneparanBean();
                        bean5.id = (short) 45;
                        // The switch is sent as "1" or "0", and putDataForView reads key 45 back
                        // by comparing it with 1.
                        bean5.value = switch_location.isChecked() ? "1" : "0";
                        bean5.dataType = "INT8U";
                        mSetList.add(bean5);
                        // The send path never opens the loading dialog. The closeDialog call on
                        // failure only cancels a read that may still be pending.
                        // A number field that does not parse (e.g. a port too large) is
                        // refused before anything is sent.
                        try {
                            // The list reaches setParams in the order it was built: 29, 3473, 18,
                            // 19, 20, 21, 45. On success no confirmation toast is shown.
                            DataTransmissionManager.getInstance().sendDataToChannel(StewardSoilMainTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(mSetList), new DataSendCallBack() {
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
                                        // This uses the parameter_delivery_failed message, while
                                        // the read path uses command_delivery_failure.
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            // This is the same toast as for an empty field, so the user sees one
                            // message for both kinds of rejection.
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        }

                    } else {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    }

                } else if (mBean != null) {
                    // The 485 branch needs only the modbus address and the baud rate. The network
                    // fields are ignored here even if they are filled.
                    if (!TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                            && !TextUtils.isEmpty(edit_baudrate.getText().toString().trim())) {

                        List<OneparanBean> mSetList = new ArrayList<>();
                        OneparanBean bean12 = new OneparanBean();
                        // The address fits in INT8U. The baud rate goes out as INT32U because a
                        // rate such as 115200 is above 65535, the largest value a 16-bit unsigned
                        // field can hold.
                        bean12.id = (short) 3469;
                        bean12.value = edit_modbus_address.getText().toString().trim() + "";
                        bean12.dataType = "INT8U";
                        mSetList.add(bean12);

                        OneparanBean bean1 = new OneparanBean();
                        bean1.id = (short) 3468;
                        bean1.value = edit_baudrate.getText().toString().trim() + "";
                        bean1.dataType = "INT32U";
                        mSetList.add(bean1);

                        // A number field that does not parse (e.g. a port too large) is
                        // refused before anything is sent.
                        try {
                            DataTransmissionManager.getInstance().sendDataToChannel(StewardSoilMainTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(mSetList), new DataSendCallBack() {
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
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        }

                    } else {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));

                    }
                }
            }
        });
    }


    /**
     * This binds every view used by the fragment and must run before any other method touches
     * them. If an id is missing from the layout, its field is left null.
     */
    private void initView(View mContentView) {

        tv_device_type = mContentView.findViewById(R.id.tv_device_type);
        layout_485 = mContentView.findViewById(R.id.layout_485);
        layout_4g = mContentView.findViewById(R.id.layout_4g);
        tv_address = mContentView.findViewById(R.id.tv_address);
        tv_version = mContentView.findViewById(R.id.tv_version);
        tv_network_status = mContentView.findViewById(R.id.tv_network_status);
        tv_signalstrength = mContentView.findViewById(R.id.tv_signalstrength);
        tv_powertypes = mContentView.findViewById(R.id.tv_powertypes);
        tv_batterylevel = mContentView.findViewById(R.id.tv_batterylevel);
        tv_iccid = mContentView.findViewById(R.id.tv_iccid);
        edit_url = mContentView.findViewById(R.id.edit_url);
        edit_port = mContentView.findViewById(R.id.edit_port);
        edit_dianyuan = mContentView.findViewById(R.id.edit_dianyuan);
        edit_dianchi = mContentView.findViewById(R.id.edit_dianchi);
        edit_slavenum = mContentView.findViewById(R.id.edit_slavenum);
        edit_pollinginterval = mContentView.findViewById(R.id.edit_pollinginterval);
        edit_modbus_address = mContentView.findViewById(R.id.edit_modbus_address);
        edit_baudrate = mContentView.findViewById(R.id.edit_baudrate);
        switch_location = mContentView.findViewById(R.id.switch_location);
        btn_read = mContentView.findViewById(R.id.btn_read);
        btn_send = mContentView.findViewById(R.id.btn_send);
    }

    public void refreshData(StewardSoilParamsSetBean bean) {
        // mBean is replaced even by null, which turns the send button off. A null bean leaves the
        // views, the dialog and the pending timeout unchanged.
        mBean = bean;
        if (mBean != null) {

            // This cancels the pending timeout before it fires. A reply that arrives after the
            // timeout still fills the views, just without a dialog to close.
            closeDialog();
            // For example, type 5 gets the 4G label, type 2 gets the 2G label with the same
            // fields, and type 3 gets the 485 layout.
            if (bean.getDeviceType() == 1 || bean.getDeviceType() == 5) {
                layout_485.setVisibility(View.GONE);
                layout_4g.setVisibility(View.VISIBLE);
                tv_device_type.setText(getString(R.string.device_type_4g_2004));
                tv_address.setText(bean.getDeviceAddress());
                tv_version.setText(bean.getVersion());
                // A status of 1 shows connected and any other value shows unconnected. Likewise, a
                // power type of 1 shows battery and any other value shows power supply.
                tv_network_status.setText(getString(bean.getNetworkConnectionStatus() == 1 ? R.string.connected_2004 : R.string.unconnected_2004));
                tv_signalstrength.setText(String.valueOf(bean.getSignalStrength()));
                tv_powertypes.setText(getString(bean.getPowerTypes() == 1 ? R.string.battery_powered_2004 : R.string.power_supply_2004));
                tv_batterylevel.setText(String.valueOf(bean.getBatteryLevel()));
                tv_iccid.setText(bean.getIccid());
                edit_url.setText(bean.getUrl());
                edit_port.setText(String.valueOf(bean.getPort()));
                edit_dianyuan.setText(String.valueOf(bean.getPowerSupplyUploadInterval()));
                edit_dianchi.setText(String.valueOf(bean.getBatteryUploadInterval()));
                edit_slavenum.setText(String.valueOf(bean.getSlaveNum()));
                edit_pollinginterval.setText(String.valueOf(bean.getPollingInterval()));
                // The switch is checked only when the base station location value is exactly 1.
                switch_location.setChecked(bean.getBaseStationLocation() == 1 ? true : false);
            } else if (bean.getDeviceType() == 2) {
                //2g多设备
                layout_485.setVisibility(View.GONE);
                layout_4g.setVisibility(View.VISIBLE);
                tv_device_type.setText(getString(R.string.device_type_2g_2004));
                tv_address.setText(bean.getDeviceAddress());
                tv_version.setText(bean.getVersion());
                tv_network_status.setText(getString(bean.getNetworkConnectionStatus() == 1 ? R.string.connected_2004 : R.string.unconnected_2004));
                tv_signalstrength.setText(String.valueOf(bean.getSignalStrength()));
                tv_powertypes.setText(getString(bean.getPowerTypes() == 1 ? R.string.battery_powered_2004 : R.string.power_supply_2004));
                tv_batterylevel.setText(String.valueOf(bean.getBatteryLevel()));
                tv_iccid.setText(bean.getIccid());
                edit_url.setText(bean.getUrl());
                edit_port.setText(String.valueOf(bean.getPort()));
                edit_dianyuan.setText(String.valueOf(bean.getPowerSupplyUploadInterval()));
                edit_dianchi.setText(String.valueOf(bean.getBatteryUploadInterval()));
                edit_slavenum.setText(String.valueOf(bean.getSlaveNum()));
                edit_pollinginterval.setText(String.valueOf(bean.getPollingInterval()));
                switch_location.setChecked(bean.getBaseStationLocation() == 1 ? true : false);
            } else {
                // This branch does not clear the network fields, so they keep earlier values while
                // hidden. putDataForView can also fill them.
                layout_485.setVisibility(View.VISIBLE);
                layout_4g.setVisibility(View.GONE);
                tv_device_type.setText(getString(R.string.device_type_485_2004));
                tv_address.setText(bean.getDeviceAddress());
                edit_modbus_address.setText(String.valueOf(bean.getModbusAddress()));
                edit_baudrate.setText(String.valueOf(bean.getBaudrate()));
            }

            //输出提示
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }


    /**
     * A null value means no dialog is showing. showDialog and closeDialog keep this true by
     * setting the field back to null after dismissing.
     */
    protected Dialog loadingDialog;

    /**
     * The dialog is created and shown only when none exists, so repeated reads never stack
     * dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (timeHandler != null) {
            // This drops every queued timeout message with what equal to 0, including the extra
            // ones from repeated read clicks.
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. Any
     * message it receives closes the dialog. Returning false also lets Handler.handleMessage run,
     * which does nothing in the base Handler.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });


    //显示提示对话框
    public void showBlueDialog() {
        // Confirm posts an ActionBleConnectEvent on the default EventBus and then dismisses;
        // cancel only dismisses. This dialog touches no other state of the fragment.
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(new ImgAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(ImgAlertDialog dialog) {
                        EventBus.getDefault().post(new ActionBleConnectEvent());
                        dialog.dismiss();

                    }
                }).setCancelClickListener(new ImgAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(ImgAlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    public void importParam(DeviceParamsModuleBean bean) {
        // edit_url is checked as a sign that the views are bound. Before onCreateView has run, the
        // import is dropped silently.
        if (edit_url != null) {
            putDataForView(bean.getParamInfo());
        }
    }

    private void putDataForView(Map<Short, String> paramInfo) {
        // Only keys in the map overwrite a field; any field without a key keeps its current text.
        // Fields in both layouts are filled, whatever the device type.
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_dianyuan.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 18)) {
            edit_dianchi.setText(paramInfo.get((short) 18));
        }
        if (paramInfo.containsKey((short) 29)) {
            edit_slavenum.setText(paramInfo.get((short) 29));
        }
        if (paramInfo.containsKey((short) 3473)) {
            edit_pollinginterval.setText(paramInfo.get((short) 3473));
        }
        if (paramInfo.containsKey((short) 3469)) {
            edit_modbus_address.setText(paramInfo.get((short) 3469));
        }
        if (paramInfo.containsKey((short) 3468)) {
            edit_baudrate.setText(paramInfo.get((short) 3468));
        }
        if (paramInfo.containsKey((short) 45)) {
            // "1" checks the switch and "0" unchecks it. A value that is not an integer makes
            // parseInt throw NumberFormatException out of importParam.
            switch_location.setChecked(Integer.parseInt(paramInfo.get((short) 45)) == 1);
        }

    }

}
