/*
 * Gathers device-wide settings in one mutable bean: the host-side version, baud rate and
 * verification mode, the ICCID, enabled channel count, GPRS frame interval and password, the
 * device's own serial and polling settings and Modbus address, and a platform URL and port. Each
 * field has a plain getter and setter that store and return values unchanged, with no range
 * checks.
 */
package dornera.com.indoorcontrolpanel.bean;

public class DeviceNetAndOtherBean {
    private String version; //版本号(上位机)
    /**
     * Host and device baud rates are separate longs; setting one never changes the other.
     */
    private long baudRateHost; //波特率(上位机)
    /**
     * Verification modes are bytes with no set of allowed values checked here.
     */
    private byte verificationModeHost; //校验方式(上位机)
    private String iccid; //ICCID号

    private short channelEnableCount; //开启通道数量

    private int gprsDataFrameInterval;  //GPRS服务器桢间隔

    private String password; //设备密码

    private long baudRate;          //波特率
    private byte verificationMode;   //校验方式
    /**
     * Held as text, separate from the short modbusAddress below; nothing here keeps the two in
     * step.
     */
    private String deviceAddress;   //设备地址
    /**
     * Polling interval, timeout and fault tolerance count are ints accepted as given, so zero or
     * negative values are stored too.
     */
    private int pollingInterval;    //轮询间隔
    private int timeOutPeriod;      //超时时间
    private int faultToleranceNumber; //容错次数
    private short modbusAddress;    //modbus地址

    /**
     * Null until setPlatformUrl runs; not parsed or checked here.
     */
    private String platformUrl;

    /**
     * Any int is stored, including values outside the TCP/UDP port range 0..65535, e.g. 70000.
     */
    private int platformPort;

    public String getPlatformUrl() {
        return platformUrl;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    public int getPlatformPort() {
        return platformPort;
    }

    public void setPlatformPort(int platformPort) {
        this.platformPort = platformPort;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGprsDataFrameInterval() {
        return gprsDataFrameInterval;
    }

    public void setGprsDataFrameInterval(int gprsDataFrameInterval) {
        this.gprsDataFrameInterval = gprsDataFrameInterval;
    }

    public short getChannelEnableCount() {
        return channelEnableCount;
    }

    public void setChannelEnableCount(short channelEnableCount) {
        this.channelEnableCount = channelEnableCount;
    }

    public long getBaudRateHost() {
        return baudRateHost;
    }

    public void setBaudRateHost(long baudRateHost) {
        this.baudRateHost = baudRateHost;
    }

    public byte getVerificationModeHost() {
        return verificationModeHost;
    }

    public void setVerificationModeHost(byte verificationModeHost) {
        this.verificationModeHost = verificationModeHost;
    }

    public long getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(long baudRate) {
        this.baudRate = baudRate;
    }

    public byte getVerificationMode() {
        return verificationMode;
    }

    public void setVerificationMode(byte verificationMode) {
        this.verificationMode = verificationMode;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getTimeOutPeriod() {
        return timeOutPeriod;
    }

    public void setTimeOutPeriod(int timeOutPeriod) {
        this.timeOutPeriod = timeOutPeriod;
    }

    public int getFaultToleranceNumber() {
        return faultToleranceNumber;
    }

    public void setFaultToleranceNumber(int faultToleranceNumber) {
        this.faultToleranceNumber = faultToleranceNumber;
    }

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }
}
