/*
 * Plain mutable holder for one electrical fire-protection device's parameter set. It covers
 * identity (address, ICCID), upload and voice-alarm intervals, server host, port and password,
 * software version, device clock, alarm delay and auto-dial text, and relay and
 * pyroelectric-module states. Each field defaults to null or zero until its setter runs. No setter
 * validates or converts its argument, and no field depends on another, so setters can be called in
 * any order with the same result.
 */
package com.dornera.fireproofing;

/**
 * 电气防火设备参数实体类
 */
public class DeviceConfigSetBean {
    /**
     * 设备地址
     */
    private String address;
    /**
     * ICCID
     */
    private String iccid;
    /**
     * 上传间隔
     */
    private int uploadInterval;
    /**
     * 语音播报间隔
     */
    private int voiceAlarmInterval;
    /**
     * 域名
     */
    private String url;
    /**
     * 端口
     */
    private int port;
    /**
     * 服务器连接密码
     */
    private String password;
    /**
     * 软件版本
     */
    private String version;
    /**
     * 设备时间（毫秒）
     */
    private long deviceTime;
    /**
     * 报警延时
     */
    private int alarmDelay;
    /**
     * 自动追拨语音
     */
    private String alarmContent;
    /**
     * 继电器状态
     */
    private byte relayStatus;
    /**
     * 热释电模块状态
     */
    private byte humanBodyDetectorStatus;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public int getVoiceAlarmInterval() {
        return voiceAlarmInterval;
    }

    public void setVoiceAlarmInterval(int voiceAlarmInterval) {
        this.voiceAlarmInterval = voiceAlarmInterval;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    /**
     * Stored as given; the field is documented as milliseconds, so a value in seconds must be
     * multiplied by 1000 before it is set, or the time it stands for is off by that factor.
     */
    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public byte getRelayStatus() {
        return relayStatus;
    }

    /**
     * Kept as a raw signed byte, so a status code above 127 reads back negative; mask with 0xff
     * (for example 0xC8 & 0xff = 200) when treating it as unsigned.
     */
    public void setRelayStatus(byte relayStatus) {
        this.relayStatus = relayStatus;
    }

    public byte getHumanBodyDetectorStatus() {
        return humanBodyDetectorStatus;
    }

    /**
     * Same raw-byte rule as the relay status: values above 127 come back negative unless masked
     * with 0xff.
     */
    public void setHumanBodyDetectorStatus(byte humanBodyDetectorStatus) {
        this.humanBodyDetectorStatus = humanBodyDetectorStatus;
    }
}
