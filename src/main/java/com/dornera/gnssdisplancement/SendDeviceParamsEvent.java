/*
 * Immutable event carrying one int action type, set at construction and read back through its
 * getter.
 */
package com.dornera.gnssdisplancement;

public class SendDeviceParamsEvent {
    private int actionType;

    public SendDeviceParamsEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
