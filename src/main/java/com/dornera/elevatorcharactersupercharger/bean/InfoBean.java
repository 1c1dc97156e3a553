/*
 * Describes a device type's basic info, parsed from JSON by Gson and stored through LitePal, whose
 * base class supplies save and update; extInfo carries the extra command entries.
 */
package com.dornera.elevatorcharactersupercharger.bean;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Description : 设备基本信息数据获取
 */
public class InfoBean extends LitePalSupport {
    private long id;
    private int deviceType;
    private String deviceName;
    private int upgradeMode;
    private String rtdCmd;
    private List<ExtInfoBean> extInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRtdCmd() {
        return rtdCmd;
    }

    /**
     * Returns the upgradeMode field, which has no setter and is filled by Gson or LitePal through
     * reflection.
     */
    public int getUpgradeType() {
        return upgradeMode;
    }

    public List<ExtInfoBean> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(List<ExtInfoBean> extInfo) {
        this.extInfo = extInfo;
    }
}
