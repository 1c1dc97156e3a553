/*
 * Plain holder for one real-time reading: latitude, longitude and altitude as doubles, a version
 * string, a device time stored as a long, and battery, network and location status as shorts.
 * Setters store values unchanged and getters return them, with no validation or unit conversion.
 */
package com.dornera.gnssdisplancement;

public class RealTimeDataBean {
    private double lat;
    private double lng;
    private double altitude;
    private String version;
    /**
     * No unit or epoch is fixed here; the long is kept exactly as set.
     */
    private long deviceDate;
    /**
     * Status values are shorts, so anything set must fit -32768 to 32767.
     */
    private short batteryLevel;
    private short networkState;
    private short locationState;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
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

    public short getLocationState() {
        return locationState;
    }

    public void setLocationState(short locationState) {
        this.locationState = locationState;
    }
}
