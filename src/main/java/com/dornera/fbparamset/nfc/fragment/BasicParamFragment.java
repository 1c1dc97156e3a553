/*
 * Shows a checklist of device parameters and exchanges them with an ST25DV tag's mailbox over NFC:
 * it can fetch the device's list of dictionary ids, read the checked values, or write them. A
 * button press only marks what to do next (btn_call_dic, btn_read or btn_send selected) and shows
 * a prompt to bring the tag close. readNfcMessage, handed a tag from outside, then picks the
 * marked action and runs callDit, readParams or sendParams. Each of these writes a request, polls
 * the mailbox with Thread.sleep, and follows multi-part replies through msgDict or msgRead. UI
 * work is posted with runOnUiThread, and timeHandler closes the loading dialog if an exchange
 * stalls.
 */
package com.dornera.fbparamset.nfc.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.otherprojrct.adapter.BasicParamAdapter;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.R;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.st25dv.ST25DVTag;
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

/**
 * @Description: NFC基础参数界面
 */
public class BasicParamFragment extends Fragment {
    /**
     * dialog is the "bring the tag close" prompt built by dialogShow; dialogh is the result hint
     * built by dialogActionHintShow. Each is created once and then shown again.
     */
    private Dialog dialog,dialogh;
    /**
     * readParams splits the checked ids into requests of at most this many; e.g. 60 ids go out as
     * 25, 25 and 10.
     */
    private final int requestCountLimit = 25;//字典id单次请求的最大值
    /**
     * Set true by msgRead when a control reply ends a read round; readParams checks it after its
     * loop to decide whether upData runs.
     */
    boolean isOKReadParam=false;
    /**
     * Milliseconds slept after each mailbox write before the first poll of the reply.
     */
    private int intervalTime = 500;//操作之间间隔时间
    /**
     * Dictionary ids gathered across the msgDict rounds; callDit clears it before the first round.
     */
    private List<Short> ids = new ArrayList<>();//全部参数id
    /**
     * Rebuilt by readParams on every read; each entry is a subList view of that read's id list.
     */
    private List<List<Short>> requestQueue = new ArrayList<>();//请求队列
    /**
     * Rebuilt by sendParams on every write; each entry is a subList view of that call's
     * allParamBeans.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();//下发队列
    /**
     * Raw reply bytes keyed by dictionary id, merged from every msgRead round; the read button
     * clears it, and upData turns the bytes into values.
     */
    private Map<Short,byte[]> dataMap = new HashMap<>();
    /**
     * Poll count while waiting for the first reply in callDit and readParams.
     */
    int LIMIT_COUNT_MAX = 20;
    private int deviceType;
    private boolean isOldDevice;
    private RecyclerView recyclerView_basic_param;
    private BasicParamAdapter basicParamAdapter;
    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private List<ExtInfoBean> extInfoBeans = new ArrayList<>();//二维码信息
    /**
     * Full dictionary handed in by updateDictionaryCount; msgDict filters it down to the ids the
     * device reports.
     */
    private List<DictionaryBean> dictionaryResouceBeanList = new ArrayList<>();
    /**
     * The list the adapter shows and the rows the checkboxes and imports act on.
     */
    private List<DictionaryBean> dictionaryBeanList = new ArrayList<>();//当前仪器参数
    /**
     * Snapshot of the checked rows, taken when read or send is pressed; the tag exchange works
     * only on this snapshot.
     */
    private List<DictionaryBean> dictionaryBeanList_selected = new ArrayList<>();
    private ImageView img_select_all;
    private TextView btn_call_dic, btn_read, btn_send;
    private View tv_line_v;
    private Activity activity;
    private View mContentView;
    /**
     * Pool and sound id for the chime played by dialogActionHintShow on success.
     */
    SoundPool soundPool;
    int soundId;
    /**
     * Loading dialog; showDialog creates it only when null, so repeated calls never stack a second
     * one.
     */
    protected Dialog loadingDialog;
    TextView hint_text;
    FrameLayout success_frame,error_frame;
    /**
     * Text of the last tag error, chosen from the exception just before the hint is shown.
     */
    private String st25ErrorMsg = "";
    /**
     * Dictionary ids whose type msgDict overrides with "BCD" once the list is rebuilt.
     */
    private List<Short> specialDicts = new ArrayList<>();
    /**
     * Never assigned, so it holds 0; dialogActionHintShow posts and mHandler compares this same
     * value.
     */
    private static int MSG_DISMISS_DIALOG; // dialog消失
    /**
     * Must run on the UI thread; every caller in this class reaches it through runOnUiThread or a
     * click.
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
            loadingDialog = null;
        }
    }
    /**
     * Any message closes the loading dialog. The code sends only what=0 with a delay (200000 ms
     * when an exchange starts, 5000 ms after each reply round) and removes what=0 when an exchange
     * ends, so it acts as a resettable timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Closes the result hint; dialogActionHintShow posts this 2000 ms after a success, while
     * failure hints stay until the user closes them.
     */
    private Handler mHandler = new Handler(msg -> {
        if (MSG_DISMISS_DIALOG == msg.what) {
            if (dialogh != null && dialogh.isShowing()) {
                dialogh.dismiss();
            }
        }
        return false;
    });
    /**
     * Keeps the host for dialogs, toasts and runOnUiThread; the cast requires the host context to
     * be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * onCreateView can run again on the same instance when the view is rebuilt; the isRegistered
     * check prevents EventBus from rejecting a second registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_basic_param_nfc_project, null, false);
        addSpecialDict();
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Cleared first so a rebuilt view does not add the ids twice. The list holds 34 ids: 7101 to
     * 7225 in steps of 4, then 4831 and 8668.
     */
    private void addSpecialDict() {
        specialDicts.clear();
        specialDicts.add((short) 7101);
        specialDicts.add((short) 7105);
        specialDicts.add((short) 7109);
        specialDicts.add((short) 7113);
        specialDicts.add((short) 7117);
        specialDicts.add((short) 7121);
        specialDicts.add((short) 7125);
        specialDicts.add((short) 7129);
        specialDicts.add((short) 7133);
        specialDicts.add((short) 7137);
        specialDicts.add((short) 7141);
        specialDicts.add((short) 7145);
        specialDicts.add((short) 7149);
        specialDicts.add((short) 7153);
        specialDicts.add((short) 7157);
        specialDicts.add((short) 7161);
        specialDicts.add((short) 7165);
        specialDicts.add((short) 7169);
        specialDicts.add((short) 7173);
        specialDicts.add((short) 7177);
        specialDicts.add((short) 7181);
        specialDicts.add((short) 7185);
        specialDicts.add((short) 7189);
        specialDicts.add((short) 7193);
        specialDicts.add((short) 7197);
        specialDicts.add((short) 7201);
        specialDicts.add((short) 7205);
        specialDicts.add((short) 7209);
        specialDicts.add((short) 7213);
        specialDicts.add((short) 7217);
        specialDicts.add((short) 7221);
        specialDicts.add((short) 7225);
        specialDicts.add((short) 4831);
        specialDicts.add((short) 8668);

    }

    /**
     * isOldDevice may already have been set by updateDictionaryCount; if so, the call button and
     * divider are shown here along with a warning to call the dictionary first.
     */
    private void initView(View contentView) {
        recyclerView_basic_param = contentView.findViewById(com.dornera.fbparamset.R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(activity));
        basicParamAdapter = new BasicParamAdapter(activity, dictionaryBeanList, extInfoBeans);
        recyclerView_basic_param.setAdapter(basicParamAdapter);
        img_select_all = contentView.findViewById(com.dornera.fbparamset.R.id.img_select_all);
        tv_line_v = contentView.findViewById(com.dornera.fbparamset.R.id.tv_line_v);
        btn_call_dic = contentView.findViewById(com.dornera.fbparamset.R.id.btn_call_dic);
        btn_read = contentView.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = contentView.findViewById(com.dornera.fbparamset.R.id.btn_send);
        if (isOldDevice) {
            btn_call_dic.setVisibility(View.VISIBLE);
            tv_line_v.setVisibility(View.VISIBLE);
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("请先召唤字典")
                    .setConfirmClickListener(
                            sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                            }).show();
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // A rebuilt view creates a new pool, so the old one is released first.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(10)
                .build();
        // SoundPool.load works asynchronously; the returned id is kept for the later play call.
        soundId = soundPool.load(activity, R.raw.hintdingdong, 1);
    }

    private void initListener() {
        basicParamAdapter.setActionClickListener(new BasicParamAdapter.OnActionClickListener() {
            // Updates one row and then recomputes select-all, which is true only if every row is
            // selected; the loop stops at the first unselected row, and an empty list leaves it
            // true.
            @Override
            public void dictionarySelectAction(int position, boolean isSelect) {
                dictionaryBeanList.get(position).setSelected(isSelect);
                basicParamAdapter.notifyItemChanged(position);
                boolean isAllSelected= true;
                for (DictionaryBean bean: dictionaryBeanList) {
                    if (isAllSelected &&  bean.isSelect()) {
                        isAllSelected= true;
                    } else {
                        isAllSelected= false;
                        break;
                    }
                }
                img_select_all.setSelected(isAllSelected);
            }

            // The regex and group name are saved in fields because the scan result arrives later
            // in the launcher callback. Without camera and storage permission, the app's system
            // settings page opens and a warning toast is shown.
            @Override
            public void extInfoAction(short dictId,String regex,String regVal) {
                //直接扫码写入
                mRegex = regex;
                mRegVal = regVal;
                AndPermission.with(activity)
                        .permission(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(data -> {
                            //打开扫码界面
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            ZxingConfig config = new ZxingConfig();
                            //不全屏扫码
                            config.setFullScreenScan(false);
                            intent.putExtra("zxingConfig", config);
                            launcher.launch(intent);
                        }).onDenied(data -> {
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.cannot_scan_without_permission));
                }).start();
            }
        });
        // Select-all flips its own state and copies it to every row; the rows are not read first.
        img_select_all.setOnClickListener(view -> {
            img_select_all.setSelected(!img_select_all.isSelected());
            for (DictionaryBean bean:dictionaryBeanList) {
                bean.setSelected(img_select_all.isSelected());
            }
            basicParamAdapter.notifyDataSetChanged();
        });
        // Only marks the intent and shows the prompt; the dictionary call runs when readNfcMessage
        // next receives a tag and sees this flag.
        btn_call_dic.setOnClickListener(view -> {
            btn_call_dic.setSelected(true);
            dialogShow();
        });

        // dataMap is cleared so values from an earlier read cannot count toward the size check in
        // upData.
        btn_read.setOnClickListener(view -> {
            dictionaryBeanList_selected.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                if (dictionaryBean.isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBean);
                }
            }
            if (dictionaryBeanList_selected.size() > 0) {
                btn_read.setSelected(true);
                dataMap.clear();
                dialogShow();
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
            }
        });



        // isNULL ends up true if any checked row has an empty value, since the loop breaks at the
        // first one; the user must then confirm before submitSend runs.
        btn_send.setOnClickListener(view -> {
            dictionaryBeanList_selected.clear();
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                if (dictionaryBean.isSelect()) {
                    dictionaryBeanList_selected.add(dictionaryBean);
                }
            }
            if (dictionaryBeanList_selected.size()> 0) {
                boolean isNULL = true;
                for (DictionaryBean dictionaryBean:dictionaryBeanList_selected) {
                    if (!TextUtils.isEmpty(dictionaryBean.getValue())) {
                        isNULL = false;
                    } else {
                        isNULL = true;
                        break;
                    }
                }
                if (!isNULL) {
                    submitSend();
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("勾选的参数中有值未输入，是否继续下发")
                            .showCancelButton(true)
                            .setCancelClickListener(
                                    sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                    })
                            .setConfirmClickListener(
                                    sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        submitSend();
                                    }).show();
                }
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
            }
        });
    }

    private void submitSend() {
        // A number that does not fit its type (e.g. too large once scaled) is refused here, on the
        // UI thread, before the tag is asked for; sendParams encodes the same values on the worker.
        try {
            for (DictionaryBean dictionaryBean : dictionaryBeanList_selected) {
                OneparanBean paramBean = new OneparanBean();
                paramBean.id = dictionaryBean.getDictId();
                paramBean.value = TextUtils.isEmpty(dictionaryBean.getValue()) ? "" : dictionaryBean.getValue();
                paramBean.dataType = dictionaryBean.getDictType();
                NFCCodeParamsUtil.getBytes(paramBean);
            }
        } catch (IllegalArgumentException e) {
            ToastUtils.showToastWarningWithIcon(activity, "填写内容不符合规范");
            return;
        }
        // The send flag is set only after every value has encoded without error.
        btn_send.setSelected(true);
        dialogShow();
    }

    /**
     * 导入字典参数
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParam(ImportParamsActionEvent event) {
        // All-or-nothing import: the device type must match, the map must have as many keys as
        // there are rows, and every row's id must be a key. E.g. 10 rows with 10 keys, one of them
        // unknown, is rejected. Checkbox states are left unchanged.
        DeviceParamsDicBean paramsDicBean = event.getDeviceParamsDicBean();
        if (deviceType == paramsDicBean.getDeviceType()) {
            //判断当前仪器类型和字典个数是否一致
            if (paramsDicBean.getDicMap().size() == dictionaryBeanList.size()) {
                //当前仪器字典与模板字典一致后，给仪器字典赋值
                boolean isDic = true;
                for (int i = 0; i < dictionaryBeanList.size(); i++) {
                    if (paramsDicBean.getDicMap().containsKey(dictionaryBeanList.get(i).getDictId())) {
                        isDic = true;
                    } else {
                        isDic = false;
                        break;
                    }
                }
                if (!isDic) {
                    ToastUtils.showToastWarningWithIcon(activity, "字典配置不完整");
                    return;
                }
                for (DictionaryBean dictionaryBean:dictionaryBeanList) {
                    dictionaryBean.setValue(paramsDicBean.getDicMap().get(dictionaryBean.getDictId()));
                }
                //刷新界面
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
     * 导入字典参数模板
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean event) {
        // Partial import: every row is unchecked first, then only rows whose id appears in
        // paramInfo get the new value and are checked again; keys with no matching row are
        // ignored.
        if (event.getDeviceType() == deviceType) {
            for (DictionaryBean dictionaryBean : dictionaryBeanList) {
                dictionaryBean.setSelected(false);
            }
            //当前仪器字典与模板字典一致后，给仪器字典赋值
            for (DictionaryBean dictionaryBean:dictionaryBeanList) {
                if (event.getParamInfo().containsKey(dictionaryBean.getDictId())) {
                    dictionaryBean.setValue(event.getParamInfo().get(dictionaryBean.getDictId()));
                    dictionaryBean.setSelected(true);
                }
            }
            //刷新界面
            if (recyclerView_basic_param != null) {
                basicParamAdapter.notifyDataSetChanged();
            }
            ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(activity, "设备类型不匹配");
        }
    }
    /**
     * Last decoded mailbox buffer, overwritten by every poll in the dictionary, read and send
     * exchanges.
     */
    byte[] bufferResult;

    /**
     * 读取nfc返回的数据
     */
    public void readNfcMessage(ST25DVTag tag) {
        // Blocks on mailbox reads and sleeps while posting all UI work. A leftover message longer
        // than 1 byte is read and discarded first, so it cannot be taken for the reply to the new
        // request. The dictionary call wins over read, and read wins over send. Each flag is
        // cleared on the UI thread before its exchange, so the next tag contact does not repeat
        // the action.
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        try {
            int size_cmd = tag.readMailboxMessageLength();
            if (size_cmd > 1) {
                byte[] bufferAbandon = tag.readMailboxMessage(0, tag.readMailboxMessageLength());
                Log.i("bufferAbandon length", "----" + bufferAbandon.length);
            }

            if (btn_call_dic.isSelected()) {
                activity.runOnUiThread(() -> {
                    showDialog(activity);
                    btn_call_dic.setSelected(false);
                    //开启200秒响应
                    timeHandler.sendEmptyMessageDelayed(0,200000);
                });
                //召唤字典逻辑
                callDit(tag);
            } else if (btn_read.isSelected()||btn_send.isSelected()) {
                if (dictionaryBeanList_selected.size() > 0) {
                    activity.runOnUiThread(() -> {
                        showDialog(activity);
                        //开启200秒响应
                        timeHandler.sendEmptyMessageDelayed(0,200000);
                    });
                    if (btn_read.isSelected()) {
                        activity.runOnUiThread(() -> btn_read.setSelected(false));
                        //读取逻辑
                        readParams(tag);
                    } else if (btn_send.isSelected()) {
                        activity.runOnUiThread(() -> btn_send.setSelected(false));
                        //发送逻辑
                        sendParams(tag);
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        ToastUtils.showToastWarningWithIcon(activity, "请勾选参数");
                    });
                }
            }
        }catch (STException e){
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e.getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    st25ErrorMsg = getString(R.string.failed_to_send_the_command_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }
    }

    /**
     * 下发参数逻辑
     * @param mST25DVTag
     */
    private void sendParams(ST25DVTag mST25DVTag) {
        //封装数据
        List<OneparanBean> allParamBeans = new ArrayList<>();
        // Packs the checked values into groups of at most 54 encoded bytes, which are split at the
        // indexes in splitIndex. E.g. sizes 20, 20, 20: after two values the sum is 40, and adding
        // the third gives 60 > 54, so index 2 is recorded, then 3 because it is the last value.
        // That gives groups [0,2) and [2,3). Sizes 10 and 10 stay under 54 and record only 2,
        // giving one group.
        List<Integer> splitIndex = new ArrayList<>();
        int sumLength = 0;
        for (int i = 0;i <dictionaryBeanList_selected.size();i++) {
            OneparanBean paramBean = new OneparanBean();
            paramBean.id = dictionaryBeanList_selected.get(i).getDictId();//当前字典ID
            paramBean.value = TextUtils.isEmpty(dictionaryBeanList_selected.get(i).getValue()) ? "" : dictionaryBeanList_selected.get(i).getValue();//当前字典数值
            paramBean.dataType = dictionaryBeanList_selected.get(i).getDictType();//当前字典类型
            if (sumLength <= 54 && sumLength + NFCCodeParamsUtil.getBytes(paramBean).length <= 54 && i == dictionaryBeanList_selected.size()-1) {
                splitIndex.add(i+1);
            }else if (sumLength <= 54 && sumLength + NFCCodeParamsUtil.getBytes(paramBean).length > 54) {//加上当前参数超过54字节，在此处分包
                splitIndex.add(i);
                if (i == dictionaryBeanList_selected.size()-1) {
                    splitIndex.add(i+1);
                }
                sumLength = 0;
            }
            sumLength = sumLength + NFCCodeParamsUtil.getBytes(paramBean).length;
            allParamBeans.add(paramBean);
        }
        //分包
        sendQueue.clear();
        for (int i = 0;i<splitIndex.size();i++) {
            if (i == 0) {
                //第一组
                List<OneparanBean> sublist0 = allParamBeans.subList(0,splitIndex.get(i));
                sendQueue.add(sublist0);
            }else {
                //其他组 前组index至组index
                List<OneparanBean> sublist = allParamBeans.subList(splitIndex.get(i-1),splitIndex.get(i));
                sendQueue.add(sublist);
            }
        }
        try {
            boolean responseState = false;
            for (int j = 0; j < sendQueue.size(); j++) {
                //发送数据
                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.setParams(sendQueue.get(j)));
                responseState = false;
                for (int i = 0; i < 15 && !responseState; i++) {
                    //睡眠
                    Thread.sleep(500);
                    //获取返回数据长度
                    int lengthSizeGet = mST25DVTag.readMailboxMessageLength();
                    //根据返回数据长度接收数据
                    bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lengthSizeGet));
                    //校验是否接收完成
                    if (lengthSizeGet > 3 && bufferResult[0] == (byte)0xAA) {
                        //接收成功跳出循环
                        responseState = true;
                    }
                }
                // Stops at the first group that gets no reply; responseState is then false and the
                // failure hint is shown instead of success.
                if (!responseState)
                    break;
            }
            //每一包都有应答才算成功
            if (responseState) {
                activity.runOnUiThread(() -> sendActionForResult());
            } else {
                activity.runOnUiThread(() -> {
                    timeHandler.removeMessages(0);
                    closeDialog();
                    dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                });
            }
        } catch (STException | InterruptedException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e instanceof STException&&((STException)e).getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    st25ErrorMsg = getString(R.string.failed_to_send_the_command_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }

    }

    /**
     * 召唤字典逻辑
     * @param mST25DVTag
     */
    private void callDit(ST25DVTag mST25DVTag){
        // Sends the dictionary request and waits for the first reply; msgDict then reads it and
        // follows any further parts. A timeout or tag error closes the loading dialog and shows a
        // hint.
        try {
            //发送召唤字典命令
            mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.callDictionaryList());
            //等待
            Thread.sleep(intervalTime);
            boolean responseState = false;
            for (int i = 0; i < LIMIT_COUNT_MAX && !responseState; i++) {
                int lengthSizeGet = mST25DVTag.readMailboxMessageLength();
                bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lengthSizeGet));
                    if (lengthSizeGet > 3 && bufferResult[0] == (byte)0xAA) {
                        // A reply counts only when its third byte is 0x26, the same byte msgDict
                        // sends with controlSend to ask for the next part. Other frames are polled
                        // again after 200 ms, so with 20 polls this waits at most about 500 + 20 ×
                        // 200 = 4500 ms.
                        if(bufferResult[2]==(byte)0x26) {
                            responseState = true;
                        }else{
                            Thread.sleep(200);
                        }
                    }else{
                        Thread.sleep(200);
                    }
            }
            if (responseState) {
                ids.clear();
                msgDict(mST25DVTag);
            } else {
                activity.runOnUiThread(() -> {
                    timeHandler.removeMessages(0);
                    closeDialog();
                    dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                });
            }
        }catch (STException | InterruptedException e){
            e.printStackTrace();
            isOKReadParam = false;
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e instanceof STException&&((STException)e).getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }
    }

    /**
     * 召唤字典命令
     */
    private void msgDict(ST25DVTag mST25DVTag) {
        // Reads the current mailbox message again from the tag. If it is not the closing control
        // reply, its ids are added to ids, the next part is requested with controlSend(0x26) and
        // polled up to 8 times, 500 ms apart, and the method calls itself for that part. Each part
        // therefore adds one level of recursion, and every round pushes the timeout back to 5000
        // ms.
        try{
            bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, mST25DVTag.readMailboxMessageLength()));
            // When isControlReply accepts the buffer, the exchange is finished and that buffer is not
            // parsed for ids. Only the earlier rounds add to ids.
            if (NFCCodeParamsUtil.isControlReply(bufferResult)) {
                //控制返回
                activity.runOnUiThread(() -> {
                    // The new list follows the order of dictionaryResouceBeanList, not of ids; ids
                    // without an entry are dropped, and duplicates add a row once. E.g. resources
                    // with ids 1, 2, 3 and ids [3, 1, 9] give rows 1 and 3.
                    dictionaryBeanList.clear();
                    for (int i = 0; i < dictionaryResouceBeanList.size(); i++) {
                        for (int j = 0; j < ids.size(); j++) {
                            //若字典ID存在字典表中，在新的字典表中添加该字典ID
                            if (dictionaryResouceBeanList.get(i).getDictId() == ids.get(j)) {
                                dictionaryBeanList.add(dictionaryResouceBeanList.get(i));
                                break;//停止以上循环
                            }
                        }
                    }
                    //特殊字典的类型替换为BCD类型
                    for (int i = 0; i < dictionaryBeanList.size(); i++) {
                        if (specialDicts.contains(dictionaryBeanList.get(i).getDictId())) {
                            dictionaryBeanList.get(i).setDictType("BCD");
                        }
                    }
                    basicParamAdapter.notifyDataSetChanged();
                    timeHandler.removeMessages(0);
                    closeDialog();
                    dialogActionHintShow(getString(R.string.call_dict_successful), true);
                });
            } else {
                //每次对话 实时 更新handler
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0,5000);
                //没有接收完成 保存收到的字典id 再次请求
                List<Short> shorts = NFCCodeParamsUtil.getDIctIDs(bufferResult);
                ids.addAll(shorts);
                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.controlSend((byte) 0x26));
                Thread.sleep(intervalTime);
                boolean responseState = false;
                for (int i = 0; i < 8 && !responseState; i++) {
                        int lengthSizeGet = mST25DVTag.readMailboxMessageLength();
                        bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lengthSizeGet));
                        if (lengthSizeGet > 3&& bufferResult[0] == (byte)0xAA) {
                            responseState = true;
                        } else {
                            Thread.sleep(500);
                        }
                }
                if (responseState) {
                    msgDict(mST25DVTag);
                } else {
                    activity.runOnUiThread(() -> {
                        timeHandler.removeMessages(0);
                        closeDialog();
                        dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                    });
                }
            }
        }catch (STException | InterruptedException e){
            e.printStackTrace();
            isOKReadParam = false;
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e instanceof STException && ((STException)e).getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }
    }

    /**
     * 读取选中项
     * 超过25字典ID，分包请求发送
     */
    private void readParams(ST25DVTag mST25DVTag){
        // Splits the checked ids into chunks of requestCountLimit, e.g. 30 ids into 25 and 5. Each
        // chunk is requested with callDeviceParam, its first reply is awaited, and msgRead
        // collects the parts. isOKReadParam is reset per chunk, so after the loop it reflects the
        // last chunk only; upData then checks that every checked id got a value.
        isOKReadParam = false;
        List<Short> idList = new ArrayList<>();
        //添加选中id至集合
        for (int i = 0;i <dictionaryBeanList_selected.size();i++) {
            idList.add(dictionaryBeanList_selected.get(i).getDictId());
        }
        requestQueue.clear();
        //添加所有至请求队列
        //分包
        for (int start = 0; start < idList.size(); start += requestCountLimit) {
            int end = Math.min(start + requestCountLimit, idList.size()); // 确保不越界
            List<Short> chunk = idList.subList(start, end);
            requestQueue.add(chunk);
        }

        try {
            //发送读取参数命令
            for (int j = 0; j < requestQueue.size(); j++) {
                isOKReadParam = false;
                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.callDeviceParam(requestQueue.get(j)));
                //等待
                Thread.sleep(intervalTime);
                boolean responseState = false;
                for (int i = 0; i < LIMIT_COUNT_MAX && !responseState; i++) {
                    int lengthSizeGet = mST25DVTag.readMailboxMessageLength();
                    bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lengthSizeGet));
                    if (lengthSizeGet > 3 && bufferResult[0] == (byte)0xAA) {
                        // Same polling as in callDit, but here a reply counts only when its third
                        // byte is 0x20, the byte msgRead sends with controlSend.
                        if(bufferResult[2]==(byte)0x20) {
                            responseState = true;
                        }else {
                            Thread.sleep(200);
                        }
                    }else{
                        Thread.sleep(200);
                    }
                }
                if (responseState) {
                    msgRead(mST25DVTag);
                } else {
                    activity.runOnUiThread(() -> {
                        timeHandler.removeMessages(0);
                        closeDialog();
                        isOKReadParam = false;
                        dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                    });
                }
            }
        }catch (STException | InterruptedException e){
            e.printStackTrace();
            isOKReadParam = false;
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e instanceof STException&&((STException)e).getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    Log.e("STException | InterruptedException",e.getMessage());
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }

        // upData touches views and the adapter, so it is posted to the UI thread.
        if (isOKReadParam) {
            activity.runOnUiThread(() -> {
                upData();
            });
        }
    }

    /**
     * 接收读取的参数，未接收完成时继续请求
     */
    private void msgRead(ST25DVTag mST25DVTag) {
        // Same part-by-part scheme as msgDict, but the bytes go into dataMap through getDataMap,
        // the next part is requested with controlSend(0x20), and only 4 polls 500 ms apart are
        // made. A control reply ends the chain and sets isOKReadParam for readParams.
        try{
            bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, mST25DVTag.readMailboxMessageLength()));
            if (NFCCodeParamsUtil.isControlReply(bufferResult)) {
                //控制返回，接收完成
                isOKReadParam = true;
                Log.i("bufferResult", "-->" + bufferResult.length);
            } else {
                //每次对话 实时 更新handler
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0,5000);
                //保存收到的参数值 再次请求
                dataMap.putAll(NFCCodeParamsUtil.getDataMap(bufferResult));
                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.controlSend((byte) 0x20));
                Thread.sleep(intervalTime);
                boolean responseState = false;
                for (int i = 0; i < 4 && !responseState; i++) {
                    int lengthSizeGet = mST25DVTag.readMailboxMessageLength();
                    bufferResult = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lengthSizeGet));
                    if (lengthSizeGet > 3 && bufferResult[0] == (byte)0xAA) {
                        responseState = true;
                    } else {
                        Thread.sleep(500);
                    }
                }
                if (responseState) {
                    msgRead(mST25DVTag);
                } else {
                    activity.runOnUiThread(() -> {
                        timeHandler.removeMessages(0);
                        closeDialog();
                        isOKReadParam = false;
                        dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                    });
                }
            }
        }catch (STException | InterruptedException e){
            e.printStackTrace();
            isOKReadParam = false;
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                if(e instanceof STException && ((STException)e).getError()== STException.STExceptionCode.TAG_NOT_IN_THE_FIELD){
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                }else{
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }
    }
    private String mRegex, mRegVal;
    /**
     * Registered while fields are initialised, i.e. when the fragment is constructed, which meets
     * the Activity Result API rule that launchers be registered before the fragment is created.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result without data is ignored; empty scan content gives a toast.
                    // Otherwise the saved regex is applied, and on a match the named group mRegVal
                    // is written to the adapter. Matcher.group(String) exists from API 26, so
                    // below that null is passed. A missing group or bad pattern throws, and the
                    // raw scan text is written instead; no match writes nothing.
                    Intent data = result.getData();
                    if (data != null) {
                        if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                            ToastUtils.showToastWarningWithIcon(activity,getString(R.string.scan_failed_tip));
                        } else {
                            //解析二维码
                            try {
                                Pattern p = Pattern.compile(mRegex);
                                Matcher m = p.matcher(data.getStringExtra("codedContent"));
                                if (m.find()) {
                                    String s = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        s = m.group(mRegVal);
                                    }
                                    basicParamAdapter.setEditData(s);
                                }
                            } catch (Exception e) {
                                basicParamAdapter.setEditData(data.getStringExtra("codedContent"));
                            }
                        }
                    }
                }
            }
    );
    /**
     * 更改字典id数量
     *
     * @param deviceType           仪器类型
     * @param dictionaryBeanList   字典集合
     * @param isOldDevice          是否为老设备
     */
    public void updateDictionaryCount(int deviceType,List<DictionaryBean> dictionaryBeanList,List<ExtInfoBean> extInfoBeans,boolean isOldDevice) {
        // The parameter dictionaryBeanList shadows the field, hence the explicit this. A null list
        // leaves both lists untouched; the call button is shown here only if the view exists, and
        // initView covers the other case.
        this.deviceType = deviceType;
        this.isOldDevice = isOldDevice;
        // Refilled in place: the adapter holds this same list, also when the view exists already.
        this.extInfoBeans.clear();
        if (extInfoBeans != null) this.extInfoBeans.addAll(extInfoBeans);
        if (isOldDevice) {
            if (btn_call_dic != null && tv_line_v != null) {
                btn_call_dic.setVisibility(View.VISIBLE);
                tv_line_v.setVisibility(View.VISIBLE);
            }
        }
        // Old devices keep dictionaryBeanList empty until a dictionary call fills it from
        // dictionaryResouceBeanList. Other devices get the full list at once; before onCreateView
        // the adapter picks it up when it is created.
        if (dictionaryBeanList != null) {
            this.dictionaryBeanList.clear();
            this.dictionaryResouceBeanList.clear();
            this.dictionaryResouceBeanList.addAll(dictionaryBeanList);
            if (!this.isOldDevice) {
                this.dictionaryBeanList.addAll(this.dictionaryResouceBeanList);
            }
            if (recyclerView_basic_param != null) basicParamAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 更改数据
     *
     */
    public void upData() {
        // Runs only if dataMap holds exactly as many ids as were checked; e.g. 30 checked and 29
        // received does nothing, and the loading dialog stays until timeHandler fires. Each
        // matching row's bytes are converted by its dictionary type, and the updated list is
        // handed to DictionaryManager.
        if (dataMap.size() == dictionaryBeanList_selected.size()) {
            //更新数据
            for (int i = 0;i < dictionaryBeanList.size();i++) {
                if (dataMap.containsKey(dictionaryBeanList.get(i).getDictId())) {
                    DictionaryBean dictionaryBean = dictionaryBeanList.get(i);
                    dictionaryBeanList.get(i).setValue(NFCCodeParamsUtil.getValue(dataMap.get(dictionaryBeanList.get(i).getDictId()),dictionaryBean.getDictType()));
                }
            }
            basicParamAdapter.notifyDataSetChanged();
            timeHandler.removeMessages(0);
            closeDialog();
            DictionaryManager.instance().setDictionaryList(dictionaryBeanList);//对字典进行管理
            dialogActionHintShow(getString(R.string.parameter_read_succeeded), true);
        }
    }

    /**
     * 发送参数回调
     *
     */
    public void sendActionForResult() {
        // Called on the UI thread from sendParams once every group has been answered; it stops the
        // timeout and shows the success hint.
        timeHandler.removeMessages(0);
        closeDialog();
        dialogActionHintShow(getString(R.string.parameter_delivery_succeeded), true);
    }

    /**
     * The prompt is built once and cannot be dismissed by back or outside touch; its cancel button
     * clears all three action flags, so readNfcMessage ignores a tag that arrives later. The
     * window calls follow show(), so they apply to the window the dialog has already set up.
     */
    private void dialogShow() {
        if (dialog != null) {
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
            View layout = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_hint, null);
            Button btn_cancel = layout.findViewById(com.dornera.fbparamset.R.id.btn_cancel);
            dialog = builder.create();
            btn_cancel.setOnClickListener(view -> {
                btn_call_dic.setSelected(false);
                btn_read.setSelected(false);
                btn_send.setSelected(false);
                dialog.dismiss();
            });
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
            dialog.getWindow().setContentView(layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Posts itself to the UI thread, so the worker-side exchanges can call it directly. The views
     * are looked up only when dialogh is first built and are reused afterwards; a success also
     * plays the chime and schedules the auto-dismiss through mHandler.
     */
    private void dialogActionHintShow(String msg,boolean isSuccess) {
        activity.runOnUiThread(() -> {
            if (isSuccess) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
            if (dialogh != null) {
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                View layout = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
                success_frame = layout.findViewById(com.dornera.fbparamset.R.id.success_frame);
                error_frame = layout.findViewById(com.dornera.fbparamset.R.id.error_frame);
                hint_text = layout.findViewById(com.dornera.fbparamset.R.id.tv_hint);
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh = builder.create();
                dialogh.show();
                dialogh.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
                dialogh.getWindow().setContentView(layout);
                dialogh.getWindow().setGravity(Gravity.CENTER);
            }
            if (isSuccess) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 2000);
            }
        });
    }
    /**
     * Releases the sound pool, stops EventBus delivery and drops pending timeouts so none fires
     * after the fragment is gone; the loading dialog is closed if still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
        EventBus.getDefault().unregister(this);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
