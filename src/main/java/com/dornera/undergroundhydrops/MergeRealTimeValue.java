/*
 * Holds one display row of real-time readings as three strings. The real-time fragment fills it
 * from each consecutive group of three RealTimeValue entries, in the order data, electric
 * quantity, signal.
 */
package com.dornera.undergroundhydrops;

public class MergeRealTimeValue {
    private String dataValue;
    private String electricQuantityValue;
    /**
     * The row adapter reads this field first: "200" shows offline, "0" shows not enabled, and any
     * other value shows the data and electric quantity in green.
     */
    private String signalValue;

    public MergeRealTimeValue(String dataValue, String electricQuantityValue, String signalValue) {
        this.dataValue = dataValue;
        this.electricQuantityValue = electricQuantityValue;
        this.signalValue = signalValue;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getElectricQuantityValue() {
        return electricQuantityValue;
    }

    public void setElectricQuantityValue(String electricQuantityValue) {
        this.electricQuantityValue = electricQuantityValue;
    }

    public String getSignalValue() {
        return signalValue;
    }

    public void setSignalValue(String signalValue) {
        this.signalValue = signalValue;
    }
}
