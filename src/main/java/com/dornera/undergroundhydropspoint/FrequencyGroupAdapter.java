/*
 * Binds FrequencyGroupBean items into RecyclerView rows, each showing a pair of emission and
 * received frequencies, a selection state on the row icon, and a delete icon that appears only for
 * custom groups. A tap on that icon is passed, with the bound position and item, to an optional
 * FrequencyGroupDelAction set through setFrequencyGroupDelAction.
 */
package com.dornera.undergroundhydropspoint;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.geographyhydropspoint.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {
    /**
     * Overwritten on each convert call, so after binding it refers only to the last row's delete
     * icon.
     */
    private ImageView img_frequencygroup_del;
    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> datas) {
        super(context, R.layout.item_layout_frequencygroup_point, datas);
    }

    private FrequencyGroupDelAction frequencyGroupDelAction;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyGroupBean item) {
        holder.setText(R.id.tv_frequency_emission, item.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, item.getReceivedFrequency());
        ImageView img = holder.getView(R.id.img_frequencygroup);
        // Selection is shown through the view's selected state, so the icon's appearance comes
        // from its selector drawable.
        img.setSelected(item.isSelected());
        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del,item.isCustom());

        // A new listener is attached per bind, replacing the recycled view's old one; position is
        // captured at bind time and can go stale if the list shifts without rebinding.
        img_frequencygroup_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered callback the tap is ignored.
                if (frequencyGroupDelAction != null) {
                    frequencyGroupDelAction.delCallBack(position, item);
                }
            }
        });

    }

    public interface FrequencyGroupDelAction {
        void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }
}
