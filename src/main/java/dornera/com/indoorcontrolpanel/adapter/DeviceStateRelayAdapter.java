/*
 * Shows each relay's name and its closed or open state in a list row, and turns a toggle of the
 * row's switch into a write request for a listener set from outside. The listener gets a register
 * address derived from the row position and the value to write. The adapter sends nothing itself
 * and does not change the bean.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.CustomSwitch;

import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.DeviceRelayStateBean;

public class DeviceStateRelayAdapter extends BaseRcvAdapter<DeviceRelayStateBean> {

    private OnActionClickListener actionClickListener;
    private CustomSwitch customSwitch;

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public DeviceStateRelayAdapter(Context context, List<DeviceRelayStateBean> list) {
        super(context, R.layout.item_layout_device_status_relay_3030, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, DeviceRelayStateBean deviceRelayStateBean) {

        holder.setText(R.id.tv_relay_name, deviceRelayStateBean.getRelayName());
        holder.setText(R.id.tv_state, deviceRelayStateBean.getState() == 1 ? "闭合" : "断开");
        holder.setTextColor(R.id.tv_state, context.getColor(deviceRelayStateBean.getState() == 1 ? com.dornera.utils.R.color.text_green : com.dornera.utils.R.color.text_red));
        // The field is overwritten on every bind, so it only holds the switch of the row bound
        // most recently.
        customSwitch = (CustomSwitch) holder.getView(R.id.switch_action);
        customSwitch.setChecked(deviceRelayStateBean.getState() == 1);
        customSwitch.setOnCheckedChangeListener(isChecked -> {
            // The value sent is the inverse of the bean's stored state, not the switch's new
            // position. For row 2 with state 1 the call is register 15002, value 0.
            if (actionClickListener != null) {
                // relay registers start at 15000
                actionClickListener.relaySendAction((short) (0x3A98 + position),
                        (byte) (deviceRelayStateBean.getState() == 1 ? 0 : 1));
            }
        });

    }

    public interface OnActionClickListener {
        void relaySendAction(short regAddres, byte value);
    }

}
