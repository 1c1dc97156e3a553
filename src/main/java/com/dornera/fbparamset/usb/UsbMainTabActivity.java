/*
 * Shows a tabbed screen for one USB-attached device type, whose layout comes from a configuration
 * fetched over HTTP by the deviceType and password intent extras, or read from the LitePal cache
 * when the network is unavailable. initPage reads that configuration to choose which tabs become
 * visible, which fragment opens first and what data each fragment gets. switchFragment then swaps
 * the four fragments inside frame_layout. Two broadcast receivers follow USB attach, detach and
 * permission results, and they store the device, connection, interface and interrupt endpoints in
 * static fields on App. Receivers are registered in initView before getData runs and are
 * unregistered in onDestroy.
 */
package com.dornera.fbparamset.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.fragment.BasicParamFragment;
import com.dornera.fbparamset.usb.fragment.OtherSetFragment;
import com.dornera.fbparamset.usb.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.usb.fragment.RelayControlFragment;
import com.dornera.otherprojrct.bean.InfoBean;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class UsbMainTabActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same action string builds mPermissionIntent and the filter of mUsbPermissionReceiver, so
     * both must keep using this constant for permission results to reach that receiver.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";

    private TextView tv_title;
    private FrameLayout frame_layout;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_relay_params;
    private LinearLayout ly_tab_other_setting;

    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_relay_params;
    private ImageView img_tab_other_setting;
    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_relay_params;
    private TextView tv_tab_other_setting;

    /**
     * deviceType defaults to 0 when the extra is missing and serves as both the query parameter
     * and the LitePal lookup key; upgradeType stays 0 until initPage reads it from the
     * configuration.
     */
    private int deviceType = 0, upgradeType = 0;
    private String password;

    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamFragment basicParamFragment;
    private RelayControlFragment relayControlFragment;
    private OtherSetFragment otherSetFragment;

    /**
     * Null until the first switchFragment call, which uses null to decide that the container is
     * still empty.
     */
    private Fragment currentFragment;
    PendingIntent mPermissionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_project_main);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        password = getIntent().getStringExtra("password");

        // initView must come before getData, because initPage uses the fragments and views created
        // there.
        initView();
        initListener();
        getData();
    }

    private void initView() {
        // Fragments are created up front so initPage can pass data to every one of them, even
        // those not yet added to the container.
        realTimeDataFragment = new RealTimeDataFragment();
        basicParamFragment = new BasicParamFragment();
        relayControlFragment = new RelayControlFragment();
        otherSetFragment = new OtherSetFragment();

        tv_title = findViewById(R.id.tv_title);
        frame_layout = findViewById(R.id.frame_layout);
        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_relay_params = findViewById(R.id.ly_tab_relay_params);
        ly_tab_other_setting = findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_relay_params = findViewById(R.id.img_tab_relay_params);
        img_tab_other_setting = findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_relay_params = findViewById(R.id.tv_tab_relay_params);
        tv_tab_other_setting = findViewById(R.id.tv_tab_other_setting);

        // Stored on App so the receivers and the connection helpers below share one UsbManager.
        App.mUsbManager = getSystemService(UsbManager.class);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // One receiver handles both detach and attach, and it tells them apart by the intent
        // action.
        registerReceiver(mUsbReceiver, filter);// 动态注册广播，监听USB设备插拔事件

        Intent permissionIntent = new Intent(ACTION_DEVICE_PERMISSION);
        // The explicit package and FLAG_MUTABLE let the system fill EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED into this broadcast and deliver it only to this app.
        permissionIntent.setPackage(getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
        IntentFilter permissionFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // The flagged overload with RECEIVER_NOT_EXPORTED exists only from API 33, so older
        // versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// API 33
            registerReceiver(mUsbPermissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUsbPermissionReceiver, permissionFilter);
        }
    }

    /**
     * 获取配置参数信息
     */
    private void getData() {
        // Online, the server answer refreshes the cache and builds the page. Offline, only a
        // cached row can build it, and with no cached row initPage is never called.
        if (InternetUtil.isNetworkAvailable(this)) {
            OkUtils.getInstance().getAsync("https://config.example/api/DeviceConfig/query", password, "deviceType", String.valueOf(deviceType), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp callbacks run off the main thread, so every toast and view change is
                    // posted with runOnUiThread.
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(UsbMainTabActivity.this, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        // The body is read into a string on the background thread, and only the
                        // parsing and UI work happen on the main thread.
                        String json = response.body().string();
                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // Only code 1000 is treated as success; any other code,
                                    // including a missing one (optInt gives 0), shows the server's
                                    // message field instead.
                                    int code = object.optInt("code");
                                    if (code == 1000) {
                                        String data = object.optString("data");
                                        // data is taken as JSON text and mapped by Gson onto
                                        // InfoBean, and a malformed value ends in the catch below.
                                        InfoBean infoBean = new Gson().fromJson(data, InfoBean.class);

                                        // An existing cached row for this deviceType gets only its
                                        // dictionary, node and relay lists replaced, keeping its
                                        // other stored fields; with no row the whole server bean
                                        // is saved.
                                        List<InfoBean> infoBeanList = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
                                        if (infoBeanList != null && infoBeanList.size() > 0) {
                                            InfoBean info = infoBeanList.get(0);
                                            info.setDictInfo(infoBean.getDictInfo());
                                            info.setNodeConfig(infoBean.getNodeConfig());
                                            info.setRelayConfig(infoBean.getRelayConfig());
                                            info.update(info.getId());
                                        } else {
                                            infoBean.save();
                                        }
                                        // The page is built from the server bean rather than the
                                        // cached row, so the name, upgrade type and extInfo shown
                                        // are the server's.
                                        initPage(infoBean);
                                    } else {
                                        ToastUtils.showToastWarningWithIcon(UsbMainTabActivity.this, object.optString("message"));
                                    }
                                } catch (JSONException | JsonSyntaxException e) {
                                    // Parse failures in either the JSON wrapper or the Gson
                                    // mapping end up here as a warning toast with the exception
                                    // text.
                                    ToastUtils.showToastWarningWithIcon(UsbMainTabActivity.this, e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            List<InfoBean> infoBeanList = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
            if (infoBeanList != null && infoBeanList.size() > 0) {
                InfoBean info = infoBeanList.get(0);
                initPage(info);
            }
        }
    }

    /**
     * A null bean is ignored. Otherwise the title and upgradeType are always set, while tabs and
     * the container change only when at least one of the three lists is non-empty.
     */
    private void initPage(InfoBean infoBean) {
        if (infoBean != null) {
            tv_title.setText(infoBean.getDeviceName());

            upgradeType = infoBean.getUpgradeType();

            if ((infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) || (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) || (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0)) {

                // The first page follows a fixed priority of node config, then dictionary, then
                // relay config; for example, with empty node config and non-empty dictionary and
                // relay lists, the basic parameter tab opens first.
                if (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) {
                    switchFragment(realTimeDataFragment);
                    img_tab_realtime_data.setSelected(true);
                    tv_tab_realtime_data.setSelected(true);
                } else if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    img_tab_basic_param.setSelected(true);
                    tv_tab_basic_param.setSelected(true);
                    switchFragment(basicParamFragment);
                } else if (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0) {
                    img_tab_relay_params.setSelected(true);
                    tv_tab_relay_params.setSelected(true);
                    switchFragment(relayControlFragment);
                }

                // The dictionary list also controls the other-settings tab, which is made visible
                // only in this branch.
                if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    basicParamFragment.updateDictionaryCount(deviceType, infoBean.getDictInfo(), infoBean.getExtInfo());

                    // The map collects command settings from extInfo under prefixed keys. An entry
                    // whose type contains cmd_reboot and whose config has usb_cmd X and btnText Y
                    // gives cmd_reboot_usb_cmd to X and cmd_reboot_btnText to Y. Entries without
                    // usb_cmd are skipped, a type matching several names goes to the first branch
                    // that matches, and a later entry of the same kind overwrites an earlier one.
                    Map<String, String> map = new HashMap<>();
                    if (infoBean.getExtInfo() != null && infoBean.getExtInfo().size() > 0) {
                        for (int i = 0; i < infoBean.getExtInfo().size(); i++) {
                            if (infoBean.getExtInfo().get(i).getType().contains("cmd_reboot") && infoBean.getExtInfo().get(i).getConfig() != null && infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd")) {
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd"))
                                    map.put("cmd_reboot_usb_cmd", infoBean.getExtInfo().get(i).getConfig().get("usb_cmd"));
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText"))
                                    map.put("cmd_reboot_btnText", infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                            } else if (infoBean.getExtInfo().get(i).getType().contains("cmd_upgrade") && infoBean.getExtInfo().get(i).getConfig() != null && infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd")) {
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd"))
                                    map.put("cmd_upgrade_usb_cmd", infoBean.getExtInfo().get(i).getConfig().get("usb_cmd"));
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText"))
                                    map.put("cmd_upgrade_btnText", infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                            } else if (infoBean.getExtInfo().get(i).getType().contains("cmd_timing") && infoBean.getExtInfo().get(i).getConfig() != null && infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd")) {
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("usb_cmd"))
                                    map.put("cmd_timing_usb_cmd", infoBean.getExtInfo().get(i).getConfig().get("usb_cmd"));
                                if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText"))
                                    map.put("cmd_timing_btnText", infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                            }
                        }
                    }
                    otherSetFragment.showUpgradeView(upgradeType, infoBean.getDeviceType(), infoBean.getDeviceName(), infoBean.getDictInfo(), map);
                    ly_tab_basic_param.setVisibility(View.VISIBLE);
                    ly_tab_other_setting.setVisibility(View.VISIBLE);
                }

                if (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) {
                    realTimeDataFragment.updateValueCount(infoBean.getNodeConfig());
                    ly_tab_realtime_data.setVisibility(View.VISIBLE);
                }

                if (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0) {
                    relayControlFragment.updateRelayCount(infoBean.getRelayConfig());
                    ly_tab_relay_params.setVisibility(View.VISIBLE);
                }

                // The container is shown only after at least one list passed the check above, so
                // an empty configuration leaves it as the layout defines it.
                frame_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All four tabs share this activity as their listener, and onClick dispatches on the view id.
     */
    private void initListener() {
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_relay_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    /**
     * 切换fragment
     *
     * @param to 要显示的fragment
     */
    private void switchFragment(Fragment to) {
        // After the first add, the current fragment is hidden, and the target is added on its
        // first visit or shown on later visits. Choosing the already current fragment commits
        // nothing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            // The first page is added when the configuration answers, which may be after the screen was left.
            transaction.add(R.id.frame_layout, to).commitAllowingStateLoss();
        } else {
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.frame_layout, to).commit();
            } else {
                if (currentFragment != to) {
                    transaction.hide(currentFragment).show(to).commit();
                }
            }
        }
        // Updated on every call, including the no-op case, so later calls always hide whichever
        // fragment was last requested.
        currentFragment = to;
    }

    @Override
    public void onClick(View v) {
        // Every tab's icon and label are cleared first, so after the branch below only the clicked
        // tab appears selected.
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_relay_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_relay_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        int id = v.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(basicParamFragment);
        } else if (id == R.id.ly_tab_relay_params) {
            img_tab_relay_params.setSelected(true);
            tv_tab_relay_params.setSelected(true);
            switchFragment(relayControlFragment);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSetFragment);
        }
    }

    // 监听USB设备插拔
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();// 获取广播类型
            // A detach of some other device is ignored, but when either device is null the
            // connection is closed anyway.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {// USB拔出广播
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);// 获取USB设备
                if (device != null && App.device != null && !device.equals(App.device))
                    return;

                // Closing and nulling App.connection tells code that uses the shared connection
                // that no device is open.
                if (App.connection != null)
                    App.connection.close();// 释放UsbDeviceConnection对象所有资源，并结束它的生命

                App.connection = null;

                ToastUtils.showToastWarningWithIcon(UsbMainTabActivity.this, getString(R.string.device_has_been_disconnected));
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {// USB插入事件
                // Any newly attached device replaces App.device, and the interface and endpoint
                // lookups below read that field.
                App.device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (App.device != null) {
                    if (App.mUsbManager.hasPermission(App.device)) {// 判断权限
                        // 已有权限，直接建立连接
                        ToastUtils.showToastSuccessWithIcon(UsbMainTabActivity.this, "USB-" + App.device.getDeviceName() + getString(R.string.device_has_been_connected));

                        // When permission is already held, the device is opened at once; otherwise
                        // requestPermission answers later through mPermissionIntent to
                        // mUsbPermissionReceiver.
                        App.connection = App.mUsbManager.openDevice(App.device);// 打开设备
                        findInterface();// 寻找接口
                        assignEndpoint();// 分配端点
                    } else { // 向用户申请权限
                        App.mUsbManager.requestPermission(App.device, mPermissionIntent);
                    }
                }
            }
        }
    };

    // USB权限申请结果广播
    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DEVICE_PERMISSION.equals(intent.getAction())) {
                // Locks on the receiver object itself, since this inside the anonymous class
                // refers to the receiver.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {// 允许权限申请
                        if (device != null) {// 是否存在此设备
                            ToastUtils.showToastSuccessWithIcon(UsbMainTabActivity.this, getString(R.string.device_has_been_connected));

                            // Once opened, findInterface and assignEndpoint continue from the
                            // shared App fields, the same as in the attach path.
                            App.connection = App.mUsbManager.openDevice(device);// 打开设备
                            findInterface();// 寻找接口
                            assignEndpoint();// 分配端点
                        }
                    } else {
                        // A denied request only shows a warning; no connection is opened and the
                        // App fields stay as they were.
                        ToastUtils.showToastWarningWithIcon(UsbMainTabActivity.this, getString(R.string.usb_communication_authorized_connection));
                    }
                }
            }
        }
    };

    // Find the interface of the device
    private void findInterface() {
        // Without a device nothing changes, and assignEndpoint then skips its work if
        // App.myInterface is still null.
        if (App.device != null) {
            // Use the first interface, at index 0
            App.myInterface = App.device.getInterface(0);
        }
    }

    // Assign endpoints
    private void assignEndpoint() {
        if (App.myInterface != null && App.connection != null) {
            // The true argument lets the claim detach a kernel driver that already holds the
            // interface.
            App.connection.claimInterface(App.myInterface, true);//将UsbInterface和此连接对象绑定

            for (int i = 0; i < App.myInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = App.myInterface.getEndpoint(i);

                // Only interrupt endpoints are kept and bulk or other types are skipped. If
                // several share a direction, the last one wins, and a direction with no match
                // keeps whatever App held before.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {// 获取中断端点
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) { // 获取OUT方向端点
                        App.epOut = ep;
                    } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) { // 获取IN方向端点
                        App.epIn = ep;
                    }
                }
            }
        }
    }

    // 记录用户首次点击返回键的时间
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // A second press within 2000 ms closes the screen. For example, a press at 10000 ms shows
        // the toast and records 10000, a press at 11500 ms (1500 apart) finishes, and a press at
        // 12500 ms (2500 apart) toasts again; the first press always toasts because exitTime
        // starts at 0.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initView, so neither receiver outlives the activity.
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mUsbPermissionReceiver);
    }
}
