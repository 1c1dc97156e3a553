/*
 * Pairs a display count, which only the constructor sets, with a selection flag that can change,
 * for one option in a choice list.
 */
package com.dornera.environmentinstrument.bean;

/**
 * LED屏节点显示个数的一个选项
 */
public class LedNodeShowBean {
    private int count;//显示个数
    private boolean isSelected;

    public LedNodeShowBean(int count, boolean isSelected) {
        this.count = count;
        this.isSelected = isSelected;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
