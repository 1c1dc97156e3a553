/*
 * Builds outgoing command frames for a device protocol of numbered parameters and parses the
 * replies. Read requests (neatenIDsCall and its two wrappers), parameter writes (setParams, which
 * encodes each record with getBytes) and the clock frame (timingDevice) all assemble a header with
 * a big-endian length at bytes 3–4 and a command byte at index 10, then a body, then five zero
 * bytes. getCmdByteArray fills those five bytes with a key-table check value, a CRC16 and a
 * closing 0x16. getDataMap goes the other way, splitting a received frame into a map from
 * parameter ID to raw value bytes, and getValue turns those bytes into text by type name. getBytes
 * and getValue share the same type names and big-endian layouts, so one type name both encodes and
 * decodes a value.
 */
package dornera.com.irrigatedautovalve;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.StringUtils;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueToothCodeUtil {
    /**
     * With these four IDs, neatenIDsCall builds a 26-byte frame whose length field is 16 (21 bytes
     * before the trailer minus five).
     */
    public static byte[] callSourceSetParam() {
       List<Short> ids = new ArrayList<>();

        ids.add((short) 245);
        ids.add((short) 270);
        ids.add((short) 295);
        ids.add((short) 320);
        return neatenIDsCall(ids);
    }

    /**
     * The caller's IDs pass straight through; an empty list still yields a read frame, with count
     * 0 and length field 8.
     */
    public static byte[] callDeviceBasicParam(List<Short> ids) {
        return neatenIDsCall(ids);
    }


    /**
     * Any IllegalArgumentException from getBytes for a bad number propagates out, so no frame is
     * built.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> byteList = new ArrayList<>();

        byteList.add((byte) 0xAA);
        byteList.add((byte) 0x01);

        // Indices 3 and 4 start as zero and are overwritten with the length once the records are
        // known.
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0x30);

        byteList.add((byte) 0x06);

        // The record count is written big-endian at indices 11–12.
        byte[] lengthByte = CodeUtils.getBytesBig((short) list.size());
        byteList.add(lengthByte[0]);
        byteList.add(lengthByte[1]);

        for (int i = 0; i < list.size(); i++) {

            byte[] paramBytes = getBytes(list.get(i));
            if (paramBytes != null) {
                for (byte b : paramBytes) {
                    byteList.add(b);
                }
            }
        }

        // The length counts every byte before the trailer except the first five; e.g. two INT8U
        // records of 4 bytes each give 13 + 8 = 21 bytes, so the field is 16.
        byte[] paramLength = CodeUtils.getBytesBig((short) (byteList.size() - 5));
        byteList.set(3, paramLength[0]);
        byteList.set(4, paramLength[1]);

        // These five bytes must exist before getCmdByteArray runs, since it writes the check
        // value, CRC and end byte into them in place.
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byte[] cmd = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            cmd[i] = byteList.get(i);
        }

        return getCmdByteArray(cmd);
    }

    public static byte[] timingDevice() {
        // The length field 0x000A is the 15 bytes before the trailer minus five; the time is
        // copied in from index 11.
        byte[] cmd = { (byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        long currentTime = DateUtil.currentTimeZoneMillisLong();
        // The DateUtil value is divided by 1000, truncating, then written as an unsigned
        // big-endian integer.
        long time = currentTime / 1000;
        byte[] timeByte = CodeUtils.getBytesIntBigU(time);
        System.arraycopy(timeByte, 0, cmd, 11, timeByte.length);
        return getCmdByteArray(cmd);
    }

    /**
     * The type name is compared ignoring case; a name that matches no branch returns "".
     */
    public static String getValue(byte[] valeByte, String dataType) {

        String value = "";

        // Any non-STRING type with no bytes reads as "0", so the branches below can index
        // valeByte[0] without their own empty check; an empty STRING gives "".
        if (!dataType.equalsIgnoreCase("STRING") && valeByte.length == 0) {
            value = "0";
        } else if (dataType.equalsIgnoreCase("INT8S")) {// 单字节byte 有符号
            value = valeByte[0] + "";
        } else if (dataType.equalsIgnoreCase("INT8U")) {// 单字节byte 无符号
            // e.g. byte 0xFF is -1 as a Java byte, and adding 256 gives 255.
            short intByte = valeByte[0];
            if (intByte < 0) {
                intByte = (short)(intByte + 256);
            }
            value = intByte + "";
        } else if (dataType.equalsIgnoreCase("INT16S")) {// 大端模式 有符号
            value = CodeUtils.getShortBig(valeByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT16U")) {// 大端模式 无符号
            value = CodeUtils.getShortBigU(valeByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32S")) {
            value = CodeUtils.getIntBig(valeByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32U")) {
            value = CodeUtils.getIntBigU(valeByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("FLOAT")) {
            value = StringUtils.scientificToDecimal(CodeUtils.getFloatBig(valeByte, 0));
        } else if (dataType.equalsIgnoreCase("DOUBLE")) {
            value = CodeUtils.getDoubleBig(valeByte, 0) + "";
        } else if (dataType.equalsIgnoreCase(("STRING"))) {
            try {
                // GBK is the same charset getBytes uses for STRING, so text written there is
                // decoded the same way here.
                value = new String(valeByte, "GBK") + "";
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        } else if ((dataType.equalsIgnoreCase("BCD"))) {
            // CodeUtils.getBytes in getBytes is the encoding side of this hex text.
            value = CodeUtils.getHexString(valeByte) + "";
        } else if ((dataType.equalsIgnoreCase("IP"))) {
            StringBuilder mValue = new StringBuilder();
            for (int i = 0; i < valeByte.length; i++) {
                short item = 0;
                item = (short) (valeByte[i] & 0xFF);
                mValue.append(item | 0x000).append(".");
            }
            if (mValue.toString().endsWith(".")) {
                mValue = new StringBuilder(mValue.substring(0, mValue.length() - 1));
            }
            value = mValue.toString();
        }
        return value;
    }

    /**
     * Encodes one record as a two-byte big-endian ID, a one-byte value length and the value. A
     * null bean returns null. An empty number is sent as 0; any other unparseable number throws
     * IllegalArgumentException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        byte[] val = null;
        if (bean != null) {

            List<Byte> list = new ArrayList<>();

            byte[] idByte = CodeUtils.getBytesBig(bean.id);
            list.add(idByte[0]);
            list.add(idByte[1]);

            // dataType is trimmed but keeps its case, since every comparison below ignores case. A
            // type matching no branch adds only the two ID bytes and no length byte.
            String dataType = bean.dataType.trim();
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                // The value is parsed as a short, so unsigned text up to 255 fits, and byteValue
                // keeps the low eight bits: "255" becomes 0xFF, which getValue reads back as 255
                // for INT8U and -1 for INT8S.
                Short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                list.add((byte) 0x01);
                list.add(value.byteValue());
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                Short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesBig(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // Parsing as int lets 32768–65535 through; getBytesBigShortU then gives the
                // unsigned big-endian form that getValue reads with getShortBigU.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesBigShortU(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // 16位版本号,版本号不能设置

                list.add((byte) 0x00);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesBig(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // Parsing as long covers unsigned values above Integer.MAX_VALUE.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesIntBigU(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesBig(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("DOUBLE")) {
                double value = 0;
                try {
                    value = Double.parseDouble(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] valByeArr = CodeUtils.getBytesBig(value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte is the encoded byte count, which exceeds the character count
                    // for any character GBK encodes in more than one byte.
                    byte[] valByeArr = bean.value.getBytes("GBK");
                    list.add((byte) valByeArr.length);
                    for (byte b : valByeArr) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                // Characters outside ASCII are replaced by '?' in the encoding. getValue has no
                // PASSWORD branch, so such bytes read back as "".
                byte[] valByeArr = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }

            } else if ((dataType.equalsIgnoreCase("BCD"))) {
                byte[] valByeArr = CodeUtils.getBytes(bean.value);
                list.add((byte) valByeArr.length);
                for (byte b : valByeArr) {
                    list.add(b);
                }
            } else if ((dataType.equalsIgnoreCase("IP"))) {

                String value = bean.value.trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // Each dotted part is parsed and sent as one byte, a part that does not parse as 0.
                // An empty value is sent with no parts, as an empty value is read back.
                String[] valeArr = value.isEmpty() ? new String[0] : value.split("\\.");

                list.add((byte) valeArr.length);
                for (String item : valeArr) {

                    short part = 0;
                    try {
                        part = Short.parseShort(item);
                    } catch (Exception e) {
                    }
                    list.add((byte) part);
                }

            }
            // The result is laid out as ID, length, value, the same record layout getDataMap
            // parses.
            val = new byte[list.size()];

            for (int i = 0; i < list.size(); i++) {
                val[i] = list.get(i);
            }
        }

        return val;
    }

    // Builds a read request for the given parameter IDs.
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> list = new ArrayList<>();
        // The ID count, cast to short, feeds both the count field at 11–12 and the length formula
        // below.
        short idCount = (short) ids.size();
        list.add((byte) 0xAA);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        //数据长度为内容加note和表格长度占2个字节
        byte[] dataLength = CodeUtils.getBytesBig((short) (idCount * 2 + 6 + 2));
        list.add(dataLength[0]);
        list.add(dataLength[1]);
        list.add((byte) 0X00);
        list.add((byte) 0X00);
        list.add((byte) 0X00);
        list.add((byte) 0X00);
        list.add((byte) 0x30);
        list.add((byte) 0x05);
        byte[] dataLengthBig = CodeUtils.getBytesBig(idCount);
        list.add(dataLengthBig[0]);
        list.add(dataLengthBig[1]);
        for (Short id : ids) {
            byte[] idByte = CodeUtils.getBytesBig(id.shortValue());
            list.add(idByte[0]);
            list.add(idByte[1]);
        }

        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        byte[] param = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            param[i] = list.get(i);
        }


        return getCmdByteArray(param);
    }

    /**
     * A later record with the same ID replaces the earlier one in the map. A malformed header
     * returns an empty map instead of throwing.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {


        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // At least the 13 header bytes must be present before the table starts.
        if (data == null || data.length < 13) {
            return dataMap;
        }
        //数据长度
        int dataLength = CodeUtils.getShortBigU(data, 5);
        // Rejects a table too short for its two-byte group count, or longer than the bytes
        // actually received after index 13.
        if (dataLength - 6 < 2 || dataLength - 6 > data.length - 13) {
            return dataMap;
        }

        //数据
        byte[] tableData = new byte[dataLength - 6];
        //拷贝数据段部分
        System.arraycopy(data, 13, tableData, 0, tableData.length);
        //数据组数
        short dataGroup = CodeUtils.getShortBig(tableData, 0);
        int index = 2;
        //数据
        for (int i = 0; i < dataGroup; i++) {
            // Parsing stops at the first record whose ID and length byte don't fit, and keeps the
            // records already parsed.
            if (index + 3 > tableData.length) {
                break;
            }
            byte[] idByte = new byte[]{(byte) (tableData[index] & 0xFF), (byte) (tableData[index + 1] & 0xFF)};
            short id = CodeUtils.getShortBig(idByte, 0);
            int valDataLengthIndex = index + 2;

            byte lengthByte = tableData[valDataLengthIndex];

            // The length byte is read unsigned, 0–255; e.g. table 00 01 00 F5 02 12 34 yields one
            // entry, 245 → {0x12, 0x34}.
            int valueDataLength = (short) (lengthByte & 0xFF);
            // A value that would run past the table also ends parsing, without adding that record.
            if (valueDataLength > tableData.length - (valDataLengthIndex + 1)) {
                break;
            }

            byte[] valDataByte = new byte[valueDataLength];
            System.arraycopy(tableData, valDataLengthIndex + 1, valDataByte, 0, valueDataLength);
            for (int j = 0; j < valDataByte.length; j++) {
                valDataByte[j] = (byte) (valDataByte[j] & 0xFF);
            }
            // Steps over the ID (2 bytes), the length (1 byte) and the value to reach the next
            // record.
            index += 3 + valueDataLength;
            dataMap.put(id, valDataByte);
        }
        return dataMap;

    }

    /**
     * Fills the frame's last five bytes in place and returns the same array, so callers must have
     * reserved them.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {

        // The check value is written before the CRC because the CRC covers it; the check itself
        // uses only the bytes ahead of the trailer.
        int check = getdwsum(cmd);
        byte[] checkByte = CodeUtils.getBytesBigShortU(check);

        cmd[cmd.length - 5] = checkByte[0];
        cmd[cmd.length - 4] = checkByte[1];
        // CRC16 is given cmd.length - 3, the count of bytes ahead of the CRC slot, check value
        // included.
        short crcData = CRC16.getCRC(cmd, cmd.length - 3);

        byte crchi = CRC16.gethi(crcData);
        byte crclo = CRC16.getlo(crcData);

        // The CRC is written high byte first.
        cmd[cmd.length - 3] = crchi;
        cmd[cmd.length - 2] = crclo;

        // Every frame built here ends with 0x16.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }


    /**
     * Picks the check value from EncryKey using the unsigned sum of all bytes
     * before the five trailing bytes, XORed with 0x78eafb8d, modulo 32.
     */
    private static int getdwsum(byte[] bytes) {
        long CommDwSum = 0;
        long NUM = 0;
        // Bytes are read unsigned, so 0xFF adds 255, not -1; header and length bytes count toward
        // the sum too.
        for (int i = 0; i < bytes.length - 5; i++) {
            int val = bytes[i];
            if (val < 0) {
                val += 256;
            }
            CommDwSum += val;
        }

        // Both operands are non-negative, so the remainder is 0–31, always a valid EncryKey index.
        // It equals the low five bits of the XOR: a sum of 300 has low bits 12, the constant has
        // 13, and 12 XOR 13 gives index 1.
        NUM = (CommDwSum ^ 0x78eafb8dL) % 32L;

        return EncryKey[(int) NUM];

    }

    // Key table of 32 entries; placeholder values, supply the device key table here.
    static int[] EncryKey = new int[32];

}
