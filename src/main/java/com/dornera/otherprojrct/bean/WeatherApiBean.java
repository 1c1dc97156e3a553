/*
 * Serializable holder for one forecast entry: time text, temperature text, numeric icon code and
 * night flag; WeatherApiAdapter reads these to fill a row and pick its icon.
 */
package com.dornera.otherprojrct.bean;

import java.io.Serializable;

public class WeatherApiBean implements Serializable {
    private String dateTime;//时间
    /**
     * Kept as text; the adapter appends the degree sign when displaying it.
     */
    private String temp;//温度
    private int wtIcon;//天气图标代码
    private boolean isNight;//是否使用夜晚图标

    public WeatherApiBean(String dateTime, String temp, int wtIcon, boolean isNight) {
        this.dateTime = dateTime;
        this.temp = temp;
        this.wtIcon = wtIcon;
        this.isNight = isNight;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getWtIcon() {
        return wtIcon;
    }

    public void setWtIcon(int wtIcon) {
        this.wtIcon = wtIcon;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setNight(boolean night) {
        isNight = night;
    }
}
