/*
 * Hosts three tab fragments for parameters, real-time data and pass-through sending, and owns the
 * device data channel they share. initConfig reads the channel mode, device type and auth code
 * from the launching intent into static fields, which RealTimeDataFragment reads. initView shows
 * the first tab and posts message 1, so connentHandler opens the channel 500 ms later. Incoming
 * frames, from MQTT beans or raw Bluetooth notifications, pass through dataChange. It checks the
 * CRC, then sends each frame to a fragment based on bytes 11 and 12. The EventBus registration
 * made in initConfig is undone in onDestroy.
 */
package com.dornera.stewardsoil;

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

public class StewardSoilMainTabActivity extends BaseAppTabActivity {

    private TextView btn_import_set_module;//提取码模板
    private TextView tv_more;//更多
    private TextView btn_option1;//参数设置
    private TextView btn_option2;//实时数据
    private TextView btn_option3;//透传发送
    /**
     * Static so fragments can read the channel mode without holding the activity; it is
     * overwritten on every launch.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    private ParamsSettingFragment paramsSettingFragment;
    private RealTimeDataFragment realTimeDataFragment;
    private TransferFragment transferFragment;
    /**
     * Any message starts a connection; callers post what=1 so actionBle and onDestroy can cancel a
     * pending one. Each callback branches on isMqtt because the same listener serves both
     * channels.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote,StewardSoilMainTabActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                if (!isMqtt) {
                    // initView may already have shown this dialog for Bluetooth, so it is only
                    // shown here when absent.
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(StewardSoilMainTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(StewardSoilMainTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }

            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(StewardSoilMainTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                if (!isMqtt) {
                    // Only a disconnect the app did not start itself prompts the user, and the
                    // prompt goes to whichever of the three fragments is on screen.
                    if (!isActiveDisConnected) {
                        if (currentFragment == paramsSettingFragment){
                            paramsSettingFragment.showBlueDialog();
                        }else if (currentFragment==realTimeDataFragment){
                            realTimeDataFragment.showBlueDialog();
                        }else if (currentFragment == transferFragment){
                            transferFragment.showBlueDialog();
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
                // MQTT frames come wrapped in the bean and Bluetooth frames as raw bytes; both go
                // through the same dataChange parsing.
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
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        // Also stored in mqttRemote_Base.
        mqttRemote_Base = mqttRemote;
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }


    @Override
    protected void initListener() {
        btn_import_set_module.setOnClickListener(v -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(this);
            editAlertDialog.setTitleText("请输入提取码")
                    .setCancelClickListener((sweetAlertDialog, code) -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, code) -> {
                        // An empty code does nothing, so the dialog stays open until a code is
                        // entered or it is cancelled.
                        if (!TextUtils.isEmpty(code)){
                            Intent intent = new Intent(StewardSoilMainTabActivity.this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code",code);
                            // 2004 is the same device type importDicParamModule accepts when the
                            // chosen template comes back over EventBus.
                            intent.putExtra("deviceType",2004);
                            startActivity(intent);
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        });
        tv_more.setOnClickListener(v -> {
            // The "more" button drops the Bluetooth connection through disBleConnect.
            disBleConnect();
        });
        btn_option1.setOnClickListener(v -> {
            switchFragment(paramsSettingFragment, R.id.frame_layout);
        });
        btn_option2.setOnClickListener(v -> {
            switchFragment(realTimeDataFragment, R.id.frame_layout);
        });
        btn_option3.setOnClickListener(v -> {
            switchFragment(transferFragment, R.id.frame_layout);
        });
    }

    @Override
    protected void initView() {
        btn_import_set_module = (TextView) findViewById(R.id.btn_import_set_module);
        tv_more = (TextView) findViewById(R.id.tv_more);
        btn_option1 = (TextView) findViewById(R.id.btn_option1);
        btn_option2 = (TextView) findViewById(R.id.btn_option2);
        btn_option3 = (TextView) findViewById(R.id.btn_option3);
        paramsSettingFragment = new ParamsSettingFragment();
        realTimeDataFragment = new RealTimeDataFragment();
        transferFragment = new TransferFragment();
        switchFragment(paramsSettingFragment, R.id.frame_layout);
        // For Bluetooth the connecting dialog appears at once; the MQTT path shows none.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Delay 500 ms; message 1 is the one actionBle and onDestroy remove.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_steward_soil_main_tab;
    }


    /**
     * Frames start with 0x55 and carry 0x30 in byte 11, and byte 12 selects the handler. Each
     * branch checks the length first, so every byte it reads is within the array.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            // Command 0x05 carries device parameters for the settings tab.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                paramsSettingFragment.refreshData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                //参数下发成功
                ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            } else if (data.length > 14 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
                //获取实时数据成功
                short count = CodeUtils.getShortBig(new byte[]{data[13], data[14]}, 0);
                // The count comes from bytes 13 and 14 through CodeUtils.getShortBig and becomes
                // the total that updateRealTimeData waits for.
                realTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data), count);
            } else if (data.length > 15 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0A) {
                //透传返回
                byte contentLength = data[15];
                // Byte 15 is a signed Java byte, so values above 127 read as negative and are
                // rejected. The payload starts at byte 16, so a 20-byte frame allows a length of
                // at most 4.
                if (contentLength < 0 || contentLength > data.length - 16) {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
                    return;
                }
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.data_transparent_transmission_succeeded_2004));
                byte[] content = new byte[contentLength];
                // Copies exactly contentLength bytes from offset 16; the check above keeps that
                // range inside data.
                System.arraycopy(data, 16, content, 0, content.length);
                transferFragment.onResult(content);
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Tears down the Bluetooth manager before reconnecting. Removing message 1 and then
        // posting it again after 100 ms keeps a single connect attempt pending.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only templates for device type 2004, the type requested from the extraction-code dialog,
        // are applied to the settings tab.
        if (deviceParamsModuleBean.getDeviceType() == 2004) {
            paramsSettingFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        }else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the pending message stops the handler from starting a connection after the
        // activity is gone.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
