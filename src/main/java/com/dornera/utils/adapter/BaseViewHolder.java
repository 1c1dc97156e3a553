/*
 * Gives list rows a typed, cached lookup of child views by id, plus chainable setters that all go
 * through that lookup; each setter returns the holder so calls can be strung together.
 */
package com.dornera.utils.adapter;

import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，按 id 缓存子 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds each id's view after its first findViewById, so rebinding a recycled row skips the
     * tree search.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is searched again on every call, since a cached null reads the same as no
        // entry.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view class fails with ClassCastException
        // where the result is assigned.
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * 不可见时为 GONE
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The view must implement Checkable, e.g. CheckBox or Switch, or the cast throws
     * ClassCastException.
     */
    public BaseViewHolder setCheck(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public BaseViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * 按颜色资源给图片着色
     */
    public BaseViewHolder setImageTintListColor(int viewId, int colorRes) {
        ImageView view = getView(viewId);
        // The color resource is resolved through the row's own context, so theme-dependent colors
        // follow that context's theme.
        view.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), colorRes)));
        return this;
    }
}
