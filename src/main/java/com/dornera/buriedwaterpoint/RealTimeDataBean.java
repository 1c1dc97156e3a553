/*
 * Carries one decoded real-time reading from BlueToothCodeUtil.getRealTimeData to
 * NBBruiedTimeDataFragment.updateRealTimeData, which displays each field. The fields are plain
 * values with no checks.
 */
package com.dornera.buriedwaterpoint;

public class RealTimeDataBean {
    private String location; //位置信息
    /**
     * The fragment compares this against 1000 to choose which water text to show.
     */
    private int waterOutState;  //出水状态
    private double liquidLevelHeight;  //液位高度
    /**
     * A Java byte, so the range is -128 to 127. String.valueOf prints any negative value with its
     * sign.
     */
    private byte batteryLevel;  //电量
    private short signalValue; //信号值

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getWaterOutState() {
        return waterOutState;
    }

    public void setWaterOutState(int waterOutState) {
        this.waterOutState = waterOutState;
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
