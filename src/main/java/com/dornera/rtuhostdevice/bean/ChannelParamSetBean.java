/*
 * Holds one channel's editable settings: enable flag, id, node number, data type, and analog-1
 * name and unit. The channel adapter reads and writes them through plain getters and setters, and
 * two public short numbers are set together.
 */
package com.dornera.rtuhostdevice.bean;

public class ChannelParamSetBean {
    /**
     * The adapter treats 1 as enabled and toggles between 0 and 1.
     */
    private byte enable;
    private String id;
    private int num;
    /**
     * The adapter offers 2 and 3 as the two choices.
     */
    private byte dataType;
    private String analog1Name;
    private String analog1Unit;

    public short enable_num;
    public short analog1Name_num;

    /**
     * Assigns both public numbers in one call; this class never reads them itself.
     */
    public void setPropertyDictionaryNumber(short enable_num, short analog1Name_num) {
        this.enable_num = enable_num;
        this.analog1Name_num = analog1Name_num;
    }

    public byte getEnable() {
        return enable;
    }

    public void setEnable(byte enable) {
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public byte getDataType() {
        return dataType;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }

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
}
