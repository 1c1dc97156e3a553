/*
 * Binds node parameter beans from the device system settings to the same select-row layout that
 * the slot and count pickers use. Each row shows the node name, and the row image reflects the
 * bean's selected flag.
 */
package com.dornera.environmentinstrument.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class NodeSelectAdapter extends BaseRcvAdapter<DeviceSystemSetBean.NodeParamsBean> {

    public NodeSelectAdapter(Context context, List<DeviceSystemSetBean.NodeParamsBean> dataList) {
        super(context, R.layout.item_slotornode_select_layout, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, DeviceSystemSetBean.NodeParamsBean item) {
        holder.setText(R.id.tv_item_name, item.getNodeName());
        ImageView imageView = holder.getView(R.id.img_item);
        // The flag only drives the image's selected drawable state. This adapter never changes the
        // flag, so a caller toggles the bean and refreshes.
        imageView.setSelected(item.isSelected());
    }
}
