/*
 * Lets the user run maintenance actions on the connected valve device. It exports the parameter
 * dictionary to a gzip-compressed .prm file, imports parameters through list activities started
 * for a result, sends reboot and time-calibration commands through DataTransmissionManager, and
 * opens firmware-update screens. The host passes in the upgrade type, device info, dictionary list
 * and the extra command map through showUpgradeView. onStart then turns the command map into
 * command strings, button labels and button visibility. Import results come back to one shared
 * launcher and are posted on EventBus. The host can also open and close a Bluetooth-disconnected
 * dialog.
 */
package dornera.com.irrigatedautovalve.fragment;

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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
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

import dornera.com.irrigatedautovalve.AutoValveFirmwareUpdateActivity;
import dornera.com.irrigatedautovalve.AutoValveMainTabActivity;
import dornera.com.irrigatedautovalve.BlueToothCodeUtil;
import dornera.com.irrigatedautovalve.R;
import dornera.com.irrigatedautovalve.YunParamSetModuleListActivity;
import dornera.com.irrigatedautovalve.bean.DeviceParamsDicBean;
import dornera.com.irrigatedautovalve.event.ImportParamsActionEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 其他设置
 */

public class OtherSettingFragment extends Fragment{
    /**
     * Root view inflated in onCreateView, kept for the fragment's lifetime.
     */
    private View mContentView;
    private Button btn_export_setting;
    private Button btn_import_set_module;
    private Button btn_import_local_set;
    private Button btn_import_yun_set;
    private Button btn_restart_device;
    private Button btn_update;
    private Button btn_timing;
    private Button btn_unvarnished_transmission;

    /**
     * Kept in a field so closeBlueDialog can dismiss the dialog that showBlueDialog last opened;
     * null until the first call.
     */
    private ImgAlertDialog imgDisConnectedDialog;

    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast throws
     * ClassCastException.
     */
    private Activity activity;
    /**
     * 0 hides the update button. 1 and 2 each pick a different firmware activity. Any other
     * non-zero value shows the button, but clicking it does nothing.
     */
    private int upgradeType = 0;
    private int deviceType = 0;
    private String deviceName = "";
    /**
     * Handed to YunParamSetModuleListActivity through a Serializable cast, so the list object
     * passed in must itself be Serializable.
     */
    private List<DictionaryBean> dictionaryBeans;

    /**
     * Optional map of command strings and button labels; read only in onStart.
     */
    private Map<String, String> exInfo;
    /**
     * These four codes start empty, which keeps the reboot, timing and transmission buttons hidden
     * until exInfo supplies a non-blank value; upgradeCode has no effect on visibility.
     */
    private String rebootCode = "";
    private String upgradeCode = "";
    private String timingCode = "";
    private String transmitCode = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment returns the view so the
        // framework attaches it.
        mContentView = inflater.inflate(R.layout.fragment_other_set_auto_valve, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses upgradeType as it stands at onStart, so showUpgradeView must run before onStart for
        // its values to show; a later call takes effect only at the next onStart.
        btn_update.setVisibility(upgradeType == 0 ? View.GONE : View.VISIBLE);
        // With a null map, the codes and labels keep their earlier values and the buttons keep the
        // labels from the layout.
        if (exInfo != null) {
            // A key only overwrites when present, so a command set by an earlier exInfo survives
            // if a later map leaves that key out.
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
            if (exInfo.containsKey("cmd_transmit_bt_cmd")) {
                transmitCode = exInfo.get("cmd_transmit_bt_cmd");
            }
            if (exInfo.containsKey("cmd_transmit_btnText")) {
                btn_unvarnished_transmission.setText(exInfo.get("cmd_transmit_btnText"));
            }
        }
        // Trimmed before the emptiness test, so a whitespace-only code such as " " hides its
        // button just like an empty one.
        btn_restart_device.setVisibility(TextUtils.isEmpty(rebootCode.trim()) ? View.GONE : View.VISIBLE);
        btn_timing.setVisibility(TextUtils.isEmpty(timingCode.trim()) ? View.GONE : View.VISIBLE);
        btn_unvarnished_transmission.setVisibility(TextUtils.isEmpty(transmitCode.trim()) ? View.GONE : View.VISIBLE);
    }

    private void initView(View contentView) {
        btn_export_setting = (Button) contentView.findViewById(R.id.btn_export_setting);
        btn_import_set_module = (Button) contentView.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = (Button) contentView.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = (Button) contentView.findViewById(R.id.btn_import_yun_set);
        btn_restart_device = (Button) contentView.findViewById(R.id.btn_restart_device);
        btn_update = (Button) contentView.findViewById(R.id.btn_update);
        btn_timing = (Button) contentView.findViewById(R.id.btn_timing);
        btn_unvarnished_transmission = (Button) contentView.findViewById(R.id.btn_unvarnished_transmission);
    }

    /**
     * Every listener reads the fields at click time, so values stored later by showUpgradeView are
     * still the ones used.
     */
    private void initListener() {
        btn_export_setting.setOnClickListener(view -> {
            // An empty dictionary map means no parameters have been read yet, so the user gets a
            // warning and no dialog.
            if (DictionaryManager.instance().getDictionaryMap().size() > 0) {
                final DeviceParamsDicBean params = new DeviceParamsDicBean();
                params.setDicMap(DictionaryManager.instance().getDictionaryMap());
                params.setDeviceType(deviceType);
                params.setDeviceName(deviceName);
                // The JSON is built once, when the button is clicked, so later changes to the
                // dictionary do not reach this export.
                final String jsonParams = gson.toJson(params);
                new EditAlertDialog(activity)
                        .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                        .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                        .setCancelClickListener((dialog, content) -> dialog.dismiss())
                        .setConfirmClickListener((dialog, content) -> {
                            // A blank file name is ignored and the dialog stays open.
                            if (!TextUtils.isEmpty(content)) {
                                // Uses the first app-specific external Documents directory, plus a
                                // folder named after the app name followed by "SetParams"; the
                                // folder is created if missing.
                                String basePath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() +
                                        "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                                File baseFolder = new File(basePath);
                                if (!baseFolder.exists()) {
                                    baseFolder.mkdir();
                                }
                                // The typed name gets a .prm suffix; entering "field1" gives
                                // "<base>/field1.prm". An existing file is never overwritten: the
                                // user is warned and the dialog stays open for another name.
                                File file = new File(basePath + content + ".prm");
                                if (file.exists()) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                                } else {
                                    BufferedWriter bw = null;
                                    try {
                                        // Append mode is set, but the existence check above means
                                        // the file is always new here.
                                        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                        // Writes the gzip-compressed JSON as text; the launcher
                                        // reverses this with GZIP.decompress when a file is
                                        // imported.
                                        bw.write(GZIP.compress(jsonParams));
                                        // The record is built and saved only if the write returns
                                        // without an exception, so a failed write leaves no
                                        // record.
                                        SettingParamsShowBean fileSave = new SettingParamsShowBean(deviceName, content, "txt"
                                                , DateUtil.currentTimeMillisLong(), file.getAbsolutePath());
                                        fileSave.save();
                                        ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                    } finally {
                                        if (bw != null) {
                                            try {
                                                bw.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                            }
                                        }
                                    }
                                    // Reached after both success and failure, so the dialog closes
                                    // once a write was attempted.
                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请先读取配置参数");
            }
        });
        // Asks for an extraction code, then opens the module list with that code, the device type
        // and the dictionary list; its result is handled by launcher.
        btn_import_set_module.setOnClickListener(view -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, content) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", content);
                            intent.putExtra("deviceType", deviceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dictionaryBeans", (Serializable) dictionaryBeans);
                            intent.putExtras(bundle);
                            launcher.launch(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });
        // No input is needed; the chosen local file comes back through launcher.
        btn_import_local_set.setOnClickListener(view -> {
            Intent localIntent = new Intent(activity, LocalParamsListActivity.class);
            launcher.launch(localIntent);
        });
        // Like the module import, but only the code is passed, and the result again returns
        // through launcher.
        btn_import_yun_set.setOnClickListener(view -> {
            /**输入提取码**/
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, content) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            Intent intent = new Intent(activity, YunParamsListActivity.class);
                            intent.putExtra("code", content);
                            launcher.launch(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });
        btn_restart_device.setOnClickListener(view -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Spaces are removed from the reboot command before CodeUtils.getBytes
                        // converts it. The channel choice comes from the static
                        // AutoValveMainTabActivity.mqttRemote value read at click time.
                        DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, CodeUtils.getBytes(rebootCode.replace(" ", ""))
                                , new DataSendCallBack() {
                                    @Override
                                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                        // Only the non-MQTT path is logged or reported; MQTT
                                        // success and failure are not shown to the user.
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
                        // The dialog closes right after the send is queued, without waiting for
                        // either callback.
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });
        // Type 1 passes the upgrade command from exInfo and is started from the fragment. Type 2
        // passes only the device type and is started from the activity.
        btn_update.setOnClickListener(view -> {
            if (upgradeType == 1) {
                Intent intent = new Intent(activity, AutoValveFirmwareUpdateActivity.class);
                intent.putExtra("upgradeCode", upgradeCode);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
            } else if (upgradeType == 2) {
                Intent intent = new Intent(activity, DeviceFirmwareUpdateActivityO.class);
                intent.putExtra("deviceType", deviceType);
                activity.startActivity(intent);
            }
        });
        btn_timing.setOnClickListener(view -> {
            // The payload comes from BlueToothCodeUtil.timingDevice(), not from timingCode;
            // timingCode only decides whether this button is visible.
            DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Opens AutoValveMainTabActivity with no extras, even though transmitCode is required for
        // the button to show.
        btn_unvarnished_transmission.setOnClickListener(view -> {
            Intent intent = new Intent(activity, AutoValveMainTabActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Shared by the export listener, which serializes, and the launcher, which parses.
     */
    Gson gson = new Gson();

    /**
     * Registered during field initialization, which the Activity Result API requires before the
     * fragment is created. Result code 1 carries a gzip-compressed JSON string under
     * "importParams". Code 101 carries a serialized DeviceParamsModuleBean under the same key. Any
     * other code is ignored.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 1) {
            String params = result.getData().getStringExtra("importParams");
            try {
                String jsonString = GZIP.decompress(params);
                // Non-null parse results are posted as an ImportParamsActionEvent; a null result
                // posts nothing. Decompress or parse failures are caught and logged here, so
                // nothing is posted for an unreadable file.
                if (gson.fromJson(jsonString, DeviceParamsDicBean.class) != null) {
                    DeviceParamsDicBean bean = gson.fromJson(jsonString, DeviceParamsDicBean.class);
                    EventBus.getDefault().post(new ImportParamsActionEvent(bean));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.getResultCode() == 101) {
            // The module bean is posted on EventBus exactly as received, so its subscribers get
            // the DeviceParamsModuleBean type itself rather than an ImportParamsActionEvent.
            Bundle bundle = result.getData().getExtras();
            DeviceParamsModuleBean moduleBean = (DeviceParamsModuleBean) bundle.getSerializable("importParams");
            EventBus.getDefault().post(moduleBean);
        }
    });

    /**
     * Only stores the values. Visibility, labels and command codes are applied at the next
     * onStart, and the listeners read the fields when clicked.
     */
    public void showUpgradeView(int upgradeType, int deviceType, String deviceName, List<DictionaryBean> dictionaryBeans, Map<String, String> exInfo) {
        this.upgradeType = upgradeType;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.dictionaryBeans = dictionaryBeans;
        this.exInfo = exInfo;
    }

    /**
     * Each call builds a new dialog and replaces the field, so closeBlueDialog can reach only the
     * most recent one. Confirming posts an ActionBleConnectEvent for whichever subscriber handles
     * reconnection.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    //重连
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Does nothing if showBlueDialog has never been called.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }
}
