/*
 * Builds and parses byte frames for exchanging parameters with a device: read requests listing
 * parameter ids, write requests carrying id-length-value records, and a clock-set request.
 * getCmdByteArray finishes every outgoing frame with a keyed checksum, a CRC16 and a closing 0x16
 * byte. Replies go the other way: getDataMap splits a received frame into an id-to-bytes map, and
 * getDeviceParam turns that map into a DeviceConfigSetBean. callDeviceParam requests exactly the
 * ids getDeviceParam reads, so the two lists must change together.
 */
package com.dornera.noisedetection;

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

/**
 * Stateless helper with only static methods; the one shared state is the EncryKey table read by
 * getdwsum.
 */
public class BlueToothCodeUtil {

    // 32-entry key table used by getdwsum (placeholder values)
    static int[] EncryKey = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
                              0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };

    /**
     * Decodes a map from getDataMap into a bean. Ids read through requireNonNull or new String
     * must be present, or a NullPointerException ends the whole decode. The five schedule sections
     * are optional and are only set when present and long enough.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        // The raw address bytes are kept as a hex string rather than parsed as a number.
        bean.setDeviceAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        try {
            // new String with a null array throws NullPointerException, so a reply without this id
            // aborts the decode here; the UnsupportedEncodingException catch only covers a missing
            // GBK charset.
            bean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            bean.setUploadUrl(new String(dataMap.get((short) 20), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Port and frame format are read as unsigned big-endian 16-bit values from offset 0.
        bean.setUploadPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        bean.setDataFrame(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));
        bean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        // Each of the first two bytes is printed in hex and joined with a dot, so bytes 0x02 and
        // 0x10 become "2.10" and then "V2.10" below.
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        bean.setVersion("V" + version);
        // The device gives unsigned 32-bit seconds. The raw zone offset is divided by 1000 and
        // subtracted before scaling to milliseconds. With a 3,600,000 offset and a device value of
        // 7200, the stored time is (7200 - 3600) * 1000 = 3,600,000.
        bean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0) - (DateUtil.getTimeZoneRawOffset() / 1000L)) * 1000L);
        bean.setAlarmDelay(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 247)), 0));
        bean.setAlarmMaxLimit(CodeUtils.getFloatBig(dataMap.get((short) 248), 0));
        bean.setNoiseBackPoor(CodeUtils.getFloatBig(dataMap.get((short) 250), 0));
        bean.setNoiseDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 252), 0));
        try {
            bean.setLedTitle(new String(dataMap.get((short) 57), "GBK"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        bean.setVoiceAlarmKeepTime(CodeUtils.getShortBigU(dataMap.get((short) 272), 0));
        bean.setRelayStatus(Objects.requireNonNull(dataMap.get((short) 47))[0]);
        // An enable flag needs at least one byte; only the first byte is used.
        if (dataMap.containsKey((short) 62)) {
            if (Objects.requireNonNull(dataMap.get((short) 62)).length > 0) {
                bean.setWorking1Enable(Objects.requireNonNull(dataMap.get((short) 62))[0]);
            }
        }
        if (dataMap.containsKey((short) 67)) {
            if (Objects.requireNonNull(dataMap.get((short) 67)).length > 0) {
                bean.setWorking2Enable(Objects.requireNonNull(dataMap.get((short) 67))[0]);
            }
        }
        if (dataMap.containsKey((short) 72)) {
            if (Objects.requireNonNull(dataMap.get((short) 72)).length > 0) {
                bean.setWorking3Enable(Objects.requireNonNull(dataMap.get((short) 72))[0]);
            }
        }
        if (dataMap.containsKey((short) 77)) {
            if (Objects.requireNonNull(dataMap.get((short) 77)).length > 0) {
                bean.setWorking4Enable(Objects.requireNonNull(dataMap.get((short) 77))[0]);
            }
        }
        if (dataMap.containsKey((short) 82)) {
            if (Objects.requireNonNull(dataMap.get((short) 82)).length > 0) {
                bean.setWorking5Enable(Objects.requireNonNull(dataMap.get((short) 82))[0]);
            }
        }
        // A trigger limit needs at least 4 bytes, the size of the big-endian float read from
        // offset 0.
        if (dataMap.containsKey((short) 3609)) {
            if (Objects.requireNonNull(dataMap.get((short) 3609)).length > 3) {
                bean.setWorkingLimitUpper1(CodeUtils.getFloatBig(dataMap.get((short) 3609), 0));
            }
        }
        if (dataMap.containsKey((short) 3611)) {
            if (Objects.requireNonNull(dataMap.get((short) 3611)).length > 3) {
                bean.setWorkingLimitUpper2(CodeUtils.getFloatBig(dataMap.get((short) 3611), 0));
            }
        }
        if (dataMap.containsKey((short) 3613)) {
            if (Objects.requireNonNull(dataMap.get((short) 3613)).length > 3) {
                bean.setWorkingLimitUpper3(CodeUtils.getFloatBig(dataMap.get((short) 3613), 0));
            }
        }
        if (dataMap.containsKey((short) 3615)) {
            if (Objects.requireNonNull(dataMap.get((short) 3615)).length > 3) {
                bean.setWorkingLimitUpper4(CodeUtils.getFloatBig(dataMap.get((short) 3615), 0));
            }
        }
        if (dataMap.containsKey((short) 3617)) {
            if (Objects.requireNonNull(dataMap.get((short) 3617)).length > 3) {
                bean.setWorkingLimitUpper5(CodeUtils.getFloatBig(dataMap.get((short) 3617), 0));
            }
        }
        // A time entry is taken as ASCII text only when it has more than 10 bytes; shorter values
        // leave the field unset.
        if (dataMap.containsKey((short) 3610)) {
            if (Objects.requireNonNull(dataMap.get((short) 3610)).length > 10) {
                bean.setWorkKeepTime1(new String(dataMap.get((short) 3610), StandardCharsets.US_ASCII));
            }
        }
        if (dataMap.containsKey((short) 3612)) {
            if (Objects.requireNonNull(dataMap.get((short) 3612)).length > 10) {
                bean.setWorkKeepTime2(new String(dataMap.get((short) 3612), StandardCharsets.US_ASCII));
            }
        }
        if (dataMap.containsKey((short) 3614)) {
            if (Objects.requireNonNull(dataMap.get((short) 3614)).length > 10) {
                bean.setWorkKeepTime3(new String(dataMap.get((short) 3614), StandardCharsets.US_ASCII));
            }
        }
        if (dataMap.containsKey((short) 3616)) {
            if (Objects.requireNonNull(dataMap.get((short) 3616)).length > 10) {
                bean.setWorkKeepTime4(new String(dataMap.get((short) 3616), StandardCharsets.US_ASCII));
            }
        }
        if (dataMap.containsKey((short) 3618)) {
            if (Objects.requireNonNull(dataMap.get((short) 3618)).length > 10) {
                bean.setWorkKeepTime5(new String(dataMap.get((short) 3618), StandardCharsets.US_ASCII));
            }
        }
        return bean;
    }

    /**
     * Builds the read request for every id getDeviceParam decodes; the list order sets the order
     * of ids in the frame.
     */
    public static byte[] callDeviceParam() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4831); //设备地址
        ids.add((short) 4835); //ICCID
        ids.add((short) 19);  //数据帧格式
        ids.add((short) 20);  //上传服务器IP/域名串
        ids.add((short) 21);  //上传服务器端口号
        ids.add((short) 5006);  //以unix时间戳格式（32U）表示的当前设备时间
        ids.add((short) 3446);  //版本号
        ids.add((short) 5606);  //密码
        ids.add((short) 247);  //报警延时
        ids.add((short) 248);  //报警上限值
        ids.add((short) 250);  //环境基底噪声
        ids.add((short) 252);  //声级偏差值

        ids.add((short) 57);   //LED标题
        ids.add((short) 272);   //语音报警保持时间
        ids.add((short) 47);   //继电器动作值

        ids.add((short) 62);   //方案一：启用
        ids.add((short) 67);   //方案二：启用
        ids.add((short) 72);   //方案三：启用
        ids.add((short) 77);   //方案四：启用
        ids.add((short) 82);   //方案五：启用

        ids.add((short) 3609);   //方案一：触发上限
        ids.add((short) 3610);   //方案一：时间
        ids.add((short) 3611);   //方案二：触发上限
        ids.add((short) 3612);   //方案二：时间
        ids.add((short) 3613);   //方案三：触发上限
        ids.add((short) 3614);   //方案三：时间
        ids.add((short) 3615);   //方案四：触发上限
        ids.add((short) 3616);   //方案四：时间
        ids.add((short) 3617);   //方案五：触发上限
        ids.add((short) 3618);   //方案五：时间

        return neatenIDsCall(ids);
    }

    /**
     * Builds a write frame with control id 0x30 0x06, a big-endian record count, then one getBytes
     * record per entry.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> bytelist = new ArrayList<>();
        bytelist.add((byte) 0xaa);
        bytelist.add((byte) 0x01);
        // Bytes 3-4 start as zero and are overwritten with the length once all records are
        // appended.
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);

        bytelist.add((byte) 0x30); //控制id
        bytelist.add((byte) 0x06); //控制id

        // The count is list.size() cast to a short, written big-endian.
        byte[] bytes = CodeUtils.getBytesBig((short) list.size());
        bytelist.add(bytes[0]);
        bytelist.add(bytes[1]);

        for (int i = 0; i < list.size(); i++) {
            byte[] oneParam = getBytes(list.get(i));
            if (oneParam != null) {
                for (byte b : oneParam) {
                    bytelist.add(b);
                }
            }
        }

        // The length is taken before the trailer is added, so it counts from offset 5 to the end
        // of the records. One INT8U record (4 bytes) gives 13 + 4 = 17 bytes and a length of 12.
        byte[] lengthBytes = CodeUtils.getBytesBig((short) (bytelist.size() - 5));
        bytelist.set(3, lengthBytes[0]);
        bytelist.set(4, lengthBytes[1]);
        // Five reserved trailer bytes, filled by getCmdByteArray with checksum, CRC and end byte.
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);

        byte[] cmd = new byte[bytelist.size()];
        for (int i = 0; i < bytelist.size(); i++) {
            cmd[i] = bytelist.get(i);
        }

        return getCmdByteArray(cmd);
    }

    /**
     * Builds a 20-byte clock-set frame: length 10 counts offsets 5-14, control id 0x30 0x04 sits
     * at 9-10, the time goes in 11-14 and the trailer in 15-19.
     */
    public static byte[] timingDevice() {
        byte[] cmd = {(byte) 0xAA, (byte) 0x01, 0x00, 0x00, 0x0a, 0x00, 0x00, 0x00, 0x00, (byte) 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Seconds are taken from the zone-adjusted millisecond clock; getDeviceParam subtracts the
        // raw zone offset when reading the device time back.
        long time = DateUtil.currentTimeZoneMillisLong() / 1000;
        byte[] timeByte = CodeUtils.getBytesIntBigU(time);
        // The four unsigned big-endian time bytes overwrite the zero placeholders at offsets
        // 11-14.
        System.arraycopy(timeByte, 0, cmd, 11, timeByte.length);
        return getCmdByteArray(cmd);
    }

    /**
     * Encodes one record as id(2, big-endian), a length byte, then the value. Text that fails to
     * parse as a number throws IllegalArgumentException. A null bean returns null.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> bytelist = new ArrayList<>();

            byte[] idbyte = CodeUtils.getBytesBig(bean.id);
            bytelist.add(idbyte[0]);
            bytelist.add(idbyte[1]);

            // The type name is trimmed and compared without regard to case. An unrecognized type
            // produces only the two id bytes, with no length byte.
            String str = bean.dataType;
            str = str.trim();
            if (str.equalsIgnoreCase("INT8U") || str.equalsIgnoreCase("INT8S")) {
                short dataValue = 0;
                try {
                    // Parsed as a short and then cut to its low byte, so "300" is sent as 0x2C and
                    // "-1" as 0xFF.
                    dataValue = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytelist.add((byte) 1);
                bytelist.add((byte) dataValue);
            } else if (str.equalsIgnoreCase("INT16S")) {
                short dataValue = 0;
                try {
                    dataValue = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // The length byte is taken from the encoded array, not hard-coded, so it follows
                // whatever width CodeUtils produces.
                byte[] bytes = CodeUtils.getBytesBig(dataValue);
                bytelist.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("INT16U")) {
                // Parsed as an int so values from 32768 to 65535 fit before they are written as
                // two unsigned bytes.
                int dataValue = 0;
                try {
                    dataValue = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBigShortU(dataValue);
                bytelist.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("INT16VERSION")) {
                // A zero length byte with no value bytes follows the id.
                bytelist.add((byte) 0);
            } else if (str.equalsIgnoreCase("INT32S")) {
                int dataValue = 0;
                try {
                    dataValue = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBig(dataValue);
                bytelist.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("INT32U")) {
                // Parsed as a long so values above Integer.MAX_VALUE fit the unsigned 32-bit
                // encoding.
                long dataValue = 0;
                try {
                    dataValue = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesIntBigU(dataValue);
                bytelist.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("FLOAT")) {
                float dataValue = 0;
                try {
                    dataValue = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBig(dataValue);
                bytelist.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("CHAR")) {
                //单个字符
                byte dataValue = TextUtils.isEmpty(bean.value) ? 0 : CodeUtils.getByte(bean.value.charAt(0));
                bytelist.add((byte) 1);
                bytelist.add(dataValue);
            } else if (str.equalsIgnoreCase("STRING")) {
                try {
                    // The length is a single byte, so an encoded string must stay within 255
                    // bytes. If GBK is unavailable, only the id bytes remain.
                    byte[] strbytes = bean.value.getBytes("GBK");
                    bytelist.add((byte) strbytes.length);
                    for (byte aByte : strbytes) {
                        bytelist.add(aByte);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (str.equalsIgnoreCase("PASSWORD")) {
                byte[] strbytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                bytelist.add((byte) strbytes.length);
                for (byte aByte : strbytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("HEXSTRING") || str.equalsIgnoreCase("BCD")) {
                // HEXSTRING and BCD values share the CodeUtils hex-text conversion; the length
                // byte counts converted bytes, not characters.
                byte[] strbytes = CodeUtils.getBytes(bean.value);
                bytelist.add((byte) strbytes.length);
                for (byte aByte : strbytes) {
                    bytelist.add(aByte);
                }
            } else if (str.equalsIgnoreCase("IP")) {
                String dataValue = bean.value.trim();
                if (TextUtils.isEmpty(dataValue)) {
                    dataValue = "";
                }
                String[] array = dataValue.isEmpty() ? new String[0] : dataValue.split("\\.");
                bytelist.add((byte) array.length);
                for (String anArray : array) {
                    short ipPart = 0;
                    try {
                        // A part that fails to parse is sent as 0 instead of failing the whole
                        // record.
                        ipPart = Short.parseShort(anArray);
                    } catch (Exception e) {
                    }
                    bytelist.add((byte) ipPart);
                }
            }

            byte[] value = new byte[bytelist.size()];
            for (int i = 0; i < bytelist.size(); i++) {
                value[i] = bytelist.get(i);
            }

            return value;
        }
        return null;
    }

    /**
     *  idList id集合
     */
    public static byte[] neatenIDsCall(List<Short> idList) {

        // Builds a read frame with control id 0x30 0x05, a big-endian id count and each id as two
        // big-endian bytes.
        List<Byte> bytelist = new ArrayList<>();
        short size = (short) idList.size();

        /*********************************功能码和数据长度***************/
        bytelist.add((byte) 0xaa);
        bytelist.add((byte) 1);
        bytelist.add((byte) 0);

        // The length counts from offset 5 to the last id: 4 zero bytes, 2 control bytes, 2 count
        // bytes and 2 per id. The 30 ids of callDeviceParam give 68.
        byte[] bytes_temp = CodeUtils.getBytesBig((short) (6 + (2 * size) + 2));
        bytelist.add(bytes_temp[0]);
        bytelist.add(bytes_temp[1]);
        /*********************************功能码和数据长度***************/

        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);

        bytelist.add((byte) 0x30);
        bytelist.add((byte) 0x05);
        byte[] idnum = CodeUtils.getBytesBig(size);
        bytelist.add(idnum[0]);
        bytelist.add(idnum[1]);

        for (Short idInt : idList) {
            byte[] ids = CodeUtils.getBytesBig(idInt.shortValue());
            bytelist.add(ids[0]);
            bytelist.add(ids[1]);
        }

        // Trailer placeholders, overwritten by getCmdByteArray.
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);
        bytelist.add((byte) 0x00);

        byte[] cmd = new byte[bytelist.size()];
        for (int i = 0; i < bytelist.size(); i++) {
            cmd[i] = bytelist.get(i);
        }
        return getCmdByteArray(cmd);
    }

    /**
     * Fills the last five bytes in place and returns the same array. The checksum must be written
     * before the CRC is computed, because the CRC covers every byte before the CRC slot, the
     * checksum included.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        int sum = getdwsum(cmd);
        byte[] sumByte = CodeUtils.getBytesBigShortU(sum);
        cmd[cmd.length - 5] = sumByte[0];
        cmd[cmd.length - 4] = sumByte[1];
        // The CRC runs over cmd.length - 3 bytes; its high byte is stored before its low byte.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * Adds the unsigned byte values before the five trailer bytes, XORs the sum with a fixed
     * constant, and uses the low five bits (mod 32) to pick one EncryKey entry.
     */
    private static int getdwsum(byte[] bytes) {
        //校验和
        long sum = 0;
        for (int j = 0; j < bytes.length - 5; j++) {
            // Bytes are signed in Java, so 0xFF reads as -1 and is lifted back to 255 before it is
            // added.
            int temp = bytes[j];
            if (temp < 0) {
                temp += 256;
            }
            sum += temp;
        }
        long key = 0x78eafb8dL;
        // Both operands are non-negative, so the index stays within 0..31. A sum of 0 gives
        // 0x78eafb8d % 32 = 13, which selects EncryKey[13].
        long sum2 = (sum ^ key) % 32;
        return EncryKey[(int) sum2];
    }

    /**
     * Splits a received frame into an id-to-value map. It returns an empty map for null input, a
     * frame shorter than 13 bytes, or a length field out of range, and stops at the first
     * truncated record.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> bbnet = new HashMap<>();
        //数据 BBNet 明细
        bbnet.clear();
        /*****************获取所有数据*****************/
        if (data == null || data.length < 13) {
            return bbnet;
        }
        // The big-endian length at offset 5 minus 6 is the payload size from offset 13. A field of
        // 13 gives 7 bytes: a count of 1, then id 0x0013, length 2 and two value bytes.
        int packlen = CodeUtils.getShortBigU(data, 5) - 6;
        // The payload must hold at least the two-byte count and must lie within the received
        // bytes.
        if (packlen < 2 || packlen > data.length - 13) {
            return bbnet;
        }
        byte[] payload = new byte[packlen];
        System.arraycopy(data, 13, payload, 0, packlen);
        // The first two payload bytes give the record count, read as a signed short; a negative
        // count runs no records.
        short numberId = CodeUtils.getShortBig(payload, 0);
        int index = 2;
        for (int i = 0; i < numberId; i++) {
            // Each record needs at least its three header bytes (id and length) inside the
            // payload.
            if (index + 3 > packlen) {
                break;
            }
            byte[] dwid = new byte[]{(byte) (payload[index] & 0xff), (byte) (payload[index + 1] & 0xff)};
            short id = CodeUtils.getShortBig(dwid, 0);
            short len = (short) (payload[index + 2] & 0xff);
            // A declared value length that runs past the payload ends parsing and keeps the
            // records read so far.
            if (len > packlen - (index + 3)) {
                break;
            }
            byte[] dwdata = new byte[len];
            System.arraycopy(payload, index + 3, dwdata, 0, len);
            for (int j = 0; j < len; j++) {
                dwdata[j] = (byte) (dwdata[j] & 0xff);
            }
            // A repeated id replaces the earlier value, so the last occurrence wins.
            bbnet.put(id, dwdata);
            index += len + 3;
        }
        /********************************************************/
        return bbnet;
    }

}
