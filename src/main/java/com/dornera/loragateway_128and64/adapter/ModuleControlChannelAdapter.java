/*
 * Shows one expandable row per control-module channel, numbered from startNum, with its channel id
 * and an enable switch, and writes edits back into the bean. visiabileMap holds the expanded state
 * of each position. It is read by convert and reset by setAllUpAction, and every toggle or edit
 * calls notifyItemChanged to rebind the row.
 */
package com.dornera.loragateway_128and64.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.loragateway_128and64.R;
import com.dornera.loragateway_128and64.bean.ControlModuleChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 控制模块适配器
public class ModuleControlChannelAdapter extends BaseRcvAdapter<ControlModuleChannelBean> {

    private TextView textView;
    private SwitchCompat switchCompat;
    private LinearLayout linearLayout;
    private ImageView imgDown;

    /**
     * Maps position to expanded flag; convert unboxes the entry for its position, so each bound
     * position must already have one.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();

    /**
     * Added to the 1-based position for the title, so position 2 with startNum 4 is titled channel
     * 7.
     */
    private int startNum;

    public ModuleControlChannelAdapter(Context context, List<ControlModuleChannelBean> list, int startNum) {
        super(context, R.layout.item_module_control_layout, list);
        this.startNum = startNum;
    }

    /**
     * Collapses every index of the current list and creates the map entries convert relies on;
     * call it again when the list grows.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, ControlModuleChannelBean bean) {
        holder.setText(R.id.tv_name, context.getString(R.string.module_control_channel_2037) + (position + 1 + startNum));
        textView = holder.getView(R.id.tv_device_source);
        // The tv_device_source view here shows the channel id, not a device source.
        textView.setText(String.valueOf(bean.getChannelId()));
        switchCompat = holder.getView(R.id.switch_enable);
        switchCompat.setChecked(bean.getEnable() == 1 ? true : false);

        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);

        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);

        imgDown.setOnClickListener(v -> {
            boolean visibile = visiabileMap.get(position);
            visiabileMap.put(position, !visibile);
            notifyItemChanged(position);
        });

        switchCompat.setOnClickListener(v -> {
            // Only a stored 1 becomes 0; any other value becomes 1.
            bean.setEnable((byte) (bean.getEnable() == 1 ? 0 : 1));
            notifyItemChanged(position);
        });

        textView.setOnClickListener(v -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(context);
            editAlertDialog.setTitleText(context.getString(R.string.please_fill_in_2037)
                            + context.getString(R.string.module_control_channel_2037)
                            + (position + 1 + startNum)
                            + context.getString(R.string.device_source_2037))
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, params) -> {
                // Blank input does nothing. Non-numeric or out-of-int-range text returns before
                // dismiss, so the dialog stays open. A number such as "5" becomes the channel id,
                // and the row is rebound.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        bean.setChannelId(Integer.parseInt(params));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    dialog.dismiss();
                    notifyItemChanged(position);
                }
            }).show();
        });
    }
}
