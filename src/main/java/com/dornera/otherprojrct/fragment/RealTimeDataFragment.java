/*
 * Shows the real-time values of a configured node list and lets the user request them, either all
 * at once or per collect or control module. Each query button clears the shared sourceData buffer,
 * opens a dialog, queues a delayed message on timeHandler and sends a command through
 * DataTransmissionManager. updateValueCount must supply the node list and command configuration
 * first, and onStart uses that configuration to decide which module buttons appear. Incoming
 * values reach updateRealTimeData, which collects them and, once the count matches, writes them
 * onto the list, refreshes the adapter and closes the dialog.
 */
package com.dornera.otherprojrct.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.adapter.RealTimeDataAdapter;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * activity, timeHandler, showDialog and closeDialog are not declared here and are inherited.
 */
public class RealTimeDataFragment extends RealTimeDataBasicFragment {


    private View mContentView;
    private RecyclerView recyclerView_realtime_data;
    private Button btn_read_realtime;
    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll, never reassigned.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    private RealTimeDataAdapter realTimeDataAdapter;
    private LinearLayoutCompat layout_enquiry_action;
    private TextView btn_enquiry_collect_action;
    private TextView btn_enquiry_control_action;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_realtime_data_other_project, null, false);
        // initView must run before initListener, because the listeners are set on the button
        // fields that initView assigns.
        initView(mContentView);
        initListener();
        return mContentView;
    }


    private void initListener() {

        btn_read_realtime.setOnClickListener(view -> { // 读实时数据
            // Each query button resets the buffer, so a new read does not mix with values left
            // from an earlier one.
            sourceData.clear();
            showDialog(activity);
            // The full read queues message 0 after 40 seconds, against 6 seconds for the two
            // module queries.
            timeHandler.sendEmptyMessageDelayed(0, 40000);

            // The success callback only logs, so the dialog stays open until updateRealTimeData
            // has received enough values, or a failure callback closes it.
            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote
                    , false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {

                            if (!isMqtt) {

                                android.util.Log.i("total", "--->" + total);

                            }

                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                            // The dialog closes on every failure callback, but the warning toast
                            // appears only when isMqtt is false.
                            closeDialog();

                            if (!isMqtt) {

                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));

                                android.util.Log.i("exception", "--->" + exception.getDescription());

                            }

                        }
                    });


        });

        // 采集模块
        btn_enquiry_collect_action.setOnClickListener(v -> { // 读实时数据  300 0A
            sourceData.clear();

            showDialog(activity);
            // This module query uses the shorter 6-second delay.
            timeHandler.sendEmptyMessageDelayed(0, 6000);

            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote
                    , false, BlueToothCodeUtil.callRealTimeDataCollectAction(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {

                            if (!isMqtt) {

                                // Logs the bytes just written as hex, separated by spaces.
                                android.util.Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));

                            }

                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                            closeDialog();

                            if (!isMqtt) {

                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));

                                android.util.Log.i("exception", "--->" + exception.getDescription());

                            }

                        }
                    });

        });

        // 控制模块
        btn_enquiry_control_action.setOnClickListener(v -> { // 读实时数据  300 0B
            sourceData.clear();

            showDialog(activity);
            // Follows the same flow as the collect button but sends the control-module command.
            timeHandler.sendEmptyMessageDelayed(0, 6000);

            DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote
                    , false, BlueToothCodeUtil.callRealTimeDataControlAction(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {

                            if (!isMqtt) {

                                android.util.Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));

                            }

                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                            closeDialog();

                            if (!isMqtt) {

                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));

                                android.util.Log.i("exception", "--->" + exception.getDescription());

                            }

                        }
                    });

        });
    }

    private void initView(View view) {
        recyclerView_realtime_data = view.findViewById(R.id.recyclerView_realtime_data);
        // A LinearLayoutManager with no orientation argument lays the rows out as a vertical list.
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        realTimeDataAdapter = new RealTimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(realTimeDataAdapter);
        btn_read_realtime = view.findViewById(R.id.btn_read_realtime);
        layout_enquiry_action = view.findViewById(R.id.layout_enquiry_action);
        btn_enquiry_collect_action = view.findViewById(R.id.btn_enquiry_collect_action);
        btn_enquiry_control_action = view.findViewById(R.id.btn_enquiry_control_action);
    }

    /**
     * Stays null until updateValueCount sets it, and onStart treats null and empty alike.
     */
    private String rtdCmd; // 实时数据配置

    @Override
    public void onStart() {
        super.onStart();

        // With rtdCmd "300A300B" both module buttons show, with "300A" only the collect button
        // shows, and with null or "" the whole row is hidden. Visibility is recomputed only here,
        // so a later updateValueCount takes effect at the next onStart.
        layout_enquiry_action.setVisibility(TextUtils.isEmpty(rtdCmd) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(rtdCmd)) {
            btn_enquiry_collect_action.setVisibility(rtdCmd.contains("300A") ? View.VISIBLE : View.GONE);
            btn_enquiry_control_action.setVisibility(rtdCmd.contains("300B") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 配置好value的个数
     */
    public void updateValueCount(List<RealTimeDataBean> lists, String cmd) {
        // rtdCmd is stored even when lists is null, in which case the current node list is kept.
        rtdCmd = cmd;
        if (lists != null) {
            realTimeDataBeans.clear();
            realTimeDataBeans.addAll(lists);
            // The view may not exist yet; in that case the adapter is also null, and the list
            // filled here is the one initView later passes to the new adapter.
            if (recyclerView_realtime_data != null) {
                realTimeDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds every value received since the last query click, across several updateRealTimeData
     * calls.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();

    /**
     * 更新接收到的数据
     */
    public void updateRealTimeData(List<RealTimeValue> lists, short totalNetworkValueNumber) {
        // The buffer is not cleared here or after a match, so it keeps growing until the next
        // query click.
        sourceData.addAll(lists);
        // The checks use exact equality. With 5 list entries and a total of 8, batches of 3 and 2
        // finish at 5. Batches of 3 and 3 give 6, which matches neither target, so they do not
        // finish here.
        if (sourceData.size() == realTimeDataBeans.size() || sourceData.size() == totalNetworkValueNumber) {

            // If the same id arrives twice, the later value replaces the earlier one in the map.
            Map<Integer, RealTimeValue> dataMap = new HashMap<>();
            for (RealTimeValue realTimeValue : sourceData) {
                dataMap.put(realTimeValue.getId(), realTimeValue);
            }

            for (int i = 0; i < realTimeDataBeans.size(); i++) {
                // An entry whose node id is missing or maps to null keeps its previous value.
                if (!dataMap.containsKey(realTimeDataBeans.get(i).getNodeId()) || dataMap.get(realTimeDataBeans.get(i).getNodeId()) == null)
                    continue;
                realTimeDataBeans.get(i).setValue(dataMap.get(realTimeDataBeans.get(i).getNodeId()).getValue());
            }
            // The refresh, the closing of the dialog and the success toast run only when a count
            // matches.
            realTimeDataAdapter.notifyDataSetChanged();
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including the delayed one from a query, so none is
        // handled after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
