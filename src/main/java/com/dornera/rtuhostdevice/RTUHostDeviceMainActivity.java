/*
 * Hosts the two parameter tabs for this device, opens the data channel (local Bluetooth, or the
 * remote MQTT path when mqttRemote is set) and routes received frames to whichever tab fragment is
 * showing. initConfig reads the intent extras into static fields. initView shows the basic tab and
 * schedules the first connect through connectHandler, and each later reconnect is queued on that
 * same handler. Incoming frames pass a CRC check in dataChange and are dispatched by header bytes,
 * either to refresh a tab or to confirm a write. Parameter templates posted on EventBus by
 * YunParamSetModuleListActivity are pushed into both fragments.
 */
package com.dornera.rtuhostdevice;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.rtuhostdevice.fragment.BasicParamSetFragment;
import com.dornera.rtuhostdevice.fragment.RtuHostNodeParamFragment;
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

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RTUHostDeviceMainActivity extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * These three fields are static, so any code reading them sees the values from the most recent
     * initConfig, and a second launch overwrites them.
     */
    public static boolean mqttRemote;//是否远距离操作
    public static int deviceType;
    public static String authCode;

    private LinearLayout ly_tab_basic_param,ly_tab_node_param;
    private ImageView img_tab_basic_param,img_tab_node_param;
    private TextView tv_tab_basic_param,tv_tab_node_param;
    /**
     * Both fragments are created once in initView and reused across tab switches, which lets the
     * later checks compare currentFragment against them by identity.
     */
    private BasicParamSetFragment basicParamSetFragment;
    private RtuHostNodeParamFragment nodeParamFragment;
    private TextView btn_import_set_module,tv_more;

    @Override
    protected void initConfig() {
        // Registration here pairs with the unregister in onDestroy and is what delivers actionBle
        // and importDicParamModule.
        EventBus.getDefault().register(this);
        // A missing extra defaults to false, which selects the local Bluetooth path; the value is
        // also copied into the base class field mqttRemote_Base.
        mqttRemote_Base =mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType =  getIntent().getIntExtra("deviceType",0);
        authCode =   getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        basicParamSetFragment = new BasicParamSetFragment();
        nodeParamFragment = new RtuHostNodeParamFragment();

        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);

        ly_tab_basic_param  = findViewById(R.id.ly_tab_basic_param);
        ly_tab_node_param = findViewById(R.id.ly_tab_node_param);

        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_node_param = findViewById(R.id.img_tab_node_param);

        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_node_param = findViewById(R.id.tv_tab_node_param);

        switchFragment(basicParamSetFragment, R.id.frame_layout);
        ly_tab_basic_param.setSelected(true);
        img_tab_basic_param.setSelected(true);

        // Only the local path shows a progress dialog here; the remote path connects without one.
        if (!mqttRemote){
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }

        // The first connect starts 500 ms after the views are set up; what=1 is the id that
        // actionBle and onDestroy remove.
        connectHandler.sendEmptyMessageDelayed(1,500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rtuhost_device_main;
    }

    @Override
    protected void initListener() {
        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, str) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, code) -> {
                        // An empty code leaves the dialog open; otherwise the code and device type
                        // 2034 are passed on, the same type importDicParamModule accepts when the
                        // template comes back.
                        if (!TextUtils.isEmpty(code)){
                            Intent intent = new Intent(this,YunParamSetModuleListActivity.class);
                            intent.putExtra("code",code);
                            intent.putExtra("deviceType",2034);
                            startActivity(intent);
                            dialog.dismiss();
                        }
            }).show();
        });

        tv_more.setOnClickListener(v -> {
            disBleConnect();
        });

        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_node_param.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both tabs' icon and text are cleared first so that only the clicked tab ends up
        // highlighted.
        img_tab_basic_param.setSelected(false);
        img_tab_node_param.setSelected(false);

        tv_tab_basic_param.setSelected(false);
        tv_tab_node_param.setSelected(false);

        int id = view.getId();
        if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);

            switchFragment(basicParamSetFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_node_param) {
            img_tab_node_param.setSelected(true);
            tv_tab_node_param.setSelected(true);

            switchFragment(nodeParamFragment, R.id.frame_layout);
        }
    }

    /**
     * The callback ignores the message contents: any message starts a full connectDataChannel call
     * using the static mqttRemote and authCode. Returning false also lets the Handler's own
     * handleMessage run.
     */
    Handler connectHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The loading check stops a second dialog stacking on the one initView already
                // showed for the first local connect.
                if (!isMqtt){
                    if (!loadingDialLogIsShowing()){
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // Remote failures only toast; local failures also close the progress dialog opened
                // for the attempt.
                if (isMqtt){
                    ToastUtils.showToastWarningWithIcon(RTUHostDeviceMainActivity.this,"通道连接失败");
                }else{
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(RTUHostDeviceMainActivity.this,getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // Only a local success closes the dialog and toasts; a remote success gives no
                // feedback.
                if (!isMqtt){
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(RTUHostDeviceMainActivity.this,getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // The reconnect dialog appears only for local disconnects where isActiveDisConnected is false,
                // and only in the visible fragment.
                if (!isMqtt&&!isActiveDisConnected){
                    if (currentFragment == basicParamSetFragment){
                        basicParamSetFragment.showBlueDialog();
                    }else if (currentFragment == nodeParamFragment){
                        nodeParamFragment.showBlueDialog();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Remote frames arrive inside bean's dict value and local frames arrive as raw
                // bytes. Both go through the same parser.
                if (isMqtt){
                    dataChange(bean.getDictValue());
                }else{
                    dataChange(data);
                }
            }
        });
        return false;
    });



    private void dataChange(byte[] data) {
        // The whole frame is logged as space-separated hex before any check, including frames that
        // then fail CRC.
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));

        // A frame failing CRC is dropped after a warning toast and never reaches a fragment.
        if (ConnectCodeUtil.crcVerify(data)) {
            // length > 13 guarantees indexes 11 and 12 exist. A frame whose byte 12 is 5 is passed
            // whole to the visible fragment; CRC-valid frames matching neither branch are ignored
            // silently.
            if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 5) {//查询回来的数据
                    if (currentFragment == basicParamSetFragment){
                        basicParamSetFragment.refreshData(data);
                    }else if (currentFragment == nodeParamFragment){
                        nodeParamFragment.updateParam(data);
                    }
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 6) {//设置
                // The byte-12 value 6 only signals the visible fragment through resultForSend;
                // none of the frame's bytes are passed on.
                if (currentFragment == basicParamSetFragment){
                    basicParamSetFragment.resultForSend();
                }else if (currentFragment == nodeParamFragment){
                    nodeParamFragment.resultForSend();
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(RTUHostDeviceMainActivity.this,getString(com.dornera.utils.R.string.data_check_failure));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when they carry data and the node tab is showing; the basic
        // fragment never receives them here.
        if (data!=null){
            if (currentFragment == nodeParamFragment){
                nodeParamFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event){
        // Each ActionBleConnectEvent tears down BleManager and replaces any pending connect with
        // one 100 ms later. For example, two events 50 ms apart give a single connect 100 ms after
        // the second.
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1,100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean){
        // Only type 2034 is accepted, and the template goes to both fragments whichever tab is
        // visible.
        if (deviceParamsModuleBean.getDeviceType() == 2034){
            basicParamSetFragment.importParam(deviceParamsModuleBean);
            nodeParamFragment.importParam(deviceParamsModuleBean);
            ToastUtils.showToastSuccessWithIcon(RTUHostDeviceMainActivity.this,"参数导入成功");
        }else{
            ToastUtils.showToastWarningWithIcon(RTUHostDeviceMainActivity.this,"设备类型不匹配");
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping the pending message keeps a queued connect from calling connectDataChannel
        // after the activity is gone.
        connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
