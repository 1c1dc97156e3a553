/*
 * Pairs a name fixed at construction with a value that can be replaced later through setValue.
 */
package com.dornera.utils.bean;

/**
 * 云端参数模板里一项参数的名称和值
 */
public class DIctShowBean {

    private String name;
    private String value;

    public DIctShowBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
