/*
 * Binds a list of FrequencyBean items into rows of the item_layout_frequency_point layout. Each
 * row shows the bean's value and takes its selected state from the bean, and the delete icon is
 * visible only for custom entries. A tap on that icon is passed, with the row position and bean,
 * to the FrequencyDelAction that was set, and that action decides what deletion does.
 */
package com.dornera.loragateway_128and64.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.loragateway_128and64.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {

    private FrequencyDelAction frequencyDelAction;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    /**
     * Overwritten on every bind, so it points only at the delete icon of the row bound last.
     */
    private ImageView img_frequency_del;

    public FrequencyAdapter(Context context, List<FrequencyBean> list) {
        super(context, R.layout.item_layout_frequency_point, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean frequencyBean) {
        holder.setText(R.id.tv_frequency, frequencyBean.getValue());
        holder.getView(R.id.img_frequency).setSelected(frequencyBean.isSelected());

        img_frequency_del = holder.getView(R.id.img_frequency_del);
        holder.setVisible(R.id.img_frequency_del, frequencyBean.isCustom() ? true : false);
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read when the tap happens, so it may be set after rows are bound;
                // with none set, the tap does nothing.
                if (frequencyDelAction != null) {
                    frequencyDelAction.delCallBack(position, frequencyBean);
                }
            }
        });
    }

    public interface FrequencyDelAction {
        void delCallBack(int position, FrequencyBean frequencyBean);
    }
}
