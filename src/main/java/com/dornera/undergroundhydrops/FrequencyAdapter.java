/*
 * Binds each FrequencyBean to one list row: its value goes into the text view, its selected flag
 * into the icon's selected state, and a delete icon is shown only for custom entries. Tapping that
 * icon passes the row position and bean to the listener registered through setFrequencyDelAction.
 * If no listener is set, the tap does nothing.
 */
package com.dornera.undergroundhydrops;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornera.geographyhydrops.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.FrequencyBean;

import java.util.List;

public class FrequencyAdapter extends BaseRcvAdapter<FrequencyBean> {
    /**
     * Reassigned on every bind, so it only ever holds the delete icon of the row bound most
     * recently.
     */
    private ImageView img_frequency_del;
    private FrequencyDelAction frequencyDelAction;

    public void setFrequencyDelAction(FrequencyDelAction frequencyDelAction) {
        this.frequencyDelAction = frequencyDelAction;
    }

    public interface FrequencyDelAction {
        void delCallBack(int position, FrequencyBean frequencyBean);
    }

    public FrequencyAdapter(Context mContext, List<FrequencyBean> mDataList) {
        super(mContext, R.layout.item_layout_frequency_host, mDataList);
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final FrequencyBean data) {
        holder.setText(R.id.tv_frequency, data.getValue());
        ImageView img_frequency = holder.getView(R.id.img_frequency);
        img_frequency.setSelected(data.isSelected());
        img_frequency_del = holder.getView(R.id.img_frequency_del);
        // Built-in entries keep the icon hidden, so only custom entries can raise delCallBack.
        holder.setVisible(R.id.img_frequency_del, data.isCustom());
        img_frequency_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyDelAction != null) {
                    // The position is the one captured when this row was bound, not looked up at
                    // click time.
                    frequencyDelAction.delCallBack(position, data);
                }
            }
        });

    }
}
