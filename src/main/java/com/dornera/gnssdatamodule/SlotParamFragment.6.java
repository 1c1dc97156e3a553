package com.dornera.gnssdatamodule;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import java.util.Map;

/**
 * Fragment with one row of controls for each of 32 slots: an enable switch, function code and data
 * type spinners, and modbus_cong, register begin address and register count edit fields.
 * putDataForView fills these controls from a map of short keys to decimal strings. A key absent
 * from the map leaves its control as it was, so a partial map updates only the listed fields and
 * never clears stale values. The method fills one kind of field across all 32 slots before moving
 * to the next kind. If a parse throws, every field in earlier sections is already set and every
 * later assignment is skipped.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {
    /**
     * There are three edit fields per slot for slots 1 to 32, declared in string sort order of the
     * slot number, so the sequence carries no meaning. putDataForView writes to all 96 fields, so
     * each one must be bound to a view before it runs.
     */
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
    private EditText edit_slot1_modbus_cong;
    private EditText edit_slot1_register_begin_address;
    private EditText edit_slot1_register_count;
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
    private EditText edit_slot2_modbus_cong;
    private EditText edit_slot2_register_begin_address;
    private EditText edit_slot2_register_count;
    private EditText edit_slot30_modbus_cong;
    private EditText edit_slot30_register_begin_address;
    private EditText edit_slot30_register_count;
    private EditText edit_slot31_modbus_cong;
    private EditText edit_slot31_register_begin_address;
    private EditText edit_slot31_register_count;
    private EditText edit_slot32_modbus_cong;
    private EditText edit_slot32_register_begin_address;
    private EditText edit_slot32_register_count;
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
    /**
     * There are two spinners per slot. Their selected positions come straight from stored numbers,
     * so the order of entries in each adapter is part of the mapping between the stored value and
     * what is shown.
     */
    private Spinner spinner_slot10_data_type;
    private Spinner spinner_slot10_function_code;
    private Spinner spinner_slot11_data_type;
    private Spinner spinner_slot11_function_code;
    private Spinner spinner_slot12_data_type;
    private Spinner spinner_slot12_function_code;
    private Spinner spinner_slot13_data_type;
    private Spinner spinner_slot13_function_code;

    // 填充view
    private void putDataForView(Map<Short, String> configMap) {
        // 是否启用
        if (configMap.containsKey((short) 0x1ddc)) {
            // Each slot owns a block of eight consecutive keys, and slot n starts at 0x1ddc + 8 *
            // (n - 1). Within a block, offset 0 is the enable flag, +1 the modbus_cong value, +2
            // the function code, +3 the register begin address, +4 the register count and +5 the
            // data type. Offsets +6 and +7 are not read here. For example, slot 2 starts at 0x1ddc
            // + 8 = 0x1de4. A key that breaks this stride lands in another slot's field.
            switch_enable_slot1.setChecked(Integer.parseInt(configMap.get((short) 0x1ddc)) == 1);
        }
        // The (short) cast is needed because the map is keyed by Short. An int literal would box
        // to Integer, and containsKey would then never match, so the field would silently stay
        // unchanged. All keys here are below 0x7fff, so none wrap negative.
        if (configMap.containsKey((short) 0x1de4)) {
            // Only a stored value that parses to exactly 1 checks the switch. Values such as 0 or
            // 2 uncheck it. Integer.parseInt throws NumberFormatException on empty, null,
            // non-numeric or space-padded text, which ends the whole method at this point.
            switch_enable_slot2.setChecked(Integer.parseInt(configMap.get((short) 0x1de4)) == 1);
        }
        if (configMap.containsKey((short) 0x1dec)) {
            switch_enable_slot3.setChecked(Integer.parseInt(configMap.get((short) 0x1dec)) == 1);
        }
        if (configMap.containsKey((short) 0x1df4)) {
            switch_enable_slot4.setChecked(Integer.parseInt(configMap.get((short) 0x1df4)) == 1);
        }
        if (configMap.containsKey((short) 0x1dfc)) {
            switch_enable_slot5.setChecked(Integer.parseInt(configMap.get((short) 0x1dfc)) == 1);
        }
        if (configMap.containsKey((short) 0x1e04)) {
            switch_enable_slot6.setChecked(Integer.parseInt(configMap.get((short) 0x1e04)) == 1);
        }
        if (configMap.containsKey((short) 0x1e0c)) {
            switch_enable_slot7.setChecked(Integer.parseInt(configMap.get((short) 0x1e0c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e14)) {
            switch_enable_slot8.setChecked(Integer.parseInt(configMap.get((short) 0x1e14)) == 1);
        }
        if (configMap.containsKey((short) 0x1e1c)) {
            switch_enable_slot9.setChecked(Integer.parseInt(configMap.get((short) 0x1e1c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e24)) {
            // Slot 10 starts at 0x1ddc + 9 * 8 = 0x1ddc + 0x48 = 0x1e24.
            switch_enable_slot10.setChecked(Integer.parseInt(configMap.get((short) 0x1e24)) == 1);
        }
        if (configMap.containsKey((short) 0x1e2c)) {
            switch_enable_slot11.setChecked(Integer.parseInt(configMap.get((short) 0x1e2c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e34)) {
            switch_enable_slot12.setChecked(Integer.parseInt(configMap.get((short) 0x1e34)) == 1);
        }
        if (configMap.containsKey((short) 0x1e3c)) {
            switch_enable_slot13.setChecked(Integer.parseInt(configMap.get((short) 0x1e3c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e44)) {
            switch_enable_slot14.setChecked(Integer.parseInt(configMap.get((short) 0x1e44)) == 1);
        }
        if (configMap.containsKey((short) 0x1e4c)) {
            switch_enable_slot15.setChecked(Integer.parseInt(configMap.get((short) 0x1e4c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e54)) {
            switch_enable_slot16.setChecked(Integer.parseInt(configMap.get((short) 0x1e54)) == 1);
        }
        if (configMap.containsKey((short) 0x1e5c)) {
            switch_enable_slot17.setChecked(Integer.parseInt(configMap.get((short) 0x1e5c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e64)) {
            switch_enable_slot18.setChecked(Integer.parseInt(configMap.get((short) 0x1e64)) == 1);
        }
        if (configMap.containsKey((short) 0x1e6c)) {
            switch_enable_slot19.setChecked(Integer.parseInt(configMap.get((short) 0x1e6c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e74)) {
            switch_enable_slot20.setChecked(Integer.parseInt(configMap.get((short) 0x1e74)) == 1);
        }
        if (configMap.containsKey((short) 0x1e7c)) {
            switch_enable_slot21.setChecked(Integer.parseInt(configMap.get((short) 0x1e7c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e84)) {
            switch_enable_slot22.setChecked(Integer.parseInt(configMap.get((short) 0x1e84)) == 1);
        }
        if (configMap.containsKey((short) 0x1e8c)) {
            switch_enable_slot23.setChecked(Integer.parseInt(configMap.get((short) 0x1e8c)) == 1);
        }
        if (configMap.containsKey((short) 0x1e94)) {
            switch_enable_slot24.setChecked(Integer.parseInt(configMap.get((short) 0x1e94)) == 1);
        }
        if (configMap.containsKey((short) 0x1e9c)) {
            switch_enable_slot25.setChecked(Integer.parseInt(configMap.get((short) 0x1e9c)) == 1);
        }
        if (configMap.containsKey((short) 0x1ea4)) {
            switch_enable_slot26.setChecked(Integer.parseInt(configMap.get((short) 0x1ea4)) == 1);
        }
        if (configMap.containsKey((short) 0x1eac)) {
            switch_enable_slot27.setChecked(Integer.parseInt(configMap.get((short) 0x1eac)) == 1);
        }
        if (configMap.containsKey((short) 0x1eb4)) {
            switch_enable_slot28.setChecked(Integer.parseInt(configMap.get((short) 0x1eb4)) == 1);
        }
        if (configMap.containsKey((short) 0x1ebc)) {
            switch_enable_slot29.setChecked(Integer.parseInt(configMap.get((short) 0x1ebc)) == 1);
        }
        if (configMap.containsKey((short) 0x1ec4)) {
            switch_enable_slot30.setChecked(Integer.parseInt(configMap.get((short) 0x1ec4)) == 1);
        }
        if (configMap.containsKey((short) 0x1ecc)) {
            switch_enable_slot31.setChecked(Integer.parseInt(configMap.get((short) 0x1ecc)) == 1);
        }
        if (configMap.containsKey((short) 0x1ed4)) {
            // Slot 32 is the last slot and starts at 0x1ddc + 31 * 8 = 0x1ed4. Its block therefore
            // reaches 0x1edb, and the highest key read is its data type at 0x1ed9.
            switch_enable_slot32.setChecked(Integer.parseInt(configMap.get((short) 0x1ed4)) == 1);
        }

        // 功能码，下拉框第0项对应功能码3
        if (configMap.containsKey((short) 0x1dde)) {
            // Spinner index = function code - 3. Code 3 selects entry 0 and code 4 selects entry
            // 1, so the adapter entries must stay in ascending code order starting at 3.
            // Byte.parseByte accepts only -128..127 and throws NumberFormatException on anything
            // else, including empty text and null.
            spinner_slot1_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1dde)) - 3);
        }
        if (configMap.containsKey((short) 0x1de6)) {
            spinner_slot2_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1de6)) - 3);
        }
        if (configMap.containsKey((short) 0x1dee)) {
            spinner_slot3_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1dee)) - 3);
        }
        if (configMap.containsKey((short) 0x1df6)) {
            spinner_slot4_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1df6)) - 3);
        }
        if (configMap.containsKey((short) 0x1dfe)) {
            spinner_slot5_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1dfe)) - 3);
        }
        if (configMap.containsKey((short) 0x1e06)) {
            spinner_slot6_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e06)) - 3);
        }
        if (configMap.containsKey((short) 0x1e0e)) {
            // Slot 7 starts at 0x1ddc + 6 * 8 = 0x1e0c, so its function code key is 0x1e0e.
            spinner_slot7_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e0e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e16)) {
            spinner_slot8_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e16)) - 3);
        }
        if (configMap.containsKey((short) 0x1e1e)) {
            spinner_slot9_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e1e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e26)) {
            // 0x1e26 is slot 10's base 0x1e24 + 2. Every function code key is its slot's enable
            // key + 2.
            spinner_slot10_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e26)) - 3);
        }
        if (configMap.containsKey((short) 0x1e2e)) {
            spinner_slot11_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e2e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e36)) {
            spinner_slot12_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e36)) - 3);
        }
        if (configMap.containsKey((short) 0x1e3e)) {
            spinner_slot13_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e3e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e46)) {
            spinner_slot14_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e46)) - 3);
        }
        if (configMap.containsKey((short) 0x1e4e)) {
            spinner_slot15_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e4e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e56)) {
            spinner_slot16_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e56)) - 3);
        }
        if (configMap.containsKey((short) 0x1e5e)) {
            spinner_slot17_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e5e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e66)) {
            spinner_slot18_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e66)) - 3);
        }
        if (configMap.containsKey((short) 0x1e6e)) {
            spinner_slot19_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e6e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e76)) {
            spinner_slot20_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e76)) - 3);
        }
        if (configMap.containsKey((short) 0x1e7e)) {
            spinner_slot21_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e7e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e86)) {
            spinner_slot22_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e86)) - 3);
        }
        if (configMap.containsKey((short) 0x1e8e)) {
            spinner_slot23_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e8e)) - 3);
        }
        if (configMap.containsKey((short) 0x1e96)) {
            spinner_slot24_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e96)) - 3);
        }
        if (configMap.containsKey((short) 0x1e9e)) {
            spinner_slot25_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1e9e)) - 3);
        }
        if (configMap.containsKey((short) 0x1ea6)) {
            spinner_slot26_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1ea6)) - 3);
        }
        if (configMap.containsKey((short) 0x1eae)) {
            spinner_slot27_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1eae)) - 3);
        }
        if (configMap.containsKey((short) 0x1eb6)) {
            spinner_slot28_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1eb6)) - 3);
        }
        if (configMap.containsKey((short) 0x1ebe)) {
            spinner_slot29_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1ebe)) - 3);
        }
        if (configMap.containsKey((short) 0x1ec6)) {
            spinner_slot30_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1ec6)) - 3);
        }
        if (configMap.containsKey((short) 0x1ece)) {
            spinner_slot31_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1ece)) - 3);
        }
        if (configMap.containsKey((short) 0x1ed6)) {
            // Slot 32's function code key is 0x1ed4 + 2 = 0x1ed6. A stored value of 5 here selects
            // entry 2.
            spinner_slot32_function_code.setSelection(Byte.parseByte(configMap.get((short) 0x1ed6)) - 3);
        }

        // Modbus从机号
        if (configMap.containsKey((short) 0x1ddd)) {
            // Text fields take the stored string verbatim, with no parsing or range check. These
            // assignments cannot throw on malformed content, and whatever format the map holds is
            // what the user sees and edits.
            edit_slot1_modbus_cong.setText(configMap.get((short) 0x1ddd));
        }
        if (configMap.containsKey((short) 0x1de5)) {
            edit_slot2_modbus_cong.setText(configMap.get((short) 0x1de5));
        }
        if (configMap.containsKey((short) 0x1ded)) {
            edit_slot3_modbus_cong.setText(configMap.get((short) 0x1ded));
        }
        if (configMap.containsKey((short) 0x1df5)) {
            edit_slot4_modbus_cong.setText(configMap.get((short) 0x1df5));
        }
        if (configMap.containsKey((short) 0x1dfd)) {
            edit_slot5_modbus_cong.setText(configMap.get((short) 0x1dfd));
        }
        if (configMap.containsKey((short) 0x1e05)) {
            // Slot 6's modbus_cong key is 0x1e04 + 1 = 0x1e05. Each modbus_cong key is its slot's
            // enable key + 1.
            edit_slot6_modbus_cong.setText(configMap.get((short) 0x1e05));
        }
        if (configMap.containsKey((short) 0x1e0d)) {
            edit_slot7_modbus_cong.setText(configMap.get((short) 0x1e0d));
        }
        if (configMap.containsKey((short) 0x1e15)) {
            edit_slot8_modbus_cong.setText(configMap.get((short) 0x1e15));
        }
        if (configMap.containsKey((short) 0x1e1d)) {
            edit_slot9_modbus_cong.setText(configMap.get((short) 0x1e1d));
        }
        if (configMap.containsKey((short) 0x1e25)) {
            edit_slot10_modbus_cong.setText(configMap.get((short) 0x1e25));
        }
        if (configMap.containsKey((short) 0x1e2d)) {
            edit_slot11_modbus_cong.setText(configMap.get((short) 0x1e2d));
        }
        if (configMap.containsKey((short) 0x1e35)) {
            edit_slot12_modbus_cong.setText(configMap.get((short) 0x1e35));
        }
        if (configMap.containsKey((short) 0x1e3d)) {
            edit_slot13_modbus_cong.setText(configMap.get((short) 0x1e3d));
        }
        if (configMap.containsKey((short) 0x1e45)) {
            edit_slot14_modbus_cong.setText(configMap.get((short) 0x1e45));
        }
        if (configMap.containsKey((short) 0x1e4d)) {
            edit_slot15_modbus_cong.setText(configMap.get((short) 0x1e4d));
        }
        if (configMap.containsKey((short) 0x1e55)) {
            edit_slot16_modbus_cong.setText(configMap.get((short) 0x1e55));
        }
        if (configMap.containsKey((short) 0x1e5d)) {
            edit_slot17_modbus_cong.setText(configMap.get((short) 0x1e5d));
        }
        if (configMap.containsKey((short) 0x1e65)) {
            edit_slot18_modbus_cong.setText(configMap.get((short) 0x1e65));
        }
        if (configMap.containsKey((short) 0x1e6d)) {
            edit_slot19_modbus_cong.setText(configMap.get((short) 0x1e6d));
        }
        if (configMap.containsKey((short) 0x1e75)) {
            edit_slot20_modbus_cong.setText(configMap.get((short) 0x1e75));
        }
        if (configMap.containsKey((short) 0x1e7d)) {
            edit_slot21_modbus_cong.setText(configMap.get((short) 0x1e7d));
        }
        if (configMap.containsKey((short) 0x1e85)) {
            edit_slot22_modbus_cong.setText(configMap.get((short) 0x1e85));
        }
        if (configMap.containsKey((short) 0x1e8d)) {
            edit_slot23_modbus_cong.setText(configMap.get((short) 0x1e8d));
        }
        if (configMap.containsKey((short) 0x1e95)) {
            edit_slot24_modbus_cong.setText(configMap.get((short) 0x1e95));
        }
        if (configMap.containsKey((short) 0x1e9d)) {
            edit_slot25_modbus_cong.setText(configMap.get((short) 0x1e9d));
        }
        if (configMap.containsKey((short) 0x1ea5)) {
            edit_slot26_modbus_cong.setText(configMap.get((short) 0x1ea5));
        }
        if (configMap.containsKey((short) 0x1ead)) {
            edit_slot27_modbus_cong.setText(configMap.get((short) 0x1ead));
        }
        if (configMap.containsKey((short) 0x1eb5)) {
            edit_slot28_modbus_cong.setText(configMap.get((short) 0x1eb5));
        }
        if (configMap.containsKey((short) 0x1ebd)) {
            edit_slot29_modbus_cong.setText(configMap.get((short) 0x1ebd));
        }
        if (configMap.containsKey((short) 0x1ec5)) {
            edit_slot30_modbus_cong.setText(configMap.get((short) 0x1ec5));
        }
        if (configMap.containsKey((short) 0x1ecd)) {
            edit_slot31_modbus_cong.setText(configMap.get((short) 0x1ecd));
        }
        if (configMap.containsKey((short) 0x1ed5)) {
            // Slot 32's modbus_cong key is 0x1ed4 + 1 = 0x1ed5.
            edit_slot32_modbus_cong.setText(configMap.get((short) 0x1ed5));
        }

        // 寄存器起始地址
        if (configMap.containsKey((short) 0x1ddf)) {
            // Begin address sits at slot base + 3. For slot 1 that is 0x1ddc + 3 = 0x1ddf. The
            // value is shown as stored, without conversion.
            edit_slot1_register_begin_address.setText(configMap.get((short) 0x1ddf));
        }
        if (configMap.containsKey((short) 0x1de7)) {
            edit_slot2_register_begin_address.setText(configMap.get((short) 0x1de7));
        }
        if (configMap.containsKey((short) 0x1def)) {
            edit_slot3_register_begin_address.setText(configMap.get((short) 0x1def));
        }
        if (configMap.containsKey((short) 0x1df7)) {
            edit_slot4_register_begin_address.setText(configMap.get((short) 0x1df7));
        }
        if (configMap.containsKey((short) 0x1dff)) {
            edit_slot5_register_begin_address.setText(configMap.get((short) 0x1dff));
        }
        if (configMap.containsKey((short) 0x1e07)) {
            edit_slot6_register_begin_address.setText(configMap.get((short) 0x1e07));
        }
        if (configMap.containsKey((short) 0x1e0f)) {
            edit_slot7_register_begin_address.setText(configMap.get((short) 0x1e0f));
        }
        if (configMap.containsKey((short) 0x1e17)) {
            edit_slot8_register_begin_address.setText(configMap.get((short) 0x1e17));
        }
        if (configMap.containsKey((short) 0x1e1f)) {
            edit_slot9_register_begin_address.setText(configMap.get((short) 0x1e1f));
        }
        if (configMap.containsKey((short) 0x1e27)) {
            edit_slot10_register_begin_address.setText(configMap.get((short) 0x1e27));
        }
        if (configMap.containsKey((short) 0x1e2f)) {
            edit_slot11_register_begin_address.setText(configMap.get((short) 0x1e2f));
        }
        if (configMap.containsKey((short) 0x1e37)) {
            edit_slot12_register_begin_address.setText(configMap.get((short) 0x1e37));
        }
        if (configMap.containsKey((short) 0x1e3f)) {
            edit_slot13_register_begin_address.setText(configMap.get((short) 0x1e3f));
        }
        if (configMap.containsKey((short) 0x1e47)) {
            edit_slot14_register_begin_address.setText(configMap.get((short) 0x1e47));
        }
        if (configMap.containsKey((short) 0x1e4f)) {
            edit_slot15_register_begin_address.setText(configMap.get((short) 0x1e4f));
        }
        if (configMap.containsKey((short) 0x1e57)) {
            edit_slot16_register_begin_address.setText(configMap.get((short) 0x1e57));
        }
        if (configMap.containsKey((short) 0x1e5f)) {
            edit_slot17_register_begin_address.setText(configMap.get((short) 0x1e5f));
        }
        if (configMap.containsKey((short) 0x1e67)) {
            edit_slot18_register_begin_address.setText(configMap.get((short) 0x1e67));
        }
        if (configMap.containsKey((short) 0x1e6f)) {
            edit_slot19_register_begin_address.setText(configMap.get((short) 0x1e6f));
        }
        if (configMap.containsKey((short) 0x1e77)) {
            edit_slot20_register_begin_address.setText(configMap.get((short) 0x1e77));
        }
        if (configMap.containsKey((short) 0x1e7f)) {
            edit_slot21_register_begin_address.setText(configMap.get((short) 0x1e7f));
        }
        if (configMap.containsKey((short) 0x1e87)) {
            edit_slot22_register_begin_address.setText(configMap.get((short) 0x1e87));
        }
        if (configMap.containsKey((short) 0x1e8f)) {
            edit_slot23_register_begin_address.setText(configMap.get((short) 0x1e8f));
        }
        if (configMap.containsKey((short) 0x1e97)) {
            edit_slot24_register_begin_address.setText(configMap.get((short) 0x1e97));
        }
        if (configMap.containsKey((short) 0x1e9f)) {
            edit_slot25_register_begin_address.setText(configMap.get((short) 0x1e9f));
        }
        if (configMap.containsKey((short) 0x1ea7)) {
            edit_slot26_register_begin_address.setText(configMap.get((short) 0x1ea7));
        }
        if (configMap.containsKey((short) 0x1eaf)) {
            edit_slot27_register_begin_address.setText(configMap.get((short) 0x1eaf));
        }
        if (configMap.containsKey((short) 0x1eb7)) {
            edit_slot28_register_begin_address.setText(configMap.get((short) 0x1eb7));
        }
        if (configMap.containsKey((short) 0x1ebf)) {
            edit_slot29_register_begin_address.setText(configMap.get((short) 0x1ebf));
        }
        if (configMap.containsKey((short) 0x1ec7)) {
            edit_slot30_register_begin_address.setText(configMap.get((short) 0x1ec7));
        }
        if (configMap.containsKey((short) 0x1ecf)) {
            edit_slot31_register_begin_address.setText(configMap.get((short) 0x1ecf));
        }
        if (configMap.containsKey((short) 0x1ed7)) {
            // Slot 32's begin address key is 0x1ed4 + 3 = 0x1ed7.
            edit_slot32_register_begin_address.setText(configMap.get((short) 0x1ed7));
        }

        // 寄存器个数
        if (configMap.containsKey((short) 0x1de0)) {
            // Register count sits at slot base + 4. For slot 1 that is 0x1ddc + 4 = 0x1de0. From
            // here on, keys cross a hex digit boundary per slot, so slot 5's count is 0x1dfc + 4 =
            // 0x1e00.
            edit_slot1_register_count.setText(configMap.get((short) 0x1de0));
        }
        if (configMap.containsKey((short) 0x1de8)) {
            edit_slot2_register_count.setText(configMap.get((short) 0x1de8));
        }
        if (configMap.containsKey((short) 0x1df0)) {
            edit_slot3_register_count.setText(configMap.get((short) 0x1df0));
        }
        if (configMap.containsKey((short) 0x1df8)) {
            edit_slot4_register_count.setText(configMap.get((short) 0x1df8));
        }
        if (configMap.containsKey((short) 0x1e00)) {
            edit_slot5_register_count.setText(configMap.get((short) 0x1e00));
        }
        if (configMap.containsKey((short) 0x1e08)) {
            edit_slot6_register_count.setText(configMap.get((short) 0x1e08));
        }
        if (configMap.containsKey((short) 0x1e10)) {
            edit_slot7_register_count.setText(configMap.get((short) 0x1e10));
        }
        if (configMap.containsKey((short) 0x1e18)) {
            edit_slot8_register_count.setText(configMap.get((short) 0x1e18));
        }
        if (configMap.containsKey((short) 0x1e20)) {
            edit_slot9_register_count.setText(configMap.get((short) 0x1e20));
        }
        if (configMap.containsKey((short) 0x1e28)) {
            edit_slot10_register_count.setText(configMap.get((short) 0x1e28));
        }
        if (configMap.containsKey((short) 0x1e30)) {
            edit_slot11_register_count.setText(configMap.get((short) 0x1e30));
        }
        if (configMap.containsKey((short) 0x1e38)) {
            edit_slot12_register_count.setText(configMap.get((short) 0x1e38));
        }
        if (configMap.containsKey((short) 0x1e40)) {
            edit_slot13_register_count.setText(configMap.get((short) 0x1e40));
        }
        if (configMap.containsKey((short) 0x1e48)) {
            edit_slot14_register_count.setText(configMap.get((short) 0x1e48));
        }
        if (configMap.containsKey((short) 0x1e50)) {
            edit_slot15_register_count.setText(configMap.get((short) 0x1e50));
        }
        if (configMap.containsKey((short) 0x1e58)) {
            edit_slot16_register_count.setText(configMap.get((short) 0x1e58));
        }
        if (configMap.containsKey((short) 0x1e60)) {
            edit_slot17_register_count.setText(configMap.get((short) 0x1e60));
        }
        if (configMap.containsKey((short) 0x1e68)) {
            edit_slot18_register_count.setText(configMap.get((short) 0x1e68));
        }
        if (configMap.containsKey((short) 0x1e70)) {
            edit_slot19_register_count.setText(configMap.get((short) 0x1e70));
        }
        if (configMap.containsKey((short) 0x1e78)) {
            edit_slot20_register_count.setText(configMap.get((short) 0x1e78));
        }
        if (configMap.containsKey((short) 0x1e80)) {
            edit_slot21_register_count.setText(configMap.get((short) 0x1e80));
        }
        if (configMap.containsKey((short) 0x1e88)) {
            edit_slot22_register_count.setText(configMap.get((short) 0x1e88));
        }
        if (configMap.containsKey((short) 0x1e90)) {
            edit_slot23_register_count.setText(configMap.get((short) 0x1e90));
        }
        if (configMap.containsKey((short) 0x1e98)) {
            edit_slot24_register_count.setText(configMap.get((short) 0x1e98));
        }
        if (configMap.containsKey((short) 0x1ea0)) {
            edit_slot25_register_count.setText(configMap.get((short) 0x1ea0));
        }
        if (configMap.containsKey((short) 0x1ea8)) {
            edit_slot26_register_count.setText(configMap.get((short) 0x1ea8));
        }
        if (configMap.containsKey((short) 0x1eb0)) {
            edit_slot27_register_count.setText(configMap.get((short) 0x1eb0));
        }
        if (configMap.containsKey((short) 0x1eb8)) {
            edit_slot28_register_count.setText(configMap.get((short) 0x1eb8));
        }
        if (configMap.containsKey((short) 0x1ec0)) {
            edit_slot29_register_count.setText(configMap.get((short) 0x1ec0));
        }
        if (configMap.containsKey((short) 0x1ec8)) {
            edit_slot30_register_count.setText(configMap.get((short) 0x1ec8));
        }
        if (configMap.containsKey((short) 0x1ed0)) {
            edit_slot31_register_count.setText(configMap.get((short) 0x1ed0));
        }
        if (configMap.containsKey((short) 0x1ed8)) {
            // Slot 32's count key is 0x1ed4 + 4 = 0x1ed8.
            edit_slot32_register_count.setText(configMap.get((short) 0x1ed8));
        }

        // 数据类型
        if (configMap.containsKey((short) 0x1de1)) {
            // Unlike the function code, the stored data type is used directly as the spinner index
            // with no offset. Type 0 selects entry 0, so the adapter entries must stay in the
            // numeric order of the stored codes.
            spinner_slot1_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1de1)));
        }
        if (configMap.containsKey((short) 0x1de9)) {
            spinner_slot2_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1de9)));
        }
        if (configMap.containsKey((short) 0x1df1)) {
            spinner_slot3_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1df1)));
        }
        if (configMap.containsKey((short) 0x1df9)) {
            spinner_slot4_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1df9)));
        }
        if (configMap.containsKey((short) 0x1e01)) {
            spinner_slot5_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e01)));
        }
        if (configMap.containsKey((short) 0x1e09)) {
            spinner_slot6_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e09)));
        }
        if (configMap.containsKey((short) 0x1e11)) {
            spinner_slot7_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e11)));
        }
        if (configMap.containsKey((short) 0x1e19)) {
            spinner_slot8_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e19)));
        }
        if (configMap.containsKey((short) 0x1e21)) {
            // Slot 9 starts at 0x1e1c, so its data type key is 0x1e1c + 5 = 0x1e21.
            spinner_slot9_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e21)));
        }
        if (configMap.containsKey((short) 0x1e29)) {
            spinner_slot10_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e29)));
        }
        if (configMap.containsKey((short) 0x1e31)) {
            spinner_slot11_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e31)));
        }
        if (configMap.containsKey((short) 0x1e39)) {
            spinner_slot12_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e39)));
        }
        if (configMap.containsKey((short) 0x1e41)) {
            spinner_slot13_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e41)));
        }
        if (configMap.containsKey((short) 0x1e49)) {
            spinner_slot14_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e49)));
        }
        if (configMap.containsKey((short) 0x1e51)) {
            spinner_slot15_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e51)));
        }
        if (configMap.containsKey((short) 0x1e59)) {
            spinner_slot16_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e59)));
        }
        if (configMap.containsKey((short) 0x1e61)) {
            spinner_slot17_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e61)));
        }
        if (configMap.containsKey((short) 0x1e69)) {
            spinner_slot18_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e69)));
        }
        if (configMap.containsKey((short) 0x1e71)) {
            spinner_slot19_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e71)));
        }
        if (configMap.containsKey((short) 0x1e79)) {
            spinner_slot20_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e79)));
        }
        if (configMap.containsKey((short) 0x1e81)) {
            spinner_slot21_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e81)));
        }
        if (configMap.containsKey((short) 0x1e89)) {
            spinner_slot22_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e89)));
        }
        if (configMap.containsKey((short) 0x1e91)) {
            spinner_slot23_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e91)));
        }
        if (configMap.containsKey((short) 0x1e99)) {
            spinner_slot24_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1e99)));
        }
        if (configMap.containsKey((short) 0x1ea1)) {
            spinner_slot25_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ea1)));
        }
        if (configMap.containsKey((short) 0x1ea9)) {
            spinner_slot26_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ea9)));
        }
        if (configMap.containsKey((short) 0x1eb1)) {
            spinner_slot27_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1eb1)));
        }
        if (configMap.containsKey((short) 0x1eb9)) {
            spinner_slot28_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1eb9)));
        }
        if (configMap.containsKey((short) 0x1ec1)) {
            spinner_slot29_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ec1)));
        }
        if (configMap.containsKey((short) 0x1ec9)) {
            spinner_slot30_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ec9)));
        }
        if (configMap.containsKey((short) 0x1ed1)) {
            spinner_slot31_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ed1)));
        }
        if (configMap.containsKey((short) 0x1ed9)) {
            // Slot 32's data type key is 0x1ed4 + 5 = 0x1ed9. A stored value of 2 selects entry 2
            // directly.
            spinner_slot32_data_type.setSelection(Byte.parseByte(configMap.get((short) 0x1ed9)));
        }
    }
}
