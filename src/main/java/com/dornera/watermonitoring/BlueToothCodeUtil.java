/*
 * Builds and parses binary frames for a device parameter protocol. neatenIDsCall (type 0x3005, ID
 * query) and setParams (type 0x3006, parameter write) collect a frame in a byte list. The frame
 * holds a 0xAA header, 0x01 0x00, a big-endian two-byte length, four zero bytes, the type, an item
 * count and the items, then five placeholder bytes. getCmdByteArray fills those five bytes with a
 * keyed checksum, a CRC16 and a 0x16 tail. getBytes encodes one parameter for setParams, and
 * getDeviceParam reads a received frame's ID/length/data entries into a map and copies known IDs
 * into a DeviceConfigSetBean.
 */
package com.dornera.watermonitoring;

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
     * 密钥数组（32项），需替换为实际密钥
     */
    static int[] EncryKey = new int[32];

    //询问配置参数
    //帧头:0xAA(1字节)
    //	0x01 0x00(2字节)
    //	帧长度(2字节)：为2*n+8（十进制），n为ID个数
    //	0x00(4字节)
    //	类型:0x3005(2字节)
    //	数据项个数(2字节)
    //	ID信息：每个ID 2字节
    //	效验(2字节)
    //	CRC效验(2字节)
    //	帧尾:0x16（1字节）
    public static byte[] neatenIDsCall(List<Short> ids) {

        // Bytes are gathered in a list and copied to an array at the end. The last five bytes
        // added are placeholders that getCmdByteArray overwrites.
        List<Byte> list = new ArrayList<Byte>();
        int contentLen = 0;
        short numIDS = (short) ids.size();

        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);

        // The length covers everything after the length field except the five trailing bytes. For
        // example, 3 IDs give 6 + 6 + 2 = 14, written as 0x00 0x0E.
        contentLen = 6 + 2 * numIDS + 2;
        byte[] len = CodeUtils.getBytesBig((short) contentLen);//长度两个字节

        list.add(len[0]);
        list.add(len[1]);

        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);


        short _id = 0;
        //查询传感器相关参数
        _id = (short) (0x0000 | 0x30 << 8 | 0x05);
        byte[] bID = CodeUtils.getBytesBig(_id);
        list.add(bID[0]);
        list.add(bID[1]);

        byte[] _numIDs = CodeUtils.getBytesBig(numIDS);

        list.add(_numIDs[0]);
        list.add(_numIDs[1]);
        for (Short item : ids) {
            // Each ID is written big-endian in two bytes. _numIDs is reused as a scratch buffer.
            _numIDs = CodeUtils.getBytesBig(item);
            list.add(_numIDs[0]);
            list.add(_numIDs[1]);
        }


        //校验
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        //CRC校验
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        //帧尾
        list.add((byte) 0x00);
        byte[] cmdBuff = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            cmdBuff[i] = list.get(i);
        }


        return getCmdByteArray(cmdBuff);
    }

    /**
     * The payload starts at byte 13. It begins with a two-byte entry count, followed by entries of
     * a two-byte ID, a one-byte length and the data. A truncated or overlong entry stops parsing
     * and keeps the entries read so far. The bean gets only the fields whose IDs were present with
     * at least two data bytes.
     */
    public static DeviceConfigSetBean getDeviceParam(byte[] receiveBuffer) {
        Map<Short, byte[]> hashtable = new HashMap<Short, byte[]>();
        hashtable.clear();
        int nLength = 0;
        byte[] nbyte;
        // The payload length is the unsigned big-endian value at offsets 5–6 minus 6. For example,
        // 0x0014 (20) gives 14 bytes copied from index 13. A negative result, or a buffer shorter
        // than 13 plus that length, sets it to 0.
        int nContentlen = receiveBuffer.length >= 7 ? CodeUtils.getShortBigU(receiveBuffer, 5) - 6 : 0;
        if (nContentlen < 0 || receiveBuffer.length < 13 + nContentlen) {
            nContentlen = 0;
        }

        nbyte = new byte[nContentlen];
        System.arraycopy(receiveBuffer, 13, nbyte, 0, nContentlen);
        byte[] recBuff = nbyte;

        byte[] buff = null;
        //多个参数
        int nIndexperan = 0;    //解析用于下标定位
        byte[] nbyteLen = new byte[2];
        //数据块的数量
        int nsizeData = 0;
        // At least two payload bytes are needed to read the count. With fewer, nsizeData stays 0
        // and no entries are read.
        if (recBuff.length >= 2) {
            nbyteLen[0] = recBuff[nIndexperan];
            nbyteLen[1] = recBuff[nIndexperan + 1];
            nsizeData = CodeUtils.getShortBig(nbyteLen, 0);
            nIndexperan += 2;
        }


        for (int nIndex = 0; nIndex < nsizeData; nIndex++) {
            // The ID and the length byte (three bytes) must fit before they are read. Otherwise
            // the loop ends and keeps the entries already parsed.
            if (nIndexperan + 3 > recBuff.length) {
                break;
            }
            //获取ID
            nbyteLen[0] = (byte) (recBuff[nIndexperan] & 0xFF);
            nbyteLen[1] = (byte) (recBuff[nIndexperan + 1] & 0xFF);
            int nID = CodeUtils.getShortBig(nbyteLen, 0);
            nIndexperan += 2;


            //获取数据长度
            nLength = (short) (recBuff[nIndexperan] & 0xFF);
            if (nIndexperan + 1 + nLength > recBuff.length) {
                break;
            }


            //获取数据
            buff = new byte[nLength];
            // The pre-increment steps past the length byte before copying, and adding nLength then
            // lands on the next ID. For example, an entry at index 2 with length 4 has its ID at
            // 2–3, its length at 4, data at 5–8, and the next entry starts at 9.
            System.arraycopy(recBuff, ++nIndexperan, buff, 0, nLength);


            for (int m = 0; m < buff.length; m++) {
                buff[m] = (byte) (buff[m] & 0xFF);
            }

            nIndexperan += nLength;

            // A repeated ID overwrites the earlier entry's data.
            hashtable.put((short) nID, buff);


        }
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        try {
            // Text fields for these three IDs are decoded as GBK. An UnsupportedEncodingException
            // is rethrown unchecked.
            if (hashtable.containsKey((short) 57) && Objects.requireNonNull(hashtable.get((short) 57)).length > 1)
                deviceConfigSetBean.setHostLedHeadContent(new String(hashtable.get((short) 57), "GBK"));
            if (hashtable.containsKey((short) 0xFE) && Objects.requireNonNull(hashtable.get((short) 0xFE)).length > 1)
                deviceConfigSetBean.setChannel1Analog1Unit(new String(hashtable.get((short) 0xFE), "GBK"));
            if (hashtable.containsKey((short) 0x14) && Objects.requireNonNull(hashtable.get((short) 0x14)).length > 1)
                deviceConfigSetBean.setUrl(new String(hashtable.get((short) 0x14), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (hashtable.containsKey((short) 4831) && Objects.requireNonNull(hashtable.get((short) 4831)).length > 1)
            deviceConfigSetBean.setAddress(CodeUtils.getHexString(hashtable.get((short) 4831)));
        if (hashtable.containsKey((short) 4835) && Objects.requireNonNull(hashtable.get((short) 4835)).length > 1)
            deviceConfigSetBean.setIccid(new String(hashtable.get((short) 4835), StandardCharsets.US_ASCII));
        if (hashtable.containsKey((short) 0x13) && Objects.requireNonNull(hashtable.get((short) 0x13)).length > 1)
            deviceConfigSetBean.setUploadInterval(CodeUtils.getShortBigU(hashtable.get((short) 0x13), 0));
        if (hashtable.containsKey((short) 0x110) && Objects.requireNonNull(hashtable.get((short) 0x110)).length > 1)
            deviceConfigSetBean.setVoiceAlarmInterval(CodeUtils.getShortBigU(hashtable.get((short) 0x110), 0));
        if (hashtable.containsKey((short) 0x15) && Objects.requireNonNull(hashtable.get((short) 0x15)).length > 1)
            deviceConfigSetBean.setPort(CodeUtils.getShortBigU(hashtable.get((short) 0x15), 0));
        if (hashtable.containsKey((short) 5606) && Objects.requireNonNull(hashtable.get((short) 5606)).length > 1)
            deviceConfigSetBean.setPassword(new String(hashtable.get((short) 5606), StandardCharsets.US_ASCII));
        if (hashtable.containsKey((short) 3446) && Objects.requireNonNull(hashtable.get((short) 3446)).length > 1) {
            // Each byte is formatted in hex. For example, data 0x01 0x0A gives "V1.a".
            String versionA = Integer.toHexString(Objects.requireNonNull(hashtable.get((short) 3446))[0]);
            String version_B = Integer.toHexString(Objects.requireNonNull(hashtable.get((short) 3446))[1]);
            deviceConfigSetBean.setVersion("V" + versionA + "." + version_B);
        }
        if (hashtable.containsKey((short) 0xF7) && Objects.requireNonNull(hashtable.get((short) 0xF7)).length > 1)
            deviceConfigSetBean.setAlarmDelay(CodeUtils.getShortBigU(hashtable.get((short) 0xF7), 0));
        if (hashtable.containsKey((short) 0xF8) && Objects.requireNonNull(hashtable.get((short) 0xF8)).length > 1)
            deviceConfigSetBean.setDepthOfWaterMax(CodeUtils.getFloatBig(hashtable.get((short) 0xF8), 0));
        if (hashtable.containsKey((short) 0xFA) && Objects.requireNonNull(hashtable.get((short) 0xFA)).length > 1)
            deviceConfigSetBean.setWaterBackPoor(CodeUtils.getFloatBig(hashtable.get((short) 0xFA), 0));
        if (hashtable.containsKey((short) 0xFC) && Objects.requireNonNull(hashtable.get((short) 0xFC)).length > 1)
            deviceConfigSetBean.setWaterLevelDeviation(CodeUtils.getFloatBig(hashtable.get((short) 0xFC), 0));
        if (hashtable.containsKey((short) 0x129) && Objects.requireNonNull(hashtable.get((short) 0x129)).length > 1)
            deviceConfigSetBean.setBroadcastVolume(CodeUtils.getShortBigU(hashtable.get((short) 0x129), 0));
        if (hashtable.containsKey((short) 0x142) && Objects.requireNonNull(hashtable.get((short) 0x142)).length > 1)
            deviceConfigSetBean.setBroadcastSpeed(CodeUtils.getShortBigU(hashtable.get((short) 0x142), 0));
        if (hashtable.containsKey((short) 0xE1A) && Objects.requireNonNull(hashtable.get((short) 0xE1A)).length > 1) {
            try {
                deviceConfigSetBean.setBroadcastContent(new String(hashtable.get((short) 0xE1A), "GBK"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return deviceConfigSetBean;
    }


    //写参数
    //帧头:0xAA(1字节)
    //	0x01 0x00(2字节)
    //	帧长度(2字节)
    //	0x00(4字节)
    //	类型:0x3006(2字节)
    //	数据项个数(2字节)
    //	每个参数：ID(2字节) + 数据长度(1字节) + 数据
    //	效验(2字节)
    //	CRC效验(2字节)
    //	帧尾:0x16（1字节）
    public static byte[] setParams(List<OneparanBean> params) {
        // The frame layout matches neatenIDsCall, but the length is patched in after the items are
        // added, because item sizes depend on their data types.
        List<Byte> list = new ArrayList<Byte>();

        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        //长度
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);


        //设置多个数据
        list.add((byte) 0x30);
        list.add((byte) 0x06);

        //以下为参数数据
        //加入参数的个数
        byte[] bnum = CodeUtils.getBytesBig((short) params.size());
        list.add(bnum[0]);
        list.add(bnum[1]);
        for (int n = 0; n < params.size(); n++) {
            // A null bean adds no bytes but is still counted in the item count written above.
            byte[] bpara = getBytes(params.get(n));
            if (bpara != null) {
                for (byte b : bpara) {
                    list.add(b);
                }
            }
        }


        //帧长度
        byte[] bLen = CodeUtils.getBytesBig((short) (list.size() - 5));
        list.set(3, bLen[0]);
        list.set(4, bLen[1]);

        //校验
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        //CRC校验
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        //帧尾
        list.add((byte) 0x00);
        byte[] cmdBuff = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            cmdBuff[i] = list.get(i);
        }
        return getCmdByteArray(cmdBuff);
    }

    /**
     * Encodes one parameter as a big-endian two-byte ID, a length byte and value bytes chosen by
     * the trimmed, case-insensitive dataType. A null bean returns null. A type no branch matches
     * yields only the ID.
     */
    public static byte[] getBytes(OneparanBean bean) {
        byte[] bytes = null;
        if (bean != null) {
            List<Byte> list = new ArrayList<>();
            //参数ID
            byte[] idBuf = CodeUtils.getBytesBig(bean.id);
            list.add(idBuf[0]);
            list.add(idBuf[1]);

            String datatype = bean.dataType.trim();
            if ((datatype.equalsIgnoreCase("INT8U")) || (datatype.equalsIgnoreCase("INT8S"))) {
                int value = 0;
                try {
                    // In the numeric branches a parse failure is swallowed and the value 0 is
                    // sent.
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                }
                list.add((byte) 0x01);
                // Only the low 8 bits are kept. For example, "300" becomes 0x2C and "-1" becomes
                // 0xFF.
                list.add((byte) value);
            } else if (datatype.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                }
                byte[] val_Buff = CodeUtils.getBytesBig(value);
                // The length byte is the size of the encoded buffer, not a fixed constant.
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("INT16U")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                }
                byte[] val_Buff = CodeUtils.getBytesBigShortU(value);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("INT16VERSION")) {
                // INT16VERSION writes a zero length and no data, whatever the value is.
                list.add((byte) 0);

            } else if (datatype.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                }
                byte[] val_Buff = CodeUtils.getBytesBig(value);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("INT32U")) {
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                }
                byte[] val_Buff = CodeUtils.getBytesIntBigU(value);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                }
                byte[] val_Buff = CodeUtils.getBytesBig(value);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent. An empty value throws
                // StringIndexOutOfBoundsException.
                byte char_value = CodeUtils.getByte(bean.value.charAt(0));
                list.add((byte) 0x01);
                list.add(char_value);
            } else if (datatype.equalsIgnoreCase("STRING")) {
                try {
                    // The GBK byte count is cast to one byte, so counts above 255 keep only their
                    // low 8 bits. If the encoding fails, only the ID is emitted.
                    byte[] val_Buff = bean.value.getBytes("GBK");
                    list.add((byte) val_Buff.length);
                    for (byte b : val_Buff) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (datatype.equalsIgnoreCase("PASSWORD")) {
                byte[] val_Buff = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }

            } else if (datatype.equalsIgnoreCase("HEXSTRING") || datatype.equalsIgnoreCase("BCD")) {
                byte[] val_Buff = CodeUtils.getBytes(bean.value);
                list.add((byte) val_Buff.length);
                for (byte b : val_Buff) {
                    list.add(b);
                }
            } else if (datatype.equalsIgnoreCase("IP")) {
                String value = bean.value.trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                String[] valArray = TextUtils.isEmpty(value) ? new String[0] : value.split("\\.");
                list.add((byte) valArray.length);
                for (String val : valArray) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(val);
                    } catch (Exception e) {
                    }
                    list.add((byte) ipPart);
                }
            }

            int nLen = list.size();
            bytes = new byte[nLen];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = list.get(i);
            }
        }
        return bytes;
    }

    /**
     * 按照协议对字节进行效验等处理。
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The checksum must be written before the CRC, because the CRC range covers the checksum
        // bytes.
        short crc = 0;
        // The checksum key is derived from every byte except the last five.
        byte[] bCheck = CodeUtils.getBytesBigShortU(getChecksumKey(cmd));


        int nLen = cmd.length;
        //校验和
        cmd[nLen - 5] = bCheck[0];
        cmd[nLen - 4] = bCheck[1];
        // The CRC covers the first nLen - 3 bytes, including the checksum, and is stored high byte
        // first.
        crc = CRC16.getCRC(cmd, nLen - 3);
        cmd[nLen - 3] = CRC16.gethi(crc);
        cmd[nLen - 2] = CRC16.getlo(crc);
        cmd[nLen - 1] = (byte) 0x16;

        return cmd;
    }

    /**
     * 根据公式计算加密的值。
     */
    private static int getChecksumKey(byte[] cmdByte) {
        // Sums all bytes except the last five, treated as unsigned. For example, AA 01 gives 170 +
        // 1 = 171.
        long sum = 0;
        int value = 0;
        for (int i = 0; i < cmdByte.length - 5; i++) {
            value = cmdByte[i];
            // Turns a signed byte into its unsigned value, for example -86 into 170.
            if (value < 0) {
                value += 256;
            }
            sum += value;
        }
        // The sum is non-negative and so is the XOR result, so sum % 32 lies in 0..31. It equals
        // (sum mod 32) XOR 13. For example, a sum of 172 gives 12 XOR 13 = 1, which selects
        // EncryKey[1].
        sum = sum ^ new Integer(0x78eafb8d);
        return EncryKey[(int) (sum % 32)];
    }

}
