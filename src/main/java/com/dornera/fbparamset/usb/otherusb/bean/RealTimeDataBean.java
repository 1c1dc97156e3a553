/*
 * Carries one real-time reading as a mutable value object: a raw value with its unit code, a
 * converted pressure value with its unit code, and three status numbers, each behind a getter and
 * setter that store and return the value unchanged.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

public class RealTimeDataBean {
    
    private float originalValue;
    /**
     * Units are numeric codes, not names; mapping a code to text is left to the caller.
     */
    private short originalUnit;

    private float pressureValue;
    private short pressureUnit;

    private short electricQuantity;
    private short signalIntensity;
    /**
     * Held as a long while the other status values are shorts, so counts beyond the short and int
     * ranges still fit.
     */
    private long currentStorageCount;

    public float getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(float originalValue) {
        this.originalValue = originalValue;
    }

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

    public long getCurrentStorageCount() {
        return currentStorageCount;
    }

    public void setCurrentStorageCount(long currentStorageCount) {
        this.currentStorageCount = currentStorageCount;
    }
}
