/*
 * Hosts three tabs, basic info, basic parameters and location config, and owns the data channel
 * they share. After initView, connentHandler connects through DataTransmissionManager after 500
 * ms, over MQTT when the mqttRemote extra is true and over Bluetooth otherwise. Frames from either
 * channel go to dataChange, which checks the CRC and routes them by header bytes to the visible
 * fragment or to EventBus posts. A Bluetooth disconnect the app did not start shows the current
 * fragment's reconnect dialog. Confirming that dialog posts ActionBleConnectEvent, and actionBle
 * then destroys BleManager and schedules a new connection.
 */
package com.dornera.gnssdisplancement.version2;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.YunParamSetModuleListActivity;
import com.dornera.gnssdisplancement.version2.bean.BaseStationConfigBean;
import com.dornera.gnssdisplancement.version2.bean.DeviceBasicInfoBean;
import com.dornera.gnssdisplancement.version2.bean.MeasureStationConfigBean;
import com.dornera.gnssdisplancement.version2.bean.SendActionForResultEvent;
import com.dornera.gnssdisplancement.version2.fragment2.GnssBasicInfoFragment2;
import com.dornera.gnssdisplancement.version2.fragment2.GnssBasicParamsFragment2;
import com.dornera.gnssdisplancement.version2.fragment2.GnssLocationConfigFragment2;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GNSSTabMainActivity2 extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * These public statics can be read by other classes without a reference to this activity; each
     * launch overwrites them in initConfig.
     */
    public static String authCode;
    public static boolean mqttRemote = false;
    public static int deviceType;
    private GnssBasicInfoFragment2 gnssBasicInfoFragment2;
    private GnssBasicParamsFragment2 gnssBasicParamsFragment2;
    private GnssLocationConfigFragment2 gnssLocationConfigFragment2;
    private TextView btn_import_set_module;
    private TextView tv_more;
    private LinearLayout ly_tab_basic_info;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_location_config;
    private ImageView img_tab_basic_info;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_location_config;
    private TextView tv_tab_basic_info;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_location_config;

    /**
     * Filled from a basic-info frame and handed to the location-config tab when it is opened; it
     * stays empty until such a frame arrives.
     */
    String deviceName = "";

    /**
     * Any message starts a connection attempt. Callers post what = 1, so removeMessages(1) can
     * cancel an attempt that has not run yet.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // For Bluetooth, initView already shows this progress dialog, so the isShowing
                // check avoids a second one; reconnects that start with no dialog open get one
                // here.
                if (!isMqtt && !loadingDialLogIsShowing())
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only toasts, while a Bluetooth failure also dismisses the
                // connecting dialog.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity2.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity2.this, getString(R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(GNSSTabMainActivity2.this, getString(R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                if (!isMqtt) {
                    // A disconnect the app started itself shows no prompt. Otherwise the prompt
                    // appears on whichever of the three fragments is current, and on none if
                    // currentFragment matches none of them.
                    if (!isActiveDisConnected) {
                        if (currentFragment == gnssBasicInfoFragment2) {
                            gnssBasicInfoFragment2.showBlueDialog();
                        } else if (currentFragment == gnssBasicParamsFragment2) {
                            gnssBasicParamsFragment2.showBlueDialog();
                        } else if (currentFragment == gnssLocationConfigFragment2) {
                            gnssLocationConfigFragment2.showBlueDialog();
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT carries the frame bytes inside the bean's dictValue and Bluetooth hands
                // them over raw, so both channels share one parse path.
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
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // The chained assignment stores the same extra in the static field and in the base class's
        // mqttRemote_Base; a missing extra means Bluetooth.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        gnssBasicInfoFragment2 = new GnssBasicInfoFragment2();
        gnssBasicParamsFragment2 = new GnssBasicParamsFragment2();
        gnssLocationConfigFragment2 = new GnssLocationConfigFragment2();
        btn_import_set_module = findViewById(com.dornera.gnssdisplancement.R.id.btn_import_set_module);
        tv_more = findViewById(com.dornera.gnssdisplancement.R.id.tv_more);
        ly_tab_basic_info = findViewById(com.dornera.gnssdisplancement.R.id.ly_tab_basic_info);
        ly_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.ly_tab_basic_param);
        ly_tab_location_config = findViewById(com.dornera.gnssdisplancement.R.id.ly_tab_location_config);
        img_tab_basic_info = findViewById(com.dornera.gnssdisplancement.R.id.img_tab_basic_info);
        img_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.img_tab_basic_param);
        img_tab_location_config = findViewById(com.dornera.gnssdisplancement.R.id.img_tab_location_config);
        tv_tab_basic_info = findViewById(com.dornera.gnssdisplancement.R.id.tv_tab_basic_info);
        tv_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.tv_tab_basic_param);
        tv_tab_location_config = findViewById(com.dornera.gnssdisplancement.R.id.tv_tab_location_config);
        // The first tab is shown by default, so its icon and label start out selected to match.
        switchFragment(gnssBasicInfoFragment2, com.dornera.gnssdisplancement.R.id.frame_layout);
        img_tab_basic_info.setSelected(true);
        tv_tab_basic_info.setSelected(true);
        // For Bluetooth the progress dialog appears immediately and covers the 500 ms delay before
        // connecting. Building it needs BlueBoothInfo to already hold a device, since its name is
        // read here.
        if(!mqttRemote)
            showProgressDialog(getString(R.string.connecting_device_yanzheng)+"\n" + BlueBoothInfo.getInstance().getDevice().getName());
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.gnssdisplancement.R.layout.activity_gnsstab_main_2;
    }

    @Override
    protected void initListener() {
        // An empty code keeps the dialog open. A non-empty code opens the module list with device
        // type 2012, the same type importDicParamModule later accepts.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(this).setTitleText("请输入提取码").setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss()).setConfirmClickListener((sweetAlertDialog, s) -> {
            if (!TextUtils.isEmpty(s)) {
                Intent intent = new Intent(GNSSTabMainActivity2.this, YunParamSetModuleListActivity.class);
                intent.putExtra("code", s);
                intent.putExtra("deviceType", 2012);
                startActivity(intent);
                sweetAlertDialog.dismiss();
            }
        }).show());
        tv_more.setOnClickListener(v -> {
            disBleConnect();
        });
        ly_tab_basic_info.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_location_config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing all six selected states before marking the clicked tab's icon and label keeps
        // exactly one tab highlighted.
        img_tab_basic_info.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_location_config.setSelected(false);
        tv_tab_basic_info.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_location_config.setSelected(false);
        int id = v.getId();
        if (id == com.dornera.gnssdisplancement.R.id.ly_tab_basic_info) {
            img_tab_basic_info.setSelected(true);
            tv_tab_basic_info.setSelected(true);
            switchFragment(gnssBasicInfoFragment2, com.dornera.gnssdisplancement.R.id.frame_layout);
        } else if (id == com.dornera.gnssdisplancement.R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(gnssBasicParamsFragment2, com.dornera.gnssdisplancement.R.id.frame_layout);
        } else if (id == com.dornera.gnssdisplancement.R.id.ly_tab_location_config) {
            img_tab_location_config.setSelected(true);
            tv_tab_location_config.setSelected(true);
            switchFragment(gnssLocationConfigFragment2, com.dornera.gnssdisplancement.R.id.frame_layout);
            // Passes the name after switching tabs; it is empty if no basic-info frame has been
            // parsed yet.
            gnssLocationConfigFragment2.setDeviceName(deviceName);
        }
    }

    /**
     * Frames that fail the CRC check only raise a toast. For frames that pass, the branches below
     * are tried in order and the first match wins. Bytes 11 and 12 pick the frame kind, 0x30 0x05
     * for data, 0x30 0x04 for time calibration and 0x30 0x06 for write results. The length check
     * above 13 guards those indexes.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            //基本参数
            if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x05 && currentFragment == gnssBasicParamsFragment2) {
                // While the basic-params tab is visible, every 0x55 frame of kind 0x30 0x05 goes
                // here, so the basic-info and station branches never see it.
                gnssBasicParamsFragment2.updateBasicParams(data);
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x05 && currentFragment == gnssBasicInfoFragment2 && data.length > 15 && data[14] == 14) {
                // Basic info is parsed only on the basic-info tab, only when the frame has more
                // than 15 bytes and only when byte 14 equals 14. A frame with byte 14 equal to 5
                // on that tab falls through to the station branch instead.
                DeviceBasicInfoBean deviceBasicInfoBean = BlueToothCodeUtil.getDeviceBasicInfo2(BlueToothCodeUtil.getDataMap(data));
                deviceName = deviceBasicInfoBean.getDeviceName();
                gnssBasicInfoFragment2.updateBasicInfo(deviceBasicInfoBean);
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                // Remaining data frames are decoded into a map and classified by key. Key 0x13f4
                // yields a base-station config and key 0x1388 a measure-station config, and 0x13f4
                // is checked first. A map with neither key is dropped. Each result is posted to
                // EventBus from a new thread.
                Map<Short, Object> dataMap = BlueToothCodeUtil.getDataMap(data);
                if (dataMap.containsKey((short) 0x13f4)) {
                    BaseStationConfigBean baseStationConfigBean = BlueToothCodeUtil.getBaseStationConfig2(dataMap);
                    new Thread(() -> EventBus.getDefault().post(baseStationConfigBean)).start();
                } else if (dataMap.containsKey((short) 0x1388)) {
                    MeasureStationConfigBean measureStationConfigBean = BlueToothCodeUtil.getMeasureStationConfig2(dataMap);
                    new Thread(() -> EventBus.getDefault().post(measureStationConfigBean)).start();
                }
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // This branch does not require the 0x55 header. Calibration succeeds only when
                // byte 17 equals 1; any other value, or a frame of 18 bytes or fewer, shows the
                // failure toast.
                if (data.length > 18 && data[17] == 1) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(this, getString(R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                // On the params tab every write result goes to resultForSend. On the location tab,
                // byte 14 equal to 7 posts result 1 and equal to 1 posts result 2; other values
                // are ignored. The basic-info tab ignores these frames.
                if (currentFragment == gnssBasicParamsFragment2) {
                    gnssBasicParamsFragment2.resultForSend();
                } else if (currentFragment == gnssLocationConfigFragment2) {
                    if (data[14] == 7) {
                        new Thread(() -> EventBus.getDefault().post(new SendActionForResultEvent(1))).start();
                    } else if (data[14] == 1) {
                        new Thread(() -> EventBus.getDefault().post(new SendActionForResultEvent(2))).start();
                    }
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent are dropped, and only the basic-params tab receives the rest.
        if (data != null) {
            if (currentFragment == gnssBasicParamsFragment2) {
                gnssBasicParamsFragment2.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Destroying BleManager before reconnecting drops the old Bluetooth state. Removing
        // message 1 first collapses repeated events into one attempt; two events 50 ms apart lead
        // to a single connect 100 ms after the second.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean moduleBean) {
        // Only modules of type 2012, matching the type sent from the import dialog, reach the
        // params fragment; any other type shows a mismatch toast.
        if (moduleBean.getDeviceType() == 2012) {
            gnssBasicParamsFragment2.importParam(moduleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the queued connect stops connentHandler from opening a channel after the
        // activity is gone.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
