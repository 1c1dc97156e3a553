/*
 * Shows, reads and writes a device's basic parameters: an address, URL, port, password, upload
 * interval and first-upload delay, RS-485 poll interval, timeout, baud rate and parity. Read and
 * Send each show one loading dialog, arm a 10-second timeout on timeHandler, and pass a frame
 * built by BlueToothCodeUtil to DataTransmissionManager. The dialog is closed by whichever comes
 * first: a send failure callback, upData (reached through an AllParamsEvent or the initial bean),
 * sendActionForResult, or the timeout. The form can also be filled from a parameter map through
 * importParam, or the address from a QR scan result.
 */
package com.dornera.networktypedevice_4g;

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
import com.dornera.utils.ActionBleConnectEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 基本参数tab页面
 */
public class BasicParamFragment extends Fragment {
    private Activity activity;
    private TextView btn_read, btn_send, tv_iccid, tv_device_version;
    private EditText edit_address, edit_url, edit_port, edit_upload_interval, edit_password, edit_485_poll_interval, edit_485_timeout, edit_first_upload_delay;
    private ImageView image_scan_address;
    /**
     * Request code matched in onActivityResult to pick out the scan result from other activity
     * results.
     */
    private int REQUEST_CODE_SCAN = 111;
    private Spinner spinner_485_baud_rate, spinner_485_parity_check;
    /**
     * Baud rates indexed by spinner position: the spinner's position picks the rate sent, and a
     * read rate is mapped back to a position with indexOf.
     */
    private List<Long> rates = new ArrayList<>();
    /**
     * Set only through newInstance; initData uses it to prefill the form when the view is created.
     */
    private DeviceSystemSetBean mBean;
    private View mContentView;
    /**
     * 通讯等待界面弹窗
     */
    protected Dialog loadingDialog;
    /**
     * Creates and shows a dialog only when none is showing, so a second tap while waiting does not
     * stack a second dialog.
     */
    protected void showDialog(Activity act){
        if(loadingDialog==null){
            loadingDialog = LoadingDialog.createLoadingDialog(act,getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }
    /**
     * Nulling the field after dismiss lets the next showDialog create a fresh dialog; calling it
     * again with none showing does nothing.
     */
    protected void closeDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts, permission requests and runOnUiThread; the cast fails if the
        // host context is not an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is undone only in onDestroy, so a recreated view keeps the existing
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(R.layout.fragment_netdevice_basic_param_4g, null, false);
        // Eight entries in ascending order, so position 3 is 9600 and position 7 is 115200.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        initView(mContentView);
        initData();
        initListener();
        return mContentView;
    }

    private void initData() {
        // Fills the form from the bean passed to newInstance without a success toast; if either
        // bean is null the fields stay as inflated.
        if (mBean != null && mBean.getDeviceConfigSetBean()!=null) {
            upData(mBean.getDeviceConfigSetBean(), true);
        }
    }

    private void initView(View view) {
        edit_address = view.findViewById(R.id.edit_address);
        edit_url = view.findViewById(R.id.edit_url);
        edit_port = view.findViewById(R.id.edit_port);
        edit_upload_interval = view.findViewById(R.id.edit_upload_interval);
        edit_first_upload_delay = view.findViewById(R.id.edit_first_upload_delay);
        tv_iccid = view.findViewById(R.id.tv_iccid);
        edit_password = view.findViewById(R.id.edit_password);
        edit_485_poll_interval = view.findViewById(R.id.edit_485_poll_interval);
        edit_485_timeout = view.findViewById(R.id.edit_485_timeout);
        image_scan_address = view.findViewById(R.id.image_scan_address);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        spinner_485_baud_rate = view.findViewById(R.id.spinner_485_baud_rate);
        spinner_485_parity_check = view.findViewById(R.id.spinner_485_parity_check);
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
    }

    private void initListener() {
        // Tapping the scan icon first asks for camera and storage permission, then opens the QR
        // scanner; the scanned text comes back in onActivityResult.
        image_scan_address.setOnClickListener(view -> {
            /**
             * 动态权限申请
             * */
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        /*ZxingConfig是扫码配置类
                         * */
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);//设为false则只在扫描框中扫描
                        intent.putExtra("zxingConfig", config);
                        // Started from the fragment so the result is delivered to this fragment's
                        // onActivityResult with REQUEST_CODE_SCAN.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        /**
                         * 权限被拒绝时跳转到应用设置页
                         * */
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        // On denial the app's system settings page opens so the user can grant the
                        // permission by hand, and a toast explains that scanning needs it.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    })
                    .start();

        });
        // Read asks the device for its basic parameters; the success callback only logs, so the
        // form is filled later by upData and the dialog otherwise closes at the 10-second timeout.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Any timeout still pending from an earlier request is removed so it cannot close this
            // new dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10*1000);
            DataTransmissionManager.getInstance().sendDataToChannel(Main4GTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // The BLE path logs the packet total; nothing is logged for MQTT.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed send closes the dialog at once instead of waiting for the timeout.
                    closeDialog();
                    // Only the non-MQTT path shows a toast and reads the BleException; on MQTT the
                    // failure just closes the dialog.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(view -> {
            // All eight text fields must be non-blank after trimming before anything is sent; the
            // two spinners always have a selection and are not checked.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_timeout.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_poll_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_first_upload_delay.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // A password of 9 or more trimmed characters is rejected, so at most 8 are sent.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }
            // Each field becomes one entry of id, text value and data type; setParams encodes the
            // whole list into a single frame, so one Send writes all ten parameters together.
            List<OneparanBean> oneparanBeans = new ArrayList<>();
            OneparanBean addressRequest = new OneparanBean();
            addressRequest.id = 4831;
            addressRequest.value = edit_address.getText().toString().trim() + "";
            addressRequest.dataType = "HEXSTRING";
            oneparanBeans.add(addressRequest);

            OneparanBean fengmeiMqtturlRequest = new OneparanBean();
            fengmeiMqtturlRequest.id = 20;
            fengmeiMqtturlRequest.value = edit_url.getText().toString().trim() + "";
            fengmeiMqtturlRequest.dataType = "STRING";
            oneparanBeans.add(fengmeiMqtturlRequest);

            OneparanBean fengmeiMqttPortRequest = new OneparanBean();
            fengmeiMqttPortRequest.id = 21;
            fengmeiMqttPortRequest.value = edit_port.getText().toString().trim() + "";
            fengmeiMqttPortRequest.dataType = "INT16U";
            oneparanBeans.add(fengmeiMqttPortRequest);


            OneparanBean passwordRequest = new OneparanBean();
            passwordRequest.id = 5606;
            passwordRequest.value = edit_password.getText().toString().trim() + "";
            passwordRequest.dataType = "STRING";
            oneparanBeans.add(passwordRequest);

            OneparanBean data_upload_interval = new OneparanBean();
            data_upload_interval.id = 19;
            data_upload_interval.value = edit_upload_interval.getText().toString().trim() + "";
            data_upload_interval.dataType = "INT16U";
            oneparanBeans.add(data_upload_interval);

            OneparanBean pollInterval485 = new OneparanBean();
            pollInterval485.id = 3473;
            pollInterval485.value = edit_485_poll_interval.getText().toString().trim() + "";
            pollInterval485.dataType = "INT16U";
            oneparanBeans.add(pollInterval485);

            OneparanBean timeout485 = new OneparanBean();
            timeout485.id = 3474;
            timeout485.value = edit_485_timeout.getText().toString().trim() + "";
            timeout485.dataType = "INT16U";
            oneparanBeans.add(timeout485);

            OneparanBean RS485rate = new OneparanBean();
            RS485rate.id = 4837;
            // The spinner position is turned into the rate itself, e.g. position 4 gives "19200";
            // INT32U is used because 115200 does not fit in 16 bits.
            RS485rate.value = rates.get(spinner_485_baud_rate.getSelectedItemPosition()) + "";
            RS485rate.dataType = "INT32U";
            oneparanBeans.add(RS485rate);

            OneparanBean RS4850verify = new OneparanBean();
            RS4850verify.id = 4838;
            // The selected position itself is the value sent, e.g. the third entry sends "2", and
            // upData and putDataForView select by that same number.
            RS4850verify.value = spinner_485_parity_check.getSelectedItemPosition() + "";
            RS4850verify.dataType = "INT8U";
            oneparanBeans.add(RS4850verify);

            OneparanBean firstUploadDelay = new OneparanBean();
            firstUploadDelay.id = 5878;
            firstUploadDelay.value = edit_first_upload_delay.getText().toString().trim() + "";
            firstUploadDelay.dataType = "INT16U";
            oneparanBeans.add(firstUploadDelay);
            byte[] frame;
            try {
                // setParams rejects values it cannot encode with IllegalArgumentException; the
                // toast and return happen before any dialog or timeout is started.
                frame = BlueToothCodeUtil.setParams(oneparanBeans);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                return;
            }
            // The dialog and the 10-second timeout are armed only after the frame is built, the
            // same order as for Read.
            showDialog(activity);
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10*1000);
            DataTransmissionManager.getInstance().sendDataToChannel(Main4GTabActivity.mqttRemote, false, frame, new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });
    }

    /**
     * Fills every field from a read config bean and closes the waiting dialog; a null bean gives a
     * failure toast instead, and notToast true suppresses the success toast, which both callers
     * here do.
     */
    public void upData(DeviceConfigSetBean bean, boolean notToast) {
        closeDialog();
        if (bean == null) {
            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
            return;
        }
        edit_address.setText(bean.getAddress());
        edit_url.setText(bean.getUrl());
        // Numeric getters are shown with String.valueOf because setText with an int would be taken
        // as a resource id.
        edit_port.setText(String.valueOf(bean.getPort()));
        edit_upload_interval.setText(String.valueOf(bean.getDataUploadInterval()));
        tv_iccid.setText(bean.getIccid());
        edit_first_upload_delay.setText(String.valueOf(bean.getFirstUploadDelay()));
        edit_password.setText(bean.getPassword());
        edit_485_poll_interval.setText(String.valueOf(bean.getPollInterval485()));
        edit_485_timeout.setText(String.valueOf(bean.getTimeout485()));
        tv_device_version.setText(bean.getVersion());
        // The rate is boxed as Long so indexOf's equals check matches the Long entries; for 115200
        // it finds position 7.
        spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(bean.getBaud_rate())));
        // The parity number read is used directly as the spinner position.
        spinner_485_parity_check.setSelection(bean.getParity_check());
        if (!notToast)
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    /**
     * Delivered on the main thread, so the view can be updated here; if the config bean is null
     * nothing happens and the dialog stays until the timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent allParamsEvent) {
        if (allParamsEvent.getDeviceSystemSetBean().getDeviceConfigSetBean() != null) {
            upData(allParamsEvent.getDeviceSystemSetBean().getDeviceConfigSetBean(), true);
        }
    }

    /**
     * edit_upload_interval is set in initView, so a non-null value means the view exists; called
     * before onCreateView, the import is skipped.
     */
    public void importParam(DeviceParamsModuleBean bean){
        if (edit_upload_interval!=null){
            putDataForView(bean.getParamInfo());
        }
    }
    /**
     * Only keys present in the map change the form, so a partial map leaves other fields as they
     * were; the address and password are never filled here.
     */
    private void putDataForView(Map<Short,String> paramInfo){
        // The key is cast to short so it boxes to Short like the map's keys; an int literal would
        // box to Integer and never match.
        if (paramInfo.containsKey((short) 19)){
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 5878)){
            edit_first_upload_delay.setText(paramInfo.get((short) 5878));
        }
        if (paramInfo.containsKey((short) 20)){
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)){
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 3473)){
            edit_485_poll_interval.setText(paramInfo.get((short) 3473));
        }
        if (paramInfo.containsKey((short) 3474)){
            edit_485_timeout.setText(paramInfo.get((short) 3474));
        }
        if (paramInfo.containsKey((short) 4837)){
            // The stored text is parsed back to a rate and mapped to its position, e.g. "38400"
            // gives position 5.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 4837))));
        }
        if (paramInfo.containsKey((short) 4838)){
            // The parity text is parsed and used directly as the spinner position, the same number
            // sent on write.
            spinner_485_parity_check.setSelection(Byte.parseByte(paramInfo.get((short) 4838)));
        }
    }
    /**
     * Offers a reconnect after a Bluetooth disconnect; confirming posts ActionBleConnectEvent for
     * whatever subscriber reconnects, and cancelling only closes the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results that carry data and match REQUEST_CODE_SCAN; an empty
        // "codedContent" extra shows a scan-failed toast and leaves the address unchanged.
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            if (TextUtils.isEmpty((data.getStringExtra("codedContent")))) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }
    /**
     * Any message, in practice message 0 sent 10 seconds after Read or Send, closes the waiting
     * dialog as a timeout; returning false lets normal handling continue.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });
    /**
     * Posts to the UI thread so it can be called from any thread; closes the dialog and shows
     * success or failure of a parameter write.
     */
    public void sendActionForResult(boolean success) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (success) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.utils.R.string.parameterbasic_delivery_succeeded));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.parameter_delivery_failed));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the bean in a field rather than in arguments; initData reads it when the view is
     * created.
     */
    public static BasicParamFragment newInstance(DeviceSystemSetBean mBean) {
        BasicParamFragment fragment = new BasicParamFragment();
        fragment.mBean = mBean;
        return fragment;
    }
}
