/*
 * Base for single-layout RecyclerView lists: onCreateViewHolder inflates layoutId, wires row click
 * and long click to optional listeners, then lets the subclass add its own listeners through
 * setListener, and onBindViewHolder hands each item of mList to convert. Positions are read from
 * the holder when a click happens, not captured at creation, so recycled rows report their current
 * place. The list is the caller's own reference, so changes to it appear after the usual notify
 * calls.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：每行用 layoutId 布局，数据在 convert 里绑定，
 * 行内控件的点击在 setListener 里设置（只在创建 ViewHolder 时调用一次）。
 */
public abstract class BaseRcvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected int layoutId;
    protected List<T> mList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRcvAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.mList = list;
    }

    public abstract void convert(BaseViewHolder holder, int position, T item);

    /**
     * 给行内控件设置监听，位置用 getPosition(viewHolder) 取
     */
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
    }

    protected int getPosition(BaseViewHolder viewHolder) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's position is
        // not known, for example after its item was removed, so handlers that index mList check
        // the range.
        return viewHolder.getAdapterPosition();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        // Listener fields are read at click time, so listeners set after the rows exist still take
        // effect.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition(viewHolder));
            }
        });
        view.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getPosition(viewHolder));
                // Returning true consumes the long press; with no listener, false lets the system
                // handle it.
                return true;
            }
            return false;
        });
        // Runs after the row listeners are set, so a subclass that sets its own click listener on
        // itemView replaces the one above.
        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read it.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
