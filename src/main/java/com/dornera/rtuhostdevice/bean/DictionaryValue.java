/*
 * Pairs a short dictionary number with the raw bytes read for it; the array is kept and returned
 * as the same reference.
 */
package com.dornera.rtuhostdevice.bean;

/**
 * 读取到的一个字典参数：字典号及其原始字节
 */
public class DictionaryValue {
    private short id;//字典号
    private byte[] value;//参数值

    public DictionaryValue(short id, byte[] value) {
        this.id = id;
        this.value = value;
    }

    public short getId() {
        return id;
    }

    public byte[] getValue() {
        return value;
    }
}
