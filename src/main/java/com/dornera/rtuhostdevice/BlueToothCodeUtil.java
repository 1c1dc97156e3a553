/*
 * Builds the byte frames this app sends to a device and parses the frames it gets back. There are
 * two kinds of request: the call* methods list parameter ids and pass them to neatenIDsCall, which
 * builds a batch-read frame (command 0x30 0x05). setParams encodes each OneparanBean through
 * getBytes into a write frame (command 0x30 0x06). Both frames end in getCmdByteArray, which fills
 * a five-byte trailer with a checksum from getdwsum and the shared static EncryKey table, then a
 * CRC16 and 0x16. On the reply side, getDataMap turns a frame into an id-to-bytes map, and
 * getDeviceParam turns that map into a DeviceConfigSetBean.
 */
package com.dornera.rtuhostdevice;

import android.text.TextUtils;

import com.dornera.rtuhostdevice.bean.DeviceConfigSetBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 蓝牙下发编码工具类
 */
public class BlueToothCodeUtil {

    /**
     * 校验值密钥表（32项，占位值）
     */
    static int[] EncryKey = new int[32];

    /**
     * 拼出查询设备参数的命令
     *
     * @return 字节数据
     */
    public static byte[] callDeviceParam() {
        // Requests 22 ids: the length field is 22*2+8 = 52 and the frame is 62 bytes.
        // getDeviceParam reads every one of these ids back, and all of them except 51 and 52 must
        // be present in the parsed reply. Keep the two lists in step.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 17);
        ids.add((short) 18);
        ids.add((short) 19);
        ids.add((short) 20);
        ids.add((short) 21);
        ids.add((short) 56);
        ids.add((short) 247);
        ids.add((short) 248);
        ids.add((short) 250);
        ids.add((short) 6806);
        ids.add((short) 3446);
        ids.add((short) 0x1CD5);
        ids.add((short) 0x1CEB);
        ids.add((short) 0x1D01);
        ids.add((short) 0x1D17);
        ids.add((short) 0x15E7);
        ids.add((short) 0x15E8);
        ids.add((short) 0x12DF);
        ids.add((short) 0x12E3);
        ids.add((short) 0x15E6);
        ids.add((short) 51);
        ids.add((short) 52);
        return neatenIDsCall(ids);
    }

    /**
     * 根据设备返回的ID 和 数据 转换成基站实体类
     *
     * @param dataMap 数据Map，包含ID和数据
     * @return DeviceConfigSetBean
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map that getDataMap builds from the reply to callDeviceParam. If a required
        // id is missing, the method throws NullPointerException, either from .length or from
        // requireNonNull, and no bean is returned for a partial reply.
        DeviceConfigSetBean result = new DeviceConfigSetBean();
        result.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        try {
            // An empty value becomes "" without decoding; any other value is decoded as GBK. If
            // the charset is unavailable, the catch ends the block, so this text field and the
            // ones after it stay unset while the numeric fields below are still filled.
            result.setUrl((dataMap.get((short) 20)).length == 0 ? "" : new String(dataMap.get((short) 20), "GBK"));
            result.setIccid((dataMap.get((short) 0x12E3)).length == 0 ? "" : new String(dataMap.get((short) 0x12E3), "GBK"));
            result.setModuleUpgradeUrl((dataMap.get((short) 0x15E7)).length == 0 ? "" : new String(dataMap.get((short) 0x15E7), "GBK"));
            result.setText1((dataMap.get((short) 0x1CD5)).length == 0 ? "" : new String(dataMap.get((short) 0x1CD5), "GBK"));
            result.setText2((dataMap.get((short) 0x1CEB)).length == 0 ? "" : new String(dataMap.get((short) 0x1CEB), "GBK"));
            result.setText3((dataMap.get((short) 0x1D01)).length == 0 ? "" : new String(dataMap.get((short) 0x1D01), "GBK"));
            result.setText4((dataMap.get((short) 0x1D17)).length == 0 ? "" : new String(dataMap.get((short) 0x1D17), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Numeric fields are read from offset 0 of each value, as unsigned 16-bit or as float. Ids
        // written in hex here are the decimal ids requested in callDeviceParam: 0x15 = 21, 0x11 =
        // 17, 0x38 = 56, 0xF7 = 247 and 0x1A96 = 6806.
        result.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x15)), 0));
        result.setModuleUpgradePort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x15E8)), 0));
        result.setGprsLoginInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x11)), 0));
        result.setGprsHeartInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x12)), 0));
        result.setGprsDataInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x13)), 0));
        result.setLedRefreshInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x38)), 0));
        result.setChannel1AlarmDaley(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0xF7)), 0));
        result.setChannel1Analog1Upper(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0xF8)), 0));
        result.setChannel1Analog1Deviation(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0xFA)), 0));
        result.setBroadcastInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x1A96)), 0));
        // Volume and speed are optional. A missing, null or empty value leaves the bean field at
        // its default instead of throwing.
        if (dataMap.containsKey((short) 51) && dataMap.get((short) 51) != null && dataMap.get((short) 51).length > 0) {
            result.setVolume(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 51)), 0));
        }
        if (dataMap.containsKey((short) 52) && dataMap.get((short) 52) != null && dataMap.get((short) 52).length > 0) {
            result.setSpeed(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 52)), 0));
        }
        // The password is decoded as ASCII. An empty value gives "", but a missing id throws.
        result.setPassword(new String((dataMap.get((short) 0x15E6)), StandardCharsets.US_ASCII));
        StringBuilder version = new StringBuilder();
        // Builds the version from the first two bytes of id 0x0D76 (3446) as lowercase hex with no
        // padding. For example, bytes 0x01 0x0A give "V1.a" and 0x02 0x10 give "V2.10". A value
        // shorter than two bytes throws ArrayIndexOutOfBoundsException.
        version.append(Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0] & 0xFF))
                .append(".")
                .append(Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[1] & 0xFF));
        result.setVersion("V" + version);
        return result;
    }

    /**
     * Reads 96 ids in one frame: the 64 consecutive ids 0x1BBC to 0x1BFB, then 16 pairs that start
     * at 0xFD/0xFE and step by 0x19 (25) up to 0x274/0x275. The length field is 96*2+8 = 200 and
     * the frame is 210 bytes. This class does not decode the reply beyond the raw map from
     * getDataMap.
     */
    public static byte[] callChannelModuleParams1() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x1BBC);
        ids.add((short) 0x1BBD);
        ids.add((short) 0x1BBE);
        ids.add((short) 0x1BBF);
        ids.add((short) 0x1BC0);
        ids.add((short) 0x1BC1);
        ids.add((short) 0x1BC2);
        ids.add((short) 0x1BC3);
        ids.add((short) 0x1BC4);
        ids.add((short) 0x1BC5);
        ids.add((short) 0x1BC6);
        ids.add((short) 0x1BC7);
        ids.add((short) 0x1BC8);
        ids.add((short) 0x1BC9);
        ids.add((short) 0x1BCA);
        ids.add((short) 0x1BCB);
        ids.add((short) 0x1BCC);
        ids.add((short) 0x1BCD);
        ids.add((short) 0x1BCE);
        ids.add((short) 0x1BCF);
        ids.add((short) 0x1BD0);
        ids.add((short) 0x1BD1);
        ids.add((short) 0x1BD2);
        ids.add((short) 0x1BD3);
        ids.add((short) 0x1BD4);
        ids.add((short) 0x1BD5);
        ids.add((short) 0x1BD6);
        ids.add((short) 0x1BD7);
        ids.add((short) 0x1BD8);
        ids.add((short) 0x1BD9);
        ids.add((short) 0x1BDA);
        ids.add((short) 0x1BDB);
        ids.add((short) 0x1BDC);
        ids.add((short) 0x1BDD);
        ids.add((short) 0x1BDE);
        ids.add((short) 0x1BDF);
        ids.add((short) 0x1BE0);
        ids.add((short) 0x1BE1);
        ids.add((short) 0x1BE2);
        ids.add((short) 0x1BE3);
        ids.add((short) 0x1BE4);
        ids.add((short) 0x1BE5);
        ids.add((short) 0x1BE6);
        ids.add((short) 0x1BE7);
        ids.add((short) 0x1BE8);
        ids.add((short) 0x1BE9);
        ids.add((short) 0x1BEA);
        ids.add((short) 0x1BEB);
        ids.add((short) 0x1BEC);
        ids.add((short) 0x1BED);
        ids.add((short) 0x1BEE);
        ids.add((short) 0x1BEF);
        ids.add((short) 0x1BF0);
        ids.add((short) 0x1BF1);
        ids.add((short) 0x1BF2);
        ids.add((short) 0x1BF3);
        ids.add((short) 0x1BF4);
        ids.add((short) 0x1BF5);
        ids.add((short) 0x1BF6);
        ids.add((short) 0x1BF7);
        ids.add((short) 0x1BF8);
        ids.add((short) 0x1BF9);
        ids.add((short) 0x1BFA);
        ids.add((short) 0x1BFB);
        ids.add((short) 0xFD);
        ids.add((short) 0xFE);
        ids.add((short) 0x116);
        ids.add((short) 0x117);
        ids.add((short) 0x12F);
        ids.add((short) 0x130);
        ids.add((short) 0x148);
        ids.add((short) 0x149);
        ids.add((short) 0x161);
        ids.add((short) 0x162);
        ids.add((short) 0x17A);
        ids.add((short) 0x17B);
        ids.add((short) 0x193);
        ids.add((short) 0x194);
        ids.add((short) 0x1AC);
        ids.add((short) 0x1AD);
        ids.add((short) 0x1C5);
        ids.add((short) 0x1C6);
        ids.add((short) 0x1DE);
        ids.add((short) 0x1DF);
        ids.add((short) 0x1F7);
        ids.add((short) 0x1F8);
        ids.add((short) 0x210);
        ids.add((short) 0x211);
        ids.add((short) 0x229);
        ids.add((short) 0x22A);
        ids.add((short) 0x242);
        ids.add((short) 0x243);
        ids.add((short) 0x25B);
        ids.add((short) 0x25C);
        ids.add((short) 0x274);
        ids.add((short) 0x275);
        return neatenIDsCall(ids);
    }

    /**
     * Continues where callChannelModuleParams1 stops: ids 0x1BFC to 0x1C3B follow 0x1BFB, and the
     * pairs resume at 0x28D (0x274 + 25) and end at 0x404/0x405. This also gives 96 ids and a
     * 210-byte frame.
     */
    public static byte[] callChannelModuleParams2() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x1BFC);
        ids.add((short) 0x1BFD);
        ids.add((short) 0x1BFE);
        ids.add((short) 0x1BFF);
        ids.add((short) 0x1C00);
        ids.add((short) 0x1C01);
        ids.add((short) 0x1C02);
        ids.add((short) 0x1C03);
        ids.add((short) 0x1C04);
        ids.add((short) 0x1C05);
        ids.add((short) 0x1C06);
        ids.add((short) 0x1C07);
        ids.add((short) 0x1C08);
        ids.add((short) 0x1C09);
        ids.add((short) 0x1C0A);
        ids.add((short) 0x1C0B);
        ids.add((short) 0x1C0C);
        ids.add((short) 0x1C0D);
        ids.add((short) 0x1C0E);
        ids.add((short) 0x1C0F);
        ids.add((short) 0x1C10);
        ids.add((short) 0x1C11);
        ids.add((short) 0x1C12);
        ids.add((short) 0x1C13);
        ids.add((short) 0x1C14);
        ids.add((short) 0x1C15);
        ids.add((short) 0x1C16);
        ids.add((short) 0x1C17);
        ids.add((short) 0x1C18);
        ids.add((short) 0x1C19);
        ids.add((short) 0x1C1A);
        ids.add((short) 0x1C1B);
        ids.add((short) 0x1C1C);
        ids.add((short) 0x1C1D);
        ids.add((short) 0x1C1E);
        ids.add((short) 0x1C1F);
        ids.add((short) 0x1C20);
        ids.add((short) 0x1C21);
        ids.add((short) 0x1C22);
        ids.add((short) 0x1C23);
        ids.add((short) 0x1C24);
        ids.add((short) 0x1C25);
        ids.add((short) 0x1C26);
        ids.add((short) 0x1C27);
        ids.add((short) 0x1C28);
        ids.add((short) 0x1C29);
        ids.add((short) 0x1C2A);
        ids.add((short) 0x1C2B);
        ids.add((short) 0x1C2C);
        ids.add((short) 0x1C2D);
        ids.add((short) 0x1C2E);
        ids.add((short) 0x1C2F);
        ids.add((short) 0x1C30);
        ids.add((short) 0x1C31);
        ids.add((short) 0x1C32);
        ids.add((short) 0x1C33);
        ids.add((short) 0x1C34);
        ids.add((short) 0x1C35);
        ids.add((short) 0x1C36);
        ids.add((short) 0x1C37);
        ids.add((short) 0x1C38);
        ids.add((short) 0x1C39);
        ids.add((short) 0x1C3A);
        ids.add((short) 0x1C3B);
        ids.add((short) 0x28D);
        ids.add((short) 0x28E);
        ids.add((short) 0x2A6);
        ids.add((short) 0x2A7);
        ids.add((short) 0x2BF);
        ids.add((short) 0x2C0);
        ids.add((short) 0x2D8);
        ids.add((short) 0x2D9);
        ids.add((short) 0x2F1);
        ids.add((short) 0x2F2);
        ids.add((short) 0x30A);
        ids.add((short) 0x30B);
        ids.add((short) 0x323);
        ids.add((short) 0x324);
        ids.add((short) 0x33C);
        ids.add((short) 0x33D);
        ids.add((short) 0x355);
        ids.add((short) 0x356);
        ids.add((short) 0x36E);
        ids.add((short) 0x36F);
        ids.add((short) 0x387);
        ids.add((short) 0x388);
        ids.add((short) 0x3A0);
        ids.add((short) 0x3A1);
        ids.add((short) 0x3B9);
        ids.add((short) 0x3BA);
        ids.add((short) 0x3D2);
        ids.add((short) 0x3D3);
        ids.add((short) 0x3EB);
        ids.add((short) 0x3EC);
        ids.add((short) 0x404);
        ids.add((short) 0x405);
        return neatenIDsCall(ids);
    }

    /**
     * 设置参数
     *
     * @param list 参数数据
     * @return 字节数据
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Uses the same eleven-byte header as neatenIDsCall: 0xAA, 0x01, a zero byte, two length
        // bytes, four zero bytes, then the command. The length bytes at indexes 3 and 4 are
        // placeholders here and are patched once the payload size is known.
        List<Byte> hexData = new ArrayList<>();
        hexData.add((byte) 0xAA);
        hexData.add((byte) 0x01);
        hexData.add((byte) 0);
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add((byte) 0x30);
        hexData.add((byte) 0x06);

        // The item count uses list.size(). A null entry adds no bytes but is still counted.
        byte[] size = CodeUtils.getBytesBig((short) list.size());
        hexData.add(size[0]);
        hexData.add(size[1]);

        // Appends each entry as id, length byte, value, as built by getBytes. An
        // IllegalArgumentException for a bad value propagates out, so no frame is built at all.
        for (int i = 0; i < list.size(); i++) {
            byte[] data = getBytes(list.get(i));
            if (data != null) {
                for (byte value : data) {
                    hexData.add(value);
                }
            }
        }
        // The length counts from offset 5 to the end of the payload. It excludes the first five
        // bytes and the trailer, which is not appended yet. For example, one INT8U item gives 11
        // header + 2 count + 4 item bytes = 17, so the length is 12. It must be patched before
        // getCmdByteArray runs, because the checksum and CRC cover these bytes.
        byte[] length = CodeUtils.getBytesBig((short) (hexData.size() - 5));

        hexData.set(3, length[0]);
        hexData.set(4, length[1]);
        // Five placeholder bytes that getCmdByteArray overwrites with the two checksum bytes, the
        // two CRC bytes and 0x16.
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));
        hexData.add(((byte) 0));

        byte[] data = new byte[hexData.size()];
        for (int i = 0; i < hexData.size(); i++) {
            data[i] = hexData.get(i);
        }
        return getCmdByteArray(data);
    }

    /**
     * 根据参数实体类以及参数类型得到其字节数据
     *
     * @param bean 参数
     * @return 字节数据
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> byteList = new ArrayList<>();

            // Each entry starts with the two id bytes from CodeUtils.getBytesBig, then a length
            // byte, then the value bytes. Each branch below writes its own length byte.
            byte[] idBytes = CodeUtils.getBytesBig(bean.id);
            byteList.add(idBytes[0]);
            byteList.add(idBytes[1]);

            // dataType is trimmed and compared ignoring case, so a null dataType throws
            // NullPointerException. An unrecognised type matches no branch, and the entry is just
            // the two id bytes with no length byte.
            String dataType = bean.dataType.trim();
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                // Unparsable text throws IllegalArgumentException, and this rule holds for every
                // numeric type below. The parsed short is truncated to one byte, so 200 is sent as 0xC8.
                int value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byteList.add((byte) 1);
                byteList.add((byte) value);

            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // Parsed as int, so values above Short.MAX_VALUE, such as 40000, are accepted
                // before conversion to unsigned 16-bit bytes.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBigShortU(value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // Writes a length byte of 0 with no value bytes, whatever bean.value holds.
                byteList.add((byte) 0);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // Parsed as long, so values above Integer.MAX_VALUE are accepted for the unsigned
                // 32-bit conversion.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesIntBigU(value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] data = CodeUtils.getBytesBig(value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent. An empty value throws
                // StringIndexOutOfBoundsException, which is not wrapped the way numeric errors
                // are.
                byte data = CodeUtils.getByte(bean.value.charAt(0));
                byteList.add((byte) 1);
                byteList.add(data);
            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte is the GBK byte count, so a Chinese character counts as two.
                    // If the charset is unavailable, the stack trace is printed and the entry
                    // keeps only its id bytes.
                    byte[] data = bean.value.getBytes("GBK");
                    byteList.add((byte) data.length);
                    for (byte b : data) {
                        byteList.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                byte[] data = bean.value.getBytes(StandardCharsets.US_ASCII);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {
                // Hex or BCD text is converted by CodeUtils.getBytes, and the length byte is the
                // number of bytes it returns.
                byte[] data = CodeUtils.getBytes(bean.value);
                byteList.add((byte) data.length);
                for (byte b : data) {
                    byteList.add(b);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String ip = bean.value.trim();
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                String[] ips = ip.isEmpty() ? new String[0] : ip.split("\\.");
                byteList.add((byte) ips.length);
                for (String ipStr : ips) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(ipStr);
                    } catch (Exception e) {
                    }
                    byteList.add((byte) ipPart);
                }
            }

            // Copies the list into a byte array. A null bean skips all of this and returns null,
            // which setParams then skips.
            byte[] bytes = new byte[byteList.size()];
            for (int i = 0; i < byteList.size(); i++) {
                bytes[i] = byteList.get(i);
            }
            return bytes;
        }
        return null;
    }

    /**
     * 获取一个指定功能批量读ID 数据请求代码
     *
     * @param ids ID集合
     * @return 字节数据
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a batch-read frame: 0xAA 0x01 0x00, a length, four zero bytes, 0x30 0x05, a
        // two-byte id count, two bytes per id, and five trailer bytes. For example, 3 ids give a
        // length of 14 and a frame of 11 + 2 + 6 + 5 = 24 bytes.
        List<Byte> bytes = new ArrayList<>();
        short size = (short) ids.size();
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        bytes.add((byte) 0);
        // The length covers the four zero bytes, two command bytes, two count bytes and 2 bytes
        // per id, which is where size*2 + 6 + 2 comes from; 96 ids give 200.
        byte[] data = CodeUtils.getBytesBig((short) (size * 2 + 6 + 2));
        bytes.add(data[0]);
        bytes.add(data[1]);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x05);
        byte[] sizes = CodeUtils.getBytesBig(size);
        bytes.add(sizes[0]);
        bytes.add(sizes[1]);
        for (short id : ids) {
            byte[] dt = CodeUtils.getBytesBig(id);
            bytes.add(dt[0]);
            bytes.add(dt[1]);
        }
        // Placeholders that getCmdByteArray fills with the checksum, the CRC and the end byte.
        bytes.add(((byte) 0));
        bytes.add(((byte) 0));
        bytes.add(((byte) 0));
        bytes.add(((byte) 0));
        bytes.add(((byte) 0));

        byte[] bts = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            bts[i] = bytes.get(i);
        }
        return getCmdByteArray(bts);
    }

    /**
     * 数据解析 得到一个Map采集数据
     *
     * @param bytes 字节数据
     * @return Map
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes) {
        // Parses a reply frame: the length field is at offset 5 and the payload starts at offset
        // 13. Null input or input shorter than 13 bytes returns an empty map.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (bytes == null || bytes.length < 13) {
            return map;
        }
        // Reads the field as unsigned 16-bit and subtracts 6 to get the payload size. For example,
        // a field of 0x0010 (16) gives 10 payload bytes at offsets 13 to 22. It is rejected if
        // fewer than 2 (no room for the count) or larger than the frame holds.
        int dataLength = CodeUtils.getShortBigU(bytes, 5) - 6;
        if (dataLength < 2 || dataLength > bytes.length - 13) {
            return map;
        }
        byte[] data = new byte[dataLength];
        System.arraycopy(bytes, 13, data, 0, data.length);
        // The payload is a two-byte count, then entries of id (2), length (1) and value. The count
        // is read signed, so a count of 0x8000 or more runs no iterations. The loop stops at the
        // first truncated entry, keeping the entries parsed so far, and anything past count
        // entries is ignored.
        short size = CodeUtils.getShortBig(data, 0);
        int index = 2;
        for (int i = 0; i < size; i++) {
            if (index + 3 > data.length) {
                break;
            }
            byte[] dt = new byte[2];
            dt[0] = data[index];
            dt[0] = (byte) (dt[0] & 0xff);
            dt[1] = data[index + 1];
            dt[1] = (byte) (dt[1] & 0xff);
            short id = CodeUtils.getShortBig(dt, 0);
            // Masking makes the length byte 0 to 255, so a byte of 0xC8 means 200 value bytes, not
            // a negative length.
            short valueLength = (short) (data[index + 2]);
            valueLength = (short) (valueLength & 0xff);
            if (index + 3 + valueLength > data.length) {
                break;
            }
            byte[] value = new byte[valueLength];
            System.arraycopy(data, index + 3, value, 0, value.length);
            for (int j = 0; j < value.length; j++) {
                value[j] = (byte) (value[j] & 0xff);
            }
            // Moves to the next entry. For example, an entry at index 2 with length 4 covers
            // offsets 2 to 8, so the next entry starts at 9. A repeated id overwrites its earlier
            // value in the map.
            index = index + value.length + 3;
            map.put(id, value);
        }
        return map;
    }


    /**
     * 在帧尾填入校验值、CRC 和结束符 0x16
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Writes the checksum into the first two trailer bytes. This must happen before the CRC,
        // because the CRC range includes them. The input array is changed in place and returned,
        // and it must be at least five bytes long.
        byte[] sumbt = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = sumbt[0];
        cmd[cmd.length - 4] = sumbt[1];

        // The CRC covers every byte before the last three: header, payload and checksum. Its high
        // byte goes first, then the low byte, then the 0x16 end byte.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);

        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }


    /**
     * 对帧尾5字节之前的数据按无符号求和，异或后取模32，从密钥表中取校验值
     */
    private static int getdwsum(byte[] bytes) {
        // Sums every byte before the five-byte trailer as unsigned 0 to 255, adding 256 to
        // negative bytes. The sum is non-negative and the XOR constant is a positive int, so after
        // % 32 the index is always 0 to 31, a valid EncryKey index. A sum of 0 gives index 13. The
        // checksum is the table entry, so the contents of EncryKey decide every frame's checksum.
        long dw = 0L;
        for (int i = 0; i < bytes.length - 5; i++) {
            if (bytes[i] < 0) {
                dw += bytes[i] + 256;
            } else {
                dw += bytes[i];
            }
        }
        dw = dw ^ 0x78eafb8d;
        dw = dw % 32;
        return EncryKey[(int) dw];
    }


}
