/*
 * Event with an integer action type. The main activity posts it with type 1 after a 0x30 0x06
 * reply.
 */
package com.dornera.undergroundhydrops;

/**
 * 事件
 */

public class SendDeviceParamsEvent {
    private int actionType;

    public SendDeviceParamsEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
