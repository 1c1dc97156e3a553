package com.dornera.wifitransmissionrecorderpoint;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initView reads mqttRemote, so initConfig must already have run. The progress dialog used while
 * connecting (showProgressDialog, loadingDialLogDismiss) comes from the base class and is separate
 * from loadingDialog, which this class uses for read, send and calibration.
 */
public class WifiTempPointMainActivity extends BaseAppTabActivity {


    /**
     * Clicking it calls the inherited disBleConnect.
     */
    private TextView tv_more;
    //扫描地址
    private ImageView image_scan_address;
    //校准设备时间
    private ImageView image_calibration_action;
    //存储数据类型
    private Spinner spinner_data_store_type;
    //关闭传感器数据上传
    private SwitchCompat switch_data_upload;
    //关闭温度超标报警使能
    private SwitchCompat switch_alarm_enable;
    //定时上电重启
    private SwitchCompat switch_auto_timing;

    //静态IP
    private EditText edit_staticIP;
    //子网掩码
    private EditText edit_subnet_mask;
    //网关地址
    private EditText edit_gateway_address;
    //自动 or 手动
    private RadioButton radio_manual, radio_auto;
    //数据上传间隔
    private EditText edit_upload_interval;
    //数据采样间隔
    private EditText edit_normal_record_interval;
    //报警数据采样间隔
    private EditText edit_alarm_record_interval;
    //服务器地址
    private EditText edit_address;
    //服务器域名
    private EditText edit_url;
    //端口号
    private EditText edit_port;
    //Wifi账号
    private EditText edit_wifi_account;
    //Wifi密码
    private EditText edit_wifi_password;
    //密码
    private EditText edit_password;
    //屏幕点亮时间
    private EditText edit_screen_light_up_time;
    //模组mac地址
    private EditText edit_mac_address;
    //模组升级地址
    private EditText edit_module_upgrade_url;

    //设备型号
    private TextView tv_device_version;
    //固件版本
    private TextView tv_firmware_version;
    //设备时间
    private TextView tv_device_date;
    //当前时间
    private TextView tv_current_time;

    //一号温度报警设置
    private EditText edit_sensor1_temp_max;
    private EditText edit_sensor1_temp_min;
    private EditText edit_sensor1_temp_calibration;
    //一号湿度报警设置
    private EditText edit_sensor1_hum_max;
    private EditText edit_sensor1_hum_min;
    private EditText edit_sensor1_hum_calibration;

    //二号温度报警设置
    private EditText edit_sensor2_temp_max;
    private EditText edit_sensor2_temp_min;
    private EditText edit_sensor2_temp_calibration;
    //二号湿度报警设置
    private EditText edit_sensor2_hum_max;
    private EditText edit_sensor2_hum_min;
    private EditText edit_sensor2_hum_calibration;

    //三号温度报警设置
    private EditText edit_sensor3_temp_max;
    private EditText edit_sensor3_temp_min;
    private EditText edit_sensor3_temp_calibration;
    //三号湿度报警设置
    private EditText edit_sensor3_hum_max;
    private EditText edit_sensor3_hum_min;
    private EditText edit_sensor3_hum_calibration;

    //四号温度报警设置
    private EditText edit_sensor4_temp_max;
    private EditText edit_sensor4_temp_min;
    private EditText edit_sensor4_temp_calibration;
    //四号湿度报警设置
    private EditText edit_sensor4_hum_max;
    private EditText edit_sensor4_hum_min;
    private EditText edit_sensor4_hum_calibration;

    //读取参数
    private TextView btn_read;
    //发送参数
    private TextView btn_send;

    /**
     * Upgrade URL as last read from the device or last fully written to it. The send handler
     * includes parameter 0x15E7 only when the form's text differs from this value. It starts
     * empty, so before any read a non-empty URL in the form is sent, and an empty one is not.
     */
    private String module_upgrade_url = "";

    /**
     * Static, so it is shared by every instance and visible to other classes. initConfig sets it
     * from the intent, and it is the first argument of every DataTransmissionManager call here.
     * The callbacks' isMqtt flag then reports which path answered.
     */
    public static boolean mqttRemote = false;

    /**
     * Set from the intent in initConfig and 0 when the extra is absent.
     */
    public static int deviceType = 0;

    /**
     * Passed to connectDataChannel. It is null when the launching intent has no authCode extra.
     */
    public static String authCode;

    /**
     * Maps parameter id to raw bytes and is merged from every 0x05 read-back frame. A repeated id
     * overwrites its entry, so size() counts distinct ids, and refreshData runs once 47 are
     * present. btn_read clears it before each request so the count starts again.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Index into sendQueue of the batch now waiting for its acknowledgement. submitSend resets it
     * to 0 and each 0x06 reply in dataChange advances it by one.
     */
    private int sendIndex = 0;

    /**
     * Batches built by submitSend. Each entry is a subList view of the list that call received,
     * and the next send replaces the whole queue.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Non-null exactly while the operation dialog is showing.
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing if a dialog already exists, so a second tap before the reply arrives never
     * stacks a second dialog.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulling the field lets the next showDialog create a fresh dialog. When no dialog is showing
     * this does nothing, which matters because both the timeout and the reply path can call it for
     * the same operation.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private TextView btn_import_set_module;

    /**
     * Registers with EventBus before anything else so importDicParamModule can receive modules;
     * onDestroy unregisters. The mqttRemote_Base assignment makes the inherited field hold the
     * same value, and both stay false unless the launching intent sets the extra.
     */
    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        //判断是远程还是本地
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        //设备类型
        deviceType = getIntent().getIntExtra("deviceType", 0);
        //获取授权码
        authCode = getIntent().getStringExtra("authCode");
    }

    /**
     * Binds every view first, because later handlers and refreshData write to them without null
     * checks.
     */
    @Override
    protected void initView() {
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_address = findViewById(R.id.edit_address);
        edit_url = findViewById(R.id.edit_url);
        edit_port = findViewById(R.id.edit_port);
        edit_wifi_account = findViewById(R.id.edit_wifi_account);
        edit_wifi_password = findViewById(R.id.edit_wifi_password);
        edit_module_upgrade_url = findViewById(R.id.edit_module_upgrade_url);
        edit_password = findViewById(R.id.edit_password);
        edit_upload_interval = findViewById(R.id.edit_upload_interval);
        edit_normal_record_interval = findViewById(R.id.edit_normal_record_interval);
        edit_alarm_record_interval = findViewById(R.id.edit_alarm_record_interval);
        edit_staticIP = findViewById(R.id.edit_staticIP);
        edit_subnet_mask = findViewById(R.id.edit_subnet_mask);
        edit_gateway_address = findViewById(R.id.edit_gateway_address);
        edit_screen_light_up_time = findViewById(R.id.edit_screen_light_up_time);
        edit_mac_address = findViewById(R.id.edit_mac_address);

        edit_sensor1_temp_max = findViewById(R.id.edit_sensor1_temp_max);
        edit_sensor1_temp_min = findViewById(R.id.edit_sensor1_temp_min);
        edit_sensor1_temp_calibration = findViewById(R.id.edit_sensor1_temp_calibration);
        edit_sensor1_hum_max = findViewById(R.id.edit_sensor1_hum_max);
        edit_sensor1_hum_min = findViewById(R.id.edit_sensor1_hum_min);
        edit_sensor1_hum_calibration = findViewById(R.id.edit_sensor1_hum_calibration);

        edit_sensor2_temp_max = findViewById(R.id.edit_sensor2_temp_max);
        edit_sensor2_temp_min = findViewById(R.id.edit_sensor2_temp_min);
        edit_sensor2_temp_calibration = findViewById(R.id.edit_sensor2_temp_calibration);
        edit_sensor2_hum_max = findViewById(R.id.edit_sensor2_hum_max);
        edit_sensor2_hum_min = findViewById(R.id.edit_sensor2_hum_min);
        edit_sensor2_hum_calibration = findViewById(R.id.edit_sensor2_hum_calibration);

        edit_sensor3_temp_max = findViewById(R.id.edit_sensor3_temp_max);
        edit_sensor3_temp_min = findViewById(R.id.edit_sensor3_temp_min);
        edit_sensor3_temp_calibration = findViewById(R.id.edit_sensor3_temp_calibration);
        edit_sensor3_hum_max = findViewById(R.id.edit_sensor3_hum_max);
        edit_sensor3_hum_min = findViewById(R.id.edit_sensor3_hum_min);
        edit_sensor3_hum_calibration = findViewById(R.id.edit_sensor3_hum_calibration);

        edit_sensor4_temp_max = findViewById(R.id.edit_sensor4_temp_max);
        edit_sensor4_temp_min = findViewById(R.id.edit_sensor4_temp_min);
        edit_sensor4_temp_calibration = findViewById(R.id.edit_sensor4_temp_calibration);
        edit_sensor4_hum_max = findViewById(R.id.edit_sensor4_hum_max);
        edit_sensor4_hum_min = findViewById(R.id.edit_sensor4_hum_min);
        edit_sensor4_hum_calibration = findViewById(R.id.edit_sensor4_hum_calibration);

        tv_device_version = findViewById(R.id.tv_device_version);
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        tv_device_date = findViewById(R.id.tv_device_date);
        tv_current_time = findViewById(R.id.tv_current_time);

        image_scan_address = findViewById(R.id.image_scan_address);
        image_calibration_action = findViewById(R.id.image_calibration_action);

        spinner_data_store_type = findViewById(R.id.spinner_data_store_type);
        switch_data_upload = findViewById(R.id.switch_data_upload);
        switch_alarm_enable = findViewById(R.id.switch_alarm_enable);
        switch_auto_timing = findViewById(R.id.switch_auto_timing);

        radio_manual = findViewById(R.id.radio_manual);
        radio_auto = findViewById(R.id.radio_auto);

        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);

        // On the Bluetooth path only, shows a connecting message with the remembered device's
        // name. The remote path never looks a device up.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Connecting is posted as connentHandler message 1 half a second later instead of running
        // inline. onStartConnect checks whether the progress dialog is already showing, so this
        // one is not shown twice.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_temp_point_main;
    }

    @Override
    protected void initListener() {
        // Asks for an extraction code and opens YunParamSetModuleListActivity with that code and
        // device type 2010, the only type importDicParamModule accepts. With an empty code the
        // confirm button does nothing and the dialog stays open.
        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", s);
                            intent.putExtra("deviceType", 2010);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
        });
        //断开蓝牙连接
        tv_more.setOnClickListener(v -> disBleConnect());
        // The camera and storage permissions are requested through AndPermission. If granted, the
        // scanner opens through launcher with full-screen scanning turned off; its result is
        // handled in launcher's callback.
        image_scan_address.setOnClickListener(v -> {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        launcher.launch(intent);
                    }).onDenied(permissions -> {
                        // If refused, opens this app's system settings page so the user can grant
                        // the permission, then warns that scanning needs it.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    }).start();
        });
        // Sends the time-sync command. Success is only known when dataChange sees a 0x30 0x04
        // reply, which closes the dialog. Removing message 0 before posting restarts the 10 s
        // timeout, so an older, earlier deadline cannot close a dialog that belongs to this
        // request.
        image_calibration_action.setOnClickListener(v -> {
            showDialog();
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Clearing dataMap first makes dataChange count the 47 ids from zero for this read. The
        // request itself is sent by connentHandler message 2 half a second later.
        btn_read.setOnClickListener(v -> {
            dataMap.clear();
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });

        // Every field listed must be non-blank after trimming. Wi-Fi account, Wi-Fi password and
        // module upgrade URL are not checked and may be sent as empty strings.
        btn_send.setOnClickListener(v -> {
            //判空
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_normal_record_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_alarm_record_interval.getText().toString().trim()) ||

                    TextUtils.isEmpty(edit_sensor1_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor1_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor1_temp_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor1_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor1_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor1_hum_calibration.getText().toString().trim()) ||

                    TextUtils.isEmpty(edit_sensor2_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor2_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor2_temp_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor2_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor2_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor2_hum_calibration.getText().toString().trim()) ||

                    TextUtils.isEmpty(edit_sensor3_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor3_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor3_temp_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor3_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor3_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor3_hum_calibration.getText().toString().trim()) ||

                    TextUtils.isEmpty(edit_sensor4_temp_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor4_temp_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor4_temp_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor4_hum_max.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor4_hum_min.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_sensor4_hum_calibration.getText().toString().trim()) ||

                    TextUtils.isEmpty(edit_staticIP.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_gateway_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_screen_light_up_time.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_mac_address.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Length is counted after trimming, so 8 characters pass and 9 are refused.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }

            // submitSend packs the beans into batches in this order, so a bean's position decides
            // which batch carries it.
            List<OneparanBean> list = new ArrayList<>();

            // Each bean pairs a parameter id with the field's trimmed text and a dataType name.
            // Both travel with the bean into BlueToothCodeUtil.getBytes and setParams.
            OneparanBean oneparanBean0 = new OneparanBean();
            oneparanBean0.id = (short) (0x12DF);
            oneparanBean0.value = edit_address.getText().toString().trim() + "";
            oneparanBean0.dataType = "HEXSTRING";
            list.add(oneparanBean0);

            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = (short) (0x14);
            oneparanBean1.value = edit_url.getText().toString().trim() + "";
            oneparanBean1.dataType = "STRING";
            list.add(oneparanBean1);

            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = (short) (0x15);
            oneparanBean2.value = edit_port.getText().toString().trim() + "";
            oneparanBean2.dataType = "INT16U";
            list.add(oneparanBean2);

            OneparanBean edit_wifi_account = new OneparanBean();
            edit_wifi_account.id = (short) (0x1717);
            // The ternary yields the trimmed text or an empty string, so a field holding only
            // spaces is sent as empty.
            edit_wifi_account.value = !TextUtils.isEmpty(this.edit_wifi_account.getText().toString().trim()) ? this.edit_wifi_account.getText().toString().trim() : "";
            edit_wifi_account.dataType = "STRING";
            list.add(edit_wifi_account);

            OneparanBean edit_wifi_password = new OneparanBean();
            edit_wifi_password.id = (short) (0x1718);
            edit_wifi_password.value = !TextUtils.isEmpty(this.edit_wifi_password.getText().toString().trim()) ? this.edit_wifi_password.getText().toString().trim() : "";
            edit_wifi_password.dataType = "STRING";
            list.add(edit_wifi_password);

            // Included only when the URL differs from the value last read or fully sent. This
            // keeps an unchanged URL out of the batches; clearing a previously read URL still
            // sends it, as an empty string.
            if (!module_upgrade_url.equals(edit_module_upgrade_url.getText().toString().trim())) {
                OneparanBean edit_module_upgrade_url = new OneparanBean();
                edit_module_upgrade_url.id = (short) (0x15E7);
                edit_module_upgrade_url.value = !TextUtils.isEmpty(this.edit_module_upgrade_url.getText().toString().trim()) ? this.edit_module_upgrade_url.getText().toString().trim() : "";
                edit_module_upgrade_url.dataType = "STRING";
                list.add(edit_module_upgrade_url);
            }

            OneparanBean edit_password = new OneparanBean();
            edit_password.id = (short) (0x15E6);
            edit_password.value = this.edit_password.getText().toString().trim() + "";
            edit_password.dataType = "STRING";
            list.add(edit_password);

            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = (short) (0x13);
            oneparanBean3.value = edit_upload_interval.getText().toString().trim() + "";
            oneparanBean3.dataType = "INT16U";
            list.add(oneparanBean3);

            OneparanBean oneparanBean4 = new OneparanBean();
            oneparanBean4.id = (short) (0x26);
            oneparanBean4.value = edit_normal_record_interval.getText().toString().trim() + "";
            oneparanBean4.dataType = "INT16U";
            list.add(oneparanBean4);

            OneparanBean oneparanBean5 = new OneparanBean();
            oneparanBean5.id = (short) (0x27);
            oneparanBean5.value = edit_alarm_record_interval.getText().toString().trim() + "";
            oneparanBean5.dataType = "INT16U";
            list.add(oneparanBean5);

            // The static IP, subnet mask and gateway share the "IP" data type and ids 0x0D, 0x0E
            // and 0x0F, followed by 0x10 for the auto-or-manual flag further down.
            OneparanBean edit_staticIP = new OneparanBean();
            edit_staticIP.id = (short) (0x0D);
            edit_staticIP.value = this.edit_staticIP.getText().toString().trim() + "";
            edit_staticIP.dataType = "IP";
            list.add(edit_staticIP);

            OneparanBean edit_subnet_mask = new OneparanBean();
            edit_subnet_mask.id = (short) (0x0E);
            edit_subnet_mask.value = this.edit_subnet_mask.getText().toString().trim() + "";
            edit_subnet_mask.dataType = "IP";
            list.add(edit_subnet_mask);

            OneparanBean edit_gateway_address = new OneparanBean();
            edit_gateway_address.id = (short) (0x0F);
            edit_gateway_address.value = this.edit_gateway_address.getText().toString().trim() + "";
            edit_gateway_address.dataType = "IP";
            list.add(edit_gateway_address);

            // Screen-on time is the only INT32U value in the list; the intervals and the port
            // above are INT16U.
            OneparanBean edit_screen_light_up_time = new OneparanBean();
            edit_screen_light_up_time.id = (short) (0x157F);
            edit_screen_light_up_time.value = this.edit_screen_light_up_time.getText().toString().trim() + "";
            edit_screen_light_up_time.dataType = "INT32U";
            list.add(edit_screen_light_up_time);

            OneparanBean edit_mac_address = new OneparanBean();
            edit_mac_address.id = (short) (0x1719);
            edit_mac_address.value = this.edit_mac_address.getText().toString().trim() + "";
            edit_mac_address.dataType = "STRING";
            list.add(edit_mac_address);

            // Sensor n's temperature maximum id is 0xF8 + 25·(n−1), giving 0xF8, 0x111, 0x12A and
            // 0x143. Within a sensor, the minimum is +1, the temperature calibration +4, the
            // humidity maximum +11, the humidity minimum +12 and the humidity calibration +15. For
            // example, sensor 2's humidity calibration is 0x111 + 15 = 0x120. putDataForView reads
            // the same ids.
            OneparanBean edit_sensor1_temp_max = new OneparanBean();
            edit_sensor1_temp_max.id = (short) (0x00F8);
            edit_sensor1_temp_max.value = this.edit_sensor1_temp_max.getText().toString().trim() + "";
            edit_sensor1_temp_max.dataType = "FLOAT";
            list.add(edit_sensor1_temp_max);

            OneparanBean edit_sensor1_temp_min = new OneparanBean();
            edit_sensor1_temp_min.id = (short) (0x00F9);
            edit_sensor1_temp_min.value = this.edit_sensor1_temp_min.getText().toString().trim() + "";
            edit_sensor1_temp_min.dataType = "FLOAT";
            list.add(edit_sensor1_temp_min);

            OneparanBean edit_sensor1_temp_calibration = new OneparanBean();
            edit_sensor1_temp_calibration.id = (short) (0x00FC);
            edit_sensor1_temp_calibration.value = this.edit_sensor1_temp_calibration.getText().toString().trim() + "";
            edit_sensor1_temp_calibration.dataType = "FLOAT";
            list.add(edit_sensor1_temp_calibration);

            OneparanBean edit_sensor1_hum_max = new OneparanBean();
            edit_sensor1_hum_max.id = (short) (0x0103);
            edit_sensor1_hum_max.value = this.edit_sensor1_hum_max.getText().toString().trim() + "";
            edit_sensor1_hum_max.dataType = "FLOAT";
            list.add(edit_sensor1_hum_max);

            OneparanBean edit_sensor1_hum_min = new OneparanBean();
            edit_sensor1_hum_min.id = (short) (0x0104);
            edit_sensor1_hum_min.value = this.edit_sensor1_hum_min.getText().toString().trim() + "";
            edit_sensor1_hum_min.dataType = "FLOAT";
            list.add(edit_sensor1_hum_min);

            OneparanBean edit_sensor1_hum_calibration = new OneparanBean();
            edit_sensor1_hum_calibration.id = (short) (0x0107);
            edit_sensor1_hum_calibration.value = this.edit_sensor1_hum_calibration.getText().toString().trim() + "";
            edit_sensor1_hum_calibration.dataType = "FLOAT";
            list.add(edit_sensor1_hum_calibration);

            OneparanBean edit_sensor2_temp_max = new OneparanBean();
            edit_sensor2_temp_max.id = (short) (0x0111);
            edit_sensor2_temp_max.value = this.edit_sensor2_temp_max.getText().toString().trim() + "";
            edit_sensor2_temp_max.dataType = "FLOAT";
            list.add(edit_sensor2_temp_max);

            OneparanBean edit_sensor2_temp_min = new OneparanBean();
            edit_sensor2_temp_min.id = (short) (0x0112);
            edit_sensor2_temp_min.value = this.edit_sensor2_temp_min.getText().toString().trim() + "";
            edit_sensor2_temp_min.dataType = "FLOAT";
            list.add(edit_sensor2_temp_min);

            OneparanBean edit_sensor2_temp_calibration = new OneparanBean();
            edit_sensor2_temp_calibration.id = (short) (0x0115);
            edit_sensor2_temp_calibration.value = this.edit_sensor2_temp_calibration.getText().toString().trim() + "";
            edit_sensor2_temp_calibration.dataType = "FLOAT";
            list.add(edit_sensor2_temp_calibration);

            OneparanBean edit_sensor2_hum_max = new OneparanBean();
            edit_sensor2_hum_max.id = (short) (0x011C);
            edit_sensor2_hum_max.value = this.edit_sensor2_hum_max.getText().toString().trim() + "";
            edit_sensor2_hum_max.dataType = "FLOAT";
            list.add(edit_sensor2_hum_max);

            OneparanBean edit_sensor2_hum_min = new OneparanBean();
            edit_sensor2_hum_min.id = (short) (0x011D);
            edit_sensor2_hum_min.value = this.edit_sensor2_hum_min.getText().toString().trim() + "";
            edit_sensor2_hum_min.dataType = "FLOAT";
            list.add(edit_sensor2_hum_min);

            OneparanBean edit_sensor2_hum_calibration = new OneparanBean();
            edit_sensor2_hum_calibration.id = (short) (0x0120);
            edit_sensor2_hum_calibration.value = this.edit_sensor2_hum_calibration.getText().toString().trim() + "";
            edit_sensor2_hum_calibration.dataType = "FLOAT";
            list.add(edit_sensor2_hum_calibration);

            OneparanBean edit_sensor3_temp_max = new OneparanBean();
            edit_sensor3_temp_max.id = (short) (0x012A);
            edit_sensor3_temp_max.value = this.edit_sensor3_temp_max.getText().toString().trim() + "";
            edit_sensor3_temp_max.dataType = "FLOAT";
            list.add(edit_sensor3_temp_max);

            OneparanBean edit_sensor3_temp_min = new OneparanBean();
            edit_sensor3_temp_min.id = (short) (0x012B);
            edit_sensor3_temp_min.value = this.edit_sensor3_temp_min.getText().toString().trim() + "";
            edit_sensor3_temp_min.dataType = "FLOAT";
            list.add(edit_sensor3_temp_min);

            OneparanBean edit_sensor3_temp_calibration = new OneparanBean();
            edit_sensor3_temp_calibration.id = (short) (0x012E);
            edit_sensor3_temp_calibration.value = this.edit_sensor3_temp_calibration.getText().toString().trim() + "";
            edit_sensor3_temp_calibration.dataType = "FLOAT";
            list.add(edit_sensor3_temp_calibration);

            OneparanBean edit_sensor3_hum_max = new OneparanBean();
            edit_sensor3_hum_max.id = (short) (0x0135);
            edit_sensor3_hum_max.value = this.edit_sensor3_hum_max.getText().toString().trim() + "";
            edit_sensor3_hum_max.dataType = "FLOAT";
            list.add(edit_sensor3_hum_max);

            OneparanBean edit_sensor3_hum_min = new OneparanBean();
            edit_sensor3_hum_min.id = (short) (0x0136);
            edit_sensor3_hum_min.value = this.edit_sensor3_hum_min.getText().toString().trim() + "";
            edit_sensor3_hum_min.dataType = "FLOAT";
            list.add(edit_sensor3_hum_min);

            OneparanBean edit_sensor3_hum_calibration = new OneparanBean();
            edit_sensor3_hum_calibration.id = (short) (0x0139);
            edit_sensor3_hum_calibration.value = this.edit_sensor3_hum_calibration.getText().toString().trim() + "";
            edit_sensor3_hum_calibration.dataType = "FLOAT";
            list.add(edit_sensor3_hum_calibration);

            OneparanBean edit_sensor4_temp_max = new OneparanBean();
            edit_sensor4_temp_max.id = (short) (0x0143);
            edit_sensor4_temp_max.value = this.edit_sensor4_temp_max.getText().toString().trim() + "";
            edit_sensor4_temp_max.dataType = "FLOAT";
            list.add(edit_sensor4_temp_max);

            OneparanBean edit_sensor4_temp_min = new OneparanBean();
            edit_sensor4_temp_min.id = (short) (0x0144);
            edit_sensor4_temp_min.value = this.edit_sensor4_temp_min.getText().toString().trim() + "";
            edit_sensor4_temp_min.dataType = "FLOAT";
            list.add(edit_sensor4_temp_min);

            OneparanBean edit_sensor4_temp_calibration = new OneparanBean();
            edit_sensor4_temp_calibration.id = (short) (0x0147);
            edit_sensor4_temp_calibration.value = this.edit_sensor4_temp_calibration.getText().toString().trim() + "";
            edit_sensor4_temp_calibration.dataType = "FLOAT";
            list.add(edit_sensor4_temp_calibration);

            OneparanBean edit_sensor4_hum_max = new OneparanBean();
            edit_sensor4_hum_max.id = (short) (0x014E);
            edit_sensor4_hum_max.value = this.edit_sensor4_hum_max.getText().toString().trim() + "";
            edit_sensor4_hum_max.dataType = "FLOAT";
            list.add(edit_sensor4_hum_max);

            OneparanBean edit_sensor4_hum_min = new OneparanBean();
            edit_sensor4_hum_min.id = (short) (0x014F);
            edit_sensor4_hum_min.value = this.edit_sensor4_hum_min.getText().toString().trim() + "";
            edit_sensor4_hum_min.dataType = "FLOAT";
            list.add(edit_sensor4_hum_min);

            OneparanBean edit_sensor4_hum_calibration = new OneparanBean();
            edit_sensor4_hum_calibration.id = (short) (0x0152);
            edit_sensor4_hum_calibration.value = this.edit_sensor4_hum_calibration.getText().toString().trim() + "";
            edit_sensor4_hum_calibration.dataType = "FLOAT";
            list.add(edit_sensor4_hum_calibration);

            // Position 0 is sent as 1. refreshData and putDataForView subtract 1 again, so the
            // spinner's entries must be in the device's order starting at 1.
            OneparanBean spinner_data_store_type = new OneparanBean();
            spinner_data_store_type.id = (short) (0x0028);
            spinner_data_store_type.value = (this.spinner_data_store_type.getSelectedItemPosition() + 1) + "";
            spinner_data_store_type.dataType = "INT8U";
            list.add(spinner_data_store_type);

            // The switches are sent as "1" when checked and "0" otherwise, each as INT8U.
            OneparanBean switch_data_upload = new OneparanBean();
            switch_data_upload.id = (short) (0x002C);
            switch_data_upload.value = this.switch_data_upload.isChecked() ? "1" : "0";
            switch_data_upload.dataType = "INT8U";
            list.add(switch_data_upload);

            OneparanBean switch_alarm_enable = new OneparanBean();
            switch_alarm_enable.id = (short) (0x0118);
            switch_alarm_enable.value = this.switch_alarm_enable.isChecked() ? "1" : "0";
            switch_alarm_enable.dataType = "INT8U";
            list.add(switch_alarm_enable);

            OneparanBean switch_auto_timing = new OneparanBean();
            switch_auto_timing.id = (short) (0x0119);
            switch_auto_timing.value = this.switch_auto_timing.isChecked() ? "1" : "0";
            switch_auto_timing.dataType = "INT8U";
            list.add(switch_auto_timing);

            // Only the auto button is encoded: 1 when it is checked, otherwise 0. refreshData and
            // putDataForView read 0 back as manual.
            OneparanBean radio_auto = new OneparanBean();
            radio_auto.id = (short) (0x0010);
            radio_auto.value = this.radio_auto.isChecked() ? "1" : "0";
            radio_auto.dataType = "INT8U";
            list.add(radio_auto);

            // The ids used above are the same keys that putDataForView looks up when a module is
            // imported.
            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                submitSend(list);
            } catch (IllegalArgumentException e) {
                // An exception thrown while submitSend measures the beans comes before the loading
                // dialog appears. One thrown while encoding the first batch comes after the dialog
                // and the 20 s timeout are set, and that dialog then closes when the timeout
                // fires.
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Splits the beans into consecutive batches whose getBytes lengths add up to at most 200 each,
     * then sends only the first. Example with lengths 120, 90 and 50: at index 1, 120 + 90 = 210 >
     * 200, so a boundary goes at 1 and the running sum restarts at 90. At the last index, 90 + 50
     * = 140 ≤ 200 closes the list at 3. The boundaries [1, 3] give the batches [0,1) and [1,3).
     */
    private void submitSend(List<OneparanBean> list) {
        // Holds exclusive end indexes. Batch i runs from the previous end, or 0 for the first, up
        // to integers.get(i).
        List<Integer> integers = new ArrayList<>();
        int sum = 0;
        for (int j = 0; j < list.size(); j++) {
            OneparanBean oneparanBean = list.get(j);
            // The last bean fits in the running batch, so the batch ends after it.
            if (sum <= 200 && sum + BlueToothCodeUtil.getBytes(oneparanBean).length <= 200 && j == list.size() - 1) {
                integers.add(j + 1);
            } else {
                // This bean would push the batch past 200, so the batch ends before it and the
                // bean opens the next one. If it is also the last bean, a final boundary after it
                // makes it a batch of its own.
                if (sum + BlueToothCodeUtil.getBytes(oneparanBean).length > 200) {
                    integers.add(j);
                    if (j == list.size() - 1) {
                        integers.add(j + 1);
                    }
                    sum = 0;
                }
            }
            // Added after any reset, so the bean that overflowed becomes the first amount in the
            // new batch's total.
            sum += (BlueToothCodeUtil.getBytes(oneparanBean).length);
        }
        sendQueue.clear();
        for (int i = 0; i < integers.size(); i++) {
            if (i == 0) {
                sendQueue.add(list.subList(0, integers.get(i)));
            } else {
                sendQueue.add(list.subList(integers.get(i - 1), integers.get(i)));
            }
        }
        // Starts at the first batch. Each later batch is sent from dataChange when the 0x06
        // acknowledgement for the previous one arrives.
        sendIndex = 0;
        showDialog();
        timeHandler.removeMessages(0);
        // One 20 s timeout covers the whole sequence. Acknowledgements do not re-arm it, so the
        // dialog closes after 20 s even if batches are still in flight.
        timeHandler.sendEmptyMessageDelayed(0, 20000);
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    /**
     * Sends one encoded batch. A failure closes the dialog and leaves sendIndex unchanged;
     * pressing send again rebuilds the queue in submitSend and starts over from batch 0.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, bytes, new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Overwrites every form field from the decoded read-back and stores the upgrade URL as the
     * device's current value for the change check in the send handler. The device clock is shown
     * beside the phone's current time so the two can be compared before calibrating.
     */
    private void refreshData(DeviceConfigSetBean bean) {
        module_upgrade_url = bean.getModuleUpgradeUrl();
        edit_module_upgrade_url.setText(bean.getModuleUpgradeUrl());
        edit_address.setText(bean.getAddress());
        edit_url.setText(bean.getUrl());
        // The numeric values are turned into text with + "", so the send handler later sends them
        // back from those strings.
        edit_port.setText(bean.getPort() + "");
        edit_upload_interval.setText(bean.getDataUploadInterval() + "");
        edit_normal_record_interval.setText(bean.getNormalRecordInterval() + "");
        edit_alarm_record_interval.setText(bean.getAlarmRecordInterval() + "");
        edit_wifi_account.setText(bean.getWifiAccount());
        edit_wifi_password.setText(bean.getWifiPassword());
        edit_password.setText(bean.getPassword());
        edit_staticIP.setText(bean.getStaticIP());
        edit_subnet_mask.setText(bean.getSubnetMask());
        edit_gateway_address.setText(bean.getGatewayAddress());
        edit_screen_light_up_time.setText(bean.getScreenLightUpTime() + "");
        edit_mac_address.setText(bean.getMacAddress());
        edit_sensor1_temp_max.setText(bean.getSensor1TempMax() + "");
        edit_sensor1_temp_min.setText(bean.getSensor1TempMin() + "");
        edit_sensor1_temp_calibration.setText(bean.getSensor1TempCalibration() + "");
        edit_sensor1_hum_max.setText(bean.getSensor1HumMax() + "");
        edit_sensor1_hum_min.setText(bean.getSensor1HumMin() + "");
        edit_sensor1_hum_calibration.setText(bean.getSensor1HumCalibration() + "");
        edit_sensor2_temp_max.setText(bean.getSensor2TempMax() + "");
        edit_sensor2_temp_min.setText(bean.getSensor2TempMin() + "");
        edit_sensor2_temp_calibration.setText(bean.getSensor2TempCalibration() + "");
        edit_sensor2_hum_max.setText(bean.getSensor2HumMax() + "");
        edit_sensor2_hum_min.setText(bean.getSensor2HumMin() + "");
        edit_sensor2_hum_calibration.setText(bean.getSensor2HumCalibration() + "");
        edit_sensor3_temp_max.setText(bean.getSensor3TempMax() + "");
        edit_sensor3_temp_min.setText(bean.getSensor3TempMin() + "");
        edit_sensor3_temp_calibration.setText(bean.getSensor3TempCalibration() + "");
        edit_sensor3_hum_max.setText(bean.getSensor3HumMax() + "");
        edit_sensor3_hum_min.setText(bean.getSensor3HumMin() + "");
        edit_sensor3_hum_calibration.setText(bean.getSensor3HumCalibration() + "");
        edit_sensor4_temp_max.setText(bean.getSensor4TempMax() + "");
        edit_sensor4_temp_min.setText(bean.getSensor4TempMin() + "");
        edit_sensor4_temp_calibration.setText(bean.getSensor4TempCalibration() + "");
        edit_sensor4_hum_max.setText(bean.getSensor4HumMax() + "");
        edit_sensor4_hum_min.setText(bean.getSensor4HumMin() + "");
        edit_sensor4_hum_calibration.setText(bean.getSensor4HumCalibration() + "");
        tv_device_version.setText(bean.getVersion());
        tv_firmware_version.setText(bean.getFirmwareVersion());
        tv_device_date.setText(DateUtil.formatDatetime(bean.getDeviceTime()));
        tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
        // Store type 1 selects position 0, mirroring the +1 applied when sending.
        spinner_data_store_type.setSelection(bean.getDataStoreType() - 1);
        switch_data_upload.setChecked(bean.getStoreDataUploadAction() == 1);
        switch_alarm_enable.setChecked(bean.getAlarmEnable() == 1);
        switch_auto_timing.setChecked(bean.getAutoTimingEnable() == 1);
        // ipFrom 0 checks manual and 1 checks auto; any other value leaves both buttons unchecked.
        radio_manual.setChecked(bean.getIpFrom() == 0);
        radio_auto.setChecked(bean.getIpFrom() == 1);
        ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * Frames that fail ConnectCodeUtil.crcVerify close the dialog and warn. Valid frames are told
     * apart by bytes 11 and 12: all three handled replies have 0x30 at byte 11. Any other command
     * bytes pass the CRC check and are dropped without closing the dialog.
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        if (ConnectCodeUtil.crcVerify(value)) {
            // 0x30 0x04 answers the time calibration. Requiring more than 13 bytes guarantees
            // bytes 11 and 12 exist. Byte 17 equal to 0x01 means success, and a frame of 18 bytes
            // or fewer counts as a failure.
            if (value.length > 13 && value[11] == 0x30 && value[12] == 0x04) {
                closeDialog();
                if (value.length > 18 && value[17] == 0x01) {
                    ToastUtils.showToastSuccessWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x05) {
                /*Wifi转发器参数回读*/
                dataMap.putAll(BlueToothCodeUtil.getDataMap(value));
                // A read-back can span several frames. The form is filled only once 47 distinct
                // ids have arrived, so if a frame never comes the dialog stays up until the 10 s
                // timeout closes it.
                if (dataMap.size() == 47) {
                    closeDialog();
                    refreshData(BlueToothCodeUtil.getDeviceParam(dataMap));
                }
            } else if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x06) {
                // Each 0x06 acknowledgement completes the batch at sendIndex and moves to the next
                // one.
                sendIndex++;
                if (sendIndex == sendQueue.size()) {
                    closeDialog();
                    // Only after the last batch is acknowledged does the form's upgrade URL become
                    // the remembered value. An interrupted send therefore includes the URL again
                    // next time.
                    module_upgrade_url = edit_module_upgrade_url.getText().toString().trim();
                    ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
                } else if (sendIndex < sendQueue.size()) {
                    sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
                }
            }
        } else {
            closeDialog();
            ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED. A scan that returns no data intent is ignored,
     * an empty codedContent warns, and any other text replaces the server address field.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            if(data != null){
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.scan_failed_tip));
                } else {
                    edit_address.setText(data.getStringExtra("codedContent"));
                }
            }
        }
    });

    /**
     * Timeout for read, send and calibration: any message it receives just closes the loading
     * dialog. Callers remove message 0 before posting so only the newest deadline is pending. It
     * is created while the activity is constructed on the main thread, so it is bound to the main
     * looper.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * Message 1 opens the data channel and message 2 requests the full parameter set. Running both
     * through this main-thread handler lets callers delay them and lets onDestroy cancel them.
     */
    Handler connentHandler = new Handler(message -> {
        if (message.what == 1) {
            // The same callback object serves both channels. Each method checks isMqtt because the
            // Bluetooth-only arguments (bleDevice, bluetoothGatt, exception) are not the ones that
            // carry data on the MQTT path.
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, WifiTempPointMainActivity.this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt) {
                        // initView may already be showing this dialog, so it is shown only when it
                        // is not.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // An MQTT failure only shows a fixed message. A Bluetooth failure also
                    // dismisses the connecting dialog so it does not stay up.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onNotifySuccess(boolean isMqtt) {

                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {

                }

                // MQTT delivers the frame inside the bean and Bluetooth as raw bytes; both go to
                // dataChange so they are parsed the same way.
                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    if (isMqtt) {
                        dataChange(bean.getDictValue());
                    } else {
                        dataChange(data);
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Only an unexpected Bluetooth drop prompts the user; a disconnect the app
                    // started itself, or any MQTT disconnect, does nothing here. Reconnecting
                    // destroys the BleManager state and posts message 1 again, removing any
                    // pending one first so only one connect is queued.
                    if (!isMqtt) {
                        if (!isActiveDisConnected) {
                            new ImgAlertDialog(WifiTempPointMainActivity.this).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                                    .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                                    .setConfirmClickListener(dialog -> {
                                        BleManager.getInstance().destroy();
                                        connentHandler.removeMessages(1);
                                        connentHandler.sendEmptyMessageDelayed(1, 500);
                                        dialog.dismiss();
                                    }).setCancelClickListener(dialog -> {
                                dialog.dismiss();
                            }).show();
                        }
                    }
                }
            });
        } else if (message.what == 2) {
            // Read request with a 10 s timeout. dataChange signals completion once dataMap holds
            // 47 ids, and a send failure closes the dialog early.
            showDialog();
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(WifiTempPointMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        return false;
    });

    /**
     * Delivered on the main thread because it writes to views. Only modules of type 2010, the type
     * passed when opening the module list, are applied; any other type leaves the form unchanged
     * and warns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean moduleBean) {
        if (moduleBean.getDeviceType() == 2010) {
            putDataForView(moduleBean.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    /**
     * Copies only the ids present in the map, so any field without an entry keeps its current
     * text. The parameter shadows the dataMap field, which is not touched here. Server address
     * (0x12DF) and device password (0x15E6) are not among the keys read, so those fields keep what
     * the user typed.
     */
    private void putDataForView(Map<Short, String> dataMap) {
        // Declared as Short because the map is keyed by Short. An int literal passed to
        // containsKey would box to Integer, and an Integer never equals a Short key, so every
        // lookup would fail.
        Short staticIpKey = 0x0D, subnetMaskKey = 0x0E, gatewayKey = 0x0F, ipFromKey = 0x10;
        if (dataMap.containsKey(staticIpKey)) {
            //静态IP
            edit_staticIP.setText(dataMap.get(staticIpKey));
        }
        if (dataMap.containsKey(subnetMaskKey)) {
            //子网掩码
            edit_subnet_mask.setText(dataMap.get(subnetMaskKey));
        }
        if (dataMap.containsKey(gatewayKey)) {
            //网关地址
            edit_gateway_address.setText(dataMap.get(gatewayKey));
        }
        // A key that is present with a null value makes requireNonNull throw, and a non-numeric
        // value makes parseInt throw. Neither is caught, so the fields after this point would keep
        // their old text.
        if (dataMap.containsKey(ipFromKey)) {
            //自动 or 手动
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(dataMap.get(ipFromKey))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(dataMap.get(ipFromKey))) == 0);
        }

        Short uploadIntervalKey = 0x0013, urlKey = 0x0014, portKey = 0x0015, wifiAccountKey = 0x1717;
        Short wifiPasswordKey = 0x1718, macAddressKey = 0x1719, upgradeUrlKey = 0x15E7, normalIntervalKey = 0x26, alarmIntervalKey = 0x27;
        if (dataMap.containsKey(uploadIntervalKey)) {
            //上传间隔
            edit_upload_interval.setText(dataMap.get(uploadIntervalKey));
        }
        if (dataMap.containsKey(urlKey)) {
            //服务器地址
            edit_url.setText(dataMap.get(urlKey));
        }
        if (dataMap.containsKey(portKey)) {
            //端口号
            edit_port.setText(dataMap.get(portKey));
        }
        if (dataMap.containsKey(wifiAccountKey)) {
            //Wifi账号
            edit_wifi_account.setText(dataMap.get(wifiAccountKey));
        }
        if (dataMap.containsKey(wifiPasswordKey)) {
            //Wifi密码
            edit_wifi_password.setText(dataMap.get(wifiPasswordKey));
        }
        if (dataMap.containsKey(macAddressKey)) {
            //模组mac地址
            edit_mac_address.setText(dataMap.get(macAddressKey));
        }
        if (dataMap.containsKey(upgradeUrlKey)) {
            //模组升级地址
            edit_module_upgrade_url.setText(dataMap.get(upgradeUrlKey));
        }
        if (dataMap.containsKey(normalIntervalKey)) {
            //普通数据采样间隔
            edit_normal_record_interval.setText(dataMap.get(normalIntervalKey));
        }
        if (dataMap.containsKey(alarmIntervalKey)) {
            //报警数据采样间隔
            edit_alarm_record_interval.setText(dataMap.get(alarmIntervalKey));
        }

        Short screenTimeKey = 0x157F;
        // These are the same sensor ids the send handler uses, so a module read here can be sent
        // back unchanged.
        Short sensor1TempMaxKey = 0xF8, sensor1TempMinKey = 0xF9, sensor1TempCalKey = 0xFC;
        Short sensor1HumMaxKey = 0x103, sensor1HumMinKey = 0x104, sensor1HumCalKey = 0x107;
        Short sensor2TempMaxKey = 0x111, sensor2TempMinKey = 0x112, sensor2TempCalKey = 0x115;
        Short sensor2HumMaxKey = 0x11C, sensor2HumMinKey = 0x11D, sensor2HumCalKey = 0x120;
        Short sensor3TempMaxKey = 0x12A, sensor3TempMinKey = 0x12B, sensor3TempCalKey = 0x12E;
        Short sensor3HumMaxKey = 0x135, sensor3HumMinKey = 0x136, sensor3HumCalKey = 0x139;
        Short sensor4TempMaxKey = 0x143, sensor4TempMinKey = 0x144, sensor4TempCalKey = 0x147;
        Short sensor4HumMaxKey = 0x14E, sensor4HumMinKey = 0x14F, sensor4HumCalKey = 0x152;
        if (dataMap.containsKey(screenTimeKey)) {
            //屏幕点亮时间
            edit_screen_light_up_time.setText(dataMap.get(screenTimeKey));
        }

        if (dataMap.containsKey(sensor1TempMaxKey)) {
            //一号温度报警最大值
            edit_sensor1_temp_max.setText(dataMap.get(sensor1TempMaxKey));
        }
        if (dataMap.containsKey(sensor1TempMinKey)) {
            //一号温度报警最小值
            edit_sensor1_temp_min.setText(dataMap.get(sensor1TempMinKey));
        }
        if (dataMap.containsKey(sensor1TempCalKey)) {
            //温度校准
            edit_sensor1_temp_calibration.setText(dataMap.get(sensor1TempCalKey));
        }
        if (dataMap.containsKey(sensor1HumMaxKey)) {
            //一号湿度报警最大值
            edit_sensor1_hum_max.setText(dataMap.get(sensor1HumMaxKey));
        }
        if (dataMap.containsKey(sensor1HumMinKey)) {
            //一号湿度报警最小值
            edit_sensor1_hum_min.setText(dataMap.get(sensor1HumMinKey));
        }
        if (dataMap.containsKey(sensor1HumCalKey)) {
            //湿度校准
            edit_sensor1_hum_calibration.setText(dataMap.get(sensor1HumCalKey));
        }


        if (dataMap.containsKey(sensor2TempMaxKey)) {
            //二号温度报警最大值
            edit_sensor2_temp_max.setText(dataMap.get(sensor2TempMaxKey));
        }
        if (dataMap.containsKey(sensor2TempMinKey)) {
            //二号温度报警最小值
            edit_sensor2_temp_min.setText(dataMap.get(sensor2TempMinKey));
        }
        if (dataMap.containsKey(sensor2TempCalKey)) {
            //温度校准
            edit_sensor2_temp_calibration.setText(dataMap.get(sensor2TempCalKey));
        }
        if (dataMap.containsKey(sensor2HumMaxKey)) {
            //二号湿度报警最大值
            edit_sensor2_hum_max.setText(dataMap.get(sensor2HumMaxKey));
        }
        if (dataMap.containsKey(sensor2HumMinKey)) {
            //二号湿度报警最小值
            edit_sensor2_hum_min.setText(dataMap.get(sensor2HumMinKey));
        }
        if (dataMap.containsKey(sensor2HumCalKey)) {
            //湿度校准
            edit_sensor2_hum_calibration.setText(dataMap.get(sensor2HumCalKey));
        }


        if (dataMap.containsKey(sensor3TempMaxKey)) {
            //三号温度报警最大值
            edit_sensor3_temp_max.setText(dataMap.get(sensor3TempMaxKey));
        }
        if (dataMap.containsKey(sensor3TempMinKey)) {
            //三号温度报警最小值
            edit_sensor3_temp_min.setText(dataMap.get(sensor3TempMinKey));
        }
        if (dataMap.containsKey(sensor3TempCalKey)) {
            //温度校准
            edit_sensor3_temp_calibration.setText(dataMap.get(sensor3TempCalKey));
        }
        if (dataMap.containsKey(sensor3HumMaxKey)) {
            //三号湿度报警最大值
            edit_sensor3_hum_max.setText(dataMap.get(sensor3HumMaxKey));
        }
        if (dataMap.containsKey(sensor3HumMinKey)) {
            //三号湿度报警最小值
            edit_sensor3_hum_min.setText(dataMap.get(sensor3HumMinKey));
        }
        if (dataMap.containsKey(sensor3HumCalKey)) {
            //湿度校准
            edit_sensor3_hum_calibration.setText(dataMap.get(sensor3HumCalKey));
        }

        if (dataMap.containsKey(sensor4TempMaxKey)) {
            //四号温度报警最大值
            edit_sensor4_temp_max.setText(dataMap.get(sensor4TempMaxKey));
        }
        if (dataMap.containsKey(sensor4TempMinKey)) {
            //四号温度报警最小值
            edit_sensor4_temp_min.setText(dataMap.get(sensor4TempMinKey));
        }
        if (dataMap.containsKey(sensor4TempCalKey)) {
            //温度校准
            edit_sensor4_temp_calibration.setText(dataMap.get(sensor4TempCalKey));
        }
        if (dataMap.containsKey(sensor4HumMaxKey)) {
            //四号湿度报警最大值
            edit_sensor4_hum_max.setText(dataMap.get(sensor4HumMaxKey));
        }
        if (dataMap.containsKey(sensor4HumMinKey)) {
            //四号湿度报警最小值
            edit_sensor4_hum_min.setText(dataMap.get(sensor4HumMinKey));
        }
        if (dataMap.containsKey(sensor4HumCalKey)) {
            //湿度校准
            edit_sensor4_hum_calibration.setText(dataMap.get(sensor4HumCalKey));
        }

        Short storeTypeKey = 0x28, dataUploadKey = 0x2C, alarmEnableKey = 0x118, autoTimingKey = 0x119;
        // Subtracting 1 mirrors the +1 applied when sending: a stored value of 3 selects position
        // 2.
        if (dataMap.containsKey(storeTypeKey)) {
            //存储数据类型
            spinner_data_store_type.setSelection(Integer.parseInt(dataMap.get(storeTypeKey)) - 1);
        }
        // Byte.parseByte accepts -128 to 127. Only exactly 1 checks the switch and any other
        // number unchecks it, while a non-numeric value throws NumberFormatException, which is not
        // caught here.
        if (dataMap.containsKey(dataUploadKey)) {
            //关闭传感器数据上传
            switch_data_upload.setChecked(Byte.parseByte(dataMap.get(dataUploadKey)) == 1);
        }
        if (dataMap.containsKey(alarmEnableKey)) {
            //关闭温湿度超标报警
            switch_alarm_enable.setChecked(Byte.parseByte(dataMap.get(alarmEnableKey)) == 1);
        }
        if (dataMap.containsKey(autoTimingKey)) {
            //定时上电重启
            switch_auto_timing.setChecked(Byte.parseByte(dataMap.get(autoTimingKey)) == 1);
        }

    }

    /**
     * Unregisters from EventBus so no module reaches a destroyed activity. It then drops pending
     * connect and read messages and every timeout, and dismisses the loading dialog so its window
     * is not left attached, all before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroy();
    }
}
