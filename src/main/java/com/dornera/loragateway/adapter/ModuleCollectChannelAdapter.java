/*
 * Shows collect-module channels as expandable rows. Each row is labelled with a localized title
 * plus a 1-based index and carries device source, factor source and an enable switch. Whether a
 * row is expanded lives in visiabileMap, keyed by position and flipped by the arrow icon. Every
 * edit writes straight into the row's CollectModuleChannelBean and then calls notifyItemChanged,
 * so convert redraws the row from the bean. setAllUpAction must run after the list is filled and
 * before rows bind, because convert unboxes the map value for each position.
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
import com.dornera.loragateway.bean.CollectModuleChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleCollectChannelAdapter extends BaseRcvAdapter<CollectModuleChannelBean> {

    /**
     * Expanded flag per position. True shows the parameter panel with a drop-down arrow; false
     * hides it behind a right arrow. A position has no entry until setAllUpAction or an arrow tap
     * adds one.
     */
    private Map<Integer,Boolean> visiabileMap = new HashMap<>();
    /**
     * These view fields are reassigned on every bind, so they point at the most recently bound
     * row's views.
     */
    private TextView tvDeviceSource;
    private TextView tvFactorSource;
    private ImageView imgDown;
    private LinearLayout linearLayout;
    private SwitchCompat switchCompat;

    public ModuleCollectChannelAdapter(Context context, List<CollectModuleChannelBean> list)
    {
        super(context,R.layout.item_module_collect_layout,list);
    }

    /**
     * Collapses every row by writing false for positions 0 to size-1. For example, three channels
     * give {0:false, 1:false, 2:false}. It does not notify the adapter, so rows already on screen
     * keep their look until rebound. Call it again if the list grows.
     */
    public void setAllUpAction(){
        for (int i=0;i<mList.size();i++){
            visiabileMap.put(i,false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, CollectModuleChannelBean collectModuleChannelBean) {
        // Adding 1 to position makes the label 1-based, so the first row reads as channel 1.
        holder.setText(R.id.tv_name,context.getString(R.string.module_collect_channel_2016)+(position+1));
        tvDeviceSource = holder.getView(R.id.tv_device_source);
        tvDeviceSource.setText(String.valueOf(collectModuleChannelBean.getDeviceSource()));
        tvFactorSource = holder.getView(R.id.tv_factor_source);
        tvFactorSource.setText(String.valueOf(collectModuleChannelBean.getFactorSource()));
        switchCompat = holder.getView(R.id.switch_enable);
        // The switch shows on only when the enable byte is exactly 1.
        switchCompat.setChecked(collectModuleChannelBean.getEnable()==0x01);
        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        // The Boolean is unboxed here, so this position needs an entry in the map first.
        imgDown.setImageResource(visiabileMap.get(position)?R.drawable.ic_baseline_arrow_drop_down_24:R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position)?View.VISIBLE:View.GONE);

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and rebinds only this row, which swaps the arrow and shows or
                // hides the panel.
                boolean isVisiabile = visiabileMap.get(position);
                visiabileMap.put(position,!isVisiabile);
                notifyItemChanged(position);
            }
        });
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the byte to 0 if it was 1, and to 1 for any other value. The rebind then
                // sets the switch from the bean, keeping the switch and the bean in step.
                collectModuleChannelBean.setEnable(collectModuleChannelBean.getEnable()==1?(byte)0:(byte)1);
                notifyItemChanged(position);
            }
        });

        tvDeviceSource.setOnClickListener(v-> {
                // The title joins the prompt, the channel label with its 1-based index and the
                // field name. The input starts filled with the current device source.
                new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2016)+context.getString(R.string.module_collect_channel_2016)+(position+1)+context.getString(R.string.device_source_2016))
                        .setEditText(String.valueOf(collectModuleChannelBean.getDeviceSource()))
                        .setCancelClickListener((dialog, s) -> {
                            dialog.dismiss();
                        })
                        .setConfirmClickListener((dialog, s) -> {
                            // Empty input leaves the dialog open and the stored value unchanged.
                            if (!android.text.TextUtils.isEmpty(s)) {
                                try {
                                    collectModuleChannelBean.setDeviceSource(Integer.parseInt(s));
                                } catch (NumberFormatException e) {
                                    // Text that is not an int, such as "12a" or a number beyond
                                    // int range, returns here. The dialog stays open and the old
                                    // value is kept.
                                    return;
                                }
                                // Dismissing and redrawing happen only after a successful parse.
                                // For example, "15" stores 15 and the row then shows 15.
                                dialog.dismiss();
                                notifyItemChanged(position);
                            }
                        }).show();
        });

        // Same flow as the device-source dialog, but it is prefilled with and writes the factor
        // source.
        tvFactorSource.setOnClickListener(v-> {
            new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2016)+context.getString(R.string.module_collect_channel_2016)+(position+1)+context.getString(R.string.factor_source_2016))
                    .setEditText(String.valueOf(collectModuleChannelBean.getFactorSource()))
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, s) -> {
                        if (!android.text.TextUtils.isEmpty(s)) {
                            try {
                                collectModuleChannelBean.setFactorSource(Integer.parseInt(s));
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
