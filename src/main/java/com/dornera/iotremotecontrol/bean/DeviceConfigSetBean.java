/*
 * Holds one remote-control device's settings as plain mutable fields: identity and SIM values,
 * server url and port, timing values, channel count, password and version. Every setter stores its
 * argument unchanged and every getter returns it. There are no checks and no derived values, so
 * String fields that were never set read as null and numeric ones read as 0.
 */
package com.dornera.iotremotecontrol.bean;

public class DeviceConfigSetBean {

    private String address;//地址
    private String iccid;
    private String url;
    private String deviceName;//设备名称
    private int port;//端口号
    private int dataUploadInterval;//数据间隔时间
    private int closeAllRelayDelay;//关闭所有继电器延时时间
    /**
     * Kept as a short, so the count cannot go above 32767, and callers must cast, e.g.
     * setChannelCount((short) 8).
     */
    private short channelCount;//通道数
    /**
     * Held as the String given.
     */
    private String password;
    private String version;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public int getCloseAllRelayDelay() {
        return closeAllRelayDelay;
    }

    public void setCloseAllRelayDelay(int closeAllRelayDelay) {
        this.closeAllRelayDelay = closeAllRelayDelay;
    }

    public short getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(short channelCount) {
        this.channelCount = channelCount;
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
}
