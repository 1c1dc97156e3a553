/*
 * Mutable holder for one slot's settings: slot number, enabled flag, function code, slave station
 * address, register start address, register count and data type. Every setter stores its value as
 * given, with no range check.
 */
package com.dornera.networktypedevice;

/**
 * 插槽参数实体类
 */
public class SlotParamsBean {

    private int slotNum;//插槽号
    private boolean enable;//槽位启用或禁用

    /**
     * Held as a signed byte, so codes above 127 read back negative; a caller that needs the
     * unsigned value must mask with 0xFF.
     */
    private byte functionCode;//功能码
    /**
     * A short spans -32768 to 32767, so larger addresses must be narrowed by the caller before
     * they are set.
     */
    private short slaveStationAddress;//从站地址

    private int register_begin_address;//寄存器起始地址
    private int registerCount;//寄存器数量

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
