/*
 * A screen for reading and writing the parameter set of a voice alarm device, sent through
 * DataTransmissionManager over a BLE or MQTT link chosen by the activity's mqttRemote flag.
 * Reading clears dataMapParams and sends one request; each reply given to refreshData is merged
 * into that map, and the views are filled once 37 distinct parameter ids have arrived. Writing
 * checks the form, builds one OneparanBean per parameter, splits the list into chunks of limit
 * (15) beans in result, and sends chunk 0; each later call to resultForSend sends the next chunk
 * until index reaches result.size(). A shared loading dialog is shown for both flows and is closed
 * by a failure callback, by completion, or by timeHandler when its delayed message fires. The
 * screen also fills the address from a QR scan, edits five time ranges with a picker, keeps custom
 * names for the five ranges in SpUtils, and can take imported values through importParam.
 */
package com.dornera.voicealarmcontroller.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.voicealarmcontroller.BlueToothCodeUtil;
import com.dornera.voicealarmcontroller.VoiceAlarmControllerActivity;
import com.dornera.voicealarmcontroller.bean.DeviceConfigSetBean;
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
 * Clicks on the five name icons and the five time-range labels come to onClick through this
 * listener; the scan, read and send buttons use their own lambdas set up in initListener.
 */
public class VoiceAlarmBasicParamFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the Context for dialogs, toasts, SpUtils and intents, so every
     * such call expects the fragment to be attached.
     */
    private Activity activity;
    private View mContentView;
    private EditText edit_address,edit_upload_interval,edit_upload_url,edit_upload_port
            ,edit_communication_server_url,edit_communication_server_port,edit_485_poll_interval,edit_485_timeout
            ,edit_first_upload_delay,edit_network_inquiry_interval,edit_password,edit_broadcast_volume,edit_broadcast_speed
            ,edit_broadcast_content,edit_broadcast_count,edit_broadcast_interval,edit_alarm_phone1,edit_alarm_phone2
            ,edit_alarm_phone3,edit_alarm_phone4,edit_alarm_phone5;
    private ImageView image_scan_address,img_edit_name1,img_edit_name2,img_edit_name3,img_edit_name4,img_edit_name5;
    private Spinner spinner_485_baud_rate,spinner_485_parity_check;
    private TextView tv_4g_iccid,tv_time_bucket_1,tv_time_bucket_2,tv_time_bucket_3,tv_time_bucket_4,tv_time_bucket_5,
            tv_working_1_name,tv_working_2_name,tv_working_3_name,tv_working_4_name,tv_working_5_name,tv_device_version;
    private SwitchCompat switch_voice_enable,switch_circulation_num_enable,switch_working_1,switch_working_2,
            switch_working_3,switch_working_4,switch_working_5;
    private TextView btn_read, btn_send;
    /**
     * Only one loading dialog exists at a time: showDialog creates it only when this is null, and
     * closeDialog sets it back to null so the next flow can create a new one.
     */
    protected Dialog loadingDialog;
    /**
     * These five keys are the SpUtils entries that hold the custom names of time ranges 1 to 5;
     * initView reads them and onClick writes them.
     */
    private final String KEY_WORKING_1_NAME="WORKING_1_NAME_2024";
    private final String KEY_WORKING_2_NAME="WORKING_2_NAME_2024";
    private final String KEY_WORKING_3_NAME="WORKING_3_NAME_2024";
    private final String KEY_WORKING_4_NAME="WORKING_4_NAME_2024";
    private final String KEY_WORKING_5_NAME="WORKING_5_NAME_2024";
    /**
     * Baud rates in the same order as the baud-rate spinner's entries, so a spinner position and a
     * list index mean the same rate. For example, position 3 maps to 9600. Filled in onCreateView.
     */
    private List<Long> rates = new ArrayList<>();

    /**
     * Start and end times last confirmed in the time-range picker; they hold only the most recent
     * confirmation.
     */
    Date beginDate;
    Date endDate;
    private Dialog dialogDate;
    /**
     * Position of the chunk now being sent in result; set to 0 before the first chunk and moved
     * forward by resultForSend.
     */
    private int index=0;
    /**
     * Chunks of the last parameter list built by the send button, each at most limit beans long;
     * they are views from subList over that list.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Parameter id to raw bytes, merged from every read reply; cleared at the start of each read,
     * so replies left over from an earlier read do not count toward the total.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * Largest number of beans in one outgoing message. With 35 beans the chunks are [0,15),
     * [15,30) and [30,35), which gives three sends.
     */
    int limit = 15;
    /**
     * Any message that reaches this handler closes the loading dialog, which is how a read or send
     * with no answer ends. The read and send buttons each post message 0 with their own delay.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Does nothing if a dialog is already open, so repeated taps do not stack dialogs; the given
     * activity is used only when a new one is created.
     */
    protected void showDialog(Activity activity){
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(R.string.loading));
            loadingDialog.show();
        }
    }
    /**
     * Dismisses the dialog and clears the field. It is safe to call more than once, because the
     * callbacks, the timeout and the completion paths may each call it.
     */
    protected void closeDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host Context is an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent is null and attachToRoot is false, so layout params from the container are
        // not applied to the root view.
        mContentView = inflater.inflate(com.dornera.voicealarmcontroller.R.layout.fragment_voice_basic_param, null, false);
        // The list is appended to each time the view is created; indexOf in refreshData and
        // putDataForView returns the first match, so positions 0 to 7 keep their meaning.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // Views must be looked up before initListener, which attaches listeners to them.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Looks up every view once and keeps it in a field. The name labels must be assigned before
     * the saved names are applied to them.
     */
    private void initView(View mContentView) {
        edit_address = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_address);
        edit_upload_interval = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_upload_interval);
        edit_upload_url = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_upload_url);
        edit_upload_port = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_upload_port);
        edit_communication_server_url = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_communication_server_url);
        edit_communication_server_port = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_communication_server_port);
        edit_485_poll_interval = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_485_poll_interval);
        edit_485_timeout = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_485_timeout);
        edit_first_upload_delay = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_first_upload_delay);
        edit_network_inquiry_interval = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_network_inquiry_interval);
        edit_password = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_password);
        edit_broadcast_volume = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_broadcast_volume);
        edit_broadcast_speed = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_broadcast_speed);
        edit_broadcast_content = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_broadcast_content);
        edit_broadcast_count = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_broadcast_count);
        edit_broadcast_interval = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_broadcast_interval);
        edit_alarm_phone1 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_alarm_phone1);
        edit_alarm_phone2 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_alarm_phone2);
        edit_alarm_phone3 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_alarm_phone3);
        edit_alarm_phone4 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_alarm_phone4);
        edit_alarm_phone5 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.edit_alarm_phone5);
        image_scan_address = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.image_scan_address);
        img_edit_name1 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.img_edit_name1);
        img_edit_name2 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.img_edit_name2);
        img_edit_name3 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.img_edit_name3);
        img_edit_name4 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.img_edit_name4);
        img_edit_name5 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.img_edit_name5);
        spinner_485_baud_rate = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.spinner_485_baud_rate);
        spinner_485_parity_check = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.spinner_485_parity_check);
        tv_4g_iccid = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_4g_iccid);
        tv_device_version = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_device_version);
        tv_working_1_name = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_working_1_name);
        tv_working_2_name = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_working_2_name);
        tv_working_3_name = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_working_3_name);
        tv_working_4_name = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_working_4_name);
        tv_working_5_name = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_working_5_name);
        // A saved name only replaces the layout's default text when it is non-empty.
        String s1 = (String)SpUtils.getInstance(activity).get(KEY_WORKING_1_NAME,"");
        if (!TextUtils.isEmpty(s1)){tv_working_1_name.setText(s1);}
        String s2 = (String)SpUtils.getInstance(activity).get(KEY_WORKING_2_NAME,"");
        if (!TextUtils.isEmpty(s2)){tv_working_2_name.setText(s2);}
        String s3 = (String)SpUtils.getInstance(activity).get(KEY_WORKING_3_NAME,"");
        if (!TextUtils.isEmpty(s3)){tv_working_3_name.setText(s3);}
        String s4 = (String)SpUtils.getInstance(activity).get(KEY_WORKING_4_NAME,"");
        if (!TextUtils.isEmpty(s4)){tv_working_4_name.setText(s4);}
        String s5 = (String)SpUtils.getInstance(activity).get(KEY_WORKING_5_NAME,"");
        if (!TextUtils.isEmpty(s5)){tv_working_5_name.setText(s5);}
        tv_time_bucket_1 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_time_bucket_1);
        tv_time_bucket_2 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_time_bucket_2);
        tv_time_bucket_3 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_time_bucket_3);
        tv_time_bucket_4 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_time_bucket_4);
        tv_time_bucket_5 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.tv_time_bucket_5);
        switch_voice_enable = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_voice_enable);
        switch_circulation_num_enable = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_circulation_num_enable);
        switch_working_1 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_working_1);
        switch_working_2 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_working_2);
        switch_working_3 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_working_3);
        switch_working_4 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_working_4);
        switch_working_5 = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.switch_working_5);
        btn_read = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_send);
    }

    /**
     * Wires the ten views handled by onClick, the scan button that asks for permissions, and the
     * read and send buttons that start the two device flows.
     */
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
        // Camera and storage access are requested first. Only when they are granted does the
        // scanner open, with request code 111, which onActivityResult checks to tell a scan result
        // from other results.
        image_scan_address.setOnClickListener(v -> AndPermission.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    config.setFullScreenScan(false);
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, 111);
                })
                .onDenied(permissions -> {
                    // When permission is denied, the system settings page for this app is opened
                    // so the user can grant it by hand, and a warning is shown.
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));

                }).start());
        // A read begins by clearing the merged map and posting a 10-second timeout. Replies arrive
        // later through refreshData, not through this callback, which only reports whether the
        // request was sent.
        btn_read.setOnClickListener(v -> {
            dataMapParams.clear();
            showDialog(activity);
            // An older timeout is removed before a new one is posted, so a timer from an earlier
            // tap cannot close this read's dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10000);
            DataTransmissionManager.getInstance().sendDataToChannel(VoiceAlarmControllerActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful send only logs, and only on the BLE path; the dialog stays open
                    // until the replies are complete or the timeout fires.
                    if (!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed request closes the dialog at once, but only a BLE failure shows a
                    // toast; exception is read only on that path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });

        // Sending first requires every required text field to be non-empty after trimming; the
        // broadcast content, the phone numbers and the time ranges are optional.
        btn_send.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_communication_server_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_communication_server_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_485_poll_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_485_timeout.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_first_upload_delay.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_network_inquiry_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_volume.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_speed.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_count.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_interval.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }else if(edit_password.getText().toString().trim().length()>8){
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
            }else {
                // Beans are added in a fixed order, and chunks are cut from this order, so a
                // parameter's position decides which message carries it.
                List<OneparanBean> allbeans = new ArrayList<>();

                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = 0x12DF;// 设备地址
                // The address is the only value sent with dataType HEXSTRING; the text is passed
                // on as entered, and the encoder in BlueToothCodeUtil decides how to read it.
                oneparanBean.value = edit_address.getText().toString().trim() + "";
                oneparanBean.dataType = "HEXSTRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0013;// 数据上传时间间隔
                oneparanBean.value = edit_upload_interval.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0014;// 远程服务器地址（心跳服务器）
                oneparanBean.value = edit_upload_url.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0015;// 远程服务器端口（心跳服务器）
                oneparanBean.value = edit_upload_port.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A97;// 远程服务器地址（通信服务器）
                oneparanBean.value = edit_communication_server_url.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A98;// 远程服务器端口（通信服务器）
                oneparanBean.value = edit_communication_server_port.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0D91;// 上报固定间隔轮询485间隔
                oneparanBean.value = edit_485_poll_interval.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0D92;// 上报固定间隔等待485回复超时时间
                oneparanBean.value = edit_485_timeout.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x16F6;// 上电后上传数据延时
                oneparanBean.value = edit_first_upload_delay.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1B58;// 联网查询间隔
                oneparanBean.value = edit_network_inquiry_interval.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x12E5;// RS485_0 波特率
                // The spinner position is turned into the actual rate through rates. For example,
                // position 7 sends the value 115200 as INT32U.
                oneparanBean.value = String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition())) + "";
                oneparanBean.dataType = "INT32U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x12E6;// RS485_0 校验位
                // Parity is sent as the raw spinner position, so the spinner's entries must stay
                // in the order the device numbers them.
                oneparanBean.value = spinner_485_parity_check.getSelectedItemPosition() + "";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A91;// 播报音量
                oneparanBean.value = edit_broadcast_volume.getText().toString().trim() + "";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A92;// 播报语速
                oneparanBean.value = edit_broadcast_speed.getText().toString().trim() + "";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A95;// 播报次数
                oneparanBean.value = edit_broadcast_count.getText().toString().trim() + "";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A96;// 播报间隔
                oneparanBean.value = edit_broadcast_interval.getText().toString().trim() + "";
                oneparanBean.dataType = "INT16U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1AA1;// 自定义语音播基本信息
                // Optional text fields are always sent, as an empty string when blank, so clearing
                // a field in the form also clears it on the device.
                oneparanBean.value = TextUtils.isEmpty(edit_broadcast_content.getText().toString().trim())?"":edit_broadcast_content.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);


                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0016;// 报警推送手机号码1
                oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone1.getText().toString().trim())?"":edit_alarm_phone1.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0017;// 报警推送手机号码2
                oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone2.getText().toString().trim())?"":edit_alarm_phone2.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0018;// 报警推送手机号码3
                oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone3.getText().toString().trim())?"":edit_alarm_phone3.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x0019;// 报警推送手机号码4
                oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone4.getText().toString().trim())?"":edit_alarm_phone4.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x001A;// 报警推送手机号码5
                oneparanBean.value = TextUtils.isEmpty(edit_alarm_phone5.getText().toString().trim())?"":edit_alarm_phone5.getText().toString().trim() + "";
                oneparanBean.dataType = "STRING";
                allbeans.add(oneparanBean);

                // Pads the password on the right with spaces to exactly 8 characters. For example,
                // "1234" becomes "1234" followed by four spaces; a password of exactly 8
                // characters is left as it is.
                String passwordStr = String.format("%-8s", edit_password.getText().toString().trim());
                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x15E6;// 设备密码
                oneparanBean.value = passwordStr;
                oneparanBean.dataType = "PASSWORD";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1581;// 语音播报报警信息是否开启
                // Each switch is sent as the text "1" or "0" in an INT8U parameter.
                oneparanBean.value = switch_voice_enable.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A94;// 播报循环是否开启
                oneparanBean.value = switch_circulation_num_enable.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A87;// 工作时长使能1
                oneparanBean.value = switch_working_1.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A89;// 工作时长使能2
                oneparanBean.value = switch_working_2.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8B;// 工作时长使能3
                oneparanBean.value = switch_working_3.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8D;// 工作时长使能4
                oneparanBean.value = switch_working_4.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                oneparanBean = new OneparanBean();
                oneparanBean.id = 0x1A8F;// 工作时长使能5
                oneparanBean.value = switch_working_5.isChecked() ? "1" : "0";
                oneparanBean.dataType = "INT8U";
                allbeans.add(oneparanBean);

                // A time range is added only if its label has text, so the list holds 30 to 35
                // beans depending on how many ranges are set.
                if(!TextUtils.isEmpty(tv_time_bucket_1.getText().toString().trim())){
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 0x1A88;// 第一时间段
                    oneparanBean.value = "" + tv_time_bucket_1.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    allbeans.add(oneparanBean);
                }

                if(!TextUtils.isEmpty(tv_time_bucket_2.getText().toString().trim())){
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 0x1A8A;// 第二时间段
                    oneparanBean.value = "" + tv_time_bucket_2.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    allbeans.add(oneparanBean);
                }

                if(!TextUtils.isEmpty(tv_time_bucket_3.getText().toString().trim())){
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 0x1A8C;// 第三时间段
                    oneparanBean.value = "" + tv_time_bucket_3.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    allbeans.add(oneparanBean);
                }

                if(!TextUtils.isEmpty(tv_time_bucket_4.getText().toString().trim())){
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 0x1A8E;// 第四时间段
                    oneparanBean.value = "" + tv_time_bucket_4.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    allbeans.add(oneparanBean);
                }

                if(!TextUtils.isEmpty(tv_time_bucket_5.getText().toString().trim())){
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = 0x1A90;// 第五时间段
                    oneparanBean.value = "" + tv_time_bucket_5.getText().toString().trim() + "";
                    oneparanBean.dataType = "STRING";
                    allbeans.add(oneparanBean);
                }

                // The chunks from the previous send are dropped before the new list is split. For
                // example, 32 beans give subLists [0,15), [15,30) and [30,32).
                result.clear();
                for(int i=0;i<allbeans.size();i=i+limit){
                    // The end of each chunk is capped at the list size, so the last chunk may be
                    // shorter than limit.
                    int h =  (i+limit) > allbeans.size() ? allbeans.size() :  i+limit;
                    result.add(allbeans.subList(i,h));
                }

                // A numeric field that does not parse is refused before anything is sent.
                try {
                    // The whole list is encoded once only as a check; the bytes from this call are
                    // not used, and each chunk is encoded again when it is sent.
                    BlueToothCodeUtil.setParams(allbeans);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // The counter must be reset before the first send so that resultForSend counts
                // from chunk 0.
                index=0;
                showDialog(activity);
                timeHandler.removeMessages(0);
                // A single 6-second timeout covers the whole multi-chunk send; it is not posted
                // again for later chunks.
                timeHandler.sendEmptyMessageDelayed(0,6000);
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));
            }
        });
    }

    /**
     * Sends one encoded chunk. Moving on to the next chunk is left to resultForSend, so a failure
     * here stops the sequence and closes the dialog.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(VoiceAlarmControllerActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt){
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // On failure the dialog is closed at once. index and result are kept, and a new
                // send rebuilds both.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }
    /**
     * Bytes from each reply are decoded into id/value pairs and merged. Ids seen more than once
     * overwrite each other and do not raise the count, so the screen is filled only when exactly
     * 37 distinct ids have been gathered.
     */
    public void refreshData(byte[] value) {
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(value));
        if (dataMapParams.size() == 37) {//一共要读取的参数
            closeDialog();
            // The merged raw map is converted into a DeviceConfigSetBean, whose getters supply
            // every view below.
            DeviceConfigSetBean deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(dataMapParams);
            edit_address.setText(deviceConfigSetBean.getAddress());
            edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getGprsDataInterval()));
            edit_upload_url.setText(deviceConfigSetBean.getUrl());
            edit_upload_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
            edit_communication_server_url.setText(deviceConfigSetBean.getCommunicationServerUrl());
            edit_communication_server_port.setText(String.valueOf(deviceConfigSetBean.getCommunicationServerPort()));
            edit_485_poll_interval.setText(String.valueOf(deviceConfigSetBean.getPollingInterval()));
            edit_485_timeout.setText(String.valueOf(deviceConfigSetBean.getTimeout485()));
            edit_first_upload_delay.setText(String.valueOf(deviceConfigSetBean.getFirstUploadDelay()));
            edit_network_inquiry_interval.setText(String.valueOf(deviceConfigSetBean.getNetworkInquiryInterval()));
            edit_password.setText(deviceConfigSetBean.getPassword());
            edit_broadcast_volume.setText(String.valueOf(deviceConfigSetBean.getVolume()));
            edit_broadcast_speed.setText(String.valueOf(deviceConfigSetBean.getSpeed()));
            edit_broadcast_content.setText(deviceConfigSetBean.getVoiceContent());
            edit_broadcast_count.setText(String.valueOf(deviceConfigSetBean.getBroadcastCirculationNum()));
            edit_broadcast_interval.setText(String.valueOf(deviceConfigSetBean.getBroadcastInterval()));
            edit_alarm_phone1.setText(deviceConfigSetBean.getAlarmPhoneNum1());
            edit_alarm_phone2.setText(deviceConfigSetBean.getAlarmPhoneNum2());
            edit_alarm_phone3.setText(deviceConfigSetBean.getAlarmPhoneNum3());
            edit_alarm_phone4.setText(deviceConfigSetBean.getAlarmPhoneNum4());
            edit_alarm_phone5.setText(deviceConfigSetBean.getAlarmPhoneNum5());

            spinner_485_parity_check.setSelection(deviceConfigSetBean.getParity_check());
            // The rate read from the device is mapped back to its spinner position. For example,
            // 9600 gives index 3.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceConfigSetBean.getBaud_rate())));

            // A flag counts as on only when it equals 1; any other value turns the switch off.
            switch_voice_enable.setChecked(deviceConfigSetBean.getVoiceEnable() == 1);
            switch_circulation_num_enable.setChecked(deviceConfigSetBean.getBroadcastCirculationNumEnable() == 1);

            switch_working_1.setChecked(deviceConfigSetBean.getWorking1Enable() == 1);
            switch_working_2.setChecked(deviceConfigSetBean.getWorking2Enable() == 1);
            switch_working_3.setChecked(deviceConfigSetBean.getWorking3Enable() == 1);
            switch_working_4.setChecked(deviceConfigSetBean.getWorking4Enable() == 1);
            switch_working_5.setChecked(deviceConfigSetBean.getWorking5Enable() == 1);

            // An empty time range from the device clears the label, so the send button will then
            // leave that range out.
            if(!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime1())){
                tv_time_bucket_1.setText(deviceConfigSetBean.getWorkKeepTime1());
            }else {
                tv_time_bucket_1.setText("");
            }
            if(!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime2())){
                tv_time_bucket_2.setText(deviceConfigSetBean.getWorkKeepTime2());
            }else {
                tv_time_bucket_2.setText("");
            }
            if(!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime3())){
                tv_time_bucket_3.setText(deviceConfigSetBean.getWorkKeepTime3());
            }else {
                tv_time_bucket_3.setText("");
            }
            if(!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime4())){
                tv_time_bucket_4.setText(deviceConfigSetBean.getWorkKeepTime4());
            }else {
                tv_time_bucket_4.setText("");
            }
            if(!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime5())){
                tv_time_bucket_5.setText(deviceConfigSetBean.getWorkKeepTime5());
            }else {
                tv_time_bucket_5.setText("");
            }

            // The ICCID and version are shown read-only; the send button does not send them back.
            tv_4g_iccid.setText(deviceConfigSetBean.getIccid());
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
        }
    }

    /**
     * Counts one more chunk as done. When the pre-incremented index equals the number of chunks,
     * the send is finished; otherwise the next chunk is encoded and sent. For example, with 3
     * chunks, calls move index to 1 and 2, sending chunks 1 and 2, and the third call ends the
     * flow.
     */
    public void resultForSend() {
        if(++index==result.size()){
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
        }else {
            // This extra bound check means calls made after the sequence has finished, when index
            // is already past the end, send nothing.
            if(index<result.size()){
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));
            }
        }
    }

    /**
     * The confirm button posts an ActionBleConnectEvent on the default EventBus for a subscriber
     * elsewhere to handle; cancel only closes the dialog.
     */
    public void showBlueDialog() {
        final ImgAlertDialog dialog = new ImgAlertDialog(activity);
        dialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            sweetAlertDialog.dismiss();
        }).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id. The five time-range labels open the range picker;
        // the five name icons open a rename dialog for the matching label.
        int id = v.getId();
        if (id == com.dornera.voicealarmcontroller.R.id.tv_time_bucket_1
                || id == com.dornera.voicealarmcontroller.R.id.tv_time_bucket_2
                || id == com.dornera.voicealarmcontroller.R.id.tv_time_bucket_3
                || id == com.dornera.voicealarmcontroller.R.id.tv_time_bucket_4
                || id == com.dornera.voicealarmcontroller.R.id.tv_time_bucket_5) {
            dialogDateShow((TextView) v);
        } else if (id == com.dornera.voicealarmcontroller.R.id.img_edit_name1
                || id == com.dornera.voicealarmcontroller.R.id.img_edit_name2
                || id == com.dornera.voicealarmcontroller.R.id.img_edit_name3
                || id == com.dornera.voicealarmcontroller.R.id.img_edit_name4
                || id == com.dornera.voicealarmcontroller.R.id.img_edit_name5) {
            // The label and SpUtils key are stored in the fields tv and s_key before the dialog
            // opens, because the confirm lambda reads them later.
            if(id == com.dornera.voicealarmcontroller.R.id.img_edit_name1){
                tv = tv_working_1_name;
                s_key = KEY_WORKING_1_NAME;
            }else if(id == com.dornera.voicealarmcontroller.R.id.img_edit_name2){
                tv = tv_working_2_name;
                s_key = KEY_WORKING_2_NAME;
            }else if(id == com.dornera.voicealarmcontroller.R.id.img_edit_name3){
                tv = tv_working_3_name;
                s_key = KEY_WORKING_3_NAME;
            }else if(id == com.dornera.voicealarmcontroller.R.id.img_edit_name4){
                tv = tv_working_4_name;
                s_key = KEY_WORKING_4_NAME;
            }else if(id == com.dornera.voicealarmcontroller.R.id.img_edit_name5){
                tv = tv_working_5_name;
                s_key = KEY_WORKING_5_NAME;
            }
            new EditAlertDialog(activity).setTitleText("\u5de5\u4f5c\u65f6\u95f4\u6bb5\u540d\u79f0")
                    .setEditText(tv.getText().toString()).setCancelClickListener((sweetAlertDialog, s1) -> {
                sweetAlertDialog.dismiss();
            }).setConfirmClickListener((sweetAlertDialog, s1) -> {
                // A blank name is ignored and the dialog stays open. A non-empty name is trimmed,
                // shown, and saved under the slot's key so initView restores it on the next start.
                if(!TextUtils.isEmpty(s1.trim())){
                    sweetAlertDialog.dismiss();
                    tv.setText(s1.trim());
                    SpUtils.getInstance(activity).put(s_key,s1.trim());
                }
            }).show();
        }
    }

    /**
     * Shared between onClick and its rename dialog's confirm callback; it holds the slot most
     * recently picked. dialogDateShow's parameter of the same name hides this field.
     */
    TextView tv;
    String s_key="";
    /**
     * Opens a full-width dialog with two pickers for the start and end of a range. The current
     * label text is parsed to preset them, and confirming writes the range back as start~end.
     */
    private void dialogDateShow(TextView tv) {
        AlertDialog.Builder dialogDateBuilder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View layoutViewTime = LayoutInflater.from(activity).inflate(com.dornera.voicealarmcontroller.R.layout.dialog_select_timequantum, null);
        DateTimePickerView datePickerView1 = layoutViewTime.findViewById(com.dornera.voicealarmcontroller.R.id.datePickerView1);//开始
        DateTimePickerView datePickerView2 = layoutViewTime.findViewById(com.dornera.voicealarmcontroller.R.id.datePickerView2);//结束
        datePickerView1.setType(6);
        datePickerView2.setType(6);
        if (!TextUtils.isEmpty(tv.getText().toString().trim())) {
            // Spaces are removed and the text is split on "~": s[0] is taken as the start and s[1]
            // as the end, both parsed by DateUtil.stringDateHHMM.
            String[] s = tv.getText().toString().trim().replace(" ", "").split("~");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DateUtil.stringDateHHMM(s[0]));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(DateUtil.stringDateHHMM(s[1]));
            datePickerView1.setSelectedDate(calendar1);
            datePickerView2.setSelectedDate(calendar2);
        }

        TextView dialogCancel = layoutViewTime.findViewById(com.dornera.voicealarmcontroller.R.id.btn_cancel);
        TextView dialogConfirm = layoutViewTime.findViewById(com.dornera.voicealarmcontroller.R.id.btn_sure);
        // The dialog is created before the button listeners are attached because both listeners
        // refer to dialogDate.
        dialogDate = dialogDateBuilder.create();
        dialogConfirm.setOnClickListener(view -> {
            beginDate = datePickerView1.getSelectedDate().getTime();
            endDate = datePickerView2.getSelectedDate().getTime();
            // The label is rebuilt from the two picked times, formatted by
            // DateUtil.formatTimeforMM and joined with "~", so the label keeps the form that the
            // parsing above and the send button expect.
            tv.setText(DateUtil.formatTimeforMM(beginDate.getTime()) +"~" +DateUtil.formatTimeforMM(endDate.getTime()));
            dialogDate.dismiss();
        });
        dialogCancel.setOnClickListener(view -> dialogDate.dismiss());
        // Tapping outside does not close the picker; only the two buttons do.
        dialogDate.setCancelable(false);
        dialogDate.show();
        // The window is resized and given its content view after show(), and it is placed at the
        // bottom of the screen.
        dialogDate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogDate.getWindow().setContentView(layoutViewTime);
        dialogDate.getWindow().setGravity(Gravity.BOTTOM);
        dialogDate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        if (null != data && requestCode == 111) {
            if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                return;
            }
            // The scanned text replaces the address field as it is; it is checked only for being
            // non-empty.
            edit_address.setText(data.getStringExtra("codedContent"));
        }
    }
    /**
     * Values are applied only if the view already exists. edit_address is used as the sign that
     * initView has run, because before that every view field is null.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsBean){
        if(edit_address!=null){
            putDataForView(deviceParamsBean.getParamInfo());
        }
    }
    /**
     * Copies imported text values into the form, keyed by the same parameter ids that the send
     * button uses. Only ids found in the map are applied, so any field without an entry keeps its
     * current text.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        short UPLOAD_INTERVAL = 0x0013;
        short REMOTE_HEARTBEAT_SERVER = 0x0014;
        short REMOTE_HEARTBEAT_PORT = 0x0015;
        short REMOTE_COMMUNICATION_SERVER_HOST = 0x1A97;
        short REMOTE_COMMUNICATION_SERVER_PORT = 0x1A98;
        short POLL_485_INTERVAL = 0x0D91;
        short WAIT_485_TIMEOUT = 0x0D92;
        short FIRST_UPLOAD_DELAY = 0x16F6;
        short NETWORK_INQUIRY_INTERVAL = 0x1B58;
        short VOICE_VOLUME = 0x1A91;
        short BROAD_CAST_SPEED = 0x1A92;
        short CUSTOM_VOICE_CONTENT = 0x1AA1;
        short BROAD_CAST_CIRCULATION_NUM = 0x1A95;
        short BROAD_CAST_INTERVAL = 0x1A96;
        short REMARK_1 = 0x0016;
        short REMARK_2 = 0x0017;
        short REMARK_3 = 0x0018;
        short REMARK_4 = 0x0019;
        short REMARK_5 = 0x001A;
        short RS485_0_BAUDRATE = 0x12E5;
        short RS485_0_PARITY = 0x12E6;
        short VOICE_WORKING_1 = 0x1A87;//音频工作时间段使能1
        short VOICE_WORKING_2 = 0x1A89;//音频工作时间段使能2
        short VOICE_WORKING_3 = 0x1A8B;//音频工作时间段使能3
        short VOICE_WORKING_4 = 0x1A8D;//音频工作时间段使能4
        short VOICE_WORKING_5 = 0x1A8F;//音频工作时间段使能5
        short VOICE_WORKING_KEEP_1 = 0x1A88;//音频工作时间段-1
        short VOICE_WORKING_KEEP_2 = 0x1A8A;//音频工作时间段-2
        short VOICE_WORKING_KEEP_3 = 0x1A8C;//音频工作时间段-3
        short VOICE_WORKING_KEEP_4 = 0x1A8E;//音频工作时间段-4
        short VOICE_WORKING_KEEP_5 = 0x1A90;//音频工作时间段-5
        short VOICE_BROAD_CAST_ENABLE = 0x1581;//语音播报报警信息是否开启
        short AUDIO_CIRCULATION_PLAYBACK_ENABLE = 0x1A94;//音频循环播报使能

        if (paramInfo.containsKey(UPLOAD_INTERVAL)) {
            edit_upload_interval.setText(paramInfo.get(UPLOAD_INTERVAL));
        }
        if (paramInfo.containsKey(REMOTE_HEARTBEAT_SERVER)) {
            edit_upload_url.setText(paramInfo.get(REMOTE_HEARTBEAT_SERVER));
        }
        if (paramInfo.containsKey(REMOTE_HEARTBEAT_PORT)) {
            edit_upload_port.setText(paramInfo.get(REMOTE_HEARTBEAT_PORT));
        }
        if (paramInfo.containsKey(REMOTE_COMMUNICATION_SERVER_HOST)) {
            edit_communication_server_url.setText(paramInfo.get(REMOTE_COMMUNICATION_SERVER_HOST));
        }
        if (paramInfo.containsKey(REMOTE_COMMUNICATION_SERVER_PORT)) {
            edit_communication_server_port.setText(paramInfo.get(REMOTE_COMMUNICATION_SERVER_PORT));
        }
        if (paramInfo.containsKey(POLL_485_INTERVAL)) {
            edit_485_poll_interval.setText(paramInfo.get(POLL_485_INTERVAL));
        }
        if (paramInfo.containsKey(WAIT_485_TIMEOUT)) {
            edit_485_timeout.setText(paramInfo.get(WAIT_485_TIMEOUT));
        }
        if (paramInfo.containsKey(FIRST_UPLOAD_DELAY)) {
            edit_first_upload_delay.setText(paramInfo.get(FIRST_UPLOAD_DELAY));
        }
        if (paramInfo.containsKey(NETWORK_INQUIRY_INTERVAL)) {
            edit_network_inquiry_interval.setText(paramInfo.get(NETWORK_INQUIRY_INTERVAL));
        }
        if (paramInfo.containsKey(VOICE_VOLUME)) {
            edit_broadcast_volume.setText(paramInfo.get(VOICE_VOLUME));
        }
        if (paramInfo.containsKey(BROAD_CAST_SPEED)) {
            edit_broadcast_speed.setText(paramInfo.get(BROAD_CAST_SPEED));
        }
        if (paramInfo.containsKey(CUSTOM_VOICE_CONTENT)) {
            edit_broadcast_content.setText(paramInfo.get(CUSTOM_VOICE_CONTENT));
        }
        if (paramInfo.containsKey(BROAD_CAST_CIRCULATION_NUM)) {
            edit_broadcast_count.setText(paramInfo.get(BROAD_CAST_CIRCULATION_NUM));
        }
        if (paramInfo.containsKey(BROAD_CAST_INTERVAL)) {
            edit_broadcast_interval.setText(paramInfo.get(BROAD_CAST_INTERVAL));
        }
        if (paramInfo.containsKey(REMARK_1)) {
            edit_alarm_phone1.setText(paramInfo.get(REMARK_1));
        }
        if (paramInfo.containsKey(REMARK_2)) {
            edit_alarm_phone2.setText(paramInfo.get(REMARK_2));
        }
        if (paramInfo.containsKey(REMARK_3)) {
            edit_alarm_phone3.setText(paramInfo.get(REMARK_3));
        }
        if (paramInfo.containsKey(REMARK_4)) {
            edit_alarm_phone4.setText(paramInfo.get(REMARK_4));
        }
        if (paramInfo.containsKey(REMARK_5)) {
            edit_alarm_phone5.setText(paramInfo.get(REMARK_5));
        }
        if (paramInfo.containsKey(RS485_0_BAUDRATE)) {
            // The imported baud rate text is parsed and mapped to its spinner position through
            // rates. For example, "19200" selects position 4.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get(RS485_0_BAUDRATE))));
        }
        if (paramInfo.containsKey(RS485_0_PARITY)) {
            // The parity text is used directly as the spinner position, matching how the send
            // button encodes it.
            spinner_485_parity_check.setSelection(Integer.parseInt(paramInfo.get(RS485_0_PARITY)));
        }

        if (paramInfo.containsKey(VOICE_WORKING_1)) {
            // A switch is turned on only when its value parses to 1.
            switch_working_1.setChecked(Integer.parseInt(paramInfo.get(VOICE_WORKING_1)) == 1);
        }
        if (paramInfo.containsKey(VOICE_WORKING_2)) {
            switch_working_2.setChecked(Integer.parseInt(paramInfo.get(VOICE_WORKING_2)) == 1);
        }
        if (paramInfo.containsKey(VOICE_WORKING_3)) {
            switch_working_3.setChecked(Integer.parseInt(paramInfo.get(VOICE_WORKING_3)) == 1);
        }
        if (paramInfo.containsKey(VOICE_WORKING_4)) {
            switch_working_4.setChecked(Integer.parseInt(paramInfo.get(VOICE_WORKING_4)) == 1);
        }
        if (paramInfo.containsKey(VOICE_WORKING_5)) {
            switch_working_5.setChecked(Integer.parseInt(paramInfo.get(VOICE_WORKING_5)) == 1);
        }
        // Imported time ranges are written as given, so they must be in the start~end form that
        // the picker parses.
        if (paramInfo.containsKey(VOICE_WORKING_KEEP_1)) {
            tv_time_bucket_1.setText(paramInfo.get(VOICE_WORKING_KEEP_1));
        }
        if (paramInfo.containsKey(VOICE_WORKING_KEEP_2)) {
            tv_time_bucket_2.setText(paramInfo.get(VOICE_WORKING_KEEP_2));
        }
        if (paramInfo.containsKey(VOICE_WORKING_KEEP_3)) {
            tv_time_bucket_3.setText(paramInfo.get(VOICE_WORKING_KEEP_3));
        }
        if (paramInfo.containsKey(VOICE_WORKING_KEEP_4)) {
            tv_time_bucket_4.setText(paramInfo.get(VOICE_WORKING_KEEP_4));
        }
        if (paramInfo.containsKey(VOICE_WORKING_KEEP_5)) {
            tv_time_bucket_5.setText(paramInfo.get(VOICE_WORKING_KEEP_5));
        }
        if (paramInfo.containsKey(VOICE_BROAD_CAST_ENABLE)) {
            switch_voice_enable.setChecked(Integer.parseInt(paramInfo.get(VOICE_BROAD_CAST_ENABLE)) == 1);
        }
        if (paramInfo.containsKey(AUDIO_CIRCULATION_PLAYBACK_ENABLE)) {
            switch_circulation_num_enable.setChecked(Integer.parseInt(paramInfo.get(AUDIO_CIRCULATION_PLAYBACK_ENABLE)) == 1);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeout messages are removed so the handler cannot run closeDialog after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
