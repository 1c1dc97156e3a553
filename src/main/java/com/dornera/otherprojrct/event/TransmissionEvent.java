/*
 * Wraps a raw byte array for posting; the array is stored and returned as the same reference.
 */
package com.dornera.otherprojrct.event;

/**
 * 透传返回的数据
 */
public class TransmissionEvent {
    private byte[] bytes;

    public TransmissionEvent(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
