/*
 * Hosts four tabbed fragments for one connected device (state, basic parameters, LED parameters,
 * system settings) and owns that device's data channel, which is Bluetooth or MQTT depending on a
 * launch extra. initConfig reads the intent extras into static fields. initView builds the
 * fragments, shows the state tab and posts message 1, which makes connectHandler open the channel
 * after 500 ms. Each frame the channel delivers goes to dataChange, which routes it by the command
 * bytes at indexes 11 and 12, the visible tab and which sub-activity is open. It then either calls
 * a fragment method directly or posts an EventBus event for that sub-activity. An
 * ActionBleConnectEvent tears down BleManager and repeats the connect after 100 ms.
 */
package dornera.com.indoorcontrolpanel.activity;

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
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.Map;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.event.ChanelDataTypeEvent;
import dornera.com.indoorcontrolpanel.event.CustomContentEvent;
import dornera.com.indoorcontrolpanel.event.RainFallEvent;
import dornera.com.indoorcontrolpanel.event.SingleScreenNumSubAreaEvent;
import dornera.com.indoorcontrolpanel.event.TeleCommandEvent;
import dornera.com.indoorcontrolpanel.event.YunSetModuleEvent;
import dornera.com.indoorcontrolpanel.fragment.DeviceLedParamFragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceParamSetFragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceStateFragment;
import dornera.com.indoorcontrolpanel.fragment.SystemSettingFragment;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 室内控制面板的tab activity
 */
public class IndoorControlPanelTabActivity extends BaseAppTabActivity implements View.OnClickListener {

    private TextView tv_more;
    private LinearLayout ly_tab_device_status, ly_tab_basic_param, ly_tab_led_params, ly_tab_system_setting;
    private ImageView img_tab_device_status, img_tab_basic_param, img_tab_led_params, img_tab_system_setting;
    private TextView tv_tab_device_status, tv_tab_basic_param, tv_tab_led_params, tv_tab_system_setting;
    private DeviceStateFragment stateFragment;
    private DeviceParamSetFragment paramSetFragment;
    private DeviceLedParamFragment ledParamFragment;
    private SystemSettingFragment systemSettingFragment;
    /**
     * Static so the values outlive this instance; onDestroy resets only mqttRemote, while
     * deviceType and authCode keep their last values.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;

    /**
     * Runs the connect whenever a message with what 1 arrives; 1 is also the key that
     * removeMessages uses, so pending connects can be cancelled or collapsed into one.
     */
    Handler connectHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, IndoorControlPanelTabActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Only the Bluetooth path shows the spinner, and only if none is up, because
                // initView has usually shown the same dialog already.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // No dialog is shown for MQTT, so only the Bluetooth branch has one to dismiss.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(IndoorControlPanelTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(IndoorControlPanelTabActivity.this, getString(R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(IndoorControlPanelTabActivity.this, getString(R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only unexpected Bluetooth drops are handled; a user-initiated disconnect or an
                // MQTT drop shows nothing. The reconnect dialog comes from whichever fragment is
                // visible, and nothing happens if none matches.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == stateFragment) {
                        stateFragment.showBlueDialog();
                    } else if (currentFragment == paramSetFragment) {
                        paramSetFragment.showBlueDialog();
                    } else if (currentFragment == ledParamFragment) {
                        ledParamFragment.showBlueDialog();
                    } else if (currentFragment == systemSettingFragment) {
                        systemSettingFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Both paths end in dataChange with a byte array: MQTT frames come from the bean's
                // dict value, Bluetooth frames from the raw notify data.
                if (isMqtt) {    //4G通道的数据从bean中取
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }
        });
        // Returning false tells Android the callback did not consume the message, so the Handler's
        // own handleMessage also runs.
        return false;
    });

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // The MQTT flag is also copied into the inherited mqttRemote_Base; a missing extra means
        // false, that is Bluetooth.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        stateFragment = new DeviceStateFragment();
        paramSetFragment = new DeviceParamSetFragment();
        ledParamFragment = new DeviceLedParamFragment();
        systemSettingFragment = new SystemSettingFragment();
        tv_more = (TextView) findViewById(dornera.com.indoorcontrolpanel.R.id.tv_more);
        ly_tab_device_status = (LinearLayout) findViewById(dornera.com.indoorcontrolpanel.R.id.ly_tab_device_status);
        ly_tab_basic_param = (LinearLayout) findViewById(dornera.com.indoorcontrolpanel.R.id.ly_tab_basic_param);
        ly_tab_led_params = (LinearLayout) findViewById(dornera.com.indoorcontrolpanel.R.id.ly_tab_led_params);
        ly_tab_system_setting = (LinearLayout) findViewById(dornera.com.indoorcontrolpanel.R.id.ly_tab_system_setting);
        img_tab_device_status = (ImageView) findViewById(dornera.com.indoorcontrolpanel.R.id.img_tab_device_status);
        img_tab_basic_param = (ImageView) findViewById(dornera.com.indoorcontrolpanel.R.id.img_tab_basic_param);
        img_tab_led_params = (ImageView) findViewById(dornera.com.indoorcontrolpanel.R.id.img_tab_led_params);
        img_tab_system_setting = (ImageView) findViewById(dornera.com.indoorcontrolpanel.R.id.img_tab_system_setting);
        tv_tab_device_status = (TextView) findViewById(dornera.com.indoorcontrolpanel.R.id.tv_tab_device_status);
        tv_tab_basic_param = (TextView) findViewById(dornera.com.indoorcontrolpanel.R.id.tv_tab_basic_param);
        tv_tab_led_params = (TextView) findViewById(dornera.com.indoorcontrolpanel.R.id.tv_tab_led_params);
        tv_tab_system_setting = (TextView) findViewById(dornera.com.indoorcontrolpanel.R.id.tv_tab_system_setting);
        // The state tab starts selected, so its icon and label are marked selected to match.
        switchFragment(stateFragment, dornera.com.indoorcontrolpanel.R.id.frame_layout);
        img_tab_device_status.setSelected(true);
        tv_tab_device_status.setSelected(true);

        // This reads the name of the device held by BlueBoothInfo, so a Bluetooth launch needs one
        // set there already.
        if (!mqttRemote)
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        // The connect is deferred 500 ms by posting message 1 rather than run inline.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return dornera.com.indoorcontrolpanel.R.layout.activity_indoorcontrol_panel_maintab;
    }

    @Override
    protected void initListener() {
        // The more button calls the inherited disBleConnect instead of opening a menu.
        tv_more.setOnClickListener(view -> disBleConnect());

        ly_tab_device_status.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_led_params.setOnClickListener(this);
        ly_tab_system_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All eight tab views are cleared first and only the clicked tab is set again. An unknown
        // id leaves every tab unselected and keeps the current fragment.
        img_tab_device_status.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_led_params.setSelected(false);
        img_tab_system_setting.setSelected(false);
        tv_tab_device_status.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_led_params.setSelected(false);
        tv_tab_system_setting.setSelected(false);
        int id = view.getId();
        if (id == dornera.com.indoorcontrolpanel.R.id.ly_tab_device_status) {
            img_tab_device_status.setSelected(true);
            tv_tab_device_status.setSelected(true);
            switchFragment(stateFragment, dornera.com.indoorcontrolpanel.R.id.frame_layout);
        } else if (id == dornera.com.indoorcontrolpanel.R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(paramSetFragment, dornera.com.indoorcontrolpanel.R.id.frame_layout);
        } else if (id == dornera.com.indoorcontrolpanel.R.id.ly_tab_led_params) {
            img_tab_led_params.setSelected(true);
            tv_tab_led_params.setSelected(true);
            switchFragment(ledParamFragment, dornera.com.indoorcontrolpanel.R.id.frame_layout);
        } else if (id == dornera.com.indoorcontrolpanel.R.id.ly_tab_system_setting) {
            img_tab_system_setting.setSelected(true);
            tv_tab_system_setting.setSelected(true);
            switchFragment(systemSettingFragment, dornera.com.indoorcontrolpanel.R.id.frame_layout);
        }
    }

    /**
     * Command 0x30 at index 11 and a sub-command at 12 pick the branch. Example: sub-command 0x06
     * with the basic parameter tab visible and RainFallParamSetActivity open. If the two-byte
     * values at offsets 13 and 15 are 1 and 0x0032, this posts RainFallEvent type 2; otherwise it
     * posts type 1.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        // A frame is rejected only when the CRC check fails and its header is also not 0x55 0xAA,
        // so either test passing is enough to go on.
        if (!ConnectCodeUtil.crcVerify(data) && (data[0] != (byte) 0x55 || data[1] != (byte) 0xAA)) {
            ToastUtils.showToastWarningWithIcon(IndoorControlPanelTabActivity.this, getString(R.string.data_check_failure));
        } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {   //校时回复
            // A length of at least 18 is needed to read index 17. Shorter replies are reported as
            // a failed timing.
            if (data.length > 17 && data[17] == 1) {
                paramSetFragment.timingForResult(true);
            } else {
                paramSetFragment.timingForResult(false);
            }
        } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {    //设备参数设置
            // Parameter data is parsed into a map from short keys to byte values; every tab and
            // sub-activity branch below uses it or the raw frame.
            Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(data);
            if (currentFragment == paramSetFragment) {
                // Order sets priority: an open RainFallParamSetActivity takes the frame before
                // TeleCommandParamSetActivity, and only with neither open does the fragment
                // refresh. Type 0 marks settings data in these events.
                if (ActivityUtil.getInstance().getActivity(RainFallParamSetActivity.class) != null) {
                    EventBus.getDefault().post(new RainFallEvent((byte) 0, data));
                } else if (ActivityUtil.getInstance().getActivity(TeleCommandParamSetActivity.class) != null) {
                    EventBus.getDefault().post(new TeleCommandEvent((byte) 0, data));
                } else {
                    // With all five keys present the frame goes to refreshChannelRainFall; any
                    // other key set uses the general refreshData.
                    if (map.containsKey((short) 0xff) && map.containsKey((short) 0x100) && map.containsKey((short) 0x10a) && map.containsKey((short) 0x10b) && map.containsKey((short) 0x118)) { //应该是进入修改雨量参数页面
                        paramSetFragment.refreshChannelRainFall(map);
                    } else {
                        paramSetFragment.refreshData(map);
                    }
                }
            } else if (currentFragment == ledParamFragment) {
                // Key 0x1C9E goes to the LED fragment even when a sub-activity is open. Without
                // it, sub-activities are tried in order, and if none is open the frame is dropped.
                if (map.containsKey((short) 0x1C9E)) {
                    ledParamFragment.updateParam(map);
                } else if (ActivityUtil.getInstance().getActivity(EditCustomContentActivity.class) != null) {
                    EventBus.getDefault().post(new CustomContentEvent((byte) 0, data));
                } else if (ActivityUtil.getInstance().getActivity(TableInfoSetActivity.class) != null) {
                    // In the table screen, key 0x12B7 selects the channel data type event; other
                    // frames go out as custom content.
                    if (map.containsKey((short) 0x12B7)) {
                        EventBus.getDefault().post(new ChanelDataTypeEvent(data));
                    } else {
                        EventBus.getDefault().post(new CustomContentEvent((byte) 0, data));
                    }
                } else if (ActivityUtil.getInstance().getActivity(ScreenNumSubAreaActivity.class) != null) {
                    Map<Short, byte[]> map2 = BlueToothCodeUtil.getDataMap(data);
                    // Type 2 needs exactly 8 entries including both keys; a ninth entry or a
                    // missing key gives type 0.
                    if (map2.size() == 8 && map2.containsKey((short) 0x1CB3) && map2.containsKey((short) 0x1CB5)) {
                        EventBus.getDefault().post(new SingleScreenNumSubAreaEvent((byte) 2, data));
                    } else {
                        EventBus.getDefault().post(new SingleScreenNumSubAreaEvent((byte) 0, data));
                    }
                }
            } else if (currentFragment == systemSettingFragment) {
                // The system settings tab takes any parameter frame, while a 0x05 frame that
                // arrives with the state tab visible is ignored.
                systemSettingFragment.upData(map);
            }
        } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {    //设备参数回复
            // 0x06 marks a reply to a parameter send; sub-activities get type 1 events, except the
            // RainFall type 2 case.
            if (currentFragment == paramSetFragment) {
                if (ActivityUtil.getInstance().getActivity(RainFallParamSetActivity.class) != null) {
                    if (CodeUtils.getShortBigU(data, 13) == 0x0001 && CodeUtils.getShortBigU(data, 15) == 0x0032) {
                        EventBus.getDefault().post(new RainFallEvent((byte) 2, data));
                    } else {
                        EventBus.getDefault().post(new RainFallEvent((byte) 1, data));
                    }
                } else if (ActivityUtil.getInstance().getActivity(TeleCommandParamSetActivity.class) != null) {
                    EventBus.getDefault().post(new TeleCommandEvent((byte) 1, data));
                } else {
                    paramSetFragment.resultForSend(true);
                }
            } else if (currentFragment == ledParamFragment) {
                if (ActivityUtil.getInstance().getActivity(EditCustomContentActivity.class) != null) {
                    // This event carries no frame; its type alone tells the screen the send
                    // finished.
                    EventBus.getDefault().post(new CustomContentEvent((byte) 1, null));
                } else if (ActivityUtil.getInstance().getActivity(TableInfoSetActivity.class) != null) {
                    // Only replies with signed value 1 at offset 13 and a value from 0x1B5C to
                    // 0x1B7B inclusive at offset 15 are forwarded; others are dropped.
                    if (CodeUtils.getShortBig(data, 13) == 1 && CodeUtils.getShortBigU(data, 15) >= 0x1B5C && CodeUtils.getShortBigU(data, 15) <= 0x1B7B) {
                        EventBus.getDefault().post(new CustomContentEvent((byte) 1, data));
                    }
                } else if (ActivityUtil.getInstance().getActivity(ScreenNumSubAreaActivity.class) != null) {
                    EventBus.getDefault().post(new SingleScreenNumSubAreaEvent((byte) 1, null));
                } else {
                    // The LED fragment hears of success only when the value at offset 13 is 21;
                    // other replies are ignored.
                    if (CodeUtils.getShortBigU(data, 13) == 21) {
                        ledParamFragment.sendActionForResult(true);
                    }
                }
            } else if (currentFragment == systemSettingFragment) {
                // With YunParamSetModuleListActivity open the reply goes to it as an event;
                // otherwise the fragment handles it.
                if (ActivityUtil.getInstance().getActivity(YunParamSetModuleListActivity.class) != null) {
                    EventBus.getDefault().post(new YunSetModuleEvent(1));
                } else {
                    systemSettingFragment.sendActionForResult();
                }
            }
        } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x09) { //设备主动上报的实时状态数据
            // The state fragment is updated whatever tab is visible, since this frame is sent
            // without a request.
            if (data[15] == 0) {    //代表该用户无权限查看，或者是设备恢复工厂设置了
                stateFragment.updateRealTimeData(null, 0);
            } else {
                // The fragment gets the parsed readings plus the two-byte value at offset 13.
                stateFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data), CodeUtils.getShortBigU(data, 13));
            }
        } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0C) {    //设置成功，然后发送的特殊回复
            if (currentFragment == stateFragment) {
                // Handled only while the state tab is visible. It passes the value at offset 14,
                // whether byte 16 equals 1, and byte 17 unchanged.
                stateFragment.sendActionForResult(CodeUtils.getShortBigU(data, 14), data[16] == 1, data[17]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10011 is required only for the basic parameter tab; the system settings tab
        // receives every result. With parameters visible and another code, nothing is forwarded.
        if (resultCode == 10011 && (currentFragment == paramSetFragment)) {
            paramSetFragment.onActivityResultO(requestCode, resultCode, data);
        } else if (currentFragment == systemSettingFragment) {
            systemSettingFragment.onActivityResultO(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Tears down BleManager, cancels any queued connect so only one runs, then reconnects
        // after 100 ms.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // The same imported module goes to both parameter fragments before the success toast.
        paramSetFragment.importParam(bean);
        ledParamFragment.importParam(bean);
        ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A connect still queued would otherwise run after the activity is gone; unregistering
        // matches the register in initConfig.
        connectHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
        mqttRemote = false;
    }
}
