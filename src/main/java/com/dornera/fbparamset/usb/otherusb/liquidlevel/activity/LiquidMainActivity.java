/*
 * Runs the USB configuration screen for a wireless liquid level transmitter, with tabs for
 * real-time data, basic parameters and network parameters. Two broadcast receivers follow device
 * attach, detach and permission replies, open the connection and store it, the claimed interface
 * and its two interrupt endpoints in static fields of App. ActionEvents posted on the default
 * EventBus are handled on a background thread, which runs request/response exchanges of 64-byte
 * packets and passes parsed results to the matching fragment. No exchange takes place until a
 * device is attached, permission is granted and both endpoints have been assigned.
 */
package com.dornera.fbparamset.usb.otherusb.liquidlevel.activity;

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
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.RealTimeDataBean;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment.NetworkParamsFragment;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment.ParamsSetFragment;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiquidMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Action string shared by the permission PendingIntent and the filter of
     * mUsbPermissionReceiver, so the system's permission reply reaches that receiver.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";
    //创建广播
    PendingIntent mPermissionIntent;
    /**
     * Uptimes of the last three taps on the title, oldest first; each tap shifts them left and
     * appends the new time.
     */
    long[] mHits = new long[3];
    /**
     * Handles attach and detach broadcasts; on attach it opens the device at once when permission
     * is already held, otherwise it asks for permission and leaves opening to
     * mUsbPermissionReceiver.
     */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //取得断开设备
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A detach of some other device is ignored; if either the detached device or
                // App.device is null, the connection is torn down anyway.
                if (device != null && App.device != null && !device.equals(App.device)) {
                    return;
                }
                // Locks the activity, the same monitor that onActionEvent holds, so the connection
                // is not closed in the middle of a running exchange; nulling it sends later events
                // to the not-connected branch.
                synchronized (LiquidMainActivity.this) {
                    if (null != App.connection) {
                        App.connection.close();
                    }
                    App.connection = null;
                }
                ToastUtils.showToastWarningWithIcon(LiquidMainActivity.this,
                        getString(R.string.device_has_been_disconnected));
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                //检测USB OTG 插入
                App.device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (null != App.device) {
                    if (App.mUsbManager.hasPermission(App.device)) {
                        ToastUtils.showToastSuccessWithIcon(LiquidMainActivity.this, "USB-" + App.device.getDeviceName() +
                                LiquidMainActivity.this.getString(R.string.device_has_been_connected));
                        App.connection = App.mUsbManager.openDevice(App.device);
                        // findInterface must run before assignEndpoint, which needs both
                        // App.myInterface and App.connection to be set.
                        findInterface();
                        assignEndpoint();
                    } else {
                        //如果有USB OTG未被授权，则需要获得用户授权
                        App.mUsbManager.requestPermission(App.device, mPermissionIntent);
                    }
                }
            }
        }
    };
    //实现监听广播(当用户未对USB OTG授权时候，我们应对自己的APP进行USB授权，这就是动态申请授权)
    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The grant flag defaults to false, so a reply that lacks it counts as a
                    // refusal.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            //用户同意授权，可以做USB通讯了
                            ToastUtils.showToastSuccessWithIcon(LiquidMainActivity.this, getString(R.string.device_has_been_connected));
                            App.connection = App.mUsbManager.openDevice(usbDevice);
                            // findInterface reads App.device, the device stored by the attach
                            // branch of mUsbReceiver, not usbDevice from this intent.
                            findInterface();
                            assignEndpoint();
                        }
                    } else {
                        //用户拒绝授权
                        ToastUtils.showToastWarningWithIcon(LiquidMainActivity.this, getString(R.string.usb_communication_authorized_connection));
                    }
                }
            }
        }
    };
    private TextView tv_title;
    /**
     * 实时数据
     */
    private LinearLayout ly_tab_realtime_data;
    private ImageView img_tab_realtime_data;
    private TextView tv_tab_realtime_data;
    /**
     * 基础参数
     */
    private LinearLayout ly_tab_basic_param;
    private ImageView img_tab_basic_param;
    private TextView tv_tab_basic_param;
    /**
     * 网络参数
     */
    private LinearLayout ly_tab_network_params;
    private ImageView img_tab_network_params;
    private TextView tv_tab_network_params;
    /**
     * 当前显示的Fragment
     */
    private Fragment currentFragment;
    private NetworkParamsFragment networkParamsFragment;
    private ParamsSetFragment paramsSetFragment;
    private RealTimeDataFragment realTimeDataFragment;

    /**
     * Time of the last back press that showed the exit hint; exitApp measures its two-second
     * window from it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化引用
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_otherusb_pressureliquid_main);
        initView();
    }

    /**
     * Creates each tab fragment once, opens on the basic-parameter tab, gets the USB service into
     * App.mUsbManager and registers both USB receivers that onDestroy later unregisters.
     */
    private void initView() {
        networkParamsFragment = new NetworkParamsFragment();
        paramsSetFragment = new ParamsSetFragment();
        realTimeDataFragment = new RealTimeDataFragment();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("无线液位变送器");

        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_network_params = findViewById(R.id.ly_tab_network_params);

        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_network_params = findViewById(R.id.img_tab_network_params);

        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_network_params = findViewById(R.id.tv_tab_network_params);
        switchFragment(paramsSetFragment);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);
        //获取USB设备服务
        App.mUsbManager = getSystemService(UsbManager.class);
        //注册监听函数
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mUsbReceiver, filter);
        //创建一个广播PendingIntent，设置标志FLAG_MUTABLE
        Intent permissionIntent = new Intent(ACTION_DEVICE_PERMISSION);
        permissionIntent.setPackage(getPackageName());
        // FLAG_MUTABLE lets the system add the device and the grant flag to this intent;
        // setPackage keeps the broadcast inside this app.
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
        IntentFilter permissionFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // From Android 13 a runtime receiver must declare whether it is exported; this one only
        // needs the app's own permission broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUsbPermissionReceiver, permissionFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUsbPermissionReceiver, permissionFilter);
        }
        tv_title.setOnClickListener(v -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Three taps within 1500 ms open the upgrade view, but only on the basic-parameter
            // tab; taps at 1000, 1600 and 2300 give 1000 >= 2300 - 1500 = 800, so it opens.
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500) && currentFragment == paramsSetFragment) {
                paramsSetFragment.showUpgradeView();
            }
        });

        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_network_params.setOnClickListener(this);
    }

    /**
     * Clears the selected state of all three tab icons and labels so onClick can then mark only
     * the chosen one.
     */
    private void setSelected() {
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_network_params.setSelected(false);

        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_network_params.setSelected(false);
    }

    /**
     * Fragments are added once and afterwards only hidden and shown, so each keeps its views and
     * state across tab switches; choosing the tab already shown commits nothing.
     */
    private void switchFragment(Fragment targetFragment) {
        // 开启事务：1.hide 2.add 3.commit
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            // 添加显示第一个fragment
            fragmentTransaction.add(R.id.frame_layout, targetFragment).commit();
        } else {
            // 判断当前需要显示的Fragment是否已经被add过
            if (!targetFragment.isAdded()) {// 没有添加过
                // 隐藏当前Fragment，add下一个到Activity中
                fragmentTransaction
                        .hide(currentFragment)
                        .add(R.id.frame_layout, targetFragment)
                        .commit();
            } else {// 添加过
                // 隐藏当前Fragment，显示下一个
                if (currentFragment != targetFragment) {
                    fragmentTransaction
                            .hide(currentFragment)
                            .show(targetFragment)
                            .commit();
                    System.out.println("添加了( ⊙o⊙ )哇");
                }
            }
        }
        // Updated in every branch, so the next switch hides the right fragment and the title tap
        // check sees the visible tab.
        currentFragment = targetFragment;
    }

    /**
     * Runs on an EventBus background thread, so the blocking bulk transfers stay off the UI
     * thread; synchronized on the activity lets only one exchange run at a time and keeps the
     * detach handler waiting until it ends.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onActionEvent(ActionEvent event) {
        if (null == App.connection || null == App.epOut || null == App.epIn) {
            //没有连接设备
            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(this,
                    getString(R.string.check_device_connection_and_try_again)));
        } else {
            // Types 1 to 7 select the request; any other type does nothing.
            if (event.getType() == 1) {
                //查询网络参数
                networkParamsFragment.refreshData(UsbCodeUtil.getNetWorkParam(getCombinationMap(UsbCodeUtil.callNetWorkParam(), 8)));
            } else if (event.getType() == 2) {
                //设置网络参数
                if (event.getList() != null) {
                    List<List<com.dornera.utils.bean.OneparanBean>> list = new ArrayList<>();
                    // Parameters go out six per packet. For example, 14 values become
                    // batches of 6, 6 and 2. Each batch write is followed by one 64-byte read
                    // before the next batch is sent.
                    int batchSize = 6;
                    for (int i = 0; i < event.getList().size(); i += batchSize) {
                        int end = Math.min(i + batchSize, event.getList().size());
                        List<com.dornera.utils.bean.OneparanBean> subList = event.getList().subList(i, end);
                        list.add(subList);
                    }
                    // ok becomes false on the first failed write or read and the remaining batches
                    // are skipped; the reply bytes are read but not inspected.
                    boolean ok = true;
                    for (int i = 0; i < list.size(); i++) {
                        int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setParams(list.get(i)), 64, 1000);
                        byte[] in = new byte[64];
                        if (sent < 0 || App.connection.bulkTransfer(App.epIn, in, in.length, 1000) < 0) {
                            ok = false;
                            break;
                        }
                    }
                    networkParamsFragment.sendActionForResult(ok);
                }
            } else if (event.getType() == 3) {
                //查询基础参数
                paramsSetFragment.refreshData(UsbCodeUtil.getLiquidBasicParamsBean(getCombinationMap(UsbCodeUtil.callLiquidDeviceBasicParams(), 23)));
            } else if (event.getType() == 4) {
                //设置基础参数
                if (event.getList() != null) {
                    // Same six-per-packet batching and write-then-read pairing as the network
                    // parameter set above.
                    List<List<com.dornera.utils.bean.OneparanBean>> list = new ArrayList<>();
                    int batchSize = 6;
                    for (int i = 0; i < event.getList().size(); i += batchSize) {
                        int end = Math.min(i + batchSize, event.getList().size());
                        List<com.dornera.utils.bean.OneparanBean> subList = event.getList().subList(i, end);
                        list.add(subList);
                    }
                    boolean ok = true;
                    for (int i = 0; i < list.size(); i++) {
                        int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setParams(list.get(i)), 64, 1000);
                        byte[] in = new byte[64];
                        if (sent < 0 || App.connection.bulkTransfer(App.epIn, in, in.length, 1000) < 0) {
                            ok = false;
                            break;
                        }
                    }
                    paramsSetFragment.sendActionForResult(ok);
                }
            } else if (event.getType() == 5) {
                //读取实时数据
                List<RealTimeValue> realTimeValueList = new ArrayList<>();
                Map<Integer, RealTimeValue> map = new HashMap<>();
                // One request is answered by several packets; byte 5 of each packet holds how many
                // values it carries and the reading loop adds these counts up.
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceRealTimeData(), 64, 500);
                boolean isAll = false;
                int total = 0;
                while (!isAll) {
                    byte[] in = new byte[64]; //接收数据
                    App.connection.bulkTransfer(App.epIn, in, in.length, 500);
                    total += Integer.valueOf(in[5]);
                    // Reading stops once the running count reaches the total that
                    // CodeUtils.getShortBigU reads at offset 3; with a total of 7 and packets of 4
                    // and 3 values, the loop ends after the second packet.
                    if (total >= CodeUtils.getShortBigU(in, 3)) {
                        isAll = true;
                    }
                    realTimeValueList.addAll(UsbCodeUtil.readRealTimeData(in));
                }
                // Values are keyed by id, so a later value for the same id replaces an earlier
                // one; ids 0 to 6 must all be present or requireNonNull throws.
                for (RealTimeValue value : realTimeValueList) {
                    map.put(value.getId(), value);
                }
                RealTimeDataBean dataBean = new RealTimeDataBean();
                dataBean.setOriginalValue(Float.parseFloat(Objects.requireNonNull(map.get(0)).getValue()));
                dataBean.setOriginalUnit(Short.parseShort(Objects.requireNonNull(map.get(1)).getValue()));
                dataBean.setPressureValue(Float.parseFloat(Objects.requireNonNull(map.get(2)).getValue()));
                dataBean.setPressureUnit(Short.parseShort(Objects.requireNonNull(map.get(3)).getValue()));
                dataBean.setElectricQuantity(Short.parseShort(Objects.requireNonNull(map.get(4)).getValue()));
                dataBean.setSignalIntensity(Short.parseShort(Objects.requireNonNull(map.get(5)).getValue()));
                dataBean.setCurrentStorageCount(Long.parseLong(Objects.requireNonNull(map.get(6)).getValue()));
                realTimeDataFragment.refreshData(dataBean);
            } else if (event.getType() == 6) {
                //清除存储
                int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.delDeviceStoreData(), 64, 500);
                byte[] in = new byte[64];
                int received = App.connection.bulkTransfer(App.epIn, in, in.length, 500);
                // Success means only that both transfers returned a non-negative length; the reply
                // content is not checked.
                paramsSetFragment.delForResult(sent >= 0 && received >= 0);
            } else if (event.getType() == 7) {
                //RTC校准
                int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.timingDevice(), 64, 500);
                byte[] in = new byte[64];
                int received = App.connection.bulkTransfer(App.epIn, in, in.length, 500);
                paramsSetFragment.timingForResult(sent >= 0 && received >= 0);
            }
        }
    }


    /**
     * Sends cmd once, then merges the id-to-bytes maps parsed from each reply packet until size
     * distinct ids are collected or a read returns nothing or an error, in which case a partial
     * map is returned.
     */
    private Map<Short, byte[]> getCombinationMap(byte[] cmd, int size) {
        Map<Short, byte[]> map = new HashMap<>();
        App.connection.bulkTransfer(App.epOut, cmd, 64, 1000);
        // Counts distinct ids, since a repeated id overwrites its entry; network parameters wait
        // for 8 ids and basic parameters for 23.
        while (map.size() < size) {
            byte[] in = new byte[64]; //接收数据
            int len = App.connection.bulkTransfer(App.epIn, in, in.length, 1000);
            if (len <= 0) {
                break;
            }
            map.putAll(UsbCodeUtil.getDataMap(in));
        }
        return map;
    }


    @Override
    public void onClick(View v) {
        // Every tab is unselected first, so exactly one tab is highlighted after the click.
        setSelected();
        if (v.getId() == R.id.ly_tab_realtime_data) {
            //实时数据
            switchFragment(realTimeDataFragment);
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
        } else if (v.getId() == R.id.ly_tab_basic_param) {
            //基础参数
            switchFragment(paramsSetFragment);
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
        } else if (v.getId() == R.id.ly_tab_network_params) {
            //网络参数
            switchFragment(networkParamsFragment);
            img_tab_network_params.setSelected(true);
            tv_tab_network_params.setSelected(true);
        }
    }

    /**
     * Only interface 0 of the device is used.
     */
    private void findInterface() {
        if (null != App.device) {
            App.myInterface = App.device.getInterface(0);
        }
    }

    /**
     * Claims the interface with force set, which lets the claim take it from a kernel driver, then
     * keeps interrupt endpoints only; if several share a direction, the last one found is stored.
     */
    private void assignEndpoint() {
        if (null != App.myInterface && null != App.connection) {
            App.connection.claimInterface(App.myInterface, true);
            for (int i = 0; i < App.myInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = App.myInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        App.epOut = endpoint;
                    } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        App.epIn = endpoint;
                    }
                }
            }
        }
    }


    /**
     * 重写返回键 返回退出APP
     */

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * The first back press shows a hint and records the time; a second press within 2000 ms
     * finishes the activity.
     */
    public void exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Unregisters the two receivers and the EventBus subscription set up in onCreate and initView,
     * so no broadcast or event reaches this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mUsbPermissionReceiver);
        EventBus.getDefault().unregister(this);
    }
}
