/*
 * Runs the two-tab screen of the environment instrument and is the receive end of its data link.
 * After initConfig copies the intent extras into static fields, initView queues a delayed message
 * and the handler opens the data channel, which is either Bluetooth or the remote MQTT channel.
 * Each packet the device returns goes through dataChange: a CRC check, then a dispatch on bytes 11
 * and 12. Parameter replies are parsed according to the static request state in NodeStartIDContent
 * and sent either straight to the settings fragment or out as EventBus events.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.NodeStartIDContent;
import com.dornera.environmentinstrument.bean.DeviceStateBean;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.event.SendActionForResultEvent;
import com.dornera.environmentinstrument.event.SendDeviceParamsEvent;
import com.dornera.environmentinstrument.event.UpdateBasicParamsEvent;
import com.dornera.environmentinstrument.event.UpdateBleStatusEvent;
import com.dornera.environmentinstrument.event.UpdateCircumscribeParamsEvent;
import com.dornera.environmentinstrument.event.UpdateHistoryEvent;
import com.dornera.environmentinstrument.event.UpdateLedParamsEvent;
import com.dornera.environmentinstrument.event.UpdateNetworkParamsEvent;
import com.dornera.environmentinstrument.event.UpdateNodeParamsEvent;
import com.dornera.environmentinstrument.event.UpdateRelayNamesEvent;
import com.dornera.environmentinstrument.event.UpdateRelayParamsEvent;
import com.dornera.environmentinstrument.event.UpdateSlotDataTypeEvent;
import com.dornera.environmentinstrument.event.UpdateSlotParamsEvent;
import com.dornera.environmentinstrument.fragment.DeviceConfigFragment;
import com.dornera.environmentinstrument.fragment.SystemSettingFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ActivityCollector;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the status tab (DeviceConfigFragment) and the settings tab (SystemSettingFragment) in one
 * frame layout, and relays device replies to both.
 */
public class MainTabActivity extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * Tab containers: a click on either one goes to onClick, which swaps the fragment.
     */
    private LinearLayout ly_tab_menu_status, ly_tab_menu_setting;
    /**
     * Tab labels; their selected state marks which tab is active.
     */
    private TextView tab_menu_status, tab_menu_setting;
    private DeviceConfigFragment deviceConfigFragment;
    private SystemSettingFragment systemSettingFragment;
    /**
     * Reconnect spinner: non-null exactly while it is showing, which lets showDialog and
     * closeDialog skip repeat calls. It is separate from the base-class progress dialog controlled
     * by showProgressDialog and loadingDialLogDismiss.
     */
    protected Dialog loadingDialog;
    /**
     * Static so the value is reachable without an activity reference; each instance overwrites it
     * in initConfig, and it selects the channel in every connect and send call here.
     */
    public static boolean mqttRemote;
    /**
     * Remote-session code passed unchanged to connectDataChannel; it is null when the intent has
     * no such extra.
     */
    public static String authCode;
    public static int deviceType;

    /**
     * Runs before the views exist, so the mode, type and auth code are already set when initView
     * reads mqttRemote.
     */
    @Override
    protected void initConfig() {
        // Registration is needed for actionBle to get ActionBleConnectEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        // Keeps the base class's mqttRemote_Base in step with this class's static flag. A missing
        // extra means Bluetooth mode.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        // Defaults to 0 when the intent does not set it.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    /**
     * Does nothing while a spinner is already open, so repeated reconnect requests never stack
     * dialogs.
     */
    protected void showDialog(final Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no spinner is open, which is why every connect and send-failure callback
     * calls it without checking first.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog create a new spinner.
            loadingDialog = null;
        }
    }

    /**
     * Builds both fragments once and opens the status tab. It then starts the first connection
     * attempt after a delay.
     */
    @Override
    protected void initView() {
        deviceConfigFragment = new DeviceConfigFragment();
        systemSettingFragment = new SystemSettingFragment();
        ly_tab_menu_status = (LinearLayout) findViewById(com.dornera.environmentinstrument.R.id.ly_tab_menu_status);
        ly_tab_menu_setting = (LinearLayout) findViewById(com.dornera.environmentinstrument.R.id.ly_tab_menu_setting);
        tab_menu_status = (TextView) findViewById(com.dornera.environmentinstrument.R.id.tab_menu_status);
        tab_menu_setting = (TextView) findViewById(com.dornera.environmentinstrument.R.id.tab_menu_setting);
        // The status tab is shown first, so its label is the one marked selected.
        switchFragment(deviceConfigFragment, com.dornera.environmentinstrument.R.id.frame_layout);
        tab_menu_status.setSelected(true);
        ly_tab_menu_status.setOnClickListener((v -> onClick(v)));
        ly_tab_menu_setting.setOnClickListener((v -> onClick(v)));
        // The remote channel has no device name to show, so the connecting dialog only appears in
        // Bluetooth mode.
        if (!mqttRemote) {
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message 1 runs the connect in connentHandler after 500 ms. The same code is queued again
        // on reconnect, and onDestroy removes it.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.environmentinstrument.R.layout.activity_main_hjscy;
    }

    @Override
    protected void initListener() {
    }

    /**
     * Clears both tab highlights so that onClick can then mark exactly one.
     */
    private void setSelected() {
        tab_menu_status.setSelected(false);
        tab_menu_setting.setSelected(false);
    }

    /**
     * Any message it receives starts a connection; only code 1 is ever sent to it in this class.
     * The callback below serves both channel types.
     */
    Handler connentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // In these callbacks a true isMqtt is treated as the remote channel, whose
            // payload arrives in a PhoneRemoteAssistanceBean. False is treated as Bluetooth, which
            // owns the progress dialog and the connect toasts.
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, MainTabActivity.this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {
                    // Only Bluetooth shows progress. The dialog check keeps a second dialog from
                    // opening over the one initView already showed.
                    if (!isMqtt) {
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // Closes the reconnect spinner in both modes. The Bluetooth branch also closes
                    // the base-class progress dialog, because each mode opened different dialogs.
                    closeDialog();
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(MainTabActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(MainTabActivity.this, getString(R.string.tip_connect_failed));
                    }
                }

                // A remote connect succeeds silently apart from closing the spinner; only
                // Bluetooth shows a success toast.
                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    closeDialog();
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(MainTabActivity.this, getString(R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Reacts only to Bluetooth links the app did not close itself, so an
                    // intentional disconnect prompts nothing.
                    if (!isMqtt) {
                        if (!isActiveDisConnected) {
                            // If ActivityCollector holds any activities, the loss is announced as
                            // UpdateBleStatusEvent for subscribers to handle. Only when the
                            // collector is empty does this screen ask to reconnect.
                            if (ActivityCollector.activities.size() > 0) {
                                EventBus.getDefault().post(new UpdateBleStatusEvent());
                            } else {
                                // Confirming runs the same reconnect sequence as actionBle;
                                // cancelling just closes the prompt and leaves the link down.
                                new ImgAlertDialog(MainTabActivity.this).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(imgAlertDialog -> {
                                    // The BleManager state is destroyed before the connect runs
                                    // again.
                                    BleManager.getInstance().destroy();
                                    showDialog(MainTabActivity.this);
                                    // Dropping any queued code 1 first leaves a single connect
                                    // pending, 100 ms later.
                                    connentHandler.removeMessages(1);
                                    connentHandler.sendEmptyMessageDelayed(1, 100);
                                    imgAlertDialog.dismiss();
                                }).setCancelClickListener((imgAlertDialog -> imgAlertDialog.dismiss())).show();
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

                // Remote packets arrive inside a PhoneRemoteAssistanceBean and Bluetooth packets
                // as raw bytes. Both end up in the same byte parser.
                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    if (isMqtt) {
                        dataChange(bean.getDictValue());
                    } else {
                        dataChange(data);
                    }
                }
            });
            // Returning false lets the Handler also call its own handleMessage, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * Both tab containers lead here. An id matching neither tab leaves both labels unselected.
     */
    @Override
    public void onClick(View v) {
        setSelected();
        int id = v.getId();
        if (id == com.dornera.environmentinstrument.R.id.ly_tab_menu_status) {
            switchFragment(deviceConfigFragment, com.dornera.environmentinstrument.R.id.frame_layout);
            tab_menu_status.setSelected(true);
        } else if (id == com.dornera.environmentinstrument.R.id.ly_tab_menu_setting) {
            switchFragment(systemSettingFragment, com.dornera.environmentinstrument.R.id.frame_layout);
            tab_menu_setting.setSelected(true);
        }
    }

    /**
     * Only results from the local or cloud parameter-list screens that carry data go to the
     * settings fragment; all other results are dropped here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            systemSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses one device packet. It must pass the CRC check, and then byte 11 (always 0x30 in these
     * branches) and byte 12, the reply kind, choose the handler. Every branch needs at least 14
     * bytes, so that indices 11 and 12 exist. A 13-byte packet that passes the CRC check does
     * nothing.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        Log.i("jusDATA", "--->" + CodeUtils.getHexString(data, ","));
        // A packet that fails the check is never parsed; the user only sees a data-check warning.
        if (ConnectCodeUtil.crcVerify(data)) {
            // Collected readings: the status tab is refreshed, then a request built by
            // callDeviceUrlAndPort is sent at once. Its reply comes back through the
            // read-parameter branch.
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x01) {//采集数据返回通知
                DeviceStateBean state = BlueToothCodeUtil.updateState(data);
                deviceConfigFragment.setData(state);
                byte[] bytes = BlueToothCodeUtil.callDeviceUrlAndPort();//设备地址和端口
                callData(bytes);
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {//校准设备时间通知
                // Needs at least 19 bytes to read byte 17. For example, a 19-byte packet whose
                // byte 17 is 1 reports success; any other value, or a shorter packet, reports
                // failure.
                if (data.length > 18 && data[17] == 1) {
                    ToastUtils.showToastSuccessWithIcon(MainTabActivity.this, getString(R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(MainTabActivity.this, getString(R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x02) {//获取历史数据个数
                // The second argument of UpdateHistoryEvent tags the payload: 1 carries the
                // stored-record count, 2 marks the transfer start, 3 carries a history block, 4 a
                // node map and 5 slot data types.
                UpdateHistoryEvent event = new UpdateHistoryEvent(BlueToothCodeUtil.updateDeviceStoredDataCount(data), 1, null, null, null);
                EventBus.getDefault().post(event);
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x07) {//开启历史数据传输返回通知
                UpdateHistoryEvent event = new UpdateHistoryEvent(0L, 2, null, null, null);
                EventBus.getDefault().post(event);
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x03) {//获取历史数据返回
                UpdateHistoryEvent event = new UpdateHistoryEvent(0L, 3, BlueToothCodeUtil.getHistoryData(data), null, null);
                EventBus.getDefault().post(event);
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x05) {//读取参数指令返回
                if (NodeStartIDContent.ACTION_CALL == 10000) {//基本参数
                    DeviceSystemSetBean.BasicParamsBean basicParams = BlueToothCodeUtil.getBasicParams(data);
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateBasicParams(basicParams);
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateBasicParamsEvent(basicParams));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10001) {//网络参数
                    DeviceSystemSetBean.NetworkParamsBean netWorkParams = BlueToothCodeUtil.getNetWorkParams(data);
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateNetwork(netWorkParams);
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateNetworkParamsEvent(netWorkParams));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10002) {//节点参数
                    // Node parameters are the only reply with three targets; for the history page
                    // they travel as tag 4 of UpdateHistoryEvent.
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateNodeParams(BlueToothCodeUtil.getDataMap(data));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_HISTORY_PAGE) {
                        EventBus.getDefault().post(new UpdateHistoryEvent(0L, 4, null, BlueToothCodeUtil.getDataMap(data), null));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateNodeParamsEvent(BlueToothCodeUtil.getDataMap(data)));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10009) {//通道数据类型
                    // Slot data types also go to the history page, there as tag 5.
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateDateSlotDataType(BlueToothCodeUtil.getSlotDataTypeBeans(data));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_HISTORY_PAGE) {
                        EventBus.getDefault().post(new UpdateHistoryEvent(0L, 5, null, null, BlueToothCodeUtil.getSlotDataTypeBeans(data)));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateSlotDataTypeEvent(BlueToothCodeUtil.getSlotDataTypeBeans(data)));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10013) {//通道参数
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateSlotParams(BlueToothCodeUtil.getDataMap(data));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateSlotParamsEvent(BlueToothCodeUtil.getDataMap(data)));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10023) {//通道参数
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateSlotParams(BlueToothCodeUtil.getDataMap(data));
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateSlotParamsEvent(BlueToothCodeUtil.getDataMap(data)));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10033) {//原始数据直接转发
                    // The whole packet, header and CRC included, is posted without parsing;
                    // CALL_TYPE is ignored.
                    EventBus.getDefault().post(new UpdateSlotParamsEvent(data));
                } else if (NodeStartIDContent.ACTION_CALL == 10010) {//继电器名称
                    // A packet shorter than 44 bytes posts a null list, so subscribers receive an
                    // empty answer instead of a parse attempt.
                    if (data.length < 44) {
                        EventBus.getDefault().post(new UpdateRelayNamesEvent(null));
                    } else {
                        EventBus.getDefault().post(new UpdateRelayNamesEvent(BlueToothCodeUtil.getRelayNames(BlueToothCodeUtil.getDataMap(data))));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10004) {//指示灯参数
                    DeviceSystemSetBean.LedParamsBean ledParams = BlueToothCodeUtil.getLEDParams(data);
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateLedParams(ledParams);
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateLedParamsEvent(ledParams));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10005) {//继电器参数
                    // A null result from the relay parser is dropped without any event or fragment
                    // update.
                    DeviceSystemSetBean.RelayParamsBean relayParams = BlueToothCodeUtil.getRelayParams(BlueToothCodeUtil.getDataMap(data));
                    if (relayParams != null) {
                        if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                            systemSettingFragment.updateRelayParams(relayParams);
                        } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                            EventBus.getDefault().post(new UpdateRelayParamsEvent(relayParams));
                        }
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10008) {//限值参数
                    DeviceSystemSetBean.CircumscribeParams circumscribeParams = BlueToothCodeUtil.getCircumscribeParams(data);
                    if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ALL_PAGE) {
                        systemSettingFragment.updateCircumscribeParams(circumscribeParams);
                    } else if (NodeStartIDContent.CALL_TYPE == NodeStartIDContent.CALL_ONE_PAGE) {
                        EventBus.getDefault().post(new UpdateCircumscribeParamsEvent(circumscribeParams));
                    }
                } else if (NodeStartIDContent.ACTION_CALL == 10006) {//设备地址和端口
                    // Only the status tab consumes the address and port, whatever CALL_TYPE is.
                    String deviceUrlAndPort = BlueToothCodeUtil.getDeviceUrlAndPort(data);
                    deviceConfigFragment.refreshData(deviceUrlAndPort);
                }
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x06) {//配置指令返回
                // Codes not listed here produce no reaction.
                if (NodeStartIDContent.ACTION_SEND == 20007) {//删除设备存储数据成功
                    ToastUtils.showToastSuccessWithIcon(this, "删除设备存储数据成功");
                } else if (NodeStartIDContent.ACTION_SEND == 20000) {
                    EventBus.getDefault().post(new SendActionForResultEvent());
                } else if (NodeStartIDContent.ACTION_SEND == 20001) {
                    EventBus.getDefault().post(new SendDeviceParamsEvent(20001));
                } else if (NodeStartIDContent.ACTION_SEND == 20002) {
                    EventBus.getDefault().post(new SendDeviceParamsEvent(20002));
                } else if (NodeStartIDContent.ACTION_SEND == 20003) {
                    EventBus.getDefault().post(new SendDeviceParamsEvent(20003));
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.data_check_failure));
        }
    }

    //主动调用获取有关的返回
    private void callData(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Progress is logged only for Bluetooth, where total comes from the write.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Closes the reconnect spinner in both modes; the retry toast and the exception
                // log are Bluetooth-only.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(MainTabActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Triggered by ActionBleConnectEvent on the main thread. It is the same sequence as the
     * reconnect prompt: tear down BleManager, show the spinner, queue one connect after 100 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        showDialog(MainTabActivity.this);
        // Replacing any queued connect keeps back-to-back events from starting two connections.
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Cleanup that goes with initView and initConfig.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued connects stops a delayed attempt from starting, and calling back into
        // this activity, after it is destroyed.
        connentHandler.removeMessages(1);
        // Unregistering balances the registration in initConfig, so the bus stops delivering
        // ActionBleConnectEvent to this instance.
        EventBus.getDefault().unregister(this);
    }
}
