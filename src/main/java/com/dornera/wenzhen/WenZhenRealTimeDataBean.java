/*
 * Mutable holder for one set of real-time readings and device details. No setter checks its input;
 * each one stores its argument unchanged.
 */
package com.dornera.wenzhen;

public class WenZhenRealTimeDataBean {
    /**
     * The temperature is a double while the three velocities are floats, so the velocities keep
     * less precision.
     */
    private double tempValue;
    private float xVelocity;
    private float yVelocity;
    private float zVelocity;

    public double getTempValue() {
        return tempValue;
    }

    public void setTempValue(double tempValue) {
        this.tempValue = tempValue;
    }

    /**
     * A signed Java byte holds -128 to 127, so a level above 127 stored here reads back as
     * negative.
     */
    private byte batteryLevel;
    private String version;
    private long deviceData;
    /**
     * A short holds -32768 to 32767.
     */
    private short tempDemarcate;
    private float tempCoefficientA;

    public float getxVelocity() {
        return xVelocity;
    }

    public void setxVelocity(float xVelocity) {
        this.xVelocity = xVelocity;
    }

    public float getyVelocity() {
        return yVelocity;
    }

    public void setyVelocity(float yVelocity) {
        this.yVelocity = yVelocity;
    }

    public float getzVelocity() {
        return zVelocity;
    }

    public void setzVelocity(float zVelocity) {
        this.zVelocity = zVelocity;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(long deviceData) {
        this.deviceData = deviceData;
    }

    public short getTempDemarcate() {
        return tempDemarcate;
    }

    public void setTempDemarcate(short tempDemarcate) {
        this.tempDemarcate = tempDemarcate;
    }

    public float getTempCoefficientA() {
        return tempCoefficientA;
    }

    public void setTempCoefficientA(float tempCoefficientA) {
        this.tempCoefficientA = tempCoefficientA;
    }
}
