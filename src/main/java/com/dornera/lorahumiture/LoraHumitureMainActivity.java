/*
 * Hosts the parameter-setting and real-time-data fragments and owns the data channel to the
 * device, which is Bluetooth or MQTT as chosen by the launching intent. A delayed handler message
 * opens the channel, and dataChange routes each incoming frame to a fragment, to EventBus or to a
 * toast. Connection events drive the fragments' reconnect dialogs. A reconnect request arriving
 * over EventBus resets Bluetooth and reopens the channel through the same handler.
 */
package com.dornera.lorahumiture;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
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

public class LoraHumitureMainActivity extends BaseAppTabActivity {

    private RelativeLayout title_layout;

    /**
     * Timestamps of the last three title taps, oldest first, used to detect a triple tap.
     */
    long[] mHits = new long[3];

    private TextView btn_import_set_module;
    private TextView tv_more;
    private TextView btn_option1;
    private TextView btn_option2;

    private BasicParamSetFragment paramsSettingFragment;
    private RealTimeDataFragment realTimeDataFragment;


    /**
     * Any message on this handler opens the data channel. initView posts it 1.5 s after start, and
     * actionBle reposts it after 100 ms to reconnect.
     */
    Handler connentHandler = new Handler(message -> {
        // 2、开启数据通道
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, LoraHumitureMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The progress dialog is shown only for Bluetooth, and not a second time if the
                // one from initView is still up.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }

                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                if (isMqtt)
                    ToastUtils.showToastWarningWithIcon(LoraHumitureMainActivity.this, "通道连接失败");
                else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // Only a Bluetooth connection dismisses the loading dialog and shows a toast; if
                // the settings tab is visible, it also closes its disconnect dialog and posts
                // BleDisconnectEvent(1).
                if (!isMqtt) {
                    if (currentFragment == paramsSettingFragment) {
                        paramsSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Reacts only to an unexpected Bluetooth drop. The reconnect dialog goes to
                // whichever fragment is visible; confirming RealTimeDataFragment's dialog posts
                // ActionBleConnectEvent, which actionBle turns into a reconnect.
                if (!(isMqtt || isActiveDisConnected)) {
                    if (currentFragment == paramsSettingFragment) {
                        paramsSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    } else if (currentFragment == realTimeDataFragment) {
                        realTimeDataFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            // MQTT delivers the frame inside a PhoneRemoteAssistanceBean and Bluetooth as raw
            // bytes; both go to dataChange.
            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // 接通道返回的数据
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
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // An absent extra means Bluetooth. initView reads mqttRemote to decide on the progress
        // dialog, so this must run first.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {

        title_layout.setOnClickListener(view -> {//软件升级
            // Shifts the window left and appends the newest tap. If the oldest of the three is
            // within 1500 ms of the newest, the upgrade view opens, but only on the settings tab;
            // for example, taps at 1000, 1600 and 2300 ms give 1000 >= 800.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                if (currentFragment == paramsSettingFragment)
                    paramsSettingFragment.showUpgradeView();
            }
        });

        btn_import_set_module.setOnClickListener(view -> {
            new EditAlertDialog(LoraHumitureMainActivity.this).setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, value1) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, value1) -> {
                        // An empty code keeps the dialog open. Otherwise the list opens for device
                        // type 2033, the same type importDicParamModule accepts.
                        if (!TextUtils.isEmpty(value1)) {
                            Intent intent = new Intent(LoraHumitureMainActivity.this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", value1);
                            intent.putExtra("deviceType", 2033);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });


        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        btn_option1.setOnClickListener(view -> {
            switchFragment(paramsSettingFragment, R.id.frame_layout);
        });
        btn_option2.setOnClickListener(view -> {
            switchFragment(realTimeDataFragment, R.id.frame_layout);
        });

    }

    @Override
    protected void initView() {
        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        btn_option1 = findViewById(R.id.btn_option1);
        btn_option2 = findViewById(R.id.btn_option2);
        paramsSettingFragment = new BasicParamSetFragment();
        realTimeDataFragment = new RealTimeDataFragment();
        switchFragment(paramsSettingFragment, R.id.frame_layout);
        if (!mqttRemote)
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());


        // Opening is delayed 1.5 s; onDestroy and actionBle cancel this pending message.
        connentHandler.sendEmptyMessageDelayed(1, 1500);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lora_humiture_main;
    }

    // 处理返回数据
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // 验证 crc校验
        if (!ConnectCodeUtil.crcVerify(data)) {
            if (!(data[0] == 85 && data[1] == -86)) {
                ToastUtils.showToastWarningWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
                return;
            }
        }
        // Other frames are matched on byte 11 being 48, and byte 12 picks the handler: 5 updates
        // the settings fragment, 6 acknowledges a write, 9 updates real-time data and 4 reports
        // calibration. The 4 case needs only 14 bytes and ignores byte 0; for example, a 20-byte
        // frame with byte 17 equal to 1 reports success, while a shorter frame or any other byte
        // 17 reports failure. Unmatched frames are ignored.
        if (data[0] == 85 && data[1] == -86) {
            EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
        } else if (data.length > 15 && data[0] == 85 && data[11] == 48 && data[12] == 5) {
            //查询参数
            paramsSettingFragment.upDateParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
        } else if (data.length > 15 && data[0] == 85 && data[11] == 48 && data[12] == 6) {
            //写入参数
            ToastUtils.showToastSuccessWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            // A write acknowledgement also dismisses the settings fragment's dialog.
            paramsSettingFragment.closeDialog();
        } else if (data.length > 15 && data[0] == 85 && data[11] == 48 && data[12] == 9) {
            //查询实时数据
            realTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(data)));
        } else if (data.length > 13 && data[11] == 48 && data[12] == 4) {
            //日期校准
            if (data.length > 18 && data[17] == 1) {
                ToastUtils.showToastSuccessWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
            } else {
                ToastUtils.showToastWarningWithIcon(LoraHumitureMainActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
            }
        }
    }

    /**
     * Static so fragments can read the channel choice without an activity reference;
     * RealTimeDataFragment reads it on every send.
     */
    public static boolean mqttRemote;

    public static int deviceType;
    public static String authCode;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent bleConnentEvent) {
        // Resets the Bluetooth stack, then cancels any pending open and schedules one after 100
        // ms, so repeated requests end in a single reopen.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only modules for device type 2033 are imported; any other type just shows a mismatch
        // toast.
        if (deviceParamsModuleBean.getDeviceType() == 2033) {
            paramsSettingFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(LoraHumitureMainActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(LoraHumitureMainActivity.this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and drops the pending open message so neither runs against a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();

    }
}
