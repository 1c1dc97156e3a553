/*
 * Hosts a two-tab screen for one device, opens its data channel (Bluetooth LE or MQTT, chosen by
 * an intent extra) and routes incoming frames to the visible fragment. onCreate reads the intent
 * extras into static fields, builds both fragments and schedules a connect message on
 * connectHandler 500 ms later. The handler asks DataTransmissionManager to connect, and its
 * callback drives the loading dialog, the disconnect prompts and dataChange. dataChange checks the
 * CRC, then picks a fragment method from bytes 11 and 12 of the frame. An EventBus connect event
 * tears down BleManager and reschedules the same connect message; onDestroy releases whichever
 * channel was used.
 */
package com.dornera.wormhost;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DisconnectManager;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.SweetAlertDialog;
import com.dornera.wormhost.fragment.WormHostBasicParamsFragment;
import com.dornera.wormhost.fragment.WormRelayStateFragment;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WormHostMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares these; onCreate overwrites them from the launching intent,
     * and connectHandler reads mqttRemote and authCode when it connects.
     */
    public static boolean mqttRemote = false;
    public static int deviceType = 0;
    public static String authCode;
    //声明ProgressDialog对象
    private ProgressDialog jnrsLoadingDialog;

    private WormHostBasicParamsFragment paramsSetFragment;   //参数设置Fragment
    private WormRelayStateFragment realTimeDataFragment;   //实时数据Fragment

    private LinearLayout ly_tab_realtime_data;  //实时数据按钮组件
    private LinearLayout ly_tab_basic_param;  //参数设置按钮组件

    private ImageView img_tab_realtime_data;  //实时数据按钮图片组件
    private ImageView img_tab_basic_param;  //参数设置按钮图片组件

    private TextView tv_tab_realtime_data;  //实时数据按钮文字组件
    private TextView tv_tab_basic_param;  //参数设置按钮文字组件
    /**
     * Holds whichever fragment switchFragment last made visible; callbacks compare against it by
     * reference to decide which fragment gets prompts, results and frames.
     */
    private Fragment currentFragment;

    private TextView tv_more;//更多的弹窗
    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * the hint.
     */
    private long exitTime = 0;

    /**
     * Any message starts a connection, whatever its what value, but every sender uses what 1 so
     * removeMessages(1) can cancel a pending attempt.
     */
    Handler connectHandler = new Handler(message -> {
        // Passes false and a callback whose BLE branches control jnrsLoadingDialog; the MQTT
        // branches only toast or forward data.
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, WormHostMainActivity.this,
                authCode, false, new DataChannelActionCallBack() {
                    @Override
                    public void onStartConnect(boolean isMqtt) {
                        // Only the Bluetooth path shows the dialog, and the isShowing check keeps
                        // it from being shown again when initView already opened it.
                        if (!isMqtt) {
                            if (!jnrsLoadingDialog.isShowing())
                                showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) +
                                        "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }

                    @Override
                    public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                        // For MQTT a plain toast is enough because no dialog was opened; for
                        // Bluetooth the dialog must be dismissed or it stays up, since it cannot
                        // be cancelled.
                        if (isMqtt) {
                            ToastUtils.showToastWarningWithIcon(WormHostMainActivity.this, "通道连接失败");
                        } else {
                            jnrsLoadingDialog.dismiss();
                            ToastUtils.showToastWarningWithIcon(WormHostMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                        }
                    }

                    @Override
                    public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                        if (!isMqtt) {
                            jnrsLoadingDialog.dismiss();
                            ToastUtils.showToastSuccessWithIcon(WormHostMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                        }
                    }

                    @Override
                    public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice,
                                               BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                        if (!isMqtt) {
                            // With isActiveDisConnected false, the disconnect prompt goes to whichever
                            // fragment is visible; with isActiveDisConnected true, nothing is shown.
                            if (!isActiveDisConnected) {
                                if (currentFragment == paramsSetFragment) {
                                    paramsSetFragment.showBlueDialog();
                                } else if (currentFragment == realTimeDataFragment) {
                                    realTimeDataFragment.showBlueDialog();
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

                    // Both channels end in dataChange: MQTT frames come as the bean's dict value,
                    // Bluetooth frames as the raw notify bytes.
                    @Override
                    public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                        if (isMqtt) {
                            dataChange(bean.getDictValue());
                        } else {
                            dataChange(data);
                        }
                    }
                });
        // Returning false marks the message as not consumed by this callback.
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy; it lets actionBle receive reconnect
        // events on the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_worm_host_main);

        //创建ProgressDialog对象
        jnrsLoadingDialog = new ProgressDialog(this);
        // Missing extras fall back to Bluetooth mode and device type 0; authCode stays null.
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
        // initView must run first, because initListener sets listeners on views that initView
        // looks up.
        initView();
        initListener();
    }

    /**
     * The dialog is indeterminate and not cancellable, so only the connect success or failure
     * callbacks close it.
     */
    public void showProgressDialog(String msg) {
        // 设置数据
        jnrsLoadingDialog.setMessage(msg);
        // 设置ProgressDialog 为不确定进度
        jnrsLoadingDialog.setIndeterminate(true);
        //设置ProgressDialog 不可以被取消
        jnrsLoadingDialog.setCancelable(false);
        // 让ProgressDialog显示
        jnrsLoadingDialog.show();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        paramsSetFragment = new WormHostBasicParamsFragment();
        realTimeDataFragment = new WormRelayStateFragment();
        tv_more = (TextView) findViewById(R.id.tv_more);

        ly_tab_realtime_data = (LinearLayout) findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = (LinearLayout) findViewById(R.id.ly_tab_basic_param);

        img_tab_realtime_data = (ImageView) findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = (ImageView) findViewById(R.id.img_tab_basic_param);

        tv_tab_realtime_data = (TextView) findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = (TextView) findViewById(R.id.tv_tab_basic_param);
        //设置默认的Fragment
        switchFragment(realTimeDataFragment);

        // Marks the real-time tab as selected to match the default fragment shown just above.
        img_tab_realtime_data.setSelected(true);
        tv_tab_realtime_data.setSelected(true);
        // In MQTT mode no dialog is shown, because the callbacks dismiss it only on the Bluetooth
        // path.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) +
                    "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The 500 ms delay lets the activity finish creating before the connect call runs on the
        // handler.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 监听方法
     */
    private void initListener() {
        tv_more.setOnClickListener(view -> {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                    WormHostMainActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getString(com.dornera.utils.R.string.tip_disconnect_from_the_device))
                    .showCancelButton(true)
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismiss();
                        // Confirming hands the disconnect to DisconnectManager; cancelling just
                        // closes the dialog.
                        DisconnectManager.disconnectAction(WormHostMainActivity.this);
                    })
                    .show();
        });
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
    }

    /**
     * 切换Fragment
     *
     * @param targetFragment fragment
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call only adds the target; later calls hide the current fragment, then add the
        // target if new or show it if already added.
        if (currentFragment == null) {
            transaction.add(R.id.frame_layout, targetFragment).commit();
        } else {
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.frame_layout, targetFragment).commit();
            } else {
                // Reselecting the visible tab begins a transaction but commits nothing.
                if (currentFragment != targetFragment) {
                    transaction.hide(currentFragment).show(targetFragment).commit();
                }
            }
        }
        // Updated even when nothing was committed, so it always names the fragment last asked for.
        currentFragment = targetFragment;
    }

    @Override
    public void onClick(View v) {
        // All four tab views are cleared first, so exactly one tab ends up selected after a click
        // on either layout.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        int viewId = v.getId();
        if (viewId == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment);
        } else if (viewId == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(paramsSetFragment);
        }

    }

    /**
     * The conditions are tested in order and only the first match runs; a frame failing the CRC
     * gets a warning toast and is otherwise dropped.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        if (ConnectCodeUtil.crcVerify(data)) {
            // Example: a frame of 14 or more bytes starting 0x55 with bytes 11 and 12 equal to
            // 0x30 and 0x05 is parsed into device parameters, but only used when the parameter tab
            // is visible.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                if (currentFragment == paramsSetFragment) {
                    paramsSetFragment.refreshData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
                }
            } else if(data.length > 13 && data[11] == 0x30 && data[12] == 0x09) {
                // Code 0x30 0x09 does not require a leading 0x55 and refreshes the real-time
                // fragment even when it is hidden.
                realTimeDataFragment.refreshData(BlueToothCodeUtil.readRealTimeData(data));
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                // Code 0x30 0x06 with a leading 0x55 tells the parameter fragment that its send
                // was answered.
                if (currentFragment == paramsSetFragment) {
                    paramsSetFragment.resultForSend();
                }
            } else if (data.length > 13 && data[11] == 0x30 && data[12] == 0x0c) {
                // Code 0x30 0x0c reads a big-endian short from offset 14 plus bytes 13, 16 and 17,
                // and is forwarded only while the real-time tab is visible.
                if (currentFragment == realTimeDataFragment) {
                    realTimeDataFragment.resultForSend(CodeUtils.getShortBig(data, 14), data[13], data[16], data[17]);
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(WormHostMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored; otherwise only the visible parameter fragment gets the
        // result.
        if (data == null) {
            return;
        }
        if (currentFragment == paramsSetFragment) {
            paramsSetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 收到连接事件后重新建立数据通道
     *
     * @param actionBleConnectEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent actionBleConnectEvent) {
        // The BLE manager is torn down before the new attempt so the reconnect starts from a fresh
        // state.
        BleManager.getInstance().destroy();
        // Removing the pending message before posting means several events within 100 ms collapse
        // into one connect attempt.
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // Example: a press at 0 ms shows the hint; a second at 1500 ms finishes; a press at 2500
        // ms after the first shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, getString(com.dornera.utils.R.string.app_exit_tip_hint), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases only the channel this instance used, as chosen by mqttRemote.
        if (mqttRemote) {
            MqttClientManager.getInstance(this).release();
        } else {
            BleManager.getInstance().destroy();
        }
        EventBus.getDefault().unregister(this);
        // Drops any pending connect message so the handler cannot start a connection after the
        // activity is gone.
        connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
