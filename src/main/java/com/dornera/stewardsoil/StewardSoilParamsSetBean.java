/*
 * Holds one device's settings and status readings as plain private fields, each with a getter and
 * setter. Nothing here checks ranges or converts units, so any limits come from the code that
 * fills or reads the object.
 */
package com.dornera.stewardsoil;

public class StewardSoilParamsSetBean {

    /**
     * Stored as a Java short, so values above 32767 do not fit.
     */
    private short modbusAddress;//485modbus地址
    private int baudrate;//485波特率
    /**
     * Byte fields such as this are signed in Java and hold -128 to 127.
     */
    private byte baseStationLocation;//基站定位
    /**
     * Separate from StewardSoilMainTabActivity.deviceType, which is an int.
     */
    private byte deviceType;//设备类型
    private String deviceAddress;//设备地址
    /**
     * Kept as text, not as a number.
     */
    private String version;//协议版本
    private byte slaveNum;//从机数量
    /**
     * Plain ints with no unit attached here; whoever fills them decides the unit.
     */
    private int pollingInterval;//数据轮询间隔
    private int batteryUploadInterval;//电池数据上报周期
    private int powerSupplyUploadInterval;//电源数据上报周期
    private String url;//连接url
    /**
     * An int with no range check, so any value set here is kept as given.
     */
    private int port;//连接port
    /**
     * Capitalised unlike the other fields; the getter and setter below still use camel case.
     */
    private byte NetworkConnectionStatus;//网络连接状态
    /**
     * Signed short, so negative readings can be kept.
     */
    private short signalStrength;//信号强度
    private byte  powerTypes;//电源类型
    /**
     * A level above 127 would read back negative, because the byte is signed.
     */
    private byte batteryLevel;//电池电量
    /**
     * Kept as a String, so any leading zeros stay as given.
     */
    private String iccid;//物联网卡ICCID号码

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public byte getBaseStationLocation() {
        return baseStationLocation;
    }

    public void setBaseStationLocation(byte baseStationLocation) {
        this.baseStationLocation = baseStationLocation;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte getSlaveNum() {
        return slaveNum;
    }

    public void setSlaveNum(byte slaveNum) {
        this.slaveNum = slaveNum;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getBatteryUploadInterval() {
        return batteryUploadInterval;
    }

    public void setBatteryUploadInterval(int batteryUploadInterval) {
        this.batteryUploadInterval = batteryUploadInterval;
    }

    public int getPowerSupplyUploadInterval() {
        return powerSupplyUploadInterval;
    }

    public void setPowerSupplyUploadInterval(int powerSupplyUploadInterval) {
        this.powerSupplyUploadInterval = powerSupplyUploadInterval;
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

    public byte getNetworkConnectionStatus() {
        return NetworkConnectionStatus;
    }

    public void setNetworkConnectionStatus(byte networkConnectionStatus) {
        // No "this." is needed because the parameter name differs from the field in case.
        NetworkConnectionStatus = networkConnectionStatus;
    }

    public short getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(short signalStrength) {
        this.signalStrength = signalStrength;
    }

    public byte getPowerTypes() {
        return powerTypes;
    }

    public void setPowerTypes(byte powerTypes) {
        this.powerTypes = powerTypes;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
