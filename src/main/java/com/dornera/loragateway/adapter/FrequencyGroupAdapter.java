/*
 * Binds FrequencyGroupBean items into RecyclerView rows, one per pair of emission and received
 * frequency. The selection state shows on the row icon, and a delete icon appears only for custom
 * pairs. Deleting is handed to the FrequencyGroupDelAction set beforehand, which gets the row
 * position and bean. With no action set, a tap on the icon is ignored.
 */
package com.dornera.loragateway.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.loragateway.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {
    /**
     * Overwritten on each bind, so it holds only the last bound row's delete icon.
     */
    private ImageView img_frequencygroup_del;
    private FrequencyGroupDelAction frequencyGroupDelAction;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction)
    {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> list)
    {
        super(context,R.layout.item_layout_frequencygroup_point,list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyGroupBean frequencyGroupBean) {
        holder.setText(R.id.tv_frequency_emission,frequencyGroupBean.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received,frequencyGroupBean.getReceivedFrequency());
        ImageView img_frequencygroup = holder.getView(R.id.img_frequencygroup);
        img_frequencygroup.setSelected(frequencyGroupBean.isSelected());

        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        // Built-in pairs (isCustom false) keep the icon hidden and so cannot fire the callback.
        holder.setVisible(R.id.img_frequencygroup_del,frequencyGroupBean.isCustom());
        // The lambda captures this bind's position and bean; a later rebind of the row replaces
        // it.
        img_frequencygroup_del.setOnClickListener(v-> {
                if(frequencyGroupDelAction!=null)
                {
                    frequencyGroupDelAction.delCallBack(position,frequencyGroupBean);
                }
        });
    }

    /**
     * Called on a delete tap. The adapter does not touch its list, so the implementer removes the
     * item and triggers a refresh.
     */
    public interface FrequencyGroupDelAction{
        public void delCallBack(int position,FrequencyGroupBean frequencyGroupBean);
    }
}
