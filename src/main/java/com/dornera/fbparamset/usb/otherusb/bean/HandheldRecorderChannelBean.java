/*
 * Holds one handheld recorder channel's settings as plain fields with getters and setters, with no
 * validation or conversion. Fields start at Java defaults until set, so a new instance has
 * deviceType 0 and every number zero. Any int is stored unchanged, including codes outside the
 * listed types, and any short or long is kept as given.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

/**
 * 手持式记录仪通道信息
 */
public class HandheldRecorderChannelBean {
    private int deviceType;//设备类型(0表示停用,1表示不区分长短帧,2表示区分长短帧,3表示Modbus协议,4表开关量)

    private short slaveAddress;//从机地址(若为Modbus协议则为实际的从机地址)
    private float coefficientA;//系数A
    private float coefficientB;//系数B

    /**
     * The two alarm limits are set independently; their order is not checked here.
     */
    private float upperLimitAlarm;//上限报警值
    private float lowerLimitAlarm;//下限报警值
    private long modbusBaudRate;//Modbus波特率

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public short getSlaveAddress() {
        return slaveAddress;
    }

    public void setSlaveAddress(short slaveAddress) {
        this.slaveAddress = slaveAddress;
    }

    public float getCoefficientA() {
        return coefficientA;
    }

    public void setCoefficientA(float coefficientA) {
        this.coefficientA = coefficientA;
    }

    public float getCoefficientB() {
        return coefficientB;
    }

    public void setCoefficientB(float coefficientB) {
        this.coefficientB = coefficientB;
    }

    public float getUpperLimitAlarm() {
        return upperLimitAlarm;
    }

    public void setUpperLimitAlarm(float upperLimitAlarm) {
        this.upperLimitAlarm = upperLimitAlarm;
    }

    public float getLowerLimitAlarm() {
        return lowerLimitAlarm;
    }

    public void setLowerLimitAlarm(float lowerLimitAlarm) {
        this.lowerLimitAlarm = lowerLimitAlarm;
    }

    public long getModbusBaudRate() {
        return modbusBaudRate;
    }

    public void setModbusBaudRate(long modbusBaudRate) {
        this.modbusBaudRate = modbusBaudRate;
    }
}
