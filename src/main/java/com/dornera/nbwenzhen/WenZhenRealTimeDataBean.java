/*
 * Mutable holder for one real-time reading: temperature, vibration speed on three axes, battery,
 * signal and location. Each value is set and read on its own, with nothing derived.
 */
package com.dornera.nbwenzhen;

/**
 * 实时数据：温度、三轴振动速度、电量、信号值和位置。
 */
public class WenZhenRealTimeDataBean {
    private float tempValue;//温度
    private float xVelocity;//X轴振动速度
    private float yVelocity;//Y轴振动速度
    private float zVelocity;//Z轴振动速度
    /**
     * A signed byte; a raw 255 stored here reads back as -1.
     */
    private byte batteryLevel;//电量
    private short signalValue;//信号值
    private String location;//位置信息

    public float getTempValue() {
        return tempValue;
    }

    public void setTempValue(float tempValue) {
        this.tempValue = tempValue;
    }

    /**
     * Named getxVelocity rather than getXVelocity. Under JavaBeans naming this maps to the
     * property xVelocity, while getXVelocity would map to XVelocity, so renaming it changes the
     * name seen by bean-based tools.
     */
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

    public short getSignalValue() {
        return signalValue;
    }

    public void setSignalValue(short signalValue) {
        this.signalValue = signalValue;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
