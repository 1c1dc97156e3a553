/*
 * Hosts the well lid sensor screen as two tabs, real-time data and parameter settings, and routes
 * device traffic between them. initConfig reads the launch extras into static fields; initView
 * reads `mqttRemote` and then queues the data channel connection 500 ms later through
 * `connentHandler`. The connection callback shows dialogs and toasts in whichever fragment is
 * current. Every incoming frame, whether raw BLE bytes or a remote bean's dict value, goes through
 * dataChange, which picks a handler from the header bytes and bytes 11–12. EventBus subscriptions
 * are registered in initConfig and removed in onDestroy; through them other screens ask for a
 * reconnect or import a parameter template.
 */
package com.dornera.wirelesswelllidsensor;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WellLidSensorTabMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Each fragment is created once and reused, so the `currentFragment == ...` identity checks
     * below can tell which tab is showing.
     */
    private WellLidRealTimeDataFragment wellLidRealTimeDataFragment;
    private WellLidParamsSetFragment wellLidParamsSetFragment;

    private RelativeLayout title_layout;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;


    /**
     * Uptime stamps of the last three title taps, oldest first; each tap shifts the array left and
     * appends the new stamp.
     */
    long[] mHits = new long[3];

    /**
     * Static so code outside this activity can read the launch values; each new launch overwrites
     * them.
     */
    public static int deviceType;

    /**
     * True selects the remote channel, false the BLE link; it also decides which callback branches
     * react.
     */
    public static boolean mqttRemote;

    private TextView btn_import_set_module;
    private TextView tv_more;

    public static String authCode;




    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);

        // The static field and the base class field get the same value, which is false when the
        // extra is absent.
        mqttRemote = mqttRemote_Base=getIntent().getBooleanExtra("mqttRemote",false);
        deviceType=getIntent().getIntExtra("deviceType",0);
        authCode=getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        wellLidRealTimeDataFragment=new WellLidRealTimeDataFragment();
        wellLidParamsSetFragment=new WellLidParamsSetFragment();

        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module=findViewById(R.id.btn_import_set_module);
        tv_more=findViewById(R.id.tv_more);
        ly_tab_realtime_data=findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param=findViewById(R.id.ly_tab_basic_param);
        img_tab_realtime_data=findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param=findViewById(R.id.img_tab_basic_param);
        tv_tab_realtime_data=findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param=findViewById(R.id.tv_tab_basic_param);

        // The real-time tab is the default, so its icon and label are marked selected to match.
        switchFragment(wellLidRealTimeDataFragment,R.id.frame_layout);

        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // In BLE mode the progress dialog shows the name from BlueBoothInfo, so a device must
        // already be stored there.
        if(!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)+"\n"+ BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The handler's callback ignores `what`, so any message it receives starts a connection.
        connentHandler.sendEmptyMessageDelayed(1,500);



    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_well_lid_sensor_tab_main;
    }

    @Override
    protected void initListener() {
        // Example: taps at 1000, 1600 and 2300 ms leave [1000, 1600, 2300], and 1000 >= 2300 −
        // 1500 = 800, so the upgrade view opens. Taps at 1000, 2000 and 2600 give 1000 < 1100, so
        // nothing happens. It also only works on the params tab.
        title_layout.setOnClickListener(view -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //实现数组中的数据向左移动
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            //获得uptimeMills()从开机之后到现在的毫秒数（手机睡眠的时间不包括在内）
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                //判断数组中第一条数据是否与最后一条数据在规定的时间内 如果是 就说明1.5秒内连续点击了3次
                if(currentFragment==wellLidParamsSetFragment){
                    //显示升级界面
                    wellLidParamsSetFragment.showUpgradeView();
                }
            }
        });
        btn_import_set_module.setOnClickListener(view -> {
            // An empty code leaves the dialog open. A non-empty one opens the template list with
            // device type 2017, the only type importDicParamModule accepts.
            new EditAlertDialog(this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((sDialog, code) -> sDialog.dismiss()).setConfirmClickListener((sDialog, code) -> {
                        if (!TextUtils.isEmpty(code)) {
                            Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", code);
                            intent.putExtra("deviceType", 2017);
                            startActivity(intent);
                            sDialog.dismiss();
                        }
                    }).show();

        });

        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    /**
     * Every tab is cleared first, so exactly one tab ends up selected. A view with any other id
     * leaves all tabs unselected and keeps the current fragment.
     */
    @Override
    public void onClick(View view) {
        //清空所有
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);

        int id = view.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(wellLidRealTimeDataFragment,R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(wellLidParamsSetFragment,R.id.frame_layout);
        }

    }

    /**
     * Created during field initialisation, so the callback runs on the looper of the thread that
     * built the activity.
     */
    Handler connentHandler=new Handler(message -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, WellLidSensorTabMainActivity.this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Skips the dialog if initView's progress dialog is still open, so two are never
                // stacked.
                if(!isMqtt&&!loadingDialLogIsShowing()){
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)+"\n"+ BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // Only BLE success has visible effects. On the params tab it closes that
                // fragment's disconnect dialog and posts event code 1; a remote success is silent.
                if(!isMqtt) {
                    if (currentFragment == wellLidParamsSetFragment) {
                        wellLidParamsSetFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(WellLidSensorTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // A remote failure shows only a toast; a BLE failure also closes the progress
                // dialog first.
                if(isMqtt){
                    ToastUtils.showToastWarningWithIcon(WellLidSensorTabMainActivity.this,"通道连接失败");
                }else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(WellLidSensorTabMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Reacts only to a BLE drop that was not requested here. The current tab shows its
                // reconnect dialog, and the params tab also posts event code 2.
                if(!isMqtt&&!isActiveDisConnected){
                    if(currentFragment==wellLidRealTimeDataFragment ){
                        wellLidRealTimeDataFragment.showBlueDialog();
                    }else if(currentFragment==wellLidParamsSetFragment ){
                        wellLidParamsSetFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    }
                }
            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }



            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Remote frames arrive inside the bean and BLE frames as raw bytes; both are
                // parsed the same way.
                if(isMqtt){
                    //协助功能 数据转换定义
                    dataChange(bean.getDictValue());
                }else {
                    dataChange(data);
                }
            }
        });
        return false;
    });


    /**
     *
     * 数据变化
     *
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        // A bad CRC rejects the frame only if it is not at least 5 bytes long with header 0x55
        // 0xAA. Frames with that header continue even when the CRC fails.
        if (!ConnectCodeUtil.crcVerify(value)) {
            if (value.length < 5 || value[0] != 0x55 || value[1] != (byte) 0xAA) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
                return;
            }
        }
        // This version check runs first, so the branches below never see a frame of five or more
        // bytes starting 0x55 0xAA.
        if (value.length > 4 && value[0] == 0x55 && value[1] == (byte) 0xAA) {
            EventBus.getDefault().post(new VersionInfoEvent(value[4], value));
            return;
        }
        // For a 0x30 0x05 response, a present key 3453 means a calibration result. Its last byte
        // is reported, or −1 if the value is empty. Any other response is a parameter readback.
        if (value.length>13&&value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x05) {
            Map<Short, byte[]> dataMap = BlueToothCodeUtil.getDataMap(value);
            byte[] alignment = dataMap.get((short) 3453);
            if (alignment != null) {//倾角水平校准结果查询返回（低字节：1 校准中，0 完成）
                wellLidParamsSetFragment.resultForSend(1, alignment.length == 0 ? -1 : alignment[alignment.length - 1]);
                return;
            }
            //下发返回回读
            wellLidParamsSetFragment.updateBasicParams(BlueToothCodeUtil.getDeviceParam(dataMap));
            return;
        }
        // Unlike the 0x05 and 0x06 branches, this one does not test byte 0.
        if (value.length > 13 && value[11] == 0x30 && value[12] == 0x09) {
            //读取实时数据
            wellLidRealTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(value)));
            return;
        }
        if (value.length > 13 && value[11] == 0x30 && value[12] == 0x04) {
            //校准时间
            if (value.length > 18 && value[17] == 1) {
                ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));

            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
            }
            return;
        }
        // When byte 14 is 1, key 3453 is looked up. An empty value reports (1, −1) and a one-byte
        // value reports (1, that byte); a missing or longer value reports nothing. Any other byte
        // 14 reports (0, 0). A frame matching no branch is only logged.
        if (value.length>13&&value[0] == 0x55 && value[11] == 0x30 && value[12] == 0x06) {
            //下发数据
            if (value[14] == 1) {//回应下发数控且存在下发数据返回才去修改
                byte[] sendResult = BlueToothCodeUtil.getDataMap(value).get((short) 3453);
                if(  sendResult != null && sendResult.length==0){
                    wellLidParamsSetFragment.resultForSend(1, -1);
                }else if(  sendResult != null && sendResult.length==1){
                    wellLidParamsSetFragment.resultForSend(1,  sendResult[0]);
                }

            } else {
                wellLidParamsSetFragment.resultForSend(0, 0);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when they carry data and the params tab is showing; otherwise
        // they are dropped.
        if(data!=null){
            if(currentFragment==wellLidParamsSetFragment){
                wellLidParamsSetFragment.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * 断开链接再连接
     *
     * @param actionBleConnectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // Destroys the BLE manager and then queues a new connection after 100 ms. Removing message
        // 1 first keeps at most one connection pending.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // 2017 matches the device type sent when opening the template list.
        if (deviceParamsModuleBean.getDeviceType() == 2017) {
            wellLidParamsSetFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping the queued message stops a connection callback from firing after the activity
        // is destroyed.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

}
