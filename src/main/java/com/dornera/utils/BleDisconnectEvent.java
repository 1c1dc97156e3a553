/*
 * Event object carrying one integer disconnect type, fixed at construction.
 */
package com.dornera.utils;

public class BleDisconnectEvent {

    private int type;

    public BleDisconnectEvent(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }
}
