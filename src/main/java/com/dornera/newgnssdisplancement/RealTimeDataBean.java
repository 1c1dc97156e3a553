/*
 * Holds one real-time reading for display: position, altitude, displacements, battery level and
 * several status codes, each with a plain getter and setter. It performs no conversion or
 * validation, so every value is exactly what the caller set. Fields never set read as 0.
 */
package com.dornera.newgnssdisplancement;

/**
 * New gnss displancement realTimeData bean
 */
public class RealTimeDataBean {
    private double lat;

    private double lng;

    private double altitude;

    /**
     * Battery level and the state fields are kept as raw short codes. The bean gives them no
     * meaning; display code must interpret them.
     */
    private short batteryLevel;

    private short networkState;

    /**
     * Horizontal and vertical displacement are stored as given, with no sign or range check.
     */
    private double horizontalDisplace;

    private double verticalDisplace;

    private short gnssModuleState;

    private short gnssDataState;

    private short networkTimingState;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(short batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public short getNetworkState() {
        return networkState;
    }

    public void setNetworkState(short networkState) {
        this.networkState = networkState;
    }

    public double getHorizontalDisplace() {
        return horizontalDisplace;
    }

    public void setHorizontalDisplace(double horizontalDisplace) {
        this.horizontalDisplace = horizontalDisplace;
    }

    public double getVerticalDisplace() {
        return verticalDisplace;
    }

    public void setVerticalDisplace(double verticalDisplace) {
        this.verticalDisplace = verticalDisplace;
    }

    public short getGnssModuleState() {
        return gnssModuleState;
    }

    public void setGnssModuleState(short gnssModuleState) {
        this.gnssModuleState = gnssModuleState;
    }

    public short getGnssDataState() {
        return gnssDataState;
    }

    public void setGnssDataState(short gnssDataState) {
        this.gnssDataState = gnssDataState;
    }

    public short getNetworkTimingState() {
        return networkTimingState;
    }

    public void setNetworkTimingState(short networkTimingState) {
        this.networkTimingState = networkTimingState;
    }
}
