/*
 * Builds the byte frames that query a recorder's parameters, write parameters and set its clock,
 * and turns a parameter reply into a DeviceConfigSetBean. The three builders shown all start with
 * an 11-byte header: 0xAA 0x01 0x00, a big-endian length at offsets 3 and 4, four zero bytes and
 * 0x30. Apart from the length, offset 10 is the only header byte that differs (0x04, 0x05, 0x06).
 * Each frame ends with a 5-byte trailer that getCmdByteArray fills in place. A read goes through
 * callDeviceParam, then getDataMap, whose ID-to-bytes map getDeviceParam decodes; a write runs
 * each OneparanBean through getBytes inside setParams.
 */
package com.dornera.wifitransmissionrecorderpoint;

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

    /**
     * Table of 32 entries, the only shared state; getdwsum reduces a frame's byte sum to an index
     * 0..31 and returns the entry there as the checksum that getCmdByteArray writes.
     */
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Requests 47 IDs in list order, and getDeviceParam reads each of them back. An ID that
     * getDeviceParam reads must also be requested here; otherwise the map lookup yields null and a
     * requireNonNull there throws. With 47 IDs, the length field is 47*2+8 = 102 and the frame is
     * 11+2+94+5 = 112 bytes.
     */
    public static byte[] callDeviceParam() {
        List<Short> IDs = new ArrayList<Short>();
        IDs.add((short) (0x12DF)); //设备地址
        IDs.add((short) (0x0D)); //模组静态IP
        IDs.add((short) (0x0E)); //模组静态子网掩码
        IDs.add((short) (0x0F)); //模组静态网关地址
        IDs.add((short) (0x10)); //IP地址方式
        IDs.add((short) (0x13)); //数据上传间隔
        IDs.add((short) (0x14)); //服务器URL
        IDs.add((short) (0x15)); //服务器端口号
        IDs.add((short) (0x15E6)); //密码
        IDs.add((short) (0x0D76)); //版本号
        IDs.add((short) (0x138E)); //设备时间
        IDs.add((short) (0x2C)); //存储型数据回传方式
        IDs.add((short) (0x26)); //普通记录间隔
        IDs.add((short) (0x27)); //报警记录间隔
        IDs.add((short) (0x28)); //数据存储方式
        IDs.add((short) (0x118)); //报警使能
        IDs.add((short) (0x119)); //自动定时功能
        IDs.add((short) (0xF8)); //传感器1温度上限报警值
        IDs.add((short) (0xF9)); //传感器1温度下限报警值
        IDs.add((short) (0x0FC)); //传感器1温度校准值
        IDs.add((short) (0x103)); //传感器1相对湿度上限报警值
        IDs.add((short) (0x104)); //传感器1相对湿度下限报警值
        IDs.add((short) (0x107)); //传感器1相对湿度校准值
        IDs.add((short) (0x111)); //传感器2温度上限报警值
        IDs.add((short) (0x112)); //传感器2温度下限报警值
        IDs.add((short) (0x115)); //传感器2温度校准值
        IDs.add((short) (0x11C)); //传感器2相对湿度上限报警值
        IDs.add((short) (0x11D)); //传感器2相对湿度下限报警值
        IDs.add((short) (0x120)); //传感器2相对湿度校准值
        IDs.add((short) (0x12A)); //传感器3温度上限报警值
        IDs.add((short) (0x12B)); //传感器3温度下限报警值
        IDs.add((short) (0x12E)); //传感器3温度校准值
        IDs.add((short) (0x135)); //传感器3相对湿度上限报警值
        IDs.add((short) (0x136)); //传感器3相对湿度下限报警值
        IDs.add((short) (0x139)); //传感器3相对湿度校准值
        IDs.add((short) (0x143)); //传感器4温度上限报警值
        IDs.add((short) (0x144)); //传感器4温度下限报警值
        IDs.add((short) (0x147)); //传感器4温度校准值
        IDs.add((short) (0x14E)); //传感器4相对湿度上限报警值
        IDs.add((short) (0x14F)); //传感器4相对湿度下限报警值
        IDs.add((short) (0x152)); //传感器4相对湿度校准值

        IDs.add((short) (0x1717));  //模组wifi账户
        IDs.add((short) (0x1718));  //模组wifi密码
        IDs.add((short) (0x1719));  //wifimac地址

        IDs.add((short) (0x157F));    //屏幕亮起时间

        IDs.add((short) (0x15E7)); //模组升级的URL
        IDs.add((short) (0x06A7)); //固件版本号
        return neatenIDsCall(IDs);
    }

    /**
     * Decodes the map from getDataMap field by field. Multi-byte numbers are read big-endian from
     * offset 0, and one-byte settings take element 0 as a signed byte. Text uses GBK, except the
     * password, which is US-ASCII. Any ID read through requireNonNull must be present, or
     * NullPointerException aborts the decode. A missing text ID also throws, since the String
     * constructor rejects a null array.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {


        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) (0x12DF))));
        bean.setIpFrom(Objects.requireNonNull(dataMap.get((short) (0x10)))[0]);//ip地址方式
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) (0x0D))).length; i++) {
            result.append((short) (Objects.requireNonNull(dataMap.get((short) (0x0D)))[i] & 0xFF)).append(".");
        }
        if (result.toString().endsWith(".")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        bean.setStaticIP(result.toString());//静态ip


        result = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) (0x0E))).length; i++) {
            result.append((short) (Objects.requireNonNull(dataMap.get((short) (0x0E)))[i] & 0xFF)).append(".");
        }
        if (result.toString().endsWith(".")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        bean.setSubnetMask(result.toString());//子网掩码


        result = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) (0x0F))).length; i++) {
            result.append((short) (Objects.requireNonNull(dataMap.get((short) (0x0F)))[i] & 0xFF)).append(".");
        }
        if (result.toString().endsWith(".")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        bean.setGatewayAddress(result.toString());//网关地址
        bean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) (0x13)), 0));//数据上传周期
        // An UnsupportedEncodingException is only printed; the fields after the failing line in
        // this block stay unset, and the decode carries on below.
        try {
            bean.setUrl(new String(dataMap.get((short) (0x14)), "GBK"));//服务器url
            bean.setModuleUpgradeUrl(new String(dataMap.get((short) (0x15E7)), "GBK"));//模组升级的url
            bean.setFirmwareVersion(new String(dataMap.get((short) (0x06A7)), "GBK"));//固件版本号
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) (0x15))), 0));//服务器端口号
        bean.setPassword(new String(dataMap.get((short)(0x15E6)), StandardCharsets.US_ASCII));//密码
        // Each of the first two version bytes is printed in hex, so 0x01 and 0x12 give "V1.12".
        bean.setVersion("V" + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) (0x0D76)))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) (0x0D76)))[1]));//版本号
        // The device keeps local-zone seconds, as timingDevice writes them. The raw time-zone
        // offset is subtracted in seconds, and the result is then scaled to milliseconds.
        bean.setDeviceTime((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) (0x138E))), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);//设备时间
        bean.setStoreDataUploadAction(Objects.requireNonNull(dataMap.get((short) (0x2c)))[0]);//存储型数据回传方式
        bean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) (0x26))), 0));//普通记录间隔
        bean.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) (0x27))), 0));//报警记录间隔
        bean.setDataStoreType(Objects.requireNonNull(dataMap.get((short) (0x28)))[0]);//数据存储方式
        bean.setAlarmEnable(Objects.requireNonNull(dataMap.get((short)(0x0118)))[0]);  //报警触发使能
        bean.setAutoTimingEnable(Objects.requireNonNull(dataMap.get((short) (0x0119)))[0]);//自动定时功能
        bean.setScreenLightUpTime(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) (0x157F))), 0));//屏幕亮起时间
        try {
        bean.setWifiAccount(new String(dataMap.get((short) (0x1717)), "GBK"));//wifi账户
        bean.setWifiPassword(new String(dataMap.get((short) (0x1718)), "GBK"));//wifi密码
        bean.setMacAddress(new String(dataMap.get((short) (0x1719)), "GBK"));//wifimac地址
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
        //下面的是浮点参数的设定
        bean.setSensor1TempMax(CodeUtils.getFloatBig(dataMap.get((short) (0xF8)), 0));
        // The sensor thresholds and calibrations are read big-endian from offset 0. Unlike most
        // fields above, they skip requireNonNull, so a missing ID passes null to getFloatBig.
        bean.setSensor1TempMin(CodeUtils.getFloatBig(dataMap.get((short) (0xF9)), 0));
        bean.setSensor1TempCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0xFC)), 0));
        bean.setSensor1HumMax(CodeUtils.getFloatBig(dataMap.get((short) (0x103)), 0));
        bean.setSensor1HumMin(CodeUtils.getFloatBig(dataMap.get((short) (0x104)), 0));
        bean.setSensor1HumCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x107)), 0));
        bean.setSensor2TempMax(CodeUtils.getFloatBig(dataMap.get((short) (0x111)), 0));
        bean.setSensor2TempMin(CodeUtils.getFloatBig(dataMap.get((short) (0x112)), 0));
        bean.setSensor2TempCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x115)), 0));
        bean.setSensor2HumMax(CodeUtils.getFloatBig(dataMap.get((short) (0x11c)), 0));
        bean.setSensor2HumMin(CodeUtils.getFloatBig(dataMap.get((short) (0x11d)), 0));
        bean.setSensor2HumCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x120)), 0));
        bean.setSensor3TempMax(CodeUtils.getFloatBig(dataMap.get((short) (0x12a)), 0));
        bean.setSensor3TempMin(CodeUtils.getFloatBig(dataMap.get((short) (0x12b)), 0));
        bean.setSensor3TempCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x12e)), 0));
        bean.setSensor3HumMax(CodeUtils.getFloatBig(dataMap.get((short) (0x135)), 0));
        bean.setSensor3HumMin(CodeUtils.getFloatBig(dataMap.get((short) (0x136)), 0));
        bean.setSensor3HumCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x139)), 0));
        bean.setSensor4TempMax(CodeUtils.getFloatBig(dataMap.get((short) (0x143)), 0));
        bean.setSensor4TempMin(CodeUtils.getFloatBig(dataMap.get((short) (0x144)), 0));
        bean.setSensor4TempCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x147)), 0));
        bean.setSensor4HumMax(CodeUtils.getFloatBig(dataMap.get((short) (0x14e)), 0));
        bean.setSensor4HumMin(CodeUtils.getFloatBig(dataMap.get((short) (0x14f)), 0));
        bean.setSensor4HumCalibration(CodeUtils.getFloatBig(dataMap.get((short) (0x152)), 0));

        return bean;
    }

    /**
     * Builds a write frame: the header with 0x06 at offset 10, a 2-byte entry count, each entry
     * from getBytes, then the trailer. The length is filled in once the payload size is known.
     * Example: one INT8U entry with ID 0x0010 and value "1" encodes as 00 10 01 01, so the list
     * holds 17 bytes. Offsets 3-4 then get 0x000C, and five trailer bytes make a 22-byte frame. An
     * exception from getBytes propagates, and no frame is returned.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> allBytes = new ArrayList<>();
        allBytes.add((byte) (0xAA));
        allBytes.add((byte) (0x01));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));//待计算的长度
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x30));
        allBytes.add((byte) (0x06));
        // The count is list.size(), taken before encoding, so a null entry (for which getBytes
        // returns null) is counted but adds no bytes.
        byte[] sums = CodeUtils.getBytesBig((short) list.size());
        allBytes.add(sums[0]);
        allBytes.add(sums[1]);
        for (int i = 0; i < list.size(); i++) {
            byte[] ts = getBytes(list.get(i));
            if (ts != null) {
                for (byte t : ts) {
                    allBytes.add(t);
                }
            }
        }

        // Subtracting 5 leaves out offsets 0-4, so the length covers offset 5 through the last
        // payload byte. This must run before the trailer is appended, or the five trailer bytes
        // would be counted too.
        byte[] bytesLength = CodeUtils.getBytesBig((short) (allBytes.size() - 5));
        allBytes.set(3, bytesLength[0]);
        allBytes.set(4, bytesLength[1]);
        // Five placeholder bytes reserve the checksum, CRC and terminator slots that
        // getCmdByteArray overwrites.
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        allBytes.add((byte) (0x00));
        byte[] to = new byte[allBytes.size()];
        for (int i = 0; i < allBytes.size(); i++) {
            to[i] = allBytes.get(i);
        }
        return getCmdByteArray(to);
    }

    /**
     * Builds a fixed 20-byte clock frame with 0x04 at offset 10. Its length 0x0A covers offsets
     * 5-14, the time goes in offsets 11-14, and offsets 15-19 are the trailer. The seconds come
     * from DateUtil's local-zone milliseconds; getDeviceParam undoes this by subtracting the raw
     * offset.
     */
    public static byte[] timingDevice() {
//       时间同步的命令
        byte[] bytes = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] timeBytes = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(timeBytes, 0, bytes, 11, timeBytes.length);
        return getCmdByteArray(bytes);
    }

    /**
     * Encodes one entry as a big-endian 2-byte ID, a 1-byte length and the value. A value that
     * does not parse as a number throws IllegalArgumentException. An unknown data type emits only
     * the ID, with no length byte.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean == null) {
            return null;
        } else {
            List<Byte> allBytes = new ArrayList<>();
            byte[] fts = CodeUtils.getBytesBig(bean.id);
            allBytes.add(fts[0]);
            allBytes.add(fts[1]);
            // The type name is trimmed and compared without case, so " int8u" takes the INT8U
            // branch; a null dataType throws NullPointerException here.
            String type = bean.dataType.trim();
            byte[] st;
            short int8;
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                try {
                    // Parsing as short accepts -32768..32767, but only the low byte is sent: "200"
                    // becomes 0xC8 and "300" becomes 0x2C. Text like "1.5" throws
                    // IllegalArgumentException.
                    int8 = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                allBytes.add((byte) 1);
                allBytes.add((byte) int8);
            } else if (type.equalsIgnoreCase("INT16S")) {
                try {
                    int8 = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                st = CodeUtils.getBytesBig(int8);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                int value;
                try {
                    // Parsing as int lets values above 32767 through the parse; getBytesBigShortU
                    // produces the bytes sent, and their count becomes the length byte.
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                st = CodeUtils.getBytesBigShortU(value);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // Writes a zero length and no value bytes, so the entry is just the ID plus one
                // byte.
                allBytes.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int int32 = 0;
                try {
                    int32 = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                st = CodeUtils.getBytesBig(int32);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                long intu;
                try {
                    // Parsing as long lets unsigned values above Integer.MAX_VALUE reach
                    // getBytesIntBigU.
                    intu = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                st = CodeUtils.getBytesIntBigU(intu);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }

            } else if (type.equalsIgnoreCase("FLOAT")) {
                float flo;
                try {
                    flo = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                st = CodeUtils.getBytesBig(flo);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }

            } else if (type.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent, with length 1; an empty value throws
                // StringIndexOutOfBoundsException.
                byte t = CodeUtils.getByte(bean.value.charAt(0));
                allBytes.add((byte) 1);
                allBytes.add(t);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte is the GBK byte count, not the character count, so each
                    // Chinese character adds 2 to it.
                    st = bean.value.getBytes("GBK");
                    allBytes.add((byte) st.length);
                    for (byte t : st) {
                        allBytes.add(t);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // US-ASCII matches the way getDeviceParam decodes the password ID 0x15E6.
                st = bean.value.getBytes(StandardCharsets.US_ASCII);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }

            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                // HEXSTRING and BCD share CodeUtils.getBytes, and the length of its output becomes
                // the length byte.
                st = CodeUtils.getBytes(bean.value);
                allBytes.add((byte) st.length);
                for (byte t : st) {
                    allBytes.add(t);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String ip = bean.value.trim();
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                String[] ipa = TextUtils.isEmpty(ip) ? new String[0] : ip.split("\\.");
                allBytes.add((byte) ipa.length);
                for (String t : ipa) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(t);
                    } catch (Exception e) {
                    }
                    allBytes.add((byte) ipPart);
                }
            }
            byte[] tz = new byte[allBytes.size()];
            for (int i = 0; i < allBytes.size(); i++) {
                tz[i] = allBytes.get(i);
            }
            return tz;
        }
    }

    /**
     * 封装查询参数ID的请求命令
     *
     * @param ids 要查询的参数ID
     * @return 完整的命令报文
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> bytes = new ArrayList<Byte>();
        short count = (short) ids.size();
        bytes.add((byte) (0xAA));
        bytes.add((byte) (0x01));
        bytes.add((byte) (0x00));
        // The length covers offsets 5-10 (6 bytes), the 2-byte count and 2 bytes per ID. With 3
        // IDs it is 14, and the frame is 11+2+6+5 = 24 bytes.
        byte[] bytesLength = CodeUtils.getBytesBig((short) (count * 2 + 6 + 2));//报文长度计算
        bytes.add(bytesLength[0]);
        bytes.add(bytesLength[1]);
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x30));
        bytes.add((byte) (0x05));
//        查询ID的个数
        byte[] fts = CodeUtils.getBytesBig(count);
        bytes.add(fts[0]);
        bytes.add(fts[1]);

        // IDs are written big-endian in list order with no deduplication, so a repeated ID is
        // requested twice.
        for (Short id : ids) {
            byte[] ts = CodeUtils.getBytesBig(id);
            bytes.add(ts[0]);
            bytes.add(ts[1]);
        }
        // These placeholders become the trailer that getCmdByteArray fills.
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        bytes.add((byte) (0x00));
        byte[] to = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            to[i] = bytes.get(i);
        }
        return getCmdByteArray(to);
    }

    /**
     * 解析返回报文中的参数ID及其数据
     *
     * @return ID与数据的映射
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();

        // Fewer than 13 bytes leave no room for the header read below, so an empty map is
        // returned, just as for any length that fails the check below.
        if (data == null || data.length < 13) {
            return dataMap;
        }

        /**数据总长度*/
        int dataLength = CodeUtils.getShortBigU(data, 5) - 6;
        // The 16-bit length read at offset 5, minus 6, is taken as the payload size. It must hold
        // at least the 2-byte count and fit after the first 13 bytes, which keeps the copy below
        // inside data.
        if (dataLength < 2 || dataLength > data.length - 13) {
            return dataMap;
        }
        byte[] result = new byte[dataLength];

        // The payload is copied from offset 13 (11 plus this index of 2). Its first two bytes are
        // the entry count, and entries start at index 2. Example: a length of 12 gives the 6-byte
        // payload 00 01 00 10 01 01, parsed as one entry mapping 0x0010 to {0x01}.
        int index = 2;
        System.arraycopy(data, 11 + index, result, 0, dataLength);
        short count = CodeUtils.getShortBig(result, 0);

        // Parsing stops at the first entry whose 3-byte head or value would pass the payload end,
        // and entries already read are kept. A count that reads as negative skips the loop.
        for (int i = 0; i < count; i++) {
            if (index + 3 > dataLength) {
                break;
            }
            short id = CodeUtils.getShortBig(new byte[]{(byte) (result[index] & 0xFF), (byte) (result[index + 1] & 0xFF)}, 0);
            // Masking turns the size byte into 0..255 rather than a negative length.
            short dataSize = (short) (result[index + 2] & 0xFF);
            if (index + 3 + dataSize > dataLength) {
                break;
            }
            byte[] sids = new byte[dataSize];
            System.arraycopy(result, 3 + index, sids, 0, dataSize);
            for (int j = 0; j < dataSize; j++) {
                sids[j] &= 0xFF;
            }
            index = index + 3 + dataSize;
            // A repeated ID replaces the earlier value in the map.
            dataMap.put(id, sids);
        }
        return dataMap;
    }


    /**
     * 将校验和与CRC校验写入报文末尾
     *
     * @return byte[]
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The checksum must be written first, because the CRC spans every byte before the last
        // three, checksum included. The array is changed in place and returned, and it must end
        // with at least 5 reserved bytes.
        byte[] sums = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = sums[0];
        cmd[cmd.length - 4] = sums[1];
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        byte crchi = CRC16.gethi(crc);
        byte crclo = CRC16.getlo(crc);
        cmd[cmd.length - 3] = crchi;
        cmd[cmd.length - 2] = crclo;
        // Every frame built here ends with 0x16.
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * Sums every byte before the trailer as unsigned 0..255, XORs the sum with a fixed constant,
     * and uses the remainder mod 32 as an index into EncryKey. Both operands are non-negative, so
     * the index stays within 0..31. The constant's low five bits are 01101, so the index is the
     * sum's low five bits XOR 13; a sum of 0x1A0 gives index 13.
     */
    private static int getdwsum(byte[] bytes) {
        long bh = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int t = bytes[i];
            if (t < 0) {
                t = t + 256;
            }
            bh += t;
        }
        bh = 0x78eafb8d ^ bh;
        long index = bh % 32;
        return EncryKey[(int) index];
    }

}
