/*
 * Mutable holder for a device's network settings: device address and ICCID, the upload target host
 * and port, a 4G upload switch, and the APN name with its user name and password. Each field keeps
 * its Java default (null or 0) until its setter runs. No setter checks or converts its argument,
 * so valid ranges and formats must be enforced by whoever fills or reads the bean.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

public class NetworkParamBean {

    private String deviceAddress;//设备地址
    private String iccid;
    private String targetAddress;//目标地址
    private int targetPort;//目标端口
    private byte enableFor4G;//4G上传使能
    private String apnName;//APN名称
    private String apnUserName;//APN用户名
    private String apnPassword;//APN密码

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public int getTargetPort() {
        return targetPort;
    }

    /**
     * The port is held as a plain int, so nothing here keeps it within 0–65535; range checks
     * belong where the value is entered or encoded.
     */
    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public byte getEnableFor4G() {
        return enableFor4G;
    }

    public void setEnableFor4G(byte enableFor4G) {
        this.enableFor4G = enableFor4G;
    }

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getApnUserName() {
        return apnUserName;
    }

    public void setApnUserName(String apnUserName) {
        this.apnUserName = apnUserName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public void setApnPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }
}
