/*
 * Read-only shape of the hourly weather response: hours lists HoursDTO entries, each with time and
 * temperature as strings, an int icon code and a day/night marker.
 */
package com.dornera.otherprojrct.bean;

import java.util.List;

/**
 * 逐小时天气接口返回
 */
public class WeatherApiSourceBean {
    private List<HoursDTO> hours;

    public List<HoursDTO> getHours() {
        return hours;
    }

    /**
     * 一小时的天气：时间、温度、天气图标代码、白天/夜晚（D/N）
     */
    public static class HoursDTO {
        private String time;
        private String tem;
        /**
         * A primitive int, so a missing icon reads as 0.
         */
        private int icon;
        private String dayOrNight;

        public String getTime() {
            return time;
        }

        public String getTem() {
            return tem;
        }

        public int getIcon() {
            return icon;
        }

        public String getDayOrNight() {
            return dayOrNight;
        }
    }
}
