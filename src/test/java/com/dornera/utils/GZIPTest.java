/*
 * Checks that GZIP.compress and GZIP.decompress round-trip JSON with non-ASCII text. It also
 * checks that decompress accepts gzip bytes encoded with the JDK's standard Base64 encoder, as a
 * server writes paramData.
 */
package com.dornera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GZIPTest {

    @Test
    public void roundTripAndStandardBase64FromTheServer() throws Exception {
        String json = "{\"downLoadUrl\":\"http://firmware.example/固件.bin\"}";
        assertEquals(json, GZIP.decompress(GZIP.compress(json)));

        // paramData as a server writes it: gzip, then standard Base64
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the gzip trailer; without it the
        // encoded bytes would be incomplete.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(json, GZIP.decompress(Base64.getEncoder().encodeToString(out.toByteArray())));
    }
}
