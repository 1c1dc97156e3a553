/*
 * Binds FrequencyBean items into RecyclerView rows through BaseRcvAdapter, showing each value,
 * marking the icon selected, and showing a delete icon only for custom entries. Taps on that icon
 * go to an optional FrequencyDelAction registered with setFrequencyDelAction, together with the
 * row position and item.
 */
package com.dornera.undergroundhydropspoint;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.geographyhydropspoint.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {
    /**
     * Reassigned on every convert call, so it only ever points at the delete icon of the most
     * recently bound row.
     */
    private ImageView img_frequency_del;
    public FrequencyAdapter(Context context, List<FrequencyBean> datas) {
        super(context, R.layout.item_layout_frequency_point, datas);
    }

    private FrequencyDelAction frequencyDelAction;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FrequencyBean item) {
        holder.setText(R.id.tv_frequency, item.getValue());
        ImageView img = holder.getView(R.id.img_frequency);
        img.setSelected(item.isSelected());
        img_frequency_del = holder.getView(R.id.img_frequency_del);

        // Non-custom rows hide the delete icon, so only custom entries can raise the delete
        // callback.
        holder.setVisible(R.id.img_frequency_del,item.isCustom());

        // Each bind replaces the recycled view's listener, so the tap reports the current item;
        // the position is the one captured at bind time and goes stale if items move without a
        // rebind.
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback registered the tap does nothing.
                if (frequencyDelAction != null) {
                    frequencyDelAction.delCallBack(position, item);
                }
            }
        });

    }

    public interface FrequencyDelAction {
        void delCallBack(int position, FrequencyBean frequencyBean);
    }
}
