/*
 * Shows each channel's parameters as an expandable list row and lets the user edit them in place.
 * convert fills a row's views from its ChannelParamSetBean and attaches click handlers. Each
 * handler writes the new value straight into the bean, then calls notifyItemChanged so the row is
 * bound again from the updated bean. Expansion state is kept in visiabileMap by position, and
 * setAllUpAction must fill it before rows bind. The data-type picker shares the selsect and
 * alertDialog fields with showSingleAlertDialog.
 */
package com.dornera.rtuhostdevice.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.rtuhostdevice.R;
import com.dornera.rtuhostdevice.bean.ChannelParamSetBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtuHostChannelParamAdapter extends BaseRcvAdapter<ChannelParamSetBean> {
    /**
     * Maps a row position to whether its parameter panel is expanded; convert unboxes the lookup,
     * so a position without an entry cannot be bound.
     */
    private Map<Integer, Boolean> visiabileMap;
    private LinearLayout linearLayout;
    /**
     * These view fields are reassigned on every bind, so they only refer to the most recently
     * bound row.
     */
    private TextView tv_id, tv_node_num, tv_data_type, tv_node_analog1_name, tv_node_analog1_unit;
    private AlertDialog alertDialog;
    private SwitchCompat switch_enable;
    /**
     * Index 0 stands for stored data type 2 and index 1 for data type 3.
     */
    private final String[] typeList = {"模拟量1启用，模拟量2禁用", "模拟量1禁用，模拟量2启用"};
    private ImageView imgDown;

    public RtuHostChannelParamAdapter(Context context, List<ChannelParamSetBean> list) {
        super(context, R.layout.item_layout_rtuhost_channel_param_set, list);
        visiabileMap = new HashMap<Integer, Boolean>();

    }

    /**
     * Collapses the rows by putting false for positions 0 to size-1; it must run again after rows
     * are added, or the new positions have no entry.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    /**
     * Picker index carried from opening the data-type dialog, through radio clicks, to the confirm
     * button.
     */
    int selsect = 0;

    @Override
    public void convert(BaseViewHolder holder, int position, ChannelParamSetBean item) {
        tv_id = holder.getView(R.id.tv_id);
        tv_node_num = holder.getView(R.id.tv_node_num);
        tv_data_type = holder.getView(R.id.tv_data_type);
        tv_node_analog1_name = holder.getView(R.id.tv_node_analog1_name);
        tv_node_analog1_unit = holder.getView(R.id.tv_node_analog1_unit);
        switch_enable = holder.getView(R.id.switch_enable);
        // Channel labels are 1-based: position 0 is shown as channel 1.
        holder.setText(R.id.tv_name, "通道" + (position + 1));


        switch_enable.setChecked(item.getEnable() == 1);
        tv_id.setText(item.getId());
        tv_node_num.setText(String.valueOf(item.getNum()));
        // The stored type minus 2 gives the label index, floored at 0: type 3 shows the second
        // label, and type 2 or anything below shows the first.
        tv_data_type.setText(typeList[Math.max(item.getDataType() - 2, 0)]);
        tv_node_analog1_name.setText(item.getAnalog1Name());
        tv_node_analog1_unit.setText(item.getAnalog1Unit());

        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        // An expanded row shows the down arrow and its panel; a collapsed row shows the right
        // arrow and hides the panel.
        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);

        switch_enable.setOnClickListener(v -> {
            // Flips between 0 and 1; any stored value other than 1 becomes 1.
            item.setEnable((byte) (item.getEnable() == 1 ? 0 : 1));
            notifyItemChanged(position);
        });
        imgDown.setOnClickListener(v -> {
            Boolean isVisiabile = visiabileMap.get(position);
            // Toggles the flag and rebinds the row, which reruns the arrow and visibility lines
            // above.
            visiabileMap.put(position, !isVisiabile);
            notifyItemChanged(position);
        });
        tv_id.setOnClickListener(v ->
        {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2034) + "通道" + (position + 1) + "设备ID")
                    .setEditText(item.getId())
                    .setCancelClickListener((dialog, input) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, input) ->
                    {
                        // Empty input is ignored and the dialog stays open.
                        if (!TextUtils.isEmpty(input)) {
                            item.setId(input);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    }).show();
        });
        tv_node_num.setOnClickListener(v ->
        {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2034) + "通道" + (position + 1) + "节点编号")
                    .setEditText(String.valueOf(item.getNum()))
                    .setCancelClickListener((dialog, input) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, input) ->
                    {
                        if (!TextUtils.isEmpty(input)) {
                            // Non-numeric or out-of-int-range input returns early, leaving the
                            // number unchanged and the dialog open.
                            try {
                                item.setNum(Integer.parseInt(input));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    }).show();
        });
        tv_data_type.setOnClickListener(v -> {
            // Seeds selsect with the current index, so confirming without touching a radio button
            // keeps the current type.
            selsect = Math.max(item.getDataType() - 2, 0);
            showSingleAlertDialog(item, position, Math.max(item.getDataType() - 2, 0));
        });
        tv_node_analog1_name.setOnClickListener(v ->
        {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2034) + "通道" + (position + 1) + "模拟量1名称")
                    .setEditText(item.getAnalog1Name())
                    .setCancelClickListener((dialog, input) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, input) ->
                    {
                        if (!TextUtils.isEmpty(input)) {
                            item.setAnalog1Name(input);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    }).show();
        });
        tv_node_analog1_unit.setOnClickListener(v ->
        {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2034) + "通道" + (position + 1) + "模拟量1单位")
                    .setEditText(item.getAnalog1Unit())
                    .setCancelClickListener((dialog, input) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, input) ->
                    {
                        if (!TextUtils.isEmpty(input)) {
                            item.setAnalog1Unit(input);

                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    }).show();
        });
    }

    /*
     * data     要修改的通道数据
     * channel  通道的下标
     * defindex 单选对话框默认选中的位置
     * */
    public void showSingleAlertDialog(ChannelParamSetBean data, int channel, int defindex) {
        // Builds a single-choice dialog over typeList, preselected at defindex; selsect follows
        // the user's taps and is written back to the bean only on confirm.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("通道" + (channel + 1) + "数据类型");
        alertBuilder.setSingleChoiceItems(typeList, defindex, (dialog, which) ->
        {
            selsect = which;
        });
        alertBuilder.setPositiveButton(context.getString(com.dornera.utils.R.string.sure), (dialog, which) -> {
            // Turns the index back into the stored code, for example index 1 becomes data type 3.
            data.setDataType((byte) (selsect + 2));
            notifyItemChanged(channel);
            // Dismisses through the alertDialog field, which create() below assigns before the
            // dialog can be shown.
            alertDialog.dismiss();
        });
        alertBuilder.setNegativeButton(context.getString(com.dornera.utils.R.string.cancel), (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

}
