/*
 * Builds request frames for a device and decodes the frames it sends back. Each request builder
 * lays out a header that starts with 0xAA, a length, a two-byte function code and a body, and
 * leaves five zero bytes at the end; getCmdByteArray then fills those with a table-derived
 * checksum, a CRC16 and the 0x16 end byte. Parameter reads go through neatenIDsCall (function 0x30
 * 0x05). Their replies pass through getDataMap into an id-to-bytes map, which getDeviceParam turns
 * into a DeviceConfigSetBean. Real-time replies are decoded by readRealTimeData into typed
 * RealTimeValue items, and getRealTimeData maps those onto a RealTimeDataBean. No instance state
 * is kept; the only shared state is the static EncryKey table, which every outgoing frame reads.
 */
package com.dornera.wirelesswelllidsensor;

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

public class BlueToothCodeUtil {

    // 读取实时数据命令：起始字节0xAA，版本号0x01，命令长度0x0006，功能码0x30 0x09；校验码、CRC和结束字节由getCmdByteArray填写
    public static byte[] callRealTimeData() {
        // The frame is 16 bytes: 11 header bytes plus the five trailer slots at 11–15. The length
        // field 6 therefore equals the count of bytes from index 5 up to the trailer.
        byte[] data = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(data);
    }


    /**
     * Requests 21 parameters in one 0x30 0x05 read, so the length field becomes 21*2+8 = 50.
     * getDeviceParam reads each of these ids from the decoded reply and throws when any of them is
     * absent.
     */
    public static byte[] callDeviceParam() {
        List<Short> ids = new ArrayList();
        ids.add((short) 0x12df);//1.
        ids.add((short) 0x12e3);//2.
        ids.add((short) 0x0013);//3.
        ids.add((short) 0x0020);//4.
        ids.add((short) 0x0014);//5.
        ids.add((short) 0x0015);//6.
        ids.add((short) 0x0021);//7.
        ids.add((short) 0x0022);//8.
        ids.add((short) 0x15e6);//9.
        ids.add((short) 0x0d76);//10.
        ids.add((short) 0x15f5);//11.
        ids.add((short) 0x138e);//12.
        ids.add((short) 0x00fb);//13.
        ids.add((short) 0x0fc);//14.
        ids.add((short) 0x012d);//15.
        ids.add((short) 0x012e);//16.
        ids.add((short) 0x0d79);//17.
        ids.add((short) 0x0d7a);//18.
        ids.add((short) 0x0d8e);//19.
        ids.add((short) 0x0d99);//20.
        ids.add((short) 0x2487);//21.

        return neatenIDsCall(ids);
    }


    /**
     * Reads the single id 0x0d7d. With one id the frame is 20 bytes long and its length field is
     * 10.
     */
    public static byte[] callDeviceHorizontalAlignment() {
        List<Short> ids = new ArrayList();
        ids.add((short) 0x0d7d);
        return neatenIDsCall(ids);
    }


    /**
     * Expects the getDataMap result for a callDeviceParam reply. Every lookup except the address
     * goes through requireNonNull or a String constructor, so a missing id throws a
     * NullPointerException instead of leaving a field unset. The platform time is the device's
     * seconds less the raw zone offset, scaled to milliseconds. This is the inverse of the
     * local-zone seconds that timingDevice sends.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();

        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12df)));

        // An UnsupportedEncodingException only prints its trace. The field that failed and the
        // ones after it in this block stay unset, while the rest of the bean is still filled.
        try {
            bean.setUrl(new String(dataMap.get((short) 0x0014), "GBK"));
            bean.setIccid(new String(dataMap.get((short) 0x12e3), "GBK"));
            bean.setImei(new String(dataMap.get((short) 0x2487), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The port is two big-endian bytes read as unsigned, so 0x1F 0x90 gives 8080.
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)), 0));
        bean.setPassword(new String(dataMap.get((short) 0x15e6), StandardCharsets.US_ASCII));

        // Each of the two version bytes is printed in hex, so bytes 0x02 and 0x15 give V2.15.
        String hh = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0d76))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0d76))[1]);
        bean.setVersion("V" + hh);

//        1. //正常状态记录间隔
        bean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0013)), 0));
//        2.//报警状态记录间隔
        bean.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0020)), 0));
//        3.//在线状态
        bean.setOnlineState(Objects.requireNonNull(dataMap.get((short) 0x15f5))[0]);
        //        4.//平台时间
        bean.setDatetime((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0x138e)), 0) - (DateUtil.getTimeZoneRawOffset() / 1000)) * 1000L);

        // The calibration floats go through Float.toString and BigDecimal, so rounding works on
        // the printed decimal rather than the binary expansion. HALF_UP at scale 3 turns 1.2345
        // into 1.235.
        bean.setxKValue(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x00fb)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        bean.setxBValue(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0fc)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        bean.setWaterCalibrationValueK(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x012d)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        bean.setWaterCalibrationValueB(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x012e)), 0))).setScale(3, RoundingMode.HALF_UP).floatValue());
        // Longitude and latitude keep full float precision, without the rounding applied to the
        // calibration values.
        bean.setLng(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0021)), 0));
        bean.setLat(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0022)), 0));

        // Signed 16-bit raw values carry fixed scales: tenths for the dip angle limits and the
        // laser range, hundredths for the water-out threshold. A raw 125 gives 12.5 for the former
        // and 1.25 for the threshold.
        bean.setDipAngleMax((float) CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 0x0d79)), 0) / 10f);
        bean.setDipAngleMin((float) CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 0x0d7a)), 0) / 10f);
        bean.setWaterOutThresholdValue((float) CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 0x0d8e)), 0) / 100f);
        bean.setLaserRangingRange((float) CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 0x0d99)), 0) / 10f);
        bean.setHorizontalAlignment(CodeUtils.getShortBig(Objects.requireNonNull(dataMap.get((short) 0x0d79)), 0));
        return bean;
    }


    /**
     * Decodes a real-time reply into one RealTimeValue per item. The frame must start with 0x55
     * and carry 0x09 at byte 12, the same low function byte that callRealTimeData sends. A frame
     * that fails these checks or is shorter than 16 bytes gives an empty list. Byte 15 is the item
     * count and items start at byte 16. Each item is a two-byte id, a one-byte length and that
     * many value bytes; value byte 1 is the type and decoding starts at value byte 2.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> valueList = new ArrayList<>();
        valueList.clear();
        RealTimeValue realTimeValue;
        if (data == null || data.length < 16
                || data[0] != 0x55 || data[12] != 0x09) {
            return valueList;
        }
        byte[] iddata = new byte[2];
        int offset = 16;
        byte count = data[15];// 统计项数
        for (int kk = 0; kk < count; kk++) {
            // A truncated item header or body ends decoding and returns the items read so far, so
            // a short frame is never read past its end.
            if (offset + 3 > data.length) {
                break;
            }

            iddata[0] = (byte) (data[offset] & 0XFF);
            iddata[1] = (byte) (data[offset + 1] & 0XFF);
            short id = CodeUtils.getShortBig(iddata, 0);// id 占用两个字节
            short dataLength = (short) (data[offset + 2] & 0XFF);//数据长度：占用1一个字节
            if (offset + 3 + dataLength > data.length) {
                break;
            }

            byte[] values = new byte[dataLength];
            System.arraycopy(data, offset + 3, values, 0, dataLength);//数据 占用[数据长度]个字节
            for (int i = 0; i < values.length; i++) {
                values[i] = (byte) (values[i] & 0XFF);
            }
            // The offset moves past this item before any of the skips below, so a dropped item
            // does not misalign the items after it.
            offset = offset + 3 + dataLength;
            // Items too short to hold the type byte are dropped.
            if (values.length < 2) {
                continue;
            }
            byte valueType = values[1];
            // getMinValueLength guards the fixed-size reads in the switch. For example, a float
            // item (type 0x06) needs 6 bytes: the two prefix bytes plus four.
            if (values.length < getMinValueLength(valueType)) {
                continue;
            }
            String valueStr = null;
            try {
                switch (valueType) {
                    case 0x00://数据类型：占用1一个字节
                        valueStr = "" + values[2];
                        break;
                    // Type 0x01 is an unsigned byte: a raw 0xFF reads as -1 and is shown as 256 +
                    // (-1) = 255.
                    case 0x01:
                        if (values[2] < 0) {
                            valueStr = "" + (256 + values[2]);
                        } else {
                            valueStr = "" + values[2];
                        }
                        break;
                    case 0x02:
                        valueStr = "" + CodeUtils.getShortBig(values, 2);
                        break;
                    case 0x03:
                        valueStr = "" + CodeUtils.getShortBigU(values, 2);
                        break;
                    case 0x04:
                        valueStr = "" + CodeUtils.getIntBig(values, 2);
                        break;
                    case 0x05:
                        valueStr = "" + CodeUtils.getIntBigU(values, 2);
                        break;
                    case 0x06:
                        valueStr = CodeUtils.getFloatBig(values, 2) + "";
                        break;
                    case 0x07:
                        valueStr = CodeUtils.getDoubleBig(values, 2) + "";
                        break;
                    // Only the codes 0, 1 and 2 are accepted; any other code still adds an item,
                    // with a null value.
                    case 0x08:
                        if (values[2] == 0x00) {
                            valueStr = "0";
                        } else if (values[2] == 0x01) {
                            valueStr = "1";
                        } else if (values[2] == 0x02) {
                            valueStr = "2";
                        } else {
                            valueStr = null;
                        }
                        break;
                    // Two signed 16-bit values from value bytes 2–5 are joined with a semicolon,
                    // so 0x0001 0x0002 gives "1;2".
                    case 0x09:
                        String ip1 = CodeUtils.getShortBig(values, 2) + "";
                        String ip2 = CodeUtils.getShortBig(values, 4) + "";
                        valueStr = ip1 + ";" + ip2;
                        break;
                    // Type 0x0A is a GBK string whose trailing bytes are excluded according to
                    // value byte 0: 1 drops 4 bytes, 2 drops 9, 3 drops 13, and any other code
                    // drops none.
                    case 0x0A:
                        int a = 0;
                        if (values[0] == 0x01) {
                            a = 4;
                        } else if (values[0] == 0x02) {
                            a = 9;
                        } else if (values[0] == 0x03) {
                            a = 13;
                        }

                        // The text length is the item length less the two prefix bytes and that
                        // trailing count. A 10-byte item with code 1 yields 10 - 2 - 4 = 4 text
                        // bytes, taken from value bytes 2–5.
                        final int i1 = dataLength - 2 - a;
                        if (i1 < 0) {
                            // This continue leaves both the switch and the try and moves to the
                            // next item. An item too short for its trailing block is therefore
                            // dropped rather than added.
                            continue;
                        }
                        byte[] buffer = new byte[i1];
                        System.arraycopy(values, 2, buffer, 0, buffer.length);
                        valueStr = new String(buffer, "GBK");
                        break;
                    // Value byte 10 selects the coordinate format, and the 11-byte minimum covers
                    // that selector. Codes 0 and 3 read two big-endian floats and codes 1 and 2
                    // read two signed ints, from value bytes 2 and 6. Any other code leaves the
                    // value null.
                    case 0x0B:      //定位数据类型
                        switch (values[10]) {
                            case 0:
                                valueStr = "经度：" + CodeUtils.getFloatBig(values, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(values, 6);
                                break;
                            case 1:
                            case 2:
                                valueStr = "经度：" + CodeUtils.getIntBig(values, 2) + "\n" + "纬度：" + CodeUtils.getIntBig(values, 6);
                                break;
                            case 3:
                                valueStr = "经度：" + CodeUtils.getFloatBig(values, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(values, 6);
                                break;
                        }
                        break;
                }
                // Types outside 0x00–0x0B reach here with a null value and are still listed, so
                // callers see every id even when its value cannot be read.
                realTimeValue = new RealTimeValue(id, valueType, valueStr);
                valueList.add(realTimeValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return valueList;
    }


    /**
     * Returns the item length needed before readRealTimeData's switch reads a value: the two
     * prefix bytes plus the widest read for the type, e.g. 2 + 8 = 10 for a double. Type 0x0A and
     * unknown types need only the two prefix bytes, since their cases bound the copy by the item
     * length.
     */
    private static int getMinValueLength(byte valueType) {
        switch (valueType) {
            case 0x00:
            case 0x01:
            case 0x08:
                return 3;
            case 0x02:
            case 0x03:
                return 4;
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x09:
                return 6;
            case 0x07:
                return 10;
            case 0x0B:
                return 11;
            default:
                return 2;
        }
    }


    /**
     * Maps decoded items by id. Ids 0 (dip angle), 2 (water level) and 6 (liquid level) are
     * divided by 10, so "125" becomes 12.5. Ids 1, 3 and 4 are parsed as integers and id 5 keeps
     * the location text. Other ids are ignored. A null or non-numeric value makes the parse throw
     * out of this method.
     */
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        RealTimeDataBean bean = new RealTimeDataBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 0) {
                bean.setDipAngle(Double.parseDouble(list.get(i).getValue()) / 10d);
            } else if (list.get(i).getId() == 1) {
                bean.setWaterOutState(Integer.parseInt(list.get(i).getValue()));
            } else if (list.get(i).getId() == 2) {
                bean.setWaterLevel(Double.parseDouble(list.get(i).getValue()) / 10d);
            } else if (list.get(i).getId() == 3) {
                bean.setBatteryLevel(Byte.parseByte(list.get(i).getValue()));
            } else if (list.get(i).getId() == 4) {
                bean.setSignalValue(Short.parseShort(list.get(i).getValue()));
            } else if (list.get(i).getId() == 5) {
                bean.setLocation(list.get(i).getValue());
            } else if (list.get(i).getId() == 6) {
                bean.setLiquidLevelHeight(Double.parseDouble(list.get(i).getValue()) / 10d);
            }
        }
        return bean;
    }


    /**
     * Sets the device clock. The 20-byte frame reserves bytes 11–14 for the time and keeps the
     * last five for the trailer, giving a length field of 15 - 5 = 10.
     */
    public static byte[] timingDevice() {
        byte[] data = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // The time sent is local-zone milliseconds divided down to seconds, as big-endian unsigned
        // int bytes. getDeviceParam subtracts the zone offset when it reads the time back.
        byte[] timeBytes = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);

        System.arraycopy(timeBytes, 0, data, 11, timeBytes.length);
        return getCmdByteArray(data);
    }


    // 设置参数命令：功能码0x30 0x06，参数数量后接各参数的ID、长度和数据；命令长度写入第3、4字节
    public static byte[] setParams(List<OneparanBean> list) {
        // The frame is assembled in a growing list because parameter sizes vary. Index 2 stays 0,
        // and indices 3–4 are filled with the length once the body is known.
        byte[] data = null;
        List<Byte> a = new ArrayList<>();
        a.add((byte) 0xAA);
        a.add((byte) 0x01);

        a.add((byte) 0x0);
        a.add((byte) 0x0);
        a.add((byte) 0x0);

        a.add((byte) 0x0);
        a.add((byte) 0x0);
        a.add((byte) 0x0);
        a.add((byte) 0x0);

        a.add((byte) 0x30);
        a.add((byte) 0x06);
        byte[] num = CodeUtils.getBytesBig((short) list.size());
        a.add(num[0]);
        a.add(num[1]);

        for (int i = 0; i < list.size(); i++) {
            // getBytes throws IllegalArgumentException for an unparsable numeric value, which
            // aborts the whole frame; a null entry contributes no bytes.
            byte[] para = getBytes(list.get(i));
            if (para != null) {
                for (byte b : para) {
                    a.add(b);
                }
            }
        }
        // The length counts from index 5 to the end of the body, before the trailer is appended.
        // One INT8U parameter makes the list 11 + 2 + 4 = 17 bytes, so the length is 12.
        byte[] ll = CodeUtils.getBytesBig((short) (a.size() - 5));

        a.set(3, ll[0]);
        a.set(4, ll[1]);
        // These are five zero slots for the checksum, CRC and end byte, which getCmdByteArray
        // overwrites.
        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);

        data = new byte[a.size()];

        for (int i = 0; i < a.size(); i++) {
            data[i] = a.get(i);
        }
        return getCmdByteArray(data);
    }


    /**
     * Encodes one parameter as a 2-byte id, a 1-byte length and the value. A numeric value that
     * does not parse throws IllegalArgumentException. An unrecognised type yields only the two id bytes.
     */
    public static byte[] getBytes(OneparanBean bean) {
        // A null bean yields null, which setParams skips.
        if (bean == null) return null;
        List<Byte> data = new ArrayList<>();
        byte[] id = CodeUtils.getBytesBig(bean.id);

        data.add(id[0]);
        data.add(id[1]);
        // The type name is trimmed and matched case-insensitively; a null type throws a
        // NullPointerException here.
        String paraType = bean.dataType.trim();
        // Both 8-bit types parse into a short and keep its low byte, so "200" is sent as 0xC8 and
        // "-1" as 0xFF.
        if (paraType.equalsIgnoreCase("INT8U") || paraType.equalsIgnoreCase("INT8S")) {
            try {
                short paramValue = Short.parseShort(bean.value);
                data.add((byte) 1);
                data.add((byte) paramValue);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

        } else if (paraType.equalsIgnoreCase("INT16S")) {

            short paramValue = 0;
            try {
                paramValue = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] value = CodeUtils.getBytesBig(paramValue);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("INT16U")) {

            // INT16U is parsed as an int, so values above 32767 still parse before
            // getBytesBigShortU packs them.
            int paramValue = 0;
            try {
                paramValue = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] value = CodeUtils.getBytesBigShortU(paramValue);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("INT16VERSION")) {
            // The version type writes a zero length and no value bytes.
            data.add((byte) 0x00);
        } else if (paraType.equalsIgnoreCase("INT32S")) {
            int paramValue = 0;
            try {
                paramValue = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] value = CodeUtils.getBytesBig(paramValue);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("INT32U")) {
            // INT32U is parsed as a long, so values above Integer.MAX_VALUE still parse.
            long paramValue = 0;
            try {
                paramValue = Long.parseLong(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] value = CodeUtils.getBytesIntBigU(paramValue);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("FLOAT")) {
            float paramValue = 0;
            try {
                paramValue = Float.parseFloat(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] value = CodeUtils.getBytesBig(paramValue);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("CHAR")) {
            // Only the first character is sent; an empty value throws
            // StringIndexOutOfBoundsException.
            byte value = CodeUtils.getByte(bean.value.charAt(0));
            data.add((byte) 1);
            data.add(value);
        } else if (paraType.equalsIgnoreCase("STRING")) {
            try {
                // The length byte is the GBK byte count, which can differ from the character
                // count; two Chinese characters take 4 bytes.
                byte[] value = bean.value.getBytes("GBK");
                data.add((byte) value.length);
                for (byte b : value) {
                    data.add(b);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (paraType.equalsIgnoreCase("PASSWORD")) {
            byte[] value = bean.value.getBytes(StandardCharsets.US_ASCII);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("HEXSTRING")) {
            byte[] value = CodeUtils.getBytes(bean.value);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("BCD")) {
            byte[] value = CodeUtils.getBytes(bean.value);
            data.add((byte) value.length);
            for (byte b : value) {
                data.add(b);
            }
        } else if (paraType.equalsIgnoreCase("IP")) {
            String ipValue = bean.value.trim();
            String[] ips = TextUtils.isEmpty(ipValue) ? new String[0] : ipValue.split("\\.");
            data.add((byte) ips.length);
            for (String a : ips) {
                short ipPart = 0;
                try {
                    ipPart = Short.parseShort(a);
                } catch (Exception e) {
                }
                byte b = (byte) ipPart;
                data.add(b);
            }

        }

        byte[] returnByte = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            returnByte[i] = data.get(i);
        }
        return returnByte;
    }


    /**
     * Builds a read request (function 0x30 0x05) for the given ids: the header, the count, each id
     * as two big-endian bytes, then the five trailer slots.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> a = new ArrayList<>();
        short num = (short) ids.size();
        a.add((byte) 0xAA);
        a.add((byte) 0x01);

        a.add((byte) 0x0);
        // The length covers the bytes from index 5 to the end of the ids. That is 8 for the four
        // reserved bytes, the function code and the count, plus 2 per id; 21 ids give 50.
        short length = (short) (num * 2 + 8);
        byte[] ll = CodeUtils.getBytesBig(length);
        a.add(ll[0]);
        a.add(ll[1]);
        a.add((byte) 0x0);
        a.add((byte) 0x0);

        a.add((byte) 0x0);
        a.add((byte) 0x0);
        a.add((byte) 0x30);
        a.add((byte) 0x05);

        byte[] bnum = CodeUtils.getBytesBig(num);
        a.add(bnum[0]);
        a.add(bnum[1]);


        for (short id : ids) {
            byte[] idbytes = CodeUtils.getBytesBig(id);
            a.add(idbytes[0]);
            a.add(idbytes[1]);
        }

        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);
        a.add((byte) 0x00);

        byte[] data = new byte[a.size()];

        for (int i = 0; i < a.size(); i++) {
            data[i] = a.get(i);
        }
        return getCmdByteArray(data);
    }


    /**
     * Turns a parameter reply into a map from id to raw value bytes for getDeviceParam. Items use
     * the same id, length and bytes layout as real-time items but are stored undecoded.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        if (data == null || data.length < 7) {
            return dataMap;
        }
        // The length is read from bytes 5-6 as unsigned. The payload is length minus 6 bytes
        // starting at 13, and its first two bytes are the parameter count. A length of 20 gives 14
        // bytes and needs at least 27 bytes in data.
        int length = CodeUtils.getShortBigU(data, 5);
        int payloadLength = length - 6;
        if (payloadLength < 2 || 13 + payloadLength > data.length) {
            return dataMap;
        }
        byte[] values = new byte[payloadLength];

        System.arraycopy(data, 13, values, 0, payloadLength);

        int offset = 2;
        byte[] iddata = new byte[2];
        short count = CodeUtils.getShortBig(values, 0);// 参数总个数
        // A truncated item stops the loop and keeps the items already mapped. An id that appears
        // twice keeps its last value, because put replaces the earlier entry.
        for (int kk = 0; kk < count; kk++) {
            if (offset + 3 > values.length) {
                break;
            }
            iddata[0] = (byte) (values[offset] & 0XFF);
            iddata[1] = (byte) (values[offset + 1] & 0XFF);
            short id = CodeUtils.getShortBig(iddata, 0);// id 占用两个字节
            short dataLength = (short) (values[offset + 2] & 0XFF);//数据长度：占用1一个字节
            if (offset + 3 + dataLength > values.length) {
                break;
            }
            byte[] datavalue = new byte[dataLength];

            System.arraycopy(values, offset + 3, datavalue, 0, dataLength);//数据 占用[数据长度]个字节
            for (int i = 0; i < datavalue.length; i++) {
                datavalue[i] = (byte) (datavalue[i] & 0XFF);
            }
            offset = offset + 3 + dataLength;

            dataMap.put(id, datavalue);
        }
        return dataMap;
    }


    /**
     * Completes a request in place and returns the same array, so its last five bytes must be
     * reserved. The checksum goes in the first two of them, then the CRC16 over everything before
     * the CRC slots, then 0x16.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {

        int dwsum = getdwsum(cmd);
        byte[] dwsumByte = CodeUtils.getBytesBigShortU(dwsum);
        cmd[cmd.length - 5] = dwsumByte[0];
        cmd[cmd.length - 4] = dwsumByte[1];
        // The checksum is written first because the CRC covers it; swapping the two steps would
        // send a CRC that does not match the frame.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }


    // 校验码密钥表（32项，由getdwsum索引）；此处为占位值
    static int[] EncryKey = new int[32];

    /**
     * Sums the bytes before the trailer as unsigned values, so 0xFF adds 255 rather than -1.
     */
    private static int getdwsum(byte[] bytes) {
        long dwsum = 0;
        int b = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            b = bytes[i];
            if (b < 0) {
                b = 256 + b;
            }
            dwsum += b;
        }

        // The sum is non-negative and the XOR constant has no bit above bit 31 set. The remainder
        // therefore lies in 0–31 and always indexes the 32-entry table.
        long bb = dwsum ^ 0x78eafb8dL;
        bb = bb % 32;
        int k = (int) bb;
        return EncryKey[k];
    }


}
