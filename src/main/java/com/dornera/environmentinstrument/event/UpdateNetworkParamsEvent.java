/*
 * Wraps one DeviceSystemSetBean.NetworkParamsBean reference, set at construction and replaceable
 * through the setter. The getter returns that same object rather than a copy, so changes made
 * through it are shared.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;

public class UpdateNetworkParamsEvent {
    private DeviceSystemSetBean.NetworkParamsBean networkParamsBean;

    public UpdateNetworkParamsEvent(DeviceSystemSetBean.NetworkParamsBean networkParamsBean) {
        this.networkParamsBean = networkParamsBean;
    }

    public DeviceSystemSetBean.NetworkParamsBean getNetworkParamsBean() {
        return networkParamsBean;
    }

    public void setNetworkParamsBean(DeviceSystemSetBean.NetworkParamsBean networkParamsBean) {
        this.networkParamsBean = networkParamsBean;
    }
}
