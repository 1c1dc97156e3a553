/*
 * Runs a four-tab screen for one device: it opens a data channel over Bluetooth LE or MQTT and
 * sends each received frame to the visible tab fragment or to a toast. initConfig reads the intent
 * extras and registers with EventBus. initView creates the fragments, shows the real-time tab and
 * posts a delayed message to connentHandler. That handler opens the channel through
 * DataTransmissionManager, and the channel's callback passes incoming bytes to dataChange.
 * EventBus events can reopen the channel, show or hide the import button, or import saved
 * parameters, and onDestroy undoes the registration and cancels any pending connect.
 */
package com.dornera.loragateway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.loragateway.bean.DeviceSystemSetBean;
import com.dornera.loragateway.event.ImportTemplateTextEvent;
import com.dornera.loragateway.fragment.LoraGateWayBasicParamsFragment;
import com.dornera.loragateway.fragment.LoraGateWayModuleFragment;
import com.dornera.loragateway.fragment.LoraGateWayOtherSettingFragment;
import com.dornera.loragateway.fragment.LoraGateWayRealTimeFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Built anew on each showImportOption call and kept as a field so the option click handlers
     * can dismiss it.
     */
    private Dialog importOptionDialog;
    private TextView tv_import, tv_more;

    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_module_params;
    private LinearLayout ly_tab_other_setting;

    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_module_params;
    private ImageView img_tab_other_setting;

    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_module_params;
    private TextView tv_tab_other_setting;

    private LoraGateWayRealTimeFragment loraGateWayRealTimeFragment;
    private LoraGateWayBasicParamsFragment loraGateWayBasicParamsFragment;
    private LoraGateWayModuleFragment loraGateWayModuleFragment;
    private LoraGateWayOtherSettingFragment loraGateWayOtherSettingFragment;

    /**
     * Static, so they can be read without a reference to this activity; initConfig overwrites them
     * from the intent each time the activity is set up.
     */
    public static String authCode;
    public static int deviceType;
    public static boolean mqttRemote;
    /**
     * onDestroy sets this to null and initConfig creates a new bean only when it is null, so a
     * freshly configured activity never sees a null bean.
     */
    public static DeviceSystemSetBean deviceSystemSetBean = new DeviceSystemSetBean();

    @Override
    protected void initConfig() {
        // Balanced by the unregister in onDestroy; without it none of the @Subscribe methods below
        // receive events.
        EventBus.getDefault().register(this);
        // The same flag goes into the base class field and the static field; a missing extra means
        // false, which selects the Bluetooth path.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        if (deviceSystemSetBean==null)deviceSystemSetBean = new DeviceSystemSetBean();
    }

    @Override
    protected void initListener() {
        // The more button calls the base class disBleConnect rather than opening a menu.
        tv_more.setOnClickListener(v -> disBleConnect());
        tv_import.setOnClickListener(v -> {
            showImportOption();
        });
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Created once and reused, because every identity check against currentFragment in this
        // class compares with these exact instances.
        loraGateWayRealTimeFragment = new LoraGateWayRealTimeFragment();
        loraGateWayBasicParamsFragment = new LoraGateWayBasicParamsFragment();
        loraGateWayModuleFragment = new LoraGateWayModuleFragment();
        loraGateWayOtherSettingFragment = new LoraGateWayOtherSettingFragment();

        tv_import = findViewById(R.id.tv_import);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_module_params = findViewById(R.id.ly_tab_module_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_module_params = findViewById(R.id.img_tab_module_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_module_params = findViewById(R.id.tv_tab_module_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);

        // The first tab's selected state is set by hand here because onClick, which normally does
        // it, is not called for the initial tab.
        switchFragment(loraGateWayRealTimeFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // The progress dialog is shown only for Bluetooth; its text is the connecting message, a
        // newline, then the device name from BlueBoothInfo.
        if (!mqttRemote){
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"+ BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connect is deferred 500 ms through the handler instead of being run inline; message
        // 1 is the one that actionBle and onDestroy remove.
        connentHandler.sendEmptyMessageDelayed(1,500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lora_gate_way_main;
    }

    /**
     * The message's what is never checked, so any message sent to this handler opens the channel;
     * returning false means the handler does not consume the message, as per Handler.Callback.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance()
                .connectDataChannel(mqttRemote,
                        this, authCode, false, new DataChannelActionCallBack() {
                    @Override
                    public void onStartConnect(boolean isMqtt) {
                        // The dialog is shown only if none is already up, so the one opened in
                        // initView is not stacked with a second.
                        if (!isMqtt){
                            if (!loadingDialLogIsShowing()){
                                showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"+ BlueBoothInfo.getInstance().getDevice().getName());
                            }
                        }
                    }

                    @Override
                    public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                        // An MQTT failure only shows a fixed warning text, while a Bluetooth
                        // failure also closes the progress dialog.
                        if (isMqtt){
                            ToastUtils.showToastWarningWithIcon(LoraGateWayMainActivity.this, "通道连接失败");
                        }else {
                            loadingDialLogDismiss();
                            ToastUtils.showToastWarningWithIcon(LoraGateWayMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                        }
                    }

                    @Override
                    public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                        if (!isMqtt){
                            loadingDialLogDismiss();
                            ToastUtils.showToastSuccessWithIcon(LoraGateWayMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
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
                        // MQTT frames arrive wrapped in the bean and Bluetooth frames as raw
                        // bytes; both end up in dataChange.
                        if (isMqtt){
                            dataChange(bean.getDictValue());
                        }else {
                            dataChange(data);
                        }
                    }

                    @Override
                    public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                        // Only a Bluetooth link that dropped without being closed on purpose
                        // prompts the user, through the dialog of whichever tab is visible; MQTT
                        // drops are ignored.
                        if (!isMqtt&&!isActiveDisConnected){
                            if (currentFragment == loraGateWayRealTimeFragment){
                                loraGateWayRealTimeFragment.showBlueDialog();
                            }else if (currentFragment == loraGateWayBasicParamsFragment){
                                loraGateWayBasicParamsFragment.showBlueDialog();
                            }else if (currentFragment == loraGateWayModuleFragment){
                                loraGateWayModuleFragment.showBlueDialog();
                            }else if (currentFragment == loraGateWayOtherSettingFragment){
                                loraGateWayOtherSettingFragment.showBlueDialog();
                            }
                        }
                    }
                });
        return false;
    });

    /**
     * Checks the CRC, then takes the first branch whose header bytes match: byte 0 must be 0x55,
     * byte 11 must be 0x30, and byte 12 selects the branch. The order matters for byte 12 = 0x06.
     * A frame with byte 14 = 0x03 always posts the firmware event, even on the basic tab. The
     * branch for bytes 13..14 = 0,1 is reached only when neither the basic nor the module tab is
     * visible. Example: on the real-time tab, bytes 11..16 = 30 06 00 01 00 23 reach that branch,
     * and 0x23 = 35 shows the restart toast.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame that fails the CRC is dropped and only a warning toast is shown.
        if (ConnectCodeUtil.crcVerify(data)) {
            // A read-parameters reply is parsed only when the basic or module tab is visible; on
            // any other tab it is ignored.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {//当前读取参数成功
                if (currentFragment == loraGateWayBasicParamsFragment) {
                    Map dataMap = BlueToothCodeUtil.getDataMap(data);
                    loraGateWayBasicParamsFragment.upData(BlueToothCodeUtil.getDeviceParam(dataMap), true);
                } else if (currentFragment == loraGateWayModuleFragment){
                    Map dataMap = BlueToothCodeUtil.getDataMap(data);
                    loraGateWayModuleFragment.updateModuleParams(dataMap);
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[14] == 0x03) {
                EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && currentFragment == loraGateWayBasicParamsFragment) {
                loraGateWayBasicParamsFragment.sendParamsComplete();
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && currentFragment == loraGateWayModuleFragment) {
                loraGateWayModuleFragment.sendParamsComplete();
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06 && data[13] == 0 && data[14] == 1) {
                // Only the byte 15/16 pairs 0/35 and 0/44 give a toast; any other pair is silently
                // ignored.
                if (data[15] == 0 && data[16] == 35) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.tip_wait_restart_device_successfully_2016));
                } else if (data[15] == 0 && data[16] == 44) {
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.firmware_upgrade_succeed_2016));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
                // A zero byte 15 sends null to the real-time fragment, which is updated even when
                // another tab is visible.
                if (data[15] == 0) {
                    loraGateWayRealTimeFragment.updateRealTimeData(null);//收到的数据是空的
                } else {
                    loraGateWayRealTimeFragment.updateRealTimeData(BlueToothCodeUtil.readRealTimeData(data));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0A) {
                //收集数据
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.realtime_call_collect_data_succeed_2016));
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0B) {
                //控制设备停止或者启动
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.realtime_call_control_data_succeed_2016));
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // This last branch does not test byte 0. Success needs more than 18 bytes and byte
                // 17 equal to 1; a shorter frame or any other value shows the failure toast.
                if (data.length > 18 && data[17] == (byte) 0x01) {//校准时钟成功
                    ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Shows a bottom option dialog whose two choices act only while the module tab is visible; on
     * other tabs a tap does nothing and the dialog stays open.
     */
    private void showImportOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoraGateWayMainActivity.this, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(LoraGateWayMainActivity.this).inflate(R.layout.dialog_layout_bottom_option, null);
        LinearLayoutCompat layout_1 = view.findViewById(R.id.layout_1);
        LinearLayoutCompat layout_2 = view.findViewById(R.id.layout_2);
        layout_1.setOnClickListener(v -> {
            if (currentFragment == loraGateWayModuleFragment) {
                importOptionDialog.dismiss();
                loraGateWayModuleFragment.importTemplateAction(2);
            }
        });
        layout_2.setOnClickListener(v -> {
            if (currentFragment == loraGateWayModuleFragment) {
                importOptionDialog.dismiss();
                loraGateWayModuleFragment.importTemplateAction(4);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            importOptionDialog.dismiss();
        });
        importOptionDialog = builder.create();
        importOptionDialog.show();
        // The window changes are made after show(), because the window is only fully set up at
        // that point.
        importOptionDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Full-size layout, zero decor padding and bottom gravity together make the content sit
        // flush along the bottom edge.
        importOptionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        importOptionDialog.getWindow().setContentView(view);
        importOptionDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing this flag lets the dialog window work with the soft keyboard, which AlertDialog
        // can otherwise block.
        importOptionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onClick(View v) {
        // Every tab's icon and label are cleared first so that exactly one tab is highlighted
        // after the switch below.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_module_params.setSelected(false);
        img_tab_other_setting.setSelected(false);

        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_module_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        int id = v.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(loraGateWayRealTimeFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(loraGateWayBasicParamsFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_module_params) {
            img_tab_module_params.setSelected(true);
            tv_tab_module_params.setSelected(true);
            switchFragment(loraGateWayModuleFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(loraGateWayOtherSettingFragment, R.id.frame_layout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the visible fragment: the basic tab receives them even when data is
        // null, the other-settings tab only when data is non-null.
        if (currentFragment == loraGateWayBasicParamsFragment) {
            loraGateWayBasicParamsFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && currentFragment == loraGateWayOtherSettingFragment) {
            loraGateWayOtherSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // BleManager is torn down before reconnecting, and any pending message is removed, so a
        // burst of events leads to a single connect 100 ms after the last one.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void textImportShow(ImportTemplateTextEvent importTemplateTextEvent) {
        tv_import.setVisibility(importTemplateTextEvent.isVisibility() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only a bean whose device type equals 2016 is imported, and it goes into both the basic
        // and module fragments; any other type gets a mismatch toast.
        if (deviceParamsModuleBean.getDeviceType() == 2016) {
            loraGateWayBasicParamsFragment.importParam(deviceParamsModuleBean);
            loraGateWayModuleFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing message 1 here stops a delayed connect from running after the activity is gone;
        // the static bean is nulled so initConfig builds a new one next time.
        deviceSystemSetBean = null;
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
