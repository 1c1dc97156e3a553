/*
 * Shows and edits a device's basic network and RS-485 settings, reading them from and writing them
 * to the device through DataTransmissionManager. Values reach the form three ways: the bean given
 * to newInstance when the view is created, an AllParamsEvent posted on the EventBus after a read,
 * and importParam with a parameter map. All three write into the same views. The Read and Send
 * buttons open a loading dialog with a 10-second timeout on timeHandler. The dialog closes on a
 * send failure, in upData, in sendActionForResult, or when the timeout fires.
 */
package com.dornera.gnssdatamodule;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BasicParamFragment extends Fragment {

    private View mContentView;
    private EditText edit_address, edit_url, edit_port, edit_upload_interval, edit_first_upload_delay, edit_password, edit_485_poll_interval, edit_485_timeout;
    private TextView tv_device_version, tv_iccid, btn_read, btn_send;
    private Spinner spinner_485_baud_rate, spinner_485_parity_check;
    private ImageView image_scan_address;
    /**
     * Set only by newInstance and may be null, in which case initData leaves the form empty.
     */
    private DeviceSystemSetBean mBean;
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private int REQUEST_CODE_SCAN = 111;
    private Activity activity;
    /**
     * Baud rates indexed by spinner position, so their order must match the spinner entries:
     * position 3 sends 9600, and a device value of 9600 selects position 3.
     */
    private List<Long> rates = new ArrayList<>();

    /**
     * At most one dialog is held at a time; null means none is showing.
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing while a dialog is already held, so repeated taps don't stack dialogs.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog != null) {
        } else {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the field lets the next showDialog create a fresh dialog; with no dialog open the
     * call does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Every message closes the loading dialog. The buttons post message 0 with a 10-second delay,
     * so a reply that never comes still ends the wait.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            closeDialog();
            return false;
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; this reference is used for toasts, dialogs
        // and permission requests.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard stops a recreated view from registering twice; unregistering happens in
        // onDestroy, not when the view is destroyed.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(R.layout.fragment_netdevice_basic_param_gnss, null, false);
        // Appended on every view creation, in the order that spinner positions index.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);

        // initView must run first, because initData and initListener both use the views it looks
        // up.
        initView(mContentView);
        initData();
        initListener();
        return mContentView;
    }

    private void initData() {
        // Pre-fills from the bean passed to newInstance; passing true suppresses the read-success
        // toast.
        if (mBean != null && mBean.getDeviceConfigSetBean() != null) {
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
        //二维码
        image_scan_address.setOnClickListener(v -> {
            // Scanning needs the camera and storage permissions; if they are refused, the app's
            // system settings page opens so the user can grant them.
            AndPermission.with(activity).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(data -> {
                Intent intent = new Intent(activity, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code 111.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }).onDenied(permissions -> {
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
            }).start();
        });

        btn_read.setOnClickListener(v -> {
            // A read only asks the device to report. The values arrive later through
            // AllParamsEvent, whose handler calls upData, which closes the dialog.
            showDialog(activity);
            // Dropping any pending timeout first restarts the 10-second window on each tap.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure ends the wait at once; the toast and log appear only when isMqtt is
                    // false.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {
            // All eight text fields must be non-blank after trimming; the ICCID and version views
            // are display-only and are not sent.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) || TextUtils.isEmpty(edit_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_port.getText().toString().trim()) || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) || TextUtils.isEmpty(edit_485_timeout.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_poll_interval.getText().toString().trim()) || TextUtils.isEmpty(edit_first_upload_delay.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
            } else {
                // Each entry pairs a device parameter id with the field's text and the data type
                // used to encode it. The ids for URL, port, interval, the 485 settings, baud rate,
                // parity and first-upload delay are the same keys that putDataForView reads back.
                List<OneparanBean> list = new ArrayList<>();
                OneparanBean bean1 = new OneparanBean();
                bean1.id = 0x12df;
                bean1.value = edit_address.getText().toString().trim() + "";
                bean1.dataType = "HEXSTRING";
                list.add(bean1);
                OneparanBean bean2 = new OneparanBean();
                bean2.id = 0x14;
                bean2.value = edit_url.getText().toString().trim() + "";
                bean2.dataType = "STRING";
                list.add(bean2);
                OneparanBean bean3 = new OneparanBean();
                bean3.id = 0x15;
                bean3.value = edit_port.getText().toString().trim() + "";
                bean3.dataType = "INT16U";
                list.add(bean3);
                OneparanBean bean4 = new OneparanBean();
                bean4.id = 0x15e6;
                bean4.value = edit_password.getText().toString().trim() + "";
                bean4.dataType = "STRING";
                list.add(bean4);
                OneparanBean bean5 = new OneparanBean();
                bean5.id = 0x13;
                bean5.value = edit_upload_interval.getText().toString().trim() + "";
                bean5.dataType = "INT16U";
                list.add(bean5);
                OneparanBean bean6 = new OneparanBean();
                bean6.id = 0xd91;
                bean6.value = edit_485_poll_interval.getText().toString().trim() + "";
                bean6.dataType = "INT16U";
                list.add(bean6);
                OneparanBean bean7 = new OneparanBean();
                bean7.id = 0xd92;
                bean7.value = edit_485_timeout.getText().toString().trim() + "";
                bean7.dataType = "INT16U";
                list.add(bean7);
                OneparanBean bean8 = new OneparanBean();
                bean8.id = 0x12e5;
                // Sends the rates value at the spinner position as a 32-bit unsigned value, e.g.
                // position 7 sends 115200.
                bean8.value = String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition())) + "";
                bean8.dataType = "INT32U";
                list.add(bean8);
                OneparanBean bean9 = new OneparanBean();
                bean9.id = 0x12e6;
                // Parity sends the spinner position itself, so the position order defines the
                // parity codes; upData and putDataForView apply the reverse mapping.
                bean9.value = spinner_485_parity_check.getSelectedItemPosition() + "";
                bean9.dataType = "INT8U";
                list.add(bean9);
                OneparanBean bean10 = new OneparanBean();
                bean10.id = 0x16f6;
                bean10.value = edit_first_upload_delay.getText().toString().trim() + "";
                bean10.dataType = "INT16U";
                list.add(bean10);
                // The dialog and timeout start before sending, so the catch below has to close the
                // dialog again when encoding is refused.
                showDialog(activity);
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                try {
                    DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // As with reading, success is only the transmission; the dialog waits
                            // for sendActionForResult or the timeout.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                }
            }
        });
    }

    /**
     * Fills every field from a device config. It closes the loading dialog first, so both a reply
     * and a null result end the wait. Only a false isUpdata shows the read-success toast; both
     * callers in this class pass true.
     */
    public void upData(DeviceConfigSetBean bean, boolean isUpdata) {
        closeDialog();
        if (bean == null) {
            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
        } else {

            edit_address.setText(bean.getAddress());
            edit_url.setText(bean.getUrl());
            edit_port.setText(String.valueOf(bean.getPort()));
            edit_upload_interval.setText(String.valueOf(bean.getDataUploadInterval()));
            tv_iccid.setText(bean.getIccid());
            edit_first_upload_delay.setText(String.valueOf(bean.getFirstUploadDelay()));
            edit_password.setText(bean.getPassword());
            edit_485_poll_interval.setText(String.valueOf(bean.getPollInterval485()));
            edit_485_timeout.setText(String.valueOf(bean.getTimeout485()));
            tv_device_version.setText(bean.getVersion());
            // indexOf compares Long objects, so the rate is boxed as Long before the lookup: 19200
            // gives position 4, and a rate not in the list gives -1.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(bean.getBaud_rate())));
            // The parity code is used directly as the spinner position.
            spinner_485_parity_check.setSelection(bean.getParity_check());

            if (!isUpdata) {
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
            }
        }
    }

    /**
     * Runs on the main thread, so it can update views even when the event is posted from another
     * thread. The event's system bean must be non-null; only a missing config bean is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent event) {
        if (event.getDeviceSystemSetBean().getDeviceConfigSetBean() != null) {
            upData(event.getDeviceSystemSetBean().getDeviceConfigSetBean(), true);
        }
    }

    public void showBlueDialog() {
        // Confirm posts ActionBleConnectEvent on the EventBus and then dismisses the dialog;
        // cancel only dismisses it.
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returns when there is no result intent, whatever the request code.
        if (data == null) {
            return;
        }
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN) {
            // An empty or absent codedContent extra counts as a failed scan; otherwise the scanned
            // text replaces the address.
            if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
            } else {
                edit_address.setText(data.getStringExtra("codedContent"));
            }

        }
    }

    /**
     * Can be called from any thread: the work is posted to the UI thread, where it closes the
     * loading dialog and shows the outcome toast.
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
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * The bean is stored on the instance rather than in the arguments bundle, so only fragments
     * built by this method have it.
     */
    public static BasicParamFragment newInstance(DeviceSystemSetBean mBean) {
        BasicParamFragment fragment = new BasicParamFragment();
        fragment.mBean = mBean;
        return fragment;
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Skips the import when the views have not been created yet, because putDataForView writes
        // to them directly.
        if (edit_address != null)
            putDataForView(deviceParamsModuleBean.getParamInfo());
    }

    /**
     * Only keys present in the map overwrite fields. Address and password have no key here, so an
     * import never changes them.
     */
    private void putDataForView(Map<Short, String> paramMap) {
        //默认IP : 0x0014,20
        if (paramMap.containsKey((short) 0x14)) {
            edit_url.setText(paramMap.get((short) 0x14));
        }
        //默认端口 ：0x0015,21
        if (paramMap.containsKey((short) 0x15)) {
            edit_port.setText(paramMap.get((short) 0x15));
        }
        //数据上报间隔：0x0013,19
        if (paramMap.containsKey((short) 0x13)) {
            edit_upload_interval.setText(paramMap.get((short) 0x13));
        }
        //首次上传延时：   0x16f6,5878
        if (paramMap.containsKey((short) 0x16f6)) {
            edit_first_upload_delay.setText(paramMap.get((short) 0x16f6));
        }
        // Polling interval 0x0D91,3473
        if (paramMap.containsKey((short) 0x0D91)) {
            edit_485_poll_interval.setText(paramMap.get((short) 0x0D91));
        }
        //   Timeout   0x0D92,3474
        if (paramMap.containsKey((short) 0x0D92)) {
            edit_485_timeout.setText(paramMap.get((short) 0x0D92));
        }
        //   param baudrate   0x12E5,4837
        if (paramMap.containsKey((short) 0x12E5)) {
            // Long.parseLong throws on non-numeric text; a rate that is not in rates gives index
            // -1.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramMap.get((short) 0x12E5))));
        }
        //  parity
        if (paramMap.containsKey((short) 0x12E6)) {
            // The stored parity code becomes the spinner position, the inverse of what Send
            // transmits.
            spinner_485_parity_check.setSelection(Integer.parseInt(paramMap.get((short) 0x12E6)));
        }
    }

}
