/*
 * Main tabbed screen for a networked device, reached over Bluetooth or, when the mqttRemote extra
 * is true, over MQTT through DataTransmissionManager. initConfig reads the launch extras. initView
 * shows the real-time tab and schedules the channel connect through connentHandler. Every incoming
 * frame from either channel goes to dataChange, which checks the CRC and dispatches on header
 * bytes to the visible fragment, a toast or an EventBus post. EventBus handlers rebuild the
 * connection, keep the latest system settings, and import saved parameter modules into the
 * parameter tabs that exist. The static fields hold the last launch's values and outlive the
 * activity instance.
 */
package com.dornera.networktypedevice;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页设备主界面  可进行远程参数设置/数据传输等
 */
public class NetworkDeviceMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * These three are static, so each launch overwrites them and the previous values stay until
     * then.
     */
    public static boolean mqttRemote = false;
    public static int deviceType = 0;
    public static String authCode;

    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamFragment basicParamFragment;
    private SlotParamFragment slotParamFragment;
    private OtherSettingFragment otherSettingFragment;

    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param, ly_tab_slot_params, ly_tab_other_setting;
    private ImageView img_tab_realtime_data, img_tab_basic_param, img_tab_slot_params, img_tab_other_setting;
    private TextView tv_tab_realtime_data, tv_tab_basic_param, tv_tab_slot_params, tv_tab_other_setting;
    private TextView tv_more;

    /**
     * Set only by AllParamsEvent with a non-null bean, and passed to the basic and slot tabs when
     * they are first created.
     */
    private DeviceSystemSetBean deviceSystemSetBean;

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // The same flag is stored in the base class field and the static field so both sides see
        // whether this session is remote.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        realTimeDataFragment = new RealTimeDataFragment();
        otherSettingFragment = new OtherSettingFragment();
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_slot_params = findViewById(R.id.ly_tab_slot_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_slot_params = findViewById(R.id.img_tab_slot_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_slot_params = findViewById(R.id.tv_tab_slot_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);
        //实时数据fragment设置默认
        switchFragment(realTimeDataFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);


        // The progress dialog is shown only for Bluetooth; in MQTT mode the connect starts with no
        // blocking dialog.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connect runs 500 ms later on connentHandler rather than inside initView.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_device_main;
    }


    @Override
    protected void initListener() {
        // The more button only calls disBleConnect; no tab state changes here.
        tv_more.setOnClickListener(v -> disBleConnect());

        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_slot_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every tab icon and label is cleared first, so exactly one tab ends up selected after the
        // branch below.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_slot_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_slot_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        int id = view.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            // The basic and slot tabs are built lazily with deviceSystemSetBean as it is at first
            // open; a later AllParamsEvent updates the field but does not reach a fragment that
            // already exists.
            if (basicParamFragment == null) {
                basicParamFragment = BasicParamFragment.newInstance(deviceSystemSetBean);
            }
            switchFragment(basicParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_slot_params) {
            img_tab_slot_params.setSelected(true);
            tv_tab_slot_params.setSelected(true);
            if (slotParamFragment == null) {
                slotParamFragment = SlotParamFragment.newInstance(deviceSystemSetBean);
            }
            switchFragment(slotParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSettingFragment, R.id.frame_layout);
        }
    }


    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        // A frame that fails the CRC shows a warning and is dropped before any header byte is
        // read.
        if (ConnectCodeUtil.crcVerify(value)) {
            // Branches are tried in order on byte 0 (0x55), byte 11 (0x30) and byte 12; within the
            // 0x06 group byte 14 chooses the message. For example, bytes 0x55, 0x30, 0x06 and 0x03
            // post UpdateDeviceFirmwareEvent, while 0x30 in byte 14 shows the slot-parameter
            // toast.
            if (value.length > 13
                    && (value[0] == 0x55)
                    && (value[11] == 0x30)
                    && (value[12] == 0x05)
            ) {           //这儿设置下判断条件：正确帧的判断，看下各参数类型是否一致，不一致做不同的处理
                // A 0x05 frame goes only to the visible tab: the basic tab also needs byte 14
                // equal to 0x12, and a frame arriving while the real-time tab is shown matches no
                // branch and is ignored.
                if (currentFragment == basicParamFragment && value[14] == 0x12) {
                    Map resultMap = BlueToothCodeUtil.getDataMap(value); //转换成map后再转成系统参数对象
                    DeviceConfigSetBean deviceSystemSetBean = BlueToothCodeUtil.getDeviceParam(resultMap);
                    basicParamFragment.upData(deviceSystemSetBean, false);

                } else if (currentFragment == slotParamFragment) {
                    slotParamFragment.upData(value, false);

                } else if (currentFragment == otherSettingFragment) {
                    otherSettingFragment.callAllParams(value);
                }
            } else if (
                    (value.length > 13 && value[0] == 0x55)
                            && (value[11] == 0x30)
                            && (value[12] == 0x06)
                            && (value[14] == 0x03)
            ) {  //设备升级命令下发成功
                // The event is handled by NetDeviceFirmwareUpdateActivity, which then sends the
                // restart action; if that activity is not registered, nothing further happens.
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());

            } else if (
                    (value.length > 13
                            && value[0] == 0x55)
                            && (value[11] == 0x30)
                            && (value[12] == 0x06)
                            && (value[14] == 0x10)
            ) {//参数下发成功
                ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded));

            } else if
            (
                    (value.length > 13
                            && value[0] == 0x55)
                            && (value[11] == 0x30)
                            && (value[12] == 0x06)
                            && (value[14] == 0x30)
            ) {//槽位参数下发成功
                ToastUtils.showToastSuccessWithIcon(this, "槽位参数下发成功");
            } else if (
                    (value.length > 13
                            && value[0] == 0x55)
                            && (value[11] == 0x30)
                            && (value[12] == 0x06)
                            && (value[13] == 0x00)
                            && (value[14] == 0x01)
            ) {//设备预留命令的返回
                // Bytes 15 and 16 together name the confirmed action. 0x2C is 44, the action
                // NetDeviceFirmwareUpdateActivity writes after an upgrade; any other pair gets no
                // toast.
                if (value[15] == 0x00 && value[16] == 0x23) {//重启命令下发成功
                    ToastUtils.showToastSuccessWithIcon(this, "重启设备操作成功,请等待设备重启");
                } else if (value[15] == 0x00 && value[16] == 0x2C) {//固件升级命令下发成功
                    ToastUtils.showToastSuccessWithIcon(this, "固件升级命令下发成功");
                }
            } else if (
                    (value.length > 13
                            && value[0] == 0x55)
                            && (value[11] == 0x30)
                            && (value[12] == 0x09)
            ) {//设备实时数据返回
                // A zero in byte 15 means no data, so the fragment receives an empty list.
                if (value[15] == 0x00) {//数据为空
                    realTimeDataFragment.updateRealTimeData(new ArrayList<>());
                } else {
                    // Parsed values go through adjustmentReadRealTimeData before display, so the
                    // adapter receives RealTimeDataBean rows, not raw RealTimeValue entries.
                    List<RealTimeValue> beans = BlueToothCodeUtil.readRealTimeData(value);
                    List<RealTimeDataBean> allbeans = BlueToothCodeUtil.adjustmentReadRealTimeData(beans);
                    realTimeDataFragment.updateRealTimeData(allbeans);
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when data is non-null and only to the visible basic or
        // other-settings tab; other tabs never receive them.
        if (data != null && currentFragment == basicParamFragment) {
            basicParamFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && currentFragment == otherSettingFragment) {
            otherSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The callback ignores the message contents and starts a channel connect each time any message
     * arrives; returning false lets the Handler continue its own handling afterward. Being created
     * in a field initializer, it is bound to the thread that constructs the activity.
     */
    Handler connentHandler = new Handler(msg -> {

        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, NetworkDeviceMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The dialog is reopened only for Bluetooth and only if none is already showing,
                // so a reconnect from actionBle gets one dialog.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing())
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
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
                // In MQTT mode the bytes come from bean.getDictValue(), over Bluetooth from the
                // raw data; both paths share dataChange.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // Only the Bluetooth path closes the dialog and confirms; a successful MQTT
                // connect is silent.
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(NetworkDeviceMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(NetworkDeviceMainActivity.this, "通道连接失败");

                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(NetworkDeviceMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // A dialog appears only on an unexpected Bluetooth drop, on whichever of the four
                // tabs is visible; deliberate disconnects and MQTT drops show nothing.
                if (!isMqtt) {
                    if (!isActiveDisConnected) {
                        if (currentFragment == realTimeDataFragment) {
                            realTimeDataFragment.showBlueDialog();
                        } else if (currentFragment == basicParamFragment) {
                            basicParamFragment.showBlueDialog();
                        } else if (currentFragment == slotParamFragment) {
                            slotParamFragment.showBlueDialog();
                        } else if (currentFragment == otherSettingFragment) {
                            otherSettingFragment.showBlueDialog();
                        }
                    }
                }
            }
        });

        return false;
    });


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // BleManager is destroyed first. Removing pending message 1 before queuing a new one 100
        // ms later means several quick events cause a single reconnect.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent allParamsEvent) {
        // A null bean is ignored, so the last good settings are kept.
        if (allParamsEvent.getDeviceSystemSetBean() != null) {
            this.deviceSystemSetBean = allParamsEvent.getDeviceSystemSetBean();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only modules of type 2009 are accepted. Each parameter tab that already exists imports
        // the module, and if neither does, the user is asked to open one first.
        if (deviceParamsModuleBean.getDeviceType() == 2009) {
            boolean imported = false;
            if (basicParamFragment != null) {
                basicParamFragment.importParam(deviceParamsModuleBean);
                imported = true;
            }
            if (slotParamFragment != null) {
                slotParamFragment.importParam(deviceParamsModuleBean);
                imported = true;
            }
            if (imported) {
                ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
            } else {
                ToastUtils.showToastWarningWithIcon(this, "请先打开参数页面后再导入");
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The pending connect is removed so the delayed callback cannot start a channel after the
        // activity is gone.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

}
