/*
 * Keeps one device-info reply as read-only data: all three values are set once in the constructor,
 * and there are no setters, so they can only be read back.
 */
package com.dornera.fbparamset.nfc.bean;

/**
 * 设备信息（0x28 响应）：设备类型、程序版本、8字节设备编码（即设备密码）
 */
public class DeviceInfoBean {
    private short deviceType;
    private String deviceVersion;
    private String password;

    public DeviceInfoBean(short deviceType, String deviceVersion, String password) {
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.password = password;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getPassword() {
        return password;
    }
}
