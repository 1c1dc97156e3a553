/*
 * Binds each real-time data bean to one row of the list layout, showing its node name, a status
 * icon and up to two values.
 */
package com.dornera.gnssdatamodule;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class NetDeviceRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {
    public NetDeviceRealTimeDataAdapter(Context context, List<RealTimeDataBean> datas) {
        super(context, R.layout.item_netdevice_realtime_data_gnss, datas);
    }
    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean bean) {
        // Status 1 tints the icon green and any other value gray. The second value view is hidden
        // when that value is empty, and null or empty values are shown as blank text rather than
        // "null".
        holder.setImageTintListColor(R.id.img_status,bean.getStatus() == 1 ? com.dornera.utils.R.color.themeGreen : com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title, bean.getNodeName());
        holder.setVisible(R.id.tv_param_value2, !TextUtils.isEmpty(bean.getValue2()));
        holder.setText(R.id.tv_param_value1, TextUtils.isEmpty(bean.getValue1()) ? "" : bean.getValue1());
        holder.setText(R.id.tv_param_value2, TextUtils.isEmpty(bean.getValue2()) ? "" : bean.getValue2());
    }
}
