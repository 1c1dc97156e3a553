/*
 * Holds a device configuration as plain fields with getters and setters. It covers storage type
 * and upload action, recording and upload intervals, an address, baud rate and Modbus address,
 * channel count, IP settings, a target URL and port, a host address and a password. There is no
 * logic, validation or cross-field rule, so fields keep Java's defaults (null, 0) until set, and
 * any combination of values can be stored. Callers decide which fields matter for a given storage
 * or IP mode.
 */
package com.dornera.gnssdisplancement.version2.bean;

public class DeviceConfigSetBean2 {
    /**
     * 数据存储方式
     */
    private byte dataStoreType;
    /**
     * 保存间隔
     */
    private int recordInterval;
    /**
     * 地址
     */
    private String address;
    /**
     * 数据上报间隔
     */
    private int dataUploadInterval;
    /**
     * 波特率
     */
    private long baud_rate;
    /**
     * modbus地址
     */
    private short modbusAddress;

    /**
     * The field behind these accessors is declared below them; Java lets fields appear anywhere in
     * the class body, so this placement changes nothing.
     */
    public byte getStoreDataUploadAction() {
        return storeDataUploadAction;
    }

    public void setStoreDataUploadAction(byte storeDataUploadAction) {
        this.storeDataUploadAction = storeDataUploadAction;
    }

    /**
     * 存储数据上报方式
     */
    private byte storeDataUploadAction;

    /**
     * The recording interval is a plain int with no range check, so zero or negative values are
     * stored as given.
     */
    public int getRecordInterval() {
        return recordInterval;
    }

    public void setRecordInterval(int recordInterval) {
        this.recordInterval = recordInterval;
    }

    public byte getDataStoreType() {
        return dataStoreType;
    }

    public void setDataStoreType(byte dataStoreType) {
        this.dataStoreType = dataStoreType;
    }

    /**
     * 通道个数
     */
    private int channelNum;

    /**
     * The channel count is not range-checked, so a zero or negative count is kept unchanged.
     */
    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 静态IP
     */
    private String staticIP;
    /**
     * 子网掩码
     */
    private String subnetMask;
    /**
     * 网关地址
     */
    private String gatewayAddress;
    /**
     * IP获取方式
     */
    private byte ipFrom;
    /**
     * 目标地址
     */
    private String url;
    /**
     * 目标端口
     */
    private int port;
    /**
     * 主机地址
     */
    private String hostAddress;
    /**
     * 密码
     */
    private String password;

    /**
     * The static IP, subnet mask and gateway are kept as raw text and never parsed as addresses,
     * so malformed strings pass through unchanged.
     */
    public String getStaticIP() {
        return staticIP;
    }

    public void setStaticIP(String staticIP) {
        this.staticIP = staticIP;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }

    /**
     * The IP source is a raw byte code, and the bean does not link it to the static address
     * fields.
     */
    public byte getIpFrom() {
        return ipFrom;
    }

    public void setIpFrom(byte ipFrom) {
        this.ipFrom = ipFrom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The port is an int with no range check, so values outside 0 to 65535 are stored as given.
     */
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

    /**
     * The password is stored and returned as a plain String with no transformation.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The accessor names keep the underscore from the field name, so anything that maps properties
     * by name sees "Baud_rate".
     */
    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    /**
     * The Modbus address is a short with no range check on the values it accepts.
     */
    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }
}
