/*
 * Builds the byte frames sent to the device and decodes the frames it returns. Each outgoing frame
 * has the same layout: the bytes 0xAA 0x01 0x00, a big-endian length, four zero bytes, a two-byte
 * command (0x30 then 0x04, 0x05, 0x06 or 0x09), the payload, and five trailer bytes.
 * getCmdByteArray fills that trailer in place with a checksum looked up in the static EncryKey
 * table, a CRC16 and the end byte 0x16. Read requests list parameter IDs through neatenIDsCall,
 * and writes encode id/length/value elements through getBytes. On the reply side, getDataMap
 * splits a response into a map keyed by ID, which the bean builders read using the same IDs the
 * call methods request. readRealTimeData and getValue turn typed value bytes into display strings.
 */
package dornera.com.vibrationwirecollection;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.StringUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.vibrationwirecollection.bean.DeviceConfigParamBean;
import dornera.com.vibrationwirecollection.bean.DeviceShowConfigBean;

import static com.dornera.utils.CodeUtils.getDoubleBig;
import static com.dornera.utils.CodeUtils.getFloatBig;
import static com.dornera.utils.CodeUtils.getHexString;
import static com.dornera.utils.CodeUtils.getIntBig;
import static com.dornera.utils.CodeUtils.getIntBigU;
import static com.dornera.utils.CodeUtils.getShortBig;
import static com.dornera.utils.CodeUtils.getShortBigU;

/**
 * description：与设备交互协议工具
 */
public class BlueToothCodeUtil {

    //校验密钥表，共32项，按索引取用
    static int[] EncryKey = new int[32];

    /**
     * 采集器总召指令
     */
    public static byte[] callDeviceTotalParam(List<Short> ids) {
        // Any ID list works. An empty list still gives an 18-byte frame with a zero count and a
        // length field of 8.
        return neatenIDsCall(ids);
    }

    /**
     * 实时数据召唤指令
     */
    public static byte[] callRealTimeData() {
        // The length 6 counts the four zero bytes and the 0x30 0x09 command. There is no payload,
        // so the final five zeros are the trailer slots that getCmdByteArray overwrites.
        byte[] bytes = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(bytes);
    }

    /**
     * 基本显示参数总召指令
     */
    public static byte[] callBasicShowParam() {
        // These IDs must match the keys getDeviceShowConfigBean reads. With 8 IDs the frame is 34
        // bytes and its length field is 8*2+8 = 24.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 3446);//硬件软件版本
        ids.add((short) 4835);//ICCID
        ids.add((short) 9351);//IMEI
        ids.add((short) 9370);//设备编号
        ids.add((short) 8669);//本地存储状态
        ids.add((short) 5013);//本地存储数量
        ids.add((short) 9528);//网络信号
        ids.add((short) 5006);//设备时间
        return neatenIDsCall(ids);
    }

    /**
     * Expects a map shaped like getDataMap output that holds every ID from callBasicShowParam.
     * Entries indexed with [0] or [1] throw if they are absent or empty.
     */
    public static DeviceShowConfigBean getDeviceShowConfigBean(Map<Short, byte[]> parans) {
        DeviceShowConfigBean bean = new DeviceShowConfigBean();
        bean.setDeviceAddress(getHexString(parans.get((short) 9370)));
        bean.setStoreStatus(parans.get((short) 8669)[0]);
        bean.setStoreCount(getIntBigU(parans.get((short) 5013), 0));
        try {
            // GBK is passed by charset name, so the checked UnsupportedEncodingException must be
            // handled; it is rethrown unchecked.
            bean.setIccid(new String(parans.get((short) 4835), GBK));
            bean.setImei(new String(parans.get((short) 9351), GBK));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean.setNetworkStatus(parans.get((short) 9528)[0]);
        // Converts device seconds to epoch milliseconds after subtracting the raw zone offset in
        // seconds. For example, 3600 s with a raw offset of 3600000 ms gives (3600-3600)*1000 = 0.
        bean.setDeviceDate((getIntBigU(parans.get((short) 5006), 0) - (DateUtil.getTimeZoneRawOffset() / 1000)) * 1000);
        // Each version byte is printed in hex, so bytes 0x01 and 0x12 become "V1.12".
        String version = Integer.toHexString(parans.get((short) 3446)[0]) + "." + Integer.toHexString(parans.get((short) 3446)[1]);
        bean.setVersion("V" + version);
        return bean;
    }

    /**
     * 设备配置参数总召指令
     */
    public static byte[] callDeviceParam() {
        // Nine IDs give a 36-byte frame with a length field of 26. getDeviceConfigParamBean reads
        // back exactly these keys.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 9370);//设备编号
        ids.add((short) 5606);//密码
        ids.add((short) 42);//485地址从
        ids.add((short) 4839);//串口波特率从

        ids.add((short) 38);//数据采集间隔
        ids.add((short) 40);//存储方式

        ids.add((short) 19);//数据上传间隔
        ids.add((short) 20);//服务器域名
        ids.add((short) 21);//服务器端口
        return neatenIDsCall(ids);
    }

    public static DeviceConfigParamBean getDeviceConfigParamBean(Map<Short, byte[]> parans) {
        DeviceConfigParamBean bean = new DeviceConfigParamBean();
        bean.setDeviceAddress(getHexString(parans.get((short) 9370)));
        //此9370id为人可读没显示问题！！！
        bean.setPassWord(new String(parans.get((short) 5606), US_ASCII));
        //485地址需处理特殊的有符号8位化无符号
        byte rawAddress = parans.get((short) 42)[0];
        // Maps the signed byte to 0..255. For example, 0xF0 reads as -16 and becomes 240.
        bean.setAddress_485((short) (rawAddress < 0 ? parans.get((short) 42)[0] + 256 : parans.get((short) 42)[0]));
        // The baud rate is read as an unsigned 32-bit big-endian value starting at offset 0.
        bean.setBaudRateSlave485(getIntBigU(parans.get((short) 4839), 0));


        // The intervals (IDs 38 and 19) and the port (ID 21) are unsigned 16-bit values, so 0xFFFF
        // reads as 65535 rather than -1.
        bean.setRecordDataInterval(getShortBigU(parans.get((short) 38), 0));
        bean.setStoreMode(parans.get((short) 40)[0]);


        bean.setUploadInterval(getShortBigU(parans.get((short) 19), 0));
        bean.setPort(getShortBigU(parans.get((short) 21), 0));
        try {
            bean.setUrl(new String(parans.get((short) 20), GBK));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return bean;
    }

    /**
     * 震弦仪 召参
     */
    public static byte[] callVibWireCollectionParam() {
        // Three IDs give a 24-byte frame with a length field of 14.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 10662);//采集方式
        ids.add((short) 10663);//采集信道
        ids.add((short) 9373);//设备环境温度
        return neatenIDsCall(ids);
    }

    /**
     * 设置参数类 码,传入参数的集合，逐个转换为字节码
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The header's length bytes at indexes 3 and 4 start as zero and are patched once all
        // elements have been appended.
        List<Byte> params = new ArrayList<>();
        byte[] OTAStartFlag = {(byte) 0xaa, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x30, 0x06};
        for (byte to : OTAStartFlag) {
            params.add(to);
        }
        // The element count is list.size() written as a big-endian short right after the 0x30 0x06
        // command.
        byte[] bytes = CodeUtils.getBytesBig((short) list.size());
        params.add(bytes[0]);
        params.add(bytes[1]);
        byte[] ss = null;
        for (int i = 0; i < list.size(); i++) {
            // Each element is the ID, one length byte and the value bytes, as built by getBytes.
            // Null or empty results add nothing.
            ss = getBytes(list.get(i));
            if (ss != null && ss.length > 0) {
                for (byte by : ss) {
                    params.add(by);
                }
            }
        }

        // The length counts every byte after index 4 up to the end of the payload. For example, a
        // single INT8U element gives 11+2+4 = 17 bytes, so the length is 12.
        byte[] bytes2 = CodeUtils.getBytesBig((short) (params.size() - 5));
        params.set(3, bytes2[0]);
        params.set(4, bytes2[1]);
        // These five zeros reserve the checksum, CRC and end-byte slots that getCmdByteArray
        // fills.
        params.add((byte) 0x00);//0
        params.add((byte) 0x00);//0
        params.add((byte) 0x00);//0
        params.add((byte) 0x00);//0
        params.add((byte) 0x00);//0


        byte[] frame = new byte[params.size()];
        for (int i = 0; i < params.size(); i++) {
            frame[i] = params.get(i);
        }
        return getCmdByteArray(frame);
    }

    /**
     * 过程量码,传入属性id
     */
    public static byte[] deviceAction(short id, byte value) {
        // Builds the same 0x30 0x06 write frame as setParams, but with exactly one parameter
        // holding a one-byte value.
        List<Byte> OTAStartFlag = new ArrayList<>();
        byte[] OTAStartFlag2 = {(byte) 0xaa, 0x01, 0x00};
        for (byte to : OTAStartFlag2) {
            OTAStartFlag.add(to);
        }
        List<Byte> byteList = new ArrayList<>();
        byte[] ss = {value};
        byte[] s2 = CodeUtils.getBytesBig(id);
        for (byte to : s2) {
            byteList.add(to);
        }
        // The value length is fixed at 1 byte.
        byteList.add((byte) 0x01);
        //添加一个字节
        byteList.add(ss[0]);
        //需要再加上操作类消息元素
        byte[] sslength = CodeUtils.getBytesBig((short) (byteList.size() + 6 + 2));
        // byteList holds the ID, the length and the value, which is 4 bytes. The length is
        // therefore 4+6+2 = 12 and the whole frame is 22 bytes.
        OTAStartFlag.add(sslength[0]);
        OTAStartFlag.add(sslength[1]);
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x30);
        OTAStartFlag.add((byte) 0x06);
        // The element count is always 1.
        byte[] sslength2 = CodeUtils.getBytesBig((short) 0x0001);
        OTAStartFlag.add(sslength2[0]);
        OTAStartFlag.add(sslength2[1]);
        for (byte by : byteList) {
            OTAStartFlag.add(by);
        }
        // These are trailer placeholders; without them getCmdByteArray would overwrite payload
        // bytes.
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0
        OTAStartFlag.add((byte) 0x00);//0


        byte[] frame = new byte[OTAStartFlag.size()];
        for (int i = 0; i < OTAStartFlag.size(); i++) {
            frame[i] = OTAStartFlag.get(i);
        }
        return getCmdByteArray(frame);
    }


    /**
     * 采集仪 时间同步
     */
    public static byte[] timingDevice() {
        // The frame is 20 bytes. Length 0x0a counts the four zero bytes, the 0x30 0x04 command and
        // four time bytes at indexes 11 to 14, followed by the five trailer slots.
        byte[] OTAStartFlag = {(byte) 0xaa, 0x01, 0x00, 0x00, 0x0a, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,};
        // The value is converted to whole seconds before it is encoded as an unsigned big-endian
        // integer.
        byte[] arrs = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(arrs, 0, OTAStartFlag, 11, arrs.length);
        return getCmdByteArray(OTAStartFlag);
    }


    /**
     * The Charset overload of new String and getBytes throws no checked exception, unlike the GBK
     * name below.
     */
    private static final Charset US_ASCII = StandardCharsets.US_ASCII;

    /**
     * Passing the name rather than a Charset makes every GBK conversion declare
     * UnsupportedEncodingException.
     */
    private static final String GBK = "GBK";

    /**
     * 定时读取设备端实时数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Returns an empty list for null input, for fewer than 16 bytes, or for a frame that fails
        // the header test.
        List<RealTimeValue> realTimeValues = new ArrayList<>();
        realTimeValues.clear();
        if (data == null || data.length < 16) {
            return realTimeValues;
        }
        // A reply must start with 0x55 and carry 0x09 at index 12. The entry count is the single
        // byte at index 15, read as signed, so values above 127 become negative and no entries are
        // decoded.
        if (data[0] == (byte) 0x55 && data[12] == 0x09) {
            //12.13.14.由命令组码确定
            //参数条目数
            int count = data[15];
            //起始的位置
            int start = 16;
            // Each entry is laid out as ID (2 bytes), length (1 byte) and value bytes, with
            // entries packed back to back from index 16.
            for (int i = 0; i < count; i++) {
                // A truncated entry header or body stops parsing and keeps the entries already
                // decoded.
                if (start + 3 > data.length) {
                    break;
                }
                //参数组码
                byte[] paramGroup = {(byte) (data[start] & 0xff), (byte) (data[start + 1] & 0xff)};
                short paramNums = getShortBig(paramGroup, 0);
                int lengthByte = (short) (data[start + 2] & 0xff);
                if (start + 3 + lengthByte > data.length) {
                    break;
                }
                byte[] valueBytes = new byte[lengthByte];
                System.arraycopy(data, start + 3, valueBytes, 0, lengthByte);
                for (int m = 0; m < valueBytes.length; m++) {
                    valueBytes[m] = (byte) (valueBytes[m] & 0xff);
                }
                // The offset advances before either skip below, so a `continue` moves on to the
                // next entry instead of rereading this one.
                start = start + 3 + lengthByte;
                if (valueBytes.length < 2) {
                    continue;
                }
                String datas = null;
                // Index 1 of the value holds the type code and the data starts at index 2. The
                // code is read as a signed byte, so bytes of 0x80 and above fall through the
                // switch.
                short datatype = (short) valueBytes[1];
                // Rejects values too short for their type, so the fixed-offset reads below stay in
                // bounds.
                if (valueBytes.length < minValueLength(datatype)) {
                    continue;
                }
                if (paramNums == 15000) {
                    Log.i("datatype", "--->" + datatype);
                }

                // The add happens inside the try, so if the GBK decode in case 10 fails, that
                // entry is dropped instead of being added.
                try {
                    switch (datatype) {
                        case 0://无符号8位
                            // The byte is printed as Java's signed value, so 0xFF gives "-1" here
                            // and "255" in case 1.
                            datas = valueBytes[2] + "";
                            break;
                        case 1://  有符号8位
                            datas = valueBytes[2] < 0 ? ((valueBytes[2] + 256) + "") : (valueBytes[2] + "");
                            break;
                        case 2://有符号16位
                            // Multi-byte types are read big-endian from index 2; for example, type
                            // 3 with bytes 0xFF 0xFF gives "65535".
                            datas = getShortBig(valueBytes, 2) + "";
                            break;
                        case 3://无符号16位
                            datas = getShortBigU(valueBytes, 2) + "";
                            break;
                        case 4://有符号32位
                            datas = getIntBig(valueBytes, 2) + "";
                            break;
                        case 5://无符号32位
                            datas = getIntBigU(valueBytes, 2) + "";
                            break;
                        case 6://有符号32位float格式
                            datas = getFloatBig(valueBytes, 2) + "";
                            break;
                        case 7: //double型
                            datas = getDoubleBig(valueBytes, 2) + "";
                            break;
                        case 8://枚举
                            // Values other than 0, 1 and 2 leave datas null. The entry is still
                            // added.
                            int symble = valueBytes[2];
                            if (symble == 0) {
                                datas = "0";
                            } else if (symble == 1) {
                                datas = "1";
                            } else if (symble == 2) {
                                datas = "2";
                            }
                            break;
                        case 9://故障范围
                            // This reads two signed shorts joined by ';'. For example, 00 0A FF F6
                            // gives "10;-10".
                            datas = getShortBig(valueBytes, 2) + ";" + getShortBig(valueBytes, 4);
                            break;
                        case 10:
                            int loc = 0;
                            switch (valueBytes[0]) {
                                case 1:
                                    loc = 4;
                                    break;

                                case 2:
                                    loc = 9;
                                    break;

                                case 3:
                                    loc = 13;
                                    break;
                            }
                            // Byte 0 selects how many trailing bytes are dropped from the string:
                            // 1→4, 2→9, 3→13, anything else→0. For example, lengthByte 20 with
                            // valueBytes[0]=2 gives 20-2-9 = 9 string bytes. If this goes negative, the
                            // entry is still added with a null value.
                            if (lengthByte - 2 - loc < 0) {
                                break;
                            }
                            byte[] stringBytes = new byte[lengthByte - 2 - loc];
                            System.arraycopy(valueBytes, 2, stringBytes, 0, lengthByte - 2 - loc);
                            datas = new String(stringBytes, GBK);//字符串
                            break;
                        case 11://定位信息
                            // Byte 10 picks the format, and minValueLength guarantees 11 bytes are
                            // present. Codes 1 and 2 read two big-endian ints, 0 and 3 read two
                            // floats, and any other code leaves datas null.
                            switch (valueBytes[10]) {
                                case 1://GPS_WGS84
                                case 2://GPS_MC
                                    datas = "经度：" + getIntBig(valueBytes, 2) + "\n" + "纬度：" + getIntBig(valueBytes, 6);
                                    break;
                                case 0:
                                case 3://浮点型时间
                                    datas = "经度：" + getFloatBig(valueBytes, 2) + "\n" + "纬度：" + getFloatBig(valueBytes, 6);
                                    break;
                            }
                            break;
                    }
                    // Unknown type codes and unmatched sub-cases reach this line with datas null,
                    // so callers must handle a null value.
                    realTimeValues.add(new RealTimeValue(paramNums, datatype, datas));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return realTimeValues;
    }

    /**
     * The required length is the two prefix bytes plus the type's data width. For example, type 7
     * (a double) needs 2+8 = 10 and type 9 needs 2+2+2 = 6. Codes without an entry, including 10,
     * only need the prefix.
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
     * 根据返回的data数据 确定的数据类型转换为显示字符串
     */
    public static String getValue(byte[] result, String dataType) {
        String showData;
        // Any non-STRING type with no bytes shows "0", so an empty IP also gives "0". Otherwise
        // the array must be long enough for the named type.
        if (!dataType.equalsIgnoreCase("STRING") && result.length == 0) {
            showData = 0 + "";
        } else {
            if (dataType.equalsIgnoreCase("INT8S")) {
                showData = result[0] + "";
            } else if (dataType.equalsIgnoreCase("INT8U")) {
                // Converts to unsigned, so 0xFF shows "255" while INT8S shows "-1".
                showData = (short) (result[0] < 0 ? result[0] + 256 : result[0]) + "";
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                showData = getShortBig(result, 0) + "";
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                showData = getShortBigU(result, 0) + "";
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                showData = getIntBig(result, 0) + "";
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                showData = getIntBigU(result, 0) + "";
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                // FLOAT goes through scientificToDecimal so the result is not printed in exponent
                // form.
                showData = StringUtils.scientificToDecimal(getFloatBig(result, 0));
            } else if (dataType.equalsIgnoreCase("DOUBLE")) {
                showData = getDoubleBig(result, 0) + "";
            } else if (dataType.equalsIgnoreCase("STRING")) {
                String str = null;
                try {
                    str = new String(result, GBK) + "";
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // GBK decoding is used, the same charset getBytes uses for writing.
                showData = str.concat("");
            } else if (dataType.equalsIgnoreCase("BCD")) {
                // BCD bytes are shown as a hex string.
                showData = getHexString(result) + "";
            } else if (dataType.equalsIgnoreCase("IP")) {
                StringBuilder showDataStringBuilder = new StringBuilder();
                for (int i = 0; i < result.length; i++) {
                    showDataStringBuilder.append((short) (result[i] & 0xff)).append(".");
                }
                showData = (showDataStringBuilder.toString().endsWith(".") ? new StringBuilder(showDataStringBuilder.substring(0, showDataStringBuilder.length() - 1)) : showDataStringBuilder).toString();
            } else {
                // Unrecognised type names yield an empty string.
                showData = "";
            }
        }
        return showData;
    }

    /**
     * 单个参数内容合并为一个
     */
    public static byte[] getBytes(OneparanBean bean) {
        // A null bean returns null, which setParams skips.
        if (bean != null) {
            List<Byte> bytes = new ArrayList<>();
            // The element starts with the two-byte big-endian ID. The length byte and the value
            // follow in every branch except unknown types, which leave only the ID.
            byte[] ss = CodeUtils.getBytesBig(bean.id);
            bytes.add(ss[0]);
            bytes.add(ss[1]);
            //类型
            String dataType = bean.dataType.trim();
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                short vales = 0;
                try {
                    // The value is parsed as a short and only its low byte is written; "200"
                    // becomes 0xC8 and "300" becomes 0x2C.
                    vales = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes.add((byte) 0x01);
                bytes.add((byte) vales);
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short vales = 0;
                try {
                    vales = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // The length byte comes from the encoded array, so it always matches the bytes
                // that follow.
                byte[] cc = CodeUtils.getBytesBig(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                int vales = 0;
                try {
                    // The value is parsed as an int so that 32768 to 65535 fit before unsigned
                    // 16-bit encoding.
                    vales = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] cc = CodeUtils.getBytesBigShortU(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                //版本只写入长度0
                bytes.add((byte) 0x00);
            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int vales = 0;
                try {
                    vales = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] cc = CodeUtils.getBytesBig(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // The value is parsed as a long so that the full unsigned 32-bit range fits.
                long vales = 0L;
                try {
                    vales = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] cc = CodeUtils.getBytesIntBigU(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float vales = 0;
                try {
                    vales = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] cc = CodeUtils.getBytesBig(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("DOUBLE")) {
                double vales = 0;
                try {
                    vales = Double.parseDouble(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] cc = CodeUtils.getBytesBig(vales);
                bytes.add((byte) cc.length);
                for (byte by : cc) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("STRING")) {
                byte[] dd = null;
                try {
                    // The length is stored in one byte ahead of the GBK bytes. If encoding fails,
                    // the element holds only the ID.
                    dd = bean.value.getBytes(GBK);
                    bytes.add((byte) dd.length);
                    for (byte by : dd) {
                        bytes.add(by);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {
                // Password characters are written as US-ASCII with a one-byte length prefix.
                byte[] vales = bean.value.getBytes(US_ASCII);
                bytes.add((byte) vales.length);
                for (byte by : vales) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("BCD")) {
                // The BCD value is converted by CodeUtils.getBytes, and its result length becomes
                // the length byte.
                byte[] dd = CodeUtils.getBytes(bean.value);
                bytes.add((byte) dd.length);
                for (byte by : dd) {
                    bytes.add(by);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String data = bean.value.trim();
                if (TextUtils.isEmpty(data)) {
                    data = "";
                }
                // An empty address writes a length of 0 and no parts. Otherwise each dotted part
                // is one byte.
                String[] datas = data.isEmpty() ? new String[0] : data.split("\\.");
                bytes.add((byte) datas.length);
                for (String dat : datas) {
                    //需要转为有符号
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(dat);
                    } catch (Exception e) {
                    }
                    // Parts above 127 are narrowed to a negative byte that has the same bit
                    // pattern.
                    bytes.add((byte) ipPart);
                }
            }

            // The boxed list is copied into the primitive array the frame builders append.
            byte[] element = new byte[bytes.size()];
            for (int i = 0; i < bytes.size(); i++) {
                element[i] = bytes.get(i);
            }
            return element;
        }
        return null;
    }

    /**
     * 多个ID 合并为一个byte字节码
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> bytes = new ArrayList<>();
        // The ID count is narrowed to a short. It is used both in the length field and in the
        // count field.
        short dataInfoLength = (short) ids.size();
        byte[] OTAStartFlag = {(byte) 0xaa, 0x01, 0x00};
        for (byte by : OTAStartFlag) {
            bytes.add(by);
        }
        // Each ID takes 2 bytes, plus 6 for the zeros and command and 2 for the count. For
        // example, 3 IDs give 14.
        byte[] sslength = CodeUtils.getBytesBig((short) (dataInfoLength * 2 + 6 + 2));
        bytes.add(sslength[0]);
        bytes.add(sslength[1]);
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0

        // Command 0x30 0x05 marks a read-by-ID request.
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x05);

        // The ID count sits right after the command, ahead of the big-endian IDs.
        byte[] sslength2 = CodeUtils.getBytesBig(dataInfoLength);
        bytes.add(sslength2[0]);
        bytes.add(sslength2[1]);
        for (Short sh : ids) {
            byte[] ssl = CodeUtils.getBytesBig((sh));
            bytes.add(ssl[0]);
            bytes.add(ssl[1]);
        }
        //校验和u16和crc16各2byte，结束符1byte
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0
        bytes.add((byte) 0x00);//0

        bytes.add((byte) 0x00);//0
        // The frame handed to getCmdByteArray already includes the five trailer placeholders.
        byte[] frame = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            frame[i] = bytes.get(i);
        }
        return getCmdByteArray(frame);
    }

    /**
     * 返回 一次召唤的各id具体数据
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Returns an empty map for null input, for input shorter than 13 bytes, or for a length
        // field that is too small or runs past the array.
        Map<Short, byte[]> maps = new HashMap<>();
        maps.clear();
        if (data == null || data.length < 13) {
            return maps;
        }
        //长度
        int length = getShortBigU(data, 5);
        // The length at bytes 5 and 6 counts the six bytes before index 13 plus the payload. A
        // minimum of 8 guarantees the 2-byte count exists; for example, length 20 needs at least
        // 27 bytes.
        if (length < 8 || 13 + (length - 6) > data.length) {
            return maps;
        }
        byte[] result = new byte[length - 6];
        System.arraycopy(data, 13, result, 0, length - 6);
        // The count is read as a signed short, so a negative count decodes nothing.
        short count2 = getShortBig(result, 0);
        int local = 2;
        for (int j = 0; j < count2; j++) {
            // Each entry is ID, one-byte length and value. A header or body that runs past the
            // payload stops the loop and keeps the entries already read.
            if (local + 3 > result.length) {
                break;
            }
            byte[] by2 = {(byte) (result[local] & 0xff), (byte) (result[local + 1] & 0xff)};
            // If an ID repeats, the later entry replaces the earlier one in the map.
            short id = getShortBig(by2, 0);
            byte cc = result[local + 2];
            int counts = (short) (cc & 0xff);
            if (local + 3 + counts > result.length) {
                break;
            }
            byte[] by = new byte[counts];
            System.arraycopy(result, local + 3, by, 0, counts);
            for (int its = 0; its < by.length; its++) {
                by[its] = (byte) (by[its] & 0xff);
            }
            // The cursor moves past the header and value to the next entry.
            local = local + 3 + counts;
            //数据部分

            maps.put(id, by);
        }
        return maps;
    }

    /**
     * Fills the last five bytes of cmd in place and returns the same array, so cmd must be at
     * least 5 bytes long. The checksum is written before the CRC because the CRC range includes
     * it.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];
        // The CRC covers everything up to the CRC slot, checksum included.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        // 0x16 marks the end of the frame.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * Adds up all bytes except the last five as unsigned values, XORs the total with a fixed mask,
     * and uses the remainder mod 32 as an index into EncryKey.
     */
    private static int getdwsum(byte[] bytes) {
        long sumVal = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int data = bytes[i];
            if (data < 0) {
                data = 256 + data;
            }
            sumVal += data;
        }
        long xorKey = 0x78eafb8dL;
        long encodeSun = (sumVal ^ xorKey);
        // The sum and the mask are both non-negative, so the index is always between 0 and 31. For
        // the real-time frame, the sum is 170+1+6+48+9 = 234 and (234 ^ 0x78eafb8d) % 32 = 7.
        long index = encodeSun % 32;
        // The table entry is returned as the checksum that getCmdByteArray writes as two unsigned
        // bytes.
        return EncryKey[(int) index];
    }
}
