/*
 * Shows a list of FloorConfigBean items as rows of the floor configuration layout, filling each
 * row's views in convert through the base RecyclerView adapter.
 */
package com.dornera.elevatorcharactersupercharger.adapter;

import android.content.Context;

import com.dornera.elevatorcharactersupercharger.R;
import com.dornera.elevatorcharactersupercharger.bean.FloorConfigBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class FloorConfigShowAdapter extends BaseRcvAdapter<FloorConfigBean> {
    public FloorConfigShowAdapter(Context context, List<FloorConfigBean> list) {
        super(context, R.layout.item_layout_floor_config, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int pos, FloorConfigBean bean) {
        // The number and height are ints turned into strings before display; the alias goes in as
        // stored.
        holder.setText(R.id.tv_serial_number,String.valueOf(bean.getNum()));
        holder.setText(R.id.tv_alias,bean.getAlias());
        holder.setText(R.id.tv_high,String.valueOf(bean.getHigh()));
    }
}
