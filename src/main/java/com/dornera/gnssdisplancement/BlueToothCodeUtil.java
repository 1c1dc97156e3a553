/*
 * Builds the request frames for a GNSS displacement device and turns its replies into beans. Each
 * call* method fixes a list of parameter IDs and passes it to neatenIDsCall, while timingDevice
 * and setParams fill their own bodies. All three routes end in getCmdByteArray, which writes the
 * key word, CRC and end byte into the five reserved trailing bytes. A reply goes through
 * getDataMap first; the get* parser that matches the call* method sent then reads its IDs from
 * that map. EncryKey is the only shared state, and each frame's key word is looked up in it.
 */
package com.dornera.gnssdisplancement;

import android.text.TextUtils;

import com.dornera.gnssdisplancement.version1.DeviceConfigSetBean;
import com.dornera.gnssdisplancement.version2.bean.BaseStationConfigBean;
import com.dornera.gnssdisplancement.version2.bean.DeviceBasicInfoBean;
import com.dornera.gnssdisplancement.version2.bean.DeviceConfigSetBean2;
import com.dornera.gnssdisplancement.version2.bean.MeasureStationConfigBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Request frames and reply parsers of the GNSS displacement monitor (2012), version 1 and 2.
 * Requests are AA 01 00 LEN(2) 00000000 30 CMD ..., then the 5-byte trailer (key word, CRC16,
 * 0x16); replies start 0x55 and carry the command at byte 12 and the item block from byte 13.
 */
public class BlueToothCodeUtil {
    /**
     * 数据加密 表（32项，需填入设备协议的密钥表）
     */
    static int[] EncryKey = new int[32];

    /**
     * 实时数据（版本1）：经度、纬度、海拔、版本、设备时间、电量、网络状态、定位状态，共8项
     */
    public static byte[] callRealTimeData() {
        // Eight IDs give LEN = 8 × 2 + 6 + 2 = 24 (0x0018) and a 34-byte frame; getRealTimeData
        // needs every one of these IDs in the reply.
        return neatenIDsCall(Arrays.asList((short) 5114, (short) 5115, (short) 5116, (short) 3446,
                (short) 5006, (short) 5507, (short) 9528, (short) 5117));
    }

    /**
     * 设备对时
     */
    public static byte[] timingDevice() {
        // 20 bytes in all. LEN is 0x000A, counting the four zero bytes, 0x30, command 0x04 and the
        // four timestamp slots at 11–14. Bytes 15–19 are the trailer that getCmdByteArray fills.
        byte[] timingDevice = new byte[]{
                (byte) 0xAA, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x0A, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x30, (byte) 0x04, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00
        };
        // Seconds from DateUtil's zone-adjusted clock; getRealTimeData subtracts the raw zone
        // offset when it reads the device time back, so the two stay matched.
        byte[] timestamp = CodeUtils.getBytesIntBigU((DateUtil.currentTimeZoneMillisLong() / 1000));
        // The timestamp must be copied in before getCmdByteArray runs; otherwise the key word and
        // CRC would be computed over the zero placeholder bytes.
        System.arraycopy(timestamp, 0, timingDevice, 11, timestamp.length);
        return getCmdByteArray(timingDevice);
    }

    /**
     * 基础参数（版本1）：下发的23项加测量站初始经度、纬度、海拔，共26项
     */
    public static byte[] callDeviceParam() {
        // This order only sets the order of IDs in the request. getDeviceParam looks each ID up by
        // key, so reordering is harmless, but removing an ID here makes its lookup there throw.
        // With 26 IDs, LEN is 60 and the frame is 70 bytes.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4831);//设备地址
        ids.add((short) 20);//服务器地址
        ids.add((short) 21);//服务器端口
        ids.add((short) 5606);//登录密码
        ids.add((short) 19);//上报间隔
        ids.add((short) 5109);//自动测量模式最短测量时间
        ids.add((short) 5110);//基站经度
        ids.add((short) 5111);//基站纬度
        ids.add((short) 5112);//基站海拔
        ids.add((short) 5113);//杆高
        ids.add((short) 38);//记录间隔
        ids.add((short) 41);//基站广播间隔
        ids.add((short) 40);//数据存储方式
        ids.add((short) 44);//存储数据上报
        ids.add((short) 4836);//主机ID
        ids.add((short) 13);//静态IP
        ids.add((short) 14);//子网掩码
        ids.add((short) 15);//网关地址
        ids.add((short) 16);//IP获取方式
        ids.add((short) 3469);//Modbus地址
        ids.add((short) 3468);//波特率
        ids.add((short) 5108);//基站模式
        ids.add((short) 5612);//信道
        ids.add((short) 5119);//初始经度
        ids.add((short) 5120);//初始纬度
        ids.add((short) 5122);//初始海拔
        return neatenIDsCall(ids);
    }

    /**
     * 基础参数（版本2）：16项，与下发的一致
     */
    public static byte[] callDeviceParam2() {
        // These are the 23 version-1 IDs minus the base-station ones (5109–5113, 41, 5108), which
        // move to callBaseStationConfig2; getDeviceParam2 expects all 16.
        return neatenIDsCall(Arrays.asList((short) 4831, (short) 20, (short) 21, (short) 5606, (short) 19,
                (short) 38, (short) 40, (short) 44, (short) 4836, (short) 13, (short) 14, (short) 15,
                (short) 16, (short) 3469, (short) 3468, (short) 5612));
    }

    /**
     * 设备基本信息（版本2）：14项
     */
    public static byte[] callDeviceBasicInfo2() {
        // getDeviceBasicInfo2 reads all 14 IDs. IDs 5114–5117, 9528, 5507 and 3446 are also
        // requested by callRealTimeData and are decoded the same way in both parsers.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5002);//设备名称
        ids.add((short) 5125);//LoRa模块状态
        ids.add((short) 5126);//LoRa数据校验和
        ids.add((short) 5118);//网络校时
        ids.add((short) 5124);//GNSS模块状态
        ids.add((short) 5117);//定位状态
        ids.add((short) 5123);//定位方式
        ids.add((short) 4835);//ICCID
        ids.add((short) 9528);//网络状态
        ids.add((short) 5114);//经度
        ids.add((short) 5115);//纬度
        ids.add((short) 5116);//海拔
        ids.add((short) 5507);//电池电量
        ids.add((short) 3446);//版本
        return neatenIDsCall(ids);
    }

    /**
     * 基站配置（版本2）：最短测量时间、经纬度、海拔、杆高、广播间隔、基站模式
     */
    public static byte[] callBaseStationConfig2() {
        return neatenIDsCall(Arrays.asList((short) 5109, (short) 5110, (short) 5111, (short) 5112,
                (short) 5113, (short) 41, (short) 5108));
    }

    /**
     * 测量站配置（版本2）：测量站模式、初始经度、纬度、海拔
     */
    public static byte[] callMeasureStationConfig2() {
        return neatenIDsCall(Arrays.asList((short) 5000, (short) 5119, (short) 5120, (short) 5122));
    }

    /**
     * Every ID must be present, since a missing one makes requireNonNull throw
     * NullPointerException. One-byte states are masked with 0xff, so a byte of 0xC8 reads as 200,
     * not −56.
     */
    public static RealTimeDataBean getRealTimeData(Map<Short, byte[]> map) {
        RealTimeDataBean bean = new RealTimeDataBean();
        bean.setLng(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5114)), 0));
        bean.setLat(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5115)), 0));
        bean.setAltitude(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5116)), 0));
        bean.setVersion(getVersion(map));
        // Device seconds minus the zone offset in seconds, then scaled to milliseconds. For
        // example, with 1 000 000 s and an offset of 28 800 000 ms, the result is (1 000 000 − 28
        // 800) × 1000 = 971 200 000 ms.
        bean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 5006)), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        bean.setBatteryLevel((short) (Objects.requireNonNull(map.get((short) 5507))[0] & 0xff));
        bean.setNetworkState((short) (Objects.requireNonNull(map.get((short) 9528))[0] & 0xff));
        bean.setLocationState((short) (Objects.requireNonNull(map.get((short) 5117))[0] & 0xff));
        return bean;
    }

    /**
     * Reads back the 26 IDs that callDeviceParam asks for. Except 4831 and 4836, whose values go
     * straight to getHexString, a missing ID throws NullPointerException. Bytes for 40, 44 and 16
     * keep their sign, while 3469, 5108 and 5612 are masked to 0–255.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        bean.setUrl(getGBK(dataMap.get((short) 20)));
        // Read as unsigned 16-bit, so FF FF gives port 65535 instead of a negative number.
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        bean.setPassword(new String(Objects.requireNonNull(dataMap.get((short) 5606)), StandardCharsets.US_ASCII));
        bean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));
        bean.setAutoMeasureMode_shortest_MeasuringTime(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5109)), 0));
        bean.setBaseStationLng(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5110)), 0));
        bean.setBaseStationLat(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5111)), 0));
        bean.setBaseStationHigh(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5112)), 0));
        bean.setPoleHigh(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 5113)), 0));
        bean.setRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 38)), 0));
        bean.setBaseStationBroadcastInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 41)), 0));
        bean.setDataStoreType(Objects.requireNonNull(dataMap.get((short) 40))[0]);
        bean.setStoreDataUploadAction(Objects.requireNonNull(dataMap.get((short) 44))[0]);
        bean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 4836)));
        bean.setStaticIP(getIP(dataMap.get((short) 13)));
        bean.setSubnetMask(getIP(dataMap.get((short) 14)));
        bean.setGatewayAddress(getIP(dataMap.get((short) 15)));
        bean.setIpFrom(Objects.requireNonNull(dataMap.get((short) 16))[0]);
        bean.setModbusAddress((short) (Objects.requireNonNull(dataMap.get((short) 3469))[0] & 0xff));
        bean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 3468)), 0));
        bean.setBaseStationMode((short) (Objects.requireNonNull(dataMap.get((short) 5108))[0] & 0xff));
        bean.setChannelNum(Objects.requireNonNull(dataMap.get((short) 5612))[0] & 0xff);
        bean.setLngInitial(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5119)), 0));
        bean.setLatInitial(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5120)), 0));
        bean.setAltitudeInitial(CodeUtils.getDoubleBig(Objects.requireNonNull(dataMap.get((short) 5122)), 0));
        return bean;
    }

    /**
     * Decodes the 16 IDs of callDeviceParam2 the same way as getDeviceParam does. Base-station and
     * initial-position values are not read here; they come from getBaseStationConfig2 and
     * getMeasureStationConfig2.
     */
    public static DeviceConfigSetBean2 getDeviceParam2(Map<Short, byte[]> map) {
        DeviceConfigSetBean2 bean = new DeviceConfigSetBean2();
        bean.setAddress(CodeUtils.getHexString(map.get((short) 4831)));
        bean.setUrl(getGBK(map.get((short) 20)));
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 21)), 0));
        bean.setPassword(new String(Objects.requireNonNull(map.get((short) 5606)), StandardCharsets.US_ASCII));
        bean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 19)), 0));
        bean.setRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 38)), 0));
        bean.setDataStoreType(Objects.requireNonNull(map.get((short) 40))[0]);
        bean.setStoreDataUploadAction(Objects.requireNonNull(map.get((short) 44))[0]);
        bean.setHostAddress(CodeUtils.getHexString(map.get((short) 4836)));
        bean.setStaticIP(getIP(map.get((short) 13)));
        bean.setSubnetMask(getIP(map.get((short) 14)));
        bean.setGatewayAddress(getIP(map.get((short) 15)));
        bean.setIpFrom(Objects.requireNonNull(map.get((short) 16))[0]);
        bean.setModbusAddress((short) (Objects.requireNonNull(map.get((short) 3469))[0] & 0xff));
        bean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 3468)), 0));
        bean.setChannelNum(Objects.requireNonNull(map.get((short) 5612))[0] & 0xff);
        return bean;
    }

    /**
     * Parses the 14 IDs of callDeviceBasicInfo2. IDs 5118 and 5124 stay signed bytes, the other
     * one-byte states are masked to 0–255, and 5002 and 4835 are decoded as GBK text.
     */
    public static DeviceBasicInfoBean getDeviceBasicInfo2(Map<Short, byte[]> map) {
        DeviceBasicInfoBean bean = new DeviceBasicInfoBean();
        bean.setDeviceName(getGBK(map.get((short) 5002)));
        bean.setLoraModuleState((short) (Objects.requireNonNull(map.get((short) 5125))[0] & 0xff));
        bean.setLoraVerify(CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 5126)), 0));
        bean.setNetworkTimingState(Objects.requireNonNull(map.get((short) 5118))[0]);
        bean.setGnssModuleState(Objects.requireNonNull(map.get((short) 5124))[0]);
        bean.setLocationState((short) (Objects.requireNonNull(map.get((short) 5117))[0] & 0xff));
        bean.setGnssLocationModule((short) (Objects.requireNonNull(map.get((short) 5123))[0] & 0xff));
        bean.setIccid(getGBK(map.get((short) 4835)));
        bean.setNetworkState((short) (Objects.requireNonNull(map.get((short) 9528))[0] & 0xff));
        bean.setLng(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5114)), 0));
        bean.setLat(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5115)), 0));
        bean.setAltitude(CodeUtils.getDoubleBig(Objects.requireNonNull(map.get((short) 5116)), 0));
        bean.setBatteryLevel((short) (Objects.requireNonNull(map.get((short) 5507))[0] & 0xff));
        bean.setVersion(getVersion(map));
        return bean;
    }

    /**
     * Takes Map<Short, Object> and casts each value back to byte[], which is what getDataMap
     * stores, so its map can be passed in directly; a missing ID throws before the cast.
     */
    public static BaseStationConfigBean getBaseStationConfig2(Map<Short, Object> map) {
        BaseStationConfigBean bean = new BaseStationConfigBean();
        bean.setAutoMeasureMode_shortest_MeasuringTime(CodeUtils.getIntBigU((byte[]) Objects.requireNonNull(map.get((short) 5109)), 0));
        bean.setBaseStationLng(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5110)), 0));
        bean.setBaseStationLat(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5111)), 0));
        bean.setBaseStationHigh(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5112)), 0));
        bean.setPoleHigh(CodeUtils.getFloatBig((byte[]) Objects.requireNonNull(map.get((short) 5113)), 0));
        bean.setBaseStationBroadcastInterval(CodeUtils.getShortBigU((byte[]) Objects.requireNonNull(map.get((short) 41)), 0));
        bean.setBaseStationMode((short) (((byte[]) Objects.requireNonNull(map.get((short) 5108)))[0] & 0xff));
        return bean;
    }

    public static MeasureStationConfigBean getMeasureStationConfig2(Map<Short, Object> map) {
        MeasureStationConfigBean bean = new MeasureStationConfigBean();
        bean.setMeasureStationMode((short) (((byte[]) Objects.requireNonNull(map.get((short) 5000)))[0] & 0xff));
        bean.setLngInitial(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5119)), 0));
        bean.setLatInitial(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5120)), 0));
        bean.setAltitudeInitial(CodeUtils.getDoubleBig((byte[]) Objects.requireNonNull(map.get((short) 5122)), 0));
        return bean;
    }

    /**
     * Each of the first two bytes is printed in hex, so 02 15 gives "V2.15". The value needs at
     * least two bytes, or indexing throws.
     */
    private static String getVersion(Map<Short, byte[]> map) {
        byte[] version = Objects.requireNonNull(map.get((short) 3446));
        return "V" + Integer.toHexString(version[0]) + "." + Integer.toHexString(version[1]);
    }

    /**
     * A null array throws NullPointerException. If the runtime lacks GBK, the stack trace is
     * printed and an empty string is returned.
     */
    private static String getGBK(byte[] bytes) {
        try {
            return new String(Objects.requireNonNull(bytes), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getIP(byte[] bytes) {
        StringBuilder ip = new StringBuilder();
        for (byte b : Objects.requireNonNull(bytes)) {
            if (ip.length() > 0) {
                ip.append(".");
            }
            ip.append(b & 0xff);
        }
        return ip.toString();
    }

    /**
     * 设置参数（0x06）
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The header starts with a zero length at bytes 3–4, because the length is only known once
        // every item has been appended.
        List<Byte> cmd = new ArrayList<>();
        cmd.add((byte) 0xAA);
        cmd.add((byte) 0x01);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x30);
        cmd.add((byte) 0x06);
        // Bytes 11–12 hold the item count, at the same place as the count field of read requests.
        byte[] bytes = CodeUtils.getBytesBig((short) list.size());
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);
        for (OneparanBean bean : list) {
            byte[] data = getBytes(bean);
            if (data != null) {
                for (byte datum : data) {
                    cmd.add(datum);
                }
            }
        }
        //数据域长度
        bytes = CodeUtils.getBytesBig((short) (cmd.size() - 5));
        // The length covers byte 5 through the last item, the same span neatenIDsCall writes; one
        // INT8U item gives 6 + 2 + 4 = 12. It must be set before the trailer is added, or
        // cmd.size() would include those five bytes.
        cmd.set(3, bytes[0]);
        cmd.set(4, bytes[1]);
        // Five placeholder bytes for the key word, CRC and end byte, which getCmdByteArray
        // overwrites in place.
        for (int i = 0; i < 5; i++) {
            cmd.add((byte) 0x00);
        }
        byte[] realCMD = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            realCMD[i] = cmd.get(i);
        }
        return getCmdByteArray(realCMD);
    }

    /**
     * 将配置项转成 ID(2) + 长度(1) + 值
     */
    private static byte[] getBytes(OneparanBean bean) {
        // A null bean yields null, which setParams skips when copying item bytes.
        if (bean == null) {
            return null;
        }
        List<Byte> cmd = new ArrayList<>();
        // The two-byte ID goes first; the length byte can only follow once the value is encoded,
        // because the length depends on the data type.
        byte[] bytes = CodeUtils.getBytesBig(bean.id);
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);
        String dataType = bean.dataType.trim();
        byte[] value = new byte[0];
        // Parsed as a short, then narrowed to one byte, so "200" becomes 0xC8. Text that is not a
        // number throws IllegalArgumentException naming the parameter ID.
        if (dataType.equalsIgnoreCase("INT8U")) {
            short data;
            try {
                data = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            value = new byte[]{(byte) data};
        } else if (dataType.equalsIgnoreCase("INT16U")) {
            int data;
            try {
                data = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            // Parsed as an int and written with getBytesBigShortU, the helper getCmdByteArray also
            // uses for the key word.
            value = CodeUtils.getBytesBigShortU(data);
        } else if (dataType.equalsIgnoreCase("INT32U")) {
            long data;
            try {
                data = Long.parseLong(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            value = CodeUtils.getBytesIntBigU(data);
        } else if (dataType.equalsIgnoreCase("FLOAT")) {
            float data;
            try {
                data = Float.parseFloat(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            value = CodeUtils.getBytesBig(data);
        } else if (dataType.equalsIgnoreCase("DOUBLE")) {
            double data;
            try {
                data = Double.parseDouble(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            value = CodeUtils.getBytesBig(data);
        } else if (dataType.equalsIgnoreCase("STRING")) {
            try {
                // GBK bytes of the text. If the charset is missing, the trace is printed and the
                // value stays empty, so the item goes out with length 0.
                value = bean.value.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (dataType.equalsIgnoreCase("HEXSTRING")) {
            value = CodeUtils.getBytes(bean.value);
        } else if (dataType.equalsIgnoreCase("IP")) {
            String data = bean.value.trim();
            String[] ips = TextUtils.isEmpty(data) ? new String[0] : data.split("\\.");
            value = new byte[ips.length];
            for (int i = 0; i < ips.length; i++) {
                short ipPart = 0;
                try {
                    ipPart = Short.parseShort(ips[i]);
                } catch (Exception e) {
                }
                value[i] = (byte) ipPart;
            }
        }
        // One length byte, then the value. A dataType that matches no branch leaves the value
        // empty, so the item is just the ID plus length 0.
        cmd.add((byte) value.length);
        for (byte b : value) {
            cmd.add(b);
        }
        byte[] byteArray = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            byteArray[i] = cmd.get(i);
        }
        return byteArray;
    }

    /**
     * 批量读取参数（0x05）
     */
    private static byte[] neatenIDsCall(List<Short> ids) {
        // The frame is an 11-byte header, a 2-byte count, 2 bytes per ID and a 5-byte trailer,
        // which is 18 + 2n bytes in total.
        List<Byte> cmd = new ArrayList<>();
        short num = (short) ids.size();
        cmd.add((byte) 0xAA);
        cmd.add((byte) 0x01);
        cmd.add((byte) 0x00);
        // LEN counts from byte 5 up to the trailer: four zeros, 0x30 and 0x05 (6 bytes), the count
        // (2), plus 2 per ID. For 4 IDs that is 16 (0x0010).
        byte[] bytes = CodeUtils.getBytesBig((short) (num * 2 + 6 + 2));
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x00);
        cmd.add((byte) 0x30);
        cmd.add((byte) 0x05);
        bytes = CodeUtils.getBytesBig(num);
        cmd.add(bytes[0]);
        cmd.add(bytes[1]);
        for (short id : ids) {
            bytes = CodeUtils.getBytesBig(id);
            cmd.add(bytes[0]);
            cmd.add(bytes[1]);
        }
        for (int i = 0; i < 5; i++) {
            cmd.add((byte) 0x00);
        }
        byte[] realCMD = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            realCMD[i] = cmd.get(i);
        }
        return getCmdByteArray(realCMD);
    }

    /**
     * 解析设备返回的数据，返回 id--value(byte[])
     */
    public static Map getDataMap(byte[] data) {
        // Returns an empty map, not null, for null, short or inconsistent replies, so a bad reply
        // shows up as missing IDs in the parsers.
        Map<Short, byte[]> map = new HashMap<>();
        if (data == null || data.length < 7) {
            return map;
        }
        // The 16-bit value at byte 5, minus 6, is the length of the item block starting at byte
        // 13. For example, the block 00 02 | 0D 8D 01 01 | 00 15 02 1F 90 is 11 bytes (value 17)
        // and yields {3469 → [01], 21 → [1F 90]}.
        int len = CodeUtils.getShortBigU(data, 5) - 6;
        // At least two bytes are needed for the item count, and the whole block must lie inside
        // the received array.
        if (len < 2 || 13 + len > data.length) {
            return map;
        }
        byte[] dataItemsByte = new byte[len];
        System.arraycopy(data, 13, dataItemsByte, 0, len);
        // The count is read as a signed value, so 0x8000 or more is negative and the loop body
        // does not run.
        short itemCount = CodeUtils.getShortBig(dataItemsByte, 0);
        int index = 2;
        for (int i = 0; i < itemCount; i++) {
            // Stops at a truncated item header or value instead of throwing; items parsed before
            // that point stay in the map.
            if (index + 3 > dataItemsByte.length) {
                break;
            }
            short id = CodeUtils.getShortBig(dataItemsByte, index);
            int dataLen = dataItemsByte[index + 2] & 0xFF;
            if (index + 3 + dataLen > dataItemsByte.length) {
                break;
            }
            byte[] value = new byte[dataLen];
            System.arraycopy(dataItemsByte, index + 3, value, 0, dataLen);
            // A repeated ID replaces the value stored earlier.
            map.put(id, value);
            index += dataLen + 3;
        }
        return map;
    }

    /**
     * 在末尾写入校验码、crc和结束位
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The array is filled in place and returned; its last five bytes must be reserved. The key
        // word is written first because the CRC computed next covers every byte except the last
        // three, including the key word.
        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];
        // The CRC is computed over length − 3 bytes, and its high byte is stored first.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * Every byte before the trailer is added as unsigned 0–255 into a long, so the sum stays
     * non-negative.
     */
    private static int getdwsum(byte[] bytes) {
        long dwsum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            dwsum += bytes[i] >= 0 ? bytes[i] : bytes[i] + 256;
        }
        // Since the sum is non-negative, XOR with 0x78EAFB8D followed by % 32 keeps only the low
        // five bits, giving (sum mod 32) XOR 13. A sum of 500 gives 20 XOR 13 = 25, so
        // EncryKey[25] becomes the key word.
        return EncryKey[(int) ((dwsum ^ 0x78EAFB8DL) % 32)];
    }
}
