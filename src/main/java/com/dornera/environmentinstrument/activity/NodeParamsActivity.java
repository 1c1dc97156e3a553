/*
 * Android screen that reads, edits, imports and writes the parameters of up to 32 device nodes,
 * showing one node at a time. A read is a chain of requests. Each UpdateNodeParamsEvent adds keyed
 * byte blocks to a map, and each complete 61-entry block triggers the request for the next node.
 * After the 32nd block, all nodes are decoded and slot data types are requested. Editing widgets
 * write straight into the node at selectID in the static nodeParamsBeans list, and showSelected
 * copies that node back into the widgets. A send flattens every node into typed id/value entries,
 * cuts them into chunks of 22, and sends the next chunk each time a SendDeviceParamsEvent arrives.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.adapter.NodeSelectAdapter;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;
import com.dornera.environmentinstrument.bean.YaoTiaoSettingBean;
import com.dornera.environmentinstrument.event.SendDeviceParamsEvent;
import com.dornera.environmentinstrument.event.UpdateNodeParamsEvent;
import com.dornera.environmentinstrument.event.UpdateSlotDataTypeEvent;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All screen state lives in the two static lists plus selectID. Every editing listener checks that
 * nodeParamsBeans is non-empty before it calls nodeParamsBeans.get(selectID), so widgets touched
 * before any read or import change nothing.
 */
public class NodeParamsActivity extends BaseActivity {
    private ImageView img_back;
    private ImageView img_more;
    private TextView btn_read;
    private TextView btn_send;
    private TextView tv1_yaotiao;
    /**
     * Shown or hidden by showSelected according to the slot data type of the node's hardware
     * channel; layout_analog2 is handled the same way.
     */
    private LinearLayoutCompat layout_analog1;
    private LinearLayoutCompat layout_analog2;
    private RadioButton radio_enable_ok;
    private RadioButton radio_enable_no;
    private TextView tv_node_name;
    private TextView tv_select_action;
    /**
     * The selected position is stored as the node's dataSource, which also serves as the index
     * into slotDataTypeBeans when choosing which analog groups to show.
     */
    private Spinner spinner_hardware_channel;
    private Spinner spinner_1max_relevancy_relay;
    private Spinner spinner_1max_relevancy_alarm;
    private Spinner spinner_1min_relevancy_relay;
    private Spinner spinner_1min_relevancy_alarm;
    private EditText edit_node_name;
    private EditText edit_analog_quantity1_name;
    private EditText edit_analog_quantity1_unit;
    private EditText edit_1a;
    private EditText edit_1b;
    private EditText edit_analog1_limit_max;
    private EditText edit_1_limit_max_error_range;
    private EditText edit_analog1_limit_min;
    private EditText edit_1_limit_min_error_range;
    private Spinner spinner_2max_relevancy_relay;
    private Spinner spinner_2max_relevancy_alarm;
    private Spinner spinner_2min_relevancy_relay;
    private Spinner spinner_2min_relevancy_alarm;
    private EditText edit_analog_quantity2_name;
    private EditText edit_analog_quantity2_unit;
    private EditText edit_2a;
    private EditText edit_2b;
    private EditText edit_analog2_limit_max;
    private EditText edit_2_limit_max_error_range;
    private EditText edit_analog2_limit_min;
    private EditText edit_2_limit_min_error_range;


    /**
     * Static, so a read or import survives leaving and reopening the screen. A size of exactly 32
     * switches later reads from whole-device mode to single-node mode.
     */
    public static List<DeviceSystemSetBean.NodeParamsBean> nodeParamsBeans = new ArrayList<>();
    /**
     * Indexed by a node's dataSource. showSelected only consults it for dataSource values 0 to 31,
     * so a full list holds at least 32 entries.
     */
    public static List<SlotDataTypeBean> slotDataTypeBeans = new ArrayList<>();
    /**
     * Number of keyed byte entries that make up one node's block. It equals the 61 OneparanBean
     * entries that btn_send builds per node, so 32 nodes need 61 * 32 = 1952 entries.
     */
    private final int callnum = 61;

    /**
     * Collects every reply of a whole-device read. Its size, counted in unique Short keys, is the
     * only progress marker the chain in refreshData uses.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Collects the replies of a single-node read. It is kept apart from dataMap so that a one-node
     * refresh never trips the whole-device thresholds.
     */
    private Map<Short, byte[]> onedataMap = new HashMap<>();
    /**
     * Chunks of the flattened send list. Each inner list is a subList view of one local list built
     * by btn_send, and result.get(index) is the chunk now being written.
     */
    List<List<OneparanBean>> result = new ArrayList<>();

    /**
     * Maximum entries per write. With 1952 entries this gives 88 full chunks of 22 plus a last
     * chunk of 16, so 89 writes in all.
     */
    int limit = 22;
    /**
     * Position of the chunk in flight. It is reset to 0 at the start of a send and advanced by
     * resultForSend.
     */
    private int index = 0;

    /**
     * Kept as a field so the item-click listener created inside dialogNodeShow can dismiss the
     * dialog that contains it.
     */
    private Dialog dialogNode;
    /**
     * Index of the node being displayed and edited; every watcher, spinner and radio writes into
     * nodeParamsBeans.get(selectID). It starts at 0 and changes only through the node picker.
     */
    int selectID = 0;

    /**
     * Builds the layout, shows any data still held in the static lists, then wires the listeners.
     */
    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_nodeparams);
        initView();
        // Both lists must hold data from an earlier visit; showSelected indexes into
        // nodeParamsBeans, so it cannot run on an empty list.
        if (nodeParamsBeans.size() > 0 && slotDataTypeBeans.size() > 0) {
            // Selection flags may be left over from an earlier picker, so they are cleared;
            // dialogNodeShow sets the flag again for selectID when it opens.
            for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
                nodeParamsBean.setSelected(false);
            }
            showSelected();
        }
        // Listeners are attached only after the first showSelected, so filling the EditTexts here
        // does not trigger the TextWatchers and write formatted values back into the beans.
        initListener();
    }

    /**
     * Delivered on the main thread by EventBus. The mode depends on the list size: with 32 nodes
     * already loaded, a reply is treated as part of a single-node read. Any other size means a
     * whole-device read that rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateNodeParamsEvent event) {
        if (nodeParamsBeans.size() == 32) {
            refreshOneData(event.getDataMap());
        } else {
            refreshData(event.getDataMap());
        }
    }

    /**
     * Replaces the settings of the node at selectID with the bean posted on the bus. The settings
     * screen opened from tv1_yaotiao receives the same node's current settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(YaoTiaoSettingBean bean) {
        // Requires a non-empty list and a valid selectID; selectID is not checked here.
        nodeParamsBeans.get(selectID).setYaoTiaoSettingBean(bean);
    }

    /**
     * Reply to the slot-type request sent at the end of a full read. It replaces the slot list,
     * then redraws so the analog groups match each node's channel type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateSlotDataTypeEvent event) {
        slotDataTypeBeans.clear();
        slotDataTypeBeans.addAll(event.getSlotDataTypeBeans());
        // This call also closes the wait dialog of a whole-device read, because showSelected ends
        // with closeDialog.
        showSelected();
    }

    /**
     * Single-node read. Replies accumulate until the selected node's 61 entries are present, then
     * only that node is decoded and redrawn.
     */
    public void refreshOneData(Map<Short, byte[]> datas) {
        // putAll overwrites entries with keys already present, so a repeated reply adds nothing.
        // The size reaches 61 only when 61 distinct keys have arrived.
        onedataMap.putAll(datas);
        if (onedataMap.size() == callnum) {
            // Decodes with the selected node's own start IDs, so the rebuilt node keeps the same
            // block position as before. Index selectID is passed as the node number.
            nodeParamsBeans.set(selectID, BlueToothCodeUtil.getDeviceNodeParams(onedataMap, selectID, nodeParamsBeans.get(selectID).getStartID(), nodeParamsBeans.get(selectID).getYaotiaoStartID()));
            showSelected();
        }
    }

    /**
     * Called once per confirmed chunk. It moves to the next chunk, or finishes when every chunk
     * has been acknowledged. With 89 chunks, the 89th event makes index 89 and ends the send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultForSend(SendDeviceParamsEvent event) {
        index += 1;
        // Reaching exactly result.size() means the last chunk was confirmed; the wait dialog is
        // closed and a success toast is shown.
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        } else if (index < result.size()) {
            // 20002 is passed unchanged for every chunk, the same value as the first write in
            // btn_send.
            callParams(BlueToothCodeUtil.setParams(result.get(index), 20002));
        }
    }

    /**
     * Whole-device read driven by map size. btn_read requests the first node block (245, 3609).
     * Each time dataMap reaches another multiple of callnum, the next pair is requested. The first
     * argument rises by 25 and the second by 37 per node.
     */
    public void refreshData(Map<Short, byte[]> datas) {
        // Only new Short keys raise the size. A reply that leaves the size between multiples, for
        // example 100, matches no branch and sends no request.
        dataMap.putAll(datas);
        // 61 entries means node 0 is complete, so node 1's block (270, 3646) is requested next.
        if (dataMap.size() == callnum) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(270, 3646));
        } else if (dataMap.size() == callnum * 2) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(295, 3683));
        } else if (dataMap.size() == callnum * 3) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(320, 3720));
        } else if (dataMap.size() == callnum * 4) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(345, 3757));
        } else if (dataMap.size() == callnum * 5) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(370, 3794));
        } else if (dataMap.size() == callnum * 6) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(395, 3831));
        } else if (dataMap.size() == callnum * 7) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(420, 3868));
        } else if (dataMap.size() == callnum * 8) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(445, 3905));
        } else if (dataMap.size() == callnum * 9) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(470, 3942));
        } else if (dataMap.size() == callnum * 10) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(495, 3979));
        } else if (dataMap.size() == callnum * 11) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(520, 4016));
        } else if (dataMap.size() == callnum * 12) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(545, 4053));
        } else if (dataMap.size() == callnum * 13) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(570, 4090));
        } else if (dataMap.size() == callnum * 14) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(595, 4127));
        } else if (dataMap.size() == callnum * 15) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(620, 4164));
        } else if (dataMap.size() == callnum * 16) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(645, 4201));
        } else if (dataMap.size() == callnum * 17) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(670, 4238));
        } else if (dataMap.size() == callnum * 18) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(695, 4275));
        } else if (dataMap.size() == callnum * 19) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(720, 4312));
        } else if (dataMap.size() == callnum * 20) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(745, 4349));
        } else if (dataMap.size() == callnum * 21) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(770, 4386));
        } else if (dataMap.size() == callnum * 22) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(795, 4423));
        } else if (dataMap.size() == callnum * 23) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(820, 4460));
        } else if (dataMap.size() == callnum * 24) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(845, 4497));
        } else if (dataMap.size() == callnum * 25) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(870, 4534));
        } else if (dataMap.size() == callnum * 26) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(895, 4571));
        } else if (dataMap.size() == callnum * 27) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(920, 4608));
        } else if (dataMap.size() == callnum * 28) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(945, 4645));
        } else if (dataMap.size() == callnum * 29) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(970, 4682));
        } else if (dataMap.size() == callnum * 30) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(995, 4719));
        } else if (dataMap.size() == callnum * 31) {
            // At 61 * 31 = 1891 entries, nodes 0 to 30 are in, and this requests the last node's
            // block.
            callParams(BlueToothCodeUtil.callDeviceNodeParams(1020, 4756));
        } else if (dataMap.size() == callnum * 32) {
            Log.i("datamap---", "节点读取完成");
            // The old list is replaced in full. Each call decodes one node from the shared dataMap
            // using the same start pair that was used to request it.
            nodeParamsBeans.clear();
            // Node 0 uses the pair that btn_read sends first; the remaining nodes repeat the +25 /
            // +37 steps up to node 31 at (1020, 4756).
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 0, 245, 3609));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 1, 270, 3646));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 2, 295, 3683));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 3, 320, 3720));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 4, 345, 3757));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 5, 370, 3794));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 6, 395, 3831));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 7, 420, 3868));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 8, 445, 3905));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 9, 470, 3942));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 10, 495, 3979));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 11, 520, 4016));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 12, 545, 4053));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 13, 570, 4090));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 14, 595, 4127));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 15, 620, 4164));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 16, 645, 4201));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 17, 670, 4238));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 18, 695, 4275));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 19, 720, 4312));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 20, 745, 4349));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 21, 770, 4386));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 22, 795, 4423));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 23, 820, 4460));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 24, 845, 4497));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 25, 870, 4534));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 26, 895, 4571));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 27, 920, 4608));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 28, 945, 4645));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 29, 970, 4682));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 30, 995, 4719));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(dataMap, 31, 1020, 4756));
            ToastUtils.showToastSuccessWithIcon(this, "参数已召唤成功");
            // The screen is not redrawn here. The redraw, and the closing of the wait dialog,
            // happen when the slot-type reply arrives in setData(UpdateSlotDataTypeEvent).
            callParams(BlueToothCodeUtil.callDeviceSlotTypeForNodeSource());
        }
    }

    /**
     * Wires navigation, read, send, the node picker, and the editing widgets. Each editing widget
     * writes its value directly into the node at selectID as the user changes it.
     */
    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        img_more.setOnClickListener(view -> {
            // Both static lists are handed to the base-class object before the menu opens, so the
            // menu works with the data on screen, including unsent edits.
            bean.setNodeParamsBean(nodeParamsBeans);
            bean.setSlotDataTypeBean(slotDataTypeBeans);
            showMenu(this, view, bean);
        });
        // The picker opens only when there are nodes to choose from; dialogNodeShow would
        // otherwise fail on nodeParamsBeans.get(selectID).
        tv_select_action.setOnClickListener(view -> {
            if (nodeParamsBeans.size() > 0) {
                dialogNodeShow();
            }
        });
        // Passes the selected node's settings bean to the settings screen. A YaoTiaoSettingBean
        // posted back on the bus is stored by setData(YaoTiaoSettingBean).
        tv1_yaotiao.setOnClickListener(view -> {
            if (nodeParamsBeans.size() > 0) {
                YaoTiaoParamsSettingActivity.goActivity(this, nodeParamsBeans.get(selectID).getYaoTiaoSettingBean());
            }
        });
        // Starts a read. Both maps are emptied first so size-based progress counts only this
        // read's replies.
        btn_read.setOnClickListener(view -> {
            // Without this clear, entries from an earlier read would already count toward the
            // 61-entry thresholds and skip requests.
            dataMap.clear();
            onedataMap.clear();
            showDialog(this);
            // Schedules message 0 on the base handler after 1500 * 10 = 15000 ms;
            // onDestroyActivity removes it if the screen closes first.
            timeHandler.sendEmptyMessageDelayed(0, 1500 * 10);
            // With all 32 nodes loaded, only the selected node is requested, using its stored
            // start IDs, and refreshOneData collects the reply. Otherwise the whole-device chain
            // starts at node 0.
            if (nodeParamsBeans.size() == 32) {
                callParams(BlueToothCodeUtil.callDeviceNodeParams(nodeParamsBeans.get(selectID).getStartID(), nodeParamsBeans.get(selectID).getYaotiaoStartID()));
            } else {
                callParams(BlueToothCodeUtil.callDeviceNodeParams(245, 3609));
            }
        });
        // Builds one flat list of typed parameters for every node, cuts it into chunks of `limit`,
        // and sends the first chunk. resultForSend drives the rest.
        btn_send.setOnClickListener(view -> {
            List<OneparanBean> beans = new ArrayList<>();
            // Each node adds 27 entries of its own fields and 34 of its remote-adjust settings.
            // The total is 61 per node, so 32 nodes give 1952 entries.
            for (int i = 0; i < nodeParamsBeans.size(); i++) {
                //节点名称
                OneparanBean oneparanBean = new OneparanBean();
                // Each entry pairs the dictionary id held in the node bean with its value rendered
                // as text. A type tag tells the encoder how to pack the value.
                oneparanBean.id = nodeParamsBeans.get(i).nodeNameDict;
                oneparanBean.value = nodeParamsBeans.get(i).getNodeName();
                oneparanBean.dataType = "STRING";
                beans.add(oneparanBean);
                //节点使能
                OneparanBean oneparanBean1 = new OneparanBean();
                oneparanBean1.id = nodeParamsBeans.get(i).enableDict;
                // Numeric fields are turned into strings with + "". The INT8U and INT16U tags
                // carry the width, and FLOAT fields use Java's float-to-string form, e.g. 0.5
                // becomes "0.5".
                oneparanBean1.value = nodeParamsBeans.get(i).getEnable() + "";
                oneparanBean1.dataType = "INT8U";
                beans.add(oneparanBean1);
                //硬件通道
                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = nodeParamsBeans.get(i).dataSourceDict;
                oneparanBean2.value = nodeParamsBeans.get(i).getDataSource() + "";
                oneparanBean2.dataType = "INT16U";
                beans.add(oneparanBean2);
                //模拟量
                //模拟量1名称
                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = nodeParamsBeans.get(i).analog1NameDict;
                oneparanBean3.value = nodeParamsBeans.get(i).getAnalog1Name() + "";
                oneparanBean3.dataType = "STRING";
                beans.add(oneparanBean3);
                //模拟量1单位
                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = nodeParamsBeans.get(i).analog1UnitDict;
                oneparanBean4.value = nodeParamsBeans.get(i).getAnalog1Unit() + "";
                oneparanBean4.dataType = "STRING";
                beans.add(oneparanBean4);
                //模拟量1a
                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = nodeParamsBeans.get(i).analog1ADict;
                oneparanBean5.value = nodeParamsBeans.get(i).getAnalog1A() + "";
                oneparanBean5.dataType = "FLOAT";
                beans.add(oneparanBean5);
                //模拟量1b
                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = nodeParamsBeans.get(i).analog1BDict;
                oneparanBean6.value = nodeParamsBeans.get(i).getAnalog1B() + "";
                oneparanBean6.dataType = "FLOAT";
                beans.add(oneparanBean6);
                //上限报警值
                OneparanBean oneparanBean7 = new OneparanBean();
                oneparanBean7.id = nodeParamsBeans.get(i).analog1AlarmMaxDict;
                oneparanBean7.value = nodeParamsBeans.get(i).getAnalog1AlarmMax() + "";
                oneparanBean7.dataType = "FLOAT";
                beans.add(oneparanBean7);
                //上限误差范围
                OneparanBean oneparanBean8 = new OneparanBean();
                oneparanBean8.id = nodeParamsBeans.get(i).analog1MaxBacklashDict;
                oneparanBean8.value = nodeParamsBeans.get(i).getAnalog1MaxBacklash() + "";
                oneparanBean8.dataType = "FLOAT";
                beans.add(oneparanBean8);
                //上限报警联动继电器选择
                OneparanBean oneparanBean9 = new OneparanBean();
                oneparanBean9.id = nodeParamsBeans.get(i).analog1Max_relevancy_relayDict;
                oneparanBean9.value = nodeParamsBeans.get(i).getAnalog1Max_relevancy_relay() + "";
                oneparanBean9.dataType = "INT8U";
                beans.add(oneparanBean9);
                //上限报警联动报警选择
                OneparanBean oneparanBean10 = new OneparanBean();
                oneparanBean10.id = nodeParamsBeans.get(i).analog1Max_relevancy_alarmDict;
                oneparanBean10.value = nodeParamsBeans.get(i).getAnalog1Max_relevancy_alarm() + "";
                oneparanBean10.dataType = "INT8U";
                beans.add(oneparanBean10);
                //下限报警值
                OneparanBean oneparanBean11 = new OneparanBean();
                oneparanBean11.id = nodeParamsBeans.get(i).analog1AlarmMinDict;
                oneparanBean11.value = nodeParamsBeans.get(i).getAnalog1AlarmMin() + "";
                oneparanBean11.dataType = "FLOAT";
                beans.add(oneparanBean11);
                //下限误差范围
                OneparanBean oneparanBean12 = new OneparanBean();
                oneparanBean12.id = nodeParamsBeans.get(i).analog1MinBacklashDict;
                oneparanBean12.value = nodeParamsBeans.get(i).getAnalog1MinBacklash() + "";
                oneparanBean12.dataType = "FLOAT";
                beans.add(oneparanBean12);
                //下限报警联动继电器选择
                OneparanBean oneparanBean13 = new OneparanBean();
                oneparanBean13.id = nodeParamsBeans.get(i).analog1Min_relevancy_relayDict;
                oneparanBean13.value = nodeParamsBeans.get(i).getAnalog1Min_relevancy_relay() + "";
                oneparanBean13.dataType = "INT8U";
                beans.add(oneparanBean13);
                //下限报警联动报警选择
                OneparanBean oneparanBean14 = new OneparanBean();
                oneparanBean14.id = nodeParamsBeans.get(i).analog1Min_relevancy_alarmDict;
                oneparanBean14.value = nodeParamsBeans.get(i).getAnalog1Min_relevancy_alarm() + "";
                oneparanBean14.dataType = "INT8U";
                beans.add(oneparanBean14);
                //模拟量2名称
                OneparanBean oneparanBean15 = new OneparanBean();
                oneparanBean15.id = nodeParamsBeans.get(i).analog2NameDict;
                oneparanBean15.value = nodeParamsBeans.get(i).getAnalog2Name() + "";
                oneparanBean15.dataType = "STRING";
                beans.add(oneparanBean15);
                //模拟量2单位
                OneparanBean oneparanBean16 = new OneparanBean();
                oneparanBean16.id = nodeParamsBeans.get(i).analog2UnitDict;
                oneparanBean16.value = nodeParamsBeans.get(i).getAnalog2Unit() + "";
                oneparanBean16.dataType = "STRING";
                beans.add(oneparanBean16);
                //模拟量2a
                OneparanBean oneparanBean17 = new OneparanBean();
                oneparanBean17.id = nodeParamsBeans.get(i).analog2ADict;
                oneparanBean17.value = nodeParamsBeans.get(i).getAnalog2A() + "";
                oneparanBean17.dataType = "FLOAT";
                beans.add(oneparanBean17);
                //模拟量2b
                OneparanBean oneparanBean18 = new OneparanBean();
                oneparanBean18.id = nodeParamsBeans.get(i).analog2BDict;
                oneparanBean18.value = nodeParamsBeans.get(i).getAnalog2B() + "";
                oneparanBean18.dataType = "FLOAT";
                beans.add(oneparanBean18);
                //上限报警值
                OneparanBean oneparanBean19 = new OneparanBean();
                oneparanBean19.id = nodeParamsBeans.get(i).analog2AlarmMaxDict;
                oneparanBean19.value = nodeParamsBeans.get(i).getAnalog2AlarmMax() + "";
                oneparanBean19.dataType = "FLOAT";
                beans.add(oneparanBean19);
                //上限误差范围
                OneparanBean oneparanBean20 = new OneparanBean();
                oneparanBean20.id = nodeParamsBeans.get(i).analog2MaxBacklashDict;
                oneparanBean20.value = nodeParamsBeans.get(i).getAnalog2MaxBacklash() + "";
                oneparanBean20.dataType = "FLOAT";
                beans.add(oneparanBean20);
                //上限报警联动继电器选择
                OneparanBean oneparanBean21 = new OneparanBean();
                oneparanBean21.id = nodeParamsBeans.get(i).analog2Max_relevancy_relayDict;
                oneparanBean21.value = nodeParamsBeans.get(i).getAnalog2Max_relevancy_relay() + "";
                oneparanBean21.dataType = "INT8U";
                beans.add(oneparanBean21);
                //上限报警联动报警选择
                OneparanBean oneparanBean22 = new OneparanBean();
                oneparanBean22.id = nodeParamsBeans.get(i).analog2Max_relevancy_alarmDict;
                oneparanBean22.value = nodeParamsBeans.get(i).getAnalog2Max_relevancy_alarm() + "";
                oneparanBean22.dataType = "INT8U";
                beans.add(oneparanBean22);
                //下限报警值
                OneparanBean oneparanBean23 = new OneparanBean();
                oneparanBean23.id = nodeParamsBeans.get(i).analog2AlarmMinDict;
                oneparanBean23.value = nodeParamsBeans.get(i).getAnalog2AlarmMin() + "";
                oneparanBean23.dataType = "FLOAT";
                beans.add(oneparanBean23);
                //下限误差范围
                OneparanBean oneparanBean24 = new OneparanBean();
                oneparanBean24.id = nodeParamsBeans.get(i).analog2MinBacklashDict;
                oneparanBean24.value = nodeParamsBeans.get(i).getAnalog2MinBacklash() + "";
                oneparanBean24.dataType = "FLOAT";
                beans.add(oneparanBean24);
                //下限报警联动继电器选择
                OneparanBean oneparanBean25 = new OneparanBean();
                oneparanBean25.id = nodeParamsBeans.get(i).analog2Min_relevancy_relayDict;
                oneparanBean25.value = nodeParamsBeans.get(i).getAnalog2Min_relevancy_relay() + "";
                oneparanBean25.dataType = "INT8U";
                beans.add(oneparanBean25);
                //下限报警联动报警选择
                OneparanBean oneparanBean26 = new OneparanBean();
                oneparanBean26.id = nodeParamsBeans.get(i).analog2Min_relevancy_alarmDict;
                oneparanBean26.value = nodeParamsBeans.get(i).getAnalog2Min_relevancy_alarm() + "";
                oneparanBean26.dataType = "INT8U";
                beans.add(oneparanBean26);
                //遥调设置
                YaoTiaoSettingBean yaoTiaoSettingBean = nodeParamsBeans.get(i).getYaoTiaoSettingBean();
                //S1
                OneparanBean oneparanBean27 = new OneparanBean();
                // The 17 S values are sent as FLOAT and their SC partners as STRING, interleaved
                // S1, SC-1, S2 and so on. The settings bean is read without a check, so every node
                // is expected to carry one.
                oneparanBean27.id = yaoTiaoSettingBean.s1Dict;
                oneparanBean27.value = yaoTiaoSettingBean.s1 + "";
                oneparanBean27.dataType = "FLOAT";
                beans.add(oneparanBean27);
                //SC-1
                OneparanBean oneparanBean28 = new OneparanBean();
                oneparanBean28.id = yaoTiaoSettingBean.sc1Dict;
                oneparanBean28.value = yaoTiaoSettingBean.sc1 + "";
                oneparanBean28.dataType = "STRING";
                beans.add(oneparanBean28);
                //S2
                OneparanBean oneparanBean29 = new OneparanBean();
                oneparanBean29.id = yaoTiaoSettingBean.s2Dict;
                oneparanBean29.value = yaoTiaoSettingBean.s2 + "";
                oneparanBean29.dataType = "FLOAT";
                beans.add(oneparanBean29);
                //SC-2
                OneparanBean oneparanBean30 = new OneparanBean();
                oneparanBean30.id = yaoTiaoSettingBean.sc2Dict;
                oneparanBean30.value = yaoTiaoSettingBean.sc2 + "";
                oneparanBean30.dataType = "STRING";
                beans.add(oneparanBean30);
                //S3
                OneparanBean oneparanBean31 = new OneparanBean();
                oneparanBean31.id = yaoTiaoSettingBean.s3Dict;
                oneparanBean31.value = yaoTiaoSettingBean.s3 + "";
                oneparanBean31.dataType = "FLOAT";
                beans.add(oneparanBean31);
                //SC-3
                OneparanBean oneparanBean32 = new OneparanBean();
                oneparanBean32.id = yaoTiaoSettingBean.sc3Dict;
                oneparanBean32.value = yaoTiaoSettingBean.sc3 + "";
                oneparanBean32.dataType = "STRING";
                beans.add(oneparanBean32);
                //S4
                OneparanBean oneparanBean33 = new OneparanBean();
                oneparanBean33.id = yaoTiaoSettingBean.s4Dict;
                oneparanBean33.value = yaoTiaoSettingBean.s4 + "";
                oneparanBean33.dataType = "FLOAT";
                beans.add(oneparanBean33);
                //SC-4
                OneparanBean oneparanBean34 = new OneparanBean();
                oneparanBean34.id = yaoTiaoSettingBean.sc4Dict;
                oneparanBean34.value = yaoTiaoSettingBean.sc4 + "";
                oneparanBean34.dataType = "STRING";
                beans.add(oneparanBean34);
                //S5
                OneparanBean oneparanBean35 = new OneparanBean();
                oneparanBean35.id = yaoTiaoSettingBean.s5Dict;
                oneparanBean35.value = yaoTiaoSettingBean.s5 + "";
                oneparanBean35.dataType = "FLOAT";
                beans.add(oneparanBean35);
                //SC-5
                OneparanBean oneparanBean36 = new OneparanBean();
                oneparanBean36.id = yaoTiaoSettingBean.sc5Dict;
                oneparanBean36.value = yaoTiaoSettingBean.sc5 + "";
                oneparanBean36.dataType = "STRING";
                beans.add(oneparanBean36);
                //S6
                OneparanBean oneparanBean37 = new OneparanBean();
                oneparanBean37.id = yaoTiaoSettingBean.s6Dict;
                oneparanBean37.value = yaoTiaoSettingBean.s6 + "";
                oneparanBean37.dataType = "FLOAT";
                beans.add(oneparanBean37);
                //SC-6
                OneparanBean oneparanBean38 = new OneparanBean();
                oneparanBean38.id = yaoTiaoSettingBean.sc6Dict;
                oneparanBean38.value = yaoTiaoSettingBean.sc6 + "";
                oneparanBean38.dataType = "STRING";
                beans.add(oneparanBean38);
                //S7
                OneparanBean oneparanBean39 = new OneparanBean();
                oneparanBean39.id = yaoTiaoSettingBean.s7Dict;
                oneparanBean39.value = yaoTiaoSettingBean.s7 + "";
                oneparanBean39.dataType = "FLOAT";
                beans.add(oneparanBean39);
                //SC-7
                OneparanBean oneparanBean40 = new OneparanBean();
                oneparanBean40.id = yaoTiaoSettingBean.sc7Dict;
                oneparanBean40.value = yaoTiaoSettingBean.sc7 + "";
                oneparanBean40.dataType = "STRING";
                beans.add(oneparanBean40);
                //S8
                OneparanBean oneparanBean41 = new OneparanBean();
                oneparanBean41.id = yaoTiaoSettingBean.s8Dict;
                oneparanBean41.value = yaoTiaoSettingBean.s8 + "";
                oneparanBean41.dataType = "FLOAT";
                beans.add(oneparanBean41);
                //SC-8
                OneparanBean oneparanBean42 = new OneparanBean();
                oneparanBean42.id = yaoTiaoSettingBean.sc8Dict;
                oneparanBean42.value = yaoTiaoSettingBean.sc8 + "";
                oneparanBean42.dataType = "STRING";
                beans.add(oneparanBean42);
                //S9
                OneparanBean oneparanBean43 = new OneparanBean();
                oneparanBean43.id = yaoTiaoSettingBean.s9Dict;
                oneparanBean43.value = yaoTiaoSettingBean.s9 + "";
                oneparanBean43.dataType = "FLOAT";
                beans.add(oneparanBean43);
                //SC-9
                OneparanBean oneparanBean44 = new OneparanBean();
                oneparanBean44.id = yaoTiaoSettingBean.sc9Dict;
                oneparanBean44.value = yaoTiaoSettingBean.sc9 + "";
                oneparanBean44.dataType = "STRING";
                beans.add(oneparanBean44);
                //S10
                OneparanBean oneparanBean45 = new OneparanBean();
                oneparanBean45.id = yaoTiaoSettingBean.s10Dict;
                oneparanBean45.value = yaoTiaoSettingBean.s10 + "";
                oneparanBean45.dataType = "FLOAT";
                beans.add(oneparanBean45);
                //SC-10
                OneparanBean oneparanBean46 = new OneparanBean();
                oneparanBean46.id = yaoTiaoSettingBean.sc10Dict;
                oneparanBean46.value = yaoTiaoSettingBean.sc10 + "";
                oneparanBean46.dataType = "STRING";
                beans.add(oneparanBean46);
                //S11
                OneparanBean oneparanBean47 = new OneparanBean();
                oneparanBean47.id = yaoTiaoSettingBean.s11Dict;
                oneparanBean47.value = yaoTiaoSettingBean.s11 + "";
                oneparanBean47.dataType = "FLOAT";
                beans.add(oneparanBean47);
                //SC-11
                OneparanBean oneparanBean48 = new OneparanBean();
                oneparanBean48.id = yaoTiaoSettingBean.sc11Dict;
                oneparanBean48.value = yaoTiaoSettingBean.sc11 + "";
                oneparanBean48.dataType = "STRING";
                beans.add(oneparanBean48);
                //S12
                OneparanBean oneparanBean49 = new OneparanBean();
                oneparanBean49.id = yaoTiaoSettingBean.s12Dict;
                oneparanBean49.value = yaoTiaoSettingBean.s12 + "";
                oneparanBean49.dataType = "FLOAT";
                beans.add(oneparanBean49);
                //SC-12
                OneparanBean oneparanBean50 = new OneparanBean();
                oneparanBean50.id = yaoTiaoSettingBean.sc12Dict;
                oneparanBean50.value = yaoTiaoSettingBean.sc12 + "";
                oneparanBean50.dataType = "STRING";
                beans.add(oneparanBean50);
                //S13
                OneparanBean oneparanBean51 = new OneparanBean();
                oneparanBean51.id = yaoTiaoSettingBean.s13Dict;
                oneparanBean51.value = yaoTiaoSettingBean.s13 + "";
                oneparanBean51.dataType = "FLOAT";
                beans.add(oneparanBean51);
                //SC-13
                OneparanBean oneparanBean52 = new OneparanBean();
                oneparanBean52.id = yaoTiaoSettingBean.sc13Dict;
                oneparanBean52.value = yaoTiaoSettingBean.sc13 + "";
                oneparanBean52.dataType = "STRING";
                beans.add(oneparanBean52);
                //S14
                OneparanBean oneparanBean53 = new OneparanBean();
                oneparanBean53.id = yaoTiaoSettingBean.s14Dict;
                oneparanBean53.value = yaoTiaoSettingBean.s14 + "";
                oneparanBean53.dataType = "FLOAT";
                beans.add(oneparanBean53);
                //SC-14
                OneparanBean oneparanBean54 = new OneparanBean();
                oneparanBean54.id = yaoTiaoSettingBean.sc14Dict;
                oneparanBean54.value = yaoTiaoSettingBean.sc14 + "";
                oneparanBean54.dataType = "STRING";
                beans.add(oneparanBean54);
                //S15
                OneparanBean oneparanBean55 = new OneparanBean();
                oneparanBean55.id = yaoTiaoSettingBean.s15Dict;
                oneparanBean55.value = yaoTiaoSettingBean.s15 + "";
                oneparanBean55.dataType = "FLOAT";
                beans.add(oneparanBean55);
                //SC-15
                OneparanBean oneparanBean56 = new OneparanBean();
                oneparanBean56.id = yaoTiaoSettingBean.sc15Dict;
                oneparanBean56.value = yaoTiaoSettingBean.sc15 + "";
                oneparanBean56.dataType = "STRING";
                beans.add(oneparanBean56);
                //S16
                OneparanBean oneparanBean57 = new OneparanBean();
                oneparanBean57.id = yaoTiaoSettingBean.s16Dict;
                oneparanBean57.value = yaoTiaoSettingBean.s16 + "";
                oneparanBean57.dataType = "FLOAT";
                beans.add(oneparanBean57);
                //SC-16
                OneparanBean oneparanBean58 = new OneparanBean();
                oneparanBean58.id = yaoTiaoSettingBean.sc16Dict;
                oneparanBean58.value = yaoTiaoSettingBean.sc16 + "";
                oneparanBean58.dataType = "STRING";
                beans.add(oneparanBean58);
                //S17
                OneparanBean oneparanBean59 = new OneparanBean();
                oneparanBean59.id = yaoTiaoSettingBean.s17Dict;
                oneparanBean59.value = yaoTiaoSettingBean.s17 + "";
                oneparanBean59.dataType = "FLOAT";
                beans.add(oneparanBean59);
                //SC-17
                OneparanBean oneparanBean60 = new OneparanBean();
                oneparanBean60.id = yaoTiaoSettingBean.sc17Dict;
                oneparanBean60.value = yaoTiaoSettingBean.sc17 + "";
                oneparanBean60.dataType = "STRING";
                beans.add(oneparanBean60);
            }
            // Earlier chunks are discarded so index always counts against this send's chunk list.
            result.clear();
            // Chunking example: with 1952 entries, i runs 0, 22, 44 and so on up to 1936, giving
            // 89 chunks.
            for (int i = 0; i < beans.size(); i += limit) {
                // The last chunk is clipped. At i = 1936, 1936 + 22 = 1958 is past 1952, so
                // endIndex becomes 1952 and the chunk holds 16 entries.
                int endIndex = i + limit > beans.size() ? beans.size() : i + limit;
                result.add(beans.subList(i, endIndex));
            }
            // With no nodes loaded there is nothing to send; returning here keeps the wait dialog
            // and handler message from starting.
            if (result.isEmpty()) {
                return;
            }
            // index must be 0 before the first chunk is sent, because resultForSend treats the
            // index as the chunk just confirmed.
            index = 0;
            showDialog(this);
            // A send allows twice the read delay: 1500 * 20 = 30000 ms before message 0 is
            // handled.
            timeHandler.sendEmptyMessageDelayed(0, 1500 * 20);
            callParams(BlueToothCodeUtil.setParams(result.get(index), 20002));
        });
        // Keeps the selected node's name in step with the field. An empty field stores "", never
        // null.
        edit_node_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // showSelected's setText calls also land here once listeners are attached,
                // rewriting the bean with the text just shown.
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setNodeName(s.toString());
                    } else {
                        nodeParamsBeans.get(selectID).setNodeName("");
                    }
                }
            }
        });
        // Enable is stored as 1 or 0. showSelected checks exactly one radio for these two values
        // and neither for any other value.
        radio_enable_ok.setOnClickListener(view -> {
            if (nodeParamsBeans.size() > 0)
                nodeParamsBeans.get(selectID).setEnable((short) 1);
        });
        radio_enable_no.setOnClickListener(view -> {
            if (nodeParamsBeans.size() > 0)
                nodeParamsBeans.get(selectID).setEnable((short) 0);
        });
        // Stores the spinner position as the hardware channel. showSelected turns that value back
        // into a position, so both sides must use the same item order.
        spinner_hardware_channel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setDataSource((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Registers the watchers and spinners of the two analog groups; they mirror each other,
        // writing to the Analog1 and Analog2 fields.
        addListener1();
        addListener2();
    }

    /**
     * Wires the first analog group. Text fields store strings or parsed floats, and spinners store
     * their position as a short, all on the node at selectID.
     */
    private void addListener1() {
        // Name and unit are stored as plain text, with "" for an empty field, like the node name.
        edit_analog_quantity1_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1Name(s.toString());
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1Name("");
                    }
                }
            }
        });
        edit_analog_quantity1_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1Unit(s.toString());
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1Unit("");
                    }
                }
            }
        });
        // Coefficient fields go through parseFloatOrZero, so partial input such as "-" or "."
        // stores 0 until the text becomes a number.
        edit_1a.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        // An empty field also stores 0. Clearing the field and typing "0" leave
                        // the bean the same.
                        nodeParamsBeans.get(selectID).setAnalog1A(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1A(0);
                    }
                }
            }
        });
        edit_1b.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1B(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1B(0);
                    }
                }
            }
        });
        // Upper alarm limit. showSelected shows it with two decimals, so a stored 3.14159 appears
        // as 3.14, and this watcher then stores 3.14.
        edit_analog1_limit_max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1AlarmMax(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1AlarmMax(0);
                    }
                }
            }
        });
        edit_1_limit_max_error_range.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1MaxBacklash(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1MaxBacklash(0);
                    }
                }
            }
        });
        edit_analog1_limit_min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1AlarmMin(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1AlarmMin(0);
                    }
                }
            }
        });
        edit_1_limit_min_error_range.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog1MinBacklash(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog1MinBacklash(0);
                    }
                }
            }
        });
        // Each relay and alarm spinner stores its position as a short. showSelected calls
        // setSelection with the same value, so stored numbers must stay within the spinner's item
        // count.
        spinner_1max_relevancy_relay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog1Max_relevancy_relay((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_1max_relevancy_alarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog1Max_relevancy_alarm((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_1min_relevancy_relay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog1Min_relevancy_relay((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_1min_relevancy_alarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog1Min_relevancy_alarm((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires the second analog group. Its fields and rules match addListener1 but write the Analog2
     * fields.
     */
    private void addListener2() {
        edit_analog_quantity2_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2Name(s.toString());
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2Name("");
                    }
                }
            }
        });
        edit_analog_quantity2_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2Unit(s.toString());
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2Unit("");
                    }
                }
            }
        });
        // Like edit_1a: partial or non-numeric text stores 0 and empty text stores 0.
        edit_2a.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2A(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2A(0);
                    }
                }
            }
        });
        edit_2b.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2B(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2B(0);
                    }
                }
            }
        });
        // As with the first group, the two-decimal display in showSelected feeds the rounded value
        // back through this watcher.
        edit_analog2_limit_max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2AlarmMax(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2AlarmMax(0);
                    }
                }
            }
        });
        edit_2_limit_max_error_range.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2MaxBacklash(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2MaxBacklash(0);
                    }
                }
            }
        });
        edit_analog2_limit_min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2AlarmMin(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2AlarmMin(0);
                    }
                }
            }
        });
        edit_2_limit_min_error_range.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nodeParamsBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        nodeParamsBeans.get(selectID).setAnalog2MinBacklash(parseFloatOrZero(s.toString()));
                    } else {
                        nodeParamsBeans.get(selectID).setAnalog2MinBacklash(0);
                    }
                }
            }
        });
        // Positions are stored as shorts and redisplayed through setSelection in showSelected, so
        // the spinner order is part of the stored meaning.
        spinner_2max_relevancy_relay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog2Max_relevancy_relay((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_2max_relevancy_alarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog2Max_relevancy_alarm((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_2min_relevancy_relay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog2Min_relevancy_relay((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_2min_relevancy_alarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nodeParamsBeans.size() > 0)
                    nodeParamsBeans.get(selectID).setAnalog2Min_relevancy_alarm((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Parses a numeric field; text that is not yet a complete number counts as 0.
     */
    private float parseFloatOrZero(String text) {
        // Examples: "2.5" gives 2.5 and "1e3" gives 1000.0, while "-" or "." throw
        // NumberFormatException and give 0.
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Binds every widget field to the layout; this must run before initListener or showSelected,
     * which use these fields.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_more = findViewById(R.id.img_more);
        tv1_yaotiao = findViewById(R.id.tv1_yaotiao);
        layout_analog1 = findViewById(R.id.layout_analog1);
        layout_analog2 = findViewById(R.id.layout_analog2);
        radio_enable_ok = findViewById(R.id.radio_enable_ok);
        radio_enable_no = findViewById(R.id.radio_enable_no);
        tv_node_name = findViewById(R.id.tv_node_name);
        tv_select_action = findViewById(R.id.tv_select_action);
        spinner_hardware_channel = findViewById(R.id.spinner_hardware_channel);
        spinner_1max_relevancy_relay = findViewById(R.id.spinner_1max_relevancy_relay);
        spinner_1max_relevancy_alarm = findViewById(R.id.spinner_1max_relevancy_alarm);
        spinner_1min_relevancy_relay = findViewById(R.id.spinner_1min_relevancy_relay);
        spinner_1min_relevancy_alarm = findViewById(R.id.spinner_1min_relevancy_alarm);
        edit_node_name = findViewById(R.id.edit_node_name);
        edit_analog_quantity1_name = findViewById(R.id.edit_analog_quantity1_name);
        edit_analog_quantity1_unit = findViewById(R.id.edit_analog_quantity1_unit);
        edit_1a = findViewById(R.id.edit_1a);
        edit_1b = findViewById(R.id.edit_1b);
        edit_analog1_limit_max = findViewById(R.id.edit_analog1_limit_max);
        edit_1_limit_max_error_range = findViewById(R.id.edit_1_limit_max_error_range);
        edit_analog1_limit_min = findViewById(R.id.edit_analog1_limit_min);
        edit_1_limit_min_error_range = findViewById(R.id.edit_1_limit_min_error_range);
        spinner_2max_relevancy_relay = findViewById(R.id.spinner_2max_relevancy_relay);
        spinner_2max_relevancy_alarm = findViewById(R.id.spinner_2max_relevancy_alarm);
        spinner_2min_relevancy_relay = findViewById(R.id.spinner_2min_relevancy_relay);
        spinner_2min_relevancy_alarm = findViewById(R.id.spinner_2min_relevancy_alarm);
        edit_analog_quantity2_name = findViewById(R.id.edit_analog_quantity2_name);
        edit_analog_quantity2_unit = findViewById(R.id.edit_analog_quantity2_unit);
        edit_2a = findViewById(R.id.edit_2a);
        edit_2b = findViewById(R.id.edit_2b);
        edit_analog2_limit_max = findViewById(R.id.edit_analog2_limit_max);
        edit_2_limit_max_error_range = findViewById(R.id.edit_2_limit_max_error_range);
        edit_analog2_limit_min = findViewById(R.id.edit_analog2_limit_min);
        edit_2_limit_min_error_range = findViewById(R.id.edit_2_limit_min_error_range);

        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * Sends one encoded request or write through the shared transmission manager, using the remote
     * channel flag held by MainTabActivity. Replies arrive separately as EventBus events, not
     * through this callback.
     */
    private void callParams(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success is only logged, and only for non-MQTT sends; reads and writes move
                // forward through bus events, not through this callback.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any failure closes the wait dialog. Only non-MQTT failures also show a toast and
                // log the BleException description.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(NodeParamsActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }

        });
    }

    /**
     * Opens a full-screen, non-cancelable node list. Tapping a node makes it the selected node,
     * redraws the form, and closes the dialog.
     */
    private void dialogNodeShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_slot, null);
        // The current node is flagged before the adapter is built, so the list opens with it
        // marked.
        nodeParamsBeans.get(selectID).setSelected(true);
        NodeSelectAdapter nodeSelectAdapter = new NodeSelectAdapter(this, nodeParamsBeans);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_slot);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(nodeSelectAdapter);
        // All flags are cleared first so only one node is marked.
        nodeSelectAdapter.setOnItemClickListener((view1, position) -> {
            for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
                nodeParamsBean.setSelected(false);
            }
            nodeParamsBeans.get(position).setSelected(true);
            // selectID is changed before showSelected, so the form redraws with the tapped node,
            // and later edits go to that node.
            this.selectID = position;
            nodeSelectAdapter.notifyDataSetChanged();
            showSelected();
            dialogNode.dismiss();
        });
        TextView textView = view.findViewById(R.id.tv_show_title);
        textView.setText("选择节点");
        dialogNode = builder.create();
        // Back and outside taps do nothing; the dialog closes only when a node is chosen.
        dialogNode.setCancelable(false);
        dialogNode.show();
        dialogNode.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogNode.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view is set on the window after show() and after the layout size, so the
        // inflated list fills the whole window.
        dialogNode.getWindow().setContentView(view);
        dialogNode.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog bring up the soft keyboard.
        dialogNode.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Copies every field of the node at selectID into the widgets and picks the visible analog
     * groups from the node's channel type. Requires nodeParamsBeans to hold an entry at selectID.
     */
    private void showSelected() {
        // Node numbers are shown one-based: a node whose id is 0 is labelled as number 1.
        tv_node_name.setText("节点" + (nodeParamsBeans.get(selectID).getId() + 1));
        edit_node_name.setText(nodeParamsBeans.get(selectID).getNodeName());
        // Both radios are set explicitly, so switching from an enabled node to a disabled one
        // unchecks the first radio.
        radio_enable_ok.setChecked(nodeParamsBeans.get(selectID).getEnable() == 1);
        radio_enable_no.setChecked(nodeParamsBeans.get(selectID).getEnable() == 0);
        // The stored channel becomes the spinner position, the reverse of the
        // spinner_hardware_channel listener.
        spinner_hardware_channel.setSelection(nodeParamsBeans.get(selectID).getDataSource());
        edit_analog_quantity1_name.setText(nodeParamsBeans.get(selectID).getAnalog1Name());
        edit_analog_quantity1_unit.setText(nodeParamsBeans.get(selectID).getAnalog1Unit());
        edit_1a.setText(nodeParamsBeans.get(selectID).getAnalog1A() + "");
        // Coefficients are shown with six decimals, e.g. 0.5 as 0.500000; once listeners exist,
        // the watcher parses this text back into the bean.
        edit_1a.setText(new DecimalFormat("0.000000").format(nodeParamsBeans.get(selectID).getAnalog1A()));
        edit_1b.setText(nodeParamsBeans.get(selectID).getAnalog1B() + "");
        edit_1b.setText(new DecimalFormat("0.000000").format(nodeParamsBeans.get(selectID).getAnalog1B()));
        // Limits and error ranges use two decimals, so any extra precision is rounded on screen
        // and, through the watchers, in the bean.
        edit_analog1_limit_max.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog1AlarmMax()));
        edit_1_limit_max_error_range.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog1MaxBacklash()));
        spinner_1max_relevancy_relay.setSelection(nodeParamsBeans.get(selectID).getAnalog1Max_relevancy_relay());
        spinner_1max_relevancy_alarm.setSelection(nodeParamsBeans.get(selectID).getAnalog1Max_relevancy_alarm());
        edit_analog1_limit_min.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog1AlarmMin()));
        edit_1_limit_min_error_range.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog1MinBacklash()));
        spinner_1min_relevancy_relay.setSelection(nodeParamsBeans.get(selectID).getAnalog1Min_relevancy_relay());
        spinner_1min_relevancy_alarm.setSelection(nodeParamsBeans.get(selectID).getAnalog1Min_relevancy_alarm());
        // Slot types are used only when loaded and when the channel is 0 to 31, the range of slot
        // indices. Larger channels fall through to the size-based rule below.
        if (slotDataTypeBeans.size() > 0 && nodeParamsBeans.get(selectID).getDataSource() <= 31) {
            // Types 0 and 1 show only the second analog group.
            if (slotDataTypeBeans.get(nodeParamsBeans.get(selectID).getDataSource()).getDataType() == 0 ||
                    slotDataTypeBeans.get(nodeParamsBeans.get(selectID).getDataSource()).getDataType() == 1) {
                layout_analog1.setVisibility(View.GONE);
                layout_analog2.setVisibility(View.VISIBLE);
            } else if (slotDataTypeBeans.get(nodeParamsBeans.get(selectID).getDataSource()).getDataType() == 15) {
                layout_analog1.setVisibility(View.VISIBLE);
                layout_analog2.setVisibility(View.VISIBLE);
            } else {
                // Any other type shows only the first group. The remote-adjust link appears just
                // for type 14; the other branches leave the link as it was.
                if (slotDataTypeBeans.get(nodeParamsBeans.get(selectID).getDataSource()).getDataType() == 14) {
                    tv1_yaotiao.setVisibility(View.VISIBLE);
                } else {
                    tv1_yaotiao.setVisibility(View.GONE);
                }
                layout_analog2.setVisibility(View.GONE);
                layout_analog1.setVisibility(View.VISIBLE);
            }
        } else {
            // Without usable slot types the first group is always shown. The second is hidden from
            // channel 65 upward: channel 40 shows both groups, and channel 70 shows only the
            // first.
            layout_analog1.setVisibility(View.VISIBLE);
            if (nodeParamsBeans.get(selectID).getDataSource() >= 65) {
                layout_analog2.setVisibility(View.GONE);
            } else {
                layout_analog2.setVisibility(View.VISIBLE);
            }
        }
        edit_analog_quantity2_name.setText(nodeParamsBeans.get(selectID).getAnalog2Name());
        edit_analog_quantity2_unit.setText(nodeParamsBeans.get(selectID).getAnalog2Unit());
        edit_2a.setText(new DecimalFormat("0.000000").format(nodeParamsBeans.get(selectID).getAnalog2A()));
        edit_2b.setText(new DecimalFormat("0.000000").format(nodeParamsBeans.get(selectID).getAnalog2B()));
        edit_analog2_limit_max.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog2AlarmMax()));
        edit_2_limit_max_error_range.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog2MaxBacklash()));
        spinner_2max_relevancy_relay.setSelection(nodeParamsBeans.get(selectID).getAnalog2Max_relevancy_relay());
        spinner_2max_relevancy_alarm.setSelection(nodeParamsBeans.get(selectID).getAnalog2Max_relevancy_alarm());
        edit_analog2_limit_min.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog2AlarmMin()));
        edit_2_limit_min_error_range.setText(new DecimalFormat("0.00").format(nodeParamsBeans.get(selectID).getAnalog2MinBacklash()));
        spinner_2min_relevancy_relay.setSelection(nodeParamsBeans.get(selectID).getAnalog2Min_relevancy_relay());
        spinner_2min_relevancy_alarm.setSelection(nodeParamsBeans.get(selectID).getAnalog2Min_relevancy_alarm());
        // Closes the base wait dialog, so a read started by btn_read ends here once the decoded
        // data is on screen.
        closeDialog();
    }

    /**
     * Handles parameter sets picked from the local or cloud list screens. The intent carries a
     * GZIP-compressed JSON string, which replaces both static lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results without an intent, are ignored.
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            String compressString = data.getStringExtra("importParams");
            try {
                // Decompression, parsing and any null along the way throw into the catch below,
                // which reports failure instead of ending the screen.
                String json = GZIP.decompress(compressString);
                //将json解析为对象
                if (gson.fromJson(json, ParamSetBean.class).getDeviceSystemSetBean().getNodeParamsBean() != null) {
                    // Both lists are replaced only when the imported set contains node parameters.
                    // Each gson.fromJson call parses the JSON string anew.
                    nodeParamsBeans.clear();
                    slotDataTypeBeans.clear();
                    nodeParamsBeans.addAll(gson.fromJson(json, ParamSetBean.class).getDeviceSystemSetBean().getNodeParamsBean());
                    // The slot types are imported with the nodes, so showSelected can choose the
                    // analog groups for the imported channels.
                    slotDataTypeBeans.addAll(gson.fromJson(json, ParamSetBean.class).getDeviceSystemSetBean().getSlotDataTypeBean());
                    showSelected();
                    ToastUtils.showToastSuccessWithIcon(this, "参数导入成功");
                }
            } catch (Exception e) {
                // Any exception, from GZIP or from Gson, ends here with a warning toast.
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
            }
        }
    }

    /**
     * Starts the screen with no extras; it shows whatever the static lists already hold.
     */
    public static void goActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NodeParamsActivity.class));
    }

    /**
     * Removes any pending message 0 left by a read or send, and stops EventBus delivery to this
     * instance.
     */
    @Override
    protected void onDestroyActivity() {
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
}
