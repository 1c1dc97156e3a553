/*
 * Holds a handheld recorder's configuration as plain fields with getters and setters. Nothing is
 * derived, converted or validated: each setter stores its argument as given, and each getter
 * returns it. Fields stay at Java defaults, null for strings and zero for numbers, until set. Byte
 * sizes named in the field comments are not enforced here.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

/**
 * 手持式记录仪配置信息
 */
public class HandheldRecorderConfigBean {

    /**
     * setPassword accepts any string; the 4-byte hex form is not checked here.
     */
    private String password;//密码(4字节,为Hex)

    /**
     * Both version strings are stored at any length; the 12-byte sizes are not enforced by this
     * class.
     */
    private String softwareVersion;//软件版本(12字节)
    private String hardwareVersion;//硬件版本(12字节)
    /**
     * Held as a raw long; this class does not define how the date is encoded in it.
     */
    private long deviceDate;//设备日期,数据是日期的

    /**
     * These flags are Java bytes, signed from -128 to 127, so a device value above 127 read as
     * unsigned would come back negative.
     */
    private byte soundEnable;//声音启用
    private byte alarmEnable;//显示灯
    private byte batteryLevel;//电池电量


    /**
     * Shares the signed byte range of the flags above.
     */
    private byte recordEnable;//录音开始->录音状态
    /**
     * A long, so counts beyond the int range are kept.
     */
    private long storageCount;//存储条数

    //长短间隔
    private int normalRecordingInterval;//普通时的记录间隔
    /**
     * The normal, alarm and polling intervals are independent ints; no relation between them is
     * checked.
     */
    private int alarmRecordingInterval;//报警时的记录间隔
    private int pollingInterval;// 查询间隔，也就是采集间隔

    private int faultTolerantNum;//容错次数

    private int automaticShutdownTime;//自动关机时间

    /**
     * timeOut, faultTolerantNum and the shutdown time are stored as given, including zero or
     * negative values.
     */
    private int timeOut;//超时时间

    private int  displayInterval;//循环显示通道时间,单位：秒


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public byte getSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(byte soundEnable) {
        this.soundEnable = soundEnable;
    }

    public byte getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(byte alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public byte getRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(byte recordEnable) {
        this.recordEnable = recordEnable;
    }

    public long getStorageCount() {
        return storageCount;
    }

    public void setStorageCount(long storageCount) {
        this.storageCount = storageCount;
    }

    public int getNormalRecordingInterval() {
        return normalRecordingInterval;
    }

    public void setNormalRecordingInterval(int normalRecordingInterval) {
        this.normalRecordingInterval = normalRecordingInterval;
    }

    public int getAlarmRecordingInterval() {
        return alarmRecordingInterval;
    }

    public void setAlarmRecordingInterval(int alarmRecordingInterval) {
        this.alarmRecordingInterval = alarmRecordingInterval;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getFaultTolerantNum() {
        return faultTolerantNum;
    }

    public void setFaultTolerantNum(int faultTolerantNum) {
        this.faultTolerantNum = faultTolerantNum;
    }

    public int getAutomaticShutdownTime() {
        return automaticShutdownTime;
    }

    public void setAutomaticShutdownTime(int automaticShutdownTime) {
        this.automaticShutdownTime = automaticShutdownTime;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }
}
