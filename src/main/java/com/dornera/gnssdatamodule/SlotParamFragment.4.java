package com.dornera.gnssdatamodule;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Settings screen for 32 data slots. Each slot has an enable switch, a function code, a slave
 * station address, a register start address, a register count and a data type. Slot n is always
 * shown from entry n - 1 of slotParamsBeanList, so the list order must match the slot numbering.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {
    private EditText edit_slot1_modbus_cong;
    private EditText edit_slot1_register_begin_address;
    private EditText edit_slot2_modbus_cong;
    private EditText edit_slot2_register_begin_address;
    private EditText edit_slot3_modbus_cong;
    private EditText edit_slot3_register_begin_address;
    private EditText edit_slot4_modbus_cong;
    private EditText edit_slot4_register_begin_address;
    private EditText edit_slot5_modbus_cong;
    private EditText edit_slot5_register_begin_address;
    private EditText edit_slot6_modbus_cong;
    private EditText edit_slot6_register_begin_address;
    private EditText edit_slot7_modbus_cong;
    private EditText edit_slot7_register_begin_address;
    private EditText edit_slot8_modbus_cong;
    private EditText edit_slot8_register_begin_address;
    private EditText edit_slot9_modbus_cong;
    private EditText edit_slot9_register_begin_address;
    private EditText edit_slot10_modbus_cong;
    private Spinner spinner_slot10_function_code;
    private EditText edit_slot10_register_begin_address;
    private EditText edit_slot11_modbus_cong;
    private Spinner spinner_slot11_function_code;
    private EditText edit_slot11_register_begin_address;
    private EditText edit_slot12_modbus_cong;
    private Spinner spinner_slot12_function_code;
    private EditText edit_slot12_register_begin_address;
    private EditText edit_slot13_modbus_cong;
    private Spinner spinner_slot13_function_code;
    private EditText edit_slot13_register_begin_address;
    private EditText edit_slot14_modbus_cong;
    private EditText edit_slot14_register_begin_address;
    private EditText edit_slot15_modbus_cong;
    private EditText edit_slot15_register_begin_address;
    private EditText edit_slot16_modbus_cong;
    private EditText edit_slot16_register_begin_address;
    private EditText edit_slot17_modbus_cong;
    private EditText edit_slot17_register_begin_address;
    private EditText edit_slot18_modbus_cong;
    private EditText edit_slot18_register_begin_address;
    private EditText edit_slot19_modbus_cong;
    private EditText edit_slot19_register_begin_address;
    private EditText edit_slot20_modbus_cong;
    private EditText edit_slot20_register_begin_address;
    private EditText edit_slot21_modbus_cong;
    private EditText edit_slot21_register_begin_address;
    private EditText edit_slot22_modbus_cong;
    private EditText edit_slot22_register_begin_address;
    private EditText edit_slot23_modbus_cong;
    private EditText edit_slot23_register_begin_address;
    private EditText edit_slot24_modbus_cong;
    private EditText edit_slot24_register_begin_address;
    private EditText edit_slot25_modbus_cong;
    private EditText edit_slot25_register_begin_address;
    private EditText edit_slot26_modbus_cong;
    private EditText edit_slot26_register_begin_address;
    private EditText edit_slot27_modbus_cong;
    private EditText edit_slot27_register_begin_address;
    private EditText edit_slot28_modbus_cong;
    private EditText edit_slot28_register_begin_address;
    private EditText edit_slot29_modbus_cong;
    private EditText edit_slot29_register_begin_address;
    private EditText edit_slot30_modbus_cong;
    private EditText edit_slot30_register_begin_address;
    private EditText edit_slot31_modbus_cong;
    private EditText edit_slot31_register_begin_address;
    private EditText edit_slot32_modbus_cong;
    private EditText edit_slot32_register_begin_address;
    private EditText edit_slot1_register_count;
    private EditText edit_slot2_register_count;
    private EditText edit_slot3_register_count;
    private EditText edit_slot4_register_count;
    private EditText edit_slot5_register_count;
    private EditText edit_slot6_register_count;
    private EditText edit_slot7_register_count;
    private EditText edit_slot8_register_count;
    private EditText edit_slot9_register_count;
    private EditText edit_slot10_register_count;
    private EditText edit_slot11_register_count;
    private EditText edit_slot12_register_count;
    private EditText edit_slot13_register_count;
    private EditText edit_slot14_register_count;
    private EditText edit_slot15_register_count;
    private EditText edit_slot16_register_count;
    private EditText edit_slot17_register_count;
    private EditText edit_slot18_register_count;
    private EditText edit_slot19_register_count;
    private EditText edit_slot20_register_count;
    private EditText edit_slot21_register_count;
    private EditText edit_slot22_register_count;
    private EditText edit_slot23_register_count;
    private EditText edit_slot24_register_count;
    private EditText edit_slot25_register_count;
    private EditText edit_slot26_register_count;
    private EditText edit_slot27_register_count;
    private EditText edit_slot28_register_count;
    private EditText edit_slot29_register_count;
    private EditText edit_slot30_register_count;
    private EditText edit_slot31_register_count;
    private EditText edit_slot32_register_count;
    private Spinner spinner_slot10_data_type;
    private Spinner spinner_slot11_data_type;
    private Spinner spinner_slot12_data_type;
    private Spinner spinner_slot13_data_type;
    /**
     * Passed as the context for every toast shown from this fragment, including the toasts shown
     * inside the send callback.
     */
    private Activity activity;

    /**
     * Collects received slot parameter data; after the first 96 entries the second block is
     * requested, and once all 192 are present the slot 1 to 32 controls are filled.
     */
    public void upData(byte[] data, boolean hasError) {
        // Data that arrives with an error flag is never merged, so a failed chunk adds no keys.
        // The counts tested below then stay where they were.
        if (!hasError) {
            // Keys from each chunk are merged into the shared map. A later chunk with the same key
            // replaces the earlier value and does not add to the count.
            dataMapSlots.putAll(BlueToothCodeUtil.getDataMap(data));
        }
        // The test is exact equality, so the second block is requested only when a merge leaves
        // exactly 96 distinct keys in the map. A chunk that jumps past 96 skips this branch. So
        // does a chunk whose keys are already present, because putAll overwrites equal keys and
        // the size does not grow.
        if (dataMapSlots.size() == 96) {
            // The request for the second block goes out only after the first 96 keys are
            // collected. The second block's reply comes back through this same method and is
            // merged into the same map.
            DataTransmissionManager.getInstance()
                    .sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceSlotParam2(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean hasError, int index, int total, byte[] bt, IMqttToken mqttToken) {
                            // On success the callback only logs. The dialog stays open until the
                            // second block arrives and the count reaches 192.
                            if (!hasError) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean hasError, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                            // The dialog is closed on every failure of the second request, before
                            // the error flag is checked. The warning toast and the log line below
                            // appear only when that flag is false.
                            closeDialog();
                            if (!hasError) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        } else if (dataMapSlots.size() == 192 || hasError) {
            // Only a complete read closes the dialog, shows the success toast and rebuilds the
            // list. On the error path the list keeps its previous entries, and the controls below
            // are refilled from them. The screen therefore returns to the last parsed values
            // rather than showing partial data.
            if (!hasError) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
                // The list is cleared before refilling, so entries from an earlier read never mix
                // with the new ones.
                slotParamsBeanList.clear();
                // The slot list is rebuilt from the whole 192-key map at once, never from a
                // partial map.
                slotParamsBeanList.addAll(BlueToothCodeUtil.getDeviceSlotsParam(dataMapSlots));
            }
            // Every line from here to the end reads indexes 0 to 31 of slotParamsBeanList. The
            // list must hold at least 32 entries whenever this branch runs, including the error
            // path where it is not rebuilt.
            switch_enable_slot1.setChecked(slotParamsBeanList.get(0).isEnable());
            // The spinner position is the function code minus 3, so the spinner's first entry
            // stands for code 3. For example, code 3 selects position 0 and code 4 selects
            // position 1. Every slot below uses the same offset, and changing the spinner's
            // entries means changing all 32 of these lines.
            spinner_slot1_function_code.setSelection(slotParamsBeanList.get(0).getFunctionCode() - 3);
            // The slave station address is shown as a decimal string in the modbus_cong field of
            // each slot.
            edit_slot1_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(0).getSlaveStationAddress()));
            // The register start address and the register count below are both written as plain
            // decimal text.
            edit_slot1_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(0).getRegister_begin_address()));
            edit_slot1_register_count.setText(String.valueOf(slotParamsBeanList.get(0).getRegisterCount()));
            // Unlike the function code, the data type is used directly as the spinner position. A
            // stored type of 2 selects the third entry. The spinner entries must stay in the same
            // order as the numeric data type values.
            spinner_slot1_data_type.setSelection(slotParamsBeanList.get(0).getDataType());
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
            spinner_slot8_data_type.setSelection(slotParamsBeanList.get(7).getDataType());
            switch_enable_slot9.setChecked(slotParamsBeanList.get(8).isEnable());
            spinner_slot9_function_code.setSelection(slotParamsBeanList.get(8).getFunctionCode() - 3);
            edit_slot9_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(8).getSlaveStationAddress()));
            edit_slot9_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(8).getRegister_begin_address()));
            edit_slot9_register_count.setText(String.valueOf(slotParamsBeanList.get(8).getRegisterCount()));
            spinner_slot9_data_type.setSelection(slotParamsBeanList.get(8).getDataType());
            // Slots 10 to 13 use the function code and data type spinners declared as fields at
            // the top of this class. They follow the same minus-3 offset and direct data type
            // index as the other slots.
            switch_enable_slot10.setChecked(slotParamsBeanList.get(9).isEnable());
            spinner_slot10_function_code.setSelection(slotParamsBeanList.get(9).getFunctionCode() - 3);
            edit_slot10_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(9).getSlaveStationAddress()));
            edit_slot10_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(9).getRegister_begin_address()));
            edit_slot10_register_count.setText(String.valueOf(slotParamsBeanList.get(9).getRegisterCount()));
            spinner_slot10_data_type.setSelection(slotParamsBeanList.get(9).getDataType());
            switch_enable_slot11.setChecked(slotParamsBeanList.get(10).isEnable());
            spinner_slot11_function_code.setSelection(slotParamsBeanList.get(10).getFunctionCode() - 3);
            edit_slot11_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(10).getSlaveStationAddress()));
            edit_slot11_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(10).getRegister_begin_address()));
            edit_slot11_register_count.setText(String.valueOf(slotParamsBeanList.get(10).getRegisterCount()));
            spinner_slot11_data_type.setSelection(slotParamsBeanList.get(10).getDataType());
            switch_enable_slot12.setChecked(slotParamsBeanList.get(11).isEnable());
            spinner_slot12_function_code.setSelection(slotParamsBeanList.get(11).getFunctionCode() - 3);
            edit_slot12_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(11).getSlaveStationAddress()));
            edit_slot12_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(11).getRegister_begin_address()));
            edit_slot12_register_count.setText(String.valueOf(slotParamsBeanList.get(11).getRegisterCount()));
            spinner_slot12_data_type.setSelection(slotParamsBeanList.get(11).getDataType());
            switch_enable_slot13.setChecked(slotParamsBeanList.get(12).isEnable());
            spinner_slot13_function_code.setSelection(slotParamsBeanList.get(12).getFunctionCode() - 3);
            edit_slot13_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(12).getSlaveStationAddress()));
            edit_slot13_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(12).getRegister_begin_address()));
            edit_slot13_register_count.setText(String.valueOf(slotParamsBeanList.get(12).getRegisterCount()));
            spinner_slot13_data_type.setSelection(slotParamsBeanList.get(12).getDataType());
            switch_enable_slot14.setChecked(slotParamsBeanList.get(13).isEnable());
            spinner_slot14_function_code.setSelection(slotParamsBeanList.get(13).getFunctionCode() - 3);
            edit_slot14_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(13).getSlaveStationAddress()));
            edit_slot14_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(13).getRegister_begin_address()));
            edit_slot14_register_count.setText(String.valueOf(slotParamsBeanList.get(13).getRegisterCount()));
            spinner_slot14_data_type.setSelection(slotParamsBeanList.get(13).getDataType());
            switch_enable_slot15.setChecked(slotParamsBeanList.get(14).isEnable());
            spinner_slot15_function_code.setSelection(slotParamsBeanList.get(14).getFunctionCode() - 3);
            edit_slot15_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(14).getSlaveStationAddress()));
            edit_slot15_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(14).getRegister_begin_address()));
            edit_slot15_register_count.setText(String.valueOf(slotParamsBeanList.get(14).getRegisterCount()));
            spinner_slot15_data_type.setSelection(slotParamsBeanList.get(14).getDataType());
            switch_enable_slot16.setChecked(slotParamsBeanList.get(15).isEnable());
            spinner_slot16_function_code.setSelection(slotParamsBeanList.get(15).getFunctionCode() - 3);
            edit_slot16_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(15).getSlaveStationAddress()));
            edit_slot16_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(15).getRegister_begin_address()));
            edit_slot16_register_count.setText(String.valueOf(slotParamsBeanList.get(15).getRegisterCount()));
            spinner_slot16_data_type.setSelection(slotParamsBeanList.get(15).getDataType());
            switch_enable_slot17.setChecked(slotParamsBeanList.get(16).isEnable());
            spinner_slot17_function_code.setSelection(slotParamsBeanList.get(16).getFunctionCode() - 3);
            edit_slot17_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(16).getSlaveStationAddress()));
            edit_slot17_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(16).getRegister_begin_address()));
            edit_slot17_register_count.setText(String.valueOf(slotParamsBeanList.get(16).getRegisterCount()));
            spinner_slot17_data_type.setSelection(slotParamsBeanList.get(16).getDataType());
            switch_enable_slot18.setChecked(slotParamsBeanList.get(17).isEnable());
            spinner_slot18_function_code.setSelection(slotParamsBeanList.get(17).getFunctionCode() - 3);
            edit_slot18_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(17).getSlaveStationAddress()));
            edit_slot18_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(17).getRegister_begin_address()));
            edit_slot18_register_count.setText(String.valueOf(slotParamsBeanList.get(17).getRegisterCount()));
            spinner_slot18_data_type.setSelection(slotParamsBeanList.get(17).getDataType());
            switch_enable_slot19.setChecked(slotParamsBeanList.get(18).isEnable());
            spinner_slot19_function_code.setSelection(slotParamsBeanList.get(18).getFunctionCode() - 3);
            edit_slot19_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(18).getSlaveStationAddress()));
            edit_slot19_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(18).getRegister_begin_address()));
            edit_slot19_register_count.setText(String.valueOf(slotParamsBeanList.get(18).getRegisterCount()));
            spinner_slot19_data_type.setSelection(slotParamsBeanList.get(18).getDataType());
            switch_enable_slot20.setChecked(slotParamsBeanList.get(19).isEnable());
            spinner_slot20_function_code.setSelection(slotParamsBeanList.get(19).getFunctionCode() - 3);
            edit_slot20_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(19).getSlaveStationAddress()));
            edit_slot20_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(19).getRegister_begin_address()));
            edit_slot20_register_count.setText(String.valueOf(slotParamsBeanList.get(19).getRegisterCount()));
            spinner_slot20_data_type.setSelection(slotParamsBeanList.get(19).getDataType());
            switch_enable_slot21.setChecked(slotParamsBeanList.get(20).isEnable());
            spinner_slot21_function_code.setSelection(slotParamsBeanList.get(20).getFunctionCode() - 3);
            edit_slot21_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(20).getSlaveStationAddress()));
            edit_slot21_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(20).getRegister_begin_address()));
            edit_slot21_register_count.setText(String.valueOf(slotParamsBeanList.get(20).getRegisterCount()));
            spinner_slot21_data_type.setSelection(slotParamsBeanList.get(20).getDataType());
            switch_enable_slot22.setChecked(slotParamsBeanList.get(21).isEnable());
            spinner_slot22_function_code.setSelection(slotParamsBeanList.get(21).getFunctionCode() - 3);
            edit_slot22_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(21).getSlaveStationAddress()));
            edit_slot22_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(21).getRegister_begin_address()));
            edit_slot22_register_count.setText(String.valueOf(slotParamsBeanList.get(21).getRegisterCount()));
            spinner_slot22_data_type.setSelection(slotParamsBeanList.get(21).getDataType());
            switch_enable_slot23.setChecked(slotParamsBeanList.get(22).isEnable());
            spinner_slot23_function_code.setSelection(slotParamsBeanList.get(22).getFunctionCode() - 3);
            edit_slot23_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(22).getSlaveStationAddress()));
            edit_slot23_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(22).getRegister_begin_address()));
            edit_slot23_register_count.setText(String.valueOf(slotParamsBeanList.get(22).getRegisterCount()));
            spinner_slot23_data_type.setSelection(slotParamsBeanList.get(22).getDataType());
            switch_enable_slot24.setChecked(slotParamsBeanList.get(23).isEnable());
            spinner_slot24_function_code.setSelection(slotParamsBeanList.get(23).getFunctionCode() - 3);
            edit_slot24_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(23).getSlaveStationAddress()));
            edit_slot24_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(23).getRegister_begin_address()));
            edit_slot24_register_count.setText(String.valueOf(slotParamsBeanList.get(23).getRegisterCount()));
            spinner_slot24_data_type.setSelection(slotParamsBeanList.get(23).getDataType());
            switch_enable_slot25.setChecked(slotParamsBeanList.get(24).isEnable());
            spinner_slot25_function_code.setSelection(slotParamsBeanList.get(24).getFunctionCode() - 3);
            edit_slot25_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(24).getSlaveStationAddress()));
            edit_slot25_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(24).getRegister_begin_address()));
            edit_slot25_register_count.setText(String.valueOf(slotParamsBeanList.get(24).getRegisterCount()));
            spinner_slot25_data_type.setSelection(slotParamsBeanList.get(24).getDataType());
            switch_enable_slot26.setChecked(slotParamsBeanList.get(25).isEnable());
            spinner_slot26_function_code.setSelection(slotParamsBeanList.get(25).getFunctionCode() - 3);
            edit_slot26_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(25).getSlaveStationAddress()));
            edit_slot26_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(25).getRegister_begin_address()));
            edit_slot26_register_count.setText(String.valueOf(slotParamsBeanList.get(25).getRegisterCount()));
            spinner_slot26_data_type.setSelection(slotParamsBeanList.get(25).getDataType());
            switch_enable_slot27.setChecked(slotParamsBeanList.get(26).isEnable());
            spinner_slot27_function_code.setSelection(slotParamsBeanList.get(26).getFunctionCode() - 3);
            edit_slot27_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(26).getSlaveStationAddress()));
            edit_slot27_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(26).getRegister_begin_address()));
            edit_slot27_register_count.setText(String.valueOf(slotParamsBeanList.get(26).getRegisterCount()));
            spinner_slot27_data_type.setSelection(slotParamsBeanList.get(26).getDataType());
            switch_enable_slot28.setChecked(slotParamsBeanList.get(27).isEnable());
            spinner_slot28_function_code.setSelection(slotParamsBeanList.get(27).getFunctionCode() - 3);
            edit_slot28_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(27).getSlaveStationAddress()));
            edit_slot28_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(27).getRegister_begin_address()));
            edit_slot28_register_count.setText(String.valueOf(slotParamsBeanList.get(27).getRegisterCount()));
            spinner_slot28_data_type.setSelection(slotParamsBeanList.get(27).getDataType());
            switch_enable_slot29.setChecked(slotParamsBeanList.get(28).isEnable());
            spinner_slot29_function_code.setSelection(slotParamsBeanList.get(28).getFunctionCode() - 3);
            edit_slot29_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(28).getSlaveStationAddress()));
            edit_slot29_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(28).getRegister_begin_address()));
            edit_slot29_register_count.setText(String.valueOf(slotParamsBeanList.get(28).getRegisterCount()));
            spinner_slot29_data_type.setSelection(slotParamsBeanList.get(28).getDataType());
            switch_enable_slot30.setChecked(slotParamsBeanList.get(29).isEnable());
            spinner_slot30_function_code.setSelection(slotParamsBeanList.get(29).getFunctionCode() - 3);
            edit_slot30_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(29).getSlaveStationAddress()));
            edit_slot30_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(29).getRegister_begin_address()));
            edit_slot30_register_count.setText(String.valueOf(slotParamsBeanList.get(29).getRegisterCount()));
            spinner_slot30_data_type.setSelection(slotParamsBeanList.get(29).getDataType());
            switch_enable_slot31.setChecked(slotParamsBeanList.get(30).isEnable());
            spinner_slot31_function_code.setSelection(slotParamsBeanList.get(30).getFunctionCode() - 3);
            edit_slot31_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(30).getSlaveStationAddress()));
            edit_slot31_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(30).getRegister_begin_address()));
            edit_slot31_register_count.setText(String.valueOf(slotParamsBeanList.get(30).getRegisterCount()));
            spinner_slot31_data_type.setSelection(slotParamsBeanList.get(30).getDataType());
            switch_enable_slot32.setChecked(slotParamsBeanList.get(31).isEnable());
            spinner_slot32_function_code.setSelection(slotParamsBeanList.get(31).getFunctionCode() - 3);
            edit_slot32_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(31).getSlaveStationAddress()));
            edit_slot32_register_begin_address.setText(String.valueOf(slotParamsBeanList.get(31).getRegister_begin_address()));
            edit_slot32_register_count.setText(String.valueOf(slotParamsBeanList.get(31).getRegisterCount()));
            spinner_slot32_data_type.setSelection(slotParamsBeanList.get(31).getDataType());
        }
    }

}
