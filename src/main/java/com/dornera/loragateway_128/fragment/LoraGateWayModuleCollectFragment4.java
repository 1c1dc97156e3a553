/*
 * Shows and edits the fourth bank of collection-module channels of the 128 gateway: it fills the
 * list from a device reply, writes it back in batches and merges imported values. updateParams
 * needs a reply of exactly 192 entries, builds 64 channel beans from them, saves them as the
 * fourth-bank list on LoraGateWay128MainActivity.deviceSystemSetBean and refreshes the adapter;
 * putData and the import event read that list back. sendParams turns each channel into three
 * parameters from id 9079 up, cuts them into batches of 45 and sends the first. sendParamsResult
 * sends each following batch in turn. A loading dialog stays up during the write until the last
 * reply, a send failure, a refused value or a 20-second timeout.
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

public class LoraGateWayModuleCollectFragment4 extends Fragment {
    private Activity activity;
    private View mContentView;

    private RecyclerView recyclerView_collect_data;
    /**
     * Sorted reply entries grouped by limit, one group per channel.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * The adapter's list, created once and only cleared and refilled, never replaced.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans = new ArrayList<>();
    private ModuleCollectChannelAdapter moduleCollectChannelAdapter;

    /**
     * Three reply entries make one channel: device source, enable and factor source, in ascending
     * key order.
     */
    int limit = 3;

    /**
     * Index into resultSend of the batch being sent; zeroed in sendParams, advanced in
     * sendParamsResult.
     */
    private int index = 0;

    /**
     * 45 parameters per batch is 15 channels, so 192 parameters are sent as 45, 45, 45, 45 and 12.
     */
    int limitSend = 45;
    /**
     * Batches for the current write, each a subList view of sendParams' local list.
     */
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Set only while a dialog is shown; cleared by closeDialog.
     */
    protected Dialog loadingDialog;

    /**
     * 显示dialog
     */
    protected void showDialog(Activity activity) {
        // Reuses the dialog already shown instead of opening a second one.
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
     * Closes the dialog on any message, which makes the delayed message 1 from sendParams a 20 s
     * timeout; a second close is harmless because of the null check.
     */
    protected Handler timeHandler = new Handler(msg -> {
        // 关闭dialog
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Activity used for dialogs, toasts and the adapter; a host that is not an Activity would
        // fail this cast.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check avoids the exception EventBus throws on a second register when the view,
            // and so this method, is created again before onDestroy.
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_module_collect, null, false);
        initView(mContentView);
        // Called after initView so that the adapter it refreshes already exists.
        putData();
        initListener();
        return mContentView;
    }

    /**
     * Loads the shared bean's fourth-bank list into this fragment; a null bean or list leaves the
     * current rows alone.
     */
    private void putData() {
        if (LoraGateWay128MainActivity.deviceSystemSetBean != null) {
            if (LoraGateWay128MainActivity. deviceSystemSetBean.getCollectModuleChannelBeans4() != null) {
                // Taken as a copy first, because if the shared list is this fragment's own list
                // the clear below would otherwise wipe the data before addAll.
                List<CollectModuleChannelBean> savedBeans = new ArrayList<>(LoraGateWay128MainActivity. deviceSystemSetBean.getCollectModuleChannelBeans4());
                collectModuleChannelBeans.clear();
                collectModuleChannelBeans.addAll(savedBeans);
                // Guards the adapter calls until initView has run.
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
        moduleCollectChannelAdapter = new ModuleCollectChannelAdapter(activity, collectModuleChannelBeans,192);
        moduleCollectChannelAdapter.setAllUpAction();
        recyclerView_collect_data.setAdapter(moduleCollectChannelAdapter);

    }



    private void initListener() {
    }

    /**
     * 将设备回复的参数数据放在列表里面
     */
    public void updateParams(Map<Short, byte[]> dataMap) {
        // Only a complete 192-entry reply rebuilds the rows; any other size is ignored.
        if (dataMap.size() == 192) {
            collectModuleChannelBeans.clear();
            List<DictionariesValueBean> list = new ArrayList<>();
            for (Short key : dataMap.keySet()) {
                DictionariesValueBean d = new DictionariesValueBean(key, dataMap.get(key));
                list.add(d);
            }
            // Sorting by key keeps each channel's three entries together whatever order the map
            // iterates in.
            Collections.sort(list,(o1, o2) -> (o1.getKey()-o2.getKey()));
            result.clear();
            // With 192 sorted entries every group has exactly three, 64 groups in all.
            for (int i = 0; i < list.size(); i += limit) {
                int fromIndex = i;
                int toIndex = Math.min(i + limit, list.size());
                List<DictionariesValueBean> sublist = list.subList(fromIndex, toIndex);
                result.add(sublist);
            }

            for (int j = 0; j < result.size(); j++) {

                CollectModuleChannelBean collectModuleChannelBean;
                // Factor source is stored unsigned: a first byte of -1 gives -1 + 256 = 255, one
                // of 12 stays 12. The device source is read from the first entry with
                // CodeUtils.getShortBigU at offset 0, and enable is the second entry's first byte.
                if (result.get(j).get(2).getValue()[0] < 0) {
                    collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(j).get(0).getValue(), 0),
                            result.get(j).get(2).getValue()[0] + 256, result.get(j).get(1).getValue()[0]);
                } else {
                    collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(j).get(0).getValue(), 0),
                            (int) result.get(j).get(2).getValue()[0], result.get(j).get(1).getValue()[0]);
                }
                // The ids are kept per field for importParam to look up later.
                collectModuleChannelBean.deviceSourceDict = result.get(j).get(0).getKey();
                collectModuleChannelBean.factorSourceDict = result.get(j).get(2).getKey();
                collectModuleChannelBean.enableDict = result.get(j).get(1).getKey();
                collectModuleChannelBeans.add(collectModuleChannelBean);
            }
            // Stores the rebuilt list on the shared bean for putData and the other screens.
            LoraGateWay128MainActivity.deviceSystemSetBean.setCollectModuleChannelBeans4(collectModuleChannelBeans);
            moduleCollectChannelAdapter.setAllUpAction();
            moduleCollectChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends all channels in batches of limitSend. With an empty list the dialog just closes.
     */
    public void sendParams() {
        showDialog(activity);
        timeHandler.removeMessages(1);
        // Clears any older timeout before arming a new 20 s one, so a previous write cannot close
        // this dialog early.
        timeHandler.sendEmptyMessageDelayed(1, 20000);
        List<OneparanBean> list = new ArrayList<>();
        for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            // Ids start at 9079, right after the 8887..9078 range of the third bank; channel 1
            // gets 9082, 9083 and 9084 for device source, enable and factor source.
            oneparanBean.id = (short)(9079 + i * 3);
            oneparanBean.value = "" + collectModuleChannelBeans.get(i).getDeviceSource();
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);
            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = (short)(9080 + i * 3);
            // The byte enable value is written as a signed decimal through the int cast.
            oneparanBean2.value = "" + (int) collectModuleChannelBeans.get(i).getEnable();
            oneparanBean2.dataType = "INT8U";
            list.add(oneparanBean2);
            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = (short)(9081 + i * 3);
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
        // Builds batches of limitSend parameters; the last may hold fewer.
        for (int i = 0; i < list.size(); i += limitSend) {
            int fromIndex = i;
            int toIndex = Math.min(i + limitSend, list.size());
            List<OneparanBean> sublist = list.subList(fromIndex, toIndex);
            resultSend.add(sublist);
        }
        // Restarts from the first batch for this write.
        index = 0;
        if (resultSend.isEmpty()) {
            closeDialog();
            return;
        }
        // Sends batch 0 now; sendParamsResult sends the rest one by one.
        byte [] sendData = BlueToothCodeUtil.setParams(resultSend.get(index));
        sendParams1(sendData);
    }

    /**
     * Passes one encoded batch to DataTransmissionManager. The success callback only logs, and the
     * next batch is sent from sendParamsResult.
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
                        // Any failure closes the dialog and stops the chain, since
                        // sendParamsResult is not called from here.
                        closeDialog();
                        if (!isMqtt) {
                            // Shown only when not sent over MQTT, the case where exception is
                            // read.
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Called once per batch reply. Reaching the batch count shows success, and an index already
     * past it does nothing.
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
     * Copies imported values onto the loaded channels by the ids updateParams stored. Fields whose
     * id is absent keep their value, and with no rows or no view nothing changes.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsBean) {
        Map<Short, String> paramInfoMap = deviceParamsBean.getParamInfo();
        if (collectModuleChannelBeans.size() > 0) {
            if (recyclerView_collect_data != null) {
                for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
                    CollectModuleChannelBean item = collectModuleChannelBeans.get(i);
                    if (paramInfoMap.containsKey(item.deviceSourceDict)) {
                        // A non-numeric value makes Integer.parseInt throw NumberFormatException,
                        // which this method does not catch.
                        item.setDeviceSource(Integer.parseInt(paramInfoMap.get(item.deviceSourceDict)));
                    }

                    if (paramInfoMap.containsKey(item.factorSourceDict)) {
                        item.setFactorSource(Integer.parseInt(paramInfoMap.get(item.factorSourceDict)));
                    }

                    if (paramInfoMap.containsKey(item.enableDict)) {
                        // Byte.parseByte throws for anything outside -128..127, so an enable value
                        // such as 255 is refused.
                        item.setEnable(Byte.parseByte(paramInfoMap.get(item.enableDict)));
                    }
                }
                moduleCollectChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the main thread, so putData can update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout before closing the dialog and unregistering, so no timer
        // runs after destruction.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
