/*
 * Binds a list of RealTimeDataBean items to item_layout_vibwire_realtime_data rows. convert fills
 * one row, writing the item's node name into tv_node_name and its value string into tv_real_value.
 */
package dornera.com.vibrationwirecollection.adapter;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

import dornera.com.vibrationwirecollection.R;
import dornera.com.vibrationwirecollection.bean.RealTimeDataBean;

public class VibrationWireRealTimeAdapter extends BaseRcvAdapter<RealTimeDataBean> {
    public VibrationWireRealTimeAdapter(Context context, List<RealTimeDataBean> datas) {
        super(context, R.layout.item_layout_vibwire_realtime_data, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean item) {
        holder.setText(R.id.tv_node_name, item.getNodeName());
        holder.setText(R.id.tv_real_value, item.getRealTimeValue());
    }
}
