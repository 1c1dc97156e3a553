/*
 * Carries one snapshot of device status as plain fields: identity strings, position, battery,
 * network, positioning and LoRa states, and a LoRa checksum.
 * GnssBasicInfoFragment2.updateBasicInfo reads every field and turns the state codes into text. It
 * looks up loraModuleState and gnssLocationModule in code tables and compares networkTimingState
 * and gnssModuleState with 0x01 and locationState and networkState with 1. The string fields stay
 * null until set, and the numeric ones stay zero, which the fragment shows as a failure or
 * abnormal state.
 */
package com.dornera.gnssdisplancement.version2.bean;

public class DeviceBasicInfoBean {
    /**
     * 版本信息
     */
    private String version;
    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 4g模块的iccid
     */
    private String iccid;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lng;
    /**
     * 海拔
     */
    private double altitude;
    /**
     * 电池电量
     */
    private short batteryLevel;
    /**
     * 网络状态
     */
    private short networkState;
    /**
     * 网络校时
     */
    private byte networkTimingState;
    /**
     * 定位状态
     */
    private short locationState;
    /**
     * 定位模块定位方式
     */
    private short gnssLocationModule;
    /**
     * 底板GNSS模块状态：
     * 0x01:正常 0x00:异常
     */
    private byte gnssModuleState;
    /**
     * 底板LORA模块状态：
     * 	0x00：硬件异常
     * 	 0x01：连接异常
     * 	0x02：正常
     */
    private short loraModuleState;
    /**
     * 底板 LORA 数据校验和
     */
    private long loraVerify;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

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

    /**
     * The battery level is a raw short that the fragment prints as a plain decimal with no unit
     * added.
     */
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

    /**
     * The fragment shows success only when this byte equals 0x01, so any other value, including
     * the default 0, reads as failure.
     */
    public byte getNetworkTimingState() {
        return networkTimingState;
    }

    public void setNetworkTimingState(byte networkTimingState) {
        this.networkTimingState = networkTimingState;
    }

    public short getLocationState() {
        return locationState;
    }

    public void setLocationState(short locationState) {
        this.locationState = locationState;
    }

    /**
     * A short is needed here because the fragment's table uses codes 253 and 254, which a Java
     * byte could hold only as negative numbers. A code missing from that table looks up to null.
     */
    public short getGnssLocationModule() {
        return gnssLocationModule;
    }

    public void setGnssLocationModule(short gnssLocationModule) {
        this.gnssLocationModule = gnssLocationModule;
    }

    /**
     * The fragment treats only 0x01 as normal; every other byte value is shown as abnormal.
     */
    public byte getGnssModuleState() {
        return gnssModuleState;
    }

    public void setGnssModuleState(byte gnssModuleState) {
        this.gnssModuleState = gnssModuleState;
    }

    /**
     * The documented codes 0x00 to 0x02 match the keys of the fragment's loraStateMap; any other
     * value looks up to null there.
     */
    public short getLoraModuleState() {
        return loraModuleState;
    }

    public void setLoraModuleState(short loraModuleState) {
        this.loraModuleState = loraModuleState;
    }

    /**
     * The checksum is held as a long and displayed with String.valueOf, so it appears as a signed
     * decimal number.
     */
    public long getLoraVerify() {
        return loraVerify;
    }

    public void setLoraVerify(long loraVerify) {
        this.loraVerify = loraVerify;
    }
}
