/*
 * Holds one slot's settings as plain mutable fields: a slot number, a slave station address kept
 * as a 16-bit short, and minimum and maximum float limits for two analog channels. The getters and
 * setters only store and return values, so nothing checks that a minimum stays below its maximum
 * or that the slot number lies in any range.
 */
package com.dornera.wificoncentratordevice;

public class SlotParamsBean {
    private int slotNum;
    private short slaveStationAddress;
    private float analog1Max;
    private float analog1Min;
    private float analog2Max;
    private float analog2Min;


    public int getSlotNum() {
        return slotNum;
    }

    public void setSlotNum(int slotNum) {
        this.slotNum = slotNum;
    }

    public short getSlaveStationAddress() {
        return slaveStationAddress;
    }

    public void setSlaveStationAddress(short slaveStationAddress) {
        this.slaveStationAddress = slaveStationAddress;
    }

    public float getAnalog1Max() {
        return analog1Max;
    }

    public void setAnalog1Max(float analog1Max) {
        this.analog1Max = analog1Max;
    }

    public float getAnalog1Min() {
        return analog1Min;
    }

    public void setAnalog1Min(float analog1Min) {
        this.analog1Min = analog1Min;
    }

    public float getAnalog2Max() {
        return analog2Max;
    }

    public void setAnalog2Max(float analog2Max) {
        this.analog2Max = analog2Max;
    }

    public float getAnalog2Min() {
        return analog2Min;
    }

    public void setAnalog2Min(float analog2Min) {
        this.analog2Min = analog2Min;
    }
}
