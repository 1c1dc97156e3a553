/*
 * Holds the device settings that BlueToothCodeUtil.getDeviceParam decodes from a parameter reply,
 * one field per requested id. Unsigned 32-bit frequencies sit in long fields, and unsigned 16-bit
 * values such as the device ID and default upload time sit in int fields. The getters and setters
 * copy values in and out without checks. Of all the coefficients, only tempCoefficientB has been
 * rounded to two decimals by the decoder, and the velocity coefficients are kept as read.
 */
package com.dornera.wenzhen;

public class DeviceConfigSetBean {
    /**
     * 设备蓝牙名
     */
    private String deviceBleName;

    /**
     * AP主机地址
     */
    private String hostAddress;

    /**
     * 设备连接密码
     */
    private String password;

    /**
     * 设备ID号
     */
    private int deviceID;

    /**
     * 发射频率
     */
    private long emissionFrequency;

    /**
     * 平均计算频率
     */
    private long receivedFrequency;

    /**
     * 默认上传时间
     */
    private int defaultUploadTime;

    /**
     * 温度修正系数B
     */
    private float tempCoefficientB;


    /**
     * VX速度系数A
     */
    private float xvCoefficientA;

    /**
     * VX速度系数B
     */
    private float xvCoefficientB;

    /**
     * VY速度系数A
     */
    private float yvCoefficientA;

    /**
     * VY速度系数B
     */
    private float yvCoefficientB;

    /**
     * VZ速度系数A
     */
    private float zvCoefficientA;

    /**
     * VZ速度系数B
     */
    private float zvCoefficientB;


    public String getDeviceBleName() {
        return deviceBleName;
    }

    public void setDeviceBleName(String deviceBleName) {
        this.deviceBleName = deviceBleName;
    }

    /**
     * This is the hex text of the raw address bytes, not a dotted address.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * The password is decoded from the device bytes as US-ASCII.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * It is filled with getShortBigU, so the decoder supplies an unsigned 16-bit value.
     */
    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * The field is a long because the decoder reads it with getIntBigU, and the received frequency
     * is handled the same way.
     */
    public long getEmissionFrequency() {
        return emissionFrequency;
    }

    public void setEmissionFrequency(long emissionFrequency) {
        this.emissionFrequency = emissionFrequency;
    }

    public long getReceivedFrequency() {
        return receivedFrequency;
    }

    public void setReceivedFrequency(long receivedFrequency) {
        this.receivedFrequency = receivedFrequency;
    }

    /**
     * It is read with getShortBigU, like the device ID.
     */
    public int getDefaultUploadTime() {
        return defaultUploadTime;
    }

    public void setDefaultUploadTime(int defaultUploadTime) {
        this.defaultUploadTime = defaultUploadTime;
    }

    public float getTempCoefficientB() {
        return tempCoefficientB;
    }

    public void setTempCoefficientB(float tempCoefficientB) {
        this.tempCoefficientB = tempCoefficientB;
    }

    public float getXvCoefficientA() {
        return xvCoefficientA;
    }

    public void setXvCoefficientA(float xvCoefficientA) {
        this.xvCoefficientA = xvCoefficientA;
    }

    public float getXvCoefficientB() {
        return xvCoefficientB;
    }

    public void setXvCoefficientB(float xvCoefficientB) {
        this.xvCoefficientB = xvCoefficientB;
    }

    public float getYvCoefficientA() {
        return yvCoefficientA;
    }

    public void setYvCoefficientA(float yvCoefficientA) {
        this.yvCoefficientA = yvCoefficientA;
    }

    public float getYvCoefficientB() {
        return yvCoefficientB;
    }

    public void setYvCoefficientB(float yvCoefficientB) {
        this.yvCoefficientB = yvCoefficientB;
    }

    public float getZvCoefficientA() {
        return zvCoefficientA;
    }

    public void setZvCoefficientA(float zvCoefficientA) {
        this.zvCoefficientA = zvCoefficientA;
    }

    public float getZvCoefficientB() {
        return zvCoefficientB;
    }

    public void setZvCoefficientB(float zvCoefficientB) {
        this.zvCoefficientB = zvCoefficientB;
    }
}
