/*
 * Shows a device's basic information on screen. Pressing the read button opens a loading dialog,
 * starts a 10-second timeout that closes it, and sends the basic-info request through
 * DataTransmissionManager, passing GNSSTabMainActivity2.mqttRemote to choose the channel. The
 * reply reaches the screen when a caller passes a DeviceBasicInfoBean to updateBasicInfo, which
 * also closes the dialog. The single loadingDialog reference is the shared state: the timeout, a
 * BLE or MQTT send failure, or an update closes it, whichever happens first. showBlueDialog offers
 * a reconnect by posting ActionBleConnectEvent on the default EventBus.
 */
package com.dornera.gnssdisplancement.version2.fragment2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.gnssdisplancement.version2.bean.DeviceBasicInfoBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class GnssBasicInfoFragment2 extends Fragment {
    private TextView tv_device_name;//设备名称
    private TextView tv_lora_module_state;//LORA模块状态
    private TextView tv_lora_data_verify;//LORA数据校验和
    private TextView tv_network_timing_state;//网络校时状态
    private TextView tv_gnss_orientation_module_state;//GNSS定位模块状态
    private TextView tv_gnss_orientation_signal;//GNSS定位信号状态
    private TextView tv_gnss_orientation_currect_module;//GNSS定位当前模块
    private TextView tv_4g_iccid;//4G iccid
    private TextView tv_network_state;//网络状态
    private TextView tv_current_lng;//当前经度
    private TextView tv_current_lat;//当前纬度
    private TextView tv_current_altitude;//当前海拔
    private TextView tv_battery_level;//电池电量
    private TextView tv_device_version;//设备版本号

    private TextView btn_read;//读取

    /**
     * Both tables are filled in onCreateView; looking up a code that is not a key returns null.
     */
    private Map<Short,String> gnssLocationModuleMap = new HashMap<>();//gnss定位模块名称
    private Map<Short,String> loraStateMap = new HashMap<>();//lora状态名称（底板）
    private Activity activity;
    private View mContentView;
    /**
     * A null value means no dialog is showing; showDialog and closeDialog keep that rule so only
     * one dialog exists at a time.
     */
    protected Dialog loadingDialog;
    /**
     * The no-Looper Handler constructor binds to the thread that creates the fragment. Any message
     * it receives closes the dialog, and returning false tells the Handler the message was not
     * consumed by the callback.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            closeDialog();
            return false;
        }
    });
    protected void showDialog(Activity context) {
        // Repeated clicks while a dialog is open reuse it instead of stacking dialogs, but each
        // click still resends the request and restarts the timeout.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog create a new dialog and makes a
            // second close do nothing.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host Context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.gnssdisplancement.R.layout.fragment_gnss_basic_info_2, null,false);
        // Each view creation refills the tables, and HashMap.put replaces existing keys, so
        // recreating the view adds no duplicates. The short casts are needed because the map keys
        // are Short.
        gnssLocationModuleMap.put((short) 0,"定位无效");
        gnssLocationModuleMap.put((short) 1,"GPS  SPS模式");
        gnssLocationModuleMap.put((short) 2,"差分GPS  SPS模式");
        gnssLocationModuleMap.put((short) 3,"GPS PPS模式");
        gnssLocationModuleMap.put((short) 4,"RTK固定解");
        gnssLocationModuleMap.put((short) 5,"RTK浮点解");
        gnssLocationModuleMap.put((short) 6,"估算模式");
        gnssLocationModuleMap.put((short) 253,"基准站");
        gnssLocationModuleMap.put((short) 254,"硬件异常");

        loraStateMap.put((short) 0,"硬件异常");
        loraStateMap.put((short) 1,"连接异常");
        loraStateMap.put((short) 2,"正常");

        // initView must run before initListener, because the listener is set on btn_read, which is
        // only found in initView.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view){
        tv_device_name=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_device_name);
        tv_lora_module_state=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_lora_module_state);
        tv_lora_data_verify=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_lora_data_verify);
        tv_network_timing_state=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_network_timing_state);
        tv_gnss_orientation_module_state=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_gnss_orientation_module_state);
        tv_gnss_orientation_signal=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_gnss_orientation_signal);
        tv_gnss_orientation_currect_module=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_gnss_orientation_currect_module);
        tv_4g_iccid=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_4g_iccid);
        tv_network_state=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_network_state);
        tv_current_lng=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_lng);
        tv_current_lat=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_lat);
        tv_current_altitude=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_current_altitude);
        tv_battery_level=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_battery_level);
        tv_device_version=view.findViewById(com.dornera.gnssdisplancement.R.id.tv_device_version);
        btn_read=view.findViewById(com.dornera.gnssdisplancement.R.id.btn_read);
    }

    private void initListener(){
        //读取
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Removing the pending message before posting a new one restarts the timeout. For
            // example, clicks at 0 s and 4 s close the dialog at 14 s, not at 10 s.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            DataTransmissionManager.getInstance().sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicInfo2(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // 发送数据成功的回调，非主线程回调时打印总字节长度
                    if(!isMqtt)Log.i("total","--->"+total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // 发送数据失败的回调
                    closeDialog();
                    // An MQTT failure only closes the dialog, with no toast. The BLE branch is the
                    // only one that reads exception, so only BLE failures show the warning and log
                    // its description.
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
    }

    //更新gnss基本信息
    public void updateBasicInfo(DeviceBasicInfoBean deviceBasicInfoBean){
        // The dialog closes even for a null bean. The queued timeout is left in place, and when it
        // fires it finds loadingDialog null and does nothing, unless a newer click has already
        // replaced it.
        closeDialog();
        if(deviceBasicInfoBean!=null) {
            tv_device_name.setText(deviceBasicInfoBean.getDeviceName());
            tv_lora_module_state.setText(loraStateMap.get(deviceBasicInfoBean.getLoraModuleState()));
            tv_lora_data_verify.setText(String.valueOf(deviceBasicInfoBean.getLoraVerify()));
            // Timing and GNSS module state pass only at 0x01, and location and network state only
            // at 1; every other value, including the default 0, shows the failure or abnormal
            // text.
            tv_network_timing_state.setText(deviceBasicInfoBean.getNetworkTimingState()==0x01?"成功":"失败");
            tv_gnss_orientation_module_state.setText(deviceBasicInfoBean.getGnssModuleState()==0x01?"正常":"异常");
            tv_gnss_orientation_signal.setText(deviceBasicInfoBean.getLocationState()==1?"正常":"异常");
            // An unknown module code looks up to null, and TextView.setText with null shows empty
            // text.
            tv_gnss_orientation_currect_module.setText(gnssLocationModuleMap.get(deviceBasicInfoBean.getGnssLocationModule()));
            tv_4g_iccid.setText(deviceBasicInfoBean.getIccid());
            tv_network_state.setText(deviceBasicInfoBean.getNetworkState()==1?"正常":"异常");
            tv_current_lng.setText(String.valueOf(deviceBasicInfoBean.getLng()));
            tv_current_lat.setText(String.valueOf(deviceBasicInfoBean.getLat()));
            tv_current_altitude.setText(String.valueOf(deviceBasicInfoBean.getAltitude()));
            tv_battery_level.setText(String.valueOf(deviceBasicInfoBean.getBatteryLevel()));
            tv_device_version.setText(deviceBasicInfoBean.getVersion());
            // The success toast appears only for a non-null bean; a null bean just closes the
            // dialog silently.
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
        }
    }

    /**
     * Confirming posts ActionBleConnectEvent and dismisses the dialog; cancelling only dismisses
     * it.
     */
    public void showBlueDialog(){
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))//蓝牙已断开，请重连
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued message stops a pending timeout from calling closeDialog after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
