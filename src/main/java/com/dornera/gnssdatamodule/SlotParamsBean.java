/*
 * Mutable holder for one slot's settings: a slot number, an enable flag, a function code, a slave
 * station address, a register start address, a register count and a data type. The accessors store
 * and return values as given, with no range checks.
 */
package com.dornera.gnssdatamodule;

public class SlotParamsBean {

    private int slotNum;
    private boolean enable;
    /**
     * A byte holds -128 to 127, so a code above 127 set through a cast reads back negative unless
     * the reader masks it with & 0xFF.
     */
    private byte functionCode;
    /**
     * A short tops out at 32767; larger addresses wrap negative when cast in.
     */
    private short slaveStationAddress;
    private int register_begin_address;
    private int registerCount;
    private byte dataType;

    public int getSlotNum() {
        return slotNum;
    }

    public void setSlotNum(int slotNum) {
        this.slotNum = slotNum;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(byte functionCode) {
        this.functionCode = functionCode;
    }

    public short getSlaveStationAddress() {
        return slaveStationAddress;
    }

    public void setSlaveStationAddress(short slaveStationAddress) {
        this.slaveStationAddress = slaveStationAddress;
    }

    public int getRegister_begin_address() {
        return register_begin_address;
    }

    public void setRegister_begin_address(int register_begin_address) {
        this.register_begin_address = register_begin_address;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public byte getDataType() {
        return dataType;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }
}
