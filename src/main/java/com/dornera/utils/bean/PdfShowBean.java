/*
 * Holds one saved PDF report's name, device name, type, creation time and file location, and
 * extends LitePalSupport so LitePal can save and query it as a table row.
 */
package com.dornera.utils.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 本地保存的 PDF 报表记录
 */
public class PdfShowBean extends LitePalSupport {

    /**
     * Has a getter but no setter; LitePal fills it when the record is saved.
     */
    private long id;
    private String name;
    private String deviceName;
    private String type;
    /**
     * A long that PdfAdapter passes to DateUtil.formatDatetime for display.
     */
    private long createdDate;
    private String pdfFileUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getPdfFileUrl() {
        return pdfFileUrl;
    }

    public void setPdfFileUrl(String pdfFileUrl) {
        this.pdfFileUrl = pdfFileUrl;
    }
}
