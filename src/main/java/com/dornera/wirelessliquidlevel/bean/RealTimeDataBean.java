/*
 * Holds one real-time reading as plain fields with getters and setters that store and return
 * values unchanged: a raw value and a pressure value, each with its own unit code, plus battery
 * level, signal strength and the stored-record count.
 */
package com.dornera.wirelessliquidlevel.bean;

public class RealTimeDataBean {
    //原始数据
    private float originalValue;
    //原始数据单位
    private short originalUnit;
    //压力数据
    private float pressureValue;
    //压力数据单位
    private short pressureUnit;
    //电量
    private short electricQuantity;
    //网络信号强度
    private short signalIntensity;
    //数据缓存总数
    private long currentStorageCount;

    public float getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(float originalValue) {
        this.originalValue = originalValue;
    }

    /**
     * Units are short codes paired with each value; this class does not convert between them.
     */
    public short getOriginalUnit() {
        return originalUnit;
    }

    public void setOriginalUnit(short originalUnit) {
        this.originalUnit = originalUnit;
    }

    public float getPressureValue() {
        return pressureValue;
    }

    public void setPressureValue(float pressureValue) {
        this.pressureValue = pressureValue;
    }

    public short getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(short pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public short getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(short electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public short getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(short signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    /**
     * A long, so counts beyond the int range are held without overflow.
     */
    public long getCurrentStorageCount() {
        return currentStorageCount;
    }

    public void setCurrentStorageCount(long currentStorageCount) {
        this.currentStorageCount = currentStorageCount;
    }
}
