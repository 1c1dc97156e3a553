/*
 * Wraps a device notification's bytes for EventBus delivery to onCharacteristicChanged.
 */
package com.dornera.speechbroadcast.activity;

/**
 * 事件
 */

public class Mp3FileTransEvent {
    private byte[] data;

    public Mp3FileTransEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
