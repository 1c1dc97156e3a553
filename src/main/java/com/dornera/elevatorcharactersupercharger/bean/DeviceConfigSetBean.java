/*
 * Holds one set of device configuration values as a plain mutable object: device identity and
 * password, IP settings, camera connection settings, and up to four display text lines with their
 * X and Y coordinates. Every field has a matching getter and setter that read or store the value
 * as given, with no checks, conversion or links between fields, so any limits must be enforced by
 * the code that fills or reads the bean. Unset strings stay null and unset numbers stay 0.
 */
package com.dornera.elevatorcharactersupercharger.bean;

public class DeviceConfigSetBean {
    private String address;
    private String version;
    /**
     * Stored as plain text, exactly as passed to the setter.
     */
    private String passWord;
    private byte ipFrom;//IP参数来源：0：静态（手动设置）。1：自动分配（DHCP服务器分配）
    /**
     * The static IP, mask and gateway are kept as text and are not parsed or validated here;
     * nothing in this class clears or ignores them when ipFrom selects automatic assignment.
     */
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;
    /**
     * Ports are plain ints with no range check, so a value outside 0 to 65535 is kept unchanged;
     * an unset port reads as 0.
     */
    private int cameraPort;
    private String cameraIP;
    private int cameraLocalPort;
    private String cameraUserName;
    /**
     * Held as plain text like passWord; the getter returns the stored reference.
     */
    private String cameraPassword;
    private byte cameraBrand;//0：HKSDK Broswer（海康SDK）、1：HKSDK JS-API（海康SDK）、2：大华SDK
    private byte showContentLineNum;//数码管显示参数设置
    /**
     * The four lines always exist as separate fields whatever showContentLineNum says; the bean
     * does not null out or ignore lines beyond that count.
     */
    private String line1content;
    private String line2content;
    private String line3content;
    private String line4content;
    private int line1XCoordinate;
    private int line2XCoordinate;
    private int line3XCoordinate;
    private int line4XCoordinate;
    private int line1YCoordinate;
    private int line2YCoordinate;
    private int line3YCoordinate;
    private int line4YCoordinate;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Returns the byte as stored; a caller comparing with 0 or 1 sees whatever value was set,
     * including values outside those two.
     */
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

    public int getCameraPort() {
        return cameraPort;
    }

    public void setCameraPort(int cameraPort) {
        this.cameraPort = cameraPort;
    }

    public String getCameraIP() {
        return cameraIP;
    }

    public void setCameraIP(String cameraIP) {
        this.cameraIP = cameraIP;
    }

    public int getCameraLocalPort() {
        return cameraLocalPort;
    }

    public void setCameraLocalPort(int cameraLocalPort) {
        this.cameraLocalPort = cameraLocalPort;
    }

    public String getCameraUserName() {
        return cameraUserName;
    }

    public void setCameraUserName(String cameraUserName) {
        this.cameraUserName = cameraUserName;
    }

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    /**
     * The brand is a raw byte; values beyond those listed on the field are kept without complaint.
     */
    public byte getCameraBrand() {
        return cameraBrand;
    }

    public void setCameraBrand(byte cameraBrand) {
        this.cameraBrand = cameraBrand;
    }

    /**
     * Being a signed byte, the count holds -128 to 127.
     */
    public byte getShowContentLineNum() {
        return showContentLineNum;
    }

    public void setShowContentLineNum(byte showContentLineNum) {
        this.showContentLineNum = showContentLineNum;
    }

    public String getLine1content() {
        return line1content;
    }

    public void setLine1content(String line1content) {
        this.line1content = line1content;
    }

    public String getLine2content() {
        return line2content;
    }

    public void setLine2content(String line2content) {
        this.line2content = line2content;
    }

    public String getLine3content() {
        return line3content;
    }

    public void setLine3content(String line3content) {
        this.line3content = line3content;
    }

    public String getLine4content() {
        return line4content;
    }

    public void setLine4content(String line4content) {
        this.line4content = line4content;
    }

    public int getLine1XCoordinate() {
        return line1XCoordinate;
    }

    public void setLine1XCoordinate(int line1XCoordinate) {
        this.line1XCoordinate = line1XCoordinate;
    }

    public int getLine2XCoordinate() {
        return line2XCoordinate;
    }

    public void setLine2XCoordinate(int line2XCoordinate) {
        this.line2XCoordinate = line2XCoordinate;
    }

    public int getLine3XCoordinate() {
        return line3XCoordinate;
    }

    public void setLine3XCoordinate(int line3XCoordinate) {
        this.line3XCoordinate = line3XCoordinate;
    }

    public int getLine4XCoordinate() {
        return line4XCoordinate;
    }

    public void setLine4XCoordinate(int line4XCoordinate) {
        this.line4XCoordinate = line4XCoordinate;
    }

    public int getLine1YCoordinate() {
        return line1YCoordinate;
    }

    public void setLine1YCoordinate(int line1YCoordinate) {
        this.line1YCoordinate = line1YCoordinate;
    }

    public int getLine2YCoordinate() {
        return line2YCoordinate;
    }

    public void setLine2YCoordinate(int line2YCoordinate) {
        this.line2YCoordinate = line2YCoordinate;
    }

    public int getLine3YCoordinate() {
        return line3YCoordinate;
    }

    public void setLine3YCoordinate(int line3YCoordinate) {
        this.line3YCoordinate = line3YCoordinate;
    }

    public int getLine4YCoordinate() {
        return line4YCoordinate;
    }

    public void setLine4YCoordinate(int line4YCoordinate) {
        this.line4YCoordinate = line4YCoordinate;
    }
}
