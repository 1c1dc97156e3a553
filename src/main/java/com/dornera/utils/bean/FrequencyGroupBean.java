/*
 * Holds a pair of frequency values as text plus index, selection and custom flags; SpUtils stores
 * lists of these as Gson JSON with all fields.
 */
package com.dornera.utils.bean;

/**
 * 频点组（发射频率、接收频率），custom 为用户自定义的频点组
 */
public class FrequencyGroupBean {

    private int index;
    private String emissionFrequency;
    private String receivedFrequency;
    /**
     * Starts false in both constructors and changes only through setSelected.
     */
    private boolean selected;
    private boolean custom;

    public FrequencyGroupBean(int index, String emissionFrequency, String receivedFrequency) {
        this.index = index;
        this.emissionFrequency = emissionFrequency;
        this.receivedFrequency = receivedFrequency;
    }

    /**
     * Custom groups keep index 0 because this constructor does not set it.
     */
    public FrequencyGroupBean(String emissionFrequency, String receivedFrequency, boolean custom) {
        this.emissionFrequency = emissionFrequency;
        this.receivedFrequency = receivedFrequency;
        this.custom = custom;
    }

    public String getEmissionFrequency() {
        return emissionFrequency;
    }

    public String getReceivedFrequency() {
        return receivedFrequency;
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
