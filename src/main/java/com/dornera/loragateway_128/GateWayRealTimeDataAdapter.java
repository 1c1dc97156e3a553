/*
 * Binds each RealTimeDataBean to one row of the gateway real-time list. The status icon is tinted
 * green for status 1 and gray for any other code, the node name becomes the row title, and the
 * status code decides what the three value fields show.
 */
package com.dornera.loragateway_128;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.loragateway_128.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class GateWayRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {

    /**
     * The row layout is fixed here, and the list is handed straight to the base adapter.
     */
    public GateWayRealTimeDataAdapter(Context context, List<RealTimeDataBean> list) {
        super(context, R.layout.item_lora_gateway_realtime_data, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, final RealTimeDataBean item) {
        // Only status 1 gets the green tint, so rows with status 2 or 3 show their zero readings
        // next to a gray icon.
        holder.setImageTintListColor(R.id.img_status, item.getStatus() == 1 ? com.dornera.utils.R.color.themeGreen : com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title, item.getNodeName());

        // Statuses 3 and 2 show fixed zero readings. Any code other than 1–3 shows the three
        // value fields blank.
        if (item.getStatus() == 3) {
            holder.setText(R.id.tv_param_value1, "电量值：0");
            holder.setText(R.id.tv_param_value2, "信号值：0");
            holder.setText(R.id.tv_param_value3, "未启用");
        } else if (item.getStatus() == 2) {
            holder.setText(R.id.tv_param_value1, "电量值：0");
            holder.setText(R.id.tv_param_value2, "信号值：0");
            holder.setText(R.id.tv_param_value3, "离线");
        } else if (item.getStatus() == 1) {
            // TextUtils.isEmpty is true for both null and "", so setText never receives null for
            // any of the three fields.
            holder.setText(R.id.tv_param_value1, TextUtils.isEmpty(item.getValue1()) ? "" : item.getValue1());
            holder.setText(R.id.tv_param_value2, TextUtils.isEmpty(item.getValue2()) ? "" : item.getValue2());
            holder.setText(R.id.tv_param_value3, !TextUtils.isEmpty(item.getValue3()) ? item.getValue3() : "");
        } else {
            // Writing blanks in this branch means every branch sets all three fields, so no
            // earlier text stays in the row.
            holder.setText(R.id.tv_param_value1, "");
            holder.setText(R.id.tv_param_value2, "");
            holder.setText(R.id.tv_param_value3, "");
        }
    }
}
