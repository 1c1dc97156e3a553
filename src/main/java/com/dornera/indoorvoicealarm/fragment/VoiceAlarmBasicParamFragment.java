/*
 * Lets a user read, edit and write the basic parameters of an indoor voice alarm device, with
 * BlueToothCodeUtil building request bytes and decoding replies and DataTransmissionManager
 * carrying them over a channel the callbacks report as MQTT or not. Reading clears dataMapParams,
 * sends one request and arms a 10-second dismiss timer; refreshData then merges reply fragments
 * until 37 distinct keys are present and fills the form. Writing validates the form, turns each
 * field into an OneparanBean with a parameter id and data type, splits the list into groups of at
 * most 15, sends the first group, and expects each later resultForSend call to send the next group
 * in order. The loading dialog and timeHandler are shared by both flows, and importParam fills the
 * form from a saved parameter map. Work-period names are stored only locally through SpUtils and
 * are not part of any request built here.
 */
package com.dornera.indoorvoicealarm.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.indoorvoicealarm.BlueToothCodeUtil;
import com.dornera.indoorvoicealarm.IndoorVoiceAlarmMainActivity;
import com.dornera.indoorvoicealarm.R;
import com.dornera.indoorvoicealarm.bean.DeviceConfigSetBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

import top.defaults.view.DateTimePickerView;

/**
 * Handles its own click events for the five name-edit icons and the five time-bucket labels
 * through onClick; the scan, read and send buttons use separate lambdas set in initListener.
 */
public class VoiceAlarmBasicParamFragment extends Fragment implements View.OnClickListener {
    private View mContentView;
    private EditText edit_address, edit_upload_interval, edit_upload_url, edit_upload_port,
            edit_communication_server_url, edit_communication_server_port, edit_485_poll_interval,
            edit_485_timeout, edit_first_upload_delay, edit_network_inquiry_interval, edit_password,
            edit_broadcast_volume, edit_broadcast_speed, edit_broadcast_content, edit_broadcast_count, edit_broadcast_interval,
            edit_alarm_phone1, edit_alarm_phone2, edit_alarm_phone3, edit_alarm_phone4, edit_alarm_phone5;
    private ImageView image_scan_address, img_edit_name1, img_edit_name2, img_edit_name3, img_edit_name4, img_edit_name5;
    private Spinner spinner_485_baud_rate, spinner_485_parity_check;
    private TextView tv_4g_iccid, tv_device_version, tv_working_1_name, tv_working_2_name, tv_working_3_name,
            tv_working_4_name, tv_working_5_name, tv_time_bucket_1, tv_time_bucket_2, tv_time_bucket_3, tv_time_bucket_4, tv_time_bucket_5,
            btn_read, btn_send;
    private SwitchCompat switch_voice_enable, switch_circulation_num_enable, switch_working_1, switch_working_2, switch_working_3,
            switch_working_4, switch_working_5;


    /**
     * Local storage keys for the five work-period display names; initView reads them and the
     * name-edit dialog writes them, and none of them is added to the parameter list that is sent.
     */
    private final String KEY_WORKING_1_NAME = "WORKING_1_NAME_2030";
    private final String KEY_WORKING_2_NAME = "WORKING_2_NAME_2030";
    private final String KEY_WORKING_3_NAME = "WORKING_3_NAME_2030";
    private final String KEY_WORKING_4_NAME = "WORKING_4_NAME_2030";
    private final String KEY_WORKING_5_NAME = "WORKING_5_NAME_2030";


    /**
     * Set in onAttach and used as the Context for dialogs, toasts, storage and permission
     * requests, so those calls assume the fragment is attached.
     */
    private Activity activity;
    /**
     * Baud rates whose list position doubles as the spinner position in both directions: the send
     * path reads rates.get(position) and the read and import paths use indexOf(value), so the
     * spinner entries must be in this same order.
     */
    private List<Long> rates = new ArrayList<>();

    /**
     * 发送参数
     */
    private int index = 0;
    /**
     * Groups of parameters produced by the send button, with index pointing at the group currently
     * being written; both are rebuilt or reset on each send and advanced by resultForSend.
     */
    List<List<OneparanBean>> result = new ArrayList<>();

    /**
     * Accumulates decoded parameter id to raw bytes across reply packets; keys are unique, so a
     * repeated id overwrites its earlier bytes instead of raising the count that refreshData
     * checks.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * Largest number of parameters put into one outgoing group; with 35 parameters the send path
     * builds groups of 15, 15 and 5.
     */
    int limit = 15;

    /**
     * The single loading dialog shared by the read and send flows; it is non-null only while one
     * is showing.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows a dialog only when none exists, so a second call during a running
     * operation does not stack another dialog.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Dismisses and nulls the dialog so the next showDialog creates a fresh one; calling it with
     * no dialog open does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Acts as a timeout: any message delivered here closes the loading dialog, whatever its what
     * value, and returning false leaves the message unconsumed.
     */
    protected Handler timeHandler = new Handler(msg -> {
        //关闭加载提示框
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host Context is an Activity; any other Context would throw
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_indoor_voice_basic_param, null, false);
        // Filled in ascending order so that spinner position 0 is 1200 and position 7 is 115200.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);

        // Views must be bound before initListener runs, since it attaches listeners to the fields
        // initView assigns.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Binds every form widget from the inflated layout and then restores any saved work-period
     * names over the layout defaults.
     */
    private void initView(View mContentView) {
        edit_address = mContentView.findViewById(R.id.edit_address);
        edit_upload_interval = mContentView.findViewById(R.id.edit_upload_interval);
        edit_upload_url = mContentView.findViewById(R.id.edit_upload_url);
        edit_upload_port = mContentView.findViewById(R.id.edit_upload_port);
        edit_communication_server_url = mContentView.findViewById(R.id.edit_communication_server_url);
        edit_communication_server_port = mContentView.findViewById(R.id.edit_communication_server_port);
        edit_485_poll_interval = mContentView.findViewById(R.id.edit_485_poll_interval);
        edit_485_timeout = mContentView.findViewById(R.id.edit_485_timeout);
        edit_first_upload_delay = mContentView.findViewById(R.id.edit_first_upload_delay);
        edit_network_inquiry_interval = mContentView.findViewById(R.id.edit_network_inquiry_interval);
        edit_password = mContentView.findViewById(R.id.edit_password);
        edit_broadcast_volume = mContentView.findViewById(R.id.edit_broadcast_volume);
        edit_broadcast_speed = mContentView.findViewById(R.id.edit_broadcast_speed);
        edit_broadcast_content = mContentView.findViewById(R.id.edit_broadcast_content);
        edit_broadcast_count = mContentView.findViewById(R.id.edit_broadcast_count);
        edit_broadcast_interval = mContentView.findViewById(R.id.edit_broadcast_interval);
        edit_alarm_phone1 = mContentView.findViewById(R.id.edit_alarm_phone1);
        edit_alarm_phone2 = mContentView.findViewById(R.id.edit_alarm_phone2);
        edit_alarm_phone3 = mContentView.findViewById(R.id.edit_alarm_phone3);
        edit_alarm_phone4 = mContentView.findViewById(R.id.edit_alarm_phone4);
        edit_alarm_phone5 = mContentView.findViewById(R.id.edit_alarm_phone5);

        image_scan_address = mContentView.findViewById(R.id.image_scan_address);

        img_edit_name1 = mContentView.findViewById(R.id.img_edit_name1);
        img_edit_name2 = mContentView.findViewById(R.id.img_edit_name2);
        img_edit_name3 = mContentView.findViewById(R.id.img_edit_name3);
        img_edit_name4 = mContentView.findViewById(R.id.img_edit_name4);
        img_edit_name5 = mContentView.findViewById(R.id.img_edit_name5);

        spinner_485_baud_rate = mContentView.findViewById(R.id.spinner_485_baud_rate);
        spinner_485_parity_check = mContentView.findViewById(R.id.spinner_485_parity_check);

        tv_4g_iccid = mContentView.findViewById(R.id.tv_4g_iccid);
        tv_device_version = mContentView.findViewById(R.id.tv_device_version);
        tv_working_1_name = mContentView.findViewById(R.id.tv_working_1_name);
        tv_working_2_name = mContentView.findViewById(R.id.tv_working_2_name);
        tv_working_3_name = mContentView.findViewById(R.id.tv_working_3_name);
        tv_working_4_name = mContentView.findViewById(R.id.tv_working_4_name);
        tv_working_5_name = mContentView.findViewById(R.id.tv_working_5_name);

        // An empty stored value means no name was ever saved, so the label keeps its layout text.
        String s = (String) SpUtils.getInstance(activity).get(KEY_WORKING_1_NAME, "");
        if (!TextUtils.isEmpty(s)) {
            tv_working_1_name.setText(s);
        }
        String s1 = (String) SpUtils.getInstance(activity).get(KEY_WORKING_2_NAME, "");
        if (!TextUtils.isEmpty(s1)) {
            tv_working_2_name.setText(s1);
        }
        String s2 = (String) SpUtils.getInstance(activity).get(KEY_WORKING_3_NAME, "");
        if (!TextUtils.isEmpty(s2)) {
            tv_working_3_name.setText(s2);
        }
        String s3 = (String) SpUtils.getInstance(activity).get(KEY_WORKING_4_NAME, "");
        if (!TextUtils.isEmpty(s3)) {
            tv_working_4_name.setText(s3);
        }
        String s4 = (String) SpUtils.getInstance(activity).get(KEY_WORKING_5_NAME, "");
        if (!TextUtils.isEmpty(s4)) {
            tv_working_5_name.setText(s4);
        }

        // The time-bucket labels hold text of the form start~end, written by dialogDateShow and
        // read back when sending.
        tv_time_bucket_1 = mContentView.findViewById(R.id.tv_time_bucket_1);
        tv_time_bucket_2 = mContentView.findViewById(R.id.tv_time_bucket_2);
        tv_time_bucket_3 = mContentView.findViewById(R.id.tv_time_bucket_3);
        tv_time_bucket_4 = mContentView.findViewById(R.id.tv_time_bucket_4);
        tv_time_bucket_5 = mContentView.findViewById(R.id.tv_time_bucket_5);

        switch_voice_enable = mContentView.findViewById(R.id.switch_voice_enable);
        switch_circulation_num_enable = mContentView.findViewById(R.id.switch_circulation_num_enable);
        switch_working_1 = mContentView.findViewById(R.id.switch_working_1);
        switch_working_2 = mContentView.findViewById(R.id.switch_working_2);
        switch_working_3 = mContentView.findViewById(R.id.switch_working_3);
        switch_working_4 = mContentView.findViewById(R.id.switch_working_4);
        switch_working_5 = mContentView.findViewById(R.id.switch_working_5);

        btn_read = mContentView.findViewById(R.id.btn_read);
        btn_send = mContentView.findViewById(R.id.btn_send);
    }

    private void initListener() {
        img_edit_name1.setOnClickListener(this);
        img_edit_name2.setOnClickListener(this);
        img_edit_name3.setOnClickListener(this);
        img_edit_name4.setOnClickListener(this);
        img_edit_name5.setOnClickListener(this);

        tv_time_bucket_1.setOnClickListener(this);
        tv_time_bucket_2.setOnClickListener(this);
        tv_time_bucket_3.setOnClickListener(this);
        tv_time_bucket_4.setOnClickListener(this);
        tv_time_bucket_5.setOnClickListener(this);

        // Requests camera and storage permission; when granted it opens CaptureActivity with
        // request code 111, which onActivityResult matches to put the scanned text into the
        // address field, and when denied it opens this app's system settings page and shows a
        // warning.
        image_scan_address.setOnClickListener((v) -> {
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(data -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // A non-full-screen scan layout is chosen, and the config travels to
                        // CaptureActivity as the zxingConfig extra.
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, 111);
                    })
                    .onDenied(data -> {
                        //权限设置
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    }).start();
        });

        //读取参数
        btn_read.setOnClickListener((v) -> {
            //清空集合
            dataMapParams.clear();
            // Stale keys from an earlier read are cleared first, because refreshData decides
            // completeness by counting the keys in dataMapParams.
            showDialog(activity);
            // Removing pending messages cancels any timeout left over from a previous operation,
            // so only this 10-second one can close the dialog.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Success callbacks below only log; filling the form is done by refreshData, which
            // takes the raw reply bytes.
            byte[] infoArray = BlueToothCodeUtil.callDeviceParam();
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorVoiceAlarmMainActivity.mqttRemote,
                    false, infoArray, new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // On any send failure the dialog closes at once instead of waiting for
                            // the timeout; the warning toast and log are only shown for the
                            // non-MQTT path.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        //设置参数
        btn_send.setOnClickListener((v) -> {
            //判断输入
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_communication_server_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_communication_server_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_poll_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_timeout.getText().toString().trim())
                    || TextUtils.isEmpty(edit_first_upload_delay.getText().toString().trim())
                    || TextUtils.isEmpty(edit_network_inquiry_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_broadcast_volume.getText().toString().trim())
                    || TextUtils.isEmpty(edit_broadcast_speed.getText().toString().trim())
                    || TextUtils.isEmpty(edit_broadcast_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_broadcast_interval.getText().toString().trim())) {
                // Reached when any of the fifteen required fields is empty after trimming;
                // broadcast content, the five alarm phones and the time buckets are optional and
                // never block sending.
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }

            // The eight-character limit matches the padding step further down, which pads shorter
            // passwords to exactly eight characters.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }

            // Every entry carries a parameter id, the value as a string and a dataType tag that
            // tells BlueToothCodeUtil how to encode it; the order here is the order in which
            // entries fall into groups.
            List<OneparanBean> list = new ArrayList<>();

            OneparanBean oneparanBean = new OneparanBean();
            // The address text is passed as typed and tagged HEXSTRING, so its characters must be
            // acceptable to that encoding.
            oneparanBean.id = 0x12DF;
            oneparanBean.value = edit_address.getText().toString().trim() + "";
            oneparanBean.dataType = "HEXSTRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x13;
            oneparanBean.value = edit_upload_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x14;
            oneparanBean.value = edit_upload_url.getText().toString().trim() + "";
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x15;
            oneparanBean.value = edit_upload_port.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A97;
            oneparanBean.value = edit_communication_server_url.getText().toString().trim() + "";
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A98;
            oneparanBean.value = edit_communication_server_port.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xD91;
            oneparanBean.value = edit_485_poll_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0xD92;
            oneparanBean.value = edit_485_timeout.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x16F6;
            oneparanBean.value = edit_first_upload_delay.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1B58;
            oneparanBean.value = edit_network_inquiry_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x12E5;
            // Sends the rate itself, not the spinner position: position 3 gives rates.get(3) =
            // 9600 and the value "9600".
            oneparanBean.value = String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition())) + "";
            oneparanBean.dataType = "INT32U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x12E6;
            // Parity goes out as the raw spinner position, so position 2 sends "2", and
            // refreshData sets the selection back from the same number.
            oneparanBean.value = spinner_485_parity_check.getSelectedItemPosition() + "";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A91;
            oneparanBean.value = edit_broadcast_volume.getText().toString().trim() + "";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A92;
            oneparanBean.value = edit_broadcast_speed.getText().toString().trim() + "";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A95;
            oneparanBean.value = edit_broadcast_count.getText().toString().trim() + "";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A96;
            oneparanBean.value = edit_broadcast_interval.getText().toString().trim() + "";
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1AA1;
            // Broadcast content and the five alarm phones are always added, as an empty string
            // when blank, so they are part of every write.
            oneparanBean.value = TextUtils.isEmpty(edit_broadcast_content.getText().toString().trim()) ? "" : edit_broadcast_content.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x16;
            oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone1.getText().toString().trim()) ? "" : edit_alarm_phone1.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x17;
            oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone2.getText().toString().trim()) ? "" : edit_alarm_phone2.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x18;
            oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone3.getText().toString().trim()) ? "" : edit_alarm_phone3.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x19;
            oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone4.getText().toString().trim()) ? "" : edit_alarm_phone4.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A;
            oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone5.getText().toString().trim()) ? "" : edit_alarm_phone5.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);

            // Pads on the right with spaces to a width of eight, so "1234" becomes "1234" followed
            // by four spaces; the earlier length check means the width is never exceeded.
            String format = String.format("%-8s", edit_password.getText().toString().trim());
            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x15E6;
            oneparanBean.value = format;
            oneparanBean.dataType = "PASSWORD";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1581;
            // Each switch becomes "1" when checked and "0" otherwise, matching the == 1 checks
            // used when reading and importing.
            oneparanBean.value = switch_voice_enable.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A94;
            oneparanBean.value = switch_circulation_num_enable.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A87;
            oneparanBean.value = switch_working_1.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A89;
            oneparanBean.value = switch_working_2.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A8B;
            oneparanBean.value = switch_working_3.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A8D;
            oneparanBean.value = switch_working_4.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            oneparanBean = new OneparanBean();
            oneparanBean.id = 0x1A8F;
            oneparanBean.value = switch_working_5.isChecked() ? "1" : "0";
            oneparanBean.dataType = "INT8U";
            list.add(oneparanBean);

            // A time bucket is sent only when its label has text, so a blank bucket is left out
            // rather than cleared; the list ends up with 30 to 35 entries.
            if (!TextUtils.isEmpty(tv_time_bucket_1.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A88;
                oneparanBean.value = tv_time_bucket_1.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                list.add(oneparanBean);
            }
            if (!TextUtils.isEmpty(tv_time_bucket_2.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8A;
                oneparanBean.value = tv_time_bucket_2.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                list.add(oneparanBean);
            }
            if (!TextUtils.isEmpty(tv_time_bucket_3.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8C;
                oneparanBean.value = tv_time_bucket_3.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                list.add(oneparanBean);
            }
            if (!TextUtils.isEmpty(tv_time_bucket_4.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8E;
                oneparanBean.value = tv_time_bucket_4.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                list.add(oneparanBean);
            }
            if (!TextUtils.isEmpty(tv_time_bucket_5.getText().toString().trim())) {
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A90;
                oneparanBean.value = tv_time_bucket_5.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                list.add(oneparanBean);
            }

            //参数分组
            result.clear();
            // Splits the list into consecutive sublists of at most limit entries, for example 35
            // entries give [0,15), [15,30) and [30,35), while 30 give exactly two groups of 15;
            // the sublists are views over list.
            for (int i = 0; i < list.size(); ) {
                int to;
                //计算结束位置
                if (i + limit > list.size()) {
                    to = list.size();
                } else {
                    to = i + limit;
                }
                //通过开始和结束位置截取集合
                result.add(list.subList(i, to));
                i += limit;
            }
            // A number field that does not parse (e.g. too large) is refused before any chunk is
            // sent.
            try {
                BlueToothCodeUtil.setParams(list);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Sending always restarts from the first group, which resultForSend then advances.
            index = 0;

            //发送参数
            showDialog(activity);
            // The 6-second timeout is armed once here for the whole group sequence; resultForSend
            // does not arm it again.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 6000);
            // Only the first group is sent directly; the remaining groups go out one per
            // resultForSend call.
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        });
    }

    /**
     * Sends one already-encoded group; success only logs, and a failure closes the dialog and, on
     * the non-MQTT path, shows a delivery-failure warning, without changing index.
     */
    private void sendParams(byte[] infoArray) {
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorVoiceAlarmMainActivity.mqttRemote,
                false, infoArray, new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Merges each reply packet into dataMapParams and updates the form only on the call where the
     * map reaches exactly 37 keys; earlier calls just accumulate.
     */
    public void refreshData(byte[] value) {
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(value));
        if (dataMapParams.size() == 37) {
            closeDialog();
            //读取配置成功
            DeviceConfigSetBean deviceParam = BlueToothCodeUtil.getDeviceParam(dataMapParams);

            edit_address.setText(deviceParam.getAddress());
            edit_upload_interval.setText(String.valueOf(deviceParam.getGprsDataInterval()));
            edit_upload_url.setText(deviceParam.getUrl());
            edit_upload_port.setText(String.valueOf(deviceParam.getPort()));
            edit_communication_server_url.setText(deviceParam.getCommunicationServerUrl());
            edit_communication_server_port.setText(String.valueOf(deviceParam.getCommunicationServerPort()));
            edit_485_poll_interval.setText(String.valueOf(deviceParam.getPollingInterval()));
            edit_485_timeout.setText(String.valueOf(deviceParam.getTimeout485()));
            edit_first_upload_delay.setText(String.valueOf(deviceParam.getFirstUploadDelay()));
            edit_network_inquiry_interval.setText(String.valueOf(deviceParam.getNetworkInquiryInterval()));
            edit_password.setText(deviceParam.getPassword());

            edit_broadcast_volume.setText(String.valueOf(deviceParam.getVolume()));
            edit_broadcast_speed.setText(String.valueOf(deviceParam.getSpeed()));
            edit_broadcast_content.setText(deviceParam.getVoiceContent());
            edit_broadcast_count.setText(String.valueOf(deviceParam.getBroadcastCirculationNum()));
            edit_broadcast_interval.setText(String.valueOf(deviceParam.getBroadcastInterval()));

            edit_alarm_phone1.setText(deviceParam.getAlarmPhoneNum1());
            edit_alarm_phone2.setText(deviceParam.getAlarmPhoneNum2());
            edit_alarm_phone3.setText(deviceParam.getAlarmPhoneNum3());
            edit_alarm_phone4.setText(deviceParam.getAlarmPhoneNum4());
            edit_alarm_phone5.setText(deviceParam.getAlarmPhoneNum5());

            // The device parity value is used directly as the spinner position, the reverse of
            // what the send path does.
            spinner_485_parity_check.setSelection(deviceParam.getParity_check());
            // The reported baud rate is boxed to Long so indexOf compares it against the Long
            // entries of rates; 19200 maps to position 4.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceParam.getBaud_rate())));
            switch_voice_enable.setChecked(deviceParam.getVoiceEnable() == 1);
            switch_circulation_num_enable.setChecked(deviceParam.getBroadcastCirculationNumEnable() == 1);

            switch_working_1.setChecked(deviceParam.getWorking1Enable() == 1);
            switch_working_2.setChecked(deviceParam.getWorking2Enable() == 1);
            switch_working_3.setChecked(deviceParam.getWorking3Enable() == 1);
            switch_working_4.setChecked(deviceParam.getWorking4Enable() == 1);
            switch_working_5.setChecked(deviceParam.getWorking5Enable() == 1);

            // Each bucket is explicitly cleared when the device reports nothing, so text from an
            // earlier read or import does not remain.
            if (!TextUtils.isEmpty(deviceParam.getWorkKeepTime1())) {
                tv_time_bucket_1.setText(deviceParam.getWorkKeepTime1());
            } else {
                tv_time_bucket_1.setText("");
            }
            if (!TextUtils.isEmpty(deviceParam.getWorkKeepTime2())) {
                tv_time_bucket_2.setText(deviceParam.getWorkKeepTime2());
            } else {
                tv_time_bucket_2.setText("");
            }
            if (!TextUtils.isEmpty(deviceParam.getWorkKeepTime3())) {
                tv_time_bucket_3.setText(deviceParam.getWorkKeepTime3());
            } else {
                tv_time_bucket_3.setText("");
            }
            if (!TextUtils.isEmpty(deviceParam.getWorkKeepTime4())) {
                tv_time_bucket_4.setText(deviceParam.getWorkKeepTime4());
            } else {
                tv_time_bucket_4.setText("");
            }
            if (!TextUtils.isEmpty(deviceParam.getWorkKeepTime5())) {
                tv_time_bucket_5.setText(deviceParam.getWorkKeepTime5());
            } else {
                tv_time_bucket_5.setText("");
            }

            // ICCID and version are shown read-only; they are not among the parameters the send
            // path writes.
            tv_4g_iccid.setText(deviceParam.getIccid());
            tv_device_version.setText(deviceParam.getVersion());

            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * Each call moves to the next group: with three groups, the first call sends group 1, the
     * second sends group 2, and the third makes index equal to result.size(), closing the dialog
     * and reporting success; further calls do nothing.
     */
    public void resultForSend() {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        } else if (index < result.size()) {
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /**
     * Offers a reconnect: confirming posts an ActionBleConnectEvent on the default EventBus and
     * closes the dialog, while cancelling only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    /**
     * Target label and storage key for the name dialog, kept as fields so the confirm lambda can
     * reach them after onClick has returned.
     */
    TextView tv = null;

    /**
     * Always assigned together with tv in onClick before the name dialog opens.
     */
    String s_key = "";

    @Override
    public void onClick(View v) {
        // Time-bucket labels open the time-range picker on the clicked label; the name icons pick
        // their label and key first and then open a text dialog preloaded with the current name.
        int id = v.getId();
        if (id == R.id.tv_time_bucket_1 || id == R.id.tv_time_bucket_2 || id == R.id.tv_time_bucket_3 || id == R.id.tv_time_bucket_4 || id == R.id.tv_time_bucket_5) {
            dialogDateShow((TextView) v);
        } else if (id == R.id.img_edit_name1 || id == R.id.img_edit_name2 || id == R.id.img_edit_name3 || id == R.id.img_edit_name4 || id == R.id.img_edit_name5) {
            if (v.getId() == R.id.img_edit_name1) {
                tv = tv_working_1_name;
                s_key = KEY_WORKING_1_NAME;
            } else if (v.getId() == R.id.img_edit_name2) {
                tv = tv_working_2_name;
                s_key = KEY_WORKING_2_NAME;
            } else if (v.getId() == R.id.img_edit_name3) {
                tv = tv_working_3_name;
                s_key = KEY_WORKING_3_NAME;
            } else if (v.getId() == R.id.img_edit_name4) {
                tv = tv_working_4_name;
                s_key = KEY_WORKING_4_NAME;
            } else if (v.getId() == R.id.img_edit_name5) {
                tv = tv_working_5_name;
                s_key = KEY_WORKING_5_NAME;
            }
            // The dialog title is a fixed Chinese string rather than a string resource.
            new EditAlertDialog(activity)
                    .setTitleText("工作时间段名称")
                    .setEditText(tv.getText().toString())
                    .setCancelClickListener((dialog, ss) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, ss) -> {
                        // A blank or all-space entry leaves the dialog open and changes nothing; a
                        // non-blank one is trimmed, shown and saved under s_key.
                        if (!TextUtils.isEmpty(ss.trim())) {
                            dialog.dismiss();
                            tv.setText(ss.trim());
                            SpUtils.getInstance(activity).put(s_key, ss.trim());
                        }
                    }).show();
        }
    }

    /**
     * Hold the last confirmed start and end times of the picker; only the formatted text written
     * to the label is used afterwards.
     */
    Date beginDate, endDate;
    private Dialog dialogDate;

    /**
     * 显示日期时间选择Dialog
     */
    private void dialogDateShow(TextView textView) {
        // Builds a two-picker dialog for one time range; when the label already has text, the
        // pickers start at its two times, and confirming writes the new range back to the same
        // label.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_select_timequantum, null);


        DateTimePickerView datePickerView1 = v.findViewById(R.id.datePickerView1);
        DateTimePickerView datePickerView2 = v.findViewById(R.id.datePickerView2);
        datePickerView1.setType(6);
        datePickerView2.setType(6);

        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
            // Spaces are removed before splitting on "~", so "08:00 ~ 17:30" and "08:00~17:30"
            // give the same two parts for DateUtil.stringDateHHMM.
            String remove = textView.getText().toString().trim().replace(" ", "");
            String[] split = remove.split("~");

            Calendar instance = Calendar.getInstance();
            instance.setTime(DateUtil.stringDateHHMM(split[0]));

            Calendar instance2 = Calendar.getInstance();
            instance2.setTime(DateUtil.stringDateHHMM(split[1]));

            datePickerView1.setSelectedDate(instance);
            datePickerView2.setSelectedDate(instance2);
        }
        TextView tvBtnCancel = v.findViewById(R.id.btn_cancel);
        TextView tvBtnSure = v.findViewById(R.id.btn_sure);
        dialogDate = builder.create();

        // The label text is written as the two times joined by "~", the same shape the parse step
        // above expects when the dialog is reopened.
        tvBtnSure.setOnClickListener(view -> {
            beginDate = datePickerView1.getSelectedDate().getTime();
            endDate = datePickerView2.getSelectedDate().getTime();

            textView.setText(DateUtil.formatTimeforMM(beginDate.getTime()) + "~" + DateUtil.formatTimeforMM(endDate.getTime()));
            dialogDate.dismiss();
        });
        tvBtnCancel.setOnClickListener(view -> dialogDate.dismiss());
        // With cancel disabled, the dialog closes only through its own cancel and confirm buttons.
        dialogDate.setCancelable(false);
        dialogDate.show();
        // The window adjustments run after show(), and the inflated view is placed into the window
        // directly, full size and anchored to the bottom.
        dialogDate.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogDate.getWindow().setContentView(v);
        dialogDate.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM changes how this window interacts with the input method.
        dialogDate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 111 matches the scan launched from image_scan_address; results without data
        // are ignored.
        if (data != null && requestCode == 111) {
            String stringExtra = data.getStringExtra("codedContent");
            if (TextUtils.isEmpty(stringExtra)) {
                // An empty or missing codedContent extra leaves the address field unchanged and
                // shows a scan-failed warning.
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }

    /**
     * 导入参数
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // A null address field means the views have not been bound yet, so the import is skipped
        // rather than writing to null views.
        if (edit_address != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    /**
     * Overwrites only the fields whose ids are present in the map, leaving all others as they are;
     * the address and password ids are not read here, so those two fields keep their current
     * values.
     */
    private void putDataForView(Map<Short, String> map) {
        if (map.containsKey((short) 0x13)) {
            edit_upload_interval.setText(map.get((short) 0x13));
        }
        if (map.containsKey((short) 0x14)) {
            edit_upload_url.setText(map.get((short) 0x14));
        }
        if (map.containsKey((short) 0x15)) {
            edit_upload_port.setText(map.get((short) 0x15));
        }
        if (map.containsKey((short) 0x1A97)) {
            edit_communication_server_url.setText(map.get((short) 0x1A97));
        }
        if (map.containsKey((short) 0x1A98)) {
            edit_communication_server_port.setText(map.get((short) 0x1A98));
        }
        if (map.containsKey((short) 0xD91)) {
            edit_485_poll_interval.setText(map.get((short) 0xD91));
        }
        if (map.containsKey((short) 0xD92)) {
            edit_485_timeout.setText(map.get((short) 0xD92));
        }
        if (map.containsKey((short) 0x16F6)) {
            edit_first_upload_delay.setText(map.get((short) 0x16F6));
        }
        if (map.containsKey((short) 0x1B58)) {
            edit_network_inquiry_interval.setText(map.get((short) 0x1B58));
        }
        if (map.containsKey((short) 0x1A91)) {
            edit_broadcast_volume.setText(map.get((short) 0x1A91));
        }
        if (map.containsKey((short) 0x1A92)) {
            edit_broadcast_speed.setText(map.get((short) 0x1A92));
        }
        if (map.containsKey((short) 0x1AA1)) {
            edit_broadcast_content.setText(map.get((short) 0x1AA1));
        }
        if (map.containsKey((short) 0x1A95)) {
            edit_broadcast_count.setText(map.get((short) 0x1A95));
        }
        if (map.containsKey((short) 0x1A96)) {
            edit_broadcast_interval.setText(map.get((short) 0x1A96));
        }
        if (map.containsKey((short) 0x16)) {
            edit_alarm_phone1.setText(map.get((short) 0x16));
        }
        if (map.containsKey((short) 0x17)) {
            edit_alarm_phone2.setText(map.get((short) 0x17));
        }
        if (map.containsKey((short) 0x18)) {
            edit_alarm_phone3.setText(map.get((short) 0x18));
        }
        if (map.containsKey((short) 0x19)) {
            edit_alarm_phone4.setText(map.get((short) 0x19));
        }
        if (map.containsKey((short) 0x1A)) {
            edit_alarm_phone5.setText(map.get((short) 0x1A));
        }
        if (map.containsKey((short) 0x12E5)) {
            // The stored value is parsed as a long and looked up in rates, so "9600" selects
            // position 3; a non-numeric value throws NumberFormatException.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(map.get((short) 0x12E5))));
        }
        if (map.containsKey((short) 0x12E6)) {
            // As on read, the parity value is used directly as the spinner position.
            spinner_485_parity_check.setSelection(Integer.parseInt(map.get((short) 0x12E6)));
        }

        // Switch values are parsed as integers and only 1 turns a switch on; any other number
        // turns it off.
        if (map.containsKey((short) 0x1A87)) {
            switch_working_1.setChecked(Integer.parseInt(map.get((short) 0x1A87)) == 1);
        }
        if (map.containsKey((short) 0x1A89)) {
            switch_working_2.setChecked(Integer.parseInt(map.get((short) 0x1A89)) == 1);
        }
        if (map.containsKey((short) 0x1A8B)) {
            switch_working_3.setChecked(Integer.parseInt(map.get((short) 0x1A8B)) == 1);
        }
        if (map.containsKey((short) 0x1A8D)) {
            switch_working_4.setChecked(Integer.parseInt(map.get((short) 0x1A8D)) == 1);
        }
        if (map.containsKey((short) 0x1A8F)) {
            switch_working_5.setChecked(Integer.parseInt(map.get((short) 0x1A8F)) == 1);
        }

        // Imported time buckets are written as given and are not cleared when their id is absent.
        if (map.containsKey((short) 0x1A88)) {
            tv_time_bucket_1.setText(map.get((short) 0x1A88));
        }
        if (map.containsKey((short) 0x1A8A)) {
            tv_time_bucket_2.setText(map.get((short) 0x1A8A));
        }
        if (map.containsKey((short) 0x1A8C)) {
            tv_time_bucket_3.setText(map.get((short) 0x1A8C));
        }
        if (map.containsKey((short) 0x1A8E)) {
            tv_time_bucket_4.setText(map.get((short) 0x1A8E));
        }
        if (map.containsKey((short) 0x1A90)) {
            tv_time_bucket_5.setText(map.get((short) 0x1A90));
        }
        if (map.containsKey((short) 0x1581)) {
            switch_voice_enable.setChecked(Integer.parseInt(map.get((short) 0x1581)) == 1);
        }
        if (map.containsKey((short) 0x1A94)) {
            switch_circulation_num_enable.setChecked(Integer.parseInt(map.get((short) 0x1A94)) == 1);
        }

    }

    /**
     * Removing pending messages stops a queued timeout from running after the fragment is gone,
     * and any open loading dialog is dismissed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注意点：清空Handler消息
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

}
