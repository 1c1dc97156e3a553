/*
 * Shows a list of channel parameter sets and moves them between the screen and the device through
 * DataTransmissionManager. A read sends one request, then updateParam gathers the replies into
 * dataMapParams until enough entries have arrived, and then it rebuilds channelParamSetBeans,
 * which the adapter shares. A send flattens every channel into typed entries and cuts them into
 * packets held in result. It sends the first packet and relies on resultForSend being called after
 * each acknowledged packet to send the next one. importParam overwrites loaded values from a
 * stored module, and one loading dialog with a timeout handler brackets both reads and sends.
 */
package com.dornera.indoorvoicealarm.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.indoorvoicealarm.BlueToothCodeUtil;
import com.dornera.indoorvoicealarm.IndoorVoiceAlarmMainActivity;
import com.dornera.indoorvoicealarm.adapter.VoiceAlarmChannelParamAdapter;
import com.dornera.indoorvoicealarm.bean.ChannelParamSetBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class VoiceAlarmChannelFragment extends Fragment{

    private View mContentView;
    private Activity activity;

    private VoiceAlarmChannelParamAdapter adapter;
    private RecyclerView recyclerView_channel_param;
    private TextView btn_read;
    private TextView btn_send;
    protected Dialog loadingDialog;

    /**
     * Replies from a read, keyed by parameter id. A repeated id overwrites its earlier value, so
     * only distinct ids count toward the completion check in updateParam. The map is cleared at
     * the start of each read.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * Shared by reference with the adapter, so it is changed in place (clear/addAll or setters)
     * and followed by notifyDataSetChanged rather than replaced.
     */
    List<ChannelParamSetBean> channelParamSetBeans = new ArrayList<>();

    /**
     * Position in result of the packet now in flight. It is reset to 0 when a send starts and
     * advanced by resultForSend.
     */
    private int index = 0;
    /**
     * Packets for the current send, each a subList view of a list built in the send click handler.
     * All numeric packets come first, then the text packets.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Packet sizes: up to limit1 numeric entries per packet and limit2 texts per packet, so each
     * alarm text travels alone. Example with 2 channels: 20 numeric entries fit in one packet and
     * 6 texts make 6 packets, 7 in all.
     */
    int limit1 = 25;
    int limit2 = 1;

    /**
     * Creates and shows the loading dialog only when none is open, so repeated presses reuse the
     * dialog already showing.
     */
    protected void showDialog(Activity activity){
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so the next showDialog builds a fresh dialog. Calling it
     * again when nothing is open does nothing, and that matters because the timeout, failure
     * callbacks and completion can each call it.
     */
    protected void closeDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws ClassCastException. The reference is
        // used for dialogs, toasts and the layout manager.
        activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to build the root's layout
        // params.
        mContentView = inflater.inflate(com.dornera.indoorvoicealarm.R.layout.fragment_indoor_voice_channel_param, null, false);
        // initView must run before initListener, because the listeners are set on the buttons that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {

        btn_read.setOnClickListener(v -> {
            // Starting a read discards replies from any earlier read, so the count in updateParam
            // starts from zero.
            dataMapParams.clear();
            showDialog(activity);
            // Removing the pending timeout first keeps an earlier timer from closing this read's
            // dialog too soon. The new timer closes the dialog after 10 s if the replies never
            // complete.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10*1000);
            // Only the request goes out here. The data arrives later through updateParam, which
            // closes the dialog once the read is complete.
            DataTransmissionManager
                    .getInstance()
                    .sendDataToChannel(IndoorVoiceAlarmMainActivity.mqttRemote, false, BlueToothCodeUtil.callChannelModuleParams(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if(!isMqtt){
                                Log.i("total", "--->"+total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            closeDialog();
                            if(!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity,activity.getString(R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });

        btn_send.setOnClickListener(v -> {

            // The packets are rebuilt from the current bean values on each press, so edits made in
            // the list since the last send are included.
            result.clear();
            List<OneparanBean> oneparanBeans_1 = new ArrayList<>();
            List<OneparanBean> oneparanBeans_2 = new ArrayList<>();
            // Each channel contributes ten numeric entries in a fixed order, each tagged with the
            // data type that setParams encodes. Values become text through + "".
            for (int i = 0; i < channelParamSetBeans.size(); i++) {
                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);

                OneparanBean oneparanBean_1 = new OneparanBean();
                oneparanBean_1.id = channelParamSetBean.enable_num;
                oneparanBean_1.value = channelParamSetBean.getEnable() + "";
                oneparanBean_1.dataType = "INT8U";
                oneparanBeans_1.add(oneparanBean_1);

                OneparanBean oneparanBean_2 = new OneparanBean();
                oneparanBean_2.id = channelParamSetBean.id_num;
                oneparanBean_2.value = channelParamSetBean.getId() + "";
                oneparanBean_2.dataType = "HEXSTRING";
                oneparanBeans_1.add(oneparanBean_2);

                OneparanBean oneparanBean_3 = new OneparanBean();
                oneparanBean_3.id = channelParamSetBean.num_num;
                oneparanBean_3.value = channelParamSetBean.getNum() + "";
                oneparanBean_3.dataType = "INT16U";
                oneparanBeans_1.add(oneparanBean_3);

                OneparanBean oneparanBean_4 = new OneparanBean();
                oneparanBean_4.id = channelParamSetBean.analogOrder_num;
                oneparanBean_4.value = channelParamSetBean.getAnalogOrder() + "";
                oneparanBean_4.dataType = "INT8U";
                oneparanBeans_1.add(oneparanBean_4);

                OneparanBean oneparanBean_5 = new OneparanBean();
                oneparanBean_5.id = channelParamSetBean.analog1upper_num;
                oneparanBean_5.value = channelParamSetBean.getAnalog1upper() + "";
                oneparanBean_5.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_5);

                OneparanBean oneparanBean_6 = new OneparanBean();
                oneparanBean_6.id = channelParamSetBean.analog1lower_num;
                oneparanBean_6.value = channelParamSetBean.getAnalog1lower() + "";
                oneparanBean_6.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_6);

                OneparanBean oneparanBean_7 = new OneparanBean();
                oneparanBean_7.id = channelParamSetBean.analog1Supper_num;
                oneparanBean_7.value = channelParamSetBean.getAnalog1Supper() + "";
                oneparanBean_7.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_7);

                OneparanBean oneparanBean_8 = new OneparanBean();
                oneparanBean_8.id = channelParamSetBean.analog2upper_num;
                oneparanBean_8.value = channelParamSetBean.getAnalog2upper() + "";
                oneparanBean_8.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_8);

                OneparanBean oneparanBean_9 = new OneparanBean();
                oneparanBean_9.id = channelParamSetBean.analog2lower_num;
                oneparanBean_9.value = channelParamSetBean.getAnalog2lower() + "";
                oneparanBean_9.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_9);

                OneparanBean oneparanBean_10 = new OneparanBean();
                oneparanBean_10.id = channelParamSetBean.analog2Supper_num;
                oneparanBean_10.value = channelParamSetBean.getAnalog2Supper() + "";
                oneparanBean_10.dataType = "FLOAT";
                oneparanBeans_1.add(oneparanBean_10);
            }

            // numeric params go out in packets of limit1, alarm texts in packets of limit2
            result.clear();
            // Cuts the numeric entries into consecutive slices of limit1, with a shorter last
            // slice. For example, 60 entries give slices 0–25, 25–50 and 50–60.
            for (int i = 0; i < oneparanBeans_1.size(); i=i+limit1) {
                int toIndex = i+limit1;
                if(toIndex>oneparanBeans_1.size()){
                    toIndex = oneparanBeans_1.size();
                }
                // subList returns a view. The view stays valid here because the backing list is
                // not changed after slicing.
                List<OneparanBean> list = oneparanBeans_1.subList(i, toIndex);
                result.add(list);
            }

            // Each channel's three alarm texts are collected separately as STRING entries, so they
            // go out in their own smaller packets after all the numeric ones.
            for (int i = 0; i < channelParamSetBeans.size(); i++) {
                ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);

                OneparanBean oneparanBean_1 = new OneparanBean();
                oneparanBean_1.id = channelParamSetBean.upperAlarmContent_num;
                oneparanBean_1.value = channelParamSetBean.getUpperAlarmContent() + "";
                oneparanBean_1.dataType = "STRING";
                oneparanBeans_2.add(oneparanBean_1);

                OneparanBean oneparanBean_2 = new OneparanBean();
                oneparanBean_2.id = channelParamSetBean.supperAlarmContent_num;
                oneparanBean_2.value = channelParamSetBean.getSupperAlarmContent() + "";
                oneparanBean_2.dataType = "STRING";
                oneparanBeans_2.add(oneparanBean_2);

                OneparanBean oneparanBean_3 = new OneparanBean();
                oneparanBean_3.id = channelParamSetBean.offlineAlarmContent_num;
                oneparanBean_3.value = channelParamSetBean.getOfflineAlarmContent() + "";
                oneparanBean_3.dataType = "STRING";
                oneparanBeans_2.add(oneparanBean_3);
            }

            // With limit2 at 1 each text becomes its own packet. The toIndex clamp only takes
            // effect when limit2 is larger.
            for (int i = 0; i < oneparanBeans_2.size(); i=i+limit2) {
                int toIndex = i+limit2;
                if(toIndex>oneparanBeans_2.size()){
                    toIndex = oneparanBeans_2.size();
                }
                List<OneparanBean> list = oneparanBeans_2.subList(i, toIndex);
                result.add(list);
            }

            // Sending restarts from the first packet. Nothing is sent until channels have been
            // loaded by a read or an import. The 20 s timeout covers the
            // whole chain.
            if (result.isEmpty()) {
                return;
            }
            // index starts at 0 and the first packet goes out now. Each later packet is sent from
            // resultForSend, so the packets travel strictly one after another.
            index = 0;
            showDialog(activity);
            // Clearing the old timer stops a read timeout that is still pending from closing the
            // send dialog.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        });
    }

    private void initView(View mContentView) {
        recyclerView_channel_param = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.recyclerView_channel_param);
        recyclerView_channel_param.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VoiceAlarmChannelParamAdapter(activity, channelParamSetBeans);
        adapter.setAllUpAction();
        recyclerView_channel_param.setAdapter(adapter);
        btn_read = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.indoorvoicealarm.R.id.btn_send);
    }

    /**
     * Any message closes the loading dialog, so the handler is the timeout for both reads and
     * sends. It uses the looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            closeDialog();
            return false;
        }
    });

    /**
     * Merges the entries decoded from one reply into dataMapParams. The list is rebuilt only when
     * the map holds exactly 104 distinct ids; until then nothing on screen changes and the dialog
     * stays up until completion or the timeout.
     */
    public void updateParam(byte[] param) {
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(param));
        if(dataMapParams.size()==104){
            // Clearing and refilling keeps the adapter's list instance, so notifyDataSetChanged is
            // enough to show the new rows.
            channelParamSetBeans.clear();
            channelParamSetBeans.addAll(BlueToothCodeUtil.getChannelParams(dataMapParams));
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
            adapter.setAllUpAction();
            adapter.notifyDataSetChanged();
            closeDialog();
        }
    }

    /**
     * Sends one encoded packet. The success callback only logs, and moving to the next packet is
     * left to resultForSend.
     */
    private void sendParams(byte[] params) {
        DataTransmissionManager
                .getInstance()
                .sendDataToChannel(IndoorVoiceAlarmMainActivity.mqttRemote, false, params, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if(!isMqtt){
                            Log.i("total", "--->"+total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // A failed packet ends the sequence: the dialog closes and no further
                        // packet is sent. index and result keep their values until the next send
                        // press resets them.
                        closeDialog();
                        if(!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity,activity.getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Advances after a packet is acknowledged. Example with 7 packets: calls 1 to 6 send packets 1
     * to 6, the seventh call makes index 7, closes the dialog and reports success, and any later
     * call finds index past the end and does nothing.
     */
    public void resultForSend() {
        index++;
        if(index==result.size()){
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
        }else if(index<result.size()){
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /**
     * Each call builds a new dialog. Confirming posts ActionBleConnectEvent on the default
     * EventBus for its subscribers, and both buttons dismiss the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(alertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    alertDialog.dismiss();
                }).setCancelClickListener(alertDialog -> {
            alertDialog.dismiss();
        }).show();
    }

    /**
     * Copies stored values onto the channels already in the list, matched by each bean's parameter
     * ids. Ids missing from the map leave that field unchanged.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {

        Map<Short, String> map = deviceParamsModuleBean.getParamInfo();

        // Nothing happens when no channels are loaded or the view has not been created, because
        // import only updates existing rows and never adds new ones.
        if(channelParamSetBeans.size() > 0) {
            if(recyclerView_channel_param!=null) {
                for (int i = 0; i < channelParamSetBeans.size(); i++) {
                    ChannelParamSetBean channelParamSetBean = channelParamSetBeans.get(i);
                    if (map.containsKey(channelParamSetBean.enable_num)) {
                        // Numeric values are parsed from text. A value that is not a valid number
                        // throws NumberFormatException, and the import stops there, with the
                        // channels already processed keeping their new values.
                        channelParamSetBean.setEnable(Byte.parseByte(map.get(channelParamSetBean.enable_num)));
                    }
                    if (map.containsKey(channelParamSetBean.id_num)) {
                        channelParamSetBean.setId(map.get(channelParamSetBean.id_num));
                    }
                    if (map.containsKey(channelParamSetBean.num_num)) {
                        channelParamSetBean.setNum(Integer.parseInt(map.get(channelParamSetBean.num_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analogOrder_num)) {
                        channelParamSetBean.setAnalogOrder(Byte.parseByte(map.get(channelParamSetBean.analogOrder_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog1upper_num)) {
                        channelParamSetBean.setAnalog1upper(Float.parseFloat(map.get(channelParamSetBean.analog1upper_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog1lower_num)) {
                        channelParamSetBean.setAnalog1lower(Float.parseFloat(map.get(channelParamSetBean.analog1lower_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog1Supper_num)) {
                        channelParamSetBean.setAnalog1Supper(Float.parseFloat(map.get(channelParamSetBean.analog1Supper_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog2upper_num)) {
                        channelParamSetBean.setAnalog2upper(Float.parseFloat(map.get(channelParamSetBean.analog2upper_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog2lower_num)) {
                        channelParamSetBean.setAnalog2lower(Float.parseFloat(map.get(channelParamSetBean.analog2lower_num)));
                    }
                    if (map.containsKey(channelParamSetBean.analog2Supper_num)) {
                        channelParamSetBean.setAnalog2Supper(Float.parseFloat(map.get(channelParamSetBean.analog2Supper_num)));
                    }
                    if (map.containsKey(channelParamSetBean.upperAlarmContent_num)) {
                        channelParamSetBean.setUpperAlarmContent(map.get(channelParamSetBean.upperAlarmContent_num));
                    }
                    if (map.containsKey(channelParamSetBean.supperAlarmContent_num)) {
                        channelParamSetBean.setSupperAlarmContent(map.get(channelParamSetBean.supperAlarmContent_num));
                    }
                    if (map.containsKey(channelParamSetBean.offlineAlarmContent_num)) {
                        channelParamSetBean.setOfflineAlarmContent(map.get(channelParamSetBean.offlineAlarmContent_num));
                    }
                }
                // One refresh after all channels have been updated.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
