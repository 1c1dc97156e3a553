/*
 * Hosts two fragments, parameter settings and real-time data, and keeps a device data channel open
 * for them. initConfig reads launch extras into static fields, initView builds views and fragments
 * and schedules handler message 1, and after 1500 ms the handler opens a Bluetooth or MQTT channel
 * through DataTransmissionManager. Channel callbacks drive the progress dialog, toasts and
 * fragment dialogs, and each incoming frame goes to dataChange. dataChange accepts a frame by CRC
 * or header and routes it by command bytes to fragment methods. EventBus subscriptions, registered
 * in initConfig and removed in onDestroy, handle forced reconnects and imported parameter
 * templates.
 */
package com.dornera.nbwenzhen;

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

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 魔方温振-设备tabActivity
 *
 */
public class NBWenZhenTabActivity extends BaseAppTabActivity {

    /**
     * Bound in initView and dereferenced by the listeners, so initView must run before
     * initListener.
     */
    private RelativeLayout title_layout;
    private TextView btn_import_set_module;
    private TextView tv_more;
    private TextView btn_option1;
    private TextView btn_option2;

    /**
     * Static, so every instance shares these values, and each initConfig call overwrites them.
     */
    public static boolean mqttRemote;//是否远程
    public static int deviceType;//设备类型
    /**
     * Null when the launch intent carries no "authCode" extra; passed unchanged to
     * connectDataChannel.
     */
    public static String authCode;

    /**
     * Created once in initView; the code compares them to currentFragment by reference to decide
     * where results go.
     */
    private WenZhenParamsSettingFragment paramsSettingFragment;
    private WenZhenRealTimeFragment wenZhenRealTimeFragment;

    @Override
    protected void initConfig() {
        // Paired with unregister in onDestroy; EventBus throws if the same instance registers
        // twice.
        EventBus.getDefault().register(this);
        // A missing extra defaults to false, which selects the Bluetooth path; initView and the
        // handler read this field, so initConfig must run first.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    /**
     * Uptime stamps of the last three title taps, oldest first; all zero before any tap.
     */
    long[] mHits = new long[3];

    @Override
    protected void initListener() {
        // Shifts the window left, appends now, and fires when the oldest of three taps is within
        // 1500 ms of the newest: taps at 10000, 10600 and 11200 give 10000 >= 9700, so it fires.
        title_layout.setOnClickListener(view -> {

            /**
             *  实现连续点击方法
             *  数组copy 左移
             */
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //获得开机时间
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {//连续点击事件的触发
                // Taps count only while the parameter fragment is shown.
                if (currentFragment == paramsSettingFragment) {
                    paramsSettingFragment.showUpgradeView();
                }
            }
        });
        // An empty code keeps the dialog open and does nothing. A non-empty code opens the
        // template list with type 2029, the only type importDicParamModule accepts.
        btn_import_set_module.setOnClickListener(view -> {
            //  模板导入/远程
            new EditAlertDialog(this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, code) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, code) -> {
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("deviceType", 2029);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).show();
        });
        tv_more.setOnClickListener((v) -> disBleConnect());
        // Both tabs reuse the fragment instances from initView, so fragment state survives
        // switching.
        btn_option1.setOnClickListener((view) -> {
            switchFragment(paramsSettingFragment, R.id.frame_layout);
        });
        btn_option2.setOnClickListener((view) -> {
            switchFragment(wenZhenRealTimeFragment, R.id.frame_layout);
        });
    }

    @Override
    protected void initView() {
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        btn_import_set_module = (TextView) findViewById(R.id.btn_import_set_module);
        tv_more = (TextView) findViewById(R.id.tv_more);
        btn_option1 = (TextView) findViewById(R.id.btn_option1);
        btn_option2 = (TextView) findViewById(R.id.btn_option2);

        paramsSettingFragment = new WenZhenParamsSettingFragment();
        wenZhenRealTimeFragment = new WenZhenRealTimeFragment();
        // Shown first, so currentFragment starts as the parameter fragment.
        switchFragment(paramsSettingFragment, R.id.frame_layout);
        // Only the Bluetooth path shows this dialog, and it needs a device stored in
        // BlueBoothInfo.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Connecting is deferred through message 1; actionBle and onDestroy cancel it by that same
        // id.
        connentHandler.sendEmptyMessageDelayed(1, 1500);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nbwenzhen_tab;
    }

    /**
     * Any message starts a new connect attempt. Returning false only lets Handler run its default
     * handleMessage afterwards.
     */
    Handler connentHandler = new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false,
                new DataChannelActionCallBack() {

                    @Override
                    public void onStartConnect(boolean isMqtt) {
                        // Skips the dialog if initView already shows one, so two dialogs do not
                        // stack.
                        if (!isMqtt && !loadingDialLogIsShowing())
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }

                    @Override
                    public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                        // An MQTT failure only warns; a Bluetooth failure also closes the progress
                        // dialog that the Bluetooth path opened.
                        if (isMqtt) {
                            ToastUtils.showToastWarningWithIcon(NBWenZhenTabActivity.this, "通道连接失败");
                        } else {
                            loadingDialLogDismiss();
                            ToastUtils.showToastWarningWithIcon(NBWenZhenTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                        }
                    }

                    @Override
                    public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                        // MQTT success is ignored. The fragment dialog is closed and event 1
                        // posted only while the parameter fragment is current.
                        if (!isMqtt) {
                            if (currentFragment == paramsSettingFragment) {
                                paramsSettingFragment.closeBlueDialog();
                                EventBus.getDefault().post(new BleDisconnectEvent(1));
                            }
                            loadingDialLogDismiss();
                            ToastUtils.showToastSuccessWithIcon(NBWenZhenTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                        }
                    }

                    @Override
                    public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                        // Reacts only to Bluetooth drops the app did not start; the parameter
                        // fragment also gets event 2, while the real-time fragment only shows its
                        // dialog.
                        if (!isMqtt && !isActiveDisConnected) {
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

                    // MQTT delivers the frame inside the bean's dictValue and Bluetooth delivers
                    // raw bytes; both reach the same parser.
                    @Override
                    public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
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
     * The header 0x55 0xAA is tested first, so any frame with it is treated as a version reply,
     * even one whose bytes 11 and 12 name another command.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // 校验失败
        if (!ConnectCodeUtil.crcVerify(data) && !(data[0] == 0x55 && data[1] == (byte) 0xAA)) {
            // A frame is rejected only when the CRC fails and the 0x55 0xAA header is also absent.
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        } else {
            if (data[0] == 0x55 && data[1] == (byte) 0xAA) {
                //获取版本号
                EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // Command 0x30 0x04 reports success only when byte 17 is 0x01: a 20-byte frame
                // with 0x01 there gives true, and an 18-byte frame gives false, since the length
                // must exceed 18.
                if (data.length > 18 && data[17] == 0x01) {
                    paramsSettingFragment.timingForResult(true);
                } else {
                    paramsSettingFragment.timingForResult(false);
                }
            } else if (data.length > 15 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                //查询配置参数
                if (data[13] == 0x00 && data[14] == 0x01 && data[15] == 0x24 && data[16] == (byte) 0x87) {
                    //0x2487单独解析为IMEI
                    try {
                        // The value under key 0x2487 in the parsed map is decoded as GBK text; the
                        // checked encoding exception is rethrown unchecked.
                        String imei = new String(BlueToothCodeUtil.getDataMap(data).get((short) 0x2487), "GBK");
                        paramsSettingFragment.upDateIMEI(imei);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                } else
                    paramsSettingFragment.upDateParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
            } else if (data.length > 15 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                // Command 0x30 0x06 is dropped unless the parameter fragment is current.
                if (currentFragment == paramsSettingFragment) {
                    paramsSettingFragment.resultForSend();
                }
            } else if (data.length > 15 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
                //查询实时数据
                wenZhenRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(data)));
            }
        }
    }

    /**
     * Destroys the BLE manager, drops any pending connect, then reconnects through the same
     * handler after 100 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // Only templates of type 2029 are imported; other types only show a warning.
        if (bean.getDeviceType() == 2029) {
            paramsSettingFragment.importParam(bean);
            ToastUtils.showToastSuccessWithIcon(NBWenZhenTabActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(NBWenZhenTabActivity.this, "设备类型不匹配");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-null results are forwarded, and only to the parameter fragment while it is
        // current.
        if (data != null) {
            if (currentFragment == paramsSettingFragment) {
                paramsSettingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a queued connect so the handler does not reopen a channel after the activity is
        // destroyed.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
