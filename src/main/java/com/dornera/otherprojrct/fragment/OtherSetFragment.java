/*
 * Lets the user export the current parameter dictionary to a compressed file, import parameters
 * from local files or from cloud lists opened with an extraction code, and send device commands
 * (reboot, time sync, zero calibration), with links to the firmware upgrade and passthrough
 * screens. The host calls showUpgradeView to store the device data. onStart then copies command
 * strings and button labels from the extra-info map and hides each command button whose command is
 * blank. All import screens go through one shared result launcher, which turns their results into
 * EventBus posts. Commands go out through DataTransmissionManager on the channel chosen by
 * OtherProjrctMainActivity.mqttRemote.
 */
package com.dornera.otherprojrct.fragment;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.activity.OtherDeviceFirmwareUpdateActivity;
import com.dornera.otherprojrct.activity.OtherDeviceFirmwareUpdateActivityO;
import com.dornera.otherprojrct.activity.OtherDeviceTransmissionActivity;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.activity.YunParamSetModuleListActivity;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class OtherSetFragment extends Fragment {

    private Activity activity;
    private View mContentView;

    private Button btn_export_setting;
    private Button btn_import_set_module;
    private Button btn_import_local_set;
    private Button btn_import_yun_set;
    private Button btn_restart_device;
    private Button btn_update, btn_timing, btn_zero_calibration, btn_unvarnished_transmission;
    /**
     * 0 hides the update button; 1 opens OtherDeviceFirmwareUpdateActivity with the upgrade code;
     * 2 opens OtherDeviceFirmwareUpdateActivityO. Any other nonzero value shows the button, but a
     * click on it does nothing.
     */
    private int upgradeType = 0;
    private int deviceType = 0;
    private String deviceName = "";
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Command strings start empty so the trim() calls in onStart work and the matching buttons
     * stay hidden when exInfo has no entry for them.
     */
    private String rebootCode = "";
    private String upgradeCode = "";
    private String timingCode = "";
    private String zeroCalibrationCode = "";
    private String transmitCode = "";
    /**
     * Null until showUpgradeView supplies it. onStart reads pairs of keys from it: a cmd_*_cmd
     * entry sets a command string and a cmd_*_btnText entry sets a button label.
     */
    private Map<String, String> exInfo;

    //所有数据项
    private List<DictionaryBean> dictionaryBeans;

    Gson gson = new Gson();
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires. Result code 1
     * carries a GZIP-compressed JSON DeviceParamsDicBean string, and code 101 carries a serialized
     * DeviceParamsModuleBean. Any other code is ignored.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 1) {
            String importParams = result.getData().getStringExtra("importParams");
            try {
                String decompress = GZIP.decompress(importParams);
                // Only a non-null parse result is posted. For example, empty decompressed text
                // makes Gson return null, so no ImportParamsActionEvent is sent.
                if (gson.fromJson(decompress, DeviceParamsDicBean.class) != null) {
                    DeviceParamsDicBean dicParamsBean = gson.fromJson(decompress, DeviceParamsDicBean.class);
                    EventBus.getDefault().post(new ImportParamsActionEvent(dicParamsBean));
                }
            } catch (UnsupportedEncodingException e) {
                // Only an encoding error is caught here; the import then ends silently apart from
                // the stack trace.
                e.printStackTrace();
            }
        } else if (result.getResultCode() == 101) {
            Bundle bundle = result.getData().getExtras();
            DeviceParamsModuleBean paramsModuleBean = (DeviceParamsModuleBean) bundle.getSerializable("importParams");
            // The bean itself is the event object, so subscribers must listen for the
            // DeviceParamsModuleBean type rather than a wrapper event.
            EventBus.getDefault().post(paramsModuleBean);
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws. The stored reference is used
        // for every dialog, intent and toast in this fragment.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params are not taken from the
        // container.
        mContentView = inflater.inflate(R.layout.fragment_other_set_other_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so values given to showUpgradeView before that point
        // are applied here. Keys missing from exInfo leave the earlier values and labels
        // unchanged.
        btn_update.setVisibility(upgradeType != 0 ? View.VISIBLE : View.GONE);
        if (exInfo != null) {
            if (exInfo.containsKey("cmd_reboot_bt_cmd")) {
                rebootCode = exInfo.get("cmd_reboot_bt_cmd");
            }
            if (exInfo.containsKey("cmd_reboot_btnText")) {
                btn_restart_device.setText(exInfo.get("cmd_reboot_btnText"));
            }
            if (exInfo.containsKey("cmd_upgrade_bt_cmd")) {
                upgradeCode = exInfo.get("cmd_upgrade_bt_cmd");
            }
            if (exInfo.containsKey("cmd_upgrade_btnText")) {
                btn_update.setText(exInfo.get("cmd_upgrade_btnText"));
            }
            if (exInfo.containsKey("cmd_timing_bt_cmd")) {
                timingCode = exInfo.get("cmd_timing_bt_cmd");
            }
            if (exInfo.containsKey("cmd_timing_btnText")) {
                btn_timing.setText(exInfo.get("cmd_timing_btnText"));
            }
            if (exInfo.containsKey("cmd_zero_calibration_cmd")) {
                zeroCalibrationCode = exInfo.get("cmd_zero_calibration_cmd");
            }
            if (exInfo.containsKey("cmd_zero_calibration_btnText")) {
                btn_zero_calibration.setText(exInfo.get("cmd_zero_calibration_btnText"));
            }
            if (exInfo.containsKey("cmd_transmit_bt_cmd")) {
                transmitCode = exInfo.get("cmd_transmit_bt_cmd");
            }
            if (exInfo.containsKey("cmd_transmit_btnText")) {
                btn_unvarnished_transmission.setText(exInfo.get("cmd_transmit_btnText"));
            }
        }
        // Trimming makes a whitespace-only command count as absent. For example, a command of " "
        // becomes "" after trim, so its button is hidden.
        btn_restart_device.setVisibility(!TextUtils.isEmpty(rebootCode.trim()) ? View.VISIBLE : View.GONE);
        btn_timing.setVisibility(!TextUtils.isEmpty(timingCode.trim()) ? View.VISIBLE : View.GONE);
        btn_zero_calibration.setVisibility(!TextUtils.isEmpty(zeroCalibrationCode.trim()) ? View.VISIBLE : View.GONE);
        btn_unvarnished_transmission.setVisibility(TextUtils.isEmpty(transmitCode.trim()) ? View.GONE : View.VISIBLE);
    }

    private void initView(View contentView) {
        btn_export_setting = contentView.findViewById(R.id.btn_export_setting);
        btn_import_set_module = contentView.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = contentView.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = contentView.findViewById(R.id.btn_import_yun_set);
        btn_restart_device = contentView.findViewById(R.id.btn_restart_device);
        btn_update = contentView.findViewById(R.id.btn_update);
        btn_timing = contentView.findViewById(R.id.btn_timing);
        btn_zero_calibration = contentView.findViewById(R.id.btn_zero_calibration);
        btn_unvarnished_transmission = contentView.findViewById(R.id.btn_unvarnished_transmission);
    }

    private void initListener() {
        //导出配置
        btn_export_setting.setOnClickListener(v -> {
            // Export needs a dictionary that has already been read from the device; an empty map
            // only shows a warning.
            if (DictionaryManager.instance().getDictionaryMap().size() > 0) {
                DeviceParamsDicBean paramsBean = new DeviceParamsDicBean();
                paramsBean.setDicMap(DictionaryManager.instance().getDictionaryMap());
                paramsBean.setDeviceType(deviceType);
                paramsBean.setDeviceName(deviceName);
                // The JSON is built before the dialog opens, so the file holds the dictionary as
                // it was at the time of the click.
                String json = gson.toJson(paramsBean);
                new EditAlertDialog(activity)
                        .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                        .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                        .setCancelClickListener((sweetAlertDialog, inputText) -> sweetAlertDialog.dismiss())
                        .setConfirmClickListener((sweetAlertDialog, inputText) -> {
                            if (!TextUtils.isEmpty(inputText)) {
                                // Uses the first app-specific Documents directory, which is on
                                // primary storage and needs no storage permission.
                                File root = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0];
                                // For example, this yields <root>/<app_name>SetParams/, and the
                                // entered name is appended with a .prm extension.
                                String path = root.getAbsolutePath() + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                                File dirFile = new File(path);
                                if (!dirFile.exists()) {
                                    dirFile.mkdir();
                                }
                                File textFile = new File(path + inputText + ".prm");
                                // An existing name is refused and the dialog stays open, so the
                                // user can type another name.
                                if (textFile.exists()) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                                } else {
                                    BufferedWriter bufferedWriter = null;
                                    try {
                                        // The writer opens in append mode, but the existence check
                                        // above means the file is always new at this point.
                                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(textFile, true)));
                                        // The compressed text is what gets written, which matches
                                        // the GZIP.decompress step the launcher applies to code 1
                                        // results.
                                        String zipJson = GZIP.compress(json);
                                        bufferedWriter.write(zipJson);
                                        // Records the saved file with its device name, entered
                                        // name, current time and absolute path. The type string is
                                        // "txt" even though the file extension is .prm.
                                        new SettingParamsShowBean(deviceName, inputText, "txt",
                                                DateUtil.currentTimeMillisLong(), textFile.getAbsolutePath()).save();
                                        ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                    } finally {
                                        try {
                                            if (bufferedWriter != null) {
                                                bufferedWriter.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                        }
                                    }
                                    // The dialog closes after both success and failure. It stays
                                    // open only when the name is empty or already taken.
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        })
                        .show();
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请先读取配置参数");
            }
        });
        //输入提取码导入云端配置模块
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, inputText) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, inputText) -> {
                    // An empty code leaves the dialog open, and nothing is launched.
                    if (!TextUtils.isEmpty(inputText)) {
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", inputText);
                        // Along with the code, the device type and the full dictionary list travel
                        // to the module list screen, and its result returns through the shared
                        // launcher.
                        intent.putExtra("deviceType", deviceType);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dictionaryBeans", (Serializable) dictionaryBeans);
                        intent.putExtras(bundle);
                        launcher.launch(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        //本地配置
        btn_import_local_set.setOnClickListener(v -> {
            // The chosen local file comes back through the launcher, which handles result codes 1
            // and 101.
            launcher.launch(new Intent(activity, LocalParamsListActivity.class));
        });
        //输入提取码导入云端配置
        btn_import_yun_set.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, inputText) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, inputText) -> {
                    if (!TextUtils.isEmpty(inputText)) {
                        Intent intent = new Intent(activity, YunParamsListActivity.class);
                        intent.putExtra("code", inputText);
                        // Only the extraction code is sent here. Unlike the module import, this
                        // screen gets no device type or dictionary.
                        launcher.launch(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        //重启设备
        btn_restart_device.setOnClickListener(v ->
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定重启当前设备")
                        .showCancelButton(true)
                        .setCancelClickListener(Dialog::dismiss)
                        .setConfirmClickListener(dialog -> {
                            // Spaces are stripped so a code written as spaced byte groups converts
                            // as one string. The callbacks react only when isMqtt is false;
                            // channel results are ignored here.
                            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, CodeUtils.getBytes(rebootCode.replace(" ", "")), new DataSendCallBack() {
                                @Override
                                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                    // Success only writes the reported total to the log; the user
                                    // gets no on-screen confirmation of the reboot.
                                    if (!isMqtt) {
                                        Log.i("total", "--->" + total);
                                    }
                                }

                                @Override
                                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                    if (!isMqtt) {
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                            // Dismissed right after the send is started, without waiting for the
                            // callbacks, which report back later.
                            dialog.dismiss();
                        })
                        .show());
        //跳转固件升级页面
        btn_update.setOnClickListener(v -> {
            // Type 1 passes the raw upgradeCode, with its spaces kept; type 2 passes only the
            // device type.
            if (upgradeType == 1) {
                Intent intent = new Intent(activity, OtherDeviceFirmwareUpdateActivity.class);
                intent.putExtra("upgradeCode", upgradeCode);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
            } else if (upgradeType == 2) {
                Intent intent = new Intent(activity, OtherDeviceFirmwareUpdateActivityO.class);
                intent.putExtra("deviceType", deviceType);
                activity.startActivity(intent);
            }

        });
        //校时
        btn_timing.setOnClickListener(v -> DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // The time-sync bytes come from BlueToothCodeUtil.timingDevice() and are sent at
                // once, with no confirmation dialog, unlike the reboot command.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                if (!isMqtt) {
                    // Only non-MQTT failures show this toast; a failure with isMqtt true is
                    // ignored.
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        }));
        //调零设备
        btn_zero_calibration.setOnClickListener(v -> DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, CodeUtils.getBytes(zeroCalibrationCode.replace(" ", "")), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Zero calibration is also sent without confirmation. Spaces are stripped from the
                // configured code as with reboot, and success logs the written bytes as spaced
                // hex.
                if (!isMqtt) {
                    Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        }));
        //透传
        btn_unvarnished_transmission.setOnClickListener(v -> startActivity(new Intent(activity, OtherDeviceTransmissionActivity.class)));
    }

    /**
     * Only stores the values and touches no views, so it should run before onStart to take effect.
     * A null exterInfo keeps the default commands, which leaves the reboot, timing, zero and
     * passthrough buttons hidden.
     */
    public void showUpgradeView(int upgradeType, int deviceType, String deviceName, List<DictionaryBean> dictionaryBeans, Map<String, String> exterInfo) {
        this.upgradeType = upgradeType;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.dictionaryBeans = dictionaryBeans;
        this.exInfo = exterInfo;
    }

    public void showBlueDialog() {
        // The dialog is kept in a field so closeBlueDialog can dismiss it later. Confirming posts
        // ActionBleConnectEvent to ask for a reconnect.
        imgDisConnectedDialog = new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(Dialog::dismiss);
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // The field is null if showBlueDialog has never been called, so the check guards that
        // case.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }


}
