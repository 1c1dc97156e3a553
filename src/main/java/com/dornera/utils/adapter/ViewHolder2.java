/*
 * Pairs one inflated row with a cache of its child views, stored in the row's tag so CommonAdapter
 * gets the same holder back when ListView recycles the row.
 */
package com.dornera.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的行 ViewHolder，保存在行 View 的 tag 里复用
 */
public class ViewHolder2 {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder2(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row with its holder is what lets get recover it from a recycled convertView.
        convertView.setTag(this);
    }

    static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder2(context, parent, layoutId);
        }
        // Assumes a recycled row was built by this class with the same layout; a row carrying
        // another tag throws ClassCastException.
        return (ViewHolder2) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
