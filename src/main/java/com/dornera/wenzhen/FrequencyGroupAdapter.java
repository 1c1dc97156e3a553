/*
 * Binds FrequencyGroupBean items into list rows, each showing an emission and a received
 * frequency, with the row icon marked selected from the bean. The delete icon is visible only for
 * custom groups. A tap on it passes the row's position and bean to the FrequencyGroupDelAction
 * registered with setFrequencyGroupDelAction, and it is ignored when no action is set.
 */
package com.dornera.wenzhen;

import android.content.Context;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {

    /**
     * This is reassigned on every bind, so it ends up holding only the last bound row's delete
     * icon.
     */
    private ImageView img_frequencygroup_del;
    private FrequencyGroupDelAction frequencyGroupDelAction;

    public interface FrequencyGroupDelAction{
        public void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction action){
        this.frequencyGroupDelAction = action;
    }
    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> dataList) {
        super(context, R.layout.item_layout_frequencygroup_point, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyGroupBean item) {
        holder.setText(R.id.tv_frequency_emission, item.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, item.getReceivedFrequency());
        ImageView view = (ImageView) holder.getView(R.id.img_frequencygroup);
        view.setSelected(item.isSelected());
        img_frequencygroup_del = (ImageView) holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del,item.isCustom());
        // The lambda captures this bind's position and item, and rebinding the view replaces the
        // listener.
        img_frequencygroup_del.setOnClickListener(v -> {
            if(frequencyGroupDelAction != null){
                frequencyGroupDelAction.delCallBack(position,item);
            }
        });
    }
}
