/*
 * Builds request frames for a device reached over Bluetooth and parses its replies into beans.
 * Outgoing frames are a real-time poll, a parameter read by ID list and a parameter write. Each is
 * assembled with five zero trailer bytes and then passed to getCmdByteArray, which fills a
 * key-table checksum, a CRC16 and the end byte 0x16. Parameter replies go through getDataMap into
 * an ID-to-bytes map, which getDeviceParam turns into a DeviceConfigSetBean. Real-time replies go
 * through readRealTimeData into typed RealTimeValue items, which getRealTimeData maps onto a
 * RealTimeDataBean. The static EncryKey table is shared state that is read for every frame built
 * here.
 */
package com.dornera.ultrasonicweatherstation;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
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
 * 环境监测 数据解析
 */
public class BlueToothCodeUtil {

    //设备配置ID
    class AttrID {
        /**
         * These IDs go on the wire as two bytes from CodeUtils.getBytesBig in neatenIDsCall and
         * come back as the short keys of getDataMap's map, which getDeviceParam looks up with the
         * same casts.
         */
        public static final int MODULE_STATE=19;              //报文发送频率
        public static final int MODULE_INFO=3446;               //模块信息
        public static final int POWEN_ID=4831;               //电源通信地址
        public static final int MODULE_VERSION_ID=19;
        public static final int IMIE_ID=4835;   //IMIE号
        public static final int GPRS_IP_ID=20;   //IP地址
        public static final int GPRS_PORT_ID=21;   //端口
        public static final int GPRS_PASSWORD_ID=5606;   //密码
        public static final int NETWORK_STATE_ID=9528;//网络状态
        public static final int UART_BAUDRATE_ID = 3486;//波特率
    }

    /**
     * 监测数据召测
     */
    private final static byte[] CALL_REAL_TIME_DATA = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Clones the template because getCmdByteArray writes the checksum, CRC and end byte into the
     * array it is given; without the clone those bytes would be written into the shared constant
     * itself.
     */
    public static byte[] callRealTimeData() {
        return getCmdByteArray(CALL_REAL_TIME_DATA.clone());
    }
    /**
     * 固定ID参数召测(电表通信地址、软件版本、组网方式------)
     */
    public static byte[] callDeviceParam() {
        // Nine IDs give a length field of 6 + 2 + 9 * 2 = 26 and a 36-byte frame. The order here
        // is only the request order, since the reply is read back by ID through a map, not by
        // position.
        List<Short> list=new ArrayList<>();
        list.add((short)AttrID.POWEN_ID);
        list.add((short)AttrID.IMIE_ID);
        list.add((short)AttrID.MODULE_VERSION_ID);
        list.add((short)AttrID.GPRS_IP_ID);
        list.add((short)AttrID.GPRS_PORT_ID);
        list.add((short)AttrID.GPRS_PASSWORD_ID);
        list.add((short)AttrID.MODULE_INFO);
        list.add((short)AttrID.UART_BAUDRATE_ID);
        list.add((short)AttrID.NETWORK_STATE_ID);
        return neatenIDsCall(list);
    }

    //校验密钥表（32项），需填入设备密钥
    static int[] EncryKey = new int[32];
    /**
     * 整理需要召测的命令
     * @param ids
     * @return
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> valueByteList = new ArrayList<Byte>();
        short size = (short) ids.size();

        valueByteList.add((byte)0xAA);       //帧头
        valueByteList.add((byte)0x01);         //功能码
        valueByteList.add((byte)0x00);         //地址位
        // The length counts the bytes from index 5 up to the trailer: four zero bytes plus target
        // and identifier (6), the count (2) and two bytes per ID. For example, 3 IDs give 14.
        byte[] bytesLen = CodeUtils.getBytesBig((short) (6 + 2 + size * 2));
        valueByteList.add(bytesLen[0]);
        valueByteList.add(bytesLen[1]);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x30);        //目标地址
        valueByteList.add((byte) 0x05);        //数据域标识

        byte[] data = CodeUtils.getBytesBig(size);
        valueByteList.add(data[0]);
        valueByteList.add(data[1]);

        for (Short id : ids) {
            data = CodeUtils.getBytesBig((id));
            valueByteList.add(data[0]);
            valueByteList.add(data[1]);
        }

        //校验和、CRC、帧尾占位，由getCmdByteArray填充
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);

        // Unboxed into a plain array because getCmdByteArray works on byte[] and overwrites its
        // last five positions in place, summing only what precedes them.
        byte[] bs = new byte[valueByteList.size()];
        for (int index = 0; index < valueByteList.size(); index++) {
            bs[index] = valueByteList.get(index);
        }
        return getCmdByteArray(bs);
    }

    /**
     * 参数ID转 IDValue
     * @param bytes
     * @return
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes){
        // Reads the reply as follows. A 16-bit unsigned length sits at offset 5. The payload
        // starts at offset 13 and spans that length minus 6. Within the payload, a 16-bit item
        // count is followed by items of ID (2 bytes), length (1 byte) and value.
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();

        if (bytes == null || bytes.length < 7) return dataMap;
        int len = CodeUtils.getShortBigU(bytes, 5) - 6;
        // Returns an empty map when the payload would be shorter than the count field or would run
        // past the array. Example: bytes 5-6 = 0x00 0x0D give len 7, so at least 20 bytes are
        // needed; the payload 00 01 00 15 02 1F 90 yields one entry, ID 21 -> {0x1F, 0x90}.
        if (len < 2 || bytes.length < 13 + len) return dataMap;
        int pos = 0;
        byte[] data = new byte[len];
        System.arraycopy(bytes, 13, data, 0, len);
        // Read signed, so a count of 0x8000 or more is negative and the loop adds nothing.
        short units = CodeUtils.getShortBig(data, pos);
        pos += 2;
        for (int i = 0; i < units; i++) {
            // This check and the one on dataLen stop parsing at the first truncated item while
            // keeping the entries already read.
            if (pos + 3 > len) break;
            byte[] bs2 = new byte[2];
            bs2[0] = (byte) (data[pos] & 0xff);
            bs2[1] = (byte) (data[pos + 1] & 0xff);
            pos += 2;
            short id = CodeUtils.getShortBig(bs2, 0);

            bs2[0] = (byte) (data[pos] & 0xff);
            pos += 1;
            short dataLen = (short) (bs2[0] & 0xff);
            if (pos + dataLen > len) break;
            byte value[] = new byte[dataLen];
            System.arraycopy(data, pos, value, 0, dataLen);
            pos += dataLen;
            for (int n = 0; n < dataLen; n++) {
                value[n] = (byte) (value[n] & 0xff);
            }

            // A repeated ID replaces the earlier value, since HashMap.put keeps the last one.
            dataMap.put(id, value);
        }
        return dataMap;
    }

    /**
     * Expects the map from getDataMap for the IDs requested by callDeviceParam. Entries read
     * through Objects.requireNonNull, or passed unchecked to a String constructor, throw
     * NullPointerException when their ID is absent; the network state is the only field given a
     * default here.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap){
        DeviceConfigSetBean bean=new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short)AttrID.POWEN_ID)));
        try {
            bean.setUrl(new String(dataMap.get((short) AttrID.GPRS_IP_ID), "GBK"));
            bean.setIccid(new String(dataMap.get((short) AttrID.IMIE_ID), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Continuing the getDataMap example, ID 21 = {0x1F, 0x90} gives port 0x1F90 = 8080.
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) AttrID.GPRS_PORT_ID)), 0));
        bean.setPassword(new String(dataMap.get((short) AttrID.GPRS_PASSWORD_ID), StandardCharsets.US_ASCII));

        // The baud rate is read as an unsigned 32-bit value from the start of the entry, so the
        // entry needs at least four bytes.
        bean.setBaudRate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) AttrID.UART_BAUDRATE_ID)), 0));
        if (dataMap.get((short)AttrID.NETWORK_STATE_ID)!=null && Objects.requireNonNull(dataMap.get((short) AttrID.NETWORK_STATE_ID)).length>0){
            bean.setNetworkState(Objects.requireNonNull(dataMap.get((short) AttrID.NETWORK_STATE_ID))[0]);
        }else{
            bean.setNetworkState((byte) 2);//未返回网络状态时默认2
        }

        // The first two bytes of MODULE_INFO become hex digits joined by a dot; for example, bytes
        // 0x01 and 0x0A give "V1.a".
        String version1 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) AttrID.MODULE_INFO))[0]);
        String version2 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) AttrID.MODULE_INFO))[1]);
        String version = version1 + "." + version2;
        bean.setVersion("V" + version);
        bean.setDataFrame(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) AttrID.MODULE_STATE)), 0));
        return bean;
    }

    /**
     * 监测数据解析
     */
    public static List<RealTimeValue> readRealTimeData(byte[] bytes) {
        List<RealTimeValue> realTimeValues =new ArrayList<>();
        realTimeValues.clear();
        if (bytes == null || bytes.length < 16) return realTimeValues;
        // Accepts a reply only when byte 0 is 0x55 and byte 12 is 0x09. Byte 15 holds the item
        // count, and items start at 16, each an ID (2 bytes), a length (1 byte) and a data block.
        // In the data block, byte 1 is the type and the value starts at byte 2; byte 0 matters
        // only for STRING.
        if(bytes[0] != 0x55 || bytes[12] != 0x09) return realTimeValues;

        // The count is one unsigned byte, so at most 255 items are read.
        short num = (short) (bytes[15] & 0xff);																										//num
        int pos = 16;																												//实测数据开始地址
        for (int i = 0; i < num; i++) {
            // A truncated item ends the loop, and the values already added are still returned.
            if (pos + 3 > bytes.length) break;

            byte[] bs2 = new byte[2];
            bs2[0] = (byte) (bytes[pos] & 0xff);
            bs2[1] = (byte) (bytes[pos + 1] & 0xff);
            pos += 2;
            short id = CodeUtils.getShortBig(bs2, 0);

            bs2[0] = (byte) (bytes[pos] & 0xff);
            pos += 1;
            short dataLen = (short) (bs2[0] & 0xff);
            if (pos + dataLen > bytes.length) break;
            byte data[] = new byte[dataLen];
            System.arraycopy(bytes, pos, data, 0, dataLen);
            pos += dataLen;
            for (int j = 0; j < dataLen; j++) {
                data[j] = (byte) (data[j] & 0xff);
            }

            // Short items are skipped after pos has already moved past them, so the items that
            // follow are still read. minItemLength is 2 plus the value width, e.g. 6 for INT32 and
            // FLOAT.
            if (dataLen < 2) continue;
            // Taken from a signed byte. Any type without a case, including type bytes 0x80 and
            // above, which become negative here, is still added with a null value.
            short datatype = (short) data[1];   //数据类型
            if (dataLen < minItemLength(datatype)) continue;

            try {
                String idValue = null;
                int len;
                switch (datatype) {
                    case 0:     //INT8S
                        idValue = "" + (int) data[2];
                        break;
                    case 1:     //INT8U
                        // Example: 0xC8 is -56 as a byte and becomes 200.
                        if (data[2] < 0) {
                            idValue = "" + ((int) data[2] + 256);
                        } else {
                            idValue = "" + (int) data[2];
                        }
                        break;
                    case 2:     //INT16S
                        idValue = "" + CodeUtils.getShortBig(data, 2);
                        break;
                    case 3:     //INT16U
                        idValue = "" + CodeUtils.getShortBigU(data, 2);
                        break;
                    case 4:     //INT32S
                        idValue = "" + CodeUtils.getIntBig(data, 2);
                        break;
                    case 5:     //INT32U
                        idValue = "" + CodeUtils.getIntBigU(data, 2);
                        break;
                    case 6:     //FLOAT
                        idValue = "" + CodeUtils.getFloatBig(data, 2);
                        break;
                    case 7:     //DOUBLE
                        idValue = "" + CodeUtils.getDoubleBig(data, 2);
                        break;
                    case 8:     //CHAR
                        // Only bytes 0, 1 and 2 are turned into text; any other value leaves
                        // idValue null.
                        if (data[2] == 0x00) idValue = "0";
                        else if (data[2] == 0x01) idValue = "1";
                        else if (data[2] == 0x02) idValue = "2";
                        break;
                    case 9:     //INT16U x INT16U
                        idValue = CodeUtils.getShortBigU(data, 2) + ";" + CodeUtils.getShortBigU(data, 4);
                        break;
                    case 10:    //STRING，尾部长度由data[0]决定
                        // The number of trailing bytes excluded from the text is picked by
                        // data[0]: 1 -> 4, 2 -> 9, 3 -> 13, anything else -> 0. Example: dataLen
                        // 20 with data[0] = 2 decodes 20 - 2 - 9 = 9 bytes as GBK.
                        int tail = 4;
                        if (data[0] == 0x03) tail = 13;
                        else if (data[0] == 0x02) tail = 9;
                        else if (data[0] != 0x01) tail = 0;
                        len = dataLen - 2 - tail;
                        // A negative length skips just this item; continue here resumes the outer
                        // for loop, not the switch.
                        if (len < 0) continue;
                        byte[] str = new byte[len];
                        System.arraycopy(data, 2, str, 0, len);
                        idValue = new String(str, "GBK");
                        break;
                    case 11:     //经度、纬度
                        // Byte 10 picks the encoding. Values 0 and 3 decode longitude and latitude
                        // as floats at bytes 2 and 6, values 1 and 2 decode them as signed 32-bit
                        // integers, and any other value gives null. The minimum length of 11
                        // guarantees that byte 10 exists.
                        short config =(short)data[10];		//GPS状态
                        if (config == 0x00) {
                            idValue = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n"
                                    + "纬度：" + CodeUtils.getFloatBig(data, 6);
                        } else if(config == 0x01 || config == 0x02){
                            idValue = "经度：" + CodeUtils.getIntBig(data, 2) + "\n"
                                    + "纬度：" + CodeUtils.getIntBig(data, 6);
                        } else if(config == 0x03){
                            idValue = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n"
                                    + "纬度：" + CodeUtils.getFloatBig(data, 6);
                        }
                        break;
                }
                realTimeValues.add(new RealTimeValue(id,datatype,idValue));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return realTimeValues;
    }

    /**
     * Returns the two header bytes plus the value width, and for type 11 enough bytes to reach the
     * status byte at index 10. STRING and unknown types need only the two header bytes.
     */
    private static int minItemLength(short datatype) {
        switch (datatype) {
            case 0: case 1: case 8: return 3;
            case 2: case 3: return 4;
            case 4: case 5: case 6: case 9: return 6;
            case 7: return 10;
            case 11: return 11;
            default: return 2;
        }
    }

    /**
     * IDs 0 to 8 go to their setters in list order and other IDs are ignored. A repeated ID calls
     * its setter again, so its last occurrence comes after the others.
     */
    public static  RealTimeDataBean getRealTimeData(List<RealTimeValue> list){
        RealTimeDataBean realTimeDataBean=new RealTimeDataBean();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getId()==0){//风速
                realTimeDataBean.setWindSpeed(list.get(i).getValue());
            }else if (list.get(i).getId()==1){//风向
                realTimeDataBean.setWindDirection(list.get(i).getValue());
            }else if (list.get(i).getId()==2){//温度
                realTimeDataBean.setTemperature(list.get(i).getValue());
            }else if (list.get(i).getId()==3){//湿度
                realTimeDataBean.setHumidity(list.get(i).getValue());
            }else if (list.get(i).getId()==4){//噪音
                realTimeDataBean.setNoise(list.get(i).getValue());
            }else if (list.get(i).getId()==5){//PM25
                realTimeDataBean.setPm25(list.get(i).getValue());
            }else if (list.get(i).getId()==6){//PM10
                realTimeDataBean.setPm10(list.get(i).getValue());
            }else if (list.get(i).getId()==7){//大气压力
                realTimeDataBean.setAirPressure(list.get(i).getValue());
            }else if (list.get(i).getId()==8){//光照强度
                realTimeDataBean.setIllumination(list.get(i).getValue());
            }
        }
        return realTimeDataBean;
    }

    /**
     * 设置  所有参数  下载
     * @param list
     * @return
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Builds the same header as neatenIDsCall but with identifier 0x06 and zeros at indexes
        // 3-4, which are patched once the payload length is known.
        List<Byte> valueByteList = new ArrayList<Byte>();

        valueByteList.add((byte) 0xAA);       //帧头
        valueByteList.add((byte) 0x01);
        valueByteList.add((byte) 0x00);        //地址信息
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x30);        //目标地址
        valueByteList.add((byte) 0x06);        //数据域标识

        byte[] data1 = CodeUtils.getBytesBig((short) list.size());
        valueByteList.add(data1[0]);
        valueByteList.add(data1[1]);

        byte[] bs4;
        for (int i = 0; i < list.size(); i++) {
            // A null bean produces no bytes. A parse failure inside getBytes throws
            // IllegalArgumentException out of this method, so no frame is returned.
            bs4 = getBytes(list.get(i));
            if (bs4 == null) {
                continue;
            }
            for (byte b : bs4) {
                valueByteList.add(b);
            }
        }
        // The length is patched after the payload and before the trailer: the bytes so far minus
        // the five before index 5. E.g. one INT16U entry of 5 bytes gives 18 bytes so far and a
        // length of 13.
        data1 = CodeUtils.getBytesBig((short) (valueByteList.size() - 5));
        valueByteList.set(3, data1[0]);
        valueByteList.set(4, data1[1]);

        //校验和、CRC、帧尾占位，由getCmdByteArray填充
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);
        valueByteList.add((byte) 0x00);

        byte[] bs = new byte[valueByteList.size()];
        for (int j = 0; j < valueByteList.size(); j++) {
            bs[j] = valueByteList.get(j);
        }

        return getCmdByteArray(bs);
    }

    //根据参数id，数据类型，参数值，获取参数字节（id+len+value）
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as an ID (2 bytes), a one-byte length and the value. Numeric types
        // throw IllegalArgumentException on text their parser rejects. A type string matching no
        // branch yields only the two ID bytes, with no length byte.
        if (bean == null) return null;

        List<Byte> valueByteList = new ArrayList<Byte>();
        byte[] bytes = CodeUtils.getBytesBig(bean.id);
        valueByteList.add(bytes[0]);
        valueByteList.add(bytes[1]);

        String type = bean.dataType.trim();
        if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
            // Numeric text that cannot be parsed is refused. The value is cast to one byte, so
            // "-1" is sent as 0xFF and "300" as 0x2C.
            short valueInt = 0;
            try {
                valueInt = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            valueByteList.add((byte) 0x01);
            valueByteList.add((byte) valueInt);
        } else if (type.equalsIgnoreCase("INT16S")) {
            short valueInt = 0;
            try {
                valueInt = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] data = CodeUtils.getBytesBig(valueInt);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("INT16U")) {
            // Parsed as int so that values above Short.MAX_VALUE, such as 65535, pass the parser.
            int valueInt = 0;
            try {
                valueInt = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

            byte[] data = CodeUtils.getBytesBigShortU(valueInt);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("INT16VERSION")) {									//INT16VERSION
            // Only a zero length byte is written, so the device receives the ID with no value.
            valueByteList.add((byte) 0x00);
        } else if (type.equalsIgnoreCase("INT32S")) {
            int value = 0;
            try {
                value = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] data = CodeUtils.getBytesBig(value);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("INT32U")) {
            // Parsed as long so that values above Integer.MAX_VALUE pass the parser.
            long value = 0;
            try {
                value = Long.parseLong(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] data = CodeUtils.getBytesIntBigU(value);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("FLOAT")) {
            float valueFloat = 0;
            try {
                valueFloat = Float.parseFloat(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] data = CodeUtils.getBytesBig(valueFloat);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("CHAR")) {
            // Null or empty text writes length 0 and no value; otherwise only the first character
            // is sent.
            if (TextUtils.isEmpty(bean.value)) {
                valueByteList.add((byte) 0x00);
            } else {
                char value = bean.value.charAt(0);
                byte data = CodeUtils.getByte(value);
                byte len = 1;
                valueByteList.add(len);
                valueByteList.add(data);
            }
        } else if (type.equalsIgnoreCase("STRING")) {
            byte[] data;
            try {
                // The length byte counts encoded GBK bytes, not characters, so each Chinese
                // character counts as two.
                data = bean.value.getBytes("GBK");
                valueByteList.add((byte) data.length);
                for (byte b : data) {
                    valueByteList.add(b);
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("PASSWORD")) {
            byte password[] = bean.value.getBytes(StandardCharsets.US_ASCII);
            valueByteList.add((byte) password.length);
            for (byte b : password) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
            byte[] data = CodeUtils.getBytes(bean.value);
            valueByteList.add((byte) data.length);
            for (byte b : data) {
                valueByteList.add(b);
            }
        } else if (type.equalsIgnoreCase("IP")) {
            String ip = bean.value.trim();
            if (TextUtils.isEmpty(ip)) {
                ip = "";
            }
            String[] ips = ip.isEmpty() ? new String[0] : ip.split("\\.");
            valueByteList.add((byte) ips.length);
            for (String anIp : ips) {
                short sub = 0;
                try {
                    sub = Short.parseShort(anIp.trim());
                } catch (NumberFormatException e) {
                }
                valueByteList.add((byte) sub);
            }
        }

        byte[] bs = new byte[valueByteList.size()];
        for (int i = 0; i < valueByteList.size(); i++) {
            bs[i] = valueByteList.get(i);
        }
        return bs;
    }

    /**
     * 填充校验和、CRC与帧尾
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Expects the last five bytes to be placeholders. The checksum is written first because
        // the CRC that follows covers everything before its own field, checksum included;
        // reversing the steps would compute the CRC over the placeholders. The array is modified
        // in place and returned.
        byte[] checksum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = checksum[0];
        cmd[cmd.length - 4] = checksum[1];

        int len = cmd.length - 3;
        // CRC16.getCRC is passed length-3, the count of bytes before the CRC field. The high byte
        // is stored before the low byte, and 0x16 ends the frame.
        short crc16 = CRC16.getCRC(cmd, len);
        cmd[cmd.length - 3] = (CRC16.gethi(crc16));
        cmd[cmd.length - 2] = (CRC16.getlo(crc16));
        cmd[cmd.length - 1] = (byte) 0x16;

        return cmd;
    }

    /**
     * Adds all bytes before the five-byte trailer as unsigned values, XORs the sum with a fixed
     * constant and takes the result modulo 32 to pick a key-table entry. Both values are
     * nonnegative, so the index stays in 0..31 and only their low five bits matter. Example: the
     * real-time poll sums 170 + 1 + 6 + 48 + 9 = 234, and its low bits (10) XOR the constant's
     * (13) give index 7.
     */
    private static int getdwsum(byte[] bytes) {
        long dwsum = 0L;
        for (int i = 0; i < bytes.length - 5; i++) {
            int val = bytes[i];
            // Java bytes are signed, so 0xAA reads as -86 and is corrected to 170 here.
            if (val < 0) val += 256;
            dwsum += val;
        }
        int index = (int) ((dwsum ^ 0x78EAFB8DL) % 32);
        long encrykey = EncryKey[index];
        return (int) encrykey;
    }
}
