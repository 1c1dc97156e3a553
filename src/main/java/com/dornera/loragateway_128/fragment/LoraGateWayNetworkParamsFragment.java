/*
 * Shows and edits the gateway's network settings and exchanges them with the device through
 * DataTransmissionManager. These settings are the upload URL, upload port, upload interval, source
 * port, static IP, subnet mask, gateway address and IP mode. The form is filled from three
 * sources: the shared LoraGateWay128MainActivity.deviceSystemSetBean cache when the view is built
 * or an ImportParamsActionEvent arrives, a NetWorkConfigBean passed to upData, or a
 * DeviceParamsModuleBean passed to importParam. The read and send buttons each open one loading
 * dialog and arm a 10-second timer on timeHandler that closes it; upData, sendActionForResult or a
 * send failure close it sooner. The fragment stays registered with EventBus from onCreateView
 * until onDestroy.
 */
package com.dornera.loragateway_128.fragment;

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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128.BlueToothCodeUtil;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.loragateway_128.bean.NetWorkConfigBean;
import com.dornera.loragateway_128.event.ImportParamsActionEvent;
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
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayNetworkParamsFragment extends Fragment {
    private View mContentView;
    private EditText edit_upload_url;
    private EditText edit_upload_port;
    private EditText edit_upload_interval;
    private EditText edit_sourceport;
    private EditText edit_staticIP;
    private EditText edit_subnet_mask;
    private EditText edit_gateway_address;
    private RadioButton radio_auto;
    private RadioButton radio_manual;
    private TextView btn_read;
    private TextView btn_send;
    private Activity activity;
    /**
     * At most one loading dialog exists at a time; null means none is showing.
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing if a dialog is already open, so a second press of read or send still leaves one
     * dialog, and that press only restarts the timer.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            String message = getString(R.string.loading);
            loadingDialog = LoadingDialog.createLoadingDialog(activity, message);
            loadingDialog.show();
        }
    }

    /**
     * After the first call the field is null and later calls do nothing, so the timer, the
     * callbacks, upData and onDestroy can all call it without checking.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Any message delivered here closes the dialog. The buttons post what 0 with a 10-second delay
     * as a timeout, so a reply that never comes still clears the spinner. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity is kept for dialogs and toasts; the cast throws ClassCastException if the
        // host context is not an Activity.
        activity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check avoids a second register call when the view is rebuilt on the
        // same fragment instance, because EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_networkparams, null, false);
        initView(mContentView);
        // putData must run after initView because upData writes straight into the views found
        // there.
        putData();
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        edit_upload_url =  view.findViewById(com.dornera.loragateway_128.R.id.edit_upload_url);
        edit_upload_port =  view.findViewById(com.dornera.loragateway_128.R.id.edit_upload_port);
        edit_upload_interval = view.findViewById(com.dornera.loragateway_128.R.id.edit_upload_interval);
        edit_sourceport =view.findViewById(com.dornera.loragateway_128.R.id.edit_sourceport);
        edit_staticIP = view.findViewById(com.dornera.loragateway_128.R.id.edit_staticIP);
        edit_subnet_mask = view.findViewById(com.dornera.loragateway_128.R.id.edit_subnet_mask);
        edit_gateway_address =  view.findViewById(com.dornera.loragateway_128.R.id.edit_gateway_address);
        radio_auto =view.findViewById(com.dornera.loragateway_128.R.id.radio_auto);
        radio_manual =view.findViewById(com.dornera.loragateway_128.R.id.radio_manual);
        btn_read = view.findViewById(com.dornera.loragateway_128.R.id.btn_read);
        btn_send =  view.findViewById(com.dornera.loragateway_128.R.id.btn_send);
    }
    /**
     * Fills the form only when both the shared bean and its network part exist. isCache true
     * suppresses the success toast and skips writing the bean back.
     */
    private void putData() {
        if (LoraGateWay128MainActivity.deviceSystemSetBean!=null){
            if (LoraGateWay128MainActivity.deviceSystemSetBean.getNetWorkConfigBean()!=null){
                upData(LoraGateWay128MainActivity.deviceSystemSetBean.getNetWorkConfigBean(),true);
            }
        }
    }

    private void initListener() {
        // Sends the read command built by BlueToothCodeUtil.callNetworkParam over the channel
        // chosen by mqttRemote. The answer does not arrive in this callback, so the dialog stays
        // open until upData or the 10-second timer closes it.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Removing any pending message first restarts the timeout, so an earlier timeout
            // cannot close the new dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);

            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, BlueToothCodeUtil.callNetworkParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A success only logs the BLE packet total; nothing else changes.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                    // The dialog closes on any failure, but the warning toast appears only on the
                    // BLE path, which is also the only place exception is read.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                        return;
                    }

                }
            });

        });
        btn_send.setOnClickListener(v -> {
            // Every text field must be non-blank after trimming; if even one is empty, nothing is
            // sent and the complete-the-parameters toast shows.
            if (!TextUtils.isEmpty(edit_upload_url.getText().toString().trim())&&!TextUtils.isEmpty(edit_upload_port.getText().toString().trim())
                    &&!TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())&&!TextUtils.isEmpty(edit_sourceport.getText().toString().trim())
                    &&!TextUtils.isEmpty(edit_staticIP.getText().toString().trim())&&!TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    &&!TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())){
                // Builds one OneparanBean per setting, each giving setParams a parameter id, the
                // value text and a dataType name. The ids match those read back in putDataForView,
                // for example 20 for the URL and 16 for IP mode.
                List<OneparanBean> oneparanBeans = new ArrayList<>();
                OneparanBean oneparanBean_new0 = new OneparanBean();
                oneparanBean_new0.id = 20;
                oneparanBean_new0.value = ""+edit_upload_url.getText().toString().trim();
                oneparanBean_new0.dataType = "STRING";
                oneparanBeans.add(oneparanBean_new0);

                OneparanBean oneparanBean_new1 = new OneparanBean();
                oneparanBean_new1.id = 21;
                oneparanBean_new1.value = ""+edit_upload_port.getText().toString().trim();
                oneparanBean_new1.dataType = "INT16U";
                oneparanBeans.add(oneparanBean_new1);

                OneparanBean oneparanBean_new2 = new OneparanBean();
                oneparanBean_new2.id = 19;
                oneparanBean_new2.value = ""+edit_upload_interval.getText().toString().trim();
                oneparanBean_new2.dataType = "INT16U";
                oneparanBeans.add(oneparanBean_new2);

                OneparanBean oneparanBean_new3 = new OneparanBean();
                oneparanBean_new3.id = 3;
                oneparanBean_new3.value = ""+edit_sourceport.getText().toString().trim();
                oneparanBean_new3.dataType = "INT16U";
                oneparanBeans.add(oneparanBean_new3);

                OneparanBean oneparanBean_new4 = new OneparanBean();
                oneparanBean_new4.id = 13;
                oneparanBean_new4.value = ""+edit_staticIP.getText().toString().trim();
                oneparanBean_new4.dataType = "IP";
                oneparanBeans.add(oneparanBean_new4);
                OneparanBean oneparanBean_new5 = new OneparanBean();
                oneparanBean_new5.id = 14;
                oneparanBean_new5.value = ""+edit_subnet_mask.getText().toString().trim();
                oneparanBean_new5.dataType = "IP";
                oneparanBeans.add(oneparanBean_new5);
                OneparanBean oneparanBean_new6 = new OneparanBean();
                oneparanBean_new6.id = 15;
                oneparanBean_new6.value = ""+edit_gateway_address.getText().toString().trim();
                oneparanBean_new6.dataType = "IP";
                oneparanBeans.add(oneparanBean_new6);
                OneparanBean oneparanBean_new7 = new OneparanBean();
                oneparanBean_new7.id = 16;
                // IP mode goes out as INT8U "1" when radio_auto is checked and "0" otherwise, so
                // if neither button is checked, manual is sent.
                oneparanBean_new7.value = radio_auto.isChecked()?"1":"0";
                oneparanBean_new7.dataType = "INT8U";
                oneparanBeans.add(oneparanBean_new7);

                // As with read, the timer is cleared before the dialog shows, so a pending timeout
                // cannot cut this one short.
                timeHandler.removeMessages(0);
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                // A number field that does not parse (e.g. a port too large) is refused before
                // anything is sent.
                try {
                    sendParams(BlueToothCodeUtil.setParams(oneparanBeans));
                } catch (IllegalArgumentException e) {
                    // Undoes the timer and dialog armed just above, so a refused send leaves no
                    // spinner behind.
                    timeHandler.removeMessages(0);
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                }
            }else {
                ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_please_complete_the_parameters));
            }

        });
    }

    /**
     * Offers a reconnect after a Bluetooth drop. Confirm posts ActionBleConnectEvent for a
     * subscriber to act on; cancel only dismisses the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).show();
    }
    /**
     * Closes the loading dialog first in every case. A null bean shows a read-failed, try-again
     * toast and leaves the form as it was. Otherwise every field is filled, with port, interval
     * and source port turned from numbers into text. When isCache is false, a success toast shows
     * and the bean replaces the network part of the shared cache, which putData and importAction
     * later read.
     */
    public void upData(NetWorkConfigBean netWorkConfigBean, boolean isCache) {
        closeDialog();
        if (netWorkConfigBean==null){
            ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_parameter_call_failed_please_try_again));
        }else {
            edit_upload_url.setText(netWorkConfigBean.getUrl());
            edit_upload_port.setText(String.valueOf(netWorkConfigBean.getPort()));
            edit_upload_interval.setText(String.valueOf(netWorkConfigBean.getDataUploadInterval()));
            edit_sourceport.setText(String.valueOf(netWorkConfigBean.getSourcePort()));
            edit_staticIP.setText(netWorkConfigBean.getStaticIP());
            edit_subnet_mask.setText(netWorkConfigBean.getSubnetMask());
            edit_gateway_address.setText(netWorkConfigBean.getGatewayAddress());
            // ipFrom 1 checks auto and 0 checks manual; any other value leaves both unchecked.
            radio_auto.setChecked(netWorkConfigBean.getIpFrom() == 1);
            radio_manual.setChecked(netWorkConfigBean.getIpFrom() == 0);
            if (!isCache) {
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                LoraGateWay128MainActivity.deviceSystemSetBean.setNetWorkConfigBean(netWorkConfigBean);
            }
        }
    }

    /**
     * Writes the encoded bytes to the same channel the read uses. The device's acknowledgement is
     * not seen here, so the dialog waits for sendActionForResult or the timer.
     */
    private void sendParams(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, data, new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                    return;
                }
            }
        });
    }

    /**
     * Closes the dialog opened by the send button and shows the delivery-succeeded toast.
     */
    public void sendActionForResult() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameterbasic_delivery_succeeded));
    }
    /**
     * Runs on the main thread because it touches views. It refills the form from the replaced
     * shared bean in the same way putData does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent importParamsActionEvent) {
        if (LoraGateWay128MainActivity.deviceSystemSetBean!=null){
            if (LoraGateWay128MainActivity.deviceSystemSetBean.getNetWorkConfigBean()!=null){
                upData(LoraGateWay128MainActivity.deviceSystemSetBean.getNetWorkConfigBean(),true);
            }
        }
    }

    /**
     * radio_auto is null until initView has run in onCreateView, so an import that arrives before
     * the view exists is dropped.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (radio_auto!=null){
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }
    /**
     * Only keys present in the map change their field; missing keys keep what the form already
     * shows. The ids are cast to short so they box to Short and match the map's keys; an int
     * literal would box to Integer and never be found.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 20)){
            edit_upload_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)){
            edit_upload_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 19)){
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short)13)){
            edit_staticIP.setText(paramInfo.get((short) 13));
        }
        if (paramInfo.containsKey((short)14)){
            edit_subnet_mask.setText(paramInfo.get((short) 14));
        }
        if (paramInfo.containsKey((short)15)){
            edit_gateway_address.setText(paramInfo.get((short) 15));
        }
        if (paramInfo.containsKey((short)16)){
            // The value for 16 is parsed as an int: "1" checks auto, "0" checks manual, any other
            // number unchecks both, and text that is not a number throws NumberFormatException.
            radio_auto.setChecked( Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 1);
            radio_manual.setChecked( Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 0);

        }
        if (paramInfo.containsKey((short)3)){
            edit_sourceport.setText(paramInfo.get((short) 3));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts so none fires after destruction, then closes any open dialog and
        // unregisters from EventBus, matching the register call in onCreateView.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
