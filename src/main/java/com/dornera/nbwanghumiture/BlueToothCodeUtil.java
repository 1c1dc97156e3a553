/*
 * Builds and parses the byte frames exchanged with a temperature/humidity device over Bluetooth.
 * Each outgoing frame starts with 0xAA 0x01, has a big-endian length at offsets 3–4, 0x30 at
 * offset 9 and a command byte at offset 10 (0x04 time sync, 0x05 read parameters, 0x06 write
 * parameters), then a payload, then five trailer bytes. The builders leave the trailer zeroed and
 * hand the finished array to getCmdByteArray, which fills the key word, the CRC and the 0x16
 * terminator. Replies go through getDataMap into an ID-to-bytes map, which getDeviceParam turns
 * into a bean using the same IDs that callDeviceParam requests.
 */
package com.dornera.nbwanghumiture;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlueToothCodeUtil {

    // 32 entries, indexed by the frame checksum
    static int[] EncryKey = {
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000
    };

    /**
     * Read request for ten parameter IDs: 13 header bytes, 20 ID bytes and 5 trailer bytes give a
     * 38-byte frame with length field 28.
     */
    public static byte[] callDeviceParam() {
        List<Short> list = new ArrayList<Short>();
        list.add((short) 0x12DF);//设备编号
        list.add((short) 0x12E3);//SIM卡iccid
        list.add((short) 0x2487);//IMEI
        list.add((short) 0x0013);
        list.add((short) 0x0014);
        list.add((short) 0x0015);
        list.add((short) 0x15E6);

        list.add((short) 0x0D76);//软件版本
        list.add((short) 0x00fc);//温度偏差
        list.add((short) 0x0107);//湿度偏差
        return neatenIDsCall(list);
    }

    /**
     * Every ID read here must be present in the map: a missing port, version or interval entry
     * makes requireNonNull throw, and a missing string entry makes the String constructor throw.
     * The version entry's first two bytes are printed in hex, so 0x01, 0x0A becomes "V1.a".
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap){
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        try {
            bean.setUrl(new String(dataMap.get((short) 0x0014), "GBK"));
            bean.setIccid(new String(dataMap.get((short) 0x12E3), "GBK"));
            bean.setImei(new String(dataMap.get((short) 0x2487), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)), 0));
        bean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0] & 0xFF) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[1] & 0xFF);
        bean.setVersion("V" + version);
        bean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0013)), 0));
        bean.setTempDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 0x00fc), 0));
        bean.setHumDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 0x0107), 0));
        return bean;
    }

    /**
     * 设置参数
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The first 11 bytes are the header up to command 0x06. Offsets 3–4 are zero placeholders
        // for the length, which is only known once all entries are added.
        List<Byte> byteList = new ArrayList<Byte>();
        byteList.add((byte) 0xAA);
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x30);
        byteList.add((byte) 0x06);
        // The parameter count is list.size(), so a null bean that getBytes turns into no bytes is
        // still counted.
        byte[] byteParams = CodeUtils.getBytesBig((short) list.size());
        byteList.add(byteParams[0]);
        byteList.add(byteParams[1]);
        for (int i = 0; i < list.size(); i++) {
            byte[] bytes = getBytes(list.get(i));
            if (bytes != null && bytes.length > 0) {
                for (byte aByte : bytes) {
                    byteList.add(aByte);
                }
            }
        }

        // The length counts everything from offset 5 to the end of the entries, which is size
        // minus 5. For example, one INT16U entry for ID 0x0013 with value "60" adds 00 13 02 00
        // 3C, giving 18 bytes and length 13.
        byte[] dwLength = CodeUtils.getBytesBig((short) (byteList.size() - 5));
        byteList.set(3, dwLength[0]);
        byteList.set(4, dwLength[1]);
        // Five zero placeholders that getCmdByteArray later overwrites with the key word, the CRC
        // and the terminator.
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);

        byte[] resultBytes = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            resultBytes[i] = byteList.get(i);
        }
        return getCmdByteArray(resultBytes);
    }

    /**
     * 校时
     */
    public static byte[] timingDevice() {
        // Length 0x000A covers offsets 5–14, where the four bytes at 11–14 hold the time. The last
        // five bytes are the trailer placeholders.
        byte[] result = new byte[]{
                (byte) 0xAA, 0x01, 0x00,
                0x00, 0x0A, 0x00,
                0x00, 0x00, 0x00,
                0x30, 0x04, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
        };
        // Seconds from DateUtil's time-zone-adjusted clock, written big-endian starting at offset
        // 11.
        byte[] time = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(time, 0, result, 11, time.length);
        return getCmdByteArray(result);
    }

    /**
     * 参数报文
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as ID (2 bytes big-endian), length byte, value. Unrecognised data
        // types produce only the two ID bytes with no length byte, and a null bean returns null,
        // which setParams skips.
        if (bean != null) {
            List<Byte> paramList = new ArrayList<Byte>();
            byte[] idBytes = CodeUtils.getBytesBig(bean.id);
            paramList.add(idBytes[0]);
            paramList.add(idBytes[1]);

            String dataType = bean.dataType.trim();

            if (dataType.equalsIgnoreCase("INT8U")
                    || dataType.equalsIgnoreCase("INT8S")) {
                short value = 0;
                try {
                    // Parsed as short, then only the low byte is written, so "200" becomes 0xC8.
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                paramList.add((byte) 1);
                paramList.add((byte) value);
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // Parsed as int so unsigned values up to 65535 fit before CodeUtils packs them
                // into an unsigned 16-bit form.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBigShortU(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // The version type is written with length 0 and no value bytes.
                paramList.add((byte) 0);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // Parsed as long so values above Integer.MAX_VALUE are accepted for the unsigned
                // 32-bit encoding.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesIntBigU(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // An empty value is sent as a zero-length entry. Otherwise only the first
                // character is sent.
                if (TextUtils.isEmpty(bean.value)) {
                    paramList.add((byte) 0);
                } else {
                    byte value = CodeUtils.getByte(bean.value.charAt(0));
                    paramList.add((byte) 1);
                    paramList.add(value);
                }
            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    String valueString = bean.value;
                    // The length byte is the GBK byte count, not the character count. If the
                    // encoding is unsupported, the entry keeps only its ID bytes.
                    byte[] data = valueString.getBytes("GBK");
                    paramList.add((byte) data.length);
                    for (byte datum : data) {
                        paramList.add(datum);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                String valueString = bean.value;
                byte[] data = valueString.getBytes(StandardCharsets.US_ASCII);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING")
                    || dataType.equalsIgnoreCase("BCD")) {
                String value = bean.value;
                byte[] data = CodeUtils.getBytes(value);
                paramList.add((byte) data.length);
                for (byte datum : data) {
                    paramList.add(datum);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String value = bean.value.trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                String[] strs = value.isEmpty() ? new String[0] : value.split("\\.");
                paramList.add((byte) strs.length);
                for (String str : strs) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(str);
                    } catch (Exception e) {
                    }
                    paramList.add((byte) ipPart);
                }
            }

            byte[] byteParams = new byte[paramList.size()];
            for (int i = 0; i < paramList.size(); i++) {
                byteParams[i] = paramList.get(i);
            }
            return byteParams;
        } else {
            return null;
        }
    }

    /**
     * 打包ID的时候使用
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Used for read requests (command 0x05). The payload is a 2-byte ID count followed by each
        // ID big-endian.
        List<Byte> Reportbytelist = new ArrayList<Byte>();

        short cnt = (short) ids.size();
        // Length from offset 5 to the end of the IDs: 8 header bytes from offset 5 through the
        // count field, plus 2 per ID. Ten IDs give 28.
        int len = 6 + cnt * 2 + 2;
        Reportbytelist.add((byte) 0xaa);
        Reportbytelist.add((byte) 0x01);
        Reportbytelist.add((byte) 0x00);

        byte[] dwLength = CodeUtils.getBytesBig((short) len);
        Reportbytelist.add(dwLength[0]);
        Reportbytelist.add(dwLength[1]);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x30);
        Reportbytelist.add((byte) 0x05);
        byte[] idCount = CodeUtils.getBytesBig(cnt);
        Reportbytelist.add(idCount[0]);
        Reportbytelist.add(idCount[1]);
        for (short ID : ids) {
            byte[] ID_Low_High = CodeUtils.getBytesBig(ID);
            Reportbytelist.add(ID_Low_High[0]);
            Reportbytelist.add(ID_Low_High[1]);
        }
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        Reportbytelist.add((byte) 0x00);
        byte[] resultBytes = new byte[Reportbytelist.size()];
        for (int i = 0; i < Reportbytelist.size(); i++) {
            resultBytes[i] = Reportbytelist.get(i);
        }
        return getCmdByteArray(resultBytes);
    }


    /**
     * 13位数据之后的的参数Map(key--参数ID；value---参数类容)
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Returns an empty map for null input, for frames shorter than 13 bytes, or for a body
        // length that is below 2 or larger than the bytes after offset 13.
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        if (data == null || data.length < 13) {
            return dataMap;
        }
        // Reads the length as a big-endian unsigned value at offset 5. Subtracting 6 gives the
        // body size starting at offset 13.
        int temp = CodeUtils.getShortBigU(data, 5);
        int dwLength = temp - 6;//总长度减去除协议头以外其他地方的字节，,减去5协议头之后的所有字节
        if (dwLength < 2 || dwLength > data.length - 13) {
            return dataMap;
        }
        byte[] dwLengthBytes = new byte[dwLength];
        System.arraycopy(data, 13, dwLengthBytes, 0, dwLength);
        // The body starts with a 2-byte entry count, then entries of ID (2), length (1) and value.
        // For example, 00 01 00 13 02 00 3C yields {0x0013: [00, 3C]}.
        short cId = CodeUtils.getShortBig(dwLengthBytes, 0);
        int i = 2;
        for (int k = 0; k < cId; k++) {
            // Stops early instead of reading past the body when an entry header is incomplete or
            // the declared count exceeds what is present.
            if (i + 3 > dwLengthBytes.length) {
                break;
            }
            short pId = CodeUtils.getShortBig(new byte[]{(byte) (dwLengthBytes[i] & 0xff), (byte) (dwLengthBytes[i + 1] & 0xff)}, 0);
            int plen = (short) (dwLengthBytes[i + 2] & 0xff);
            // A declared value length that runs past the body ends parsing, so the map keeps only
            // the entries before it.
            if (plen > dwLengthBytes.length - (i + 3)) {
                break;
            }
            byte[] pv = new byte[plen];
            System.arraycopy(dwLengthBytes, i + 3, pv, 0, plen);
            for (int j = 0; j < pv.length; j++) {
                pv[j] &= 0x00ff;
            }
            // Advances past the 3 header bytes and the value. A repeated ID overwrites the earlier
            // value in the map.
            i += 3 + plen;
            dataMap.put(pId, pv);
        }
        return dataMap;
    }

    /**
     * 对指定的数组进行两个处理
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Fills the five trailer bytes in place and returns the same array. The key word must be
        // written first, because the CRC is computed over a length of cmd.length − 3, which stops
        // before the CRC slot and so includes the key bytes.
        byte[] dwSUm = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSUm[0];
        cmd[cmd.length - 4] = dwSUm[1];
        short nCRC = CRC16.getCRC(cmd, cmd.length - 3);
        // The CRC is stored high byte first, and 0x16 terminates the frame.
        cmd[cmd.length - 3] = CRC16.gethi(nCRC);
        cmd[cmd.length - 2] = CRC16.getlo(nCRC);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    private static int getdwsum(byte[] bytes) {
        // Sums every byte before the trailer as unsigned (0–255). A long keeps large frames from
        // overflowing, so AA 01 contributes 170 + 1.
        long num = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            if (bytes[i] < 0) {
                num += bytes[i] + 256;
            } else {
                num += bytes[i];
            }
        }
        int index = getKeyIndex(num);
        return EncryKey[index];
    }

    /**
     * 对数据进行一个计算
     */
    private static int getKeyIndex(long dwSum) {
        // dwSum is never negative, so the remainder equals the low 5 bits of the XOR. Since the
        // constant's low 5 bits are 13, the index is (dwSum & 31) ^ 13: a sum of 496 (low bits 16)
        // gives 29, and a sum of 0 gives 13.
        long b = 0x78eafb8d;
        return (int) ((dwSum ^ b) % 32);
    }


}
