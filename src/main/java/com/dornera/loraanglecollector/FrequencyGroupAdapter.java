/*
 * Binds FrequencyGroupBean items to rows of the item_layout_frequencygroup_point layout through
 * BaseRcvAdapter. Each row shows an emission and a received frequency, the selection state on an
 * image, and a delete icon that is visible only for custom groups. Tapping the icon passes the row
 * position and bean to the FrequencyGroupDelAction set through the setter, if any.
 */
package com.dornera.loraanglecollector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {

    /**
     * This field is reassigned on every bind, so it refers only to the delete icon of the most
     * recently bound row.
     */
    private ImageView img_frequencygroup_del;

    private FrequencyGroupDelAction frequencyGroupDelAction;

    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> list) {
        super(context, R.layout.item_layout_frequencygroup_point,list);
    }

    @Override
    public void convert(final BaseViewHolder holder, final int position, final FrequencyGroupBean frequencyGroupBean) {
        holder.setText(R.id.tv_frequency_emission, frequencyGroupBean.getEmissionFrequency());
        holder.setText(R.id.tv_frequency_received, frequencyGroupBean.getReceivedFrequency());
        //先设定默认参数
        ImageView imageView = holder.getView(R.id.img_frequencygroup);
        imageView.setSelected(frequencyGroupBean.isSelected());

        img_frequencygroup_del = holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del,frequencyGroupBean.isCustom());
        //删除
        img_frequencygroup_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback field is read when the click happens, so it may be set after
                // binding. The position passed is the one captured when the row was bound.
                if(frequencyGroupDelAction!=null){
                    frequencyGroupDelAction.delCallBack(position,frequencyGroupBean);
                }

            }
        });


    }

    public interface FrequencyGroupDelAction {
        void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }

}
