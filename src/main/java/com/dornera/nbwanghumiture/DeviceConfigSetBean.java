/*
 * Mutable holder for a humidity-temperature collector's settings: identity, SIM and module
 * numbers, server domain and port, password, version, one record interval and two calibration
 * offsets. Setters store values unchanged and getters return them. Nothing is validated or
 * derived, and fields never set read as null or 0.
 */
package com.dornera.nbwanghumiture;

/**
 * NB温湿度采集器参数实体类
 */
public class DeviceConfigSetBean {
    /**
     * 设备编号
     */
    private String address;
    /**
     * 域名
     */
    private String url;
    /**
     * SIM卡ICCID
     */
    private String iccid;
    /**
     * IMEI
     */
    private String imei;
    /**
     * 端口
     */
    private int port;
    /**
     * 密码
     */
    private String password;
    /**
     * 软件版本
     */
    private String version;
    /**
     * 正常记录间隔（分钟）
     */
    private int normalRecordInterval;
    /**
     * 温度偏差
     */
    private float tempDeviationValue;
    /**
     * 湿度偏差
     */
    private float humDeviationValue;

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

    /**
     * Kept as a String, so any leading zeros passed in are preserved.
     */
    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Returns the stored int as is; setPort does not reject values outside 0–65535.
     */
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

    public int getNormalRecordInterval() {
        return normalRecordInterval;
    }

    /**
     * Stores minutes as given; 0 or negative values are kept without a check.
     */
    public void setNormalRecordInterval(int normalRecordInterval) {
        this.normalRecordInterval = normalRecordInterval;
    }

    public float getTempDeviationValue() {
        return tempDeviationValue;
    }

    /**
     * This class only stores the offset and never applies it to a reading.
     */
    public void setTempDeviationValue(float tempDeviationValue) {
        this.tempDeviationValue = tempDeviationValue;
    }

    public float getHumDeviationValue() {
        return humDeviationValue;
    }

    public void setHumDeviationValue(float humDeviationValue) {
        this.humDeviationValue = humDeviationValue;
    }
}
