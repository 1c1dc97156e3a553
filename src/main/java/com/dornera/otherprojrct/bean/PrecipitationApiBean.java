/*
 * Read-only shape of the precipitation response: a list of DataDTO entries, each keeping its time
 * and amount as strings, so callers parse dates and numbers themselves.
 */
package com.dornera.otherprojrct.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 降水接口返回：逐时降水量列表
 */
public class PrecipitationApiBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * 一个时刻的降水量（缓存到SpUtils，故可序列化）
     */
    public static class DataDTO implements Serializable {
        private String time;//时间 yyyy-MM-dd HH:mm:ss
        private String value;//降水量(mm)

        public String getTime() {
            return time;
        }

        public String getValue() {
            return value;
        }
    }
}
