/*
 * Shows a list of relays, lets the user switch relays on the device, and reads their current
 * states back. Each relay command travels through DataTransmissionManager over the channel that
 * OtherProjrctMainActivity.mqttRemote picks. Writes go through sendQueue in batches. The first
 * batch is sent at once, and each later batch is sent only when sendActionForResult is called from
 * outside. Reads clear sourceData, then gather replies passed in through upData until every relay
 * has answered. The shared loading dialog closes on the last batch, on a full read, on a failure,
 * or when the timeHandler timeout fires.
 */
package com.dornera.otherprojrct.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.adapter.RelayControlAdapter;
import com.dornera.otherprojrct.bean.RelayControlBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneRelayActionBean;
import com.dornera.utils.bean.RealTimeValue;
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

public class RelayControlFragment extends Fragment {
    private View mContentView;
    private RecyclerView recyclerView_relay_control;
    private RelayControlAdapter relayControlAdapter;
    private List<RelayControlBean> relayControlBeanList = new ArrayList<>();
    private ImageView img_select_all;
    private TextView btn_read;
    private TextView btn_send;
    private Activity activity;
    /**
     * Index of the batch in sendQueue that is in flight. Each new send sets it to 0, and only
     * sendActionForResult moves it forward.
     */
    private int sendIndex = 0;//定义发送的下标
    /**
     * Each inner list is one batch. Batches made by the send button are subList views of the local
     * list of selected actions.
     */
    List<List<OneRelayActionBean>> sendQueue = new ArrayList<>();//分批发送的队列; 因为每次下发30路，所以需分批发送
    /**
     * Batch size. For example, 65 selected relays give the ranges 0–30, 30–60 and 60–65, which
     * makes three batches.
     */
    private int sendCountLimit = 30;//限制一次发送的指令条数
    protected Dialog loadingDialog;

    /**
     * The dialog is only created when none is showing, so a second request while one is pending
     * reuses the open dialog and does not stack another.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removing the pending timeout message here means an old timeout cannot fire later and close
     * the dialog of a newer request.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            timeHandler.removeMessages(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws. The stored activity is later
        // used for the adapter, dialogs and toasts.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.otherprojrct.R.layout.fragment_relay_control_other_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {

        recyclerView_relay_control = mContentView.findViewById(com.dornera.otherprojrct.R.id.recyclerView_relay_control);
        recyclerView_relay_control.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds this same list object, so changing the list in place and then calling
        // a notify method redraws the rows.
        relayControlAdapter = new RelayControlAdapter(activity, relayControlBeanList);
        recyclerView_relay_control.setAdapter(relayControlAdapter);
        img_select_all = mContentView.findViewById(com.dornera.otherprojrct.R.id.img_select_all);
        btn_read = mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_send);
    }

    private void initListener() {
        //点击全选局部状态变化后重新加载数据
        relayControlAdapter.setActionClickListener(new RelayControlAdapter.OnActionClickListener() {
            @Override
            public void relaySendAction(short relayId, byte state) {
                List<OneRelayActionBean> oneRelayActionBeanList = new ArrayList<>();
                OneRelayActionBean oneRelayActionBean = new OneRelayActionBean();
                oneRelayActionBean.num = relayId;
                oneRelayActionBean.value = state;
                oneRelayActionBean.keepTime = 0;
                oneRelayActionBeanList.add(oneRelayActionBean);
                sendQueue.clear();
                sendQueue.add(oneRelayActionBeanList);
                sendIndex = 0;
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 2000);//定时2秒超时
                sendParams(BlueToothCodeUtil.setRelayAction(sendQueue.get(sendIndex)));
            }

            @Override
            public void relaySelectAction(int position, boolean isSelected) {
                relayControlBeanList.get(position).setSelected(isSelected);
                relayControlAdapter.notifyItemChanged(position);
                boolean isAllSelect = true;
                for (RelayControlBean bean : relayControlBeanList) {
                    if (!isAllSelect || !bean.isSelect()) {
                        isAllSelect = false;
                    }
                }
                img_select_all.setSelected(isAllSelect);
            }
        });
        img_select_all.setOnClickListener(v -> {
            // The image's selected state is flipped first, then copied into every bean, so the
            // rows always follow the header.
            img_select_all.setSelected(!img_select_all.isSelected());
            for (RelayControlBean bean : relayControlBeanList) {
                bean.setSelected(img_select_all.isSelected());
            }
            relayControlAdapter.notifyDataSetChanged();
        });
        btn_read.setOnClickListener(v -> {
            // Old replies are discarded so that upData only counts replies to this request.
            sourceData.clear();
            showDialog(activity);
            // If fewer replies than relays arrive within 10 seconds, the dialog closes and the
            // list keeps its old states.
            timeHandler.sendEmptyMessageDelayed(0, 10000);//定时10秒超时
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success is only logged on the Bluetooth path; an MQTT success does nothing
                    // here.
                    if (!isMqtt) {
                        Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog. The warning toast and the exception log
                    // appear only on the Bluetooth path, where exception is read.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(v -> {
            // Builds one action for each selected relay, using the state currently shown in its
            // row, with keepTime 0.
            List<OneRelayActionBean> oneRelayActionBeanList = new ArrayList<>();
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                if (relayControlBeanList.get(i).isSelect()) {
                    OneRelayActionBean oneRelayActionBean = new OneRelayActionBean();
                    oneRelayActionBean.num = relayControlBeanList.get(i).getRelayId();
                    oneRelayActionBean.value = relayControlBeanList.get(i).getState();
                    oneRelayActionBean.keepTime = 0;
                    oneRelayActionBeanList.add(oneRelayActionBean);
                }
            }
            // With nothing selected, nothing is sent and no dialog appears.
            if (oneRelayActionBeanList.size() > 0) {
                sendQueue.clear();
                for (int i = 0; i < oneRelayActionBeanList.size(); i += sendCountLimit) {
                    int end = Math.min((i + sendCountLimit), oneRelayActionBeanList.size());
                    sendQueue.add(oneRelayActionBeanList.subList(i, end));
                }
                sendIndex = 0;
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 10000);//定时10秒超时
                // Only batch 0 is sent here; the remaining batches wait for sendActionForResult.
                sendParams(BlueToothCodeUtil.setRelayAction(sendQueue.get(sendIndex)));
            }
        });
    }

    //收到继电器状态后刷新列表
    public void upData(List<RealTimeValue> stringNullableList) {
        // Replies add up across calls, and the list is only rebuilt when their total equals the
        // relay count. For example, with 40 relays, replies of 30 and then 10 update the list on
        // the second call.
        sourceData.addAll(stringNullableList);
        //等所有实体响应完成后再更新列表
        if (sourceData.size() == relayControlBeanList.size()) {
            Map<Short, RealTimeValue> realTimeValueMap = new HashMap<>();
            for (RealTimeValue realTimeValue : sourceData) {
                // Ids are cast to short so they match getRelayId. If two replies share an id, the
                // later one wins.
                realTimeValueMap.put((short) realTimeValue.getId(), realTimeValue);
            }
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                // The reported value is text and is parsed as a byte state for the matching relay
                // id. A relay id missing from the reply keeps its old state.
                if (realTimeValueMap.containsKey(relayControlBeanList.get(i).getRelayId())) {
                    // Byte.parseByte throws NumberFormatException if the reported value is not a
                    // decimal number between -128 and 127.
                    relayControlBeanList.get(i).setState(Byte.parseByte(realTimeValueMap.get(relayControlBeanList.get(i).getRelayId()).getValue()));
                }
            }
            relayControlAdapter.notifyDataSetChanged();
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, "继电器状态召唤成功");
        }
    }

    /**
     * 跟随总继电器位数变化现在列表，实际只根据后台解析的list中的数量决定继电器显示数据
     */
    public void updateRelayCount(List<RelayControlBean> relayControlBeans) {
        // A null list is ignored. The list is refilled in place so the adapter keeps the same
        // reference.
        if (relayControlBeans != null) {
            relayControlBeanList.clear();
            relayControlBeanList.addAll(relayControlBeans);
            // Before onCreateView runs, the view is null. The data is still stored and appears
            // once initView creates the adapter over this list.
            if (recyclerView_relay_control != null) {//判断是否已经初始化
                // 更新 RecyclerView 的显示
                relayControlAdapter.notifyDataSetChanged();
            }
        }
    }

    // 超时后关闭加载框
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    private void sendParams(byte[] bytes) {
        // The caller never opens the dialog or schedules a timeout here; the initial callers do
        // both before the first call.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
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
     * Each call moves on to the next batch. With three batches, calls one and two send batches 1
     * and 2, and call three reaches the size, closes the dialog and shows success. Any further
     * call does nothing.
     */
    public void sendActionForResult() {
        sendIndex++;
        if (sendIndex == sendQueue.size()) {//执行完成了所有的发送
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (sendIndex < sendQueue.size()) {//还有要发送的命令
            //循环调用发送
            sendParams(BlueToothCodeUtil.setRelayAction(sendQueue.get(sendIndex)));
        }
    }

    /**
     * 收到的实时数据
     */
    List<RealTimeValue> sourceData = new ArrayList<>();


    /**
     * Confirming posts an ActionBleConnectEvent on the default EventBus for whichever subscriber
     * handles reconnecting. Cancelling only dismisses the dialog.
     */
    public void showBlueDialog() {
        // 蓝牙断开
        ImgAlertDialog imgAlertDialog = new ImgAlertDialog(activity);
        imgAlertDialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(new ImgAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(ImgAlertDialog dialog) {
                        EventBus.getDefault().post(new ActionBleConnectEvent());
                        dialog.dismiss();
                    }
                })
                .setCancelClickListener(new ImgAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(ImgAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending timeout is removed, even when no dialog is showing, because closeDialog
        // only removes messages when a dialog exists.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

}
