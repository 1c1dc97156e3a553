/*
 * Turns strings into gzip-compressed, Base64-encoded text and back. compress encodes as UTF-8,
 * gzips, then encodes with MYBase64's encoder; decompress decodes, gunzips and rebuilds the UTF-8
 * string. Null or empty input gives an empty string in both directions.
 */
package com.dornera.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {

    /**
     * 普通字符串压缩
     * @param msg 压缩前字符串
     */
    public static String compress(String msg) throws UnsupportedEncodingException {
        if (msg == null || msg.length() == 0) {
            return "";
        }
         else {
            byte[] bytes = compress(msg.getBytes(StandardCharsets.UTF_8));
            return MYBase64.getEncoder().encodeToString(bytes);//Base64编码
        }
    }

    /**
     * 内部压缩数据
     * @param bytes 压缩前数据
     */
    private static byte[] compress(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            // Closing writes the gzip trailer into out, so it must happen before toByteArray.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException, this returns whatever bytes were written before the failure.
        return out.toByteArray();
    }

    /**
     * 普通字符串解压
     * @param msg 压缩后的Base64字符串
     */
    public static String decompress(String msg) throws UnsupportedEncodingException {
        if (msg == null || msg.length() == 0) {
            return "";
        }
        else {
            byte[] bytes = decompress(MYBase64.getDecoder().decode(msg));
            return new String(bytes,StandardCharsets.UTF_8);
        }
    }

    /**
     * 内部解压数据
     * @param bytes
     */
    private static byte[] decompress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // Null or empty input gives null rather than an empty array.
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 at end of stream; each pass copies up to 1024 bytes.
            while((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If reading fails partway, the bytes already decompressed are returned.
        return out.toByteArray();

    }
}
