/*
 * Holds one calibration reading decoded by BlueToothCodeUtil.getCalibrationValueBean: three float
 * values rounded to three decimals, and the device creation time.
 */
package com.dornera.loraanglecollector;

public class CalibrationValueBean {
    private float xEarthAcceleration;

    private float yEarthAcceleration;

    private float zEarthAcceleration;

    /**
     * Stored in milliseconds, converted from the device's seconds count after subtracting the zone
     * offset, as done in getCalibrationValueBean.
     */
    private long deviceCreatedTime;

    public float getxEarthAcceleration() {
        return xEarthAcceleration;
    }

    public void setxEarthAcceleration(float xEarthAcceleration) {
        this.xEarthAcceleration = xEarthAcceleration;
    }

    public float getyEarthAcceleration() {
        return yEarthAcceleration;
    }

    public void setyEarthAcceleration(float yEarthAcceleration) {
        this.yEarthAcceleration = yEarthAcceleration;
    }

    public float getzEarthAcceleration() {
        return zEarthAcceleration;
    }

    public void setzEarthAcceleration(float zEarthAcceleration) {
        this.zEarthAcceleration = zEarthAcceleration;
    }

    public long getDeviceCreatedTime() {
        return deviceCreatedTime;
    }

    public void setDeviceCreatedTime(long deviceCreatedTime) {
        this.deviceCreatedTime = deviceCreatedTime;
    }
}
