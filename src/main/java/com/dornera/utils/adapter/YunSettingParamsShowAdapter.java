/*
 * Lists cloud parameter configs by config name and device type, and forwards a tap on each row's
 * tv_import view to a SettingItemClickListener with the row position and item.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dornera.utils.R;
import com.dornera.utils.bean.YunSettingParamsShowBean;

import java.util.List;

/**
 * 云端参数列表：导入按钮
 */
public class YunSettingParamsShowAdapter extends BaseRcvAdapter<YunSettingParamsShowBean> {

    private SettingItemClickListener settingItemClickListener;

    public YunSettingParamsShowAdapter(Context context, List<YunSettingParamsShowBean> list) {
        super(context, R.layout.item_yunsetting_show_layout, list);
    }

    public void setSettingItemClickListener(SettingItemClickListener settingItemClickListener) {
        this.settingItemClickListener = settingItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, YunSettingParamsShowBean item) {
        holder.setText(R.id.tv_config_name, item.getConfigName());
        // The device type text fills the view with id tv_devicename.
        holder.setText(R.id.tv_devicename, item.getDeviceType());
    }

    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
        viewHolder.setOnClickListener(R.id.tv_import, v -> {
            if (settingItemClickListener != null) {
                int position = getPosition(viewHolder);
                settingItemClickListener.importActionListener(position, mList.get(position));
            }
        });
    }

    /**
     * This nested interface is a different type from
     * SettingParamsShowAdapter.SettingItemClickListener despite the shared name, and has only the
     * import callback.
     */
    public interface SettingItemClickListener {
        void importActionListener(int position, YunSettingParamsShowBean bean);
    }
}
