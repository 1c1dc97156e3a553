/*
 * Builds command frames for a device and decodes its replies. Each outgoing frame has a five-byte
 * header (0xAA, 1, 0, then a big-endian length), a body whose byte at offset 10 selects the
 * command, and a five-byte trailer. Every builder fills a zeroed trailer and passes the array to
 * getCmdByteArray last, which writes the checksum, CRC and end byte. Replies are split into
 * ID-tagged entries, either by getDataMap into raw bytes for getDeviceParam, or by
 * readRealTimeData into typed strings for getRealTimeData. The only shared state is the static key
 * table that the checksum reads.
 */
package com.dornera.nbwenzhen;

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
 * Stateless helper; all members are static and work on arrays passed in or built per call.
 */
public class BlueToothCodeUtil {
    // 校验和密钥表，共32项
    static int[] EncryKey = new int[]{
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
    };

    /**
     * 读实时数据;
     */
    public static byte[] callRealTimeData() {
        // Sixteen bytes: header 0..4 with length 6 at offsets 3..4, body 5..10 ending in command
        // byte 0x09, and a trailer at 11..15 that getCmdByteArray fills.
        byte[] call = new byte[]{
                (byte) 0xAA,
                1,
                0, 0,
                6, 0,
                (byte) 0, 0, 0,
                (byte) 0x30,
                (byte) 0x09, 0, 0, 0, 0, 0,
        };

        // Fills the trailer in place and returns the same array.
        return getCmdByteArray(call);
    }

    /**
     * 部分参数召测
     */
    public static byte[] callDeviceParam() {
        // Order sets the order of IDs in the request. getDeviceParam looks values up by ID, so
        // every ID it reads must be requested here.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4831);// NB设备地址
        ids.add((short) 4835);// Iccid
        ids.add((short) 19);// 正常数据记录间隔
        ids.add((short) 20);// 平台域名
        ids.add((short) 21);// 平台端口号
        ids.add((short) 33);// 经度
        ids.add((short) 34);// 纬度
        ids.add((short) 5606);// 设备文件救援密码
        ids.add((short) 3446);// 程序版本号
        ids.add((short) 5621);// 上线状态
        ids.add((short) 5006);// 设备时间

        ids.add((short) 250);// 温度系数A
        ids.add((short) 251);// 温度标准化
        ids.add((short) 252);// 温度系数B

        ids.add((short) 276);// 轴向频率系数A
        ids.add((short) 277);// 轴向频率系数B

        ids.add((short) 301);// 径向频率系数A
        ids.add((short) 302);// 径向频率系数B

        ids.add((short) 326);// 垂直频率系数A
        ids.add((short) 327);// 垂直频率系数B

        ids.add((short) 8669);// 加速度传感器状态

        // With these 21 IDs the frame's length field is 6 + 2 + 42 = 50, and the whole frame is 60
        // bytes.
        return neatenIDsCall(ids);

    }

    /**
     * 部分参数召测  召测IMEI;
     */
    public static byte[] callDeviceIMEI() {
        // A one-ID request, giving a length field of 10 and a 20-byte frame.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 9351);// IMEI

        return neatenIDsCall(ids);
    }

    /**
     * 部分默认参数处理
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map from getDataMap for a reply to callDeviceParam. Every ID read below must
        // be present: missing entries fail through requireNonNull, the String constructors or
        // CodeUtils.
        DeviceConfigSetBean setBean = new DeviceConfigSetBean();
        setBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));

        try {
            // Text entries are decoded as GBK. Only that charset lookup can throw here, and on
            // failure URL and ICCID stay unset.
            setBean.setUrl(new String(dataMap.get((short) 20), "GBK"));
            setBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Port and interval are read as unsigned big-endian 16-bit values from offset 0.
        setBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        setBean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        String version;
        // Each version byte is shown in hex without padding. Bytes 0x01 and 0x1A give "V1.1a".
        version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0] & 0xFF);
        version += "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1] & 0xFF);
        setBean.setVersion("V" + version);
        setBean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));
        setBean.setOnlineState((Objects.requireNonNull(dataMap.get((short) 5621)))[0]);
        setBean.setAccelerationSensorState((Objects.requireNonNull(dataMap.get((short) 8669)))[0]);
        // ID 5006 holds seconds. The raw zone offset (milliseconds, so divided by 1000) is
        // subtracted before scaling to milliseconds. With 100000 s and an offset of 28800000 ms
        // the result is (100000 − 28800) × 1000 = 71200000.
        setBean.setDatetime((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0) - DateUtil.getTimeZoneRawOffset() / 1000) * 1000);
        setBean.setLng(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 33)), 0));
        setBean.setLat(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 34)), 0));
        // Going through Float.toString keeps the float's shortest decimal form before rounding to
        // two places, so 1.23456f becomes 1.23.
        setBean.setTempCoefficientA(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 250)), 0))).setScale(2, RoundingMode.HALF_UP).floatValue());
        setBean.setTempStandardization(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 251)), 0))).setScale(2, RoundingMode.HALF_UP).floatValue());
        setBean.setTempCoefficientB(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 252)), 0))).setScale(2, RoundingMode.HALF_UP).floatValue());

        // The frequency coefficients are kept as read, without rounding.
        setBean.setXvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 276), 0));// 轴向频率系数A
        setBean.setXvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 277), 0));// 轴向频率系数B

        setBean.setYvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 301), 0));// 径向频率系数A
        setBean.setYvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 302), 0));// 径向频率系数B

        setBean.setZvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 326), 0));// 垂直频率系数A
        setBean.setZvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 327), 0));// 垂直频率系数B

        return setBean;
    }

    /**
     * 获取数据处理
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> list = new ArrayList<>();
        list.clear();

        // Accepts only replies that start with 0x55 and carry command 0x09 at offset 12. Anything
        // else yields an empty list.
        if (data.length > 15 && data[0] == (byte) 0x55 && data[0 + 12] == (byte) 0x9) {
            int b_index = 15;
            // The entry count sits at offset 15, and entries start at offset 16.
            int count = data[b_index];

            b_index = 16;
            for (int i = 0; i < count; i++) {
                // Each entry is a two-byte big-endian ID, one length byte, then that many value
                // bytes. A header that does not fit ends parsing.
                if (b_index + 3 > data.length) {
                    break;
                }
                byte temp2[] = new byte[2];
                temp2[0] = (byte) (data[b_index] & 0xff);
                temp2[1] = (byte) (data[b_index + 1] & 0xff);
                short ID = CodeUtils.getShortBig(temp2, 0);

                byte TYPE = -1;
                String VALUE = null;

                short len = 0;

                temp2 = data;
                // The length byte is read unsigned, so an entry's value can be 0 to 255 bytes.
                len = (short) (temp2[b_index + 2] & 0xff);
                // A value running past the array ends parsing, and the entries already decoded are
                // kept.
                if (b_index + 3 + len > data.length) {
                    break;
                }

                byte[] inner_data = new byte[len];
                System.arraycopy(data, b_index + 3, inner_data, 0, len);
                for (int j = 0; j < len; j++) {
                    inner_data[j] = (byte) (inner_data[j] & 0XFF);
                }

                // The index moves past the entry before any skip below, so a skipped entry never
                // misaligns the next one.
                b_index += len + 3;

                // Inside the value, byte 0 is a subtype used only by type 10, byte 1 is the data
                // type, and the number or text starts at byte 2.
                if (len < 2) {
                    continue;
                }
                TYPE = inner_data[1];
                // Entries too short for their type are dropped rather than read out of range. For
                // example, a type 4 entry needs 2 + 4 = 6 bytes.
                if (len < getMinValueLength(TYPE)) {
                    continue;
                }
                try {
                    // Multi-byte numbers are read big-endian from offset 2. For type 2, bytes 0x01
                    // 0x2C give "300".
                    switch (TYPE) {
                        case 0:
                            VALUE = "" + inner_data[2];
                            break;
                        case 1:
                            // Type 1 is an unsigned byte: a stored −56 becomes 200.
                            if (inner_data[2] < 0)
                                VALUE = "" + (256 + inner_data[2]);
                            else
                                VALUE = "" + inner_data[2];
                            break;
                        case 2:
                            VALUE = "" + CodeUtils.getShortBig(inner_data, 2);
                            break;
                        case 3:
                            VALUE = "" + CodeUtils.getShortBigU(inner_data, 2);
                            break;
                        case 4:
                            VALUE = "" + CodeUtils.getIntBig(inner_data, 2);
                            break;
                        case 5:
                            VALUE = "" + CodeUtils.getIntBigU(inner_data, 2);
                            break;
                        case 6:
                            VALUE = "" + CodeUtils.getFloatBig(inner_data, 2);
                            break;
                        case 7:
                            VALUE = "" + CodeUtils.getDoubleBig(inner_data, 2);
                            break;
                        case 8:
                            // Type 8 only maps 0, 1 and 2. Other bytes leave VALUE null, and the
                            // entry is still added.
                            if (inner_data[2] == 0) {
                                VALUE = "0";
                            } else if (inner_data[2] == 1) {
                                VALUE = "1";
                            } else if (inner_data[2] == 2) {
                                VALUE = "2";
                            }
                            break;
                        case 9:
                            // Type 9 is two signed shorts at offsets 2 and 4, joined by ";".
                            VALUE = "" + CodeUtils.getShortBig(inner_data, 2) + ";" + CodeUtils.getShortBig(inner_data, 4);
                            break;
                        case 10:
                            // 字符串，末尾按类型去掉附加字节
                            int index = 0;
                            // The subtype in byte 0 sets how many trailing bytes follow the text:
                            // 13, 9 or 4, and 0 for any other subtype.
                            if (inner_data[0] == 3) {
                                index = 1 + 4 + 4 + 4;
                            } else if (inner_data[0] == 2) {
                                index = 1 + 4 + 4;
                            } else if (inner_data[0] == 1) {
                                index = 4;
                            }
                            // Text spans the value minus its two prefix bytes and the trailing
                            // bytes. With len 20 and subtype 2: 18 − 9 = 9 bytes from offset 2,
                            // clamped to 0 if negative.
                            len = (short) (len - 2);
                            int strLen = Math.max(len - index, 0);
                            byte[] str = new byte[strLen];
                            System.arraycopy(inner_data, 2, str, 0, strLen);
                            VALUE = new String(str, "GBK");
                            break;
                        case 11: // 无线头数据
                            // Byte 10 picks the encoding of the two numbers at offsets 2 and 6:
                            // floats for 0 and 3, ints for 1 and 2. For other values VALUE stays
                            // null.
                            byte wireLessHead = inner_data[10];
                            if (wireLessHead == 0) {
                                VALUE = "\u7ecf\u5ea6\uff1a" + CodeUtils.getFloatBig(inner_data, 2) + "\n" + "\u7eac\u5ea6\uff1a" + CodeUtils.getFloatBig(inner_data, 6);
                            } else if (wireLessHead == 1 || wireLessHead == 2) {
                                VALUE = "\u7ecf\u5ea6\uff1a" + CodeUtils.getIntBig(inner_data, 2) + "\n" + "\u7eac\u5ea6\uff1a" + CodeUtils.getIntBig(inner_data, 6);
                            } else if (wireLessHead == 3) {
                                VALUE = "\u7ecf\u5ea6\uff1a" + CodeUtils.getFloatBig(inner_data, 2) + "\n" + "\u7eac\u5ea6\uff1a" + CodeUtils.getFloatBig(inner_data, 6);
                            }
                            break;
                    }
                    // Types outside 0..11 reach here with a null VALUE and are still listed.
                    RealTimeValue rd = new RealTimeValue(ID, TYPE, VALUE);
                    list.add(rd);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * 各数据类型所需的最小字节数
     */
    private static int getMinValueLength(byte type) {
        // Minimum is 2 prefix bytes plus the value width: 1 byte for types 0, 1 and 8; 2 for 2 and
        // 3; 4 for 4, 5, 6 and 9; 8 for type 7. Type 11 reads through offset 10, so it needs 11.
        // Types 10 and unknown types need only the prefix.
        switch (type) {
            case 0:
            case 1:
            case 8:
                return 3;
            case 2:
            case 3:
                return 4;
            case 4:
            case 5:
            case 6:
            case 9:
                return 6;
            case 7:
                return 10;
            case 11:
                return 11;
            default:
                return 2;
        }
    }

    /**
     * 实时数据解析
     */
    public static WenZhenRealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        // Maps IDs 0 to 6 onto the bean. Other IDs are ignored, and a repeated ID overwrites the
        // earlier one.
        WenZhenRealTimeDataBean bean = new WenZhenRealTimeDataBean();
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getId() == 0) {
                // IDs 0 to 3 hold tenths, so "300" becomes 30.0. IDs 0 to 5 must hold numeric text
                // that fits the target type.
                bean.setTempValue(Float.parseFloat(list.get(j).getValue()) / 10);
            } else if (list.get(j).getId() == 1) {
                bean.setxVelocity(Float.parseFloat(list.get(j).getValue()) / 10);
            } else if (list.get(j).getId() == 2) {
                bean.setyVelocity(Float.parseFloat(list.get(j).getValue()) / 10);
            } else if (list.get(j).getId() == 3) {
                bean.setzVelocity(Float.parseFloat(list.get(j).getValue()) / 10);
            } else if (list.get(j).getId() == 4) {
                bean.setBatteryLevel(Byte.parseByte(list.get(j).getValue()));
            } else if (list.get(j).getId() == 5) {
                bean.setSignalValue(Short.parseShort(list.get(j).getValue()));
            } else if (list.get(j).getId() == 6) {
                bean.setLocation(list.get(j).getValue());
            }
        }
        return bean;
    }

    /**
     * 时钟校正
     */
    public static byte[] timingDevice() {
        // Twenty bytes: length 10 at offsets 3..4, command 4 at offset 10, four time bytes at
        // 11..14, and the trailer at 15..19.
        byte[] settingTimeCmd = new byte[]{(byte) 0xAA,
                1,
                0, 0,
                10, 0,
                (byte) 0, 0, 0, 0x30, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        long currentTimeZoneMillisLong = DateUtil.currentTimeZoneMillisLong();
        // DateUtil's zone-adjusted milliseconds are reduced to seconds and written as an unsigned
        // 32-bit big-endian value.
        byte[] tempt = CodeUtils.getBytesIntBigU(currentTimeZoneMillisLong / 1000);
        // The time must be copied before getCmdByteArray, because the checksum and CRC cover these
        // bytes.
        System.arraycopy(tempt, 0, settingTimeCmd, 11, tempt.length);

        return getCmdByteArray(settingTimeCmd);
    }

    /**
     * 设置部分参数字段;
     */
    public static byte[] setParams(List<OneparanBean> params) {
        // Header with a zero length placeholder at offsets 3..4, which is patched once the body
        // size is known. The command byte 6 sits at offset 10.
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xaa);
        list.add((byte) 1);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0x30);
        list.add((byte) 6);
        //数组写入参数个数
        byte[] sizes = CodeUtils.getBytesBig(((short) params.size()));
        list.add(sizes[0]);
        list.add(sizes[1]);
        for (int i = 0; i < params.size(); i++) {
            // getBytes returns null only for a null bean, and then nothing is appended for it.
            byte[] bt_param = getBytes(params.get(i));
            if (bt_param != null) {
                for (byte b : bt_param) {
                    list.add(b);
                }
            }
        }
        // Length covers everything after the five-byte header and before the trailer. One INT8U
        // parameter gives 17 bytes so far, so the length is 12.
        byte[] bytesLength = CodeUtils.getBytesBig(((short) (list.size() - 5)));
        list.set(3, bytesLength[0]);
        list.set(4, bytesLength[1]);
        //end 的五个字段;
        byte end = 0;
        // The five trailer bytes are only placeholders here; getCmdByteArray overwrites them.
        list.add(end);
        list.add(end);
        list.add(end);
        list.add(end);
        list.add(end);

        byte[] bt = new byte[list.size()];
        for (int j = 0; j < bt.length; j++) {
            bt[j] = list.get(j);
        }

        return getCmdByteArray(bt);
    }

    /**
     * 单个参数处理
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as a two-byte big-endian ID, a length byte, then the value bytes.
        // A null bean yields null.
        if (bean != null) {
            List<Byte> list = new ArrayList<>();
            byte[] ls_id = CodeUtils.getBytesBig(bean.id);
            list.add(ls_id[0]);
            list.add(ls_id[1]);

            // Type names match case-insensitively after trimming. An unmatched type emits only the
            // ID, with no length byte.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                short b_param = 0;
                try {
                    b_param = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                list.add((byte) 1);
                // Only the low byte is sent: "200" → 0xC8, "-1" → 0xFF. A value that does not
                // parse is refused, as in the other numeric types.
                list.add((byte) b_param);
            } else if (type.equalsIgnoreCase("INT16S")) {
                short byteData = 0;
                try {
                    byteData = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] tempData2 = CodeUtils.getBytesBig(byteData);
                // The length byte is taken from the encoded array, so it always matches the bytes
                // that follow.
                list.add((byte) tempData2.length);
                for (byte data : tempData2) {
                    list.add(data);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                int s_param = 0;
                try {
                    s_param = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // Parsed as an int so values above 32767 can be sent as unsigned 16-bit.
                byte[] temData = CodeUtils.getBytesBigShortU(s_param);
                list.add((byte) temData.length);
                for (byte temDatum : temData) {
                    list.add(temDatum);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // This type sends a zero length and no value, ignoring bean.value.
                list.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int intData = 0;
                try {
                    intData = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] tempData2 = CodeUtils.getBytesBig(intData);
                list.add((byte) tempData2.length);
                for (byte data : tempData2) {
                    list.add(data);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                long l_param = 0;
                try {
                    l_param = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // Parsed as a long so the full unsigned 32-bit range fits before encoding.
                byte[] temdata3 = CodeUtils.getBytesIntBigU(l_param);
                list.add((byte) temdata3.length);
                for (byte tem : temdata3) {
                    list.add(tem);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {
                float f_param = 0;
                try {
                    f_param = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // The float is encoded big-endian through CodeUtils.
                byte[] temData = CodeUtils.getBytesBig(f_param);
                list.add((byte) temData.length);
                for (byte temDatum : temData) {
                    list.add(temDatum);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // An empty value is sent with length 0.
                if (TextUtils.isEmpty(bean.value)) {
                    list.add((byte) 0);
                } else {
                    byte c_param = CodeUtils.getByte(bean.value.charAt(0));
                    list.add((byte) 1);
                    list.add(c_param);
                }
            } else if (type.equalsIgnoreCase("STRING")) {
                byte[] str = new byte[0];
                try {
                    // GBK bytes of the text; only the charset lookup can throw, and then nothing
                    // follows the ID.
                    str = bean.value.getBytes("GBK");
                    list.add((byte) str.length);
                    for (byte b : str) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                byte[] str = new byte[0];
                // Encoded as US-ASCII, matching how getDeviceParam reads the password back.
                str = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) str.length);
                for (byte b : str) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                byte[] str = new byte[0];
                // CodeUtils.getBytes converts the hex or BCD text to raw bytes.
                str = CodeUtils.getBytes(bean.value);
                list.add((byte) str.length);
                for (byte b : str) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String ipString = bean.value.trim();
                if (TextUtils.isEmpty(ipString)) {
                    ipString = "";
                }
                ipString = ipString.trim();
                String[] split = ipString.split("\\.");
                list.add((byte) (split.length));
                for (String s : split) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                        ipPart = 0;
                    }
                    list.add((byte) ipPart);
                }
            }
            // Unboxes the collected bytes into the array returned to the caller.
            byte[] bt = new byte[list.size()];
            for (int j = 0; j < bt.length; j++) {
                bt[j] = list.get(j);
            }
            return bt;
        }
        return null;
    }

    /**
     * 组装部分字段召测;
     */

    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a read request listing each ID. Its length is known up front, so no patching is
        // needed as in setParams.
        List<Byte> list = new ArrayList<>();
        short count = ((short) ids.size());
        int param_len = 2 * count;

        list.add((byte) 0xaa);
        list.add((byte) 1);
        list.add((byte) 0);
        // Body length is 6 fixed bytes (offsets 5..10), the 2-byte count, and 2 bytes per ID. For
        // 3 IDs that is 14.
        byte[] bytesLength = CodeUtils.getBytesBig((short) (6 + 2 + param_len));
        list.add(bytesLength[0]);
        list.add(bytesLength[1]);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);

        list.add((byte) 0x30);
        list.add((byte) 5);
        //数组写入参数个数
        byte[] sizes = CodeUtils.getBytesBig(count);
        list.add(sizes[0]);
        list.add(sizes[1]);
        //数组写入参数ID
        for (Short id : ids) {
            // IDs are written big-endian in list order, and duplicates are sent as given.
            byte[] ls_id = CodeUtils.getBytesBig(id.shortValue());
            list.add(ls_id[0]);
            list.add(ls_id[1]);

        }
        //end 的五个字段;
        byte end = 0;
        // Zeroed trailer that getCmdByteArray fills in.
        list.add(end);
        list.add(end);
        list.add(end);
        list.add(end);
        list.add(end);
        byte[] bt = new byte[list.size()];
        for (int j = 0; j < bt.length; j++) {
            bt[j] = list.get(j);
        }

        return getCmdByteArray(bt);
    }

    /**
     * 将返回的字节数组解析为 ID-数据 映射;
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> maps = new HashMap<>();
        maps.clear();
        // A reply shorter than 13 bytes, or with an inconsistent length, yields an empty map
        // rather than an exception.
        if (data.length < 13) {
            return maps;
        }
        // The reply's length field is read unsigned at offset 5. Six is subtracted to get the
        // payload that starts at offset 13.
        int len = CodeUtils.getShortBigU(data, 5);
        len = len - 6;
        // A length field of 20 means a 14-byte payload at 13..26, so the reply must be at least 27
        // bytes long.
        if (len < 2 || 13 + len > data.length) {
            return maps;
        }
        byte payload[] = new byte[len];
        System.arraycopy(data, 13, payload, 0, len);
        byte[] temp2 = new byte[2];

        // The payload starts with a two-byte entry count, followed by entries laid out as in
        // readRealTimeData, without type decoding.
        short count = CodeUtils.getShortBig(payload, 0);
        int b_index = 2;
        for (int i = 0; i < count; i++) {
            // Parsing stops at the first entry whose header or value would run past the payload.
            if (b_index + 3 > payload.length) {
                break;
            }
            temp2[0] = (byte) (payload[b_index] & 0xff);
            temp2[1] = (byte) (payload[b_index + 1] & 0xff);
            short ID = CodeUtils.getShortBig(temp2, 0);
            len = (short) (payload[b_index + 2] & 0xff);
            if (b_index + 3 + len > payload.length) {
                break;
            }
            byte[] inner_data = new byte[len];
            System.arraycopy(payload, b_index + 3, inner_data, 0, len);
            for (int j = 0; j < inner_data.length; j++) {
                inner_data[j] = (byte) (inner_data[j] & 0XFF);
            }
            b_index = b_index + len + 3;
            // A repeated ID keeps the last value seen.
            maps.put(ID, inner_data);
        }
        return maps;
    }


    /**
     * 获取执行指令的字节数组
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The checksum and CRC must be written in this order, because the CRC range ends after the
        // checksum bytes and so covers them.
        int intsum = getdwsum(cmd);
        byte[] bytesBigShortU = CodeUtils.getBytesBigShortU(intsum);


        // The checksum goes into the first two trailer bytes as an unsigned big-endian 16-bit
        // value.
        cmd[cmd.length - 5] = bytesBigShortU[0];
        cmd[cmd.length - 4] = bytesBigShortU[1];


        // The CRC covers every byte before the last three, including the checksum just written.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        // The last byte is fixed at 0x16.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * 计算校验和
     */
    private static int getdwsum(byte[] bytes) {
        int dwsum = 0;
        long ad = 0;
        // Sums every byte except the five trailer bytes, each read as unsigned (0..255).
        for (int i = 0; i < bytes.length - 5; i++) {
            byte ab = bytes[i];
            int a = ab;
            // Adds 256 to negative bytes, so 0xAA counts as 170, not −86.
            if (a < 0) {
                a = 256 + ab;
            }

            ad += a;
        }
        // The sum and the constant are both non-negative, so the XOR is too and the modulo below
        // stays in 0..31.
        ad = ad ^ 0x78eafb8d;
        // Takes the low five bits. For the real-time request the sum is 170 + 1 + 6 + 48 + 9 =
        // 234, and XOR with the constant gives index 7.
        int index = (int) (ad % 32);

        dwsum = EncryKey[index];

        // Only the low 16 bits of the table entry are used.
        return dwsum & 0xffff;
    }

}
