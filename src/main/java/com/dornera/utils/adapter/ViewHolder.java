/*
 * Caches child view lookups for a list row in the row's tag as an id-to-view map, creating the map
 * on the first call for that row.
 */
package com.dornera.utils.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内 View 的查找缓存（存放在行 View 的 tag 里）
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View convertView, int id) {
        // The row's tag must be null or a map made here; any other tag object throws
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (V) childView;
    }
}
