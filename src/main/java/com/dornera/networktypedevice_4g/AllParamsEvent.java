/*
 * Wraps a DeviceSystemSetBean so it can be posted on EventBus; BasicParamFragment receives it and
 * fills its basic-parameter form from the wrapped config bean.
 */
package com.dornera.networktypedevice_4g;

public class AllParamsEvent {
    private DeviceSystemSetBean deviceSystemSetBean;

    public AllParamsEvent(DeviceSystemSetBean deviceSystemSetBean) {
        this.deviceSystemSetBean = deviceSystemSetBean;
    }

    public DeviceSystemSetBean getDeviceSystemSetBean() {
        return deviceSystemSetBean;
    }

    public void setDeviceSystemSetBean(DeviceSystemSetBean deviceSystemSetBean) {
        this.deviceSystemSetBean = deviceSystemSetBean;
    }
}
