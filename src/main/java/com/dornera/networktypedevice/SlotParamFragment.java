/*
 * Shows and edits eight device slots, six settings each: enable, function code, modbus_cong value,
 * register begin address, register count and data type. Values come from the bean given to
 * newInstance, from AllParamsEvent posts, from importParam's id-to-string map, and from device
 * replies that upData gathers in dataMapSlots until 48 entries exist. Send turns the form into 48
 * id, value and type entries, packs them with BlueToothCodeUtil.setParams and passes the frame to
 * DataTransmissionManager. Read and send share one loading dialog that timeHandler closes after 10
 * seconds. Views are bound in onCreateView; upData needs that to have run, and importParam does
 * nothing until it has.
 */
package com.dornera.networktypedevice;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the eight collapse arrows. The read and send buttons
 * get their own lambdas in initListener instead.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the Context for dialogs and toasts. The network callbacks also
     * use it, so they rely on it still being set when they fire.
     */
    private Activity activity;

    private View mContentView;
    /**
     * One arrow per slot, numbered 1 to 8. onClick matches the clicked view's id against these to
     * decide which params panel to show or hide.
     */
    private ImageView img_down1;
    private ImageView img_down2;
    private ImageView img_down3;
    private ImageView img_down4;
    private ImageView img_down5;
    private ImageView img_down6;
    private ImageView img_down7;
    private ImageView img_down8;
    /**
     * Per-slot panels holding the slot's inputs. Their starting visibility comes from the layout,
     * and onClick toggles them between VISIBLE and GONE.
     */
    private LinearLayout linear_slot1_params;
    private LinearLayout linear_slot2_params;
    private LinearLayout linear_slot3_params;
    private LinearLayout linear_slot4_params;
    private LinearLayout linear_slot5_params;
    private LinearLayout linear_slot6_params;
    private LinearLayout linear_slot7_params;
    private LinearLayout linear_slot8_params;
    /**
     * Enable switches. On send each becomes "1" or "0". On import a slot is switched on only when
     * its value parses to exactly 1.
     */
    private SwitchCompat switch_enable_slot1;
    private SwitchCompat switch_enable_slot2;
    private SwitchCompat switch_enable_slot3;
    private SwitchCompat switch_enable_slot4;
    private SwitchCompat switch_enable_slot5;
    private SwitchCompat switch_enable_slot6;
    private SwitchCompat switch_enable_slot7;
    private SwitchCompat switch_enable_slot8;
    /**
     * Function code spinners. The selected position is the function code minus 3, in both
     * directions: sending adds 3, and upData and putDataForView subtract it.
     */
    private Spinner spinner_slot1_function_code;
    private Spinner spinner_slot2_function_code;
    private Spinner spinner_slot3_function_code;
    private Spinner spinner_slot4_function_code;
    private Spinner spinner_slot5_function_code;
    private Spinner spinner_slot6_function_code;
    private Spinner spinner_slot7_function_code;
    private Spinner spinner_slot8_function_code;
    /**
     * Text fields sent as INT8U under ids 61, 66, 71 and so on, up to 96. upData fills them from
     * getSlaveStationAddress.
     */
    private EditText edit_slot1_modbus_cong;
    private EditText edit_slot2_modbus_cong;
    private EditText edit_slot3_modbus_cong;
    private EditText edit_slot4_modbus_cong;
    private EditText edit_slot5_modbus_cong;
    private EditText edit_slot6_modbus_cong;
    private EditText edit_slot7_modbus_cong;
    private EditText edit_slot8_modbus_cong;
    /**
     * Register begin address fields, sent as INT16U under ids 64, 69 and so on, up to 99.
     */
    private EditText edit_slot1_register_begin_address;
    private EditText edit_slot2_register_begin_address;
    private EditText edit_slot3_register_begin_address;
    private EditText edit_slot4_register_begin_address;
    private EditText edit_slot5_register_begin_address;
    private EditText edit_slot6_register_begin_address;
    private EditText edit_slot7_register_begin_address;
    private EditText edit_slot8_register_begin_address;
    /**
     * Register count fields, sent as INT16U under ids 65, 70 and so on, up to 100.
     */
    private EditText edit_slot1_register_count;
    private EditText edit_slot2_register_count;
    private EditText edit_slot3_register_count;
    private EditText edit_slot4_register_count;
    private EditText edit_slot5_register_count;
    private EditText edit_slot6_register_count;
    private EditText edit_slot7_register_count;
    private EditText edit_slot8_register_count;
    /**
     * Data type spinners. Unlike the function code, the spinner position is the value itself, with
     * no offset, under ids 4791 to 4798.
     */
    private Spinner spinner_slot1_data_type;
    private Spinner spinner_slot2_data_type;
    private Spinner spinner_slot3_data_type;
    private Spinner spinner_slot4_data_type;
    private Spinner spinner_slot5_data_type;
    private Spinner spinner_slot6_data_type;
    private Spinner spinner_slot7_data_type;
    private Spinner spinner_slot8_data_type;
    private TextView btn_read;
    private TextView btn_send;

    /**
     * Index 0 to 7 holds slots 1 to 8. upData reads all eight indices whenever it redraws, so
     * anything that refills this list must supply at least eight beans.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();
    /**
     * Set only by newInstance and read once in initData. It is never updated after a read or a
     * send.
     */
    private DeviceSystemSetBean mBean;

    /**
     * Raw reply values keyed by parameter id, gathered across every reply to one read. The read
     * button clears it, and upData treats 48 distinct keys as a finished read. A key that arrives
     * twice overwrites its earlier value and does not add to the count.
     */
    private Map<Short, byte[]> dataMapSlots = new HashMap<>();

    /**
     * Null whenever no loading dialog is shown. showDialog and closeDialog keep this true, and
     * that is what makes calls to them safe to repeat.
     */
    protected Dialog loadingDialog;

    /**
     * Any message on this handler closes the loading dialog; the read and send paths post message
     * 0 with a 10-second delay. The handler is bound to the looper of the thread that builds the
     * fragment. Returning false lets Handler.handleMessage run as well, which for a plain Handler
     * does nothing.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Builds and shows a dialog only when none is open. A second tap during a pending read or send
     * therefore reuses the open dialog instead of stacking another one.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {

            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Dismissing also nulls the field, so the next showDialog builds a fresh dialog. A late
     * timeout message that arrives when no dialog is open does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Keeps the host for later use. The cast means the fragment must be attached to an Activity,
     * because any other Context would throw ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again whenever the view is rebuilt, but unregister happens only in
        // onDestroy. EventBus throws if the same subscriber registers twice, so the guard is
        // needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(R.layout.fragment_netdevice_slot_param, null, false);
        // initView must come first, because initData, through upData, and initListener both use
        // the view fields it sets.
        initView(mContentView);
        initData();
        initListener();
        return mContentView;
    }

    /**
     * Copies the slot beans from the bean passed to newInstance and redraws without touching
     * dataMapSlots. If mBean or its slot list is null, the form keeps the layout defaults.
     */
    private void initData() {
        if (mBean != null && mBean.getSlotParamsBeans() != null) {
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(mBean.getSlotParamsBeans());
            // Passing true redraws from slotParamsBeanList alone. The null data array is never
            // read on this path.
            upData(null, true);
        }

    }

    /**
     * Binds every view by id. importParam tests img_down1 to tell whether this has run, so that
     * field must stay among the ones bound here.
     */
    private void initView(View view) {
        img_down1 = view.findViewById(R.id.img_down1);
        img_down2 = view.findViewById(R.id.img_down2);
        img_down3 = view.findViewById(R.id.img_down3);
        img_down4 = view.findViewById(R.id.img_down4);
        img_down5 = view.findViewById(R.id.img_down5);
        img_down6 = view.findViewById(R.id.img_down6);
        img_down7 = view.findViewById(R.id.img_down7);
        img_down8 = view.findViewById(R.id.img_down8);

        linear_slot1_params = view.findViewById(R.id.linear_slot1_params);
        linear_slot2_params = view.findViewById(R.id.linear_slot2_params);
        linear_slot3_params = view.findViewById(R.id.linear_slot3_params);
        linear_slot4_params = view.findViewById(R.id.linear_slot4_params);
        linear_slot5_params = view.findViewById(R.id.linear_slot5_params);
        linear_slot6_params = view.findViewById(R.id.linear_slot6_params);
        linear_slot7_params = view.findViewById(R.id.linear_slot7_params);
        linear_slot8_params = view.findViewById(R.id.linear_slot8_params);

        switch_enable_slot1 = view.findViewById(R.id.switch_enable_slot1);
        switch_enable_slot2 = view.findViewById(R.id.switch_enable_slot2);
        switch_enable_slot3 = view.findViewById(R.id.switch_enable_slot3);
        switch_enable_slot4 = view.findViewById(R.id.switch_enable_slot4);
        switch_enable_slot5 = view.findViewById(R.id.switch_enable_slot5);
        switch_enable_slot6 = view.findViewById(R.id.switch_enable_slot6);
        switch_enable_slot7 = view.findViewById(R.id.switch_enable_slot7);
        switch_enable_slot8 = view.findViewById(R.id.switch_enable_slot8);

        spinner_slot1_function_code = view.findViewById(R.id.spinner_slot1_function_code);
        spinner_slot2_function_code = view.findViewById(R.id.spinner_slot2_function_code);
        spinner_slot3_function_code = view.findViewById(R.id.spinner_slot3_function_code);
        spinner_slot4_function_code = view.findViewById(R.id.spinner_slot4_function_code);
        spinner_slot5_function_code = view.findViewById(R.id.spinner_slot5_function_code);
        spinner_slot6_function_code = view.findViewById(R.id.spinner_slot6_function_code);
        spinner_slot7_function_code = view.findViewById(R.id.spinner_slot7_function_code);
        spinner_slot8_function_code = view.findViewById(R.id.spinner_slot8_function_code);

        edit_slot1_modbus_cong = view.findViewById(R.id.edit_slot1_modbus_cong);
        edit_slot2_modbus_cong = view.findViewById(R.id.edit_slot2_modbus_cong);
        edit_slot3_modbus_cong = view.findViewById(R.id.edit_slot3_modbus_cong);
        edit_slot4_modbus_cong = view.findViewById(R.id.edit_slot4_modbus_cong);
        edit_slot5_modbus_cong = view.findViewById(R.id.edit_slot5_modbus_cong);
        edit_slot6_modbus_cong = view.findViewById(R.id.edit_slot6_modbus_cong);
        edit_slot7_modbus_cong = view.findViewById(R.id.edit_slot7_modbus_cong);
        edit_slot8_modbus_cong = view.findViewById(R.id.edit_slot8_modbus_cong);

        edit_slot1_register_begin_address = view.findViewById(R.id.edit_slot1_register_begin_address);
        edit_slot2_register_begin_address = view.findViewById(R.id.edit_slot2_register_begin_address);
        edit_slot3_register_begin_address = view.findViewById(R.id.edit_slot3_register_begin_address);
        edit_slot4_register_begin_address = view.findViewById(R.id.edit_slot4_register_begin_address);
        edit_slot5_register_begin_address = view.findViewById(R.id.edit_slot5_register_begin_address);
        edit_slot6_register_begin_address = view.findViewById(R.id.edit_slot6_register_begin_address);
        edit_slot7_register_begin_address = view.findViewById(R.id.edit_slot7_register_begin_address);
        edit_slot8_register_begin_address = view.findViewById(R.id.edit_slot8_register_begin_address);

        edit_slot1_register_count = view.findViewById(R.id.edit_slot1_register_count);
        edit_slot2_register_count = view.findViewById(R.id.edit_slot2_register_count);
        edit_slot3_register_count = view.findViewById(R.id.edit_slot3_register_count);
        edit_slot4_register_count = view.findViewById(R.id.edit_slot4_register_count);
        edit_slot5_register_count = view.findViewById(R.id.edit_slot5_register_count);
        edit_slot6_register_count = view.findViewById(R.id.edit_slot6_register_count);
        edit_slot7_register_count = view.findViewById(R.id.edit_slot7_register_count);
        edit_slot8_register_count = view.findViewById(R.id.edit_slot8_register_count);

        spinner_slot1_data_type = view.findViewById(R.id.spinner_slot1_data_type);
        spinner_slot2_data_type = view.findViewById(R.id.spinner_slot2_data_type);
        spinner_slot3_data_type = view.findViewById(R.id.spinner_slot3_data_type);
        spinner_slot4_data_type = view.findViewById(R.id.spinner_slot4_data_type);
        spinner_slot5_data_type = view.findViewById(R.id.spinner_slot5_data_type);
        spinner_slot6_data_type = view.findViewById(R.id.spinner_slot6_data_type);
        spinner_slot7_data_type = view.findViewById(R.id.spinner_slot7_data_type);
        spinner_slot8_data_type = view.findViewById(R.id.spinner_slot8_data_type);

        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);
    }


    /**
     * The arrows share onClick. Read and send are set up inline because each needs its own request
     * frame and its own failure message.
     */
    private void initListener() {
        img_down1.setOnClickListener(this);
        img_down2.setOnClickListener(this);
        img_down3.setOnClickListener(this);
        img_down4.setOnClickListener(this);
        img_down5.setOnClickListener(this);
        img_down6.setOnClickListener(this);
        img_down7.setOnClickListener(this);
        img_down8.setOnClickListener(this);
        btn_read.setOnClickListener(v -> {
            // Clearing first means replies left over from an earlier read cannot count toward the
            // 48 entries that end this one.
            dataMapSlots.clear();
            showDialog(activity);
            // Removing the pending message before posting a new one restarts the 10-second
            // timeout. An older timer therefore cannot close this dialog early.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10000L);
            // Sends the request frame built by BlueToothCodeUtil.callDeviceSlotParam through the
            // channel chosen by NetworkDeviceMainActivity.mqttRemote. The replies come back
            // through upData with isUpdata false, not through this callback.
            DataTransmissionManager.getInstance().sendDataToChannel(NetworkDeviceMainActivity.mqttRemote, false,
                    BlueToothCodeUtil.callDeviceSlotParam(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // Logs only once isMqtt is false. Finishing the read is left to
                            // upData, not to this callback.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // The dialog closes on any failure, but the warning toast and log
                            // appear only when isMqtt is false.
                            closeDialog();
                            if (!isMqtt) {
                                // Uses the fragment's getString, so the fragment must still be
                                // attached when the failure arrives.
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));

                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        btn_send.setOnClickListener(v -> {
            // Every one of the 24 text fields across all eight slots must be non-blank after
            // trimming, even in slots whose enable switch is off. One blank field blocks the whole
            // send.
            if (TextUtils.isEmpty(edit_slot1_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot1_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot1_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot2_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot2_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot2_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot3_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot3_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot3_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot4_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot4_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot4_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot5_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot5_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot5_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot6_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot6_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot6_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot7_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot7_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot7_register_count.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot8_modbus_cong.getText().toString().trim()) || TextUtils.isEmpty(edit_slot8_register_begin_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_slot8_register_count.getText().toString().trim())
            ) {
                // Nothing is sent and no dialog is shown, so the user can fill the missing field
                // and press send again.
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));

            } else {
                // Entries go in slot order, and each slot in a fixed order: enable, function code,
                // modbus_cong value, begin address, register count, data type. That gives 8 × 6 =
                // 48 entries.
                List<OneparanBean> paramsBeans = new ArrayList<>();
                // Slot 1. Within a slot the six ids follow set steps per slot: enable, address,
                // begin and count go up by 5, the function code by 4, and the data type by 1.
                OneparanBean oneparanBean_62 = new OneparanBean();
                oneparanBean_62.id = 62;
                oneparanBean_62.value = switch_enable_slot1.isChecked() ? "1" : "0";
                oneparanBean_62.dataType = "INT8U";
                paramsBeans.add(oneparanBean_62);

                // spinner position 0 corresponds to function code 3
                OneparanBean oneparanBean_3479 = new OneparanBean();
                oneparanBean_3479.id = 3479;
                // For example, spinner position 2 sends "5", and upData turns a function code of 5
                // back into position 2.
                oneparanBean_3479.value = "" + (spinner_slot1_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3479.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3479);

                OneparanBean oneparanBean_61 = new OneparanBean();
                oneparanBean_61.id = 61;
                // The trimmed text goes out as a string. Turning it into a number of the given
                // width is left to setParams; the catch below covers the case where that fails.
                oneparanBean_61.value = "" + edit_slot1_modbus_cong.getText().toString().trim();
                oneparanBean_61.dataType = "INT8U";
                paramsBeans.add(oneparanBean_61);

                OneparanBean oneparanBean_64 = new OneparanBean();
                oneparanBean_64.id = 64;
                oneparanBean_64.value = "" + edit_slot1_register_begin_address.getText().toString().trim();
                // Begin address and register count are sent as INT16U. The other four settings in
                // each slot are INT8U.
                oneparanBean_64.dataType = "INT16U";
                paramsBeans.add(oneparanBean_64);

                OneparanBean oneparanBean_65 = new OneparanBean();
                oneparanBean_65.id = 65;
                oneparanBean_65.value = "" + edit_slot1_register_count.getText().toString().trim();
                oneparanBean_65.dataType = "INT16U";
                paramsBeans.add(oneparanBean_65);

                OneparanBean oneparanBean_4791 = new OneparanBean();
                oneparanBean_4791.id = 4791;
                // The data type position is sent with no offset, so position 0 sends "0".
                oneparanBean_4791.value = "" + spinner_slot1_data_type.getSelectedItemPosition();
                oneparanBean_4791.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4791);

                // Slot 2 ids are slot 1's ids plus the per-slot steps: 62 + 5 = 67, 3479 + 4 =
                // 3483, 61 + 5 = 66, 64 + 5 = 69, 65 + 5 = 70, and 4791 + 1 = 4792.
                OneparanBean oneparanBean_67 = new OneparanBean();
                oneparanBean_67.id = 67;
                oneparanBean_67.value = switch_enable_slot2.isChecked() ? "1" : "0";
                oneparanBean_67.dataType = "INT8U";
                paramsBeans.add(oneparanBean_67);

                OneparanBean oneparanBean_3483 = new OneparanBean();
                oneparanBean_3483.id = 3483;
                oneparanBean_3483.value = "" + (spinner_slot2_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3483.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3483);

                OneparanBean oneparanBean_66 = new OneparanBean();
                oneparanBean_66.id = 66;
                oneparanBean_66.value = "" + edit_slot2_modbus_cong.getText().toString().trim();
                oneparanBean_66.dataType = "INT8U";
                paramsBeans.add(oneparanBean_66);

                OneparanBean oneparanBean_69 = new OneparanBean();
                oneparanBean_69.id = 69;
                oneparanBean_69.value = "" + edit_slot2_register_begin_address.getText().toString().trim();
                oneparanBean_69.dataType = "INT16U";
                paramsBeans.add(oneparanBean_69);

                OneparanBean oneparanBean_70 = new OneparanBean();
                oneparanBean_70.id = 70;
                oneparanBean_70.value = "" + edit_slot2_register_count.getText().toString().trim();
                oneparanBean_70.dataType = "INT16U";
                paramsBeans.add(oneparanBean_70);

                OneparanBean oneparanBean_4792 = new OneparanBean();
                oneparanBean_4792.id = 4792;
                oneparanBean_4792.value = "" + spinner_slot2_data_type.getSelectedItemPosition();
                oneparanBean_4792.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4792);

                // Slot 3: ids 72, 3487, 71, 74, 75 and 4793, in the same order and with the same
                // types as slot 1.
                OneparanBean oneparanBean_72 = new OneparanBean();
                oneparanBean_72.id = 72;
                oneparanBean_72.value = switch_enable_slot3.isChecked() ? "1" : "0";
                oneparanBean_72.dataType = "INT8U";
                paramsBeans.add(oneparanBean_72);

                OneparanBean oneparanBean_3487 = new OneparanBean();
                oneparanBean_3487.id = 3487;
                oneparanBean_3487.value = "" + (spinner_slot3_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3487.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3487);

                OneparanBean oneparanBean_71 = new OneparanBean();
                oneparanBean_71.id = 71;
                oneparanBean_71.value = "" + edit_slot3_modbus_cong.getText().toString().trim();
                oneparanBean_71.dataType = "INT8U";
                paramsBeans.add(oneparanBean_71);

                OneparanBean oneparanBean_74 = new OneparanBean();
                oneparanBean_74.id = 74;
                oneparanBean_74.value = "" + edit_slot3_register_begin_address.getText().toString().trim();
                oneparanBean_74.dataType = "INT16U";
                paramsBeans.add(oneparanBean_74);

                OneparanBean oneparanBean_75 = new OneparanBean();
                oneparanBean_75.id = 75;
                oneparanBean_75.value = "" + edit_slot3_register_count.getText().toString().trim();
                oneparanBean_75.dataType = "INT16U";
                paramsBeans.add(oneparanBean_75);

                OneparanBean oneparanBean_4793 = new OneparanBean();
                oneparanBean_4793.id = 4793;
                oneparanBean_4793.value = "" + spinner_slot3_data_type.getSelectedItemPosition();
                oneparanBean_4793.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4793);

                // Slot 4: ids 77, 3491, 76, 79, 80 and 4794.
                OneparanBean oneparanBean_77 = new OneparanBean();
                oneparanBean_77.id = 77;
                oneparanBean_77.value = switch_enable_slot4.isChecked() ? "1" : "0";
                oneparanBean_77.dataType = "INT8U";
                paramsBeans.add(oneparanBean_77);

                OneparanBean oneparanBean_3491 = new OneparanBean();
                oneparanBean_3491.id = 3491;
                oneparanBean_3491.value = "" + (spinner_slot4_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3491.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3491);

                OneparanBean oneparanBean_76 = new OneparanBean();
                oneparanBean_76.id = 76;
                oneparanBean_76.value = "" + edit_slot4_modbus_cong.getText().toString().trim();
                oneparanBean_76.dataType = "INT8U";
                paramsBeans.add(oneparanBean_76);

                OneparanBean oneparanBean_79 = new OneparanBean();
                oneparanBean_79.id = 79;
                oneparanBean_79.value = "" + edit_slot4_register_begin_address.getText().toString().trim();
                oneparanBean_79.dataType = "INT16U";
                paramsBeans.add(oneparanBean_79);

                OneparanBean oneparanBean_80 = new OneparanBean();
                oneparanBean_80.id = 80;
                oneparanBean_80.value = "" + edit_slot4_register_count.getText().toString().trim();
                oneparanBean_80.dataType = "INT16U";
                paramsBeans.add(oneparanBean_80);

                OneparanBean oneparanBean_4794 = new OneparanBean();
                oneparanBean_4794.id = 4794;
                oneparanBean_4794.value = "" + spinner_slot4_data_type.getSelectedItemPosition();
                oneparanBean_4794.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4794);

                // Slot 5: ids 82, 3495, 81, 84, 85 and 4795.
                OneparanBean oneparanBean_82 = new OneparanBean();
                oneparanBean_82.id = 82;
                oneparanBean_82.value = switch_enable_slot5.isChecked() ? "1" : "0";
                oneparanBean_82.dataType = "INT8U";
                paramsBeans.add(oneparanBean_82);

                OneparanBean oneparanBean_3495 = new OneparanBean();
                oneparanBean_3495.id = 3495;
                oneparanBean_3495.value = "" + (spinner_slot5_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3495.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3495);

                OneparanBean oneparanBean_81 = new OneparanBean();
                oneparanBean_81.id = 81;
                oneparanBean_81.value = "" + edit_slot5_modbus_cong.getText().toString().trim();
                oneparanBean_81.dataType = "INT8U";
                paramsBeans.add(oneparanBean_81);

                OneparanBean oneparanBean_84 = new OneparanBean();
                oneparanBean_84.id = 84;
                oneparanBean_84.value = "" + edit_slot5_register_begin_address.getText().toString().trim();
                oneparanBean_84.dataType = "INT16U";
                paramsBeans.add(oneparanBean_84);

                OneparanBean oneparanBean_85 = new OneparanBean();
                oneparanBean_85.id = 85;
                oneparanBean_85.value = "" + edit_slot5_register_count.getText().toString().trim();
                oneparanBean_85.dataType = "INT16U";
                paramsBeans.add(oneparanBean_85);

                OneparanBean oneparanBean_4795 = new OneparanBean();
                oneparanBean_4795.id = 4795;
                oneparanBean_4795.value = "" + spinner_slot5_data_type.getSelectedItemPosition();
                oneparanBean_4795.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4795);

                // Slot 6: ids 87, 3499, 86, 89, 90 and 4796.
                OneparanBean oneparanBean_87 = new OneparanBean();
                oneparanBean_87.id = 87;
                oneparanBean_87.value = switch_enable_slot6.isChecked() ? "1" : "0";
                oneparanBean_87.dataType = "INT8U";
                paramsBeans.add(oneparanBean_87);

                OneparanBean oneparanBean_3499 = new OneparanBean();
                oneparanBean_3499.id = 3499;
                oneparanBean_3499.value = "" + (spinner_slot6_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3499.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3499);

                OneparanBean oneparanBean_86 = new OneparanBean();
                oneparanBean_86.id = 86;
                oneparanBean_86.value = "" + edit_slot6_modbus_cong.getText().toString().trim();
                oneparanBean_86.dataType = "INT8U";
                paramsBeans.add(oneparanBean_86);

                OneparanBean oneparanBean_89 = new OneparanBean();
                oneparanBean_89.id = 89;
                oneparanBean_89.value = "" + edit_slot6_register_begin_address.getText().toString().trim();
                oneparanBean_89.dataType = "INT16U";
                paramsBeans.add(oneparanBean_89);

                OneparanBean oneparanBean_90 = new OneparanBean();
                oneparanBean_90.id = 90;
                oneparanBean_90.value = "" + edit_slot6_register_count.getText().toString().trim();
                oneparanBean_90.dataType = "INT16U";
                paramsBeans.add(oneparanBean_90);

                OneparanBean oneparanBean_4796 = new OneparanBean();
                oneparanBean_4796.id = 4796;
                oneparanBean_4796.value = "" + spinner_slot6_data_type.getSelectedItemPosition();
                oneparanBean_4796.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4796);

                // Slot 7: ids 92, 3503, 91, 94, 95 and 4797.
                OneparanBean oneparanBean_92 = new OneparanBean();
                oneparanBean_92.id = 92;
                oneparanBean_92.value = switch_enable_slot7.isChecked() ? "1" : "0";
                oneparanBean_92.dataType = "INT8U";
                paramsBeans.add(oneparanBean_92);

                OneparanBean oneparanBean_3503 = new OneparanBean();
                oneparanBean_3503.id = 3503;
                oneparanBean_3503.value = "" + (spinner_slot7_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3503.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3503);

                OneparanBean oneparanBean_91 = new OneparanBean();
                oneparanBean_91.id = 91;
                oneparanBean_91.value = "" + edit_slot7_modbus_cong.getText().toString().trim();
                oneparanBean_91.dataType = "INT8U";
                paramsBeans.add(oneparanBean_91);

                OneparanBean oneparanBean_94 = new OneparanBean();
                oneparanBean_94.id = 94;
                oneparanBean_94.value = "" + edit_slot7_register_begin_address.getText().toString().trim();
                oneparanBean_94.dataType = "INT16U";
                paramsBeans.add(oneparanBean_94);

                OneparanBean oneparanBean_95 = new OneparanBean();
                oneparanBean_95.id = 95;
                oneparanBean_95.value = "" + edit_slot7_register_count.getText().toString().trim();
                oneparanBean_95.dataType = "INT16U";
                paramsBeans.add(oneparanBean_95);

                OneparanBean oneparanBean_4797 = new OneparanBean();
                oneparanBean_4797.id = 4797;
                oneparanBean_4797.value = "" + spinner_slot7_data_type.getSelectedItemPosition();
                oneparanBean_4797.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4797);

                // Slot 8, the last: ids 97, 3507, 96, 99, 100 and 4798. For example, the enable id
                // is 62 + 7 × 5 = 97.
                OneparanBean oneparanBean_97 = new OneparanBean();
                oneparanBean_97.id = 97;
                oneparanBean_97.value = switch_enable_slot8.isChecked() ? "1" : "0";
                oneparanBean_97.dataType = "INT8U";
                paramsBeans.add(oneparanBean_97);

                OneparanBean oneparanBean_3507 = new OneparanBean();
                oneparanBean_3507.id = 3507;
                oneparanBean_3507.value = "" + (spinner_slot8_function_code.getSelectedItemPosition() + 3);
                oneparanBean_3507.dataType = "INT8U";
                paramsBeans.add(oneparanBean_3507);

                OneparanBean oneparanBean_96 = new OneparanBean();
                oneparanBean_96.id = 96;
                oneparanBean_96.value = "" + edit_slot8_modbus_cong.getText().toString().trim();
                oneparanBean_96.dataType = "INT8U";
                paramsBeans.add(oneparanBean_96);

                OneparanBean oneparanBean_99 = new OneparanBean();
                oneparanBean_99.id = 99;
                oneparanBean_99.value = "" + edit_slot8_register_begin_address.getText().toString().trim();
                oneparanBean_99.dataType = "INT16U";
                paramsBeans.add(oneparanBean_99);

                OneparanBean oneparanBean_100 = new OneparanBean();
                oneparanBean_100.id = 100;
                oneparanBean_100.value = "" + edit_slot8_register_count.getText().toString().trim();
                oneparanBean_100.dataType = "INT16U";
                paramsBeans.add(oneparanBean_100);

                OneparanBean oneparanBean_4798 = new OneparanBean();
                oneparanBean_4798.id = 4798;
                oneparanBean_4798.value = "" + spinner_slot8_data_type.getSelectedItemPosition();
                oneparanBean_4798.dataType = "INT8U";
                paramsBeans.add(oneparanBean_4798);

                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                byte[] frame;
                try {
                    // Packs all 48 entries into one frame before any dialog or timer starts. If
                    // packing throws, the user sees no loading dialog and no timeout is pending.
                    frame = BlueToothCodeUtil.setParams(paramsBeans);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                // Same dialog and 10-second timeout as the read path. Restarting the timer here
                // also cancels a timeout still pending from an earlier read.
                showDialog(activity);
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 10000L);
                // Sends the packed frame through the same channel choice as the read request.
                DataTransmissionManager.getInstance().sendDataToChannel(NetworkDeviceMainActivity.mqttRemote, false,
                        frame, new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                // Success only logs, and only when isMqtt is false. The dialog
                                // stays open until a failure callback or the timeout message
                                // closes it.
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                closeDialog();
                                // Same rule as the read path: the dialog always closes, and the
                                // toast appears only when isMqtt is false.
                                if (!isMqtt) {
                                    // The message differs from the read path so the user can tell
                                    // a failed send from a failed read.
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));

                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
            }
        });
    }


    /**
     * With isUpdata false, data is a reply frame: BlueToothCodeUtil.getDataMap decodes it and its
     * entries are merged into dataMapSlots. With isUpdata true, data is ignored and the form is
     * redrawn from slotParamsBeanList as it stands.
     */
    public void upData(byte[] data, boolean isUpdata) {
        if (!isUpdata) {
            // Merging lets one read span several replies. For example, a first reply with 30 ids
            // and a second with 18 new ids reach 48 on the second call.
            dataMapSlots.putAll(BlueToothCodeUtil.getDataMap(data));
        }

        // 8 slots with 6 parameters each
        if (dataMapSlots.size() == 48 || isUpdata) {
            // Only a finished device read closes the dialog, shows the success toast and rebuilds
            // the slot list. The isUpdata path skips all three, because the list was already
            // filled by its caller.
            if (!isUpdata) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
                slotParamsBeanList.clear();
                // The beans are built from the 48 gathered raw values. From this point the list,
                // not the map, is what the views show.
                slotParamsBeanList.addAll(BlueToothCodeUtil.getDeviceSlotsParam(dataMapSlots));
            }
            // Slot 1 from index 0. The settings are written in the same order as the send path
            // reads them.
            switch_enable_slot1.setChecked(slotParamsBeanList.get(0).isEnable());
            // Subtracting 3 turns a function code back into a spinner position. For example, code
            // 3 gives position 0 and code 4 gives position 1.
            spinner_slot1_function_code.setSelection(slotParamsBeanList.get(0).getFunctionCode() - 3);
            edit_slot1_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(0).getSlaveStationAddress()));
            edit_slot1_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(0).getRegister_begin_address()));
            edit_slot1_register_count.setText(String.valueOf(slotParamsBeanList.get(0).getRegisterCount()));
            // The data type is used as the spinner position directly, matching the send path.
            spinner_slot1_data_type.setSelection(slotParamsBeanList.get(0).getDataType());

            // Slots 2 to 8 repeat the same six writes from list indices 1 to 7.
            switch_enable_slot2.setChecked(slotParamsBeanList.get(1).isEnable());
            spinner_slot2_function_code.setSelection(slotParamsBeanList.get(1).getFunctionCode() - 3);
            edit_slot2_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(1).getSlaveStationAddress()));
            edit_slot2_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(1).getRegister_begin_address()));
            edit_slot2_register_count.setText(String.valueOf(slotParamsBeanList.get(1).getRegisterCount()));
            spinner_slot2_data_type.setSelection(slotParamsBeanList.get(1).getDataType());

            switch_enable_slot3.setChecked(slotParamsBeanList.get(2).isEnable());
            spinner_slot3_function_code.setSelection(slotParamsBeanList.get(2).getFunctionCode() - 3);
            edit_slot3_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(2).getSlaveStationAddress()));
            edit_slot3_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(2).getRegister_begin_address()));
            edit_slot3_register_count.setText(String.valueOf(slotParamsBeanList.get(2).getRegisterCount()));
            spinner_slot3_data_type.setSelection(slotParamsBeanList.get(2).getDataType());

            switch_enable_slot4.setChecked(slotParamsBeanList.get(3).isEnable());
            spinner_slot4_function_code.setSelection(slotParamsBeanList.get(3).getFunctionCode() - 3);
            edit_slot4_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(3).getSlaveStationAddress()));
            edit_slot4_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(3).getRegister_begin_address()));
            edit_slot4_register_count.setText(String.valueOf(slotParamsBeanList.get(3).getRegisterCount()));
            spinner_slot4_data_type.setSelection(slotParamsBeanList.get(3).getDataType());

            switch_enable_slot5.setChecked(slotParamsBeanList.get(4).isEnable());
            spinner_slot5_function_code.setSelection(slotParamsBeanList.get(4).getFunctionCode() - 3);
            edit_slot5_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(4).getSlaveStationAddress()));
            edit_slot5_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(4).getRegister_begin_address()));
            edit_slot5_register_count.setText(String.valueOf(slotParamsBeanList.get(4).getRegisterCount()));
            spinner_slot5_data_type.setSelection(slotParamsBeanList.get(4).getDataType());

            switch_enable_slot6.setChecked(slotParamsBeanList.get(5).isEnable());
            spinner_slot6_function_code.setSelection(slotParamsBeanList.get(5).getFunctionCode() - 3);
            edit_slot6_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(5).getSlaveStationAddress()));
            edit_slot6_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(5).getRegister_begin_address()));
            edit_slot6_register_count.setText(String.valueOf(slotParamsBeanList.get(5).getRegisterCount()));
            spinner_slot6_data_type.setSelection(slotParamsBeanList.get(5).getDataType());

            switch_enable_slot7.setChecked(slotParamsBeanList.get(6).isEnable());
            spinner_slot7_function_code.setSelection(slotParamsBeanList.get(6).getFunctionCode() - 3);
            edit_slot7_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(6).getSlaveStationAddress()));
            edit_slot7_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(6).getRegister_begin_address()));
            edit_slot7_register_count.setText(String.valueOf(slotParamsBeanList.get(6).getRegisterCount()));
            spinner_slot7_data_type.setSelection(slotParamsBeanList.get(6).getDataType());

            switch_enable_slot8.setChecked(slotParamsBeanList.get(7).isEnable());
            spinner_slot8_function_code.setSelection(slotParamsBeanList.get(7).getFunctionCode() - 3);
            edit_slot8_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(7).getSlaveStationAddress()));
            edit_slot8_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(7).getRegister_begin_address()));
            edit_slot8_register_count.setText(String.valueOf(slotParamsBeanList.get(7).getRegisterCount()));
            // Once all 48 values have been written, the form matches the device's values until the
            // user edits it.
            spinner_slot8_data_type.setSelection(slotParamsBeanList.get(7).getDataType());
        }
    }

    /**
     * Runs on the main thread, so it may touch the views directly. It only gets events while
     * registered, which is from onCreateView until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent action) {
        // The event must carry a non-null DeviceSystemSetBean. When its slot list is null, the
        // form and the list are both left as they are.
        if (action.getDeviceSystemSetBean().getSlotParamsBeans() != null) {
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(action.getDeviceSystemSetBean().getSlotParamsBeans());
            // Redraws from the new list without touching dataMapSlots, so a read that is still in
            // progress goes on gathering replies.
            upData(null, true);
        }

    }

    /**
     * Before initView has bound the views, the import is dropped, not queued. img_down1 stands in
     * as the marker that binding has happened.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        if (img_down1 != null) {
            putDataForView(bean.getParamInfo());

        }
    }

    /**
     * Only ids present in the map change the form, so a partial import leaves the other fields as
     * they were. Values are strings: the switch and spinner values must parse as numbers, and the
     * text fields take the string exactly as given.
     */
    private void putDataForView(Map<Short, String> paramMap) {
        if (paramMap.containsKey((short) 62)) {
            // Only a value parsing to exactly 1 turns the switch on. "0", "2" or any other number
            // turns it off.
            switch_enable_slot1.setChecked(Integer.parseInt(paramMap.get((short) 62)) == 1);
        }
        if (paramMap.containsKey((short) 3479)) {
            // Parsed as a byte, then offset like the send path. For example, "5" selects position
            // 2.
            spinner_slot1_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3479)) - 3);
        }
        if (paramMap.containsKey((short) 61)) {
            // The text is set exactly as imported, untrimmed. It is not checked until the next
            // send.
            edit_slot1_modbus_cong.setText(paramMap.get((short) 61));
        }
        if (paramMap.containsKey((short) 64)) {
            edit_slot1_register_begin_address.setText(paramMap.get((short) 64));
        }
        if (paramMap.containsKey((short) 65)) {
            edit_slot1_register_count.setText(paramMap.get((short) 65));
        }
        if (paramMap.containsKey((short) 4791)) {
            // The data type value becomes the spinner position with no offset.
            spinner_slot1_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4791)));
        }

        // Slot 2, with the same six checks under ids 67, 3483, 66, 69, 70 and 4792.
        if (paramMap.containsKey((short) 67)) {
            switch_enable_slot2.setChecked(Integer.parseInt(paramMap.get((short) 67)) == 1);
        }
        if (paramMap.containsKey((short) 3483)) {
            spinner_slot2_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3483)) - 3);
        }
        if (paramMap.containsKey((short) 66)) {
            edit_slot2_modbus_cong.setText(paramMap.get((short) 66));
        }
        if (paramMap.containsKey((short) 69)) {
            edit_slot2_register_begin_address.setText(paramMap.get((short) 69));
        }
        if (paramMap.containsKey((short) 70)) {
            edit_slot2_register_count.setText(paramMap.get((short) 70));
        }
        if (paramMap.containsKey((short) 4792)) {
            spinner_slot2_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4792)));
        }

        // Slot 3: ids 72, 3487, 71, 74, 75 and 4793.
        if (paramMap.containsKey((short) 72)) {
            switch_enable_slot3.setChecked(Integer.parseInt(paramMap.get((short) 72)) == 1);
        }
        if (paramMap.containsKey((short) 3487)) {
            spinner_slot3_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3487)) - 3);
        }
        if (paramMap.containsKey((short) 71)) {
            edit_slot3_modbus_cong.setText(paramMap.get((short) 71));
        }
        if (paramMap.containsKey((short) 74)) {
            edit_slot3_register_begin_address.setText(paramMap.get((short) 74));
        }
        if (paramMap.containsKey((short) 75)) {
            edit_slot3_register_count.setText(paramMap.get((short) 75));
        }
        if (paramMap.containsKey((short) 4793)) {
            spinner_slot3_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4793)));
        }

        // Slot 4: ids 77, 3491, 76, 79, 80 and 4794.
        if (paramMap.containsKey((short) 77)) {
            switch_enable_slot4.setChecked(Integer.parseInt(paramMap.get((short) 77)) == 1);
        }
        if (paramMap.containsKey((short) 3491)) {
            spinner_slot4_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3491)) - 3);
        }
        if (paramMap.containsKey((short) 76)) {
            edit_slot4_modbus_cong.setText(paramMap.get((short) 76));
        }
        if (paramMap.containsKey((short) 79)) {
            edit_slot4_register_begin_address.setText(paramMap.get((short) 79));
        }
        if (paramMap.containsKey((short) 80)) {
            edit_slot4_register_count.setText(paramMap.get((short) 80));
        }
        if (paramMap.containsKey((short) 4794)) {
            spinner_slot4_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4794)));
        }

        // Slot 5: ids 82, 3495, 81, 84, 85 and 4795.
        if (paramMap.containsKey((short) 82)) {
            switch_enable_slot5.setChecked(Integer.parseInt(paramMap.get((short) 82)) == 1);
        }
        if (paramMap.containsKey((short) 3495)) {
            spinner_slot5_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3495)) - 3);
        }
        if (paramMap.containsKey((short) 81)) {
            edit_slot5_modbus_cong.setText(paramMap.get((short) 81));
        }
        if (paramMap.containsKey((short) 84)) {
            edit_slot5_register_begin_address.setText(paramMap.get((short) 84));
        }
        if (paramMap.containsKey((short) 85)) {
            edit_slot5_register_count.setText(paramMap.get((short) 85));
        }
        if (paramMap.containsKey((short) 4795)) {
            spinner_slot5_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4795)));
        }

        // Slot 6: ids 87, 3499, 86, 89, 90 and 4796.
        if (paramMap.containsKey((short) 87)) {
            switch_enable_slot6.setChecked(Integer.parseInt(paramMap.get((short) 87)) == 1);
        }
        if (paramMap.containsKey((short) 3499)) {
            spinner_slot6_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3499)) - 3);
        }
        if (paramMap.containsKey((short) 86)) {
            edit_slot6_modbus_cong.setText(paramMap.get((short) 86));
        }
        if (paramMap.containsKey((short) 89)) {
            edit_slot6_register_begin_address.setText(paramMap.get((short) 89));
        }
        if (paramMap.containsKey((short) 90)) {
            edit_slot6_register_count.setText(paramMap.get((short) 90));
        }
        if (paramMap.containsKey((short) 4796)) {
            spinner_slot6_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4796)));
        }

        // Slot 7: ids 92, 3503, 91, 94, 95 and 4797.
        if (paramMap.containsKey((short) 92)) {
            switch_enable_slot7.setChecked(Integer.parseInt(paramMap.get((short) 92)) == 1);
        }
        if (paramMap.containsKey((short) 3503)) {
            spinner_slot7_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3503)) - 3);
        }
        if (paramMap.containsKey((short) 91)) {
            edit_slot7_modbus_cong.setText(paramMap.get((short) 91));
        }
        if (paramMap.containsKey((short) 94)) {
            edit_slot7_register_begin_address.setText(paramMap.get((short) 94));
        }
        if (paramMap.containsKey((short) 95)) {
            edit_slot7_register_count.setText(paramMap.get((short) 95));
        }
        if (paramMap.containsKey((short) 4797)) {
            spinner_slot7_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4797)));
        }

        // Slot 8: ids 97, 3507, 96, 99, 100 and 4798. The ternary gives the same result as the
        // plain comparison used for the other slots.
        if (paramMap.containsKey((short) 97)) {
            switch_enable_slot8.setChecked(Integer.parseInt(paramMap.get((short) 97)) == 1 ? true : false);
        }
        if (paramMap.containsKey((short) 3507)) {
            spinner_slot8_function_code.setSelection(Byte.parseByte(paramMap.get((short) 3507)) - 3);
        }
        if (paramMap.containsKey((short) 96)) {
            edit_slot8_modbus_cong.setText(paramMap.get((short) 96));
        }
        if (paramMap.containsKey((short) 99)) {
            edit_slot8_register_begin_address.setText(paramMap.get((short) 99));
        }
        if (paramMap.containsKey((short) 100)) {
            edit_slot8_register_count.setText(paramMap.get((short) 100));
        }
        if (paramMap.containsKey((short) 4798)) {
            spinner_slot8_data_type.setSelection(Byte.parseByte(paramMap.get((short) 4798)));
        }
    }

    /**
     * Shows a prompt with a reconnect action. It does not reconnect anything itself; reconnecting
     * is left to whatever subscribes to ActionBleConnectEvent.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The event is posted on the default bus before the dialog is dismissed, so
                    // subscribers see it even though the prompt closes right after.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();

                }).setCancelClickListener(sweetAlertDialog -> {
            // Cancel only closes the prompt and posts nothing.
            sweetAlertDialog.dismiss();
        }).show();

    }

    /**
     * Each arrow toggles only its own slot panel, so panels open and close independently of each
     * other.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_down1) {
            // Any visibility other than VISIBLE counts as closed, so an INVISIBLE panel also opens
            // on the next click.
            if (linear_slot1_params.getVisibility() == View.VISIBLE) {
                linear_slot1_params.setVisibility(View.GONE);
                // The right arrow marks a closed panel and the drop-down arrow an open one. Each
                // branch below keeps that pairing.
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot1_params.setVisibility(View.VISIBLE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down2) {
            if (linear_slot2_params.getVisibility() == View.VISIBLE) {
                linear_slot2_params.setVisibility(View.GONE);
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot2_params.setVisibility(View.VISIBLE);
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down3) {
            if (linear_slot3_params.getVisibility() == View.VISIBLE) {
                linear_slot3_params.setVisibility(View.GONE);
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot3_params.setVisibility(View.VISIBLE);
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down4) {
            if (linear_slot4_params.getVisibility() == View.VISIBLE) {
                linear_slot4_params.setVisibility(View.GONE);
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot4_params.setVisibility(View.VISIBLE);
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down5) {
            if (linear_slot5_params.getVisibility() == View.VISIBLE) {
                linear_slot5_params.setVisibility(View.GONE);
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot5_params.setVisibility(View.VISIBLE);
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down6) {
            if (linear_slot6_params.getVisibility() == View.VISIBLE) {
                linear_slot6_params.setVisibility(View.GONE);
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot6_params.setVisibility(View.VISIBLE);
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down7) {
            if (linear_slot7_params.getVisibility() == View.VISIBLE) {
                linear_slot7_params.setVisibility(View.GONE);
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot7_params.setVisibility(View.VISIBLE);
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down8) {
            if (linear_slot8_params.getVisibility() == View.VISIBLE) {
                linear_slot8_params.setVisibility(View.GONE);
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot8_params.setVisibility(View.VISIBLE);
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        }
    }

    /**
     * Undoes the registration made in onCreateView and drops timers, so neither the bus nor the
     * handler calls into the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message. A timeout that is still waiting will not
        // call closeDialog on a destroyed fragment.
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Use this factory to get a filled form. The default constructor leaves mBean null, and
     * initData then skips.
     */
    public static SlotParamFragment newInstance(DeviceSystemSetBean bean) {
        SlotParamFragment fragment = new SlotParamFragment();
        // The bean is held only in this field, not in the arguments Bundle. A fragment the system
        // re-creates therefore starts with mBean null.
        fragment.mBean = bean;
        return fragment;
    }
}
