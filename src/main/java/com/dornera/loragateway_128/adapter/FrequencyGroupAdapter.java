/*
 * Shows transmit/receive frequency pairs as list rows: the emission and received values go into
 * two text views, an icon's selected state follows the bean, and a delete icon appears only for
 * custom groups. Tapping delete forwards the row position and bean to the FrequencyGroupDelAction
 * given to the setter. Removing the group from the list is left to that callback.
 */
package com.dornera.loragateway_128.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dornera.loragateway_128.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyGroupBean;

import java.util.List;

/**
 * 收发频点组的适配器
 */
public class FrequencyGroupAdapter extends BaseRcvAdapter<FrequencyGroupBean> {
    private ImageView img_frequencygroup_del;

    /**
     * Read at tap time, so it may be set after rows are bound; a null action makes delete taps a
     * no-op.
     */
    public void setFrequencyGroupDelAction(FrequencyGroupDelAction frequencyGroupDelAction) {
        this.frequencyGroupDelAction = frequencyGroupDelAction;
    }

    private FrequencyGroupDelAction frequencyGroupDelAction;


    public FrequencyGroupAdapter(Context context, List<FrequencyGroupBean> mList) {
        super(context, R.layout.item_layout_frequencygroup_point, mList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyGroupBean bean) {
        //发射频点
        holder.setText(R.id.tv_frequency_emission, bean.getEmissionFrequency());
        //接收频点
        holder.setText(R.id.tv_frequency_received, bean.getReceivedFrequency());
        ImageView imgFrequencygroup = (ImageView) holder.getView(R.id.img_frequencygroup);
        imgFrequencygroup.setSelected(bean.isSelected());
        img_frequencygroup_del = (ImageView) holder.getView(R.id.img_frequencygroup_del);
        holder.setVisible(R.id.img_frequencygroup_del, bean.isCustom());
        img_frequencygroup_del.setOnClickListener((v) -> {
            if (frequencyGroupDelAction != null) {
                // Passes the position captured when this row was bound, together with the same
                // bean object the row displays.
                frequencyGroupDelAction.delCallBack(position, bean);
            }
        });
    }

    public interface FrequencyGroupDelAction {
        void delCallBack(int position, FrequencyGroupBean frequencyGroupBean);
    }

}
