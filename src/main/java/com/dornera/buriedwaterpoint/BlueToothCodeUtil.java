/*
 * Builds the byte frames sent to a device and parses the frames it returns. Each outgoing command
 * starts with 0xAA 0x01, a serial byte, a big-endian two-byte length, four address bytes and a
 * two-byte command code, then the payload. It ends with five trailer bytes: a check word, two CRC
 * bytes and an end byte. Every builder fills in the head and payload first and then passes the
 * frame to getCmdByteArray, which overwrites the five trailer bytes last. On the receiving side,
 * getDataMap splits a parameter reply into raw values keyed by id, and getDeviceParam converts
 * that map into a DeviceConfigSetBean; readRealTimeData decodes typed entries, and getRealTimeData
 * maps them onto a RealTimeDataBean.
 */
package com.dornera.buriedwaterpoint;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All members are static; the only shared state is the EncryKey table that getdwsum reads.
 */
public class BlueToothCodeUtil {

    /**
     * 读取实时数据命令
     */
    public static byte[] callRealTimeData() {
        // FRAME_LENGTH 0x0006 counts the four address bytes and the two command bytes; the five
        // trailing zeros are placeholders that getCmdByteArray fills in.
        byte[] bytes = {
                //HEAD(起始位，长度2)
                (byte) 0xAA,
                (byte) 0x01,
                //SERIAL(流水号，长度1)
                (byte) 0x00,
                //FRAME_LENGTH(ADDR 到数据末尾的长度，长度2)
                (byte) 0x00,
                (byte) 0x06,
                //ADDR(表地址，长度4)
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                //GUID(长度2)
                (byte) 0x30,
                (byte) 0x09,
                //校验字(长度2)
                (byte) 0x00,
                (byte) 0x00,
                //CRC_INCRC
                (byte) 0x00,
                (byte) 0x00,
                //END
                (byte) 0x00
        };

        return getCmdByteArray(bytes);
    }

    /**
     * Requests 16 parameter ids in one read frame; getDeviceParam later reads exactly these 16 ids
     * from the reply map.
     */
    public static byte[] callDeviceParam() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4831); // address
        ids.add((short) 4835); // ICCID

        ids.add((short) 19); // normal record interval
        ids.add((short) 32); // alarm record interval
        ids.add((short) 20); // server url
        ids.add((short) 21); // server port
        ids.add((short) 33); // longitude
        ids.add((short) 34); // latitude
        ids.add((short) 5606); // password
        ids.add((short) 3446); // software version
        ids.add((short) 5621); // online state
        ids.add((short) 5006); // datetime
        ids.add((short) 251); // water calibration K
        ids.add((short) 252); // water calibration B
        ids.add((short) 3470); // water-out threshold
        ids.add((short) 9351); // IMEI

        // With 16 ids, neatenIDsCall writes a frame length of 2 + 6 + 2 × 16 = 40 (0x0028).
        return neatenIDsCall(ids);
    }

    /**
     * Asks for the single id 3453, so the frame length is 2 + 6 + 2 = 10.
     */
    public static byte[] callDeviceHorizontalAlignment() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 3453); // horizontal alignment angle
        return neatenIDsCall(ids);
    }

    /**
     * Expects the map from getDataMap for a reply to callDeviceParam; the calls wrapped in
     * requireNonNull throw NullPointerException when their id is absent from the map.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        try {
            // The three GBK decodes share one catch, so if the charset is unavailable the
            // remaining fields in this block stay unset while the rest of the bean is still
            // filled.
            bean.setUrl(new String(dataMap.get((short) 20), "GBK"));
            bean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
            bean.setImei(new String(dataMap.get((short) 9351), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        bean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        // Each of the first two bytes is printed in hex and the two are joined with a dot; for
        // example, bytes 0x01 and 0x12 give "1.12", stored as "V1.12".
        String v = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) + '.' + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        bean.setVersion("V" + v);
        bean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));
        bean.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 32)), 0));
        bean.setOnlineState(Objects.requireNonNull(dataMap.get((short) 5621))[0]);
        // The device seconds are reduced by the raw offset, which is divided by 1000 here; for
        // example, an offset of 28800000 removes 28800 seconds before the result is turned back
        // into milliseconds.
        long longU = CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0) - DateUtil.getTimeZoneRawOffset() / 1000L;
        bean.setDatetime(longU * 1000L);
        // Going through Float.toString before BigDecimal rounds the printed decimal and not the
        // binary expansion; for example, 1.2345f becomes "1.2345" and then 1.235 with HALF_UP.
        bean.setWaterCalibrationValueK(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 251)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        bean.setWaterCalibrationValueB(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 252)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        bean.setLng(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 33)), 0));
        bean.setLat(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 34)), 0));
        // The raw value is a signed short in hundredths; for example, 250 becomes 2.5.
        float waterOutThreshold = CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 3470)), 0) / 100f;
        bean.setWaterOutThresholdValue(waterOutThreshold);
        return bean;
    }

    /**
     * Accepts only frames that start with 0x55, have byte 12 equal to 0x09 and are at least 16
     * bytes long. Byte 15 holds the entry count, and the entries start at byte 16 as id (2),
     * length (1) and value; any rejected frame gives an empty list.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> dataList = new ArrayList<>();
        dataList.clear();
        if (data == null || data.length < 16 || data[0] != (byte) 0x55 || data[12] != 0x09) {
            return dataList;
        }
        byte count = data[12 + 3];

        int index = 16;
        for (int cp = 0; cp < count; cp++) {
            // Stops quietly once an entry header or its value would run past the end of the
            // buffer, keeping the entries already decoded.
            if (index + 3 > data.length) {
                break;
            }
            short currentPro = CodeUtils.getShortBig(new byte[]{(byte) (data[index] & 0xFF), (byte) (data[index + 1] & 0xFF)}, 0);
            short len = (short) (data[index + 2] & 0xFF);
            if (index + 3 + len > data.length) {
                break;
            }
            byte[] value1 = new byte[len];
            System.arraycopy(data, index + 2 + 1, value1, 0, len);
            for (int i = 0; i < value1.length; i++)
                value1[i] = (byte) (value1[i] & 0xFF);
            // The index moves on before decoding, so an entry whose decoding throws below is
            // skipped without losing the position of the next entry.
            index = index + 2 + 1 + value1.length;
            try {
                // Inside a value, byte 0 is a flag used by type 10, byte 1 is the type code and
                // the data starts at offset 2. A value shorter than 2 bytes throws here, and the
                // catch below skips that entry.
                byte type = value1[1];
                String value = null;
                switch (type) {
                    case 0://1个字节的数据类型
                        value = value1[2] + "";
                        break;
                    case 1://1个字节的数据类型
                        // Type 1 is unsigned; for example, 0xC8 reads as -56, and adding 256 gives
                        // "200".
                        if (value1[2] < 0)
                            value = (value1[2] + 256) + "";
                        else
                            value = value1[2] + "";
                        break;
                    case 2://2个字节的数据类型
                        value = CodeUtils.getShortBig(value1, 2) + "";
                        break;
                    case 3://2个字节的数据类型
                        value = CodeUtils.getShortBigU(value1, 2) + "";
                        break;
                    case 4://4个字节的数据类型
                        value = CodeUtils.getIntBig(value1, 2) + "";
                        break;
                    case 5://4个字节的数据类型
                        value = CodeUtils.getIntBigU(value1, 2) + "";
                        break;
                    case 6://float 4个字节的数据类型
                        value = CodeUtils.getFloatBig(value1, 2) + "";
                        break;
                    case 7://double 8个字节的数据类型
                        value = CodeUtils.getDoubleBig(value1, 2) + "";
                        break;
                    case 8://1个字节
                        value = null;
                        // Only 0, 1 and 2 yield text; any other byte leaves the value null while
                        // the entry is still added.
                        switch (value1[2]) {
                            case 0:
                                value = "0";
                                break;
                            case 1:
                                value = "1";
                                break;
                            case 2:
                                value = "2";
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9://2个字节的数据类型 远程信号
                        // Two signed shorts at offsets 2 and 4 become "csq;cu", for example
                        // "25;3".
                        int csq = CodeUtils.getShortBig(value1, 2);
                        int cu = CodeUtils.getShortBig(value1, 4);
                        value = csq + ";" + cu;
                        break;
                    case 10://  GBK 字符串
                        // The flag in byte 0 sets how many trailing bytes are left out of the
                        // string: 13, 9 or 4, and 0 for any other flag. For example, len 20 with
                        // flag 0x02 decodes 20 - 9 - 2 = 9 bytes, starting at offset 2.
                        int sign = 0;
                        if (value1[0] == 0x03) {
                            sign = 13;
                        } else if (value1[0] == 0x02) {
                            sign = 9;
                        } else if (value1[0] == 0x01) {
                            sign = 4;
                        }
                        // When the value is too short for its flag, no string is built and the
                        // entry is added with a null value.
                        if (len - sign - 2 < 0) {
                            break;
                        }
                        byte[] value2 = new byte[len - sign - 2];
                        System.arraycopy(value1, 2, value2, 0, len - sign - 2);
                        value = new String(value2, "GBK");
                        break;
                    case 11://  经纬度
                        // Byte 10 selects the encoding: modes 0 and 3 read floats at offsets 2 and
                        // 6, modes 1 and 2 read ints there, and any other mode leaves the value
                        // null.
                        short state1 = value1[10];
                        switch (state1) {
                            case 0:
                                value = "经度：" + CodeUtils.getFloatBig(value1, 2) + "\n" +
                                        "纬度：" + CodeUtils.getFloatBig(value1, 6);
                                break;
                            case 1:
                            case 2:
                                value = "经度：" + CodeUtils.getIntBig(value1, 2) + "\n" +
                                        "纬度：" + CodeUtils.getIntBig(value1, 6);
                                break;
                            case 3:
                                value = "经度：" + CodeUtils.getFloatBig(value1, 2) + "\n" +
                                        "纬度：" + CodeUtils.getFloatBig(value1, 6);
                                break;
                        }
                        break;
                }
                // An unknown type code still produces an entry, with a null value.
                dataList.add(new RealTimeValue(currentPro, value1[1], value));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return dataList;
    }

    /**
     * Maps ids 0 to 4 onto the bean, and a repeated id overwrites the earlier one. Ids 0 to 3 need
     * a numeric, non-null value, because a failed parse throws and aborts the whole conversion.
     */
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        RealTimeDataBean realTimeData = new RealTimeDataBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 0x0000) {
                realTimeData.setLiquidLevelHeight(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 0x0001) {
                realTimeData.setWaterOutState(Integer.parseInt(list.get(i).getValue()));
            } else if (list.get(i).getId() == 0x0002) {
                // Byte.parseByte accepts only -128 to 127.
                realTimeData.setBatteryLevel(Byte.parseByte(list.get(i).getValue()));
            } else if (list.get(i).getId() == 0x0003) {
                realTimeData.setSignalValue(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 0x0004) {
                realTimeData.setLocation(list.get(i).getValue());
            }
        }
        return realTimeData;
    }


    /**
     * 校时命令
     */
    public static byte[] timingDevice() {
        // FRAME_LENGTH 0x000A counts the address (4), the command (2) and the time (4).
        byte[] bytes = {
                //HEAD(起始位，长度2)
                (byte) 0xAA,
                (byte) 0x01,
                //SERIAL(流水号，长度1)
                (byte) 0x00,
                //FRAME_LENGTH(ADDR 到数据末尾的长度，长度2)
                (byte) 0x00,
                (byte) 0x0A,
                //ADDR(表地址，长度4)
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                //GUID(长度2)
                (byte) 0x30,
                (byte) 0x04,
                //时间(长度4)
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                //校验字(长度2)
                (byte) 0x00,
                (byte) 0x00,
                //CRC_INCRC
                (byte) 0x00,
                (byte) 0x00,
                //STOP
                (byte) 0x00,
        };
        // The seconds value is written at offset 11, just after the command bytes at 9 and 10, and
        // so it replaces the four time placeholders.
        byte[] time = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(time, 0, bytes, 11, time.length);
        return getCmdByteArray(bytes);
    }

    /**
     * Command 0x30 0x06: the payload is a two-byte count followed by each parameter encoded by
     * getBytes. The length field is patched once the payload size is known.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x30);
        bytes.add((byte) 0x06);

        // The count is list.size(), including elements for which getBytes returns null.
        byte[] dataNum = CodeUtils.getBytesBig((short) list.size());

        bytes.add(dataNum[0]);
        bytes.add(dataNum[1]);
        byte[] oneParam;
        for (int i = 0; i < list.size(); i++) {
            oneParam = getBytes(list.get(i));
            if (oneParam != null) {
                for (byte b : oneParam) {
                    bytes.add(b);
                }
            }
        }

        // Everything after the five head bytes is counted, that is the address through the last
        // parameter. For example, two one-byte INT8U parameters give 11 + 2 + 8 = 21 bytes, so the
        // length is 16.
        byte[] len = CodeUtils.getBytesBig((short) (bytes.size() - 5));
        bytes.set(3, len[0]);
        bytes.set(4, len[1]);

        // The five trailer placeholders are appended only after the length is set, so they are not
        // counted in it; getCmdByteArray overwrites them.
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        byte[] cmd = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++)
            cmd[i] = bytes.get(i);

        return getCmdByteArray(cmd);
    }

    /**
     * Encodes one parameter as id (2), value length (1), value. An unrecognised dataType yields
     * just the id. A numeric value that fails to parse throws IllegalArgumentException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean == null) {
            return null;
        }
        List<Byte> bytes = new ArrayList<>();
        byte[] bb = CodeUtils.getBytesBig(bean.id);
        bytes.add(bb[0]);
        bytes.add(bb[1]);
        // The type name is trimmed and matched ignoring case, so " int16u" selects the INT16U
        // branch.
        String str = bean.dataType.trim();

        if (str.equalsIgnoreCase("INT8U") ||
                str.equalsIgnoreCase("INT8S")) {

            short s = 0;
            try {
                s = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            bytes.add((byte) 0x01);
            // Only the low 8 bits of the parsed short are kept; for example, "200" becomes 0xC8
            // and "300" becomes 0x2C.
            bytes.add((byte) s);
        } else if (str.equalsIgnoreCase("INT16S")) {

            short s = 0;
            try {
                s = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] byteN = CodeUtils.getBytesBig(s);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("INT16U")) {

            int s = 0;
            try {
                // Parsing as int lets values above 32767 through for the unsigned 16-bit encoding.
                s = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

            byte[] byteN = CodeUtils.getBytesBigShortU(s);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("INT16VERSION")) {

            // INT16VERSION writes a zero length and no value bytes, and bean.value is ignored.
            bytes.add((byte) 0x00);

        } else if (str.equalsIgnoreCase("INT32S")) {
            int s = 0;
            try {
                s = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

            byte[] byteN = CodeUtils.getBytesBig(s);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("INT32U")) {

            long s = 0;
            try {
                // Parsing as long lets values above Integer.MAX_VALUE through for the unsigned
                // 32-bit encoding.
                s = Long.parseLong(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] byteN = CodeUtils.getBytesIntBigU(s);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("FLOAT")) {
            float s = 0;
            try {
                s = Float.parseFloat(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] byteN = CodeUtils.getBytesBig(s);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("CHAR")) {
            // Only the first character is sent, and an empty value throws
            // StringIndexOutOfBoundsException.
            byte byteN = CodeUtils.getByte(bean.value.charAt(0));
            bytes.add((byte) 0x01);
            bytes.add(byteN);

        } else if (str.equalsIgnoreCase("STRING")) {
            try {
                byte[] byteN = bean.value.getBytes("GBK");
                // The length byte keeps only the low 8 bits of the array length, so the encoded
                // string is expected to fit in 255 bytes.
                bytes.add((byte) byteN.length);

                for (byte aByteN : byteN) {
                    bytes.add(aByteN);
                }


            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the exception is thrown before the length byte is added,
                // so only the id is returned.
                e.printStackTrace();
            }

        } else if (str.equalsIgnoreCase("PASSWORD")) {
            // US_ASCII encoding turns any character it cannot map into '?'.
            byte[] byteN = bean.value.getBytes(StandardCharsets.US_ASCII);
            bytes.add((byte) byteN.length);
            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }

        } else if (str.equalsIgnoreCase("HEXSTRING")
                || str.equalsIgnoreCase("BCD")) {

            byte[] byteN = CodeUtils.getBytes(bean.value);
            bytes.add((byte) byteN.length);

            for (byte aByteN : byteN) {
                bytes.add(aByteN);
            }


        } else if (str.equalsIgnoreCase("IP")) {
            String ip = bean.value.trim();
            if (TextUtils.isEmpty(ip)) {
                ip = "";
            }
            String[] ipPro = ip.isEmpty() ? new String[0] : ip.split("\\.");

            bytes.add((byte) ipPro.length);
            for (String s : ipPro) {
                short ipN = 0;
                try {
                    ipN = Short.parseShort(s);
                } catch (Exception e) {
                }
                bytes.add((byte) ipN);
            }

        }
        byte[] cmd = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++)
            cmd[i] = bytes.get(i);
        return cmd;
    }

    /**
     * Command 0x30 0x05: the payload is a two-byte id count followed by each id big-endian. This
     * is the read request behind callDeviceParam and callDeviceHorizontalAlignment.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> bytes = new ArrayList<>();

        final short paramsNum = (short) ids.size();
        //head
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);

        bytes.add((byte) 0x00);

        // The length counts address 4 + command 2 + count 2 + 2 per id; one id gives 10 (0x000A).
        byte[] len = CodeUtils.getBytesBig((short) (2 + 6 + 2 * paramsNum));

        bytes.add(len[0]);
        bytes.add(len[1]);

        //addr
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        //guid
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x05);

        byte[] bytesNum = CodeUtils.getBytesBig(paramsNum);
        bytes.add(bytesNum[0]);
        bytes.add(bytesNum[1]);

        byte[] params;
        for (Short s : ids) {
            params = CodeUtils.getBytesBig(s.shortValue());
            //id
            bytes.add(params[0]);
            bytes.add(params[1]);
        }

        // Trailer placeholders for getCmdByteArray.
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        byte[] cmd = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++)
            cmd[i] = bytes.get(i);

        return getCmdByteArray(cmd);
    }

    /**
     * Reads a 16-bit value at offset 5 and subtracts 6 to get the payload size, then copies that
     * many bytes starting at offset 13. For example, 0x0020 gives 26 bytes, which needs a reply of
     * at least 39 bytes. The payload starts with a count, followed by id (2), length (1) and value
     * entries; a repeated id keeps the later value.
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes) {
        Map<Short, byte[]> dataPro = new HashMap<>();
        dataPro.clear();

        if (bytes == null || bytes.length < 7) {
            return dataPro;
        }
        int num = CodeUtils.getShortBigU(bytes, 5) - 6;
        // A payload shorter than the two-byte count, or one that overruns the buffer, gives an
        // empty map.
        if (num < 2 || 13 + num > bytes.length) {
            return dataPro;
        }
        byte[] data = new byte[num];
        System.arraycopy(bytes, 13, data, 0, num);

        short parN = CodeUtils.getShortBig(data, 0);
        short currentPro, len;
        byte[] value1;
        int index = 2;

        for (int cp = 0; cp < parN; cp++) {
            // Stops at the first entry that would overrun the payload and keeps the ids already
            // read.
            if (index + 3 > data.length) {
                break;
            }
            currentPro = CodeUtils.getShortBig(new byte[]{(byte) (data[index] & 0xFF), (byte) (data[index + 1] & 0xFF)}, 0);

            len = (short) (data[index + 2] & 0xFF);
            if (index + 3 + len > data.length) {
                break;
            }
            value1 = new byte[len];
            System.arraycopy(data, index + 2 + 1, value1, 0, len);
            for (int i = 0; i < value1.length; i++)
                value1[i] = (byte) (value1[i] & 0xFF);
            index = index + 2 + 1 + value1.length;
            dataPro.put(currentPro, value1);
        }
        return dataPro;
    }

    /**
     * Fills the five trailer bytes of cmd in place and returns the same array. The check word must
     * be written before the CRC because the CRC covers it. getCRC receives length − 3, the count
     * of bytes before the CRC field, and the end byte 0x16 replaces the last placeholder.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] bb = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = bb[0];
        cmd[cmd.length - 4] = bb[1];

        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }


    // 32-entry key table indexed by the frame byte sum (see getdwsum)
    static int[] EncryKey = new int[32];

    /**
     * Adds the unsigned values of every byte before the trailer, XORs the sum with a fixed
     * constant and keeps the remainder modulo 32 as an index into EncryKey. Because the sum is
     * never negative, the index is the low five bits of the XOR. For example, the frame from
     * callRealTimeData sums to 234, which gives index 7.
     */
    private static int getdwsum(byte[] bytes) {
        long checkwd = 0, sum = 0, m;
        int value, i;
        for (i = 0; i < bytes.length - 5; i++) {
            value = bytes[i] & 0xFF;
            sum += value;
        }

        checkwd = sum;
        checkwd = checkwd ^ (long) 0x78EAFB8D;
        checkwd = checkwd % 32;
        m = checkwd % 32;

        return EncryKey[(int) m];
    }
}
