/*
 * Holds one download URL, with a getter and no setter.
 */
package com.dornera.utils.bean;

/**
 * 固件信息（paramData 解压后的 JSON）
 */
public class FirmwareInfoBean {

    private String downLoadUrl;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
