/*
 * Groups the instrument type, the instrument name and the full parameter set into one Serializable
 * object. Type and name can only be set here, while the parameter set can be both set and read
 * back.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;

/**
 * 参数导出/导入文件的内容：仪表类型、仪表名称和全部参数
 */
public class ParamSetBean implements Serializable {
    private int deviceType;//仪表类型
    private String deviceName;//仪表名称
    /**
     * This field stays null until setDeviceSystemSetBean is called, so callers of the getter must
     * handle null.
     */
    private DeviceSystemSetBean deviceSystemSetBean;//全部参数

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceSystemSetBean getDeviceSystemSetBean() {
        return deviceSystemSetBean;
    }

    public void setDeviceSystemSetBean(DeviceSystemSetBean deviceSystemSetBean) {
        this.deviceSystemSetBean = deviceSystemSetBean;
    }
}
