/*
 * A fragment for viewing and editing a device's basic network, Wi-Fi and RS-485 settings. The read
 * button sends the request frame from BlueToothCodeUtil.callDeviceBasicParam through
 * DataTransmissionManager. The send button checks the form, turns it into a list of OneparanBean
 * (id, value text, data type) and sends the frame built by BlueToothCodeUtil.setParams. Both show
 * a loading dialog that upData, a send failure or a 10 s handler message closes. Fields are also
 * filled from the bean given to newInstance, from AllParamsEvent messages on EventBus, from
 * importParam's id-to-text map and from a scanned QR code.
 */
package com.dornera.networktypedevice;

import android.Manifest;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasicParamFragment extends Fragment {
    private View mContentView;
    private EditText edit_address, edit_url, edit_port, edit_upload_interval, edit_staticIP, edit_subnet_mask, edit_gateway_address, edit_wifi_account, edit_wifi_password
            , edit_first_upload_delay, edit_password, edit_485_poll_interval, edit_485_timeout;
    private TextView tv_device_mac_address, tv_device_version, btn_read, btn_send;
    private RadioButton radio_auto, radio_manual;
    private Spinner spinner_485_baud_rate, spinner_485_parity_check;
    private ImageView image_scan_address;
    /**
     * Tags the scanner launch so onActivityResult only takes results coming back from it.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Null whenever no loading dialog is open; showDialog and closeDialog use that null as their
     * only flag.
     */
    protected Dialog loadingDialog;
    /**
     * Baud rates in spinner order: a spinner position is an index into this list both when sending
     * (position to rate) and when filling (rate to position).
     */
    private List<Long> rates = new ArrayList<>();
    private Activity activity;
    /**
     * Set only by newInstance and read once by initData to prefill the form.
     */
    private DeviceSystemSetBean mBean;

    /**
     * Any message closes the loading dialog. Both buttons post one 10 s later as a fallback when
     * no reply arrives. closeDialog also drops any pending fallback message, so an old one cannot
     * close a later dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        // Returning false passes the message on to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    });

    /**
     * Creates a dialog only if none is open, so a second tap while loading does not stack dialogs,
     * though each tap still posts another timeout message.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }
    protected void closeDialog() {
        // Removes every pending message with what 0, including those from several taps, so a stale
        // timeout cannot close a dialog opened later; calling this with no dialog open is
        // harmless.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts, permission requests and intents, which all run after attach.
        activity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because registering the same subscriber twice makes EventBus throw; the view can
        // be recreated while the fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mContentView = inflater.inflate(R.layout.fragment_netdevice_basic_param, null, false);
        // This order must match the spinner entries, since positions map by index: position 3 is
        // 9600 and position 7 is 115200.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // initView must run first because initData writes into the views it looks up.
        initView(mContentView);
        initData();
        initListener();
        return mContentView;
    }

    private void initData() {
        // Passes true, so the MAC label is left unchanged and no success toast appears for this
        // prefill.
        if (mBean != null && mBean.getDeviceConfigSetBean() != null) upData(mBean.getDeviceConfigSetBean(), true);
    }

    private void initView(View view) {
        edit_address = view.findViewById(R.id.edit_address);
        edit_url = view.findViewById(R.id.edit_url);
        edit_port = view.findViewById(R.id.edit_port);
        edit_upload_interval = view.findViewById(R.id.edit_upload_interval);
        edit_staticIP = view.findViewById(R.id.edit_staticIP);
        edit_subnet_mask = view.findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = view.findViewById(R.id.edit_gateway_address);
        edit_wifi_account = view.findViewById(R.id.edit_wifi_account);
        edit_wifi_password = view.findViewById(R.id.edit_wifi_password);
        edit_first_upload_delay = view.findViewById(R.id.edit_first_upload_delay);
        tv_device_mac_address = view.findViewById(R.id.tv_device_mac_address);
        edit_password = view.findViewById(R.id.edit_password);
        edit_485_poll_interval = view.findViewById(R.id.edit_485_poll_interval);
        edit_485_timeout = view.findViewById(R.id.edit_485_timeout);
        image_scan_address = view.findViewById(R.id.image_scan_address);
        radio_manual = view.findViewById(R.id.radio_manual);
        radio_auto = view.findViewById(R.id.radio_auto);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        spinner_485_baud_rate = view.findViewById(R.id.spinner_485_baud_rate);
        spinner_485_parity_check = view.findViewById(R.id.spinner_485_parity_check);
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
    }

    private void initListener() {
        // Asks for camera and storage permission. On grant it opens the scanner without
        // full-screen scan, and its result arrives in onActivityResult. On denial it opens this
        // app's system settings page and warns that scanning needs the permission.
        image_scan_address.setOnClickListener(v -> AndPermission.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    // scanner configuration: no full-screen scan
                    ZxingConfig config = new ZxingConfig();
                    config.setFullScreenScan(false);
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                })
                .onDenied(permissions -> {
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                })
                .start());
        btn_read.setOnClickListener(v -> {
            // The dialog and the 10 s fallback start before sending. The success callback only
            // logs, so the dialog stays open until upData runs with the reply, a failure arrives
            // or the timeout fires.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(NetworkDeviceMainActivity.mqttRemote, false,BlueToothCodeUtil.callDeviceBasicParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure closes the dialog at once and cancels the pending timeout; the
                    // toast and log happen only on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(v -> {
            // Every field except the Wi-Fi account and password must be non-empty after trimming;
            // the two Wi-Fi fields may be sent empty.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_timeout.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_poll_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_first_upload_delay.getText().toString().trim())
                    || TextUtils.isEmpty(edit_staticIP.getText().toString().trim())
                    || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
            } else {
                // The ids here are the same keys putDataForView reads, for example 13 is 0x0d
                // (static IP), 4833 is 0x12E1 (Wi-Fi account) and 5878 is 0x16F6 (first upload
                // delay); the address (4836) and password (5606) have no import key.
                List<OneparanBean> paramsList = new ArrayList<>();
                OneparanBean macAddress = new OneparanBean();
                macAddress.id = 4836;
                macAddress.value = "" + edit_address.getText().toString().trim();
                // The address text is sent as typed or scanned, marked HEXSTRING, so setParams
                // decides how it is encoded.
                macAddress.dataType = "HEXSTRING";
                paramsList.add(macAddress);
                OneparanBean url = new OneparanBean();
                url.id = 2;
                url.value = "" + edit_url.getText().toString().trim();
                url.dataType = "STRING";
                paramsList.add(url);
                OneparanBean port = new OneparanBean();
                port.id = 1;
                port.value = "" + edit_port.getText().toString().trim();
                port.dataType = "INT16U";
                paramsList.add(port);
                OneparanBean wifiAccount = new OneparanBean();
                wifiAccount.id = 4833;
                wifiAccount.value = "" + edit_wifi_account.getText().toString().trim();
                wifiAccount.dataType = "STRING";
                paramsList.add(wifiAccount);
                OneparanBean wifiPassword = new OneparanBean();
                wifiPassword.id = 4834;
                wifiPassword.value = "" + edit_wifi_password.getText().toString().trim();
                wifiPassword.dataType = "STRING";
                paramsList.add(wifiPassword);
                OneparanBean password = new OneparanBean();
                password.id = 5606;
                password.value = "" + edit_password.getText().toString().trim();
                password.dataType = "STRING";
                paramsList.add(password);
                OneparanBean DataUploadInterval = new OneparanBean();
                DataUploadInterval.id = 32;
                DataUploadInterval.value = "" + edit_upload_interval.getText().toString().trim();
                DataUploadInterval.dataType = "INT16U";
                paramsList.add(DataUploadInterval);

                OneparanBean staticIP = new OneparanBean();
                staticIP.id = 13;
                staticIP.value = "" + edit_staticIP.getText().toString().trim();
                staticIP.dataType = "IP";
                paramsList.add(staticIP);

                OneparanBean subnet_mask = new OneparanBean();
                subnet_mask.id = 14;
                subnet_mask.value = "" + edit_subnet_mask.getText().toString().trim();
                subnet_mask.dataType = "IP";
                paramsList.add(subnet_mask);

                OneparanBean gatewayAddress = new OneparanBean();
                gatewayAddress.id = 15;
                gatewayAddress.value = "" + edit_gateway_address.getText().toString().trim();
                gatewayAddress.dataType = "IP";
                paramsList.add(gatewayAddress);
                OneparanBean DHCP = new OneparanBean();
                DHCP.id = 16;
                // 1 means the auto radio is checked and anything else sends 0, the same 1/0
                // meaning upData and putDataForView use for ipFrom.
                DHCP.value = (radio_auto.isChecked() ? "1" : "0");
                DHCP.dataType = "INT8U";
                paramsList.add(DHCP);
                OneparanBean Interval485 = new OneparanBean();
                Interval485.id = 3473;
                Interval485.value = "" + edit_485_poll_interval.getText().toString().trim();
                Interval485.dataType = "INT16U";
                paramsList.add(Interval485);

                OneparanBean Timeout485 = new OneparanBean();
                Timeout485.id = 3474;
                Timeout485.value = "" + edit_485_timeout.getText().toString().trim();
                Timeout485.dataType = "INT16U";
                paramsList.add(Timeout485);

                OneparanBean baud_rate = new OneparanBean();
                baud_rate.id = 4837;
                // Maps the spinner position to the rate it stands for, e.g. position 4 sends
                // "19200".
                baud_rate.value = "" + String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition()));
                baud_rate.dataType = "INT32U";
                paramsList.add(baud_rate);
                OneparanBean parity_check = new OneparanBean();
                parity_check.id = 4838;
                // The parity code sent is the spinner position itself; the fill paths select by
                // the received value, so position and code are the same number.
                parity_check.value = "" + spinner_485_parity_check.getSelectedItemPosition();
                parity_check.dataType = "INT8U";
                paramsList.add(parity_check);
                OneparanBean delay = new OneparanBean();
                delay.id = 5878;
                delay.value = "" + edit_first_upload_delay.getText().toString().trim();
                delay.dataType = "INT16U";
                paramsList.add(delay);
                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                byte[] frame;
                try {
                    frame = BlueToothCodeUtil.setParams(paramsList);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                // The dialog and timeout start only after the frame is built, so a form refused
                // above leaves no dialog open.
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                DataTransmissionManager.getInstance().sendDataToChannel(NetworkDeviceMainActivity.mqttRemote, false,frame, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) Log.i("total", "--->" + total);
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
            }
        });
    }


    /**
     * Closes the loading dialog first, since this is where a read or send reply ends up; a null
     * bean shows the read-failed toast. With isAllData false it also fills the MAC label and shows
     * the read-succeeded toast; with true (prefill or AllParamsEvent) it does neither.
     */
    public void upData(DeviceConfigSetBean deviceSystemSetBean, boolean isAllData) {
        closeDialog();
        if (deviceSystemSetBean == null) ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
        else {
            edit_address.setText(deviceSystemSetBean.getAddress());
            edit_url.setText(deviceSystemSetBean.getUrl());
            edit_port.setText(String.valueOf(deviceSystemSetBean.getPort()));
            edit_upload_interval.setText(String.valueOf(deviceSystemSetBean.getDataUploadInterval()));
            edit_staticIP.setText(deviceSystemSetBean.getStaticIP());
            edit_subnet_mask.setText(deviceSystemSetBean.getSubnetMask());
            edit_gateway_address.setText(deviceSystemSetBean.getGatewayAddress());
            edit_wifi_account.setText(deviceSystemSetBean.getWifiAccount());
            edit_wifi_password.setText(deviceSystemSetBean.getWifiPassword());
            edit_first_upload_delay.setText(String.valueOf(deviceSystemSetBean.getFirstUploadDelay()));
            if (!isAllData) {
                tv_device_mac_address.setText( TextUtils.isEmpty(deviceSystemSetBean.getMacAddress()) ? "" :  deviceSystemSetBean.getMacAddress() );
            }
            edit_password.setText(deviceSystemSetBean.getPassword());
            edit_485_poll_interval.setText(String.valueOf(deviceSystemSetBean.getPollInterval485()));
            edit_485_timeout.setText(String.valueOf(deviceSystemSetBean.getTimeout485()));
            tv_device_version.setText(deviceSystemSetBean.getVersion());
            // Both radios are set on purpose: ipFrom 0 checks manual, 1 checks auto, and any other
            // value, e.g. 2, leaves both unchecked, which a later send turns into DHCP "0".
            radio_manual.setChecked(deviceSystemSetBean.getIpFrom() == 0);
            radio_auto.setChecked(deviceSystemSetBean.getIpFrom() == 1);
            // Turns the stored rate back into a spinner position through the rates list, e.g.
            // 38400 selects position 5.
            spinner_485_baud_rate.setSelection(rates.indexOf(deviceSystemSetBean.getBaud_rate()));
            // The parity value is used directly as the spinner position, matching how send encodes
            // it.
            spinner_485_parity_check.setSelection(deviceSystemSetBean.getParity_check());
            if (!isAllData) {
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
            }
        }
    }


    /**
     * MAIN thread mode makes these view updates run on the UI thread whatever thread posted the
     * event. A null config part is ignored with no toast, unlike a null passed straight to upData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent bean) {
        if (bean.getDeviceSystemSetBean().getDeviceConfigSetBean() != null) {
            upData(bean.getDeviceSystemSetBean().getDeviceConfigSetBean(), true);
        }
    }

    public void importParam(DeviceParamsModuleBean bean) {
        // radio_auto is still null before onCreateView has run initView, so an import at that
        // point is dropped instead of writing into missing views. It does not touch the loading
        // dialog.
        if (radio_auto != null) {
            putDataForView(bean.getParamInfo());
        }
    }

    /**
     * Only keys present in the map change a field; all others keep their current text. Keys are
     * compared as short, so the ids cast here must match how the map was filled.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 0x0d)) {
            edit_staticIP.setText(paramInfo.get((short) 0x0d));
        }
        if (paramInfo.containsKey((short) 0x0e)) {
            edit_subnet_mask.setText(paramInfo.get((short) 0x0e));
        }
        if (paramInfo.containsKey((short) 0x0f)) {
            edit_gateway_address.setText(paramInfo.get((short) 0x0f));
        }
        if (paramInfo.containsKey((short) 0x10)) {
            // "1" checks auto and "0" checks manual; a value that is neither leaves both
            // unchecked, and a non-numeric value throws NumberFormatException.
            radio_auto.setChecked((Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x10))) == 1));
            radio_manual.setChecked((Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x10))) == 0));
        }
        if (paramInfo.containsKey((short) 0x20)) {
            edit_upload_interval.setText(paramInfo.get((short) 0x20));
        }
        if (paramInfo.containsKey((short) 0x16F6)) {
            edit_first_upload_delay.setText(paramInfo.get((short) 0x16F6));
        }
        if (paramInfo.containsKey((short) 0x02)) {
            edit_url.setText(paramInfo.get((short) 0x02));
        }
        if (paramInfo.containsKey((short) 0x01)) {
            edit_port.setText(paramInfo.get((short) 0x01));
        }
        if (paramInfo.containsKey((short) 0x12E1)) {
            edit_wifi_account.setText(paramInfo.get((short) 0x12E1));
        }
        if (paramInfo.containsKey((short) 0x12E2)) {
            edit_wifi_password.setText(paramInfo.get((short) 0x12E2));
        }
        if (paramInfo.containsKey((short) 0xD91)) {
            edit_485_poll_interval.setText(paramInfo.get((short) 0xD91));
        }
        if (paramInfo.containsKey((short) 0xD92)) {
            edit_485_timeout.setText(paramInfo.get((short) 0xD92));
        }
        if (paramInfo.containsKey((short) 0x12E5)) {
            // Parses the rate text and selects its index in rates, e.g. "19200" selects position
            // 4.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 0x12E5))));
        }
        if (paramInfo.containsKey((short) 0x12E6)) {
            // The parity text is parsed as a byte and used as the spinner position, e.g. "2"
            // selects position 2.
            spinner_485_parity_check.setSelection(Byte.parseByte(paramInfo.get((short) 0x12E6)));
        }
    }

    /**
     * Offers a reconnect: confirming posts an ActionBleConnectEvent on EventBus for whatever
     * subscriber handles reconnection, then dismisses; cancelling only dismisses.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //返回的二维码信息回调
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            // resultCode is not checked, but a cancelled scan usually returns null data and is
            // skipped above; an empty "codedContent" gives a scan-failed toast, and any other text
            // replaces the address field.
            if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView, so the fragment keeps receiving AllParamsEvent
        // until it is destroyed, not just until its view is.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bean is kept only in the field, not in the fragment's arguments, so a fragment rebuilt
     * by the system through the empty constructor has mBean null and initData fills nothing.
     */
    public static BasicParamFragment newInstance(DeviceSystemSetBean bean) {
        BasicParamFragment fragment = new BasicParamFragment();
        fragment.mBean = bean;
        return fragment;
    }

}
