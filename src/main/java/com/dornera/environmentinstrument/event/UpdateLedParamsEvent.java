/*
 * Wraps one DeviceSystemSetBean.LedParamsBean reference, set at construction and replaceable
 * through the setter. The getter returns that same object, not a copy.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;

public class UpdateLedParamsEvent {
    private DeviceSystemSetBean.LedParamsBean ledParamsBean;

    public UpdateLedParamsEvent(DeviceSystemSetBean.LedParamsBean ledParamsBean) {
        this.ledParamsBean = ledParamsBean;
    }

    public DeviceSystemSetBean.LedParamsBean getLedParamsBean() {
        return ledParamsBean;
    }

    public void setLedParamsBean(DeviceSystemSetBean.LedParamsBean ledParamsBean) {
        this.ledParamsBean = ledParamsBean;
    }
}
