/*
 * Holds one humidity-temperature reading as mutable fields that are set and read one by one;
 * nothing is derived, and unset values read as 0.
 */
package com.dornera.lorahumiture;

public class RealTimeDataBean {

    private double temperatureValue;//温度
    private double humidityValue;//湿度
    /**
     * A signed byte: a raw 200 cast in reads back as -56.
     */
    private byte batteryLevel;//电池电量

    public double getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(double temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public double getHumidityValue() {
        return humidityValue;
    }

    public void setHumidityValue(double humidityValue) {
        this.humidityValue = humidityValue;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
