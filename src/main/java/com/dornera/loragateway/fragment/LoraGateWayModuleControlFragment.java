/*
 * Shows the control module's channels in a list and moves their settings between the device, the
 * shared settings bean on LoraGateWayMainActivity and imported parameter maps. A read reply enters
 * through updateParams, which turns 64 keyed values into channel beans and hands the list to the
 * shared bean; putData and the ImportParamsActionEvent subscriber reload that bean into the list.
 * sendParams flattens the channels into numbered parameters, splits them into chunks and writes
 * the first; each call to sendParamsResult then writes the next chunk until all are done. One
 * loading dialog covers each transfer and is closed by a delayed timeout message if it is still
 * open.
 */
package com.dornera.loragateway.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway.adapter.ModuleControlChannelAdapter;
import com.dornera.loragateway.bean.ControlModuleChannelBean;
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

public class LoraGateWayModuleControlFragment extends Fragment {

    private View mContentView;
    private RecyclerView recyclerView_control_data;
    private Activity activity;
    private ModuleControlChannelAdapter moduleControlChannelAdapter;
    protected Dialog loadingDialog;

    /**
     * Any message this handler receives closes the loading dialog, so a delayed message works as a
     * transfer timeout; sendParams posts what=1 to fire after 20 s.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            closeDialog();

            return false;
        }
    });

    /**
     * Creates at most one dialog; while one is showing, further calls do nothing until closeDialog
     * clears the field.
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
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again on the same instance when its
        // view is recreated, and EventBus throws on a second register; the matching unregister is
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway.R.layout.fragment_lora_gateway_module_control, null, false);
        initView(mContentView);
        initListener();

        // Filling from the shared bean lets a recreated view show channels that were read earlier.
        putData();

        return mContentView;
    }

    private void putData() {

        if (LoraGateWayMainActivity.deviceSystemSetBean == null) {
            return;
        }

        if (LoraGateWayMainActivity.deviceSystemSetBean.getControlModuleChannelBeans() == null) {
            return;
        }

        // The copy is made before clearing because, after updateParams, the shared bean may hold
        // this very list, and clearing it first would also empty the source.
        List<ControlModuleChannelBean> savedBeans = new ArrayList<>(LoraGateWayMainActivity.deviceSystemSetBean.getControlModuleChannelBeans());
        controlModuleChannelBeans.clear();
        controlModuleChannelBeans.addAll(savedBeans);
        // The adapter exists only after initView has run, and putData can also be reached from
        // importAction.
        if (recyclerView_control_data != null) {
            moduleControlChannelAdapter.setAllUpAction();
            moduleControlChannelAdapter.notifyDataSetChanged();
        }

    }

    private void initListener() {

    }

    private void initView(View mContentView) {


        recyclerView_control_data = (RecyclerView) mContentView.findViewById(com.dornera.loragateway.R.id.recyclerView_control_data);
        recyclerView_control_data.setLayoutManager(new LinearLayoutManager(activity));
        moduleControlChannelAdapter = new ModuleControlChannelAdapter(activity, controlModuleChannelBeans);
        moduleControlChannelAdapter.setAllUpAction();
        recyclerView_control_data.setAdapter(moduleControlChannelAdapter);

    }

    /**
     * Consecutive pairs of the sorted read values, each a subList view over the data list built in
     * updateParams.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();

    /**
     * Values per channel: the first of each pair holds the channel id and the second the enable
     * flag.
     */
    int limit = 2;
    /**
     * Position in resultSend of the chunk being written; sendParams resets it and sendParamsResult
     * advances it.
     */
    private int index = 0;

    private List<ControlModuleChannelBean> controlModuleChannelBeans = new ArrayList<>();

    public void updateParams(Map<Short, byte[]> allData) {

        // Only a reply of exactly 64 values is applied, giving 32 channels; any other size leaves
        // the list unchanged.
        if (allData.size() == 64) {
            controlModuleChannelBeans.clear();
            List<DictionariesValueBean> data = new ArrayList<>();
            for (short key : allData.keySet()) {
                data.add(new DictionariesValueBean(key, allData.get(key)));
            }
            // Sorting by key lines the values up so that pair i holds the (2i)-th and (2i+1)-th
            // smallest keys.
            Collections.sort(data, (DictionariesValueBean o1, DictionariesValueBean o2) -> o1.getKey() - o2.getKey());

            result.clear();

            for (int i = 0; i < data.size(); i += limit) {

                int end = Math.min(i + limit, data.size());

                result.add(data.subList(i, end));

            }

            for (int i = 0; i < result.size(); i++) {

                // The channel id comes from the first value's bytes at offset 0 through
                // CodeUtils.getShortBigU, and the enable flag from the first byte of the second
                // value.
                ControlModuleChannelBean controlModuleChannelBean = new ControlModuleChannelBean(CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0), result.get(i).get(1).getValue()[0]);

                // The keys are kept so importParam can look up each channel's values in an
                // imported map.
                controlModuleChannelBean.channelIdDict = result.get(i).get(0).getKey();

                controlModuleChannelBean.enableDict = result.get(i).get(1).getKey();

                controlModuleChannelBeans.add(controlModuleChannelBean);
            }

            // This list object goes to the shared bean, and putData later copies from it.
            LoraGateWayMainActivity.deviceSystemSetBean.setControlModuleChannelBeans(controlModuleChannelBeans);
            moduleControlChannelAdapter.setAllUpAction();
            moduleControlChannelAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each channel i becomes two parameters, id 5812 + 2i as INT16U and id 5813 + 2i as INT8U;
     * channel 3, for example, uses ids 5818 and 5819.
     */
    public void sendParams() {
        showDialog(activity);
        // Restarting the 20 s timeout stops an earlier pending close from ending this transfer
        // early.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1, 20000);
        List<OneparanBean> datas = new ArrayList<>();
        for (int i = 0; i < controlModuleChannelBeans.size(); i++) {

            OneparanBean channelIdBean = new OneparanBean();
            channelIdBean.id = (short) (5812 + i * 2);
            channelIdBean.value = "" + controlModuleChannelBeans.get(i).getChannelId();
            channelIdBean.dataType = "INT16U";

            datas.add(channelIdBean);

            OneparanBean enableBean = new OneparanBean();
            enableBean.id = (short) (5813 + i * 2);
            enableBean.value = "" + controlModuleChannelBeans.get(i).getEnable();
            enableBean.dataType = "INT8U";

            datas.add(enableBean);

        }

        resultSend.clear();

        // Chunks hold limitSend parameters each, so 32 channels give 64 parameters, sent as a
        // chunk of 45 and then one of 19.
        for (int i = 0; i < datas.size(); i += limitSend) {

            int end = Math.min(i + limitSend, datas.size());

            resultSend.add(datas.subList(i, end));

        }

        index = 0;
        // Only the first chunk is written here; each later chunk is written by one call to
        // sendParamsResult.
        sendParams(BlueToothCodeUtil.setParams(resultSend.get(0)));
    }

    /**
     * Largest number of parameters put into one request built by BlueToothCodeUtil.setParams.
     */
    int limitSend = 45;

    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Writes one encoded chunk through DataTransmissionManager to
     * LoraGateWayMainActivity.mqttRemote; success is only logged, and the next chunk waits for
     * sendParamsResult.
     */
    private void sendParams(byte[] data) {

        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, data, new DataSendCallBack() {

            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                // Any failed write closes the dialog, but the warning toast and the BleException
                // log run only on the non-MQTT path.
                closeDialog();

                if (!isMqtt) {

                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Each call moves to the next chunk, so with two chunks the first call writes chunk 1 and the
     * second cancels the timeout and reports success; calls after the end do nothing.
     */
    public void sendParamsResult() {
        index++;

        if (index == resultSend.size()) {

            timeHandler.removeMessages(1);
            closeDialog();

            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));


        } else if (index < resultSend.size()) {

            sendParams(BlueToothCodeUtil.setParams(resultSend.get(index)));

        }
    }

    /**
     * Imported strings are matched by the keys saved at the last read, and channels whose keys are
     * absent keep their values; a non-numeric or out-of-range string makes parseInt or parseByte
     * throw NumberFormatException.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {

        Map<Short, String> params = deviceParamsModuleBean.getParamInfo();

        // Nothing is imported until a read has filled the list and the view exists.
        if (controlModuleChannelBeans.size() > 0 && recyclerView_control_data != null) {

            for (int i = 0; i < controlModuleChannelBeans.size(); i++) {

                ControlModuleChannelBean controlModuleChannelBean = controlModuleChannelBeans.get(i);

                if (params.containsKey(controlModuleChannelBean.channelIdDict)) {

                    controlModuleChannelBean.setChannelId(Integer.parseInt(params.get(controlModuleChannelBean.channelIdDict)));

                }

                if (params.containsKey(controlModuleChannelBean.enableDict)) {

                    controlModuleChannelBean.setEnable(Byte.parseByte(params.get(controlModuleChannelBean.enableDict)));

                }

            }

            moduleControlChannelAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Runs on the main thread because putData updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent importParamsActionEvent) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending timeout messages are dropped and the dialog is closed before unregistering, so
        // the timeout cannot fire after destruction.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();

        EventBus.getDefault().unregister(this);

    }

}
