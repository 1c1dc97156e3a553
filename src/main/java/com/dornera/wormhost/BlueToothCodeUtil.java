/*
 * Builds request frames for a device and decodes its replies into values and a settings bean.
 * Every request laid out here starts with 0xAA, holds a big-endian length at bytes 3–4 and 0x30
 * plus a command byte at bytes 9–10, then a payload, then five zero bytes that getCmdByteArray
 * fills in place with a checksum taken from the shared EncryKey table, a CRC16 and the end byte
 * 0x16. readRealTimeData decodes a real-time reply that starts with 0x55 into typed values.
 * Reading settings is a round trip: send callDeviceParam, pass the reply to getDataMap, then pass
 * that ID-to-bytes map to getDeviceParam.
 */
package com.dornera.wormhost;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.wormhost.bean.DeviceConfigSetBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @function 蓝牙命令编解码工具类
 */

public class BlueToothCodeUtil {
    /**
     * 命令checksum密钥表（32项）
     */
    static int[] EncryKey = new int[32];

    /**
     * @return 读取实时数据命令
     */
    public static byte[] callRealTimeData() {
        // Real-time read with command 0x09 and no payload: the eleven header bytes are followed by
        // five zero tail bytes, and the length 0x0006 is the eleven header bytes minus the first
        // five.
        byte[] cmdBuffer = new byte[]{(byte) 0xaa, 0x01, 0x00, 0x00, 0x06,
                0x00, 0x00, 0x00, 0x00
                , 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};


        // getCmdByteArray writes checksum, CRC and end byte into the same array and returns it, so
        // each call builds a fresh literal.
        return getCmdByteArray(cmdBuffer);
    }


    /**
     * @param relayid     继电器ID
     * @param operateType 操作类型
     * @return 继电器操作命令
     */
    public static byte[] relayAction(short relayid, byte operateType) {
        // Relay frame with command 0x0C: the payload runs from byte 11 to 16 and the tail from 17
        // to 21, so the length 0x0C equals 17 minus 5; the 0x10 0x11 at bytes 12–13 are
        // overwritten below.
        byte[] relayActionBuffer = new byte[]{(byte) 0xaa, 0x01, 0x00, 0x00, (byte) 0x0C,
                0x00, 0x00, 0x00, 0x00, 0x30, 0x0C, 0x01, 0x10, 0x11,
                0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        byte[] relay_id = CodeUtils.getBytesBig(relayid);
        // The relay ID goes big-endian into bytes 12–13 and the operation into byte 14; bytes
        // 15–16 stay zero.
        System.arraycopy(relay_id, 0, relayActionBuffer, 12, 2);
        relayActionBuffer[14] = operateType;
        return getCmdByteArray(relayActionBuffer);
    }



    /**
     * @return 读取设备参数命令
     */
    public static byte[] callDeviceParam() {
        // getDeviceParam looks up each of these IDs in the reply map and throws when one it wraps
        // in requireNonNull is absent, so this list and that method must change together.
        ArrayList<Short> csDatas = new ArrayList<Short>();
        //GPRS登录间隔
        csDatas.add((short) 0x0011);
        //GPRS心跳间隔
        csDatas.add((short) 0x0012);
        //GPRS数据间隔
        csDatas.add((short) 0x0013);
        //服务器地址
        csDatas.add((short) 0x0014);
        //服务器端口
        csDatas.add((short) 0x0015);
        //软件版本
        csDatas.add((short) 0x0D76);
        //设备密码
        csDatas.add((short) 0x15E6);
        //设备地址
        csDatas.add((short) 0x12DF);
        //SIM卡ICCID
        csDatas.add((short) 0x12E3);
        //字符型设备ID
        csDatas.add((short) 0x2488);
        //开始时间
        csDatas.add((short) 0x2489);
        //保持工作时间
        csDatas.add((short) 0x248A);
        //诱虫时间
        csDatas.add((short) 0x248B);
        //灭虫灯保持时间
        csDatas.add((short) 0x248C);
        //雨后延时时间
        csDatas.add((short) 0x248D);
        //杀虫仓温度上限
        csDatas.add((short) 0x248E);
        //杀虫仓温度误差范围
        csDatas.add((short) 0x248F);
        //干燥仓温度上限
        csDatas.add((short) 0x2490);
        //干燥仓温度误差范围
        csDatas.add((short) 0x2491);
        //光照条件使能
        csDatas.add((short) 0x2492);
        //雨水条件使能
        csDatas.add((short) 0x2493);
        //时间条件使能
        csDatas.add((short) 0x2494);
        //工作模式
        csDatas.add((short) 0x2495);

        // With these 23 IDs the length field is 23 * 2 + 8 = 54 and the whole frame is 64 bytes.
        return neatenIDsCall(csDatas);
    }


    /**
     * @param dataMap
     * @return 设备参数设置的返回
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map built by getDataMap; every key is cast to short so it boxes to Short and
        // matches the map's keys, whereas a plain int literal would box to Integer and find
        // nothing.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        // The address is rendered as a hex string of the raw bytes rather than decoded as text.
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));

        // A missing ID throws NullPointerException here; the three intervals are read as unsigned
        // big-endian 16-bit values from offset 0.
        deviceConfigSetBean.setGprsLoginInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0011)), 0));
        deviceConfigSetBean.setGprsHeartInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0012)), 0));
        deviceConfigSetBean.setGprsDataInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0013)), 0));

        // If GBK is unsupported the exception is printed and the remaining fields of this block
        // stay unset, while the fields after the block are still filled.
        try {
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 0x0014), "GBK"));
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 0x12E3), "GBK"));

            deviceConfigSetBean.setCharacterDeviceId(new String(dataMap.get((short) 0x2488), StandardCharsets.US_ASCII));
            deviceConfigSetBean.setStartTime(new String(dataMap.get((short) 0x2489), "GBK"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The port is read as an unsigned 16-bit value from offset 0, and the password is taken as
        // ASCII text.
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)), 0));
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));
        // Each of the first two bytes is printed in hex without padding, so {0x01, 0x23} gives
        // "V1.23" and {0x01, 0x05} gives "V1.5".
        String version = (Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0] & 0xFF)) + "." + (Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[1] & 0xFF));
        deviceConfigSetBean.setVersion("V" + version);

        //设置保持工作时间
        deviceConfigSetBean.setKeepWorkTime(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x248A)), 0));
        //设置诱虫时间
        deviceConfigSetBean.setTemptWormTime(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x248B)), 0));
        //设置灭虫灯保持时间
        deviceConfigSetBean.setLightTrapKeepDuration(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x248C)), 0));
        //设置雨后延时时间
        deviceConfigSetBean.setPostrainDelayDuration(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x248D)), 0));


        //设置杀虫仓温度上限及误差范围
        deviceConfigSetBean.setInsecticidalWarehouseTempUpper(CodeUtils.getFloatBig(dataMap.get((short) 0x248E), 0));
        // The temperature limits and their error ranges are read as big-endian floats from offset
        // 0 of each value.
        deviceConfigSetBean.setInsecticidalWarehouseTempErrorScope(CodeUtils.getFloatBig(dataMap.get((short) 0x248F), 0));


        //设置干燥仓温度上限及误差范围
        deviceConfigSetBean.setDryingWarehouseTempUpper(CodeUtils.getFloatBig(dataMap.get((short) 0x2490), 0));
        deviceConfigSetBean.setDryingWarehouseTempErrorScope(CodeUtils.getFloatBig(dataMap.get((short) 0x2491), 0));


        // The enable flags and the work mode keep only the first raw byte of their value.
        deviceConfigSetBean.setLightConditionEnable(Objects.requireNonNull(dataMap.get((short) 0x2492))[0]);
        deviceConfigSetBean.setRainConditionEnable(Objects.requireNonNull(dataMap.get((short) 0x2493))[0]);
        deviceConfigSetBean.setTimeConditionEnable(Objects.requireNonNull(dataMap.get((short) 0x2494))[0]);
        deviceConfigSetBean.setWorkMode(Objects.requireNonNull(dataMap.get((short) 0x2495))[0]);

        return deviceConfigSetBean;
    }


    /**
     * @param list 设置参数的集合
     * @return 设置参数命令
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Built in a list because the length of the frame is only known once every parameter is
        // encoded.
        List<Byte> setParamsPack = new ArrayList<>();
        //固定头部
        setParamsPack.add((byte) 0xaa);
        setParamsPack.add((byte) 0x01);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x30);


        // Command byte 0x06 marks a parameter write, followed by the parameter count.
        setParamsPack.add((byte) 0x06);

        // The count is list.size(), so a null bean still counts even though its bytes are skipped
        // in the loop below.
        byte[] idNum = CodeUtils.getBytesBig((short) list.size());

        setParamsPack.add(idNum[0]);
        setParamsPack.add(idNum[1]);

        for (int i = 0; i < list.size(); i++) {
            byte[] mBytes = getBytes(list.get(i));
            if (mBytes != null) {
                for (byte mByte : mBytes) {
                    setParamsPack.add(mByte);
                }
            }
        }

        // The length is taken before the tail is appended: with one INT16U parameter the list
        // holds 13 + 5 = 18 bytes, so bytes 3–4 become 0x000D.
        byte[] dataLength = CodeUtils.getBytesBig((short) (setParamsPack.size() - 5));
        setParamsPack.set(3, dataLength[0]);
        setParamsPack.set(4, dataLength[1]);

        //下行checksum位补0  注意检验	  多字节高位在前
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        //下行crc16校验位补0  注意检验	  多字节高位在前
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        //结尾
        setParamsPack.add((byte) 0x00);


        byte[] setParamsBytes = new byte[setParamsPack.size()];
        for (int i = 0; i < setParamsPack.size(); i++) {
            setParamsBytes[i] = setParamsPack.get(i);
        }
        return getCmdByteArray(setParamsBytes);
    }

    /**
     * 解析实时数据：每项为 ID(2字节) + 长度(1字节) + 数据，数据的第2个字节为数据类型
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Returns an empty list when the frame does not start with 0x55, is 15 bytes or shorter,
        // or has a byte 12 other than 0x09.
        List<RealTimeValue> mListValue = new ArrayList<>();
        mListValue.clear();
        String dataStr = null;
        if (data.length > 15 && data[0] == (byte) 0x55 && (data[12] == 0x09)) {
            // Byte 15 is the number of items, and the items start at byte 16.
            int datalen = data[15] & 0xff;
            byte[] tmpdata = null;
            int dpos = 16;                //从实时数据字节开始循环
            short valueLength = 0;

            for (int i = 0; i < datalen; i++) {
                // Decoding stops at the first item whose 3-byte head or value would run past the
                // end of the frame; items decoded so far are kept.
                if (dpos + 3 > data.length) {
                    break;
                }
                tmpdata = new byte[]{(byte) (data[dpos] & 0xff), (byte) (data[dpos + 1] & 0xff)};
                short rt_id = CodeUtils.getShortBig(tmpdata, 0);

                valueLength = (short) (data[dpos + 2] & 0xff);
                // A value needs at least 2 bytes because its second byte carries the data type and
                // the value proper starts at index 2.
                if (valueLength < 2 || dpos + 3 + valueLength > data.length) {
                    break;
                }

                byte[] ddata = new byte[valueLength];
                System.arraycopy(data, dpos + 3, ddata, 0, ddata.length);
                for (int k = 0; k < ddata.length; k++) {
                    ddata[k] = (byte) (ddata[k] & 0xff);
                }

                // The position moves past ID, length byte and value: the bytes 3A 98 04 00 03 01
                // 2C give ID 15000, type 3 and value 0x012C = 300, and the next item starts 7
                // bytes later.
                dpos += 3 + ddata.length;
                // The type byte is signed, so a type byte of 0x80 or above becomes negative and
                // falls to the default case.
                short datatype = ddata[1];
                if (rt_id == 15000) {
                    Log.i("datatype", "--->" + datatype);
                }
                // Items too short for their type are skipped and never reach the list, which keeps
                // every fixed-offset read below inside ddata.
                if (ddata.length < minValueLength(datatype)) {
                    continue;
                }

                //解析每个数据值.
                try {
                    switch (datatype) {
                        case 0://有符号字节
                            dataStr = "" + ddata[2];
                            break;
                        case 1://无符号字节
                            // The signed byte is lifted into 0–255: 0xC8 is read as -56 and
                            // printed as 200.
                            dataStr = (ddata[2] < 0) ? ("" + (ddata[2] + 256)) : ("" + ddata[2]);
                            break;
                        case 2: //INT16S
                            dataStr = (CodeUtils.getShortBig(ddata, 2) + "");
                            break;
                        case 3: //INT16U
                            dataStr = (CodeUtils.getShortBigU(ddata, 2) + "");
                            break;
                        case 4: //INT32S
                            dataStr = (CodeUtils.getIntBig(ddata, 2) + "");
                            break;
                        case 5: //INT32U

                            dataStr = (CodeUtils.getIntBigU(ddata, 2) + "");
                            break;
                        case 6: //FLOAT
                            dataStr = (CodeUtils.getFloatBig(ddata, 2) + "");
                            break;
                        case 7:    //DOUBLE
                            dataStr = (CodeUtils.getDoubleBig(ddata, 2) + "");
                            break;
                        case 8://状态值 0/1/2
                            // Only the states 0, 1 and 2 become text; any other byte yields a null
                            // value that is still added.
                            if (ddata[2] == 0) {
                                dataStr = "0";
                            } else if (ddata[2] == 1) {
                                dataStr = "1";
                            } else if (ddata[2] == 2) {
                                dataStr = "2";
                            } else {
                                dataStr = null;
                            }
                            break;
                        case 9://INT16S;INT16S
                            // Two signed 16-bit values at offsets 2 and 4, joined with ";".
                            dataStr = CodeUtils.getShortBig(ddata, 2) + ";" + CodeUtils.getShortBig(ddata, 4);
                            break;
                        case 10: //字符串
                            int startIndex = 2;
                            // The text is the bytes after the two header bytes, minus a tail whose
                            // size depends on ddata[0]: 0x01 drops 4 more bytes, 0x02 drops 9,
                            // 0x03 drops 13. For valueLength 12 and ddata[0] 0x01, endIndex is 6 and the
                            // text is ddata[2..7].
                            int endIndex = valueLength - 2;                //去掉末尾附加的字节
                            if (ddata[0] == 0x01) {
                                endIndex -= 4;
                            } else if (ddata[0] == 0x02) {
                                endIndex -= 9;
                            } else if (ddata[0] == 0x03) {
                                endIndex -= 13;
                            }
                            if (endIndex < 0 || startIndex + endIndex > ddata.length) {
                                dataStr = null;
                                break;
                            }
                            byte[] StrBytes = new byte[endIndex];
                            System.arraycopy(ddata, startIndex, StrBytes, 0, StrBytes.length);
                            dataStr = new String(StrBytes, "GBK");
                            break;
                        case 11: //定位数据：经纬度
                            //定位器模式
                            short located_type = ddata[10];
                            dataStr = null;
                            if (located_type == 0x00) {
                                dataStr = "经度：" + (CodeUtils.getFloatBig(ddata, 2))
                                        + "\n纬度：" + (CodeUtils.getFloatBig(ddata, 6));
                            } else if (located_type == 0x01 || located_type == 0x02) {
                                dataStr = "经度：" + (CodeUtils.getIntBig(ddata, 2))
                                        + "\n纬度：" + (CodeUtils.getIntBig(ddata, 6));
                            } else if (located_type == 0x03) {
                                dataStr = "经度：" + (CodeUtils.getFloatBig(ddata, 2))
                                        + "\n纬度：" + (CodeUtils.getFloatBig(ddata, 6));
                            }
                            break;
                        default:
                            dataStr = null;
                            break;
                    }
                    // Every item that passes the length checks is added, even when dataStr is null
                    // because of an unknown type or an out-of-range value.
                    RealTimeValue mRealTimeValue = new RealTimeValue(rt_id, datatype, dataStr);
                    mListValue.add(mRealTimeValue);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return mListValue;
    }

    /**
     * Minimum value length per type: two leading bytes plus the width read, so 1 byte gives 3, 2
     * bytes give 4, 4 bytes give 6 (type 9 reads two shorts), a double gives 10, and the locator
     * gives 11 because it reads up to index 10; strings and unknown types need only the 2 leading
     * bytes.
     */
    private static int minValueLength(short dataType) {
        switch (dataType) {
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
     * @param bean 参数（id、数据类型、数值），用于设置远程参数
     * @return 编码后的字节，bean为空时返回null
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as ID (2 bytes big-endian), a length byte and the value bytes;
        // setParams concatenates these pieces, and a null bean gives null.
        if (bean != null) {
            List<Byte> onIdBean = new ArrayList<>();
            byte[] valueBytes;
            byte idBytes[] = CodeUtils.getBytesBig(bean.id);
            onIdBean.add(idBytes[0]);
            onIdBean.add(idBytes[1]);
            String dataType = bean.dataType.trim();
            // The type name is trimmed and matched ignoring case, so " int16u" selects the INT16U
            // branch; a null dataType throws NullPointerException.
            if (dataType.equalsIgnoreCase("INT8U") || (dataType.equalsIgnoreCase("INT8S"))) {
                // An unparsable value throws IllegalArgumentException; the same holds for the other
                // numeric types below.
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                onIdBean.add((byte) 1);
                // Only the low byte is sent: "200" becomes 0xC8 and "-1" becomes 0xFF, while
                // "40000" already fails to parse as a short.
                onIdBean.add((byte) value);
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                valueBytes = CodeUtils.getBytesBig(value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // Parsed as an int so values from 32768 to 65535 fit before being written as an
                // unsigned 16-bit value.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                valueBytes = CodeUtils.getBytesBigShortU(value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // A version parameter is written as its ID with a zero length and no value bytes.
                onIdBean.add((byte) 0);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                valueBytes = CodeUtils.getBytesBig(value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // Parsed as a long so values up to 4294967295 fit before the unsigned 32-bit
                // encoding.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                valueBytes = CodeUtils.getBytesIntBigU(value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                valueBytes = CodeUtils.getBytesBig(value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent, and an empty value throws
                // StringIndexOutOfBoundsException.
                byte charByte = CodeUtils.getByte(bean.value.charAt(0));
                onIdBean.add((byte) 1);
                onIdBean.add(charByte);
            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    valueBytes = bean.value.getBytes("GBK");
                    // The length is the number of GBK bytes rather than characters and is stored
                    // in a single byte.
                    onIdBean.add((byte) valueBytes.length);
                    for (byte valueByte : valueBytes) {
                        onIdBean.add(valueByte);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("ASCII")) {
                valueBytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                valueBytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {
                valueBytes = CodeUtils.getBytes(bean.value);
                onIdBean.add((byte) valueBytes.length);
                for (byte valueByte : valueBytes) {
                    onIdBean.add(valueByte);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String str1 = bean.value.trim();
                if (TextUtils.isEmpty(str1)) {
                    str1 = "";
                }
                String[] ipValue = str1.isEmpty() ? new String[0] : str1.split("\\.");
                onIdBean.add((byte) ipValue.length);
                for (String s : ipValue) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    onIdBean.add((byte) ipPart);
                }
            }

            // A type that matches no branch yields just the 2 ID bytes, with no length byte.
            byte[] bytes = new byte[onIdBean.size()];
            for (int i = 0; i < onIdBean.size(); i++) {
                bytes[i] = onIdBean.get(i);
            }

            return bytes;
        } else {
            return null;
        }
    }


    /**
     * @param ids 要批量读取的参数ID列表
     * @return 批量读取参数命令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a batch read (command 0x05) that carries the ID count and then each ID as 2
        // big-endian bytes.
        List<Byte> setParamsPack = new ArrayList<>();
        short size = (short) ids.size();
        // The length counts from byte 5 to the end of the IDs: six fixed bytes plus the 2-byte
        // count plus 2 bytes per ID, so 3 IDs give 14.
        short RealCallLength = (short) ((size * 2) + 6 + 2);
        //固定头部
        setParamsPack.add((byte) 0xaa);
        setParamsPack.add((byte) 0x01);
        setParamsPack.add((byte) 0x00);
        byte dataLength[] = CodeUtils.getBytesBig(RealCallLength);
        setParamsPack.add(dataLength[0]);
        setParamsPack.add(dataLength[1]);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x30);
        setParamsPack.add((byte) 0x05);

        byte[] idNum = CodeUtils.getBytesBig(size);

        setParamsPack.add(idNum[0]);
        setParamsPack.add(idNum[1]);
        // IDs are sent in list order, and a duplicate ID is sent twice.
        for (Short id : ids) {
            byte[] idByte = CodeUtils.getBytesBig(id);
            setParamsPack.add(idByte[0]);
            setParamsPack.add(idByte[1]);
        }

        //下行checksum位补0  注意检验	  多字节高位在前
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        //下行crc16校验位补0  注意检验	  多字节高位在前
        setParamsPack.add((byte) 0x00);
        setParamsPack.add((byte) 0x00);
        //结尾
        setParamsPack.add((byte) 0x00);

        byte[] setParamsBytes = new byte[setParamsPack.size()];
        for (int i = 0; i < setParamsPack.size(); i++) {

            setParamsBytes[i] = setParamsPack.get(i);
        }
        return getCmdByteArray(setParamsBytes);
    }


    /**
     * 查看参数返回结果
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Decodes a parameter reply into ID to raw value bytes; a frame shorter than 7 bytes or
        // whose length field does not fit returns an empty map.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (data.length < 7) {
            return map;
        }
        // The reply keeps its length at bytes 5–6, and its payload starts at byte 13: a length
        // field of 0x0010 gives datalen 10, the bytes 13 to 22.
        int datalen = CodeUtils.getShortBigU(data, 5) - 6;                  //数据包的长度
        if (datalen < 2 || 13 + datalen > data.length) {
            return map;
        }
        byte[] datas = new byte[datalen];
        System.arraycopy(data, 13, datas, 0, datalen);
        // The payload begins with the ID count, then entries laid out as ID, length byte and
        // value, the same layout readRealTimeData uses.
        short idnum = CodeUtils.getShortBig(datas, 0);        //根据ID的个数  循环读取id值
        int si = 2;
        for (int i = 0; i < idnum; i++) {
            if (si + 3 > datas.length) {
                break;
            }
            short rt_id = CodeUtils.getShortBig(new byte[]{(byte) (datas[si] & 0xff), (byte) (datas[si + 1] & 0xff)}, 0);    //ID为高字节在前
            short valueLength = (short) (datas[si + 2] & 0xff);
            // Parsing stops at the first truncated entry and returns what was read; unlike
            // readRealTimeData, a zero-length value is accepted.
            if (si + 3 + valueLength > datas.length) {
                break;
            }
            byte[] ddata = new byte[valueLength];
            System.arraycopy(datas, si + 3, ddata, 0, ddata.length);
            for (int k = 0; k < ddata.length; k++) {
                ddata[k] = (byte) (ddata[k] & 0xff);
            }
            si = si + 3 + ddata.length;
            // When an ID repeats, the later value replaces the earlier one.
            map.put(rt_id, ddata);
        }
        return map;
    }


    /**
     * @param cmd 增加校验码和结束符
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        //计算checksum
        int checksum = getChecksumKey(cmd);
        // The checksum is taken from the first length - 5 bytes and written big-endian into the
        // two bytes just before the CRC.
        byte[] checkSumBytes = CodeUtils.getBytesBigShortU(checksum);

        //校验位插入数据帧中
        cmd[cmd.length - 5] = checkSumBytes[0];
        cmd[cmd.length - 4] = checkSumBytes[1];
        //CRC校验
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        // The CRC covers the first length - 3 bytes, which include the checksum just written, so
        // the checksum has to be set first; the high byte goes before the low byte.
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        //结束符插入数据帧中
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * Sums all bytes before the tail as unsigned values and uses the result to pick one EncryKey
     * entry.
     */
    private static int getChecksumKey(byte[] data_pack) {
        long sum = 0;
        for (int i = 0; i < data_pack.length - 5; i++) {
            int tmddata = (data_pack[i] < 0) ? (data_pack[i] + 256) : data_pack[i];
            sum += tmddata;
        }

        // The index depends only on the low five bits: the XOR constant ends in 0x0D = 13, so a
        // byte sum of 0x1A2 gives 2 mod 32 and 2 XOR 13 = 15, which selects EncryKey[15].
        sum = sum ^ 0x78eafb8d;
        int checkSumId = (int) (sum % (EncryKey.length));
        return EncryKey[checkSumId];
    }

}
