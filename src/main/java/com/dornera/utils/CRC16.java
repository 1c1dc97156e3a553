/*
 * getCRC folds the first len bytes into a 16-bit CRC, and gethi and getlo split it into its high
 * and low bytes; for example 0x1234 gives 0x12 and 0x34. A len of 0 returns 0xFFFF, which is -1 as
 * a short, and a len above buf.length throws ArrayIndexOutOfBoundsException.
 */
package com.dornera.utils;

/**
 * CRC-16/MODBUS (多项式 0xA001 反序，初值 0xFFFF)。帧里高低字节的顺序由调用方决定。
 */
public class CRC16 {

    public static short getCRC(byte[] buf, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return (short) crc;
    }

    public static byte gethi(short crc) {
        return (byte) ((crc >> 8) & 0xFF);
    }

    public static byte getlo(short crc) {
        return (byte) (crc & 0xFF);
    }
}
