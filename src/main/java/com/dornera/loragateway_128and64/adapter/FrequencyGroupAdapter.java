/*
 * Binds FrequencyGroupBean items into rows that show an emission frequency and a received
 * frequency side by side, with the selected state taken from the bean. Only custom groups show a
 * delete icon. Tapping it forwards the row position and bean to the FrequencyGroupDelAction that
 * was set, and the adapter leaves the list itself unchanged.
 */
package com.dornera.loragateway_128and64.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.loragateway_128and64.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {

    private FrequencyGroupDelAction frequencyGroupDelAction;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    /**
     * Reassigned on every bind, so it holds only the delete icon of the most recently bound row.
     */
    private ImageView img_frequencygroup_del;

    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> list) {
        super(context, R.layout.item_layout_frequencygroup_point, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyGroupBean frequencyBean) {
        holder.setText(R.id.tv_frequency_emission, frequencyBean.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, frequencyBean.getReceivedFrequency());
        holder.getView(R.id.img_frequencygroup).setSelected(frequencyBean.isSelected());

        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del, frequencyBean.isCustom() ? true : false);
        img_frequencygroup_del.setOnClickListener(v -> {
            // The listener field is read at click time, so setFrequencyGroupDelAction may be
            // called before or after binding; while it is null, taps are ignored.
            if (frequencyGroupDelAction != null) {
                frequencyGroupDelAction.delCallBack(position, frequencyBean);
            }
        });
    }

    /**
     * Receives the tapped row's position and bean; because the adapter removes nothing, the
     * implementer must change the list and refresh it.
     */
    public interface FrequencyGroupDelAction {
        void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }
}
