/*
 * Shows and edits the settings of 32 device channels and five enable switches, exchanging
 * parameter packets with the device through DataTransmissionManager over MQTT or Bluetooth. On
 * view creation it requests the five switch values. refreshChannelRainFall applies the returned
 * map, and its first call schedules initData to build the channel rows. A row read gathers replies
 * in dataMap until setData holds all 42 values. A row write is split into packets in sendQueue,
 * and sendActionForResult advances through them one acknowledgement at a time. Every operation
 * shares the loading dialog and timeHandler's timeout, and sendIndex separates a single switch
 * write from a packet sequence.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.CustomSwitch;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.activity.RainFallParamSetActivity;
import dornera.com.indoorcontrolpanel.activity.TeleCommandParamSetActivity;
import dornera.com.indoorcontrolpanel.adapter.ChannelParamAdapter;
import dornera.com.indoorcontrolpanel.bean.ChannelParamBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DeviceParamChannelFragment extends Fragment {

    /**
     * 加载弹窗
     */
    protected Dialog loadingDialog;
    /**
     * Inflated once in onCreateView and handed to initView. The views and adapter fields below are
     * only valid after that call.
     */
    private View mContentView;
    /**
     * Set in onAttach by casting the Context. It is null before attachment, and every dialog,
     * toast, runOnUiThread call and screen launch in this class goes through it.
     */
    private Activity activity;
    /**
     * Built in initView around channelParamBeans itself, so adapter and fragment share one list
     * object. The adapter shows nothing until initData appends the 32 rows and notifies it.
     */
    private ChannelParamAdapter adapter;
    private RecyclerView recyclerView_relay_control;
    private Button btn_rainfall_param_set;
    /**
     * The four rainfall switches and the telecommand switch each map to one device id in
     * initListener and to one row index (27 to 31) in indexUnEnable. Those ids and indexes are
     * repeated literally in several methods.
     */
    private CustomSwitch switch_total_rainfall_enable;
    private CustomSwitch switch_instant_rainfall_enable;
    private CustomSwitch switch_current_rainfall_enable;
    private CustomSwitch switch_day_rainfall_enable;
    private CustomSwitch switch_enable_telecommand;
    private Button btn_telecommand_param_set;
    /**
     * A list index is a row position. readAction, setData and onActivityResultO all index it
     * directly, so it must hold 32 rows (filled once by initData) before any of them runs.
     */
    private List<ChannelParamBean> channelParamBeans = new ArrayList<>();
    /**
     * Holds the index in sendQueue of the packet waiting for acknowledgement, or -1 while a single
     * switch write is pending. sendActionForResult branches on this value, so every write path
     * sets it before its first send.
     */
    private int sendIndex = 0;
    /**
     * The row whose read is in flight. readAction sets it and setData fills that row when the 42
     * replies are complete. Starting a second read before then sends the reply to the newer row.
     */
    private int currentPosition = 0;


    /**
     * Creates a dialog only when none exists. A call while one is open leaves it alone, so
     * overlapping operations share one dialog. Each caller then posts its own what-0 timeout, and
     * whichever fires first closes the dialog for all of them.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            //loading动画
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes every pending what-0 message before dismissing, so a timeout left over from a
     * finished operation cannot later close the dialog of a new one. Setting the field to null
     * lets showDialog build a fresh dialog and tells sendActionForResult that no operation is
     * live.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The cast throws ClassCastException if the fragment is attached to a Context that is not an
     * Activity. activity is used from onCreateView onward.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * The order matters. initView must run first because readDataRainFall needs the dialog's
     * activity and initListener needs the views and adapter. Inflating with a null root means
     * layout_* attributes on the layout's root view are not resolved against the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_basic_params_channel_3030, null, false);
        initView(mContentView);
        readDataRainFall();
        initListener();
        return mContentView;
    }

    /**
     * 读取雨量及遥控使能开关
     */
    private void readDataRainFall() {
        // These are the five switch ids. initListener shows the mapping: 0x00ff total, 0x0100
        // telecommand, 0x010a current, 0x010b instant, 0x0118 day. refreshChannelRainFall reads
        // the same five keys, and each must be present in its map.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x00ff);
        ids.add((short) 0x0100);
        ids.add((short) 0x010a);
        ids.add((short) 0x010b);
        ids.add((short) 0x0118);
        showDialog(activity);
        // If the values never arrive, the 10-second timeout closes the dialog. On the first reply
        // the dialog is instead closed at the end of initData's UI step.
        timeHandler.sendEmptyMessageDelayed(0, 10000);
        // The success callback only logs the total. The values read are not handled here;
        // refreshChannelRainFall applies them.
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(ids), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failure closes the dialog on either transport, but the warning toast and log
                // appear only on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Beans are built on a worker thread into a local list and appended to the list the
        // adapter holds on the UI thread, right before the adapter is notified. Each call appends
        // another 32 rows; isFirstAdd in refreshChannelRainFall limits it
        // to one call.
        new Thread(() -> {
            // Each channel's ids come from a base plus a stride per group. Examples for channel 1:
            // name 0x00fd + 25 = 0x0116, Modbus address 0x003d + 5 = 0x0042, register start
            // 0x0045, register count 0x0046, function code 0x0d97 + 4 = 0x0d9b, data type 0x12b8.
            List<ChannelParamBean> newBeans = new ArrayList<>();
            for (int i = 0; i < 32; i++) {
                ChannelParamBean channelParamBean = new ChannelParamBean();
                // The name and the 0x00f8 to 0x010d analog block use a decimal stride of 25. The
                // switch and yaotiao block further down uses 0x25, which is 37. Keep the two apart
                // when editing.
                channelParamBean.channelName_dict = (short) (0x00fd + i * 25);
                channelParamBean.modbusAddress_dict = (short) (0x003d + i * 5);
                channelParamBean.registerInitialAddress_dict = (short) (0x0040 + i * 5);
                channelParamBean.registerCount_dict = (short) (0x0041 + i * 5);
                channelParamBean.functionCode_dict = (short) (0x0d97 + i * 4);
                // Data type ids are consecutive, one per channel: 0x12b7 for channel 0 through
                // 0x12d6 for channel 31.
                channelParamBean.dataType_dict = (short) (0x12b7 + i);
                channelParamBean.decimalPlaces_dict = (short) (0x0d98 + i * 4);
                channelParamBean.analog1Upper_dict = (short) (0x00f8 + i * 25);
                channelParamBean.analog1Lower_dict = (short) (0x00f9 + i * 25);
                channelParamBean.analog1HysteresisError_dict = (short) (0x00fa + i * 25);
                channelParamBean.analog1CoefficientA_dict = (short) (0x00fb + i * 25);
                channelParamBean.analog1CoefficientB_dict = (short) (0x00fc + i * 25);
                channelParamBean.analog1Unit_dict = (short) (0x00fe + i * 25);
                channelParamBean.analog1UpperRelevanceRelay_dict = (short) (0x0101 + i * 25);
                channelParamBean.analog1LowerRelevanceRelay_dict = (short) (0x0102 + i * 25);
                channelParamBean.analog2Upper_dict = (short) (0x0103 + i * 25);
                channelParamBean.analog2Lower_dict = (short) (0x0104 + i * 25);
                channelParamBean.analog2HysteresisError_dict = (short) (0x0105 + i * 25);
                channelParamBean.analog2CoefficientA_dict = (short) (0x0106 + i * 25);
                channelParamBean.analog2CoefficientB_dict = (short) (0x0107 + i * 25);
                channelParamBean.analog2Unit_dict = (short) (0x0109 + i * 25);
                channelParamBean.analog2UpperRelevanceRelay_dict = (short) (0x010c + i * 25);
                channelParamBean.analog2LowerRelevanceRelay_dict = (short) (0x010d + i * 25);
                // Stride 0x25 (37) example: for channel 2, switchAlarmValue_dict is 0x0e16 + 74 =
                // 0x0e60. The yaotiao ids in each channel step by 2, from 0x0e1a to 0x0e38 before
                // the stride is added.
                channelParamBean.switchAlarmValue_dict = (short) (0x0e16 + i * 0x25);
                channelParamBean.switchAlarmContent_dict = (short) (0x0e17 + i * 0x25);
                channelParamBean.switchNormalContent_dict = (short) (0x0e18 + i * 0x25);
                channelParamBean.yaotiao1Content_dict = (short) (0x0e1a + i * 0x25);
                channelParamBean.yaotiao2Content_dict = (short) (0x0e1c + i * 0x25);
                channelParamBean.yaotiao3Content_dict = (short) (0x0e1e + i * 0x25);
                channelParamBean.yaotiao4Content_dict = (short) (0x0e20 + i * 0x25);
                channelParamBean.yaotiao5Content_dict = (short) (0x0e22 + i * 0x25);
                channelParamBean.yaotiao6Content_dict = (short) (0x0e24 + i * 0x25);
                channelParamBean.yaotiao7Content_dict = (short) (0x0e26 + i * 0x25);
                channelParamBean.yaotiao8Content_dict = (short) (0x0e28 + i * 0x25);
                channelParamBean.yaotiao9Content_dict = (short) (0x0e2a + i * 0x25);
                channelParamBean.yaotiao10Content_dict = (short) (0x0e2c + i * 0x25);
                channelParamBean.yaotiao11Content_dict = (short) (0x0e2e + i * 0x25);
                channelParamBean.yaotiao12Content_dict = (short) (0x0e30 + i * 0x25);
                channelParamBean.yaotiao13Content_dict = (short) (0x0e32 + i * 0x25);
                channelParamBean.yaotiao14Content_dict = (short) (0x0e34 + i * 0x25);
                channelParamBean.yaotiao15Content_dict = (short) (0x0e36 + i * 0x25);
                channelParamBean.yaotiao16Content_dict = (short) (0x0e38 + i * 0x25);
                newBeans.add(channelParamBean);
            }
            // Appending to the shared list and notifying the adapter happen together on the main
            // thread, so the adapter never sees a size change without a notify. indexUnEnable is
            // not cleared here because refreshChannelRainFall cleared it before scheduling this
            // run.
            activity.runOnUiThread(() -> {
                channelParamBeans.addAll(newBeans);
                adapter.setAllUpAction();

                // Row index to switch mapping: 27 telecommand, 28 day, 29 current, 30 instant, 31
                // total. refreshAdapterViewHolderEnable and refreshChannelRainFall hold the same
                // mapping, so all three must change together.
                if (switch_day_rainfall_enable.isChecked()) {
                    indexUnEnable.add(28);
                }
                if (switch_current_rainfall_enable.isChecked()) {
                    indexUnEnable.add(29);
                }
                if (switch_instant_rainfall_enable.isChecked()) {
                    indexUnEnable.add(30);
                }
                if (switch_total_rainfall_enable.isChecked()) {
                    indexUnEnable.add(31);
                }
                if (switch_enable_telecommand.isChecked()) {
                    indexUnEnable.add(27);
                }

                // This call passes false, while refreshAdapterViewHolderEnable and
                // refreshChannelRainFall pass true for the same kind of index list.
                adapter.setItemHolderEnable(indexUnEnable, false);

                adapter.notifyDataSetChanged();
                // Ends the initial load that readDataRainFall started and cancels its pending
                // timeout.
                closeDialog();
            });
        }).start();
    }

    /**
     * The adapter gets the same list object as channelParamBeans, so later appends and in-place
     * edits to the beans show up after a notify without handing the adapter a new list.
     */
    private void initView(View mContentView) {
        switch_total_rainfall_enable = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_total_rainfall_enable);
        switch_instant_rainfall_enable = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_instant_rainfall_enable);
        switch_current_rainfall_enable = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_current_rainfall_enable);
        switch_day_rainfall_enable = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_day_rainfall_enable);
        switch_enable_telecommand = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_enable_telecommand);
        btn_rainfall_param_set = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_rainfall_param_set);
        btn_telecommand_param_set = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_telecommand_param_set);
        recyclerView_relay_control = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.recyclerView_relay_control);
        recyclerView_relay_control.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ChannelParamAdapter(activity, channelParamBeans);
        recyclerView_relay_control.setAdapter(adapter);
    }

    private void initListener() {
        // The four rainfall switch states are passed in the order total, instant, current, day.
        // This order differs from the declaration order of the fields.
        btn_rainfall_param_set.setOnClickListener(v -> {
            RainFallParamSetActivity.goActivity(activity, switch_total_rainfall_enable.isChecked(), switch_instant_rainfall_enable.isChecked(), switch_current_rainfall_enable.isChecked(), switch_day_rainfall_enable.isChecked());
        });

        // Opens the telecommand screen with no extras. That screen gets no state from this
        // fragment.
        btn_telecommand_param_set.setOnClickListener(v -> {
            Intent intent = new Intent(activity, TeleCommandParamSetActivity.class);
            startActivity(intent);
        });
        // A change on any switch writes only that switch's id with 1 or 0 and recomputes which
        // rows are tied to switches that are on. The id literals here must match readDataRainFall
        // and refreshChannelRainFall.
        switch_total_rainfall_enable.setOnCheckedChangeListener(isChecked -> refreshAdapterViewHolderEnable((short) 0x00ff, isChecked));
        switch_instant_rainfall_enable.setOnCheckedChangeListener(isChecked -> refreshAdapterViewHolderEnable((short) 0x010b, isChecked));
        switch_current_rainfall_enable.setOnCheckedChangeListener(isChecked -> refreshAdapterViewHolderEnable((short) 0x010a, isChecked));
        switch_day_rainfall_enable.setOnCheckedChangeListener(isChecked -> refreshAdapterViewHolderEnable((short) 0x0118, isChecked));
        switch_enable_telecommand.setOnCheckedChangeListener(isChecked -> refreshAdapterViewHolderEnable((short) 0x0100, isChecked));
        // sendAction writes one row's settings to the device in packets, and readAction requests
        // all 42 values of one row. Both share the dialog, the timeout handler and the fields
        // sendIndex, sendQueue, dataMap and currentPosition.
        adapter.setActionClick(new ChannelParamAdapter.ActionClick() {
            @Override
            public void sendAction(int position, ChannelParamBean channelParamBean) {

                // Six entries are common to every data type: name, Modbus address, register start,
                // register count, function code and data type. Each value is built with + "",
                // which gives "null" for a null reference and is never empty, so these six are
                // always added and sendQueue below always gets at least one packet.
                List<OneparanBean> paranBeans = new ArrayList<>();

                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = channelParamBean.channelName_dict;
                oneparanBean.value = channelParamBean.getChannelName() + "";
                oneparanBean.dataType = "STRING";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }

                oneparanBean = new OneparanBean();
                oneparanBean.id = channelParamBean.modbusAddress_dict;
                oneparanBean.value = channelParamBean.getModbusAddress() + "";
                oneparanBean.dataType = "INT8U";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }
                oneparanBean = new OneparanBean();
                oneparanBean.id = channelParamBean.registerInitialAddress_dict;
                oneparanBean.value = channelParamBean.getRegisterInitialAddress() + "";
                oneparanBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }
                oneparanBean = new OneparanBean();
                oneparanBean.id = channelParamBean.registerCount_dict;
                oneparanBean.value = channelParamBean.getRegisterCount() + "";
                oneparanBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }
                oneparanBean = new OneparanBean();

                oneparanBean.id = channelParamBean.functionCode_dict;
                oneparanBean.value = channelParamBean.getFunctionCode() + "";
                oneparanBean.dataType = "INT8U";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }

                oneparanBean = new OneparanBean();
                oneparanBean.id = channelParamBean.dataType_dict;
                oneparanBean.value = channelParamBean.getDataType() + "";
                oneparanBean.dataType = "INT8U";
                if (!TextUtils.isEmpty(oneparanBean.value)) {
                    paranBeans.add(oneparanBean);
                }

                // The branch follows the row's data type. 12 and below (including negatives, since
                // setData stores the byte signed) sends the unnumbered analog getters under the
                // analog1 ids. 13 sends switch texts, 14 sends sixteen yaotiao strings, and 15
                // sends the numbered analog1 and analog2 groups. Any other value sends only the
                // six common entries.
                if (channelParamBean.getDataType() <= 12) {
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1CoefficientA_dict;
                    oneparanBean.value = channelParamBean.getAnalogCoefficientA() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1CoefficientB_dict;
                    oneparanBean.value = channelParamBean.getAnalogCoefficientB() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Unit_dict;
                    oneparanBean.value = channelParamBean.getAnalogUnit() + "";
                    oneparanBean.dataType = "STRING";
                    // The unit string is added without the empty check, so it is written whatever
                    // its content.
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.decimalPlaces_dict;
                    oneparanBean.value = channelParamBean.getDecimalPlaces() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Upper_dict;
                    oneparanBean.value = channelParamBean.getAnalogUpper() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Lower_dict;
                    oneparanBean.value = channelParamBean.getAnalogLower() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1HysteresisError_dict;
                    oneparanBean.value = channelParamBean.getAnalogHysteresisError() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1UpperRelevanceRelay_dict;
                    oneparanBean.value = channelParamBean.getAnalogUpperRelevanceRelay() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1LowerRelevanceRelay_dict;
                    oneparanBean.value = channelParamBean.getAnalogLowerRelevanceRelay() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                } else if (channelParamBean.getDataType() == 13) {
                    // For type 13 the relay from getSwitchAlarmRelevanceRelay goes under
                    // analog1UpperRelevanceRelay_dict. setData reads the switch relay back from
                    // that same id, so the two stay consistent.
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.switchNormalContent_dict;
                    oneparanBean.value = channelParamBean.getSwitchNormalContent() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.switchAlarmContent_dict;
                    oneparanBean.value = channelParamBean.getSwitchAlarmContent() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.switchAlarmValue_dict;
                    oneparanBean.value = channelParamBean.getSwitchAlarmValue() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1UpperRelevanceRelay_dict;
                    oneparanBean.value = channelParamBean.getSwitchAlarmRelevanceRelay() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                } else if (channelParamBean.getDataType() == 14) {
                    // All sixteen strings are added without an empty check, in id order from
                    // yaotiao1Content_dict to yaotiao16Content_dict.
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao1Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao1Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao2Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao2Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao3Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao3Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao4Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao4Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao5Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao5Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao6Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao6Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao7Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao7Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao8Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao8Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao9Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao9Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao10Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao10Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao11Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao11Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao12Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao12Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao13Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao13Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao14Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao14Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao15Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao15Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.yaotiao16Content_dict;
                    oneparanBean.value = channelParamBean.getYaotiao16Content() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);
                } else if (channelParamBean.getDataType() == 15) {
                    // Type 15 uses the numbered analog1 getters. setData fills them from the same
                    // ids as the unnumbered ones used for type 12 and below, so after a read both
                    // sets hold equal values.
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1CoefficientA_dict;
                    oneparanBean.value = channelParamBean.getAnalog1CoefficientA() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1CoefficientB_dict;
                    oneparanBean.value = channelParamBean.getAnalog1CoefficientB() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Unit_dict;
                    oneparanBean.value = channelParamBean.getAnalog1Unit() + "";
                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.decimalPlaces_dict;
                    oneparanBean.value = channelParamBean.getDecimalPlaces() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Upper_dict;
                    oneparanBean.value = channelParamBean.getAnalog1Upper() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1Lower_dict;
                    oneparanBean.value = channelParamBean.getAnalog1Lower() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1HysteresisError_dict;
                    oneparanBean.value = channelParamBean.getAnalog1HysteresisError() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1UpperRelevanceRelay_dict;
                    oneparanBean.value = channelParamBean.getAnalog1UpperRelevanceRelay() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog1LowerRelevanceRelay_dict;
                    oneparanBean.value = channelParamBean.getAnalog1LowerRelevanceRelay() + "";
                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    // The analog2 group follows analog1 in the same field order, so both groups
                    // keep the same relative position in the packets.
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2CoefficientA_dict;
                    oneparanBean.value = channelParamBean.getAnalog2CoefficientA() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2CoefficientB_dict;
                    oneparanBean.value = channelParamBean.getAnalog2CoefficientB() + "";
                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2Unit_dict;

                    oneparanBean.value = channelParamBean.getAnalog2Unit() + "";

                    oneparanBean.dataType = "STRING";
                    paranBeans.add(oneparanBean);


                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.decimalPlaces_dict;

                    oneparanBean.value = channelParamBean.getDecimalPlaces() + "";

                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2Upper_dict;

                    oneparanBean.value = channelParamBean.getAnalog2Upper() + "";

                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }


                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2Lower_dict;

                    oneparanBean.value = channelParamBean.getAnalog2Lower() + "";

                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2HysteresisError_dict;

                    oneparanBean.value = channelParamBean.getAnalog2HysteresisError() + "";

                    oneparanBean.dataType = "FLOAT";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2UpperRelevanceRelay_dict;

                    oneparanBean.value = channelParamBean.getAnalog2UpperRelevanceRelay() + "";

                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }

                    oneparanBean = new OneparanBean();
                    oneparanBean.id = channelParamBean.analog2LowerRelevanceRelay_dict;

                    oneparanBean.value = channelParamBean.getAnalog2LowerRelevanceRelay() + "";

                    oneparanBean.dataType = "INT8U";
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        paranBeans.add(oneparanBean);
                    }
                }


                //分包
                int sendSize = 0;
                // Splits the parameter list into packets so that the sizes from
                // BlueToothCodeUtil.getBytes add up to no more than 200 bytes each. indexList
                // collects exclusive end indexes. A cut is recorded at the item that would push
                // the running total past 200, and the final end is added at the last item. Example
                // with three items of 80 bytes: totals 80, then 160, then 160 + 80 = 240 > 200, so
                // there is a cut at 2. That item is also the last, so 3 is added, giving packets
                // [0,2) and [2,3).
                int everyCallContent = 200;
                List<Integer> indexList = new ArrayList<>();
                for (int i = 0; i < paranBeans.size(); i++) {
                    OneparanBean oneparanBean1 = paranBeans.get(i);
                    // The first branch closes the final packet when the last item still fits. The
                    // second records a cut before any item that would overflow. Example with four
                    // 80-byte items: totals 80 and 160, then 240 > 200 cuts at 2. The total
                    // restarts at 80, and the last item gives 160, so 4 is added. The packets are
                    // [0,2) and [2,4).
                    if (sendSize <= everyCallContent && (sendSize + BlueToothCodeUtil.getBytes(oneparanBean1).length) <= everyCallContent && i == (paranBeans.size() - 1)) {
                        indexList.add(i + 1);
                    } else if (sendSize <= everyCallContent && (sendSize + BlueToothCodeUtil.getBytes(oneparanBean1).length) > everyCallContent) {
                        indexList.add(i);
                        if (i == (paranBeans.size() - 1)) {
                            indexList.add(i + 1);
                        }
                        // sendSize is reset to 0, and the line after the branch then adds this
                        // item's size. The item that caused the cut therefore opens the next
                        // packet's running total.
                        sendSize = 0;
                    }

                    sendSize = sendSize + BlueToothCodeUtil.getBytes(oneparanBean1).length;
                }
                // Clearing prevents packets of an earlier write from being sent again. Each entry
                // is a subList view of this call's local paranBeans, which is never changed after
                // this point.
                sendQueue.clear();
                for (int i = 0; i < indexList.size(); i++) {

                    // The first packet starts at 0, and every later one starts where the previous
                    // ended. The packets are contiguous and cover each parameter exactly once.
                    if (i == 0) {
                        List<OneparanBean> oneparanBeans = paranBeans.subList(0, indexList.get(i));
                        sendQueue.add(oneparanBeans);
                    } else {
                        List<OneparanBean> oneparanBeans = paranBeans.subList(indexList.get(i - 1), indexList.get(i));
                        sendQueue.add(oneparanBeans);
                    }
                }

                // sendIndex 0 marks a multi-packet write. Only the first packet is sent here;
                // sendActionForResult sends each later one after the previous is acknowledged.
                sendIndex = 0;
                showDialog(activity);
                // The 30-second timeout covers the whole packet sequence, not each packet, because
                // closeDialog removes it only when the write ends or fails.
                timeHandler.sendEmptyMessageDelayed(0, 30000);
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }

            @Override
            public void readAction(int position) {
                // dataMap is cleared so that replies from an earlier read do not count toward the
                // 42 values setData waits for.
                dataMap.clear();
                currentPosition = position;
                showDialog(activity);
                // The read timeout is 10 seconds. setData closes the dialog earlier once all
                // values are in.
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                ChannelParamBean channelParamBean = channelParamBeans.get(position);
                // The request lists 42 ids: 7 common, 8 for analog1, 8 for analog2, 3 for the
                // switch and 16 yaotiao. Within one channel the strides in initData keep all 42
                // distinct, which setData's size check of exactly 42 depends on.
                List<Short> ids = new ArrayList<>();
                ids.add(channelParamBean.channelName_dict);
                ids.add(channelParamBean.modbusAddress_dict);
                ids.add(channelParamBean.registerInitialAddress_dict);
                ids.add(channelParamBean.registerCount_dict);
                ids.add(channelParamBean.functionCode_dict);
                ids.add(channelParamBean.dataType_dict);
                ids.add(channelParamBean.decimalPlaces_dict);

                ids.add(channelParamBean.analog1Upper_dict);
                ids.add(channelParamBean.analog1Lower_dict);
                ids.add(channelParamBean.analog1HysteresisError_dict);
                ids.add(channelParamBean.analog1CoefficientA_dict);
                ids.add(channelParamBean.analog1CoefficientB_dict);
                ids.add(channelParamBean.analog1Unit_dict);
                ids.add(channelParamBean.analog1UpperRelevanceRelay_dict);
                ids.add(channelParamBean.analog1LowerRelevanceRelay_dict);

                ids.add(channelParamBean.analog2Upper_dict);
                ids.add(channelParamBean.analog2Lower_dict);
                ids.add(channelParamBean.analog2HysteresisError_dict);
                ids.add(channelParamBean.analog2CoefficientA_dict);
                ids.add(channelParamBean.analog2CoefficientB_dict);
                ids.add(channelParamBean.analog2Unit_dict);
                ids.add(channelParamBean.analog2UpperRelevanceRelay_dict);
                ids.add(channelParamBean.analog2LowerRelevanceRelay_dict);

                ids.add(channelParamBean.switchAlarmValue_dict);
                ids.add(channelParamBean.switchNormalContent_dict);
                ids.add(channelParamBean.switchAlarmContent_dict);

                ids.add(channelParamBean.yaotiao1Content_dict);
                ids.add(channelParamBean.yaotiao2Content_dict);
                ids.add(channelParamBean.yaotiao3Content_dict);
                ids.add(channelParamBean.yaotiao4Content_dict);
                ids.add(channelParamBean.yaotiao5Content_dict);
                ids.add(channelParamBean.yaotiao6Content_dict);
                ids.add(channelParamBean.yaotiao7Content_dict);
                ids.add(channelParamBean.yaotiao8Content_dict);
                ids.add(channelParamBean.yaotiao9Content_dict);
                ids.add(channelParamBean.yaotiao10Content_dict);
                ids.add(channelParamBean.yaotiao11Content_dict);
                ids.add(channelParamBean.yaotiao12Content_dict);
                ids.add(channelParamBean.yaotiao13Content_dict);
                ids.add(channelParamBean.yaotiao14Content_dict);
                ids.add(channelParamBean.yaotiao15Content_dict);
                ids.add(channelParamBean.yaotiao16Content_dict);

                // The success callback only logs. The values read are merged through setData,
                // which fills row currentPosition.
                DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(ids), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the row indexes tied to switches that are currently on. refreshAdapterViewHolderEnable
     * and refreshChannelRainFall clear it first and then rebuild it, so it never carries indexes
     * of switches since turned off.
     */
    List<Integer> indexUnEnable = new ArrayList<>();

    /**
     * Recomputes the row list and button visibility from all five switches, not only the one that
     * changed, and then writes just the changed switch. Example: turning the day switch on writes
     * id 0x0118 with "1" as INT8U.
     */
    private void refreshAdapterViewHolderEnable(short id, boolean isChecked) {
        indexUnEnable.clear();

        // The rainfall button is shown when any of the four rainfall switches is on. The
        // telecommand switch controls only its own button.
        boolean show = false;
        if (switch_day_rainfall_enable.isChecked()) {
            indexUnEnable.add(28);
            show = true;
        }
        if (switch_current_rainfall_enable.isChecked()) {
            indexUnEnable.add(29);
            show = true;
        }
        if (switch_instant_rainfall_enable.isChecked()) {
            indexUnEnable.add(30);
            show = true;
        }
        if (switch_total_rainfall_enable.isChecked()) {
            indexUnEnable.add(31);
            show = true;
        }

        btn_rainfall_param_set.setVisibility(show ? View.VISIBLE : View.GONE);
        if (switch_enable_telecommand.isChecked()) {
            indexUnEnable.add(27);
        }
        btn_telecommand_param_set.setVisibility(switch_enable_telecommand.isChecked() ? View.VISIBLE : View.GONE);
        // Runs before the write is sent, so the rows update even if the write later fails.
        adapter.setItemHolderEnable(indexUnEnable, true);


        List<OneparanBean> list = new ArrayList<>();
        OneparanBean oneparanBean = new OneparanBean();
        oneparanBean.id = id;
        oneparanBean.value = isChecked ? "1" : "0";
        oneparanBean.dataType = "INT8U";
        list.add(oneparanBean);


        // -1 tells sendActionForResult to finish after one acknowledgement. If a packet write is
        // still running, its remaining packets are no longer sent, because the next
        // acknowledgement takes the -1 branch.
        sendIndex = -1;
        showDialog(activity);
        // The timeout is 3 seconds. If a dialog is already open, showDialog reuses it, and the
        // earliest pending timeout still closes it.
        timeHandler.sendEmptyMessageDelayed(0, 3000);
        sendParams(BlueToothCodeUtil.setParams(list));

    }

    /**
     * Any message closes the dialog. Callers post what 0, so closeDialog can cancel them. The
     * field is initialised at construction, before onCreateView posts its first timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Runs initData when its message arrives. refreshChannelRainFall posts it with a 50 ms delay
     * rather than building rows inside its own call.
     */
    protected Handler addDataHandler = new Handler(msg -> {
        initData();
        return false;
    });
    /**
     * Stays true until the first refreshChannelRainFall call. It makes the 32 rows get appended
     * only once for each fragment instance.
     */
    private boolean isFirstAdd = true;

    /**
     * The map must hold all five switch ids with at least one byte each, or requireNonNull or the
     * [0] index throws. A first byte of 1 means on and any other value means off. Example: 0x0118
     * mapped to [1] and the others to [0] turns only the day switch on and shows the rainfall
     * button.
     */
    public void refreshChannelRainFall(Map<Short, byte[]> dataMapRainFall) {
        indexUnEnable.clear();
        switch_day_rainfall_enable.setChecked(Objects.requireNonNull(dataMapRainFall.get((short) 0x0118))[0] == 1);
        switch_current_rainfall_enable.setChecked(Objects.requireNonNull(dataMapRainFall.get((short) 0x010a))[0] == 1);
        switch_instant_rainfall_enable.setChecked(Objects.requireNonNull(dataMapRainFall.get((short) 0x010b))[0] == 1);
        switch_total_rainfall_enable.setChecked(Objects.requireNonNull(dataMapRainFall.get((short) 0x00ff))[0] == 1);
        switch_enable_telecommand.setChecked(Objects.requireNonNull(dataMapRainFall.get((short) 0x0100))[0] == 1);

        // Computed after the switches are set, so it reflects the values just read.
        boolean visable = switch_day_rainfall_enable.isChecked() || switch_current_rainfall_enable.isChecked() || switch_instant_rainfall_enable.isChecked() || switch_total_rainfall_enable.isChecked();
        btn_rainfall_param_set.setVisibility(visable ? View.VISIBLE : View.GONE);
        // This reads the telecommand byte from the map again instead of the switch state. The
        // result is the same, since the switch was just set from that byte.
        btn_telecommand_param_set.setVisibility(Objects.requireNonNull(dataMapRainFall.get((short) 0x0100))[0] == 1 ? View.VISIBLE : View.GONE);


        // On the first call the rows do not exist yet, so initData applies the row indexes after
        // building them. Later calls apply them at once from the fresh switch states.
        if (isFirstAdd) {
            isFirstAdd = false;

            addDataHandler.sendEmptyMessageDelayed(0, 50);
        } else {
            if (switch_day_rainfall_enable.isChecked()) {
                indexUnEnable.add(28);
            }
            if (switch_current_rainfall_enable.isChecked()) {
                indexUnEnable.add(29);
            }
            if (switch_instant_rainfall_enable.isChecked()) {
                indexUnEnable.add(30);
            }
            if (switch_total_rainfall_enable.isChecked()) {
                indexUnEnable.add(31);
            }
            if (switch_enable_telecommand.isChecked()) {
                indexUnEnable.add(27);
            }

            adapter.setItemHolderEnable(indexUnEnable, true);
        }
    }


    /**
     * Accumulates the values of one row read across several calls to setData. readAction clears it
     * before each request.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Entries are merged, and a later value for the same id replaces an earlier one. Nothing is
     * applied until the map holds exactly 42 entries, the count readAction requests.
     */
    public void setData(Map<Short, byte[]> dataMapPart) {
        this.dataMap.putAll(dataMapPart);
        if (dataMap.size() != 42) {
            return;
        }
        //设置值
        ChannelParamBean channelParamBean = channelParamBeans.get(currentPosition);
        // Set to 1 on every completed read, before the row is redrawn.
        channelParamBean.analogLayoutIndex = 1;
        // Reads one byte as unsigned. A byte of 0xF7 is -9 as a Java byte, and -9 + 256 = 247.
        // Function code and decimal places use the same conversion.
        channelParamBean.setModbusAddress((short) (dataMap.get(channelParamBean.modbusAddress_dict)[0] < 0 ? dataMap.get(channelParamBean.modbusAddress_dict)[0] + 256 : dataMap.get(channelParamBean.modbusAddress_dict)[0]));
        channelParamBean.setRegisterInitialAddress(CodeUtils.getShortBigU(dataMap.get(channelParamBean.registerInitialAddress_dict), 0));

        channelParamBean.setRegisterCount(CodeUtils.getShortBigU(dataMap.get(channelParamBean.registerCount_dict), 0));
        channelParamBean.setFunctionCode((short) (dataMap.get(channelParamBean.functionCode_dict)[0] < 0 ? dataMap.get(channelParamBean.functionCode_dict)[0] + 256 : dataMap.get(channelParamBean.functionCode_dict)[0]));
        // The data type byte is stored signed, unlike the address, function code and decimal
        // places. Values above 127 become negative and fall into sendAction's branch for 12 and
        // below.
        channelParamBean.setDataType(Objects.requireNonNull(dataMap.get(channelParamBean.dataType_dict))[0]);

        channelParamBean.setDecimalPlaces((short) (dataMap.get(channelParamBean.decimalPlaces_dict)[0] < 0 ? dataMap.get(channelParamBean.decimalPlaces_dict)[0] + 256 : dataMap.get(channelParamBean.decimalPlaces_dict)[0]));
        // The unnumbered analog fields are filled from the analog1 ids. The numbered analog1
        // fields further down are filled from the same ids, so both copies match after a read.
        channelParamBean.setAnalogUpper(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1Upper_dict), 0));
        channelParamBean.setAnalogLower(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1Lower_dict), 0));
        channelParamBean.setAnalogHysteresisError(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1HysteresisError_dict), 0));
        channelParamBean.setAnalogCoefficientA(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1CoefficientA_dict), 0));
        channelParamBean.setAnalogCoefficientB(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1CoefficientB_dict), 0));
        // Each array is decoded whole as GBK, so any padding bytes stay in the resulting string.
        // An UnsupportedEncodingException is rethrown unchecked.
        try {
            channelParamBean.setAnalogUnit(new String(dataMap.get(channelParamBean.analog1Unit_dict), "GBK"));
            channelParamBean.setChannelName(new String(dataMap.get(channelParamBean.channelName_dict), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        channelParamBean.setAnalogUpperRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog1UpperRelevanceRelay_dict))[0]);
        channelParamBean.setAnalogLowerRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog1LowerRelevanceRelay_dict))[0]);
        channelParamBean.setAnalog1Upper(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1Upper_dict), 0));
        channelParamBean.setAnalog1Lower(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1Lower_dict), 0));
        channelParamBean.setAnalog1HysteresisError(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1HysteresisError_dict), 0));
        channelParamBean.setAnalog1CoefficientA(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1CoefficientA_dict), 0));
        channelParamBean.setAnalog1CoefficientB(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog1CoefficientB_dict), 0));
        try {
            channelParamBean.setAnalog1Unit(new String(dataMap.get(channelParamBean.analog1Unit_dict), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        channelParamBean.setAnalog1UpperRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog1UpperRelevanceRelay_dict))[0]);
        channelParamBean.setAnalog1LowerRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog1LowerRelevanceRelay_dict))[0]);
        channelParamBean.setAnalog2Upper(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog2Upper_dict), 0));
        channelParamBean.setAnalog2Lower(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog2Lower_dict), 0));
        channelParamBean.setAnalog2HysteresisError(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog2HysteresisError_dict), 0));
        channelParamBean.setAnalog2CoefficientA(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog2CoefficientA_dict), 0));
        channelParamBean.setAnalog2CoefficientB(CodeUtils.getFloatBig(dataMap.get(channelParamBean.analog2CoefficientB_dict), 0));
        try {
            channelParamBean.setAnalog2Unit(new String(dataMap.get(channelParamBean.analog2Unit_dict), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        channelParamBean.setAnalog2UpperRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog2UpperRelevanceRelay_dict))[0]);
        channelParamBean.setAnalog2LowerRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog2LowerRelevanceRelay_dict))[0]);
        try {
            channelParamBean.setSwitchNormalContent(new String(dataMap.get(channelParamBean.switchNormalContent_dict), "GBK"));
            channelParamBean.setSwitchAlarmContent(new String(dataMap.get(channelParamBean.switchAlarmContent_dict), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        channelParamBean.setSwitchAlarmValue(CodeUtils.getFloatBig(dataMap.get(channelParamBean.switchAlarmValue_dict), 0));
        // The switch relay is read from analog1UpperRelevanceRelay_dict, matching the id
        // sendAction uses for type 13.
        channelParamBean.setSwitchAlarmRelevanceRelay(Objects.requireNonNull(dataMap.get(channelParamBean.analog1UpperRelevanceRelay_dict))[0]);
        try {
            channelParamBean.setYaotiao1Content(new String(dataMap.get(channelParamBean.yaotiao1Content_dict), "GBK"));
            channelParamBean.setYaotiao2Content(new String(dataMap.get(channelParamBean.yaotiao2Content_dict), "GBK"));
            channelParamBean.setYaotiao3Content(new String(dataMap.get(channelParamBean.yaotiao3Content_dict), "GBK"));
            channelParamBean.setYaotiao4Content(new String(dataMap.get(channelParamBean.yaotiao4Content_dict), "GBK"));
            channelParamBean.setYaotiao5Content(new String(dataMap.get(channelParamBean.yaotiao5Content_dict), "GBK"));
            channelParamBean.setYaotiao6Content(new String(dataMap.get(channelParamBean.yaotiao6Content_dict), "GBK"));
            channelParamBean.setYaotiao7Content(new String(dataMap.get(channelParamBean.yaotiao7Content_dict), "GBK"));
            channelParamBean.setYaotiao8Content(new String(dataMap.get(channelParamBean.yaotiao8Content_dict), "GBK"));
            channelParamBean.setYaotiao9Content(new String(dataMap.get(channelParamBean.yaotiao9Content_dict), "GBK"));
            channelParamBean.setYaotiao10Content(new String(dataMap.get(channelParamBean.yaotiao10Content_dict), "GBK"));
            channelParamBean.setYaotiao11Content(new String(dataMap.get(channelParamBean.yaotiao11Content_dict), "GBK"));
            channelParamBean.setYaotiao12Content(new String(dataMap.get(channelParamBean.yaotiao12Content_dict), "GBK"));
            channelParamBean.setYaotiao13Content(new String(dataMap.get(channelParamBean.yaotiao13Content_dict), "GBK"));
            channelParamBean.setYaotiao14Content(new String(dataMap.get(channelParamBean.yaotiao14Content_dict), "GBK"));
            channelParamBean.setYaotiao15Content(new String(dataMap.get(channelParamBean.yaotiao15Content_dict), "GBK"));
            channelParamBean.setYaotiao16Content(new String(dataMap.get(channelParamBean.yaotiao16Content_dict), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Only this row is rebound, with payload 0 passed to the adapter. closeDialog then cancels
        // the read's 10-second timeout.
        adapter.notifyItemChanged(currentPosition, 0);
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
    }

    /**
     * Holds the packets of the current row write. sendIndex points at the one awaiting
     * acknowledgement, and sendAction rebuilds the list on each write.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Logs the frame as hex and sends it. The success callback only logs, and sendActionForResult,
     * not this callback, moves the sequence forward.
     */
    private void sendParams(byte[] data) {
        Log.i("show", CodeUtils.getHexString(data, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failure closes the dialog. sendActionForResult then ignores later
                // acknowledgements, so no more packets of this write are sent.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Called once per device acknowledgement. Progress is tied to the loading dialog. If the
     * timeout or a send failure has already closed it, the acknowledgement only shows a toast and
     * no further packet is sent. A failed acknowledgement closes the dialog and stops the write.
     */
    public void sendActionForResult(boolean success) {
        // An open dialog doubles as the flag that an operation is still running. The timeout, a
        // send failure or a finished write all clear it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!success) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                return;
            }
            // A single switch write ends after its first acknowledgement, with no packet
            // bookkeeping.
            if (sendIndex == -1) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            } else {
                // Example with three packets: packet 0 was sent by sendAction. The first
                // acknowledgement makes sendIndex 1 and sends packet 1, the second makes it 2 and
                // sends packet 2, and the third makes it 3, which equals the size and reports
                // success.
                sendIndex++;
                if (sendIndex == sendQueue.size()) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
                } else if (sendIndex < sendQueue.size()) {
                    sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
                }

            }
        } else {
            ToastUtils.showToast(activity, "任务结束");
        }

    }


    /**
     * On a worker thread, this copies every setting of row position into each row whose
     * checkboxSelected entry is 1, skipping the source row. Example: with position 2 and entries
     * [1, 0, 1, ...], row 0 receives row 2's values and row 2 is left alone. The list must have an
     * entry for every row, and a missing extra gives null, which throws.
     */
    public void onActivityResultO(int requestCode, int resultCode, Intent data) {
        new Thread(() -> {
            // A missing position extra defaults to 0, so row 0 becomes the source.
            int position = data.getIntExtra("position", 0);
            ArrayList<Integer> checkboxSelected = data.getIntegerArrayListExtra("checkboxSelected");
            for (int i = 0; i < channelParamBeans.size(); i++) {
                if (checkboxSelected.get(i) == 1) {
                    if (i == position) {
                        continue;
                    }
                    // All fields are copied, including the channel name, so the selected rows
                    // become full duplicates of the source. Strings are shared by reference, which
                    // is harmless because they are immutable.
                    channelParamBeans.get(i).setChannelName(channelParamBeans.get(position).getChannelName());
                    channelParamBeans.get(i).setModbusAddress(channelParamBeans.get(position).getModbusAddress());
                    channelParamBeans.get(i).setRegisterInitialAddress(channelParamBeans.get(position).getRegisterInitialAddress());
                    channelParamBeans.get(i).setRegisterCount(channelParamBeans.get(position).getRegisterCount());
                    channelParamBeans.get(i).setFunctionCode(channelParamBeans.get(position).getFunctionCode());
                    channelParamBeans.get(i).setDataType(channelParamBeans.get(position).getDataType());
                    channelParamBeans.get(i).setDecimalPlaces(channelParamBeans.get(position).getDecimalPlaces());
                    channelParamBeans.get(i).setAnalogUpper(channelParamBeans.get(position).getAnalogUpper());
                    channelParamBeans.get(i).setAnalogLower(channelParamBeans.get(position).getAnalogLower());
                    channelParamBeans.get(i).setAnalogHysteresisError(channelParamBeans.get(position).getAnalogHysteresisError());
                    channelParamBeans.get(i).setAnalogCoefficientA(channelParamBeans.get(position).getAnalogCoefficientA());
                    channelParamBeans.get(i).setAnalogCoefficientB(channelParamBeans.get(position).getAnalogCoefficientB());
                    channelParamBeans.get(i).setAnalogUnit(channelParamBeans.get(position).getAnalogUnit());
                    channelParamBeans.get(i).setAnalogUpperRelevanceRelay(channelParamBeans.get(position).getAnalogUpperRelevanceRelay());
                    channelParamBeans.get(i).setAnalogLowerRelevanceRelay(channelParamBeans.get(position).getAnalogLowerRelevanceRelay());
                    channelParamBeans.get(i).setAnalog1Upper(channelParamBeans.get(position).getAnalog1Upper());
                    channelParamBeans.get(i).setAnalog1Lower(channelParamBeans.get(position).getAnalog1Lower());
                    channelParamBeans.get(i).setAnalog1HysteresisError(channelParamBeans.get(position).getAnalog1HysteresisError());
                    channelParamBeans.get(i).setAnalog1CoefficientA(channelParamBeans.get(position).getAnalog1CoefficientA());
                    channelParamBeans.get(i).setAnalog1CoefficientB(channelParamBeans.get(position).getAnalog1CoefficientB());
                    channelParamBeans.get(i).setAnalog1Unit(channelParamBeans.get(position).getAnalog1Unit());
                    channelParamBeans.get(i).setAnalog1UpperRelevanceRelay(channelParamBeans.get(position).getAnalog1UpperRelevanceRelay());
                    channelParamBeans.get(i).setAnalog1LowerRelevanceRelay(channelParamBeans.get(position).getAnalog1LowerRelevanceRelay());
                    channelParamBeans.get(i).setAnalog2Upper(channelParamBeans.get(position).getAnalog2Upper());
                    channelParamBeans.get(i).setAnalog2Lower(channelParamBeans.get(position).getAnalog2Lower());
                    channelParamBeans.get(i).setAnalog2HysteresisError(channelParamBeans.get(position).getAnalog2HysteresisError());
                    channelParamBeans.get(i).setAnalog2CoefficientA(channelParamBeans.get(position).getAnalog2CoefficientA());
                    channelParamBeans.get(i).setAnalog2CoefficientB(channelParamBeans.get(position).getAnalog2CoefficientB());
                    channelParamBeans.get(i).setAnalog2Unit(channelParamBeans.get(position).getAnalog2Unit());
                    channelParamBeans.get(i).setAnalog2UpperRelevanceRelay(channelParamBeans.get(position).getAnalog2UpperRelevanceRelay());
                    channelParamBeans.get(i).setAnalog2LowerRelevanceRelay(channelParamBeans.get(position).getAnalog2LowerRelevanceRelay());
                    channelParamBeans.get(i).setSwitchNormalContent(channelParamBeans.get(position).getSwitchNormalContent());
                    channelParamBeans.get(i).setSwitchAlarmContent(channelParamBeans.get(position).getSwitchAlarmContent());
                    channelParamBeans.get(i).setSwitchAlarmValue(channelParamBeans.get(position).getSwitchAlarmValue());
                    channelParamBeans.get(i).setSwitchAlarmRelevanceRelay(channelParamBeans.get(position).getSwitchAlarmRelevanceRelay());
                    channelParamBeans.get(i).setYaotiao1Content(channelParamBeans.get(position).getYaotiao1Content());
                    channelParamBeans.get(i).setYaotiao2Content(channelParamBeans.get(position).getYaotiao2Content());
                    channelParamBeans.get(i).setYaotiao3Content(channelParamBeans.get(position).getYaotiao3Content());
                    channelParamBeans.get(i).setYaotiao4Content(channelParamBeans.get(position).getYaotiao4Content());
                    channelParamBeans.get(i).setYaotiao5Content(channelParamBeans.get(position).getYaotiao5Content());
                    channelParamBeans.get(i).setYaotiao6Content(channelParamBeans.get(position).getYaotiao6Content());
                    channelParamBeans.get(i).setYaotiao7Content(channelParamBeans.get(position).getYaotiao7Content());
                    channelParamBeans.get(i).setYaotiao8Content(channelParamBeans.get(position).getYaotiao8Content());
                    channelParamBeans.get(i).setYaotiao9Content(channelParamBeans.get(position).getYaotiao9Content());
                    channelParamBeans.get(i).setYaotiao10Content(channelParamBeans.get(position).getYaotiao10Content());
                    channelParamBeans.get(i).setYaotiao11Content(channelParamBeans.get(position).getYaotiao11Content());
                    channelParamBeans.get(i).setYaotiao12Content(channelParamBeans.get(position).getYaotiao12Content());
                    channelParamBeans.get(i).setYaotiao13Content(channelParamBeans.get(position).getYaotiao13Content());
                    channelParamBeans.get(i).setYaotiao14Content(channelParamBeans.get(position).getYaotiao14Content());
                    channelParamBeans.get(i).setYaotiao15Content(channelParamBeans.get(position).getYaotiao15Content());
                    channelParamBeans.get(i).setYaotiao16Content(channelParamBeans.get(position).getYaotiao16Content());
                }
            }
            // The adapter is notified once on the main thread after all rows are copied, so the
            // list redraws a single time.
            activity.runOnUiThread(() -> {
                adapter.notifyDataSetChanged();
            });
        }).start();

    }

}
