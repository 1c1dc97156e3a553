/*
 * Hosts five tab fragments for a LoRa gateway and relays device frames between a data channel and
 * those fragments. The launching intent supplies the transport mode (Bluetooth or MQTT), a device
 * type and an auth code, which are kept in static fields. Half a second after the views are built,
 * a Handler message asks DataTransmissionManager to open the channel. Every frame the channel
 * delivers goes through one parser, which checks the CRC and then routes on fixed header bytes to
 * the visible fragment or to a toast. EventBus events trigger a delayed reconnect or push imported
 * parameters into three of the fragments.
 */
package com.dornera.loragateway_128;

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
import com.dornera.loragateway_128.bean.DeviceSystemSetBean;
import com.dornera.loragateway_128.fragment.LoraGateWayBasicParamsFragment;
import com.dornera.loragateway_128.fragment.LoraGateWayModuleFragment;
import com.dornera.loragateway_128.fragment.LoraGateWayNetworkParamsFragment;
import com.dornera.loragateway_128.fragment.LoraGateWayOtherSettingFragment;
import com.dornera.loragateway_128.fragment.LoraGateWayRealTimeFragment;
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

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWay128MainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * These are static, so the values from the most recent launching intent stay readable
     * class-wide until the next initConfig overwrites them.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    /**
     * onDestroy sets this to null, and initConfig creates a new one if it finds null, so it is
     * non-null while an instance is live.
     */
    public static DeviceSystemSetBean deviceSystemSetBean = new DeviceSystemSetBean();

    private LoraGateWayRealTimeFragment loraGateWayRealTimeFragment;
    private LoraGateWayNetworkParamsFragment loraGateWayNetworkParamsFragment;
    private LoraGateWayBasicParamsFragment loraGateWayBasicParamsFragment;
    private LoraGateWayModuleFragment loraGateWayModuleFragment;
    private LoraGateWayOtherSettingFragment loraGateWayOtherSettingFragment;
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

    /**
     * mqttRemote is copied into the base class's mqttRemote_Base as well. authCode is null when
     * the intent has no such extra, and deviceType defaults to 0.
     */
    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        if (deviceSystemSetBean == null) deviceSystemSetBean = new DeviceSystemSetBean();
    }

    @Override
    protected void initListener() {
        // The "more" view does not open a menu here; a tap calls disBleConnect.
        tv_more.setOnClickListener(view -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_network_param.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    /**
     * All five fragments are created once, up front. The connection callbacks, dataChange and
     * onActivityResult compare currentFragment against these exact instances, so replacing them
     * later would break that routing.
     */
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

        // The real-time tab starts selected. Its icon and label are marked by hand because
        // onClick, which normally does this, has not run yet.
        switchFragment(loraGateWayRealTimeFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // The dialog is shown only in Bluetooth mode and reads the device name from BlueBoothInfo,
        // so a device must already be stored there.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"
                    + BlueBoothInfo.getInstance().getDevice().getName());
        }

        // Message code 1 is the only one used. actionBle and onDestroy cancel code 1 to control
        // when the connect runs.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lora_gate_way128_main;
    }

    /**
     * The callback ignores the message contents, so each message delivered opens the data channel
     * again. Returning false lets the Handler's own handleMessage run afterwards, and the default
     * one does nothing.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The loadingDialLogIsShowing check stops a second dialog from stacking on top of
                // the one initView already showed.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"
                            + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast. A Bluetooth failure also closes the progress
                // dialog that was opened for it.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(LoraGateWay128MainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(LoraGateWay128MainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(LoraGateWay128MainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only an unexpected Bluetooth drop prompts the user, and only the visible
                // fragment shows its reconnect dialog. MQTT disconnects and disconnects the app
                // asked for are ignored.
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
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Over MQTT the frame arrives inside the bean's dictValue, and over Bluetooth it
                // arrives as raw bytes; both go to the same parser.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        return false;
    });

    /**
     * Every check below treats byte 0 as 0x55, byte 11 as 0x30 and byte 12 as the command code.
     * Each length test ensures the highest index read actually exists. For example, a 0x05 reply
     * reaches only the basic, network or module fragment, and only if that tab is visible; on any
     * other tab the reply is dropped.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            // Byte 12 equal to 0x05 is a parameter-read reply. All three fragments parse it with
            // BlueToothCodeUtil.getDataMap, but each reads different fields from the map.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {//获取参数返回
                if (currentFragment == loraGateWayBasicParamsFragment) {
                    loraGateWayBasicParamsFragment.upData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)), false);
                } else if (currentFragment == loraGateWayNetworkParamsFragment) {
                    loraGateWayNetworkParamsFragment.upData(BlueToothCodeUtil.getNetworkParam(BlueToothCodeUtil.getDataMap(data)), false);
                } else if (currentFragment == loraGateWayModuleFragment) {
                    loraGateWayModuleFragment.updateModuleParams(BlueToothCodeUtil.getDataMap(data));
                }
            } else if (data.length > 14 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[14] == 0x03) {//ISP升级请求
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else {

                // The next three blocks send a 0x06 acknowledgement to whichever of the three
                // parameter fragments is visible and then return. Only when none of those tabs is
                // visible does the frame go on to the restart and upgrade check further down.
                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayBasicParamsFragment) {
                        // The basic fragment is told the write succeeded only when byte 14 is
                        // 0x01; a 14-byte frame counts as a failure.
                        if (data.length > 14 && data[14] == 0x01) {
                            loraGateWayBasicParamsFragment.sendActionForResult(true);
                        } else {
                            loraGateWayBasicParamsFragment.sendActionForResult(false);
                        }
                        return;
                    }
                }

                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayNetworkParamsFragment) {
                        loraGateWayNetworkParamsFragment.sendActionForResult();
                        return;
                    }
                }

                if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                    if (currentFragment == loraGateWayModuleFragment) {
                        loraGateWayModuleFragment.sendParamsComplete();
                        return;
                    }
                }

                // Reached only for a 0x06 frame while no parameter tab is shown. With bytes 13 and
                // 14 equal to 0x00 and 0x01 and byte 15 equal to 0x00, byte 16 '#' gives the
                // restart toast and ',' gives the upgrade toast; any other value shows nothing.
                if (data.length > 14 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[13] == 0x00 && data[14] == 0x01) {
                    if (data.length > 16 && data[15] == 0x00 && data[16] == '#') {
                        ToastUtils.showToastSuccessWithIcon(this, getString(R.string.tip_wait_restart_device_successfully_2031));
                    } else if (data.length > 16 && data[15] == 0x00 && data[16] == ',') {
                        ToastUtils.showToastSuccessWithIcon(this, getString(R.string.firmware_upgrade_succeed_2031));
                    }
                } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
                    // A frame of 15 bytes or fewer, or one whose byte 15 is 0x00, clears the list
                    // with a null list and a count of 0.
                    if (data.length <= 15 || data[15] == 0x00) {
                        loraGateWayRealTimeFragment.updateRealTimeData(null, 0);
                    } else {
                        // Otherwise the parsed rows are passed together with the big-endian value
                        // CodeUtils.getShortBigU reads at offset 13.
                        loraGateWayRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data), CodeUtils.getShortBigU(data, 13));
                    }
                } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0A) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.realtime_call_collect_data_succeed_2031));
                } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0B) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.realtime_call_control_data_succeed_2031));
                } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                    // Success requires at least 19 bytes with byte 17 equal to 0x01. A shorter
                    // 0x04 frame shows the failure toast.
                    if (data.length > 18 && data[17] == 0x01) {
                        ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                    } else {
                        ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                    }
                }
            }
        } else {
            // A frame that fails the CRC is only reported; it is not parsed further.
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * All ten selected flags are cleared first, then only the tapped tab's icon and label are set,
     * so exactly one tab is highlighted. An unknown view id leaves every tab cleared and the
     * fragment unchanged.
     */
    @Override
    public void onClick(View v) {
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


        int id = v.getId();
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

    /**
     * Activity results are forwarded only to the visible fragment. The basic fragment receives
     * them even when data is null, the other-settings fragment only when data is non-null, and the
     * remaining tabs receive none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentFragment == loraGateWayBasicParamsFragment) {
            loraGateWayBasicParamsFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && currentFragment == loraGateWayOtherSettingFragment) {
            loraGateWayOtherSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tears down the BLE manager and then reruns the connect handler after 100 ms. Removing any
     * pending code-1 message first means several events in quick succession produce a single
     * reconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean event) {
        // Only device type 2031 is accepted. Matching parameters go to the network, basic and
        // module fragments, and the real-time and other-settings tabs are not updated.
        if (event.getDeviceType() == 2031) {
            loraGateWayNetworkParamsFragment.importParam(event);
            loraGateWayBasicParamsFragment.importParam(event);
            loraGateWayModuleFragment.importParam(event);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    /**
     * Clearing the pending code-1 message keeps a delayed connect from firing after the activity
     * is gone. Unregistering stops EventBus events from reaching this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        deviceSystemSetBean = null;
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
