/*
 * Lets the user read, edit and write a device's basic network, Modbus and storage parameters over
 * the shared data channel, and fill the form from a scanned code or an imported parameter set. A
 * read click clears the collected map, shows a loading dialog with a 10 s timeout and sends a read
 * request; replies come back through updateBasicParams, which merges them until sixteen ids are
 * present and then fills the form. A send click checks the fields, builds a parameter list and
 * sends its encoded bytes with a 20 s timeout, and resultForSend is the hook that closes the
 * dialog and reports success. The loading dialog, its timeout handler and the baud-rate table are
 * shared by all of these paths.
 */
package com.dornera.gnssdisplancement.version2.fragment2;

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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.gnssdisplancement.version2.bean.DeviceConfigSetBean2;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class GnssBasicParamsFragment2 extends Fragment {
    /**
     * Host activity captured in onAttach, where the cast throws ClassCastException if the context
     * is not an Activity; used for dialogs, toasts and starting the scanner.
     */
    private Activity activity;

    /**
     * loading对话框
     */
    protected Dialog loadingDialog;

    private View mContentView;

    private ImageView image_scan_address;
    private EditText edit_address, edit_password, edit_url, edit_port, edit_upload_interval, edit_host_id,
            edit_staticIP, edit_subnet_mask, edit_gateway_address, edit_modbus_address, edit_record_interval;
    private Spinner spinner_channel, spinner_data_store_type, spinner_485_baud_rate;
    private SwitchCompat switch_data_upload;
    private RadioButton radio_manual, radio_auto;
    private TextView btn_read, btn_send;

    /**
     * Decoded reply values keyed by parameter id, merged across partial replies; cleared at each
     * read click so a new read starts empty, and a repeated id from a later packet overwrites the
     * earlier value.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Request code given to the scanner activity and matched in onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Baud rates in spinner order: a spinner position indexes this list when sending, and indexOf
     * maps a device value back to a position, e.g. 9600 to position 3.
     */
    private List<Long> rates = new ArrayList<>();

    /**
     * Creates and shows the dialog only when none is open, so a second request reuses the open
     * dialog; each caller schedules its own timeout separately.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes the pending timeout (what 0) before dismissing, then nulls the field so the next
     * showDialog builds a new dialog; with no dialog open it only removes the message.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message, including the delayed timeout ones, closes the loading dialog. closeDialog also
     * removes pending timeouts, so an earlier timeout cannot close a later request's dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = ((Activity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContentView = inflater.inflate(com.dornera.gnssdisplancement.R.layout.fragment_gnss_basic_params_2, null, false);
        // Eight rates, index 0 = 1200 through index 7 = 115200; position i of the baud-rate
        // spinner is read as rates.get(i), so the two orders have to line up.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);

        // Views are bound before listeners are attached because initListener dereferences the
        // fields that initView sets.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Scanning needs camera and storage permissions; when granted, the scanner opens
        // non-full-screen and returns to onActivityResult under REQUEST_CODE_SCAN, and when denied
        // the app's system settings page opens and a warning toast explains why.
        image_scan_address.setOnClickListener(view -> {
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        Uri packageURL = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURL);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    })
                    .start();

        });
        btn_read.setOnClickListener(view -> {
            // Clearing first means only keys from this read's replies count toward the sixteen
            // that updateBasicParams waits for.
            dataMap.clear();
            showDialog(activity);
            //10s计时
            timeHandler.sendEmptyMessageDelayed(0, 10_000);
            // The success callback only logs; the dialog closes when updateBasicParams has all
            // keys or when the 10 s timeout fires, while a failure closes it at once, with a toast
            // only on the non-MQTT path.
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false, BlueToothCodeUtil.callDeviceParam2(), new DataSendCallBack() {

                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }

            });
        });

        btn_send.setOnClickListener(view -> {

            // Each of the eleven text fields must be non-blank after trimming, otherwise the send
            // stops here with a warning.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_host_id.getText().toString().trim())
                    || TextUtils.isEmpty(edit_staticIP.getText().toString().trim())
                    || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_record_interval.getText().toString().trim())) {//参数不完整

                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }

            // The password is capped at 8 characters after trimming: "abcdefgh" passes,
            // "abcdefghi" is refused.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                return;
            }

            // Sixteen entries, each a numeric parameter id, the value as text and a dataType tag
            // (HEXSTRING, STRING, INT8U, INT16U, INT32U or IP); the whole list is turned into
            // bytes by BlueToothCodeUtil.setParams.
            List<OneparanBean> paramsList = new ArrayList<>();

            OneparanBean bean_access_address = new OneparanBean();
            bean_access_address.id = 4831;
            bean_access_address.value = edit_address.getText().toString().trim() + "";
            bean_access_address.dataType = "HEXSTRING";
            paramsList.add(bean_access_address);

            OneparanBean bean_host_address = new OneparanBean();
            bean_host_address.id = 20;
            bean_host_address.value = edit_url.getText().toString().trim() + "";
            bean_host_address.dataType = "STRING";
            paramsList.add(bean_host_address);

            OneparanBean bean_host_port = new OneparanBean();
            bean_host_port.id = 21;
            bean_host_port.value = edit_port.getText().toString().trim() + "";
            bean_host_port.dataType = "INT16U";
            paramsList.add(bean_host_port);

            OneparanBean bean_device_login_password = new OneparanBean();
            bean_device_login_password.id = 5606;
            bean_device_login_password.value = edit_password.getText().toString().trim() + "";
            bean_device_login_password.dataType = "STRING";
            paramsList.add(bean_device_login_password);

            OneparanBean bean_upload_interval = new OneparanBean();
            bean_upload_interval.id = 19;
            bean_upload_interval.value = edit_upload_interval.getText().toString().trim() + "";
            bean_upload_interval.dataType = "INT16U";
            paramsList.add(bean_upload_interval);

            OneparanBean bean_data_upload_frequency_parameter = new OneparanBean();
            bean_data_upload_frequency_parameter.id = 38;
            bean_data_upload_frequency_parameter.value = edit_record_interval.getText().toString().trim() + "";
            bean_data_upload_frequency_parameter.dataType = "INT16U";
            paramsList.add(bean_data_upload_frequency_parameter);

            OneparanBean bean_data_storage_type = new OneparanBean();
            bean_data_storage_type.id = 40;
            // Spinner positions are zero-based while the device value starts at 1, so position 0
            // is sent as "1"; the read and import paths subtract 1 going the other way.
            bean_data_storage_type.value = (spinner_data_store_type.getSelectedItemPosition() + 1) + "";
            bean_data_storage_type.dataType = "INT8U";
            paramsList.add(bean_data_storage_type);

            OneparanBean bean_upload_data_stored_in_flash = new OneparanBean();
            bean_upload_data_stored_in_flash.id = 44;
            bean_upload_data_stored_in_flash.value = switch_data_upload.isChecked() ? "1" : "0" + "";
            bean_upload_data_stored_in_flash.dataType = "INT8U";
            paramsList.add(bean_upload_data_stored_in_flash);

            OneparanBean bean_host_id = new OneparanBean();
            bean_host_id.id = 4836;
            bean_host_id.value = edit_host_id.getText().toString().trim() + "";
            bean_host_id.dataType = "HEXSTRING";
            paramsList.add(bean_host_id);

            //static ip
            OneparanBean bean_static_ip = new OneparanBean();
            bean_static_ip.id = 13;
            bean_static_ip.value = edit_staticIP.getText().toString().trim() + "";
            bean_static_ip.dataType = "IP";
            paramsList.add(bean_static_ip);
//subnet mask
            OneparanBean bean_subnet_mask = new OneparanBean();
            bean_subnet_mask.id = 14;
            bean_subnet_mask.value = edit_subnet_mask.getText().toString().trim() + "";
            bean_subnet_mask.dataType = "IP";
            paramsList.add(bean_subnet_mask);
//gateway address
            OneparanBean bean_gateway_address = new OneparanBean();
            bean_gateway_address.id = 15;
            bean_gateway_address.value = edit_gateway_address.getText().toString().trim() + "";
            bean_gateway_address.dataType = "IP";
            paramsList.add(bean_gateway_address);

            OneparanBean bean_static_auto = new OneparanBean();
            bean_static_auto.id = 16;
            // Auto is sent as "1" and manual as "0"; the read path checks radio_manual for 0 and
            // radio_auto for 1.
            bean_static_auto.value = (radio_auto.isChecked() ? "1" : "0") + "";
            bean_static_auto.dataType = "INT8U";
            paramsList.add(bean_static_auto);

            OneparanBean bean_modbus_address = new OneparanBean();
            bean_modbus_address.id = 3469;
            bean_modbus_address.value = edit_modbus_address.getText().toString().trim() + "";
            bean_modbus_address.dataType = "INT8U";
            paramsList.add(bean_modbus_address);

            OneparanBean bean_485_baud_rate = new OneparanBean();
            bean_485_baud_rate.id = 3468;
            // The position picks the rate itself rather than an index, e.g. position 5 sends
            // "38400".
            bean_485_baud_rate.value = String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition())) + "";
            bean_485_baud_rate.dataType = "INT32U";
            paramsList.add(bean_485_baud_rate);

            OneparanBean bean_cellular_modem_channel_number = new OneparanBean();
            bean_cellular_modem_channel_number.id = 5612;
            // Channel position 0 is sent as channel 1.
            bean_cellular_modem_channel_number.value = (spinner_channel.getSelectedItemPosition() + 1) + "";
            bean_cellular_modem_channel_number.dataType = "INT8U";
            paramsList.add(bean_cellular_modem_channel_number);

            // A write waits 20 s, twice the read timeout, before the handler closes the dialog;
            // success is reported through resultForSend.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 20_000);

            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                // NumberFormatException is a subclass of IllegalArgumentException, so parse
                // failures raised while building the bytes land here and the dialog just opened is
                // closed again.
                sendParams(BlueToothCodeUtil.setParams(paramsList));
            } catch (IllegalArgumentException e) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }

        });

    }

    /**
     * Binds every form widget from the inflated layout; view ids come from the module's own R
     * class, while strings come from the utils R imported above.
     */
    private void initView(View view) {
        image_scan_address = view.findViewById(com.dornera.gnssdisplancement.R.id.image_scan_address);

        edit_address = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_address);
        edit_password = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_password);
        edit_url = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_url);
        edit_port = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_port);
        edit_upload_interval = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_upload_interval);
        edit_host_id = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_host_id);
        edit_staticIP = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_staticIP);
        edit_subnet_mask = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_subnet_mask);
        edit_gateway_address = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_gateway_address);
        spinner_channel = view.findViewById(com.dornera.gnssdisplancement.R.id.spinner_channel);
        edit_modbus_address = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_modbus_address);
        edit_record_interval = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_record_interval);

        switch_data_upload = view.findViewById(com.dornera.gnssdisplancement.R.id.switch_data_upload);
        spinner_data_store_type = view.findViewById(com.dornera.gnssdisplancement.R.id.spinner_data_store_type);

        radio_manual = view.findViewById(com.dornera.gnssdisplancement.R.id.radio_manual);
        radio_auto = view.findViewById(com.dornera.gnssdisplancement.R.id.radio_auto);

        spinner_485_baud_rate = view.findViewById(com.dornera.gnssdisplancement.R.id.spinner_485_baud_rate);
        btn_read = view.findViewById(com.dornera.gnssdisplancement.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.gnssdisplancement.R.id.btn_send);

    }

    /**
     * Called with each reply packet; every call merges the packet's decoded entries into dataMap,
     * and only when exactly sixteen ids are present is the set decoded into DeviceConfigSetBean2
     * and shown, so earlier packets leave the form untouched and the dialog open.
     */
    public void updateBasicParams(byte[] bytes) {
        dataMap.putAll(BlueToothCodeUtil.getDataMap(bytes));
        if (dataMap.size() == 16) {
            DeviceConfigSetBean2 deviceParam2 = BlueToothCodeUtil.getDeviceParam2(dataMap);
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            edit_address.setText(deviceParam2.getAddress());
            edit_password.setText(deviceParam2.getPassword());
            edit_url.setText(deviceParam2.getUrl());
            edit_port.setText(String.valueOf(deviceParam2.getPort()));
            edit_upload_interval.setText(String.valueOf(deviceParam2.getDataUploadInterval()));
            edit_host_id.setText(deviceParam2.getHostAddress());
            edit_staticIP.setText(deviceParam2.getStaticIP());
            edit_subnet_mask.setText(deviceParam2.getSubnetMask());
            edit_gateway_address.setText(deviceParam2.getGatewayAddress());
            // Device channel numbers start at 1, so channel 2 selects spinner position 1.
            spinner_channel.setSelection(deviceParam2.getChannelNum() - 1);
            edit_modbus_address.setText(String.valueOf(deviceParam2.getModbusAddress()));

            // The two radios are set independently, so an ipFrom other than 0 or 1 leaves both
            // unchecked.
            radio_manual.setChecked(deviceParam2.getIpFrom() == 0);
            radio_auto.setChecked(deviceParam2.getIpFrom() == 1);

            // The int rate is boxed as a Long because rates holds Long values and indexOf compares
            // with equals; e.g. 115200 maps to position 7.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceParam2.getBaud_rate())));
            // A store type of 0 or 1 both select position 0, so the position never goes below
            // zero.
            spinner_data_store_type.setSelection(Math.max(deviceParam2.getDataStoreType() - 1, 0));
            switch_data_upload.setChecked(deviceParam2.getStoreDataUploadAction() == 1);
            edit_record_interval.setText(String.valueOf(deviceParam2.getRecordInterval()));
            closeDialog();
        }
    }

    /**
     * Hook for a confirmed write: clears the timeout and dialog and shows the success toast.
     */
    public void resultForSend() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    /**
     * Sends the encoded parameter bytes over the same channel as a read; success only logs the
     * written bytes, while failure closes the dialog and, on the non-MQTT path, shows a
     * delivery-failure toast.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false, bytes, new DataSendCallBack() {

            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt)
                    Log.i("total", "--->" + Arrays.toString(justWrite));
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }

        });
    }

    /**
     * Offers reconnection after a Bluetooth drop: confirming posts an ActionBleConnectEvent on the
     * default EventBus and dismisses, cancelling only dismisses.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is accepted on request code and non-null data alone; an empty codedContent
        // extra shows a failure toast instead of clearing the address field.
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            String content = data.getStringExtra("codedContent");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }

    /**
     * A null edit_address means the views are not bound yet, so the import is ignored rather than
     * applied.
     */
    public void importParam(DeviceParamsModuleBean paramsModuleBean) {
        if (edit_address != null)
            putDataForView(paramsModuleBean.getParamInfo());
    }

    /**
     * Applies only the ids present in the map and leaves other fields as they are; keys are Short,
     * so each literal is cast to short, because an int literal would box to Integer and never
     * match. Ids 4831 and 5606 from the send list are not read here.
     */
    private void putDataForView(Map<Short, String> paramsMap) {
        if (paramsMap.containsKey((short) 20)) {
            edit_url.setText(paramsMap.get((short) 20));
        }
        if (paramsMap.containsKey((short) 21)) {
            edit_port.setText(paramsMap.get((short) 21));
        }

        if (paramsMap.containsKey((short) 4836)) {
            edit_host_id.setText(paramsMap.get((short) 4836));
        }

        if (paramsMap.containsKey((short) 19)) {
            edit_upload_interval.setText(paramsMap.get((short) 19));
        }
        if (paramsMap.containsKey((short) 13)) {
            edit_staticIP.setText(paramsMap.get((short) 13));
        }
        if (paramsMap.containsKey((short) 14)) {
            edit_subnet_mask.setText(paramsMap.get((short) 14));
        }
        if (paramsMap.containsKey((short) 15)) {
            edit_gateway_address.setText(paramsMap.get((short) 15));
        }
        if (paramsMap.containsKey((short) 16)) {
            // "1" checks auto and "0" checks manual; any other number unchecks both.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramsMap.get((short) 16))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramsMap.get((short) 16))) == 0);
        }

        if (paramsMap.containsKey((short) 3469)) {
            edit_modbus_address.setText(paramsMap.get((short) 3469));
        }
        if (paramsMap.containsKey((short) 38)) {
            edit_record_interval.setText(paramsMap.get((short) 38));
        }
        if (paramsMap.containsKey((short) 44)) {
            switch_data_upload.setChecked(Byte.parseByte(paramsMap.get((short) 44)) == 1);
        }
        if (paramsMap.containsKey((short) 3468)) {
            // The text is parsed to a long so indexOf can match the Long entries, e.g. "19200"
            // selects position 4.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramsMap.get((short) 3468))));
        }
        if (paramsMap.containsKey((short) 5612)) {
            spinner_channel.setSelection(Integer.parseInt(paramsMap.get((short) 5612)) - 1);
        }
        if (paramsMap.containsKey((short) 40)) {
            // Same mapping as the read path: store type 1 selects position 0, and 0 is clamped to
            // position 0.
            spinner_data_store_type.setSelection(Math.max(Byte.parseByte(paramsMap.get((short) 40)) - 1, 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so closeDialog cannot run after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
