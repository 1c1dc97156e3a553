package com.dornera.gnssdatamodule;

import java.util.List;

/**
 * All settings of one device: the basic parameters and the slot list.
 */
public class DeviceSystemSetBean {
    private DeviceConfigSetBean deviceConfigSetBean;//基本参数
    private List<SlotParamsBean> slotParamsBeans;//槽位参数

    public DeviceConfigSetBean getDeviceConfigSetBean() {
        return deviceConfigSetBean;
    }

    public void setDeviceConfigSetBean(DeviceConfigSetBean deviceConfigSetBean) {
        this.deviceConfigSetBean = deviceConfigSetBean;
    }

    public List<SlotParamsBean> getSlotParamsBeans() {
        return slotParamsBeans;
    }

    public void setSlotParamsBeans(List<SlotParamsBean> slotParamsBeans) {
        this.slotParamsBeans = slotParamsBeans;
    }
}
