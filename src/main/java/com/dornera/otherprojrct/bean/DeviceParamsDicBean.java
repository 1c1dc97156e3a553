/*
 * Holds a map from short dictionary ids to String values, plus the device type and name. The map
 * is stored and returned by reference, so edits made through getDicMap change this object.
 */
package com.dornera.otherprojrct.bean;

import java.util.Map;

/**
 * 导出/导入的设备参数文件内容：字典id与值、设备类型、设备名称（以JSON经GZIP压缩保存）
 */
public class DeviceParamsDicBean {
    private Map<Short, String> dicMap;//字典id -> 参数值
    private int deviceType;//设备类型
    private String deviceName;//设备名称

    public Map<Short, String> getDicMap() {
        return dicMap;
    }

    public void setDicMap(Map<Short, String> dicMap) {
        this.dicMap = dicMap;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
