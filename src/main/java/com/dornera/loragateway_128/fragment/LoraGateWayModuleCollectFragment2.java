/*
 * Lists the second group of collect-module channels and writes them back to the gateway.
 * updateParams sorts a 192-entry map of raw parameter bytes by key and builds one
 * CollectModuleChannelBean from each three consecutive entries. It saves that list as the bean's
 * second channel list in LoraGateWay128MainActivity.deviceSystemSetBean and refreshes the
 * RecyclerView, and putData and importAction read it back from there. sendParams lays the channels
 * out as OneparanBean entries with ids from 8695, cuts them into 45-entry batches and sends batch
 * 0, and every later batch waits for a sendParamsResult call. A loading dialog stays up during the
 * transfer, and a 20-second handler message closes it in any case.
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

public class LoraGateWayModuleCollectFragment2 extends Fragment{

    /**
     * Host activity set in onAttach; the dialog, layout manager, adapter and toasts all use it.
     */
    private Activity activity;
    /**
     * 模块采集
     * */
    private RecyclerView recyclerView_collect_data;
    /**
     * Groups of three sorted entries made by updateParams, each one a subList view over that
     * call's sorted list.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * Rows backing the adapter; the field is only assigned here, so every reload clears and
     * refills the same list object.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans = new ArrayList<>();
    private ModuleCollectChannelAdapter moduleCollectChannelAdapter;

    private View mContentView;

    /**
     * How many consecutive sorted entries form one channel.
     */
    int limit = 3;
    /**
     * Index of the batch last sent from resultSend; sendParams resets it to 0 and sendParamsResult
     * increments it.
     */
    private int index = 0;

    /**
     * Entries per batch sent: 15 channels times 3 parameters, i.e. 45.
     */
    int limitSend = 15 * 3;
    /**
     * Outgoing batches built by sendParams, each a subList view over that call's flat list of
     * entries.
     */
    List<List<OneparanBean>> resultSend = new ArrayList<>();
    /**
     * Holds the dialog only while it is visible; closeDialog nulls it so the next showDialog
     * creates a new one.
     */
    protected Dialog loadingDialog;

    /**
     * Whatever message arrives closes the dialog; sendParams uses a delayed what=1 message as a
     * 20000 ms timeout, and onDestroy removes all pending ones.
     */
    protected Handler timeHandler = new Handler(msg -> {

        closeDialog();
        return false;
    });
    /**
     * Skips creation when a dialog is already showing, so a second send does not open a second
     * dialog.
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
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casting means the host context has to be an Activity; otherwise ClassCastException is
        // thrown here.
        activity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The check avoids a second EventBus register, which throws, when onCreateView runs again
        // for this instance after its view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mContentView =  inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_module_collect, null, false);
        // Must come before putData, which refreshes the adapter that initView creates.
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    /**
     * Replaces the displayed rows with a copy of the bean's second channel list; a null bean or
     * null list returns early and keeps the rows already shown.
     */
    private void putData() {
        if (LoraGateWay128MainActivity.deviceSystemSetBean == null)
            return;
        if (LoraGateWay128MainActivity.deviceSystemSetBean.getCollectModuleChannelBeans2() == null)
            return;

        // The copy must be made before clear(): updateParams stores this fragment's own list in
        // the bean, so the getter may hand back the list that clear() empties.
        List<CollectModuleChannelBean> beans = new ArrayList<>(LoraGateWay128MainActivity.deviceSystemSetBean.getCollectModuleChannelBeans2());
        collectModuleChannelBeans.clear();
        collectModuleChannelBeans.addAll(beans);
        // The RecyclerView and adapter are both set in initView, so a non-null view means the
        // adapter exists.
        if (recyclerView_collect_data != null) {
            moduleCollectChannelAdapter.setAllUpAction();
            moduleCollectChannelAdapter.notifyDataSetChanged();
        }

    }

    private void initView(View view) {

        recyclerView_collect_data = view.findViewById(com.dornera.loragateway_128.R.id.recyclerView_collect_data);
        recyclerView_collect_data.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter works on collectModuleChannelBeans itself, so reloads change that list in
        // place rather than passing a new one.
        moduleCollectChannelAdapter = new ModuleCollectChannelAdapter(activity, collectModuleChannelBeans, 0x40);
        moduleCollectChannelAdapter.setAllUpAction();
        recyclerView_collect_data.setAdapter(moduleCollectChannelAdapter);



    }



    /**
     * Parses channels from a map of parameter key to raw bytes; only a map of exactly 192 entries
     * is used, and any other size leaves the table untouched. The rebuilt list is also put in the
     * shared bean for putData and later imports.
     */
    public void updateParams(Map<Short, byte[]> params)
    {
        //采集模块64路，每路3个参数
        if (params.size() == 15*12 + 12)
        {
            collectModuleChannelBeans.clear();
            List<DictionariesValueBean> list = new ArrayList<>();
            for (short key : params.keySet())
            {
                DictionariesValueBean dictionariesValueBean = new
                        DictionariesValueBean(key, params.get(key));
                list.add(dictionariesValueBean);
            }
            // The ascending key sort brings each channel's three keys together regardless of how
            // the map iterates; the grouping that follows depends on it.
            Collections.sort(list, (o1, o2) -> o1.getKey() - o2.getKey());
            result.clear();
            // 192 entries split into 64 full groups of 3, so the get(0..2) calls below always find
            // an element; sorted keys k0,k1,k2 become channel 0, k3,k4,k5 channel 1.
            for (int i = 0; i < list.size(); i+=limit) {
                int fromIndex = i;
                int toIndex = Math.min(i + limit, list.size());
                result.add(list.subList(fromIndex, toIndex));
            }

            for (int i = 0; i < result.size(); i++) {
                int id = CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0);
                // The third entry's first byte is turned unsigned: -1 becomes -1 + 256 = 255, and
                // 0..127 stay as they are.
                int factorSource = result.get(i).get(2).getValue()[0] < 0 ? (result.get(i).get(2).getValue()[0] + 256): result.get(i).get(2).getValue()[0];
                // The second entry's first byte is kept as a signed byte.
                byte enable = result.get(i).get(1).getValue()[0];
                CollectModuleChannelBean collectModuleChannelBean = new
                        CollectModuleChannelBean(id, factorSource, enable);
                // The keys are saved on the bean so that importParam can match imported values to
                // the right fields.
                collectModuleChannelBean.deviceSourceDict = result.get(i).get(0).getKey();
                collectModuleChannelBean.factorSourceDict = result.get(i).get(2).getKey();
                collectModuleChannelBean.enableDict = result.get(i).get(1).getKey();
                collectModuleChannelBeans.add(collectModuleChannelBean);
            }
            // The bean gets this very list, not a copy.
            LoraGateWay128MainActivity.deviceSystemSetBean.setCollectModuleChannelBeans2(collectModuleChannelBeans);

            moduleCollectChannelAdapter.setAllUpAction();
            moduleCollectChannelAdapter.notifyDataSetChanged();

        }
    }



    /**
     * Sends every channel back to the device. With no channel loaded the dialog just closes.
     * Only the first packet goes out here; each later packet is sent from sendParamsResult.
     */
    public void sendParams()
    {
        // Shows the dialog and restarts the 20-second timeout, dropping any earlier one still
        // pending.
        showDialog(activity);
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1, 20000);
        List<OneparanBean> oneparanBeans = new ArrayList<>();
        for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            // Channel i maps to ids 8695+3i (device source), +1 (enable) and +2 (factor source);
            // channel 0 gets 8695..8697 and channel 63 gets 8884..8886.
            oneparanBean.id = (short) (8695+i*3);
            oneparanBean.value = "" + collectModuleChannelBeans.get(i).getDeviceSource();
            oneparanBean.dataType = "INT16U";
            oneparanBeans.add(oneparanBean);

            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = (short) (8695+i*3+1);
            oneparanBean1.value = "" + collectModuleChannelBeans.get(i).getEnable();
            oneparanBean1.dataType = "INT8U";
            oneparanBeans.add(oneparanBean1);

            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = (short) (8695+i*3+2);
            oneparanBean2.value = "" + collectModuleChannelBeans.get(i).getFactorSource();
            oneparanBean2.dataType = "INT8U";
            oneparanBeans.add(oneparanBean2);

        }
        // Every value is encoded once before the first batch goes out, so a number that does not
        // fit its type (e.g. a factor source too large) is refused before anything is sent.
        try {
            BlueToothCodeUtil.setParams(oneparanBeans);
        } catch (IllegalArgumentException e) {
            timeHandler.removeMessages(1);
            closeDialog();
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            return;
        }

        resultSend.clear();
        // 64 channels make 192 entries, cut into batches of 45, 45, 45, 45 and 12.
        for (int i = 0; i < oneparanBeans.size(); i+=limitSend) {
            int fromIndex = i;
            int toIndex = Math.min(i + limitSend, oneparanBeans.size());
            resultSend.add(oneparanBeans.subList(fromIndex, toIndex));
        }
        // Starts the batch count from zero for this transfer before anything is sent.
        index = 0;
        if (resultSend.isEmpty()) {
            closeDialog();
            return;
        }
        // The batch is encoded by itself here; the whole-list call above only checked the values.
        sendParams1(BlueToothCodeUtil.setParams(resultSend.get(0)));
    }

    /**
     * Passes one encoded batch to DataTransmissionManager on the channel selected by
     * LoraGateWay128MainActivity.mqttRemote; the callback reports the outcome but never sends the
     * next batch.
     */
    private void sendParams1(byte[] params)
    {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, params, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {


                // On success only the non-MQTT total is logged; moving on is left to
                // sendParamsResult.
                if (!isMqtt){
                    Log.i("total", "--->" + total);
                }

            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                // Any failure closes the dialog, while only non-MQTT ones also show a toast; index
                // keeps its value, so retrying means calling sendParams again.
                closeDialog();
                if (!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }

            }
        } );
    }


    /**
     * Moves one batch forward per call: for 5 batches, calls 1 to 4 send batches 1 to 4, call 5
     * closes the dialog with a success toast, and later calls have no effect.
     */
    public void sendParamsResult()
    {
        index++;
        if (index == resultSend.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        }else if (index < resultSend.size()){
            sendParams1(BlueToothCodeUtil.setParams(resultSend.get(index)));
        }
    }

    /**
     * Applies imported key/value strings to loaded channels, finding each field by the key stored
     * in updateParams; fields whose key is absent keep their value. With no channel loaded or no
     * view, the method does nothing.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {

        Map<Short, String> params = deviceParamsModuleBean.getParamInfo();
        if (collectModuleChannelBeans.size() > 0 && recyclerView_collect_data != null) {

            for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
                CollectModuleChannelBean collectModuleChannelBean = collectModuleChannelBeans.get(i);
                if (params.containsKey(collectModuleChannelBean.deviceSourceDict))
                    collectModuleChannelBean.setDeviceSource(Integer.parseInt(params.get(collectModuleChannelBean.deviceSourceDict)));
                if (params.containsKey(collectModuleChannelBean.factorSourceDict))
                    collectModuleChannelBean.setFactorSource(Integer.parseInt(params.get(collectModuleChannelBean.factorSourceDict)));
                if (params.containsKey(collectModuleChannelBean.enableDict))
                    collectModuleChannelBean.setEnable(Byte.parseByte(params.get(collectModuleChannelBean.enableDict)));
            }
            // Imported values stay in memory and on screen; the device receives them only through
            // sendParams.
            moduleCollectChannelAdapter.notifyDataSetChanged();
        }

    }

     /**
      * Delivered on the main thread, so updating the adapter is done on the UI thread; the event's
      * fields are unused and the data comes from the shared bean.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void importAction(ImportParamsActionEvent importParamsActionEvent){
        putData();
     }


    private void initListener() {



    }

    @Override
    public void onDestroy() {

        // Clears pending timeout messages so no dialog call happens after destruction; the
        // unregister matches the register in onCreateView.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }




}
