/*
 * Lets the user edit 32 slot parameter groups for a device. Each slot has an enable switch, a
 * function-code spinner, a modbus_cong field, a register begin address, a register count and a
 * data-type spinner. Values reach the controls from four sources: the bean given to newInstance,
 * an AllParamsEvent from EventBus, a two-request read whose replies are passed to upData, and a
 * parameter map passed to importParam. The write button turns the controls into 192 OneparanBean
 * values, splits them into batches of 30 and sends batch 0; each later batch goes out only when
 * sendActionForResult is called. Read and write share one loading dialog and one 10000 ms
 * timeHandler message, and every method except importParam assumes onCreateView has already run.
 */
package com.dornera.gnssdatamodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.ActionBleConnectEvent;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class SlotParamFragment extends Fragment implements View.OnClickListener {

    /**
     * Null whenever no dialog is showing. showDialog creates a dialog only while this is null, and
     * closeDialog dismisses it and sets it back to null. A second showDialog during a running read
     * or write therefore keeps the first dialog instead of stacking another one.
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing while a dialog already exists. Calling it twice, for example by pressing read
     * during a write, still leaves a single dialog that one closeDialog call removes. The loading
     * text comes from a string resource of the shared utils module.
     */
    protected void showDialog(Activity mActivity) {
        if (loadingDialog == null) {
            loadingDialog =
                    LoadingDialog.createLoadingDialog(mActivity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Calling it with no dialog open does nothing. Several paths can call it for the same
     * operation: the timeout message, each send-failure callback, the last batch of a write and a
     * completed read.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Root view inflated in onCreateView and returned to the framework; initView looks up every
     * control field below from it.
     */
    private View mContentView;
    /**
     * Each slot has three text fields: modbus_cong, register begin address and register count,
     * numbered 1 to 32 to match the slot panels. The write button requires all 96 to hold
     * non-blank text, and their trimmed text is put into the OneparanBean value without being
     * parsed here.
     */
    private EditText edit_slot1_modbus_cong;
    private EditText edit_slot1_register_begin_address;
    private EditText edit_slot1_register_count;
    private EditText edit_slot2_modbus_cong;
    private EditText edit_slot2_register_begin_address;
    private EditText edit_slot2_register_count;
    private EditText edit_slot3_modbus_cong;
    private EditText edit_slot3_register_begin_address;
    private EditText edit_slot3_register_count;
    private EditText edit_slot4_modbus_cong;
    private EditText edit_slot4_register_begin_address;
    private EditText edit_slot4_register_count;
    private EditText edit_slot5_modbus_cong;
    private EditText edit_slot5_register_begin_address;
    private EditText edit_slot5_register_count;
    private EditText edit_slot6_modbus_cong;
    private EditText edit_slot6_register_begin_address;
    private EditText edit_slot6_register_count;
    private EditText edit_slot7_modbus_cong;
    private EditText edit_slot7_register_begin_address;
    private EditText edit_slot7_register_count;
    private EditText edit_slot8_modbus_cong;
    private EditText edit_slot8_register_begin_address;
    private EditText edit_slot8_register_count;
    private EditText edit_slot9_modbus_cong;
    private EditText edit_slot9_register_begin_address;
    private EditText edit_slot9_register_count;
    private EditText edit_slot10_modbus_cong;
    private EditText edit_slot10_register_begin_address;
    private EditText edit_slot10_register_count;
    private EditText edit_slot11_modbus_cong;
    private EditText edit_slot11_register_begin_address;
    private EditText edit_slot11_register_count;
    private EditText edit_slot12_modbus_cong;
    private EditText edit_slot12_register_begin_address;
    private EditText edit_slot12_register_count;
    private EditText edit_slot13_modbus_cong;
    private EditText edit_slot13_register_begin_address;
    private EditText edit_slot13_register_count;
    private EditText edit_slot14_modbus_cong;
    private EditText edit_slot14_register_begin_address;
    private EditText edit_slot14_register_count;
    private EditText edit_slot15_modbus_cong;
    private EditText edit_slot15_register_begin_address;
    private EditText edit_slot15_register_count;
    private EditText edit_slot16_modbus_cong;
    private EditText edit_slot16_register_begin_address;
    private EditText edit_slot16_register_count;
    private EditText edit_slot17_modbus_cong;
    private EditText edit_slot17_register_begin_address;
    private EditText edit_slot17_register_count;
    private EditText edit_slot18_modbus_cong;
    private EditText edit_slot18_register_begin_address;
    private EditText edit_slot18_register_count;
    private EditText edit_slot19_modbus_cong;
    private EditText edit_slot19_register_begin_address;
    private EditText edit_slot19_register_count;
    private EditText edit_slot20_modbus_cong;
    private EditText edit_slot20_register_begin_address;
    private EditText edit_slot20_register_count;
    private EditText edit_slot21_modbus_cong;
    private EditText edit_slot21_register_begin_address;
    private EditText edit_slot21_register_count;
    private EditText edit_slot22_modbus_cong;
    private EditText edit_slot22_register_begin_address;
    private EditText edit_slot22_register_count;
    private EditText edit_slot23_modbus_cong;
    private EditText edit_slot23_register_begin_address;
    private EditText edit_slot23_register_count;
    private EditText edit_slot24_modbus_cong;
    private EditText edit_slot24_register_begin_address;
    private EditText edit_slot24_register_count;
    private EditText edit_slot25_modbus_cong;
    private EditText edit_slot25_register_begin_address;
    private EditText edit_slot25_register_count;
    private EditText edit_slot26_modbus_cong;
    private EditText edit_slot26_register_begin_address;
    private EditText edit_slot26_register_count;
    private EditText edit_slot27_modbus_cong;
    private EditText edit_slot27_register_begin_address;
    private EditText edit_slot27_register_count;
    private EditText edit_slot28_modbus_cong;
    private EditText edit_slot28_register_begin_address;
    private EditText edit_slot28_register_count;
    private EditText edit_slot29_modbus_cong;
    private EditText edit_slot29_register_begin_address;
    private EditText edit_slot29_register_count;
    private EditText edit_slot30_modbus_cong;
    private EditText edit_slot30_register_begin_address;
    private EditText edit_slot30_register_count;
    private EditText edit_slot31_modbus_cong;
    private EditText edit_slot31_register_begin_address;
    private EditText edit_slot31_register_count;
    private EditText edit_slot32_modbus_cong;
    private EditText edit_slot32_register_begin_address;
    private EditText edit_slot32_register_count;
    /**
     * One collapsible panel per slot. onClick switches each panel between VISIBLE and GONE when
     * the img_down arrow with the same number is tapped, and panels open and close independently
     * of each other.
     */
    private LinearLayout linear_slot1_params;
    private LinearLayout linear_slot2_params;
    private LinearLayout linear_slot3_params;
    private LinearLayout linear_slot4_params;
    private LinearLayout linear_slot5_params;
    private LinearLayout linear_slot6_params;
    private LinearLayout linear_slot7_params;
    private LinearLayout linear_slot8_params;
    private LinearLayout linear_slot9_params;
    private LinearLayout linear_slot10_params;
    private LinearLayout linear_slot11_params;
    private LinearLayout linear_slot12_params;
    private LinearLayout linear_slot13_params;
    private LinearLayout linear_slot14_params;
    private LinearLayout linear_slot15_params;
    private LinearLayout linear_slot16_params;
    private LinearLayout linear_slot17_params;
    private LinearLayout linear_slot18_params;
    private LinearLayout linear_slot19_params;
    private LinearLayout linear_slot20_params;
    private LinearLayout linear_slot21_params;
    private LinearLayout linear_slot22_params;
    private LinearLayout linear_slot23_params;
    private LinearLayout linear_slot24_params;
    private LinearLayout linear_slot25_params;
    private LinearLayout linear_slot26_params;
    private LinearLayout linear_slot27_params;
    private LinearLayout linear_slot28_params;
    private LinearLayout linear_slot29_params;
    private LinearLayout linear_slot30_params;
    private LinearLayout linear_slot31_params;
    private LinearLayout linear_slot32_params;
    /**
     * Arrow icons that act as expand and collapse toggles. initListener makes the fragment itself
     * the click listener of all 32, and onClick tells them apart by view id. The icon shows a
     * right arrow while its panel is hidden and a drop-down arrow while it is shown.
     */
    private ImageView img_down1;
    private ImageView img_down2;
    private ImageView img_down3;
    private ImageView img_down4;
    private ImageView img_down5;
    private ImageView img_down6;
    private ImageView img_down7;
    private ImageView img_down8;
    private ImageView img_down9;
    private ImageView img_down10;
    private ImageView img_down11;
    private ImageView img_down12;
    private ImageView img_down13;
    private ImageView img_down14;
    private ImageView img_down15;
    private ImageView img_down16;
    private ImageView img_down17;
    private ImageView img_down18;
    private ImageView img_down19;
    private ImageView img_down20;
    private ImageView img_down21;
    private ImageView img_down22;
    private ImageView img_down23;
    private ImageView img_down24;
    private ImageView img_down25;
    private ImageView img_down26;
    private ImageView img_down27;
    private ImageView img_down28;
    private ImageView img_down29;
    private ImageView img_down30;
    private ImageView img_down31;
    private ImageView img_down32;
    /**
     * Slot model read by upData when it fills the controls: index 0 for slot 1 through index 31
     * for slot 32. The whole list is replaced from the device bean, from an AllParamsEvent or from
     * a completed two-part read. upData reads 32 entries from it, so any list put here needs at
     * least 32 elements.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();
    /**
     * Write button; its handler in initListener checks the 96 text fields, builds the 192 values
     * and sends the first batch. btn_read below starts the two-step read.
     */
    private TextView btn_send;
    private TextView btn_read;
    /**
     * Host activity captured in onAttach. It is the context for dialogs and toasts, including
     * toasts shown from send callbacks.
     */
    private Activity activity;
    /**
     * Device settings, set only by newInstance; initData reads its slot list once each time the
     * view is created. The bean is held only in this field and not in the fragment arguments, so
     * an instance created any other way has it null, and initData then loads nothing.
     */
    private DeviceSystemSetBean mBean;
    /**
     * Each slot has two spinners. A function-code spinner's position is 3 less than the value it
     * stands for: position 0 is sent as 3, and a received 3 selects position 0. A data-type
     * spinner's position is sent and read back unchanged.
     */
    private Spinner spinner_slot1_function_code;
    private Spinner spinner_slot1_data_type;
    private Spinner spinner_slot2_function_code;
    private Spinner spinner_slot2_data_type;
    private Spinner spinner_slot3_function_code;
    private Spinner spinner_slot3_data_type;
    private Spinner spinner_slot4_function_code;
    private Spinner spinner_slot4_data_type;
    private Spinner spinner_slot5_function_code;
    private Spinner spinner_slot5_data_type;
    private Spinner spinner_slot6_function_code;
    private Spinner spinner_slot6_data_type;
    private Spinner spinner_slot7_function_code;
    private Spinner spinner_slot7_data_type;
    private Spinner spinner_slot8_function_code;
    private Spinner spinner_slot8_data_type;
    private Spinner spinner_slot9_function_code;
    private Spinner spinner_slot9_data_type;
    private Spinner spinner_slot10_function_code;
    private Spinner spinner_slot10_data_type;
    private Spinner spinner_slot11_function_code;
    private Spinner spinner_slot11_data_type;
    private Spinner spinner_slot12_function_code;
    private Spinner spinner_slot12_data_type;
    private Spinner spinner_slot13_function_code;
    private Spinner spinner_slot13_data_type;
    private Spinner spinner_slot14_function_code;
    private Spinner spinner_slot14_data_type;
    private Spinner spinner_slot15_function_code;
    private Spinner spinner_slot15_data_type;
    private Spinner spinner_slot16_function_code;
    private Spinner spinner_slot16_data_type;
    private Spinner spinner_slot17_function_code;
    private Spinner spinner_slot17_data_type;
    private Spinner spinner_slot18_function_code;
    private Spinner spinner_slot18_data_type;
    private Spinner spinner_slot19_function_code;
    private Spinner spinner_slot19_data_type;
    private Spinner spinner_slot20_function_code;
    private Spinner spinner_slot20_data_type;
    private Spinner spinner_slot21_function_code;
    private Spinner spinner_slot21_data_type;
    private Spinner spinner_slot22_function_code;
    private Spinner spinner_slot22_data_type;
    private Spinner spinner_slot23_function_code;
    private Spinner spinner_slot23_data_type;
    private Spinner spinner_slot24_function_code;
    private Spinner spinner_slot24_data_type;
    private Spinner spinner_slot25_function_code;
    private Spinner spinner_slot25_data_type;
    private Spinner spinner_slot26_function_code;
    private Spinner spinner_slot26_data_type;
    private Spinner spinner_slot27_function_code;
    private Spinner spinner_slot27_data_type;
    private Spinner spinner_slot28_function_code;
    private Spinner spinner_slot28_data_type;
    private Spinner spinner_slot29_function_code;
    private Spinner spinner_slot29_data_type;
    private Spinner spinner_slot30_function_code;
    private Spinner spinner_slot30_data_type;
    private Spinner spinner_slot31_function_code;
    private Spinner spinner_slot31_data_type;
    private Spinner spinner_slot32_function_code;
    private Spinner spinner_slot32_data_type;
    /**
     * Enable switch per slot, sent as "1" when checked and "0" otherwise. When values are
     * imported, putDataForView checks the switch only for the value 1, so any other number
     * unchecks it.
     */
    private SwitchCompat switch_enable_slot1;
    private SwitchCompat switch_enable_slot2;
    private SwitchCompat switch_enable_slot3;
    private SwitchCompat switch_enable_slot4;
    private SwitchCompat switch_enable_slot5;
    private SwitchCompat switch_enable_slot6;
    private SwitchCompat switch_enable_slot7;
    private SwitchCompat switch_enable_slot8;
    private SwitchCompat switch_enable_slot9;
    private SwitchCompat switch_enable_slot10;
    private SwitchCompat switch_enable_slot11;
    private SwitchCompat switch_enable_slot12;
    private SwitchCompat switch_enable_slot13;
    private SwitchCompat switch_enable_slot14;
    private SwitchCompat switch_enable_slot15;
    private SwitchCompat switch_enable_slot16;
    private SwitchCompat switch_enable_slot17;
    private SwitchCompat switch_enable_slot18;
    private SwitchCompat switch_enable_slot19;
    private SwitchCompat switch_enable_slot20;
    private SwitchCompat switch_enable_slot21;
    private SwitchCompat switch_enable_slot22;
    private SwitchCompat switch_enable_slot23;
    private SwitchCompat switch_enable_slot24;
    private SwitchCompat switch_enable_slot25;
    private SwitchCompat switch_enable_slot26;
    private SwitchCompat switch_enable_slot27;
    private SwitchCompat switch_enable_slot28;
    private SwitchCompat switch_enable_slot29;
    private SwitchCompat switch_enable_slot30;
    private SwitchCompat switch_enable_slot31;
    private SwitchCompat switch_enable_slot32;

    /**
     * Reply values from a read, keyed by parameter id. Being a map, an id received twice
     * overwrites its earlier bytes and does not raise the count. upData steps the read by the size
     * reaching exactly 96 and then exactly 192, and btn_read clears the map so each read counts
     * from zero.
     */
    private Map<Short, byte[]> dataMapSlots = new HashMap<>();
    /**
     * Position in result of the batch most recently sent. It is reset to 0 before the first batch
     * and advanced by one on each sendActionForResult call.
     */
    private int index = 0;
    /**
     * Batches of the last write, each a subList view of the list built in the write handler. With
     * 192 values and limit 30 it holds seven batches: six of 30 values and a last one of 12.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Batch size for writes. Every slot adds exactly six values, so 30 puts five whole slots in
     * each batch. A limit that is not a multiple of 6 would split one slot's values across two
     * batches.
     */
    int limit = 30;

    /**
     * Timeout guard: any message it receives closes the loading dialog, and returning false lets
     * the Handler's own handleMessage run afterwards. The Handler(Callback) constructor binds it
     * to the Looper of the thread that creates the fragment. Both buttons post message 0 with a
     * 10000 ms delay, so the dialog closes at most 10 s after the latest button press even if no
     * reply or sendActionForResult call arrives.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Keeps the attaching context as the host activity. The cast throws ClassCastException if the
     * fragment is attached to a context that is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Registers with EventBus, inflates the slot layout, then runs initView, initData and
     * initListener in that order. initData can call upData, which writes into the controls that
     * initView looks up, so swapping these two calls would use null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // EventBus rejects registering the same subscriber twice, so registration is skipped when
        // this fragment is already registered from an earlier view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent; the fragment manager adds the returned view to the container
        // itself.
        mContentView = inflater.inflate(R.layout.fragment_netdevice_slot_param_gnss, null, false);
        initView(mContentView);
        initData();
        initListener();

        return mContentView;
    }

    /**
     * Loads the slot parameters held by the device bean and shows them.
     */
    private void initData() {
        // Runs on every view creation. upData is called with hasError true, so no reply data is
        // parsed and the controls are filled directly from the list copied here. When mBean or its
        // slot list is null, the controls keep their layout defaults.
        if (mBean != null && mBean.getSlotParamsBeans() != null) {
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(mBean.getSlotParamsBeans());
            upData(null, true);
        }
    }

    /**
     * Looks up every control by id. It must run before initListener and before anything reads or
     * writes these fields, since they stay null until then. If the layout lacks one of these ids,
     * findViewById returns null and the first use of that field throws.
     */
    private void initView(View view) {
        // Expand arrows for slots 1 to 32; initListener later gives each one the fragment as click
        // listener.
        img_down1 = view.findViewById(R.id.img_down1);
        img_down2 = view.findViewById(R.id.img_down2);
        img_down3 = view.findViewById(R.id.img_down3);
        img_down4 = view.findViewById(R.id.img_down4);
        img_down5 = view.findViewById(R.id.img_down5);
        img_down6 = view.findViewById(R.id.img_down6);
        img_down7 = view.findViewById(R.id.img_down7);
        img_down8 = view.findViewById(R.id.img_down8);
        img_down9 = view.findViewById(R.id.img_down9);
        img_down10 = view.findViewById(R.id.img_down10);
        img_down11 = view.findViewById(R.id.img_down11);
        img_down12 = view.findViewById(R.id.img_down12);
        img_down13 = view.findViewById(R.id.img_down13);
        img_down14 = view.findViewById(R.id.img_down14);
        img_down15 = view.findViewById(R.id.img_down15);
        img_down16 = view.findViewById(R.id.img_down16);
        img_down17 = view.findViewById(R.id.img_down17);
        img_down18 = view.findViewById(R.id.img_down18);
        img_down19 = view.findViewById(R.id.img_down19);
        img_down20 = view.findViewById(R.id.img_down20);
        img_down21 = view.findViewById(R.id.img_down21);
        img_down22 = view.findViewById(R.id.img_down22);
        img_down23 = view.findViewById(R.id.img_down23);
        img_down24 = view.findViewById(R.id.img_down24);
        img_down25 = view.findViewById(R.id.img_down25);
        img_down26 = view.findViewById(R.id.img_down26);
        img_down27 = view.findViewById(R.id.img_down27);
        img_down28 = view.findViewById(R.id.img_down28);
        img_down29 = view.findViewById(R.id.img_down29);
        img_down30 = view.findViewById(R.id.img_down30);
        img_down31 = view.findViewById(R.id.img_down31);
        img_down32 = view.findViewById(R.id.img_down32);



        // Collapsible slot panels, shown and hidden by onClick.
        linear_slot1_params = view.findViewById(R.id.linear_slot1_params);
        linear_slot2_params = view.findViewById(R.id.linear_slot2_params);
        linear_slot3_params = view.findViewById(R.id.linear_slot3_params);
        linear_slot4_params = view.findViewById(R.id.linear_slot4_params);
        linear_slot5_params = view.findViewById(R.id.linear_slot5_params);
        linear_slot6_params = view.findViewById(R.id.linear_slot6_params);
        linear_slot7_params = view.findViewById(R.id.linear_slot7_params);
        linear_slot8_params = view.findViewById(R.id.linear_slot8_params);
        linear_slot9_params = view.findViewById(R.id.linear_slot9_params);
        linear_slot10_params = view.findViewById(R.id.linear_slot10_params);
        linear_slot11_params = view.findViewById(R.id.linear_slot11_params);
        linear_slot12_params = view.findViewById(R.id.linear_slot12_params);
        linear_slot13_params = view.findViewById(R.id.linear_slot13_params);
        linear_slot14_params = view.findViewById(R.id.linear_slot14_params);
        linear_slot15_params = view.findViewById(R.id.linear_slot15_params);
        linear_slot16_params = view.findViewById(R.id.linear_slot16_params);
        linear_slot17_params = view.findViewById(R.id.linear_slot17_params);
        linear_slot18_params = view.findViewById(R.id.linear_slot18_params);
        linear_slot19_params = view.findViewById(R.id.linear_slot19_params);
        linear_slot20_params = view.findViewById(R.id.linear_slot20_params);
        linear_slot21_params = view.findViewById(R.id.linear_slot21_params);
        linear_slot22_params = view.findViewById(R.id.linear_slot22_params);
        linear_slot23_params = view.findViewById(R.id.linear_slot23_params);
        linear_slot24_params = view.findViewById(R.id.linear_slot24_params);
        linear_slot25_params = view.findViewById(R.id.linear_slot25_params);
        linear_slot26_params = view.findViewById(R.id.linear_slot26_params);
        linear_slot27_params = view.findViewById(R.id.linear_slot27_params);
        linear_slot28_params = view.findViewById(R.id.linear_slot28_params);
        linear_slot29_params = view.findViewById(R.id.linear_slot29_params);
        linear_slot30_params = view.findViewById(R.id.linear_slot30_params);
        linear_slot31_params = view.findViewById(R.id.linear_slot31_params);
        linear_slot32_params = view.findViewById(R.id.linear_slot32_params);



        // Enable switches; a switch's checked state becomes the first value of its slot in a
        // write.
        switch_enable_slot1 = view.findViewById(R.id.switch_enable_slot1);
        switch_enable_slot2 = view.findViewById(R.id.switch_enable_slot2);
        switch_enable_slot3 = view.findViewById(R.id.switch_enable_slot3);
        switch_enable_slot4 = view.findViewById(R.id.switch_enable_slot4);
        switch_enable_slot5 = view.findViewById(R.id.switch_enable_slot5);
        switch_enable_slot6 = view.findViewById(R.id.switch_enable_slot6);
        switch_enable_slot7 = view.findViewById(R.id.switch_enable_slot7);
        switch_enable_slot8 = view.findViewById(R.id.switch_enable_slot8);
        switch_enable_slot9 = view.findViewById(R.id.switch_enable_slot9);
        switch_enable_slot10 = view.findViewById(R.id.switch_enable_slot10);
        switch_enable_slot11 = view.findViewById(R.id.switch_enable_slot11);
        switch_enable_slot12 = view.findViewById(R.id.switch_enable_slot12);
        switch_enable_slot13 = view.findViewById(R.id.switch_enable_slot13);
        switch_enable_slot14 = view.findViewById(R.id.switch_enable_slot14);
        switch_enable_slot15 = view.findViewById(R.id.switch_enable_slot15);
        switch_enable_slot16 = view.findViewById(R.id.switch_enable_slot16);
        switch_enable_slot17 = view.findViewById(R.id.switch_enable_slot17);
        switch_enable_slot18 = view.findViewById(R.id.switch_enable_slot18);
        switch_enable_slot19 = view.findViewById(R.id.switch_enable_slot19);
        switch_enable_slot20 = view.findViewById(R.id.switch_enable_slot20);
        switch_enable_slot21 = view.findViewById(R.id.switch_enable_slot21);
        switch_enable_slot22 = view.findViewById(R.id.switch_enable_slot22);
        switch_enable_slot23 = view.findViewById(R.id.switch_enable_slot23);
        switch_enable_slot24 = view.findViewById(R.id.switch_enable_slot24);
        switch_enable_slot25 = view.findViewById(R.id.switch_enable_slot25);
        switch_enable_slot26 = view.findViewById(R.id.switch_enable_slot26);
        switch_enable_slot27 = view.findViewById(R.id.switch_enable_slot27);
        switch_enable_slot28 = view.findViewById(R.id.switch_enable_slot28);
        switch_enable_slot29 = view.findViewById(R.id.switch_enable_slot29);
        switch_enable_slot30 = view.findViewById(R.id.switch_enable_slot30);
        switch_enable_slot31 = view.findViewById(R.id.switch_enable_slot31);
        switch_enable_slot32 = view.findViewById(R.id.switch_enable_slot32);


        // Function-code spinners, whose positions differ by 3 from the values they stand for.
        spinner_slot1_function_code = view.findViewById(R.id.spinner_slot1_function_code);
        spinner_slot2_function_code = view.findViewById(R.id.spinner_slot2_function_code);
        spinner_slot3_function_code = view.findViewById(R.id.spinner_slot3_function_code);
        spinner_slot4_function_code = view.findViewById(R.id.spinner_slot4_function_code);
        spinner_slot5_function_code = view.findViewById(R.id.spinner_slot5_function_code);
        spinner_slot6_function_code = view.findViewById(R.id.spinner_slot6_function_code);
        spinner_slot7_function_code = view.findViewById(R.id.spinner_slot7_function_code);
        spinner_slot8_function_code = view.findViewById(R.id.spinner_slot8_function_code);
        spinner_slot9_function_code = view.findViewById(R.id.spinner_slot9_function_code);
        spinner_slot10_function_code = view.findViewById(R.id.spinner_slot10_function_code);
        spinner_slot11_function_code = view.findViewById(R.id.spinner_slot11_function_code);
        spinner_slot12_function_code = view.findViewById(R.id.spinner_slot12_function_code);
        spinner_slot13_function_code = view.findViewById(R.id.spinner_slot13_function_code);
        spinner_slot14_function_code = view.findViewById(R.id.spinner_slot14_function_code);
        spinner_slot15_function_code = view.findViewById(R.id.spinner_slot15_function_code);
        spinner_slot16_function_code = view.findViewById(R.id.spinner_slot16_function_code);
        spinner_slot17_function_code = view.findViewById(R.id.spinner_slot17_function_code);
        spinner_slot18_function_code = view.findViewById(R.id.spinner_slot18_function_code);
        spinner_slot19_function_code = view.findViewById(R.id.spinner_slot19_function_code);
        spinner_slot20_function_code = view.findViewById(R.id.spinner_slot20_function_code);
        spinner_slot21_function_code = view.findViewById(R.id.spinner_slot21_function_code);
        spinner_slot22_function_code = view.findViewById(R.id.spinner_slot22_function_code);
        spinner_slot23_function_code = view.findViewById(R.id.spinner_slot23_function_code);
        spinner_slot24_function_code = view.findViewById(R.id.spinner_slot24_function_code);
        spinner_slot25_function_code = view.findViewById(R.id.spinner_slot25_function_code);
        spinner_slot26_function_code = view.findViewById(R.id.spinner_slot26_function_code);
        spinner_slot27_function_code = view.findViewById(R.id.spinner_slot27_function_code);
        spinner_slot28_function_code = view.findViewById(R.id.spinner_slot28_function_code);
        spinner_slot29_function_code = view.findViewById(R.id.spinner_slot29_function_code);
        spinner_slot30_function_code = view.findViewById(R.id.spinner_slot30_function_code);
        spinner_slot31_function_code = view.findViewById(R.id.spinner_slot31_function_code);
        spinner_slot32_function_code = view.findViewById(R.id.spinner_slot32_function_code);


        // modbus_cong text fields, sent as one-byte unsigned values.
        edit_slot1_modbus_cong = view.findViewById(R.id.edit_slot1_modbus_cong);
        edit_slot2_modbus_cong = view.findViewById(R.id.edit_slot2_modbus_cong);
        edit_slot3_modbus_cong = view.findViewById(R.id.edit_slot3_modbus_cong);
        edit_slot4_modbus_cong = view.findViewById(R.id.edit_slot4_modbus_cong);
        edit_slot5_modbus_cong = view.findViewById(R.id.edit_slot5_modbus_cong);
        edit_slot6_modbus_cong = view.findViewById(R.id.edit_slot6_modbus_cong);
        edit_slot7_modbus_cong = view.findViewById(R.id.edit_slot7_modbus_cong);
        edit_slot8_modbus_cong = view.findViewById(R.id.edit_slot8_modbus_cong);
        edit_slot9_modbus_cong = view.findViewById(R.id.edit_slot9_modbus_cong);
        edit_slot10_modbus_cong = view.findViewById(R.id.edit_slot10_modbus_cong);
        edit_slot11_modbus_cong = view.findViewById(R.id.edit_slot11_modbus_cong);
        edit_slot12_modbus_cong = view.findViewById(R.id.edit_slot12_modbus_cong);
        edit_slot13_modbus_cong = view.findViewById(R.id.edit_slot13_modbus_cong);
        edit_slot14_modbus_cong = view.findViewById(R.id.edit_slot14_modbus_cong);
        edit_slot15_modbus_cong = view.findViewById(R.id.edit_slot15_modbus_cong);
        edit_slot16_modbus_cong = view.findViewById(R.id.edit_slot16_modbus_cong);
        edit_slot17_modbus_cong = view.findViewById(R.id.edit_slot17_modbus_cong);
        edit_slot18_modbus_cong = view.findViewById(R.id.edit_slot18_modbus_cong);
        edit_slot19_modbus_cong = view.findViewById(R.id.edit_slot19_modbus_cong);
        edit_slot20_modbus_cong = view.findViewById(R.id.edit_slot20_modbus_cong);
        edit_slot21_modbus_cong = view.findViewById(R.id.edit_slot21_modbus_cong);
        edit_slot22_modbus_cong = view.findViewById(R.id.edit_slot22_modbus_cong);
        edit_slot23_modbus_cong = view.findViewById(R.id.edit_slot23_modbus_cong);
        edit_slot24_modbus_cong = view.findViewById(R.id.edit_slot24_modbus_cong);
        edit_slot25_modbus_cong = view.findViewById(R.id.edit_slot25_modbus_cong);
        edit_slot26_modbus_cong = view.findViewById(R.id.edit_slot26_modbus_cong);
        edit_slot27_modbus_cong = view.findViewById(R.id.edit_slot27_modbus_cong);
        edit_slot28_modbus_cong = view.findViewById(R.id.edit_slot28_modbus_cong);
        edit_slot29_modbus_cong = view.findViewById(R.id.edit_slot29_modbus_cong);
        edit_slot30_modbus_cong = view.findViewById(R.id.edit_slot30_modbus_cong);
        edit_slot31_modbus_cong = view.findViewById(R.id.edit_slot31_modbus_cong);
        edit_slot32_modbus_cong = view.findViewById(R.id.edit_slot32_modbus_cong);



        // Register begin address fields, sent as two-byte unsigned values.
        edit_slot1_register_begin_address = view.findViewById(R.id.edit_slot1_register_begin_address);
        edit_slot2_register_begin_address = view.findViewById(R.id.edit_slot2_register_begin_address);
        edit_slot3_register_begin_address = view.findViewById(R.id.edit_slot3_register_begin_address);
        edit_slot4_register_begin_address = view.findViewById(R.id.edit_slot4_register_begin_address);
        edit_slot5_register_begin_address = view.findViewById(R.id.edit_slot5_register_begin_address);
        edit_slot6_register_begin_address = view.findViewById(R.id.edit_slot6_register_begin_address);
        edit_slot7_register_begin_address = view.findViewById(R.id.edit_slot7_register_begin_address);
        edit_slot8_register_begin_address = view.findViewById(R.id.edit_slot8_register_begin_address);
        edit_slot9_register_begin_address = view.findViewById(R.id.edit_slot9_register_begin_address);
        edit_slot10_register_begin_address = view.findViewById(R.id.edit_slot10_register_begin_address);
        edit_slot11_register_begin_address = view.findViewById(R.id.edit_slot11_register_begin_address);
        edit_slot12_register_begin_address = view.findViewById(R.id.edit_slot12_register_begin_address);
        edit_slot13_register_begin_address = view.findViewById(R.id.edit_slot13_register_begin_address);
        edit_slot14_register_begin_address = view.findViewById(R.id.edit_slot14_register_begin_address);
        edit_slot15_register_begin_address = view.findViewById(R.id.edit_slot15_register_begin_address);
        edit_slot16_register_begin_address = view.findViewById(R.id.edit_slot16_register_begin_address);
        edit_slot17_register_begin_address = view.findViewById(R.id.edit_slot17_register_begin_address);
        edit_slot18_register_begin_address = view.findViewById(R.id.edit_slot18_register_begin_address);
        edit_slot19_register_begin_address = view.findViewById(R.id.edit_slot19_register_begin_address);
        edit_slot20_register_begin_address = view.findViewById(R.id.edit_slot20_register_begin_address);
        edit_slot21_register_begin_address = view.findViewById(R.id.edit_slot21_register_begin_address);
        edit_slot22_register_begin_address = view.findViewById(R.id.edit_slot22_register_begin_address);
        edit_slot23_register_begin_address = view.findViewById(R.id.edit_slot23_register_begin_address);
        edit_slot24_register_begin_address = view.findViewById(R.id.edit_slot24_register_begin_address);
        edit_slot25_register_begin_address = view.findViewById(R.id.edit_slot25_register_begin_address);
        edit_slot26_register_begin_address = view.findViewById(R.id.edit_slot26_register_begin_address);
        edit_slot27_register_begin_address = view.findViewById(R.id.edit_slot27_register_begin_address);
        edit_slot28_register_begin_address = view.findViewById(R.id.edit_slot28_register_begin_address);
        edit_slot29_register_begin_address = view.findViewById(R.id.edit_slot29_register_begin_address);
        edit_slot30_register_begin_address = view.findViewById(R.id.edit_slot30_register_begin_address);
        edit_slot31_register_begin_address = view.findViewById(R.id.edit_slot31_register_begin_address);
        edit_slot32_register_begin_address = view.findViewById(R.id.edit_slot32_register_begin_address);



        // Register count fields, also sent as two-byte unsigned values.
        edit_slot1_register_count = view.findViewById(R.id.edit_slot1_register_count);
        edit_slot2_register_count = view.findViewById(R.id.edit_slot2_register_count);
        edit_slot3_register_count = view.findViewById(R.id.edit_slot3_register_count);
        edit_slot4_register_count = view.findViewById(R.id.edit_slot4_register_count);
        edit_slot5_register_count = view.findViewById(R.id.edit_slot5_register_count);
        edit_slot6_register_count = view.findViewById(R.id.edit_slot6_register_count);
        edit_slot7_register_count = view.findViewById(R.id.edit_slot7_register_count);
        edit_slot8_register_count = view.findViewById(R.id.edit_slot8_register_count);
        edit_slot9_register_count = view.findViewById(R.id.edit_slot9_register_count);
        edit_slot10_register_count = view.findViewById(R.id.edit_slot10_register_count);
        edit_slot11_register_count = view.findViewById(R.id.edit_slot11_register_count);
        edit_slot12_register_count = view.findViewById(R.id.edit_slot12_register_count);
        edit_slot13_register_count = view.findViewById(R.id.edit_slot13_register_count);
        edit_slot14_register_count = view.findViewById(R.id.edit_slot14_register_count);
        edit_slot15_register_count = view.findViewById(R.id.edit_slot15_register_count);
        edit_slot16_register_count = view.findViewById(R.id.edit_slot16_register_count);
        edit_slot17_register_count = view.findViewById(R.id.edit_slot17_register_count);
        edit_slot18_register_count = view.findViewById(R.id.edit_slot18_register_count);
        edit_slot19_register_count = view.findViewById(R.id.edit_slot19_register_count);
        edit_slot20_register_count = view.findViewById(R.id.edit_slot20_register_count);
        edit_slot21_register_count = view.findViewById(R.id.edit_slot21_register_count);
        edit_slot22_register_count = view.findViewById(R.id.edit_slot22_register_count);
        edit_slot23_register_count = view.findViewById(R.id.edit_slot23_register_count);
        edit_slot24_register_count = view.findViewById(R.id.edit_slot24_register_count);
        edit_slot25_register_count = view.findViewById(R.id.edit_slot25_register_count);
        edit_slot26_register_count = view.findViewById(R.id.edit_slot26_register_count);
        edit_slot27_register_count = view.findViewById(R.id.edit_slot27_register_count);
        edit_slot28_register_count = view.findViewById(R.id.edit_slot28_register_count);
        edit_slot29_register_count = view.findViewById(R.id.edit_slot29_register_count);
        edit_slot30_register_count = view.findViewById(R.id.edit_slot30_register_count);
        edit_slot31_register_count = view.findViewById(R.id.edit_slot31_register_count);
        edit_slot32_register_count = view.findViewById(R.id.edit_slot32_register_count);


        // Data-type spinners; a spinner's position is the value sent.
        spinner_slot1_data_type = view.findViewById(R.id.spinner_slot1_data_type);
        spinner_slot2_data_type = view.findViewById(R.id.spinner_slot2_data_type);
        spinner_slot3_data_type = view.findViewById(R.id.spinner_slot3_data_type);
        spinner_slot4_data_type = view.findViewById(R.id.spinner_slot4_data_type);
        spinner_slot5_data_type = view.findViewById(R.id.spinner_slot5_data_type);
        spinner_slot6_data_type = view.findViewById(R.id.spinner_slot6_data_type);
        spinner_slot7_data_type = view.findViewById(R.id.spinner_slot7_data_type);
        spinner_slot8_data_type = view.findViewById(R.id.spinner_slot8_data_type);
        spinner_slot9_data_type = view.findViewById(R.id.spinner_slot9_data_type);
        spinner_slot10_data_type = view.findViewById(R.id.spinner_slot10_data_type);
        spinner_slot11_data_type = view.findViewById(R.id.spinner_slot11_data_type);
        spinner_slot12_data_type = view.findViewById(R.id.spinner_slot12_data_type);
        spinner_slot13_data_type = view.findViewById(R.id.spinner_slot13_data_type);
        spinner_slot14_data_type = view.findViewById(R.id.spinner_slot14_data_type);
        spinner_slot15_data_type = view.findViewById(R.id.spinner_slot15_data_type);
        spinner_slot16_data_type = view.findViewById(R.id.spinner_slot16_data_type);
        spinner_slot17_data_type = view.findViewById(R.id.spinner_slot17_data_type);
        spinner_slot18_data_type = view.findViewById(R.id.spinner_slot18_data_type);
        spinner_slot19_data_type = view.findViewById(R.id.spinner_slot19_data_type);
        spinner_slot20_data_type = view.findViewById(R.id.spinner_slot20_data_type);
        spinner_slot21_data_type = view.findViewById(R.id.spinner_slot21_data_type);
        spinner_slot22_data_type = view.findViewById(R.id.spinner_slot22_data_type);
        spinner_slot23_data_type = view.findViewById(R.id.spinner_slot23_data_type);
        spinner_slot24_data_type = view.findViewById(R.id.spinner_slot24_data_type);
        spinner_slot25_data_type = view.findViewById(R.id.spinner_slot25_data_type);
        spinner_slot26_data_type = view.findViewById(R.id.spinner_slot26_data_type);
        spinner_slot27_data_type = view.findViewById(R.id.spinner_slot27_data_type);
        spinner_slot28_data_type = view.findViewById(R.id.spinner_slot28_data_type);
        spinner_slot29_data_type = view.findViewById(R.id.spinner_slot29_data_type);
        spinner_slot30_data_type = view.findViewById(R.id.spinner_slot30_data_type);
        spinner_slot31_data_type = view.findViewById(R.id.spinner_slot31_data_type);
        spinner_slot32_data_type = view.findViewById(R.id.spinner_slot32_data_type);


        // Read and write buttons; initListener attaches their handlers.
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);

    }
    /**
     * Wires the 32 arrows to onClick and gives the two buttons inline handlers. The read handler
     * starts a two-step read whose replies come back through upData. The write handler validates,
     * batches and sends the first batch, and sendActionForResult drives the later batches.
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
        img_down9.setOnClickListener(this);
        img_down10.setOnClickListener(this);
        img_down11.setOnClickListener(this);
        img_down12.setOnClickListener(this);
        img_down13.setOnClickListener(this);
        img_down14.setOnClickListener(this);
        img_down15.setOnClickListener(this);
        img_down16.setOnClickListener(this);
        img_down17.setOnClickListener(this);
        img_down18.setOnClickListener(this);
        img_down19.setOnClickListener(this);
        img_down20.setOnClickListener(this);
        img_down21.setOnClickListener(this);
        img_down22.setOnClickListener(this);
        img_down23.setOnClickListener(this);
        img_down24.setOnClickListener(this);
        img_down25.setOnClickListener(this);
        img_down26.setOnClickListener(this);
        img_down27.setOnClickListener(this);
        img_down28.setOnClickListener(this);
        img_down29.setOnClickListener(this);
        img_down30.setOnClickListener(this);
        img_down31.setOnClickListener(this);
        img_down32.setOnClickListener(this);

        //调用参数按钮
        btn_read.setOnClickListener(v -> {
            // Clearing the map resets upData's 96 and 192 counting, so replies kept from an
            // earlier read cannot make this read look complete early.
            dataMapSlots.clear();
            // The dialog opened here is closed by a send failure, by upData once all 192 values
            // have arrived, or by the timeout message, whichever comes first.
            showDialog(activity);
            // Message 0 is posted for 10 * 1000 = 10000 ms later. Neither callback below removes
            // it, so it still arrives after a failure as well. Any message left from an earlier
            // operation is dropped first.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);

            // Sends the first read request. A successful send only logs the packet total for
            // non-MQTT transport. The values arrive separately and must be passed to upData, which
            // sends the second request once 96 of them are stored.
            DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceSlotParam1(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure ends the read at once: the dialog closes for every transport, but
                    // the warning toast and the log line appear only for non-MQTT transport. The
                    // pending timeout message still fires later and finds no dialog to close.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Write path. Only the 96 text fields are checked for content; switches and spinners
        // always hold a value. If any text field is blank, nothing is built or sent and a warning
        // toast is shown instead.
        btn_send.setOnClickListener(v -> {

            List<OneparanBean> list = new ArrayList<>();

            // The && chain stops at the first blank field, and because each value is trimmed, a
            // field holding only spaces counts as empty. Example: if only slot 17's register count
            // is blank, the whole write is refused, slots 1 to 16 included.
            if(!TextUtils.isEmpty(edit_slot1_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot1_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot1_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot2_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot2_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot2_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot3_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot3_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot3_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot4_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot4_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot4_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot5_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot5_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot5_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot6_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot6_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot6_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot7_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot7_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot7_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot8_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot8_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot8_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot9_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot9_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot9_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot10_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot10_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot10_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot11_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot11_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot11_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot12_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot12_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot12_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot13_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot13_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot13_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot14_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot14_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot14_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot15_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot15_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot15_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot16_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot16_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot16_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot17_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot17_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot17_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot18_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot18_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot18_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot19_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot19_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot19_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot20_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot20_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot20_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot21_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot21_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot21_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot22_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot22_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot22_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot23_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot23_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot23_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot24_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot24_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot24_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot25_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot25_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot25_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot26_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot26_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot26_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot27_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot27_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot27_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot28_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot28_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot28_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot29_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot29_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot29_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot30_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot30_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot30_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot31_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot31_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot31_register_count.getText().toString().trim())&&

                    !TextUtils.isEmpty(edit_slot32_modbus_cong.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot32_register_begin_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slot32_register_count.getText().toString().trim())
            ){

                // Each slot occupies 8 parameter ids; the function code is sent as spinner position + 3
                OneparanBean slot1_1 = new OneparanBean();
                // Slot n's ids start at 0x1DDC + 8 × (n − 1), and only offsets 0 to 5 from that
                // base are sent. Slot 1 uses base 0x1DDC and ids 0x1DDC to 0x1DE1, so 0x1DE2 and
                // 0x1DE3 are never sent from here. Offset 0 carries the enable switch as one
                // unsigned byte.
                slot1_1.id = 0x1DDC;
                slot1_1.value = switch_enable_slot1.isChecked() ? "1" : "0";
                slot1_1.dataType = "INT8U";
                list.add(slot1_1);

                OneparanBean slot1_3 = new OneparanBean();
                // Offset 2 is added before offset 1, so each slot's values appear in the order
                // base, base+2, base+1, base+3, base+4, base+5, and the batches, being subList
                // views, keep it. The int addition runs before the string concatenation, so
                // position 1 becomes "4", not "13".
                slot1_3.id = 0x1DDE;
                slot1_3.value = spinner_slot1_function_code.getSelectedItemPosition() + 3 + "";
                slot1_3.dataType = "INT8U";
                list.add(slot1_3);

                OneparanBean slot1_2 = new OneparanBean();
                // Offset 1 holds the modbus_cong text as INT8U. No range check happens at this
                // point; the full list goes through BlueToothCodeUtil.getBytes before anything is
                // sent, and the write is refused if that throws IllegalArgumentException.
                slot1_2.id = 0x1DDD;
                slot1_2.value = edit_slot1_modbus_cong.getText().toString().trim() + "";
                slot1_2.dataType = "INT8U";
                list.add(slot1_2);

                OneparanBean slot1_4 = new OneparanBean();
                // Offsets 3 and 4, register begin address and register count, are the only
                // two-byte INT16U values in a slot; the other four are INT8U.
                slot1_4.id = 0x1DDF;
                slot1_4.value = edit_slot1_register_begin_address.getText().toString().trim() + "";
                slot1_4.dataType = "INT16U";
                list.add(slot1_4);

                OneparanBean slot1_5 = new OneparanBean();
                slot1_5.id = 0x1DE0;
                slot1_5.value = edit_slot1_register_count.getText().toString().trim() + "";
                slot1_5.dataType = "INT16U";
                list.add(slot1_5);

                OneparanBean slot1_6 = new OneparanBean();
                slot1_6.id = 0x1DE1;
                // Offset 5 sends the data-type spinner position unchanged, so reordering that
                // spinner's entries changes the numbers sent for every slot.
                slot1_6.value = spinner_slot1_data_type.getSelectedItemPosition() + "";
                slot1_6.dataType = "INT8U";
                list.add(slot1_6);

                // Slot 2: base 0x1DDC + 8 = 0x1DE4, so ids 0x1DE4 to 0x1DE9. These six values take
                // list positions 6 to 11, inside batch 0.
                OneparanBean slot2_1 = new OneparanBean();
                slot2_1.id = 0x1DE4;
                slot2_1.value = switch_enable_slot2.isChecked() ? "1" : "0";
                slot2_1.dataType = "INT8U";
                list.add(slot2_1);

                OneparanBean slot2_3 = new OneparanBean();
                slot2_3.id = 0x1DE6;
                slot2_3.value = spinner_slot2_function_code.getSelectedItemPosition() + 3 + "";
                slot2_3.dataType = "INT8U";
                list.add(slot2_3);

                OneparanBean slot2_2 = new OneparanBean();
                slot2_2.id = 0x1DE5;
                slot2_2.value = edit_slot2_modbus_cong.getText().toString().trim() + "";
                slot2_2.dataType = "INT8U";
                list.add(slot2_2);

                OneparanBean slot2_4 = new OneparanBean();
                slot2_4.id = 0x1DE7;
                slot2_4.value = edit_slot2_register_begin_address.getText().toString().trim() + "";
                slot2_4.dataType = "INT16U";
                list.add(slot2_4);

                OneparanBean slot2_5 = new OneparanBean();
                slot2_5.id = 0x1DE8;
                slot2_5.value = edit_slot2_register_count.getText().toString().trim() + "";
                slot2_5.dataType = "INT16U";
                list.add(slot2_5);

                OneparanBean slot2_6 = new OneparanBean();
                slot2_6.id = 0x1DE9;
                slot2_6.value = spinner_slot2_data_type.getSelectedItemPosition() + "";
                slot2_6.dataType = "INT8U";
                list.add(slot2_6);

                // Slot 3: base 0x1DDC + 16 = 0x1DEC; list positions 12 to 17, still batch 0.
                OneparanBean slot3_1 = new OneparanBean();
                slot3_1.id = 0x1DEC;
                slot3_1.value = switch_enable_slot3.isChecked() ? "1" : "0";
                slot3_1.dataType = "INT8U";
                list.add(slot3_1);

                OneparanBean slot3_3 = new OneparanBean();
                slot3_3.id = 0x1DEE;
                slot3_3.value = spinner_slot3_function_code.getSelectedItemPosition() + 3 + "";
                slot3_3.dataType = "INT8U";
                list.add(slot3_3);

                OneparanBean slot3_2 = new OneparanBean();
                slot3_2.id = 0x1DED;
                slot3_2.value = edit_slot3_modbus_cong.getText().toString().trim() + "";
                slot3_2.dataType = "INT8U";
                list.add(slot3_2);

                OneparanBean slot3_4 = new OneparanBean();
                slot3_4.id = 0x1DEF;
                slot3_4.value = edit_slot3_register_begin_address.getText().toString().trim() + "";
                slot3_4.dataType = "INT16U";
                list.add(slot3_4);

                OneparanBean slot3_5 = new OneparanBean();
                slot3_5.id = 0x1DF0;
                slot3_5.value = edit_slot3_register_count.getText().toString().trim() + "";
                slot3_5.dataType = "INT16U";
                list.add(slot3_5);

                OneparanBean slot3_6 = new OneparanBean();
                slot3_6.id = 0x1DF1;
                slot3_6.value = spinner_slot3_data_type.getSelectedItemPosition() + "";
                slot3_6.dataType = "INT8U";
                list.add(slot3_6);

                // Slot 4: base 0x1DDC + 24 = 0x1DF4; list positions 18 to 23, batch 0.
                OneparanBean slot4_1 = new OneparanBean();
                slot4_1.id = 0x1DF4;
                slot4_1.value = switch_enable_slot4.isChecked() ? "1" : "0";
                slot4_1.dataType = "INT8U";
                list.add(slot4_1);

                OneparanBean slot4_3 = new OneparanBean();
                slot4_3.id = 0x1DF6;
                slot4_3.value = spinner_slot4_function_code.getSelectedItemPosition() + 3 + "";
                slot4_3.dataType = "INT8U";
                list.add(slot4_3);

                OneparanBean slot4_2 = new OneparanBean();
                slot4_2.id = 0x1DF5;
                slot4_2.value = edit_slot4_modbus_cong.getText().toString().trim() + "";
                slot4_2.dataType = "INT8U";
                list.add(slot4_2);

                OneparanBean slot4_4 = new OneparanBean();
                slot4_4.id = 0x1DF7;
                slot4_4.value = edit_slot4_register_begin_address.getText().toString().trim() + "";
                slot4_4.dataType = "INT16U";
                list.add(slot4_4);

                OneparanBean slot4_5 = new OneparanBean();
                slot4_5.id = 0x1DF8;
                slot4_5.value = edit_slot4_register_count.getText().toString().trim() + "";
                slot4_5.dataType = "INT16U";
                list.add(slot4_5);

                OneparanBean slot4_6 = new OneparanBean();
                slot4_6.id = 0x1DF9;
                slot4_6.value = spinner_slot4_data_type.getSelectedItemPosition() + "";
                slot4_6.dataType = "INT8U";
                list.add(slot4_6);

                // Slot 5: base 0x1DDC + 32 = 0x1DFC; list positions 24 to 29. It is the last slot
                // of batch 0, because 5 slots × 6 values = 30 = limit.
                OneparanBean slot5_1 = new OneparanBean();
                slot5_1.id = 0x1DFC;
                slot5_1.value = switch_enable_slot5.isChecked() ? "1" : "0";
                slot5_1.dataType = "INT8U";
                list.add(slot5_1);

                OneparanBean slot5_3 = new OneparanBean();
                slot5_3.id = 0x1DFE;
                slot5_3.value = spinner_slot5_function_code.getSelectedItemPosition() + 3 + "";
                slot5_3.dataType = "INT8U";
                list.add(slot5_3);

                OneparanBean slot5_2 = new OneparanBean();
                slot5_2.id = 0x1DFD;
                slot5_2.value = edit_slot5_modbus_cong.getText().toString().trim() + "";
                slot5_2.dataType = "INT8U";
                list.add(slot5_2);

                OneparanBean slot5_4 = new OneparanBean();
                slot5_4.id = 0x1DFF;
                slot5_4.value = edit_slot5_register_begin_address.getText().toString().trim() + "";
                slot5_4.dataType = "INT16U";
                list.add(slot5_4);

                OneparanBean slot5_5 = new OneparanBean();
                // Slot 5's register count id 0x1E00 directly follows its begin address 0x1DFF. The
                // ids are consecutive numbers, and the hex carry here is not a gap.
                slot5_5.id = 0x1E00;
                slot5_5.value = edit_slot5_register_count.getText().toString().trim() + "";
                slot5_5.dataType = "INT16U";
                list.add(slot5_5);

                OneparanBean slot5_6 = new OneparanBean();
                slot5_6.id = 0x1E01;
                slot5_6.value = spinner_slot5_data_type.getSelectedItemPosition() + "";
                slot5_6.dataType = "INT8U";
                list.add(slot5_6);

                // Slot 6: base 0x1DDC + 40 = 0x1E04; list positions 30 to 35. Position 30 starts
                // batch 1, since i = 30 in the batching loop.
                OneparanBean slot6_1 = new OneparanBean();
                slot6_1.id = 0x1E04;
                slot6_1.value = switch_enable_slot6.isChecked() ? "1" : "0";
                slot6_1.dataType = "INT8U";
                list.add(slot6_1);

                OneparanBean slot6_3 = new OneparanBean();
                slot6_3.id = 0x1E06;
                slot6_3.value = spinner_slot6_function_code.getSelectedItemPosition() + 3 + "";
                slot6_3.dataType = "INT8U";
                list.add(slot6_3);

                OneparanBean slot6_2 = new OneparanBean();
                slot6_2.id = 0x1E05;
                slot6_2.value = edit_slot6_modbus_cong.getText().toString().trim() + "";
                slot6_2.dataType = "INT8U";
                list.add(slot6_2);

                OneparanBean slot6_4 = new OneparanBean();
                slot6_4.id = 0x1E07;
                slot6_4.value = edit_slot6_register_begin_address.getText().toString().trim() + "";
                slot6_4.dataType = "INT16U";
                list.add(slot6_4);

                OneparanBean slot6_5 = new OneparanBean();
                slot6_5.id = 0x1E08;
                slot6_5.value = edit_slot6_register_count.getText().toString().trim() + "";
                slot6_5.dataType = "INT16U";
                list.add(slot6_5);

                OneparanBean slot6_6 = new OneparanBean();
                slot6_6.id = 0x1E09;
                slot6_6.value = spinner_slot6_data_type.getSelectedItemPosition() + "";
                slot6_6.dataType = "INT8U";
                list.add(slot6_6);

                // Slot 7: base 0x1DDC + 48 = 0x1E0C; list positions 36 to 41, batch 1.
                OneparanBean slot7_1 = new OneparanBean();
                slot7_1.id = 0x1E0C;
                slot7_1.value = switch_enable_slot7.isChecked() ? "1" : "0";
                slot7_1.dataType = "INT8U";
                list.add(slot7_1);

                OneparanBean slot7_3 = new OneparanBean();
                slot7_3.id = 0x1E0E;
                slot7_3.value = spinner_slot7_function_code.getSelectedItemPosition() + 3 + "";
                slot7_3.dataType = "INT8U";
                list.add(slot7_3);

                OneparanBean slot7_2 = new OneparanBean();
                slot7_2.id = 0x1E0D;
                slot7_2.value = edit_slot7_modbus_cong.getText().toString().trim() + "";
                slot7_2.dataType = "INT8U";
                list.add(slot7_2);

                OneparanBean slot7_4 = new OneparanBean();
                slot7_4.id = 0x1E0F;
                slot7_4.value = edit_slot7_register_begin_address.getText().toString().trim() + "";
                slot7_4.dataType = "INT16U";
                list.add(slot7_4);

                OneparanBean slot7_5 = new OneparanBean();
                slot7_5.id = 0x1E10;
                slot7_5.value = edit_slot7_register_count.getText().toString().trim() + "";
                slot7_5.dataType = "INT16U";
                list.add(slot7_5);

                OneparanBean slot7_6 = new OneparanBean();
                slot7_6.id = 0x1E11;
                slot7_6.value = spinner_slot7_data_type.getSelectedItemPosition() + "";
                slot7_6.dataType = "INT8U";
                list.add(slot7_6);

                // Slot 8: base 0x1DDC + 56 = 0x1E14; list positions 42 to 47, batch 1.
                OneparanBean slot8_1 = new OneparanBean();
                slot8_1.id = 0x1E14;
                slot8_1.value = switch_enable_slot8.isChecked() ? "1" : "0";
                slot8_1.dataType = "INT8U";
                list.add(slot8_1);

                OneparanBean slot8_3 = new OneparanBean();
                slot8_3.id = 0x1E16;
                slot8_3.value = spinner_slot8_function_code.getSelectedItemPosition() + 3 + "";
                slot8_3.dataType = "INT8U";
                list.add(slot8_3);

                OneparanBean slot8_2 = new OneparanBean();
                slot8_2.id = 0x1E15;
                slot8_2.value = edit_slot8_modbus_cong.getText().toString().trim() + "";
                slot8_2.dataType = "INT8U";
                list.add(slot8_2);

                OneparanBean slot8_4 = new OneparanBean();
                slot8_4.id = 0x1E17;
                slot8_4.value = edit_slot8_register_begin_address.getText().toString().trim() + "";
                slot8_4.dataType = "INT16U";
                list.add(slot8_4);

                OneparanBean slot8_5 = new OneparanBean();
                slot8_5.id = 0x1E18;
                slot8_5.value = edit_slot8_register_count.getText().toString().trim() + "";
                slot8_5.dataType = "INT16U";
                list.add(slot8_5);

                OneparanBean slot8_6 = new OneparanBean();
                slot8_6.id = 0x1E19;
                slot8_6.value = spinner_slot8_data_type.getSelectedItemPosition() + "";
                slot8_6.dataType = "INT8U";
                list.add(slot8_6);

                // Slot 9: base 0x1DDC + 64 = 0x1E1C; list positions 48 to 53, batch 1.
                OneparanBean slot9_1 = new OneparanBean();
                slot9_1.id = 0x1E1C;
                slot9_1.value = switch_enable_slot9.isChecked() ? "1" : "0";
                slot9_1.dataType = "INT8U";
                list.add(slot9_1);

                OneparanBean slot9_3 = new OneparanBean();
                slot9_3.id = 0x1E1E;
                slot9_3.value = spinner_slot9_function_code.getSelectedItemPosition() + 3 + "";
                slot9_3.dataType = "INT8U";
                list.add(slot9_3);

                OneparanBean slot9_2 = new OneparanBean();
                slot9_2.id = 0x1E1D;
                slot9_2.value = edit_slot9_modbus_cong.getText().toString().trim() + "";
                slot9_2.dataType = "INT8U";
                list.add(slot9_2);

                OneparanBean slot9_4 = new OneparanBean();
                slot9_4.id = 0x1E1F;
                slot9_4.value = edit_slot9_register_begin_address.getText().toString().trim() + "";
                slot9_4.dataType = "INT16U";
                list.add(slot9_4);

                OneparanBean slot9_5 = new OneparanBean();
                slot9_5.id = 0x1E20;
                slot9_5.value = edit_slot9_register_count.getText().toString().trim() + "";
                slot9_5.dataType = "INT16U";
                list.add(slot9_5);

                OneparanBean slot9_6 = new OneparanBean();
                slot9_6.id = 0x1E21;
                slot9_6.value = spinner_slot9_data_type.getSelectedItemPosition() + "";
                slot9_6.dataType = "INT8U";
                list.add(slot9_6);

                // Slot 10: base 0x1DDC + 72 = 0x1E24; list positions 54 to 59, closing batch 1.
                OneparanBean slot10_1 = new OneparanBean();
                slot10_1.id = 0x1E24;
                slot10_1.value = switch_enable_slot10.isChecked() ? "1" : "0";
                slot10_1.dataType = "INT8U";
                list.add(slot10_1);

                OneparanBean slot10_3 = new OneparanBean();
                slot10_3.id = 0x1E26;
                slot10_3.value = spinner_slot10_function_code.getSelectedItemPosition() + 3 + "";
                slot10_3.dataType = "INT8U";
                list.add(slot10_3);

                OneparanBean slot10_2 = new OneparanBean();
                slot10_2.id = 0x1E25;
                slot10_2.value = edit_slot10_modbus_cong.getText().toString().trim() + "";
                slot10_2.dataType = "INT8U";
                list.add(slot10_2);

                OneparanBean slot10_4 = new OneparanBean();
                slot10_4.id = 0x1E27;
                slot10_4.value = edit_slot10_register_begin_address.getText().toString().trim() + "";
                slot10_4.dataType = "INT16U";
                list.add(slot10_4);

                OneparanBean slot10_5 = new OneparanBean();
                slot10_5.id = 0x1E28;
                slot10_5.value = edit_slot10_register_count.getText().toString().trim() + "";
                slot10_5.dataType = "INT16U";
                list.add(slot10_5);

                OneparanBean slot10_6 = new OneparanBean();
                slot10_6.id = 0x1E29;
                slot10_6.value = spinner_slot10_data_type.getSelectedItemPosition() + "";
                slot10_6.dataType = "INT8U";
                list.add(slot10_6);

                // Slot 11: base 0x1DDC + 80 = 0x1E2C; list positions 60 to 65, opening batch 2.
                OneparanBean slot11_1 = new OneparanBean();
                slot11_1.id = 0x1E2C;
                slot11_1.value = switch_enable_slot11.isChecked() ? "1" : "0";
                slot11_1.dataType = "INT8U";
                list.add(slot11_1);

                OneparanBean slot11_3 = new OneparanBean();
                slot11_3.id = 0x1E2E;
                slot11_3.value = spinner_slot11_function_code.getSelectedItemPosition() + 3 + "";
                slot11_3.dataType = "INT8U";
                list.add(slot11_3);

                OneparanBean slot11_2 = new OneparanBean();
                slot11_2.id = 0x1E2D;
                slot11_2.value = edit_slot11_modbus_cong.getText().toString().trim() + "";
                slot11_2.dataType = "INT8U";
                list.add(slot11_2);

                OneparanBean slot11_4 = new OneparanBean();
                slot11_4.id = 0x1E2F;
                slot11_4.value = edit_slot11_register_begin_address.getText().toString().trim() + "";
                slot11_4.dataType = "INT16U";
                list.add(slot11_4);

                OneparanBean slot11_5 = new OneparanBean();
                slot11_5.id = 0x1E30;
                slot11_5.value = edit_slot11_register_count.getText().toString().trim() + "";
                slot11_5.dataType = "INT16U";
                list.add(slot11_5);

                OneparanBean slot11_6 = new OneparanBean();
                slot11_6.id = 0x1E31;
                slot11_6.value = spinner_slot11_data_type.getSelectedItemPosition() + "";
                slot11_6.dataType = "INT8U";
                list.add(slot11_6);

                // Slot 12: base 0x1DDC + 88 = 0x1E34; list positions 66 to 71, batch 2.
                OneparanBean slot12_1 = new OneparanBean();
                slot12_1.id = 0x1E34;
                slot12_1.value = switch_enable_slot12.isChecked() ? "1" : "0";
                slot12_1.dataType = "INT8U";
                list.add(slot12_1);

                OneparanBean slot12_3 = new OneparanBean();
                slot12_3.id = 0x1E36;
                slot12_3.value = spinner_slot12_function_code.getSelectedItemPosition() + 3 + "";
                slot12_3.dataType = "INT8U";
                list.add(slot12_3);

                OneparanBean slot12_2 = new OneparanBean();
                slot12_2.id = 0x1E35;
                slot12_2.value = edit_slot12_modbus_cong.getText().toString().trim() + "";
                slot12_2.dataType = "INT8U";
                list.add(slot12_2);

                OneparanBean slot12_4 = new OneparanBean();
                slot12_4.id = 0x1E37;
                slot12_4.value = edit_slot12_register_begin_address.getText().toString().trim() + "";
                slot12_4.dataType = "INT16U";
                list.add(slot12_4);

                OneparanBean slot12_5 = new OneparanBean();
                slot12_5.id = 0x1E38;
                slot12_5.value = edit_slot12_register_count.getText().toString().trim() + "";
                slot12_5.dataType = "INT16U";
                list.add(slot12_5);

                OneparanBean slot12_6 = new OneparanBean();
                slot12_6.id = 0x1E39;
                slot12_6.value = spinner_slot12_data_type.getSelectedItemPosition() + "";
                slot12_6.dataType = "INT8U";
                list.add(slot12_6);

                // Slot 13: base 0x1DDC + 96 = 0x1E3C; list positions 72 to 77, batch 2.
                OneparanBean slot13_1 = new OneparanBean();
                slot13_1.id = 0x1E3C;
                slot13_1.value = switch_enable_slot13.isChecked() ? "1" : "0";
                slot13_1.dataType = "INT8U";
                list.add(slot13_1);

                OneparanBean slot13_3 = new OneparanBean();
                slot13_3.id = 0x1E3E;
                slot13_3.value = spinner_slot13_function_code.getSelectedItemPosition() + 3 + "";
                slot13_3.dataType = "INT8U";
                list.add(slot13_3);

                OneparanBean slot13_2 = new OneparanBean();
                slot13_2.id = 0x1E3D;
                slot13_2.value = edit_slot13_modbus_cong.getText().toString().trim() + "";
                slot13_2.dataType = "INT8U";
                list.add(slot13_2);

                OneparanBean slot13_4 = new OneparanBean();
                slot13_4.id = 0x1E3F;
                slot13_4.value = edit_slot13_register_begin_address.getText().toString().trim() + "";
                slot13_4.dataType = "INT16U";
                list.add(slot13_4);

                OneparanBean slot13_5 = new OneparanBean();
                slot13_5.id = 0x1E40;
                slot13_5.value = edit_slot13_register_count.getText().toString().trim() + "";
                slot13_5.dataType = "INT16U";
                list.add(slot13_5);

                OneparanBean slot13_6 = new OneparanBean();
                slot13_6.id = 0x1E41;
                slot13_6.value = spinner_slot13_data_type.getSelectedItemPosition() + "";
                slot13_6.dataType = "INT8U";
                list.add(slot13_6);

                // Slot 14: base 0x1DDC + 104 = 0x1E44; list positions 78 to 83, batch 2.
                OneparanBean slot14_1 = new OneparanBean();
                slot14_1.id = 0x1E44;
                slot14_1.value = switch_enable_slot14.isChecked() ? "1" : "0";
                slot14_1.dataType = "INT8U";
                list.add(slot14_1);

                OneparanBean slot14_3 = new OneparanBean();
                slot14_3.id = 0x1E46;
                slot14_3.value = spinner_slot14_function_code.getSelectedItemPosition() + 3 + "";
                slot14_3.dataType = "INT8U";
                list.add(slot14_3);

                OneparanBean slot14_2 = new OneparanBean();
                slot14_2.id = 0x1E45;
                slot14_2.value = edit_slot14_modbus_cong.getText().toString().trim() + "";
                slot14_2.dataType = "INT8U";
                list.add(slot14_2);

                OneparanBean slot14_4 = new OneparanBean();
                slot14_4.id = 0x1E47;
                slot14_4.value = edit_slot14_register_begin_address.getText().toString().trim() + "";
                slot14_4.dataType = "INT16U";
                list.add(slot14_4);

                OneparanBean slot14_5 = new OneparanBean();
                slot14_5.id = 0x1E48;
                slot14_5.value = edit_slot14_register_count.getText().toString().trim() + "";
                slot14_5.dataType = "INT16U";
                list.add(slot14_5);

                OneparanBean slot14_6 = new OneparanBean();
                slot14_6.id = 0x1E49;
                slot14_6.value = spinner_slot14_data_type.getSelectedItemPosition() + "";
                slot14_6.dataType = "INT8U";
                list.add(slot14_6);

                // Slot 15: base 0x1DDC + 112 = 0x1E4C; list positions 84 to 89, closing batch 2.
                OneparanBean slot15_1 = new OneparanBean();
                slot15_1.id = 0x1E4C;
                slot15_1.value = switch_enable_slot15.isChecked() ? "1" : "0";
                slot15_1.dataType = "INT8U";
                list.add(slot15_1);

                OneparanBean slot15_3 = new OneparanBean();
                slot15_3.id = 0x1E4E;
                slot15_3.value = spinner_slot15_function_code.getSelectedItemPosition() + 3 + "";
                slot15_3.dataType = "INT8U";
                list.add(slot15_3);

                OneparanBean slot15_2 = new OneparanBean();
                slot15_2.id = 0x1E4D;
                slot15_2.value = edit_slot15_modbus_cong.getText().toString().trim() + "";
                slot15_2.dataType = "INT8U";
                list.add(slot15_2);

                OneparanBean slot15_4 = new OneparanBean();
                slot15_4.id = 0x1E4F;
                slot15_4.value = edit_slot15_register_begin_address.getText().toString().trim() + "";
                slot15_4.dataType = "INT16U";
                list.add(slot15_4);

                OneparanBean slot15_5 = new OneparanBean();
                slot15_5.id = 0x1E50;
                slot15_5.value = edit_slot15_register_count.getText().toString().trim() + "";
                slot15_5.dataType = "INT16U";
                list.add(slot15_5);

                OneparanBean slot15_6 = new OneparanBean();
                slot15_6.id = 0x1E51;
                slot15_6.value = spinner_slot15_data_type.getSelectedItemPosition() + "";
                slot15_6.dataType = "INT8U";
                list.add(slot15_6);

                // Slot 16: base 0x1DDC + 120 = 0x1E54; list positions 90 to 95, opening batch 3.
                // Slots 1 to 16 together give 16 × 6 = 96 values, the same count at which upData
                // sends its second read request.
                OneparanBean slot16_1 = new OneparanBean();
                slot16_1.id = 0x1E54;
                slot16_1.value = switch_enable_slot16.isChecked() ? "1" : "0";
                slot16_1.dataType = "INT8U";
                list.add(slot16_1);

                OneparanBean slot16_3 = new OneparanBean();
                slot16_3.id = 0x1E56;
                slot16_3.value = spinner_slot16_function_code.getSelectedItemPosition() + 3 + "";
                slot16_3.dataType = "INT8U";
                list.add(slot16_3);

                OneparanBean slot16_2 = new OneparanBean();
                slot16_2.id = 0x1E55;
                slot16_2.value = edit_slot16_modbus_cong.getText().toString().trim() + "";
                slot16_2.dataType = "INT8U";
                list.add(slot16_2);

                OneparanBean slot16_4 = new OneparanBean();
                slot16_4.id = 0x1E57;
                slot16_4.value = edit_slot16_register_begin_address.getText().toString().trim() + "";
                slot16_4.dataType = "INT16U";
                list.add(slot16_4);

                OneparanBean slot16_5 = new OneparanBean();
                slot16_5.id = 0x1E58;
                slot16_5.value = edit_slot16_register_count.getText().toString().trim() + "";
                slot16_5.dataType = "INT16U";
                list.add(slot16_5);

                OneparanBean slot16_6 = new OneparanBean();
                slot16_6.id = 0x1E59;
                slot16_6.value = spinner_slot16_data_type.getSelectedItemPosition() + "";
                slot16_6.dataType = "INT8U";
                list.add(slot16_6);

                // Slot 17: base 0x1DDC + 128 = 0x1E5C; list positions 96 to 101, batch 3.
                OneparanBean slot17_1 = new OneparanBean();
                slot17_1.id = 0x1E5C;
                slot17_1.value = switch_enable_slot17.isChecked() ? "1" : "0";
                slot17_1.dataType = "INT8U";
                list.add(slot17_1);

                OneparanBean slot17_3 = new OneparanBean();
                slot17_3.id = 0x1E5E;
                slot17_3.value = spinner_slot17_function_code.getSelectedItemPosition() + 3 + "";
                slot17_3.dataType = "INT8U";
                list.add(slot17_3);

                OneparanBean slot17_2 = new OneparanBean();
                slot17_2.id = 0x1E5D;
                slot17_2.value = edit_slot17_modbus_cong.getText().toString().trim() + "";
                slot17_2.dataType = "INT8U";
                list.add(slot17_2);

                OneparanBean slot17_4 = new OneparanBean();
                slot17_4.id = 0x1E5F;
                slot17_4.value = edit_slot17_register_begin_address.getText().toString().trim() + "";
                slot17_4.dataType = "INT16U";
                list.add(slot17_4);

                OneparanBean slot17_5 = new OneparanBean();
                slot17_5.id = 0x1E60;
                slot17_5.value = edit_slot17_register_count.getText().toString().trim() + "";
                slot17_5.dataType = "INT16U";
                list.add(slot17_5);

                OneparanBean slot17_6 = new OneparanBean();
                slot17_6.id = 0x1E61;
                slot17_6.value = spinner_slot17_data_type.getSelectedItemPosition() + "";
                slot17_6.dataType = "INT8U";
                list.add(slot17_6);

                // Slot 18: base 0x1DDC + 136 = 0x1E64; list positions 102 to 107, batch 3.
                OneparanBean slot18_1 = new OneparanBean();
                slot18_1.id = 0x1E64;
                slot18_1.value = switch_enable_slot18.isChecked() ? "1" : "0";
                slot18_1.dataType = "INT8U";
                list.add(slot18_1);

                OneparanBean slot18_3 = new OneparanBean();
                slot18_3.id = 0x1E66;
                slot18_3.value = spinner_slot18_function_code.getSelectedItemPosition() + 3 + "";
                slot18_3.dataType = "INT8U";
                list.add(slot18_3);

                OneparanBean slot18_2 = new OneparanBean();
                slot18_2.id = 0x1E65;
                slot18_2.value = edit_slot18_modbus_cong.getText().toString().trim() + "";
                slot18_2.dataType = "INT8U";
                list.add(slot18_2);

                OneparanBean slot18_4 = new OneparanBean();
                slot18_4.id = 0x1E67;
                slot18_4.value = edit_slot18_register_begin_address.getText().toString().trim() + "";
                slot18_4.dataType = "INT16U";
                list.add(slot18_4);

                OneparanBean slot18_5 = new OneparanBean();
                slot18_5.id = 0x1E68;
                slot18_5.value = edit_slot18_register_count.getText().toString().trim() + "";
                slot18_5.dataType = "INT16U";
                list.add(slot18_5);

                OneparanBean slot18_6 = new OneparanBean();
                slot18_6.id = 0x1E69;
                slot18_6.value = spinner_slot18_data_type.getSelectedItemPosition() + "";
                slot18_6.dataType = "INT8U";
                list.add(slot18_6);

                // Slot 19: base 0x1DDC + 144 = 0x1E6C; list positions 108 to 113, batch 3.
                OneparanBean slot19_1 = new OneparanBean();
                slot19_1.id = 0x1E6C;
                slot19_1.value = switch_enable_slot19.isChecked() ? "1" : "0";
                slot19_1.dataType = "INT8U";
                list.add(slot19_1);

                OneparanBean slot19_3 = new OneparanBean();
                slot19_3.id = 0x1E6E;
                slot19_3.value = spinner_slot19_function_code.getSelectedItemPosition() + 3 + "";
                slot19_3.dataType = "INT8U";
                list.add(slot19_3);

                OneparanBean slot19_2 = new OneparanBean();
                slot19_2.id = 0x1E6D;
                slot19_2.value = edit_slot19_modbus_cong.getText().toString().trim() + "";
                slot19_2.dataType = "INT8U";
                list.add(slot19_2);

                OneparanBean slot19_4 = new OneparanBean();
                slot19_4.id = 0x1E6F;
                slot19_4.value = edit_slot19_register_begin_address.getText().toString().trim() + "";
                slot19_4.dataType = "INT16U";
                list.add(slot19_4);

                OneparanBean slot19_5 = new OneparanBean();
                slot19_5.id = 0x1E70;
                slot19_5.value = edit_slot19_register_count.getText().toString().trim() + "";
                slot19_5.dataType = "INT16U";
                list.add(slot19_5);

                OneparanBean slot19_6 = new OneparanBean();
                slot19_6.id = 0x1E71;
                slot19_6.value = spinner_slot19_data_type.getSelectedItemPosition() + "";
                slot19_6.dataType = "INT8U";
                list.add(slot19_6);

                // Slot 20: base 0x1DDC + 152 = 0x1E74; list positions 114 to 119, closing batch 3.
                OneparanBean slot20_1 = new OneparanBean();
                slot20_1.id = 0x1E74;
                slot20_1.value = switch_enable_slot20.isChecked() ? "1" : "0";
                slot20_1.dataType = "INT8U";
                list.add(slot20_1);

                OneparanBean slot20_3 = new OneparanBean();
                slot20_3.id = 0x1E76;
                slot20_3.value = spinner_slot20_function_code.getSelectedItemPosition() + 3 + "";
                slot20_3.dataType = "INT8U";
                list.add(slot20_3);

                OneparanBean slot20_2 = new OneparanBean();
                slot20_2.id = 0x1E75;
                slot20_2.value = edit_slot20_modbus_cong.getText().toString().trim() + "";
                slot20_2.dataType = "INT8U";
                list.add(slot20_2);

                OneparanBean slot20_4 = new OneparanBean();
                slot20_4.id = 0x1E77;
                slot20_4.value = edit_slot20_register_begin_address.getText().toString().trim() + "";
                slot20_4.dataType = "INT16U";
                list.add(slot20_4);

                OneparanBean slot20_5 = new OneparanBean();
                slot20_5.id = 0x1E78;
                slot20_5.value = edit_slot20_register_count.getText().toString().trim() + "";
                slot20_5.dataType = "INT16U";
                list.add(slot20_5);

                OneparanBean slot20_6 = new OneparanBean();
                slot20_6.id = 0x1E79;
                slot20_6.value = spinner_slot20_data_type.getSelectedItemPosition() + "";
                slot20_6.dataType = "INT8U";
                list.add(slot20_6);

                // Slot 21: base 0x1DDC + 160 = 0x1E7C; list positions 120 to 125, opening batch 4.
                OneparanBean slot21_1 = new OneparanBean();
                slot21_1.id = 0x1E7C;
                slot21_1.value = switch_enable_slot21.isChecked() ? "1" : "0";
                slot21_1.dataType = "INT8U";
                list.add(slot21_1);

                OneparanBean slot21_3 = new OneparanBean();
                slot21_3.id = 0x1E7E;
                slot21_3.value = spinner_slot21_function_code.getSelectedItemPosition() + 3 + "";
                slot21_3.dataType = "INT8U";
                list.add(slot21_3);

                OneparanBean slot21_2 = new OneparanBean();
                slot21_2.id = 0x1E7D;
                slot21_2.value = edit_slot21_modbus_cong.getText().toString().trim() + "";
                slot21_2.dataType = "INT8U";
                list.add(slot21_2);

                OneparanBean slot21_4 = new OneparanBean();
                slot21_4.id = 0x1E7F;
                slot21_4.value = edit_slot21_register_begin_address.getText().toString().trim() + "";
                slot21_4.dataType = "INT16U";
                list.add(slot21_4);

                OneparanBean slot21_5 = new OneparanBean();
                slot21_5.id = 0x1E80;
                slot21_5.value = edit_slot21_register_count.getText().toString().trim() + "";
                slot21_5.dataType = "INT16U";
                list.add(slot21_5);

                OneparanBean slot21_6 = new OneparanBean();
                slot21_6.id = 0x1E81;
                slot21_6.value = spinner_slot21_data_type.getSelectedItemPosition() + "";
                slot21_6.dataType = "INT8U";
                list.add(slot21_6);

                // Slot 22: base 0x1DDC + 168 = 0x1E84; list positions 126 to 131, batch 4.
                OneparanBean slot22_1 = new OneparanBean();
                slot22_1.id = 0x1E84;
                slot22_1.value = switch_enable_slot22.isChecked() ? "1" : "0";
                slot22_1.dataType = "INT8U";
                list.add(slot22_1);

                OneparanBean slot22_3 = new OneparanBean();
                slot22_3.id = 0x1E86;
                slot22_3.value = spinner_slot22_function_code.getSelectedItemPosition() + 3 + "";
                slot22_3.dataType = "INT8U";
                list.add(slot22_3);

                OneparanBean slot22_2 = new OneparanBean();
                slot22_2.id = 0x1E85;
                slot22_2.value = edit_slot22_modbus_cong.getText().toString().trim() + "";
                slot22_2.dataType = "INT8U";
                list.add(slot22_2);

                OneparanBean slot22_4 = new OneparanBean();
                slot22_4.id = 0x1E87;
                slot22_4.value = edit_slot22_register_begin_address.getText().toString().trim() + "";
                slot22_4.dataType = "INT16U";
                list.add(slot22_4);

                OneparanBean slot22_5 = new OneparanBean();
                slot22_5.id = 0x1E88;
                slot22_5.value = edit_slot22_register_count.getText().toString().trim() + "";
                slot22_5.dataType = "INT16U";
                list.add(slot22_5);

                OneparanBean slot22_6 = new OneparanBean();
                slot22_6.id = 0x1E89;
                slot22_6.value = spinner_slot22_data_type.getSelectedItemPosition() + "";
                slot22_6.dataType = "INT8U";
                list.add(slot22_6);

                // Slot 23: base 0x1DDC + 176 = 0x1E8C; list positions 132 to 137, batch 4.
                OneparanBean slot23_1 = new OneparanBean();
                slot23_1.id = 0x1E8C;
                slot23_1.value = switch_enable_slot23.isChecked() ? "1" : "0";
                slot23_1.dataType = "INT8U";
                list.add(slot23_1);

                OneparanBean slot23_3 = new OneparanBean();
                slot23_3.id = 0x1E8E;
                slot23_3.value = spinner_slot23_function_code.getSelectedItemPosition() + 3 + "";
                slot23_3.dataType = "INT8U";
                list.add(slot23_3);

                OneparanBean slot23_2 = new OneparanBean();
                slot23_2.id = 0x1E8D;
                slot23_2.value = edit_slot23_modbus_cong.getText().toString().trim() + "";
                slot23_2.dataType = "INT8U";
                list.add(slot23_2);

                OneparanBean slot23_4 = new OneparanBean();
                slot23_4.id = 0x1E8F;
                slot23_4.value = edit_slot23_register_begin_address.getText().toString().trim() + "";
                slot23_4.dataType = "INT16U";
                list.add(slot23_4);

                OneparanBean slot23_5 = new OneparanBean();
                slot23_5.id = 0x1E90;
                slot23_5.value = edit_slot23_register_count.getText().toString().trim() + "";
                slot23_5.dataType = "INT16U";
                list.add(slot23_5);

                OneparanBean slot23_6 = new OneparanBean();
                slot23_6.id = 0x1E91;
                slot23_6.value = spinner_slot23_data_type.getSelectedItemPosition() + "";
                slot23_6.dataType = "INT8U";
                list.add(slot23_6);

                // Slot 24: base 0x1DDC + 184 = 0x1E94; list positions 138 to 143, batch 4.
                OneparanBean slot24_1 = new OneparanBean();
                slot24_1.id = 0x1E94;
                slot24_1.value = switch_enable_slot24.isChecked() ? "1" : "0";
                slot24_1.dataType = "INT8U";
                list.add(slot24_1);

                OneparanBean slot24_3 = new OneparanBean();
                slot24_3.id = 0x1E96;
                slot24_3.value = spinner_slot24_function_code.getSelectedItemPosition() + 3 + "";
                slot24_3.dataType = "INT8U";
                list.add(slot24_3);

                OneparanBean slot24_2 = new OneparanBean();
                slot24_2.id = 0x1E95;
                slot24_2.value = edit_slot24_modbus_cong.getText().toString().trim() + "";
                slot24_2.dataType = "INT8U";
                list.add(slot24_2);

                OneparanBean slot24_4 = new OneparanBean();
                slot24_4.id = 0x1E97;
                slot24_4.value = edit_slot24_register_begin_address.getText().toString().trim() + "";
                slot24_4.dataType = "INT16U";
                list.add(slot24_4);

                OneparanBean slot24_5 = new OneparanBean();
                slot24_5.id = 0x1E98;
                slot24_5.value = edit_slot24_register_count.getText().toString().trim() + "";
                slot24_5.dataType = "INT16U";
                list.add(slot24_5);

                OneparanBean slot24_6 = new OneparanBean();
                slot24_6.id = 0x1E99;
                slot24_6.value = spinner_slot24_data_type.getSelectedItemPosition() + "";
                slot24_6.dataType = "INT8U";
                list.add(slot24_6);

                // Slot 25: base 0x1DDC + 192 = 0x1E9C; list positions 144 to 149, closing batch 4.
                OneparanBean slot25_1 = new OneparanBean();
                slot25_1.id = 0x1E9C;
                slot25_1.value = switch_enable_slot25.isChecked() ? "1" : "0";
                slot25_1.dataType = "INT8U";
                list.add(slot25_1);

                OneparanBean slot25_3 = new OneparanBean();
                slot25_3.id = 0x1E9E;
                slot25_3.value = spinner_slot25_function_code.getSelectedItemPosition() + 3 + "";
                slot25_3.dataType = "INT8U";
                list.add(slot25_3);

                OneparanBean slot25_2 = new OneparanBean();
                slot25_2.id = 0x1E9D;
                slot25_2.value = edit_slot25_modbus_cong.getText().toString().trim() + "";
                slot25_2.dataType = "INT8U";
                list.add(slot25_2);

                OneparanBean slot25_4 = new OneparanBean();
                slot25_4.id = 0x1E9F;
                slot25_4.value = edit_slot25_register_begin_address.getText().toString().trim() + "";
                slot25_4.dataType = "INT16U";
                list.add(slot25_4);

                OneparanBean slot25_5 = new OneparanBean();
                // Slot 25's register count id is 0x1EA0, right after begin address 0x1E9F; as with
                // slot 5, the hex carry does not break the offset pattern.
                slot25_5.id = 0x1EA0;
                slot25_5.value = edit_slot25_register_count.getText().toString().trim() + "";
                slot25_5.dataType = "INT16U";
                list.add(slot25_5);

                OneparanBean slot25_6 = new OneparanBean();
                slot25_6.id = 0x1EA1;
                slot25_6.value = spinner_slot25_data_type.getSelectedItemPosition() + "";
                slot25_6.dataType = "INT8U";
                list.add(slot25_6);

                // Slot 26: base 0x1DDC + 200 = 0x1EA4; list positions 150 to 155, opening batch 5.
                OneparanBean slot26_1 = new OneparanBean();
                slot26_1.id = 0x1EA4;
                slot26_1.value = switch_enable_slot26.isChecked() ? "1" : "0";
                slot26_1.dataType = "INT8U";
                list.add(slot26_1);

                OneparanBean slot26_3 = new OneparanBean();
                slot26_3.id = 0x1EA6;
                slot26_3.value = spinner_slot26_function_code.getSelectedItemPosition() + 3 + "";
                slot26_3.dataType = "INT8U";
                list.add(slot26_3);

                OneparanBean slot26_2 = new OneparanBean();
                slot26_2.id = 0x1EA5;
                slot26_2.value = edit_slot26_modbus_cong.getText().toString().trim() + "";
                slot26_2.dataType = "INT8U";
                list.add(slot26_2);

                OneparanBean slot26_4 = new OneparanBean();
                slot26_4.id = 0x1EA7;
                slot26_4.value = edit_slot26_register_begin_address.getText().toString().trim() + "";
                slot26_4.dataType = "INT16U";
                list.add(slot26_4);

                OneparanBean slot26_5 = new OneparanBean();
                slot26_5.id = 0x1EA8;
                slot26_5.value = edit_slot26_register_count.getText().toString().trim() + "";
                slot26_5.dataType = "INT16U";
                list.add(slot26_5);

                OneparanBean slot26_6 = new OneparanBean();
                slot26_6.id = 0x1EA9;
                slot26_6.value = spinner_slot26_data_type.getSelectedItemPosition() + "";
                slot26_6.dataType = "INT8U";
                list.add(slot26_6);

                // Slot 27: base 0x1DDC + 208 = 0x1EAC; list positions 156 to 161, batch 5.
                OneparanBean slot27_1 = new OneparanBean();
                slot27_1.id = 0x1EAC;
                slot27_1.value = switch_enable_slot27.isChecked() ? "1" : "0";
                slot27_1.dataType = "INT8U";
                list.add(slot27_1);

                OneparanBean slot27_3 = new OneparanBean();
                slot27_3.id = 0x1EAE;
                slot27_3.value = spinner_slot27_function_code.getSelectedItemPosition() + 3 + "";
                slot27_3.dataType = "INT8U";
                list.add(slot27_3);

                OneparanBean slot27_2 = new OneparanBean();
                slot27_2.id = 0x1EAD;
                slot27_2.value = edit_slot27_modbus_cong.getText().toString().trim() + "";
                slot27_2.dataType = "INT8U";
                list.add(slot27_2);

                OneparanBean slot27_4 = new OneparanBean();
                slot27_4.id = 0x1EAF;
                slot27_4.value = edit_slot27_register_begin_address.getText().toString().trim() + "";
                slot27_4.dataType = "INT16U";
                list.add(slot27_4);

                OneparanBean slot27_5 = new OneparanBean();
                slot27_5.id = 0x1EB0;
                slot27_5.value = edit_slot27_register_count.getText().toString().trim() + "";
                slot27_5.dataType = "INT16U";
                list.add(slot27_5);

                OneparanBean slot27_6 = new OneparanBean();
                slot27_6.id = 0x1EB1;
                slot27_6.value = spinner_slot27_data_type.getSelectedItemPosition() + "";
                slot27_6.dataType = "INT8U";
                list.add(slot27_6);

                // Slot 28: base 0x1DDC + 216 = 0x1EB4; list positions 162 to 167, batch 5.
                OneparanBean slot28_1 = new OneparanBean();
                slot28_1.id = 0x1EB4;
                slot28_1.value = switch_enable_slot28.isChecked() ? "1" : "0";
                slot28_1.dataType = "INT8U";
                list.add(slot28_1);

                OneparanBean slot28_3 = new OneparanBean();
                slot28_3.id = 0x1EB6;
                slot28_3.value = spinner_slot28_function_code.getSelectedItemPosition() + 3 + "";
                slot28_3.dataType = "INT8U";
                list.add(slot28_3);

                OneparanBean slot28_2 = new OneparanBean();
                slot28_2.id = 0x1EB5;
                slot28_2.value = edit_slot28_modbus_cong.getText().toString().trim() + "";
                slot28_2.dataType = "INT8U";
                list.add(slot28_2);

                OneparanBean slot28_4 = new OneparanBean();
                slot28_4.id = 0x1EB7;
                slot28_4.value = edit_slot28_register_begin_address.getText().toString().trim() + "";
                slot28_4.dataType = "INT16U";
                list.add(slot28_4);

                OneparanBean slot28_5 = new OneparanBean();
                slot28_5.id = 0x1EB8;
                slot28_5.value = edit_slot28_register_count.getText().toString().trim() + "";
                slot28_5.dataType = "INT16U";
                list.add(slot28_5);

                OneparanBean slot28_6 = new OneparanBean();
                slot28_6.id = 0x1EB9;
                slot28_6.value = spinner_slot28_data_type.getSelectedItemPosition() + "";
                slot28_6.dataType = "INT8U";
                list.add(slot28_6);

                // Slot 29: base 0x1DDC + 224 = 0x1EBC; list positions 168 to 173, batch 5.
                OneparanBean slot29_1 = new OneparanBean();
                slot29_1.id = 0x1EBC;
                slot29_1.value = switch_enable_slot29.isChecked() ? "1" : "0";
                slot29_1.dataType = "INT8U";
                list.add(slot29_1);

                OneparanBean slot29_3 = new OneparanBean();
                slot29_3.id = 0x1EBE;
                slot29_3.value = spinner_slot29_function_code.getSelectedItemPosition() + 3 + "";
                slot29_3.dataType = "INT8U";
                list.add(slot29_3);

                OneparanBean slot29_2 = new OneparanBean();
                slot29_2.id = 0x1EBD;
                slot29_2.value = edit_slot29_modbus_cong.getText().toString().trim() + "";
                slot29_2.dataType = "INT8U";
                list.add(slot29_2);

                OneparanBean slot29_4 = new OneparanBean();
                slot29_4.id = 0x1EBF;
                slot29_4.value = edit_slot29_register_begin_address.getText().toString().trim() + "";
                slot29_4.dataType = "INT16U";
                list.add(slot29_4);

                OneparanBean slot29_5 = new OneparanBean();
                slot29_5.id = 0x1EC0;
                slot29_5.value = edit_slot29_register_count.getText().toString().trim() + "";
                slot29_5.dataType = "INT16U";
                list.add(slot29_5);

                OneparanBean slot29_6 = new OneparanBean();
                slot29_6.id = 0x1EC1;
                slot29_6.value = spinner_slot29_data_type.getSelectedItemPosition() + "";
                slot29_6.dataType = "INT8U";
                list.add(slot29_6);

                // Slot 30: base 0x1DDC + 232 = 0x1EC4; list positions 174 to 179, closing batch 5.
                OneparanBean slot30_1 = new OneparanBean();
                slot30_1.id = 0x1EC4;
                slot30_1.value = switch_enable_slot30.isChecked() ? "1" : "0";
                slot30_1.dataType = "INT8U";
                list.add(slot30_1);

                OneparanBean slot30_3 = new OneparanBean();
                slot30_3.id = 0x1EC6;
                slot30_3.value = spinner_slot30_function_code.getSelectedItemPosition() + 3 + "";
                slot30_3.dataType = "INT8U";
                list.add(slot30_3);

                OneparanBean slot30_2 = new OneparanBean();
                slot30_2.id = 0x1EC5;
                slot30_2.value = edit_slot30_modbus_cong.getText().toString().trim() + "";
                slot30_2.dataType = "INT8U";
                list.add(slot30_2);

                OneparanBean slot30_4 = new OneparanBean();
                slot30_4.id = 0x1EC7;
                slot30_4.value = edit_slot30_register_begin_address.getText().toString().trim() + "";
                slot30_4.dataType = "INT16U";
                list.add(slot30_4);

                OneparanBean slot30_5 = new OneparanBean();
                slot30_5.id = 0x1EC8;
                slot30_5.value = edit_slot30_register_count.getText().toString().trim() + "";
                slot30_5.dataType = "INT16U";
                list.add(slot30_5);

                OneparanBean slot30_6 = new OneparanBean();
                slot30_6.id = 0x1EC9;
                slot30_6.value = spinner_slot30_data_type.getSelectedItemPosition() + "";
                slot30_6.dataType = "INT8U";
                list.add(slot30_6);

                // Slot 31: base 0x1DDC + 240 = 0x1ECC; list positions 180 to 185, the start of
                // batch 6, which is the last batch.
                OneparanBean slot31_1 = new OneparanBean();
                slot31_1.id = 0x1ECC;
                slot31_1.value = switch_enable_slot31.isChecked() ? "1" : "0";
                slot31_1.dataType = "INT8U";
                list.add(slot31_1);

                OneparanBean slot31_3 = new OneparanBean();
                slot31_3.id = 0x1ECE;
                slot31_3.value = spinner_slot31_function_code.getSelectedItemPosition() + 3 + "";
                slot31_3.dataType = "INT8U";
                list.add(slot31_3);

                OneparanBean slot31_2 = new OneparanBean();
                slot31_2.id = 0x1ECD;
                slot31_2.value = edit_slot31_modbus_cong.getText().toString().trim() + "";
                slot31_2.dataType = "INT8U";
                list.add(slot31_2);

                OneparanBean slot31_4 = new OneparanBean();
                slot31_4.id = 0x1ECF;
                slot31_4.value = edit_slot31_register_begin_address.getText().toString().trim() + "";
                slot31_4.dataType = "INT16U";
                list.add(slot31_4);

                OneparanBean slot31_5 = new OneparanBean();
                slot31_5.id = 0x1ED0;
                slot31_5.value = edit_slot31_register_count.getText().toString().trim() + "";
                slot31_5.dataType = "INT16U";
                list.add(slot31_5);

                OneparanBean slot31_6 = new OneparanBean();
                slot31_6.id = 0x1ED1;
                slot31_6.value = spinner_slot31_data_type.getSelectedItemPosition() + "";
                slot31_6.dataType = "INT8U";
                list.add(slot31_6);

                // Slot 32: base 0x1DDC + 248 = 0x1ED4, ids up to 0x1ED9. Its values take list
                // positions 186 to 191, giving the list its final size of 192.
                OneparanBean slot32_1 = new OneparanBean();
                slot32_1.id = 0x1ED4;
                slot32_1.value = switch_enable_slot32.isChecked() ? "1" : "0";
                slot32_1.dataType = "INT8U";
                list.add(slot32_1);

                OneparanBean slot32_3 = new OneparanBean();
                slot32_3.id = 0x1ED6;
                slot32_3.value = spinner_slot32_function_code.getSelectedItemPosition() + 3 + "";
                slot32_3.dataType = "INT8U";
                list.add(slot32_3);

                OneparanBean slot32_2 = new OneparanBean();
                slot32_2.id = 0x1ED5;
                slot32_2.value = edit_slot32_modbus_cong.getText().toString().trim() + "";
                slot32_2.dataType = "INT8U";
                list.add(slot32_2);

                OneparanBean slot32_4 = new OneparanBean();
                slot32_4.id = 0x1ED7;
                slot32_4.value = edit_slot32_register_begin_address.getText().toString().trim() + "";
                slot32_4.dataType = "INT16U";
                list.add(slot32_4);

                OneparanBean slot32_5 = new OneparanBean();
                slot32_5.id = 0x1ED8;
                slot32_5.value = edit_slot32_register_count.getText().toString().trim() + "";
                slot32_5.dataType = "INT16U";
                list.add(slot32_5);

                OneparanBean slot32_6 = new OneparanBean();
                slot32_6.id = 0x1ED9;
                slot32_6.value = spinner_slot32_data_type.getSelectedItemPosition() + "";
                slot32_6.dataType = "INT8U";
                list.add(slot32_6);


                // Split the parameters into batches of at most `limit` and send the first batch
                result.clear();
                // Example with 192 values: i takes 0, 30, 60, 90, 120, 150 and 180. The last pass
                // gives endIndex = min(210, 192) = 192, so result ends with one 12-value batch,
                // seven batches in all. Math.min keeps the last subList inside the list whenever
                // the size is not a multiple of limit.
                for (int i=0;i<list.size();i+= limit){
                    int endIndex = Math.min(i + limit, list.size());
                    result.add(list.subList(i,endIndex));
                }

                // A number field that does not parse (e.g. too large) is refused before any batch
                // is sent.
                try {
                    // Every value is encoded once here only to see whether encoding throws; the
                    // returned bytes are discarded. Catching IllegalArgumentException also covers
                    // NumberFormatException, which extends it. A failure returns before the
                    // dialog, timer or index change, although result has already been rebuilt from
                    // this list.
                    for (OneparanBean bean : list) {
                        BlueToothCodeUtil.getBytes(bean);
                    }
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                // From here one dialog and one 10000 ms timeout cover all seven batches. The timer
                // is not renewed per batch, so a write that takes longer than 10 s loses its
                // dialog while sendActionForResult keeps sending the remaining batches.
                showDialog(activity);
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0,10*1000);
                // Reset before the first send so that sendActionForResult counts this write's
                // batches from zero.
                index = 0;

                // Only batch 0 goes out here; each later batch is sent from sendActionForResult.
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));


            }else {
                // Reached when any of the 96 text fields is blank; no dialog or timer is started.
                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
    }
    /**
     * Collects received slot parameter data; after the first 96 entries the second block is
     * requested, and once all 192 are present the slot 1 to 32 controls are filled.
     */
    public void upData(byte[] data, boolean hasError) {
        // hasError true means redraw from slotParamsBeanList: data is not parsed, so null is
        // accepted. With hasError false, data must be a reply that BlueToothCodeUtil.getDataMap
        // can parse, and its entries are merged into dataMapSlots.
        if (!hasError) {
            dataMapSlots.putAll(BlueToothCodeUtil.getDataMap(data));
        }
        // The size checks use equality. The second request is sent only on the call that brings
        // the map to exactly 96 entries, and a call that leaves it at, say, 90 or 150 does nothing
        // more.
        if (dataMapSlots.size() == 96) {
            // Second read request; its failure callback ends the read the same way as the first.
            // The dialog and timeout started by btn_read stay in place, so the 10 s still count
            // from the first request.
            DataTransmissionManager.getInstance()
                    .sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceSlotParam2(), new DataSendCallBack() {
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
                                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        } else if (dataMapSlots.size() == 192 || hasError) {
            // On a full read the 192 values are decoded into slot objects that replace the model;
            // on a redraw the existing list is used as it is. Either way the blocks below fill the
            // controls from indices 0 to 31.
            if (!hasError) {
                // Only a completed read closes the dialog and shows the success toast. A redraw
                // from initData or an event leaves any open dialog alone.
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
                slotParamsBeanList.clear();
                slotParamsBeanList.addAll(BlueToothCodeUtil.getDeviceSlotsParam(dataMapSlots));
            }
            // Slot 1 reads index 0. Function codes are shifted down by 3 to get the spinner
            // position: a stored 3 selects position 0 and a 4 selects position 1. The numbers
            // reach the text fields through String.valueOf, in the form the write handler will
            // later pass on.
            switch_enable_slot1.setChecked(slotParamsBeanList.get(0).isEnable());
            spinner_slot1_function_code.setSelection(slotParamsBeanList.get(0).getFunctionCode() - 3);
            edit_slot1_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(0).getSlaveStationAddress()));
            edit_slot1_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(0).getRegister_begin_address()));
            edit_slot1_register_count.setText(String.valueOf(slotParamsBeanList.get(0).getRegisterCount()));
            spinner_slot1_data_type.setSelection(slotParamsBeanList.get(0).getDataType());
            // Slot 2 reads index 1; a write sends these controls under ids 0x1DE4 to 0x1DE9.
            switch_enable_slot2.setChecked(slotParamsBeanList.get(1).isEnable());
            spinner_slot2_function_code.setSelection(slotParamsBeanList.get(1).getFunctionCode() - 3);
            edit_slot2_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(1).getSlaveStationAddress()));
            edit_slot2_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(1).getRegister_begin_address()));
            edit_slot2_register_count.setText(String.valueOf(slotParamsBeanList.get(1).getRegisterCount()));
            spinner_slot2_data_type.setSelection(slotParamsBeanList.get(1).getDataType());
            // Slot 3 reads index 2; written under ids 0x1DEC to 0x1DF1.
            switch_enable_slot3.setChecked(slotParamsBeanList.get(2).isEnable());
            spinner_slot3_function_code.setSelection(slotParamsBeanList.get(2).getFunctionCode() - 3);
            edit_slot3_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(2).getSlaveStationAddress()));
            edit_slot3_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(2).getRegister_begin_address()));
            edit_slot3_register_count.setText(String.valueOf(slotParamsBeanList.get(2).getRegisterCount()));
            spinner_slot3_data_type.setSelection(slotParamsBeanList.get(2).getDataType());
            // Slot 4 reads index 3; written under ids 0x1DF4 to 0x1DF9.
            switch_enable_slot4.setChecked(slotParamsBeanList.get(3).isEnable());
            spinner_slot4_function_code.setSelection(slotParamsBeanList.get(3).getFunctionCode() - 3);
            edit_slot4_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(3).getSlaveStationAddress()));
            edit_slot4_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(3).getRegister_begin_address()));
            edit_slot4_register_count.setText(String.valueOf(slotParamsBeanList.get(3).getRegisterCount()));
            spinner_slot4_data_type.setSelection(slotParamsBeanList.get(3).getDataType());
            // Slot 5 reads index 4; written under ids 0x1DFC to 0x1E01.
            switch_enable_slot5.setChecked(slotParamsBeanList.get(4).isEnable());
            spinner_slot5_function_code.setSelection(slotParamsBeanList.get(4).getFunctionCode() - 3);
            edit_slot5_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(4).getSlaveStationAddress()));
            edit_slot5_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(4).getRegister_begin_address()));
            edit_slot5_register_count.setText(String.valueOf(slotParamsBeanList.get(4).getRegisterCount()));
            spinner_slot5_data_type.setSelection(slotParamsBeanList.get(4).getDataType());
            // Slot 6 reads index 5. A stored function code of 5 would select position 5 − 3 = 2
            // here.
            switch_enable_slot6.setChecked(slotParamsBeanList.get(5).isEnable());
            spinner_slot6_function_code.setSelection(slotParamsBeanList.get(5).getFunctionCode() - 3);
            edit_slot6_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(5).getSlaveStationAddress()));
            edit_slot6_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(5).getRegister_begin_address()));
            edit_slot6_register_count.setText(String.valueOf(slotParamsBeanList.get(5).getRegisterCount()));
            spinner_slot6_data_type.setSelection(slotParamsBeanList.get(5).getDataType());
            // Slot 7 reads index 6; written under ids 0x1E0C to 0x1E11.
            switch_enable_slot7.setChecked(slotParamsBeanList.get(6).isEnable());
            spinner_slot7_function_code.setSelection(slotParamsBeanList.get(6).getFunctionCode() - 3);
            edit_slot7_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(6).getSlaveStationAddress()));
            edit_slot7_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(6).getRegister_begin_address()));
            edit_slot7_register_count.setText(String.valueOf(slotParamsBeanList.get(6).getRegisterCount()));
            spinner_slot7_data_type.setSelection(slotParamsBeanList.get(6).getDataType());
            // Slot 8 reads index 7; written under ids 0x1E14 to 0x1E19.
            switch_enable_slot8.setChecked(slotParamsBeanList.get(7).isEnable());
            spinner_slot8_function_code.setSelection(slotParamsBeanList.get(7).getFunctionCode() - 3);
            edit_slot8_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(7).getSlaveStationAddress()));
            edit_slot8_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(7).getRegister_begin_address()));
            edit_slot8_register_count.setText(String.valueOf(slotParamsBeanList.get(7).getRegisterCount()));
            spinner_slot8_data_type.setSelection(slotParamsBeanList.get(7).getDataType());
            // Slot 9 reads index 8; written under ids 0x1E1C to 0x1E21.
            switch_enable_slot9.setChecked(slotParamsBeanList.get(8).isEnable());
            spinner_slot9_function_code.setSelection(slotParamsBeanList.get(8).getFunctionCode() - 3);
            edit_slot9_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(8).getSlaveStationAddress()));
            edit_slot9_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(8).getRegister_begin_address()));
            edit_slot9_register_count.setText(String.valueOf(slotParamsBeanList.get(8).getRegisterCount()));
            spinner_slot9_data_type.setSelection(slotParamsBeanList.get(8).getDataType());
            // Slot 10 reads index 9; its data type selects the spinner position of the same
            // number, with no offset.
            switch_enable_slot10.setChecked(slotParamsBeanList.get(9).isEnable());
            spinner_slot10_function_code.setSelection(slotParamsBeanList.get(9).getFunctionCode() - 3);
            edit_slot10_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(9).getSlaveStationAddress()));
            edit_slot10_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(9).getRegister_begin_address()));
            edit_slot10_register_count.setText(String.valueOf(slotParamsBeanList.get(9).getRegisterCount()));
            spinner_slot10_data_type.setSelection(slotParamsBeanList.get(9).getDataType());
            // Slot 11 reads index 10; written under ids 0x1E2C to 0x1E31.
            switch_enable_slot11.setChecked(slotParamsBeanList.get(10).isEnable());
            spinner_slot11_function_code.setSelection(slotParamsBeanList.get(10).getFunctionCode() - 3);
            edit_slot11_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(10).getSlaveStationAddress()));
            edit_slot11_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(10).getRegister_begin_address()));
            edit_slot11_register_count.setText(String.valueOf(slotParamsBeanList.get(10).getRegisterCount()));
            spinner_slot11_data_type.setSelection(slotParamsBeanList.get(10).getDataType());
            // Slot 12 reads index 11; written under ids 0x1E34 to 0x1E39.
            switch_enable_slot12.setChecked(slotParamsBeanList.get(11).isEnable());
            spinner_slot12_function_code.setSelection(slotParamsBeanList.get(11).getFunctionCode() - 3);
            edit_slot12_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(11).getSlaveStationAddress()));
            edit_slot12_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(11).getRegister_begin_address()));
            edit_slot12_register_count.setText(String.valueOf(slotParamsBeanList.get(11).getRegisterCount()));
            spinner_slot12_data_type.setSelection(slotParamsBeanList.get(11).getDataType());
            // Slot 13 reads index 12; written under ids 0x1E3C to 0x1E41.
            switch_enable_slot13.setChecked(slotParamsBeanList.get(12).isEnable());
            spinner_slot13_function_code.setSelection(slotParamsBeanList.get(12).getFunctionCode() - 3);
            edit_slot13_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(12).getSlaveStationAddress()));
            edit_slot13_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(12).getRegister_begin_address()));
            edit_slot13_register_count.setText(String.valueOf(slotParamsBeanList.get(12).getRegisterCount()));
            spinner_slot13_data_type.setSelection(slotParamsBeanList.get(12).getDataType());
            // Slot 14 reads index 13; written under ids 0x1E44 to 0x1E49.
            switch_enable_slot14.setChecked(slotParamsBeanList.get(13).isEnable());
            spinner_slot14_function_code.setSelection(slotParamsBeanList.get(13).getFunctionCode() - 3);
            edit_slot14_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(13).getSlaveStationAddress()));
            edit_slot14_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(13).getRegister_begin_address()));
            edit_slot14_register_count.setText(String.valueOf(slotParamsBeanList.get(13).getRegisterCount()));
            spinner_slot14_data_type.setSelection(slotParamsBeanList.get(13).getDataType());
            // Slot 15 reads index 14; written under ids 0x1E4C to 0x1E51.
            switch_enable_slot15.setChecked(slotParamsBeanList.get(14).isEnable());
            spinner_slot15_function_code.setSelection(slotParamsBeanList.get(14).getFunctionCode() - 3);
            edit_slot15_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(14).getSlaveStationAddress()));
            edit_slot15_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(14).getRegister_begin_address()));
            edit_slot15_register_count.setText(String.valueOf(slotParamsBeanList.get(14).getRegisterCount()));
            spinner_slot15_data_type.setSelection(slotParamsBeanList.get(14).getDataType());
            // Slot 16 reads index 15, the last of the first 16 slots whose 96 values match the
            // first count upData checks.
            switch_enable_slot16.setChecked(slotParamsBeanList.get(15).isEnable());
            spinner_slot16_function_code.setSelection(slotParamsBeanList.get(15).getFunctionCode() - 3);
            edit_slot16_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(15).getSlaveStationAddress()));
            edit_slot16_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(15).getRegister_begin_address()));
            edit_slot16_register_count.setText(String.valueOf(slotParamsBeanList.get(15).getRegisterCount()));
            spinner_slot16_data_type.setSelection(slotParamsBeanList.get(15).getDataType());
            // Slot 17 reads index 16; written under ids 0x1E5C to 0x1E61.
            switch_enable_slot17.setChecked(slotParamsBeanList.get(16).isEnable());
            spinner_slot17_function_code.setSelection(slotParamsBeanList.get(16).getFunctionCode() - 3);
            edit_slot17_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(16).getSlaveStationAddress()));
            edit_slot17_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(16).getRegister_begin_address()));
            edit_slot17_register_count.setText(String.valueOf(slotParamsBeanList.get(16).getRegisterCount()));
            spinner_slot17_data_type.setSelection(slotParamsBeanList.get(16).getDataType());
            // Slot 18 reads index 17; written under ids 0x1E64 to 0x1E69.
            switch_enable_slot18.setChecked(slotParamsBeanList.get(17).isEnable());
            spinner_slot18_function_code.setSelection(slotParamsBeanList.get(17).getFunctionCode() - 3);
            edit_slot18_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(17).getSlaveStationAddress()));
            edit_slot18_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(17).getRegister_begin_address()));
            edit_slot18_register_count.setText(String.valueOf(slotParamsBeanList.get(17).getRegisterCount()));
            spinner_slot18_data_type.setSelection(slotParamsBeanList.get(17).getDataType());
            // Slot 19 reads index 18; written under ids 0x1E6C to 0x1E71.
            switch_enable_slot19.setChecked(slotParamsBeanList.get(18).isEnable());
            spinner_slot19_function_code.setSelection(slotParamsBeanList.get(18).getFunctionCode() - 3);
            edit_slot19_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(18).getSlaveStationAddress()));
            edit_slot19_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(18).getRegister_begin_address()));
            edit_slot19_register_count.setText(String.valueOf(slotParamsBeanList.get(18).getRegisterCount()));
            spinner_slot19_data_type.setSelection(slotParamsBeanList.get(18).getDataType());
            // Slot 20 reads index 19; written under ids 0x1E74 to 0x1E79.
            switch_enable_slot20.setChecked(slotParamsBeanList.get(19).isEnable());
            spinner_slot20_function_code.setSelection(slotParamsBeanList.get(19).getFunctionCode() - 3);
            edit_slot20_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(19).getSlaveStationAddress()));
            edit_slot20_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(19).getRegister_begin_address()));
            edit_slot20_register_count.setText(String.valueOf(slotParamsBeanList.get(19).getRegisterCount()));
            spinner_slot20_data_type.setSelection(slotParamsBeanList.get(19).getDataType());
            // Slot 21 reads index 20; written under ids 0x1E7C to 0x1E81.
            switch_enable_slot21.setChecked(slotParamsBeanList.get(20).isEnable());
            spinner_slot21_function_code.setSelection(slotParamsBeanList.get(20).getFunctionCode() - 3);
            edit_slot21_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(20).getSlaveStationAddress()));
            edit_slot21_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(20).getRegister_begin_address()));
            edit_slot21_register_count.setText(String.valueOf(slotParamsBeanList.get(20).getRegisterCount()));
            spinner_slot21_data_type.setSelection(slotParamsBeanList.get(20).getDataType());
            // Slot 22 reads index 21; written under ids 0x1E84 to 0x1E89.
            switch_enable_slot22.setChecked(slotParamsBeanList.get(21).isEnable());
            spinner_slot22_function_code.setSelection(slotParamsBeanList.get(21).getFunctionCode() - 3);
            edit_slot22_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(21).getSlaveStationAddress()));
            edit_slot22_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(21).getRegister_begin_address()));
            edit_slot22_register_count.setText(String.valueOf(slotParamsBeanList.get(21).getRegisterCount()));
            spinner_slot22_data_type.setSelection(slotParamsBeanList.get(21).getDataType());
            // Slot 23 reads index 22; written under ids 0x1E8C to 0x1E91.
            switch_enable_slot23.setChecked(slotParamsBeanList.get(22).isEnable());
            spinner_slot23_function_code.setSelection(slotParamsBeanList.get(22).getFunctionCode() - 3);
            edit_slot23_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(22).getSlaveStationAddress()));
            edit_slot23_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(22).getRegister_begin_address()));
            edit_slot23_register_count.setText(String.valueOf(slotParamsBeanList.get(22).getRegisterCount()));
            spinner_slot23_data_type.setSelection(slotParamsBeanList.get(22).getDataType());
            // Slot 24 reads index 23; written under ids 0x1E94 to 0x1E99.
            switch_enable_slot24.setChecked(slotParamsBeanList.get(23).isEnable());
            spinner_slot24_function_code.setSelection(slotParamsBeanList.get(23).getFunctionCode() - 3);
            edit_slot24_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(23).getSlaveStationAddress()));
            edit_slot24_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(23).getRegister_begin_address()));
            edit_slot24_register_count.setText(String.valueOf(slotParamsBeanList.get(23).getRegisterCount()));
            spinner_slot24_data_type.setSelection(slotParamsBeanList.get(23).getDataType());
            // Slot 25 reads index 24; written under ids 0x1E9C to 0x1EA1.
            switch_enable_slot25.setChecked(slotParamsBeanList.get(24).isEnable());
            spinner_slot25_function_code.setSelection(slotParamsBeanList.get(24).getFunctionCode() - 3);
            edit_slot25_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(24).getSlaveStationAddress()));
            edit_slot25_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(24).getRegister_begin_address()));
            edit_slot25_register_count.setText(String.valueOf(slotParamsBeanList.get(24).getRegisterCount()));
            spinner_slot25_data_type.setSelection(slotParamsBeanList.get(24).getDataType());
            // Slot 26 reads index 25; written under ids 0x1EA4 to 0x1EA9.
            switch_enable_slot26.setChecked(slotParamsBeanList.get(25).isEnable());
            spinner_slot26_function_code.setSelection(slotParamsBeanList.get(25).getFunctionCode() - 3);
            edit_slot26_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(25).getSlaveStationAddress()));
            edit_slot26_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(25).getRegister_begin_address()));
            edit_slot26_register_count.setText(String.valueOf(slotParamsBeanList.get(25).getRegisterCount()));
            spinner_slot26_data_type.setSelection(slotParamsBeanList.get(25).getDataType());
            // Slot 27 reads index 26; written under ids 0x1EAC to 0x1EB1.
            switch_enable_slot27.setChecked(slotParamsBeanList.get(26).isEnable());
            spinner_slot27_function_code.setSelection(slotParamsBeanList.get(26).getFunctionCode() - 3);
            edit_slot27_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(26).getSlaveStationAddress()));
            edit_slot27_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(26).getRegister_begin_address()));
            edit_slot27_register_count.setText(String.valueOf(slotParamsBeanList.get(26).getRegisterCount()));
            spinner_slot27_data_type.setSelection(slotParamsBeanList.get(26).getDataType());
            // Slot 28 reads index 27; written under ids 0x1EB4 to 0x1EB9.
            switch_enable_slot28.setChecked(slotParamsBeanList.get(27).isEnable());
            spinner_slot28_function_code.setSelection(slotParamsBeanList.get(27).getFunctionCode() - 3);
            edit_slot28_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(27).getSlaveStationAddress()));
            edit_slot28_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(27).getRegister_begin_address()));
            edit_slot28_register_count.setText(String.valueOf(slotParamsBeanList.get(27).getRegisterCount()));
            spinner_slot28_data_type.setSelection(slotParamsBeanList.get(27).getDataType());
            // Slot 29 reads index 28; written under ids 0x1EBC to 0x1EC1.
            switch_enable_slot29.setChecked(slotParamsBeanList.get(28).isEnable());
            spinner_slot29_function_code.setSelection(slotParamsBeanList.get(28).getFunctionCode() - 3);
            edit_slot29_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(28).getSlaveStationAddress()));
            edit_slot29_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(28).getRegister_begin_address()));
            edit_slot29_register_count.setText(String.valueOf(slotParamsBeanList.get(28).getRegisterCount()));
            spinner_slot29_data_type.setSelection(slotParamsBeanList.get(28).getDataType());
            // Slot 30 reads index 29; written under ids 0x1EC4 to 0x1EC9.
            switch_enable_slot30.setChecked(slotParamsBeanList.get(29).isEnable());
            spinner_slot30_function_code.setSelection(slotParamsBeanList.get(29).getFunctionCode() - 3);
            edit_slot30_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(29).getSlaveStationAddress()));
            edit_slot30_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(29).getRegister_begin_address()));
            edit_slot30_register_count.setText(String.valueOf(slotParamsBeanList.get(29).getRegisterCount()));
            spinner_slot30_data_type.setSelection(slotParamsBeanList.get(29).getDataType());
            // Slot 31 reads index 30; written under ids 0x1ECC to 0x1ED1.
            switch_enable_slot31.setChecked(slotParamsBeanList.get(30).isEnable());
            spinner_slot31_function_code.setSelection(slotParamsBeanList.get(30).getFunctionCode() - 3);
            edit_slot31_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(30).getSlaveStationAddress()));
            edit_slot31_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(30).getRegister_begin_address()));
            edit_slot31_register_count.setText(String.valueOf(slotParamsBeanList.get(30).getRegisterCount()));
            spinner_slot31_data_type.setSelection(slotParamsBeanList.get(30).getDataType());
            // Slot 32 reads index 31, the highest index used, which is why the model list needs at
            // least 32 entries.
            switch_enable_slot32.setChecked(slotParamsBeanList.get(31).isEnable());
            spinner_slot32_function_code.setSelection(slotParamsBeanList.get(31).getFunctionCode() - 3);
            edit_slot32_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(31).getSlaveStationAddress()));
            edit_slot32_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(31).getRegister_begin_address()));
            edit_slot32_register_count.setText(String.valueOf(slotParamsBeanList.get(31).getRegisterCount()));
            spinner_slot32_data_type.setSelection(slotParamsBeanList.get(31).getDataType());
        }
    }
    /**
     * EventBus delivers this on the main thread, so the views can be changed directly. The event's
     * settings bean must be non-null. Only a non-null slot list replaces the model, and the redraw
     * goes through upData with hasError true, so no reply data is parsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent bean) {
        if (bean.getDeviceSystemSetBean().getSlotParamsBeans() != null){
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(bean.getDeviceSystemSetBean().getSlotParamsBeans());
            upData(null, true);
        }
    }
    /**
     * Builds a new two-button alert on each call. Confirming posts ActionBleConnectEvent on the
     * default EventBus and then dismisses; cancelling only dismisses.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialogInterface -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialogInterface.dismiss();
                })
                .setCancelClickListener(dialogInterface -> dialogInterface.dismiss())
                .show();
    }
    /**
     * Handles taps on all 32 arrows by comparing view ids. Each branch flips its panel between
     * VISIBLE and GONE and sets the matching arrow icon. Ids are compared in slot order, so a tap
     * on arrow 32 passes 31 failed comparisons first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_down1) {//槽位1，展开或关闭
            // A panel in any state other than VISIBLE, including INVISIBLE, is treated as hidden
            // and gets shown.
            if (linear_slot1_params.getVisibility() == View.VISIBLE) {
                linear_slot1_params.setVisibility(View.GONE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot1_params.setVisibility(View.VISIBLE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down2) {
            // Slot 2 toggle; GONE rather than INVISIBLE, so a collapsed panel takes no layout
            // space.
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
            // Slot 5 toggle; opening it leaves every other panel as it was.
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
        } else if (v.getId() == R.id.img_down9) {
            // Slot 9 toggle; the right arrow means collapsed and the drop-down arrow means
            // expanded, the same pairing as every slot.
            if (linear_slot9_params.getVisibility() == View.VISIBLE) {
                linear_slot9_params.setVisibility(View.GONE);
                img_down9.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot9_params.setVisibility(View.VISIBLE);
                img_down9.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down10) {
            if (linear_slot10_params.getVisibility() == View.VISIBLE) {
                linear_slot10_params.setVisibility(View.GONE);
                img_down10.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot10_params.setVisibility(View.VISIBLE);
                img_down10.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down11) {
            if (linear_slot11_params.getVisibility() == View.VISIBLE) {
                linear_slot11_params.setVisibility(View.GONE);
                img_down11.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot11_params.setVisibility(View.VISIBLE);
                img_down11.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down12) {
            if (linear_slot12_params.getVisibility() == View.VISIBLE) {
                linear_slot12_params.setVisibility(View.GONE);
                img_down12.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot12_params.setVisibility(View.VISIBLE);
                img_down12.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down13) {
            if (linear_slot13_params.getVisibility() == View.VISIBLE) {
                linear_slot13_params.setVisibility(View.GONE);
                img_down13.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot13_params.setVisibility(View.VISIBLE);
                img_down13.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down14) {
            if (linear_slot14_params.getVisibility() == View.VISIBLE) {
                linear_slot14_params.setVisibility(View.GONE);
                img_down14.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot14_params.setVisibility(View.VISIBLE);
                img_down14.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down15) {
            if (linear_slot15_params.getVisibility() == View.VISIBLE) {
                linear_slot15_params.setVisibility(View.GONE);
                img_down15.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot15_params.setVisibility(View.VISIBLE);
                img_down15.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down16) {
            // Slot 16 toggle; only this panel's visibility and this arrow's image change.
            if (linear_slot16_params.getVisibility() == View.VISIBLE) {
                linear_slot16_params.setVisibility(View.GONE);
                img_down16.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot16_params.setVisibility(View.VISIBLE);
                img_down16.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down17) {
            // Slot 17 toggle; hiding a panel keeps its field contents, and a write still reads
            // collapsed slots.
            if (linear_slot17_params.getVisibility() == View.VISIBLE) {
                linear_slot17_params.setVisibility(View.GONE);
                img_down17.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot17_params.setVisibility(View.VISIBLE);
                img_down17.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down18) {
            if (linear_slot18_params.getVisibility() == View.VISIBLE) {
                linear_slot18_params.setVisibility(View.GONE);
                img_down18.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot18_params.setVisibility(View.VISIBLE);
                img_down18.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down19) {
            if (linear_slot19_params.getVisibility() == View.VISIBLE) {
                linear_slot19_params.setVisibility(View.GONE);
                img_down19.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot19_params.setVisibility(View.VISIBLE);
                img_down19.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down20) {
            if (linear_slot20_params.getVisibility() == View.VISIBLE) {
                linear_slot20_params.setVisibility(View.GONE);
                img_down20.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot20_params.setVisibility(View.VISIBLE);
                img_down20.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down21) {
            if (linear_slot21_params.getVisibility() == View.VISIBLE) {
                linear_slot21_params.setVisibility(View.GONE);
                img_down21.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot21_params.setVisibility(View.VISIBLE);
                img_down21.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down22) {
            if (linear_slot22_params.getVisibility() == View.VISIBLE) {
                linear_slot22_params.setVisibility(View.GONE);
                img_down22.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot22_params.setVisibility(View.VISIBLE);
                img_down22.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down23) {
            if (linear_slot23_params.getVisibility() == View.VISIBLE) {
                linear_slot23_params.setVisibility(View.GONE);
                img_down23.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot23_params.setVisibility(View.VISIBLE);
                img_down23.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down24) {
            // Slot 24 toggle; same VISIBLE and GONE rule as the other slots.
            if (linear_slot24_params.getVisibility() == View.VISIBLE) {
                linear_slot24_params.setVisibility(View.GONE);
                img_down24.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot24_params.setVisibility(View.VISIBLE);
                img_down24.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down25) {
            if (linear_slot25_params.getVisibility() == View.VISIBLE) {
                linear_slot25_params.setVisibility(View.GONE);
                img_down25.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot25_params.setVisibility(View.VISIBLE);
                img_down25.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down26) {
            if (linear_slot26_params.getVisibility() == View.VISIBLE) {
                linear_slot26_params.setVisibility(View.GONE);
                img_down26.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot26_params.setVisibility(View.VISIBLE);
                img_down26.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down27) {
            if (linear_slot27_params.getVisibility() == View.VISIBLE) {
                linear_slot27_params.setVisibility(View.GONE);
                img_down27.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot27_params.setVisibility(View.VISIBLE);
                img_down27.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down28) {
            if (linear_slot28_params.getVisibility() == View.VISIBLE) {
                linear_slot28_params.setVisibility(View.GONE);
                img_down28.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot28_params.setVisibility(View.VISIBLE);
                img_down28.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down29) {
            if (linear_slot29_params.getVisibility() == View.VISIBLE) {
                linear_slot29_params.setVisibility(View.GONE);
                img_down29.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot29_params.setVisibility(View.VISIBLE);
                img_down29.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down30) {
            if (linear_slot30_params.getVisibility() == View.VISIBLE) {
                linear_slot30_params.setVisibility(View.GONE);
                img_down30.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot30_params.setVisibility(View.VISIBLE);
                img_down30.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down31) {
            if (linear_slot31_params.getVisibility() == View.VISIBLE) {
                linear_slot31_params.setVisibility(View.GONE);
                img_down31.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot31_params.setVisibility(View.VISIBLE);
                img_down31.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down32) {
            // Slot 32 toggle, the last branch; a click from any other view matches no id and does
            // nothing.
            if (linear_slot32_params.getVisibility() == View.VISIBLE) {
                linear_slot32_params.setVisibility(View.GONE);
                img_down32.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot32_params.setVisibility(View.VISIBLE);
                img_down32.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        }
    }
    /**
     * Sends one encoded batch. Success only logs the packet total for non-MQTT transport and does
     * not advance the write; the next batch waits for sendActionForResult. Failure closes the
     * dialog and, for non-MQTT transport, shows the delivery-failure toast. index and result are
     * left as they are, so a later sendActionForResult call still moves on to the next batch.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }
    /**
     * Each call advances index by one, then sends the batch at the new index or, when index
     * reaches result.size(), closes the dialog and shows the success toast. Example with seven
     * batches: calls one to six send batches 1 to 6, and the seventh makes index 7 equal to the
     * size and ends the write. Any later call leaves index past the end and sends nothing.
     */
    public void sendActionForResult(boolean isSuccess) {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, "槽位参数下发成功");
        } else if (index < result.size()){
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }
    /**
     * EventBus registration lasts until onDestroy, so the fragment stays subscribed while its view
     * is recreated, and the isRegistered check in onCreateView prevents a second registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The bean is stored by reference, so initData reads whatever slot list it holds when the view
     * is created, not when this factory was called.
     */
    public static SlotParamFragment newInstance(DeviceSystemSetBean mBean) {
        SlotParamFragment fragment = new SlotParamFragment();
        fragment.mBean = mBean;
        return fragment;
    }
    /**
     * Fills the controls from an imported parameter map, but only once the views exist. img_down1
     * stays null until initView runs, so an import that arrives before onCreateView is dropped
     * rather than kept for later.
     */
    public void importParam(DeviceParamsModuleBean bean){
        if (img_down1 != null){
            putDataForView(bean.getParamInfo());
        }
    }
    // 填充view
    private void putDataForView(Map<Short, String> paramInfo) {
        // 是否启用
        if (paramInfo.containsKey((short) 0x1ddc)) {
            // Each key is cast to short, so boxing gives a Short that can match the map's key
            // type; an int literal would box to Integer and never match. Each key is checked on
            // its own, so a map holding only some slots changes only those controls.
            // Integer.parseInt throws NumberFormatException on non-numeric text, which stops the
            // fill partway.
            switch_enable_slot1.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ddc)) == 1);
        }
        // Slot 2's enable id 0x1DE4 is slot 1's 0x1DDC plus 8, the same spacing the write handler
        // uses.
        if (paramInfo.containsKey((short) 0x1de4)) {
            switch_enable_slot2.setChecked(Integer.parseInt(paramInfo.get((short) 0x1de4)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1dec)) {
            switch_enable_slot3.setChecked(Integer.parseInt(paramInfo.get((short) 0x1dec)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1df4)) {
            switch_enable_slot4.setChecked(Integer.parseInt(paramInfo.get((short) 0x1df4)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1dfc)) {
            switch_enable_slot5.setChecked(Integer.parseInt(paramInfo.get((short) 0x1dfc)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e04)) {
            switch_enable_slot6.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e04)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e0c)) {
            switch_enable_slot7.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e0c)) == 1);
        }
        // Slot 8's enable id 0x1E14 is 0x1DDC + 7 × 8.
        if (paramInfo.containsKey((short) 0x1e14)) {
            switch_enable_slot8.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e14)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e1c)) {
            switch_enable_slot9.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e1c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e24)) {
            switch_enable_slot10.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e24)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e2c)) {
            switch_enable_slot11.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e2c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e34)) {
            switch_enable_slot12.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e34)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e3c)) {
            switch_enable_slot13.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e3c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e44)) {
            switch_enable_slot14.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e44)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e4c)) {
            switch_enable_slot15.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e4c)) == 1);
        }
        // Slot 16's enable id 0x1E54 is 0x1DDC + 15 × 8 = 0x1DDC + 120.
        if (paramInfo.containsKey((short) 0x1e54)) {
            switch_enable_slot16.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e54)) == 1);
        }
        // Slot 17's enable id 0x1E5C starts the second half of the 32 slots.
        if (paramInfo.containsKey((short) 0x1e5c)) {
            switch_enable_slot17.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e5c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e64)) {
            switch_enable_slot18.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e64)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e6c)) {
            switch_enable_slot19.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e6c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e74)) {
            switch_enable_slot20.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e74)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e7c)) {
            switch_enable_slot21.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e7c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e84)) {
            switch_enable_slot22.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e84)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e8c)) {
            switch_enable_slot23.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e8c)) == 1);
        }
        // Slot 24's enable id 0x1E94 is 0x1DDC + 23 × 8 = 0x1DDC + 184.
        if (paramInfo.containsKey((short) 0x1e94)) {
            switch_enable_slot24.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e94)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1e9c)) {
            switch_enable_slot25.setChecked(Integer.parseInt(paramInfo.get((short) 0x1e9c)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1ea4)) {
            switch_enable_slot26.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ea4)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1eac)) {
            switch_enable_slot27.setChecked(Integer.parseInt(paramInfo.get((short) 0x1eac)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1eb4)) {
            switch_enable_slot28.setChecked(Integer.parseInt(paramInfo.get((short) 0x1eb4)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1ebc)) {
            switch_enable_slot29.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ebc)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1ec4)) {
            switch_enable_slot30.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ec4)) == 1);
        }
        if (paramInfo.containsKey((short) 0x1ecc)) {
            switch_enable_slot31.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ecc)) == 1);
        }
        // Slot 32's enable id 0x1ED4 is the highest base; its last id is 0x1ED9.
        if (paramInfo.containsKey((short) 0x1ed4)) {
            switch_enable_slot32.setChecked(Integer.parseInt(paramInfo.get((short) 0x1ed4)) == 1);
        }

        // 功能码，下拉框第0项对应功能码3
        if (paramInfo.containsKey((short) 0x1dde)) {
            // Byte.parseByte rejects text outside −128 to 127 with NumberFormatException, and the
            // parsed byte is widened to int before 3 is subtracted. Example: a stored "5" selects
            // position 2.
            spinner_slot1_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1dde)) - 3);
        }
        // Slot 2's function code is its base 0x1DE4 + 2 = 0x1DE6.
        if (paramInfo.containsKey((short) 0x1de6)) {
            spinner_slot2_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1de6)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1dee)) {
            spinner_slot3_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1dee)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1df6)) {
            spinner_slot4_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1df6)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1dfe)) {
            spinner_slot5_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1dfe)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e06)) {
            spinner_slot6_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e06)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e0e)) {
            spinner_slot7_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e0e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e16)) {
            spinner_slot8_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e16)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e1e)) {
            spinner_slot9_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e1e)) - 3);
        }
        // Slot 10's function code id 0x1E26 is its base 0x1E24 + 2.
        if (paramInfo.containsKey((short) 0x1e26)) {
            spinner_slot10_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e26)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e2e)) {
            spinner_slot11_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e2e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e36)) {
            spinner_slot12_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e36)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e3e)) {
            spinner_slot13_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e3e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e46)) {
            spinner_slot14_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e46)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e4e)) {
            spinner_slot15_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e4e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e56)) {
            spinner_slot16_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e56)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e5e)) {
            spinner_slot17_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e5e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e66)) {
            spinner_slot18_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e66)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e6e)) {
            spinner_slot19_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e6e)) - 3);
        }
        // Slot 20's function code id 0x1E76 is its base 0x1E74 + 2.
        if (paramInfo.containsKey((short) 0x1e76)) {
            spinner_slot20_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e76)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e7e)) {
            spinner_slot21_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e7e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e86)) {
            spinner_slot22_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e86)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e8e)) {
            spinner_slot23_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e8e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e96)) {
            spinner_slot24_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e96)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1e9e)) {
            spinner_slot25_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e9e)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1ea6)) {
            spinner_slot26_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ea6)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1eae)) {
            spinner_slot27_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1eae)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1eb6)) {
            spinner_slot28_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1eb6)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1ebe)) {
            spinner_slot29_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ebe)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1ec6)) {
            spinner_slot30_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ec6)) - 3);
        }
        if (paramInfo.containsKey((short) 0x1ece)) {
            spinner_slot31_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ece)) - 3);
        }
        // Slot 32's function code id 0x1ED6 is its base 0x1ED4 + 2.
        if (paramInfo.containsKey((short) 0x1ed6)) {
            spinner_slot32_function_code.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ed6)) - 3);
        }

        // Modbus从机号
        if (paramInfo.containsKey((short) 0x1ddd)) {
            // Text fields take the imported string unchanged, with no parsing, so the stored text
            // is shown and is sent as it is by the next write.
            edit_slot1_modbus_cong.setText(paramInfo.get((short) 0x1ddd));
        }
        // Slot 2's modbus_cong id 0x1DE5 is its base + 1.
        if (paramInfo.containsKey((short) 0x1de5)) {
            edit_slot2_modbus_cong.setText(paramInfo.get((short) 0x1de5));
        }
        if (paramInfo.containsKey((short) 0x1ded)) {
            edit_slot3_modbus_cong.setText(paramInfo.get((short) 0x1ded));
        }
        if (paramInfo.containsKey((short) 0x1df5)) {
            edit_slot4_modbus_cong.setText(paramInfo.get((short) 0x1df5));
        }
        if (paramInfo.containsKey((short) 0x1dfd)) {
            edit_slot5_modbus_cong.setText(paramInfo.get((short) 0x1dfd));
        }
        if (paramInfo.containsKey((short) 0x1e05)) {
            edit_slot6_modbus_cong.setText(paramInfo.get((short) 0x1e05));
        }
        if (paramInfo.containsKey((short) 0x1e0d)) {
            edit_slot7_modbus_cong.setText(paramInfo.get((short) 0x1e0d));
        }
        if (paramInfo.containsKey((short) 0x1e15)) {
            edit_slot8_modbus_cong.setText(paramInfo.get((short) 0x1e15));
        }
        if (paramInfo.containsKey((short) 0x1e1d)) {
            edit_slot9_modbus_cong.setText(paramInfo.get((short) 0x1e1d));
        }
        if (paramInfo.containsKey((short) 0x1e25)) {
            edit_slot10_modbus_cong.setText(paramInfo.get((short) 0x1e25));
        }
        if (paramInfo.containsKey((short) 0x1e2d)) {
            edit_slot11_modbus_cong.setText(paramInfo.get((short) 0x1e2d));
        }
        if (paramInfo.containsKey((short) 0x1e35)) {
            edit_slot12_modbus_cong.setText(paramInfo.get((short) 0x1e35));
        }
        if (paramInfo.containsKey((short) 0x1e3d)) {
            edit_slot13_modbus_cong.setText(paramInfo.get((short) 0x1e3d));
        }
        if (paramInfo.containsKey((short) 0x1e45)) {
            edit_slot14_modbus_cong.setText(paramInfo.get((short) 0x1e45));
        }
        if (paramInfo.containsKey((short) 0x1e4d)) {
            edit_slot15_modbus_cong.setText(paramInfo.get((short) 0x1e4d));
        }
        // Slot 16's modbus_cong id 0x1E55 is its base 0x1E54 + 1.
        if (paramInfo.containsKey((short) 0x1e55)) {
            edit_slot16_modbus_cong.setText(paramInfo.get((short) 0x1e55));
        }
        if (paramInfo.containsKey((short) 0x1e5d)) {
            edit_slot17_modbus_cong.setText(paramInfo.get((short) 0x1e5d));
        }
        if (paramInfo.containsKey((short) 0x1e65)) {
            edit_slot18_modbus_cong.setText(paramInfo.get((short) 0x1e65));
        }
        if (paramInfo.containsKey((short) 0x1e6d)) {
            edit_slot19_modbus_cong.setText(paramInfo.get((short) 0x1e6d));
        }
        if (paramInfo.containsKey((short) 0x1e75)) {
            edit_slot20_modbus_cong.setText(paramInfo.get((short) 0x1e75));
        }
        if (paramInfo.containsKey((short) 0x1e7d)) {
            edit_slot21_modbus_cong.setText(paramInfo.get((short) 0x1e7d));
        }
        if (paramInfo.containsKey((short) 0x1e85)) {
            edit_slot22_modbus_cong.setText(paramInfo.get((short) 0x1e85));
        }
        if (paramInfo.containsKey((short) 0x1e8d)) {
            edit_slot23_modbus_cong.setText(paramInfo.get((short) 0x1e8d));
        }
        if (paramInfo.containsKey((short) 0x1e95)) {
            edit_slot24_modbus_cong.setText(paramInfo.get((short) 0x1e95));
        }
        if (paramInfo.containsKey((short) 0x1e9d)) {
            edit_slot25_modbus_cong.setText(paramInfo.get((short) 0x1e9d));
        }
        if (paramInfo.containsKey((short) 0x1ea5)) {
            edit_slot26_modbus_cong.setText(paramInfo.get((short) 0x1ea5));
        }
        if (paramInfo.containsKey((short) 0x1ead)) {
            edit_slot27_modbus_cong.setText(paramInfo.get((short) 0x1ead));
        }
        if (paramInfo.containsKey((short) 0x1eb5)) {
            edit_slot28_modbus_cong.setText(paramInfo.get((short) 0x1eb5));
        }
        if (paramInfo.containsKey((short) 0x1ebd)) {
            edit_slot29_modbus_cong.setText(paramInfo.get((short) 0x1ebd));
        }
        if (paramInfo.containsKey((short) 0x1ec5)) {
            edit_slot30_modbus_cong.setText(paramInfo.get((short) 0x1ec5));
        }
        if (paramInfo.containsKey((short) 0x1ecd)) {
            edit_slot31_modbus_cong.setText(paramInfo.get((short) 0x1ecd));
        }
        // Slot 32's modbus_cong id 0x1ED5 is its base 0x1ED4 + 1.
        if (paramInfo.containsKey((short) 0x1ed5)) {
            edit_slot32_modbus_cong.setText(paramInfo.get((short) 0x1ed5));
        }

        // 寄存器起始地址
        if (paramInfo.containsKey((short) 0x1ddf)) {
            // Begin addresses use base + 3; slot 1's is 0x1DDF, and the text is shown as imported.
            edit_slot1_register_begin_address.setText(paramInfo.get((short) 0x1ddf));
        }
        // Slot 2's begin address id 0x1DE7 is its base 0x1DE4 + 3.
        if (paramInfo.containsKey((short) 0x1de7)) {
            edit_slot2_register_begin_address.setText(paramInfo.get((short) 0x1de7));
        }
        if (paramInfo.containsKey((short) 0x1def)) {
            edit_slot3_register_begin_address.setText(paramInfo.get((short) 0x1def));
        }
        if (paramInfo.containsKey((short) 0x1df7)) {
            edit_slot4_register_begin_address.setText(paramInfo.get((short) 0x1df7));
        }
        // Slot 5's begin address id 0x1DFF is its base 0x1DFC + 3.
        if (paramInfo.containsKey((short) 0x1dff)) {
            edit_slot5_register_begin_address.setText(paramInfo.get((short) 0x1dff));
        }
        if (paramInfo.containsKey((short) 0x1e07)) {
            edit_slot6_register_begin_address.setText(paramInfo.get((short) 0x1e07));
        }
        if (paramInfo.containsKey((short) 0x1e0f)) {
            edit_slot7_register_begin_address.setText(paramInfo.get((short) 0x1e0f));
        }
        if (paramInfo.containsKey((short) 0x1e17)) {
            edit_slot8_register_begin_address.setText(paramInfo.get((short) 0x1e17));
        }
        if (paramInfo.containsKey((short) 0x1e1f)) {
            edit_slot9_register_begin_address.setText(paramInfo.get((short) 0x1e1f));
        }
        if (paramInfo.containsKey((short) 0x1e27)) {
            edit_slot10_register_begin_address.setText(paramInfo.get((short) 0x1e27));
        }
        if (paramInfo.containsKey((short) 0x1e2f)) {
            edit_slot11_register_begin_address.setText(paramInfo.get((short) 0x1e2f));
        }
        if (paramInfo.containsKey((short) 0x1e37)) {
            edit_slot12_register_begin_address.setText(paramInfo.get((short) 0x1e37));
        }
        if (paramInfo.containsKey((short) 0x1e3f)) {
            edit_slot13_register_begin_address.setText(paramInfo.get((short) 0x1e3f));
        }
        if (paramInfo.containsKey((short) 0x1e47)) {
            edit_slot14_register_begin_address.setText(paramInfo.get((short) 0x1e47));
        }
        if (paramInfo.containsKey((short) 0x1e4f)) {
            edit_slot15_register_begin_address.setText(paramInfo.get((short) 0x1e4f));
        }
        if (paramInfo.containsKey((short) 0x1e57)) {
            edit_slot16_register_begin_address.setText(paramInfo.get((short) 0x1e57));
        }
        if (paramInfo.containsKey((short) 0x1e5f)) {
            edit_slot17_register_begin_address.setText(paramInfo.get((short) 0x1e5f));
        }
        if (paramInfo.containsKey((short) 0x1e67)) {
            edit_slot18_register_begin_address.setText(paramInfo.get((short) 0x1e67));
        }
        if (paramInfo.containsKey((short) 0x1e6f)) {
            edit_slot19_register_begin_address.setText(paramInfo.get((short) 0x1e6f));
        }
        if (paramInfo.containsKey((short) 0x1e77)) {
            edit_slot20_register_begin_address.setText(paramInfo.get((short) 0x1e77));
        }
        if (paramInfo.containsKey((short) 0x1e7f)) {
            edit_slot21_register_begin_address.setText(paramInfo.get((short) 0x1e7f));
        }
        if (paramInfo.containsKey((short) 0x1e87)) {
            edit_slot22_register_begin_address.setText(paramInfo.get((short) 0x1e87));
        }
        if (paramInfo.containsKey((short) 0x1e8f)) {
            edit_slot23_register_begin_address.setText(paramInfo.get((short) 0x1e8f));
        }
        if (paramInfo.containsKey((short) 0x1e97)) {
            edit_slot24_register_begin_address.setText(paramInfo.get((short) 0x1e97));
        }
        if (paramInfo.containsKey((short) 0x1e9f)) {
            edit_slot25_register_begin_address.setText(paramInfo.get((short) 0x1e9f));
        }
        if (paramInfo.containsKey((short) 0x1ea7)) {
            edit_slot26_register_begin_address.setText(paramInfo.get((short) 0x1ea7));
        }
        if (paramInfo.containsKey((short) 0x1eaf)) {
            edit_slot27_register_begin_address.setText(paramInfo.get((short) 0x1eaf));
        }
        if (paramInfo.containsKey((short) 0x1eb7)) {
            edit_slot28_register_begin_address.setText(paramInfo.get((short) 0x1eb7));
        }
        if (paramInfo.containsKey((short) 0x1ebf)) {
            edit_slot29_register_begin_address.setText(paramInfo.get((short) 0x1ebf));
        }
        if (paramInfo.containsKey((short) 0x1ec7)) {
            edit_slot30_register_begin_address.setText(paramInfo.get((short) 0x1ec7));
        }
        if (paramInfo.containsKey((short) 0x1ecf)) {
            edit_slot31_register_begin_address.setText(paramInfo.get((short) 0x1ecf));
        }
        // Slot 32's begin address id 0x1ED7 is its base 0x1ED4 + 3.
        if (paramInfo.containsKey((short) 0x1ed7)) {
            edit_slot32_register_begin_address.setText(paramInfo.get((short) 0x1ed7));
        }

        // 寄存器个数
        if (paramInfo.containsKey((short) 0x1de0)) {
            // Register counts use base + 4; slot 1's is 0x1DE0.
            edit_slot1_register_count.setText(paramInfo.get((short) 0x1de0));
        }
        if (paramInfo.containsKey((short) 0x1de8)) {
            edit_slot2_register_count.setText(paramInfo.get((short) 0x1de8));
        }
        if (paramInfo.containsKey((short) 0x1df0)) {
            edit_slot3_register_count.setText(paramInfo.get((short) 0x1df0));
        }
        if (paramInfo.containsKey((short) 0x1df8)) {
            edit_slot4_register_count.setText(paramInfo.get((short) 0x1df8));
        }
        // Slot 5's count id 0x1E00 is its base 0x1DFC + 4.
        if (paramInfo.containsKey((short) 0x1e00)) {
            edit_slot5_register_count.setText(paramInfo.get((short) 0x1e00));
        }
        if (paramInfo.containsKey((short) 0x1e08)) {
            edit_slot6_register_count.setText(paramInfo.get((short) 0x1e08));
        }
        if (paramInfo.containsKey((short) 0x1e10)) {
            edit_slot7_register_count.setText(paramInfo.get((short) 0x1e10));
        }
        if (paramInfo.containsKey((short) 0x1e18)) {
            edit_slot8_register_count.setText(paramInfo.get((short) 0x1e18));
        }
        if (paramInfo.containsKey((short) 0x1e20)) {
            edit_slot9_register_count.setText(paramInfo.get((short) 0x1e20));
        }
        if (paramInfo.containsKey((short) 0x1e28)) {
            edit_slot10_register_count.setText(paramInfo.get((short) 0x1e28));
        }
        if (paramInfo.containsKey((short) 0x1e30)) {
            edit_slot11_register_count.setText(paramInfo.get((short) 0x1e30));
        }
        if (paramInfo.containsKey((short) 0x1e38)) {
            edit_slot12_register_count.setText(paramInfo.get((short) 0x1e38));
        }
        if (paramInfo.containsKey((short) 0x1e40)) {
            edit_slot13_register_count.setText(paramInfo.get((short) 0x1e40));
        }
        if (paramInfo.containsKey((short) 0x1e48)) {
            edit_slot14_register_count.setText(paramInfo.get((short) 0x1e48));
        }
        if (paramInfo.containsKey((short) 0x1e50)) {
            edit_slot15_register_count.setText(paramInfo.get((short) 0x1e50));
        }
        if (paramInfo.containsKey((short) 0x1e58)) {
            edit_slot16_register_count.setText(paramInfo.get((short) 0x1e58));
        }
        if (paramInfo.containsKey((short) 0x1e60)) {
            edit_slot17_register_count.setText(paramInfo.get((short) 0x1e60));
        }
        if (paramInfo.containsKey((short) 0x1e68)) {
            edit_slot18_register_count.setText(paramInfo.get((short) 0x1e68));
        }
        if (paramInfo.containsKey((short) 0x1e70)) {
            edit_slot19_register_count.setText(paramInfo.get((short) 0x1e70));
        }
        if (paramInfo.containsKey((short) 0x1e78)) {
            edit_slot20_register_count.setText(paramInfo.get((short) 0x1e78));
        }
        if (paramInfo.containsKey((short) 0x1e80)) {
            edit_slot21_register_count.setText(paramInfo.get((short) 0x1e80));
        }
        if (paramInfo.containsKey((short) 0x1e88)) {
            edit_slot22_register_count.setText(paramInfo.get((short) 0x1e88));
        }
        if (paramInfo.containsKey((short) 0x1e90)) {
            edit_slot23_register_count.setText(paramInfo.get((short) 0x1e90));
        }
        if (paramInfo.containsKey((short) 0x1e98)) {
            edit_slot24_register_count.setText(paramInfo.get((short) 0x1e98));
        }
        // Slot 25's count id 0x1EA0 is its base 0x1E9C + 4.
        if (paramInfo.containsKey((short) 0x1ea0)) {
            edit_slot25_register_count.setText(paramInfo.get((short) 0x1ea0));
        }
        if (paramInfo.containsKey((short) 0x1ea8)) {
            edit_slot26_register_count.setText(paramInfo.get((short) 0x1ea8));
        }
        if (paramInfo.containsKey((short) 0x1eb0)) {
            edit_slot27_register_count.setText(paramInfo.get((short) 0x1eb0));
        }
        if (paramInfo.containsKey((short) 0x1eb8)) {
            edit_slot28_register_count.setText(paramInfo.get((short) 0x1eb8));
        }
        if (paramInfo.containsKey((short) 0x1ec0)) {
            edit_slot29_register_count.setText(paramInfo.get((short) 0x1ec0));
        }
        if (paramInfo.containsKey((short) 0x1ec8)) {
            edit_slot30_register_count.setText(paramInfo.get((short) 0x1ec8));
        }
        if (paramInfo.containsKey((short) 0x1ed0)) {
            edit_slot31_register_count.setText(paramInfo.get((short) 0x1ed0));
        }
        // Slot 32's count id 0x1ED8 is its base 0x1ED4 + 4.
        if (paramInfo.containsKey((short) 0x1ed8)) {
            edit_slot32_register_count.setText(paramInfo.get((short) 0x1ed8));
        }

        // 数据类型
        if (paramInfo.containsKey((short) 0x1de1)) {
            // Data types use base + 5 and select the spinner position with no offset, so a stored
            // 2 selects position 2. Byte.parseByte throws on text outside −128 to 127.
            spinner_slot1_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1de1)));
        }
        if (paramInfo.containsKey((short) 0x1de9)) {
            spinner_slot2_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1de9)));
        }
        if (paramInfo.containsKey((short) 0x1df1)) {
            spinner_slot3_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1df1)));
        }
        if (paramInfo.containsKey((short) 0x1df9)) {
            spinner_slot4_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1df9)));
        }
        if (paramInfo.containsKey((short) 0x1e01)) {
            spinner_slot5_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e01)));
        }
        if (paramInfo.containsKey((short) 0x1e09)) {
            spinner_slot6_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e09)));
        }
        if (paramInfo.containsKey((short) 0x1e11)) {
            spinner_slot7_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e11)));
        }
        if (paramInfo.containsKey((short) 0x1e19)) {
            spinner_slot8_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e19)));
        }
        if (paramInfo.containsKey((short) 0x1e21)) {
            spinner_slot9_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e21)));
        }
        if (paramInfo.containsKey((short) 0x1e29)) {
            spinner_slot10_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e29)));
        }
        if (paramInfo.containsKey((short) 0x1e31)) {
            spinner_slot11_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e31)));
        }
        if (paramInfo.containsKey((short) 0x1e39)) {
            spinner_slot12_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e39)));
        }
        if (paramInfo.containsKey((short) 0x1e41)) {
            spinner_slot13_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e41)));
        }
        if (paramInfo.containsKey((short) 0x1e49)) {
            spinner_slot14_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e49)));
        }
        if (paramInfo.containsKey((short) 0x1e51)) {
            spinner_slot15_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e51)));
        }
        // Slot 16's data type id 0x1E59 is its base 0x1E54 + 5.
        if (paramInfo.containsKey((short) 0x1e59)) {
            spinner_slot16_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e59)));
        }
        if (paramInfo.containsKey((short) 0x1e61)) {
            spinner_slot17_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e61)));
        }
        if (paramInfo.containsKey((short) 0x1e69)) {
            spinner_slot18_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e69)));
        }
        if (paramInfo.containsKey((short) 0x1e71)) {
            spinner_slot19_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e71)));
        }
        if (paramInfo.containsKey((short) 0x1e79)) {
            spinner_slot20_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e79)));
        }
        if (paramInfo.containsKey((short) 0x1e81)) {
            spinner_slot21_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e81)));
        }
        if (paramInfo.containsKey((short) 0x1e89)) {
            spinner_slot22_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e89)));
        }
        if (paramInfo.containsKey((short) 0x1e91)) {
            spinner_slot23_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e91)));
        }
        if (paramInfo.containsKey((short) 0x1e99)) {
            spinner_slot24_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1e99)));
        }
        if (paramInfo.containsKey((short) 0x1ea1)) {
            spinner_slot25_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ea1)));
        }
        if (paramInfo.containsKey((short) 0x1ea9)) {
            spinner_slot26_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ea9)));
        }
        if (paramInfo.containsKey((short) 0x1eb1)) {
            spinner_slot27_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1eb1)));
        }
        if (paramInfo.containsKey((short) 0x1eb9)) {
            spinner_slot28_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1eb9)));
        }
        if (paramInfo.containsKey((short) 0x1ec1)) {
            spinner_slot29_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ec1)));
        }
        if (paramInfo.containsKey((short) 0x1ec9)) {
            spinner_slot30_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ec9)));
        }
        if (paramInfo.containsKey((short) 0x1ed1)) {
            spinner_slot31_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ed1)));
        }
        // Slot 32's data type id 0x1ED9, base 0x1ED4 + 5, is the last id this fragment reads or
        // writes.
        if (paramInfo.containsKey((short) 0x1ed9)) {
            spinner_slot32_data_type.setSelection(Byte.parseByte(paramInfo.get((short) 0x1ed9)));
        }
    }
}
