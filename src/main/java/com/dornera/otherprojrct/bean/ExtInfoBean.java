/*
 * Read-only holder for one extension entry: a type string plus a string-to-string config map, both
 * null until populated.
 */
package com.dornera.otherprojrct.bean;

import java.util.Map;

/**
 * 设备配置中的扩展信息：类型（如 dict、format_dict、time_sorter、url_list、cmd_reboot）及其配置项
 */
public class ExtInfoBean {
    private String type;//扩展类型
    private Map<String, String> config;//配置项

    public String getType() {
        return type;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}
