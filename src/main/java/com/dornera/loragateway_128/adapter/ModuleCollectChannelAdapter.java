/*
 * Lists collection-module channels, each row showing a numbered name, device source, factor
 * source, an enable switch and a collapsible parameter area. Edits go straight into the
 * CollectModuleChannelBean objects of the list passed in. After each edit, notifyItemChanged
 * rebinds the row so convert redraws it from the bean. Expansion state is kept per position in
 * visiabileMap, which setAllUpAction must fill before any row is bound.
 */
package com.dornera.loragateway_128.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.loragateway_128.R;
import com.dornera.loragateway_128.bean.CollectModuleChannelBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页面 采集模组通道适配器
 */
public class ModuleCollectChannelAdapter extends BaseRcvAdapter<CollectModuleChannelBean> {
    private TextView tvDeviceSource;
    private TextView tvFactorSource;
    private SwitchCompat switchCompat;
    private LinearLayout linearLayout;
    private ImageView imgDown;
    /**
     * true 部件展开
     * false 部件收缩
     **/
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();
    /**
     * Added to position + 1 for the displayed channel number: with startNum 8, the first row reads
     * channel 9, and the dialog titles use the same number.
     */
    private int startNum;

    public ModuleCollectChannelAdapter(Context context, List<CollectModuleChannelBean> mList, int startNum) {
        super(context, R.layout.item_module_collect_layout, mList);
        this.startNum = startNum;
    }

    /**
     * Marks every current position collapsed. convert unboxes visiabileMap.get(position), so this
     * must run after the list is filled and again if it grows; binding a position with no entry
     * throws NullPointerException.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, CollectModuleChannelBean bean) {
        holder.setText(R.id.tv_name, context.getString(R.string.module_collect_channel_2031) + (position + 1 + startNum));
        tvDeviceSource = (TextView) holder.getView(R.id.tv_device_source);
        //设备源
        tvDeviceSource.setText(String.valueOf(bean.getDeviceSource()));
        tvFactorSource = (TextView) holder.getView(R.id.tv_factor_source);
        //因数源
        tvFactorSource.setText(String.valueOf(bean.getFactorSource()));
        switchCompat = (SwitchCompat) holder.getView(R.id.switch_enable);
        switchCompat.setChecked(bean.getEnable() == 1);
        //展开
        linearLayout = (LinearLayout) holder.getView(R.id.linear_channel_params);
        imgDown = (ImageView) holder.getView(R.id.img_down);
        // The arrow points down when the row is expanded and right when it is collapsed; the
        // parameter area's visibility follows the same map entry.
        imgDown.setImageResource(visiabileMap.get(position) ? R.drawable.ic_baseline_arrow_drop_down_24 : R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ? View.VISIBLE : View.GONE);
        // Flips only this position's entry and rebinds the row, which redraws the arrow and the
        // parameter area from the map.
        imgDown.setOnClickListener((v) -> {
            boolean up = visiabileMap.get(position);
            visiabileMap.put(position, !up);
            notifyItemChanged(position);
        });
        // Toggles the bean between 0 and 1; any stored value other than 1 becomes 1. The rebind
        // then sets the switch from the bean again.
        switchCompat.setOnClickListener(v -> {
            bean.setEnable((byte) (bean.getEnable() == 1 ? 0 : 1));
            notifyItemChanged(position);
        });
        tvDeviceSource.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2031) + context.getString(R.string.module_collect_channel_2031) + (position + 1 + startNum) + context.getString(R.string.device_source_2031))
                    .setEditText(String.valueOf(bean.getDeviceSource()))
                    .setCancelClickListener((dialogInterface, s) -> dialogInterface.dismiss())
                    .setConfirmClickListener((dialogInterface, s) -> {
                        // Empty input is ignored and the dialog stays open. Input that is not an
                        // int, including digits beyond the int range, hits the catch and also
                        // leaves the dialog open with the bean unchanged. Negative numbers such as
                        // -3 parse and are stored.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                bean.setDeviceSource(Integer.parseInt(s));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            dialogInterface.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });

        tvFactorSource.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2031) + context.getString(R.string.module_collect_channel_2031) + (position + 1 + startNum) + context.getString(R.string.factor_source_2031))
                    .setEditText(String.valueOf(bean.getFactorSource()))
                    .setCancelClickListener((dialogInterface, s) -> dialogInterface.dismiss())
                    .setConfirmClickListener((dialogInterface, s) -> {
                        // Same rules as the device source dialog: only a parsable int is stored,
                        // then the dialog closes and the row rebinds.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                bean.setFactorSource(Integer.parseInt(s));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            dialogInterface.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
    }
}
