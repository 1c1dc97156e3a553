/*
 * Carries one device's configuration as plain fields, each with a getter and setter that store
 * exactly what they receive, with no validation or conversion. It holds network addresses, a
 * serial address and rate, the device time, password, identity text, and two parallel groups of
 * frequency and timing values for the collect side and the control side. Unset numbers read as 0
 * and unset strings as null. The one exception is the source port, which starts at 8040.
 */
package com.dornera.loragateway.bean;

public class DeviceConfigSetBean {

    /**
     * Stored as a raw byte; this class enforces no range on it.
     */
    private byte ipFrom;
    private String url;
    private int port;//自定义服务端口
    private int dataUploadInterval;//数据上报间隔
    /**
     * Defaults to 8040, so getSourcePort returns 8040 until setSourcePort is called. Every other
     * numeric field starts at 0.
     */
    private int sourcePort = 8040;//源端口
    /**
     * A short, so values above 32767 cannot be held; a caller with a wider number has to narrow it
     * first.
     */
    private short modbusAddress;
    /**
     * A long, so any rate can be stored without narrowing.
     */
    private long baud_rate;
    private byte moreAddressEnable;
    /**
     * The Collect group and the Control group each hold two frequencies and two intervals. They
     * are set independently, so changing one group leaves the other as it was.
     */
    private long emissionFrequencyCollect;
    private long receivedFrequencyCollect;
    private int timingIntervalCollect;//定时间隔
    private int offlineJudgmentIntervalCollect;//离线判定
    private long emissionFrequencyControl;
    private long receivedFrequencyControl;
    private int timingIntervalControl;//定时间隔
    private int offlineJudgmentIntervalControl;//离线判定
    /**
     * Kept as a raw long; this class fixes no unit for it.
     */
    private long deviceTime;
    /**
     * Held as a plain String and returned unchanged by the getter.
     */
    private String password;
    private String iccid;
    private String version;

    /**
     * The four address strings are stored as given. Nothing here parses or checks them, so empty
     * or malformed text passes through.
     */
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    private String hostAddress;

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

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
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

    public int getSourcePort() {
        return sourcePort;
    }

    /**
     * Overwrites the 8040 default with any int, including 0 or negative values, because no range
     * check is made.
     */
    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    public byte getMoreAddressEnable() {
        return moreAddressEnable;
    }

    public void setMoreAddressEnable(byte moreAddressEnable) {
        this.moreAddressEnable = moreAddressEnable;
    }

    public long getEmissionFrequencyCollect() {
        return emissionFrequencyCollect;
    }

    public void setEmissionFrequencyCollect(long emissionFrequencyCollect) {
        this.emissionFrequencyCollect = emissionFrequencyCollect;
    }

    public long getReceivedFrequencyCollect() {
        return receivedFrequencyCollect;
    }

    public void setReceivedFrequencyCollect(long receivedFrequencyCollect) {
        this.receivedFrequencyCollect = receivedFrequencyCollect;
    }

    public int getTimingIntervalCollect() {
        return timingIntervalCollect;
    }

    public void setTimingIntervalCollect(int timingIntervalCollect) {
        this.timingIntervalCollect = timingIntervalCollect;
    }

    public int getOfflineJudgmentIntervalCollect() {
        return offlineJudgmentIntervalCollect;
    }

    public void setOfflineJudgmentIntervalCollect(int offlineJudgmentIntervalCollect) {
        this.offlineJudgmentIntervalCollect = offlineJudgmentIntervalCollect;
    }

    public long getEmissionFrequencyControl() {
        return emissionFrequencyControl;
    }

    public void setEmissionFrequencyControl(long emissionFrequencyControl) {
        this.emissionFrequencyControl = emissionFrequencyControl;
    }

    public long getReceivedFrequencyControl() {
        return receivedFrequencyControl;
    }

    public void setReceivedFrequencyControl(long receivedFrequencyControl) {
        this.receivedFrequencyControl = receivedFrequencyControl;
    }

    public int getTimingIntervalControl() {
        return timingIntervalControl;
    }

    public void setTimingIntervalControl(int timingIntervalControl) {
        this.timingIntervalControl = timingIntervalControl;
    }

    public int getOfflineJudgmentIntervalControl() {
        return offlineJudgmentIntervalControl;
    }

    public void setOfflineJudgmentIntervalControl(int offlineJudgmentIntervalControl) {
        this.offlineJudgmentIntervalControl = offlineJudgmentIntervalControl;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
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

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
