/*
 * Plain holder with public fields for one parameter: short id, string value and data type name.
 */
package com.dornera.utils.bean;

public class OneparanBean {
    public short id;
    public String value;
    public String dataType;
}
