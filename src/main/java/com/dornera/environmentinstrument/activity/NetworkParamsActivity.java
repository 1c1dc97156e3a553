/*
 * Shows and edits a device's network settings: target URL, target port, upload interval, source
 * port, IP mode, static IP, subnet mask and gateway. The read button sends the
 * callDeviceNetWorkParams command through DataTransmissionManager, and the reply comes back as an
 * UpdateNetworkParamsEvent on the main thread, which replaces the static mNetworkParamsBean and
 * refreshes the fields. The send button checks the fields, copies them into that bean and sends
 * the setDeviceNetworkParam command built from it. The bean can also be replaced by a
 * GZIP-compressed JSON ParamSetBean returned from the local or cloud parameter list screens.
 * Because the bean is static, onPause writes the fields back into it and the next onCreate shows
 * those values again.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.UpdateNetworkParamsEvent;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;


import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络参数设置页面
 */
public class NetworkParamsActivity extends BaseActivity {

    private ImageView img_back;
    private ImageView img_more;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_upload_interval;
    private EditText edit_sourceport;
    /**
     * The two radio buttons map to the bean's ipFrom value: radio_manual is 0 and radio_auto is 1.
     */
    private RadioButton radio_manual;
    private RadioButton radio_auto;
    private EditText edit_staticIP;
    private EditText edit_subnet_mask;
    private EditText edit_gateway_address;
    private TextView btn_read;
    private TextView btn_send;


    /**
     * Static, so it is shared by every instance and outlives the activity. It stays null until a
     * read reply, an import, onPause or a click on the more button fills it. While it is null,
     * refreshData does nothing and send refuses to run.
     */
    public static DeviceSystemSetBean.NetworkParamsBean mNetworkParamsBean;

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_networkparams);
        initView();
        // An empty message means no toast, so this startup refresh only shows the values kept from
        // an earlier visit, and does so silently.
        refreshData("");
        initListener();
    }

    /**
     * Runs on the main thread, so it can touch the views directly. It replaces the whole bean,
     * refreshes with a success toast, and closes the dialog that the read button opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateNetworkParamsEvent event) {
        mNetworkParamsBean = event.getNetworkParamsBean();
        refreshData("参数已召唤成功");
        closeDialog();
    }

    /**
     * Does nothing while the bean is null. An ipFrom of 0 checks manual and 1 checks auto; any
     * other value leaves both buttons unchecked. The toast appears only for a non-empty message.
     */
    public void refreshData(String message) {
        if (mNetworkParamsBean != null) {
            edit_url.setText(mNetworkParamsBean.getUrl());
            edit_port.setText(String.valueOf(mNetworkParamsBean.getPort()));
            edit_upload_interval.setText(String.valueOf(mNetworkParamsBean.getUploadInterval()));
            edit_sourceport.setText(String.valueOf(mNetworkParamsBean.getSourcePort()));
            radio_manual.setChecked(mNetworkParamsBean.getIpFrom() == 0 ? true : false);
            radio_auto.setChecked(mNetworkParamsBean.getIpFrom() == 1 ? true : false);
            edit_staticIP.setText(mNetworkParamsBean.getStaticIP());
            edit_subnet_mask.setText(mNetworkParamsBean.getSubnetMask());
            edit_gateway_address.setText(mNetworkParamsBean.getGatewayAddress());
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToastSuccessWithIcon(this, message);
            }
        }
    }

    /**
     * Wires up back, more, send and read. Send and read both open a dialog and schedule message 0
     * on timeHandler 10 s (10 * 1000 ms) later before calling DataTransmissionManager.
     */
    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        img_more.setOnClickListener(view -> {
            // Copies the current field text into the bean first, so the menu receives the edited
            // values rather than the last ones read. It also creates the bean if it was null.
            setValueForBean();
            bean.setNetworkParamsBean(mNetworkParamsBean);
            showMenu(NetworkParamsActivity.this, view, bean);
        });
        btn_send.setOnClickListener(view -> {
            // Send needs a bean from a read, an import or an earlier save. Otherwise it asks the
            // user to call the parameters first. Fields are checked in screen order, and only the
            // first empty one is reported.
            if (mNetworkParamsBean != null) {
                if (TextUtils.isEmpty(edit_url.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "目标地址 不能为空");
                } else if (TextUtils.isEmpty(edit_port.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "目标端口 不能为空");
                } else if (TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "上传时间间隔 不能为空");
                } else if (TextUtils.isEmpty(edit_sourceport.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "源端口 不能为空");
                } else if (TextUtils.isEmpty(edit_staticIP.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "静态IP 不能为空");
                } else if (TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "子网掩码 不能为空");
                } else if (TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "网关地址 不能为空");
                } else {
                    // Numeric fields are parsed before anything starts, so invalid text only
                    // shows a warning.
                    int port, uploadInterval, sourcePort;
                    try {
                        port = Integer.parseInt(edit_port.getText().toString().trim());
                        uploadInterval = Integer.parseInt(edit_upload_interval.getText().toString().trim());
                        sourcePort = Integer.parseInt(edit_sourceport.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToastWarningWithIcon(this, "目标端口、上传时间间隔、源端口 须为有效整数");
                        return;
                    }
                    // The dialog and timer start only after every check and parse has passed, so a
                    // warning never leaves a dialog open.
                    showDialog(this);
                    timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    // The bean is changed before sending, so it holds the new values even if the
                    // send later fails, and the next visit shows them.
                    mNetworkParamsBean.setUrl(edit_url.getText().toString().trim());
                    mNetworkParamsBean.setPort(port);
                    mNetworkParamsBean.setUploadInterval(uploadInterval);
                    mNetworkParamsBean.setSourcePort(sourcePort);
                    mNetworkParamsBean.setIpFrom(radio_manual.isChecked() == true ? 0 : 1);
                    mNetworkParamsBean.setStaticIP(edit_staticIP.getText().toString().trim());
                    mNetworkParamsBean.setSubnetMask(edit_subnet_mask.getText().toString().trim());
                    mNetworkParamsBean.setGatewayAddress(edit_gateway_address.getText().toString().trim());
                    // The command bytes are built from the updated bean. The success callback only
                    // logs total for non-MQTT sends and does not close the dialog.
                    DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.setDeviceNetworkParam(mNetworkParamsBean), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // The dialog closes on any failure, but the warning toast is shown
                            // only when isMqtt is false.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(NetworkParamsActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });

                }
            } else {
                ToastUtils.showToastWarningWithIcon(this, "请先召唤参数");
            }

        });
        // Read needs no bean or valid fields. The dialog is closed by setData when the reply event
        // arrives, or by the failure callback.
        btn_read.setOnClickListener(view -> {
            showDialog(this);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // For a non-MQTT failure, the toast uses the parameter-call-failed string rather than
            // the delivery-failure string used by send.
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceNetWorkParams(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(NetworkParamsActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_more = (ImageView) findViewById(R.id.img_more);
        edit_url = (EditText) findViewById(R.id.edit_url);
        edit_port = (EditText) findViewById(R.id.edit_port);
        edit_upload_interval = (EditText) findViewById(R.id.edit_upload_interval);
        edit_sourceport = (EditText) findViewById(R.id.edit_sourceport);
        radio_manual = (RadioButton) findViewById(R.id.radio_manual);
        radio_auto = (RadioButton) findViewById(R.id.radio_auto);
        edit_staticIP = (EditText) findViewById(R.id.edit_staticIP);
        edit_subnet_mask = (EditText) findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = (EditText) findViewById(R.id.edit_gateway_address);
        btn_read = (TextView) findViewById(R.id.btn_read);
        btn_send = (TextView) findViewById(R.id.btn_send);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results from either parameter list screen, and ignores a null Intent. The
        // importParams extra is GZIP-compressed JSON of a whole ParamSetBean, and only its network
        // section is used.
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            String importParams = data.getStringExtra("importParams");
            try {
                String decompress = GZIP.decompress(importParams);
                // If the network section is null, the bean and fields stay as they were and no
                // toast appears. Any exception, from decompressing, parsing or a missing system
                // section, shows the import-failed toast instead.
                if (gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getNetworkParamsBean() != null) {
                    mNetworkParamsBean = gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getNetworkParamsBean();
                    refreshData("参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
            }
        }
    }

    /**
     * Opens this screen from the given activity, with no extras.
     */
    public static void goActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NetworkParamsActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the fields into the static bean whenever the screen loses focus. The edits then
        // survive leaving and are shown again by refreshData on the next onCreate.
        setValueForBean();
    }

    /**
     * 将输入框里的值设置给bean
     */
    private void setValueForBean() {
        // After this call the bean is never null, which is enough to let a later send pass its
        // first check.
        if (mNetworkParamsBean == null) {
            mNetworkParamsBean = new DeviceSystemSetBean.NetworkParamsBean();
        }
        // Text fields store the trimmed text, or "" when blank. For example, a port field holding
        // "8080" stores 8080, a blank one stores 0, and "80a" keeps the bean's previous port.
        mNetworkParamsBean.setUrl(TextUtils.isEmpty(edit_url.getText().toString().trim()) ? "" : edit_url.getText().toString().trim());
        // An empty field becomes 0. Text that is not a valid int keeps the bean's current value.
        mNetworkParamsBean.setPort(TextUtils.isEmpty(edit_port.getText().toString().trim()) ? 0 : parseIntOr(edit_port.getText().toString().trim(), mNetworkParamsBean.getPort()));
        mNetworkParamsBean.setUploadInterval(TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ? 0 : parseIntOr(edit_upload_interval.getText().toString().trim(), mNetworkParamsBean.getUploadInterval()));
        mNetworkParamsBean.setSourcePort(TextUtils.isEmpty(edit_sourceport.getText().toString().trim()) ? 0 : parseIntOr(edit_sourceport.getText().toString().trim(), mNetworkParamsBean.getSourcePort()));
        mNetworkParamsBean.setIpFrom(radio_manual.isChecked() == true ? 0 : 1);
        mNetworkParamsBean.setStaticIP(TextUtils.isEmpty(edit_staticIP.getText().toString().trim()) ? "" : edit_staticIP.getText().toString().trim());
        mNetworkParamsBean.setSubnetMask(TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim()) ? "" : edit_subnet_mask.getText().toString().trim());
        mNetworkParamsBean.setGatewayAddress(TextUtils.isEmpty(edit_gateway_address.getText().toString().trim()) ? "" : edit_gateway_address.getText().toString().trim());
    }

    /**
     * Applies no range check, so "70000" is returned as 70000. Non-numeric text such as "abc", or
     * a value past int range such as "99999999999", returns fallback.
     */
    private static int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    protected void onDestroyActivity() {
        // Removes any pending timer message 0 so it cannot be handled after the screen is gone. It
        // also unregisters from EventBus so reply events stop reaching this destroyed instance.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
}
