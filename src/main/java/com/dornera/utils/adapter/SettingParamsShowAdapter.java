/*
 * Binds local parameter-file records to rows with file name, device name and formatted creation
 * time, and sends the share, import and delete buttons of each row to one SettingItemClickListener
 * with the row's position and record.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.bean.SettingParamsShowBean;

import java.util.List;

/**
 * 本地参数文件列表：分享、导入、删除按钮
 */
public class SettingParamsShowAdapter extends BaseRcvAdapter<SettingParamsShowBean> {

    private SettingItemClickListener settingItemClickListener;

    public SettingParamsShowAdapter(Context context, List<SettingParamsShowBean> list) {
        // Unlike PdfAdapter, the row itself keeps BaseRcvAdapter's click and long-click handling,
        // so setOnItemClickListener still works here.
        super(context, R.layout.item_setting_show_layout, list);
    }

    public void setSettingItemClickListener(SettingItemClickListener settingItemClickListener) {
        this.settingItemClickListener = settingItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, SettingParamsShowBean item) {
        holder.setText(R.id.tv_filename, item.getName());
        holder.setText(R.id.tv_devicename, item.getDeviceName());
        holder.setText(R.id.tv_datetime, DateUtil.formatDatetime(item.getCreatedDate()));
    }

    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
        // Each button handler reads the listener and the position at tap time, so it follows
        // recycling and a listener set after binding.
        viewHolder.setOnClickListener(R.id.btn_share, v -> {
            if (settingItemClickListener != null) {
                int position = getPosition(viewHolder);
                // A position of -1 (NO_POSITION) or one past the end of a shrunken list returns
                // without a callback; for a three-item list only 0, 1 and 2 pass.
                if (position < 0 || position >= mList.size()) return;
                settingItemClickListener.shareActionListener(position, mList.get(position));
            }
        });
        viewHolder.setOnClickListener(R.id.btn_import, v -> {
            if (settingItemClickListener != null) {
                int position = getPosition(viewHolder);
                if (position < 0 || position >= mList.size()) return;
                settingItemClickListener.importActionListener(position, mList.get(position));
            }
        });
        viewHolder.setOnClickListener(R.id.btn_del, v -> {
            if (settingItemClickListener != null) {
                int position = getPosition(viewHolder);
                if (position < 0 || position >= mList.size()) return;
                settingItemClickListener.delActionListener(position, mList.get(position));
            }
        });
    }

    /**
     * The three callbacks receive the adapter position and the record found at that position in
     * the adapter's list.
     */
    public interface SettingItemClickListener {
        void shareActionListener(int position, SettingParamsShowBean bean);

        void importActionListener(int position, SettingParamsShowBean bean);

        void delActionListener(int position, SettingParamsShowBean bean);
    }
}
