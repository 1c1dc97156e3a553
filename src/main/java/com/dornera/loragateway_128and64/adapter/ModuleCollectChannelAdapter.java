/*
 * Shows one expandable row per collect-module channel, numbered from startNum, with the channel's
 * device source, its factor source and an enable switch. Edits go straight into the bean: the
 * switch flips enable between 1 and 0, and tapping a source opens an EditAlertDialog whose
 * confirmed number is written back. visiabileMap holds the expanded state of each position and is
 * shared by convert and setAllUpAction. Every change calls notifyItemChanged so the row is rebound
 * from the bean and the map.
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
import com.dornera.loragateway_128and64.bean.CollectModuleChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 采集模块适配器
public class ModuleCollectChannelAdapter extends BaseRcvAdapter<CollectModuleChannelBean> {

    /**
     * These view fields are overwritten on each bind and refer only to the last bound row; the
     * listeners use the bean and position captured in convert.
     */
    private TextView tvDeviceSource, tvFactorSource;
    private SwitchCompat switchCompat;
    private LinearLayout linearLayout;
    private ImageView imgDown;

    /**
     * Maps position to expanded flag. convert unboxes the entry for its own position, so every
     * position needs an entry before it is bound.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();

    /**
     * Offset added to the 1-based row number in titles; for example, position 0 with startNum 8 is
     * titled channel 9.
     */
    private int startNum;

    public ModuleCollectChannelAdapter(Context context, List<CollectModuleChannelBean> list, int startNum) {
        super(context, R.layout.item_module_collect_layout, list);
        this.startNum = startNum;

    }

    /**
     * Marks every index of the current list as collapsed, which also creates the entries convert
     * needs; positions added to the list later have no entry until this is called again.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, CollectModuleChannelBean bean) {

        holder.setText(R.id.tv_name, context.getString(R.string.module_collect_channel_2037) + (position + 1 + startNum));
        tvDeviceSource = holder.getView(R.id.tv_device_source);
        tvDeviceSource.setText(String.valueOf(bean.getDeviceSource()));
        tvFactorSource = holder.getView(R.id.tv_factor_source);
        tvFactorSource.setText(String.valueOf(bean.getFactorSource()));
        switchCompat = holder.getView(R.id.switch_enable);
        switchCompat.setChecked(bean.getEnable() == 1 ? true : false);
        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);

        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);

        imgDown.setOnClickListener(v -> {
            // Flips the stored flag, then rebinds so the arrow icon and the parameter panel follow
            // it.
            boolean visibile = visiabileMap.get(position);
            visiabileMap.put(position, !visibile);
            notifyItemChanged(position);
        });

        switchCompat.setOnClickListener(v -> {
            // Writes 0 when the stored value is 1, and 1 for any other value, then rebinds so the
            // switch shows the bean's new state.
            bean.setEnable((byte) (bean.getEnable() == 1 ? 0 : 1));
            notifyItemChanged(position);
        });

        tvDeviceSource.setOnClickListener(v -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(context);
            editAlertDialog.setTitleText(context.getString(R.string.please_fill_in_2037)
                            + context.getString(R.string.module_collect_channel_2037)
                            + (position + 1 + startNum)
                            + context.getString(R.string.device_source_2037))
                    .setEditText(String.valueOf(bean.getDeviceSource()))
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, params) -> {
                // Empty input keeps the dialog open and changes nothing. Text that parseInt
                // rejects, such as letters or 3000000000 (beyond int range), also returns early
                // with the dialog still open. Input "12" stores 12, closes the dialog and rebinds
                // the row.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        bean.setDeviceSource(Integer.parseInt(params));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    dialog.dismiss();
                    notifyItemChanged(position);
                }
            }).show();
        });

        tvFactorSource.setOnClickListener(v -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(context);
            editAlertDialog.setTitleText(context.getString(R.string.please_fill_in_2037)
                            + context.getString(R.string.module_collect_channel_2037)
                            + (position + 1 + startNum) + context.getString(R.string.factor_source_2037))
                    .setEditText(String.valueOf(bean.getFactorSource()))
                    .setCancelClickListener((dialog, s) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, params) -> {
                // Same input rules as the device source dialog, applied to the factor source.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        bean.setFactorSource(Integer.parseInt(params));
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
