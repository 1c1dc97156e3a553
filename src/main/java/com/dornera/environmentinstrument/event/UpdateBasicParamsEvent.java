/*
 * Wraps one DeviceSystemSetBean.BasicParamsBean reference, set in the constructor and replaceable
 * through the setter. The getter returns that same object, not a copy, so any change to it is seen
 * by everyone holding the event.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;

public class UpdateBasicParamsEvent {
    private DeviceSystemSetBean.BasicParamsBean basicParamsBean;

    public UpdateBasicParamsEvent(DeviceSystemSetBean.BasicParamsBean basicParamsBean) {
        this.basicParamsBean = basicParamsBean;
    }

    public DeviceSystemSetBean.BasicParamsBean getBasicParamsBean() {
        return basicParamsBean;
    }

    public void setBasicParamsBean(DeviceSystemSetBean.BasicParamsBean basicParamsBean) {
        this.basicParamsBean = basicParamsBean;
    }
}
