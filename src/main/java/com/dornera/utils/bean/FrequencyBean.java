/*
 * Holds one frequency value as text with a list index and a selection flag; SpUtils saves whole
 * lists of these as JSON.
 */
package com.dornera.utils.bean;

/**
 * 频点，custom 为用户自定义的频点
 */
public class FrequencyBean {

    private String value;
    private int index;
    private boolean selected;
    private boolean custom;

    public FrequencyBean(String value, int index) {
        this.value = value;
        this.index = index;
    }

    /**
     * Leaves index at 0, so custom entries are told apart by the custom flag, not by index.
     */
    public FrequencyBean(String value, boolean custom) {
        this.value = value;
        this.custom = custom;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCustom() {
        return custom;
    }
}
