/*
 * Binds each RS-485 channel's state to a row of a list, showing the channel name, a state label
 * and the raw value.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.Device485StateBean;

public class DeviceState485Adapter extends BaseRcvAdapter<Device485StateBean> {

    public DeviceState485Adapter(Context context, List<Device485StateBean> list) {
        super(context, R.layout.item_layout_device_status_485_3030, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, Device485StateBean device485StateBean) {

        holder.setText(R.id.tv_channel_name, device485StateBean.getChannelName());
        // Only a state of exactly 1 counts as normal and is shown in green; every other value,
        // including 0 or an unexpected code, gets the other label in red.
        holder.setText(R.id.tv_state, device485StateBean.getState() == 1 ? "正常" : "异常");
        holder.setTextColor(R.id.tv_state, context.getColor(device485StateBean.getState() == 1 ? com.dornera.utils.R.color.text_green : com.dornera.utils.R.color.text_red));
        holder.setText(R.id.tv_original_value, device485StateBean.getValue());

    }
}
