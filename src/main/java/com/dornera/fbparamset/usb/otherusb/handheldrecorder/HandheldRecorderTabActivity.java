/*
 * Hosts a four-tab screen for one device type, keeps the USB host connection for an attached
 * device in static fields on App, and loads that device type's configuration record. onCreate
 * registers with EventBus, builds the views, then fetches data. initView drops any fragments the
 * manager restored, creates fresh tab fragments, selects the first tab and registers the
 * attach/detach and permission receivers. An attach either opens the device at once or asks for
 * permission, whose broadcast then opens it; both paths then call findInterface and
 * assignEndpoint, which fill App.myInterface, App.epIn and App.epOut. Configuration comes from the
 * server when online or from LitePal when offline, and reaches the channel and other-settings
 * fragments through upDataDict.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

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
import com.dornera.otherprojrct.bean.InfoBean;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class HandheldRecorderTabActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ly_tab_basic_param, ly_tab_channel_params, ly_tab_history_data, ly_tab_other_setting;
    private ImageView img_tab_basic_param, img_tab_channel_params, img_tab_history_data, img_tab_other_setting;
    private TextView tv_tab_basic_param, tv_tab_channel_params, tv_tab_history_data, tv_tab_other_setting;

    /**
     * Fragment now shown in frame_layout; it stays null until the first switchFragment call, and
     * switchFragment uses that null to decide between a plain add and hide-plus-add/show.
     */
    private Fragment currentFragment;
    private DeviceConfigFragment deviceConfigFragment;
    private ChannelParamsFragment channelParamsFragment;
    private HistoryDataFragment historyDataFragment;
    private OtherSetFragment otherSetFragment;

    /**
     * The same action string is used for the PendingIntent handed to requestPermission and for
     * mUsbPermissionReceiver's filter, so the permission result only arrives if the two match.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // importDicParamModule is the @Subscribe method this registration enables; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_otherusb_handheldrecorder);
        initView();
        initListener();
        // getData runs after initView because upDataDict calls into channelParamsFragment and
        // otherSetFragment, which initView creates; the offline branch makes that call right away.
        getData();
    }

    private void initListener() {
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_channel_params.setOnClickListener(this);
        ly_tab_history_data.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    private void initView() {
        // After a recreation the fragment manager restores old fragment instances; they are
        // removed here because the fields below get new instances, which switchFragment then adds
        // to frame_layout.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            restored.remove(f);
        }
        restored.commit();
        deviceConfigFragment = new DeviceConfigFragment();
        channelParamsFragment = new ChannelParamsFragment();
        historyDataFragment = new HistoryDataFragment();
        otherSetFragment = new OtherSetFragment();

        ly_tab_basic_param = (LinearLayout) findViewById(R.id.ly_tab_basic_param);
        ly_tab_channel_params = (LinearLayout) findViewById(R.id.ly_tab_channel_params);
        ly_tab_history_data = (LinearLayout) findViewById(R.id.ly_tab_history_data);
        ly_tab_other_setting = (LinearLayout) findViewById(R.id.ly_tab_other_setting);

        img_tab_basic_param = (ImageView) findViewById(R.id.img_tab_basic_param);
        img_tab_channel_params = (ImageView) findViewById(R.id.img_tab_channel_params);
        img_tab_history_data = (ImageView) findViewById(R.id.img_tab_history_data);
        img_tab_other_setting = (ImageView) findViewById(R.id.img_tab_other_setting);

        tv_tab_basic_param = (TextView) findViewById(R.id.tv_tab_basic_param);
        tv_tab_channel_params = (TextView) findViewById(R.id.tv_tab_channel_params);
        tv_tab_history_data = (TextView) findViewById(R.id.tv_tab_history_data);
        tv_tab_other_setting = (TextView) findViewById(R.id.tv_tab_other_setting);

        //设置默认选中
        switchFragment(deviceConfigFragment);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);

        // Stored on App so the receivers below and other code can reach the manager through the
        // same static field.
        App.mUsbManager = getSystemService(UsbManager.class);
        // One receiver handles both detach and attach; its onReceive tells them apart by action.
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        //监听otg插入 或 拔出
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mUsbReceiver, filter);

        //用于USB通讯的时候 申请权限所用
        Intent permissionIntent = new Intent(ACTION_DEVICE_PERMISSION).setPackage(getPackageName());
        // FLAG_MUTABLE lets UsbManager add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to this
        // intent before sending it; setPackage keeps the broadcast inside this app.
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, permissionIntent,
                PendingIntent.FLAG_MUTABLE);
        IntentFilter filter1 = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // The permission result comes back through this app's own PendingIntent, so on TIRAMISU
        // and later, where the flag exists, the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            this.registerReceiver(mUsbPermissionReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        }else {
            this.registerReceiver(mUsbPermissionReceiver, filter1);
        }
    }

    /**
     * Created in initView and passed to requestPermission when an attached device has no
     * permission yet.
     */
    PendingIntent mPermissionIntent;

    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A detach of the connected device closes the current connection; another device is ignored.
                if (usbDevice != null && App.device != null && !usbDevice.equals(App.device))
                    return;
                // The connection is closed and cleared even when the detach intent carries no
                // device or App.device is null; App.device and the endpoints are left as they are.
                if (App.connection != null)
                    App.connection.close();
                App.connection = null;
                ToastUtils.showToastWarningWithIcon(HandheldRecorderTabActivity.this,getString(R.string.device_has_been_disconnected_pressure));
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // App.device is replaced by each newly attached device even before permission is
                // granted; findInterface later reads it.
                App.device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (App.device != null) {
                    // With permission already held the device is opened now; otherwise the result
                    // is delivered to mUsbPermissionReceiver.
                    if (App.mUsbManager.hasPermission(App.device)) {
                        ToastUtils.showToastSuccessWithIcon(HandheldRecorderTabActivity.this,"USB-" + App.device.getDeviceName() + getString(R.string.device_has_been_connected_pressure));
                        // openDevice can return null; assignEndpoint then skips its work because
                        // it checks App.connection.
                        App.connection = App.mUsbManager.openDevice(App.device);
                        findInterface();
                        assignEndpoint();
                    } else {
                        App.mUsbManager.requestPermission(App.device, mPermissionIntent);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DEVICE_PERMISSION.equals(intent.getAction())) {
                // Locks on this receiver instance; onReceive itself runs on the main thread.
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing EXTRA_PERMISSION_GRANTED defaults to false and is treated as a
                    // denial.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            ToastUtils.showToastSuccessWithIcon(HandheldRecorderTabActivity.this,getString(R.string.device_has_been_connected_pressure));
                            App.connection = App.mUsbManager.openDevice(usbDevice);
                            findInterface();
                            assignEndpoint();
                        }
                    } else {
                        ToastUtils.showToastWarningWithIcon(HandheldRecorderTabActivity.this,getString(R.string.usb_communication_authorized_connection));
                    }
                }
            }
        }
    };

    /**
     * Clears the highlight on all four icon/label pairs; onClick calls it first and then marks
     * only the tapped tab.
     */
    private void setSelected(){
        img_tab_basic_param.setSelected(false);
        img_tab_channel_params.setSelected(false);
        img_tab_history_data.setSelected(false);
        img_tab_other_setting.setSelected(false);

        tv_tab_basic_param.setSelected(false);
        tv_tab_channel_params.setSelected(false);
        tv_tab_history_data.setSelected(false);
        tv_tab_other_setting.setSelected(false);
    }

    private void getData() {
        //有网络时获取服务器上的数据并更新本地数据库，没有网络时使用本地数据库
        if(InternetUtil.isNetworkAvailable(this)){
            // The callbacks run on an OkHttp background thread, so every toast, parse and database
            // step is posted with runOnUiThread.
            OkUtils.getInstance().getAsync("https://ds.vendor.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(1203), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(HandheldRecorderTabActivity.this,e.getMessage()));
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null){
                        // The body is read to a string here, off the main thread, and only the
                        // string is handed to the UI thread.
                        String result = response.body().string();
                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // optInt gives 0 when "code" is absent, so such a response
                                    // takes the failure branch and shows "message", which
                                    // optString returns as an empty string if missing.
                                    int code = json.optInt("code");
                                    if (code == 1000){
                                        //请求成功
                                        String data = json.optString("data");
                                        // "data" holds a nested JSON object that Gson maps onto
                                        // InfoBean; malformed JSON throws JsonSyntaxException,
                                        // caught below.
                                        InfoBean infoBean = new Gson().fromJson(data,InfoBean.class);
                                        // Only the first matching row is updated, so the table is
                                        // kept to at most one row for device type 1203.
                                        List<InfoBean> infoBeans = LitePal.where("deviceType = '1203' ").find(InfoBean.class);
                                        if (infoBeans != null && infoBeans.size() > 0){
                                            //如果有则更新，没有则添加
                                            InfoBean infoBean1 = infoBeans.get(0);
                                            infoBean1.setDictInfo(infoBean.getDictInfo());
                                            infoBean1.setNodeConfig(infoBean.getNodeConfig());
                                            infoBean1.setRelayConfig(infoBean.getRelayConfig());
                                            // Only the dictionary, node and relay fields are
                                            // copied onto the stored row; upDataDict below still
                                            // receives the downloaded bean in both branches.
                                            infoBean1.update(infoBean1.getId());
                                        }else {
                                            infoBean.save();
                                        }
                                        upDataDict(infoBean);
                                    }else {
                                        //失败
                                        ToastUtils.showToastWarningWithIcon(HandheldRecorderTabActivity.this,json.optString("message"));
                                    }
                                } catch (JSONException | JsonSyntaxException e) {
                                    ToastUtils.showToastWarningWithIcon(HandheldRecorderTabActivity.this,e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }else {
            // Offline, the first stored row is used; with no row the fragments keep their
            // defaults.
            List<InfoBean> infoBeans = LitePal.where("deviceType = '1203' ").find(InfoBean.class);
            if (infoBeans != null && infoBeans.size() > 0){
                InfoBean infoBean = infoBeans.get(0);
                upDataDict(infoBean);
            }
        }
    }

    private void upDataDict(InfoBean infoBean) {
        //更新通道参数显示的数量
        if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0){
            channelParamsFragment.updateDictionaryCount(infoBean.getDictInfo());
        }
        //更新界面显示更新按钮
        otherSetFragment.showUpgradeView(infoBean.getUpgradeType());
    }

    //切换显示的Fragment
    private void switchFragment(Fragment to) {
        // Once added, a fragment stays in the manager and is only hidden or shown, so its state
        // survives tab changes. Example: first tap on the channel tab finds channelParamsFragment
        // not added, so the basic tab is hidden and the channel tab added; tapping basic later
        // hides channel and shows the already added basic fragment; tapping the shown tab again
        // commits nothing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null){
            transaction.add(R.id.frame_layout,to).commit();
        }else{
            if (!to.isAdded()){
                transaction.hide(currentFragment).add(R.id.frame_layout,to).commit();
            }else {
                if (currentFragment != to) {
                    transaction.hide(currentFragment).show(to).commit();
                    System.out.println("添加了(⊙o⊙)哇");
                }
            }
        }
        // Set in every branch, including the no-op case where the target is already current.
        currentFragment = to;
    }

    @Override
    public void onClick(View v) {
        setSelected();
        int id = v.getId();
        if (id == R.id.ly_tab_basic_param){
            switchFragment(deviceConfigFragment);
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
        }else if (id == R.id.ly_tab_channel_params){
            switchFragment(channelParamsFragment);
            img_tab_channel_params.setSelected(true);
            tv_tab_channel_params.setSelected(true);
        }else if (id == R.id.ly_tab_history_data){
            switchFragment(historyDataFragment);
            img_tab_history_data.setSelected(true);
            tv_tab_history_data.setSelected(true);
        }else if (id == R.id.ly_tab_other_setting){
            switchFragment(otherSetFragment);
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
        }
    }

    /**
     * EventBus delivers on the main thread; a bean whose device type is 1203 goes to both
     * parameter fragments, and any other type is only reported as a mismatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean){
        if (bean.getDeviceType() == 1203){
            deviceConfigFragment.importParam(bean);
            channelParamsFragment.importParam(bean);
            ToastUtils.showToastSuccessWithIcon(this,"参数导入成功");
        }else {
            ToastUtils.showToastWarningWithIcon(this,"设备类型不匹配");
        }
    }

    private void findInterface() {
        // Always takes interface 0; when App.device is null, App.myInterface keeps its previous
        // value.
        if (App.device != null)
            App.myInterface = App.device.getInterface(0);
    }

    //获取USB端口
    private void assignEndpoint() {
        if (App.myInterface != null && App.connection != null) {
            // force=true lets Android detach a kernel driver bound to the interface so this app
            // can claim it.
            App.connection.claimInterface(App.myInterface, true);

            // Only interrupt endpoints are kept, and with several per direction the last one wins;
            // with none found, App.epIn and App.epOut keep earlier values.
            for (int i = 0; i < App.myInterface.getEndpointCount(); i++) {
                UsbEndpoint point = App.myInterface.getEndpoint(i);
                if (point.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (point.getDirection() == UsbConstants.USB_DIR_OUT) {
                        App.epOut = point;
                    } else if (point.getDirection() == UsbConstants.USB_DIR_IN) {
                        App.epIn = point;
                    }
                }
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
        // differs by 1500, which is not over 2000, so the activity finishes; a press at 12500 ms
        // would show the toast again.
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
        // Pairs with the two registerReceiver calls in initView and the EventBus registration in
        // onCreate.
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mUsbPermissionReceiver);
        EventBus.getDefault().unregister(this);
    }
}
