/*
 * Holds base-station settings as plain mutable fields with a getter and setter for each, with no
 * logic between them. Nothing is validated, converted or defaulted beyond Java's zero values (0,
 * 0L and 0.0), so every value reads back exactly as it was last set, and units and ranges depend
 * entirely on the code that fills and reads the bean.
 */
package com.dornera.gnssdisplancement.version2.bean;

public class BaseStationConfigBean {
    /**
     * 自动测量 模式 最短采集时间
     */
    private long autoMeasureMode_shortest_MeasuringTime;
    /**
     * 基站 广播 间隔
     */
    private int baseStationBroadcastInterval;
    /**
     * 基站 模式
     */
    private short baseStationMode;
    /**
     * 基站 初始 纬度
     */
    private double baseStationLat;
    /**
     * 基站 初始 经度
     */
    private double baseStationLng;
    /**
     * 基站 初始 海拔
     */
    private double baseStationHigh;
    /**
     * 基站 内置 杆高
     */
    private double poleHigh;

    /**
     * The broadcast interval is an int while the minimum measuring time is a long, so a caller
     * filling this from a long source value must cast it down explicitly.
     */
    public int getBaseStationBroadcastInterval() {
        return baseStationBroadcastInterval;
    }

    public void setBaseStationBroadcastInterval(int baseStationBroadcastInterval) {
        this.baseStationBroadcastInterval = baseStationBroadcastInterval;
    }

    /**
     * The mode is a raw short code; no allowed set of values is checked, so any short is stored.
     */
    public short getBaseStationMode() {
        return baseStationMode;
    }

    public void setBaseStationMode(short baseStationMode) {
        this.baseStationMode = baseStationMode;
    }

    public double getBaseStationLat() {
        return baseStationLat;
    }

    public void setBaseStationLat(double baseStationLat) {
        this.baseStationLat = baseStationLat;
    }

    public double getBaseStationLng() {
        return baseStationLng;
    }

    public void setBaseStationLng(double baseStationLng) {
        this.baseStationLng = baseStationLng;
    }

    public double getBaseStationHigh() {
        return baseStationHigh;
    }

    public void setBaseStationHigh(double baseStationHigh) {
        this.baseStationHigh = baseStationHigh;
    }

    public double getPoleHigh() {
        return poleHigh;
    }

    public void setPoleHigh(double poleHigh) {
        this.poleHigh = poleHigh;
    }

    /**
     * These accessors sit last although their field is declared first; member order in a Java
     * class body has no effect on behaviour.
     */
    public long getAutoMeasureMode_shortest_MeasuringTime() {
        return autoMeasureMode_shortest_MeasuringTime;
    }

    public void setAutoMeasureMode_shortest_MeasuringTime(long autoMeasureMode_shortest_MeasuringTime) {
        this.autoMeasureMode_shortest_MeasuringTime = autoMeasureMode_shortest_MeasuringTime;
    }
}
