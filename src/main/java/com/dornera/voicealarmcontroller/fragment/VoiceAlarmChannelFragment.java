/*
 * Reads and writes the per-channel alarm parameters of the device and shows them in a list. On a
 * read, the reply map is cleared, a loading dialog with a 10-second timeout is shown and a request
 * is sent. Reply packets reach updateParam from outside this class, and it merges them until 72
 * parameter ids are held, then rebuilds the channel list. On a send, every channel is flattened
 * into typed parameter beans and split into chunks in result. Only the first chunk is sent here.
 * Each later chunk is sent when outside code calls resultForSend. importParam overlays saved
 * values onto the channels already read.
 */
package com.dornera.voicealarmcontroller.fragment;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.voicealarmcontroller.BlueToothCodeUtil;
import com.dornera.voicealarmcontroller.VoiceAlarmControllerActivity;
import com.dornera.voicealarmcontroller.adapter.VoiceAlarmChannelParamAdapter;
import com.dornera.voicealarmcontroller.bean.ChannelParamSetBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class VoiceAlarmChannelFragment extends Fragment {

    private View mContentView;
    private RecyclerView recyclerView_channel_param;
    private VoiceAlarmChannelParamAdapter adapter;

    private Activity activity;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * Maps parameter id to its raw reply bytes, gathered across several reply packets. Because
     * keys are ids, a repeated id overwrites its entry rather than adding one.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * The adapter is built over this same list instance, so it must be changed in place (clear,
     * addAll, setters) and never reassigned.
     */
    List<ChannelParamSetBean> channelParamSetBeans = new ArrayList<>();
    /**
     * Position in result of the chunk most recently sent. resultForSend advances it.
     */
    private int index = 0;
    /**
     * Ordered chunks for one send: the numeric chunks first, then the string chunks. Each chunk is
     * one setParams frame.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Each channel adds six numeric beans, so a chunk of 30 carries five channels' numeric
     * settings.
     */
    int limit1 = 30;
    /**
     * A chunk size of 1 sends every alarm-content string in a frame of its own.
     */
    int limit2 = 1;


    /**
     * Non-null only while a loading dialog is showing. showDialog and closeDialog use this to
     * avoid stacking dialogs.
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing if a dialog is already showing. Callers still queue their own timeout message
     * each time.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes any pending timeout first, so a stale timer from an earlier action cannot close a
     * later dialog.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message delivered here closes the loading dialog, which makes a delayed message act as a
     * timeout.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            closeDialog();
            return false;
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException. The reference is
        // used for dialogs, toasts and the adapter.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.voicealarmcontroller.R.layout.fragment_voice_channel_param, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read.setOnClickListener(view -> {
            // Cleared so that ids from an earlier read cannot count toward the 72 that updateParam
            // waits for.
            dataMapParams.clear();
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Success here only means the request was written. Completion is detected when
            // updateParam has collected every parameter.
            DataTransmissionManager.getInstance().sendDataToChannel(VoiceAlarmControllerActivity.mqttRemote, false, BlueToothCodeUtil.callChannelModuleParams(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog. The toast is shown and exception is read only
                    // on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(view -> {
            result.clear();
            List<OneparanBean> oneparanBeans = new ArrayList<>();
            List<OneparanBean> oneparanBeans1 = new ArrayList<>();
            // Emits six beans per channel in a fixed order: enable, id, num and three alarm
            // enables. Each bean carries its wire type (INT8U, HEXSTRING or INT16U).
            for (int i = 0; i < channelParamSetBeans.size(); i++) {
                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);
                OneparanBean bean_enable = new OneparanBean();
                bean_enable.id = channelParamSetBean.enable_num;
                bean_enable.value = "" + channelParamSetBean.getEnable();
                bean_enable.dataType = "INT8U";
                oneparanBeans.add(bean_enable);
                OneparanBean bean_id = new OneparanBean();
                bean_id.id = channelParamSetBean.id_num;
                bean_id.value = "" + channelParamSetBean.getId();
                bean_id.dataType = "HEXSTRING";
                oneparanBeans.add(bean_id);
                OneparanBean bean_num = new OneparanBean();
                bean_num.id = channelParamSetBean.num_num;
                bean_num.value = "" + channelParamSetBean.getNum();
                bean_num.dataType = "INT16U";
                oneparanBeans.add(bean_num);
                OneparanBean bean_upperAlarmEnable = new OneparanBean();
                bean_upperAlarmEnable.id = channelParamSetBean.upperAlarmEnable_num;
                bean_upperAlarmEnable.value = "" + channelParamSetBean.getUpperAlarmEnable();
                bean_upperAlarmEnable.dataType = "INT8U";
                oneparanBeans.add(bean_upperAlarmEnable);
                OneparanBean bean_lowerAlarmEnable = new OneparanBean();
                bean_lowerAlarmEnable.id = channelParamSetBean.lowerAlarmEnable_num;
                bean_lowerAlarmEnable.value = "" + channelParamSetBean.getLowerAlarmEnable();
                bean_lowerAlarmEnable.dataType = "INT8U";
                oneparanBeans.add(bean_lowerAlarmEnable);
                OneparanBean bean_offlineAlarmEnable = new OneparanBean();
                bean_offlineAlarmEnable.id = channelParamSetBean.offlineAlarmEnable_num;
                bean_offlineAlarmEnable.value = "" + channelParamSetBean.getOfflineAlarmEnable();
                bean_offlineAlarmEnable.dataType = "INT8U";
                oneparanBeans.add(bean_offlineAlarmEnable);
            }

            result.clear();
            // 使用循环来创建若干个子表格
            for (int i = 0; i < oneparanBeans.size(); i += limit1) {
                int end = Math.min(i + limit1, oneparanBeans.size());
                List<OneparanBean> subList = oneparanBeans.subList(i, end);
                result.add(subList);
            }

            // Adds the three STRING alarm-content beans per channel. They are kept apart from the
            // numeric ones so they can be chunked with limit2.
            for (int i = 0; i < channelParamSetBeans.size(); i++) {
                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);
                OneparanBean bean_alarmContent1 = new OneparanBean();
                bean_alarmContent1.id = channelParamSetBean.upperAlarmContent_num;
                bean_alarmContent1.value = "" + channelParamSetBean.getUpperAlarmContent();
                bean_alarmContent1.dataType = "STRING";
                oneparanBeans1.add(bean_alarmContent1);
                OneparanBean bean_alarmContent2 = new OneparanBean();
                bean_alarmContent2.id = channelParamSetBean.lowerAlarmContent_num;
                bean_alarmContent2.value = "" + channelParamSetBean.getLowerAlarmContent();
                bean_alarmContent2.dataType = "STRING";
                oneparanBeans1.add(bean_alarmContent2);
                OneparanBean bean_alarmContent3 = new OneparanBean();
                bean_alarmContent3.id = channelParamSetBean.offlineAlarmContent_num;
                bean_alarmContent3.value = "" + channelParamSetBean.getOfflineAlarmContent();
                bean_alarmContent3.dataType = "STRING";
                oneparanBeans1.add(bean_alarmContent3);
            }
            // With limit2 at 1, 7 channels give 21 one-bean chunks after the 2 numeric chunks, 23
            // frames in all.
            for (int i = 0; i < oneparanBeans1.size(); i += limit2) {
                int end = Math.min(i + limit2, oneparanBeans1.size());
                List<OneparanBean> subList = oneparanBeans1.subList(i, end);
                result.add(subList);
            }
            index = 0;
            // nothing to send before the channel parameters have been read
            if (result.isEmpty()) {
                return;
            }

            showDialog(activity);
            // This 20-second timer is armed once for the whole chunk sequence. resultForSend does
            // not re-arm it.
            timeHandler.sendEmptyMessageDelayed(0, 20 * 1000);
            // Only chunk 0 goes out here. Each later chunk is sent from resultForSend.
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        });
    }

    private void initView(View mContentView) {
        recyclerView_channel_param = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.recyclerView_channel_param);
        recyclerView_channel_param.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the shared channel list, so later in-place changes show up after
        // notifyDataSetChanged.
        adapter = new VoiceAlarmChannelParamAdapter(activity, channelParamSetBeans);
        adapter.setAllUpAction();
        recyclerView_channel_param.setAdapter(adapter);
        btn_read = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.voicealarmcontroller.R.id.btn_send);
    }

    /**
     * Parses one reply packet into id-to-bytes entries and merges them. The list is rebuilt only
     * when the merged map holds exactly 72 ids. Until then the dialog stays open, up to the read
     * timeout.
     */
    public void updateParam(byte[] justWrite) {
        Map<Short, byte[]> tempDataMap = BlueToothCodeUtil.getDataMap(justWrite);
        dataMapParams.putAll(tempDataMap);
        // all channel parameters have arrived
        if (dataMapParams.size() == 72) {
            // Clears and refills in place because the adapter holds this list instance.
            channelParamSetBeans.clear();
            channelParamSetBeans.addAll(BlueToothCodeUtil.getChannelParams(dataMapParams));
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            adapter.setAllUpAction();
            adapter.notifyDataSetChanged();
            closeDialog();
        }
    }

    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(VoiceAlarmControllerActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + Arrays.toString(justWrite));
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
     * Outside code calls this once per acknowledged frame. With 3 chunks, the first call sets
     * index to 1 and sends chunk 1. The second sets it to 2 and sends chunk 2. The third sets it
     * to 3, which equals the size, so the dialog closes and the success toast shows. Calls beyond
     * that leave index above the size and do nothing.
     */
    public void resultForSend() {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            return;
        }
        if (index < result.size()) {
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /**
     * Confirming posts ActionBleConnectEvent on the default EventBus so that a subscriber can
     * reconnect. The dialog is not kept in a field here.
     */
    public void showBlueDialog() {
        ImgAlertDialog imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                });
        imgDisConnectedDialog.show();
    }

    /**
     * Map values are strings keyed by parameter id. Only fields whose id is present are
     * overwritten. Nothing happens before a read has filled the list or before the view exists.
     * Byte.parseByte and Integer.parseInt throw NumberFormatException on text that is not numeric
     * or is out of range. The imported values are sent only by a later press of the send button.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        Map<Short, String> map = bean.getParamInfo();
        if (channelParamSetBeans.size() <= 0 || recyclerView_channel_param == null) {
            return;
        }
        for (int i = 0; i < channelParamSetBeans.size(); i++) {
            ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);

            if (map.containsKey(channelParamSetBean.enable_num)) {
                channelParamSetBean.setEnable(Byte.parseByte(map.get(channelParamSetBean.enable_num)));
            }

            if (map.containsKey(channelParamSetBean.id_num)) {
                channelParamSetBean.setId(map.get(channelParamSetBean.id_num));
            }

            if (map.containsKey(channelParamSetBean.num_num)) {
                channelParamSetBean.setNum(Integer.parseInt(map.get(channelParamSetBean.num_num)));
            }

            if (map.containsKey(channelParamSetBean.upperAlarmEnable_num)) {
                channelParamSetBean.setUpperAlarmEnable(Byte.parseByte(map.get(channelParamSetBean.upperAlarmEnable_num)));
            }

            if (map.containsKey(channelParamSetBean.lowerAlarmEnable_num)) {
                channelParamSetBean.setLowerAlarmEnable(Byte.parseByte(map.get(channelParamSetBean.lowerAlarmEnable_num)));
            }

            if (map.containsKey(channelParamSetBean.offlineAlarmEnable_num)) {
                channelParamSetBean.setOfflineAlarmEnable(Byte.parseByte(map.get(channelParamSetBean.offlineAlarmEnable_num)));
            }

            if (map.containsKey(channelParamSetBean.upperAlarmContent_num)) {
                channelParamSetBean.setUpperAlarmContent(map.get(channelParamSetBean.upperAlarmContent_num));
            }

            if (map.containsKey(channelParamSetBean.lowerAlarmContent_num)) {
                channelParamSetBean.setLowerAlarmContent(map.get(channelParamSetBean.lowerAlarmContent_num));
            }

            if (map.containsKey(channelParamSetBean.offlineAlarmContent_num)) {
                channelParamSetBean.setOfflineAlarmContent(map.get(channelParamSetBean.offlineAlarmContent_num));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
