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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for per-slot parameters, covering 32 numbered slots. Each slot has its own inputs,
 * spinners, enable switch, parameter panel and arrow image. Click handling for these views is
 * registered in initListener.
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {

    protected Dialog loadingDialog;

    protected void showDialog(Activity mActivity) {
        // A new dialog is created and shown only when none is held. Repeated calls while one is
        // open do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog =
                    LoadingDialog.createLoadingDialog(mActivity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog create a fresh dialog. Calling this
            // when no dialog is held does nothing.
            loadingDialog = null;
        }
    }

    private View mContentView;
    /**
     * The per-slot widgets come in 32 numbered sets. Slot N uses the fields with N in their name,
     * so adding or removing a slot means touching every group below.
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
     * This fragment owns the list shown on screen. initData refills it from the bean's entries.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();
    private TextView btn_send;
    private TextView btn_read;
    private Activity activity;
    private DeviceSystemSetBean mBean;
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

    private Map<Short, byte[]> dataMapSlots = new HashMap<>();
    private int index = 0;
    List<List<OneparanBean>> result = new ArrayList<>();
    int limit = 30;

    /**
     * Any message sent to this handler closes the loading dialog, so a delayed message works as a
     * timeout. Returning false leaves the message unconsumed, so the Handler's own handleMessage
     * still runs afterwards. The handler is bound to the looper of the thread that constructs the
     * fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity. This reference is stored for use outside the lifecycle callbacks.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // EventBus rejects registering the same subscriber twice, so a matching unregister has to
        // happen before this view is created again.
        EventBus.getDefault().register(this);
        // The view is inflated without a parent, so the root element's layout parameters are not
        // applied here. The fragment host attaches the returned view itself.
        mContentView = inflater.inflate(R.layout.fragment_netdevice_slot_param_gnss, null, false);
        // initView binds the widget fields, so it has to run before initData and initListener,
        // which work with those fields.
        initView(mContentView);
        initData();
        initListener();

        return mContentView;
    }

    /**
     * Loads the slot parameters held by the device bean and shows them.
     */
    private void initData() {
        // If there is no bean or it holds no slot list, the current list is left as it is and
        // nothing is shown.
        if (mBean != null && mBean.getSlotParamsBeans() != null) {
            // The entries are copied into this fragment's own list, so adding or removing entries
            // in the bean's list later does not change which slots are held here.
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(mBean.getSlotParamsBeans());
            // Passing true and no other data shows the entries just copied into
            // slotParamsBeanList.
            upData(null, true);
        }
    }


}
