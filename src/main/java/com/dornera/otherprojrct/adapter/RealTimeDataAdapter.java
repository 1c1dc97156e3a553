/*
 * Lists real-time nodes as name and value rows, showing a value's description when one is defined
 * for it.
 */
package com.dornera.otherprojrct.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class RealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {

    public RealTimeDataAdapter(Context context, List<RealTimeDataBean> dataList) {
        super(context, R.layout.item_layout_realtime_data_otherproject, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean data) {

        holder.setText(R.id.tv_node_name, data.getNodeName());
        // A value that is a key of the map shows its description, and otherwise the raw value; an
        // empty value shows "--" whether or not a map exists.
        if (data.getValueDescription() != null && !TextUtils.isEmpty(data.getValue())) {
            String value = data.getValueDescription().containsKey(data.getValue()) ? data.getValueDescription().get(data.getValue()) : data.getValue();
            holder.setText(R.id.tv_node_value, value);
        } else {
            holder.setText(R.id.tv_node_value, TextUtils.isEmpty(data.getValue()) ? "--" : data.getValue());
        }
    }
}
