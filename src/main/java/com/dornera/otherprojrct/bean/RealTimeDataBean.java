/*
 * Describes one node: nodeId, nodeName and the value description map are read-only, while value is
 * the only field with a setter, so it alone can be replaced after the bean is filled.
 */
package com.dornera.otherprojrct.bean;

import java.util.Map;

/**
 * 设备配置中的一个实时数据节点：节点id、名称、当前值及值描述
 */
public class RealTimeDataBean {
    private int nodeId;//节点id，与实时数据返回的数据标识对应
    private String nodeName;//节点名称
    private String value;//当前值
    private Map<String, String> valueDescription;//值描述，key为值，value为描述

    public int getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getValueDescription() {
        return valueDescription;
    }
}
