/*
 * Checks CRC16.getCRC against the standard CRC-16/MODBUS check value for the ASCII digits 1 to 9.
 * It then shows ConnectCodeUtil.crcVerify accepting a frame built by callDevicePasswordAndType,
 * rejecting it once one bit flips, and rejecting a two-byte frame.
 */
package com.dornera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CRC16Test {

    @Test
    public void frameBuiltByTheCodePassesCrcVerifyAndACorruptedOneFails() {
        // CRC-16/MODBUS check value
        assertEquals((short) 0x4B37, CRC16.getCRC("123456789".getBytes(StandardCharsets.US_ASCII), 9));

        byte[] frame = ConnectCodeUtil.callDevicePasswordAndType();
        assertTrue(ConnectCodeUtil.crcVerify(frame));
        // Flipping the low bit of byte 5 leaves the stored CRC bytes as they were, so the
        // recomputed CRC no longer matches.
        frame[5] ^= 0x01;
        assertFalse(ConnectCodeUtil.crcVerify(frame));
        assertFalse(ConnectCodeUtil.crcVerify(new byte[]{0x16, 0x00}));
    }
}
