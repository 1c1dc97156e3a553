/*
 * Shows a list of device parameters that the user can select, read from a USB device and write
 * back to it. A read splits the selected ids into requests of at most 25. A background thread
 * sends each request and collects the reply packets. The results are merged into dataMap on the UI
 * thread, and upData decodes them once every id is present. A send packs the values into batches
 * and writes each batch with a bulk transfer. Both actions show one loading dialog, which a
 * 20-second timeHandler message closes if nothing else does. EventBus events can import values or
 * a selection, but only for a matching deviceType.
 */
package com.dornera.fbparamset.usb.fragment;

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

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.UsbCodeUtil;
import com.dornera.otherprojrct.adapter.BasicParamAdapter;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.OneparanBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasicParamFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_basic_param;
    private BasicParamAdapter basicParamAdapter;
    /**
     * The adapter gets this list object once in initView. After that it is only cleared and
     * refilled, never replaced, so the adapter is kept current with notify calls.
     */
    private List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
    /**
     * Rebuilt from the selection flags on each read or send click. During a read, upData compares
     * its size with dataMap to decide whether every reply has arrived.
     */
    private List<DictionaryBean> dictionaryBeanList_selected = new ArrayList<>();//选中的字典
    private ImageView img_select_all;
    private TextView btn_read;
    /**
     * mRegex and mRegVal are stored when the user starts a scan and are used later in the launcher
     * callback, after the scanner returns.
     */
    private String mRegex;
    private String mRegVal;
    /**
     * Set by updateDictionaryCount. Both import events are refused unless their device type equals
     * this value.
     */
    private int deviceType;//设备类型

    private TextView btn_send;

    private List<ExtInfoBean> extInfoBeans = new ArrayList<>();

    //最大25个参数
    private final int requestCountLimit = 25;
    /**
     * Each entry is a subList view of a local id list and holds at most requestCountLimit ids.
     */
    private List<List<Short>> requestQueue = new ArrayList<>();

    /**
     * Each entry is a subList view of the listSend built in submitSend, and the whole list is
     * rebuilt on every send.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Maps each dict id to its raw reply bytes. It is filled only on the UI thread, from one
     * partial map per request.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Non-null only while a dialog is showing. This lets showDialog skip creating a second dialog
     * when one is already up.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity mContext) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(mContext, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Setting the field to null is what allows the next showDialog call to create a fresh dialog.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the loading dialog. Read and send post message 0 with a 20000 ms delay,
     * so the dialog goes away even when upData or the send thread never closes it.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws. The reference is kept for the
        // adapter, dialogs, toasts and runOnUiThread.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check avoids registering twice when the view is created again. Unregistering happens
        // only in onDestroy, so events can arrive while no view exists, which is why the import
        // handlers test recyclerView_basic_param for null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //缓存View
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_basic_param_usb_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        recyclerView_basic_param = view.findViewById(com.dornera.fbparamset.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(activity));
        basicParamAdapter = new BasicParamAdapter(activity, dictionaryBeanList, extInfoBeans);
        recyclerView_basic_param.setAdapter(basicParamAdapter);

        img_select_all = view.findViewById(com.dornera.fbparamset.R.id.img_select_all);
        btn_read = view.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.fbparamset.R.id.btn_send);
    }

    private void initListener() {
        //监听参数被选中
        basicParamAdapter.setActionClickListener(new BasicParamAdapter.OnActionClickListener() {
            @Override
            public void dictionarySelectAction(int position, boolean isSelect) {
                dictionaryBeanList.get(position).setSelected(isSelect);
                basicParamAdapter.notifyItemChanged(position);
                boolean isAllSelect = true;
                for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                    if (isAllSelect && dictionaryBean.isSelect()) {
                        continue;
                    } else {
                        isAllSelect = false;
                    }
                }
                img_select_all.setSelected(isAllSelect);
            }

            @Override
            public void extInfoAction(short dictId, String regex, String regVal) {
                mRegex = regex;
                mRegVal = regVal;
                AndPermission.with(activity).permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE").onGranted(permissions -> {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    config.setFullScreenScan(false);
                    intent.putExtra("zxingConfig", config);
                    launcher.launch(intent);
                }).onDenied(permissions -> {
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    //前往设置界面的权限
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                }).start();
            }
        });
        //全选
        img_select_all.setOnClickListener(view -> {
            // The icon's new state is applied to every item, so this click always selects all or
            // clears all, whatever the items held before.
            img_select_all.setSelected(!img_select_all.isSelected());
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                dictionaryBean.setSelected(img_select_all.isSelected());
            }
            basicParamAdapter.notifyDataSetChanged();
        });
        //读取
        btn_read.setOnClickListener(view -> {
            // Results from an earlier read are cleared so they can't make the new read look
            // complete.
            requestQueue.clear();
            dataMap.clear();
            dictionaryBeanList_selected.clear();
            for (int i = 0; i < dictionaryBeanList.size(); i++) {
                if (dictionaryBeanList.get(i).isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBeanList.get(i));
                }
            }
            if (dictionaryBeanList_selected.size() > 0) {
                List<Short> stringList = new ArrayList<>();
                for (int i = 0; i < dictionaryBeanList_selected.size(); i++) {
                    stringList.add(dictionaryBeanList_selected.get(i).getDictId());
                }
                // Splits the ids into slices of at most 25. For example, 60 ids give the slices
                // 0-25, 25-50 and 50-60, which is three requests sent in order.
                for (int a = 0; a < stringList.size(); a += requestCountLimit) {
                    int end = Math.min(a + requestCountLimit, stringList.size());
                    requestQueue.add(stringList.subList(a, end));
                }
            } else {
                // With nothing selected, it returns before the dialog and the timeout are set up.
                ToastUtils.showToastWarningWithIcon(activity,"请勾选参数");
                return;
            }

            //显示加载框
            showDialog(activity);
            // Removing a pending message first keeps an earlier timeout from closing this new
            // dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // The thread works on a shallow copy, so a later click that clears requestQueue does
            // not change the list this thread iterates.
            final List<List<Short>> queue = new ArrayList<>(requestQueue);
            new Thread(() -> {
                for (int i = 0; i < queue.size(); i++) {
                    // Requests run one after another on this thread. Each result is merged and
                    // upData is run on the UI thread, but it only acts once every selected id has a value.
                    // A result that arrives after the user left the screen is dropped.
                    Map<Short, byte[]> part = getCombinationMap(UsbCodeUtil.callDeviceBasicParam(queue.get(i)), queue.get(i).size());
                    activity.runOnUiThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        dataMap.putAll(part);
                        upData();
                    });
                }
            }).start();
        });
        //下发
        btn_send.setOnClickListener(view -> {
            // Send takes its own snapshot of the selection, independent of any earlier read.
            dictionaryBeanList_selected.clear();
            for (int i = 0; i < dictionaryBeanList.size(); i++) {
                if (dictionaryBeanList.get(i).isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBeanList.get(i));
                }
            }
            if (dictionaryBeanList_selected.size() > 0) {
                // Stops at the first selected item that has no value. The size check above ensures
                // the loop sees at least one item.
                boolean isAllIn = true;
                for (DictionaryBean dictionaryBean : dictionaryBeanList_selected) {
                    isAllIn = !TextUtils.isEmpty(dictionaryBean.getValue());
                    if (!isAllIn) {
                        break;
                    }
                }
                // A number that does not fit its type (e.g. too large once scaled) is refused before anything is sent.
                if (!isAllIn) {
                    // If the user confirms, the send goes ahead and each missing value is sent as
                    // an empty string, as set in submitSend.
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("勾选的参数中有值未输入，是否继续下发").showCancelButton(true).setCancelClickListener(dialog -> dialog.dismiss()).setConfirmClickListener(dialog -> {
                        dialog.dismiss();
                        try {
                            submitSend();
                        } catch (IllegalArgumentException e) {
                            ToastUtils.showToastWarningWithIcon(activity, "填写内容不符合规范");
                        }
                    }).show();
                } else {
                    try {
                        submitSend();
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, "填写内容不符合规范");
                    }
                }
            } else {
                ToastUtils.showToastWarningWithIcon(activity,"请勾选参数");
            }
        });
    }

    /**
     * Turns the selected items into OneparanBean entries that carry id, text value and type, and
     * cuts them into batches by encoded size. A background thread then writes each batch and waits
     * for one 64-byte reply before the next. Success or failure is reported on the UI thread.
     */
    private void submitSend() {
        List<OneparanBean> listSend = new ArrayList<>();
        List<Integer> sendNum = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < dictionaryBeanList_selected.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = dictionaryBeanList_selected.get(i).getDictId();
            String value = TextUtils.isEmpty(dictionaryBeanList_selected.get(i).getValue()) ? "" : dictionaryBeanList_selected.get(i).getValue();
            oneparanBean.value = value;
            oneparanBean.dataType = dictionaryBeanList_selected.get(i).getDictType();
            // Packs parameters into batches whose encoded size stays within 54 bytes (a larger
            // parameter goes in a batch of its own), and sendNum
            // collects each batch's exclusive end index. For example, three parameters of 20 bytes
            // each give sums 0, 20 and 40; the third would reach 60, so sendNum gets 2, and
            // because it is also the last item it gets 3, giving the batches {0,1} and {2}.
            if (sum <= 54 && (sum + UsbCodeUtil.getBytes(oneparanBean).length) <= 54 && i == dictionaryBeanList_selected.size() - 1) {
                sendNum.add(i + 1);
            } else if ((sum + UsbCodeUtil.getBytes(oneparanBean).length) > 54) {
                if (i > 0) {
                    sendNum.add(i);
                }
                if (i == dictionaryBeanList_selected.size() - 1) {
                    sendNum.add(i + 1);
                }
                // The sum is reset, and the line below then adds this item's size as the start of
                // the new batch.
                sum = 0;
            }

            sum += UsbCodeUtil.getBytes(oneparanBean).length;

            listSend.add(oneparanBean);
        }
        sendQueue.clear();
        // Each batch runs from the previous end index to the current one. For example, sendNum {2,
        // 3} gives the batches 0-2 and 2-3.
        for (int k = 0; k < sendNum.size(); k++) {
            if (k == 0) {
                sendQueue.add(listSend.subList(0, sendNum.get(k)));
            } else {
                sendQueue.add(listSend.subList(sendNum.get(k - 1), sendNum.get(k)));
            }
        }
        showDialog(activity);
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0, 20000);//超时处理
        new Thread(() -> {
            boolean ok = true;
            for (int i = 0; i < sendQueue.size(); i++) {
                // A negative return from bulkTransfer counts as failure and stops the remaining
                // batches. The reply is read into a buffer before the next batch goes out, and
                // only its return code decides success.
                if (App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setParams(sendQueue.get(i)), 64, 1000) < 0) {
                    ok = false;
                    break;
                }
                byte[] bytes = new byte[64];
                if (App.connection.bulkTransfer(App.epIn, bytes, 64, 1000) < 0) {
                    ok = false;
                    break;
                }
            }
            // Runs once after all batches, or after the first failed transfer.
            final boolean sent = ok;
            activity.runOnUiThread(() -> {
                // The result is dropped if the fragment has been detached, because getString and
                // the toasts below need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (sent) {
                    sendActionForResult();
                } else {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                }
            });
        }).start();
    }

    /**
     * Replaces the extra info every time, and the dictionary list only when a new list is given.
     * The adapter is notified only after the view exists. When dictionaryBeans is null, the list
     * is left as it was.
     */
    public void updateDictionaryCount(int deviceType, List<DictionaryBean> dictionaryBeans, List<ExtInfoBean> extInfoBeanList) {
        this.deviceType = deviceType;
        this.extInfoBeans.clear();
        if (extInfoBeanList != null) {
            this.extInfoBeans.addAll(extInfoBeanList);
        }
        if (dictionaryBeans != null) {
            dictionaryBeanList.clear();
            dictionaryBeanList.addAll(dictionaryBeans);
            if (recyclerView_basic_param != null) {
                basicParamAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only when dataMap holds as many ids as are selected. For example, 30 selected ids are
     * read as 25 and then 5. After the first part 25 is not 30, so nothing happens. After the
     * second part the values are decoded, the dialog closes and the list is stored in
     * DictionaryManager.
     */
    public void upData() {
        if (dataMap.size() == dictionaryBeanList_selected.size()) {
            // Walks the full list rather than the selection, and sets a value on every item whose
            // id has reply bytes, decoded with that item's type.
            for (int i = 0; i < dictionaryBeanList.size(); i++) {
                if (dataMap.containsKey(dictionaryBeanList.get(i).getDictId())) {
                    DictionaryBean dictionaryBean = dictionaryBeanList.get(i);
                    dictionaryBeanList.get(i).setValue(UsbCodeUtil.getValue(dataMap.get(dictionaryBeanList.get(i).getDictId()), dictionaryBean.getDictType()));
                }
            }
            basicParamAdapter.notifyDataSetChanged();
            closeDialog();
            DictionaryManager.instance().setDictionaryList(dictionaryBeanList);
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
        }
    }

    public void sendActionForResult() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
    }

    /**
     * Registered as a field initializer, so the registration happens while the fragment is being
     * constructed, which registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            if (data != null) {
                // An empty or missing codedContent extra means the scan gave nothing usable.
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                } else {
                    String group = null;
                    try {
                        // Extracts the named group mRegVal from the first match. On API levels
                        // below O, group stays null and that null is passed to the adapter. If
                        // there is no match, nothing is set. If the pattern or the group name is
                        // invalid, the exception path fills in the whole scanned text instead.
                        Pattern pattern = Pattern.compile(mRegex);
                        Matcher matcher = pattern.matcher(data.getStringExtra("codedContent"));
                        if (matcher.find()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                group = matcher.group(mRegVal);
                            }
                            basicParamAdapter.setEditData(group);
                        }
                    } catch (Exception e) {
                        basicParamAdapter.setEditData(data.getStringExtra("codedContent"));
                    }

                }
            }
        }
    });

    /**
     * 字典配置
     *
     * @param paramsDicBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParam(ImportParamsActionEvent paramsDicBean) {
        // Applies only when the device type matches, the map has exactly as many entries as the
        // list, and every listed id is a key. Then every item's value is overwritten, and the
        // selection flags are not touched.
        DeviceParamsDicBean deviceParamsDicBean = paramsDicBean.getDeviceParamsDicBean();
        if (deviceParamsDicBean.getDeviceType() == deviceType) {
            if (deviceParamsDicBean.getDicMap().size() == dictionaryBeanList.size()) {
                boolean isAllIn = true;
                for (int i = 0; i < dictionaryBeanList.size(); i++) {
                    isAllIn = deviceParamsDicBean.getDicMap().containsKey(dictionaryBeanList.get(i).getDictId());
                    if (!isAllIn) {
                        break;
                    }
                }
                if (!isAllIn) {
                    ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
                    return;
                }
                //先修改，后更新adapter
                for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                    dictionaryBean.setValue(deviceParamsDicBean.getDicMap().get(dictionaryBean.getDictId()));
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

    /**
     * 模组信息
     *
     * @param deviceParamsModuleBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Clears every selection first. Then each item whose id appears in the module map gets
        // that value and is selected. Other items keep their current values but end up unselected.
        if (deviceParamsModuleBean.getDeviceType() == deviceType) {
            //先全部清空勾选
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                dictionaryBean.setSelected(false);
            }
            //再全部勾选
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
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


    //使用bulkTransfer获取设备返回的参数
    private Map<Short, byte[]> getCombinationMap(byte[] byts, int dicSize) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        App.connection.bulkTransfer(App.epOut, byts, 64, 1000);
        // Keeps reading 64-byte packets until as many distinct ids as requested are in the map. A
        // reply can span several packets, and a repeated id overwrites its entry without raising
        // the count. A failed or timed-out read ends the loop.
        while (dataMap.size() < dicSize) {
            byte[] tempByte = new byte[64];
            if (App.connection.bulkTransfer(App.epIn, tempByte, 64, 1000) < 0) {
                break;
            }
            // UsbCodeUtil.getDataMap parses the ids and value bytes out of one packet. A packet
            // may add several entries or none.
            dataMap.putAll(UsbCodeUtil.getDataMap(tempByte));
        }
        return dataMap;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping a pending timeout keeps it from firing after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
