/*
 * Carries one DeviceSystemSetBean as an EventBus message, which BasicParamFragment receives on the
 * main thread to refill its fields from that bean's config part.
 */
package com.dornera.networktypedevice;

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
