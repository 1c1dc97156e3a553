/*
 * Shows a device's parameter dictionary as a checkable list, and reads or writes the checked
 * entries over the channel that DataTransmissionManager picks from
 * OtherProjrctMainActivity.mqttRemote. A read splits the checked IDs into batches of 80 and sends
 * one batch at a time; upData merges each reply and asks for the next batch once the current one
 * is complete. A write packs the checked values into packets of about 200 encoded bytes;
 * sendActionForResult sends the next packet after each acknowledgement. Both flows share one
 * loading dialog that closes after 20 seconds if not closed sooner. Values can also come from
 * EventBus import events or a scanned QR code.
 */
package com.dornera.otherprojrct.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.adapter.BasicParamAdapter;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本参数fragment页面
 */
public class BasicParamFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for the adapter, dialogs, toasts and permission
     * requests.
     */
    private Activity activity;

    private View mContentView;
    /*列表展示*/
    private RecyclerView recyclerView_basic_param;
    /**
     * Built in initView over the same dictionaryBeanList and extInfoBeans objects, so changes to
     * those lists appear after a notify call.
     */
    private BasicParamAdapter basicParamAdapter;
    //  保存tab标签基本参数
    private List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
    /**
     * Handed to the adapter with the dictionary list, and refilled in place by
     * updateDictionaryCount.
     */
    private List<ExtInfoBean> extInfoBeans = new ArrayList<>();
    // 勾选的参数列表
    private List<DictionaryBean> dictionaryBeanList_selected = new ArrayList<>();
    private ImageView img_select_all;
    private TextView btn_read, btn_send;
    private ImgAlertDialog imgDisConnectedDialog;    //断开连接dialog
    /**
     * Set by updateDictionaryCount; both import handlers refuse data whose device type differs
     * from it.
     */
    private int deviceType;

    /**
     * At most one loading dialog exists at a time; it is null whenever nothing is shown.
     */
    protected Dialog loadingDialog;

    /**
     * Acts as the timeout for reads and writes: each flow posts message 0 with a 20000 ms delay,
     * and any delivered message closes the loading dialog.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            closeDialog();

            return false;
        }
    });

    /**
     * Does nothing when a dialog is already shown, so a second click during a transfer opens no
     * second dialog.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels the pending timeout first, so a stale message 0 cannot later close a dialog opened
     * by a newer request.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard is needed because unregistering happens only in onDestroy, while the view can
        // be created more than once, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.otherprojrct.R.layout.fragment_basic_param_other_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_basic_param = mContentView.findViewById(com.dornera.otherprojrct.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(activity));

        basicParamAdapter = new BasicParamAdapter(activity, dictionaryBeanList, extInfoBeans);
        recyclerView_basic_param.setAdapter(basicParamAdapter);

        img_select_all = mContentView.findViewById(com.dornera.otherprojrct.R.id.img_select_all);
        btn_read = mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_send);
    }

    private void initListener() {
        basicParamAdapter.setActionClickListener(new BasicParamAdapter.OnActionClickListener() {
            @Override
            public void dictionarySelectAction(int position, boolean isSelect) {
                // Updates only the touched row, then recomputes the select-all mark from the whole
                // list.
                dictionaryBeanList.get(position).setSelected(isSelect);
                basicParamAdapter.notifyItemChanged(position);

                // Stays true only if every entry is checked; once an unchecked entry is seen it
                // stays false. For three entries with the second unchecked the mark ends up off;
                // an empty list leaves it on.
                boolean isSelectAll = true;
                for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                    if (isSelectAll && dictionaryBean.isSelect()) {

                    } else {
                        isSelectAll = false;
                    }
                }
                img_select_all.setSelected(isSelectAll);
            }

            @Override
            public void extInfoAction(short dictId, String regex, String regVal) {
                /*获取权限以后才能扫描二维码*/
                BasicParamFragment.this.mRegex = regex;
                BasicParamFragment.this.mRegVal = regVal;
                // Asks for camera and storage access; if granted the scanner starts through
                // launcher, and if refused the app's system settings page opens with a warning
                // toast.
                AndPermission.with(activity)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            /*ZxingConfig是配置类  可以设置是否显示底部布局，闪光灯，相册， 是否播放提示音  震动动
                             * 能被扫描的类型 */
                            ZxingConfig config = new ZxingConfig();
                            config.setFullScreenScan(false);

                            // The scanner reads its settings from the "zxingConfig" extra.
                            intent.putExtra("zxingConfig", config);

                            launcher.launch(intent);
                        })
                        .onDenied(permissions -> {
                            // 如果没有获取权限，那么可以提示用户去设置界面--->应用权限开启权限
                            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                        })
                        .start();

            }
        });

        // Flips the select-all mark and copies the new state to every entry, then redraws the
        // whole list.
        img_select_all.setOnClickListener(v -> {
            img_select_all.setSelected(!img_select_all.isSelected());
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                dictionaryBean.setSelected(img_select_all.isSelected());
            }

            basicParamAdapter.notifyDataSetChanged();
        });

        btn_read.setOnClickListener(v -> {
            // All read state is reset before a new read, including dataMap, whose size upData uses
            // to track progress.
            requestQueue.clear();
            dataMap.clear();
            dictionaryBeanList_selected.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                if (dictionaryBean.isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBean);
                }
            }

            if (dictionaryBeanList_selected.size() > 0) {
                // Splits the checked entries into subList views of at most requestCountLimit
                // items. For 170 entries this gives [0,80), [80,160) and [160,170), three
                // requests. The views stay backed by dictionaryBeanList_selected, which is only
                // cleared again at the start of the next click.
                for (int i = 0; i < dictionaryBeanList_selected.size(); i = i + requestCountLimit) {
                    int nextCount = Math.min(i + requestCountLimit, dictionaryBeanList_selected.size());
                    List<DictionaryBean> items = dictionaryBeanList_selected.subList(i, nextCount);
                    requestQueue.add(items);
                }
                // requestIndex is 1-based and counts the batches already requested;
                // requestQueue.get(requestIndex - 1) is the batch in flight.
                requestIndex = 1;
                showDialog(activity);
                // One 20-second timeout covers the whole read, not each batch.
                timeHandler.sendEmptyMessageDelayed(0, 20000);
                callParams(requestQueue.get(requestIndex - 1));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
            }

        });

        btn_send.setOnClickListener(v -> {
            dictionaryBeanList_selected.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                if (dictionaryBean.isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBean);
                }
            }
            if (dictionaryBeanList_selected.size() > 0) {
                // Becomes false at the first checked entry with an empty value, and the loop stops
                // there.
                boolean isAllWrite = true;
                for (DictionaryBean dictionaryBean : dictionaryBeanList_selected) {
                    if (isAllWrite && !TextUtils.isEmpty(dictionaryBean.getValue())) {
                        isAllWrite = true;
                    } else {
                        isAllWrite = false;
                        break;
                    }
                }
                // A number that does not fit its type (e.g. too large once scaled) is refused before anything is sent.
                if (isAllWrite) {
                    try {
                        submitSend();
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, "填写内容不符合规范");
                    }
                } else {
                    // Some checked entries have no value; sending goes ahead only if the user
                    // confirms, and submitSend then sends those entries as empty strings.
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("勾选的参数中有值未输入，是否继续下发")
                            .showCancelButton(true)
                            .setCancelClickListener(sDialog -> sDialog.dismiss())
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                try {
                                    submitSend();
                                } catch (IllegalArgumentException e) {
                                    ToastUtils.showToastWarningWithIcon(activity, "填写内容不符合规范");
                                }
                            })
                            .show();
                }
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
            }

        });
    }

    /**
     * Encodes each checked entry as an OneparanBean and groups the beans into packets. tempList
     * collects the exclusive end index of each packet. A packet is closed before item i when
     * adding i's encoded size would pass 200 bytes, and the last packet is closed after the final
     * item.
     */
    private void submitSend() {
        List<OneparanBean> paramsList = new ArrayList<>();
        List<Integer> tempList = new ArrayList<>();

        // 按每包不超过200字节分包，tempList记录每包的结束位置
        int tempCount = 0;
        for (int i = 0; i < dictionaryBeanList_selected.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = dictionaryBeanList_selected.get(i).getDictId();
            oneparanBean.value = TextUtils.isEmpty(dictionaryBeanList_selected.get(i).getValue()) ? "" : dictionaryBeanList_selected.get(i).getValue();
            oneparanBean.dataType = dictionaryBeanList_selected.get(i).getDictType();
            if (tempCount <= 200 && tempCount + BlueToothCodeUtil.getBytes(oneparanBean).length <= 200 && (i == dictionaryBeanList_selected.size() - 1)) {
                tempList.add(i + 1);
            } else if (tempCount <= 200 && tempCount + BlueToothCodeUtil.getBytes(oneparanBean).length > 200) {
                tempList.add(i);
                if (i == dictionaryBeanList_selected.size() - 1) {
                    tempList.add(i + 1);
                }
                // Resetting to zero and then adding the current item's size below makes that item
                // the first of the new packet.
                tempCount = 0;
            }

            tempCount += BlueToothCodeUtil.getBytes(oneparanBean).length;

            paramsList.add(oneparanBean);
        }

        sendQueue.clear();

        // Turns the end indexes into ranges: [2,3] becomes [0,2) and [2,3).
        for (int i = 0; i < tempList.size(); i++) {
            if (i == 0) {
                sendQueue.add(paramsList.subList(0, tempList.get(i)));
            } else {
                sendQueue.add(paramsList.subList(tempList.get(i - 1), tempList.get(i)));
            }
        }

        // sendIndex is 0-based and points at the packet in flight; only the first packet is sent
        // here, and sendActionForResult sends the rest.
        sendIndex = 0;
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0, 20000);
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    public void updateDictionaryCount(int deviceType, List<DictionaryBean> dictionaryBeanList_intent, List<ExtInfoBean> extInfoBeans) {

        this.deviceType = deviceType;
        // Both lists are refilled in place, so the lists handed to the adapter in initView stay
        // the same objects. The view may not exist yet when this is called, hence the null check
        // before notifying.
        this.extInfoBeans.clear();
        // A null argument leaves extInfoBeans empty; a null dictionary list keeps the current
        // entries, and no notify is done in that case.
        if (extInfoBeans != null) this.extInfoBeans.addAll(extInfoBeans);
        if (dictionaryBeanList_intent != null) {
            dictionaryBeanList.clear();
            dictionaryBeanList.addAll(dictionaryBeanList_intent);
            if (recyclerView_basic_param != null)
                basicParamAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Largest number of parameter IDs asked for in one read request.
     */
    private final int requestCountLimit = 80;
    private int requestIndex = 0;
    private List<List<DictionaryBean>> requestQueue = new ArrayList<>();
    private int sendIndex = 0;
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    /**
     * Holds replies keyed by dictionary ID; a repeated ID overwrites its earlier entry, so the
     * size counts distinct IDs received.
     */
    private Map<Short, byte[]> dataMap = new HashMap();

    /**
     * Encodes the batch's IDs into a read command. The success callback only logs; the values come
     * back later through upData.
     */
    private void callParams(List<DictionaryBean> dictionaryBeanList) {
        List<Short> dictIDList = new ArrayList<>();
        for (int i = 0; i < dictionaryBeanList.size(); i++) {
            dictIDList.add(dictionaryBeanList.get(i).getDictId());
        }
        // The first argument selects MQTT or the other link.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicParam(dictIDList), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                // The dialog closes on any failure. The toast is shown only when isMqtt is false.
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }

    /**
     * Sends one encoded write packet; the next packet is sent only after the acknowledgement calls
     * sendActionForResult.
     */
    private void sendParams(byte[] values) {
        // Logs the outgoing bytes as hex separated by spaces.
        Log.i("show", CodeUtils.getHexString(values, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, values, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any send failure closes the loading dialog, which also cancels the timeout.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });

    }

    /**
     * Merges a reply into dataMap. When the number of distinct IDs equals the checked count, the
     * read is complete. Otherwise the next batch is requested only once every ID of the current
     * batch has arrived. For 170 checked entries, sizes 80 and 160 request batches 2 and 3, and
     * 170 finishes. A partial reply only waits for more.
     */
    public void upData(Map<Short, byte[]> data) {
        dataMap.putAll(data);
        if (dataMap.size() == dictionaryBeanList_selected.size()) {
            // Only entries whose ID arrived are changed, and each raw value is decoded according
            // to that entry's dictType.
            for (int i = 0; i < dictionaryBeanList.size(); i++) {
                if (dataMap.containsKey(dictionaryBeanList.get(i).getDictId())) {
                    DictionaryBean dictionaryBean = dictionaryBeanList.get(i);
                    dictionaryBeanList.get(i).setValue(BlueToothCodeUtil.getValue(dataMap.get(dictionaryBeanList.get(i).getDictId()), dictionaryBean.getDictType()));
                }
            }

            basicParamAdapter.notifyDataSetChanged();
            closeDialog();
            //          存到全局变量中
            DictionaryManager.instance().setDictionaryList(dictionaryBeanList);
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));

        } else {
            // 当前批次已全部返回，请求下一批
            if (dataMap.size() == requestIndex * requestCountLimit) {
                requestIndex++;
                callParams(requestQueue.get(requestIndex - 1));
            }
        }
    }

    public void sendActionForResult() {
        // Each call counts one acknowledged packet. For three packets, the first two calls send
        // packets 1 and 2, and the third call finishes. Calls after that match neither branch and
        // do nothing.
        sendIndex++;
        if (sendIndex == sendQueue.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (sendIndex < sendQueue.size()) {
            sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
        }
    }

    /*导入本地的字典参数*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParam(ImportParamsActionEvent deviceParamsDicBean) {
        //判断是否同种设备字典，不同不导入
        DeviceParamsDicBean paramsDicBean = deviceParamsDicBean.getDeviceParamsDicBean();
        // The import is applied only if the device type matches, the map has exactly as many keys
        // as the list has entries, and every entry's ID is one of those keys; otherwise a warning
        // toast is shown.
        if (paramsDicBean.getDeviceType() == deviceType) {
            if (paramsDicBean.getDicMap().size() == dictionaryBeanList.size()) {
                boolean isAllSame = true;
                for (int i = 0; i < dictionaryBeanList.size(); i++) {
                    if (isAllSame && paramsDicBean.getDicMap().containsKey(dictionaryBeanList.get(i).getDictId())) {
                        isAllSame = true;
                    } else {
                        isAllSame = false;
                        break;
                    }
                }

                if (!isAllSame) {
                    ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
                    return;
                }
                /*处理本地字典参数导入逻辑*/
                for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                    // Overwrites every entry's value; check marks are left unchanged.
                    dictionaryBean.setValue(paramsDicBean.getDicMap().get(dictionaryBean.getDictId()));
                }
                if (recyclerView_basic_param != null) {
                    basicParamAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");

            } else {
                ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
            }
        } else {
            ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
        }
    }

    /*导入模块配置的字典参数*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        //判断是否同种设备字典，不同不导入
        if (deviceParamsModuleBean.getDeviceType() == deviceType) {

            /*处理本地字典参数导入逻辑*/

            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                // Clears all check marks first, so after the import only the entries that the
                // module supplies are checked and ready to send.
                dictionaryBean.setSelected(false);
            }
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                // IDs in the module that are not in the list are ignored; entries the module lacks
                // keep their current value but are unchecked.
                if (deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                    dictionaryBean.setSelected(true);
                }
            }
            if (recyclerView_basic_param != null) {
                basicParamAdapter.notifyDataSetChanged();
            }
            ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");

        } else {
            ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
        }
    }

    //显示连接已断开dialog
    public void showBlueDialog() {
        // Creates a new dialog on each call and keeps only the latest in imgDisConnectedDialog,
        // which is the one closeBlueDialog dismisses.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener((sDialog) -> {
                    // 发出eventbus
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                }).setCancelClickListener((sDialog) -> sDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    /**
     * 关闭dialog
     */
    public void closeBlueDialog() {
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment reaches the CREATED state.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult o) {
            //处理扫描结果（在界面上显示）
            Intent result = o.getData();
            if (result != null) {
                // A result with no "codedContent" text shows the scan-failed toast and changes
                // nothing.
                if (TextUtils.isEmpty(result.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                    return;
                } else {
                    try {
                        // Applies the saved pattern and passes the named group mRegVal of the
                        // first match to the adapter. Below API 26 null is passed instead, and if
                        // nothing matches nothing is set.
                        Pattern patternIMEI = Pattern.compile(mRegex);
                        Matcher matcherIMEI = patternIMEI.matcher(result.getStringExtra("codedContent"));
                        String imeiCode = null;
                        if (matcherIMEI.find()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                imeiCode = matcherIMEI.group(mRegVal);
                            }
                            basicParamAdapter.setEditData(imeiCode);
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null or invalid pattern or an unknown group
                        // name, falls back to the raw scanned text.
                        basicParamAdapter.setEditData(result.getStringExtra("codedContent"));
                    }
                }
            }
        }
    });
    /**
     * Both are set by extInfoAction just before the scanner starts.
     */
    private String mRegex;
    private String mRegVal;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here, matching the guarded register in onCreateView, then drops pending
        // timeouts and any open loading dialog so neither outlives the fragment.
        EventBus.getDefault().unregister(this);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
