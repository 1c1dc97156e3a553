/*
 * Groups everything about one device into a single object: its type and name, a NetWorkConfigBean,
 * a DeviceConfigSetBean, and four channel lists. Two of the lists hold collect-module channels and
 * two hold control-module channels. The lists start as empty ArrayLists, so their getters return a
 * list until a setter replaces it, while the two nested beans stay null until set.
 */
package com.dornera.loragateway_128and64.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceSystemSetBean {
    private int deviceType;
    private String deviceName;
    private NetWorkConfigBean netWorkConfigBean;
    private DeviceConfigSetBean deviceConfigSetBean;
    /**
     * Each getter returns this list object itself, not a copy, so changes made to it or to its
     * beans through a getter are seen by this object.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans1 = new ArrayList<>();
    private List<CollectModuleChannelBean> collectModuleChannelBeans2 = new ArrayList<>();
    private List<ControlModuleChannelBean> controlModuleChannelBeans1=new ArrayList<>();
    private List<ControlModuleChannelBean> controlModuleChannelBeans2=new ArrayList<>();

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

    public NetWorkConfigBean getNetWorkConfigBean() {
        return netWorkConfigBean;
    }

    public void setNetWorkConfigBean(NetWorkConfigBean netWorkConfigBean) {
        this.netWorkConfigBean = netWorkConfigBean;
    }

    /**
     * Returns null until setDeviceConfigSetBean has been called.
     */
    public DeviceConfigSetBean getDeviceConfigSetBean() {
        return deviceConfigSetBean;
    }

    public void setDeviceConfigSetBean(DeviceConfigSetBean deviceConfigSetBean) {
        this.deviceConfigSetBean = deviceConfigSetBean;
    }

    public List<CollectModuleChannelBean> getCollectModuleChannelBeans1() {
        return collectModuleChannelBeans1;
    }

    /**
     * Replaces the list reference; passing null makes the getter return null instead of an empty
     * list.
     */
    public void setCollectModuleChannelBeans1(List<CollectModuleChannelBean> collectModuleChannelBeans1) {
        this.collectModuleChannelBeans1 = collectModuleChannelBeans1;
    }

    public List<CollectModuleChannelBean> getCollectModuleChannelBeans2() {
        return collectModuleChannelBeans2;
    }

    public void setCollectModuleChannelBeans2(List<CollectModuleChannelBean> collectModuleChannelBeans2) {
        this.collectModuleChannelBeans2 = collectModuleChannelBeans2;
    }

    public List<ControlModuleChannelBean> getControlModuleChannelBeans1() {
        return controlModuleChannelBeans1;
    }

    /**
     * Replaces the list reference, and the caller's list becomes the one this object holds.
     */
    public void setControlModuleChannelBeans1(List<ControlModuleChannelBean> controlModuleChannelBeans1) {
        this.controlModuleChannelBeans1 = controlModuleChannelBeans1;
    }

    public List<ControlModuleChannelBean> getControlModuleChannelBeans2() {
        return controlModuleChannelBeans2;
    }

    public void setControlModuleChannelBeans2(List<ControlModuleChannelBean> controlModuleChannelBeans2) {
        this.controlModuleChannelBeans2 = controlModuleChannelBeans2;
    }
}
