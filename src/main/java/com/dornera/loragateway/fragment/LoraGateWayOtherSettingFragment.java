/*
 * Provides the gateway's "other settings" screen. Export serializes the static
 * `LoraGateWayMainActivity.deviceSystemSetBean` to JSON with the shared `gson`, compresses it with
 * `GZIP` and writes it to a named `.prm` file. Import starts the local or cloud parameter list
 * activity with a request code, then `onActivityResult` decompresses the returned string, replaces
 * that static bean and posts `ImportParamsActionEvent`. The extraction-code button opens the cloud
 * module list directly. The restart button writes a device action command over BLE after the user
 * confirms.
 */
package com.dornera.loragateway.fragment;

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
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway.R;
import com.dornera.loragateway.YunParamSetModuleListActivity;
import com.dornera.loragateway.bean.DeviceSystemSetBean;
import com.dornera.loragateway.event.ImportParamsActionEvent;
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

import org.greenrobot.eventbus.EventBus;

public class LoraGateWayOtherSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * The two request codes only tell the launches apart; `onActivityResult` handles both the same
     * way.
     */
    private static final int REQUEST_CODE_PULL_PARAMS_LOCAL_CODE = 101;
    private static final int REQUEST_CODE_PULL_PARAMS_YUN_CODE = 102;
    private View mContentView;
    /**
     * Set in `onAttach` and used for every dialog, toast and activity launch, so it is null before
     * the fragment is attached.
     */
    private Activity activity;
    /**
     * One `Gson` instance is shared by export (`toJson`) and import (`fromJson`), so both sides
     * use the same field mapping of `DeviceSystemSetBean`.
     */
    Gson gson = new Gson();
    private Button btn_export_setting ;
    private Button btn_import_set_module ;
    private Button btn_import_local_set ;
    private Button btn_import_yun_set;
    private Button btn_restart_device;
    private Button btn_update;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an `Activity`; any other context throws
        // `ClassCastException` here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against `container`.
        mContentView = inflater.inflate(R.layout.fragment_lora_gateway_other_setting, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        btn_export_setting = mContentView.findViewById(R.id.btn_export_setting);
        btn_import_set_module = mContentView.findViewById(R.id.btn_import_set_module);
        btn_import_local_set = mContentView.findViewById(R.id.btn_import_local_set);
        btn_import_yun_set = mContentView.findViewById(R.id.btn_import_yun_set);
        btn_restart_device = mContentView.findViewById(R.id.btn_restart_device);
        btn_update = mContentView.findViewById(R.id.btn_update);
    }

    private void initListener() {
        // An empty code leaves the dialog open and starts nothing. The deviceType extra 2016 is
        // the same value `saveSettingFile` stamps on exported beans.
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((editAlertDialog, ext) -> editAlertDialog.dismiss())
                .setConfirmClickListener((editAlertDialog, text) -> {
                    if (!TextUtils.isEmpty(text)) {
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", text);
                        intent.putExtra("deviceType", 2016);
                        activity.startActivity(intent);
                        editAlertDialog.dismiss();
                    }
                }).show());

        // These five buttons share `onClick`, which dispatches on the view id; the module-list
        // button above has its own lambda instead.
        btn_export_setting.setOnClickListener(this);
        btn_import_local_set.setOnClickListener(this);
        btn_import_yun_set.setOnClickListener(this);
        btn_restart_device.setOnClickListener(this);
        btn_update.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_export_setting){
            // The static bean is passed in and modified by `saveSettingFile` (its type and name
            // are overwritten) before it is serialized.
            saveSettingFile(activity, LoraGateWayMainActivity.deviceSystemSetBean);
        }else if(v.getId() == R.id.btn_import_local_set){
            // The result comes back with this request code and is unpacked in `onActivityResult`.
            LocalParamsListActivity.goResultForActivity(activity, REQUEST_CODE_PULL_PARAMS_LOCAL_CODE);
        }else if(v.getId() == R.id.btn_import_yun_set){
            new EditAlertDialog(activity).setTitleText("请输入提取码")
                    .setCancelClickListener((editAlertDialog, ext) -> editAlertDialog.dismiss())
                    .setConfirmClickListener((editAlertDialog, text) -> {
                if(!TextUtils.isEmpty(text)) {
                    // The code the user typed is passed to the cloud list; the dialog stays open
                    // when it is empty.
                    YunParamsListActivity.goResultForActivity(activity, text, REQUEST_CODE_PULL_PARAMS_YUN_CODE);
                    editAlertDialog.dismiss();
                }
            }).show();
        }else if(v.getId() == R.id.btn_restart_device){
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        // The write is asynchronous: the confirm handler queues the command and
                        // dismisses the dialog at once, without waiting for the callback. The
                        // device is rebuilt from the one stored in `BlueBoothInfo`, and the
                        // service and characteristic UUIDs come from `DeviceConfig`.
                        BleManager.getInstance().write(
                                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID,
                                BlueToothCodeUtil.deviceAction((short) 0X23,(byte)0x01),
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(final int current, int total, byte[] justWrite) {
                                        // 发送数据到设备成功
                                        Log.i("total", "--->" + total);
                                    }

                                    // Only failure reaches the user, as a toast; success is just
                                    // logged.
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                        // 发送数据到设备失败
                                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        sDialog.dismiss();
                    }).show();
        }else if(v.getId() == R.id.btn_update){
            ToastUtils.showToastWarningWithIcon(activity,"暂未开通，敬请期待");
        }
    }

    /**
     * The reconnect button does no BLE work here; it posts `ActionBleConnectEvent` on the default
     * `EventBus` for whichever subscriber handles reconnection.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(imgAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    imgAlertDialog.dismiss();
                }).setCancelClickListener(imgAlertDialog -> imgAlertDialog.dismiss()).show();
    }

    /**
     * The JSON is built before the name dialog appears, so the file holds the bean as it was when
     * Export was tapped, not when the name is confirmed.
     */
    protected void saveSettingFile(Activity activity, DeviceSystemSetBean deviceSystemSetBean) {
        // 给封装的实体类赋值
        deviceSystemSetBean.setDeviceType(2016);
        deviceSystemSetBean.setDeviceName("Lora网关设备");
        String content = gson.toJson(deviceSystemSetBean);

        new EditAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((editAlertDialog, ext) -> editAlertDialog.dismiss())
                .setConfirmClickListener(new EditAlertDialog.OnEditClickListener() {
                    @Override
                    public void onClick(EditAlertDialog editAlertDialog, String text) {
                        if (!TextUtils.isEmpty(text)) {
                            // The target is the app-specific documents folder on the first
                            // (primary) external storage, plus a subfolder named after app_name
                            // with "SetParams". For example, name "abc" gives
                            // `.../Documents/<app_name>SetParams/abc.prm`.
                            String printFilePath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath()
                                    + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams" + "/";
                            File file1 = new File(printFilePath);
                            if (!file1.exists()) {
                                // `mkdir` creates only the last level; the parent comes from
                                // `getExternalFilesDirs`, which creates the app's directories
                                // itself.
                                file1.mkdir();
                            }

                            File file = new File(printFilePath + text + ".prm");

                            // An existing name is refused and the dialog is not dismissed, so the
                            // user can type another name.
                            if (file.exists()) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                            } else {
                                BufferedWriter bufferedWriter = null;
                                try {
                                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                    // The compressed string is written through the writer's
                                    // default charset; import reverses it with `GZIP.decompress`
                                    // on the returned string.
                                    bufferedWriter.write(GZIP.compress(content));
                                    // After the file is written, a record is saved holding the
                                    // display name, chosen file name, type tag, save time and
                                    // absolute path.
                                    SettingParamsShowBean  show = new SettingParamsShowBean("Lora网关设备", text, "txt",
                                            DateUtil.currentTimeMillisLong(), file.getAbsolutePath());
                                    show.save();
                                    ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                } finally {
                                    if (bufferedWriter != null) {
                                        try {
                                            bufferedWriter.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                        }
                                    }
                                }
                                // The dialog closes after any write attempt, successful or not; it
                                // stays open only for an empty or already used name.
                                editAlertDialog.dismiss();
                            }
                        }
                    }
                }).show();
    }

    /**
     * 收到专用的导入参数活动页面发送回来的数据，进行解压缩
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local and cloud imports share one path: both return the compressed JSON under the
        // "importParams" extra.
        if (requestCode == REQUEST_CODE_PULL_PARAMS_LOCAL_CODE || requestCode == REQUEST_CODE_PULL_PARAMS_YUN_CODE) {
            if (data == null) {
                return;
            }
            String gzip = data.getStringExtra("importParams");
            try {
                String content = GZIP.decompress(gzip);
                DeviceSystemSetBean deviceSystemSetBean = gson.fromJson(content, DeviceSystemSetBean.class);
                // Gson yields null for empty JSON, in which case the current bean is kept and no
                // event is posted. Otherwise the static bean is replaced and
                // `ImportParamsActionEvent` tells subscribers to reload from it.
                if(deviceSystemSetBean != null) {
                    LoraGateWayMainActivity.deviceSystemSetBean = gson.fromJson(content, DeviceSystemSetBean.class);
                    EventBus.getDefault().post(new ImportParamsActionEvent());
                    ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
