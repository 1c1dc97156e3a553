/*
 * Binds RealTimeDataBean items to read-only status rows. Rows 0 and 1 show one realtime value and
 * a single online flag; every later row shows two analog values and status text built from two
 * online codes.
 */
package com.dornera.indoorvoicealarm.adapter;

import android.content.Context;

import com.dornera.indoorvoicealarm.R;
import com.dornera.indoorvoicealarm.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class VoiceAlarmRealtimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {
    public VoiceAlarmRealtimeDataAdapter(Context context, List<RealTimeDataBean> list) {
        super(context, R.layout.item_indoor_layout_voice_realtime_data, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean bean) {
        holder.setText(R.id.tv_param_title, bean.getNodeName());
        // Rows are chosen by position, not by a field of the bean, so the first two list entries
        // must be the single-value kind.
        if (position == 0 || position == 1) {
            holder.setText(R.id.tv_param_value1, bean.getRealTimeValue());
            // Hiding the second line matters because this row view can be recycled from a two-line
            // row.
            holder.setVisible(R.id.tv_param_value2, false);

            holder.setImageTintListColor(R.id.img_status,
                    bean.getOnline() == 1 ?
                            com.dornera.utils.R.color.themeGreen :
                            com.dornera.utils.R.color.themeGray);
        } else {
            holder.setText(R.id.tv_param_value1, "模拟量1 " + bean.getValue1() + ";" + "模拟量2 " + bean.getValue2());
            // When both codes are below 5, both status strings are shown, for example "模拟量1 X;模拟量2
            // Y". Otherwise, such as online1=5 with online2=0, only online1Str() is shown.
            if (bean.getOnline1() < 5 && bean.getOnline2() < 5) {
                holder.setText(R.id.tv_param_value2, "模拟量1 " + bean.online1Str() + ";" + "模拟量2 " + bean.online2Str());
            } else {
                holder.setText(R.id.tv_param_value2, bean.online1Str());
            }
            holder.setVisible(R.id.tv_param_value2, true);

            // Green only when both codes are below 5 and they are not both 4: (4,3) gives green,
            // while (4,4) and (5,0) give gray.
            holder.setImageTintListColor(R.id.img_status,
                    bean.getOnline1() < 5 && bean.getOnline2() < 5 && !(bean.getOnline1() == 4 && bean.getOnline2() == 4) ?
                            com.dornera.utils.R.color.themeGreen :
                            com.dornera.utils.R.color.themeGray);
        }
    }
}
