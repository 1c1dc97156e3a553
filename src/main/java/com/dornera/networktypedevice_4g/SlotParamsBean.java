/*
 * Holds the settings of one slot as plain fields, each with a getter and a setter: slot number,
 * enable flag, function code, slave station address, register start address, register count and
 * data type. No values are checked, so each field stores whatever it is given.
 */
package com.dornera.networktypedevice_4g;

public class SlotParamsBean {
    private int slotNum;//槽位
    private boolean enable;//是否启用
    /**
     * Stored as a signed byte, so a code above 127 reads back negative when widened to int.
     */
    private byte functionCode;
    /**
     * A short holds at most 32767, so larger addresses cannot be stored here.
     */
    private short slaveStationAddress;//从站地址
    private int register_begin_address;//开始地址
    private int registerCount;//寄存器数量
    /**
     * Also a signed byte, with the same sign behaviour as functionCode.
     */
    private byte dataType;//数据类型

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
