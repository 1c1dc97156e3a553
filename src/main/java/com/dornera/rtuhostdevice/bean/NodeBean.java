/*
 * Mutable holder for one node's settings: a short dictionary number for its enable switch, a byte
 * enable flag, a string id, an int number and a byte data type, all set without checks. Bytes and
 * num default to 0 and id to null until set.
 */
package com.dornera.rtuhostdevice.bean;

public class NodeBean {

    private short enable_num;//启用的字典号
    private byte enable;//是否启用
    private String id;//节点ID
    private int num;//节点编号
    private byte dataType;//数据类型

    public short getEnable_num() {
        return enable_num;
    }

    public void setEnable_num(short enable_num) {
        this.enable_num = enable_num;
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
}
