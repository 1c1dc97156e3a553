/*
 * Groups a device's type, name and configuration with its lists of collect and control channels in
 * one object. Both lists start empty and non-null, while the configuration stays null until it is
 * set.
 */
package com.dornera.loragateway.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceSystemSetBean {
    private int deviceType;
    private String deviceName;
    private DeviceConfigSetBean deviceConfigSetBean;
    private List<CollectModuleChannelBean> collectModuleChannelBeans;
    private List<ControlModuleChannelBean> controlModuleChannelBeans;

    {
        collectModuleChannelBeans = new ArrayList<>();
        controlModuleChannelBeans = new ArrayList<>();
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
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

    /**
     * Returns the live list, so adding or removing through it changes this bean directly.
     */
    public List<CollectModuleChannelBean> getCollectModuleChannelBeans() {
        return collectModuleChannelBeans;
    }

    /**
     * Replaces the reference outright. Passing null undoes the non-null start, and so does the
     * matching control-list setter.
     */
    public void setCollectModuleChannelBeans(List<CollectModuleChannelBean> collectModuleChannelBeans) {
        this.collectModuleChannelBeans = collectModuleChannelBeans;
    }

    public List<ControlModuleChannelBean> getControlModuleChannelBeans() {
        return controlModuleChannelBeans;
    }

    public void setControlModuleChannelBeans(List<ControlModuleChannelBean> controlModuleChannelBeans) {
        this.controlModuleChannelBeans = controlModuleChannelBeans;
    }
}
