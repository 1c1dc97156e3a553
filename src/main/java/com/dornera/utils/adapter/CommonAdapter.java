/*
 * Base for single-layout ListView adapters: getView reuses a row through ViewHolder2, then hands
 * the holder, the item, its position and one shared selection list to the subclass's convert.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 ListView 适配器，每行用 itemLayoutId 布局，数据在 convert 里绑定
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    /**
     * 被选中的行 View
     */
    protected ArrayList<View> mSelectList = new ArrayList<>();

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder2 holder, T item, int position, ArrayList<View> selectList);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with items that move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView inflates a new row; otherwise the holder stored in its tag is reused.
        ViewHolder2 holder = ViewHolder2.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position, mSelectList);
        return holder.getConvertView();
    }
}
