/*
 * Shows and edits the second block of control-module channel rows and writes them to the gateway.
 * It works the same way as the first-block fragment but reads and writes
 * getControlModuleChannelBeans2 on the shared deviceSystemSetBean and sends under ids from 9271
 * upward. updateParams accepts a 64-entry id-to-bytes map and rebuilds 32 rows from it. sendParams
 * splits the rows into id/value chunks of 45 and sends them one after another, each triggered by a
 * call to sendParamsResult. The loading dialog closes after the last reply, on any send failure,
 * or after 10 seconds.
 */
package com.dornera.loragateway_128and64.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class LoraGateWayModuleControlFragment2 extends Fragment {
    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_control_data;
    /**
     * Consecutive pairs of sorted entries from the last updateParams call, held as subList views
     * of that call's list.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    private List<ControlModuleChannelBean> controlModuleChannelBeans = new ArrayList<>();
    private ModuleControlChannelAdapter moduleControlChannelAdapter;
    /**
     * Size of each pair that makes one row: channel id entry first, enable entry second.
     */
    int limit = 2;
    /**
     * Index in resultSend of the chunk awaiting its reply; set to 0 in sendParams and incremented
     * in sendParamsResult.
     */
    private int index = 0;
    /**
     * Maximum parameters per frame; 64 parameters become one chunk of 45 and one of 19.
     */
    int limitSend = 45;
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Stays null whenever no dialog is shown, which keeps showDialog from opening a second dialog
     * and closeDialog from dismissing twice.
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
        // A host context that is not an Activity would make this cast throw ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Skips a repeated register call when the view is recreated while the fragment is still
        // alive; onDestroy unregisters.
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
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getControlModuleChannelBeans2() != null) {
            // A copy is taken before the clear, because after updateParams the shared bean may
            // hold this very list, and clearing it first would leave nothing to copy.
            List<ControlModuleChannelBean> source = new ArrayList<>(LoraGateWay128and64MainActivity.deviceSystemSetBean.getControlModuleChannelBeans2());
            controlModuleChannelBeans.clear();
            controlModuleChannelBeans.addAll(source);
            // The view exists on the first call from onCreateView, so the adapter is refreshed
            // immediately.
            if (recyclerView_control_data != null) {
                moduleControlChannelAdapter.setAllUpAction();
                moduleControlChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        recyclerView_control_data = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerView_control_data);
        recyclerView_control_data.setLayoutManager(new LinearLayoutManager(activity));
        // Passes 32 as the adapter's third argument, where the first-block fragment passes 0.
        moduleControlChannelAdapter = new ModuleControlChannelAdapter(activity, controlModuleChannelBeans, 32);
        moduleControlChannelAdapter.setAllUpAction();
        recyclerView_control_data.setAdapter(moduleControlChannelAdapter);
    }


    private void initListener() {

    }

    public void updateParams(Map<Short, byte[]> map) {
        // Any reply with other than 64 entries is ignored, keeping the existing rows.
        if (map.size() == 64) {
            controlModuleChannelBeans.clear();
            List<DictionariesValueBean> dictionariesValueBeans = new ArrayList<DictionariesValueBean>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Short key = (Short) it.next();
                DictionariesValueBean dictionariesValueBean = new DictionariesValueBean(key, map.get(key));
                dictionariesValueBeans.add(dictionariesValueBean);
            }
            // Ascending keys put each id entry directly before its enable entry, which the pairing
            // below depends on; the short subtraction stays within int range.
            Collections.sort(dictionariesValueBeans, (dictionariesValueBean1, t1) -> dictionariesValueBean1.getKey() - t1.getKey());
            result.clear();
            for (int i = 0; i < dictionariesValueBeans.size(); i += limit) {
                int endIndex = Math.min(i + limit, dictionariesValueBeans.size());
                // 添加拆分后的子列表到结果列表
                result.add(dictionariesValueBeans.subList(i, endIndex));
            }
            for (int i = 0; i < result.size(); i++) {
                // The row's channel id comes from CodeUtils.getShortBigU on the first entry's
                // bytes at offset 0, and its enable is byte 0 of the second entry. With 64 entries
                // every pair is complete.
                ControlModuleChannelBean controlModuleChannelBean = new ControlModuleChannelBean(CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0), result.get(i).get(1).getValue()[0]);
                // Keeping both dictionary keys on the row lets importParam match imported values
                // to it.
                controlModuleChannelBean.channelIdDict = result.get(i).get(0).getKey();
                controlModuleChannelBean.enableDict = result.get(i).get(1).getKey();
                controlModuleChannelBeans.add(controlModuleChannelBean);
            }
            // Storing the rows in the shared bean lets putData bring them back after view
            // recreation or an import event.
            LoraGateWay128and64MainActivity.deviceSystemSetBean.setControlModuleChannelBeans2(controlModuleChannelBeans);
            moduleControlChannelAdapter.setAllUpAction();
            moduleControlChannelAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Handles the 10-second timeout posted by sendParams by closing the dialog only; the send
     * sequence itself is not stopped.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            closeDialog();
            return false;
        }
    });

    /**
     * With no row loaded the dialog just closes. Row k maps to 9271+2k
     * (INT16U id) and 9272+2k (INT8U enable), so row 0 is 9271/9272 and row 31 is 9333/9334.
     */
    public void sendParams() {
        showDialog(activity);
        // Cancels any earlier timeout before posting a new one, so repeated sends do not close the
        // dialog early.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1,10000);
        List<OneparanBean> list = new ArrayList<OneparanBean>();
        for (int k = 0; k < controlModuleChannelBeans.size(); k++) {
            OneparanBean oneparanBean = new OneparanBean();
            oneparanBean.id = (short) (9271 + 2 * k);
            oneparanBean.value = "" + controlModuleChannelBeans.get(k).getChannelId();
            oneparanBean.dataType = "INT16U";
            list.add(oneparanBean);


            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = (short) (9272 + 2 * k);
            oneparanBean1.value = "" + controlModuleChannelBeans.get(k).getEnable();
            oneparanBean1.dataType = "INT8U";
            list.add(oneparanBean1);
        }

        resultSend.clear();
        // Example: 64 parameters split into [0,45) and [45,64) give two chunks.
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
        // Sends only chunk 0; sendParamsResult sends each following chunk when a reply arrives.
        sendParams1(BlueToothCodeUtil.setParams(resultSend.get(0)));
    }

    private void sendParams1(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, bytes, new DataSendCallBack() {

            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Nothing advances here; the next chunk waits for sendParamsResult.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any failure closes the dialog. The warning toast appears only when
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
     * Each call marks one chunk as answered. When index reaches the chunk count, the dialog closes
     * and success is shown. Any call beyond that, or after an empty send, falls through both
     * branches.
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
     * Applies imported string values to rows whose stored ids appear in the map; rows with missing
     * ids keep their values. It does nothing until rows are loaded and the view exists.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        Map<Short, String> map = deviceParamsModuleBean.getParamInfo();
        if (controlModuleChannelBeans.size() > 0 && recyclerView_control_data != null) {
            for (int i = 0; i < controlModuleChannelBeans.size(); i++) {
                ControlModuleChannelBean bean = controlModuleChannelBeans.get(i);
                if (map.containsKey(bean.channelIdDict)) {
                    // A non-numeric value throws NumberFormatException here, and Byte.parseByte
                    // below also rejects values outside -128..127.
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
     * Runs on the main thread, so the adapter can be refreshed inside putData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so closeDialog does not run after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }


}
