/*
 * Requests live readings from the device and lists them in a RecyclerView, one row per channel. A
 * button click clears earlier results, shows a loading dialog with a ten-second timeout, and sends
 * the request through DataTransmissionManager over the channel chosen by mqttRemote.
 * updateRealTimeData takes reply bytes one frame at a time and collects the parsed values until
 * their count matches the channel count. The dialog closes on the first reply, on a send failure,
 * on timeout, or when the fragment is destroyed.
 */
package dornera.com.vibrationwirecollection.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.adapter.VibrationWireRealTimeAdapter;
import dornera.com.vibrationwirecollection.bean.RealTimeDataBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {

    private View mContentView;
    private Activity activity;
    private Button btn_read_realtime;
    private RecyclerView recyclerView_realtime_data;
    private VibrationWireRealTimeAdapter adapter;
    protected Dialog loadingDialog;
    /**
     * Parsed values collected across calls to updateRealTimeData until there is one per channel;
     * each button click empties it.
     */
    private List<RealTimeValue> realTimeValueBeans = new ArrayList<>();
    /**
     * Display rows given to the adapter; they are cleared and refilled in place rather than
     * replaced.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();

    /**
     * Creates a dialog only when none is held, so a second click while waiting does not stack
     * another one.
     */
    protected void showDialog(Activity activity){
        if (null==loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }
    protected void closeDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;

        }

    }
    /**
     * Closes the loading dialog when the delayed message arrives, ending a wait that got no reply.
     */
    protected Handler timeHandler = new Handler(msg->{
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.vibrationwirecollection.R.layout.fragment_vibwire_realtime, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(v->{
            realTimeDataBeans.clear();
            realTimeValueBeans.clear();
            showDialog(activity);
            // Removing the pending timeout before posting a new one restarts the ten-second window
            // on each click, so an earlier timer cannot close the new dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10000);
            // This callback reports only on the write itself; for non-MQTT sends the written bytes
            // are logged in hex.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote,false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt,int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+CodeUtils.getHexString(justWrite," "));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // The dialog closes on any failure; the toast and log appear only when
                    // isMqtt is false.
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,activity.getString(R.string.realtime_data_call_failed));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
    }

    /**
     * 描述:初始化视图
     */
    private void initView(View contentView) {
        recyclerView_realtime_data = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.recyclerView_realtime_data);
        // The adapter is built over realTimeDataBeans, and every later change to that list is
        // followed by notifyDataSetChanged.
        adapter = new VibrationWireRealTimeAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_realtime_data.setAdapter(adapter);
        btn_read_realtime = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.btn_read_realtime);
    }

    /**
     * Each call adds the values parsed from one frame, and the rows are rebuilt only when the
     * running total equals channelNum exactly. For example, with channelNum 4, a frame giving 2
     * values leaves the count at 2 and the rows untouched. A second frame of 2 values brings the
     * count to 4, which builds four rows labelled by each value's id and shows the success toast.
     */
    public void updateRealTimeData(byte[] data,int channelNum){
        // The first reply ends the wait, even when more frames are still needed to cover every
        // channel.
        closeDialog();
        realTimeValueBeans.addAll(BlueToothCodeUtil.readRealTimeData(data));
        if (realTimeValueBeans.size()==channelNum){
            realTimeDataBeans.clear();
            for (int i=0;i<channelNum;i++){
                RealTimeDataBean realTimeDataBean = new RealTimeDataBean("设备"+realTimeValueBeans.get(i).getId()+"数据",realTimeValueBeans.get(i).getValue());
                realTimeDataBeans.add(realTimeDataBean);
            }
           ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.realtime_data_call_succeed));
        }
        // Runs on every call, so the list is redrawn even while the set is still incomplete.
        adapter.notifyDataSetChanged();
    }

    /**
     * 描述：蓝牙连接失败后提示用户操作
     */
    public void showBlueDialog() {
        // Offers a reconnect: confirm posts ActionBleConnectEvent and then dismisses, while cancel
        // only dismisses.
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog->dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps the ten-second timeout from firing after destruction,
        // and closeDialog then dismisses any dialog still open.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
