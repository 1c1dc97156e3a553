/*
 * Mutable holder of one set of station readings: nine quantities, each kept as a String with a
 * plain getter and setter. Because the values stay text, no parsing or unit conversion happens
 * here; a reader that needs numbers must parse them itself and handle null for any field that was
 * never set.
 */
package com.dornera.ultrasonicweatherstation;

/**
 * 实时数据，各值为设备上送的文字形式。
 */
public class RealTimeDataBean {
    private String windSpeed;//风速
    private String windDirection;//风向
    private String temperature;//温度
    private String humidity;//湿度
    private String noise;//噪音
    private String pm25;//PM2.5
    private String pm10;//PM10
    private String airPressure;//大气压力
    private String illumination;//光照强度

    public String getWindSpeed() {
        return windSpeed;
    }

    /**
     * Setters accept null or empty strings without checks, and the same holds for every field
     * below.
     */
    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getNoise() {
        return noise;
    }

    public void setNoise(String noise) {
        this.noise = noise;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getAirPressure() {
        return airPressure;
    }

    public void setAirPressure(String airPressure) {
        this.airPressure = airPressure;
    }

    public String getIllumination() {
        return illumination;
    }

    public void setIllumination(String illumination) {
        this.illumination = illumination;
    }
}
