/*
 * Shows a settings page for a Wi-Fi concentrator device with three actions: import a settings
 * module by extraction code, restart the device over BLE, and open firmware update. The import
 * button has its own lambda listener, while restart and update both go through the fragment's
 * onClick, which picks the action by view id. Restart asks for confirmation, then writes a command
 * packet to the device held by BlueBoothInfo through BleManager, and shows a toast only if the
 * write fails. showBlueDialog is public so callers can offer a reconnect, which is requested by
 * posting an ActionBleConnectEvent on EventBus.
 */
package com.dornera.wificoncentratordevice;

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

public class WIFiConcentratorOtherSettingFragment extends Fragment implements View.OnClickListener {

    private View mContentView;
    private Button btn_import_set_module;
    private Button btn_restart_device;
    private Button btn_update;
    /**
     * Set in onAttach and used as the context for every dialog and every startActivity call in
     * this fragment.
     */
    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by a context that is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        mContentView = inflater.inflate(R.layout.fragment_wifi_m_other_setting, null, false);
        // initView must run before initListener, because initListener sets listeners on the button
        // fields that initView fills.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_import_set_module = (Button) view.findViewById(R.id.btn_import_set_module);
        btn_restart_device = (Button) view.findViewById(R.id.btn_restart_device);
        btn_update = (Button) view.findViewById(R.id.btn_update);
    }

    private void initListener() {
        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码") //获取设备内容的提取码
                    .setCancelClickListener((sDialog, code) -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener((sDialog, code) -> {
                        // An empty or null code does nothing and leaves the dialog open, so the
                        // user can type again or cancel.
                        if (!TextUtils.isEmpty(code)) {
                            Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", code);
                            // The list screen receives the entered code together with a fixed
                            // device type number.
                            intent.putExtra("deviceType", 2011);
                            activity.startActivity(intent);
                            sDialog.dismiss();
                        }
                    }).show(); //显示弹窗
        });
        btn_restart_device.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_restart_device) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Each restart wraps the stored device in a new BleDevice and sends the
                        // packet that BlueToothCodeUtil.deviceAction builds from the values 35 and
                        // 1.
                        BleManager.getInstance().write(
                                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID,
                                BlueToothCodeUtil.deviceAction((short) 35, (byte) 1),
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                                        // Success is only logged with the total packet count, and
                                        // the user sees no message.
                                        Log.i("total", "--->" + total);
                                    }

                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                        // On failure the user sees a warning toast, and the
                                        // exception description goes to the log.
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        // The dialog closes right after the write is started, without waiting for
                        // either callback.
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        } else if (v.getId() == R.id.btn_update) {
            // The update button only opens the firmware update screen and sends nothing to the
            // device here.
            Intent intent = new Intent(activity, WiFiConcentratorFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 蓝牙掉了弹窗提示
     */

    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener((sDialog) -> {
                    // Reconnecting is left to whatever subscribes to this event, and cancelling
                    // only closes the dialog.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                })
                .setCancelClickListener(sDialog -> sDialog.dismiss())
                .show(); //显示弹窗
    }

}
