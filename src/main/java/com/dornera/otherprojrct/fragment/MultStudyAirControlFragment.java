/*
 * Fragment screen that learns and transmits air-conditioner infrared codes on a remote device,
 * sending every command through DataTransmissionManager on the route chosen by
 * OtherProjrctMainActivity.mqttRemote. When its view is built it asks the device for one
 * parameter, and the reply map handed to upDataChannelCount decides whether 20 or 60 channel
 * labels are offered. Each request shows one shared loading dialog and arms a delayed timeout
 * message on timeHandler. The dialog then closes on whichever comes first: a send failure, a call
 * to actionResult or upDataChannelCount, or the timeout toast. The channel picked in the popup
 * becomes the type code used by the custom learn and send buttons.
 */
package com.dornera.otherprojrct.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.activity.InfraredBackupsActivity;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class MultStudyAirControlFragment extends Fragment implements View.OnClickListener {

    private View mContentView;
    /**
     * Set in onAttach and used as the context for dialogs, toasts, popups and the backup intent.
     */
    private Activity activity;

    private ConstraintLayout constraintlayout_channel_spinner;

    private Button btn_refrigeration_study,btn_refrigeration_send,btn_heating_study
            ,btn_heating_send,btn_shutdown_study,btn_shutdown_send,btn_custom_study
            ,btn_custom_send,btn_backup;
    private TextView tv_channel_num;

    private String deviceName;

    /**
     * Stays false until a parameter reply reports 0x3C (60); it sets both the size of the channel
     * list and the codeCount extra passed to the backup screen.
     */
    private boolean isChanelCount60=false;
    /**
     * Key of the only parameter requested in callChannelCountParams and later looked up in the
     * reply map.
     */
    private final short mDict=29;


    /**
     * Null until upDataChannelCount runs; while it is null, tapping the channel selector sends the
     * query again instead of opening a list.
     */
    String[] itemsChannel;

    /**
     * Popup position plus 3, so the first channel gives 3 and the tenth gives 12; it stays 0 until
     * a channel is picked.
     */
    private int mValue;

    /**
     * At most one dialog exists at a time, and actionResult uses whether it is still showing to
     * tell if a command is pending.
     */
    protected Dialog loadingDialog;

    /**
     * Every message that reaches this handler is a timeout: each request posts message 0 with a
     * delay, and closeDialog removes it, so it only fires if nothing closed the dialog first.
     */
    protected Handler timeHandler = new Handler(msg -> {
        ToastUtils.showToastWarningWithIcon(activity, "操作失败");
        closeDialog();
        return false;
    });


    protected void showDialog(Activity activity) {
        // A second request while one is pending reuses the open dialog rather than stacking
        // another.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (timeHandler != null) {
            // Cancelling message 0 here stops a finished request from later showing the failure
            // toast.
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.otherprojrct.R.layout.fragment_mult_studyair_controller,null,false);
        // initView must run first because initListener attaches handlers to the views it looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        constraintlayout_channel_spinner.setOnClickListener(v -> {
            // With no reply yet there is nothing to list, so the tap retries the query.
            if (itemsChannel == null) {
                callChannelCountParams();
                return;
            }
            new XPopup.Builder(activity).atView(v)
                    .asAttachList(itemsChannel, null, (position, text) -> {
                        tv_channel_num.setText(text);
                        // Picking "通道5" (position 4) sets mValue to 7, which the custom buttons
                        // then send as the type byte.
                        mValue=position+3;
                    }, 0, 0).show();
        });

        btn_backup.setOnClickListener(v -> {
            Intent intent = new Intent(activity, InfraredBackupsActivity.class);
            intent.putExtra("deviceName", deviceName);
            // Tells the backup screen to expect 60 codes or 20, following the same flag as the
            // channel list.
            intent.putExtra("codeCount", isChanelCount60?60:20);
            activity.startActivity(intent);
        });

        btn_refrigeration_study.setOnClickListener(this);
        btn_refrigeration_send.setOnClickListener(this);
        btn_heating_study.setOnClickListener(this);
        btn_heating_send.setOnClickListener(this);
        btn_shutdown_study.setOnClickListener(this);
        btn_shutdown_send.setOnClickListener(this);
        btn_custom_study.setOnClickListener(this);
        btn_custom_send.setOnClickListener(this);
    }

    private void initView(View mContentView) {
        btn_refrigeration_study=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_refrigeration_study);
        btn_refrigeration_send=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_refrigeration_send);
        btn_heating_study=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_heating_study);
        btn_heating_send=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_heating_send);
        btn_shutdown_study=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_shutdown_study);
        btn_shutdown_send=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_shutdown_send);
        btn_custom_study=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_custom_study);
        btn_custom_send=mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_custom_send);

        tv_channel_num =mContentView.findViewById(com.dornera.otherprojrct.R.id.tv_channel_num);
        constraintlayout_channel_spinner =mContentView.findViewById(com.dornera.otherprojrct.R.id.constraintlayout_channel_spinner);
        btn_backup =mContentView.findViewById(com.dornera.otherprojrct.R.id.btn_backup);
        // The query is sent each time the view is created, so returning to this fragment refreshes
        // the channel count.
        callChannelCountParams();
    }

    /**
     * 查询设备的通道数量参数
     */
    private void callChannelCountParams() {
        showDialog(activity);
        // A 4-second timeout for the parameter query; a reply passed to upDataChannelCount cancels
        // it via closeDialog.
        timeHandler.sendEmptyMessageDelayed(0, 4000);
        List<Short> list = new ArrayList<>();
        list.add(mDict);
        // The request body is built from a list holding only mDict.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote,false,BlueToothCodeUtil.callDeviceBasicParam(list),new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {

            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any failure ends the wait and cancels the timeout, but the warning toast and log
                // appear only on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // action 0 learns and 1 sends. mValue starts at 0, so before any channel is picked custom
        // send uses type 0 and custom learn does nothing.
        int action = -1;
        int type=-1;
        boolean isClick=true;
        // Fixed buttons map to types 0, 1 and 2; the custom buttons use the picked channel's type
        // instead.
        if(v.getId() == com.dornera.otherprojrct.R.id.btn_refrigeration_study){
            action=0;type=0;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_refrigeration_send){
            action=1;type=0;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_heating_study){
            action=0;type=1;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_heating_send){
            action=1;type=1;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_shutdown_study){
            action=0;type=2;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_shutdown_send){
            action=1;type=2;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_custom_study){
            // Custom learning needs a picked channel, since mValue of at least 3 is reached only
            // after one is chosen.
            action=0;type=mValue;isClick=mValue>=3;
        }else if(v.getId() == com.dornera.otherprojrct.R.id.btn_custom_send){
            action=1;type=mValue;
        }else {
            isClick=false;
        }
        if(isClick){
            sendParams(action,type);
        }
    }

    private void sendParams(int action, int type) {
        showDialog(activity);
        // Learning and sending get a 20-second timeout, longer than the 4 seconds given to the
        // parameter query.
        timeHandler.sendEmptyMessageDelayed(0, 20000);
        // Stays empty only for an action other than 0 or 1, which onClick never passes.
        byte[] mData = new byte[0];
        if (action == 0) {//学习
            mData = BlueToothCodeUtil.airStudy(false,(byte) 19,(byte)type);
        }else if (action == 1) {//发射
            mData = BlueToothCodeUtil.airLaunch(false,0,(byte) 19,(byte) type);
        }
        // Logs the outgoing frame as space-separated hex.
        Log.i("show",CodeUtils.getHexString(mData," "));
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, mData, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs the chunk total; the dialog stays open until actionResult or
                // the timeout.
                if(!isMqtt){
                    Log.i("total","--->"+total);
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
     * 返回操作结果
     * @param isSend 0 为学习，其他为发射
     * @param success 是否成功
     */
    public void actionResult(int isSend,byte code1,byte code2, boolean success) {
        // If the dialog has already closed after a timeout or failure, a late result is ignored,
        // so no second toast follows the "操作失败" warning.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            closeDialog();
            if (success) {
                ToastUtils.showToastSuccessWithIcon(activity, isSend == 0 ? "指令学习成功" : "指令发射成功");
            } else {
                ToastUtils.showToastWarningWithIcon(activity, isSend == 0 ? "指令学习失败" : "指令发射失败");
            }
        }
    }


    public void setDeviceName(String name){
        this.deviceName=name;
    }

    public void upDataChannelCount(Map<Short, byte[]> map) {
        // Closing the dialog first cancels the 4-second timeout even when the map lacks the
        // expected key.
        closeDialog();
        if(map.containsKey(mDict)){
            byte[] bytes = map.get(mDict);
            // A first byte of 0x3C selects 60 channels and any other value 20; when the key is
            // absent the earlier flag is kept, so a first reply without it yields 20.
            isChanelCount60= Objects.requireNonNull(bytes)[0] == 0x3C;
        }

        // Labels are indexed from 0, and the selector adds 3 to the index, so the channel types
        // run from 3 to 22 or from 3 to 62.
        if (isChanelCount60) {
            itemsChannel = new String[]{"通道1", "通道2", "通道3", "通道4", "通道5", "通道6", "通道7", "通道8", "通道9", "通道10"
                    , "通道11", "通道12", "通道13", "通道14", "通道15", "通道16", "通道17", "通道18", "通道19", "通道20"
            ,"通道21","通道22","通道23","通道24","通道25","通道26","通道27","通道28","通道29","通道30"
            ,"通道31","通道32","通道33","通道34","通道35","通道36","通道37","通道38","通道39","通道40"
            ,"通道41","通道42","通道43","通道44","通道45","通道46","通道47","通道48","通道49","通道50"
            ,"通道51","通道52","通道53","通道54","通道55","通道56","通道57","通道58","通道59","通道60"};
        } else {
            itemsChannel = new String[]{"通道1", "通道2", "通道3", "通道4", "通道5", "通道6", "通道7", "通道8", "通道9", "通道10"
                    , "通道11", "通道12", "通道13", "通道14", "通道15", "通道16", "通道17", "通道18", "通道19", "通道20"};
        }
    }


    /**
     * 蓝牙断开提示弹框
     */
    public void showBlueDialog() {
        // Confirming posts an ActionBleConnectEvent to the default EventBus for any subscriber to
        // act on, then dismisses; cancelling only dismisses.
        ImgAlertDialog dialog = new ImgAlertDialog(activity);
        dialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog12 -> {
                    //关掉弹框 再次连接
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog12.dismiss();
                })
                .setCancelClickListener(dialog1 -> dialog1.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every queued message before closeDialog stops a pending timeout from toasting
        // after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
