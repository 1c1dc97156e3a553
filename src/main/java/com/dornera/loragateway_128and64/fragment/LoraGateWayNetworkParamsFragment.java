/*
 * Shows and edits a gateway's network settings: upload address, port and interval, source port,
 * static IP, subnet mask, gateway address, and whether the IP is obtained automatically. The read
 * button sends a request command. The send button packs the eight values into one parameter frame.
 * Both go through DataTransmissionManager with a loading dialog, which a 10-second Handler message
 * closes if nothing else does first. Values reach the fields through upData, from the shared
 * deviceSystemSetBean when the view is created or when an ImportParamsActionEvent arrives, or
 * through importParam from a module's id-to-value map. The fragment stays registered with EventBus
 * from view creation until onDestroy.
 */
package com.dornera.loragateway_128and64.fragment;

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

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128and64.BlueToothCodeUtil;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.loragateway_128and64.bean.NetWorkConfigBean;
import com.dornera.loragateway_128and64.event.ImportParamsActionEvent;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayNetworkParamsFragment extends Fragment {

    private View mContentView;
    private Activity activity;

    /**
     * When sending, each EditText maps to one device parameter id: url 20, port 21, interval 19,
     * source port 3, static IP 13, subnet mask 14, gateway address 15; radio_auto maps to id 16.
     */
    private EditText edit_upload_url, edit_upload_port, edit_upload_interval,  edit_sourceport, edit_staticIP, edit_subnet_mask, edit_gateway_address;
    private RadioButton radio_auto,radio_manual;
    private TextView btn_read, btn_send;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as an Activity for dialogs and toasts, so attaching to a context
        // that is not an Activity throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance when its view is recreated, while
        // onDestroy unregisters only once; the guard keeps EventBus from rejecting a second
        // register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_networkparams, null, false);

        // Views must be bound before putData writes into them and before the listeners are set.
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        edit_upload_url = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_upload_url);
        edit_upload_port = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_upload_port);
        edit_upload_interval = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_upload_interval);
        edit_sourceport = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_sourceport);
        edit_staticIP = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_staticIP);
        edit_subnet_mask = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_subnet_mask);
        edit_gateway_address = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.edit_gateway_address);
        radio_auto = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.radio_auto);
        radio_manual = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.radio_manual);
        btn_read = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.loragateway_128and64.R.id.btn_send);
    }

    /**
     * Cached values are shown with isCache true, so no success toast appears and nothing is written
     * back to the shared bean.
     */
    private void putData() {
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getNetWorkConfigBean() != null) {
            upData(LoraGateWay128and64MainActivity.deviceSystemSetBean.getNetWorkConfigBean(), true);
        }
    }

    private void initListener() {
        // Read flow: show the loading dialog, arm the 10-second timeout, then send the
        // network-parameter request. The reply is not handled here, and the dialog stays up until
        // closeDialog runs, for example from upData or the timer.
        btn_read.setOnClickListener((View v) -> {
//             读取参数
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, BlueToothCodeUtil.callNetworkParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success only logs the bytes written over Bluetooth; success over MQTT is
                    // silent.
                    if (!isMqtt) {
                        Log.i("total", "--->" + Arrays.toString(justWrite));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure closes the dialog, which also cancels the timeout. A toast appears
                    // and the exception description is logged only for Bluetooth failures.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());

                    }
                }
            });

        });
        // Write flow: every text field must be non-blank after trimming, so a field holding only
        // spaces counts as empty. Otherwise a warning toast is shown and nothing is sent.
        btn_send.setOnClickListener((View v) -> {
            // 写入参数
            if (TextUtils.isEmpty(edit_upload_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sourceport.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_staticIP.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            } else {
                // Each entry carries a parameter id, the text value and a data type for setParams:
                // STRING for the URL, INT16U for port, interval and source port, IP for the three
                // addresses, and INT8U for the IP source flag.
                List<OneparanBean> mList = new ArrayList<>();

                OneparanBean oneparanBean20 = new OneparanBean();
                oneparanBean20.id = 20;
                oneparanBean20.value = edit_upload_url.getText().toString().trim() + "";
                oneparanBean20.dataType = "STRING";
                mList.add(oneparanBean20);

                OneparanBean oneparanBean21 = new OneparanBean();
                oneparanBean21.id = 21;
                oneparanBean21.value = edit_upload_port.getText().toString().trim() + "";
                oneparanBean21.dataType = "INT16U";
                mList.add(oneparanBean21);

                OneparanBean oneparanBean19 = new OneparanBean();
                oneparanBean19.id = 19;
                oneparanBean19.value = edit_upload_interval.getText().toString().trim() + "";
                oneparanBean19.dataType = "INT16U";
                mList.add(oneparanBean19);

                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = 3;
                oneparanBean3.value = edit_sourceport.getText().toString().trim() + "";
                oneparanBean3.dataType = "INT16U";
                mList.add(oneparanBean3);

                OneparanBean oneparanBean13 = new OneparanBean();
                oneparanBean13.id = 13;
                oneparanBean13.value = edit_staticIP.getText().toString().trim() + "";
                oneparanBean13.dataType = "IP";
                mList.add(oneparanBean13);

                OneparanBean oneparanBean14 = new OneparanBean();
                oneparanBean14.id = 14;
                oneparanBean14.value = edit_subnet_mask.getText().toString().trim() + "";
                oneparanBean14.dataType = "IP";
                mList.add(oneparanBean14);

                OneparanBean oneparanBean15 = new OneparanBean();
                oneparanBean15.id = 15;
                oneparanBean15.value = edit_gateway_address.getText().toString().trim() + "";
                oneparanBean15.dataType = "IP";
                mList.add(oneparanBean15);

                OneparanBean oneparanBean16 = new OneparanBean();
                oneparanBean16.id = 16;
                // Auto gives "1", otherwise "0", matching the ipFrom values that upData and
                // putDataForView read back.
                oneparanBean16.value = radio_auto.isChecked() ? "1" : "0";
                oneparanBean16.dataType = "INT8U";
                mList.add(oneparanBean16);

                // The dialog and timer are armed before encoding so that the catch below can close
                // both if encoding fails.
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                // A number field that does not parse (e.g. a port too large) is refused before
                // anything is sent.
                try {
                    byte[] sendData = BlueToothCodeUtil.setParams(mList);
                    sendParams(sendData);
                } catch (IllegalArgumentException e) {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                }

            }

        });


    }

    /**
     * Offers a reconnect: confirming posts ActionBleConnectEvent on the default EventBus and
     * closes the dialog, while cancel only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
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


    /**
     * isCache true means the values come from the cache or an import: no toast and no write-back.
     * isCache false means a fresh device read: a success toast is shown and the bean is stored. A
     * null bean shows a failure toast. The dialog is always closed first.
     */
    public void upData(NetWorkConfigBean configBean, boolean isCache) {
        closeDialog();
        if (configBean == null) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
        } else {
            edit_upload_url.setText(configBean.getUrl());
            edit_upload_port.setText(String.valueOf(configBean.getPort()));
            edit_upload_interval.setText(String.valueOf(configBean.getDataUploadInterval()));
            edit_sourceport.setText(String.valueOf(configBean.getSourcePort()));
            edit_staticIP.setText(configBean.getStaticIP());
            edit_subnet_mask.setText(configBean.getSubnetMask());
            edit_gateway_address.setText(configBean.getGatewayAddress());
            // ipFrom 1 checks auto and 0 checks manual; any other value, e.g. 2, leaves both
            // unchecked.
            radio_auto.setChecked(configBean.getIpFrom() == 1);
            radio_manual.setChecked(configBean.getIpFrom() == 0);

            if (!isCache) {
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                // Requires the shared deviceSystemSetBean to exist whenever isCache is false.
                LoraGateWay128and64MainActivity.deviceSystemSetBean.setNetWorkConfigBean(configBean);
            }
        }
    }


    /**
     * Sends a frame that is already encoded. Success only logs the Bluetooth packet total, and the
     * loading dialog stays open until closeDialog is called, for example by sendActionForResult or
     * the 10-second timer.
     */
    private void sendParams(byte[] params) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, params, new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());

                }
            }
        });


    }

    /**
     * Closes the dialog and cancels its timeout, then shows the delivery-succeeded toast; it sends
     * nothing itself.
     */
    public void sendActionForResult() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameterbasic_delivery_succeeded));
    }

    /**
     * Runs on the main thread because it writes into views. After an import has replaced the
     * shared bean, the fields are refilled with isCache true, so no toast appears and nothing is
     * written back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getNetWorkConfigBean() != null) {
            upData(LoraGateWay128and64MainActivity.deviceSystemSetBean.getNetWorkConfigBean(), true);
        }
    }

    public void importParam(DeviceParamsModuleBean moduleBean) {
        // radio_auto is set only once onCreateView has bound the views, so a call before then does
        // nothing.
        if (radio_auto != null) {
            putDataForView(moduleBean.getParamInfo());
        }
    }

    /**
     * Only keys present in the map overwrite a field, so missing ids keep their current text. Keys
     * are boxed Short, so the (short) casts are needed: an int literal would box to Integer and
     * never match.
     */
    private void putDataForView(Map<Short, String> map) {
        if (map.containsKey((short) 20)) {
            edit_upload_url.setText(map.get((short) 20));
        }

        if (map.containsKey((short) 21)) {
            edit_upload_port.setText(map.get((short) 21));
        }

        if (map.containsKey((short) 19)) {
            edit_upload_interval.setText(map.get((short) 19));
        }

        if (map.containsKey((short) 13)) {
            edit_staticIP.setText(map.get((short) 13));
        }

        if (map.containsKey((short) 14)) {
            edit_subnet_mask.setText(map.get((short) 14));
        }

        if (map.containsKey((short) 15)) {
            edit_gateway_address.setText(map.get((short) 15));
        }

        if (map.containsKey((short) 16)) {
            // The value must be a decimal integer string: "1" checks auto, "0" checks manual, and
            // any other number unchecks both. A non-numeric value throws NumberFormatException,
            // and a null value throws NullPointerException.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(map.get((short) 16))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(map.get((short) 16))) == 0);
        }

        if (map.containsKey((short) 3)) {
            edit_sourceport.setText(map.get((short) 3));
        }
    }

    /**
     * Timeout handler: any message closes the loading dialog without a toast. Messages use what 0,
     * which closeDialog removes, so a dialog closed normally cancels its pending timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected Dialog loadingDialog;

    /**
     * A dialog is created only when none is showing, so repeated clicks reuse it. Each click still
     * queues another timeout message, and closeDialog removes all of them.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }


    protected void closeDialog() {
        // Removing the timeout first keeps a stale message from closing a dialog opened later.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending messages are dropped before the dialog closes and the fragment leaves
        // EventBus, so no timeout fires after destruction.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
