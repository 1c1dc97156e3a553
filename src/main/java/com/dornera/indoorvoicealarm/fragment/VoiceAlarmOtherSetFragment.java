/*
 * Holds device-level actions behind three buttons: importing a stored parameter module by entering
 * a code, restarting the device, and opening the firmware update screen. Import and update hand
 * off to other activities through Intents. Restart asks for confirmation and then writes a command
 * straight to the connected Bluetooth device through BleManager. The fragment also shows and
 * closes a disconnection dialog that offers to reconnect through EventBus.
 */
package com.dornera.indoorvoicealarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.indoorvoicealarm.BlueToothCodeUtil;
import com.dornera.indoorvoicealarm.VoiceAlarmFirmwareUpdateActivity;
import com.dornera.indoorvoicealarm.YunParamSetModuleListActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class VoiceAlarmOtherSetFragment extends Fragment{

    private View mContentView;
    private Activity activity;

    private Button btn_restart_device;
    private Button btn_update;
    private Button btn_import_set_module;

    protected Dialog loadingDialog;

    private ImgAlertDialog imgDisConnectedDialog;

    /**
     * Creates and shows the loading dialog only when none is open; closeDialog nulls the field so
     * the next call builds a new one.
     */
    protected void showDialog(Activity activity){
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws ClassCastException. The reference is
        // used for dialogs, toasts and Intents.
        activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.indoorvoicealarm.R.layout.fragment_indoor_voice_other_set, null, false);
        // initView must run before initListener, because the listeners are set on the buttons that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {

        btn_import_set_module.setOnClickListener(view-> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((alertDialog, value) -> {
                        alertDialog.dismiss();
                    }).setConfirmClickListener((alertDialog, value) -> {
                // An empty code leaves the dialog open and starts nothing. A non-empty code is
                // passed, with the fixed device type, to the module list activity, and only then
                // does the dialog close.
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                    intent.putExtra("code", value);
                    intent.putExtra("deviceType", 2030);
                    activity.startActivity(intent);
                    alertDialog.dismiss();
                }
            }).show();
        });

        btn_restart_device.setOnClickListener(v -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Writes directly over BLE to the device held by BlueBoothInfo, using the
                        // service and write characteristic from DeviceConfig. It does not go
                        // through DataTransmissionManager, so there is no MQTT path here.
                        BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID, BlueToothCodeUtil.deviceAction((short) 0x23, (byte) 0x01), new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.i("total", "--->" + total);
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        // The confirmation closes as soon as the write is issued, not when it
                        // completes. A failure shows up later as a warning toast.
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });

        btn_update.setOnClickListener(v -> {
            Intent intent = new Intent(activity, VoiceAlarmFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        });
    }

    private void initView(View mContentView) {
        btn_restart_device = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.btn_restart_device);
        btn_update = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.btn_update);
        btn_import_set_module = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.btn_import_set_module);
    }

    /**
     * Any message closes the loading dialog, whichever operation opened it.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            closeDialog();
            return false;
        }
    });

    public void showBlueDialog() {
        // The new dialog replaces the stored reference, so closeBlueDialog can dismiss only the
        // most recent one.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(alertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    alertDialog.dismiss();
                }).setCancelClickListener(alertDialog -> {
            alertDialog.dismiss();
        });
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Does nothing before the first showBlueDialog call.
        if(imgDisConnectedDialog!=null){
            imgDisConnectedDialog.dismiss();
        }
    }
}
