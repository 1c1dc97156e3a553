/*
 * Keeps at most one checked among the RadioButtons found anywhere below this layout at inflation,
 * at any nesting depth. After inflation it walks the tree once and attaches a listener to each
 * button. When a button turns on, it calls check, which records the button's id and walks the tree
 * again to turn every other button off.
 */
package com.dornera.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可多行排列的单选组：子布局里任意层级的 RadioButton 同组互斥
 */
public class MultiLineRadioGroup extends LinearLayout {

    /**
     * Stays NO_ID until some button is checked.
     */
    private int checkedId = View.NO_ID;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // A button already checked in the layout is registered here; if several are, the
                // last one in traversal order wins.
                if (button.isChecked()) {
                    check(button.getId());
                }
                // Only the on transition is handled, so the setChecked(false) calls made by
                // uncheckOthers fire this listener without recursing. This replaces any listener
                // set on the button earlier.
                button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        check(buttonView.getId());
                    }
                });
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    /**
     * 选中 id 对应的按钮，取消其它按钮
     */
    private void check(int id) {
        checkedId = id;
        uncheckOthers(this, id);
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // A button that shares the chosen id stays checked too.
                if (child.getId() != id) {
                    ((RadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
