/*
 * Draws one dot per Boolean element, tinting it white for true and theme gray for false.
 */
package com.dornera.otherprojrct.adapter;

import android.content.Context;

import com.dornera.otherprojrct.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class DotAdapter extends BaseRcvAdapter<Boolean> {

    public DotAdapter(Context context, List<Boolean> dataList) {
        super(context, R.layout.item_layout_dot, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, Boolean value) {
        // The Boolean is unboxed here, so the list must not hold null elements.
        holder.setImageTintListColor(R.id.img_dot, value ? com.dornera.utils.R.color.white : com.dornera.utils.R.color.themeGray);

    }
}
