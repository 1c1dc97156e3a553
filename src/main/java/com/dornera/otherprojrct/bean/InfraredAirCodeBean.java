/*
 * Holds one infrared code as public fields: a byte index, a byte value and the raw code bytes.
 */
package com.dornera.otherprojrct.bean;

public class InfraredAirCodeBean {
    public byte key;//红外码下标
    public byte value;
    public byte[] bytes;//红外码

    public InfraredAirCodeBean(byte key, byte value, byte[] bytes) {
        this.key = key;
        this.value = value;
        this.bytes = bytes;
    }
}
