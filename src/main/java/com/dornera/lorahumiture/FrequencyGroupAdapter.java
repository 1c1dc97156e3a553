/*
 * Binds each FrequencyGroupBean to a row of item_layout_frequencygroup_point. The row shows the
 * emission and received frequencies as text and the bean's selected flag on the group image. The
 * delete icon is visible only when the bean is custom, and tapping it forwards the position and
 * bean captured at bind time to whatever FrequencyGroupDelAction was set.
 */
package com.dornera.lorahumiture;

import android.content.Context;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {

    /**
     * Optional listener that the click handler reads at click time, so it may be set before or
     * after rows are bound; while it is null, delete taps do nothing.
     */
    private FrequencyGroupDelAction frequencyGroupDelAction;
    private ImageView img_frequencygroup_del;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> dataList) {
        super(context, R.layout.item_layout_frequencygroup_point, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final FrequencyGroupBean bean) {
        holder.setText(R.id.tv_frequency_emission, bean.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, bean.getReceivedFrequency());
        holder.<ImageView>getView(R.id.img_frequencygroup).setSelected(bean.isSelected());
        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del, bean.isCustom());
        img_frequencygroup_del.setOnClickListener(view -> {
            if (frequencyGroupDelAction != null) {
                frequencyGroupDelAction.delCallBack(position, bean);
            }
        });
    }

    public interface FrequencyGroupDelAction {
        void delCallBack(int pos, FrequencyGroupBean frequencyGroupBean);
    }
}
