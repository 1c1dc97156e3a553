/*
 * Holds floor parameters as a mutable object with a getter and setter per field and no validation:
 * floor count, ground floor, two calibration state values, and three short values for the level
 * number and two calibrations.
 */
package com.dornera.elevatorcharactersupercharger.bean;

public class FloorParamBean {

    private int totalFloorCount;
    private int groundFloor;
    /**
     * The calibration states are plain ints; this class defines no allowed values for them and
     * defaults both to 0.
     */
    private int floorCalibrationState;
    private int automaticCalibrationState;
    /**
     * These three are shorts, so they hold -32768 to 32767; a wider int must be cast by the
     * caller, which drops its upper bits.
     */
    private short floorLevelNum;
    private short floorCalibration1;
    private short floorCalibration2;

    public int getTotalFloorCount() {
        return totalFloorCount;
    }

    public void setTotalFloorCount(int totalFloorCount) {
        this.totalFloorCount = totalFloorCount;
    }

    public int getGroundFloor() {
        return groundFloor;
    }

    public void setGroundFloor(int groundFloor) {
        this.groundFloor = groundFloor;
    }

    public int getFloorCalibrationState() {
        return floorCalibrationState;
    }

    public void setFloorCalibrationState(int floorCalibrationState) {
        this.floorCalibrationState = floorCalibrationState;
    }

    public int getAutomaticCalibrationState() {
        return automaticCalibrationState;
    }

    public void setAutomaticCalibrationState(int automaticCalibrationState) {
        this.automaticCalibrationState = automaticCalibrationState;
    }

    public short getFloorLevelNum() {
        return floorLevelNum;
    }

    public void setFloorLevelNum(short floorLevelNum) {
        this.floorLevelNum = floorLevelNum;
    }

    public short getFloorCalibration1() {
        return floorCalibration1;
    }

    public void setFloorCalibration1(short floorCalibration1) {
        this.floorCalibration1 = floorCalibration1;
    }

    public short getFloorCalibration2() {
        return floorCalibration2;
    }

    public void setFloorCalibration2(short floorCalibration2) {
        this.floorCalibration2 = floorCalibration2;
    }
}
