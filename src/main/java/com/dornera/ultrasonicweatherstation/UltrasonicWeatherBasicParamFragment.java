/*
 * Lets the user read and write a weather station's basic parameters (address, URL, port, data
 * frame, password, 485 baud rate) and shows the ICCID, version and network state the device
 * reports. The read and send buttons each open a loading dialog, start a 10-second timeout on
 * timeHandler and hand one frame to DataTransmissionManager. A successful write only logs, so the
 * dialog stays open until the owner calls updateBasicParams or resultForSend, the send fails, or
 * the timeout fires. A QR scan can fill the address field, and importParam fills fields from a map
 * keyed by the same ids that the send uses.
 */
package com.dornera.ultrasonicweatherstation;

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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
  * @describe:设备基础参数设置页面
  */
public class UltrasonicWeatherBasicParamFragment extends Fragment {

    /**
     * Set in onAttach and used for dialogs, toasts, permissions and runOnUiThread, so the fragment
     * must be attached before any of these run.
     */
    private Activity activity;
    private EditText edit_address;
    private ImageView image_scan_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_data_frame;
    private Spinner spinner_485_baud_rate;
    private TextView tv_iccid;
    private RelativeLayout rela_network_state;
    private TextView tv_network_state;
    private EditText edit_password;
    private TextView tv_device_version;
    private TextView btn_read;
    private TextView btn_send;
    private View mContentView;
    /**
     * Request code for the scanner activity, checked again in onActivityResult to recognise its
     * result.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Baud rates in ascending order, filled in onCreateView; a spinner position is used directly
     * as an index into this list, and indexOf maps a device value back to a position.
     */
    private List<Long> rates = new ArrayList<>();
    /**
     * Null whenever no loading dialog is showing; showDialog and closeDialog keep that rule.
     */
    protected Dialog loadingDialog;

    /**
      * 显示对话框
      */
    protected void showDialog(Activity activity) {
        // A second press while a dialog is open reuses it rather than stacking another, though the
        // caller still queues one more timeout message.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
      * 关闭对话框
      */
    protected void closeDialog() {
        // Drops every pending what-0 timeout, so one close cancels all timeouts queued by earlier
        // presses.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Fires 10 seconds after a read or send if nothing closed the dialog first; returning false
     * leaves the message unhandled in the Handler's own sense, but the dialog is already closed.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_ultrasonicw_params_set, null, false);

        // Eight standard rates; for example, spinner position 3 selects 9600.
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

    private void initView(View contentView) {
        edit_address =  (EditText) contentView.findViewById(R.id.edit_address);
        edit_url =  (EditText) contentView.findViewById(R.id.edit_url);
        edit_port =  (EditText) contentView.findViewById(R.id.edit_port);
        edit_data_frame =  (EditText) contentView.findViewById(R.id.edit_data_frame);
        spinner_485_baud_rate =  (Spinner) contentView.findViewById(R.id.spinner_485_baud_rate);
        tv_iccid =  (TextView) contentView.findViewById(R.id.tv_iccid);
        rela_network_state =  (RelativeLayout) contentView.findViewById(R.id.rela_network_state);
        // Hidden until a read reports a network state other than 2.
        rela_network_state.setVisibility(View.GONE);
        tv_network_state =  (TextView) contentView.findViewById(R.id.tv_network_state);
        edit_password =  (EditText) contentView.findViewById(R.id.edit_password);
        tv_device_version =  (TextView) contentView.findViewById(R.id.tv_device_version);
        image_scan_address = (ImageView) contentView.findViewById(R.id.image_scan_address);
        btn_read = (TextView) contentView.findViewById(R.id.btn_read);
        btn_send = (TextView) contentView.findViewById(R.id.btn_send);
    }

    private void initListener() {
        // 扫描二维码
        image_scan_address.setOnClickListener(v -> {
            // Both the camera and storage permissions must be granted before the scanner starts.
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // Decodes only inside the scan frame, not across the whole preview.
                        config.setFullScreenScan(false);//是否全屏扫描  设为false则只会在扫描框中扫描
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // On denial, opens this app's system settings page so the user can grant
                        // the permissions by hand.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    })
                    .start();
        });

        // 读取基础参数
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Closes the dialog after 10 seconds if no reply arrives through updateBasicParams.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(UltrasonicWeatherMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Only the Bluetooth path logs the packet count; MQTT sends are not logged
                    // here.
                    if (!isMqtt) {
                        Log.i("total","--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closes the dialog on any failure, but only a Bluetooth failure shows a toast
                    // and logs the BleException description.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->" + exception.getDescription());
                    }
                }
            });

        });

        // 设置基础参数
        btn_send.setOnClickListener(v -> {
            // Every text field must be non-blank after trimming; the baud rate always has a
            // spinner value, so it is not checked.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_data_frame.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Rejects passwords longer than 8 characters, so the padding below always yields
            // exactly 8.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }
            // Each entry pairs a numeric parameter id with a string value and a type name telling
            // the encoder how to pack it; the ids 20, 21, 19 and 3486 match the keys read back in
            // putDataForView.
            List<OneparanBean> list = new ArrayList<>();
            OneparanBean oneparanBean0 = new OneparanBean();
            oneparanBean0.id = 4831;
            oneparanBean0.value = "" + edit_address.getText().toString().trim();
            oneparanBean0.dataType = "HEXSTRING";
            list.add(oneparanBean0);
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = 20;
            oneparanBean.value = "" + edit_url.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            list.add(oneparanBean);
            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = 21;
            oneparanBean1.value = "" + edit_port.getText().toString().trim();
            oneparanBean1.dataType = "INT16U";
            list.add(oneparanBean1);
            // Right-pads the password with spaces to 8 characters, e.g. "abc" becomes "abc" plus
            // five spaces.
            String pass = String.format("%-8s", edit_password.getText().toString().trim());
            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = 5606;
            oneparanBean2.value = pass;
            oneparanBean2.dataType = "STRING";
            list.add(oneparanBean2);
            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = 19;
            oneparanBean3.value = "" + edit_data_frame.getText().toString().trim();
            oneparanBean3.dataType = "INT16U";
            list.add(oneparanBean3);
            OneparanBean oneparanBean4 = new OneparanBean();
            oneparanBean4.id = 3486;
            // Sends the rate, not the position: position 7 gives "115200".
            oneparanBean4.value = "" + rates.get(spinner_485_baud_rate.getSelectedItemPosition());
            oneparanBean4.dataType = "INT32U";
            list.add(oneparanBean4);

            showDialog(activity);
            // Same 10-second fallback as for reads; a successful send is confirmed through
            // resultForSend instead.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                DataTransmissionManager.getInstance().sendDataToChannel(UltrasonicWeatherMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total","--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                            Log.i("exception","--->" + exception.getDescription());
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                // The dialog and its timeout were already started, so they are cleared here before
                // the warning toast.
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns with no toast, so nothing is reported when the scanner returns no
        // data.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            String content = data.getStringExtra("codedContent");
            // An empty or missing decoded string counts as a failed scan and leaves the address
            // field unchanged.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            }else{
                edit_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }

    /**
      * 根据设备返回参数更新页面
      */
    public void updateBasicParams(DeviceConfigSetBean bean) {
        // A null bean does nothing, so the dialog stays open until the timeout closes it.
        if (bean != null) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
            edit_address.setText(bean.getAddress());
            edit_url.setText(bean.getUrl());
            edit_port.setText(String.valueOf(bean.getPort()));
            edit_data_frame.setText(String.valueOf(bean.getDataFrame()));
            edit_password.setText(bean.getPassword());
            // Maps the reported baud rate back to a spinner position through the rates list.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(bean.getBaudRate())));
            tv_iccid.setText(bean.getIccid());
            tv_device_version.setText(bean.getVersion());
            // State 2 hides the network row and shows "未知" (unknown); 1 shows "在线" (online), and
            // any other value shows "离线" (offline).
            rela_network_state.setVisibility(bean.getNetworkState() == 2 ? View.GONE : View.VISIBLE);
           tv_network_state.setText(bean.getNetworkState() == 2 ? "未知" : bean.getNetworkState() == 1 ? "在线" : "离线");
        }
    }

    /**
      * 参数下发成功后关闭加载框并提示
      */
    public void resultForSend() {
        // Switched to the UI thread because the dialog and toast must be touched there.
        activity.runOnUiThread(() -> {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        });
    }

    // 蓝牙断开弹窗提醒
    public void showBlueDialog() {
        // Confirming posts an ActionBleConnectEvent on the default EventBus for whichever
        // subscriber handles reconnection; cancelling only closes the dialog.
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message, not only timeouts, so no callback touches the views after
        // destroy.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    /**
      * 导入参数更新页面
      * @param deviceParamsModuleBean 导入的参数
      */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // 视图初始化后才填充数据
        if (edit_address != null) {
            // Only the URL, port, data frame and baud rate are filled; the address and password
            // fields keep what is already on screen.
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    // 更新界面
    private void putDataForView(Map<Short, String> paramInfo) {
        // Each key is checked first, so a partial map changes only the fields it contains.
        if (paramInfo.containsKey((short) 20)) {
            edit_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_data_frame.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 3486)) {
            // The stored baud rate is a decimal string; it is parsed to a long so indexOf can
            // match a Long in rates.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 3486))));
        }
    }
}
