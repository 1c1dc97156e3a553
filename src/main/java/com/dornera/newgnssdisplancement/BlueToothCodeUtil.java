/*
 * Builds command frames for the device and parses its replies. callRealTimeData, callDeviceParam,
 * setParams, timingDevice and neatenIDsCall each lay out a frame: header 0xAA 0x01, a length at
 * indexes 3–4, the identity byte 0x30 at index 9, a command word at index 10, a payload, and five
 * trailing slots. getCmdByteArray then fills those slots in place with a table-based checksum, a
 * CRC16 and the end byte 0x16. Parameter replies go through getDataMap (ID to raw bytes) and then
 * getDeviceParam; real-time replies go through readRealTimeData (typed strings) and then
 * getRealTimeData. The only shared state is the static EncryKey table that getdwsum reads for
 * every outgoing frame.
 */
package com.dornera.newgnssdisplancement;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All members are static; EncryKey is shared by every frame built here, so changing its contents
 * changes the checksum of every command.
 */
public class BlueToothCodeUtil {
    /**
     * 数据加密 表（32项，需填入设备协议的密钥表）
     */
    static int[] EncryKey = new int[32];


    /**
     * 应用软件查询实时数据
     */
    public static byte[] callRealTimeData() {
        // The frame is 16 bytes. Its length is 6 (four address bytes, identity byte, command word
        // 0x09), it has no payload, and indexes 11–15 are the tail that getCmdByteArray
        // overwrites. readRealTimeData accepts replies only when byte 12 is 0x09.
        byte[] callRealTimeData = new byte[]{
                (byte) 0xAA, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x30, (byte) 0x09,
                (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00
        };

        // A new array is built on each call and filled in place, so two callers never share a
        // frame.
        return getCmdByteArray(callRealTimeData);
    }

    /**
     * 召测设备参数
     */
    public static byte[] callDeviceParam() {
        // Each ID here is read back by getDeviceParam under its decimal key (0x12DF is 4831,
        // 0x21DC is 8668, and so on). A field added there needs its ID added here too; the order
        // in this list only sets the order of IDs in the frame.
        List<Short> list = new ArrayList<>();
        list.add((short) 0x12DF);
        list.add((short) 0x21DC);
        list.add((short) 0x0014);
        list.add((short) 0x0015);
        list.add((short) 0x0013);
        list.add((short) 0x0D8C);
        list.add((short) 0x0D8D);
        list.add((short) 0x17FF);
        list.add((short) 0x1800);
        list.add((short) 0x1801);
        list.add((short) 0x0D76);
        list.add((short) 0x12E3);
        list.add((short) 0x15E6);
        list.add((short) 0x138E);
        list.add((short) 0x138A);
        // neatenIDsCall frames these 15 IDs with command word 0x05: length 15*2+8 = 38, total 48
        // bytes.
        return neatenIDsCall(list);
    }

    /**
     * 解析设备参数
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map that getDataMap builds from the reply to callDeviceParam. Several
        // entries go through Objects.requireNonNull, and the String constructors also throw on
        // null, so a reply missing one of those IDs throws NullPointerException instead of
        // returning a partly filled bean.
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        bean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 8668)));
        bean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 19), 0));
        try {
            // The three GBK strings share one try: an encoding failure leaves the rest of them
            // null, while the fields after the catch are still read.
            bean.setUrl(new String(dataMap.get((short) 20), "GBK"));
            bean.setDeviceName(new String(dataMap.get((short) 5002), "GBK"));
            bean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        // Decoded as US-ASCII, the same charset the PASSWORD branch of getBytes uses when writing.
        bean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        byte modBusAddressTemp = Objects.requireNonNull(dataMap.get((short) 3469))[0];
        // The first byte is widened as unsigned: 0xC8 reads as -56 and becomes 200, while
        // non-negative bytes pass through unchanged.
        bean.setModbusAddress(modBusAddressTemp < 0 ? (short) (dataMap.get((short) 3469)[0] + 256) : dataMap.get((short) 3469)[0]);
        bean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 3468)), 0));
        //版本
        String substring1 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]);
        String substring3 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        // Each version byte is printed in hex without padding, so bytes 0x02, 0x15 give "V2.15"
        // and bytes 0x01, 0x0A give "V1.a".
        String version1 = substring1 + "." + substring3;
        bean.setVersion("V" + version1);
        //设备当前时间
        bean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        //基站经纬度
        bean.setBaseStationLng(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 6143)), 0));
        // Longitude came from ID 6143 on the line above; latitude and height come from 6144 and
        // 6145, each read as a double from offset 0.
        bean.setBaseStationLat(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 6144)), 0));
        bean.setBaseStationHigh(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 6145)), 0));

        return bean;
    }


    /**
     * 设置监测仪参数
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The frame uses command word 0x06: the header, a two-byte item count, then each item as
        // getBytes encodes it. The payload size is known only after the loop, so the zero bytes at
        // indexes 3–4 are patched later.
        List<Byte> cmd = new ArrayList<>();
        cmd.add((byte) 0xAA);
        cmd.add((byte) 0x01);
        byte lenzoro = 0x00;
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add(lenzoro);
        cmd.add((byte) 0x30);
        cmd.add((byte) 0x06);

        //追加数据项长度
        byte[] bytes = CodeUtils.getBytesBig((short) list.size());
        // The count from list.size() goes to indexes 11–12.
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);

        //遍历配置项
        for (int i = 0; i < list.size(); i++) {
            // getBytes throws IllegalArgumentException on a value that does not parse as a number,
            // which aborts the whole command; no partial frame is returned.
            OneparanBean bean = list.get(i);
            byte[] data = getBytes(bean);//将每一个对象转换成字节
            if (data != null) {
                for (byte datum : data) {
                    cmd.add(datum);//追加每一个配置项给命令
                }
            }
        }

        //修改数据域长度
        bytes = CodeUtils.getBytesBig((short) (cmd.size() - 5));
        // The length counts from index 5 to the end of the payload, and it must be set before the
        // tail is appended or the tail would be counted. Example: one INT8 item (2 ID + 1 length +
        // 1 value) gives size 17 and length 12.
        cmd.set(3, bytes[0]);
        cmd.set(4, bytes[1]);

        //追加数据域校验码
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);

        //转换为byte数据
        byte[] realCMD = new byte[cmd.size()];
        // getCmdByteArray works on a primitive array, so the boxed list is copied out first, tail
        // placeholders included.
        for (int i = 0; i < cmd.size(); i++) {
            realCMD[i] = cmd.get(i);
        }

        //添加校验码、crc和结束位
        return getCmdByteArray(realCMD);
    }


    /**
     * 设备对时命令示例
     */
    public static byte[] timingDevice() {
        // The frame is 20 bytes with command word 0x04 and length 10 (address 4, identity 1,
        // command 1, timestamp 4). The timestamp goes at indexes 11–14 and the tail at 15–19.
        byte[] timingDevice = new byte[]{
                (byte) 0xAA, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x0A, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x30, (byte) 0x04, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00
        };
        // The time is currentTimeZoneMillisLong()/1000 written as four bytes. getDeviceParam
        // subtracts the raw zone offset when it reads device time back. The copy has to come
        // before getCmdByteArray because the checksum and CRC cover the timestamp.
        byte[] timestamp = CodeUtils.getBytesIntBigU((DateUtil.currentTimeZoneMillisLong() / 1000));
        System.arraycopy(timestamp, 0, timingDevice, 11, timestamp.length);
        return getCmdByteArray(timingDevice);

    }

    /**
     * 订阅及响应订阅实时数据 解析 0x09
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Only frames that start with 0x55 and carry 0x09 at offset 12 are parsed; anything else,
        // or fewer than 16 bytes, gives an empty list. The item count is the single byte at 15 and
        // items start at 16. Each item is a two-byte ID, a one-byte length, then a value whose
        // byte 1 is the type code and whose data starts at byte 2.
        List<RealTimeValue> list = new ArrayList<>();
        list.clear();

        if (data == null || data.length < 16) {
            return list;
        }

        if (data[0] == (byte) 0x55 && data[12] == (byte) 0x09) {//正常返回的实时数据
            int index = 16;
            int cmdItemNum = data[15] & 0xFF;//数据项数量
            for (int i = 0; i < cmdItemNum; i++) {
                // Parsing stops at the first item whose header or body would run past the end, or
                // whose length leaves no room for the type byte. Items already parsed are kept.
                if (index + 3 > data.length) {
                    break;
                }
                /* 数据项ID   2字节*/
                byte[] bytes = new byte[]{(byte) (data[index] & 0xFF), (byte) (data[index + 1] & 0xFF)};
                // The ID is read as a signed short, so IDs above 0x7FFF come out negative;
                // getRealTimeData only acts on 0–9.
                short id = CodeUtils.getShortBig(bytes, 0);

                /* 数据项长度 1字节*/
                int len = data[index + 2] & 0xff;
                if (len < 2 || index + 3 + len > data.length) {
                    break;
                }

                /* 数据项内容 n字节*/
                byte[] values = new byte[len];
                System.arraycopy(data, index + 3, values, 0, len);

                for (int j = 0; j < values.length; j++) {//byte转无符号
                    values[j] = (byte) (values[j] & 0xFF);
                }

                // The position moves on before decoding, so where the next item starts never
                // depends on which case below runs or breaks early.
                index += len + 3;

                // valueStr stays null for an unknown type code or an unmatched sub-case, and the
                // item is still added with that null value.
                String valueStr = null;
                short dataType = (short) values[1];
                try {
                    // Only the UnsupportedEncodingException from the GBK decoding in case 10 is
                    // caught. Other exceptions, such as a value shorter than its type needs, leave
                    // the method.
                    switch (dataType) {
                        case 2:
                            //有符号双字节short数据
                            valueStr = (int) (CodeUtils.getShortBig(values, 2)) + "";
                            break;
                        case 3:
                            //无符号双字节short数据
                            valueStr = CodeUtils.getShortBigU(values, 2) + "";
                            break;
                        // A signed byte prints as is, so 0xFF gives "-1"; case 1 below gives "255"
                        // for the same byte by adding 256 to negatives.
                        case 0:
                            //有符号单字节byte数据
                            valueStr = values[2] + "";
                            break;
                        case 1:
                            //无符号单字节byte数据
                            if (values[2] < 0) {
                                valueStr = (values[2] + 256) + "";
                            } else {
                                valueStr = (int) values[2] + "";
                            }
                            break;
                        case 4:
                            //有符号4字节int数据
                            valueStr = CodeUtils.getIntBig(values, 2) + "";
                            break;
                        case 5:
                            //无符号4字节int数据
                            valueStr = CodeUtils.getIntBigU(values, 2) + "";
                            break;
                        case 6:
                            //float数据
                            valueStr = CodeUtils.getFloatBig(values, 2) + "";
                            break;

                        case 7:
                            //double数据
                            valueStr = CodeUtils.getDoubleBig(values, 2) + "";
                            break;
                        // Only bytes 0, 1 and 2 produce a string; any other value leaves valueStr
                        // null.
                        case 8:
                            //有符号单字节值数据  bool
                            byte boolV = values[2];
                            if (boolV == 0x00) {
                                valueStr = "0";
                            } else if (boolV == 0x01) {
                                valueStr = "1";
                            } else if (boolV == 0x02) {
                                valueStr = "2";
                            }
                            break;
                        // Two signed shorts at value offsets 2 and 4 are joined with ';', so bytes
                        // 00 01 00 00 give "1;0".
                        case 9:
                            //联网状态及上网状态
                            valueStr = (int) (CodeUtils.getShortBig(values, 2)) + ";" + (int) (CodeUtils.getShortBig(values, 4));
                            break;
                        // values[0] selects a trailing block that is left out of the string: 3
                        // gives 13 bytes, 2 gives 9, 1 gives 4, anything else 0. len first drops
                        // the two prefix bytes. Example: len 15 with values[0] = 1 leaves 13 bytes
                        // minus 4, so a 9-byte GBK string from offset 2. If the trailing block is
                        // longer than the content, the value stays null.
                        case 10:
                            //字符串数据
                            byte waterCompanyCodeLength = 0;
                            if (values[0] == 0x03) {
                                waterCompanyCodeLength = 13;
                            } else if (values[0] == 0x02) {
                                waterCompanyCodeLength = 9;
                            } else if (values[0] == 0x01) {
                                waterCompanyCodeLength = 4;
                            }
                            len = len - 2;
                            if (len - waterCompanyCodeLength < 0) {
                                break;
                            }
                            byte[] strByte = new byte[len - waterCompanyCodeLength];

                            System.arraycopy(values, 2, strByte, 0, strByte.length);
                            valueStr = new String(strByte, "GBK");
                            break;
                        // values[10] selects the format: 0 or 3 reads two floats at offsets 2 and
                        // 6, and 1 or 2 reads two ints there. Any other format leaves null. The
                        // result is a two-line labelled string with longitude first.
                        case 11:
                            //定位坐标
                            short locationDataType = (short) values[10];
                            if (locationDataType == 0x00) {
                                valueStr = "经度：" + (CodeUtils.getFloatBig(values, 2)) + "\n纬度：" + CodeUtils.getFloatBig(values, 6);
                            } else if (locationDataType == 0x01 || locationDataType == 0x02) {
                                valueStr = "经度：" + CodeUtils.getIntBig(values, 2) + "\n纬度：" + CodeUtils.getIntBig(values, 6);
                            } else if (locationDataType == 0x03) {
                                valueStr = "经度：" + (CodeUtils.getFloatBig(values, 2)) + "\n纬度：" + CodeUtils.getFloatBig(values, 6);
                            }
                            break;
                    }
                    RealTimeValue item = new RealTimeValue(id, dataType, valueStr);
                    list.add(item);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 获取设备实时数据
     */
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        // IDs 0–9 each fill one field; other IDs are ignored, and a repeated ID keeps its last
        // value. IDs 0–4 parse as double and 5–9 as short, so a null or non-numeric value for
        // those IDs throws and ends the whole conversion.
        RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 0) {
                realTimeDataBean.setLat(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 1) {
                realTimeDataBean.setLng(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 2) {
                realTimeDataBean.setAltitude(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 3) {
                realTimeDataBean.setHorizontalDisplace(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 4) {
                realTimeDataBean.setVerticalDisplace(Double.parseDouble(list.get(i).getValue()));
            } else if (list.get(i).getId() == 5) {
                realTimeDataBean.setBatteryLevel(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 6) {
                realTimeDataBean.setGnssModuleState(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 7) {
                realTimeDataBean.setGnssDataState(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 8) {
                realTimeDataBean.setNetworkTimingState(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 9) {
                realTimeDataBean.setNetworkState(Short.parseShort(list.get(i).getValue()));
            }
        }
        return realTimeDataBean;
    }


    /**
     * 将配置项对象转成 字节
     *
     * @param bean
     * @return
     */
    public static byte[] getBytes(OneparanBean bean) {
        // The layout is two ID bytes, one length byte, then the value bytes. A null bean returns
        // null, which setParams skips. A null dataType throws at trim.
        if (bean != null) {
            List<Byte> cmd = new ArrayList<>();
            byte[] bytes = CodeUtils.getBytesBig(bean.id);
            cmd.add(bytes[0]);
            cmd.add(bytes[1]);

            // Types are trimmed and matched ignoring case. A type that matches no branch yields
            // just the two ID bytes, with no length byte.
            String dataType = bean.dataType.trim();

            // 将数据转换成字节数组
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                // INT8U and INT8S share this branch and both parse through Short.
                short data;
                try {
                    data = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                cmd.add((byte) 0x01);
                // A value that cannot be parsed is refused. Values are truncated to the low byte,
                // so "200" gives 0xC8 and "300" gives 0x2C.
                cmd.add((byte) data);

            } else if (dataType.equalsIgnoreCase("INT16S")) {
                // Parsing as short means any value outside -32768..32767 is refused with
                // IllegalArgumentException.
                short data;
                try {
                    data = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesBig(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // Parsed as int so that values above 32767, such as 40000, are accepted before
                // getBytesBigShortU encodes them.
                int data;
                try {
                    data = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesBigShortU(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // bean.value is ignored here: only a zero length byte follows the ID.
                cmd.add((byte) 0);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int data;
                try {
                    data = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesBig(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // Parsed as long so that values above Integer.MAX_VALUE can be given. In every
                // numeric branch the length byte is bytes.length, so it follows whatever CodeUtils
                // returns.
                long data;
                try {
                    data = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesIntBigU(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float data;
                try {
                    data = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesBig(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("DOUBLE")) {
                double data;
                try {
                    data = Double.parseDouble(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes = CodeUtils.getBytesBig(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // An empty value is sent as 0.
                byte data = TextUtils.isEmpty(bean.value) ? 0 : CodeUtils.getByte(bean.value.charAt(0));
                cmd.add((byte) 1);
                cmd.add(data);
            } else if (dataType.equalsIgnoreCase("STRING")) {
                String data = bean.value;
                try {
                    bytes = data.getBytes("GBK");
                    // The length byte is the GBK byte count cast to byte, so a string longer than
                    // 255 bytes has only the low byte of its length written.
                    cmd.add((byte) bytes.length);
                    for (byte b : bytes) {
                        cmd.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                // getDeviceParam decodes ID 5606 with the same US-ASCII charset.
                String data = bean.value;
                bytes = data.getBytes(StandardCharsets.US_ASCII);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {
                String data = bean.value;
                bytes = CodeUtils.getBytes(data);
                cmd.add((byte) bytes.length);
                for (byte b : bytes) {
                    cmd.add(b);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String data = bean.value.trim();
                if (TextUtils.isEmpty(data))
                    data = "";
                String[] ips = data.isEmpty() ? new String[0] : data.split("\\.");
                cmd.add((byte) ips.length);
                for (String ip : ips) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(ip);
                    } catch (Exception e) {
                    }
                    // A part that fails to parse is sent as 0, and the cast keeps only the low
                    // byte, so "256" is also sent as 0x00.
                    cmd.add((byte) ipPart);
                }
            }
            byte[] byteArray = new byte[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                byteArray[i] = cmd.get(i);
            }
            return byteArray;
        } else {
            return null;
        }

    }


    /**
     * 批量读取设备参数应用软件与终端命令    【应用软件查询终端参数.byte】
     *
     * @param ids
     * @return 组装好的命令字节数组
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // The length is 2n+8: six bytes for address, identity and command, two for the count, and
        // two per ID. With 3 IDs that is 14, in a 24-byte frame.
        List<Byte> cmd = new ArrayList<>();
        short num = (short) ids.size();
        /* 帧头  2字节*/
        cmd.add((byte) 0xAA);
        cmd.add((byte) 0x01);

        /* 命令码  1字节*/
        cmd.add((byte) 0x00);

        /* 数据域长度  2字节*/
        byte[] bytes = CodeUtils.getBytesBig((short) (num * 2 + 6 + 2));
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);

        /* 目标地址  4字节*/
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);

        /* 身份标志符 1字节 */
        cmd.add((byte) 0x30);

        /* 命令字 */
        cmd.add((byte) 0x05);

        bytes = CodeUtils.getBytesBig(num);
        //要读取的数据项的个数 2字节
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);

        //要读取的一些数据项的ID 2n字节
        for (short id : ids) {
            bytes = CodeUtils.getBytesBig(id);
            cmd.add(bytes[0]);
            cmd.add(bytes[1]);
        }

        // The five zero bytes reserve the tail that getCmdByteArray overwrites with a two-byte
        // checksum, a two-byte CRC and the end byte.
        int sum = 0;

        /* 数据校验码 4字节*/
        cmd.add((byte) sum);
        cmd.add((byte) sum);
        cmd.add((byte) sum);
        cmd.add((byte) sum);

        /* 校验码 1字节*/
        cmd.add((byte) sum);

        byte[] realCMD = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            realCMD[i] = cmd.get(i);
        }
        //添加校验码、crc和结束位
        return getCmdByteArray(realCMD);
    }

    /**
     * 解析设备返回的数据(包括带解密校验码的)
     *
     * @param data 原始数据
     * @return 返回 id--value
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // The length field at offsets 5–6, minus 6, is the size of the item block at offset 13.
        // Example: 0x0010 gives a 10-byte block and needs at least 23 bytes of data. A short or
        // inconsistent frame returns an empty map.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (data == null || data.length < 7) {
            return map;
        }
        int len = CodeUtils.getShortBigU(data, 5) - 6;
        if (len < 2 || 13 + len > data.length) {
            return map;
        }
        byte[] dataItemsByte = new byte[len];
        System.arraycopy(data, 13, dataItemsByte, 0, dataItemsByte.length);

        // The count is signed, so zero or a negative value means no items. Unlike
        // readRealTimeData, zero-length values are stored as empty arrays, and a repeated ID
        // replaces the earlier entry.
        short itemCount = CodeUtils.getShortBig(dataItemsByte, 0);
        int dataLenEncrypt;
        int index = 2;

        for (int i = 0; i < itemCount; i++) {
            if (index + 3 > dataItemsByte.length) {
                break;
            }
            //数据项id转化
            byte[] data1 = new byte[]{(byte) (dataItemsByte[index] & 0xFF), (byte) (dataItemsByte[index + 1] & 0xFF)};
            short id = CodeUtils.getShortBig(data1, 0);
            //数据长度
            dataLenEncrypt = dataItemsByte[index + 2] & 0xFF;
            // Stops at the first truncated item; earlier entries stay in the map.
            if (index + 3 + dataLenEncrypt > dataItemsByte.length) {
                break;
            }

            //数据值
            byte[] value = new byte[dataLenEncrypt];
            System.arraycopy(dataItemsByte, index + 3, value, 0, dataLenEncrypt);

            for (int j = 0; j < value.length; j++) {//byte转无符号
                value[j] = (byte) (value[j] & 0xFF);
            }
            map.put(id, value);
            // The step is the three header bytes plus the value length.
            dataLenEncrypt += 3;
            index += dataLenEncrypt;
        }

        return map;
    }


    /**
     * 将指令byte数组组装成最终要发送的byte数组
     * 即在byte数组末尾写入校验码、crc和结束位
     *
     * @param cmd
     * @return
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The caller must leave five tail bytes at the end. The array is changed in place and the
        // same array is returned. The checksum is written before the CRC because the CRC covers
        // everything up to length-3, including the checksum at length-5 and length-4.
        byte[] checksum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = checksum[0];
        cmd[cmd.length - 4] = checksum[1];

        // The CRC covers the first length-3 bytes; its high byte is written before its low byte.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * 根据数据字节和加密表计算校验码
     *
     * @param bytes
     */
    private static int getdwsum(byte[] bytes) {
        // Every byte before the five-byte tail is summed as unsigned 0..255 in a long, so frame
        // bytes AA 01 add 171. The sum is XORed with a fixed constant and reduced mod 32. Both
        // operands are non-negative, so the index is always 0..31, and the result is that entry of
        // EncryKey.
        long dwsum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            dwsum += bytes[i] >= 0 ? bytes[i] : bytes[i] + 256;
        }
        long dwtemp = dwsum ^ 2028665741L;
        long dwTempIndex = dwtemp % 32;
        dwsum = EncryKey[(int) dwTempIndex];
        return (int) dwsum;
    }
}
