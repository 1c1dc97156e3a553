/*
 * Binds each MergeRealTimeValue row to the real-time item layout. The title is the row's 1-based
 * number placed between two string resources, followed by the row's four values.
 */
package com.dornera.stewardsoil;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class StewardSoilRealTImeDataAdapter extends BaseRcvAdapter<MergeRealTimeValue> {

    public StewardSoilRealTImeDataAdapter(Context context, List<MergeRealTimeValue> mDatas) {
        super(context, R.layout.item_steward_soil_realtimedata, mDatas);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, MergeRealTimeValue item) {
        // The position starts at 0, so the first row is titled with 1.
        holder.setText(R.id.tv_item_name, context.getString(R.string.ooo_2004) + (position + 1) + context.getString(R.string.data_2004));
        holder.setText(R.id.tv_1value, String.valueOf(item.getTempValue()));
        holder.setText(R.id.tv_2value, String.valueOf(item.getHumValue()));
        // These two getters already return text, so they are set without String.valueOf.
        holder.setText(R.id.tv_3value, item.getTempelectricQuantityValue());
        holder.setText(R.id.tv_4value, item.getHumelectricQuantityValue());
    }
}
