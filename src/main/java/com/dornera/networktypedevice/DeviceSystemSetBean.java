/*
 * Groups one device's type, name, basic settings and slot list into a single object. The basic
 * settings and the list are held by reference, so changes made through getDeviceConfigSetBean or
 * getSlotParamsBeans show up in this object.
 */
package com.dornera.networktypedevice;

import java.util.List;

/**
 * All settings of one device as exported to and imported from a .prm file.
 */
public class DeviceSystemSetBean {
    private int deviceType;//设备类型
    private String deviceName;//设备名称
    private DeviceConfigSetBean deviceConfigSetBean;//基本参数
    /**
     * Null until setSlotParamsBeans is called; an empty list and null are distinct.
     */
    private List<SlotParamsBean> slotParamsBeans;//槽位参数

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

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
