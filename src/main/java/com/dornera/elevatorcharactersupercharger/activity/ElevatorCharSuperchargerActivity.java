/*
 * Runs a four-tab screen that talks to one device, either over Bluetooth LE or over a remote MQTT
 * channel, and routes the device's replies to the fragment on screen. initConfig copies the
 * channel mode, device type and auth code from the launching intent into static fields. initView
 * builds the fragments, shows the basic-parameter tab and posts a delayed message, and
 * connectHandler answers it by opening the channel through DataTransmissionManager. The channel
 * callback drives the progress dialog and the reconnect dialogs, and passes each received payload
 * to dataChange. EventBus events import parameters or force a reconnect, and onDestroy cancels
 * pending connects and unregisters.
 */
package com.dornera.elevatorcharactersupercharger.activity;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.elevatorcharactersupercharger.BlueToothCodeUtil;
import com.dornera.elevatorcharactersupercharger.fragment.BasicParamFragment;
import com.dornera.elevatorcharactersupercharger.fragment.FloorParamFragment;
import com.dornera.elevatorcharactersupercharger.fragment.OtherSettingFragment;
import com.dornera.elevatorcharactersupercharger.fragment.RealTimDataFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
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
 * 电梯特性设置工装
 *
 */
public class ElevatorCharSuperchargerActivity extends BaseAppTabActivity implements View.OnClickListener {

    private LinearLayout ly_tab_realtime_data,ly_tab_basic_param,ly_tab_floor_params,ly_tab_other_setting;
    private ImageView img_tab_realtime_data,img_tab_basic_param,img_tab_floor_params,img_tab_other_setting;
    private TextView tv_more,tv_tab_realtime_data,tv_tab_basic_param,tv_tab_floor_params,tv_tab_other_setting;
    private RealTimDataFragment realTimDataFragment;
    private BasicParamFragment basicParamFragment;
    private FloorParamFragment floorParamFragment;
    private OtherSettingFragment otherSettingFragment;

    /**
     * Public static, so other classes can read these without a reference to the activity;
     * initConfig overwrites all three each time the screen starts.
     */
    public static int deviceType;
    /**
     * True selects the MQTT channel instead of Bluetooth; onDestroy puts it back to false so later
     * readers see the Bluetooth default.
     */
    public static boolean mqttRemote = false;
    public static String authCode;

    @Override
    protected void initConfig() {
        // Registration must come before any event can arrive; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The same flag is also copied into the base class field mqttRemote_Base.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote",false);
        deviceType = getIntent().getIntExtra("deviceType",0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        // This control does not switch tabs; it calls the inherited disBleConnect.
        tv_more.setOnClickListener(view -> disBleConnect());
        ly_tab_basic_param.setOnClickListener(this::onClick);
        ly_tab_realtime_data.setOnClickListener(this::onClick);
        ly_tab_floor_params.setOnClickListener(this::onClick);
        ly_tab_other_setting.setOnClickListener(this::onClick);
    }

    @Override
    protected void initView() {
        realTimDataFragment = new RealTimDataFragment();
        basicParamFragment = new BasicParamFragment();
        floorParamFragment = new FloorParamFragment();
        otherSettingFragment = new OtherSettingFragment();

        tv_more = findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_more);
        ly_tab_realtime_data = findViewById(com.dornera.elevatorcharactersupercharger.R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(com.dornera.elevatorcharactersupercharger.R.id.ly_tab_basic_param);
        ly_tab_floor_params = findViewById(com.dornera.elevatorcharactersupercharger.R.id.ly_tab_floor_params);
        ly_tab_other_setting = findViewById(com.dornera.elevatorcharactersupercharger.R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(com.dornera.elevatorcharactersupercharger.R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(com.dornera.elevatorcharactersupercharger.R.id.img_tab_basic_param);
        img_tab_floor_params = findViewById(com.dornera.elevatorcharactersupercharger.R.id.img_tab_floor_params);
        img_tab_other_setting = findViewById(com.dornera.elevatorcharactersupercharger.R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_tab_basic_param);
        tv_tab_floor_params = findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_tab_floor_params);
        tv_tab_other_setting = findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_tab_other_setting);

        // The default tab is set here by hand because onClick is not called at startup, so its
        // icon and label are also selected directly.
        switchFragment(basicParamFragment,com.dornera.elevatorcharactersupercharger.R.id.frame_layout);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);
        // Only the Bluetooth path shows this dialog, and it reads the device name from the
        // BlueBoothInfo singleton, so that singleton must already hold a device.
        if (!mqttRemote)
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        // The connection starts 500 ms after the views are built; the handler ignores the message
        // and only uses it as a trigger, with what = 1 so it can be cancelled.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.elevatorcharactersupercharger.R.layout.activity_elevatorchar_supercharger;
    }

    /**
     * Clears the selected state of all eight tab views; onClick calls it first so that only the
     * tapped tab ends up highlighted, and an unknown view id leaves none highlighted.
     */
    private void setSelected(){
        img_tab_basic_param.setSelected(false);
        img_tab_realtime_data.setSelected(false);
        img_tab_floor_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_floor_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        setSelected();
        int i = view.getId();
        if (i==com.dornera.elevatorcharactersupercharger.R.id.ly_tab_basic_param) {
            switchFragment(basicParamFragment, com.dornera.elevatorcharactersupercharger.R.id.frame_layout);
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
        } else if (i==com.dornera.elevatorcharactersupercharger.R.id.ly_tab_realtime_data) {
            switchFragment(realTimDataFragment, com.dornera.elevatorcharactersupercharger.R.id.frame_layout);
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
        } else if (i==com.dornera.elevatorcharactersupercharger.R.id.ly_tab_floor_params) {
            switchFragment(floorParamFragment, com.dornera.elevatorcharactersupercharger.R.id.frame_layout);
            img_tab_floor_params.setSelected(true);
            tv_tab_floor_params.setSelected(true);
        } else if (i==com.dornera.elevatorcharactersupercharger.R.id.ly_tab_other_setting) {
            switchFragment(otherSettingFragment,com.dornera.elevatorcharactersupercharger.R.id.frame_layout);
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
        }
    }

    /**
     * The callback returns false, so Android still calls the Handler's own handleMessage after it.
     */
    Handler connectHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, ElevatorCharSuperchargerActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The check stops a second dialog from stacking on the one initView may already
                // have shown.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing())
                        showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a warning; the progress dialog is dismissed only on
                // the Bluetooth path.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(ElevatorCharSuperchargerActivity.this, "通道连接失败");
                    return;
                }
                loadingDialLogDismiss();
                ToastUtils.showToastWarningWithIcon(ElevatorCharSuperchargerActivity.this, getString(R.string.tip_connect_failed));
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    // On a Bluetooth reconnect while the other-settings tab is showing, that tab's
                    // dialog is closed and BleDisconnectEvent(1) is posted; the disconnect path
                    // posts 2 for the same tab.
                    if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(ElevatorCharSuperchargerActivity.this, getString(R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                if (!isMqtt) {
                    // Only a disconnect not started by the app (isActiveDisConnected false) asks
                    // the visible fragment to show its reconnect dialog.
                    if (!isActiveDisConnected) {
                        if (currentFragment == realTimDataFragment) {
                            realTimDataFragment.showBlueDialog();
                        } else if (currentFragment == basicParamFragment) {
                            basicParamFragment.showBlueDialog();
                        } else if (currentFragment == floorParamFragment) {
                            floorParamFragment.showBlueDialog();
                        } else if (currentFragment == otherSettingFragment) {
                            otherSettingFragment.showBlueDialog();
                            EventBus.getDefault().post(new BleDisconnectEvent(2));
                        }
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
                // Both channels feed the same parser: MQTT takes the bytes from the bean's
                // getDictValue, and Bluetooth passes the raw notification bytes.
                if (isMqtt)
                    dataChange(bean.getDictValue());
                else
                    dataChange(data);
            }
        });
        return false;
    });

    /**
     * Parses one frame and sends it to the visible fragment, choosing by the bytes at positions 11
     * and 12. A frame that starts with 0x55 0xAA becomes a VersionInfoEvent. Pairs 0x30 0x05 and
     * 0x30 0x06 go to the basic or floor fragment, and 0x30 0x09 goes to the real-time fragment. A
     * frame that fails the CRC and lacks that header only raises a warning toast.
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(value, " "));
        // A frame starting with 0x55 0xAA is accepted even when the CRC check fails.
        if (ConnectCodeUtil.crcVerify(value) || (value[0] == (byte) 0x55 && value[1] == (byte) 0xAA)) {
            if (value[0] == (byte) 0x55 && value[1] == (byte) 0xAA) {
                // The header test comes first, so a header frame never reaches the register
                // branches, even if its bytes 11 and 12 would match; byte 4 is handed on with the
                // whole frame.
                EventBus.getDefault().post(new VersionInfoEvent(value[4],value));
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x05) {
                if (currentFragment == basicParamFragment) {
                    basicParamFragment.refreshData(value);
                } else if (currentFragment == floorParamFragment) {
                    // A frame with byte 14 equal to 6 whose parsed map holds key 9556 is turned
                    // into a floor parameter bean; any other 0x05 frame refreshes the floor tab
                    // from the map.
                    if (value[14] == 6 && BlueToothCodeUtil.getDataMap(value).containsKey((short)9556)) {
                        floorParamFragment.updateFloorParam(BlueToothCodeUtil.getFloorParamBean(BlueToothCodeUtil.getDataMap(value)));
                    } else {
                        floorParamFragment.refreshData(BlueToothCodeUtil.getDataMap(value));
                    }
                }
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x06) {
                if (currentFragment == basicParamFragment) {
                    basicParamFragment.resultForSend();
                } else if (currentFragment == floorParamFragment) {
                    //寄存器 0x2556 的写入应答
                    if (value[14] == 1 && value[15] == 0x25 && value[16] == 0x56) {
                        // The return keeps this reply from also reaching the general resultForSend
                        // below.
                        floorParamFragment.resultForAction(1);
                        return;
                    }
                    //寄存器 0x2557 的写入应答
                    if (value[14] == 1 && value[15] == 0x25 && value[16] == 0x57) {
                        floorParamFragment.resultForAction(2);
                        return;
                    }
                    // Replies with count byte 1 for registers 0x2558, 0x2559 or 0x255a take the
                    // single-item path; every other write reply to the floor tab goes to
                    // resultForSend.
                    if ((value[14] == 1 && value[15] == 0x25 && value[16] == 0x58)
                            || (value[14] == 1 && value[15] == 0x25 && value[16] == 0x59)
                            || (value[14] == 1 && value[15] == 0x25 && value[16] == 0x5a)) {
                        floorParamFragment.resultForSendOne();
                    } else
                        floorParamFragment.resultForSend();
                }
            } else if (value.length > 13 && value[11] == 0x30 && value[12] == 0x09) {
                realTimDataFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(value)));
            }
        } else {
            ToastUtils.showToastWarningWithIcon(ElevatorCharSuperchargerActivity.this, getString(R.string.data_check_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // Only beans with device type 3018 are loaded, into both the basic and the floor
        // fragments; any other type only shows a mismatch warning.
        if (bean.getDeviceType() == 3018) {
            basicParamFragment.importParam(bean);
            floorParamFragment.importParam(bean);
            ToastUtils.showToastSuccessWithIcon(ElevatorCharSuperchargerActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(ElevatorCharSuperchargerActivity.this, "设备类型不匹配");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Destroys the BleManager, then drops any pending connect message and schedules one fresh
        // connect after 100 ms, so several quick events end in a single reconnect.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops a delayed connect from running after the activity is
        // gone.
        connectHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
        mqttRemote = false;
    }
}
