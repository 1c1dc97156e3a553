/*
 * Edits a gateway's collect-module channel table, where each channel holds a device source, an
 * enable flag and a factor source, and sends it to the device. The channels live in
 * collectModuleChannelBeans, which the adapter shows and which is written back into
 * LoraGateWayMainActivity.deviceSystemSetBean. The table is filled from four places: that shared
 * bean (putData, also run on each ImportParamsActionEvent), a 192-entry device read
 * (updateParams), a generated template, or imported parameters. sendParams encodes three
 * parameters per channel, cuts them into batches of 45 and sends the first batch. Each later
 * sendParamsResult call sends the next batch or finishes. A loading dialog with a 20-second
 * timeout covers the transfer.
 */
package com.dornera.loragateway.fragment;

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
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway.adapter.ModuleCollectChannelAdapter;
import com.dornera.loragateway.bean.CollectModuleChannelBean;
import com.dornera.loragateway.bean.DictionariesValueBean;
import com.dornera.loragateway.event.ImportParamsActionEvent;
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

public class LoraGateWayModuleCollectFragment extends Fragment {
    private RecyclerView recyclerView_collect_data;
    private View mContentView;
    private Activity activity;
    private ModuleCollectChannelAdapter moduleCollectChannelAdapter;
    /**
     * Sorted read entries in groups of three, one group per channel, rebuilt by updateParams.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList();

    private List<CollectModuleChannelBean> collectModuleChannelBeans = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering the same instance twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway.R.layout.fragment_lora_gateway_module_collect, null, false);
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    private void putData() {
        // The list is copied before clear() because the shared bean was handed this very list by
        // updateParams and importTemplateAction; if it kept that reference, clearing first would
        // empty the source as well.
        if (LoraGateWayMainActivity.deviceSystemSetBean != null){
            if (LoraGateWayMainActivity.deviceSystemSetBean.getCollectModuleChannelBeans()!= null){
                List<CollectModuleChannelBean> savedBeans = new ArrayList<>(LoraGateWayMainActivity.deviceSystemSetBean.getCollectModuleChannelBeans());
                collectModuleChannelBeans.clear();
                collectModuleChannelBeans.addAll(savedBeans);
                // On first creation initView has already run, so the adapter exists whenever the
                // RecyclerView does.
                if (recyclerView_collect_data != null) {
                    moduleCollectChannelAdapter.setAllUpAction();
                    moduleCollectChannelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initView(View contentView) {
        recyclerView_collect_data = (RecyclerView) contentView.findViewById(com.dornera.loragateway.R.id.recyclerView_collect_data);

        recyclerView_collect_data.setLayoutManager(new LinearLayoutManager(activity));
        moduleCollectChannelAdapter = new ModuleCollectChannelAdapter(activity, collectModuleChannelBeans);
        moduleCollectChannelAdapter.setAllUpAction();
        recyclerView_collect_data.setAdapter(moduleCollectChannelAdapter);
    }

    private void initListener() {
    }

    int limit = 3;

    //判断是否是 64 个
    public void updateParams(Map<Short, byte[]> mapRead) {
        int channelCount = 64;
        int paramCount = channelCount * 3;

        if (mapRead.size() == paramCount) {
            collectModuleChannelBeans.clear();

            List<DictionariesValueBean> dictionariesValueBeans = new ArrayList<>();
            for (short key : mapRead.keySet()) {

                DictionariesValueBean dictionariesValueBean = new DictionariesValueBean(key, mapRead.get(key));
                dictionariesValueBeans.add(dictionariesValueBean);
            }

            // Ascending keys put each channel's three parameters next to each other: device
            // source, then enable, then factor source.
            Collections.sort(dictionariesValueBeans, (obj1, obj2) -> {
                return obj1.getKey() - obj2.getKey();
            });

            result.clear();

                // 192 sorted entries give 64 groups of three, so there is one bean per channel.
                for (int i = 0; i < dictionariesValueBeans.size(); i += limit) {
                    final int toIndex = Math.min(i + limit, dictionariesValueBeans.size());
                    result.add(dictionariesValueBeans.subList(i, toIndex));
                }

                for (int i = 0; i < result.size(); i++) {
                    // The device source is read as an unsigned big-endian 16-bit value. The factor
                    // byte is made unsigned (byte -56 becomes 200), while the enable byte is kept
                    // as it is.
                    CollectModuleChannelBean collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0), result.get(i).get(2).getValue()[0] < 0 ? result.get(i).get(2).getValue()[0] + 256 : result.get(i).get(2).getValue()[0], result.get(i).get(1).getValue()[0]);
                    // The parameter keys are kept on the bean so importParam can match imported
                    // values to this channel.
                    collectModuleChannelBean.deviceSourceDict = result.get(i).get(0).getKey();
                    collectModuleChannelBean.factorSourceDict = result.get(i).get(2).getKey();
                    collectModuleChannelBean.enableDict = result.get(i).get(1).getKey();
                    collectModuleChannelBeans.add(collectModuleChannelBean);
                }
                // The rebuilt table is stored in the shared bean so putData can restore it after
                // an import event or view recreation.
                LoraGateWayMainActivity.deviceSystemSetBean.setCollectModuleChannelBeans(collectModuleChannelBeans);
                moduleCollectChannelAdapter.setAllUpAction();
                moduleCollectChannelAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Builds 64 / tou device sources, each with tou channels. For example, tou = 4 gives sources
     * 7801 to 7816, each with factor sources 0 to 3 and enable 1, for 64 channels. tou = 5 gives
     * only 60 channels, and tou = 0 throws ArithmeticException.
     */
    public void importTemplateAction(int tou) {
        collectModuleChannelBeans.clear();
        for (int i = 0; i < 64 / tou; i++) {
            for (int j = 0; j < tou; j++) {
                CollectModuleChannelBean collectModuleChannelBean = new CollectModuleChannelBean(7801 + i, j, (byte) 1);
                collectModuleChannelBeans.add(collectModuleChannelBean);
            }

        }
        LoraGateWayMainActivity.deviceSystemSetBean.setCollectModuleChannelBeans(collectModuleChannelBeans);
        moduleCollectChannelAdapter.setAllUpAction();
        moduleCollectChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Position in resultSend of the batch currently being sent; sendParamsResult advances it.
     */
    private int index = 0;
    /**
     * Parameters per batch. 64 channels give 192 parameters, sent as batches of 45, 45, 45, 45 and
     * 12.
     */
    int limitSend = 45;
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    public void sendParams() {
        showDialog(activity);
        // Dropping any pending timeout restarts the 20-second window on each send, and the timer
        // closes the dialog if the transfer stalls.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1, 20000);
        List<OneparanBean> oneparanBeans = new ArrayList<>();
        for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
            OneparanBean oneparanBean = new OneparanBean();
            // 每个通道三个参数：设备来源、使能、因子来源
            short offSet = 5620;
            // Channel i uses ids 5620 + 3i, +1 and +2. For example, channel 63 uses 5809 to 5811.
            oneparanBean.id = (short) (offSet + i * 3);
            oneparanBean.value = "" + collectModuleChannelBeans.get(i).getDeviceSource();
            oneparanBean.dataType = "INT16U";
            oneparanBeans.add(oneparanBean);

            OneparanBean oneparanBean_enable = new OneparanBean();
            oneparanBean_enable.id = (short) (offSet + i * 3 + 1);
            oneparanBean_enable.value = "" + collectModuleChannelBeans.get(i).getEnable();
            oneparanBean_enable.dataType = "INT8U";
            oneparanBeans.add(oneparanBean_enable);

            OneparanBean oneparanBean_factor = new OneparanBean();
            oneparanBean_factor.id = (short) (offSet + i * 3 + 2);
            oneparanBean_factor.value = "" + collectModuleChannelBeans.get(i).getFactorSource();
            oneparanBean_factor.dataType = "INT8U";
            oneparanBeans.add(oneparanBean_factor);
        }
        // Every value is encoded once before the first batch goes out, so a number that does not
        // fit its type (e.g. a factor source too large) is refused before anything is sent.
        try {
            BlueToothCodeUtil.setParams(oneparanBeans);
        } catch (IllegalArgumentException e) {
            // Nothing is sent on this path, so the timeout and the dialog are cleared at once.
            timeHandler.removeMessages(1);
            closeDialog();
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            return;
        }
        resultSend.clear();
        for (int i = 0; i < oneparanBeans.size(); i += limitSend) {
            final int toIndex = Math.min(i + limitSend, oneparanBeans.size());
            resultSend.add(oneparanBeans.subList(i, toIndex));
        }
        index = 0;
        // Only the first batch goes out here. The rest wait for sendParamsResult.
        sendParams(BlueToothCodeUtil.setParams(resultSend.get(index)));
    }

    private void sendParams(byte[] valueSend) {
        // A successful send only logs and does not advance to the next batch; advancing is left to
        // sendParamsResult. A failure closes the dialog, and shows a toast only on the non-MQTT
        // path.
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote,
                false, valueSend, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * With 5 batches, the first four calls send batches 1 to 4. The fifth call finds index 5 and
     * reports success. Calls after that do nothing because index is then past the end.
     */
    public void sendParamsResult() {

        index++;
        if (index == resultSend.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (index < resultSend.size()) {
            sendParams(BlueToothCodeUtil.setParams(resultSend.get(index)));
        }


    }

    /**
     * Updates existing channels in place, matched by their stored parameter keys. Channels with no
     * matching key keep their values. A non-numeric value throws NumberFormatException, and
     * nothing happens while the table is empty or the view is not built.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        Map<Short, String> paramInfo = deviceParamsModuleBean.getParamInfo();
        if (collectModuleChannelBeans.size() > 0) {
            if (recyclerView_collect_data != null) {
                for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
                    CollectModuleChannelBean collectModuleChannelBean = collectModuleChannelBeans.get(i);
                    if (paramInfo.containsKey(collectModuleChannelBean.deviceSourceDict)) {
                        collectModuleChannelBean.setDeviceSource(Integer.parseInt(paramInfo.get(collectModuleChannelBean.deviceSourceDict)));
                    }
                    if (paramInfo.containsKey(collectModuleChannelBean.factorSourceDict)) {
                        collectModuleChannelBean.setFactorSource(Integer.parseInt(paramInfo.get(collectModuleChannelBean.factorSourceDict)));
                    }
                    if (paramInfo.containsKey(collectModuleChannelBean.enableDict)) {
                        collectModuleChannelBean.setEnable(Byte.parseByte(paramInfo.get(collectModuleChannelBean.enableDict)));
                    }
                }
                moduleCollectChannelAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Delivered on the main thread because putData touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent importParamsActionEvent) {
        putData();
    }

    protected Dialog loadingDialog;

    /**
     * At most one dialog exists, so a second call while it is showing does nothing.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }

    }

    /**
     * Clearing the field lets the next showDialog create a fresh dialog.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message, here the delayed message 1, closes the dialog. Returning false still lets the
     * default handleMessage run.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from firing after destruction, and dismisses the dialog before
        // the event subscription ends.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
