/*
 * Mutable holder of the station's parameters, with one unchecked getter and setter pair per field.
 * Strings start null and numbers 0 until set, so a bean that was never filled shows network state
 * 0, the same as offline.
 */
package com.dornera.ultrasonicweatherstation;

/**
 * 超声波气象站设备参数，由 BlueToothCodeUtil.getDeviceParam 从读参数应答填入。
 */
public class DeviceConfigSetBean {
    private String address;//设备地址
    private String url;//平台域名
    private String iccid;
    private int port;//平台端口
    private String password;//设备密码
    /**
     * A long, and the setter accepts any value without checking it against rates the device
     * supports.
     */
    private long baudRate;//485波特率
    /**
     * A byte, so values other than 0, 1 and 2 are stored as they are; a reader must handle them
     * itself.
     */
    private byte networkState;//网络状态（0离线 1在线 2未知）
    private String version;//模块版本
    /**
     * Any int is accepted; no range is enforced here.
     */
    private int dataFrame;//数据帧

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public long getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(long baudRate) {
        this.baudRate = baudRate;
    }

    public byte getNetworkState() {
        return networkState;
    }

    public void setNetworkState(byte networkState) {
        this.networkState = networkState;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDataFrame() {
        return dataFrame;
    }

    public void setDataFrame(int dataFrame) {
        this.dataFrame = dataFrame;
    }
}
