/*
 * Immutable event carrying one int request type, set in the constructor and readable only through
 * the getter.
 */
package com.dornera.gnssdisplancement.version2.bean;

public class SendActionForResultEvent {
    /**
     * 请求类型
     */
    private int type;

    public SendActionForResultEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
