/*
 * Reads this device's settings and exports them to a file, and also starts settings imports,
 * firmware update and device restart. An export runs initDictionary, then callOneStep, then
 * callParams. initDictionary builds 394 parameter descriptors. callOneStep splits them into
 * packets of 80, and callParams sends one packet's ids as a request. Replies enter through upData,
 * which merges them into dataMap and requests the next packet once the current one is fully
 * answered. When every id is answered, upData decodes the values and writes a compressed JSON
 * file. A 40-second timer and onDestroy both close the shared loading dialog. Import results come
 * back through onActivityResultO, which posts the parsed parameter map on EventBus.
 */
package dornera.com.vibrationwirecollection.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.HintAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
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

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.YunParamSetModuleListActivity;
import dornera.com.vibrationwirecollection.bean.DeviceParamsDicBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * One export read is tracked at a time: the descriptor list, packet queue, index and received
 * bytes are instance fields that each new read resets.
 */
public class OtherSettingFragment extends Fragment {
    private Activity activity;
    private View mContentView;
    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set, btn_update, btn_restart_device;
    /**
     * The same Gson instance serializes the export and parses imported files.
     */
    Gson gson = new Gson();
    /**
     * Filled by initDictionary; upData later writes each decoded value into these same objects in
     * place.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Kept in a field so closeBlueDialog can dismiss the dialog that showBlueDialog opened.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    protected Dialog loadingDialog;

    /**
     * Creates a dialog only when none is showing, so repeated calls never stack dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh dialog, and makes later
            // closeDialog calls no-ops.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a Context that is not an
        // Activity; every dialog and toast here uses this reference.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the view is returned unattached
        // for the fragment to add.
        mContentView = inflater.inflate(dornera.com.vibrationwirecollection.R.layout.fragment_vibwire_otherset, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_export_setting = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_export_setting);
        btn_import_set_module = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_import_set_module);
        btn_import_local_set = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_import_local_set);
        btn_import_yun_set = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_import_yun_set);
        btn_update = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_update);
        btn_restart_device = view.findViewById(dornera.com.vibrationwirecollection.R.id.btn_restart_device);
    }

    /**
     * Each click builds a new dialog, so no dialog state carries over between clicks.
     */
    private void initListener() {
        //导出设置参数
        btn_export_setting.setOnClickListener(v -> new HintAlertDialog(activity).setTitleText("读取设备参数时间长，是否读取").setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            // The hint dialog is closed before the long read starts, so only the loading dialog
            // remains on screen.
            initDictionary();
        }).show());

        //从云端导入参数模板
        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, content) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, content) -> {
                    // An empty extraction code does nothing and leaves the dialog open for another
                    // try.
                    if (!TextUtils.isEmpty(content)) {
                        Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                        intent.putExtra("code", content);
                        // Device type 2038 is the same value used for the firmware update, the
                        // exported file and the import check in onActivityResultO.
                        intent.putExtra("deviceType", 2038);
                        startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show());

        //导入本地设置参数
        btn_import_local_set.setOnClickListener(v -> LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE));
        //从云端导入设置参数
        btn_import_yun_set.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, content) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, content) -> {
                    if (!TextUtils.isEmpty(content)) {
                        // onActivityResultO accepts results carrying YUNPARAMS_REQUESTCODE, as
                        // well as LOCALPARAMS_REQUESTCODE from the local import button.
                        YunParamsListActivity.goResultForActivity(activity, content, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                        sweetAlertDialog.dismiss();
                    }
                }).show());

        btn_update.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DeviceFirmwareUpdateActivityO.class);
            intent.putExtra("deviceType", 2038);
            activity.startActivity(intent);
        });
        //重启设备
        btn_restart_device.setOnClickListener(v -> new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定重启当前设备")
                .showCancelButton(true)
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .setConfirmClickListener(sweetAlertDialog -> {
                    // Writes directly over BLE to the device held by BlueBoothInfo, using the
                    // command that BlueToothCodeUtil.deviceAction builds from these two arguments.
                    BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID,
                            DeviceConfig.MY_BLE_WRITE_UUID, BlueToothCodeUtil.deviceAction((short) 9380, (byte) 0x01), new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.i("total", "--->" + total);
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    // Only a failed write shows a message; a successful write is
                                    // only logged.
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.failed_to_restart_the_device));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            });
                    // The dialog closes as soon as the write is queued, without waiting for either
                    // callback.
                    sweetAlertDialog.dismiss();
                }).show());
    }

    //当点击读取参数时获取字典
    private void initDictionary() {
        // The loading dialog stays open until upData finishes, a send fails, the timer fires or
        // the fragment is destroyed.
        showDialog(activity);
        // Fallback: closes the loading dialog after 40 s if the read has not finished. A timeout
        // left from an earlier read is dropped first, and a finished read drops its own.
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0, 40000);
        // Cleared first so that a second read does not append a duplicate set of descriptors.
        dictionaryBeans.clear();
        // Ten device-wide parameters. The type string is later passed to
        // BlueToothCodeUtil.getValue to pick the decoding of each reply.
        dictionaryBeans.add(new DictionaryBean((short) 19, "GPRS数据帧间隔（秒）", "INT16U", null));
        dictionaryBeans.add(new DictionaryBean((short) 20, "GPRS目标地址URL", "STRING", null));
        dictionaryBeans.add(new DictionaryBean((short) 21, "GPRS目标端口", "INT16U", null));
        dictionaryBeans.add(new DictionaryBean((short) 38, "记录间隔", "INT16U", null));
        dictionaryBeans.add(new DictionaryBean((short) 40, "存储类型", "INT8U", null));
        dictionaryBeans.add(new DictionaryBean((short) 42, "从站地址", "INT8U", null));
        dictionaryBeans.add(new DictionaryBean((short) 4839, "波特率", "INT32U", null));
        dictionaryBeans.add(new DictionaryBean((short) 9373, "数据采集间隔（秒）", "INT32U", null));
        dictionaryBeans.add(new DictionaryBean((short) 10662, "激励电压", "FLOAT", null));
        dictionaryBeans.add(new DictionaryBean((short) 10663, "温湿度传感器类型", "INT16U", null));

        //有32个通道，每个通道的参数id按通道序号递增
        for (int i = 0; i < 32; i++) {
            // Eight per-channel ids step by 25 per channel. For example, channel 3 (i = 2) gets
            // enable 296, upper 298, lower 299 and initial temperature 310. The four other ids
            // come from blocks of 32 consecutive ids, such as pressure K 13430. In total there are
            // 10 + 32 × 12 = 394 descriptors, all with distinct ids.
            dictionaryBeans.add(new DictionaryBean((short) (246 + i * 25), "通道" + (i + 1) + "使能", "INT8U", null));
            dictionaryBeans.add(new DictionaryBean((short) (248 + i * 25), "通道" + (i + 1) + "上限", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (249 + i * 25), "通道" + (i + 1) + "下限", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (251 + i * 25), "通道" + (i + 1) + "温度校准K", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (252 + i * 25), "通道" + (i + 1) + "温度校准B", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (256 + i * 25), "通道" + (i + 1) + "是否关联继电器", "INT8U", null));
            dictionaryBeans.add(new DictionaryBean((short) (259 + i * 25), "通道" + (i + 1) + "初始频率", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (260 + i * 25), "通道" + (i + 1) + "初始温度", "FLOAT", null));
            dictionaryBeans.add(new DictionaryBean((short) (13428 + i), "通道" + (i + 1) + "压力K值", "DOUBLE", null));
            dictionaryBeans.add(new DictionaryBean((short) (13460 + i), "通道" + (i + 1) + "拉力K值", "DOUBLE", null));
            dictionaryBeans.add(new DictionaryBean((short) (13492 + i), "通道" + (i + 1) + "温度修正系数", "DOUBLE", null));
            dictionaryBeans.add(new DictionaryBean((short) (5879 + i), "通道" + (i + 1) + "关联通道数量", "INT8U", null));
        }
        // Nothing is sent before the full list is built, because callOneStep slices it by index.
        callOneStep();
    }

    /**
     * Sets both the packet size and the completion check in upData: packet n is complete once
     * dataMap holds n × 80 entries.
     */
    private final int requestCountLimit = 80;
    /**
     * 1-based; it names the packet currently awaiting replies.
     */
    private int requestIndex = 0;
    /**
     * Holds subList views of dictionaryBeans, which stay valid only until initDictionary clears
     * that list for the next read.
     */
    private List<List<DictionaryBean>> requestQueue = new ArrayList<>();
    /**
     * Received raw bytes keyed by parameter id. A repeated id overwrites its entry, so the size
     * counts distinct ids answered.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    private void callOneStep() {
        requestQueue.clear();
        dataMap.clear();
        // With 394 descriptors this yields five packets of 80, 80, 80, 80 and 74 ids.
        for (int i = 0; i < dictionaryBeans.size(); i += requestCountLimit) {
            int endIndex = Math.min(i + requestCountLimit, dictionaryBeans.size());
            requestQueue.add(dictionaryBeans.subList(i, endIndex));
        }
        // Starting at 1 makes requestIndex × 80 equal the number of answers expected once the
        // current packet is complete.
        requestIndex = 1;
        //查询第一包数据
        callParams(requestQueue.get(requestIndex - 1));
    }

    /**
     * Collects this packet's ids and sends one request through DataTransmissionManager, passing
     * VibrationWireCollectionActivity.mqttRemote. The callbacks report through isMqtt which path
     * was taken.
     */
    private void callParams(List<DictionaryBean> dictionaryBeans) {
        List<Short> list = new ArrayList<>();
        for (int i = 0; i < dictionaryBeans.size(); i++) {
            list.add(dictionaryBeans.get(i).getDictId());
        }
        DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceTotalParam(list), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs. The next packet is requested from upData when replies arrive,
                // not here.
                if (!isMqtt)
                    Log.i("total", "--->" + total);
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed send ends the read by closing the dialog on either path; only the
                // non-MQTT path also shows a toast.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Each call merges one batch of id-to-bytes entries. The read counts as finished only when the
     * distinct answered ids equal the descriptor count. Otherwise the next packet is sent once the
     * current packet's answers are all in. A batch that leaves the count short of both thresholds
     * triggers nothing, and the 40-second timer then closes the dialog.
     */
    public void upData(Map<Short, byte[]> dataMap) {
        this.dataMap.putAll(dataMap);
        //如果读取到的长度等于详情模块的长度，表示读取完成，则更新详情模块数据
        if (this.dataMap.size() == dictionaryBeans.size()) {
            // Decodes each answered id by its declared type. A descriptor with no matching entry
            // keeps its null value.
            for (int i = 0; i < dictionaryBeans.size(); i++) {
                if (this.dataMap.containsKey(dictionaryBeans.get(i).getDictId())) {
                    DictionaryBean dictionaryBean = dictionaryBeans.get(i);
                    DictionaryBean bean = dictionaryBeans.get(i);
                    bean.setValue(BlueToothCodeUtil.getValue(this.dataMap.get(dictionaryBeans.get(i).getDictId()), dictionaryBean.getDictType()));
                }
            }
            //弹框
            timeHandler.removeMessages(0);
            // The timeout is cancelled before the dialog closes, so it cannot fire later in this
            // read.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            DeviceParamsDicBean paramsDicBean = new DeviceParamsDicBean();
            // The completed descriptor list goes through DictionaryManager, and the map it returns
            // becomes the exported dicMap.
            DictionaryManager.instance().setDictionaryList(dictionaryBeans);
            paramsDicBean.setDicMap(DictionaryManager.instance().getDictionaryMap());
            paramsDicBean.setDeviceType(2038);
            paramsDicBean.setDeviceName("多通道振弦采集设备");
            // The JSON is built once and captured by the file-name dialog below, so it is written
            // whatever name is entered.
            String json = gson.toJson(paramsDicBean);

            new EditAlertDialog(activity).setTitleText(getString(R.string.export_file_name))
                    .setSureText(getString(R.string.confirm_export))
                    .setCancelClickListener((sweetAlertDialog, content) -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener((sweetAlertDialog, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            // Builds the path: first external Documents directory, then the app
                            // name followed by "SetParams". The file is named after the user's
                            // input plus ".prm".
                            String path = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "SetParams" + "/";
                            File fileP = new File(path);
                            if (!fileP.exists()) {
                                // mkdir creates only this last directory level.
                                fileP.mkdir();
                            }
                            File file = new File(path + content + ".prm");
                            // An existing name is refused with a warning, and the dialog stays
                            // open so the user can enter another name.
                            if (file.exists()) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_already_exists_delete_and_add_again));
                            } else {
                                BufferedWriter writer = null;
                                try {
                                    // Opened in append mode, but the existence check above means
                                    // the file is always new here.
                                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                    writer.write(GZIP.compress(json));
                                    // A record is saved only after the write call returns, holding
                                    // the display name, input name, a "txt" label, the current
                                    // time and the absolute path.
                                    SettingParamsShowBean settingParamsShowBean = new SettingParamsShowBean("多通道振弦采集设备", content, "txt", DateUtil.currentTimeMillisLong(), file.getAbsolutePath());
                                    settingParamsShowBean.save();
                                    ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                                } finally {
                                    try {
                                        if (writer != null) {
                                            writer.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                                    }
                                }
                                // Reached after the write attempt whether it succeeded or failed.
                                // An empty name or an existing file leaves the dialog open
                                // instead.
                                sweetAlertDialog.dismiss();
                            }
                        }
                    }).show();
        } else {
            //分包处理
            if (this.dataMap.size() == requestIndex * requestCountLimit) {
                // Example: after the first 80 answers, 80 == 1 × 80, so requestIndex becomes 2 and
                // ids 80–159 are requested. After 160 answers, the third packet follows, and so
                // on.
                requestIndex++;
                callParams(requestQueue.get(requestIndex - 1));
            }
        }
    }

    public void onActivityResultO(int requestCode, int resultCode, Intent data) {
        // Ignores every result except code 1 from the local or cloud parameter list screens.
        if (!(resultCode == 1 && (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE))) {
            return;
        }
        String importParams = data.getStringExtra("importParams");
        try {
            // The extra is decompressed and parsed. Any exception from decompression or parsing is
            // caught below and only printed, with no message to the user.
            importParams = GZIP.decompress(importParams);
            if (gson.fromJson(importParams, DeviceParamsDicBean.class) != null) {
                DeviceParamsDicBean importBean = gson.fromJson(importParams, DeviceParamsDicBean.class);
                // A file from another device type is rejected with a warning. An empty or missing
                // map of the right type is dropped silently.
                if (importBean.getDeviceType() == 2038) {
                    if (importBean.getDicMap() != null && importBean.getDicMap().size() > 0) {
                        DeviceParamsModuleBean moduleBean = new DeviceParamsModuleBean();
                        moduleBean.setDeviceType(2038);
                        moduleBean.setParamInfo(importBean.getDicMap());
                        // Subscribers receive the map tagged with device type 2038 and apply it;
                        // nothing is sent to the device here.
                        EventBus.getDefault().post(moduleBean);
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //连接断开
    public void showBlueDialog() {
        // Each call replaces the stored dialog reference, so closeBlueDialog dismisses only the
        // most recently shown dialog.
        imgDisConnectedDialog = new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // Reconnection is only requested through an EventBus event; this fragment does
                    // not connect itself.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Any message closes the loading dialog. The read uses what = 0 for its timeout. Returning
     * false also runs the Handler's own handleMessage afterwards.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot fire after the fragment is gone, then closes
        // any dialog still showing.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
