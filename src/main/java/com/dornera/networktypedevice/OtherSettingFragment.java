/*
 * Lets the user export, import and apply whole parameter sets for a Bluetooth LE network device,
 * restart it, or open firmware update. Export runs in two steps: onClick writes an all-parameters
 * request, and callAllParams merges each response into dataMapParams until 66 entries are present.
 * It then builds a DeviceSystemSetBean and asks for a file name to save it under, GZIP-compressed.
 * Imports return through onActivityResult, where the chosen string is decompressed, parsed from
 * JSON and posted on EventBus as an AllParamsEvent. dataMapParams and mBean are the state shared
 * between the request and the responses.
 */
package com.dornera.networktypedevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OtherSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the context for every dialog, intent and toast here. The cast
     * throws ClassCastException if the host context is not an Activity.
     */
    private Activity activity;
    private View mContentView;
    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set, btn_restart_device,btn_update;
    /**
     * Parameter values keyed by the short id that getDataMap returns. onClick clears it before
     * each export and callAllParams fills it. A repeated key overwrites its entry, so duplicate
     * frames do not raise the count toward 66.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    Gson gson = new Gson();
    /**
     * Last snapshot assembled by callAllParams once all 66 parameters have arrived.
     */
    private DeviceSystemSetBean mBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the root view.
        mContentView = inflater.inflate(R.layout.fragment_netdevice_other_setting, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_export_setting = view.findViewById(R.id.btn_export_setting);
        btn_import_set_module = view.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = view.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = view.findViewById(R.id.btn_import_yun_set);
        btn_restart_device = view.findViewById(R.id.btn_restart_device);
        btn_update = view.findViewById(R.id.btn_update);
    }

    private void initListener() {
        // Opens the settings-template list for the entered extraction code. deviceType 2009 is the
        // same value saveSettingFile stamps on exported files. Empty input does nothing and leaves
        // the dialog open.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((dialog, str) -> dialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, str) -> {
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", str);
                        intent.putExtra("deviceType", 2009);
                        activity.startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }

                }).show());
        btn_export_setting.setOnClickListener(this);
        btn_import_local_set.setOnClickListener(this);
        btn_import_yun_set.setOnClickListener(this);
        btn_restart_device.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_export_setting) {
            // Clearing first makes the count start from zero for this export, so entries from an
            // earlier run cannot reach the 66 threshold early.
            dataMapParams.clear();
            // Only the request is sent here. Success just logs the chunk total, and the parameter
            // data arrives later through callAllParams. A failed write shows a warning toast and
            // nothing is saved.
            BleManager.getInstance().write(
                    new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                    DeviceConfig.MY_BLE_SERVICE_UUID,
                    DeviceConfig.MY_BLE_WRITE_UUID,
                    BlueToothCodeUtil.allDeviceParams(),
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.i("total", "--->" + total);

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ToastUtils.showToastWarningWithIcon(activity, "导出命令失败");
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    });
        } else if (v.getId() == R.id.btn_import_local_set) {
            // The chosen file content comes back to onActivityResult under LOCALPARAMS_REQUESTCODE
            // as the "importParams" extra.
            LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
        } else if (v.getId() == R.id.btn_import_yun_set) {
            new EditAlertDialog(activity).setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, str) -> dialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, str) -> {
                        if (!TextUtils.isEmpty(str)) {
                            // The code is passed on so the cloud list can return a result under
                            // YUNPARAMS_REQUESTCODE. Empty input leaves the dialog open.
                            YunParamsListActivity.goResultForActivity(activity, str, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        } else if (v.getId() == R.id.btn_restart_device) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sDialog -> {
                        // The restart command is built by deviceAction from the id and value given
                        // here. The dialog closes right after the write is queued, so a failure
                        // toast can appear after it is gone.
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
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        sDialog.dismiss();
                    }).show();
        }else if(v.getId()==R.id.btn_update){
            // Firmware update runs in its own activity. This fragment passes it no extras.
            Intent intent = new Intent(activity, NetDeviceFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        }
    }

    // 连接蓝牙
    public void showBlueDialog() {
        // Confirming does not reconnect here. It posts an ActionBleConnectEvent for an EventBus
        // subscriber to handle, and cancel only closes the dialog.
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // 重新连接蓝牙
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * Receives one response frame from the all-parameters request. The bean is built only on the
     * call that brings the map to exactly 66 keys.
     */
    public void callAllParams(byte[] dataByte) {
        // putAll merges, so parameters split across several frames add up. A key that arrives
        // again replaces its earlier value.
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(dataByte));
        // The map is not cleared here, so it stays full until the next export press clears it.
        if (dataMapParams.size() == 66) {
            DeviceConfigSetBean deviceSetBean = BlueToothCodeUtil.getDeviceParam(dataMapParams);
            List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();
            // The slot list goes into a new ArrayList, so mBean does not hold the list that
            // getDeviceSlotsParam returned.
            slotParamsBeanList.addAll(BlueToothCodeUtil.getDeviceSlotsParam(dataMapParams));
            mBean = new DeviceSystemSetBean();
            mBean.setDeviceConfigSetBean(deviceSetBean);
            mBean.setSlotParamsBeans(slotParamsBeanList);
            saveSettingFile(activity, mBean);
        }
    }

    protected void saveSettingFile(Activity activity, DeviceSystemSetBean mBean) {
        // Type and name are stamped before serialization so the JSON records which device kind it
        // belongs to.
        mBean.setDeviceType(2009);
        mBean.setDeviceName("网络型设备");
        // The JSON is built once, before the dialog, so a later change to mBean does not reach the
        // file.
        String toJson = gson.toJson(mBean);
        new EditAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((dialog, str) -> {
                    dialog.dismiss();
                }).setConfirmClickListener((sweetAlertDialog, str) -> {
            // An empty name does nothing and keeps the dialog open for another try.
            if (!TextUtils.isEmpty(str)) {
                BufferedWriter writer = null;
                // The path is the first external files dir for Documents, then the app name and
                // "SetParams/". For example, name "pump" gives
                // …/Documents/<app_name>SetParams/pump.prm. mkdir creates only that last folder
                // level.
                String path = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                File otherSettingFile = new File(path + str + ".prm");
                // An existing file is never overwritten. The user is warned and the dialog stays
                // open so another name can be entered.
                if (otherSettingFile.exists()) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                    return;
                }
                try {
                    // Append mode has no effect here because the file was just checked not to
                    // exist. The writer uses the platform default charset for the compressed
                    // string.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(otherSettingFile, true)));
                    writer.write(GZIP.compress(toJson));
                    // Records the export with its label, file name, the type "txt", the current
                    // time and the absolute path. This record is saved before the writer is
                    // closed.
                    new SettingParamsShowBean("网络型设备", str, "txt", DateUtil.currentTimeMillisLong(), otherSettingFile.getAbsolutePath()).save();
                    ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                        }
                    }
                }
                // Reached after both success and failure, so the dialog closes either way. Only
                // the early return for an existing file keeps it open.
                sweetAlertDialog.dismiss();
            }

        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local and cloud imports share one path and differ only in request code. A null intent,
        // such as from a cancel, is ignored.
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            String importParams = data.getStringExtra("importParams");
            try {
                // Reverses the GZIP.compress step of saveSettingFile, so only strings in that
                // exported format will decode.
                String decompress = GZIP.decompress(importParams);
                DeviceSystemSetBean deviceSystemSetBean = gson.fromJson(decompress, DeviceSystemSetBean.class);
                // Gson returns null for empty JSON input, and in that case nothing is posted.
                if (deviceSystemSetBean != null) {
                    // The event gets a second, freshly parsed bean rather than the one just
                    // checked, so the two are separate instances.
                    EventBus.getDefault().post(new AllParamsEvent(gson.fromJson(decompress, DeviceSystemSetBean.class)));
                    ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
