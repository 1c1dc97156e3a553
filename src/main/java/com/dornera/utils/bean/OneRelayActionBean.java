/*
 * Plain holder with public fields for a relay action: number, byte value and keep time.
 */
package com.dornera.utils.bean;

public class OneRelayActionBean {
    public int keepTime;
    public short num;
    public byte value;
}
