/*
 * Binds ChannelBean items as collapsible cards for forward/reverse channels and edits them in
 * place. convert fills labels numbered from position + 1 and shows the item's current values. It
 * also wires each value view to an edit dialog or radio button that writes straight into the
 * ChannelBean and then rebinds that row with notifyItemChanged. Whether each row is expanded lives
 * in visiabileMap, keyed by adapter position, and setAllUpAction fills it with false for every
 * item. convert reads this map for each bound position, so the map must be filled for the current
 * list before rows are bound.
 */
package com.dornera.iotremotecontrol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornera.iotremotecontrol.R;
import com.dornera.iotremotecontrol.bean.ChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PercentageAdapter extends BaseRcvAdapter<ChannelBean> {

    /**
     * These view fields are reassigned on every convert and hold the views of the most recently
     * bound row; the listeners capture item and position rather than these fields.
     */
    private TextView zhengRelayNumView;
    private TextView fanRelayNumView;
    private TextView oneWayTimeView;
    private TextView channelNameView;
    private RadioButton noView;
    private RadioButton yesView;
    private RadioButton unEnableButton;
    private RadioButton enableButton;
    private LinearLayout linearLayout;
    private ImageView imgDown;
    /**
     * Maps a position to expanded (true) or collapsed (false); it is keyed by position, not by
     * item.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();

    public PercentageAdapter(Context context, List<ChannelBean> datas) {
        super(context, R.layout.item_module_percentage_layout, datas);
    }

    /**
     * 将所有条目设为收起状态
     */
    public void setAllUpAction() {
        // Covers indices 0 to size - 1 of the list as it is now; items added later have no entry
        // until this is called again.
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, ChannelBean item) {
        // Labels are 1-based, so position 0 shows channel 1.
        holder.setText(R.id.tv_name, "通道" + (position + 1));
        holder.setText(R.id.tv_zheng_relay_num_text, "正反转通道" + (position + 1) + "正转关联节电器编号");
        holder.setText(R.id.tv_fan_relay_num_text, "正反转通道" + (position + 1) + "反转关联节电器编号");
        holder.setText(R.id.tv_ispercentage_text, "正反转通道" + (position + 1) + "是否是百分比设备");
        holder.setText(R.id.tv_one_way_time_text, "正反转通道" + (position + 1) + "百分比设备单程时间(S)");//单程时间
        holder.setText(R.id.tv_channe_name_text, "正反转通道" + (position + 1) + "名称");
        holder.setText(R.id.tv_channel_enable_text, "正反转通道" + (position + 1) + "使能");

        zhengRelayNumView = holder.getView(R.id.tv_zheng_relay_num_value);
        fanRelayNumView = holder.getView(R.id.tv_fan_relay_num_value);
        oneWayTimeView = holder.getView(R.id.tv_one_way_time_value);
        channelNameView = holder.getView(R.id.tv_channel_name_value);
        noView = holder.getView(R.id.radio_no);
        yesView = holder.getView(R.id.radio_yes);
        unEnableButton = holder.getView(R.id.radio_unenable);
        enableButton = holder.getView(R.id.radio_enable);
        zhengRelayNumView.setText(String.valueOf(item.getCorotationRelevanceRelayNum()));
        fanRelayNumView.setText(String.valueOf(item.getReversalRelevanceRelayNum()));
        oneWayTimeView.setText(String.valueOf(item.getOneWayTime()));
        channelNameView.setText(item.getChannelName());
        // Values 0 and 1 each check one button of a pair; any other value leaves both buttons
        // unchecked.
        noView.setChecked(item.getIsPercentageDevice() == 0);
        yesView.setChecked(item.getIsPercentageDevice() == 1);
        unEnableButton.setChecked(item.getEnable() == 0);
        enableButton.setChecked(item.getEnable() == 1);
        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        // The arrow points down when the row is expanded and right when it is collapsed, matching
        // the visibility of the parameter panel.
        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);
        imgDown.setOnClickListener(view -> {
            // Flips the stored state and rebinds only this row, which redraws both the arrow and
            // the panel.
            boolean curState = visiabileMap.get(position);
            visiabileMap.put(position, !curState);
            notifyItemChanged(position);
        });
        zhengRelayNumView.setOnClickListener(view -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2022) + "正反转通道" + (position + 1) + "正转关联节电器编号")
                    .setEditText(String.valueOf(item.getCorotationRelevanceRelayNum()))
                    .setCancelClickListener((dialog1, text0) -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, text1) -> {
                        // An empty entry is ignored and the dialog stays open.
                        if (TextUtils.isEmpty(text1)) return;
                        try {
                            // Text that is not an int, such as "12a" or a number beyond int range,
                            // also leaves the dialog open and the value unchanged. "12" is stored,
                            // and the row rebinds to show it.
                            item.setCorotationRelevanceRelayNum(Integer.parseInt(text1));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        dialog1.dismiss();
                        notifyItemChanged(position);
                    })
                    .show();
        });
        fanRelayNumView.setOnClickListener(view -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2022) + "正反转通道" + (position + 1) + "反转关联节电器编号")
                    .setEditText(String.valueOf(item.getReversalRelevanceRelayNum()))
                    .setCancelClickListener((dialog1, text0) -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, text1) -> {
                        // Same rules as for the forward relay number: the dialog closes only after
                        // a successful parse.
                        if (TextUtils.isEmpty(text1)) return;
                        try {
                            item.setReversalRelevanceRelayNum(Integer.parseInt(text1));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        dialog1.dismiss();
                        notifyItemChanged(position);
                    })
                    .show();
        });
        // The one-way time must be a whole number of seconds that fits in an int; decimals such as
        // "1.5" are rejected by the parse.
        oneWayTimeView.setOnClickListener(view -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2022) + "正反转通道" + (position + 1) + "百分比设备单程时间(S)")
                    .setEditText(String.valueOf(item.getOneWayTime()))
                    .setCancelClickListener((dialog1, text0) -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, text1) -> {
                        if (TextUtils.isEmpty(text1)) return;
                        try {
                            item.setOneWayTime(Integer.parseInt(text1));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        dialog1.dismiss();
                        notifyItemChanged(position);
                    })
                    .show();
        });
        channelNameView.setOnClickListener(view -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2022) + "正反转通道" + (position + 1) + "名称")
                    .setEditText(item.getChannelName())
                    .setCancelClickListener((dialog1, text0) -> dialog1.dismiss())
                    .setConfirmClickListener((dialog1, text1) -> {
                        // Any non-empty name is accepted exactly as typed.
                        if (TextUtils.isEmpty(text1)) return;
                        item.setChannelName(text1);
                        dialog1.dismiss();
                        notifyItemChanged(position);
                    })
                    .show();
        });
        noView.setOnClickListener(view -> {
            // Radio clicks write the byte value directly and rebind, so the checked state is
            // always taken from the item.
            item.setIsPercentageDevice((byte) 0);
            notifyItemChanged(position);
        });
        yesView.setOnClickListener(view -> {
            item.setIsPercentageDevice((byte) 1);
            notifyItemChanged(position);
        });
        unEnableButton.setOnClickListener(view -> {
            item.setEnable((byte) 0);
            notifyItemChanged(position);
        });
        enableButton.setOnClickListener(view -> {
            item.setEnable((byte) 1);
            notifyItemChanged(position);
        });
    }

}
