/*
 * Shows a device's basic parameters as a list where the user ticks entries, reads their values
 * from the device, edits them or fills one from a scanned code, and writes them back. A read
 * splits the ticked ids into groups of 80. upData merges each reply, asks for the next group once
 * a whole group has arrived, and fills the list when every ticked id has answered. A write packs
 * the ticked values into chunks of at most 200 encoded bytes, and each call to sendActionForResult
 * sends the next chunk until the queue is used up. Both paths share one loading dialog, which a
 * 20-second timer closes if they stall, and EventBus imports overwrite values in place.
 */
package dornera.com.irrigatedautovalve.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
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

import dornera.com.irrigatedautovalve.AutoValveMainTabActivity;
import dornera.com.irrigatedautovalve.BasicParamAdapter;
import dornera.com.irrigatedautovalve.BlueToothCodeUtil;
import dornera.com.irrigatedautovalve.bean.DeviceParamsDicBean;
import dornera.com.irrigatedautovalve.bean.ExtInfoBean;
import dornera.com.irrigatedautovalve.event.ImportParamsActionEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be attached to an Activity, because onAttach casts its context and the dialogs, toasts and
 * permission requests all use that Activity.
 */
public class AutoValveBasicParamFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_basic_param;
    private BasicParamAdapter basicParamAdapter;
    private ImageView img_select_all;
    private TextView btn_read, btn_send;
    /**
     * The list the adapter renders. It is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same object.
     */
    private List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
    /**
     * Ticked entries, rebuilt from dictionaryBeanList on each read or send press. upData treats
     * its size as the number of replies a read must collect.
     */
    private List<DictionaryBean> dictionaryBeanList_selected = new ArrayList<>();
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Device type of the current dictionary, set by updateDictionaryCount. Imports that carry
     * another type are refused.
     */
    private int deviceType;
    private List<ExtInfoBean> extInfoBeans = new ArrayList<>();
    /**
     * Pattern and group name passed by the adapter for the scan in progress. They are kept here
     * because the scan result arrives later, in the launcher callback.
     */
    private String mRegex, mRegVal;

    /**
     * Shows the loading dialog only when none is open, so a second call keeps the first dialog
     * instead of stacking another.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes the pending timeout before dismissing, so an earlier timer cannot close a dialog
     * opened later. Nulling the field lets showDialog open a fresh one.
     */
    protected void closeDialog() {
        if (timeHandler != null)
            timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected Dialog loadingDialog;
    /**
     * Any message closes the loading dialog. Read and send post message 0 with a 20-second delay,
     * so a request that never completes still frees the screen.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the fragment is hosted by a Context that is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again for the same fragment when its
        // view is recreated, and registering twice throws. Unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mContentView = inflater.inflate(dornera.com.irrigatedautovalve.R.layout.fragment_basic_param_autovalve_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_basic_param = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the fragment's own lists, which is why updateDictionaryCount and the
        // imports change them in place and then only notify.
        basicParamAdapter = new BasicParamAdapter(activity, dictionaryBeanList, extInfoBeans);
        recyclerView_basic_param.setAdapter(basicParamAdapter);
        img_select_all = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.img_select_all);
        btn_read = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.btn_read);
        btn_send = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.btn_send);
    }

    private void initListener() {
        basicParamAdapter.setActionClickListener(new BasicParamAdapter.OnActionClickListener() {
            @Override
            public void dictionarySelectAction(int position, boolean select) {
                // After the tapped row changes, the header box is ticked only when every row is
                // ticked. An empty list leaves it ticked.
                dictionaryBeanList.get(position).setSelected(select);
                basicParamAdapter.notifyItemChanged(position);
                boolean all = true;
                for (DictionaryBean item : dictionaryBeanList) {
                    if (!all || !item.isSelect()) {
                        all = false;
                    }
                }
                img_select_all.setSelected(all);
            }

            @Override
            public void extInfoAction(short id, String regex, String regVal) {
                // The pattern and group name are stored before asking for camera and storage
                // access, because the scan result comes back asynchronously in launcher.
                mRegex = regex;
                mRegVal = regVal;
                AndPermission.with(activity)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            ZxingConfig config = new ZxingConfig();
                            config.setFullScreenScan(false);
                            intent.putExtra("zxingConfig", config);
                            launcher.launch(intent);
                        })
                        .onDenied(permissions -> {
                            // On refusal, the app's system settings page opens so the user can
                            // grant the permissions by hand, and no scan starts.
                            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                        })
                        .start();
            }
        });
        img_select_all.setOnClickListener(view -> {
            // Flips the header box, copies its new state to every row, then redraws the whole
            // list.
            img_select_all.setSelected(!img_select_all.isSelected());
            for (DictionaryBean item : dictionaryBeanList) {
                item.setSelected(img_select_all.isSelected());
            }
            basicParamAdapter.notifyDataSetChanged();
        });
        btn_read.setOnClickListener(view -> {
            // Each read starts from empty queues and an empty reply map, so replies from an
            // earlier read cannot count toward this one.
            requestQueue.clear();
            dataMap.clear();
            dictionaryBeanList_selected.clear();
            for (DictionaryBean item : dictionaryBeanList) {
                if (item.isSelect())
                    dictionaryBeanList_selected.add(item);
            }
            if (dictionaryBeanList_selected.size() > 0) {
                List<DictionaryBean> items;
                // Splits the ticked entries into groups of requestCountLimit; for example, 170
                // ticked entries give groups of 80, 80 and 10. The groups are subList views of
                // dictionaryBeanList_selected, so that list must not be structurally changed while
                // the read runs.
                for (int i = 0; i < dictionaryBeanList_selected.size(); i = i + requestCountLimit) {
                    int endIndex = Math.min(i + requestCountLimit, dictionaryBeanList_selected.size());
                    items = dictionaryBeanList_selected.subList(i, endIndex);
                    requestQueue.add(items);
                }
                // requestIndex counts the groups requested so far, starting at 1. upData compares
                // the reply count with requestIndex * requestCountLimit to decide when to ask for
                // the next group.
                requestIndex = 1;
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 1000 * 20);
                callParams(requestQueue.get(requestIndex - 1));
            } else ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
        });
        btn_send.setOnClickListener(view -> {
            dictionaryBeanList_selected.clear();
            for (DictionaryBean item : dictionaryBeanList) {
                if (item.isSelect())
                    dictionaryBeanList_selected.add(item);
            }
            if (dictionaryBeanList_selected.size() > 0) {
                // Stops at the first ticked entry with no value. If one exists, the user must
                // confirm before sending, and submitSend then encodes each empty value as an empty
                // string.
                boolean isValid = true;
                for (DictionaryBean item : dictionaryBeanList_selected) {
                    isValid = !TextUtils.isEmpty(item.getValue());
                    if (!isValid) break;
                }
                if (!isValid) {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("勾选的参数中有值未输入，是否继续下发")
                            .showCancelButton(true)
                            .setCancelClickListener(SweetAlertDialog::dismiss)
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                try {
                                    submitSend();
                                } catch (IllegalArgumentException e) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                                }
                            })
                            .show();
                    return;
                }
                // A value that does not read as its number type is refused before anything is sent.
                try {
                    submitSend();
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                }
            } else ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
        });
    }

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * while the fragment is being initialized, before it is created.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A null result Intent, as when the scanner is left without a result, changes
                    // nothing.
                    Intent data = result.getData();
                    if (data != null) {
                        //返回扫码结果
                        if (TextUtils.isEmpty(data.getStringExtra("codedContent")))
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                        else {
                            try {
                                // When the pattern matches, the named group mRegVal becomes the
                                // field value. Matcher.group(String) exists on Android only from
                                // API 26, so below that level null is passed instead. With no
                                // match, nothing is filled in. Any exception, such as a bad
                                // pattern or an unknown group name, puts the raw scanned text in
                                // the field instead.
                                Pattern pattern = Pattern.compile(mRegex);
                                Matcher matcher = pattern.matcher(data.getStringExtra("codedContent"));
                                if (matcher.find()) {
                                    String regVal = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        regVal = matcher.group(mRegVal);
                                    basicParamAdapter.setEditData(regVal);
                                }
                            } catch (Exception e) {
                                basicParamAdapter.setEditData(data.getStringExtra("codedContent"));
                            }
                        }
                    }
                }
            });

    /**
     * 发送数据方法
     */
    private void submitSend() {
        // Builds each chunk so that its encoded size stays within 200 bytes. indexList holds the
        // exclusive end index of each chunk.
        List<OneparanBean> paramlist = new ArrayList<>();
        List<Integer> indexList = new ArrayList<>();
        int sum = 0;
        for (int k = 0; k < dictionaryBeanList_selected.size(); k++) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = dictionaryBeanList_selected.get(k).getDictId();
            oneparanBean.value = TextUtils.isEmpty(dictionaryBeanList_selected.get(k).getValue()) ? "" : dictionaryBeanList_selected.get(k).getValue();
            oneparanBean.dataType = dictionaryBeanList_selected.get(k).getDictType();
            // The first branch closes the last chunk when the final entry still fits. The second
            // closes the current chunk before entry k when adding it would pass 200, and also
            // closes a final chunk holding only k. For example, with encoded sizes 120, 90 and 50,
            // entry 1 would push the sum to 210, so 1 is recorded and the sum restarts. Entry 2
            // fits (90 + 50 = 140) and is last, so 3 is recorded, giving chunks [0,1) and [1,3).
            if (sum <= 200 && sum + BlueToothCodeUtil.getBytes(oneparanBean).length <= 200 && k == dictionaryBeanList_selected.size() - 1) {
                indexList.add(k + 1);
            } else if (sum <= 200 && sum + BlueToothCodeUtil.getBytes(oneparanBean).length > 200) {
                indexList.add(k);
                if (k == dictionaryBeanList_selected.size() - 1) {
                    indexList.add(k + 1);
                }
                sum = 0;
            }
            // sum is raised after the checks, so after a reset it starts from the size of the
            // entry that opened the new chunk.
            sum += BlueToothCodeUtil.getBytes(oneparanBean).length;
            paramlist.add(oneparanBean);
        }
        sendQueue.clear();
        List<OneparanBean> items;
        // Turns the end indexes into subList views of paramlist, one per write command.
        for (int x = 0; x < indexList.size(); x++) {
            if (x == 0) {
                items = paramlist.subList(0, indexList.get(x));
            } else {
                items = paramlist.subList(indexList.get(x - 1), indexList.get(x));
            }
            sendQueue.add(items);
        }
        // Only the first chunk goes out here; each later chunk is sent from sendActionForResult.
        sendIndex = 0;
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0, 1000 * 20);
        byte[] sendData = BlueToothCodeUtil.setParams(sendQueue.get(sendIndex));
        sendParams(sendData);
    }

    public void updateDictionaryCount(int deviceType, List<DictionaryBean> dicParamList, List<ExtInfoBean> extInfoBeans) {
        // Kept for the import handlers, which reject parameter sets from another device type.
        this.deviceType = deviceType;
        // Refilled in place: the adapter holds this same list, also when the view exists already.
        this.extInfoBeans.clear();
        if (extInfoBeans != null) this.extInfoBeans.addAll(extInfoBeans);
        // A null dicParamList keeps the current rows, while the extra info list is always
        // replaced. Before the view exists, nothing is notified and initView later builds the
        // adapter over the filled lists.
        if (dicParamList != null) {
            dictionaryBeanList.clear();
            dictionaryBeanList.addAll(dicParamList);
            if (recyclerView_basic_param != null)
                basicParamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The most dictionary ids asked for in one read command.
     */
    private final int requestCountLimit = 80;
    private int requestIndex = 0;
    private List<List<DictionaryBean>> requestQueue = new ArrayList<>();
    private int sendIndex = 0;
    /**
     * Write chunks of OneparanBean; sendIndex points at the chunk sent last.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    /**
     * Replies collected for the current read, keyed by dictionary id, so a repeated id replaces
     * its value and is counted once.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    private void callParams(List<DictionaryBean> list) {
        // The ids are encoded in list order into one request by callDeviceBasicParam and sent over
        // the channel chosen by AutoValveMainTabActivity.mqttRemote.
        List<Short> ids = new ArrayList<>();
        for (int index = 0; index < list.size(); index++)
            ids.add(list.get(index).getDictId());
        DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceBasicParam(ids), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs. The next group is requested from upData when replies arrive,
                // not from here.
                if (!isMqtt)
                    Log.i("total", "--->" + total);
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed send on either channel ends the wait by closing the loading dialog. The
                // warning toast and the BleException log appear only on the Bluetooth path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    private void sendParams(byte[] bytes) {
        // Logs the encoded command as space-separated hex before it is sent.
        Log.i("show", CodeUtils.getHexString(bytes, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt)
                    Log.i("total", "--->" + total);
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Same handling as in callParams: the dialog closes on any failure, and sendQueue
                // and sendIndex are left unchanged.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    public void upData(Map<Short, byte[]> map) {
        dataMap.putAll(map);
        // When every ticked id has answered, each row whose id is in dataMap is decoded by its
        // dictionary type, then the list is redrawn and stored in DictionaryManager. Otherwise,
        // the next group is requested only when the count lands exactly on a group boundary. With
        // 170 ticked, 80 replies trigger group 2, 160 trigger group 3, and 170 finish.
        if (dataMap.size() == dictionaryBeanList_selected.size()) {
            for (int k = 0; k < dictionaryBeanList.size(); k++) {
                if (dataMap.containsKey(dictionaryBeanList.get(k).getDictId())) {
                    DictionaryBean dictionaryBean = dictionaryBeanList.get(k);
                    dictionaryBeanList.get(k).setValue(BlueToothCodeUtil.getValue(dataMap.get(dictionaryBeanList.get(k).getDictId()), dictionaryBean.getDictType()));
                }
            }
            basicParamAdapter.notifyDataSetChanged();
            closeDialog();
            DictionaryManager.instance().setDictionaryList(dictionaryBeanList);
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        } else if (dataMap.size() == requestIndex * requestCountLimit) {
            requestIndex++;
            callParams(requestQueue.get(requestIndex - 1));
        }
    }

    public void sendActionForResult() {
        // Each call marks the current chunk as done. When the count reaches the queue size the
        // write is finished, and any further call does nothing.
        sendIndex++;
        if (sendIndex == sendQueue.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (sendIndex < sendQueue.size()) {
            byte[] sendData = BlueToothCodeUtil.setParams(sendQueue.get(sendIndex));
            sendParams(sendData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParam(ImportParamsActionEvent event) {
        DeviceParamsDicBean deviceParamsDicBean = event.getDeviceParamsDicBean();
        // The import replaces every row's value. It is accepted only for the same device type and
        // only when its map has as many entries as the list and contains every listed id.
        if (deviceParamsDicBean.getDeviceType() != deviceType) {
            ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
            return;
        }
        if (deviceParamsDicBean.getDicMap().size() != dictionaryBeanList.size()) {
            ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
            return;
        }
        boolean isValid = true;
        for (int k = 0; k < dictionaryBeanList.size(); k++) {
            isValid = deviceParamsDicBean.getDicMap().containsKey(dictionaryBeanList.get(k).getDictId());
            if (!isValid)
                break;
        }
        if (!isValid) {
            ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
            return;
        }
        for (DictionaryBean item : dictionaryBeanList) {
            item.setValue(deviceParamsDicBean.getDicMap().get(item.getDictId()));
        }
        // Before the view exists, the values are still stored in the rows and appear once the
        // adapter is built.
        if (recyclerView_basic_param != null) {
            basicParamAdapter.notifyDataSetChanged();
        }
        ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // A module import ticks exactly the ids it carries. All rows are unticked first, then
        // matched rows get the imported value and are ticked, while the other rows keep their old
        // values.
        if (deviceParamsModuleBean.getDeviceType() != deviceType) {
            ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
            return;
        }
        for (DictionaryBean item : dictionaryBeanList) {
            item.setSelected(false);
        }
        for (DictionaryBean item : dictionaryBeanList) {
            if (deviceParamsModuleBean.getParamInfo().containsKey(item.getDictId())) {
                item.setValue(deviceParamsModuleBean.getParamInfo().get(item.getDictId()));
                item.setSelected(true);
            }
        }
        if (recyclerView_basic_param != null) {
            basicParamAdapter.notifyDataSetChanged();
        }
        ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
    }

    public void showBlueDialog() {
        // Confirming posts an ActionBleConnectEvent and then dismisses. Each call builds a new
        // dialog, and only the newest is kept in imgDisConnectedDialog.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Dismisses only the most recently shown disconnect dialog, and does nothing if none was
        // ever shown.
        if (imgDisConnectedDialog != null)
            imgDisConnectedDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing all handler messages before closeDialog keeps a pending timeout from firing
        // after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
