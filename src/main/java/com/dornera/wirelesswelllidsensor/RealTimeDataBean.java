/*
 * Holds one real-time reading from the sensor: location text, dip angle, water-out state, water
 * level, liquid level height, battery level and signal value.
 * WellLidRealTimeDataFragment.updateRealTimeData reads every field and shows each as text.
 */
package com.dornera.wirelesswelllidsensor;

public class RealTimeDataBean {
    private String location; //经度纬度
    private double dipAngle; //倾角
    /**
     * The fragment treats exactly 1000 as water present; 0, 999 or any other value shows the
     * no-water text.
     */
    private int waterOutState; //井盖侧漏状态
    private double waterLevel; //水位高度
    private double liquidLevelHeight; //液位高度
    /**
     * A Java byte is signed, so a raw battery value above 127 reads back and displays as a
     * negative number.
     */
    private byte batteryLevel; //电池电量
    private short signalValue; //信号值


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDipAngle() {
        return dipAngle;
    }

    public void setDipAngle(double dipAngle) {
        this.dipAngle = dipAngle;
    }

    public int getWaterOutState() {
        return waterOutState;
    }

    public void setWaterOutState(int waterOutState) {
        this.waterOutState = waterOutState;
    }

    public double getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(double waterLevel) {
        this.waterLevel = waterLevel;
    }

    public double getLiquidLevelHeight() {
        return liquidLevelHeight;
    }

    public void setLiquidLevelHeight(double liquidLevelHeight) {
        this.liquidLevelHeight = liquidLevelHeight;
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
}
