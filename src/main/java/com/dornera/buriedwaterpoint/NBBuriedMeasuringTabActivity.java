/*
 * Hosts the buried-point screen with two tabs, real-time data and parameter settings, and owns the
 * single data channel both use. initConfig copies the intent extras into static fields that the
 * fragments read. initView shows the real-time tab and, 500 ms later, connentHandler opens the
 * channel over MQTT or Bluetooth. Every notification from the channel goes through dataChange,
 * which checks the frame and routes it by its bytes to a fragment, a toast or an EventBus event. A
 * reconnect request arrives as ActionBleConnectEvent, which destroys BleManager and reposts the
 * same connect message.
 */
package com.dornera.buriedwaterpoint;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

public class NBBuriedMeasuringTabActivity extends BaseAppTabActivity implements View.OnClickListener {

    private NBBruiedTimeDataFragment nbBruiedTimeDataFragment;
    private NBBruiedParamsSetFragment nbBruiedParamsSetFragment;
    private RelativeLayout title_layout;
    private TextView btn_import_set_module;

    private TextView tv_more;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;

    /**
     * Static so the fragments can read the channel choice without holding a reference to this
     * activity. Each launch overwrites it in initConfig.
     */
    public static boolean mqttRemote = false;
    public static int deviceType = 0;
    public static String authCode;
    /**
     * Holds the last three title-bar tap times, oldest first, for the triple-tap check in
     * initListener.
     */
    long[] mHits = new long[3];
    /**
     * The message's what value is never read: any delivered message starts a connection. Callers
     * post and cancel what=1.
     */
    Handler connentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, NBBuriedMeasuringTabActivity.this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt) {
                        // Skips the dialog when one is already showing, such as the one initView
                        // opens before the first connect.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(NBBuriedMeasuringTabActivity.this.getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(NBBuriedMeasuringTabActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(NBBuriedMeasuringTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        // On reconnect while the settings tab is visible, its disconnect dialog is
                        // closed and BleDisconnectEvent(1) is posted. On the real-time tab only
                        // the loading dialog and the toast change.
                        if (currentFragment == nbBruiedParamsSetFragment) {
                            nbBruiedParamsSetFragment.closeBlueDialog();
                            EventBus.getDefault().post(new BleDisconnectEvent(1));
                        }
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(NBBuriedMeasuringTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Only Bluetooth drops with isActiveDisConnected false prompt a reconnect. MQTT drops and
                    // disconnects with isActiveDisConnected true are ignored here.
                    if (!isMqtt && !isActiveDisConnected) {
                        // A drop while neither tab fragment is current shows no dialog and posts
                        // no event.
                        if (currentFragment == nbBruiedTimeDataFragment) {
                            nbBruiedTimeDataFragment.showBlueDialog();
                        } else if (currentFragment == nbBruiedParamsSetFragment) {
                            nbBruiedParamsSetFragment.showBlueDialog();
                            EventBus.getDefault().post(new BleDisconnectEvent(2));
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

                    // MQTT delivers the frame inside the bean while Bluetooth delivers raw bytes,
                    // and both go to the same parser.
                    if (isMqtt) {
                        dataChange(bean.getDictValue());
                    } else {
                        dataChange(data);
                    }
                }
            });
            return false;
        }
    });


    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // Also stored in mqttRemote_Base, a field of BaseAppTabActivity.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");

    }

    @Override
    protected void initView() {
        nbBruiedTimeDataFragment = new NBBruiedTimeDataFragment();
        nbBruiedParamsSetFragment = new NBBruiedParamsSetFragment();
        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        // Starts on the real-time tab, so its icon and label are marked selected to match.
        switchFragment(nbBruiedTimeDataFragment, R.id.frame_layout);
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);

        // Only Bluetooth shows a progress dialog up front. The MQTT path shows nothing while
        // connecting.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connect is deferred 500 ms rather than run inline during initView.
        connentHandler.sendEmptyMessageDelayed(1, 500);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nbburied_measuring_tab;
    }

    @Override
    protected void initListener() {
        title_layout.setOnClickListener(v -> {
            // Shifts the times left and puts the newest at the end. Example: taps at 1000, 1600
            // and 2300 ms give [1000, 1600, 2300], and 1000 >= 2300 - 1500 = 800, so the check
            // passes. Before three real taps the array holds zeros, which fail the check once
            // uptime exceeds 1500 ms.
            System.arraycopy(this.mHits, 1, this.mHits, 0, this.mHits.length - 1);
            this.mHits[this.mHits.length - 1] = SystemClock.uptimeMillis();//把数组向左移位一位，最右边一位等于最新点击的时间
            if (this.mHits[0] >= (this.mHits[this.mHits.length - 1] - 1500)) {//连续三次点击在1.5秒内时显示升级界面
                // The triple tap only does something on the settings tab.
                if (currentFragment == nbBruiedParamsSetFragment) {
                    nbBruiedParamsSetFragment.showUpgradeView();
                }
            }

        });
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(NBBuriedMeasuringTabActivity.this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((dialog, data) -> dialog.dismiss())
                .setConfirmClickListener((dialog, data) -> {
                    // An empty code leaves the dialog open and starts nothing.
                    if (!TextUtils.isEmpty(data)) {
                        Intent intent = new Intent(NBBuriedMeasuringTabActivity.this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", data);
                        // 2023 is the same device type that importDicParamModule accepts when a
                        // module comes back.
                        intent.putExtra("deviceType", 2023);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show());
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four selection states are cleared first, so only the tapped tab ends up highlighted.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        int id = v.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(nbBruiedTimeDataFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(nbBruiedParamsSetFragment, R.id.frame_layout);
        }

    }

    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // A frame is accepted if its CRC passes or if it starts with 0x55 0xAA, so frames with
        // that header skip the CRC check. The header test is repeated first inside, so such frames
        // always take the version branch even when their later bytes match another case.
        if (ConnectCodeUtil.crcVerify(data) || (data[0] == (byte) 0x55 && data[1] == (byte) 0xAA)) {
            if (data[0] == (byte) 0x55 && data[1] == (byte) 0xAA) {
                // 获取版本的回调
                EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                // 获取基本参数的回调
                nbBruiedParamsSetFragment.updateBasicParams(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x09) {
                //获取实时数据的回调
                RealTimeDataBean realTimeData = BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(data));
                // Goes to the fragment even when another tab is showing.
                nbBruiedTimeDataFragment.updateRealTimeData(realTimeData);
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                // Calibration counts as successful only if the frame has more than 18 bytes and
                // byte 17 is 0x01. A shorter frame, or any other value, shows the retry warning.
                if (data.length > 18 && data[17] == 0x01) {
                    ToastUtils.showToastSuccessWithIcon(NBBuriedMeasuringTabActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(NBBuriedMeasuringTabActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                nbBruiedParamsSetFragment.resultForSend();
            }
        } else {
            ToastUtils.showToastWarningWithIcon(NBBuriedMeasuringTabActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when they carry an Intent and the settings tab is current.
        // Otherwise they are dropped.
        if (data != null) {
            if (currentFragment == nbBruiedParamsSetFragment) {
                nbBruiedParamsSetFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // The Bluetooth stack is torn down before reconnecting. Removing any queued connect
        // message first means a burst of events leads to a single connect 100 ms after the last
        // one.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean moduleBean) {
        // Only modules tagged 2023 are imported into the settings tab. Any other type shows a
        // mismatch warning and nothing is applied.
        if (moduleBean.getDeviceType() == 2023) {
            nbBruiedParamsSetFragment.importParam(moduleBean);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes a connect that is still queued so it cannot start after the activity is
        // destroyed.
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

}
