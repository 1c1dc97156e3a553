/*
 * Holds a semicolon-joined pair of readings plus two charge strings; the getters parse the pair on
 * every call rather than at construction.
 */
package com.dornera.stewardsoil;

public class MergeRealTimeValue {

    // 温度、湿度
    private String tempValuehumValue;
    //温度电池电量，湿度电池电量
    private String tempelectricQuantityValue,humelectricQuantityValue;

    private float tempValue;
    private float humValue;

    public MergeRealTimeValue(String tempValuehumValue, String tempelectricQuantityValue, String humelectricQuantityValue) {
        this.tempValuehumValue = tempValuehumValue;
        this.tempelectricQuantityValue = tempelectricQuantityValue;
        this.humelectricQuantityValue = humelectricQuantityValue;
    }


    /**
     * Takes the part before ';' divided by 10, e.g. "253;651" gives 25.3; a non-numeric part
     * throws NumberFormatException.
     */
    public float getTempValue() {
        tempValue = Float.parseFloat(tempValuehumValue.split(";")[0]);
        tempValue = tempValue / 10;
        return tempValue;
    }

    /**
     * Takes the part after ';', so "253;651" gives 65.1; a string without ';' throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getHumValue() {
        humValue = Float.parseFloat(tempValuehumValue.split(";")[1]);
        humValue = humValue / 10;
        return humValue;
    }

    public String getTempelectricQuantityValue() {
        return tempelectricQuantityValue;
    }



    public String getHumelectricQuantityValue() {
        return humelectricQuantityValue;
    }
}
