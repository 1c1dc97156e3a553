/*
 * Plain holder for a password string, a numeric deviceTYpe, a text version and an int version_2,
 * filled and read through setters and getters.
 */
package com.dornera.utils.bean;

/**
 * 连接时设备回复的密码、类型和版本
 */
public class ConnectDeviceBean {

    private String passWord;
    private int deviceTYpe;
    private String version;
    private int version_2;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getDeviceTYpe() {
        return deviceTYpe;
    }

    public void setDeviceTYpe(int deviceTYpe) {
        this.deviceTYpe = deviceTYpe;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_2() {
        return version_2;
    }

    public void setVersion_2(int version_2) {
        this.version_2 = version_2;
    }
}
