/*
 * Builds the fragment's tools for device settings: exporting the loaded parameter dictionary to a
 * compressed file, importing parameters from a local file, a cloud code or a module list, and
 * sending reboot and time-sync commands over the shared USB connection in App. The host calls
 * showUpgradeView to store the device type, name, dictionary list and extra-info map. onStart then
 * reads those fields to choose which buttons show and what they say, so values passed in after
 * onStart take effect only at the next start. All three import paths start another activity
 * through one shared launcher, and its result callback passes the imported parameters to the rest
 * of the app as EventBus posts rather than returning them.
 */
package com.dornera.fbparamset.usb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.UsbCodeUtil;
import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.activity.YunParamSetModuleListActivity;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.view.EditAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OtherSetFragment extends Fragment {
    private View mContentView;

    private Activity activity;

    /**
     * Assigned in initView from the inflated layout and used from onStart and the click handlers,
     * so none of them may run before onCreateView.
     */
    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set, btn_restart_device, btn_update, btn_timing;

    /**
     * Zero hides the upgrade button in onStart, and any other value shows it.
     */
    private int upgradeType = 0;
    private int deviceType = 0;
    private String deviceName = "";
    private List<DictionaryBean> dictionaryBeans;
    private Map<String, String> exInfo;
    /**
     * Filled from exInfo in onStart. An empty or all-space rebootCode or timingCode hides its
     * button.
     */
    private String rebootCode = "", upgradeCode = "", timingCode = "";
    Gson gson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_other_set_other_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a new upgradeType or exInfo given to showUpgradeView is applied
        // the next time the fragment starts.
        btn_update.setVisibility(upgradeType == 0 ? View.GONE : View.VISIBLE);
        // A null map leaves the codes at their earlier values (empty at first) and keeps the
        // layout's button texts. A missing key leaves that code or text as it was.
        if (exInfo != null) {
            if (exInfo.containsKey("cmd_reboot_usb_cmd")) {
                rebootCode = exInfo.get("cmd_reboot_usb_cmd");
            }
            if (exInfo.containsKey("cmd_reboot_btnText")) {
                btn_restart_device.setText(exInfo.get("cmd_reboot_btnText"));
            }
            if (exInfo.containsKey("cmd_upgrade_usb_cmd")) {
                upgradeCode = exInfo.get("cmd_upgrade_usb_cmd");
            }
            if (exInfo.containsKey("cmd_upgrade_btnText")) {
                btn_update.setText(exInfo.get("cmd_upgrade_btnText"));
            }
            if (exInfo.containsKey("cmd_timing_usb_cmd")) {
                timingCode = exInfo.get("cmd_timing_usb_cmd");
            }
            if (exInfo.containsKey("cmd_timing_btnText")) {
                btn_timing.setText(exInfo.get("cmd_timing_btnText"));
            }
        }
        // Checked after the map is read, so a command that is only spaces also hides its button.
        btn_restart_device.setVisibility(TextUtils.isEmpty(rebootCode.trim()) ? View.GONE : View.VISIBLE);
        btn_timing.setVisibility(TextUtils.isEmpty(timingCode.trim()) ? View.GONE : View.VISIBLE);

    }

    private void initView(View view) {
        btn_export_setting = view.findViewById(R.id.btn_export_setting);
        btn_import_set_module = view.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = view.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = view.findViewById(R.id.btn_import_yun_set);
        btn_restart_device = view.findViewById(R.id.btn_restart_device);
        btn_update = view.findViewById(R.id.btn_update);
        btn_timing = view.findViewById(R.id.btn_timing);
    }

    private void initListener() {
        btn_export_setting.setOnClickListener(v -> {
            // Export needs a dictionary that has already been read. With an empty map only a
            // warning toast shows.
            if (DictionaryManager.instance().getDictionaryMap().size() > 0) {
                DeviceParamsDicBean bean = new DeviceParamsDicBean();
                bean.setDicMap(DictionaryManager.instance().getDictionaryMap());
                bean.setDeviceType(deviceType);
                bean.setDeviceName(deviceName);
                // The JSON is built once, before the dialog opens, so it holds the dictionary as
                // it was when the button was tapped.
                String dictionaryJson = gson.toJson(bean);
                new EditAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                        .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                        .setCancelClickListener((sweetAlertDialog, text) -> sweetAlertDialog.dismiss())
                        .setConfirmClickListener((sweetAlertDialog, text) -> {
                            // An empty name does nothing and leaves the dialog open.
                            if (!TextUtils.isEmpty(text)) {
                                // The folder is the first app-specific external Documents
                                // directory plus the app name and "SetParams/". mkdir creates only
                                // that last level, so the parent must already exist.
                                String dictionaryPath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                                File file = new File(dictionaryPath);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // For the name "pump1" the file is ".../<app
                                // name>SetParams/pump1.prm". An existing file is never
                                // overwritten: a warning shows and the dialog stays open so the
                                // user can pick another name.
                                File f = new File(dictionaryPath + text + ".prm");
                                if (f.exists()) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                                } else {
                                    BufferedWriter bufferedWriter = null;
                                    try {
                                        //压缩存储下载编码表，文件后缀名：.prm
                                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true)));
                                        // GZIP.compress produces the same string form that the
                                        // import callback passes to GZIP.decompress.
                                        bufferedWriter.write(GZIP.compress(dictionaryJson));
                                        bufferedWriter.flush();
                                        // The saved record lists the file for later local import.
                                        // It is written only after the data is flushed, so a
                                        // failed write leaves no record.
                                        new SettingParamsShowBean(deviceName, text, "txt", DateUtil.currentTimeMillisLong(), f.getAbsolutePath()).save();
                                        ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                    } finally {
                                        if (bufferedWriter != null) {
                                            try {
                                                // close() releases the file, so a failure
                                                // here can follow the success toast.
                                                bufferedWriter.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                ToastUtils.showToastWarningWithIcon(activity, "文件保存失败");
                                            }
                                        }
                                    }
                                    // Reached after both success and failure, so the dialog closes
                                    // either way once a new file name was tried.
                                    sweetAlertDialog.dismiss();
                                }

                            }
                        }).show();
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请先读取配置参数");
            }
        });
        // The typed code and the device type go to the module list screen. The dictionary list is
        // sent as a Serializable extra, so the list held in dictionaryBeans must be Serializable
        // or the cast throws.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity).setTitleText("请输入提取码")
                .setCancelClickListener((dialog, text) -> dialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, text) -> {
                    if (!TextUtils.isEmpty(text)) {
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", text);
                        intent.putExtra("deviceType", deviceType);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dictionaryBeans", (Serializable) dictionaryBeans);
                        intent.putExtras(bundle);
                        launcher.launch(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        // Needs no input. The chosen file comes back through the launcher with result code 1.
        btn_import_local_set.setOnClickListener(v -> {
            Intent intent = new Intent(activity, LocalParamsListActivity.class);
            launcher.launch(intent);
        });
        btn_import_yun_set.setOnClickListener(v -> new EditAlertDialog(activity).setTitleText("请输入提取码")
                .setCancelClickListener((dialog, text) -> dialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, text) -> {
                    if (!TextUtils.isEmpty(text)) {
                        Intent intent = new Intent(activity, YunParamsListActivity.class);
                        intent.putExtra("code", text);
                        launcher.launch(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());
        // Runs on the UI thread and uses App.connection, App.epOut and App.epIn, which must be set
        // up before this button is tapped.
        btn_timing.setOnClickListener(view -> {
            // Sends a 64-byte command with a 500 ms timeout on the UI thread, then reads and
            // discards one reply. The success toast appears only when neither transfer fails.
            int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.timingDevice(), 64, 500);
            //读取返回数据
            byte[] buf = new byte[64];
            // When the send fails the read is skipped and received is set to -1, so both failures
            // lead to the same warning.
            int received = sent < 0 ? -1 : App.connection.bulkTransfer(App.epIn, buf, buf.length, 500);
            if (received < 0) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                return;
            }
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
        });
        btn_restart_device.setOnClickListener(view -> {
            // The configured usb_cmd (hex) goes out as one 64-byte packet.
            byte[] cmd = new byte[64];
            // Spaces are removed before the hex is converted. The command must fit in 64 bytes,
            // and System.arraycopy throws if it is longer. Shorter commands are padded with zeros.
            byte[] code = com.dornera.utils.CodeUtils.getBytes(rebootCode.replace(" ", ""));
            System.arraycopy(code, 0, cmd, 0, code.length);
            App.connection.bulkTransfer(App.epOut, cmd, 64, 500);
            byte[] buf = new byte[64];
            // The reply is read only to clear it. The toast that follows is shown whatever either
            // transfer returns.
            App.connection.bulkTransfer(App.epIn, buf, buf.length, 500);
            ToastUtils.showToastSuccessWithIcon(activity, "重启设备，请退出并等待一段时间重新进入");
        });
        btn_update.setOnClickListener(v -> {
            startActivity(new Intent(activity, UsbDeviceUpgradeFirmwareActivity.class));
        });
    }


    /**
     * Registered when the field is initialized, before the fragment is created, as
     * registerForActivityResult requires. Code 1 brings a compressed JSON string under
     * "importParams". Code 101 brings a Serializable module bean under the same key. Any other
     * code, including a cancel, is ignored. getData() is used without a null check for both
     * handled codes.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 1) {
            String importParams = result.getData().getStringExtra("importParams");
            try {
                String decompress = GZIP.decompress(importParams);
                // The JSON is parsed twice, once to test for null and once to keep. Parse errors
                // other than UnsupportedEncodingException are not caught here.
                if (gson.fromJson(decompress, DeviceParamsDicBean.class) != null) {
                    DeviceParamsDicBean bean = gson.fromJson(decompress, DeviceParamsDicBean.class);
                    EventBus.getDefault().post(new ImportParamsActionEvent(bean));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (result.getResultCode() == 101) {
            Bundle bundle = result.getData().getExtras();
            DeviceParamsModuleBean dic = (DeviceParamsModuleBean) bundle.getSerializable("importParams");
            // Posted as the bean itself, not wrapped in an event, so subscribers must take
            // DeviceParamsModuleBean directly.
            EventBus.getDefault().post(dic);
        }
    });

    /**
     * Only stores the values. The visible buttons change when onStart next runs, and the export
     * and import handlers read the fields when they are tapped.
     */
    public void showUpgradeView(int upgradeType, int deviceType, String deviceName, List<DictionaryBean> dictionaryBeans, Map<String, String> exInfo) {
        this.upgradeType = upgradeType;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.dictionaryBeans = dictionaryBeans;
        this.exInfo = exInfo;
    }
}
