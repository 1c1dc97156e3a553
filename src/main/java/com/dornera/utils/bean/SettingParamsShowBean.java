/*
 * Persistable record that extends LitePal's LitePalSupport, so the ORM maps its fields to a table.
 * The constructor fills every field except id, and the class has only getters.
 */
package com.dornera.utils.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 本地保存的参数文件记录
 */
public class SettingParamsShowBean extends LitePalSupport {

    /**
     * The constructor does not set this and there is no setter here, so it stays 0 unless LitePal
     * assigns it on save.
     */
    private long id;
    private String deviceName;
    private String name;
    private String type;
    private long createdDate;
    private String fileUrl;

    public SettingParamsShowBean(String deviceName, String name, String type, long createdDate, String fileUrl) {
        this.deviceName = deviceName;
        this.name = name;
        this.type = type;
        this.createdDate = createdDate;
        this.fileUrl = fileUrl;
    }

    public long getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getName() {
        return name;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
