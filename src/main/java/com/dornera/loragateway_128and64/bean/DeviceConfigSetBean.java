/*
 * Plain holder for a device's configuration settings. It keeps version and password strings, a
 * device time, a host address and a Modbus address, and a baud rate. It also keeps collection and
 * valve polling intervals, an emission and received frequency pair for each of two collect modules
 * and two control modules, and an ICCID. Every member is a private field whose getter and setter
 * store and return the value with no check or conversion, so any range or unit rule belongs to the
 * code that fills and reads the bean.
 */
package com.dornera.loragateway_128and64.bean;

public class DeviceConfigSetBean {
    // 设置
    private String version;
    private String password;
    /**
     * A long stored as given; the bean applies no conversion, so its meaning depends on the
     * caller.
     */
    private long deviceTime;
    /**
     * Kept as a String; null and empty values pass through unchanged.
     */
    private String hostAddress;
    /**
     * A short, so it can hold -32768 to 32767, and the setter accepts any of them, negatives
     * included.
     */
    private short modbusAddress;

    /**
     * Stored as a long, and the setter takes any value, including zero.
     */
    private long baud_rate;
    /**
     * The four interval and judgment values below are plain ints; zero or negative values are
     * stored as given, with no range check.
     */
    private int collectionTimeInterval;
    private int collectionOfflineJudgment;

    private int valveStatusAcquisitionInterval;
    private int valveOfflineJudgmentInterval;

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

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
     * Eight frequencies: one emission and one received value for each of collect modules 1 and 2
     * and control modules 1 and 2. Each is set on its own, so nothing here keeps a pair
     * consistent.
     */
    private long emissionFrequencyCollect1;
    private long receivedFrequencyCollect1;
    private long emissionFrequencyCollect2;
    private long receivedFrequencyCollect2;
    private long emissionFrequencyControl1;
    private long receivedFrequencyControl1;
    private long emissionFrequencyControl2;
    private long receivedFrequencyControl2;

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

    public long getEmissionFrequencyControl1() {
        return emissionFrequencyControl1;
    }

    public void setEmissionFrequencyControl1(long emissionFrequencyControl1) {
        this.emissionFrequencyControl1 = emissionFrequencyControl1;
    }

    public long getReceivedFrequencyControl1() {
        return receivedFrequencyControl1;
    }

    public void setReceivedFrequencyControl1(long receivedFrequencyControl1) {
        this.receivedFrequencyControl1 = receivedFrequencyControl1;
    }

    public long getEmissionFrequencyControl2() {
        return emissionFrequencyControl2;
    }

    public void setEmissionFrequencyControl2(long emissionFrequencyControl2) {
        this.emissionFrequencyControl2 = emissionFrequencyControl2;
    }

    public long getReceivedFrequencyControl2() {
        return receivedFrequencyControl2;
    }

    public void setReceivedFrequencyControl2(long receivedFrequencyControl2) {
        this.receivedFrequencyControl2 = receivedFrequencyControl2;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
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

    /**
     * Declared apart from the other fields but handled the same way: stored and returned as is,
     * with null allowed.
     */
    private String iccid;

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

}
