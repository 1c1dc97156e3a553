/*
 * Hosts a four-tab screen for one device, opens its data channel and sends each incoming frame to
 * the fragment that can use it. initConfig reads the connection mode and auth code from the
 * launching Intent into static fields, and the delayed connectHandler message later passes them to
 * DataTransmissionManager. Connection callbacks drive the progress dialog, toasts and each
 * fragment's disconnect dialog, and received bytes go through dataChange. EventBus subscribers
 * restart the connection or import saved parameters, and onDestroy unregisters and cancels any
 * pending connect.
 */
package com.dornera.indoorvoicealarm;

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
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmBasicParamFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmChannelFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmOtherSetFragment;
import com.dornera.indoorvoicealarm.fragment.VoiceAlarmRealTimeFragment;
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
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tracks the visible tab through the inherited currentFragment field; connection and data
 * callbacks compare against it to decide which fragment to update.
 */
public class IndoorVoiceAlarmMainActivity extends BaseAppTabActivity implements View.OnClickListener {
    private TextView tv_more;
    private LinearLayout ly_tab_realtime_data; // 实时数据
    private LinearLayout ly_tab_basic_param; // 基本参数
    private LinearLayout ly_tab_module_params; // 模块参数
    private LinearLayout ly_tab_other_setting; // 其他设置

    private ImageView img_tab_realtime_data; // 实时数据
    private ImageView img_tab_basic_param; // 基本参数
    private ImageView img_tab_module_params; // 模块参数
    private ImageView img_tab_other_setting; // 其他设置


    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_module_params;
    private TextView tv_tab_other_setting;

    private VoiceAlarmRealTimeFragment voiceAlarmRealTimeFragment; // 实时数据
    private VoiceAlarmBasicParamFragment voiceAlarmBasicParamFragment; // 基本参数
    private VoiceAlarmChannelFragment voiceAlarmChannelFragment; // 通道参数
    private VoiceAlarmOtherSetFragment voiceAlarmOtherSetFragment; // 其他设置

    public static String authCode; // 连接云平台，操作实时监控时的鉴权码
    /**
     * Static, so a later instance of this activity overwrites the value for every reader; 0 when
     * the Intent has no "deviceType" extra.
     */
    public static int deviceType;
    /**
     * false means the Bluetooth path and true means the remote MQTT path; it also gates the
     * initial progress dialog in initView.
     */
    public static boolean mqttRemote;

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // Copied into the inherited mqttRemote_Base as well; a missing extra defaults to
        // Bluetooth.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote",false);
        deviceType = getIntent().getIntExtra("deviceType",0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a connect message still waiting in the queue so the channel is not opened after
        // the activity is gone.
        connectHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        voiceAlarmRealTimeFragment = new VoiceAlarmRealTimeFragment();
        voiceAlarmBasicParamFragment = new VoiceAlarmBasicParamFragment();
        voiceAlarmChannelFragment = new VoiceAlarmChannelFragment();
        voiceAlarmOtherSetFragment = new VoiceAlarmOtherSetFragment();

        tv_more = findViewById(R.id.tv_more);

        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_module_params = findViewById(R.id.ly_tab_module_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);

        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_module_params = findViewById(R.id.img_tab_module_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);

        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_module_params = findViewById(R.id.tv_tab_module_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);

        // The real-time tab starts selected, matching the highlight state that onClick later
        // resets.
        switchFragment(voiceAlarmRealTimeFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // Only the Bluetooth path shows the dialog here, and it reads the device name from
        // BlueBoothInfo, so a device must already be stored there.
        if (!mqttRemote)
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)+"\n"+BlueBoothInfo.getInstance().getDevice().getName());
        // Connects after 500 ms; message code 1 is the one that onDestroy and actionBle remove.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Any message runs the connect; returning false from this Handler.Callback lets
     * Handler.handleMessage run afterwards too, as the Android contract specifies.
     */
    Handler connectHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode,false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Avoids stacking a second dialog when initView has already shown one for the same
                // Bluetooth connect.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)+"\n"+BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception,
                                      IMqttToken mqttToken, Throwable throwable) {
                // The progress dialog is only opened on the Bluetooth path, so only that branch
                // dismisses it.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(IndoorVoiceAlarmMainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(IndoorVoiceAlarmMainActivity.this,
                            getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status,
                                         IMqttToken mqttToken) {
                if (!isMqtt) {
                    // After a Bluetooth reconnect on the other-settings tab, its disconnect dialog
                    // is closed and BleDisconnectEvent(1) is posted; the disconnect path posts 2
                    // instead.
                    if (currentFragment == voiceAlarmOtherSetFragment) {
                        voiceAlarmOtherSetFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(IndoorVoiceAlarmMainActivity.this,
                            getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // The dialog is only shown for Bluetooth disconnects where isActiveDisConnected is false. MQTT
                // disconnects and cases with isActiveDisConnected true show nothing.
                if (!isMqtt && !isActiveDisConnected) {
                    // Only the visible fragment gets a dialog; if currentFragment matches none of
                    // the four, nothing is shown.
                    if (currentFragment == voiceAlarmRealTimeFragment) {
                        voiceAlarmRealTimeFragment.showBlueDialog();
                    } else if (currentFragment == voiceAlarmBasicParamFragment) {
                        voiceAlarmBasicParamFragment.showBlueDialog();
                    } else if (currentFragment == voiceAlarmChannelFragment) {
                        voiceAlarmChannelFragment.showBlueDialog();
                    } else if (currentFragment == voiceAlarmOtherSetFragment) {
                        voiceAlarmOtherSetFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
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
                // MQTT frames arrive wrapped in the bean, and its dict value is handed to
                // dataChange as bytes; Bluetooth frames arrive as raw data.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_indoor_voice_alarm_main;
    }

    @Override
    protected void initListener() {
        // The more button only drops the link through the inherited disBleConnect.
        tv_more.setOnClickListener(v -> {
            disBleConnect();
        });

        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All eight views are cleared first so that only the tapped tab's icon and label end up
        // highlighted.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_module_params.setSelected(false);
        img_tab_other_setting.setSelected(false);

        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_module_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);
        int id = v.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(voiceAlarmRealTimeFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(voiceAlarmBasicParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_module_params) {
            img_tab_module_params.setSelected(true);
            tv_tab_module_params.setSelected(true);
            switchFragment(voiceAlarmChannelFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(voiceAlarmOtherSetFragment, R.id.frame_layout);
        }
    }

    /**
     * Logs the frame as hex, then checks its bytes 11 to 16 in a fixed order, and the first branch
     * that matches wins. For example, a frame with data[11]=0x30, data[12]=0x06, data[13]=0,
     * data[14]=1, data[15]=0 and data[16]=0x23 takes the restart-toast branch. The data[14]==3
     * upgrade branch sits before the general 0x06 branch, so an upgrade frame fires
     * UpdateDeviceFirmwareEvent and not a write result.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        // A frame passes if its CRC verifies or if its first two bytes are 0x55 and 0xAA, so a
        // frame with a bad CRC but those two bytes is still processed.
        if (ConnectCodeUtil.crcVerify(data) || (data[0] == 0x55 && data[1] == (byte) 0xAA)) {
            // 交互数据
            if (data.length > 13 && data[0] == 0x55 &&
                    data[11] == 0x30 && data[12] == 0x5) { // 读基本，模块参数的响应
                // A read response goes only to the visible fragment; on any other tab the data is
                // dropped.
                if (currentFragment == voiceAlarmBasicParamFragment) {
                    // 刷新基本参数
                    voiceAlarmBasicParamFragment.refreshData(data);
                } else if (currentFragment == voiceAlarmChannelFragment) {
                    // 刷新模块参数
                    voiceAlarmChannelFragment.updateParam(data);
                }
            } else if (data.length > 13 &&
                    data[11] == 0x30 && data[12] == 0x9) { // 实时数据推送
                // This branch does not check data[0] and does not check the visible tab, so the
                // real-time fragment is updated even while hidden.
                voiceAlarmRealTimeFragment.updateRealTimeData(data);
            } else if (data.length > 14 && data[0] == 0x55
                    && data[11] == 0x30 && data[12] == 0x6
                    && data[13] == 0x0 && data[14] == 0x1) { // 写指令响应
                // Length is checked above 16 before reading bytes 15 and 16; shorter write
                // responses fall through to the channel fragment's result or are ignored.
                if (data.length > 16 && data[15] == 0x0 && data[16] == (byte) 0x23) {
                    // 等待重启设备
                    ToastUtils.showToastSuccessWithIcon(this,
                            getString(R.string.tip_wait_restart_device_successfully_2030));
                } else if (data.length > 16 && data[15] == 0x0 && data[16] == (byte) 0x2C) {
                    // 固件升级成功
                    ToastUtils.showToastSuccessWithIcon(this,
                            getString(R.string.firmware_upgrade_succeed_2030));
                }else if(currentFragment == voiceAlarmChannelFragment) {
                    // 模块参数写入结果
                    voiceAlarmChannelFragment.resultForSend();
                }
            } else if (data.length > 14 && data[0] == 0x55 &&
                    data[11] == 0x30 && data[12] == 0x6 && data[14] == 3) {
                // 已经进入升级模式
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else if (data.length > 13 && data[0] == 0x55 &&
                    data[11] == 0x30 && data[12] == 0x6) { // 写指令响应
                // Catches the remaining 0x30/0x06 responses, such as data[14]==2, that the earlier
                // branches did not match.
                if (currentFragment == voiceAlarmBasicParamFragment) { // 基本参数写操作
                    // 基本参数写入结果
                    voiceAlarmBasicParamFragment.resultForSend();
                } else if (currentFragment == voiceAlarmChannelFragment) { // 模块参数写操作
                    // 模块参数写入结果
                    voiceAlarmChannelFragment.resultForSend();
                }
            }
        } else {
            // Any frame that fails both checks only produces a warning toast and reaches no
            // fragment.
            ToastUtils.showToastWarningWithIcon(this,
                    getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the Intent is non-null and the basic-parameter tab is
        // visible; otherwise only the base class sees them.
        if (data != null){
            if (currentFragment==voiceAlarmBasicParamFragment){
                voiceAlarmBasicParamFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*========================================================
                        事件监听
    ========================================================*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Tears down the BLE manager, then replaces any pending connect with one 100 ms later, so
        // repeated events still start only one connect.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only parameter sets whose device type is 2030 are applied, and they go to both the basic
        // and the channel fragments; any other type just shows a mismatch warning.
        if (deviceParamsModuleBean.getDeviceType() == 2030) {
            voiceAlarmBasicParamFragment.importParam(deviceParamsModuleBean);
            voiceAlarmChannelFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(IndoorVoiceAlarmMainActivity.this,
                    "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(IndoorVoiceAlarmMainActivity.this,
                    "设备类型不匹配");
        }
    }
}
