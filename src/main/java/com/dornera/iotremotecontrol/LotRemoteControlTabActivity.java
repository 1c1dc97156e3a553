/*
 * Hosts two parameter tabs for a remote device and opens a data channel to it, over MQTT or
 * Bluetooth depending on the launch intent. initConfig copies the intent extras into static
 * fields. initView shows the basic tab and posts a delayed message, and its handler calls
 * DataTransmissionManager.connectDataChannel. The connection callbacks drive progress dialogs and
 * toasts, and every incoming frame passes through dataChange to whichever fragment is current.
 * Over EventBus, an ActionBleConnectEvent restarts the connection and a DeviceParamsModuleBean
 * imports parameters into both fragments.
 */
package com.dornera.iotremotecontrol;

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
import com.dornera.iotremotecontrol.fragment.LotRemoteBasicFragment;
import com.dornera.iotremotecontrol.fragment.LotRemoteModuleFragment;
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
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LotRemoteControlTabActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Set from intent extras in initConfig and read each time the connect handler runs; being
     * static, a later launch of this activity overwrites them.
     */
    public static String authCode;
    public static int deviceType;
    public static boolean mqttRemote;
    private TextView btn_import_set_module;

    private LinearLayout ly_tab_basic_param, ly_tab_module_params;

    private ImageView img_tab_basic_param, img_tab_module_params;

    private TextView tv_tab_basic_param, tv_tab_module_params;


    private LotRemoteBasicFragment lotRemoteBasicFragment;
    private LotRemoteModuleFragment lotRemoteModuleFragment;
    private TextView tv_more;


    /**
     * Any message opens the data channel, but callers only post message 1, so removeMessages(1)
     * can cancel a pending attempt. Returning false lets Handler also call handleMessage, which is
     * empty by default.
     */
    Handler connectHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, LotRemoteControlTabActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Only the Bluetooth path shows a progress dialog, and the showing check keeps it
                // from stacking on the dialog initView may already have opened.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing())
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" +
                                BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only warns; the Bluetooth branch must also dismiss the progress
                // dialog opened by initView or onStartConnect, or it would stay on screen.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(LotRemoteControlTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(LotRemoteControlTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(LotRemoteControlTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only a Bluetooth disconnect that this side did not request reaches the visible
                // fragment's Bluetooth dialog; MQTT disconnects and requested ones are ignored.
                if (!isMqtt) {
                    if (!isActiveDisConnected) {
                        if (currentFragment == lotRemoteBasicFragment) {
                            lotRemoteBasicFragment.showBlueDialog();
                        } else if (currentFragment == lotRemoteModuleFragment) {
                            lotRemoteModuleFragment.showBlueDialog();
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
                // MQTT delivers the frame inside the bean's dict value and Bluetooth as raw bytes,
                // so both transports share the same parsing in dataChange.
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
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
        // events only while this activity is alive.
        EventBus.getDefault().register(this);
        // The same transport flag is also written to the base-class field mqttRemote_Base; a
        // missing extra means false, the Bluetooth path.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // Any pending reconnect is removed before a new one is posted 100 ms later, so a burst of
        // events within that window yields one connect attempt.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void initView() {
        lotRemoteBasicFragment = new LotRemoteBasicFragment();
        lotRemoteModuleFragment = new LotRemoteModuleFragment();


        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_module_params = findViewById(R.id.ly_tab_module_params);

        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_module_params = findViewById(R.id.img_tab_module_params);

        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_module_params = findViewById(R.id.tv_tab_module_params);


        switchFragment(lotRemoteBasicFragment, R.id.frame_layout);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);
        // The Bluetooth branch calls getName on BlueBoothInfo's device directly, so a device must
        // already be stored there before this activity starts.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" +
                    BlueBoothInfo.getInstance().getDevice().getName());
        }

        // The first connect runs 500 ms after the views and the first fragment are set up;
        // onDestroy removes this message if the activity closes sooner.
        connectHandler.sendEmptyMessageDelayed(1, 500);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lotremotecontrol_tab;
    }

    @Override
    protected void initListener() {


        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(this).setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, input) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, input) -> {
                        // An empty code leaves the dialog open and starts nothing; a non-empty one
                        // is passed with device type 2022 to the module list screen.
                        if (!TextUtils.isEmpty(input)) {
                            Intent intent = new Intent(LotRemoteControlTabActivity.this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", input);
                            intent.putExtra("deviceType", 2022);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });

        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
    }

    /**
     * Every frame must first pass ConnectCodeUtil.crcVerify, and a failure only shows a toast. For
     * a data frame, BlueToothCodeUtil builds a map keyed by short IDs; the basic tab gets it
     * converted to device params, while the module tab gets the raw map. Frames of 13 bytes or
     * fewer, other headers or sub-commands, and the case where neither fragment is current are all
     * dropped silently.
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        if (ConnectCodeUtil.crcVerify(value)) {
            // Frame header 0x55, command 0x30; sub-command 0x05 carries parameter data, 0x06 acknowledges a write
            if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x05) {
                if (currentFragment == lotRemoteBasicFragment) {
                    Map<Short, byte[]> dataMap = BlueToothCodeUtil.getDataMap(value);
                    lotRemoteBasicFragment.updateData(BlueToothCodeUtil.getDeviceParam(dataMap));
                } else if (currentFragment == lotRemoteModuleFragment) {
                    Map<Short, byte[]> dataMap = BlueToothCodeUtil.getDataMap(value);
                    lotRemoteModuleFragment.updateModuleParams(dataMap);
                }
            } else if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x06) {
                if (currentFragment == lotRemoteBasicFragment) {
                    lotRemoteBasicFragment.sendParamsComplete();
                } else if (currentFragment == lotRemoteModuleFragment) {
                    lotRemoteModuleFragment.sendParamsComplete();
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(LotRemoteControlTabActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    public void onClick(View v) {

        // Both tabs are cleared first so that exactly one ends up highlighted; an id matching
        // neither tab leaves both unselected and keeps the current fragment.
        img_tab_basic_param.setSelected(false);
        img_tab_module_params.setSelected(false);


        tv_tab_basic_param.setSelected(false);
        tv_tab_module_params.setSelected(false);

        int id = v.getId();
        if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(lotRemoteBasicFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_module_params) {
            img_tab_module_params.setSelected(true);
            tv_tab_module_params.setSelected(true);
            switchFragment(lotRemoteModuleFragment, R.id.frame_layout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // The import reaches both fragments whichever tab is showing; a bean with any device type
        // other than 2022 is rejected with a warning toast.
        if (bean.getDeviceType() == 2022) {
            lotRemoteBasicFragment.importParam(bean);
            lotRemoteModuleFragment.importParam(bean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and dropping the queued connect message before the base teardown keeps
        // events and delayed connects from reaching a destroyed activity.
        EventBus.getDefault().unregister(LotRemoteControlTabActivity.this);
        connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
