/*
 * Wraps one DeviceSystemSetBean.CircumscribeParams reference, set in the constructor and
 * replaceable through the setter. The getter returns that same object rather than a copy, so edits
 * made through it are seen by every holder of this event.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;

public class UpdateCircumscribeParamsEvent {
    private DeviceSystemSetBean.CircumscribeParams circumscribeParams;

    public UpdateCircumscribeParamsEvent(DeviceSystemSetBean.CircumscribeParams circumscribeParams) {
        this.circumscribeParams = circumscribeParams;
    }

    public DeviceSystemSetBean.CircumscribeParams getCircumscribeParams() {
        return circumscribeParams;
    }

    public void setCircumscribeParams(DeviceSystemSetBean.CircumscribeParams circumscribeParams) {
        this.circumscribeParams = circumscribeParams;
    }
}
