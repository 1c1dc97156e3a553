/*
 * Runs a tab screen that holds two fragments and exchanges data with a device over Bluetooth or
 * MQTT. initConfig copies the connection mode, device type and auth code from the launching intent
 * into static fields. initView then schedules a delayed handler message, and that message opens
 * the data channel through DataTransmissionManager. The callbacks report connection changes to
 * whichever fragment is current. They also pass each incoming frame to dataChange, which picks the
 * target fragment by its byte pattern. EventBus is registered in initConfig and unregistered in
 * onDestroy, and it carries reconnect requests and imported parameter templates.
 */
package com.dornera.loraanglecollector;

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

public class LoraAngleCollectorTabMainActivity extends BaseAppTabActivity {
    private RelativeLayout title_layout;
    private TextView  btn_import_set_module,tv_more,btn_option1,btn_option2;
    /**
     * These are static, so each new instance overwrites them with its own intent extras. They
     * default to false and 0 when the extra is absent, and the connect handler reads mqttRemote
     * and authCode.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    /**
     * Sliding window of the last three tap times, which starts as all zeros.
     */
    long[] mHits = new long[3];

    private AngleParamsSetFragment paramsSettingFragment;
    private AngleStandardizationFragment standardizationFragment;

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // The chained assignment sets both the base-class flag and this class's static copy to the
        // same value.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote",false);
        deviceType = getIntent().getIntExtra("deviceType",0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        //three taps on the title within 1.5 s show the upgrade view
        title_layout.setOnClickListener(v -> {
            // Shifts the older taps left and appends the current time. For taps at 10000, 10600
            // and 11200 ms, the check is 10000 >= 11200 - 1500 = 9700, which is true.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if(mHits[0] >= mHits[mHits.length - 1] - 1500){
                // The triple tap is ignored while the standardization tab is showing.
                if(currentFragment == paramsSettingFragment){
                    paramsSettingFragment.showUpgradeView();
                }
            }
        });

        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((sweetAlertDialog, editText) -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, editText) -> {
                        // An empty code keeps the dialog open. The template chosen on the next
                        // screen returns through EventBus to importDicParamModule.
                        if(!TextUtils.isEmpty(editText)){
                            Intent intent = new Intent(this,YunParamSetModuleListActivity.class);
                            intent.putExtra("code",editText);
                            intent.putExtra("deviceType",2013);
                            startActivity(intent);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        tv_more.setOnClickListener(v -> {
            disBleConnect();
        });

        btn_option1.setOnClickListener(v -> {
            switchFragment(paramsSettingFragment, R.id.frame_layout);
        });

        btn_option2.setOnClickListener(v -> {
            switchFragment(standardizationFragment, R.id.frame_layout);
        });
    }

    @Override
    protected void initView() {
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        btn_import_set_module = (TextView)findViewById(R.id.btn_import_set_module);
        tv_more = (TextView)findViewById(R.id.tv_more);
        btn_option1 = (TextView)findViewById(R.id.btn_option1);
        btn_option2 = (TextView)findViewById(R.id.btn_option2);
        paramsSettingFragment = new AngleParamsSetFragment();
        standardizationFragment = new AngleStandardizationFragment();
        switchFragment(paramsSettingFragment,R.id.frame_layout);
        if(!mqttRemote){
            // Only Bluetooth mode shows the progress dialog here, using the device name held by
            // the BlueBoothInfo singleton.
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Message 1 starts the connection after 500 ms, by which point initConfig has set the
        // fields it reads.
        connentHandler.sendEmptyMessageDelayed(1,500);
    }

    /**
     * Every message runs the same connect call whatever its what value. Returning false leaves the
     * message to the Handler's own handleMessage.
     */
    Handler connentHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, LoraAngleCollectorTabMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Skips the dialog when initView already showed one, so two are never stacked.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast, because no progress dialog was opened for
                // that mode.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(LoraAngleCollectorTabMainActivity.this,"通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(LoraAngleCollectorTabMainActivity.this,getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // A successful MQTT connection changes nothing on screen.
                if (!isMqtt) {
                    if(currentFragment == paramsSettingFragment){
                        paramsSettingFragment.closeBlueDialog();
                        // Posts 1 on connect and 2 on an unexpected drop, in both cases only while
                        // the parameter tab is current.
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(LoraAngleCollectorTabMainActivity.this,getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Disconnects that the app starts itself are reported as active and ignored, so
                // only unexpected Bluetooth drops bring up the reconnect dialog.
                if(!isMqtt && !isActiveDisConnected){
                    if(currentFragment == paramsSettingFragment){
                        paramsSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    }else if(currentFragment == standardizationFragment){
                        standardizationFragment.showBlueDialog();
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
                // For MQTT the frame bytes arrive inside the bean. For Bluetooth they arrive
                // directly, and both then go through the same parser.
                if(isMqtt){
                    dataChange(bean.getDictValue());
                }else{
                    dataChange(data);
                }
            }
        });

        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lora_angle_collector_tab_main;
    }


    //数据返回处理
    private void dataChange(byte[] data){
        byte[] value = data;
        Log.i("onCharacteristicChanged","notify value: "+ Arrays.toString(value));
        byte[] crc = value;
        // A frame starting 0x55 0xAA is accepted without the CRC check. Every other frame must
        // pass crcVerify, or a failure toast is shown.
        if (ConnectCodeUtil.crcVerify(crc) || value[0] == 0x55 && value[1] == (byte)0xAA) {
            if(value[0] == 0x55 && value[1] == (byte)0xAA){         //版本信息返回
                EventBus.getDefault().post(new VersionInfoEvent(value[4],value));
            }else if(value.length > 15 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x05 && value[14] == 0x0F){  //查询参数返回
                // This runs whichever tab is visible.
                paramsSettingFragment.refreshData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(value)));
            }else if(value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x06){   //判断写入后是否成功
                // The write acknowledgement goes to whichever fragment is current, since either
                // one may have sent the write.
                if(currentFragment == paramsSettingFragment){
                    paramsSettingFragment.resultForSend();
                }else if(currentFragment == standardizationFragment){
                    standardizationFragment.resultForSend();
                }

            }else if(value.length > 15 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x05 && value[14] == 0x04){   //查询当前矫正参数
                standardizationFragment.refreshData(BlueToothCodeUtil.getCalibrationValueBean(BlueToothCodeUtil.getDataMap(value)));
            }
        }else{
            ToastUtils.showToastWarningWithIcon(LoraAngleCollectorTabMainActivity.this,getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent){
        // Tears down the BLE manager before reconnecting. It removes any pending message first, so
        // a burst of events produces one connect attempt 100 ms later.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1,100);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean){
        // Only templates with the same device type that the import screen was launched with are
        // passed to the parameter fragment.
        if(deviceParamsModuleBean.getDeviceType() == 2013){
            paramsSettingFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this,"参数导入成功");
        }else {
            ToastUtils.showToastWarningWithIcon(this,"设备类型不匹配");
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a pending connect message so that no connection starts after the activity is gone.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }
}
