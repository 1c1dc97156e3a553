/*
 * Mutable holder for one GNSS data module's basic parameters: device address, upload interval and
 * first-upload delay, server URL, port and login password, ICCID, version, and the RS-485 poll
 * interval, response timeout, baud rate and parity. Fields default to null or zero until set, and
 * each setter stores its argument unchanged. No range is enforced here, so values must be checked
 * where they are entered or encoded.
 */
package com.dornera.gnssdatamodule;

/**
 * Basic network and RS-485 settings read from or sent to the device.
 */
public class DeviceConfigSetBean {
    private String address;//设备地址
    private int dataUploadInterval;//数据上报间隔
    private int firstUploadDelay;//首次上报延时
    private String url;//服务器地址
    private String iccid;//物联网卡ICCID
    private int port;//服务器端口
    private String password;//登录密码
    private String version;//版本
    private int pollInterval485;//485轮询间隔
    private int timeout485;//485响应超时
    /**
     * Held as a long, so it can carry any unsigned 32-bit rate without going negative; the bean
     * does not check that the rate is one the device supports.
     */
    private long baud_rate;//波特率
    /**
     * Raw byte code with no mapping to parity modes kept in this class; a value above 127 reads
     * back negative unless masked with 0xff.
     */
    private byte parity_check;//校验位

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public int getFirstUploadDelay() {
        return firstUploadDelay;
    }

    public void setFirstUploadDelay(int firstUploadDelay) {
        this.firstUploadDelay = firstUploadDelay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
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

    public int getPollInterval485() {
        return pollInterval485;
    }

    public void setPollInterval485(int pollInterval485) {
        this.pollInterval485 = pollInterval485;
    }

    public int getTimeout485() {
        return timeout485;
    }

    public void setTimeout485(int timeout485) {
        this.timeout485 = timeout485;
    }

    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    public byte getParity_check() {
        return parity_check;
    }

    public void setParity_check(byte parity_check) {
        this.parity_check = parity_check;
    }
}
