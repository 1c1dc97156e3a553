/*
 * Connects a voice alarm controller over Bluetooth LE or MQTT and hosts four tab fragments:
 * real-time data, basic parameters, channel parameters and other settings. initConfig reads the
 * launch extras into static fields. initView then shows the real-time tab and posts message 1 to
 * connectHandler, which opens the data channel through DataTransmissionManager. Every frame from
 * that channel, whether a raw BLE notification or the byte payload of an MQTT bean, goes through
 * dataChange. dataChange checks the frame and routes it by its header and command bytes to
 * whichever fragment is showing. EventBus events can rebuild the connection or import a saved
 * parameter set into the basic and channel fragments.
 */
package com.dornera.voicealarmcontroller;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.voicealarmcontroller.fragment.VoiceAlarmBasicParamFragment;
import com.dornera.voicealarmcontroller.fragment.VoiceAlarmChannelFragment;
import com.dornera.voicealarmcontroller.fragment.VoiceAlarmOtherSetFragment;
import com.dornera.voicealarmcontroller.fragment.VoiceAlarmRealTimeFragment;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceAlarmControllerActivity extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * Static, so each launch of this activity overwrites the value left by the previous one. The
     * value comes straight from the intent and is passed unchanged to connectDataChannel.
     */
    public static String authCode;
    public static int deviceType;
    /**
     * True when the device is reached over MQTT rather than BLE. Every BLE-only step below
     * (progress dialog, toasts, disconnect dialogs) checks this flag or the per-callback isMqtt
     * flag.
     */
    public static boolean mqttRemote;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_module_params;
    private ImageView img_tab_other_setting;
    private ImageView img_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_module_params;
    private LinearLayout ly_tab_other_setting;
    private LinearLayout ly_tab_realtime_data;
    private TextView tv_more;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_module_params;
    private TextView tv_tab_other_setting;
    private TextView tv_tab_realtime_data;
    private VoiceAlarmBasicParamFragment voiceAlarmBasicParamFragment;
    private VoiceAlarmChannelFragment voiceAlarmChannelFragment;
    private VoiceAlarmOtherSetFragment voiceAlarmOtherSetFragment;
    private VoiceAlarmRealTimeFragment voiceAlarmRealTimeFragment;

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        // Copies the flag into the base class field so BaseAppTabActivity sees the same channel
        // mode as this class.
        this.mqttRemote_Base = mqttRemote;
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        // All four fragments are created once and kept. This lets the identity checks against
        // currentFragment in dataChange and the callbacks pick the visible one.
        this.voiceAlarmRealTimeFragment = new VoiceAlarmRealTimeFragment();
        this.voiceAlarmBasicParamFragment = new VoiceAlarmBasicParamFragment();
        this.voiceAlarmChannelFragment = new VoiceAlarmChannelFragment();
        this.voiceAlarmOtherSetFragment = new VoiceAlarmOtherSetFragment();
        this.tv_more = (TextView) findViewById(R.id.tv_more);
        this.ly_tab_realtime_data = (LinearLayout) findViewById(R.id.ly_tab_realtime_data);
        this.ly_tab_basic_param = (LinearLayout) findViewById(R.id.ly_tab_basic_param);
        this.ly_tab_module_params = (LinearLayout) findViewById(R.id.ly_tab_module_params);
        this.ly_tab_other_setting = (LinearLayout) findViewById(R.id.ly_tab_other_setting);
        this.img_tab_realtime_data = (ImageView) findViewById(R.id.img_tab_realtime_data);
        this.img_tab_basic_param = (ImageView) findViewById(R.id.img_tab_basic_param);
        this.img_tab_module_params = (ImageView) findViewById(R.id.img_tab_module_params);
        this.img_tab_other_setting = (ImageView) findViewById(R.id.img_tab_other_setting);
        this.tv_tab_realtime_data = (TextView) findViewById(R.id.tv_tab_realtime_data);
        this.tv_tab_basic_param = (TextView) findViewById(R.id.tv_tab_basic_param);
        this.tv_tab_module_params = (TextView) findViewById(R.id.tv_tab_module_params);
        this.tv_tab_other_setting = (TextView) findViewById(R.id.tv_tab_other_setting);
        switchFragment(this.voiceAlarmRealTimeFragment, R.id.frame_layout);
        this.img_tab_realtime_data.setSelected(true);
        this.tv_tab_realtime_data.setSelected(true);
        // Over BLE a progress dialog naming the paired device covers the delayed connect. It reads
        // the static mqttRemote, so it depends on initConfig having already stored this launch's
        // extra.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message 1 is the only message the handler uses. The 500 ms delay lets the first fragment
        // attach before the channel starts delivering frames.
        this.connectHandler.sendEmptyMessageDelayed(1, 500L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_alarm_controller;
    }

    @Override
    protected void initListener() {
        this.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VoiceAlarmControllerActivity.this.disBleConnect();
            }
        });
        this.ly_tab_realtime_data.setOnClickListener(this);
        this.ly_tab_basic_param.setOnClickListener(this);
        this.ly_tab_module_params.setOnClickListener(this);
        this.ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the selected state of all eight tab icons and labels first, so exactly one tab
        // pair stays highlighted after the matching branch below. An unknown view id leaves none
        // selected and keeps the current fragment.
        this.img_tab_realtime_data.setSelected(false);
        this.img_tab_basic_param.setSelected(false);
        this.img_tab_module_params.setSelected(false);
        this.img_tab_other_setting.setSelected(false);
        this.tv_tab_realtime_data.setSelected(false);
        this.tv_tab_basic_param.setSelected(false);
        this.tv_tab_module_params.setSelected(false);
        this.tv_tab_other_setting.setSelected(false);
        int viewId = v.getId();
        if (viewId == R.id.ly_tab_realtime_data) {
            this.img_tab_realtime_data.setSelected(true);
            this.tv_tab_realtime_data.setSelected(true);
            switchFragment(this.voiceAlarmRealTimeFragment, R.id.frame_layout);
        } else if (viewId == R.id.ly_tab_basic_param) {
            this.img_tab_basic_param.setSelected(true);
            this.tv_tab_basic_param.setSelected(true);
            switchFragment(this.voiceAlarmBasicParamFragment, R.id.frame_layout);
        } else if (viewId == R.id.ly_tab_module_params) {
            this.img_tab_module_params.setSelected(true);
            this.tv_tab_module_params.setSelected(true);
            switchFragment(this.voiceAlarmChannelFragment, R.id.frame_layout);
        } else if (viewId == R.id.ly_tab_other_setting) {
            this.img_tab_other_setting.setSelected(true);
            this.tv_tab_other_setting.setSelected(true);
            switchFragment(this.voiceAlarmOtherSetFragment, R.id.frame_layout);
        }
    }

    /**
     * Runs on the thread that creates the activity, so connectDataChannel is always started from
     * there, whether from initView or from actionBle.
     */
    Handler connectHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            return VoiceAlarmControllerActivity.this.handleConnectMessage(message);
        }
    });

    /**
     * Ignores the message contents, so any message sent to connectHandler starts a connection
     * attempt. Returning false marks the message as not handled by the callback.
     */
    private boolean handleConnectMessage(Message msg) {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Skips the dialog for MQTT and when one is already up, for example the one
                // initView opened, so dialogs never stack.
                if (isMqtt || VoiceAlarmControllerActivity.this.loadingDialLogIsShowing()) {
                    return;
                }
                VoiceAlarmControllerActivity voiceAlarmControllerActivity = VoiceAlarmControllerActivity.this;
                voiceAlarmControllerActivity.showProgressDialog(voiceAlarmControllerActivity.getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {
            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only an unexpected BLE drop is handled here; an MQTT drop or one the app asked
                // for is ignored. The visible fragment shows its reconnect dialog, and only the
                // other-settings fragment also gets a BleDisconnectEvent with code 2.
                if (isMqtt || isActiveDisConnected) {
                    return;
                }
                if (VoiceAlarmControllerActivity.this.currentFragment == VoiceAlarmControllerActivity.this.voiceAlarmRealTimeFragment) {
                    VoiceAlarmControllerActivity.this.voiceAlarmRealTimeFragment.showBlueDialog();
                    return;
                }
                if (VoiceAlarmControllerActivity.this.currentFragment == VoiceAlarmControllerActivity.this.voiceAlarmBasicParamFragment) {
                    VoiceAlarmControllerActivity.this.voiceAlarmBasicParamFragment.showBlueDialog();
                    return;
                }
                if (VoiceAlarmControllerActivity.this.currentFragment == VoiceAlarmControllerActivity.this.voiceAlarmChannelFragment) {
                    VoiceAlarmControllerActivity.this.voiceAlarmChannelFragment.showBlueDialog();
                } else if (VoiceAlarmControllerActivity.this.currentFragment == VoiceAlarmControllerActivity.this.voiceAlarmOtherSetFragment) {
                    VoiceAlarmControllerActivity.this.voiceAlarmOtherSetFragment.showBlueDialog();
                    EventBus.getDefault().post(new BleDisconnectEvent(2));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // On a BLE connect the other-settings fragment closes its dialog and is told by
                // BleDisconnectEvent code 1. The loading dialog is then dismissed whichever tab is
                // showing.
                if (!isMqtt) {
                    if (VoiceAlarmControllerActivity.this.currentFragment == VoiceAlarmControllerActivity.this.voiceAlarmOtherSetFragment) {
                        VoiceAlarmControllerActivity.this.voiceAlarmOtherSetFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    VoiceAlarmControllerActivity.this.loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(VoiceAlarmControllerActivity.this, VoiceAlarmControllerActivity.this.getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast, because no progress dialog was opened for
                // MQTT.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(VoiceAlarmControllerActivity.this, "通道连接失败");
                    return;
                }
                VoiceAlarmControllerActivity.this.loadingDialLogDismiss();
                ToastUtils.showToastWarningWithIcon(VoiceAlarmControllerActivity.this, VoiceAlarmControllerActivity.this.getString(com.dornera.utils.R.string.tip_connect_failed));
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Both paths end in the same byte-array parser. The MQTT payload is the bean's
                // dict value.
                if (isMqtt) {
                    VoiceAlarmControllerActivity.this.dataChange(bean.getDictValue());
                } else {
                    VoiceAlarmControllerActivity.this.dataChange(data);
                }
            }
        });
        return false;
    }

    /**
     * Branches are tested in order and the first match wins, so a more specific command-6 pattern
     * must stay above the general command-6 branch. Frames matching no branch are dropped
     * silently.
     */
    private void dataChange(byte[] data) {
        // A frame passes when its CRC matches or it starts with the 0x55 0xAA header
        if (!ConnectCodeUtil.crcVerify(data) && (data.length < 2 || data[0] != 85 || data[1] != -86)) {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
            return;
        }
        // Command 5 goes to the basic or the channel fragment, whichever is visible. If neither is
        // showing, the frame is discarded.
        if (data.length > 13 && data[0] == 85 && data[11] == 48 && data[12] == 5) {
            if (this.currentFragment == this.voiceAlarmBasicParamFragment) {
                this.voiceAlarmBasicParamFragment.refreshData(data);
                return;
            } else {
                if (this.currentFragment == this.voiceAlarmChannelFragment) {
                    this.voiceAlarmChannelFragment.updateParam(data);
                    return;
                }
                return;
            }
        }
        // Real-time data does not require the 0x55 first byte. It is delivered to the real-time
        // fragment even when another tab is showing.
        if (data.length > 13 && data[11] == 48 && data[12] == 9) {
            this.voiceAlarmRealTimeFragment.updateRealTimeData(data);
            return;
        }
        // Example: a 17-byte frame with bytes 11..16 = 48, 6, 0, 1, 0, 35 shows the restart toast.
        // The same frame ending 0, 44 shows the firmware-upgrade toast. Any other tail only
        // reaches the channel fragment, and this branch returns before the general command-6
        // branch below, so the basic fragment gets no result from such a frame.
        if (data.length > 14 && data[0] == 85 && data[11] == 48 && data[12] == 6 && data[13] == 0 && data[14] == 1) {
            if (data.length > 16 && data[15] == 0 && data[16] == 35) {
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.tip_wait_restart_device_successfully_2024));
                return;
            }
            if (data.length > 16 && data[15] == 0 && data[16] == 44) {
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.firmware_upgrade_succeed_2024));
                return;
            } else if (this.currentFragment == this.voiceAlarmChannelFragment) {
                this.voiceAlarmChannelFragment.resultForSend();
                return;
            } else {
                return;
            }
        }
        // Example: bytes 12 = 6 and 14 = 3 with any byte 13 post UpdateDeviceFirmwareEvent for
        // subscribers instead of reporting a send result. Only afterwards does the general branch
        // hand a command-6 reply to the basic or channel fragment.
        if (data.length > 14 && data[0] == 85 && data[11] == 48 && data[12] == 6 && data[14] == 3) {
            EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
        } else if (data.length > 13 && data[0] == 85 && data[11] == 48 && data[12] == 6) {
            if (this.currentFragment == this.voiceAlarmBasicParamFragment) {
                this.voiceAlarmBasicParamFragment.resultForSend();
            } else if (this.currentFragment == this.voiceAlarmChannelFragment) {
                this.voiceAlarmChannelFragment.resultForSend();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the basic-parameter fragment takes activity results, and only while it is visible
        // and the result carries an intent. Other results are consumed by the base class alone.
        if (data != null && this.currentFragment == this.voiceAlarmBasicParamFragment) {
            this.voiceAlarmBasicParamFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the connection. The BleManager is torn down, then any pending connect is cancelled
     * and one is rescheduled after 100 ms. Several events in quick succession therefore lead to a
     * single connectDataChannel call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        this.connectHandler.removeMessages(1);
        this.connectHandler.sendEmptyMessageDelayed(1, 100L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // A module saved for another device type is rejected with a warning toast and nothing is
        // imported.
        if (bean.getDeviceType() != 2024) {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
            return;
        }
        // Imports into both fragments whatever tab is showing, so the channel fragment holds the
        // imported values before the user opens it.
        this.voiceAlarmBasicParamFragment.importParam(bean);
        this.voiceAlarmChannelFragment.importParam(bean);
        ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
    }

    @Override
    protected void onDestroy() {
        // Unregisters and cancels a pending connect before teardown, so no connection attempt
        // starts for a destroyed activity.
        EventBus.getDefault().unregister(this);
        this.connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
