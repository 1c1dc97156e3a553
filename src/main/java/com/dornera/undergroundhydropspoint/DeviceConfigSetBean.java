/*
 * Mutable holder for one device's configuration and status values: each field has a plain getter
 * and setter pair, with no validation, defaults beyond Java's zero and null, or logic between
 * fields.
 */
package com.dornera.undergroundhydropspoint;

public class DeviceConfigSetBean {

    /**
     * Accessor names follow this field exactly, including the lowercase b after get and set, so
     * callers must use getbDeviceAddress and setbDeviceAddress as written.
     */
    private int    bDeviceAddress;
    private String deviceBleName;
    private String password;
    /**
     * Both frequencies are long, so values above the int limit of 2,147,483,647 fit without
     * overflow; no unit or range is checked here.
     */
    private long    emissionFrequency;
    private long    receivedFrequency;
    private int     uploadInterval;
    private long    deviceDate;
    private String  deviceProcedureVersion;

    private int     waterImmersionThreshold;
    /**
     * Held as a Java byte, so it only ranges from -128 to 127; a caller casting an int wraps
     * anything above 127, for example 200 becomes -56.
     */
    private byte    batteryLevel;
    private int currentWaterLevel;
    private int currentWaterImmersionValue;

    /**
     * Two float factors kept as given; nothing in this class applies them to any reading.
     */
    private float   coefficientA;
    private float   coefficientB;
    private String  hostAddress;

    /**
     * String fields stay null until set, and every getter returns exactly what was last stored,
     * null included.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getbDeviceAddress() {
        return bDeviceAddress;
    }

    public void setbDeviceAddress(int bDeviceAddress) {
        this.bDeviceAddress = bDeviceAddress;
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

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public String getDeviceProcedureVersion() {
        return deviceProcedureVersion;
    }

    public void setDeviceProcedureVersion(String deviceProcedureVersion) {
        this.deviceProcedureVersion = deviceProcedureVersion;
    }

    public int getWaterImmersionThreshold() {
        return waterImmersionThreshold;
    }

    public void setWaterImmersionThreshold(int waterImmersionThreshold) {
        this.waterImmersionThreshold = waterImmersionThreshold;
    }

    public int getCurrentWaterImmersionValue() {
        return currentWaterImmersionValue;
    }

    public void setCurrentWaterImmersionValue(int currentWaterImmersionValue) {
        this.currentWaterImmersionValue = currentWaterImmersionValue;
    }

    public float getCoefficientA() {
        return coefficientA;
    }

    public void setCoefficientA(float coefficientA) {
        this.coefficientA = coefficientA;
    }

    public float getCoefficientB() {
        return coefficientB;
    }

    public void setCoefficientB(float coefficientB) {
        this.coefficientB = coefficientB;
    }

    public String getDeviceBleName() {
        return deviceBleName;
    }

    public void setDeviceBleName(String deviceBleName) {
        this.deviceBleName = deviceBleName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getCurrentWaterLevel() {
        return currentWaterLevel;
    }

    public void setCurrentWaterLevel(int currentWaterLevel) {
        this.currentWaterLevel = currentWaterLevel;
    }

}
