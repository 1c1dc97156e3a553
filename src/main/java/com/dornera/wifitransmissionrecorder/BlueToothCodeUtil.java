/*
 * Builds the binary request frames sent to the device and parses its replies. Reads are requested
 * through callDeviceParam and neatenIDsCall (opcode 0x05), writes through setParams, which encodes
 * each bean with getBytes, and relayAction (both opcode 0x06), and the clock is set with
 * timingDevice (opcode 0x04). Every builder writes start byte 0xAA, sequence 0x01, a big-endian
 * length at offsets 3–4 and category 0x30, then leaves five zero bytes that getCmdByteArray fills
 * with a checksum-derived key, a CRC16 and the end byte. A reply goes through getDataMap into an
 * ID-to-bytes map, which getDeviceParam turns into a DeviceConfigSetBean. The only shared state is
 * the static EncryKey table.
 */
package com.dornera.wifitransmissionrecorder;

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
     * Expects the map from getDataMap holding every ID that callDeviceParam requests. A missing ID
     * throws NullPointerException, either from requireNonNull or from a String constructor given
     * null. Device time arrives as unsigned 32-bit seconds; the raw time zone offset, in ms and so
     * divided by 1000, is subtracted before scaling to ms. For example, with an offset of 28800000
     * ms a value of 1000000 gives (1000000 − 28800) × 1000.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean configInfo = new DeviceConfigSetBean();
        // The device address is kept as a hex string rather than decoded to a number.
        configInfo.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));

        //BYTE_10设备IP地址来源
        configInfo.setIpFrom(Objects.requireNonNull(dataMap.get((short) 16))[0]);

        //BYTE_D设备静态IP地址
        StringBuilder staticIP = new StringBuilder();
        // Builds dotted decimal from raw bytes; the & 0xFF reads each byte unsigned, so bytes
        // {0xC0, 0xA8, 0x01, 0x0A} become "192.168.1.10." before the trailing dot is cut.
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 13)).length; i++) {
            staticIP.append((short) (Objects.requireNonNull(dataMap.get((short) 13))[i] & 0xFF)).append(".");
        }
        // Drops only the one trailing dot; an empty byte array leaves an empty string.
        if (staticIP.toString().endsWith(".")) {
            staticIP = new StringBuilder(staticIP.substring(0, staticIP.length() - 1));
        }
        configInfo.setStaticIP(staticIP.toString());

        //BYTE_E设备静态子网掩码
        StringBuilder subnetMask = new StringBuilder();
        // Same dotted-decimal conversion as the static IP, applied to the subnet mask bytes.
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 14)).length; i++) {
            subnetMask.append((short) (Objects.requireNonNull(dataMap.get((short) 14))[i] & 0xFF)).append(".");
        }
        if (subnetMask.toString().endsWith(".")) {
            subnetMask = new StringBuilder(subnetMask.substring(0, subnetMask.length() - 1));
        }
        configInfo.setSubnetMask(subnetMask.toString());

        //BYTE_F设备静态网关地址
        StringBuilder gatewayAddress = new StringBuilder();
        // Same conversion again for the gateway bytes.
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 15)).length; i++) {
            gatewayAddress.append((short) (Objects.requireNonNull(dataMap.get((short) 15))[i] & 0xFF)).append(".");
        }
        if (gatewayAddress.toString().endsWith(".")) {
            gatewayAddress = new StringBuilder(gatewayAddress.substring(0, gatewayAddress.length() - 1));
        }
        configInfo.setGatewayAddress(gatewayAddress.toString());

        //BYTE_13数据上报间隔（秒）
        configInfo.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 19), 0));

        // These three strings are decoded as GBK; if that charset is unavailable the exception is
        // only printed and the fields after the failing one stay unset.
        try {
            //BYTE_N14通信协议地址
            configInfo.setUrl(new String(dataMap.get((short) 20), "GBK"));
            //BYTE_N15E7模块升级URL
            configInfo.setModuleUpgradeUrl(new String(dataMap.get((short) 5607), "GBK"));
            //STRING_6A7固件版本
            configInfo.setFirmwareVersion(new String(dataMap.get((short) 1703), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //BYTE_N15服务器端口
        configInfo.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));

        //BYTE_N15E6接口密码
        configInfo.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));

        //D76 版本号
        StringBuilder mVersion = new StringBuilder(Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]));
        // Each version byte is printed in hex, so bytes {0x01, 0x10} produce "V1.10".
        mVersion.append(".").append(Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]));
        configInfo.setVersion("V" + mVersion.toString());

        //BYTE_138E设备时间
        configInfo.setDeviceTime((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);

        //BYTE_2C数据上报方式
        configInfo.setStoreDataUploadAction(Objects.requireNonNull(dataMap.get((short) 44))[0]);
        //BYTE_26普通记录间隔（分钟）
        configInfo.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 38)), 0));
        //BYTE_27报警记录间隔（秒）
        configInfo.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 39)), 0));
        //BYTE_28数据记录类型
        configInfo.setDataStoreType(Objects.requireNonNull(dataMap.get((short) 40))[0]);
        //BYTE_118延时报警使能
        configInfo.setAlarmEnable(Objects.requireNonNull(dataMap.get((short) 280))[0]);
        //BYTE_119自动校时使能
        configInfo.setAutoTimingEnable(Objects.requireNonNull(dataMap.get((short) 281))[0]);

        //STRING_1717WIFI账号
        try {
            // Second GBK block: as above, a charset failure leaves the WiFi account, password and
            // MAC fields unset while the rest of the bean is still filled.
            configInfo.setWifiAccount(new String(dataMap.get((short) 5911), "GBK"));
            //STRING_1718WIFI密码
            configInfo.setWifiPassword(new String(dataMap.get((short) 5912), "GBK"));
            //STRING_1719模块MAC地址
            configInfo.setMacAddress(new String(dataMap.get((short) 5913), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //BYTE_F8温度上线
        configInfo.setTempMax(CodeUtils.getFloatBig(dataMap.get((short) 248), 0));
        //BYTE_F9温度下线
        configInfo.setTempMin(CodeUtils.getFloatBig(dataMap.get((short) 249), 0));
        //BYTE_FA温度回差
        configInfo.setTempBacklash(CodeUtils.getFloatBig(dataMap.get((short) 250), 0));
        //BYTE_FC温度校准
        configInfo.setTempCalibration(CodeUtils.getFloatBig(dataMap.get((short) 252), 0));
        //BYTE_101温度上限对应的继电器
        configInfo.setTempMaxRelay(Objects.requireNonNull(dataMap.get((short) 257))[0]);
        //BYTE_102温度下限对应的继电器
        configInfo.setTempMInRelay(Objects.requireNonNull(dataMap.get((short) 258))[0]);
        //BYTE_103湿度上线
        configInfo.setHumMax(CodeUtils.getFloatBig(dataMap.get((short) 259), 0));
        //BYTE_104湿度下线
        configInfo.setHumMin(CodeUtils.getFloatBig(dataMap.get((short) 260), 0));
        //BYTE_105湿度回差
        configInfo.setHumBacklash(CodeUtils.getFloatBig(dataMap.get((short) 261), 0));
        //BYTE_107湿度校准
        configInfo.setHumCalibration(CodeUtils.getFloatBig(dataMap.get((short) 263), 0));
        //BYTE_10C湿度上限对应的继电器
        configInfo.setHumMaxRelay(Objects.requireNonNull(dataMap.get((short) 268))[0]);
        //BYTE_10D湿度下限对应的继电器
        configInfo.setHumMinRelay(Objects.requireNonNull(dataMap.get((short) 269))[0]);
        //BYTE_123输出继电器1通断状态
        configInfo.setRelay1Status(Objects.requireNonNull(dataMap.get((short) 291))[0]);
        //BYTE_124输出继电器2通断状态
        configInfo.setRelay2Status(Objects.requireNonNull(dataMap.get((short) 292))[0]);

        // Reaching here means every required lookup succeeded; only the GBK string fields can
        // still be empty.
        return configInfo;
    }

    /**
     * 加密密钥（占位：替换为设备协议的32项密钥表）
     */
    static int[] EncryKey = new int[32];

    /**
     * 封装设置参数指令，加密后
     *
     * @param list 参数列表
     * @return 最终下发指令
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Header bytes go in fixed positions 0–12 so the later set(3/4) calls can patch the length
        // by index.
        List<Byte> listCmd = new ArrayList<>();
        listCmd.add((byte) 0xAA); //恒定起始符

        listCmd.add((byte) 0x01);//对应包序号

        // Index 2 stays zero; indices 3 and 4 are placeholders overwritten once the payload size
        // is known.
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00); //打包长度
        listCmd.add((byte) 0x00); //打包长度
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        // Index 9 holds the parameter category and index 10 the opcode; 0x06 marks a write here.
        listCmd.add((byte) 0x30); //参数类别
        listCmd.add((byte) 0x06); //操作指令

        // The entry count uses list.size() and is cut to 16 bits big-endian.
        byte[] bytes = CodeUtils.getBytesBig((short) list.size());
        listCmd.add(bytes[0]);
        listCmd.add(bytes[1]);

        for (int i = 0; i < list.size(); i++) {
            OneparanBean oneparanBean = list.get(i);
            byte[] byteArray = BlueToothCodeUtil.getBytes(oneparanBean);
            // A null bean yields null from getBytes and adds no bytes to the frame.
            if (byteArray != null) {
                for (byte aByteArray : byteArray) {
                    listCmd.add(aByteArray);
                }
            }
        }

        // The length counts from offset 5 to the end of the payload, that is six header bytes plus
        // count plus entries; with one 4-byte entry the list holds 17 bytes, so the length is 12.
        byte[] bytesLength = CodeUtils.getBytesBig((short) (listCmd.size() - 5));
        listCmd.set(3, bytesLength[0]);
        listCmd.set(4, bytesLength[1]);

        // Five trailer slots are reserved here and filled by getCmdByteArray; it relies on them
        // being exactly the last five bytes.
        listCmd.add((byte) 0); //加密密钥高位
        listCmd.add((byte) 0); //加密密钥低位
        listCmd.add((byte) 0); //CRC校验高位
        listCmd.add((byte) 0); //CRC校验低位
        listCmd.add((byte) 0); //结束符

        byte[] bs = new byte[listCmd.size()];
        for (int j = 0; j < listCmd.size(); j++) {
            bs[j] = listCmd.get(j);
        }

        // The key, CRC and end byte are computed over this array in place.
        return BlueToothCodeUtil.getCmdByteArray(bs);
    }

    /**
     * Writes one single-byte value to one parameter ID, producing the same frame setParams would
     * for one entry of length 1.
     */
    public static byte[] relayAction(short id, byte newValue) {
        List<Byte> listCmd = new ArrayList<>();
        listCmd.add((byte) 0xAA); //恒定起始符

        listCmd.add((byte) 0x01);//对应包序号

        listCmd.add((byte) 0x00);

        // Unlike setParams, the length is computed before the header is finished, so it must match
        // the bytes appended later.
        int mCmdLength = 0;
        List<Byte> tmpList = new ArrayList<>();
        byte[] bytes = new byte[]{newValue};

        // The entry is the big-endian ID, a length byte of 1, then the value.
        byte[] bytesID = CodeUtils.getBytesBig(id);
        for (byte b : bytesID) {
            tmpList.add(b);
        }
        tmpList.add((byte) 0x01);

        tmpList.add(bytes[0]);
        // Six header bytes from offset 5, two count bytes and the 4-byte entry give 6 + 2 + 4 =
        // 12.
        mCmdLength = 6 + 2 + tmpList.size();

        byte[] bytesLength = CodeUtils.getBytesBig((short) mCmdLength);
        listCmd.add(bytesLength[0]); //打包长度
        listCmd.add(bytesLength[1]); //打包长度

        // Indices 5–8 stay zero, as in every other frame built here.
        listCmd.add((byte) 0);
        listCmd.add((byte) 0);
        listCmd.add((byte) 0);
        listCmd.add((byte) 0);

        listCmd.add((byte) 0x30); //参数类别
        listCmd.add((byte) 0x06); //操作指令

        // The count is fixed at 1 because exactly one entry follows.
        byte[] bytesSize = CodeUtils.getBytesBig((short) 1);
        listCmd.add(bytesSize[0]);
        listCmd.add(bytesSize[1]);

        listCmd.addAll(tmpList);

        // Trailer placeholders for getCmdByteArray, which writes to the last five positions.
        listCmd.add((byte) 0); //加密密钥高位
        listCmd.add((byte) 0); //加密密钥低位
        listCmd.add((byte) 0); //CRC校验高位
        listCmd.add((byte) 0); //CRC校验低位
        listCmd.add((byte) 0); //结束符

        byte[] bs = new byte[listCmd.size()];
        for (int j = 0; j < listCmd.size(); j++) {
            bs[j] = listCmd.get(j);
        }
        return BlueToothCodeUtil.getCmdByteArray(bs);
    }

    /**
     * Requests the 36 IDs that getDeviceParam decodes. Removing one here makes getDeviceParam
     * throw, and adding one means also decoding it there. Order does not matter, because the reply
     * is keyed by ID.
     */
    public static byte[] callDeviceParam() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4831); // 0x12DF, 设备地址
        ids.add((short) 13);// 0x0D, 设备静态IP地址
        ids.add((short) 14);// 0x0E, 设备静态子网掩码
        ids.add((short) 15); // 0x0F, 设备静态网关地址
        ids.add((short) 16); // 参数，设备IP地址来源
        ids.add((short) 19); // 参数，数据上报间隔（秒）
        ids.add((short) 20); // 参数，通信协议地址
        ids.add((short) 5607); // 参数，模块升级URL
        ids.add((short) 1703); // 参数，固件版本
        ids.add((short) 21); // 参数，服务器端口

        ids.add((short) 5606); // 参数,接口密码
        ids.add((short) 3446); // 参数,版本号

        ids.add((short) 5006); // 参数,设备时间(138E)

        ids.add((short) 44); // 参数，记录上报方式
        ids.add((short) 38); // 参数，普通记录间隔（分钟）
        ids.add((short) 39); // 参数，报警记录间隔（秒）
        ids.add((short) 40); // 参数，数据记录类型

        ids.add((short) 280); // 参数,118, 延时报警使能
        ids.add((short) 281); // 参数,119, 自动校时使能

        ids.add((short) 248); // 参数,F8,温度上限
        ids.add((short) 249); // 参数,F9,温度下限
        ids.add((short) 250); // 参数,FA,温度回差
        ids.add((short) 252); // 参数,FC,温度校准
        ids.add((short) 257); // 参数,101,温度上限对应的继电器
        ids.add((short) 258); // 参数,102,温度下限对应的继电器
        ids.add((short) 259); // 参数,103,湿度上限
        ids.add((short) 260); // 参数,104,湿度下限
        ids.add((short) 261); // 参数,105,湿度回差

        ids.add((short) 263); // 参数,107,湿度校准
        ids.add((short) 268); // 参数,10C,湿度上限对应的继电器
        ids.add((short) 269); // 参数,10D,湿度下限对应的继电器
        ids.add((short) 291); // 参数,123,输出继电器1通断状态
        ids.add((short) 292); // 参数,124,输出继电器2通断状态

        ids.add((short) 5911); // 参数,1717,wifi账号
        ids.add((short) 5912); // 参数,1718,wifi密码
        ids.add((short) 5913); // 参数,1719,MAC地址
        
        // With 36 IDs the length field is 6 + 2 + 72 = 80 and the whole frame is 90 bytes.
        return BlueToothCodeUtil.neatenIDsCall(ids);
    }
    
    /**
     * Builds a fixed 20-byte clock frame with opcode 0x04 and no count field; its length 0x0A
     * covers the six header bytes plus four time bytes.
     */
    public static byte[] timingDevice() {
        // Indices 11–14 are the zero slots for the time and indices 15–19 are the trailer.
        byte[] bytes = {
                (byte)0xAA ,0x01 ,0x00 ,0x00 ,0x0A ,0x00 ,0x00 ,0x00 ,0x00 ,
                0x30 ,0x04 ,0x00 ,0x00 ,0x00 ,0x00 ,0
                ,0 ,0 ,0 ,0};
        // Seconds are taken from DateUtil's millisecond value for the current time zone, dropping
        // the fraction.
        long nowTime = DateUtil.currentTimeZoneMillisLong()/1000;
        byte[] timeBytes = CodeUtils.getBytesIntBigU(nowTime);
        // The encoded seconds are copied from index 11 and must end before index 15, where the
        // trailer begins.
        System.arraycopy(timeBytes,0,bytes,11,timeBytes.length);
        // Key, CRC and end byte are filled in last, so they cover the time bytes.
        return getCmdByteArray(bytes);
    }

    /**
     * 根据参数实体转换为字节数组，需判断数据类型，酌情处理
     *
     * @param bean
     * @return
     */
    public static byte[] getBytes(OneparanBean bean) {
        // The output is ID (2), a length byte, then the value. A null bean returns null. An
        // unknown type emits only the two ID bytes, with no length byte. Numeric values that fail
        // to parse throw IllegalArgumentException.
        if (bean != null) {
            List<Byte> listCmd = new ArrayList<>();

            //参数ID
            byte[] bytesID = CodeUtils.getBytesBig(bean.id);
            listCmd.add(bytesID[0]);
            listCmd.add(bytesID[1]);

            // The type name is trimmed and matched case-insensitively; a null dataType throws
            // NullPointerException here.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U")) {
                short value = 0;
                try {
                    // Parsed as a short, then cut to the low byte, so "300" is sent as 44 and "-1"
                    // as 0xFF.
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                listCmd.add((byte) 1);
                listCmd.add((byte) value);
            } else if (type.equalsIgnoreCase("INT8S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                listCmd.add((byte) 1);
                listCmd.add((byte) value);
            } else if (type.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBig(value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                int value = 0;
                try {
                    // INT16U parses to int so values up to 65535 are accepted before
                    // getBytesBigShortU packs them into two bytes.
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBigShortU(value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // INT16VERSION sends a zero length byte and no value bytes.
                listCmd.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBig(value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                long value = 0;
                try {
                    // INT32U parses to long so values above Integer.MAX_VALUE fit before being
                    // packed unsigned.
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesIntBigU(value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] bytes = CodeUtils.getBytesBig(value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent; an empty value throws
                // StringIndexOutOfBoundsException.
                byte bV = CodeUtils.getByte(bean.value.charAt(0));
                listCmd.add((byte) 1);
                listCmd.add(bV);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte keeps only the low eight bits of the GBK byte count, so a
                    // value must encode to at most 255 bytes to be framed correctly. If GBK is
                    // unavailable only the ID bytes are returned.
                    byte[] bytes = bean.value.getBytes("GBK");
                    listCmd.add((byte) bytes.length);
                    for (byte aByteArray : bytes) {
                        listCmd.add(aByteArray);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // The password is encoded as US-ASCII, matching how getDeviceParam decodes ID
                // 5606.
                byte[] bytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING")) {
                // HEXSTRING and BCD share the same CodeUtils conversion, so both produce identical
                // bytes for the same text.
                byte[] bytes = CodeUtils.getBytes(bean.value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("BCD")) {
                byte[] bytes = CodeUtils.getBytes(bean.value);
                listCmd.add((byte) bytes.length);
                for (byte aByteArray : bytes) {
                    listCmd.add(aByteArray);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String str = bean.value.trim();
                if (TextUtils.isEmpty(str)) {
                    str = "";
                }
                // An empty value gives no parts. Each part is truncated to one byte.
                String[] strs = TextUtils.isEmpty(str) ? new String[0] : str.split("\\.");
                listCmd.add((byte) strs.length);
                for (String s : strs) {
                    short ipPart = 0;
                    try {
                        // A part that does not parse stays 0 and values above 255 wrap, so
                        // "192.168.x.1" sends 192, 168, 0, 1.
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    byte bV = (byte) ipPart;
                    listCmd.add(bV);
                }
            }

            byte[] bs = new byte[listCmd.size()];
            for (int j = 0; j < listCmd.size(); j++) {
                bs[j] = listCmd.get(j);
            }
            return bs;
        }
        return null;
    }

    /**
     * 封装采集，非加密指令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a read request listing only IDs; the device's reply is parsed by getDataMap.
        List<Byte> listCmd = new ArrayList<>();
        short size = (short) ids.size();
        listCmd.add((byte) 0xAA); //恒定起始符

        listCmd.add((byte) 0x01);//对应包序号

        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00); //打包长度
        listCmd.add((byte) 0x00); //打包长度
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x00);
        listCmd.add((byte) 0x30); //参数类别
        // Opcode 0x05 marks a read, as opposed to 0x06 for writes.
        listCmd.add((byte) 0x05); //操作指令

        byte[] bytes = CodeUtils.getBytesBig(size);
        listCmd.add(bytes[0]);
        listCmd.add(bytes[1]);
        // The payload size is known up front, so the length is set right away: six header bytes,
        // the 2-byte count and two bytes per ID, e.g. 3 IDs give 14.
        int mLen = 6 + 2 + size * 2;
        byte[] lenbytes = CodeUtils.getBytesBig((short) mLen);
        listCmd.set(3, lenbytes[0]);
        listCmd.set(4, lenbytes[1]);
        // IDs are written in list order, big-endian; duplicates are sent as given.
        for (Short id : ids) {
            byte[] bytesID = CodeUtils.getBytesBig(id);
            listCmd.add(bytesID[0]);
            listCmd.add(bytesID[1]);
        }

        // Trailer placeholders; getCmdByteArray overwrites the last five bytes.
        listCmd.add((byte) 0); //加密密钥高位
        listCmd.add((byte) 0); //加密密钥低位
        listCmd.add((byte) 0); //CRC校验高位
        listCmd.add((byte) 0); //CRC校验低位
        listCmd.add((byte) 0); //结束符

        byte[] bs = new byte[listCmd.size()];
        for (int j = 0; j < listCmd.size(); j++) {
            bs[j] = listCmd.get(j);
        }
        return getCmdByteArray(bs);
    }

    /**
     * 解析应答数据，获取参数ID与参数值
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {

        //解包，获取key、value
        Map<Short, byte[]> params = new HashMap<>();
        params.clear();

        // Anything shorter than the 13 bytes before the content yields an empty map rather than an
        // exception.
        if (data == null || data.length < 13) {
            return params;
        }
        // The reply carries its length unsigned at offsets 5–6; subtracting 6 leaves the content
        // size starting at offset 13, e.g. a field of 80 gives 74 bytes.
        int mLen = CodeUtils.getShortBigU(data, 5) - 6;
        // At least the 2-byte count must be present and the content must fit in the received data;
        // otherwise the map stays empty.
        if (mLen < 2 || mLen > data.length - 13) {
            return params;
        }
        byte[] contentArray = new byte[mLen];
        System.arraycopy(data, 13, contentArray, 0, mLen);

        // 前2个字节为参数个数，之后依次为 ID(2) + 长度(1) + 参数值
        int mPosition = 2;
        // The count is read signed, so a count above 32767 reads as negative and the loop does not
        // run.
        short size = CodeUtils.getShortBig(contentArray, 0);

        for (int j = 0; j < size; j++) {
            // An entry needs at least ID plus length byte; a truncated tail stops parsing and
            // keeps the entries already read.
            if (mPosition + 3 > mLen) {
                break;
            }
            short id = CodeUtils.getShortBig(new byte[]{(byte) (contentArray[mPosition] & 0xff), (byte) (contentArray[mPosition + 1] & 0xff)}, 0);
            mPosition += 2;
            // The length byte is unsigned, 0–255; 0 stores an empty array for that ID.
            short len = (short) (contentArray[mPosition] & 0xff);
            mPosition += 1;
            // A value running past the content ends parsing without storing that entry.
            if (mPosition + len > mLen) {
                break;
            }
            byte[] contentBytes = new byte[len];
            System.arraycopy(contentArray, mPosition, contentBytes, 0, len);
            for (int i = 0; i < contentBytes.length; i++) {
                contentBytes[i] = (byte) (contentBytes[i] & 0xff);
            }
            mPosition += len;
            // A repeated ID replaces the earlier value, since this is a HashMap put.
            params.put(id, contentBytes);
        }

        return params;
    }

    /**
     * Requires the last five bytes to be reserved. The key is written first because the CRC covers
     * it, then the CRC over everything before its own two bytes, then end byte 22. The array is
     * changed in place and returned.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        int key = getEncryKeyByChecksum(cmd);//和校验方式加密
        byte[] keyBytes = CodeUtils.getBytesBigShortU(key);
        cmd[cmd.length - 5] = keyBytes[0];
        cmd[cmd.length - 4] = keyBytes[1];


        // CRC16 runs over length − 3 bytes, covering the header, payload and key.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 22;
        return cmd;
    }

    //和校验方式加密
    private static int getEncryKeyByChecksum (byte[] value){
        long sum = 0;
        // Sums the unsigned bytes before the five-byte trailer, so the key never depends on its
        // own slots.
        for(int i=0;i<value.length-5;i++){
            int tempInt = value[i];
            // Java bytes are signed; adding 256 turns 0xAA (−86) into 170.
            if (tempInt < 0){
                tempInt += 256;
            }
            sum += tempInt;
        }
        //countID =（参数校验和^78EAFB8D）%32
        long d = (sum ^ 0x78EAFB8D) % 32;
        // The chosen table entry becomes the 16-bit key written by getCmdByteArray.
        return EncryKey[(int) d];
    }


}
