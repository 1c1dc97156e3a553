/*
 * Holds one set of device configuration values: initial position, record and storage settings,
 * network addressing, upload target, serial and Modbus settings, and base-station coordinates with
 * pole height. Each value is a private field with a plain getter and setter. There is no logic or
 * checking: setters store what they receive, and unset fields keep Java defaults, 0 for numbers
 * and null for strings.
 */
package com.dornera.gnssdisplancement.version1;

/**
 * No constructor is declared, so the default no-argument one applies and callers fill the object
 * through the setters.
 */
public class DeviceConfigSetBean {
    /**
     * The three initial-position doubles are stored without any range check, so a latitude of 95.0
     * is kept as given.
     */
    private double latInitial;
    private double lngInitial;
    private double altitudeInitial;
    /**
     * A byte holds -128 to 127, so callers holding an int must cast, and out-of-range values wrap:
     * (byte) 200 stores -56.
     */
    private byte storeDataUploadAction;
    /**
     * The unit of this interval is not fixed by this class; it holds whatever the caller sets.
     */
    private int recordInterval;
    /**
     * Same byte range as storeDataUploadAction, with the same wrapping on cast.
     */
    private byte dataStoreType;
    private int channelNum;
    /**
     * The String fields from here on are null until set, and their getters then return null.
     */
    private String address;
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    /**
     * Byte field with the same -128 to 127 range and wrap-on-cast behaviour.
     */
    private byte ipFrom;
    private String url;
    /**
     * The port is not limited to 0 to 65535 here; setPort(70000) is stored unchanged.
     */
    private int port;
    private int dataUploadInterval;
    private String password;
    /**
     * Held as a long even though common rates such as 115200 also fit in an int.
     */
    private long baud_rate;
    /**
     * A short holds -32768 to 32767, so a larger int wraps when cast: (short) 40000 stores -25536.
     */
    private short modbusAddress;
    private String hostAddress;
    /**
     * Plain int interval, unchecked, 0 until set.
     */
    private int baseStationBroadcastInterval;
    /**
     * Short field with the same range and wrap-on-cast behaviour as modbusAddress.
     */
    private short baseStationMode;
    /**
     * Base-station coordinates and height, like the initial position, are stored without
     * validation.
     */
    private double baseStationLat;
    private double baseStationLng;
    private double baseStationHigh;
    /**
     * Plain double, 0.0 until set.
     */
    private double poleHigh;
    /**
     * Stored as a long; no unit or minimum is enforced here.
     */
    private long autoMeasureMode_shortest_MeasuringTime;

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

    public byte getStoreDataUploadAction() {
        return storeDataUploadAction;
    }

    public void setStoreDataUploadAction(byte storeDataUploadAction) {
        this.storeDataUploadAction = storeDataUploadAction;
    }

    public int getRecordInterval() {
        return recordInterval;
    }

    public void setRecordInterval(int recordInterval) {
        this.recordInterval = recordInterval;
    }

    public byte getDataStoreType() {
        return dataStoreType;
    }

    public void setDataStoreType(byte dataStoreType) {
        this.dataStoreType = dataStoreType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStaticIP() {
        return staticIP;
    }

    public void setStaticIP(String staticIP) {
        this.staticIP = staticIP;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }

    public byte getIpFrom() {
        return ipFrom;
    }

    public void setIpFrom(byte ipFrom) {
        this.ipFrom = ipFrom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The getter and setter keep the field's underscore spelling, so callers must use getBaud_rate
     * and setBaud_rate exactly.
     */
    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getBaseStationBroadcastInterval() {
        return baseStationBroadcastInterval;
    }

    public void setBaseStationBroadcastInterval(int baseStationBroadcastInterval) {
        this.baseStationBroadcastInterval = baseStationBroadcastInterval;
    }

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
     * Returns the stored value, 0 until set; the accessor names keep the field's underscores.
     */
    public long getAutoMeasureMode_shortest_MeasuringTime() {
        return autoMeasureMode_shortest_MeasuringTime;
    }

    public void setAutoMeasureMode_shortest_MeasuringTime(long autoMeasureMode_shortest_MeasuringTime) {
        this.autoMeasureMode_shortest_MeasuringTime = autoMeasureMode_shortest_MeasuringTime;
    }
}
