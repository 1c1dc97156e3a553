/*
 * Exports and imports whole device parameter sets. Export turns the shared deviceSystemSetBean
 * into JSON with Gson, GZIP-compresses it and writes it to a user-named .prm file under the app's
 * external Documents directory, then records the file in a SettingParamsShowBean. Import goes
 * through LocalParamsListActivity or YunParamsListActivity for a result. onActivityResult then
 * decompresses and parses the returned string, replaces the shared bean and posts
 * ImportParamsActionEvent, so subscribers such as the network-parameter fragment refill their
 * fields. A third button opens YunParamSetModuleListActivity with an entered code.
 */
package com.dornera.loragateway_128and64.fragment;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.loragateway_128and64.R;
import com.dornera.loragateway_128and64.YunParamSetModuleListActivity;
import com.dornera.loragateway_128and64.bean.DeviceSystemSetBean;
import com.dornera.loragateway_128and64.event.ImportParamsActionEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class LoraGateWayOtherSettingFragment extends Fragment implements View.OnClickListener {

    private View mContentView;
    private Activity activity;

    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set;
    /**
     * One Gson instance serves both export and import, so writing and reading use the same field
     * mapping.
     */
    Gson gson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_lora_gateway128and64_other_setting, null, false);

        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_export_setting = view.findViewById(R.id.btn_export_setting);
        btn_import_set_module = view.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = view.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = view.findViewById(R.id.btn_import_yun_set);
    }

    private void initListener() {
        // An empty code does nothing and keeps the dialog open. A non-empty code starts the module
        // list with that code and device type 2037, the same type that saveSettingFile writes.
        btn_import_set_module.setOnClickListener((View v) -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, content) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content) -> {
                                if (!TextUtils.isEmpty(content)) {
                                    Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                                    intent.putExtra("code", content);//提取码
                                    intent.putExtra("deviceType", 2037);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }

                            }

                    )
                    .show();
        });
        btn_export_setting.setOnClickListener(this);
        btn_import_local_set.setOnClickListener(this);
        btn_import_yun_set.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Export uses the shared bean as it is when clicked; the two import buttons start pickers
        // whose results arrive in onActivityResult.
        if (v.getId() == R.id.btn_export_setting) {
            saveSettingFile(activity, LoraGateWay128and64MainActivity.deviceSystemSetBean);
        } else if (v.getId() == R.id.btn_import_local_set) {
            LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
        } else if (v.getId() == R.id.btn_import_yun_set) {
            // As with the module button, the cloud import needs a non-empty code before its picker
            // is started for a result.
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, content) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content) -> {
                                if (!TextUtils.isEmpty(content)) {
                                    YunParamsListActivity.goResultForActivity(activity, content, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                                    dialog.dismiss();
                                }

                            }

                    )
                    .show();
        }
    }

    /**
     * Same reconnect prompt as the network-parameter fragment: confirm posts ActionBleConnectEvent
     * and closes the dialog, cancel only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener((dialog) -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                })
                .show();

    }


    /**
     * The passed bean must be non-null. Its device type and name are set on the shared instance
     * itself and stay set after export. The JSON is captured here, so changes made while the name
     * dialog is open are not exported.
     */
    protected void saveSettingFile(Activity activity, DeviceSystemSetBean deviceSystemSetBean) {
        deviceSystemSetBean.setDeviceType(2037);
        deviceSystemSetBean.setDeviceName("Lora网关设备");
        String paramInfo = gson.toJson(deviceSystemSetBean);
        new EditAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((dialog, content) -> dialog.dismiss())
                .setConfirmClickListener((dialog, content) -> {
                    if (!TextUtils.isEmpty(content)) {
                        File destDir1 = null;
                        BufferedWriter bw = null;
                        // Files go into an app-name-plus-SetParams folder inside the first
                        // external Documents directory, and the name the user types gets the .prm
                        // extension.
                        String filePath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";

                        destDir1 = new File(filePath);
                        if (!destDir1.exists()) {
                            // mkdir creates only this last directory level; the Documents
                            // directory above it comes from getExternalFilesDirs.
                            destDir1.mkdir();
                        }

                        File destFile = new File(filePath + content + ".prm");
                        // An existing name is refused with a warning, and the dialog stays open so
                        // another name can be entered.
                        if (destFile.exists()) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));

                        } else {
                            try {
                                // The file does not exist at this point, so opening it in append
                                // mode still starts it empty.
                                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile, true)));
                                bw.write(GZIP.compress(paramInfo));
                                bw.flush();
                                // The index entry is saved only after the compressed text has been
                                // written and flushed, so a write that fails leaves no entry.
                                new SettingParamsShowBean("Lora网关设备", content, "txt", DateUtil.currentTimeMillisLong(), destFile.getAbsolutePath()).save();

                                ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                            } finally {
                                try {
                                    if (bw != null) {
                                        bw.close();
                                        bw = null;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                }
                            }
                            // The dialog closes whether the write succeeded or failed.
                            dialog.dismiss();
                        }


                    }


                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers return no data
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            // The picker returns the compressed text under "importParams". Decompression or parse
            // errors are caught below and only logged, which leaves the shared bean unchanged.
            String importParam = data.getStringExtra("importParams");
            try {
                String paramStr = GZIP.decompress(importParam);
                DeviceSystemSetBean bean = gson.fromJson(paramStr, DeviceSystemSetBean.class);
                // Gson returns null for empty input; in that case nothing is replaced and no event
                // is posted.
                if (bean != null) {
                    // The JSON is parsed a second time, so the stored bean is a separate instance
                    // from the one checked. Any exception is caught around this.
                    LoraGateWay128and64MainActivity.deviceSystemSetBean = gson.fromJson(paramStr, DeviceSystemSetBean.class);
                    // The event is posted after the bean is replaced, so subscribers read the new
                    // values on the main thread.
                    EventBus.getDefault().post(new ImportParamsActionEvent());
                    ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
