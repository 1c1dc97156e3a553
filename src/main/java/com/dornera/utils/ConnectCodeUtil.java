/*
 * Builds command frames for a device and parses its identification reply. Two frame layouts
 * appear: a 16-byte frame starting 0xAA, completed by getCmdByteArray with a key-table word, a CRC
 * and a closing 0x16; and frames starting 0x55 0xAA with a length, an opcode byte and a trailing
 * CRC, high byte first. crcVerify checks the first layout, where the CRC sits just before the last
 * byte.
 */
package com.dornera.utils;

import com.dornera.utils.bean.ConnectDeviceBean;

import java.nio.charset.StandardCharsets;

public class ConnectCodeUtil {



    /**
     * Has 32 entries, indexed by getdwsum with a value reduced modulo 32.
     */
    static int[] EncryKey = new int[]{34390, 58975, 65195, 14554, 44988, 51547, 58461, 56486, 44454, 40427, 46174, 54049, 62790, 44968, 47169, 21520, 34640, 60892, 58972, 19150, 11951, 44359, 64361, 2422, 34168, 26605, 16445, 2051, 12806, 45369, 55378, 13683};

    public static byte[] callDevicePasswordAndType() {
        // After getCmdByteArray the key word occupies indices 11-12, the CRC 13-14 and 0x16 index
        // 15; bytes 9-10 keep their literal values and count toward the sum.
        byte[] mBuffer = new byte[]{-86,      // 命令码
                1,      // 设备类型
                0, 0, 6,// 命令数据域长度
                0, 0, 0, 0,// 命令数据
                48, 8,  // 命令校验码
                0, 0, 0, 0, 0};                     // 命令填充码
        return getCmdByteArray(mBuffer);
    }

    public static ConnectDeviceBean getConnectDevice(byte buffer[]) {
        // Needs at least 23 bytes or arraycopy throws IndexOutOfBoundsException. Version bytes sit
        // at 1-2, an ASCII password at 13-20 with surrounding spaces trimmed, and an unsigned
        // big-endian type at 21-22.
        ConnectDeviceBean device = new ConnectDeviceBean();
        byte[] versionByte = new byte[2];
        byte[] passwordByte = new byte[8];
        byte[] type = new byte[2];
        System.arraycopy(buffer, 1, versionByte, 0, 2);
        System.arraycopy(buffer, 13, passwordByte, 0, 8);
        String password = new String(passwordByte, StandardCharsets.US_ASCII).trim();

        System.arraycopy(buffer, 21, type, 0, 2);

        device.setPassWord(password);
        device.setDeviceTYpe(CodeUtils.getShortBigU(type, 0));
        // Each byte is printed in hex without padding, so {0x01,0x12} gives "1.12"; a negative
        // byte widens to eight hex digits.
        device.setVersion(Integer.toHexString(versionByte[0]) + "." + Integer.toHexString(versionByte[1]));
        device.setVersion_2(versionByte[1]);

        return device;
    }

    public static byte[] callDeviceVersion() {
        byte[] mBuffer = new byte[]{0x55,      // 命令码
                (byte) 0xAA,      // 设备类型
                0,1, // 命令数据域长度
                (byte) 0xE4,// 命令数据
                0, 0  // 命令校验码
        };
        // The CRC covers every byte before the two trailing CRC slots and is stored high byte
        // first.
        short crc = CRC16.getCRC(mBuffer, mBuffer.length-2);
        mBuffer[mBuffer.length-2] = CRC16.gethi(crc);
        mBuffer[mBuffer.length-1] = CRC16.getlo(crc);
        return mBuffer;
    }

    public static byte[] restartDevice(){
        byte[] mBuffer = new byte[]{0x55,      // 命令码
                (byte) 0xAA,      // 设备类型
                0,1, // 命令数据域长度
                (byte) 0xE5,// 命令数据
                0, 0  // 命令校验码
        };
        short crc = CRC16.getCRC(mBuffer, mBuffer.length-2);
        mBuffer[mBuffer.length-2] = CRC16.gethi(crc);
        mBuffer[mBuffer.length-1] = CRC16.getlo(crc);
        return mBuffer;
    }

    public static  byte[] sendFirmwareSlice(long startAddress , byte [] data){
        // The frame is always 220 bytes; unused space stays zero and is included in the CRC. The
        // length byte counts the opcode, four address bytes and the data, and the data must be at
        // most 209 bytes to stay clear of the CRC slots at 218-219.
        byte[] mBuffer = new byte[220];
        mBuffer[0] = 0x55;      // 命令码
        mBuffer[1]= (byte) 0xAA;      // 设备类型
        mBuffer[2] = 0;
        mBuffer[3] = (byte) (data.length + 5);  // 命令数据域长度
        mBuffer[4] = (byte) 0xE3;

        byte[] dst = CodeUtils.getBytesIntBigU(startAddress);
        mBuffer[5] = dst[0];       // 起始地址
        mBuffer[6] = dst[1];
        mBuffer[7] = dst[2];
        mBuffer[8] = dst[3];
        System.arraycopy(data , 0 , mBuffer , 9 , data.length);

        short crc = CRC16.getCRC(mBuffer, mBuffer.length-2);
        mBuffer[mBuffer.length-2] = CRC16.gethi(crc);
        mBuffer[mBuffer.length-1] = CRC16.getlo(crc);
        return mBuffer;
    }

    public static byte[] sendFirmwareSize(long firmwareSize){
        // Opcode 0xE1 sits at index 4, followed by four zero bytes, then the low 32 bits of the
        // size big-endian at 9-12 and the CRC at 13-14; the length value 9 counts indices 4
        // through 12.
        byte[] mBuffer = new byte[15];
        mBuffer[0] = 0x55;      // 命令码
        mBuffer[1] = (byte) 0xAA;      // 设备类型
        mBuffer[2] = 0;
        mBuffer[3] = 9; // 命令数据域长度
        mBuffer[4] = (byte) 0xE1;
        mBuffer[5] = 0;
        mBuffer[6] = 0;
        mBuffer[7] = 0;
        mBuffer[8] = 0;

        byte[] dst = CodeUtils.getBytesIntBigU(firmwareSize);
        mBuffer[9] = dst[0];
        mBuffer[10] = dst[1];
        mBuffer[11] = dst[2];
        mBuffer[12] = dst[3];

        mBuffer[13] = 0;
        mBuffer[14] = 0;

        short crc = CRC16.getCRC(mBuffer, mBuffer.length-2);
        mBuffer[mBuffer.length-2] = CRC16.gethi(crc);
        mBuffer[mBuffer.length-1] = CRC16.getlo(crc);

        return mBuffer;

    }

    public static byte[] updateFirmware(){
        byte[] mBuffer = new byte[]{0x55,      // 命令码
                (byte) 0xAA,      // 设备类型
                0,1, // 命令数据域长度
                (byte) 0xE2,// 命令数据
                0, 0  // 命令校验码
        };
        short crc = CRC16.getCRC(mBuffer, mBuffer.length-2);
        mBuffer[mBuffer.length-2] = CRC16.gethi(crc);
        mBuffer[mBuffer.length-1] = CRC16.getlo(crc);
        return mBuffer;
    }


    /**
     * 组包：写入校验字、CRC和结束符0x16
     *
     * @param cmd 发送的原始数据
     * @return 发送的最终的16进制数据
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The key word must be written before the CRC is computed, because the CRC covers its
        // slots at length-5 and length-4; the sum itself excludes the last five bytes.
        byte sBufferTmp[] = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length -5] = sBufferTmp[0];
        cmd[cmd.length -4] = sBufferTmp[1];

        short crc = CRC16.getCRC(cmd, cmd.length-3);
        cmd[cmd.length-3] = CRC16.gethi(crc);
        cmd[cmd.length-2] = CRC16.getlo(crc);
        cmd[cmd.length-1] = 0x16;

        return cmd;
    }

    public static boolean crcVerify(byte[] buffer) {
        // Frames under three bytes cannot hold a CRC and a closing byte, so they fail.
        if(buffer.length<3){
            return false;
        }
        // Matches getCmdByteArray's layout: the CRC is taken over all but the last three bytes,
        // with the high byte at length-3, the low byte at length-2, and the final byte left
        // unchecked.
        short crc = CRC16.getCRC(buffer, buffer.length-3);
        if(CRC16.getlo(crc)== buffer[buffer.length-2] && buffer[buffer.length-3] == CRC16.gethi(crc)){
            return true;
        }

        return false;
    }



    private static int getdwsum(byte[] bytes) {
        long dwsum = 0;
        int i = 0;
        // Adds the bytes as unsigned values; for callDevicePasswordAndType the first 11 bytes sum
        // to 233.
        for (i = 0; i < bytes.length - 5; i++) {
            int mData = bytes[i];
            if (mData < 0) {
                dwsum += 256 + mData;
                continue;
            }
            dwsum = dwsum + bytes[i];
        }
        // The constant and the sum are non-negative, so the XOR stays non-negative and % 32 gives
        // 0..31, decided only by the low five bits: 233 ^ 0x78EAFB8D leaves 4 there, which selects
        // EncryKey[4].
        dwsum = dwsum ^ 0x78EAFB8D;
        dwsum = dwsum % 32;
        return EncryKey[(int) dwsum];
    }
}
