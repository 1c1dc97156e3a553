/*
 * Holds eight relay names. Only the constructor sets them and only getters expose them, so
 * renaming any relay means building a new instance.
 */
package com.dornera.environmentinstrument.bean;

/**
 * 继电器1~8的名称
 */
public class RelayNameBean {
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;
    private String name6;
    private String name7;
    private String name8;

    /**
     * Arguments map by position to relays 1 to 8: the third argument becomes getName3(). Null
     * arguments are stored unchanged, so getters can return null.
     */
    public RelayNameBean(String name1, String name2, String name3, String name4, String name5, String name6, String name7, String name8) {
        this.name1 = name1;
        this.name2 = name2;
        this.name3 = name3;
        this.name4 = name4;
        this.name5 = name5;
        this.name6 = name6;
        this.name7 = name7;
        this.name8 = name8;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getName4() {
        return name4;
    }

    public String getName5() {
        return name5;
    }

    public String getName6() {
        return name6;
    }

    public String getName7() {
        return name7;
    }

    public String getName8() {
        return name8;
    }
}
