/*
 * Builds request frames for a device and decodes its replies. Each request starts 0xAA 0x01,
 * carries a big-endian length at bytes 3-4 and a command byte at index 10 (0x09 in
 * callRealTimeData, 0x05 in neatenIDsCall, 0x06 in setParams), then an optional item count, the
 * items, and five trailer bytes. getCmdByteArray fills those trailer bytes with an EncryKey value,
 * a CRC16 and 0x16, so every builder reserves them. Replies either go through getDataMap into an
 * id-to-bytes map that getDeviceParam turns into a DeviceConfigSetBean, or through
 * readRealTimeData into typed values that getRealTimeData turns into a RealTimeDataBean. The only
 * shared state is the static EncryKey table.
 */
package com.dornera.lorahumiture;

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
 * 功   能：蓝牙编解码类
 */
public class BlueToothCodeUtil {


    /**
     * 创建读取实时数据的报文
     */
    public static byte[] callRealTimeData() {
        // A fixed 16-byte frame: the length 0x0006 counts bytes 5-10, there is no item count, and
        // bytes 11-15 are the trailer that getCmdByteArray overwrites in place, so the zeros there
        // only reserve space.
        byte[] bytes = new byte[]{
                (byte) 0xAA, (byte) 0x01,
                (byte) 0x00, (byte) 0x00, (byte) 0x06,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x30, (byte) 0x09,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        };
        return getCmdByteArray(bytes);
    }


    /**
     * 创建读取设备参数报文
     */
    public static byte[] callDeviceParam() {
        // Requests exactly the twelve ids that getDeviceParam reads back; dropping one that
        // getDeviceParam passes to Objects.requireNonNull makes it throw NullPointerException if
        // the reply then lacks that id.
        List<Short> ids = new ArrayList<>();

        ids.add((short) 4831);
        ids.add((short) 7645);
        ids.add((short) 5610);
        ids.add((short) 5611);
        ids.add((short) 41);
        ids.add((short) 5606);
        ids.add((short) 3446);
        ids.add((short) 56);
        ids.add((short) 252);
        ids.add((short) 263);
        ids.add((short) 5006);
        ids.add((short) 4790);
        // neatenIDsCall turns these into a 0x05 frame with a count of 12 followed by 24 id bytes.
        return neatenIDsCall(ids);
    }

    /**
     * 读取的设备参数编码
     *
     * @param dataMap
     * @return
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Every id is expected in dataMap: the ones wrapped in Objects.requireNonNull throw
        // NullPointerException when absent, and the bytes of id 5606 go straight into the String
        // constructor, which also throws on null. The device time from id 5006 has the time-zone
        // offset divided by 1000 subtracted before the result is multiplied by 1000; a count of
        // 1000000 with an offset of 28800000 gives (1000000 - 28800) * 1000 = 971200000.
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        // 主机地址
        bean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        // 从机地址
        bean.setSlaveAddress(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7645)), 0));
        // 数据更新间隔
        bean.setDataUpdateInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) (56))), 0));
        // 发送频率
        bean.setEmissionFrequency(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5610)), 0));
        // 接收频率
        bean.setReceivedFrequency(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5611)), 0));
        // 密码
        bean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        // 版本号
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) + "."
                + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        // The version is the first two bytes of id 3446 printed in hex, so {0x01, 0x23} gives
        // "V1.23"; a byte of 0x80 or above is sign-extended first and prints as eight digits such
        // as ffffff80.
        bean.setVersion("V" + version);
        // 设备时间，需要减时区差
        bean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 5006)), 0)
                - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        // 数据上传间隔
        bean.setUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 41)), 0));
        // 温度偏差值
        bean.setTempDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 252), 0));
        // 湿度偏差值
        bean.setHumDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 263), 0));
        // 通信协议
        bean.setCommunicationProtocol(Objects.requireNonNull(dataMap.get((short) 4790))[0]);
        return bean;
    }

    /**
     * 设置设备参数
     *
     * @param list 设备参数配置列表
     * @return 设置指令
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // A growable list is used because the payload size depends on the items; the length at
        // bytes 3-4 stays zero here and is patched once the items are appended.
        List<Byte> listb = new ArrayList<>();
        //写命令头
        listb.add((byte) 0xaa);
        listb.add((byte) 0x01);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x30);
        listb.add((byte) 0x06);
        // The item count is the number of non-null items, written big-endian at bytes 11-12.
        short count = 0;
        for (OneparanBean bean : list) {
            if (bean != null) {
                count++;
            }
        }
        byte[] setnum = CodeUtils.getBytesBig(count);
        listb.add(setnum[0]);
        listb.add(setnum[1]);
        //数据
        for (int i = 0; i < list.size(); i++) {
            // getBytes returns null only for a null bean, so skipping null keeps the payload in
            // step with the count above; an item whose value fails to parse throws
            // IllegalArgumentException and no frame is returned.
            byte[] busb = getBytes(list.get(i));
            if (null != busb) {
                for (byte b : busb) {
                    listb.add(b);
                }
            }
        }
        //重新写数据长度
        byte[] len = CodeUtils.getBytesBig((short) (listb.size() - 5));
        // The length counts from byte 5 to the end of the items, i.e. the size minus the five
        // leading bytes, taken before the trailer is added; one INT8U item of 4 bytes gives 13 + 4
        // - 5 = 12.
        listb.set(3, len[0]);
        listb.set(4, len[1]);
        //写命令尾
        listb.add((byte) 0x00);
        // The five trailer bytes must exist before getCmdByteArray runs, because it writes into
        // the last five positions of the array.
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);

        byte[] bsr = new byte[listb.size()];
        for (int j = 0; j < listb.size(); j++) {
            bsr[j] = listb.get(j);
        }
        return getCmdByteArray(bsr);
    }

    /**
     * 读取实时数据命令响应
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Returns an empty list, never null, unless the reply is at least 16 bytes, starts with
        // 0x55 and has 0x09 at index 12.
        List<RealTimeValue> list = new ArrayList<>();
        if (data != null && data.length >= 16 && (data[0] & 0xFF) == 0x55 && (data[12] & 0xFF) == 0x09) {
            // Only the low count byte at index 15 is read, and as a signed byte, so a count above
            // 127 comes out negative and no items are decoded.
            int number = data[15];
            byte[] bs;
            int datindex = 16;
            for (int i = 0; i < number; i++) {
                // Each item is a 2-byte big-endian id, one length byte and that many value bytes;
                // decoding stops, keeping earlier items, as soon as a header or body would run
                // past the end of data.
                if (datindex + 3 > data.length) {
                    break;
                }

                byte[] bid = new byte[2];
                bid[0] = (byte) (0xFF & data[datindex]);
                bid[1] = (byte) (0xFF & data[datindex + 1]);
                short id = CodeUtils.getShortBig(bid, 0);
                int datalen = (short) (0xFF & data[datindex + 2]);
                // At least two value bytes are needed because bs[0] selects the trailing trim for
                // strings and bs[1] holds the data type; the value itself starts at bs[2].
                if (datalen < 2 || datindex + 3 + datalen > data.length) {
                    break;
                }

                bs = new byte[datalen];
                System.arraycopy(data, datindex + 3, bs, 0, datalen);
                for (int j = 0; j < datalen; j++) {
                    bs[j] = (byte) (0xFF & bs[j]);
                }
                // The index moves past the item before decoding, so an item that throws below is
                // dropped while later items are still read.
                datindex = datalen + datindex + 3;

                byte dataType = bs[1];
                String value = null;
                try {
                    switch (dataType) {
                        case 0:// 有符号字节
                            value = bs[2] + "";
                            break;
                        case 1:// 无符号字节
                            // Maps the signed byte onto 0-255, e.g. -56 becomes 200.
                            value = (bs[2] < 0 ? (256 + bs[2]) : bs[2]) + "";
                            break;
                        case 2:// short
                            value = CodeUtils.getShortBig(bs, 2) + "";
                            break;
                        case 3:// ushort
                            value = CodeUtils.getShortBigU(bs, 2) + "";
                            break;
                        case 4:// int
                            value = CodeUtils.getIntBig(bs, 2) + "";
                            break;
                        case 5:// UINT32_T
                            value = CodeUtils.getIntBigU(bs, 2) + "";
                            break;
                        case 6:// float
                            value = CodeUtils.getFloatBig(bs, 2) + "";
                            break;
                        case 7:// double
                            value = CodeUtils.getDoubleBig(bs, 2) + "";
                            break;
                        case 8:
                            // Any byte other than 0, 1 or 2 leaves value null, and the item is
                            // still added with that null.
                            if (0 == (bs[2])) {
                                value = "0";
                            } else if (1 == (bs[2])) {
                                value = "1";
                            } else if (2 == (bs[2])) {
                                value = "2";
                            }
                            break;
                        case 9:// 两个short，以;分隔
                            value = "" + CodeUtils.getShortBig(bs, 2) + ";" + CodeUtils.getShortBig(bs, 4);
                            break;
                        case 10:// string
                            String valueStr = null;
                            // 末尾需要去掉的字节数由bs[0]决定
                            int vlen = 0;
                            // bs[0] of 1, 2 or 3 drops 4, 9 or 13 trailing bytes, any other value
                            // drops none; for datalen 12 and bs[0] = 1 the text is 12 - 2 - 4 = 6
                            // bytes decoded as GBK, and Math.max stops the length going negative
                            // on short items.
                            switch (bs[0]) {
                                case 1:
                                    vlen = 4;
                                    break;
                                case 2:
                                    vlen = 9;
                                    break;
                                case 3:
                                    vlen = 13;
                                    break;
                            }
                            byte[] vb = new byte[Math.max(0, datalen - 2 - vlen)];
                            System.arraycopy(bs, 2, vb, 0, vb.length);
                            valueStr = new String(vb, "GBK");
                            value = valueStr;
                            break;
                        case 11:// longitude latitude 经度纬度
                            String lng = null;
                            // bs[10], after the two 4-byte coordinates at bs[2] and bs[6], chooses
                            // float or integer formatting; values other than 0-3 leave the text
                            // null, and an item shorter than 11 bytes throws
                            // IndexOutOfBoundsException and is dropped.
                            short protocol = (short) (0xFF & bs[10]);
                            switch (protocol) {
                                case 0:
                                    lng = "经度：" + CodeUtils.getFloatBig(bs, 2) + "\n纬度：" + CodeUtils.getFloatBig(bs, 6);
                                    break;
                                case 1:
                                case 2:
                                    lng = "经度：" + CodeUtils.getIntBig(bs, 2) + "\n纬度：" + CodeUtils.getIntBig(bs, 6);
                                    break;
                                case 3:
                                    lng = "经度：" + CodeUtils.getFloatBig(bs, 2) + "\n纬度：" + CodeUtils.getFloatBig(bs, 6);
                                    break;
                            }
                            value = lng;
                            break;
                        // An unknown type still yields a RealTimeValue, with a null value, rather
                        // than dropping the item.
                        default:
                            break;
                    }
                    RealTimeValue rv = new RealTimeValue(id, dataType, value);
                    list.add(rv);
                } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 实时数据解析
     */
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        // Later entries with the same id overwrite earlier ones, and ids other than 0, 1 and 2 are
        // ignored.
        RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 0) {
                // The value is in tenths, so "253" becomes 25.3; a null value from
                // readRealTimeData makes parseDouble throw NullPointerException, and non-numeric
                // text throws NumberFormatException.
                realTimeDataBean.setTemperatureValue(Double.parseDouble(list.get(i).getValue()) / 10);
            } else if (list.get(i).getId() == 1) {
                realTimeDataBean.setHumidityValue(Double.parseDouble(list.get(i).getValue()) / 10);
            } else if (list.get(i).getId() == 2) {
                // Byte.parseByte accepts only -128 to 127, so a battery text such as "200" throws
                // NumberFormatException.
                realTimeDataBean.setBatteryLevel(Byte.parseByte(list.get(i).getValue()));
            }
        }
        return realTimeDataBean;
    }


    /**
     * 设置设备参数项编码
     *
     * @param bean 单个数据编码
     * @return
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Returns null only for a null bean, which setParams skips. The id is always written; the
        // length byte and value follow for each recognised type, while an unrecognised dataType
        // yields just the two id bytes.
        if (bean != null) {
            // Each item is a 2-byte big-endian id, a 1-byte length, then the value bytes. Numbers
            // that fail to parse throw IllegalArgumentException.
            List<Byte> bts = new ArrayList<>();
            byte[] idBytes = CodeUtils.getBytesBig(bean.id);
            bts.add(idBytes[0]);
            bts.add(idBytes[1]);
            String type = bean.dataType.trim();
            // Both 8-bit types parse as a short and keep only the low byte, so "200" is sent as
            // 0xC8 and "-1" as 0xFF; text outside the short range throws IllegalArgumentException.
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {// UINT8_T
                short valuei = 0;
                try {
                    valuei = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bts.add((byte) 1);
                byte valueb = (byte) valuei;
                bts.add(valueb);
            } else if (type.equalsIgnoreCase("INT16S")) {// short
                short valuei = 0;
                try {
                    valuei = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueb = CodeUtils.getBytesBig(valuei);
                // The length byte comes from the encoded array, so it always matches what
                // CodeUtils produced rather than a fixed width.
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {// ushort
                // Parsed as an int so values above 32767 fit before conversion to the unsigned
                // 16-bit form.
                int valuei = 0;
                try {
                    valuei = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueb = CodeUtils.getBytesBigShortU(valuei);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {// version
                // Writes the id and a zero length with no value bytes.
                bts.add((byte) 0);// 版本号只写命令，数据长度为0
            } else if (type.equalsIgnoreCase("INT32S")) {// int
                int valuei = 0;
                try {
                    valuei = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueb = CodeUtils.getBytesBig(valuei);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {// UINT32_T
                // Parsed as a long so unsigned values above Integer.MAX_VALUE fit.
                long valuei = 0;
                try {
                    valuei = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueb = CodeUtils.getBytesIntBigU(valuei);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {// float
                float valuei = 0;
                try {
                    valuei = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueb = CodeUtils.getBytesBig(valuei);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {// CHAR
                // An empty value throws StringIndexOutOfBoundsException; only the first character
                // is sent.
                char valuei = bean.value.charAt(0);
                byte valueb = CodeUtils.getByte(valuei);
                bts.add((byte) 1);
                bts.add(valueb);
            } else if (type.equalsIgnoreCase("STRING")) {// STRING
                try {
                    byte[] valueb = bean.value.getBytes("GBK");
                    // The length byte keeps only the low eight bits, so text over 255 bytes is
                    // counted modulo 256. If GBK is unavailable the exception is printed and only
                    // the id bytes are returned.
                    bts.add((byte) valueb.length);
                    for (byte b : valueb) {
                        bts.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if(type.equalsIgnoreCase("PASSWORD")){ // 密码
                // Non-ASCII characters become the charset's replacement byte; getDeviceParam reads
                // id 5606 back with the same charset.
                byte[] valueb = bean.value.getBytes(StandardCharsets.US_ASCII);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {// 十六进制字符串或BCD
                byte[] valueb = CodeUtils.getBytes(bean.value);
                bts.add((byte) valueb.length);
                for (byte b : valueb) {
                    bts.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {// IP地址
                String ipstr = "";
                if (!TextUtils.isEmpty(bean.value.trim())) {
                    ipstr = bean.value.trim();
                }
                String[] strlist = ipstr.isEmpty() ? new String[0] : ipstr.split("\\.");
                bts.add((byte) strlist.length);
                for (String b : strlist) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(b);
                    } catch (Exception e) {
                    }
                    bts.add((byte) ipPart);
                }
            }

            byte[] result = new byte[bts.size()];
            for (int i = 0; i < bts.size(); i++) {
                result[i] = bts.get(i);
            }
            return result;
        }
        return null;
    }

    /**
     * 整理编码读取id的命令
     *
     * @param ids id数组
     * @return 读取数据的命令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> listb = new ArrayList<>();
        // The count is cast to short and written as two big-endian bytes, the same width as each
        // id after it.
        short numshort = (short) ids.size();
        //写命令头
        listb.add((byte) 0xaa);
        listb.add((byte) 0x01);
        listb.add((byte) 0x00);
        // The length covers bytes 5-10 (six), the two count bytes and two bytes per id; for the
        // twelve ids of callDeviceParam it is 12 * 2 + 6 + 2 = 32, in a frame of 13 + 24 + 5 = 42
        // bytes.
        byte[] len = CodeUtils.getBytesBig((short) (numshort * 2 + 6 + 2));
        listb.add(len[0]);
        listb.add(len[1]);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x30);
        listb.add((byte) 0x05);
        byte[] nums = CodeUtils.getBytesBig(numshort);
        listb.add(nums[0]);
        listb.add(nums[1]);
        //id数据
        for (Short aShort : ids) {
            byte[] idb = CodeUtils.getBytesBig(aShort.shortValue());
            listb.add(idb[0]);
            listb.add(idb[1]);
        }
        //写命令尾
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        listb.add((byte) 0x00);
        byte[] bsr = new byte[listb.size()];
        for (int i = 0; i < listb.size(); i++) {
            bsr[i] = listb.get(i);
        }
        return getCmdByteArray(bsr);
    }

    /**
     * 获取Map格式配置
     *
     * @param data 设备返回的数据
     * @return
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Always returns a map, never null; it is empty when the reply is shorter than 7 bytes or
        // its length field does not fit the array.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (data == null || data.length < 7) {
            return map;
        }
        // The big-endian length at bytes 5-6 minus 6 is the payload size from index 13; a length
        // of 16 gives 10 payload bytes, data[13..22], whose first two bytes are the item count.
        int datlen = CodeUtils.getShortBigU(data, 5) - 6;
        if (datlen < 2 || 13 + datlen > data.length) {
            return map;
        }
        byte[] bs = new byte[datlen];
        System.arraycopy(data, 13, bs, 0, bs.length);
        // The count is a signed short, so a value above 32767 is negative and yields an empty map;
        // the loop also stops early when an item would run past the payload.
        short numi = CodeUtils.getShortBig(bs, 0);
        int datindex = 2;
        for (int n = 0; n < numi; n++) {
            if (datindex + 3 > bs.length) {
                break;
            }
            byte[] bid = new byte[2];
            bid[0] = (byte) (0xFF & bs[datindex]);
            bid[1] = (byte) (0xFF & bs[datindex + 1]);
            short id = CodeUtils.getShortBig(bid, 0);

            // Unlike readRealTimeData, a zero length is accepted here and stores an empty array.
            int datalen = (short) (0xFF & bs[datindex + 2]);
            if (datindex + 3 + datalen > bs.length) {
                break;
            }
            byte[] bdat = new byte[datalen];
            System.arraycopy(bs, datindex + 3, bdat, 0, bdat.length);
            for (int j = 0; j < bdat.length; j++) {
                bdat[j] = (byte) (0xFF & bdat[j]);
            }
            datindex = datalen + datindex + 3;
            // A repeated id replaces the earlier bytes, so only its last occurrence survives.
            map.put(id, bdat);
        }
        return map;
    }

    /**
     * Completes a frame in place and returns the same array, so the caller must have reserved the
     * last five bytes. The EncryKey value goes into the fifth- and fourth-last bytes first because
     * the CRC16 computed next covers everything before the third-last byte, those two included;
     * reversing the steps would compute the CRC over the old bytes. The CRC's high and low bytes
     * follow and the last byte is set to 0x16.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        short crc16;
        // 计算dwsum计校验值
        byte[] dws = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dws[0];
        cmd[cmd.length - 4] = dws[1];
        // 计算crc16校验值
        crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc16);
        cmd[cmd.length - 2] = CRC16.getlo(crc16);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    // dwsum校验用的32项密钥表
    static int[] EncryKey = new int[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Sums every byte but the five trailer bytes as unsigned values, so filling the trailer never
     * changes the result, then XORs with a constant and takes the remainder mod 32; both operands
     * are non-negative, so the index is always 0-31, the low five bits of the XOR.
     */
    private static int getdwsum(byte[] bytes) {
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int value = bytes[i];
            if (value < 0) {
                value += 256;
            }
            sum += value;
        }
        // Only the constant's low five bits (13) affect the index; for callRealTimeData the sum
        // 0xAA + 0x01 + 0x06 + 0x30 + 0x09 = 234 has low bits 10, and 10 XOR 13 gives index 7.
        int index = (int) ((sum ^ 0x78EAFB8DL) % 32);
        return EncryKey[index];
    }
    
}
