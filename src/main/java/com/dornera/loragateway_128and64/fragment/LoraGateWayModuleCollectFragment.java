/*
 * Keeps a list of collect-module channels and shows it in a RecyclerView through
 * ModuleCollectChannelAdapter; each channel has a device source, an enable byte and a factor
 * source. The list is loaded from the activity's static deviceSystemSetBean when the view is built
 * or an ImportParamsActionEvent arrives. updateParams rebuilds it from a 192-entry key/byte map,
 * and importParam patches it from a DeviceParamsModuleBean. sendParams turns the list into three
 * parameters per channel, splits them into frames of 45 and sends the first frame; each later
 * sendParamsResult call sends the next one. A loading dialog covers the send and is closed on the
 * last frame, on a failure callback or by a 20-second timeout message.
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
import com.dornera.loragateway_128and64.adapter.ModuleCollectChannelAdapter;
import com.dornera.loragateway_128and64.bean.CollectModuleChannelBean;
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
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoraGateWayModuleCollectFragment extends Fragment{


    private Activity activity;
    private RecyclerView recyclerView_collect_data;
    /**
     * Sorted dictionary entries cut into groups of three, one group per channel; refilled on each
     * full updateParams call.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place rather than
     * replaced, keeping the adapter pointed at it.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans = new ArrayList<>();
    private ModuleCollectChannelAdapter moduleCollectChannelAdapter;
    /**
     * Group size for updateParams: each channel owns three consecutive dictionary keys.
     */
    int limit = 3;
    private View mContentView;

    protected Dialog loadingDialog;

    /**
     * Creates the dialog only when none is showing, so repeated sends never stack dialogs;
     * closeDialog nulls the field so the next send can create a fresh one.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts and the layout manager; requires the host context to be an
        // Activity or the cast throws.
        this.activity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered here rather than in onAttach, so imports only arrive once the view exists;
        // the check avoids a double registration when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_module_collect, null, false);
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    private void putData() {
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getCollectModuleChannelBeans1() != null) {
            // Copied first, so clearing collectModuleChannelBeans cannot empty the source if the
            // bean hands back this same list (updateParams stores this list there).
            List<CollectModuleChannelBean> channelBeans = new ArrayList<>(LoraGateWay128and64MainActivity.deviceSystemSetBean.getCollectModuleChannelBeans1());
            collectModuleChannelBeans.clear();
            collectModuleChannelBeans.addAll(channelBeans);
            // Only touches the adapter once initView has built it.
            if(recyclerView_collect_data != null) {
                moduleCollectChannelAdapter.setAllUpAction();

                moduleCollectChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initListener() {
    }

    private void initView(View mContentView) {
        recyclerView_collect_data = (RecyclerView) mContentView.findViewById(com.dornera.loragateway_128and64.R.id.recyclerView_collect_data);
        recyclerView_collect_data.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds this same list object, so later in-place changes only need
        // notifyDataSetChanged.
        moduleCollectChannelAdapter = new ModuleCollectChannelAdapter(activity, collectModuleChannelBeans, 0);
        moduleCollectChannelAdapter.setAllUpAction();

        recyclerView_collect_data.setAdapter(moduleCollectChannelAdapter);
    }

    public void updateParams(Map<Short, byte[]> map) {
        // Only a complete dump is applied: 192 entries sorted by key become 64 groups of three,
        // and any other size leaves the list unchanged.
        if (map.size() == 192) {
            collectModuleChannelBeans.clear();
            List<DictionariesValueBean> dictionariesValueBeen = new ArrayList<>();
            for (short key : map.keySet()) {
                dictionariesValueBeen.add(new DictionariesValueBean(key, map.get(key)));
            }
            // Sorting puts each channel's three keys next to each other, in the order device
            // source, enable, factor source, which the grouping below depends on.
            Collections.sort(dictionariesValueBeen, (o1, o2) -> o1.getKey() - o2.getKey());
            result.clear();

            for (int i = 0; i < dictionariesValueBeen.size(); i += limit) {
                int end = Math.min(i + limit, dictionariesValueBeen.size());
                result.add(dictionariesValueBeen.subList(i, end));
            }

            for (int i = 0; i < result.size(); i++) {
                // Group slot 0 is decoded by CodeUtils.getShortBigU from offset 0, slot 1's first
                // byte is the enable value, and slot 2's first byte is read as unsigned, e.g. byte
                // -56 becomes 200.
                CollectModuleChannelBean collectModuleChannelBean = new CollectModuleChannelBean(CodeUtils.getShortBigU(result.get(i).get(0).getValue(), 0),
                        result.get(i).get(2).getValue()[0] < 0 ? result.get(i).get(2).getValue()[0] + 256 : result.get(i).get(2).getValue()[0],
                        result.get(i).get(1).getValue()[0]);
                // The source keys are kept so importParam can find each channel's values by key
                // later.
                collectModuleChannelBean.deviceSourceDict = result.get(i).get(0).getKey();
                collectModuleChannelBean.factorSourceDict = result.get(i).get(2).getKey();
                collectModuleChannelBean.enableDict = result.get(i).get(1).getKey();

                collectModuleChannelBeans.add(collectModuleChannelBean);
            }

            // Publishes the rebuilt list to the shared bean so putData can restore it after an
            // import event.
            LoraGateWay128and64MainActivity.deviceSystemSetBean.setCollectModuleChannelBeans1(collectModuleChannelBeans);

            moduleCollectChannelAdapter.setAllUpAction();
            moduleCollectChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Timeout: message 1 is posted 20 s after a send starts and closes the dialog if no other path
     * closed it first.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    }
    );

    /**
     * Builds parameters channel by channel, so channel i gets ids base+3i, base+3i+1 and
     * base+3i+2; e.g. channel 2 gets 0x15fa, 0x15fb, 0x15fc and channel 63 gets 0x16b1 to 0x16b3.
     */
    public void sendParams() {
        showDialog(activity);
        timeHandler.removeMessages(1);
        // Removing first restarts the timer, so a second send does not leave an older timeout
        // behind.
        timeHandler.sendEmptyMessageDelayed(1, 20 * 1000);
        List<OneparanBean> list = new ArrayList<>();
        for (int i = 0; i < collectModuleChannelBeans.size(); i++) {
            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = (short) (0x15f4 + i * 3);
            oneparanBean1.value = collectModuleChannelBeans.get(i).getDeviceSource() + "";
            oneparanBean1.dataType = "INT16U";
            list.add(oneparanBean1);

            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = (short) (0x15f5 + i * 3);
            oneparanBean2.value = collectModuleChannelBeans.get(i).getEnable() + "";
            oneparanBean2.dataType = "INT8U";
            list.add(oneparanBean2);

            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = (short) (0x15f6 + i * 3);
            oneparanBean3.value = collectModuleChannelBeans.get(i).getFactorSource() + "";
            oneparanBean3.dataType = "INT8U";
            list.add(oneparanBean3);
        }
        // Every value is encoded once before the first frame goes out, so a number that does not
        // fit its type (e.g. a factor source too large) is refused before anything is sent.
        try {
            BlueToothCodeUtil.setParams(list);
        } catch (IllegalArgumentException e) {
            timeHandler.removeMessages(1);
            closeDialog();
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            return;
        }

        // Frames of limitSend (45) parameters, i.e. 15 channels each: 192 parameters give frames
        // of 45, 45, 45, 45 and 12, so five frames.
        resultSend.clear();

        for (int i = 0; i < list.size(); i += limitSend) {
            int end = Math.min(i + limitSend, list.size());

            resultSend.add(list.subList(i, end));
        }

        // Reset before the first frame, since sendParamsResult counts acknowledged frames from
        // zero.
        index = 0;

        // An empty channel list gives no frames, so the dialog and timer are cleared instead of
        // sending.
        if (resultSend.isEmpty()) {
            timeHandler.removeMessages(1);
            closeDialog();
            return;
        }

        sendParams1(BlueToothCodeUtil.setParams(resultSend.get(0)));
    }

    private void sendParams1(byte[] mReady4Send) {
        // The success callback only logs; moving to the next frame is left to sendParamsResult.
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, mReady4Send, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any failure ends the whole send by closing the dialog; the warning toast and log
                // appear only on the Bluetooth path, where exception is expected to be set.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    private int index = 0;

    /**
     * Each call marks one frame as delivered. When index reaches the frame count, the dialog
     * closes and success is shown; otherwise the next frame is encoded and sent. Extra calls after
     * the last frame do nothing.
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

    int limitSend = 15 * 3;
    List<List<OneparanBean>> resultSend = new ArrayList<>();

    /**
     * Overwrites only the fields whose stored key appears in paramInfo, leaving the rest as they
     * were. Values must be decimal text: Integer.parseInt or Byte.parseByte throws
     * NumberFormatException on bad text, and Byte.parseByte also throws for anything outside
     * -128..127.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        Map<Short, String> paramInfo = deviceParamsModuleBean.getParamInfo();


        // Nothing happens before a channel list exists or before the view is built, because the
        // keys come from updateParams.
        if (collectModuleChannelBeans.size() > 0 && recyclerView_collect_data != null) {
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

    /**
     * Delivered on the main thread because putData updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent importParamsActionEvent) {
        putData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot touch the dialog after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();

        EventBus.getDefault().unregister(this);
    }
}
