/*
 * Shows a parameter-settings fragment and a real-time-data fragment under a title bar, and
 * connects to the device over Bluetooth or, when the intent's "mqttRemote" extra is true, over
 * MQTT. initConfig copies the intent extras into static fields, and the connect handler later
 * passes them to DataTransmissionManager. initView shows the settings fragment and schedules the
 * first connect 1500 ms later. Each incoming frame goes to dataChange, which uses its header and
 * command bytes to send it to one of the fragments or to EventBus. EventBus events can restart the
 * connection or import a saved parameter set, and onDestroy unregisters and cancels any pending
 * connect.
 */
package com.dornera.wenzhen;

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

public class WenZhenMainActivity extends BaseAppTabActivity {
    /**
     * These are static and are overwritten each time this activity starts, so they hold the values
     * from the most recent intent.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    private RelativeLayout title_layout;
    private TextView btn_import_set_module, tv_more;
    private WenZhenParamsSettingFragment paramsSettingFragment;
    private WenZhenRealTimeFragment wenZhenRealTimeFragment;
    private TextView btn_option1;
    private TextView btn_option2;
    /**
     * Uptime stamps of the last three title taps, oldest first; they start at zero and are used to
     * detect a triple tap.
     */
    long[] mHits = new long[3];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wen_zhen_main;
    }

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        title_layout.setOnClickListener(view -> {
            //记录连续点击
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // The first of the last three taps must fall within 1500 ms of the newest. For
            // example, taps at 1000, 1800 and 2400 ms pass because 1000 >= 2400 - 1500 = 900, and
            // the upgrade view appears only while the settings fragment is current.
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                //连击满足次数
                if (currentFragment == paramsSettingFragment) {
                    paramsSettingFragment.showUpgradeView();
                }
            }
        });
        //提取码:导入文件模块参数
        btn_import_set_module.setOnClickListener(view -> new EditAlertDialog(this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, input) -> sweetAlertDialog.dismiss()).setConfirmClickListener((sweetAlertDialog, input) -> {
                    // An empty code leaves the dialog open. The device type is fixed at 2007, the
                    // same value importDicParamModule checks when the chosen parameter set comes
                    // back.
                    if (!TextUtils.isEmpty(input)) {
                        Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", input);
                        intent.putExtra("deviceType", 2007);
                        startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());

        tv_more.setOnClickListener(view -> disBleConnect());
        //参数设置
        btn_option1.setOnClickListener(view -> switchFragment(paramsSettingFragment, R.id.frame_layout));
        //实时数据
        btn_option2.setOnClickListener(view -> switchFragment(wenZhenRealTimeFragment, R.id.frame_layout));
    }

    @Override
    protected void initView() {
        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        btn_option1 = findViewById(R.id.btn_option1);
        btn_option2 = findViewById(R.id.btn_option2);
        paramsSettingFragment = new WenZhenParamsSettingFragment();
        wenZhenRealTimeFragment = new WenZhenRealTimeFragment();
        // The settings fragment is shown first, so the currentFragment checks in the callbacks
        // below match it until the user switches tabs.
        switchFragment(paramsSettingFragment, R.id.frame_layout);
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // What 1 is the only message used; actionBle and onDestroy cancel it by that number. The
        // handler callback ignores the message's contents and returns false.
        connentHandler.sendEmptyMessageDelayed(1, 1500);

    }

    //收到消息后连接数据通道
    Handler connentHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, WenZhenMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The check avoids opening a second progress dialog when initView has already
                // shown one for the Bluetooth link.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    //蓝牙通道正在连接中
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast; a Bluetooth failure also dismisses the
                // progress dialog.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(WenZhenMainActivity.this, "通道连接失败");
                } else {
                    //蓝牙连接失败
                    loadingDialLogDismiss();
                    //连接失败
                    ToastUtils.showToastWarningWithIcon(WenZhenMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // MQTT success is silent. BleDisconnectEvent(1) is posted only while the settings
                // fragment is showing.
                if (!isMqtt) {
                    if (currentFragment == paramsSettingFragment) {
                        paramsSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    //连接成功
                    ToastUtils.showToastSuccessWithIcon(WenZhenMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only a Bluetooth drop that was not requested reopens the reconnect dialog in
                // whichever fragment is showing. Requested disconnects and MQTT drops are ignored
                // here.
                if (!isMqtt && !isActiveDisConnected) {
                    //非主动断开
                    if (currentFragment == paramsSettingFragment) {
                        paramsSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    } else if (currentFragment == wenZhenRealTimeFragment) {
                        wenZhenRealTimeFragment.showBlueDialog();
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
                // MQTT delivers the frame inside the bean's dict value and Bluetooth delivers the
                // raw bytes; both go through the same parser.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        return false;
    });

    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame is accepted if its CRC checks out or if it starts with 0x55 0xAA. Frames with
        // that 0x55 0xAA header are handled as version frames even without a valid CRC.
        if (ConnectCodeUtil.crcVerify(data) || (data[0] == (byte) 0x55 && data[1] == (byte) 0xAA)) {
            if (data[0] == (byte) 0x55 && data[1] == (byte) 0xAA) {
                // Byte 4 of the version frame is sent together with the whole frame.
                EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
            } else if (data.length > 15 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x05 && data[14] == (byte) 0x0E) {
                //读取设备参数
                paramsSettingFragment.upDateParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
            } else if (data.length > 15 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == 0x06) {
                //发送参数
                ToastUtils.showToastSuccessWithIcon(WenZhenMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            } else if (data.length > 15 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x05 && data[14] == (byte) 0x09) {
                // The other branches need frames longer than 15 bytes with 0x55 at byte 0 and 0x30
                // at byte 11. Byte 12 of 0x06 acknowledges a parameter send. Byte 12 of 0x05 marks
                // a read reply, and byte 14 then selects device parameters (0x0E) or real-time
                // values (0x09). A CRC-valid frame that matches none of these branches is dropped
                // without notice.
                wenZhenRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.getDataMap(data)));
            }
        } else {
            // Only frames that fail both the CRC check and the header test reach this warning.
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // Destroys the BLE manager and reconnects after 100 ms. Removing the pending message first
        // keeps only one connect queued, even when events arrive in quick succession.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 导入模块参数设置
     *
     * @param deviceParamsModuleBean:DeviceParamsModuleBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Parameter sets for any other device type are refused with a warning and the fragment is
        // left unchanged.
        if (deviceParamsModuleBean.getDeviceType() == 2007) {
            paramsSettingFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the delayed message keeps a connect from starting after the activity is gone.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
