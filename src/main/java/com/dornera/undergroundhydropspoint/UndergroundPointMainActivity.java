/*
 * Configures a field device over a data channel that DataTransmissionManager opens either over
 * Bluetooth (fastble) or over MQTT, as chosen by the static mqttRemote flag. initConfig reads the
 * intent extras and registers for EventBus events. initView binds the views, fills the frequency
 * tables and posts message 1 to connentHandler, which opens the channel. Every incoming
 * notification, whichever transport, is routed through dataChange. It matches the frame by header
 * or command bytes and then fills the form, reports calibration or send results, or forwards
 * version data. Read, send and calibrate each show one shared loading dialog, which timeHandler
 * closes after 10 seconds if no reply arrives first.
 */
package com.dornera.undergroundhydropspoint;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.FrequencyBean;
import com.dornera.utils.bean.FrequencyGroupBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.EditAlertRangeDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for reading, editing and writing device parameters, and for choosing transmit and receive
 * frequencies from built-in or user-saved lists.
 */
public class UndergroundPointMainActivity extends BaseAppTabActivity {

    //全局参数传递
    public static boolean mqttRemote = false;
    //设备类型
    public static int deviceType = 0;
    /**
     * Read from the "authCode" intent extra and handed to connectDataChannel when message 1 is
     * handled.
     */
    public static String authCode;




    /**
     * Read-only info fields that refreshData fills once a full parameter set has been parsed.
     */
    private TextView tv_device_name,
            tv_device_version,
            tv_device_date,
            tv_current_time,
            tv_batterylevel,
            tv_current_water_immersion_value,
            tv_current_water_level,
            tv_more;
    //通信地址
    private EditText edit_address;

    //扫描地址
    private ImageView image_scan_address;
    //从站地址
    private EditText edit_slave_address;
    //频点组
    private TextView tv_select_frequency_group;
    /**
     * Adapters for the built-in and the custom group lists; both stay null until
     * dialogFrequencyGroupShow first runs, and the group click handler refreshes them only after
     * that.
     */
    private FrequencyGroupAdapter frequencyGroupAdapter,frequencyGroupCustomAdapter;
    /**
     * Built lazily on the first group click, then kept and re-shown, so its adapters and listeners
     * are created only once.
     */
    private Dialog dialogFrequencyGroup;
    //发射频点
    private TextView tv_emission_frequency;
    //接收频点
    private TextView tv_received_frequency;
    //上传间隔
    private EditText edit_upload_interval;
    //水侵阈值
    private EditText edit_water_immersion_threshold;
    //水位系数a
    private EditText edit_coefficient_a;
    //水位系数b
    private EditText edit_coefficient_b;
    /**
     * Device password; the send handler rejects more than 8 characters and pads shorter ones to
     * exactly 8.
     */
    private EditText edit_password;
    //设备校准
    private ImageView image_calibration_action;
    //读取配置
    private TextView btn_read;
    /**
     * Hidden together with btn_upgrade until the title receives three taps within 1.5 seconds.
     */
    View view_line;
    private TextView btn_upgrade;
    //发送配置
    private TextView btn_send;
    private RelativeLayout title_layout;
    private TextView btn_import_set_module;


    /**
     * Uptime stamps of the last three title taps, oldest first; it starts as zeros.
     */
    long[] mHits = new long[3];

    //切换连接用的handler
    Handler connentHandler;
    //判断连接状态用的弹出框
    private ImgAlertDialog imgDisConnectedDialog;


    //设备配置类
    private DeviceConfigSetBean deviceConfigSetBean;
    /**
     * Collects parameter entries from one or more query-reply frames until it holds 15 keys. It is
     * cleared only when a send starts, and entries with the same key overwrite each other.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Assigned in an instance initializer, so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Null whenever no loading dialog is on screen; showDialog and closeDialog rely on this to
     * avoid stacking dialogs.
     */
    protected Dialog loadingDialog;
    /**
     * Any message closes the loading dialog. Callers post what 0 with a 10000 ms delay as a reply
     * timeout.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });


    /**
     * Creates and shows the loading dialog only if none exists, so repeated calls while waiting
     * show one dialog.
     */
    protected void showDialog() {
        if (loadingDialog == null) {

            loadingDialog = LoadingDialog.createLoadingDialog(UndergroundPointMainActivity.this,
                    getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the dialog and drops any pending timeout, so a stale timeout cannot close a dialog
     * opened later.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        timeHandler.removeMessages(0);
    }


    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);

        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);

        //父类赋值
        mqttRemote_Base = mqttRemote;

        deviceType = getIntent().getIntExtra("deviceType",0);

        authCode = getIntent().getStringExtra("authCode");

    }




    /**
     * Built-in receive frequencies, filled in initView with 32 entries.
     */
    private List<FrequencyBean> frequencyBeans1 = new ArrayList<>();
    /**
     * Built-in transmit frequencies, filled in initView with 32 entries.
     */
    private List<FrequencyBean> frequencyBeans2 = new ArrayList<>();
    /**
     * Built-in groups; group i pairs entry i of frequencyBeans2 as its emission value with entry i
     * of frequencyBeans1 as its received value.
     */
    private List<FrequencyGroupBean> frequencyGroupBeans = new ArrayList<>();

    private FrequencyAdapter frequencyAdapter1, frequencyAdapter2, frequencyCustomAdapter1, frequencyCustomAdapter2;
    private Dialog dialogFrequency1, dialogFrequency2;

    /**
     * Keys under which SpUtils stores the custom receive, transmit and group lists.
     */
    private final String KEY_CUSTOM1 = "key_point_Custom1";
    private final String KEY_CUSTOM2 = "key_point_Custom2";
    private final String KEY_CUSTOMGROUP = "key_point_CustomGroup";

    //自定义的频点列表
    private List<FrequencyBean> frequencyBeansCustom1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustom2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyCustomGroupBeans = new ArrayList<>();

    /**
     * Tell which list selectID1, selectID2 and selectIDGroup index into: true means the custom
     * list. With an empty receive field, selectID1 becomes 0 and the flag keeps its value, so at
     * first open custom item 0 is highlighted if it exists; otherwise nothing is highlighted.
     */
    private boolean isFrequencyCustomSelected1 = true, isFrequencyCustomSelected2 = true,isFrequencyCustomGroupSelected = false;

    @Override
    protected void initListener() {
        // Sliding window of tap times. Each tap shifts the array left and stores the new time
        // last. For taps at 1000, 1600 and 2300 ms, mHits[0] is 1000, which is at least 2300 -
        // 1500 = 800, so the upgrade entry appears.
        title_layout.setOnClickListener(view -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //实现数组的帧移位操作
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {

                view_line.setVisibility(View.VISIBLE);
                btn_upgrade.setVisibility(View.VISIBLE);

            }

        });
        //导入设备
        btn_import_set_module.setOnClickListener(view -> new EditAlertDialog(UndergroundPointMainActivity.this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((dialog, str) -> {
                    dialog.dismiss();
                })
                .setConfirmClickListener((dialog, str) -> {
                    // An empty code leaves the prompt open; only a non-empty one starts the list
                    // screen and dismisses the dialog.
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", str);
                        intent.putExtra("deviceType", 2003);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show());

        // Calls the base-class disconnect routine.
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        //==============================频点组=========================================
        tv_select_frequency_group.setOnClickListener(v -> {
            for (FrequencyGroupBean bean : frequencyGroupBeans) {
                bean.setSelected(false);
            }
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans) {
                bean.setSelected(false);
            }
            if (isFrequencyCustomGroupSelected && frequencyCustomGroupBeans.size() > 0) {
                if (selectIDGroup < frequencyCustomGroupBeans.size())
                    frequencyCustomGroupBeans.get(selectIDGroup).setSelected(true);
            } else {
                frequencyGroupBeans.get(selectIDGroup).setSelected(true);
            }

            // The first click builds the dialog, which creates the adapters; later clicks only
            // refresh the existing adapters and re-show it.
            if (dialogFrequencyGroup == null) {
                dialogFrequencyGroupShow();
            } else {
                frequencyGroupAdapter.notifyDataSetChanged();
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialogFrequencyGroup.show();
            }
        });
        //===============================发射频点========================================
        tv_emission_frequency.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())) {
                for (int i = 0; i < frequencyBeans2.size(); i++) {
                    frequencyBeans2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeans2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustom2.size(); i++) {
                    frequencyBeansCustom2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeansCustom2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = true;
                    }
                }
            } else {
                selectID2 = 0;
            }
            // A custom index is bounds-checked because custom entries can be deleted; the built-in
            // index comes from a fixed 32-entry list.
            if (isFrequencyCustomSelected2 && selectID2 < frequencyBeansCustom2.size()) {
                frequencyBeansCustom2.get(selectID2).setSelected(true);
            } else if (!isFrequencyCustomSelected2) {
                frequencyBeans2.get(selectID2).setSelected(true);
            }

            // Same lazy build-once, refresh-later pattern as the group dialog.
            if (dialogFrequency2 == null) {
                dialogFrequencyShow2();
            } else {
                frequencyAdapter2.notifyDataSetChanged();
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialogFrequency2.show();
            }
        });
        //======================接收频点============================
        tv_received_frequency.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())) {
                for (int i = 0; i < frequencyBeans1.size(); i++) {
                    frequencyBeans1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeans1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustom1.size(); i++) {
                    frequencyBeansCustom1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeansCustom1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = true;
                    }
                }
            } else {
                selectID1 = 0;
            }
            if (isFrequencyCustomSelected1 && selectID1 < frequencyBeansCustom1.size()) {
                frequencyBeansCustom1.get(selectID1).setSelected(true);
            } else if (!isFrequencyCustomSelected1) {
                frequencyBeans1.get(selectID1).setSelected(true);
            }

            if (dialogFrequency1 == null) {
                dialogFrequencyShow1();
            } else {
                frequencyAdapter1.notifyDataSetChanged();
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialogFrequency1.show();
            }
        });

        // Requests camera and storage permissions. On grant it launches the QR scanner through
        // launcher, whose callback writes the scanned text into edit_address. On denial it opens
        // this app's system settings page and shows a warning.
        image_scan_address.setOnClickListener(view -> {
            //二维码扫描
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        // 权限申请成功回调。
                        Intent intent = new Intent(UndergroundPointMainActivity.this, CaptureActivity.class);
                        //扫码配置
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);//只在扫描框中扫描
                        intent.putExtra("zxingConfig", config);
                        launcher.launch(intent);
                    })
                    .onDenied(permissions -> {
                        // 权限申请失败回调，跳转到应用设置页授权。

                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(this, getString(R.string.cannot_scan_without_permission));

                    })
                    .start();

        });

        // Sends the device timing frame. The loading dialog stays up until dataChange sees the
        // 0x30 0x04 reply, the send fails, or the 10 s timeout fires.
        image_calibration_action.setOnClickListener(v -> {

            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);

            DataTransmissionManager.getInstance().sendDataToChannel(
                    mqttRemote,
                    false,
                    BlueToothCodeUtil.timingDevice(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // A successful write only logs; it does not close the dialog, because
                            // the device reply is what ends the wait.
                            if (!isMqtt)
                                Log.i("total", "--->" + total);
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Closes the dialog for either transport, but only a Bluetooth failure
                            // shows a toast and logs the exception description.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.parameter_delivery_failed));

                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });


        //==================升级==========
        btn_upgrade.setOnClickListener(view -> {
            // Reachable only after the triple-tap reveals the button.
            startActivity(new Intent(UndergroundPointMainActivity.this, DeviceFirmwareUpdateActivityO.class));
        });

        //读取配置信息
        btn_read.setOnClickListener(view -> {
            // Posts message 2, which shows the loading dialog and sends the parameter query.
            // Replies are merged into dataMap by dataChange.
            connentHandler.sendEmptyMessageDelayed(2, 100);
        });

        //发送配置信息
        btn_send.setOnClickListener(view -> {
            // Clearing here means a read after a send starts collecting parameter entries from an
            // empty map.
            dataMap.clear();
            // All nine inputs are required after trimming; any blank one aborts with a warning
            // before anything is built or sent.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_slave_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim()) ||
                    TextUtils.isEmpty(tv_received_frequency.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_water_immersion_threshold.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_coefficient_a.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_coefficient_b.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.tip_please_complete_the_parameters));

                return;
            }

            // The password must fit in 8 characters because it is padded to exactly 8 below.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.password_limit_max_8));

                return;
            }


            // Each entry is a parameter id, its text value and a data-type name that
            // BlueToothCodeUtil.setParams encodes into one frame. Apart from address 4836 and
            // password 5606, these ids are the keys putDataForView reads when importing.
            List<OneparanBean> oneparanBeans = new ArrayList<>();
            // 通信地址
            OneparanBean addressBean = new OneparanBean();
            addressBean.id = 4836;
            addressBean.value = edit_address.getText().toString().trim() + "";
            addressBean.dataType = "HEXSTRING";
            oneparanBeans.add(addressBean);

            // 从站地址
            OneparanBean slaveBean = new OneparanBean();
            slaveBean.id = 5620;
            slaveBean.value = edit_slave_address.getText().toString().trim() + "";
            slaveBean.dataType = "INT16U";
            oneparanBeans.add(slaveBean);
            // 发射频点
            OneparanBean emissionFrequencyBean = new OneparanBean();
            emissionFrequencyBean.id = 5610;
            emissionFrequencyBean.value = tv_emission_frequency.getText().toString().trim();
            emissionFrequencyBean.dataType = "INT32U";
            oneparanBeans.add(emissionFrequencyBean);
            // 接收频点
            OneparanBean receivedFrequencyBean = new OneparanBean();
            receivedFrequencyBean.id = 5611;
            receivedFrequencyBean.value = tv_received_frequency.getText().toString().trim();
            receivedFrequencyBean.dataType = "INT32U";
            oneparanBeans.add(receivedFrequencyBean);

            // 上传间隔
            OneparanBean uploadIntervalBean = new OneparanBean();
            uploadIntervalBean.id = 41;
            uploadIntervalBean.value = edit_upload_interval.getText().toString().trim() + "";
            uploadIntervalBean.dataType = "INT16U";
            oneparanBeans.add(uploadIntervalBean);

            //水侵阈值
            OneparanBean waterImmersionThresholdBean = new OneparanBean();
            waterImmersionThresholdBean.id = 3470;
            waterImmersionThresholdBean.value = edit_water_immersion_threshold.getText().toString().trim() + "";
            waterImmersionThresholdBean.dataType = "INT16U";
            oneparanBeans.add(waterImmersionThresholdBean);
            //水位系数A
            OneparanBean coefficientABean = new OneparanBean();
            coefficientABean.id = 251;
            coefficientABean.value = edit_coefficient_a.getText().toString().trim() + "";
            coefficientABean.dataType = "FLOAT";
            oneparanBeans.add(coefficientABean);
            //水位系数B
            OneparanBean coefficientBBean = new OneparanBean();
            coefficientBBean.id = 252;
            coefficientBBean.value = edit_coefficient_b.getText().toString().trim() + "";
            coefficientBBean.dataType = "FLOAT";
            oneparanBeans.add(coefficientBBean);

            // "%-8s" left-justifies and pads with spaces on the right: "abc" becomes "abc"
            // followed by 5 spaces. The length check above makes the result exactly 8 characters.
            String password = String.format("%-8s", edit_password.getText().toString().trim());
            //密码
            OneparanBean passwordBean = new OneparanBean();
            passwordBean.id = 5606;
            passwordBean.value = password;
            passwordBean.dataType = "PASSWORD";
            oneparanBeans.add(passwordBean);

            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            byte[] frame;
            // No loading dialog is shown yet at this point, so a rejected value needs only the
            // warning, with nothing to close.
            try {
                frame = BlueToothCodeUtil.setParams(oneparanBeans);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // The dialog and timeout start only after the frame is built, so a rejected input
            // never leaves a spinner behind.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);

            // Success is reported by dataChange when the 0x30 0x06 reply arrives, not by this
            // callback.
            DataTransmissionManager.getInstance().sendDataToChannel(
                    mqttRemote,
                    false,
                    frame,
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt)
                                Log.i("total", "--->" + total);
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.parameter_delivery_failed));

                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });


    }


    //===================初始化============================
    @Override
    protected void initView() {
        // Layout and view ids come from the com.dornera.geographyhydropspoint R class, while
        // strings and styles come from com.dornera.utils.R.
        title_layout = findViewById(com.dornera.geographyhydropspoint.R.id.title_layout);
        btn_import_set_module = findViewById(com.dornera.geographyhydropspoint.R.id.btn_import_set_module);
        tv_more = findViewById(com.dornera.geographyhydropspoint.R.id.tv_more);
        tv_device_name = findViewById(com.dornera.geographyhydropspoint.R.id.tv_device_name);
        tv_device_version = findViewById(com.dornera.geographyhydropspoint.R.id.tv_device_version);
        tv_device_date = findViewById(com.dornera.geographyhydropspoint.R.id.tv_device_date);
        tv_current_time = findViewById(com.dornera.geographyhydropspoint.R.id.tv_current_time);
        tv_batterylevel = findViewById(com.dornera.geographyhydropspoint.R.id.tv_batterylevel);
        tv_current_water_immersion_value = findViewById(com.dornera.geographyhydropspoint.R.id.tv_current_water_immersion_value);
        tv_current_water_level = findViewById(com.dornera.geographyhydropspoint.R.id.tv_current_water_level);
        edit_address = findViewById(com.dornera.geographyhydropspoint.R.id.edit_address);
        image_scan_address = findViewById(com.dornera.geographyhydropspoint.R.id.image_scan_address);
        edit_slave_address = findViewById(com.dornera.geographyhydropspoint.R.id.edit_slave_address);
        tv_select_frequency_group = findViewById(com.dornera.geographyhydropspoint.R.id.tv_select_frequency_group);
        tv_emission_frequency = findViewById(com.dornera.geographyhydropspoint.R.id.tv_emission_frequency);
        tv_received_frequency = findViewById(com.dornera.geographyhydropspoint.R.id.tv_received_frequency);
        edit_upload_interval = findViewById(com.dornera.geographyhydropspoint.R.id.edit_upload_interval);
        edit_water_immersion_threshold = findViewById(com.dornera.geographyhydropspoint.R.id.edit_water_immersion_threshold);
        edit_coefficient_a = findViewById(com.dornera.geographyhydropspoint.R.id.edit_coefficient_a);
        edit_coefficient_b = findViewById(com.dornera.geographyhydropspoint.R.id.edit_coefficient_b);
        edit_password = findViewById(com.dornera.geographyhydropspoint.R.id.edit_password);
        image_calibration_action = findViewById(com.dornera.geographyhydropspoint.R.id.image_calibration_action);
        btn_read = findViewById(com.dornera.geographyhydropspoint.R.id.btn_read);
        view_line = findViewById(com.dornera.geographyhydropspoint.R.id.view_line);
        btn_upgrade = findViewById(com.dornera.geographyhydropspoint.R.id.btn_upgrade);
        btn_send = findViewById(com.dornera.geographyhydropspoint.R.id.btn_send);



        // Only the Bluetooth path shows a connecting dialog naming the stored device.
        // onStartConnect later checks loadingDialLogIsShowing so it does not open a second one.
        if (!mqttRemote) {
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" +
                    BlueBoothInfo.getInstance().getDevice().getName());
        }

        //发送消息进行蓝牙连接
        connentHandler.sendEmptyMessageDelayed(1, 500);

        //============蓝牙频点切换处理===========

        frequencyBeans1.add(new FrequencyBean("470100", 1));
        frequencyBeans1.add(new FrequencyBean("470400", 2));
        frequencyBeans1.add(new FrequencyBean("470700", 3));
        frequencyBeans1.add(new FrequencyBean("471000", 4));
        frequencyBeans1.add(new FrequencyBean("471300", 5));
        frequencyBeans1.add(new FrequencyBean("471600", 6));
        frequencyBeans1.add(new FrequencyBean("471900", 7));
        frequencyBeans1.add(new FrequencyBean("472200", 8));
        frequencyBeans1.add(new FrequencyBean("472500", 9));
        frequencyBeans1.add(new FrequencyBean("472800", 10));
        frequencyBeans1.add(new FrequencyBean("473100", 11));
        frequencyBeans1.add(new FrequencyBean("473400", 12));
        frequencyBeans1.add(new FrequencyBean("473700", 13));
        frequencyBeans1.add(new FrequencyBean("474000", 14));
        frequencyBeans1.add(new FrequencyBean("474300", 15));
        frequencyBeans1.add(new FrequencyBean("474600", 16));
        frequencyBeans1.add(new FrequencyBean("474900", 17));
        frequencyBeans1.add(new FrequencyBean("475200", 18));
        frequencyBeans1.add(new FrequencyBean("475500", 19));
        frequencyBeans1.add(new FrequencyBean("475800", 20));
        frequencyBeans1.add(new FrequencyBean("476100", 21));
        frequencyBeans1.add(new FrequencyBean("476400", 22));
        frequencyBeans1.add(new FrequencyBean("476700", 23));
        frequencyBeans1.add(new FrequencyBean("477000", 24));
        frequencyBeans1.add(new FrequencyBean("477300", 25));
        frequencyBeans1.add(new FrequencyBean("477600", 26));
        frequencyBeans1.add(new FrequencyBean("477900", 27));
        frequencyBeans1.add(new FrequencyBean("478200", 28));
        frequencyBeans1.add(new FrequencyBean("478500", 29));
        frequencyBeans1.add(new FrequencyBean("478800", 30));
        frequencyBeans1.add(new FrequencyBean("479100", 31));
        frequencyBeans1.add(new FrequencyBean("479400", 32));


        // Built-in transmit list: 32 values, each tagged with its 1-based position.
        frequencyBeans2.add(new FrequencyBean("479700", 1));
        frequencyBeans2.add(new FrequencyBean("480100", 2));
        frequencyBeans2.add(new FrequencyBean("480300", 3));
        frequencyBeans2.add(new FrequencyBean("480600", 4));
        frequencyBeans2.add(new FrequencyBean("480900", 5));
        frequencyBeans2.add(new FrequencyBean("481200", 6));
        frequencyBeans2.add(new FrequencyBean("481500", 7));
        frequencyBeans2.add(new FrequencyBean("481800", 8));
        frequencyBeans2.add(new FrequencyBean("482100", 9));
        frequencyBeans2.add(new FrequencyBean("482400", 10));
        frequencyBeans2.add(new FrequencyBean("482700", 11));
        frequencyBeans2.add(new FrequencyBean("483000", 12));
        frequencyBeans2.add(new FrequencyBean("483300", 13));
        frequencyBeans2.add(new FrequencyBean("483600", 14));
        frequencyBeans2.add(new FrequencyBean("483900", 15));
        frequencyBeans2.add(new FrequencyBean("484200", 16));
        frequencyBeans2.add(new FrequencyBean("484500", 17));
        frequencyBeans2.add(new FrequencyBean("484800", 18));
        frequencyBeans2.add(new FrequencyBean("485100", 19));
        frequencyBeans2.add(new FrequencyBean("485400", 20));
        frequencyBeans2.add(new FrequencyBean("485700", 21));
        frequencyBeans2.add(new FrequencyBean("486000", 22));
        frequencyBeans2.add(new FrequencyBean("486300", 23));
        frequencyBeans2.add(new FrequencyBean("486600", 24));
        frequencyBeans2.add(new FrequencyBean("486900", 25));
        frequencyBeans2.add(new FrequencyBean("487200", 26));
        frequencyBeans2.add(new FrequencyBean("487500", 27));
        frequencyBeans2.add(new FrequencyBean("487800", 28));
        frequencyBeans2.add(new FrequencyBean("488100", 29));
        frequencyBeans2.add(new FrequencyBean("488400", 30));
        frequencyBeans2.add(new FrequencyBean("488700", 31));
        frequencyBeans2.add(new FrequencyBean("489000", 32));

        // Pairs the two built-in lists by position, so both must hold at least 32 entries. Group 0
        // is emission "479700" with received "470100".
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeans.add(new FrequencyGroupBean(i, frequencyBeans2.get(i).getValue(), frequencyBeans1.get(i).getValue()));
        }

        // 获取自定义的频率列表
        frequencyBeansCustom1.addAll(SpUtils.getInstance(this).getFrequencyBeanList(KEY_CUSTOM1));
        frequencyBeansCustom2.addAll(SpUtils.getInstance(this).getFrequencyBeanList(KEY_CUSTOM2));
        frequencyCustomGroupBeans.addAll(SpUtils.getInstance(this).getFrequencyGroupBeanList(KEY_CUSTOMGROUP));


    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class for this screen.
        return com.dornera.geographyhydropspoint.R.layout.activity_main_dimaijishuipoint;

    }

    /**
     * Does nothing until dataChange has built deviceConfigSetBean from a complete 15-entry map. It
     * then writes every field, shows the phone's current time next to the device time, closes the
     * loading dialog and confirms the read.
     */
    private void refreshData() {
        if (deviceConfigSetBean != null) {

            tv_device_name.setText(deviceConfigSetBean.getDeviceBleName().trim());
            edit_address.setText(deviceConfigSetBean.getHostAddress());
            edit_slave_address.setText(String.valueOf(deviceConfigSetBean.getbDeviceAddress()));
            //频点列表
            tv_emission_frequency.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequency()));
            tv_received_frequency.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequency()));
            edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getUploadInterval()));
            //设备版本
            tv_device_version.setText(deviceConfigSetBean.getDeviceProcedureVersion());
            //设备时间
            tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDeviceDate())));
            // 当前时间
            tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
            //电池电量
            tv_batterylevel.setText(String.valueOf(deviceConfigSetBean.getBatteryLevel()));
            //水浸阈值
            edit_water_immersion_threshold.setText(String.valueOf(deviceConfigSetBean.getWaterImmersionThreshold()));
            //当前水浸值
            tv_current_water_immersion_value.setText(String.valueOf(deviceConfigSetBean.getCurrentWaterImmersionValue()));
            //当前水位
            tv_current_water_level.setText(String.valueOf(deviceConfigSetBean.getCurrentWaterLevel()));
            //水位系数a
            edit_coefficient_a.setText(String.valueOf(deviceConfigSetBean.getCoefficientA()));
            //水位系数b
            edit_coefficient_b.setText(String.valueOf(deviceConfigSetBean.getCoefficientB()));
            //密码
            edit_password.setText(String.valueOf(deviceConfigSetBean.getPassword()));
            //关闭dialog

            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this,getString(R.string.parameter_read_succeeded));


        }
    }


    private void dataChange(byte[] data) {
        // Logs every incoming frame before validation, including ones that are later dropped.
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));

        // A frame is dropped only when its CRC fails and it also lacks the 0x55 0xAA header or is
        // under five bytes. Frames with that header pass even with a failing CRC.
        if (!ConnectCodeUtil.crcVerify(data) && (data.length < 5 || data[0] != 0x55 || data[1] != (byte) 0xaa)) {
            //校验失败，丢弃
            closeDialog();
            ToastUtils.showToastWarningWithIcon(this,getString(R.string.data_check_failure));


            return;
        }

        // This header test comes first, so a 0x55 0xAA frame is always treated as version data and
        // never reaches the command-byte branches below. Byte 4 is passed separately from the
        // whole frame.
        if ((data.length > 4 && data[0] == 0x55 && data[1] == (byte) 0xaa)) {
            //查询版本号
            EventBus.getDefault().post(new VersionInfoEvent(data[4], data));

        } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
            //终端校时
            closeDialog();
            if (data.length > 18 && data[17] == 0x01) {
                ToastUtils.showToastSuccessWithIcon(this,getString(R.string.device_time_successfully_calibrated));

            } else {
                ToastUtils.showToastWarningWithIcon(this,getString(R.string.time_calibration_failed_try_again));

            }

        } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
            //查询参数
            dataMap.putAll(BlueToothCodeUtil.getDataMap(data));
            if (dataMap.size() == 15) {
                deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(dataMap);
                refreshData();
            }


        } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
            //配置参数
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this,getString(R.string.parameter_delivery_succeeded));

        }


    }


    /**
     * Builds the receive-frequency dialog once, with the built-in list on top and the custom list
     * below; tv_received_frequency's click handler re-shows it afterwards.
     */
    private void dialogFrequencyShow1() {
        //创建一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(com.dornera.geographyhydropspoint.R.layout.dialog_select_frequency_point, null);
        ((TextView) view.findViewById(com.dornera.geographyhydropspoint.R.id.tv_show_title)).setText(getString(R.string.received_frequency));
        //添加自定义频点
        ((ImageView) view.findViewById(com.dornera.geographyhydropspoint.R.id.img_frequency_add)).setOnClickListener(view13 -> new EditAlertDialog(UndergroundPointMainActivity.this)
                .setTitleText(getString(R.string.please_enter_the_customized_receiving))
                .setCancelClickListener((dialog, str) -> {
                    dialog.dismiss();
                })
                .setConfirmClickListener((dialog, str) -> {
                    // A blank entry leaves the prompt open; otherwise the trimmed value is
                    // appended, saved through SpUtils and shown at once.
                    if (!TextUtils.isEmpty(str)) {
                        frequencyBeansCustom1.add(new FrequencyBean(str.trim(), true));
                        SpUtils.getInstance(this).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                        frequencyCustomAdapter1.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show());
        //====================================默认频点列表============================================
        RecyclerView recyclerView = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(frequencyAdapter1 = new FrequencyAdapter(this, frequencyBeans1));
        // Picking a built-in value stores its index and text but leaves isFrequencyCustomSelected1
        // alone. The next open recomputes both by matching the text.
        frequencyAdapter1.setOnItemClickListener((view12, pos) -> {
            for (FrequencyBean bean : frequencyBeans1) {
                bean.setSelected(false);
            }
            frequencyBeans1.get(pos).setSelected(true);
            selectID1 = pos;
            frequencyAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeans1.get(pos).getValue());

            dialogFrequency1.dismiss();

        });

        //======================自定义频点列表===================================
        RecyclerView recyclerView2 = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview_custom);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setAdapter(frequencyCustomAdapter1 = new FrequencyAdapter(this, frequencyBeansCustom1));
        // Same as the built-in list but indexes frequencyBeansCustom1; the flag is again
        // recomputed from the text on the next open.
        frequencyCustomAdapter1.setOnItemClickListener((view12, pos) -> {
            for (FrequencyBean bean : frequencyBeansCustom1) {
                bean.setSelected(false);
            }
            frequencyBeansCustom1.get(pos).setSelected(true);
            selectID1 = pos;

            frequencyCustomAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeansCustom1.get(pos).getValue());
            dialogFrequency1.dismiss();

        });
        //=====================频点删除==============================
        frequencyCustomAdapter1.setFrequencyDelAction((pos, bean) -> {
            new SweetAlertDialog(UndergroundPointMainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+
                            getString(R.string.received_frequency)+ "  " + bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();

                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustom1.remove(pos);
                        SpUtils.getInstance(this).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                        frequencyCustomAdapter1.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    }).show();

        });

        // The dialog is shown before its window is reshaped: full-screen size, bottom gravity,
        // zero padding and the inflated view as content. Clearing FLAG_ALT_FOCUSABLE_IM lets the
        // window work with the soft keyboard.
        dialogFrequency1 = builder.create();
        dialogFrequency1.show();
        dialogFrequency1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequency1.getWindow().setContentView(view);
        dialogFrequency1.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequency1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Transmit-frequency counterpart of dialogFrequencyShow1, using frequencyBeans2,
     * frequencyBeansCustom2 and KEY_CUSTOM2, and writing into tv_emission_frequency.
     */
    private void dialogFrequencyShow2() {
        //创建一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(com.dornera.geographyhydropspoint.R.layout.dialog_select_frequency_point, null);

        ((TextView) view.findViewById(com.dornera.geographyhydropspoint.R.id.tv_show_title)).setText(getString(R.string.emission_frequency));
        //添加自定义频点
        ((ImageView) view.findViewById(com.dornera.geographyhydropspoint.R.id.img_frequency_add)).setOnClickListener(view12 -> new EditAlertDialog(UndergroundPointMainActivity.this)
                .setTitleText(getString(R.string.please_enter_the_customized_emission))
                .setCancelClickListener((dialog, str) -> {
                    dialog.dismiss();
                })
                .setConfirmClickListener((dialog, str) -> {
                    // A blank entry leaves the prompt open; otherwise the trimmed value is
                    // appended, saved under KEY_CUSTOM2 and shown.
                    if (!TextUtils.isEmpty(str)) {
                        frequencyBeansCustom2.add(new FrequencyBean(str.trim(), true));
                        SpUtils.getInstance(this).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                        frequencyCustomAdapter2.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show());
        //====================================默认频点列表============================================
        RecyclerView recyclerView = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(frequencyAdapter2 = new FrequencyAdapter(this, frequencyBeans2));
        // Stores the index and text only; the custom flag is re-derived from the text when the
        // field is next clicked.
        frequencyAdapter2.setOnItemClickListener((view1, pos) -> {
            for (FrequencyBean bean : frequencyBeans2) {
                bean.setSelected(false);
            }
            frequencyBeans2.get(pos).setSelected(true);
            selectID2 = pos;
            frequencyAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeans2.get(pos).getValue());
            dialogFrequency2.dismiss();

        });
        //======================自定义频点列表===================================
        RecyclerView recyclerView2 = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview_custom);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setAdapter(frequencyCustomAdapter2 = new FrequencyAdapter(this, frequencyBeansCustom2));
        frequencyCustomAdapter2.setOnItemClickListener((view15, pos) -> {
            for (FrequencyBean bean : frequencyBeansCustom2) {
                bean.setSelected(false);
            }
            frequencyBeansCustom2.get(pos).setSelected(true);
            selectID2 = pos;
            frequencyCustomAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeansCustom2.get(pos).getValue());
            dialogFrequency2.dismiss();

        });
        //=====================频点删除==============================
        frequencyCustomAdapter2.setFrequencyDelAction((pos, bean) -> {
            new SweetAlertDialog(UndergroundPointMainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+
                            getString(R.string.emission_frequency) + "  " + bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();

                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustom2.remove(pos);
                        SpUtils.getInstance(this).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                        frequencyCustomAdapter2.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    }).show();

        });

        // Same window setup as the receive dialog.
        dialogFrequency2 = builder.create();
        dialogFrequency2.show();
        dialogFrequency2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequency2.getWindow().setContentView(view);
        dialogFrequency2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequency2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Builds the group dialog once. Choosing a group fills both frequency fields together and
     * records which list it came from.
     */
    private void dialogFrequencyGroupShow() {
        //创建一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(com.dornera.geographyhydropspoint.R.layout.dialog_select_frequencygroup_point, null);

        //添加自定义频点
        ((ImageView) view.findViewById(com.dornera.geographyhydropspoint.R.id.img_frequencygroup_add)).setOnClickListener(view12 -> new EditAlertRangeDialog(UndergroundPointMainActivity.this)
                .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                .setCancelClickListener((dialog, str1, str2) -> {
                    dialog.dismiss();
                })
                .setConfirmClickListener((dialog, str1, str2) -> {
                    // Both halves must be non-empty; a half-filled entry leaves the prompt open
                    // and nothing is saved.
                    if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
                        frequencyCustomGroupBeans.add(new FrequencyGroupBean(str1, str2, true));
                        SpUtils.getInstance(this).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                        frequencyGroupCustomAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show());
        //====================================默认频点列表============================================
        RecyclerView recyclerView = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(frequencyGroupAdapter = new FrequencyGroupAdapter(this, frequencyGroupBeans));
        // Picking a built-in group sets both text fields but not selectID1 or selectID2; those are
        // re-derived from the field text when each field is clicked.
        frequencyGroupAdapter.setOnItemClickListener((view1, pos) -> {
            for (FrequencyGroupBean bean : frequencyGroupBeans) {
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelected = false;
            frequencyGroupBeans.get(pos).setSelected(true);
            selectIDGroup = pos;
            frequencyGroupAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyGroupBeans.get(pos).getEmissionFrequency());
            tv_received_frequency.setText(frequencyGroupBeans.get(pos).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();

        });
        //======================自定义频点列表===================================
        RecyclerView recyclerView2 = view.findViewById(com.dornera.geographyhydropspoint.R.id.recyclerview_custom);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setAdapter(frequencyGroupCustomAdapter = new FrequencyGroupAdapter(this, frequencyCustomGroupBeans));
        // Same for a custom group, with isFrequencyCustomGroupSelected set to true so the next
        // group click marks the custom list.
        frequencyGroupCustomAdapter.setOnItemClickListener((view2, pos) -> {
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans) {
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelected = true;
            frequencyCustomGroupBeans.get(pos).setSelected(true);
            selectIDGroup = pos;
            frequencyGroupCustomAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyCustomGroupBeans.get(pos).getEmissionFrequency());
            tv_received_frequency.setText(frequencyCustomGroupBeans.get(pos).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();

        });
        //=====================频点删除==============================
        frequencyGroupCustomAdapter.setFrequencyGroupDelAction((pos, bean) -> {
            new SweetAlertDialog(UndergroundPointMainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+
                            getString(R.string.emission_frequency) + "  " + bean.getEmissionFrequency()+
                            getString(R.string.and)+
                            getString(R.string.received_frequency) + "  " + bean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();

                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyCustomGroupBeans.remove(pos);
                        SpUtils.getInstance(this).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                        frequencyGroupCustomAdapter.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    }).show();

        });

        dialogFrequencyGroup = builder.create();
        dialogFrequencyGroup.show();
        dialogFrequencyGroup.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyGroup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroup.getWindow().setContentView(view);
        dialogFrequencyGroup.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyGroup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Remembered indexes into the frequency and group lists; all three start at 0.
     */
    int selectID1, selectID2, selectIDGroup = 0;




    /**
     * Runs on the main thread. Tears down the fastble manager and posts a fresh connect after 100
     * ms; removing pending message 1 first keeps two connects from being queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent bleConnectEvent) {

        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);


    }


    /**
     * 接收导入设备信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        if (bean.getDeviceType() == 2003) {
            putDataForView(bean.getParamInfo());

            ToastUtils.showToastSuccessWithIcon(this,"参数导入成功");

        } else {

            ToastUtils.showToastWarningWithIcon(this,"设备类型不匹配");

        }
    }

    /**
     * 显示设备配置参数
     */

    private void putDataForView(Map<Short, String> paramInfo) {

        if (paramInfo.containsKey((short) 5610))
            //发射频点
            tv_emission_frequency.setText(paramInfo.get((short) 5610));
        if (paramInfo.containsKey((short) 5611))
            //接受频点
            tv_received_frequency.setText(paramInfo.get((short) 5611));
        if (paramInfo.containsKey((short) 5620))
            //从站地址
            edit_slave_address.setText(paramInfo.get((short) 5620));
        if (paramInfo.containsKey((short) 41))
            //上报周期
            edit_upload_interval.setText(paramInfo.get((short) 41));
        if (paramInfo.containsKey((short) 3470))
            //水浸阈值
            edit_water_immersion_threshold.setText(paramInfo.get((short) 3470));
        if (paramInfo.containsKey((short) 251))
            //水位系数a
            edit_coefficient_a.setText(paramInfo.get((short) 251));
        if (paramInfo.containsKey((short) 252))
            //水位系数b
            edit_coefficient_b.setText(paramInfo.get((short) 252));

    }

    /**
     * Unregisters from EventBus and drops pending connect, read and timeout messages so none of
     * them runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        timeHandler.removeMessages(0);

        super.onDestroy();
    }


    {
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled scan returns no data, and then nothing changes.
                Intent data = result.getData();
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    // A result without "codedContent" text counts as a failed scan and leaves the
                    // address unchanged.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.scan_failed_tip));

                    } else {
                        edit_address.setText(data.getStringExtra("codedContent"));

                    }

                }
            }

        });
    }


    {
        // Message 1 opens the data channel with the callbacks below; message 2 shows the loading
        // dialog and sends the parameter query. Any other what value is ignored.
        connentHandler = new Handler(message -> {
            switch (message.what) {
                case 1:
                    DataTransmissionManager.getInstance().connectDataChannel(
                            mqttRemote,
                            UndergroundPointMainActivity.this,
                            UndergroundPointMainActivity.authCode,
                            false,
                            new DataChannelActionCallBack() {
                                @Override
                                public void onStartConnect(boolean isMqtt) {

                                    // Skips the progress dialog when initView has already shown
                                    // one.
                                    if (!isMqtt) {

                                        if (!loadingDialLogIsShowing())
                                            showProgressDialog(getString(R.string.connecting_device_yanzheng) +
                                                    "\n" + BlueBoothInfo.getInstance().getDevice().getName());

                                    }
                                }

                                @Override
                                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {

                                    // An MQTT failure only shows a toast; a Bluetooth failure also
                                    // dismisses the connecting dialog.
                                    if (isMqtt) {

                                        ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,"通道连接失败");

                                    } else {

                                        loadingDialLogDismiss();

                                        ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.tip_connect_failed));

                                    }

                                }

                                @Override
                                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {

                                    // On a Bluetooth connect, clears any reconnect prompt from an
                                    // earlier drop and posts BleDisconnectEvent(1). An MQTT
                                    // connect triggers nothing here.
                                    if (!isMqtt) {

                                        if (imgDisConnectedDialog != null)
                                            imgDisConnectedDialog.dismiss();
                                        EventBus.getDefault().post(new BleDisconnectEvent(1));

                                        loadingDialLogDismiss();
                                        ToastUtils.showToastSuccessWithIcon(UndergroundPointMainActivity.this,getString(R.string.tip_connect_succeeded));

                                    }
                                }

                                @Override
                                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {

                                    // Only an unrequested Bluetooth drop prompts the user.
                                    // Reconnecting tears down the manager and reposts message 1
                                    // after 500 ms. Each drop creates a new prompt and replaces
                                    // the stored reference.
                                    if (!isMqtt && !isActiveDisConnected) {

                                        imgDisConnectedDialog = new ImgAlertDialog(UndergroundPointMainActivity.this).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                                                .setSureText(getString(R.string.tip_reconnection))
                                                .setConfirmClickListener(dialog -> {
                                                    BleManager.getInstance().destroy();
                                                    connentHandler.removeMessages(1);
                                                    connentHandler.sendEmptyMessageDelayed(1, 500);
                                                    dialog.dismiss();

                                                })
                                                .setCancelClickListener(dialog -> {
                                                    dialog.dismiss();
                                                });
                                        imgDisConnectedDialog.show();
                                        EventBus.getDefault().post(new BleDisconnectEvent(2));

                                    }
                                }

                                @Override
                                public void onNotifySuccess(boolean isMqtt) {

                                }

                                @Override
                                public void onNotifyFailure(boolean isMqtt, BleException exception) {

                                }

                                @Override
                                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                                    // MQTT data arrives inside the assistance bean, Bluetooth data
                                    // as raw bytes; both go through the same dataChange parser.
                                    if (isMqtt) {
                                        dataChange(bean.getDictValue());
                                    } else {

                                        dataChange(data);
                                    }
                                }
                            });
                    break;
                case 2:
                    // Same 10 s timeout pattern as send and calibrate; the dialog closes on a full
                    // parameter set in refreshData, on a send failure or on the timeout.
                    showDialog();
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    DataTransmissionManager.getInstance().sendDataToChannel(
                            mqttRemote,
                            false,
                            BlueToothCodeUtil.callDeviceParam(),
                            new DataSendCallBack() {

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
                                        ToastUtils.showToastWarningWithIcon(UndergroundPointMainActivity.this,getString(R.string.tip_parameter_call_failed_please_try_again));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });

                    break;
            }
            return false;
        });
    }
}
