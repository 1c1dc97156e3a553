/*
 * Plain mutable holder of one device's parameter set: address, platform domain and port, password,
 * ICCID, IMEI, program version, online state, device time, coordinates, the two record intervals
 * and three water-level float values. Each field has one getter and one setter that store and
 * return the value unchanged, with no checks or conversions. Until a caller sets them, the string
 * fields read null and the numeric fields read zero.
 */
package com.dornera.buriedwaterpoint;

/**
 * 埋地式水浸监测点的设备参数，由 BlueToothCodeUtil.getDeviceParam 从读参数应答填入。
 */
public class DeviceConfigSetBean {
    private String address;//设备地址
    private String url;//平台域名
    private int port;//平台端口
    private String password;//设备密码
    /**
     * Kept as text, so any leading zeros survive and no numeric range limits the value.
     */
    private String iccid;
    private String imei;
    private String version;//程序版本号
    /**
     * A single signed byte; values above 127 come back negative unless the reader masks them with
     * 0xff.
     */
    private byte onlineState;//上线状态
    private long datetime;//设备时间（毫秒）
    /**
     * float holds about seven significant digits, so a coordinate such as 116.397128 keeps roughly
     * four to five decimal places.
     */
    private float lng;//经度
    private float lat;//纬度
    /**
     * Plain int with no unit conversion; whatever the caller stores is returned as is.
     */
    private int normalRecordInterval;//正常记录间隔
    private int alarmRecordInterval;//报警记录间隔
    private float waterCalibrationValueK;//水位校准值K
    private float waterCalibrationValueB;//水位校准值B
    private float waterOutThresholdValue;//出水阈值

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public float getWaterOutThresholdValue() {
        return waterOutThresholdValue;
    }

    public void setWaterOutThresholdValue(float waterOutThresholdValue) {
        this.waterOutThresholdValue = waterOutThresholdValue;
    }
}
