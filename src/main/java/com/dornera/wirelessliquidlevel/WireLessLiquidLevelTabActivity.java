/*
 * Hosts three tab fragments for one liquid-level device, reached either over Bluetooth LE or, when
 * the mqttRemote extra is true, over an MQTT channel. initConfig copies the launch extras into
 * static fields, and initView builds the fragments and posts a delayed message to connectHandler.
 * The handler opens the channel through DataTransmissionManager, and that callback sends every
 * incoming frame to dataChange. dataChange checks each frame and dispatches it by its header and
 * command bytes, either to the current fragment or to a fixed one. EventBus delivers reconnect
 * requests and imported parameter modules; the activity registers in initConfig and unregisters in
 * onDestroy.
 */
package com.dornera.wirelessliquidlevel;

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
import com.dornera.wirelessliquidlevel.fragment.NetworkParamsFragment;
import com.dornera.wirelessliquidlevel.fragment.ParamsSetFragment;
import com.dornera.wirelessliquidlevel.fragment.RealTimeDataFragment;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WireLessLiquidLevelTabActivity extends BaseAppTabActivity implements View.OnClickListener {

    private RelativeLayout title_layout;
    private TextView btn_import_set_module, tv_more;
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param, ly_tab_network_params;
    private ImageView img_tab_realtime_data, img_tab_basic_param, img_tab_network_params;
    private TextView tv_tab_realtime_data, tv_tab_basic_param, tv_tab_network_params;
    private RealTimeDataFragment realTimeDataFragment;
    private ParamsSetFragment paramsSetFragment;
    private NetworkParamsFragment networkParamsFragment;
    /**
     * Static so the fragments can read the channel mode, device type and auth code without a
     * reference to this activity; every launch overwrites them in initConfig.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    /**
     * Uptime stamps of the last three title taps, oldest first; it starts as zeros, so a first tap
     * never matches.
     */
    long[] mHits = new long[3];

    @Override
    protected void initConfig() {
        // Must stay paired with the unregister in onDestroy, or events would keep arriving at a
        // destroyed activity.
        EventBus.getDefault().register(this);
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        // Copies the flag into the inherited field so base-class code works in the same mode as
        // this class.
        mqttRemote_Base=mqttRemote;
    }

    @Override
    protected void initView() {
        // Each fragment is created once and reused; onClick, dataChange and the connection
        // callbacks compare currentFragment against these exact instances by reference.
        networkParamsFragment = new NetworkParamsFragment();
        paramsSetFragment = new ParamsSetFragment();
        realTimeDataFragment = new RealTimeDataFragment();

        title_layout = findViewById(R.id.title_layout);
        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_network_params = findViewById(R.id.ly_tab_network_params);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_network_params = findViewById(R.id.img_tab_network_params);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_network_params = findViewById(R.id.tv_tab_network_params);

        // The network tab is shown first, and its icon and label are marked selected to match.
        switchFragment(networkParamsFragment,R.id.frame_layout);
        img_tab_network_params.setSelected(true);
        tv_tab_network_params.setSelected(true);

        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n"
                    + BlueBoothInfo.getInstance().getDevice().getName());
        }

        // what = 1 is the only message used; actionBle and onDestroy cancel it by that value, and
        // the handler never reads the message contents.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wirelessliquidlevel_tab;
    }

    @Override
    protected void initListener() {

        title_layout.setOnClickListener(view -> {//3次点击事件
            //将mHits数组内的所有值左移一位,数组中最后一个值空出
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //获得当前系统已经启动的时间
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Example: taps at 1000, 1800 and 2400 ms give mHits {1000, 1800, 2400}, and 1000 >=
            // 2400 - 1500 = 900 fires. A first tap at 800 would not. Because the array is not
            // cleared, a fourth quick tap fires again.
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {//1.5秒内连续点击3次
                if (currentFragment == paramsSetFragment) {
                    paramsSetFragment.showUpgradeView();
                }
            }
        });
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(this)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, value) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, value) -> {
                    // Confirming with empty input leaves the dialog open. A non-empty code opens
                    // the module list with device type 2028, the same type that
                    // importDicParamModule accepts.
                    if (!TextUtils.isEmpty(value)) {
                        Intent intent = new Intent(this, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", value);
                        intent.putExtra("deviceType", 2028);
                        startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }

                })
                .show());
        // The tv_more button only disconnects Bluetooth through the inherited disBleConnect.
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_network_params.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //清除标签颜色
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_network_params.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_network_params.setSelected(false);
        // Ids that match none of the three tabs leave every tab unselected and the shown fragment
        // unchanged.
        int i = view.getId();
        if (i == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment,R.id.frame_layout);
        } else if (i == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(paramsSetFragment,R.id.frame_layout);
        } else if (i == R.id.ly_tab_network_params) {
            img_tab_network_params.setSelected(true);
            tv_tab_network_params.setSelected(true);
            switchFragment(networkParamsFragment,R.id.frame_layout);
        }
    }

    /**
     * Created on the main thread, so the callback runs there. Any message starts a fresh
     * connectDataChannel attempt, and returning false lets the default handleMessage run too.
     */
    Handler connectHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Shows the dialog only if none is showing, so it does not stack with the one
                // opened in initView.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)
                                + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast; a Bluetooth failure also dismisses the
                // connecting dialog.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(WireLessLiquidLevelTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(WireLessLiquidLevelTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    // While the parameter tab is showing, closes its disconnect dialog and posts
                    // code 1. The disconnect path posts code 2, so subscribers can tell a
                    // reconnect from a loss.
                    if (currentFragment == paramsSetFragment) {
                        paramsSetFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(WireLessLiquidLevelTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only Bluetooth disconnects that were not started on purpose show the current
                // fragment's disconnect dialog.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == networkParamsFragment) {
                        networkParamsFragment.showBlueDialog();
                    } else if (currentFragment == paramsSetFragment) {
                        paramsSetFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    } else if (currentFragment == realTimeDataFragment) {
                        realTimeDataFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames arrive wrapped in the bean and Bluetooth frames as raw bytes; both
                // go through the same dataChange.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }
        });
        return false;
    });


    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        // A frame passes if its CRC verifies or if it has more than 4 bytes and starts 0x55 0xAA,
        // so those frames skip the CRC. The branches below are tried in order and the first match
        // wins. Each index read sits behind a length guard.
        if (ConnectCodeUtil.crcVerify(value) || (value.length > 4 && value[0] == (byte) 0x55 && value[1] == (byte) 0xAA)) {
            if (value.length > 4 && value[0] == (byte) 0x55 && value[1] == (byte) 0xAA) {
                // The event carries byte 4 and the whole frame.
                EventBus.getDefault().post(new VersionInfoEvent(value[4], value));
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x05) {
                //查询参数回复
                if (currentFragment == networkParamsFragment) {
                    // The frame is parsed into a map once, then turned into the bean for the
                    // current fragment. The reply is dropped if neither parameter tab is showing.
                    networkParamsFragment.refreshData(BlueToothCodeUtil.getNetWorkParam(BlueToothCodeUtil.getDataMap(value)));
                } else if (currentFragment == paramsSetFragment) {
                    paramsSetFragment.refreshData(BlueToothCodeUtil.getLiquidBasicParamsBean(BlueToothCodeUtil.getDataMap(value)));
                }
            } else if (value.length > 13 && value[11] == (byte) 0x30 && value[12] == (byte) 0x09) {
                // Real-time replies go to realTimeDataFragment even when another tab is current.
                realTimeDataFragment.refreshData(BlueToothCodeUtil.getRealTimeData(BlueToothCodeUtil.readRealTimeData(value)));
            } else if (value.length > 13 && value[11] == (byte) 0x30 && value[12] == (byte) 0x04) {
                //校准时间回复
                boolean checkSucceed = value.length > 18 && value[17] == (byte) 0x01;//判断回复的是不是等于 01（01代表成功,00代表失败）
                // Byte 17 holds the status, but the guard needs more than 18 bytes, so a frame of
                // 18 bytes or fewer reports failure.
                paramsSetFragment.timingForResult(checkSucceed);
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x06) {
                if (currentFragment == networkParamsFragment) {
                    networkParamsFragment.sendActionForResult(true);
                } else if (currentFragment == paramsSetFragment) {
                    // Bytes 14 to 16 equal to 01 00 31 mark a delete acknowledgement; any other
                    // frame of this command counts as a parameter-send acknowledgement.
                    if (value.length > 16 && value[14] == (byte) 0x01 && value[15] == (byte) 0x00 && value[16] == (byte) 0x31) {
                        //删除数据操作
                        paramsSetFragment.delForResult(true);
                    } else {
                        paramsSetFragment.sendActionForResult(true);
                    }

                }
            }
        } else {
            //提示数据校验失败
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程执行,对象event传递过来的对象
    public void actionBle(ActionBleConnectEvent event) {
        // Tears down the Bluetooth manager before reconnecting. Removing the pending message first
        // merges several events within 100 ms into one attempt.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 导入参数方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程执行 导入参数
    public void importDicParamModule(DeviceParamsModuleBean event){
        // Only modules for type 2028 are applied, and they go to both parameter fragments
        // whichever tab is showing.
        if(event.getDeviceType()==2028){
            paramsSetFragment.importParam(event);
            networkParamsFragment.importParam(event);
            ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
        }else{
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels a pending connect message so no connection starts after the activity is gone.
        connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
