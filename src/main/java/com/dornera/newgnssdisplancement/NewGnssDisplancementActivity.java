/*
 * Hosts a two-tab screen, real-time data and basic parameters, for a device reached either over
 * Bluetooth LE or over an MQTT remote channel, chosen by the mqttRemote intent extra. After the
 * views are built, a delayed message to connentHandler opens the data channel through
 * DataTransmissionManager. Its callback drives the progress dialog and toasts, and passes every
 * received frame to dataChange. dataChange checks the CRC, picks a branch by bytes 11 and 12 of
 * the frame and hands the decoded result to whichever fragment is current. EventBus events restart
 * the channel or import a parameter template into the basic-params fragment.
 */
package com.dornera.newgnssdisplancement;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.newgnssdisplancement.fragment.GnssBasicParamsFragment;
import com.dornera.newgnssdisplancement.fragment.GnssRealTimeDataFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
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

/**
 * New gnss displancement activity
 */
public class NewGnssDisplancementActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Title bar
     */
    private TextView btn_import_set_module;
    private TextView tv_more;

    /**
     * Bottom tab menu
     */
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;

    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;

    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;

    /**
     * fragment
     */
    private GnssRealTimeDataFragment gnssRealTimeDataFragment;
    private GnssBasicParamsFragment gnssBasicParamsFragment;

    /**
     * Copied from the launching intent in initConfig. Being static, they hold the values of the
     * most recently configured instance and are shared process-wide.
     */
    public static boolean mqttRemote;
    public static String authCode;
    public static int deviceType;

    /**
     * Opens the data channel for any message, since msg.what is not checked. It is posted delayed
     * from initView and actionBle as message 1 and cleared in onDestroy. Returning false leaves
     * the message unconsumed, so Handler.handleMessage also runs.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, NewGnssDisplancementActivity.this, authCode, false, new DataChannelActionCallBack() {

            @Override
            public void onStartConnect(boolean isMqtt) {
                // BLE only: the guard avoids a second dialog when initView already showed one for
                // the same device.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only toasts, because no progress dialog is opened for the MQTT
                // path.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(NewGnssDisplancementActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(NewGnssDisplancementActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(NewGnssDisplancementActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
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
                // MQTT frames arrive wrapped in the bean; its dict value goes through the same
                // dataChange parsing as raw BLE bytes.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only a BLE disconnect the app did not request asks the visible fragment to show
                // its Bluetooth dialog; MQTT disconnects are ignored.
                if (!isMqtt) {
                    if (!isActiveDisConnected) {
                        if (currentFragment == gnssRealTimeDataFragment) {
                            gnssRealTimeDataFragment.showBlueDialog();
                        } else if (currentFragment == gnssBasicParamsFragment) {
                            gnssBasicParamsFragment.showBlueDialog();
                        }
                    }
                }
            }
        });
        return false;
    });

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        mqttRemote_Base = mqttRemote;
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        // Both fragments are created once and reused. dataChange and the callbacks compare
        // currentFragment to these references by identity, so recreating them would stop frames
        // from reaching the shown tab.
        gnssRealTimeDataFragment = new GnssRealTimeDataFragment();
        gnssBasicParamsFragment = new GnssBasicParamsFragment();

        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);

        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);

        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);

        switchFragment(gnssRealTimeDataFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // Over BLE the dialog appears before connecting and is dismissed by onConnectSuccess or
        // onConnectFail. This reads mqttRemote, so initConfig must already have run.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Connecting goes through connentHandler as message 1 rather than directly, so actionBle
        // and onDestroy can cancel it while it is pending.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_gnssdisplancement;
    }

    @Override
    protected void initListener() {
        // An empty code keeps the dialog open. A non-empty code opens
        // YunParamSetModuleListActivity with device type 2025, the only type importDicParamModule
        // accepts.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(NewGnssDisplancementActivity.this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss()).setConfirmClickListener((sweetAlertDialog, s) -> {
                    if (!TextUtils.isEmpty(s)) {
                        Intent intent = new Intent(NewGnssDisplancementActivity.this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", s);
                        intent.putExtra("deviceType", 2025);
                        startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tab is cleared first and only the clicked one is reselected, so at most one tab
        // shows as selected; an unknown id leaves none selected.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);

        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        int id = v.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(gnssRealTimeDataFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(gnssBasicParamsFragment, R.id.frame_layout);
        }
    }


    /**
     * Routes one raw frame. The length > 13 checks make indices 11 and 12 readable. Example: a
     * CRC-valid 20-byte frame starting 0x55, with bytes 11 and 12 equal to 0x30 0x09, reaches the
     * real-time fragment only while that tab is shown; otherwise it is dropped.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        if (ConnectCodeUtil.crcVerify(data)) {
            if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x05) {
                if (currentFragment == gnssBasicParamsFragment) {
                    gnssBasicParamsFragment.updateBasicParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x09) {
                if (currentFragment == gnssRealTimeDataFragment) {
                    gnssRealTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(data)));
                }
            } else if (data.length > 13 && data[11] == (byte) 0x30 && data[12] == (byte) 0x04) {
                // Byte 17 equal to 1 reports true. Frames of 18 bytes or fewer, or with any other
                // value there, report false.
                if (data.length > 18 && data[17] == 1) {
                    gnssBasicParamsFragment.timingForResult(true);
                } else {
                    gnssBasicParamsFragment.timingForResult(false);
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x06) {
                if (currentFragment == gnssBasicParamsFragment) {
                    gnssBasicParamsFragment.resultForSend();
                }
            }
        } else {
            // A frame failing the CRC is dropped with a warning toast, and no fragment sees it.
            ToastUtils.showToastWarningWithIcon(NewGnssDisplancementActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only with non-null data and while the basic-params tab is current.
        // Others are dropped.
        if (data != null) {
            if (currentFragment == gnssBasicParamsFragment) {
                gnssBasicParamsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Tears down BleManager and schedules a fresh connect after 100 ms. Removing message 1 first
     * keeps a connect still pending from initView or an earlier event from running twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // 2025 is the same type passed when the template list is opened; any other type is
        // rejected with a warning.
        if (deviceParamsModuleBean.getDeviceType() == 2025) {
            gnssBasicParamsFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(NewGnssDisplancementActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(NewGnssDisplancementActivity.this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing message 1 keeps events and a delayed connect from reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
