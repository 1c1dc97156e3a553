/*
 * Binds a RecyclerView of channel parameter cards, one per ChannelParamBean in mList, and lets the
 * user edit each card's fields in place. Tapping a field opens either a text-input dialog or a
 * single-choice list dialog; on confirm the value is written straight into the bean and that row
 * is rebound. Whether a row is expanded or disabled is kept apart from the beans, in a map and a
 * list keyed by adapter position, so the caller must keep both in step with list positions. The
 * host activity handles read and send through ActionClick and supplies the positions to grey out.
 * Number input passes verifyContent before it is parsed and stored, so the parse that stores it
 * uses the same Java type as the check.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.CustomListOptionAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.activity.ChannelSelectActivity;
import dornera.com.indoorcontrolpanel.activity.DeviceUnitComparisonTableActivity;
import dornera.com.indoorcontrolpanel.bean.ChannelParamBean;

/**
 * Row views come from the layout passed to super in the constructor. convert fills them on each
 * bind, and setListener attaches handlers once per view holder.
 */
public class ChannelParamAdapter extends BaseRcvAdapter<ChannelParamBean> {

    /**
     * Expanded flag per adapter position; a position with no entry reads as collapsed. Keys are
     * positions, not beans, so inserting or removing beans leaves each flag on the same index
     * unless the map is rebuilt.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();
    /**
     * The one text-input dialog that may be open. showEditParamsDialog checks it to refuse a
     * second dialog while it is showing, and its two buttons dismiss it.
     */
    private Dialog mDialog;
    /**
     * Positions drawn grey with the expand arrow disabled; setItemHolderEnable replaces the whole
     * set each time.
     */
    private List<Integer> unEnableList = new ArrayList<>();
    /**
     * Optional host callback; read and send taps do nothing while it is null.
     */
    private ActionClick actionClick;

    /**
     * Lets the host act on one row. readAction gets only the position, while sendAction also gets
     * the bean from mList, holding every edit confirmed through the dialogs.
     */
    public interface ActionClick {
        void readAction(int position);

        void sendAction(int position, ChannelParamBean bean);
    }

    public void setActionClick(ActionClick actionClick) {
        this.actionClick = actionClick;
    }

    /**
     * Collapses every row by writing false for positions 0 to size - 1. It also creates an
     * entry for each row. It does not notify, so the caller must refresh.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    /**
     * Replaces the disabled set with the contents of data, then collapses whichever of positions
     * 27 to 31 the new set holds, so those rows lose their open body as well as turning grey.
     * Positions outside 27 to 31 keep their expanded flag even when disabled, although convert
     * still greys them. For example, data [3, 28] collapses row 28 only and leaves row 3 as it
     * was.
     */
    public void setItemHolderEnable(List<Integer> data, boolean isNotify) {
        // Clearing before addAll means any position left out of data is enabled again on its next
        // bind.
        unEnableList.clear();
        unEnableList.addAll(data);
        if (unEnableList.contains(27)) {
            visiabileMap.put(27, false);
        }

        if (unEnableList.contains(28)) {
            visiabileMap.put(28, false);
        }
        if (unEnableList.contains(29)) {
            visiabileMap.put(29, false);
        }
        if (unEnableList.contains(30)) {
            visiabileMap.put(30, false);
        }
        if (unEnableList.contains(31)) {
            visiabileMap.put(31, false);
        }

        // With isNotify false nothing is redrawn here, so the caller must refresh before the grey
        // state and the collapses show.
        if (isNotify) {
            notifyItemRangeChanged(27, 31);
        }

    }

    /**
     * Loads the data-type labels and relay labels once. convert and the choice dialogs index these
     * arrays with values stored in the beans, so every data type and relay index must lie inside
     * its array.
     */
    public ChannelParamAdapter(Context context, List<ChannelParamBean> data) {
        super(context, R.layout.item_layout_channel_params_3030, data);
        itemsV = context.getResources().getStringArray(R.array.select_channel_datatype_3030);
        itemsRelay = context.getResources().getStringArray(R.array.select_temp_correlation_relay_3030);
    }

    /**
     * Rebinds every view of one row from its bean plus the row's expanded and disabled state. It
     * sets all sections, including hidden ones, so a later change of data type or analog layout
     * shows values that are already current.
     */
    @Override
    public void convert(BaseViewHolder holder, int position, ChannelParamBean data) {
        // Only the expand arrow is disabled for a row in unEnableList; the fields inside a body
        // that is still open keep their handlers.
        holder.setEnable(R.id.img_down, !unEnableList.contains(position));
        // The background follows a fixed priority: a disabled row is grey whatever its flag;
        // otherwise an expanded row gets the top-item style and a collapsed row the plain white
        // one.
        holder.setBackgroundRes(R.id.rela_item_view, unEnableList.contains(position) ? com.dornera.utils.R.drawable.garyhoce_corner_4 : (Boolean.TRUE.equals(visiabileMap.get(position)) ? com.dornera.utils.R.drawable.top_item_layout_4 : com.dornera.utils.R.drawable.white_corner_4));
        holder.setImageView(R.id.img_down, Boolean.TRUE.equals(visiabileMap.get(position)) ? com.dornera.utils.R.drawable.round_expand_more_48 : com.dornera.utils.R.drawable.round_chevron_right_48);

        // A missing map entry fails Boolean.TRUE.equals, so rows never toggled stay collapsed.
        holder.setVisible(R.id.linear_channel_params, Boolean.TRUE.equals(visiabileMap.get(position)));

        // The title is 1-based: position 0 shows channel 1.
        holder.setText(R.id.tv_name, "通道" + (position + 1) + "参数");
        holder.setText(R.id.tv_channel_name, data.getChannelName());
        holder.setText(R.id.tv_modbus_address, String.valueOf(data.getModbusAddress()));
        holder.setText(R.id.tv_register_initial_address, String.valueOf(data.getRegisterInitialAddress()));
        holder.setText(R.id.tv_register_count, String.valueOf(data.getRegisterCount()));
        holder.setText(R.id.tv_function_code, String.valueOf(data.getFunctionCode()));
        // A data type outside itemsV throws ArrayIndexOutOfBoundsException here and stops the
        // bind.
        holder.setText(R.id.tv_data_type, itemsV[data.getDataType()]);

        // The data type picks the visible section: 0 to 12 the numeric section, 13 the switch
        // section, 14 the remote-regulation section, 15 the temperature section. For example,
        // dataType 13 hides the numeric section and shows only the switch one.
        holder.setVisible(R.id.linear_number_type, data.getDataType() <= 12);
        holder.setVisible(R.id.linear_switch_type, data.getDataType() == 13);
        holder.setVisible(R.id.linear_remote_regulation_type, data.getDataType() == 14);
        holder.setVisible(R.id.linear_temp_type, data.getDataType() == 15);

        // Only values 1 and 2 check a radio button and show an analog sub-layout; any other value,
        // such as 0, leaves both unchecked and hidden.
        holder.setCheck(R.id.radio_button_analog1, data.analogLayoutIndex == 1);
        holder.setCheck(R.id.radio_button_analog2, data.analogLayoutIndex == 2);
        holder.setVisible(R.id.linear_analog1, data.analogLayoutIndex == 1);
        holder.setVisible(R.id.linear_analog2, data.analogLayoutIndex == 2);

        // 模拟量协议
        holder.setText(R.id.tv_analog_c_a, String.valueOf(data.getAnalogCoefficientA()));
        // Coefficients and limits are floats shown through String.valueOf, so 0.5f shows as 0.5
        // and 2f as 2.0.
        holder.setText(R.id.tv_analog_c_b, String.valueOf(data.getAnalogCoefficientB()));
        holder.setText(R.id.tv_analog_unit, String.valueOf(data.getAnalogUnit()));
        // All three analog sections read the same decimalPlaces field, so they show one value, and
        // an edit in any of them changes it for the other two.
        holder.setText(R.id.tv_analog_decimalplaces, String.valueOf(data.getDecimalPlaces()));
        holder.setText(R.id.tv_analog_upper, String.valueOf(data.getAnalogUpper()));
        holder.setText(R.id.tv_analog_lower, String.valueOf(data.getAnalogLower()));
        holder.setText(R.id.tv_analog_hysteresiserror, String.valueOf(data.getAnalogHysteresisError()));
        // Relay values index itemsRelay directly; an index outside the array throws during the
        // bind.
        holder.setText(R.id.tv_analog_upper_relay, itemsRelay[data.getAnalogUpperRelevanceRelay()]);
        holder.setText(R.id.tv_analog_lower_relay, itemsRelay[data.getAnalogLowerRelevanceRelay()]);

        // 模拟量1协议
        holder.setText(R.id.tv_analog1_c_a, String.valueOf(data.getAnalog1CoefficientA()));
        holder.setText(R.id.tv_analog1_c_b, String.valueOf(data.getAnalog1CoefficientB()));
        holder.setText(R.id.tv_analog1_unit, String.valueOf(data.getAnalog1Unit()));
        holder.setText(R.id.tv_analog1_decimalplaces, String.valueOf(data.getDecimalPlaces()));
        holder.setText(R.id.tv_analog1_upper, String.valueOf(data.getAnalog1Upper()));
        holder.setText(R.id.tv_analog1_lower, String.valueOf(data.getAnalog1Lower()));
        holder.setText(R.id.tv_analog1_hysteresiserror, String.valueOf(data.getAnalog1HysteresisError()));
        holder.setText(R.id.tv_analog1_upper_relay, itemsRelay[data.getAnalog1UpperRelevanceRelay()]);
        holder.setText(R.id.tv_analog1_lower_relay, itemsRelay[data.getAnalog1LowerRelevanceRelay()]);

        // 模拟量2协议
        holder.setText(R.id.tv_analog2_c_a, String.valueOf(data.getAnalog2CoefficientA()));
        holder.setText(R.id.tv_analog2_c_b, String.valueOf(data.getAnalog2CoefficientB()));
        holder.setText(R.id.tv_analog2_unit, String.valueOf(data.getAnalog2Unit()));
        holder.setText(R.id.tv_analog2_decimalplaces, String.valueOf(data.getDecimalPlaces()));
        holder.setText(R.id.tv_analog2_upper, String.valueOf(data.getAnalog2Upper()));
        holder.setText(R.id.tv_analog2_lower, String.valueOf(data.getAnalog2Lower()));
        holder.setText(R.id.tv_analog2_hysteresiserror, String.valueOf(data.getAnalog2HysteresisError()));
        holder.setText(R.id.tv_analog2_upper_relay, itemsRelay[data.getAnalog2UpperRelevanceRelay()]);
        holder.setText(R.id.tv_analog2_lower_relay, itemsRelay[data.getAnalog2LowerRelevanceRelay()]);

        // 开关量协议
        holder.setText(R.id.tv_switch_normal_content, data.getSwitchNormalContent());
        holder.setText(R.id.tv_switch_alarm_content, data.getSwitchAlarmContent());
        // The alarm value is a float, so a stored 1 shows as 1.0.
        holder.setText(R.id.tv_switch_alarm_tag, String.valueOf(data.getSwitchAlarmValue()));
        holder.setText(R.id.tv_switch_alarm_relay, itemsRelay[data.getSwitchAlarmRelevanceRelay()]);

        // 遥调协议
        holder.setText(R.id.tv_yaotiao1_content, data.getYaotiao1Content());
        holder.setText(R.id.tv_yaotiao2_content, data.getYaotiao2Content());
        holder.setText(R.id.tv_yaotiao3_content, data.getYaotiao3Content());
        holder.setText(R.id.tv_yaotiao4_content, data.getYaotiao4Content());
        holder.setText(R.id.tv_yaotiao5_content, data.getYaotiao5Content());
        holder.setText(R.id.tv_yaotiao6_content, data.getYaotiao6Content());
        holder.setText(R.id.tv_yaotiao7_content, data.getYaotiao7Content());
        holder.setText(R.id.tv_yaotiao8_content, data.getYaotiao8Content());
        holder.setText(R.id.tv_yaotiao9_content, data.getYaotiao9Content());
        holder.setText(R.id.tv_yaotiao10_content, data.getYaotiao10Content());
        holder.setText(R.id.tv_yaotiao11_content, data.getYaotiao11Content());
        holder.setText(R.id.tv_yaotiao12_content, data.getYaotiao12Content());
        holder.setText(R.id.tv_yaotiao13_content, data.getYaotiao13Content());
        holder.setText(R.id.tv_yaotiao14_content, data.getYaotiao14Content());
        holder.setText(R.id.tv_yaotiao15_content, data.getYaotiao15Content());
        holder.setText(R.id.tv_yaotiao16_content, data.getYaotiao16Content());

    }

    /**
     * Each handler calls getPosition(viewHolder) at tap time instead of capturing a position when
     * the listener is set, so the lookup happens for whichever row the holder is bound to when
     * tapped.
     */
    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {

        // All three unit buttons open the comparison table without extras or a result request.
        viewHolder.setOnClickListener(R.id.img_analog_unit_go, v -> context.startActivity(new Intent(context, DeviceUnitComparisonTableActivity.class)));
        viewHolder.setOnClickListener(R.id.img_analog1_unit_go, v -> context.startActivity(new Intent(context, DeviceUnitComparisonTableActivity.class)));
        viewHolder.setOnClickListener(R.id.img_analog2_unit_go, v -> context.startActivity(new Intent(context, DeviceUnitComparisonTableActivity.class)));
        viewHolder.setOnClickListener(R.id.tv_apply_to_other_channel_action, v -> {
            // Casts context to Activity, so the adapter must be built with an Activity context or
            // this tap throws ClassCastException. The row position is passed along with the
            // request.
            ChannelSelectActivity.goActivityForResult((Activity) context, getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.img_down, v -> {
            int n = getPosition(viewHolder);
            // A missing entry in visiabileMap counts as collapsed here, as it does in convert.
            boolean isup = Boolean.TRUE.equals(visiabileMap.get(n));
            // Writing the flipped flag also creates the entry for a row toggled for the first
            // time.
            visiabileMap.put(n, !isup);
            notifyItemChanged(n, 0);
        });
        viewHolder.setOnClickListener(R.id.radio_button_analog1, v -> {
            int n = getPosition(viewHolder);
            // Changes only the view state kept on the bean. The rebind then checks the matching
            // radio button and swaps the visible analog sub-layout.
            mList.get(n).analogLayoutIndex = 1;
            notifyItemChanged(n, 0);
        });
        viewHolder.setOnClickListener(R.id.radio_button_analog2, v -> {
            int n = getPosition(viewHolder);
            mList.get(n).analogLayoutIndex = 2;
            notifyItemChanged(n, 0);
        });

        viewHolder.setOnClickListener(R.id.btn_read, v -> {
            if (actionClick != null) {
                actionClick.readAction(getPosition(viewHolder));
            }
        });

        viewHolder.setOnClickListener(R.id.btn_send, v -> {
            if (actionClick != null) {
                int n = getPosition(viewHolder);
                // The bean passed is the live object in mList.
                actionClick.sendAction(n, mList.get(n));
            }
        });

        viewHolder.setOnClickListener(R.id.tv_channel_name, v -> {
            // Each field handler passes a type tag that selects the check in the dialog, a title
            // built from the 1-based channel number, a label, and the current value as starting
            // text. STRING accepts free text, while INT8U, INT16U and FLOAT must parse.
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "通道名称", String.valueOf(mList.get(getPosition(viewHolder)).getChannelName()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_modbus_address, v -> {
            // INT8U is checked with Short.parseShort and stored with the same parse, so 300 is
            // accepted and 70000 is refused with a warning.
            showEditParamsDialog("INT8U", "通道" + (getPosition(viewHolder) + 1) + "参数", "ModBus地址", String.valueOf(mList.get(getPosition(viewHolder)).getModbusAddress()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_register_initial_address, v -> {
            // INT16U is checked and stored with Integer.parseInt, so any int, including a negative
            // one such as -5, passes.
            showEditParamsDialog("INT16U", "通道" + (getPosition(viewHolder) + 1) + "参数", "寄存器起始地址", String.valueOf(mList.get(getPosition(viewHolder)).getRegisterInitialAddress()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_register_count, v -> {
            showEditParamsDialog("INT16U", "通道" + (getPosition(viewHolder) + 1) + "参数", "寄存器问询个数", String.valueOf(mList.get(getPosition(viewHolder)).getRegisterCount()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_function_code, v -> {
            showEditParamsDialog("INT8U", "通道" + (getPosition(viewHolder) + 1) + "参数", "功能码", String.valueOf(mList.get(getPosition(viewHolder)).getFunctionCode()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_data_type, v -> {
            // The chosen list index becomes the new data type, and the rebind then switches the
            // visible body section.
            showSingleAlertDialog(v, "数据类型", itemsV, mList.get(getPosition(viewHolder)).getDataType(), getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.tv_analog_c_a, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "系数A", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogCoefficientA()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_c_b, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "系数B", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogCoefficientB()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_unit, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "单位", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogUnit()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_decimalplaces, v -> {
            // Edits the decimalPlaces field that the analog 1 and analog 2 sections share.
            showEditParamsDialog("INT8U", "通道" + (getPosition(viewHolder) + 1) + "参数", "显示小数位数", String.valueOf(mList.get(getPosition(viewHolder)).getDecimalPlaces()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_upper, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "报警及控制上限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogUpper()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_lower, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "报警及控制下限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogLower()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_hysteresiserror, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "控制回差", String.valueOf(mList.get(getPosition(viewHolder)).getAnalogHysteresisError()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_upper_relay, v -> {
            showSingleAlertDialog(v, "控制上限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalogUpperRelevanceRelay(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog_lower_relay, v -> {
            showSingleAlertDialog(v, "控制下限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalogLowerRelevanceRelay(), getPosition(viewHolder));
        });


        viewHolder.setOnClickListener(R.id.tv_switch_normal_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "正常显示内容", String.valueOf(mList.get(getPosition(viewHolder)).getSwitchNormalContent()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_switch_alarm_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "报警显示内容", String.valueOf(mList.get(getPosition(viewHolder)).getSwitchAlarmContent()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_switch_alarm_tag, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数", "报警数值", String.valueOf(mList.get(getPosition(viewHolder)).getSwitchAlarmValue()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_switch_alarm_relay, v -> {
            showSingleAlertDialog(v, "报警关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getSwitchAlarmRelevanceRelay(), getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.tv_yaotiao1_content, v -> {
            // The remote-regulation values are passed without String.valueOf, so a null value
            // opens the dialog with an empty field through the isEmpty check there.
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数1", mList.get(getPosition(viewHolder)).getYaotiao1Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao2_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数2", mList.get(getPosition(viewHolder)).getYaotiao2Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao3_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数3", mList.get(getPosition(viewHolder)).getYaotiao3Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao4_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数4", mList.get(getPosition(viewHolder)).getYaotiao4Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao5_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数5", mList.get(getPosition(viewHolder)).getYaotiao5Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao6_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数6", mList.get(getPosition(viewHolder)).getYaotiao6Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao7_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数7", mList.get(getPosition(viewHolder)).getYaotiao7Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao8_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数8", mList.get(getPosition(viewHolder)).getYaotiao8Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao9_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数9", mList.get(getPosition(viewHolder)).getYaotiao9Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao10_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数10", mList.get(getPosition(viewHolder)).getYaotiao10Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao11_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数11", mList.get(getPosition(viewHolder)).getYaotiao11Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao12_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数12", mList.get(getPosition(viewHolder)).getYaotiao12Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao13_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数13", mList.get(getPosition(viewHolder)).getYaotiao13Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao14_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数14", mList.get(getPosition(viewHolder)).getYaotiao14Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao15_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数15", mList.get(getPosition(viewHolder)).getYaotiao15Content(), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_yaotiao16_content, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数", "遥调参数16", mList.get(getPosition(viewHolder)).getYaotiao16Content(), v, getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.tv_analog1_c_a, v -> {
            // The analog 1 and analog 2 handlers add a suffix to the dialog title so it names the
            // sub-layout being edited; the label alone repeats across sections.
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "系数A", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1CoefficientA()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_c_b, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "系数B", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1CoefficientB()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_unit, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "单位", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1Unit()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_decimalplaces, v -> {
            showEditParamsDialog("INT8U", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "显示小数位数", String.valueOf(mList.get(getPosition(viewHolder)).getDecimalPlaces()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_upper, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "报警及控制上限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1Upper()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_lower, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "报警及控制下限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1Lower()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_hysteresiserror, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量1", "控制回差", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog1HysteresisError()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_upper_relay, v -> {
            showSingleAlertDialog(v, "模拟量1控制上限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalog1UpperRelevanceRelay(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog1_lower_relay, v -> {
            showSingleAlertDialog(v, "模拟量1控制下限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalog1LowerRelevanceRelay(), getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.tv_analog2_c_a, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "系数A", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2CoefficientA()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_c_b, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "系数B", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2CoefficientB()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_unit, v -> {
            showEditParamsDialog("STRING", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "单位", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2Unit()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_decimalplaces, v -> {
            showEditParamsDialog("INT8U", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "显示小数位数", String.valueOf(mList.get(getPosition(viewHolder)).getDecimalPlaces()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_upper, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "报警及控制上限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2Upper()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_lower, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "报警及控制下限", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2Lower()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_hysteresiserror, v -> {
            showEditParamsDialog("FLOAT", "通道" + (getPosition(viewHolder) + 1) + "参数模拟量2", "控制回差", String.valueOf(mList.get(getPosition(viewHolder)).getAnalog2HysteresisError()), v, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_upper_relay, v -> {
            showSingleAlertDialog(v, "模拟量2控制上限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalog2UpperRelevanceRelay(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_analog2_lower_relay, v -> {
            showSingleAlertDialog(v, "模拟量2控制下限关联继电器", itemsRelay, mList.get(getPosition(viewHolder)).getAnalog2LowerRelevanceRelay(), getPosition(viewHolder));
        });

    }

    /**
     * Data-type labels indexed by the bean's data type; the position of a label is the value
     * stored when it is picked.
     */
    String[] itemsV;
    /**
     * Relay labels shared by every relay field, for both display and choice.
     */
    String[] itemsRelay;

    /**
     * Opens a full-width input dialog for one field. On confirm it validates the text, writes it
     * into the bean at position and rebinds that row. The id of view selects the bean field in the
     * confirm handler, so a new field needs a branch there as well as a handler in setListener.
     */
    private void showEditParamsDialog(String type, String prifix, String title, String params, View view, int position) {
        // The bean is read once when the dialog opens; the confirm handler writes into that same
        // object.
        ChannelParamBean bean = mList.get(position);

        // A second tap while a dialog is up is ignored rather than stacking dialogs. A dismissed
        // dialog is simply replaced by a new one.
        if (null != mDialog && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_input_params_3030, null);
        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(prifix);
        TextView tv_sub_title = v.findViewById(R.id.tv_param_name);
        tv_sub_title.setText(title);
        EditText edittext = v.findViewById(R.id.edit_params);
        // A null or empty starting value shows an empty field.
        edittext.setText(TextUtils.isEmpty(params) ? "" : params);
        TextView tv_cancel = v.findViewById(R.id.btn_cancel);
        tv_cancel.setOnClickListener(v1 -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        TextView tv_sure = v.findViewById(R.id.btn_sure);
        tv_sure.setOnClickListener(v1 -> {
            // Input is trimmed before any check, so "  12 " stores 12 and input made only of
            // spaces counts as empty.
            String content = TextUtils.isEmpty(edittext.getText().toString().trim()) ? "" : edittext.getText().toString().trim();

            boolean verifyOk = false;
            // For STRING the only check is that the text encodes as GBK. An empty string passes,
            // so text fields can be cleared, unlike number fields. verifyOk stays false only if
            // that charset is unavailable, and the dialog then stays open with no message.
            if (type.equals("STRING")) {
                try {
                    content.getBytes("GBK");
                    verifyOk = true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(content)) {
                verifyOk = verifyContent(type, content);
                if (!verifyOk) {
                    ToastUtils.showToastWarningWithIcon(context, "填写内容不符合规范");
                }
            } else {
                verifyOk = false;
                ToastUtils.showToastWarningWithIcon(context, "该参数不能设置为空");
            }
            // After a failed check nothing is written and the dialog stays open for another try.
            if (verifyOk) {

                // 基本信息
                if (view.getId() == R.id.tv_channel_name) {
                    bean.setChannelName(content);
                } else if (view.getId() == R.id.tv_modbus_address) {
                    // Stored as a short after the INT8U check, so "247" becomes 247.
                    bean.setModbusAddress(Short.parseShort(content));
                } else if (view.getId() == R.id.tv_register_initial_address) {
                    // Stored as an int after the INT16U check.
                    bean.setRegisterInitialAddress(Integer.parseInt(content));
                } else if (view.getId() == R.id.tv_register_count) {
                    bean.setRegisterCount(Integer.parseInt(content));
                } else if (view.getId() == R.id.tv_function_code) {
                    bean.setFunctionCode(Short.parseShort(content));


                    // 模拟量协议
                } else if (view.getId() == R.id.tv_analog_c_a) {
                    bean.setAnalogCoefficientA(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog_c_b) {
                    bean.setAnalogCoefficientB(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog_unit) {
                    bean.setAnalogUnit(content);
                } else if (view.getId() == R.id.tv_analog_decimalplaces) {
                    // This branch and the ones for analog 1 and analog 2 all write the one shared
                    // decimalPlaces field.
                    bean.setDecimalPlaces(Short.parseShort(content));
                } else if (view.getId() == R.id.tv_analog_upper) {
                    bean.setAnalogUpper(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog_lower) {
                    bean.setAnalogLower(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog_hysteresiserror) {
                    bean.setAnalogHysteresisError(Float.parseFloat(content));

                    // 模拟量1协议
                } else if (view.getId() == R.id.tv_analog1_c_a) {
                    bean.setAnalog1CoefficientA(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog1_c_b) {
                    bean.setAnalog1CoefficientB(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog1_unit) {
                    bean.setAnalog1Unit(content);
                } else if (view.getId() == R.id.tv_analog1_decimalplaces) {
                    bean.setDecimalPlaces(Short.parseShort(content));
                } else if (view.getId() == R.id.tv_analog1_upper) {
                    bean.setAnalog1Upper(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog1_lower) {
                    bean.setAnalog1Lower(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog1_hysteresiserror) {
                    bean.setAnalog1HysteresisError(Float.parseFloat(content));

                    // 模拟量2协议
                } else if (view.getId() == R.id.tv_analog2_c_a) {
                    bean.setAnalog2CoefficientA(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog2_c_b) {
                    bean.setAnalog2CoefficientB(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog2_unit) {
                    bean.setAnalog2Unit(content);
                } else if (view.getId() == R.id.tv_analog2_decimalplaces) {
                    bean.setDecimalPlaces(Short.parseShort(content));
                } else if (view.getId() == R.id.tv_analog2_upper) {
                    bean.setAnalog2Upper(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog2_lower) {
                    bean.setAnalog2Lower(Float.parseFloat(content));
                } else if (view.getId() == R.id.tv_analog2_hysteresiserror) {
                    bean.setAnalog2HysteresisError(Float.parseFloat(content));


                    // 开关量协议
                } else if (view.getId() == R.id.tv_switch_normal_content) {
                    bean.setSwitchNormalContent(content);
                } else if (view.getId() == R.id.tv_switch_alarm_content) {
                    bean.setSwitchAlarmContent(content);
                } else if (view.getId() == R.id.tv_switch_alarm_tag) {
                    // Stored as a float after the FLOAT check, so "3" becomes 3.0.
                    bean.setSwitchAlarmValue(Float.parseFloat(content));

                    // 遥调协议
                } else if (view.getId() == R.id.tv_yaotiao1_content) {
                    bean.setYaotiao1Content(content);
                } else if (view.getId() == R.id.tv_yaotiao2_content) {
                    bean.setYaotiao2Content(content);
                } else if (view.getId() == R.id.tv_yaotiao3_content) {
                    bean.setYaotiao3Content(content);
                } else if (view.getId() == R.id.tv_yaotiao4_content) {
                    bean.setYaotiao4Content(content);
                } else if (view.getId() == R.id.tv_yaotiao5_content) {
                    bean.setYaotiao5Content(content);
                } else if (view.getId() == R.id.tv_yaotiao6_content) {
                    bean.setYaotiao6Content(content);
                } else if (view.getId() == R.id.tv_yaotiao7_content) {
                    bean.setYaotiao7Content(content);
                } else if (view.getId() == R.id.tv_yaotiao8_content) {
                    bean.setYaotiao8Content(content);
                } else if (view.getId() == R.id.tv_yaotiao9_content) {
                    bean.setYaotiao9Content(content);
                } else if (view.getId() == R.id.tv_yaotiao10_content) {
                    bean.setYaotiao10Content(content);
                } else if (view.getId() == R.id.tv_yaotiao11_content) {
                    bean.setYaotiao11Content(content);
                } else if (view.getId() == R.id.tv_yaotiao12_content) {
                    bean.setYaotiao12Content(content);
                } else if (view.getId() == R.id.tv_yaotiao13_content) {
                    bean.setYaotiao13Content(content);
                } else if (view.getId() == R.id.tv_yaotiao14_content) {
                    bean.setYaotiao14Content(content);
                } else if (view.getId() == R.id.tv_yaotiao15_content) {
                    bean.setYaotiao15Content(content);
                } else if (view.getId() == R.id.tv_yaotiao16_content) {
                    bean.setYaotiao16Content(content);
                }
                //刷新这个条目
                notifyItemChanged(position, 0);
                // Dismiss comes after the rebind; the isShowing guard matches the cancel button's.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // The layout must be set before show.
        mDialog.setContentView(v);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window win = mDialog.getWindow();
        // The window's current attributes are copied so that only width and height change.
        lp.copyFrom(win.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        mDialog.show();
        // The new attributes are written after show so that MATCH_PARENT width and WRAP_CONTENT
        // height apply to the shown window.
        win.setAttributes(lp);
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        mDialog.setCancelable(false);
    }


    /**
     * Item buffer for the choice dialog, cleared and refilled on every showSingleAlertDialog call,
     * so it holds only the latest dialog's items.
     */
    List<String> stringList = new ArrayList<>();

    /**
     * Shows a single-choice list with checkedItem preselected. On confirm it stores the chosen
     * index, cast to byte, into the bean field picked by view's id. Items keep array order, so the
     * stored index is the label's position in items.
     */
    private void showSingleAlertDialog(View view, String title, String[] items, int checkedItem, int position) {
        stringList.clear();
        // Copies the array into the shared list each time, since the same list serves the
        // data-type and relay dialogs.
        stringList.addAll(Arrays.asList(items));
        new CustomListOptionAlertDialog(context)
                .setTitleText(title)
                .setCancelText(context.getString(com.dornera.utils.R.string.cancel))
                .setSureText(context.getString(com.dornera.utils.R.string.sure))
                .setSingleChoiceItems(stringList, checkedItem)
                .setCancelClickListener((dialog, which) -> dialog.dismiss())
                .setConfirmClickListener((dialog, which) -> {
                    if (view.getId() == R.id.tv_data_type) {
                        // The byte cast keeps indices 0 to 127 unchanged; choosing index 13 stores
                        // 13, and the rebind then shows the switch section.
                        mList.get(position).setDataType((byte) which);
                    } else if (view.getId() == R.id.tv_analog_upper_relay) {
                        mList.get(position).setAnalogUpperRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_analog_lower_relay) {
                        mList.get(position).setAnalogLowerRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_analog1_upper_relay) {
                        mList.get(position).setAnalog1UpperRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_analog1_lower_relay) {
                        mList.get(position).setAnalog1LowerRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_analog2_upper_relay) {
                        mList.get(position).setAnalog2UpperRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_analog2_lower_relay) {
                        mList.get(position).setAnalog2LowerRelevanceRelay((byte) which);
                    } else if (view.getId() == R.id.tv_switch_alarm_relay) {
                        mList.get(position).setSwitchAlarmRelevanceRelay((byte) which);
                    }
                    // Notified without a payload, unlike the toggle and the text edits.
                    notifyItemChanged(position);

                    dialog.dismiss();
                })
                .show();
    }


    /**
     * 验证内容是否合法
     *
     * @param type    数据类型
     * @param content 要验证的内容
     * @return false is error
     */
    public boolean verifyContent(String type, String content) {
        // Returns true when content parses as the Java type used for the tag, or also meets the
        // BCD or IP rule. An unknown tag, a parse failure or an out-of-range number returns false.
        // The range checked is that of the Java type parsed: INT8U accepts -32768 to 32767 and
        // INT16U any int.
        boolean verifyRe = false;
        try {
            // Byte.parseByte limits INT8S to -128..127, so "200" returns false.
            if (type.equals("INT8S")) {
                Byte.parseByte(content);
                verifyRe = true;
            } else if (type.equals("INT8U")) {
                Short.parseShort(content);
                verifyRe = true;
            } else if (type.equals("INT16S")) {
                Short.parseShort(content);
                verifyRe = true;
            } else if (type.equals("INT16U")) {
                Integer.parseInt(content);
                verifyRe = true;
            } else if (type.equals("INT32S")) {
                Integer.parseInt(content);
                verifyRe = true;
            } else if (type.equals("INT32U")) {
                // INT32U is checked as a long, so values up to 4294967295 and beyond pass, as do
                // negatives.
                Long.parseLong(content);
                verifyRe = true;
            } else if (type.equals("FLOAT")) {
                // Float.parseFloat also accepts forms such as 1e3, NaN and Infinity, so these
                // pass.
                Float.parseFloat(content);
                verifyRe = true;
            } else if (type.equals("DOUBLE")) {
                Double.parseDouble(content);
                verifyRe = true;
            } else if (type.equals("BCD")) {
                // Only eight-digit values from 10000000 to 99999999 pass. "01234567" parses to
                // 1234567 and fails, and anything past int range throws in the parse and fails.
                int currentPwd = Integer.parseInt(content);
                if (currentPwd >= 10000000
                        && currentPwd <= 99999999) {
                    verifyRe = true;
                }
            } else if (type.equals("IP")) {
                // 点分十进制，每段1~3位数字，即 0.0.0.0 ～ 999.999.999.999
                Pattern pattern = Pattern.compile("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$");
                verifyRe = (pattern.matcher(content).find());
            } else {
                //数据不对，不必填写内容
                verifyRe = false;
            }
        } catch (NumberFormatException e) {
        }
        // A NumberFormatException from any parse arrives here with verifyRe still false.
        return verifyRe;
    }


}
