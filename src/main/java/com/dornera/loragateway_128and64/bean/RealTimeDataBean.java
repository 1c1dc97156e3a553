/*
 * Read-only display row: the constructor sets all five fields and only getters follow, so a
 * changed reading needs a new instance.
 */
package com.dornera.loragateway_128and64.bean;

/**
 * 实时数据列表中的一行：标题、状态（1在线 2离线 3未启用）及三个显示值
 */
public class RealTimeDataBean {
    private String nodeName;//标题
    /**
     * Any int is accepted; the constructor does not check it against the listed codes.
     */
    private int status;//状态
    private String value1;
    private String value2;
    private String value3;

    public RealTimeDataBean(String nodeName, int status, String value1, String value2, String value3) {
        this.nodeName = nodeName;
        this.status = status;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getStatus() {
        return status;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
