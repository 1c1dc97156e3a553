/*
 * Binds ControlBean items as collapsible relay rows, each with an editable name and an enable
 * choice. Changes from the name dialog or the radio buttons go straight into the ControlBean and
 * rebind that row. Whether each position is expanded lives in visiabileMap. setAllUpAction must
 * fill it for the current list before rows are bound, because convert reads an entry for every
 * position.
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
import com.dornera.iotremotecontrol.bean.ControlBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchValueAdapter extends BaseRcvAdapter<ControlBean> {

    private LinearLayout linearLayout;
    private ImageView imgDown;
    /**
     * Maps a position to its expanded state; true shows the parameter panel and the down arrow.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();
    private TextView relayNameView;
    private RadioButton unEnableButton;
    private RadioButton enableButton;

    public SwitchValueAdapter(Context context, List<ControlBean> datas) {
        super(context, R.layout.item_module_switch_layout, datas);
    }

    /**
     * 将所有条目设为收起状态
     */
    public void setAllUpAction() {
        // Fills only the indices present now; rows added later need another call before they are
        // bound.
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, ControlBean item) {
        // Numbering is 1-based, so position 0 is shown as controller 1 and relay 1.
        holder.setText(R.id.tv_name, "控制器编号" + (position + 1));
        holder.setText(R.id.tv_relay_name_text, "继电器" + (position + 1) + "名称");
        holder.setText(R.id.tv_relay_enable_text, "继电器" + (position + 1) + "是否使能");

        relayNameView = holder.getView(R.id.tv_relay_name_value);
        unEnableButton = holder.getView(R.id.radio_unenable);
        enableButton = holder.getView(R.id.radio_enable);
        relayNameView.setText(item.getRelayName());
        // A relayEnable of 0 or 1 checks one button; any other value checks neither.
        unEnableButton.setChecked(item.getRelayEnable() == 0);
        enableButton.setChecked(item.getRelayEnable() == 1);
        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);
        // Toggling rebinds just this row, which redraws both the arrow and the panel.
        imgDown.setOnClickListener(view -> {
            boolean curState = visiabileMap.get(position);
            visiabileMap.put(position, !curState);
            notifyItemChanged(position);
        });
        relayNameView.setOnClickListener(view -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2022) + "继电器" + (position + 1) + "名称")
                    .setEditText(item.getRelayName())
                    .setCancelClickListener((dialog, text0) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text1) -> {
                        // Empty names are rejected and the dialog stays open.
                        if (TextUtils.isEmpty(text1)) return;
                        item.setRelayName(text1);
                        dialog.dismiss();
                        notifyItemChanged(position);
                    })
                    .show();
        });
        unEnableButton.setOnClickListener(view -> {
            // Writes the value and rebinds, so the radio state is always taken from the item.
            item.setRelayEnable(0);
            notifyItemChanged(position);
        });
        enableButton.setOnClickListener(view -> {
            item.setRelayEnable(1);
            notifyItemChanged(position);
        });
    }

}
