/*
 * Holds one device's configuration as plain mutable fields: network addressing, a server URL and
 * port, upload and record intervals, version strings, a device time, temperature and humidity
 * limits with backlash and calibration values, relay selections and states, Wi-Fi account details
 * and a MAC address. Each field has a getter and setter pair that reads or writes it directly. No
 * accessor validates, converts or cross-checks anything, so callers may fill and read fields in
 * any order. The class keeps no other state and does no I/O.
 */
package com.dornera.wifitransmissionrecorder;

public class DeviceConfigSetBean {

    /**
     * Every String field starts as null until its setter is called, so code reading a fresh
     * instance must expect null.
     */
    private String address;
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    /**
     * Byte fields such as this one hold raw small codes. The bean does not restrict them, so any
     * byte from -128 to 127 is kept exactly as given.
     */
    private byte ipFrom;
    private String moduleUpgradeUrl;
    private String url;
    /**
     * Kept as a plain int with no check, so a value outside 0 to 65535 is stored unchanged.
     */
    private int port;
    private int dataUploadInterval;
    private String password;
    private String version;
    private String firmwareVersion;
    /**
     * Held as a long. The bean fixes no unit or epoch and only keeps the number passed to
     * setDeviceTime.
     */
    private long deviceTime;
    private byte storeDataUploadAction;
    private int normalRecordInterval;
    private int alarmRecordInterval;
    private byte dataStoreType;
    private byte alarmEnable;
    private byte autoTimingEnable;
    /**
     * The limits are independent fields. Nothing here enforces tempMin below tempMax or humMin
     * below humMax, so the code that fills the bean must check their order.
     */
    private float tempMax;
    private float tempMin;
    /**
     * Backlash and calibration values are stored as given, including negative values, with no
     * rounding.
     */
    private float tempBacklash;
    private float tempCalibration;
    private float humMax;
    private float humMin;
    private float humBacklash;
    private float humCalibration;
    private byte tempMaxRelay;
    /**
     * The accessors getTempMInRelay and setTempMInRelay use this exact mixed-case spelling, so
     * callers must match it.
     */
    private byte tempMInRelay;
    private byte humMaxRelay;
    private byte humMinRelay;
    /**
     * Relay state bytes are separate from the relay selection bytes above, and setting one never
     * changes the other.
     */
    private byte relay1Status;
    private byte relay2Status;
    private String wifiAccount;
    private String wifiPassword;
    private String macAddress;


    /**
     * The no-argument constructor leaves numeric fields at 0 and strings at null. Every value
     * comes from the setters afterwards.
     */
    public DeviceConfigSetBean() {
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

    public String getModuleUpgradeUrl() {
        return moduleUpgradeUrl;
    }

    public void setModuleUpgradeUrl(String moduleUpgradeUrl) {
        this.moduleUpgradeUrl = moduleUpgradeUrl;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public byte getStoreDataUploadAction() {
        return storeDataUploadAction;
    }

    public void setStoreDataUploadAction(byte storeDataUploadAction) {
        this.storeDataUploadAction = storeDataUploadAction;
    }

    public int getNormalRecordInterval() {
        return normalRecordInterval;
    }

    public void setNormalRecordInterval(int normalRecordInterval) {
        this.normalRecordInterval = normalRecordInterval;
    }

    public int getAlarmRecordInterval() {
        return alarmRecordInterval;
    }

    public void setAlarmRecordInterval(int alarmRecordInterval) {
        this.alarmRecordInterval = alarmRecordInterval;
    }

    public byte getDataStoreType() {
        return dataStoreType;
    }

    public void setDataStoreType(byte dataStoreType) {
        this.dataStoreType = dataStoreType;
    }

    public byte getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(byte alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public byte getAutoTimingEnable() {
        return autoTimingEnable;
    }

    public void setAutoTimingEnable(byte autoTimingEnable) {
        this.autoTimingEnable = autoTimingEnable;
    }

    public float getTempMax() {
        return tempMax;
    }

    /**
     * Each setter changes exactly one field. Setting tempMax does not touch tempMin, tempBacklash
     * or any relay field.
     */
    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public float getTempBacklash() {
        return tempBacklash;
    }

    public void setTempBacklash(float tempBacklash) {
        this.tempBacklash = tempBacklash;
    }

    public float getTempCalibration() {
        return tempCalibration;
    }

    public void setTempCalibration(float tempCalibration) {
        this.tempCalibration = tempCalibration;
    }

    public float getHumMax() {
        return humMax;
    }

    public void setHumMax(float humMax) {
        this.humMax = humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public void setHumMin(float humMin) {
        this.humMin = humMin;
    }

    public float getHumBacklash() {
        return humBacklash;
    }

    public void setHumBacklash(float humBacklash) {
        this.humBacklash = humBacklash;
    }

    public float getHumCalibration() {
        return humCalibration;
    }

    public void setHumCalibration(float humCalibration) {
        this.humCalibration = humCalibration;
    }

    public byte getTempMaxRelay() {
        return tempMaxRelay;
    }

    public void setTempMaxRelay(byte tempMaxRelay) {
        this.tempMaxRelay = tempMaxRelay;
    }

    public byte getTempMInRelay() {
        return tempMInRelay;
    }

    public void setTempMInRelay(byte tempMInRelay) {
        this.tempMInRelay = tempMInRelay;
    }

    public byte getHumMaxRelay() {
        return humMaxRelay;
    }

    public void setHumMaxRelay(byte humMaxRelay) {
        this.humMaxRelay = humMaxRelay;
    }

    public byte getHumMinRelay() {
        return humMinRelay;
    }

    public void setHumMinRelay(byte humMinRelay) {
        this.humMinRelay = humMinRelay;
    }

    public byte getRelay1Status() {
        return relay1Status;
    }

    public void setRelay1Status(byte relay1Status) {
        this.relay1Status = relay1Status;
    }

    public byte getRelay2Status() {
        return relay2Status;
    }

    public void setRelay2Status(byte relay2Status) {
        this.relay2Status = relay2Status;
    }

    public String getWifiAccount() {
        return wifiAccount;
    }

    public void setWifiAccount(String wifiAccount) {
        this.wifiAccount = wifiAccount;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Like the other setters, this stores the reference as passed, so passing null clears the
     * field.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
