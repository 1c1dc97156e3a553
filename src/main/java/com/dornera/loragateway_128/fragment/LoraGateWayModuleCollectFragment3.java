/*
 * Shows and edits the third bank of collection-module channels of the 128 gateway: it reads them
 * from the device, writes them back in batches and merges imported values. updateParams turns a
 * 192-entry reply into 64 channel beans, stores them on
 * LoraGateWay128MainActivity.deviceSystemSetBean and refreshes the list; putData and the import
 * event reload the list from that shared bean. sendParams encodes every channel as three
 * parameters, splits them into batches of 45 and sends the first one. Each later call to
 * sendParamsResult sends the next batch until all are done. A loading dialog covers the write and
 * closes on the last reply, on a send failure, on a refused value or after a 20-second timeout.
 */
package com.dornera.loragateway_128.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128.BlueToothCodeUtil;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.loragateway_128.adapter.ModuleCollectChannelAdapter;
import com.dornera.loragateway_128.bean.CollectModuleChannelBean;
import com.dornera.loragateway_128.bean.DictionariesValueBean;
import com.dornera.loragateway_128.event.ImportParamsActionEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayModuleCollectFragment3 extends Fragment {
    private Activity activity;
    private View mContentView;

    private RecyclerView recyclerView_collect_data;
    /**
     * Reply entries sorted by key and cut into groups of limit; each group feeds one channel bean.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * Handed to the adapter in initView and never reassigned; it is only cleared and refilled in
     * place.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans = new ArrayList<>();
    private ModuleCollectChannelAdapter moduleCollectChannelAdapter;

    /**
     * Reply entries per channel, in key order: device source, enable, factor source.
     */
    int limit = 3;

    /**
     * Position in resultSend of the batch now in flight; sendParams resets it to 0 and
     * sendParamsResult advances it.
     */
    private int index = 0;

    /**
     * Parameters per write batch. 45 is 15 whole channels, so a full 64-channel list (192
     * parameters) goes out as four batches of 45 and one of 12.
     */
    int limitSend = 45;
    /**
     * Write batches built by sendParams; each entry is a subList view of that call's local
     * parameter list.
     */
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Non-null only while the loading dialog is showing; closeDialog resets it so the next
     * showDialog builds a fresh one.
     */
    protected Dialog loadingDialog;

    /**
     * 显示dialog
     */
    protected void showDialog(Activity activity) {
        // Stops a second call from stacking another dialog over one already shown.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the dialog. sendParams posts message 1 with a 20 s delay as a timeout,
     * and closeDialog does nothing when the dialog is already gone.
     */
    protected Handler timeHandler = new Handler(msg -> {
        // 关闭dialog
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used for dialogs, toasts and the adapter; the cast assumes the host is an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because onCreateView can run again for the same fragment when its view is
            // rebuilt, while unregister happens only in onDestroy; EventBus throws on a second
            // register.
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_module_collect, null, false);
        initView(mContentView);
        // Runs after initView, so the adapter exists when the saved channels are loaded.
        putData();
        initListener();
        return mContentView;
    }

    /**
     * Replaces the shown channels with the saved third-bank list from the shared bean; does
     * nothing when the bean or that list is null.
     */
    private void putData() {
        if (LoraGateWay128MainActivity.deviceSystemSetBean != null) {
            if (LoraGateWay128MainActivity. deviceSystemSetBean.getCollectModuleChannelBeans3() != null) {
                // Copied before the clear below: if the saved list is the same object this
                // fragment holds, clearing first would empty it and addAll would add nothing.
                List<CollectModuleChannelBean> saved = new ArrayList<>(LoraGateWay128MainActivity. deviceSystemSetBean.getCollectModuleChannelBeans3());
                collectModuleChannelBeans.clear();
                collectModuleChannelBeans.addAll(saved);
                // Null only before initView has run.
                if (recyclerView_collect_data != null) {
                    moduleCollectChannelAdapter.setAllUpAction();
                    moduleCollectChannelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initView(View mContentView) {
        recyclerView_collect_data = mContentView.findViewById(com.dornera.loragateway_128.R.id.recyclerView_collect_data);
        recyclerView_collect_data.setLayoutManager(new LinearLayoutManager(activity));
        moduleCollectChannelAdapter = new ModuleCollectChannelAdapter(activity, collectModuleChannelBeans, 128);
        moduleCollectChannelAdapter.setAllUpAction();
        recyclerView_collect_data.setAdapter(moduleCollectChannelAdapter);

    }

    private void initListener() {
    }

    /**
     * Rebuilds the channel list from a device reply keyed by parameter id. A map of any size other
     * than 192 is ignored and leaves the list unchanged.
     */
    public void updateParams(Map<Short, byte[]> dataMap){
        if (dataMap.size() == 192) {
            collectModuleChannelBeans.clear();
            List<DictionariesValueBean> list = new ArrayList<>();
            for (Short key : dataMap.keySet()) {
                DictionariesValueBean d = new DictionariesValueBean(key, dataMap.get(key));
                list.add(d);
            }
            // Ascending key order puts each channel's three parameters side by side, so the map's
            // own iteration order does not matter.
            Collections.sort(list,(o1, o2) -> (o1.getKey()-o2.getKey()));
            result.clear();
            // 192 entries give 64 groups of exactly 3, so get(2) below is always in range.
            for (int i = 0; i < list.size(); i += limit) {
                int fromIndex = i;
                int toIndex = Math.min(i + limit, list.size());
                List<DictionariesValueBean> sublist = list.subList(fromIndex, toIndex);
                result.add(sublist);
            }

            for (int j = 0; j < result.size(); j++) {

                CollectModuleChannelBean collectModuleChannelBean;
                // Factor source is the first byte read as unsigned: a stored -56 becomes -56 + 256
                // = 200, while 0..127 is kept as is. The device source comes from the first entry
                // through CodeUtils.getShortBigU at offset 0, and enable is the second entry's
                // first byte, kept signed.
                if (result.get(j).get(2).getValue()[0] < 0) {
                    collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(j).get(0).getValue(), 0),
                            result.get(j).get(2).getValue()[0] + 256, result.get(j).get(1).getValue()[0]);
                } else {
                    collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(j).get(0).getValue(), 0),
                            (int) result.get(j).get(2).getValue()[0], result.get(j).get(1).getValue()[0]);
                }
                // Each field's parameter id is kept on the bean so importParam can look up its
                // value by the same key.
                collectModuleChannelBean.deviceSourceDict = result.get(j).get(0).getKey();
                collectModuleChannelBean.factorSourceDict = result.get(j).get(2).getKey();
                collectModuleChannelBean.enableDict = result.get(j).get(1).getKey();
                collectModuleChannelBeans.add(collectModuleChannelBean);
            }
            // Publishes the list to the shared bean, from which putData later reloads it.
            LoraGateWay128MainActivity.deviceSystemSetBean.setCollectModuleChannelBeans3(collectModuleChannelBeans);
            moduleCollectChannelAdapter.setAllUpAction();
            moduleCollectChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes every channel back to the device in batches. With no channel loaded the dialog just
     * closes.
     */
    public void sendParams() {
        showDialog(activity);
        timeHandler.removeMessages(1);
        // Restarts the 20 s timeout; removing message 1 first keeps an earlier send's timer from
        // closing this dialog early.
        timeHandler.sendEmptyMessageDelayed(1, 20000);
        List<OneparanBean> list = new ArrayList<>();
        for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            // Channel i takes three consecutive ids from 8887: channel 0 gets 8887, 8888, 8889 and
            // channel 2 gets 8893, 8894, 8895, in the same device source, enable, factor source
            // order that updateParams reads.
            oneparanBean.id = (short)(8887 + i * 3);
            oneparanBean.value = "" + collectModuleChannelBeans.get(i).getDeviceSource();
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);
            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = (short)(8888 + i * 3);
            // Enable is held as a byte; the int cast writes it as a signed decimal number.
            oneparanBean2.value = "" + (int) collectModuleChannelBeans.get(i).getEnable();
            oneparanBean2.dataType = "INT8U";
            list.add(oneparanBean2);
            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = (short)(8889 + i * 3);
            oneparanBean3.value = "" + collectModuleChannelBeans.get(i).getFactorSource();
            oneparanBean3.dataType = "INT8U";
            list.add(oneparanBean3);
        }
        // Every value is encoded once before the first batch goes out, so a number that does not
        // fit its type (e.g. a factor source too large) is refused before anything is sent.
        try {
            BlueToothCodeUtil.setParams(list);
        } catch (IllegalArgumentException e) {
            timeHandler.removeMessages(1);
            closeDialog();
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            return;
        }
        resultSend.clear();
        // Cuts the list into batches of limitSend, the last one possibly shorter.
        for (int i = 0; i < list.size(); i += limitSend) {
            int fromIndex = i;
            int toIndex = Math.min(i + limitSend, list.size());
            List<OneparanBean> sublist = list.subList(fromIndex, toIndex);
            resultSend.add(sublist);
        }
        // Starts at the first batch; sendParamsResult moves on from here.
        index = 0;
        if (resultSend.isEmpty()) {
            closeDialog();
            return;
        }
        // Only the first batch is sent here; the others wait for sendParamsResult.
        byte [] sendData = BlueToothCodeUtil.setParams(resultSend.get(index));
        sendParams1(sendData);
    }

    /**
     * Sends one encoded batch. Success only logs, so moving on to the next batch is left to
     * sendParamsResult.
     */
    private void sendParams1(byte[] data) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, data
                , new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // A failure on either path ends the write by closing the dialog. index is
                        // not reset here, but the next sendParams starts again from batch 0.
                        closeDialog();
                        if (!isMqtt) {
                            // The toast and log run only on the non-MQTT path, the one where
                            // exception is read.
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Moves on after each reply. When index reaches the batch count the success toast shows, and a
     * call past the end does nothing.
     */
    public void sendParamsResult() {
        // 每次放完，都必须执行该方法，检查下一次要发送的数据是否有
        index = index + 1;
        if (index == resultSend.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            // 设置数据完成，处理界面提示信息，关闭loadingdialog
        } else if (index < resultSend.size()) {
            // 首先重新拼接设置数据参数的数据
            byte [] sendData = BlueToothCodeUtil.setParams(resultSend.get(index));
            // 发送数据
            sendParams1(sendData);

        }
    }

    /**
     * Merges imported values into the loaded channels, matching on the parameter ids saved by
     * updateParams. An id missing from the map leaves that field as it is, and nothing happens
     * with no channels or before the view exists.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsBean) {
        Map<Short, String> paramInfoMap = deviceParamsBean.getParamInfo();
        if (collectModuleChannelBeans.size() > 0) {
            if (recyclerView_collect_data != null) {
                for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
                    CollectModuleChannelBean item = collectModuleChannelBeans.get(i);
                    if (paramInfoMap.containsKey(item.deviceSourceDict)) {
                        // Integer.parseInt throws NumberFormatException on a value that is not a
                        // whole number, and nothing here catches it.
                        item.setDeviceSource(Integer.parseInt(paramInfoMap.get(item.deviceSourceDict)));
                    }

                    if (paramInfoMap.containsKey(item.factorSourceDict)) {
                        item.setFactorSource(Integer.parseInt(paramInfoMap.get(item.factorSourceDict)));
                    }

                    if (paramInfoMap.containsKey(item.enableDict)) {
                        // Byte.parseByte accepts only -128..127, so an enable value of 200 would
                        // throw.
                        item.setEnable(Byte.parseByte(paramInfoMap.get(item.enableDict)));
                    }
                }
                moduleCollectChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Delivered on the main thread, so putData updates the adapter on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot fire after the fragment is gone, then closes any
        // dialog and stops event delivery.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
