/*
 * Hosts the four-tab screen for one vibration-wire collector and acts as the single receiver of
 * its data channel, which runs over Bluetooth or MQTT according to the launch intent. initConfig
 * reads the connection mode and credentials into static fields, and initView builds the tabs and
 * schedules a message on connectHandler. That handler opens the channel through
 * DataTransmissionManager, and every received frame flows through its callback into dataChange.
 * dataChange validates each frame and hands it to the fragment that is currently shown, so several
 * frame kinds reach their fragment only while it is current. EventBus events trigger reconnects
 * and parameter imports; an import writes into static beans held by three other activities.
 */
package dornera.com.vibrationwirecollection;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import dornera.com.vibrationwirecollection.activity.BasicParamsSetActivity;
import dornera.com.vibrationwirecollection.activity.VIbWireCollectionChannelConfigActivity;
import dornera.com.vibrationwirecollection.activity.VibRationWireCollectionEditActivity;
import dornera.com.vibrationwirecollection.bean.DeviceConfigParamBean;
import dornera.com.vibrationwirecollection.bean.VibrationWireCollectionChannelBean;
import dornera.com.vibrationwirecollection.fragment.BasicParamShowFragment;
import dornera.com.vibrationwirecollection.fragment.OtherSettingFragment;
import dornera.com.vibrationwirecollection.fragment.ParamsSetFragment;
import dornera.com.vibrationwirecollection.fragment.RealTimeDataFragment;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for all four tab layouts; tv_more gets its own lambda instead.
 */
public class VibrationWireCollectionActivity extends BaseAppTabActivity implements View.OnClickListener {
    /**
     * Set from the launch intent in initConfig. True selects the MQTT path for connecting and for
     * reading frames; false selects the Bluetooth path with its progress dialog. Being public and
     * static, the value is shared with other classes and is overwritten by each new launch.
     */
    public static boolean mqttRemote;
    /**
     * Read from the intent with a default of 0 when the extra is absent.
     */
    public static int deviceType;
    /**
     * Passed to connectDataChannel on every connect; it stays null when the intent carries no such
     * extra.
     */
    public static String authCode;
    /**
     * Icon and label pairs for the four tabs; onClick toggles each pair's selected state together.
     */
    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_module_params;
    private ImageView img_tab_other_setting;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_module_params;
    private TextView tv_tab_other_setting;

    /**
     * Clickable containers for the tabs, routed to onClick and told apart there by view id.
     */
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_module_params;
    private LinearLayout ly_tab_other_setting;

    /**
     * Created once in initView and reused on every tab switch. dataChange and the connection
     * callbacks compare currentFragment against these instances by identity to decide which one
     * receives data.
     */
    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamShowFragment basicParamShowFragment;
    private ParamsSetFragment paramsSetFragment;
    private OtherSettingFragment otherSettingFragment;
    private TextView tv_more;


    @Override
    protected void initConfig() {
        // Registration lets actionBle and importDicParamModule receive events; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The chained assignment copies the flag into the base class field mqttRemote_Base as well
        // as into this class's static field. A missing extra means Bluetooth.
        mqttRemote_Base = this.mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initListener() {
        // The views used here are looked up in initView, so initView must run first or these calls
        // fail on null.
        tv_more.setOnClickListener(v -> disBleConnect());
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_module_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        // One instance per tab, kept for the life of the activity so the identity checks against
        // currentFragment stay valid.
        realTimeDataFragment = new RealTimeDataFragment();
        basicParamShowFragment = new BasicParamShowFragment();
        paramsSetFragment = new ParamsSetFragment();
        otherSettingFragment = new OtherSettingFragment();

        tv_more = findViewById(R.id.tv_more);
        ly_tab_realtime_data = (LinearLayout) findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = (LinearLayout) findViewById(R.id.ly_tab_basic_param);
        ly_tab_module_params = (LinearLayout) findViewById(R.id.ly_tab_module_params);
        ly_tab_other_setting = (LinearLayout) findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = (ImageView) findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = (ImageView) findViewById(R.id.img_tab_basic_param);
        img_tab_module_params = (ImageView) findViewById(R.id.img_tab_module_params);
        img_tab_other_setting = (ImageView) findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = (TextView) findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = (TextView) findViewById(R.id.tv_tab_basic_param);
        tv_tab_module_params = (TextView) findViewById(R.id.tv_tab_module_params);
        tv_tab_other_setting = (TextView) findViewById(R.id.tv_tab_other_setting);

        // Basic parameters is the starting tab, which matches the selected state set just below.
        switchFragment(basicParamShowFragment, R.id.frame_layout);

        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);

        // Only the Bluetooth path shows the connecting dialog here. It needs a device already
        // stored in BlueBoothInfo, because that device's name is read for the message.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)
                    + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The connection starts 500 ms later through connectHandler, whose callback ignores the
        // message code. actionBle reuses code 1 to cancel and reschedule this message.
        connectHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vibrationwire_tab;
    }

    @Override
    public void onClick(View view) {
        // Clearing all eight views and then selecting the clicked pair keeps exactly one tab
        // highlighted. An unmatched id leaves every tab unselected and the fragment unchanged.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_module_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_module_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        int id = view.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(basicParamShowFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_module_params) {
            img_tab_module_params.setSelected(true);
            tv_tab_module_params.setSelected(true);
            switchFragment(paramsSetFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSettingFragment, R.id.frame_layout);
        }
    }


    /**
     * Validates one frame and routes it by its header and by the bytes at offsets 11 and 12. The
     * first matching branch wins, so the order of branches matters. Null or one-byte input only
     * shows a warning toast, and a frame that matches no branch is ignored.
     */
    private void dataChange(byte[] value) {
        if (value == null || value.length < 2) {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
            return;
        }
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(value, " "));
        // A frame is rejected only when the CRC check fails and it also lacks the 0x55 0xAA
        // header. Any frame that starts with 0x55 0xAA therefore passes whether or not its CRC
        // matches.
        if (!ConnectCodeUtil.crcVerify(value) && (value[0] != (byte) 0x55 || value[1] != (byte) 0xaa)) {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
            return;
        }
        // This branch catches every 0x55 0xAA frame, so later branches that test value[0] == 0x55
        // only see frames whose second byte is not 0xAA. Byte 4 is passed along with the whole
        // frame, hence the length guard.
        if (value[0] == (byte) 0x55 && value[1] == (byte) 0xaa) {//设备版本
            if (value.length > 4) {
                EventBus.getDefault().post(new VersionInfoEvent(value[4], value));
            }
        } else if (value.length > 13 && value[11] == 0x30 && value[12] == 0x04) {
            if (value.length > 18 && value[17] == 1) {
                ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
            }
        } else if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 5) {//主动上报来的  参数需要刷新
            if (currentFragment == basicParamShowFragment) {
                basicParamShowFragment.refreshData(value);
            } else if (currentFragment == paramsSetFragment) {
                paramsSetFragment.updateParam(value);
            } else if (currentFragment == otherSettingFragment) {
                otherSettingFragment.upData(BlueToothCodeUtil.getDataMap(value));
            }
        } else if (value.length > 14 && value[11] == 0x30 && value[12] == 9) {//实时数据
            if (currentFragment == realTimeDataFragment) {
                realTimeDataFragment.updateRealTimeData(value, CodeUtils.getShortBigU(value, 13));
            }
        } else if (value.length > 16 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 6 && value[13] == 0x00 && value[14] == 0x01) {
            if (CodeUtils.getShortBigU(value, 15) == 0x0031) {//0x0031 存储
                basicParamShowFragment.clearStoreActionResult((byte) 1);
            } else if (CodeUtils.getShortBigU(value, 15) == 0x299e) {
                ToastUtils.showToastSuccessWithIcon(this, "更新成功");
            } else if (currentFragment == paramsSetFragment) {
                paramsSetFragment.resultForSend(value);
            }
        } else if (value.length > 13 && value[0] == 0x55 && value[11] == 0x30 && value[12] == 6) {
            if (currentFragment == paramsSetFragment) {
                paramsSetFragment.resultForSend(value);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while otherSettingFragment is current; otherwise nothing runs
        // beyond the base handling.
        if (currentFragment == otherSettingFragment) {
            otherSettingFragment.onActivityResultO(requestCode, resultCode, data);
        }
    }

    /**
     * Any message sent to this handler opens the data channel, because the callback never reads
     * msg.what. Returning false lets Handler also run its own handleMessage.
     */
    Handler connectHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // The dialog may already be up from initView, so it is shown only when not already
                // showing. MQTT connections never show it.
                if (!isMqtt && !loadingDialLogIsShowing()) {
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng)
                            + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // MQTT failures only show a toast. Bluetooth failures also close the connecting
                // dialog, so the dialog does not stay on screen after the attempt ends.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(VibrationWireCollectionActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(VibrationWireCollectionActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // On Bluetooth success, an open dialog in the other-settings tab is closed and a
                // BleDisconnectEvent with code 1 is posted before the connecting dialog is
                // dismissed. MQTT success changes nothing on screen.
                if (!isMqtt) {
                    if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }

                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(VibrationWireCollectionActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // A Bluetooth drop prompts the current tab to show its Bluetooth dialog only when
                // the drop was not an active disconnect. The other-settings tab is the only one
                // that also posts BleDisconnectEvent, with code 2, the counterpart of code 1 in
                // onConnectSuccess.
                if (!isMqtt && !isActiveDisConnected) {
                    if (currentFragment == realTimeDataFragment) {
                        realTimeDataFragment.showBlueDialog();
                    } else if (currentFragment == basicParamShowFragment) {
                        basicParamShowFragment.showBlueDialog();
                    } else if (currentFragment == paramsSetFragment) {
                        paramsSetFragment.showBlueDialog();
                    } else if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    }
                }
            }

            // Notify results are ignored; the activity reacts only to connection state and
            // incoming data.
            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {
            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames arrive wrapped in the bean and are unwrapped with getDictValue,
                // while Bluetooth frames arrive raw. Both then take the same path through
                // dataChange.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

        });
        return false;
    });

    /**
     * Restarts the connection. The BleManager instance is torn down and any pending connect
     * message is removed, so only one stays queued. A new connect then runs after 100 ms through
     * connectHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the pending message stop event handlers and the delayed
        // connect from running against a destroyed activity.
        EventBus.getDefault().unregister(this);
        connectHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Copies an imported parameter module into the static beans read by BasicParamsSetActivity,
     * VibRationWireCollectionEditActivity and VIbWireCollectionChannelConfigActivity. Each target
     * is created when null. A key missing from getParamInfo leaves the existing value in place, so
     * an import updates rather than replaces. Values are strings parsed to each setter's type. A
     * value that does not parse throws out of the method, leaving the fields already written
     * changed and showing no success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Modules for any other device type are refused with a toast before anything is written.
        if (deviceParamsModuleBean.getDeviceType() != 2038) {
            ToastUtils.showToastWarningWithIcon(this, "设备类型不匹配");
            return;
        }
        if (BasicParamsSetActivity.staticDeviceConfigParamBean == null) {
            BasicParamsSetActivity.staticDeviceConfigParamBean = new DeviceConfigParamBean();
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 42)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setAddress_485(Short.parseShort(deviceParamsModuleBean.getParamInfo().get((short) 42)));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 4839)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setBaudRateSlave485(Long.parseLong(deviceParamsModuleBean.getParamInfo().get((short) 4839)));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 38)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setRecordDataInterval(Integer.parseInt(deviceParamsModuleBean.getParamInfo().get((short) 38)));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 40)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setStoreMode(Byte.parseByte(deviceParamsModuleBean.getParamInfo().get((short) 40)));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 19)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setUploadInterval(Integer.parseInt(deviceParamsModuleBean.getParamInfo().get((short) 19)));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 20)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setUrl(deviceParamsModuleBean.getParamInfo().get((short) 20));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 21)) {
            BasicParamsSetActivity.staticDeviceConfigParamBean.setPort(Integer.parseInt(deviceParamsModuleBean.getParamInfo().get((short) 21)));
        }
        if (VibRationWireCollectionEditActivity.staticDataMap == null) {
            VibRationWireCollectionEditActivity.staticDataMap = new HashMap<>();
        }
        // These three entries are stored as byte arrays built by a CodeUtils encoder chosen for
        // each key, not as parsed numbers. Objects.requireNonNull turns a null value under a
        // present key into a NullPointerException.
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 10662)) {
            VibRationWireCollectionEditActivity.staticDataMap.put((short) 10662, CodeUtils.getBytesBig(Float.parseFloat(Objects.requireNonNull(deviceParamsModuleBean.getParamInfo().get((short) 10662)))));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 10663)) {
            VibRationWireCollectionEditActivity.staticDataMap.put((short) 10663, CodeUtils.getBytesBigShortU(Integer.parseInt(Objects.requireNonNull(deviceParamsModuleBean.getParamInfo().get((short) 10663)))));
        }
        if (deviceParamsModuleBean.getParamInfo().containsKey((short) 9373)) {
            VibRationWireCollectionEditActivity.staticDataMap.put((short) 9373, CodeUtils.getBytesIntBigU(Long.parseLong(Objects.requireNonNull(deviceParamsModuleBean.getParamInfo().get((short) 9373)))));
        }
        // Channel beans are built when the list is still null or short. Existing beans are reused
        // and updated with the module's values.
        if (VIbWireCollectionChannelConfigActivity.staticChannelBeans == null) {
            VIbWireCollectionChannelConfigActivity.staticChannelBeans = new ArrayList<>();
        }
            // Exactly 32 channels are handled, and list entries beyond index 31 are left
            // untouched. Each channel owns a block of keys starting at 246 + 25 * i, of which
            // eight offsets are used. For channel 1 that gives channelEnable 271, upper 273, lower
            // 274 and initialTemperature 285.
            for (int i=0; i< 32;i++) {
                // A bean is new when its index is past the current list size. New beans are
                // appended in index order, so each lands at position i.
                boolean isNew = i >= VIbWireCollectionChannelConfigActivity.staticChannelBeans.size();
                VibrationWireCollectionChannelBean bean = isNew ? new VibrationWireCollectionChannelBean() : VIbWireCollectionChannelConfigActivity.staticChannelBeans.get(i);
                // Key ids are assigned even on reused beans, which overwrites whatever ids those
                // beans held before.
                bean.dict_channelEnable = (short)(246 + 25 * i);
                bean.dict_upper = (short)(248 + 25 * i);
                bean.dict_lower = (short)(249 + 25 * i);
                bean.dict_tempCalibration_k = (short)(251 + 25 * i);
                bean.dict_tempCalibration_b = (short)(252 + 25 * i);
                bean.dict_relevanceRelayEnable = (short)(256 + 25 * i);
                bean.dict_originalFrequency = (short)(259 + 25 * i);
                bean.dict_initialTemperature = (short)(260 + 25 * i);

                // These four fields are laid out by field rather than by channel, each using 32
                // consecutive keys. Channel 31 uses pressure_k 13459, directly before pull_k's
                // first key 13460. tempCorrection runs from 13492 to 13523, and channelCount from
                // 5879 to 5910.
                bean.dict_pressure_k = (short)(13428 + i);
                bean.dict_pull_k = (short)(13460 + i);
                bean.dict_tempCorrection = (short)(13492 + i);
                bean.dict_channelCount = (short)(5879 + i);

                // Each setter runs only when the module contains the key, so a channel the import
                // does not cover keeps its earlier settings.
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_channelEnable)){
                    bean.setChannelEnable(Byte.parseByte(deviceParamsModuleBean.getParamInfo().get(bean.dict_channelEnable)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_upper)){
                    bean.setUpper(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_upper)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_lower)){
                    bean.setLower(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_lower)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_tempCalibration_k)){
                    bean.setTempCalibration_k(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_tempCalibration_k)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_tempCalibration_b)){
                    bean.setTempCalibration_b(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_tempCalibration_b)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_relevanceRelayEnable)){
                    bean.setRelevanceRelayEnable(Byte.parseByte(deviceParamsModuleBean.getParamInfo().get(bean.dict_relevanceRelayEnable)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_originalFrequency)){
                    bean.setOriginalFrequency(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_originalFrequency)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_initialTemperature)){
                    bean.setInitialTemperature(Float.parseFloat(deviceParamsModuleBean.getParamInfo().get(bean.dict_initialTemperature)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_pressure_k)){
                    bean.setPressure_k(Double.parseDouble(deviceParamsModuleBean.getParamInfo().get(bean.dict_pressure_k)));
                }

                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_pull_k)){
                    bean.setPull_k(Double.parseDouble(deviceParamsModuleBean.getParamInfo().get(bean.dict_pull_k)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_tempCorrection)){
                    bean.setTempCorrection(Double.parseDouble(deviceParamsModuleBean.getParamInfo().get(bean.dict_tempCorrection)));
                }
                if(deviceParamsModuleBean.getParamInfo().containsKey(bean.dict_channelCount)){
                    bean.setChannelCount(Byte.parseByte(deviceParamsModuleBean.getParamInfo().get(bean.dict_channelCount)));
                }
                // Only new beans are added; reused beans are already in the list and were updated
                // in place.
                if (isNew) {
                    VIbWireCollectionChannelConfigActivity.staticChannelBeans.add(bean);
                }
            }

        // Reached only when every present value parsed, so this toast means all listed keys were
        // applied.
        ToastUtils.showToastSuccessWithIcon(this , "参数导入成功");
    }
}
