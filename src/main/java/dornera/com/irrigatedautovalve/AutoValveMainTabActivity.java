/*
 * Hosts a four-tab screen for configuring a device. It reads the channel mode, device type and
 * auth code from the launching intent, then loads the device's configuration from a server, or
 * from the LitePal cache when offline, and uses it to fill the tab fragments. A data channel over
 * BLE or MQTT is opened through connectHandler. Each incoming frame is checked in dataChange and
 * routed to the visible fragment, or posted as an EventBus event for the upgrade screen. The
 * shared base-class field currentFragment decides which fragment receives frames and reconnect
 * dialogs. initView relies on the static fields that initConfig sets first.
 */
package dornera.com.irrigatedautovalve;

import android.bluetooth.BluetoothGatt;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.irrigatedautovalve.bean.InfoBean;
import dornera.com.irrigatedautovalve.fragment.AutoValveBasicParamFragment;
import dornera.com.irrigatedautovalve.fragment.AutoValveSensorParamFragment;
import dornera.com.irrigatedautovalve.fragment.AutoValveSourceSetFragment;
import dornera.com.irrigatedautovalve.fragment.OtherSettingFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Tab selection is kept by toggling the selected state on each tab's icon and label together with
 * swapping the fragment shown in frame_layout.
 */
public class AutoValveMainTabActivity extends BaseAppTabActivity implements View.OnClickListener {
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_slotparams;
    private LinearLayout ly_tab_sensor_params;
    private LinearLayout ly_tab_other_setting;

    private TextView tv_more;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_slotparams;
    private ImageView img_tab_sensor_params;
    private ImageView img_tab_other_setting;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_slotparams;
    private TextView tv_tab_sensor_params;
    private TextView tv_tab_other_setting;

    private AutoValveBasicParamFragment autoValveBasicParamFragment;
    private AutoValveSourceSetFragment autoValveSourceSetFragment;
    private AutoValveSensorParamFragment autoValveSensorParamFragment;
    private OtherSettingFragment otherSettingFragment;

    /**
     * These three are static, so they hold one value shared by all instances and keep the last
     * intent's values until the next initConfig overwrites them.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;

    /**
     * Stays 0 unless initPage reads a value from a loaded InfoBean, and is passed to the
     * other-setting fragment from there.
     */
    private int upgradeType = 0;
    /**
     * Filled in initPage from the bt_cmd value of the matching reboot or upgrade ext-info entry;
     * they stay empty when no such entry exists.
     */
    private String rebootCode = "", upgradeCode = "";
    /**
     * Passed unchanged as the second argument of the configuration query in getData.
     */
    private String password;

    @Override
    protected void initConfig() {
        // Registration is needed for actionBle to receive events and is undone in onDestroy.
        EventBus.getDefault().register(this);
        password = getIntent().getStringExtra("password");
        mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        // Copies the flag into the base class's own field, so base-class code sees the same
        // channel mode.
        mqttRemote_Base = mqttRemote;
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    @Override
    protected void initView() {
        autoValveBasicParamFragment = new AutoValveBasicParamFragment();
        autoValveSourceSetFragment = new AutoValveSourceSetFragment();
        autoValveSensorParamFragment = new AutoValveSensorParamFragment();
        otherSettingFragment = new OtherSettingFragment();

        tv_more = findViewById(R.id.tv_more);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_slotparams = findViewById(R.id.ly_tab_slotparams);
        ly_tab_sensor_params = findViewById(R.id.ly_tab_sensor_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);

        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_slotparams = findViewById(R.id.img_tab_slotparams);
        img_tab_sensor_params = findViewById(R.id.img_tab_sensor_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);

        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_slotparams = findViewById(R.id.tv_tab_slotparams);
        tv_tab_sensor_params = findViewById(R.id.tv_tab_sensor_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);

        // The basic-parameter tab is the one shown first, matching the selected state set on its
        // icon and label.
        switchFragment(autoValveBasicParamFragment, R.id.frame_layout);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);

        // The dialog is only shown for BLE and reads the selected device's name from
        // BlueBoothInfo, so a BLE device must already be chosen when mqttRemote is false.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Uses message what 1 so that actionBle and onDestroy can cancel a pending connect with
        // removeMessages(1).
        connectHandler.sendEmptyMessageDelayed(1, 500);

        getData();
    }


    /**
     * Online, the device config is fetched and then upserted into LitePal by deviceType; offline,
     * the first cached row for that type is used instead. Either way initPage fills the tabs from
     * the result.
     */
    private void getData() {
        if (InternetUtil.isNetworkAvailable(this)) {
            OkUtils.getInstance().getAsync("https://config.example/api/DeviceConfig/query", password, "deviceType", String.valueOf(deviceType), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AutoValveMainTabActivity.this.runOnUiThread(() -> {
                        ToastUtils.showToastWarningWithIcon(AutoValveMainTabActivity.this, e.getMessage());
                    });
                }

                @Override
                public void onResponse(Call call,Response response) throws IOException {
                    if (response.body() != null) {
                        // string() consumes the response body, so it is read once here on OkHttp's
                        // thread, and only the resulting text is handed to the UI thread.
                        String s = response.body().string();

                        // Parsing, the database write and the fragment updates all run on the main
                        // thread.
                        AutoValveMainTabActivity.this.runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // Only code 1000 counts as success; any other code shows the
                                    // server's message field as a warning.
                                    if (jsonObject.optInt("code") == 1000) {
                                        String s2 = jsonObject.optString("data");
                                        InfoBean infoBean = new Gson().fromJson(s2, InfoBean.class);
                                        // The where clause is built from the device type, for
                                        // example deviceType 3 gives deviceType = '3', and only
                                        // the first matching row is used.
                                        List<InfoBean> mListData = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
                                        if (mListData != null && mListData.size() > 0) {
                                            InfoBean info = mListData.get(0);
                                            // An existing cached row only gets its dictInfo
                                            // replaced and keeps its other stored fields, while
                                            // initPage below still receives the freshly parsed
                                            // bean.
                                            info.setDictInfo(infoBean.getDictInfo());
                                            info.update(info.getId());
                                        } else {
                                            infoBean.save();
                                        }
                                        initPage(infoBean);
                                    } else {
                                        ToastUtils.showToastWarningWithIcon(AutoValveMainTabActivity.this, jsonObject.optString("message"));
                                    }
                                } catch (JSONException | JsonSyntaxException e) {
                                    // Malformed JSON from either parser only produces a toast; the
                                    // page stays as it was.
                                    ToastUtils.showToastWarningWithIcon(AutoValveMainTabActivity.this, e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With no network and no cached row for this type, initPage is never called and
            // upgradeType stays 0.
            List<InfoBean> mListData = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
            if (mListData != null && mListData.size() > 0) {
                initPage(mListData.get(0));
            }
        }
    }

    private void initPage(InfoBean item) {
        // upgradeType is taken before the dictionary check, so it is updated even when the item
        // has an empty dictionary and nothing else is shown.
        if (item == null) return;
        upgradeType = item.getUpgradeType();
        if (item.getDictInfo() == null || item.getDictInfo().size() == 0) return;
        if (item.getDictInfo() != null && item.getDictInfo().size() > 0) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            // Offline the cached page arrives while the first add is still pending: add it only once.
            if (currentFragment != autoValveBasicParamFragment) switchFragment(autoValveBasicParamFragment, R.id.frame_layout);
        }


        if (item.getDictInfo() != null && item.getDictInfo().size() > 0) {
            // Both fragments first get the dictionary; the other-setting fragment gets a null ext
            // map here and is called again below with the command map when ext info exists.
            autoValveBasicParamFragment.updateDictionaryCount(deviceType, item.getDictInfo(), item.getExtInfo());
            otherSettingFragment.showUpgradeView(upgradeType, item.getDeviceType(), item.getDeviceName(), item.getDictInfo(), null);
        }

        // Each ext entry is matched by substring of its type, in the order reboot, upgrade,
        // timing, transmit, so the first matching kind wins. It needs a config containing bt_cmd.
        // For example, type cmd_reboot with config {bt_cmd: A, btnText: B} puts
        // cmd_reboot_bt_cmd=A and cmd_reboot_btnText=B and sets rebootCode to A; a later entry of
        // the same kind overwrites those keys.
        if (item.getExtInfo() != null && item.getExtInfo().size() > 0) {
            Map<String, String> exInfo = new HashMap<>();
            // The other-setting tab is made visible only when the config carries ext info;
            // otherwise it keeps whatever visibility the layout gives it.
            ly_tab_other_setting.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getExtInfo().size(); i++) {
                //能判断出某属性是重启
                if (item.getExtInfo().get(i).getType().contains("cmd_reboot") && item.getExtInfo().get(i).getConfig() != null && item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {
                    if (item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {
                        rebootCode = item.getExtInfo().get(i).getConfig().get("bt_cmd");
                        exInfo.put("cmd_reboot_bt_cmd", rebootCode);
                    }
                    if (item.getExtInfo().get(i).getConfig().containsKey("btnText"))
                        exInfo.put("cmd_reboot_btnText", item.getExtInfo().get(i).getConfig().get("btnText"));
                } else if (item.getExtInfo().get(i).getType().contains("cmd_upgrade") && item.getExtInfo().get(i).getConfig() != null && item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {//能判断出某属性是升级
                    if (item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {
                        upgradeCode = item.getExtInfo().get(i).getConfig().get("bt_cmd");
                        exInfo.put("cmd_upgrade_bt_cmd", upgradeCode);
                    }
                    if (item.getExtInfo().get(i).getConfig().containsKey("btnText"))
                        exInfo.put("cmd_upgrade_btnText", item.getExtInfo().get(i).getConfig().get("btnText"));
                } else if (item.getExtInfo().get(i).getType().contains("cmd_timing") && item.getExtInfo().get(i).getConfig() != null && item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {
                    if (item.getExtInfo().get(i).getConfig().containsKey("bt_cmd"))
                        exInfo.put("cmd_timing_bt_cmd", item.getExtInfo().get(i).getConfig().get("bt_cmd"));
                    if (item.getExtInfo().get(i).getConfig().containsKey("btnText"))
                        exInfo.put("cmd_timing_btnText", item.getExtInfo().get(i).getConfig().get("btnText"));
                } else if (item.getExtInfo().get(i).getType().contains("cmd_transmit") && item.getExtInfo().get(i).getConfig() != null && item.getExtInfo().get(i).getConfig().containsKey("bt_cmd")) {
                    if (item.getExtInfo().get(i).getConfig().containsKey("bt_cmd"))
                        exInfo.put("cmd_transmit_bt_cmd", item.getExtInfo().get(i).getConfig().get("bt_cmd"));
                    if (item.getExtInfo().get(i).getConfig().containsKey("btnText"))
                        exInfo.put("cmd_transmit_btnText", item.getExtInfo().get(i).getConfig().get("btnText"));
                }
            }
            otherSettingFragment.showUpgradeView(upgradeType, item.getDeviceType(), item.getDeviceName(), item.getDictInfo(), exInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_valve_tab;
    }

    @Override
    protected void initListener() {
        // The more label ends the BLE connection through the base class's disBleConnect.
        tv_more.setOnClickListener((v) -> {
            disBleConnect();
        });
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_slotparams.setOnClickListener(this);
        ly_tab_sensor_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    /**
     * Every tab is deselected first and only the clicked one is reselected, so exactly one tab
     * stays highlighted; an unmatched view id leaves all four deselected and the fragment
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        img_tab_basic_param.setSelected(false);
        img_tab_slotparams.setSelected(false);
        img_tab_sensor_params.setSelected(false);
        img_tab_other_setting.setSelected(false);

        tv_tab_basic_param.setSelected(false);
        tv_tab_slotparams.setSelected(false);
        tv_tab_sensor_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        int id = v.getId();
        if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(autoValveBasicParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_slotparams) {
            img_tab_slotparams.setSelected(true);
            tv_tab_slotparams.setSelected(true);
            switchFragment(autoValveSourceSetFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_sensor_params) {
            img_tab_sensor_params.setSelected(true);
            tv_tab_sensor_params.setSelected(true);
            switchFragment(autoValveSensorParamFragment, R.id.frame_layout);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSettingFragment, R.id.frame_layout);
        }
    }

    /**
     * Every message, whatever its what value, starts a connect of the channel chosen by mqttRemote
     * with the stored authCode. Returning false lets Handler also run its own handleMessage.
     */
    Handler connectHandler = new Handler(msg -> {
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this, authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // For BLE the connecting dialog is reopened only if initView's dialog is no longer
                // showing, so two dialogs are not stacked.
                if (!isMqtt) {
                    if (!loadingDialLogIsShowing()) {
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast, since no progress dialog was opened for
                // MQTT; a BLE failure also dismisses the dialog.
                if (isMqtt) {
                    ToastUtils.showToastWarningWithIcon(AutoValveMainTabActivity.this, "通道连接失败");
                } else {
                    loadingDialLogDismiss();
                    ToastUtils.showToastWarningWithIcon(AutoValveMainTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                // After a BLE reconnect while the other-setting tab is visible, its reconnect
                // dialog is closed and BleDisconnectEvent(1) is posted, the counterpart of the 2
                // posted on disconnect.
                if (!isMqtt) {
                    if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    loadingDialLogDismiss();
                    ToastUtils.showToastSuccessWithIcon(AutoValveMainTabActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                }
            }

            // Notify results are ignored; only data frames and connection changes are acted on.
            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt, BleException exception) {

            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                // Over MQTT the payload comes from the bean's dict value. Over BLE the raw bytes
                // arrive in the data parameter, so both paths end up in dataChange as a byte
                // array.
                if (isMqtt) {
                    dataChange(bean.getDictValue());
                } else {
                    dataChange(data);
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                // Only a BLE drop that the app did not start itself asks the visible fragment to
                // show its reconnect dialog; MQTT drops and user-initiated disconnects do nothing.
                if (!(isMqtt || isActiveDisConnected)) {
                    if (currentFragment == autoValveBasicParamFragment) {
                        autoValveBasicParamFragment.showBlueDialog();
                    } else if (currentFragment == autoValveSourceSetFragment) {
                        autoValveSourceSetFragment.showBlueDialog();
                    } else if (currentFragment == autoValveSensorParamFragment) {
                        autoValveSensorParamFragment.showBlueDialog();
                    } else if (currentFragment == otherSettingFragment) {
                        otherSettingFragment.showBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(2));
                    }
                }
            }
        });
        return false;
    });

    /**
     * A frame is accepted if its CRC verifies or it starts with 55 AA; anything else only produces
     * a data-check toast. Accepted frames are dispatched by their header bytes, and the first
     * matching branch wins.
     */
    private void dataChange(byte[] value) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(value));
        if (ConnectCodeUtil.crcVerify(value) || (value[0] == (byte) 0x55 && value[1] == (byte) 0xAA)) {
            // Version/boot frames (55 AA) go to the firmware upgrade screen.
            if (value.length > 4 && value[0] == (byte) 0x55 && value[1] == (byte) 0xAA) {
                EventBus.getDefault().post(new VersionInfoEvent(value[4], value));
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x05) {
                if (currentFragment == autoValveBasicParamFragment) {
                    Map<Short, byte[]> tempHashMap = BlueToothCodeUtil.getDataMap(value);
                    autoValveBasicParamFragment.upData(tempHashMap);
                } else if (currentFragment == autoValveSourceSetFragment) {
                    Map<Short, byte[]> tempHashMap = BlueToothCodeUtil.getDataMap(value);
                    autoValveSourceSetFragment.upData(tempHashMap);
                } else if (currentFragment == autoValveSensorParamFragment) {
                    Map<Short, byte[]> tempHashMap = BlueToothCodeUtil.getDataMap(value);
                    autoValveSensorParamFragment.upData(tempHashMap);
                }
            } else if (value.length > 13 && value[0] == (byte) 0x55 && value[11] == (byte) 0x30 && value[12] == (byte) 0x06) {
                if (currentFragment == autoValveBasicParamFragment) {
                    autoValveBasicParamFragment.sendActionForResult();
                } else if (currentFragment == autoValveSourceSetFragment) {
                    autoValveSourceSetFragment.sendActionForResult();
                } else if (currentFragment == autoValveSensorParamFragment) {
                    autoValveSensorParamFragment.sendActionForResult();
                } else if (currentFragment == otherSettingFragment && value.length > 20 && CodeUtils.getShortBigU(value, 13) == 3) {
                    // The upgrade screen wrote the firmware address (5607, 5608, 5609); once the
                    // device has them, the upgrade command follows.
                    List<Short> names = Arrays.asList(CodeUtils.getShortBig(value, 15), CodeUtils.getShortBig(value, 17), CodeUtils.getShortBig(value, 19));
                    // contains makes the check order-free: 5608, 5609, 5607 at those offsets also
                    // posts the event, but any missing id stops it.
                    if (names.contains((short) 5607) && names.contains((short) 5608) && names.contains((short) 5609)) {
                        EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
                    }
                }
            }
        } else {
            ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Runs on the main thread. It tears down the BLE manager, drops a pending connect and
     * reconnects through connectHandler after 100 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connectHandler.removeMessages(1);
        connectHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the pending message keeps a delayed connect from firing after the activity is
        // gone.
        connectHandler.removeMessages(1);
        super.onDestroy();
    }
}
