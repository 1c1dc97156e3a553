/*
 * Builds and parses the byte frames exchanged with a device to read and write its parameters,
 * restore it and send MP3 data in chunks. Every outgoing builder lays out the same header (0xaa at
 * offset 0, a two-byte field at offsets 3–4, 0x30 at offset 9 and a command byte at offset 10),
 * appends its payload and five placeholder bytes, then passes the array to getCmdByteArray, which
 * fills those five with a key-derived check word, a CRC16 and a closing 0x16. callDeviceParam
 * requests five parameter IDs through neatenIDsCall; getDataMap splits the reply into an
 * ID-to-value map, and getDeviceParam turns that map into a DeviceConfigSetBean. setParams encodes
 * each OneparanBean with getBytes according to its data type. The only shared state is the static
 * key table that getdwsum reads.
 */
package com.dornera.speechbroadcast.activity;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlueToothCodeUtil {
    /**
     * Table of 32 entries indexed by getdwsum; the chosen entry becomes the two-byte check word of
     * every outgoing frame. It is static and mutable, so changing it affects every frame built
     * afterwards.
     */
    static int[] EncryKey = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Requests the same five IDs that getDeviceParam later reads, so the two lists must stay in
     * step.
     */
    public static byte[] callDeviceParam() {
        List<Short> IDs = new ArrayList<Short>();
        IDs.add((short) 9370);//设备地址
        IDs.add((short) 3473);//轮询时间
        IDs.add((short) 9383);//设防时间
        IDs.add((short) 6801);//音量
        IDs.add((short) 5606);//密码

        // With five IDs the frame is 28 bytes: eleven header bytes, a two-byte count, ten ID bytes
        // and the five-byte trailer.
        return neatenIDsCall(IDs);
    }

    /**
     * Expects a map from getDataMap for a reply to callDeviceParam.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean d = new DeviceConfigSetBean();
        String str = CodeUtils.getHexString(dataMap.get((short) 9370));
        d.setDeviceAddress(str);
        // The polling and alarm intervals are read as unsigned 16-bit big-endian values from
        // offset 0. A missing entry throws NullPointerException here instead of yielding a
        // default.
        int pollingInterval = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0);
        d.setPollingInterval(pollingInterval);
        int alarmInterval = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 9383)), 0);
        d.setAlarmInterval(alarmInterval);
        // Only the first byte of the value is used, so an empty value array throws
        // ArrayIndexOutOfBoundsException.
        int volume = Objects.requireNonNull(dataMap.get((short) 6801))[0];
        d.setVolume((byte) volume);
        // The password is decoded as ASCII, mirroring the PASSWORD encoding in getBytes.
        String pw = new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII);
        d.setPassword(pw);
        return d;
    }

    /*
     还原
     */
    public static byte[] restoreToByte() {
        // Seventeen bytes: the header with command 0x07, one payload byte 0x01 at offset 11, and
        // zeros at offsets 12–16 that getCmdByteArray overwrites. The length field 0x0007 equals
        // the frame size minus ten, as in neatenIDsCall and setParams.
        List<Byte> content = new ArrayList<Byte>();
        content.add((byte) 0xaa);
        content.add((byte) 0x01);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x07);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte)0x00);
        content.add((byte) 0x30);
        content.add((byte)0x07);
        content.add((byte)0x01);
        content.add((byte)0x00);
        content.add((byte)0x00);
        content.add((byte)0x00);
        content.add((byte)0x00);
        content.add((byte)0x00);
        byte[] bytes = new byte[content.size()];
        for (int i = 0; i < content.size(); i++) {
            bytes[i] = content.get(i);
        }
        bytes = getCmdByteArray(bytes);
        return bytes;
    }

    /*
    mp3分包数据
     */
    public static byte[] mp3ShardingByte(byte[] data, long length) {
        // length is the total file size, repeated in every chunk, while packLenByte carries only
        // this chunk's size.
        byte[] lenByte=CodeUtils.getBytesIntBigU(length);

        byte[] packLenByte=CodeUtils.getBytesBig((short) data.length);

        // The frame is 230 bytes whatever the chunk size. The chunk starts at offset 17 and
        // offsets 225–229 hold the trailer, so data must fit in 208 bytes to stay clear of it.
        // Shorter chunks leave zero padding before the trailer, and more than 213 bytes makes
        // arraycopy throw.
        byte[] bytes = new byte[230];
        bytes[0]=(byte)0xaa;
        bytes[1]=(byte)0x01;
        bytes[2]=(byte)0x00;
        bytes[3]=(byte)0x00;
        bytes[4]=(byte)0x07;
        bytes[5]=(byte)0x00;
        bytes[6]=(byte)0x00;
        bytes[7]=(byte)0x00;
        bytes[8]=(byte)0x00;
        bytes[9]=(byte)0x30;
        bytes[10]=(byte)0x10;
        System.arraycopy(lenByte,0,bytes,11,4);//分包发送的mp3文件的总长度
        System.arraycopy(packLenByte,0,bytes,15,2);
        System.arraycopy(data,0,bytes,17,data.length);
        bytes = getCmdByteArray(bytes);
        return bytes;
    }

    /**
     * Entries follow each other with no separator, so the receiver relies on each entry's own
     * length byte to find the next.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        int len = list.size();
        List<Byte> content = new ArrayList<Byte>();

        content.add((byte) 0xaa);
        content.add((byte) 0x01);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x30);

        content.add((byte) 0x06);//set param
        // The count is the list size and is written before any entry is encoded.
        byte[] lenByte = CodeUtils.getBytesBig((short) len);
        content.add(lenByte[0]);//len of commands
        content.add(lenByte[1]);
        for (int i = 0; i < len; i++) {
            OneparanBean oneparanBean = list.get(i);
            byte[] b = getBytes(oneparanBean);
            // A null bean adds no bytes.
            if (b == null) continue;
            for (byte v : b) {
                content.add(v);
            }
        }
        // Once the entries are in and before the trailer is added, the length is the size so far
        // minus five. For example, one INT8U entry (2 ID bytes, 1 length byte, 1 value byte) gives
        // 17 bytes, so the field becomes 12, which is the final 22-byte size minus ten.
        int paras_len = content.size() - 5;

        byte[] parasLen = CodeUtils.getBytesBig((short) paras_len);
        content.set(3, parasLen[0]);
        content.set(4, parasLen[1]);

        // These five placeholders must come last, because getCmdByteArray overwrites exactly the
        // final five bytes.
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        byte[] bytes = new byte[content.size()];
        for (int i = 0; i < content.size(); i++) {
            byte b = content.get(i);
            bytes[i] = b;
        }
        bytes = getCmdByteArray(bytes);
        return bytes;
    }

    /**
     * Each entry is a 2-byte big-endian ID, then a length byte, then the value. Unparsable numbers
     * throw IllegalArgumentException. An unrecognised type produces only the ID, with no length byte.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean == null) return null;
        byte result[];
        List<Byte> proto = new ArrayList<Byte>();
        byte[] id = CodeUtils.getBytesBig(bean.id);//参数id 2//param ID
        proto.add(id[0]);
        proto.add(id[1]);

        String datatype = bean.dataType.trim();//数据类型
        // INT8U and INT8S parse as a short and keep only its low byte, so "300" (0x012C) is sent
        // as 0x2C and "-1" as 0xFF.
        if ((datatype.equalsIgnoreCase("INT8U") || datatype.equalsIgnoreCase("INT8S")))//param len
        {
            short i = 0;
            try {
                i = Short.parseShort(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            proto.add((byte) 1);
            proto.add((byte) i);
        } else if (datatype.equalsIgnoreCase("INT16S"))//param len
        {
            short i = 0;
            try {
                i = Short.parseShort(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            byte b[] = CodeUtils.getBytesBig(i);
            proto.add((byte) b.length);//params len
            for (byte b1 : b) {
                proto.add(b1);
            }
        } else if (datatype.equalsIgnoreCase("INT16U"))
        {
            int i = 0;
            try {
                i = Integer.parseInt(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            // INT16U parses as an int so that values up to 65535 fit before they are reduced to
            // two bytes.
            byte b[] = CodeUtils.getBytesBigShortU(i);
            proto.add((byte) b.length);//len
            for (byte b2 : b) {
                proto.add(b2);//hi，lo
            }
        } else if (datatype.equalsIgnoreCase("INT16VERSION"))
        {
            // A version parameter carries a zero length and no value bytes.
            proto.add((byte) 0);
        } else if (datatype.equalsIgnoreCase("INT32S"))//param len
        {
            int i = 0;
            try {
                i = Integer.parseInt(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            byte b[] = CodeUtils.getBytesBig(i);
            proto.add((byte) b.length);//params len
            for (byte b3 : b) {
                proto.add(b3);
            }
        } else if (datatype.equalsIgnoreCase("INT32U")) {
            long i = 0;
            try {
                i = Long.parseLong(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            // INT32U parses as a long so that values above Integer.MAX_VALUE are accepted.
            byte b[] = CodeUtils.getBytesIntBigU(i);
            proto.add((byte) b.length);
            for (byte b6 : b) {
                proto.add(b6);
            }
        } else if (datatype.equalsIgnoreCase("FLOAT")){
            float i = 0;
            try {
                i = Float.parseFloat(bean.value);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, exception);
            }
            byte b[] = CodeUtils.getBytesBig(i);
            proto.add((byte) b.length);
            for (byte b6 : b) {
                proto.add(b6);
            }
        } else if (datatype.equalsIgnoreCase("CHAR")) {
            // Only the first character is encoded; an empty value throws
            // StringIndexOutOfBoundsException.
            byte b = CodeUtils.getByte(bean.value.charAt(0));
            proto.add((byte) 1);
            proto.add(b);
        } else if (datatype.equalsIgnoreCase("STRING")) {
            try {
                // The length is stored in one byte, so only its low eight bits survive. A 300-byte
                // GBK string is announced as 44 while all 300 bytes follow.
                byte b[] = bean.value.getBytes("GBK");
                proto.add((byte) b.length);
                for (byte b8 : b) {
                    proto.add(b8);
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the entry keeps only its two ID bytes.
                e.printStackTrace();
            }
        } else if (datatype.equalsIgnoreCase("PASSWORD")) {
            byte b[] = bean.value.getBytes(StandardCharsets.US_ASCII);
            proto.add((byte) b.length);
            for (byte b81 : b) {
                proto.add(b81);
            }
        } else if (datatype.equalsIgnoreCase("HEXSTRING") || datatype.equalsIgnoreCase("BCD")) {
            byte[] bytes = CodeUtils.getBytes(bean.value);
            proto.add((byte) bytes.length);//len
            for (byte b : bytes) {
                proto.add(b);
            }
        } else if (datatype.equalsIgnoreCase("IP")) {
            String s = bean.value.trim();
            if (TextUtils.isEmpty(s)) s = "";
            // Each dotted part is sent as one byte, a part that does not parse as 0. An empty value
            // sends no parts.
            String[] ipParts = s.isEmpty() ? new String[0] : s.split("\\.");
            proto.add((byte) ipParts.length);//len
            for (String i : ipParts) {
                short s1 = 0;
                try {
                    s1 = Short.parseShort(i);
                } catch (Exception e) {
                }
                proto.add((byte) s1);
            }
        }
        result = new byte[proto.size()];
        for (int i = 0; i < proto.size(); i++) {
            result[i] = proto.get(i);
        }
        return result;
    }

    /*
    获取后台设备返回的解析结果，map集合，key=参数ID，value=param_value(data)
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {

        Map<Short, byte[]> map_id_Data = new HashMap<>();
        map_id_Data.clear();
        // Inputs shorter than 13 bytes give an empty map, never null.
        if (data == null || data.length < 13) {
            return map_id_Data;
        }
        // The reply's length is read at offsets 5–6, and six is subtracted from it to get the size
        // of the parameter block that starts at offset 13.
        int paramsEncryLen = CodeUtils.getShortBigU(data, 5) - 6;
        // A block too small to hold the count, or longer than the bytes after offset 13, is
        // rejected with an empty map.
        if (paramsEncryLen < 2 || paramsEncryLen > data.length - 13) {
            return map_id_Data;
        }
        //1. 获取加密指令集 LowData_EncryParams
       byte[] LowData_EncryParams = new byte[paramsEncryLen];
        System.arraycopy(data, 13, LowData_EncryParams, 0, paramsEncryLen);
        //2.1 参数个数
        short countNum = CodeUtils.getShortBig(LowData_EncryParams, 0);
        //2.2 加密指令集
        int pos = 2;//游标位置
        // A negative count read as a signed short skips the loop. Parsing also stops early when
        // fewer than three bytes remain for an ID and its length, so a truncated block yields the
        // entries parsed so far.
        for (int s = 0; s < countNum; s++) {
            if (pos + 3 > LowData_EncryParams.length) {
                break;
            }
            //2.2.1 ID
            byte[] idBytes = new byte[2];
            idBytes[0] = (byte)(LowData_EncryParams[pos++] & 0xFF);
            idBytes[1] = (byte)(LowData_EncryParams[pos++] & 0xFF);
            short param_ID = CodeUtils.getShortBig(idBytes, 0);// 2
            //2.2.2 Value参数的长度
            short param_Len = (short) ((LowData_EncryParams[pos++]) & 0xFF);
            // Example: a length field of 0x0010 gives a 10-byte block. After a count of 1, ID
            // bytes and a length byte of 5, pos is 5 and exactly 5 bytes remain, so the value is
            // accepted.
            if (param_Len > LowData_EncryParams.length - pos) {
                break;
            }

            byte[] param_Value = new byte[param_Len];
            System.arraycopy(LowData_EncryParams, pos, param_Value, 0, param_Len);
            for (int i = 0; i < param_Value.length; i++) {
                param_Value[i] = (byte) (param_Value[i] & 0xFF);
            }
            pos += param_Len;

            // A repeated ID overwrites the earlier value in the map.
            map_id_Data.put(param_ID, param_Value);

        }
        return map_id_Data;
    }

    /*
    参数呼叫 CallParams
    */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> content = new ArrayList<Byte>();
        short len = (short) ids.size();

        content.add((byte) 0xaa);
        content.add((byte) 0x01);
        content.add((byte) 0x00);
        // The length field is 2·n + 8, which is the finished frame size minus ten; with five IDs
        // it is 18.
        byte[] lenCmds = CodeUtils.getBytesBig((short) (len * 2 + 6 + 2));
        content.add(lenCmds[0]);
        content.add(lenCmds[1]);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);

        content.add((byte) 0x30);
        content.add((byte) 0x05);//call params

        byte[] paras_len = CodeUtils.getBytesBig(len);
        content.add(paras_len[0]);
        content.add(paras_len[1]);
        for (int i = 0; i < len; i++) {
            byte[] id = CodeUtils.getBytesBig(ids.get(i));
            content.add(id[0]);
            content.add(id[1]);
        }
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        byte[] bytes = new byte[content.size()];
        for (int i = 0; i < content.size(); i++) {
            byte b = content.get(i);
            bytes[i] = b;
        }
        bytes = getCmdByteArray(bytes);
        return bytes;
    }

    /**
     * The check word must be written before the CRC is computed, because the CRC covers every byte
     * up to the two CRC bytes, including the check word. The array is changed in place and
     * returned, and it must be at least five bytes long.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        int dwsum = getdwsum(cmd);
        byte[] bytes1 = CodeUtils.getBytesBigShortU(dwsum);
        cmd[cmd.length - 5] = bytes1[0];
        cmd[cmd.length - 4] = bytes1[1];

        short crc = CRC16.getCRC(cmd, cmd.length - 2 - 1);

        cmd[cmd.length - 2 - 1] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);

        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * The sum covers every byte except the five trailer bytes, each taken as 0–255.
     */
    private static int getdwsum(byte[] bytes) {
        long sum = 0x00;
        for (int i = 0; i < bytes.length - 5; i++) {
            int value = bytes[i];
            if(value<0) value =value+256;
            sum = sum + value;
        }
        long W = 0x78eafb8d ^ sum;
        // The sum and the constant are both non-negative, so W is too, and the index always falls
        // in 0–31, within the 32-entry table.
        int index = (int) (W % 32);

        return EncryKey[index];
    }


}
