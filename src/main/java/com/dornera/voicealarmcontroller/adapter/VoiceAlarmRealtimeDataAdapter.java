/*
 * Shows one real-time reading per row with a green or gray status icon. Rows 0 and 1 show a single
 * value and go green only when getOnline() is 1. Every other row shows two analog values and a
 * status line built from online1 and online2.
 */
package com.dornera.voicealarmcontroller.adapter;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.voicealarmcontroller.R;
import com.dornera.voicealarmcontroller.bean.RealTimeDataBean;

import java.util.List;

public class VoiceAlarmRealtimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {
    public VoiceAlarmRealtimeDataAdapter(Context context, List<RealTimeDataBean> aListBean) {
        super(context, R.layout.item_layout_voice_realtime_data, aListBean);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean dataBean) {
        holder.setText(R.id.tv_param_title,dataBean.getNodeName());
        // Only the position picks the layout, so the first two list entries are the ones shown as
        // single values.
        if(position==0||position==1){
            holder.setText(R.id.tv_param_value1,dataBean.getRealTimeValue());
            holder.setVisible(R.id.tv_param_value2,false);
            holder.setImageTintListColor(R.id.img_status,dataBean.getOnline()==1?com.dornera.utils.R.color.themeGreen:com.dornera.utils.R.color.themeGray);
        }else{
            holder.setText(R.id.tv_param_value1,"模拟量1 "+dataBean.getValue1()+";"+"模拟量2 "+dataBean.getValue2());
            // When both states are below 5, both status texts are listed; otherwise only the first
            // is shown, e.g. online1=5 and online2=0 shows online1Str alone.
            if(dataBean.getOnline1()<5&&dataBean.getOnline2()<5){
                holder.setText(R.id.tv_param_value2,"模拟量1 "+dataBean.online1Str()+";"+"模拟量2 "+dataBean.online2Str());
            }else{
                holder.setText(R.id.tv_param_value2,dataBean.online1Str());
            }
            // Set back to visible because a rebound holder may last have shown row 0 or 1, which
            // hid this view.
            holder.setVisible(R.id.tv_param_value2,true);
            // Green needs both states below 5 and not both equal to 4: 4 and 0 gives green, 4 and
            // 4 gives gray, 5 and 0 gives gray.
            holder.setImageTintListColor(R.id.img_status,dataBean.getOnline1()<5&&dataBean.getOnline2()<5&&(dataBean.getOnline1()!=4||dataBean.getOnline2()!=4)?com.dornera.utils.R.color.themeGreen:com.dornera.utils.R.color.themeGray);
        }
    }
}
