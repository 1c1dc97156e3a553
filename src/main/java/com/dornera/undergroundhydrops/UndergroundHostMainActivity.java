/*
 * Hosts three tabbed fragments for an underground host device and opens a data channel to it over
 * BLE or MQTT, chosen by the intent's mqttRemote extra. The connection starts from a delayed
 * handler message and can be restarted through ActionBleConnectEvent. Every incoming frame goes
 * through dataChange. It checks the CRC and then routes by the command bytes at indexes 11 and 12.
 * Depending on the command it shows a toast, hands the frame to the visible fragment, or posts an
 * EventBus event. Parameter modules imported by extraction code return as DeviceParamsModuleBean
 * events and are applied to the settings fragment.
 */
package com.dornera.undergroundhydrops;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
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
import com.dornera.utils.view.EditAlertDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UndergroundHostMainActivity extends BaseAppTabActivity {
    private TextView btn_import_set_module, tv_more, btn_option1, btn_option2, btn_option3;
    private ParamsSettingFragment paramsSettingFragment;
    private DeviceYaoTiaoParamFragment deviceYaoTiaoParamFragment;
    private UndergroundHostRealTimeFragment undergroundHostRealTimeFragment;

    /**
     * Static so the fragments can read them directly; the real-time fragment reads mqttRemote to
     * pick the channel for its request.
     */
    public static int deviceType;
    public static boolean mqttRemote;
    public static String authCode;

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        // Also copies the flag into the base class field of the same purpose.
        mqttRemote_Base = mqttRemote;
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((dialog, str) -> dialog.dismiss())
                .setConfirmClickListener((dialog, str) -> {
                    // An empty code leaves the dialog open. A non-empty one opens the module list
                    // with device type 2002, the same type importDicParamModule later accepts.
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", str);
                        intent.putExtra("deviceType", 2002);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show());

        tv_more.setOnClickListener(v -> disBleConnect());

        btn_option1.setOnClickListener(v -> switchFragment(paramsSettingFragment, com.dornera.geographyhydrops.R.id.frame_layout));
        btn_option2.setOnClickListener(v -> switchFragment(deviceYaoTiaoParamFragment, com.dornera.geographyhydrops.R.id.frame_layout));
        btn_option3.setOnClickListener(v -> switchFragment(undergroundHostRealTimeFragment, com.dornera.geographyhydrops.R.id.frame_layout));


    }

    @Override
    protected void initView() {
        btn_import_set_module = findViewById(com.dornera.geographyhydrops.R.id.btn_import_set_module);
        tv_more = findViewById(com.dornera.geographyhydrops.R.id.tv_more);
        paramsSettingFragment = new ParamsSettingFragment();
        btn_option1 = findViewById(com.dornera.geographyhydrops.R.id.btn_option1);
        btn_option2 = findViewById(com.dornera.geographyhydrops.R.id.btn_option2);
        deviceYaoTiaoParamFragment = new DeviceYaoTiaoParamFragment();
        btn_option3 = findViewById(com.dornera.geographyhydrops.R.id.btn_option3);
        undergroundHostRealTimeFragment = new UndergroundHostRealTimeFragment();
        // The settings tab is shown first, so it is the current fragment when the first frames
        // arrive.
        switchFragment(paramsSettingFragment, com.dornera.geographyhydrops.R.id.frame_layout);
        if (!mqttRemote) {
            // The progress dialog appears only for a BLE connection, since the MQTT path shows no
            // progress here.
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Connecting waits 500 ms, by posting message 1 to connentHandler, rather than happening
        // inline.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Any message starts a fresh connect with the static mqttRemote and authCode. Returning false
     * leaves the message unconsumed.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {

            @Override
            public void onStartConnect(boolean isMqtt) {
                if (!isMqtt) {
                    // Checking the dialog first avoids a second progress dialog when initView has
                    // already shown one. A reconnect from actionBle still gets one.
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(UndergroundHostMainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(UndergroundHostMainActivity.this, getString(R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(UndergroundHostMainActivity.this, getString(R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only a BLE disconnect that was not requested gets the reconnect prompt, and only
                // on the fragment currently shown. Confirming it posts ActionBleConnectEvent,
                // which leads back to actionBle.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == paramsSettingFragment) {
                        paramsSettingFragment.showBlueDialog();
                    } else if (currentFragment == deviceYaoTiaoParamFragment) {
                        deviceYaoTiaoParamFragment.showBlueDialog();
                    } else if (currentFragment == undergroundHostRealTimeFragment) {
                        undergroundHostRealTimeFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames come in through the bean's dict value and BLE frames as raw bytes.
                // Both end up in dataChange.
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
    protected int getLayoutId() {
        return com.dornera.geographyhydrops.R.layout.activity_main_dilijishui;
    }

    /**
     * Frames that fail the CRC check only raise a warning toast. For valid frames, bytes 11 and 12
     * select the command. For example, 0x30 0x04 is the time calibration reply, and it succeeds
     * only when byte 17 equals 0x01. The 0x05, 0x06 and 0x09 branches also require byte 0 to be
     * 0x55.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        if (ConnectCodeUtil.crcVerify(data)) {
            // The length test keeps indexes 11 and 12 in range before they are read. The 0x04
            // branch, unlike the others, does not test byte 0.
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // A reply of 18 bytes or fewer counts as a failed calibration.
                if (data.length > 18 && data[17] == 0x01) {
                    ToastUtils.showToastSuccessWithIcon(UndergroundHostMainActivity.this, getString(R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(UndergroundHostMainActivity.this, getString(R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                // A 0x05 reply carries parameters. The remote-tuning tab takes the raw frame, and
                // the settings tab receives a parsed map as ActionEvent type 1, posted from a new
                // thread. If the real-time tab is showing, the frame is ignored.
                if (currentFragment == deviceYaoTiaoParamFragment) {
                    deviceYaoTiaoParamFragment.refreshData(data);
                } else if (currentFragment == paramsSettingFragment) {
                    new Thread(() -> EventBus.getDefault().post(new ActionEvent(1, BlueToothCodeUtil.getDataMap(data)))).start();
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                if (currentFragment == deviceYaoTiaoParamFragment) {
                    deviceYaoTiaoParamFragment.sendResult();
                } else if (currentFragment == paramsSettingFragment) {
                    new Thread(() -> EventBus.getDefault().post(new SendDeviceParamsEvent(1))).start();
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {//实时数据
                // A zero at index 15 marks the end of a real-time read, and the fragment then
                // builds its rows. Any other frame adds parsed readings to its buffer.
                if (data[15] == 0) {
                    undergroundHostRealTimeFragment.updateRealTimeData(null, true);
                } else {
                    undergroundHostRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data), false);
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(UndergroundHostMainActivity.this, getString(R.string.data_check_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Destroys BleManager before reconnecting. Removing pending message 1 first means repeated
        // events queue only one connect, 100 ms later.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean moduleBean) {
        // Only modules of device type 2002 are applied. Any other type just shows a mismatch
        // toast.
        if (moduleBean.getDeviceType() == 2002) {
            paramsSettingFragment.importParam(moduleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(UndergroundHostMainActivity.this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops a pending connect message so no connect starts after
        // the activity is gone.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
