package com.dornera.gnssdatamodule;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Screen for the Modbus slot table: 32 slots, each with a switch, two spinners and three text
 * fields. It reads the table from the device and writes it back as a flat list of id/value/type
 * parameters.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the Context for the progress dialog and the warning toasts in both button handlers.
     */
    private Activity activity;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * There are three text fields per slot for slots 1 to 32. They are declared in the text order
     * of their names (1, 10, 11 ... 19, 2, 20 ...), so slot 2 follows slot 19 here. Keep that in
     * mind when looking for a slot's fields.
     */
    private EditText edit_slot1_modbus_cong;
    private EditText edit_slot1_register_begin_address;
    private EditText edit_slot1_register_count;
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
    private EditText edit_slot2_modbus_cong;
    private EditText edit_slot2_register_begin_address;
    private EditText edit_slot2_register_count;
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
    private EditText edit_slot3_modbus_cong;
    private EditText edit_slot3_register_begin_address;
    private EditText edit_slot3_register_count;
    private EditText edit_slot30_modbus_cong;
    private EditText edit_slot30_register_begin_address;
    private EditText edit_slot30_register_count;
    private EditText edit_slot31_modbus_cong;
    private EditText edit_slot31_register_begin_address;
    private EditText edit_slot31_register_count;
    private EditText edit_slot32_modbus_cong;
    private EditText edit_slot32_register_begin_address;
    private EditText edit_slot32_register_count;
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
    /**
     * These arrow images are declared in the same text order as the fields above.
     */
    private ImageView img_down1;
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
    /**
     * Wires up every control on the screen. Call it only after all img_down, btn_read and btn_send
     * views are bound, because each one is dereferenced here.
     */
    private void initListener() {
        // Each arrow shares this fragment as its listener, so all 32 clicks land in the one
        // onClick(View) and must be told apart there by view.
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
            // The slot map is emptied before the request goes out, so a new read never starts with
            // values left from an earlier read.
            dataMapSlots.clear();
            // The dialog is shown before the send starts, so it is already up if the failure
            // callback closes it at once.
            showDialog(activity);
            // Message 0 is posted for 10 * 1000 = 10000 ms later. Neither callback below removes
            // it, so it still arrives after a failure as well.
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);

            // The channel argument is read from the activity's static mqttRemote at each click, so
            // every read uses whatever value it holds at that moment.
            DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceSlotParam1(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMQTT, int proportion, int total, byte[] values, IMqttToken token) {
                    // On success only the BLE progress total is logged. This callback does not
                    // close the dialog.
                    if (!isMQTT) Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMQTT, BleException exception, IMqttToken token, Throwable throwable) {
                    // The dialog is closed on both channels, before the channel is checked.
                    closeDialog();
                    // The toast and the BleException are only touched on the BLE path. On MQTT the
                    // failure closes the dialog and shows nothing else.
                    if (!isMQTT) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Write handler. It sends only when every slot field is filled; otherwise it sends nothing
        // and shows a warning.
        btn_send.setOnClickListener(v -> {

            // A new list is built on each click. The batches made from it below are views over
            // this list, and it is not changed after they are taken, so they stay valid.
            List<OneparanBean> list = new ArrayList<>();

            // This check is all-or-nothing. One blank field among the 96 (32 slots × 3) blocks the
            // whole write, and no partial table is ever sent. Text is trimmed first, so a field of
            // only spaces counts as blank. Only emptiness is tested here; the switches and
            // spinners always have a value and are not checked.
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
                // Offsets from a slot's base id: +0 enable, +1 the modbus_cong field, +2 function
                // code, +3 begin address, +4 count, +5 data type. +6 and +7 are never sent. Slot
                // 1's base is 0x1DDC (7644), and slot n's base is 0x1DDC + (n - 1) * 8.
                slot1_1.id = 0x1DDC;
                // The switch state goes out as the text "1" or "0" with type INT8U.
                slot1_1.value = switch_enable_slot1.isChecked() ? "1" : "0";
                slot1_1.dataType = "INT8U";
                list.add(slot1_1);

                // The function code (+2) is added before the +1 field, so list order is not id
                // order. Batches are cut by list position, so reordering these blocks changes
                // which batch a parameter falls into.
                OneparanBean slot1_3 = new OneparanBean();
                slot1_3.id = 0x1DDE;
                // Spinner position 0 is sent as "3", position 1 as "4", and so on. Reordering the
                // spinner's entries changes the code that is sent.
                slot1_3.value = spinner_slot1_function_code.getSelectedItemPosition() + 3 + "";
                slot1_3.dataType = "INT8U";
                list.add(slot1_3);

                OneparanBean slot1_2 = new OneparanBean();
                slot1_2.id = 0x1DDD;
                // The typed text goes out as-is, as INT8U. It is not parsed or range-checked here;
                // the trailing + "" only concatenates an empty string.
                slot1_2.value = edit_slot1_modbus_cong.getText().toString().trim() + "";
                slot1_2.dataType = "INT8U";
                list.add(slot1_2);

                OneparanBean slot1_4 = new OneparanBean();
                slot1_4.id = 0x1DDF;
                // The begin address and the count below are the only INT16U parameters in a slot.
                // Everything else is INT8U.
                slot1_4.value = edit_slot1_register_begin_address.getText().toString().trim() + "";
                slot1_4.dataType = "INT16U";
                list.add(slot1_4);

                OneparanBean slot1_5 = new OneparanBean();
                slot1_5.id = 0x1DE0;
                // The count is also sent as the raw trimmed text.
                slot1_5.value = edit_slot1_register_count.getText().toString().trim() + "";
                slot1_5.dataType = "INT16U";
                list.add(slot1_5);

                OneparanBean slot1_6 = new OneparanBean();
                slot1_6.id = 0x1DE1;
                // Unlike the function code, the data type is the bare spinner position with no
                // offset, so position 0 is sent as "0".
                slot1_6.value = spinner_slot1_data_type.getSelectedItemPosition() + "";
                slot1_6.dataType = "INT8U";
                list.add(slot1_6);

                // Slot 2: base 0x1DDC + 1 * 8 = 0x1DE4 (7652). Its ids run from 0x1DE4 to 0x1DE9;
                // 0x1DEA and 0x1DEB are skipped.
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

                // Slot 3: base 0x1DDC + 2 * 8 = 0x1DEC (7660). Its ids run from 0x1DEC to 0x1DF1.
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

                // Slot 4: base 0x1DDC + 3 * 8 = 0x1DF4 (7668). Its ids run from 0x1DF4 to 0x1DF9.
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

                // Slot 5: base 0x1DDC + 4 * 8 = 0x1DFC (7676). The ids pass 0x1DFF into 0x1E00 at
                // the count field, and they are still consecutive.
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
                slot5_5.id = 0x1E00;
                slot5_5.value = edit_slot5_register_count.getText().toString().trim() + "";
                slot5_5.dataType = "INT16U";
                list.add(slot5_5);

                OneparanBean slot5_6 = new OneparanBean();
                slot5_6.id = 0x1E01;
                slot5_6.value = spinner_slot5_data_type.getSelectedItemPosition() + "";
                slot5_6.dataType = "INT8U";
                list.add(slot5_6);

                // Slot 6: base 0x1DDC + 5 * 8 = 0x1E04 (7684). Its ids run from 0x1E04 to 0x1E09.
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

                // Slot 7: base 0x1DDC + 6 * 8 = 0x1E0C (7692). Its ids run from 0x1E0C to 0x1E11.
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

                // Slot 8: base 0x1DDC + 7 * 8 = 0x1E14 (7700). Its ids run from 0x1E14 to 0x1E19.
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

                // Slot 9: base 0x1DDC + 8 * 8 = 0x1E1C (7708). Its ids run from 0x1E1C to 0x1E21.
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

                // Slot 10: base 0x1DDC + 9 * 8 = 0x1E24 (7716). Its ids run from 0x1E24 to 0x1E29.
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

                // Slot 11: base 0x1DDC + 10 * 8 = 0x1E2C (7724). Its ids run from 0x1E2C to
                // 0x1E31.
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

                // Slot 12: base 0x1DDC + 11 * 8 = 0x1E34 (7732). Its ids run from 0x1E34 to
                // 0x1E39.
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

                // Slot 13: base 0x1DDC + 12 * 8 = 0x1E3C (7740). Its ids run from 0x1E3C to
                // 0x1E41.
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

                // Slot 14: base 0x1DDC + 13 * 8 = 0x1E44 (7748). Its ids run from 0x1E44 to
                // 0x1E49.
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

                // Slot 15: base 0x1DDC + 14 * 8 = 0x1E4C (7756). Its ids run from 0x1E4C to
                // 0x1E51.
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

                // Slot 16: base 0x1DDC + 15 * 8 = 0x1E54 (7764). Its ids run from 0x1E54 to
                // 0x1E59.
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

                // Slot 17: base 0x1DDC + 16 * 8 = 0x1E5C (7772). Its ids run from 0x1E5C to
                // 0x1E61.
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

                // Slot 18: base 0x1DDC + 17 * 8 = 0x1E64 (7780). Its ids run from 0x1E64 to
                // 0x1E69.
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

                // Slot 19: base 0x1DDC + 18 * 8 = 0x1E6C (7788). Its ids run from 0x1E6C to
                // 0x1E71.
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

                // Slot 20: base 0x1DDC + 19 * 8 = 0x1E74 (7796). Its ids run from 0x1E74 to
                // 0x1E79.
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

                // Slot 21: base 0x1DDC + 20 * 8 = 0x1E7C (7804). Its ids run from 0x1E7C to
                // 0x1E81.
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

                // Slot 22: base 0x1DDC + 21 * 8 = 0x1E84 (7812). Its ids run from 0x1E84 to
                // 0x1E89.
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

                // Slot 23: base 0x1DDC + 22 * 8 = 0x1E8C (7820). Its ids run from 0x1E8C to
                // 0x1E91.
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

                // Slot 24: base 0x1DDC + 23 * 8 = 0x1E94 (7828). Its ids run from 0x1E94 to
                // 0x1E99.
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

                // Slot 25: base 0x1DDC + 24 * 8 = 0x1E9C (7836). Its ids run from 0x1E9C to
                // 0x1EA1.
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
                slot25_5.id = 0x1EA0;
                slot25_5.value = edit_slot25_register_count.getText().toString().trim() + "";
                slot25_5.dataType = "INT16U";
                list.add(slot25_5);

                OneparanBean slot25_6 = new OneparanBean();
                slot25_6.id = 0x1EA1;
                slot25_6.value = spinner_slot25_data_type.getSelectedItemPosition() + "";
                slot25_6.dataType = "INT8U";
                list.add(slot25_6);

                // Slot 26: base 0x1DDC + 25 * 8 = 0x1EA4 (7844). Its ids run from 0x1EA4 to
                // 0x1EA9.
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

                // Slot 27: base 0x1DDC + 26 * 8 = 0x1EAC (7852). Its ids run from 0x1EAC to
                // 0x1EB1.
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

                // Slot 28: base 0x1DDC + 27 * 8 = 0x1EB4 (7860). Its ids run from 0x1EB4 to
                // 0x1EB9.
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

                // Slot 29: base 0x1DDC + 28 * 8 = 0x1EBC (7868). Its ids run from 0x1EBC to
                // 0x1EC1.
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

                // Slot 30: base 0x1DDC + 29 * 8 = 0x1EC4 (7876). Its ids run from 0x1EC4 to
                // 0x1EC9.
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

                // Slot 31: base 0x1DDC + 30 * 8 = 0x1ECC (7884). Its ids run from 0x1ECC to
                // 0x1ED1.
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

                // Slot 32, the last: base 0x1DDC + 31 * 8 = 0x1ED4 (7892). Its ids run from 0x1ED4
                // to 0x1ED9, so the list ends with 32 × 6 = 192 parameters.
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
                // limit must be positive; with 0, i never advances and this loop does not end. For
                // example, with limit 50 the starts are 0, 50, 100 and 150, and the batches hold
                // 50, 50, 50 and 42 parameters. With limit 48, each batch holds exactly eight
                // whole slots.
                for (int i=0;i<list.size();i+= limit){
                    // Math.min clips the last batch to the list end, so subList never reads past
                    // index 192.
                    int endIndex = Math.min(i + limit, list.size());
                    // subList gives a view, not a copy. It stays valid only while the list it was
                    // cut from is not structurally changed.
                    result.add(list.subList(i,endIndex));
                }

                // The dialog and the 10000 ms message start only after the check has passed, so a
                // blank field produces just the toast.
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0,10*1000);
                // index marks the batch in result being sent. It is reset so a new write always
                // starts from the first batch, even after an earlier write stopped part way.
                index = 0;

                // Only the first batch is sent from here. result.get(0) always exists, because the
                // list always holds 192 entries at this point.
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));


            }else {
                // This path sends nothing, shows no dialog and leaves result and index from any
                // earlier write unchanged.
                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }
        });
    }

}
