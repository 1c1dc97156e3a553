/*
 * Binds a list of FrequencyBean items into RecyclerView rows through BaseRcvAdapter. Each row
 * shows the value, marks the selected one, and shows a delete icon only on custom entries. The
 * adapter never removes anything itself. A tap on the delete icon passes that row's position and
 * bean to the FrequencyDelAction set through the setter. If no action was set, the tap does
 * nothing.
 */
package com.dornera.loragateway.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.loragateway.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {
    /**
     * Reassigned on every bind, so it only ever refers to the delete icon of the most recently
     * bound row.
     */
    private ImageView img_frequency_del;
    private FrequencyDelAction frequencyDelAction;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    public FrequencyAdapter(Context context, List<FrequencyBean> list)
    {
        super(context,R.layout.item_layout_frequency_point,list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean frequencyBean) {
        holder.setText(R.id.tv_frequency,frequencyBean.getValue());
        ImageView img_frequency = holder.getView(R.id.img_frequency);
        img_frequency.setSelected(frequencyBean.isSelected());

        img_frequency_del = holder.getView(R.id.img_frequency_del);
        // The icon is hidden for entries whose isCustom is false, so only custom rows can reach
        // the callback.
        holder.setVisible(R.id.img_frequency_del,frequencyBean.isCustom());
        // The listener captures this bind's position and bean; rebinding the row installs a new
        // one.
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(frequencyDelAction!=null){
                    frequencyDelAction.delCallBack(position,frequencyBean);
                }
            }
        });
    }

    /**
     * Receives delete taps. The implementer must change the list and refresh the adapter, because
     * convert leaves the list untouched.
     */
    public interface FrequencyDelAction{
        public void delCallBack(int position,FrequencyBean frequencyBean);
    }
}
