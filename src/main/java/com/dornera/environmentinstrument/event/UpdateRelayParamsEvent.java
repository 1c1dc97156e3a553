/*
 * Wraps one DeviceSystemSetBean.RelayParamsBean reference, set at construction and replaceable
 * through the setter. The getter returns that same object, not a copy, so edits through it are
 * seen by every holder.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;

public class UpdateRelayParamsEvent {
    private DeviceSystemSetBean.RelayParamsBean relayParamsBean;

    public UpdateRelayParamsEvent(DeviceSystemSetBean.RelayParamsBean relayParamsBean) {
        this.relayParamsBean = relayParamsBean;
    }

    public DeviceSystemSetBean.RelayParamsBean getRelayParamsBean() {
        return relayParamsBean;
    }

    public void setRelayParamsBean(DeviceSystemSetBean.RelayParamsBean relayParamsBean) {
        this.relayParamsBean = relayParamsBean;
    }
}
