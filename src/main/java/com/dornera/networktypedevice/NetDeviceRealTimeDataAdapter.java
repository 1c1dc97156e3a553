/*
 * Binds each RealTimeDataBean to a list row: a status of 1 tints the icon green and any other
 * value tints it gray. The node name becomes the title, and the first and second values are shown
 * as text.
 */
package com.dornera.networktypedevice;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class NetDeviceRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {

    public NetDeviceRealTimeDataAdapter(Context context, List<RealTimeDataBean> list) {
        super(context, R.layout.item_netdevice_realtime_data, list);
    }

    @Override
    public void convert(final BaseViewHolder holder, int position, RealTimeDataBean bean) {
        holder.setImageTintListColor(R.id.img_status, bean.getStatus() == 1 ? com.dornera.utils.R.color.themeGreen : com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title, bean.getNodeName());
        // TextUtils.isEmpty treats null and "" alike, so a missing second value hides its view and
        // the next line clears its text, keeping a recycled row from showing an old value.
        holder.setVisible(R.id.tv_param_value2, !TextUtils.isEmpty(bean.getValue2()));
        holder.setText(R.id.tv_param_value1, TextUtils.isEmpty(bean.getValue1()) ? "" : bean.getValue1());
        holder.setText(R.id.tv_param_value2, !TextUtils.isEmpty(bean.getValue2()) ? bean.getValue2() : "");
    }
}
