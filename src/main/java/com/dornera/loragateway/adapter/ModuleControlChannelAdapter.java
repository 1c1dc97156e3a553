/*
 * Shows control-module channels as expandable rows, each with a 1-based localized label, a channel
 * id and an enable switch. Expansion flags per position live in visiabileMap, and the arrow icon
 * toggles them. Edits write straight into the row's ControlModuleChannelBean and then rebind that
 * row with notifyItemChanged. setAllUpAction has to fill the map for all positions before binding,
 * because convert unboxes each entry.
 */
package com.dornera.loragateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.loragateway.R;
import com.dornera.loragateway.bean.ControlModuleChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleControlChannelAdapter extends BaseRcvAdapter<ControlModuleChannelBean> {

    /**
     * Per-position expanded flag. True shows the parameter panel and a drop-down arrow; false
     * hides the panel and shows a right arrow.
     */
    private Map<Integer,Boolean> visiabileMap = new HashMap<>();
    private TextView textView;
    private ImageView imgDown;
    private LinearLayout linearLayout;
    private SwitchCompat switchCompat;

    public ModuleControlChannelAdapter(Context context, List<ControlModuleChannelBean> list)
    {
        super(context,R.layout.item_module_control_layout,list);
    }

    /**
     * Writes false for every index from 0 to size-1, collapsing all rows. It does not refresh rows
     * already bound.
     */
    public void setAllUpAction(){
        for (int i=0;i<mList.size();i++){
            visiabileMap.put(i,false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, ControlModuleChannelBean controlModuleChannelBean) {
        holder.setText(R.id.tv_name,context.getString(R.string.module_control_channel_2016)+(position+1));
        // In this layout the view with id tv_device_source shows the channel id.
        textView = holder.getView(R.id.tv_device_source);
        textView.setText(String.valueOf(controlModuleChannelBean.getChannelId()));

        switchCompat = holder.getView(R.id.switch_enable);
        // Only an enable value of exactly 1 turns the switch on.
        switchCompat.setChecked(controlModuleChannelBean.getEnable()==0x01);

        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        // Requires a map entry for this position, because the Boolean is unboxed.
        imgDown.setImageResource(visiabileMap.get(position)?R.drawable.ic_baseline_arrow_drop_down_24:R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position)?View.VISIBLE:View.GONE);

        imgDown.setOnClickListener(v-> {
                // Flipping the flag and rebinding the row swaps the arrow and the panel's
                // visibility.
                boolean isVisiabile = visiabileMap.get(position);
                visiabileMap.put(position,!isVisiabile);
                notifyItemChanged(position);
        });

        switchCompat.setOnClickListener(v-> {
            // 1 becomes 0 and any other value becomes 1. The rebind then sets the switch from the
            // bean.
            controlModuleChannelBean.setEnable(controlModuleChannelBean.getEnable()==1?(byte)0:(byte)1);
            notifyItemChanged(position);
        });

        textView.setOnClickListener(v->{
            // Unlike the collect adapter, this dialog does not prefill the current channel id.
            new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2016)+context.getString(R.string.module_control_channel_2016)+(position+1)+context.getString(R.string.device_source_2016))
                    .setCancelClickListener((dialog,s)-> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, s) -> {
                        // Blank input keeps the dialog open and changes nothing.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                controlModuleChannelBean.setChannelId(Integer.parseInt(s));
                            } catch (NumberFormatException e) {
                                // Unparseable text, such as "7x", returns early with the dialog
                                // still open and the id unchanged.
                                return;
                            }
                            // Reached only after a successful parse. For example, "7" stores 7 and
                            // the row redraws showing 7.
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    }).show();
        });

    }
}
