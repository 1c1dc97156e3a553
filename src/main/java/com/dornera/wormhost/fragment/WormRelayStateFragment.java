/*
 * A relay control screen that shows on/off states for a set of devices and sends toggle or
 * read-all commands through DataTransmissionManager. Tapping a status view flips its selected
 * state at once, stores its id in codeID, shows a loading dialog and sends
 * BlueToothCodeUtil.relayAction. The read button sends BlueToothCodeUtil.callRealTimeData the same
 * way. Results arrive through the public refreshData and resultForSend methods, which redraw views
 * and close the dialog. The dialog is shared state across all requests, and timeHandler closes it
 * after ten seconds if no result or failure callback does.
 */
package com.dornera.wormhost.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.wormhost.BlueToothCodeUtil;
import com.dornera.wormhost.WormHostMainActivity;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class WormRelayStateFragment extends Fragment implements View.OnClickListener{


    /**
     * Set in onAttach; it is used as the context for the dialog, toasts and the alert, so these
     * calls need the fragment to be attached.
     */
    private Activity activity;
    private View mContentView;
    /**
     * Holds at most one dialog: showDialog creates it only when this is null, and closeDialog sets
     * it back to null, so repeated taps never stack dialogs.
     */
    protected Dialog loadingDialog;
    private TextView tv_rain_baffle_status;//引堂门
    private TextView tv_killworm_control_status;//诱虫
    private TextView tv_drying_control_status;//烘干
    private TextView tv_led_lamps_status;//LED灯
    private TextView tv_killworm_baffle_status;//诱虫门
    private TextView tv_drying_baffle_status;//烘干门
    private TextView tv_shake_device_status;//抖动装置
    private TextView tv_move_worm_device_status;//移虫装置
    private TextView tv_fillin_light_status;//补光灯
    /**
     * This view and tv_turntable_next send ids 15009 and 15010 from onClick, but neither
     * refreshData nor resultForSend updates them.
     */
    private TextView tv_turntable_restoration;//转台复位
    private TextView tv_turntable_next;//转台下一位
    private Button btn_read_realtime;

    /**
     * If a dialog is already showing, the call does nothing, so the first request's dialog stays
     * until some path calls closeDialog.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Safe to call many times: after the first dismiss the field is null and later calls do
     * nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;

        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.wormhost.R.layout.fragment_wormhost_relay, null, false);
        // initView must run before initListener, because initListener dereferences every view
        // field that initView fills in.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        tv_rain_baffle_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_rain_baffle_status);
        tv_killworm_control_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_killworm_control_status);
        tv_drying_control_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_drying_control_status);
        tv_led_lamps_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_led_lamps_status);
        tv_killworm_baffle_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_killworm_baffle_status);
        tv_drying_baffle_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_drying_baffle_status);
        tv_shake_device_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_shake_device_status);
        tv_move_worm_device_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_move_worm_device_status);
        tv_fillin_light_status = mContentView.findViewById(com.dornera.wormhost.R.id.tv_fillin_light_status);
        tv_turntable_restoration = mContentView.findViewById(com.dornera.wormhost.R.id.tv_turntable_restoration);
        tv_turntable_next = mContentView.findViewById(com.dornera.wormhost.R.id.tv_turntable_next);
        btn_read_realtime = mContentView.findViewById(com.dornera.wormhost.R.id.btn_read_realtime);

    }

    /**
     * Each relay status TextView shares this fragment's onClick; the read button gets its own
     * lambda instead.
     */
    private void initListener() {
        tv_rain_baffle_status.setOnClickListener(this);
        tv_killworm_control_status.setOnClickListener(this);
        tv_drying_control_status.setOnClickListener(this);
        tv_led_lamps_status.setOnClickListener(this);
        tv_killworm_baffle_status.setOnClickListener(this);
        tv_drying_baffle_status.setOnClickListener(this);
        tv_shake_device_status.setOnClickListener(this);
        tv_move_worm_device_status.setOnClickListener(this);
        tv_fillin_light_status.setOnClickListener(this);
        tv_turntable_restoration.setOnClickListener(this);
        tv_turntable_next.setOnClickListener(this);

        btn_read_realtime.setOnClickListener(v -> {
            showDialog(activity);
            // Removing any pending timeout first restarts the ten second window, so an older
            // request's timer cannot close this request's dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10 * 1000);
            // On success the dialog is left open; it is closed later by refreshData, by the
            // timeout, or by the failure callback below.
            DataTransmissionManager.getInstance().sendDataToChannel(WormHostMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite,IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog is closed on failure from either channel, but the toast and log
                    // run only when isMqtt is false, where exception is used for its description.
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.realtime_data_call_failed));
                        Log.i("exception","--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    /**
     * Any message closes the dialog, whatever its what value; returning false leaves the message
     * unhandled beyond that. Built with a Callback only, the Handler uses the Looper of the thread
     * that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    /**
     * Each entry whose id is 15000 to 15008 sets one view: a value that parses to 1 selects it and
     * shows the opening text, any other number clears it and shows the closing text. For example,
     * id 15003 with value "1" selects tv_led_lamps_status, and value "0" deselects it. Other ids
     * are ignored. A value that is not a whole number throws NumberFormatException from parseInt.
     */
    public void refreshData(List<RealTimeValue> list){
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getId()){
                case 15000:
                    tv_rain_baffle_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_rain_baffle_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15001:
                    tv_killworm_control_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_killworm_control_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15002:
                    tv_drying_control_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_drying_control_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15003:
                    tv_led_lamps_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_led_lamps_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15004:
                    tv_killworm_baffle_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_killworm_baffle_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15005:
                    tv_drying_baffle_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_drying_baffle_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15006:
                    tv_shake_device_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_shake_device_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15007:
                    tv_move_worm_device_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_move_worm_device_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                case 15008:
                    tv_fillin_light_status.setSelected(Integer.parseInt(list.get(i).getValue()) == 1);
                    tv_fillin_light_status.setText(getString(Integer.parseInt(list.get(i).getValue()) == 1 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                    break;
                default:
                    break;
            }
            // Runs once per entry; only the first call dismisses, later ones find the field null.
            // An empty list skips the loop, so the dialog stays until the timeout.
            closeDialog();
        }
    }


    /**
     * Id of the last relay tapped in onClick; resultForSend falls back to it when writeType is 0.
     */
    short codeID = 0;

    /**
     * 继电器操作
     */
    public void resultForSend(short iD, byte writeType, byte resultType, byte operateType){
        // The relay whose view is redrawn: iD when writeType is nonzero, otherwise codeID. For
        // example, iD 15002 with writeType 1 and operateType 1 selects tv_drying_control_status.
        // The same iD with writeType 0 redraws the last tapped relay instead, and shows it as
        // closing.
        short code = 0;
        if (writeType == 0){
            code = codeID;
        }else {
            code = iD;
        }

        switch (code){
            case 15000:
                // Every case uses the same test: selected only when operateType is 1 and writeType
                // is above 0. A writeType of 0 or below therefore always shows closing, whatever
                // operateType says.
                tv_rain_baffle_status.setSelected(operateType == 1 && writeType > 0);
                tv_rain_baffle_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15001:
                tv_killworm_control_status.setSelected(operateType == 1 && writeType > 0);
                tv_killworm_control_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15002:
                tv_drying_control_status.setSelected(operateType == 1 && writeType > 0);
                tv_drying_control_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15003:
                tv_led_lamps_status.setSelected(operateType == 1 && writeType > 0);
                tv_led_lamps_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15004:
                tv_killworm_baffle_status.setSelected(operateType == 1 && writeType > 0);
                tv_killworm_baffle_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15005:
                tv_drying_baffle_status.setSelected(operateType == 1 && writeType > 0);
                tv_drying_baffle_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15006:
                tv_shake_device_status.setSelected(operateType == 1 && writeType > 0);
                tv_shake_device_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15007:
                tv_move_worm_device_status.setSelected(operateType == 1 && writeType > 0);
                tv_move_worm_device_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            case 15008:
                tv_fillin_light_status.setSelected(operateType == 1 && writeType > 0);
                tv_fillin_light_status.setText(getString(operateType == 1 && writeType > 0 ? com.dornera.wormhost.R.string.status_opening_2036 : com.dornera.wormhost.R.string.status_closing_2036));
                break;
            // Ids 15009 and 15010, and any other value, change no view, but the dialog is still
            // closed and a toast is still shown below.
            default:
                break;
        }
        closeDialog();
        // Success needs both resultType 1 and a positive writeType; every other pair shows the
        // failure toast, so a writeType of 0 is always reported as failed.
        if (resultType == 1 && writeType > 0){
            ToastUtils.showToastSuccessWithIcon(activity,"执行成功");
        }else {
            ToastUtils.showToastWarningWithIcon(activity,"执行失败");
        }
    }


    /**
     * 蓝牙掉线提示弹窗
     */
    public void showBlueDialog(){
        (new ImgAlertDialog(activity)).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(alertDialog -> {
            // Reconnecting is left to whatever subscribes to ActionBleConnectEvent on the default
            // EventBus; this fragment only posts the event and then dismisses the dialog.
            EventBus.getDefault().post(new ActionBleConnectEvent());
            alertDialog.dismiss();
        }).setCancelClickListener(alertDialog -> alertDialog.dismiss()).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The cast holds because onClick is registered only on the relay TextViews in
        // initListener.
        TextView textView = (TextView) v;
        // The view is toggled before sending, so value is the new requested state: 1 for on, 0 for
        // off.
        textView.setSelected(!textView.isSelected());
        byte value = (byte) (textView.isSelected() ? 1 : 0);
        // An id not matched below leaves codeID unchanged, so the previous relay id would be sent.
        if (viewId == com.dornera.wormhost.R.id.tv_rain_baffle_status){
            codeID = 15000;//引堂门
        }else if (viewId == com.dornera.wormhost.R.id.tv_killworm_control_status){
            codeID = 15001;//诱虫
        }else if (viewId == com.dornera.wormhost.R.id.tv_drying_control_status){
            codeID = 15002;//烘干
        }else if (viewId == com.dornera.wormhost.R.id.tv_led_lamps_status){
            codeID = 15003;//led灯
        }else if (viewId == com.dornera.wormhost.R.id.tv_killworm_baffle_status){
            codeID = 15004;//诱虫门
        }else if (viewId == com.dornera.wormhost.R.id.tv_drying_baffle_status){
            codeID = 15005;//烘干门
        }else if (viewId == com.dornera.wormhost.R.id.tv_shake_device_status){
            codeID = 15006;//抖动装置
        }else if (viewId == com.dornera.wormhost.R.id.tv_move_worm_device_status){
            codeID = 15007;//移虫装置
        }else if (viewId == com.dornera.wormhost.R.id.tv_fillin_light_status){
            codeID = 15008;//补光灯
        }else if (viewId == com.dornera.wormhost.R.id.tv_turntable_restoration){
            codeID = 15009;//转台复位
        }else if (viewId == com.dornera.wormhost.R.id.tv_turntable_next){
            codeID = 15010;//转台下一位
        }

        // Same dialog and timeout handling as the read button: the dialog stays open after a
        // successful send until resultForSend or the ten second timer closes it.
        showDialog(activity);
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0,10 * 1000);
        DataTransmissionManager.getInstance().sendDataToChannel(WormHostMainActivity.mqttRemote, false,BlueToothCodeUtil.relayAction(codeID,value), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt){
                    Log.i("total","--->" + total);
                }
            }
            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                // Restores the state from before the tap: value 1 means the view was off, so it is
                // cleared, and value 0 sets it back to selected. The revert happens on either
                // channel, while the toast appears only when isMqtt is false.
                textView.setSelected(value == 0);
                if (!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.parameter_delivery_failed));
                    Log.i("exception","--->" + exception.getDescription());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Passing null removes every pending timeout message, so the callback cannot run
        // closeDialog after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
