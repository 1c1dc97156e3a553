/*
 * Holds one set of configuration values as plain private fields, each with a getter and a setter
 * that read or write it directly. No method validates, converts or derives anything, so strings
 * start as null and numbers as 0.
 */
package com.dornera.wificoncentratordevice;

public class DeviceConfigSetBean {

    private String address;
    /**
     * byte is signed in Java, so values range from -128 to 127, and a larger value cast to byte
     * wraps: (byte) 200 is -56. The same holds for the other byte fields.
     */
    private byte ipFrom;
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    /**
     * Stored as given; this class attaches no unit or lower bound to it.
     */
    private int dataUploadInterval;
    private String url;
    /**
     * Any int is accepted; no range is enforced here.
     */
    private int port;
    private String password;
    private String version;
    private String wifiAccount;
    private String wifiPassword;
    private String macAddress;
    /**
     * Held as a long, so rates beyond the int range fit without overflow.
     */
    private long baud_rate;
    private byte parity_check;
    private byte dataBit;
    private byte stopBit;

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

    public long getBaud_rate() {
        return baud_rate;
    }

    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    public byte getParity_check() {
        return parity_check;
    }

    public void setParity_check(byte parity_check) {
        this.parity_check = parity_check;
    }

    public byte getDataBit() {
        return dataBit;
    }

    public void setDataBit(byte dataBit) {
        this.dataBit = dataBit;
    }

    public byte getStopBit() {
        return stopBit;
    }

    public void setStopBit(byte stopBit) {
        this.stopBit = stopBit;
    }
}
