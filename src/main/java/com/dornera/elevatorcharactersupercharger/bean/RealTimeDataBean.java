/*
 * Holds one snapshot of real-time run data: current floor, operating state, air pressure and the
 * early floor calibration status, as a plain object whose getters and setters store values
 * unchanged.
 */
package com.dornera.elevatorcharactersupercharger.bean;

/**
 * Description :  实时运行数据
 */
public class RealTimeDataBean {

    /**
     * The floor is an int with no range limit here and reads 0 until set.
     */
    private int currentFloorLever;
    private byte operatingState;//电梯运行状态
    /**
     * Pressure is a float stored as given; this class fixes no unit or scale.
     */
    private float atmospherePressure;
    private byte autoCalibrationCondition;//0 正在提前校准楼层 1未在提前校准楼层
    private int beforehandAutoCalibrationFloor;//提前校准楼层  值0表示未提前校准楼层，大于0表示提前校准楼层

    public int getCurrentFloorLever() {
        return currentFloorLever;
    }

    public void setCurrentFloorLever(int currentFloorLever) {
        this.currentFloorLever = currentFloorLever;
    }

    /**
     * Operating state is a raw signed byte; this class defines no codes for it.
     */
    public byte getOperatingState() {
        return operatingState;
    }

    public void setOperatingState(byte operatingState) {
        this.operatingState = operatingState;
    }

    public float getAtmospherePressure() {
        return atmospherePressure;
    }

    public void setAtmospherePressure(float atmospherePressure) {
        this.atmospherePressure = atmospherePressure;
    }

    public byte getAutoCalibrationCondition() {
        return autoCalibrationCondition;
    }

    public void setAutoCalibrationCondition(byte autoCalibrationCondition) {
        this.autoCalibrationCondition = autoCalibrationCondition;
    }

    public int getBeforehandAutoCalibrationFloor() {
        return beforehandAutoCalibrationFloor;
    }

    public void setBeforehandAutoCalibrationFloor(int beforehandAutoCalibrationFloor) {
        this.beforehandAutoCalibrationFloor = beforehandAutoCalibrationFloor;
    }
}
