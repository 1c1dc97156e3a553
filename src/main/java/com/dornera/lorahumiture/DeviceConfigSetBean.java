/*
 * Holds the device settings that BlueToothCodeUtil.getDeviceParam decodes from an id-keyed reply,
 * one field per parameter id named in each field comment. It has plain getters and setters with no
 * validation, so every value is exactly what getDeviceParam derived from the raw bytes.
 */
package com.dornera.lorahumiture;

/**
 *   功   能：蓝牙温湿度下发配置
 */
public class DeviceConfigSetBean {

    /**
     * 主机地址 id=4831
     */
    private String hostAddress;

    /**
     * 从机地址 id=7645
     */
    private int slaveAddress;

    /**
     * 数据更新间隔 id=56
     */
    private int dataUpdateInterval;

    /**
     * 发送频率 id=5610
     */
    private long emissionFrequency;

    /**
     * 接收频率 id=5611
     */
    private long receivedFrequency;

    /**
     * 密码 id=5606
     */
    private String password;

    /**
     * 通讯协议 id=4790
     */
    private byte communicationProtocol;

    /**
     * 版本号 id=3446
     */
    private String version;

    /**
     * 设备时间 id=5006
     */
    private long deviceDate;

    /**
     * 数据上传时间间隔 id=41
     */
    private int uploadInterval;

    /**
     * 温度偏差值 id=252
     */
    private float tempDeviationValue;

    /**
     * 湿度偏差值 id=263
     */
    private float humDeviationValue;

    /**
     * Filled with the hex-string form of id 4831's bytes, not a number.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getSlaveAddress() {
        return slaveAddress;
    }

    public void setSlaveAddress(int slaveAddress) {
        this.slaveAddress = slaveAddress;
    }

    public long getEmissionFrequency() {
        return emissionFrequency;
    }

    public void setEmissionFrequency(long emissionFrequency) {
        this.emissionFrequency = emissionFrequency;
    }

    public long getReceivedFrequency() {
        return receivedFrequency;
    }

    public void setReceivedFrequency(long receivedFrequency) {
        this.receivedFrequency = receivedFrequency;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    /**
     * Holds getDeviceParam's result: the device count with the zone offset removed, multiplied by
     * 1000.
     */
    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    /**
     * Formatted as "V" plus two hex parts, for example "V1.23".
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Set from a big-endian float as sent, with no division by 10 as getRealTimeData applies to
     * live readings.
     */
    public float getTempDeviationValue() {
        return tempDeviationValue;
    }

    public void setTempDeviationValue(float tempDeviationValue) {
        this.tempDeviationValue = tempDeviationValue;
    }

    public float getHumDeviationValue() {
        return humDeviationValue;
    }

    public void setHumDeviationValue(float humDeviationValue) {
        this.humDeviationValue = humDeviationValue;
    }

    public int getDataUpdateInterval() {
        return dataUpdateInterval;
    }

    public void setDataUpdateInterval(int dataUpdateInterval) {
        this.dataUpdateInterval = dataUpdateInterval;
    }

    /**
     * Only the first byte of id 4790 is kept, signed, so a raw 0xFF reads as -1.
     */
    public byte getCommunicationProtocol() {
        return communicationProtocol;
    }

    public void setCommunicationProtocol(byte communicationProtocol) {
        this.communicationProtocol = communicationProtocol;
    }

    /**
     * Decoded as US-ASCII, the same charset getBytes uses for a PASSWORD item.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
