/*
 * Reads every parameter of a type-3030 device into a compressed export file, and writes imported
 * parameter sets back to the device. Export fetches the parameter dictionary over HTTP and asks
 * the device for values in batches of 80 ids. Replies arrive through upData, and once the count of
 * distinct replies equals the dictionary size, a GZIP-compressed JSON file and a record of it are
 * saved. Import takes compressed JSON handed back through onActivityResultO and matches it to the
 * dictionary, fetching the dictionary first if none is loaded. It then splits the values into
 * packets of at most 200 encoded bytes and sends them one at a time, advancing on each
 * sendActionForResult call. Both flows share dictionaryBeans and one loading dialog, whose
 * presence marks a transfer as running until it ends or a 100-second timeout fires.
 */
package dornera.com.indoorcontrolpanel.fragment;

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

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.DictionaryInfoBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.HintAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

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

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.activity.YunParamSetModuleListActivity;
import dornera.com.indoorcontrolpanel.bean.DeviceParamsDicBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingFragment extends Fragment {
    private View mContentView;
    /**
     * Non-null only while a transfer runs; showDialog builds a new dialog only when this is null,
     * and sendActionForResult treats a showing dialog as a write still in progress.
     */
    protected Dialog loadingDialog;
    Gson gson = new Gson();
    private Button btn_export_setting, btn_import_set_module, btn_import_local_set, btn_import_yun_set;
    private Activity activity;
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Most dictionary ids asked for in one read request; upData also multiplies it by requestIndex
     * to tell when a batch has been fully answered.
     */
    private final int requestCountLimit = 80;
    /**
     * One-based number of the read batch last requested; callOneStep sets it to 1 and upData
     * raises it.
     */
    private int requestIndex = 0;

    /**
     * Any message closes the loading dialog; initData and neatenSendDictionary post message 0 with
     * a 100000 ms delay, so a transfer still open 100 seconds after it started loses its dialog,
     * and that timer is not restarted by progress.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected void showDialog(Activity activity) {
        // A second call while a dialog exists shows nothing new, so repeated starts share one
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭连接等待
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            // Removing the pending timeout keeps an old 100-second message from closing a dialog
            // opened later for another transfer.
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showDialog call builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts, runOnUiThread and activity launches; the cast requires the
        // host to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_system_setting_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_export_setting = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_export_setting);
        btn_import_set_module = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_import_set_module);
        btn_import_local_set = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_import_local_set);
        btn_import_yun_set = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_import_yun_set);
    }

    //点击事件
    private void initListener() {
        //是否读参数 等待延长
        btn_export_setting.setOnClickListener(v -> new HintAlertDialog(activity).setTitleText("读取设备参数时间长，是否读取").setCancelClickListener(dia -> {
            dia.dismiss();
        }).setConfirmClickListener(dia -> {
            dia.dismiss();
            // Starts the export chain: dictionary fetch, batched device reads, then the file-name
            // prompt inside upData.
            initData();
        }).show());
        //导入套装模块
        btn_import_set_module.setOnClickListener(v -> {
            // The entered extraction code and the fixed device type 3030 go to the module list
            // screen; an empty entry leaves the dialog open.
            EditAlertDialog dialog = new EditAlertDialog(activity).setTitleText("请输入提取码").setCancelClickListener((dia, content) -> {
                dia.dismiss();
            }).setConfirmClickListener((dia, content) -> {
                if (!TextUtils.isEmpty(content)) {
                    Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                    intent.putExtra("code", content);
                    intent.putExtra("deviceType", 3030);
                    startActivity(intent);
                    dia.dismiss();
                }
            });
            dialog.show();
        });
        //导入本地文件
        btn_import_local_set.setOnClickListener(v -> {
            // The host passes the result on to onActivityResultO, which reads the chosen content
            // from the importParams extra.
            LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
        });
        //导入云端参数
        btn_import_yun_set.setOnClickListener(v -> {
            EditAlertDialog dialog = new EditAlertDialog(activity).setTitleText("请输入提取码").setCancelClickListener((dia, content) -> {
                dia.dismiss();
            }).setConfirmClickListener((dia, content) -> {
                if (!TextUtils.isEmpty(content)) {
                    // YUNPARAMS_REQUESTCODE lets onActivityResultO accept this result alongside
                    // local-file results; an empty code keeps the dialog open.
                    YunParamsListActivity.goResultForActivity(activity, content, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                    dia.dismiss();
                }
            });
            dialog.show();
        });
    }

    /**
     * Opens the loading dialog with its 100-second timeout, empties the dictionary, then asks the
     * configuration service for the parameter list of device type 3030.
     */
    private void initData() {
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0, 100000);
        // Cleared first so a repeated export does not append a second copy and throw off the size
        // comparison in upData.
        dictionaryBeans.clear();
        OkUtils.getInstance().getAsync("https://device-config.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(3030), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so dialog and toast work is posted to
                // the UI thread.
                activity.runOnUiThread(() -> {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read on the callback thread before switching, since string()
                    // consumes the response stream.
                    String string = response.body().string();
                    activity.runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                int code = jsonObject.optInt("code");
                                // 1000 marks success; any other code only shows the server's
                                // message.
                                if (code == 1000) {
                                    String jsonStr = jsonObject.optString("data");
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(jsonStr, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    callOneStep();
                                } else {
                                    ToastUtils.showToastWarningWithIcon(activity, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Malformed JSON closes the dialog at once instead of waiting for
                                // the timeout.
                                closeDialog();
                                ToastUtils.showToastWarningWithIcon(activity, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Read batches held as subList views over dictionaryBeans, so the dictionary must not change
     * size while reads are pending.
     */
    private List<List<DictionaryBean>> requestQueue = new ArrayList<>();
    /**
     * Replies gathered so far, keyed by dictionary id; a repeated id overwrites, so the size
     * counts distinct ids answered.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Builds the batches and requests only the first; upData requests each later one. Example: 200
     * entries give batches 0–79, 80–159 and 160–199.
     */
    private void callOneStep() {
        requestQueue.clear();
        dataMap.clear();
        for (int i = 0; i < dictionaryBeans.size(); i += requestCountLimit) {
            // The last batch is cut at the list end, so it may hold fewer than 80 ids.
            int end = Math.min(i + requestCountLimit, dictionaryBeans.size());
            requestQueue.add(dictionaryBeans.subList(i, end));
        }
        // Batch n is requestQueue.get(n - 1), and upData waits for 80 * n replies before asking
        // for batch n + 1.
        requestIndex = 1;
        callParams(requestQueue.get(requestIndex - 1));
    }

    /**
     * Sends one read request for a batch's ids; the values come back later through upData, not
     * through this callback.
     */
    private void callParams(List<DictionaryBean> dictionaryBeans) {
        List<Short> ids = new ArrayList<>();
        for (int e = 0; e < dictionaryBeans.size(); e++) {
            DictionaryBean bean = dictionaryBeans.get(e);
            ids.add(bean.getDictId());
        }
        // mqttRemote chooses the channel; the callback only reports whether the bytes went out.
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceTotalParam(ids), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed send ends the read; the toast and the log of exception are given only
                // on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Called from outside with decoded replies; it either finishes the export or requests the next
     * batch.
     */
    public void upData(Map<Short, byte[]> datas) {
        dataMap.putAll(datas);
        //处理返回数据是否是创建列表内容
        if (dataMap.size() == dictionaryBeans.size()) {
            // Once distinct replies equal dictionary entries, each entry's raw bytes are decoded
            // with its own dictType.
            for (int i = 0; i < dictionaryBeans.size(); i++) {
                // An entry whose id got no reply keeps its current value.
                if (dataMap.containsKey(dictionaryBeans.get(i).getDictId())) {
                    DictionaryBean bean = dictionaryBeans.get(i);
                    dictionaryBeans.get(i).setValue(BlueToothCodeUtil.getValue(dataMap.get(dictionaryBeans.get(i).getDictId()), bean.getDictType()));
                }
            }
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            DeviceParamsDicBean deviceParamsDicBean = new DeviceParamsDicBean();
            // The manager's map built from the filled dictionary becomes the exported content,
            // together with type 3030, which onActivityResultO checks on import.
            DictionaryManager.instance().setDictionaryList(dictionaryBeans);
            deviceParamsDicBean.setDicMap(DictionaryManager.instance().getDictionaryMap());
            deviceParamsDicBean.setDeviceType(3030);
            deviceParamsDicBean.setDeviceName("LED显示主机");
            // Serialized once here; the dialog below only writes this text.
            String s = gson.toJson(deviceParamsDicBean);
            EditAlertDialog dialog = new EditAlertDialog(activity).setTitleText(getString(R.string.export_file_name)).setSureText(getString(R.string.confirm_export)).setCancelClickListener((dia, content) -> dia.dismiss()).setConfirmClickListener((dia, content) -> {
                if (!TextUtils.isEmpty(content)) {
                    //写入文件本地
                    String myPath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "SetParams/";
                    File file = new File(myPath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String fileName = myPath + content + ".prm";
                    File newFile = new File(fileName);
                    // An existing name is refused rather than overwritten, and the dialog stays
                    // open for another name.
                    if (newFile.exists()) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_already_exists_delete_and_add_again));
                    } else {
                        BufferedWriter bw = null;
                        try {
                            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile, true)));
                            // The JSON is stored GZIP-compressed as text; onActivityResultO
                            // reverses this with GZIP.decompress.
                            bw.write(GZIP.compress(s));
                            SettingParamsShowBean bean = new SettingParamsShowBean("LED显示主机", content, "txt", DateUtil.currentTimeMillisLong(), newFile.getAbsolutePath());
                            // The record with name, time and path is saved only after the write
                            // call returns without an exception.
                            bean.save();
                            ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                        } finally {
                            // Closing flushes the buffer, so a failure here is also reported as a
                            // save failure.
                            try {
                                if (bw != null) {
                                    bw.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                            }
                        }
                        // With a new name, the dialog closes after the attempt whether or not
                        // saving worked.
                        dia.dismiss();

                    }
                }
            });
            dialog.show();
        } else {
            // Exactly 80 * requestIndex distinct replies mean the current batch is complete.
            // Example: with 200 entries, 80 replies lead to batch 2 and 160 to batch 3; any other
            // count waits for the next upData call.
            if (dataMap.size() == requestCountLimit * requestIndex) {
                requestIndex++;
                callParams(requestQueue.get(requestIndex - 1));
            }
        }
    }

    /**
     * Offers a reconnect; confirming posts an ActionBleConnectEvent on the default EventBus for
     * whichever subscriber handles reconnection.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(dia -> {
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dia.dismiss();
        }).setCancelClickListener(dia -> dia.dismiss()).show();
    }

    /**
     * Receives list-screen results passed in by the host; only resultCode 1 with one of the two
     * import request codes is handled.
     */
    public void onActivityResultO(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1 && (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE)) {
            // The extra is decompressed and must parse to a DeviceParamsDicBean of type 3030 with
            // a non-empty map; a null parse result ends the call silently.
            String importParams = data.getStringExtra("importParams");
            try {
                String unGzip = GZIP.decompress(importParams);
                if (gson.fromJson(unGzip, DeviceParamsDicBean.class) != null) {
                    DeviceParamsDicBean deviceParamsDicBean = gson.fromJson(unGzip, DeviceParamsDicBean.class);
                    if (deviceParamsDicBean.getDeviceType() == 3030) {
                        if (deviceParamsDicBean.getDicMap() != null && deviceParamsDicBean.getDicMap().size() > 0) {
                            // Reuses a dictionary already loaded; matching entries are changed in
                            // place, and only ids present in the imported map are sent.
                            if (dictionaryBeans.size() > 0) {
                                List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
                                for (int i = 0; i < dictionaryBeans.size(); i++) {
                                    if (deviceParamsDicBean.getDicMap().containsKey(dictionaryBeans.get(i).getDictId())) {
                                        dictionaryBeans.get(i).setValue(deviceParamsDicBean.getDicMap().get(dictionaryBeans.get(i).getDictId()));
                                        dictionaryBeanList.add(dictionaryBeans.get(i));
                                    }
                                }
                                neatenSendDictionary(dictionaryBeanList);
                            } else {
                                // With no dictionary yet, it is fetched first, since sending needs
                                // each entry's dictType and the import supplies only ids and
                                // values.
                                OkUtils.getInstance().getAsync("https://device-config.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(3030), new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        activity.runOnUiThread(() -> {
                                            closeDialog();
                                            ToastUtils.showToastWarningWithIcon(activity, e.getMessage());
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.body() != null) {
                                            String string = response.body().string();
                                            activity.runOnUiThread(() -> {
                                                if (!TextUtils.isEmpty(string)) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(string);
                                                        int code = jsonObject.optInt("code");
                                                        if (code == 1000) {
                                                            String jsonStr = jsonObject.optString("data");
                                                            DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(jsonStr, DictionaryInfoBean.class);
                                                            // The dictionary loaded here stays in the field, so
                                                            // later imports take the branch above.
                                                            dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                                            List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
                                                            for (int i = 0; i < dictionaryBeans.size(); i++) {
                                                                if (deviceParamsDicBean.getDicMap().containsKey(dictionaryBeans.get(i).getDictId())) {
                                                                    dictionaryBeans.get(i).setValue(deviceParamsDicBean.getDicMap().get(dictionaryBeans.get(i).getDictId()));
                                                                    dictionaryBeanList.add(dictionaryBeans.get(i));
                                                                }
                                                            }
                                                            neatenSendDictionary(dictionaryBeanList);
                                                        } else {
                                                            ToastUtils.showToastWarningWithIcon(activity, jsonObject.optString("message"));
                                                        }
                                                    } catch (JSONException | JsonSyntaxException e) {
                                                        closeDialog();
                                                        ToastUtils.showToastWarningWithIcon(activity, e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // Decompression errors are only logged; no toast is shown.
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Text that does not fit the bean's JSON form is reported as a parse failure.
                ToastUtils.showToastWarningWithIcon(activity, "文件解析失败");
            }
        }
    }

    /**
     * Packets to write, each a subList view over the bean list built in neatenSendDictionary;
     * sendIndex points at the one in flight.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * 整理将数据集合按每包200字节拆分管理
     **/
    private void neatenSendDictionary(List<DictionaryBean> dictionaryBeans) {
        // Each bean carries id, value and type so BlueToothCodeUtil can encode it.
        List<OneparanBean> oneparanBeans = new ArrayList<>();
        for (DictionaryBean bean : dictionaryBeans) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = bean.getDictId();
            oneparanBean.value = bean.getValue();
            oneparanBean.dataType = bean.getDictType();
            //跳过值为空的非字符串参数
            if (oneparanBean.dataType.equals("STRING") || !TextUtils.isEmpty(oneparanBean.value)) {
                oneparanBeans.add(oneparanBean);
            }

        }
        // A value that does not parse as its number type is refused before anything is sent.
        try {
            BlueToothCodeUtil.setParams(oneparanBeans);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToastWarningWithIcon(activity, "文件解析失败");
            return;
        }
        // sumLength is the encoded size of the packet being built; indexVals collects each
        // packet's exclusive end index.
        int sumLength = 0;
        List<Integer> indexVals = new ArrayList<>();
        for (int p = 0; p < oneparanBeans.size(); p++) {
            OneparanBean bean = oneparanBeans.get(p);
            // The last bean closes the final packet when it still fits within 200 bytes.
            if (sumLength <= 200 && (sumLength + BlueToothCodeUtil.getBytes(bean).length) <= 200 && p == oneparanBeans.size() - 1) {
                indexVals.add(p + 1);
            } else if ((sumLength + BlueToothCodeUtil.getBytes(bean).length) > 200) {
                if (p > 0) {
                    indexVals.add(p);
                }
                if (p == oneparanBeans.size() - 1) {
                    indexVals.add(p + 1);
                }
                // The sum restarts, and the line below counts this bean as the new packet's first
                // member.
                sumLength = 0;
            }
            sumLength += BlueToothCodeUtil.getBytes(bean).length;
        }
        sendQueue.clear();
        // Consecutive end indexes become subList ranges, the first starting at 0.
        for (int i = 0; i < indexVals.size(); i++) {
            if (i == 0) {
                sendQueue.add(oneparanBeans.subList(0, indexVals.get(i)));
            } else {
                sendQueue.add(oneparanBeans.subList(indexVals.get(i - 1), indexVals.get(i)));
            }
        }
        // Empty when every bean was skipped for an empty value or no id matched the dictionary.
        if (sendQueue.isEmpty()) {
            ToastUtils.showToastWarningWithIcon(activity, "没有可下发的参数");
            return;
        }
        // Reset before the first packet; sendActionForResult advances it.
        sendIndex = 0;
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0, 100000);
        // Only packet 0 is sent here; each later packet waits for a sendActionForResult call.
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    /**
     * Zero-based index of the packet last sent from sendQueue.
     */
    private int sendIndex = 0;

    /**
     * Writes one encoded packet, logging it as spaced hex; success here only means the bytes left,
     * and the device's answer comes through sendActionForResult.
     */
    private void sendParams(byte[] data) {
        Log.i("show", CodeUtils.getHexString(data, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed write ends the import; with the dialog closed, later
                // sendActionForResult calls report the task as over.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Called from outside after each device confirmation. With 3 packets, the first two calls
     * raise sendIndex to 1 and 2 and send those packets, and the third reaches 3 and reports
     * success.
     */
    public void sendActionForResult() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            //是否发送完成全部参数
            sendIndex += 1;
            if (sendIndex == sendQueue.size()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            } else if (sendIndex < sendQueue.size()) {
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }
        } else {
            // Reached once success, failure or the timeout has closed the dialog.
            ToastUtils.showToast(activity, "任务结束");
        }
    }

    @Override
    public void onDestroy() {
        // Dropping every pending message keeps the timeout from touching a dialog after the
        // fragment is gone.
        super.onDestroy();
        //取消定时器操作
        timeHandler.removeCallbacksAndMessages(null);
    }
}
