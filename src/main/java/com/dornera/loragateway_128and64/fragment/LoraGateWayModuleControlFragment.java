/*
 * Shows and edits the first block of control-module channel rows and writes them to the gateway.
 * Rows are loaded from the shared LoraGateWay128and64MainActivity.deviceSystemSetBean when the
 * view is created and on each ImportParamsActionEvent. updateParams can also rebuild them from a
 * 64-entry id-to-bytes map, giving 32 rows that are stored back in that shared bean. sendParams
 * turns the rows into id/value parameters, splits them into chunks of 45 and sends the first one.
 * Each later chunk goes out only when sendParamsResult is called, and the loading dialog closes
 * after the last reply, on a send failure, or after 10 seconds.
 */
package com.dornera.loragateway_128and64.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128and64.BlueToothCodeUtil;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.loragateway_128and64.adapter.ModuleControlChannelAdapter;
import com.dornera.loragateway_128and64.bean.ControlModuleChannelBean;
import com.dornera.loragateway_128and64.bean.DictionariesValueBean;
import com.dornera.loragateway_128and64.event.ImportParamsActionEvent;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayModuleControlFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_control_data;
    /**
     * Pairs of sorted dictionary entries built by updateParams; each inner list is a subList view
     * over that call's sorted list.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    private List<ControlModuleChannelBean> controlModuleChannelBeans = new ArrayList<>();
    private ModuleControlChannelAdapter moduleControlChannelAdapter;
    /**
     * Entries per row in updateParams: the first of each pair holds the channel id, the second the
     * enable byte.
     */
    int limit = 2;
    /**
     * Position in resultSend of the chunk whose reply is awaited; sendParams resets it to 0 and
     * sendParamsResult advances it.
     */
    private int index = 0;
    /**
     * Largest number of parameters in one sent frame; 32 rows give 64 parameters, which go out as
     * chunks of 45 and 19.
     */
    int limitSend = 45;
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Non-null only while a dialog is showing, so showDialog and closeDialog can be called
     * repeatedly without stacking dialogs or dismissing one twice.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity; the stored
        // activity is later used for dialogs, toasts and the layout manager.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view can be created more than once during one fragment lifetime, so registration is
        // checked first to avoid a second register call; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_module_control, null, false);
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    private void putData() {
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getControlModuleChannelBeans1() != null) {
            // The source is copied before clearing: if the shared bean holds this fragment's own
            // list, as it does after updateParams, clearing first would also empty the source.
            List<ControlModuleChannelBean> source = new ArrayList<>(LoraGateWay128and64MainActivity.deviceSystemSetBean.getControlModuleChannelBeans1());
            controlModuleChannelBeans.clear();
            controlModuleChannelBeans.addAll(source);
            // When called from onCreateView the view already exists, so the adapter is refreshed
            // at once.
            if (recyclerView_control_data != null) {
                moduleControlChannelAdapter.setAllUpAction();
                moduleControlChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        recyclerView_control_data = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerView_control_data);
        recyclerView_control_data.setLayoutManager(new LinearLayoutManager(activity));
        moduleControlChannelAdapter = new ModuleControlChannelAdapter(activity, controlModuleChannelBeans, 0);
        moduleControlChannelAdapter.setAllUpAction();
        recyclerView_control_data.setAdapter(moduleControlChannelAdapter);
    }


    private void initListener() {

    }

    public void updateParams(Map<Short, byte[]> map) {
        // Only a full reply of 64 entries (32 id/enable pairs) is accepted; any other size leaves
        // the current rows untouched.
        if (map.size() == 64) {
            controlModuleChannelBeans.clear();
            List<DictionariesValueBean> dictionariesValueBeans = new ArrayList<DictionariesValueBean>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Short key = (Short) it.next();
                DictionariesValueBean dictionariesValueBean = new DictionariesValueBean(key, map.get(key));
                dictionariesValueBeans.add(dictionariesValueBean);
            }
            // Sorting by key places each channel id entry just before its enable entry;
            // subtracting two shorts cannot overflow an int. The pairing below relies on the keys
            // alternating in that order.
            Collections.sort(dictionariesValueBeans, (dictionariesValueBean1, t1) -> dictionariesValueBean1.getKey() - t1.getKey());
            result.clear();
            for (int i = 0; i < dictionariesValueBeans.size(); i += limit) {
                int endIndex = Math.min(i + limit, dictionariesValueBeans.size());
                // 添加拆分后的子列表到结果列表
                result.add(dictionariesValueBeans.subList(i, endIndex));
            }
            for (int i = 0; i < result.size(); i++) {
                // The channel id is read with CodeUtils.getShortBigU from the first entry's bytes
                // at offset 0, and the enable is the first byte of the second entry. Because the
                // size is 64, every pair has two entries.
                ControlModuleChannelBean controlModuleChannelBean = new ControlModuleChannelBean(CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0), result.get(i).get(1).getValue()[0]);
                // The dictionary keys are kept on the row so that importParam can look up its
                // values by the same ids.
                controlModuleChannelBean.channelIdDict = result.get(i).get(0).getKey();
                controlModuleChannelBean.enableDict = result.get(i).get(1).getKey();
                controlModuleChannelBeans.add(controlModuleChannelBean);
            }
            // Saving the rows in the shared bean lets putData restore them when the view is
            // rebuilt or an import event arrives.
            LoraGateWay128and64MainActivity.deviceSystemSetBean.setControlModuleChannelBeans1(controlModuleChannelBeans);
            moduleControlChannelAdapter.setAllUpAction();
            moduleControlChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Timeout started by sendParams; it only closes the dialog, so a reply that arrives late can
     * still advance the chunk index.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * With no row loaded the dialog just closes. Row k uses id 5812+2k (INT16U
     * channel id) and 5813+2k (INT8U enable), so row 0 is 5812/5813 and row 31 is 5874/5875.
     */
    public void sendParams() {
        showDialog(activity);
        // Clears a pending timeout from an earlier send, so only the latest 10-second window
        // applies.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1,10000);
        List<OneparanBean> list = new ArrayList<OneparanBean>();
        for (int k = 0; k < controlModuleChannelBeans.size(); k++) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = (short) (5812 + 2 * k);
            oneparanBean.value = "" + controlModuleChannelBeans.get(k).getChannelId();
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);


            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = (short) (5813 + 2 * k);
            oneparanBean1.value = "" + (controlModuleChannelBeans.get(k).getEnable());
            oneparanBean1.dataType = "INT8U";
            list.add(oneparanBean1);
        }

        resultSend.clear();
        // Example: 32 rows give 64 parameters, split into [0,45) and [45,64), so resultSend holds
        // 2 chunks.
        for (int i = 0; i < list.size(); i += limitSend) {
            int endIndex = Math.min(i + limitSend, list.size());
            // 添加拆分后的子列表到结果列表
            resultSend.add(list.subList(i, endIndex));
        }
        index = 0;
        if (resultSend.isEmpty()) {
            closeDialog();
            return;
        }
        // Only the first chunk is sent here; the rest follow one at a time from sendParamsResult.
        sendParams1(BlueToothCodeUtil.setParams(resultSend.get(0)));
    }

    private void sendParams1(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, bytes, new DataSendCallBack() {

            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // This callback only logs; the next chunk is sent from sendParamsResult, not from
                // here.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // The dialog closes on any failure. The warning toast shows only when
                // isMqtt is false.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });

    }

    /**
     * Called once per reply. After the last chunk, index equals the chunk count and success is
     * shown. Later calls, or calls after an empty send, match neither branch and do nothing.
     */
    public void sendParamsResult() {
        index++;
        if (index == resultSend.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (index < resultSend.size()) {
            sendParams1(BlueToothCodeUtil.setParams(resultSend.get(index)));
        }
    }

    /**
     * Overlays values from imported parameters onto the loaded rows, matched by each row's stored
     * dictionary ids. An id missing from the map leaves that field unchanged, and nothing happens
     * before rows are loaded or the view exists.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        Map<Short, String> map = deviceParamsModuleBean.getParamInfo();
        if (controlModuleChannelBeans.size() > 0 && recyclerView_control_data != null) {
            for (int i = 0; i < controlModuleChannelBeans.size(); i++) {
                ControlModuleChannelBean bean = controlModuleChannelBeans.get(i);
                if (map.containsKey(bean.channelIdDict)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, and
                    // Byte.parseByte below also throws for anything outside -128..127, such as
                    // "200".
                    bean.setChannelId(Integer.parseInt(map.get(bean.channelIdDict)));
                }
                if (map.containsKey(bean.enableDict)) {
                    bean.setEnable(Byte.parseByte(map.get(bean.enableDict)));
                }
            }
            moduleControlChannelAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Delivered on the main thread, so putData may update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot call closeDialog after the fragment is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }


}
