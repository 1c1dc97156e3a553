/*
 * Carries one device's reported state: its MAC address and name, its IP and port, its hardware and
 * software versions, its device time, and its storage, SIM, network, power and GPRS status. Each
 * field is private, written only through its setter and read through its getter, so a new object
 * holds null strings and zeros until a caller fills it.
 */
package com.dornera.environmentinstrument.bean;

public class DeviceStateBean {
    private String macAddress ; // 设备 mac 地址

    private String deviceName ; // 设备名称。

    private String url ;  // ip 地址

    private int port ; // 端口号

    private String hardWareVersion; // 硬件版本号

    private String softwareVersion; // 软件版本号

    /**
     * Kept as a raw long; this class does no conversion, so the unit is whatever the setter's
     * caller supplies.
     */
    private long deviceDate ; // 设备 date

    /**
     * This and the other short status fields hold codes as given; nothing here maps them to
     * meanings or limits their range.
     */
    private short storeStatus ; // 存储状态

    /**
     * A long, so counts above the int range still fit.
     */
    private long storeCount ; // 存储数量

    private short simStatus ; // sim 卡状态

    private String iccid ; // iccid sim 卡卡号

    private short networkStatus ; // 网络状态

    private short powerSupplyMode; // 供电方式

    private short internetAccessStatus ; // 上网状态

    private short gprsStatus ; // gprs sim 卡的工作状态

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    /**
     * Any int is accepted, with no check that keeps it within the 0 to 65535 port range.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getHardWareVersion() {
        return hardWareVersion;
    }

    public void setHardWareVersion(String hardWareVersion) {
        this.hardWareVersion = hardWareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public short getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(short storeStatus) {
        this.storeStatus = storeStatus;
    }

    public long getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(long storeCount) {
        this.storeCount = storeCount;
    }

    public short getSimStatus() {
        return simStatus;
    }

    public void setSimStatus(short simStatus) {
        this.simStatus = simStatus;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public short getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(short networkStatus) {
        this.networkStatus = networkStatus;
    }

    public short getPowerSupplyMode() {
        return powerSupplyMode;
    }

    public void setPowerSupplyMode(short powerSupplyMode) {
        this.powerSupplyMode = powerSupplyMode;
    }

    public short getInternetAccessStatus() {
        return internetAccessStatus;
    }

    public void setInternetAccessStatus(short internetAccessStatus) {
        this.internetAccessStatus = internetAccessStatus;
    }

    public short getGprsStatus() {
        return gprsStatus;
    }

    /**
     * Like every setter here, it replaces the value with no validation and no notice to other
     * objects.
     */
    public void setGprsStatus(short gprsStatus) {
        this.gprsStatus = gprsStatus;
    }
}
