/*
 * Shows and edits the settings of eight parameter slots of a device. Each slot has an enable
 * switch, a function-code spinner, a station address, a register begin address, a register count
 * and a data-type spinner. Values reach the form in three ways: from a DeviceSystemSetBean given
 * to newInstance or posted as an AllParamsEvent, from device reply frames fed one at a time into
 * upData until all 48 entries have been collected, and from an imported id-to-text map through
 * importParam. The Read button sends a request frame. The Send button checks the form, packs 48
 * OneparanBean entries into one frame and sends it. Both buttons go through
 * DataTransmissionManager and open a loading dialog, which a 10-second Handler message closes if
 * nothing else ends it first. Views must be bound in onCreateView before upData, importParam or
 * the button handlers touch them, and the EventBus registration made there is removed in
 * onDestroy.
 */
package com.dornera.networktypedevice_4g;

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
 * Implements View.OnClickListener only for the eight expand and collapse arrows; the Read and Send
 * buttons get their own anonymous listeners in initListener.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView and returned to the fragment framework; the widget fields
     * below are all found inside it.
     */
    private View mContentView;
    /**
     * One collapsible container per slot; onClick switches each between VISIBLE and GONE when the
     * matching arrow is tapped.
     */
    private LinearLayout linear_slot1_params, linear_slot2_params, linear_slot3_params, linear_slot4_params;
    private LinearLayout linear_slot5_params, linear_slot6_params, linear_slot7_params, linear_slot8_params;

    /**
     * Arrow icons, one per slot; the drawable shown tells whether the matching container is
     * expanded or collapsed.
     */
    private ImageView img_down1, img_down2, img_down3, img_down4;
    private ImageView img_down5, img_down6, img_down7, img_down8;


    /**
     * Begin address and register count per slot; both are sent tagged INT16U, and Send refuses to
     * build a frame while any of them is blank.
     */
    private EditText edit_slot1_register_begin_address, edit_slot1_register_count;
    private EditText edit_slot2_register_begin_address, edit_slot2_register_count;
    private EditText edit_slot3_register_begin_address, edit_slot3_register_count;
    private EditText edit_slot4_register_begin_address, edit_slot4_register_count;

    private EditText edit_slot5_register_begin_address, edit_slot5_register_count;
    private EditText edit_slot6_register_begin_address, edit_slot6_register_count;
    private EditText edit_slot7_register_begin_address, edit_slot7_register_count;
    private EditText edit_slot8_register_begin_address, edit_slot8_register_count;


    /**
     * Enable switch per slot; Send turns its state into the text "1" or "0", and loading sets it
     * from a boolean or from a value equal to 1.
     */
    private SwitchCompat switch_enable_slot1, switch_enable_slot2, switch_enable_slot3, switch_enable_slot4;
    private SwitchCompat switch_enable_slot5, switch_enable_slot6, switch_enable_slot7, switch_enable_slot8;

    /**
     * Function-code spinner per slot; its position is offset by 3 from the stored code in both
     * directions, so position 0 stands for code 3.
     */
    private Spinner spinner_slot1_function_code, spinner_slot2_function_code, spinner_slot3_function_code, spinner_slot4_function_code;
    private Spinner spinner_slot5_function_code, spinner_slot6_function_code, spinner_slot7_function_code, spinner_slot8_function_code;

    /**
     * Station address text per slot, sent tagged INT8U under ids 61, 66, 71 and so on in steps of
     * 5.
     */
    private EditText edit_slot1_modbus_cong, edit_slot2_modbus_cong, edit_slot3_modbus_cong, edit_slot4_modbus_cong;
    private EditText edit_slot5_modbus_cong, edit_slot6_modbus_cong, edit_slot7_modbus_cong, edit_slot8_modbus_cong;

    /**
     * Data-type spinner per slot; unlike the function code, its position is sent and restored
     * without any offset.
     */
    private Spinner spinner_slot1_data_type, spinner_slot2_data_type, spinner_slot3_data_type, spinner_slot4_data_type;
    private Spinner spinner_slot5_data_type, spinner_slot6_data_type, spinner_slot7_data_type, spinner_slot8_data_type;

    private TextView btn_read;
    private TextView btn_send;
    /**
     * Null exactly when this fragment has no loading dialog open; showDialog and closeDialog keep
     * that rule so that the two never stack or double-dismiss a dialog.
     */
    protected Dialog loadingDialog;

    /**
     * Set in onAttach and used as the context for dialogs, toasts, string lookups and
     * runOnUiThread, so those calls need the fragment to have been attached.
     */
    private Activity activity;

    /**
     * Index i holds slot i+1. upData reads indexes 0 through 7, so the list must hold at least
     * eight entries whenever a refresh runs.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();

    /**
     * Set only by newInstance and read once by initData, on the first onCreateView, to pre-fill
     * the form.
     */
    private DeviceSystemSetBean mBean;

    /**
     * Collects parameter id to raw bytes across the reply frames of one read. Keys are unique, so
     * an id that arrives twice replaces its value without raising the count that upData compares
     * with 48. The Read button clears the map before each request.
     */
    private Map<Short, byte[]> dataMapSlots = new HashMap<>();

    /**
     * Builds and shows a dialog only when none is open, so a second Read or Send tap while waiting
     * keeps the existing dialog; the callers restart the timeout themselves.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }

    }

    /**
     * Dismisses and nulls the field, so the timeout, the failure callbacks, upData and
     * sendActionForResult can all call it in any order; only the first call has an effect, and the
     * next showDialog builds a fresh dialog.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the loading dialog. Callers post what 0 with a 10000 ms delay, which
     * makes this the fallback when neither a full reply nor a failure ends the wait. Returning
     * false passes the message on to the Handler's own handleMessage, which does nothing here. The
     * Handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent and not attached; the fragment framework attaches the returned
        // view itself.
        mContentView = inflater.inflate(R.layout.fragment_netdevice_slot_param_4g, null, false);
        initView(mContentView);
        initData();
        initListener();
        return mContentView;
    }

    /**
     * Copies the slots of the bean from newInstance into slotParamsBeanList and fills the form in
     * bean mode (isFromNetUrl true). If mBean or its slot list is null, the widgets keep their
     * layout defaults.
     */
    private void initData() {
        if (mBean != null) {
            if (mBean.getSlotParamsBeans() != null) {
                slotParamsBeanList.clear();
                slotParamsBeanList.addAll(mBean.getSlotParamsBeans());
                upData(null, true);
            }
        }
    }

    /**
     * Binds every widget field. The fields are later used without null checks, so each id must
     * exist in R.layout.fragment_netdevice_slot_param_4g.
     */
    private void initView(View mView) {
        img_down1 = mView.findViewById(R.id.img_down1);
        img_down2 = mView.findViewById(R.id.img_down2);
        img_down3 = mView.findViewById(R.id.img_down3);
        img_down4 = mView.findViewById(R.id.img_down4);

        img_down5 = mView.findViewById(R.id.img_down5);
        img_down6 = mView.findViewById(R.id.img_down6);
        img_down7 = mView.findViewById(R.id.img_down7);
        img_down8 = mView.findViewById(R.id.img_down8);


        linear_slot1_params = mView.findViewById(R.id.linear_slot1_params);
        linear_slot2_params = mView.findViewById(R.id.linear_slot2_params);
        linear_slot3_params = mView.findViewById(R.id.linear_slot3_params);
        linear_slot4_params = mView.findViewById(R.id.linear_slot4_params);

        linear_slot5_params = mView.findViewById(R.id.linear_slot5_params);
        linear_slot6_params = mView.findViewById(R.id.linear_slot6_params);
        linear_slot7_params = mView.findViewById(R.id.linear_slot7_params);
        linear_slot8_params = mView.findViewById(R.id.linear_slot8_params);


        switch_enable_slot1 = mView.findViewById(R.id.switch_enable_slot1);
        switch_enable_slot2 = mView.findViewById(R.id.switch_enable_slot2);
        switch_enable_slot3 = mView.findViewById(R.id.switch_enable_slot3);
        switch_enable_slot4 = mView.findViewById(R.id.switch_enable_slot4);

        switch_enable_slot5 = mView.findViewById(R.id.switch_enable_slot5);
        switch_enable_slot6 = mView.findViewById(R.id.switch_enable_slot6);
        switch_enable_slot7 = mView.findViewById(R.id.switch_enable_slot7);
        switch_enable_slot8 = mView.findViewById(R.id.switch_enable_slot8);


        spinner_slot1_function_code = mView.findViewById(R.id.spinner_slot1_function_code);
        spinner_slot2_function_code = mView.findViewById(R.id.spinner_slot2_function_code);
        spinner_slot3_function_code = mView.findViewById(R.id.spinner_slot3_function_code);
        spinner_slot4_function_code = mView.findViewById(R.id.spinner_slot4_function_code);

        spinner_slot5_function_code = mView.findViewById(R.id.spinner_slot5_function_code);
        spinner_slot6_function_code = mView.findViewById(R.id.spinner_slot6_function_code);
        spinner_slot7_function_code = mView.findViewById(R.id.spinner_slot7_function_code);
        spinner_slot8_function_code = mView.findViewById(R.id.spinner_slot8_function_code);


        edit_slot1_modbus_cong = mView.findViewById(R.id.edit_slot1_modbus_cong);
        edit_slot2_modbus_cong = mView.findViewById(R.id.edit_slot2_modbus_cong);
        edit_slot3_modbus_cong = mView.findViewById(R.id.edit_slot3_modbus_cong);
        edit_slot4_modbus_cong = mView.findViewById(R.id.edit_slot4_modbus_cong);

        edit_slot5_modbus_cong = mView.findViewById(R.id.edit_slot5_modbus_cong);
        edit_slot6_modbus_cong = mView.findViewById(R.id.edit_slot6_modbus_cong);
        edit_slot7_modbus_cong = mView.findViewById(R.id.edit_slot7_modbus_cong);
        edit_slot8_modbus_cong = mView.findViewById(R.id.edit_slot8_modbus_cong);


        edit_slot1_register_begin_address = mView.findViewById(R.id.edit_slot1_register_begin_address);
        edit_slot2_register_begin_address = mView.findViewById(R.id.edit_slot2_register_begin_address);
        edit_slot3_register_begin_address = mView.findViewById(R.id.edit_slot3_register_begin_address);
        edit_slot4_register_begin_address = mView.findViewById(R.id.edit_slot4_register_begin_address);
        edit_slot5_register_begin_address = mView.findViewById(R.id.edit_slot5_register_begin_address);
        edit_slot6_register_begin_address = mView.findViewById(R.id.edit_slot6_register_begin_address);
        edit_slot7_register_begin_address = mView.findViewById(R.id.edit_slot7_register_begin_address);
        edit_slot8_register_begin_address = mView.findViewById(R.id.edit_slot8_register_begin_address);


        edit_slot1_register_count = mView.findViewById(R.id.edit_slot1_register_count);
        edit_slot2_register_count = mView.findViewById(R.id.edit_slot2_register_count);
        edit_slot3_register_count = mView.findViewById(R.id.edit_slot3_register_count);
        edit_slot4_register_count = mView.findViewById(R.id.edit_slot4_register_count);

        edit_slot5_register_count = mView.findViewById(R.id.edit_slot5_register_count);
        edit_slot6_register_count = mView.findViewById(R.id.edit_slot6_register_count);
        edit_slot7_register_count = mView.findViewById(R.id.edit_slot7_register_count);
        edit_slot8_register_count = mView.findViewById(R.id.edit_slot8_register_count);


        spinner_slot1_data_type = mView.findViewById(R.id.spinner_slot1_data_type);
        spinner_slot2_data_type = mView.findViewById(R.id.spinner_slot2_data_type);
        spinner_slot3_data_type = mView.findViewById(R.id.spinner_slot3_data_type);
        spinner_slot4_data_type = mView.findViewById(R.id.spinner_slot4_data_type);

        spinner_slot5_data_type = mView.findViewById(R.id.spinner_slot5_data_type);
        spinner_slot6_data_type = mView.findViewById(R.id.spinner_slot6_data_type);
        spinner_slot7_data_type = mView.findViewById(R.id.spinner_slot7_data_type);
        spinner_slot8_data_type = mView.findViewById(R.id.spinner_slot8_data_type);

        btn_read = mView.findViewById(R.id.btn_read);
        btn_send = mView.findViewById(R.id.btn_send);

    }

    private void initListener() {
        // Only the eight arrows use this fragment's onClick. Their containers start with whatever
        // visibility the layout gives them.
        img_down1.setOnClickListener(this);
        img_down2.setOnClickListener(this);
        img_down3.setOnClickListener(this);
        img_down4.setOnClickListener(this);

        img_down5.setOnClickListener(this);
        img_down6.setOnClickListener(this);
        img_down7.setOnClickListener(this);
        img_down8.setOnClickListener(this);


        /**
         * 读取槽位参数
         */
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before the request makes the 48-entry count in upData include only
                // answers to this read. Entries left over from an earlier read would otherwise let
                // the refresh fire early with stale values mixed in.
                dataMapSlots.clear();
                showDialog(activity);
                // Removing a pending message before posting restarts the 10-second timeout, so an
                // older timeout from an earlier tap cannot close the dialog of this request early.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                // The request frame comes from BlueToothCodeUtil.callDeviceSlotParam. The device's
                // reply is not handled in this callback; it is expected to reach upData, which
                // closes the dialog once the map is complete.
                DataTransmissionManager.getInstance().sendDataToChannel(Main4GTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceSlotParam(), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        // Success only means the frame was handed over. The dialog stays until
                        // upData completes or the timeout fires, and only the BLE path logs the
                        // frame total.
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // The dialog closes on a failure over either channel, but the toast and
                        // the log of exception.getDescription() happen only on the BLE path, so an
                        // MQTT failure just closes the dialog without a message.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }
        });


        /**
         * 下发槽位参数
         */
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are checked in order 1 to 8. The first slot with a blank (after trim)
                // station address, begin address or count stops the send with a toast, and nothing
                // is built or sent. Only emptiness is checked here; number format and range are
                // left to the frame builder.
                if (TextUtils.isEmpty(edit_slot1_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot1_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot1_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot2_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot2_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot2_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot3_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot3_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot3_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot4_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot4_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot4_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot5_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot5_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot5_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }

                if (TextUtils.isEmpty(edit_slot6_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot6_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot6_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot7_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot7_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot7_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                if (TextUtils.isEmpty(edit_slot8_modbus_cong.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot8_register_begin_address.getText().toString().trim())
                        || TextUtils.isEmpty(edit_slot8_register_count.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }

                // Filled with six entries per slot in the order enable, function code, station
                // address, begin address, count and data type, which gives 48 entries. For slot n
                // the ids are: enable 62+5(n−1), station address 61+5(n−1), begin address
                // 64+5(n−1), count 65+5(n−1), function code 0xD97+4(n−1) and data type
                // 0x12B7+(n−1). For slot 8 that gives 97, 96, 99, 100, 0xDB3 and 0x12BE, matching
                // the entries below.
                List<OneparanBean> beanList = new ArrayList<>();

                //槽位1参数
                OneparanBean enable_slot1 = new OneparanBean();
                enable_slot1.id = 62;
                // The switch state becomes the text "1" or "0", the same encoding putDataForView
                // reads back by comparing the value with 1.
                enable_slot1.value = switch_enable_slot1.isChecked() ? "1" : "0";
                enable_slot1.dataType = "INT8U";
                beanList.add(enable_slot1);

                // spinner position 0 corresponds to function code 3
                OneparanBean function_code_slot1 = new OneparanBean();
                function_code_slot1.id = 0xD97;
                // Example: spinner position 2 gives "5". upData and putDataForView subtract 3
                // again when filling the spinner.
                function_code_slot1.value = (spinner_slot1_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot1.dataType = "INT8U";
                beanList.add(function_code_slot1);

                OneparanBean modbus_add_slot1 = new OneparanBean();
                modbus_add_slot1.id = 61;
                // The trimmed text goes into the bean unparsed, tagged INT8U. Turning it into
                // bytes is left to BlueToothCodeUtil.setParams, whose IllegalArgumentException is
                // caught below.
                modbus_add_slot1.value = edit_slot1_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot1.dataType = "INT8U";
                beanList.add(modbus_add_slot1);

                OneparanBean register_begin_address_slot1 = new OneparanBean();
                register_begin_address_slot1.id = 64;
                register_begin_address_slot1.value = edit_slot1_register_begin_address.getText().toString().trim() + "";
                // Begin address and count are tagged INT16U, the only two-byte types in each slot;
                // every other field is INT8U.
                register_begin_address_slot1.dataType = "INT16U";
                beanList.add(register_begin_address_slot1);

                OneparanBean register_count_slot1 = new OneparanBean();
                register_count_slot1.id = 65;
                register_count_slot1.value = edit_slot1_register_count.getText().toString().trim() + "";
                register_count_slot1.dataType = "INT16U";
                beanList.add(register_count_slot1);

                OneparanBean data_type_slot1 = new OneparanBean();
                data_type_slot1.id = 0x12B7;
                // The data type is sent as the bare spinner position. The load paths select the
                // position straight from the stored value, so the order of the spinner entries
                // must match the device's data-type codes.
                data_type_slot1.value = spinner_slot1_data_type.getSelectedItemPosition() + "";
                data_type_slot1.dataType = "INT8U";
                beanList.add(data_type_slot1);


                //槽位2参数
                OneparanBean enable_slot2 = new OneparanBean();
                // Slot 2 repeats slot 1 with ids moved on: +5 for the decimal ids (62→67, 61→66,
                // 64→69, 65→70), +4 for the function-code id (0xD97→0xD9B) and +1 for the
                // data-type id (0x12B7→0x12B8).
                enable_slot2.id = 67;
                enable_slot2.value = switch_enable_slot2.isChecked() ? "1" : "0";
                enable_slot2.dataType = "INT8U";
                beanList.add(enable_slot2);

                OneparanBean function_code_slot2 = new OneparanBean();
                function_code_slot2.id = 0xD9B;
                function_code_slot2.value = (spinner_slot2_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot2.dataType = "INT8U";
                beanList.add(function_code_slot2);

                OneparanBean modbus_add_slot2 = new OneparanBean();
                modbus_add_slot2.id = 66;
                modbus_add_slot2.value = edit_slot2_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot2.dataType = "INT8U";
                beanList.add(modbus_add_slot2);

                OneparanBean register_begin_address_slot2 = new OneparanBean();
                register_begin_address_slot2.id = 69;
                register_begin_address_slot2.value = edit_slot2_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot2.dataType = "INT16U";
                beanList.add(register_begin_address_slot2);

                OneparanBean register_count_slot2 = new OneparanBean();
                register_count_slot2.id = 70;
                register_count_slot2.value = edit_slot2_register_count.getText().toString().trim() + "";
                register_count_slot2.dataType = "INT16U";
                beanList.add(register_count_slot2);

                OneparanBean data_type_slot2 = new OneparanBean();
                data_type_slot2.id = 0x12B8;
                data_type_slot2.value = spinner_slot2_data_type.getSelectedItemPosition() + "";
                data_type_slot2.dataType = "INT8U";
                beanList.add(data_type_slot2);


                //槽位3参数
                OneparanBean enable_slot3 = new OneparanBean();
                enable_slot3.id = 72;
                enable_slot3.value = switch_enable_slot3.isChecked() ? "1" : "0";
                enable_slot3.dataType = "INT8U";
                beanList.add(enable_slot3);

                OneparanBean function_code_slot3 = new OneparanBean();
                function_code_slot3.id = 0xD9F;
                function_code_slot3.value = (spinner_slot3_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot3.dataType = "INT8U";
                beanList.add(function_code_slot3);

                OneparanBean modbus_add_slot3 = new OneparanBean();
                modbus_add_slot3.id = 71;
                modbus_add_slot3.value = edit_slot3_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot3.dataType = "INT8U";
                beanList.add(modbus_add_slot3);

                OneparanBean register_begin_address_slot3 = new OneparanBean();
                register_begin_address_slot3.id = 74;
                register_begin_address_slot3.value = edit_slot3_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot3.dataType = "INT16U";
                beanList.add(register_begin_address_slot3);

                OneparanBean register_count_slot3 = new OneparanBean();
                register_count_slot3.id = 75;
                register_count_slot3.value = edit_slot3_register_count.getText().toString().trim() + "";
                register_count_slot3.dataType = "INT16U";
                beanList.add(register_count_slot3);

                OneparanBean data_type_slot3 = new OneparanBean();
                data_type_slot3.id = 0x12B9;
                data_type_slot3.value = spinner_slot3_data_type.getSelectedItemPosition() + "";
                data_type_slot3.dataType = "INT8U";
                beanList.add(data_type_slot3);


                //槽位4参数
                OneparanBean enable_slot4 = new OneparanBean();
                // Slot 4: enable 62+15 = 77, and function code 0xD97 + 12 = 0xDA3, following the
                // same steps.
                enable_slot4.id = 77;
                enable_slot4.value = switch_enable_slot4.isChecked() ? "1" : "0";
                enable_slot4.dataType = "INT8U";
                beanList.add(enable_slot4);

                OneparanBean function_code_slot4 = new OneparanBean();
                function_code_slot4.id = 0xDA3;
                function_code_slot4.value = (spinner_slot4_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot4.dataType = "INT8U";
                beanList.add(function_code_slot4);

                OneparanBean modbus_add_slot4 = new OneparanBean();
                modbus_add_slot4.id = 76;
                modbus_add_slot4.value = edit_slot4_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot4.dataType = "INT8U";
                beanList.add(modbus_add_slot4);

                OneparanBean register_begin_address_slot4 = new OneparanBean();
                register_begin_address_slot4.id = 79;
                register_begin_address_slot4.value = edit_slot4_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot4.dataType = "INT16U";
                beanList.add(register_begin_address_slot4);

                OneparanBean register_count_slot4 = new OneparanBean();
                register_count_slot4.id = 80;
                register_count_slot4.value = edit_slot4_register_count.getText().toString().trim() + "";
                register_count_slot4.dataType = "INT16U";
                beanList.add(register_count_slot4);

                OneparanBean data_type_slot4 = new OneparanBean();
                data_type_slot4.id = 0x12BA;
                data_type_slot4.value = spinner_slot4_data_type.getSelectedItemPosition() + "";
                data_type_slot4.dataType = "INT8U";
                beanList.add(data_type_slot4);


                //槽位5参数
                OneparanBean enable_slot5 = new OneparanBean();
                enable_slot5.id = 82;
                enable_slot5.value = switch_enable_slot5.isChecked() ? "1" : "0";
                enable_slot5.dataType = "INT8U";
                beanList.add(enable_slot5);

                OneparanBean function_code_slot5 = new OneparanBean();
                function_code_slot5.id = 0xDA7;
                function_code_slot5.value = (spinner_slot5_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot5.dataType = "INT8U";
                beanList.add(function_code_slot5);

                OneparanBean modbus_add_slot5 = new OneparanBean();
                modbus_add_slot5.id = 81;
                modbus_add_slot5.value = edit_slot5_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot5.dataType = "INT8U";
                beanList.add(modbus_add_slot5);

                OneparanBean register_begin_address_slot5 = new OneparanBean();
                register_begin_address_slot5.id = 84;
                register_begin_address_slot5.value = edit_slot5_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot5.dataType = "INT16U";
                beanList.add(register_begin_address_slot5);

                OneparanBean register_count_slot5 = new OneparanBean();
                register_count_slot5.id = 85;
                register_count_slot5.value = edit_slot5_register_count.getText().toString().trim() + "";
                register_count_slot5.dataType = "INT16U";
                beanList.add(register_count_slot5);

                OneparanBean data_type_slot5 = new OneparanBean();
                data_type_slot5.id = 0x12BB;
                data_type_slot5.value = spinner_slot5_data_type.getSelectedItemPosition() + "";
                data_type_slot5.dataType = "INT8U";
                beanList.add(data_type_slot5);


                //槽位6参数
                OneparanBean enable_slot6 = new OneparanBean();
                enable_slot6.id = 87;
                enable_slot6.value = switch_enable_slot6.isChecked() ? "1" : "0";
                enable_slot6.dataType = "INT8U";
                beanList.add(enable_slot6);

                OneparanBean function_code_slot6 = new OneparanBean();
                function_code_slot6.id = 0xDAB;
                function_code_slot6.value = (spinner_slot6_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot6.dataType = "INT8U";
                beanList.add(function_code_slot6);

                OneparanBean modbus_add_slot6 = new OneparanBean();
                modbus_add_slot6.id = 86;
                modbus_add_slot6.value = edit_slot6_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot6.dataType = "INT8U";
                beanList.add(modbus_add_slot6);

                OneparanBean register_begin_address_slot6 = new OneparanBean();
                register_begin_address_slot6.id = 89;
                register_begin_address_slot6.value = edit_slot6_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot6.dataType = "INT16U";
                beanList.add(register_begin_address_slot6);

                OneparanBean register_count_slot6 = new OneparanBean();
                register_count_slot6.id = 90;
                register_count_slot6.value = edit_slot6_register_count.getText().toString().trim() + "";
                register_count_slot6.dataType = "INT16U";
                beanList.add(register_count_slot6);

                OneparanBean data_type_slot6 = new OneparanBean();
                data_type_slot6.id = 0x12BC;
                data_type_slot6.value = spinner_slot6_data_type.getSelectedItemPosition() + "";
                data_type_slot6.dataType = "INT8U";
                beanList.add(data_type_slot6);


                //槽位7参数
                OneparanBean enable_slot7 = new OneparanBean();
                enable_slot7.id = 92;
                enable_slot7.value = switch_enable_slot7.isChecked() ? "1" : "0";
                enable_slot7.dataType = "INT8U";
                beanList.add(enable_slot7);

                OneparanBean function_code_slot7 = new OneparanBean();
                function_code_slot7.id = 0xDAF;
                function_code_slot7.value = (spinner_slot7_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot7.dataType = "INT8U";
                beanList.add(function_code_slot7);

                OneparanBean modbus_add_slot7 = new OneparanBean();
                modbus_add_slot7.id = 91;
                modbus_add_slot7.value = edit_slot7_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot7.dataType = "INT8U";
                beanList.add(modbus_add_slot7);

                OneparanBean register_begin_address_slot7 = new OneparanBean();
                register_begin_address_slot7.id = 94;
                register_begin_address_slot7.value = edit_slot7_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot7.dataType = "INT16U";
                beanList.add(register_begin_address_slot7);

                OneparanBean register_count_slot7 = new OneparanBean();
                register_count_slot7.id = 95;
                register_count_slot7.value = edit_slot7_register_count.getText().toString().trim() + "";
                register_count_slot7.dataType = "INT16U";
                beanList.add(register_count_slot7);

                OneparanBean data_type_slot7 = new OneparanBean();
                data_type_slot7.id = 0x12BD;
                data_type_slot7.value = spinner_slot7_data_type.getSelectedItemPosition() + "";
                data_type_slot7.dataType = "INT8U";
                beanList.add(data_type_slot7);


                //槽位8参数
                OneparanBean enable_slot8 = new OneparanBean();
                // Slot 8 gives the highest ids in the list; putDataForView reads the same ids in
                // hex as 0x61, 0x60, 0x63 and 0x64.
                enable_slot8.id = 97;
                enable_slot8.value = switch_enable_slot8.isChecked() ? "1" : "0";
                enable_slot8.dataType = "INT8U";
                beanList.add(enable_slot8);

                OneparanBean function_code_slot8 = new OneparanBean();
                function_code_slot8.id = 0xDB3;
                function_code_slot8.value = (spinner_slot8_function_code.getSelectedItemPosition() + 3) + "";
                function_code_slot8.dataType = "INT8U";
                beanList.add(function_code_slot8);

                OneparanBean modbus_add_slot8 = new OneparanBean();
                modbus_add_slot8.id = 96;
                modbus_add_slot8.value = edit_slot8_modbus_cong.getText().toString().trim() + "";
                modbus_add_slot8.dataType = "INT8U";
                beanList.add(modbus_add_slot8);

                OneparanBean register_begin_address_slot8 = new OneparanBean();
                register_begin_address_slot8.id = 99;
                register_begin_address_slot8.value = edit_slot8_register_begin_address.getText().toString().trim() + "";
                register_begin_address_slot8.dataType = "INT16U";
                beanList.add(register_begin_address_slot8);

                OneparanBean register_count_slot8 = new OneparanBean();
                register_count_slot8.id = 100;
                register_count_slot8.value = edit_slot8_register_count.getText().toString().trim() + "";
                register_count_slot8.dataType = "INT16U";
                beanList.add(register_count_slot8);

                OneparanBean data_type_slot8 = new OneparanBean();
                data_type_slot8.id = 0x12BE;
                data_type_slot8.value = spinner_slot8_data_type.getSelectedItemPosition() + "";
                data_type_slot8.dataType = "INT8U";
                beanList.add(data_type_slot8);


                // If setParams rejects the list with IllegalArgumentException, the toast is shown
                // and the method returns before the dialog or timer start, so nothing is left
                // waiting.
                byte[] frame;
                try {
                    frame = BlueToothCodeUtil.setParams(beanList);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                    return;
                }
                // The dialog and the 10-second timeout start only once a frame exists; the same
                // removeMessages-then-post order as Read restarts any older timeout.
                showDialog(activity);
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                DataTransmissionManager.getInstance().sendDataToChannel(Main4GTabActivity.mqttRemote, false, frame, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        // As with Read, success only means the frame was handed over. The dialog
                        // then waits for sendActionForResult or the timeout.
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // An MQTT failure closes the dialog without a message; only the BLE path
                        // shows the delivery-failed toast and logs the exception description.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });

            }
        });
    }


    /**
     * Works in two modes. With isFromNetUrl false, bytesData is one reply frame: its id-to-bytes
     * entries are merged into dataMapSlots, and only once the map holds exactly 0x30 entries are
     * they turned into slot beans by getDeviceSlotsParam, the dialog closed and success shown.
     * With isFromNetUrl true, bytesData is ignored and the form is filled from slotParamsBeanList
     * as the caller left it. Example: replies adding 20, 20 and 8 new ids take the map to 20, 40
     * and 48, and only the third call refreshes.
     */
    public void upData(byte[] bytesData, boolean isFromNetUrl) {
        if (!isFromNetUrl) {
            // putAll merges, so a later frame repeating an id replaces that value and does not
            // increase the size.
            dataMapSlots.putAll(BlueToothCodeUtil.getDataMap(bytesData));
        }
        // refresh once all 48 slot parameters (8 slots x 6) have arrived
        if (dataMapSlots.size() == 0x30 || isFromNetUrl) {
            // The map is not cleared after a complete read. A further frame carrying only ids
            // already present keeps the size at 48 and repeats the rebuild and the success toast,
            // until the next Read tap clears the map.
            if (!isFromNetUrl) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
                // The list is rebuilt only from a complete map, so a partial or timed-out read
                // leaves the previous list and form untouched.
                slotParamsBeanList.clear();
                slotParamsBeanList.addAll(BlueToothCodeUtil.getDeviceSlotsParam(dataMapSlots));
            }

            // Each block maps one list index onto one slot's widgets. The function code minus 3
            // inverts the send mapping (stored code 4 selects position 1), while the data type is
            // used as the position unchanged.
            switch_enable_slot1.setChecked(slotParamsBeanList.get(0).isEnable());
            spinner_slot1_function_code.setSelection(slotParamsBeanList.get(0).getFunctionCode() - 3);
            edit_slot1_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(0).getSlaveStationAddress()));
            edit_slot1_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(0).getRegister_begin_address()));
            edit_slot1_register_count.setText(String.valueOf(slotParamsBeanList.get(0).getRegisterCount()));
            spinner_slot1_data_type.setSelection(slotParamsBeanList.get(0).getDataType());

            // Index 1 fills slot 2; the same pattern continues to index 7 for slot 8.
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

            // The highest index read here is 7. A list shorter than eight throws
            // IndexOutOfBoundsException partway through, after the earlier slots have already been
            // filled.
            switch_enable_slot8.setChecked(slotParamsBeanList.get(7).isEnable());
            spinner_slot8_function_code.setSelection(slotParamsBeanList.get(7).getFunctionCode() - 3);
            edit_slot8_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(7).getSlaveStationAddress()));
            edit_slot8_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(7).getRegister_begin_address()));
            edit_slot8_register_count.setText(String.valueOf(slotParamsBeanList.get(7).getRegisterCount()));
            spinner_slot8_data_type.setSelection(slotParamsBeanList.get(7).getDataType());

        }


    }


    /**
     * Delivered on the main thread, so it can touch the widgets directly. It replaces the list
     * with the event's slots and refreshes in bean mode. A null slot list leaves the form as it
     * is, while the event itself must carry a bean, since getDeviceSystemSetBean() is used without
     * a check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent event) {
        if (event.getDeviceSystemSetBean().getSlotParamsBeans() != null) {
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(event.getDeviceSystemSetBean().getSlotParamsBeans());
            upData(null, true);
        }
    }


    /**
     * A null img_down1 means initView has not run yet. The import is then dropped, not stored for
     * later, so it must be called after the view exists.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        if (img_down1 != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    /**
     * Keys are the same parameter ids as the send path, written in hex: 0x3E = 62 (slot 1 enable),
     * 0x3D = 61, 0x40 = 64 and 0x41 = 65, with 0xD97 and 0x12B7 as sent. Every key is optional,
     * and a missing one leaves its widget unchanged. Text fields get the map's text unparsed.
     */
    private void putDataForView(Map<Short, String> map) {
        if (map.containsKey((short) 0x3E)) {
            // The switch is checked only when the text parses to exactly 1; "0" or any other
            // number unchecks it. Non-numeric text throws NumberFormatException out of this
            // method, leaving the later widgets unfilled.
            switch_enable_slot1.setChecked(Integer.parseInt(map.get((short) 0x3E)) == 1);
        }
        if (map.containsKey((short) 0xD97)) {
            // Parsed as a byte (−128 to 127) and shifted by 3, so "3" selects position 0, the same
            // inverse as in upData.
            spinner_slot1_function_code.setSelection(Byte.parseByte(map.get((short) 0xD97)) - 3);
        }
        if (map.containsKey((short) 0x3D)) {
            edit_slot1_modbus_cong.setText(map.get((short) 0x3D));
        }
        if (map.containsKey((short) 0x40)) {
            edit_slot1_register_begin_address.setText(map.get((short) 0x40));
        }
        if (map.containsKey((short) 0x41)) {
            edit_slot1_register_count.setText(map.get((short) 0x41));
        }
        if (map.containsKey((short) 0x12B7)) {
            // The data type selects the spinner position without any shift, matching what Send
            // writes.
            spinner_slot1_data_type.setSelection(Byte.parseByte(map.get((short) 0x12B7)));
        }

        if (map.containsKey((short) 0x43)) {
            // Slot 2 keys move on by 5 in the decimal series: 0x43 = 67 enable, 0x42 = 66 station
            // address, 0x45 = 69 begin address and 0x46 = 70 count.
            switch_enable_slot2.setChecked(Integer.parseInt(map.get((short) 0x43)) == 1);
        }
        if (map.containsKey((short) 0xD9B)) {
            spinner_slot2_function_code.setSelection(Byte.parseByte(map.get((short) 0xD9B)) - 3);
        }
        if (map.containsKey((short) 0x42)) {
            edit_slot2_modbus_cong.setText(map.get((short) 0x42));
        }
        if (map.containsKey((short) 0x45)) {
            edit_slot2_register_begin_address.setText(map.get((short) 0x45));
        }
        if (map.containsKey((short) 0x46)) {
            edit_slot2_register_count.setText(map.get((short) 0x46));
        }
        if (map.containsKey((short) 0x12B8)) {
            spinner_slot2_data_type.setSelection(Byte.parseByte(map.get((short) 0x12B8)));
        }

        if (map.containsKey((short) 0x48)) {
            switch_enable_slot3.setChecked(Integer.parseInt(map.get((short) 0x48)) == 1);
        }
        if (map.containsKey((short) 0xD9F)) {
            spinner_slot3_function_code.setSelection(Byte.parseByte(map.get((short) 0xD9F)) - 3);
        }
        if (map.containsKey((short) 0x47)) {
            edit_slot3_modbus_cong.setText(map.get((short) 0x47));
        }
        if (map.containsKey((short) 0x4A)) {
            edit_slot3_register_begin_address.setText(map.get((short) 0x4A));
        }
        if (map.containsKey((short) 0x4B)) {
            edit_slot3_register_count.setText(map.get((short) 0x4B));
        }
        if (map.containsKey((short) 0x12B9)) {
            spinner_slot3_data_type.setSelection(Byte.parseByte(map.get((short) 0x12B9)));
        }

        // Slot 4: 0x4D = 77 enable, 0x4C = 76 station address, 0x4F = 79 and 0x50 = 80 for begin
        // address and count.
        if (map.containsKey((short) 0x4D)) {
            switch_enable_slot4.setChecked(Integer.parseInt(map.get((short) 0x4D)) == 1);
        }
        if (map.containsKey((short) 0xDA3)) {
            spinner_slot4_function_code.setSelection(Byte.parseByte(map.get((short) 0xDA3)) - 3);
        }
        if (map.containsKey((short) 0x4C)) {
            edit_slot4_modbus_cong.setText(map.get((short) 0x4C));
        }
        if (map.containsKey((short) 0x4F)) {
            edit_slot4_register_begin_address.setText(map.get((short) 0x4F));
        }
        if (map.containsKey((short) 0x50)) {
            edit_slot4_register_count.setText(map.get((short) 0x50));
        }
        if (map.containsKey((short) 0x12BA)) {
            spinner_slot4_data_type.setSelection(Byte.parseByte(map.get((short) 0x12BA)));
        }

        if (map.containsKey((short) 0x52)) {
            switch_enable_slot5.setChecked(Integer.parseInt(map.get((short) 0x52)) == 1);
        }
        if (map.containsKey((short) 0xDA7)) {
            spinner_slot5_function_code.setSelection(Byte.parseByte(map.get((short) 0xDA7)) - 3);
        }
        if (map.containsKey((short) 0x51)) {
            edit_slot5_modbus_cong.setText(map.get((short) 0x51));
        }
        if (map.containsKey((short) 0x54)) {
            edit_slot5_register_begin_address.setText(map.get((short) 0x54));
        }
        if (map.containsKey((short) 0x55)) {
            edit_slot5_register_count.setText(map.get((short) 0x55));
        }
        if (map.containsKey((short) 0x12BB)) {
            spinner_slot5_data_type.setSelection(Byte.parseByte(map.get((short) 0x12BB)));
        }

        if (map.containsKey((short) 0x57)) {
            switch_enable_slot6.setChecked(Integer.parseInt(map.get((short) 0x57)) == 1);
        }
        if (map.containsKey((short) 0xDAB)) {
            spinner_slot6_function_code.setSelection(Byte.parseByte(map.get((short) 0xDAB)) - 3);
        }
        if (map.containsKey((short) 0x56)) {
            edit_slot6_modbus_cong.setText(map.get((short) 0x56));
        }
        if (map.containsKey((short) 0x59)) {
            edit_slot6_register_begin_address.setText(map.get((short) 0x59));
        }
        if (map.containsKey((short) 0x5A)) {
            edit_slot6_register_count.setText(map.get((short) 0x5A));
        }
        if (map.containsKey((short) 0x12BC)) {
            spinner_slot6_data_type.setSelection(Byte.parseByte(map.get((short) 0x12BC)));
        }

        if (map.containsKey((short) 0x5C)) {
            switch_enable_slot7.setChecked(Integer.parseInt(map.get((short) 0x5C)) == 1);
        }
        if (map.containsKey((short) 0xDAF)) {
            spinner_slot7_function_code.setSelection(Byte.parseByte(map.get((short) 0xDAF)) - 3);
        }
        if (map.containsKey((short) 0x5B)) {
            edit_slot7_modbus_cong.setText(map.get((short) 0x5B));
        }
        if (map.containsKey((short) 0x5E)) {
            edit_slot7_register_begin_address.setText(map.get((short) 0x5E));
        }
        if (map.containsKey((short) 0x5F)) {
            edit_slot7_register_count.setText(map.get((short) 0x5F));
        }
        if (map.containsKey((short) 0x12BD)) {
            spinner_slot7_data_type.setSelection(Byte.parseByte(map.get((short) 0x12BD)));
        }

        // Slot 8: 0x61 = 97, 0x60 = 96, 0x63 = 99 and 0x64 = 100, the same ids the Send button
        // writes for this slot.
        if (map.containsKey((short) 0x61)) {
            switch_enable_slot8.setChecked(Integer.parseInt(map.get((short) 0x61)) == 1);
        }
        if (map.containsKey((short) 0xDB3)) {
            spinner_slot8_function_code.setSelection(Byte.parseByte(map.get((short) 0xDB3)) - 3);
        }
        if (map.containsKey((short) 0x60)) {
            edit_slot8_modbus_cong.setText(map.get((short) 0x60));
        }
        if (map.containsKey((short) 0x63)) {
            edit_slot8_register_begin_address.setText(map.get((short) 0x63));
        }
        if (map.containsKey((short) 0x64)) {
            edit_slot8_register_count.setText(map.get((short) 0x64));
        }
        if (map.containsKey((short) 0x12BE)) {
            spinner_slot8_data_type.setSelection(Byte.parseByte(map.get((short) 0x12BE)));
        }


    }


    public void showBlueDialog() {
        // Confirm posts an ActionBleConnectEvent on the default EventBus for whatever subscriber
        // handles reconnection, then dismisses; Cancel only dismisses. The dialog is built on
        // activity, so the fragment must be attached.
        ImgAlertDialog alertDialogNomal = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                });
        alertDialogNomal.show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_down1) {
            if (linear_slot1_params.getVisibility() == View.VISIBLE) {
                linear_slot1_params.setVisibility(View.GONE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot1_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down2) {
            if (linear_slot2_params.getVisibility() == View.VISIBLE) {
                linear_slot2_params.setVisibility(View.GONE);
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot2_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down3) {
            if (linear_slot3_params.getVisibility() == View.VISIBLE) {
                linear_slot3_params.setVisibility(View.GONE);
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot3_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down4) {
            if (linear_slot4_params.getVisibility() == View.VISIBLE) {
                linear_slot4_params.setVisibility(View.GONE);
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot4_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down5) {
            if (linear_slot5_params.getVisibility() == View.VISIBLE) {
                linear_slot5_params.setVisibility(View.GONE);
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot5_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down6) {
            if (linear_slot6_params.getVisibility() == View.VISIBLE) {
                linear_slot6_params.setVisibility(View.GONE);
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot6_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down7) {
            if (linear_slot7_params.getVisibility() == View.VISIBLE) {
                linear_slot7_params.setVisibility(View.GONE);
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot7_params.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_down8) {
            if (linear_slot8_params.getVisibility() == View.VISIBLE) {
                linear_slot8_params.setVisibility(View.GONE);
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                linear_slot8_params.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reports the outcome of a Send. The caller may be on any thread, so the work is posted to the
     * UI thread. The success text is a fixed literal, not a string resource, while failure uses
     * the shared delivery-failed resource.
     */
    public void sendActionForResult(boolean isSuccess) {
        activity.runOnUiThread(() -> {
            // Ends the wait that the Send button left open. If the timeout already closed the
            // dialog, this call does nothing.
            closeDialog();
            if (isSuccess) {
                ToastUtils.showToastSuccessWithIcon(activity, "槽位参数下发成功");
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.parameter_delivery_failed));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView. The subscription lasts until the
        // fragment itself is destroyed, not just while its view exists.
        EventBus.getDefault().unregister(this);
    }

    public static SlotParamFragment newInstance(DeviceSystemSetBean deviceSystemSetBean) {
        // The bean is held only in the mBean field; initData copies its slot list into the form on
        // the first onCreateView.
        SlotParamFragment slotParamFragment = new SlotParamFragment();
        slotParamFragment.mBean = deviceSystemSetBean;
        return slotParamFragment;
    }
}
