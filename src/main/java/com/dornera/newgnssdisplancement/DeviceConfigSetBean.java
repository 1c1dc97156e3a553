/*
 * Holds the device settings that BlueToothCodeUtil.getDeviceParam fills from a parameter reply,
 * with no validation or logic beyond getters and setters. The field types follow how each value is
 * decoded there: raw byte fields become hex text, and widths are chosen so unsigned reads fit.
 */
package com.dornera.newgnssdisplancement;

public class DeviceConfigSetBean {
    /**
     * Filled with getHexString of the raw reply bytes, as hostAddress is.
     */
    private String address;//设备MN
    private String url;
    /**
     * port and dataUploadInterval are read with getShortBigU and kept as int.
     */
    private int port;
    private int dataUploadInterval;
    private String password;

    /**
     * long, because it holds the result of getIntBigU.
     */
    private long baud_rate;

    /**
     * A short, so the 0–255 value from unsigned widening of one byte fits.
     */
    private short modbusAddress;// modbus地址

    private String hostAddress;//主机地址

    private double baseStationLat;//基站纬度

    private double baseStationLng;//基站经度

    private double baseStationHigh;//基站高度

    private String deviceName;//设备名称

    /**
     * Formatted as "V" plus two unpadded hex parts, for example "V2.15".
     */
    private String version;//设备版本

    /**
     * Derived from the device's raw value minus the zone raw offset divided by 1000, with the
     * result multiplied by 1000.
     */
    private long deviceDate;//获取设备当前时间

    private String iccid;//设备iccid

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
