/*
 * Reads and writes a device's channel parameters and shows them as list rows. A read sends a first
 * request; updateParam merges each reply into a map keyed by dictionary id. Once 96 ids have
 * arrived it sends the second request, and at 192 it sorts the ids, splits them into node groups
 * and name/unit pairs, and pairs these into the beans the adapter shows. A send turns each bean
 * back into six id/value entries, cuts them into pages of limit1 and sends the first page; each
 * later call of resultForSend sends the next page. One loading dialog and a timeout handler bound
 * both waits, and importParam overwrites loaded rows from an imported id map.
 */
package com.dornera.rtuhostdevice.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.rtuhostdevice.BlueToothCodeUtil;
import com.dornera.rtuhostdevice.RTUHostDeviceMainActivity;
import com.dornera.rtuhostdevice.adapter.RtuHostChannelParamAdapter;
import com.dornera.rtuhostdevice.bean.AnalogBean;
import com.dornera.rtuhostdevice.bean.ChannelParamSetBean;
import com.dornera.rtuhostdevice.bean.DictionaryValue;
import com.dornera.rtuhostdevice.bean.NodeBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RtuHostNodeParamFragment extends Fragment {

    /**
     * Set in onAttach by casting the host context; used for dialogs, toasts and the layout
     * manager.
     */
    private Activity activity;
    private View mContentView;

    /**
     * Replies gathered during one read, keyed by dictionary id. A repeated id overwrites its
     * bytes, so the size counts distinct ids only, which is what the 96 and 192 checks in
     * updateParam rely on.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * The same list instance is handed to the adapter in initView, so updateParam and importParam
     * change the rows in place and then only need notifyDataSetChanged.
     */
    List<ChannelParamSetBean> channelParamSetBeans = new ArrayList<>();

    /**
     * Position in result of the page being written; reset to 0 on each send and advanced by
     * resultForSend.
     */
    private int index = 0;
    /**
     * Pages of at most limit1 entries, each a subList view over the send listener's local list.
     */
    List<List<OneparanBean>> result = new ArrayList<>();

    /**
     * Scratch lists rebuilt on every full read: all replies sorted by id, then the node-parameter
     * ids and the name/unit ids filtered from them, then the decoded node and analog records.
     */
    List<DictionaryValue> dictionaryValues = new ArrayList<>();
    List<DictionaryValue> dictionaryValues1 = new ArrayList<>();
    List<DictionaryValue> dictionaryValues2 = new ArrayList<>();
    List<NodeBean> nodeData = new ArrayList<>();
    List<AnalogBean> analogData = new ArrayList<>();

    private TextView btn_read;
    private TextView btn_send;

    private RecyclerView recyclerView_channel_param;
    private RtuHostChannelParamAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        mContentView = inflater.inflate(com.dornera.rtuhostdevice.R.layout.fragment_rtuhost_channel_param, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Starts a read. Earlier replies are dropped so the thresholds in updateParam count from
        // zero, and any pending timeout is replaced by a 20 second one that closes the dialog if
        // both requests never complete.
        btn_read.setOnClickListener(v -> {
            dataMapParams.clear();
            showDialog(activity);
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            callParam(BlueToothCodeUtil.callChannelModuleParams1());
        });

        // Writes every channel back. Each bean becomes six entries: enable, id, num and data type
        // at enable_num and the next three ids, then name and unit at analog1Name_num and the next
        // id. The (short) casts are needed because adding two shorts yields an int.
        btn_send.setOnClickListener(v -> {
            result.clear();
            List<OneparanBean> oneparanBeans = new ArrayList<>();

            for (int i = 0; i < channelParamSetBeans.size(); i++) {

                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);

                OneparanBean oneparanBean1 = new OneparanBean();
                oneparanBean1.id = channelParamSetBean.enable_num;
                oneparanBean1.value = channelParamSetBean.getEnable() + "";
                oneparanBean1.dataType = "INT8U";
                oneparanBeans.add(oneparanBean1);

                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = (short) (channelParamSetBean.enable_num + (short) 1);
                oneparanBean2.value = channelParamSetBean.getId() + "";
                oneparanBean2.dataType = "HEXSTRING";
                oneparanBeans.add(oneparanBean2);

                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = (short) (channelParamSetBean.enable_num + (short) 2);
                oneparanBean3.value = channelParamSetBean.getNum() + "";
                oneparanBean3.dataType = "INT16U";
                oneparanBeans.add(oneparanBean3);

                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = (short) (channelParamSetBean.enable_num + (short) 3);
                oneparanBean4.value = channelParamSetBean.getDataType() + "";
                oneparanBean4.dataType = "INT8U";
                oneparanBeans.add(oneparanBean4);

                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = channelParamSetBean.analog1Name_num;
                oneparanBean5.value = channelParamSetBean.getAnalog1Name() + "";
                oneparanBean5.dataType = "STRING";
                oneparanBeans.add(oneparanBean5);

                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = (short) (channelParamSetBean.analog1Name_num + (short) 1);
                oneparanBean6.value = channelParamSetBean.getAnalog1Unit() + "";
                oneparanBean6.dataType = "STRING";
                oneparanBeans.add(oneparanBean6);
            }

            // Example: 32 beans give 192 entries; with limit1 at 30 that is six pages of 30 and
            // one of 12, so seven pages go out one after another.
            result.clear();
            for (int i = 0; i < oneparanBeans.size(); i += limit1) {
                int end = Math.min(i + limit1, oneparanBeans.size());
                List<OneparanBean> onepageList = oneparanBeans.subList(i, end);
                result.add(onepageList);
            }

            // With no rows loaded there is nothing to send, so no dialog or timeout is started.
            if (result.isEmpty()) {
                return;
            }

            // The 10 second timeout is armed once here for the whole paged write; resultForSend
            // does not re-arm it.
            index = 0;
            showDialog(activity);
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));

        });

    }

    private void initView(View view) {
        recyclerView_channel_param = view.findViewById(com.dornera.rtuhostdevice.R.id.recyclerView_channel_param);
        recyclerView_channel_param.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RtuHostChannelParamAdapter(activity, channelParamSetBeans);
        adapter.setAllUpAction();
        recyclerView_channel_param.setAdapter(adapter);

        btn_read = view.findViewById(com.dornera.rtuhostdevice.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.rtuhostdevice.R.id.btn_send);
    }

    /**
     * 接收ble数据
     *
     * @param data
     */
    public void updateParam(byte[] data) {
        // Each reply is decoded into id/byte entries and merged. The stage is chosen by the exact
        // count of distinct ids: 96 means the first request's ids are in, so the second is
        // requested; 192 means both are, and the rows are rebuilt.
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(data));
        if (dataMapParams.size() == 96) {
            callParam(BlueToothCodeUtil.callChannelModuleParams2());
        } else if (dataMapParams.size() == 192) {

            // Every derived list is cleared first, so a repeated read replaces rows instead of
            // appending to them.
            channelParamSetBeans.clear();
            dictionaryValues.clear();
            dictionaryValues1.clear();
            dictionaryValues2.clear();
            nodeData.clear();
            analogData.clear();

            for (Short key : dataMapParams.keySet()) {
                short aShort = key;
                DictionaryValue value = new DictionaryValue(aShort, dataMapParams.get(aShort));
                dictionaryValues.add(value);
            }

            // Sorting by id lets the loops below rely on adjacency: a node's four ids, and a name
            // with its unit id, sit next to each other.
            Collections.sort(dictionaryValues, (o1, o2) -> o1.getId() - o2.getId());

            for (int i = 0; i < dictionaryValues.size(); i++) {
                // Ids 7100 through 7227 are 128 ids, read below as 32 groups of four node fields;
                // ids 253 through 1029 are read as name/unit pairs.
                if (dictionaryValues.get(i).getId() >= 7100 && dictionaryValues.get(i).getId() <= 7227) {//节点参数
                    dictionaryValues1.add(dictionaryValues.get(i));
                }
                if (dictionaryValues.get(i).getId() >= 253 && dictionaryValues.get(i).getId() <= 1029) {//模拟量名称和单位
                    dictionaryValues2.add(dictionaryValues.get(i));
                }
            }

            // Within each group of four, the first value's first byte is the enable flag. The
            // second value becomes a hex string id, the third is decoded by getShortBigU from
            // offset 0, and the fourth value's first byte is the data type. The group's first id
            // is kept as its base id.
            for (int i = 0; i < dictionaryValues1.size(); i += 4) {
                NodeBean nodeBean = new NodeBean();
                nodeBean.setEnable_num(dictionaryValues1.get(i).getId());
                nodeBean.setEnable(dictionaryValues1.get(i).getValue()[0]);
                nodeBean.setId(CodeUtils.getHexString(dictionaryValues1.get(i + 1).getValue()));
                nodeBean.setNum(CodeUtils.getShortBigU(dictionaryValues1.get(i + 2).getValue(), 0));
                nodeBean.setDataType(dictionaryValues1.get(i + 3).getValue()[0]);
                nodeData.add(nodeBean);
            }

            // Even positions hold a name and the next position its unit, both decoded as GBK text;
            // the name's id is kept as the base id. The checked UnsupportedEncodingException is
            // rethrown unchecked.
            for (int i = 0; i < dictionaryValues2.size(); i = i + 2) {
                AnalogBean analogBean = new AnalogBean();
                analogBean.setAnalog1Name_num(dictionaryValues2.get(i).getId());

                try {
                    analogBean.setAnalog1Name(new String(dictionaryValues2.get(i).getValue(), "GBK"));
                    analogBean.setAnalog1Unit(new String(dictionaryValues2.get(i + 1).getValue(), "GBK"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                analogData.add(analogBean);
            }

            // Node i is paired with analog pair i by position, so the order from the sort decides
            // which name and unit belong to which channel.
            for (int i = 0; i < nodeData.size(); i++) {
                ChannelParamSetBean channelParamSetBean = new ChannelParamSetBean();
                channelParamSetBean.setEnable(nodeData.get(i).getEnable());
                channelParamSetBean.setId(nodeData.get(i).getId());
                channelParamSetBean.setNum(nodeData.get(i).getNum());
                channelParamSetBean.setDataType(nodeData.get(i).getDataType());
                channelParamSetBean.setAnalog1Name(analogData.get(i).getAnalog1Name());
                channelParamSetBean.setAnalog1Unit(analogData.get(i).getAnalog1Unit());
                // Hands the bean both base ids: the first id of its node group and the id of its
                // name.
                channelParamSetBean.setPropertyDictionaryNumber(nodeData.get(i).getEnable_num(), analogData.get(i).getAnalog1Name_num());
                channelParamSetBeans.add(channelParamSetBean);
            }

            // Success is reported only at the 192 stage. The read's timeout is left pending; when
            // it fires, closeDialog does nothing if no dialog is open.
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));

            adapter.setAllUpAction();
            adapter.notifyDataSetChanged();

            closeDialog();

        }
    }

    /**
     * Sends a read request; success only logs the total on the Bluetooth path. The reply data
     * reaches the fragment through updateParam, not through this callback.
     */
    private void callParam(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(RTUHostDeviceMainActivity.mqttRemote
                , false, data, new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Any failure ends the wait. The warning toast and log only cover the
                        // Bluetooth path, which is the only place exception is read.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Sends one page of parameters. Moving to the next page is driven by resultForSend; this
     * callback never calls it.
     */
    private void sendParams(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(RTUHostDeviceMainActivity.mqttRemote
                , false, data, new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + Arrays.toString(justWrite));
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // On failure the dialog closes and the paged write stalls, since index is
                        // not advanced.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Advances to the next page. Example with three pages: the first two calls move index to 1 and
     * 2 and send pages two and three. The third reaches 3, closes the dialog and reports success,
     * and any further call leaves index past the size and sends nothing.
     */
    public void resultForSend() {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (index < result.size()) {
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /***
     * 弹出dialog
     * @param activity
     */
    protected void showDialog(Activity activity) {
        // Only one dialog at a time; calling again while one is showing keeps the existing dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    protected void closeDialog() {
        // Nulling the field lets the next showDialog create a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    int limit1 = 30;//每次最多发送的参数数量
    protected Dialog loadingDialog;


    /**
     * Both timeouts post message 0 and are handled the same way: any message just closes the
     * dialog. Returning false lets Handler's own handleMessage run as well.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Asks the user to reconnect; confirming posts ActionBleConnectEvent on the default EventBus,
     * and both buttons dismiss the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(this.activity).
                setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).
                setSureText(getString(R.string.tip_reconnection)).
                setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot fire after the fragment is gone, then closes an
        // open dialog.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    /**
     * Applies an imported id-to-text map to rows already read; nothing happens before a read has
     * filled the list or before the view exists. Each row looks up the same six ids the send path
     * writes, and an absent id leaves that field unchanged. Numeric fields are parsed from text,
     * so a non-numeric value throws NumberFormatException.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        Map<Short, String> importParamInfo = bean.getParamInfo();
        if (channelParamSetBeans.size() > 0 &&
                recyclerView_channel_param != null) {
            for (int i = 0; i < channelParamSetBeans.size(); i++) {
                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);
                if (importParamInfo.containsKey(channelParamSetBean.enable_num)) {
                    channelParamSetBean.setEnable(Byte.parseByte(importParamInfo.get(channelParamSetBean.enable_num)));
                }
                // The (short) cast makes the key box to Short; an int sum would box to Integer and
                // never match a key of this map.
                if (importParamInfo.containsKey((short) (channelParamSetBean.enable_num + (short) 1))) {
                    channelParamSetBean.setId(importParamInfo.get((short) (channelParamSetBean.enable_num + (short) 1)));
                }
                if (importParamInfo.containsKey((short) (channelParamSetBean.enable_num + (short) 2))) {
                    channelParamSetBean.setNum(Integer.parseInt(importParamInfo.get((short) (channelParamSetBean.enable_num + (short) 2))));
                }
                if (importParamInfo.containsKey((short) (channelParamSetBean.enable_num + (short) 3))) {
                    channelParamSetBean.setDataType(Byte.parseByte(importParamInfo.get((short) (channelParamSetBean.enable_num + (short) 3))));
                }
                if (importParamInfo.containsKey(channelParamSetBean.analog1Name_num)) {
                    channelParamSetBean.setAnalog1Name(importParamInfo.get(channelParamSetBean.analog1Name_num));
                }
                if (importParamInfo.containsKey((short) (channelParamSetBean.analog1Name_num + (short) 1))) {
                    channelParamSetBean.setAnalog1Unit(importParamInfo.get((short) (channelParamSetBean.analog1Name_num + (short) 1)));
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
