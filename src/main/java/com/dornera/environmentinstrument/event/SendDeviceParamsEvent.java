/*
 * Carries one int action type, fixed at construction because the class has no setter.
 */
package com.dornera.environmentinstrument.event;

/**
 * 发送设备参数，actionType 指定参数类型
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
