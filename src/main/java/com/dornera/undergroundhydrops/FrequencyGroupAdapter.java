/*
 * Binds each FrequencyGroupBean to one row showing its emission and received frequencies, and
 * reflects its selected flag on the group icon. A delete icon is visible only for custom groups.
 * Tapping it hands the row position and bean to the listener set through
 * setFrequencyGroupDelAction. With no listener set, the tap is ignored.
 */
package com.dornera.undergroundhydrops;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.geographyhydrops.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {
    /**
     * Overwritten on every bind, so it refers only to the delete icon of the row bound last.
     */
    private ImageView img_frequencygroup_del;
    private FrequencyGroupDelAction frequencyGroupDelAction;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    public interface FrequencyGroupDelAction {
        void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }

    public FrequencyGroupAdapter(Context mContext, List<FrequencyGroupBean> mDataList) {
        super(mContext, R.layout.item_layout_frequencygroup_host, mDataList);
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final FrequencyGroupBean data) {
        holder.setText(R.id.tv_frequency_emission, data.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, data.getReceivedFrequency());
        ImageView img_frequencygroup = holder.getView(R.id.img_frequencygroup);
        img_frequencygroup.setSelected(data.isSelected());
        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        // Visibility follows isCustom, so predefined groups offer no delete action.
        holder.setVisible(R.id.img_frequencygroup_del, data.isCustom());
        img_frequencygroup_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyGroupDelAction != null) {
                    // Uses the position and bean captured when the row was bound, so the callback
                    // gets the values from that bind.
                    frequencyGroupDelAction.delCallBack(position, data);
                }
            }
        });

    }
}
