/*
 * Holds a set of configuration values as plain mutable fields. These cover network text (address,
 * static IP, subnet mask, gateway, URL and port, Wi-Fi account and password, MAC), an upgrade URL,
 * a password and two version strings, a device time, upload and record intervals, several byte
 * switches, and six float limits for each of four sensors. Every accessor only reads or writes its
 * own field, with no validation, conversion or synchronization. Callers therefore own all range
 * checks and consistency, such as a minimum not exceeding its maximum. Fields never set keep Java
 * defaults: null for strings and 0 for numbers.
 */
package com.dornera.wifitransmissionrecorderpoint;

public class DeviceConfigSetBean {
    /**
     * Stored exactly as given, like the three fields after it; no setter parses or checks the text
     * format, and each stays null until set.
     */
    private String address;
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    /**
     * Signed byte: a caller passing an unsigned code above 127 gets a negative value back, for
     * example (byte) 200 reads as -56, so a reader needing 0..255 must mask with & 0xFF.
     */
    private byte ipFrom;
    /**
     * Kept apart from port and never joined or checked here, so a port of 0 can mean either unset
     * or a real zero.
     */
    private String url;
    private int port;
    /**
     * Plain int with no unit conversion; it reads 0 when unset, which looks the same as an
     * explicit zero.
     */
    private int dataUploadInterval;//数据上传间隔
    /**
     * Wi-Fi credentials and the MAC address are ordinary Strings, returned by their getters
     * exactly as they were set.
     */
    private String wifiAccount;
    private String wifiPassword;
    private String macAddress;


    /**
     * Upgrade URL, password and the two version strings are independent text fields with no format
     * rule enforced in this class.
     */
    private String moduleUpgradeUrl;
    private String password;
    private String version;
    private String firmwareVersion;

    //设备时间
    private long deviceTime;

    /**
     * Only the signed byte is stored, as with the other byte fields; what each value means is
     * decided by the code that sets and reads it.
     */
    private byte storeDataUploadAction;

    /**
     * The normal and alarm intervals are separate ints with no relation enforced, so the alarm
     * interval may be set longer than the normal one.
     */
    private int normalRecordInterval;//普通记录间隔时长
    private int alarmRecordInterval;//警报记录间隔时长

    /**
     * These three are bytes rather than booleans, so any value from -128 to 127 is accepted, not
     * just 0 and 1.
     */
    private byte dataStoreType;
    private byte alarmEnable;
    private byte autoTimingEnable;
    /**
     * Sensor 1 block: temperature max, min and calibration, then humidity max, min and
     * calibration; the same six-field layout repeats for sensors 2 to 4, and nothing keeps a Min
     * at or below its Max.
     */
    private float sensor1TempMax;
    private float sensor1TempMin;
    private float sensor1TempCalibration;
    private float sensor1HumMax;
    private float sensor1HumMin;
    private float sensor1HumCalibration;


    /**
     * Sensor 2 block, in the same order as sensor 1.
     */
    private float sensor2TempMax;
    private float sensor2TempMin;
    private float sensor2TempCalibration;
    private float sensor2HumMax;
    private float sensor2HumMin;
    private float sensor2HumCalibration;

    /**
     * Sensor 3 block, in the same order as sensor 1.
     */
    private float sensor3TempMax;
    private float sensor3TempMin;
    private float sensor3TempCalibration;
    private float sensor3HumMax;
    private float sensor3HumMin;
    private float sensor3HumCalibration;

    /**
     * Sensor 4 block, in the same order as sensor 1.
     */
    private float sensor4TempMax;
    private float sensor4TempMin;
    private float sensor4TempCalibration;
    private float sensor4HumMax;
    private float sensor4HumMin;
    private float sensor4HumCalibration;

    /**
     * Declared long, unlike the int record intervals, so copying a value between them needs an
     * explicit widening or narrowing.
     */
    private long screenLightUpTime;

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

    /**
     * Stores the byte unchanged; see the sign note on the field.
     */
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

    /**
     * No range check: negative values or values above 65535 are stored unchanged.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public String getModuleUpgradeUrl() {
        return moduleUpgradeUrl;
    }

    public void setModuleUpgradeUrl(String moduleUpgradeUrl) {
        this.moduleUpgradeUrl = moduleUpgradeUrl;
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

    /**
     * Raw long with no time zone or unit conversion applied here.
     */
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

    public float getSensor1TempMax() {
        return sensor1TempMax;
    }

    /**
     * Accepts a value below sensor1TempMin; keeping the limits in order is up to the caller, and
     * the same holds for every sensor's limits.
     */
    public void setSensor1TempMax(float sensor1TempMax) {
        this.sensor1TempMax = sensor1TempMax;
    }

    public float getSensor1TempMin() {
        return sensor1TempMin;
    }

    public void setSensor1TempMin(float sensor1TempMin) {
        this.sensor1TempMin = sensor1TempMin;
    }

    public float getSensor1TempCalibration() {
        return sensor1TempCalibration;
    }

    /**
     * Calibration is stored apart from the limits; nothing in this class applies it to readings or
     * limits.
     */
    public void setSensor1TempCalibration(float sensor1TempCalibration) {
        this.sensor1TempCalibration = sensor1TempCalibration;
    }

    public float getSensor1HumMax() {
        return sensor1HumMax;
    }

    public void setSensor1HumMax(float sensor1HumMax) {
        this.sensor1HumMax = sensor1HumMax;
    }

    public float getSensor1HumMin() {
        return sensor1HumMin;
    }

    public void setSensor1HumMin(float sensor1HumMin) {
        this.sensor1HumMin = sensor1HumMin;
    }

    public float getSensor1HumCalibration() {
        return sensor1HumCalibration;
    }

    public void setSensor1HumCalibration(float sensor1HumCalibration) {
        this.sensor1HumCalibration = sensor1HumCalibration;
    }

    public float getSensor2TempMax() {
        return sensor2TempMax;
    }

    public void setSensor2TempMax(float sensor2TempMax) {
        this.sensor2TempMax = sensor2TempMax;
    }

    public float getSensor2TempMin() {
        return sensor2TempMin;
    }

    public void setSensor2TempMin(float sensor2TempMin) {
        this.sensor2TempMin = sensor2TempMin;
    }

    public float getSensor2TempCalibration() {
        return sensor2TempCalibration;
    }

    public void setSensor2TempCalibration(float sensor2TempCalibration) {
        this.sensor2TempCalibration = sensor2TempCalibration;
    }

    public float getSensor2HumMax() {
        return sensor2HumMax;
    }

    public void setSensor2HumMax(float sensor2HumMax) {
        this.sensor2HumMax = sensor2HumMax;
    }

    public float getSensor2HumMin() {
        return sensor2HumMin;
    }

    public void setSensor2HumMin(float sensor2HumMin) {
        this.sensor2HumMin = sensor2HumMin;
    }

    public float getSensor2HumCalibration() {
        return sensor2HumCalibration;
    }

    public void setSensor2HumCalibration(float sensor2HumCalibration) {
        this.sensor2HumCalibration = sensor2HumCalibration;
    }

    public float getSensor3TempMax() {
        return sensor3TempMax;
    }

    public void setSensor3TempMax(float sensor3TempMax) {
        this.sensor3TempMax = sensor3TempMax;
    }

    public float getSensor3TempMin() {
        return sensor3TempMin;
    }

    public void setSensor3TempMin(float sensor3TempMin) {
        this.sensor3TempMin = sensor3TempMin;
    }

    public float getSensor3TempCalibration() {
        return sensor3TempCalibration;
    }

    public void setSensor3TempCalibration(float sensor3TempCalibration) {
        this.sensor3TempCalibration = sensor3TempCalibration;
    }

    public float getSensor3HumMax() {
        return sensor3HumMax;
    }

    public void setSensor3HumMax(float sensor3HumMax) {
        this.sensor3HumMax = sensor3HumMax;
    }

    public float getSensor3HumMin() {
        return sensor3HumMin;
    }

    public void setSensor3HumMin(float sensor3HumMin) {
        this.sensor3HumMin = sensor3HumMin;
    }

    public float getSensor3HumCalibration() {
        return sensor3HumCalibration;
    }

    public void setSensor3HumCalibration(float sensor3HumCalibration) {
        this.sensor3HumCalibration = sensor3HumCalibration;
    }

    public float getSensor4TempMax() {
        return sensor4TempMax;
    }

    public void setSensor4TempMax(float sensor4TempMax) {
        this.sensor4TempMax = sensor4TempMax;
    }

    public float getSensor4TempMin() {
        return sensor4TempMin;
    }

    public void setSensor4TempMin(float sensor4TempMin) {
        this.sensor4TempMin = sensor4TempMin;
    }

    public float getSensor4TempCalibration() {
        return sensor4TempCalibration;
    }

    public void setSensor4TempCalibration(float sensor4TempCalibration) {
        this.sensor4TempCalibration = sensor4TempCalibration;
    }

    public float getSensor4HumMax() {
        return sensor4HumMax;
    }

    public void setSensor4HumMax(float sensor4HumMax) {
        this.sensor4HumMax = sensor4HumMax;
    }

    public float getSensor4HumMin() {
        return sensor4HumMin;
    }

    public void setSensor4HumMin(float sensor4HumMin) {
        this.sensor4HumMin = sensor4HumMin;
    }

    public float getSensor4HumCalibration() {
        return sensor4HumCalibration;
    }

    public void setSensor4HumCalibration(float sensor4HumCalibration) {
        this.sensor4HumCalibration = sensor4HumCalibration;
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

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getScreenLightUpTime() {
        return screenLightUpTime;
    }

    /**
     * Stored as given; zero and negative values are not rejected.
     */
    public void setScreenLightUpTime(long screenLightUpTime) {
        this.screenLightUpTime = screenLightUpTime;
    }
}
