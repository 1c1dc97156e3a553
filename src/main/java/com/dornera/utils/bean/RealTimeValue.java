/*
 * Immutable value: the constructor sets all three fields and only getters follow, so an instance
 * keeps the same id, type and text for its whole life.
 */
package com.dornera.utils.bean;

/**
 * 一项实时数据：参数 ID、数据类型和显示值
 */
public class RealTimeValue {

    private int id;
    private int type;
    private String value;

    public RealTimeValue(int id, int type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
