/*
 * Shows and edits an elevator's floor table (floor count, ground floor, per-floor alias and
 * height) and its calibration settings. It moves this data to and from the device through
 * DataTransmissionManager, over BLE or MQTT as ElevatorCharSuperchargerActivity.mqttRemote
 * selects. A read starts with callFloorParam. The public updateFloorParam then queues requests for
 * alias and height ids in 50-floor batches, and refreshData collects the answers in dataMapParams
 * until every id has arrived. A write builds one parameter list, splits it into packets of at most
 * 200 encoded bytes, and sends them one by one, each resultForSend call advancing to the next
 * packet. All rows come from a pool of 301 template beans, and one loading dialog with a 30 second
 * timeout spans each transfer.
 */
package com.dornera.elevatorcharactersupercharger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.elevatorcharactersupercharger.BlueToothCodeUtil;
import com.dornera.elevatorcharactersupercharger.FloorConfigEditDialog;
import com.dornera.elevatorcharactersupercharger.FloorConfigOneEditDialog;
import com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity;
import com.dornera.elevatorcharactersupercharger.adapter.FloorConfigShowAdapter;
import com.dornera.elevatorcharactersupercharger.bean.FloorConfigBean;
import com.dornera.elevatorcharactersupercharger.bean.FloorParamBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class FloorParamFragment extends Fragment {
    private Activity activity;
    private View mContentView;

    /**
     * Pool of 301 template floors built by initData. The other floor lists hold references to
     * these same objects, so edits made through floorConfigBeans or tsFloorConfigBeans change the
     * pool entries too.
     */
    private List<FloorConfigBean> totalFloorConfigBeans = new ArrayList<>();
    /**
     * Floors requested in the current read: indexes 0 through the reported total. That is one more
     * entry than the floor count, and the extra top entry holds the plane height above the last
     * floor.
     */
    private List<FloorConfigBean> tsFloorConfigBeans = new ArrayList<>();

    private TextView tv_total_floors;//总层数
    private TextView tv_ground_floor;//地面层

    private TextView btn_auto_create;
    private TextView btn_floor_floor_num;//移动层数
    private TextView btn_floor1_c;//楼层1校准
    private TextView btn_floor2_c;//楼层2校准
    private EditText edit_floor_num;//移动层数
    private EditText edit_floor1;//楼层1校准
    private EditText edit_floor2;//楼层2校准

    private SwitchCompat switch_floor_calibration;//楼层校准
    private SwitchCompat switch_automatic_calibration;//自动校准

    private RecyclerView recycle_floor_config;
    private FloorConfigShowAdapter adapter;
    /**
     * Rows shown by the adapter and written by submitSend. After a read it holds one entry per
     * floor, without the extra top plane entry.
     */
    private List<FloorConfigBean> floorConfigBeans = new ArrayList<>();
    private TextView btn_read;//读取
    private TextView btn_send;//保存

    /**
     * 读取数据标识号
     */
    private int requestIndex = 0;
    /**
     * 分包数据
     */
    private List<List<FloorConfigBean>> requestQueue = new ArrayList<>();

    /**
     * 发送数据标识号
     */
    private int sendIndex = 0;
    /**
     * 分包数据
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();


    /**
     * Raw replies keyed by parameter id, merged across batches during a read and cleared when a
     * read starts. refreshData compares its size against expected counts to decide whether to
     * request the next batch or finish.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();

    /**
     * Only one loading dialog exists at a time; null means none is showing.
     */
    protected Dialog loadingDialog;

    /**
     * 显示 loading 提示框
     */
    protected void showDialog(Activity context) {
        // Reuses an open dialog, so a transfer started while another is running does not stack a
        // second dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭 loading 提示框
     */
    protected void closeDialog() {
        // Cancels the pending timeout so it cannot later close a dialog opened by another
        // transfer.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog call create a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Timeout: message 0 is posted 30000 ms after a read or a multi-packet write starts, and
     * closes the dialog if nothing has closed it first.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be hosted by one. The activity is
        // kept for dialogs, toasts and the adapter.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initListener needs the views and adapter from initView. initData only
        // fills the template pool, which the listeners use on later clicks.
        mContentView = inflater.inflate(com.dornera.elevatorcharactersupercharger.R.layout.fragment_elevatorchar_floor_param, null, false);
        initView();
        initListener();
        initData();
        return mContentView;
    }


    private void initData() {
        // Builds templates num 0 to 300, enough for up to 300 floors plus the extra top plane
        // entry. For example, i = 5 gets alias id 10005 and height id 10306.
        for (int i = 0; i <= 300; i++) {
            FloorConfigBean bean = new FloorConfigBean();
            bean.setNum(i);
            bean.setAlias("楼层别名" + i);
            bean.setHigh(0F);
            bean.alias_dict = (short) (10000 + i);
            bean.high_dict = (short) (10301 + i);
            totalFloorConfigBeans.add(bean);
        }
    }


    private void initView() {
        tv_total_floors = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_total_floors);
        tv_ground_floor = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_ground_floor);
        btn_auto_create = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_auto_create);
        btn_floor_floor_num = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_floor_floor_num);
        btn_floor1_c = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_floor1_c);
        btn_floor2_c = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_floor2_c);

        edit_floor_num = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_floor_num);
        edit_floor1 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_floor1);
        edit_floor2 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_floor2);

        switch_floor_calibration = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.switch_floor_calibration);
        switch_automatic_calibration = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.switch_automatic_calibration);

        recycle_floor_config = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.recycle_floor_config);
        recycle_floor_config.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FloorConfigShowAdapter(activity, floorConfigBeans);
        recycle_floor_config.setAdapter(adapter);

        btn_read = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_send);

    }


    private void initListener() {
        // Edits one row in place. The high text must parse as a float, and the bean changed is
        // shared with the template pool.
        adapter.setOnItemClickListener((view, position) -> {
            FloorConfigOneEditDialog dialog = new FloorConfigOneEditDialog(activity);
            dialog.setTitleText("楼层序号" + position)
                    .setAliasText(floorConfigBeans.get(position).getAlias())
                    .setHighText(String.valueOf(floorConfigBeans.get(position).getHigh()))
                    .setCancelClickListener(dialog1 -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, alias, high) -> {
                        floorConfigBeans.get(position).setAlias(alias);
                        floorConfigBeans.get(position).setHigh(Float.parseFloat(high));
                        adapter.notifyDataSetChanged();
                        dialog1.dismiss();
                    }).show();
        });

        // Regenerates the whole table from a total floor count, a ground floor and one height
        // applied to every floor.
        btn_auto_create.setOnClickListener(view -> {
            FloorConfigEditDialog dialog = new FloorConfigEditDialog(activity, true);
            dialog.setTitleText("楼层信息")
                    .setCancelClickListener(dialog1 -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, totalFloors, groundFloor, floorHeight) -> {
                        // Refuses a ground floor above the total. Both inputs are parsed as ints,
                        // and totalFloors must not exceed 301 for the subList below.
                        if (Integer.parseInt(groundFloor) > Integer.parseInt(totalFloors)) {
                            ToastUtils.showToastWarningWithIcon(activity, "地面层参数不能超过总层数");
                            return;
                        }
                        floorConfigBeans.clear();
                        floorConfigBeans.addAll(totalFloorConfigBeans.subList(0, Integer.parseInt(totalFloors)));
                        for (int i = 0; i < Integer.parseInt(totalFloors); i++) {
                            FloorConfigBean configBean = floorConfigBeans.get(i);
                            configBean.setNum(i);
                            // Rows where ground + i is below total are named B, counting down; the
                            // rest are F, counting up. With total 5 and ground 2, i = 0..2 give
                            // B3, B2, B1 from |2-5+i|, and i = 3, 4 give F1, F2 from |2-5+i+1|.
                            if (Integer.parseInt(groundFloor) + i < Integer.parseInt(totalFloors)) {
                                configBean.setAlias("B" + Math.abs(Integer.parseInt(groundFloor) - Integer.parseInt(totalFloors) + i));
                            } else {
                                configBean.setAlias("F" + Math.abs(Integer.parseInt(groundFloor) - Integer.parseInt(totalFloors) + i + 1));
                            }
                            configBean.setHigh(Float.parseFloat(floorHeight));
                        }
                        tv_total_floors.setText(totalFloors);
                        tv_ground_floor.setText(groundFloor);
                        adapter.notifyDataSetChanged();
                        dialog1.dismiss();
                    }).show();
        });


        // Each of these three buttons writes one signed 16-bit parameter (9560, 9561 or 9562) at
        // once, with no loading dialog. Blank input is ignored, and an IllegalArgumentException
        // from encoding is shown as an incomplete-parameter toast.
        btn_floor_floor_num.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edit_floor_num.getText().toString().trim())) return;
            List<OneparanBean> paramBeans = new ArrayList<>();
            OneparanBean paramBean = new OneparanBean();
            paramBean.id = 9560;
            paramBean.value = "" + edit_floor_num.getText().toString().trim();
            paramBean.dataType = "INT16S";
            paramBeans.add(paramBean);
            try {
                sendParams(BlueToothCodeUtil.setParams(paramBeans));
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });

        btn_floor1_c.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edit_floor1.getText().toString().trim())) return;
            List<OneparanBean> paramBeans = new ArrayList<>();
            OneparanBean paramBean = new OneparanBean();
            paramBean.id = 9561;
            paramBean.value = "" + edit_floor1.getText().toString().trim();
            paramBean.dataType = "INT16S";
            paramBeans.add(paramBean);
            try {
                sendParams(BlueToothCodeUtil.setParams(paramBeans));
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });

        btn_floor2_c.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edit_floor2.getText().toString().trim())) return;
            List<OneparanBean> paramBeans = new ArrayList<>();
            OneparanBean paramBean = new OneparanBean();
            paramBean.id = 9562;
            paramBean.value = "" + edit_floor2.getText().toString().trim();
            paramBean.dataType = "INT16S";
            paramBeans.add(paramBean);
            try {
                sendParams(BlueToothCodeUtil.setParams(paramBeans));
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });

        // Sends a device action for id 9558 with 1 or 0, taken from the switch's state after the
        // click. The switch is not reverted if sending fails.
        switch_floor_calibration.setOnClickListener(view -> DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, BlueToothCodeUtil.deviceAction((short) 9558, (byte) (switch_floor_calibration.isChecked() ? 1 : 0)), new DataSendCallBack() {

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
                    ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        }));

        // Same as the floor calibration switch, for id 9559.
        switch_automatic_calibration.setOnClickListener(view -> DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, BlueToothCodeUtil.deviceAction((short) 9559, (byte) (switch_automatic_calibration.isChecked() ? 1 : 0)), new DataSendCallBack() {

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
                    ToastUtils.showToastWarningWithIcon(activity, "设备操作失败");
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        }));


        // Starts a read: clears earlier replies, opens the dialog with its 30 s timeout, and asks
        // for the floor summary. The rest of the read runs through updateFloorParam and
        // refreshData.
        btn_read.setOnClickListener(view -> {
            dataMapParams.clear();
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 30000);
            DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, BlueToothCodeUtil.callFloorParam(), new DataSendCallBack() {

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
        });

        btn_send.setOnClickListener(v -> {
            // Total and ground floor come from the labels, which only auto-create, a read or an
            // import fill.
            if (TextUtils.isEmpty(tv_total_floors.getText().toString().trim()) || TextUtils.isEmpty(tv_ground_floor.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            if (floorConfigBeans.size() > 0) {
                boolean isComplete = true;
                for (FloorConfigBean configBean : floorConfigBeans) {
                    if (TextUtils.isEmpty(configBean.getAlias())) {
                        isComplete = false;
                        break;
                    }
                }
                if (isComplete) {
                    // A number that does not parse (e.g. from an imported file) is refused before
                    // anything is sent.
                    try {
                        submitSend();
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(activity, "楼层信息中有值未输入！！！");
                }
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "楼层信息未输入！！！");
            }
        });
    }

    /**
     * Builds the whole write list: total (9556) and ground floor (9557) as unsigned 16-bit values,
     * then an alias string and a height for each floor, then one closing height.
     */
    private void submitSend() {
        List<OneparanBean> paramBeans = new ArrayList<>();
        OneparanBean paramBean = new OneparanBean();
        paramBean.id = 9556;
        paramBean.value = "" + tv_total_floors.getText().toString().trim();
        paramBean.dataType = "INT16U";
        paramBeans.add(paramBean);

        OneparanBean paramBean1 = new OneparanBean();
        paramBean1.id = 9557;
        paramBean1.value = "" + tv_ground_floor.getText().toString().trim();
        paramBean1.dataType = "INT16U";
        paramBeans.add(paramBean1);


        // Holds the exclusive end index of each packet within paramBeans.
        List<Integer> sendList = new ArrayList<>();
        float height = 0.0f;
        // Heights are sent as plane heights measured from floor 0, each the sum of the
        // floor-to-floor heights below it. For heights 3.0, 3.5 and 4.0 the floors get 0, 3.0 and
        // 6.5.
        for (int i = 0; i < floorConfigBeans.size(); i++) {
            OneparanBean paramBean2 = new OneparanBean();
            paramBean2.id = floorConfigBeans.get(i).alias_dict;
            paramBean2.value = TextUtils.isEmpty(floorConfigBeans.get(i).getAlias()) ? "" : floorConfigBeans.get(i).getAlias();
            paramBean2.dataType = "STRING";
            if (i > 0) {
                height += floorConfigBeans.get(i - 1).getHigh();
            }

            OneparanBean paramBean3 = new OneparanBean();
            paramBean3.id = floorConfigBeans.get(i).high_dict;
            paramBean3.value = "" + height;
            paramBean3.dataType = "FLOAT";

            paramBeans.add(paramBean2);
            paramBeans.add(paramBean3);
        }
        OneparanBean paramBean4 = new OneparanBean();
        // The closing entry uses the next template's id, 10301 + floor count, and carries the top
        // plane; in the example above that is id 10304 with 6.5 + 4.0 = 10.5. It reads the last
        // row, so the list must be non-empty and the floor count below 301.
        paramBean4.id = totalFloorConfigBeans.get(floorConfigBeans.size()).high_dict;
        paramBean4.value = "" + (height + floorConfigBeans.get(floorConfigBeans.size() - 1).getHigh());
        paramBean4.dataType = "FLOAT";
        paramBeans.add(paramBean4);

        // Packets hold at most 200 encoded bytes. When an item would push the running sum past
        // 200, index i is recorded as the end of the current packet and the sum restarts; the last
        // item closes the final packet. With sizes 120, 90 and 50 this records 1 and then 3,
        // giving packets [0,1) and [1,3).
        int sumLength = 0;
        for (int i = 0; i < paramBeans.size(); i++) {
            OneparanBean item = paramBeans.get(i);
            if (sumLength <= 200 && sumLength + BlueToothCodeUtil.getBytes(item).length <= 200) {
                if (i == paramBeans.size() - 1) {
                    sendList.add(i + 1);
                }
            } else if (sumLength <= 200 && sumLength + BlueToothCodeUtil.getBytes(item).length > 200) {
                sendList.add(i);
                sumLength = 0;
                if (i == paramBeans.size() - 1) {
                    sendList.add(i + 1);
                }
            }
            sumLength += BlueToothCodeUtil.getBytes(item).length;
        }
        sendQueue.clear();

        // Packets are subList views over paramBeans, which must stay unmodified while they are
        // being sent.
        for (int i = 0; i < sendList.size(); i++) {
            if (i == 0) {
                sendQueue.add(paramBeans.subList(0, sendList.get(i)));
            } else {
                sendQueue.add(paramBeans.subList(sendList.get(i - 1), sendList.get(i)));
            }
        }
        // Only the first packet goes out here; resultForSend sends each following one. The 30 s
        // timeout is armed once for the whole transfer, not per packet.
        sendIndex = 0;
        showDialog(activity);
        timeHandler.sendEmptyMessageDelayed(0,30000);
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    /**
     * Sends one encoded parameter write without opening a dialog. On failure it closes any open
     * dialog and shows a toast; the BLE error is logged only when the channel is not MQTT.
     */
    private void sendParams(byte[] sendData) {
        Log.i("show", CodeUtils.getHexString(sendData, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, sendData, new DataSendCallBack() {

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
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Requests the alias id and height id of each floor in the batch, interleaved per floor, so a
     * 50-floor batch asks for 100 ids.
     */
    private void callParams(List<FloorConfigBean> sendList) {
        List<Short> idList = new ArrayList<>();
        for (int i = 0; i < sendList.size(); i++) {
            idList.add(sendList.get(i).alias_dict);
            idList.add(sendList.get(i).high_dict);
        }
        DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(idList), new DataSendCallBack() {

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
     * Handles the floor summary: fills the fields, then requests aliases and heights for floors 0
     * through total in batches of 50. A null bean ends the read with a failure toast.
     */
    public void updateFloorParam(FloorParamBean bean) {
        if (null != bean) {
            tv_total_floors.setText(String.valueOf(bean.getTotalFloorCount()));
            tv_ground_floor.setText(String.valueOf(bean.getGroundFloor()));

            switch_floor_calibration.setChecked(bean.getFloorCalibrationState() == 1);
            switch_automatic_calibration.setChecked(bean.getAutomaticCalibrationState() == 1);

            edit_floor_num.setText(String.valueOf(bean.getFloorLevelNum()));
            edit_floor1.setText(String.valueOf(bean.getFloorCalibration1()));
            edit_floor2.setText(String.valueOf(bean.getFloorCalibration2()));
            requestQueue.clear();
            tsFloorConfigBeans.clear();
            // Takes total + 1 entries, so the reported count must be at most 300. For example, 120
            // floors give 121 entries and batches of 50, 50 and 21.
            tsFloorConfigBeans.addAll(totalFloorConfigBeans.subList(0, bean.getTotalFloorCount() + 1));
            for (int i = 0; i < tsFloorConfigBeans.size(); i += 50) {
                int end = Math.min(i + 50, tsFloorConfigBeans.size());
                List<FloorConfigBean> subList = tsFloorConfigBeans.subList(i, end);
                requestQueue.add(subList);
            }
            // requestIndex is 1-based: batch n is requestQueue.get(n - 1), and refreshData expects
            // n * 100 collected replies once batch n is answered.
            requestIndex = 1;
            callParams(requestQueue.get(requestIndex - 1));
        } else {
            closeDialog();
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
        }
    }

    /**
     * Merges one reply; a duplicate id overwrites its value without raising the count. In the
     * 121-entry example, the next batch is requested at 100 and at 200 collected ids, and the
     * table is built at 242.
     */
    public void refreshData(Map<Short, byte[]> map) {
        dataMapParams.putAll(map);
        // The completion test must come first. With 100 entries the total of 200 also equals 2 *
        // 100, and checking it second would request a third batch that does not exist.
        if (dataMapParams.size() == tsFloorConfigBeans.size() * 2) {
            floorConfigBeans.clear();
            for (int i = 0; i < tsFloorConfigBeans.size(); i++) {
                FloorConfigBean floorConfigBean = tsFloorConfigBeans.get(i);
                if (dataMapParams.containsKey(floorConfigBean.alias_dict)) {
                    try {
                        // Aliases arrive as GBK-encoded bytes.
                        floorConfigBean.setAlias(new String(dataMapParams.get(floorConfigBean.alias_dict), "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (dataMapParams.containsKey(floorConfigBean.high_dict)) {
                    // Stores the absolute plane height decoded from the reply bytes at offset 0;
                    // per-floor heights are derived from these below.
                    floorConfigBean.setPlaneHeight(CodeUtils.getFloatBig(Objects.requireNonNull(dataMapParams.get(floorConfigBean.high_dict)), 0));
                }
            }

            // Each floor's height is the next plane minus its own, and the top entry serves only
            // as the upper plane and is not listed. Float.toString plus HALF_UP rounding to one
            // decimal turns float noise such as 3.4999998 into 3.5.
            for (int i = 0; i < tsFloorConfigBeans.size() - 1; i++) {
                FloorConfigBean floorConfigBean = tsFloorConfigBeans.get(i);
                BigDecimal bg = new BigDecimal(Float.toString(tsFloorConfigBeans.get(i + 1).getPlaneHeight() - floorConfigBean.getPlaneHeight()));
                floorConfigBean.setHigh(bg.setScale(1, RoundingMode.HALF_UP).floatValue());
                floorConfigBeans.add(floorConfigBean);
            }
            adapter.notifyDataSetChanged();
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        } else if (dataMapParams.size() == (requestIndex * 100)) {
            requestIndex++;
            callParams(requestQueue.get(requestIndex - 1));
        }
    }


    /**
     * Advances a multi-packet write by one packet. Once the last index is passed, the dialog
     * closes and success is shown; further calls beyond the queue do nothing.
     */
    public void resultForSend() {
        //处理分包发送结果
        sendIndex++;
        if (sendIndex == sendQueue.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else if (sendIndex < sendQueue.size()) {
            sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
        }
    }


    /**
     * Ends a single write and closes the dialog if one is open.
     */
    public void resultForSendOne() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }


    /**
     * The what argument is not used; every action result shows the same success toast.
     */
    public void resultForAction(int what) {
        ToastUtils.showToastSuccessWithIcon(activity, "操作成功");
    }


    /**
     * Applies imported values only once the views exist; before onCreateView has run it does
     * nothing.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        if (tv_total_floors != null) {
            putDataForView(bean.getParamInfo());
        }
    }

    /**
     * Values arrive as strings keyed by the same ids used on the device. Each field is set only
     * when its id is present, and switch values must parse as int.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 9556)) {
            tv_total_floors.setText(Objects.requireNonNull(paramInfo.get((short) 9556)));
        }
        if (paramInfo.containsKey((short) 9557)) {
            tv_ground_floor.setText(Objects.requireNonNull(paramInfo.get((short) 9557)));
        }
        if (paramInfo.containsKey((short) 9558)) {
            switch_floor_calibration.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 9558))) == 1);
        }
        if (paramInfo.containsKey((short) 9559)) {
            switch_automatic_calibration.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 9559))) == 1);
        }
        if (paramInfo.containsKey((short) 9560)) {
            edit_floor_num.setText(Objects.requireNonNull(paramInfo.get((short) 9560)));
        }
        if (paramInfo.containsKey((short) 9561)) {
            edit_floor1.setText(Objects.requireNonNull(paramInfo.get((short) 9561)));
        }
        if (paramInfo.containsKey((short) 9562)) {
            edit_floor2.setText(Objects.requireNonNull(paramInfo.get((short) 9562)));
        }

        // The table is always cleared, and rebuilt only when both 9556 and 9557 are present. It
        // then gets one row per floor up to the imported total, with the alias from id 10000 + i
        // and the value of id 10301 + i put into the per-floor height field.
        floorConfigBeans.clear();
        if (paramInfo.containsKey((short) 9556) && paramInfo.containsKey((short) 9557)) {
            int totalFloor = Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 9556)));
            floorConfigBeans.addAll(totalFloorConfigBeans.subList(0, totalFloor));
            for (int i = 0; i < floorConfigBeans.size(); i++) {
                FloorConfigBean floorConfigBean = floorConfigBeans.get(i);
                if (paramInfo.containsKey((short) (10000 + i))) {
                    floorConfigBean.setAlias(Objects.requireNonNull(paramInfo.get((short) (10000 + i))));
                }
                if (paramInfo.containsKey((short) (10301 + i))) {
                    floorConfigBean.setHigh(Float.parseFloat(Objects.requireNonNull(paramInfo.get((short) (10301 + i)))));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Offers reconnection by posting ActionBleConnectEvent on the default EventBus; whatever
     * subscribes to that event carries it out.
     */
    public void showBlueDialog() {
        ImgAlertDialog dialog = new ImgAlertDialog(activity);
        dialog.setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog1 -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog1.dismiss();
                })
                .setCancelClickListener(dialog1 -> dialog1.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot touch the dialog after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

}
