/*
 * Event object that carries one DeviceParamsDicBean, which can be read back or replaced through
 * its getter and setter.
 */
package com.dornera.otherprojrct.event;

import com.dornera.otherprojrct.bean.DeviceParamsDicBean;

public class ImportParamsActionEvent {
    private DeviceParamsDicBean deviceParamsDicBean;

    public ImportParamsActionEvent(DeviceParamsDicBean deviceParamsDicBean) {
        this.deviceParamsDicBean = deviceParamsDicBean;
    }

    public DeviceParamsDicBean getDeviceParamsDicBean() {
        return deviceParamsDicBean;
    }

    public void setDeviceParamsDicBean(DeviceParamsDicBean deviceParamsDicBean) {
        this.deviceParamsDicBean = deviceParamsDicBean;
    }
}
