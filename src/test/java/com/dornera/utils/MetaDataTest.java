/*
 * Checks that MetaData.fromBytes skips an rkp header, given as a 4-byte length followed by JSON,
 * and returns only the firmware bytes that follow it.
 */
package com.dornera.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MetaDataTest {

    @Test
    public void rkpHeaderIsSkipped() throws Exception {
        byte[] header = "{\"name\":\"fw\"}".getBytes(StandardCharsets.UTF_8);
        byte[] firmware = {1, 2, 3, 4, 5};
        // ByteBuffer is big-endian by default, so the 13-byte header length is written as 00 00 00
        // 0D and the buffer is 22 bytes in all.
        byte[] rkp = ByteBuffer.allocate(4 + header.length + firmware.length)
                .putInt(header.length).put(header).put(firmware).array();
        assertArrayEquals(firmware, MetaData.fromBytes(rkp).getFileData());
    }
}
