/*
 * Binds LedNodeShowBean items to the shared select-row layout. Each row shows the item's count as
 * text and copies its selected flag onto the row image. The bean is only read here, so selection
 * changes must be made on the beans elsewhere.
 */
package com.dornera.environmentinstrument.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.LedNodeShowBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class LedNodeShowCountAdapter extends BaseRcvAdapter<LedNodeShowBean> {

    public LedNodeShowCountAdapter(Context context, List<LedNodeShowBean> dataList) {
        super(context, R.layout.item_slotornode_select_layout, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, LedNodeShowBean item) {
        // The int count is turned into its decimal text, so a count of 12 shows as "12".
        holder.setText(R.id.tv_item_name, String.valueOf(item.getCount()));
        ImageView imageView = holder.getView(R.id.img_item);
        imageView.setSelected(item.isSelected());
    }
}
