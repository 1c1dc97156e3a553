/*
 * Binds FrequencyBean rows to the item_layout_frequency_point layout: each row shows the bean's
 * value text, marks the img_frequency image selected from isSelected, and shows the delete icon
 * only for custom beans. A click on that icon passes the row position and bean to the
 * FrequencyDelAction set through setFrequencyDelAction; with none set, the click does nothing.
 */
package com.dornera.lorahumiture;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

/**
 *   功   能：频率列表Adapter
 */
public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {

    /**
     * Holds only the delete icon of the most recently bound row; each click listener uses the
     * position and bean captured in convert, not this field.
     */
    private ImageView img_frequency_del;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    private FrequencyDelAction frequencyDelAction;

    public FrequencyAdapter(Context context, List<FrequencyBean> datas) {
        super(context, R.layout.item_layout_frequency_point, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean oneModel) {
        holder.setText(R.id.tv_frequency, oneModel.getValue());
        ImageView imageView = (ImageView) holder.getView(R.id.img_frequency);
        imageView.setSelected(oneModel.isSelected());
        img_frequency_del = (ImageView) holder.getView(R.id.img_frequency_del);
        holder.setVisible(R.id.img_frequency_del, oneModel.isCustom());
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyDelAction != null) {
                    frequencyDelAction.delCallBack(position, oneModel);
                }
            }
        });
    }

    /**
     * 删除自定义频率回调
     */
    public interface FrequencyDelAction {
        void delCallBack(int pos, FrequencyBean frequencyBean);
    }

}
