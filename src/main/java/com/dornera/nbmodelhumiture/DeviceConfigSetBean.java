/*
 * Mutable holder for an NB humidity-temperature device's parameters: platform address and port,
 * SIM and module identifiers, password and version, record intervals, alarm limits, calibration
 * offsets and the step setting. Each getter returns exactly what its setter stored, with no
 * validation or conversion. Limit pairs such as tempMin and tempMax are stored independently, so
 * any ordering between them must be kept by the caller. Unset String fields read as null and
 * numeric ones as 0.
 */
package com.dornera.nbmodelhumiture;

/**
 * NB温湿度设备参数，由 BlueToothCodeUtil.getDeviceParam 从读参数应答填入。
 */
public class DeviceConfigSetBean {
    private String address;//设备地址
    private String url;//平台域名
    /**
     * Any int is stored; no 0–65535 check happens here.
     */
    private int port;//平台端口
    /**
     * ICCID and IMEI are kept as Strings, so leading zeros in the value given survive, unlike with
     * a numeric type.
     */
    private String iccid;
    private String imei;
    private String password;//设备密码
    private String version;//程序版本号
    private int dataUpdateInterval;//数据更新间隔
    /**
     * Both record intervals are ints stored as given; a value of 0 is kept like any other.
     */
    private int normalRecordInterval;//正常记录间隔（分）
    private int alarmRecordInterval;//报警记录间隔（分）
    private float tempMax;//温度上限
    private float tempMin;//温度下限
    private float humMax;//湿度上限
    private float humMin;//湿度下限
    /**
     * Stored as a float offset; this class does not apply it to any reading.
     */
    private float tempDeviationValue;//温度校准值
    private float humDeviationValue;//湿度校准值
    /**
     * Paired by name with stepSwitch below, but neither field reads the other here.
     */
    private float tempStepValue;//温度突变值
    /**
     * A byte flag stored unchecked, so e.g. (byte) 1 and (byte) 2 are both kept as given.
     */
    private byte stepSwitch;//突变开关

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

    public int getDataUpdateInterval() {
        return dataUpdateInterval;
    }

    public void setDataUpdateInterval(int dataUpdateInterval) {
        this.dataUpdateInterval = dataUpdateInterval;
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

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public float getHumMax() {
        return humMax;
    }

    public void setHumMax(float humMax) {
        this.humMax = humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public void setHumMin(float humMin) {
        this.humMin = humMin;
    }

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

    public float getTempStepValue() {
        return tempStepValue;
    }

    public void setTempStepValue(float tempStepValue) {
        this.tempStepValue = tempStepValue;
    }

    public byte getStepSwitch() {
        return stepSwitch;
    }

    public void setStepSwitch(byte stepSwitch) {
        this.stepSwitch = stepSwitch;
    }
}
