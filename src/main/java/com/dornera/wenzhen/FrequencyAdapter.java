/*
 * Binds FrequencyBean items into list rows, showing each value, marking the row icon selected from
 * the bean and showing the delete icon only for custom entries. A tap on the delete icon reports
 * that row's position and bean to the FrequencyDelAction set through setFrequencyDelAction, and
 * does nothing if none is set.
 */
package com.dornera.wenzhen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {

    /**
     * This is overwritten on every bind, so it only refers to the most recently bound row's delete
     * icon.
     */
    private ImageView img_frequency_del;
    private FrequencyDelAction frequencyDelAction;

    public interface FrequencyDelAction{
        public void delCallBack(int position, FrequencyBean frequencyBean);
    }

    public void setFrequencyDelAction(FrequencyDelAction action){
        this.frequencyDelAction = action;
    }
    public FrequencyAdapter(Context context, List<FrequencyBean> dataList) {
        super(context, R.layout.item_layout_frequency_point, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean item) {
        holder.setText(R.id.tv_frequency, item.getValue());
        ImageView view = (ImageView) holder.getView(R.id.img_frequency);
        view.setSelected(item.isSelected());
        img_frequency_del = (ImageView) holder.getView(R.id.img_frequency_del);
        holder.setVisible(R.id.img_frequency_del,item.isCustom());
        // The listener keeps the position and item of this bind, and a later bind of the view
        // replaces it.
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(frequencyDelAction != null){
                    frequencyDelAction.delCallBack(position,item);
                }
            }
        });
    }
}
