/*
 * Screen of device-level actions. Each action starts from a button: entering an extraction code to
 * open a saved parameter module list, restarting the device over Bluetooth after confirmation, and
 * opening firmware update. The code is passed to YunParamSetModuleListActivity together with
 * device type 2024. The restart writes a deviceAction frame straight through BleManager to the
 * connected device. showBlueDialog keeps its dialog in a field so that closeBlueDialog can dismiss
 * it later. Loading dialog helpers and timeHandler are declared, but no method in this class shows
 * the dialog or sends a timeout message.
 */
package com.dornera.voicealarmcontroller.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.dornera.voicealarmcontroller.BlueToothCodeUtil;
import com.dornera.voicealarmcontroller.VoiceAlarmFirmwareUpdateActivity;
import com.dornera.voicealarmcontroller.YunParamSetModuleListActivity;

import org.greenrobot.eventbus.EventBus;

public class VoiceAlarmOtherSetFragment extends Fragment {

    private View mContentView;
    private Button btn_restart_device;
    private Button btn_update;
    private ImgAlertDialog imgDisConnectedDialog;
    private Button btn_import_set_module;
    private Activity activity;

    /**
     * Non-null only while a loading dialog is showing, so showDialog cannot stack a second one.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Unlike the channel screen's version, this does not remove pending timeHandler messages.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any delivered message closes the loading dialog.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            closeDialog();
            return false;
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.voicealarmcontroller.R.layout.fragment_voice_other_set, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_import_set_module.setOnClickListener(view -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, label) -> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, label) -> {
                        // An empty code leaves the dialog open, because dismiss runs only in this
                        // branch.
                        if (!TextUtils.isEmpty(label)) {
                            Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", label);
                            intent.putExtra("deviceType", 2024);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
        });
        btn_restart_device.setOnClickListener(view -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog -> {
                        // The restart frame is written over Bluetooth Low Energy with BleManager,
                        // not through DataTransmissionManager. It targets the device stored in
                        // BlueBoothInfo and uses the configured service and write characteristic
                        // UUIDs.
                        BleManager.getInstance().write(
                                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID,
                                BlueToothCodeUtil.deviceAction((short) 35, (byte) 0x01),
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.i("total", "--->" + total);
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // The failure toast may appear after the confirm dialog
                                        // has already closed, because the write reports back
                                        // asynchronously.
                                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        // Dismissed as soon as the write is queued, without waiting for its
                        // result.
                        sweetAlertDialog.dismiss();
                    }))
                    .show();
        });
        btn_update.setOnClickListener(view -> {
            Intent intent = new Intent(activity, VoiceAlarmFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        });
    }

    private void initView(View mContentView) {
        btn_restart_device = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_restart_device);
        btn_update = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_update);
        btn_import_set_module = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_import_set_module);
    }

    public void showBlueDialog() {
        // Stored so that closeBlueDialog can dismiss it. Each call replaces the reference, so only
        // the most recent dialog can be closed that way.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                });
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Before the first showBlueDialog there is no dialog, so this does nothing.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }
}
