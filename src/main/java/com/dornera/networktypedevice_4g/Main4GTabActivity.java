/*
 * A tabbed screen for one device that is reached either over Bluetooth or through an MQTT relay,
 * as chosen by the "mqttRemote" intent extra. initConfig copies the launch extras into fields, and
 * initView shows the first tab and queues a message on connentHandler, which opens the data
 * channel through DataTransmissionManager. Frames from either transport arrive in
 * onCharacteristicChanged and pass to dataChange, which checks the CRC and routes each frame by
 * its command bytes to whichever tab fragment is current. EventBus subscribers handle reconnect
 * requests, cached parameter sets and parameter imports; the registration made in initConfig is
 * undone in onDestroy.
 */
package com.dornera.networktypedevice_4g;

import android.app.Activity;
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
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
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
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main4GTabActivity extends BaseAppTabActivity implements View.OnClickListener {

    private TextView tv_title, tv_more;
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param, ly_tab_slot_params, ly_tab_other_setting;
    private ImageView img_tab_realtime_data, img_tab_basic_param, img_tab_slot_params, img_tab_other_setting;
    private TextView tv_tab_realtime_data, tv_tab_basic_param, tv_tab_slot_params, tv_tab_other_setting;
    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamFragment basicParamFragment;
    private SlotParamFragment slotParamFragment;
    private OtherSettingFragment otherSettingFragment;
    /**
     * Set only by upDataAllParamsAction. The basic and slot fragments are built with whatever
     * value is held when their tab is first opened, which is null if no AllParamsEvent has arrived
     * yet.
     */
    private DeviceSystemSetBean deviceSystemSetBean;
    private boolean hasLocation, isXiaoTai;

    /**
     * These statics are shared by every instance and are overwritten on each launch. goActivity
     * puts no "mqttRemote" or "authCode" extra, so launches through it read false and null.
     */
    public static int deviceType;
    public static boolean mqttRemote;
    public static String authCode;

    @Override
    protected void initConfig() {

        EventBus.getDefault().register(this);

        // The flag is written both to the base-class field and to the static used by
        // connentHandler, so both sides agree on the transport.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);

        deviceType = getIntent().getIntExtra("deviceType", 0);

        authCode = getIntent().getStringExtra("authCode");

        hasLocation = getIntent().getBooleanExtra("location", false);

        isXiaoTai = getIntent().getBooleanExtra("isXiaoTai", false);
    }


    @Override
    protected void initView() {
        // These two tabs are built eagerly. The basic and slot tabs are built lazily in onClick
        // because they need deviceSystemSetBean.
        realTimeDataFragment = new RealTimeDataFragment();
        otherSettingFragment = OtherSettingFragment.newInstance(deviceType);
        tv_title = findViewById(R.id.tv_title);
        if (isXiaoTai) {
            tv_title.setText("小泰云盒");
        }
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

        switchFragment(realTimeDataFragment, R.id.frame_layout);

        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);

        // The dialog is shown only for Bluetooth and reads the device name from BlueBoothInfo, so
        // a Bluetooth launch needs a device already stored there.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message what=1 is the value that actionBle and onDestroy remove. The handler callback
        // ignores what and connects for any message.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_4g_tab;
    }

    @Override
    protected void initListener() {
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_slot_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);

    }


    /**
     * Every tab is deselected first and then only the tapped one is reselected, so exactly one tab
     * stays highlighted for the four known ids.
     */
    @Override
    public void onClick(View view) {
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
            // The fragment is created only once, so a deviceSystemSetBean that arrives later never
            // reaches an existing instance through this path.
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


    public static void goActivity(Activity activity, int deviceType, boolean hasLocation, boolean isXiaoTai) {
        Intent intent = new Intent(activity, Main4GTabActivity.class);
        intent.putExtra("location", hasLocation);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("isXiaoTai", isXiaoTai);
        activity.startActivity(intent);
    }

    /**
     * Frames start with 0x55 and carry a command in bytes 11 and 12. For example, a CRC-valid
     * frame with bytes 11 and 12 equal to 30 05, while the basic tab is showing and getShortBigU
     * at offset 13 returns 12, is decoded into a parameter bean for that tab.
     */
    private void dataChange(byte[] bytes) {

        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(bytes, " "));
        if (ConnectCodeUtil.crcVerify(bytes)) { //蓝牙数据校验成功
            // The full-parameter reply goes only to the tab that is showing. On the real-time tab
            // it is dropped, and on the basic tab any value other than 12 at offset 13 is dropped
            // as well.
            if (bytes.length > 13 && bytes[0] == (byte) 0x55 && bytes[11] == 0x30 && bytes[12] == 0x05) {//获取下位机的所有参数
                if (currentFragment == basicParamFragment && CodeUtils.getShortBigU(bytes, 13) == 12) {
                    Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(bytes);
                    DeviceConfigSetBean deviceParamsModuleBean = BlueToothCodeUtil.getDeviceParam(map);
                    basicParamFragment.upData(deviceParamsModuleBean, false);
                } else if (currentFragment == slotParamFragment) {
                    slotParamFragment.upData(bytes, false);
                } else if (currentFragment == otherSettingFragment) {
                    otherSettingFragment.callAllParams(bytes);
                }
            } else if (bytes.length > 13 && bytes[0] == (byte) 0x55 && bytes[11] == 0x30 && bytes[12] == 0x06 && bytes[14] == 3) {
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else if (bytes.length > 13 && bytes[0] == (byte) 0x55 && bytes[11] == 0x30 && bytes[12] == 0x06) {
                // Byte 14 tells which action is being acknowledged: 10 for basic parameters, 0x30
                // for slot parameters, and 0x01 for device commands. For 0x01, bytes 15 and 16
                // read 00 23 for a restart and 00 2C for a firmware-update command.
                if (currentFragment == basicParamFragment && bytes[14] == 10) {
                    basicParamFragment.sendActionForResult(true);
                } else if (currentFragment == slotParamFragment && bytes[14] == 0x30) {
                    slotParamFragment.sendActionForResult(true);
                } else if (bytes[14] == 0x01) {
                    if (bytes[15] == 0 && bytes[16] == 0x23) {
                        ToastUtils.showToastSuccessWithIcon(this, "重启设备操作成功,请等待设备重启");
                    } else if (bytes[15] == 0 && bytes[16] == 0x2C) {
                        ToastUtils.showToastSuccessWithIcon(this, "固件升级命令下发成功");
                    }
                }
            } else if (bytes.length > 13 && bytes[0] == (byte) 0x55 && bytes[11] == 0x30 && bytes[12] == 0x09) {
                // A zero in byte 15 means no readings, so an empty list is passed to clear the view.
                if (bytes[15] == 0) {
                    realTimeDataFragment.updateRealTimeData(new ArrayList<>());
                } else {
                    // Non-empty readings are decoded first and then adjusted, with hasLocation
                    // passed so the adjustment can account for location data.
                    List<RealTimeValue> realTimeValues = BlueToothCodeUtil.readRealTimeData(bytes);
                    realTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.adjustmentReadRealTimeData(realTimeValues, hasLocation));
                }
            }
        } else {
            // A frame that fails the CRC check is reported to the user and is never routed to any
            // fragment.
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when an Intent came back, and only to the basic or
        // other-settings tab if it is current. Other tabs never receive them.
        if (data != null && currentFragment == basicParamFragment) {
            basicParamFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && currentFragment == otherSettingFragment) {
            otherSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // The BLE manager is torn down first. Then any pending connect is removed and a new one is
        // queued, so a burst of events leads to a single connect 100 ms after the last one.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent event) {
        // A null bean is ignored, so the last good parameter set is kept.
        if (event.getDeviceSystemSetBean() != null) {
            deviceSystemSetBean = event.getDeviceSystemSetBean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean module) {
        // An import is applied only when its device type matches this screen's. The success toast
        // is shown even if neither fragment exists yet.
        if (module.getDeviceType() == deviceType) {
            // the tab fragments are created lazily and may not exist yet
            if (basicParamFragment != null) {
                basicParamFragment.importParam(module);
            }
            if (slotParamFragment != null) {
                slotParamFragment.importParam(module);
            }
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // The pending connect message is removed so that the callback cannot open a channel for an
        // activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }


    /**
     * The Handler is created during construction on the main thread, so connect callbacks that
     * touch views start from the main looper. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    Handler connentHandler = new Handler(msg -> {

        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, Main4GTabActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The check on whether the dialog is showing avoids stacking a second dialog on
                // top of the one shown by initView.
                if (!isMqtt && !loadingDialLogIsShowing()) {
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
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {

                // An MQTT failure shows only a toast. A Bluetooth failure also closes the progress
                // dialog that was opened for it.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(Main4GTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(Main4GTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }

            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    // When the other-settings tab is showing, its reconnect dialog is closed and
                    // BleDisconnectEvent(1) is posted. The disconnect path posts code 2.
                    if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(Main4GTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {

                // Only an unexpected Bluetooth drop opens the current tab's reconnect dialog. MQTT
                // drops and disconnects made on purpose are ignored.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == realTimeDataFragment) {
                        realTimeDataFragment.showBlueDialog();
                    } else if (currentFragment == basicParamFragment) {
                        basicParamFragment.showBlueDialog();
                    } else if (currentFragment == slotParamFragment) {
                        slotParamFragment.showBlueDialog();
                    } else if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames arrive wrapped in the bean and are unwrapped with getDictValue, so
                // both transports feed identical bytes into dataChange.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        return false;
    });


}
