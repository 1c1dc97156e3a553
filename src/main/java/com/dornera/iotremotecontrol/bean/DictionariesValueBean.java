/*
 * Pairs a key with raw value bytes fixed at construction; the array is stored and returned by
 * reference, not copied.
 */
package com.dornera.iotremotecontrol.bean;

/**
 * 读取到的一个字典参数：数据标识及其原始字节
 */
public class DictionariesValueBean {
    private short key;//数据标识
    private byte[] value;//参数值

    public DictionariesValueBean(short key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public short getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }
}
