/*
 * Binds report records to rows showing name, device name and formatted creation time, and routes
 * three actions to one PdfItemClickListener: a tap on the row to view, and the share and delete
 * buttons.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.bean.PdfShowBean;

import java.util.List;

/**
 * PDF 报表列表：点击行查看，分享、删除按钮
 */
public class PdfAdapter extends BaseRcvAdapter<PdfShowBean> {

    private PdfItemClickListener pdfItemClickListener;

    public PdfAdapter(Context context, List<PdfShowBean> list) {
        // The row layout must contain tv_pdf_name, tv_devicename, tv_datetime, btn_share and
        // btn_del, since convert and setListener look them up by id.
        super(context, R.layout.item_pdf_show_layout, list);
    }

    public void setPdfItemClickListener(PdfItemClickListener pdfItemClickListener) {
        this.pdfItemClickListener = pdfItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, PdfShowBean item) {
        holder.setText(R.id.tv_pdf_name, item.getName());
        holder.setText(R.id.tv_devicename, item.getDeviceName());
        holder.setText(R.id.tv_datetime, DateUtil.formatDatetime(item.getCreatedDate()));
    }

    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
        // This replaces the row click set by BaseRcvAdapter, so an OnItemClickListener set on this
        // adapter is never called; row taps go only to lookActionListener.
        viewHolder.itemView.setOnClickListener(v -> {
            if (pdfItemClickListener != null) {
                int position = getPosition(viewHolder);
                // Skips NO_POSITION (-1) and positions beyond a list that shrank before the holder
                // was updated, e.g. a second tap on a row just deleted.
                if (position < 0 || position >= mList.size()) return;
                pdfItemClickListener.lookActionListener(position, mList.get(position));
            }
        });
        viewHolder.setOnClickListener(R.id.btn_share, v -> {
            if (pdfItemClickListener != null) {
                int position = getPosition(viewHolder);
                if (position < 0 || position >= mList.size()) return;
                pdfItemClickListener.shareActionListener(position, mList.get(position));
            }
        });
        viewHolder.setOnClickListener(R.id.btn_del, v -> {
            if (pdfItemClickListener != null) {
                int position = getPosition(viewHolder);
                if (position < 0 || position >= mList.size()) return;
                pdfItemClickListener.delActionListener(position, mList.get(position));
            }
        });
    }

    public interface PdfItemClickListener {
        void lookActionListener(int position, PdfShowBean bean);

        void shareActionListener(int position, PdfShowBean bean);

        void delActionListener(int position, PdfShowBean bean);
    }
}
