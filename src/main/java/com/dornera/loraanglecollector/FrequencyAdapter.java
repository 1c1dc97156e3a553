/*
 * Binds a list of FrequencyBean items to rows of the item_layout_frequency_point layout through
 * BaseRcvAdapter. Each row shows the value with its selection state, plus a delete icon that is
 * visible only for custom entries. Tapping the icon forwards the row position and bean to the
 * FrequencyDelAction registered through the setter, if one is set.
 */
package com.dornera.loraanglecollector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {

    /**
     * This field is reassigned on every bind, so it refers only to the delete icon of the most
     * recently bound row.
     */
    private ImageView img_frequency_del;

    private FrequencyDelAction frequencyDelAction;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    public FrequencyAdapter(Context context, List<FrequencyBean> list) {
        super(context, R.layout.item_layout_frequency_point,list);
    }

    @Override
    public void convert(final BaseViewHolder holder, final int position, final FrequencyBean frequencyBean) {
        holder.setText(R.id.tv_frequency, frequencyBean.getValue());
        //先设定默认参数
        ImageView imageView = holder.getView(R.id.img_frequency);
        imageView.setSelected(frequencyBean.isSelected());

        img_frequency_del = holder.getView(R.id.img_frequency_del);
        holder.setVisible(R.id.img_frequency_del,frequencyBean.isCustom());
        //删除
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the field at click time, so a callback set after binding
                // still receives the click. With no callback set, the tap does nothing.
                if(frequencyDelAction!=null){
                    frequencyDelAction.delCallBack(position,frequencyBean);
                }

            }
        });


    }

    public interface FrequencyDelAction {
        void delCallBack(int position, FrequencyBean frequencyBean);
    }

}
