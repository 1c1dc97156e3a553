/*
 * Hosts a three-tab screen for a wireless pressure transmitter and carries out all USB I/O for its
 * fragments. Fragments post ActionEvents on EventBus, and onActionEvent handles them on a
 * background thread. It writes a request through the shared App.connection and App.epOut, reads
 * 64-byte replies from App.epIn, and passes decoded beans or success flags back to the matching
 * fragment. Broadcast receivers fill those App fields: a device is opened when it is attached with
 * permission or when permission is later granted, and closed on detach. onActionEvent and the
 * detach branch lock the activity, so a close waits for any exchange in progress.
 */
package com.dornera.fbparamset.usb.otherusb.pressure;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.RealTimeDataBean;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.NetworkParamsFragment;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.ParamsSetFragment;
import com.dornera.fbparamset.usb.otherusb.pressure.fragment.RealTimeDataFragment;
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

public class PressureMainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ly_tab_realtime_data;
    private LinearLayout ly_tab_basic_param;
    private LinearLayout ly_tab_network_params;

    private ImageView img_tab_realtime_data;
    private ImageView img_tab_basic_param;
    private ImageView img_tab_network_params;

    private TextView tv_tab_realtime_data;
    private TextView tv_tab_basic_param;
    private TextView tv_tab_network_params;

    /**
     * Each fragment is created once and kept; switching tabs hides and shows them instead of
     * replacing them, so their views and entered values survive tab changes.
     */
    private RealTimeDataFragment realTimeDataFragment;
    private ParamsSetFragment paramsSetFragment;
    private NetworkParamsFragment networkParamsFragment;
    /**
     * Null until the first switchFragment call, which is why that first call only adds.
     */
    private Fragment currentFragment;


    /**
     * Uptimes of the last three title taps, oldest first; it starts at zeros.
     */
    long[] mHits = new long[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_otherusb_pressureliquid_main);
        initView();
    }

    private void initView() {
        realTimeDataFragment = new RealTimeDataFragment();
        paramsSetFragment = new ParamsSetFragment();
        networkParamsFragment = new NetworkParamsFragment();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("无线压力变送器");

        ly_tab_realtime_data = findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = findViewById(R.id.ly_tab_basic_param);
        ly_tab_network_params = findViewById(R.id.ly_tab_network_params);
        img_tab_realtime_data = findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = findViewById(R.id.img_tab_basic_param);
        img_tab_network_params = findViewById(R.id.img_tab_network_params);
        tv_tab_realtime_data = findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = findViewById(R.id.tv_tab_basic_param);
        tv_tab_network_params = findViewById(R.id.tv_tab_network_params);

        // The basic-params tab opens first, and the matching tab views are selected by hand
        // because onClick is not involved here.
        switchFragment(paramsSetFragment);
        img_tab_basic_param.setSelected(true);
        tv_tab_basic_param.setSelected(true);

        // Stored statically because the receivers and other classes reach the USB manager through
        // App.
        App.mUsbManager = getSystemService(UsbManager.class);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Attach and detach events are heard only while this registration lasts, from initView
        // until onDestroy.
        registerReceiver(mUsbReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The PendingIntent broadcasts ACTION_DEVICE_PERMISSION once the user answers the
            // system permission prompt, and mUsbPermissionReceiver picks it up.
            mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DEVICE_PERMISSION), 50331648);
        } else {
            mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DEVICE_PERMISSION), PendingIntent.FLAG_MUTABLE);
        }
        IntentFilter permissionFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // On Android 13 and later the export flag is passed explicitly; RECEIVER_EXPORTED lets the
        // permission result sent through the PendingIntent reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUsbPermissionReceiver, permissionFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mUsbPermissionReceiver, permissionFilter);
        }
        tv_title.setOnClickListener(v -> {
            // 数组向左移位，后一项覆盖前一项
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            // 在最后位置记录当前时间（开机到现在的毫秒数）
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Triggers when the oldest of the last three taps is within 1500 ms of the newest. For
            // example, taps at 1000, 1600 and 2300 give 1000 >= 800, so the upgrade view opens,
            // but only while the params tab is showing.
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                if (currentFragment == paramsSetFragment) {
                    paramsSetFragment.showUpgradeView();
                }

            }
        });
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_network_params.setOnClickListener(this);
    }

    /**
     * Clears every tab highlight so the caller can mark exactly one.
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
     * Adds a fragment to the container the first time it is shown and only hides or shows it
     * afterwards.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.frame_layout, targetFragment).commit();
        } else {
            //判断是否添加
            if (!targetFragment.isAdded()) {
                //隐藏当前的fragment，add下一个到Activity中
                transaction.hide(currentFragment)
                        .add(R.id.frame_layout, targetFragment)
                        .commit();
            } else {
                //隐藏当前的fragment，显示下一个
                if (currentFragment != targetFragment) {
                    // Selecting the tab that is already current commits nothing.
                    transaction.hide(currentFragment).show(targetFragment).commit();
                    System.out.println("添加了( ⊙o⊙ )哇");
                }
            }
        }
        // Updated in every branch, including a repeat of the current fragment.
        currentFragment = targetFragment;
    }

    /**
     * ASYNC delivers each event on an EventBus pool thread, not the UI thread. synchronized runs
     * one event at a time and keeps the detach branch from closing the connection during an
     * exchange.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onActionEvent(ActionEvent event) {
        // 在这里处理接收到的数据
        if (App.connection == null || App.epOut == null || App.epIn == null) {
            // All three must be set. Detach nulls only App.connection, so an unplugged device is
            // caught here and no transfer is tried.
            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(PressureMainActivity.this, getString(R.string.check_device_connection_and_try_again)));
            return;
        }
        if (event.getType() == 1) { //网络参数读取
            // Network parameters arrive as 8 distinct keys spread over several packets; the result
            // handed to the fragment can be partial if a read fails first.
            Map<Short, byte[]> intervalSettingsMap = getCombinationMap(UsbCodeUtil.callNetWorkParam(), 8);
            networkParamsFragment.refreshData(UsbCodeUtil.getNetWorkParam(intervalSettingsMap));

        } else if (event.getType() == 2) { //设置网络参数
            if (event.getList() != null) {
                List<List<com.dornera.utils.bean.OneparanBean>> list = new ArrayList<>(); // 存放子 List
                int sizePerChunk = 6; //每个 chunk 的大小

                // Splits the parameter list into chunks of 6. Example: 14 parameters give chunks of 6, 6 and
                // 2. The chunks are subList views of the event's list, not copies.
                for (int i = 0; i < event.getList().size(); i += sizePerChunk) {
                    // 确保索引不越界
                    int endIndex = Math.min(i + sizePerChunk, event.getList().size());
                    // 获取子 List 并添加到列表中
                    list.add(event.getList().subList(i, endIndex));
                }

                // ok stays true only when every chunk's write and read both return a non-negative
                // count; the first failure skips the remaining chunks.
                boolean ok = true;
                for (int t = 0; t < list.size(); t++) {
                    byte[] bytes = UsbCodeUtil.setParams(list.get(t));
                    // One write per chunk, each followed by one 64-byte read whose content is
                    // discarded. The fragment is then told whether every transfer went through,
                    // without the reply content being checked.
                    int sent = App.connection.bulkTransfer(App.epOut, bytes, 64, 1000);
                    byte[] datas = new byte[64];
                    if (sent < 0 || App.connection.bulkTransfer(App.epIn, datas, 64, 1000) < 0) {
                        ok = false;
                        break;
                    }
                }
                // Called on the EventBus thread, so the fragment receives the result off the UI
                // thread.
                networkParamsFragment.sendActionForResult(ok);
            }

        } else if (event.getType() == 3) { //基本参数读取
            // Basic parameters are complete at 22 distinct keys.
            Map<Short, byte[]> basicSettingsMap = getCombinationMap(UsbCodeUtil.callPressureDeviceBasicParams(), 22);
            paramsSetFragment.refreshData(UsbCodeUtil.getPressureBasicParamsBean(basicSettingsMap));

        } else if (event.getType() == 4) { //基本参数设置
            if (event.getList() != null) {
                List<List<com.dornera.utils.bean.OneparanBean>> list = new ArrayList<>(); // 存放子 List
                int sizePerChunk = 6; //每个 chunk 的大小

                // Same chunking as the network-parameter branch. For example, 13 parameters give
                // chunks of 6, 6 and 1.
                for (int i = 0; i < event.getList().size(); i += sizePerChunk) {
                    // 确保索引不越界
                    int endIndex = Math.min(i + sizePerChunk, event.getList().size());
                    // 获取子 List 并添加到列表中
                    list.add(event.getList().subList(i, endIndex));
                }

                boolean ok = true;
                for (int t = 0; t < list.size(); t++) {
                    byte[] bytes = UsbCodeUtil.setParams(list.get(t));
                    int sent = App.connection.bulkTransfer(App.epOut, bytes, 64, 1000);
                    byte[] datas = new byte[64];
                    if (sent < 0 || App.connection.bulkTransfer(App.epIn, datas, 64, 1000) < 0) {
                        ok = false;
                        break;
                    }
                }
                // The outcome goes to paramsSetFragment, the tab that started this write.
                paramsSetFragment.sendActionForResult(ok);
            }

        } else if (event.getType() == 5) { //实时数据读取
            List<RealTimeValue> data = new ArrayList<>();
            Map<Integer, RealTimeValue> realTimeMap = new HashMap<>();
            // The request uses a 500 ms timeout, and its result is not checked before reading
            // begins.
            App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceRealTimeData(), 64, 500);
            boolean flag = false;
            int dataLength = 0;
            while (!flag) {
                byte[] datas = new byte[64];
                App.connection.bulkTransfer(App.epIn, datas, 64, 500);
                // Byte 5 of each packet adds to a running total that is compared with the total
                // read by CodeUtils.getShortBigU at offset 3. For example, packets carrying 40 and
                // then 30 against a total of 70 stop the loop after the second read.
                dataLength += datas[5];
                flag = dataLength >= CodeUtils.getShortBigU(datas, 3);
                // Every packet's values are collected, including those from the final packet that
                // ends the loop.
                List<RealTimeValue> readData = UsbCodeUtil.readRealTimeData(datas);
                data.addAll(readData);
            }
            // When an id appears more than once, the later value overwrites the earlier one.
            for (RealTimeValue datum : data) {
                realTimeMap.put(datum.getId(), datum);
            }
            RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
            // Ids 0 to 6 must all be present and parse as numbers. A missing id throws
            // NullPointerException, and bad text throws NumberFormatException, on this thread
            // before refreshData is reached.
            realTimeDataBean.setOriginalValue(Float.parseFloat(Objects.requireNonNull(realTimeMap.get(0)).getValue()));
            realTimeDataBean.setOriginalUnit(Short.parseShort(Objects.requireNonNull(realTimeMap.get(1)).getValue()));
            realTimeDataBean.setPressureValue(Float.parseFloat(Objects.requireNonNull(realTimeMap.get(2)).getValue()));
            realTimeDataBean.setPressureUnit(Short.parseShort(Objects.requireNonNull(realTimeMap.get(3)).getValue()));
            realTimeDataBean.setElectricQuantity(Short.parseShort(Objects.requireNonNull(realTimeMap.get(4)).getValue()));
            realTimeDataBean.setSignalIntensity(Short.parseShort(Objects.requireNonNull(realTimeMap.get(5)).getValue()));
            realTimeDataBean.setCurrentStorageCount(Long.parseLong(Objects.requireNonNull(realTimeMap.get(6)).getValue()));
            realTimeDataFragment.refreshData(realTimeDataBean);

        } else if (event.getType() == 6) { //清空历史数据
            // A single request and a single 64-byte reply. Success is reported only when both
            // transfers went through; the reply content is not inspected.
            int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.delDeviceStoreData(), 64, 500);
            byte[] datas = new byte[64];
            int received = App.connection.bulkTransfer(App.epIn, datas, 64, 500);
            paramsSetFragment.delForResult(sent >= 0 && received >= 0);

        } else if (event.getType() == 7) { //时间同步
            // Time sync uses the same one-request, one-reply exchange as clearing history and
            // reports to timingForResult.
            int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.timingDevice(), 64, 500);
            byte[] datas = new byte[64];
            int received = App.connection.bulkTransfer(App.epIn, datas, 64, 500);
            paramsSetFragment.timingForResult(sent >= 0 && received >= 0);
        }
    }

    /**
     * Sends one request, then reads packets until the map holds at least count distinct keys or a
     * read fails. Keys
     * repeated across packets overwrite and do not add to the count. Each read waits up to 1000
     * ms.
     */
    private Map<Short, byte[]> getCombinationMap(byte[] msg, int count) {
        Map<Short, byte[]> returnMap = new HashMap<>();
        // The write result is ignored; if the write fails, the reads that follow time out and end
        // the loop.
        App.connection.bulkTransfer(App.epOut, msg, 64, 1000);
        final boolean[] busy = {true};
        while (busy[0]) {
            byte[] datas = new byte[64];
            if (App.connection.bulkTransfer(App.epIn, datas, 64, 1000) < 0) {
                break;
            }
            Map<Short, byte[]> map = new HashMap<>();
            map = UsbCodeUtil.getDataMap(datas);
            returnMap.putAll(map);
            // For example, with count 8, a first packet with 5 keys and a second with 4 keys (one
            // a repeat) gives 8 keys, so reading stops after two packets.
            if (returnMap.size() >= count) {
                busy[0] = false;
            }
        }
        return returnMap;
    }

    @Override
    public void onClick(View v) {
        // All tabs are deselected first; then only the clicked tab is selected.
        setSelected();
        if (v.getId() == R.id.ly_tab_realtime_data) {
            switchFragment(realTimeDataFragment);
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
        } else if (v.getId() == R.id.ly_tab_basic_param) {
            switchFragment(paramsSetFragment);
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
        } else if (v.getId() == R.id.ly_tab_network_params) {
            switchFragment(networkParamsFragment);
            img_tab_network_params.setSelected(true);
            tv_tab_network_params.setSelected(true);
        }
    }

    private void findInterface() {
        if (App.device != null) {
            // Only interface 0 of the device is used.
            App.myInterface = App.device.getInterface(0);
        }
    }

    private void assignEndpoint() {
        if (App.myInterface != null && App.connection != null) {
            // Passing true asks Android to detach any kernel driver holding the interface so this
            // app can claim it.
            App.connection.claimInterface(App.myInterface, true);
            for (int i = 0; i < App.myInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = App.myInterface.getEndpoint(i);
                // Only interrupt endpoints are kept. If several share a direction, the last one
                // found wins, and all later bulkTransfer calls go through these endpoints.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) { // from android to usb device
                        App.epOut = ep;
                    } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) { // from usb device to android
                        App.epIn = ep;
                    }
                }
            }
        }
    }

    ///////////////////////////////以下为USB广播部分//////////////////////////////////////////////////
    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Tracks plugging and unplugging while the activity is registered, and keeps App.device and
     * App.connection in step with it.
     */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { // 当有设备拔出时
                UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A detach is ignored only when both devices are known and differ. A missing extra
                // or an unset App.device falls through and closes the current connection.
                if (device != null && App.device != null && !device.equals(App.device)) {
                    return;
                }
                // Takes the same lock as onActionEvent, so close waits for any exchange in
                // progress before the connection is nulled.
                synchronized (PressureMainActivity.this) {
                    if (App.connection != null) {
                        App.connection.close();
                    }
                    App.connection = null;
                }
                ToastUtils.showToastWarningWithIcon(PressureMainActivity.this, getString(R.string.device_has_been_disconnected_pressure));
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { // 有设备插入时
                // Any newly attached device replaces App.device, even while another one is open.
                App.device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (App.device != null) {
                    // 只有在我们未经授权的情况下才请求权限, 有时是未经授权的
                    if (App.mUsbManager.hasPermission(App.device)) {
                        ToastUtils.showToastSuccessWithIcon(PressureMainActivity.this, "USB-" + App.device.getDeviceName() + getString(R.string.device_has_been_connected_pressure));
                        App.connection = App.mUsbManager.openDevice(App.device);
                        findInterface(); // 使用有关USB设备的信息分配连接和接口
                        assignEndpoint(); // 将mInterface和mEndPoint分配给相应的USB端点
                    } else {
                        // The user's answer arrives later in mUsbPermissionReceiver, which opens
                        // the device if permission is granted.
                        App.mUsbManager.requestPermission(App.device, mPermissionIntent);// 如果没获取到权限，就申请权限
                    }
                }
            }
        }
    };
    // 申请USB权限用的PendingIntent
    PendingIntent mPermissionIntent;
    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                // This locks the receiver instance itself, not the activity that onActionEvent and
                // the detach branch lock.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) { //如果用户授予权限
                        if (device != null) {
                            ToastUtils.showToastSuccessWithIcon(PressureMainActivity.this, getString(R.string.device_has_been_connected_pressure));
                            App.connection = App.mUsbManager.openDevice(device);
                            // findInterface reads App.device, which was set when the device was
                            // attached, not the device carried by this intent.
                            findInterface();
                            assignEndpoint();
                        }
                    } else {
                        ToastUtils.showToastWarningWithIcon(PressureMainActivity.this, getString(R.string.usb_communication_authorized_connection));
                    }
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long exitTime = 0;

    /**
     * Back must be pressed twice within 2 seconds to finish. A first press at time t stores t; a
     * second press at t+1500 finishes the activity, but a press at t+2500 shows the toast again
     * and restarts the window.
     */
    public void exitApp() {
        // 判断时间间隔，大于2秒认为不是误触操作，否则退出程序
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(PressureMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑接收器
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mUsbPermissionReceiver);
        // After this, no further ActionEvents reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
