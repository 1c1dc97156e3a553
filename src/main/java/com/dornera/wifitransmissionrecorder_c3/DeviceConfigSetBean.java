/*
 * A plain data holder for the settings of one WIFI temperature and humidity recorder. Each field
 * has one getter that returns it and one setter that overwrites it, with no checks, conversion or
 * derived values. Fields not yet set stay at Java defaults: null for the String fields, 0 for the
 * int, long and byte fields, and 0.0f for the floats. A reader therefore cannot tell an unread
 * field from a device value of zero. Any range validation belongs with the code that fills or
 * sends this bean.
 */
package com.dornera.wifitransmissionrecorder_c3;

/**
 * WIFI温湿度记录仪(C3)设备参数，由 BlueToothCodeUtil.getDeviceParam 从读参数应答填入。
 */
public class DeviceConfigSetBean {
    private String deviceName;//设备命名
    private String address;//设备地址
    /**
     * Kept as a raw byte rather than a boolean or enum, so values other than 0 and 1 are stored
     * unchanged, and their meaning is left to the caller.
     */
    private byte ipFrom;//IP获取方式（0静态 1 DHCP）
    private String staticIP;//静态IP
    private String subnetMask;//子网掩码
    private String gatewayAddress;//网关地址
    /**
     * A plain int with no unit fixed by this class; the setter accepts zero and negative values as
     * given.
     */
    private int dataUploadInterval;//传感器上送间隔
    private String url;//上位机URL
    private int port;//上位机端口
    private String moduleUpgradeUrl;//固件更新URL
    private String password;//设备密码
    private String version;//设备版本
    private String firmwareVersion;//固件版本
    /**
     * A long is needed because a millisecond count passes the int limit of 2,147,483,647 in under
     * 25 days.
     */
    private long deviceTime;//设备时间（毫秒）
    /**
     * Like ipFrom, this field and the dataStoreType and alarmEnable fields below are raw bytes;
     * the setters accept any value from -128 to 127 without checking it.
     */
    private byte storeDataUploadAction;//存储数据上送
    private int normalRecordInterval;//普通记录间隔
    private int alarmRecordInterval;//报警记录间隔
    private byte dataStoreType;//存储数据类型
    private byte alarmEnable;//报警开关
    private String wifiAccount;//wifi账号
    private String wifiPassword;//wifi密码
    private String macAddress;//MAC地址
    /**
     * The setters never compare the limits, so a tempMin above tempMax, or a humMin above humMax,
     * is stored as given.
     */
    private float tempMax;//温度上限
    private float tempMin;//温度下限
    /**
     * Calibration values are only stored here; nothing in this class applies them to a reading.
     */
    private float tempCalibration;//温度校准值
    private float humMax;//湿度上限
    private float humMin;//湿度下限
    private float humCalibration;//湿度校准值

    /**
     * Each getter returns the field itself; for String fields that is the same immutable object
     * the setter received.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte getIpFrom() {
        return ipFrom;
    }

    public void setIpFrom(byte ipFrom) {
        this.ipFrom = ipFrom;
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

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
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
     * The value is stored unchanged, with no unit conversion, so callers pass milliseconds as the
     * field comment states.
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

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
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

    public float getHumCalibration() {
        return humCalibration;
    }

    public void setHumCalibration(float humCalibration) {
        this.humCalibration = humCalibration;
    }
}
