/*
 * Hosts the ultrasonic weather station screen, with a real-time data tab and a basic parameter
 * tab, and routes device traffic to those tabs. initConfig reads the launch extras into static
 * fields and registers for EventBus. initView builds both fragments, shows the real-time tab, and
 * posts a delayed message whose handler opens the data channel through DataTransmissionManager.
 * Incoming frames go through dataChange, which checks the CRC and passes each frame to a fragment
 * according to its header bytes. EventBus events trigger a Bluetooth reconnect or a parameter
 * import, and onDestroy unregisters and cancels any pending connect message.
 */
package com.dornera.ultrasonicweatherstation;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 超声波气象站 - 主页面
 */
public class UltrasonicWeatherMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * These are static so that the fragments can read them, for example mqttRemote when sending.
     * They hold the values of the most recently configured instance.
     */
    public static boolean mqttRemote = false;
    public static int deviceType;
    public static String authCode;

    private RelativeLayout title_layout;
    /**
     * 导入参数按钮
     */
    private TextView btn_import_set_module;
    private TextView tv_more;
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param;
    private ImageView img_tab_realtime_data, img_tab_basic_param;
    private TextView tv_tab_realtime_data, tv_tab_basic_param;
    private UltrasonicWeatherRealTimeFragment ultrasonicWeatherRealTimeFragment;
    private UltrasonicWeatherBasicParamFragment ultrasonicWeatherBasicParamFragment;


    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // The same extra sets both the inherited mqttRemote_Base and the static flag. A missing
        // extra defaults to false, which means a local Bluetooth connection.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // This can be null if the extra is absent, and it is passed unchanged to
        // connectDataChannel.
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        // Confirming with empty text leaves the dialog open and does nothing. Non-empty text opens
        // the module list with device type 2020, the same type that importDicParamModule accepts.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(UltrasonicWeatherMainActivity.this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, editTextStr) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, editTextStr) -> {
                    if (!TextUtils.isEmpty(editTextStr)) {
                        Intent intent = new Intent(UltrasonicWeatherMainActivity.this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", editTextStr);
                        intent.putExtra("deviceType", 2020);
                        startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        // Calls the inherited disBleConnect.
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        //初始化fragments
        ultrasonicWeatherRealTimeFragment = new UltrasonicWeatherRealTimeFragment();
        // Both fragments are created once and reused across tab switches, so the identity
        // comparisons with currentFragment in onActivityResult and onDisConnected rely on these
        // exact instances.
        ultrasonicWeatherBasicParamFragment = new UltrasonicWeatherBasicParamFragment();

        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);

        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);

        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);

        // The real-time tab starts selected, matching the state that onClick sets for that tab.
        switchFragment(ultrasonicWeatherRealTimeFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);

        // The progress dialog appears only for a local connection. It reads the device name from
        // the BlueBoothInfo singleton, so a device must already be stored there.
        if (!mqttRemote) {
            //本地连接
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connection starts 500 ms later through connentHandler. The handler ignores the
        // message contents, and the what value 1 only lets removeMessages cancel it.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ultrasonic_weather_main;
    }

    @Override
    public void onClick(View v) {
        // All tab selections are cleared first, so only the tapped tab ends up selected. A click
        // from any other view leaves none selected.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);

        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);

        if (v.getId() == R.id.ly_tab_realtime_data) {//实时数据
                img_tab_realtime_data.setSelected(true);
                tv_tab_realtime_data.setSelected(true);
                switchFragment(ultrasonicWeatherRealTimeFragment, R.id.frame_layout);
        } else if (v.getId() == R.id.ly_tab_basic_param) {//基础参数
                img_tab_basic_param.setSelected(true);
                tv_tab_basic_param.setSelected(true);
                switchFragment(ultrasonicWeatherBasicParamFragment, R.id.frame_layout);
        }
    }

    /**
     * A frame that passes the CRC is dispatched on bytes 11 and 12. For example, 0x55 at index 0
     * with 0x30 0x05 goes to the basic parameters, 0x30 0x09 goes to the real-time data (byte 0 is
     * not checked), and 0x55 with 0x30 0x06 reports a setting result. Other valid frames are only
     * logged.
     */
    private void dataChange(byte[] bytes) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(bytes));
        if (ConnectCodeUtil.crcVerify(bytes)) {
            // The length check keeps indexes 11 and 12 in range before they are read.
            if (bytes.length > 13 && bytes[0] == 0x55 && bytes[11] == 0x30 && bytes[12] == 0x05) {
                //基础参数
                ultrasonicWeatherBasicParamFragment.updateBasicParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(bytes)));
            } else if (bytes.length > 13 && bytes[11] == 0x30 && bytes[12] == 0x09) {
                //实时数据
                ultrasonicWeatherRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(bytes)));
            } else if (bytes.length > 13 && bytes[0] == 0x55 && bytes[11] == 0x30 && bytes[12] == 0x06) {//设置参数
                //返回设置结果
                ultrasonicWeatherBasicParamFragment.resultForSend();
            }
        } else {
            ToastUtils.showToastWarningWithIcon(UltrasonicWeatherMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when data is non-null and the basic parameter tab is showing.
        // All others are dropped here after the base class handles them.
        if (data != null) {
            if (currentFragment == ultrasonicWeatherBasicParamFragment) {
                ultrasonicWeatherBasicParamFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 重新连接蓝牙
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleEvent) {
        // Any pending connect is cancelled before a new one is queued 100 ms out, so repeated
        // reconnect events don't queue overlapping connection attempts.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 导入参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // 2020 is the device type that the extraction-code dialog requests, and any other type is
        // rejected with a warning.
        if (deviceParamsModuleBean.getDeviceType() == 2020) {
            ultrasonicWeatherBasicParamFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    /**
     * Every message, whatever its what value, opens the channel. The callback returns false, so
     * the message then reaches the Handler's own handleMessage.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, UltrasonicWeatherMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Only for Bluetooth, and only if no dialog is already showing, because initView
                // may have opened one already.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast. A Bluetooth failure also dismisses the
                // progress dialog shown for the attempt.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(UltrasonicWeatherMainActivity.this, "通道连接失败");
                } else {
                    //蓝牙连接失败
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(UltrasonicWeatherMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(UltrasonicWeatherMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only an unexpected local disconnect prompts the visible fragment. Confirming
                // that fragment's dialog posts ActionBleConnectEvent, which actionBle handles.
                if (!isMqtt && !isActiveDisConnected) {//本地连接并且是非主动断开切有界面展示
                    if (currentFragment == ultrasonicWeatherRealTimeFragment) {
                        ultrasonicWeatherRealTimeFragment.showBlueDialog();
                    } else if (currentFragment == ultrasonicWeatherBasicParamFragment) {
                        ultrasonicWeatherBasicParamFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // The MQTT payload comes from the bean's dictionary value and the Bluetooth
                // payload from the raw bytes. Both take the same dataChange path.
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

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed activity, and removing message 1
        // stops a queued connect from firing afterward.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
