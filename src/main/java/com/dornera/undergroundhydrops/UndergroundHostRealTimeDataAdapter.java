/*
 * Shows one row per MergeRealTimeValue, labelled with its 1-based device number. The signal value
 * picks the display. "200" shows the offline label and "0" the not-enabled label, both with a dash
 * and black text. Any other signal shows the data and electric quantity in green.
 */
package com.dornera.undergroundhydrops;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dornera.geographyhydrops.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class UndergroundHostRealTimeDataAdapter extends BaseRcvAdapter<MergeRealTimeValue> {

    public UndergroundHostRealTimeDataAdapter(Context mContext, List<MergeRealTimeValue> mDataList) {
        super(mContext, R.layout.item_underground_hostdevice_realtimedata, mDataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, MergeRealTimeValue data) {
        // The label uses the 1-based position, so position 0 reads "设备1数据" and position 2 reads
        // "设备3数据".
        holder.setText(R.id.tv_item_name, "设备" + (position + 1) + "数据");
        if ("200".equals(data.getSignalValue())) {
            // Both colours are set again on every bind, so a recycled row never keeps the green of
            // a previous online entry.
            holder.setTextColor(R.id.tv_1value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeBlack));
            holder.setTextColor(R.id.tv_2value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeBlack));
            holder.setText(R.id.tv_1value, "离线");
            holder.setText(R.id.tv_2value, "--");
        } else if ("0".equals(data.getSignalValue())) {
            holder.setTextColor(R.id.tv_1value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeBlack));
            holder.setTextColor(R.id.tv_2value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeBlack));
            holder.setText(R.id.tv_1value, "不启用");
            holder.setText(R.id.tv_2value, "--");
        } else {
            holder.setTextColor(R.id.tv_1value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeGreen));
            holder.setTextColor(R.id.tv_2value, ContextCompat.getColor(context, com.dornera.utils.R.color.themeGreen));
            holder.setText(R.id.tv_1value, data.getDataValue());
            holder.setText(R.id.tv_2value, data.getElectricQuantityValue());
        }
    }
}
