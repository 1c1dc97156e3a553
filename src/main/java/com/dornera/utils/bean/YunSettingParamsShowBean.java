/*
 * Read-only record with three string fields and no constructor or setters, so the fields stay null
 * unless something fills them by reflection.
 */
package com.dornera.utils.bean;

/**
 * 云端参数（或固件）记录，paramData 为 GZIP 压缩后 Base64 编码的 JSON
 */
public class YunSettingParamsShowBean {

    private String configName;
    private String deviceType;
    private String paramData;

    public String getConfigName() {
        return configName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getParamData() {
        return paramData;
    }
}
