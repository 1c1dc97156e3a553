/*
 * Reads the instrument's settings from the device in a fixed chain of requests, keeps the results
 * in one shared settings object, and exports or imports that object as a file. Pressing the call
 * button clears the accumulators, shows a loading dialog, starts a 20-second timeout and sends the
 * first request. Each update method stores its section in the bean and in the static field of the
 * matching editing activity, then sends the next request: basic, LED, network, circumscribe,
 * relay, two slot batches, 32 node batches, and finally slot data types, which closes the dialog.
 * The menu exports the bean as GZIP-compressed JSON or imports one whose result arrives in
 * onActivityResult. Tapping a section row opens that section's editing activity.
 */
package com.dornera.environmentinstrument.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.NodeStartIDContent;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.activity.BasicParamsActivity;
import com.dornera.environmentinstrument.activity.CircumscribeParamsActivity;
import com.dornera.environmentinstrument.activity.LEDParamsActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.activity.NetworkParamsActivity;
import com.dornera.environmentinstrument.activity.NodeParamsActivity;
import com.dornera.environmentinstrument.activity.RelayParamsActivity;
import com.dornera.environmentinstrument.activity.SlotParamsActivity;
import com.dornera.environmentinstrument.activity.YunParamSetModuleListActivity;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Holds the whole read chain's state between replies: the two keyed byte maps, the decoded lists,
 * the shared bean, the loading dialog and the timeout handler.
 */
public class SystemSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for toasts, dialogs and starting activities, so it is null until
     * the fragment is attached.
     */
    private Activity activity;
    private View mContentView;
    private TextView btn_call_params;
    private ImageView img_more;
    private LinearLayout layout_basics_params, layout_network_params, layout_node_params;
    private LinearLayout layout_slot_params, layout_led_params, layout_relay_params;
    private LinearLayout layout_circumscribe_params;
    private Dialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the inflated root is not attached here; the fragment manager
        // adds the returned view itself.
        mContentView = inflater.inflate(R.layout.fragment_system_setting, null, false);
        initView(mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are bound here because initView has already looked the views up in
        // onCreateView; binding earlier would hit null fields.
        initListener();
    }

    /**
     * One Gson instance serves both export and import.
     */
    Gson gson = new Gson();
    /**
     * Reused for every export; each export overwrites its device set bean, type and name.
     */
    ParamSetBean paramSetBean = new ParamSetBean();
    /**
     * Accumulates every section read from the device, is read by export, and is replaced wholesale
     * by an import.
     */
    DeviceSystemSetBean bean = new DeviceSystemSetBean();

    /**
     * Cleared and rebuilt when all 32 nodes arrive, so a repeated read does not append a second
     * set.
     */
    private List<DeviceSystemSetBean.NodeParamsBean> nodeParamsBeans = new ArrayList<>();//节点参数

    /**
     * Step 1 of the chain: stores the basic section, then asks for the LED section.
     */
    public void updateBasicParams(DeviceSystemSetBean.BasicParamsBean mBasicParamsBean) {
        // The editing activities read these static fields when opened, so a value set here is what
        // the next launch of that screen shows.
        BasicParamsActivity.mBasicParamsBean = mBasicParamsBean;
        bean.setBasicParamsBean(mBasicParamsBean);
        callParams(BlueToothCodeUtil.callDeviceLedParams());//led灯参数
    }


    /**
     * Step 2: stores the LED section and requests the network section.
     */
    public void updateLedParams(DeviceSystemSetBean.LedParamsBean mLedParamsBean) {
        LEDParamsActivity.mLedParamsBean = mLedParamsBean;
        bean.setLedParamsBean(mLedParamsBean);
        callParams(BlueToothCodeUtil.callDeviceNetWorkParams());//网络参数
    }

    /**
     * Step 3: stores the network section and requests the circumscribe section.
     */
    public void updateNetwork(DeviceSystemSetBean.NetworkParamsBean mNetworkParamsBean) {
        NetworkParamsActivity.mNetworkParamsBean = mNetworkParamsBean;
        bean.setNetworkParamsBean(mNetworkParamsBean);
        callParams(BlueToothCodeUtil.callDeviceCircumscribedParams());//采集参数
    }

    /**
     * Step 4: stores the circumscribe section and requests the relay section.
     */
    public void updateCircumscribeParams(DeviceSystemSetBean.CircumscribeParams mCircumscribeParams) {
        CircumscribeParamsActivity.mCircumscribeParams = mCircumscribeParams;
        bean.setCircumscribeParams(mCircumscribeParams);
        callParams(BlueToothCodeUtil.callDeviceRelayParams());//继电器参数
    }


    /**
     * Step 5: stores the relay section and requests the first slot batch.
     */
    public void updateRelayParams(DeviceSystemSetBean.RelayParamsBean mRelayParamsBean) {
        RelayParamsActivity.mRelayParamsBean = mRelayParamsBean;
        bean.setRelayParamsBean(mRelayParamsBean);
        callParams(BlueToothCodeUtil.callDeviceSlotParams1());//槽位参数
    }

    /**
     * Raw slot entries keyed by address; a repeated key overwrites, so size counts distinct keys
     * and measures progress through the two batches.
     */
    private Map<Short, byte[]> slotDataMap = new HashMap<>();

    /**
     * Progress is judged only by total size: the first batch brings it to 96 and triggers the
     * second request, and the second brings it to 192 and triggers decoding. A reply leaving any
     * other size sends nothing, and the chain waits until the timeout fires.
     */
    public void updateSlotParams(Map<Short, byte[]> map) {
        slotDataMap.putAll(map);
        if (slotDataMap.size() == 96) {
            callParams(BlueToothCodeUtil.callDeviceSlotParams2());//槽位2参数
        } else if (slotDataMap.size() == 192) {
            // Decodes all 192 entries in one pass and passes the same list on to the slot editing
            // activity.
            bean.setSlotParamsBean(BlueToothCodeUtil.getSlotParamsList(slotDataMap));
            SlotParamsActivity.mSlotParamsBeans = bean.getSlotParamsBean();
            // Opens the node phase with the first node request; its replies go through
            // updateNodeParams.
            callParams(BlueToothCodeUtil.callDeviceNodeParams(245, 3609));//节点参数
        }
    }


    /**
     * Raw node entries keyed by address, gathered across all 32 node batches and cleared at the
     * start of each read.
     */
    private Map<Short, byte[]> nodeDataMap = new HashMap<>();

    /**
     * Each node batch adds 61 distinct keys, so a size of 61 times k means k nodes have arrived
     * and node k+1 is requested. Each request's two arguments are 25 and 37 above the previous
     * pair; for example, after node 2 the size is 122 and the pair becomes 295 and 3683.
     */
    public void updateNodeParams(Map<Short, byte[]> map) {
        nodeDataMap.putAll(map);
        if (nodeDataMap.size() == 61) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(270, 3646));//节点2参数
        } else if (nodeDataMap.size() == 122) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(295, 3683));//节点3参数
        } else if (nodeDataMap.size() == 183) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(320, 3720));//节点4参数
        } else if (nodeDataMap.size() == 244) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(345, 3757));//节点5参数
        } else if (nodeDataMap.size() == 305) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(370, 3794));//节点6参数
        } else if (nodeDataMap.size() == 366) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(395, 3831));//节点7参数
        } else if (nodeDataMap.size() == 427) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(420, 3868));//节点8参数
        } else if (nodeDataMap.size() == 488) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(445, 3905));//节点9参数
        } else if (nodeDataMap.size() == 549) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(470, 3942));//节点10参数
        } else if (nodeDataMap.size() == 610) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(495, 3979));//节点11参数
        } else if (nodeDataMap.size() == 671) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(520, 4016));//节点12参数
        } else if (nodeDataMap.size() == 732) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(545, 4053));//节点13参数
        } else if (nodeDataMap.size() == 793) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(570, 4090));//节点14参数
        } else if (nodeDataMap.size() == 854) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(595, 4127));//节点15参数
        } else if (nodeDataMap.size() == 915) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(620, 4164));//节点16参数
        } else if (nodeDataMap.size() == 976) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(645, 4201));//节点17参数
        } else if (nodeDataMap.size() == 1037) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(670, 4238));//节点18参数
        } else if (nodeDataMap.size() == 1098) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(695, 4275));//节点19参数
        } else if (nodeDataMap.size() == 1159) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(720, 4312));//节点20参数
        } else if (nodeDataMap.size() == 1220) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(745, 4349));//节点21参数
        } else if (nodeDataMap.size() == 1281) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(770, 4386));//节点22参数
        } else if (nodeDataMap.size() == 1342) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(795, 4423));//节点23参数
        } else if (nodeDataMap.size() == 1403) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(820, 4460));//节点24参数
        } else if (nodeDataMap.size() == 1464) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(845, 4497));//节点25参数
        } else if (nodeDataMap.size() == 1525) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(870, 4534));//节点26参数
        } else if (nodeDataMap.size() == 1586) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(895, 4571));//节点27参数
        } else if (nodeDataMap.size() == 1647) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(920, 4608));//节点28参数
        } else if (nodeDataMap.size() == 1708) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(945, 4645));//节点29参数
        } else if (nodeDataMap.size() == 1769) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(970, 4682));//节点30参数
        } else if (nodeDataMap.size() == 1830) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(995, 4719));//节点31参数
        } else if (nodeDataMap.size() == 1891) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(1020, 4756));//节点32参数
        }
        else if (nodeDataMap.size() == 1952) {
            // 1952 is 32 times 61, so every node batch has been received.
            Log.i("datamap---","节点读取完成");
            // Emptied first so the list holds exactly 32 entries in index order.
            nodeParamsBeans.clear();
            // Each decode pairs a node index from 0 to 31 with the same argument pair that
            // requested that node.
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 0, 245, 3609));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 1, 270, 3646));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 2, 295, 3683));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 3, 320, 3720));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 4, 345, 3757));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 5, 370, 3794));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 6, 395, 3831));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 7, 420, 3868));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 8, 445, 3905));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 9, 470, 3942));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 10, 495, 3979));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 11, 520, 4016));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 12, 545, 4053));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 13, 570, 4090));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 14, 595, 4127));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 15, 620, 4164));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 16, 645, 4201));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 17, 670, 4238));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 18, 695, 4275));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 19, 720, 4312));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 20, 745, 4349));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 21, 770, 4386));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 22, 795, 4423));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 23, 820, 4460));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 24, 845, 4497));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 25, 870, 4534));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 26, 895, 4571));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 27, 920, 4608));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 28, 945, 4645));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 29, 970, 4682));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 30, 995, 4719));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 31, 1020, 4756));
            // The node list is stored in the bean and given to the node editing activity as the
            // same list object.
            bean.setNodeParamsBean(nodeParamsBeans);
            NodeParamsActivity.nodeParamsBeans = bean.getNodeParamsBean();
            // The last request of the chain; updateDateSlotDataType sends nothing further.
            callParams(BlueToothCodeUtil.callDeviceSlotTypeForNodeSource());//读取槽位数据来源
        }
    }

    private final int callnum = 61;
    /**
     * Copied into on each read so the bean and the node activity receive the latest slot data
     * types.
     */
    private List<SlotDataTypeBean> slotDataTypeBeans = new ArrayList<>();

    /**
     * Final step of the chain: stores the slot data types, closes the loading dialog and reports
     * success.
     */
    public void updateDateSlotDataType(List<SlotDataTypeBean> beans) {
        slotDataTypeBeans.clear();
        slotDataTypeBeans.addAll(beans);
        bean.setSlotDataTypeBean(slotDataTypeBeans);
        NodeParamsActivity.slotDataTypeBeans = bean.getSlotDataTypeBean();
        closeDialog();
        // Removing the pending timeout message stops a late timeout toast from following this
        // success toast.
        timeHandler.removeMessages(0);
        ToastUtils.showToastSuccessWithIcon(activity, "数据已召唤成功");
    }

    private void initListener() {
        btn_call_params.setOnClickListener(view -> {
            // Both maps must restart at zero, or the size thresholds in the update methods would
            // no longer line up with batch progress on a second read.
            slotDataMap.clear();
            nodeDataMap.clear();
            // showDialog does nothing if a dialog already exists, so repeated presses do not stack
            // dialogs.
            showDialog(activity);
            timeHandler.removeMessages(0);
            // Any earlier timeout is removed first, so the 20-second window always starts at this
            // press.
            timeHandler.sendEmptyMessageDelayed(0, 20 * 1000);
            // The request type is written to shared static state before the first send.
            NodeStartIDContent.CALL_TYPE = NodeStartIDContent.CALL_ALL_PAGE;
            callParams(BlueToothCodeUtil.callDeviceBasicParams());//基本参数
        });

        //更多操作
        img_more.setOnClickListener(view -> {
            // The bean is passed in, but the export handler reads the field when an item is
            // clicked, so an import done after this point is still exported.
            showMenu(activity, view, bean);
        });

        // All seven rows share onClick, which dispatches on view id.
        layout_basics_params.setOnClickListener(this::onClick);//基本
        layout_network_params.setOnClickListener(this::onClick);//网络
        layout_node_params.setOnClickListener(this::onClick);//节点
        layout_slot_params.setOnClickListener(this::onClick);//槽位
        layout_led_params.setOnClickListener(this::onClick);//LED
        layout_relay_params.setOnClickListener(this::onClick);//继电器
        layout_circumscribe_params.setOnClickListener(this::onClick);//采集
    }

    /**
     * Looks up every view used later; it must run before initListener.
     */
    private void initView(View contentView) {
        btn_call_params = (TextView) contentView.findViewById(R.id.btn_call_params);//召唤参数
        img_more = (ImageView) contentView.findViewById(R.id.img_more);//更多操作
        layout_basics_params = (LinearLayout) contentView.findViewById(R.id.layout_basics_params);//基本参数
        layout_network_params = (LinearLayout) contentView.findViewById(R.id.layout_network_params);//网络参数
        layout_node_params = (LinearLayout) contentView.findViewById(R.id.layout_node_params);//节点参数
        layout_slot_params = (LinearLayout) contentView.findViewById(R.id.layout_slot_params);//槽位参数
        layout_led_params = (LinearLayout) contentView.findViewById(R.id.layout_led_params);//led灯参数
        layout_relay_params = (LinearLayout) contentView.findViewById(R.id.layout_relay_params);//继电器参数
        layout_circumscribe_params = (LinearLayout) contentView.findViewById(R.id.layout_circumscribe_params);//采集参数
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id matching none of the seven rows is ignored.
        int i = view.getId();
        if (i == R.id.layout_basics_params) {//基本参数
            BasicParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_network_params) {//网络参数
            NetworkParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_node_params) {//节点参数
            NodeParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_slot_params) {//槽位参数
            SlotParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_led_params) {//led灯参数
            LEDParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_relay_params) {//继电器参数
            RelayParamsActivity.goActivity(activity);

        } else if (i == R.id.layout_circumscribe_params) {//采集参数
            CircumscribeParamsActivity.goActivity(activity);

        }
    }

    /**
     * Sends one request frame through the shared transmission manager over the channel held by
     * MainTabActivity. Success only logs, because the chain moves on only when an update method
     * receives the reply. Failure closes the dialog, which ends the chain.
     */
    private void callParams(byte[] callBasicParams){
        DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, callBasicParams, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // The total is logged only for the non-MQTT path; MQTT sends log nothing here.
                if (!isMqtt){
                    Log.i("total", "--->" + total);
                }

            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // After the dialog closes, the queued timeout finds no dialog and shows nothing.
                closeDialog();
                // Only non-MQTT failures get a toast; an MQTT failure only closes the dialog.
                if (!isMqtt){
                    //数据发送失败时回调
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }

            }
        });
    }

    /**
     * Builds the more-actions menu with export, template, local import and cloud import items.
     */
    protected void showMenu(Activity activity, View view, DeviceSystemSetBean bean) {
        // The wrapper applies the popup style before the menu is created, since PopupMenu takes
        // its theme from the context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, com.dornera.utils.R.style.MyPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        //通过反射显示menu图标
        try {
            // Looks for the mPopup field of the PopupMenu and calls setForceShowIcon(true) on it
            // so item icons show; any reflection failure is caught and the menu appears without
            // icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                    Method method = clazz.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(menuPopupHelper, true);
                    // Stops after the first mPopup match; no other field is inspected.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items come from the shared more_menu resource; the ids below must match that menu.
        popupMenu.getMenuInflater().inflate(com.dornera.utils.R.menu.more_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int i = menuItem.getItemId();
            // Export is refused until at least one section has been read or imported.
            if (i == com.dornera.utils.R.id.menu_action_export) {//导出参数
                if (hasParams(this.bean)) {
                    saveSettingFile(activity, this.bean);
                } else {
                    ToastUtils.showToastWarningWithIcon(activity, "请先召唤参数");
                }
            } else if (i == com.dornera.utils.R.id.menu_action_import_set_module) { //设置模板
                // Asks for an extraction code; an empty code leaves the dialog open and starts
                // nothing.
                new EditAlertDialog(activity).setTitleText("请输入提取码")
                        .setCancelClickListener((dialog, code) -> {
                            dialog.dismiss();
                        }).setConfirmClickListener((dialog, code) -> {
                            if (!TextUtils.isEmpty(code)) {
                                Intent intent = new Intent(activity, YunParamSetModuleListActivity.class);
                                intent.putExtra("code", code);
                                // The same device type 2000 is written into exported files by
                                // saveSettingFile.
                                intent.putExtra("deviceType", 2000);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }).show();

            } else if (i == com.dornera.utils.R.id.menu_action_import_local) {//导入本地参数
                // The chosen local file comes back as importParams in onActivityResult under
                // LOCALPARAMS_REQUESTCODE.
                LocalParamsListActivity.goResultForActivity(activity, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);

            } else if (i == com.dornera.utils.R.id.menu_action_import_yun) {//导入云端参数
                new EditAlertDialog(activity).setTitleText("请输入提取码")
                        .setCancelClickListener((dialog, code) -> {
                            dialog.dismiss();
                        }).setConfirmClickListener((dialog, code) -> {
                            if (!TextUtils.isEmpty(code)) {
                                // The cloud list uses YUNPARAMS_REQUESTCODE, and onActivityResult
                                // handles it the same way as the local import.
                                YunParamsListActivity.goResultForActivity(activity, code, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                                dialog.dismiss();
                            }
                        }).show();

            }
            // Returning false reports the click as not consumed.
            return false;
        });
        popupMenu.show();
    }


    ///////////////////////////////////////////////////////////本地、云端参数导出与导入/////////////////////////////////////////////////////
    private boolean hasParams(DeviceSystemSetBean b) {
        // True if any one section is non-null, so a read that stopped after the basic step still
        // allows export.
        return b.getBasicParamsBean() != null || b.getLedParamsBean() != null
                || b.getNetworkParamsBean() != null || b.getCircumscribeParams() != null
                || b.getRelayParamsBean() != null || b.getSlotParamsBean() != null
                || b.getNodeParamsBean() != null || b.getSlotDataTypeBean() != null;
    }

    /**
     * Builds the JSON before asking for a name, so the file holds the bean as it was when export
     * was chosen. The file is DocumentsDir/<app name>SetParams/<name>.prm, holding GZIP-compressed
     * JSON.
     */
    protected void saveSettingFile(Activity activity, DeviceSystemSetBean bean) {
        paramSetBean.setDeviceSystemSetBean(bean);
        paramSetBean.setDeviceType(2000);
        paramSetBean.setDeviceName("环境数据采集仪");
        String beanJson = gson.toJson(paramSetBean);
        new EditAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.export_file_name))
                .setSureText(getString(com.dornera.utils.R.string.confirm_export))
                .setCancelClickListener((dialog, fileName) -> {
                    dialog.dismiss();
                }).setConfirmClickListener((dialog, fileName) -> {
                    // An empty name does nothing and keeps the dialog open.
                    if (!TextUtils.isEmpty(fileName)) {
                        // Index 0 is the first of the app-specific external Documents directories.
                        String fileBasePath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/"
                                + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
                        File fileBase = new File(fileBasePath);
                        if (!fileBase.exists()) {
                            // Creates the folder on the first export.
                            fileBase.mkdir();
                        }
                        File file = new File(fileBasePath + fileName + ".prm");
                        // An existing file is never overwritten; the warning leaves the dialog
                        // open so another name can be typed.
                        if (file.exists()) {
                            //文件已存在，请删除重新添加
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_already_exists_delete_and_add_again));
                        } else {
                            //文件不存在，创建并保存
                            BufferedWriter bw = null;
                            try {
                                // The stream opens in append mode, but this branch runs only when
                                // the file does not exist, so it always starts empty.
                                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                                // The compressed output is written through a character writer as
                                // text, so import reverses it with GZIP.decompress on a string.
                                bw.write(GZIP.compress(beanJson));
                                bw.flush();
                                //保存到数据库中
                                SettingParamsShowBean settingParamsShowBean = new SettingParamsShowBean("环境数据采集仪", fileName, "txt", DateUtil.currentTimeMillisLong(), file.getAbsolutePath());
                                // The record is saved only after the write and flush succeed; a
                                // failure skips it and shows the failure toast.
                                settingParamsShowBean.save();
                                ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                            } finally {
                                // The writer is closed in every case; a close failure adds a
                                // second failure toast, even after a success toast.
                                if (bw != null) {
                                    try {
                                        bw.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.file_saving_failure));
                                    }
                                }
                            }
                            // The dialog is dismissed after a write attempt, whether it succeeded
                            // or failed.
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //101:本地文件返回
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            // The extra holds the GZIP-compressed JSON string in the same form written by
            // saveSettingFile.
            String importParams = data.getStringExtra("importParams");
            try {
                // A decompression or JSON error jumps to the catch and shows the import failure
                // toast without changing anything.
                String decompressParams = GZIP.decompress(importParams);
                // A file without a device set section changes nothing and shows no toast.
                if (gson.fromJson(decompressParams, ParamSetBean.class).getDeviceSystemSetBean() != null) {
                    // Replaces the bean wholesale, so a later export writes the imported sections,
                    // not the last device read.
                    bean = gson.fromJson(decompressParams, ParamSetBean.class).getDeviceSystemSetBean();

                    // Only non-null sections are copied to the activity statics; a section missing
                    // from the file leaves the previous static value in place even though the bean
                    // no longer has it.
                    if (bean.getBasicParamsBean() != null) {
                        BasicParamsActivity.mBasicParamsBean = bean.getBasicParamsBean();
                    }
                    if (bean.getCircumscribeParams() != null) {
                        CircumscribeParamsActivity.mCircumscribeParams = bean.getCircumscribeParams();
                    }
                    if (bean.getLedParamsBean() != null) {
                        LEDParamsActivity.mLedParamsBean = bean.getLedParamsBean();
                    }
                    if (bean.getNetworkParamsBean() != null) {
                        NetworkParamsActivity.mNetworkParamsBean = bean.getNetworkParamsBean();
                    }
                    if (bean.getRelayParamsBean() != null) {
                        RelayParamsActivity.mRelayParamsBean = bean.getRelayParamsBean();
                    }
                    if (bean.getNodeParamsBean() != null) {
                        NodeParamsActivity.nodeParamsBeans = bean.getNodeParamsBean();
                    }
                    if (bean.getSlotDataTypeBean() != null) {
                        NodeParamsActivity.slotDataTypeBeans = bean.getSlotDataTypeBean();
                    }
                    if (bean.getSlotParamsBean() != null) {
                        SlotParamsActivity.mSlotParamsBeans = bean.getSlotParamsBean();
                    }
                    ToastUtils.showToastSuccessWithIcon(activity, "参数导入成功");

                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(activity, "参数导入失败");
            }

        }
    }

    /**
     * Creates and shows a dialog only when none exists; closeDialog resets the field so the next
     * read creates a fresh one.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * Nulls the field after dismissing, which both showDialog and the timeout check rely on to
     * tell whether a read is still running.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Handles the 20-second message sent by the call button. If the dialog is still showing, the
     * chain has not finished, so it closes the dialog and shows a timeout toast. If the chain
     * finished or failed first, the dialog is gone and nothing happens.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()){
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, "超时");
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
