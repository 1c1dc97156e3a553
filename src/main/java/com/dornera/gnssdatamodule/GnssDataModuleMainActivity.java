/*
 * Runs a four-tab device screen that opens a data channel over Bluetooth or MQTT and sends each
 * received frame to the tab fragment on screen. initConfig copies the remote flag, device type and
 * auth code from the launching intent into static fields. initView builds the tabs, shows the
 * real-time tab and asks connentHandler to connect after 500 ms. The channel callback drives the
 * progress dialog, toasts and disconnect dialogs, and passes payloads to dataChange, which checks
 * the CRC and dispatches on bytes 11, 12 and 14. EventBus events trigger a reconnect, cache the
 * settings bean for the parameter tabs, and import parameter modules.
 */
package com.dornera.gnssdatamodule;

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
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GnssDataModuleMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Static, so it holds the value from whichever instance last ran initConfig; it picks the
     * channel type in the connect call and skips the Bluetooth progress dialog in initView.
     */
    public static boolean mqttRemote; //是否是mqtt远程
    /**
     * Stays 0 when the launching intent carries no deviceType extra.
     */
    public static int deviceType;
    /**
     * Null when the intent has no authCode extra; passed unchanged to connectDataChannel.
     */
    public static String authCode;
    private TextView tv_more;
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param, ly_tab_slot_params, ly_tab_other_setting;
    private ImageView img_tab_realtime_data, img_tab_basic_param, img_tab_slot_params, img_tab_other_setting;
    private TextView tv_tab_realtime_data, tv_tab_basic_param, tv_tab_slot_params, tv_tab_other_setting;

    /**
     * The real-time and other-settings fragments are created in initView. The basic and slot
     * fragments are created on their first tab click, so until then they are null and never equal
     * currentFragment.
     */
    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamFragment basicParamFragment;
    private SlotParamFragment slotParamFragment;
    private OtherSettingFragment otherSettingFragment;
    /**
     * Set only by a non-null AllParamsEvent. A parameter fragment receives this bean once, when it
     * is created, and later changes do not reach it.
     */
    private DeviceSystemSetBean deviceSystemSetBean;

    @Override
    protected void initConfig() {
        // Registered before the connection starts so events posted during connection reach this
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The chained assignment sets the base-class flag and this class's static flag to the same
        // value.
        mqttRemote_Base=mqttRemote=getIntent().getBooleanExtra("mqttRemote", false);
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

        // Starts on the real-time tab and marks its icon and label selected, matching the state
        // onClick would leave.
        switchFragment(realTimeDataFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        if (!mqttRemote) {
            // Only the Bluetooth path shows this dialog, and it reads the device name from
            // BlueBoothInfo, so a device must already be stored there.
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message 1 is delayed 500 ms. The handler connects on any message, and actionBle and
        // onDestroy cancel a pending one with removeMessages(1).
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gnss_data_module_main;
    }

    @Override
    protected void initListener() {
        tv_more.setOnClickListener(view -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_slot_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All eight selected flags are cleared first so that only the tapped tab is highlighted;
        // an unknown id leaves none selected.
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
            if (basicParamFragment == null) {
                // Receives whatever deviceSystemSetBean holds at this moment, which is null if no
                // AllParamsEvent has arrived yet.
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

    //连接数据通道
    Handler connentHandler = new Handler(message -> {
        // The Handler callback ignores the message contents and starts a connection with the
        // static remote flag and auth code; the channel reports progress through the callbacks
        // below.
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, GnssDataModuleMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // For Bluetooth, the dialog opens only if initView has not already shown it, which
                // avoids stacking two dialogs.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast; a Bluetooth failure also dismisses the
                // progress dialog.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(GnssDataModuleMainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(GnssDataModuleMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    // On a Bluetooth connect while the other-settings tab is shown, its disconnect
                    // dialog is closed and BleDisconnectEvent(1) is posted; onDisConnected posts
                    // code 2.
                    if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(GnssDataModuleMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                if (!isMqtt) {
                    // Only unexpected Bluetooth drops show the visible tab's dialog; a disconnect
                    // the app asked for shows nothing.
                    if (!isActiveDisConnected) {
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
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames arrive inside the bean's dict value and Bluetooth frames arrive as
                // raw bytes, and both go through the same parser.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        // Returning false tells the Handler the callback did not fully handle the message, so
        // Handler.handleMessage is also called.
        return false;
    });

    private void dataChange(final byte[] data) {
        // Logs every payload as space-separated hex before the CRC check.
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        // A frame that fails the CRC is dropped with a warning toast and nothing is dispatched.
        if (ConnectCodeUtil.crcVerify(data)) {
            // Every branch needs byte 0 = 0x55 and byte 11 = 0x30, and byte 12 picks the branch.
            // For 0x05, the basic tab takes the frame only when byte 14 is 0x0C, parsed to a map
            // and then a parameter object. The slot tab takes the raw frame. Both calls pass false
            // as the second argument.
            if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x05) {
                if (currentFragment == basicParamFragment && data[14] == (byte) 0x0C) {
                    Map map = BlueToothCodeUtil.getDataMap(data);
                    basicParamFragment.upData(BlueToothCodeUtil.getDeviceParam(map), false);
                } else if (currentFragment == slotParamFragment) {
                    slotParamFragment.upData(data, false);
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x06 && data[14] == (byte) 0x03) {
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x06) {
                if (currentFragment == basicParamFragment) {
                    basicParamFragment.sendActionForResult(true);
                } else if (currentFragment == slotParamFragment) {
                    slotParamFragment.sendActionForResult(true);
                } else {
                    if (data[14] == (byte) 0x01 && data[15] == (byte) 0x00 && data[16] == (byte) 0x23) {
                        ToastUtils.showToastSuccessWithIcon(this, "重启设备操作成功,请等待设备重启");
                    } else if (data[14] == (byte) 0x01 && data[15] == (byte) 0x00 && data[16] == (byte) 0x2C) {
                        ToastUtils.showToastSuccessWithIcon(this, "固件升级命令下发成功");
                    }
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x09) {
                // A zero at byte 15 passes an empty list to the real-time tab instead of parsing the frame.
                if (data[15] == 0) {
                    realTimeDataFragment.updateRealTimeData(new ArrayList<>());
                } else {
                    realTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data));
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only when the Intent is non-null and the basic or other-settings
        // tab is on screen; the other tabs never receive one.
        if (data != null && currentFragment == basicParamFragment) {
            basicParamFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && currentFragment == otherSettingFragment) {
            otherSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent event) {
        // A null bean is ignored, so the last non-null settings are kept.
        if (event.getDeviceSystemSetBean() != null) {
            deviceSystemSetBean = event.getDeviceSystemSetBean();
        }
    }

    //	导入字典参数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // Only device type 2032 is accepted. The import goes to whichever parameter fragments
        // exist, so tabs never opened get nothing, yet the success toast still shows.
        if (bean.getDeviceType() == 2032) {
            if (basicParamFragment != null) {
                basicParamFragment.importParam(bean);
            }
            if (slotParamFragment != null) {
                slotParamFragment.importParam(bean);
            }
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }



    @Override
    protected void onDestroy() {
        // Unregistering and removing message 1 stops a delayed connect from running after the
        // activity is gone.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

}
