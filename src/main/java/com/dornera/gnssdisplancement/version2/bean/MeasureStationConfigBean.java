/*
 * Holds a measuring station's mode code and its initial latitude, longitude and altitude as plain
 * fields with getters and setters. The doubles default to 0.0, and no range checks apply, so
 * out-of-range coordinates are stored as given.
 */
package com.dornera.gnssdisplancement.version2.bean;

public class MeasureStationConfigBean {
    /**
     * 测量站模式
     */
    private short measureStationMode;
    /**
     * 初值-纬度
     */
    private double latInitial;
    /**
     * 初值-经度
     */
    private double lngInitial;
    /**
     * 初值-海拔
     */
    private double altitudeInitial;

    /**
     * The mode is a raw short code; allowed values are not enforced here.
     */
    public short getMeasureStationMode() {
        return measureStationMode;
    }

    public void setMeasureStationMode(short measureStationMode) {
        this.measureStationMode = measureStationMode;
    }

    public double getLatInitial() {
        return latInitial;
    }

    public void setLatInitial(double latInitial) {
        this.latInitial = latInitial;
    }

    public double getLngInitial() {
        return lngInitial;
    }

    public void setLngInitial(double lngInitial) {
        this.lngInitial = lngInitial;
    }

    public double getAltitudeInitial() {
        return altitudeInitial;
    }

    public void setAltitudeInitial(double altitudeInitial) {
        this.altitudeInitial = altitudeInitial;
    }
}
