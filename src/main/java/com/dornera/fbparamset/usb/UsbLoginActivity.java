/*
 * Lets the user into the screens for a USB-attached device only after a password check against a
 * password the device itself reports. A delayed scan on first start, a device-attached broadcast,
 * or a granted permission all run the same sequence: open the device, claim interface 0, pick its
 * interrupt endpoints, then query the device type and password. Device, connection, interface and
 * endpoints live in static fields on App, so the screens opened after login reuse them. The order
 * findInterface, assignEndpoint, getPassWord matters, because each reads state the previous one
 * sets.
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
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.otherusb.handheldrecorder.HandheldRecorderTabActivity;
import com.dornera.fbparamset.usb.otherusb.liquidlevel.activity.LiquidMainActivity;
import com.dornera.fbparamset.usb.otherusb.pressure.PressureMainActivity;
import com.dornera.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsbLoginActivity extends AppCompatActivity {
    private LinearLayout layout_submit;
    private TextView tv_connect_device;
    private TextView tv_connect_device_sure;
    private static final String TAG = "Usb_login";
    /**
     * Used both for the PendingIntent and for the receiver's filter, so the two must stay
     * identical or permission results are never received.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Limits the delayed scan to the first onStart of this instance, so returning from the
     * background does not rescan.
     */
    private boolean isFirstShow = true;

    /**
     * Null until getPassWord reads it from the device; submit refuses while it is null or empty.
     */
    String connectPassword;
    /**
     * Set by getPassWord just before the password; stays 0 if no read has happened.
     */
    private int deviceType;
    private EditText et_device_connectpassword;
    PendingIntent mPermissionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_login);
        initView();
        initListener();
    }

    private void initListener() {
        // The first tap only reveals the password form; the check happens on the confirm button.
        tv_connect_device.setOnClickListener(v ->{
            tv_connect_device.setVisibility(View.GONE);
            layout_submit.setVisibility(View.VISIBLE);
        });
        tv_connect_device_sure.setOnClickListener(v ->{
            // Both an open connection and a device-reported password are required; otherwise the
            // user is told to check the connection.
            if ((App.connection != null) && (!TextUtils.isEmpty(connectPassword))) {
                if (!TextUtils.isEmpty(et_device_connectpassword.getText().toString().trim())){
                    String value = et_device_connectpassword.getText().toString().trim();
                    // Only the text before the first comma is compared, e.g. "1234,abc" is checked
                    // as "1234"; the extra passed at the password put below still carries the full
                    // trimmed text.
                    if (et_device_connectpassword.getText().toString().trim().contains(",")){
                        value = et_device_connectpassword.getText().toString().trim().substring(0,et_device_connectpassword.getText().toString().trim().indexOf(","));
                    }
                    // "master" is accepted whatever password the device reported.
                    if ("master".equals(value) || connectPassword.equals(value)) {
                        // Types 1004, 1005 and 1203 open their own screens without extras; any
                        // other type goes to UsbMainTabActivity with type and password.
                        if (deviceType == 1004){
                            startActivity(new Intent(this,PressureMainActivity.class));
                        }else if (deviceType == 1005){
                            startActivity(new Intent(this,LiquidMainActivity.class));
                        }else if (deviceType == 1203) {
                            startActivity(new Intent(this, HandheldRecorderTabActivity.class));
                        }else {
                            Intent intent = new Intent(this,UsbMainTabActivity.class);
                            intent.putExtra("deviceType", deviceType);
                            intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                            startActivity(intent);
                        }
                        // Closing this screen means back navigation does not return to the login
                        // form.
                        finish();
                    } else {
                        ToastUtils.showToastWarningWithIcon(this, this.getString(R.string.please_enter_correct_password));
                    }
                }else {
                    ToastUtils.showToastWarningWithIcon(this, this.getString(R.string.please_enter_correct_password));
                }
            } else {
                ToastUtils.showToastWarningWithIcon(this, this.getString(R.string.check_device_connection_and_try_again));
            }
        });
    }

    private void initView() {
        layout_submit = findViewById(R.id.layout_submit);
        tv_connect_device = findViewById(R.id.tv_connect_device);
        et_device_connectpassword = findViewById(R.id.et_device_connectpassword);
        tv_connect_device_sure = findViewById(R.id.tv_connect_device_sure);

        // Stored on App because the open, scan and detach code all read it from there.
        App.mUsbManager = getSystemService(UsbManager.class);

        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Paired with the unregister in onDestroy; adding another registration here needs a
        // matching unregister.
        registerReceiver(mUsbReceiver, filter);

        Intent permissionIntent = new Intent(ACTION_DEVICE_PERMISSION);
        // An explicit package keeps the permission result inside this app; FLAG_MUTABLE lets the
        // system add the device and grant extras to the intent.
        permissionIntent.setPackage(getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);

        IntentFilter permissionFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // From Android 13 a receiver for a non-system broadcast must state whether it is exported;
        // older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUsbPermissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUsbPermissionReceiver, permissionFilter);
        }
    }
    //is the observer of broadcast
    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DEVICE_PERMISSION.equals(intent.getAction())) {
                synchronized (this) {
                    // The opened device is the one in the intent, while the logs and findInterface
                    // use App.device, which the scan or attach handler set before requesting
                    // permission.
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    Log.e("device.getDeviceName()", String.valueOf(App.device.getDeviceName()));
                    Log.e("device.getProductId()", String.valueOf(App.device.getProductId()));
                    Log.e("device.getVendorId()", String.valueOf(App.device.getVendorId()));
                    // A missing grant extra defaults to false and is handled as a denial.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        //user select is "allowed" to visit the device
                        if (usbDevice != null) {
                            ToastUtils.showToastSuccessWithIcon(UsbLoginActivity.this, getString(R.string.device_has_been_connected));
                            App.connection = App.mUsbManager.openDevice(usbDevice);
                            findInterface();
                            assignEndpoint();
                            getPassWord();
                        }
                    } else {
                        //user denied access to the device
                        ToastUtils.showToastWarningWithIcon(UsbLoginActivity.this, getString(R.string.usb_communication_authorized_connection));
                    }
                }
            }
        }
    };

    @Override
    protected void onStart(){
        super.onStart();
        if (isFirstShow) {
            isFirstShow = false;
            // Waits 500 ms before scanning; the message number is not inspected by the callback.
            timeHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private Handler timeHandler = new Handler(msg -> {
        List<UsbDevice> deviceList = new ArrayList<>();
        Iterator<UsbDevice> deviceIterator = App.mUsbManager.getDeviceList().values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            deviceList.add(device);
            Log.e("getDeviceList", "getDeviceList: " + device.getProductName());
        }

        // With no device attached nothing happens here and the attach broadcast drives the
        // connection later.
        if (deviceList.size() > 0) {
            // Only one device is used: whichever the map's value iteration yields first.
            App.device = deviceList.get(0);

            // Checks the permission of the device
            if (App.mUsbManager.hasPermission(App.device)) {
                ToastUtils.showToastSuccessWithIcon(UsbLoginActivity.this, getString(R.string.device_has_been_connected));
                App.connection = App.mUsbManager.openDevice(App.device);
                findInterface();
                assignEndpoint();
                // 获取设备类型与密码
                getPassWord();
            } else {
                // The result arrives at mUsbPermissionReceiver, which runs the same open sequence.
                App.mUsbManager.requestPermission(App.device, mPermissionIntent);
            }
        }
        // Returning false lets the Handler fall through to its default handleMessage, which does
        // nothing here.
        return false;
    });


    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Detaches of other devices are ignored; if either device is unknown the detach is
                // treated as ours.
                if (device != null && App.device != null && !device.equals(App.device)) {
                    return;
                }

                // Indicates disconnection from the device
                if (App.connection != null){
                    App.connection.close();
                }
                // A null connection makes the confirm button show the connection warning until a
                // device is opened again.
                App.connection = null;
                ToastUtils.showToastWarningWithIcon(UsbLoginActivity.this, getString(R.string.device_has_been_disconnected));

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                // An attach replaces App.device even if another device was already in use.
                App.device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (App.device != null) {
                    Log.e("device.getDeviceName()", String.valueOf(App.device.getDeviceName()));
                    Log.e("device.getProductId()", String.valueOf(App.device.getProductId()));
                    Log.e("device.getVendorId()", String.valueOf(App.device.getVendorId()));
                    if (App.mUsbManager.hasPermission(App.device)) {
                        ToastUtils.showToastSuccessWithIcon(UsbLoginActivity.this, getString(R.string.device_has_been_connected));
                        App.connection = App.mUsbManager.openDevice(App.device);
                        findInterface();
                        assignEndpoint();
                        getPassWord();
                    } else {
                        App.mUsbManager.requestPermission(App.device, mPermissionIntent);
                    }
                }
            }
        }
    };

    private void findInterface() {
        if (App.device != null) {
            Log.d(TAG, "interfaceCounts : " + App.device.getInterfaceCount());
            // Always interface 0; the interface count is only logged.
            App.myInterface = App.device.getInterface(0);
            Log.d(TAG, "找到我的设备接口");
        }
    }

    private void getPassWord() {
        // openDevice can return null, in which case type and password stay as they were and login
        // stays blocked.
        if (App.connection == null) {
            return;
        }
        //获取设备类型
        App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceType(), 64, 1000);
        byte[] returnCodePass = new byte[64];
        App.connection.bulkTransfer(App.epIn, returnCodePass, 64, 1000);
        // The type query and reply must complete before the password command is sent, because both
        // share the same endpoints.
        deviceType = UsbCodeUtil.getDeviceType(returnCodePass);

        //获取设备密码
        App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDevicePassword(), 64, 1000);
        byte[] returnPass = new byte[64];
        App.connection.bulkTransfer(App.epIn, returnPass, 64, 1000);
        connectPassword = UsbCodeUtil.getConnectPassWord(returnPass);

    }

    private void assignEndpoint() {
        if (App.myInterface != null && App.connection != null) {
            // Passing true forces any kernel driver off the interface so the app can claim it.
            App.connection.claimInterface(App.myInterface, true);  // 对接口声明，获取控制权
            for (int i = 0; i < App.myInterface.getEndpointCount(); i++) {  // 扫描接口中的端点
                UsbEndpoint ep = App.myInterface.getEndpoint(i);
                // 判断此端点属于中断传输（Interrupt transfer），并按方向区分Out与In
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        App.epOut = ep;
                    } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        App.epIn = ep;
                    }
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁时，移除handler发送的消息

        timeHandler.removeCallbacksAndMessages(null);
        // 把注册的广播注销掉

        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mUsbPermissionReceiver);
    }



}
