/*
 * fromBytes reads the big-endian header length, jumps past the header without keeping it and
 * copies every remaining byte into fileData. Fewer than 4 bytes, a negative header length or one
 * that runs past the end all throw.
 */
package com.dornera.utils;

import java.nio.ByteBuffer;

/**
 * .rkp 固件包：4 字节大端的头长度 n，n 字节 UTF-8 文本的文件头（固件说明），其后全部为固件文件数据。
 */
public class MetaData {

    private byte[] fileData;

    /**
     * 解析 .rkp 包
     */
    public static MetaData fromBytes(byte[] bytes) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int headerLength = buffer.getInt();
        MetaData metaData = new MetaData();
        // 跳过文件头
        buffer.position(4 + headerLength);
        metaData.fileData = new byte[buffer.remaining()];
        buffer.get(metaData.fileData);
        return metaData;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
