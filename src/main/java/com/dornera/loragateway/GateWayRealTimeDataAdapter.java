/*
 * Fills one list row from one RealTimeDataBean. The status field picks both the icon tint and how
 * the three value fields are filled, and the node name always becomes the row title.
 */
package com.dornera.loragateway;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.loragateway.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class GateWayRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {

    /**
     * Passes the fixed row layout and the caller's list to the base adapter, which holds the data
     * that convert is later given bean by bean.
     */
    public GateWayRealTimeDataAdapter(Context context, List<RealTimeDataBean> data) {
        super(context, R.layout.item_lora_gateway_realtime_data, data);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean realTimeDataBean) {
        // Only status 1 is tinted green; status 2, 3 and any other value all get the gray tint.
        holder.setImageTintListColor(R.id.img_status, realTimeDataBean.getStatus() == 1 ? com.dornera.utils.R.color.themeGreen : com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title, realTimeDataBean.getNodeName());
        // Statuses 3 and 2 ignore the bean's values and show zeros with a fixed label in the third
        // field: not enabled for 3, offline for 2.
        if (realTimeDataBean.getStatus() == 3) {
            holder.setText(R.id.tv_param_value1, "0");
            holder.setText(R.id.tv_param_value2, "0");
            holder.setText(R.id.tv_param_value3, "未启用");
        } else if (realTimeDataBean.getStatus() == 2) {
            holder.setText(R.id.tv_param_value1, "0");
            holder.setText(R.id.tv_param_value2, "0");
            holder.setText(R.id.tv_param_value3, "离线");
        } else if (realTimeDataBean.getStatus() == 1) {
            // TextUtils.isEmpty is true for null as well as "", so a missing value is shown as an
            // empty string rather than handed to setText as null.
            holder.setText(R.id.tv_param_value1, TextUtils.isEmpty(realTimeDataBean.getValue1()) ? "" : realTimeDataBean.getValue1());
            holder.setText(R.id.tv_param_value2, TextUtils.isEmpty(realTimeDataBean.getValue2()) ? "" : realTimeDataBean.getValue2());
            holder.setText(R.id.tv_param_value3, TextUtils.isEmpty(realTimeDataBean.getValue3()) ? "" : realTimeDataBean.getValue3());

        } else {
            // Any status other than 1, 2 or 3 blanks all three value fields.
            holder.setText(R.id.tv_param_value1, "");
            holder.setText(R.id.tv_param_value2, "");
            holder.setText(R.id.tv_param_value3, "");
        }
    }
}
