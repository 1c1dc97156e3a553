/*
 * Carries one device's configuration as plain fields with a getter and setter each. The values are
 * a remote host address, Modbus address, baud rate, collection and valve timing and offline
 * settings, and a transmit and receive frequency for each of four collection points. It also holds
 * device time, password, firmware version and ICCID. No setter validates or converts, so each
 * value is stored and returned unchanged. Numeric fields read 0 and string fields read null until
 * set.
 */
package com.dornera.loragateway_128.bean;

public class DeviceConfigSetBean {
    /**
     * 远程IP地址
     */
    private String hostAddress;
    /**
     * Modbus通讯地址
     */
    private short modbusAddress;
    /**
     * 波特率
     */
    private long baud_rate;
    /**
     * 采集时间间隔
     */
    private int collectionTimeInterval;
    /**
     * 采集离线判读次数
     */
    private int collectionOfflineJudgment;
    /**
     * 阀门状态采集时间间隔
     */
    private int valveStatusAcquisitionInterval;
    /**
     * 阀门离线判断时间间隔
     */
    private int valveOfflineJudgmentInterval;
    /**
     * 采集点1发射频率
     */
    private long emissionFrequencyCollect1;
    /**
     * 采集点1接收频率
     */
    private long receivedFrequencyCollect1;
    /**
     * 采集点2发射频率
     */
    private long emissionFrequencyCollect2;
    /**
     * 采集点2接收频率
     */
    private long receivedFrequencyCollect2;
    /**
     * 采集点3发射频率
     */
    private long emissionFrequencyCollect3;
    /**
     * 采集点3接收频率
     */
    private long receivedFrequencyCollect3;
    /**
     * 采集点4发射频率
     */
    private long emissionFrequencyCollect4;
    /**
     * 采集点4接收频率
     */
    private long receivedFrequencyCollect4;
    /**
     * 设备时间
     */
    private long deviceTime;
    /**
     * 设备密码
     */
    private String password;
    /**
     * 固件版本
     */
    private String version;
    /**
     * iccid
     */
    private String iccid;

    /**
     * Any string is stored as given; the address is neither parsed nor resolved here.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * A Java short is signed, so the setter accepts any value from -32768 to 32767 and stores it
     * unchanged.
     */
    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    /**
     * Held as a long; a value such as 115200 round-trips unchanged through setBaud_rate and
     * getBaud_rate.
     */
    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    /**
     * The two collection settings differ in kind: this one is an interval, while
     * collectionOfflineJudgment is a count of judgments.
     */
    public int getCollectionTimeInterval() {
        return collectionTimeInterval;
    }

    public void setCollectionTimeInterval(int collectionTimeInterval) {
        this.collectionTimeInterval = collectionTimeInterval;
    }

    public int getCollectionOfflineJudgment() {
        return collectionOfflineJudgment;
    }

    public void setCollectionOfflineJudgment(int collectionOfflineJudgment) {
        this.collectionOfflineJudgment = collectionOfflineJudgment;
    }

    public int getValveStatusAcquisitionInterval() {
        return valveStatusAcquisitionInterval;
    }

    public void setValveStatusAcquisitionInterval(int valveStatusAcquisitionInterval) {
        this.valveStatusAcquisitionInterval = valveStatusAcquisitionInterval;
    }

    public int getValveOfflineJudgmentInterval() {
        return valveOfflineJudgmentInterval;
    }

    public void setValveOfflineJudgmentInterval(int valveOfflineJudgmentInterval) {
        this.valveOfflineJudgmentInterval = valveOfflineJudgmentInterval;
    }

    /**
     * Each of the four collection points has its own pair of numbered accessors and there is no
     * indexed form. Code handling point n must pick the matching pair; for example, point 3 uses
     * getEmissionFrequencyCollect3 and getReceivedFrequencyCollect3.
     */
    public long getEmissionFrequencyCollect1() {
        return emissionFrequencyCollect1;
    }

    public void setEmissionFrequencyCollect1(long emissionFrequencyCollect1) {
        this.emissionFrequencyCollect1 = emissionFrequencyCollect1;
    }

    public long getReceivedFrequencyCollect1() {
        return receivedFrequencyCollect1;
    }

    public void setReceivedFrequencyCollect1(long receivedFrequencyCollect1) {
        this.receivedFrequencyCollect1 = receivedFrequencyCollect1;
    }

    public long getEmissionFrequencyCollect2() {
        return emissionFrequencyCollect2;
    }

    public void setEmissionFrequencyCollect2(long emissionFrequencyCollect2) {
        this.emissionFrequencyCollect2 = emissionFrequencyCollect2;
    }

    public long getReceivedFrequencyCollect2() {
        return receivedFrequencyCollect2;
    }

    public void setReceivedFrequencyCollect2(long receivedFrequencyCollect2) {
        this.receivedFrequencyCollect2 = receivedFrequencyCollect2;
    }

    public long getEmissionFrequencyCollect3() {
        return emissionFrequencyCollect3;
    }

    public void setEmissionFrequencyCollect3(long emissionFrequencyCollect3) {
        this.emissionFrequencyCollect3 = emissionFrequencyCollect3;
    }

    public long getReceivedFrequencyCollect3() {
        return receivedFrequencyCollect3;
    }

    public void setReceivedFrequencyCollect3(long receivedFrequencyCollect3) {
        this.receivedFrequencyCollect3 = receivedFrequencyCollect3;
    }

    public long getEmissionFrequencyCollect4() {
        return emissionFrequencyCollect4;
    }

    public void setEmissionFrequencyCollect4(long emissionFrequencyCollect4) {
        this.emissionFrequencyCollect4 = emissionFrequencyCollect4;
    }

    public long getReceivedFrequencyCollect4() {
        return receivedFrequencyCollect4;
    }

    public void setReceivedFrequencyCollect4(long receivedFrequencyCollect4) {
        this.receivedFrequencyCollect4 = receivedFrequencyCollect4;
    }

    /**
     * Stored as a raw long with no conversion; its unit is whatever the caller of the setter uses.
     */
    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    /**
     * Returns the stored String object itself, or null if setPassword was never called.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The version is kept as a String and is not parsed into numbers here.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Kept as a String, so every character, including any leading zeros, survives exactly as set.
     */
    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
