/*
 * Settings fragment with three actions on the connected Bluetooth device: a confirmed restart sent
 * as a device action write, a jump to the firmware update screen, and an extraction-code prompt
 * that opens YunParamSetModuleListActivity. The host activity captured in onAttach serves as the
 * context for every dialog, toast and started activity. The fragment also offers a reconnect
 * dialog whose confirm posts ActionBleConnectEvent, and it keeps a reference to that dialog so it
 * can be dismissed later.
 */
package com.dornera.gnssdatamodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class OtherSettingFragment extends Fragment implements View.OnClickListener {
    private View mContentView;
    private Button btn_restart_device, btn_update, btn_import_set_module;
    /**
     * Holds the last reconnect dialog shown; closeBlueDialog can only dismiss this one.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity. The stored field then serves
        // as the context for the listeners.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container here.
        mContentView = inflater.inflate(R.layout.fragment_netdevice_other_setting_gnss, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View rootView) {
        btn_restart_device = rootView.findViewById(R.id.btn_restart_device);
        btn_update = rootView.findViewById(R.id.btn_update);
        btn_import_set_module=rootView.findViewById(R.id.btn_import_set_module);
    }

    private void initListener() {
        btn_restart_device.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        // The prompt asks for an extraction code. Empty input leaves the prompt open; a non-empty
        // code is passed, together with a fixed deviceType of 2032, to the module list screen.
        btn_import_set_module.setOnClickListener(view -> new EditAlertDialog(activity).setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, s) -> {
                    if (!TextUtils.isEmpty(s)){
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", s);
                        intent.putExtra("deviceType", 2032);
                        activity.startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
    }

    @Override
    public void onClick(View v) {
        // Restart asks for confirmation first. The write uses a fixed action command, and the
        // dialog closes at once without waiting for the result, so a failure only shows up as a
        // later toast.
        if (v.getId() == R.id.btn_restart_device) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        BleManager.getInstance().write(
                                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID,
                                BlueToothCodeUtil.deviceAction((short) 0x23, (byte) 0x01),
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.i("total", "--->" + total);
                                    }
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        sweetAlertDialog.dismiss();
                    }).show();
        } else if (v.getId() == R.id.btn_update){
            Intent intent = new Intent(activity, NetDeviceFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored one. Confirming only requests
     * reconnection through EventBus; this fragment shows no progress of its own.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    /**
     * Does nothing when no reconnect dialog has been shown yet.
     */
    public void closeBlueDialog() {
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }
}
