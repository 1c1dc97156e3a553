/*
 * Carries a DeviceSystemSetBean over the EventBus; BasicParamFragment subscribes to it and fills
 * its form from the bean's config part.
 */
package com.dornera.gnssdatamodule;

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
