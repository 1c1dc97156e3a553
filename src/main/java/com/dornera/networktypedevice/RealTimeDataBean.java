/*
 * Mutable display row: the constructor sets the name, status and both values. Status and values
 * can be changed later through setters, but the name cannot.
 */
package com.dornera.networktypedevice;

/**
 * One row of the real-time table: node name, status and up to two value lines.
 */
public class RealTimeDataBean {
    private String nodeName;//名称
    private int status;//1 在线/有值，其他 离线
    private String value1;
    private String value2;
    /**
     * Not set by the constructor, so it stays 0 until setType is called.
     */
    private int type;//数据类型

    public RealTimeDataBean(String nodeName, int status, String value1, String value2) {
        this.nodeName = nodeName;
        this.status = status;
        this.value1 = value1;
        this.value2 = value2;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a row switch status in place without being rebuilt.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setType(int type) {
        this.type = type;
    }
}
