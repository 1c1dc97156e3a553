/*
 * Holds the settings for one slave device: detector address, polling and alarm intervals, volume
 * and password. The getters and setters store and return values unchanged, with no validation.
 * Volume is a signed Java byte, so a caller narrowing a larger int sees values above 127 wrap to
 * negative.
 */
package com.dornera.speechbroadcast.activity;

/**
 * 从机参数设置实体类
 */

public class DeviceConfigSetBean {
    /**
     * 探测器地址
      */
    private String deviceAddress;
    /**
     * 轮询间隔时间
      */
    private int pollingInterval;
    /**
     * 报警间隔时间
      */
    private int alarmInterval;
    /**
     * 音量
     */
    private byte volume;
    /**
     * 密码
     */
    private String password;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public byte getVolume() {
        return volume;
    }

    public void setVolume(byte volume) {
        this.volume = volume;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
