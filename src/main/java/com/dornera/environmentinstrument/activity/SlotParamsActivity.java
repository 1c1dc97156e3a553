/*
 * Edits the per-slot parameters of a connected device, showing one slot at a time from a static
 * list chosen by selectID. The read button sends request frames through DataTransmissionManager.
 * Replies come back as UpdateSlotParamsEvent on the main thread: either a full read, which arrives
 * in two batches collected in dataMap, or a single-slot reply. Widget listeners write every edit
 * straight into the selected bean. The send button turns all slots into a flat list of entries,
 * splits it into chunks, and sends the next chunk each time a SendDeviceParamsEvent
 * acknowledgement arrives. Imports from the local or cloud parameter lists replace the list
 * through onActivityResult.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.adapter.SlotSelectAdapter;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.SendDeviceParamsEvent;
import com.dornera.environmentinstrument.event.UpdateSlotParamsEvent;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SlotParamsActivity extends BaseActivity {

    /**
     * Static, so the slot list outlives this activity and is shared with anything else holding the
     * same reference. It is refilled with clear() and addAll() rather than reassigned, which keeps
     * that one list instance.
     */
    public static List<DeviceSystemSetBean.SlotParamsBean> mSlotParamsBeans = new ArrayList<>();

    private ImageView img_back;
    private ImageView img_more;

    private TextView tv_slot_name;

    private TextView tv_select_action;
    private Spinner spinner_hardware_channel;
    private Spinner spinner_action_code;
    private Spinner spinner_data_type;

    private RadioButton radio_enable_ok;
    private RadioButton radio_enable_no;
    private EditText edit_485_address;
    private EditText edit_register_start_address;

    private TextView btn_read;
    private TextView btn_send;

    /**
     * Evaluates to 96. refreshData uses it as the entry count that marks the end of the first
     * batch (96) and of the whole read (192).
     */
    private final int callnum = 32 * 3;
    /**
     * Keyed by Short. putAll overwrites entries whose keys already exist, so only distinct keys
     * count toward the callnum thresholds.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_slotparams);
        iniView();

        // showSelected reads mSlotParamsBeans.get(selectID), and selectID starts at 0, so it may
        // only run when the list is not empty. Selection flags are cleared first so the picker
        // dialog starts from a single marked slot.
        if (mSlotParamsBeans.size() > 0) {
            for (DeviceSystemSetBean.SlotParamsBean slotParamsBean : mSlotParamsBeans) {
                slotParamsBean.setSelected(false);
            }
            showSelected();
        }
        initListener();
    }

    /**
     * Accumulates reply maps and checks for exact sizes. When the count reaches 96, the second
     * request goes out. When it reaches 192, the list is rebuilt. Any other size, including one
     * that skips past a threshold, does nothing yet.
     */
    public void refreshData(Map<Short, byte[]> map) {
        dataMap.putAll(map);
        if (dataMap.size() == callnum) {
            callParams(BlueToothCodeUtil.callDeviceSlotParams2());
        } else if (dataMap.size() == callnum * 2) {//数据已经全部返回,更新数据
            // Refilling in place keeps the static list instance. selectID is left unchanged, so it
            // must still be below the new size when showSelected runs.
            mSlotParamsBeans.clear();
            mSlotParamsBeans.addAll(BlueToothCodeUtil.getSlotParamsList(dataMap));
            showSelected();

            ToastUtils.showToastSuccessWithIcon(SlotParamsActivity.this, "参数已召唤成功");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateSlotParamsEvent event) {
        if (event.getDataMap() != null) refreshData(event.getDataMap());
        else if (event.getDatas() != null) {
            mSlotParamsBeans.set(selectID, BlueToothCodeUtil.updateOneSlotParams(mSlotParamsBeans.get(selectID), event.getDatas()));
            showSelected();
            ToastUtils.showToastSuccessWithIcon(SlotParamsActivity.this, "参数已召唤成功");
        }
    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        img_more.setOnClickListener(view -> {
            // The current list is stored on bean before the menu is shown, so the menu works with
            // the same slot data shown here.
            bean.setSlotParamsBean(mSlotParamsBeans);
            showMenu(this, view, bean);
        });

        tv_select_action.setOnClickListener(v -> {
            // Guarded because dialogSlotShow calls mSlotParamsBeans.get(selectID), which fails on
            // an empty list.
            if (mSlotParamsBeans.size() > 0)
                dialogSlotShow();
        });
        // The enable radios store 1 or 0 on the selected slot. showSelected checks those same two
        // values, so any other stored value leaves both radios unchecked.
        radio_enable_ok.setOnClickListener(view -> {
            if (mSlotParamsBeans.size() > 0) {
                mSlotParamsBeans.get(selectID).setSlotEnable(1);
            }
        });
        radio_enable_no.setOnClickListener(view -> {
            if (mSlotParamsBeans.size() > 0) {
                mSlotParamsBeans.get(selectID).setSlotEnable(0);
            }
        });

        spinner_action_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSlotParamsBeans.size() > 0) {
                    // The item text is parsed as the action code. showSelected selects position
                    // action_code - 3, so the two directions agree only when the item at position
                    // p reads p + 3 (for example, code 3 sits at position 0).
                    mSlotParamsBeans.get(selectID).setAction_code(Short.parseShort(parent.getItemAtPosition(position).toString()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_data_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSlotParamsBeans.size() > 0) {
                    // The data type is stored as the raw spinner position, matching showSelected,
                    // which selects getDataType() directly.
                    mSlotParamsBeans.get(selectID).setDataType((short) position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_hardware_channel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSlotParamsBeans.size() > 0) {
                    // Channels are 1-based: position 0 stores channel 1, and showSelected
                    // subtracts 1 to go back.
                    mSlotParamsBeans.get(selectID).setHardwareChannel((short) (position + 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edit_485_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text is stored, so clearing the field keeps the previous address.
                // Text that is not a number in short range makes Short.parseShort throw
                // NumberFormatException. setText in showSelected also fires this watcher, writing
                // the same value back.
                if (mSlotParamsBeans.size() > 0) {
                    if (editable.length() > 0) {
                        if (!TextUtils.isEmpty(editable)) {
                            mSlotParamsBeans.get(selectID).setDevice485Address(Short.parseShort(editable.toString()));
                        } else {
                            mSlotParamsBeans.get(selectID).setDevice485Address((short) 0);
                        }
                    }
                }
            }
        });

        edit_register_start_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mSlotParamsBeans.size() > 0) {
                    if (editable.length() > 0) {
                        if (!TextUtils.isEmpty(editable)) {
                            // Parsed as an int here but sent with type INT16U by the send button.
                            // The empty-text rule is the same as for the 485 address.
                            mSlotParamsBeans.get(selectID).setRegisterStartAddress(Integer.parseInt(editable.toString()));
                        } else {
                            mSlotParamsBeans.get(selectID).setRegisterStartAddress(0);
                        }
                    }
                }
            }
        });

        // Shows the progress dialog and posts message 0 to timeHandler, delayed by 10 seconds.
        // With no slots loaded, a full read starts: dataMap is cleared so the batch counts in
        // refreshData start at zero. Otherwise only the selected slot is requested.
        btn_read.setOnClickListener(view -> {
            showDialog(SlotParamsActivity.this);
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 10);
            if (mSlotParamsBeans.size() == 0) {
                dataMap.clear();
                callParams(BlueToothCodeUtil.callDeviceSlotParams1());
            } else
                callParams(BlueToothCodeUtil.callDeviceOneSlotParams(mSlotParamsBeans.get(selectID)));
        });

        btn_send.setOnClickListener(view -> {
            List<OneparanBean> beans = new ArrayList<>();
            // Each slot adds six entries in a fixed order: enable, hardware channel, action code,
            // 485 address, register start address (INT16U) and data type. Each entry's id is taken
            // from the bean's matching Dict field. For example, 10 slots give 60 entries.
            for (int i = 0; i < mSlotParamsBeans.size(); i++) {
                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = mSlotParamsBeans.get(i).slotEnableDict;
                oneparanBean.value = "" + mSlotParamsBeans.get(i).getSlotEnable();
                oneparanBean.dataType = "INT8U";
                beans.add(oneparanBean);

                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = mSlotParamsBeans.get(i).hardwareChannelDict;
                oneparanBean2.value = "" + mSlotParamsBeans.get(i).getHardwareChannel();
                oneparanBean2.dataType = "INT8U";
                beans.add(oneparanBean2);

                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = mSlotParamsBeans.get(i).action_codeDict;
                oneparanBean3.value = "" + mSlotParamsBeans.get(i).getAction_code();
                oneparanBean3.dataType = "INT8U";
                beans.add(oneparanBean3);

                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = mSlotParamsBeans.get(i).device485AddressDict;
                oneparanBean4.value = "" + mSlotParamsBeans.get(i).getDevice485Address();
                oneparanBean4.dataType = "INT8U";
                beans.add(oneparanBean4);

                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = mSlotParamsBeans.get(i).registerStartAddressDict;
                oneparanBean5.value = "" + mSlotParamsBeans.get(i).getRegisterStartAddress();
                oneparanBean5.dataType = "INT16U";
                beans.add(oneparanBean5);

                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = mSlotParamsBeans.get(i).dataTypeDict;
                oneparanBean6.value = "" + mSlotParamsBeans.get(i).getDataType();
                oneparanBean6.dataType = "INT8U";
                beans.add(oneparanBean6);
            }

            result.clear();
            // Splits the entries into chunks of at most limit. With 60 entries and a limit of 50,
            // result holds the ranges 0–50 and 50–60. The chunks are subList views of beans.
            for (int i = 0; i < beans.size(); i += limit)
                result.add(beans.subList(i, i + limit > beans.size() ? beans.size() : i + limit));

            // The chunk index is reset before the first chunk goes out. resultForSend advances it
            // as each acknowledgement arrives.
            index = 0;
            // nothing has been read yet, so there is nothing to send
            if (result.isEmpty())
                return;
            showDialog(SlotParamsActivity.this);
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 10);
            // Only chunk 0 is sent here. resultForSend sends the rest with the same 20003
            // argument.
            callParams(BlueToothCodeUtil.setParams(result.get(index), 20003));
        });
    }

    private void iniView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_more = (ImageView) findViewById(R.id.img_more);

        tv_slot_name = (TextView) findViewById(R.id.tv_slot_name);
        tv_select_action = (TextView) findViewById(R.id.tv_select_action);
        spinner_hardware_channel = (Spinner) findViewById(R.id.spinner_hardware_channel);
        spinner_action_code = (Spinner) findViewById(R.id.spinner_action_code);
        spinner_data_type = (Spinner) findViewById(R.id.spinner_data_type);
        radio_enable_ok = (RadioButton) findViewById(R.id.radio_enable_ok);
        radio_enable_no = (RadioButton) findViewById(R.id.radio_enable_no);
        edit_485_address = (EditText) findViewById(R.id.edit_485_address);
        edit_register_start_address = (EditText) findViewById(R.id.edit_register_start_address);

        btn_read = (TextView) findViewById(R.id.btn_read);
        btn_send = (TextView) findViewById(R.id.btn_send);
    }

    /**
     * Kept in a field so the item-click lambda, created before the dialog exists, can dismiss it.
     */
    private Dialog dialogSlot;

    private void dialogSlotShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_slot, null);
        // Marks the current slot so the adapter can show it as selected when the dialog opens.
        mSlotParamsBeans.get(selectID).setSelected(true);
        SlotSelectAdapter slotSelectAdapter = new SlotSelectAdapter(this, mSlotParamsBeans);
        RecyclerView recyclerview_slot = view.findViewById(R.id.recyclerview_slot);
        recyclerview_slot.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_slot.setAdapter(slotSelectAdapter);
        // Clearing every flag before setting one keeps a single slot marked. Updating selectID
        // before showSelected makes the form load the chosen slot.
        slotSelectAdapter.setOnItemClickListener((view1, position) -> {
            for (DeviceSystemSetBean.SlotParamsBean slotParamsBean : mSlotParamsBeans) {
                slotParamsBean.setSelected(false);
            }
            mSlotParamsBeans.get(position).setSelected(true);

            selectID = position;
            slotSelectAdapter.notifyDataSetChanged();
            showSelected();

            dialogSlot.dismiss();
        });

        TextView tv_show_title = (TextView) view.findViewById(R.id.tv_show_title);
        tv_show_title.setText("选择槽位");
        dialogSlot = builder.create();
        // Not cancelable, so in this code the dialog closes only when a slot is picked.
        dialogSlot.setCancelable(false);
        dialogSlot.show();
        // The inflated view is attached through the window after show(), not through the builder.
        // The window fills the screen, is anchored at the bottom, and has FLAG_NOT_FOCUSABLE
        // cleared so it can receive focus.
        dialogSlot.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogSlot.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogSlot.getWindow().setContentView(view);
        dialogSlot.getWindow().setGravity(Gravity.BOTTOM);
        dialogSlot.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Copies the selected slot into the widgets. This requires a non-empty list and selectID
     * within range. For example, channel 1 and action code 3 both map to spinner position 0. It
     * also closes the progress dialog, which ends the wait after a read or an import.
     */
    private void showSelected() {
        tv_slot_name.setText(mSlotParamsBeans.get(selectID).getSlotName());
        radio_enable_ok.setChecked(mSlotParamsBeans.get(selectID).getSlotEnable() == 1);
        radio_enable_no.setChecked(mSlotParamsBeans.get(selectID).getSlotEnable() == 0);
        spinner_hardware_channel.setSelection(mSlotParamsBeans.get(selectID).getHardwareChannel() - 1);
        spinner_action_code.setSelection(mSlotParamsBeans.get(selectID).getAction_code() - 3);
        edit_485_address.setText(String.valueOf(mSlotParamsBeans.get(selectID).getDevice485Address()));
        edit_register_start_address.setText(String.valueOf(mSlotParamsBeans.get(selectID).getRegisterStartAddress()));
        spinner_data_type.setSelection(mSlotParamsBeans.get(selectID).getDataType());
        closeDialog();
    }

    private void callParams(byte[] bytes) {
        // The success callback only logs for BLE; the actual replies arrive separately as EventBus
        // events. A failure closes the progress dialog on either channel, but shows the warning
        // toast only for non-MQTT sends.
        DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt)
                    Log.i("total", "--->" + total);
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(SlotParamsActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Position of the chunk in result that is being sent, advanced once per acknowledgement.
     */
    int index = 0;
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Maximum number of entries in one sent chunk.
     */
    int limit = 50;
    /**
     * Index into mSlotParamsBeans of the slot shown and edited. Every listener and showSelected
     * read through it.
     */
    int selectID = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results from either parameter list screen when data is present. The importParams
        // extra holds GZIP-compressed JSON of a ParamSetBean, and it is parsed twice: once to
        // check and once to copy.
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            String param = data.getStringExtra("importParams");
            try {
                String decompress = GZIP.decompress(param);
                // The list is replaced only when the import carries slot parameters. Any exception
                // in decompressing, parsing or the getter chain lands in the catch block and shows
                // the failure toast.
                if (gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getSlotParamsBean() != null) {
                    mSlotParamsBeans.clear();
                    mSlotParamsBeans.addAll(gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getSlotParamsBean());
                    showSelected();

                    ToastUtils.showToastSuccessWithIcon(SlotParamsActivity.this, "参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultForSend(SendDeviceParamsEvent event) {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(SlotParamsActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
        } else if (index < result.size())
            callParams(BlueToothCodeUtil.setParams(result.get(index), 20003));
    }

    @Override
    protected void onDestroyActivity() {
        // Removes the pending timeout message so it cannot fire after the screen is gone.
        // Unregistering stops EventBus from delivering reply events to this instance.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the screen with no extras. It works from whatever the static slot list already holds.
     */
    public static void goActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SlotParamsActivity.class));
    }
}
