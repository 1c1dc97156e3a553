package com.dornera.gnssdatamodule;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Screen for per-slot parameters. Every slot-specific field and view id follows the same 1-to-32
 * numbering, so slot N's views are the ones whose names carry slotN or downN. This class
 * implements View.OnClickListener, so it can be passed as the click listener for its own views.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {

    /**
     * Plain TextViews, not Button widgets, back the read and send actions. Their ids are btn_read
     * and btn_send in the layout given to initView.
     */
    private TextView btn_read,btn_send;

    /**
     * One text field per slot, slots 1 to 32, in slot order. The field's slot number must match
     * the slot number in its R.id name, because initView pairs them by name only.
     */
    private EditText edit_slot1_modbus_cong,edit_slot2_modbus_cong,edit_slot3_modbus_cong,edit_slot4_modbus_cong,
            edit_slot5_modbus_cong,edit_slot6_modbus_cong,edit_slot7_modbus_cong,edit_slot8_modbus_cong,edit_slot9_modbus_cong,
            edit_slot10_modbus_cong,edit_slot11_modbus_cong,edit_slot12_modbus_cong,edit_slot13_modbus_cong,edit_slot14_modbus_cong,
            edit_slot15_modbus_cong,edit_slot16_modbus_cong,edit_slot17_modbus_cong,edit_slot18_modbus_cong,
            edit_slot19_modbus_cong,edit_slot20_modbus_cong,edit_slot21_modbus_cong,edit_slot22_modbus_cong,edit_slot23_modbus_cong,
            edit_slot24_modbus_cong,edit_slot25_modbus_cong,edit_slot26_modbus_cong,edit_slot27_modbus_cong,edit_slot28_modbus_cong,
            edit_slot29_modbus_cong,edit_slot30_modbus_cong,edit_slot31_modbus_cong,edit_slot32_modbus_cong;

    /**
     * Per-slot begin-address inputs. They follow the same 1-to-32 slot numbering as the
     * modbus_cong and register_count groups, so index N in all three groups describes the same
     * slot.
     */
    private EditText edit_slot1_register_begin_address,edit_slot2_register_begin_address,edit_slot3_register_begin_address,edit_slot4_register_begin_address,
            edit_slot5_register_begin_address,edit_slot6_register_begin_address,edit_slot7_register_begin_address,edit_slot8_register_begin_address,edit_slot9_register_begin_address,
            edit_slot10_register_begin_address,edit_slot11_register_begin_address,edit_slot12_register_begin_address,edit_slot13_register_begin_address,edit_slot14_register_begin_address,
            edit_slot15_register_begin_address,edit_slot16_register_begin_address,edit_slot17_register_begin_address,edit_slot18_register_begin_address,
            edit_slot19_register_begin_address,edit_slot20_register_begin_address,edit_slot21_register_begin_address,edit_slot22_register_begin_address,edit_slot23_register_begin_address,
            edit_slot24_register_begin_address,edit_slot25_register_begin_address,edit_slot26_register_begin_address,edit_slot27_register_begin_address,edit_slot28_register_begin_address,
            edit_slot29_register_begin_address,edit_slot30_register_begin_address,edit_slot31_register_begin_address,edit_slot32_register_begin_address;

    /**
     * Per-slot register count inputs, slots 1 to 32. Keep this group in step with the
     * begin-address group whenever a slot is added or removed, so every slot keeps both values.
     */
    private EditText edit_slot1_register_count,edit_slot2_register_count,edit_slot3_register_count,edit_slot4_register_count,
            edit_slot5_register_count,edit_slot6_register_count,edit_slot7_register_count,edit_slot8_register_count,edit_slot9_register_count,
            edit_slot10_register_count,edit_slot11_register_count,edit_slot12_register_count,edit_slot13_register_count,edit_slot14_register_count,
            edit_slot15_register_count,edit_slot16_register_count,edit_slot17_register_count,edit_slot18_register_count,
            edit_slot19_register_count,edit_slot20_register_count,edit_slot21_register_count,edit_slot22_register_count,edit_slot23_register_count,
            edit_slot24_register_count,edit_slot25_register_count,edit_slot26_register_count,edit_slot27_register_count,edit_slot28_register_count,
            edit_slot29_register_count,edit_slot30_register_count,edit_slot31_register_count,edit_slot32_register_count;

    private ImageView img_down1,img_down2,
            img_down10,img_down11,img_down12,img_down13,img_down14,
            img_down15,img_down16,img_down17,img_down18,img_down19;


    /**
     * Binds every widget field to its view in the given hierarchy. Call it with the fragment's
     * inflated root view before any field is used, since this is the only place the fields are
     * assigned. findViewById searches the passed view and its descendants. An id that is absent
     * there yields null, and the field stays null with no error here. The failure only shows
     * later, as a NullPointerException where the field is used. Each lookup's result is cast to
     * the field's declared type. If the layout puts a different widget class under one of these
     * ids, a ClassCastException is thrown at that assignment, and no later field in the method
     * gets bound. The lookups do not depend on each other, so the order of the blocks has no
     * effect beyond that. If the fragment's view is recreated, the fields keep pointing at the old
     * views until this method runs again with the new root.
     */
    private void initView(View view) {
        // 32 image views, one per slot. Each downN id must exist in the layout for the same slot N
        // as the views bound below.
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



        // Container views for each slot's parameter inputs, slots 1 to 32. Their numbering must
        // line up with the image views above and the inputs below for the same slot.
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



        // Per-slot enable switches, slots 1 to 32. Only the view reference is stored; the switch's
        // on/off state is not read here.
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


        // Per-slot function-code spinners. Only the views are found here; no adapter or selection
        // is set in this method. Until something else sets them, the spinners show whatever the
        // layout gives them.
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


        // Slot inputs for the modbus_cong values. Only view references are taken; the text is
        // neither read nor validated here. Empty or non-numeric entries are therefore not caught
        // at this point.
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



        // Begin-address inputs for slots 1 to 32. As with the other text fields, no parsing or
        // range check happens during binding. Any limit on the values has to be applied wherever
        // the text is read.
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



        // Register count inputs for slots 1 to 32. Binding does not check whether a count is zero
        // or whether the text is a number at all.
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


        // Per-slot data-type spinners, numbered the same way as the function-code spinners. Slot
        // N's data type and function code are therefore found at the same index.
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


        // Bound last, after all slot views. A failure earlier in this method leaves these two
        // null, so the read and send controls are lost together with any unbound slot view.
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);

    }


}
