/*
 * Wraps android.util.Base64 behind getEncoder and getDecoder, so code written against
 * java.util.Base64 works unchanged; both return shared stateless instances. Decoding malformed
 * input throws IllegalArgumentException.
 */
package com.dornera.utils;

import android.util.Base64;

/**
 * 与 java.util.Base64 用法相同的标准 Base64 编解码（不换行）。
 */
public class MYBase64 {

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static class Encoder {
        public String encodeToString(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String src) {
            return Base64.decode(src, Base64.NO_WRAP);
        }
    }
}
