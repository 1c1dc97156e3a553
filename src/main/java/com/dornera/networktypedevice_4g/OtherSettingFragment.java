/*
 * Provides the other-settings screen of a Bluetooth network device, with actions to export,
 * import, extract a module, restart the device and open firmware update. Export clears
 * dataMapParams and writes a read-all command. Each reply that is passed to callAllParams merges
 * its registers into the map. At 60 entries the map becomes a DeviceSystemSetBean, and
 * saveSettingFile writes it as GZIP-compressed JSON to a named .prm file. Imports start list
 * activities for a result; onActivityResult decompresses and parses the returned string and posts
 * it on EventBus as an AllParamsEvent. deviceType comes from newInstance through the arguments
 * Bundle, and the disconnect dialog is shown and closed through showBlueDialog and
 * closeBlueDialog.
 */
package com.dornera.networktypedevice_4g;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
    private View mContentView;
    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set, btn_restart_device,
            btn_update;
    /**
     * Maps a register key to its raw bytes, built up across BLE replies during one export; a later
     * reply with the same key overwrites the old value, so the size counts distinct registers.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * Holds the most recently assembled export bean; it is replaced each time the register map
     * completes.
     */
    private DeviceSystemSetBean mBean;
    /**
     * Stays 0 unless set by newInstance or restored from the arguments; the value 2035 changes the
     * exported device name.
     */
    private int deviceType;
    /**
     * Keeps the last shown disconnect dialog so closeBlueDialog can dismiss it.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Set in onAttach and used as the context for every dialog, toast and intent here, so it is
     * null before the fragment attaches.
     */
    private Activity activity;
    Gson gson = new Gson();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException.
        this.activity = (Activity) context;
        if (getArguments() != null) {
            // Keeps the current field value when the Bundle has no "deviceType" key.
            deviceType = getArguments().getInt("deviceType", deviceType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView =  inflater.inflate(R.layout.fragment_netdevice_other_setting_4g,null,false);
        // initView must run before initListener, because the listeners are attached to the buttons
        // that initView looks up.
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
        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        // An empty extraction code does nothing and leaves the dialog open; a
                        // non-empty code starts the module list with the code and the device type,
                        // and no result is expected back.
                        if (!TextUtils.isEmpty(input)) {
                            //提取模块
                            Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                            intent.putExtra("code", input);
                            intent.putExtra("deviceType", deviceType);
                            activity.startActivity(intent);
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        });
        // These buttons share onClick, which dispatches on the view id.
        btn_export_setting.setOnClickListener(this);
        btn_import_local_set.setOnClickListener(this);
        btn_import_yun_set.setOnClickListener(this);
        btn_restart_device.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_export_setting) {
            // Clearing first stops registers left over from an earlier export from counting toward
            // the 60 that callAllParams waits for.
            dataMapParams.clear();
            //导出参数，读取所有寄存器数据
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
                            //指令发送失败
                            ToastUtils.showToastWarningWithIcon(activity, "导出命令失败");
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    });
        } else if (v.getId() == R.id.btn_import_local_set) {
            // The chosen file's content comes back through onActivityResult under this request
            // code.
            LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
        } else if (v.getId() == R.id.btn_import_yun_set) {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        if (!TextUtils.isEmpty(input)) {
                            // Asks the cloud list for parameters matching the code; the result
                            // returns through onActivityResult.
                            YunParamsListActivity.goResultForActivity(activity, input, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.btn_restart_device) {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Sends a device action built from (short) 35 and (byte) 0x01. The dialog
                        // is dismissed straight after the write is queued, and only a failure is
                        // reported to the user.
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
                                        //指令发送失败
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });
                        sweetAlertDialog.dismiss();

                    })
                    .show();
        } else if (v.getId() == R.id.btn_update) {
            //固件升级
            Intent intent = new Intent(activity, NetDeviceFirmwareUpdateActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored one. Confirming posts an
     * ActionBleConnectEvent for whichever subscriber handles reconnection.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog =  new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    /**
     * 关闭蓝牙断开连接，重新链接页面
     */
    public void closeBlueDialog() {
        // Guards the case where showBlueDialog was never called.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Assembly fires only when the map holds exactly 60 entries. For example, three replies
     * carrying 20 new keys each leave 20, then 40, then 60, so only the third call builds and
     * saves the bean.
     */
    public void callAllParams(byte[] value) {
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(value));
        if (dataMapParams.size() == 60) {
            //读取到所有设备配置
            DeviceConfigSetBean deviceParam = BlueToothCodeUtil.getDeviceParam(dataMapParams);
            //插槽配置
            List<SlotParamsBean> deviceSlotsParam = BlueToothCodeUtil.getDeviceSlotsParam(dataMapParams);
            // Copies the slot list into a new ArrayList before it is attached to the bean.
            List<SlotParamsBean> slotParamsBeans = new ArrayList<>();
            slotParamsBeans.addAll(deviceSlotsParam);
            mBean = new DeviceSystemSetBean();
            mBean.setDeviceConfigSetBean(deviceParam);
            mBean.setSlotParamsBeans(slotParamsBeans);
            saveSettingFile(activity, mBean);
        }
    }

    /**
     * 保存设置配置到本地
     *
     * @param bean :设备配置信息
     */
    protected void saveSettingFile(Activity activity, DeviceSystemSetBean bean) {
        // Stamps the type and name, then serializes before the dialog opens, so the file gets the
        // bean as it is at call time.
        bean.setDeviceType(deviceType);
        bean.setDeviceName("网络型设备");
        // Device type 2035 overrides the default name set just above.
        if (deviceType == 2035) {
            bean.setDeviceName("小泰云盒");
        }
        String writeBlueData = gson.toJson(bean);
        new EditAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((sweetAlertDialog, inputString) -> {
                    sweetAlertDialog.dismiss();
                })
                .setConfirmClickListener((sweetAlertDialog, input) -> {

                    // An empty file name does nothing and keeps the dialog open.
                    if (!TextUtils.isEmpty(input)) {
                        //文件存储
                        String path = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath()
                                + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                        File parent = new File(path);
                        if (!parent.exists()) {
                            parent.mkdir();
                        }
                        // The name the user typed gets a .prm extension; for example, "pump1"
                        // becomes ".../pump1.prm".
                        File file = new File(path + input + ".prm");
                        // An existing file is never overwritten; the dialog stays open so another
                        // name can be entered.
                        if (file.exists()) {
                            ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                        } else {
                            BufferedWriter bw = null;
                            try {
                                // Append mode is used, but the file was just found to be absent,
                                // so the stream starts a new file.
                                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                // Writes the compressed JSON text, then saves a list record
                                // holding the name, a "txt" type, the current time and the
                                // absolute path.
                                bw.write(GZIP.compress(writeBlueData));
                                new SettingParamsShowBean("网络型设备", input,
                                        "txt", DateUtil.currentTimeMillisLong(), file.getAbsolutePath()).save();
                                ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_saving_failure));
                            } finally {
                                try {
                                    if (bw != null)
                                        bw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.file_saving_failure));
                                }
                            }
                            // Runs after both success and failure of the write, but not when the
                            // file already existed.
                            sweetAlertDialog.dismiss();
                        }
                    }


                })
                .show();
    }

    public static OtherSettingFragment newInstance(int deviceType) {
        OtherSettingFragment otherSettingFragment = new OtherSettingFragment();
        // deviceType is kept in the arguments Bundle too, so a fragment recreated by the system
        // restores it in onAttach.
        otherSettingFragment.deviceType = deviceType;
        // deviceType is also stored in the arguments Bundle so that a fragment recreated by the
        // system restores it in onAttach.
        Bundle args = new Bundle();
        args.putInt("deviceType", deviceType);
        otherSettingFragment.setArguments(args);
        return otherSettingFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both import request codes are handled the same way; resultCode is not checked, only that
        // data is present.
        if(((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE) || (requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE)) && data != null){
            String importParams = data.getStringExtra("importParams");
            String decompress = null;
            try {
                // Only UnsupportedEncodingException is caught, so any other decompression or JSON
                // error propagates. The string is parsed once to check for null and again to build
                // the event, so an empty parse posts nothing and shows no toast.
                decompress = GZIP.decompress(importParams);
                if(gson.fromJson(decompress, DeviceSystemSetBean.class) != null){
                    EventBus.getDefault().post(new AllParamsEvent(gson.fromJson(decompress, DeviceSystemSetBean.class)));
                    ToastUtils.showToastSuccessWithIcon(activity,"参数导入成功");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
