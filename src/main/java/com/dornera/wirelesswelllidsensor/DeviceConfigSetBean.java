/*
 * Holds one set of device configuration values in mutable fields, each with a plain getter and
 * setter that does no checking. It covers the server address, URL and port, two record intervals,
 * device identifiers and version, online state, a timestamp, calibration K and B values for dip
 * angle and water level, dip angle limits, coordinates, a water-out threshold, laser ranging
 * range, horizontal alignment and a password. Fields start at Java defaults, null for strings and
 * zero for numbers, until something sets them.
 */
package com.dornera.wirelesswelllidsensor;

public class DeviceConfigSetBean {
    private String address;
    private String url;
    /**
     * Held as an int with no range check, so values outside the 0 to 65535 TCP port range are
     * stored as given.
     */
    private int port;
    /**
     * Neither interval setter checks its value, so zero or negative intervals are kept as set;
     * their units are not fixed here.
     */
    private int normalRecordInterval;
    private int alarmRecordInterval;
    private String iccid;
    private String imei;
    private String version;
    private byte onlineState;
    private long datetime;
    /**
     * The accessors for this field and the next use a lowercase x after get and set, so renaming
     * either side breaks the pairing that bean-style property mapping depends on.
     */
    private float xKValue;//dipAngle K
    private float xBValue;//dipAngle B
    private float waterCalibrationValueK;
    private float waterCalibrationValueB;
    /**
     * The max and min setters are independent, so nothing keeps dipAngleMin at or below
     * dipAngleMax.
     */
    private float dipAngleMax;//灾害倾角最大值
    private float dipAngleMin;//灾害倾角最小值
    private float lng;//经度
    private float lat;//纬度
    private float waterOutThresholdValue;
    private float laserRangingRange;  //激光测距量程
    /**
     * A short holds only -32768 to 32767, so wider values must be narrowed before the setter is
     * called.
     */
    private short horizontalAlignment;

    private String password;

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

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getNormalRecordInterval() {
        return normalRecordInterval;
    }

    public void setNormalRecordInterval(int normalRecordInterval) {
        this.normalRecordInterval = normalRecordInterval;
    }

    public int getAlarmRecordInterval() {
        return alarmRecordInterval;
    }

    public void setAlarmRecordInterval(int alarmRecordInterval) {
        this.alarmRecordInterval = alarmRecordInterval;
    }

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(byte onlineState) {
        this.onlineState = onlineState;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public float getxKValue() {
        return xKValue;
    }

    public void setxKValue(float xKValue) {
        this.xKValue = xKValue;
    }

    public float getxBValue() {
        return xBValue;
    }

    public void setxBValue(float xBValue) {
        this.xBValue = xBValue;
    }

    public float getWaterCalibrationValueK() {
        return waterCalibrationValueK;
    }

    public void setWaterCalibrationValueK(float waterCalibrationValueK) {
        this.waterCalibrationValueK = waterCalibrationValueK;
    }

    public float getWaterCalibrationValueB() {
        return waterCalibrationValueB;
    }

    public void setWaterCalibrationValueB(float waterCalibrationValueB) {
        this.waterCalibrationValueB = waterCalibrationValueB;
    }

    public float getDipAngleMax() {
        return dipAngleMax;
    }

    public void setDipAngleMax(float dipAngleMax) {
        this.dipAngleMax = dipAngleMax;
    }

    public float getDipAngleMin() {
        return dipAngleMin;
    }

    public void setDipAngleMin(float dipAngleMin) {
        this.dipAngleMin = dipAngleMin;
    }

    public float getWaterOutThresholdValue() {
        return waterOutThresholdValue;
    }

    public void setWaterOutThresholdValue(float waterOutThresholdValue) {
        this.waterOutThresholdValue = waterOutThresholdValue;
    }

    public float getLaserRangingRange() {
        return laserRangingRange;
    }

    public void setLaserRangingRange(float laserRangingRange) {
        this.laserRangingRange = laserRangingRange;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public short getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(short horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
