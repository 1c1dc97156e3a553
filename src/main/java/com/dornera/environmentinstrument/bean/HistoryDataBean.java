/*
 * Holds one record of two measured values for a node. Each value is kept both as a double and as
 * text, together with its name, its alarm and trouble flags, and the record time as a long and as
 * a String. Extending LitePalSupport lets instances be saved and queried through the LitePal ORM,
 * which maps the fields to table columns.
 */
package com.dornera.environmentinstrument.bean;

import org.litepal.crud.LitePalSupport;

public class HistoryDataBean extends LitePalSupport {
    /**
     * dateTime, a long, and RecordTime, a String, are independent fields. Neither setter fills in
     * the other.
     */
    private long dateTime;
    private int id;
    private int nodeId;
    private int nodeType;
    private String RecordTime;
    /**
     * Starts true, so a newly built record counts as selected until setSelected(false) is called.
     * Its getter is named isSelect.
     */
    private boolean isSelected = true;
    private String tempName;
    private String humName;
    /**
     * The numeric and text forms are set separately, and setTemp does not update tempValue, so
     * callers set both to keep them consistent. The same holds for hum and humValue.
     */
    private double temp;
    private double hum;
    private String tempValue;
    private String humValue;
    /**
     * The alarm and trouble flags come in pairs numbered 1 and 2, and all four start false.
     */
    private boolean isAlarm1;
    private boolean isTrouble1;
    private boolean isAlarm2;
    private boolean isTrouble2;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public boolean isSelect() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getHumName() {
        return humName;
    }

    public void setHumName(String humName) {
        this.humName = humName;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getHum() {
        return hum;
    }

    public void setHum(double hum) {
        this.hum = hum;
    }

    public String getTempValue() {
        return tempValue;
    }

    public void setTempValue(String tempValue) {
        this.tempValue = tempValue;
    }

    public String getHumValue() {
        return humValue;
    }

    public void setHumValue(String humValue) {
        this.humValue = humValue;
    }

    public boolean isAlarm1() {
        return isAlarm1;
    }

    public void setAlarm1(boolean alarm1) {
        isAlarm1 = alarm1;
    }

    public boolean isTrouble1() {
        return isTrouble1;
    }

    public void setTrouble1(boolean trouble1) {
        isTrouble1 = trouble1;
    }

    public boolean isAlarm2() {
        return isAlarm2;
    }

    public void setAlarm2(boolean alarm2) {
        isAlarm2 = alarm2;
    }

    public boolean isTrouble2() {
        return isTrouble2;
    }

    public void setTrouble2(boolean trouble2) {
        isTrouble2 = trouble2;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
