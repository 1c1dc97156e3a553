/*
 * Lets a user read a device's basic settings, edit them in a form and write them back through
 * DataTransmissionManager, using the channel chosen by GNSSTabMainActivity.mqttRemote. A read
 * clears dataMap and sends a request. Replies are merged by updateBasicParams, which fills the
 * form once 26 entries are held. A write checks the form, builds id/value/type records, splits
 * them into chunks of at most limit records in result, and sends one chunk at a time;
 * resultForSend sends the next chunk each time an EventBus SendDeviceParamsEvent arrives. One
 * loading dialog covers each operation and is closed by a failure callback, the final success, or
 * the timeHandler timeout.
 */
package com.dornera.gnssdisplancement.version1.fragment;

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
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.SendDeviceParamsEvent;
import com.dornera.gnssdisplancement.version1.DeviceConfigSetBean;
import com.dornera.gnssdisplancement.version1.GNSSTabMainActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：基础参数配置。
 */
public class GnssBasicParamsFragment extends Fragment {

    /**
     * Set in onAttach. It is the context for dialogs, toasts and permission requests, and
     * runOnUiThread is called on it to bring EventBus results back to the UI thread.
     */
    private Activity activity;

    private View mContentView;
    /**
     * 源数据
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Read fetches the current settings from the device; send writes the whole form in chunks.
     */
    private TextView btn_read, btn_send;
    private ImageView image_scan_address;
    private ImageView image_initial_send;
    /**
     * All seventeen of these fields must be non-empty after trimming before a write is built.
     */
    private EditText edit_address, edit_password, edit_url, edit_port, edit_upload_interval, edit_auto_measure
            , edit_lng, edit_lat, edit_high, edit_pole_high, edit_broadcast_interval, edit_host_id, edit_staticIP
            , edit_subnet_mask, edit_gateway_address, edit_modbus_address, edit_record_interval;
    /**
     * Read-only fields for the initial position. initView removes their key listeners, so only
     * device replies or importParam set their text.
     */
    private EditText edit_initial_lng, edit_initial_lat, edit_initial_altitude;
    private RadioButton radio_manual, radio_auto;
    /**
     * Spinner positions are turned into device values in different ways: channel is position + 1,
     * base station mode is the raw position, baud rate is rates.get(position), and store type is
     * position + 1.
     */
    private Spinner spinner_channel, spinner_base_station_mode, spinner_485_baud_rate, spinner_data_store_type;
    private SwitchCompat switch_data_upload;

    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * A null value means no operation dialog is showing. showDialog creates one only when this is
     * null, so repeated calls keep a single dialog.
     */
    protected Dialog loadingDialog;
    /**
     * Baud rates indexed by spinner_485_baud_rate position, in ascending order. For example,
     * position 3 maps to 9600 and 9600 maps back to index 3.
     */
    private List<Long> rates = new ArrayList<>();

    /**
     * Does nothing if a dialog is already showing, so a second click keeps the existing dialog.
     */
    protected void showDialog(Activity activity){
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes any pending timeout message before dismissing, so a timeout left over from a
     * finished operation cannot later close the dialog of the next one. Calling it when no dialog
     * is showing only clears the message.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again when the view is recreated. Registering the same subscriber
        // twice makes EventBus throw, so this guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated with no parent and not attached; the fragment manager adds the returned view.
        mContentView = inflater.inflate(com.dornera.gnssdisplancement.R.layout.fragment_gnss_basic_params, null, false);
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // initView must run first, because the listeners are set on views that it looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Scanning needs camera and storage permission. If granted, the scanner opens and its text
        // comes back through onActivityResult under REQUEST_CODE_SCAN.
        image_scan_address.setOnClickListener(v -> {
            AndPermission.with(activity)
                    .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // Uses the scanner's framed view instead of full-screen scanning.
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // If permission is denied, opens this app's system settings page so the
                        // user can grant it, and shows a warning toast.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);  //打开系统权限设置界面
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    })
                    .start();
        });

        // Sends a single INT8U record, id 5508 with value "1", as one command. It is not chunked
        // and does not touch result or index.
        image_initial_send.setOnClickListener(v -> {
            List<OneparanBean> data = new ArrayList<>();
            OneparanBean oneparanBean;
            oneparanBean = new OneparanBean();
            oneparanBean.id = 5508;
            oneparanBean.value = "1";
            oneparanBean.dataType = "INT8U";
            data.add(oneparanBean);

            showDialog(activity);
            // If no SendDeviceParamsEvent arrives within 10 seconds, the handler closes the
            // dialog.
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Set before sending so that the event answering this command is handled as an
            // initial-position result, not as a chunk acknowledgement.
            actionTypeSend = 2;
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(data), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A transport success only logs. The dialog stays open until resultForSend or
                    // the timeout closes it.
                    if(!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog. The warning toast is only shown when isMqtt
                    // is false.
                    closeDialog();
                    if(!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, "初始位置下发失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });


        });

        // Clears dataMap first so entries from an earlier read do not count toward the 26 that
        // updateBasicParams waits for.
        btn_read.setOnClickListener(v -> {
            dataMap.clear();
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // actionTypeSend is left unchanged here. Reply data is merged by updateBasicParams,
            // not by this callback.
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed request closes the dialog at once instead of waiting for the 10
                    // second timeout.
                    closeDialog();
                    if(!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });

        btn_send.setOnClickListener(v -> {
            // Any empty required field stops the write with a single warning, and nothing is sent.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_auto_measure.getText().toString().trim())
                    || TextUtils.isEmpty(edit_lng.getText().toString().trim())
                    || TextUtils.isEmpty(edit_lat.getText().toString().trim())
                    || TextUtils.isEmpty(edit_high.getText().toString().trim())
                    || TextUtils.isEmpty(edit_pole_high.getText().toString().trim())
                    || TextUtils.isEmpty(edit_broadcast_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_host_id.getText().toString().trim())
                    || TextUtils.isEmpty(edit_staticIP.getText().toString().trim())
                    || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_record_interval.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            } else {
                // A password longer than eight characters after trimming is refused before any
                // record is built.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                } else {
                    // Builds 23 records in a fixed order. Each record pairs a device id with a
                    // text value and a dataType that tells setParams how to encode that value.
                    List<OneparanBean> data = new ArrayList<>();
                    OneparanBean oneparanBean;
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 4831;
                    // Address and host id use HEXSTRING, so their text goes to the encoder as
                    // entered, after trimming.
                    oneparanBean.value = edit_address.getText().toString().trim() + "";
                    oneparanBean.dataType = "HEXSTRING";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 20;
                    oneparanBean.value = edit_url.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 21;
                    oneparanBean.value = edit_port.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT16U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5606;
                    oneparanBean.value = edit_password.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 19;
                    oneparanBean.value = edit_upload_interval.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT16U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5109;
                    oneparanBean.value = edit_auto_measure.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT32U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5110;
                    oneparanBean.value = edit_lng.getText().toString().trim() + "";
                    oneparanBean.dataType = "DOUBLE";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5111;
                    oneparanBean.value = edit_lat.getText().toString().trim() + "";
                    oneparanBean.dataType = "DOUBLE";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5112;
                    oneparanBean.value = edit_high.getText().toString().trim() + "";
                    oneparanBean.dataType = "DOUBLE";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5113;
                    oneparanBean.value = edit_pole_high.getText().toString().trim() + "";
                    oneparanBean.dataType = "FLOAT";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 38;
                    oneparanBean.value = edit_record_interval.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT16U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 41;
                    oneparanBean.value = edit_broadcast_interval.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT16U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 40;
                    // Spinner position 0 is sent as "1". updateBasicParams and putDataForView
                    // subtract 1 to map back.
                    oneparanBean.value = spinner_data_store_type.getSelectedItemPosition() + 1 + "";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 44;
                    // Checked sends "1" and unchecked sends "0". updateBasicParams treats only 1
                    // as checked.
                    oneparanBean.value = switch_data_upload.isChecked() ? "1" : "0";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 4836;
                    oneparanBean.value = edit_host_id.getText().toString().trim() + "";
                    oneparanBean.dataType = "HEXSTRING";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 13;
                    oneparanBean.value = edit_staticIP.getText().toString().trim() + "";
                    oneparanBean.dataType = "IP";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 14;
                    oneparanBean.value = edit_subnet_mask.getText().toString().trim() + "";
                    oneparanBean.dataType = "IP";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 15;
                    oneparanBean.value = edit_gateway_address.getText().toString().trim() + "";
                    oneparanBean.dataType = "IP";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 16;
                    // Only radio_auto is read: checked sends "1", anything else sends "0".
                    oneparanBean.value = radio_auto.isChecked() ? "1" : "0";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 3469;
                    oneparanBean.value = edit_modbus_address.getText().toString().trim() + "";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 3468;
                    // Sends the rate at the spinner position; for example, position 7 sends
                    // "115200".
                    oneparanBean.value = rates.get(spinner_485_baud_rate.getSelectedItemPosition()) + "";
                    oneparanBean.dataType = "INT32U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5108;
                    // Base station mode is sent as the raw position, with no offset.
                    oneparanBean.value = spinner_base_station_mode.getSelectedItemPosition() + "";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 5612;
                    // Channel numbers start at 1, so position 0 sends "1". updateBasicParams
                    // subtracts 1 when reading back.
                    oneparanBean.value = (spinner_channel.getSelectedItemPosition() + 1) + "";
                    oneparanBean.dataType = "INT8U";
                    data.add(oneparanBean);

                    // result is rebuilt on every write. With 23 records and limit 20, i = 0 adds
                    // subList(0, 20), and i = 20 gives mathMax = 23 and adds subList(20, 23), so
                    // there are two chunks.
                    result.clear();
                    for (int i = 0; i < data.size(); i+=limit) {
                        int mathMax = i + limit > data.size() ? data.size() : i + limit;
                        result.add(data.subList(i, mathMax));
                    }
                    // A number field that does not parse (e.g. too large) is refused before any
                    // chunk is sent.
                    try {
                        // The encoded bytes are discarded here; this call only checks that every
                        // record can be encoded before anything is sent.
                        BlueToothCodeUtil.setParams(data);
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // Both values are reset before the first chunk goes out, so resultForSend
                    // counts acknowledgements from chunk 0 of this write.
                    actionTypeSend = 1;
                    index = 0;
                    showDialog(activity);
                    // One 20 second timeout covers the whole chunked write, not each chunk.
                    timeHandler.sendEmptyMessageDelayed(0, 20 * 1000);
                    // Only the first chunk is sent here. Each later chunk is sent from
                    // resultForSend after the previous one is acknowledged.
                    sendParams(BlueToothCodeUtil.setParams(result.get(index)));
                }
            }
        });

    }

    /**
     * Meaning of values: 1 is a chunked parameter write and 2 is the initial position command. Any
     * other value makes resultForSend ignore events.
     */
    private int actionTypeSend = 1;
    /**
     * Index into result of the chunk whose acknowledgement is awaited.
     */
    private int index = 0;
    /**
     * Chunks of the current write, filled by the send button and read by resultForSend.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Maximum number of records per chunk.
     */
    int limit = 20;

    /**
     * Looks up every view from the inflated layout. It must run before any listener, update or
     * import touches these fields.
     */
    private void initView(View view) {
        //region 基础参数相关
        image_scan_address = view.findViewById(com.dornera.gnssdisplancement.R.id.image_scan_address);
        edit_address = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_address);
        edit_password = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_password);
        edit_url = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_url);
        edit_port = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_port);
        edit_upload_interval = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_upload_interval);
        edit_auto_measure = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_auto_measure);
        edit_lng = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_lng);
        edit_lat = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_lat);
        edit_high = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_high);
        edit_pole_high = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_pole_high);
        edit_broadcast_interval = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_broadcast_interval);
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
        spinner_base_station_mode = view.findViewById(com.dornera.gnssdisplancement.R.id.spinner_base_station_mode);
        spinner_485_baud_rate = view.findViewById(com.dornera.gnssdisplancement.R.id.spinner_485_baud_rate);

        edit_initial_lng = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_lng);
        // Removing the key listener stops typing, while setText from code still works.
        edit_initial_lng.setKeyListener(null);
        edit_initial_lat = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_lat);
        edit_initial_lat.setKeyListener(null);
        edit_initial_altitude = view.findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_altitude);
        edit_initial_altitude.setKeyListener(null);

        image_initial_send = view.findViewById(com.dornera.gnssdisplancement.R.id.image_initial_send);

        btn_read = view.findViewById(com.dornera.gnssdisplancement.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.gnssdisplancement.R.id.btn_send);

        //endregion
    }

    /**
     * 累计读取到的参数，收齐26项后刷新界面
     */
    public void updateBasicParams(byte[] value) {
        // putAll overwrites entries whose key is already present, so repeated replies for the same
        // id do not raise the count.
        dataMap.putAll(BlueToothCodeUtil.getDataMap(value));
        // The form is filled on any merge that leaves exactly 26 entries. A merge that only
        // overwrites keys fills it again; one that adds a new key past 26 does not.
        if (dataMap.size() == 26) {
            DeviceConfigSetBean deviceParam = BlueToothCodeUtil.getDeviceParam(dataMap);
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));

            edit_address.setText(deviceParam.getAddress());
            edit_password.setText(deviceParam.getPassword());
            edit_url.setText(deviceParam.getUrl());
            edit_port.setText("" + deviceParam.getPort());
            edit_upload_interval.setText("" + deviceParam.getDataUploadInterval());
            edit_auto_measure.setText("" + deviceParam.getAutoMeasureMode_shortest_MeasuringTime());
            edit_lng.setText("" + deviceParam.getBaseStationLng());
            edit_lat.setText("" + deviceParam.getBaseStationLat());
            edit_high.setText("" + deviceParam.getBaseStationHigh());
            edit_pole_high.setText("" + deviceParam.getPoleHigh());
            edit_broadcast_interval.setText("" + deviceParam.getBaseStationBroadcastInterval());
            edit_host_id.setText(deviceParam.getHostAddress());
            edit_staticIP.setText(deviceParam.getStaticIP());
            edit_subnet_mask.setText(deviceParam.getSubnetMask());
            edit_gateway_address.setText(deviceParam.getGatewayAddress());
            // The device channel starts at 1 and the spinner at 0, so channel 1 selects position
            // 0.
            spinner_channel.setSelection(deviceParam.getChannelNum() - 1);
            edit_modbus_address.setText("" + deviceParam.getModbusAddress());
            // 0 checks manual and 1 checks auto. Any other value leaves both radio buttons
            // unchecked.
            radio_manual.setChecked(deviceParam.getIpFrom() == 0);
            radio_auto.setChecked(deviceParam.getIpFrom() == 1);
            spinner_base_station_mode.setSelection(deviceParam.getBaseStationMode());
            // The rate is looked up by value in rates; for example, 9600 selects position 3.
            // indexOf returns -1 for a rate that is not in the list.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceParam.getBaud_rate())));
            // Stored types start at 1. The value 2 selects position 1, and 0 is clamped to
            // position 0.
            spinner_data_store_type.setSelection(Math.max(deviceParam.getDataStoreType() - 1, 0));
            switch_data_upload.setChecked(deviceParam.getStoreDataUploadAction() == 1);
            edit_record_interval.setText("" + deviceParam.getRecordInterval());
            // Also removes the pending timeout, so the later timer cannot act on a new dialog.
            closeDialog();
            edit_initial_lng.setText("" + deviceParam.getLngInitial());
            edit_initial_lat.setText("" + deviceParam.getLatInitial());
            edit_initial_altitude.setText("" + deviceParam.getAltitudeInitial());
        }
    }

    /**
     * Events arrive on a background thread. All view access and the reading and changing of index
     * and actionTypeSend happen inside runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void resultForSend(SendDeviceParamsEvent event) {
        activity.runOnUiThread(() -> {
            if (actionTypeSend == 2) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.gnssdisplancement.R.string.initial_position_delivered_successfully_2012));
            } else if (actionTypeSend == 1) {
                // Increments before comparing. With two chunks, the first event makes index 1 and
                // chunk 1 is sent; the second makes index 2, equal to result.size(), so the dialog
                // closes.
                index++;
                if (index == result.size()) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
                } else if(index < result.size()) {
                    sendParams(BlueToothCodeUtil.setParams(result.get(index)));
                }
            }
        });
    }

    /**
     * Sends one encoded chunk. Success only logs; moving on to the next chunk depends entirely on
     * resultForSend.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity.mqttRemote, false, bytes,
                new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if(!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failure closes the dialog. Later chunks are sent only from resultForSend, so
                // none follow unless another event arrives.
                closeDialog();
                if(!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * The reconnect button posts ActionBleConnectEvent on the default EventBus for a subscriber to
     * act on. Cancel only dismisses the dialog.
     */
    public void showBlueDialog() {
        ImgAlertDialog dialog = new ImgAlertDialog(activity);
        dialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect));
        dialog.setSureText(getString(com.dornera.utils.R.string.tip_reconnection));
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            sweetAlertDialog.dismiss();
        }).setCancelClickListener(sweetAlertDialog ->
                sweetAlertDialog.dismiss()).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // A null intent returns nothing and is ignored. resultCode is not checked, so any intent
        // carrying the request code is read.
        if (intent != null) {
            if (requestCode == REQUEST_CODE_SCAN) {
                // The scanned text is read from the "codedContent" extra. A null or empty value
                // shows a warning and leaves the address field unchanged.
                String content = intent.getStringExtra("codedContent");
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                } else {
                    edit_address.setText(intent.getStringExtra("codedContent"));
                }
            }
        }
    }

    /**
     * If edit_address is null, the views have not been looked up yet, so the import is skipped
     * without error.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (edit_address != null) {
            Map<Short, String> params = deviceParamsModuleBean.getParamInfo();
            putDataForView(params);
        }
    }

    /**
     * Only ids present in paramInfo change the view; fields whose id is absent keep their current
     * value. Numeric ids (16, 44, 5108, 3468, 5612, 40) must hold decimal strings. Otherwise
     * Integer.parseInt, Byte.parseByte or Long.parseLong throws NumberFormatException.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // Each id is checked with containsKey, so a field whose id is absent keeps the text it
        // already had.
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 5109)) {
            edit_auto_measure.setText(paramInfo.get((short) 5109));
        }
        if (paramInfo.containsKey((short) 5110)) {
            edit_lng.setText(paramInfo.get((short) 5110));
        }
        if (paramInfo.containsKey((short) 5111)) {
            edit_lat.setText(paramInfo.get((short) 5111));
        }
        if (paramInfo.containsKey((short) 5112)) {
            edit_high.setText(paramInfo.get((short) 5112));
        }
        if (paramInfo.containsKey((short) 5113)) {
            edit_pole_high.setText(paramInfo.get((short) 5113));
        }
        if (paramInfo.containsKey((short) 41)) {
            edit_broadcast_interval.setText(paramInfo.get((short) 41));
        }
        if (paramInfo.containsKey((short) 4836)) {
            edit_host_id.setText(paramInfo.get((short) 4836));
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 13)) {
            edit_staticIP.setText(paramInfo.get((short) 13));
        }
        if (paramInfo.containsKey((short) 14)) {
            edit_subnet_mask.setText(paramInfo.get((short) 14));
        }
        if (paramInfo.containsKey((short) 15)) {
            edit_gateway_address.setText(paramInfo.get((short) 15));
        }
        if (paramInfo.containsKey((short) 16)) {
            // 1 checks auto and 0 checks manual; any other number unchecks both. requireNonNull
            // throws if the key maps to null.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16))) == 0);
        }
        if (paramInfo.containsKey((short) 3469)) {
            edit_modbus_address.setText(paramInfo.get((short) 3469));
        }
        if (paramInfo.containsKey((short) 38)) {
            edit_record_interval.setText(paramInfo.get((short) 38));
        }
        if (paramInfo.containsKey((short) 44)) {
            // Only the value 1 turns the switch on.
            switch_data_upload.setChecked(Byte.parseByte(paramInfo.get((short) 44)) ==1);
        }
        if (paramInfo.containsKey((short) 5108)) {
            // The mode string is used directly as the spinner position; for example, "2" selects
            // position 2.
            spinner_base_station_mode.setSelection(Integer.parseInt(paramInfo.get((short) 5108)));
        }
        if (paramInfo.containsKey((short) 3468)) {
            // Parses the rate and looks up its position; for example, "19200" selects position 4.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 3468))));
        }
        if (paramInfo.containsKey((short) 5612)) {
            // Channel "1" selects position 0, matching the +1 applied when sending.
            spinner_channel.setSelection(Integer.parseInt(paramInfo.get((short) 5612)) - 1);
        }
        if (paramInfo.containsKey((short) 40)) {
            // Store type "1" selects position 0, and "0" is clamped to position 0 as well.
            spinner_data_store_type.setSelection(Math.max(Byte.parseByte(paramInfo.get((short) 40))-1, 0));
        }

        // These three ids fill only the read-only initial-position fields, which are not part of
        // the parameter write.
        if (paramInfo.containsKey((short) 5119)) {
            edit_initial_lng.setText(paramInfo.get((short) 5119));
        }
        if (paramInfo.containsKey((short) 5120)) {
            edit_initial_lat.setText(paramInfo.get((short) 5120));
        }
        if (paramInfo.containsKey((short) 5122)) {
            edit_initial_altitude.setText(paramInfo.get((short) 5122));
        }
    }

    /**
     * Any message closes the dialog. Only message 0 is ever queued, with a delay of 10 seconds for
     * a read or initial send and 20 seconds for a chunked write.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued timeouts so closeDialog does not run after destruction. Unregistering
        // matches the registration in onCreateView.
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
