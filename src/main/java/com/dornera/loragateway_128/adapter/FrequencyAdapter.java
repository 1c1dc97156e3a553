/*
 * Shows frequency entries as list rows: each row gets the bean's value as text, an icon whose
 * selected state follows the bean, and a delete icon shown only for custom entries. A tap on that
 * delete icon is handed, with the row's position and bean, to the FrequencyDelAction given to the
 * setter. The adapter itself removes nothing from its list.
 */
package com.dornera.loragateway_128.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.loragateway_128.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

/**
 * 发射，接收频点适配器
 */
public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {
    private ImageView img_frequency_del;

    /**
     * May be set before or after rows are bound, since the click handler reads the field at tap
     * time; while it is null, delete taps do nothing.
     */
    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    private FrequencyDelAction frequencyDelAction;


    public FrequencyAdapter(Context context, List<FrequencyBean> mList) {
        super(context, R.layout.item_layout_frequency_point, mList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean bean) {
        holder.setText(R.id.tv_frequency, bean.getValue());
        ImageView imgFrequency = (ImageView) holder.getView(R.id.img_frequency);
        imgFrequency.setSelected(bean.isSelected());
        img_frequency_del = (ImageView) holder.getView(R.id.img_frequency_del);
        holder.setVisible(R.id.img_frequency_del, bean.isCustom());
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyDelAction != null) {
                    // The position passed here is the one captured when this row was last bound,
                    // not one looked up at tap time.
                    frequencyDelAction.delCallBack(position, bean);
                }
            }
        });
    }

    public interface FrequencyDelAction {
        void delCallBack(int position, FrequencyBean frequencyBean);
    }

}
