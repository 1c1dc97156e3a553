/*
 * Hosts three tab fragments and routes device frames arriving over Bluetooth or MQTT to whichever
 * fragment is showing. initConfig reads the launch extras into static fields, then initView shows
 * the basic tab and posts a delayed message whose handler opens the data channel through
 * DataTransmissionManager. Each incoming frame must pass a CRC check in dataChange and is then
 * dispatched by its header byte and the command bytes at offsets 11 and 12. EventBus events either
 * reopen the channel or import a parameter module into the two parameter fragments. Registration
 * in initConfig is paired with unregistration in onDestroy.
 */
package com.dornera.wificoncentratordevice;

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
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WIFiConcentratorMainActivity extends BaseAppTabActivity implements View.OnClickListener {
    private ImageView img_tab_basic_param, img_tab_slot_params, img_tab_other_setting;
    private TextView tv_tab_basic_param, tv_tab_slot_params, tv_tab_other_setting;
    private WiFiConcentratorBasicFragment basicParamFragment;
    private WiFiConcentratorSlotFragment slotParamFragment;
    private WIFiConcentratorOtherSettingFragment otherSettingFragment;
    private LinearLayout ly_tab_basic_param, ly_tab_slot_params, ly_tab_other_setting;
    private TextView tv_more;

    /**
     * Static, so these outlive the activity instance; every launch overwrites them in initConfig.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;


    @Override
    protected void initConfig() {
        // Must happen before the delayed connect so that actionBle and importDicParamModule can
        // receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The chained assignment also copies the flag into the base class's mqttRemote_Base. A
        // missing extra means false, which selects Bluetooth.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // Passed unchanged to connectDataChannel; it is null when the extra is absent.
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        basicParamFragment = new WiFiConcentratorBasicFragment();
        slotParamFragment = new WiFiConcentratorSlotFragment();
        otherSettingFragment = new WIFiConcentratorOtherSettingFragment();
        tv_more = findViewById(R.id.tv_more);
        /**底部菜单*/
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_slot_params = findViewById(R.id.ly_tab_slot_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);
        /**底部菜单图片*/
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_slot_params = findViewById(R.id.img_tab_slot_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);
        /**底部菜单文本*/
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_slot_params = findViewById(R.id.tv_tab_slot_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);

        // Starts on the basic tab and marks its icon and text selected, matching the state onClick
        // would set for that tab.
        switchFragment(basicParamFragment, R.id.frame_layout);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);
        // In Bluetooth mode the dialog appears at once; onStartConnect later checks
        // loadingDialLogIsShowing so that a second dialog is not opened.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"
                    + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The handler ignores the message code, but actionBle and onDestroy remove code 1, so that
        // code must stay the same in all three places.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_concentrator_main;
    }

    @Override
    protected void initListener() {
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_slot_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears all six selected states first, then selects only the clicked tab; an unknown view
        // id leaves every tab cleared.
        img_tab_basic_param.setSelected(false);
        img_tab_slot_params.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_slot_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_other_setting.setSelected(false);
        int id = v.getId();
        if (id == R.id.ly_tab_basic_param) {
            /**基础参数*/
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(basicParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_slot_params) {
            /**插槽参数*/
            img_tab_slot_params.setSelected(true);
            tv_tab_slot_params.setSelected(true);
            switchFragment(slotParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSettingFragment, R.id.frame_layout);
        }
    }


    /**
     * Frames arrive here from both transports by way of onCharacteristicChanged.
     */
    private void dataChange(byte data[]) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame that fails the CRC check is dropped, and only a warning toast is shown.
        if (ConnectCodeUtil.crcVerify(data)) {//校验成功
            // Header 0x55 with 0x30 0x05 at offsets 11 and 12 is handed to upData. For example, a
            // 20-byte frame with data[11]=0x30 and data[12]=0x05 goes to the slot fragment while
            // it is showing, and is dropped while the other-setting tab is showing.
            if (data.length > 13 && data[0] == (byte) 0x55 && (data[11] == (byte) 0x30) && (data[12] == (byte) 0x05)) {
                if (currentFragment == basicParamFragment) {
                    basicParamFragment.upData(data);
                } else if (currentFragment == slotParamFragment) {
                    slotParamFragment.upData(data);
                }
            } else {
                // A 0x30 0x06 frame is consumed by the basic fragment when it is current, and the
                // return skips the status checks below.
                if ((data.length > 13 && data[0] == (byte) 0x55 && (data[11] == (byte) 0x30) && (data[12] == (byte) 0x06))) {
                    if (currentFragment == basicParamFragment) {
                        basicParamFragment.sendParamsResult();
                        return;
                    }
                }
                // Same test as above, but for the slot tab, so when either parameter tab is
                // current a 0x30 0x06 frame never reaches the firmware and restart handling.
                if ((data.length > 13 && data[0] == (byte) 0x55 && (data[11] == (byte) 0x30) && (data[12] == (byte) 0x06))) {
                    if (currentFragment == slotParamFragment) {
                        slotParamFragment.sendParamsResult();
                        return;
                    }
                }
                // Reached for 0x30 0x06 frames only while the other-setting tab is current.
                // Sub-command 0x00 0x03 posts a firmware update event, and 0x00 0x01 reads a
                // status byte.
                if ((data.length > 13 && data[0] == (byte) 0x55 && (data[11] == (byte) 0x30) && (data[12] == (byte) 0x06) && (data[13] == (byte) 0x00) && (data[14] == (byte) 0x03))) {
                    EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
                } else if ((data.length > 13 && data[0] == (byte) 0x55 && (data[11] == (byte) 0x30) && (data[12] == (byte) 0x06) && (data[13] == (byte) 0x00) && (data[14] == (byte) 0x01))) {
                    // Only status 0 shows anything: data[16] of 0x23 shows the restart toast and
                    // 0x2C shows the upgrade toast, while any other value is silently ignored.
                    switch (data[15]) {
                        case 0: {
                            if (data[16] == (byte) 0x23) {
                                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.tip_wait_restart_device_successfully_2011));
                            } else if (data[16] == (byte) 0x2C) {
                                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.firmware_upgrade_succeed_2011));
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Results are forwarded only when the intent is non-null and the basic tab is current; the
     * other fragments never receive them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (currentFragment == basicParamFragment) {
                basicParamFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each message starts a fresh connection attempt. Returning false lets Handler.handleMessage
     * run afterwards as well.
     */
    Handler connentHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {//开始连接,mqtt,true 代表是mqtt,false 代表是蓝牙连接
                // Shows the dialog only for Bluetooth and only when one isn't already open, which
                // avoids stacking on the dialog from initView.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"
                            + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // No dialog is shown in MQTT mode, so only the Bluetooth branch has one to
                // dismiss.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(WIFiConcentratorMainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(WIFiConcentratorMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(WIFiConcentratorMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only an unexpected Bluetooth drop prompts the current fragment; MQTT drops and
                // user-initiated disconnects are ignored.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == basicParamFragment) {
                        basicParamFragment.showBlueDialog();
                    } else if (currentFragment == slotParamFragment) {
                        slotParamFragment.showBlueDialog();
                    } else if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT delivers the frame inside the bean's dictValue and Bluetooth delivers raw
                // bytes, but both go through the same dataChange checks.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

        });
        return false;
    });


    /**
     * Tears down BleManager, then schedules a new connect after 500 ms; removing any pending
     * message first keeps at most one attempt queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent bleConnectEvent) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean module) {
        // Only modules for device type 2011 are accepted; they go to the basic and slot fragments,
        // and never to the other-setting fragment.
        if (module.getDeviceType() == 2011) {
            basicParamFragment.importParam(module);
            slotParamFragment.importParam(module);
            ToastUtils.showToastSuccessWithIcon(WIFiConcentratorMainActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(WIFiConcentratorMainActivity.this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message stops the handler from opening a channel after the activity
        // has been destroyed.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
