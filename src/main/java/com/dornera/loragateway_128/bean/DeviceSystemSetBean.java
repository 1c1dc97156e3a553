/*
 * Groups a device's system settings: name, type, a network configuration object, a
 * DeviceConfigSetBean, and four lists of collection-module channels. The two nested objects are
 * null until set, while the four lists start empty. Each getter returns the field as held, so
 * changes made through a returned object land in this bean.
 */
package com.dornera.loragateway_128.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备系统设置信息
 */
public class DeviceSystemSetBean {
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备类型
     */
    private int deviceType;
    /**
     * 网络配置
     */
    private NetWorkConfigBean netWorkConfigBean;
    /**
     * 设备配置
     */
    private DeviceConfigSetBean deviceConfigSetBean;
    /**
     * 采集模组通道
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans1 = new ArrayList<>();
    /**
     * Lists two to four also start as empty ArrayLists, so a new bean never returns null from
     * their getters.
     */
    private List<CollectModuleChannelBean> collectModuleChannelBeans2 = new ArrayList<>();
    private List<CollectModuleChannelBean> collectModuleChannelBeans3 = new ArrayList<>();
    private List<CollectModuleChannelBean> collectModuleChannelBeans4 = new ArrayList<>();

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

    /**
     * Null until setNetWorkConfigBean is called.
     */
    public NetWorkConfigBean getNetWorkConfigBean() {
        return netWorkConfigBean;
    }

    public void setNetWorkConfigBean(NetWorkConfigBean netWorkConfigBean) {
        this.netWorkConfigBean = netWorkConfigBean;
    }

    public DeviceConfigSetBean getDeviceConfigSetBean() {
        return deviceConfigSetBean;
    }

    public void setDeviceConfigSetBean(DeviceConfigSetBean deviceConfigSetBean) {
        this.deviceConfigSetBean = deviceConfigSetBean;
    }

    /**
     * Returns the live list, not a copy; for instance, a ModuleCollectChannelAdapter given this
     * list edits these same channel beans.
     */
    public List<CollectModuleChannelBean> getCollectModuleChannelBeans1() {
        return collectModuleChannelBeans1;
    }

    /**
     * Replaces the reference outright; passing null makes getCollectModuleChannelBeans1 return
     * null until it is set again.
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

    public List<CollectModuleChannelBean> getCollectModuleChannelBeans3() {
        return collectModuleChannelBeans3;
    }

    public void setCollectModuleChannelBeans3(List<CollectModuleChannelBean> collectModuleChannelBeans3) {
        this.collectModuleChannelBeans3 = collectModuleChannelBeans3;
    }

    public List<CollectModuleChannelBean> getCollectModuleChannelBeans4() {
        return collectModuleChannelBeans4;
    }

    /**
     * Each list setter drops the previous list, so callers still holding the old one no longer
     * affect this bean.
     */
    public void setCollectModuleChannelBeans4(List<CollectModuleChannelBean> collectModuleChannelBeans4) {
        this.collectModuleChannelBeans4 = collectModuleChannelBeans4;
    }
}
