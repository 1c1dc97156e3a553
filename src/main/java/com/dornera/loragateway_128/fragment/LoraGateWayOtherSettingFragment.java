/*
 * Exports and imports the gateway's whole settings object. Export turns the shared
 * LoraGateWay128MainActivity.deviceSystemSetBean into JSON with Gson, compresses it with
 * GZIP.compress, writes it as a named .prm file and records that file in a SettingParamsShowBean.
 * Import opens a local or cloud list activity for a result; onActivityResult decompresses the
 * returned string, replaces the shared bean and posts ImportParamsActionEvent so subscribed
 * screens refill from it. A fourth button takes a code and opens YunParamSetModuleListActivity
 * without waiting for a result.
 */
package com.dornera.loragateway_128.fragment;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.loragateway_128.R;
import com.dornera.loragateway_128.YunParamSetModuleListActivity;
import com.dornera.loragateway_128.bean.DeviceSystemSetBean;
import com.dornera.loragateway_128.event.ImportParamsActionEvent;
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
    private Button btn_export_setting;
    private Button btn_import_set_module;
    private Button btn_import_local_set;
    private Button btn_import_yun_set;
    private Activity activity;
    /**
     * A single Gson instance serves both export and import.
     */
    Gson gson = new Gson();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_lora_gateway128_other_setting, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_export_setting =  view.findViewById(R.id.btn_export_setting);
        btn_import_set_module =  view.findViewById(R.id.btn_import_set_module);
        btn_import_local_set =  view.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set =  view.findViewById(R.id.btn_import_yun_set);
    }


    private void initListener() {
        // An empty entry keeps the dialog open. Otherwise the typed code and device type 2031 are
        // passed as extras to YunParamSetModuleListActivity, which is started without a result.
        btn_import_set_module.setOnClickListener(view -> {
            //云提取
            EditAlertDialog editAlertDialog = new EditAlertDialog(activity);
            editAlertDialog.setTitleText("请输入提取码");
            editAlertDialog.setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss())
                            .setConfirmClickListener((sweetAlertDialog, s) -> {
                                if (!TextUtils.isEmpty(s)) {
                                    Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                                    intent.putExtra("code", s);
                                    intent.putExtra("deviceType", 2031);
                                    activity.startActivity(intent);
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();

        });
        // The other three buttons share onClick, which tells them apart by view id.
        btn_export_setting.setOnClickListener(LoraGateWayOtherSettingFragment.this);
        btn_import_local_set.setOnClickListener(LoraGateWayOtherSettingFragment.this);
        btn_import_yun_set.setOnClickListener(LoraGateWayOtherSettingFragment.this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_export_setting) {
            saveSettingFile(activity, LoraGateWay128MainActivity.deviceSystemSetBean);
        } else if (view.getId() == R.id.btn_import_local_set) {
            // Starts the local list for a result; the chosen file comes back in onActivityResult
            // under LOCALPARAMS_REQUESTCODE.
            LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
        } else if (view.getId() == R.id.btn_import_yun_set) {
            // Uses the same code dialog as the module button, but here the code goes to
            // YunParamsListActivity, which returns its result under YUNPARAMS_REQUESTCODE.
            EditAlertDialog editAlertDialog = new EditAlertDialog(activity);
            editAlertDialog.setTitleText("请输入提取码");
            editAlertDialog.setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            YunParamsListActivity.goResultForActivity(activity, s,YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * Confirm posts ActionBleConnectEvent for a subscriber to reconnect; cancel only dismisses the
     * dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).show();
    }
    /**
     * Sets device type 2031 and a fixed device name on the bean before serialising, so the shared
     * bean itself changes too. The JSON is built right away, so the file holds the state at the
     * moment of the button press, not at the moment the name is confirmed.
     */
    protected void saveSettingFile(Activity activity, DeviceSystemSetBean deviceSystemSetBean) {
        deviceSystemSetBean.setDeviceType(2031);
        deviceSystemSetBean.setDeviceName("Lora网关设备");
        String jsonStr = gson.toJson(deviceSystemSetBean);
        EditAlertDialog editAlertDialog = new EditAlertDialog(activity);
        editAlertDialog.setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, s) -> {
                    if (!TextUtils.isEmpty(s)) {
                        // Files go in the first app-specific external Documents directory, inside
                        // a folder named after the app plus "SetParams". For example, the name
                        // "home" becomes .../<app>SetParams/home.prm.
                        String folderPath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() +
                                "/" +
                                getString(com.dornera.utils.R.string.app_name) +
                                "SetParams/";
                        File folder = new File(folderPath);
                        //判断文件夹是否存在，不存在则创建
                        if (!folder.exists()) {
                            // mkdir creates only this last folder level; its parent path comes
                            // from getExternalFilesDirs.
                            folder.mkdir();
                        }
                        File file = new File(folderPath + s + ".prm");

                        // An existing name is never overwritten; the user gets a warning and must
                        // choose another name.
                        if (file.exists()) {
                            ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                        } else {
                            BufferedWriter bw = null;
                            try {
                                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                // The file holds the compressed string form of the JSON, which
                                // onActivityResult reverses with GZIP.decompress.
                                String str = GZIP.compress(jsonStr);
                                bw.write(str);
                                bw.flush();
                                // Saves a record with the display name, file name, current time
                                // and absolute path so the local list can show this file.
                                SettingParamsShowBean settingParamsShowBean = new SettingParamsShowBean("Lora网关设备", s, "txt", DateUtil.currentTimeMillisLong(),file.getAbsolutePath());
                                settingParamsShowBean.save();
                                ToastUtils.showToastSuccessWithIcon(activity,"文件保存成功");

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_saving_failure));
                            } finally {
                                // Closing runs in finally so the stream is released after a
                                // failure too; a close error shows the same failure toast.
                                if (bw != null) {
                                    try {
                                        bw.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_saving_failure));
                                    }
                                }
                            }

                        }

                        // The dialog closes after any non-empty name, whether the file was
                        // written, already existed or failed to save.
                        sweetAlertDialog.dismiss();
                    }

                }).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both list activities are handled the same way, since each returns compressed JSON under
        // "importParams".
        if (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE||requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) {
            String importParams = data.getStringExtra("importParams");
            try {
                String result = GZIP.decompress(importParams);
                // If parsing yields null, for example from empty text, the shared bean stays
                // unchanged. Any decompress or parse exception is only printed, with no toast.
                if (gson.fromJson(result, DeviceSystemSetBean.class) != null) {
                    LoraGateWay128MainActivity.deviceSystemSetBean = gson.fromJson(result, DeviceSystemSetBean.class);
                    // Subscribers to this event refill their forms from the bean just stored.
                    EventBus.getDefault().post(new ImportParamsActionEvent());
                    ToastUtils.showToastSuccessWithIcon(activity,"参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
