/*
 * Carries one reply: its command byte and its payload, both fixed at construction.
 */
package com.dornera.utils;

/**
 * 固件升级回复（0x55 0xAA 帧），actionType 为回复的命令字（F1/F3/F4）。
 */
public class VersionInfoEvent {

    private byte actionType;
    private byte[] data;

    public VersionInfoEvent(byte actionType, byte[] data) {
        this.actionType = actionType;
        // The array is kept by reference, so getData returns the same array the caller passed.
        this.data = data;
    }

    public byte getActionType() {
        return actionType;
    }

    public byte[] getData() {
        return data;
    }
}
