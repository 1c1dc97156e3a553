/*
 * Lets the user read, edit and write a Wi-Fi concentrator device's basic parameters (server
 * address, URL, port, passwords, upload interval, static IP settings, Wi-Fi credentials and RS-485
 * serial settings) through DataTransmissionManager. A read sends one request, then relies on the
 * owner calling upData(byte[]) with reply packets until 17 distinct parameter ids have been
 * collected, and then fills the form. A write turns the form into id/value/type beans and groups
 * them into packets of at most 200 encoded bytes, unless a single parameter is larger on its own.
 * It sends these packets one at a time, and the next packet goes out only when sendParamsResult is
 * called. Both flows share one loading dialog and a Handler timeout that closes it, and
 * closeDialog also removes any pending timeout.
 */
package com.dornera.wificoncentratordevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 基本参数设置页面
 */
public class WiFiConcentratorBasicFragment extends Fragment {
    /**
     * Only one dialog exists at a time: showDialog creates it when null and closeDialog sets it
     * back to null.
     */
    protected Dialog loadingDialog;   //加载对话框
    /**
     * Request code for the QR scanner; onActivityResult accepts only results that carry it.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Set in onAttach and used as the context for dialogs, toasts, permission requests and
     * intents.
     */
    private Activity activity;
    private View mContentView;

    private EditText edit_address, edit_url,edit_port;              // 服务器地址  URL  端口号
    private EditText edit_password,edit_upload_interval;   // 密码  发送间隔
    private Spinner spinner_485_baud_rate, spinner_485_parity_check, spinner_485_data_bit, spinner_485_stop_bit;
    private RadioButton radio_manual, radio_auto;           // IP地址获取方式: 手动   自动
    private EditText edit_staticIP, edit_subnet_mask, edit_gateway_address;    // 静态IP   子网掩码   网关地址
    private EditText edit_wifi_account,edit_wifi_password;//WIFI 账号  密码
    private TextView tv_device_mac_address;    // 设备MAC地址
    private TextView tv_device_version;   // 设备版本号
    private ImageView image_scan_address; //扫描服务器地址的图标


    private TextView btn_read, btn_send;

    /**
     * Maps each parameter id to its raw bytes, collected across the reply packets of one read;
     * cleared when a read starts.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Baud rates in spinner order: spinner position i is sent as rates.get(i), and a value read
     * back is turned into a position with indexOf, e.g. 9600 ↔ position 3.
     */
    private List<Long> rates = new ArrayList<>();

    //  当前发送的队列下标
    private int sendIndex = 0;
    //  发送队列
    List<List<OneparanBean>> sendQueue = new ArrayList<>();


    /**
     * 显示进度对话框
     *
     * @param activity
     */
    protected void showDialog(Activity activity) {
        // A second call while the dialog is showing does nothing, so dialogs don't stack; the
        // caller still posts its own timeout.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }

    }

    /**
     * 关闭进度对话框
     */
    protected void closeDialog() {

        // Removing message 0 first stops a timeout left over from a finished request from closing
        // a dialog opened later for a new request.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }


    //  超时后关闭进度对话框
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        mContentView = inflater.inflate(R.layout.fragment_wifi_m_basic_param, null, false);

        // Eight rates; indexes 0–7 must line up with the baud rate spinner's entries, since both
        // sending and reading map through this list.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);

        // initView must run before initListener because the listeners are set on the views it
        // looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Only looks up views; values arrive later from upData or importParam.
     */
    private void initView(View mContentView) {
        edit_address = mContentView.findViewById(R.id.edit_address);
        edit_url = mContentView.findViewById(R.id.edit_url);
        edit_port = mContentView.findViewById(R.id.edit_port);

        edit_upload_interval = mContentView.findViewById(R.id.edit_upload_interval);
        edit_staticIP = mContentView.findViewById(R.id.edit_staticIP);
        edit_subnet_mask = mContentView.findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = mContentView.findViewById(R.id.edit_gateway_address);
        edit_wifi_account = mContentView.findViewById(R.id.edit_wifi_account);
        edit_wifi_password = mContentView.findViewById(R.id.edit_wifi_password);

        tv_device_mac_address = mContentView.findViewById(R.id.tv_device_mac_address);

        edit_password = mContentView.findViewById(R.id.edit_password);

        image_scan_address = mContentView.findViewById(R.id.image_scan_address);

        radio_manual = mContentView.findViewById(R.id.radio_manual);
        radio_auto = mContentView.findViewById(R.id.radio_auto);

        tv_device_version = mContentView.findViewById(R.id.tv_device_version);

        //  串口通讯
        spinner_485_baud_rate = mContentView.findViewById(R.id.spinner_485_baud_rate);
        spinner_485_parity_check = mContentView.findViewById(R.id.spinner_485_parity_check);
        spinner_485_data_bit = mContentView.findViewById(R.id.spinner_485_data_bit);
        spinner_485_stop_bit = mContentView.findViewById(R.id.spinner_485_stop_bit);

        btn_read = mContentView.findViewById(R.id.btn_read);
        btn_send = mContentView.findViewById(R.id.btn_send);

    }

    /**
     * 设置扫描、读取、下发的点击事件
     */
    private void initListener() {
        //  扫描服务器地址
        image_scan_address.setOnClickListener(v -> {
            // Both permissions must be granted; then the scanner opens with full-screen scanning
            // off, and its result comes back to onActivityResult under REQUEST_CODE_SCAN.
            AndPermission.with(activity).permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE").onGranted(permissions -> {
                Intent intent = new Intent(activity, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }).onDenied(permissions -> {
                // On denial the app's system settings page opens so the user can grant the
                // permissions by hand, and a toast says scanning needs them.
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
            }).start();
        });

        //  读取
        btn_read.setOnClickListener(v -> {
            // Clearing first means the 17-id count in upData counts only replies to this read.
            dataMap.clear();
            showDialog(activity);
            // If no full reply arrives within 10 seconds, the timeout closes the dialog without a
            // message.
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Only the request goes out here; the reply is handled when upData(byte[]) is called.
            DataTransmissionManager.getInstance().sendDataToChannel(WIFiConcentratorMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // For a non-MQTT send, total is only logged; a successful send of the request
                    // does not close the dialog.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }

                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closing the dialog also cancels the pending timeout. The toast is shown only
                    // when isMqtt is false.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        //  下发
        btn_send.setOnClickListener(v -> {

            // Every form field except the Wi-Fi account and Wi-Fi password is required; each is
            // checked after trimming, so text made only of spaces counts as empty.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) || TextUtils.isEmpty(edit_url.getText().toString().trim()) || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) || TextUtils.isEmpty(edit_staticIP.getText().toString().trim()) || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())) {

                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }

            // The device password may be at most 8 characters after trimming; e.g. "123456789" is
            // refused with a toast and nothing is sent.
            if(edit_password.getText().toString().trim().length()>8){
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }

            // Each bean pairs a parameter id with its text value and a type name that
            // BlueToothCodeUtil uses to encode it; 15 beans are added in the order below, and that
            // order decides how they are split into packets.
            List<OneparanBean> list = new ArrayList<>();
            OneparanBean addressBean = new OneparanBean();
            addressBean.id = 0x12e4;
            addressBean.value = "" + edit_address.getText().toString().trim();
            addressBean.dataType = "HEXSTRING";
            list.add(addressBean);

            OneparanBean urlBean = new OneparanBean();
            urlBean.id = 2;
            urlBean.value = "" + edit_url.getText().toString().trim();
            urlBean.dataType = "STRING";
            list.add(urlBean);

            OneparanBean portBean = new OneparanBean();
            portBean.id = 1;
            portBean.value = "" + edit_port.getText().toString().trim();
            portBean.dataType = "INT16U";
            list.add(portBean);

            OneparanBean wifiAccountBean = new OneparanBean();
            wifiAccountBean.id = 0x12e1;
            // Both branches give the trimmed text, which may be empty, since these two fields are
            // not required above.
            wifiAccountBean.value = !TextUtils.isEmpty(edit_wifi_account.getText().toString().trim()) ? edit_wifi_account.getText().toString().trim() : "";
            wifiAccountBean.dataType = "STRING";
            list.add(wifiAccountBean);

            OneparanBean wifiPasswordBean = new OneparanBean();
            wifiPasswordBean.id = 0x12e2;
            wifiPasswordBean.value = !TextUtils.isEmpty(edit_wifi_password.getText().toString().trim()) ? edit_wifi_password.getText().toString().trim() : "";
            wifiPasswordBean.dataType = "STRING";
            list.add(wifiPasswordBean);

            OneparanBean passwordBean = new OneparanBean();
            passwordBean.id = 0x15e6;
            passwordBean.value = "" + edit_password.getText().toString().trim();
            passwordBean.dataType = "STRING";
            list.add(passwordBean);

            OneparanBean uploadIntervalBean = new OneparanBean();
            uploadIntervalBean.id = 0x20;
            uploadIntervalBean.value = "" + edit_upload_interval.getText().toString().trim();
            uploadIntervalBean.dataType = "INT16U";
            list.add(uploadIntervalBean);

            OneparanBean staticBean = new OneparanBean();
            staticBean.id = 0x0d;
            staticBean.value = "" + edit_staticIP.getText().toString().trim();
            staticBean.dataType = "IP";
            list.add(staticBean);

            OneparanBean subnetBean = new OneparanBean();
            subnetBean.id = 0x0e;
            subnetBean.value = "" + edit_subnet_mask.getText().toString().trim();
            subnetBean.dataType = "IP";
            list.add(subnetBean);

            OneparanBean gatewayBean = new OneparanBean();
            gatewayBean.id = 0x0f;
            gatewayBean.value = "" + edit_gateway_address.getText().toString().trim();
            gatewayBean.dataType = "IP";
            list.add(gatewayBean);

            OneparanBean ipFromBean = new OneparanBean();
            ipFromBean.id = 0x10;
            // The checked radio button becomes 1 for automatic and 0 for manual, the same codes
            // that upData and putDataForView read back.
            ipFromBean.value = radio_auto.isChecked() ? "1" : "0";
            ipFromBean.dataType = "INT8U";
            list.add(ipFromBean);

            OneparanBean baudRateBean = new OneparanBean();
            baudRateBean.id = 0x12e5;
            // Maps the spinner position to an actual rate, e.g. position 7 sends "115200".
            baudRateBean.value = "" + String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition()));
            baudRateBean.dataType = "INT32U";
            list.add(baudRateBean);

            OneparanBean checkBean = new OneparanBean();
            checkBean.id = 0x12e6;
            // Parity is sent as the raw spinner position.
            checkBean.value = "" + spinner_485_parity_check.getSelectedItemPosition();
            checkBean.dataType = "INT8U";
            list.add(checkBean);

            OneparanBean dataBit = new OneparanBean();
            dataBit.id = 0x12e8;
            // Position 0 stands for 5 data bits, so position 3 sends "8"; upData subtracts 5
            // again.
            dataBit.value = "" + (spinner_485_data_bit.getSelectedItemPosition() + 5);
            dataBit.dataType = "INT8U";
            list.add(dataBit);

            OneparanBean stopBit = new OneparanBean();
            stopBit.id = 0x12e7;
            // Position 0 sends 1 stop bit and position 1 sends 2.
            stopBit.value = "" + (spinner_485_stop_bit.getSelectedItemPosition() + 1);
            stopBit.dataType = "INT8U";
            list.add(stopBit);

            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                submitSend(list);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }


        });
    }

    /**
     * subListIndex collects end-exclusive cut points into list; a cut goes before any parameter
     * whose bytes would push the current packet past 200, and for a non-empty list the last cut is
     * always list.size(). Example with encoded sizes 120, 90, 50: at the second bean
     * 120+90=210>200, so the code cuts at 1 and restarts the count; at the last bean 90+50=140
     * fits, so it cuts at 3, giving packets [0,1) and [1,3).
     */
    private void submitSend(List<OneparanBean> list) {
        //  按每包不超过200字节拆分参数
        List<Integer> subListIndex = new ArrayList<>();
        int indexLenth = 0;
        for (int i = 0; i < list.size(); i++) {
            OneparanBean bean = list.get(i);

            // This first branch closes the final packet when the last parameter still fits in the
            // current one.
            if (indexLenth <= 200 && indexLenth + BlueToothCodeUtil.getBytes(bean).length <= 200 && i == list.size() - 1) {    //  最后一个且未超过200字节
                subListIndex.add((i + 1));
            } else if (indexLenth + BlueToothCodeUtil.getBytes(bean).length > 200) {     //  加上当前参数后超过200字节，从此处拆分
                // Cuts before i so that bean i starts the next packet; if it is also the last
                // bean, its own packet ends at i+1.
                subListIndex.add((i));
                if (i == list.size() - 1) { //  最后一个，直接添加
                    subListIndex.add((i + 1));
                }
                // The new packet's count restarts at 0, and the statement below then adds bean i's
                // size to it.
                indexLenth = 0;
            }
            indexLenth += BlueToothCodeUtil.getBytes(bean).length;//  累计当前包的长度
        }

        // Replaces any queue from an earlier write; its entries are subList views over this call's
        // list.
        sendQueue.clear();
        //  组装
        for (int i = 0; i < subListIndex.size(); i++) {
            if (i == 0) {
                // The first packet starts at 0, and each later one starts where the previous cut
                // ended.
                sendQueue.add(list.subList(0, subListIndex.get(i)));
                continue;
            }
            sendQueue.add(list.subList(subListIndex.get(i - 1), subListIndex.get(i)));
        }
        // The index must be reset before the first packet goes out, because sendParamsResult
        // advances through the queue from here.
        sendIndex = 0;

        showDialog(activity);
        // One 20-second timeout covers the whole queue, not each packet.
        timeHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    //  一条指令发送成功，继续发送下一条
    public void sendParamsResult() {
        // Called from outside once a packet is acknowledged. Example with two packets: the first
        // call makes sendIndex 1 and sends packet 1; the second makes it 2, equal to the size, so
        // the dialog closes and success is shown. Further calls past the end do nothing.
        sendIndex += 1;
        if (sendIndex == sendQueue.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded));
        } else if (sendIndex < sendQueue.size()) {
            sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
        }
    }


    /**
     * Sends one encoded packet; success only logs, and the next packet waits for sendParamsResult.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(WIFiConcentratorMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed packet closes the dialog, which also cancels the timeout; the toast and
                // log happen only for non-MQTT sends.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }


    /**
     * Each reply packet may carry only some of the ids; putAll merges them, and a repeated id
     * overwrites its entry instead of adding one, so the form fills once exactly 17 distinct ids
     * have been collected.
     */
    public void upData(byte[] data) {
        dataMap.putAll(BlueToothCodeUtil.getDataMap(data));
        if (dataMap.size() == 17) {//是基本参数
            // Resolves to the private overload below, which takes the DeviceConfigSetBean built
            // from the collected bytes.
            upData(BlueToothCodeUtil.getDeviceParam(dataMap));
        }

    }

    private void upData(DeviceConfigSetBean bean) {
        // Closing first stops the read timeout whether or not the conversion succeeded.
        closeDialog();
        if (bean == null) {
            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
            return;
        }

        edit_address.setText(bean.getAddress());
        edit_url.setText(bean.getUrl());
        edit_port.setText(String.valueOf(bean.getPort()));
        edit_upload_interval.setText(String.valueOf(bean.getDataUploadInterval()));
        edit_staticIP.setText(bean.getStaticIP());
        edit_subnet_mask.setText(bean.getSubnetMask());
        edit_gateway_address.setText(bean.getGatewayAddress());
        edit_wifi_account.setText(bean.getWifiAccount());
        edit_wifi_password.setText(bean.getWifiPassword());
        edit_password.setText(bean.getPassword());

        tv_device_mac_address.setText(bean.getMacAddress());
        tv_device_version.setText(bean.getVersion());
        // Both radios are set explicitly, so a value other than 0 or 1 leaves neither checked.
        radio_manual.setChecked(bean.getIpFrom() == 0);
        radio_auto.setChecked(bean.getIpFrom() == 1);

        // Reverses the send mapping: rates.indexOf finds the spinner position for the rate, and
        // data bits and stop bits subtract the 5 and 1 added when sending, e.g. 8 data bits →
        // position 3.
        spinner_485_baud_rate.setSelection(rates.indexOf(bean.getBaud_rate()));
        spinner_485_parity_check.setSelection(bean.getParity_check());
        spinner_485_data_bit.setSelection(bean.getDataBit() - 5);
        spinner_485_stop_bit.setSelection(bean.getStopBit() - 1);

        ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * 应用配置数据
     *
     * @param paramsModuleBean
     */
    public void importParam(DeviceParamsModuleBean paramsModuleBean) {
        // edit_address stays null until initView has run, so an import that arrives before the
        // view exists is ignored.
        if (edit_address != null) {
            putDataForView(paramsModuleBean.getParamInfo());
        }
    }

    /**
     * 赋数据
     *
     * @param dataMap
     */
    private void putDataForView(Map<Short, String> dataMap) {

        // Only ids present in the map overwrite fields; the others keep their current text. The
        // keys match the ids used when sending, but the server address (0x12e4) and device
        // password (0x15e6) are not applied here.
        if (dataMap.containsKey((short) 0x0d)) edit_staticIP.setText(dataMap.get((short) 0x0d));
        if (dataMap.containsKey((short) 0x0e))
            edit_subnet_mask.setText(dataMap.get((short) 0x0e));
        if (dataMap.containsKey((short) 0x0f))
            edit_gateway_address.setText(dataMap.get((short) 0x0f));
        if (dataMap.containsKey((short) 0x10)) {
            // The value must be numeric text; non-numeric text throws NumberFormatException, and a
            // key mapped to null throws NullPointerException.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(dataMap.get((short) 0x10))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(dataMap.get((short) 0x10))) == 0);
        }

        if (dataMap.containsKey((short) 0x20))
            edit_upload_interval.setText(dataMap.get((short) 0x20));

        if (dataMap.containsKey((short) 2)) edit_url.setText(dataMap.get((short) 2));
        if (dataMap.containsKey((short) 1)) edit_port.setText(dataMap.get((short) 1));

        if (dataMap.containsKey((short) 0x12e1))
            edit_wifi_account.setText(dataMap.get((short) 0x12e1));
        if (dataMap.containsKey((short) 0x12e2))
            edit_wifi_password.setText(dataMap.get((short) 0x12e2));


        if (dataMap.containsKey((short) 0x12e5))
            spinner_485_baud_rate.setSelection(rates.indexOf((Long.parseLong(dataMap.get((short) 0x12e5)))));
        if (dataMap.containsKey((short) 0x12e6))
            spinner_485_parity_check.setSelection(Byte.parseByte(dataMap.get((short) 0x12e6)));
        if (dataMap.containsKey((short) 0x12e7))
            spinner_485_stop_bit.setSelection(Byte.parseByte(dataMap.get((short) 0x12e7)) - 1);
        if (dataMap.containsKey((short) 0x12e8))
            spinner_485_data_bit.setSelection(Byte.parseByte(dataMap.get((short) 0x12e8)) - 5);

    }


    public void showBlueDialog() {
        ImgAlertDialog dialog = new ImgAlertDialog(activity);
        // Confirm posts an ActionBleConnectEvent on the default EventBus for its subscribers, then
        // dismisses; cancel only dismisses.
        dialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect));
        dialog.setSureText(getString(com.dornera.utils.R.string.tip_reconnection));
        dialog.setConfirmClickListener(dialog1 -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog1.dismiss();
        }).setCancelClickListener(dialog1 -> {
            dialog1.dismiss();
        }).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked, so any returned intent for the scan request is used, and an
        // empty or missing "codedContent" shows the scan-failed toast.
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            if (!TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                edit_address.setText(data.getStringExtra("codedContent"));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            }
        }


    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing and removes its pending timeout before the fragment
        // goes away.
        closeDialog();
        super.onDestroy();

    }

}
