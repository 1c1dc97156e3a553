/*
 * Hosts the five-tab screen for a LoRa gateway and passes device frames to whichever tab fragment
 * is visible. Launch extras fill shared static fields that choose between a Bluetooth and an MQTT
 * data channel. A delayed handler message then opens that channel through DataTransmissionManager,
 * and its callbacks drive the progress dialog, toasts and reconnect prompts. Every frame received,
 * from either channel, goes through dataChange, which checks its CRC and dispatches on the command
 * bytes at offsets 11 and 12. EventBus events can restart the connection or import a saved
 * parameter set into three of the tabs.
 */
package com.dornera.loragateway_128and64;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128and64.bean.DeviceSystemSetBean;
import com.dornera.loragateway_128and64.fragment.LoraGateWayBasicParamsFragment;
import com.dornera.loragateway_128and64.fragment.LoraGateWayModuleFragment;
import com.dornera.loragateway_128and64.fragment.LoraGateWayNetworkParamsFragment;
import com.dornera.loragateway_128and64.fragment.LoraGateWayOtherSettingFragment;
import com.dornera.loragateway_128and64.fragment.LoraGateWayRealTimeFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dataChange and onActivityResult match currentFragment by identity against the five fragment
 * fields, so those fields must stay the same instances that were handed to switchFragment.
 */
public class LoraGateWay128and64MainActivity extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * Static so other classes can reach it without a reference to the activity. onDestroy sets it
     * to null and initConfig creates a fresh one, so readers must allow for null between those two
     * points.
     */
    public static DeviceSystemSetBean deviceSystemSetBean = new DeviceSystemSetBean();
    /**
     * Copied from the launching intent's "deviceType" extra; it is 0 when the extra is absent.
     */
    public static int deviceType;
    public static boolean mqttRemote;
    /**
     * Passed to connectDataChannel on each connection attempt; it is null when the intent has no
     * "authCode" extra.
     */
    public static String authCode;
    private TextView tv_more;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_network_param;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_module_params;
    private LinearLayout ly_tab_other_setting;
    private ImageView img_tab_realtime_data;
    private ImageView img_tab_network_param;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_module_params;
    private ImageView img_tab_other_setting;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_network_param;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_module_params;
    private TextView tv_tab_other_setting;
    private LoraGateWayRealTimeFragment loraGateWayRealTimeFragment;
    private LoraGateWayNetworkParamsFragment loraGateWayNetworkParamsFragment;
    private LoraGateWayBasicParamsFragment loraGateWayBasicParamsFragment;
    private LoraGateWayModuleFragment loraGateWayModuleFragment;
    private LoraGateWayOtherSettingFragment loraGateWayOtherSettingFragment;

    @Override
    protected void initConfig() {
        // Pairs with the unregister in onDestroy; without it the actionBle and
        // importDicParamModule subscribers never receive events.
        EventBus.getDefault().register(this);
        // A missing extra defaults to false, which selects the Bluetooth path. The same value also
        // goes into the base class field mqttRemote_Base, so base code sees the same mode, and
        // initView reads it to decide whether to show the connecting dialog.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");

        // Needed because onDestroy of an earlier instance nulls this static field, which would
        // leave the new screen with no settings object.
        if (deviceSystemSetBean == null) {
            deviceSystemSetBean = new DeviceSystemSetBean();
        }
    }


    @Override
    protected void initListener() {
        // The "more" button ends the Bluetooth link through the base class's disBleConnect.
        tv_more.setOnClickListener(view -> {
                disBleConnect();
        });
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_network_param.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);


    }

    @Override
    protected void initView() {
        loraGateWayRealTimeFragment = new LoraGateWayRealTimeFragment();
        loraGateWayNetworkParamsFragment = new LoraGateWayNetworkParamsFragment();
        loraGateWayBasicParamsFragment = new LoraGateWayBasicParamsFragment();
        loraGateWayModuleFragment = new LoraGateWayModuleFragment();
        loraGateWayOtherSettingFragment = new LoraGateWayOtherSettingFragment();
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_network_param = findViewById(R.id.ly_tab_network_param);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_module_params = findViewById(R.id.ly_tab_module_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_network_param = findViewById(R.id.img_tab_network_param);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_module_params = findViewById(R.id.img_tab_module_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_network_param = findViewById(R.id.tv_tab_network_param);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_module_params = findViewById(R.id.tv_tab_module_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);
        // The real-time tab is shown first, so its icon and label start out selected to match.
        switchFragment(loraGateWayRealTimeFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // Only the Bluetooth path shows a blocking dialog with the device name; in MQTT mode the
        // Bluetooth device from BlueBoothInfo is not read here.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The first connection attempt is deferred by 500 ms through connentHandler instead of
        // running inline. Message code 1 is the one that actionBle and onDestroy later cancel.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lora_gate_way128and64_main;
    }
    /**
     * Any message delivered here starts a new connection attempt using the current static mode and
     * auth code. Returning false lets the Handler's own handleMessage run too, which adds nothing
     * since it is not overridden.
     */
    Handler connentHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The dialog may already be up from initView; this check keeps a reconnect from
                // stacking a second one.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // A failed MQTT channel only gets a fixed warning. The Bluetooth branch also
                // dismisses the connecting dialog that was opened earlier.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(
                            LoraGateWay128and64MainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(
                            LoraGateWay128and64MainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // MQTT success shows nothing, since no dialog was opened for it.
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(
                            LoraGateWay128and64MainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only an unrequested Bluetooth drop prompts the user; a disconnect the app asked
                // for, or any MQTT drop, is ignored. The prompt appears on whichever tab is
                // visible, and nothing happens if currentFragment matches none of them.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == loraGateWayRealTimeFragment) {
                        loraGateWayRealTimeFragment.showBlueDialog();
                    } else if (currentFragment == loraGateWayNetworkParamsFragment) {
                        loraGateWayNetworkParamsFragment.showBlueDialog();
                    } else if (currentFragment == loraGateWayBasicParamsFragment) {
                        loraGateWayBasicParamsFragment.showBlueDialog();
                    } else if (currentFragment == loraGateWayModuleFragment) {
                        loraGateWayModuleFragment.showBlueDialog();
                    } else if (currentFragment == loraGateWayOtherSettingFragment) {
                        loraGateWayOtherSettingFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT wraps the frame in a PhoneRemoteAssistanceBean whose dict value holds the
                // frame bytes, so both channels feed the same parser.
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
     * Dispatches a device frame by its command bytes. Most branches require byte 0 to be 0x55 and
     * byte 11 to be 0x30, with byte 12 selecting the command. Branch order matters because several
     * branches test the same 0x06 code and return early.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame that fails the CRC check is not parsed at all; the user only sees a data check
        // warning.
        if (ConnectCodeUtil.crcVerify(data)) {

            // Command 0x05 returns a parameter dictionary. It is parsed for the basic, network or
            // module tab, whichever is visible, and dropped if another tab is open.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {//读取设备参数
                if (currentFragment == loraGateWayBasicParamsFragment) {
                    loraGateWayBasicParamsFragment.upData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)),false);
                }else if(currentFragment == loraGateWayNetworkParamsFragment){
                    loraGateWayNetworkParamsFragment.upData(BlueToothCodeUtil.getNetworkParam(BlueToothCodeUtil.getDataMap(data)),false);
                }else if(currentFragment == loraGateWayModuleFragment){
                    Map<Short, byte[]> dicParamsMap = BlueToothCodeUtil.getDataMap(data);
                    loraGateWayModuleFragment.updateModuleParams(dicParamsMap);
                }

            } else if (data.length > 13 && data[0] == 0x55 &&  data[11] == 0x30 && data[12] == 0x06 && data[14] == 3) {
                // Command 0x06 with byte 14 equal to 3 is posted as a firmware update event and is
                // not offered to any tab.
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else {
                // The visible settings tab claims 0x06 replies first. For example, a frame with
                // byte 12 = 0x06 and byte 14 = 0x01 while the basic tab is shown calls
                // sendActionForResult(true) and returns. The restart and upgrade toasts below are
                // reached only when none of the basic, network or module tabs is visible.
                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayBasicParamsFragment) {
                        if (data[14] == 0x01) {
                            loraGateWayBasicParamsFragment.sendActionForResult(true);
                        } else {
                            loraGateWayBasicParamsFragment.sendActionForResult(false);
                        }
                        return;
                    }
                }
                // The network tab takes any 0x06 reply without checking the status byte.
                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayNetworkParamsFragment) {
                        loraGateWayNetworkParamsFragment.sendActionForResult();
                        return;
                    }
                }
                // Likewise, the module tab treats any 0x06 reply as the end of its parameter send.
                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayModuleFragment) {
                        loraGateWayModuleFragment.sendParamsComplete();
                        return;
                    }
                }
                // When no settings tab claims it, a 0x06 reply whose bytes 13 and 14 are 0x00 and
                // 0x01 is matched on bytes 15 and 16. Any other values there show no toast.
                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[13] == 0x00 && data[14] == 0x01) {
                    if (data[15] == 0x00 && data[16] == 0x23) {
                        ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this, getString(R.string.tip_wait_restart_device_successfully_2037));
                    } else if (data[15] == 0x00 && data[16] == 0x2c) {
                        ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this, getString(R.string.firmware_upgrade_succeed_2037));
                    }
                    //实时数据
                } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
                    // Command 0x09 carries real-time data; a byte 15 of 0x00 clears the tab with a
                    // null list and a count of 0. The real-time fragment is updated even when it
                    // is not the visible tab.
                    if (data[15] == 0x00) {
                        loraGateWayRealTimeFragment.updateRealTimeData(null,0);
                    } else {
                        // Otherwise the parsed records are passed together with the value that
                        // getShortBigU reads at offset 13.
                        loraGateWayRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data),CodeUtils.getShortBigU(data, 13));
                    }
                    //呼叫采集器
                } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0A) {
                    ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this, getString(R.string.realtime_call_collect_data_succeed_2037));
                    //强制采集数据
                } else if (data.length > 13 &&data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0B) {
                    ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this, getString(R.string.realtime_call_control_data_succeed_2037));
                    //对时
                } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                    // Success needs at least 19 bytes and byte 17 equal to 1; a shorter frame
                    // counts as a failure.
                    if (data.length > 18 && data[17] == 0x01) {
                        ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                    } else {
                        ToastUtils.showToastWarningWithIcon(LoraGateWay128and64MainActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                    }
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(LoraGateWay128and64MainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    public void onClick(View view) {
        // All ten tab views are cleared first, so only the clicked tab's icon and label end up
        // selected.
        img_tab_realtime_data.setSelected(false);
        img_tab_network_param.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_module_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_network_param.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_module_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);
        int id = view.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(loraGateWayRealTimeFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_network_param) {
            img_tab_network_param.setSelected(true);
            tv_tab_network_param.setSelected(true);
            switchFragment(loraGateWayNetworkParamsFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(loraGateWayBasicParamsFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_module_params) {
            img_tab_module_params.setSelected(true);
            tv_tab_module_params.setSelected(true);
            switchFragment(loraGateWayModuleFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(loraGateWayOtherSettingFragment, R.id.frame_layout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The basic tab receives every result, even one with null data. The other-settings tab
        // only receives results that carry data, and the remaining tabs receive none.
        if (currentFragment == loraGateWayBasicParamsFragment) {
            loraGateWayBasicParamsFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (data != null) {
                if (currentFragment == loraGateWayOtherSettingFragment) {
                    loraGateWayOtherSettingFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Tears down the BLE manager before a new attempt is scheduled on the handler.
        BleManager.getInstance().destroy();
        // Removing any pending code 1 message first keeps repeated events from queueing several
        // connection attempts; the new attempt runs after 100 ms.
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {

        // Only a parameter set whose device type is 2037 is imported, into the network, basic and
        // module tabs. The real-time and other-settings tabs are not touched.
        if (deviceParamsModuleBean.getDeviceType()==2037){
            loraGateWayNetworkParamsFragment.importParam(deviceParamsModuleBean);
            loraGateWayBasicParamsFragment.importParam(deviceParamsModuleBean);
            loraGateWayModuleFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(LoraGateWay128and64MainActivity.this,"参数导入成功");
        }else {
            ToastUtils.showToastWarningWithIcon(LoraGateWay128and64MainActivity.this,"设备类型不匹配");
        }
    }
    @Override
    protected void onDestroy() {
        // Clearing the shared static here is why initConfig recreates it. Removing message 1 stops
        // a delayed connect from starting after the activity is gone.
        deviceSystemSetBean = null;
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
