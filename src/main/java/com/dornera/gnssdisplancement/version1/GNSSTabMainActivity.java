/*
 * Shows a two-tab screen for a GNSS displacement device: one tab for real-time data and one for
 * basic parameters. It opens a data channel through DataTransmissionManager, either BLE or MQTT,
 * half a second after the views are built. Every incoming frame is passed to dataChange, which
 * checks its CRC and sends it to whichever fragment is currently visible, based on fixed header
 * bytes. The static mqttRemote and authCode fields are filled from the intent in initConfig and
 * read when the connection starts. EventBus events can restart the connection or import a
 * parameter template into the basic-params tab.
 */
package com.dornera.gnssdisplancement.version1;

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
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.SendDeviceParamsEvent;
import com.dornera.gnssdisplancement.YunParamSetModuleListActivity;
import com.dornera.gnssdisplancement.version1.fragment.GnssBasicParamsFragment;
import com.dornera.gnssdisplancement.version1.fragment.GnssRealTimeDataFragment;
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

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GNSSTabMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Each tab is a container plus an icon and a label; the icon and label carry the selected
     * state that onClick toggles.
     */
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param;

    private ImageView img_tab_realtime_data, img_tab_basic_param;
    private TextView tv_tab_realtime_data, tv_tab_basic_param,btn_import_set_module;


    private TextView tv_more;


    /**
     * Both fragments are created once in initView. They are compared by identity with
     * currentFragment to decide which one receives data and dialogs.
     */
    private GnssRealTimeDataFragment gnssRealTimeDataFragment;
    private GnssBasicParamsFragment gnssBasicParamsFragment;

    /**
     * Any message starts a connection attempt, whatever its what value. Scheduled messages use
     * what 1 so that actionBle and onDestroy can cancel a pending attempt.
     */
    Handler connentHandler = new Handler((msg) -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The dialog is skipped if one is already showing, because initView shows the same
                // BLE dialog before this runs.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    //创建并显示连接进度条
                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast. A BLE failure must also close the progress
                // dialog, or the dialog would stay up.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity.this, getString(R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(GNSSTabMainActivity.this, getString(R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only BLE disconnects that were not started by this side prompt the user. Only
                // the fragment currently shown gets the dialog.
                if (!isMqtt && !isActiveDisConnected) {
                    //蓝牙断开
                    if (currentFragment==gnssRealTimeDataFragment){
                        gnssRealTimeDataFragment.showBlueDialog();
                    }else if (currentFragment==gnssBasicParamsFragment){
                        gnssBasicParamsFragment.showBlueDialog();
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
                // MQTT delivers the payload inside the bean, while BLE delivers raw bytes. Both
                // take the same parsing path.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        // Returning false tells Handler the message was not consumed by this callback.
        return false;
    });


    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // mqttRemote is written to the base-class field and the static one. The statics are
        // overwritten by every new instance of this activity.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        gnssRealTimeDataFragment = new GnssRealTimeDataFragment();
        gnssBasicParamsFragment = new GnssBasicParamsFragment();
        btn_import_set_module = findViewById(com.dornera.gnssdisplancement.R.id.btn_import_set_module);
        tv_more = findViewById(com.dornera.gnssdisplancement.R.id.tv_more);
        ly_tab_realtime_data = findViewById(com.dornera.gnssdisplancement.R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.ly_tab_basic_param);
        img_tab_realtime_data = findViewById(com.dornera.gnssdisplancement.R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.img_tab_basic_param);
        tv_tab_realtime_data = findViewById(com.dornera.gnssdisplancement.R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(com.dornera.gnssdisplancement.R.id.tv_tab_basic_param);
        // The real-time tab is the starting tab, so its icon and label start selected to match.
        switchFragment(gnssRealTimeDataFragment, com.dornera.gnssdisplancement.R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);



        if (!mqttRemote) {
            //创建并显示连接进度条
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connection starts 500 ms later instead of inline in initView.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.gnssdisplancement.R.layout.activity_gnsstab_main;
    }

    @Override
    protected void initListener() {
        // An empty code leaves the dialog open; only a non-empty code opens the template list. The
        // device type 2012 sent here is the same one importDicParamModule accepts.
        btn_import_set_module.setOnClickListener((view)->{
            EditAlertDialog editAlertDialog = new EditAlertDialog(GNSSTabMainActivity.this);
            editAlertDialog.setTitleText("请输入提取码");
            editAlertDialog.setCancelClickListener((dialog, s)->{
                dialog.dismiss();
            });
            editAlertDialog.setConfirmClickListener((dialog,s)->{
                if(!TextUtils.isEmpty(s)){
                    Intent intent = new Intent(this,YunParamSetModuleListActivity.class);
                    intent.putExtra("code",s);
                    intent.putExtra("deviceType", 2012);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            editAlertDialog.show();
        });
        tv_more.setOnClickListener((view)->{
           disBleConnect();
        });
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four selectors are cleared first, so exactly one tab stays highlighted after a
        // recognised click.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        int id = v.getId();
        if (id == com.dornera.gnssdisplancement.R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(gnssRealTimeDataFragment, com.dornera.gnssdisplancement.R.id.frame_layout);
        } else if (id == com.dornera.gnssdisplancement.R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(gnssBasicParamsFragment, com.dornera.gnssdisplancement.R.id.frame_layout);
        }
    }


    /**
     * Frames are sorted by header bytes. Frames that match no branch, or whose target fragment is
     * not visible, are dropped without notice.
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        // The CRC is checked before any index is read, so a corrupt frame only produces a warning
        // toast.
        if (ConnectCodeUtil.crcVerify(value)) {
            // Requiring length > 13 keeps indexes 0 through 12 in range. This frame type goes to
            // the basic-params tab when it is visible. Otherwise it goes to the real-time tab, but
            // only if byte 14 is 0x08, and length > 15 keeps that index in range.
            if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x05) {
                //获取基础参数
                if (currentFragment==gnssBasicParamsFragment){
                    gnssBasicParamsFragment.updateBasicParams(value);
                }else if (currentFragment==gnssRealTimeDataFragment&& value.length > 15 && value[14] == (byte)  0x08){
                    gnssRealTimeDataFragment.updateRealTimeData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.getDataMap(value)));
                }

            } else if (value.length > 13 && value[11] == (byte) 0x30 && value[12] == (byte) 0x04) {

                if (value.length > 18 && value[17] == (byte) 0x01) {
                    ToastUtils.showToastSuccessWithIcon(GNSSTabMainActivity.this, getString(R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity.this, getString(R.string.time_calibration_failed_try_again));
                }
            }else if(value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x06){
                // The event is posted from a new thread; each subscriber's thread mode decides
                // where it actually runs.
                new Thread(()->{
                    EventBus.getDefault().post(new SendDeviceParamsEvent(1));
                }).start();
            }
        } else {
            ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity.this, getString(R.string.data_check_failure));
        }
    }

    /**
     * Results are forwarded only when they carry an intent and the basic-params tab is showing;
     * otherwise they are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (currentFragment == gnssBasicParamsFragment) {
                gnssBasicParamsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The BLE manager is torn down and any pending attempt is removed before a new one is
     * scheduled 100 ms later. This keeps at most one reconnect queued even if events arrive in
     * quick succession.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean moduleBean){
        // Templates are accepted only for device type 2012, the type this screen requests when
        // importing. The import goes to the basic-params fragment whether or not that tab is
        // visible.
        if(moduleBean.getDeviceType()== 2012){
            gnssBasicParamsFragment.importParam(moduleBean);

            ToastUtils.showToastSuccessWithIcon(GNSSTabMainActivity.this, "参数导入成功");
        }else{
            ToastUtils.showToastWarningWithIcon(GNSSTabMainActivity.this, "设备类型不匹配");
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering and removing the pending message stops events or a delayed connect from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Static fields outlive the activity and are shared by every instance; each new launch's
     * initConfig replaces them.
     */
    public static boolean mqttRemote;
    public static String authCode;
    public static int deviceType;
}
