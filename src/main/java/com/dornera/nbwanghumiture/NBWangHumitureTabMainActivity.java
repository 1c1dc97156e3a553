/*
 * Drives a settings screen for a temperature and humidity device that talks over Bluetooth or MQTT
 * through DataTransmissionManager, chosen by the mqttRemote intent extra. initConfig reads the
 * extras and builds the interval list, initView binds the widgets and queues a channel connect on
 * connentHandler, and the connect callbacks pass each frame reported through
 * onCharacteristicChanged into dataChange. Reading and sending both show a loading dialog, arm a
 * 10 second timeHandler timeout and write a frame; the dialog closes on the matching reply in
 * dataChange, on a send failure or on the timeout. Parameter modules chosen elsewhere arrive as
 * EventBus events and fill the form without sending anything.
 */
package com.dornera.nbwanghumiture;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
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
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NBWangHumitureTabMainActivity extends BaseAppTabActivity {
    /**
     * Filled from the launching intent in initConfig; mqttRemote picks MQTT or Bluetooth for every
     * connect and send call in this class.
     */
    public static String authCode;
    public static boolean mqttRemote;
    public static int deviceType;
    private EditText edit_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_temp_deviation;
    private EditText edit_hum_deviation;
    private EditText edit_password;
    private ImageView image_scan_address;
    private TextView tv_iccid;
    private TextView tv_imei;
    private TextView tv_device_version;
    private Spinner spinner_normal_record_interval;//打点间隔
    /**
     * Order matters: the selected spinner position is used directly as an index into this list
     * when sending, and selectInterval maps a value back to a position.
     */
    private List<Integer> minute = new ArrayList<>();//记录间隔列表
    private TextView btn_read;//读取
    private TextView btn_send;//发送
    private RelativeLayout title_layout;
    private TextView btn_import_set_module;
    private TextView tv_more;
    View view_line;
    private TextView btn_upgrade;
    //提示加载框
    protected Dialog loadingDialog;
    //蓝牙离线弹框
    private ImgAlertDialog imgDisConnectedDialog;

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the pending handler messages keeps a queued connect, read or
        // timeout from running against this activity after it is destroyed; the dialogs are
        // dismissed so they do not outlive the window.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        timeHandler.removeMessages(0);
        closeDialog();
        closeBlueDialog();
        super.onDestroy();
    }

    /**
     * Does nothing while a loading dialog is already open, so the read and send paths can call it
     * again without stacking dialogs; the field stays set until closeDialog clears it.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this,getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Null-checked and cleared, so the reply, the failure callback and the timeout can all
        // call it in any order and only the first call dismisses.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shared handler for frames from both channels. A frame is accepted if
     * ConnectCodeUtil.crcVerify passes or if it starts with 0x55 0xAA, so those header frames skip
     * the check; anything else only shows a warning toast.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)||(data[0]== (byte) 0x55&&data[1]==(byte)0xaa)) {
            // Header frames are handed on as a VersionInfoEvent carrying byte 4 and the whole
            // frame, without touching the form.
            if (data[0]== (byte) 0x55&&data[1]==(byte)0xaa) {
                EventBus.getDefault().post(new VersionInfoEvent(data[4],data));
            }
            else if (data.length>13&& data[0]== (byte) 0x55&&data[11]== (byte) 0x30&&data[12]==(byte)0x05){
                // Ends the wait begun in the read path; the pending timeHandler message still
                // fires later, but closeDialog then finds nothing to close.
                closeDialog();
                DeviceConfigSetBean deviceConfigSetBean=BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data));
                refreshData(deviceConfigSetBean);
            }else if (data.length>13&& data[0]== (byte) 0x55&&data[11]== (byte) 0x30&&data[12]==(byte)0x06){
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(this,getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            }
        }else{
            ToastUtils.showToastWarningWithIcon(this,getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Copies every field of the parsed reply into the form, including the read-only ICCID, IMEI
     * and version texts. The interval goes through selectInterval, so a value missing from the
     * minute list leaves the spinner where it was.
     */
    private void refreshData(DeviceConfigSetBean deviceConfigSetBean) {
        edit_address.setText(deviceConfigSetBean.getAddress());
        edit_url.setText(deviceConfigSetBean.getUrl());
        edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
        edit_temp_deviation.setText(String.valueOf(deviceConfigSetBean.getTempDeviationValue()));
        edit_hum_deviation.setText(String.valueOf(deviceConfigSetBean.getHumDeviationValue()));
        edit_password.setText(deviceConfigSetBean.getPassword());
        tv_iccid.setText(deviceConfigSetBean.getIccid());
        tv_imei.setText(deviceConfigSetBean.getImei());
        tv_device_version.setText(deviceConfigSetBean.getVersion());
        selectInterval(Integer.valueOf(deviceConfigSetBean.getNormalRecordInterval()));
        ToastUtils.showToastSuccessWithIcon(this,getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    @Override
    protected void initConfig() {
        // Registration here is what lets importDicParamModule and actionBle receive events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // mqttRemote_Base, held by the base class, gets the same value in the same statement; a
        // missing extra means Bluetooth, and deviceType defaults to 0.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        //正常打点间隔选项
        minute.add(5);
        minute.add(10);
        minute.add(15);
        minute.add(30);
        minute.add(60);
        minute.add(120);
        minute.add(240);
        minute.add(360);
        minute.add(720);
        minute.add(1440);
    }

    @Override
    protected void initView() {
        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        edit_address = findViewById(R.id.edit_address);
        edit_url = findViewById(R.id.edit_url);
        edit_port = findViewById(R.id.edit_port);
        edit_temp_deviation = findViewById(R.id.edit_temp_deviation);
        edit_hum_deviation = findViewById(R.id.edit_hum_deviation);
        edit_password = findViewById(R.id.edit_password);
        image_scan_address = findViewById(R.id.image_scan_address);
        tv_iccid = findViewById(R.id.tv_iccid);
        tv_imei = findViewById(R.id.tv_imei);
        tv_device_version = findViewById(R.id.tv_device_version);
        spinner_normal_record_interval = findViewById(R.id.spinner_normal_record_interval);
        // Position 4 is 60 in the minute list, the default until a read or import changes it.
        spinner_normal_record_interval.setSelection(4);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);
        view_line = findViewById(R.id.view_line);
        btn_upgrade = findViewById(R.id.btn_upgrade);
        // For Bluetooth the progress prompt names the device taken from BlueBoothInfo; this reads
        // mqttRemote, so initConfig must have run first.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connect runs 500 ms later as connentHandler message 1, the same path the reconnect
        // in actionBle uses.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nbwanghumiture_tab_main;
    }

    long[] mHits = new long[3];//最近三次点击时间

    @Override
    protected void initListener() {
        // Three taps on the title within 1.5 seconds reveal the upgrade button, which opens
        // DeviceFirmwareUpdateActivityO, and its divider. Example: taps at 1000, 1600 and 2200 ms
        // leave mHits as [1000, 1600, 2200], and 1000 >= 2200 - 1500 = 700, so the entry appears;
        // taps at 1000, 1600 and 2600 fail because 1000 < 1100. Once shown it stays visible.
        title_layout.setOnClickListener(v -> {
            //实现数组的移位操作，点击一次左移一位，末尾补上当前开机时间（cpu的时间）
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            //1.5秒内连续点击三次显示升级入口
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                view_line.setVisibility(View.VISIBLE);
                btn_upgrade.setVisibility(View.VISIBLE);
            }
        });
        // Asks for a code and opens YunParamSetModuleListActivity with it and device type 2015; an
        // empty entry keeps the dialog open. importDicParamModule accepts only module events
        // carrying that same type 2015.
        btn_import_set_module.setOnClickListener(view -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(this);
            editAlertDialog.setTitleText("请输入提取码")
                    .setCancelClickListener((sweetAlertDialog, str) -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, str) -> {
                        if (!TextUtils.isEmpty(str)) {
                            Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", str);
                            intent.putExtra("deviceType", 2015);
                            startActivity(intent);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });
        // Camera and storage permission are requested before the scanner opens, and the scan
        // result returns through launcher. If they are denied, the app's system settings page
        // opens so the user can grant them, along with a warning toast.
        image_scan_address.setOnClickListener(view -> {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent1 = new Intent(this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);//是否全屏锁
                        intent1.putExtra("zxingConfig", config);
                        launcher.launch(intent1);
                    })
                    .onDenied(permissions -> {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    }).start();
        });
        btn_upgrade.setOnClickListener(view -> {
            startActivity(new Intent(this, DeviceFirmwareUpdateActivityO.class));
        });
        // The read itself runs 500 ms later as connentHandler message 2.
        btn_read.setOnClickListener(view -> {
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });
        btn_send.setOnClickListener(view -> {
            // All six text fields must be non-blank after trimming before anything is built; the
            // interval always has a spinner value.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_temp_deviation.getText().toString().trim())
                    || TextUtils.isEmpty(edit_hum_deviation.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else {
                // Example: a 9 character password is refused here, while one of 8 characters is
                // accepted.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.password_limit_max_8));
                } else {
                    // Each OneparanBean pairs a parameter id with its text value and a dataType
                    // naming how BlueToothCodeUtil.setParams should encode it; the ids for URL,
                    // port, interval and the two deviations are the same keys putDataForView
                    // reads.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean oneparanBean1 = new OneparanBean();
                    oneparanBean1.id = 0x12df;//server_addr	IP地址or二级域名
                    oneparanBean1.value = "" + edit_address.getText().toString().trim();
                    oneparanBean1.dataType = "HEXSTRING";
                    list.add(oneparanBean1);
                    OneparanBean oneparanBean2 = new OneparanBean();
                    oneparanBean2.id = 0x14;//server_domain	域名
                    oneparanBean2.value = "" + edit_url.getText().toString().trim();
                    oneparanBean2.dataType = "STRING";
                    list.add(oneparanBean2);
                    OneparanBean oneparanBean3 = new OneparanBean();
                    oneparanBean3.id = 0x15;//server_port	服务器端口
                    oneparanBean3.value = "" + edit_port.getText().toString().trim();
                    oneparanBean3.dataType = "INT16U";
                    list.add(oneparanBean3);
                    OneparanBean oneparanBean4 = new OneparanBean();
                    oneparanBean4.id = 0x15e6;//password
                    oneparanBean4.value = "" + edit_password.getText().toString().trim();
                    oneparanBean4.dataType = "STRING";
                    list.add(oneparanBean4);
                    OneparanBean oneparanBean5 = new OneparanBean();
                    oneparanBean5.id = 0x13;//正常记录间隔（分钟）
                    // The spinner position indexes minute directly; with the default position 4
                    // this sends 60.
                    oneparanBean5.value = "" + minute.get(spinner_normal_record_interval.getSelectedItemPosition());
                    oneparanBean5.dataType = "INT16U";
                    list.add(oneparanBean5);
                    OneparanBean oneparanBean6 = new OneparanBean();
                    oneparanBean6.id = 0xfc;//温度偏差
                    oneparanBean6.value = "" + edit_temp_deviation.getText().toString().trim();
                    oneparanBean6.dataType = "FLOAT";
                    list.add(oneparanBean6);
                    OneparanBean oneparanBean7 = new OneparanBean();
                    oneparanBean7.id = 0x107;//湿度偏差值
                    oneparanBean7.value = "" + edit_hum_deviation.getText().toString().trim();
                    oneparanBean7.dataType = "FLOAT";
                    list.add(oneparanBean7);
                    // The dialog waits for the 0x30 0x06 reply in dataChange. Removing the pending
                    // timeout first means a repeated press restarts the 10 second window instead
                    // of letting an older timeout close the new dialog early.
                    showDialog();
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    // The first argument selects MQTT or Bluetooth as the channel for the
                    // parameter frame.
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        DataTransmissionManager.getInstance()
                                .sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {

                                    @Override
                                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                        if(!isMqtt){
                                            Log.i("total", "--->" + total);
                                        }
                                    }

                                    @Override
                                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                        closeDialog();
                                        if(!isMqtt){
                                            ToastUtils.showToastWarningWithIcon(NBWangHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    }
                                });
                    } catch (IllegalArgumentException e) {
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    }
                }
            }
        });
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as androidx
     * requires for registerForActivityResult. The scanned text comes back in the codedContent
     * extra and replaces the address field; a result with no data intent is ignored, and an empty
     * text shows the scan-failed toast.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            if (data != null) {
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(NBWangHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.scan_failed_tip));
                } else {
                    edit_address.setText(data.getStringExtra("codedContent"));
                }
            }
        }
    });
    /**
     * Message 0 is the 10 second timeout armed by reads and sends; it only closes the loading
     * dialog and reports no error.
     */
    protected Handler timeHandler = new Handler((msg) -> {
        closeDialog();
        return false;
    });
    /**
     * Message 1 opens the data channel with authCode and installs the callbacks that feed
     * dataChange; message 2 sends the read request. Both are posted with a delay rather than run
     * inline.
     */
    Handler connentHandler = new Handler(msg -> {
        if (msg.what == 1) {
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, NBWangHumitureTabMainActivity.this, authCode,false, new DataChannelActionCallBack() {

                @Override
                public void onStartConnect(boolean isMqtt) {
                    if(!isMqtt){
                        // Skips the prompt when one is already showing, such as the one initView
                        // opened.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // MQTT failures only show a toast; Bluetooth failures also close the progress
                    // prompt.
                    if(isMqtt){
                        ToastUtils.showToastWarningWithIcon(NBWangHumitureTabMainActivity.this, "通道连接失败");
                    }else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(NBWangHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt,BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    // A Bluetooth success closes any disconnect dialog and posts
                    // BleDisconnectEvent(1); an MQTT success does nothing here.
                    if(!isMqtt){
                        closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(NBWangHumitureTabMainActivity.this,getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt,boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    if(!isMqtt){
                        // Only a disconnect not started by this side posts BleDisconnectEvent(2)
                        // and offers the reconnect dialog.
                        if (!isActiveDisConnected) {
                            EventBus.getDefault().post(new BleDisconnectEvent(2));
                            showBlueDialog();
                        }
                    }
                }

                @Override
                public void onNotifySuccess(boolean isMqtt) {

                }

                @Override
                public void onNotifyFailure(boolean isMqtt,BleException exception) {

                }

                @Override
                public void onCharacteristicChanged(boolean isMqtt,byte[] data, PhoneRemoteAssistanceBean bean) {
                    // MQTT delivers the frame bytes inside the bean's dictValue and Bluetooth
                    // delivers the raw array; both go through the same dataChange parsing.
                    if (isMqtt){
                        dataChange(bean.getDictValue());
                    }else {
                        dataChange(data);
                    }
                }
            });
        } else if (msg.what == 2) {
            //读取参数
            showDialog();
            // Same timeout handling as the send path: the old timeout is cleared before a new 10
            // second one is armed, and a 0x30 0x05 reply closes the dialog first if it arrives in
            // time.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false,BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(!isMqtt){
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // As with sending, the dialog closes on any failure, while only Bluetooth
                    // failures show a toast and write a log.
                    closeDialog();
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(NBWangHumitureTabMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    });

    /**
     * Delivered on the main thread, so it can write the form directly. Only modules of device type
     * 2015, the type passed when opening YunParamSetModuleListActivity, are applied; nothing
     * reaches the device until the user presses send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean event) {
        if (event.getDeviceType() == 2015) {
            putDataForView(event.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    /**
     * Fills only URL, port, the two deviations and the interval; address and password stay as
     * typed. Keys missing from the map leave their fields unchanged, and the interval text is
     * parsed as an int before being matched against minute.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 0x14)) {
            edit_url.setText(paramInfo.get((short) 0x14));
        }
        if (paramInfo.containsKey((short) 0x15)) {
            edit_port.setText(paramInfo.get((short) 0x15));
        }
        if (paramInfo.containsKey((short) 0xfc)) {
            edit_temp_deviation.setText(paramInfo.get((short) 0xfc));
        }
        if (paramInfo.containsKey((short) 0x107)) {
            edit_hum_deviation.setText(paramInfo.get((short) 0x107));
        }
        if (paramInfo.containsKey((short) 0x13)) {
            selectInterval(Integer.parseInt(paramInfo.get((short) 0x13)));
        }
    }

    /**
     * Matches by Integer equality through indexOf. Example: 30 gives index 3 and selects it; 45
     * gives -1, so the spinner keeps its current position.
     */
    private void selectInterval(Integer value) {
        int index = minute.indexOf(value);
        if (index >= 0) {
            spinner_normal_record_interval.setSelection(index);
        }
    }


    /**
     * 弹窗提醒，当蓝牙断开后
     */
    public void showBlueDialog() {

        // Confirming reconnects by calling actionBle directly, the same path an
        // ActionBleConnectEvent takes. The dialog is kept in imgDisConnectedDialog so that a later
        // successful connect or onDestroy can dismiss it.
        imgDisConnectedDialog = new ImgAlertDialog(NBWangHumitureTabMainActivity.this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    actionBle(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Does nothing until showBlueDialog has run once; the field is not cleared after
        // dismissal.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * 重新连接蓝牙事件触发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // BleManager is destroyed before reconnecting, and any queued connect is removed first, so
        // repeated reconnect requests within 100 ms collapse into one connectDataChannel call.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }
}
