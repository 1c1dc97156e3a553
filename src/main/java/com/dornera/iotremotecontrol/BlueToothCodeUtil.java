/*
 * Builds the byte frames sent to a device and decodes its parameter replies. Each outgoing frame
 * starts 0xAA 0x01 0x00, then a big-endian two-byte length, four zero bytes, 0x30 and a protocol
 * byte: 0x05 for ID queries, 0x06 for writes and 0x04 for the time frame. The body follows: an
 * entry count and entries, or the time. The frame ends with five reserved bytes that
 * getCmdByteArray fills last, from an EncryKey entry chosen by getdwsum plus a CRC, so every
 * builder must leave them in place. Replies pass through getDataMap into an id-to-bytes map, which
 * getDeviceParam decodes.
 */
package com.dornera.iotremotecontrol;

import android.text.TextUtils;

import com.dornera.iotremotecontrol.bean.DeviceConfigSetBean;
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
    // 32 entries, selected by the checksum modulo 32
    static int[] EncryKey = new int[32];

    /**
     * Asks for exactly the ten parameters that getDeviceParam reads, so a full reply run through
     * getDataMap holds every key that method needs. With ten IDs the length field is 6 + 2 + 20 =
     * 28 and the frame is 38 bytes.
     */
    public static byte[] callDeviceParam() {
        List<Short> list = new ArrayList<>();
        list.add((short) 29);//通道数的ID
        list.add((short) 4835);//SIM卡的ICCID
        list.add((short) 19);//数据间隔时间ID
        list.add((short) 20);//URL的ID
        list.add((short) 21);//端口号的ID
        list.add((short) 4831);//地址的ID
        list.add((short) 3446);//版本号
        list.add((short) 5002);//设备名称
        list.add((short) 5606);//蓝牙接入密码
        list.add((short) 6790);//关闭所有继电器延时时间
        return neatenIDsCall(list);
    }

    /**
     * 获取设备参数
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map that getDataMap builds from a callDeviceParam reply. A missing ID throws
        // NullPointerException, from requireNonNull or from new String on a null array, so a
        // partial reply yields no bean.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));//地址
        try {
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));//ICCID
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 20), "GBK"));//URL地址
            deviceConfigSetBean.setDeviceName(new String(dataMap.get((short) 5002), "GBK"));//设备名称
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the trace is printed and the text fields not yet set stay
            // unset, but the numeric fields below are still filled.
            e.printStackTrace();
        }
        // Port, upload interval and relay delay are read by getShortBigU from offset 0 of their
        // data; for example, data 0x1F 0x90 gives port 8080.
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));//端口号
        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));//数据间隔时间

        deviceConfigSetBean.setCloseAllRelayDelay(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 6790)), 0));//关闭所有继电器延时时间
        // The single byte is widened to 0..255 by adding 256 to negative values, so 0xC8, read as
        // -56, becomes 200.
        deviceConfigSetBean.setChannelCount(Objects.requireNonNull(dataMap.get((short) 29))[0] < 0 ? (short) (dataMap.get((short) 29)[0] + 256) : dataMap.get((short) 29)[0]);//通道数
        // Decoded with US-ASCII, the same charset the PASSWORD branch of getBytes uses when
        // writing this value.
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        // Each of the first two bytes becomes lowercase hex with no padding, so bytes 0x01 and
        // 0x12 give "V1.12" and bytes 0x01 and 0x05 give "V1.5".
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) +
                "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        deviceConfigSetBean.setVersion("V" + version);
        return deviceConfigSetBean;
    }

    /**
     * 查询开关量模块参数
     */
    public static byte[] callSwitchModuleParams() {
        // Queries 64 consecutive IDs, 6534 through 6597, in ascending order; the length field is 6
        // + 2 + 128 = 136 and the frame is 146 bytes.
        List<Short> list = new ArrayList<>();
        list.add((short) 6534);
        list.add((short) 6535);
        list.add((short) 6536);
        list.add((short) 6537);
        list.add((short) 6538);
        list.add((short) 6539);
        list.add((short) 6540);
        list.add((short) 6541);
        list.add((short) 6542);
        list.add((short) 6543);
        list.add((short) 6544);
        list.add((short) 6545);
        list.add((short) 6546);
        list.add((short) 6547);
        list.add((short) 6548);
        list.add((short) 6549);
        list.add((short) 6550);
        list.add((short) 6551);
        list.add((short) 6552);
        list.add((short) 6553);
        list.add((short) 6554);
        list.add((short) 6555);
        list.add((short) 6556);
        list.add((short) 6557);
        list.add((short) 6558);
        list.add((short) 6559);
        list.add((short) 6560);
        list.add((short) 6561);
        list.add((short) 6562);
        list.add((short) 6563);
        list.add((short) 6564);
        list.add((short) 6565);
        list.add((short) 6566);
        list.add((short) 6567);
        list.add((short) 6568);
        list.add((short) 6569);
        list.add((short) 6570);
        list.add((short) 6571);
        list.add((short) 6572);
        list.add((short) 6573);
        list.add((short) 6574);
        list.add((short) 6575);
        list.add((short) 6576);
        list.add((short) 6577);
        list.add((short) 6578);
        list.add((short) 6579);
        list.add((short) 6580);
        list.add((short) 6581);
        list.add((short) 6582);
        list.add((short) 6583);
        list.add((short) 6584);
        list.add((short) 6585);
        list.add((short) 6586);
        list.add((short) 6587);
        list.add((short) 6588);
        list.add((short) 6589);
        list.add((short) 6590);
        list.add((short) 6591);
        list.add((short) 6592);
        list.add((short) 6593);
        list.add((short) 6594);
        list.add((short) 6595);
        list.add((short) 6596);
        list.add((short) 6597);
        return neatenIDsCall(list);
    }

    /**
     * 获取占比模块配置参数
     */
    public static byte[] callPercentageModuleParams() {
        // Queries 96 consecutive IDs, 6150 through 6245, in ascending order; the length field is 6
        // + 2 + 192 = 200 and the frame is 210 bytes.
        List<Short> list = new ArrayList<>();
        list.add((short) 6150);
        list.add((short) 6151);
        list.add((short) 6152);
        list.add((short) 6153);
        list.add((short) 6154);
        list.add((short) 6155);
        list.add((short) 6156);
        list.add((short) 6157);
        list.add((short) 6158);
        list.add((short) 6159);
        list.add((short) 6160);
        list.add((short) 6161);
        list.add((short) 6162);
        list.add((short) 6163);
        list.add((short) 6164);
        list.add((short) 6165);
        list.add((short) 6166);
        list.add((short) 6167);
        list.add((short) 6168);
        list.add((short) 6169);
        list.add((short) 6170);
        list.add((short) 6171);
        list.add((short) 6172);
        list.add((short) 6173);
        list.add((short) 6174);
        list.add((short) 6175);
        list.add((short) 6176);
        list.add((short) 6177);
        list.add((short) 6178);
        list.add((short) 6179);
        list.add((short) 6180);
        list.add((short) 6181);
        list.add((short) 6182);
        list.add((short) 6183);
        list.add((short) 6184);
        list.add((short) 6185);
        list.add((short) 6186);
        list.add((short) 6187);
        list.add((short) 6188);
        list.add((short) 6189);
        list.add((short) 6190);
        list.add((short) 6191);
        list.add((short) 6192);
        list.add((short) 6193);
        list.add((short) 6194);
        list.add((short) 6195);
        list.add((short) 6196);
        list.add((short) 6197);
        list.add((short) 6198);
        list.add((short) 6199);
        list.add((short) 6200);
        list.add((short) 6201);
        list.add((short) 6202);
        list.add((short) 6203);
        list.add((short) 6204);
        list.add((short) 6205);
        list.add((short) 6206);
        list.add((short) 6207);
        list.add((short) 6208);
        list.add((short) 6209);
        list.add((short) 6210);
        list.add((short) 6211);
        list.add((short) 6212);
        list.add((short) 6213);
        list.add((short) 6214);
        list.add((short) 6215);
        list.add((short) 6216);
        list.add((short) 6217);
        list.add((short) 6218);
        list.add((short) 6219);
        list.add((short) 6220);
        list.add((short) 6221);
        list.add((short) 6222);
        list.add((short) 6223);
        list.add((short) 6224);
        list.add((short) 6225);
        list.add((short) 6226);
        list.add((short) 6227);
        list.add((short) 6228);
        list.add((short) 6229);
        list.add((short) 6230);
        list.add((short) 6231);
        list.add((short) 6232);
        list.add((short) 6233);
        list.add((short) 6234);
        list.add((short) 6235);
        list.add((short) 6236);
        list.add((short) 6237);
        list.add((short) 6238);
        list.add((short) 6239);
        list.add((short) 6240);
        list.add((short) 6241);
        list.add((short) 6242);
        list.add((short) 6243);
        list.add((short) 6244);
        list.add((short) 6245);
        return neatenIDsCall(list);
    }


    /**
     * Writes use protocol version 0x06, while queries from neatenIDsCall use 0x05. The count field
     * is the number of non-null beans.
     */
    public static byte[] setParams(List<OneparanBean> params) {
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        // Indexes 3 and 4 hold the length and stay zero until every entry is appended, because the
        // length depends on the entries.
        list.add((byte) 0x00);
        list.add((byte) 0x00);// 长度Length

        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);

        list.add((byte) 0x30);// 通讯标识
        list.add((byte) 0x06);// 协议版本
        // Counting only non-null beans keeps the count equal to the number of entries written,
        // since getBytes returns null for a null bean and the loop below skips that result.
        short count = 0;
        for (OneparanBean bean : params) {
            if (bean != null) {
                count++;
            }
        }
        byte[] countBytes = CodeUtils.getBytesBig(count);
        list.add(countBytes[0]);
        list.add(countBytes[1]);

        // A bean whose number does not parse makes getBytes throw, and no frame is returned. An
        // empty list gives count 0, length 8 and an 18-byte frame.
        for (int i = 0; i < params.size(); i++) {
            byte[] bytes = getBytes(params.get(i));
            if (bytes != null) {
                for (byte aByte : bytes) {
                    list.add(aByte);
                }
            }
        }
        // The length covers index 5 through the last entry and is taken before the trailer is
        // appended. One INT16U bean adds a 5-byte entry, so the list holds 18 bytes and the length
        // is 13.
        byte[] len1 = CodeUtils.getBytesBig((short) (list.size() - 5));
        list.set(3, len1[0]);
        list.set(4, len1[1]);
        // These five zeros reserve the trailer that getCmdByteArray overwrites; without them it
        // would overwrite the last entry instead.
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        return getCmdByteArray(bytes);
    }

    /**
     * Builds a one-entry write holding the id, a data length of 1 and the value. These are the
     * same bytes setParams produces for a single INT8U bean: length 4 + 6 + 2 = 12, frame 22
     * bytes.
     */
    public static byte[] deviceAction(short id, byte value) {
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);
        List<Byte> data = new ArrayList<>();
        byte[] values = new byte[]{
                value,
        };
        byte[] idbyt = CodeUtils.getBytesBig(id);
        for (byte aByte : idbyt) {
            data.add(aByte);
        }
        data.add((byte) 0x01);
        data.add(values[0]);
        // The entry is assembled first so its size is known when the length is written, ahead of
        // the four zero bytes in header order.
        byte[] len = CodeUtils.getBytesBig((short) (data.size() + 6 + 2));
        byteList.add(len[0]);
        byteList.add(len[1]);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);

        byteList.add((byte) 0x30);// 通讯标识
        byteList.add((byte) 0x06);// 协议版本
        byte[] countBytes = CodeUtils.getBytesBig((short) 1);
        byteList.add(countBytes[0]);
        byteList.add(countBytes[1]);
        byteList.addAll(data);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byte[] bytes = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bytes[i] = byteList.get(i);
        }
        return getCmdByteArray(bytes);
    }

    /**
     * 授时下发
     */
    public static byte[] timingDevice() {
        // Length 0x0A counts indexes 5 through 14: four zeros, 0x30, protocol 0x04 and four time
        // bytes at 11..14. Indexes 15..19 are the trailer.
        byte[] bytes = {(byte) 0xAA, (byte) 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // The milliseconds from DateUtil are divided by 1000, giving whole seconds that
        // getBytesIntBigU encodes.
        byte[] timeByte = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        // The copy uses the helper's array length. Four bytes fill 11..14 exactly, while any byte
        // past index 14 would land in the trailer that getCmdByteArray rewrites.
        System.arraycopy(timeByte, 0, bytes, 11, timeByte.length);
        return getCmdByteArray(bytes);
    }


    /**
     * 点对点方式获取指定配置或者控制的命令
     * 1.id_H
     * 2.id_L
     * 3.dataLen
     * 4.data[dataLen]
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one entry as id (2 bytes), data length (1 byte) and data. A null bean gives
        // null, and dataType must not be null. A number that fails to parse throws
        // IllegalArgumentException. An unknown dataType writes only the two id bytes, with no
        // length byte.
        if (bean != null) {
            List<Byte> list = new ArrayList<>();
            byte[] idbyt = CodeUtils.getBytesBig(bean.id);
            list.add(idbyt[0]);
            list.add(idbyt[1]);
            String dataType = bean.dataType.trim();
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                short vshot = 0;
                try {
                    vshot = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // index8 supplies the fixed one-byte length. The parsed short is cut to its low
                // byte, so "300" is sent as 0x2C and "-1" as 0xFF.
                list.add((byte) index8);
                list.add((byte) vshot);

            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short vshot = 0;
                try {
                    // Short.parseShort rejects values outside -32768..32767, so such values fail
                    // with IllegalArgumentException instead of wrapping.
                    vshot = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] array = CodeUtils.getBytesBig(vshot);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("INT16U")) {
                int vint = 0;
                try {
                    // Parsed as an int so that values above 32767, such as 65535, get past parsing
                    // before getBytesBigShortU encodes them.
                    vint = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] array = CodeUtils.getBytesBigShortU(vint);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // Sends a zero data length with no data, whatever the bean's value holds.
                list.add((byte) 0);

            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int vint = 0;
                try {
                    vint = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] array = CodeUtils.getBytesBig(vint);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("INT32U")) {
                long vlong = 0;
                try {
                    // Parsed as a long so that values above Integer.MAX_VALUE get past parsing
                    // before getBytesIntBigU encodes them.
                    vlong = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] array = CodeUtils.getBytesIntBigU(vlong);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float vfloat = 0;
                try {
                    vfloat = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] array = CodeUtils.getBytesBig(vfloat);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent; an empty value throws
                // StringIndexOutOfBoundsException from charAt.
                byte bchar = CodeUtils.getByte(bean.value.charAt(0));
                list.add((byte) 1);
                list.add(bchar);

            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    byte[] array = bean.value.getBytes("GBK");
                    list.add((byte) array.length);
                    for (byte b : array) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, the entry keeps only its two id bytes.
                    e.printStackTrace();
                }

            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                // String.getBytes replaces any non-ASCII character with a '?' byte, so such
                // characters cannot survive the round trip through getDeviceParam.
                byte[] array = bean.value.getBytes(StandardCharsets.US_ASCII);//蓝牙接入密码只能存放英文和数字
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {
                byte[] array = CodeUtils.getBytes(bean.value);
                list.add((byte) array.length);
                for (byte b : array) {
                    list.add(b);
                }

            } else if (dataType.equalsIgnoreCase("IP")) {
                // Each dotted part is sent as one byte, so 192 becomes 0xC0. Unlike the numeric
                // types, a part that does not parse is sent as 0. An empty value sends no parts.
                String string = bean.value.trim();
                if (TextUtils.isEmpty(string)) {
                    string = "";
                }
                String[] array = string.isEmpty() ? new String[0] : string.split("\\.");
                list.add((byte) array.length);
                for (String s : array) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    list.add((byte) ipPart);
                }
            }

            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = list.get(i);
            }
            return bytes;
        }
        return null;
    }

    /**
     * One-byte data length written for INT8U and INT8S entries.
     */
    private final static int index8 = 1;

    // use by android app
    // id1_h
    // id1_l
    // id2_h
    // id2_l
    // -----------------

    public static byte[] neatenIDsCall(List<Short> ids) {
        // The count is the list size cast to short. Each ID takes exactly two bytes, so the length
        // 6 + 2 + 2 per ID can be written before the IDs. An empty list gives count 0, length 8
        // and an 18-byte frame.
        List<Byte> list = new ArrayList<>();
        short count = (short) ids.size();
        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        byte[] bytes1 = CodeUtils.getBytesBig((short) (6 + 2 + count * 2));
        list.add(bytes1[0]);
        list.add(bytes1[1]);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x30);// 通讯标识
        list.add((byte) 0x05);// 协议版本
        byte[] bytesc = CodeUtils.getBytesBig(count);
        list.add(bytesc[0]);
        list.add(bytesc[1]);
        for (Short neatenID : ids) {
            byte[] bytes = CodeUtils.getBytesBig(neatenID);
            list.add(bytes[0]);
            list.add(bytes[1]);
        }
        // Reserved trailer that getCmdByteArray fills in place.
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        return getCmdByteArray(bytes);
    }

	public static Map<Short, byte[]> getDataMap(byte[] bytes) {
		Map<Short, byte[]> maps = new HashMap<>();
		maps.clear();
		byte[] dataSrc = null;
		// Reply data, a two-byte count followed by entries, starts at index 13. The length field
		// at index 5 counts six bytes more than that region, hence the subtraction of 6 below.
		int startIndex = 13;
		// A null reply, or one shorter than 15 bytes, cannot hold the count, so an empty map is
		// returned.
		if (bytes == null || bytes.length < startIndex + 2) {
			return maps;
		}
		// For example, a length field of 13 gives 7 data bytes 00 01 00 15 02 1F 90: count 1, then
		// id 21 mapped to 1F 90, which getDeviceParam reads as port 8080.
		int dataSrcLen = CodeUtils.getShortBigU(bytes, 5) - 6;
		// A length that leaves no room for the count or runs past the end of the buffer also gives
		// an empty map.
		if (dataSrcLen < 2 || dataSrcLen > bytes.length - startIndex) {
			return maps;
		}
		dataSrc = new byte[dataSrcLen];
		System.arraycopy(bytes, startIndex, dataSrc, 0, dataSrcLen);
		byte[] array = dataSrc;
		// The count is read signed, so a value with its top bit set is negative and the loop adds
		// nothing.
		short count = CodeUtils.getShortBig(array, 0);
		int index = 2;
		for (int i = 0; i < count; i++) {
			// A truncated entry header or truncated data stops parsing, and the entries already
			// parsed are kept.
			if (index + 3 > array.length) {
				break;
			}
			short id = CodeUtils.getShortBig(new byte[]{
					(byte) (array[index] & 0x0FF),
					(byte) (array[index + 1] & 0x0FF)}, 0);
			int dataLen = array[index + 2] & 0x0FF;//去掉负号
			if (dataLen > array.length - index - 3) {
				break;
			}
			byte[] data = new byte[dataLen];
			System.arraycopy(array, index + 3, data, 0, dataLen);
			for (int j = 0; j < dataLen; j++) {
				data[j] = (byte) (data[j] & 0x0FF);//去掉负号
			}
			// Each entry takes 2 id bytes, 1 length byte and the data, so the next entry starts 3
			// + dataLen bytes later.
			index += 3 + dataLen;
			// A repeated id replaces the data stored for it earlier.
			maps.put(id, data);
		}
		return maps;
	}

	/**
	 * Fills the five-byte trailer in place and returns the same array, so the caller must pass an
	 * array ending in five reserved bytes.
	 */
	private static byte[] getCmdByteArray(byte[] cmd) {
		int crcIndex = 0;
		int dwsum = 0;
		crcIndex = cmd.length - 3;
		dwsum = getdwsum(cmd);
		// Writes the selected EncryKey value at length - 5 and length - 4. This must happen before
		// the CRC, so the CRC, given length - 3, is computed with these bytes already in place.
		byte[] values = CodeUtils.getBytesBigShortU(dwsum);
		cmd[cmd.length - 5] = values[0];
		cmd[cmd.length - 4] = values[1];
		// 获取crc
		short shortCrc = 0;
		shortCrc = CRC16.getCRC(cmd, crcIndex);
		cmd[cmd.length - 3] = CRC16.gethi(shortCrc);
		cmd[cmd.length - 2] = CRC16.getlo(shortCrc);
		// Every frame ends with 0x16.
		cmd[cmd.length - 1] = (byte) 0x16;
		return cmd;
	}

	/**
	 * Sums every byte before the trailer as an unsigned value in 0..255. The sum is never negative
	 * and the XOR mask is positive, so dwsum % 32 always falls in 0..31 and stays inside EncryKey.
	 * The result equals (sum ^ mask) & 31.
	 */
	private static int getdwsum(byte[] bytes) {
		int byteValue = 0;
		long dwsum = 0;
		int index = 0;
		// Stops five bytes before the end, so the trailer that is still being filled does not
		// affect the sum.
		for (int i = 0; i < bytes.length - 5; i++) {
			byteValue = bytes[i];
			if (byteValue < 0)
				byteValue = byteValue + 256;

			dwsum += byteValue;
		}
		// Only the mask's low five bits affect the index, and they are 13 (0x8D % 32). A byte sum
		// of 256 therefore selects entry 13, and a sum of 257 selects entry 12.
		dwsum ^= 0x78eafb8d;
		index = (int) (dwsum % 32);
		return EncryKey[index];
	}

}
