/*
 * Holds the first analog input's name and unit as strings, plus a short number; each has a getter
 * and setter, and the number is also public.
 */
package com.dornera.rtuhostdevice.bean;

public class AnalogBean {
    private String analog1Name;
    private String analog1Unit;

    public short analog1Name_num;
    public String getAnalog1Name() {
        return analog1Name;
    }

    public void setAnalog1Name(String analog1Name) {
        this.analog1Name = analog1Name;
    }

    public String getAnalog1Unit() {
        return analog1Unit;
    }

    public void setAnalog1Unit(String analog1Unit) {
        this.analog1Unit = analog1Unit;
    }
    public short getAnalog1Name_num() {
        return analog1Name_num;
    }

    public void setAnalog1Name_num(short analog1Name_num) {
        this.analog1Name_num = analog1Name_num;
    }
}
