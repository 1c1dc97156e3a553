/*
 * Holds one cell's value both as text and as a number, with alarm, trouble and has-value flags, in
 * a Serializable object; callers fill it through the three-argument constructor or through
 * setters.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;

public class CellChildBean implements Serializable{
    private boolean isAlarm; // 是否有报警
    private boolean isTrouble; // 是否有故障

    private String stringValue;// 字符串形式的值

    private boolean hasValue; // 是否有值


    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isTrouble() {
        return isTrouble;
    }

    public void setTrouble(boolean trouble) {
        isTrouble = trouble;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    private double doubleValue; // 数据保存。
    {
        doubleValue = 0d;
    }

    /**
     * The alarm and trouble flags stay false here, since only their setters change them.
     */
    public CellChildBean(String stringValue, boolean hasValue, double doubleValue) {
        this.stringValue = stringValue;
        this.hasValue = hasValue;
        this.doubleValue = doubleValue;
    }

    /**
     * Leaves the text null and every flag false until setters run.
     */
    public CellChildBean() {
    }
}
