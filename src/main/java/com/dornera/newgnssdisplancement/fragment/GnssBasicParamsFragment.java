/*
 * Screen for reading, editing and writing a GNSS device's basic settings and for setting the
 * device clock. Button clicks build byte commands with BlueToothCodeUtil and pass them to the
 * DataTransmissionManager singleton. Replies come back later through updateBasicParams,
 * resultForSend and timingForResult, which outside code must call. Each request shows one shared
 * loading dialog and starts a 10-second timeout on timeHandler; whichever comes first (a reply, a
 * send failure or the timeout) closes it through closeDialog. The rates list maps spinner
 * positions to baud values, both when sending and when filling the form from a read or an imported
 * parameter map.
 */
package com.dornera.newgnssdisplancement.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.newgnssdisplancement.BlueToothCodeUtil;
import com.dornera.newgnssdisplancement.DeviceConfigSetBean;
import com.dornera.newgnssdisplancement.NewGnssDisplancementActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class GnssBasicParamsFragment extends Fragment {

    /**
     * Set in onAttach and used for dialogs, toasts and runOnUiThread. The cast in onAttach means
     * the host context must be an Activity, or a ClassCastException is thrown there.
     */
    private Activity activity;
    private View mContentView;
    private ImageView image_scan_address,image_calibration_action;
    private EditText edit_device_name,edit_address,edit_password,edit_url,edit_port,edit_upload_interval,edit_lng,edit_lat,edit_high,edit_host_id,edit_modbus_address;
    private TextView tv_device_version,tv_device_date,tv_current_time,tv_iccid,btn_read,btn_send;
    private Spinner spinner_485_baud_rate;
    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult only acts on
     * results carrying this code.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Baud rates by spinner position, used in both directions: position to value when sending,
     * value to position through indexOf when displaying. The order must match the spinner's item
     * order.
     */
    private List<Long> rates=new ArrayList<>();
    protected Dialog loadingDialog; //加载框
    /**
     * Any message posted here closes the loading dialog, whatever its what value. The click
     * handlers post message 0 with a 10-second delay, so an unanswered request cannot leave the
     * dialog open.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * Creates and shows a dialog only when none is open. A second request while one is showing
     * reuses it. closeDialog removes the pending timeout, so it cannot close a later dialog.
     */
    protected void showDialog(Activity activity) {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Needs the Context to be an Activity; every later use of activity depends on this
        // assignment having happened.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        mContentView = inflater.inflate(com.dornera.newgnssdisplancement.R.layout.fragment_new_gnss_basic_params, null,false);
        // Filled in ascending order so that index 0 is 1200 and index 7 is 115200, matching the
        // spinner positions read in btn_send and set in updateBasicParams and putDataForView.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /************************************
     *  EVENT
     *************************************/
    private void initListener() {
        // Scanning needs the camera and storage permissions first. If they are granted, the
        // scanner opens and the result arrives in onActivityResult. If they are denied, the user
        // is sent to this app's system settings page and shown a warning toast.
        image_scan_address.setOnClickListener(view -> {
            //扫码
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent=new Intent(activity,CaptureActivity.class);
                        ZxingConfig config=new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig",config);
                        // Called on the fragment rather than the activity, so the result is
                        // delivered to this fragment's onActivityResult.
                        startActivityForResult(intent,REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // Builds a package: URI from this app's package name so that the settings
                        // screen opens directly on this app's details page.
                        Uri packageURI = Uri.parse("package:" +activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.cannot_scan_without_permission));
                    })
                    .start();
        });

        image_calibration_action.setOnClickListener(view -> {
            //校时
            showDialog(activity);
            // Arms the timeout after the dialog is shown. A success callback only logs, so the
            // dialog stays open until timingForResult, a send failure or this 10-second message
            // closes it.
            timeHandler.sendEmptyMessageDelayed(0,10000L);
            // The host activity's static mqttRemote flag is read at each click, so a change to it
            // takes effect on the next send.
            DataTransmissionManager.getInstance().sendDataToChannel(NewGnssDisplancementActivity.mqttRemote,false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closes the dialog on every failure, but the toast and log run only for the
                    // non-MQTT path. An MQTT failure therefore closes the dialog silently.
                    closeDialog();
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.time_calibration_failed_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });

        });

        btn_read.setOnClickListener(view -> {
            //读取参数
            showDialog(activity);
            // Same timeout as calibration; on success the dialog is closed by updateBasicParams
            // when the parameters arrive.
            timeHandler.sendEmptyMessageDelayed(0,10000L);
            DataTransmissionManager.getInstance().sendDataToChannel(NewGnssDisplancementActivity.mqttRemote,false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(view -> {
            //参数配置
            if(TextUtils.isEmpty(edit_address.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_password.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_url.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_port.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_lng.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_lat.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_high.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_host_id.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_device_name.getText().toString().trim())
            ){
                ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_please_complete_the_parameters));
            }else{
                // Length is counted after trimming; for example "abcdefgh" (8 characters) is
                // accepted and "abcdefghi" (9 characters) shows the limit warning and sends
                // nothing.
                if(edit_password.getText().toString().trim().length()>8){
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.password_limit_max_8));
                }else{
                    // Each entry pairs a parameter id with a type tag and the trimmed field text;
                    // setParams receives the entries in the order they are added here.
                    List<OneparanBean> list=new ArrayList<>();

                    OneparanBean bean1=new OneparanBean();
                    bean1.id=4831;
                    bean1.value=""+edit_address.getText().toString().trim();
                    bean1.dataType="HEXSTRING";
                    list.add(bean1);

                    OneparanBean bean1_0=new OneparanBean();
                    // The ids 5002, 20, 21, 19, 6143, 6144, 6145, 8668, 3469 and 3468 are the same
                    // keys putDataForView reads back into these fields.
                    bean1_0.id=5002;
                    bean1_0.value=""+edit_device_name.getText().toString().trim();
                    bean1_0.dataType="STRING";
                    list.add(bean1_0);

                    OneparanBean bean2=new OneparanBean();
                    bean2.id=20;
                    bean2.value=""+edit_url.getText().toString().trim();
                    bean2.dataType="STRING";
                    list.add(bean2);

                    OneparanBean bean3=new OneparanBean();
                    bean3.id=21;
                    bean3.value=""+edit_port.getText().toString().trim();
                    bean3.dataType="INT16U";
                    list.add(bean3);

                    OneparanBean bean4=new OneparanBean();
                    bean4.id=5606;
                    bean4.value=""+edit_password.getText().toString().trim();
                    bean4.dataType="STRING";
                    list.add(bean4);

                    OneparanBean bean5=new OneparanBean();
                    bean5.id=19;
                    bean5.value=""+edit_upload_interval.getText().toString().trim();
                    bean5.dataType="INT16U";
                    list.add(bean5);

                    OneparanBean bean6=new OneparanBean();
                    bean6.id=6143;
                    bean6.value=""+edit_lng.getText().toString().trim();
                    bean6.dataType="DOUBLE";
                    list.add(bean6);

                    OneparanBean bean7=new OneparanBean();
                    bean7.id=6144;
                    bean7.value=""+edit_lat.getText().toString().trim();
                    bean7.dataType="DOUBLE";
                    list.add(bean7);

                    OneparanBean bean8=new OneparanBean();
                    bean8.id=6145;
                    bean8.value=""+edit_high.getText().toString().trim();
                    bean8.dataType="DOUBLE";
                    list.add(bean8);

                    OneparanBean bean9=new OneparanBean();
                    bean9.id=8668;
                    bean9.value=""+edit_host_id.getText().toString().trim();
                    bean9.dataType="HEXSTRING";
                    list.add(bean9);

                    OneparanBean bean10=new OneparanBean();
                    bean10.id=3469;
                    bean10.value=""+edit_modbus_address.getText().toString().trim();
                    bean10.dataType="INT8U";
                    list.add(bean10);


                    OneparanBean bean11=new OneparanBean();
                    bean11.id=3468;
                    // The selected spinner position indexes rates, so for example position 3 gives
                    // 9600 and is sent as the text "9600" with type INT32U.
                    bean11.value=""+String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition()));
                    bean11.dataType="INT32U";
                    list.add(bean11);

                    // Shown only after all validation passes, so a rejected form never leaves a
                    // dialog or timeout pending.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0,10000L);
                    // Delivery success is reported through resultForSend, failure through
                    // sendParams' callback.
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        sendParams(BlueToothCodeUtil.setParams(list));
                    } catch (IllegalArgumentException e) {
                        // The dialog and its pending timeout message are cleared here because
                        // sendParams was never reached, so no callback would close them.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_please_complete_the_parameters));
                    }
                }


            }
        });


    }

    /************************************
     *  INIT
     *************************************/
    private void initView(View view) {
        // Every view is looked up in the layout from the fragment's own module; the utility
        // module's R is used only for strings.
        image_scan_address=(ImageView)view.findViewById(com.dornera.newgnssdisplancement.R.id.image_scan_address);
        edit_device_name=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_device_name);
        edit_address=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_address);
        edit_password=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_password);
        edit_url=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_url);
        edit_port=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_port);
        edit_upload_interval=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_upload_interval);
        edit_lng=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_lng);
        edit_lat=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_lat);
        edit_high=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_high);
        edit_host_id=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_host_id);
        edit_modbus_address=(EditText)view.findViewById(com.dornera.newgnssdisplancement.R.id.edit_modbus_address);

        tv_device_version=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_device_version);
        tv_device_date=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_device_date);
        tv_current_time=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_current_time);
        tv_iccid=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.tv_iccid);

        spinner_485_baud_rate=(Spinner)view.findViewById(com.dornera.newgnssdisplancement.R.id.spinner_485_baud_rate);
        image_calibration_action=(ImageView)view.findViewById(com.dornera.newgnssdisplancement.R.id.image_calibration_action);

        btn_read=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.btn_read);
        btn_send=(TextView)view.findViewById(com.dornera.newgnssdisplancement.R.id.btn_send);
    }

    /************************************
     *  DATA
     *************************************/

    //更新参数
    public  void updateBasicParams(DeviceConfigSetBean deviceConfigSetBean){
        // Touches views directly without switching threads, unlike resultForSend and
        // timingForResult, so callers must be on the main thread and the view must already be
        // created.
        edit_device_name.setText(deviceConfigSetBean.getDeviceName());
        edit_address.setText(deviceConfigSetBean.getAddress());
        edit_password.setText(deviceConfigSetBean.getPassword());
        edit_url.setText(deviceConfigSetBean.getUrl());
        edit_port.setText(String.valueOf(deviceConfigSetBean.getPort()));
        edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getDataUploadInterval()));
        edit_lng.setText(String.valueOf(deviceConfigSetBean.getBaseStationLng()));
        edit_lat.setText(String.valueOf(deviceConfigSetBean.getBaseStationLat()));
        edit_high.setText(String.valueOf(deviceConfigSetBean.getBaseStationHigh()));
        edit_host_id.setText(deviceConfigSetBean.getHostAddress());
        edit_modbus_address.setText(String.valueOf(deviceConfigSetBean.getModbusAddress()));
        tv_device_version.setText(deviceConfigSetBean.getVersion());
        tv_iccid.setText(deviceConfigSetBean.getIccid());
        // Shows the device's reported time next to the phone's current time, so the user can see
        // whether calibration is needed.
        tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDeviceDate())));
        tv_current_time.setText(DateUtil.formatDatetime(Long.valueOf(DateUtil.currentTimeMillisLong())));
        // A reported baud rate not in rates gives index -1; for example 300 leaves the spinner on
        // its current choice instead of failing.
        int rateIndex = rates.indexOf(Long.valueOf(deviceConfigSetBean.getBaud_rate()));
        if (rateIndex >= 0) {
            spinner_485_baud_rate.setSelection(rateIndex);
        }
        // Ends the read started by btn_read, removing the pending timeout along with the dialog.
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
    }

    //参数下发成功
    public  void resultForSend(){
        // Posted to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(() -> {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
        });

    }

    //校时结果
    public  void timingForResult( boolean isSuccess){
        // The isSuccess flag only chooses between the success and warning toast; the dialog is
        // closed in both cases.
        activity.runOnUiThread(() -> {
            closeDialog();
            if(isSuccess){
                ToastUtils.showToastSuccessWithIcon(activity,activity.getString(R.string.device_time_successfully_calibrated));
            }else{
                ToastUtils.showToastWarningWithIcon(activity,activity.getString(R.string.time_calibration_failed_try_again));
            }

        });
    }

    /************************************
     *  DATA TRANSMISSION
     *************************************/
    /**
     * 发送参数数据
     * @param data  数据
     */
    private void sendParams(byte[] data){
        // Success only logs; the dialog for a parameter write is closed later by resultForSend or
        // by the 10-second timeout.
        DataTransmissionManager.getInstance().sendDataToChannel(NewGnssDisplancementActivity.mqttRemote,false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if(!isMqtt){
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // As with the other sends, an MQTT failure closes the dialog without any toast.
                closeDialog();
                if(!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }


    //导入参数
    public void importParam(DeviceParamsModuleBean bean){
        // edit_device_name is null until initView runs in onCreateView, so an import that arrives
        // before the view exists is ignored.
        if(edit_device_name!=null){
            Map<Short, String> paramInfo = bean.getParamInfo();
            putDataForView(paramInfo);
        }
    }
    /**
     * Only keys present in the map overwrite a field; absent keys keep the current text. The
     * address and password fields are never filled from an import.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 5002)) {
            //5002 -- 设备名称
            edit_device_name.setText(paramInfo.get((short) 5002));
        }

        if(paramInfo.containsKey((short) 20)){
            //20 -- url
            edit_url.setText(paramInfo.get((short)20));
        }

        if(paramInfo.containsKey((short) 21)){
            //21 -- port
            edit_port.setText(paramInfo.get((short)21));
        }
        if(paramInfo.containsKey((short) 19)){
            //19 -- 上传间隔
            edit_upload_interval.setText(paramInfo.get((short)19));
        }
        if(paramInfo.containsKey((short) 8668)){
            //8668 -- 主机地址ID
            edit_host_id.setText(paramInfo.get((short)8668));
        }
        if(paramInfo.containsKey((short) 6143)){
            //6143 -- 经度
            edit_lng.setText(paramInfo.get((short)6143));
        }
        if(paramInfo.containsKey((short) 6144)){
            //6144 -- 纬度
            edit_lat.setText(paramInfo.get((short)6144));
        }
        if(paramInfo.containsKey((short) 6145)){
            //6145 -- 高度
            edit_high.setText(paramInfo.get((short)6145));
        }
        if(paramInfo.containsKey((short) 3469)){
            //3469 -- modbus地址
            edit_modbus_address.setText(paramInfo.get((short)3469));
        }
        if(paramInfo.containsKey((short) 3468)){
            //3468 -- 波特率
            int rateIndex = rates.indexOf(Long.parseLong(paramInfo.get((short)3468)));
            if (rateIndex >= 0) {
                spinner_485_baud_rate.setSelection(rateIndex);
            }
        }

    }



    /**
     * Offers reconnection after a Bluetooth loss. Confirming posts an ActionBleConnectEvent on the
     * default EventBus for its subscribers and dismisses; cancelling only dismisses.
     */
    public void showBlueDialog(){

        ImgAlertDialog dialog=new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(imgAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    imgAlertDialog.dismiss();
                })
                .setCancelClickListener(imgAlertDialog -> imgAlertDialog.dismiss());

        dialog.show();
    }


    /************************************
     *  ACTIVITY RESULT  OR DESTROY
     *************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked; any return carrying data and the scan request code is
        // handled, and an empty codedContent extra is reported as a failed scan.
        if(data!=null){
            if(requestCode==REQUEST_CODE_SCAN){
                //扫码
                if(TextUtils.isEmpty(data.getStringExtra("codedContent"))){
                    //扫码失敗提示
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.scan_failed_tip));
                }else{
                    //设置地址
                    edit_address.setText(data.getStringExtra("codedContent"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout message before dismissing, so the handler cannot fire after
        // the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
