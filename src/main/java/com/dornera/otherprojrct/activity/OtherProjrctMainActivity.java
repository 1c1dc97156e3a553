/*
 * Runs the screen for one device, reached either over Bluetooth LE or remotely over MQTT (chosen
 * by the mqttRemote intent extra). onCreate reads the intent, builds the tab fragments, schedules
 * the data-channel connection through connentHandler and loads the device configuration, from the
 * server when online or from the LitePal cache otherwise. initPage uses that configuration to
 * decide which tabs are visible, which fragment opens first and which command bytes are
 * remembered. Every notification frame passes through dataChange, which checks it and routes it by
 * its command bytes to the visible fragment (tracked in currentFragment) or to EventBus
 * subscribers. Tab clicks only hide and show fragments that are kept alive.
 */
package com.dornera.otherprojrct.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.bean.InfoBean;
import com.dornera.otherprojrct.bean.InfraredAirCodeBean;
import com.dornera.otherprojrct.event.InfraredCodeLocalParamsEvent;
import com.dornera.otherprojrct.event.TransmissionEvent;
import com.dornera.otherprojrct.fragment.BasicParamFragment;
import com.dornera.otherprojrct.fragment.DeviceDebugFragment;
import com.dornera.otherprojrct.fragment.MultStudyAirControlFragment;
import com.dornera.otherprojrct.fragment.OtherSetFragment;
import com.dornera.otherprojrct.fragment.RealTimeDataBasicFragment;
import com.dornera.otherprojrct.fragment.RealTimeDataFragment;
import com.dornera.otherprojrct.fragment.RealTimeDataFragmentWeather;
import com.dornera.otherprojrct.fragment.RelayControlFragment;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DisconnectManager;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Implements View.OnClickListener so that all six tab layouts share the single onClick dispatcher
 * below.
 */
public class OtherProjrctMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "deviceType" extra, defaulting to 0. It selects the real-time fragment variant
     * and extra tabs, is sent as the configuration query parameter and is the key of the cached
     * InfoBean rows.
     */
    private int deviceType;
    /**
     * Copied from the loaded configuration in initPage and passed to
     * otherSetFragment.showUpgradeView; it stays 0 until a configuration loads.
     */
    private int upgradeType = 0;
    /**
     * The rebootCode, upgradeCode and zeroCalibrationCode fields hold hex command strings taken
     * from the extInfo "bt_cmd" entries in initPage. dataChange decodes them to recognise which
     * command a device reply acknowledges, so they stay empty until a configuration with those
     * entries is loaded.
     */
    private String rebootCode = "";
    private String upgradeCode = "";
    private String zeroCalibrationCode = "";
    private TextView tv_title, tv_more;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_device_debug;
    private LinearLayout ly_tab_relay_params;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_study_air_control;
    private LinearLayout ly_tab_other_setting;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_device_debug;
    private TextView tv_tab_relay_params;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_study_air_control;
    private TextView tv_tab_other_setting;
    private ImageView img_tab_realtime_data;
    private ImageView img_tab_device_debug;
    private ImageView img_tab_relay_params;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_study_air_control;
    private ImageView img_tab_other_setting;
    private FrameLayout frame_layout;
    private Fragment currentFragment;//当前显示的fragment
    /**
     * Declared as the common base type because it holds either RealTimeDataFragment or
     * RealTimeDataFragmentWeather; callers use instanceof before calling variant-specific methods.
     */
    private RealTimeDataBasicFragment realTimeDataFragment;//实时数据页面fragment
    private BasicParamFragment basicParamFragment;//基础数据页面fragment
    private OtherSetFragment otherSetFragment;//其他设置页面fragment
    private DeviceDebugFragment deviceDebugFragment;//调试模式fragment
    private RelayControlFragment relayControlFragment;
    private MultStudyAirControlFragment multStudyAirControlFragment;
    private ProgressDialog jnrsLoadingDialog;//蓝牙配对加载对话框
    private String password;
    /**
     * Static, so each onCreate overwrites it; connentHandler passes it to
     * DataTransmissionManager.connectDataChannel.
     */
    public static String authCode;
    /**
     * Static; when true the channel is MQTT, the Bluetooth progress dialog is never shown, and
     * onDestroy releases the MQTT client instead of BleManager.
     */
    public static boolean mqttRemote;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that events posted while the screen is being built are delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(com.dornera.otherprojrct.R.layout.activity_other_projrct_main);
        jnrsLoadingDialog = new ProgressDialog(this);
        deviceType = getIntent().getIntExtra("deviceType", 0);//设备型号

        // Handed to the configuration request in getData along with the device type.
        password = getIntent().getStringExtra("password");
        mqttRemote = getIntent().getBooleanExtra("mqttRemote",false);
        authCode = getIntent().getStringExtra("authCode");
        // Order matters: initView finds the views and creates the fragments, initListener attaches
        // to those views, and getData's initPage then fills them.
        initView();

        initListener();

        getData();
    }

    /**
     * Shared by initView and the Bluetooth connect callbacks. The dialog is indeterminate and
     * cannot be cancelled by the user, so only a Bluetooth success or failure callback dismisses
     * it.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }


    private void initView() {

        // Types 3037 and 3038 get the weather variant of the real-time fragment and every other
        // type gets RealTimeDataFragment; later code in initPage, the connect callbacks and
        // dataChange branches on which one was built.
        if(deviceType != 3037
                && deviceType != 3038){
            realTimeDataFragment = new RealTimeDataFragment();
        }else {
            realTimeDataFragment = new RealTimeDataFragmentWeather();
        }
        // The fragments are only constructed here; none is attached until switchFragment first
        // shows it.
        deviceDebugFragment = new DeviceDebugFragment();
        basicParamFragment = new BasicParamFragment();
        relayControlFragment = new RelayControlFragment();
        multStudyAirControlFragment = new MultStudyAirControlFragment();
        otherSetFragment = new OtherSetFragment();
        tv_title = findViewById(com.dornera.otherprojrct.R.id.tv_title);
        tv_more = findViewById(com.dornera.otherprojrct.R.id.tv_more);
        frame_layout = findViewById(com.dornera.otherprojrct.R.id.frame_layout);
        ly_tab_realtime_data = findViewById(com.dornera.otherprojrct.R.id.ly_tab_realtime_data);
        ly_tab_device_debug = findViewById(com.dornera.otherprojrct.R.id.ly_tab_device_debug);
        ly_tab_basic_param = findViewById(com.dornera.otherprojrct.R.id.ly_tab_basic_param);
        ly_tab_relay_params = findViewById(com.dornera.otherprojrct.R.id.ly_tab_relay_params);
        ly_tab_study_air_control = findViewById(com.dornera.otherprojrct.R.id.ly_tab_study_air_control);
        ly_tab_other_setting = findViewById(com.dornera.otherprojrct.R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(com.dornera.otherprojrct.R.id.img_tab_realtime_data);
        img_tab_device_debug = findViewById(com.dornera.otherprojrct.R.id.img_tab_device_debug);
        img_tab_basic_param = findViewById(com.dornera.otherprojrct.R.id.img_tab_basic_param);
        img_tab_relay_params = findViewById(com.dornera.otherprojrct.R.id.img_tab_relay_params);
        img_tab_study_air_control = findViewById(com.dornera.otherprojrct.R.id.img_tab_study_air_control);
        img_tab_other_setting = findViewById(com.dornera.otherprojrct.R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(com.dornera.otherprojrct.R.id.tv_tab_realtime_data);
        tv_tab_device_debug = findViewById(com.dornera.otherprojrct.R.id.tv_tab_device_debug);
        tv_tab_basic_param = findViewById(com.dornera.otherprojrct.R.id.tv_tab_basic_param);
        tv_tab_relay_params = findViewById(com.dornera.otherprojrct.R.id.tv_tab_relay_params);
        tv_tab_study_air_control = findViewById(com.dornera.otherprojrct.R.id.tv_tab_study_air_control);
        tv_tab_other_setting = findViewById(com.dornera.otherprojrct.R.id.tv_tab_other_setting);


        // For Bluetooth only, the blocking dialog names the device stored in the BlueBoothInfo
        // singleton; an MQTT session opens without it.
        if(!mqttRemote){
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // Only these two device types make their extra tabs visible here; for other types those
        // tabs keep the visibility given by the layout.
        if (deviceType==3046){
            ly_tab_study_air_control.setVisibility(View.VISIBLE);
        }
        if (deviceType==3051){
            ly_tab_device_debug.setVisibility(View.VISIBLE);
        }



        // Message 1 fires after 500 ms and makes connentHandler open the data channel. actionBle
        // reschedules the same message and onDestroy removes it if it is still pending.
        connentHandler.sendEmptyMessageDelayed(1,500);
    }

    private void getData(){

            // Online, the configuration is fetched and cached before the page is built. Offline,
            // the first cached row for this device type is used, and with no cached row initPage
            // is never called, so the tabs and content frame are never revealed.
            if (InternetUtil.isNetworkAvailable(this)) {
                OkUtils.getInstance().getAsync("https://ds.example/api/DeviceConfig/query", password,"deviceType",String.valueOf(deviceType), new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Posted through runOnUiThread so the toast shows on the main thread
                        // whichever thread delivers the failure.
                        runOnUiThread(()-> ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response.body() != null) {
                            // The body is read into a string on the callback thread; only the
                            // parsing and UI work below are moved onto the main thread.
                            String body = response.body().string();
                            runOnUiThread(() -> {
                                if (!TextUtils.isEmpty(body)) {
                                    JSONObject jb = null;
                                    try {
                                        jb = new JSONObject(body);
                                        // Only a response code of 1000 is treated as success; any
                                        // other code shows the server's "message" text instead.
                                        if (jb.optInt("code") == 1000) {
                                            String dataStr = jb.optString("data");
                                            InfoBean infoBean = new Gson().fromJson(dataStr, InfoBean.class);
                                            // Keeps one cached row per device type. On an existing
                                            // row only the dictionary, node and relay lists are
                                            // overwritten and the row is updated by its id, so its
                                            // other stored fields keep their old values.
                                            List<InfoBean> havedList = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
                                            if (havedList != null && havedList.size() > 0) {
                                                InfoBean info = havedList.get(0);
                                                info.setDictInfo(infoBean.getDictInfo());
                                                info.setNodeConfig(infoBean.getNodeConfig());
                                                info.setRelayConfig(infoBean.getRelayConfig());
                                                info.update(info.getId());
                                            } else {
                                                infoBean.save();
                                            }
                                            // The page is built from the freshly parsed bean, not
                                            // from the stored row.
                                            initPage(infoBean);
                                        } else {
                                            ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, jb.optString("message"));
                                        }
                                    } catch (JSONException | JsonSyntaxException e) {
                                        ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // The query matches the device type as text inside quotes, the same form used when
                // refreshing the cache online.
                List<InfoBean> list = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
                if (list != null && list.size() > 0) {
                    InfoBean info = list.get(0);
                    initPage(info);
                }
            }


    }

    private void initPage(InfoBean infoBean) {
        // A null bean leaves the screen untouched. A bean whose three lists are all empty only
        // sets the title and upgradeType, and the content frame stays hidden.
        if (infoBean != null) {
            tv_title.setText(infoBean.getDeviceName());
            if (deviceType==3046){
                multStudyAirControlFragment.setDeviceName(infoBean.getDeviceName());
            }

            upgradeType = infoBean.getUpgradeType();
            if ((infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0)
                    || (infoBean.getNodeConfig()!=null && infoBean.getNodeConfig().size()>0)
                    || (infoBean.getRelayConfig()!=null && infoBean.getRelayConfig().size()>0)) {
                // Picks the opening tab by priority: node config, then dictionary, then relay. For
                // example, a bean with empty nodeConfig but non-empty dictInfo and relayConfig
                // opens on the basic-parameter tab.
                if (infoBean.getNodeConfig()!=null && infoBean.getNodeConfig().size()>0) {
                    switchFragment(realTimeDataFragment);
                    img_tab_realtime_data.setSelected(true);
                    tv_tab_realtime_data.setSelected(true);
                } else if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    img_tab_basic_param.setSelected(true);
                    tv_tab_basic_param.setSelected(true);
                    switchFragment(basicParamFragment);
                }else if (infoBean.getRelayConfig()!=null && infoBean.getRelayConfig().size()>0) {
                    img_tab_relay_params.setSelected(true);
                    tv_tab_relay_params.setSelected(true);
                    switchFragment(relayControlFragment);
                }

                // A dictionary makes both the basic-parameter and other-settings tabs visible;
                // showUpgradeView gets a null command map here and is called again with the map if
                // extInfo is present.
                if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    basicParamFragment.updateDictionaryCount(deviceType, infoBean.getDictInfo(), infoBean.getExtInfo());
                    ly_tab_basic_param.setVisibility(View.VISIBLE);
                    otherSetFragment.showUpgradeView(upgradeType,infoBean.getDeviceType(),infoBean.getDeviceName(),infoBean.getDictInfo(),null);
                    ly_tab_other_setting.setVisibility(View.VISIBLE);
                }
                if (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) {
                    // The weather variant's updateValueCount takes no real-time command, so
                    // getRtdCmd is passed only to RealTimeDataFragment.
                    if (realTimeDataFragment instanceof RealTimeDataFragment){
                        ((RealTimeDataFragment) realTimeDataFragment).updateValueCount(infoBean.getNodeConfig(),infoBean.getRtdCmd());
                        ly_tab_realtime_data.setVisibility(View.VISIBLE);
                    }else if (realTimeDataFragment instanceof RealTimeDataFragmentWeather){
                        ((RealTimeDataFragmentWeather) realTimeDataFragment).updateValueCount(infoBean.getNodeConfig());
                        ly_tab_realtime_data.setVisibility(View.VISIBLE);
                    }

                }
                if (infoBean.getRelayConfig()!=null && infoBean.getRelayConfig().size()>0){
                    relayControlFragment.updateRelayCount(infoBean.getRelayConfig());
                    ly_tab_relay_params.setVisibility(View.VISIBLE);
                }

                // Each extInfo entry is matched by a substring test of its type, checked in the
                // order reboot, upgrade, timing, zero calibration, transmit, so an entry whose
                // type contains several names lands in the first branch. Entries without a
                // "bt_cmd" key are skipped. A later entry of the same kind overwrites the earlier
                // one's values in the map and fields.
                if(infoBean.getExtInfo()!=null && infoBean.getExtInfo().size()>0){
                    Map<String,String> map = new HashMap<>();
                    ly_tab_other_setting.setVisibility(View.VISIBLE);
                    for (int i = 0;i<infoBean.getExtInfo().size();i++){
                       if (infoBean.getExtInfo().get(i).getType().contains("cmd_reboot")
                           && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                           if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                               // Besides going into the map, the reboot command is kept in
                               // rebootCode so dataChange can later match the device's
                               // acknowledgment against it; the upgrade and zero-calibration
                               // commands are kept the same way.
                               rebootCode = infoBean.getExtInfo().get(i).getConfig().get("bt_cmd");
                               map.put("cmd_reboot_bt_cmd",rebootCode);
                           }
                           if(infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                               map.put("cmd_reboot_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                           }
                       }else if(infoBean.getExtInfo().get(i).getType().contains("cmd_upgrade")
                               && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                           if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                               upgradeCode = infoBean.getExtInfo().get(i).getConfig().get("bt_cmd");
                               map.put("cmd_upgrade_bt_cmd",upgradeCode);
                           }
                           if(infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                               map.put("cmd_upgrade_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                           }
                       }else if(infoBean.getExtInfo().get(i).getType().contains("cmd_timing")
                               && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                           if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                               // Timing and transmit commands only go into the map; dataChange has
                               // no acknowledgment check for them.
                               map.put("cmd_timing_bt_cmd",infoBean.getExtInfo().get(i).getConfig().get("bt_cmd"));
                           }
                           if(infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                               map.put("cmd_timing_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                           }
                       }else if (infoBean.getExtInfo().get(i).getType().contains("cmd_zero_calibration")
                               && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                           if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                               zeroCalibrationCode = infoBean.getExtInfo().get(i).getConfig().get("bt_cmd");
                               map.put("cmd_zero_calibration_cmd",zeroCalibrationCode);
                           }
                           if(infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                               map.put("cmd_zero_calibration_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                           }
                       }else if (infoBean.getExtInfo().get(i).getType().contains("cmd_transmit")
                               && infoBean.getExtInfo().get(i).getConfig()!=null
                               && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                           if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                               map.put("cmd_transmit_bt_cmd",infoBean.getExtInfo().get(i).getConfig().get("bt_cmd"));
                           }
                           if(infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                               map.put("cmd_transmit_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                           }
                       }
                    }
                    // Called after the dictionary call above, so the fragment ends up with this
                    // map rather than null.
                    otherSetFragment.showUpgradeView(upgradeType,infoBean.getDeviceType(),infoBean.getDeviceName(),infoBean.getDictInfo(),map);
                }
                // The content frame becomes visible only here, after at least one tab was
                // configured.
                frame_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListener() {

        // The title-bar action asks for confirmation first; only the confirm button calls
        // DisconnectManager.disconnectAction, and cancel just closes the dialog.
        tv_more.setOnClickListener(v -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip_disconnect_from_the_device))
                .showCancelButton(true)
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    DisconnectManager.disconnectAction(this);
                }).show());

        // All six tabs route through onClick, which tells them apart by view id.
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_device_debug.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_relay_params.setOnClickListener(this);
        ly_tab_study_air_control.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    /**
     * 重新配对蓝牙
     */
    Handler connentHandler = new Handler(msg -> {
        // The callback ignores the message contents, so any message posted to this handler opens
        // the channel. It is created with the activity on the main thread, so the connection
        // callbacks below touch views and fragments directly.
        DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, OtherProjrctMainActivity.this, OtherProjrctMainActivity.authCode, false, new DataChannelActionCallBack() {
            @Override
            public void onStartConnect(boolean isMqtt) {
                // Covers reconnects started after the initial dialog was dismissed; the isShowing
                // check avoids stacking a second message over an open dialog.
                if (!isMqtt) {
                    if (!jnrsLoadingDialog.isShowing()) {
                        showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }
                }
            }

            @Override
            public void onConnectFail(boolean isMqtt,BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                // An MQTT failure only shows a toast. A Bluetooth failure must also dismiss the
                // blocking dialog, or the screen would stay covered.
                if(isMqtt){
                    ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, "通道连接失败");
                }else {
                    jnrsLoadingDialog.dismiss();
                    ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, getString(R.string.tip_connect_failed));
                }
            }

            @Override
            public void onConnectSuccess(boolean isMqtt,BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                if (!isMqtt) {
                    // When the other-settings tab is visible it closes its disconnect dialog and
                    // posts BleDisconnectEvent(1); the disconnect handler below posts
                    // BleDisconnectEvent(2) for the same tab.
                    if (currentFragment == otherSetFragment) {
                        otherSetFragment.closeBlueDialog();
                        EventBus.getDefault().post(new BleDisconnectEvent(1));
                    }
                    jnrsLoadingDialog.dismiss();
                    ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, getString(R.string.tip_connect_succeeded));
                    // After a Bluetooth reconnect, the weather variant of the real-time tab and
                    // the debug tab are the only fragments asked to re-issue their requests via
                    // delayCall, and only when visible.
                    if (currentFragment==realTimeDataFragment){
                        if (realTimeDataFragment instanceof RealTimeDataFragmentWeather){
                            ((RealTimeDataFragmentWeather) realTimeDataFragment).delayCall();
                        }
                    }
                    if (currentFragment==deviceDebugFragment)deviceDebugFragment.delayCall();
                }
            }

            @Override
            public void onDisConnected(boolean isMqtt,boolean isActiveDisConnected,BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                if (!isMqtt) {
                    // Only an unexpected Bluetooth drop (isActiveDisConnected false) prompts the
                    // visible fragment's reconnect dialog; a disconnect started by the app and any
                    // MQTT drop are ignored here.
                    if (!isActiveDisConnected) {
                        if (currentFragment == realTimeDataFragment) {
                            realTimeDataFragment.showBlueDialog();
                        } else if (currentFragment == deviceDebugFragment) {
                            deviceDebugFragment.showBlueDialog();
                        } else if (currentFragment == basicParamFragment) {
                            basicParamFragment.showBlueDialog();
                        } else if (currentFragment == relayControlFragment) {
                            relayControlFragment.showBlueDialog();
                        } else if (currentFragment == multStudyAirControlFragment) {
                            multStudyAirControlFragment.showBlueDialog();
                        } else if (currentFragment == otherSetFragment) {
                            otherSetFragment.showBlueDialog();
                            EventBus.getDefault().post(new BleDisconnectEvent(2));
                        }
                    }
                }
            }

            @Override
            public void onNotifySuccess(boolean isMqtt) {

            }

            @Override
            public void onNotifyFailure(boolean isMqtt,BleException exception) {

            }

            @Override
            public void onCharacteristicChanged(boolean isMqtt,byte[] data, PhoneRemoteAssistanceBean bean) {
                // MQTT frames arrive wrapped in a bean and Bluetooth frames as raw bytes; both go
                // through the same dataChange parser.
                if(isMqtt){
                    dataChange(bean.getDictValue());
                }else {
                    dataChange(data);
                }
            }
        });
        // Returning false lets the Handler also run its own handleMessage, which this handler does
        // not override.
        return false;
    });



    /**
     * 切换fragment
     *
     * @param frag
     */
    private void switchFragment(Fragment frag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first fragment is added without hiding anything. Later fragments are added once and
        // then only hidden or shown, never removed, so each keeps its state. Reselecting the
        // visible fragment commits nothing. The first fragment is added when the configuration
        // answers, which may be after the screen was left.
        if (currentFragment == null) {
            transaction.add(com.dornera.otherprojrct.R.id.frame_layout, frag).commitAllowingStateLoss();
        } else if (!frag.isAdded()) {
            transaction.hide(currentFragment).add(com.dornera.otherprojrct.R.id.frame_layout, frag).commit();
        } else {
            if (currentFragment != frag) {
                transaction.hide(currentFragment).show(frag).commit();
            }
        }
        // Updated even when nothing was committed. Routing in dataChange and the connection
        // callbacks compares against this field, so frames are delivered only to the tab the user
        // sees.
        currentFragment = frag;
    }

    /**
     * 数据交互
     *
     * @param data
     */
    private void dataChange(byte[] data) {

        // Every frame is logged as spaced hex before any check, so rejected frames also appear in
        // the log.
        String str = CodeUtils.getHexString(data, " ");
        Log.i("onCharacteristicChanged", "notify value: " + str);

        // Frames shorter than 5 bytes are dropped silently; this guarantees bytes 0, 1 and 4 exist
        // for the checks below.
        if(data.length<5)return;

        // A CRC failure is tolerated only for frames starting with 0x55 0xAA; any other failing
        // frame shows a check-failure toast and is dropped.
        if(!ConnectCodeUtil.crcVerify(data)){
            if(data[0] != (byte)0x55 || data[1] != (byte)0xAA){
                ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, getString(R.string.data_check_failure));
                return;
            }
        }

        // Every 0x55 0xAA frame, with or without a valid CRC, is posted as a VersionInfoEvent
        // carrying byte 4 and the whole frame, and never reaches the command dispatch below.
        if (data[0] == (byte) 0x55 && data[1] == (byte) 0xAA) {
            EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
            return;
        }
        //校准
        if(data.length>13 && data[11] == 0x30 && data[12] == 0x04){
            // Success requires more than 18 bytes and byte 17 equal to 0x01; any other reply,
            // including a shorter one, shows the failure toast.
            if(data.length>18 && data[17] == 0x01){
                // 时间校准成功
                ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, getString(R.string.device_time_successfully_calibrated));
            }else {
                // 时间校准失败
                ToastUtils.showToastWarningWithIcon(OtherProjrctMainActivity.this, getString(R.string.time_calibration_failed_try_again));
            }

        }
//        修改字典
        else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {
            // Reply 0x05 is parsed into a map for the basic-parameter and air-control tabs, passed
            // raw to the debug tab, and ignored by any other visible tab.
            if (currentFragment == basicParamFragment) {
                Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(data);
                basicParamFragment.upData(map);
            }else if (currentFragment == deviceDebugFragment){
                deviceDebugFragment.setData(data);
            }else if (currentFragment==multStudyAirControlFragment){
                Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(data);
                multStudyAirControlFragment.upDataChannelCount(map);
            }
        }
//        读取字典
        else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {
            if (currentFragment==otherSetFragment){
                // When bytes 13 and 14 are 0x00 0x03, three big-endian shorts are read from bytes
                // 15, 17 and 19. The firmware event is posted only when they are 5607, 5608 and
                // 5609 in any order, for example 0x15 0xE7 decodes to 5607.
                if (data[13] == 0x00 && data[14] == 0x03){//该设备有历史数据
                    List<Short> names = new ArrayList<>();
                    names.add(CodeUtils.getShortBig(data, 15));
                    names.add(CodeUtils.getShortBig(data, 17));
                    names.add(CodeUtils.getShortBig(data, 19));
                    if (names.contains((short) 5607)&& names.contains((short) 5608)
                            && names.contains((short) 5609)){
                        EventBus.getDefault().post(new UpdateDeviceFirmwareEvent());
                    }
                }else if (data[13] == 0x00 && data[14] == 0x01){//重启指令、固件升级指令和零点校准指令
                    // Spaces are removed because the configured commands are stored as
                    // space-separated hex.
                    byte[] byte1 = CodeUtils.getBytes(rebootCode.replace(" ", ""));
                    byte[] byte2 = CodeUtils.getBytes(upgradeCode.replace(" ", ""));
                    byte[] byte3 = CodeUtils.getBytes(zeroCalibrationCode.replace(" ", ""));
                    if (byte1!=null && byte1.length>14 && data[15] == byte1[13] && data[16] == byte1[14]){
                        ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, "重启设备操作成功,请等待设备重启");
                    }else if (byte2!=null && byte2.length>14 && data[15] == byte2[13] && data[16] == byte2[14]){
                        ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, "固件升级命令下发成功");
                    }else if (byte3!=null && byte3.length>14 && data[15] == byte3[13] && data[16] == byte3[14]){
                        ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, "设备零点校准成功");
                    }
                }
            }else if (currentFragment==basicParamFragment){
                basicParamFragment.sendActionForResult();
            }else if (currentFragment==deviceDebugFragment){
                deviceDebugFragment.sendActionForResult();
            }
        }
        else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0A) {
            // These two acknowledgments show their toast whichever tab is visible.
            ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, "召唤采集数据下发成功");
        }else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0B) {
            ToastUtils.showToastSuccessWithIcon(OtherProjrctMainActivity.this, "召唤控制数据下发成功");
        }else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0C) {
            // Reply 0x0C is acted on only while the relay tab is visible.
            if (currentFragment == relayControlFragment){
                relayControlFragment.sendActionForResult();
            }
        }//透传数据
        else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x0F) {
            if (currentFragment == otherSetFragment){
                // Byte 13 is read as an unsigned length, so 0xC8 gives -56 + 256 = 200. The
                // payload starts at byte 14, so a 20-byte frame can carry at most 6 bytes, and a
                // length that claims more drops the frame.
                int length = data[13]<0?data[13]+256:data[13];
                if (length > data.length - 14) {
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, 14,bytes, 0,length);
                EventBus.getDefault().post(new TransmissionEvent(bytes));
            }

         }
        //返回实时数据
        else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x09) {
            //按键
            if (currentFragment == relayControlFragment){
                // Both the relay and real-time tabs skip frames whose byte 15 is 0x00; other
                // frames are parsed by BlueToothCodeUtil.readRealTimeData.
                if(data[15] != (byte)0x00){
                    List<RealTimeValue> map = BlueToothCodeUtil.readRealTimeData(data);
                    relayControlFragment.upData(map);
                }
            //实时
            }else if (currentFragment == realTimeDataFragment) {
                if(data[15] != (byte)0x00){
                    List<RealTimeValue> map = BlueToothCodeUtil.readRealTimeData(data);
                    // The big-endian 16-bit value at bytes 13 and 14 is passed along with the
                    // parsed values to whichever real-time variant is showing.
                    short highByte = CodeUtils.getShortBig(data, 13);
                    if(realTimeDataFragment instanceof RealTimeDataFragment){
                        ((RealTimeDataFragment)  realTimeDataFragment).updateRealTimeData(map,highByte);
                    }else if(realTimeDataFragment instanceof RealTimeDataFragmentWeather){
                        ((RealTimeDataFragmentWeather)  realTimeDataFragment).updateRealTimeData(map,highByte);
                    }
                }
            }
        //发射
        }else if(data.length  > 20 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x11){
            if(currentFragment==multStudyAirControlFragment){
                // Replies 0x11 and 0x12 both need more than 20 bytes and call actionResult, with
                // first argument 0 for 0x11 and 1 for 0x12; bytes 15 and 16 are passed raw, and
                // the flag is true only when byte 17 is 0x01.
                multStudyAirControlFragment.actionResult(0,data[15],data[16],data[17]==0x01);
            }
         //学习
        }else if(data.length  > 20 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x12){
            if(currentFragment==multStudyAirControlFragment){
                multStudyAirControlFragment.actionResult(1,data[15],data[16],data[17]==0x01);
            }
        //红外学习获取的编码
        }else if(data.length  > 20 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x13){
            // The learned code's length is the unsigned byte 17 and its bytes start at 18, so a
            // frame of N bytes can hold at most N - 18. The event carries bytes 13 and 14 with it
            // and is posted whichever tab is visible.
            int length = data[17]<0?data[17]+256:data[17];
            if (length > data.length - 18) {
                return;
            }
            byte[] bytes = new byte[length];
            System.arraycopy(data, 18,bytes, 0,length);
            EventBus.getDefault().post(new InfraredAirCodeBean(data[13],data[14],bytes));
        }
        //设置本地库或者红外码库
        else if(data.length > 15 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x14){
            // The flag is true only when byte 13 is exactly 0x01. The event is posted whichever
            // tab is visible, and frames with any other byte-12 value fall through all branches
            // and are ignored.
            EventBus.getDefault().post(new InfraredCodeLocalParamsEvent(data[13] == (byte)0x01));
        }
    }




    @Override
    public void onClick(View v) {
        // Every tab's icon and label are deselected first, so only the clicked tab ends up
        // highlighted; a view id matching no branch leaves all tabs deselected and the fragment
        // unchanged.
        img_tab_realtime_data.setSelected(false);
        img_tab_device_debug.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_relay_params.setSelected(false);
        img_tab_study_air_control.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_device_debug.setSelected(false);
        tv_tab_relay_params.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_study_air_control.setSelected(false);
        tv_tab_other_setting.setSelected(false);
        int id = v.getId();
        if (id == com.dornera.otherprojrct.R.id.ly_tab_realtime_data) {//实时数据
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment);

        } else if (id == com.dornera.otherprojrct.R.id.ly_tab_device_debug) {//在线调试
            img_tab_device_debug.setSelected(true);
            tv_tab_device_debug.setSelected(true);
            switchFragment(deviceDebugFragment);

        } else if (id == com.dornera.otherprojrct.R.id.ly_tab_basic_param) {//数据显示
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(basicParamFragment);

        } else if (id == com.dornera.otherprojrct.R.id.ly_tab_relay_params) {//按键配置
            img_tab_relay_params.setSelected(true);
            tv_tab_relay_params.setSelected(true);
            switchFragment(relayControlFragment);
        } else if (id == com.dornera.otherprojrct.R.id.ly_tab_study_air_control) {//空调学习
            img_tab_study_air_control.setSelected(true);
            tv_tab_study_air_control.setSelected(true);
            switchFragment(multStudyAirControlFragment);
        } else if (id == com.dornera.otherprojrct.R.id.ly_tab_other_setting) {//其他设置
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSetFragment);

        }

    }
    /**
     * Starts at 0, so the first back press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {

        // Two back presses less than 2000 ms apart finish the activity. A press at t followed by
        // one at t + 1500 exits, while one at t + 2500 shows the hint again and restarts the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {

            Toast.makeText(this, getString(R.string.app_exit_tip_hint), Toast.LENGTH_SHORT).show();

            exitTime = System.currentTimeMillis();

        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases only the channel type this session used. Removing message 1 keeps a pending
        // connect from running after the screen is gone.
        EventBus.getDefault().unregister(this);
        if(mqttRemote){
            MqttClientManager.getInstance(this).release();
        }else {
            BleManager.getInstance().destroy();
        }
        connentHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 蓝牙连接事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        // Runs on the main thread per the annotation. It tears down BleManager, and removing any
        // pending message before scheduling a new one means repeated events leave a single
        // connect, 100 ms after the last one.
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1,100);
    }

}
