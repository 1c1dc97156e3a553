/*
 * Binds each RealTimeDataBean to a list row: a status icon tinted by state, the node name and up
 * to two values, where the second value view is hidden when it is empty.
 */
package com.dornera.networktypedevice_4g;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class NetDeviceRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {
    public NetDeviceRealTimeDataAdapter(Context context, List<RealTimeDataBean> datas) {
        super(context, R.layout.item_netdevice_realtime_data_4g, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean item) {
        // Only status 1 gives the green tint; any other value, including 0, shows gray.
        holder.setImageTintListColor(R.id.img_status, item.getStatus() == 1 ? com.dornera.utils.R.color.themeGreen : com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title, item.getNodeName());
        // The visibility of value2 follows its text, so rows with one value show just value1; null
        // values are shown as "".
        holder.setVisible(R.id.tv_param_value2, !TextUtils.isEmpty(item.getValue2()));
        holder.setText(R.id.tv_param_value1, TextUtils.isEmpty(item.getValue1()) ? "" : item.getValue1());
        holder.setText(R.id.tv_param_value2, TextUtils.isEmpty(item.getValue2()) ? "" : item.getValue2());
    }
}
